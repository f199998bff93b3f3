/*
 * Runs the in-game tutorial hints: up to eight hints at once, each stored as one row of eleven
 * ints in the shared static table _tutorials. Each Start call claims a free row through
 * FindTutorialSlot and fills it for its kind. Each frame, Tutorials_Update and Tutorials_Draw send
 * every active row to the update and draw pair for its kind. An update frees its row once the
 * player has done what the hint asks, and EndTutorial frees rows by owner. Tutorials_Init must run
 * before any other method, because all of them index _tutorials. The rows read and write shared
 * Hud, Cursor, Camera and Level state.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class Tutorial implements Constants, UnitsConstants, SpriteConstants, GraphicsConstants, BuildingConstants {        
    /**
     * Eight rows of eleven ints. Index 0 is the active flag (1 active, 0 free), 1 is the kind that
     * picks the update and draw pair (0 to 8), 2 is the owner matched by EndTutorial, and 5 is a
     * per-row counter that most kinds cycle 0 to 3 for blinking. The other indices change meaning
     * by kind: 3 and 4 hold a world position; 6 a duration, item type or entity pointer; 7 a
     * decorator pointer, show flag or baseline count; 8 to 10 message ids, a group, a task force
     * or a target pointer.
     */
    static int[][] _tutorials;
    /**
     * One shared string that SDKUtils.getString fills just before each drawString call in the HUD
     * hints, so every draw reuses this instance.
     */
    static SDKString _string = new SDKString("");
    static int[] _rect;
    
    /**
     * Allocates all eight rows and clears only the flag and the owner. The remaining fields keep
     * their zero values from allocation until a Start call fills them.
     */
    static void Tutorials_Init() {
        _tutorials = new int[8][];
        for (int t = 0; t < 8; t++) {
            _tutorials[t] = new int[11];
            _tutorials[t][0] = 0;
            _tutorials[t][2] = 0;
        }
    }
    
    /**
     * Drops every row and then the table itself, and asks for a collection. Every other method
     * indexes _tutorials, so Tutorials_Init has to run again before any of them is called.
     */
    static void Tutorials_Release() {
        if (_tutorials != null) {            
            for (int i = 0; i < 8; i++) {
                _tutorials[i] = null;
            }            
            _tutorials = null;                        
        }        
        System.gc();        
    }
    
    /**
     * Frees every row by clearing the flag and the owner only. Kind, pointers and message ids stay
     * as they were. Unlike EndTutorial, it deletes no decorator and leaves
     * Cursor._disableSelection as it is.
     */
    static void Tutorials_Clean() {
        for (int t = 0; t < 8; t++) {
            _tutorials[t][0] = 0;
            _tutorials[t][2] = 0;            
        }        
    }
    
    /**
     * Clears the HUD tutorial flag before the dispatch, so the flag stays true only when an active
     * build or train row sets it again during this frame. Rows whose kind is outside 0 to 8 are
     * skipped.
     */
    static void Tutorials_Update() {
        Hud._bTutorialOn = false;
        for (int i = 0; i < 8; i++) {
            if (_tutorials[i][0] == 1) {
                switch (_tutorials[i][1]) {
                case 0:
                    UpdateCursorMovementTutorial(i);
                    break;
                case 1:
                    UpdateUnitsMovementTutorial(i);
                    break;
                case 2:
                    UpdateAttackTutorial(i);
                    break;
                case 3:
                    UpdateBuildTutorial(i);
                    break;
                case 4:
                    UpdateGroupTutorial(i);
                    break;
                case 5:
                    UpdateTrainTutorial(i);
                    break;
                case 6:
                    UpdateSelectTutorial(i);
                    break;
                case 7:
                    UpdateSWTutorial(i);
                    break;
                case 8:
                    UpdateGarrisonTutorial(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Same dispatch by kind as Tutorials_Update. Some draw methods also write the row, as the
     * cursor movement hint does with index 7, so that value is seen by the next update.
     */
    static void Tutorials_Draw(SDKGraphics g) {    
        for (int i = 0; i < 8; i++) {
            if (_tutorials[i][0] == 1) {
                switch (_tutorials[i][1]) {
                case 0:
                    DrawCursorMovementTutorial(i, g);
                    break;
                case 1:
                    DrawUnitsMovementTutorial(i, g);
                    break;
                case 2:
                    DrawAttackTutorial(i, g);
                    break;
                case 3:
                    DrawBuildTutorial(i, g);
                    break;
                case 4:
                    DrawGroupTutorial(i, g);
                    break;                
                case 5:
                    DrawTrainTutorial(i, g);
                    break;
                case 6:
                    DrawSelectTutorial(i, g);
                    break;
                case 7:
                    DrawSWTutorial(i, g);
                    break;
                case 8:
                    DrawGarrisonTutorial(i, g);
                    break;                
                }
            }
        }        
    }
    
    /**
     * Ends every slot whose owner matches, active or not. Owner 0 also matches free slots, and
     * deleting their entity again is decided only by their stale index 7. Movement, attack and
     * garrison tutorials own a decorator.
     */
    static void EndTutorial(int owner) {
        for (int i = 0; i < 8; i++) {
            if (_tutorials[i][2] == owner) {
                // Only an active cursor movement row turned selection off in its Start call, so
                // only such a row turns it back on here.
                if (_tutorials[i][0] == 1 && _tutorials[i][1] == 0) Cursor._disableSelection = false;
                _tutorials[i][0] = 0;
                _tutorials[i][2] = 0;
                
                //Delete entity
                switch (_tutorials[i][1]) {
                case 1:
                case 2:
                case 8:
                    if (_tutorials[i][7] != -1) {
                        Level.DeleteEntity(Level.GetEntitySafe(_tutorials[i][7]));
                    }
                    break;
                }                
            }
        }
    }
    
    /**
     * Returns the first row whose flag is 0, or -1 when all eight are active. Every Start method
     * then does nothing, so an extra hint is dropped without any error.
     */
    static int FindTutorialSlot() {        
        int n = 8;
        for (int i = 0; i < n; i++) {
            if (_tutorials[i][0] == 0) return i;
        }
        return -1;
    }
    
    /**
     * Index 6 holds the duration in updates and index 5 counts up to it. Index 7 set to 1 means no
     * direction key has been seen yet.
     */
    static void StartCursorMovementTutorial(int owner, int duration) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 0;
            _tutorials[slot][5] = 0;
            _tutorials[slot][6] = duration;
            // While index 7 is 1 the timer stays frozen, so the hint stays up until
            // DrawCursorMovementTutorial sees a direction key and sets it to 0.
            _tutorials[slot][7] = 1;    //Show movement tool
            
            // Selection stays off until this tutorial times out in its update or is ended
            // through EndTutorial.
            Cursor._disableSelection = true;
        }
    }
    
    /**
     * The timer starts only after the first direction key press, which the draw method detects.
     * With a duration of 30, index 5 reaches 31 on the 31st update after that press; 31 > 30 then
     * frees the row.
     */
    static void UpdateCursorMovementTutorial(int slot) {
        //Update timer
        if (_tutorials[slot][7] == 0) {
            _tutorials[slot][5]++;
        }

        //Disable by time/player input
        if (_tutorials[slot][5] > _tutorials[slot][6]) {
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;
                                    
            // Turns selection back on, which StartCursorMovementTutorial turned off.
            Cursor._disableSelection = false;
        }
    }
    
    /**
     * Draws four arrow frames around the cursor, 32 pixels above, left, right and below. Each
     * arrow uses its pressed frame while its key is held, and any held key clears index 7, which
     * starts the timer in the update.
     */
    static void DrawCursorMovementTutorial(int slot, SDKGraphics g) {
        int scrX = GameImpl.SV_X + Cursor._nCursorPosX - Camera._nCamX;
        int scrY = GameImpl.SV_Y + Cursor._nCursorPosY - Camera._nCamY;
        XSprite spr = Sprites._sprites[11];
        if (SDKCanvas.isKeyPressed(513)) {
            _tutorials[slot][7] = 0;
            spr.DrawFrame(32, scrX, scrY - 32, 0);    
        } else spr.DrawFrame(31, scrX, scrY - 32, 0);           
        if (SDKCanvas.isKeyPressed(2052)) {
            _tutorials[slot][7] = 0;
            spr.DrawFrame(38, scrX - 32, scrY, 0);
        } else spr.DrawFrame(37, scrX - 32, scrY, 0);           
        if (SDKCanvas.isKeyPressed(8200)) {
            _tutorials[slot][7] = 0;
            spr.DrawFrame(34, scrX + 32, scrY, 0);
        } else spr.DrawFrame(33, scrX + 32, scrY, 0);           
        if (SDKCanvas.isKeyPressed(32770)) {
            _tutorials[slot][7] = 0;
            spr.DrawFrame(36, scrX, scrY + 32, 0);
        } else spr.DrawFrame(35, scrX, scrY + 32, 0);           
    }
    
    /**
     * Index 3 and 4 hold the target world position and index 9 the message id. Index 7 holds the
     * pointer of a decorator spawned at the target, or -1 when no entity could be spawned.
     */
    static void StartUnitsMovementTutorial(int owner, int posX, int posY, int msgId) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 1;
            
            _tutorials[slot][5] = 0;
            _tutorials[slot][3] = posX;
            _tutorials[slot][4] = posY;            
            _tutorials[slot][9] = msgId;                    
            
            Entity decor = Level.SpawnEntity(2);
            if (decor != null) {
                decor.Decorator_Init(posX, posY, 13, 0, 0, 2, -1, 0);
                _tutorials[slot][7] = decor.GetPointer();
            } else _tutorials[slot][7] = -1;
        }
    }
    
    /**
     * Counter 5 cycles 0, 1, 2, 3 for the blinking hint. The row ends once any unit with
     * allegiance 0 in entity slots 0 to 63 comes within a Manhattan distance under 32 of the
     * target. For example, with the target at (100,100) and a unit at (120,110), 20 + 10 = 30 <
     * 32, so the row ends.
     */
    static void UpdateUnitsMovementTutorial(int slot) {
        //Arrow
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;

        //Show msg output
        if (_tutorials[slot][9] >= 0) {
            // The message is added only when no movie skip is in progress, but index 9 is set to
            // -1 either way, so it is never queued on a later frame.
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }
        
        for (int i = 0; i < 64; i++) {
            if (Level._entities_usage[i] == 1) {
                Unit e = (Unit)Level._entities[i];
                if (e._allegiance == 0) {
                    int dX = _tutorials[slot][3] - e._pos_x;
                    int dY = _tutorials[slot][4] - e._pos_y;
                    if (Math.abs(dX) + Math.abs(dY) < 32) {
                        _tutorials[slot][0] = 0;
                        _tutorials[slot][2] = 0;
                        if (_tutorials[slot][7] != -1) {
                            Level.DeleteEntity(Level.GetEntitySafe(_tutorials[slot][7]));
                        }                        
                        // Returns at the first unit that qualifies, so the decorator is deleted
                        // only once.
                        return;
                    }
                }
            }
        }     
    }
    
    /**
     * The hint shows only while the cursor is within a Manhattan distance under 16 of the target
     * and the HUD is in state 1. Frame 40 appears only when counter 5 is 3, so it shows one update
     * in four and frame 39 shows the rest.
     */
    static void DrawUnitsMovementTutorial(int slot, SDKGraphics g) {
        int scrX = GameImpl.SV_X + _tutorials[slot][3] - Camera._nCamX;
        int scrY = GameImpl.SV_Y + _tutorials[slot][4] - Camera._nCamY;       
        int dX = _tutorials[slot][3] - Cursor._nCursorPosX;
        int dY = _tutorials[slot][4] - Cursor._nCursorPosY;
        if (Math.abs(dX) + Math.abs(dY) < 16) {
            XSprite spr = Sprites._sprites[11];
            
            int curScrX = GameImpl.SV_X + Cursor._nCursorPosX - Camera._nCamX;
            int curScrY = GameImpl.SV_Y + Cursor._nCursorPosY - Camera._nCamY;     
            
            //Select tool
            if (Hud._hud_state == 1) {
                if (_tutorials[slot][5] > 2) spr.DrawFrame(40, curScrX, curScrY + 24, 0);
                else spr.DrawFrame(39, curScrX, curScrY + 24, 0);
            }
        }
    }
    
    /**
     * If targetPtr is positive, the target is looked up by id. When it is missing, the row is
     * freed at once and no decorator is spawned. When it is found, its position replaces posX and
     * posY and index 10 stores its entity pointer instead of the id. If targetPtr is 0 or less,
     * index 10 keeps that value, so the update never checks a target and only an attack order ends
     * the row.
     */
    static void StartAttackTutorial(int owner, int posX, int posY, int msgId, int targetPtr) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 2;
            
            _tutorials[slot][10] = targetPtr;
            
            _tutorials[slot][3] = posX;
            _tutorials[slot][4] = posY;
            if (targetPtr > 0) {
                Entity ent = Level.GetEntityById(-1, targetPtr);
                if (ent == null) {
                    _tutorials[slot][0] = 0;
                    _tutorials[slot][2] = 0;
                    return;
                } else {
                    _tutorials[slot][3] = ent._pos_x;
                    _tutorials[slot][4] = ent._pos_y;
                    _tutorials[slot][10] = ent.GetPointer();
                }                
            }
            _tutorials[slot][9] = msgId;            
            _tutorials[slot][5] = 0;
            
            Entity decor = Level.SpawnEntity(2);
            if (decor != null) {
                // The decorator sits 16 pixels above the target point, the same offset the update
                // keeps while the target moves.
                decor.Decorator_Init(_tutorials[slot][3], _tutorials[slot][4] - 16, 14, 6, 0, 4, -1, 0);
                _tutorials[slot][7] = decor.GetPointer();
            } else _tutorials[slot][7] = -1;
        }   
    }
    
    /**
     * The row finishes on a new release of the attack key while the cursor action is 4 and not a
     * double tap. It also finishes when the tracked entity is gone, or when its life falls past
     * the threshold for its type: a unit at 0 or below, a building only below 0.
     */
    static void UpdateAttackTutorial(int slot) {
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        } 
        
        //Arrow
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;
        
        boolean finish = false;
        //Attack order given
        if (Cursor.GetCursorAction() == 4 && SDKCanvas.isNewKeyReleased(4112) && !Cursor._bcursorDoubleTap) {            
            finish = true;
        }
        
        //Target is dead
        if (_tutorials[slot][10] > 0) {
            // The decorator, if one was spawned, is moved with the target each frame.
            Entity ent = Level.GetEntitySafe(_tutorials[slot][10]);
            if (ent == null) finish = true;
            else {
                Entity decor = Level.GetEntitySafe(_tutorials[slot][7]);
                if (decor != null) {
                    decor._pos_x = ent._pos_x;
                    decor._pos_y = ent._pos_y - 16;
                }
                // Types other than 5 and 6 have no life check, so only the attack order or the
                // entity's disappearance ends those rows.
                switch (ent._type) {
                case 5:
                    if (((Unit)ent)._life <= 0) finish = true;
                    break;
                case 6:
                    if (((Building)ent)._life < 0) finish = true;
                    break;
                }
            }
        }

        if (finish) {
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;
            if (_tutorials[slot][7] != -1) {
                Level.DeleteEntity(Level.GetEntitySafe(_tutorials[slot][7]));
            }            
        }
    }
    
    /**
     * The distance test uses index 3 and 4, which are set only at start. So the cursor hint stays
     * at the target's starting position while the decorator follows the target.
     */
    static void DrawAttackTutorial(int slot, SDKGraphics g) {
        int dX = _tutorials[slot][3] - Cursor._nCursorPosX;
        int dY = _tutorials[slot][4] - Cursor._nCursorPosY;
        if (Cursor.GetCursorAction() == 4 && Math.abs(dX) + Math.abs(dY) < 16) {
            XSprite spr = Sprites._sprites[11];
            
            int curScrX = GameImpl.SV_X + Cursor._nCursorPosX - Camera._nCamX;
            int curScrY = GameImpl.SV_Y + Cursor._nCursorPosY - Camera._nCamY;                     
            if (Hud._hud_state == 1) {
                if (_tutorials[slot][5] > 2) spr.DrawFrame(40, curScrX, curScrY + 24, 0);
                else spr.DrawFrame(39, curScrX, curScrY + 24, 0);
            }
        }
    }
    
    /**
     * Index 8 holds the group id to wait for and index 9 the message.
     */
    static void StartGroupTutorial(int owner, int groupId, int msgId) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 4;
            
            _tutorials[slot][8] = groupId;                                    
            _tutorials[slot][9] = msgId;                    
        }         
    }
    
    /**
     * Toggles Hud._blink_RSK every second update to draw attention to the soft key. The row ends
     * when Level._currentGroup equals the stored group, and the blink is left on.
     */
    static void UpdateGroupTutorial(int slot) {
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 2) {
            _tutorials[slot][5] = 0;
            Hud._blink_RSK = !Hud._blink_RSK;            
        }
        
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }
       
        if (Level._currentGroup == _tutorials[slot][8]) {
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;            
            Hud._blink_RSK = true;
        }
    }
    
    /**
     * Draws nothing; this kind's only visual hint is the soft-key blink toggled in
     * UpdateGroupTutorial.
     */
    static void DrawGroupTutorial(int slot, SDKGraphics g) {
        
    }
    
    /**
     * Index 6 holds the building type, and 9 and 10 hold the first message and the one shown once
     * the matching building is picked. Index 7 gets a baseline: the number of buildings with
     * allegiance 0 of that subtype in entity slots 64 to 159 when the hint starts. The HUD is
     * moved to tab 0, and the build substate is reset to 0 if it was in another one.
     */
    static void StartBuildTutorial(int owner, int type, int msgId, int msgId2) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 3;
            
            _tutorials[slot][5] = 0;
            _tutorials[slot][6] = type;            
            _tutorials[slot][9] = msgId;                    
            _tutorials[slot][10] = msgId2;                    
            
            int nr = 0;
            for (int i = 64; i < 160; i++) {
                if (Level._entities_usage[i] == 1) {
                    Building e = (Building)Level._entities[i];
                    if (e._subtype == type && e._allegiance == 0) {
                        nr++;
                    }
                }
            }
            _tutorials[slot][7] = nr;
            
            Hud._hud_current_tab = 0;
            if (Hud._hud_state == 2 && Hud._hud_substate != 0) {
                Hud.Build_ChangeSubState(0);
            }
        }                 
    }
    
    /**
     * Recounts the matching buildings each update and ends the row only when the count exceeds the
     * baseline. With a baseline of 2, a third building ends it. If one is lost and another built,
     * the count is back at 2, so the row stays active.
     */
    static void UpdateBuildTutorial(int slot) {
        Hud._bTutorialOn = true;
        
        //Arrow
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;
        
        //Show msg output
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }  
        
        //Show msg output
        if (_tutorials[slot][10] >= 0 && Hud._hud_state == 2 && Hud._hud_substate == 2 && Hud._hud_building == _tutorials[slot][6]) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][10], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][10] = -1;
        }  
        
        int nr = 0;
        for (int i = 64; i < 160; i++) {
            if (Level._entities_usage[i] == 1) {
                Building e = (Building)Level._entities[i];
                if (e._subtype == _tutorials[slot][6] && e._allegiance == 0) {
                    nr++;
                }
            }
        }
        if (nr > _tutorials[slot][7]) {
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;
        }
    }
    
    /**
     * In HUD state 2 on tab 0, highlights the build slot for the type. Slots are 39 pixels apart,
     * starting at 100, so the cursor at position 5 on a page starting at 3 gives 100 + 2 * 39 =
     * 178. An item id equal to the type, or to the type plus 50, counts as a match. In HUD state
     * 1, it instead blinks a sprite frame and draws strings 95 and 107 near the bottom of the
     * screen.
     */
    static void DrawBuildTutorial(int slot, SDKGraphics g) {
        if (Hud._hud_state == 2) {
            if (Hud._hud_substate == 2 || Hud._hud_current_tab != 0 
            || Hud._hud_substate == 5) return;                
            
            int curPos = Hud._hud_build_cursor_pos[0];
            int pagePos = Hud._hud_build_page_pos[0];
            byte[] b = Hud._hud_build_items_available[0];
            // The square helpers take this value as their vertical coordinate, so it places the
            // slot down the list rather than across.
            int x = 100;
            int n = Hud._hud_build_items_count[0];
            boolean bOn = false;
            if (curPos != -1 && (b[curPos] == _tutorials[slot][6] || b[curPos] - 50 == _tutorials[slot][6])) {
                x += (curPos - pagePos) * 39;
                bOn = true;
                
                if (_tutorials[slot][5] > 0 && Hud._hud_substate != 2 && Hud._hud_substate != 5) {
                    DrawSelectBlinkSquare(slot, x, g);
                }
            } else {
                // When the cursor is not on the item, only the first visible match gets the
                // square, and x still advances past every visible slot.
                for (int i = pagePos; i < pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS; i++) {
                    if (b[i] == _tutorials[slot][6] || b[i] - 50 == _tutorials[slot][6]) {
                        if (!bOn) {
                            bOn = true;
                            
                            if (_tutorials[slot][5] > 0 && Hud._hud_substate != 2 && Hud._hud_substate != 5) {
                                DrawUnSelectBlinkSquare(slot, x, g);
                            }
                        }
                    }
                    x += 39;
                }                     
            }
            
            if (!bOn) {
                //If item is higher in list than the page pos
                if (_tutorials[slot][6] < b[pagePos] && _tutorials[slot][5] > 0) {
                    DrawUpArrowBlinkSquare(slot, x, g);
                }  

                //If item is lower in list than current page + max slots
                if (!bOn && (pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS < n && _tutorials[slot][6] >= b[pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS]) && _tutorials[slot][5] > 0) {
                    DrawDownArrowBlinkSquare(slot, x, g);
                }    
            }                                                                 
        } else if (Hud._hud_state == 1) {
            XSprite spr = Sprites._sprites[11];
            int frame = 42;
            // Frame 41 shows only when counter 5 is 3, so it blinks one update in four against
            // frame 42.
            if (_tutorials[slot][5] > 2) frame = 41;
            SDKUtils.setFont(GameImpl.fonts[4]);
            spr.DrawFrame(frame, GameImpl.SCR_W >> 1, GameImpl.SCR_H - SDKUtils.getLineSize() - 12, 0);                        
            SDKUtils.getString(95, _string);
            SDKUtils.drawString(_string, GameImpl.SCR_W >> 1, GameImpl.SCR_H - 50 - 12, 33);
            SDKUtils.getString(107, _string);
            SDKUtils.drawString(_string, GameImpl.SCR_W >> 1, GameImpl.SCR_H - 12, 33);                                    
        }    
    }
    
    /**
     * Same as the build hint but for units: index 6 holds the unit type, counted in entity slots 0
     * to 63 for the baseline in index 7. Index 8 holds a task force; a positive value also becomes
     * the current HUD squad. The HUD is moved to tab 1, and the build substate is reset from 1 or
     * 5 to 0.
     */
    static void StartTrainTutorial(int owner, int type, int taskForce, int msgId, int msgId2) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 5;
            
            _tutorials[slot][5] = 0;
            _tutorials[slot][6] = type;                    
            _tutorials[slot][8] = taskForce;                    
            _tutorials[slot][9] = msgId;
            _tutorials[slot][10] = msgId2;                    

            int nr = 0;
            for (int i = 0; i < 64; i++) {
                if (Level._entities_usage[i] == 1) {
                    Unit e = (Unit)Level._entities[i];
                    if (e._subtype == type && e._allegiance == 0) {
                        nr++;
                    }
                }
            }
            _tutorials[slot][7] = nr;               

            Hud._hud_current_tab = 1;
            if (_tutorials[slot][8] > 0) {
                Hud._hud_current_squad = _tutorials[slot][8];
            }
            if (Hud._hud_state == 2 && Hud._hud_substate == 1) {
                Hud.Build_ChangeSubState(0);
            }
            if (Hud._hud_state == 2 && Hud._hud_substate == 5) {
                Hud.Build_ChangeSubState(0);
            }
        }        
    }
    
    /**
     * Ends when the count of allegiance 0 units of the type grows past the baseline from the
     * start. The second message needs an exact id match under the tab 1 cursor in substate 1; the
     * plus 50 variant that the draw accepts does not count here.
     */
    static void UpdateTrainTutorial(int slot) {
        Hud._bTutorialOn = true;
        
        //Arrow
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;
        
        //Show msg output
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }   
        
        if (_tutorials[slot][10] >= 0 && Hud._hud_state == 2 && Hud._hud_substate == 1 
            && Hud._hud_build_items_available[1][Hud._hud_build_cursor_pos[1]] == _tutorials[slot][6]) {    
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][10], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][10] = -1;
        }

        int nr = 0;
        for (int i = 0; i < 64; i++) {
            if (Level._entities_usage[i] == 1) {
                Unit e = (Unit)Level._entities[i];
                if (e._subtype == _tutorials[slot][6] && e._allegiance == 0) {
                    nr++;
                }
            }
        }
        if (nr > _tutorials[slot][7]) {
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;
        }        
    }
    
    /**
     * Outside substates 1 and 2 on tab 1, highlights the item as in the build hint. Here, though,
     * the arrow tests compare the type with the page position itself. In substate 1 with a
     * positive task force and the type under the cursor, it instead outlines the squad entry for
     * that task force.
     */
    static void DrawTrainTutorial(int slot, SDKGraphics g) {
        if (Hud._hud_state == 2) {
            if (Hud._hud_substate != 1 && Hud._hud_substate != 2 && Hud._hud_current_tab == 1) {
                int curPos = Hud._hud_build_cursor_pos[1];
                int pagePos = Hud._hud_build_page_pos[1];
                byte[] b = Hud._hud_build_items_available[1];
                int x = 100;
                if (curPos != -1 && (b[curPos] == _tutorials[slot][6] || b[curPos] - 50 == _tutorials[slot][6])) {
                    x += (curPos - pagePos) * 39; 
                    DrawSelectBlinkSquare(slot, x, g);
                } else {
                    boolean bOn = false;
                    for (int i = pagePos; i < pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS; i++) {
                        if (b[i] == _tutorials[slot][6] || b[i] - 50 == _tutorials[slot][6]) {
                            if (!bOn) {
                                bOn = true;
                                DrawUnSelectBlinkSquare(slot, x, g);
                            }
                        }
                        x += 39;                              
                    }                    
                
                    if (!bOn && _tutorials[slot][6] < pagePos && _tutorials[slot][5] > 0) {
                        DrawUpArrowBlinkSquare(slot, x, g);
                    }
                    if (!bOn && _tutorials[slot][6] >= pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS && _tutorials[slot][5] > 0) {
                        DrawDownArrowBlinkSquare(slot, x, g);
                    }
                }
            }
            
            if (Hud._hud_substate == 1) {
                int taskForce = _tutorials[slot][8];
                int taskForceType = _tutorials[slot][6];
                if (taskForce > 0) {
                    //Also check if there is a selectable to choose
                    if (taskForceType == Hud._hud_build_items_available[Hud._hud_current_tab][Hud._hud_build_cursor_pos[Hud._hud_current_tab]]) {
                        int curPos = Hud._hud_build_cursor_pos[Hud._hud_current_tab];
                        int pagePos = Hud._hud_build_page_pos[Hud._hud_current_tab];
                        int posX = GameImpl.HUD_BUILD_SQUADS_POSX;
                        // Squad 1 sits 8 pixels above the slot's row, and each later squad is 16
                        // pixels lower. With the cursor at 2 on page 0, squad 1 is at 100 + 78 - 8
                        // = 170 and squad 2 at 186.
                        int posY = 100 + (curPos - pagePos) * 39 - 16 + 8;

                        //Loop through squads
                        for (int i = 1; i < 3; i++) {
                            if (i == taskForce) {
                                if (_tutorials[slot][5] > 0) {
                                    g.setColor(0xffff00);
                                    // The larger 46 by 20 box marks a squad that is already
                                    // current; otherwise a smaller 36 by 16 box blinks to prompt
                                    // the choice. The return ends the scan after the matching
                                    // squad.
                                    if (Hud._hud_current_squad == taskForce) {
                                        g.drawRect(posX - 23, posY - 10, 46, 20);
                                    } else {
                                        //Blink squad
                                        g.drawRect(posX - 18, posY - 8, 36, 16);
                                    }
                                }
                                return;
                            }            
                            posY += 16;
                        }
                    }
                }
            }   
        } else if (Hud._hud_state == 1) {
            // Frames 43 and 44 blink like the build hint, with strings 95 and 106 drawn at the
            // bottom centre.
            XSprite spr = Sprites._sprites[11];
            int frame = 44;
            if (_tutorials[slot][5] > 2) frame = 43;
            SDKUtils.setFont(GameImpl.fonts[4]);
            spr.DrawFrame(frame, GameImpl.SCR_W >> 1, GameImpl.SCR_H - SDKUtils.getLineSize(), 0);                        
            SDKUtils.getString(95, _string);
            SDKUtils.drawString(_string, GameImpl.SCR_W >> 1, GameImpl.SCR_H - 50, 33);
            SDKUtils.getString(106, _string);
            SDKUtils.drawString(_string, GameImpl.SCR_W >> 1, GameImpl.SCR_H, 33);                                    
        }    
    }
    
    /**
     * Index 6 holds the unit type to be selected and index 9 the message. No decorator is spawned,
     * and index 7 is left as it was.
     */
    static void StartSelectTutorial(int owner, int type, int msgId) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            
            _tutorials[slot][5] = 0;
            _tutorials[slot][1] = 6;
            _tutorials[slot][6] = type;                    
            _tutorials[slot][9] = msgId;
        }
    }
    
    /**
     * Ends as soon as any unit with allegiance 0 of the type in entity slots 0 to 63 is selected.
     */
    static void UpdateSelectTutorial(int slot) {
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }
                
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;
        
        int nr = 0;
        for (int i = 0; i < 64; i++) {
            if (Level._entities_usage[i] == 1) {
                Unit e = (Unit)Level._entities[i];
                if (e._subtype == _tutorials[slot][6] && e._allegiance == 0) {
                    if (e._bSelected) nr++;
                }
            }
        }
        if (nr > 0) {
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;
        }                
    }
    
    /**
     * Draws a blinking marker 24 pixels above every unselected unit of the type on screen, in HUD
     * state 1. The cursor hint is also drawn when the low 16 bits of the cursor's target pointer
     * fall in the unit slot range 0 to 63 and that entity has the type; a pointer whose low bits
     * are 5 gives slot 5.
     */
    static void DrawSelectTutorial(int slot, SDKGraphics g) {        
        int tabIndex = Cursor._targetPointer & 0x0000FFFF;
        XSprite spr = Sprites._sprites[13];
        
        for (int i = 0; i < 64; i++) {
            if (Level._entities_usage[i] == 1) {
                Unit e = (Unit)Level._entities[i];
                if (e._subtype == _tutorials[slot][6] && e._allegiance == 0) {
                    if (!e._bSelected) {
                        int scrX = GameImpl.SV_X + e._pos_x - Camera._nCamX;
                        int scrY = GameImpl.SV_Y + e._pos_y - Camera._nCamY;                    
                        if (Hud._hud_state == 1) {
                            if (_tutorials[slot][5] > 2) spr.DrawFrame(19, scrX, scrY - 24, 0);
                            else spr.DrawFrame(20, scrX, scrY - 24, 0);
                        }
                    }
                }
            }
        }
        
        if (tabIndex >= 0 && tabIndex < 64) {
            Unit e = (Unit)Level.GetEntitySafe(Cursor._targetPointer);
            if (e != null && e._subtype == _tutorials[slot][6]) {
                spr = Sprites._sprites[11];
            
                int curScrX = GameImpl.SV_X + Cursor._nCursorPosX - Camera._nCamX;
                int curScrY = GameImpl.SV_Y + Cursor._nCursorPosY - Camera._nCamY;                     
                if (Hud._hud_state == 1) {
                    if (_tutorials[slot][5] > 2) spr.DrawFrame(40, curScrX, curScrY + 24, 0);
                    else spr.DrawFrame(39, curScrX, curScrY + 24, 0);
                }                
            }
        }
    }
    
    /**
     * Index 6 holds the type that Hud._hud_sw is compared with, and indices 9, 10 and 8 hold three
     * messages shown in that order of HUD progress. The HUD is moved to tab 2, and substates 3 and
     * 4 are reset to 0.
     */
    static void StartSWTutorial(int owner, int swType, int msgId, int msgId2, int msgId3) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 7;
            
            _tutorials[slot][5] = 0;
            _tutorials[slot][6] = swType;                    
            _tutorials[slot][9] = msgId;
            _tutorials[slot][10] = msgId2;
            _tutorials[slot][8] = msgId3;

            Hud._hud_current_tab = 2;
            if (Hud._hud_state == 2 && (Hud._hud_substate == 3 || Hud._hud_substate == 4)) {
                Hud.Build_ChangeSubState(0);
            }
        }                           
    }
    
    /**
     * In substate 3 with the matching type, the second message is shown and the row ends, unless
     * the type is 4. For type 4 the row waits for substate 4, shows the third message and ends
     * there. Both ends sit inside their message checks, so a negative message id at index 10 or 8
     * disables that path.
     */
    static void UpdateSWTutorial(int slot) {
        //Arrow
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;
        
        //Show msg output
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }
        if (_tutorials[slot][10] >= 0 && Hud._hud_state == 2 && Hud._hud_substate == 3 && Hud._hud_sw == _tutorials[slot][6]) {    
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][10], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][10] = -1;

            if (Hud._hud_sw != 4) {
                _tutorials[slot][0] = 0;
                _tutorials[slot][2] = 0;
            }
        }
        if (_tutorials[slot][8] >= 0 && Hud._hud_state == 2 && Hud._hud_substate == 4 && Hud._hud_sw == _tutorials[slot][6]) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][8], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][8] = -1;
            
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;                            
        }
    }
    
    /**
     * Same slot, arrow and page logic as the train hint, on tab 2, skipped in substates 3 and 4.
     * As in the train hint, the up and down arrows compare the type with the page position. In HUD
     * state 1 it blinks frames 78 and 79 at the bottom centre.
     */
    static void DrawSWTutorial(int slot, SDKGraphics g) {
        if (Hud._hud_state == 2) {
            if (Hud._hud_substate == 3 || Hud._hud_substate == 4 
                || Hud._hud_current_tab != 2) return;                
            
            int curPos = Hud._hud_build_cursor_pos[2];
            int pagePos = Hud._hud_build_page_pos[2];
            byte[] b = Hud._hud_build_items_available[2];
            int x = 100;
            int no = 0;
            int sw = _tutorials[slot][6];
            if (curPos != -1 && (b[curPos] == _tutorials[slot][6] || b[curPos] - 50 == _tutorials[slot][6])) {
                x += (curPos - pagePos) * 39;
                no = 1;
                DrawSelectBlinkSquare(slot, x, g);
            } else {
                for (int i = pagePos; i < pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS; i++) {
                    if (b[i] == sw || b[i] - 50 == sw) {
                        if (no == 0) {
                            no = 1;
                            DrawUnSelectBlinkSquare(slot, x, g);
                        }
                    }
                    x += 39;
                }                     
            }
            
            //If item is higher in list than the page pos                   
            if (no == 0 && sw < pagePos) {
                if (_tutorials[slot][5] > 0) {
                    DrawUpArrowBlinkSquare(slot, x, g);
                }                
            }  
            
           //If item is lower in list than current page + max slots
           if (no == 0 && (sw >= pagePos + GameImpl.HUD_BUILD_NR_VISIBLE_SLOTS)) {
               if (_tutorials[slot][5] > 0) {
                   DrawDownArrowBlinkSquare(slot, x, g);
               }               
           }           
        } else if (Hud._hud_state == 1) {
            XSprite spr = Sprites._sprites[11];
            if (_tutorials[slot][5] > 2) spr.DrawFrame(78, GameImpl.SCR_W >> 1, GameImpl.SCR_H, 0);
            else spr.DrawFrame(79, GameImpl.SCR_W >> 1, GameImpl.SCR_H, 0);
        }
    }
          
    /**
     * The building is looked up before the row is claimed, so a missing id leaves the slot free.
     * Index 6 stores the building's entity pointer. The decorator sits at the top of the bounding
     * box, halfway between box[0] and box[2]; for 40 and 80 that is 60.
     */
    static void StartGarrisonTutorial(int owner, int entityId, int msgId, int msgId2) {
        if (!GameImpl._tutorialEnable) return;
        
        int slot = FindTutorialSlot();
        if (slot >= 0) {
            Entity e = Level.GetEntityById(-1, entityId);
            if (e == null) return;
            
            _tutorials[slot][0] = 1;
            _tutorials[slot][2] = owner;
            _tutorials[slot][1] = 8;
            
            _tutorials[slot][5] = 0;
            _tutorials[slot][6] = e.GetPointer();    
            _tutorials[slot][9] = msgId;
            _tutorials[slot][10] = msgId2;
                
            Entity decor = Level.SpawnEntity(2);
            if (decor != null) {
                int[] box = e.ComputeBoundingBox();
                decor.Decorator_Init((box[0] + box[2]) >> 1, box[1], 13, 1, 0, 5, -1, 0);
                _tutorials[slot][7] = decor.GetPointer();
            } else _tutorials[slot][7] = -1;
        }                
    }
    
    /**
     * Ends when the building's pointer no longer resolves, or when the building reports itself
     * occupied; the second message is shown only in that case. Either way, the decorator is
     * deleted by its stored pointer.
     */
    static void UpdateGarrisonTutorial(int slot) {
        //Arrow
        _tutorials[slot][5]++;
        if (_tutorials[slot][5] >= 4) _tutorials[slot][5] = 0;
        
        //Show msg output
        if (_tutorials[slot][9] >= 0) {
            if (Level._skipMovieState == 0) {
                MsgBox.Add(_tutorials[slot][9], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
            }
            _tutorials[slot][9] = -1;
        }     
        
        // If the garrison building no longer exists, the tutorial ends and its decorator is removed.
        Entity build = Level.GetEntitySafe(_tutorials[slot][6]);
        if (build == null) {
            Level.DeleteEntity(_tutorials[slot][7]);
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;
            return;
        }
        if (build.GarrisonBld_IsOccupied()) {
            if (_tutorials[slot][10] >= 0) {
                if (Level._skipMovieState == 0) {
                    MsgBox.Add(_tutorials[slot][10], -1, -1, -1, -1, -1, -1, 6, 32, (byte)8, 0, false);
                }
                _tutorials[slot][10] = -1;
            }            
            Level.DeleteEntity(_tutorials[slot][7]);
            _tutorials[slot][0] = 0;
            _tutorials[slot][2] = 0;                            
        }
    }
    
    /**
     * Shows the hint 11 pixels below the cursor, only while the cursor targets this row's building
     * with action 5 and the HUD is in state 1.
     */
    static void DrawGarrisonTutorial(int slot, SDKGraphics g) {
        if (Cursor._targetPointer == _tutorials[slot][6] && Cursor.GetCursorAction() == 5) {
            XSprite spr = Sprites._sprites[11];
            int curScrX = GameImpl.SV_X + Cursor._nCursorPosX - Camera._nCamX;
            int curScrY = GameImpl.SV_Y + Cursor._nCursorPosY - Camera._nCamY;                     
            if (Hud._hud_state == 1) {
                if (_tutorials[slot][5] > 2) spr.DrawFrame(40, curScrX, curScrY + 11, 0);
                else spr.DrawFrame(39, curScrX, curScrY + 11, 0);
            }                             
        }                        
    }
    
    /**
     * Each square helper draws only while counter 5 is above 0, which is three updates out of four
     * as the counter cycles 0 to 3. The parameter y is the vertical slot position. This square
     * sits 29 pixels left of the build column, 13 pixels further left than the unselected one.
     */
    static void DrawSelectBlinkSquare(int slot, int y, SDKGraphics g) {
        if (_tutorials[slot][5] > 0) {
            g.setColor(0xffff00);
            g.drawRect(GameImpl.HUD_BUILD_POSX - 29, y - 21, 42, 39);
        }        
    }
    
    static void DrawUnSelectBlinkSquare(int slot, int y, SDKGraphics g) {
        if (_tutorials[slot][5] > 0) {
            g.setColor(0xffff00);
            g.drawRect(GameImpl.HUD_BUILD_POSX - 16, y - 21, 42, 39);
        }        
    }
    
    /**
     * The up and down arrow boxes use fixed heights, 71 for up and the HUD bottom arrow position
     * for down, and ignore y.
     */
    static void DrawUpArrowBlinkSquare(int slot, int y, SDKGraphics g) {
        if (_tutorials[slot][5] > 0) {
            g.setColor(0xffff00);
            g.drawRect(GameImpl.HUD_BUILD_POSX - 14, 71, 28, 8);
        }        
    }    
    
    static void DrawDownArrowBlinkSquare(int slot, int y, SDKGraphics g) {
        if (_tutorials[slot][5] > 0) {
            g.setColor(0xffff00);
            g.drawRect(GameImpl.HUD_BUILD_POSX - 14, GameImpl.HUD_BUILD_SLOT_BOTTOM_ARROW_POSY, 28, 8);
        }        
    }   
}
