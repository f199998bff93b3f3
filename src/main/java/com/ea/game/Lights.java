/*
 * Computes per-pixel lighting for the screen. InitLights allocates the buffers and the 64x64
 * lighting table, and each colour added with AddColorToPal becomes a 256-step palette of packed
 * 9-bit channels. DrawLights fills _lightMap with _ambient and draws every active light frame into
 * it through XSprite, with the camera moved to the window. It then reads the matching screen area
 * into _rgbBuffer, scales each channel through _lightingTable with Shade, and draws the result
 * back. Slots 0 to 71 of _lights are never touched by CleanDynamicLights or GetDynamicLight, which
 * only manage the higher slots.
 */
package com.ea.game;

import com.ea.sdk.SDKInputStream;

import java.io.IOException;

public class Lights implements Constants, GraphicsConstants {
    static final int MAX_LIGHTS = 4;
    // number of shorts per light entry in _lights
    static final int LIGHT_SIZE = 7;
    /**
     * Slots below this index are not touched by the dynamic-light helpers; slots from here up to
     * MAX_LIGHTS * MAX_LIGHTENTITIES are handed out by GetDynamicLight.
     */
    static final int MAX_LIGHTENTITIES = 72;
    /**
     * Per-pixel light sums, packed as red << 18 | green << 9 | blue with 9 bits per channel, laid
     * out at the same width as _rgbBuffer.
     */
    public static int[] _lightMap;
    public static int[] _rgbBuffer;
    public static int _nrLightColors;
    public static int[] _lightColors;
    public static byte[] _lightingTable;
    /**
     * One 256-entry brightness ramp per entry of _lightColors, so it has the same number of rows,
     * MAX_LIGHTENTITIES / 3 = 24.
     */
    public static int[][] _lightPals;
    public static int _nrLightsModule;
    public static short[] _lightsWidth;
    public static short[] _lightsHeight;
    public static short[] _lightsXo;
    public static short[] _lightsYo;
    public static short[] _lightsLineStart;
    public static short[] _lightsLineEnd;
    public static short[] _lightsLineOffset;
    public static int[] _lightsOffset;
    public static byte[] _lightsData;
    public static short _nrLights;
    public static short[] _lights;
    public static int _ambient;
    public static int _initial_ambient;
    /**
     * Offset added to every light's position in DrawLights, read from the light map entity record.
     */
    public static int _lightMapX;
    public static int _lightMapY;
    static int _light_colorIndex;
    static int _light_intensity;
    static int _light_cdb_w;
    static int _light_cdb_h;

    static void InitLights() {
        _rgbBuffer = new int[12288];
        _lightMap = new int[12288];

        InitLightingTable();

        // Both colour arrays hold 72 / 3 = 24 entries; AddColorToPal uses the same limit.
        _lightColors = new int[MAX_LIGHTENTITIES / 3];
        _lightPals = new int[MAX_LIGHTENTITIES / 3][256];

        _nrLights = 0;
        // Room for MAX_LIGHTS * MAX_LIGHTENTITIES entries of LIGHT_SIZE shorts each, 288 * 7 = 2016 shorts.
        _lights = new short[MAX_LIGHTS * MAX_LIGHTENTITIES * LIGHT_SIZE];
        _ambient = 0x2592C96;
    }

    static void GenerateLightsPallette() {
        for (int i = 0; i < _nrLightColors; i++) {
            CreateLightPalette(i, _lightColors[i] >> 16 & 0xFF, _lightColors[i] >> 8 & 0xFF, _lightColors[i] & 0xFF);
        }
    }

    /**
     * Linear search so each colour is stored once; a duplicate, or a new colour once all 24 slots
     * are used, is dropped without notice.
     */
    static void AddColorToPal(int color) {
        int exists = 0;
        for (exists = 0; exists < _nrLightColors && _lightColors[exists] != color; exists++) {
        }
        if (exists == _nrLightColors && _nrLightColors < MAX_LIGHTENTITIES / 3) {
            _lightColors[exists] = color;
            _nrLightColors++;
        }
    }

    /**
     * Entry [a << 6 | b] is a * b * 7 / 252, so it multiplies two channel levels; for example a =
     * 31, b = 16 gives 3472 / 252 = 13.
     */
    private static void InitLightingTable() {
        _lightingTable = new byte[4096];
        for (int a = 0; a < 64; a++) {
            for (int b = 0; b < 64; b++) {
                int idx = a << 6;
                idx += b;
                int v = a * b;
                v *= 7;
                v /= 252;
                // Only reached by large a and b (63 * 63 gives 110); the indices Shade builds are
                // 5 bits each, so there the largest value is 31 * 31 * 7 / 252 = 26.
                if (v > 63) v = 63;
                _lightingTable[idx] = (byte) v;
            }
        }
    }

    /**
     * Ramps the colour linearly from black at i = 0 to full at i = 255; r = 255 at i = 128 gives
     * 128. Values stay within 8 bits, which leaves the ninth bit of each field clear for
     * DrawLight's carry test.
     */
    static void CreateLightPalette(int palIndex, int r, int g, int b) {
        for (int i = 0; i < 256; i++) {
            int _r = r * i / 255;
            int _g = g * i / 255;
            int _b = b * i / 255;
            _lightPals[palIndex][i] = (_r << 18) | (_g << 9) | _b;
        }
    }

    static void ReleaseLights() {
        _rgbBuffer = null;
        _lightMap = null;
        _lightingTable = null;
        _lightsWidth = null;
        _lightsHeight = null;
        _lightsXo = null;
        _lightsYo = null;

        _lightsLineStart = null;
        _lightsLineEnd = null;
        _lightsLineOffset = null;
        _lightsOffset = null;
        _lightsData = null;

        _lights = null;
        _lightColors = null;
    }

    static void CleanLights() {
        _nrLights = 0;
        _ambient = 0x2592C96;
        _initial_ambient = _ambient;
    }

    /**
     * Only the second and third shorts of the six-short record are kept; the others are read so
     * the stream stays aligned for the next record.
     */
    static void LoadLightMapEntity(SDKInputStream stream) throws IOException {
        stream.readShort();
        _lightMapX = stream.readShort();
        _lightMapY = stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
    }

    /**
     * Reads a fixed record of five shorts and five unsigned bytes.
     */
    static void LoadLightEntity(SDKInputStream stream) throws IOException {
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        int r = stream.read() & 0xFF;
        int g = stream.read() & 0xFF;
        int b = stream.read() & 0xFF;
        int intensity = stream.read() & 0xFF;
        int extra = stream.read() & 0xFF;
    }

    /**
     * Each call fills only as much of _rgbBuffer and _lightMap as the window needs, so the window
     * area must fit in their 12288 ints.
     */
    static void DrawLights(int cam_sx, int cam_sy, int sw, int sh, int wx, int wy) {
        // A wider area is split into left and right halves with the width halved until it fits;
        // for example 240x80 = 19200 becomes two 120x80 windows of 9600.
        if (sw * sh > 12288) {
            DrawLights(cam_sx, cam_sy, sw >> 1, sh, wx, wy);
            DrawLights(cam_sx + (sw >> 1), cam_sy, sw >> 1, sh, wx + (sw >> 1), wy);
            return;
        }

        XSprite.SetBuffer(_rgbBuffer, sw);
        XSprite.DecoderClip(0, 0, sw, sh);
        // The sprite operation and the camera are saved here and restored after the lights are
        // drawn, so that other drawing is not affected.
        int op = XSprite._op;
        int nCamX = Camera._nCamX;
        int nCamY = Camera._nCamY;
        XSprite._op = 4;
        Camera._nCamX = wx;
        Camera._nCamY = wy;

        // Every pixel starts at the ambient level, and the lights are then added on top of it.
        Utils.MemSet(_lightMap, _ambient);

        XSprite.SetBuffer(_lightMap, sw);

        XSprite spr = Sprites._sprites[3];
        int n = 0;
        int light = 0;
        while (n < _nrLights) {
            short frame = _lights[light + LIGHT_FRAME_INDEX];
            int x = _lights[light + LIGHT_X_INDEX] - wx + _lightMapX;
            int y = _lights[light + LIGHT_Y_INDEX] - wy + _lightMapY;

            // The colour field selects the palette, and the intensity and blend mode go with it to
            // XSprite before the frame is drawn.
            XSprite.SetLight(_lightPals[_lights[light + LIGHT_COLOR_INDEX] & 0xFFFF], _lights[light + LIGHT_INTENSITY_INDEX] & 0xFFFF, _lights[light + LIGHT_BLENDMODE_INDEX] & 0xFFFF);
            spr.DrawFrame(frame, x, y, 0);

            n++;
            light += LIGHT_SIZE;
        }

        XSprite._op = op;
        Camera._nCamX = nCamX;
        Camera._nCamY = nCamY;

        // The window is copied from the back buffer image at cam_sx, cam_sy, shaded in place, then
        // drawn back at the same spot.
        Map._imgBB.getRGB(_rgbBuffer, 0, sw, cam_sx, cam_sy, sw, sh);

        Shade(_rgbBuffer, _lightMap, sw * sh);
        Map._gBB.drawRGB(_rgbBuffer, 0, sw, cam_sx, cam_sy, sw, sh, false);
    }

    /**
     * dst holds 0xRRGGBB pixels; each output channel is the table product of the top 5 bits of the
     * pixel channel and bits 2 to 6 of the matching 9-bit light channel. A red of 255 (31) under a
     * light red of 124 (31) gives 26, written back as 26 << 3 = 208.
     */
    static void Shade(int[] dst, int[] fgb, int len) {
        for (int i = 0; i < len; i++) {
            int d = dst[i];
            // Zero pixels are skipped, so pure black stays black whatever the light.
            if (d != 0) {
                int f = fgb[i];
                int re = _lightingTable[(((d >> 19) & 0x1F) << 6) + ((f >> 20) & 0x1F)];
                int ge = _lightingTable[(((d >> 11) & 0x1F) << 6) + ((f >> 11) & 0x1F)];
                int be = _lightingTable[(((d >> 3) & 0x1F) << 6) + ((f >> 2) & 0x1F)];
                dst[i] = (re << 19) | (ge << 11) | (be << 3);
            }
        }
    }

    /**
     * Applies the same per-pixel shading as Shade to w * h entries of the shared buffers, starting
     * at index 0.
     */
    static void ShadeRegion(int x, int y, int w, int h) {
        int srcpos = 0;
        int y2 = h;
        while (y2 > 0) {
            int x2 = w;
            while (x2 > 0) {
                int pixel = _rgbBuffer[srcpos];
                if (pixel == 0) {
                    _rgbBuffer[srcpos] = 0;
                } else {
                    int lv = _lightMap[srcpos];
                    int nr = _lightingTable[(((pixel >> 19) & 0x1F) << 6) + ((lv >> 20) & 0x1F)];
                    int ng = _lightingTable[(((pixel >> 11) & 0x1F) << 6) + ((lv >> 11) & 0x1F)];
                    int nb = _lightingTable[(((pixel >> 3) & 0x1F) << 6) + ((lv >> 2) & 0x1F)];
                    _rgbBuffer[srcpos] = (nr << 19) | (ng << 11) | (nb << 3);
                }
                x2--;
                srcpos++;
            }
            y2--;
        }
    }

    /**
     * Adds one light frame into _lightMap, clipped to _light_cdb_w by _light_cdb_h. It uses the
     * colour palette and intensity stored in the static fields, and flags bit 1 flips the frame
     * horizontally while bit 2 flips it vertically.
     */
    static void DrawLight(int frame, int x, int y, int flags) {
        if (_light_intensity == 0) return;

        int xDraw = x - Camera._nCamX;
        int yDraw = y - Camera._nCamY;

        int w = _lightsWidth[frame];
        int h = _lightsHeight[frame];

        int w2 = w;
        int h2 = h;

        int cx = 0;
        int cy = 0;

        // Clipping on the left or top moves the source start; for example xDraw = -10 with w = 32
        // gives cx = 10, w = 22 and xDraw = 0.
        if (xDraw < 0) {
            cx = -xDraw;
            w += xDraw;
            xDraw = 0;

            if (w <= 0) return;
        }

        if (yDraw < 0) {
            cy = -yDraw;
            h += yDraw;
            yDraw = 0;

            if (h <= 0) return;
        }

        if (xDraw + w > _light_cdb_w) {
            w = _light_cdb_w - xDraw;
            if (w <= 0) return;
        }

        if (yDraw + h > _light_cdb_h) {
            h = _light_cdb_h - yDraw;
            if (h <= 0) return;
        }

        int dx = 1;
        int dy = 1;
        if ((flags & 1) != 0) dx = -1;
        if ((flags & 2) != 0) {
            cy = h2 - 1 - cy;
            dy = -dy;
        }

        int dyline = w2 * dy;
        int fo = cy * w2 + _lightsOffset[frame];
        int dst_pos = ((yDraw) * _light_cdb_w) + (xDraw);
        int rest_dyline = _light_cdb_w;
        // Source bytes are lowered by 255 - intensity, so full intensity uses the data unchanged;
        // any level of 1 or below is skipped.
        int inv = 255 - _light_intensity;
        int soffset = _light_colorIndex;

        while (h != 0) {
            int x0 = 0;
            int x1 = 0;

            if (dx < 0) {
                // Each row stores the first and last non-empty column, so only that span is
                // visited; when the frame is flipped the span is mirrored.
                x0 = w2 - 1 - _lightsLineEnd[_lightsLineOffset[frame] + cy];
                x1 = w2 - 1 - _lightsLineStart[_lightsLineOffset[frame] + cy];
            } else {
                x0 = _lightsLineStart[_lightsLineOffset[frame] + cy];
                x1 = _lightsLineEnd[_lightsLineOffset[frame] + cy];
            }

            if (x0 < cx) x0 = cx;

            if (x1 >= cx + w) x1 = cx + w - 1;

            int src_pos = 0;
            if (dx < 0) {
                src_pos = fo + w2 - 1 - x0;
            } else {
                src_pos = fo + x0;
            }
            int dst_posline = dst_pos + (x0 - cx);
            for (int px = x0; px <= x1; px++) {
                int level = (_lightsData[src_pos] & 0xFF) - inv;
                if (level > 1) {
                    int v = _lightMap[dst_posline];
                    // A saturating add: the mask picks the top bit of each 9-bit channel, and
                    // subtracting its copy shifted right by 6 sets the six bits below it. The
                    // final mask then clears the top bits, so a channel that passes 255 is held
                    // high instead of carrying into its neighbour.
                    v += _lightPals[soffset][level];
                    int m = v & 0x04020100;
                    m -= m >> 6;
                    _lightMap[dst_posline] = (v |= m) & 0x03FDFEFF;
                }

                src_pos += dx;
                dst_posline++;
            }

            cy += dy;
            fo += dyline;
            dst_pos += rest_dyline;
            h--;
        }
    }

    /**
     * Returns the short offset of the entry in _lights, that is the slot index times LIGHT_SIZE,
     * or -1 if none of the first _nrLights entries has this id.
     */
    static int GetLight(int id) {
        int o = 0;
        for (int i = 0; i < _nrLights; i++) {
            if (_lights[o + LIGHT_ID_INDEX] == id) {
                return o;
            }
            o += LIGHT_SIZE;
        }
        return -1;
    }

    /**
     * XSprite.RectFrame leaves the frame's bounds in XSprite._rect as left, top, right, bottom.
     * That rectangle is either queued as a region or converted to a width and height for pixel
     * invalidation.
     */
    static void InvalidateLight(int light, boolean validate) {
        short frame = _lights[light + LIGHT_FRAME_INDEX];
        short x = _lights[light + LIGHT_X_INDEX];
        short y = _lights[light + LIGHT_Y_INDEX];
        Sprites._sprites[3].RectFrame(frame, x, y, 0);
        if (!validate) Map.CDB_AddInvalidateRegion(XSprite._rect);
        else
            Map.CDB_InvalidatePixels(XSprite._rect[0], XSprite._rect[1], XSprite._rect[2] - XSprite._rect[0], XSprite._rect[3] - XSprite._rect[1], validate);
    }

    /**
     * Resets slots 72 to 287, which is 216 entries; the first 72 are kept. Setting the intensity
     * to zero makes each reset slot free for GetDynamicLight.
     */
    static void CleanDynamicLights() {
        int light = (MAX_LIGHTENTITIES) * LIGHT_SIZE;

        int n = 0;
        for (n = MAX_LIGHTENTITIES; n < MAX_LIGHTS * MAX_LIGHTENTITIES; n++) {
            _lights[light + LIGHT_ID_INDEX] = 0;
            _lights[light + LIGHT_FRAME_INDEX] = 6;
            _lights[light + LIGHT_X_INDEX] = 0;
            _lights[light + LIGHT_Y_INDEX] = 0;
            _lights[light + LIGHT_COLOR_INDEX] = 0;
            _lights[light + LIGHT_INTENSITY_INDEX] = 0;
            light += LIGHT_SIZE;
        }
    }

    /**
     * Returns the short offset of the first slot from 72 whose intensity is zero or negative, or
     * -1 when every such slot is in use.
     */
    static int GetDynamicLight() {
        int light = (MAX_LIGHTENTITIES) * LIGHT_SIZE;

        int n = 0;
        for (n = MAX_LIGHTENTITIES; n < MAX_LIGHTS * MAX_LIGHTENTITIES; n++) {
            if (_lights[light + LIGHT_INTENSITY_INDEX] <= 0)
                return light;

            light += LIGHT_SIZE;
        }
        return -1;
    }
}
