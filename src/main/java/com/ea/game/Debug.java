/*
 * Holds debug switches and a few helpers. Every flag is a false compile-time constant, so a branch
 * testing one is never taken. paint only resets the clip to the full canvas and selects the font
 * stored by setFont, and it returns early until both a graphics context and a font exist.
 * IsTracedScriptId filters script ids through an include list and an exclude list, both empty
 * here.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

public class Debug {
    static final boolean DEBUG_ENABLED = false;
    static final boolean DEBUG_DRAW_COLLISION_RECT = false;
    static final boolean DEBUG_DRAW_PIVOT = false;
    static final boolean DEBUG_INVALIDATE_BB = false;
    static final boolean DEBUG_CLEAR_BACK_BUFFER = false;
    static final boolean DEBUG_DRAW_COLLISION_MASK = false;
    static final boolean DEBUG_CURSOR_TRAIL = false;
    static final boolean DEBUG_CATCH_EXCEPTIONS = false;
    static final boolean DEBUG_DRAW_UNIT_PATH = false;
    static final boolean DEBUG_DRAW_UNIT_LEASH = false;
    static final boolean DEBUG_UNIT_ACTIONS = false;
    static final boolean DEBUG_UNIT_STATES = false;
    static final boolean DEBUG_DRAW_UNIT_ACTIONS = false;
    static final boolean DEBUG_DRAW_UNIT_STATES = false;
    static final boolean DEBUG_DRAW_WAYPONTS = false;
    static final boolean DEBUG_UNLIMITED_MONEY = false;
    static final boolean DEBUG_INSTANT_SW = false;
    static final boolean DEBUG_SCRIPTS = false;
    /**
     * An empty include list lets every id through; a non-empty list limits tracing to the ids it
     * contains.
     */
    static final short[] _include_script_id = new short[0];
    /**
     * An id found here is rejected even when the include list accepts it.
     */
    static final short[] _exclude_script_id = new short[0];
    static final boolean DEBUG_DRAW_BUILD_SPOTS = false;
    static final boolean DEBUG_LOAD_UNLOAD_SPRITES = false;
    static final boolean DEBUG_LOAD_XSPRITE = false;
    static final boolean DEBUG_LOAD_UNLOAD_SCRIPTS = false;
    static final boolean DEBUG_LOAD_UNLOAD_STRINGS = false;
    static final boolean DEBUG_HUD_MENU_ITEMS = false;
    static final boolean DEBUG_PATHFINDING = false;
    static final boolean DEBUG_PATHFINDING_REGIONS = false;
    static final boolean DEBUG_DRAW_PATHFINDING_REGIONS = false;
    static final boolean DEBUG_BONUS = false;
    static final boolean DEBUG_FIND_SPRITE_MARGINS = false;
    static final boolean DEBUG_NUMBERS = false;
    static final boolean CHEATS_ON = false;
    static final boolean DEBUG_CHEATS = false;
    static final boolean CHEATS_ENCYCLOPEDIA_ON = false;
    static final boolean CHEAT_STATISTICS = false;
    static final boolean FAST_ENGINEER_LOADING = false;
    static final boolean bShowFPS = false;
    static final boolean bShowFreeMem = false;
    static final boolean bShowLoading = false;
    static int _loadingSprite = 0;
    static final boolean bEnableDebugDraw = false;
    static final boolean DEBUG_LIST_SPRITES = false;
    private static Object _font;
    private static SDKString debugBuffer = new SDKString(100, 1);
    private static int _fps;
    private static int _fps_instant;
    private static int _fps_count;
    private static long _last_fps_tick;
    private static long _show_free_mem;
    private static long _show_used_mem;
    static int[] tempmargins;
    static int[] margins;

    /**
     * paint does nothing until a non-null font is set here; setting null turns it off again.
     */
    public static void setFont(Object font) {
        _font = font;
    }

    /**
     * Both g and a font are required; the clip then covers the whole canvas so the debug output is
     * not cut off by an earlier clip.
     */
    public static void paint(SDKGraphics g) {
        if (g == null || _font == null) {
            return;
        }
        g.setClip(0, 0, SDKCanvas.getInstance().getWidth(), SDKCanvas.getInstance().getHeight());
        SDKUtils.setFont(_font);
    }

    public static void CatchException(String in_msg, Exception in_e) {
    }

    public static void FindSpriteMargins() {
    }

    /**
     * Example: with include {3,5} and exclude {5}, id 3 is traced, 5 is not (excluded) and 7 is
     * not (not included). With the empty lists shown, every id is traced.
     */
    public static boolean IsTracedScriptId(int scriptId) {
        return IsInIncludeList(scriptId) && !IsInExcludeList(scriptId);
    }

    /**
     * A linear scan that returns on the first match, so duplicate entries change nothing.
     */
    private static boolean IsInIncludeList(int scriptId) {
        if (_include_script_id.length == 0) {
            return true;
        }
        for (int i = 0; i < _include_script_id.length; ++i) {
            if (_include_script_id[i] != scriptId) continue;
            return true;
        }
        return false;
    }

    /**
     * With the empty list shown, this always returns false.
     */
    private static boolean IsInExcludeList(int scriptId) {
        for (int i = 0; i < _exclude_script_id.length; ++i) {
            if (_exclude_script_id[i] != scriptId) continue;
            return true;
        }
        return false;
    }
}
