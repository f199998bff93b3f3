/*
 * Loads a level's scripts from consecutive resource files and runs them as up to 32 instances,
 * each advanced by one instruction per engine pass. Scripts_Init must run first to fix the file
 * range and allocate the slot table, then LoadScripts fills _scripts. StartScript and
 * StartAIScript claim slots, and RunEngine steps every running slot through RunScript and
 * ExecuteInstruction, which hands each opcode to a ScriptInstructions handler that returns the
 * next position. All instances share the static slot table, a global memory array, and four
 * per-instance registers reached through the codes 15000 to 15003. GetVariabile and SetVariabile
 * map numeric variable ids onto entity fields, Level and Hud counters, and those registers.
 */
package com.ea.game;

import com.ea.sdk.SDKInputStream;

import java.io.IOException;

public class Script implements Constants, ScriptConstants, UnitsConstants, SpriteConstants, GraphicsConstants, BuildingConstants {

    /**
     * Loaded scripts in load order, 32 entries. In each entry, word 0 is the owner id that
     * GetScriptSource searches, then comes the instruction stream, then the -1 terminator that
     * LoadScript appends.
     */
    static short[][] _scripts;
    /**
     * One 9-short row per instance slot: [0] owner (-1 when free), [1] index into _scripts, [2]
     * status (0 free, 1 running, 2 paused, 4 set by StartAIScript), [3] position of the next
     * opcode word, [4] cleared on start, and [5] to [8] the four registers addressed by codes
     * 15000 to 15003.
     */
    static short[][] _scriptInstances;
    /**
     * Reset to 0 by Scripts_Init and Scripts_Release.
     */
    static int _nrScripts;
    /**
     * Shared 256-entry array allocated per level by Scripts_Init and dropped by Scripts_Release;
     * it is not part of any one slot.
     */
    static short[] _memory;
    /**
     * Inclusive range of resource file ids that LoadScripts reads; Scripts_Init(-1) sets first 0
     * and last -1, an empty range.
     */
    static int _first_script_file;
    static int _last_script_file;
    static String _debug_depth;

    /**
     * Index -1 only resets the file range and allocates nothing; LoadScripts also returns at once
     * for -1. Any other index replaces the slot table, the script table and memory, so instances
     * and scripts from an earlier level are discarded without Scripts_Release.
     */
    public static void Scripts_Init(int level_index) {
        if (level_index == -1) {
            _first_script_file = 0;
            _last_script_file = -1;
            return;
        }
        // Both level stats are file ids, and LoadScripts reads them as an inclusive range.
        _first_script_file = Level.GetLevelStats(level_index, 11);
        _last_script_file = Level.GetLevelStats(level_index, 12);
        _scriptInstances = new short[32][9];
        _nrScripts = 0;
        _scripts = new short[32][];
        // Status 0 lets GetFreeSlot hand out every slot. Owner -1 never equals a started owner,
        // because StartScript rejects negative owners, so the owner-based calls cannot reach a
        // free slot by mistake.
        for (int i = 0; i < 32; i++) {
            _scriptInstances[i][2] = 0;
            _scriptInstances[i][0] = -1;
        }
        _memory = new short[256];
    }

    /**
     * Frees every slot first, then drops the loaded scripts, the slot table and memory. Afterwards
     * the owner-based calls and RunEngine do nothing because of their null checks. RunScript,
     * GetFreeSlot, StartScript and register access index the table directly and need Scripts_Init
     * again.
     */
    public static void Scripts_Release() {
        Scripts_Clean();
        if (_scripts != null) {
            for (int i = 0; i < 32; i++) {
                _scripts[i] = null;
            }
        }
        _nrScripts = 0;
        if (_scriptInstances != null) {
            for (int i = 0; i < 32; i++) {
                _scriptInstances[i] = null;
            }
            _scriptInstances = null;
        }
        _scripts = null;
        _memory = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Frees every slot but keeps the loaded scripts, so new instances can still be started from
     * the same code. The null check on each row covers tables whose rows have already been
     * dropped.
     */
    public static void Scripts_Clean() {
        if (_scriptInstances != null) {
            for (int i = 0; i < 32; i++) {
                if (_scriptInstances[i] != null) {
                    _scriptInstances[i][2] = 0;
                    _scriptInstances[i][0] = -1;
                }
            }
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Loads last-first+1 files with consecutive ids into _scripts[0], [1] and so on. For example,
     * first 10 and last 12 load files 10, 11 and 12 into entries 0 to 2. The range must hold no
     * more than 32 files, the size of _scripts, and Scripts_Init for the same level must already
     * have run.
     */
    public static void LoadScripts(int level_index) {
        if (level_index == -1) {
            return;
        }
        int nrScripts = _last_script_file - _first_script_file;
        int fileId = _first_script_file;
        for (int i = 0; i <= nrScripts; i++) {
            try {
                SDKInputStream sdkis = new SDKInputStream(fileId);
                // The byte count from available() is halved to give a count of 16-bit words, so a
                // 20-byte file yields 10 words and an odd last byte is not read.
                LoadScript(sdkis, i, sdkis.available() >> 1);
                sdkis.close();
                sdkis = null;
                // The stream is closed and released before the next file is opened, so only one
                // file stream is open at a time.
                Runtime.getRuntime().gc();
                fileId++;
            } catch (IOException ioe) {
                // An IO error is reported through Debug, and the loop goes on to the next script
                // index instead of stopping the load.
                Debug.CatchException("IO exception while loading script", ioe);
            }
        }
        // After the last file the stream cache is purged once, not once per file.
        SDKInputStream.purgeCache();
        Runtime.getRuntime().gc();
    }

    /**
     * Allocates one word more than the file holds for the -1 terminator that RunScript stops at.
     * For example, size 10 gives an 11-word array whose word 10 is -1. Index must be below 32.
     */
    public static void LoadScript(SDKInputStream dis, int index, int size) throws IOException {
        _scripts[index] = new short[size + 1];
        for (int i = 0; i < size; i++) {
            _scripts[index][i] = (short) dis.readShort();
        }
        _scripts[index][size] = -1;
    }

    /**
     * Kills every instance with this owner, whether running, paused or AI-marked. The outer null
     * check covers a table dropped by Scripts_Release; the rows themselves are assumed present.
     */
    public static void KillScripts(int owner) {
        if (_scriptInstances != null) {
            for (int i = 0; i < 32; i++) {
                if (_scriptInstances[i][0] == owner) {
                    KillScript(i);
                }
            }
        }
    }

    /**
     * Status 2 makes RunEngine skip the owner's instances while keeping their position and
     * registers, so ResumeScripts continues each one from where it stopped. Instances marked 4 by
     * StartAIScript are changed to 2 as well.
     */
    public static void PauseScripts(int owner) {
        if (_scriptInstances != null) {
            for (int i = 0; i < 32; i++) {
                if (_scriptInstances[i][0] == owner) {
                    _scriptInstances[i][2] = 2;
                }
            }
        }
    }

    /**
     * Sets status 1 on every match. An instance marked 4 by StartAIScript therefore also becomes
     * one that RunEngine steps.
     */
    public static void ResumeScripts(int owner) {
        if (_scriptInstances != null) {
            for (int i = 0; i < 32; i++) {
                if (_scriptInstances[i][0] == owner) {
                    _scriptInstances[i][2] = 1;
                }
            }
        }
    }

    /**
     * There is no bounds check, so runningScriptIndex must be 0 to 31. Owner -1 and status 0
     * together make the slot reusable by GetFreeSlot at once, even during the current RunEngine
     * pass.
     */
    public static void KillScript(int runningScriptIndex) {
        if (_scriptInstances != null) {
            _scriptInstances[runningScriptIndex][2] = 0;
            _scriptInstances[runningScriptIndex][0] = -1;
        }
    }

    /**
     * Keeps position and registers so that ResumeScript continues from the same word.
     */
    public static void PauseScript(int runningScriptIndex) {
        if (_scriptInstances != null) {
            _scriptInstances[runningScriptIndex][2] = 2;
        }
    }

    public static void ResumeScript(int runningScriptIndex) {
        if (_scriptInstances != null) {
            _scriptInstances[runningScriptIndex][2] = 1;
        }
    }

    /**
     * Finds the script whose word 0 equals owner and starts it with r1 to r4 in the four
     * registers. Returns the slot, or -1 for a negative owner or a full table.
     */
    public static int StartScript(int owner, int r1, int r2, int r3, int r4) {
        if (owner < 0) {
            return -1;
        }
        return StartScript(owner, GetScriptSource(owner), r1, r2, r3, r4);
    }

    /**
     * Starts like StartScript but leaves the slot at status 4, which RunEngine does not step
     * because it runs only status 1. ResumeScript or ResumeScripts turns such a slot to 1.
     */
    public static int StartAIScript(int owner, int r1, int r2, int r3, int r4) {
        if (owner < 0) {
            return -1;
        }
        int source = GetScriptSource(owner);
        int scriptIndex = StartScript(owner, source, r1, r2, r3, r4);
        // The source check is needed because StartScript returns the free slot index even when
        // source is -1 and it filled nothing. Without the check, that free slot would be marked 4
        // and GetFreeSlot would never hand it out again.
        if (scriptIndex >= 0 && source >= 0) {
            _scriptInstances[scriptIndex][2] = 4;
        }
        return scriptIndex;
    }

    /**
     * Position starts at 1 because word 0 of each script holds its owner id. Register values are
     * truncated to short, so 70000 is stored as 4464. Needs _scriptInstances to be allocated. If
     * there is no free slot, -1 comes back and nothing is written.
     */
    public static int StartScript(int owner, int source, int r1, int r2, int r3, int r4) {
        int freeSlot = GetFreeSlot();
        if (freeSlot >= 0 && source >= 0) {
            _scriptInstances[freeSlot][0] = (short) owner;
            _scriptInstances[freeSlot][1] = (short) source;
            _scriptInstances[freeSlot][2] = 1;
            _scriptInstances[freeSlot][3] = 1;
            _scriptInstances[freeSlot][4] = 0;
            _scriptInstances[freeSlot][5] = (short) r1;
            _scriptInstances[freeSlot][6] = (short) r2;
            _scriptInstances[freeSlot][7] = (short) r3;
            _scriptInstances[freeSlot][8] = (short) r4;
        }
        return freeSlot;
    }

    /**
     * Gives debug names for the opcodes, covering the same opcode set as ExecuteInstruction; add a
     * case to both switches when adding an opcode.
     */
    static String GetInstructionName(int instr) {
        switch (instr) {
            case 0:
                return "BLOCK";
            case 1:
                return "IF";
            case 2:
                return "WHILE";
            case 10:
                return "SET_ANIM";
            case 11:
                return "SET_ANIM_FRAME";
            case 12:
                return "SET_POSITION";
            case 13:
                return "SPAWN_ENTITY";
            case 14:
                return "KILL_ENTITY";
            case 15:
                return "FOLLOW_ENTITY";
            case 16:
                return "CENTER_TO";
            case 17:
                return "IS_ANIM_ENDED";
            case 19:
                return "SET_FLAGS";
            case 20:
                return "RESET_FLAGS";
            case 21:
                return "CAMERA_LINEAR_TO";
            case 31:
                return "TEST_VARIABLE";
            case 32:
                return "SET_VARIABLE";
            case 33:
                return "TEST_REGISTERE";
            case 34:
                return "SET_REGISTER";
            case 35:
                return "TEST_STATE";
            case 36:
                return "SET_STATE";
            case 37:
                return "ADD_REGISTER";
            case 38:
                return "SAVE_VARIABLE";
            case 39:
                return "SAVE_STATE";
            case 40:
                return "WAIT";
            case 41:
                return "START_SCRIPT";
            case 42:
                return "PLAY_SOUND";
            case 44:
                return "MOVIE_BARS";
            case 45:
                return "TEST_MEMORY";
            case 46:
                return "SET_MEMORY";
            case 47:
                return "SAVE_MEMORY";
            case 48:
                return "KILL_SCRIPTS";
            case 50:
                return "STOP_SOUND";
            case 52:
                return "BREAK";
            case 100:
                return "SPAWN_UNIT";
            case 101:
                return "SELECT_UNITS";
            case 102:
                return "GROUP_UNITS";
            case 103:
                return "TEST_NR_UNITS";
            case 104:
                return "TEST_NR_BUILDINGS";
            case 105:
                return "TRAIN_UNIT";
            case 106:
                return "START_ATTACK";
            case 107:
                return "END_LEVEL";
            case 108:
                return "TEST_RANDOM";
            case 109:
                return "SET_CAMERA_TO";
            case 110:
                return "START_MOVE";
            case 111:
                return "SHOW_MESSAGE";
            case 112:
                return "START_CURSOR_TUTORIAL";
            case 113:
                return "START_MOVEMENT_TUTORIAL";
            case 114:
                return "START_ATTACK_TUTORIAL";
            case 115:
                return "START_BUILD_TUTORIAL";
            case 116:
                return "START_GROUP_TUTORIAL";
            case 117:
                return "START_TRAIN_TUTORIAL";
            case 118:
                return "START_SELECT_TUTORIAL";
            case 120:
                return "TEST_ACTIVE_TUTORIA";
            case 121:
                return "SET_ASSET_AVALABLE";
            case 122:
                return "END_TUTORIAL";
            case 123:
                return "TEST_BUILDING_OFFLINE";
            case 124:
                return "FOW_DISCOVER_TILES";
            case 125:
                return "FOW_DISCOVER_PIXELS";
            case 126:
                return "TEST_TRIGGER_STATE";
            case 127:
                return "SET_AI_DEFENSE";
            case 128:
                return "SET_AI_SCRIPTING";
            case 129:
                return "FIRE_SUPERWEAPON";
            case 130:
                return "TEST_FINISHED_TUTORIAL";
            case 131:
                return "SET_UNIT_ACTION";
            case 132:
                return "SET_UNIT_ANIM";
            case 133:
                return "SET_HULL_ANIM";
            case 134:
                return "SET_TURRET_ANIM";
            case 135:
                return "UNIT_FORCE_CRAWL";
            case 136:
                return "AISUPERWEAPON";
            case 137:
                return "START_SW_TUTORIAL";
            case 138:
                return "START_GARRISON_TUTORIAL";
            case 139:
                return "BUILD_STRUCTURE";
            case 140:
                return "DEPLOY_CHRONOSPHERE";
            case 141:
                return "SET_CAMERA_STATE";
            case 142:
                return "SET_TRIGGER_STATE";
            case 143:
                return "SET_GROUP_ACTION";
            case 144:
                return "TEST_AREA_UNITS";
            case 145:
                return "TEST_AREA_BUILDINGS";
            case 146:
                return "ADD_BRIEFING_MESSAGE";
            case 147:
                return "START_SNOW";
            case 148:
                return "STOP_SNOW";
            case 149:
                return "SET_CAMERA_SPEED";
            case 150:
                return "DEFINE_ENTITY_OBJECTIVE";
            case 151:
                return "DEFINE_GLOBAL_OBJECTIVE";
            case 152:
                return "SET_OBJECTIVE_STATE";
            case 153:
                return "START_ATTACK_ENTITY_TUTORIAL";
            case 154:
                return "SPAWN_ANIMATED_DECORATOR";
            case 155:
                return "FADE_TO_DARK";
            case 156:
                return "FADE_TO_GAME";
            case 157:
                return "SET_ALLEGIANCE_FLAGS";
            case 158:
                return "RESET_ALLEGIANCE_FLAGS";
            case 159:
                return "DISABLE_CURSOR_SELECT";
            case 160:
                return "ENABLE_CURSOR_SELECT";
            case 161:
                return "SPAWN_UNITS_AT_SP";
            case 162:
                return "START_SKIPABLE_MOVIE";
            case 163:
                return "END_SKIPABLE_MOVIE";
            case 164:
                return "TEST_MOVIE_SKIPPED";
            case 165:
                return "SELECT_GROUP";
            case 166:
                return "SHOW_POWER_LINES";
            case 167:
                return "DISABLE_CHANGE_SQUAD";
            case 168:
                return "SET_PATH_REGION";
        }
        // Any id without a case gets a text with its number appended, so the method never returns
        // null.
        return "UNKNOWN INSTRUCTION: id " + instr;
    }

    /**
     * Index is the instance slot, id the script index and pos the position of the opcode word.
     * Each handler returns the position that RunScript stores as the next opcode, and a returned
     * -1 makes the next RunScript kill the instance.
     */
    static int ExecuteInstruction(int index, int id, int pos) {
        switch (_scripts[id][pos]) {
            case 0:
                return ScriptInstructions.ExecBlock(index, id, pos);
            case 1:
                return ScriptInstructions.ExecIf(index, id, pos);
            case 2:
                return ScriptInstructions.ExecWhile(index, id, pos);
            case 10:
                return ScriptInstructions.ExecSetAnim(index, id, pos);
            case 11:
                return ScriptInstructions.ExecSetAnimFrame(index, id, pos);
            case 12:
                return ScriptInstructions.ExecSetPosition(index, id, pos);
            case 13:
                return ScriptInstructions.ExecSpawnEntity(index, id, pos);
            case 14:
                return ScriptInstructions.ExecKillEntity(index, id, pos);
            case 15:
                return ScriptInstructions.ExecFollowEntity(index, id, pos);
            case 16:
                return ScriptInstructions.ExecCenterTo(index, id, pos);
            case 17:
                return ScriptInstructions.ExecIsAnimEnded(index, id, pos);
            case 19:
                return ScriptInstructions.ExecSetFlags(index, id, pos);
            case 20:
                return ScriptInstructions.ExecResetFlags(index, id, pos);
            case 21:
                return ScriptInstructions.ExecCameraLinearTo(index, id, pos);
            case 31:
                return ScriptInstructions.ExecTestVariable(index, id, pos);
            case 32:
                return ScriptInstructions.ExecSetVariable(index, id, pos);
            case 33:
                return ScriptInstructions.ExecTestRegister(index, id, pos);
            case 34:
                return ScriptInstructions.ExecSetRegister(index, id, pos);
            case 35:
                return ScriptInstructions.ExecTestState(index, id, pos);
            case 36:
                return ScriptInstructions.ExecSetState(index, id, pos);
            case 37:
                return ScriptInstructions.ExecAddRegister(index, id, pos);
            case 38:
                return ScriptInstructions.ExecSaveVariable(index, id, pos);
            case 39:
                return ScriptInstructions.ExecSaveState(index, id, pos);
            case 40:
                return ScriptInstructions.ExecWait(index, id, pos);
            case 41:
                return ScriptInstructions.ExecStartScript(index, id, pos);
            case 42:
                return ScriptInstructions.ExecPlaySound(index, id, pos);
            case 44:
                return ScriptInstructions.ExecMovieBars(index, id, pos);
            case 45:
                return ScriptInstructions.ExecTestMemory(index, id, pos);
            case 46:
                return ScriptInstructions.ExecSetMemory(index, id, pos);
            case 47:
                return ScriptInstructions.ExecSaveMemory(index, id, pos);
            case 48:
                return ScriptInstructions.ExecKillScripts(index, id, pos);
            case 50:
                return ScriptInstructions.ExecStopSound(index, id, pos);
            case 52:
                return ScriptInstructions.ExecBreak(index, id, pos);
            case 100:
                return ScriptInstructions.ExecSpawnUnit(index, id, pos);
            case 101:
                return ScriptInstructions.ExecSelectUnits(index, id, pos);
            case 102:
                return ScriptInstructions.ExecGroupUnits(index, id, pos);
            case 103:
                return ScriptInstructions.ExecTestNrUnits(index, id, pos);
            case 104:
                return ScriptInstructions.ExecTestNrBuildings(index, id, pos);
            case 105:
                return ScriptInstructions.ExecTrainUnit(index, id, pos);
            case 106:
                return ScriptInstructions.ExecStartAttack(index, id, pos);
            case 107:
                return ScriptInstructions.ExecEndLevel(index, id, pos);
            case 108:
                return ScriptInstructions.ExecTestRandom(index, id, pos);
            case 109:
                return ScriptInstructions.ExecSetCameraTo(index, id, pos);
            case 110:
                return ScriptInstructions.ExecStartMove(index, id, pos);
            case 111:
                return ScriptInstructions.ExecShowMessage(index, id, pos);
            case 112:
                return ScriptInstructions.ExecStartCursorTutorial(index, id, pos);
            case 113:
                return ScriptInstructions.ExecStartMovementTutorial(index, id, pos);
            case 114:
                return ScriptInstructions.ExecStartAttackTutorial(index, id, pos);
            case 115:
                return ScriptInstructions.ExecStartBuildTutorial(index, id, pos);
            case 116:
                return ScriptInstructions.ExecStartGroupTutorial(index, id, pos);
            case 117:
                return ScriptInstructions.ExecStartTrainTutorial(index, id, pos);
            case 118:
                return ScriptInstructions.ExecStartSelectTutorial(index, id, pos);
            case 120:
                return ScriptInstructions.ExecTestActiveTutorial(index, id, pos);
            case 121:
                return ScriptInstructions.ExecSetAssetAvailable(index, id, pos);
            case 122:
                return ScriptInstructions.ExecEndTutorial(index, id, pos);
            case 123:
                return ScriptInstructions.ExecTestBuildingOffline(index, id, pos);
            case 124:
                return ScriptInstructions.ExecFowDiscoverTiles(index, id, pos);
            case 125:
                return ScriptInstructions.ExecFowDiscoverPixels(index, id, pos);
            case 126:
                return ScriptInstructions.ExecTestTriggerState(index, id, pos);
            case 127:
                return ScriptInstructions.ExecSetAIDefense(index, id, pos);
            case 128:
                return ScriptInstructions.ExecSetAIScripting(index, id, pos);
            case 129:
                return ScriptInstructions.ExecFireSuperWeapon(index, id, pos);
            case 130:
                return ScriptInstructions.ExecTestFinishedTutorial(index, id, pos);
            case 131:
                return ScriptInstructions.ExecSetUnitAction(index, id, pos);
            case 132:
                return ScriptInstructions.ExecSetUnitAnim(index, id, pos);
            case 133:
                return ScriptInstructions.ExecSetHullAnim(index, id, pos);
            case 134:
                return ScriptInstructions.ExecSetTurretAnim(index, id, pos);
            case 135:
                return ScriptInstructions.ExecUnitForceCrawl(index, id, pos);
            case 136:
                return ScriptInstructions.ExecAISuperWeapon(index, id, pos);
            case 137:
                return ScriptInstructions.ExecStartSwTutorial(index, id, pos);
            case 138:
                return ScriptInstructions.ExecStartGarrisonTutorial(index, id, pos);
            case 139:
                return ScriptInstructions.ExecBuildStructure(index, id, pos);
            case 140:
                return ScriptInstructions.ExecDeployChronosphere(index, id, pos);
            case 141:
                return ScriptInstructions.ExecSetCameraState(index, id, pos);
            case 142:
                return ScriptInstructions.ExecSetTriggerState(index, id, pos);
            case 143:
                return ScriptInstructions.ExecSetGroupAction(index, id, pos);
            case 144:
                return ScriptInstructions.ExecTestAreaUnits(index, id, pos);
            case 145:
                return ScriptInstructions.ExecTestAreaBuildings(index, id, pos);
            case 146:
                return ScriptInstructions.ExecAddBriefingMessage(index, id, pos);
            case 147:
                return ScriptInstructions.ExecStartSnow(index, id, pos);
            case 148:
                return ScriptInstructions.ExecStopSnow(index, id, pos);
            case 149:
                return ScriptInstructions.ExecSetCameraSpeed(index, id, pos);
            case 150:
                return ScriptInstructions.ExecDefineEntityObjective(index, id, pos);
            case 151:
                return ScriptInstructions.ExecDefineGlobalObjective(index, id, pos);
            case 152:
                return ScriptInstructions.ExecSetObjectiveState(index, id, pos);
            case 153:
                return ScriptInstructions.ExecStartAttackEntityTutorial(index, id, pos);
            case 154:
                return ScriptInstructions.ExecSpawnAnimatedDecorator(index, id, pos);
            case 155:
                return ScriptInstructions.ExecFadeToDark(index, id, pos);
            case 156:
                return ScriptInstructions.ExecFadeToGame(index, id, pos);
            case 157:
                return ScriptInstructions.ExecSetAlligeanceFlags(index, id, pos);
            case 158:
                return ScriptInstructions.ExecResetAlligeanceFlags(index, id, pos);
            case 159:
                return ScriptInstructions.ExecDisableCursorSelect(index, id, pos);
            case 160:
                return ScriptInstructions.ExecEnableCursorSelect(index, id, pos);
            case 161:
                return ScriptInstructions.ExecSpawnUnitsAtSP(index, id, pos);
            case 162:
                return ScriptInstructions.ExecStartSkipableMovie(index, id, pos);
            case 163:
                return ScriptInstructions.ExecEndSkipableMovie(index, id, pos);
            case 164:
                return ScriptInstructions.ExecTestMovieSkipped(index, id, pos);
            case 165:
                return ScriptInstructions.ExecSelectGroup(index, id, pos);
            case 166:
                return ScriptInstructions.ExecShowPowerLines(index, id, pos);
            case 167:
                return ScriptInstructions.ExecDisableChangeSquad(index, id, pos);
            case 168:
                return ScriptInstructions.ExecSetPathRegion(index, id, pos);
        }
        // An opcode with no case returns pos unchanged, so the instance stays on that word and
        // dispatches it again on every later step.
        return pos;
    }

    /**
     * Runs one step for slot index. It returns 0 after killing the instance when the stored
     * position is -1 or points at the -1 terminator. Otherwise it returns 1 after storing the
     * handler's next position, cast to short.
     */
    public static int RunScript(int index) {
        int pos = _scriptInstances[index][3];
        if (pos == -1) {
            KillScript(index);
            return 0;
        }
        short id = _scriptInstances[index][1];
        // The terminator check relies on the extra -1 word that LoadScript appends; a stored
        // position past the end of the array would throw instead.
        if (_scripts[id][pos] == -1) {
            KillScript(index);
            return 0;
        }
        pos = ExecuteInstruction(index, id, pos);
        _scriptInstances[index][3] = (short) pos;
        return 1;
    }

    /**
     * Steps each status-1 slot once, in slot order 0 to 31. A slot started during the pass at a
     * higher index than the current one is stepped in the same pass; one at a lower index waits
     * for the next call. Paused (2) and AI-marked (4) slots are skipped.
     */
    public static void RunEngine() {
        if (_scriptInstances != null) {
            for (int i = 0; i < 32; i++) {
                if (_scriptInstances[i] == null) {
                    continue;
                }
                if (_scriptInstances[i][2] == 1) {
                    RunScript(i);
                }
            }
        }
    }

    /**
     * Returns the first slot with status 0, or -1 when all 32 are taken. Paused and AI-marked
     * slots count as taken. Requires Scripts_Init to have allocated the table.
     */
    public static int GetFreeSlot() {
        for (int i = 0; i < 32; i++) {
            if (_scriptInstances[i][2] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the lowest script index whose word 0 equals owner, so with duplicate owners only the
     * first loaded script is ever started. Returns -1 when nothing matches or nothing is loaded.
     * Entries that were never loaded are null and skipped.
     */
    public static int GetScriptSource(int owner) {
        int ownerSource = -1;
        if (_scripts != null) {
            int nrSources = _scripts.length;
            for (int i = 0; i < nrSources; i++) {
                if (_scripts[i] != null) {
                    if (_scripts[i][0] == owner) {
                        return i;
                    }
                }
            }
        }
        return ownerSource;
    }

    /**
     * Reads variable param for instance index. Reg goes through GetRegistryValue to give an entity
     * id, while param is used as given. Ids 1 to 9 and 118 read fields of the entity with that id.
     * The other listed ids read Level and Hud counters and ignore the entity.
     */
    static int GetVariabile(int index, int reg, int param) {
        int id = GetRegistryValue(index, reg);
        switch (param) {
            case 1: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return (int) ent._state;
                }
            }
            break;
            case 2: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return (int) ent._pos_x;
                }
            }
            break;
            case 3: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return (int) ent._pos_y;
                }
            }
            break;
            case 4: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return (int) ent._orientation;
                }
            }
            break;
            case 5: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return (int) ent._crt_anim;
                }
            }
            break;
            case 6: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return (int) ent._crt_aframe;
                }
            }
            break;
            case 7: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    // For allegiance, buildings (type 6) and units (type 5) report their own
                    // field; any other existing entity reports 2.
                    if (ent._type == 6) {
                        return ((Building) ent)._allegiance;
                    }
                    if (ent._type == 5) {
                        return ((Unit) ent)._allegiance;
                    }
                    return 2;
                }
            }
            break;
            case 8: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    if (ent._type == 6) {
                        return ((Building) ent)._life;
                    }
                    // For life, any other existing entity type reports 0, not the fallback value.
                    if (ent._type == 5) {
                        return ((Unit) ent)._life;
                    }
                    return 0;
                }
            }
            break;
            case 9: {
                Entity ent = Level.GetEntityById(-1, id);
                // Veterancy exists only for units. Other entities, like missing ones, leave the
                // switch and reach the fallback below, which returns 0 for id 9.
                if (ent != null && ent._type == 5) {
                    return ((Unit) ent)._veterancy_lvl;
                }
            }
            break;
            case 100: {
                return (int) Level._player_money;
            }
            case 101: {
                return Level._player_power;
            }
            case 102: {
                return Level._player_power - Level._player_consumption;
            }
            case 103: {
                return (int) Level._ai_money;
            }
            case 104: {
                return Level._ai_power;
            }
            case 105: {
                return Level._ai_power - Level._ai_consumption;
            }
            case 106: {
                // The level timer is divided by 1000, so 65400 reads as 65; SetVariabile 106
                // multiplies by 1000, and the remainder below 1000 is lost on a round trip.
                return Level._level_timer / 1000;
            }
            case 107: {
                return Hud._hud_state;
            }
            case 108: {
                return Level._player_max_command_points;
            }
            case 109: {
                return Level._ai_max_command_points;
            }
            case 110: {
                // Cooldowns, the timeline counter and the event timer are divided by 14: 45 reads
                // as 3. SetVariabile multiplies by 14, so a written 3 stores 42 and reads back as
                // 3.
                return Hud._sw_cooldown[0] / 14;
            }
            case 111: {
                return Level._timeline_counter / 14;
            }
            case 112: {
                return Hud._event_timer / 14;
            }
            case 113: {
                return Hud._sw_cooldown[1] / 14;
            }
            case 114: {
                return Hud._sw_cooldown[2] / 14;
            }
            case 115: {
                return Hud._sw_cooldown[3] / 14;
            }
            case 116: {
                return Hud._sw_cooldown[4] / 14;
            }
            case 117: {
                return Hud._sw_cooldown[5] / 14;
            }
            case 118: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    return ent._z_order;
                }
            }
            break;
            case 119: {
                return Hud._wave_no;
            }
            case 120: {
                return Hud._wave_total;
            }
            case 121: {
                return Level._ai_command_points;
            }
        }
        // Reached by unhandled ids and by entity ids whose entity is missing or of the wrong type.
        // Param is resolved as a register, so 15001 with r2 = 7 returns 7. Any other number, or a
        // register that holds its own code, returns 0; for example, id 2 with no entity gives 0.
        int returnedValue = param;
        returnedValue = GetRegistryValue(index, param);
        if (returnedValue == param) {
            return 0;
        }
        return returnedValue;
    }

    /**
     * All three operands go through GetRegistryValue first: ref gives the entity id, var the
     * variable id and val the value. A register code in var therefore selects the variable held in
     * that register, so var 15001 with r2 = 100 writes player money. Unhandled variable ids do
     * nothing.
     */
    static void SetVariabile(int index, int ref, int var, int val) {
        int id = GetRegistryValue(index, ref);
        int var_id = GetRegistryValue(index, var);
        int param = GetRegistryValue(index, val);
        switch (var_id) {
            case 1: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    // A state change uses the entity's own setter. Units are type 5 and buildings
                    // type 6. A type-8 entity gets Bridge_ChangeState with true. Any other type
                    // has its raw field written.
                    if (ent._type == 5) {
                        ((Unit) ent).SetState(param);
                    } else {
                        if (ent._type == 6) {
                            ((Building) ent).SetState(param);
                        } else {
                            if (ent._type == 8) {
                                ent.Bridge_ChangeState(param, true);
                            } else {
                                ent._state = param;
                            }
                        }
                    }
                }
            }
            return;
            case 2: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    // SetPosition gets the new coordinate together with the current other
                    // coordinate, so only one axis moves.
                    ent.SetPosition(param, (int) ent._pos_y);
                }
            }
            return;
            case 3: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    ent.SetPosition((int) ent._pos_x, param);
                }
            }
            return;
            case 4: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    // Orientation is cast to a byte, so 300 is stored as 44.
                    ent._orientation = (byte) param;
                }
            }
            return;
            case 5: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    // The animation goes through SetCrtAnim, while the frame in case 6 is written
                    // straight to the field.
                    ent.SetCrtAnim(param);
                }
            }
            return;
            case 6: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    ent._crt_aframe = param;
                }
            }
            return;
            // Buildings hand the change to ChangeAllegiance. Units go through the steps below,
            // which move counters, command points and group membership from the old side to the
            // new one.
            case 7: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    if (ent._type == 6) {
                        ((Building) ent).ChangeAllegiance(param);
                    }
                    if (ent._type == 5) {
                        Unit u = (Unit) ent;
                        // The per-type entity counters move from the old allegiance to the new one
                        // before the field itself changes.
                        Level.DecEntityNo(5, u._subtype, u._allegiance);
                        Level.IncEntityNo(5, u._subtype, param);
                        int oldAllegiance = -1;
                        // The group number is read before Group_Remove so that Group_Add below can
                        // return the unit to that group if the new allegiance is 0. Selection is
                        // cleared in every case.
                        byte oldGroup = u._group;
                        u._bSelected = false;
                        // Allegiances 0 and 1 each keep a command point count. The side being left
                        // loses one point here, and the side being joined gains one below; other
                        // allegiance values touch neither count.
                        if (u._allegiance == 0) {
                            Level._player_command_points--;
                            Level.Group_Remove(u);
                        }
                        if (u._allegiance == 1) {
                            Level._ai_command_points--;
                        }
                        // An AI unit in a group above 0 lowers that group's count in
                        // MasterAI._AI_groups at index 0, which never goes below 0.
                        if (u._group > 0 && u._allegiance == 1) {
                            int _group = u._group;
                            if (MasterAI._AI_groups[_group][0] > 0) {
                                MasterAI._AI_groups[_group][0]--;
                            }
                        }
                        // triggers see the unit as dead under its old allegiance, then alive under the new one
                        short _oldLife = (short) u._life;
                        u._life = 0;
                        UtilEntity.CheckTriggers(u, u._pos_x, u._pos_y);
                        u._allegiance = (byte) param;
                        if (u._allegiance == 0) {
                            Level._player_command_points++;
                            Level.Group_Add(u, oldGroup);
                        }
                        if (u._allegiance == 1) {
                            Level._ai_command_points++;
                        }
                        u._life = _oldLife;
                        UtilEntity.CheckTriggers(u, u._pos_x, u._pos_y);
                    }
                }
            }
            return;
            case 8: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    // Life is stored as a short for buildings and units; other entity types are
                    // left unchanged.
                    if (ent._type == 6) {
                        ((Building) ent)._life = (short) param;
                    }
                    if (ent._type == 5) {
                        ((Unit) ent)._life = (short) param;
                    }
                }
            }
            return;
            case 9: {
                Entity ent = Level.GetEntityById(-1, id);
                // Veterancy is written only for units and is cast to a byte.
                if (ent != null && ent._type == 5) {
                    ((Unit) ent)._veterancy_lvl = (byte) param;
                }
            }
            return;
            case 100: {
                Level._player_money = param;
            }
            return;
            case 101: {
                Level._player_power = param;
            }
            return;
            // Writing free power sets total power: with consumption 30 and value 20 it stores 50,
            // which GetVariabile 102 reads back as 20. Case 105 does the same for the AI.
            case 102: {
                Level._player_power = Level._player_consumption + param;
            }
            return;
            case 103: {
                Level._ai_money = param;
            }
            return;
            case 104: {
                Level._ai_power = param;
            }
            return;
            case 105: {
                Level._ai_power = Level._ai_consumption + param;
            }
            return;
            case 106: {
                // Seconds are stored as 1000 timer units, matching the division in GetVariabile
                // 106.
                Level._level_timer = param * 1000;
            }
            return;
            case 107: {
                // HUD state goes through Hud.ChangeState rather than a field write, though
                // GetVariabile 107 reads Hud._hud_state directly.
                Hud.ChangeState(param, true);
            }
            return;
            case 108: {
                Level._player_max_command_points = param;
            }
            return;
            case 109: {
                Level._ai_max_command_points = param;
            }
            return;
            case 110: {
                // Stored as param times 14, so a script writes whole units of 14 and GetVariabile
                // divides them back.
                Hud._sw_cooldown[0] = param * 14;
            }
            return;
            case 113: {
                Hud._sw_cooldown[1] = param * 14;
            }
            return;
            case 114: {
                Hud._sw_cooldown[2] = param * 14;
            }
            return;
            case 115: {
                Hud._sw_cooldown[3] = param * 14;
            }
            return;
            case 116: {
                Hud._sw_cooldown[4] = param * 14;
            }
            return;
            case 117: {
                Hud._sw_cooldown[5] = param * 14;
            }
            return;
            case 111: {
                Level._timeline_counter = param * 14;
            }
            return;
            case 112: {
                Hud._event_timer = param * 14;
            }
            return;
            case 118: {
                Entity ent = Level.GetEntityById(-1, id);
                if (ent != null) {
                    ent._z_order = param;
                }
            }
            return;
            case 119: {
                Hud._wave_no = param;
            }
            return;
            case 120: {
                Hud._wave_total = param;
            }
            return;
            case 121: {
                Level._ai_command_points = param;
            }
            return;
            // Register codes used as variable ids write that register of this instance. Because
            // var is resolved first, reaching them needs var to resolve to the code, for example
            // var 15002 with r3 holding 15000 writes r1.
            case 15000:
                _scriptInstances[index][5] = (short) param;
                return;
            case 15001:
                _scriptInstances[index][6] = (short) param;
                return;
            case 15002:
                _scriptInstances[index][7] = (short) param;
                return;
            case 15003:
                _scriptInstances[index][8] = (short) param;
                return;
        }
    }

    /**
     * Gives debug names for variable ids; any id without a case gets a text with the number
     * appended.
     */
    static String GetVariabileName(int id) {
        switch (id) {
            case 1:
                return "ENTITY_STATE";
            case 2:
                return "ENTITY_POS_X";
            case 3:
                return "ENTITY_POS_Y";
            case 4:
                return "ENTITY_ORIENTATION";
            case 5:
                return "ENTITY_ANIM";
            case 6:
                return "ENTITY_FRAME";
            case 7:
                return "ENTITY_ALLEGIACE";
            case 8:
                return "ENTITY_LIFE";
            case 9:
                return "UNIT_VETERANCY";
            case 100:
                return "PLAYER_MONEY";
            case 101:
                return "PLAYER_POWER";
            case 102:
                return "PLAYER_FREE_POWER";
            case 103:
                return "AI_MONEY";
            case 104:
                return "AI_POWER";
            case 105:
                return "AI_FREE_POWER";
            case 106:
                return "TIMER";
            case 107:
                return "HUD_STATE";
            case 108:
                return "PLAYER_MAX_COMMAND_POINTS";
            case 109:
                return "AI_MAX_COMMAND_POINTS";
            case 110:
                return "PLAYER_NUKE_COOLDOWN";
            case 111:
                return "TIMELINE_SECONDS";
            case 112:
                return "EVENT_TIMER";
            case 113:
                return "PLAYER_KIROV_COOLDOWN";
            case 114:
                return "PLAYER_IRON_CURTAIN_COOLDOWN";
            case 115:
                return "PLAYER_HARRIER_COOLDOWN";
            case 116:
                return "PLAYER_CHRONO_COOLDOWN";
            case 117:
                return "PLAYER_WEATHER_COOLDOWN";
        }
        return "UNKNOWN VARIABLE: " + id;
    }

    /**
     * Codes 15000 to 15003 read registers r1 to r4 of slot index (row entries 5 to 8); any other
     * number comes back unchanged as a literal. Script operands are therefore constants unless
     * they use these codes: 15002 returns row[7], 42 returns 42. Index must be a valid slot.
     */
    public static int GetRegistryValue(int index, int reg) {
        switch (reg) {
            case 15000:
                return _scriptInstances[index][5];
            case 15001:
                return _scriptInstances[index][6];
            case 15002:
                return _scriptInstances[index][7];
            case 15003:
                return _scriptInstances[index][8];
        }
        return reg;
    }

    /**
     * Spawns an entity and returns its id, or -1 if Level.SpawnEntity returned null. Param2
     * selects the entity type, param3 a sprite and param1 an id; each is applied only when it is 0
     * or more, otherwise the spawned defaults stay.
     */
    static int SpawnEntity(int param1, int param2, int param3) {
        Entity ent = null;
        if (param2 >= 0) {
            ent = Level.SpawnEntity(param2);
        } else {
            ent = Level.SpawnEntity(2);
        }
        if (ent != null) {
            if (param3 >= 0) {
                ent._sprite = param3;
            }
            if (param1 >= 0) {
                ent._id = param1;
            }
            // With no type given, type 2 is spawned, its z-order is set to 4 and flag bits 0x200
            // and 0x800 are cleared; an explicit type keeps its spawned z-order and flags.
            if (param2 < 0) {
                ent._z_order = 4;
                ent._flags &= ~0x200;
                ent._flags &= ~0x800;
            }
            return ent._id;
        }
        return -1;
    }
}
