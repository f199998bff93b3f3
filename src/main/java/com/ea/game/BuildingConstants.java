/*
 * Shared integer ids for building types and building states, along with tuning values and indices
 * into collision-map data; any class implementing the interface reads them unqualified. Type ids
 * run from 0 to 9, and BUILDING_NO_TYPES is their count, so a per-side block of collision maps
 * holds one slot per type. The collision-map ids are laid out one after another: two building
 * blocks first, then the non-building maps, then the total.
 */
package com.ea.game;

/**
 * Fields of an interface are implicitly public, static and final, so every value here is a
 * compile-time constant even where a modifier is left off.
 */
public interface BuildingConstants
{
/////////////////////////////////////////////////////////////////////////
// LEVEL BUILDINGS
/////////////////////////////////////////////////////////////////////////
	static final int   BUILDING_TYPE_CONSTR_YARD										=  0;
	static final int   BUILDING_TYPE_POWER_PLANT									=  1;
	static final int   BUILDING_TYPE_REFINERY											=  2;
	static final int   BUILDING_TYPE_BARRACKS											=  3;
	static final int   BUILDING_TYPE_WAR_FACTORY									=  4;
	static final int   BUILDING_TYPE_TOWER              							=  5;
	static final int   BUILDING_TYPE_TURRET             							=  6;
	static final int   BUILDING_TYPE_BATTLE_LAB											=  7;
	static final int   BUILDING_TYPE_RADAR												=  8;
	static final int   BUILDING_TYPE_SUPER_WEAPON										=  9;
	/**
	 * BUILDING_NO_TYPES stays one past the last type id, 9. Adding a type means raising it, and
	 * because the allied collision-map block starts at 10, it also means moving the block offsets
	 * and the ids after them.
	 */
	static final int   BUILDING_NO_TYPES												= 10;

/////////////////////////////////////////////////////////////////////////
// BUILDING STATES
/////////////////////////////////////////////////////////////////////////

	static final int   BUILDING_STATE_STAY 												=  0;
	static final int   BUILDING_STATE_FIRE 												=  1;
	static final int   BUILDING_STATE_DIE													=  2;
	static final int   BUILDING_STATE_DEMOLISH 										=  3;
    static final int   BUILDING_STATE_SELL 	    									=  4;

/////////////////////////////////////////////////////////////////////////
// CUSTOM STATE DEFINE...
/////////////////////////////////////////////////////////////////////////

	static final int   BUILDING_TURRET_TURNING_SPEED                  			   	=  2;

/////////////////////////////////////////////////////////////////////////
// Buildings utils...
/////////////////////////////////////////////////////////////////////////

    static final int   MONEY_TIC										                =   32;
    static final int   MONEY_TIC_SUPPLY									                =  100;
    static final int   YELLOW_POWER_COST								                = 	0;

    static final int   BUILDING_TARGET_REFRESH_TIME                  				=   4;
    static final int   BUILDING_DEMOLISH_TIME                  						=  14;

/////////////////////////////////////////////////////////////////////////
// Buildings utils...
/////////////////////////////////////////////////////////////////////////

    static final int   CMAP_HEADER_I_OFFX 												=  0;
    static final int   CMAP_HEADER_I_OFFY 												=  1;
    static final int   CMAP_HEADER_I_TW  												=  2;
    static final int   CMAP_HEADER_I_TH  												=  3;
    /**
     * CMAP_HEADER_SIZE is one past the last header index (0 to 3), so a header takes four entries.
     */
    static final int   CMAP_HEADER_SIZE	  												=  4;

    /**
     * The two base offsets are BUILDING_NO_TYPES apart, leaving one map per type id on each side:
     * 0 plus 0..9 gives 0 to 19 for soviet, and 10 plus 0..9 gives 10 to 19 for allied. For
     * example, an allied refinery would be 10 + 2 = 12.
     */
    static final int   BUILDING_CMAPS_SOVIET_BASEOFF					     		   	=  0;
    static final int   BUILDING_CMAPS_ALLIED_BASEOFF									= 10;

    /**
     * Non-building collision maps start right after the two building blocks, at 20.
     */
    static final int   CMAP_BRIDGE_NE 													= 20;
    static final int   CMAP_BRIDGE_NW 													= 21;
    static final int   CMAP_MINERAL_FIELD 												= 22;
    /**
     * CMAPS_NO is the total count, one past the last id, 22.
     */
    static final int   CMAPS_NO 														= 23;
}
