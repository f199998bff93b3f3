/*
 * Runs the player's map cursor: it moves it from the direction keys, finds the entity under it,
 * turns presses of key 4112 into taps, double taps or a growing box selection, and issues the
 * matching order to the selected units. UpdateCursor is the per-frame entry point and calls
 * movement, target search, selection and capability refresh in that order. All state is static and
 * shared. _targetPointer from the target search feeds GetCursorAction, which picks both the
 * animation in DrawCursor and the order sent on key release. _selectedUnitsCapabilities, rebuilt
 * each frame, gates which actions GetCursorAction offers.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;

public class Cursor implements Constants, UnitsConstants, BuildingConstants, SpriteConstants, GraphicsConstants, Key {
   
	
	/**
	 * Cursor position in map coordinates; DrawCursor turns it into screen coordinates by
	 * subtracting the camera position.
	 */
	static int _nCursorPosX = 0;
	static int _nCursorPosY = 0;
	/**
	 * Signed per-frame velocity in map pixels, kept within -26..26 by UpdateCursorMovement.
	 */
	static int _nCursorSpdX = 0;
	static int _nCursorSpdY = 0;
	
	// used for displaying the mouse trail
	static int[] _pCursorTrailX = new int[16];
	static int[] _pCursorTrailY = new int[16];
	static int _nCursorTrailLastPt = 0;
	static int _nCursorTrailLength = 0;
	
	static boolean _bCursorScroll = false;
	static boolean _bUnitsSelected = false; // are units selected right now
	static boolean _bCursorExpanded = false; // used for expanded rectangle selection
	
	/**
	 * Frames key 4112 has been held since its last new press; more than 6 starts box selection.
	 */
	static short _cursorDownFrames;
	/**
	 * Frames since key 4112 was last held, capped at 6; a new press while this is below 6 counts
	 * as a double tap.
	 */
	static short _cursorDoubleFrames;
	static boolean _bcursorDoubleTap;
	
	static int _nCursorSpdExp; // only for expanded rectangle selection
	/**
	 * Hit rectangle stored as left, top, right, bottom, as the box growth and drawRect
	 * width/height math show; normally 8x8 around the cursor, grown on all sides while expanded.
	 */
	static int[] _cursorRect = new int[4];
	
	/**
	 * Pointer of the entity under the cursor or -1; its low 16 bits are the entity slot, where
	 * slots 0..63 hold units and 64..159 buildings.
	 */
	static int _targetPointer;
	
	// cursor graphical representation
	static int _cursorFrame;
	/**
	 * Ticks spent on the current animation frame, compared with the sprite's per-frame time.
	 */
	static int _cursorFrameTime;
	static int _cursorAnimation;
	
	/**
	 * Pointer of the selected subtype 5 unit, or -1; set by RefreshSelectCapabilities and read for
	 * action 14/15.
	 */
	static int _sovietHeroPointer;
	/**
	 * Bitwise OR of the attack capabilities of every live selected unit, tested through
	 * CheckCapability.
	 */
	static int _selectedUnitsCapabilities;
	
	static boolean _disableSelection;
	static boolean _disableBoxSelection;
	
	/**
	 * Either 1 or 2; 2 swaps in another set of lock, move and attack cursor animations in
	 * DrawCursor.
	 */
	static int _cursor_group;
	
	/**
	 * Must run before the first UpdateCursor or DrawCursor so the cursor starts at the middle of
	 * the view area with no speed, target or selection.
	 */
	static void InitCursor(){
		_nCursorPosX = GameImpl.SV_W/2;
		_nCursorPosY = GameImpl.SV_H/2;
		
		_nCursorSpdX = 0;
		_nCursorSpdY = 0;
		_nCursorSpdExp = 0;
		_bCursorScroll = false;
		_nCursorTrailLastPt = 0;
		_nCursorTrailLength = 0;
		
		_targetPointer = -1;
		_cursorDownFrames = 0;
		// Starting at the cap of 6 means the very first press can never count as a double tap.
		_cursorDoubleFrames = 6;
		_bcursorDoubleTap = false;
		_bUnitsSelected = false;
		
		_cursorRect = Utils.Rect(_cursorRect, _nCursorPosX-4, _nCursorPosY-4, 8, 8);
		
		_cursorFrame = 0;
		_cursorFrameTime = 0;
		_cursorAnimation = -1;	// force selection at first draw
		
		_sovietHeroPointer = -1;
		_selectedUnitsCapabilities = 0;
		
		_disableSelection = false;
		_disableBoxSelection = false;
		
		_cursor_group = 1;		
	}
	
	/**
	 * The order matters: the target search must run before selection so releases act on this
	 * frame's target, and capabilities are refreshed last for the next GetCursorAction call.
	 */
	static void UpdateCursor(){
		// rectangle expand is done keyboard-wise
		if( !_bCursorExpanded )
			UpdateCursorMovement();
		
		// Runs even while expanded, so the grown rectangle is also used for the target search.
		UpdateCursorTargetPointer();
		if(!_disableSelection)
			UpdateCursorSelection();
		RefreshSelectCapabilities();
	}
	
	// draws the cursor at the given position, keeping the current cursor position
	static void DrawCursor(SDKGraphics graphics, int x, int y){
		// Swapping the position also makes GetCursorAction judge the target action at the given
		// point, and the animation timer still advances; the real position is restored after.
		int oldX = _nCursorPosX;
		int oldY = _nCursorPosY;
		
		_nCursorPosX = x;
		_nCursorPosY = y;
		
		DrawCursor(graphics);
		
		_nCursorPosX = oldX;
		_nCursorPosY = oldY;
	}
	
	static void DrawCursor(SDKGraphics graphics){
		// cursor draw
		int _x = GameImpl.SV_X + _nCursorPosX - Camera._nCamX;
		// Screen position is the view offset plus map position minus camera scroll.
		int _y = GameImpl.SV_Y + _nCursorPosY - Camera._nCamY;
		if( _bCursorExpanded ){
			graphics.setColor(0xff00);
			graphics.drawLine(_x, _y, _x, _y);			
			// Box width and height come from right minus left and bottom minus top of the stored
			// corners.
			graphics.drawRect(_cursorRect[0] - Camera._nCamX + GameImpl.SV_X, _cursorRect[1] - Camera._nCamY + GameImpl.SV_Y, _cursorRect[2] - _cursorRect[0], _cursorRect[3] - _cursorRect[1]);
		}
		else{
			// draw the cursor itself
			
			int action = GetCursorAction();
			int newAnim;
			
			// Sprite 13 holds every cursor animation; the switch only picks an animation index
			// from the action code.
			XSprite spr = Sprites._sprites[13];
			
			// Action codes come from GetCursorAction; case 8 and case 11 refine the animation
			// further by Hud._hud_sw, e.g. action 11 with _hud_sw 4 gives animation 20.
			switch( action ){
				case 0:		// default
					newAnim = 4;
					break;
				case 1:		// select
					newAnim = 5;
					break;
				case 2:		// locked
					if( _cursor_group == 2 )
						newAnim = 34;
					else
						newAnim = 8;
					break;
				case 3:		// move
					if(_cursor_group == 2 )
						newAnim = 32;
					else
						newAnim = 6;
					break;
				case 4:		// attack
					if(_cursor_group == 2 )
						newAnim = 33;
					else
						newAnim = 7;
					break;
				case 5:		// enter garrison
					newAnim = 9;
					break;
				case 6:
				case 13:
					newAnim = 13;
					break;
				case 7:
					newAnim = 12;
					break;
				case 8:
					newAnim = 14;
					switch( Hud._hud_sw ){
					case 1:
						newAnim = 16;
						break;
					case 2:
						newAnim = 15;
						break;
					case 3:
						newAnim = 17;
						break;
					case 4:
						newAnim = 19;
						break;
					case 5:
						newAnim = 18;
						break;
					}
					break;
				case 9:		// evacuate garrison
					newAnim = 10;
					break;
				case 10:	// clear garrison
					newAnim = 10;
					break;
				case 11:	// rally point
					newAnim = 14;
					if( Hud._hud_sw == 4 )
						newAnim = 20;
					break;
				case 12:
					newAnim = 11;
					break;
				case 14:	// soviet hero attack
					newAnim = 2;
					break;
				case 15:	// soviet hero already attacking
					newAnim = 3;
					break;
				case 16:
					newAnim = 21;
					break;
				case 17:	// repair building
					newAnim = 11;
					break;
				case 18:
					newAnim = 35;
					break;
				default:
					newAnim = 4;
					break;	
			}
			
			// Changing animation restarts it at frame 0; otherwise the frame advances once the
			// tick count reaches that frame's time and wraps by the animation length.
			if( newAnim != _cursorAnimation ){
				// reset
				_cursorAnimation = newAnim;
				_cursorFrame = 0;
				_cursorFrameTime = 0;
			}
			else{
				_cursorFrameTime++;
				if( _cursorFrameTime >= spr.GetAnimFrameTime(_cursorAnimation, _cursorFrame) ){
					_cursorFrame = (_cursorFrame + 1)%spr.GetAnimLength(_cursorAnimation);
					_cursorFrameTime = 0;
				}
			}
			if( newAnim >= 0 )
			spr.DrawAnimFrame(_cursorAnimation, _cursorFrame, _x, _y, 0);
		}
	}
	
	/**
	 * Each held direction adds 4 to the speed per frame up to 26; a release halves it each frame,
	 * e.g. 26 gives 13, 6, 3, 1, 0, because integer division rounds toward zero.
	 */
	static void UpdateCursorMovement(){
		// on event key pressed
		if( SDKCanvas.isKeyPressed(2052) ){
			//  LEFT KEY pressing
			if( _nCursorSpdX > 0 ){
				// Reversing first halves the old speed before accelerating, e.g. +10 becomes 5 and
				// then 1 on that frame, so a turn brakes rather than snapping.
				_nCursorSpdX = (_nCursorSpdX/2);
			}
			_nCursorSpdX -= 4;
			
			if( _nCursorSpdX < -26 )
				_nCursorSpdX = -26;
		}
		else if( SDKCanvas.isKeyPressed(8200) ){
			//  RIGHT KEY pressing
			if( _nCursorSpdX < 0 ){
				_nCursorSpdX = (_nCursorSpdX/2);
			}
			_nCursorSpdX += 4;
			
			if( _nCursorSpdX > 26 )
				_nCursorSpdX = 26;
		}
		else{
			_nCursorSpdX = ( (_nCursorSpdX) / 2);
		}
		
		if( SDKCanvas.isKeyPressed(513) ){
			//  UP KEY pressing
			if( _nCursorSpdY > 0 ){
				_nCursorSpdY = _nCursorSpdY/2;
			}
			_nCursorSpdY -= 4;
			
			if( _nCursorSpdY < -26 )
				_nCursorSpdY = -26;
		}
		else if( SDKCanvas.isKeyPressed(32770) ){
			//  DOWN KEY pressing
			if( _nCursorSpdY < 0 ){
				_nCursorSpdY = _nCursorSpdY/2;
			}
			_nCursorSpdY += 4;
			
			if( _nCursorSpdY > 26 )
				_nCursorSpdY = 26;
		}
		else{
			_nCursorSpdY = ( _nCursorSpdY / 2);
		}
		
		// MOVE mouse
		if( _nCursorSpdX > 0 ){
			_nCursorPosX += _nCursorSpdX;
			if( _nCursorPosX > Map._map_w )
				_nCursorPosX = Map._map_w;
		}
		else if( _nCursorSpdX < 0 ){
			_nCursorPosX += _nCursorSpdX;
			if( _nCursorPosX < 0 )
				_nCursorPosX = 0;
		}
		
		if( _nCursorSpdY > 0 ){
			_nCursorPosY += _nCursorSpdY;
			if( _nCursorPosY > Map._map_h )
				_nCursorPosY = Map._map_h;
		}
		else if( _nCursorSpdY < 0 ){
			_nCursorPosY += _nCursorSpdY;
			// The top limit follows the camera, not the map, so it moves with scrolling.
			if( _nCursorPosY < Camera._nCamY + GameImpl.CURSOR_MIN_Y )	// CURSOR never goes too far up
				_nCursorPosY = Camera._nCamY + GameImpl.CURSOR_MIN_Y;
		}
	}
	
	/**
	 * Picks the closest candidate by Manhattan distance from the cursor among entities whose box
	 * meets the hit rectangle, in priority order: units, then type 7 or 9 entities, then
	 * buildings, and only those three while the cursor point is discovered; last, type 10, 11 or
	 * 13 entities even under fog.
	 */
	static void UpdateCursorTargetPointer(){
		// cursor target pointer search
		
		if( !_bCursorExpanded ){
			// While expanded the rectangle is the box the selection code is growing, so it is left
			// as is.
			_cursorRect = Utils.Rect(_cursorRect, _nCursorPosX - 4, _nCursorPosY-4, 8, 8);
		}
		
		int closest_pointer = -1;
		_targetPointer = -1;
		
		// won't target units while fog of war is up
		boolean discovered = true;
		
		if( GameImpl._useFog )
			discovered = Level.FOW_IsDiscovered(_nCursorPosX, _nCursorPosY);
		
		if( discovered ){
			// When units are already selected IsSelectable is passed false, so the candidates
			// differ from the no-selection case.
			for( int i=0; i<64; ++i){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					if( u.IsSelectable(!_bUnitsSelected) ){
						if( Utils.RectIntersect(u._collisionBox, _cursorRect) ){
							if( u._FOW_visible ){
								// Manhattan distance; a strictly smaller distance is needed to
								// replace the current pick, so on ties the lowest slot wins.
								int d = Math.abs( u._pos_x - _nCursorPosX ) + Math.abs( u._pos_y - _nCursorPosY );
								
								if( closest_pointer < 0 || closest_pointer > d ){
									closest_pointer = d;
									_targetPointer = u.GetPointer();
								}
							}
						}						
					}
				}
				// Marks the current winner each iteration, so an earlier, farther unit may also
				// keep _bTargeted set for this frame.
				if( _targetPointer >= 0 )
					((Unit)Level.GetEntitySafe(_targetPointer))._bTargeted = true;
			}
			
			// check other entities only if no unit found
			if( _targetPointer < 0 ){
				// closest_pointer is still -1 here because this pass only runs when the unit pass
				// found nothing.
				for( int i=160; i<416; ++i){
					if( Level._entities_usage[i] == 1 ){
						Entity e = Level._entities[i];
						
						// Entities with flag 0x400 or 0x10 are skipped in both passes over slots
						// 160..415.
						if( (e._flags & 0x400) != 0 )
							continue;
						if( (e._flags & 0x10 ) != 0)
							continue;
						
						if( ( e._type == 7 || e._type == 9 ) &&
								Utils.RectIntersect(e.ComputeBoundingBox(), _cursorRect)){
							int d = Math.abs( e._pos_x - _nCursorPosX ) + Math.abs( e._pos_y - _nCursorPosY );
							
							if( closest_pointer < 0 || closest_pointer > d ){
								closest_pointer = d;
								_targetPointer = e.GetPointer();
							}
						
						}
					}
					// Type 13 entities keep the targeted mark in _sdata[4] instead of a _bTargeted
					// field.
					if( _targetPointer >= 0 ){
						Entity tmp = Level.GetEntitySafe(_targetPointer);
						if( tmp != null && tmp._type == 13 )
							tmp._sdata[4] = 1;	// mark this entity as targeted
					}
				}
			}
			
			// Building slots 64..159 are only tried when no unit or type 7/9 entity was found.
			if( _targetPointer < 0 ){
				for( int i=64; i<160; ++i){
					if( Level._entities_usage[i] == 1 ){
						Building b = (Building)Level._entities[i];
						if( b.IsSelectable(!_bUnitsSelected) ){
							if( Utils.RectIntersect(b._collisionBox, _cursorRect) ){
								if( b._FOW_visible ){
									int d = Math.abs( b._pos_x - _nCursorPosX ) + Math.abs( b._pos_y - _nCursorPosY );
									
									if( closest_pointer < 0 || closest_pointer > d ){
										closest_pointer = d;
										_targetPointer = b.GetPointer();
									}
								}
							}
						}
					}
				}
				if( _targetPointer >= 0 )
					((Building)Level.GetEntitySafe(_targetPointer))._bTargeted = true;
			}
		}
		// This pass runs even on undiscovered ground, so type 10, 11 and 13 entities stay
		// targetable under fog.
		if( _targetPointer < 0 ){
			for( int i=160; i<416; ++i){
				if( Level._entities_usage[i] == 1 ){
					Entity e = Level._entities[i];
					
					if( (e._flags & 0x400) != 0 )
						continue;
					if( (e._flags & 0x10 ) != 0)
						continue;
					
					if( ( e._type == 11 || e._type == 13 || e._type == 10 ) &&
							Utils.RectIntersect(e.ComputeBoundingBox(), _cursorRect)){
						int d = Math.abs( e._pos_x - _nCursorPosX ) + Math.abs( e._pos_y - _nCursorPosY );
						
						if( closest_pointer < 0 || closest_pointer > d ){
							closest_pointer = d;
							_targetPointer = e.GetPointer();
						}
					}
				}
				if( _targetPointer >= 0 ){
					Entity tmp = Level.GetEntitySafe(_targetPointer);
					if( tmp != null && tmp._type == 13 )
						tmp._sdata[4] = 1;	// mark this entity as targeted
				}
			}
		}
	}
	
	static void UpdateCursorSelection(){
		// A new press within under 6 released frames of the last hold is a double tap: it selects
		// all units of the tapped type and suppresses the normal release action.
		if( SDKCanvas.isNewKeyPressed(4112) ){
			_cursorDownFrames = 0;
			if( _cursorDoubleFrames < 6 ){
				CursorSelectSameUnits();
				_bcursorDoubleTap = true;
			}
			_cursorDoubleFrames = 0;
		}

		// While expanded, each held frame adds one to the growth speed, so the box grows 4, 5, ...
		// up to 9 pixels per side per frame, clamped to the map.
		if( SDKCanvas.isKeyPressed(4112) ){
			if( _bCursorExpanded ){
				// expand the bounding square
				_nCursorSpdExp++;
				if( _nCursorSpdExp > 9 )
					_nCursorSpdExp = 9;
				_cursorRect[1] -= _nCursorSpdExp;
				if( _cursorRect[1] < 0 )
					_cursorRect[1] = 0;
				_cursorRect[0] -= _nCursorSpdExp;
				if( _cursorRect[0] < 0 )
					_cursorRect[0] = 0;
				_cursorRect[3] += _nCursorSpdExp;
				if( _cursorRect[3] > Map._map_h )
					_cursorRect[3] = Map._map_h;
				_cursorRect[2] += _nCursorSpdExp;
				if( _cursorRect[2] > Map._map_w )
					_cursorRect[2] = Map._map_w;
			}
			else{
				_cursorDownFrames++;
				// A plain hold longer than 6 frames turns into a box selection unless box
				// selection is disabled or this press was a double tap.
				if( !_bcursorDoubleTap && _cursorDownFrames > 6 && !_disableBoxSelection ){
					_bCursorExpanded = true;
					_nCursorSpdExp = 3;
				}
			}
		}
		else{
			// Counts released frames for double-tap timing; the cap of 6 means any longer gap
			// behaves the same.
			_cursorDoubleFrames++;
			if( _cursorDoubleFrames > 6 )
				_cursorDoubleFrames = 6;
		}
		// On release the action is dispatched before _bCursorExpanded is cleared, so a box release
		// still reports action 1 and CursorSelect selects by rectangle.
		if( SDKCanvas.isNewKeyReleased(4112) ){
			if( !_bcursorDoubleTap ){
				switch( GetCursorAction() ){
					case 1:
						CursorSelect();
					break;
					
					case 3:
						CursorOrderMove();
					break;
					
					case 4:
					case 14:
					case 15:
						CursorOrderAttack();
						break;
					
					case 5:
					case 12:
					case 13:
						CursorOrderGarrison();
					break;
					
					case 6:
					case 7:
						CursorOrderDemolish();
					break;
					
					case 9:
						CursorOrderEvacuate();
					break;
					
					case 10:
						CursorOrderClearGarrison();
					break;
					
					case 17:
						CursorOrderRepairBuilding();
					break;
					
					default:
					break;
				}	
			}
			// Reset here so the next press starts fresh whatever this one did.
			_bcursorDoubleTap = false;
			// reset
			_cursorDownFrames = 0;
			_bCursorExpanded = false;
		}
	}
	
	static void CursorSelectSameUnits(){
		// select all units of the same type that the one below the cursor
		
		// check if the target is valid
		int type = _targetPointer & 0x0000FFFF;
		if( type >= 0 && type < 64 ){
				Unit u = (Unit)Level.GetEntitySafe(_targetPointer);
				
				if( u == null ) return;
				if( u._allegiance != 0 )
					return;
				for( int i=0; i<64; ++i){
					if( Level._entities_usage[i] == 1 ){
						Unit u2 = (Unit)Level._entities[i];
						if( u2.IsSelectable(true)){
							if( u2._subtype != u._subtype){
								u2._bSelected = false;
							}
							else{
								u2._bSelected = true;
								_bUnitsSelected = true;
								Level._currentGroup = 0; // remove group
							}
						}
					}
				}
		}
	}
	
	/**
	 * With a box, every selectable unit touching the rectangle is selected and all others cleared;
	 * otherwise the single target decides, and the group is dropped whenever units get selected.
	 */
	static void CursorSelect(){
		// simple selection
		if( _bCursorExpanded ){
			Level._currentGroup = 0;
			
			for( int i=0; i<64; ++i){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					if( u.IsSelectable(true) && Utils.RectIntersect(u._collisionBox, _cursorRect) ){
						u._bSelected = true;
						_bUnitsSelected = true;
					}
					else{
						u._bSelected = false;
					}
				}
			}
		}
		else{
			// With no target, -1 masked gives 65535, so neither branch runs and the selection is
			// kept.
			int type = _targetPointer & 0x0000FFFF;
			
			if( type < 64 ){
				// if selecting a new unit clear all other units selection status
				for( int i=0; i<64; ++i){
					if( Level._entities_usage[i] == 1 )
						((Unit)Level._entities[i])._bSelected = false;
				}
				
				Unit u = (Unit)Level.GetEntitySafe(_targetPointer);
				if(u != null){
					u._bSelected = true;
					_bUnitsSelected = true; // units are selected
					Level._currentGroup = 0; // remove group
				}	
			}
			else if( type < 160 ){
				Building b = (Building)Level.GetEntitySafe(_targetPointer);
				if( b != null ){
					// Building subtypes 0, 3-4 and 7-9 open HUD state 2 on tabs 0, 1 and 2; other
					// subtypes do nothing here.
					switch( b._subtype ){
					case 0:
						Hud.ChangeState(2, true );
						Hud._hud_current_tab = 0;
						break;
					case 3:
					case 4:
						Hud.ChangeState(2, true );
						Hud._hud_current_tab = 1;
						break;
					case 7:
					case 8:
					case 9:
						Hud.ChangeState(2, true );
						Hud._hud_current_tab = 2;
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Each selected unit moves to the cursor plus its offset from the group's centre, so the group
	 * keeps a rough formation around the clicked point.
	 */
	static void CursorOrderMove(){
		if( _bCursorExpanded )
			return;
		
		// order all units at cursor destination
		Level.GetCurrentGravCenter(-1,0);
		for( int i=0; i<64; ++i ){
			if( Level._entities_usage[i] == 1 ){
				Unit u = (Unit)Level._entities[i];
				if( u._bSelected ){
					int dx = u._pos_x - Level._gravity_center_X; // get distance between unit and gravity center
					int dy = u._pos_y - Level._gravity_center_Y;
					
					// normalize
					while( Math.abs(dx) + Math.abs(dy) > 64 ){
						 dx>>=1;
						 dy>>=1;
					}
					
					u.DoAction(2, -1, _nCursorPosX + dx, _nCursorPosY + dy);
					// The rally point is the exact cursor point, without the formation offset.
					u.SetRallyPoint(_nCursorPosX, _nCursorPosY);
					u._requested_action = true;
				}
			}
		}
	}
	
	/**
	 * Only for a type 6 target; the first selected subtype 4 unit gets action 4 on it.
	 */
	static void CursorOrderRepairBuilding(){
		if( _bCursorExpanded )
			return;
		
		Entity e = Level.GetEntitySafe(_targetPointer);
		if( e._type == 6 ){
			for( int i=0; i<64; ++i ){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					if( u._bSelected && u._subtype == 4 ){
						u.DoAction(4,  _targetPointer, -1, -1);
						break;	// only the first
					}
				}
			}
		}
	}
	
	static void CursorOrderGarrison(){
		if( _bCursorExpanded )
			return;
		
		Entity e = Level.GetEntitySafe(_targetPointer);
		
		if( e == null )
			return;
		
		// Type 9 and 13 targets are handled by one subtype 4 unit, while a type 11 target takes
		// every selected garrisonable unit, each checked for free slots when ordered.
		if( e._type == 9 || e._type == 13 ){
			for( int i=0; i<64; ++i ){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					if( u._bSelected && u._subtype == 4){
						u.DoAction(4,  _targetPointer, -1, -1);
						break;	// only the first
					}
				}
			}
		}
		else if( e._type == 11 ){
			// garrison command
			Entity buntemp = Level.GetEntitySafe(_targetPointer);
			for( int i=0; i<64; ++i ){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					if( u._bSelected ){
						// only garrisonable units
						if( u.IsGarrisonable() && buntemp.GarrisonBld_HasFreeSlots() ){
							u.DoAction(4, _targetPointer , -1, -1);
						}
					}
				}
			}
		}
	}
	
	static void CursorOrderEvacuate(){
		if( _bCursorExpanded )
			return;
		
		Entity e = Level.GetEntitySafe(_targetPointer);
		
		if( e == null )
			return;
		
		if( e._type == 11 )
			e.GarrisonBld_Evacuate();
	}
	
	/**
	 * For a type 6 target, if the selection has capability 4 only a subtype 6 unit is sent;
	 * otherwise with capability 8 a subtype 5 or 4 unit. Only the first match goes.
	 */
	static void CursorOrderDemolish(){
		if( _bCursorExpanded )
			return;
		
		Entity e = Level.GetEntitySafe(_targetPointer);
		
		if( e == null )
			return;
		
		if( e._type == 6 ){
			for( int i=0; i<64; ++i ){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					if( CheckCapability(4) ){
						if( u._bSelected && u._subtype == 6){
							u.DoAction(6, _targetPointer, -1, -1);
							break;	// only the first
						}
					}
					else if( CheckCapability(8) ){
						if( u._bSelected && ( u._subtype == 5 || u._subtype == 4 ) ){
							u.DoAction(6, _targetPointer, -1, -1);
							break;	// only the first
						}
					}
				}
			}
		}
	}
	
	/**
	 * Like CursorOrderMove but with action 3 and the target pointer, and no rally point.
	 */
	static void CursorOrderAttack(){
		if( _bCursorExpanded )
			return;
		
		// order all units at cursor destination
		
		Level.GetCurrentGravCenter(-1,0);
		for( int i=0; i<64; ++i ){
			if( Level._entities_usage[i] == 1 ){
				Unit u = (Unit)Level._entities[i];
				if( u._bSelected ){
					int dx = u._pos_x - Level._gravity_center_X; // get distance between unit and gravity center
					int dy = u._pos_y - Level._gravity_center_Y;
					
					// normalize
					while( Math.abs(dx) + Math.abs(dy) > 64 ){
						 dx>>=1;
						 dy>>=1;
					}
					u.DoAction(3, _targetPointer, dx + _nCursorPosX, dy + _nCursorPosY);
					u._requested_action = true;
				}
			}
		}
	}
	
	/**
	 * Stores the current selection into the group numbered Level._currentGroup.
	 */
	static void CursorOrderGroup(){
		// group set
		Level.Group_SetToSelection( Level._currentGroup );
	}
	
	/**
	 * Every selected subtype 10 unit of allegiance 0 gets action 7 on a type 11 target.
	 */
	static void CursorOrderClearGarrison(){
		if( _bCursorExpanded )
			return;
		
		Entity e = Level.GetEntitySafe(_targetPointer);
		
		if( e == null )
			return;
		
		if( e._type == 11 ){
			for( int i=0; i<64; ++i ){
				if( Level._entities_usage[i] == 1 ){
					Unit u = (Unit)Level._entities[i];
					
					if( u._subtype == 10 )
					if( u._bSelected && u._allegiance == 0 ){
						u.DoAction(7, _targetPointer, -1, -1);
					}
				}
			}
		}
	}
	
	/**
	 * Maps HUD mode, fog, selection, target type and capabilities to an action code in a fixed
	 * order: box, HUD placement substates, no selection, fog, empty ground, then target type. Tile
	 * collision above 4 and, in tower defense, value 3 lock the cursor (2).
	 */
	static int GetCursorAction(){
		// gets the corresponding action for cursor interaction on the target
		if(_bCursorExpanded)
			return 1;
		
		// HUD state 2 substates 3, 4 and 5 override target logic; substate 5 gives 16 over an
		// owned building of non-zero subtype and 18 elsewhere.
		if( Hud._hud_state == 2 ){
			if( Hud._hud_substate == 5 ){
				Entity e = Level.GetEntitySafe(_targetPointer);
				if( e != null && e._type == 6 ){
					Building b = (Building)e;
					if( b._subtype != 0 && b._allegiance == 0 )
						return 16;
				}
				return 18;
			}
			if( Hud._hud_substate == 3 ){
				if( Level._b_tower_defense )
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
						if( Hud._hud_sw == 4 )
							return 2;
				if( GameImpl._useFog )
					if( !Level.FOW_IsDiscovered(_nCursorPosX, _nCursorPosY) )
						return 2;	// undiscovered areas can't be targeted
				return 8;
			}
			
			if( Hud._hud_substate == 4 ){
				if( Level._b_tower_defense )
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
						if( Hud._hud_sw == 4 )
							return 2;
				if( GameImpl._useFog )
					if( !Level.FOW_IsDiscovered(_nCursorPosX, _nCursorPosY) )
						return 2;	// undiscovered areas can't be targeted
				// Substate 4 also locks on blocked tiles; substate 3 does not check this.
				if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ){
					return 2;
				}
				return 11;
			}
		}
		
		// check cursor action depending on target and capabilities
		if( !_bUnitsSelected ){
			if( GameImpl._useFog )
				if( !Level.FOW_IsDiscovered(_nCursorPosX, _nCursorPosY) )
					return 2;
			
			// no units selected cursor has no action unless we point something that we can select
			if( _targetPointer >= 0 ) return 1;
			
			return 0; // no unit to select
		}
		
		// we have some units selected
		if( GameImpl._useFog )
			if( !Level.FOW_IsDiscovered(_nCursorPosX, _nCursorPosY) ){
				// on unexplored areas only move
				
				if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
				{
					return 2;
				}
				if( Level._b_tower_defense )
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
						return 2;
						
				return 3;
			}
		
		// check target type
		Entity e = Level.GetEntitySafe(_targetPointer);
		if( e == null ){
			if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
			{
				return 2;
			}
			if( Level._b_tower_defense )
				if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
					return 2;
				
			return 3;
		}
		
		// Every case below returns on all paths, so none falls through to the next.
		switch( e._type ){
		// Units: own ones are selected, allegiance 2 is moved to, and others are attacked only
		// with capability 2 for 0x100 targets, or 512/1 otherwise.
		case 5:{
			Unit u = (Unit)e;
			// check if it's ally
			if( u._allegiance == 0 )
				return 1;
			else if( u._allegiance == 2 ){
				if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
				{
					return 2;
				}
				return 3;
			}
			else if( ( u._attack_capabilities & 0x100 ) != 0 ){
				if( CheckCapability(2) ){
					if( Level._b_tower_defense )
						return 2;
					return 4;
				}
				else{
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
					{
						return 2;
					}
					if( Level._b_tower_defense )
						if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
							return 2;
					return 3;
				}
			}
			else{
				if( CheckCapability(512) ){
					// Gives 14 or 15 only when the hero is within fire range by Manhattan distance
					// with a clear line; 15 means it already targets this unit.
					Unit hero = (Unit)Level.GetEntitySafe(_sovietHeroPointer);
					// check if close enough and no obstacles between
					if( Math.abs( hero._pos_x - u._pos_x ) + Math.abs( hero._pos_y - u._pos_y ) < hero._fire_range &&
						Map.NoLineOfSightCollisionBetween(hero, e, 10 ) ){
						if( hero._targetPointer == e.GetPointer() )			// already doing so
							return 15;
						return 14;
					}
					else
						return 4;
				}
				else if( CheckCapability(1) ){
					if( Level._b_tower_defense )
						return 2;
					return 4;
				}
				else{
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
					{
						return 2;
					}
					if( Level._b_tower_defense )
						if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
							return 2;
					return 3;
				}
			}
		}
		// Own buildings offer repair (17) when damaged, capability 128 is present and subtype is
		// not 5 or 6, else select; allegiance 2 gives 0; others are tried for demolish, then
		// attack or move.
		case 6:{
			Building b = (Building)e;
			if( b._allegiance == 0 ){
				// repair low life buildings
				if(CheckCapability(128)){
					if( b._life < b._initial_life )
						if( b._subtype != 5 && b._subtype != 6 ){
							return 17;
						}
				}
				// action: select
				return 1;
			}
			else if( b._allegiance == 2 ){
				return 0;
			}
			else{
				// check if we can enter the building for demolishing
				if( b._subtype != 5 && b._subtype != 6 ){
					if( CheckCapability(4) ){
						return 6;
					}
					else if( CheckCapability(8) ){
						// Capability 8 demolish needs a zero entry for this subtype in row 1 of
						// Level._buildings_off_times; otherwise it falls to attack or move.
						if( Level._buildings_off_times[1][b._subtype] == 0 ){
							return 7;
						}
					}
				}
				
				if( CheckCapability(2) )
					return 4;
				else{
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
					{
						return 2;
					}
					if( Level._b_tower_defense )
						if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
							return 2;
					return 3;
				}
			}
		}
		case 7:
			if( CheckCapability(16) )
				return 4;
			if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
			{
				return 2;
			}
			if( Level._b_tower_defense )
				if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
					return 2;
			return 3;
		// With capability 128 the bridge state picks 12 or 13, both dispatched as garrison orders;
		// without it the cursor is locked.
		case 9:
			if( CheckCapability(128) ){
				if( e.BridgeCmdPost_GetBridgeState() == 1 )
					return 12;
				else
					return 13;
			}
			else{
				return 2;
			}
		case 11:
			// ENTER / VACATE BUILDING
			if( e.GarrisonBld_IsFriendly(0) ){
				if( CheckCapability(64) && e.GarrisonBld_HasFreeSlots()  )
					return 5;
				else
					if( e.GarrisonBld_IsOccupied() )
						return 9;
					return 2;	// can't enter any unit into garrison
			}
			else{
				if( CheckCapability(1024) && e.GarrisonBld_IsOccupied() )
					return 10;	// clear garrison of enemy units
				if( CheckCapability(32) )
					return 4;
				else{
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
					{
						return 2;
					}
					return 3;
				}
			}
		case 13:{
			// check entity kind
			short ctype = e._sdata[1];
			if( ctype == 1 )
				return 4;
			if( ctype == 0 )
				return 2;
			
			if( CheckCapability(128) ){
				return 5;
			}
			return 2;	// cannot do anything with it
		}
		default:
			{
				if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) > 4 ) // blocked map tile
				{
					return 2;
				}
				if( Level._b_tower_defense )
					if( Map.GetCollisionAt(_nCursorPosX, _nCursorPosY) == 3 )
						return 2;
				return 3;
			}
		}
	}
	
	/**
	 * Group_Select's result decides whether units now count as selected; group 0 or -1 shows no
	 * message.
	 */
	static void SelectCurrentGroup( ){
		_bUnitsSelected = Level.Group_Select( Level._currentGroup );
		if( Level._currentGroup != 0 && Level._currentGroup != -1 ){
			Entity uleader = Level.GetEntitySafe(Level.Group_GetLeader(Level._currentGroup));
			
			if( uleader != null ){
				// The message id is offset by the group number, so group 1 uses 71, group 2 uses
				// 72.
				Level.SpawnIGMessage(0, _nCursorPosX, _nCursorPosY, 20, 71 + Level._currentGroup - 1, 33 );
			}	
		}
	}
	
	/**
	 * Rebuilt from scratch each frame; only live selected units count, and _bUnitsSelected is only
	 * set here, never cleared.
	 */
	static void RefreshSelectCapabilities(){
		_selectedUnitsCapabilities = 0;
		_sovietHeroPointer = -1;
		
		int groups = 0;
		for( int i=0; i<64; ++i){
			if( Level._entities_usage[i] == 1 ){
				Entity e = Level.GetEntityUnsafe(i);
				if( e != null ){
					Unit u = (Unit)e;
					if( u._life > 0 ){
						if( u._bSelected ){
							_selectedUnitsCapabilities |= u._attack_capabilities;
							if( u._subtype == 5 )
								_sovietHeroPointer = u.GetPointer();
							// One bit per group number, used below to tell if the whole selection
							// comes from group 2.
							groups |= (1 << u._group);
							_bUnitsSelected = true;
						}
					}
				}
			}
		}
		
		// Tower defense strips bits 2 and 4, which GetCursorAction and CursorOrderDemolish test
		// for attack and demolish.
		if( Level._b_tower_defense ){
			_selectedUnitsCapabilities = _selectedUnitsCapabilities & ~2;
			_selectedUnitsCapabilities = _selectedUnitsCapabilities & ~4;
		}
		
		int purenum = 0;
		for( int i=0; i<3; ++i ){
			if( (groups & (1 << i)) != 0 )
				purenum++;
		}
		
		// Only bits 0..2 are counted, so 0b100 gives group 2, while 0b101 counts two groups and
		// gives 1.
		if( purenum == 1 && ( (groups & (1 << 2)) != 0 ) )
			_cursor_group = 2;
		else
			_cursor_group = 1;
	}
	
	
	/**
	 * True when any of the given bits is present in the combined capabilities, not all of them.
	 */
	static boolean CheckCapability( int capabilities )
	{
		return (_selectedUnitsCapabilities & capabilities) != 0;
	}
}
