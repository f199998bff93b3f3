/*
 * Shows queued text messages in one of two modes: full-screen briefing pages, or in-game boxes
 * over the HUD. Start reloads the current level's scripts, resets the queue and runs the chosen
 * script to completion, and entries are queued through Add into parallel 16-slot arrays. In
 * briefing mode the slots fill in order and Init loads the entry at _msgBoxQueueIndex into
 * strings, portrait ids and a wrapped-line table. In-game mode uses the arrays as a ring that
 * InitNext advances, splitting text into pages and holding the HUD in its message state until the
 * ring is drained. Update and Draw dispatch on _briefing each frame, and an in-game box animates
 * open before its wait time counts down and keys are accepted.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class MsgBox implements Constants, Key, SpriteConstants, GraphicsConstants {

    /**
     * Slot of the entry being shown; -1 after ClearLists, so the next in-game InitNext moves to
     * slot 0. _msgBoxQueueLast is the next free slot.
     */
    static int _msgBoxQueueIndex = -1;
    static int _msgBoxQueueLast = 0;
    /**
     * Parallel per-entry arrays indexed by queue slot; a string id of -1 means that text is
     * absent, and Init skips any negative id.
     */
    static short[] _msgBoxTitleQueue = new short[16];
    static short[] _msgBoxBackTitleQueue = new short[16];
    static short[] _msgBoxStrQueue = new short[16];
    static short[] _msgBoxPositionQueue = new short[16];
    static short[] _msgBoxSizeQueue = new short[16];
    static short[] _msgBoxDetailsQueue = new short[16];
    static SDKString _msgBoxString = new SDKString();
    static SDKString _pageString = new SDKString();
    static int _msgBoxLinesPerPage;
    static int _msgBoxCurrentPage;
    static int _msgBoxPageNo;
    static int _msgBoxPosition = 0;
    static int _msgBoxSize = 0;
    static int _msgBoxDetails = 0;
    /**
     * Element 0 holds the number of wrapped lines; the following elements hold per-line data
     * written by wrapString, so drawing starts at index 1.
     */
    static short[] _msgBoxStringLines = new short[128];
    public static boolean _pictureMessage = false;
    public static int _pictureFrame = 0;

    static int lines;
    static int[] _rect;
    static short[] _msgBoxSubTitleQueue = new short[16];
    static short[] _msgBoxPicure = new short[16];
    static short[] _msgBoxBackPicure = new short[16];
    static short[] _msgBoxSpeed = new short[16];
    static short[] _msgBoxSpeaking = new short[16];
    static SDKString _msgBoxTitle = new SDKString();
    static SDKString _msgBoxBackTitle = new SDKString();
    static SDKString _msgBoxSubTitle = new SDKString();
    static int _picture = -1;
    static int _backPicture = -1;
    static int _speed = 0;
    static int _textHeight = 0;
    /**
     * Top y of the briefing text, reset to 104, the top of the text clip in DrawBriefing, and
     * scrolled in steps of 5.
     */
    static int _yPosBriefing = 104;
    /**
     * In-game frames left before keys are accepted; it is loaded from the speed queue and counts
     * down only after the box has finished opening.
     */
    static int _waitTime = 28;

    static int _sizeFontText = 0;
    static int _sizeFontTitle = 0;

    /**
     * openBoxY is the centre line the in-game box opens from, incBoxX and incBoxY are its current
     * half-width and half-height, and incAccel is the growing per-frame step.
     */
    static int openBoxY;
    static int incBoxX, incBoxY;
    static int incAccel;
    static boolean doneHorizontal;
    static boolean doneOpening;

    /**
     * Selects the briefing or in-game path in Update, Draw and InitNext; every Add overwrites it.
     */
    static boolean _briefing = true;
    static int _speaking = 0;
    /**
     * Picks which menu UpdateBriefing returns to when backing out of the first briefing page.
     */
    static boolean _bcontinue = false;

    /**
     * Runs script sid synchronously until RunScript stops returning a positive value, then cleans
     * up; a negative sid skips the script and goes straight to game state 8, and a negative script
     * id leaves the queue empty.
     */
    static void Start(final int sid, final boolean c) {
        Script.Scripts_Release();
        Script.Scripts_Init(Level._crt_level);
        Script.LoadScripts(Level._crt_level);

        // Index starts at 0 rather than -1 so the first briefing Add sees index equal to last and
        // calls Init for slot 0.
        _msgBoxQueueIndex = 0;
        _msgBoxQueueLast = 0;

        _picture = -1;
        _backPicture = -1;
        _speed = 0;
        _textHeight = 0;
        _yPosBriefing = 104;
        _waitTime = 28;
        _sizeFontText = 0;
        _sizeFontTitle = 0;

        _bcontinue = c;

        if (sid >= 0) {
            final int id = Script.StartScript(sid, 0, 0, 0, 0);

            boolean next = true;

            if (id >= 0) {
                while (next) {
                    next = (Script.RunScript(id) > 0);
                }

                Script.Scripts_Clean();
            }
        } else {
            GameImpl.SetState(8);
        }
    }

    /**
     * Stores one entry at _msgBoxQueueLast. Briefing entries are appended without wrapping, and
     * the briefing-only fields are filled; in-game entries wrap modulo 16 and may open the message
     * box at once.
     */
    static void Add(final int s, final int t,
            final int bt, final int sot, final int pic, final int bpic, final int spa, final int speed,
            final int pos, final int size, final int det, final boolean brief) {
        _briefing = brief;
        // A briefing holds at most 16 entries; any further Add is dropped.
        if (_briefing && _msgBoxQueueLast >= 16) {
            return;
        }
        // If the ring sits on the shown slot, the write position is moved one past it, so the new
        // entry lands after the current one rather than over it.
        if (!_briefing && _msgBoxQueueIndex == _msgBoxQueueLast) {
            _msgBoxQueueLast = (_msgBoxQueueIndex + 1) % 16;
        }

        _msgBoxStrQueue[_msgBoxQueueLast] = (short) s;
        _msgBoxTitleQueue[_msgBoxQueueLast] = (short) t;
        _msgBoxBackTitleQueue[_msgBoxQueueLast] = (short) bt;

        if (!_briefing) {
            _msgBoxPositionQueue[_msgBoxQueueLast] = (short) pos;
            _msgBoxSizeQueue[_msgBoxQueueLast] = (short) size;
            _msgBoxDetailsQueue[_msgBoxQueueLast] = (short) det;
            // Wait time is clamped to at least 14 frames.
            _msgBoxSpeed[_msgBoxQueueLast] = (short) ((speed < 14) ? 14 : speed);
            _msgBoxQueueLast = (_msgBoxQueueLast + 1) % 16;

            // When the HUD is not already in state 4, InitNext moves to the new entry first, then
            // the current HUD state and substate are saved for restoring when the ring empties.
            // Otherwise the entry waits until earlier ones are dismissed. Worked example after
            // ClearLists: index -1 and last 0 differ, slot 0 is written, last becomes 1, and
            // InitNext finds (1 - (-1) + 16) % 16 = 2, so it shows slot 0.
            if (Hud._hud_state != 4) {
                MsgBox.InitNext();
                Hud._hud_old_state = Hud._hud_state;
                Hud._hud_old_substate = Hud._hud_substate;
                if (Hud._minimap_state != 4) {
                    Hud._minimap_state = 0;
                    Hud._minimap_timer = 0;
                }
                Hud.ChangeState(4, true);
                Level._paused = (byte) 0x00000001;
            }
        } else {
            // Portrait, back-portrait and speaker ids of 2 are stored as 4, so DrawBriefing's
            // speaker comparisons work on the stored values.
            _msgBoxSubTitleQueue[_msgBoxQueueLast] = (short) sot;

            // speaker id 2 is stored as 4
            if ((short) pic != 2) {
                _msgBoxPicure[_msgBoxQueueLast] = (short) pic;
            } else {
                _msgBoxPicure[_msgBoxQueueLast] = 4;
            }

            if ((short) spa != 2) {
                _msgBoxSpeaking[_msgBoxQueueLast] = (short) spa;
            } else {
                _msgBoxSpeaking[_msgBoxQueueLast] = 4;
            }

            if ((short) bpic != 2) {
                _msgBoxBackPicure[_msgBoxQueueLast] = (short) bpic;
            } else {
                _msgBoxBackPicure[_msgBoxQueueLast] = 4;
            }

            _msgBoxSpeed[_msgBoxQueueLast] = (short) speed;

            // Only the entry that lands on the current index is loaded immediately; later appends
            // wait for InitNext.
            if (_msgBoxQueueIndex == _msgBoxQueueLast) {
                MsgBox.Init();
            }
            _msgBoxQueueLast++;
        }
    }

    /**
     * Loads the briefing entry at _msgBoxQueueIndex. Strings with a negative id keep their
     * previous text, because the SDKString objects are reused. It then rewraps the text and resets
     * scrolling and the wait time.
     */
    public static void Init() {
        final int s = _msgBoxStrQueue[_msgBoxQueueIndex];
        final int t = _msgBoxTitleQueue[_msgBoxQueueIndex];
        final int bt = _msgBoxBackTitleQueue[_msgBoxQueueIndex];
        final int sot = _msgBoxSubTitleQueue[_msgBoxQueueIndex];

        if (s >= 0) {
            _msgBoxString = SDKUtils.getString(s, _msgBoxString);
        }

        if (t >= 0) {
            _msgBoxTitle = SDKUtils.getString(t, _msgBoxTitle);
        }

        if (bt >= 0) {
            _msgBoxBackTitle = SDKUtils.getString(bt, _msgBoxBackTitle);
        }

        if (sot >= 0) {
            _msgBoxSubTitle = SDKUtils.getString(sot, _msgBoxSubTitle);
        }

        _picture = _msgBoxPicure[_msgBoxQueueIndex];
        _backPicture = _msgBoxBackPicure[_msgBoxQueueIndex];
        _speaking = _msgBoxSpeaking[_msgBoxQueueIndex];
        _speed = _msgBoxSpeed[_msgBoxQueueIndex];

        // Leading of -3 is applied while wrapping and measuring and is restored to 0 at the end,
        // matching the spacing DrawBriefing uses.
        SDKUtils.setLeadingSpacing(-3);
        // SCR_W - 8 - 60 is DrawBriefing's clip width; the extra 10 leaves room for the 5-pixel
        // text inset.
        final int w = GameImpl.SCR_W - 8 - 60 - 10;
        // The loop zeroes the entries of the previous wrap up to its old count, in the update
        // clause, so a shorter new text leaves no stale line data; the count is then reset.
        for (int i = 1; i <= _msgBoxStringLines[0]; _msgBoxStringLines[i++] = 0) {
            ;
        }
        _msgBoxStringLines[0] = 0;
        SDKUtils.wrapString(_msgBoxString, _msgBoxStringLines, w, (short) 124);
        lines = _msgBoxStringLines[0];

        // _textHeight is wrapped lines times the text font's line size, for example 12 lines of 10
        // pixels gives 120. The briefing scroll limits use it.
        SDKUtils.setFont(GameImpl.fonts[4]);
        _sizeFontText = SDKUtils.getLineSize();
        SDKUtils.setFont(GameImpl.fonts[0]);
        _sizeFontTitle = SDKUtils.getLineSize();

        _textHeight = (lines * _sizeFontText);
        _yPosBriefing = 104;
        SDKUtils.setLeadingSpacing(0);
        _waitTime = 28;
    }

    /**
     * Empties both queues; the arrays keep their old values but are treated as unused.
     */
    public static void ClearLists() {
        _msgBoxQueueIndex = -1;
        _msgBoxQueueLast = 0;
    }

    /**
     * Briefing mode steps forward (up to slot 15) and reloads through Init. In-game mode resets
     * the opening animation and restores any minimap state saved for a picture message. It then
     * either closes the box or advances the ring and lays out the next entry's pages.
     */
    public static void InitNext() {
        if (_briefing) {
            if (_msgBoxQueueIndex < 15) {
                _msgBoxQueueIndex++;
                Init();
            }
        } else {
            incAccel = 1;
            incBoxX = 1;
            incBoxY = 1;
            doneHorizontal = false;
            doneOpening = false;

            if (Hud._old_minimap_state != -1) {
                Hud._minimap_state = Hud._old_minimap_state;
                Hud._old_minimap_state = -1;
            }
            _pictureMessage = false;
            // A distance of 1 means the shown slot is the last filled one, so the HUD state saved
            // in Add is restored and the game unpaused. Example: index 0 and last 1 gives (1 - 0 +
            // 16) % 16 = 1.
            if (((_msgBoxQueueLast - _msgBoxQueueIndex + 16) % 16 == 1)) {
                Hud.ChangeState(Hud._hud_old_state, true);
                Hud.Build_ChangeSubState(Hud._hud_old_substate);
                Hud.RefreshCursor(Hud._hud_current_tab);
                Level._paused = 0;
                SDKCanvas.disableInput(1);
            } else {
                _msgBoxQueueIndex = (_msgBoxQueueIndex + 1) % 16;
                final int idS = _msgBoxStrQueue[_msgBoxQueueIndex];
                _msgBoxDetails = _msgBoxDetailsQueue[_msgBoxQueueIndex];

                _msgBoxPosition = _msgBoxPositionQueue[_msgBoxQueueIndex];
                _msgBoxSize = _msgBoxSizeQueue[_msgBoxQueueIndex];
                _waitTime = _msgBoxSpeed[_msgBoxQueueIndex];

                // Any position from 1 to 31 marks a picture message, but only 2, 4, 8 and 16 pick
                // a portrait frame; other values keep the previous _pictureFrame.
                if (_msgBoxPosition > 0 && _msgBoxPosition < 32) {
                    _pictureMessage = true;
                    switch (_msgBoxPosition) {
                        default:
                            break;
                        case 2:
                            _pictureFrame = 0;
                            break;
                        case 4:
                            _pictureFrame = 3;
                            break;
                        case 8:
                            _pictureFrame = 2;
                            break;
                        case 16:
                            _pictureFrame = 1;
                            break;
                    }
                }

                // The minimap state is saved into _old_minimap_state and forced to 2; the next
                // InitNext restores it.
                if (_pictureMessage) {
                    Hud._old_minimap_state = Hud._minimap_state;
                    Hud._minimap_state = 2;
                }
                _msgBoxString = SDKUtils.getString(idS, _msgBoxString);

                SDKUtils.setFont(GameImpl.fonts[4]);
                SDKUtils.setLeadingSpacing(-3);
                // Wrap width SCR_W - 25 matches DrawIGMsg, which draws at x 15 within a width of
                // SCR_W - 15.
                final int w = GameImpl.SCR_W - 10 - 5 - 10;

                for (int i = 1; i <= _msgBoxStringLines[0]; _msgBoxStringLines[i++] = 0) {
                    ;
                }
                _msgBoxStringLines[0] = 0;

                SDKUtils.wrapString(_msgBoxString, _msgBoxStringLines, w, (short) 124);
                final short sz = _msgBoxStringLines[0];

                // Page length is the box size minus 2, capped at the total line count, and the
                // page count rounds up. Example: 7 lines with size 5 gives 3 lines per page and (7
                // + 2) / 3 = 3 pages.
                _msgBoxLinesPerPage = Math.min(sz, _msgBoxSize - 2);
                _msgBoxPageNo = (sz + _msgBoxLinesPerPage - 1) / _msgBoxLinesPerPage;
                _msgBoxCurrentPage = 0;

                if (_msgBoxPageNo > 1) {
                    _pageString = new SDKString(Integer.toString(_msgBoxCurrentPage + 1) + "/" + Integer.toString(_msgBoxPageNo));
                }

                SDKUtils.setLeadingSpacing(0);

                // Bit 0x04 of the details value decides whether input is disabled with argument 2
                // when the entry appears.
                if ((_msgBoxDetails & 0x04) == 0) {
                    SDKCanvas.disableInput(2);
                }
            }
        }
    }

    /**
     * Steps back one briefing entry and reloads it; on the first entry it does nothing.
     */
    public static void InitPrevious() {
        if (_msgBoxQueueIndex > 0) {
            _msgBoxQueueIndex--;
            Init();
        }
    }

    /**
     * Per-frame update entry; the mode flag set by the last Add picks the path.
     */
    public static void Update() {
        if (_briefing) {
            UpdateBriefing();
        } else {
            UpdateIGMsg();
        }
    }

    static void Draw(final SDKGraphics g) {
        if (_briefing) {
            DrawBriefing(g);
        } else {
            DrawIGMsg(g);
        }
    }

    /**
     * At most one new key press is acted on per frame, in a fixed priority. Each handled key
     * returns before scrolling is processed. Next on the last entry ends the briefing in state 8,
     * and previous on the first entry returns to menu 0 or 6 depending on _bcontinue.
     */
    static void UpdateBriefing() {
        if (SDKCanvas.isNewKeyPressed(4112)) {//next

            if (_msgBoxQueueIndex < _msgBoxQueueLast - 1) {
                MsgBox.InitNext();
            } else {
                GameImpl.SetState(8);
                _briefing = false;
                ClearLists();
            }
            return;
        } else if (SDKCanvas.isNewKeyPressed(64)) {//prev
            if (_msgBoxQueueIndex > 0) {
                MsgBox.InitPrevious();
            } else {
                Menu.Kill();
                if (_bcontinue) {
                    Menu.ShowMenu(0);
                } else {
                    Menu.ShowMenu(6);
                }
                ClearLists();
            }
            return;
        } else if (SDKCanvas.isNewKeyPressed(32)) {//skip
            GameImpl.SetState(8);
            _briefing = false;
            ClearLists();
            return;
        } else if (SDKCanvas.isNewKeyPressed(524288)) {
            Menu.Kill();
            Menu.ShowMenu(6);
            ClearLists();
            return;
        }

        // b is the bottom reserve, 20 minus the title line size minus 2; DrawBriefing uses the
        // same formula, so the scroll limits and arrows agree.
        SDKUtils.setFont(GameImpl.fonts[0]);
        final int b = 20 - SDKUtils.getLineSize() - 2;

        // Text may scroll up while its bottom lies below SCR_H - b - 69, and back down until y
        // returns to 104. Example: limit 245 and height 180 lets y fall 104, 99, … 69, 64, then
        // stop, because 64 + 180 is not above 245.
        if (_yPosBriefing + _textHeight > GameImpl.SCR_H - b - 69) {
            if (SDKCanvas.isKeyPressed(32770)) {
                _yPosBriefing -= 5;
            }
        }

        if (_yPosBriefing < 104) {
            if (SDKCanvas.isKeyPressed(513)) {
                _yPosBriefing += 5;
            }
        }
    }

    /**
     * Levels below 8 use faction 2 with palette 0 and later levels use faction 7 with palette 1;
     * this value colours every divider line. The screen is dimmed, and the portraits, titles, soft
     * keys, clipped text and scroll arrows are drawn over it.
     */
    static void DrawBriefing(final SDKGraphics g) {
        final XSprite s = Sprites._sprites[11];
        final int left = 8;
        final int w = (GameImpl.SCR_W - left - 60);
        int faction;

        if (Level._crt_level < 8) {
            faction = 2;
        } else {
            faction = 7;
        }

        if (faction == 2) {
            s.SetCurrentPalette(0);
        } else {
            s.SetCurrentPalette(1);
        }

        SDKUtils.setFont(GameImpl.fonts[4]);
        SDKUtils.setLeadingSpacing(-3);

        ///////fill
        Utils.FillRect(g, 0xb2000000, 0, 0, GameImpl.SCR_W, GameImpl.SCR_H);

        ///title
        SDKUtils.setFont(GameImpl.fonts[0]);
        final int lineSize = SDKUtils.getLineSize();
        final int k = 80 - lineSize - 2;
        final int b = 20 - lineSize - 2;

        // Dividers at y k and 80 frame the title band above the text area, which starts at 104;
        // the lower divider is shortened to leave room for a back portrait.
        Menu.DrawLine(GameImpl.SCR_W - 40, 21, 40, k, faction);
        Menu.DrawLine(GameImpl.SCR_W, 21, 0, 80, faction);

        if (_backPicture >= 0) {
            Menu.DrawLine(GameImpl.SCR_W - 40, 21, 0, GameImpl.SCR_H - 20 - lineSize - 2, faction);
        } else {
            Menu.DrawLine(GameImpl.SCR_W, 21, 0, GameImpl.SCR_H - 20 - lineSize - 2, faction);
        }

        Menu.DrawLine(GameImpl.SCR_W, 21, 0, GameImpl.SCR_H - 20, faction);
        final XSprite sprF = Sprites._sprites[40];

        // The back portrait is anchored bottom-right using its frame width and height from _rect.
        // It is drawn with palette 1 unless it is the speaker, and the palette is reset to 0
        // afterwards.
        if (_backPicture >= 0) {
            if (_speaking != _backPicture) {
                sprF.SetCurrentPalette(1);
            } else {
                sprF.SetCurrentPalette(0);
            }

            _rect = sprF.RectFrame(_backPicture, 0, 0, 0);
            sprF.DrawFrame(_backPicture, GameImpl.SCR_W - _rect[2], GameImpl.SCR_H - 20 - _rect[3], 0);

            sprF.SetCurrentPalette(0);
            if (_msgBoxBackTitleQueue[_msgBoxQueueIndex] != -1) {
                if (_speaking == _backPicture) {
                    SDKUtils.setFont(GameImpl.fonts[0]);
                } else {
                    SDKUtils.setFont(GameImpl.fonts[3]);
                }
                SDKUtils.drawString(_msgBoxBackTitle, GameImpl.SCR_W - _rect[2] - 20, GameImpl.SCR_H - 20 - lineSize - 1, 8);
            }
        }
        // The front portrait sits at x -20 with its bottom at y 74, and _rect keeps its size for
        // placing the title.
        if (_picture >= 0) {
            if (_speaking != _picture) {
                sprF.SetCurrentPalette(1);
            } else {
                sprF.SetCurrentPalette(0);
            }
            _rect = sprF.RectFrame(_picture, 0, 0, 0);
            sprF.DrawFrame(_picture, -20, 74 - _rect[3], 0);

            sprF.SetCurrentPalette(0);
        }
        if (_msgBoxTitleQueue[_msgBoxQueueIndex] != -1) {
            if (_speaking == _picture) {
                SDKUtils.setFont(GameImpl.fonts[0]);
            } else {
                SDKUtils.setFont(GameImpl.fonts[3]);
            }
            // With a front portrait this uses _rect just measured from it; otherwise the title
            // starts at the left margin.
            SDKUtils.drawString(_msgBoxTitle, (_picture >= 0) ? _rect[2] - 20 : left, 80 - lineSize - 1, 4);
        }
        if (_msgBoxSubTitleQueue[_msgBoxQueueIndex] != -1) {
            SDKUtils.setFont(GameImpl.fonts[0]);
            SDKUtils.drawString(_msgBoxSubTitle, (GameImpl.SCR_W >> 1), 35, 1);
        }

        // Soft key labels and the centred bottom prompt are drawn every frame, whatever the scroll
        // state.
        Hud.DrawSoftKeys(SDKUtils.getString(12, GameImpl._string), true, 4, false, false, -3);
        Hud.DrawSoftKeys(SDKUtils.getString(4, GameImpl._string), false, 4, false, false, -3);
        SDKUtils.drawString(SDKUtils.getString(11, GameImpl._string), (GameImpl.SCR_W >> 1), GameImpl.SCR_H - 1 - 3, 33);

        /*DRAW TEXT*/
        g.setClip(left, 104, w, GameImpl.SCR_H - 80 - 24 - b - 69);
        // The clip just set starts at y 104, so text scrolled above the text area is hidden.
        SDKUtils.setFont(GameImpl.fonts[4]);
        SDKUtils.drawWrappedString(_msgBoxString, _msgBoxStringLines,
                1, lines,
                left + 5, _yPosBriefing,
                4);

        // The full-screen clip is restored so the arrows and later drawing are not cut off.
        g.setClip(0, 0, GameImpl.SCR_W, GameImpl.SCR_H);
        SDKUtils.setLeadingSpacing(0);

        int j = 14;

        // The arrows repeat UpdateBriefing's scroll conditions and use the pressed frame (93 or
        // 92) while the key is held.
        if (_yPosBriefing + _textHeight > GameImpl.SCR_H - b - 69) {
            if (SDKCanvas.isKeyPressed(32770)) {
                j = 93;
            } else {
                j = 14;
            }

            s.DrawFrame(j, GameImpl.SCR_W >> 1, GameImpl.SCR_H - b - 69 + 20, 0);
        }

        if (_yPosBriefing < 104) {
            if (SDKCanvas.isKeyPressed(513)) {
                j = 92;
            } else {
                j = 13;
            }

            s.DrawFrame(j, GameImpl.SCR_W >> 1, 94, 0);
        }
    }

    /**
     * No key is read until _waitTime reaches 0, and the countdown runs only after doneOpening.
     * Next turns the page, or calls InitNext on the last page. The three other keys leave for HUD
     * state 2 on tab 0, 1 or 2 and unpause, but only when _hud_bars_hight is at most 0. Key
     * releases are used rather than presses.
     */
    static void UpdateIGMsg() {
        if (_waitTime <= 0) {
            if (SDKCanvas.isNewKeyReleased(4112) || SDKCanvas.isNewKeyReleased(32)) {
                //next

                if (_msgBoxCurrentPage < _msgBoxPageNo - 1) {
                    _msgBoxCurrentPage++;
                } else {
                    if (_msgBoxCurrentPage == (_msgBoxPageNo - 1)) {
                        InitNext();
                    }
                }

                SDKCanvas.disableInput(1);
                return;
            } else if (SDKCanvas.isNewKeyReleased(128)) {
                if (Hud._hud_bars_hight <= 0) {
                    Hud.ChangeState(2, true);
                    Hud._hud_current_tab = 0;
                    Hud.Build_ChangeSubState(0);
                    Level._paused = 0;
                    SDKCanvas.disableInput(1);
                }
                return;
            } else if (SDKCanvas.isNewKeyReleased(16384)) {
                if (Hud._hud_bars_hight <= 0) {
                    Hud.ChangeState(2, true);
                    Hud._hud_current_tab = 1;
                    Hud.Build_ChangeSubState(0);
                    Level._paused = 0;
                    SDKCanvas.disableInput(1);
                }
                return;
            } else if (SDKCanvas.isNewKeyReleased(65536)) {
                if (Hud._hud_bars_hight <= 0) {
                    Hud.ChangeState(2, true);
                    Hud._hud_current_tab = 2;
                    Hud.Build_ChangeSubState(0);
                    Level._paused = 0;
                    SDKCanvas.disableInput(1);
                }
                return;
            }
        } else {
            if (doneOpening) {
                _waitTime--;
            }
        }
    }

    /**
     * Box geometry is recomputed every call, and the opening animation advances here, so it moves
     * one step per drawn frame.
     */
    static void DrawIGMsg(final SDKGraphics g) {
        SDKUtils.setFont(GameImpl.fonts[4]);
        SDKUtils.setLeadingSpacing(-3);
        final int b = 5;
        int faction;
        if (Level._player_faction == 0) {
            faction = 2;
        } else {
            faction = 7;
        }
        int linesADC;
        // With details 1 the box keeps a full page height on a short last page; otherwise it
        // shrinks. Example: 7 lines at 3 per page, page 2 leaves 1 line, and lines stays 3 or
        // becomes 1.
        if (_msgBoxDetails == 1) {
            lines = _msgBoxLinesPerPage;
            linesADC = Math.min(_msgBoxLinesPerPage, (_msgBoxStringLines[0] - _msgBoxCurrentPage * _msgBoxLinesPerPage));
        } else {
            linesADC = Math.min(_msgBoxLinesPerPage, (_msgBoxStringLines[0] - _msgBoxCurrentPage * _msgBoxLinesPerPage));
            lines = Math.min(_msgBoxLinesPerPage, (_msgBoxStringLines[0] - _msgBoxCurrentPage * _msgBoxLinesPerPage));
        }

        final int w = (GameImpl.SCR_W - b - 10);

        final XSprite sprF = Sprites._sprites[40];
        int y1 = 29;

        int y2;
        // A picture message puts the box top below the portrait and includes a 30-pixel band above
        // y1 in its centre; otherwise the top is y 77. Either way the height is lines + 2 line
        // sizes.
        if (_pictureMessage && _pictureFrame >= 0) {
            sprF.SetCurrentPalette(0);
            _rect = sprF.RectFrame(_pictureFrame, 0, 0, 0);
            y1 = y1 + _rect[3];
            y2 = y1 + ((lines + 2) * SDKUtils.getLineSize());
            openBoxY = (y2 + (y1 - 30)) >> 1;
        } else {
            y1 = y1 + 48;
            y2 = y1 + ((lines + 2) * SDKUtils.getLineSize());
            openBoxY = (y2 + y1) >> 1;
        }

        // The box widens first, then grows in height. The horizontal step grows by 4 per frame up
        // to half the screen; for SCR_W 240 the width goes 1, 2, 7, 16, 29, 46, 67, 92, 120.
        // incAccel is then reset to 1 and grows by 2 while the height reaches y2 - openBoxY, which
        // sets doneOpening.
        if (doneHorizontal) {
            if (incBoxY + incAccel + openBoxY < y2) {
                incBoxY += incAccel;
                incAccel += 2;
            } else {
                incBoxY = y2 - openBoxY;
                doneOpening = true;
            }
        } else {
            if (incBoxX + incAccel < (GameImpl.SCR_W >> 1)) {
                incBoxX += incAccel;
                incAccel += 4;
            } else {
                incBoxX = GameImpl.SCR_W >> 1;
                incAccel = 1;
                doneHorizontal = true;
            }
        }

        // While opening, drawing is clipped to the growing rectangle centred on (SCR_W / 2,
        // openBoxY).
        if (!doneOpening) {
            g.setClip((GameImpl.SCR_W >> 1) - incBoxX, openBoxY - incBoxY, incBoxX + incBoxX, incBoxY + incBoxY + 4 - 2);
        }

        // Draw background     
        if (_pictureMessage && _pictureFrame >= 0) {
            Utils.FillRect(g, 0x80000000, 0, y1 - 30, GameImpl.SCR_W, y2 - y1 + 30);
        } else {
            Utils.FillRect(g, 0x80000000, 0, y1, GameImpl.SCR_W, y2 - y1);
        }

        Menu.DrawLine(GameImpl.SCR_W, 21, 0, y1, faction);

        int titleID = _msgBoxTitleQueue[_msgBoxQueueIndex];

        //draw title
        if (titleID != -1) {
            // For the portrait positions 2, 4, 8 and 16 the title is drawn at SCR_W - 20, raised
            // by half a line; any other position centres it on the screen.
            switch (_msgBoxPosition) {
                default:
                    SDKUtils.setFont(GameImpl.fonts[0]);
                    SDKUtils.drawString(SDKUtils.getString(titleID, GameImpl._string), (GameImpl.SCR_W >> 1), y1 - 15, 3);
                    break;
                case 4:

                case 2:

                case 8:

                case 16:
                    SDKUtils.setFont(GameImpl.fonts[0]);
                    SDKUtils.drawString(SDKUtils.getString(titleID, GameImpl._string),
                            (GameImpl.SCR_W - 20), y1 - 15 - (SDKUtils.getLineSize() >> 1),
                            24);
                    break;
            }

            SDKUtils.setFont(GameImpl.fonts[4]);
        }
        final int textY = y1 + SDKUtils.getLineSize();

        // The page counter appears only for multi-page messages.
        if (_msgBoxPageNo > 1) {
            Utils.DrawSeparatedNumbers(_msgBoxCurrentPage + 1, _msgBoxPageNo, "/", (b + w - 20), (y1 - 0), 1, 0);
        }

        SDKUtils.setFont(GameImpl.fonts[4]);

        // Positions 128 and 256 centre the text on the screen; the others left-align it at x 15.
        // The start index adds 1 because element 0 of the line table is the count.
        if (_msgBoxPosition != 128 && _msgBoxPosition != 256) {
            SDKUtils.drawWrappedString(_msgBoxString,
                    _msgBoxStringLines,
                    1 + _msgBoxCurrentPage * _msgBoxLinesPerPage,
                    linesADC,
                    b + 10,
                    textY,
                    4);
        } else {
            SDKUtils.drawWrappedString(_msgBoxString,
                    _msgBoxStringLines,
                    1 + _msgBoxCurrentPage * _msgBoxLinesPerPage,
                    linesADC,
                    (GameImpl.SCR_W >> 1),
                    textY,
                    1);
        }

        // These two lines sit at openBoxY plus and minus incBoxY, so they spread apart while the
        // box opens and end at its edges.
        Menu.DrawLine(GameImpl.SCR_W, 21, 0, openBoxY - incBoxY, faction);
        Menu.DrawLine(GameImpl.SCR_W, 21, 0, openBoxY + incBoxY, faction);

        g.setClip(0, 0, GameImpl.SCR_W, GameImpl.SCR_H);

        // The portrait and the badge drawn for position 128 wait until opening ends; the badge
        // frame is 18 or 19 by faction.
        if (doneOpening) {
            if (_pictureMessage && _pictureFrame >= 0) {
                sprF.DrawFrame(_pictureFrame, 10, y1 - _rect[3], 0);
            }
        }

        if (doneOpening && _msgBoxPosition == 128) {
            final XSprite sB = Sprites._sprites[45];
            int j = 18;
            if (faction == 7) {
                j = 19;
            }
            sB.DrawFrame(j, (GameImpl.SCR_W >> 1), openBoxY - incBoxY, 0);
        }
        SDKUtils.setLeadingSpacing(0);

        //DRAW BUTTONS   
        if (_waitTime == 0) {
            Hud.DrawSoftKeys(SDKUtils.getString(5, GameImpl._string), true, 4, true, true, 0);
        }
    }
}
