/*
 * Runs the in-game heads-up display through static fields and methods. Update advances it by one
 * tick and Draw renders it; both switch on _hud_state (0 start, 1 play, 2 build menu, 3 squad
 * change, 4 message box, 5 movie). Within this class, ChangeState is the only method besides Init
 * that writes _hud_state, and the build menu has its own substate machine driven through
 * Build_ChangeSubState. RefreshBuildMenuItems rebuilds the menu contents from per-faction item
 * tables, from availability masks seeded by Level restrictions, and from prerequisite buildings
 * counted in Level. Init must run before the first Update or Draw, because it allocates
 * _sw_cooldown, which Update, RefreshBuildMenuItems and the drawing code index directly.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

/**
 * Every member is static, so all callers share one set of HUD state and the class is never
 * instantiated.
 */
public class Hud implements  Constants, Key, SpriteConstants, GraphicsConstants, BuildingConstants, UnitsConstants {

	/**
	 * Current top-level HUD mode, read by Update and Draw; values 0 to 5 each have a branch and
	 * any other value does nothing. Change it through ChangeState so that the entry actions run
	 * (movie bars, pause flag, build menu refresh).
	 */
	public static int _hud_state = 0;
	public static int _hud_old_state = 0;
	/**
	 * Build-menu substate: 0 item selection, 1 squad choice for a new unit, 2 building placement,
	 * 3 superweapon targeting, 4 chronosphere destination, 5 sell mode. Build_ChangeSubState runs
	 * the leave and enter actions, but ChangeState(2) writes 0 here directly without them.
	 */
	public static int _hud_substate = 0;
	public static int _hud_old_substate = 0;

	/**
	 * Selected build tab: 0 buildings, 1 units, 2 superweapons, matching the Level stats lookup
	 * that RefreshBuildMenuItems uses for each tab. It keeps its value when the menu is reopened
	 * without a tab key.
	 */
	public static int _hud_current_tab = 1;
	/**
	 * Squad highlighted by the unit squad picker, held at 1 or 2 by the key handling in substate 1
	 * unless a tutorial forces another value; the camera preview follows this squad's leader.
	 */
	public static int _hud_current_squad = 1;

	//Misc
	static short _changeDownFrames = 0;
	/**
	 * Ticks since key mask 32 was last released, counted up to 6 while it is up; a new press that
	 * arrives before the count reaches 6 is a double tap. _changeDownFrames, just above, counts
	 * the ticks the key is held. Init sets this to 6, so the first press never counts as a double
	 * tap.
	 */
	static short _changeDoubleFrames;
	/**
	 * Set by a double tap and cleared on release, so that press skips both the
	 * hold-to-open-squad-change action and the release-to-cycle-group action.
	 */
	static boolean _bchangeDoubleTap = false;
	
	/**
	 * Group that was current when squad change opened; ChangeSquad_Update puts it back on both
	 * cancel and confirm.
	 */
	public static int _hud_old_squad;
	
	/**
	 * Passed as the blink flag for the left soft key and picks between DrawSoftKeys' two frame
	 * sets; Init sets it true and nothing else in this class changes it.
	 */
	public static boolean _blink_RSK;

	public static boolean _bDrawCollisionMap = false;
	/**
	 * While true, Play_Draw leaves out the indicator frame it otherwise draws below the view when
	 * the unit tab has entries.
	 */
	public static boolean _bTutorialOn = false;

	/**
	 * Item id of the building being placed in substate 2. It also serves as the building stats id
	 * and, with 10 added for faction 1, as the collision-map id.
	 */
	public static int _hud_building = 0;
	/**
	 * Footprint loaded on entering substate 2 and read row by row as _hud_building_th rows of
	 * _hud_building_tw bytes. Cells equal to 12 are checked by Build_IsValidBuildingPosition, and
	 * cells above 4 are shaded by Build_Draw_Overlay.
	 */
	public static byte[] _hud_building_cmap = null;
	/**
	 * Footprint offsets, added to the cursor position before dividing by 8 to find the top-left
	 * footprint tile.
	 */
	public static int _hud_building_offx = 0;
	public static int _hud_building_offy = 0;
	/**
	 * Footprint width and height in 8-pixel tiles.
	 */
	public static int _hud_building_tw = 0;
	public static int _hud_building_th = 0;

	/**
	 * Runs 0 to 7 and is advanced in Update_MiniMap; 0 to 3 against 4 to 7 makes beacon dots
	 * blink, and its low bit sets the speed of the unit beacon rings.
	 */
	public static int _timer = 0; // hud timer for animations
	
	/**
	 * Minimap power state, 0 to 4, stepped by Update_MiniMap; Reset starts it at 4, the unpowered
	 * state.
	 */
	public static int _minimap_state;
	/**
	 * Ticks spent in the current minimap state, reset to 0 on every transition; Draw_MiniMap also
	 * uses it to pick animation steps.
	 */
	public static int _minimap_timer = 0;
	public static int _old_minimap_state = -1;
	/**
	 * Camera position saved when the build menu opens. Leaving substate 1 scrolls back to it, so a
	 * squad-leader preview does not leave the view moved.
	 */
	public static int _old_camera_x = 0;
	public static int _old_camera_y = 0;
	
	/**
	 * Countdown in squad choice. It is set to 14 on entering substate 1 and on each squad key, and
	 * on the tick it reaches 0 the camera follows the highlighted squad's leader; it then keeps
	 * going negative, which triggers nothing.
	 */
	public static int _hud_timer = 0;
	/**
	 * Counts down by one per Update except while a message box is open. Draw_Details shows it as
	 * _event_timer / 14 whole seconds, so 700 shows as 50, and hides it at 0.
	 */
	public static int _event_timer = 0;
	
	/**
	 * Signed hold counter used by MoveTab to delay tab switching.
	 */
	public static byte _move_tab = 0;
	
	/**
	 * Set by Build_Update when a refinery can sit on a nearby mineral field, and cleared by
	 * Build_Draw after each placement frame, so it only carries from one update to the next draw
	 * and placement attempt.
	 */
	public static boolean _refinery_snap = false;
	/**
	 * Snapped refinery position: the field's position, one pixel lower.
	 */
	public static int _snap_x = 0, _snap_y = 0;
	
	/**
	 * Kirov cursor animation state, stepped by hand in Build_Draw_SW_TargetSelection; a change of
	 * _crt_anim restarts at frame 0.
	 */
	public static int _crt_anim = 0; // current animation
	public static int _crt_aframe = 0; // current frame in animation
	public static int _crt_aframe_time = 0; // time for current frame in animation
	
	/**
	 * Wave number appended to string 76 in tower-defense mode; Reset sets it to 0.
	 */
	public static int _wave_no;
	public static int _wave_total;
	
	/**
	 * Vertical offset of the minimap frame: 0 when shown, -28 when retracted; Update_MiniMap
	 * slides it between the two.
	 */
	public static int _minimap_y;
	
	/**
	 * When false, Draw_Power draws nothing; Reset turns it back on.
	 */
	public static boolean _show_power_lines;
	/**
	 * When true, a long press of key mask 32 no longer opens squad change; Reset clears it.
	 */
	public static boolean _disable_change_squad;

	// build menu contents per tab; items >= 50 are shown but locked
	public static byte[][] _hud_build_items_available = new byte[3][12];
	/**
	 * Number of valid leading entries in each row of _hud_build_items_available. Entries past this
	 * count keep stale values, and the menu code never reads them.
	 */
	public static byte[] _hud_nr_items_available = new byte[3];
	/**
	 * Per-tab bit set in which bit n allows item id n to be listed. Reset derives it from Level
	 * restrictions, and Add/RemoveAvailableBuildItems change it at run time; bit 12 of tab 0
	 * controls the sell entry.
	 */
	public static int[] _hud_build_items_available_mask = new int[3];
	/**
	 * Index of the highlighted slot in the tab's available list, or -1 when nothing is selected,
	 * as after RefreshCursor on an empty list.
	 */
	public static byte[] _hud_build_cursor_pos = new byte[3];
	/**
	 * Index of the first visible slot; MoveCursor keeps the cursor within
	 * HUD_BUILD_NR_VISIBLE_SLOTS slots of it.
	 */
	public static byte[] _hud_build_page_pos = new byte[3];
	/**
	 * Menu order of item ids, indexed [tab][faction][position]; each row's length must match its
	 * entry in _hud_build_items_count.
	 */
	public static byte[][][] _hud_build_items = {{{1, 2, 3, 4, 8, 6, 7, 5, 9}, {1, 2, 3, 4, 8, 6, 7, 5, 9}},
			{{0, 7, 4, 2, 1, 3, 8}, {9, 12, 4, 10, 14, 11, 13}}, {{1, 2, 0}, {3, 4, 5}}};
	/**
	 * Item counts indexed by tab * 2 + faction, so tab 1 for faction 1 reads index 3, which is 7.
	 */
	public static byte[] _hud_build_items_count = {9, 9, 7, 7, 3, 3};

	public static int _old_player_money = 0;

	/**
	 * Tooltip text buffers reused across frames; the name buffer is reloaded only when the id in
	 * _tooltip_old_name changes.
	 */
	static SDKString _tooltip_name_string = new SDKString("");
	static SDKString _tooltip_cost_string = new SDKString("");
	static SDKString _tooltip_descr_string = new SDKString("");
	/**
	 * String id currently held by _tooltip_name_string; -1 forces a load on the first tooltip.
	 */
	static int _tooltip_old_name = -1;
	
	/**
	 * Full HUD setup: calls Reset for menu and minimap state, then sets the input, timer and
	 * movie-bar fields. It allocates a fresh _sw_cooldown with every entry at -1 (not available),
	 * so it has to run before Update; a weapon gets its first real cooldown when
	 * RefreshBuildMenuItems next finds it unlocked.
	 */
	public static void Init() {
		Reset();
		_minimap_y = 0;
		
		_hud_state = 0;

		_changeDownFrames = 0;
		_changeDoubleFrames = 6;
		_bchangeDoubleTap = false;
		
		_blink_RSK = true;
		
		_timer = 0;
		_minimap_timer = 0;
		
		_sw_cooldown = new int[6];
		for (int i = 0; i < 6; i++)
			_sw_cooldown[i] = -1;
		
		_event_timer = 0;
		
		_hud_bars_hight = 0;
		_hud_movie_bars = false;
	}

	/**
	 * Clears per-tab cursors, pages and counts, and rebuilds the availability masks from Level
	 * restrictions. It does not call RefreshBuildMenuItems, so every menu is empty until the next
	 * refresh, which happens on opening the build menu or on a substate change to 0.
	 */
	public static void Reset() {

		for (int i = 0; i < 3; i++) {
			_hud_build_items_available_mask[i] = 0;
			_hud_build_cursor_pos[i] = 0;
			_hud_build_page_pos[i] = 0;
			_hud_nr_items_available[i] = 0;
		}
		_move_tab = 0;
		// Only the low 16 restriction bits are kept before inverting, so bits 16 to 31 of each
		// mask come out set. For example, a restriction value of 0x0004 gives mask 0xFFFFFFFB,
		// which hides item id 2 and allows every other id.
		_hud_build_items_available_mask[0] = ~(Level._buildings_restricted & 0xffff);
		_hud_build_items_available_mask[1] = ~(Level._units_restricted & 0xffff);
		_hud_build_items_available_mask[2] = ~(Level._sw_restricted & 0xffff);

		_hud_bars_hight = 0;
		_hud_movie_bars = false;

		// Init then zeroes _minimap_y, and the first Update_MiniMap tick in state 4 moves the
		// frame back to -28.
		_minimap_state = 4;
		
		
		_wave_no = 0;
		
		_show_power_lines = true;
		
		_disable_change_squad = false;
		
	}

	public static void Update() {
		
		if (_old_player_money != Level._player_money) {
			// player money changed
			_old_player_money = Level._player_money;	
		}

		// Cooldowns count down only while Level.HasPower(0) is true and no message box or movie is
		// showing (states 4 and 5). They stop at 0, and the > 0 test leaves -1 (not available)
		// untouched.
		for (int i = 0; i < 6; i++) {
			if (_sw_cooldown[i] > 0 && Level.HasPower(0) && _hud_state < 4)
				_sw_cooldown[i]--;
		}
		// The event timer also freezes behind a message box, but keeps running during a movie.
		if (_event_timer > 0 && _hud_state != 4) {
			_event_timer--;
		}
		
		UpdateMovieBars(); // before update state

		//send update to active state
		switch (_hud_state) {
		// State 0 lasts one tick: after one minimap update it moves to play, which also sinks the
		// movie bars and clears Level._paused.
		case 0:
			Update_MiniMap();
			ChangeState(1, true);
			break;
		case 1:
			Update_MiniMap();
			Play_Update();
			break;
		case 2:
			Update_MiniMap();
			Build_Update();
			break;
		case 3:
			Update_MiniMap();
			ChangeSquad_Update();
			break;
		case 4:
			Update_MiniMap();
			MsgBox.Update();
			break;
		case 5:
			// A movie can be skipped only when the level allows it, no skip is already under way
			// and no screen fade is counting; Draw shows the skip label under the same test.
			if (SDKCanvas.isNewKeyPressed(32) && Level._bCanSkipMovie && Level._skipMovieState == 0 && Utils._fadeCounter <= 0)
				Level.SkipMovie();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Advances only the minimap state machine and _timer, without input handling or cooldowns.
	 */
	public static void UpdateMinimapOnly(){
		Hud.Update_MiniMap();
	}
	
	/**
	 * Draws only the minimap; the details band and point panels are not drawn here.
	 */
	public static void DrawMinimapAndDetailsOnly(SDKGraphics g){
		Draw_MiniMap(g);
	}

	/**
	 * Renders the active state: each state draws its own panels and the tutorial overlay, and the
	 * right-hand soft key with string 7 is drawn last in every state.
	 */
	public static void Draw(SDKGraphics g) {
		
		//send draw to active state
		switch (_hud_state) {
		case 0:{
			Tutorial.Tutorials_Draw(g);
			break;
		}
		case 1:{
			Play_Draw(g);			
			Tutorial.Tutorials_Draw(g);
			DrawMovieBars(g);
			break;
		}
		case 2:
			Build_Draw(g);
			Tutorial.Tutorials_Draw(g);
			break;
		case 3:
			ChangeSquad_Draw(g);
			Tutorial.Tutorials_Draw(g);
			DrawSoftKeys(SDKUtils.getString(4, Utils._temp_string), true, 4, true, true, 0);  
			break;
		case 4:
			// While the movie bars are up, a message box appears without the credit, minimap and
			// point panels.
			if (!_hud_movie_bars) {
				Draw_Details(g);
				Draw_MiniMap(g);
				Draw_CommandPoints(g);
			}
			
			Tutorial.Tutorials_Draw(g);
			DrawMovieBars(g);
			MsgBox.Draw(g);
			break;
		case 5:
			Tutorial.Tutorials_Draw(g);
			DrawMovieBars(g);
			if (Level._bCanSkipMovie && Level._skipMovieState == 0 && Utils._fadeCounter <= 0)
				DrawSoftKeys(SDKUtils.getString(12, Utils._temp_string), true, 4, true, true, 0);  
			break;
		default:
			break;
		}
		// Drawn after the state's own output, so it sits on top; softkey false selects the
		// right-hand button and the " (P)" suffix.
		DrawSoftKeys(SDKUtils.getString(7, Utils._temp_string), false, 4, true, true, 0);
	}



	/**
	 * Returns at once when the state is unchanged, so entry actions run only on a real transition.
	 * The old state stays in _hud_state while the entry actions run and is replaced only at the
	 * end.
	 */
	public static void ChangeState(int new_state, boolean update_tabs_sprites) {
		if (_hud_state == new_state)
			return;

		// Leaving the build menu while a chronosphere destination is pending cancels the marked
		// units, but only while Level._chrono_state is 0.
		if (_hud_state == 2 && _hud_substate == 4 &&
			_hud_sw == 4 && Level._chrono_state == 0) // if cancels a chronosphere order before teleport
			Level.SWChrono_Cancel();

		switch (new_state) {
		case 1:
			SinkMovieBars();
			Level._paused = 0;
			break;

		// Entering the build menu saves the camera position for Build_ChangeSubState to restore.
		// The tab follows whichever of the three tab key masks was newly pressed this tick; if
		// none was, the last tab stays. Build_ChangeSubState(0) here has an effect only when the
		// old substate was not 0.
		case 2:
			_old_camera_x = Camera._nCamX;
			_old_camera_y = Camera._nCamY;
			if (SDKCanvas.isNewKeyPressed(128)){ 
				_hud_current_tab = 0;
				Build_ChangeSubState(0);
			}
			else
				if (SDKCanvas.isNewKeyPressed(16384)){ 
					_hud_current_tab = 1;
					Build_ChangeSubState(0);
				}
				else
					if (SDKCanvas.isNewKeyPressed(65536)){ 
						_hud_current_tab = 2;
						Build_ChangeSubState(0);
					}
			// Lists are rebuilt before the cursors are reset, so RefreshCursor sees the new
			// counts; each tab's cursor goes to its first item, or to -1 if the tab is empty.
			RefreshBuildMenuItems();
			for (int i = 0; i < 3; i++)
				if (update_tabs_sprites)
					RefreshCursor(i);
			// Written directly, which skips Build_ChangeSubState's leave actions for whatever
			// substate was left over.
			_hud_substate = 0;
			SinkMovieBars();
			break;

		case 3:
			SinkMovieBars();
			// Remembers the group to restore on leaving, and turns group 0 into group 1 because
			// the picker offers only groups 1 and 2.
			_hud_old_squad = Level._currentGroup;
			if (Level._currentGroup == 0) 
				Level._currentGroup = 1;
			break;

		case 4:
			// Message boxes and movies both collapse the cursor; only the movie raises the bars,
			// which UpdateMovieBars then grows by 6 pixels per tick.
			Cursor._bCursorExpanded = false;
			break;

		case 5:
			Cursor._bCursorExpanded = false;
			RiseMovieBars();
			break;
		}

		_hud_state = new_state;
	}



	static void GENERIC__() {}




	/**
	 * The long literal 0x00000000FFFFFFFF promotes the expression to long, and the compound
	 * assignment narrows it back, so all 32 bits of itemsmask apply unchanged. All three tabs are
	 * refreshed, not only the one changed.
	 */
	public static void AddAvailableBuildItems(int tab, int itemsmask) {
		_hud_build_items_available_mask[tab] |= ((itemsmask) & (0x00000000FFFFFFFF));
		RefreshBuildMenuItems();
	}

	public static void RemoveAvailableBuildItems(int tab, int itemsmask) {
		_hud_build_items_available_mask[tab] &= ~((itemsmask) & (0x00000000FFFFFFFF));
		RefreshBuildMenuItems();
	}

	/**
	 * Reads the faction's menu table; index must be below GetBuildMenuItemCount(tab).
	 */
	public static int GetBuildMenuItem(int tab, int index) {
		return _hud_build_items[tab][Level._player_faction][index];
	}

	/**
	 * Counts are stored in pairs per tab, so tab 2 for faction 0 reads index 4, which is 3.
	 */
	public static int GetBuildMenuItemCount(int tab) {
		return _hud_build_items_count[(tab << 1) + Level._player_faction];
	}

	/**
	 * Rebuilds each tab's list in menu order. An id is kept only if its mask bit is set and its
	 * prerequisite value is non-zero; it is stored as its own id when every prerequisite building
	 * exists, or as id + 50 (locked) otherwise. For tab 2 it then brings _sw_cooldown into line
	 * with the new list.
	 */
	public static void RefreshBuildMenuItems() {
		for (int tab = 0; tab < 3; tab++) {
			byte[] available_items = _hud_build_items_available[tab];
			int available_mask = _hud_build_items_available_mask[tab];

			int p = 0;
			int item_count = GetBuildMenuItemCount(tab);
			for (int i = 0; i < item_count; i++) {
				int item = GetBuildMenuItem(tab, i);
				// Items whose bit is clear in the tab's mask are left out entirely; 1 << item
				// picks the right bit only for ids below 32.
				if ((available_mask & (1 << item)) != 0) {					
					int item_prereqs = 0;
					switch (tab) {
					case 0:
						item_prereqs = Level.GetBuildingStats(Level._player_faction, item, 3);
						break;
					case 1:
						item_prereqs = Level.GetUnitStats(item, 24);
						break;
					case 2:
						item_prereqs = Level.GetSWStats(item, 1);
						break;
					}

					if (item_prereqs == 0) {
						// items without prerequisites are not listed
						continue; 
					} else {
						int prereq_mask = 0;
						boolean prereqs_satisfied = true;
						// Bit k of the prerequisite value stands for building subtype k, and each
						// set bit needs at least one type-6 entity of that subtype counted by
						// Level.GetEntityNo; the walk stops at the first missing one. prereq_mask
						// holds the bit index here, not a mask. Example: prerequisites 0b101 check
						// subtypes 0 and 2, and if no subtype 2 exists, item 4 is stored as 54.
						while (item_prereqs != 0) {
							int building = prereq_mask;

							if ((item_prereqs & 1) != 0)
								if (Level.GetEntityNo(6, building, 0) == 0) {
									prereqs_satisfied = false;
									break;
								}
							prereq_mask++;
							item_prereqs = item_prereqs >> 1;
						}
						// Locked items stay in the list with 50 added, so the menu can show them
						// dimmed while Build_Update refuses them.
						if (prereqs_satisfied)
							available_items[p++] = (byte) item;
						else
							available_items[p++] = (byte) (item + 50);
					}
				}
			}
			// sell entry
			if (tab == 0 && (available_mask & (1 << 12)) != 0) {
				// The sell entry, id 12, needs only its mask bit, skips the prerequisite test and
				// always comes last.
				available_items[p++] = 12;
			}


			_hud_nr_items_available[tab] = (byte) p;


			//	In case of the superweapon menu...
			if (tab == 2) {
				// Keeps _sw_cooldown in step with the weapon list. An id not found unlocked is set
				// to -1, and an unlocked id that was -1 starts a full cooldown of GetSWStats(id,
				// 0) * 14 ticks, so a stat of 120 starts it at 1680. An id already counting or
				// ready keeps its value, so repeated refreshes do not restart cooldowns.
				for (int i = 0; i < 6; i++) {
					int index = -1;
					for (int j = 0; j < p; j++)
						if (i == available_items[j] || i == (available_items[j] + 50))
							index = j;

					if (index == -1)
						_sw_cooldown[i] = -1;
					else if (available_items[index] >= 50)
						_sw_cooldown[i] = -1;
					else if (_sw_cooldown[i] == -1)
						_sw_cooldown[i] = Level.GetSWStats(i, 0) * 14;
				}
			}

		}
	}

	/**
	 * Resets the page to 0 and steps forward from one before the first slot. On an empty list
	 * MoveCursor returns early and the cursor stays -1, which the draw and select code read as no
	 * selection.
	 */
	public static void RefreshCursor(int tab) {
		_hud_build_cursor_pos[tab] = -1; // MoveCursor below lands on the first item
		_hud_build_page_pos[tab] =  0;
		MoveCursor(tab, 1);
	}

	/**
	 * Moves by dir with wrap-around and scrolls the page just enough to keep the cursor visible.
	 * Example with 5 items and 3 visible slots: from cursor 2 on page 0, +1 gives 3, which is not
	 * below 0 + 3, so the page becomes 1; from 4, +1 wraps to 0 and the page returns to 0. An
	 * empty tab leaves both values untouched.
	 */
	public static void MoveCursor(int tab, int dir) { 
		int new_cursor_pos = _hud_build_cursor_pos[tab] + dir;
		if (_hud_nr_items_available[tab] == 0)
			return;
		if (new_cursor_pos < 0) {
			new_cursor_pos = _hud_nr_items_available[tab] - 1;
		}
		else if (new_cursor_pos >=  _hud_nr_items_available[tab]) {
			new_cursor_pos = 0;
		}
		if (new_cursor_pos < _hud_build_page_pos[tab])
			_hud_build_page_pos[tab] = (byte) new_cursor_pos;
		else if (new_cursor_pos >= _hud_build_page_pos[tab] + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS)
			_hud_build_page_pos[tab] = (byte) (new_cursor_pos -  GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS + 1);
		_hud_build_cursor_pos[tab] = (byte) new_cursor_pos;
	}

	/**
	 * Called on each tick that direction mask 2052 or 8200 is held. The tab changes when _move_tab
	 * reaches 2 in either direction and the counter then restarts, so holding steps one tab every
	 * second tick; a reversal restarts the count in the new direction. Example: holding +1 on tab
	 * 2 gives _move_tab 1, then 2, and the tab wraps to 0. Build_Update zeroes the counter when
	 * neither mask is held.
	 */
	public static void MoveTab(int dir) { 
		int old_current_tab = _hud_current_tab;
		if (dir > 0) {
			if (_move_tab < 0) {
				_move_tab = (byte) dir;
				return;
			}
		}
		else
			if (_move_tab > 0) {
				_move_tab = (byte) dir;
				return;
			}
		_move_tab += dir;
		if (Math.abs(_move_tab) < 2)
			return;
		int new_current_tab = old_current_tab+dir;
		if (new_current_tab < 0) new_current_tab = 2;
		if (new_current_tab >= 3) new_current_tab = 0;
		_hud_current_tab = new_current_tab;
		_move_tab = 0;
	}




	static void __GENERIC() {}




	static void MINIMAP__() {}




	/**
	 * Advances _timer, then the minimap state. State 4 (off, frame retracted) goes to 0 when power
	 * exceeds consumption and Level counts a type-6 entity of subtype 8; 0 is a 4-tick power-on; 2
	 * is 20 ticks of noise ending in 1 if power still holds, or in 3 otherwise; 1 drops to 2 as
	 * soon as power fails or that count is 0; 3 is a 6-tick shutdown ending in 4.
	 */
	private static void Update_MiniMap(){
		_timer++;
		_timer %= 8;
		switch (_minimap_state) {
		case 0: // power restored, static noise
			_minimap_timer++;
			// The frame slides down 7 pixels per tick: from -28 it goes to -21, -14 and -7, then
			// snaps to 0 on the fourth tick, the same tick the state moves on.
			if (_minimap_y < -7)
				_minimap_y -= -7;
			else
				_minimap_y = 0;
			if (_minimap_timer == 4) {
				_minimap_state = 2;
				_minimap_timer = 0;
			}
			break;
		case 1: // normal display
			_minimap_y = 0;
			if (Level._player_power <= Level._player_consumption || Level.GetEntityNo(6, 8, 0) == 0) {
				_minimap_state = 2;
				_minimap_timer = 0;
			}			
			break;
		case 2:
			_minimap_y = 0;
			_minimap_timer++;
			if (_minimap_timer == 20) {
				if (Level._player_power <= Level._player_consumption || Level.GetEntityNo(6, 8, 0) <= 0) {
					_minimap_state = 3;
				}
				else {
					_minimap_state = 1;
				}
				_minimap_timer = 0;
			}
			break;
		case 3: // shutting down
			_minimap_timer ++;
			// Slides the frame up 4 pixels per tick; from 0 it reaches -24 after six ticks, and
			// state 4 then pins it at -28.
			if (_minimap_y > -32)
				_minimap_y -= 4;
			else
				_minimap_y = -28;
			if (_minimap_timer == 6) {
				_minimap_state = 4;
				_minimap_timer = 0;
			}
			break;
		case 4: // no power
			_minimap_y = -28;
			if (Level._player_power > Level._player_consumption && Level.GetEntityNo(6, 8, 0) > 0) {
				_minimap_state = 0;
				_minimap_timer = 0;
			}
			break;

		}
	}

	/**
	 * Draws the frame at _minimap_y, then the content for the current state: power-on frames in 0,
	 * noise in 2, shutdown frames in 3, nothing in 4, and in 1 the entity dots and the camera
	 * rectangle.
	 */
	private static void Draw_MiniMap(SDKGraphics g){
		Sprites._sprites[11].DrawFrame(0, 0, _minimap_y, 0);

		int color1 = 0, color2 = 0;
		// Entities of allegiance 0 use color1 and those of allegiance 1 use color2, so faction 0
		// sees its own side in red and the other in blue, and faction 1 the reverse.
		if (Level._player_faction == 0) {
			color1 = 0x00ff0000;
			color2 = 0x000000ff;
		}
		else {
			color1 = 0x000000ff;
			color2 = 0x00ff0000;
		}

		if (_minimap_state == 0) {
			g.setColor(0x00400000);
			// _minimap_timer 0 to 3 picks a growing shape: a small diamond centred at (42, 31),
			// then three larger rectangles.
			switch (_minimap_timer) {
			case 0:
				{
					int cx = 42;
					int cy = 31;
					g.drawLine(cx - 2, cy, cx, cy - 2);
					g.drawLine(cx - 1, cy, cx, cy - 1);
					g.drawLine(cx - 2, cy, cx, cy + 2);
					g.drawLine(cx - 1, cy, cx, cy + 1);
					g.drawLine(cx + 2, cy, cx, cy - 2);
					g.drawLine(cx + 1, cy, cx, cy - 1);
					g.drawLine(cx + 2, cy, cx, cy + 2);
					g.drawLine(cx + 1, cy, cx, cy + 1);
					g.drawLine(cx, cy, cx, cy);
				}
				break;			
			case 1:
				g.drawRect(30, 22, 19, 13);
				break;
			case 2:
				g.drawRect(22, 17, 39, 27);
				break;
			case 3:
				g.drawRect(12, 10, 57, 39);
				break;
			}
		}
		else if (_minimap_state == 3) {
			g.setColor(0x00dfdfdf);
			// Shutdown frames close inwards: line pairs at 9-10 and 45-46, then at 21-22 and
			// 33-34, then one line at 31, then a shorter line with the centre diamond. Case 3 has
			// no break, so it falls into the diamond drawing that cases 4 and 5 also use.
			switch (_minimap_timer) {
			case 0:
				g.drawLine(3, 10, 3 + 78, 10);
				g.drawLine(3, 9, 3 + 78, 9);
				g.drawLine(3, 46, 3 + 78, 46);
				g.drawLine(3, 45, 3 + 78, 45);
				break;	
			case 1:
				g.drawLine(3, 22, 3 + 78, 22);
				g.drawLine(3, 21, 3 + 78, 21);
				g.drawLine(3, 34, 3 + 78, 34);
				g.drawLine(3, 33, 3 + 78, 33);
				break;	
			case 2:
				g.drawLine(3, 31, 3 + 78, 31);
				break;	

			case 3:
				g.drawLine(22, 31, 22 + 39, 31);
			case 4:
			case 5:
				{
					int cx = 42;
					int cy = 31;
					g.drawLine(cx - 2, cy, cx, cy - 2);
					g.drawLine(cx - 1, cy, cx, cy - 1);
					g.drawLine(cx - 2, cy, cx, cy + 2);
					g.drawLine(cx - 1, cy, cx, cy + 1);
					g.drawLine(cx + 2, cy, cx, cy - 2);
					g.drawLine(cx + 1, cy, cx, cy - 1);
					g.drawLine(cx + 2, cy, cx, cy + 2);
					g.drawLine(cx + 1, cy, cx, cy + 1);
					g.drawLine(cx, cy, cx, cy);
				}
				break;					

			}

		}
		else if (_minimap_state == 2) {
			// The loop bound calls Utils.random(20) again on each test, so the number of noisy
			// rows changes while the loop runs; each row is a few adjacent scan lines around a
			// random y.
			for (int i = 0; i < Utils.random(20); i++) {
				int y = Utils.random(6, 59);
				for (int j = 0; j < Utils.random(1, 4); j++) {
					DrawWhiteLine(g, y + j - 2);
				}
			}
		}
		else if (_minimap_state == 4) {
			// do nothing
		}
		else {
			// Slots 0 to 63 of Level._entities hold units and slots 64 to 159 hold buildings. Only
			// slots with usage 1, life above 0 and flag 0x10 clear are drawn, and other sides'
			// entities appear only when fog is off or the entity is marked visible under fog.
			for (int i = 0; i < 64; i++) {
				if (Level._entities_usage[i] != 1)
					continue;
				Unit unit = (Unit) Level._entities[i];
				if (unit._life > 0 && (unit._flags & 0x10) == 0){
					if (!GameImpl._useFog 
							|| unit._allegiance == 0
							|| unit._FOW_visible) {
						// World positions scale into a 78 by 55 area at (3, 4); on a map 1024
						// wide, x 512 maps to 3 + 512 * 78 / 1024 = 42.
						int draw_x = 3 + unit._pos_x * 78 / Map._map_w;
						int draw_y = 4 + unit._pos_y * 55 / Map._map_h;

						if (unit._allegiance == 0) {
							if (unit._bSelected)
								g.setColor(0x00ffffff);
							else
								g.setColor(color1);


							// A beacon counts down once per drawn minimap frame, not per tick, and
							// spins the ring phase by 2 or 3, mod 24. Once the entity is inside
							// the camera view it is marked noticed and the rings stop, while the
							// dot keeps blinking white in the first half of each _timer cycle.
							if (unit._beacon_time >= 0) {
								unit._beacon_time--;
								unit._cycle += 2 + (_timer & 1);
								unit._cycle %= 24;

								if (unit._pos_x > Camera._nCamX
										&& unit._pos_x < Camera._nCamX + GameImpl.SV_W
										&& unit._pos_y > Camera._nCamY
										&& unit._pos_y < Camera._nCamY + GameImpl.SV_H){
									unit._noticed = true;
								}
								if (!unit._noticed) {
									g.setColor(color1);
									int diff = unit._cycle;
									int count = 2;
									// Four nested rings, each side drawn as a stack of parallel
									// lines; the half size grows by the phase with each ring, and
									// the thickness is count * phase / 24 lines. Example with
									// phase 12: half sizes 6, 12, 18 and 24, with thicknesses of
									// 1, 2, 3 and 4 lines.
									for (int j = 0; j < 4; j++) {
										int half = diff / 2;
										for (int d = 0; d < (count * (unit._cycle) / 24); d++) {
											g.drawLine(draw_x - half / 2, draw_y - half + d, draw_x + half / 2, draw_y - half + d);
											g.drawLine(draw_x - half / 2, draw_y + half + d, draw_x + half / 2, draw_y + half + d);
											g.drawLine(draw_x - half + d, draw_y - half / 2, draw_x - half + d, draw_y + half / 2);
											g.drawLine(draw_x + half + d, draw_y - half / 2, draw_x + half + d, draw_y + half / 2);
										}
										diff += unit._cycle;
										count += 2;
									}
								}

								if (_timer < 4) {
									g.setColor(0x00ffffff);
								}
								else {
									g.setColor(color1);
								}
							}

							// The decrement above takes a beacon from 0 to -1 on its last frame,
							// and this resets the phase and the noticed flag so the next beacon
							// starts fresh.
							if (unit._beacon_time == -1) {
								unit._cycle = 0;
								unit._noticed = false;
							}
						}
						else if (unit._allegiance == 1) {
							g.setColor(color2);
						}
						else {
							g.setColor(0x00a0a0a0);
						}
						// Units are drawn as 2 by 2 dots and buildings as 3 by 3.
						g.fillRect(draw_x, draw_y, 2, 2);
					}
				}
			}
			for (int i = 64; i < 160; i++) {
				if (Level._entities_usage[i] != 1)
					continue;
				Building building = (Building) Level._entities[i];
				if (building._life > 0 && (building._flags & 0x10) == 0){
					if (!GameImpl._useFog 
							|| building._allegiance == 0
							|| building._FOW_visible) {
						int draw_x = 3 + building._pos_x * 78 / Map._map_w;
						int draw_y = 4 + building._pos_y * 55 / Map._map_h;

						if (building._allegiance == 0) {
							g.setColor(color1);
							
							if (building._beacon_time >= 0) {
								building._beacon_time--;
								// Buildings advance their phase by 1 only on odd _timer values,
								// slower than units, and their rings are single lines.
								building._cycle += _timer % 2;
								building._cycle %= 24;
								
								if (building._pos_x > Camera._nCamX
										&& building._pos_x < Camera._nCamX + GameImpl.SV_W
										&& building._pos_y > Camera._nCamY
										&& building._pos_y < Camera._nCamY + GameImpl.SV_H){

									building._noticed = true;
								}

								if (!building._noticed) {
									int diff = building._cycle;
									for (int j = 0; j < 4; j++) {
										int half = diff / 2;
										g.drawLine(draw_x - half / 2, draw_y - half, draw_x + half / 2, draw_y - half);
										g.drawLine(draw_x - half / 2, draw_y + half, draw_x + half / 2, draw_y + half);
										g.drawLine(draw_x - half, draw_y - half / 2, draw_x - half, draw_y + half / 2);
										g.drawLine(draw_x + half, draw_y - half / 2, draw_x + half, draw_y + half / 2);
										diff += building._cycle;
									}
								}
								if (_timer < 4) {
									g.setColor(0x00ffffff);
								}
								else {
									g.setColor(color1);
								}
							}

							if (building._beacon_time == -1) {
								building._cycle = 0;
								building._noticed = false;
							}
						}
						else if (building._allegiance == 1) {
							g.setColor(color2);
						}
						else {
							g.setColor(0x00a0a0a0);
						}

						g.fillRect(draw_x, draw_y , 3, 3);
					}
				}
			}

			// draw camera frame
			g.setColor(0x0000ff00);
			// The view rectangle uses the same scale; for example, a view 240 wide on a map 1024
			// wide gives 240 * 78 / 1024 - 1 = 17.
			int _minimap_square_width = (GameImpl.SV_W * 78 / Map._map_w) -1;
			int _minimap_square_height = (GameImpl.SV_H  * 55 / Map._map_h) + 0;
			g.drawRect(3 + Camera._nCamX * 78 / Map._map_w, 4 + Camera._nCamY * 55 / Map._map_h, _minimap_square_width, _minimap_square_height);
		}
	}


	/**
	 * Draws one noise row from x 3 to 81 as alternating segments; XOR with 0xffffff swaps the two
	 * greys 0xdfdfdf and 0x202020. The first segment has length Utils.random(max_length) and each
	 * later one Utils.random(min_length, max_length). No setColor follows the last toggle, so the
	 * closing line keeps the final segment's colour and ends exactly at x 81.
	 */
	private static void DrawWhiteLine(SDKGraphics g, int y) {
		int min_length = 2;
		int max_length = 6;
		int b = 0;
		int len = Utils.random(max_length);
		int a = 3;
		int color = 0;
		if (Utils.random(2) == 1)
			color = 0x00dfdfdf;
		else 
			color = 0x00202020;
		g.setColor(color);
		g.drawLine(a, y, a + len, y);
		a = a + len;
		color = color ^ 0x00ffffff;
		while (a < 81) {
			b = Utils.random(min_length, max_length);
			g.setColor(color);
			g.drawLine(a, y, a + b, y);
			a = a + b;
			color = color ^ 0x00ffffff;
		}
		g.drawLine(a-b, y, a-b + (81 - (a-b)) , y);

	}


	static void __MINIMAP() {}




	/**
	 * Fills the top band with frame 1 tiles 78 wide from x 117, mirrored on every other tile; a
	 * screen 320 wide gives (320 - 138) / 78 + 1 = 3 tiles, at 117, 195 and 273. It then draws the
	 * credits, the event timer in seconds while it runs, the wave label in tower-defense mode, and
	 * the power bar.
	 */
	private static void Draw_Details(SDKGraphics g){

		XSprite sprite = Sprites._sprites[11];

		//draw details band
		int count=(GameImpl.SCR_W - 60 - 78 )/78 + 1;
		int offset = 117;
		int trans = 1;
		for (int i = 1; i <= count; i++) {
			sprite.DrawFrame(1, offset, 0, trans);
			if (trans == 0)
				trans = 1;
			else 
				trans = 0;
			offset += 78;
		}

		sprite.DrawFrame(96, (GameImpl.SCR_W >> 1) - 28, 0, 0);

		//draw credits
		SDKUtils.setFont(GameImpl.fonts[4]);
		Utils.DrawNumber(Level._player_money, (GameImpl.SCR_W >> 1) - 5 + 0, 1, 0);
		
		if (_event_timer > 0)
			Utils.DrawNumber(_event_timer/14, (GameImpl.SCR_W >> 1) - 28, 28, 0);
		
		if (Level._b_tower_defense) {
			SDKUtils.getString(76, GameImpl._string);
			// The result of concat is stored back in GameImpl._string, and the label is reloaded
			// from string 76 before each concat.
			GameImpl._string = GameImpl._string.concat(_wave_no);
			SDKUtils.drawString(GameImpl._string, 90, 35, 0);
		}
		
		Draw_Power(g);
	}

	/**
	 * Builds a bar of up to 20 five-pixel cells from x SCR_W / 2 - 10 using log-scaled values. a =
	 * Ln(consumption) >> 6 marks consumption and b = a + ((Ln(power) - Ln(consumption)) >> 3)
	 * marks power, since the subtraction binds before the shift; while
	 * Level._buildings_off_times[0][1] is positive the power log is taken as 0. Cells below a use
	 * frame 28, the cell at a gets frames 30 and 27, and later cells get frame 30.
	 */
	private static void Draw_Power(SDKGraphics g){
		//draw colored bar
		if (!_show_power_lines)
			return;
		int consumption = Level._player_consumption;
		XSprite sprite = Sprites._sprites[11];
		int ln_consumption = (int) Utils.Ln(consumption);
		int ln_power = (int) Utils.Ln(Level._player_power);	
		if (Level._buildings_off_times[0][1] > 0)
			ln_power = 0;

		int displ = 0;
		int a = ln_consumption >> 6;
		int b = a + (ln_power - ln_consumption >> 3);
		if (a > 20)
			a = 20;
		if (b > 20)
			b = 20;
		int max = b;
		if (max < a)
			max = a;
		int offset = (GameImpl.SCR_W >> 1 ) - 10 + displ;
		int offset2 = offset;
		int yoffset = 22;
		boolean draw_arrow = true;
		int arrow_offset = offset;
		for (int i = 0; i < max; i++) {
			if (i < a) {
				sprite.DrawFrame(28, offset, yoffset, 0);
				if (Level._player_consumption >= Level._player_power)
					arrow_offset = offset;
			}
			else 
				if (i == a) {
					sprite.DrawFrame(30, offset, yoffset, 0);
					sprite.DrawFrame(27, offset, yoffset, 0);
				}
				else {
					sprite.DrawFrame(30, offset, yoffset, 0);
				}
			if (i >= b && draw_arrow) {
				draw_arrow = false;
				offset2 = offset;
			}
			offset+=5;
		}
		if (draw_arrow)
			offset2 = offset - 5;
		// When consumption is at or above power, the marker is redrawn on the last consumption
		// cell; otherwise it goes on the first cell at or past b, or on the last drawn cell if b
		// was never reached.
		if (Level._player_consumption >= Level._player_power) {
			sprite.DrawFrame(28, arrow_offset, yoffset, 0);
		}
		else{
			sprite.DrawFrame(30, offset2, yoffset, 0);
			if (a == max)
				sprite.DrawFrame(27, offset2, yoffset, 0);
		}
	}

	/**
	 * Draws the right-hand panel with command points and build points as current/max. A full count
	 * flashes by switching to font 5 whenever GameImpl._frameCounter is a multiple of 3 and back
	 * to font 4 afterwards, which assumes font 4 was current before.
	 */
	private static void Draw_CommandPoints(SDKGraphics g){
		XSprite sprite = Sprites._sprites[11];
		sprite.DrawFrame(2, GameImpl.SCR_W, 0, 0);
		sprite.DrawFrame(80, GameImpl.SCR_W - 44, 5, 0);
		sprite.DrawFrame(81, GameImpl.SCR_W - 44, 21, 0);

		//draw command points
		if (Level._player_command_points >= Level._player_max_command_points && GameImpl._frameCounter % 3 == 0)
			SDKUtils.setFont(GameImpl.fonts[5]);
		Utils.DrawSeparatedNumbers(Level._player_command_points, Level._player_max_command_points, "/", GameImpl.SCR_W - 32, 3, 0, 0);
		if (Level._player_command_points >= Level._player_max_command_points && GameImpl._frameCounter % 3 == 0)
			SDKUtils.setFont(GameImpl.fonts[4]);

		//draw build points 
		if (Level._player_build_points >= Level._player_max_build_points && GameImpl._frameCounter % 3 == 0)
			SDKUtils.setFont(GameImpl.fonts[5]);
		Utils.DrawSeparatedNumbers(Level._player_build_points, Level._player_max_build_points, "/", GameImpl.SCR_W - 32, 19, 0, 0);
		if (Level._player_build_points >= Level._player_max_build_points && GameImpl._frameCounter % 3 == 0)
			SDKUtils.setFont(GameImpl.fonts[4]);
	}



	static void BUILD__() {}




	/**
	 * Tab keys come first. The key of another tab switches to that tab and resets the substate to
	 * 0, while the current tab's key closes the menu and returns the camera to state 0; in both
	 * cases nothing else is handled that tick.
	 */
	public static void Build_Update() {

		if (SDKCanvas.isNewKeyPressed(128 | 16384 | 65536)) {

			if (SDKCanvas.isNewKeyPressed(128)){ 
				if (_hud_current_tab != 0) {
					_hud_current_tab = 0;
					Build_ChangeSubState(0);
				}
				else{
					Camera.SetState(0);
					ChangeState(1, true);
				}
			}
			else
				if (SDKCanvas.isNewKeyPressed(16384)){

					if (_hud_current_tab != 1) {
						_hud_current_tab = 1;
						Build_ChangeSubState(0);
					}
					else{
						Camera.SetState(0);
						ChangeState(1, true);
					}
				}
				else
					if (SDKCanvas.isNewKeyPressed(65536)){ 

						if (_hud_current_tab != 2) {
							_hud_current_tab = 2;
							Build_ChangeSubState(0);
						}
						else{
							Camera.SetState(0);
							ChangeState(1, true);
						}}
			return;
		}
		else {
			// Tab scrolling and closing with key mask 32 work only in substates 0 and 1; the other
			// substates use key mask 32 to cancel their own step. Holding neither direction mask
			// resets the MoveTab counter.
			if (_hud_substate != 5  && _hud_substate != 2 && 
					_hud_substate != 3 && _hud_substate != 4) {

				if (SDKCanvas.isKeyPressed(2052)) {
					MoveTab(-1);
					Build_ChangeSubState(0);
				}
				else
					if (SDKCanvas.isKeyPressed(8200)) {
						MoveTab(1);
						Build_ChangeSubState(0);
					}
					else 
						_move_tab = 0;
				if (SDKCanvas.isNewKeyReleased(32)) {
					Camera.SetState(0);
					ChangeState(1, true);
					return;
				}
			}
		}

		byte [] build_items_available = _hud_build_items_available[_hud_current_tab];

		switch (_hud_substate) {
		case 0: // item selection
			// The cursor moves on key release, not on press, and each move calls
			// SDKCanvas.disableInput(1).
			if (SDKCanvas.isNewKeyReleased(513)) {
				SDKCanvas.disableInput(1);
				MoveCursor(_hud_current_tab, -1);
			}
			else
				if (SDKCanvas.isNewKeyReleased(32770)) {
					SDKCanvas.disableInput(1);
					MoveCursor(_hud_current_tab, 1);
				}
				else
					if (SDKCanvas.isNewKeyReleased(4112)) {
						SDKCanvas.disableInput(1);
						// Confirming does nothing on an empty tab (cursor -1) or on a locked entry
						// (50 or more).
						if (_hud_build_cursor_pos[_hud_current_tab] != -1)
							if  (build_items_available[_hud_build_cursor_pos[_hud_current_tab]] < 50){
								if (_hud_current_tab == 0) {
									// Buildings need spare build points, except the sell entry,
									// and enough money; a building that passes enters placement
									// with its id in _hud_building. If a check fails, the menu
									// stays in substate 0 with no message.
									if 
									((Level._player_build_points != Level._player_max_build_points) 
											||
											build_items_available[_hud_build_cursor_pos[_hud_current_tab]] == 12
											)
									{
										if ( build_items_available[_hud_build_cursor_pos[_hud_current_tab]] == 12) {
											// change state to sell building
											Build_ChangeSubState(5);
										}
										else {
											
											byte item = _hud_build_items_available[_hud_current_tab][_hud_build_cursor_pos[_hud_current_tab]];
											if (Level.GetBuildingStats(Level._player_faction, item, 15) <= 
												Level._player_money)
												{
												_hud_building = item;
												Build_ChangeSubState(2);
												}
										}
									}
								}
								else
									if (_hud_current_tab == 1) {
										// Units need spare command points and power; the price is
										// checked when Build_ChangeSubState enters substate 1,
										// which refuses by returning early.
										if (Level._player_command_points != Level._player_max_command_points)
											//build unit
											if (Level.HasPower(0))
												Build_ChangeSubState(1);				
									}
									else
										if (_hud_current_tab == 2) {
											// A weapon can be chosen only when its cooldown is
											// exactly 0. Play_Draw_SuperWeapon_Cooldown lifts a 0
											// back to 10 each time it draws it, but it is not
											// called in substate 0, so while powered the count
											// settles at 0 within 10 ticks.
											if (_sw_cooldown[build_items_available[_hud_build_cursor_pos[_hud_current_tab]]] == 0) { // if ready
												if (Level.HasPower(0)) {
													_hud_sw = _hud_build_items_available[_hud_current_tab][_hud_build_cursor_pos[_hud_current_tab]];
													Build_ChangeSubState(3);
												}
											}
										}
							}
					}
			break;

		case 1: // squad selection for a new unit
			_hud_timer --;
			if (_hud_timer == 0) {
				int leader = Level.Group_GetLeader(_hud_current_squad);
				if (leader != -1)
					Camera.DoFollowEntity(leader);
			}
			// Tutorial override: an active entry (column 0 is 1) of kind 5 whose column 6 matches
			// the highlighted item forces the squad in column 8 when that value is positive. It is
			// reapplied after every key, so the keys cannot move away from it.
			int forced_squad = -1;
			for (int i = 0; i < 8; i++) {
				if (Tutorial._tutorials[i][0] == 1) {
					if (Tutorial._tutorials[i][1] == 5) {
						int tutorial_force_squad = Tutorial._tutorials[i][8];
						int tutorial_force_squad_object = Tutorial._tutorials[i][6];
						if (tutorial_force_squad_object == _hud_build_items_available[_hud_current_tab][_hud_build_cursor_pos[_hud_current_tab]]
								&& tutorial_force_squad > 0)
							forced_squad = tutorial_force_squad;
					}
				}
			}
			if (forced_squad >= 0) {
				_hud_current_squad = forced_squad; // force it here
			}
			// Key mask 513 lowers the squad and 32770 raises it, clamped to 1 and 2, and both
			// restart the 14-tick delay before the camera follows that squad's leader.
			if (SDKCanvas.isNewKeyReleased(513)) {
				if (_hud_current_squad > 1)
					_hud_current_squad --;
				_hud_timer = 14;
				if (forced_squad >= 0)  
					_hud_current_squad = forced_squad; // force it here
			}
			else
				if (SDKCanvas.isNewKeyReleased(32770)) {
					if (_hud_current_squad < 2)
						_hud_current_squad ++;
					if (forced_squad >= 0)  
						_hud_current_squad = forced_squad; // force it here
					_hud_timer = 14;
				}
				else
					if (SDKCanvas.isNewKeyReleased(4112)) {
						if (forced_squad >= 0)  
							_hud_current_squad = forced_squad; // force it here
						Build_Unit();		
						Build_ChangeSubState(0);
						SDKCanvas.disableInput(1);
					}
			break;

		case 2: // placing a building
			// Refinery only: looks for a mineral field within 64 of the cursor and snaps to the
			// field position one pixel lower, keeping the snap only if that spot passes the
			// placement check.
			if (_hud_building == 2){
				Entity field = Level.FindClosestMineralField(Cursor._nCursorPosX, Cursor._nCursorPosY, 64 /* max distance for refinery to field*/);
				if (field!= null) {
					_refinery_snap = true;
					_snap_x = field._pos_x;
					_snap_y = field._pos_y + 1;
					if (!Build_IsValidBuildingPosition(_snap_x,_snap_y))
						_refinery_snap = false;					
				}
				else
					_refinery_snap = false;
			}
			// Cancelling returns to item selection, and Build_ChangeSubState then puts the camera
			// back in state 0.
			if (SDKCanvas.isNewKeyReleased(32)) {
				Build_ChangeSubState(0);
				return;}
			// A failed placement keeps placement mode open so the player can move and retry.
			if (SDKCanvas.isNewKeyReleased(4112)) {
				if (Build_Building())
					Build_ChangeSubState(0);
				SDKCanvas.disableInput(1);
			}

			Cursor.UpdateCursorMovement();
			break;

		case 3: // superweapon targeting
			if (SDKCanvas.isNewKeyReleased(32)) {
				Build_ChangeSubState(0);
				return;}
			// A cursor action of 2 blocks firing and keeps targeting open. Every weapon except the
			// chronosphere fires at the cursor and returns to play; the chronosphere marks units
			// and waits in substate 4 for a destination.
			if (SDKCanvas.isNewKeyReleased(4112)) {
				// fire SW
				if (Cursor.GetCursorAction() == 2)
					break;
				boolean exit = false;
				switch (_hud_sw) {
				case 0: // nuke
					Level.DropNuke(0, Cursor._nCursorPosX , Cursor._nCursorPosY);
					break;
				case 1: // kirov
					Level.DropKirov(0, Cursor._nCursorPosX , Cursor._nCursorPosY);
					break;
				case 2: // iron curtain
					Level.DropIronCurtain(0, Cursor._nCursorPosX , Cursor._nCursorPosY);
					break;
				case 3: //air
					Level.DropHarrier(0, Cursor._nCursorPosX , Cursor._nCursorPosY);
					break;
				case 4: // chrono
					Level.SWChrono_MarkUnits(Cursor._nCursorPosX, Cursor._nCursorPosY);
					exit = true;
					Build_ChangeSubState(4);
					break;
				case 5: // storm
					Level.DropStorm(0, Cursor._nCursorPosX , Cursor._nCursorPosY);					
					break;

				}
				SDKCanvas.disableInput(2);
				if (!exit)
					ChangeState(1, true);
			}

			Cursor.UpdateCursorMovement();
			break;

		case 4: // chronosphere destination
			if (SDKCanvas.isNewKeyReleased(32)) {
				Build_ChangeSubState(0);
				switch (_hud_sw) {
				case 4: // chrono 
					Level.SWChrono_Cancel();
					break;
				}
				return;}
			// Teleports the marked units unless the cursor action is 2. Play resumes in both
			// cases, and ChangeState cancels the order if Level._chrono_state is 0 at that point.
			if (SDKCanvas.isNewKeyReleased(4112)) {
				switch (_hud_sw) {
				case 4: // chrono
					if (Cursor.GetCursorAction() == 2)
						break;
					Level.SWChrono_TeleportUnits(Cursor._nCursorPosX, Cursor._nCursorPosY);
					Encyclopedia.SetBeam();
					break;
				}
				ChangeState(1, true);
			}

			Cursor.UpdateCursorMovement();
			break;
			
		case 5: // sell mode
			if (SDKCanvas.isNewKeyReleased(32)) {
				Build_ChangeSubState(0);
				return;}
			// Sells the entity under the cursor if it is a type-6 entity of allegiance 0 with a
			// subtype other than 0. The mode stays open, so several buildings can be sold in a
			// row.
			if (SDKCanvas.isNewKeyReleased(4112)) {				
				Entity entity = Level.GetEntitySafe(Cursor._targetPointer);
				if (entity != null)
					if (entity._type == 6){
						Building building = (Building) entity;
						if (building._subtype != 0 && building._allegiance == 0)
							building.SellBuilding();				
					}
			}

			Cursor.UpdateCursorMovement();
			Cursor.UpdateCursorTargetPointer();
			break;
		}
	}

	/**
	 * Does nothing when the substate is unchanged. It first undoes the old substate (camera state
	 * 0 after placement, scroll back to the saved camera after squad choice, cancel of a pending
	 * chronosphere destination), then prepares the new one. Entering 1 can still refuse after that
	 * undo step, which leaves _hud_substate as it was.
	 */
	public static void Build_ChangeSubState(int new_substate) {

		if (_hud_substate == new_substate)
			return;

		//reinits
		if (_hud_substate == 2) 
			Camera.SetState(0);
		else
			if (_hud_substate == 1) {
				Camera.DoScroll(_old_camera_x , _old_camera_y);
			}
			else
				if (_hud_substate == 4 && _hud_sw == 4){
					Level.SWChrono_Cancel();
				}
		switch (new_substate) {
		case 0:	
			RefreshBuildMenuItems();
			break;
		case 1:

			// The unit price is checked against money here rather than in Build_Update.
			int price = Level.GetUnitStats(_hud_build_items_available[_hud_current_tab][_hud_build_cursor_pos[_hud_current_tab]], 10);
			if (price > Level._player_money)
				return;
			_hud_timer = 14;
			break;			

		case 2:
			// Placement starts with the cursor at the centre of the view and the camera in state
			// 2.
			Cursor._nCursorPosX = (Camera._nCamX +  (GameImpl.SV_W >> 1));
			Cursor._nCursorPosY = (Camera._nCamY +  (GameImpl.SV_H >> 1));
			Camera.SetState(2);
			int offset = 0;
			// Faction 1 footprints come 10 ids after faction 0's, so building 3 for faction 1
			// reads collision map 13 and its four header values.
			if (Level._player_faction == 1)
				offset = 10;
			_hud_building_cmap = Level.GetCMap(offset + _hud_building);
			_hud_building_offx = Level.GetCMapHeaderData(offset + _hud_building, 0);
			_hud_building_offy = Level.GetCMapHeaderData(offset + _hud_building, 1);
			_hud_building_tw = Level.GetCMapHeaderData(offset + _hud_building, 2);
			_hud_building_th = Level.GetCMapHeaderData(offset + _hud_building, 3);


			break;
		}
		_hud_substate = new_substate;
	}

	public static void Build_Draw(SDKGraphics g) {

		XSprite sprite = Sprites._sprites[11];


		switch (_hud_substate) {
		case 0:
			sprite.DrawFrame(3, GameImpl.SCR_W, 0, 0);
			Build_Draw_Tabs(g, _hud_current_tab , true);
			Build_Draw_Slots(g, _hud_current_tab, true);
			Build_Draw_Slots_Tooltip(g, _hud_current_tab);
			break;
		case 1:
			sprite.DrawFrame(3, GameImpl.SCR_W, 0, 0);
			Build_Draw_Tabs(g, _hud_current_tab , true);
			Build_Draw_Slots(g, _hud_current_tab , false);
			Build_Draw_SquadSel(g);
			break;
		case 2:
			Build_Draw_CreepOverlay(g);
			Build_Draw_Overlay(g);
			Build_Draw_Range(g, _hud_building, Cursor._nCursorPosX - Camera._nCamX + GameImpl.SV_X,
					Cursor._nCursorPosY - Camera._nCamY + GameImpl.SV_Y);
			Play_Draw_SuperWeapon_Cooldown(g);
			// Cleared after drawing; Build_Update sets it again each tick for a refinery, so no
			// other building inherits an old snap.
			_refinery_snap = false;
			break;
		case 3:
			Build_Draw_SW_TargetSelection(g, 3);
			Play_Draw_SuperWeapon_Cooldown(g);
			break;
		case 4:
			Build_Draw_SW_TargetSelection(g, 4);
			break;
		case 5:
			Build_Draw_SW_TargetSelection(g, 5);
			break;

		}
		// The credit, minimap and point panels and the left soft key are drawn after every
		// substate.
		Draw_Details(g);
		Draw_MiniMap(g);
		Draw_CommandPoints(g);
		DrawSoftKeys(SDKUtils.getString(4, Utils._temp_string), true, 4, true, _blink_RSK, 0);
	}

	/**
	 * Only building ids 5 and 6 show a range ring, using building stat 10, doubled in
	 * tower-defense mode. With correction = range * 3 / 4, the diameter is correction / 2 +
	 * correction * 2 and the offset correction * 5 / 4; range 80 gives correction 60, offset 75
	 * and diameter 150, a circle of radius 75 centred on the cursor. The parameter hides the field
	 * of the same name.
	 */
	public static void Build_Draw_Range(SDKGraphics g, int _hud_building, int cursor_x, int cursor_y) {
		if (_hud_building == 6 || _hud_building == 5) {
			int range = Level.GetBuildingStats(Level._player_faction, _hud_building, 10);
				if (Level._b_tower_defense)
					range <<= 1;
				int correction = (range * 3) >> 2;
				g.setColor(0x0000ff00);
				g.drawArc(cursor_x - (correction + (correction>>2)), cursor_y - (correction+ (correction>>2)), (correction >> 1) + (correction << 1), (correction >> 1) + (correction << 1), 0, 360);
		}
	}


	/**
	 * Draws the tab strip frame 8, then overlays frame 9 + tab for the selected tab.
	 */
	private static void Build_Draw_Tabs(SDKGraphics g, int current_tab, boolean tabs_enabled) {
		XSprite sprite = Sprites._sprites[11];

		//toggle tabs
		sprite.DrawFrame(8, GameImpl.HUD_BUILD_POSX, 53, 0);
		sprite.DrawFrame(9 + current_tab, GameImpl.HUD_BUILD_POSX, 53, 0);
	}


	/**
	 * Draws the visible window of the tab's list from y 100 in steps of 39: unselected slots at
	 * HUD_BUILD_SLOT_OFF_POSX, then the selected one at HUD_BUILD_SLOT_ON_POSX. Icons come from
	 * the faction's icon sprite at item id plus a tab offset of 16, 1 or 26. The sell entry uses
	 * frame 54 of sprite 13, and locked entries draw the base icon with a 38-pixel square of
	 * 0xC0000000 over it.
	 */
	private static void Build_Draw_Slots(SDKGraphics g, int  tab, boolean draw_mark){
		XSprite sprite = Sprites._sprites[11];
		XSprite menu_icons = null, grey_red_building_icons = null, grey_yellow_building_icons = null;
		menu_icons = Sprites._sprites[13];
		if (Level._player_faction == 0)
			grey_red_building_icons = Sprites._sprites[29];
		else
			grey_red_building_icons = Sprites._sprites[30];
		
		byte current_pos = _hud_build_cursor_pos[tab];
		byte current_page = _hud_build_page_pos[tab];
		byte [] items = _hud_build_items_available[tab];			
		byte nr_items_available = _hud_nr_items_available[tab];

		int posy = 100;
		int frame_offset = 0;

		if (tab == 0) 
			frame_offset = 16;
		else 
			if (tab == 1) 
				frame_offset = 1;
			else 
				if (tab == 2)
					frame_offset = 26;

		for (int a = current_page; a < current_page + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS; a++) {

			if (a < nr_items_available && a != current_pos) {
				if (items[a] == 12 && tab == 0) {
					menu_icons.DrawFrame(54, GameImpl.HUD_BUILD_SLOT_OFF_POSX, posy, 0);
				}
				else
					if (items[a] >= 50){
						grey_red_building_icons.DrawFrame(items[a] - 50 + frame_offset, GameImpl.HUD_BUILD_SLOT_OFF_POSX, posy, 0);
						Utils.FillRect(g, 0xC0000000, GameImpl.HUD_BUILD_SLOT_OFF_POSX - 19, posy - 19, 38, 38);

					}
					else {
						grey_red_building_icons.DrawFrame(items[a] + frame_offset, GameImpl.HUD_BUILD_SLOT_OFF_POSX, posy, 0);
					}
			}
			posy += 39;
		}
		
		if (current_pos != -1) {
			// Example: cursor 4 on page 2 is the third visible slot, at y 100 + 39 * 2 = 178.
			posy = 100 + (39 * (current_pos - current_page));

			if (items[current_pos] == 12 && tab == 0) {
				menu_icons.DrawFrame(54, GameImpl.HUD_BUILD_SLOT_ON_POSX, posy, 0);
			}
			else
				if (items[current_pos] >= 50){
					grey_red_building_icons.DrawFrame(items[current_pos] - 50 + frame_offset, GameImpl.HUD_BUILD_SLOT_ON_POSX, posy, 0);
					Utils.FillRect(g, 0xc0000000, GameImpl.HUD_BUILD_SLOT_ON_POSX - 19, posy - 19, 38, 38);

				}
				else {
					grey_red_building_icons.DrawFrame(items[current_pos] + frame_offset, GameImpl.HUD_BUILD_SLOT_ON_POSX, posy, 0);
				}
		}	

		// Frames 13 and 14 above and below the slot column; they are left out while the squad
		// picker is shown.
		if (draw_mark) {
			//draw triangle cursor
			sprite.DrawFrame(13, GameImpl.HUD_BUILD_ARROWS_POSX, 79, 0);
			sprite.DrawFrame(14, GameImpl.HUD_BUILD_ARROWS_POSX, GameImpl.HUD_BUILD_SLOT_BOTTOM_ARROW_POSY, 0);
		}

	}


	/**
	 * Draws the tooltip beside the selected slot: a name, a cost line and, for units, a
	 * description. Strings are cached by string id in _tooltip_old_name. The background is a left
	 * cap, string_wrap middle pieces 16 pixels wide and a right cap, sized from the widest text,
	 * with the text centred on it.
	 */
	private static void Build_Draw_Slots_Tooltip(SDKGraphics g, int  tab){
		XSprite sprite = Sprites._sprites[11];

		byte current_pos = _hud_build_cursor_pos[tab];
		byte current_page = _hud_build_page_pos[tab];
		byte [] items = _hud_build_items_available[tab];			

		int detailed_info_id = 0;
		
		if (current_pos != -1) {
			
			int posy = 100 + (39 * (current_pos - current_page));					
			
			int tooltip_name = 0;
			// item_id strips the +50 lock offset, so stats and strings use the real id.
			int price = 0, item_id = (items[current_pos] < 50) ? items[current_pos] :  items[current_pos] - 50;
			// Description string ids for units; ids not listed leave 0.
			if (tab == 1) {
				switch (item_id) {
				case 0:
				case 7:
				case 10:
				case 12:
					detailed_info_id = 96;
					break;
				case 2:
				case 9:
					detailed_info_id = 97;
					break;
				case 13:
					detailed_info_id = 100;
					break;
				case 14:
					detailed_info_id = 99;
					break;
				case 1:
					detailed_info_id = 102;
					break;
				case 3:
					detailed_info_id = 101;
					break;
				case 4:
					detailed_info_id = 108;
					break;
				case 11:
				case 8:
					detailed_info_id = 98;
					break;
				}
			}
			
			// Locked entry: the cost line becomes string 73 followed by the name of a missing
			// prerequisite building, drawn in font 5.
			if (items[current_pos] >= 50) {
				int building_prereqs = 0, p = 0;

				switch (tab) {
				case 0:
					tooltip_name = 40 + Level._player_faction * 10;
					building_prereqs = Level.GetBuildingStats(Level._player_faction, item_id, 3);
					break;
				case 1:
					tooltip_name = 25;
					building_prereqs = Level.GetUnitStats(item_id, 24);
					break;
				case 2:
					tooltip_name = 63;
					building_prereqs = Level.GetSWStats(item_id, 1);
					break;
				}
				
				if (_tooltip_old_name != (tooltip_name + item_id)) {
					SDKUtils.getString(tooltip_name + item_id, _tooltip_name_string);
					_tooltip_old_name = (tooltip_name + item_id);
				}
				
				_tooltip_cost_string = SDKUtils.getString(73, _tooltip_cost_string);

				// name of the missing prerequisite building
				while (building_prereqs != 0) {
					int building = p;
					
					if ((building_prereqs & 1) != 0) {
						int entity_no = Level.GetEntityNo(6, building, 0);
						if (entity_no == 0) {
							GameImpl._string = SDKUtils.getString(40 + Level._player_faction * 10 + building, GameImpl._string);
						}
					}
					p++;
					building_prereqs = building_prereqs >> 1;
				}				
				SDKUtils.setFont(GameImpl.fonts[5]);
				_tooltip_cost_string = _tooltip_cost_string.concat(GameImpl._string);
				
				SDKUtils.getString(detailed_info_id, _tooltip_descr_string);							
				
			}
			else {								
								
				// if the item is a superweapon, special treatment must be given
				if (tab == 2) {
					int max_width = GameImpl.HUD_BUILD_POSX - 30 - 13;
					int tooltip_size = 0;
					
					int y_offset = -1;
					int string_wrap = 0;
					int items_height = 0;
					
					// get sw name
					tooltip_name = 63;
					
					if (_tooltip_old_name != (tooltip_name + item_id)) {
						SDKUtils.getString(tooltip_name + item_id, _tooltip_name_string);
						_tooltip_old_name = (tooltip_name + item_id);
					}
					
										
					// red while the cooldown is running
					if (_sw_cooldown[item_id] / 14 != 0)
						SDKUtils.setFont(GameImpl.fonts[5]);
					else
						SDKUtils.setFont(GameImpl.fonts[4]);
				
					// 41 pixels of text width fit within the caps, and each further 16 pixels
					// needs one more middle piece; a name 80 wide gives (80 - 41) / 16 + 1 = 3
					// pieces and items_height 51 + 48 = 99.
					tooltip_size = SDKUtils.getStringSize(_tooltip_name_string) + 10 - 25 - 26;
					if (tooltip_size < 0) tooltip_size = 0;
					string_wrap = (tooltip_size / 16) + 1;
					items_height = 51 + (string_wrap * 16);
					
					// get tooltip coordinates
					int tooltip_x = GameImpl.HUD_BUILD_POSX - 30 - items_height;
					int tooltip_name_posy = posy - (SDKUtils.getLineSize() / 2);
					
					// upper corner
					int item_x = tooltip_x + 25;
					sprite.DrawFrame(57, item_x, posy, 0);
					
					item_x += 8;
					// middle bar
					for (int i = 0; i < string_wrap; i++) {
						sprite.DrawFrame(58, item_x, posy, 0);
						item_x += 16;
					}
					
					// bottom corner					
					item_x -= 8;
					sprite.DrawFrame(59, item_x, posy, 0);
					
					// sw name
					if (SDKUtils.getStringSize(_tooltip_name_string) >= max_width) {
						SDKUtils.wrapString(_tooltip_name_string, Menu._outro_lines, max_width, (short) 124);
						SDKUtils.drawWrappedString(_tooltip_name_string, Menu._outro_lines, 1, Menu._outro_lines[0], tooltip_x + items_height / 2 + 0, tooltip_name_posy - (SDKUtils.getLineSize() / 2), 1);
					}
					else {
						SDKUtils.drawString(_tooltip_name_string, tooltip_x + items_height / 2 + 0, tooltip_name_posy, 1);
					}
					
					// reset font
					SDKUtils.setFont(GameImpl.fonts[4]);
					return;
				}
				
				// building costs
				if (tab == 0) {
					// The sell entry has no price. Its string id tooltip_name + item_id comes to
					// 75, and price -1 drops the cost line and centres the name.
					if (items[current_pos] == 12) {
						tooltip_name = 75 - item_id;
						price = -1;
					}
					else {
						tooltip_name = 40 + Level._player_faction * 10;
						price =  Level.GetBuildingStats(Level._player_faction, item_id, 15);
					}
				}
			
			
				// unit building costs
				else
					if (tab == 1) {
						tooltip_name = 25;
						price =  Level.GetUnitStats(item_id, 10);
					}
			
			
				// The name, cost and description strings are reloaded only when the string id
				// changes; otherwise the text cached on an earlier frame is drawn.
				if (_tooltip_old_name != (tooltip_name + item_id)) {
					SDKUtils.getString(tooltip_name + item_id, _tooltip_name_string);
					SDKUtils.getString(74, _tooltip_cost_string);
					_tooltip_cost_string = Utils.ConcatNumber(_tooltip_cost_string, price, 0);						
					_tooltip_old_name = (tooltip_name + item_id);
					if (tab == 1)
						SDKUtils.getString(detailed_info_id, _tooltip_descr_string);
				}
			
				// default color
				if ((price <= Level._player_money) && (Level.HasPower(0) || tab == 0))
					SDKUtils.setFont(GameImpl.fonts[4]);
				else
					SDKUtils.setFont(GameImpl.fonts[5]);
			}
			
			int tooltip_name_size = SDKUtils.getStringSize(_tooltip_name_string);
			int tooltip_cost_size = SDKUtils.getStringSize(_tooltip_cost_string);
			int tooltip_descr_size = SDKUtils.getStringSize(_tooltip_descr_string);
			// The width is the widest of name and cost, plus the description for units, capped at
			// HUD_BUILD_POSX - 55.
			int tooltip_width = tooltip_name_size > tooltip_cost_size ? tooltip_name_size : tooltip_cost_size;
			
			if (tab == 1)
				tooltip_width = tooltip_width > tooltip_descr_size ? tooltip_width : tooltip_descr_size;
			
			if (tooltip_width > (GameImpl.HUD_BUILD_POSX - 30 - 25))
				tooltip_width = GameImpl.HUD_BUILD_POSX - 30 - 25;
			
			int tooltip_size = tooltip_width + 10 - 25 - 26;
			if (tooltip_size < 0) tooltip_size = 0;
			
			int string_wrap = (tooltip_size / 16) + 1;
			int items_height = 51 + (string_wrap * 16);
			
			int tooltip_x = GameImpl.HUD_BUILD_POSX - 30 - items_height;
			int tooltip_name_posy = 0;
			
			// A single line (no price) is centred on the slot by raising it half a line; with a
			// cost line, the name starts a full line up.
			if (price < 0)
				tooltip_name_posy = posy - (SDKUtils.getLineSize() / 2);
			else
				tooltip_name_posy = posy - SDKUtils.getLineSize();
			
			int chosen_frame = 57;
			int chosen_margin_frame = 58;
			int chosen_end_frame = 59;
			
			int max_width = GameImpl.HUD_BUILD_POSX - 30 - 13;
			
			// Frames 97 to 99 are chosen when any text is wider than max_width, and frames 100 to
			// 102 when at least two are.
			if (tooltip_name_size > max_width
				|| tooltip_cost_size > max_width
				|| tooltip_descr_size > max_width) {
				chosen_frame = 97;
				chosen_margin_frame = 98;
				chosen_end_frame = 99;
				
				if ((tooltip_name_size > max_width && tooltip_cost_size > max_width)
					|| (tooltip_name_size > max_width && tooltip_descr_size > max_width)
					|| (tooltip_cost_size > max_width && tooltip_descr_size > max_width)) {
					
					chosen_frame = 100;
					chosen_margin_frame = 101;
					chosen_end_frame = 102;
				}
					
			}
			
			// draw background
			// upper corner
			int item_x = tooltip_x + 25;
			sprite.DrawFrame(chosen_frame, item_x, posy, 0);
			
			// middle bar
			item_x += 8;
			
			for (int i = 0; i < string_wrap; i++) {
				sprite.DrawFrame(chosen_margin_frame, item_x, posy, 0);
				item_x += 16;
			}
			
			// bottom corner
			item_x -= 8;
			sprite.DrawFrame(chosen_end_frame, item_x, posy, 0);
			
			// draw text
			int line_offset = 1;
			int line_height = SDKUtils.getLineSize() - 0;
			
			// if unit
			if (tab == 1) {
				tooltip_name_posy -= (line_height >> 1);
				line_offset = 2;
			}
			
			// if two of the texts take 2 lines
			if ((tooltip_name_size > max_width && tooltip_cost_size > max_width)
				|| (tooltip_name_size > max_width && tooltip_descr_size > max_width)
				|| (tooltip_cost_size > max_width && tooltip_descr_size > max_width))
				tooltip_name_posy -= line_height;
			
			// if name takes 2 lines
			if (tooltip_name_size > max_width) {
				// item name
				SDKUtils.wrapString(_tooltip_name_string, Menu._outro_lines, max_width, (short) 124);
				
				if (tab != 1)
					tooltip_name_posy -= (line_height >> 1);
				
				SDKUtils.drawWrappedString(_tooltip_name_string, Menu._outro_lines, 1, Menu._outro_lines[0], tooltip_x + items_height / 2 + 0, tooltip_name_posy, 1);
				tooltip_name_posy += line_height;
			}
			else {
				// item name				
				SDKUtils.drawString(_tooltip_name_string, tooltip_x + items_height / 2 + 0, tooltip_name_posy, 1);
			}
			
			// building costs
			if (price >= 0){
				// if credits takes 2 lines
				if (tooltip_cost_size > max_width) {
					// credits wrap
					SDKUtils.wrapString(_tooltip_cost_string, Menu._outro_lines, max_width, (short) 124);
					
					// A wrapped description needs an extra line, so the cost moves down one line
					// for its drawing and the base is then restored for the description.
					if (tooltip_descr_size > max_width)
						tooltip_name_posy += line_height;
					
					SDKUtils.drawWrappedString(_tooltip_cost_string, Menu._outro_lines, 1, Menu._outro_lines[0], tooltip_x + items_height / 2 + 0, tooltip_name_posy + line_offset * line_height, 1);
					
					if (tooltip_descr_size > max_width)
						tooltip_name_posy -= line_height;
				}
				else {
					if (tooltip_descr_size > max_width)
						tooltip_name_posy += line_height;
					
					SDKUtils.drawString(_tooltip_cost_string, tooltip_x + items_height / 2 + 0, tooltip_name_posy + line_offset * line_height, 1);
					
					if (tooltip_descr_size > max_width)
						tooltip_name_posy -= line_height;
				}
				
				// if unit
				if (tab == 1) {
					if (tooltip_descr_size > max_width) {
						// The description sits one line below the name.
						SDKUtils.wrapString(_tooltip_descr_string, Menu._outro_lines, max_width, (short) 124);
						SDKUtils.drawWrappedString(_tooltip_descr_string, Menu._outro_lines, 1, Menu._outro_lines[0], tooltip_x + items_height / 2 + 0, tooltip_name_posy + line_height, 1);
					}
					else
						SDKUtils.drawString(_tooltip_descr_string, tooltip_x + items_height / 2 + 0, tooltip_name_posy + line_height, 1);
				}
				
				// reset font
				SDKUtils.setFont(GameImpl.fonts[4]);
			}
		}		
	}

	/**
	 * Places the squad picker level with the selected slot, using the same 100 + 39 * (cursor -
	 * page) formula as the slots.
	 */
	private static void Build_Draw_SquadSel(SDKGraphics g) {
		int init_y = 100 + (39 * (_hud_build_cursor_pos[_hud_current_tab] - _hud_build_page_pos[_hud_current_tab]));
		Draw_SquadSel(GameImpl.HUD_BUILD_SQUADS_POSX, init_y, _hud_current_squad, g);
	}

	/**
	 * Draws squads 1 and 2 as rows 16 apart, starting 8 above init_y. Other squads use frame 18 +
	 * 2 * squad under a 26 by 12 fill of 0x99000000, and the current one uses frame 18 + 2 * squad
	 * + 1. Example with squad 2 current and init_y 100: squad 1 at y 92 with the fill, frame 23 at
	 * y 108, arrows at 80 and 120.
	 */
	private static void Draw_SquadSel(int offset, int init_y, int current_squad, SDKGraphics g){
		XSprite sprite = Sprites._sprites[11];
		//Draw squad selection
		int start_y = init_y - 16 + 8;
		int posy = start_y;
		for (int i = 1; i < 3; i++) {
			if (i != current_squad) {
				sprite.DrawFrame(18 + i * 2, offset, posy, 0);
				Utils.FillRect(g, 0x99000000, offset - 13, posy - 6, 26, 12);
			}
			posy += 16;
		}
		sprite.DrawFrame(18 + current_squad * 2 + 1, offset, start_y + (current_squad - 1) * 16, 0);
		// arrows above and below the squad list
		sprite.DrawFrame(13, offset, start_y - 12, 0);
		sprite.DrawFrame(14, offset, posy - 16 + 12, 0);
	}

	/**
	 * Outlines placement ground over the whole collision map. Each inner tile whose value (low 7
	 * bits) is 1, or 6 for a refinery, gets a line on each side whose neighbour is neither that
	 * value nor 12, plus one tile rectangle. Outer rows and columns are skipped so that neighbour
	 * reads stay inside Map._coll_map. For a refinery the tile also needs flag 8 in the second
	 * byte of its map cell, which spans 4 by 4 tiles; with 32 cells per row, tile (9, 5) reads
	 * byte ((1 * 32 + 2) << 1) + 1 = 69.
	 */
	private static void Build_Draw_CreepOverlay(SDKGraphics g){
		byte cmap_requested = 1;
		g.setColor(0x0000ff00);
		if (_hud_building == 2) 
			cmap_requested = 6;

		for (int i = 1; i < Map._coll_map_th - 1; i++) {
			for (int j = 1; j < Map._coll_map_tw - 1; j++) {
				int tile_x = j;
				int tile_y = i;
				int hash_index = ((tile_y / 4 * Map._map_tw + tile_x / 4) << 1) + 1;

				if ((Map._coll_map[tile_y * Map._coll_map_tw + tile_x] & 127) == cmap_requested && ((Map._map[hash_index] & 8) != 0 || _hud_building != 2)) {						

					boolean draw_square = true;
					
					//check collision map
					int other_value = Map._coll_map[tile_y * Map._coll_map_tw + tile_x - 1] & 127;
					if (other_value != cmap_requested && other_value != 12) {
						g.drawLine(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 
								tile_x * 8 - Camera._nCamX + GameImpl.SV_X, (tile_y + 1) * 8 - Camera._nCamY + GameImpl.SV_Y);
						if (draw_square) {
							g.setColor(0x0000cc00);
							g.drawRect(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 8, 8);
							draw_square = false;
						}
					}

					other_value = Map._coll_map[tile_y * Map._coll_map_tw + tile_x + 1] & 127;
					if (other_value != cmap_requested && other_value != 12) {
						g.drawLine((tile_x + 1) * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 
								(tile_x + 1) * 8 - Camera._nCamX + GameImpl.SV_X, (tile_y + 1) * 8 - Camera._nCamY + GameImpl.SV_Y);
						if (draw_square) {
							g.setColor(0x0000cc00);
							g.drawRect(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 8, 8);
							draw_square = false;
						}
					}

					other_value = Map._coll_map[(tile_y - 1) * Map._coll_map_tw + tile_x] & 127;
					if (other_value != cmap_requested && other_value != 12) {
						g.drawLine(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 
								(tile_x + 1) * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y);
						if (draw_square) {
							g.setColor(0x0000cc00);
							g.drawRect(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 8, 8);
							draw_square = false;
						}
					}

					other_value = Map._coll_map[(tile_y + 1) * Map._coll_map_tw + tile_x] & 127;
					if (other_value != cmap_requested && other_value != 12) {
						g.drawLine(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, (tile_y + 1) * 8 - Camera._nCamY + GameImpl.SV_Y, 
								(tile_x + 1) * 8 - Camera._nCamX + GameImpl.SV_X, (tile_y + 1) * 8 - Camera._nCamY + GameImpl.SV_Y);
						if (draw_square) {
							g.setColor(0x0000cc00);
							g.drawRect(tile_x * 8 - Camera._nCamX + GameImpl.SV_X, tile_y * 8 - Camera._nCamY + GameImpl.SV_Y, 8, 8);
							draw_square = false;
						}
					}
				}					
			}
		}
	}

	/**
	 * Snaps the cursor, or the refinery snap spot, to the 8-pixel grid the same way as the
	 * placement check. It then fills a 3 by 3 block of tiles around each footprint cell above 4,
	 * in green for a valid spot and red otherwise. Example: cursor (100, 60) with offsets (-12,
	 * -20) gives tile (11, 5) and a footprint origin at world pixel (88, 40).
	 */
	private static void Build_Draw_Overlay(SDKGraphics g) {
		int cursor_x = Cursor._nCursorPosX, cursor_y = Cursor._nCursorPosY;
		if (_refinery_snap) {
			cursor_x = _snap_x;
			cursor_y = _snap_y;
		}

		int tile_x = (cursor_x + _hud_building_offx) / 8;
		int tile_y = (cursor_y + _hud_building_offy) / 8; 
		int draw_x = tile_x * 8;
		int draw_y = tile_y * 8;
		
		int i = 0, j = 0, p = 0;
		
		int color = 0x0000ff00;
		if (!Build_IsValidBuildingPosition(cursor_x, cursor_y))
			color = 0x00ff0000;
		g.setColor(color);
		
		for (i = 0; i < _hud_building_th; i++) {
				int x = draw_x;
			for (j = 0; j < _hud_building_tw; j++) {
				int table_pos = _hud_building_cmap[p++];
				if (table_pos > 4) {					
					for (int a = x - 8; a <= x + 8; a += 8) 	
						for (int b = draw_y - 8; b <= draw_y + 8; b += 8) 
							g.fillRect(a - Camera._nCamX + GameImpl.SV_X, b - Camera._nCamY + GameImpl.SV_Y, 8, 8);					
				}
				x += 8;
			}
			draw_y += 8;
		}
	}

	/**
	 * Draws the cursor, then in substate 3 a preview of the chosen weapon's area; nothing more is
	 * drawn when the cursor action is 2, and substates 4 and 5 show only the cursor. Nuke and
	 * storm use stat 4 * 3 / 4 as radius, the multiply binding before the shift, with the storm
	 * ellipse 1.5 radii high; iron curtain uses stat 4 unscaled, air a fixed 60, and chronosphere
	 * stat 3 in white.
	 */
	private static void Build_Draw_SW_TargetSelection(SDKGraphics g, int sw_substate) {

		Cursor.DrawCursor(g);

		if (Cursor.GetCursorAction() == 2)
			return;

		if (sw_substate == 3)
			switch (_hud_sw) {
			
			case 0: // nuke
				{
					g.setColor(0x00ff0000);
					int distance = Level.GetSWStats(0, 4) * 3 >> 2;
					g.drawArc(Cursor._nCursorPosX + GameImpl.SV_X - Camera._nCamX - distance, Cursor._nCursorPosY + GameImpl.SV_Y - Camera._nCamY - distance, distance << 1, distance << 1, 0, 360);
				}
				break;

			case 1: // kirov
				{
					// The kirov origin is a map corner: integer division by half the map size
					// gives 0 or 1 for positions inside the map, times the full size, so the left
					// half picks x 0 and the right half x map_w, and likewise for y.
					int beg_x = (Cursor._nCursorPosX / (Map._map_w >> 1)) * Map._map_w;
					int beg_y = (Cursor._nCursorPosY / (Map._map_h >> 1)) * Map._map_h;

					int angle = Utils.GetOrientation2(Cursor._nCursorPosX - beg_x, Cursor._nCursorPosY - beg_y, 0);
					int trans = 0;
					int frame = -1;
					XSprite aux_sprite = Sprites._sprites[13];

					// Orientations 0, 4, 8 and 12 move one step to a neighbour picked by which
					// side of the origin the cursor is on; for example, 4 becomes 3 when the
					// cursor's y is greater than the origin's and 5 otherwise.
					switch (angle) {
					case 0 + 0:
						if (Cursor._nCursorPosX > beg_x) {
							angle = 8 + 7;
						}
						else {
							angle = 1;
						}
						break;

					case 0 + 4:
						if (Cursor._nCursorPosY > beg_y) {
							angle = 2 + 1; 
						}
						else {
							angle = 1 + 4;
						}
						break;

					case 8 + 0:
						if (Cursor._nCursorPosX < beg_x) {
							angle = 8 - 1;
						}
						else {
							angle = 8 + 1; 
						}
						break;
						
					case 8 + 4:
						if (Cursor._nCursorPosY > beg_y) {
							angle = 8 + 2 + 3;
						}
						else {
							angle = 8 - 1 + 4;
						}
						break;
					}

					// Orientations above 8 reuse the mirrored animation: 13 becomes 3 with trans
					// 1, and adding 22 gives the animation index, so that example plays animation
					// 25.
					if (angle > 8)
						{angle = 16 - angle; trans = 1;}

					angle += 22;

					// Frames are stepped by hand: a new animation starts at frame 0; otherwise the
					// frame time counts down once per draw, and the frame advances and wraps at
					// the animation length.
					if (_crt_anim != angle) {
						_crt_anim = angle;
						_crt_aframe = 0;
						_crt_aframe_time = aux_sprite.GetAnimFrameTime(_crt_anim, _crt_aframe);
					}
					else
						_crt_aframe_time--;

					if (_crt_aframe_time <= 0) {
						_crt_aframe++;
						if (_crt_aframe >= aux_sprite.GetAnimLength(_crt_anim))
							_crt_aframe = 0;
						_crt_aframe_time = aux_sprite.GetAnimFrameTime(_crt_anim, _crt_aframe);
					}


					aux_sprite.DrawAnimFrame(_crt_anim, _crt_aframe, Cursor._nCursorPosX - Camera._nCamX + GameImpl.SV_X, Cursor._nCursorPosY - Camera._nCamY + GameImpl.SV_Y, trans);
				}
				break;

			case 2: // iron curtain
				{
					int distance = Level.GetSWStats(2, 4);
					g.setColor(0x00ff0000);
					g.drawArc(Cursor._nCursorPosX + GameImpl.SV_X - Camera._nCamX - distance, Cursor._nCursorPosY + GameImpl.SV_Y - Camera._nCamY - distance, distance << 1, distance << 1, 0, 360);
				}
				break;

			case 3: // air
				g.setColor(0x00ff0000);
				g.drawArc(Cursor._nCursorPosX + GameImpl.SV_X - Camera._nCamX - 60, Cursor._nCursorPosY + GameImpl.SV_Y - Camera._nCamY - 60, 120, 120, 0, 360);
				break;

			case 4: // chrono
				{
					int distance = Level.GetSWStats(4, 3);
					g.setColor(0x00ffffff);
					g.drawArc(Cursor._nCursorPosX + GameImpl.SV_X - Camera._nCamX - distance, Cursor._nCursorPosY + GameImpl.SV_Y - Camera._nCamY - distance, distance << 1, distance << 1, 0, 360);
				}
				break;

			case 5: // storm
				{
					g.setColor(0x00ff0000);
					int distance = Level.GetSWStats(5, 4) * 3 >> 2;
					g.drawArc(Cursor._nCursorPosX + GameImpl.SV_X - Camera._nCamX - distance, Cursor._nCursorPosY + GameImpl.SV_Y - Camera._nCamY - distance, distance << 1, distance * 3 / 2, 0, 360);
				}
				break;

			}
	}

	/**
	 * Builds the highlighted unit only if money covers its stat-10 price, command points are below
	 * the maximum, Level finds a spawn building for it and that building's off timer is not
	 * positive; otherwise it returns without a message. The spawn itself is done by
	 * Building.SpawnNewUnit.
	 */
	private static void Build_Unit() {
		byte unit = (byte) _hud_build_items_available[_hud_current_tab][_hud_build_cursor_pos[_hud_current_tab]];

		if (Level.GetUnitStats(unit, 10) > Level._player_money)
			return;
		if (Level._player_command_points >= Level._player_max_command_points) 
			return;

		Building factory = Level.FindSpawnBuilding(unit, 0);
		if (factory == null)
			return;
		if (Level._buildings_off_times[factory._allegiance][factory._subtype] > 0) // factory is switched off
			return;
		factory.SpawnNewUnit(unit);
	}


	/**
	 * Snaps the position to the footprint's top-left tile, then checks each footprint cell marked
	 * 12. A refinery needs each such tile to have collision value 6 and flag 8 in its map cell.
	 * Any other building needs each marked cell and its eight neighbours to have value 1, so a 2
	 * by 2 block of marked cells tests a 4 by 4 area. Cells with other values are not checked.
	 */
	private static boolean Build_IsValidBuildingPosition(int cursor_x, int cursor_y){

		int tile_x = (cursor_x + _hud_building_offx) / 8;
		int tile_y = (cursor_y + _hud_building_offy) / 8; 
		cursor_x = tile_x * 8;
		cursor_y = tile_y * 8;
		
		int i = 0, j = 0, p = 0;
		if (_hud_building == 2) {	
			// refinery must stand on mineral tiles
			byte mineral_requested = 6;
			for (i = 0; i < _hud_building_th; i++) {
					int x = cursor_x;
					
				for (j = 0; j < _hud_building_tw; j++) {
					//get table position
					int table_pos = (_hud_building_cmap[p++] & 255);
					if (table_pos == 12) {

						//check coll map
						int value = Map.GetCollisionAtTile(tile_x + j, tile_y + i);
						if (value != mineral_requested)	
							return false;
						else 
							if ((Map._map[(((tile_y + i)  / 4)* Map._map_tw + (tile_x + j) / 4) << 1 | 1] & 8) == 0 && _hud_building == 2) 
								return false;
					}
					
					x += 8;
				}
				cursor_y += 8;
			}
		}
		else {	
			// every footprint tile and its neighbours must be buildable
			byte any_yellow = 1;
			for (i = 0; i < _hud_building_th; i++) {
					int x = cursor_x;
					
				for (j = 0; j < _hud_building_tw; j++) {
					//get table position
					int table_pos = (_hud_building_cmap[p++] & 255);
					if (table_pos == 12) {
						//check coll map
						int value = Map.GetCollisionAtTile(tile_x + j - 1, tile_y + i - 1);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j, tile_y + i - 1);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j, tile_y + i );
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j - 1, tile_y + i);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j + 1, tile_y + i);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j, tile_y + i + 1);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j + 1, tile_y + i + 1);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j - 1, tile_y + i + 1);
						if (value != any_yellow) 
							return false;
						value = Map.GetCollisionAtTile(tile_x + j + 1, tile_y + i - 1);
						if (value != any_yellow) 
							return false;
					}
					x += 8;
				}
				cursor_y += 8;
			}
		}
		return true;		
	}

	/**
	 * Places _hud_building at the cursor or the snap spot after checking price, build points, the
	 * off timer at Level._buildings_off_times[0][0] and the footprint. A refinery moves to the
	 * nearest field within 64, one pixel below it, and fails when there is none. The cost and one
	 * statistics count go to the side the new building belongs to. It returns true whenever those
	 * checks pass, including when SpawnBuilding returns null.
	 */
	private static boolean Build_Building() {
		if (Level.GetBuildingStats(Level._player_faction, _hud_building, 15)  > Level._player_money)
			return false;
		if (Level._player_build_points >= Level._player_max_build_points)
			return false;
		if (Level._buildings_off_times[0][0] > 0)
			return false;

		int cursor_x = Cursor._nCursorPosX, cursor_y = Cursor._nCursorPosY;
		if (_refinery_snap) {
			cursor_x = _snap_x;
			cursor_y = _snap_y;
		}
		if (!Build_IsValidBuildingPosition(cursor_x, cursor_y))
			return false;
		
		if (_hud_building == 2){
			Entity field = Level.FindClosestMineralField(cursor_x, cursor_y, 64 /* max distance for refinery to field*/);
			if (field != null) {
				cursor_x = field._pos_x;
				cursor_y = field._pos_y + 1;
			}
			else
				return false;			
		}
		
		Building building = Level.SpawnBuilding(_hud_building, cursor_x, cursor_y, 0, Level._player_faction);
		
		if (building != null)
			if (building._allegiance == 0) {
				Level._player_money -= Level.GetBuildingStats(building._faction, _hud_building, 15);
				Level._statistics[0]++;
			}
			else if (building._allegiance == 1) {
				Level._ai_money -= Level.GetBuildingStats(building._faction, _hud_building, 15);
				Level._statistics[1]++;
			}
		

		return true;
	}


	static void __BUILD() {}




	static void PLAY__() {}




	/**
	 * Handles key mask 32 for groups: a tap cycles between groups 1 and 2, a second press within 6
	 * released ticks centres the camera on the current group's leader, and holding for more than
	 * 16 ticks with units selected opens squad change. The cursor then updates, and a tab key
	 * opens the build menu.
	 */
	public static void Play_Update() {

		if (SDKCanvas.isNewKeyPressed(32)) {
			_changeDownFrames = 0;
			// On a double tap the view is centred on the leader and clamped to the map; with a map
			// 1024 wide and a view 240 wide, a leader at x 1000 gives 880, clamped to 784. Setting
			// _changeDoubleFrames to 6 stops a third quick press from counting as another double
			// tap.
			if (_changeDoubleFrames < 6) {
				int leader = Level.Group_GetLeader(Level._currentGroup);
				if (leader != -1){
					Unit unit = (Unit) Level.GetEntitySafe(Level.Group_GetLeader(Level._currentGroup));
					if (unit != null){// make sure leader exists before accessing
						int pos_x = unit._pos_x - (GameImpl.SV_W >> 1);
						int pos_y = unit._pos_y - (GameImpl.SV_H >> 1);
						if (pos_x < 0)
							pos_x = 0;
						if (pos_x > Map._map_w - GameImpl.SV_W)
							pos_x = Map._map_w  - GameImpl.SV_W;
						if (pos_y < 0)
							pos_y = 0;
						if (pos_y > Map._map_h - GameImpl.SV_H)
							pos_y = Map._map_h - GameImpl.SV_H;
						Camera.DoScroll(pos_x, pos_y);
					}
				}
				_bchangeDoubleTap = true;
				_changeDoubleFrames = 6;
			}
			else
				_changeDoubleFrames = 0;
		}

		if (SDKCanvas.isKeyPressed(32)) {
			if (!_bchangeDoubleTap) {
				_changeDownFrames++;
				// The 17th held tick opens squad change, and the counter reset keeps it from
				// reopening at once.
				if (_changeDownFrames > 16) {
					if (Cursor._bUnitsSelected && !_disable_change_squad) {
						_changeDownFrames = 0;
						ChangeState(3, true);
					}
				}
			}
		}
		else {
			_changeDoubleFrames ++; 
			if (_changeDoubleFrames > 6) 
				_changeDoubleFrames = 6;
		}

		if (SDKCanvas.isNewKeyReleased(32)) {
			// A plain tap cycles through groups 1 and 2, skipping any whose leader is -1, and
			// selects the result; the release after a double tap only clears the flags.
			if (!_bchangeDoubleTap)
				if (_changeDownFrames > 0){
					if (CanChangeGroup()) {
						do {
							Level._currentGroup++;
							if (Level._currentGroup >= 3)
								Level._currentGroup = 1;
						} while (Level.Group_GetLeader(Level._currentGroup) == -1);
						Cursor.SelectCurrentGroup();
					}
				}
			_bchangeDoubleTap = false;
			_changeDownFrames = 0;
		}

		Cursor.UpdateCursor();

		// The build menu opens only if some tab, checked starting with units, has an entry above
		// 0; locked entries count, but an entry of 0 does not.
		if (SDKCanvas.isNewKeyPressed(128 | 16384 | 65536)) {

			boolean has_items = false;

			byte items_available[] = _hud_build_items_available[1];
			byte nr_items_available = _hud_nr_items_available[1];

			for (int i = 0; i < nr_items_available; i++)
				if (items_available[i] > 0) {
					has_items = true;
					break;
				}

			if (!has_items) {
				items_available = _hud_build_items_available[0];
				nr_items_available = _hud_nr_items_available[0];
				for (int i = 0; i < nr_items_available; i++)
					if (items_available[i] > 0) {
						has_items = true;
						break;
					}
			}

			if (!has_items) {
				items_available = _hud_build_items_available[2];
				nr_items_available = _hud_nr_items_available[2];
				for (int i = 0; i < nr_items_available; i++)
					if (items_available[i] > 0) {
						has_items = true;
						break;
					}
			}

			if (has_items)
				ChangeState(2, true);
			return;
		}
	}

	/**
	 * The cursor is drawn before the panels, so the panels cover it where they overlap. The group
	 * soft key appears only when another group has a leader, and frame 60 below the view shows
	 * when the unit tab has an entry above 0 and no tutorial is running.
	 */
	public static void Play_Draw(SDKGraphics g) {

		XSprite sprite = Sprites._sprites[11];
		//draw cursor over everything
		Cursor.DrawCursor(g);


		//draw details
		Draw_Details(g);
		//draw minimap
		Draw_MiniMap(g);
		//draw command points
		Draw_CommandPoints(g);
		
		SDKUtils.setFont(GameImpl.fonts[4]);
		
		if (CanChangeGroup())
			DrawSoftKeys(SDKUtils.getString(9, GameImpl._string), true, 4, true, _blink_RSK, 0);
		
		byte items_available[] = _hud_build_items_available[1];
		byte nr_items_available = _hud_nr_items_available[1];

		boolean has_items = false;
		for (int i = 0; i < nr_items_available; i++)
			if (items_available[i] > 0) {
				has_items = true;
				break;
			}

		if (has_items){
			if (!_bTutorialOn) // if tutorial cursors are not active
				sprite.DrawFrame(60, GameImpl.SV_X + (GameImpl.SV_W >> 1) - (4), GameImpl.SV_Y + GameImpl.SV_H, 0, 32);
		}

		Play_Draw_SuperWeapon_Cooldown(g);
	}

	/**
	 * Clamps the cursor's screen position to x 32 to SV_W - 32 and y 96 to SV_H - 64, then draws
	 * the picker there with the current group highlighted.
	 */
	private static void Play_Draw_SquadSel(SDKGraphics g){
		int cursor_x = GameImpl.SV_X + Cursor._nCursorPosX - Camera._nCamX;
		int cursor_y = GameImpl.SV_Y + Cursor._nCursorPosY - Camera._nCamY;
		if (cursor_x < 32)
			cursor_x = 32;
		if (cursor_x > GameImpl.SV_W - 32)
			cursor_x = GameImpl.SV_W - 32;
		if (cursor_y < 96)
			cursor_y = 96;
		if (cursor_y > GameImpl.SV_H - 64)
			cursor_y = GameImpl.SV_H - 64;
		Draw_SquadSel(cursor_x, cursor_y, Level._currentGroup, g);
	}


	// cooldowns
	public static int _sw_cooldown[];
	/**
	 * Weapon id chosen in the build menu, 0 to 5 as in the targeting switch; read again in
	 * substate 4 and by ChangeState.
	 */
	public static int _hud_sw;

	public static int _player_iron_curtain_timer = 0;
	/**
	 * For each unlocked weapon in tab 2 order, draws icon frame 32 + id from x 243 in 29-pixel
	 * steps, with the remaining time below as minutes and seconds at 14 ticks a second, so 1680
	 * ticks shows 2 minutes and 0 seconds. _sw_cooldown holds the ticks left per weapon id, or -1
	 * when the weapon is not available. A ready weapon (0) is lifted to 10 each time it is drawn,
	 * so it counts down again and blinks; above 70 the font stays at 4, and below that it
	 * alternates every 5 ticks.
	 */
	private static void Play_Draw_SuperWeapon_Cooldown(SDKGraphics g) {
		XSprite sprite = null;

		if (Level._player_faction == 0)
			sprite = Sprites._sprites[29];
		else
			sprite = Sprites._sprites[30];

		// sw cooldown timers, blinking near the end
		int cooldown_x = 243;
		int cooldown_y = 50;
				
		byte current_pos = 0;
		byte items_available[] = _hud_build_items_available[2];
		byte nr_items_available = _hud_nr_items_available[2];
		
		for (int s = 0; s < nr_items_available; s++) {
			current_pos = items_available[s];
			if (current_pos < 50) {
				if (_sw_cooldown[current_pos] == 0) // draw it for 10 frames 
					_sw_cooldown[current_pos] += 10;
				
				if (_sw_cooldown[current_pos] > 70 || (_sw_cooldown[current_pos] % 10) >= 5)
					SDKUtils.setFont(GameImpl.fonts[4]);
				else
					SDKUtils.setFont(GameImpl.fonts[5]);

				sprite.DrawFrame(32 + current_pos, cooldown_x, cooldown_y, 0);
				Utils.DrawSeparatedNumbers(_sw_cooldown[current_pos] / 14 / 60, (_sw_cooldown[current_pos] / 14) % 60, ":", cooldown_x - 8, cooldown_y + 15, 0, 2);
				cooldown_x += 29;

				// reset font to default
				SDKUtils.setFont(GameImpl.fonts[4]);
			}
		}
	}

	private static void ChangeSquad_Draw(SDKGraphics g){
		Play_Draw_SquadSel(g);
	}

	/**
	 * Key mask 32 cancels and restores the saved group. Masks 513 and 32770 move
	 * Level._currentGroup between 1 and 2, which the picker highlights. Mask 4112 orders the
	 * chosen group through Cursor.CursorOrderGroup and then restores the saved group, so the
	 * selection returns to what it was.
	 */
	private static void ChangeSquad_Update(){
		if (SDKCanvas.isNewKeyPressed(32)) {
			Level._currentGroup = _hud_old_squad;
			ChangeState(1, true);
			SDKCanvas.disableInput(1);
			return;
		}
		if (SDKCanvas.isNewKeyPressed(513)) {
			if (Level._currentGroup > 1
					)Level._currentGroup--;
		} else
			if (SDKCanvas.isNewKeyPressed(32770)) {
				if (Level._currentGroup < 2
						) Level._currentGroup++;
			} else
				if (SDKCanvas.isNewKeyReleased(4112)) {
					Cursor.CursorOrderGroup();
					Level._currentGroup = _hud_old_squad;
					ChangeState(1, true);
					SDKCanvas.disableInput(1);
				}
	}

	/**
	 * True when any of groups 0, 1 and 2 other than the current one has a leader.
	 */
	private static boolean CanChangeGroup() {
		for (int i = 0; i < 3; i++) 
			if (i != Level._currentGroup)
				if (Level.Group_GetLeader(i) != -1) 
					return true;
		
		return false;
	}


	static void __PLAY() {}




	static void RiseMovieBars() {
		_hud_movie_bars = true;
	}

	static void SinkMovieBars() {
		_hud_movie_bars = false;
	}

	/**
	 * Height in pixels of each movie bar, 0 to 35.
	 */
	public static int _hud_bars_hight = 0;
	/**
	 * Direction flag: true raises the bars and false lowers them; UpdateMovieBars moves the height
	 * 6 pixels per tick.
	 */
	public static boolean _hud_movie_bars = false;
	/**
	 * Raising from 0 goes 6, 12, ... 30, then 36 is clamped to 35, six ticks in all; lowering from
	 * 35 reaches 0 in six ticks as well.
	 */
	static void UpdateMovieBars() {
		if (_hud_movie_bars) {
			if (_hud_bars_hight < 35)
				_hud_bars_hight += 6;
			if (_hud_bars_hight > 35)
				_hud_bars_hight = 35;
		}
		else {
			if (_hud_bars_hight > 0)
				_hud_bars_hight -= 6;
			if (_hud_bars_hight < 0 )
				_hud_bars_hight = 0;
		}
	}


	/**
	 * Black bars across the top and bottom of the screen, each _hud_bars_hight tall and SV_W wide.
	 */
	static void DrawMovieBars(SDKGraphics g) {
		if (_hud_bars_hight > 0) {
			g.setColor(0);
			g.fillRect(0, 0, GameImpl.SV_W, _hud_bars_hight);
			g.fillRect(0, GameImpl.SCR_H - _hud_bars_hight, GameImpl.SV_W, _hud_bars_hight);
		}
	}

	/**
	 * Draws a soft key label: softkey true means the left button with " (Q)" appended, false the
	 * right button with " (P)". With draw_bar, the button is a cap, button_length 9-pixel middle
	 * pieces and another cap, and blink false switches to the second frame set; without it, only
	 * the text is drawn. posy shifts the text vertically.
	 */
	static void DrawSoftKeys(SDKString config_string, boolean softkey, int font, boolean draw_bar, boolean blink, int posy) {
		
		if (softkey)
			config_string = config_string.concat(" (Q)");
		else
			if (!softkey)
				config_string = config_string.concat(" (P)");
		SDKUtils.setFont(GameImpl.fonts[font]);	
		
		boolean b_draw_bar = softkey;
		
		if (draw_bar) {
			// draw button bar
			SDKUtils.setLeadingSpacing(0);
			
			int string_length = SDKUtils.getStringSize(config_string);
			
			int button_length = 1;
			int button_offset = 33;
			
			 // The button grows by 9 pixels per middle piece until it is at least one pixel wider
			 // than the text; a 50-pixel label needs 33 + 9 + 9 = 51, which is three middle
			 // pieces.
			 while (string_length + 1 > button_offset) {
				 button_offset += 9;
				 button_length++;
			 }
			 
			 XSprite sprite = Sprites._sprites[11];
			 
			 if (b_draw_bar) {
				 int frame_left = 45;
				 int frame_right = 47;
				 int frame_center = 46;
				 if (!blink) {
					 frame_left = 48;
					 frame_right = 50;
					 frame_center = 49;
				 }
				 
				 int pos_x = 0;
				 int pos_y = GameImpl.SCR_H;
				 
				 sprite.DrawFrame(frame_left, pos_x, pos_y, 0, 32);
				 pos_x += 18;
				 
				 for (int b = 0; b < button_length; b++) {
					 sprite.DrawFrame(frame_center, pos_x, pos_y, 0, 32);
					 pos_x += 9;
				 }
				 
				 sprite.DrawFrame(frame_right, pos_x, pos_y, 0, 32);
				 
				 SDKUtils.drawString(config_string, 1, GameImpl.SCR_H + posy + 1, 36);
				 
			 }
			 
			 
			 else {
				 int frame_left = 51;
				 int frame_right = 53;
				 int frame_center = 52;
				 if (!blink) {
					 frame_left = 54;
					 frame_right = 56;
					 frame_center = 55;
				 }
				 
				 // right-hand button, drawn from right to left
				 int pos_x = GameImpl.SCR_W - 18;
				 int pos_y = GameImpl.SCR_H;
				 
				 sprite.DrawFrame(frame_right, pos_x, pos_y, 0, 32);
				 
				 pos_x -= 5;
				 
				 for (int b = 0; b < button_length; b++) {
					 sprite.DrawFrame(frame_center, pos_x, pos_y, 0, 32);
					 pos_x -= 9;
				 }
				 
				 pos_x -= 4;
				 sprite.DrawFrame(frame_left, pos_x, pos_y, 0, 32);
				 
				 SDKUtils.drawString(config_string, GameImpl.SCR_W - 1, GameImpl.SCR_H + posy + 1, 40);
				 
			 }
			 
			
		}
		else {			
		// draw string aligned respectively to the side
		if (softkey)
			SDKUtils.drawString(config_string, 1, GameImpl.SCR_H - 1 + posy, 36);
		else
			SDKUtils.drawString(config_string, GameImpl.SCR_W - 1, GameImpl.SCR_H + posy, 40);
		}
	}
}
