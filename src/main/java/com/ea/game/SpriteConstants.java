/*
 * Integer ids for sprite resources, plus a separate index space for legal screens. Sprite ids run
 * from 0 to 47 without gaps, and NUM_SPRITES is one past the last id, so an array of NUM_SPRITES
 * entries has a slot for each id.
 */
package com.ea.game;

public interface SpriteConstants {
	//Global Sprite definitions
	public static final int SPRITE_BASE_BUILDINGS 		=0 ;
	public static final int SPRITE_BUILDINGS 			=1 ;
	public static final int SPRITE_DIRT 				=2 ;
	public static final int SPRITE_LIGHTS 				=3 ;
	public static final int SPRITE_CLIFS 				=4 ;
	public static final int SPRITE_ROAD 				=5 ;
	public static final int SPRITE_SHADOW 				=6 ;
	/**
	 * SPRITE_DUMMY1, SPRITE_DUMMY2 (26) and SPRITE_DUMMY3 (39) take ids like any other entry,
	 * which keeps the numbering unbroken.
	 */
	public static final int SPRITE_DUMMY1 				=7 ;
	public static final int SPRITE_TREES 				=8 ;
	public static final int SPRITE_CONSCRIPT 			=9 ;
	public static final int SPRITE_HEAVY_TANK 			=10;
	public static final int SPRITE_HUD_COMMON 			=11;
	public static final int SPRITE_BULLETS 				=12;
	public static final int SPRITE_POINTERS 			=13;
	public static final int SPRITE_BARRELS 				=14;
	public static final int SPRITE_GENERAL_EXPLOSION	=15;
	public static final int SPRITE_ENGINEER 			=16;
	public static final int SPRITE_TESLA_TROOPER 		=17;
	public static final int SPRITE_KRACHINSKAYA 		=18;
	public static final int SPRITE_TANYA 				=19;
	public static final int SPRITE_BEAR 				=20;
	public static final int SPRITE_APOCALYPSE 			=21;
	public static final int SPRITE_VIL 					=22;
	public static final int SPRITE_TRACEVIL 			=23;
	public static final int SPRITE_EXPLOSION 			=24;
	public static final int SPRITE_TANK_TRACKS 			=25;
	public static final int SPRITE_DUMMY2 				=26;
	public static final int SPRITE_BASE_BUILDINGS_ALLIED=27;
	public static final int SPRITE_ROCKET_TROOPER 		=28;
	public static final int SPRITE_HUD_SOVIET 			=29;
	public static final int SPRITE_HUD_ALLIED 			=30;
	public static final int SPRITE_PEACEMAKER 			=31;
	public static final int SPRITE_KIROV 				=32;
	public static final int SPRITE_PRISM_TANK 			=33;
	public static final int SPRITE_DOG 					=34;
	public static final int SPRITE_PALADIN 				=35;
	public static final int SPRITE_BULE 				=36;
	public static final int SPRITE_HARRIER 				=37;
	public static final int SPRITE_CHRONO_TANK			=38;
	
	public static final int SPRITE_DUMMY3				= 39;
	public static final int SPRITE_PORTRAITS			= 40;
	public static final int SPRITE_NUKE					= 41;
	public static final int SPRITE_FOG					= 42;
	public static final int SPRITE_ICON					= 43;
	/**
	 * Despite its prefix, TILESET_GRASS uses the sprite numbering at 44 and so counts toward
	 * NUM_SPRITES.
	 */
	public static final int TILESET_GRASS				= 44;
	public static final int SPRITE_SPLASH_LOGO			= 45;
	public static final int SPRITE_SPLASH_BKG			= 46;
	public static final int SPRITE_NATASHA				= 47;
	
	
	/**
	 * The value 48 is the highest id, 47, plus one, so adding a sprite id also means raising this
	 * count.
	 */
	public static final int NUM_SPRITES					= 48;
	
	/**
	 * EA_LOGO starts a second index space at 0 and equals SPRITE_BASE_BUILDINGS only in value;
	 * NUM_LEGAL gives this group a size of 1.
	 */
	public static final int EA_LOGO						= 0;
	
	public static final int NUM_LEGAL					= 1;
}
