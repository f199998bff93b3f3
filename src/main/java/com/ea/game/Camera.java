/*
 * Scrolls the view over the map as a small state machine that UpdateCamera advances once per
 * frame. State 0 keeps the cursor inside a margin of the view, 1 glides toward a destination set
 * by DoScroll, 2 centres on the cursor, and 3 tracks an entity set by DoFollowEntity. The gliding
 * states raise _nCamSpd by 6 each frame up to _nCamMaxSpd and step through MoveCamera. Position,
 * destination and cursor offset are shared statics, and the gliding states move the cursor by the
 * same amount as the camera, so it keeps its place on screen.
 */
package com.ea.game;

public class Camera implements Constants, Key {
    /**
     * Top-left corner of the view in map pixels; the states clamp it to 0 through map size minus
     * view size.
     */
    public static int _nCamX;
    public static int _nCamY;
    public static int _state;
    public static int _nDestX;
    public static int _nDestY;
    static int _nCamSpd = 0;
    static int _nCamMaxSpd = 34;
    /**
     * Cursor position relative to the camera, captured before a glide and added back after each
     * step.
     */
    public static int _nCursorDX;
    public static int _nCursorDY;
    public static int _followEntityPointer;

    public static void ResetCamera() {
        _nCamMaxSpd = 34;
        _nCamSpd = 6;
    }

    /**
     * Only negative targets are raised to 0 here; the far-edge clamp happens in
     * Update_State_Scroll, which also ends the glide when it reaches that edge.
     */
    public static void DoScroll(int x, int y) {
        _nDestX = x < 0 ? 0 : x;
        _nDestY = y < 0 ? 0 : y;
        _nCursorDX = Cursor._nCursorPosX - _nCamX;
        _nCursorDY = Cursor._nCursorPosY - _nCamY;
        _nCamSpd = 6;
        SetState(1);
    }

    public static void DoFollowEntity(int entityPointer) {
        _followEntityPointer = entityPointer;
        _nCamSpd = 6;
        SetState(3);
    }

    static void SetState(int newState) {
        if (_state == newState) {
            return;
        }
        int previousState = _state;
        _state = newState;
    }

    static void UpdateCamera() {
        switch (_state) {
            case 0:
                Update_State_Cursor();
                break;
            case 1:
                Update_State_Scroll();
                break;
            case 2:
                Update_State_CenterCursor();
                break;
            case 3:
                Update_State_FollowEntity();
                break;
        }
    }

    /**
     * Returns false when the camera is within 4 pixels (Manhattan) of the destination, after
     * snapping there. Otherwise it either snaps, if one step covers the distance, or moves
     * _nCamSpd pixels along the longer axis and a proportional amount along the shorter one, and
     * returns true.
     */
    private static boolean MoveCamera() {
        int dx = _nDestX - _nCamX;
        int dy = _nDestY - _nCamY;
        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        int distance = absDx + absDy;
        if (distance <= 4) {
            _nCamX = _nDestX;
            _nCamY = _nDestY;
            return false;
        }
        // Returning true after this snap keeps the caller moving for one more frame; the next call
        // sees a distance of 0 and returns false.
        if (distance <= _nCamSpd) {
            _nCamX = _nDestX;
            _nCamY = _nDestY;
            return true;
        }
        // step along the major axis at full speed, computed in 1/64 pixel fixed point
        int majorAbs = absDx > absDy ? absDx : absDy;
        // Example: dx=100, dy=40 and speed 12 give stepX=(1200<<6)/100=768 and
        // stepY=30720/100=307. The camera moves 768>>6=12 pixels in x and 4 in y, since 307/64
        // truncates. The fraction is lost each frame.
        int stepX = (dx * _nCamSpd << 6) / majorAbs;
        int stepY = (dy * _nCamSpd << 6) / majorAbs;
        _nCamX = (_nCamX << 6) + stepX >> 6;
        _nCamY = (_nCamY << 6) + stepY >> 6;
        return true;
    }

    /**
     * Pushes the camera only when the cursor comes within 24 pixels of a view edge; the top edge
     * is also offset by GameImpl.CURSOR_MIN_Y. The map clamp applies only to the side just pushed,
     * and _bCursorScroll reports whether any push happened this frame.
     */
    private static void Update_State_Cursor() {
        Cursor._bCursorScroll = false;
        if (_nCamX > Cursor._nCursorPosX - 24) {
            _nCamX = Cursor._nCursorPosX - 24;
            Cursor._bCursorScroll = true;
            if (_nCamX < 0) {
                _nCamX = 0;
            }
        }
        // For example, if SV_W were 240 and the cursor sat at x 500, the camera would have to be
        // at least 500+24-240=284.
        if (_nCamX < Cursor._nCursorPosX + 24 - GameImpl.SV_W) {
            _nCamX = Cursor._nCursorPosX + 24 - GameImpl.SV_W;
            Cursor._bCursorScroll = true;
            if (_nCamX > Map._map_w - GameImpl.SV_W) {
                _nCamX = Map._map_w - GameImpl.SV_W;
            }
        }
        if (_nCamY > Cursor._nCursorPosY - GameImpl.CURSOR_MIN_Y - 24) {
            _nCamY = Cursor._nCursorPosY - GameImpl.CURSOR_MIN_Y - 24;
            Cursor._bCursorScroll = true;
            if (_nCamY < 0) {
                _nCamY = 0;
            }
        }
        if (_nCamY < Cursor._nCursorPosY + 24 - GameImpl.SV_H) {
            _nCamY = Cursor._nCursorPosY + 24 - GameImpl.SV_H;
            Cursor._bCursorScroll = true;
            if (_nCamY > Map._map_h - GameImpl.SV_H) {
                _nCamY = Map._map_h - GameImpl.SV_H;
            }
        }
    }

    /**
     * Places the cursor at the view centre and then clamps to the map; _bCursorScroll is set even
     * when the camera does not move.
     */
    private static void Update_State_CenterCursor() {
        Cursor._bCursorScroll = true;
        _nCamX = Cursor._nCursorPosX - (GameImpl.SV_W >> 1);
        _nCamY = Cursor._nCursorPosY - (GameImpl.SV_H >> 1);
        if (_nCamX < 0) {
            _nCamX = 0;
        }
        if (_nCamX > Map._map_w - GameImpl.SV_W) {
            _nCamX = Map._map_w - GameImpl.SV_W;
        }
        if (_nCamY < 0) {
            _nCamY = 0;
        }
        if (_nCamY > Map._map_h - GameImpl.SV_H) {
            _nCamY = Map._map_h - GameImpl.SV_H;
        }
    }

    /**
     * After DoScroll resets the speed to 6, it grows 12, 18, 24, 30 and then caps at 34. Touching
     * any map edge, or arriving (MoveCamera returns false), returns the camera to state 0.
     */
    private static void Update_State_Scroll() {
        int reachedLimit = 0;
        _nCamSpd += 6;
        if (_nCamSpd > _nCamMaxSpd) {
            _nCamSpd = _nCamMaxSpd;
        }
        if (MoveCamera()) {
            if (_nCamX < 0) {
                _nCamX = 0;
                reachedLimit = 1;
            }
            if (_nCamX > Map._map_w - GameImpl.SV_W) {
                _nCamX = Map._map_w - GameImpl.SV_W;
                reachedLimit = 1;
            }
            if (_nCamY < 0) {
                _nCamY = 0;
                reachedLimit = 1;
            }
            if (_nCamY > Map._map_h - GameImpl.SV_H) {
                _nCamY = Map._map_h - GameImpl.SV_H;
                reachedLimit = 1;
            }
        } else {
            // On arrival, clamp in case the destination lay past the far map edge, then finish the
            // glide.
            if (_nCamX < 0) {
                _nCamX = 0;
            }
            if (_nCamX > Map._map_w - GameImpl.SV_W) {
                _nCamX = Map._map_w - GameImpl.SV_W;
            }
            if (_nCamY < 0) {
                _nCamY = 0;
            }
            if (_nCamY > Map._map_h - GameImpl.SV_H) {
                _nCamY = Map._map_h - GameImpl.SV_H;
            }
            reachedLimit = 1;
        }
        Cursor._nCursorPosX = _nCamX + _nCursorDX;
        Cursor._nCursorPosY = _nCamY + _nCursorDY;
        if (reachedLimit != 0) {
            SetState(0);
        }
    }

    /**
     * Re-aims at the entity every frame so a moving target is followed. The destination is clamped
     * before the move, so MoveCamera's result is ignored, and this state ends only when the entity
     * lookup returns null.
     */
    private static void Update_State_FollowEntity() {
        Entity entity = Level.GetEntitySafe(_followEntityPointer);
        if (entity == null) {
            SetState(0);
            return;
        }
        _nCamSpd += 6;
        if (_nCamSpd > _nCamMaxSpd) {
            _nCamSpd = _nCamMaxSpd;
        }
        Cursor._bCursorScroll = false;
        _nDestX = entity._pos_x - (GameImpl.SV_W >> 1);
        _nDestY = entity._pos_y - (GameImpl.SV_H >> 1);
        // The offset is re-captured every frame so that input which moved the cursor is kept while
        // it rides along with the camera.
        _nCursorDX = Cursor._nCursorPosX - _nCamX;
        _nCursorDY = Cursor._nCursorPosY - _nCamY;
        if (_nDestX < 0) {
            _nDestX = 0;
        }
        if (_nDestX > Map._map_w - GameImpl.SV_W) {
            _nDestX = Map._map_w - GameImpl.SV_W;
        }
        if (_nDestY < 0) {
            _nDestY = 0;
        }
        if (_nDestY > Map._map_h - GameImpl.SV_H) {
            _nDestY = Map._map_h - GameImpl.SV_H;
        }
        MoveCamera();
        Cursor._nCursorPosX = _nCamX + _nCursorDX;
        Cursor._nCursorPosY = _nCamY + _nCursorDY;
    }
}
