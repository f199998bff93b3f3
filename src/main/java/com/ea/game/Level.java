/*
 * Keeps one mission's state in static fields and drives its staged loading, per-frame update,
 * drawing and teardown. LoadLevel is called with stages 0 to 9, and after that UpdateLevel and
 * DrawLevel run each frame. Entities live in a pool of 416 reused slots: 0–63 hold units, 64–159
 * buildings and 160–415 other types. _entities_usage marks the live slots, and handles pair a uid
 * with a slot index. Fixed scenery sits in per-64-pixel-cell lists, and both it and moving
 * entities are depth-sorted by packed keys and merged when drawn. Stats tables, building
 * footprints, fog of war, groups, super weapons and unlock bookkeeping share the same fields.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

public class Level implements Constants, GraphicsConstants, BuildingConstants, UnitsConstants {
    /**
     * Three parallel resource tables indexed by level number 0 to 18. LoadLevel passes _level_maps
     * to the tile map loader, _level_coll to the collision map loader and _levels to LoadEntities.
     * An entry added to one table needs matching entries in the other two and a row in the level
     * stats.
     */
    public static final short[] _levels = new short[]{153, 156, 174, 159, 162, 165, 168, 171, 177, 180, 183, 186, 189, 192, 195, 198, 201, 204, 207};
    public static final short[] _level_maps = new short[]{151, 154, 172, 157, 160, 163, 166, 169, 175, 178, 181, 184, 187, 190, 193, 196, 199, 202, 205};
    public static final short[] _level_coll = new short[]{152, 155, 173, 158, 161, 164, 167, 170, 176, 179, 182, 185, 188, 191, 194, 197, 200, 203, 206};
    /**
     * -1 means no mission is running. LoadLevel assigns the real number only at the end of stage
     * 9, and EndLevel uses it as a bit position in the unlock and achievement masks.
     */
    public static int _crt_level = -1;
    static int _player_faction;
    static int _ai_faction;
    /**
     * Skirmish faction choices. The value 2 makes LoadLevel pick faction 0 or 1 at random for that
     * side.
     */
    public static int _player_sk_faction;
    public static int _ai_sk_faction;
    public static boolean _b_skirmish;
    public static boolean _b_tower_defense;
    /**
     * Economy counters for the human side. HasPower compares consumption with power, and the max
     * values come from the level stats row when a mission loads.
     */
    static int _player_power;
    static int _player_consumption;
    static int _player_money;
    static int _player_command_points;
    static int _player_max_command_points;
    static int _player_build_points;
    static int _player_max_build_points;
    /**
     * The same counters for the computer-controlled side.
     */
    static int _ai_power;
    static int _ai_consumption;
    static int _ai_money;
    static int _ai_command_points;
    static int _ai_max_command_points;
    static int _ai_build_points;
    static int _ai_max_build_points;
    /**
     * Bit masks read from level stats columns 13 to 15. They are masked to 16 bits so that a set
     * bit 15 does not turn the int negative.
     */
    public static int _buildings_restricted;
    public static int _units_restricted;
    public static int _sw_restricted;
    /**
     * The currently selected group, where 0 means none. Only groups 1 and 2 can hold a leader,
     * because _groupLeaders has three entries.
     */
    static int _currentGroup;
    /**
     * Safe handles of each group's leader, -1 when the group has none. Group_GetLeader maps group
     * 0 and -1 to -1 without reading the array.
     */
    static int[] _groupLeaders;
    /**
     * Accumulated elapsed time in getAppTime units, advanced on each update by the difference
     * since _last_time.
     */
    static int _level_timer;
    static long _last_time;
    /**
     * Counts the update ticks in which entities ran, so it stops while _paused is nonzero.
     */
    static int _timeline_counter;
    /**
     * A nonzero value suspends entity updates, off-time countdowns, music switching and the
     * timeline counter. HUD, AI, triggers, scripts and camera keep running.
     */
    static int _paused;
    /**
     * Ten mission counters. CalculateEfficency reads entries 4 to 7 and writes percentages into 8
     * and 9.
     */
    public static int[] _statistics;
    /**
     * Unlock bits gained during the current mission, reported by Find_unlocked_now.
     */
    public static int _unlock_now;
    public static boolean _bCanSkipMovie;
    /**
     * Skip-movie phase: 0 idle, 1 fading out, 2 fast-forwarding the simulation, 3 fading back in.
     * See UpdateSkipMovie.
     */
    public static int _skipMovieState;
    public static boolean _bMovieSkipped;
    /**
     * The entity pool. InitEntities fills every slot once and the objects are then reused, so a
     * slot's Java class depends only on its index range.
     */
    static Entity[] _entities;
    /**
     * 1 marks a live slot and 0 a free one. Scans over the pool test this before touching the
     * entity.
     */
    static byte[] _entities_usage;
    /**
     * Live entity counts per allegiance, 28 entries each for three allegiances. Units sit at
     * offset 0 plus subtype, buildings at 15 plus subtype and type 13 at 25 plus subtype.
     */
    public static int[] _entities_no;
    /**
     * A countdown per allegiance and index, decremented once per unpaused tick until it reaches
     * zero. HasPower treats a positive entry at index 1 as a power outage.
     */
    public static short[][] _buildings_off_times;
    static int _lastSpawnedIndex;
    /**
     * Packed 5-byte records of fixed entities: flags and z order, x and y inside the 64-pixel
     * cell, then a sprite or type byte and a frame or index byte.
     */
    static byte[] _fixed_ent_data;
    /**
     * Linked lists of fixed entities per map cell. The first two shorts per cell hold the head and
     * tail node offsets. The nodes after them are pairs of next-node offset and record offset into
     * _fixed_ent_data, and -1 ends a list.
     */
    static short[] _fixed_ent_list;
    /**
     * The next free node offset in _fixed_ent_list and the next free byte in _fixed_ent_data. Both
     * only grow while a level is loaded.
     */
    static int _fixedListPointer;
    static int _fixedDataPointer;
    static int _nrFixedLevelEntities;
    /**
     * Head slot offset of the cell that received the most recent fixed entity.
     */
    static int _lastCellOffset;
    /**
     * Inclusive clip rectangle in 64-pixel cells used by FindFixedEntitiesInClip, clamped to the
     * map.
     */
    static int _nClipCellX;
    static int _nClipCellY;
    static int _nClipCellX2;
    static int _nClipCellY2;
    /**
     * Parallel arrays of sort key and packed location for fixed entities in view, filled by
     * FindFixedEntitiesInClip with room for 320 entries. SWChrono_MarkUnits also borrows them as
     * scratch space for sorting by distance.
     */
    static int[] _fixed_w_array;
    static int[] _fixed_clip_array;
    static int _fixed_clip_count;
    /**
     * Sort keys and slot indices of pool entities in view, with the same 320-entry capacity.
     */
    static int[] _dynamic_w_array;
    static int[] _dynamic_entities_clip;
    static int _dynamic_entities_clip_count;
    /**
     * Stats tables loaded by InitStats. As the getters multiply, rows are 20 shorts per building,
     * 8 bytes per bullet, 28 shorts per unit, 11 shorts per super weapon and 17 shorts per level.
     */
    static short[] _building_stats_allied;
    static short[] _building_stats_soviets;
    static byte[] _bullet_stats;
    static short[] _unit_stats;
    static byte[] _attack_priorities;
    static byte[] _firing_positions;
    static short[] _sw_stats;
    static short[] _level_stats;
    /**
     * Results of GetBuildingFiringPosition and GetUnitFiringPosition. Each call overwrites them,
     * so read them before the next lookup.
     */
    static int _firingOffsetX;
    static int _firingOffsetY;
    /**
     * Building collision footprints. Each of the 23 maps has four header shorts (x offset, y
     * offset, width and height in 8-pixel tiles) and a width-by-height byte grid.
     */
    static short[] _cmaps_header;
    static byte[][] _cmaps;
    /**
     * Neighbour bits used by the fog tile lookup. FOW_AlphaDrawTiles builds the same layout with
     * literal values.
     */
    static final int FOW_LU = 1;
    static final int FOW_U = 2;
    static final int FOW_RU = 4;
    static final int FOW_L = 8;
    static final int FOW_R = 16;
    static final int FOW_LD = 32;
    static final int FOW_D = 64;
    static final int FOW_RD = 128;
    /**
     * Fog quadrant size. FOW_AlphaDrawTiles splits each 32-pixel fog tile into four 16-by-16
     * quadrants.
     */
    static final int FOG_CELL_W = 16;
    static final int FOG_CELL_H = 16;
    /**
     * Four lookup tables of 256 entries, one per quadrant, indexed by the neighbour mask. Each
     * entry gives the column (low two bits) and row (higher bits) of a 16-pixel cell in _fogtiles,
     * and 0 means draw nothing.
     */
    static byte[] _fogtable;
    static SDKImage _fogtiles;
    /**
     * Output of GetCurrentGravCenter, -1 when no unit matched.
     */
    static int _gravity_center_X;
    static int _gravity_center_Y;
    /**
     * Chrono super weapon state. _chrono_state is 0 after marking, 1 while waiting to teleport and
     * 2 while waiting to finish, and _bSWChronoActive gates SWChrono_Update.
     */
    static int _chrono_units_count;
    static int _chrono_state;
    static int _chrono_timer;
    static int _chrono_destx;
    static int _chrono_desty;
    static int _chrono_radius;
    static boolean _bSWChronoActive;

    /**
     * Must run before the first LoadLevel. ClearLevel, called from stage 0, clears
     * _buildings_off_times, which the static initializer leaves null.
     */
    static void InitLevel() {
        Map.CDB_Invalidator_Init();
        _currentGroup = 1;
        _unlock_now = 0;
        _entities_no = new int[84];
        _buildings_off_times = new short[3][10];
        _bCanSkipMovie = false;
        _skipMovieState = 0;
        _bMovieSkipped = false;
    }

    /**
     * Resets every subsystem to an empty mission. ClearEntities needs the pool created by
     * InitEntities, which stage 0 of LoadLevel guarantees.
     */
    static void ClearLevel() {
        MasterAI.AI_Clean();
        ClearOffTimes();
        ClearStatistics();
        Map.ClearTileMap();
        Map.ClearCollisionMap();
        Utils.Clear_Fade();
        Hud.Reset();
        ClearEntities();
        UtilEntity.Triggers_Clean();
        UtilEntity.WayPoints_Clean();
        UtilEntity.BuildSpots_Clean();
        UtilEntity.Objectives_Clean();
        Script.Scripts_Clean();
        Tutorial.Tutorials_Clean();
        Utils.SnowClean();
    }

    static void ClearOffTimes() {
        for(int i = 0; i < 3; ++i) {
            for(int j = 0; j < 10; ++j) {
                _buildings_off_times[i][j] = 0;
            }
        }

    }

    static void ClearStatistics() {
        for(int i = 0; i < 10; ++i) {
            _statistics[i] = 0;
        }

    }

    /**
     * Called once per unpaused tick. Entries stop at zero rather than going negative.
     */
    static void UpdateOffTimes() {
        for(int i = 0; i < 3; ++i) {
            for(int j = 0; j < 10; ++j) {
                if (_buildings_off_times[i][j] > 0) {
                    --_buildings_off_times[i][j];
                }
            }
        }

    }

    /**
     * Called repeatedly with rising stage numbers. Stage 0 prepares data and sets _loadingStatus
     * to 1. Stages up to 8 each load one sprite batch and bump the status. Stage 9 finishes setup
     * and sets it to 10. The code after the stage-9 block runs for every stage above 8.
     */
    static void LoadLevel(int level, int stage) {
        System.gc();
        _bCanSkipMovie = false;
        _skipMovieState = 0;
        _bMovieSkipped = false;
        if (stage == 0) {
            // One-time setup guarded by a shared flag. It creates the pool, the collision
            // footprints and the scroller back buffer, and runs each subsystem's init once.
            if (!GameImpl._loaded_stats) {
                GameImpl._loaded_stats = true;
                InitEntities();
                InitCMaps();
                Map._imgBB = SDKUtils.createImage(GameImpl.CDB_SCROLLER_W, GameImpl.CDB_SCROLLER_H);
                Map._CDB_w = GameImpl.CDB_SCROLLER_W;
                Map._CDB_h = GameImpl.CDB_SCROLLER_H;
                Map._gBB = Map._imgBB.getGraphics();
                UtilEntity.Triggers_Init();
                UtilEntity.WayPoints_Init();
                UtilEntity.BuildSpots_Init();
                UtilEntity.Objectives_Init();
                Utils.SnowInit();
                MasterAI.AI_Init();
                Tutorial.Tutorials_Init();
            }

            // An out-of-range level leaves the previous mission's data in place and only marks
            // that no level is loaded.
            if (level < 0 || level >= 19) {
                _crt_level = -1;
                return;
            }

            // Resets the time base so that the first UpdateLevel adds only the time since loading.
            _last_time = GameImpl._canvas.getAppTime();
            _level_timer = 0;
            _timeline_counter = 0;
            ClearLevel();
            GameImpl.DisableCheat(2);
            GameImpl.DisableCheat(1);
            GameImpl.DisableCheat(4);
            Map.LoadTileMap(_level_maps[level]);
            Map.LoadCollisionMap(_level_coll[level]);
            // With value 2 each side draws its own coin, so both sides can end up with the same
            // faction. Only a result of exactly 0 picks faction 0, so a negative odd random value
            // also gives faction 1.
            if (_b_skirmish) {
                if (_player_sk_faction == 2) {
                    if (Utils.randomInt() % 2 == 0) {
                        _player_faction = 0;
                    } else {
                        _player_faction = 1;
                    }
                } else {
                    _player_faction = _player_sk_faction;
                }

                if (_ai_sk_faction == 2) {
                    if (Utils.randomInt() % 2 == 0) {
                        _ai_faction = 0;
                    } else {
                        _ai_faction = 1;
                    }
                } else {
                    _ai_faction = _ai_sk_faction;
                }
            } else {
                // Campaign missions take their factions from level stats columns 0 and 1.
                _player_faction = GetLevelStats(level, 0);
                _ai_faction = GetLevelStats(level, 1);
            }

            // Group state is reset before entities load and run Init, so leaders from the previous
            // mission are gone.
            _currentGroup = 0;
            Hud._hud_current_squad = 1;

            // Counts are zeroed here so entities from the previous mission do not carry over into
            // the new totals.
            for(int i = 0; i < 84; ++i) {
                _entities_no[i] = 0;
            }

            Groups_Init();
            _player_power = 0;
            _player_consumption = 0;
            _ai_power = 0;
            _ai_consumption = 0;
            // Level stats columns used here: 2 and 3 for money, 4 and 5 for command point caps, 6
            // and 7 for build point caps. Columns 8 and 9 hold the script ids started in stage 9.
            _player_money = GetLevelStats(level, 2);
            _ai_money = GetLevelStats(level, 3);
            _player_command_points = 0;
            _player_build_points = 0;
            _ai_command_points = 0;
            _ai_build_points = 0;
            _player_max_command_points = GetLevelStats(level, 4);
            _ai_max_command_points = GetLevelStats(level, 5);
            _player_max_build_points = GetLevelStats(level, 6);
            _ai_max_build_points = GetLevelStats(level, 7);
            _buildings_restricted = GetLevelStats(level, 13) & 0xffff;
            _units_restricted = GetLevelStats(level, 14) & 0xffff;
            _sw_restricted = GetLevelStats(level, 15) & 0xffff;
            Hud.Init();
            Pathfinder.Init();
            // Entities load after Hud.Init and Pathfinder.Init because the stream can hand region
            // records to Pathfinder, which has just been initialised.
            LoadEntities(_levels[level]);
            SDKInputStream.purgeCache();
            System.gc();
            // Skirmish overrides the faction of map-placed buildings from their allegiance before
            // Init runs, so Init sees the randomly chosen faction. Buildings of other allegiances
            // keep their stored faction.
            if (_b_skirmish) {
                int i;
                for(i = 64; i < 160; ++i) {
                    if (_entities_usage[i] == 1) {
                        Building b = (Building)_entities[i];
                        if (b._allegiance == 0) {
                            b._faction = (byte)_player_faction;
                        }

                        if (b._allegiance == 1) {
                            b._faction = (byte)_ai_faction;
                        }
                    }
                }

                for(i = 0; i < 416; ++i) {
                    if (_entities_usage[i] == 1) {
                        _entities[i].Init();
                    }
                }
            } else {
                for(int i = 0; i < 416; ++i) {
                    if (_entities_usage[i] == 1) {
                        _entities[i].Init();
                    }
                }
            }

            GameImpl._loadingStatus = 1;
            Sprites.MarkSprites();
        } else {
            if (stage == 1 && _b_skirmish) {
                Script.Scripts_Release();
                Script.Scripts_Init(_crt_level);
                Script.LoadScripts(_crt_level);
            }

            // Stages 1 to 8 return here after one sprite batch, so loading proceeds one batch per
            // call with _loadingStatus counting them.
            if (stage <= 8) {
                Sprites.LoadSprites();
                ++GameImpl._loadingStatus;
                return;
            }

            // Second-phase init runs after every sprite batch has loaded. The palette of sprite 11
            // follows the player's faction.
            if (stage == 9) {
                Sprites._sprites[11].SetCurrentPalette(_player_faction);

                for(int i = 0; i < 416; ++i) {
                    if (_entities_usage[i] == 1) {
                        _entities[i].Init2();
                    }
                }

                MasterAI._AI_defend = true;
                MasterAI._AI_run_script = true;
                Camera.ResetCamera();
                Cursor.InitCursor();
                Camera.SetState(0);
                // Column 9 is the base of the AI script, and in skirmish it selects one of four
                // variants. For example, base b gives b or b+1 for AI faction 0 and b+2 or b+3
                // otherwise. Tower defense starts no AI script here; UpdateLevel starts its script
                // on demand.
                Script.StartScript(GetLevelStats(level, 8), 0, 0, 0, 0);
                int ai_script = GetLevelStats(level, 9);
                if (!_b_tower_defense) {
                    if (_b_skirmish) {
                        int rnd = Utils.randomInt();
                        if (_ai_faction == 0) {
                            if (rnd % 2 == 0) {
                                ai_script += 0;
                            } else {
                                ++ai_script;
                            }
                        } else if (rnd % 2 == 0) {
                            ai_script += 2;
                        } else {
                            ai_script += 3;
                        }
                    }

                    MasterAI._AI_script_instance = Script.StartAIScript(ai_script, 0, 0, 0, 0);
                }

                _crt_level = level;
                Map._bResetCDB = true;
                // Prefers group 1, then group 2. If neither has a leader, the current group stays
                // 0 and the leader lookup below yields null, leaving the camera where ResetCamera
                // put it.
                if (Group_GetLeader(1) != -1) {
                    _currentGroup = 1;
                } else if (Group_GetLeader(2) != -1) {
                    _currentGroup = 2;
                }

                Unit leader = (Unit)GetEntitySafe(Group_GetLeader(_currentGroup));
                if (leader != null) {
                    // Centres the view on the leader and clamps it to the map. With a viewport 240
                    // wide and the leader at x 100, cam_x is 100 - 120 = -20 and becomes 0.
                    int cam_x = leader._pos_x - (GameImpl.SV_W >> 1);
                    int cam_y = leader._pos_y - (GameImpl.SV_H >> 1);
                    if (cam_x < 0) {
                        cam_x = 0;
                    }

                    if (cam_x > Map._map_w - GameImpl.SV_W) {
                        cam_x = Map._map_w - GameImpl.SV_W;
                    }

                    if (cam_y < 0) {
                        cam_y = 0;
                    }

                    if (cam_y > Map._map_h - GameImpl.SV_H) {
                        cam_y = Map._map_h - GameImpl.SV_H;
                    }

                    Camera.DoScroll(cam_x, cam_y);
                    Camera._nCamX = cam_x;
                    Camera._nCamY = cam_y;
                    cam_x = Cursor._nCursorPosX - cam_x;
                    cam_y = Cursor._nCursorPosY - cam_y;
                    Cursor._nCursorPosX = Camera._nCamX + cam_x;
                    Cursor._nCursorPosY = Camera._nCamY + cam_y;
                    Cursor.SelectCurrentGroup();
                    SDKCanvas.disableInput(1);
                }

                GameImpl._loadingStatus = 10;
            }

            // Chooses the minimap mode from whether the player owns at least one building of
            // subtype 8.
            if (GetEntityNo(6, 8, 0) > 0) {
                Hud._minimap_state = 1;
            } else {
                Hud._minimap_state = 4;
            }

            RandomAnimation();
            System.gc();
            // Marks every fog tile as discovered when loading ends.
            FOW_DiscoverPixels(0, 0, Map._map_w, Map._map_h);
        }
    }

    /**
     * Gives each live non-unit entity with a sprite a random starting frame in its current
     * animation, so identical objects do not animate in step. Entities with sprite index 0 or an
     * empty animation are skipped.
     */
    public static void RandomAnimation() {
        for(int i = 64; i < 416; ++i) {
            if (_entities_usage[i] == 1 && _entities[i]._sprite > 0) {
                XSprite s = Sprites._sprites[_entities[i]._sprite];
                if (s.GetAnimLength(_entities[i]._crt_anim) > 0) {
                    _entities[i]._crt_aframe = (short)Utils.random(0, s.GetAnimLength(_entities[i]._crt_anim));
                }
            }
        }

    }

    /**
     * Reads a stream of records, each starting with an unsigned type byte, until the stream is
     * empty. Fixed types go into the cell index, a few types go to their subsystems, and any other
     * type is spawned into the pool and reads its own fields. Each loader must therefore consume
     * exactly its record's bytes.
     */
    static void LoadEntities(int resource_id) {
        try {
            int max_cells = Map._map_vcell_w * Map._map_vcell_h;
            _fixed_ent_data = null;
            _fixed_ent_list = null;
            System.gc();
            // The data buffer holds 1000 records of 5 bytes. The list gets (2 * cells + 1000) * 2
            // shorts: 2 * cells for head and tail slots and the rest for two-short nodes. For
            // example, 300 cells give 3200 shorts, with nodes starting at offset 600 and room for
            // 1300 nodes.
            _fixed_ent_data = new byte[5000];
            _fixed_ent_list = new short[2 * max_cells + 1000 << 1];
            // -1 marks every head and tail slot as an empty list.
            Utils.MemSet(_fixed_ent_list, (short)-1);
            _fixedDataPointer = 0;
            _fixedListPointer = max_cells << 1;
            SDKInputStream dis = null;

            try {
                dis = new SDKInputStream(resource_id);

                while(dis.available() > 0) {
                    int type = dis.read() & 255;
                    if (IsFixedEntity(type)) {
                        LoadFixedEntity(dis, type);
                        ++_nrFixedLevelEntities;
                    } else {
                        switch(type) {
                            case 4:
                                UtilEntity.Load_WayPoint(dis);
                                break;
                            case 12:
                                UtilEntity.Load_BuildSpot(dis);
                                break;
                            case 101:
                                Lights.LoadLightMapEntity(dis);
                                break;
                            case 102:
                                Lights.LoadLightEntity(dis);
                                break;
                            case 108:
                                UtilEntity.Load_Trigger(dis);
                                break;
                            case 116:
                                Pathfinder.Region_Load(dis);
                                break;
                            default:
                                // If the pool is full, SpawnEntity returns null and the call
                                // throws. The catch below then ends reading, and the records after
                                // it are not loaded.
                                SpawnEntity(type).Load(dis);
                        }
                    }
                }
            } catch (Exception e) {
                Debug.CatchException("Exception on LoadEntities:", e);
            }

            // The stream is closed after either a normal end or an exception inside the read loop.
            dis.close();
            SDKInputStream.purgeCache();
            dis = null;
            System.gc();
        } catch (Exception e) {
            Debug.CatchException("Exception on LoadEntities:", e);
        }

    }

    /**
     * True while any unit has a target or any entity of type 106, 110, 111 or 115 is alive. These
     * are the types spawned by DropNuke, DropKirov, DropHarrier and DropStorm. _SoundUpdate uses
     * the result to choose between combat and calm music.
     */
    public static boolean _stillAttacking() {
        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1 && ((Unit)_entities[i])._targetPointer != -1) {
                return true;
            }
        }

        for(int i = 160; i < 416; ++i) {
            if (_entities_usage[i] == 1) {
                if (_entities[i]._type == 110 || _entities[i]._type == 111 || _entities[i]._type == 115 || _entities[i]._type == 106) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Advances the combat-music state held in GameImpl. A _soundFadeTimer other than 21 jumps
     * straight to 21 with the attack flag set. At 21, a construction track that is playing starts
     * an 18-frame delay, after which track 30 starts looping. While combat continues, the
     * last-attack frame is refreshed. Nothing happens while HUD bars are visible or a fade runs.
     */
    public static void SoundSwitch() {
        if (Hud._hud_bars_hight > 0) {
        } else if (Utils._fadeCounter > 0) {
        } else if (GameImpl._soundFadeTimer != 21) {
            GameImpl._lastAttackSoundFrame = GameImpl._frameCounter;
            GameImpl._firstAttackFrame = GameImpl._frameCounter;
            GameImpl._attackSoundPlayed = true;
            GameImpl._constructionSoundPlayed = false;
            GameImpl._soundFadeTimer = 21;
        } else {
            if (GameImpl._constructionSoundPlayed && GameImpl._firstAttackFrame == 0) {
                GameImpl._firstAttackFrame = GameImpl._frameCounter;
                GameImpl._attackSoundPlayed = false;
                GameImpl._constructionSoundPlayed = false;
            } else if (GameImpl._firstAttackFrame > 0 && GameImpl._frameCounter - GameImpl._firstAttackFrame >= 18) {
                GameImpl._attackSoundPlayed = true;
                GameImpl._constructionSoundPlayed = false;
                GameImpl._lastAttackSoundFrame = GameImpl._frameCounter;
                if (GameImpl._soundEnable) {
                    GameImpl._soundManager.stopSounds();
                    GameImpl._soundManager.setCurrentLoop(-1);
                    GameImpl._soundManager.playSound(30);
                    GameImpl._soundManager.setSoundVolume(GameImpl.soundVolume);
                }

                GameImpl._firstAttackFrame = 0;
            } else if (GameImpl._attackSoundPlayed) {
                GameImpl._lastAttackSoundFrame = GameImpl._frameCounter;
            }

        }
    }

    /**
     * Drives music each unpaused frame when sound is enabled, using _soundFadeTimer. A value of 0
     * starts looping track 29 and climbs to 21 over 20 frames. A value of -20 counts up to 0,
     * which restarts track 29. At 21, combat music falls back after more than 37 frames with no
     * attack; the timer is set to -20, takes 20 frames to reach 0 and 20 more to reach 21.
     */
    static void _SoundUpdate() {
        if (Hud._hud_bars_hight > 0) {
        } else if (Utils._fadeCounter > 0) {
        } else {
            boolean attacking = _stillAttacking();
            if (attacking) {
                SoundSwitch();
            }

            // Covers a negative countdown, the settled value 21, and a climbing value while no
            // attack track plays. Otherwise the else branch restarts the calm track.
            if (GameImpl._soundFadeTimer != 0 && (GameImpl._soundFadeTimer < 0 || GameImpl._soundFadeTimer == 21 || !GameImpl._attackSoundPlayed)) {
                if (GameImpl._soundFadeTimer != 21) {
                    ++GameImpl._soundFadeTimer;
                    return;
                }

                if (GameImpl._attackSoundPlayed) {
                    if (GameImpl._frameCounter - GameImpl._lastAttackSoundFrame > 37 && !attacking) {
                        GameImpl._soundFadeTimer = -20;
                    }
                } else if (attacking) {
                    SoundSwitch();
                } else if (GameImpl._frameCounter - GameImpl._firstAttackFrame == 18) {
                    GameImpl._constructionSoundPlayed = true;
                    GameImpl._firstAttackFrame = 0;
                }

            } else {
                GameImpl._attackSoundPlayed = false;
                GameImpl._constructionSoundPlayed = true;
                GameImpl._lastAttackSoundFrame = 0;
                GameImpl._soundManager.stopSounds();
                if (GameImpl._soundEnable) {
                    GameImpl._soundManager.setCurrentLoop(-1);
                    GameImpl._soundManager.playSound(29);
                    GameImpl._soundManager.setSoundVolume(GameImpl.soundVolume);
                }

                ++GameImpl._soundFadeTimer;
            }
        }
    }

    /**
     * Skip-movie processing replaces the normal update while it is active. The subsystem order
     * matters. HUD, tutorials, AI, build spots and camera run first, and entities only when
     * unpaused. Triggers and scripts follow so they see this tick's entity state, then map
     * buffers, pathfinding, chrono, snow and fade.
     */
    static void UpdateLevel() {
        if (_skipMovieState > 0) {
            UpdateSkipMovie();
        } else {
            // In tower defense, the key with code 256 restarts the script only when no enemy units
            // of subtypes 0 to 14 are alive. The script id is level column 9, plus 1 when the AI
            // is faction 1, and any running copy is killed first.
            if (_b_tower_defense && SDKCanvas.isNewKeyPressed(256)) {
                int enemy_units = 0;

                for(int i = 0; i < 15; ++i) {
                    enemy_units += GetEntityNo(5, i, 1);
                }

                if (enemy_units == 0) {
                    int script_id = GetLevelStats(_crt_level, 9);
                    if (_ai_faction == 1) {
                        ++script_id;
                    }

                    Script.KillScripts(script_id);
                    Script.StartScript(script_id, 0, 0, 0, 0);
                }
            }

            long appTime = GameImpl._canvas.getAppTime();
            _level_timer = (int)(_level_timer + (appTime - _last_time));
            _last_time = appTime;

            try {
                Hud.Update();
                Tutorial.Tutorials_Update();
                MasterAI.AI_Update();
                UtilEntity.Update_BuildSpots();
                Camera.UpdateCamera();
                if (_paused == 0) {
                    if (GameImpl._soundEnable) {
                        _SoundUpdate();
                    }

                    UpdateEntities();
                    UpdateOffTimes();
                    ++_timeline_counter;
                }

                UtilEntity.Update_Triggers();
                Script.RunEngine();
                Map.CDB_Update();
                Map.CDB_Invalidator_Update();
                Pathfinder.Update();
                SWChrono_Update();
                Utils.SnowUpdate();
                Utils.Update_Fade();
            } catch (Exception e) {
                Debug.CatchException("Level update", e);
            }

        }
    }

    /**
     * Slots are updated in index order. An entity spawned during the loop at a higher index
     * updates in the same tick, while one at a lower index waits for the next tick.
     */
    static void UpdateEntities() {
        for(int i = 0; i < 416; ++i) {
            if (_entities_usage[i] == 1) {
                _entities[i].Update();
            }
        }

    }

    /**
     * Draws nothing while the scroll buffer awaits a rebuild or the simulation is fast-forwarding.
     * The order is: background buffer, entities clipped to the viewport, snow over the full
     * screen, fog, the cursor target's tooltip, the HUD unless the menu is in state 10, then the
     * fade overlay.
     */
    static void DrawLevel(SDKGraphics g) {
        if (Map._bResetCDB) {
        } else if (_skipMovieState != 2) {
            try {
                Map.CDB_Draw(g);
                g.setClip(GameImpl.SV_X, GameImpl.SV_Y, GameImpl.SV_W, GameImpl.SV_H);
                DrawEntities(g);
                g.setClip(0, 0, GameImpl.SCR_W, GameImpl.SCR_H);
                Utils.SnowDraw(g);
                if (GameImpl._useFog) {
                    FOW_Draw(g);
                }

                Entity target = GetEntitySafe(Cursor._targetPointer);
                if (target != null) {
                    target.DrawTooltip(g);
                }

                if (Menu._state != 10) {
                    Hud.Draw(g);
                }

                Utils.Draw_Fade(g);
            } catch (Exception e) {
                Debug.CatchException("Level paint", e);
            }

        }
    }

    /**
     * Collects fixed and pool entities near the camera, sorts each list ascending by packed key
     * and merges them. On equal keys the pool entity is drawn first, because the fixed branch
     * needs a strictly smaller key. The merge consumes both counts down to zero.
     */
    static void DrawEntities(SDKGraphics g) {
        XSprite.SetGraphics(g);
        SetEntityClipWithBorder(Camera._nCamX, Camera._nCamY, GameImpl.SV_W, GameImpl.SV_H);
        ResetFixedEntitiesClipList();
        FindFixedEntitiesInClip(false);
        Utils.QuickSort(_fixed_w_array, _fixed_clip_array, 0, _fixed_clip_count - 1);
        ResetDynamicEntitiesClipList();
        FindDynamicEntitiesInClip();
        Utils.QuickSort(_dynamic_w_array, _dynamic_entities_clip, 0, _dynamic_entities_clip_count - 1);
        int fixed_drawn = 0;
        int dynamic_drawn = 0;
        int selection_drawn = 0;

        // merge both sorted lists so everything is drawn in depth order
        while(_fixed_clip_count > 0 && _dynamic_entities_clip_count > 0) {
            if (_fixed_w_array[fixed_drawn] < _dynamic_w_array[dynamic_drawn]) {
                DrawFixedEntityFromPackedValue(g, _fixed_clip_array[fixed_drawn], true);
                --_fixed_clip_count;
                ++fixed_drawn;
            } else {
                // Selection markers of all units are drawn once, just before the first unit in
                // depth order. They therefore lie beneath every unit but above anything with a
                // smaller key.
                if (selection_drawn == 0 && _entities[_dynamic_entities_clip[dynamic_drawn]]._type == 5) {
                    for(int i = 0; i < 64; ++i) {
                        if (_entities_usage[i] == 1) {
                            Entity e = _entities[i];
                            if (e._type == 5) {
                                ((Unit)e).DrawSelection(g);
                            }
                        }
                    }

                    selection_drawn = 1;
                }

                _entities[_dynamic_entities_clip[dynamic_drawn]].Draw(g);
                --_dynamic_entities_clip_count;
                ++dynamic_drawn;
            }
        }

        while(_fixed_clip_count > 0) {
            DrawFixedEntityFromPackedValue(g, _fixed_clip_array[fixed_drawn], true);
            --_fixed_clip_count;
            ++fixed_drawn;
        }

        while(_dynamic_entities_clip_count > 0) {
            if (selection_drawn == 0 && _entities[_dynamic_entities_clip[dynamic_drawn]]._type == 5) {
                for(int i = 0; i < 64; ++i) {
                    if (_entities_usage[i] == 1) {
                        Entity e = _entities[i];
                        if (e._type == 5) {
                            ((Unit)e).DrawSelection(g);
                        }
                    }
                }

                selection_drawn = 1;
            }

            _entities[_dynamic_entities_clip[dynamic_drawn]].Draw(g);
            --_dynamic_entities_clip_count;
            ++dynamic_drawn;
        }

        // Unit lines are drawn last, above all entities, and only when GameImpl._setDrawLines is
        // set.
        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Entity e = _entities[i];
                if (e._type == 5 && GameImpl._setDrawLines) {
                    ((Unit)e).Unit_Draw_Lines(g);
                }
            }
        }

    }

    /**
     * Draws only fixed records flagged for the background buffer, ordered by z order and then by
     * load order (data offset). It uses the clip cells the caller set. Coordinates are
     * camera-relative without the viewport origin, since do_translate is false.
     */
    static void DrawCDBEntities(SDKGraphics g) {
        ResetFixedEntitiesClipList();
        FindFixedEntitiesInClip(true);
        Utils.QuickSort(_fixed_w_array, _fixed_clip_array, 0, _fixed_clip_count - 1);

        for(int i = 0; i < _fixed_clip_count; ++i) {
            DrawFixedEntityFromPackedValue((SDKGraphics)null, _fixed_clip_array[i], false);
        }

    }

    static void GROUP_MANAGEMENT__() {
    }

    public static void Groups_Init() {
        for(int i = 0; i < 3; ++i) {
            _groupLeaders[i] = -1;
        }

    }

    /**
     * Only player units (allegiance 0) join groups. The first unit added to a group with no leader
     * becomes its leader, and joining the currently selected group selects the unit. Groups 0 and
     * -1 only store the value.
     */
    public static void Group_Add(Unit unit, int group) {
        if (unit._allegiance != 0) {
        } else {
            unit._group = (byte)group;
            if (group != -1 && group != 0) {
                if (_groupLeaders[group] == -1) {
                    _groupLeaders[group] = unit.GetPointer();
                }

                if (_currentGroup == group) {
                    unit._bSelected = true;
                }

            }
        }
    }

    /**
     * The unit's group is cleared before a successor is searched, so the removed unit cannot be
     * chosen again as leader.
     */
    public static void Group_Remove(Unit unit) {
        if (unit._allegiance != 0) {
        } else {
            byte old_group = -1;
            if (unit._group != 0 && _groupLeaders[unit._group] == unit.GetPointer()) {
                old_group = unit._group;
                _groupLeaders[unit._group] = -1;
            }

            if (_currentGroup == unit._group) {
                unit._bSelected = false;
            }

            unit._group = 0;
            if (old_group != -1) {
                Group_FindNewLeader(old_group);
            }

        }
    }

    /**
     * Moves every selected unit into the group. A leader leaving another group clears that leader
     * slot first, so Group_Add can make the first moved unit the new group's leader, and the old
     * group gets a new leader afterwards. Group_Add leaves selected units of other allegiances
     * unchanged.
     */
    public static void Group_SetToSelection(int group) {
        byte old_group = -1;

        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Unit unit = (Unit)_entities[i];
                if (unit._bSelected) {
                    if (group != unit._group && unit.GetPointer() == _groupLeaders[unit._group]) {
                        old_group = unit._group;
                        _groupLeaders[unit._group] = -1;
                    }

                    Group_Add(unit, group);
                }
            }
        }

        if (old_group != -1) {
            Group_FindNewLeader(old_group);
        }

    }

    /**
     * Detaches units from the group without changing their selection. Group 0 is ignored.
     */
    public static void Group_Clear(int group) {
        if (group == 0) {
        } else {
            for(int i = 0; i < 64; ++i) {
                if (_entities_usage[i] == 1) {
                    Unit unit = (Unit)_entities[i];
                    if (unit._group == group) {
                        unit._group = 0;
                    }
                }
            }

            _groupLeaders[group] = -1;
        }
    }

    /**
     * Selects the group's player units that lack flag 1024 and deselects every other live unit,
     * including those of other allegiances. Returns whether any unit was selected. Group 0 or -1
     * only clears the current group.
     */
    public static boolean Group_Select(int group) {
        if (group != 0 && group != -1) {
            boolean any_selected = false;

            for(int i = 0; i < 64; ++i) {
                if (_entities_usage[i] == 1) {
                    Unit unit = (Unit)_entities[i];
                    if (unit._group == group && unit._allegiance == 0 && (unit._flags & 1024) == 0) {
                        unit._bSelected = true;
                        any_selected = true;
                    } else {
                        unit._bSelected = false;
                    }
                }
            }

            _currentGroup = group;
            return any_selected;
        } else {
            _currentGroup = 0;
            return false;
        }
    }

    static int Group_GetLeader(int group) {
        return group != -1 && group != 0 ? _groupLeaders[group] : -1;
    }

    /**
     * Picks the lowest-indexed living player unit of the group. If none remains and the group is
     * the current one, the current group becomes 0.
     */
    static void Group_FindNewLeader(int group) {
        _groupLeaders[group] = -1;

        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Unit unit = (Unit)_entities[i];
                if (unit._group == group && unit._allegiance == 0 && unit._life > 0) {
                    _groupLeaders[group] = unit.GetPointer();
                    break;
                }
            }
        }

        if (_groupLeaders[group] == -1 && _currentGroup == group) {
            _currentGroup = 0;
        }

    }

    static void __GROUP_MANAGEMENT() {
    }

    static void SPAWNING__() {
    }

    /**
     * Returns null when all 64 unit slots are taken. Veterancy starts at 1 when the allegiance has
     * a type-13 entity of subtype 1, and the unit first gets action 2 at its own position.
     */
    static Unit SpawnUnit(int subtype, int pos_x, int pos_y, int allegiance, int orientation, byte group) {
        Unit unit = (Unit)SpawnEntity(5);
        if (unit != null) {
            unit._subtype = (byte)subtype;
            unit._allegiance = (byte)allegiance;
            unit._pos_x = pos_x;
            unit._pos_y = pos_y;
            unit._orientation = (byte)orientation;
            unit._group = group;
            unit._veterancy_lvl = 0;
            if (GetEntityNo(13, 1, allegiance) > 0) {
                ++unit._veterancy_lvl;
            }

            unit.Unit_Init();
            unit.Unit_Init2();
            unit.DoAction(2, -1, pos_x, pos_y);
            // Player units joining groups 1 or 2 follow the leader, or become leader themselves if
            // the group has none. A leader with a path is followed to its first waypoint, whose
            // tile coordinates are scaled by 8 to pixels.
            if ((group == 1 || unit._group == 2) && allegiance == 0) {
                Unit leader = (Unit)GetEntitySafe(Group_GetLeader(group));
                if (leader == null) {
                    _groupLeaders[group] = unit.GetPointer();
                    leader = unit;
                }

                if (leader != unit) {
                    int x = leader._pos_x;
                    int y = leader._pos_y;
                    if (leader._path_cursor > 0) {
                        x = leader._waypoints[0] << 3;
                        y = leader._waypoints[1] << 3;
                    }

                    unit.DoAction(2, -1, x, y);
                }
            }
        }

        return unit;
    }

    /**
     * Returns null when all building slots are taken. The collision footprint is chosen by
     * building subtype, shifted by 10 when the player's faction is 1. Units standing on tiles with
     * footprint value 12 are pushed out.
     */
    static Building SpawnBuilding(int subtype, int pos_x, int pos_y, int allegiance, int faction) {
        Building building = (Building)SpawnEntity(6);
        if (building != null) {
            building._subtype = (byte)subtype;
            building.SetPosition(pos_x, pos_y);
            building._allegiance = (byte)allegiance;
            building._faction = (byte)faction;
            building.Building_Init();
            building.Building_Init2();
            int offst = 0;
            if (_player_faction == 1) {
                offst = 10;
            }

            byte[] cmap = GetCMap(offst + subtype);
            int x = GetCMapHeaderData(offst + subtype, 0);
            int y = GetCMapHeaderData(offst + subtype, 1);
            int tw = GetCMapHeaderData(offst + subtype, 2);
            int th = GetCMapHeaderData(offst + subtype, 3);
            int tcx = pos_x + x;
            int tcy = pos_y + y;
            // Dividing by 8 turns pixel coordinates into a tile index, and shifting back rounds
            // down to the tile's pixel edge. For example, 100 + (-12) = 88 gives tile 11 and pixel
            // 88.
            int ts_x = (tcx /= 8) << 3;
            int ts_y = (tcy /= 8) << 3;
            int tile_y = ts_y;
            int i = 0;
            int k = 0;

            int j;
            int u;
            for(j = 0; j < th; ++j) {
                int tile_x = ts_x;

                for(u = 0; u < tw; ++u) {
                    // push units out of the building's blocking tiles
                    if (cmap[i] == 12) {
                        int unit_tile_x = (tcx + u) << 3;
                        int unit_tile_y = (tcy + j) << 3;

                        for(k = 0; k < 64; ++k) {
                            if (_entities_usage[k] == 1) {
                                Unit unit = (Unit)_entities[k];
                                // A unit counts as overlapping when its position lies strictly
                                // between 8 pixels before the tile and 16 pixels after it on both
                                // axes. For a tile at x 80 that means x 73 to 95.
                                if (unit._life > 0 && unit._pos_x > unit_tile_x - 8 && unit._pos_x < unit_tile_x + 8 + 8 && unit._pos_y > unit_tile_y - 8 && unit._pos_y < unit_tile_y + 8 + 8) {
                                    unit.Unit_Jump_From_Collision();
                                }
                            }
                        }
                    }

                    tile_x += 8;
                    ++i;
                }

                tile_y += 8;
            }
        }

        return building;
    }

    /**
     * Returns null when no slot for type 105 can be found.
     */
    static Entity SpawnIGMessage(int tag, int x, int y, int team, int player, int trigger_tag) {
        Entity message = SpawnEntity(105);
        if (message != null) {
            message.IGMessage_Init(tag, x, y, team, player, trigger_tag);
        }

        return message;
    }

    /**
     * Returns the first building of the allegiance, in slot order, whose _spawn_unit_types mask
     * has bit unit_type set, or null if there is none.
     */
    static Building FindSpawnBuilding(int unit_type, int allegiance) {
        for(int i = 64; i < 160; ++i) {
            if (_entities_usage[i] == 1) {
                Building building = (Building)_entities[i];
                if (building._allegiance == allegiance && (building._spawn_unit_types & 1 << unit_type) != 0) {
                    return building;
                }
            }
        }

        return null;
    }

    static void __SPAWNING() {
    }

    /**
     * Tints each 8-pixel collision tile in view with a translucent colour chosen by collision
     * value 0 to 3; other values are fully transparent. The +7 rounds the end tile up so partly
     * visible tiles are covered.
     */
    static void Debug_DrawCollisionMapLayer(SDKGraphics g) {
        int ts_x = Camera._nCamX / 8;
        int ts_y = Camera._nCamY / 8;
        int te_x = (Camera._nCamX + GameImpl.SV_W + 7) / 8;
        int te_y = (Camera._nCamY + GameImpl.SV_H + 7) / 8;

        for(int y = ts_y; y <= te_y; ++y) {
            for(int x = ts_x; x <= te_x; ++x) {
                int map_type = Map.GetCollisionAt(x << 3, y << 3);
                int col = 0;
                if (map_type == 0) {
                    col = 0x3300FF00;
                } else if (map_type == 1) {
                    col = 0x33FF0000;
                } else if (map_type == 2) {
                    col = 0x330000FF;
                } else if (map_type == 3) {
                    col = 0x33FF00FF;
                }

                Utils.FillRect(g, col, (x << 3) - Camera._nCamX, (y << 3) - Camera._nCamY, 8, 8);
            }
        }

    }

    static void ENTITIES__() {
    }

    /**
     * Allocates each pooled object once. Later levels reuse these objects, and a slot's class
     * never changes.
     */
    static void InitEntities() {
        int i = 0;
        _entities_usage = new byte[416];
        _entities = new Entity[416];

        for(i = 0; i < 64; i += 1) {
            _entities[i] = new Unit(i);
            _entities_usage[i] = 0;
        }

        for(i = 64; i < 160; i += 1) {
            _entities[i] = new Building(i);
            _entities_usage[i] = 0;
        }

        for(i = 160; i < 416; i += 1) {
            _entities[i] = new Entity(i);
            _entities_usage[i] = 0;
        }

    }

    static void ReleaseEntities() {
        int i = 0;
        _entities_usage = null;

        for(i = 0; i < 416; ++i) {
            _entities[i] = null;
        }

        _entities = null;
        System.gc();
    }

    /**
     * Units and buildings are cleaned only when live, while every generic slot is released whether
     * it is live or not.
     */
    static void ClearEntities() {
        int i;
        for(i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                _entities_usage[i] = 0;
                Unit unit = (Unit)_entities[i];
                unit.Clean();
            }
        }

        for(i = 64; i < 160; ++i) {
            if (_entities_usage[i] == 1) {
                _entities_usage[i] = 0;
                Building b = (Building)_entities[i];
                b.Clean();
            }
        }

        for(i = 160; i < 416; ++i) {
            _entities_usage[i] = 0;
            _entities[i].Release();
        }

    }

    /**
     * Units and buildings take the first free slot in their range, and -1 means that range is
     * full. Every other type searches slots 160 to 415.
     */
    static int GetUnusedEntityIndex(int entity_type) {
        if (entity_type == 5) {
            for(int i = 0; i < 64; ++i) {
                if (_entities_usage[i] == 0) {
                    return i;
                }
            }
        } else {
            if (entity_type == 6) {
                for(int i = 64; i < 160; ++i) {
                    if (_entities_usage[i] == 0) {
                        return i;
                    }
                }

                return -1;
            }

            // prefer a free slot that last held the same type, else the first free one
            int first_free = -1;

            for(int i = 160; i < 416; ++i) {
                if (_entities_usage[i] == 0) {
                    if (first_free == -1) {
                        first_free = i;
                    }

                    if (_entities[i]._type == entity_type) {
                        return i;
                    }
                }
            }

            return first_free;
        }

        return -1;
    }

    /**
     * Takes a raw slot index with no liveness or uid check.
     */
    static Entity GetEntityUnsafe(int indx) {
        return _entities[indx];
    }

    /**
     * Accepts a handle whose low 16 bits are the slot index and whose upper bits must equal the
     * entity's _uid. Negative handles, free slots and slots reused by a later spawn give null. For
     * example, slot 70 with uid 3 matches handle 3 * 65536 + 70 = 196678 only until the slot is
     * respawned.
     */
    static Entity GetEntitySafe(int safe_id) {
        if (safe_id < 0) {
            return null;
        } else {
            int indx = safe_id & 0xffff;
            return _entities_usage[indx] == 1 && _entities[indx]._uid == safe_id >> 16 ? _entities[indx] : null;
        }
    }

    /**
     * Searches units, then buildings, then generic slots. A type other than -1, 5 or 6 searches
     * only the generic range, and type 5 or 6 still falls through to it.
     */
    static Entity GetEntityById(int type, int id) {
        if (id == -1) {
            return null;
        } else {
            int i;
            if (type == -1 || type == 5) {
                for(i = 0; i < 64; ++i) {
                    if (_entities_usage[i] == 1 && _entities[i]._id == id) {
                        return _entities[i];
                    }
                }
            }

            if (type == -1 || type == 6) {
                for(i = 64; i < 160; ++i) {
                    if (_entities_usage[i] == 1 && _entities[i]._id == id) {
                        return _entities[i];
                    }
                }
            }

            for(i = 160; i < 416; ++i) {
                if (_entities_usage[i] == 1 && _entities[i]._id == id) {
                    return _entities[i];
                }
            }

            return null;
        }
    }

    static void DeleteEntity(int entity_handle) {
        DeleteEntity(GetEntitySafe(entity_handle));
    }

    /**
     * Clears the cursor target first. For computer-side units in a group, it decrements MasterAI's
     * member count for that group without letting it go below zero. The slot is freed before the
     * destructor runs, and entities flagged 4096 are also removed from the fixed index.
     */
    static void DeleteEntity(Entity e) {
        if (e == null) {
        } else {
            int e_pntr = e.GetPointer();
            short e_index = e._arrayIndex;
            if (Cursor._targetPointer == e_pntr) {
                Cursor._targetPointer = -1;
            }

            Unit u;
            if (e._type == 5) {
                u = (Unit)e;
                if (u._group > 0 && u._allegiance == 1) {
                    byte g = u._group;
                    if (MasterAI._AI_groups[g][0] > 0) {
                        --MasterAI._AI_groups[g][0];
                    }
                }
            }

            _entities_usage[e_index] = 0;
            e.EntityDestructor();
            if ((e._flags & 4096) != 0) {
                DeleteFixedEntity(e);
            }

        }
    }

    /**
     * Each spawn draws a fresh uid, so handles to the slot's earlier occupant stop resolving in
     * GetEntitySafe. The slot is marked live only after the constructor runs.
     */
    static Entity SpawnEntity(int Type) {
        int unused_index = GetUnusedEntityIndex(Type);
        if (unused_index < 0) {
            return null;
        } else {
            _lastSpawnedIndex = unused_index;
            Entity e = _entities[unused_index];
            e._uid = Entity.GetGlobalUID();
            e.EntityConstructor(Type);
            _entities_usage[unused_index] = 1;
            return e;
        }
    }

    /**
     * For example, a building of subtype 3 on allegiance 1 is counted at 1 * 28 + 15 + 3 = 46.
     * Other types are ignored.
     */
    public static void IncEntityNo(int type, int subtype, int allegiance) {
        if (type == 6) {
            ++_entities_no[allegiance * 28 + (15 + subtype)];
        } else if (type == 5) {
            ++_entities_no[allegiance * 28 + (0 + subtype)];
        } else if (type == 13) {
            ++_entities_no[allegiance * 28 + (25 + subtype)];
        }

    }

    public static void DecEntityNo(int type, int subtype, int allegiance) {
        if (type == 6) {
            --_entities_no[allegiance * 28 + (15 + subtype)];
        } else if (type == 5) {
            --_entities_no[allegiance * 28 + (0 + subtype)];
        } else if (type == 13) {
            --_entities_no[allegiance * 28 + (25 + subtype)];
        }

    }

    /**
     * Returns -1 for types without a counter.
     */
    public static int GetEntityNo(int type, int subtype, int allegiance) {
        if (type == 6) {
            return _entities_no[allegiance * 28 + (15 + subtype)];
        } else if (type == 5) {
            return _entities_no[allegiance * 28 + (0 + subtype)];
        } else {
            return type == 13 ? _entities_no[allegiance * 28 + (25 + subtype)] : -1;
        }
    }

    static void __ENTITIES() {
    }

    static void FIXED_ENTITIES__() {
    }

    /**
     * LoadEntities stores types 0, 8 and 9 in the per-cell index instead of drawing them with the
     * dynamic list.
     */
    static boolean IsFixedEntity(int type) {
        return type == 0 || type == 8 || type == 9;
    }

    /**
     * Fixed types with z order 2 or less are drawn into the scroll buffer rather than every frame.
     */
    static boolean IsCDBEntity(Entity e) {
        return e._z_order > 2 ? false : e._type == 0 || e._type == 8 || e._type == 9;
    }

    /**
     * The flags byte keeps bits 0 to 2 (passed to DrawFrame), 6 (background buffer) and 7 (pool
     * entity), and puts the z order in bits 3 to 5. Position is split into a cell and an offset
     * inside it. For example, x 130, y 70 on a map 20 cells wide lands in cell (2, 1) with head
     * offset (1 * 20 + 2) * 2 = 44, storing offsets 2 and 6. Returns the new node's offset.
     */
    static int AddFixedEntity(int pos_x, int pos_y, int type, int indx, int flags, int z_order) {
        int pd = flags & 199 | (z_order & 7) << 3;
        int idata = _fixedDataPointer;
        _fixed_ent_data[idata + 0] = (byte)(pd & 255);
        _fixed_ent_data[idata + 1] = (byte)(pos_x & 63);
        _fixed_ent_data[idata + 2] = (byte)(pos_y & 63);
        _fixed_ent_data[idata + 3] = (byte)type;
        _fixed_ent_data[idata + 4] = (byte)indx;
        _fixedDataPointer += 5;
        _lastCellOffset = (pos_y >> 6) * Map._map_vcell_w + (pos_x >> 6) << 1;
        return AddFixedEntityToList(_lastCellOffset, idata);
    }

    /**
     * Indexes a pool entity by storing the high and low bytes of its slot index, which
     * DrawFixedEntityFromPackedValue rebuilds as type << 8 | indx. Flag 4096 keeps the entity out
     * of the dynamic draw list. Flag 8192 plus record bit 64 mark background-buffer entities.
     */
    static int AddFixedCustomEntity(Entity e) {
        short entityIndex = e._arrayIndex;
        int type = entityIndex >> 8 & 255;
        int indx = entityIndex & 255;
        int flags = 128;
        e._flags |= 4096;
        if (IsCDBEntity(e)) {
            e._flags |= 8192;
            flags |= 64;
        }

        return AddFixedEntity(e._pos_x, e._pos_y, type, indx, flags, e._z_order);
    }

    /**
     * Same as the overload above, but takes a raw slot index and reads the entity without a
     * liveness check.
     */
    static int AddFixedCustomEntity(int entity_handle) {
        Entity e = GetEntityUnsafe(entity_handle);
        int type = entity_handle >> 8 & 255;
        int indx = entity_handle & 255;
        int flags = 128;
        e._flags |= 4096;
        if (IsCDBEntity(e)) {
            e._flags |= 8192;
            flags |= 64;
        }

        return AddFixedEntity(e._pos_x, e._pos_y, type, indx, flags, e._z_order);
    }

    /**
     * Appends a node at the tail of the cell's list. An empty list gets the node as head, an
     * existing tail is linked to it, and the tail slot moves to it, so nodes stay in insertion
     * order.
     */
    static int AddFixedEntityToList(int cell_offset, int idata) {
        _fixed_ent_list[_fixedListPointer + 0] = -1;
        _fixed_ent_list[_fixedListPointer + 1] = (short)idata;
        short i0 = _fixed_ent_list[cell_offset + 0];
        short i1 = _fixed_ent_list[cell_offset + 1];
        if (i0 == -1) {
            _fixed_ent_list[cell_offset + 0] = (short)_fixedListPointer;
        }

        if (i1 != -1) {
            _fixed_ent_list[i1 + 0] = (short)_fixedListPointer;
        }

        _fixed_ent_list[cell_offset + 1] = (short)_fixedListPointer;
        _fixedListPointer += 2;
        return _fixedListPointer - 2;
    }

    static void DeleteFixedEntity(Entity e) {
        DeleteFixedEntity(e._arrayIndex);
    }

    static void DeleteFixedEntity(int entity_handle) {
    }

    static void LoadFixedEntity(SDKInputStream dis, int type) throws IOException {
        if (type == 0) {
            LoadStaticDecorator(dis);
        } else {
            LoadFixedCustomEntity(dis, type);
        }

    }

    /**
     * Record layout: an ignored short, x and y shorts, sprite index, frame index, flags byte and z
     * order. A z order of 2 or less sets bit 64, so the decorator goes into the background buffer.
     */
    static void LoadStaticDecorator(SDKInputStream dis) throws IOException {
        dis.readShort();
        int pos_x = dis.readShort();
        int pos_y = dis.readShort();
        int type = dis.read();
        int i = dis.read();
        int pd = dis.read() & 255;
        int z_order = dis.read() & 255;
        if (z_order <= 2) {
            pd |= 64;
        }

        AddFixedEntity(pos_x, pos_y, type, i, pd, z_order);
    }

    /**
     * Spawns the entity into the pool, lets it read its own fields, then indexes it at the
     * position it loaded.
     */
    static void LoadFixedCustomEntity(SDKInputStream dis, int type) throws IOException {
        Entity e = SpawnEntity(type);
        e.Load(dis);
        AddFixedCustomEntity(e);
    }

    /**
     * Extends the view by 70 pixels left, 53 up, 93 right and 100 down, so sprites anchored
     * outside the view but overlapping it still draw. The arithmetic shift floors negative values:
     * camera x 0 gives -70 >> 6 = -2, which is clamped to 0.
     */
    static void SetEntityClipWithBorder(int clip_x, int clip_y, int clip_w, int clip_h) {
        _nClipCellX = clip_x - 70 >> 6;
        _nClipCellY = clip_y - 53 >> 6;
        _nClipCellX2 = clip_x + clip_w + 93 >> 6;
        _nClipCellY2 = clip_y + clip_h + 100 >> 6;
        if (_nClipCellX < 0) {
            _nClipCellX = 0;
        }

        if (_nClipCellY < 0) {
            _nClipCellY = 0;
        }

        if (_nClipCellX2 >= Map._map_vcell_w) {
            _nClipCellX2 = Map._map_vcell_w - 1;
        }

        if (_nClipCellY2 >= Map._map_vcell_h) {
            _nClipCellY2 = Map._map_vcell_h - 1;
        }

    }

    /**
     * The same conversion to cells, without the margin.
     */
    static void SetEntityClip(int clip_x, int clip_y, int clip_w, int clip_h) {
        _nClipCellX = clip_x >> 6;
        _nClipCellY = clip_y >> 6;
        _nClipCellX2 = clip_x + clip_w >> 6;
        _nClipCellY2 = clip_y + clip_h >> 6;
        if (_nClipCellX < 0) {
            _nClipCellX = 0;
        }

        if (_nClipCellY < 0) {
            _nClipCellY = 0;
        }

        if (_nClipCellX2 >= Map._map_vcell_w) {
            _nClipCellX2 = Map._map_vcell_w - 1;
        }

        if (_nClipCellY2 >= Map._map_vcell_h) {
            _nClipCellY2 = Map._map_vcell_h - 1;
        }

    }

    static void ResetFixedEntitiesClipList() {
        _fixed_clip_count = 0;
    }

    /**
     * Walks the list of every cell in the clip and records a sort key and location per record. The
     * full key keeps 12 bits each for y and x, so the ordering holds for map coordinates below
     * 4096; for example, z 1, x 130, y 70 gives 0x1046082. Packed locations hold an 8-bit row and
     * column, so cells must stay below 256 in each direction, and at most 320 records fit.
     */
    static void FindFixedEntitiesInClip(boolean onlyCDBEntities) {
        for(int intrs_y = _nClipCellY; intrs_y <= _nClipCellY2; ++intrs_y) {
            for(int intrs_x = _nClipCellX; intrs_x <= _nClipCellX2; ++intrs_x) {
                int cellOffset = (intrs_y * Map._map_vcell_w + intrs_x) * 2;

                for(short ent = _fixed_ent_list[cellOffset + 0]; ent != -1; ent = _fixed_ent_list[ent + 0]) {
                    short idata = _fixed_ent_list[ent + 1];
                    byte pd = _fixed_ent_data[idata + 0];
                    int z_order = pd >> 3 & 7;
                    // sort key: z order, then screen y, then screen x
                    int packed_value;
                    if (onlyCDBEntities && (pd & 64) != 0) {
                        packed_value = (z_order & 7) << 16 | idata;
                    } else {
                        // Outside background mode only records without bit 64 are kept, and in
                        // background mode only those with it.
                        if (onlyCDBEntities || (pd & 64) != 0) {
                            continue;
                        }

                        int y = (intrs_y << 6) + _fixed_ent_data[idata + 2];
                        int x = (intrs_x << 6) + _fixed_ent_data[idata + 1];
                        packed_value = (z_order & 7) << 24 | (y & 4095) << 12 | x & 4095;
                    }

                    // cell row, cell column and data offset of the entity
                    int packed_rcd = (intrs_y & 255) << 24 | (intrs_x & 255) << 16 | idata & 0xffff;
                    _fixed_w_array[_fixed_clip_count] = packed_value;
                    _fixed_clip_array[_fixed_clip_count] = packed_rcd;
                    ++_fixed_clip_count;
                }
            }
        }

    }

    /**
     * Rebuilds an entity's drawing position from its packed location. Static records draw a sprite
     * frame at the cell origin plus the in-cell offset, masked with 255 because the bytes are
     * signed, then shifted by the camera and optionally by the viewport origin. Records with bit
     * 128 instead draw the pool entity in the slot formed from their two index bytes.
     */
    static void DrawFixedEntityFromPackedValue(SDKGraphics g, int packed_rcd, boolean do_translate) {
        int idata = packed_rcd & 0xffff;
        byte pd = _fixed_ent_data[idata + 0];
        byte type = _fixed_ent_data[idata + 3];
        byte indx = _fixed_ent_data[idata + 4];
        if ((pd & 128) == 0) {
            int y = (packed_rcd >> 24 & 255) << 6;
            int x = _fixed_ent_data[idata + 1] & 255;
            y += _fixed_ent_data[idata + 2] & 255;
            x += (packed_rcd >> 16 & 255) << 6;
            x -= Camera._nCamX;
            y -= Camera._nCamY;
            if (do_translate) {
                x += GameImpl.SV_X;
                y += GameImpl.SV_Y;
            }

            XSprite s = Sprites._sprites[type];
            s.DrawFrame(indx, x, y, pd & 7);
        } else {
            int iuid = (type & 255) << 8 | indx & 255;
            Entity e = GetEntityUnsafe(iuid);
            e.Draw(g);
        }

    }

    static void ResetDynamicEntitiesClipList() {
        _dynamic_entities_clip_count = 0;
    }

    /**
     * Uses the same margins as SetEntityClipWithBorder. Entities flagged 4096 or 8192 are skipped
     * because the fixed index already draws them. The key matches the fixed key layout, so both
     * lists merge by z, then y, then x.
     */
    static void FindDynamicEntitiesInClip() {
        Utils.Rect(Utils._rect, Camera._nCamX - 70, Camera._nCamY - 53, GameImpl.SV_W + 70 + 93, GameImpl.SV_H + 53 + 100);

        for(int i = 0; i < 416; ++i) {
            if (_entities_usage[i] == 1) {
                Entity e = _entities[i];
                if ((e._flags & 0x3000) == 0 && Utils.PointInRect(Utils._rect, e._pos_x, e._pos_y)) {
                    int z_order = e._z_order;
                    int packed_value = ((z_order & 7) << 24) + ((e._pos_y & 4095) << 12 | e._pos_x & 4095);
                    _dynamic_w_array[_dynamic_entities_clip_count] = packed_value;
                    _dynamic_entities_clip[_dynamic_entities_clip_count] = i;
                    ++_dynamic_entities_clip_count;
                }
            }
        }

    }

    static void __FIXED_ENTITIES() {
    }

    static void STATS__() {
    }

    /**
     * Loads every stats table once. The element counts match the strides used by the getters: 420
     * unit shorts are 15 rows of 28, and 323 level shorts are 19 rows of 17, one per entry in
     * _levels.
     */
    static void InitStats() {
        try {
            SDKInputStream dis = new SDKInputStream(18);
            _building_stats_soviets = null;
            _building_stats_soviets = Utils.ReadShortArray(dis, 200, _building_stats_soviets, 0);
            dis.close();
            dis = null;
            dis = new SDKInputStream(19);
            _building_stats_allied = null;
            _building_stats_allied = Utils.ReadShortArray(dis, 200, _building_stats_allied, 0);
            dis.close();
            dis = null;
            _bullet_stats = SDKInputStream.loadResourceAsByteArray(20);
            dis = new SDKInputStream(21);
            _unit_stats = null;
            _unit_stats = Utils.ReadShortArray(dis, 420, _unit_stats, 0);
            dis.close();
            dis = null;
            _attack_priorities = SDKInputStream.loadResourceAsByteArray(22);
            System.gc();
            _firing_positions = SDKInputStream.loadResourceAsByteArray(23);
            System.gc();
            dis = new SDKInputStream(24);
            _sw_stats = null;
            _sw_stats = Utils.ReadShortArray(dis, 165, _sw_stats, 0);
            dis.close();
            dis = null;
            dis = new SDKInputStream(25);
            _level_stats = null;
            _level_stats = Utils.ReadShortArray(dis, 323, _level_stats, 0);
            dis.close();
            dis = null;
            SDKInputStream.purgeCache();
            System.gc();
        } catch (IOException e) {
            Debug.CatchException("IO exception while loading levels stats", e);
        }

    }

    /**
     * Bullet stats are signed bytes, so values above 127 read back as negative.
     */
    public static int GetBulletStats(int bulletID, int statsID) {
        return _bullet_stats[bulletID * 8 + statsID];
    }

    /**
     * Faction 0 reads the _building_stats_soviets table, and any other value reads the allied
     * table.
     */
    public static int GetBuildingStats(int player_faction, int buildingID, int statsID) {
        return player_faction == 0 ? _building_stats_soviets[buildingID * 20 + statsID] : _building_stats_allied[buildingID * 20 + statsID];
    }

    /**
     * The value is cut to a signed byte before being widened, so only -128 to 127 survive intact.
     * For example, 200 is stored as -56.
     */
    public static void SetBuildingStats(int player_faction, int buildingID, int statsID, int Value) {
        if (player_faction == 0) {
            _building_stats_soviets[buildingID * 20 + statsID] = (short)((byte)Value);
        } else {
            _building_stats_allied[buildingID * 20 + statsID] = (short)((byte)Value);
        }

    }

    public static int GetUnitStats(int unitID, int statsID) {
        return _unit_stats[unitID * 28 + statsID];
    }

    public static int GetSWStats(int swID, int statsID) {
        return _sw_stats[swID * 11 + statsID];
    }

    public static int GetLevelStats(int levelID, int statsID) {
        return _level_stats[levelID * 17 + statsID];
    }

    /**
     * The firing table has 16 bytes per row: 8 orientations, each an (x, y) byte pair. Type 5 uses
     * row 6 for subtype 0 and row 19 otherwise, type 6 uses row 5, and other types use row 0. For
     * example, row 5 with orientation 3 reads offsets 86 and 87.
     */
    public static void GetBuildingFiringPosition(int type, int subtype, int orientation) {
        int indx = 0;
        switch(type) {
            case 5:
                if (subtype == 0) {
                    indx = 6;
                } else {
                    indx = 19;
                }
                break;
            case 6:
                indx = 5;
        }

        _firingOffsetX = _firing_positions[(indx << 4) + (orientation << 1)];
        _firingOffsetY = _firing_positions[(indx << 4) + (orientation << 1) + 1];
    }

    /**
     * Maps unit subtype to a firing table row. Subtype 8 picks row 10 or 11 at random on each
     * call, and subtypes without a case use row 0.
     */
    static void GetUnitFiringPosition(int type, int orientation) {
        int indx = 0;
        switch(type) {
            case 0:
                indx = 1;
                break;
            case 1:
                indx = 2;
                break;
            case 2:
                indx = 3;
                break;
            case 3:
                indx = 4;
                break;
            case 5:
                indx = 7;
                break;
            case 6:
                indx = 8;
                break;
            case 7:
                indx = 9;
                break;
            case 8:
                if (Utils.random(2) == 0) {
                    indx = 10;
                } else {
                    indx = 11;
                }
                break;
            case 9:
                indx = 12;
                break;
            case 10:
                indx = 13;
                break;
            case 11:
                indx = 14;
                break;
            case 12:
                indx = 15;
                break;
            case 13:
                indx = 17;
                break;
            case 14:
                indx = 18;
        }

        _firingOffsetX = _firing_positions[(indx << 4) + (orientation << 1)];
        _firingOffsetY = _firing_positions[(indx << 4) + (orientation << 1) + 1];
    }

    static void __STATS() {
    }

    static void BUILDING_CMAP__() {
    }

    /**
     * Loads the 23 footprints from consecutive resources into slots 0 to 22.
     */
    static void InitCMaps() {
        for(int i = 0; i < 23; ++i) {
            LoadCMap(348 + i, i);
        }

        SDKInputStream.purgeCache();
        System.gc();
    }

    static int GetCMapHeaderData(int cmap_indx, int data_indx) {
        return _cmaps_header[(cmap_indx << 2) + data_indx];
    }

    /**
     * Reads a header of two shorts and two unsigned bytes, then one nibble per tile. For a width
     * of 3, a row stored as bytes 0x21 and 0x03 unpacks to 1, 2, 3. The unused high nibble of the
     * second byte is dropped because the next row reads a fresh byte.
     */
    static void LoadCMap(int resource_id, int indx) {
        try {
            SDKInputStream dis = new SDKInputStream(resource_id);
            short ox = dis.readShort();
            short oy = dis.readShort();
            int width = dis.read() & 255;
            int height = dis.read() & 255;
            int size = width * height;
            int hidx = indx << 2;
            _cmaps_header[hidx + 0] = (short)ox;
            _cmaps_header[hidx + 1] = (short)oy;
            _cmaps_header[hidx + 2] = (short)width;
            _cmaps_header[hidx + 3] = (short)height;
            byte[] cmap = _cmaps[indx] = new byte[size];
            int offset = 0;
            boolean state = false;
            int data = 0;

            for(int i = 0; i < height; ++i) {
                // two tiles per byte, low nibble first; each row starts on a new byte
                state = true;

                for(int j = 0; j < width; ++j) {
                    if (state) {
                        data = dis.read();
                    }

                    state = !state;
                    int value = data & 15;
                    cmap[offset + j] = (byte)value;
                    data >>= 4;
                }

                offset += width;
            }

            dis.close();
            cmap = null;
            dis = null;
            System.gc();
        } catch (Exception e) {
            Debug.CatchException(new StringBuffer().append("Exception on LoadBuildingCollisionMap(").append(indx).append("):").toString(), e);
        }

    }

    static byte[] GetCMap(int cmap_indx) {
        return _cmaps[cmap_indx];
    }

    /**
     * Stamps the footprint's nonzero cells into the map's collision tiles, at the position rounded
     * down to 8 pixels. Zero cells leave the map unchanged, so footprints can have irregular
     * shapes.
     */
    static void ApplyCollisionMap(int pos_x, int pos_y, int cmap_indx) {
        int x = GetCMapHeaderData(cmap_indx, 0);
        int y = GetCMapHeaderData(cmap_indx, 1);
        int tw = GetCMapHeaderData(cmap_indx, 2);
        int th = GetCMapHeaderData(cmap_indx, 3);
        byte[] cmap = GetCMap(cmap_indx);
        int tcx = pos_x + x;
        int tcy = pos_y + y;
        int ts_x = (tcx /= 8) << 3;
        int ts_y = (tcy /= 8) << 3;
        int tile_y = ts_y;
        int i = 0;
        int k = 0;

        int j;
        int u;
        for(j = 0; j < th; ++j) {
            int tile_x = ts_x;

            for(u = 0; u < tw; ++u) {
                if (cmap[i] != 0) {
                    Map.SetCollisionAtTile(tcx + u, tcy + j, cmap[i]);
                }

                tile_x += 8;
                ++i;
            }

            tile_y += 8;
        }

    }

    /**
     * Overwrites the same tiles ApplyCollisionMap would touch with a single collision value, so
     * the ground under a footprint can be set back to one type.
     */
    static void EraseCollisionMap(int pos_x, int pos_y, int cmap_indx, int col_map_type) {
        int x = GetCMapHeaderData(cmap_indx, 0);
        int y = GetCMapHeaderData(cmap_indx, 1);
        int tw = GetCMapHeaderData(cmap_indx, 2);
        int th = GetCMapHeaderData(cmap_indx, 3);
        byte[] cmap = GetCMap(cmap_indx);
        int tcx = pos_x + x;
        int tcy = pos_y + y;
        int ts_x = (tcx /= 8) << 3;
        int ts_y = (tcy /= 8) << 3;
        int tile_y = ts_y;
        int i = 0;
        int k = 0;

        int j;
        int u;
        for(j = 0; j < th; ++j) {
            int tile_x = ts_x;

            for(u = 0; u < tw; ++u) {
                if (cmap[i] != 0) {
                    Map.SetCollisionAtTile(tcx + u, tcy + j, col_map_type);
                }

                tile_x += 8;
                ++i;
            }

            tile_y += 8;
        }

    }

    static void __BUILDING_CMAP() {
    }

    static void FOG_OF_WAR__() {
    }

    /**
     * Draws fog on 32-pixel tiles. The map stores two entries per tile, and bit 8 of the second
     * marks the tile discovered. Undiscovered tiles are filled black. Discovered tiles next to fog
     * get edge frames from sprite 11, with corner frames added only on sides whose edge is drawn.
     * Neighbours are two entries apart horizontally and map_tw_32 apart vertically, and border
     * checks keep reads inside the map.
     */
    static void FOW_NoAlphaDraw(SDKGraphics g) {
        int ts_x = Camera._nCamX / 32;
        int ts_y = Camera._nCamY / 32;
        int te_x = (Camera._nCamX + GameImpl.SV_W) / 32;
        int te_y = (Camera._nCamY + GameImpl.SV_H) / 32;
        if (ts_x < 0) {
            ts_x = 0;
        }

        if (ts_y < 0) {
            ts_y = 0;
        }

        if (te_x >= Map._map_tw) {
            te_x = Map._map_tw - 1;
        }

        if (te_y >= Map._map_th) {
            te_y = Map._map_th - 1;
        }

        g.setColor(0);
        XSprite spr = Sprites._sprites[11];
        int map_tw_32 = Map._map_tw << 1;
        int scr_y = 0;
        int scr_x = 0;

        for(int y = ts_y; y <= te_y; ++y) {
            scr_y = y * 32 - Camera._nCamY + GameImpl.SV_Y;
            scr_x = ts_x * 32 - Camera._nCamX + GameImpl.SV_X;
            // Points one tile before the first visible tile's second entry, so the += 2 at the top
            // of the loop lands on it.
            int ms = ((y * Map._map_tw + ts_x << 1) + 1) - 2;

            for(int x = ts_x; x <= te_x; ++x) {
                ms += 2;
                if ((Map._map[ms] & 8) == 0) {
                    g.fillRect(scr_x, scr_y, 32, 32);
                } else {
                    boolean U = false;
                    boolean D = false;
                    boolean L = false;
                    boolean R = false;
                    if (y > 0 && (Map._map[ms - map_tw_32] & 8) == 0) {
                        U = true;
                    }

                    if (y < Map._map_th - 1 && (Map._map[ms + map_tw_32] & 8) == 0) {
                        D = true;
                    }

                    if (x > 0 && (Map._map[ms - 2] & 8) == 0) {
                        L = true;
                    }

                    if (x < Map._map_tw - 1 && (Map._map[ms + 2] & 8) == 0) {
                        R = true;
                    }

                    boolean LU = false;
                    boolean RU = false;
                    boolean RD = false;
                    boolean LD = false;
                    if (x > 0 && y > 0 && (Map._map[ms - map_tw_32 - 2] & 8) == 0) {
                        LU = true;
                    }

                    if (x < Map._map_tw - 1 && y > 0 && (Map._map[ms - map_tw_32 + 2] & 8) == 0) {
                        RU = true;
                    }

                    if (x < Map._map_tw - 1 && y < Map._map_th - 1 && (Map._map[ms + map_tw_32 + 2] & 8) == 0) {
                        RD = true;
                    }

                    if (x > 0 && y < Map._map_th - 1 && (Map._map[ms + map_tw_32 - 2] & 8) == 0) {
                        LD = true;
                    }

                    if (L) {
                        spr.DrawFrame(67, scr_x, scr_y, 0);
                        if (LU) {
                            spr.DrawFrame(68, scr_x, scr_y, 0);
                        }

                        if (LD) {
                            spr.DrawFrame(69, scr_x, scr_y, 0);
                        }
                    }

                    if (R) {
                        spr.DrawFrame(65, scr_x, scr_y, 0);
                        if (RU) {
                            spr.DrawFrame(70, scr_x, scr_y, 0);
                        }

                        if (RD) {
                            spr.DrawFrame(71, scr_x, scr_y, 0);
                        }
                    }

                    if (U) {
                        spr.DrawFrame(64, scr_x, scr_y, 0);
                        if (LU) {
                            spr.DrawFrame(72, scr_x, scr_y, 0);
                        }

                        if (RU) {
                            spr.DrawFrame(73, scr_x, scr_y, 0);
                        }
                    }

                    if (D) {
                        spr.DrawFrame(66, scr_x, scr_y, 0);
                        if (LD) {
                            spr.DrawFrame(74, scr_x, scr_y, 0);
                        }

                        if (RD) {
                            spr.DrawFrame(75, scr_x, scr_y, 0);
                        }
                    }
                }

                scr_x += 32;
            }
        }

    }

    /**
     * Alpha variant using sprite 42. It draws frame 9 for undiscovered tiles, 10 to 13 for edges,
     * 14 to 17 for outer corners where neither adjacent edge is fogged, and 18 to 21 for some
     * corner-and-edge combinations.
     */
    static void FOW_AlphaDraw(SDKGraphics g) {
        int ts_x = Camera._nCamX / 32;
        int ts_y = Camera._nCamY / 32;
        int te_x = (Camera._nCamX + GameImpl.SV_W) / 32;
        int te_y = (Camera._nCamY + GameImpl.SV_H) / 32;
        if (ts_x < 0) {
            ts_x = 0;
        }

        if (ts_y < 0) {
            ts_y = 0;
        }

        if (te_x >= Map._map_tw) {
            te_x = Map._map_tw - 1;
        }

        if (te_y >= Map._map_th) {
            te_y = Map._map_th - 1;
        }

        XSprite spr = Sprites._sprites[42];
        int map_tw_32 = Map._map_tw << 1;
        int scr_y = 0;
        int scr_x = 0;

        for(int y = ts_y; y <= te_y; ++y) {
            scr_y = y * 32 - Camera._nCamY + GameImpl.SV_Y;
            scr_x = ts_x * 32 - Camera._nCamX + GameImpl.SV_X;
            int ms = ((y * Map._map_tw + ts_x << 1) + 1) - 2;

            for(int x = ts_x; x <= te_x; ++x) {
                ms += 2;
                if ((Map._map[ms] & 8) == 0) {
                    spr.DrawFrame(9, scr_x, scr_y, 0);
                } else {
                    boolean U = false;
                    boolean D = false;
                    boolean L = false;
                    boolean R = false;
                    if (y > 0 && (Map._map[ms - map_tw_32] & 8) == 0) {
                        U = true;
                    }

                    if (y < Map._map_th - 1 && (Map._map[ms + map_tw_32] & 8) == 0) {
                        D = true;
                    }

                    if (x > 0 && (Map._map[ms - 2] & 8) == 0) {
                        L = true;
                    }

                    if (x < Map._map_tw - 1 && (Map._map[ms + 2] & 8) == 0) {
                        R = true;
                    }

                    boolean LU = false;
                    boolean RU = false;
                    boolean RD = false;
                    boolean LD = false;
                    if (x > 0 && y > 0 && (Map._map[ms - map_tw_32 - 2] & 8) == 0) {
                        LU = true;
                    }

                    if (x < Map._map_tw - 1 && y > 0 && (Map._map[ms - map_tw_32 + 2] & 8) == 0) {
                        RU = true;
                    }

                    if (x < Map._map_tw - 1 && y < Map._map_th - 1 && (Map._map[ms + map_tw_32 + 2] & 8) == 0) {
                        RD = true;
                    }

                    if (x > 0 && y < Map._map_th - 1 && (Map._map[ms + map_tw_32 - 2] & 8) == 0) {
                        LD = true;
                    }

                    if (L) {
                        spr.DrawFrame(10, scr_x, scr_y, 0);
                    }

                    if (R) {
                        spr.DrawFrame(11, scr_x, scr_y, 0);
                    }

                    if (U) {
                        spr.DrawFrame(12, scr_x, scr_y, 0);
                    }

                    if (D) {
                        spr.DrawFrame(13, scr_x, scr_y, 0);
                    }

                    if (LU && !U && !L) {
                        spr.DrawFrame(14, scr_x, scr_y, 0);
                    }

                    if (RU && !U && !R) {
                        spr.DrawFrame(15, scr_x, scr_y, 0);
                    }

                    if (RD && !D && !R) {
                        spr.DrawFrame(16, scr_x, scr_y, 0);
                    }

                    if (LD && !D && !L) {
                        spr.DrawFrame(17, scr_x, scr_y, 0);
                    }

                    if (LU && !U && L) {
                        spr.DrawFrame(18, scr_x, scr_y, 0);
                    }

                    if (LU && U && !L) {
                        spr.DrawFrame(20, scr_x, scr_y, 0);
                    }

                    if (RU && !U && R) {
                        spr.DrawFrame(19, scr_x, scr_y, 0);
                    }

                    if (LD && D && !L) {
                        spr.DrawFrame(21, scr_x, scr_y, 0);
                    }
                }

                scr_x += 32;
            }
        }

    }

    /**
     * Builds the eight-bit neighbour mask in the FOW_ bit layout, treating map borders as fog. The
     * literals set the three neighbours beyond an edge; for example, 41 is 1 | 8 | 32 for the left
     * column. This also stops reads outside the map.
     */
    static void FOW_AlphaDrawTiles(SDKGraphics g) {
        int ts_x = Camera._nCamX / 32;
        int ts_y = Camera._nCamY / 32;
        int te_x = (Camera._nCamX + GameImpl.SV_W) / 32;
        int te_y = (Camera._nCamY + GameImpl.SV_H) / 32;
        if (ts_x < 0) {
            ts_x = 0;
        }

        if (ts_y < 0) {
            ts_y = 0;
        }

        if (te_x >= Map._map_tw) {
            te_x = Map._map_tw - 1;
        }

        if (te_y >= Map._map_th) {
            te_y = Map._map_th - 1;
        }

        int[] corners = new int[4];
        int map_tw_32 = Map._map_tw << 1;
        int scr_y = 0;
        int scr_x = 0;

        for(int y = ts_y; y <= te_y; ++y) {
            scr_y = y * 32 - Camera._nCamY + GameImpl.SV_Y;
            scr_x = ts_x * 32 - Camera._nCamX + GameImpl.SV_X;
            int ms = ((y * Map._map_tw + ts_x << 1) + 1) - 2;

            for(int x = ts_x; x <= te_x; ++x) {
                ms += 2;
                // one bit per undiscovered neighbour; map borders count as undiscovered
                int bits = 0;
                if (x <= 0) {
                    bits |= 41;
                }

                if (x >= Map._map_tw - 1) {
                    bits |= 148;
                }

                if (y <= 0) {
                    bits |= 7;
                }

                if (y >= Map._map_th - 1) {
                    bits |= 224;
                }

                if ((bits & 1) == 0 && (Map._map[ms - map_tw_32 - 2] & 8) == 0) {
                    bits |= 1;
                }

                if ((bits & 2) == 0 && (Map._map[ms - map_tw_32] & 8) == 0) {
                    bits |= 2;
                }

                if ((bits & 4) == 0 && (Map._map[ms - map_tw_32 + 2] & 8) == 0) {
                    bits |= 4;
                }

                if ((bits & 8) == 0 && (Map._map[ms - 2] & 8) == 0) {
                    bits |= 8;
                }

                if ((bits & 16) == 0 && (Map._map[ms + 2] & 8) == 0) {
                    bits |= 16;
                }

                if ((bits & 32) == 0 && (Map._map[ms + map_tw_32 - 2] & 8) == 0) {
                    bits |= 32;
                }

                if ((bits & 64) == 0 && (Map._map[ms + map_tw_32] & 8) == 0) {
                    bits |= 64;
                }

                if ((bits & 128) == 0 && (Map._map[ms + map_tw_32 + 2] & 8) == 0) {
                    bits |= 128;
                }

                boolean case0 = (Map._map[ms] & 8) == 0;
                // A discovered tile with no fogged neighbour draws nothing. An undiscovered tile
                // surrounded by fog draws the solid tile at source x 32.
                if (bits != 0 || case0) {
                    if (bits == 255 && case0) {
                        g.drawRegion(_fogtiles, 32, 0, 32, 32, 0, scr_x, scr_y, 0);
                    } else {
                        // Each quadrant looks only at its three neighbours: 11 for top-left, 22
                        // top-right, 104 bottom-left and 208 bottom-right. For an undiscovered
                        // tile, the neighbours on the far side are forced on as well, for example
                        // 208 (R, D, RD) for the top-left quadrant. This selects separate table
                        // entries for fogged tiles.
                        if (case0) {
                            int corner_a = bits & 11 | 208;
                            int corner_b = bits & 22 | 104;
                            int corner_c = bits & 104 | 22;
                            int corner_d = bits & 208 | 11;
                            corners[0] = _fogtable[corner_a] & 255;
                            corners[1] = _fogtable[256 + corner_b] & 255;
                            corners[2] = _fogtable[512 + corner_c] & 255;
                            corners[3] = _fogtable[768 + corner_d] & 255;
                        } else {
                            int corner_a = bits & 11;
                            int corner_b = bits & 22;
                            int corner_c = bits & 104;
                            int corner_d = bits & 208;
                            corners[0] = _fogtable[corner_a] & 255;
                            corners[1] = _fogtable[256 + corner_b] & 255;
                            corners[2] = _fogtable[512 + corner_c] & 255;
                            corners[3] = _fogtable[768 + corner_d] & 255;
                        }

                        for(int j = 0; j < 4; ++j) {
                            if (corners[j] != 0) {
                                // Converts a table entry to a source cell. For example, entry 6 is
                                // column 2, row 1, so the quadrant is copied from pixel (32, 16)
                                // of _fogtiles.
                                int d_f_x = corners[j] & 3;
                                int d_f_y = corners[j] >> 2;
                                int off_x = j & 1;
                                int off_y = j >> 1;
                                g.drawRegion(_fogtiles, d_f_x << 4, d_f_y << 4, 16, 16, 0, scr_x + (off_x << 4), scr_y + (off_y << 4), 0);
                            }
                        }
                    }
                }

                scr_x += 32;
            }
        }

    }

    /**
     * Only the opaque variant is drawn from here.
     */
    static void FOW_Draw(SDKGraphics g) {
        FOW_NoAlphaDraw(g);
    }

    /**
     * Marks tiles within a Euclidean radius of the centre tile. te_x and te_y hold the clamped
     * minimum, and dx and dy the maximum. A radius of 0 or less does nothing. Away from the map
     * edges, radius 2 marks the 13 tiles whose squared distance is at most 4.
     */
    static void FOW_DiscoverTiles(int ts_x, int ts_y, int radius) {
        int sqrRadius = radius * radius;
        int te_x = ts_x - radius;
        int te_y = ts_y - radius;
        int dx = ts_x + radius;
        int dy = ts_y + radius;
        if (radius <= 0) {
        } else {
            if (te_x < 0) {
                te_x = 0;
            }

            if (te_y < 0) {
                te_y = 0;
            }

            if (dx >= Map._map_tw) {
                dx = Map._map_tw - 1;
            }

            if (dy >= Map._map_th) {
                dy = Map._map_th - 1;
            }

            for(int y = te_y; y <= dy; ++y) {
                int ms = ((y * Map._map_tw + te_x << 1) + 1) - 2;

                for(int x = te_x; x <= dx; ++x) {
                    ms += 2;
                    int d_x = x - ts_x;
                    int d_y = y - ts_y;
                    if (d_x * d_x + d_y * d_y <= sqrRadius) {
                        Map._map[ms] |= 8;
                    }
                }
            }

        }
    }

    /**
     * Converts to tiles by integer division, so a radius under 32 pixels discovers nothing.
     */
    static void FOW_DiscoverPixels(int pos_x, int pos_y, int radius) {
        int ts_x = pos_x / 32;
        int ts_y = pos_y / 32;
        FOW_DiscoverTiles(ts_x, ts_y, radius / 32);
    }

    /**
     * Discovers an inclusive tile rectangle after clamping it to the map.
     */
    static void FOW_DiscoverTiles(int ts_x, int ts_y, int te_x, int te_y) {
        if (ts_x < 0) {
            ts_x = 0;
        }

        if (ts_y < 0) {
            ts_y = 0;
        }

        if (te_x >= Map._map_tw) {
            te_x = Map._map_tw - 1;
        }

        if (te_y >= Map._map_th) {
            te_y = Map._map_th - 1;
        }

        for(int y = ts_y; y <= te_y; ++y) {
            int ms = ((y * Map._map_tw + ts_x << 1) + 1) - 2;

            for(int x = ts_x; x <= te_x; ++x) {
                ms += 2;
                Map._map[ms] |= 8;
            }
        }

    }

    static void FOW_DiscoverPixels(int pos1_x, int pos1_y, int pos2_x, int pos2_y) {
        int ts_x = pos1_x / 32;
        int ts_y = pos1_y / 32;
        int te_x = pos2_x / 32;
        int te_y = pos2_y / 32;
        FOW_DiscoverTiles(ts_x, ts_y, te_x, te_y);
    }

    /**
     * Positions outside the map count as undiscovered.
     */
    static boolean FOW_IsDiscovered(int pos_x, int pos_y) {
        if (pos_x >= 0 && pos_y >= 0 && pos_x < Map._map_w && pos_y < Map._map_h) {
            int ms = (pos_y / 32 * Map._map_tw + pos_x / 32 << 1) + 1;
            return (Map._map[ms] & 8) != 0;
        } else {
            return false;
        }
    }

    /**
     * Takes a rectangle as left, top, right, bottom in pixels and walks it in pieces aligned to
     * the 32-pixel fog grid. It tests each piece's centre and weights the result by the piece's
     * area. An empty rectangle reports 100. For example, 0, 0, 32, 32 is one piece sampled at (16,
     * 16), giving 100 or 0.
     */
    static int FOW_PercentageVisible(int[] rect) {
        int ts_x = rect[0];
        int ts_y = rect[1];
        int ts_width = rect[2] - rect[0];
        int ts_height = rect[3] - rect[1];
        int total_blocks = 0;
        int visible_blocks = 0;
        int te_x = ts_x;
        int te_y = ts_y;
        int dx = ts_x / 32;
        int dy = ts_y / 32;
        int di = (dx + 1) * 32;
        int dj = (dy + 1) * 32;
        if (di > ts_x + ts_width) {
            di = ts_x + ts_width;
        }

        if (dj > ts_y + ts_height) {
            dj = ts_y + ts_height;
        }

        while(te_y < ts_y + ts_height) {
            total_blocks += (di - te_x) * (dj - te_y);
            if (FOW_IsDiscovered((te_x + di) / 2, (te_y + dj) / 2)) {
                visible_blocks += (di - te_x) * (dj - te_y);
            }

            te_x = di + 1;
            if (te_x >= ts_x + ts_width) {
                te_x = ts_x;
                di = (dx + 1) * 32;
                if (di > ts_x + ts_width) {
                    di = ts_x + ts_width;
                }

                te_y = dj + 1;
                dj += 32;
                if (dj > ts_y + ts_height) {
                    dj = ts_y + ts_height;
                }
            } else {
                di += 32;
                if (di > ts_x + ts_width) {
                    di = ts_x + ts_width;
                }
            }
        }

        return total_blocks == 0 ? 100 : visible_blocks * 100 / total_blocks;
    }

    static void __FOG_OF_WAR() {
    }

    /**
     * Reapplies creep for every building of the allegiance. Tower defense missions apply none.
     */
    static void RefreshCreep(int player) {
        for(int i = 64; i < 160; ++i) {
            if (_entities_usage[i] == 1) {
                Building b = (Building)_entities[i];
                if (b._allegiance == player && !_b_tower_defense) {
                    b.ApplyCreep(true);
                }
            }
        }

    }

    /**
     * Stops current sounds and plays track 32 on a win or 33 on a loss. It uses loop value 1,
     * where gameplay music uses -1.
     */
    static void SetEndLevelMusic(boolean won) {
        if (GameImpl._soundEnable) {
            GameImpl._soundManager.stopSounds();
            GameImpl._soundManager.setCurrentLoop(1);
            if (won) {
                GameImpl._soundManager.playSound(32);
                GameImpl._soundManager.setSoundVolume(GameImpl.soundVolume);
            } else {
                GameImpl._soundManager.playSound(33);
                GameImpl._soundManager.setSoundVolume(GameImpl.soundVolume);
            }

        }
    }

    /**
     * Result 0 is a win. Records achievement progress, unlock bits and campaign progress, then
     * starts the end music and switches to game state 7. A skirmish win with the superman flag
     * unlocks bit 25. A campaign result of 1 calls SetAlphaOmega and saves.
     */
    static void EndLevel(int result) {
        _bCanSkipMovie = false;
        _skipMovieState = 0;
        _bMovieSkipped = false;
        GameImpl._player_won = result == 0;
        if (_b_skirmish && result == 0) {
            if (Encyclopedia._superman && (GameImpl._unlockables & 33554432) == 0) {
                GameImpl._unlockables |= 33554432;
                _unlock_now |= 33554432;
            }
        } else if (!_b_skirmish && result == 1) {
            Encyclopedia.SetAlphaOmega();
            GameImpl.saveRMS();
        }

        // Per-level bits in the achievement masks record which campaign missions were won while
        // each condition was still active.
        if (GameImpl._player_won && !_b_skirmish) {
            if (Encyclopedia._alpha_omega) {
                Encyclopedia._msk_alpha_omega |= 1 << _crt_level;
            }

            if (Encyclopedia._doctor) {
                Encyclopedia._msk_doctor |= 1 << _crt_level;
            }

            if (Encyclopedia._stealth && (_crt_level == 0 || _crt_level == 3 || _crt_level == 7)) {
                Encyclopedia._msk_stealth |= 1 << _crt_level;
            }

            // msk_1 has bits 0 to 14 set (0x7FFF), one per campaign level. msk_2 is 137, bits 0, 3
            // and 7, matching the only levels that set the stealth mask.
            int msk_1 = 0;
            int msk_2 = 137;

            for(int i = 0; i < 15; ++i) {
                msk_1 |= 1 << i;
            }

            // Levels 14 and above take the final branch. The doctor flag depends on type-13
            // subtype-2 counts for allegiances 1 and 2, and full masks unlock bits 20 and 27.
            if (_crt_level >= 14) {
                if (GetEntityNo(13, 2, 2) != 0 || GetEntityNo(13, 2, 1) != 0) {
                    Encyclopedia.SetDoctor();
                }

                if (Encyclopedia._alpha_omega && Encyclopedia._msk_alpha_omega == msk_1 && (GameImpl._unlockables & 1048576) == 0) {
                    GameImpl._unlockables |= 1048576;
                    _unlock_now |= 1048576;
                }

                if (Encyclopedia._doctor && Encyclopedia._msk_doctor == msk_1 && (GameImpl._unlockables & 134217728) == 0) {
                    GameImpl._unlockables |= 134217728;
                    _unlock_now |= 134217728;
                }

                GameImpl.saveRMS();
            } else {
                // Earlier levels unlock their own bit, except levels 7 and 13, and set the next
                // mission. Levels 2, 6 and 10 raise the skirmish maximum to 16, 17 and 18, and
                // level 3 raises the allied maximum to 8. Levels 0 to 6 then raise the soviet
                // maximum, and 7 to 13 the allied one.
                if (_crt_level != 7 && _crt_level != 13 && _crt_level != 14 && (GameImpl._unlockables & 1 << _crt_level) == 0) {
                    GameImpl._unlockables |= 1 << _crt_level;
                    _unlock_now |= 1 << _crt_level;
                }

                GameImpl._nextMission = _crt_level + 1;
                switch(_crt_level) {
                    case 2:
                        if (GameImpl._maxSkirmishMission < 16) {
                            GameImpl._maxSkirmishMission = 16;
                        }
                        break;
                    case 3:
                        if (GameImpl._maxAlliedMission < 8) {
                            GameImpl._maxAlliedMission = 8;
                        }
                        break;
                    case 6:
                        if (GameImpl._maxSkirmishMission < 17) {
                            GameImpl._maxSkirmishMission = 17;
                        }
                        break;
                    case 7:
                        if (Encyclopedia._stealth && Encyclopedia._msk_stealth == msk_2 && (GameImpl._unlockables & 67108864) == 0) {
                            GameImpl._unlockables |= 67108864;
                            _unlock_now |= 67108864;
                        }
                        break;
                    case 10:
                        if (GameImpl._maxSkirmishMission < 18) {
                            GameImpl._maxSkirmishMission = 18;
                        }
                }

                if (_crt_level < 7) {
                    if (GameImpl._maxSovietMission < GameImpl._nextMission) {
                        GameImpl._maxSovietMission = GameImpl._nextMission;
                    }
                } else if (_crt_level < 14 && GameImpl._maxAlliedMission < GameImpl._nextMission) {
                    GameImpl._maxAlliedMission = GameImpl._nextMission;
                }

                GameImpl.saveRMS();
            }
        }

        SetEndLevelMusic(GameImpl._player_won);
        GameImpl.SetState(7);
    }

    /**
     * Averages the positions of living units of the allegiance, either the selected ones (group
     * -1) or a group's members, using integer division. For example, x values 10, 20 and 31 give
     * 20.
     */
    static void GetCurrentGravCenter(int group, int allegiance) {
        _gravity_center_X = -1;
        _gravity_center_Y = -1;

        int avg_n = 0;
        int avg_x = 0;
        int avg_y = 0;
        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Unit u = (Unit)_entities[i];
                if (u._allegiance == allegiance && u._life > 0 && (group == -1 && u._bSelected || group != -1 && u._group == group)) {
                    ++avg_n;
                    avg_x += u._pos_x;
                    avg_y += u._pos_y;
                }
            }
        }

        if (avg_n > 0) {
            _gravity_center_X = avg_x / avg_n;
            _gravity_center_Y = avg_y / avg_n;
        }

    }

    /**
     * Returns the type-10 entity with the smallest Manhattan distance strictly below max_range.
     * Ties keep the lower slot, and null means none is in range.
     */
    public static Entity FindClosestMineralField(int pos_x, int pos_y, int max_range) {
        Entity closest = null;
        int min_dist = 0;

        for(int i = 160; i < 416; ++i) {
            if (_entities_usage[i] == 1) {
                Entity e = _entities[i];
                if (e._type == 10) {
                    int this_dist = Math.abs(pos_x - e._pos_x) + Math.abs(pos_y - e._pos_y);
                    if (this_dist < max_range && (closest == null || this_dist < min_dist)) {
                        closest = e;
                        min_dist = this_dist;
                    }
                }
            }
        }

        return closest;
    }

    static void SuperWeapons__() {
    }

    /**
     * For the player, the cooldown restarts only when its current value is between 0 and 10; the
     * computer side always restarts. The new value is 14 times column 0 of the weapon's stats, so
     * a stat of 30 gives 420.
     */
    static void ResetSWTimer(int allegiance, int sw_indx) {
        if (allegiance == 0) {
            if (Hud._sw_cooldown[sw_indx] > 10 || Hud._sw_cooldown[sw_indx] < 0) {
                return;
            }

            Hud._sw_cooldown[sw_indx] = 14 * GetSWStats(sw_indx, 0);
        } else if (allegiance == 1) {
            MasterAI._AI_sw_cooldown[sw_indx] = 14 * GetSWStats(sw_indx, 0);
        }

    }

    /**
     * Super weapon indices passed to ResetSWTimer: DropNuke 0, DropKirov 1, DropIronCurtain 2,
     * DropHarrier 3, the chrono 4, DropStorm 5. Player use in skirmish sets the superman flag that
     * EndLevel checks.
     */
    static void DropNuke(int allegiance, int pos_x, int pos_y) {
        if (_b_skirmish && allegiance == 0) {
            Encyclopedia.SetSuperman();
        }

        Entity nuke = SpawnEntity(106);
        nuke.Nuke_Init(allegiance, pos_x, pos_y);
        ResetSWTimer(allegiance, 0);
    }

    static void DropKirov(int allegiance, int pos_x, int pos_y) {
        if (_b_skirmish && allegiance == 0) {
            Encyclopedia.SetSuperman();
        }

        Entity kirov = SpawnEntity(110);
        kirov.Kirov_Init(allegiance, pos_x, pos_y);
        ResetSWTimer(allegiance, 1);
    }

    static void DropHarrier(int allegiance, int pos_x, int pos_y) {
        if (_b_skirmish && allegiance == 0) {
            Encyclopedia.SetSuperman();
        }

        Entity harrier = SpawnEntity(111);
        // The harrier drop returns without restarting the cooldown when no slot is free.
        if (harrier == null) {
            return;
        }

        harrier.Harrier_Init(allegiance, pos_x, pos_y);
        ResetSWTimer(allegiance, 3);
    }

    static void DropIronCurtain(int allegiance, int pos_x, int pos_y) {
        if (_b_skirmish && allegiance == 0) {
            Encyclopedia.SetSuperman();
        }

        Entity iron_curtain = SpawnEntity(112);
        iron_curtain.IronCurtain_Init(allegiance, pos_x, pos_y);
        ResetSWTimer(allegiance, 2);
    }

    static void DropStorm(int allegiance, int pos_x, int pos_y) {
        if (_b_skirmish && allegiance == 0) {
            Encyclopedia.SetSuperman();
        }

        Entity storm = SpawnEntity(115);
        storm.Storm_Init(allegiance, pos_x, pos_y);
        ResetSWTimer(allegiance, 5);
    }

    static void __SuperWeapons() {
    }

    /**
     * Damages every live entity within Manhattan distance below splash_size of the source. There
     * is no allegiance test, so the attacker's own side is damaged too.
     */
    static void DoSplashDamage(int source_x, int source_y, int splash_size, int damage, int damage_type, int source_ptr) {
        for(int i = 0; i < 416; ++i) {
            if (_entities_usage[i] == 1) {
                Entity e = _entities[i];
                if (Math.abs(e._pos_x - source_x) + Math.abs(e._pos_y - source_y) < splash_size) {
                    e.TakeDamage(damage, damage_type, source_ptr);
                }
            }
        }

    }

    static void SW_CHRONO__() {
    }

    /**
     * Counts down the timer set by the previous chrono step and moves to the next step when it
     * reaches zero. State 0 waits for SWChrono_TeleportUnits.
     */
    static void SWChrono_Update() {
        if (!_bSWChronoActive) {
        } else {
            switch(_chrono_state) {
                case 1:
                    --_chrono_timer;
                    if (_chrono_timer <= 0) {
                        SWChrono_DoTeleport();
                    }
                    break;
                case 2:
                    --_chrono_timer;
                    if (_chrono_timer <= 0) {
                        SWChrono_FinishTeleport();
                    }
            }

        }
    }

    /**
     * Marks up to column-4 units nearest the target within a column-3 radius, comparing squared
     * pixel distances. Candidates are player units and subtype-6 units from any side, excluding
     * subtypes 0 to 3, 5, 7 and 8. With a limit of 3 and five candidates, the three closest are
     * marked.
     */
    static void SWChrono_MarkUnits(int tx, int ty) {
        if (_b_skirmish) {
            Encyclopedia.SetSuperman();
        }

        _bSWChronoActive = true;
        _chrono_state = 0;
        _chrono_units_count = 0;
        _chrono_radius = GetSWStats(4, 3);
        int radius = _chrono_radius * _chrono_radius;

        int max_allowed;
        for(max_allowed = 0; max_allowed < 64; ++max_allowed) {
            if (_entities_usage[max_allowed] == 1) {
                Unit u = (Unit)_entities[max_allowed];
                u._bChronoSWSelected = false;
                if (u._allegiance == 0 || u._subtype == 6) {
                    switch(u._subtype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                            break;
                        case 4:
                        case 6:
                        default:
                            int dx = tx - u._pos_x;
                            int dy = ty - u._pos_y;
                            int dist = dx * dx + dy * dy;
                            if (dist <= radius) {
                                // Borrows the fixed clip arrays as scratch space, appending after
                                // _fixed_clip_count, then sorts by squared distance.
                                _fixed_w_array[_fixed_clip_count] = dist;
                                _fixed_clip_array[_fixed_clip_count] = u._arrayIndex;
                                ++_fixed_clip_count;
                            }
                    }
                }
            }
        }

        Utils.QuickSort(_fixed_w_array, _fixed_clip_array, 0, _fixed_clip_count - 1);
        max_allowed = GetSWStats(4, 4);

        for(int t = 0; t < _fixed_clip_count && t < max_allowed; ++t) {
            Unit u = (Unit)_entities[_fixed_clip_array[t]];
            u._bChronoSWSelected = true;
            ++_chrono_units_count;
        }

    }

    /**
     * Starts the wait before teleport, spawns an effect at each marked unit and restarts the
     * player's chrono cooldown.
     */
    static void SWChrono_TeleportUnits(int dest_x, int dest_y) {
        _chrono_state = 1;
        _chrono_destx = dest_x;
        _chrono_desty = dest_y;
        _chrono_timer = GetSWStats(4, 5);

        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Unit u = (Unit)_entities[i];
                if (u._bChronoSWSelected) {
                    Entity e = SpawnEntity(2);
                    e.Decorator_Init(u._pos_x, u._pos_y, 36, 7, 512, 6, -1, 0);
                }
            }
        }

        ResetSWTimer(0, 4);
    }

    /**
     * Validates the destination tile; on failure every marked unit is released and the weapon
     * ends. On success the destination snaps to the valid tile's centre, 8 * tile + 4. Each unit
     * then tries up to 30 alternative positions from _sdata until SolveOverlapping succeeds, and
     * gets action 1 and a fog refresh. Flag 16 stays set until SWChrono_FinishTeleport.
     */
    private static void SWChrono_DoTeleport() {
        _chrono_state = 2;
        _chrono_timer = GetSWStats(4, 5);
        if (!Map.ValidateCollisionTile(_chrono_destx / 8, _chrono_desty / 8, 7)) {
            _bSWChronoActive = false;

            for(int i = 0; i < 64; ++i) {
                if (_entities_usage[i] == 1) {
                    Unit u = (Unit)_entities[i];
                    if (u._bChronoSWSelected) {
                        u._bChronoSWSelected = false;
                        u._flags &= -17;
                    }
                }
            }

        } else {
            _chrono_destx = (Map._validTileX << 3) + 4;
            _chrono_desty = (Map._validTileY << 3) + 4;

            for(int i = 0; i < 64; ++i) {
                if (_entities_usage[i] == 1) {
                    Unit u = (Unit)_entities[i];
                    if (u._bChronoSWSelected) {
                        int attempts = 30;
                        u.SetPosition(_chrono_destx, _chrono_desty);

                        while(attempts > 0 && !u.SolveOverlapping()) {
                            u.SetPosition(u._sdata[0], u._sdata[1]);
                            --attempts;
                        }

                        u.DoAction(1, -1, -1, -1);
                        u.RefreshFogOfWar();
                        u._flags |= 16;
                        u.SetCollisionBox();
                        Entity e = SpawnEntity(2);
                        e.Decorator_Init(u._pos_x, u._pos_y, 36, 8, 512, 6, -1, 0);
                    }
                }
            }

        }
    }

    /**
     * Clears the mark and flag 16 from each teleported unit after the second wait.
     */
    private static void SWChrono_FinishTeleport() {
        _bSWChronoActive = false;

        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Unit u = (Unit)_entities[i];
                if (u._bChronoSWSelected) {
                    u._bChronoSWSelected = false;
                    u._flags &= -17;
                }
            }
        }

    }

    /**
     * The same release as finishing, usable in any state.
     */
    static void SWChrono_Cancel() {
        _bSWChronoActive = false;

        for(int i = 0; i < 64; ++i) {
            if (_entities_usage[i] == 1) {
                Unit u = (Unit)_entities[i];
                if (u._bChronoSWSelected) {
                    u._bChronoSWSelected = false;
                    u._flags &= -17;
                }
            }
        }

    }

    static void __SW_CHRONO() {
    }

    /**
     * Compares entries 4 plus 6 with entries 5 plus 7 in both directions, as ratios times 10; a
     * zero divisor uses ten times the numerator. Each ratio then maps to a percentage: 10 or more
     * gives 100, 1 or less gives 0, otherwise ten times the ratio. For example, sums 3 and 5 give
     * 30 / 5 = 6, so 60, and 50 / 3 = 16, so 100.
     */
    public static void CalculateEfficency() {
        int efficency1 = 0;
        int efficency2 = 0;
        if (_statistics[5] + _statistics[7] != 0) {
            efficency1 = 10 * (_statistics[4] + _statistics[6]) / (_statistics[5] + _statistics[7]);
        } else {
            efficency1 = 10 * (_statistics[4] + _statistics[6]);
        }

        if (_statistics[4] + _statistics[6] != 0) {
            efficency2 = 10 * (_statistics[5] + _statistics[7]) / (_statistics[4] + _statistics[6]);
        } else {
            efficency2 = 10 * (_statistics[5] + _statistics[7]);
        }

        if (efficency1 >= 10) {
            _statistics[8] = 100;
        } else if (efficency1 * 10 <= 10) {
            _statistics[8] = 0;
        } else {
            _statistics[8] = efficency1 * 100 / 10;
        }

        if (efficency2 >= 10) {
            _statistics[9] = 100;
        } else if (efficency2 * 10 <= 10) {
            _statistics[9] = 0;
        } else {
            _statistics[9] = efficency2 * 100 / 10;
        }

    }

    /**
     * Power holds only when consumption is strictly below production and the allegiance's off-time
     * entry 1 has run out. Other allegiances always have power.
     */
    public static boolean HasPower(int allegiance) {
        if (allegiance == 0) {
            return _player_consumption < _player_power && _buildings_off_times[0][1] <= 0;
        } else if (allegiance == 1) {
            return _ai_consumption < _ai_power && _buildings_off_times[1][1] <= 0;
        } else {
            return true;
        }
    }

    /**
     * With cheat 5 active, bits 16 to 27 are added to the real unlock bits.
     */
    public static int Find_unlocked_now() {
        if (GameImpl.IsCheatActive(5)) {
            int mask = 0;
            for(int i = 0; i < 12; ++i) {
                mask |= 1 << i + 16;
            }
            return mask | _unlock_now;
        } else {
            return _unlock_now;
        }
    }

    /**
     * State 1 waits for the fade-out to finish. State 2 runs simulation steps in a loop inside one
     * call, without drawing or music, until a step changes _skipMovieState; it then rebuilds the
     * map buffers and starts a fade-in. State 3 waits for the fade counter to return to 0.
     */
    public static void UpdateSkipMovie() {
        switch(_skipMovieState) {
            case 1:
                Utils.Update_Fade();
                if (Utils._fadeCounter >= Utils._fadeSteps) {
                    _skipMovieState = 2;
                }
                break;
            case 2:
                while(_skipMovieState == 2) {
                    try {
                        long appTime = GameImpl._canvas.getAppTime();
                        _level_timer = (int)(_level_timer + (appTime - _last_time));
                        _last_time = appTime;
                        Hud.Update();
                        Tutorial.Tutorials_Update();
                        UtilEntity.Update_BuildSpots();
                        MasterAI.AI_Update();
                        Camera.UpdateCamera();
                        if (_paused == 0) {
                            UpdateEntities();
                            UpdateOffTimes();
                            ++_timeline_counter;
                        }

                        UtilEntity.Update_Triggers();
                        Script.RunEngine();
                        if (_skipMovieState != 2) {
                            Map.CDB_Update();
                            Map.CDB_Invalidator_Update();
                            Utils.Fade(false, 20, true);
                        }

                        Pathfinder.Update();
                        SWChrono_Update();
                        Utils.SnowUpdate();
                    } catch (Exception e) {
                        Debug.CatchException("Level update", e);
                    }
                }
                break;
            case 3:
                Utils.Update_Fade();
                if (Utils._fadeCounter <= 0) {
                    _skipMovieState = 0;
                }
        }

    }

    /**
     * Works only when _bCanSkipMovie is set and no skip is running. It starts a 20-step fade-out.
     */
    public static void SkipMovie() {
        if (_bCanSkipMovie && _skipMovieState == 0) {
            Utils.Fade(true, 20, true);
            _skipMovieState = 1;
            _bMovieSkipped = true;
        }
    }

    static {
        _b_skirmish = false;
        _b_tower_defense = false;
        _buildings_restricted = 0;
        _units_restricted = 0;
        _sw_restricted = 0;
        // Fixed capacities: three group leader slots, 320 entries per clip list, and 92 header
        // shorts, four for each of the 23 footprints.
        _groupLeaders = new int[3];
        _paused = 0;
        _statistics = new int[10];
        _unlock_now = 0;
        _bCanSkipMovie = false;
        _skipMovieState = 0;
        _bMovieSkipped = false;
        _entities = null;
        _entities_usage = null;
        _entities_no = null;
        _buildings_off_times = (short[][])null;
        _lastSpawnedIndex = -1;
        _fixed_ent_data = null;
        _fixed_ent_list = null;
        _fixedListPointer = 0;
        _fixedDataPointer = 0;
        _nrFixedLevelEntities = 0;
        _lastCellOffset = 0;
        _fixed_w_array = new int[320];
        _fixed_clip_array = new int[320];
        _fixed_clip_count = 0;
        _dynamic_w_array = new int[320];
        _dynamic_entities_clip = new int[320];
        _dynamic_entities_clip_count = 0;
        _building_stats_allied = null;
        _building_stats_soviets = null;
        _bullet_stats = null;
        _unit_stats = null;
        _attack_priorities = null;
        _firing_positions = null;
        _sw_stats = null;
        _level_stats = null;
        _firingOffsetX = 0;
        _firingOffsetY = 0;
        _cmaps_header = new short[92];
        _cmaps = new byte[23][];
        _gravity_center_X = 0;
        _gravity_center_Y = 0;
        _chrono_units_count = 0;
        _chrono_state = 0;
        _chrono_timer = 0;
        _chrono_destx = 0;
        _chrono_desty = 0;
        _chrono_radius = 0;
        _bSWChronoActive = false;
    }
}
