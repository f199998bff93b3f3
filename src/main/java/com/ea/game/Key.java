/*
 * Defines integer codes for game, menu and briefing input actions as constants in one interface,
 * so other code can refer to them by name.
 */
package com.ea.game;

public interface Key {

    /**
     * Several values set more than one bit, and some are equal: KEY_CHANGE_SQUAD, KEY_BACK,
     * KEY_YES and KEY_SKIP_BRIEFING are all 0x20, so code cannot tell these keys apart by value
     * alone.
     */
    public final static int
            KEY_UP = 0x0201,
            KEY_DOWN = 0x08002,
            KEY_LEFT = 0x000804,
            KEY_RIGHT = 0x002008,
            KEY_ACTION = 0x00001010,
            KEY_IGM = 0x040,
            KEY_BUILD_MENU = 0x014080,
            KEY_BUILDING = 0x0080,
            KEY_RECRUIT = 0x004000,
            KEY_SUPERWEAPONS = 0x010000,
            KEY_CHANGE_SQUAD = 0x00020,
            KEY_BACK = 0x00020,
            KEY_NEXT = 0x009012,
            KEY_MENU_ACTION = 0x1030,
            KEY_MENU_BACK = 0x80040,
            KEY_MENU_UP = 0x0000201,
            KEY_MENU_DOWN = 0x0008002,
            KEY_MENU_LEFT = 0x000804,
            KEY_MENU_RIGHT = 0x002008,
            KEY_YES = 0x00020,
            KEY_NO = 0x80040,
            KEY_SOUND_NO = 0x0040,
            KEY_NEXT_BRIEFING = 0x1010,
            KEY_PREVIOUS_BRIEFING = 0x00040,
            KEY_SKIP_BRIEFING = 0x00020,
            KEY_CLR = 0x80000,
            NUM_KEYS = 0x1FF80;
}
