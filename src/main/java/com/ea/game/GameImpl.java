/*
 * Runs the whole game as a numbered state machine. The platform calls update and draw each frame,
 * and both switch on _gameState. SetState does the exit work for the old state and the entry work
 * for the new one, and only then stores the new state. Start-up goes from state 0 through the
 * legal screen, the language choice, an eleven-step loading phase paced by an engineer sprite
 * walking along a progress bar, and a sound prompt, before reaching the menu; level and
 * encyclopedia loading reuse the same engineer. Layout values that depend on the screen are
 * statics recomputed when the canvas size changes. Progress and settings persist through a fixed
 * 80-byte little-endian record, and a digit-code cheat layer runs on top when an application
 * property enables it.
 */
package com.ea.game;

import com.ea.sdk.ResourceLoader;
import com.ea.sdk.SDKAutoConstants;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.SystemListener2;
import net.rim.device.api.ui.UiApplication;

public class GameImpl implements SDKGame, ResourceLoader, Constants, Key, SpriteConstants, SystemListener2
{

    static String _versionNumber;
    public static SDKString _stringVer;

    /**
     * Physical screen size. UpdateScreenResolution reassigns it when the canvas changes, and
     * UpdateScreenConstants then refreshes every value derived from it.
     */
    static int SCR_W;
    static int SCR_H;

    /**
     * Must stay above the derived fields, because static initializers run in textual order; placed
     * after them, those fields would be computed from a zero size.
     */
    static 
    {
        SCR_W = SDKAutoConstants.getScreenWidth();
        SCR_H = SDKAutoConstants.getScreenHeight();
    }

    /**
     * The play view starts 28 pixels down, leaving a strip at the top, and spans the rest of the
     * screen.
     */
    static int SV_X = 0;
    static int SV_Y = 28;
    static int SV_W = SCR_W - SV_X;
    static int SV_H = SCR_H - SV_Y;

    /**
     * Tile buffer size in 32-pixel tiles: the view is rounded up to whole tiles plus one spare. A
     * 480-pixel-wide screen gives (480+31)/32+1 = 16 tiles, or 512 pixels.
     */
    static int CDB_TW = ((SV_W + 32 - 1) / 32 + 1);
    static int CDB_TH = ((SV_H + 32 - 1) / 32 + 1);
    static int CDB_W = (CDB_TW * 32);
    static int CDB_H = (CDB_TH * 32);
    static int CDB_SCROLLER_W = SV_W;
    static int CDB_SCROLLER_H = SV_H;

    /**
     * Every value from here to STATISTICS_NUMBERS_X is recomputed by UpdateScreenConstants with
     * the same formula, so a change to one formula must be made in both places.
     */
    static int HUD_BUILD_POSX = (SCR_W - 30);
    static int HUD_BUILD_ARROWS_POSX = (HUD_BUILD_POSX + 4);
    static int HUD_BUILD_SLOT_OFF_POSX = (SCR_W - 25);
    static int HUD_BUILD_SLOT_ON_POSX = (SCR_W - 38);
    /**
     * Build slots are 39 pixels tall and fit between a 100-pixel top and a 20-pixel bottom. A
     * 360-pixel screen gives 240/39 = 6 slots, 234 pixels in total, and a bottom arrow at
     * 100+234-39+21 = 316.
     */
    static int HUD_BUILD_NR_VISIBLE_SLOTS = ((SCR_H - 100 - 20) / (39));
    static int HUD_BUILD_TOTAL_SLOT_HEIGHT = (39 * HUD_BUILD_NR_VISIBLE_SLOTS);
    static int HUD_BUILD_SLOT_BOTTOM_ARROW_POSY = (100 + HUD_BUILD_TOTAL_SLOT_HEIGHT - 39 + 21);
    static int HUD_BUILD_SQUADS_POSX = (HUD_BUILD_POSX - 14 - 10 - 23);

    /**
     * The loading text and the progress line sit 35 pixels above the bottom edge, with the text 5
     * pixels lower than the line.
     */
    static int LOADING_POS_Y_DELTA = 35;
    static int LOADING_POS_Y_TEXT = (SCR_H + 5 - LOADING_POS_Y_DELTA);
    static int LOADING_POS_Y_LINE = (SCR_H - LOADING_POS_Y_DELTA);

    static int SW_STORM_CLOUD_DX = (SV_W + 64);
    static int SW_STORM_CLOUD_DY = (SV_H + 64);
    static int SW_STORM_HIGHT = (SV_H / 3);

    /**
     * Cursor lower bound in view coordinates: screen row 64 minus the view offset.
     */
    static int CURSOR_MIN_Y = (64 - SV_Y);

    static int OBJECTIVES_TEXT_WIDTH = (SV_W - 40);
    static int OBJECTIVES_DETAILS_TEXT_HEIGHT = (SCR_H - 20);

    static short HUGE_LEFT_MARGIN = (short) (SCR_W >> 1);
    static short BIG_TOP_MARGIN = (short) ((SCR_H >> 1) - 40);

    static int STATISTICS_BAR_X = (SCR_W >> 1) - 30;
    static int STATISTICS_NUMBERS_X = (SCR_W >> 1) + 30 + 5;

    /**
     * Shared scratch string reused by the draw routines, which refill it with getString before
     * each drawString.
     */
    public static SDKString _string;

    protected static SDKSoundManager _soundManager;
    public static boolean _loaded_stats = false;
    static SDKCanvas _canvas;
    public static GameImpl _instance;
    public static Object[] fonts;
    /**
     * Current state. In this class it is written only at the end of SetState and in
     * first_time_init.
     */
    public static int _gameState;
    public static boolean _player_won;

    private static int _screenW;
    private static int _screenH;
    /**
     * Counts loading steps; it sets the progress bar width and picks the step InitGame runs next.
     */
    static int _loadingStatus;
    static int _loadingMax;
    static int _timer;
    static int _frameCounter = 0;
    private static long legalsInitTime;
    /**
     * Horizontal pixel position of the loading engineer, starting at 42, where the progress line
     * begins.
     */
    static int xEng;
    /**
     * True while the engineer plays a work animation at a stop; the loading states hold the
     * current step until it turns false.
     */
    static boolean pauseLoadingEngineer = false;
    static int _maxSovietMission = 0;
    static int _maxAlliedMission = -1;
    static int _maxSkirmishMission = 0;
    static int _nextMission = -1;
    public static boolean _setDrawLines = true;
    static boolean _soundEnable = false;
    static boolean _attackSoundPlayed = false;
    static boolean _constructionSoundPlayed = false;
    static int _firstAttackFrame = 0;
    static int _lastAttackSoundFrame = 0;
    static int _soundFadeTimer = 0;
    /**
     * Updates left before looping sound 28 starts. It counts down only while sound is enabled, and
     * is set to -1 once it fires or when a level starts, which stops the countdown.
     */
    static int _shoutSoundTimer = 140;
    static boolean _vibrationsEnable = true;
    static boolean _tutorialEnable = true;
    static boolean _fiveSelected = false;
    static int _language = -1;
    static int _drawFiveOut = 0;
    static boolean _soundSelected = false;
    static int _xNatasha = 0;
    static boolean _useFog = false;
    /**
     * Record id for the save, the save buffer, and the read/write cursor into it; saveRMS uses 76
     * of the 80 bytes.
     */
    private static int _ID = 1;
    private static byte[] _realData = new byte[80];
    private static int _pos = 0;
    public static int _unlockables;
    public static int _new_unlocked;
    public static int _splashLoaded = 0;
    /**
     * Remembers the last foreground state so that sound is stopped or restarted only on a change,
     * not every frame.
     */
    public boolean bIsShown = true;
    public static boolean bBacklightOn = true;
    public static boolean bBacklightStateChange = false;
    public static int soundVolume = 100;
    /**
     * _sprite indexes Sprites._sprites for the loader animation; _crt_anim, _crt_aframe and
     * _crt_aframe_time hold its animation, frame and remaining frame time.
     */
    static int _sprite = 18;
    static int _crt_anim = 11;
    static int _crt_aframe = 0;
    static int _crt_aframe_time;
    /**
     * Animation flags: bit 32 marks a finished loop, bit 32 together with bit 2048 freezes
     * UpdateCrtAnim, and the low 3 bits are passed to the sprite as draw flags.
     */
    static int _flags = 0;
    public static SDKString[] _cheatsStrings;
    public static SDKString[] _cheatsNames;
    public static boolean _cheatsEnabledInJad;
    /**
     * Ten-slot ring of the last digits typed; the position field is the next slot to write.
     */
    public static char[] _cheatsKeyBuffer;
    public static int _cheatsKeyBufferPos;
    public static int _cheatsDrawTimer;
    /**
     * One bit per cheat index, toggled by ActivateCheat.
     */
    public static int _cheatsActive;
    static
    {
        _string = new SDKString("");
        // Codes and display names are parallel arrays: entry i of each, and bit i of
        // _cheatsActive, describe cheat i.
        _cheatsStrings = (new SDKString[]
                {
                    new SDKString("1234"), new SDKString("2345"), new SDKString("3456"), new SDKString("1337"), new SDKString("4567"), new SDKString("4321")
                });
        _cheatsNames = (new SDKString[]
                {
                    new SDKString("UNLOCK_ALL_LEVELS"), new SDKString("INSTANT_WIN"), new SDKString("INSTANT_LOOSE"), new SDKString("GOD_MODE"), 
                    new SDKString("REVEAL_MAP"), new SDKString("SHOW ALL ACHIVEMENTS")
                });
        _cheatsEnabledInJad = false;
        _cheatsKeyBuffer = new char[10];
    }

    /**
     * Stores the canvas and this instance in statics so the static methods below can reach them.
     */
    public GameImpl(SDKCanvas canvas)
    {
        _canvas = canvas;
        _instance = this;
    }

    public void init()
    {
        // Registering as a system listener routes backlight events to backlightStateChange; the
        // next update then runs state 0.
        Application.getApplication().addSystemListener(this);
        SetState(0);
    }

    /**
     * One-time setup run from state 0. It prepares the initial sprites and the legal image, loads
     * the save and the cheat setting, and moves the machine to state 1.
     */
    public void first_time_init()
    {
        Sprites.InitSprites();
        Sprites.MarkInitSprites();
        Sprites._legalImage = SDKInputStream.loadImageObject(148);
        Utils._rgbData = new int[1034];
        // Set to -1 so that SetState's exit switch matches no case for the state being left.
        _gameState = -1;
        SetState(1);
        _loadingStatus = 0;
        _loadingMax = 11;//should be max + 1 state 

        _timer = 0;
        _maxSovietMission = 0;
        _maxAlliedMission = -1;
        _maxSkirmishMission = 15;
        _nextMission = -1;

        // Tells state 1 to load fonts and menus on its first update.
        _splashLoaded = 1;
        // The save is read before state 1 runs, so a stored _language is available when state 1
        // calls chooseLanguage.
        loadRMS();
        InitCheats();
        // Starts the 3-second legal-screen timer that state 1 checks.
        legalsInitTime = System.currentTimeMillis();
        UpdateScreenConstants();
        _sprite = 18;
        SetCrtAnim(18);
    }

    public byte[] loadResource(int resourceId)
    {
        return SDKInputStream.loadResourceAsByteArray(resourceId);
    }

    /**
     * Called every update. It reads the canvas size into _screenW and _screenH, which clearScreen
     * uses, and rebuilds the view and the layout values only when the size differs from SCR_W and
     * SCR_H or forceUpdate is set.
     */
    public static void UpdateScreenResolution(boolean forceUpdate)
    {
        _screenW = _canvas.getWidth();
        _screenH = _canvas.getHeight();
        if (SCR_W != _screenW || SCR_H != _screenH || forceUpdate)
        {
            SCR_W = _screenW;
            SCR_H = _screenH;
            SV_X = 0;
            SV_Y = 28;
            SV_W = SCR_W - SV_X;
            SV_H = SCR_H - SV_Y;
            UpdateScreenConstants();
        }
    }

    public static void UpdateScreenConstants()
    {
        CDB_TW = (SV_W + 32 - 1) / 32 + 1;
        CDB_TH = (SV_H + 32 - 1) / 32 + 1;
        CDB_W = CDB_TW * 32;
        CDB_H = CDB_TH * 32;
        CDB_SCROLLER_W = SV_W;
        CDB_SCROLLER_H = SV_H;
        HUD_BUILD_POSX = SCR_W - 30;
        HUD_BUILD_ARROWS_POSX = HUD_BUILD_POSX + 4;
        HUD_BUILD_SLOT_OFF_POSX = SCR_W - 25;
        HUD_BUILD_SLOT_ON_POSX = SCR_W - 38;
        HUD_BUILD_SQUADS_POSX = HUD_BUILD_POSX - 14 - 10 - 23;
        SW_STORM_CLOUD_DX = SV_W + 64;
        SW_STORM_CLOUD_DY = SV_H + 64;
        CURSOR_MIN_Y = 64 - SV_Y;
        OBJECTIVES_TEXT_WIDTH = SV_W - 40;
        OBJECTIVES_DETAILS_TEXT_HEIGHT = SCR_H - 20;
        HUD_BUILD_NR_VISIBLE_SLOTS = (SCR_H - 100 - 20) / (39);
        HUD_BUILD_TOTAL_SLOT_HEIGHT = 39 * HUD_BUILD_NR_VISIBLE_SLOTS;
        HUD_BUILD_SLOT_BOTTOM_ARROW_POSY = 100 + HUD_BUILD_TOTAL_SLOT_HEIGHT - 39 + 21;
        HUGE_LEFT_MARGIN = (short) (SCR_W >> 1);
        BIG_TOP_MARGIN = (short) ((SCR_H >> 1) - 40);
        STATISTICS_BAR_X = (SCR_W >> 1) - 30;
        STATISTICS_NUMBERS_X = (SCR_W >> 1) + 30 + 5;
    }

    /**
     * Per-frame logic. It handles foreground changes and the delayed music start, polls cheats,
     * and then runs the update work of the current state; state transitions go through SetState.
     */
    public void update(long currentTime)
    {
        // The trackball offsets are reset to 30 every frame; state 5 raises them to 100
        // afterwards, so only gameplay runs with the higher value.
        UiApplication.getUiApplication().getActiveScreen().setTrackballSensitivityXOffset(30);
        UiApplication.getUiApplication().getActiveScreen().setTrackballSensitivityYOffset(30);
        UpdateScreenResolution(false);
        UpdateCheats();
        if (!((Application) UiApplication.getUiApplication()).isForeground())
        {
            if (bIsShown)
            {
                bIsShown = false;
                _soundManager.stopSounds();
            }
        } else
        {
            if (!bIsShown)
            {
                bIsShown = true;
                // On regaining the foreground, states 3, 4, 9 and 10 restart sound 28; states 5
                // and 6 restart sound 30 if the attack sound has played, otherwise sound 29.
                if (_soundEnable && (_gameState == 4 || _gameState == 9 || _gameState == 10 || _gameState == 3))
                {
                    _soundManager.setCurrentLoop(-1);
                    _soundManager.playSound(28);
                }
                if (_soundEnable && (_gameState == 5 || _gameState == 6))
                {
                    if (_attackSoundPlayed)
                    {
                        _soundManager.setCurrentLoop(-1);
                        _soundManager.playSound(30);
                    } else
                    {
                        _soundManager.setCurrentLoop(-1);
                        _soundManager.playSound(29);
                    }
                }
            }
        }
        if (_soundEnable)
        {
            // The countdown starts at 140, so with sound on, sound 28 starts 140 updates later
            // unless a level load is running; setting the timer to -1 makes it fire once.
            if (_shoutSoundTimer == 0 && _gameState != 8)
            {
                _soundManager.setCurrentLoop(-1);
                _soundManager.playSound(28);
                _soundManager.setSoundVolume(soundVolume);
                _shoutSoundTimer = -1;
            } else
            {
                if (_shoutSoundTimer > 0)
                {
                    _shoutSoundTimer--;
                }
            }
        }
        switch (_gameState)
        {
            // Runs once: first_time_init switches the machine to state 1.
            case 0:
                first_time_init();
                Menu.InitSplash();
                break;

            case 1:
                // Heavy resources load on the first state-1 update only; _splashLoaded then moves
                // to 2, so this block is skipped afterwards.
                if (_splashLoaded == 1)
                {
                    _versionNumber = "VERSION: " + SDKMIDlet.getAppProp("MIDlet-Version");
                    _stringVer = new SDKString(_versionNumber);
                    // Nine fonts built from three glyph tables. Slots 0-3 share table 9, slots 7-8
                    // share table 11 and slots 4-6 share table 10, and each extra slot is a
                    // palette variant of the first slot's image.
                    fonts = new Object[9];
                    byte[] fontDataA = SDKInputStream.loadResourceAsByteArray(9);
                    fonts[0] = SDKUtils.loadFont(SDKInputStream.loadImageObject(0), fontDataA);
                    fonts[1] = SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(0, 1), fontDataA);
                    fonts[2] = SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(0, 2), fontDataA);
                    fonts[3] = SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(0, 3), fontDataA);
                    byte[] fontDataB = SDKInputStream.loadResourceAsByteArray(11);
                    fonts[7] = SDKUtils.loadFont(SDKInputStream.loadImageObject(7), fontDataB);
                    fonts[8] = SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(7, 8), fontDataB);
                    byte[] fontDataC = SDKInputStream.loadResourceAsByteArray(10);
                    fonts[4] = SDKUtils.loadFont(SDKInputStream.loadImageObject(4), fontDataC);
                    fonts[5] = SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(4, 5), fontDataC);
                    fonts[6] = SDKUtils.loadFont(SDKInputStream.loadImageObjectWithPalette(4, 6), fontDataC);
                    Debug.setFont(fonts[4]);
                    _soundManager = SDKSoundManager.getManager();
                    _soundManager.setLoader(this);
                    Menu.Init();
                    Encyclopedia.Init();
                    Menu.InitSplash();
                    Sprites.LoadInitSprites();
                    _splashLoaded = 2;
                }
                // After 3 seconds on the legal screen a language is chosen. A negative result
                // opens the language picker (state 13) with the first entry selected; otherwise
                // the language is applied and state 2 begins.
                if (currentTime - legalsInitTime > 3000)
                {
                    int chooseLanguage = SDKUtils.chooseLanguage(_language);
                    if (chooseLanguage < 0)
                    {
                        Menu._menuIndex = 0;
                        SetState(13);
                        legalsInitTime = currentTime;
                        SDKUtils.setCurrentLanguage(Menu._menuIndex);
                        break;
                    }
                    SDKUtils.setCurrentLanguage(chooseLanguage);
                    _language = chooseLanguage;
                    SetState(_gameState + 1);
                    legalsInitTime = currentTime;
                }
                // In state 2 the legal image is no longer drawn, so it is dropped and collected.
                if (_gameState == 2)
                {
                    Sprites._legalImage = null;
                    System.gc();
                }
                break;

            case 2:
                // Once all eleven steps are done (_loadingStatus equals _loadingMax), the state
                // waits 40 more updates and then moves to state 3.
                UpdateLoadingEngineer();
                if (_loadingStatus == _loadingMax)
                {
                    _timer++;
                    if (_timer == 40)
                    {
                        SetState(_gameState + 1);
                    }
                    break;
                }
                // Steps that are multiples of 3 or 5 (0, 3, 5, 6, 9, 10) wait while the engineer
                // is still walking (animation 18) or paused at work; the other steps load as soon
                // as they come up.
                if ((pauseLoadingEngineer || _crt_anim == 18) && (_loadingStatus % 3 == 0 || _loadingStatus % 5 == 0))
                {
                    break;
                }
                InitGame();
                break;

            case 3:
                UpdateSoundEnable();
                break;

            case 4:
                Menu.Update();
                if (Menu._menuRefresh)
                {
                    Menu._menuRefresh = false;
                }
                break;

            case 5:
                UiApplication.getUiApplication().getActiveScreen().setTrackballSensitivityXOffset(100);
                UiApplication.getUiApplication().getActiveScreen().setTrackballSensitivityYOffset(100);
                updateGame();
                break;

            case 6:
                Menu.Update();
                break;

            case 7:
                Menu.Update();
                break;

            case 8:
                UpdateLoadingEngineer();
                // The state-2 gate negated: a step loads unless it is a multiple of 3 or 5 and the
                // engineer is still walking or working. _loadingStatus is not advanced here; the
                // state ends when it reaches 10.
                if (!pauseLoadingEngineer && _crt_anim != 18 || _loadingStatus % 3 != 0 && _loadingStatus % 5 != 0)
                {
                    Level.LoadLevel(Level._crt_level, _loadingStatus);
                }
                if (_loadingStatus == 10)
                {
                    // Records campaign progress for levels below 14. Levels up to 7 raise
                    // _maxSovietMission and later ones raise _maxAlliedMission, so finishing the
                    // load of level 9 lifts an allied maximum of 8 to 9. The result is saved at
                    // once.
                    if (Level._crt_level < 14)
                    {
                        _nextMission = Level._crt_level;
                        if (Level._crt_level <= 7)
                        {
                            if (_maxSovietMission < _nextMission)
                            {
                                _maxSovietMission = _nextMission;
                            }
                        } else if (Level._crt_level <= 14 && _maxAlliedMission < _nextMission)
                        {
                            _maxAlliedMission = _nextMission;
                        }
                        saveRMS();
                    }
                    // Entering play clears the attack-sound tracking and, with sound on, starts
                    // sound 29, the track resume and update restore while no attack sound has
                    // played.
                    SetState(5);
                    _attackSoundPlayed = false;
                    _constructionSoundPlayed = true;
                    _firstAttackFrame = 0;
                    _lastAttackSoundFrame = 0;
                    _soundFadeTimer = 0;
                    _shoutSoundTimer = -1;
                    _soundFadeTimer = 21;
                    if (_soundEnable)
                    {
                        _soundManager.setCurrentLoop(-1);
                        _soundManager.playSound(29);
                        _soundManager.setSoundVolume(soundVolume);
                    }
                }
                break;

            case 9:
                UpdateLoadingEngineer();
                // Encyclopedia loading uses the same engineer gate as the level loader and opens
                // the encyclopedia menu at step 10.
                if (!pauseLoadingEngineer && _crt_anim != 18 || _loadingStatus % 3 != 0 && _loadingStatus % 5 != 0)
                {
                    Encyclopedia.loadEncyclopedia(_loadingStatus);
                }
                if (_loadingStatus == 10)
                {
                    SetState(10);
                }
                break;

            case 10:
                Encyclopedia.UpdateEncyclopediaMenu();
                break;

            case 11:
                Menu.Update();
                break;

            case 13:
                UpdateChooseLanguage();
                break;
        }
    }

    /**
     * Paints nothing while the app is in the background. Otherwise it clears to black, hands the
     * graphics to the drawing helpers, paints the current state and then the cheat overlay on top.
     */
    public void draw(SDKGraphics graphics)
    {
        if (!((Application) UiApplication.getUiApplication()).isForeground())
        {
            return;
        }
        clearScreen(graphics, 0);
        SDKUtils.setGraphics(graphics);
        XSprite.SetGraphics(graphics);
        switch (_gameState)
        {
            case 1:
                PaintLegals(graphics);
                break;

            case 2:
                DrawLoading(graphics);
                break;

            case 3:
                DrawSoundEnable(graphics);
                break;

            case 4:
                Menu.Draw(graphics);
                break;

            case 5:
                drawGame(graphics);
                break;

            // State 6 paints the frozen game under its menu.
            case 6:
                drawGame(graphics);
                Menu.Draw(graphics);
                break;

            case 7:
                Menu.Draw(graphics);
                break;

            case 8:
                DrawLoading(graphics);
                break;

            case 9:
                DrawLoading(graphics);
                break;

            case 10:
                Encyclopedia.DrawEncyclopediaMenu(graphics);
                break;

            case 11:
                Menu.Draw(graphics);
                break;

            case 13:
                DrawChooseLanguage(graphics);
                break;
        }
        PaintCheats(graphics);
    }

    /**
     * Records that the backlight changed so that resume can tell a backlight wake from a normal
     * return; turning it on also asks to bring the app to the foreground.
     */
    public void backlightStateChange(boolean on)
    {
        bBacklightStateChange = true;
        if (on)
        {
            ((Application) UiApplication.getUiApplication()).requestForeground();
            bBacklightOn = true;
        } else
        {
            bBacklightOn = false;
        }
    }

    /**
     * The remaining SystemListener2 callbacks take no action.
     */
    public void cradleMismatch(boolean mismatch)
    {
    }

    public void fastReset()
    {
    }

    public void powerOffRequested(int reason)
    {
    }

    public void usbConnectionStateChange(int state)
    {
    }

    public void batteryStatusChange(int status)
    {
    }

    public void batteryGood()
    {
    }

    public void batteryLow()
    {
    }

    public void powerOff()
    {
    }

    public void powerUp()
    {
    }

    /**
     * Called when the app loses focus. It resets cursor and HUD input, stops sound (a failure
     * there is ignored), and moves gameplay into state 6 so the player returns to its menu.
     */
    public void pause()
    {
        Cursor._bCursorExpanded = false;
        Hud._changeDownFrames = 0;
        try
        {
            if (_soundManager != null)
                _soundManager.stopSounds();
        } catch (Exception e)
        {
        }
        // A movie skip in progress (skip state 1 or 2) is completed at once with a 20-step dark
        // fade and cannot be skipped again.
        if (Level._skipMovieState > 0 && Level._skipMovieState < 3)
        {
            Utils._darkFade = true;
            Utils._fadeIn = false;
            Utils._fadeSteps = 20;
            Level._skipMovieState = 3;
            Level._bCanSkipMovie = false;
        }
        if (_gameState == 5)
        {
            SetState(6);
        }
        ((Application) UiApplication.getUiApplication()).requestBackground();
    }

    /**
     * Waits 500 ms, then restores music only if the app is really in the foreground. After a
     * backlight change it returns early only when the app is in the background and the backlight
     * is off.
     */
    public void resume()
    {
        try
        {
            Thread.sleep(500);
        } catch (Exception e)
        {
        }
        if (bBacklightStateChange)
        {
            bBacklightStateChange = false;
            if (!((Application) UiApplication.getUiApplication()).isForeground() && !bBacklightOn)
            {
                return;
            }
        } else if (!((Application) UiApplication.getUiApplication()).isForeground())
        {
            return;
        }
        // Same track choice as the foreground restore in update, here with the volume reapplied.
        if (_soundEnable && (_gameState == 4 || _gameState == 9 || _gameState == 10 || _gameState == 3))
        {
            _soundManager.setCurrentLoop(-1);
            _soundManager.playSound(28);
            _soundManager.setSoundVolume(soundVolume);
        }
        if (_soundEnable && (_gameState == 5 || _gameState == 6))
        {
            if (_attackSoundPlayed)
            {
                _soundManager.setCurrentLoop(-1);
                _soundManager.playSound(30);
                _soundManager.setSoundVolume(soundVolume);
            } else
            {
                _soundManager.setCurrentLoop(-1);
                _soundManager.playSound(29);
                _soundManager.setSoundVolume(soundVolume);
            }
        }
    }

    /**
     * Stops sound and writes the save record when the app closes.
     */
    public void exiting()
    {
        _soundManager.stopSounds();
        saveRMS();
    }

    void PaintLegals(SDKGraphics graphics)
    {
        graphics.drawImage(Sprites._legalImage, SCR_W >> 1, SCR_H >> 1, 3);
    }

    /**
     * Moves the loader sprite once per update. It walks 3 pixels per frame until it passes the bar
     * segment for the current step, then plays a work animation at stops that are multiples of 5
     * or 3. Example: on a 480-pixel screen a segment is 480/11 = 43 pixels, so for step 0 it walks
     * 15 frames, from 42 to 87.
     */
    public static void UpdateLoadingEngineer()
    {
        UpdateCrtAnim();
        int w = SCR_W / _loadingMax;
        if (xEng - 42 < w * (_loadingStatus + 1) && _loadingStatus < 9)
        {
            if (_crt_anim != 18)
            {
                SetCrtAnim(18);
            }
            xEng += 3;
        } else if (_loadingStatus < 9 && _loadingStatus % 5 == 0)
        {
            if (_crt_anim != 13)
            {
                SetCrtAnim(13);
                _crt_aframe_time = 1;
            }
            if (IsCrtAnimEnded())
            {
                pauseLoadingEngineer = false;
            } else
            {
                pauseLoadingEngineer = true;
            }
        } else if (_loadingStatus < 9 && _loadingStatus % 3 == 0)
        {
            if (_crt_anim != 92)
            {
                SetCrtAnim(92);
            }
            if (IsCrtAnimEnded() || _crt_aframe > 2)
            {
                pauseLoadingEngineer = false;
            } else
            {
                pauseLoadingEngineer = true;
            }
        } else if (_loadingStatus >= 9)
        {
            if (_crt_anim != 92)
            {
                SetCrtAnim(92);
            }
            if (IsCrtAnimEnded() || _crt_aframe > 2)
            {
                pauseLoadingEngineer = false;
            } else
            {
                pauseLoadingEngineer = true;
            }
        } else
        {
            pauseLoadingEngineer = false;
        }
    }

    /**
     * Sound prompt. Key 64 chooses silence and key 32 enables sound (playing sound 34 once);
     * either choice starts a 20-step fade. After that, key 4112 sets _fiveSelected, which slides
     * _xNatasha by 18 per update: 0, 18 … 126, 144. The ninth update then moves to state 4.
     */
    public static void UpdateSoundEnable()
    {
        if (!_soundSelected)
        {
            if (SDKCanvas.isNewKeyPressed(64))
            {
                _soundEnable = false;
                _soundSelected = true;
                Utils.Fade(false, 20, true);
            } else if (SDKCanvas.isNewKeyPressed(32))
            {
                _soundManager.setCurrentLoop(1);
                _soundManager.playSound(34);
                _soundEnable = true;
                _soundSelected = true;
                Utils.Fade(false, 20, true);
            }
        } else
        {
            Utils.Update_Fade();
            if (SDKCanvas.isNewKeyPressed(4112))
            {
                _fiveSelected = true;
            }
        }
        if (_fiveSelected)
        {
            if (_xNatasha < 130)
            {
                _xNatasha += 18;
            } else
            {
                SetState(_gameState + 1);
            }
        }
        Menu.UpdateSplash();
    }

    public static void DrawSoundEnable(SDKGraphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCR_W, SCR_H);
        // After the choice, the splash is drawn with a blinking line: counter values 0-12 draw
        // string 15, 13-14 draw nothing, and 15 resets to 0, giving 13 visible updates and 3 blank
        // ones in each cycle of 16.
        if (_soundSelected)
        {
            DrawSplash(graphics);
            if (_drawFiveOut < 13)
            {
                _drawFiveOut++;
                SDKUtils.setFont(fonts[4]);
                _string = SDKUtils.getString(15, _string);
                int width = SCR_W;
                // Wraps the line to the screen width; the first array entry is used as the line
                // count, and a single line is drawn directly.
                Menu._detailStringLines = SDKUtils.wrapString(_string, Menu._detailStringLines, width, (short) 124);
                if (Menu._detailStringLines[0] > 1)
                {
                    SDKUtils.drawWrappedString(_string, Menu._detailStringLines, 1, Menu._detailStringLines[0], SCR_W >> 1, SCR_H - 30, 33);
                } else
                {
                    SDKUtils.drawString(_string, SCR_W >> 1, SCR_H - 30, 33);
                }
            } else if (_drawFiveOut < 15)
            {
                _drawFiveOut++;
            } else
            {
                _drawFiveOut = 0;
            }
            Utils.Draw_Fade(graphics);
        } else if (!_soundSelected)
        {
            SDKUtils.setFont(fonts[0]);
            SDKUtils.getString(18, _string);
            SDKUtils.drawString(_string, SCR_W >> 1, SCR_H >> 1, 17);
            SDKUtils.setFont(fonts[4]);
            SDKUtils.getString(14, _string);
            _string = _string.concat(" (P)");
            SDKUtils.drawString(_string, SCR_W - 1, SCR_H - 1, 40);
            SDKUtils.getString(13, _string);
            _string = _string.concat(" (Q)");
            SDKUtils.drawString(_string, 1, SCR_H - 1, 36);
        }
    }

    /**
     * Adds 10 whenever the current volume is 100 or less; any exception from the sound manager is
     * ignored.
     */
    static void soundVolumeUp()
    {
        if (soundVolume <= 100)
            soundVolume = soundVolume + 10;
        else
            return;
        try
        {
            _soundManager.setSoundVolume(soundVolume);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Subtracts 10 whenever the current volume is 0 or more; any exception is ignored.
     */
    static void soundVolumeDown()
    {
        if (soundVolume >= 0)
            soundVolume = soundVolume - 10;
        else
            return;
        try
        {
            _soundManager.setSoundVolume(soundVolume);
        } catch (Exception ex)
        {
        }
    }

    /**
     * The two volume key codes are consumed here and reach neither the menu nor the state
     * handling.
     */
    public void appKeyPressed(int keyCode, long time)
    {
        if (keyCode == 4194304)
        {
            soundVolumeDown();
            return;
        } else if (keyCode == 2097152)
        {
            soundVolumeUp();
            return;
        }
        // A key the active menu reports as handled (result 1) marks the menu for refresh.
        if (Menu._mgInstance != null && Menu._mgInstance.isActive() && Menu._mgInstance.processKey(keyCode) == 1)
        {
            Menu._menuRefresh = true;
        }
        switch (_gameState)
        {
            // During play, key 64 or 524288 opens the state-6 menu.
            case 5:
                if (keyCode != 64 && keyCode != 524288)
                {
                    break;
                }
                SetState(6);
                break;
            default:
                break;
        }
    }

    public void appKeyReleased(int keyCode, long time)
    {
    }

    public void appLetterPressed(int keyCode, long time)
    {
    }

    public void appLetterReleased(int keyCode, long time)
    {
    }

    public void updateSoftKeyLabels(String label1, String label2)
    {
    }

    public void appPointerPressed(int x, int y, long time)
    {
    }

    public void appPointerReleased(int x, int y, long time)
    {
    }

    public void appPointerDragged(int x, int y, long time)
    {
    }

    /**
     * Counts gameplay frames, then advances the level.
     */
    private void updateGame()
    {
        _frameCounter++;
        Level.UpdateLevel();
    }

    private void drawGame(SDKGraphics graphics)
    {
        Level.DrawLevel(graphics);
        SDKUtils.setFont(fonts[4]);
    }

    /**
     * Shows the "loading" string until every step is done.
     */
    private void DrawLoading(SDKGraphics graphics)
    {
        DrawSplash(graphics);
        if (_loadingStatus != _loadingMax)
        {
            SDKUtils.setFont(fonts[4]);
            SDKUtils.getString(17, _string);
            SDKUtils.drawString(_string, SCR_W >> 1, LOADING_POS_Y_TEXT, 17);
        }
    }

    /**
     * Draws the splash logo, the sliding flag sprite and, in the loading states, the black
     * background, progress line and engineer. In state 8 the logo and flag are skipped.
     */
    static void DrawSplash(SDKGraphics graphics)
    {
        XSprite sprite = Sprites._sprites[45];
        int logoX = 58;
        int logoY = 12;
        if (_gameState != 8)
        {
            if (_soundSelected)
            {
                Menu.DrawSplash(true);
                Menu.DrawSplashKirov(false);
            }
            if (_soundSelected)
            {
                XSprite flagSprite = Sprites._sprites[47];
                if (flagSprite != null)
                {
                    int offsetY = 0;
                    // Landscape screens push the flag 30 pixels lower.
                    if (SCR_H < SCR_W)
                    {
                        offsetY = 30;
                    }
                    flagSprite.DrawFrame(0, SCR_W + _xNatasha, SCR_H + offsetY - 0, 0);
                }
            }
            // The logo frame depends on the language index: 17 for language 1, 20 for language 3,
            // and frame 0 otherwise.
            int frame = 0;
            if (_language == 1)
            {
                frame = 17;
            }
            if (_language == 3)
            {
                frame = 20;
            }
            if (_language == 2)
            {
                frame = 0;
            }
            sprite.DrawFrame(frame, logoX, logoY, 0);
        }
        // The first three line tiles are drawn unclipped; the rest are clipped to the progress so
        // far. With a 480-pixel screen, w = 480/11+1 = 44, so at step 2 the bar reaches 42+132 =
        // 174.
        if (_gameState == 2 || _gameState == 8 || _gameState == 9)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, SCR_W, SCR_H);
            int lineX = 42;
            int lineY = LOADING_POS_Y_LINE;
            int w = SCR_W / _loadingMax + 1;
            sprite.DrawFrame(3, 0, lineY, 0);
            sprite.DrawFrame(3, 20, lineY, 0);
            sprite.DrawFrame(3, 40, lineY, 0);
            graphics.setClip(42, 0, w * (_loadingStatus + 1), SCR_H);
            for (int i = 0; i < SCR_W / 20 + 1; i++)
            {
                sprite.DrawFrame(3, lineX, lineY, 0);
                lineX += 20;
            }
            graphics.setClip(0, 0, SCR_W, SCR_H);
            DrawCrtAnim(graphics, xEng, LOADING_POS_Y_LINE);
        }
    }

    /**
     * Exit work for the current state runs first, then entry work for the new one. _gameState is
     * assigned last, so entry code can still test the state being left.
     */
    static void SetState(int state)
    {
        switch (_gameState)
        {
            case 3:
                if (Sprites._sprites[47] != null)
                {
                    Sprites._sprites[47].Release();
                    Sprites._sprites[47] = null;
                }
                break;

            case 4:
                Menu.Kill();
                break;

            case 6:
                Menu.Kill();
                SDKCanvas.disableInput(2);
                break;

            case 11:
                Menu.Kill();
                break;
        }
        switch (state)
        {
            case 2:
                initLoadingEngineer();
                SDKUtils.loadStringsChunk(1);
                break;

            case 3:
                Utils.Fade(true, 1, true);
                Utils.Update_Fade();
                break;

            case 4:
                SDKUtils.loadStringsChunk(20);
                // Menu music starts unless the menu is entered from states 3 or 10 or sound is
                // off.
                if (_gameState != 3 && _gameState != 10 && _soundEnable)
                {
                    _soundManager.setCurrentLoop(-1);
                    _soundManager.playSound(28);
                    _soundManager.setSoundVolume(soundVolume);
                }
                Sprites._sprites[11].SetCurrentPalette(0);
                Menu.ShowMenu(0);
                break;

            case 6:
                Cursor._bCursorExpanded = false;
                Hud._changeDownFrames = 0;
                SDKCanvas.disableInput(2);
                Menu.ShowMenu(3);
                break;

            case 7:
                Level.CalculateEfficency();
                Menu._incBar = 0;
                // The results screen opens menu 18 after a win and menu 5 after a loss.
                if (_player_won)
                {
                    Menu.ShowMenu(18);
                    break;
                } else
                {
                    Menu.ShowMenu(5);
                }
                break;

            case 8:
                _soundManager.stopSounds();
                Camera._nCamX = 0;
                Camera._nCamY = 0;
                Level.InitLevel();
                // Step -1 is the pre-load call, made here only for non-skirmish levels; state 8
                // then handles the later steps.
                _loadingStatus = -1;
                if (!Level._b_skirmish)
                {
                    Level.LoadLevel(Level._crt_level, _loadingStatus);
                }
                Level._paused = 0;
                SDKCanvas.disableInput(2);
                initLoadingEngineer();
                break;

            case 9:
                // The first encyclopedia step runs immediately, on entry.
                _loadingStatus = 0;
                initLoadingEngineer();
                Encyclopedia.loadEncyclopedia(_loadingStatus);
                SDKCanvas.disableInput(2);
                break;

            case 10:
                Encyclopedia.UpdateAchHorizontalScroll();
                break;

            case 11:
                Menu.ShowMenu(12);
                break;

            case 12:
                Menu.ShowMenu(13);
                break;
        }
        _gameState = state;
    }

    /**
     * Puts the engineer back at the start of the bar in the walking animation, unpaused.
     */
    private static void initLoadingEngineer()
    {
        pauseLoadingEngineer = false;
        xEng = 42;
        _sprite = 18;
        SetCrtAnim(18);
    }

    /**
     * Uses the size read by the last UpdateScreenResolution, not SCR_W and SCR_H.
     */
    private void clearScreen(SDKGraphics graphics, int color)
    {
        graphics.setClip(0, 0, _screenW, _screenH);
        graphics.setColor(color);
        graphics.fillRect(0, 0, _screenW, _screenH);
    }

    /**
     * Runs one start-up loading step chosen by _loadingStatus, then advances it. Steps 0-10 take
     * it from 0 to 11, equal to _loadingMax. The cache purge and collection after each step keep
     * memory low between steps.
     */
    public static void InitGame()
    {
        System.gc();
        switch (_loadingStatus)
        {
            case 0:
                Level.InitStats();
                // Resets the level selection and the skirmish setup before any level is loaded.
                Level._crt_level = -1;
                Level._b_skirmish = false;
                Level._player_sk_faction = 2;
                Level._ai_sk_faction = 2;
                Sprites._sprites[40]._flags |= 1027;
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                Sprites.LoadSprites();
                break;

            case 9:
                Script.Scripts_Init(-1);
                Script.LoadScripts(-1);
                break;

            case 10:
                Utils.setSeed(System.currentTimeMillis());
                SDKUtils.loadStringsChunk(2);
                break;
        }
        _loadingStatus++;
        SDKInputStream.purgeCache();
        System.gc();
    }

    public static void rewindSaveBuffer()
    {
        _pos = 0;
    }

    /**
     * Writes the int little-endian, low byte first: 258 becomes 2, 1, 0, 0. The write is dropped
     * with a console message when _pos + 4 reaches the buffer length.
     */
    public static void putIntSaveBuffer(int index)
    {
        if (_pos + 4 >= _realData.length)
        {
            System.out.println("int BUFFER_SIZE too small!" + _pos);
            return;
        }
        for (int i = 0; i < 4; i++)
        {
            _realData[_pos++] = (byte) (index & 0xFF);
            index >>= 8;
        }
    }

    public static void putBoolSaveBuffer(boolean index)
    {
        if (_pos >= _realData.length)
        {
            System.out.println("bool BUFFER_SIZE too small!");
            return;
        }
        _realData[_pos++] = (byte) (index ? 1 : 0);
    }

    public static void putShortSaveBuffer(short index)
    {
        if (_pos + 2 >= _realData.length)
        {
            System.out.println("short BUFFER_SIZE too small!" + _pos);
            return;
        }
        for (int i = 0; i < 2; i++)
        {
            _realData[_pos++] = (byte) (index & 0xFF);
            index >>= 8;
        }
    }

    public static void putLongSaveBuffer(long index)
    {
        if (_pos + 8 >= _realData.length)
        {
            System.out.println("long BUFFER_SIZE too small!" + _pos);
            return;
        }
        for (int i = 0; i < 8; i++)
        {
            _realData[_pos++] = (byte) (index & 0xFF);
            index >>= 8;
        }
    }

    public static void putByteSaveBuffer(byte index)
    {
        if (_pos >= _realData.length)
        {
            System.out.println("int BUFFER_SIZE too small!" + _pos);
            return;
        }
        _realData[_pos++] = index;
    }

    /**
     * Reads four little-endian bytes. It returns 0, without moving _pos, under the same bound as
     * the writer, so each read mirrors its write.
     */
    public static int getIntSaveBuffer()
    {
        if (_pos + 4 >= _realData.length)
        {
            return 0;
        }
        int i = 0, ret = 0;
        for (i = 0; i < 4; i++)
        {
            ret += (_realData[_pos++] & 0xFF) << (i * 8);
        }
        return ret;
    }

    public static long getLongSaveBuffer()
    {
        if (_pos + 8 >= _realData.length)
        {
            return 0;
        }
        int i = 0;
        long ret = 0;
        for (i = 0; i < 8; i++)
        {
            // Each byte is widened to long before shifting, so the shifts of 32 and more land in
            // the upper half.
            ret += ((long) (_realData[_pos++] & 0xFF)) << (i * 8);
        }
        return ret;
    }

    public static boolean getBoolSaveBuffer()
    {
        if (_pos >= _realData.length)
        {
            return false;
        }
        // Only the byte 1 reads as true; any other value reads as false.
        return _realData[_pos++] == 1;
    }

    public static short getShortSaveBuffer()
    {
        if (_pos + 2 >= _realData.length)
        {
            return 0;
        }
        int i = 0;
        short ret = 0;
        for (i = 0; i < 2; i++)
        {
            // The compound += narrows back to short, so bytes 255, 255 read as -1.
            ret += (_realData[_pos++] & 0xFF) << (i * 8);
        }
        return ret;
    }

    public static byte getByteSaveBuffer()
    {
        if (_pos >= _realData.length)
        {
            return 0;
        }
        return _realData[_pos++];
    }

    private static void showData()
    {
    }

    /**
     * Field order is the file format: 17 ints and 8 booleans, 76 bytes, with _language written at
     * offset 72. loadRMS must read the same types in the same order.
     */
    public static void saveRMS()
    {
        rewindSaveBuffer();
        putIntSaveBuffer(_maxSovietMission);
        putIntSaveBuffer(_maxAlliedMission);
        putIntSaveBuffer(_maxSkirmishMission);
        putIntSaveBuffer(_nextMission);
        putIntSaveBuffer(_unlockables);
        putIntSaveBuffer(Encyclopedia._msk_alpha_omega);
        putIntSaveBuffer(Encyclopedia._msk_stealth);
        putIntSaveBuffer(Encyclopedia._msk_doctor);
        putIntSaveBuffer(Encyclopedia._sniper);
        putIntSaveBuffer(Encyclopedia._shmlf_units);
        putIntSaveBuffer(Encyclopedia._shmlf_bld);
        putIntSaveBuffer(Encyclopedia._bomb);
        putIntSaveBuffer(Encyclopedia._beam_me_up);
        putBoolSaveBuffer(Encyclopedia._alpha_omega);
        putIntSaveBuffer(Encyclopedia._ride_lightning);
        putBoolSaveBuffer(Encyclopedia._flesh_wound);
        putIntSaveBuffer(Encyclopedia._big_brain);
        putIntSaveBuffer(Encyclopedia._road_kill);
        putBoolSaveBuffer(Encyclopedia._superman);
        putBoolSaveBuffer(Encyclopedia._stealth);
        putBoolSaveBuffer(Encyclopedia._doctor);
        putBoolSaveBuffer(_vibrationsEnable);
        putBoolSaveBuffer(_tutorialEnable);
        putBoolSaveBuffer(_setDrawLines);
        putIntSaveBuffer(_language);
        SDKUtils.saveRecord(_ID, _realData);
        showData();
    }

    public static void loadRMS()
    {
        // With no saved record the defaults set in first_time_init and in the field initializers
        // stay.
        if (SDKUtils.isRecordEmpty(_ID))
        {
            return;
        }
        // The loaded array replaces the buffer; if it is shorter than expected, the reads near its
        // end return 0 or false.
        _realData = SDKUtils.loadRecord(_ID);
        _maxSovietMission = getIntSaveBuffer();
        _maxAlliedMission = getIntSaveBuffer();
        _maxSkirmishMission = getIntSaveBuffer();
        _nextMission = getIntSaveBuffer();
        _unlockables = getIntSaveBuffer();
        Encyclopedia._msk_alpha_omega = getIntSaveBuffer();
        Encyclopedia._msk_stealth = getIntSaveBuffer();
        Encyclopedia._msk_doctor = getIntSaveBuffer();
        Encyclopedia._sniper = getIntSaveBuffer();
        Encyclopedia._shmlf_units = getIntSaveBuffer();
        Encyclopedia._shmlf_bld = getIntSaveBuffer();
        Encyclopedia._bomb = getIntSaveBuffer();
        Encyclopedia._beam_me_up = getIntSaveBuffer();
        Encyclopedia._alpha_omega = getBoolSaveBuffer();
        Encyclopedia._ride_lightning = getIntSaveBuffer();
        Encyclopedia._flesh_wound = getBoolSaveBuffer();
        Encyclopedia._big_brain = getIntSaveBuffer();
        Encyclopedia._road_kill = getIntSaveBuffer();
        Encyclopedia._superman = getBoolSaveBuffer();
        Encyclopedia._stealth = getBoolSaveBuffer();
        Encyclopedia._doctor = getBoolSaveBuffer();
        _vibrationsEnable = getBoolSaveBuffer();
        _tutorialEnable = getBoolSaveBuffer();
        _setDrawLines = getBoolSaveBuffer();
        _language = getIntSaveBuffer();
    }

    static void XSPRITE_ANIM__()
    {
    }

    /**
     * Starts an animation at frame 0 with that frame's time from the current sprite; the ended bit
     * is cleared, since -33 is ~32.
     */
    public static void SetCrtAnim(int anim)
    {
        int _anim = anim;
        _crt_anim = _anim;
        _crt_aframe = 0;
        _crt_aframe_time = Sprites._sprites[_sprite].GetAnimFrameTime(_crt_anim, _crt_aframe);
        _flags &= -33;
    }

    /**
     * Counts down the frame time and advances a frame at zero. Wrapping past the last frame
     * returns to frame 0 and sets bit 32. That bit is cleared on the next tick, so it is visible
     * for one update. Example: 3 frames of time 2 wrap after 6 ticks.
     */
    public static void UpdateCrtAnim()
    {
        // A frame time of 0 means a still frame; 2080 is bit 2048 plus bit 32, so a finished loop
        // with bit 2048 set stays frozen.
        if (_crt_aframe_time == 0 || (_flags & 2080) == 2080)
        {
            return;
        }
        _flags &= -33;
        _crt_aframe_time--;
        if (_crt_aframe_time <= 0)
        {
            XSprite sprite = Sprites._sprites[_sprite];
            _crt_aframe++;
            if (_crt_aframe >= sprite.GetAnimLength(_crt_anim))
            {
                _crt_aframe = 0;
                _flags |= 32;
            }
            _crt_aframe_time = sprite.GetAnimFrameTime(_crt_anim, _crt_aframe);
        }
    }

    public static boolean IsCrtAnimEnded()
    {
        // A still frame counts as ended, so a wait on it never blocks.
        return _crt_aframe_time == 0 || (_flags & 32) != 0;
    }

    public static void DrawCrtAnim(SDKGraphics g, int x, int y)
    {
        XSprite sprite = Sprites._sprites[_sprite];
        sprite.SetCurrentPalette(0);
        sprite.DrawAnimFrame(_crt_anim, _crt_aframe, x, y, _flags & 7);
    }

    static void __XSPRITE_ANIM()
    {
    }

    /**
     * Key 4144 confirms the highlighted language and starts loading. Key 513 moves up, wrapping to
     * the last entry, and key 32770 moves down modulo the count, so with 3 languages index 2 goes
     * to 0.
     */
    public static void UpdateChooseLanguage()
    {
        if (SDKCanvas.isNewKeyPressed(4144))
        {
            SDKUtils.setCurrentLanguage(Menu._menuIndex);
            _language = Menu._menuIndex;
            SetState(2);
        } else if (SDKCanvas.isNewKeyPressed(513))
        {
            if (--Menu._menuIndex < 0)
                Menu._menuIndex = Menu._numLangsLoaded - 1;
        } else if (SDKCanvas.isNewKeyPressed(32770))
        {
            Menu._menuIndex = (Menu._menuIndex + 1) % Menu._numLangsLoaded;
        }
    }

    public static void DrawChooseLanguage(SDKGraphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCR_W, SCR_H);
        SDKUtils.setFont(fonts[4]);
        int lineSize = SDKUtils.getLineSize();
        // Centres the list vertically; multiplication binds tighter than the shift. With a height
        // of 360, line size 20 and 4 languages: 180 - 40 = 140.
        int deltaY = (SCR_H >> 1) - (lineSize * Menu._numLangsLoaded >> 1);
        for (int i = 0; i < Menu._numLangsLoaded; i++)
        {
            SDKUtils.getHeaderString(i, 0, _string);
            if (i == Menu._menuIndex)
            {
                SDKUtils.setFont(fonts[1]);
                SDKUtils.drawString(_string, SCR_W >> 1, deltaY, 17);
                SDKUtils.setFont(fonts[4]);
            } else
            {
                SDKUtils.drawString(_string, SCR_W >> 1, deltaY, 1);
            }
            deltaY += lineSize;
        }
        // The soft-key label comes from field 1 of the highlighted language's header.
        Hud.DrawSoftKeys(SDKUtils.getHeaderString(Menu._menuIndex, 1, _string), true, 4, false, false, 0);
    }

    /**
     * Cheats are on only when the trimmed, upper-cased "Enable-Cheats" property equals "ON"; a
     * missing property or any exception leaves them off. It also clears the active bits and the
     * key ring.
     */
    public static void InitCheats()
    {
        try
        {
            String appProp = SDKMIDlet.getAppProp("Enable-Cheats");
            if (appProp != null)
            {
                _cheatsEnabledInJad = appProp.trim().toUpperCase().equals("ON");
            } else
            {
                _cheatsEnabledInJad = false;
            }
        } catch (Exception ex)
        {
            _cheatsEnabledInJad = false;
        }
        _cheatsActive = 0;
        for (int i = 0; i < 10; i++)
        {
            _cheatsKeyBuffer[i] = '\0';
        }
        _cheatsKeyBufferPos = 0;
    }

    /**
     * While cheats are enabled, it counts the overlay timer down and collects new digit presses.
     */
    public static void UpdateCheats()
    {
        if (!_cheatsEnabledInJad)
        {
            return;
        }
        if (_cheatsDrawTimer > 0)
        {
            _cheatsDrawTimer--;
        }
        // 130944 is the OR of 128<<0 through 128<<9, the ten masks the loop tests, so this tells
        // whether any digit key was newly pressed.
        if (SDKCanvas.isNewKeyPressed(130944))
        {
            for (int i = 0; i < 10; i++)
            {
                if (SDKCanvas.isNewKeyPressed(128 << i))
                {
                    // Each pressed key i is stored as the character '0'+i, and the write position
                    // wraps at 10.
                    _cheatsKeyBuffer[_cheatsKeyBufferPos++] = (char) ('0' + i);
                    if (_cheatsKeyBufferPos >= 10)
                    {
                        _cheatsKeyBufferPos = 0;
                    }
                }
            }
            for (int i = 0; i < 6; i++)
            {
                SDKString cheat = _cheatsStrings[i];
                int length = cheat.length();
                // Worked example: after typing 1, 2, 3, 4 into slots 9, 0, 1 and 2, the position
                // is 3. The last character '4' is compared with slot (3-1+10)%10 = 2, and the
                // first character '1' with slot (3-4+10)%10 = 9, so the code matches.
                int ok1 = length - 1;
                // match the cheat code backwards against the latest digits in the ring buffer
                for (; ok1 >= 0 && cheat.charAt(ok1) == _cheatsKeyBuffer[(_cheatsKeyBufferPos - (length - ok1) + 10) % 10]; ok1--)
                {
                }
                // A full match shows the overlay for 20 updates and toggles that cheat.
                if (ok1 == -1)
                {
                    _cheatsDrawTimer = 20;
                    ActivateCheat(i);
                }
            }
        }
    }

    /**
     * While the timer runs, it lists all six cheat names from y=5 in 20-pixel rows, active ones in
     * font 4 and inactive ones in font 5.
     */
    public static void PaintCheats(SDKGraphics graphics)
    {
        if (!_cheatsEnabledInJad)
        {
            return;
        }
        if (_cheatsDrawTimer > 0)
        {
            int deltaY = 5;
            for (int i = 0; i < 6; i++)
            {
                if (IsCheatActive(i))
                {
                    SDKUtils.setFont(fonts[4]);
                    SDKUtils.drawString(_cheatsNames[i], 3, deltaY, 0);
                } else
                {
                    SDKUtils.setFont(fonts[5]);
                    SDKUtils.drawString(_cheatsNames[i], 3, deltaY, 0);
                }
                deltaY += 20;
            }
        }
    }

    /**
     * Reports false whenever cheats are disabled, whatever bits are set.
     */
    public static boolean IsCheatActive(int idx)
    {
        if (!_cheatsEnabledInJad)
        {
            return false;
        }
        return (_cheatsActive & (1 << idx)) != 0;
    }

    public static void DisableCheat(int idx)
    {
        if (!_cheatsEnabledInJad)
        {
            return;
        }
        _cheatsActive &= ~(1 << idx);
    }

    public static void ActivateCheat(int idx)
    {
        // XOR toggles the bit, so entering the same code again turns the cheat off.
        _cheatsActive ^= 1 << idx;
        // The effects below apply for every cheat that is on, not only idx. While cheat 0 is on,
        // toggling any code sets the mission maxima again to 7, 14 and 18.
        if (IsCheatActive(0))
        {
            _maxSovietMission = 7;
            _maxAlliedMission = 14;
            _maxSkirmishMission = 18;
        }
        // Cheats 1 and 2 end the running level, passing 0 or 1 to EndLevel; they act only in state
        // 5.
        if (IsCheatActive(1) && _gameState == 5)
        {
            SDKCanvas.disableInput(2);
            Level.EndLevel(0);
        }
        if (IsCheatActive(2) && _gameState == 5)
        {
            SDKCanvas.disableInput(2);
            Level.EndLevel(1);
        }
        // With cheat 4 on, the whole map is uncovered through FOW_DiscoverPixels.
        if (IsCheatActive(4))
        {
            GameImpl._useFog = false;
            Level.FOW_DiscoverPixels(0, 0, Map._map_w, Map._map_h);
        } else if (!IsCheatActive(4))
        {
            GameImpl._useFog = false;
        }
    }
}
