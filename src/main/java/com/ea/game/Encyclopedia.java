/*
 * Runs a menu screen with three modes held in _ency_state: 0 is a list of unlockable entries, 1
 * shows one entry's scrolling description, and 2 is an achievement list with horizontally
 * scrolling titles. During loading, loadEncyclopedia is driven step by step. After that,
 * UpdateEncyclopediaMenu handles input once per frame and DrawEncyclopediaMenu renders the same
 * mode. The two share Menu._menuIndex, Menu._menuHeadOnScreen, _yPosDescr, _hScrollPos, _timer and
 * the wrap table _txtDescrStringLines. Entry availability comes from GetEnciclopediaMask, which
 * compacts bits of GameImpl._unlockables. Achievement state lives in bits 16 and up of that same
 * field, and the Set* counter methods set those bits once their thresholds are reached.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class Encyclopedia implements Constants, GraphicsConstants
{
    
    /**
     * Scratch string for titles and soft-key labels; it is passed back into SDKUtils.getString on
     * each lookup.
     */
    private static SDKString _string;
	private static SDKString _descr_string;
	
	/**
	 * Line count read from element 0 of _txtDescrStringLines after the last wrapString call.
	 */
	private static int _lines_wrapped;
	/**
	 * Pixel height of the wrapped description (lines times line size), used to decide whether
	 * scrolling down is still allowed.
	 */
	private static int _textHeight;
	
    /**
     * Text id of the description shown in mode 1; Init sets it to -1 when no entry bit is set.
     */
    private static int _txt_ency;

	public static boolean _achmode = false; 
	/**
	 * Set while drawing when an achievement title is wider than its row; it gates the automatic
	 * horizontal scroll in mode 2.
	 */
	public static boolean _bScrolling = false;
	
	public static short _ency_state;
	public static int _numEncyclopediaMenuItems;
	public static int _numAchMenuItems;
	/**
	 * Current left shift, in pixels, of the selected achievement title; _hScrollMax is how far the
	 * title overflows its row.
	 */
	private static int _hScrollPos;
	private static int _hScrollMax;
	
	/**
	 * Frame counter for the achievement scroll; negative values act as a pause before the scroll
	 * restarts.
	 */
	private static int _timer;
	
	/**
	 * The title starts scrolling once _timer reaches DESCR_SPEED*7, which is 14 frames.
	 */
	private static final int DESCR_SPEED = 2;
	
	/**
	 * Top y of the description text; 132 is its resting position and the upper limit for scrolling
	 * up.
	 */
	private static int _yPosDescr = 132;
	
	static int _waitTime = 28;
	
    /**
     * Output table of wrapString, shared by titles and descriptions; element 0 is read as the line
     * count and drawing starts at index 1.
     */
    static short[] _txtDescrStringLines = new short[128];
	
	/**
	 * Animation flags: bit 0x20 marks an animation end, the low three bits are passed to
	 * DrawAnimFrame, and updates stop while both 0x800 and 0x20 are set.
	 */
	static int _flags = 0;
	
	public static int		_msk_alpha_omega;
	public static int		_msk_doctor;
	public static int		_msk_stealth;
	
	/**
	 * Progress counters compared against unlock thresholds in the Set* methods below; the booleans
	 * that start true are only ever cleared there.
	 */
	public static int		_sniper=0;
	public static int		_shmlf_units=0;
	public static int		_shmlf_bld=0;
	public static int		_bomb=0;
	public static int		_beam_me_up=0;
	public static boolean	_alpha_omega=true;
	public static int		_ride_lightning=0;
	public static boolean	_flesh_wound=false;
	public static int		_big_brain=0;
	public static int		_road_kill=0;
	public static boolean	_superman=true;
	public static boolean	_stealth=true;
	public static boolean	_doctor=true;
	

	/**
	 * Index into Sprites._sprites of the animated figure; SetSprites chooses it from the selected
	 * entry.
	 */
	static int _sprite = 18;

	// sprite animation variables ==============================================
	static int _crt_anim = 13;
	static int _crt_aframe = 0;
	static int _crt_aframe_time;
	
	public static void Init( )
	{
		
		// Item counts come from the menu tables, so every loop and bound below follows those
		// arrays' lengths.
		_numEncyclopediaMenuItems = Menu.ENCYCLOPEDIA_MENU_ITEMS.length;
		_numAchMenuItems = Menu.ACH_MENU_ITEMS.length;
		
		Menu._menuIndex = 0;
		Menu._menuHeadOnScreen = 0;
		_timer=0;
		
		// In list mode, preselect the description of the first set mask bit; for example mask
		// 0b100 gives i = 2 and text id 435.
		if ( _ency_state == 0 )
		{
		    int msk = GetEnciclopediaMask(); // mask of available hints
	        boolean found = false;
	        for ( int i = 0; i < _numEncyclopediaMenuItems; i ++ )
	        {
	            if ( ( msk & ( 1 << i ) ) != 0 )
	            {
                    _txt_ency = 433 + i;
                    found = true;
	                break;
	            }
	        }
	        if ( !found )
	        {
	            _txt_ency = -1;
	        }
		}
	}

		// loadEncyclopedia :
		static void loadEncyclopedia(int drawProgress) 
		{
            // Step 0 sets the status to 1 and marks sprites for the current mode. Steps 1 to 8
            // each load sprites and bump the status, leaving it at 9. The final block then runs
            // once and raises the status to 10.
            if (drawProgress == 0)
            {
                GameImpl._loadingStatus = 1;
                Sprites.MarkEncyclopediaSprites( _ency_state );
            }
            else if (drawProgress <= 8)
            {
                Sprites.LoadSprites();
                GameImpl._loadingStatus++;
            }
            else if (GameImpl._loadingStatus == 9)
            {
				
				switch ( _ency_state )
				{
					// Select the first unlocked entry and set up its figure, or store -1 so update
					// and draw treat the list as empty.
					case 0:
					{
			            boolean found = false;
						Menu._menuIndex = 0;
			            int msk = GetEnciclopediaMask(); // mask of available hints
						for ( int i = 0; i < _numEncyclopediaMenuItems; i ++ )
						{
				            if ( ( msk & ( 1 << i ) ) != 0 )
				            {
								Menu._menuIndex = i;
								SetSprites();
								found = true;
                                break;
							}
						}
						if ( !found )
						{
							Menu._menuIndex = -1;
						}
						break;
					}
					case 2:
					{
						// Achievement mode starts on the first item with the scroll timer cleared.
						Menu._menuIndex = 0;
						_timer = 0;
						for ( int i = 0; i < _numAchMenuItems; i++ )
						{
							if ( (GameImpl._unlockables & (1 << (i + 16))) != 0 )
							{
								break;
							}
						}
						break;
					}
				}
				
                GameImpl._loadingStatus++;
            }
        }

		private static void SetSprites()
		{
			// A locked selection keeps the previous sprite and animation untouched.
			if ( ( GetEnciclopediaMask() & ( 1 << Menu._menuIndex ) ) == 0 )
			{
				return;
			}
		
			int id = com.ea.game.Menu.ENCYCLOPEDIA_MENU_ITEMS[Menu._menuIndex];
		
			// Entry ids not listed here keep whatever _sprite was already set.
			switch ( id )
			{
				case 421:
					_sprite = 18;
					break;
				case 422:
					_sprite = 9;
					break;
				case 425:
					_sprite = 17;
					break;
				case 426:
					_sprite = 20;
					break;
				case 428:
					_sprite = 31;
					break;
				case 429:
					_sprite = 19;
					break;
				case 431:
					_sprite = 28;
					break;
				case 432:
					_sprite = 34;
					break;
			}
			
			// SetCrtAnim reads frame timing from _sprites[_sprite], so _sprite must be chosen
			// first; entry 431 uses animation 11 instead of 13.
			SetCrtAnim( 13 );
			if ( id == 431 )
			{
				SetCrtAnim( 11 );
			}
		}

		public static void UpdateEncyclopediaMenu()
		{
		switch (_ency_state)
		{
			case 0: // encyclopedia entries' title menu
			{
				int msk = GetEnciclopediaMask(); // mask of available hints

                // Key mask 4144 opens the selected entry: scrolling resets, the id maps to its
                // description text, and the text is wrapped to SCR_W - 78 pixels (162 when SCR_W
                // is 240) so _textHeight is ready for the scroll limits.
                if (SDKCanvas.isNewKeyPressed(4144))
                {
					_waitTime = 28;
					_yPosDescr = 132;
					if ( Menu._menuIndex == -1 )
						return;
					
					int id = com.ea.game.Menu.ENCYCLOPEDIA_MENU_ITEMS[Menu._menuIndex];
					
	                switch ( id )
	                {
	                    case 421:
	                        _txt_ency = 433;
	                        break;
	                    case 422:
	                        _txt_ency = 434;
	                        break;
	                    case 425:
	                        _txt_ency = 437;
	                        break;
	                    case 426:
	                        _txt_ency = 438;
	                        break;
	                    case 428:
	                        _txt_ency = 440;
	                        break;
	                    case 429:
	                        _txt_ency = 441;
	                        break;
	                    case 431:
	                        _txt_ency = 443;
	                        break;
	                    case 432:
	                        _txt_ency = 444;
	                        break;
						
	                }
					_ency_state = 1; // show entry
					int wrapSize = GameImpl.SCR_W - 8 - 60 - 10;
                    _descr_string = SDKUtils.getString(_txt_ency, _descr_string);
                    SDKUtils.wrapString(_descr_string, _txtDescrStringLines, wrapSize, (short)124);
                    _lines_wrapped = _txtDescrStringLines[0];
					_textHeight = _lines_wrapped*SDKUtils.getLineSize();
				}
				else if (SDKCanvas.isNewKeyPressed(524352))
				{
					// Key mask 524352 leaves to game state 4 with the menu in state 11.
					GameImpl.SetState( 4 );
					Menu._state = 11;
					Menu._menuIndex = 0;
				}
				else if (SDKCanvas.isNewKeyPressed(513))
				{
					// Key mask 513 steps the index down until it lands on a set mask bit or
					// reaches 0. With mask 0b1001 and index 3 it passes 2 and 1 and stops at 0.
					// The head follows when the index goes above the visible window.
					int old_index;
					if ( Menu._menuIndex == -1 )
						return;
					old_index = Menu._menuIndex;
					if ( msk != 0 )
					{
						do
						{
							if ( Menu._menuIndex != 0 )
							{
								Menu._menuIndex --;
								if ( Menu._menuIndex < Menu._menuHeadOnScreen ) Menu._menuHeadOnScreen--;
							}							
						}
						while ( ( ( msk & ( 1 << Menu._menuIndex ) ) == 0 ) && ( Menu._menuIndex > 0 ) );
					}
					// Stopping at 0 on a clear bit means nothing unlocked lies above, so the old
					// index is restored.
					if ( ( Menu._menuIndex == 0 ) && ( ( msk & ( 1 << Menu._menuIndex ) ) == 0 ) )
					{
						Menu._menuIndex = old_index; // none found on the column; reset index				
					}
					else
					{
						SetSprites();
					}
				}
				else if (SDKCanvas.isNewKeyPressed(32770))
				{
					// Key mask 32770 steps the index up to the next set bit, bounded by the last
					// item. If that last item is locked as well, both index and head are restored.
					int old_index;
					if ( Menu._menuIndex == -1 )
						return;
					old_index = Menu._menuIndex;
					int old_head = Menu._menuHeadOnScreen;
					if ( msk != 0 )
					{
						do
						{
							if ( Menu._menuIndex < _numEncyclopediaMenuItems - 1 )
							{
								Menu._menuIndex ++;
							}
						}
						while ( ( ( msk & ( 1 << Menu._menuIndex ) ) == 0 ) && ( Menu._menuIndex < _numEncyclopediaMenuItems - 1 ) );
					}
					if ( ( Menu._menuIndex == _numEncyclopediaMenuItems - 1 ) && ( ( msk & ( 1 << Menu._menuIndex ) ) == 0 ) )
					{
						Menu._menuIndex = old_index; // none found on the column; reset index
						Menu._menuHeadOnScreen = old_head;
					}
					else
					{
						SetSprites();
					}
				}
			}			
						
			break;
						
			// Scrolling uses isKeyPressed, so it repeats 4 pixels per frame while the key is held;
			// the back key still lets that frame's scroll checks run.
			case 1: // show encyclopedia entry

				UpdateCrtAnim();

                if (SDKCanvas.isNewKeyPressed(524352))
				{
					SetSprites();
					_ency_state = 0;
				}

				// Down is allowed while the text bottom is below SCR_H - 38. With SCR_H 320 and a
				// text height of 300, each step subtracts 4 from 132 until y reaches -20, where
				// -20 + 300 no longer exceeds 282.
				if ((_yPosDescr + _textHeight) > (GameImpl.SCR_H - 40 + 2))
                {
                    if (SDKCanvas.isKeyPressed(32770))
                    {
						_yPosDescr -= 4;
                    }
				}
				if (_yPosDescr < 132)
                {
                    if (SDKCanvas.isKeyPressed(513))
                    {
						_yPosDescr += 4;
                    }
                }
                break;
            case 2: // achievements
            {
                // Key mask 4144 is consumed without effect in achievement mode.
                if (SDKCanvas.isNewKeyPressed(4144))
                {
                    return;
                }
                else if (SDKCanvas.isNewKeyPressed(524352))
                {
                    _timer=0;
                    UpdateAchHorizontalScroll();
                    GameImpl.SetState(4);
                    Menu._state = 11;
                    Menu._menuIndex = 0;
                }
                else if (SDKCanvas.isNewKeyPressed(513))
				{
					_timer = 0;
					if ( Menu._menuIndex == -1 )
						return;
					if ( Menu._menuIndex != 0 )
					{
						Menu._menuIndex --;
						
						if ( Menu._menuIndex < Menu._menuHeadOnScreen )
						{
							Menu._menuHeadOnScreen--;
						}
					}
					UpdateAchHorizontalScroll();
				}
				else if (SDKCanvas.isNewKeyPressed(32770))
				{
					_timer = 0;
					if ( Menu._menuIndex == -1 )
						return;
					// Two rows are visible, so the head advances once the index is two rows past
					// it: head 0 with index going 1 to 2 makes head 1.
					if ( Menu._menuIndex < _numAchMenuItems - 1 )
					{
						Menu._menuIndex ++;
						if(Menu._menuIndex-Menu._menuHeadOnScreen >=2) Menu._menuHeadOnScreen++;
					}
					UpdateAchHorizontalScroll();
				}
				else
				{
					// With no key pressed, wait 14 frames, then shift 3 pixels per frame until the
					// overflow is covered; the last step can overshoot, e.g. 0, 3, 6, 9, 12 for a
					// max of 10. The timer is then set to -14, holding the title for 14 frames.
					// When the timer climbs back to 0, UpdateAchHorizontalScroll resets the shift
					// and the cycle repeats.
					if (_timer >= DESCR_SPEED*7 && _bScrolling)
					{
						int hscrollscale=3;
						if(_hScrollPos < _hScrollMax)
						{
							_hScrollPos +=hscrollscale;
						} else
						{
							_timer=-14;
						}
					}
					_timer++;
					if(_timer==0) UpdateAchHorizontalScroll();
				}
            }
            break;
        }
    }

    // DrawEncyclopediaMenu :
    public static void DrawEncyclopediaMenu(SDKGraphics g)
    {
        // Background layers are drawn first, then a full-screen fill and three guide lines, so
        // every mode's content sits on top of them.
        Menu.DrawSplash(true);
		XSprite sprites[] = Sprites._sprites;
		sprites[46].DrawFrame(0, 0, 0, 0);
		Utils.FillRect(g, 0x80000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H);
		
		Menu.DrawLine(GameImpl.SCR_W - 120, 21, 60, 20, 2);
		Menu.DrawLine(GameImpl.SCR_W - 80, 21, 40, 50, 2);
		Menu.DrawLine(GameImpl.SCR_W - 80, 21, 40, GameImpl.SCR_H - 18, 2);
		
		XSprite sprMissions = sprites[42];
		// The frame behind the figure sits at x 30 in the list or SCR_W/2 - 20 in an entry. Its y
		// is 110 in portrait, otherwise SCR_H/2 - 55 (65 when SCR_H is 240).
		if(_ency_state==0 || _ency_state==1)
		{
			int xx;
			if(_ency_state==0 ) xx=30;
			else xx=(GameImpl.SCR_W>>1)-20;
			
			int yy;
			if(GameImpl.SCR_H>GameImpl.SCR_W) yy=110;
			else yy=(GameImpl.SCR_H>>1)-35-20;
			
			sprMissions.DrawFrame(0, xx, yy, 0);
			if(Menu._menuIndex!=-1) 
			{
				DrawCrtAnim( g );
			}
		}
		sprMissions = sprites[42];
		switch ( _ency_state )
		{
                case 0: // list of entries
                    {
                        _string = SDKUtils.getString(386, _string);
                        SDKUtils.setFont(GameImpl.fonts[1]);
                        SDKUtils.drawString(_string, GameImpl.SCR_W >> 1, 25, 1);
                        int yPos = GameImpl.SCR_H >> 1;
				        int msk = GetEnciclopediaMask(); // mask of available hints

						// Passing the unlock mask makes DrawMenu disable the locked entries,
						// matching the navigation rules in the update.
						Menu.DrawMenu(g, 
							false,				// draw menu rectangle?
							false,           	// boxed menu items? 
                                (byte)0x11, 				// text color
								(short)10, 					// text x coordinate
								GameImpl.BIG_TOP_MARGIN, 	// text y coordinate
								7, 							// text spacing
								true, 						// allow animations?
							msk,						// active item mask (items not checked will be disabled)
								-1,							// current item (for animation; -1 = all items)
								1,							// normal font
								4,							// 4 items visible
								4,							// arrows
								_numEncyclopediaMenuItems	// max items
							);
						Hud.DrawSoftKeys( SDKUtils.getString(8, _string), true, 4, false, false, 0);					
					}
					break;
				case 1: // entry title and description
				{
					// The title wrap overwrites _txtDescrStringLines, so the description below
					// must be wrapped again every frame before it is drawn.
					_string = SDKUtils.getString(Menu.ENCYCLOPEDIA_MENU_ITEMS[Menu._menuIndex], _string);
					SDKUtils.setFont(GameImpl.fonts[1]);
					
					int wrapSize = GameImpl.SCR_W;
					
					SDKUtils.wrapString(_string, _txtDescrStringLines, wrapSize, (short)124);
                    _lines_wrapped = _txtDescrStringLines[0];
					if ( _lines_wrapped > 1 )
					{
                        SDKUtils.drawWrappedString(_string, _txtDescrStringLines, 1, _lines_wrapped, GameImpl.SCR_W >> 1, 25, 1);
					}
                    else
                    {
                        SDKUtils.drawWrappedString(_string, _txtDescrStringLines, 1, _lines_wrapped, GameImpl.SCR_W >> 1, 25, 1);
					}

					_string = SDKUtils.getString(Menu.ENCYCLOPEDIA_MENU_ITEMS[Menu._menuIndex], _string);

					SDKUtils.setFont(GameImpl.fonts[4]);
					int x = 5;
					int clipWidth = GameImpl.SCR_W - 10;
					int cliptop=130;
					int clipbot=GameImpl.SCR_H-40;
					wrapSize = GameImpl.SCR_W - 8 - 60 - 10;
					 
					_descr_string = SDKUtils.getString(_txt_ency, _descr_string);
					SDKUtils.wrapString(_descr_string, _txtDescrStringLines, wrapSize, (short)124);
                    _lines_wrapped = _txtDescrStringLines[0];	
					_textHeight = _lines_wrapped*SDKUtils.getLineSize();
					
					// The clip keeps the scrolled description between y 130 and SCR_H - 40, so
					// lines outside that band are cut off.
					g.setClip(x, cliptop,clipWidth,clipbot-cliptop);
					SDKUtils.drawWrappedString(_descr_string, _txtDescrStringLines, 1, _lines_wrapped, 40, _yPosDescr, 4);
					g.setClip(0,0,GameImpl.SCR_W,GameImpl.SCR_H);
					
					int frameID = 14;
					int frameX  = GameImpl.SCR_W>>1;
					int frameY  = GameImpl.SCR_H;
					int dy = 10;
					
					XSprite sprArrows = sprites[11];
					
					// Arrows use the same conditions as the scroll input, so one appears only when
					// text remains in that direction; frames 93 and 92 show while the matching key
					// is held.
					if ((_yPosDescr + _textHeight) > (GameImpl.SCR_H - 40 + 2) )
					{
						if ( SDKCanvas.isKeyPressed(32770))
						{
							frameID = 93;
						}
						sprArrows.DrawFrame( frameID, frameX, frameY - 40 + dy, 0 );
					}
					if (_yPosDescr < 132)
					{
						frameID = 13;
						frameY  = GameImpl.SCR_H>>1;
						dy = 5-10;
						if ( SDKCanvas.isKeyPressed(513))
						{
							frameID = 92;
						}
						sprArrows.DrawFrame( frameID, frameX, frameY + dy, 0 );
					}
				}
				break;
				case 2:
					_string = SDKUtils.getString(385, _string);
					SDKUtils.setFont(GameImpl.fonts[1]);
					SDKUtils.drawString(_string, GameImpl.SCR_W >> 1, 25, 1);
					
					{
					// Only the two rows starting at the head are drawn. Row height starts at 8
					// lines in portrait or 3 lines plus 10 in landscape and grows by 5 per drawn
					// row. With a 15-pixel line in portrait, the rows are 125 and 130 pixels and y
					// advances height + 5.
					int y = 80;
					int height;
					if ( GameImpl.SCR_H > GameImpl.SCR_W ) // portrait mode
					{
						height = SDKUtils.getLineSize() * 8;
					}
					else
					{
						height = SDKUtils.getLineSize() * 3 + 10;
					}
					for ( int i = Menu._menuHeadOnScreen; i < _numAchMenuItems; i ++ )
					{
						if ( i - Menu._menuHeadOnScreen < 2)
						{
							height += 5;
							if( i == Menu._menuIndex)
							{
								DrawAchBox(g, true, y-10, height );
							} else
							{
								DrawAchBox(g, false, y-10, height);
							}
							
							// Achievement i uses unlock bit i + 16, matching the bits set by the
							// Set* methods.
							if ( ( GameImpl._unlockables & ( 1 << ( i + 16 ) ) ) != 0 )
							{
								sprMissions.DrawFrame(3, 15, y+5, 0); // unlocked
							}
							else
							{
								sprMissions.DrawFrame(24, 15, y+5, 0); // locked
							}
							
							SDKUtils.setFont(GameImpl.fonts[0]);
							_string = SDKUtils.getString(Menu.ACH_MENU_ITEMS[i], _string);
							
							int stringSize = SDKUtils.getStringSize(_string);
							int maxSize = 340;
							if ( GameImpl.SCR_H < GameImpl.SCR_W )
							{
								maxSize = 360;
							}
							// A title wider than 340 pixels in portrait or 360 in landscape is
							// clipped to its row, and only the selected row is shifted by
							// _hScrollPos.
							if ( stringSize > maxSize )
							{
								_bScrolling = true;
								g.setClip(40, y, maxSize, SDKUtils.getLineSize() );
								if ( Menu._menuIndex == i )
								{
									SDKUtils.drawString(_string, 40 - _hScrollPos, y, 20 );
								}
								else
								{
									SDKUtils.drawString(_string, 40, y, 20 );
								}
								g.setClip(0,0,GameImpl.SCR_W,GameImpl.SCR_H);
							} else
							{
								// A short title clears the flag unless the selected row lies above
								// it, so a long selected title drawn earlier in the pass keeps it
								// set.
								_bScrolling = _bScrolling && (Menu._menuIndex<i);
								SDKUtils.drawString(_string, 40, y, 20 );
							}
							
							SDKUtils.setFont(GameImpl.fonts[4]);
							int accuracyMaxSize;
							if ( GameImpl.SCR_H > GameImpl.SCR_W ) // portrait mode
							{
								accuracyMaxSize = 340;
							} else
							{
								accuracyMaxSize = 360;
							}
							// The description uses the same width limit as the title and is drawn
							// one line below it.
							_descr_string = SDKUtils.getString(Menu.ACH_DESCRIPTIONS[i], _descr_string);
							SDKUtils.wrapString(_descr_string, _txtDescrStringLines, accuracyMaxSize, (short)124);
							_lines_wrapped = _txtDescrStringLines[0];	
							SDKUtils.drawWrappedString(_descr_string, _txtDescrStringLines, 1, _lines_wrapped, 40, y + SDKUtils.getLineSize(), 20);
							SDKUtils.setFont(GameImpl.fonts[0]);
							
							if ( GameImpl.SCR_H > GameImpl.SCR_W ) // portrait mode
							{
								y += (height + 5);
							}
							else
							{
								y += height;
							}
						} // end if
                }
				
				// Up and down arrows, at y 70 and y 284, appear only when there are items beyond
				// the selection in that direction.
				XSprite sprArrows = sprites[11];
				Menu.LightArrowKeys();
				int cx = GameImpl.SCR_W>>1;
				int cy = 70;
				if ( Menu._menuIndex > 0 )
				{
					sprArrows.DrawFrame( Menu._arrow_keys[0], cx, cy, 0 );
				}
				if ( Menu._menuIndex < _numAchMenuItems - 1 )
				{
					sprArrows.DrawFrame( Menu._arrow_keys[1], cx, cy + 214, 0 );
				}
				
                    }
				break;
				}

			// The same soft key label is drawn in all three modes.
			Hud.DrawSoftKeys( SDKUtils.getString(4, _string), false, 4, false, false, 0);
		}
		
	public static void DrawAchBox(SDKGraphics g, boolean selected, int y, int height)
	{
		XSprite pBox = Sprites._sprites[42];
        // A box is built from corner and border frames of sprite 42. Selected rows use frames 5
        // and 4 instead of 29 and 28.
        final int x1 = 25;
        final int x2 = GameImpl.SCR_W - 16 - 17;
		int corner = 29;
		int border = 28;
		if( selected)
        {
			corner = 5;
			border = 4;
		}
		
		// corner
        int x;
        pBox.DrawFrame(corner, x1, y + 17, 3);//TOP_LEFT);
        pBox.DrawFrame(corner, GameImpl.SCR_W - 8 - 17, y + 17, 2);//TOP_RIGHT );
        pBox.DrawFrame(corner, x1, y + height - 17, 1 );	//BOTTOM_LEFT );
        pBox.DrawFrame(corner, GameImpl.SCR_W - 8 - 17, y + height - 17, 0);//BOTTOM_RIGHT );

        // border up
        int fw = 23;
        // Top and bottom edges are tiled every 23 pixels while x stays within x2. With SCR_W 240,
        // x2 is 207, the last full tile is at 186 and x leaves the loop at 209.
        for ( x = x1; x <= x2; x += fw )
        {
			pBox.DrawFrame(border, x, y + 6, 2);//TOP);
            // border down
            pBox.DrawFrame(border, x, y + height - 6, 0);//BOTTOM );
        } // end for
        // The leftover tile is clipped to width SCR_W - x - 25 (6 pixels in that example), so it
        // stops at the right corner.
        g.setClip( x, y, GameImpl.SCR_W - x - 8 - 17, 6 );
        pBox.DrawFrame(border, x, y + 6, 2);//TOP );

        g.setClip( x, y + height - 6, GameImpl.SCR_W - x - 8 - 17, 6 );
        pBox.DrawFrame(border, x, y + height - 6, 0);//BOTTOM );

        g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        // border left
        fw = 23;
        int j;
        // Side tiles run from y + 17 while a whole tile still fits above the bottom corner; the
        // remainder, down to y + height - 17, is drawn clipped below.
        for ( j = y + 17; j < y + height - 17 - fw; j += fw )
        {
			pBox.DrawFrame(border, 14, j, 4);//LEFT );
            // border right
            pBox.DrawFrame(border, GameImpl.SCR_W - 8 - 6, j, 6);//RIGHT );
        } // end for
        g.setClip( 8, j, 6,  y + height - 17 - j );
        pBox.DrawFrame(border, 14, j, 4);//LEFT );
        g.setClip( GameImpl.SCR_W - 8 - 6, j,  6, y + height - 17 - j );
        pBox.DrawFrame(border, GameImpl.SCR_W - 8 - 6, j, 6);//RIGHT );

        g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );
    }
	
	
	public static void UpdateAchHorizontalScroll()
	{
		// Measures the selected title in the row font. Scroll position and range are reset only
		// when the title overflows, e.g. 400 pixels in landscape gives a max of 40. Otherwise the
		// previous values stay.
		_string = SDKUtils.getString(Menu.ACH_MENU_ITEMS[Menu._menuIndex], _string);
		SDKUtils.setFont(GameImpl.fonts[0]);
		int stringSize = SDKUtils.getStringSize(_string);
		int maxSize = 340;
		if(GameImpl.SCR_H<GameImpl.SCR_W)	maxSize = 360;
		if ( stringSize > maxSize )
		{
			_hScrollPos = 0;
			_hScrollMax = stringSize - maxSize;
		}
		_timer = 0;
	}

  static void XSPRITE_ANIM__( ) { }

	// SetCrtAnim :
	public static void SetCrtAnim( int nAnim )
	{
		// Restarts at frame 0 with that frame's own duration and clears the end flag, so
		// IsCrtAnimEnded reports false until the animation wraps.
		_crt_anim = nAnim;
		_crt_aframe = 0;
		_crt_aframe_time = Sprites._sprites[ _sprite ].GetAnimFrameTime( _crt_anim, _crt_aframe );

		// clear anim end flag
		_flags &= ~0x20;
	} // end SetCrtAnim( )

	// UpdateCrtAnim :
	public static void UpdateCrtAnim( )
	{
		// skip stopped animations
		if ( (_crt_aframe_time == 0) || ( _flags & 0x820 ) == 0x820 )
		{
			// A frame time of 0 marks a stopped animation and freezes it.
			return;
		}

		// clear anim end flag
		_flags &= ~0x20;

		// Each call spends one tick; when the ticks run out, the next frame's duration is loaded.
		// Passing the animation length wraps to frame 0 and sets the end flag, which the following
		// call clears again.
		_crt_aframe_time--;
		if ( _crt_aframe_time <= 0 )
		{
			XSprite spr = Sprites._sprites[ _sprite ];
			_crt_aframe++;
			if ( _crt_aframe >= spr.GetAnimLength( _crt_anim ) )
			{
				_crt_aframe = 0;
				
				// set anim end flag
				_flags |= 0x20;
			}

			_crt_aframe_time = spr.GetAnimFrameTime( _crt_anim, _crt_aframe );
		}
	}

	// IsCrtAnimEnded :
	public static boolean IsCrtAnimEnded( )
	{
		// True for a stopped animation, or for the single update cycle right after a wrap.
		return ( ( _crt_aframe_time == 0 ) || ( ( _flags & 0x20 ) != 0 ) );
	}

	// DrawCrtAnim :
	public static void DrawCrtAnim( SDKGraphics g )
	{
		// The figure is drawn at x 50 in the list and at screen center in an entry. Its y is 117
		// in portrait, otherwise SCR_H/2 - 48 (72 when SCR_H is 240), 7 below the frame drawn
		// behind it.
		int x = 117;
		int y = 117;

		if(_ency_state == 0) 
		{
			x = 50;
		}			
		else
		{
			x = GameImpl.SCR_W >> 1;
		}
			
		if(GameImpl.SCR_H>GameImpl.SCR_W) y=117;
		else y=(GameImpl.SCR_H>>1)-35-20 + 7;
		

		XSprite spr = Sprites._sprites[ _sprite ];
		spr.SetCurrentPalette( 0 );

		spr.DrawAnimFrame( _crt_anim, _crt_aframe, x, y, _flags & 7 );
	}

   static void __XSPRITE_ANIM( )
   {
   }

   // SetSniper :
   public static void SetSniper( )
   {
       // Counters are ignored in skirmish and stop once their bit is set. The tenth counted call
       // sets bit 16 in both the saved unlock field and Level._unlock_now.
       if ( Level._b_skirmish )
	   {
		   return;
       }
       if ( ( GameImpl._unlockables & 0x10000 ) == 0 )
       {
           _sniper ++;
           if ( _sniper >= 10 )
           {
               GameImpl._unlockables |= 0x10000;
               Level._unlock_now |= 0x10000;
           }
		   }
		}
		
		// SetSuperWeaponKills :
		public static void SetSuperWeaponKills( boolean bUnit )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x20000 ) == 0 )
		   {
			   // Both counts must reach their thresholds, 25 for units and 10 otherwise, before
			   // bit 17 is set.
			   if(bUnit) _shmlf_units++;
			   else _shmlf_bld++;
			   if ( _shmlf_units >= 25 && _shmlf_bld>=10 )
			   {
				   GameImpl._unlockables |= 0x20000;
				   Level._unlock_now |= 0x20000;
			   }
		   }
		}
		
		// SetBomb :
		public static void SetBomb( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x40000 ) == 0 )
		   {
			   _bomb ++;
			   // Unlocks bit 18 on the twentieth counted call.
			   if ( _bomb >= 20 )
			   {
				   GameImpl._unlockables |= 0x40000;
				   Level._unlock_now |= 0x40000;
			   }
		   }
		}
		
		// SetBeam :
		public static void SetBeam( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x80000 ) == 0 )
		   {
			   _beam_me_up ++;
			   // Unlocks bit 19 on the third counted call.
			   if ( _beam_me_up >= 3 ) // 3
			   {
				   GameImpl._unlockables |= 0x80000;
				   Level._unlock_now |= 0x80000;
			   }
		   }
		}
		
		// SetAlphaOmega :
		public static void SetAlphaOmega( )
		{
		   // Clears the flag unconditionally, with no skirmish or unlock check.
		   _alpha_omega = false;
		}
		
		// SetRideLightning :
		public static void SetRideLightning( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x200000 ) == 0 )
		   {
			   _ride_lightning ++;
			   // Unlocks bit 21 on the thirtieth counted call.
			   if ( _ride_lightning >= 30 )
			   {
				   GameImpl._unlockables |= 0x200000;
				   Level._unlock_now |= 0x200000;
			   }
		   }
		}
		
		// SetFleshWound :
		public static void SetFleshWound( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   // Unlocks bit 22 on the first counted call, with no counter.
		   if ( ( GameImpl._unlockables & 0x400000 ) == 0 )
		   {
			   _flesh_wound=true;
			   GameImpl._unlockables |= 0x400000;
			   Level._unlock_now |= 0x400000;
		   }
		}
		
		// SetBigBrain :
		public static void SetBigBrain( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x800000 ) == 0 )
		   {
			   _big_brain ++;
			   // Unlocks bit 23 on the twentieth counted call.
			   if ( _big_brain >= 20 ) // 20
			   {
				   GameImpl._unlockables |= 0x800000;
				   Level._unlock_now |= 0x800000;
			   }
		   }
		}
		
		// SetRoadKill :
		public static void SetRoadKill( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x1000000 ) == 0 )
		   {
			   _road_kill ++;
			   // Unlocks bit 24 on the thirtieth counted call.
			   if ( _road_kill >= 30 )
			   {
				   GameImpl._unlockables |= 0x1000000;
				   Level._unlock_now |= 0x1000000;
			   }
		   }
		}
		
		// SetSuperman :
		public static void SetSuperman( )
		{
		   // Unlike the other setters, this one does not check skirmish mode; it only clears its
		   // flag while bit 25 is not set.
		   if ( ( GameImpl._unlockables & 0x2000000 ) == 0 )
		   {
			   _superman = false;
		   }
		}
		
		// SetStealth :
		public static void SetStealth( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   // Clears the flag only; this method sets no unlock bit.
		   if ( ( GameImpl._unlockables & 0x4000000 ) == 0 )
		   {
			   _stealth = false;
		   }
		}

		// SetDoctor :
		public static void SetDoctor( )
		{
		   if ( Level._b_skirmish )
		   {
			   return;
		   }
		   if ( ( GameImpl._unlockables & 0x8000000 ) == 0 )
		   {
			   _doctor = false;
		   }
		}
	
	public static int GetEnciclopediaMask( )
	{
		int ret_mask = 0;
		int j = 0;
		// Skipping bits 2, 3, 6, 7, 10, 13 and 14 leaves eight source bits, packed into mask bits
		// 0 to 7. For example, unlock bits 0 and 4 give mask 0b101, because bit 4 is the third bit
		// kept.
		for ( int i = 0; i < 15; i ++ )
		{
			switch ( i)
			{
				case 2:
                case 3:
                case 6:
				case 7:
				case 10:
				case 13:
				case 14:
					continue;
			} 
			if ( ( GameImpl._unlockables & ( 1 << i ) ) != 0 )
			{
				ret_mask |= ( 1<<j );
			}
			j++;
		}
		return ret_mask;
	} // end GetEnciclopediaMask( )

	
};
