/*
 * Defines the game's shared numeric vocabulary as compile-time constants: ids for states, menus,
 * entity types and directions, single-bit flag sets, screen layout offsets, tuning values, and
 * slot offsets that go with a matching _SIZE or _ARRAY_SIZE count. Interface fields are implicitly
 * public, static and final, so a class that implements this interface reads them unqualified.
 * Their values are copied into each reading class when it is built, so after changing one, rebuild
 * every class that uses it. Boolean USE_ switches and the SCREEN_HEIGHT_SMALL ternaries pick one
 * fixed configuration for the whole build.
 */
package com.ea.game;

// generic global constants used all over the place

public interface Constants {
////////////////////////////CORE
static final int STATE_FIRST_INIT = 0;
/**
 * Top-level state ids run from 0 to 13 with no gaps and no repeats, from STATE_FIRST_INIT to
 * STATE_CHOOSE_LANGUAGE. A new state must take an unused number, because two states with the same
 * value cannot be told apart by comparison.
 */
static final int EA_SCREEN = 1;
static final int STATE_LOADING = 2;
static final int STATE_SOUND_ENABLE = 3;
static final int STATE_MAIN_MENU = 4;
static final int STATE_GAME = 5;
static final int STATE_IGMENU = 6;
static final int STATE_END_MENU = 7;
static final int STATE_INIT_GAME = 8;
static final int STATE_INIT_ENCYCLOPEDIA = 9;
static final int STATE_ENCYCLOPEDIA = 10;
static final int STATE_ACH_BONUS = 11;
static final int STATE_EXIT = 12;
static final int STATE_CHOOSE_LANGUAGE = 13;
/**
 * LEGALS_TIME sits among the state ids but is a duration, not a state. Its 3000 must never be
 * compared with state numbers.
 */
static final int LEGALS_TIME = 3000;

static final int LEVEL_RUNNING = 0;
static final int LEVEL_PAUSED = 1;
/**
 * Font ids 0 to 8 are counted by NUM_FONTS, which is one past the last id, so an array sized by it
 * has exactly one slot per font. Adding a font means giving it id 9 and raising NUM_FONTS to 10.
 */
static final int FONT_MEDIUM = 0;
static final int FONT_MEDIUM_RED = 1;
static final int FONT_MEDIUM_BLUE = 2;
static final int FONT_MEDIUM_GRAY = 3;
static final int FONT_LITTLE = 4;
static final int FONT_LITTLE_RED = 5;
static final int FONT_LITTLE_GRAY = 6;
static final int FONT_BIGFONT2 = 7;
static final int FONT_BIGFONT2_MENU = 8;
static final int NUM_FONTS = 9;
static final int BACKGROUND_COLOR = 0;
/**
 * The pipe character, held as a short, is the line-break mark in text. A literal '|' has the same
 * value, so a comparison with this constant cannot tell the two apart.
 */
static final short NEWLINE_CHAR = '|';
static final boolean USE_SWAP_SOFTKEYS = false;
static final boolean SOFT_POS_LEFT = true;
/**
 * Derived by negation, so it is false while SOFT_POS_LEFT is true. The two always hold opposite
 * values, and only SOFT_POS_LEFT needs editing to swap them.
 */
static final boolean SOFT_POS_RIGHT = !SOFT_POS_LEFT;

/**
 * Each USE_ switch is a constant boolean, so any test of it has a fixed result in a given build.
 * Flipping one changes behaviour only once every class that reads it has been rebuilt.
 */
static final boolean USE_RGB_ALPHA = true;
static final boolean USE_SMALL_DECODER = false;
static final boolean USE_FRAME_LIGHTING = false;

static final boolean CUSTOM_DRAW_CDB = false;
static final boolean USE_SMALL_CDB = true;

static final boolean USE_BUILD_ON_RSK = false;
static final boolean USE_LOAD_UNLOAD_SPRITES = true;
static final boolean USE_LOAD_UNLOAD_SCRIPTS = true;
static final boolean USE_FALLOUT_SPRITE = false;

static final boolean USE_FOG_OF_WAR = false;
static final boolean USE_FOW_ALPHA = false;
static final boolean USE_FOW_ALPHA_TILES = false;
static final boolean USE_LASER_LOW_QUALITY = false;
static final boolean USE_SIGHT_RANGE_LIMITED_BY_COLLISION = true;
static final boolean USE_BUILDING_COMMAND_POINTS = true;

static final boolean USE_SNOW = true;
static final boolean USE_SPRITE_BARREL_EXPLOSION = true;
static final boolean USE_SPRITE_TANK_TRAKS = true;
static final boolean USE_FADE_WITH_ALPHA = false;
static final boolean USE_OBJECTIVES = false;
static final boolean USE_SHORT_HUD_SPRITE = false;
static final boolean USE_NATASHA_SLIDE_AND_KIROV = true;
static final boolean USE_PEACE_SOUND = true;
static final boolean USE_MEDIUM_FONT_AS_BIG_FONT = false;
/**
 * This flag picks between the two values of every SCREEN_HEIGHT_SMALL ternary below. While it is
 * false, HUD_BUILD_SLOTS_POSY is 100 - 0 = 100 and HUD_MINIMAP_W is 78. Setting it to true would
 * make them 92 and 70.
 */
static final boolean SCREEN_HEIGHT_SMALL = false;

static final boolean USE_SMALL_GRAPHICS_ON_BIG_SCREEN = false;
static final boolean USE_NICE_SELECTION = true;
static final boolean USE_LOAD_UNLOAD_SPLASH = false;


static final boolean USE_SLEEP_ON_RESUME = true;
static final boolean USE_RESTART_SOUND_ON_RESUME = true;
static final boolean USE_K700_BRIEFING_NEXT_X_CORRECTION = false;
static final boolean USE_K700_CORRECTION = false;

//////////////////////////// WALKABILITY TILE TYPES
static final int FREE_WALKABLE_TILE = 0; 
/**
 * Tile type values fall into three bands bounded by the MAX_ constants further down. Walkable
 * types 0 to 3 lie under 4, fireable types 5 and 6 under 10, and collision types 11 and 12 under
 * 16. A new tile type must take a value inside the band for its kind.
 */
static final int CREEP_WALKABLE_TILE = 1;
static final int CREEP_AI_WALKABLE_TILE = 2;
static final int TD_WAVE_WALKABLE_TILE = 3;
static final int GENERIC_FIREABLE_TILE = 5;
/**
 * This is a radius placed among the tile type ids, not a type itself. 4 * 16 = 64, which is two
 * TILE_W widths of 32.
 */
static final int MINERAL_FIELD_SEEK_RADIUS = 4 * 16;
static final int MINERAL_FIREABLE_TILE = 6;
static final int GENERIC_COLLISION_TILE = 11;
static final int BUILDING_COLLISION_TILE = 12;

/**
 * The bounds rise 4 < 10 < 16. Each one lies above every type value in its own band and below
 * every value in the next band, so checking a type against them in order puts it in exactly one
 * band. Keep that ordering when adding types.
 */
static final int MAX_WALKABLE_TILE = 4;
static final int MAX_FIREABLE_TILE = 10;
static final int MAX_COLLISION_TILE = 16;

//////////////////////////// MAP
static final int TILE_W = 32;
/**
 * Map tiles are 32 by 32. The half sizes come from a right shift, 32 >> 1 = 16, which equals
 * halving because these sizes are positive and even.
 */
static final int TILE_H = 32;
static final int TILE_HALF_W = TILE_W >> 1;
static final int TILE_HALF_H = TILE_H >> 1;
/**
 * Collision cells are 8 by 8, four to a tile side. The two ratios hold 32 / 8 = 4 as literals
 * rather than deriving it, so changing TILE_W or COLLISION_TILE_W also means updating them by
 * hand.
 */
static final int COLLISION_TILE_W = 8;
static final int COLLISION_TILE_H = 8;
/**
 * 31 is TILE_W - 1, and TILE_W is a power of two, so x & 31 gives the offset of x inside its
 * 32-wide tile. For example, 75 & 31 = 11, because 75 = 2 * 32 + 11. This holds only while TILE_W
 * stays 32.
 */
static final int COLLISION_BIG_TILE_MASK = 31;
static final int COLLISION_TILES_RATIO_X = 4;
static final int COLLISION_TILES_RATIO_Y = 4;
/**
 * The product works out to 1024 * 3 * 2 * 2 = 12288 entries.
 */
static final int RGB_BUFFER_SIZE = 1024 * 3 * 2 * 2;

//////////////////////////// CDB
static final int CDB_AX = 1;
static final int CDB_AY = 1;
static final int DEBUG_LEVEL_CDB = 0;

//////////////////////////// ENTITIES
static final int MAX_UNITS = 64;

/**
 * MAX_TEMP_ENTITIES is 32 * 13 = 416. MAX_ENTITIES is defined as that same constant, so the two
 * always agree. USED_ENTITY (1) and UNUSED_ENTITY (0) are byte marks for whether a slot is
 * occupied.
 */
static final int MAX_BUILDINGS = 160;
static final int MAX_TEMP_ENTITIES = 32 * 13;
static final int MAX_ENTITIES = MAX_TEMP_ENTITIES;
static final byte USED_ENTITY = 1;	
static final byte UNUSED_ENTITY = 0;

//////////////////////////// FIXED ENTITIES
static final int MAX_FIXED_ENTITIES = 1000;
/**
 * Up to 1000 fixed entities can exist, far more than the 320 fixed and 320 dynamic ones that can
 * be visible at once. The two masks are single bits, 128 being bit 7 and 64 bit 6, so both can be
 * set in one value and tested separately.
 */
static final int MAX_VISIBLE_FIXED_ENTITIES = 320;
static final int MAX_VISIBLE_DYNAMIC_ENTITIES = 320;
static final int FIXED_CUSTOM_ENTITY_MASK = 128;
static final int FIXED_CDB_ENTITY_MASK = 64;


//////////////////////////// MAP VCELLS
static final int MAP_VCELL_SIZE = 6;
/**
 * 0x3f is (1 << 6) - 1 = 63, which keeps the six low bits, the same count as MAP_VCELL_SIZE.
 * Editing one of these two without the other breaks that match.
 */
static final int MAP_VCELL_MASK = 0x3f;

//////////////////////////// sprites
static final int SPRITE_DRAW = 0;
/**
 * Sprite operation codes are plain ids, not bits, so they must not be ORed together. For example,
 * SPRITE_DRAW_LIGHT | SPRITE_COMPUTE_RECT = 1 | 2 = 3, which is SPRITE_DRAW_BUFFER.
 */
static final int SPRITE_DRAW_LIGHT = 1;
static final int SPRITE_COMPUTE_RECT = 2;
static final int SPRITE_DRAW_BUFFER = 3; // references DRAW operation, but draws to an internal buffer
static final int SPRITE_ADD_LIGHT = 4;


/**
 * Unlike the operation codes, these three are single bits, so they combine. SPRITE_FLIP_X |
 * SPRITE_ROT_90 = 5, and 5 & SPRITE_FLIP_Y = 0 shows the Y flip is unset.
 */
static final int SPRITE_FLIP_X = 1;
static final int SPRITE_FLIP_Y = 2;
static final int SPRITE_ROT_90 = 4;

/**
 * Horizontal anchors use values 0 to 2 and vertical anchors use 0, 16 and 32, so the two axes
 * never share bits. ORing one of each gives a unique code: SPRITE_CENTER = 16 | 1 = 17 and
 * SPRITE_BOTTOM_RIGHT = 32 | 2 = 34. LEFT and TOP are 0, so an axis with no bit set means left or
 * top.
 */
static final int SPRITE_LEFT = 0;
static final int SPRITE_HCENTER = 1;
static final int SPRITE_RIGHT = 2;
static final int SPRITE_TOP = 0;
static final int SPRITE_VCENTER = 16;
static final int SPRITE_BOTTOM = 32;
static final int SPRITE_TOP_LEFT = SPRITE_TOP | SPRITE_LEFT;
static final int SPRITE_TOP_RIGHT = SPRITE_TOP | SPRITE_RIGHT;
static final int SPRITE_CENTER = SPRITE_VCENTER | SPRITE_HCENTER;
static final int SPRITE_BOTTOM_LEFT = SPRITE_BOTTOM | SPRITE_LEFT;
static final int SPRITE_BOTTOM_RIGHT = SPRITE_BOTTOM | SPRITE_RIGHT;


static final int TILE_FOW_VISIBLE_MASK = 8;


/**
 * A four-element rectangle holds its edges in the order left, top, right, bottom at these
 * positions.
 */
static final int RECT_LEFT = 0;
static final int RECT_TOP = 1;
static final int RECT_RIGHT = 2;
static final int RECT_BOTTOM = 3;
/**
 * A light record holds seven slots, 0 to 6. LIGHT_SIZE is one past LIGHT_BLENDMODE_INDEX, so a new
 * field needs index 7 and LIGHT_SIZE raised to 8.
 */
static final int LIGHT_ID_INDEX = 0;
static final int LIGHT_FRAME_INDEX = 1;
static final int LIGHT_X_INDEX = 2;
static final int LIGHT_Y_INDEX = 3;
static final int LIGHT_COLOR_INDEX = 4;
static final int LIGHT_INTENSITY_INDEX = 5;
static final int LIGHT_BLENDMODE_INDEX = 6;
static final int LIGHT_SIZE =  7;
/**
 * Colour indices 24 to 27 go to fixed users: SW_NUKE_LIGHT_COLOR_INDEX is 24,
 * STORM_BOLT_LIGHT_COLOR_INDEX 25, EXPLOSION_LIGHT_COLOR_INDEX 26 and
 * TANK_EXPLOSION_LIGHT_COLOR_INDEX 27. All four are at or above the 24 static colours and below
 * the 32 dynamic ones.
 */
static final int MAX_LIGHT_COLORS = 24;	
static final int MAX_DYNAMIC_LIGHT_COLORS = 32;
/**
 * The depth is 64 = 1 << LIGHT_COLOR_BITS (6), so the top channel value is 63. Changing one of
 * these without the other breaks that match.
 */
static final int LIGHT_COLOR_DEPTH = 64;
static final int MAX_LIGHT_COLOR = LIGHT_COLOR_DEPTH - 1;
static final int LIGHT_COLOR_BITS = 6;
/**
 * The channel shifts 18, 9 and 0 place the fields 9 bits apart, wide enough to hold up to 511 per
 * channel. That is well above the 63 maximum of a 6-bit light channel.
 */
static final int RED_L_COLOR_SHIFT = 18;
static final int GREEN_L_COLOR_SHIFT = 9;
static final int BLUE_L_COLOR_SHIFT = 0;
static final int COLOR_BITS = 8;
static final int COLOR_DEPTH = 256;	
static final int MAX_COLOR = COLOR_DEPTH - 1;	
/**
 * COLOR_DEPTH is 1 << COLOR_BITS = 256, so MAX_COLOR and MAX_INTENSITY are both 255.
 */
static final int COLOR_SIZE = 16;	
static final int MAX_INTENSITY = MAX_COLOR;	
static final int LIGHT_COEF_MULT = 3;	
static final int LIGHT_COEF_DEMULT = 4;	
static final int OGOROB_555_MASK = 0x03e07c1f;	
static final int OGOROB_555_CLIP_MASK = 0x04008020;	
static final int OGOROB_666_MASK = 0x003f3f3f;	
static final int OGOROB_666_CLIP_MASK = 0x00404040;	
static final int OGOROB_888_MASK = 0x03FDFEFF;	
static final int OGOROB_888_CLIP_MASK = 0x04020100;	
/**
 * Each R_ shift is the L_ shift for the same channel plus 2, giving 20, 11 and 2. Because they are
 * derived, moving a channel in the L_ set moves it here too.
 */
static final int RED_R_COLOR_SHIFT = RED_L_COLOR_SHIFT + 2;	
static final int GREEN_R_COLOR_SHIFT = GREEN_L_COLOR_SHIFT + 2;	
static final int BLUE_R_COLOR_SHIFT = BLUE_L_COLOR_SHIFT + 2;				

static final int LIGHT_CIRCLE_BIG = 0;
static final int LIGHT_CIRCLE_SMALL = 1;
static final int LIGHT_FLOOR = 2;
static final int LIGHT_WALL = 3;
static final int LIGHT_SPOT_NARROW = 4;
static final int LIGHT_SPOT_NARROW_2 = 5;

/**
 * FRAC_BITS gives a fixed-point scale where 64 stands for one unit, HALF is 32 and FRAC_MASK is
 * 63. For example, 200 splits into 200 >> 6 = 3 whole units and 200 & 63 = 8 left over, and 3 * 64
 * + 8 = 200. Adding HALF before the shift rounds to the nearest unit: (224 + 32) >> 6 = 4.
 */
static final int FRAC_BITS = 6;
static final int HALF = (1 << FRAC_BITS) >> 1;
static final int FRAC_MASK = (1 << FRAC_BITS) - 1;
static final int TRIG_BITS = 16;
/**
 * MAX_DYNAMIC_LIGHTS is 72 * 4 = 288. The three lighting switches after it are off in this
 * configuration.
 */
static final int MAX_LIGHTS = 72;
static final int MAX_DYNAMIC_LIGHTS = MAX_LIGHTS * 4;
static final boolean USE_LIGHTS = false;
static final boolean USE_DYNAMIC_LIGHTS = false;
static final boolean USE_TILED_SHADING = false;

static final boolean USE_666_LIGHTS = false;
/**
 * This value is 2^30 = 1073741824. Adding two values of this size gives 2^31, one more than
 * Integer.MAX_VALUE, so such a sum overflows unless at least one term is smaller.
 */
static final int MAX_POSITION_VALUE = 1024 * 1024 * 1024;

static final int SPRITE_MARGIN_LEFT = 93;
static final int SPRITE_MARGIN_RIGHT = 70;
static final int SPRITE_MARGIN_UP = 100;
static final int SPRITE_MARGIN_DOWN = 53;

/**
 * A fixed-entity record has five slots, 0 to 4, and FIXED_ENTITY_SIZE counts them. A list entry
 * has two slots: a next link at 0 and a data offset at 1.
 */
static final int FIXED_ENTITY_I_FLAGS = 0;
static final int FIXED_ENTITY_I_OX = 1;
static final int FIXED_ENTITY_I_OY = 2;
static final int FIXED_ENTITY_I_SPRITE = 3;
static final int FIXED_ENTITY_I_FRAME = 4;
static final int FIXED_ENTITY_SIZE = 5;

static final int FIXED_LIST_ENTRY_I_NEXT = 0;
static final int FIXED_LIST_ENTRY_I_DATAOFF = 1;
static final int FIXED_LIST_ENTRY_SIZE = 2;

// Entity flags
static final int ENTITY_FLAG_FLIP_X = SPRITE_FLIP_X;
static final int ENTITY_FLAG_FLIP_Y = SPRITE_FLIP_Y;
static final int ENTITY_FLAG_ROT90 = SPRITE_ROT_90;
static final int ENTITY_FLAG_XSPRITE_MASK = 0x7;

/**
 * Each flag from here on is one bit, 0x08 through 0x8000, which fills bits 3 to 15. These all lie
 * above the mask of 7. A new flag would need 0x10000 or higher, which no longer fits in 16 bits.
 */
static final int ENTITY_FLAG_PAUSED = 0x08;
static final int ENTITY_FLAG_INVISIBLE = 0x10;	// always updates, but does not draw
static final int ENTITY_FLAG_ANIM_ENDED = 0x20;	// animation has ended
static final int ENTITY_FLAG_NO_COLLISION = 0x40;	// Object will not move in other's collision box and other won't move in its own
static final int ENTITY_FLAG_PUPPET = 0x80;	// ignore state machine, play animation or move
static final int ENTITY_FLAG_NOT_CHANGE_ANIM = 0x100;	// change animation has been sent with same anim o index. ignore.
static final int ENTITY_FLAG_DELETE_ON_ANIM_END = 0x200;	// delete sprite when it's animation has ended
static final int ENTITY_FLAG_NOT_SELECTABLE = 0x400;	// entity cannot be selected for HUD
static final int ENTITY_FLAG_ANIM_NOT_LOOPABLE = 0x800;	// entity's animation will not loop
static final int ENTITY_FLAG_FIXED_ENT = 0x1000;	// fixed sprites added via level
static final int ENTITY_FLAG_CDB_ENT = 0x2000;	// fixed cdb entities
static final int ENTITY_FLAG_NOT_AGRESSIVE = 0x4000;	// building will not shoot self nor ally units
static final int ENTITY_FLAG_NOT_ATTACKABLE = 0x8000;	// ai will not auto attack entity

/**
 * The combined value is 0x400 | 0x4000 | 0x8000 = 0xC400. Testing (flags & ENTITY_FLAG_DUMMY) ==
 * ENTITY_FLAG_DUMMY requires all three bits, while a nonzero result alone means any one of them is
 * set.
 */
static final int ENTITY_FLAG_DUMMY = ENTITY_FLAG_NOT_SELECTABLE |
ENTITY_FLAG_NOT_AGRESSIVE | ENTITY_FLAG_NOT_ATTACKABLE;


// Entity types
static final int ENTITY_DECORATOR = 0;
/**
 * Entity type ids come in two runs: 0 to 14, then 100 to 117. Values 15 to 99 are unassigned, so a
 * new type can take the next free number in either run without colliding.
 */
static final int ENTITY_DECORATOR_PAL = 1; // decorator with fixed palette index
static final int ENTITY_ANIM_DECORATOR = 2;	// decorator's animation has an end
static final int ENTITY_MOVE_DECORATOR = 3;	// decorator that moves
static final int ENTITY_WAYPOINT = 4;
static final int ENTITY_UNIT = 5;
static final int ENTITY_BUILDING = 6;
static final int ENTITY_BARREL = 7;	
static final int ENTITY_BRIDGE = 8;
static final int ENTITY_BRIDGE_CMD_POST = 9;
static final int ENTITY_MINERAL_FIELD = 10;
static final int ENTITY_GARRISON_BUILDING = 11; // units can garrison in it
static final int ENTITY_BUILD_SPOT = 12;
static final int ENTITY_TECH_BUILDING = 13;
static final int ENTITY_BUILDING_BASE = 14;

static final int ENTITY_TILEMAP = 100;
static final int ENTITY_LIGHT_MAP = 101;
static final int ENTITY_LIGHT = 102;
static final int ENTITY_BULLET = 103;
static final int ENTITY_LIGHTNING = 104;
static final int ENTITY_IGMESSAGE = 105; // in-game messages
static final int ENTITY_NUKE = 106;
static final int ENTITY_PARTICLE_GROUP = 107;
static final int ENTITY_TRIGGER = 108;
static final int ENTITY_LASER = 109;
static final int ENTITY_KIROV = 110;
static final int ENTITY_HARRIER = 111;
static final int ENTITY_IRON_CURTAIN = 112;
static final int ENTITY_SNIPER_BULLET = 113;
static final int ENTITY_STORM_BOLT = 114;
static final int ENTITY_STORM = 115;
static final int ENTITY_PATHFINDER_REGION = 116;
static final int ENTITY_SPAWN_POINT = 117;

/**
 * The z-order layers run 0 to 6. STANDING at 3 sits between three background layers (0 to 2) and
 * three foreground layers (4 to 6).
 */
static final int ENTITY_ZORDER_BACKGROUND0 = 0;
static final int ENTITY_ZORDER_BACKGROUND1 = 1;
static final int ENTITY_ZORDER_BACKGROUND2 = 2;
static final int ENTITY_ZORDER_STANDING = 3;
static final int ENTITY_ZORDER_FOREGROUND0 = 4;
static final int ENTITY_ZORDER_FOREGROUND1 = 5;
static final int ENTITY_ZORDER_FOREGROUND2 = 6;
/**
 * Entity state slots 0 and 1 hold the destination X and Y.
 */
static final int ENTITY_DEST_TOLERANCE = 4;
static final int ENTITY_SI_DEST_X = 0;
static final int ENTITY_SI_DEST_Y = 1;
/**
 * Bullet type ids 0 to 17 are counted by BULLET_NO_TYPES, which is 18. A new type needs id 18 and
 * the count raised to 19.
 */
static final int BULLET_TYPE_CONSCRIPT = 0;
static final int BULLET_TYPE_TANK_SHELL = 1;
static final int BULLET_TYPE_SOVIET_TURRET = 2;
static final int BULLET_TYPE_TESLA_COIL = 3;
static final int BULLET_TYPE_TESLA_TROOPER = 4;
static final int BULLET_TYPE_APOCALYPE = 5;
static final int BULLET_TYPE_KRACHINSKAYA = 6;
static final int BULLET_TYPE_TANYA = 7;
static final int BULLET_TYPE_BITE = 8;
static final int BULLET_TYPE_ROCKET = 9;
static final int BULLET_TYPE_SMALL_ROCKET = 10;
static final int BULLET_TYPE_PRISM_LASER = 11;
static final int BULLET_TYPE_KIROV_BOMB = 12;
static final int BULLET_TYPE_HARRIER_ROCKET = 13;
static final int BULLET_TYPE_CHRONO = 14;
static final int BULLET_TYPE_PILLBOX = 15;
static final int BULLET_TYPE_PRISM_TOWER = 16;
static final int BULLET_TYPE_RAILGUN = 17;
static final int BULLET_NO_TYPES = 18;
static final int VIBRATION_TIME_HARRIER = 300;
static final int VIBRATION_TIME_KIROV = 100;
static final int VIBRATION_TIME_NUKE = 1000;
static final int VIBRATION_TIME_STORM = 1000;
static final int VIBRATION_TIME_BRIDGE = 500;
static final int VIBRATION_TIME_BARREL = 200;
static final int VIBRATION_TIME_ON_OFF = 100;


static final int SPREAD_HARRIER = 14; // how far the harrier bombs drop from the target




/**
 * Damage types run 0 to 4 and armour types 0 to 3. Both sets are contiguous and start at 0, so
 * either can be used directly as an array index.
 */
static final int DAMAGE_TYPE_CONCUSIVE = 0;
static final int DAMAGE_TYPE_EXPLOSIVE = 1;
static final int DAMAGE_TYPE_ARMOUR_PIERCING = 2;
static final int DAMAGE_TYPE_ARMOUR_SPECIAL = 3;
static final int DAMAGE_TYPE_BITE = 4;
static final int ARMOUR_TYPE_NONE = 0;
static final int ARMOUR_TYPE_LIGHT = 1;
static final int ARMOUR_TYPE_HEAVY = 2;
static final int ARMOUR_TYPE_BUILDING = 3;
/**
 * Bullet state slots start at 2, leaving values 0 and 1 to ENTITY_SI_DEST_X and ENTITY_SI_DEST_Y,
 * which hold those numbers. BULLET_S_SIZE of 16 is one past BULLET_SI_FINISHED at 15.
 */
static final int BULLET_SI_SUBTYPE = 2;
static final int BULLET_SI_ALLEGIANCE = 3;
static final int BULLET_SI_DAMAGE = 4;
static final int BULLET_SI_SPEED = 5;
static final int BULLET_SI_SPLASH_RADIUS = 6;
static final int BULLET_SI_TARGET_INDEX = 7;
static final int BULLET_SI_TARGET_UID = 8;
static final int BULLET_SI_SOURCE_INDEX = 9;
static final int BULLET_SI_SOURCE_UID = 10;
static final int BULLET_SI_ROCKET_Z_ACCEL = 11;
static final int BULLET_SI_ROCKET_Z_SPEED = 12;
static final int BULLET_SI_ROCKET_HEIGHT = 13;
static final int BULLET_SI_TAIL_PARTICLES = 14;
static final int BULLET_SI_FINISHED = 15;
static final int BULLET_S_SIZE = 16;

static final int BARREL_DAMAGE = 100;
static final int BARREL_RANGE = 75;

static final int LIGHTNING_S_SIZE = 2;

static final int LIGHTNING_DURATION = 6;
static final int LIGHTNING_DETAIL = 32;
static final int LIGHTNING_DISPLACEMENT = 128;

static final int BRIDGE_STATE_GOOD = 0;
static final int BRIDGE_STATE_DAMAGED = 1;
static final int BRIDGE_MIN_DAMAGE = 40;
static final int BRIDGE_CMDPOST_SI_BRIDGE1 = 0;
static final int BRIDGE_CMDPOST_SI_BRIDGE2 = 1;
static final int BRIDGE_CMDPOST_S_SIZE = 2;
/**
 * The range is two tile widths: 32 * 2 = 64.
 */
static final int BRIDGE_RANGE = TILE_W * 2;

static final int CAMERA_STATE_CURSOR = 0;
static final int CAMERA_STATE_SCROLL = 1;
static final int CAMERA_STATE_CURSOR_CENTER = 2;
static final int CAMERA_STATE_FOLLOW_ENTITY = 3;


/**
 * The camera speed lies between CAMERA_MIN_SPEED 6 and CAMERA_MAX_SPEED 34, and CAMERA_ACC is 6.
 * Note that 34 is not 6 plus a whole number of 6-steps: 6 + 4 * 6 = 30 and 6 + 5 * 6 = 36.
 */
static final int CAMERA_STEP = 6;
static final int CAMERA_DEST_TOLERANCE = 4;
static final int CAMERA_MIN_SPEED = 6;
static final int CAMERA_ACC = 6;
static final int CAMERA_MAX_SPEED = 34;


/**
 * Level ids are sequential from 0. LEVEL_9 holds 8, so the constants from LEVEL_9 onward carry a
 * value one below the number in their name.
 */
static final int LEVEL_0 = 0;
static final int LEVEL_1 = 1;
static final int LEVEL_2 = 2;
static final int LEVEL_3 = 3;
static final int LEVEL_4 = 4;
static final int LEVEL_5 = 5;
static final int LEVEL_6 = 6;
static final int LEVEL_7 = 7;
static final int LEVEL_9 = 8;
static final int LEVEL_10 = 9;
static final int LEVEL_11 = 10;
static final int LEVEL_12 = 11;
static final int LEVEL_13 = 12;
static final int LEVEL_14 = 13;
static final int LEVEL_15 = 14;
static final int LEVEL_SKIRMISH_0 = 15;
static final int LEVEL_SKIRMISH_1 = 16;
static final int LEVEL_SKIRMISH_2 = 17;
static final int LEVEL_SKIRMISH_3 = 18;
static final int LEVEL_TD_0 = 19;
static final int LEVEL_TD_1 = 20;

static final int SOVIET_CAMPAIGN_MISSIONS = 8;
static final int ALLIED_CAMPAIGN_MISSIONS = 7;
static final int SKIRMISH_MISSIONS = 4;
static final int TD_MISSIONS = 0;


/**
 * NUM_LEVELS is 7 + 8 = 15. NUM_TOTAL_LEVELS is 15 + 0 + 4 = 19, which counts ids 0 to 18, the
 * campaign and skirmish levels.
 */
static final int NUM_LEVELS = ALLIED_CAMPAIGN_MISSIONS + SOVIET_CAMPAIGN_MISSIONS;
static final int NUM_TOTAL_LEVELS = NUM_LEVELS + TD_MISSIONS + SKIRMISH_MISSIONS;
/**
 * Positions 0 and 1 of the script id array hold the story script and the AI script.
 */
static final int STORY_SCRIPT_INDEX = 0; // index into script Ids array
static final int AI_SCRIPT_INDEX = 1; // index into script Ids array
static final int CURSOR_ACC = 4;
static final int CURSOR_MAX_SPEED = 26;
static final int CURSOR_BORDER = 24;
static final int CURSOR_SIZE = 8;
static final int TRAIL_SIZE = 16;
static final int CURSOR_EXPAND_ACC = 1;
static final int CURSOR_EXPAND_MIN_SPEED = 3;
static final int CURSOR_EXPAND_MAX_SPEED = 9;
static final int CURSOR_EXPAND_START_TIME = 6;
/**
 * CHANGE_DOUBLE_TIME below is defined from this constant, so changing this one changes both.
 */
static final int CURSOR_DOUBLE_TIME = 6; // double click = waiting this time
static final int ASIGN_SQUAD_START_TIME = 16;
static final int CHANGE_SQUAD_START_TIME = 0;
static final int CHANGE_DOUBLE_TIME = CURSOR_DOUBLE_TIME;


/**
 * Cursor action ids run 0 to 18 with no gaps. CURSOR_ACTION_NONE is 0, so a cleared value means no
 * action.
 */
static final int CURSOR_ACTION_NONE = 0;
static final int CURSOR_ACTION_SELECT = 1;
static final int CURSOR_ACTION_IMPOSSIBLE = 2;
static final int CURSOR_ACTION_MOVE = 3;
static final int CURSOR_ACTION_ATTACK = 4;
static final int CURSOR_ACTION_GARRISON = 5; // green cursor over own garrisonable building
static final int CURSOR_ACTION_DEMOLISH = 6;
static final int CURSOR_ACTION_DISABLE = 7;
static final int CURSOR_ACTION_SUPER_WEAPON_TARGET = 8;
static final int CURSOR_ACTION_EVACUATE = 9; // cursor in game over own garrisonable building
static final int CURSOR_ACTION_CLEAR_GARRISON = 10; // red cursor over enemy garrisonable building
static final int CURSOR_ACTION_SUPER_WEAPON_TARGET2 = 11;
static final int CURSOR_ACTION_REPAIR_BRIDGE = 12;
static final int CURSOR_ACTION_DISABLE_BRIDGE = 13;
static final int CURSOR_ACTION_SNIPE_NONE = 14;	// only sniper
static final int CURSOR_ACTION_SNIPE_ATTACK = 15;	// only sniper
static final int CURSOR_ACTION_SELL = 16;	//yellow cursor when hovering over own selected building
static final int CURSOR_ACTION_REPAIR_BUILDING = 17;
static final int CURSOR_ACTION_NO_SELL = 18;
/**
 * Directions go around in order starting from north. Because of that order, (d + 4) & 7 gives the
 * direction four places on, for example DIR_NE (1) becomes DIR_SV (5).
 */
static final int DIR_N = 0;
static final int DIR_NE = 1;
static final int DIR_E = 2;
static final int DIR_SE = 3;
static final int DIR_S = 4;
static final int DIR_SV = 5;
static final int DIR_V = 6;
static final int DIR_NV = 7;
/////////////////////////////////
//  ALLEGIANCE
/////////////////////////////////
static final int ALLEGIANCE_PLAYER = 0;
/**
 * Allegiance ids run 0 to 3. ALLEGIANCE_NO is the last value.
 */
static final int ALLEGIANCE_ENEMY = 1;
static final int ALLEGIANCE_NEUTRAL = 2;
static final int ALLEGIANCE_NO = 3;

/**
 * FACTION_RANDOM is 2, after the two real factions 0 and 1.
 */
static final int FACTION_SOVIET = 0;
static final int FACTION_ALLIED = 1;
static final int FACTION_RANDOM = 2;

static final int SOVIET_RUSH_SCRIPT_DIF = 0;
static final int SOVIET_TURTLE_SCRIPT_DIF = 1;
static final int ALLIED_RUSH_SCRIPT_DIF = 2;
static final int ALLIED_TURTLE_SCRIPT_DIF = 3;

// DATA BLOCK

static final int BULLET_STATS_I_DAMAGE = 0;
/**
 * A bullet stats row has eight slots, 0 to 7, and BULLET_STATS_SIZE counts them.
 */
static final int BULLET_STATS_I_DAMAGE_TYPE = 1;
static final int BULLET_STATS_I_SPEED = 2;
static final int BULLET_STATS_I_SPLASH_RADIUS = 3;
static final int BULLET_STATS_I_BULLET_ANIM_SPRITE = 4;
static final int BULLET_STATS_I_BULLET_ANIM = 5;
static final int BULLET_STATS_I_IMPACT_ANIM_SPRITE = 6;
static final int BULLET_STATS_I_IMPACT_ANIM = 7;
static final int BULLET_STATS_SIZE = 8;


/**
 * A building stats row has twenty slots, 0 to 19. BUILDING_STATS_SIZE of 20 must grow with any new
 * field.
 */
static final int BUILDING_STATS_I_SPAWN_X = 0;
static final int BUILDING_STATS_I_SPAWN_Y = 1;
static final int BUILDING_STATS_I_SPAWN_DIR = 2;
static final int BUILDING_STATS_I_REQUIREMENTS = 3;
static final int BUILDING_STATS_I_FACTION = 4;
static final int BUILDING_STATS_I_BLD_UNLOCKED = 5;
static final int BUILDING_STATS_I_UNITS_UNLOCKED = 6;
static final int BUILDING_STATS_I_SW_UNLOCKED = 7;
static final int BUILDING_STATS_I_CREEP_RADIUS = 8;
static final int BUILDING_STATS_I_LIFE = 9;
static final int BUILDING_STATS_I_FIRE_RANGE = 10;
static final int BUILDING_STATS_I_FIRE_RATE = 11;
static final int BUILDING_STATS_I_DAMAGE = 12;
static final int BUILDING_STATS_I_ARMOUR = 13;
static final int BUILDING_STATS_I_BULLET = 14;
static final int BUILDING_STATS_I_COST = 15;
static final int BUILDING_STATS_I_POWER_COST = 16;
static final int BUILDING_STATS_I_BASE_FRAME = 17;
static final int BUILDING_STATS_I_DEFENSE_PRIORITY = 18;
static final int BUILDING_STATS_I_OFF_TIME = 19;

static final int BUILDING_STATS_SIZE = 20;

/**
 * A unit stats row has 28 slots, 0 to 27, with UNIT_STATS_SIZE one past UNIT_STATS_I_REPAIR_AMT.
 */
static final int UNIT_STATS_I_LIFE = 0;
static final int UNIT_STATS_I_SPEED = 1;
static final int UNIT_STATS_I_SIGHT_RANGE = 2;
static final int UNIT_STATS_I_ATTACK_RANGE = 3;
static final int UNIT_STATS_I_FIRE_RANGE = 4;
static final int UNIT_STATS_I_FIRE_RATE = 5;
static final int UNIT_STATS_I_DAMAGE = 6;
static final int UNIT_STATS_I_ARMOUR = 7;
static final int UNIT_STATS_I_BULLET_TYPE = 8;
static final int UNIT_STATS_I_DEATH_TIMEOUT = 9;
static final int UNIT_STATS_I_COST = 10;
static final int UNIT_STATS_I_DEFENSE_PRIORITY = 11;
static final int UNIT_STATS_I_EXPERIENCE_FACTOR = 12;
static final int UNIT_STATS_I_DMG_INCREASE = 13;
static final int UNIT_STATS_I_FIRE_RATE_INCREASE = 14;
static final int UNIT_STATS_I_SELF_HEAL = 15;
static final int UNIT_STATS_I_SELF_HEAL_VET_LVL = 16;
static final int UNIT_STATS_I_SELF_HEAL_DELAY = 17;
static final int UNIT_STATS_I_IGNORE_COLLISIONS = 18;
static final int UNIT_STATS_I_CAN_SQUISH = 19;
static final int UNIT_STATS_I_CAN_BE_SQUISHED = 20;
static final int UNIT_STATS_I_FIRE_FRAME = 21;
static final int UNIT_STATS_I_SPLASH_DAMAGE = 22;
static final int UNIT_STATS_I_CRAWLING_DAMAGE_THRESHOLD = 23;
static final int UNIT_STATS_I_REQUIREMENTS = 24;
static final int UNIT_STATS_I_FACTION = 25;
static final int UNIT_STATS_I_ATTACK_CAPABILITIES = 26;
static final int UNIT_STATS_I_REPAIR_AMT = 27;
static final int UNIT_STATS_SIZE = 28;

/**
 * A super weapon stats row has eleven slots, 0 to 10, and SW_STATS_SIZE counts them.
 */
static final int SW_STATS_I_COOLDOWN = 0 ;
static final int SW_STATS_I_REQUIREMENTS = 1;
static final int SW_STATS_I_FACTION = 2;
static final int SW_STATS_I_DAMAGE_TYPE = 3;
static final int SW_STATS_I_DAMAGE_AREA = 4;
static final int SW_STATS_I_DAMAGE = 5;
static final int SW_STATS_I_FALLOUT_DURATION = 6 ;
static final int SW_STATS_I_FALLOUT_DAMAGE_TYPE = 7;
static final int SW_STATS_I_FALLOUT_DAMAGE_AREA = 8;
static final int SW_STATS_I_FALLOUT_DAMAGE = 9;
static final int SW_STATS_I_FALLOUT_FIRE_RATE = 10; 
static final int SW_STATS_SIZE = 11;

/**
 * A level stats row has seventeen slots, 0 to 16. Player and AI values alternate from slot 0 to 7,
 * with player values at even positions.
 */
static final int LEVEL_STATS_I_PLAYER_FACTION = 0;
static final int LEVEL_STATS_I_AI_FACTION = 1;
static final int LEVEL_STATS_I_PLAYER_MONEY = 2;
static final int LEVEL_STATS_I_AI_MONEY = 3;
static final int LEVEL_STATS_I_PLAYER_CMD_POINTS = 4;
static final int LEVEL_STATS_I_AI_CMD_POINTS = 5;
static final int LEVEL_STATS_I_PLAYER_BLD_POINTS = 6;
static final int LEVEL_STATS_I_AI_BLD_POINTS = 7;
static final int LEVEL_STATS_I_STORY_SCRIPT = 8;
static final int LEVEL_STATS_I_AI_SCRIPT = 9;
static final int LEVEL_STATS_I_BRIEF_SCRIPT = 10;
static final int LEVEL_STATS_I_FIRST_SCRIPT = 11;
static final int LEVEL_STATS_I_LAST_SCRIPT = 12;
static final int LEVEL_STATS_I_BUILDINGS_RESTRICTED = 13;
static final int LEVEL_STATS_I_UNITS_RESTRICTED = 14;
static final int LEVEL_STATS_I_SW_RESTRICTED = 15;
static final int LEVEL_STATS_I_STRINGS_CHUNK = 16;
static final int LEVEL_STATS_SIZE = 17;
/**
 * BUILDING_RECOVERY_WAIT is written as 8 * 1000 = 8000, four times BUILDING_RECOVERY_RATE of 2000.
 */
static final int BUILDING_RECOVERY_RATE = 2000;
static final int BUILDING_RECOVERY_AMOUNT = 10;
static final int BUILDING_RECOVERY_WAIT = (8 * 1000);
static final int BUILDING_STAY_ANIMATION_MIN_TIME = 1;
static final int BUILDING_STAY_ANIMATION_MAX_TIME = 10;

static final int MAX_TUTORIALS = 8;

/**
 * HUD states run 0 to 5 and build substates 0 to 5. Tab ids 0 to 2 are counted by
 * HUD_BUILD_NR_TABS, which is 3.
 */
static final int HUD_STATE_INIT = 0;
static final int HUD_STATE_PLAY = 1;
static final int HUD_STATE_BUILD = 2;
static final int HUD_STATE_CHOOSE_SQUAD = 3;
static final int HUD_STATE_MESSAGE = 4;
static final int HUD_STATE_MOVIE = 5;

static final int HUD_BUILD_SUBSTATE_CHOOSE_ITEM = 0;
static final int HUD_BUILD_SUBSTATE_CHOOSE_SQUAD = 1;
static final int HUD_BUILD_SUBSTATE_CHOOSE_PLACE = 2;
static final int HUD_BUILD_SUBSTATE_CHOOSE_TARGET = 3;
static final int HUD_BUILD_SUBSTATE_CHOOSE_TARGET2 = 4;
static final int HUD_BUILD_SUBSTATE_CHOOSE_SELL_BUILDING = 5;

static final int HUD_BUILD_TAB_BUILDINGS = 0;
static final int HUD_BUILD_TAB_UNITS = 1;
static final int HUD_BUILD_TAB_SUPER_WEAPONS = 2;
static final int HUD_BUILD_NR_TABS = 3;

static final int HUD_BUILD_LOCKED = 50;
/**
 * HUD_BUILD_SELL_BUTTON below equals this 12, the first index after build items 0 to 11.
 */
static final int HUD_BUILD_MAX_ITEMS_AVAILABLE = 12;

/**
 * GROUP_NONE (0) marks no group. Groups 1 and 2 follow, and GROUP_NO (3) is the value after them.
 */
static final byte GROUP_NONE = 0;
static final byte GROUP_1 = 1;
static final byte GROUP_2 = 2;
static final byte GROUP_NO = 3;
static final byte HUD_MOVE_TAB_MAX_DELAY = 2;
static final int HUD_BUILD_SELL_BUTTON = 12;
static final int HUD_SQAUD_SELL_H = 12;
static final int HUD_SQAUD_SELL_W = 26;
static final int HUD_DETAILS_MONEY_SYMBOL = 28;
static final int HUD_DETAILS_BKG_W = 78;
static final int HUD_CMD_POINTS_W = 60;
static final int HUD_DETAILS_BKG_W_X_CORRECTION = 0;
static final int HUD_POWER_X_CORRECTION = 0;

static final int HUD_BUILD_SLOT_WIDTH = 28;
static final int HUD_BUILD_SLOT_HEIGHT = 39;
/**
 * The arrow spacing is (28 * 3) / 4 = 84 / 4 = 21. The multiplication comes before the division so
 * no fraction is lost.
 */
static final int HUD_BUILD_SLOT_ARROW_SPACING = (HUD_BUILD_SLOT_WIDTH * 3) / 4;
static final int BUILD_BCKG_Y_CORRECTION1 = 60;
static final int BUILD_BCKG_Y_CORRECTION2 = 140;
static final int HUD_BUILD_TABS_POSY = 25;
static final int HUD_BUILD_CURTAB_POSY = 53;
/**
 * With SCREEN_HEIGHT_SMALL false, these three resolve to 100, 20 and 79. The small layout would
 * take 8 off each.
 */
static final int HUD_BUILD_SLOTS_POSY = (100 - ((SCREEN_HEIGHT_SMALL) ? 8 : 0));
static final int HUD_BUILD_SLOTS_LOWEST_MARGIN = (20 - ((SCREEN_HEIGHT_SMALL) ? 8 : 0));
static final int HUD_BUILD_SLOT_TOP_ARROW_POSY = (79 - ((SCREEN_HEIGHT_SMALL) ? 8 : 0));
static final int HUD_BUILD_SQUADS_ITEM_SPACING = 0;
static final int HUD_BUILD_SQUADS_BIG_WIDTH = 46;
static final int HUD_BUILD_SQUADS_BIG_HEIGHT = 20;
static final int HUD_BUILD_SQUADS_SMALL_WIDTH = 36;
static final int HUD_BUILD_SQUADS_SMALL_HEIGHT = 16;
static final int HUD_PLAY_SQUADS_X_LEFT_MARGIN = 32;
static final int HUD_PLAY_SQUADS_X_RIGHT_MARGIN = 32;
static final int HUD_PLAY_SQUADS_Y_TOP_MARGIN = 96;
static final int HUD_PLAY_SQUADS_Y_BOTTOM_MARGIN = 64;
static final int HUD_BUILD_SQUADS_TOTAL_HEIGHT = 32;
static final int HUD_BUILD_SQUADS_ARROW_SPACING = 12;
static final int HUD_MONEY_X = -5 ;
static final int HUD_MONEY_Y = 1 ;
static final int HUD_COMMAND_POINTS_X = -44 + ((SCREEN_HEIGHT_SMALL) ? -16 : 0);
static final int HUD_COMMAND_POINTS_Y = 16;
static final int HUD_COMMAND_POINTS_UP_Y = 5;
static final int HUD_BUILD_POINTS_X = -44 ;
static final int HUD_BUILD_POINTS_Y = 21;
static final int HUD_COMMAND_POINTS_NUMBER_X = -32;
static final int HUD_COMMAND_POINTS_NUMBER_Y = 10;
static final int HUD_COMMAND_POINTS_UP_NUMBER_Y = 3;
static final int HUD_BUILD_POINTS_NUMBER_Y = (19 - ((SCREEN_HEIGHT_SMALL) ? 8 : 0));
static final int HUD_TIMER_X = -28;
static final int HUD_TIMER_Y = 28;
static final int HUD_MAX_POWER_LINES = 20;
static final int HUD_POWER_MULTIPLIER = 1;
/**
 * Both power values are scaled by HUD_POWER_MULTIPLIER, which is 1, giving -10 and 5. Raising the
 * multiplier scales them together.
 */
static final int HUD_POWER_X = -10 * HUD_POWER_MULTIPLIER;
static final int HUD_POWER_Y = 22;
static final int HUD_POWER_STEP = 5 * HUD_POWER_MULTIPLIER;

/**
 * Colours here without an alpha byte are written as 0x00RRGGBB. For example, HUD_CREEP_LINE_COLOR
 * 0x0000ff00 is pure green and HUD_MINIMAP_SOVIET 0x00ff0000 is pure red.
 */
static final int HUD_CREEP_LINE_COLOR = 0x0000ff00;
static final int HUD_MINIMAP_STATE_START = 0;
static final int HUD_MINIMAP_STATE_NORMAL = 1;
static final int HUD_MINIMAP_STATE_MALF = 2;
static final int HUD_MINIMAP_STATE_STOP = 3;
static final int HUD_MINIMAP_STATE_CLOSED = 4;
static final int HUD_MINIMAP_SOVIET = 0x00ff0000;
static final int HUD_MINIMAP_ALLIES = 0x000000ff;
static final int HUD_MINIMAP_SEL = 0x00ffffff;
static final int HUD_MINIMAP_NEUTRAL = 0x00a0a0a0;
static final int HUD_MINIMAP_X = 3;
static final int HUD_MINIMAP_Y = 4;
/**
 * With SCREEN_HEIGHT_SMALL false, the minimap is 78 wide and 55 high.
 */
static final int HUD_MINIMAP_W = (SCREEN_HEIGHT_SMALL ? 70 : 78);
static final int HUD_MINIMAP_H = (SCREEN_HEIGHT_SMALL ? 47 : 55);
static final int HUB_MINIMAP_VIEW = 0x0000ff00;
static final int HUD_MINIMAP_H_CORRECTION = 0;
static final int HUD_BUILD_SLOT_OFF_WIDTH = 38;
static final int HUD_BUILD_SLOT_OFF_HIGHT = 38;

static final int HUD_MINIMAP_POWERON_TIME = 4;
static final int HUD_MINIMAP_MALF_TIME = 20;
static final int HUD_MINIMAP_POWEROFF_TIME = 6;
static final int HUD_MINIMAP_POWERON_COLOR = 0x400000;
static final int HUD_MINIMAP_POWEROFF_COLOR = 0x00dfdfdf;
static final int HUD_MINIMAP_MALF_WHITE = 0x00dfdfdf;
static final int HUD_MINIMAP_MALF_BLACK = 0x00202020;
static final int HUD_MINIMAP_LINE_NO = 20;
static final int HUD_MINIMAP_BEACON_TIME = 30;
static final int HUD_TIMER_PERIOD = 8;
static final int HUD_BEACON_PERIOD = 24;
static final int HUD_SOFTKEY_SQUARE_SIZE = 18;
static final int HUD_SOFTKEY_MITTRE_SIZE = 20;
static final int HUD_SOFTKEY_MIDDLE_SIZE = 9;
static final int HUD_SOFTKEY_MIDDLE_DX1 = 4;
/**
 * The derived value is 9 - 4 = 5. Together with DX1 it splits the 9-wide middle into parts of 4
 * and 5.
 */
static final int HUD_SOFTKEY_MIDDLE_DX2 = HUD_SOFTKEY_MIDDLE_SIZE - HUD_SOFTKEY_MIDDLE_DX1;
static final int HUD_SOFTKEY_MIN_SIZE = 33;

static final int SOFTKEY_LEFT = 0;
static final int SOFTKEY_RIGHT = 1;
static final int HUD_CAMERA_FOCUS_ON_SQUAD_DELAY = 14;

/**
 * The bars grow in steps of 6 toward 35. 6 * 5 = 30 and 6 * 6 = 36, so six steps pass the limit by
 * 1.
 */
static final int HUD_MAX_MOVIE_BARS_HEIGHT = 35;
static final int HUD_MOVIE_BARS_STEP = 6;

static final int WRAP_LINES_COUNT = 128;
static final int LINE_LEADING = -3;

static final int MAX_MSG_BOX_NO = 16;
static final int TUTORIAL_MSG_BOX_WAIT_TIME = 6;

/**
 * Message box style values are single bits from 2 to 256, so a portrait, a position and a result
 * can be ORed together. MSG_BOX_TOP is 0, so top is the placement when neither the center bit nor
 * the bottom bit is set.
 */
static final int MSG_BOX_TOP = 0;
static final int MSG_BOX_PIC_KRACHINSKAYA = 2;
static final int MSG_BOX_PIC_EVA = 4;
static final int MSG_BOX_PIC_TANYA = 8;
static final int MSG_BOX_PIC_GENERAL = 16;
static final int MSG_BOX_CENTER = 32;
static final int MSG_BOX_BOTTOM = 64;
static final int MSG_BOX_WIN = 128;
static final int MSG_BOX_LOOSE = 256;

static final int MSG_BOX_RESIZABLE = 0;
static final int MSG_BOX_NOT_RESIZABLE = 1;
static final int MSG_BOX_BLOCK = 0;
static final int MSG_BOX_NOBLOCK = 4;
/**
 * The indents are written as sums: 4 + 1 = 5 on the left, 9 + 1 = 10 on the right and 60 + 10 = 70
 * at the top.
 */
static final int MSG_BOX_LEFT_INDENT = (4 + 1);
static final int MSG_BOX_RIGHT_INDENT = (9 + 1);
static final int MSG_BOX_TOP_INDENT = (60 + 10);
static final int MSG_BOX_PORTAIT_INDENT = 51;
static final int MSG_BOX_LEFT_PORTAIT_INDENT = 1;
static final int MSG_BOX_RIGHT_PORTAIT_INDENT = 1;
static final int MSG_BOX_BOTTOM_INDENT = 20;

static final int MSG_BOX_TEXT_DELTA = 0;

static final int MSG_BOX_BUTTON_SPACE = 10;
static final int MSG_BOX_PAGENR_SPACE = 20;
static final int MSG_BOX_TITLE_SPACE = 20;
/**
 * Read as 0xAARRGGBB, this background has an alpha of 0xE0 (224 of 255) over a dark red.
 * BRIEFING_BOX_BACKGROUND_COLOR resolves to the same value.
 */
static final int MSG_BOX_BACKGROUND_COLOR = 0xE0300000;
static final int MSG_BOX_LINE_COLOR = 0x00A00000;
static final int MSG_BOX_SPRITE1_W = 25;
static final int MSG_BOX_SPRITE2_W = 14;
static final int MSG_BOX_SPRITE3_W = 8;
static final int MSG_BOX_PESISTENCE = 2;
static final int MSG_BOX_PORTRAIT_Y = 0;
static final int MSG_BOX_PORTRAIT_TOP = 4;
static final int MSG_BOX_PORTRAIT_WIDTH = 80;
static final int MSG_BOX_PORTRAIT_HEIGHT = 56;
static final int MSG_FRAMES_WAIT = 14;
static final boolean USE_WIN_EMBLEMS = true;

static final int HELP_TITLE_Y = (SCREEN_HEIGHT_SMALL ? 4 : 8);
static final int HELP_HEAD = 40;
static final int HELP_TEXT_WIDTH_PORTRAIT = 200;
static final int HELP_TEXT_WIDTH_LANDSCAPE = 280;
static final int IGMENU_HELP_BACKGROUND = 0;
static final int HELP_ABOUT_ARROW_X_CORRECTION = 20;


static final int TOOLTIP_INTERNAL_SPACING = 5;
static final int TOOLTIP_EXTERNAL_SPACING = 30;
static final int LINE_HEIGHT_CORRECTION = 0;


static final int TOOLTIP_SPRITE1_W = 25;
static final int TOOLTIP_SPRITE2_W = 16;
static final int TOOLTIP_SPRITE3_W = 26;
static final int NEED_TOOLTIP_X_CORRECTION = 0;

static final int SW_COOLDOWN_ENDING_ALERT_TIME = 5;
static final int SW_COOLDOWN_ENDING_ALERT_ANIMATION = 10;
static final int SW_COOLDOWN_PLAY_DRAW_SPRITE_X = 243;
static final int SW_COOLDOWN_PLAY_DRAW_SPRITE_Y = 50;
static final int SW_COOLDOWN_PLAY_DRAW_SPRITE_W = 29;
static final int SW_COOLDOWN_PLAY_DRAW_SPRITE_H = 25;
static final int SW_COOLDOWN_PLAY_DRAW_TIMER_RELATIVE_X = -8;
static final int SW_COOLDOWN_PLAY_DRAW_TIMER_RELATIVE_Y = 15;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_CLIP_X = -18;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_CLIP_Y = -17;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_CLIP_W = 34;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_CLIP_H = 33;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_POS_X = -35;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_POS_Y = -35;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_POS_W = -35;
static final int SW_COOLDOWN_BUILD_DRAW_SELECTED_POS_H = -35;
static final int SW_COOLDOWN_BUILD_DRAW_COLOR = 0x05151515;
static final int SW_COOLDOWN_BUILD_DRAW_START_ANGLE = 90;
static final int SW_COOLDOWN_BUILD_DRAW_DIRECTION = 1;

static final int MINIMAP_CLOSED_Y = -28; 

static final int TUTORIAL_PRESS = 50;



/**
 * The overlay alphas rise in the top byte: 0x80 (128), 0x99 (153), 0xA5 (165) and 0xB2 (178). Each
 * has black colour bits, so only opacity differs between them.
 */
static final int LOADING_COLOR = 0x00C00000;
static final int LOADING_SHADOW = 0x00300000;
static final int LOADING_BOX = 0x00000000;
static final int LOADING_TIMER_MAX = 40;
static final int LOADING_SPLASH_ALPHA = 0x80000000;
static final int FACTION_SELECTION_ALPHA = 0x99000000;
static final int LEVEL_SELECTION_ALPHA = 0xA5000000;
static final int BRIEFING_ALPHA = 0xB2000000;
static final int LOADING_POS_X_TITLE = 58;
static final int LOADING_POS_Y_TITLE = 12;
static final int LOADING_POS_X_TEXT = 60;
static final int LOADING_LINE_WIDTH = 20;
static final int LOADING_LINE_NO = 10;
static final int LOADING_LOGO_W = 42;
/**
 * A splash entity has six slots, 0 to 5. SPLASH_ARRAY_SIZE holds room for 20 of them: 20 * 6 = 120
 * slots.
 */
static final int SPLASH_ENTITY_TYPE = 0;
static final int SPLASH_ENTITY_FRAME = 1;
static final int SPLASH_ENTITY_X = 2;
static final int SPLASH_ENTITY_Y = 3;
static final int SPLASH_ENTITY_SPEED = 4;
static final int SPLASH_ENTITY_TIMER = 5;
static final int SPLASH_ENTITY_SIZE = 6;
static final int SPLASH_ENTITY_NO = 20;

static final int SPLASH_ARRAY_SIZE = SPLASH_ENTITY_NO * SPLASH_ENTITY_SIZE;
/**
 * Splash kinds start at 1, leaving 0 free for a slot with no kind.
 */
static final int SPLASH_KIROV = 1;
static final int SPLASH_BOMB = 2;
static final int SPLASH_EXPLOSION = 3;
static final int SPLASH_KIROV_SPEED = 1;
static final int SPLASH_KIROV_GENERATION_TIME = (SPLASH_KIROV_SPEED * 130) ; // a new kirov will be generated every 130 frames
static final int SPLASH_KIROV_GENERATION_SCATTER = (SPLASH_KIROV_SPEED * 30); // random dy to be added at generation time
/**
 * Spawn heights span 70 to 170 and bomb targets span 305 to 320. SPLASH_KIROV_GENERATION_SCATTER
 * works out to 1 * 30 = 30.
 */
static final int SPLASH_KIROV_LOWY = 70;
static final int SPLASH_KIROV_HIGHY = 170;
static final int SPLASH_KIROV_BOMB_TIMER = 30; // at every 30 frames kirov will drop a bomb
static final int SPLASH_KIROV_BOMB_TIMER_SCATTER = 25; // random scatter to be added to the drop time
static final int SPLASH_KIROV_BOMBING_START_LIMIT = 160; // kirov may start dropping bombs when x = this limit
static final int SPLASH_BOMB_LOWY = 305;
static final int SPLASH_BOMB_HIGHY = 320;
static final int SPLASH_BOMB_SPEED = 3;
static final int SPLASH_EXPLOSION_TIMER = 3;
static final int SPLASH_KIROV_LARGEX = 37;
static final int SPLASH_KIROV_LARGEY = 32;
static final int SPLASH_KIROV_MEDIUMX = 25;
static final int SPLASH_KIROV_MEDIUMY = 23;
static final int SPLASH_KIROV_SMALLX = 21;
static final int SPLASH_KIROV_SMALLY = 19;

// IA	
static final int MAX_AI_GROUPS = 64;
/**
 * An AI group record has four slots, 0 to 3. AI_BUILDING_DEFENSE_GROUP below is 63, the last of
 * the 64 group indices.
 */
static final int AI_GROUP_I_NR = 0;
static final int AI_GROUP_I_STATE = 1;
static final int AI_GROUP_I_NR_FREE = 2;
static final int AI_GROUP_I_PATH = 3;
static final int AI_GROUP_SIZE = 4;
static final int AI_GROUP_STATE_FREE = 0;
static final int AI_GROUP_STATE_MARCH = 1;
static final int AI_TIC = 8;
/**
 * The building defense range is 360, exactly twice the unit defense range of 180.
 */
static final int AI_BUILDING_DEFENSE_RANGE = 360;
static final int AI_UNIT_DEFENSE_RANGE = 180;
static final int AI_BUILDING_DEFENSE_GROUP = 63;

/**
 * Firing position ids run 0 to 19. FIRING_POS_DEFAULT is 0.
 */
static final int FIRING_POS_DEFAULT = 0;
static final int FIRING_POS_CONSCRIPT = 1;
static final int FIRING_POS_HEAVY_TANK = 2;
static final int FIRING_POS_TESLA_TROOPER = 3;
static final int FIRING_POS_APOCALYPSE_TANK = 4;
static final int FIRING_POS_TURRET = 5;
static final int FIRING_POS_TESLA_COIL = 6;
static final int FIRING_POS_KRACHINSKAYA = 7;
static final int FIRING_POS_TANYA = 8;
static final int FIRING_POS_BEAR = 9;
static final int FIRING_POS_VIL_LEFT = 10;
static final int FIRING_POS_VIL_RIGHT = 11;
static final int FIRING_POS_ROCKET_TROOPER = 12;
static final int FIRING_POS_PEACEMAKER = 13;
static final int FIRING_POS_PRISM_TANK = 14;
static final int FIRING_POS_DOG = 15;
static final int FIRING_POS_HARRIER = 16;
static final int FIRING_POS_PALADIN = 17;
static final int FIRING_POS_CHRONO_TANK = 18;
static final int FIRING_POS_PRISM_TOWER = 19;

static final int TUTORIAL_TYPE_CURSOR_MOVEMENT = 0;
static final int TUTORIAL_TYPE_UNITS_MOVEMENT = 1;
static final int TUTORIAL_TYPE_UNITS_ATTACK = 2;
static final int TUTORIAL_TYPE_BUILD_STRUCTURE = 3;
static final int TUTORIAL_TYPE_CHANGE_GROUP = 4;
static final int TUTORIAL_TYPE_TRAIN_UNIT = 5;
static final int TUTORIAL_TYPE_SELECT_UNIT = 6;
static final int TUTORIAL_TYPE_USE_SW = 7;
static final int TUTORIAL_TYPE_GARRISON = 8;
static final int MAX_CONCURENT_TUTORIALS = 8;

static final int INACTIVE_TUTORIAL = 0;
static final int ACTIVE_TUTORIAL = 1;
/**
 * A tutorial record has slots 0 to 10. The eight PARAM slots, 3 to 10, carry no fixed meaning, and
 * the named indices below reuse them.
 */
static final int TUTORIAL_I_ACTIVE = 0;
static final int TUTORIAL_I_TYPE = 1;
static final int TUTORIAL_I_ID = 2;
static final int TUTORIAL_I_PARAM0 = 3;
static final int TUTORIAL_I_PARAM1 = 4;
static final int TUTORIAL_I_PARAM2 = 5;
static final int TUTORIAL_I_PARAM3 = 6;
static final int TUTORIAL_I_PARAM4 = 7;
static final int TUTORIAL_I_PARAM5 = 8;
static final int TUTORIAL_I_PARAM6 = 9;
static final int TUTORIAL_I_PARAM7 = 10;
static final int TUTORIAL_SIZE = 11;
/**
 * These names alias the PARAM slots by value. POS_X is PARAM0 (3), POS_Y is PARAM1 (4), TIMER is
 * PARAM2 (5), the 6s are PARAM3 and the 7s PARAM4. GROUP and SW_MESSAGE2 are PARAM5 (8), MESSAGE0
 * is PARAM6 (9), and MESSAGE1 and ENTITY are PARAM7 (10). Names that share a value cannot both be
 * in use in the same record.
 */
static final int TUTORIAL_I_POS_X = 3;	
static final int TUTORIAL_I_POS_Y = 4;
static final int TUTORIAL_I_TIMER = 5;	
static final int TUTORIAL_I_UNIT_TYPE = 6;
static final int TUTORIAL_I_BUILDING_TYPE = 6;
static final int TUTORIAL_I_SW_TYPE = 6;
static final int TUTORIAL_I_DURATION = 6;
static final int TUTORIAL_I_GARRISON_POINTER = 6;
static final int TUTORIAL_I_NR_UNITS = 7;	
static final int TUTORIAL_I_NR_BUILDINGS = 7;	
static final int TUTORIAL_I_POINTER_BEACON = 7;	
static final int TUTORIAL_I_KEY_PRESSED = 7;	
static final int TUTORIAL_I_GROUP = 8;	
static final int TUTORIAL_I_SW_MESSAGE2 = 8;
static final int TUTORIAL_I_MESSAGE0 = 9;
static final int TUTORIAL_I_MESSAGE1 = 10;
static final int TUTORIAL_I_ENTITY = 10;
/**
 * The toleration is 32 / 2 = 16, and TUTORIAL_ATTACK_DY copies it.
 */
static final int TUTORIAL_DISTANCE_TOLERATION = TILE_W / 2;
static final int TUTORIAL_ATTACK_DY = TUTORIAL_DISTANCE_TOLERATION;
static final int TUTORIAL_MOVEMENT_UP_DIST = -TILE_W; 
static final int TUTORIAL_MOVEMENT_LEFT_DIST = -TILE_W; 
static final int TUTORIAL_MOVEMENT_DOWN_DIST = TILE_W; 
static final int TUTORIAL_MOVEMENT_RIGHT_DIST = TILE_W; 
/**
 * The value is 32 * 3 / 4 = 24.
 */
static final int TUTORIAL_PRESS_DOWN_DIST = TILE_H * 3 / 4; 
static final int TUTORIAL_GARRISON_CLICK_DIST = 11; 
/**
 * The blink offset is -TILE_HALF_W = -16.
 */
static final int TUTORIAL_BLINK_DX = -TILE_HALF_W; 
static final int TUTORIAL_BLINK_DY = -21;
static final int TUTORIAL_BLINK_W = 42;
static final int TUTORIAL_BLINK_H = 39;
static final int TUTORIAL_BLINK_LARGE_DX = -29; 
static final int TUTORIAL_BLINK_LARGE_DY = -21;
static final int TUTORIAL_BLINK_LARGE_W = 42;
static final int TUTORIAL_BLINK_LARGE_H = 39;
static final int TUTORIAL_BLINK_ARROW_DX = -14;
static final int TUTORIAL_BLINK_ARROW_DY = -8;
static final int TUTORIAL_BLINK_ARROW_W = 28;
static final int TUTORIAL_BLINK_ARROW_H = 8;
static final int TUTORIAL_BLINK_SQUAD_DX = -18;
static final int TUTORIAL_BLINK_SQUAD_DY = -8;
static final int TUTORIAL_BLINK_SQUAD_W = 36;
static final int TUTORIAL_BLINK_SQUAD_H = 16;
static final int TUTORIAL_BLINK_SQUAD_LARGE_DX = -23;
static final int TUTORIAL_BLINK_SQUAD_LARGE_DY = -10;
static final int TUTORIAL_BLINK_SQUAD_LARGE_W = 46;
static final int TUTORIAL_BLINK_SQUAD_LARGE_H = 20;
static final int TUTORIAL_BLINK_COLOR = 0x00FFFF00;
static final int K700_X_CORRECTION = 0;
// TUTORIALS
static final int TUTORIAL_KEY_PRESSED = 0;
static final int TUTORIAL_KEY_NOT_PRESSED = 1;

// menu
static final int NO_MENU = -1;
/**
 * NO_MENU is -1, below every real menu id (0 to 21), so it cannot be confused with MAIN_MENU at 0.
 */
static final int MAIN_MENU = 0;
static final int LANGUAGE_MENU = 1;
static final int MOREGAMES_MENU = 2;
static final int INGAME_MENU = 3;
static final int VICTORY_MENU = 4;
static final int DEFEAT_MENU = 5;
static final int CHOOSE_LEVEL_MENU = 6;
static final int OPTIONS_MENU = 7;
static final int BRIEFING = 8;
static final int SKIRMISH_MENU = 9;
static final int OBJECTIVES_MENU = 10;
static final int BONUS_MENU = 11;
static final int ACH_BONUS_RESULT_MENU = 12;
static final int EXIT_MENU = 13;
static final int ABOUT_MENU = 14;
static final int NEW_GAME = 15;
static final int TOWER_DEFENSE_MENU = 16;
static final int HELP_MENU = 17;
static final int OUTRO_SCREEN = 18;
static final int INGAME_EXIT_MENU = 19;
static final int RESET_CONFIRM_MENU = 20;
static final int INGAME_RESTART_MENU = 21;

static final int OPTION_MENU_SOUND = 0;
static final int OPTION_MENU_VIBRATIONS = 1;
static final int OPTION_MENU_LANGUAGE = 2;
static final int OPTION_MENU_DRAW_LINES = 3;
static final int OPTION_MENU_RESET_SAVE = 4;

/**
 * Bonus menu items 0 to 3 fit in the two low bits that BONUS_MENU_MSK clears.
 */
static final int BONUS_MENU_ACHIEVEMENTS = 0;
static final int BONUS_MENU_ENCYCLOPEDIA = 1;
static final int BONUS_MENU_TOWER_DEFENSE = 2;
static final int BONUS_MENU_TIBERIUM_WARS = 3;

static final int IGMENU_INITIAL_Y = 7;
static final int IGMENU_LINE_SPACE = 7;
static final int IGMENU_BACKGROUND = 0x80000000;
static final int IGMENU_EXIT_BACKGROUND = 0xD8000000;
static final int IGMENU_BOX_BACKGROUND = 0x00200000;
static final int IGMENU_BOX_LINE = 0x00A00000;
/**
 * As 0xAARRGGBB this is fully opaque green. The box background and line colours above have no
 * alpha byte.
 */
static final int IGMENU_BOX_SELECTED = 0xFF00FF00;
static final int INGM_TITTLE_Y_CORRECTION = 0;
static final int IGMENU_HORIZONTAL_MARGINS = 16;
static final int ENCYMENU_HORIZONTAL_MARGINS = 80;
static final int MAIN_MENU_HORIZONTAL_MARGINS = 20;
static final int SKIRMISH_MENU_HORIZONTAL_MARGINS = 26;
static final int IGSUB_MENU_HORIZONTAL_MARGINS = 20;

static final int OUTRO_LINES_COUNT = 20;
static final int OUTRO_LINES_WIDTH = 200;

// IGMESSAGES
static final int IGMESSAGE_TYPE_GROUPNAME = 0;

/**
 * 0x7FF8 is 32760, seven below Short.MAX_VALUE (32767), so it still fits in a signed short.
 */
static final int INFINITE_LIFE = 0x7FF8;
static final int CONSTR_YARD_LIFE_TD = 4000;
/**
 * An in-game message record has four slots, 0 to 3.
 */
static final int IGMESSAGE_IS_TYPE = 0;
static final int IGMESSAGE_IS_LIFE = 1;
static final int IGMESSAGE_IS_STRINGID = 2;
static final int IGMESSAGE_IS_ANCHOR = 3;
static final int IGMESSAGE_S_SIZE = 4;

// TECH BUILDINGS
static final int TECH_BUILDING_OILRIG = 0;
/**
 * Tech building kinds run 0 to 2 and TECH_BUILDING_NO_TYPES counts them.
 */
static final int TECH_BUILDING_ACADEMY = 1;
static final int TECH_BUILDING_HOSPITAL = 2;
static final int TECH_BUILDING_NO_TYPES = 3;

static final int TECH_BUILDING_OILRIG_TIC = 20;
static final int TECH_BUILDING_OILRIG_MONEY_SUPPLY = 10;

/**
 * A tech building record has five slots, 0 to 4.
 */
static final int TECH_BUILDING_IS_SUBTYPE = 0;
static final int TECH_BUILDING_IS_ALLEGIANCE = 1;
static final int TECH_BUILDING_IS_INITIAL_LIFE = 2;
static final int TECH_BUILDING_IS_LIFE = 3;
static final int TECH_BUILDING_IS_TARGETED = 4;
static final int TECH_BUILDING_S_SIZE = 5;

static final int TECH_BUILDING_HEIGHT = 64;
static final int TECH_BUILDING_TOOLTIP_POS = 30;
static final int TOOLTIP_POS_MFIELD = 75;
static final int BRIDGE_TOOLTIP_POS = 0;
static final int MFIELD_II_MONEY = 0;
static final int MFIELD_I_SIZE = 1;

static final int SW_MAX_NUMBER = 3;
static final int SW_NUKE = 0;
/**
 * Each id here is the previous one plus 1, giving 0 to 5, and SW_COUNT ends the chain at 6. A new
 * weapon goes before SW_COUNT so the count follows on its own. SW_MAX_NUMBER is a separate
 * literal, 3.
 */
static final int SW_KIROV = (SW_NUKE + 1);
static final int SW_IRON_CURTAIN = (SW_KIROV + 1);
static final int SW_HARRIER = (SW_IRON_CURTAIN + 1);
static final int SW_CHRONO = (SW_HARRIER + 1);
static final int SW_WEATHER = (SW_CHRONO + 1);
static final int SW_COUNT = (SW_WEATHER + 1);

static final int SW_NUKE_STATE_DROP = 0;
static final int SW_NUKE_STATE_BOOM = 1;
static final int SW_NUKE_STATE_FALLOUT = 2;
static final int SW_NUKE_DROP_HIGHT = 400;
static final int SW_NUKE_MAX_SPEED = 32;
static final int SW_NUKE_START_SPEED = 4;
static final int SW_NUKE_ACCELERATION = 1;
/**
 * A nuke record has six slots, 0 to 5.
 */
static final int SW_NUKE_II_STATE = 0;					
static final int SW_NUKE_II_FALLOUT_TIMER = 1;
static final int SW_NUKE_II_ROCKET_Y = 2;
static final int SW_NUKE_II_ROCKET_SPEED = 3;
static final int SW_NUKE_II_FALLOUT_SPRITE = 4;
static final int SW_NUKE_II_LIGHT_INDEX = 5; 
static final int SW_NUKE_I_SIZE = 6;
static final int SW_NUKE_LIGHT_COLOR = 0x0000ff00;
/**
 * This colour index is MAX_LIGHT_COLORS, so it is 24, the first index past the static colours.
 */
static final int SW_NUKE_LIGHT_COLOR_INDEX = MAX_LIGHT_COLORS;
static final int SW_NUKE_START_INTENSITY = 100;
static final int SW_NUKE_MAX_INTENSITY = 250;
static final int SW_NUKE_FALLOUT_INTENSITY = 200;
static final int SW_NUKE_INTENSITY_DELTA = 25;
static final int SW_NUKE_START_FADE_FRAME = 3;
static final int SW_NUKE_END_FADE_FRAME = 9;
static final int KIROV_SPEED = 3;
static final int KIROV_HEIGHT = 128;
static final int KIROV_BOMB_DELAY = 6; // bomb interval in frames
static final int KIROV_NO_BOMBS = 8; // number of bombs to drop
static final int KIROV_BOMB_SPREAD_RADIUS = 20; // radius in which kirov bombs may fall from target
static final int HARRIER_SPEED = 9;
static final int HARRIER_HEIGHT = 128;
static final int HARRIER_BOMB_DELAY = 3; // bomb interval in frames
static final int HARRIER_NO_BOMBS = 5; // number of bombs to drop
static final int HARRIER_BOMB_SPREAD_RADIUS = 20; // radius in which harrier bombs may fall from target
static final int HARRIER_BOMB_DISTANCE = 256;
/**
 * The approach and launch states are 0 and 1, and the leaving state is 9.
 */
static final int KIROV_STATE_APPROACHING = 0;
static final int KIROV_STATE_LAUNCHING = 1;
static final int KIROV_STATE_LEAVING = 9;
/**
 * Kirov slots start at 2 and run to 15, and KIROV_S_SIZE is 16.
 */
static final int KIROV_IS_TARGET_X = 2;
static final int KIROV_IS_TARGET_Y = 3;
static final int KIROV_IS_DEST_X = 4;
static final int KIROV_IS_DEST_Y = 5;
static final int KIROV_IS_BOMB_RADIUS = 6;
static final int KIROV_IS_ALLEGIANCE = 7;
static final int KIROV_IS_SPEED = 8;
static final int KIROV_IS_BULLET_TYPE = 9;
static final int KIROV_IS_BOMB_DELAY = 10;
static final int KIROV_IS_NO_BOMBS = 11;
static final int KIROV_IS_FLY_HEIGHT = 12;
static final int KIROV_IS_TAIL_PARTICLES = 13;
static final int KIROV_IS_TAIL_OFFX = 14;
static final int KIROV_IS_TAIL_OFFY = 15;
static final int KIROV_S_SIZE = 16;
/**
 * Iron curtain stats occupy 3 to 5, with a row size of 6. Its runtime slots are 0 to 2.
 */
static final int IRON_CURTAIN_STATS_TARGET_NR = 3;
static final int IRON_CURTAIN_STATS_AREA = 4;
static final int IRON_CURTAIN_STATS_DURATION = 5;
static final int IRON_CURTAIN_STATS_SIZE = 6;
static final int IRON_CURTAIN_I_TIME_LEFT = 0;
static final int IRON_CURTAIN_I_UNITS_NO = 1;
static final int IRON_CURTAIN_I_STATS = 2;
static final int SW_STORM_CLOUD_STEP = 8;
/**
 * Relative to the storm centre, the four clouds sit at (-24, 8), (0, 0), (16, -16) and (32, 8).
 * The step of 8 sets every Y offset.
 */
static final int SW_STORM_CLOUD1_DX = -24;
static final int SW_STORM_CLOUD1_DY = SW_STORM_CLOUD_STEP;
static final int SW_STORM_CLOUD2_DX = 0;
static final int SW_STORM_CLOUD2_DY = 0;
static final int SW_STORM_CLOUD3_DX = 16;
static final int SW_STORM_CLOUD3_DY = -SW_STORM_CLOUD_STEP * 2;
static final int SW_STORM_CLOUD4_DX = TILE_W;
static final int SW_STORM_CLOUD4_DY = SW_STORM_CLOUD_STEP;
static final int SW_STORM_LIGHT_DIF = 48;
static final int SW_STORM_DARKEN_TIME = 14;
static final int SW_STORM_LIGHT_TIME = 24;
static final int SW_STORM_DURATION = 18;
/**
 * The storm moves through its states in the order 0, 1, 2.
 */
static final int SW_STORM_STATE_GATHER_CLOUDS = 0;
static final int SW_STORM_STATE_THUNDERS = 1;
static final int SW_STORM_STATE_SCATTER_CLOUDS = 2;

/**
 * A storm bolt record has three slots, 0 to 2.
 */
static final int STORM_BOLT_IS_START_X = 0;
static final int STORM_BOLT_IS_START_Y = 1;
static final int STORM_BOLT_IS_LIGHT = 2;
static final int STORM_BOLT_S_SIZE = 3;
static final int STORM_BOLT_DURATION = 4;
static final int STORM_BOLT_DETAIL = 32;
static final int STORM_BOLT_DISPLACEMENT = 256;
static final int STORM_BOLT_LIGHT_COLOR = 0x00ccccff;
static final int STORM_BOLT_LIGHT_COLOR_INDEX = (MAX_LIGHT_COLORS + 1);
static final int STORM_BOLT_START_INTENSITY = 150;
static final int STORM_BOLT_MAX_INTENSITY = 200;

/**
 * Storm stats use slot 0 and slots 3 to 6, with a row size of 7. Slots 3 to 5 hold the same
 * numbers as SW_STATS_I_DAMAGE_TYPE, SW_STATS_I_DAMAGE_AREA and SW_STATS_I_DAMAGE.
 */
static final int SW_STORM_STATS_COOLDOWN = 0;
static final int SW_STORM_STATS_DAMAGE_TYPE = 3;
static final int SW_STORM_STATS_AREA = 4;
static final int SW_STORM_STATS_DAMAGE = 5;
static final int SW_STORM_STATS_BOLT_AREA = 6;
static final int SW_STORM_STATS_SIZE = 7;
/**
 * Cloud coordinates come in pairs, X at even slots and Y at odd ones, so cloud n (from 1) has its
 * X at 2 * (n - 1). For example, cloud 3 has X at 4 and Y at 5.
 */
static final int SW_STORM_IS_CLOUD_1_X = 0;
static final int SW_STORM_IS_CLOUD_1_Y = 1;
static final int SW_STORM_IS_CLOUD_2_X = 2;
static final int SW_STORM_IS_CLOUD_2_Y = 3;
static final int SW_STORM_IS_CLOUD_3_X = 4;
static final int SW_STORM_IS_CLOUD_3_Y = 5;
static final int SW_STORM_IS_CLOUD_4_X = 6;
static final int SW_STORM_IS_CLOUD_4_Y = 7;
static final int SW_STORM_S_SIZE = 8;

// Garrison
static final int GARRISON_BLD_MAX_TYPES = 6;
static final int GARRISON_DISTANCE = 64;
static final int GARRISON_BLD_MAX_GARRRISONABLE_UNITS = 8;	
static final int GARRISON_SLOT_DX = 9;
static final int GARRISON_BLD_IS_TYPE = 0;
static final int GARRISON_BLD_IS_ALLEGIANCE = 1;
static final int GARRISON_BLD_IS_LIFE = 2;
static final int GARRISON_BLD_IS_INITIAL_LIFE = 3;
static final int GARRISON_BLD_IS_USED_SLOTS = 4;	
static final int GARRISON_BLD_IS_MAX_SLOTS = 5;	
static final int GARRISON_BLD_S_SIZE = 6;
/**
 * The garrison array holds two runs of eight slots. Units go in 0 to 7 starting at
 * GARRISON_BLD_II_UNITOFF, groups go in 8 to 15 starting at GARRISON_BLD_II_GROUPSOFF, and 2 * 8 =
 * 16 gives GARRISON_BLD_I_SIZE.
 */
static final int GARRISON_BLD_II_UNITOFF = 0;
static final int GARRISON_BLD_II_GROUPSOFF = GARRISON_BLD_MAX_GARRRISONABLE_UNITS; 
static final int GARRISON_BLD_I_SIZE = (GARRISON_BLD_MAX_GARRRISONABLE_UNITS * 2) ;

static final int VIL_ROCKET_Z_ACCEL = 1; //speed+= acceleration
static final int UNIT_VIL_SECOND_ROCKET_DELAY = 5; // delay (in frames) after which second rocket will be shot
static final int UNIT_VIL_THIRD_ROCKET_DELAY = 10; // delay (in frames) after which third rocket will be shot
static final int SMALL_ROCKET_Z_ACCEL = 0; //speed+= acceleration

static final int TILED_SHADING_TILEW = 54;	
static final int TILED_SHADING_TILEH = 60;	
static final int TILED_SHADING_FRAME = 1;	
static final int TILED_SHADING_INTENSITY = 200;	
static final int TILED_SHADING_PALINDEX = 1;	

// Particles
static final short PARTICLE_VIL_ROCKET_TRAIL = 0;
static final short PARTICLE_TROOPER_ROCKET_TRAIL = 1;
static final short PARTICLE_KRACHINSKAYA_BULLET_TRAIL = 2;
static final short PARTICLE_RAILGUN_BULLET_TRAIL = 3;
static final short PARTICLE_VIL_ENTITIES_NO = 15;
/**
 * The two placement modes are 0 and 1. PARTICLE_IS_ABSOLUTE further down is a slot index, not one
 * of these modes.
 */
static final short PARTICLE_ABSOLUTE = 0;
static final short PARTICLE_RELATIVE = 1;

/**
 * Particle groups and single particles use separate layouts. A group has eight slots and a
 * particle has seven, and their index numbers overlap, for example PARTICLE_IS_TYPE and
 * PARTICLE_IS_LIFE are both 0. Use the index set that matches the record being read.
 */
static final int PARTICLE_IS_TYPE = 0;
static final int PARTICLE_IS_ENTITIES_NO = 1;
static final int PARTICLE_IS_LAST_FREE_CELL = 2;
static final int PARTICLE_IS_GENERATOR_X = 3;
static final int PARTICLE_IS_GENERATOR_Y = 4;
static final int PARTICLE_IS_GENERATOR_Z = 5;
static final int PARTICLE_IS_ANIMATION = 6;
static final int PARTICLE_IS_FINISHED = 7;
static final int PARTICLE_GROUP_VAR_NO = 8;
static final int PARTICLE_IS_LIFE = 0;
static final int PARTICLE_IS_X = 1;
static final int PARTICLE_IS_Y = 2;
static final int PARTICLE_IS_Z = 3;
static final int PARTICLE_IS_ABSOLUTE = 4;
static final int PARTICLE_IS_FRAME = 5;
static final int PARTICLE_IS_FRAME_TIME = 6;
static final int PARTICLE_VAR_NO = 7;

static final int MAX_TRIGGERS = 32;
/**
 * Trigger states are 0, 1 and 2. An active trigger is 0.
 */
static final int TRIGGER_STATE_ACTIVE = 0;
static final int TRIGGER_STATE_PAUSED = 1;
static final int TRIGGER_STATE_FINISHED = 2;

/**
 * A trigger has 18 slots, 0 to 17. TRIGGER_ARRAY_SIZE is 32 * 18 = 576, room for MAX_TRIGGERS
 * records.
 */
static final int TRIGGER_IS_LEFT = 0;
static final int TRIGGER_IS_TOP = 1;
static final int TRIGGER_IS_RIGHT = 2;
static final int TRIGGER_IS_BOTTOM = 3;
static final int TRIGGER_IS_ID = 4;
static final int TRIGGER_IS_STATE = 5;
static final int TRIGGER_IS_NR_UNITS_IN = 6;
static final int TRIGGER_IS_ONE_SHOT = 7;
static final int TRIGGER_IS_UNIT_TYPE = 8;
static final int TRIGGER_IS_UNIT_ALLEGIANCE = 9;
static final int TRIGGER_IS_UNIT_ID = 10;
static final int TRIGGER_IS_NR_UNITS = 11;
static final int TRIGGER_IS_SCRIPT_ID = 12;
static final int TRIGGER_IS_REG0 = 13;
static final int TRIGGER_IS_REG1 = 14;
static final int TRIGGER_IS_REG2 = 15;
static final int TRIGGER_IS_REG3 = 16;
static final int TRIGGER_IS_NEW_ID = 17;
static final int TRIGGER_SIZE = 18;
static final int TRIGGER_ARRAY_SIZE = MAX_TRIGGERS * TRIGGER_SIZE;

/**
 * Waypoint storage is 96 * 5 = 480 slots. WAY_POINT_IS_NEXT is one of the five fields.
 */
static final int MAX_WAY_POINTS = 96;
static final int WAY_POINT_IS_ID = 0;
static final int WAY_POINT_IS_X = 1;
static final int WAY_POINT_IS_Y = 2;
static final int WAY_POINT_IS_NEXT = 3;
static final int WAY_POINT_IS_TIME = 4;
static final int WAY_POINT_SIZE = 5;
static final int WAY_POINT_ARRAY_SIZE = MAX_WAY_POINTS * WAY_POINT_SIZE;

/**
 * Build spot storage is 32 * 5 = 160 slots.
 */
static final int MAX_BUILD_SPOTS = 32;
static final int BUILD_SPOT_IS_ID = 0;
static final int BUILD_SPOT_IS_X = 1;
static final int BUILD_SPOT_IS_Y = 2;
static final int BUILD_SPOT_IS_BUILDING_TYPE = 3;
static final int BUILD_SPOT_IS_LAST_TIME_USED = 4;
static final int BUILD_SPOT_SIZE = 5;
static final int BUILD_SPOT_ARRAY_SIZE = MAX_BUILD_SPOTS * BUILD_SPOT_SIZE;
static final int BUILD_SPOT_BLOCK_TIME = 48;

/**
 * These are sixteen directions in a fixed order around the circle. (d + 8) & 15 gives the
 * direction half a circle away, for example DIR2_N (0) becomes DIR2_S (8). DIR2_NONE equals
 * DIR2_NR, which is 16. Since 16 & 15 is 0, the same as DIR2_N, check for DIR2_NONE before
 * masking.
 */
static final int DIR2_N = 0;
static final int DIR2_NNV = 1;
static final int DIR2_NV = 2;
static final int DIR2_VNV = 3;
static final int DIR2_V = 4;
static final int DIR2_VSV = 5;
static final int DIR2_SV = 6;
static final int DIR2_SSV = 7;
static final int DIR2_S = 8;
static final int DIR2_SSE = 9;
static final int DIR2_SE = 10;
static final int DIR2_ESE = 11;
static final int DIR2_E = 12;
static final int DIR2_ENE = 13;
static final int DIR2_NE = 14;
static final int DIR2_NNE = 15;
static final int DIR2_NR = 16;
static final int DIR2_NONE = DIR2_NR;

static final int ORIENTATION_CONST1 = 4;
/**
 * The value is (1 << 4) << 1 = 32.
 */
static final int ORIENTATION_CONST2 = ((1 << ORIENTATION_CONST1) << 1);

/**
 * Veterancy levels are 1 and 2, and the maximum is defined as the elite level, so a higher level
 * added later must also update VETERANCY_MAX_LVL.
 */
static final int VETERANCY_LVL_VETERAN = 1;
static final int VETERANCY_LVL_ELITE = 2;
static final int VETERANCY_MAX_LVL = VETERANCY_LVL_ELITE;

static final int PRISM_TANK_MAX_CHAIN_TARGETS = 4;
static final int PRISM_LASER_DURATION = 7;

/**
 * A laser record has six slots, 0 to 5.
 */
static final int LASER_S_TYPE = 0;
static final int LASER_S_START_X = 1;
static final int LASER_S_START_Y = 2;
static final int LASER_S_DEST_X = 3;
static final int LASER_S_DEST_Y = 4;
static final int LASER_S_EXPLODE = 5;
static final int LASER_S_SIZE = 6;
static final int KRACHINSKAYA_TARGET_Y_MODIFICATION = 	 (-14);

static final int SNIPER_PARTICLE_DIAMETER = 4;
static final int SNIPER_PARTICLE_FRAMES = 9;
static final int SNIPER_END_PARTICLE_DIF = 4;
static final int SNIPER_MAX_LIFE = 4;
/**
 * A sniper shot record has six slots, 0 to 5.
 */
static final int SNIPER_SI_TYPE = 0;
static final int SNIPER_SI_START_X = 1;
static final int SNIPER_SI_START_Y = 2;
static final int SNIPER_SI_DEST_X = 3;
static final int SNIPER_SI_DEST_Y = 4;
static final int SNIPER_SI_TAIL_PARTICLES = 5;
static final int SNIPER_S_SIZE = 6;

/**
 * Chrono stats use slots 3 to 5, the same positions as the iron curtain's three stats.
 */
static final int SW_CHRONO_STATS_RADIUS = 3;
static final int SW_CHRONO_STATS_MAX_UNITS = 4;
static final int SW_CHRONO_STATS_TELEPORT_FRAME= 5;

static final int SW_CHRONO_STATE_MARKED = 0;
static final int SW_CHRONO_STATE_TELEPORT_OUT = 1;
static final int SW_CHRONO_STATE_TELEPORT_IN = 2;

static final int PALADIN_SHIELD_AREA = 100;	
static final int PALADIN_SHIELD_HP = 30;	
static final int PALADIN_SHIELD_CHARGE = 3;	
/**
 * Both derived times scale with the refresh of 7: the charge refresh is 14 and the disappear time
 * is 42.
 */
static final int PALADIN_SHIELD_AREA_REFRESH = 7;	
static final int PALADIN_SHIELD_CHARGE_REFRESH = PALADIN_SHIELD_AREA_REFRESH * 2;	
static final int PALADIN_SHIELD_DISAPPEAR = PALADIN_SHIELD_AREA_REFRESH * 6;	
static final int PALADIN_SHIELD_HIT_FRAME_DURATION = 4;	

static final int PRISM_TOWER_CHARGE_DURATION = 9;

//unit capabilities
static final int CAN_ATTACK_INFANTRY = 1;
/**
 * Each capability is a distinct power of two from 1 to 1024, so a set of them fits in one int. For
 * example, CAN_ATTACK_INFANTRY | CAN_ATTACK_TANKS_AND_BUILDINGS | CAN_GARRISON = 1 + 2 + 64 = 67.
 */
static final int CAN_ATTACK_TANKS_AND_BUILDINGS = 2;
static final int CAN_DEMOLISH = 4;
static final int CAN_DISABLE = 8;
static final int CAN_ATTACK_BARRELS = 16;
static final int CAN_ATTACK_GARISONABLE_BUILDINGS = 32;
static final int CAN_GARRISON = 64;
static final int CAN_USE_TECH_AND_BRIDGE = 128;
static final int IS_TANK = 256;
static final int CAN_SNIPE = 512;
static final int CAN_CLEAR_GARRISONED_BUILDING = 1024;

// stats
static final int STATISTICS_PLAYER_NEW_BUILDING = 0;
/**
 * Statistic slots pair up, with the player at even indices and the AI at the next odd one, so the
 * AI entry for player slot p is p + 1. STATISTICS_SIZE is 10, and NUM_STATS_MENU_ITEMS of 5
 * matches the five pairs.
 */
static final int STATISTICS_AI_NEW_BUILDINGS = 1;
static final int STATISTICS_PLAYER_NEW_UNITS = 2;
static final int STATISTICS_AI_NEW_UNITS = 3;
static final int STATISTICS_PLAYER_DESTROYED_BUILDINGS = 4;
static final int STATISTICS_AI_DESTROYED_BUILDINGS = 5;
static final int STATISTICS_PLAYER_DESTROYED_UNITS = 6;
static final int STATISTICS_AI_DESTROYED_UNITS = 7;
static final int STATISTICS_PLAYER_EFFICIENCY = 8;
static final int STATISTICS_AI_EFFICIENCY = 9;
static final int STATISTICS_SIZE = 10;
static final int NUM_STATS_MENU_ITEMS = 5;


//LOAD
public static final int LOAD_MAPS_AND_UNITS = 0;
/**
 * Load steps run 0 to 10, and LOADING_MAX further down equals their count, 11.
 */
public static final int LOAD_SPRITE_BASE_BUILDINGS = 1;
public static final int LOAD_SPRITE_ROAD = 2;
public static final int LOAD_SPRITE_HEAVY_TANK = 3;
public static final int LOAD_SPRITE_HUGE_EXPLOSION = 4;
public static final int LOAD_SPRITE_BEAR = 5;
public static final int LOAD_SPRITE_TANK_TRACKS = 6;
public static final int LOAD_SPRITE_HUD_SOVIET = 7;
public static final int LOAD_SPRITE_DOG = 8;
public static final int LOAD_SCRIPTS = 9;
public static final int LOAD_AI = 10;

public static final int BOOL_SIZE = 1;
/**
 * The byte sizes match Java's primitive widths: short 2, int 4, long 8. A boolean is counted as
 * one byte.
 */
public static final int SHORT_BYTE_SIZE = 2;
public static final int INT_BYTE_SIZE = 4;
public static final int LONG_BYTE_SIZE = 8;

static final int BUFFER_SIZE = 80;

static final boolean USE_SOUND_SHOUT = true ;
static final int SHOUT_SOUND_DURATION = 140;
static final int SOUND_TRANSITION_FRAMES = 5;
static final int ATTACK_WAIT_SOUND_FRAMES = 18;
static final int ATTACK_SOUND_FRAMES = 37;
/**
 * Sound fading is on in this configuration, and SOUND_FADE_TIME is 20.
 */
static final boolean USE_SOUND_FADE = true;
static final int SOUND_FADE_TIME = 20;


static final int NATASHA_WIDE_Y_DELTA = 30;

/**
 * With SCREEN_HEIGHT_SMALL false, the briefing box height is 230, its Y is 40 and the portrait Y
 * is 10.
 */
static final int BRIEFING_BOX_HEIGHT = (SCREEN_HEIGHT_SMALL ? 175 : 230);

static final int BRIEFING_BOX_X_POS = 8;
static final int BRIEFING_BOX_Y_POS = (SCREEN_HEIGHT_SMALL ? 35 : 40);
static final int BRIEFING_BOX_W = 212;
static final int BRIEFING_BOX_H = 184;
static final int BRIEFING_BOX_PICTURE_X_POS = 16;
static final int BRIEFING_BOX_PICTURE_Y_POS = 84;
static final int BRIEFING_BOX_PICTURE_X_DELTA = 12;
static final int BRIEFING_BOX_PICTURE_Y_DELTA = 14;
static final int BRIEFING_BOX_PICTURE_W = 91;
static final int BRIEFING_BOX_PICTURE_H = 70;
static final int BRIEFING_BOX_PORTRAIT_X_POS = 0;
static final int BRIEFING_BOX_PORTRAIT_Y_POS = (SCREEN_HEIGHT_SMALL ? 5 : 10);
static final int BONUS_TITLE_DELTA = 10;
static final int STATS_STARS_DIST = 12;
static final int EMBLEM_LINE_DELTA = 5;
static final int TITLE_AREA_H = (SCREEN_HEIGHT_SMALL ? 60 : 70);
static final int STATS_TXT_BAR_DELTA = 3;
static final int STATS_TXT_STAR_DELTA = 4;
static final int STATS_ALLIED_STARS_X_DELTA = 25;
static final int STATS_SOVIET_STARS_X_DELTA = 10;
static final int STATISTICS_BAR_LENGTH = 60;
static final int STATISTICS_BAR_HEIGHT = 7;
static final int STATISTICS_TEXT_X = 50;
static final int STATISTICS_MENU_X = 5;
static final int STATISTICS_MENU_Y = (SCREEN_HEIGHT_SMALL ? 20 : 40);
static final int STATISTICS_MENU_HEIGHT = (SCREEN_HEIGHT_SMALL ? 240 : 250);
static final int STATISTICS_MENU_WIDTH = 230;
static final int ENCY_BOX_PICTURE_W = 40;
static final int ENCY_BOX_PICTURE_H = 70;
static final int ENCY_BOX_PICTURE_X_POS = 30;
static final int ENCY_BOX_PICTURE_Y_POS = 110;
static final int ENCY_BOX_PICTURE_DELTA = 20;
static final int ENCY_BOX_ANIM_DELTA = (SCREEN_HEIGHT_SMALL ? 4 : 7);
static final int ENCY_MEDIUM_TOP_MARGIN = 50;
static final int ENCY_MENU_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 15 : 0);
static final int ENCY_TITLE_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 10 : 0);
static final int ENCY_BOTTOM_MARGIN = (SCREEN_HEIGHT_SMALL ? 35 : 40);
static final int ENCY_TOP_MARGIN = (SCREEN_HEIGHT_SMALL ? 100 : 130);
static final int INITIAL_ACH_BONUS_Y = (SCREEN_HEIGHT_SMALL ? 25 : 40);
static final int ENCY_STATE_DESCRIPTION_BOX_Y_CORRECTION =  (SCREEN_HEIGHT_SMALL ? 57 : 0);
static final int ENCY_STATE_DESCRIPTION_DOWN_ARROW_Y_CORRECTION =  (SCREEN_HEIGHT_SMALL ? 5 : 0);
static final int ENCY_STATE_DESCRIPTION_UP_ARROW_Y_CORRECTION =  (SCREEN_HEIGHT_SMALL ? 10 : -5);
static final int ACH_TITLE_DELTA = 30;
static final int ACH_INC = 20;
static final int ACH_BOX_H_LINES = 8;
static final int ACH_BOX_H_LINES_WIDE = 3;
static final int ACH_BOX_H_DELTA_WIDE = 10;
static final int ACH_BOX_Y_INC_1 = (5 - (SCREEN_HEIGHT_SMALL ? 5 : 0));
static final int ACH_BOX_TEXT_DELTA = 20;
static final int ACH_BOX_HEAD =  80;
static final int ACH_BOXES_DISTANCE =  5;
/**
 * This mask clears the two low bits, so x & BONUS_MENU_MSK rounds x down to a multiple of 4. For
 * example, 7 & 0xfffffffc = 4.
 */
static final int BONUS_MENU_MSK = 0xfffffffc;
static final int ACH_BONUS_HEAD = (SCREEN_HEIGHT_SMALL ? 30 : 40);
static final int ACH_TXT_WIDTH =  340;
static final int ACH_TXT_WIDTH_WIDE =  360;
static final int ACH_TXT_BOX_WIDTH =  30;
static final int ACH_DELAY = 14;
static final int ACH_HORIZONTAL_SCROLL_SPEED = 3;
static final int ACH_NOT_CENTERED_DELTA = 15;
static final int ACH_AWARD_X_CORRECTION = 7;
static final int ACH_AWARD_Y_CORRECTION = 15;
static final int ACH_UP_ARROW_Y = 70;
static final int ACH_DOWN_ARROW_Y = 284;

// ENCYCLOPEDIA
static final int MENU_ENCY_NATASHA = 0;
/**
 * Encyclopedia entries run 0 to 7, while only MENU_ITEMS_ON_SCREEN, five of them, show at once.
 */
static final int MENU_ENCY_CONSCRIPT = 1;
static final int MENU_ENCY_TESLA = 2;
static final int MENU_ENCY_BEAR = 3;
static final int MENU_ENCY_PEACEMAKER = 4;
static final int MENU_ENCY_TANYA = 5;
static final int MENU_ENCY_ROCKET = 6;
static final int MENU_ENCY_DOG = 7;
static final int MENU_ITEMS_ON_SCREEN = 5;
static final int MENU_ACH_ON_SCREEN = 2;

// ACH
static final int ACH_1 = 0;
static final int ACH_2 = 1;
static final int ACH_3 = 2;
static final int ACH_4 = 3;
static final int ACH_5 = 4;
static final int ACH_6 = 5;
static final int ACH_7 = 6;
static final int ACH_8 = 7;
static final int ACH_9 = 8;
static final int ACH_10 = 9;
static final int ACH_11 = 10;
static final int ACH_12 = 11;

static final int ENCY_STATE_MENU = 0;
static final int ENCY_STATE_DESCRIPTION = 1;
static final int ENCY_STATE_ACH = 2;
static final int ACH_OFFSET = 0x10;
/**
 * Achievement ids run 0 to 11, and ACH_ITEMS at 12 counts them. ACH_1 to ACH_12 cover the same
 * numbers 0 to 11.
 */
static final int ACH_SNIPER = 0; 
static final int ACH_SMLF = 1; 
static final int ACH_BOMB = 2; 
static final int ACH_BEAM = 3; 
static final int ACH_ALPHA_OMEGA = 4; 
static final int ACH_LIGHTNING = 5; 
static final int ACH_FLESH = 6; 
static final int ACH_BRAIN = 7; 
static final int ACH_ROAD_KILL = 8; 
static final int ACH_SUPERMAN = 9; 
static final int ACH_STEALTH = 10; 
static final int ACH_DOCTOR= 11; 
static final int ACH_ITEMS= 12;

	// TYPE OF ENTITIES REQUIRED BY ACHIEVEMENTS
static final int TOT_SNIPER = 10;
static final int TOT_SHMLF_UNITS = 25;
static final int TOT_SHMLF_BLD = 10;
static final int TOT_BOMB = 20;
static final int TOT_BEAM = 3;
static final int TOT_LIGHTNING = 30;    
static final int TOT_BRAIN = 20;
static final int TOT_ROAD_KILL = 30;	

static final int BRIEFING_BOX_TITLE_DELTA = 4;
static final int BRIEFING_BOX_RIGHT_INDENT = 60;

static final int INITIAL_BRIEFING_WAIT = 28;
/**
 * USE_FADE_WITH_ALPHA is false, so this resolves to 0xE0300000, the same value as
 * MSG_BOX_BACKGROUND_COLOR.
 */
static final int BRIEFING_BOX_BACKGROUND_COLOR = (USE_FADE_WITH_ALPHA ? 0 : 0xE0300000);
static final int BRIEFING_BOX_PICTURE_COLOR = 0xFFC30000;
static final int BRIEFING_BOX_GRAY_COLOR = 0x80000000;
static final int BONUS_BOX_Y_POS = (SCREEN_HEIGHT_SMALL ? 65 : 120) ;
static final int BONUS_BOX_PORTRAIT_Y_POS = (SCREEN_HEIGHT_SMALL ? 65 : 120) ;
static final int BONUS_BOX_PICTURE_Y_POS = (SCREEN_HEIGHT_SMALL ? 60 : 116) ;

static final int OBJECTIVES_MAX_NUMBER = 25;
/**
 * An objective record has eight slots, 0 to 7. OBJECTIVES_ARRAY_SIZE is 8 * 25 = 200, and at most
 * five objectives display at once.
 */
static final int OBJECTIVES_IS_USED = 0;
static final int OBJECTIVES_TITLE = 1;
static final int OBJECTIVES_DETAILS = 2;
static final int OBJECTIVES_CAMERA_TYPE = 3;
static final int OBJECTIVES_POS_X = 4;
static final int OBJECTIVES_POS_Y = 5;
static final int OBJECTIVES_ENTITY_ID = 6;
static final int OBJECTIVES_STATUS = 7;
static final int OBJECTIVES_SIZE = 8;
static final int OBJECTIVES_ARRAY_SIZE = OBJECTIVES_SIZE * OBJECTIVES_MAX_NUMBER;
static final int OBJECTIVE_NOT_USED = 0;
static final int OBJECTIVE_USED = 1;
static final int OBJECTIVE_INACTIVE = 0;
static final int OBJECTIVE_ACTIVE = 1;
static final int OBJECTIVE_COMPLETED = 2;
static final int OBJECTIVE_CAMERA_GLOBAL = 0;
static final int OBJECTIVE_CAMERA_ENTITY = 1;
static final int OBJECTIVES_MAX_DISPLAY = 5 ;
static final int OBJECTIVES_CAMERA_PAN_DELAY = 14 ;
static final int OBJECTIVES_DETAILS_LINE_NO = 4;
static final int OBJECTIVES_ORIZONTAL_SCROLL_SPEED = 3;

static final int OBJECTIVES_BACKGROUND_IMAGE_HEIGTH1 = (14 + 9);
static final int OBJECTIVES_BACKGROUND_IMAGE_HEIGTH2 = (35 + 9);
static final int OBJECTIVES_BACKGROUND_IMAGE_WIDTH = (14 + 4);
/**
 * From the image heights of 14 + 9 = 23 and 35 + 9 = 44, these give 23 - 6 = 17 and 44 - 26 = 18.
 */
static final int OBJECTIVES_CORNER_LINE_CONST1 = (OBJECTIVES_BACKGROUND_IMAGE_HEIGTH1 - 6);
static final int OBJECTIVES_CORNER_LINE_CONST2 = (OBJECTIVES_BACKGROUND_IMAGE_HEIGTH2 - 26);

static final int OBJECTIVES_LINE_MARGIN1 = (13 + 3);
static final int OBJECTIVES_LINE_MARGIN2 = (13 + 3);
static final int OBJECTIVES_LINE_LENGTH = (20 + 3);
static final int OBJECTIVES_LINE_DELAY1 = 5;
static final int OBJECTIVES_LINE_DELAY2 = 7;

static final int OBJECTIVES_HORIZONTAL_MARGIN1 = 10;
static final int OBJECTIVES_HORIZONTAL_MARGIN2 = 15;
static final int OBJECTIVES_HORIZONTAL_MARGIN3 = 24;

static final int OBJECTIVES_VERTICAL_MARGIN1 = 10;

static final int OBJECTIVES_LINE_HEIGHT = 30;
static final int OBJECTIVES_CHECKBOX_RIGHT_POS1 = OBJECTIVES_HORIZONTAL_MARGIN3;									
static final int OBJECTIVES_DETAILS_LINES_NO = 4;
static final int OBJECTIVES_DETAILS_LINE_DISTANCE = 8;
static final int OBJECTIVES_LIST_LINE_DISTANCE = 15;
static final int OBJECTIVES_HEIGHT = 140;
/**
 * With SCREEN_HEIGHT_SMALL false, the checkbox sits at X 10 + 2 = 12 and Y 3.
 */
static final int OBJECTIVES_CHECKBOX_POSX = (SCREEN_HEIGHT_SMALL ? (OBJECTIVES_HORIZONTAL_MARGIN1 + 4) : (OBJECTIVES_HORIZONTAL_MARGIN1 + 2));
static final int OBJECTIVES_CHECKBOX_POSY = (SCREEN_HEIGHT_SMALL ? (5) : (3));
static final int OBJECTIVES_SV_Y = (SCREEN_HEIGHT_SMALL ? 5 : 0);
static final int OBJECTIVES_SV_H = (SCREEN_HEIGHT_SMALL ? 150 : 200);

/**
 * As a percentage applied in integers, a cost of 1000 returns 1000 * 65 / 100 = 650. Dividing
 * first, 1000 / 100 * 65, gives the same 650 only because 1000 is a multiple of 100.
 */
static final int BUILDING_SELL_RETURN_AMT = 65; // in %

static final int SNOW_MAX_PARTICLES = 100;
static final int SNOW_MAX_SPD_MIN_X = -65536;
static final int SNOW_MAX_SPD_MAX_X = 65536;
static final int SNOW_MAX_SPD_DX = 16384;
static final int SNOW_MAX_SPD_MIN_Y = 8192;
static final int SNOW_MAX_SPD_MAX_Y = 131072;
static final int SNOW_MAX_SPD_DY = 1024;
static final int SNOW_MAX_TIME = 100;
static final int SNOW_TIME_T1 = 10;
static final int SNOW_TIME_T2 = 90;
/**
 * Snow moves through four states in the order disabled, starting, full, ending.
 */
static final int SNOW_STATE_DISABLED = 0;
static final int SNOW_STATE_STARTING = 1;
static final int SNOW_STATE_FULL = 2;
static final int SNOW_STATE_ENDING = 3;
static final int ACH_BONUS_SCROLL_SPEED = 2 + 8 ;
static final int ACH_BONUS_LEFT_POS = 80;
static final int ACH_BONUS_SCROLL_WAIT_TIME = 14;
// percentage of fow that is discovered 
static final int FOW_VISIBILITY_PERCENTAGE = 40; 
static final int ALPHA_RECT_BUFFER_SIZE = 1034;

static final byte ALIGNMENT_LEFT = 20;
static final byte ALIGNMENT_RIGHT = 24;
/**
 * ALIGNMENT_CENTER's 17 is the same number as SPRITE_CENTER.
 */
static final byte ALIGNMENT_CENTER = 17;
static final byte LOCK_DELTA = 8 ;
static final short SMALL_RIGHT_MARGIN = 40;
static final short VERY_SMALL_LEFT_MARGIN = 10;
static final short SMALL_LEFT_MARGIN = 40;
static final short NORMAL_LEFT_MARGIN = 60;
static final short BIG_LEFT_MARGIN = 140;
static final short BIG_LEFT_MARGIN_ACH_BONUS = 80;
static final short BIG_LEFT_MARGIN_ENCY = 40;
static final short VERY_SMALL_TOP_MARGIN = 20;
static final short VERY_SMALL_TOP_MARGIN_ACH_BONUS = 15;
static final short VERY_SMALL_BOTTOM_MARGIN = (SCREEN_HEIGHT_SMALL ? 14 : 18);
static final short SMALL_TOP_MARGIN = 35;
static final short MEDIUM_TOP_MARGIN = 50;
static final short NORMAL_TOP_MARGIN = 80;

static final short NEW_GAME_TITLE_MARGIN = 35;
static final short NEW_GAME_ARROW_DELTA = 14;
static final short NEW_GAME_ARROW_W_DELTA = 5;
static final short NEW_GAME_UPPER_TITLE_MARGIN = 6;
static final short BRIEFING_TITLE_MARGIN = (SCREEN_HEIGHT_SMALL ? 24 : 30);
static final short PORTRAIT_HEIGHT = (SCREEN_HEIGHT_SMALL ? 65 : 78);

static final short TOP_PORTRAIT_Y_CORRECTION = 24;
static final short BRIEF_FIRST_LINE_Y_CORRECTION = 1;
static final short MENU_TITLE_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 18 : 10);
static final short BRIEF_BOTTOM_LINE_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 12 : 20);
static final short BRIEF_BOTTOM_NAME_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 5 : 15);
static final short BRIEF_NAME_X_CORRECTION = 20;
static final short BRIEFING_TEXT_TOP_Y_CORRECTION = 24;
static final short BRIEFING_TEXT_BOTTOM_Y_CORRECTION = 69;
static final short INGAME_MESSAGE_BOX_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? -48 : -30);

static final short NO_MARGIN = 0;
/**
 * USE_K700_BRIEFING_NEXT_X_CORRECTION is false, so this resolves to 0.
 */
static final short NEXT_X_CORRECTION = (USE_K700_BRIEFING_NEXT_X_CORRECTION ? 10 : 0);



/**
 * All 32 bits set, so x & MSK_ALL leaves x unchanged.
 */
static final int MSK_ALL = 0xffffffff;
static final int SUB_LINE_LENGTH = 21;
static final int LINE_WIDTH = 4 ;
static final int MENU_TITLE_HIGH = 25 ;
static final int MENU_TITLE_Y = 30 ;
static final int MAX_MENU_ITEMS_ON_SCREEN = 16 ;
static final int ACH_LINE_W = 23;
static final int ACH_LINE_H = 6;
static final int ACH_CORNER_W = 17;
static final int INGAME_BRIEFING_SPEED = 1;
/**
 * The selection sections are 0 to 2, and SKIRM_CHOOSE_SECTION, 3, equals their count.
 */
static final int SKIRM_SEL_MAP = 0;
static final int SKIRM_SEL_FACTION = 1;
static final int SKIRM_SEL_ENEMY = 2;
static final int SKIRM_ICON_MARGIN_DIST = 2;
static final int SKIRM_CHOOSE_SECTION = 3;
static final int SKIRM_TITLE_Y_POS = 7;
static final int FADE_STEPS_NORMAL = 20;
static final int FADE_STEPS_NUKE = 5;
static final int STATISTIC_SMALL_BOTTOM_MARGIN = 15;
static final int STATISTIC_Y_BOTTOM_ARROW = (SCREEN_HEIGHT_SMALL ? 40 : 12);
static final int STATISTIC_Y_TOP_ARROW = (SCREEN_HEIGHT_SMALL ? 20 : 0);

/**
 * The length is 42 * 80 / 42 = 3360 / 42 = 80. Multiplying first keeps it exact, so it tracks
 * LOADING_LOGO_W if that changes.
 */
static final int NEW_GAME_CAMPAIGN_UNDERLINE_LENGTH = (LOADING_LOGO_W * 80 / 42);
static final int Y_POS_NEW_GAME_CAMPAIGN_UNDERLINE = 60;
static final int Y_POS_NEW_GAME_ICONS_UNDERLINE = 30;
static final int ICON_WIDTH = 60 ;
static final int ICON_HIGHT = ICON_WIDTH ;
static final int NEW_GAME_BEET_ICON_SPACE = 10;
static final int UNDER_PORTRAITS_LINE_LENGHT = 80;

static final int SKIRM_BOX_H = 80;
static final int SKIRM_BOX_TOP_LINE_START = 40;
static final int SKIRM_X_FAR = 75; 
static final int SKIRM_Y_FAR = 50; 
static final int SKIRM_X_CLOSE = 15; 
static final int SKIRM_Y_CLOSE = 15; 
static final int SKIRM_DELTA_X = 0; 
static final int SKIRM_DELTA_Y = 10; 
static final int SKIRM_TEXT_DOWN_Y = 75; 
static final int SKIRM_DOWN_TEXT_X = 10; 
static final int SKIRM_DOWN_TEXT_Y = 0;
static final int SKIRM_SEL_MAP_X_COR = 0;
static final int SKIRM_EMBLEM_Y_POS = (SCREEN_HEIGHT_SMALL ? 34 : 50);
static final int SKIRM_L_R_ARROWS = 0;

static final int Y_POS_CHOOSE_LEV_TITLE = 30;
static final int Y_POS_CHOOSE_LEV_MENU = 65;
static final int Y_CORECTION_CHOOSE_LEV_TITLE = 0;
static final int Y_CORECTION_CHOOSE_LEV_MENU = 20;

static final int X_PICTURE_CHOOSE_LEV_MENU = 15;
static final int Y_PICTURE__DELTA_CHOOSE_LEV_MENU = 30;
static final int X_LINE_CHOOSE_LEV_MENU = 90;
static final int Y_LINE_CHOOSE_LEV_MENU = 0;
static final int CHOOSE_LEV_EMBLEM_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 0 : 15);
static final int CHOOSE_LEV_UPPER_LINE_Y_CORRECTION = (SCREEN_HEIGHT_SMALL ? 0 : 5);

static final int EXPLOSION_LIGHT_COLOR_INDEX = 26;
/**
 * The tank explosion colour index is 26 + 1 = 27.
 */
static final int TANK_EXPLOSION_LIGHT_COLOR_INDEX = (EXPLOSION_LIGHT_COLOR_INDEX + 1);

static final int EXPLOSION_LIGHT_COLOR = 0x00FF8800;
/**
 * Stepping down from 0xfa (250) by 0x0f (15) reaches 10 after 16 steps and -5 after 17, so the end
 * value 0 is never hit exactly.
 */
static final int EXPLOSION_START_INTENSITY = 0x000000fa;
static final int EXPLOSION_END_INTENSITY = 0x00000000;
static final int EXPLOSION_DELTA_INTENSITY = 0x0000000f;
/**
 * The sprite switches are true, so these resolve to a barrel count of 1, a tank count of 1, a
 * default building count of 5 and radii of 30 and 25.
 */
static final int BARREL_EXPLOSION_COUNT = (USE_SPRITE_BARREL_EXPLOSION ? 1 : 2);
static final int TANK_EXPLOSION_COUNT = (USE_SPRITE_TANK_TRAKS ? 1 : 2);
static final int BUILDING_CYARD_EXPLOSION_COUNT = 7;
static final int BUILDING_CYARD_EXPLOSION_RADIUS = (USE_SPRITE_TANK_TRAKS ? 30 : 38);
static final int BUILDING_TOWER_EXPLOSION_DY = -25;
static final int BUILDING_TOWER_EXPLOSION_DELAY = 1;
static final int BUILDING_DEFAULT_EXPLOSION_COUNT = (USE_SPRITE_TANK_TRAKS ? 5 : 6);
static final int BUILDING_DEFAULT_EXPLOSION_RADIUS = (USE_SPRITE_TANK_TRAKS ? 25 : 38);
static final int BUILDING_NAME_DRAW_CORRECTION = 2;
static final int TANK_EXPLOSION_POS_Y = 10;
/**
 * An animated decorator stats row has two slots, 0 and 1.
 */
static final int ANIM_DECORATOR_LIGHT_INDEX = 0;
static final int ANIM_DECORATOR_DELAY = 1;
static final int ANIM_DECORATOR_STATS_SIZE = 2;




static final int TD_TEXT_X = 90;
static final int TD_TEXT_Y = 35;
static final boolean USE_SKIPABLE_MOVIES = true;
/**
 * Movie skip states go in order: none, fade in, skip, fade out.
 */
static final int SKIP_MOVIE_NONE = 0;
static final int SKIP_MOVIE_FADE_IN = 1;
static final int SKIP_MOVIE_SKIP = 2;
static final int SKIP_MOVIE_FADE_OUT = 3;


static final int CURSOR_MIN_Y_DELTA = (SCREEN_HEIGHT_SMALL ? 48 : 64);

static final int OBJECTIVES_TEXT_WIDTH_DELTA = 40; 
static final int OBJECTIVES_DETAILS_TEXT_HEIGHT_DELTA = 20; 

static final int TOOLTIP_W = 120;
static final int BIG_TOP_MARGIN_DELTA = (SCREEN_HEIGHT_SMALL ? 60 : 40);
static final int STATISTICS_NUMBERS_X_DELTA = 5 ;
static final int WIDTH_NATASHA = 130 ; 
static final int LOADING_MAX =  11 ; 


static final int SVPY = 28;
static final int HUD_BUILD_POSX_DELTA = 30;
static final int HUD_BUILD_ARROWS_POSX_DELTA = 4;
static final int HUD_BUILD_SLOT_OFF_POSX_DELTA = 25;
static final int HUD_BUILD_SLOT_ON_POSX_DELTA = 38 ;
static final int HUD_BUILD_SQUADS_POSX_DELTA = 10;
static final int MAIN_MENU_TOP_MARGIN =  90 ; 
static final int LOADING_POS_Y_TEXT_DELTA = 5;
static final int SW_STORM_CLOUD_SIZE =  64 ;
static final int HEIGHT_NATASHA = 0;
static final int FIRTS_MESSAGE_HEIGHT = 30;
/**
 * Language ids run 0 to 4 with no gaps.
 */
static final int LANGUAGE_ENGLISH = 0;
static final int LANGUAGE_FRENCH = 1;
static final int LANGUAGE_ITALIAN = 2;
static final int LANGUAGE_GERMAN = 3;
static final int LANGUAGE_SPANISH = 4;

/**
 * Cheat ids run 0 to 5, and NO_CHEATS at 6 sits past them as a value that matches no cheat.
 */
static final int CHEAT_UNLOCK_ALL_LEVELS = 0;
static final int CHEAT_WIN = 1;
static final int CHEAT_LOOSE = 2;
static final int CHEAT_GOD = 3;
static final int CHEAT_NO_FOG = 4;
static final int CHEAT_SHOW_ACHIVEMENTS = 5; 
static final int NO_CHEATS = 6;
static final int CHEAT_KEY_BUFFER_SIZE  = 10;
/**
 * With SCREEN_HEIGHT_SMALL false, DRAW_TIMER resolves to 20.
 */
static final int DRAW_TIMER = (SCREEN_HEIGHT_SMALL ? 15 : 20);

}
