/*
 * Runs the game's menu screens as one static state machine. ShowMenu(n) prepares screen n and
 * stores n in _state. Update then handles input for that screen each tick, Draw paints it, and
 * Kill tears down screen-specific data before the next ShowMenu. Screens usually switch by calling
 * Kill and then ShowMenu, or hand control back to the game through GameImpl.SetState. All state is
 * shared static fields: _menuIndex is the cursor of whichever screen is active, _string and
 * _detailStringLines are reused text buffers, and _splash_entities holds the planes and missiles
 * animated behind the front-end screens. Init must run before ShowMenu, because it allocates the
 * buffers and the more-games panel that several screens use.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKMoreGames;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class Menu implements Constants, Key, GraphicsConstants
{
    /**
     * Caches the lengths of the fixed menu arrays, allocates one in-game label slot per
     * IG_MENU_ITEMS entry, reads the language header and builds the more-games panel. It must run
     * before ShowMenu: ShowMenu(3) writes into _igMenu_strings, ShowMenu(2) resets _mgInstance,
     * and most screens draw through _string, and all three stay null until this runs.
     */
    public static void Init()
    {
        _numMainMenuItems = MAIN_MENU_ITEMS.length;

        _numIGMenuItems = IG_MENU_ITEMS.length;
        // ShowMenu(3) writes labels for both OPTIONS_MENU_ITEMS (5 entries) and IG_MENU_ITEMS (6
        // entries) into this array, so its length must stay at least the larger of the two.
        _igMenu_strings = new SDKString[_numIGMenuItems];

        _numChooseLevelMenuItems = 17;

        _numOptionsMenuItems = OPTIONS_MENU_ITEMS.length;

        _numBonusMenuItems = BONUS_MENU_ITEMS.length;

        _numSelectedSkirmMenuItems = CHOOSE_SKIRMISH_LEVEL_MENU_ITEMS.length;

        // Shared scratch text. Many calls pass it to SDKUtils.getString and then draw it without
        // using the return value, so the code relies on getString refilling it in place. Its
        // content is only valid until the next getString into it.
        _string = new SDKString( "" );

        Menu._menuRefresh = false;

        // Resource 16 holds the text header. The count it returns is the number of rows
        // DrawLanguageMenu lists and the modulus UpdateLanguageMenu wraps the cursor with.
        _numLangsLoaded = SDKUtils.loadTextHeader( SDKInputStream.loadResourceAsByteArray( 16 ) );

        // The anonymous subclass supplies the panel's images by command id. Each of the four known
        // ids loads its own image resource, and any other id returns null.
        _mgInstance = new SDKMoreGames( GameImpl.SCR_W, GameImpl.SCR_H )
        {
            public SDKImage getImage( String command_id )
            {
                SDKImage img = null;
                if ( command_id.equals( "FNR" )) {
                    img = SDKInputStream.loadImageObject( 12 );
                } else if ( command_id.equals( "TET" )) {
                    img = SDKInputStream.loadImageObject( 13 );
                } else if ( command_id.equals( "MHA" )) {
                    img = SDKInputStream.loadImageObject( 15 );
                } else if ( command_id.equals( "LOG" )) {
                    img = SDKInputStream.loadImageObject( 14 );
                }
                return img;
            }
        };

        // Resource 17 is passed as the panel's product data. The font array is positional: only
        // the third slot gets font 5, and the others get font 4.
        _mgInstance.setProductData( SDKInputStream.loadResourceAsByteArray( 17 ) );
        _mgInstance.setFonts(new Object[] {
                GameImpl.fonts[ 4 ],
                GameImpl.fonts[ 4 ],
                GameImpl.fonts[ 5 ],
                GameImpl.fonts[ 4 ],
                GameImpl.fonts[ 4 ]
            }
        );
    }

    /**
     * Prepares screen menu and makes it current by writing _state. An unknown id returns without
     * touching _state, so the previous screen stays active. Callers normally call Kill first so
     * the old screen's teardown (camera restore, outro buffers) runs. Most cases reset _menuIndex
     * to a fresh cursor; the message box case leaves it as it is, and the language case starts on
     * the current language.
     */
    public static void ShowMenu( int menu )
    {
        // Reset on every call, so only case 18 can leave a real string id here. UpdateOutro leaves
        // the outro at once when the value is still -1.
        _outro_string = -1;

        switch ( menu ) {
            case 0: // main menu
                {
                    // The main menu draws the splash background that ShowMenu(2) releases, so it
                    // is reloaded each time this screen opens.
                    Sprites.reLoadSplash();

                    // The cursor starts on entry 1 (string 331). Entry 0 (335) can only be reached
                    // while GameImpl._nextMission is non-negative, because of UpdateMainMenu's
                    // wrap rules.
                    _menuIndex = 1;
                    _state = menu;
                    break;
                }
            case 1: // language
                {
                    // Starts on the language in use, so confirming without moving just re-applies
                    // it.
                    _menuIndex = SDKUtils.getCurrentLanguage();
                    _state = menu;
                    break;
                }
            case 2: // more games
                {
                    // Frees sprite 46, the background frame that DrawSplash paints, while the
                    // panel is up. ShowMenu(0) reloads it through Sprites.reLoadSplash when the
                    // player returns to the main menu.
                    Sprites._sprites[46].Release();

                    SDKUtils.loadStringsChunk( 21 );

                    _mgInstance.reset();

                    _menuIndex = 0;
                    _state = menu;

                    break;
                }
            case 3: // in-game menu
                {
                    // Refreshes the displayable objective count each time the in-game menu opens.
                    // The objectives screen reads it again in ShowMenu(10).
                    _numObjectivesMenuItems = UtilEntity.Objectives_GetDisplayNr();

                    // _igMenu_width becomes the widest label measured in font 0, across both the
                    // options labels and the in-game labels, plus 32 px of padding.
                    // DrawIngameMenu, and DrawOptionsMenu and DrawLanguageMenu when shown in game,
                    // all use it as their box width.
                    _igMenu_width = 0;

                    SDKUtils.setFont( GameImpl.fonts[ 0 ] );
                    // Options labels are measured here because the in-game options box reuses this
                    // width. They are written into the same slots first, and the second loop
                    // overwrites every slot except IGMenu_Objective_Pos, which DrawIngameMenu
                    // never draws.
                    for ( int i = 0; i < OPTIONS_MENU_ITEMS.length; i++ ) {
                        _igMenu_strings[i] = SDKUtils.getString( OPTIONS_MENU_ITEMS[i], _igMenu_strings[i] );
                        int sz = SDKUtils.getStringSize( _igMenu_strings[i] );
                        if ( sz > _igMenu_width ) {
                            _igMenu_width = sz;
                        }
                    }

                    // The objectives slot is skipped both here and in DrawIngameMenu, so its
                    // in-game label never affects the width.
                    for ( int i = 0; i < _numIGMenuItems; i++ ) {
                        if ( i == Menu.IGMenu_Objective_Pos ) {
                            continue;
                        }

                        _igMenu_strings[i] = SDKUtils.getString( IG_MENU_ITEMS[i], _igMenu_strings[i] );
                        int sz = SDKUtils.getStringSize( _igMenu_strings[i] );
                        if ( sz > _igMenu_width ) {
                            _igMenu_width = sz;
                        }
                    }
                    // Example: a widest label of 150 px gives a 182 px box.
                    _igMenu_width += 32;

                    _menuIndex = 0;
                    _state = menu;

                    break;
                }
            case 4: // victory
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _menuIndex = 0;
                    _state = menu;
                    // The stats page starts unscrolled. UpdateVictoryScreen and UpdateDefeatScreen
                    // then move _headStats in steps of 10 px.
                    _headStats = 0;

                    break;
                }
            case 5: // defeat
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _menuIndex = 0;
                    _state = menu;
                    _headStats = 0;

                    break;
                }
            case 15: // new game
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _menuIndex = 0;
                    _state = menu;
                }
            case 6: // choose level
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _menuIndex = 0;
                    _state = menu;
                    break;
                }
            case 7: // options
                {
                    _menuIndex = 0;
                    _state = menu;
                    break;
                }
            case 8: // message box
                {
                    _state = menu;
                    break;
                }
            case 9: // skirmish
                {
                    // Sprite 11 palette 0 is restored on entry, as on most screens that draw with
                    // that sprite.
                    Sprites._sprites[11].SetCurrentPalette( 0 );
                    // Setup starts at step 0 (map). The player faction cursor starts on index 0
                    // and the AI cursor on index 1. EMBLEMS and CHOOSE_SKIRMISH_FACTION_ITEMS are
                    // indexed directly by these values.
                    _skirmishState = 0;
                    // Only unlocked maps are listed, levels 15 through
                    // GameImpl._maxSkirmishMission. Example: a maximum of 17 gives 3 entries, and
                    // UpdateSkirmish turns cursor i into level i + 15.
                    _numSelectedSkirmMenuItems = GameImpl._maxSkirmishMission - 15 + 1;
                    _menuIndex = 0;
                    _mapIndex = 0;
                    _factionIndex = 0;
                    _aiIndex = 1;
                    _state = menu;
                    break;
                }
            case 10: // objectives
                {
                    // Snapshots the camera fields that Kill writes back when this screen closes,
                    // since the objectives view moves the camera to each objective while it is
                    // open.
                    _cameraStateX = Camera._nCamX;
                    _cameraStateY = Camera._nCamY;
                    _cameraStateDestX = Camera._nDestX;
                    _cameraStateDestY = Camera._nDestY;
                    _cameraState = Camera._state;
                    _cameraStateCamSpeed = Camera._nCamSpd;
                    _cameraStateCursorDX = Camera._nCursorDX;
                    _cameraStateCursorDY = Camera._nCursorDY;
                    _cameraStateEntityPointer = Camera._followEntityPointer;
                    _timer = 0;
                    // The camera is reset and the view becomes 200 px tall from the top of the
                    // screen. Kill calls GameImpl.UpdateScreenResolution(true) on leaving to
                    // switch the layout back.
                    Camera._state = 0;
                    Camera.ResetCamera();
                    GameImpl.SV_Y = 0;
                    GameImpl.SV_H = 200;
                    GameImpl.UpdateScreenConstants();
                    _menuIndex = 0;
                    // Both the objectives list window and the detail flag start fresh. The count
                    // is re-read so the cursor limits in UpdateObjectivesMenu match the objectives
                    // displayable right now.
                    _objectivesStartIndex = 0;
                    Menu._objectivesMenuDetails = false;
                    _numObjectivesMenuItems = UtilEntity.Objectives_GetDisplayNr();
                    _state = menu;
                    // Marquee positions start at zero. They are only given ranges when an entry is
                    // opened or reset through ResetObjectivesHorizontalScroll and
                    // ResetObjectivesVerticalScroll.
                    _horizontalScrollPos = 0;
                    _verticalScrollPos = 0;
                    break;
                }
            case 11: // bonus
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _menuIndex = 0;
                    _state = menu;
                    break;
                }
            case 12: // unlocked bonuses and achievements
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    // The counting loops read the returned mask as bonus bits 0-14 and achievement
                    // bits 16-27.
                    int unlocked = Level.Find_unlocked_now();

                    int bN = 0;
                    int aN = 0;

                    // Counts the set bits in each range. Example: a mask with bits 0, 3 and 16
                    // gives bN 2 and aN 1.
                    if (unlocked != 0) {
                        for (int i = 0; i < 15; i++) {
                            if ((unlocked & (1 << i)) != 0) {
                                bN++;
                            }
                        }

                        for (int i = 0; i < 12; i++) {
                            if ((unlocked & (1 << i + 16)) != 0) {
                                aN++;
                            }
                        }
                    } else if (Level._b_skirmish) {
                        Menu.ShowMenu( 9 );
                        break;
                    }

                    // The titles carry their counts. For example, 3 bonuses gives string 389
                    // followed by " (3)".
                    _stringTitleBonus = SDKUtils.getString( 389, _string).concat(
                        new StringBuffer().append(" (").append(bN).append(")").toString()
                    );

                    _stringTitleAch = SDKUtils.getString( 385, _string).concat(
                        new StringBuffer().append(" (").append(aN).append(")").toString()
                    );

                    // The scroll head starts at the top; UpdateAchBonusScreen moves it in 10 px
                    // steps.
                    _headAchBonus = 0;

                    _menuIndex = 0;
                    _state = menu;

                    // Measures each unlocked achievement title in font 5. Any title wider than the
                    // box (340 px, or 360 px when the screen is wider than tall) turns on marquee
                    // scrolling, and _scrollingDelta starts at the largest overflow. Example:
                    // titles of 400 and 380 px in portrait give a start delta of 60.
                    _bScrolling = false;
                    _scrollingDelta = 0;
                    for (int i = 0; i < 12; i++) {
                        if ((unlocked & (1 << (i + 16))) != 0) {

                            SDKUtils.setFont( GameImpl.fonts[ 5 ] );
                            _string = SDKUtils.getString( ACH_MENU_ITEMS[i], _string );
                            int sz = SDKUtils.getStringSize( _string );
                            int width = 340;
                            if(GameImpl.SCR_H < GameImpl.SCR_W)
                            {
                                width = 360;
                            }
                            if (sz > width) {
                                _bScrolling = true;
                                if (_scrollingDelta < sz - width) {
                                    _scrollingDelta = sz - width;
                                }
                            }
                        }
                    }

                    break;
                }
            case 13: // exit confirmation
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _state = menu;
                    _menuIndex = 0;
                    break;
                }
            case 14: // help
                {
                    _headHelp = 0;
                    _state = menu;
                    break;
                }
            case 16: // tower defense
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    _skirmishState = 0;
                    _numSelectedSkirmMenuItems = CHOOSE_TOWER_DEF_MENU_ITEMS.length;
                    _menuIndex = 0;
                    _factionIndex = 0;
                    _aiIndex = 1;
                    _state = menu;
                    break;
                }
            case 17: // game notes
                {
                    _headHelp = 0;
                    _state = menu;
                    break;
                }
            case 18: // outro
                {
                    Sprites._sprites[11].SetCurrentPalette( 0 );

                    // Only levels 7 and 14 have outro texts, strings 93 and 94. Any other level
                    // goes straight to the victory screen without setting _outro_string.
                    if ( Level._crt_level == 7 ) {
                        _outro_string = 93;
                        SDKUtils.getString( _outro_string, _string );
                        // Wraps the text to 200 px into _outro_lines. UpdateOutro then reveals it
                        // from _outro_pos 0 and builds the visible part in _outro_display.
                        SDKUtils.wrapString( _string, _outro_lines, 200, (short) 124 );
                        _state = menu;
                        _outro_pos = 0;
                    } else if ( Level._crt_level == 14 ) {
                        _outro_string = 94;
                        SDKUtils.getString( _outro_string, _string );
                        SDKUtils.wrapString( _string, _outro_lines, 200, (short) 124 );
                        _state = menu;
                        _outro_pos = 0;
                    } else {
                        Menu.ShowMenu( 4 );
                    }
                    break;
                }
            case 19: // in-game exit confirmation
                {
                    _state = menu;

                    // The confirmation text is wrapped into _detailStringLines once, here.
                    // DrawIngameExitMenu draws from these offsets without wrapping again, so the
                    // buffer must stay untouched while this screen is up.
                    _string = SDKUtils.getString( 467, _string );
                    SDKUtils.wrapString( _string, _detailStringLines, GameImpl.SCR_W - 5, (short) 124 );
                    break;
                }
            case 20: // reset saved data confirmation
                {
                    _state = menu;
                    break;
                }
            case 21: // restart confirmation
                {
                    _state = menu;

                    // Same pattern as case 19: wrapped once here, and DrawIngameRestartMenu draws
                    // from the stored line table every frame.
                    _string = SDKUtils.getString( 341, _string );
                    SDKUtils.wrapString( _string, _detailStringLines, GameImpl.SCR_W - 5, (short) 124 );
                    break;
                }
            default:
                {
                    return;
                }

        }
    }

    /**
     * Tears down the current screen. Leaving the objectives view restores the saved camera and
     * screen layout, and leaving the outro clears its line tables. It then sets _state to -1,
     * which no case in Update or Draw handles, so nothing updates or draws until ShowMenu runs
     * again.
     */
    public static void Kill()
    {
        switch (_state)
        {
            case 10:
                {
                    // The saved camera values are written after this call, so they win over any
                    // camera values it sets.
                    GameImpl.UpdateScreenResolution(true);
                    Camera._nCamX = _cameraStateX;
                    Camera._nCamY = _cameraStateY;
                    Camera._nDestX = _cameraStateDestX;
                    Camera._nDestY = _cameraStateDestY;
                    Camera._state = _cameraState;
                    Camera._nCamSpd = _cameraStateCamSpeed;
                    Camera._nCursorDX = _cameraStateCursorDX;
                    Camera._nCursorDY = _cameraStateCursorDY;
                    Camera._followEntityPointer = _cameraStateEntityPointer;
                    break;
                }
            case 18:
                {
                    // Zeroes both 20-entry tables. Entry 0 holds the line count, so the next outro
                    // starts with nothing shown.
                    for ( int i = 0; i < 4 * 5; i++ ){
                        _outro_lines[i] = _outro_display[i] = 0;
                    }
                    break;
                }
        }

        _state = -1;
        _menuIndex = 0;
    }

    /**
     * Runs one tick of input and animation for the current screen. Many front-end screens also
     * advance the splash animation through UpdateSplash. The language and options screens skip it
     * when GameImpl._gameState is 6, the state the options code's own comments call in game.
     */
    public static void Update()
    {
        switch ( _state ) {
            case 0:
                {
                    UpdateSplash();
                    UpdateMainMenu();
                    break;
                }
            case 1:
                {
                    if ( GameImpl._gameState != 6 ) {
                        UpdateSplash();
                    }
                    UpdateLanguageMenu();
                    break;
                }
            case 2:
                {
                    UpdateMoreGamesMenu();
                    break;
                }
            case 3:
                {
                    UpdateIngameMenu();
                    break;
                }
            case 4:
                {
                    UpdateVictoryScreen();
                    break;
                }
            case 5:
                {
                    UpdateDefeatScreen();
                    break;
                }
            case 6:
                {
                    UpdateChooseLevel();
                    break;
                }
            case 7:
                {
                    if ( GameImpl._gameState != 6 ) {
                        UpdateSplash();
                    }
                    UpdateOptionsMenu();
                    break;
                }
            case 8:
                {
                    MsgBox.Update();
                    break;
                }
            case 9:
                {
                    UpdateSplash();
                    UpdateSkirmish();
                    break;
                }
            case 10:
                {
                    // The objectives view keeps the map running underneath: the camera, the two
                    // Map updates and the minimap all advance each tick, so camera moves toward
                    // objectives play out behind the panel.
                    UpdateObjectivesMenu();
                    Camera.UpdateCamera();
                    Map.CDB_Update();
                    Map.CDB_Invalidator_Update();
                    Hud.UpdateMinimapOnly();
                    break;
                }
            case 11:
                {
                    UpdateSplash();
                    UpdateBonusMenu();
                    break;
                }
            case 12:
                {
                    UpdateAchBonusScreen();
                    break;
                }
            case 13:
                {
                    UpdateSplash();
                    // Mask 32 saves progress with GameImpl.saveRMS and then exits the MIDlet. Mask
                    // 524352 returns to the main menu.
                    if (SDKCanvas.isNewKeyPressed( 32 ) ) {
                        GameImpl.saveRMS();
                        SDKMIDlet.exit();
                    } else if (SDKCanvas.isNewKeyPressed( 524352 )) {
                        Kill();
                        ShowMenu( 0 );
                    }
                    break;
                }
            // Help (14) and game notes (17) share one update. Only Draw passes each of them its
            // own string ids.
            case 14:
            case 17:
                {
                    UpdateHelpMenu();
                    break;
                }
            case 15:
                {
                    UpdateNewGame();
                    break;
                }
            case 16:
                {
                    UpdateSplash();
                    UpdateTDMenu();
                    break;
                }
            case 18:
                {
                    UpdateOutro();
                    break;
                }
            case 19:
                {
                    UpdateIngameExitMenu();
                    break;
                }
            case 20:
                {
                    UpdateSplash();
                    // Both answers return to the options menu; only mask 32 wipes the saved data
                    // first.
                    if (SDKCanvas.isNewKeyPressed( 32 )) {
                        ResetAllSavedData();
                        Kill();
                        ShowMenu( 7 );
                    }
                    else if (SDKCanvas.isNewKeyPressed( 524352 ))
                    {
                        Kill();
                        ShowMenu( 7 );
                    }
                    break;
                }
            case 21:
                {
                    UpdateIngameRestartMenu();
                    break;
                }
        }
    }

    /**
     * Paints the current screen. Each case mirrors the matching Update case, and states 13 and 20
     * are drawn inline.
     */
    public static void Draw( SDKGraphics g )
    {
        switch ( _state ) {
            case 0:
                {
                    DrawMainMenu( g );
                    break;
                }
            case 1:
                {
                    DrawLanguageMenu( g );
                    break;
                }
            case 2:
                {
                    DrawMoreGamesMenu( g );
                    break;
                }
            case 3:
                {
                    DrawIngameMenu( g );
                    break;
                }
            case 4:
                {
                    DrawVictoryScreen( g );
                    break;
                }
            case 5:
                {
                    DrawDefeatScreen( g );
                    break;
                }
            case 6:
                {
                    DrawChooseLevel( g );
                    break;
                }
            case 7:
                {
                    DrawOptionsMenu( g );
                    break;
                }
            case 8:
                {
                    // The message box sits on the bare splash background frame, with no planes or
                    // logo.
                    Sprites._sprites[46].DrawFrame( 0, 0, 0, 0 );
                    MsgBox.Draw( g );
                    break;
                }
            case 9:
                {
                    DrawSkirmish( g );
                    break;
                }
            case 10:
                {
                    DrawObjectivesMenu( g );
                    Hud.DrawMinimapAndDetailsOnly( g );
                    break;
                }
            case 11:
                {
                    DrawBonusMenu( g );
                    break;
                }
            case 12:
                {
                    DrawAchBonusResult( g );
                    break;
                }
            case 13:
                {
                    // The exit confirmation shows string 16 at the screen centre over the full
                    // splash, with soft-key strings 13 and 14 on the two sides.
                    DrawSplash( true );
                    DrawSplashKirov( true );
                    _string = SDKUtils.getString( 16, _string );
                    SDKUtils.setFont( GameImpl.fonts[ 0 ] );
                    SDKUtils.drawString( _string,
                                         GameImpl.SCR_W >> 1,
                                         GameImpl.SCR_H >> 1,
                                         1 );

                    Hud.DrawSoftKeys( SDKUtils.getString( 13, _string ), true, 4, false, false, 0 );
                    Hud.DrawSoftKeys( SDKUtils.getString( 14, _string ), false, 4, false, false, 0 );
                    break;
                }
            case 14:
                {
                    // Help uses body string 330 and title 338, with the version substitution. Game
                    // notes use 329 and 337, without it.
                    DrawHelpMenu( g, 330, 338, true );
                    break;
                }
            case 15:
                {
                    DrawNewGame( g );
                    break;
                }
            case 16:
                {
                    DrawTDMenu( g );
                    break;
                }
            case 17:
                {
                    DrawHelpMenu( g, 329, 337, false );
                    break;
                }
            case 18:
                {
                    DrawOutro( g );
                    break;
                }
            case 19:
                {
                    DrawIngameExitMenu( g );
                    break;
                }
            case 20:
                {
                    DrawSplash( true );
                    DrawSplashKirov( true );
                    _string = SDKUtils.getString( 384, _string );
                    SDKUtils.setFont( GameImpl.fonts[ 4 ] );
                    // This prompt is wrapped again at full screen width every frame, unlike the
                    // in-game prompts, which wrap once in ShowMenu.
                    _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, GameImpl.SCR_W, (short) 124 );
                    SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 1, 3 );

                    Hud.DrawSoftKeys( SDKUtils.getString( 13, _string ), true, 4, false, false, 0 );
                    Hud.DrawSoftKeys( SDKUtils.getString( 14, _string ), false, 4, false, false, 0 );
                    break;
                }
            case 21:
                {
                    DrawIngameRestartMenu( g );
                    break;
                }
        }
    }

    /**
     * Handles the main menu. Mask 4144 acts on the entry under the cursor by its string id, and
     * mask 524288 opens the exit confirmation. Masks 513 and 32770, which LightArrowKeys ties to
     * the up and down arrows, move the cursor with wrap-around. Movement skips entry 0 while
     * GameImpl._nextMission is negative, and skips the more-games entry (333) when the panel
     * reports it is unavailable.
     */
    public static void UpdateMainMenu()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            switch ( MAIN_MENU_ITEMS[ _menuIndex ] ) {
                case 3:
                    {
                        Kill();

                        ShowMenu( 13 );
                        break;
                    }
                case 331:
                    {
                        Kill();

                        ShowMenu( 15 );
                        break;
                    }
                case 333:
                    {
                        Kill();

                        ShowMenu( 2 );
                        break;
                    }
                case 335:
                    {
                        // Only a pending mission in the range 0-14 is resumed; levels from 15 up
                        // are used by the skirmish setup. For any other value, pressing the entry
                        // does nothing.
                        if ( GameImpl._nextMission >= 0 && GameImpl._nextMission < 15 ) {
                            Kill();
                            // Clears both mode flags so the level is set up as a campaign mission.
                            Level._b_skirmish = false;
                            Level._b_tower_defense = false;

                            Level._crt_level = GameImpl._nextMission;

                            // Loading the level's string chunk
                            int OtMap_StringN = Level.GetLevelStats(Level._crt_level, 16);
                            // A value of -1 from stat 16 means the level has no extra string
                            // chunk. The chunk is loaded before MsgBox.Start, which takes its text
                            // id from stat 10 of the same level.
                            if(OtMap_StringN != -1)
                            {
                                SDKUtils.loadStringsChunk(OtMap_StringN);
                            }

                            MsgBox.Start( Level.GetLevelStats(Level._crt_level, 10), true );

                            Menu.ShowMenu( 8 );
                        }
                        break;
                    }
                case 336:
                    {
                        Kill();

                        ShowMenu( 7 );
                        break;
                    }
                case 337:
                    {
                        Kill();

                        ShowMenu( 17 );
                        break;
                    }
                case 338:
                    {
                        Kill();

                        Menu.ShowMenu( 14 );
                        break;
                    }
                case 339:
                    {
                        // Bit 0 of _msk_bonus_menu enables the first bonus entry (385). Bit 1
                        // enables the second (386), and is set only when some bit in the low 16
                        // bits of GameImpl._unlockables is set. Within Menu these bits are only
                        // added here and cleared in ResetAllSavedData.
                        _msk_bonus_menu |= 1;
                        if ( (GameImpl._unlockables & 0xffff) != 0 ) {
                            _msk_bonus_menu |= 2;
                        }

                        Kill();

                        Menu.ShowMenu( 11 );
                        break;
                    }
            }
        } else
        if (SDKCanvas.isNewKeyPressed( 524288 ))
        {
            Kill();

            ShowMenu( 13 );
        }
        else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            // Up: with no pending mission, the cursor wraps when it drops below 1, so index 0 is
            // never reached; otherwise it wraps below 0. Because && short-circuits, each decrement
            // only runs inside its own branch. Example: 8 entries, no mission, cursor 1 becomes 0,
            // fails the < 1 test, and wraps to 7.
            if ( GameImpl._nextMission < 0 && --_menuIndex < 1
                 ||
                    GameImpl._nextMission >= 0 && --_menuIndex < 0 ) {
                _menuIndex = _numMainMenuItems - 1;
            }
            // If the step landed on the more-games entry while it is unavailable, the same wrap
            // test runs again, decrementing once more. Example: moving up from index 3 (336)
            // reaches 333 at index 2 and continues to index 1.
            if (!_mgInstance.isAvailable() && MAIN_MENU_ITEMS[_menuIndex] == 333 && ( GameImpl._nextMission < 0 && --_menuIndex < 1
                 ||
                 GameImpl._nextMission >= 0 && --_menuIndex < 0 )) {
                 _menuIndex = _numMainMenuItems - 1;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            // Down: with no pending mission, stepping off the last entry adds 2, so the wrap lands
            // on index 1 instead of 0. Example: 8 entries, cursor 7 becomes (7 + 2) % 8 = 1.
            if ( GameImpl._nextMission < 0 && _menuIndex + 1 == _numMainMenuItems ) {
                _menuIndex = (_menuIndex + 2) % _numMainMenuItems;
            } else {
                _menuIndex = (_menuIndex + 1) % _numMainMenuItems;
            }
            // A second step runs when the result is the unavailable more-games entry. For example,
            // index 1 moves on past index 2 to 3.
            if ( !_mgInstance.isAvailable() && MAIN_MENU_ITEMS[_menuIndex] == 333 ) {
                if ( GameImpl._nextMission < 0 && _menuIndex + 1 == _numMainMenuItems ) {
                    _menuIndex = (_menuIndex + 2) % _numMainMenuItems;
                } else {
                    _menuIndex = (_menuIndex + 1) % _numMainMenuItems;
                }
            }
        } else
        if (SDKCanvas.isNewKeyPressed( 256 ))
        {}
    }

    /**
     * Starts from an enabled mask with every bit set. It clears bit 0 when there is no pending
     * mission and bit 2 when the more-games panel is unavailable. In state 0 DrawMenu only draws
     * enabled entries, so these two entries vanish instead of getting a lock mark.
     */
    public static void DrawMainMenu( SDKGraphics g )
    {
        int disable = -1;
        if ( GameImpl._nextMission < 0 ) {
            disable &= ~(1 << 0);
        }
        if ( !Menu._mgInstance.isAvailable() ) {
            disable &= ~(1 << 2);
        }

        // With align 17, DrawMenu places text at SCR_W/2 + mX, so mX = SCR_W/2 - 140 puts it 140
        // px from the right edge; for example, SCR_W 240 gives mX -20 and x 100. shownMask -1
        // shows all entries, and visible 16 resets _menuHeadOnScreen so the list draws from entry
        // 0.
        DrawMenu( g, true, true, (byte) 17, (short) ((GameImpl.SCR_W >> 1) - 140), 90, 0, false, -1, disable, 8, 4, 4, 16 );

        Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
    }

    /**
     * Seeds the generator from the clock and spawns a random number of planes, between the bounds
     * 1 and 3, into free splash slots. It returns at once when _splash_first_time is false.
     */
    public static void InitSplash()
    {
        if ( !_splash_first_time ) {
            return;
        }

        Utils.setSeed( System.currentTimeMillis() );

        int planes = Utils.random( 1, 3 );

        // Splits the first 160 px into equal bands so each plane starts in its own band. For
        // example, 2 planes give start ranges 0-80 and 80-160.
        int seg = 160 / planes;

        for ( int i = 0; i < planes; i++ ) {
            int free_index = GetOpenPosition();
            if ( free_index != -1 ) {
                int plane_type = Utils.random( 3 );
                // State 1 marks a plane, frame 4 + type picks its sprite, y is a random value
                // between 70 and 170, speed is 1 px per tick, and field 5 counts down to the next
                // missile drop.
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 0] = 1;
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 1] = 4 + plane_type;
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 2] = Utils.random( i * seg, (i + 1) * seg );
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 3] = Utils.random( 70, 170 );
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 5] = Utils.random( 5, 55 );
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 4] = 1;
            }
        }
    }

    /**
     * Advances every splash entity by one tick, then spawns a new plane at the right edge when the
     * generator countdown runs out. Planes fly left and, once inside the left 160 px, launch a
     * missile from their own position each time their drop timer expires. Missiles fall until they
     * reach a random depth. A slot is freed by setting its state to 0, which GetOpenPosition hands
     * out again.
     */
    public static void UpdateSplash()
    {
        for ( int i = 0; i < SPLASH_MAX_ENTITIES; i++ ) {
            switch ( _splash_entities[i * SPLASH_ENTITY_LEN + 0] ) {
                case 1: // plane flying left, dropping missiles
                    {
                        _splash_entities[i * SPLASH_ENTITY_LEN + 2] -= _splash_entities[i * SPLASH_ENTITY_LEN + 4];

                        // The drop timer only runs once the plane's x is 160 or less.
                        if ( _splash_entities[i * SPLASH_ENTITY_LEN + 2] <= 160 ) {
                            _splash_entities[i * SPLASH_ENTITY_LEN + 5]--;
                        }

                        if ( _splash_entities[i * SPLASH_ENTITY_LEN + 5] <= 0
                            &&
                             _splash_entities[i * SPLASH_ENTITY_LEN + 2] <= 160 )
                        {
                            // Subtracting 4 from the frame recovers the plane type chosen at
                            // spawn, which picks the missile frame (7 + type) and the launch
                            // offset.
                            int plane_type = _splash_entities[i * SPLASH_ENTITY_LEN + 1] - 4;

                            int free_index = GetOpenPosition();
                            // When all 20 slots are busy, no missile spawns and the drop timer
                            // stays at zero or below, so the plane tries again on the next tick.
                            if ( free_index >= 0 ) {
                                _splash_entities[free_index * SPLASH_ENTITY_LEN + 0] = 2;
                                _splash_entities[free_index * SPLASH_ENTITY_LEN + 1] = 7 + plane_type;
                                _splash_entities[free_index * SPLASH_ENTITY_LEN + 2] = _splash_entities[i * SPLASH_ENTITY_LEN + 2];
                                _splash_entities[free_index * SPLASH_ENTITY_LEN + 3] = _splash_entities[i * SPLASH_ENTITY_LEN + 3];
                                // Per-type launch offset from the plane's anchor. For example,
                                // type 0 starts the missile 37 px right of and 32 px below the
                                // plane.
                                switch ( plane_type ) {
                                    case 0:
                                        {
                                            _splash_entities[free_index * SPLASH_ENTITY_LEN + 2] += 37;
                                            _splash_entities[free_index * SPLASH_ENTITY_LEN + 3] += 32;
                                            break;
                                        }
                                    case 1:
                                        {
                                            _splash_entities[free_index * SPLASH_ENTITY_LEN + 2] += 25;
                                            _splash_entities[free_index * SPLASH_ENTITY_LEN + 3] += 23;
                                            break;
                                        }
                                    case 2:
                                        {
                                            _splash_entities[free_index * SPLASH_ENTITY_LEN + 2] += 21;
                                            _splash_entities[free_index * SPLASH_ENTITY_LEN + 3] += 19;
                                            break;
                                        }
                                }
                                // For a missile, field 5 is the y at which it disappears (a random
                                // value between 305 and 320) and field 4 is its fall of 3 px per
                                // tick. The plane's drop timer is then rearmed with a fresh random
                                // delay.
                                _splash_entities[free_index * SPLASH_ENTITY_LEN + 5] = Utils.random( 305, 320 );
                                _splash_entities[free_index * SPLASH_ENTITY_LEN + 4] = 3;
                                _splash_entities[i * SPLASH_ENTITY_LEN + 5] = Utils.random( 5, 55 );
                            }
                        }

                        // A plane is freed once it is fully past the left edge, x below -90, the
                        // plane width.
                        if ( _splash_entities[i * SPLASH_ENTITY_LEN + 2] < -SPLASH_PLANE_WIDTH ) {
                            _splash_entities[i * SPLASH_ENTITY_LEN + 0] = 0;
                        }
                        break;
                    }
                case 2: // falling missile
                    {
                        _splash_entities[i * SPLASH_ENTITY_LEN + 3] += _splash_entities[i * SPLASH_ENTITY_LEN + 4];

                        if ( _splash_entities[i * SPLASH_ENTITY_LEN + 3] >= _splash_entities[i * SPLASH_ENTITY_LEN + 5] ) {
                            _splash_entities[i * SPLASH_ENTITY_LEN + 0] = 0;
                        }
                        break;
                    }
                case 3:
                    {
                        _splash_entities[i * SPLASH_ENTITY_LEN + 5]--;

                        if ( _splash_entities[i * SPLASH_ENTITY_LEN + 5] <= 0 ) {
                            _splash_entities[i * SPLASH_ENTITY_LEN + 0] = 0;
                        }
                        break;
                    }
            }
        }

        // The generator is decremented every tick, including the tick it is reset, so the next
        // plane comes after the random delay minus one tick. If no slot is free, it goes negative
        // and a spawn is retried each tick.
        if ( _splash_kirov_generator <= 0 ) {
            int free_index = GetOpenPosition();
            if ( free_index != -1 ) {
                int plane_type = Utils.random( 3 );
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 0] = 1;
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 1] = 4 + plane_type;
                // New planes enter at the right edge of the view width, GameImpl.SV_W.
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 2] = GameImpl.SV_W ;
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 3] = Utils.random( 70, 170 );
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 5] = Utils.random( 5, 55 );
                _splash_entities[free_index * SPLASH_ENTITY_LEN + 4] = 1;

                _splash_kirov_generator = Utils.random( SPLASH_KIROV_DELAY_MIN, SPLASH_KIROV_DELAY_MAX );
            }
        }
        _splash_kirov_generator--;
    }

    /**
     * Paints frame 0 of sprite 46 as the full background and, when bCompany is true, frame 16 of
     * sprite 45 over it.
     */
    public static void DrawSplash( boolean bCompany )
    {
        Sprites._sprites[46].DrawFrame( 0, 0, 0, 0 );

        if (bCompany)
        {
            Sprites._sprites[45].DrawFrame( 16, 0, 0, 0 );
        }
    }

    /**
     * When bCompany is true, draws the logo frame for GameImpl._language at 58,12; languages not
     * matched below keep the default frame. It then draws every live splash entity at its x,y with
     * its own frame. All of it comes from sprite 45.
     */
    public static void DrawSplashKirov( boolean bCompany )
    {
        XSprite spr = Sprites._sprites[45];

        if (bCompany)
        {
            int x = 58;
            int y = 12;

            int frame = SPRITES_LOGO_EA_ENG;
            if (GameImpl._language == 1)
            {
                frame = SPRITES_LOGO_EA_FR;
            }
            if (GameImpl._language == 3)
            {
                frame = SPRITES_LOGO_EA_SP;
            }
            if (GameImpl._language == 2)
            {
                frame = SPRITES_LOGO_EA_GR;
            }

            spr.DrawFrame( frame, x, y, 0 );
        }

        for ( int i = 0; i < SPLASH_MAX_ENTITIES; i++ ) {
            // Any state above 0 is drawn, so planes and missiles share one pass in slot order.
            // Later slots paint over earlier ones.
            if ( _splash_entities[i * SPLASH_ENTITY_LEN + 0] > 0 ) {
                spr.DrawFrame(
                    _splash_entities[i * SPLASH_ENTITY_LEN + 1],
                    _splash_entities[i * SPLASH_ENTITY_LEN + 2],
                    _splash_entities[i * SPLASH_ENTITY_LEN + 3],
                    0
                );
            }
        }
    }

    /**
     * Returns the first slot whose state field is 0, or -1 when all 20 are in use. Every caller
     * checks for -1 before writing a record.
     */
    public static int GetOpenPosition()
    {
        for ( int i = 0; i < SPLASH_MAX_ENTITIES; i++ ) {
            if ( _splash_entities[i * SPLASH_ENTITY_LEN + 0] != 0 ) {
                continue;
            }

            return i;
        }

        return -1;
    }

    /**
     * Confirm applies the language under the cursor to SDKUtils, stores it in GameImpl._language
     * and saves it, but stays on this screen. Back returns to options. Up and down wrap over the
     * _numLangsLoaded header entries.
     */
    public static void UpdateLanguageMenu()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            SDKUtils.setCurrentLanguage( _menuIndex );

            Hud._tooltip_old_name = -1;

            GameImpl._language = _menuIndex;

            GameImpl.saveRMS();
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            ShowMenu( 7 );
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            if (--_menuIndex < 0) {
                _menuIndex = _numLangsLoaded - 1;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            _menuIndex = (_menuIndex + 1) % _numLangsLoaded;
        }
    }

    public static void DrawLanguageMenu( SDKGraphics g )
    {
        // In game, the splash is replaced by a full-screen 0x80000000 fill and a bordered box of
        // width _igMenu_width, centred on screen.
        if ( GameImpl._gameState != 6 ) {
            DrawSplash( true );
            DrawSplashKirov(true);
        } else {
            Utils.FillRect(g, 0x80000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H);

            // The box is (2n + 1) line heights tall for n options entries. For example, 5 entries
            // with 16 px lines give 176 px.
            int ypos = SDKUtils.getLineSize() * ( OPTIONS_MENU_ITEMS.length * 2 + 1);
            int xpos = (GameImpl.SCR_W - Menu._igMenu_width) >> 1;
            int ypos0 = (GameImpl.SCR_H - ypos) >> 1;

            g.setColor( 0x200000 );
            g.fillRect( xpos, ypos0, Menu._igMenu_width, ypos );
            g.setColor( 0xA00000 );
            g.drawRect( xpos, ypos0, Menu._igMenu_width, ypos );
        }

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );

        int font = 0;
        int lineSize = SDKUtils.getLineSize();
        // Rows are centred vertically as a block. For example, a 320 px screen, 20 px lines and 4
        // languages start at y 160 - 40 = 120.
        int ypos = (GameImpl.SCR_H >> 1) - ((lineSize * (_numLangsLoaded)) >> 1);

        for (int i = 0; i < _numLangsLoaded; i++) {
            // Row i shows header string i with font index 0, read from the loaded text header
            // instead of a string chunk.
            SDKUtils.getHeaderString( i, font, _string );

            // The selected row is drawn in font 1 with anchor 17, then font 4 is restored for the
            // following rows.
            if ( i == _menuIndex ) {
                SDKUtils.setFont( GameImpl.fonts[ 1 ] );
                SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, ypos, 17 );
                SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            } else {
                SDKUtils.drawString( _string,  GameImpl.SCR_W >> 1, ypos, 1 );
            }
            ypos += lineSize;
        }

        if ( GameImpl._gameState != 6 ) {
            Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );
        } else {
            Hud.DrawSoftKeys( SDKUtils.getString( 6, GameImpl._string ), true, 4, true, true, 0 );
            Hud.DrawSoftKeys( SDKUtils.getString( 4, GameImpl._string ), false, 4, true, true, 0 );
        }
    }

    /**
     * Calls update on the panel while it reports active, stopping all sounds on the first active
     * tick. Once it turns inactive, the screen returns to the main menu and, if sounds had been
     * stopped, restarts sound 28 with loop -1. bMoreGames carries the stopped state across ticks
     * so each action runs only once per visit.
     */
    public static void UpdateMoreGamesMenu()
    {
        if (_mgInstance.isActive()) {
            if (!bMoreGames)
            {
                GameImpl._soundManager.stopSounds();
                bMoreGames = true;
            }
            _mgInstance.update();
        } else {
            Kill();

            // ShowMenu(0) reloads the splash background that ShowMenu(2) released.
            ShowMenu( 0 );
            if (bMoreGames)
            {
                GameImpl._soundManager.setCurrentLoop(-1);
                GameImpl._soundManager.playSound(28);

                bMoreGames = false;
            }
        }
    }

    public static void DrawMoreGamesMenu( SDKGraphics g )
    {
        _mgInstance.paint(g);
    }

    // index of the objectives entry, which is never shown in the in-game menu
    private static int IGMenu_Objective_Pos = 1;

    /**
     * Acts on the selected in-game entry by string id. Entry 340 and mask 524352 both call
     * GameImpl.SetState(5). The other entries call Kill and open options, game notes, restart
     * confirmation, exit confirmation or objectives. Up and down wrap and always step past
     * IGMenu_Objective_Pos, so with 6 entries the reachable indices are 0, 2, 3, 4 and 5.
     */
    public static void UpdateIngameMenu()
    {
        if (SDKCanvas.isNewKeyPressed( 4144 )) {
            switch ( IG_MENU_ITEMS[_menuIndex] ) {
                case 336:
                    {
                        Kill();

                        ShowMenu( 7 );
                        break;
                    }
                case 337:
                    {
                        Kill();

                        Menu.ShowMenu( 17 );
                        break;
                    }
                case 340:
                    {
                        GameImpl.SetState( 5 );
                        break;
                    }
                case 341:
                    {
                        Kill();

                        ShowMenu( 21 );
                        break;
                    }
                case 342:
                    {
                        Kill();

                        ShowMenu( 19 );
                        break;
                    }
                case 343:
                    {
                        Kill();

                        ShowMenu( 10 );
                        break;
                    }
            }
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 ))
        {
            // With sound on, the fade timer is zeroed and Level._SoundUpdate runs before the state
            // change.
            if ( GameImpl._soundEnable ) {
                GameImpl._soundFadeTimer = 0;
                Level._SoundUpdate();
            }
            GameImpl.SetState( 5 );
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            // Adding count - 1 before the modulo steps back without going negative. From 0 with 6
            // entries it gives 5, and landing on slot 1 (from 2) steps once more to 0.
            _menuIndex = (_menuIndex + _numIGMenuItems - 1) % _numIGMenuItems;
            if ( _menuIndex == IGMenu_Objective_Pos ) {
                _menuIndex = (_menuIndex + _numIGMenuItems - 1) % _numIGMenuItems;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            // Moving down from 0 lands on the hidden slot 1 and moves on to 2.
            _menuIndex = (_menuIndex + 1) % _numIGMenuItems;
            if ( _menuIndex == IGMenu_Objective_Pos ) {
                _menuIndex = (_menuIndex + 1) % _numIGMenuItems;
            }
        }
    }

    /**
     * Dims the screen, draws a bordered box centred on screen and lists the labels cached by
     * ShowMenu(3) one per row, with the selected row in font 1. Title string 468 is drawn at one
     * eighth of the screen height in font 7.
     */
    public static void DrawIngameMenu( SDKGraphics g )
    {
        darkenRegion( g, 0x80000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        int IG_MENU_ITEM_MARGIN = 7;

        // The height covers count - 1 rows because one entry is hidden: margin + (n - 1) × (line +
        // margin). For example, 6 entries, 16 px lines and a 7 px margin give 7 + 5 × 23 = 122 px.
        int ypos = IG_MENU_ITEM_MARGIN + (_numIGMenuItems - 1) * (SDKUtils.getLineSize() + IG_MENU_ITEM_MARGIN);

        int xpos = (GameImpl.SCR_W - Menu._igMenu_width) >> 1;
        int ypos0 = (GameImpl.SCR_H - ypos) >> 1;

        g.setColor( 0x200000 );
        g.fillRect( xpos, ypos0, Menu._igMenu_width, ypos );
        g.setColor( 0xA00000 );
        g.drawRect( xpos, ypos0, Menu._igMenu_width, ypos );

        // Labels are drawn at the horizontal centre, starting one margin below the box top.
        xpos = GameImpl.SCR_W >> 1;
        ypos = ypos0 + IG_MENU_ITEM_MARGIN;
        for (int i = 0; i < _numIGMenuItems; i++) {
            if ( i == IGMenu_Objective_Pos ) {
                continue;
            }

            if ( i == _menuIndex ) {
                SDKUtils.setFont( GameImpl.fonts[ 1 ] );
            } else {
                SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            }

            SDKUtils.drawString( _igMenu_strings[i], xpos, ypos, 1 );

            ypos += SDKUtils.getLineSize() + IG_MENU_ITEM_MARGIN;
        }

        Hud.DrawSoftKeys( SDKUtils.getString( 6, GameImpl._string ), true, 4, true, true, 0 );
        Hud.DrawSoftKeys( SDKUtils.getString( 4, GameImpl._string ), false, 4, true, true, 0 );

        _string = SDKUtils.getString( 468, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, (GameImpl.SCR_H >> 3) + 0, 1 );
    }

    /**
     * Handles the unlocked bonuses and achievements page. Confirm starts the next campaign mission
     * only when one is pending, it differs from the current level, and the level was not a
     * skirmish. Held masks 32770 and 513 scroll _headAchBonus by 10 px. Mask 524352 returns to the
     * main menu. The marquee offset for long achievement titles advances every tick regardless of
     * input.
     */
    public static void UpdateAchBonusScreen() {

        if (SDKCanvas.isNewKeyPressed( 4144 )) {
            if (GameImpl._nextMission >= 0 && GameImpl._nextMission != Level._crt_level && !Level._b_skirmish ) {
                Kill();

                Level._b_skirmish = false;

                Level._crt_level = GameImpl._nextMission;

                // Loading the level's string chunk
                int OtMap_StringN = Level.GetLevelStats(Level._crt_level, 16);
                // Same chunk loading as the main menu's resume path, done before MsgBox.Start
                // reads stat 10.
                if(OtMap_StringN != -1)
                {
                    SDKUtils.loadStringsChunk(OtMap_StringN);
                }

                if ( GameImpl._soundEnable ) {
                    GameImpl._soundManager.stopSounds();
                    GameImpl._soundManager.setCurrentLoop( -1 );
                    GameImpl._soundManager.playSound( 28 );
                }

                MsgBox.Start( Level.GetLevelStats(Level._crt_level, 10), true );
                // The game state changes to 4 before screen 8 opens, the same order
                // UpdateVictoryScreen uses.
                GameImpl.SetState( 4 );
                Menu.ShowMenu( 8 );
            }
        } else
        if ( SDKCanvas.isKeyPressed( 32770 ) ) {
            // Scrolling down continues while the content height (_totDrawH, set by the previous
            // DrawAchBonusResult) minus the head and 15 px still exceeds the screen. For example,
            // 900 px of content on a 320 px screen lets the head reach 570.
            if ( _totDrawH - _headAchBonus - 15 > GameImpl.SCR_H ) {
                _headAchBonus += 10;
            }
        } else
        if ( SDKCanvas.isKeyPressed( 513 ) ) {
            // The head only moves up from a positive value, so it never ends below 0 when it stays
            // a multiple of 10.
            if (_headAchBonus > 0) {
                _headAchBonus -= 10;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 ) ) {
            Kill();

            GameImpl.SetState( 4 );
            Menu.ShowMenu( 0 );

            if ( GameImpl._soundEnable ) {
                GameImpl._soundManager.setCurrentLoop( -1 );
                GameImpl._soundManager.playSound( 28 );
            }
        }

        // The marquee offset starts at the overflow computed in ShowMenu(12), counts down one per
        // tick to -14, then restarts at 30. DrawAchBonusResult draws negative values as offset 0,
        // so each pass holds still for 14 ticks.
        if (_bScrolling) {
            if (_scrollingDelta > -14) {
                _scrollingDelta--;
            } else {
                _scrollingDelta = 30;
            }
        }
    }

    /**
     * Draws a scrolling page: the bonus title with one text entry per unlocked bonus bit, then, if
     * any achievement bit is set, the achievement title and a box per unlocked achievement with
     * its name and wrapped description. Every y is offset by _headAchBonus, and the final y goes
     * to _totDrawH for UpdateAchBonusScreen's scroll limit. 15 px black bands, the soft keys and
     * the scroll arrows are painted last. With no unlocked bits, nothing is drawn.
     */
    public static void DrawAchBonusResult( SDKGraphics g ) {

        int Y_START = 20;

        XSprite line_spr = Sprites._sprites[42];
        XSprite hud_spr = Sprites._sprites[11];

        int textW = GameImpl.SCR_W;

        int drawY = Y_START;

        int unlocked = Level.Find_unlocked_now();
        if (unlocked != 0) {
            SDKUtils.setFont( GameImpl.fonts[ 1 ] );
            // The title is wrapped to full width; a line count of 0 falls back to a single plain
            // line.
            _detailStringLines = SDKUtils.wrapString( _stringTitleBonus, _detailStringLines, textW, (short) 124 );
            if (_detailStringLines[ 0 ] > 0) {
                SDKUtils.drawWrappedString( _stringTitleBonus, _detailStringLines, 1, _detailStringLines[ 0 ], GameImpl.SCR_W >> 1, drawY - _headAchBonus, 17 );
                drawY += SDKUtils.getLineSize() * _detailStringLines[ 0 ];
            } else {
                SDKUtils.drawString( _stringTitleBonus, GameImpl.SCR_W >> 1, drawY - _headAchBonus, 17 );
                drawY += SDKUtils.getLineSize();
            }

            // DrawLine tiles frame 2 of sprite 42 under the title, starting half the title's width
            // left of centre so the rule spans the title.
            DrawLine( SDKUtils.getStringSize(_stringTitleBonus), 21, (GameImpl.SCR_W >> 1) - (SDKUtils.getStringSize(_stringTitleBonus) >> 1), drawY - _headAchBonus, 2 );
            drawY += 10;

            SDKUtils.setFont( GameImpl.fonts[ 4 ] );

            // pos indexes the bonus texts from string 445. It advances after every bit, set or
            // not, except bits 7, 13 and 14. Example: bit 8 reads 445 + 7 = 452, the same string
            // as bit 7.
            int pos = 0;
            for (int i = 0; i < 15; i++) {
                if ( ( unlocked & ( 1 << i ) ) != 0 ) {
                    _string = SDKUtils.getString( 445 + pos, _string );

                    _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, textW, (short) 124 );

                    if (_detailStringLines[ 0 ] > 1) {
                        SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[ 0 ], GameImpl.SCR_W >> 1, drawY - _headAchBonus, 17 );
                    } else {
                        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, drawY - _headAchBonus, 17 );
                    }

                    // Each bonus entry takes its text lines plus 10 px, then the divider height
                    // (RectFrame value 3, read as height throughout) plus another 10 px.
                    drawY += (SDKUtils.getLineSize() * _detailStringLines[0]) + 10;
                    line_spr.DrawFrame( 31, GameImpl.SCR_W >> 1, drawY - _headAchBonus, 0 );

                    drawY += line_spr.RectFrame( 31, 0, 0, 0 )[3] + 10;
                }
                // bonuses 7, 13 and 14 share the explanation text of the next entry
                if ( i != 7 && i != 13 && i != 14 ) {
                    pos++;
                }
            }

            // Any bit from 16 up selects the achievement section.
            if (( (unlocked) >> 16 ) != 0) {
                SDKUtils.setFont( GameImpl.fonts[ 1 ] );

                // Two blank lines separate the sections, and 30 px follow the achievement title
                // rule.
                drawY += SDKUtils.getLineSize() + SDKUtils.getLineSize();
                SDKUtils.drawString( _stringTitleAch, GameImpl.SCR_W >> 1, drawY - _headAchBonus, 17 );
                drawY += SDKUtils.getLineSize();

                DrawLine( SDKUtils.getStringSize(_stringTitleAch), 21, (GameImpl.SCR_W >> 1) - (SDKUtils.getStringSize(_stringTitleAch) >> 1), drawY - _headAchBonus, 2 );
                drawY += 30;

                SDKUtils.setFont( GameImpl.fonts[ 4 ] );

                // A local description buffer and line table keep the achievement texts apart from
                // _string and _detailStringLines, which the title code uses in the same pass.
                SDKString stDescription = new SDKString();
                short[] lines = new short[ 128 ];    // used for text wrapping

                // Each achievement box is 8 line heights plus 20 px; for example, 16 px lines give
                // 148 px. In portrait a further 20 px gap follows each box.
                int height = SDKUtils.getLineSize() * 8 + 20;
                for (int i = 0; i <= 12; i++) {
                    if ((unlocked & (1 << (i + 16))) != 0) {
                        Encyclopedia.DrawAchBox( g, true, drawY - _headAchBonus - 10, height );
                        line_spr.DrawFrame( 3, 15, drawY - _headAchBonus + 15, 0 );

                        SDKUtils.setFont( GameImpl.fonts[ 5 ] );
                        _string = SDKUtils.getString( Menu.ACH_MENU_ITEMS[i], _string );
                        int sz = SDKUtils.getStringSize( _string );
                        int width = 340;
                        if(GameImpl.SCR_H < GameImpl.SCR_W)
                        {
                            width = 360;
                        }
                        // Titles wider than the box are clipped to a one-line window starting at x
                        // 23 and slid by _scrollingDelta. At offset 0, the text is shifted left by
                        // half the overflow. Example: sz 400 and width 340 at offset 0 draws 30 px
                        // left of the screen centre.
                        if ( sz > width ) {
                            g.setClip( 23, drawY - _headAchBonus, width, SDKUtils.getLineSize() );
                            int offset = 0;
                            if ( _scrollingDelta >= 0 ) {
                                offset = _scrollingDelta;
                            }
                            if ( sz >> 1 > ( width >> 1 ) + offset ) {
                                if ( offset == 0 ) {
                                    SDKUtils.drawString( _string,
                                                     ( GameImpl.SCR_W >> 1 ) - ( ( sz >> 1 ) - ( width >> 1 ) ),
                                                     drawY - _headAchBonus,
                                                     17 );
                                } else {
                                    SDKUtils.drawString( _string,
                                                     ( GameImpl.SCR_W >> 1 ) + offset,
                                                     drawY - _headAchBonus,
                                                     17 );
                                }
                            } else {
                                SDKUtils.drawString( _string,
                                                 ( GameImpl.SCR_W >> 1 ) + offset,
                                                 drawY - _headAchBonus,
                                                 17 );
                            }
                            // The clip is set back to the band between the two 15 px black strips
                            // instead of the full screen, so the following boxes stay inside it.
                            g.setClip(0, 15, GameImpl.SCR_W, GameImpl.SCR_H - 30);
                        } else {
                            SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, drawY - _headAchBonus, 17 );
                        }

                        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
                        // The description wraps to the box width in portrait and to SCR_W - 120 in
                        // landscape; for example, 280 px on a 400 px wide screen. The text starts
                        // at x 40, one line below the title.
                        int drawWidth;
                        if(GameImpl.SCR_H > GameImpl.SCR_W)
                        {
                            drawWidth = width;
                        }
                        else
                        {
                            drawWidth = GameImpl.SCR_W - 80 - 40;
                        }
                        stDescription = SDKUtils.getString( Menu.ACH_DESCRIPTIONS[i], stDescription );
                        SDKUtils.wrapString( stDescription, lines, drawWidth, (short) 124 );
                        SDKUtils.drawWrappedString( stDescription, lines, 1, lines[0], 40, drawY - _headAchBonus + SDKUtils.getLineSize(), 20 );

                        SDKUtils.setFont( GameImpl.fonts[ 0 ] );
                        if ( i != 12 ) {
                            if(GameImpl.SCR_H > GameImpl.SCR_W)
                            {
                                drawY += height + 20;
                            }
                            else
                            {
                                drawY += height;
                            }
                        }

                    }
                }
            }

            // Landscape adds 15 px to the total height used for the scroll limit.
            if(GameImpl.SCR_H < GameImpl.SCR_W)
            {
                drawY += 15;
            }

            // Size of complete info
            _totDrawH = drawY;

            // The black bands are drawn after the content so scrolled text never shows over the
            // soft-key and arrow areas.
            g.setClip(0,0,GameImpl.SCR_W, GameImpl.SCR_H);
            g.setColor(0x000000);
            g.fillRect(0,0,GameImpl.SCR_W, 15);
            g.fillRect(0,GameImpl.SCR_H-15,GameImpl.SCR_W, 15);

            // The next-mission soft key appears under exactly the condition that makes
            // UpdateAchBonusScreen accept confirm.
            if (GameImpl._nextMission >= 0 && GameImpl._nextMission != Level._crt_level && !Level._b_skirmish ) {
                Hud.DrawSoftKeys( SDKUtils.getString( 335, _string ), true, 4, false, false, 0 );
            }
            Hud.DrawSoftKeys( SDKUtils.getString( 3, _string ), false, 4, false, false, 0 );

            // scroll arrows
            if ( _totDrawH - _headAchBonus - 15 > GameImpl.SCR_H ) {
                // The down arrow shows while more content lies below, as frame 14, or frame 93
                // while mask 32770 is held. The up arrow shows once scrolled, as frame 13, or 92
                // while mask 513 is held.
                int ex_cKeyDown = 14;
                if ( SDKCanvas.isKeyPressed( 32770 ) ) {
                    ex_cKeyDown = 93;
                }
                hud_spr.DrawFrame( ex_cKeyDown, GameImpl.SCR_W >> 1, GameImpl.SCR_H - 7, 0 );
            }

            if (_headAchBonus > 0) {
                int ex_cKeyUp = 13;
                if ( SDKCanvas.isKeyPressed( 513 ) ) {
                    ex_cKeyUp = 92;
                }
                hud_spr.DrawFrame( ex_cKeyUp, GameImpl.SCR_W >> 1, 7, 0 );
            }
        }

    }


    /**
     * Works in two modes. When something was unlocked in this level, mask 4144 or 524288 switches
     * the game to state 11. Otherwise, confirm starts the next campaign mission under the same
     * rule as the unlocked page, and back returns to the main menu with sound 28. In both modes
     * held up/down scroll the stats by 10 px.
     */
    public static void UpdateVictoryScreen()
    {

        if (Level.Find_unlocked_now() != 0) {
            if (SDKCanvas.isNewKeyPressed( 4144 ) || SDKCanvas.isNewKeyPressed( 524288 )) {
                GameImpl.SetState( 11 );

            } else

            if ( SDKCanvas.isKeyPressed( 32770 ) ) {
                // Scrolling continues while _totDrawH - head + 15 exceeds the screen. For example,
                // 400 px of stats on a 320 px screen lets the head reach 100.
                if ( _totDrawH - _headStats + 15 > GameImpl.SCR_H ) {
                    _headStats += 10;
                }
            } else

            if ( SDKCanvas.isKeyPressed( 513 ) ) {
                if ( _headStats > 0 ) {
                    _headStats -= 10;
                }
            }

        } else {

        if ( SDKCanvas.isKeyPressed( 32770 ) ) {
            if ( _totDrawH - _headStats + 15 > GameImpl.SCR_H ) {
                _headStats += 10;
            }
        } else
        if ( SDKCanvas.isKeyPressed( 513 ) ) {
            if ( _headStats > 0) {
                _headStats -= 10;
            }
        } else
        if (SDKCanvas.isNewKeyPressed( 4144 )) {
            if ( GameImpl._nextMission >= 0 && GameImpl._nextMission != Level._crt_level && !Level._b_skirmish ) {
                Kill();

                Level._b_skirmish = false;

                Level._crt_level = GameImpl._nextMission;

                // Loading the level's string chunk
                int OtMap_StringN = Level.GetLevelStats(Level._crt_level, 16);
                if(OtMap_StringN != -1)
                {
                    SDKUtils.loadStringsChunk(OtMap_StringN);
                }

                if ( GameImpl._soundEnable ) {
                    GameImpl._soundManager.stopSounds();
                    GameImpl._soundManager.setCurrentLoop( -1 );
                    GameImpl._soundManager.playSound( 28 );
                }
                MsgBox.Start( Level.GetLevelStats(Level._crt_level, 10), true );
                GameImpl.SetState( 4 );
                Menu.ShowMenu( 8 );
            }
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            GameImpl.SetState( 4 );
            Menu.ShowMenu( 0 );

            if ( GameImpl._soundEnable ) {
                GameImpl._soundManager.setCurrentLoop( -1 );
                GameImpl._soundManager.playSound( 28 );
            }
        }
        }
    }

    /**
     * Draws the stats page with string 344 at y 35. The left soft key is string 5 when something
     * was unlocked, matching UpdateVictoryScreen's first mode. Otherwise the next-mission key
     * shows only when confirm would be accepted.
     */
    public static void DrawVictoryScreen( SDKGraphics g )
    {
        DrawStatsScreen( g );

        _string = SDKUtils.getString( 344, _string );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, 35, 1 );

        if (Level.Find_unlocked_now() != 0) {
            Hud.DrawSoftKeys( SDKUtils.getString( 5, _string ), true, 4, false, false, 0 );
        } else {
            if (GameImpl._nextMission >= 0 && GameImpl._nextMission != Level._crt_level && !Level._b_skirmish ) {
                Hud.DrawSoftKeys( SDKUtils.getString( 335, _string ), true, 4, false, false, 0 );
            }

            Hud.DrawSoftKeys( SDKUtils.getString( 3, _string ), false, 4, false, false, 0 );
        }
    }

    /**
     * Confirm calls Kill and switches the game to state 8, the same state the restart confirmation
     * enters after Level.ClearLevel. Back goes to the main menu with sound 28, and held up/down
     * scroll the stats under the same limit as the victory screen.
     */
    public static void UpdateDefeatScreen()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            Kill();

            GameImpl.SetState( 8 );
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            GameImpl.SetState( 4 );
            Menu.ShowMenu( 0 );

            if ( GameImpl._soundEnable ) {
                GameImpl._soundManager.setCurrentLoop( -1 );
                GameImpl._soundManager.playSound( 28 );
            }
        }
        else
        if ( SDKCanvas.isKeyPressed( 32770 ) ) {
            if ( _totDrawH - _headStats + 15 > GameImpl.SCR_H ) {
                _headStats += 10;
            }
        } else
        if ( SDKCanvas.isKeyPressed( 513 ) ) {
            if ( _headStats > 0) {
                _headStats -= 10;
            }
        }
    }

    public static void DrawDefeatScreen( SDKGraphics g )
    {
        // Shares the stats layout with the victory screen; only the heading string (345) and the
        // left soft-key string (341) differ.
        DrawStatsScreen( g );

        _string = SDKUtils.getString( 345, _string );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, 35, 1 );

        Hud.DrawSoftKeys( SDKUtils.getString( 341, _string ), true, 4, false, false, 0 );
        Hud.DrawSoftKeys( SDKUtils.getString( 3, _string ), false, 4, false, false, 0 );
    }

    /**
     * Picks a game type by string id. 334 records faction 2 and opens the skirmish setup; 369 and
     * 370 record faction 0 or 1 and open the level list. Masks 2052 and 8200, which LightArrowKeys
     * ties to the left and right arrows, move the cursor with wrap-around, stepping past 370 while
     * GameImpl._maxAlliedMission is negative. Back switches the game to state 4 and sets _state
     * straight to 0.
     */
    public static void UpdateNewGame()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            switch ( NEW_GAME_MENU_ITEMS[ _menuIndex ] ) {
                case 334:
                    {
                        _selectedFaction = 2;
                        Kill();

                        ShowMenu( 9 );
                        break;
                    }
                case 369:
                    {
                        _selectedFaction = 0;
                        Kill();

                        ShowMenu( 6 );
                        break;
                    }
                case 370:
                    {
                        _selectedFaction = 1;
                        Kill();

                        ShowMenu( 6 );
                        break;
                    }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 2052 ) ) {
            // Example with entry 370 locked: left from index 2 reaches 1, which is 370, so it
            // steps again to 0. Left from 0 wraps to 2.
            if ( --_menuIndex < 0 ) {
                _menuIndex = NEW_GAME_MENU_ITEMS.length - 1;
            }
            // the allied campaign is skipped while it is still locked
            if ( GameImpl._maxAlliedMission < 0 && NEW_GAME_MENU_ITEMS[_menuIndex] == 370 && --_menuIndex < 0 ) {
                _menuIndex = NEW_GAME_MENU_ITEMS.length - 1;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 8200 ) ) {
            // Right from 0 reaches 1 and, while that entry is locked, moves on to 2.
            _menuIndex = (_menuIndex + 1) % NEW_GAME_MENU_ITEMS.length;
            if ( GameImpl._maxAlliedMission < 0 && NEW_GAME_MENU_ITEMS[_menuIndex] == 370 ) {
                _menuIndex = (_menuIndex + 1) % NEW_GAME_MENU_ITEMS.length;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 ) ) {
            GameImpl.SetState( 4 );
            _state = 0;
        }
    }

    public static void DrawNewGame( SDKGraphics g )
    {
        // titleString keeps 334 unless index 0 or 1 overrides it below, so it always names the
        // selected panel.
        int titleString = 334;

        DrawSplash( false );

        // A 0x99000000 fill dims the splash background behind the three panels.
        Utils.FillRect( g, 0x99000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        Hud.DrawSoftKeys( SDKUtils.getString( 4, GameImpl._string ), false, 4, false, false, 0 );
        Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );

        XSprite gameinit_spr = Sprites._sprites[43];
        XSprite emblem_spr = Sprites._sprites[42];
        XSprite menus_spr = Sprites._sprites[11];
        XSprite kirov_spr = Sprites._sprites[45];

        // Two dividers: a short one above the panels and a wide one below them.
        DrawLine( 80, 21, (GameImpl.SCR_W >> 1) - 40, (GameImpl.SCR_H >> 1) - 60, 2 );
        DrawLine( GameImpl.SCR_W - 80, 21, 40, (GameImpl.SCR_H >> 1) + 30, 2 );

        int sovietEmblem;
        // Each panel uses one palette and emblem when unselected and another when selected. Only
        // one panel can be selected, so every other panel gets its unselected look.
        if ( _menuIndex != 0 ) {
            gameinit_spr.SetCurrentPalette( 1 );
            sovietEmblem = 23;
        } else {
            gameinit_spr.SetCurrentPalette( 0 );
            titleString = 369;
            sovietEmblem = 1;
        }
        // The three panels sit 100 px left of centre, 30 px left of centre and 40 px right of
        // centre. Each emblem is drawn 30 px to the right of and 30 px below its panel's anchor.
        gameinit_spr.DrawFrame( 0, (GameImpl.SCR_W >> 1) - 60 - 30 - 10, (GameImpl.SCR_H >> 1) - 50, 0 );
        emblem_spr.DrawFrame( sovietEmblem, (GameImpl.SCR_W >> 1) - 60 - 10, (GameImpl.SCR_H >> 1) - 50 + 30, 0 );

        int alliedEmblem;
        if ( _menuIndex != 1 ) {
            gameinit_spr.SetCurrentPalette( 3 );
            alliedEmblem = 27;
        } else {
            gameinit_spr.SetCurrentPalette( 2 );
            titleString = 370;
            alliedEmblem = 8;
        }
        gameinit_spr.DrawFrame( 0, (GameImpl.SCR_W >> 1) - 30, (GameImpl.SCR_H >> 1) - 50, 0 );
        emblem_spr.DrawFrame( alliedEmblem, GameImpl.SCR_W >> 1, (GameImpl.SCR_H >> 1) - 50 + 30, 0 );

        // the allied campaign is still locked
        if ( GameImpl._maxAlliedMission < 0 ) {
            // Frame 13 of sprite 45 is drawn over the second panel while
            // GameImpl._maxAlliedMission is negative.
            kirov_spr.DrawFrame( 13, (GameImpl.SCR_W >> 1) + 30, (GameImpl.SCR_H >> 1) - 50 + 60, 0 );
        }

        int skirmishEmblem;
        if ( _menuIndex != 2 ) {
            gameinit_spr.SetCurrentPalette( 5 );
            skirmishEmblem = 32;
        } else {
            gameinit_spr.SetCurrentPalette( 4 );
            skirmishEmblem = 31;
        }
        gameinit_spr.DrawFrame( 0, (GameImpl.SCR_W >> 1) + 30 + 10, (GameImpl.SCR_H >> 1) - 50, 0 );
        emblem_spr.DrawFrame( skirmishEmblem, (GameImpl.SCR_W >> 1) + 60 + 10, (GameImpl.SCR_H >> 1) - 50 + 30, 0 );

        // Palette 0 is restored so other screens drawing sprite 43 start from the default.
        gameinit_spr.SetCurrentPalette( 0 );

        _string = SDKUtils.getString( titleString, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, (GameImpl.SCR_H >> 1) - 50 - 35, 1 );

        LightArrowKeys();
        // The left and right arrows sit 5 px outside the title's measured width, 14 px below the
        // title baseline.
        menus_spr.DrawFrame( _arrow_keys[IDX_ARROW_LEFT], (GameImpl.SCR_W >> 1) - (SDKUtils.getStringSize( _string ) >> 1) - 5, (GameImpl.SCR_H >> 1) - 50 - 35 + 14, 0 );
        menus_spr.DrawFrame( _arrow_keys[IDX_ARROW_RIGHT], (GameImpl.SCR_W >> 1) + (SDKUtils.getStringSize( _string ) >> 1) + 5, (GameImpl.SCR_H >> 1) - 50 - 35 + 14, 0 );

        _string = SDKUtils.getString( 331, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, 6, 1 );
    }

    /**
     * Confirm maps the chosen entry's string id to a level: 346-353 give levels 0-7 for faction 0,
     * and 354-360 give levels 8-14 for faction 1. It then loads the level's string chunk, starts
     * the message box with false as its second argument and opens screen 8. Up and down wrap over
     * the unlocked levels only; back returns to the new-game screen.
     */
    public static void UpdateChooseLevel()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            Level._b_skirmish = false;
            Level._b_tower_defense = false;

            if ( _selectedFaction == 0 ) {
                switch ( CHOOSE_SOVIET_MENU_ITEMS[ _menuIndex ] ) {
                    case 346:
                        // Starting the first faction-0 level clears three encyclopedia counters,
                        // sets their flags and saves at once.
                        Level._crt_level = 0;
                        Encyclopedia._msk_alpha_omega = 0;
                        Encyclopedia._alpha_omega = true;
                        Encyclopedia._msk_doctor = 0;
                        Encyclopedia._doctor = true;
                        Encyclopedia._msk_stealth = 0;
                        Encyclopedia._stealth = true;
                        GameImpl.saveRMS();
                        break;
                    case 347:
                         Level._crt_level = 1;
                        break;
                    case 348:
                         Level._crt_level = 2;
                        break;
                    case 349:
                         Level._crt_level = 3;
                        break;
                    case 350:
                         Level._crt_level = 4;
                        break;
                    case 351:
                         Level._crt_level = 5;
                        break;
                    case 352:
                         Level._crt_level = 6;
                        break;
                    case 353:
                         Level._crt_level = 7;
                        break;
                }
            } else if ( _selectedFaction == 1 ) {
                switch ( CHOOSE_ALLIED_MENU_ITEMS[ _menuIndex ] ) {
                    case 354:
                         Level._crt_level = 8;
                        break;
                    case 355:
                         Level._crt_level = 9;
                        break;
                    case 356:
                         Level._crt_level = 10;
                        break;
                    case 357:
                         Level._crt_level = 11;
                        break;
                    case 358:
                         Level._crt_level = 12;
                        break;
                    case 359:
                         Level._crt_level = 13;
                        break;
                    case 360:
                         Level._crt_level = 14;
                        break;
                }
            }

            // Loading the level's string chunk
            int OtMap_StringN = Level.GetLevelStats(Level._crt_level, 16);
            // A value of -1 from stat 16 means no extra string chunk. It loads before MsgBox.Start
            // reads stat 10.
            if(OtMap_StringN != -1)
            {
                SDKUtils.loadStringsChunk(OtMap_StringN);
            }

            MsgBox.Start( Level.GetLevelStats(Level._crt_level, 10), false );

            ShowMenu( 8 );
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            ShowMenu( 15 );
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            // Wraps to the last unlocked entry: index _maxSovietMission for faction 0, or
            // _maxAlliedMission - 8 for faction 1, since faction-1 levels start at 8. For example,
            // _maxAlliedMission 10 wraps to index 2, which is level 10.
            if (--_menuIndex < 0) {
                if ( _selectedFaction == 0 ) {
                    _menuIndex = GameImpl._maxSovietMission;
                } else if ( _selectedFaction == 1 ) {
                    _menuIndex = GameImpl._maxAlliedMission - 7 - 1;
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            if ( _selectedFaction == 0 ) {
                // The wrap counts are _maxSovietMission + 1 entries for faction 0 and
                // _maxAlliedMission - 7 for faction 1. For example, 10 - 7 = 3 entries, levels
                // 8-10.
                _menuIndex = (_menuIndex + 1) % (GameImpl._maxSovietMission + 1);
            } else if ( _selectedFaction == 1 ) {
                _menuIndex = (_menuIndex + 1) % (GameImpl._maxAlliedMission - 7);
            }
        }
    }

    /**
     * Faction 0 and faction 1 differ only in the info frame, title string, emblem, divider frame
     * and palette, all picked at the top. DrawMenu draws the list with align 24, which it turns
     * into x = SCR_W - 40. The unlocked count is passed as visible; DrawMenu replaces it with 8 or
     * 7 rows and uses the count to pick fonts for locked rows.
     */
    public static void DrawChooseLevel( SDKGraphics g )
    {
        int titleString = 369;
        int infoFrame = 0;
        int emblemFrame = 1;
        int lineFrame = 2;

        XSprite emblem_spr = Sprites._sprites[42];
        XSprite info_spr = Sprites._sprites[40];
        XSprite gameinit_spr = Sprites._sprites[43];

        // Drawing menu backgrounds
        DrawSplash( false );

        Utils.FillRect( g, 0xa5000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        if ( _selectedFaction == 0 ) {
            infoFrame = 0;
            titleString = 369;
            emblemFrame = 1;
            lineFrame = 2;

            gameinit_spr.SetCurrentPalette( 0 );
        } else if ( _selectedFaction == 1 ) {
            infoFrame = 4;
            titleString = 370;
            emblemFrame = 8;
            lineFrame = 7;

            gameinit_spr.SetCurrentPalette( 2 );
        }

        _string = SDKUtils.getString( titleString, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawString( _string, GameImpl.SCR_W - 40,  GameImpl.BIG_TOP_MARGIN - 0, 8 );

        info_spr.SetCurrentPalette( 0 );
        int infoX = 15;
        // RectFrame values 2 and 3 are used as width and height. They place the info art 30 px
        // above the bottom and the badge 15 px above GameImpl.BIG_TOP_MARGIN, with its emblem at
        // the badge centre.
        int[] i3 = info_spr.RectFrame( infoFrame, 0, 0, 0 );
        info_spr.DrawFrame( infoFrame, infoX, GameImpl.SCR_H - 30 - i3[3], 0 );
        DrawLine( 90, 21, 0, GameImpl.SCR_H - 30, lineFrame );

        int[] i2 = gameinit_spr.RectFrame( 0, 0, 0, 0 );
        gameinit_spr.DrawFrame( 0, GameImpl.SCR_W - 40 - i2[2], GameImpl.BIG_TOP_MARGIN - 15 - i2[3], 0 );
        emblem_spr.DrawFrame( emblemFrame, GameImpl.SCR_W - 40 - (i2[2] >> 1), GameImpl.BIG_TOP_MARGIN - 15 - (i2[3] >> 1), 0 );

        // The top divider runs from the badge's left side toward the left edge, its width grown by
        // the badge width so both ends meet the layout.
        DrawLine( 80 + i2[2], 21, GameImpl.SCR_W - 80 - i2[2], GameImpl.BIG_TOP_MARGIN - 5, lineFrame );

        if ( _selectedFaction == 0 ) {
            DrawMenu(
                g,
                false,
                false,
                (byte) 24,
                (short) 40,
                GameImpl.BIG_TOP_MARGIN + 20,
                CHOOSE_SOVIET_IDX,
                true,
                -1,
                -1,
                1,
                6,
                4,
                GameImpl._maxSovietMission + 1
            );
        } else if ( _selectedFaction == 1 ) {
            DrawMenu(
                g,
                false,
                false,
                (byte) 24,
                (short) 40,
                GameImpl.BIG_TOP_MARGIN + 20,
                CHOOSE_ALLIED_IDX,
                true,
                -1,
                -1,
                2,
                6,
                4,
                GameImpl._maxAlliedMission - 7
            );
        }

        Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
        Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );
    }

    /**
     * Draws five stat rows, each a label and two bars with numbers, followed by faction badges and
     * win tallies at the top. Level._statistics stores each stat as a pair whose order depends on
     * the player faction. Bars are scaled to the larger value of the pair and capped by _incBar,
     * so they grow in over the first 60 frames. _totDrawH records the content height for the
     * scroll limits in the victory and defeat updates.
     */
    public static void DrawStatsScreen( SDKGraphics g )
    {
        XSprite emblem_spr = Sprites._sprites[42];
        XSprite gameinit_spr = Sprites._sprites[43];
        XSprite hud_spr = Sprites._sprites[11];

        int redWins = 0;
        int blueWins = 0;
        int ypos = 5;

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        int lineSize = SDKUtils.getLineSize();
        ypos += lineSize;
        int[] rect = gameinit_spr.RectFrame( 0, 0, 0, 0 );
        // Content starts below the badge height plus one line. Every row y subtracts _headStats
        // when drawn.
        ypos += rect[3];

        // bars grow a bit each frame
        if ( _incBar < 60 ) {
            // _incBar only grows here and stops at 60, the full bar width, so later frames draw
            // bars at their real lengths.
            _incBar++;
        }

        // Rows are clipped to the area between the top divider at y 70 and the soft keys.
        g.setClip( 0, 76, GameImpl.SCR_W, GameImpl.SCR_H - 15 - 70 - 6 );
        for ( int i = 0; i < 5; i++ ) {
            int blueIdx;
            int redIdx;
            // With player faction 1, blue reads the even index 2i and red the odd 2i + 1;
            // otherwise the two are swapped. Example: stat 2 for faction 0 reads red from 4 and
            // blue from 5.
            if ( Level._player_faction == 1 ) {
                blueIdx = i << 1;
                redIdx = (i << 1) + 1;
            } else {
                blueIdx = (i << 1) + 1;
                redIdx = i << 1;
            }

            _string = SDKUtils.getString( STATS_MENU_ITEMS[i], _string );
            SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, ypos - _headStats, 17 );
            ypos += lineSize;

            // max is the larger value of the pair, raised to at least 1 so the divisions below
            // never divide by zero. A tie counts for neither side. Example: red 30 and blue 10
            // give max 30, a 60 px red bar and a 20 px blue bar.
            int max;
            if ( Level._statistics[blueIdx] > Level._statistics[redIdx] ) {
                max = Level._statistics[blueIdx];
                blueWins++;
            } else {
                max = Level._statistics[redIdx];
                if ( Level._statistics[blueIdx] < Level._statistics[redIdx] ) {
                    redWins++;
                }
            }
            if ( max == 0 ) {
                max = 1;
            }

            int barY = ypos + 3 - _headStats;
            g.setColor( 0xFF0000 );
            g.drawRect( GameImpl.STATISTICS_BAR_X, barY, 60, 7 );
            int barW = Level._statistics[redIdx] * 60 / max;
            // Bar length is capped by _incBar until it catches up. For example, at _incBar 15 both
            // bars in that example draw 15 px.
            if ( _incBar < Level._statistics[redIdx] * 60 / max ) {
                barW = _incBar;
            }
            g.fillRect( GameImpl.STATISTICS_BAR_X, barY, barW, 7 );
            // A win mark (frame 76 of sprite 11) goes beside the larger bar. The player faction
            // decides whether it sits left of the bar or right of the number.
            if ( Level._statistics[blueIdx] < Level._statistics[redIdx] ) {
                if ( Level._player_faction == 0 ) {
                    hud_spr.DrawFrame( 76, GameImpl.STATISTICS_BAR_X - 10, barY + 4, 0 );
                } else {
                    hud_spr.DrawFrame( 76, GameImpl.STATISTICS_NUMBERS_X + 25, barY + 4, 0 );
                }
            }
            Utils.DrawNumber( Level._statistics[redIdx], GameImpl.STATISTICS_NUMBERS_X, ypos - _headStats, 0 );
            ypos += lineSize;

            barY = ypos + 3 - _headStats;
            g.setColor( 0x0000FF );
            g.drawRect( GameImpl.STATISTICS_BAR_X, barY, 60, 7 );
            barW = Level._statistics[blueIdx] * 60 / max;
            if ( _incBar < Level._statistics[blueIdx] * 60 / max ) {
                barW = _incBar;
            }
            g.fillRect( GameImpl.STATISTICS_BAR_X, barY, barW, 7 );
            if ( Level._statistics[blueIdx] > Level._statistics[redIdx] ) {
                if ( Level._player_faction == 0 ) {
                    hud_spr.DrawFrame( 76, GameImpl.STATISTICS_NUMBERS_X + 25, barY + 4, 0 );
                } else {
                    hud_spr.DrawFrame( 76, GameImpl.STATISTICS_BAR_X - 10, barY + 4, 0 );
                }
            }
            Utils.DrawNumber( Level._statistics[blueIdx], GameImpl.STATISTICS_NUMBERS_X, ypos - _headStats, 0 );
            ypos += lineSize;
        }
        g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        // Stored before the header is drawn. The value is in unscrolled coordinates, which is what
        // the update methods compare against.
        _totDrawH = ypos;

        int shift = 6;
        DrawLine( GameImpl.SCR_W, 21, 0, 70, 2 );

        // The player badge is drawn on the left with its faction palette and emblem, and the AI
        // badge on the right.
        if ( Level._player_faction == 0 ) {
            gameinit_spr.SetCurrentPalette( 0 );
        } else {
            gameinit_spr.SetCurrentPalette( 2 );
        }
        gameinit_spr.DrawFrame( 0, 10 - shift, 5, 0 );
        if ( Level._player_faction == 0 ) {
            emblem_spr.DrawFrame( 1, 10 + (rect[2] >> 1) - shift, 5 + (rect[3] >> 1), 0 );
        } else {
            emblem_spr.DrawFrame( 8, 10 + (rect[2] >> 1) - shift, 5 + (rect[3] >> 1), 0 );
        }

        if ( Level._ai_faction == 0 ) {
            gameinit_spr.SetCurrentPalette( 0 );
        } else {
            gameinit_spr.SetCurrentPalette( 2 );
        }
        gameinit_spr.DrawFrame( 0, GameImpl.SCR_W - 10 - rect[2] + shift, 5, 0 );
        if ( Level._ai_faction == 1 ) {
            emblem_spr.DrawFrame( 8, GameImpl.SCR_W - 10 - (rect[2] >> 1) + shift, 5 + (rect[3] >> 1), 0 );
        } else {
            emblem_spr.DrawFrame( 1, GameImpl.SCR_W - 10 - (rect[2] >> 1) + shift, 5 + (rect[3] >> 1), 0 );
        }

        // Red tallies go on the right whenever the player faction is not 0, because the inner test
        // then always holds; otherwise they go on the left. Marks are 12 px apart, starting 22 px
        // from the edge.
        for ( int i = 0; i < redWins; i++ ) {
            if ( Level._player_faction != 0 && (Level._player_faction != Level._ai_faction || Level._ai_faction != 0) ) {
                hud_spr.DrawFrame( 76, GameImpl.SCR_W - ((i + 1) * 12 + 10), rect[3], 0 );
            } else {
                hud_spr.DrawFrame( 76, (i + 1) * 12 + 10, rect[3], 0 );
            }
        }
        for ( int i = 0; i < blueWins; i++ ) {
            // Blue tallies go on the right only when the player faction is 0 and the AI faction is
            // 0 or 1; otherwise they go on the left.
            if ( Level._ai_faction == 1 && Level._player_faction == 0
                 || Level._player_faction == Level._ai_faction && Level._player_faction == 0 ) {
                hud_spr.DrawFrame( 76, GameImpl.SCR_W - ((i + 1) * 12 + 10), rect[3], 0 );
            } else {
                hud_spr.DrawFrame( 76, (i + 1) * 12 + 10, rect[3], 0 );
            }
        }

        // scroll arrows
        if ( _totDrawH - _headStats + 15 > GameImpl.SCR_H ) {
            // The scroll arrows use the same limit as the update methods: the down arrow shows
            // while content remains below, and the up arrow shows once the head is above 0.
            int ex_cKeyDown = 14;
            if ( SDKCanvas.isKeyPressed( 32770 ) ) {
                ex_cKeyDown = 93;
            }
            hud_spr.DrawFrame( ex_cKeyDown, GameImpl.SCR_W >> 1, GameImpl.SCR_H - 12, 0 );
        }
        if ( _headStats > 0 ) {
            int ex_cKeyUp = 13;
            if ( SDKCanvas.isKeyPressed( 513 ) ) {
                ex_cKeyUp = 92;
            }
            hud_spr.DrawFrame( ex_cKeyUp, GameImpl.SCR_W >> 1, 70, 0 );
        }
    }

    /**
     * Entries 385 and 386 open the encyclopedia in achievement mode or normal mode, but only when
     * their bit in _msk_bonus_menu is set; otherwise confirm does nothing. Back returns to the
     * main menu, and up and down wrap over BONUS_MENU_ITEMS.
     */
    public static void UpdateBonusMenu()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            switch ( BONUS_MENU_ITEMS[_menuIndex] ) {
                case 385:
                    {
                        if ( (_msk_bonus_menu & 1) != 0 ) {
                            // _achmode is set before Encyclopedia.Init runs, and _ency_state only
                            // after it. This order should be kept when changing either.
                            Encyclopedia._achmode = true;
                            Encyclopedia.Init();
                            GameImpl.SetState( 9 );
                            Encyclopedia._ency_state = 2;
                        }
                        break;
                    }
                case 386:
                    {
                        if ( (_msk_bonus_menu & 2) != 0 ) {
                            Encyclopedia._achmode = false;
                            Encyclopedia.Init();
                            GameImpl.SetState( 9 );
                            Encyclopedia._ency_state = 0;
                        }
                        break;
                    }
                case 387:
                    {
                        Kill();

                        ShowMenu( 16 );
                        break;
                    }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 ) ) {
            Kill();

            ShowMenu( 0 );
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            if ( --_menuIndex < 0 ) {
                _menuIndex = _numBonusMenuItems - 1;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            _menuIndex = (_menuIndex + 1) % _numBonusMenuItems;
        }
    }

    /**
     * Every row gets the frame 14 marker of sprite 45. On the selected row, when it is enabled,
     * frame 15 is drawn first at the same spot. The labels come from DrawMenu with _msk_bonus_menu
     * as the enabled mask, so in this non-zero state disabled rows get DrawMenu's mark. The select
     * soft key shows only when the selected row is enabled.
     */
    public static void DrawBonusMenu( SDKGraphics g )
    {
        DrawSplash( true );
        DrawSplashKirov( true );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );

        XSprite kirov_spr = Sprites._sprites[45];

        // Rows start one line below the screen centre, matching the mY passed to DrawMenu, with
        // markers at x SCR_W - 32.
        int ypos = (GameImpl.SCR_H >> 1) + SDKUtils.getLineSize();
        SDKUtils.getLineSize();
        for ( int i = 0; i < MENUS[BONUS_MENU_ITEMS_IDX].length; i++ ) {
            int xpos = GameImpl.SCR_W - 40 + 8;
            if ( i == _menuIndex ) {
                if ( i != MENUS[BONUS_MENU_ITEMS_IDX].length - 1 ) {
                    SDKUtils.setFont( GameImpl.fonts[ 1 ] );
                }
                if ( (_msk_bonus_menu & 1 << i) != 0 ) {
                    kirov_spr.DrawFrame( 15, xpos, ypos + (SDKUtils.getLineSize() >> 1), 0 );
                }
            } else {
                SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            }
            kirov_spr.DrawFrame( 14, xpos, ypos + (SDKUtils.getLineSize() >> 1), 0 );
            ypos += SDKUtils.getLineSize();
        }

        DrawMenu( g, false, false, (byte) 24, (short) 40, (GameImpl.SCR_H >> 1) + SDKUtils.getLineSize(), BONUS_MENU_ITEMS_IDX, true, -1, _msk_bonus_menu, 1, 4, 4, 16 );

        if ( (_msk_bonus_menu & 1 << _menuIndex) != 0 ) {
            Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
        }
        Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );

        // Two dividers frame the list, one at the screen centre and one a line below the last row.
        DrawLine( (GameImpl.SCR_W >> 1) - 40, 21, GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 1, 2 );
        DrawLine( (GameImpl.SCR_W >> 1) - 40, 21, GameImpl.SCR_W >> 1, (GameImpl.SCR_H >> 1) + SDKUtils.getLineSize() * (MENUS[BONUS_MENU_ITEMS_IDX].length + 2), 2 );

        _string = SDKUtils.getString( 339, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 2, 1 );
    }

    /**
     * Resets progress: only faction-0 level 0 stays listed, the faction-1 campaign is locked at
     * -1, the skirmish maximum returns to level 15, and no mission is pending. It also clears the
     * unlockables, the bonus menu bits and the encyclopedia counters, resets the encyclopedia
     * flags, and saves.
     */
    private static void ResetAllSavedData() {
        GameImpl._maxSovietMission = 0;
        GameImpl._maxAlliedMission = -1;
        GameImpl._maxSkirmishMission = 15;
        GameImpl._nextMission = -1;

        GameImpl._unlockables = 0;

        Menu._msk_bonus_menu = 0;

        Encyclopedia._msk_alpha_omega = 0;
        Encyclopedia._msk_stealth = 0;
        Encyclopedia._msk_doctor = 0;
        Encyclopedia._sniper = 0;
        Encyclopedia._shmlf_units = 0;
        Encyclopedia._shmlf_bld = 0;
        Encyclopedia._bomb = 0;
        Encyclopedia._beam_me_up = 0;

        Encyclopedia._alpha_omega = true;
        Encyclopedia._ride_lightning = 0;
        Encyclopedia._flesh_wound = false;
        Encyclopedia._big_brain = 0;
        Encyclopedia._road_kill = 0;
        Encyclopedia._superman = true;
        Encyclopedia._stealth = true;
        Encyclopedia._doctor = true;

        GameImpl.saveRMS();
    }

    /**
     * Confirm toggles the selected setting by string id and saves most of them. 332 opens the
     * language menu, and 383 opens the reset confirmation outside game state 6 only. Back returns
     * to the in-game menu in state 6 and to the main menu otherwise. In state 6, movement skips
     * 332 and 383, which DrawOptionsMenu leaves out there.
     */
    public static void UpdateOptionsMenu()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            switch ( OPTIONS_MENU_ITEMS[_menuIndex] ) {
                case 332:
                    {
                        Kill();

                        ShowMenu( 1 );
                        break;
                    }
                case 375:
                    {
                        // When vibration is turned on, the device vibrates with the value 100 as
                        // feedback. SDKCanvas.disableInput(3) follows this toggle and the sound
                        // toggle.
                        GameImpl._vibrationsEnable = !GameImpl._vibrationsEnable;

                        GameImpl.saveRMS();

                        if ( GameImpl._vibrationsEnable ) {
                            GameImpl._soundManager.vibrate( 100 );
                        }

                        SDKCanvas.disableInput( 3 );

                        break;
                    }
                case 377:
                    {
                        GameImpl._soundEnable = !GameImpl._soundEnable;

                        // Turning sound on restarts a looping track for the context. In state 6
                        // that is sound 30 if GameImpl._attackSoundPlayed is set, else 29.
                        // Elsewhere it is 28, the sound the menus restart when returning to the
                        // main menu.
                        if ( GameImpl._soundEnable ) {
                            GameImpl._soundManager.setSoundEnabled( GameImpl._soundEnable );
                            if ( GameImpl._gameState == 6 ) {
                                if (GameImpl._attackSoundPlayed) {
                                    GameImpl._soundManager.setCurrentLoop( -1 );
                                    GameImpl._soundManager.playSound( 30 );
                                } else{
                                    GameImpl._soundManager.setCurrentLoop( -1 );
                                    GameImpl._soundManager.playSound( 29 );
                                }

                            } else {
                                GameImpl._soundManager.setCurrentLoop( -1 );
                                GameImpl._soundManager.playSound( 28 );
                            }
                        } else {
                            GameImpl._soundManager.stopSounds();
                        }

                        SDKCanvas.disableInput( 3 );

                        break;
                    }
                case 379:
                    {
                        // Toggling tutorials in either direction ends every running tutorial. For
                        // types 1, 2 and 8 with a stored entity id, that entity is deleted.
                        GameImpl._tutorialEnable = !GameImpl._tutorialEnable;
                        GameImpl.saveRMS();

                        Cursor._disableSelection = false;
                        // Turning tutorials on or off ends any running tutorial. Types 1, 2 and 8
                        // also delete the entity whose id is stored in slot 7, when one is set.
                        for ( int i = 0; i < 8; i++ ) {
                            if ( Tutorial._tutorials[i][0] == 1 ) {
                                Tutorial._tutorials[i][0] = 0;
                                Tutorial._tutorials[i][2] = 0;

                                switch ( Tutorial._tutorials[i][1] ) {
                                    case 1:
                                    case 2:
                                    case 8:
                                    {
                                        if ( Tutorial._tutorials[i][7] != -1 ) {
                                            Level.DeleteEntity( Level.GetEntitySafe( Tutorial._tutorials[i][7] ) );
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                case 381:
                    {
                        GameImpl._setDrawLines = !GameImpl._setDrawLines;

                        GameImpl.saveRMS();
                        break;
                    }
                case 383:
                    {
                        if ( GameImpl._gameState != 6 ) {
                            Kill();

                            ShowMenu( 20 );
                        }
                        break;
                    }
            }
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            if (GameImpl._gameState == 6)
            {
                ShowMenu( 3 );
            }
            else
            {
                ShowMenu( 0 );
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            // In state 6, landing on 332 or 383 steps once more. They sit at indices 2 and 4,
            // never adjacent, so one extra step always clears them. Example: up from 3 reaches 2
            // and moves on to 1.
            if (--_menuIndex < 0) {
                _menuIndex = _numOptionsMenuItems - 1;
            }
            if ( GameImpl._gameState == 6 ) {
                if ( OPTIONS_MENU_ITEMS[_menuIndex] == 332 ||
                     OPTIONS_MENU_ITEMS[_menuIndex] == 383 )
                {
                    if (--_menuIndex < 0) {
                        _menuIndex = _numOptionsMenuItems - 1;
                    }
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            // Down from 3 in game reaches 4 (383) and wraps to 0.
            _menuIndex = (_menuIndex + 1) % _numOptionsMenuItems;
            if ( GameImpl._gameState == 6 ) {
                if ( OPTIONS_MENU_ITEMS[_menuIndex] == 332 ||
                     OPTIONS_MENU_ITEMS[_menuIndex] == 383 )
                {
                    _menuIndex = (_menuIndex + 1) % _numOptionsMenuItems;
                }
            }
        }
    }

    /**
     * Draws the five option rows by fixed position instead of through DrawMenu. The highlighted
     * row follows _menuIndex 0-4. Outside state 6, rows sit at x SCR_W - 20 with align 24 over the
     * splash. In state 6, they go inside a box of width _igMenu_width, use align 1 and 7 px gaps,
     * and omit the language and reset rows.
     */
    public static void DrawOptionsMenu( SDKGraphics g )
    {
        int font = 1;
        int xpos = GameImpl.SCR_W - 20;
        int ypos = GameImpl.SCR_H >> 1;
        int align = 24;
        if (GameImpl._gameState != 6)
        {
            DrawSplash( true );
            DrawSplashKirov(true);
        }
        else
        {
            darkenRegion( g, 0x80000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

            // The box fits the three rows shown in game: 7 + 3 × (line + 7). For example, 16 px
            // lines give 76 px, or 92 px when GameImpl._language is above 0.
            int boxH = 7 + (OPTIONS_MENU_ITEMS.length - 2) * (SDKUtils.getLineSize() + 7);

            if ( GameImpl._language > 0 ) {
                boxH += SDKUtils.getLineSize();
            }

            int boxX = (GameImpl.SCR_W - _igMenu_width) >> 1;
            ypos = (GameImpl.SCR_H - boxH) >> 1;
            align = 1;

            g.setColor( 0x200000 );
            g.fillRect( boxX, ypos, Menu._igMenu_width, boxH );
            g.setColor( 0xA00000 );
            g.drawRect( boxX, ypos, Menu._igMenu_width, boxH );

            xpos = GameImpl.SCR_W >> 1;
            ypos += 7;
        }

        if ( _menuIndex == 0 ) {
            SDKUtils.setFont( GameImpl.fonts[ font ] );
        } else {
            SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        }
        if (GameImpl._soundEnable) {
            // Toggle rows read string id + 1 when their setting is off. The same rule applies to
            // rows 1 and 3 below.
            SDKUtils.getString( OPTIONS_MENU_ITEMS[0], _string );
        } else {
            SDKUtils.getString( OPTIONS_MENU_ITEMS[0] + 1, _string );
        }
        SDKUtils.drawString( _string, xpos, ypos, align );
        if ( GameImpl._gameState == 6 ) {
            ypos += 7 + SDKUtils.getLineSize();
        } else {
            ypos += SDKUtils.getLineSize();
        }

        if ( _menuIndex == 1 ) {
            SDKUtils.setFont( GameImpl.fonts[ font ] );
        } else {
            SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        }
        if (GameImpl._vibrationsEnable) {
            SDKUtils.getString( OPTIONS_MENU_ITEMS[1], _string );
        } else {
            SDKUtils.getString( OPTIONS_MENU_ITEMS[1] + 1, _string );
        }
        SDKUtils.drawString( _string, xpos, ypos, align );
        if ( GameImpl._gameState == 6 ) {
            ypos += 7 + SDKUtils.getLineSize();
        } else {
            ypos += SDKUtils.getLineSize();
        }

        // language is not available in game
        if ( GameImpl._gameState != 6 ) {
            if ( _menuIndex == 2 ) {
                SDKUtils.setFont( GameImpl.fonts[ font ] );
            } else {
                SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            }
            SDKUtils.getString( OPTIONS_MENU_ITEMS[2], _string );
            SDKUtils.drawString( _string, xpos, ypos, align );
            if ( GameImpl._gameState == 6 ) {
                ypos += 7 + SDKUtils.getLineSize();
            } else {
                ypos += SDKUtils.getLineSize();
            }
        }

        if ( _menuIndex == 3 ) {
            SDKUtils.setFont( GameImpl.fonts[ font ] );
        } else {
            SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        }
        if (GameImpl._setDrawLines) {
            SDKUtils.getString( OPTIONS_MENU_ITEMS[3], _string );
        } else {
            SDKUtils.getString( OPTIONS_MENU_ITEMS[3] + 1, _string );
        }
        // Row 3 wraps to xpos outside the game and to the full screen width inside it. The next
        // row moves down by that wrapped line count.
        int wrapWidth = xpos;
        if ( GameImpl._gameState == 6 ) {
            wrapWidth = GameImpl.SCR_W;
        }
        _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, wrapWidth, (short) 124 );
        if (_detailStringLines[0] > 1) {
            SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], xpos, ypos, align );
        } else {
            SDKUtils.drawString( _string, xpos, ypos, align );
        }
        if ( GameImpl._gameState == 6 ) {
            // In game each wrapped line also takes the 7 px gap, so a two-line row adds 2 × (line
            // + 7).
            ypos += (7 + SDKUtils.getLineSize()) * _detailStringLines[0];
        } else {
            ypos += SDKUtils.getLineSize() * _detailStringLines[0];
        }

        // reset saved data is not available in game
        if ( GameImpl._gameState != 6 ) {
            if ( _menuIndex == 4 ) {
                SDKUtils.setFont( GameImpl.fonts[ font ] );
            } else {
                SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            }
            SDKUtils.getString( OPTIONS_MENU_ITEMS[4], _string );
            SDKUtils.drawString( _string, xpos, ypos, align );
        }

        if ( GameImpl._gameState != 6 ) {
            Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );
        } else {
            if ( _menuIndex != 4) {
                Hud.DrawSoftKeys( SDKUtils.getString( 6, GameImpl._string ), true, 4, true, true, 0 );
            }
            Hud.DrawSoftKeys( SDKUtils.getString( 4, GameImpl._string ), false, 4, true, true, 0 );
        }

        if ( GameImpl._gameState != 6 )
        {
            // The title sits at a quarter of the height on the front end and at an eighth in game,
            // where the box takes the centre.
            _string = SDKUtils.getString( 336, _string );
            SDKUtils.setFont( GameImpl.fonts[ 7 ] );
            SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 2, 1 );
        } else {
            _string = SDKUtils.getString( 336, _string );
            SDKUtils.setFont( GameImpl.fonts[ 7 ] );
            SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 3, 1 );
        }
    }

    /**
     * Held masks 32770 and 513 scroll _headHelp by 10 px; down stops once content no longer
     * extends below SCR_H - 55. For example, 600 px of text on a 320 px screen lets the head reach
     * 340. Mask 524352 returns to the in-game menu in state 6 and to the main menu otherwise.
     */
    public static void UpdateHelpMenu()
    {

        if ( SDKCanvas.isKeyPressed( 32770 ) ) {
            if ( _totDrawH - _headHelp > (GameImpl.SCR_H - 35 - 20) ) {
                _headHelp += 10;
            }
        } else
        if ( SDKCanvas.isKeyPressed( 513 ) ) {
            if ( _headHelp > 0) {
                _headHelp -= 10;
            }
        } else
        if (SDKCanvas.isKeyPressed( 524352 )) {
            Kill();

            if ( GameImpl._gameState == 6 ) {
                Menu.ShowMenu( 3 );
            }
            else
            {
                Menu.ShowMenu( 0 );
            }
        }
    }

    /**
     * Wraps body string helpText and draws it in a clipped band between y 35 and SCR_H - 18,
     * scrolled by _headHelp, with title string menuH at the top. When isHelp is true, the
     * application version is put into the text first. The text is wrapped again every frame, and
     * lines × line height is stored in _totDrawH for UpdateHelpMenu's limit.
     */
    public static void DrawHelpMenu( SDKGraphics g, int helpText, int menuH, boolean isHelp )
    {
        SDKString stHelpText = new SDKString();

        XSprite hud_spr = Sprites._sprites[11];
        short[] lines = new short[128];

        int TOP = 35;
        int BOTTOM = 18;

        int xPos = 20;
        // The wrap width is 200 px in portrait and 280 px in landscape, measured from x 20.
        int WIDTH = GameImpl.SCR_H > GameImpl.SCR_W ? 200 : 280;

        // In game, a dimming fill and a dark band replace the splash, so the text stays readable
        // over the level.
        if ( GameImpl._gameState == 6 ) {
            Utils.FillRect( g, 0x80000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

            g.setColor( 0x200000 );
            g.fillRect( 0, TOP, GameImpl.SCR_W, GameImpl.SCR_H - TOP - BOTTOM );
        }

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        stHelpText = SDKUtils.getString( helpText, stHelpText );
        if(isHelp)
        {
            // the help text carries a placeholder for the application version
            String versionString;
            // If the MIDlet-Version property cannot be read, an empty string is substituted
            // instead.
            try
            {
                versionString = SDKMIDlet.getAppProp("MIDlet-Version").trim();
            }
            catch (Exception e)
            {
                versionString = "";
            }
            stHelpText = stHelpText.replaceFirst(versionString);
        }
        SDKUtils.wrapString( stHelpText, lines, WIDTH, (short) 124 );
        short lCount = lines[ 0 ];

        g.setClip(0, TOP, GameImpl.SCR_W, GameImpl.SCR_H - TOP - BOTTOM);
        // Text starts at y 40 - _headHelp. With the 0 head that ShowMenu sets, the first line
        // begins 5 px below the top band.
        SDKUtils.drawWrappedString( stHelpText, lines, 1, lCount, xPos, 40 - _headHelp, 20 );
        g.setClip(0,0,GameImpl.SCR_W, GameImpl.SCR_H);

        _totDrawH = lCount * SDKUtils.getLineSize();

        _string = SDKUtils.getString( menuH, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawString( _string, GameImpl.SCR_W >> 1, 8, 17 );

        if ( GameImpl._gameState != 6 ) {
            DrawLine( GameImpl.SCR_W, 21, 0, TOP, 2 );
            DrawLine( GameImpl.SCR_W, 21, 0, GameImpl.SCR_H - BOTTOM, 2 );
        } else {
            g.setColor( 0xA00000 );
            g.drawLine( 0, TOP, GameImpl.SCR_W, TOP );
            g.drawLine( 0, GameImpl.SCR_H - BOTTOM, GameImpl.SCR_W, GameImpl.SCR_H - BOTTOM );
        }

        if ( _totDrawH - _headHelp > (GameImpl.SCR_H - 20 - BOTTOM) ) {
            // The down arrow is placed 20 px left of the title's left edge, measured from _string,
            // which still holds the title at this point.
            int ex_cKeyDown = 14;
            if ( SDKCanvas.isKeyPressed( 32770 ) ) {
                ex_cKeyDown = 93;
            }

            int xAddDx = 20;
            int yAddDx = 4;
            int box_center_x = (GameImpl.SCR_W >> 1) - (SDKUtils.getStringSize( _string ) >> 1) - xAddDx;

            _string = SDKUtils.getString( 4, _string );
            hud_spr.DrawFrame( ex_cKeyDown, box_center_x, GameImpl.SCR_H - BOTTOM + yAddDx, 0 );

        }

        if ( _headHelp > 0 ) {
            int ex_cKeyUp = 13;
            if ( SDKCanvas.isKeyPressed( 513 ) ) {
                ex_cKeyUp = 92;
            }

            int xAddDx = 20;

            // The title is fetched again because the down-arrow branch replaced _string with
            // string 4.
            _string = SDKUtils.getString( menuH, _string );

            int box_center_x = (GameImpl.SCR_W >> 1) - (SDKUtils.getStringSize( _string ) >> 1) - xAddDx;

            hud_spr.DrawFrame(ex_cKeyUp, box_center_x, 31, 0);

        }

        if ( GameImpl._gameState != 6 ) {
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );
        } else {
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, true, true, 0 );
        }

    }

    /**
     * Runs a three-step setup held in _skirmishState: step 0 picks a map with up/down, and steps 1
     * and 2 pick the player and AI factions with left/right. Confirm records the step's choice and
     * advances; the last step sets the skirmish flags and switches to game state 8. Back goes one
     * step back, or to the new-game screen from step 0. After input, the cursor is copied into the
     * step's index field.
     */
    public static void UpdateSkirmish()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            switch ( _skirmishState ) {
                case 0: // map
                    {
                        // Map cursor i selects level i + 15. The next step lists the three faction
                        // entries and resumes at the last faction chosen.
                        Level._crt_level = _menuIndex + 15;
                        _numSelectedSkirmMenuItems = CHOOSE_SKIRMISH_FACTION_ITEMS.length;
                        _skirmishState++;
                        _menuIndex = _factionIndex;
                        break;
                    }
                case 1: // PLAYER faction
                    {
                        // Faction cursors 0-2 are stored directly. They index
                        // CHOOSE_SKIRMISH_FACTION_ITEMS and EMBLEMS in step.
                        Level._player_sk_faction = _menuIndex + 0;
                        _skirmishState++;
                        _menuIndex = _aiIndex;

                        break;
                    }
                case 2: // AI faction
                    {
                        Level._ai_sk_faction = _menuIndex + 0;

                        Level._b_skirmish = true;
                        Level._b_tower_defense = false;

                        Encyclopedia._superman = true;

                        GameImpl.SetState( 8 );
                        break;
                    }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 ) ) {
            switch ( _skirmishState ) {
                case 0:
                    {
                        Kill();

                        ShowMenu( 15 );
                        break;
                    }
                case 1:
                    {
                        // Stepping back restores the map cursor and recomputes the map count from
                        // GameImpl._maxSkirmishMission.
                        _menuIndex = _mapIndex;
                        _numSelectedSkirmMenuItems = _numSelectedSkirmMenuItems = GameImpl._maxSkirmishMission - 15 + 1;
                        _skirmishState--;
                        break;
                    }
                case 2:
                    {
                        _menuIndex = _factionIndex;
                        _skirmishState--;
                        break;
                    }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            // Up/down only act on the map step and left/right only on the faction steps, so each
            // step answers one axis.
            if ( _skirmishState == 0 ) {
                if ( --_menuIndex < 0 ) {
                    _menuIndex = _numSelectedSkirmMenuItems - 1;
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            if ( _skirmishState == 0 ) {
                _menuIndex = (_menuIndex + 1) % _numSelectedSkirmMenuItems;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 2052 ) ) {
            if ( _skirmishState != 0 ) {
                if ( --_menuIndex < 0 ) {
                    _menuIndex = _numSelectedSkirmMenuItems - 1;
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 8200 ) ) {
            if ( _skirmishState != 0 ) {
                _menuIndex = (_menuIndex + 1) % _numSelectedSkirmMenuItems;
            }
        }

        // Runs after input every tick, so _mapIndex, _factionIndex and _aiIndex always match the
        // cursor DrawSkirmish shows. Stepping back restores the cursor from them.
        switch ( _skirmishState ) {
            case 0: // Select MAP
                {
                    _mapIndex = _menuIndex;
                    break;
                }
            case 1: // PLAYER faction
                {
                    _factionIndex = _menuIndex;
                    break;
                }
            case 2: // AI faction
                {
                    _aiIndex = _menuIndex;
                    break;
                }
        }
    }

        /**
         * Emblem frame per faction index. 1 and 8 are the emblems DrawNewGame shows for its two
         * selected campaign panels, and 31 is the skirmish emblem.
         */
        private static final int[] EMBLEMS = new int[] {
            1, 8, 31
        };

        /**
         * Draws the three setup panels: map at top right, player faction at bottom left, AI
         * faction at bottom right. A 0x80000000 fill marks the step in progress, and that step's
         * arrows are lit for held keys while the other arrows use plain frames. Labels wrap to
         * half the screen width when needed.
         */
        public static void DrawSkirmish( SDKGraphics g )
        {
            XSprite gameinit_spr = Sprites._sprites[43];
            XSprite emblem_spr = Sprites._sprites[42];
            XSprite splash_spr = Sprites._sprites[46];
            XSprite menus_spr = Sprites._sprites[11];

            // Arrows start unlit. Each panel then lights or resets them just before drawing its
            // own pair.
            ResetArrowKeys();

            splash_spr.DrawFrame(0, 0, 0, 0);
            Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );

            gameinit_spr.SetCurrentPalette(4);
            gameinit_spr.DrawFrame(0, 2, 2, 0 );
            emblem_spr.DrawFrame(31, 2 + 30, 2 + 30, 0 );

            _string = SDKUtils.getString( 334, _string );
            SDKUtils.setFont( GameImpl.fonts[ 7 ] );
            SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) + 30, 2 + 5, 17 );

        int sX = 0;
        int sY = 0;
        int sW = 0;
        int sH = 0;

        switch ( _skirmishState ) {
            case 0: //Selecting map
            {
                // The highlight rectangle covers the active panel: an 80 px tall strip above the
                // centre line for the map, and 77 px below it for either faction.
                sX = (GameImpl.SCR_W >> 1) - 0;
                sY = (GameImpl.SCR_H >> 1) - (80);
                sW = (GameImpl.SCR_W >> 1) + 0;
                sH = 80;
                break;
            }
            case 1: //Selecting player faction
            {
                sX = 0;
                sY = GameImpl.SCR_H >> 1;
                sW = (GameImpl.SCR_W >> 1);
                sH = 80 - 3;
                break;
            }
            case 2: //Selecting AI faction
            {
                sX = GameImpl.SCR_W >> 1;
                sY = GameImpl.SCR_H >> 1;
                sW = (GameImpl.SCR_W >> 1);
                sH = 80 - 3;
                break;
            }
        }

        Utils.FillRect( g, 0x80000000, sX, sY, sW, sH );

        DrawLine( (GameImpl.SCR_W >> 1) + 40, 21, (GameImpl.SCR_W >> 1) - 40, (GameImpl.SCR_H >> 1) - 80, 2 );

        DrawLine( GameImpl.SCR_W, 21, 0, GameImpl.SCR_H >> 1, 2 );

        DrawLine( GameImpl.SCR_W, 21, 0, (GameImpl.SCR_H >> 1) + 80 - 4, 2 );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );

        _string = SDKUtils.getString( 374, _string );
        int maxW = (GameImpl.SCR_W >> 1) - 0;
        _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, maxW, (short) 124 );
        if (_detailStringLines[0] > 1) {
            SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], (GameImpl.SCR_W >> 1) - 0 - ((GameImpl.SCR_W >> 1) - 0 >> 1), (GameImpl.SCR_H >> 1) - 50 + 10, 1 );
        } else {
            SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) - 0 - ((GameImpl.SCR_W >> 1) - 0 >> 1), (GameImpl.SCR_H >> 1) - 50 + 10, 1 );
        }

        if (_skirmishState == 0) {
            LightArrowKeys();
        } else {
            ResetArrowKeys();
        }

        //UP arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_UP],
            ((GameImpl.SCR_W >> 1) + 75 - (0)),
            (GameImpl.SCR_H >> 1) - (50),
            0
        );

        //DOWN arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_DOWN],
            ((GameImpl.SCR_W >> 1) + 75 - (0)),
            (GameImpl.SCR_H >> 1) - (15),
            0
        );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );

        // The map name follows _mapIndex. When it wraps, it is raised half a line to stay centred
        // on the same row.
        _string = SDKUtils.getString( Menu.CHOOSE_SKIRMISH_LEVEL_MENU_ITEMS[_mapIndex], _string );
        maxW = (GameImpl.SCR_W >> 1) + 0;
        _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, maxW, (short) 124 );
        if (_detailStringLines[0] > 1) {
            SDKUtils.drawWrappedString( _string,
                                        _detailStringLines,
                                        1,
                                        _detailStringLines[0],
                                        (GameImpl.SCR_W >> 1) - 0 + ((GameImpl.SCR_W >> 1) + 0 >> 1),
                                        (GameImpl.SCR_H >> 1) - 50 + 10 - (SDKUtils.getLineSize() >> 1),
                                        1 );
        } else {
            SDKUtils.drawString( _string,
                                 (GameImpl.SCR_W >> 1) - 0 + ((GameImpl.SCR_W >> 1) + 0 >> 1),
                                 (GameImpl.SCR_H >> 1) - 50 + 10,
                                 1 );
        }

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        _string = SDKUtils.getString( 372, _string );
        maxW = GameImpl.SCR_W >> 1;
        _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, maxW, (short) 124 );
        if (_detailStringLines[0] > 1) {
            SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], (GameImpl.SCR_W >> 1) - (GameImpl.SCR_W >> 2), (GameImpl.SCR_H >> 1) + 0, 1 );
        } else {
            SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) - (GameImpl.SCR_W >> 2), (GameImpl.SCR_H >> 1) + 0 + (SDKUtils.getLineSize() >> 1), 1 );
        }

        emblem_spr.DrawFrame(EMBLEMS[_factionIndex],
            ((GameImpl.SCR_W >> 1) - 0 - 75),
            (GameImpl.SCR_H >> 1) + 50 - (10),
            0
        );

        if (_skirmishState == 1) {
            LightArrowKeys();
        } else {
            ResetArrowKeys();
        }

        //left arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_LEFT],
            ((GameImpl.SCR_W >> 1) - (0) - (75) - 30),
            (GameImpl.SCR_H >> 1) + (50) - (0),
            0
        );

        //right arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_RIGHT],
            ((GameImpl.SCR_W >> 1) - (0) - (75) + 30),
            (GameImpl.SCR_H >> 1) + (50) - (0),
            0
        );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        _string = SDKUtils.getString( Menu.CHOOSE_SKIRMISH_FACTION_ITEMS[_factionIndex], _string );
        SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) - 0 - (75), (GameImpl.SCR_H >> 1) + (75), 33 );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        _string = SDKUtils.getString( 373, _string );
        maxW = GameImpl.SCR_W >> 1;
        _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, maxW, (short) 124 );
        if (_detailStringLines[0] > 1) {
            SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], (GameImpl.SCR_W >> 1) + (GameImpl.SCR_W >> 2), (GameImpl.SCR_H >> 1) + 0, 1 );
        } else {
            SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) + (GameImpl.SCR_W >> 2), (GameImpl.SCR_H >> 1) + 0 + (SDKUtils.getLineSize() >> 1), 1 );
        }

        emblem_spr.DrawFrame(EMBLEMS[_aiIndex],
            ((GameImpl.SCR_W >> 1) + 0 + 75),
            (GameImpl.SCR_H >> 1) + 50 - (10),
            0
        );

        if (_skirmishState == 2) {
            LightArrowKeys();
        } else {
            ResetArrowKeys();
        }

        //left arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_LEFT],
            ((GameImpl.SCR_W >> 1) + (0) + (75) - 30),
            (GameImpl.SCR_H >> 1) + (50) - (0),
            0
        );

        //right arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_RIGHT],
            ((GameImpl.SCR_W >> 1) + (0) + (75) + 30),
            (GameImpl.SCR_H >> 1) + (50) - (0),
            0
        );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        _string = SDKUtils.getString( Menu.CHOOSE_SKIRMISH_FACTION_ITEMS[_aiIndex], _string );
        SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) + (0) + (75), (GameImpl.SCR_H >> 1) + (75), 33 );
    }

    /**
     * Resets all four arrows to their normal frames, then swaps in the pressed frame for each held
     * mask: 513 up, 32770 down, 2052 left and 8200 right.
     */
    public static void LightArrowKeys() {
        _arrow_keys[IDX_ARROW_UP] = SPRITES_ARROW_UP;
        _arrow_keys[IDX_ARROW_DOWN] = SPRITES_ARROW_DOWN;
        _arrow_keys[IDX_ARROW_LEFT] = SPRITES_ARROW_LEFT;
        _arrow_keys[IDX_ARROW_RIGHT] = SPRITES_ARROW_RIGHT;


        if ( SDKCanvas.isKeyPressed( 513 ) ) {
            _arrow_keys[IDX_ARROW_UP]    = SPRITES_ARROW_UP_ACT;
        }
        if ( SDKCanvas.isKeyPressed( 32770 ) ) {
            _arrow_keys[IDX_ARROW_DOWN] = SPRITES_ARROW_DOWN_ACT;
        }
        if ( SDKCanvas.isKeyPressed( 2052 ) ) {
            _arrow_keys[IDX_ARROW_LEFT]  = SPRITES_ARROW_LEFT_ACT;
        }
        if ( SDKCanvas.isKeyPressed( 8200 ) ) {
            _arrow_keys[IDX_ARROW_RIGHT] = SPRITES_ARROW_RIGHT_ACT;
        }
    }

    public static void ResetArrowKeys() {
        _arrow_keys[IDX_ARROW_UP] = SPRITES_ARROW_UP;
        _arrow_keys[IDX_ARROW_DOWN] = SPRITES_ARROW_DOWN;
        _arrow_keys[IDX_ARROW_LEFT] = SPRITES_ARROW_LEFT;
        _arrow_keys[IDX_ARROW_RIGHT] = SPRITES_ARROW_RIGHT;
    }



    /**
     * A two-step variant of the skirmish setup. Step 0 picks an entry of
     * CHOOSE_TOWER_DEF_MENU_ITEMS, cursor 0 giving level 20 and cursor 1 level 19. Step 1 picks
     * the player faction, and the AI gets faction 1 when the player picks 0 and faction 0
     * otherwise. Back from step 0 returns to the bonus menu.
     */
    public static void UpdateTDMenu()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            switch ( _skirmishState ) {
                case 0: // SELECT MAP
                    {
                        Level._crt_level = 20;

                        if ( _menuIndex == 0 ) {
                            Level._crt_level = 20;
                        }
                        if ( _menuIndex == 1 ) {
                            Level._crt_level = 19;
                        }

                        _numSelectedSkirmMenuItems = CHOOSE_SKIRMISH_FACTION_ITEMS.length;
                        _skirmishState++;
                        _menuIndex = _factionIndex;
                        break;
                    }
                case 1: // PLAYER faction
                    {
                        Level._player_sk_faction = _menuIndex + 0;

                        // Example: player faction 2 also gives the AI faction 0.
                        Level._ai_sk_faction = ( Level._player_sk_faction == 0 ? 1 : 0 );

                        Level._b_skirmish = true;
                        Level._b_tower_defense = true;

                        // Loads the level's string chunk, then releases, initialises and loads the
                        // level's scripts in that order before switching to game state 8.
                        int str_code = Level.GetLevelStats( Level._crt_level, 16 );
                        if ( str_code != -1 ) {
                            SDKUtils.loadStringsChunk( str_code );
                        }

                        Script.Scripts_Release();
                        Script.Scripts_Init( Level._crt_level );
                        Script.LoadScripts( Level._crt_level );

                        GameImpl.SetState( 8 );
                        break;
                    }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 ) ) {
            switch ( _skirmishState ) {
                case 0:
                    {
                        Kill();

                        ShowMenu( 11 );
                        break;
                    }
                case 1:
                    {
                        _menuIndex = _mapIndex;
                        _numSelectedSkirmMenuItems = CHOOSE_TOWER_DEF_MENU_ITEMS.length;
                        _skirmishState--;
                        break;
                    }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            if ( _skirmishState == 0 ) {
                if ( --_menuIndex < 0 ) {
                    _menuIndex = _numSelectedSkirmMenuItems - 1;
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            if ( _skirmishState == 0 ) {
                _menuIndex = (_menuIndex + 1) % _numSelectedSkirmMenuItems;
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 2052 ) ) {
            if ( _skirmishState != 0 ) {
                if ( --_menuIndex < 0 ) {
                    _menuIndex = _numSelectedSkirmMenuItems - 1;
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 8200 ) ) {
            if ( _skirmishState != 0 ) {
                _menuIndex = (_menuIndex + 1) % _numSelectedSkirmMenuItems;
            }
        }

        // Only two steps exist here, so _aiIndex is never written by this setup.
        switch ( _skirmishState ) {
            case 0: // Select MAP
                {
                    _mapIndex = _menuIndex;
                    break;
                }
            case 1: // PLAYER faction
                {
                    _factionIndex = _menuIndex;
                    break;
                }
        }
    }

        /**
         * Same layout as DrawSkirmish, without the AI panel: only steps 0 and 1 have highlights,
         * and labels are drawn as single lines without wrapping.
         */
        public static void DrawTDMenu( SDKGraphics g )
        {
            XSprite gameinit_spr = Sprites._sprites[43];
            XSprite emblem_spr = Sprites._sprites[42];
            XSprite splash_spr = Sprites._sprites[46];
            XSprite menus_spr = Sprites._sprites[11];

            ResetArrowKeys();

            splash_spr.DrawFrame(0, 0, 0, 0);
            Hud.DrawSoftKeys( SDKUtils.getString( 6, _string ), true, 4, false, false, 0 );
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );

            gameinit_spr.SetCurrentPalette(4);
            gameinit_spr.DrawFrame(0, 2, 2, 0 );
            emblem_spr.DrawFrame(31, 32, 32, 0 );

            _string = SDKUtils.getString( 387, _string );
            SDKUtils.setFont( GameImpl.fonts[ 0 ] );
            SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) + 30, 2 + 5, 17 );

        int sX = 0;
        int sY = 0;
        int sW = 0;
        int sH = 0;

        switch ( _skirmishState ) {
            case 0: //Selecting map
            {
                sX = (GameImpl.SCR_W >> 1) - 0;
                sY = (GameImpl.SCR_H >> 1) - (80);
                sW = (GameImpl.SCR_W >> 1) + 0;
                sH = 80;
                break;
            }
            case 1: //Selecting player faction
            {
                sX = 0;
                sY = GameImpl.SCR_H >> 1;
                sW = (GameImpl.SCR_W >> 1);
                sH = 80 - 2;
                break;
            }
        }
        Utils.FillRect( g, 0x80000000, sX, sY, sW, sH );

        DrawLine( (GameImpl.SCR_W >> 1) + 40, 21, (GameImpl.SCR_W >> 1) - 40, (GameImpl.SCR_H >> 1) - 80, 2 );

        DrawLine( GameImpl.SCR_W, 21, 0, GameImpl.SCR_H >> 1, 2 );

        DrawLine( GameImpl.SCR_W, 21, 0, (GameImpl.SCR_H >> 1) + 80 - 4, 2 );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );

        _string = SDKUtils.getString( 374, _string );
        SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) - 15, (GameImpl.SCR_H >> 1) - 50 + 10, 8 );

        if (_skirmishState == 0) {
            LightArrowKeys();
        } else {
            ResetArrowKeys();
        }

        //UP arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_UP],
            ((GameImpl.SCR_W >> 1) + 75),
            (GameImpl.SCR_H >> 1) - 50 + 10,
            0
        );

        //DOWN arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_DOWN],
            ((GameImpl.SCR_W >> 1) + 75),
            (GameImpl.SCR_H >> 1) - 15 - 10,
            0
        );

        SDKUtils.setFont( GameImpl.fonts[ 0 ] );

        _string = SDKUtils.getString( Menu.CHOOSE_TOWER_DEF_MENU_ITEMS[_mapIndex], _string );
        SDKUtils.drawString( _string,
                             (GameImpl.SCR_W >> 1) + 75,
                             (GameImpl.SCR_H >> 1) - 50 + 10,
                             1 );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        _string = SDKUtils.getString( 372, _string );
        SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) - 0 - (75), (GameImpl.SCR_H >> 1) + (0), 1 );

        emblem_spr.DrawFrame(EMBLEMS[_factionIndex],
            ((GameImpl.SCR_W >> 1) - 0 - 75),
            (GameImpl.SCR_H >> 1) + 50 - (10),
            0
        );

        if (_skirmishState == 1) {
            LightArrowKeys();
        } else {
            ResetArrowKeys();
        }


        //left arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_LEFT],
            ((GameImpl.SCR_W >> 1) - (0) - (75) - 30),
            (GameImpl.SCR_H >> 1) + (50) - (0),
            0
        );

        //right arrow
        menus_spr.DrawFrame(_arrow_keys[IDX_ARROW_RIGHT],
            ((GameImpl.SCR_W >> 1) - (0) - (75) + 30),
            (GameImpl.SCR_H >> 1) + (50) - (0),
            0
        );

        SDKUtils.setFont( GameImpl.fonts[ 4 ] );
        _string = SDKUtils.getString( Menu.CHOOSE_SKIRMISH_FACTION_ITEMS[_factionIndex], _string );
        SDKUtils.drawString( _string, (GameImpl.SCR_W >> 1) - 0 - (75), (GameImpl.SCR_H >> 1) + (75), 33 );
    }

    /**
     * Handles list and detail modes over the displayable objectives. Confirm on an entry whose
     * info 7 is 1 opens its details and points the camera at it. The target is a fixed point when
     * info 3 is 0; otherwise it is the entity whose id is info 6, falling back to the stored point
     * if that entity is gone. Back leaves details or closes the screen. Up and down move the
     * cursor and keep it in a 5-row window. With no key pressed, timers drive the camera jump and
     * the two text marquees.
     */
    public static void UpdateObjectivesMenu()
    {
        if ( SDKCanvas.isNewKeyPressed( 4144 ) ) {
            if ( _objectivesMenuDetails == false && _numObjectivesMenuItems > 0 ) {
                // Menu Index -> Objective gid
                int displayI = -1;
                // Walks gids until the displayable count reaches _menuIndex. For example, if gid 1
                // is hidden, menu index 1 maps to gid 2. The walk relies on _menuIndex being below
                // the displayable count.
                int gid = -1;
                while (displayI != _menuIndex) {
                    gid++;
                    if (UtilEntity.Objective_IsDisplayable(gid)) {
                        displayI++;
                    }
                }
                // details only for objectives in state 1
                if(UtilEntity.Objectives_GetInfo(gid, 7) == 1)
                {
                    _objectivesMenuDetails = true;
                    _timer = 0;

                    if (UtilEntity.Objectives_GetInfo(gid, 3 ) == 0) {
                        // Centres the view on the objective by subtracting half the view size. For
                        // example, point 500,300 with a 240 × 200 view scrolls to 380,200.
                        Camera.DoScroll( UtilEntity.Objectives_GetInfo(gid, 4 ) - (GameImpl.SV_W >> 1),
                                         UtilEntity.Objectives_GetInfo(gid, 5 ) - (GameImpl.SV_H >> 1)
                                        );
                    } else {
                        Entity e = Level.GetEntityById( -1, UtilEntity.Objectives_GetInfo(gid, 6) );
                        if (e != null) {
                            // Following the entity keeps the camera on it as it moves, and the
                            // objective's stored position is refreshed from it.
                            Camera.DoFollowEntity( e.GetPointer() );
                            UtilEntity.Objective_RefreshEntityPos( gid );
                        } else {
                            Camera.DoScroll( UtilEntity.Objectives_GetInfo(gid, 4 ) - (GameImpl.SV_W >> 1),
                                             UtilEntity.Objectives_GetInfo(gid, 5) - (GameImpl.SV_H >> 1)
                                           );
                        }
                    }

                    // Both marquees restart for the opened entry, with ranges measured from its
                    // title and detail text.
                    ResetObjectivesHorizontalScroll();
                    ResetObjectivesVerticalScroll();
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 524352 ) ) {
            if ( _objectivesMenuDetails == true ) {
                _objectivesMenuDetails = false;

                _timer = 0;

                ResetObjectivesHorizontalScroll();
            } else {
                Kill();

                ShowMenu( 3 );
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 513 ) ) {
            if ( _objectivesMenuDetails == false ) {
                if ( _numObjectivesMenuItems > 1 ) {
                    if ( _menuIndex > 0 ) {
                        _menuIndex--;

                        _timer = 0;

                        ResetObjectivesHorizontalScroll();
                    }
                    // The window scrolls up when the cursor moves above its first row.
                    if ( _objectivesStartIndex > _menuIndex ) {
                        _objectivesStartIndex--;
                    }
                }
            }
        } else
        if ( SDKCanvas.isNewKeyPressed( 32770 ) ) {
            if ( _objectivesMenuDetails == false ) {
                if ( _numObjectivesMenuItems > 1 ) {
                    if ( _menuIndex < _numObjectivesMenuItems - 1 ) {
                        _menuIndex++;

                        _timer = 0;

                        ResetObjectivesHorizontalScroll();
                    }
                    // The window scrolls down when the cursor reaches start + 5. For example,
                    // start 0 and cursor 5 move the start to 1.
                    if ( _menuIndex >= _objectivesStartIndex + OBJECTIVES_MENU_PAGE_ITEMS ) {
                        _objectivesStartIndex++;
                    }
                }
            }
        }
        else
        {
            // On an idle tick with an empty list, nothing runs.
            if (_numObjectivesMenuItems == 0) {
                return;
            }

            // After 14 idle ticks on an entry, the camera moves to that objective the same way
            // confirm does, even in list mode.
            if (_timer == 14)
            {
                // Menu Index -> Objective gid
                int displayI = -1;
                int gid = -1;
                while (displayI != _menuIndex) {
                    gid++;
                    if (UtilEntity.Objective_IsDisplayable(gid)) {
                        displayI++;
                    }
                }
                if (UtilEntity.Objectives_GetInfo(gid, 3 ) == 0) {
                    Camera.DoScroll( UtilEntity.Objectives_GetInfo(gid, 4 ) - (GameImpl.SV_W >> 1),
                                     UtilEntity.Objectives_GetInfo(gid, 5 ) - (GameImpl.SV_H >> 1)
                                    );
                } else {
                    Entity e = Level.GetEntityById( -1, UtilEntity.Objectives_GetInfo(gid, 6) );
                    if (e != null) {
                        Camera.DoFollowEntity( e.GetPointer() );
                        UtilEntity.Objective_RefreshEntityPos( gid );
                    } else {
                        Camera.DoScroll( UtilEntity.Objectives_GetInfo(gid, 4 ) - (GameImpl.SV_W >> 1),
                                         UtilEntity.Objectives_GetInfo(gid, 5 ) - (GameImpl.SV_H >> 1)
                                       );
                    }
                }
            }

            // From tick 14 the title marquee advances 3 px per tick until _horizontalScrollMax,
            // then _timer jumps to -14. When it counts back to 0, the title rewinds and _timer is
            // zeroed again, so the camera jump at 14 repeats every cycle.
            if (_timer >= 14)
            {
                if (_horizontalScrollPos < _horizontalScrollMax) {
                    _horizontalScrollPos += 3;
                } else {
                    _timer = -14;
                }
            }
            _timer++;
            if ( _timer == 0 )
            {
                ResetObjectivesHorizontalScroll();
            }

            // The detail text scrolls 1 px per tick once _timer2 reaches 28. At the end _timer2
            // drops to -28, and the text rewinds when it returns to 0.
            if (_timer2 >= 28)
            {
                if (_verticalScrollPos < _verticalScrollMax) {
                    _verticalScrollPos++;
                } else {
                    _timer2 = -28;
                }
            }
            _timer2++;
            if ( _timer2 == 0 )
            {
                ResetObjectivesVerticalScroll();
            }
        }
    }

    /**
     * Measures the selected objective's title in the current font. Only titles wider than
     * GameImpl.OBJECTIVES_TEXT_WIDTH get a fresh marquee, from 0 to size - width/2. Example: a 300
     * px title in a 200 px width gives a maximum of 200. _timer is zeroed in every case.
     */
    private static void ResetObjectivesHorizontalScroll()
    {
        // Menu Index -> Objective gid
        int displayI = -1;
        int gid = -1;
        while (displayI != _menuIndex) {
            gid++;
            if (UtilEntity.Objective_IsDisplayable(gid)) {
                displayI++;
            }
        }
        _string = SDKUtils.getString( UtilEntity.Objectives_GetInfo(gid, 1), _string );
        int sz = SDKUtils.getStringSize( _string );
        if (sz > GameImpl.OBJECTIVES_TEXT_WIDTH) {
            _horizontalScrollPos = 0;
            _horizontalScrollMax = sz - (GameImpl.OBJECTIVES_TEXT_WIDTH / 2);
        }
        _timer = 0;
    }

    /**
     * Wraps the selected objective's detail text into _detailStringLines, which DrawObjectivesMenu
     * then draws from. The scroll range covers the lines beyond the fifth at line + 8 px each; for
     * example, 8 lines of 16 px give (8 - 5) × 24 = 72. With 5 lines or fewer the maximum is 0 or
     * negative, so the text never scrolls.
     */
    private static void ResetObjectivesVerticalScroll()
    {
        // Menu Index -> Objective gid
        int displayI = -1;
        int gid = -1;
        while (displayI != _menuIndex) {
            gid++;
            if (UtilEntity.Objective_IsDisplayable(gid)) {
                displayI++;
            }
        }
        _string = SDKUtils.getString( UtilEntity.Objectives_GetInfo(gid, 2), _string );
        SDKUtils.wrapString( _string, _detailStringLines, GameImpl.OBJECTIVES_TEXT_WIDTH, (short) 124 );

        _verticalScrollPos = 0;
        _verticalScrollMax = (_detailStringLines[0] - 4 - 1) * (SDKUtils.getLineSize() + 8);
        _timer2 = 0;
    }

    /**
     * Draws a framed panel over the bottom 140 px: a tiled grid background, four corner pieces and
     * edges tiled inside clips. With no objectives, only the back key is added. Detail mode shows
     * the selected title with its status frames and the wrapped description, scrolled by
     * _verticalScrollPos. List mode shows a page of titles from _objectivesStartIndex, the
     * selected one in font 1 with the marquee.
     */
    public static void DrawObjectivesMenu( SDKGraphics g )
    {
        XSprite frame_spr = Sprites._sprites[42];
        XSprite hud_spr = Sprites._sprites[11];

        int FRAMES_OFFSET = 140;
        int xpos = GameImpl.SCR_W;
        int ypos = GameImpl.SCR_H - FRAMES_OFFSET;

        // background grid
        for ( int i = 0; i < GameImpl.SCR_W; i += 18 ) {
            // Grid tiles step 18 px across and 44 px down, starting 23 px below the panel top.
            for ( int j = ypos + 23; j < GameImpl.SCR_H; j += 44 ) {
                hud_spr.DrawFrame( 83, i, j, 0 );
            }
        }

        frame_spr.DrawFrame( 33, 0, GameImpl.SCR_H - 18, 0 );
        frame_spr.DrawFrame( 34, 0, ypos, 0 );
        frame_spr.DrawFrame( 35, GameImpl.SCR_W - 17, ypos, 0 );
        frame_spr.DrawFrame( 36, GameImpl.SCR_W - 17, GameImpl.SCR_H - 18, 0 );

        // Each edge is tiled inside a clip so the last partial tile stops short of the corner
        // pieces.
        g.setClip( 0, ypos + 16, 17, GameImpl.SCR_H - 18 - ypos - 16);
        for( int j = ypos + 16; j < GameImpl.SCR_H - 16; j += 23 ) {
            frame_spr.DrawFrame( 38, 0, j, 0 );
        }

        g.setClip( xpos - 17, ypos + 16, 17, GameImpl.SCR_H - 18 - ypos - 16);
        for( int j = ypos + 16; j < GameImpl.SCR_H - 16; j += 23 ) {
            frame_spr.DrawFrame( 38, GameImpl.SCR_W - 1, j, 1 );
        }

        g.setClip( 16, ypos, xpos - 32, 23 );
        for( int i = 16; i < GameImpl.SCR_W - 16; i += 23 ) {
            frame_spr.DrawFrame( 37, i, ypos + 5, 2 );
        }

        g.setClip( 16, GameImpl.SCR_H - 23, xpos - 32, 23 );
        for( int i = 16; i < GameImpl.SCR_W - 16; i += 23 ) {
            frame_spr.DrawFrame( 37, i, GameImpl.SCR_H - 7, 0 );
        }

        g.setClip(0, 0, GameImpl.SCR_W, GameImpl.SCR_H);

        if ( _numObjectivesMenuItems <= 0 ) {
            _string = SDKUtils.getString( 4, _string );
            Hud.DrawSoftKeys( _string, false, 4, true, false, 0 );

            return;
        }

        if ( _objectivesMenuDetails ) {
            ypos = ypos + SDKUtils.getLineSize();
            // Short titles are centred on x = 10 + OBJECTIVES_TEXT_WIDTH/2. Titles wider than the
            // text width are drawn from x 10 - _horizontalScrollPos inside a 30 px tall clip.
            xpos = 10 + GameImpl.OBJECTIVES_TEXT_WIDTH / 2;
            SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            // Menu Index -> Objective gid
            int displayI = -1;
            int gid = -1;
            while (displayI != _menuIndex) {
                gid++;
                if (UtilEntity.Objective_IsDisplayable(gid)) {
                    displayI++;
                }
            }
            SDKUtils.setFont( GameImpl.fonts[ 1 ] );
            _string = SDKUtils.getString( UtilEntity.Objectives_GetInfo(gid, 1), _string );
            int sz = SDKUtils.getStringSize( _string );
            if (sz > GameImpl.OBJECTIVES_TEXT_WIDTH) {
                g.setClip( 10, ypos - 10, GameImpl.OBJECTIVES_TEXT_WIDTH, 30 );
                SDKUtils.drawString( _string,
                                 10 - _horizontalScrollPos,
                                 ypos,
                                 0
                               );
                g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );
                // Frame 88 of sprite 11 marks every title, and frame 89 is drawn over it when info
                // 7 is 2. Long titles put the marks at SV_W - 24; short ones put them 12 px after
                // the text.
                hud_spr.DrawFrame( 88, GameImpl.SV_W - 24, ypos + 3, 0 );

                if (UtilEntity.Objectives_GetInfo(gid, 7) == 2) {
                    hud_spr.DrawFrame( 89, GameImpl.SV_W - 24, ypos + 3, 0 );
                }
            } else {
                SDKUtils.drawString( _string,
                                 xpos - sz / 2,
                                 ypos,
                                 0
                               );
                hud_spr.DrawFrame( 88, xpos + sz / 2 + 12, ypos + 3, 0 );

                if (UtilEntity.Objectives_GetInfo(gid, 7) == 2) {
                    hud_spr.DrawFrame( 89, xpos + sz / 2 + 12, ypos + 3, 0 );
                }
            }

            ypos = ypos + (SDKUtils.getLineSize() + 15);
            SDKUtils.setFont( GameImpl.fonts[ 4 ] );
            // The detail text uses the line table from ResetObjectivesVerticalScroll; the string
            // is fetched again only to draw it.
            g.setClip( 15, ypos, GameImpl.OBJECTIVES_TEXT_WIDTH, GameImpl.OBJECTIVES_DETAILS_TEXT_HEIGHT - ypos + 5 );
            _string = SDKUtils.getString( UtilEntity.Objectives_GetInfo(gid, 2), _string );
            SDKUtils.drawWrappedString( _string,
                                 _detailStringLines,
                                 1,
                                 _detailStringLines[0],
                                 15,
                                 ypos - _verticalScrollPos,
                                 4
                               );
            g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );


            _string = SDKUtils.getString( 4, _string );
            Hud.DrawSoftKeys( _string, false, 4, false, false, 0 );
        } else {
            // Rows before _objectivesStartIndex are counted but not drawn, so the page starts at
            // the window's first row.
            int i = _objectivesStartIndex;

            xpos = 10 + GameImpl.OBJECTIVES_TEXT_WIDTH / 2;
            ypos = ypos + SDKUtils.getLineSize();
            // Menu Index -> Objective gid
            int displayI = -1;
            int gid = -1;
            // The walk ends once displayI reaches start + 5 or the item count, or after gid 25.
            while (displayI < i + OBJECTIVES_MENU_PAGE_ITEMS && displayI < _numObjectivesMenuItems && gid < 25) {
                gid++;
                if (UtilEntity.Objective_IsDisplayable(gid)) {
                    displayI++;
                    if (displayI >= i) {
                        if (displayI == _menuIndex) {
                            SDKUtils.setFont( GameImpl.fonts[ 1 ] );
                            _string = SDKUtils.getString( UtilEntity.Objectives_GetInfo(gid, 1), _string );
                            int sz = SDKUtils.getStringSize( _string );
                            if (sz > GameImpl.OBJECTIVES_TEXT_WIDTH) {
                                g.setClip( 10, ypos - 10, GameImpl.OBJECTIVES_TEXT_WIDTH, 30 );
                                SDKUtils.drawString( _string,
                                                 10 - _horizontalScrollPos,
                                                 ypos,
                                                 0
                                               );
                                g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );
                                hud_spr.DrawFrame( 88, GameImpl.SV_W - 24, ypos + 3, 0 );

                                if (UtilEntity.Objectives_GetInfo(gid, 7) == 2) {
                                    hud_spr.DrawFrame( 89, GameImpl.SV_W - 24, ypos + 3, 0 );
                                }
                            } else {
                                SDKUtils.drawString( _string,
                                                 xpos - sz / 2,
                                                 ypos,
                                                 0
                                               );
                                hud_spr.DrawFrame( 88, xpos + sz / 2 + 12, ypos + 3, 0 );

                                if (UtilEntity.Objectives_GetInfo(gid, 7) == 2) {
                                    hud_spr.DrawFrame( 89, xpos + sz / 2 + 12, ypos + 3, 0 );
                                }
                            }
                        } else {
                            SDKUtils.setFont( GameImpl.fonts[ 4 ] );
                            _string = SDKUtils.getString( UtilEntity.Objectives_GetInfo(gid, 1), _string );
                            int sz = SDKUtils.getStringSize( _string );
                            if (sz > GameImpl.OBJECTIVES_TEXT_WIDTH) {
                                g.setClip( 10, ypos - 10, GameImpl.OBJECTIVES_TEXT_WIDTH, 30 );
                                SDKUtils.drawString( _string,
                                                 15,
                                                 ypos,
                                                 0
                                               );
                                g.setClip( 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );
                                hud_spr.DrawFrame( 88, GameImpl.SV_W - 24, ypos + 3, 0 );

                                if (UtilEntity.Objectives_GetInfo(gid, 7) == 2) {
                                    hud_spr.DrawFrame( 89, GameImpl.SV_W - 24, ypos + 3, 0 );
                                }
                            } else {
                                SDKUtils.drawString( _string,
                                                 xpos - sz / 2,
                                                 ypos,
                                                 0
                                               );
                                hud_spr.DrawFrame( 88, xpos + sz / 2 + 12, ypos + 3, 0 );

                                if (UtilEntity.Objectives_GetInfo(gid, 7) == 2) {
                                    hud_spr.DrawFrame( 89, xpos + sz / 2 + 12, ypos + 3, 0 );
                                }
                            }
                        }
                        // Each row takes a line plus 8 px, the same step
                        // ResetObjectivesVerticalScroll uses for its range.
                        ypos = ypos + SDKUtils.getLineSize() + 8;
                    }
                }
            }

            Hud.DrawSoftKeys( SDKUtils.getString( 8, _string ), true, 4, false, false, 0 );
            Hud.DrawSoftKeys( SDKUtils.getString( 4, _string ), false, 4, false, false, 0 );
        }
    }

    /**
     * A general list painter. It walks MENUS[menu] from _menuHeadOnScreen and draws at most
     * visible entries whose bit is set in shownMask. The cursor row uses selected_font, its
     * neighbours side_font and the rest far_font; the cursor row is wrapped and may take several
     * lines. In state 0 disabled entries are skipped; in other states they are drawn with a mark,
     * except in the campaign lists, which take a path without marks. Returns the height drawn.
     */
    public static int DrawMenu(
        SDKGraphics g,
        boolean drawSplash,
        boolean drawKirov,
        byte align,
        short mX,
        int mY,
        int menu,
        boolean noFlatScroll,
        int shownMask,
        int enabledMask,
        int selected_font,
        int side_font,
        int far_font,
        int visible
    )
    {
        int MENUS_Length = MENUS[menu].length;
        int sY = mY;
        int sX = mX;
        int keyX = sX - 8;

        // requested count, before the campaign menus override it
        int tmpVisible = visible;

        // The campaign lists always show 8 or 7 rows, their full lengths, whatever count is passed
        // in.
        if ( menu == CHOOSE_SOVIET_IDX )
        {
            visible = 8;
        }
        else
        if ( menu == CHOOSE_ALLIED_IDX )
        {
            visible = 7;
        }

        // Align 24 measures mX from the right edge and 17 from the centre; other aligns use mX as
        // it is. Example: SCR_W 240 with mX 40 and align 24 gives x 200.
        if ( align == 24 ) {
            sX = GameImpl.SCR_W - mX;
        } else
        if ( align == 17 ) {
            sX = (GameImpl.SCR_W >> 1) + mX;
        }

        if ( drawSplash ) {
            DrawSplash( true );
        }
        if ( drawKirov ) {
            DrawSplashKirov( true );
        }

        // Passing 16 resets the scroll head, so such lists always start at entry 0. Other counts
        // keep whatever _menuHeadOnScreen holds.
        if ( visible == 16 )
        {
            _menuHeadOnScreen = 0;
        }

        XSprite gameSprite = Sprites._sprites[ 45 ];

        for (int i = _menuHeadOnScreen, idx = 0; i < MENUS_Length && idx < visible; i++) {
            // shownMask -1 passes every entry. Entries with a clear bit are neither drawn nor
            // counted toward visible.
            if ((shownMask & (1 << i)) != 0) {
                idx++;
                int fh;
                if ( i == _menuIndex ) {
                    SDKUtils.setFont( GameImpl.fonts[ selected_font ] );
                    fh = SDKUtils.getLineSize();
                } else
                if ( i != ( _menuIndex - 1 ) && i != ( _menuIndex + 1 ) )
                {
                    SDKUtils.setFont( GameImpl.fonts[ far_font ] );
                    fh = SDKUtils.getLineSize();
                } else {
                    SDKUtils.setFont( GameImpl.fonts[ side_font ] );
                    fh = SDKUtils.getLineSize();
                }

                SDKUtils.getString( MENUS[menu][i], _string );
                // The selected row wraps to SCR_W - mX, or with align 17 to twice the distance
                // from x to the right edge; for example, x 100 on a 240 px screen gives 280. fh
                // then covers all its lines.
                if ( i == _menuIndex ) {
                    int maxW = GameImpl.SCR_W - mX;
                    if ( align == 17 )
                    {
                        maxW = (GameImpl.SCR_W - sX) << 1;
                    }
                    _detailStringLines = SDKUtils.wrapString( _string, _detailStringLines, maxW, (short) 124 );
                    fh = SDKUtils.getLineSize() * _detailStringLines[0];
                }
                // In state 0, y only advances after an enabled entry, so skipped entries leave no
                // gap.
                if ( _state == 0 ) {
                    if ( (enabledMask & (1 << i)) != 0 ) {
                        if ( i == _menuIndex ) {
                            if (_detailStringLines[0] > 1) {
                                SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], sX, sY, align );
                            } else {
                                SDKUtils.drawString( _string, sX, sY, align );
                            }
                        } else {
                            SDKUtils.drawString( _string, sX, sY, align );
                        }
                        sY += fh;
                    }
                } else if ( menu != CHOOSE_SOVIET_IDX && menu != CHOOSE_ALLIED_IDX ) {
                    if ( i == _menuIndex ) {
                        if (_detailStringLines[0] > 1) {
                            SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], sX, sY, align );
                        } else {
                            SDKUtils.drawString( _string, sX, sY, align );
                        }
                    } else {
                        SDKUtils.drawString( _string, sX, sY, align );
                    }

                    // marks a disabled item
                    if ( (enabledMask & (1 << i)) == 0 ) {
                        // The mark goes at x - 8 for align 20, x + 8 for align 24, and half the
                        // text width plus 16 px right of x for align 17.
                        if ( align == 20 ) {
                            keyX = sX - 8;
                        } else if ( align == 24 ) {
                            keyX = sX + 8;
                        } else if ( align == 17 ) {
                            keyX = sX + (SDKUtils.getStringSize(_string) >> 1) + 16;
                        }

                        gameSprite.DrawFrame(
                            13,
                            keyX,
                            sY + (SDKUtils.getLineSize() >> 1),
                            0
                        );
                    }

                    sY += fh;
                    // Non-zero states add 1 px between rows.
                    sY += 1;
                } else {
                    if ( i == _menuIndex ) {
                        if (_detailStringLines[0] > 1) {
                            SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], sX, sY, align );
                        } else {
                            SDKUtils.drawString( _string, sX, sY, align );
                        }
                    } else {
                        // In the campaign lists, rows below the unlocked count passed in get
                        // far_font and locked rows get side_font. For example, with 3 unlocked
                        // allied levels, rows 3-6 use side_font.
                        if ( i < tmpVisible )
                        {
                            SDKUtils.setFont( GameImpl.fonts[ far_font ] );
                        }
                        else
                        {
                            SDKUtils.setFont( GameImpl.fonts[ side_font ] );
                        }
                        SDKUtils.drawString( _string, sX, sY, align );
                    }

                    sY += fh;
                }
            }
        }

        // The height is measured from mY, so callers can stack content below the list.
        return sY - mY;
    }

        // tiles the frame every iStep pixels across iWidth, the last tile ends flush at iX + iWidth
        public static void DrawLine( int iWidth, int iStep, int iX, int iY, int iFrame )
        {
            // Example: width 80 and step 21 from x 0 draw tiles at 0, 21 and 42, then a last tile
            // at 59 that overlaps the one before. A width no larger than the step draws only the
            // final tile.
            XSprite gameSprite = Sprites._sprites[ 42 ];
            for ( int x = iX; x + iStep < iWidth + iX ; x += iStep )
            {
                gameSprite.DrawFrame( iFrame, x, iY, 0 );
            }
            gameSprite.DrawFrame( iFrame, iWidth + iX - iStep, iY, 0 );
        }

    /**
     * Leaves for the victory screen, clearing GameImpl._nextMission, when there is no outro string
     * or confirm is pressed. Otherwise it reveals one more character per tick and rebuilds the
     * visible line table.
     */
    public static void UpdateOutro()
    {
        UpdateSplash();

        if ( _outro_string == -1 || SDKCanvas.isNewKeyPressed( 4144 ) ) {
            Kill();

            Menu.ShowMenu( 4 );

            GameImpl._nextMission = -1;
            return;
        }

        // reveals the text one character at a time
        SDKUtils.getString( _outro_string, _string );
        // Spaces are skipped so every tick reveals a visible character.
        if ( _outro_pos < _string.length() ) {
            _outro_pos++;
            while ( _string.charAt( _outro_pos ) == ' ' ) {
                _outro_pos++;
            }
        }

        // _outro_display copies the entries of _outro_lines whose value is below _outro_pos and
        // stores their count in entry 0. _outro_pos goes in the next slot, so DrawOutro stops at
        // the revealed character. Example: a table holding count 3 and values 0, 30, 60 with
        // _outro_pos 45 gives count 2, entries 0 and 30, then 45.
        _outro_display[0] = 0;
        int len;
        for ( len = 1; _outro_pos > _outro_lines[len] && len < _outro_lines[0] + 1; len++ ) {
            _outro_display[0] = (short) len;
            _outro_display[len] = _outro_lines[len];
        }
        _outro_display[len++] = _outro_pos;
    }

    /**
     * Draws only the revealed part through the _outro_display table from UpdateOutro, centred on
     * screen over the animated splash, with soft-key string 5.
     */
    public static void DrawOutro( SDKGraphics g )
    {
        DrawSplash( true );
        DrawSplashKirov(true);

        SDKUtils.getString( _outro_string, _string );
        SDKUtils.drawWrappedString( _string,
                                    _outro_display,
                                    1,
                                    _outro_display[0],
                                    GameImpl.SCR_W >> 1,
                                    GameImpl.SCR_H >> 1,
                                    3 );

        Hud.DrawSoftKeys( SDKUtils.getString( 5, _string ), true, 4, false, false, 0 );
    }

    /**
     * Mask 32 switches the game to state 4, the state the victory and defeat screens set before
     * returning to the main menu. Back returns to the in-game menu.
     */
    public static void UpdateIngameExitMenu()
    {
        if (SDKCanvas.isNewKeyPressed( 32 )) {
            GameImpl.SetState( 4 );
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            ShowMenu( 3 );
        }
    }

    public static void DrawIngameExitMenu( SDKGraphics g )
    {
        // The dimming uses a denser 0xd8000000 fill than the in-game menu, and the text is drawn
        // from the line table wrapped in ShowMenu(19).
        darkenRegion( g, 0xd8000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        _string = SDKUtils.getString( 467, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 1, 3 );

        Hud.DrawSoftKeys( SDKUtils.getString( 13, _string ), true, 4, true, true, 0 );
        Hud.DrawSoftKeys( SDKUtils.getString( 14, _string ), false, 4, true, true, 0 );
    }

    /**
     * Mask 32 clears the level and switches to game state 8. Back returns to the in-game menu.
     */
    public static void UpdateIngameRestartMenu()
    {
        if (SDKCanvas.isNewKeyPressed( 32 )) {
            Level.ClearLevel();

            GameImpl.SetState( 8 );
        } else
        if (SDKCanvas.isNewKeyPressed( 524352 )) {
            Kill();

            ShowMenu( 3 );
        }
    }

    public static void DrawIngameRestartMenu( SDKGraphics g )
    {
        darkenRegion( g, 0xd8000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H );

        _string = SDKUtils.getString( 341, _string );
        SDKUtils.setFont( GameImpl.fonts[ 7 ] );
        SDKUtils.drawWrappedString( _string, _detailStringLines, 1, _detailStringLines[0], GameImpl.SCR_W >> 1, GameImpl.SCR_H >> 1, 3 );

        Hud.DrawSoftKeys( SDKUtils.getString( 13, _string ), true, 4, true, true, 0 );
        Hud.DrawSoftKeys( SDKUtils.getString( 14, _string ), false, 4, true, true, 0 );
    }

    public static void darkenRegion( SDKGraphics g, int clr, int iConstX, int iConstY, int iConstWidth, int iConstHeight )
    {
        Utils.FillRect( g, clr, 0,0,GameImpl.SCR_W, GameImpl.SCR_H);
    }

    /**
     * A shared line table for wrapped text, whose entry 0 is read as the line count. ShowMenu,
     * ResetObjectivesVerticalScroll and many draw methods write it, so its content belongs to
     * whichever code wrapped last.
     */
    public static short[] _detailStringLines = new short[ 128 ];

    private final static int SPLASH_MAX_ENTITIES = 20;
    // entity layout: state, frame, x, y, speed, timer
    private final static int SPLASH_ENTITY_LEN = 6;
    private final static int SPLASH_KIROV_DELAY_MIN = 100;
    private final static int SPLASH_KIROV_DELAY_MAX = 160;
    private final static int SPLASH_PLANE_WIDTH = 90;

    /**
     * Holds SPLASH_MAX_ENTITIES records of SPLASH_ENTITY_LEN ints; entity i starts at index i × 6.
     */
    private static int[] _splash_entities = new int[ SPLASH_MAX_ENTITIES * SPLASH_ENTITY_LEN ];
    /**
     * Ticks until the next plane spawns. Starting at 0 makes the first UpdateSplash spawn one.
     */
    private static int _splash_kirov_generator = 0;
    private static boolean _splash_first_time = true;

    /**
     * 0 and 1 select the campaign list in UpdateChooseLevel and DrawChooseLevel; 2 is recorded for
     * skirmish.
     */
    private static short _selectedFaction = 0;

    public static SDKMoreGames _mgInstance = null;

    /**
     * Cursor of whichever screen is active, read against that screen's own list. Kill resets it to
     * 0.
     */
    public static int _menuIndex;
    /**
     * Current screen id as used by ShowMenu, or -1 after Kill.
     */
    public static int _state;
    public static int _numLangsLoaded;
    private static int _timer;
    private static int _timer2;
    public static boolean _menuRefresh;
    public static int _menuHeadOnScreen = 0;
    /**
     * Growth cap for the stat bars, advanced by DrawStatsScreen up to 60.
     */
    public static int _incBar = 0;

    private static SDKString _string;

    /**
     * String id of the outro being revealed, or -1 for none.
     */
    private static int _outro_string;
    /**
     * Wrapped line table of the outro text, and below it the part shown so far; both hold 20
     * entries, with the count in entry 0.
     */
    static short[] _outro_lines = new short[4 * 5];
    static short[] _outro_display = new short[4 * 5];
    static short _outro_pos;

    /**
     * Marquee state for overlong achievement titles, set by ShowMenu(12) and ticked by
     * UpdateAchBonusScreen.
     */
    static boolean _bScrolling;
    static int _scrollingDelta;

    /**
     * Bit i enables bonus entry i. The initial -4 has every bit set except bits 0 and 1.
     */
    public static int _msk_bonus_menu = -4;

    // menu index variables
    private static int _mapIndex;
    /**
     * The skirmish and tower-defense setups save their cursors here per step, so stepping back
     * restores the earlier choice.
     */
    private static int _factionIndex;
    private static int _aiIndex;
    private static int _numChooseLevelMenuItems;
    private static int _numOptionsMenuItems;
    private static int _numMainMenuItems;
    private static int _numIGMenuItems;
    private static int _numSelectedSkirmMenuItems;
    private static int _numChooseSkirmishLevelMenuItems;

    private static boolean _objectivesMenuDetails;
    /**
     * First list row shown on the objectives page.
     */
    private static int _objectivesStartIndex;
    private static int _numObjectivesMenuItems;
    private static int _numBonusMenuItems;
    private static int _headStats = 0;


    /**
     * Help scroll head. It starts at 40 until ShowMenu(14) or ShowMenu(17) sets it to 0.
     */
    private static int _headHelp = 40;
    // scroll position of the achievements and bonuses screen
    private static int _headAchBonus = 0;
    /**
     * Current step of the skirmish or tower-defense setup.
     */
    private static int _skirmishState = 0;

    /**
     * Camera snapshot taken by ShowMenu(10) and written back by Kill.
     */
    private static int _cameraStateX;
    private static int _cameraStateY;
    private static int _cameraStateDestX;
    private static int _cameraStateDestY;
    private static int _cameraState;
    private static int _cameraStateCamSpeed;
    private static int _cameraStateCursorDX;
    private static int _cameraStateCursorDY;
    private static int _cameraStateEntityPointer;

    /**
     * In-game menu labels filled by ShowMenu(3), and the box width measured from them.
     */
    private static SDKString _igMenu_strings[];
    private static int _igMenu_width;

    static SDKString _stringTitleBonus;
    static SDKString _stringTitleAch;

    /**
     * Marquee positions and limits for the selected objective's title and detail text.
     */
    private static int _horizontalScrollPos;
    private static int _horizontalScrollMax;
    private static int _verticalScrollPos;
    private static int _verticalScrollMax;

    // total height of the current scrolling screen
    private static int _totDrawH = 0;

    /**
     * String ids of the main menu in display order. UpdateMainMenu dispatches on these ids, and
     * the enabled bits 0 and 2 in DrawMainMenu and the skip rules refer to positions 0 and 2, so
     * reordering must update those too.
     */
    private static final int[] MAIN_MENU_ITEMS = {
        335,
        331,
        333,
        336,
        339,
        337,
        338,
        3,
    };

    /**
     * Order matters: indices 0 and 1 choose the two campaigns and 2 the skirmish, matching the
     * palettes, emblems and titles DrawNewGame picks by index.
     */
    private static final int[] NEW_GAME_MENU_ITEMS = {
        369,
        370,
        334,
    };

    private static final int SOVIET_GAME = 0;
    private static final int ALLIED_GAME = 1;
    private static final int SKIRMISH_GAME = 2;

    /**
     * Entry i leads to level i through the explicit mapping in UpdateChooseLevel.
     */
    private static final int[] CHOOSE_SOVIET_MENU_ITEMS = {
        346,
        347,
        348,
        349,
        350,
        351,
        352,
        353,
    };

    /**
     * Entry i leads to level 8 + i.
     */
    private static final int[] CHOOSE_ALLIED_MENU_ITEMS = {
        354,
        355,
        356,
        357,
        358,
        359,
        360,
    };

    private static final int[] BONUS_MENU_ITEMS = {
        385,
        386,
    };

    /**
     * Index 1 (343) is the position IGMenu_Objective_Pos skips.
     */
    private static final int[] IG_MENU_ITEMS = {
        340,
        343,
        336,
        337,
        341,
        342,
    };

    /**
     * DrawOptionsMenu draws these by fixed index 0-4, and the toggle rows at 0, 1 and 3 also use
     * id + 1.
     */
    private static final int[] OPTIONS_MENU_ITEMS = {
        377,
        375,
        332,
        381,
        383,
    };

    /**
     * Indexed by the faction cursor, in step with EMBLEMS.
     */
    private static final int[] CHOOSE_SKIRMISH_FACTION_ITEMS = {
        369,
        370,
        371,
    };

    /**
     * Skirmish map entry i is level 15 + i; only the first _maxSkirmishMission - 14 entries are
     * reachable.
     */
    private final static int[] CHOOSE_SKIRMISH_LEVEL_MENU_ITEMS = {
        362,
        363,
        364,
        365,
    };

    /**
     * Entry 0 starts level 20 and entry 1 level 19.
     */
    private static final int[] CHOOSE_TOWER_DEF_MENU_ITEMS = {
        465,
        466,
    };

    /**
     * One label per stat pair in DrawStatsScreen, which always draws 5 rows.
     */
    private static final int[] STATS_MENU_ITEMS = {
        390,
        391,
        392,
        393,
        394,
    };

    public static final int[] ENCYCLOPEDIA_MENU_ITEMS = {
        421,
        422,
        425,
        426,
        428,
        429,
        431,
        432
    };

    public static final int[] ENCYCLOPEDIA_DESCRIPTIONS = {
        433,
        434,
        437,
        438,
        440,
        441,
        443,
        444
    };

    /**
     * Achievement i's name here and description below. Bit 16 + i of the unlock mask selects entry
     * i.
     */
    public static final int[] ACH_MENU_ITEMS = {
        397,
        398,
        399,
        400,
        401,
        402,
        403,
        404,
        405,
        406,
        407,
        408
    };

    public static final int[] ACH_DESCRIPTIONS = {
        409,
        410,
        411,
        412,
        413,
        414,
        415,
        416,
        417,
        418,
        419,
        420
    };

    /**
     * Indices into MENUS. They must follow the order of the MENUS initializer below.
     */
    public static final int MAIN_MENU_IDX = 0;
    public static final int OPTIONS_MENU_ITEMS_IDX = 1;
    public static final int BONUS_MENU_ITEMS_IDX = 2;
    public static final int IG_MENU_ITEMS_IDX = 3;
    public static final int CHOOSE_SKIRMISH_FACTION_ITEMS_IDX = 4;
    public static final int CHOOSE_SKIRMISH_LEVEL_MENU_ITEMS_IDX = 5;
    public static final int STATS_MENU_ITEMS_IDX = 6;
    public static final int ENCYCLOPEDIA_MENU_ITEMS_IDX = 7;
    public static final int ENCYCLOPEDIA_DESCRIPTIONS_IDX = 8;
    public static final int ACH_MENU_ITEMS_IDX = 9;
    public static final int ACH_DESCRIPTIONS_IDX = 10;
    public static final int CHOOSE_SOVIET_IDX = 11;
    public static final int CHOOSE_ALLIED_IDX = 12;

    public static final int[][] MENUS = {
        MAIN_MENU_ITEMS,
        OPTIONS_MENU_ITEMS,
        BONUS_MENU_ITEMS,
        IG_MENU_ITEMS,
        CHOOSE_SKIRMISH_FACTION_ITEMS,
        CHOOSE_SKIRMISH_LEVEL_MENU_ITEMS,
        STATS_MENU_ITEMS,
        ENCYCLOPEDIA_MENU_ITEMS,
        ENCYCLOPEDIA_DESCRIPTIONS,
        ACH_MENU_ITEMS,
        ACH_DESCRIPTIONS,
        CHOOSE_SOVIET_MENU_ITEMS,
        CHOOSE_ALLIED_MENU_ITEMS
    };

        /**
         * Slots of _arrow_keys.
         */
        private final static int IDX_ARROW_UP = 0;
        private final static int IDX_ARROW_DOWN = 1;
        private final static int IDX_ARROW_LEFT = 2;
        private final static int IDX_ARROW_RIGHT = 3;

        /**
         * Sprite 11 frame per arrow, recomputed by LightArrowKeys or ResetArrowKeys right before
         * each draw.
         */
        public static int[] _arrow_keys = new int[4];

        /**
         * Normal arrow frames of sprite 11. The _ACT frames below are drawn while the matching key
         * is held, and the scroll arrows elsewhere use the same values 13, 14, 92 and 93 directly.
         */
        private final static int SPRITES_ARROW_UP = 13;
        private final static int SPRITES_ARROW_DOWN = 14;
        private final static int SPRITES_ARROW_LEFT = 15;
        private final static int SPRITES_ARROW_RIGHT = 16;

        private final static int SPRITES_ARROW_UP_ACT = 92;
        private final static int SPRITES_ARROW_DOWN_ACT = 93;
        private final static int SPRITES_ARROW_LEFT_ACT = 94;
        private final static int SPRITES_ARROW_RIGHT_ACT = 95;

        private final static int SPRITES_LOGO_EA_ENG = 0;
        private final static int SPRITES_LOGO_EA_FR = 17;
        private final static int SPRITES_LOGO_EA_SP = 20;
        private final static int SPRITES_LOGO_EA_GR = 0;

        /**
         * Rows per page of the objectives list before _objectivesStartIndex moves.
         */
        private final static int OBJECTIVES_MENU_PAGE_ITEMS = 5;

    /**
     * True while the more-games panel has stopped the sounds, so they restart once when it closes.
     */
    public static boolean bMoreGames = false;
}
