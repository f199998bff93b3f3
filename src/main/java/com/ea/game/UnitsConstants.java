/*
 * Integer codes for unit logic: action and state numbers, armor and allegiance codes, unit type
 * numbers, indexes into target-priority tables, and timing, range and percentage settings. Because
 * they are constants of an interface, any class that implements it can use them without a prefix.
 */
package com.ea.game;

public interface UnitsConstants {

	/* unit actions */
	public static final int	UNIT_ACTION_NONE						= 0	;
	/**
	 * Action codes and the UNIT_STATE_ codes below are separate numberings, so one number means
	 * different things in each set: 3 is ATTACK as an action but DIE as a state.
	 */
	public static final int	UNIT_ACTION_GUARD						= 1	;
	public static final int	UNIT_ACTION_GOTO						= 2	;
	public static final int	UNIT_ACTION_ATTACK						= 3	;
	public static final int	UNIT_ACTION_GARRISON						= 4	;
	public static final int	UNIT_ACTION_DIE							= 5	;
	public static final int	UNIT_ACTION_DEMOLISH						= 6	;
	public static final int	UNIT_ACTION_CLEAR_GARRISON	    			= 7 ;		
	public static final int	UNIT_ACTION_PATROL	    					= 8	;	
	
	/* unit states */
	public static final int	UNIT_STATE_STAY							= 0	;
	public static final int	UNIT_STATE_MOVE							= 1	;
	public static final int	UNIT_STATE_FIRE							= 2	;
	public static final int	UNIT_STATE_DIE							= 3	;
	public static final int	UNIT_STATE_DEATH						= 4	;
	public static final int	UNIT_STATE_WAIT_FOR_PATH				= 5 ;
	public static final int	UNIT_STATE_DEMOLISH						= 6 ;
	public static final int	UNIT_STATE_LAUNCH_BULLETS				= 7 ;
	public static final int	UNIT_STATE_CLEAR_GARRISON				= 8 ;	
	
	/* units armor types */
	public static final int	ARMOR_TYPE_NONE							= 0	;
	public static final int	ARMOR_TYPE_LIGHT						= 1	;
	public static final int	ARMOR_TYPE_HEAVY						= 2	;
	public static final int	ARMOR_TYPE_BUILDING						= 3	;
	
	/* unit allegiances */
	public static final int	UNIT_ALLEGIANCE_SOVIET					= 0	;
	public static final int	UNIT_ALLEGIANCE_ALLIED					= 1	;
	
	/* units/soldiers types */
	public static final int UNIT_TYPE_CONSCRIPT						= 0	;
	public static final int UNIT_TYPE_HEAVY_TANK					= 1	;
	public static final int UNIT_TYPE_TESLA_TROOPER					= 2	;
	public static final int UNIT_TYPE_APOCALYPSE_TANK				= 3	;
	
	public static final int UNIT_TYPE_ENGINEER						= 4	;
	public static final int UNIT_TYPE_KRACHINSKAYA					= 5	;
	
	public static final int UNIT_TYPE_TANYA							= 6	;
	public static final int UNIT_TYPE_BEAR							= 7	;
		
	public static final int UNIT_TYPE_VIL							= 8 ;
	public static final int UNIT_TYPE_ROCKET_TROOPER				= 9 ;
	public static final int UNIT_TYPE_PEACEMAKER					= 10;
	public static final int UNIT_TYPE_PRISM_TANK					= 11;
	public static final int UNIT_TYPE_DOG							= 12;

	public static final int UNIT_TYPE_PALADIN						= 13;
	public static final int UNIT_TYPE_CHRONO_TANK					= 14;
	
	/**
	 * Counts the unit types 0–14, so an array indexed by unit type needs 15 entries.
	 */
	public static final int	UNIT_NO_TYPES							= 15;
	
	/* targets priorities have space for the buildings' */
	public static final int	UNIT_NR_TARGETS							= 19;
	
	/* special building indexes */
	public static final int	SOVIET_TURRET_ATTACK_PRIORITIES_INDEX	= 15;
	/**
	 * Building rows follow the 15 unit types: 15 and 16 for the turret and coil, 17 for garrisoned
	 * buildings and 18 for tech buildings, which makes 19 targets in all. The ATTACK and TARGET
	 * names for one building share the same index.
	 */
	public static final int	TESLA_COIL_ATTACK_PRIORITIES_INDEX		= 16;	
	public static final int SOVIET_TURRET_TARGET_PRIORITIES_INDEX	= 15;
	public static final int TESLA_COIL_TARGET_PRIORITIES_INDEX		= 16;
	public static final int	GARRISONED_BLD_TARGET_PRIORITIES_INDEX	= 17;
	public static final int	TECH_BUILDINGS_BLD_TARGET_PRIORITIES_INDEX = 18;	

	/* path */
	public static final int UNIT_SI_LEASH_X							= 2	;
	public static final int	UNIT_SI_LEASH_Y							= 3 ;
	public static final int UNIT_S_SIZE								= 4	;
	/**
	 * A path holds at most 64 entries.
	 */
	public static final int	MAX_PATH_SIZE							= 64;	/* max path length */

	/* scattering */
	public static final int	GROUP_SCATTER_RANGE						= (64);
	public static final int	UNIT_INFANTRY_SCATTER_SPACE				= (5);
	public static final int	UNIT_TANK_SCATTER_SPACE					= (8);

	public static final int	UNIT_APOCALYPSE_SECOND_TUBE_DELAY		= 2	;

	public static final int UNIT_TARGET_TOLERANCE					= 24;	/* radius of unit's target coordinates tolerance */
	public static final int UNIT_GUARD_TARGET_REFRESH_TIME			= 2	;
	public static final int UNIT_MOVE_TARGET_REFRESH_TIME			= 2	;
	public static final int UNIT_IDLE_TIMEOUT						= 50;
	public static final int UNIT_IDLE_TIMEOUT_RANDOM				= 200;
	
	public static final int	UNIT_SQUISH_RANGE						= (16);
	
	// stealth
	public static final int UNIT_STEALH_TIME						= 16;
	public static final int UNIT_STEALH_DY							= 24;
	public static final int UNIT_STEALH_DX							= 48;
	
	public static final int UNIT_SLOW_TIME							= 14;
	/**
	 * Percentages use a base of 100, so 50 means half.
	 */
	public static final int UNIT_SLOW_SPEED_PERCENT					= 50;

	public static final boolean UNIT_USE_ONE_DIRECTION_DEATH		= false;
	
	public static final int UNIT_CRAWLING_TIME 						= 64;
	public static final int UNIT_CRAWLING_SPEED_PERCENT				= 30;
	/**
	 * Crawling damage percentages depend on the source: 20 from infantry and 70 from anything
	 * else.
	 */
	public static final int UNIT_CRAWLING_DAMAGE_PERCENT_FROM_INFANTRY = 20;
	public static final int UNIT_CRAWLING_DAMAGE_PERCENT_FROM_OTHER = 70;	
	
	//force crawling
	public static final int	FORCE_CRAWL_NONE	 					= 0;
	/**
	 * The FORCE_CRAWL_ values form one three-valued setting, with 0 meaning none.
	 */
	public static final int	FORCE_CRAWL_CRAWL	 					= 1;
	public static final int	FORCE_CRAWL_STAND	 					= 2;
	
	public static final int CLEAR_GARRISON_DELAY					= 20;
	
	/**
	 * Entity type offsets: units take 0–14, buildings start at 15 and tech buildings at 25. With
	 * 28 types in total, that gives 10 building types and 3 tech building types.
	 */
	public static final int ENTITY_NO_UNIT_OFF						= 0;
	public static final int ENTITY_NO_BUILDING_OFF					= 15;
	public static final int ENTITY_NO_TECH_BUILDING_OFF				= 25;
	public static final int TOTAL_NO_TYPES							= 28;
	
}
