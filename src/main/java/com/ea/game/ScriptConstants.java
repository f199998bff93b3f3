/*
 * Shared integer constants for a script interpreter: limits, state codes, slot indices into
 * int-array records for scripts, tracks and movies, operand type tags, data addresses and opcode
 * numbers. A class that implements the interface can use every name unqualified. The index groups
 * describe array layouts, so a record must be at least as long as its size constant; for example,
 * a script instance needs SCRIPT_INSTANCE_SIZE (9) ints for slots 0 to 8. The data addresses fall
 * in ranges that do not overlap: 0 to 9 for basic and entity fields, 100 to 121 for globals, and
 * 15000 to 15003 for registers.
 */
package com.ea.game;

public interface ScriptConstants {
	//Constants---------------------------------------------------------------
	//General
	public static final int SCRIPT_MAX_CONCURENT_SCRIPTS=32;
	/**
	 * Both script limits are 32, so as many scripts may run at once as may be loaded.
	 */
	public static final int SCRIPT_MAX_LOADED_SCRIPTS=32;
	/**
	 * SCRIPT_TERMINATOR and SCRIPT_NONE share the value -1, which lies outside every non-negative
	 * slot index in this interface, so -1 can never be mistaken for a valid index.
	 */
	public static final int SCRIPT_TERMINATOR=-1;
	public static final int SCRIPT_NONE=-1;
	
	//Script States
	public static final int SCRIPT_STATE_ACTIVE=1;
	/**
	 * State codes run from 0 to 4, with INACTIVE as 0, so a state slot in a zero-filled instance
	 * array reads as inactive.
	 */
	public static final int SCRIPT_STATE_INACTIVE=0;
	public static final int SCRIPT_STATE_PAUSED=2;
	public static final int SCRIPT_STATE_TRACK=3;
	public static final int SCRIPT_STATE_AI=4;
	
	//Script Instance
	public static final int SCRIPT_ID_INDEX=0; 
	/**
	 * The slots of one script instance array are ID at 0, source at 1, state at 2, IP at 3,
	 * SCRIPT_FREG_INDEX at 4 and four registers at 5 to 8, which is why SCRIPT_INSTANCE_SIZE is 9.
	 */
	public static final int SCRIPT_SOURCE_INDEX=1; 
	public static final int SCRIPT_STATE_INDEX=2; 
	public static final int SCRIPT_IP_INDEX=3; 
	public static final int SCRIPT_FREG_INDEX=4; 
	public static final int SCRIPT_REG0_INDEX=5; 
	public static final int SCRIPT_REG1_INDEX=6; 
	public static final int SCRIPT_REG2_INDEX=7; 
	public static final int SCRIPT_REG3_INDEX=8; 
	public static final int SCRIPT_INSTANCE_SIZE=9; 
	
	/**
	 * With 256 entries, valid memory indices run from 0 to 255.
	 */
	public static final int SCRIPT_MEMORY_SIZE = 256;
	
	//Track Instance
	public static final int TRACK_ENTITY_GENERIC = 0;
	/**
	 * Only TRACK_ENTITY_GENERIC is zero; the unknown, camera and volatile codes are -1, -2 and -3,
	 * so a negative value marks one of these three cases.
	 */
	public static final int TRACK_ENTITY_UNKNOWN = -1;
	public static final int TRACK_ENTITY_CAMERA = -2;
	public static final int TRACK_ENTITY_VOLATILE = -3;
	public static final int TRACK_SIZE = 2;
	/**
	 * Up to 64 tracks may run at once, and 16 movies may run at once out of 32 loaded.
	 */
	public static final int TRACK_MAX_CONCURENT_TRACKS=64;
	public static final int MOVIE_MAX_CONCURENT_MOVIES=16;
	public static final int MOVIE_MAX_LOADED_MOVIES = 32;
	
	/**
	 * A base track record uses slots 0 to 3 (TRACK_INSTANCE_SIZE 4). The start, end and frame
	 * fields continue at 4 to 8, so a record that carries them needs
	 * TRACK_INSTANCE_SIZE_WITH_ENTITY, which is 9 ints.
	 */
	public static final int TRACK_SCRIPT_INDEX=0; 
	public static final int TRACK_SOURCE_INDEX=1; 
	public static final int TRACK_TIME_INDEX=2; 
	public static final int TRACK_ENTITY_INDEX=3; 
	public static final int TRACK_INSTANCE_SIZE=0x04; 
	public static final int TRACK_START_X_INDEX=0x04; 
	public static final int TRACK_START_Y_INDEX=0x05; 
	public static final int TRACK_END_X_INDEX=0x06; 
	public static final int TRACK_END_Y_INDEX=0x07; 
	public static final int TRACK_FRAMES_INDEX=0x08; 
	public static final int TRACK_INSTANCE_SIZE_WITH_ENTITY=0x09; 
	
	
	//Movie instance
	public static final int MOVIE_STATE_ACTIVE = 1;
	/**
	 * Paused is 0, so a state slot in a zero-filled movie array reads as paused rather than
	 * active.
	 */
	public static final int MOVIE_STATE_PAUSED = 0;
	
	/**
	 * These slot indices are 0 and 1, the same values as MOVIE_SOURCE_INDEX and MOVIE_TIME_INDEX
	 * below, so code must know which of the two layouts an array follows.
	 */
	public static final int MOVIE_ID_INDEX=0x00000000; 
	public static final int MOVIE_TRACKS_INDEX=0x00000001;
	
	/**
	 * The four-slot movie layout holds source, time, state and track count at indices 0 to 3.
	 */
	public static final int MOVIE_SOURCE_INDEX = 0x00000000;
	public static final int MOVIE_TIME_INDEX = 0x00000001;
	public static final int MOVIE_STATE_INDEX = 0x00000002;
	public static final int MOVIE_NR_TRACKS_INDEX = 0x00000003;
	
	//Param Types
	public static final int SCRIPT_PARAMTYPE_VAR = 0x00000000;
	public static final int SCRIPT_PARAMTYPE_BYTE = 0x00000001;
	public static final int SCRIPT_PARAMTYPE_UBYTE = 0x00000002;
	public static final int SCRIPT_PARAMTYPE_SHORT = 0x00000003;
	public static final int SCRIPT_PARAMTYPE_INT = 0x00000004;
	public static final int SCRIPT_PARAMTYPE_REGISTER = 0x00000005;
	
	//State data indices
	//Basic
	public static final int SCRIPT_HARRY_STATE    = 0x0000;
	//Entity
	public static final int SCRIPT_ENTITY_STATE   = 0x0001;
	public static final int SCRIPT_ENTITY_POS_X   = 0x0002;
	public static final int SCRIPT_ENTITY_POS_Y   = 0x0003;
	public static final int SCRIPT_ENTITY_ORIENTATION = 0x0004;
	public static final int SCRIPT_ENTITY_ANIM = 0x0005;
	public static final int SCRIPT_ENTITY_FRAME = 0x0006;
	public static final int SCRIPT_ENTITY_ALLEGIACE = 0x0007;
	public static final int SCRIPT_ENTITY_LIFE = 0x0008;
	public static final int SCRIPT_UNIT_VETERANCY = 0x0009;

	//Global
	public static final int SCRIPT_PLAYER_MONEY = 0x0064;
	public static final int SCRIPT_PLAYER_POWER = 0x0065;
	public static final int SCRIPT_PLAYER_FREE_POWER = 0x0066;
	public static final int SCRIPT_AI_MONEY = 0x0067;
	public static final int SCRIPT_AI_POWER = 0x0068;
	public static final int SCRIPT_AI_FREE_POWER = 0x0069;
	public static final int SCRIPT_TIMER = 0x006A;
	public static final int SCRIPT_HUD_STATE = 0x006B;
	public static final int SCRIPT_PLAYER_MAX_COMMAND_POINTS= 0x006C;
	public static final int SCRIPT_AI_MAX_COMMAND_POINTS= 0x006D;
	public static final int PLAYER_NUKE_COOLDOWN= 0x006E;
	public static final int TIMELINE_SECONDS = 0x006F;
	public static final int EVENT_TIMER = 0x0070;
	public static final int PLAYER_KIROV_COOLDOWN = 0x0071;
	public static final int PLAYER_IRON_CURTAIN_COOLDOWN = 0x0072;
	public static final int PLAYER_HARRIER_COOLDOWN = 0x0073;
	public static final int PLAYER_CHRONO_COOLDOWN = 0x0074;
	public static final int PLAYER_WEATHER_COOLDOWN = 0x0075;
	public static final int ENTITY_ZORDER = 0x0076;
	public static final int TD_WAVE_NO = 0x0077;
	public static final int TD_WAVE_TOTAL = 0x0078;
	public static final int SCRIPT_AI_COMMAND_POINTS = 0x0079;

	//Active data
	public static final int SCRIPT_REG_0 = 15000;
	public static final int SCRIPT_REG_1 = 15001;
	public static final int SCRIPT_REG_2 = 15002;
	public static final int SCRIPT_REG_3 = 15003;	
	
	/**
	 * Subtracting this offset gives the matching instance slot: 15000 - 14995 = 5, which is
	 * SCRIPT_REG0_INDEX, and 15003 - 14995 = 8, which is SCRIPT_REG3_INDEX.
	 */
	public static final int SCRIPT_REG_OFFSET = 14995;

	/**
	 * There are two camera modes, 0 for move and 1 for jump.
	 */
	public static final int CAMERA_MODE_MOVE = 0x0000;
	public static final int CAMERA_MODE_JUMP = 0x0001;
		
	
	//Opcodes---------------------------------------------------------------
	// Compound opcodes
	public static final int BLOCK 					= 0x0000;
	public static final int IF 						= 0x0001;
	public static final int WHILE 					= 0x0002;
	public static final int SET_ANIM 				= 0x000A;
	public static final int SET_ANIM_FRAME 			= 0x000B;
	public static final int SET_POSITION 			= 0x000C;
	public static final int SPAWN_ENTITY 			= 0x000D;
	public static final int KILL_ENTITY 			= 0x000E;
	public static final int FOLLOW_ENTITY 			= 0x000F;
	public static final int CENTER_TO 				= 0x0010;
	public static final int IS_ANIM_ENDED 			= 0x0011;
	public static final int  SET_FLAGS  			= 0x0013;
	public static final int RESET_FLAGS 			= 0x0014;
	public static final int CAMERA_LINEAR_TO 		= 0x0015;

	
	
	/**
	 * Variables, states and memory each have test, set and save opcodes, while registers have
	 * test, set and add.
	 */
	public static final int TEST_VARIABLE       	= 0x001F;
	public static final int  SET_VARIABLE          	= 0x0020;
	public static final int TEST_REGISTER        	= 0x0021;
	public static final int SET_REGISTER        	= 0x0022;
	public static final int TEST_STATE            	= 0x0023;
	public static final int SET_STATE          		= 0x0024;
	public static final int ADD_REGISTER       		= 0x0025;
	public static final int SAVE_VARIABLE        	= 0x0026;
	public static final int SAVE_STATE                 = 0x0027;
	public static final int WAIT            		= 0x0028;
	public static final int START_SCRIPT        	= 0x0029;
	public static final int PLAY_SOUND             	= 0x002A;
	
	public static final int MOVIE_BARS             	= 0x002C;
	public static final int TEST_MEMORY      		= 0x002D;
	public static final int SET_MEMORY            	= 0x002E;
	public static final int SAVE_MEMORY           	= 0x002F;
	public static final int KILL_SCRIPTS      		= 0x0030;
	public static final int STOP_SOUND				= 0x0032;
	public static final int CONDITION				= 0x0033;
	public static final int BREAK					= 0x0034;		

	// Movie Sprite commands
	public static final int SPAWN_UNIT 					= 0x0064;
	public static final int SELECT_UNITS 				= 0x0065;
	public static final int GROUP_UNITS 				= 0x0066;
	
	public static final int TEST_NR_UNITS 				= 0x0067;
	public static final int TEST_NR_BUILDINGS 			= 0x0068;
	public static final int TRAIN_UNIT 					= 0x0069;
	public static final int START_ATTACK				= 0x006A;
	
	public static final int END_LEVEL 					= 0x006B;
	public static final int TEST_RANDOM 				= 0x006C;
	public static final int SET_CAMERA_TO 				= 0x006D;
	public static final int START_MOVE 					= 0x006E;
	public static final int SHOW_MESSAGE 				= 0x006F;
	public static final int START_CURSOR_TUTORIAL 		= 0x0070;
	public static final int START_MOVEMENT_TUTORIAL 	= 0x0071;
	public static final int START_ATTACK_TUTORIAL 		= 0x0072;
	public static final int START_BUILD_TUTORIAL 		= 0x0073;
	public static final int START_GROUP_TUTORIAL 		= 0x0074;
	public static final int START_TRAIN_TUTORIAL 		= 0x0075;
	public static final int START_SELECT_TUTORIAL 		= 0x0076;
	
	public static final int TEST_ACTIVE_TUTORIAL 		= 0x0078;
	public static final int SET_ASSET_AVALABLE 			= 0x0079;
	public static final int END_TUTORIAL 				= 0x007A;
	public static final int TEST_BUILDING_OFFLINE 		= 0x007B;
	
	public static final int FOW_DISCOVER_TILES 			= 0x007C;
	public static final int FOW_DISCOVER_PIXELS 		= 0x007D;
	public static final int TEST_TRIGGER_STATE 			= 0x007E;
	public static final int SET_AI_DEFENSE 				= 0x007F;
	public static final int SET_AI_SCRIPTING 			= 0x0080;	
	public static final int FIRE_SUPERWEAPON			= 0x0081;
	public static final int TEST_FINISHED_TUTORIAL		= 0x0082;
	public static final int SET_UNIT_ACTION				= 0x0083;
	public static final int SET_UNIT_ANIM				= 0x0084;
	public static final int SET_HULL_ANIM				= 0x0085;
	public static final int SET_TURRET_ANIM				= 0x0086;
	public static final int UNIT_FORCE_CRAWL			= 0x0087;
	public static final int AISUPERWEAPON				= 0x0088;
	public static final int START_SW_TUTORIAL			= 0x0089;
	public static final int START_GARRISON_TUTORIAL		= 0x008A;
	public static final int BUILD_STRUCTURE				= 0x008B;
	public static final int DEPLOY_CHRONOSPHERE 		= 0x008C;
	public static final int SET_CAMERA_STATE 			= 0x008D;
	public static final int SET_TRIGGER_STATE 			= 0x008E;
	public static final int SET_GROUP_ACTION 			= 0x008F;
	public static final int TEST_AREA_UNITS 			= 0x0090;
	public static final int TEST_AREA_BUILDINGS 		= 0x0091;
	public static final int ADD_BRIEFING_MESSAGE		= 0x0092;
	public static final int START_SNOW		     		= 0x0093;
	public static final int STOP_SNOW	     			= 0x0094;
	public static final int SET_CAMERA_SPEED     		= 0x0095;
	public static final int DEFINE_ENTITY_OBJECTIVE		= 0x0096;
	public static final int DEFINE_GLOBAL_OBJECTIVE		= 0x0097;
	public static final int SET_OBJECTIVE_STATE			= 0x0098;
	public static final int START_ATTACK_ENTITY_TUTORIAL= 0x0099;
	public static final int SPAWN_ANIMATED_DECORATOR	= 0x009A;
	public static final int FADE_TO_DARK				= 0x009B;
	public static final int FADE_TO_GAME				= 0x009C;
	public static final int SET_ALLEGIANCE_FLAGS		= 0x009D;
	public static final int RESET_ALLEGIANCE_FLAGS		= 0x009E;
	public static final int DISABLE_CURSOR_SELECT		= 0x009F;
	public static final int ENABLE_CURSOR_SELECT		= 0x00A0;
	public static final int SPAWN_UNITS_AT_SP			= 0x00A1;
	public static final int START_SKIPABLE_MOVIE		= 0x00A2;
	public static final int END_SKIPABLE_MOVIE			= 0x00A3;
	public static final int TEST_MOVIE_SKIPPED			= 0x00A4;
	public static final int SELECT_GROUP				= 0x00A5;
	public static final int SHOW_POWER_LINES			= 0x00A6;
	public static final int DISABLE_CHANGE_SQUAD		= 0x00A7;
	/**
	 * SET_PATH_REGION, at 0x00A8 (168), is the highest opcode named here.
	 */
	public static final int SET_PATH_REGION				= 0x00A8;
}
