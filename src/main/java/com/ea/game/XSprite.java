package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKUtils;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Per-sprite tables live in instance fields, while the graphics target, the mode _op, the result
 * rectangle and the decoder settings are static and so shared by every sprite.
 */
public class XSprite implements Constants
{
	/**
	 * Target for every op 0 draw of every sprite; SetGraphics must have run before the first draw,
	 * since drawRegion and drawRGB are called on it directly.
	 */
	static SDKGraphics _g;

	// maps the sprite flip/rotate flags to MIDP2 region transforms
	static final int[] _midp2_transform = {0, 2, 1, 3, 5, 7, 4, 6};

	static void SetGraphics(SDKGraphics g){ _g = g; }
	static SDKGraphics GetGraphics(){ return _g; }

	/**
	 * Only records the flags and the index used in error messages; the tables stay null until
	 * LoadData, and the custom pixel data until LoadCustomGraphics.
	 */
	XSprite(int sprite_flags, int index)
	{
		_flags = sprite_flags;
		_index = index;
	}

	/**
	 * Drops every table and image so the memory can be collected, then clears F_LOADED and the
	 * palette-mark bits. The other flag bits, the counts, the encoder settings and _crt_pal keep
	 * their values, so the same object can be loaded again as the same kind of sprite.
	 */
	void Release()
	{
		_modules_x = null;
		_modules_y = null;
		_modules_w = null;
		_modules_h = null;

		_frames_fm_offset = null;

		_fmodules_ox = null;
		_fmodules_oy = null;
		_fmodules_id = null;
		_fmodules_flags = null;

		_animations_af_offset = null;

		_aframes_id = null;
		_aframes_time = null;

		// Each image slot is cleared before the array itself is dropped, so any other holder of
		// the array no longer keeps the images alive.
		if (_images != null) {
			for (int i =0; i < _images.length; i++) {
				_images[i] = null;
			}
		}
		_images = null;

		_modules_images = null;

		_modules_encoded_off = null;
		_modules_encoded_data = null;

		_pal_data = null;

		_alpha_modules_encoded_data = null;
		_alpha_pal_data = null;

		_flags &= ~(F_LOADED | F_CACHE_PALETTE_MASK);

		// This is only a request; the runtime may collect later.
		System.gc();
	}

	/**
	 * Frees the encoded pixels, palettes and alpha data but keeps the module geometry, the offset
	 * table and _modules_images. Modules already cached for a palette therefore still draw,
	 * because DrawModule uses a cached image before it tries to decode.
	 */
	public void ReleaseCustomModules()
	{
		_modules_encoded_data = null;

		if (_pal_data != null) {
			for (int i = 0; i < _pal_data.length; i++) {
				_pal_data[i] = null;
			}
		}
		_pal_data = null;

		_alpha_modules_encoded_data = null;

		if (_alpha_pal_data != null) {
			for (int i = 0; i < _alpha_pal_data.length; i++) {
				_alpha_pal_data[i] = null;
			}
		}
		_alpha_pal_data = null;
	}

	/**
	 * Combines a module's own transform with an outer one; both use bit 1 to mirror x, bit 2 to
	 * mirror y and bit 4 for a quarter turn. Without a turn in the original the bits simply
	 * toggle. With a turn, an outer mirror acts on the other axis, and an outer turn toggles all
	 * three bits, because two quarter turns make a half turn, which is both mirrors. Example:
	 * original 4 with transform 1 gives 6; original 4 with transform 4 gives 3.
	 */
	private static int CombineFlags(int original, int transform)
	{
		if ((original & 4) == 0)
		{
			original ^= transform;
		}
		else
		{
			if ((transform & 1) != 0)
			{
				original ^= 2;
			}
			if ((transform & 2) != 0)
			{
				original ^= 1;
			}
			if ((transform & 4) != 0)
			{
				original ^= 7;
			}
		}
		return original;
	}

	void DrawAnimFrame(int anim, int anim_frame, int x, int y, int transform)
	{
		// Animation frames are stored back to back, and the animation's offset entry is where its
		// first frame sits, so anim_frame must be below GetAnimLength(anim). The stored id is a
		// byte, and &255 reads it as 0..255.
		int frame = _aframes_id[ ( _animations_af_offset[anim] + anim_frame ) ];
		// With original 0, CombineFlags returns transform unchanged.
		DrawFrame(frame&255, x, y, CombineFlags(0, transform));
	}

	/**
	 * Places a frame by an anchor point of its bounding box. RectFrame measures the frame at the
	 * origin with the same transform, and the chosen edge or middle is subtracted from x and y.
	 * Example: for a box from -10 to 20, anchor 2 gives dx 20, so drawing at x 100 puts the right
	 * edge at 100; anchor 1 gives (-10+20)>>1 = 5.
	 */
	void DrawFrame(int frame,int x, int y, int transform,int anchor)
	{
		// Fills the static _rect, which the anchor code below reads as left, top, right, bottom.
		RectFrame(frame, 0, 0, transform);

		// horizontal anchor: 2 = right, 1 = center
		int dx;
		if ((anchor & 2) != 0)
		{
			dx = _rect[2];
		}
		else if ((anchor & 1) != 0)
		{
			dx = (_rect[0] + _rect[2]) >> 1;
		}
		else
		{
			dx = _rect[0];
		}

		// vertical anchor: 0x20 = bottom, 0x10 = center
		int dy;
		if ((anchor & 0x20) != 0)
		{
			dy = _rect[3];
		}
		else if ((anchor & 0x10) != 0)
		{
			dy = (_rect[1] + _rect[3]) >> 1;
		}
		else
		{
			dy = _rect[1];
		}

		DrawFrame(frame, (x-dx), (y-dy), transform);
	}

	/**
	 * Draws the frame's modules in stored order, so later modules cover earlier ones; the count is
	 * the difference of neighbouring prefix-sum entries. Any exception, such as an index past a
	 * table's end, goes to Debug.CatchException with the sprite index and frame. Modules drawn
	 * before it stay drawn, and the caller sees no exception.
	 */
	void DrawFrame(int frame,int x,int y,int transform)
	{
		try
		{
			int modcount = _frames_fm_offset[frame + 1] - _frames_fm_offset[frame];
			for (int i = 0; i < modcount; i++)
			{
				DrawFrameModule(frame, i, x, y, transform);
			}
		}
		catch (Exception e)
		{
			Debug.CatchException("DrawFrame sprite=" + _index + ", frame=" + frame, e);
		}
	}

	/**
	 * Places one frame module. Offsets are relative to the frame origin. An outer mirror reflects
	 * the module's box around that origin using the size the box appears at (width and height swap
	 * when the module itself is turned), and an outer turn then rotates the box. Example: offx 5,
	 * width 10 and transform 1 give offx -15, so the box that covered 5..15 now covers -15..-5.
	 */
	private void DrawFrameModule(int frame, int fm_index, int x, int y, int transform)
	{
		int offset_frame_modules = _frames_fm_offset[frame] + fm_index;

		int offx = _fmodules_ox[offset_frame_modules];
		int offy = _fmodules_oy[offset_frame_modules];
		// Module id and flags are bytes, so a frame can only address modules 0..255.
		int module = _fmodules_id[offset_frame_modules] & 255;
		int flags = _fmodules_flags[offset_frame_modules] & 255;

		// An untransformed draw keeps the stored offsets and flags as they are.
		if ((transform & 7) != 0)
		{
			int w;
			int h;
			if ((flags & 4) == 0)
			{
				w = _modules_w[module] & 255;
				h = _modules_h[module] & 255;
			}
			else
			{
				w = _modules_h[module]&255;
				h = _modules_w[module]&255;
			}

			if ((transform & 1) != 0)
			{
				offx = (-offx) - w;
			}
			if ((transform & 2) != 0)
			{
				offy = (-offy) - h;
			}
			// The turn runs after the mirrors and uses h, the height as it appears, so the rotated
			// box's new left edge is the negated old bottom.
			if ((transform & 4) != 0)
			{
				int t = offx;
				offx = (-offy) - h;
				offy = t;
			}

			// The module's own flags become the combined transform, which DrawModule hands to
			// drawRegion or to the decoder.
			flags = CombineFlags(flags, transform);
		}

		DrawModule(module, x + offx, y + offy, flags);
	}

	/**
	 * Handles one module in the mode held by _op. Op 0 draws it with dx, dy as its top-left
	 * corner, op 2 grows _rect by its box, and any other value does nothing here.
	 */
	void DrawModule(int mi,int dx,int dy,int transf)
	{
		// Drops bits above the transform so the value can index _midp2_transform.
		transf &= 7;

		// op 0: draw
		if (_op == 0)
		{
			// Standard sprites cut the module from the image of the current palette; custom
			// sprites use decoded pixels.
			if ((_flags & F_HAS_CUSTOM) == 0)
			{
				if (_images == null) return;
				SDKImage im = _images[_crt_pal];
				// Module positions are read as unsigned 16-bit and sizes as unsigned 8-bit, so a
				// module is at most 255 by 255 pixels. Anchor 20 is the value of TOP | LEFT in
				// MIDP Graphics.
				_g.drawRegion(im, _modules_x[mi]&0xFFFF,
						_modules_y[mi]&0xFFFF,
						_modules_w[mi]&0xFF,
						_modules_h[mi]&0xFF,
						_midp2_transform[transf],
						dx, dy, 20);
			}
			else
			{
				SDKImage img = null;
				// A cached image exists only after CacheModule has run for this palette and
				// module.
				if (_modules_images != null)
				{
					if (_modules_images[_crt_pal] != null)
					{
						img = _modules_images[_crt_pal][mi];
					}
				}

				if (img == null)
				{
					int w = _modules_w[mi]&255;
					int h = _modules_h[mi]&255;

					// Without caching, the pixels are decoded with the transform already applied,
					// so drawRGB gets no transform. When turned, the decoded block is h wide and w
					// high, and the row length passed matches that.
					if ((_flags & F_ALLOW_CACHE_MODULE) == 0)
					{
						int []data = DecodeModule(mi, transf);
						if ((transf & 4) == 0)
						{
							_g.drawRGB(data, 0, w, dx, dy, w, h, true);
						}
						else
						{
							_g.drawRGB(data, 0, h, dx, dy, h, w, true);
						}
						return;
					}
					// CacheModule decodes untransformed pixels, so the region draw below applies
					// the transform, and the image is kept for later draws.
					img = CacheModule(mi);
				}

				// The source size is the untransformed w by h; drawRegion turns it as asked.
				_g.drawRegion(img, 0,0,_modules_w[mi]&255,_modules_h[mi]&255, _midp2_transform[transf], dx, dy, 20);
			}
		}
		// op 2: accumulate the bounding rectangle
		else if(_op == 2)
		{
			// Op 2 only measures: the box is the module's on-screen size, swapped when turned,
			// placed at dx, dy.
			int w = _modules_w[mi]&255;
			int h = _modules_h[mi]&255;
			if ((transf & 4) != 0)
			{
				int t = w;
				w = h;
				h = t;
			}

			// The module's box is merged into _rect, which RectFrame prepares before the first
			// module.
			Utils.RectUnion(_rect, _rect,Utils.Rect(Utils._rect, dx, dy, w, h));
		}
	}

	/**
	 * Decodes count pixels of a whole module into dst as palette colors, allocating dst when it is
	 * null. Runs are only checked between codes, so the encoded data must end a run exactly at
	 * count. Formats not listed leave dst unchanged, all zero when newly allocated.
	 */
	int[] Decode(int encoder_format, int encoder_param, int[] palette, byte[]data, int off, int count, int[] dst)
	{
		if (dst == null)
		{
			dst = new int[count];
		}

		int data_offset = off;

		int o = 0;
		switch (encoder_format)
		{
		case SpriteEncoderFormat.I1:
		case SpriteEncoderFormat.I2:
		case SpriteEncoderFormat.I3:
		case SpriteEncoderFormat.I4:
		case SpriteEncoderFormat.I5:
		case SpriteEncoderFormat.I6:
		case SpriteEncoderFormat.I7:
		case SpriteEncoderFormat.I8:
			{
				// Formats I1 to I8 are consecutive, so nbits is the index width, 1 to 8. Indices
				// are packed from the most significant bit and may cross byte boundaries.
				int nbits = encoder_format - SpriteEncoderFormat.I1 + 1;
				int mask = (1 << nbits) - 1;
				int bits = 0;
				int v = 0;
				// bits counts the unread bits below the current index in v; when fewer than nbits
				// remain, a byte is appended. Bits shifted out of the top of v are never needed,
				// because only the low bits + nbits are read. Example for I4 and byte 0xA3: bits
				// becomes 4 and the index is 0xA, then bits is 0 and the index is 3, then the next
				// byte is read.
				while (o < count)
				{
					bits -= nbits;
					if (bits < 0)
					{
						bits += 8;
						v = (v << 8) | (data[data_offset++] & 255);
					}
					dst[o++] = palette[(v >> bits) & mask];
				}
			}
			break;
		case SpriteEncoderFormat.P64RLE:
			{
				// the run-length bit count comes from the loaded sprite
				int nbits = _encoder_param;
				// Each byte holds a palette index in its low nbits and the repeat count minus one
				// above them. Example with nbits 6: byte 0xC5 gives index 5 and nCopy 3, so four
				// pixels.
				int mask = (1 << nbits) - 1;

				while (o < count)
				{
					int v = data[data_offset++] & 255;
					int a = palette[(v & mask)];
					int nCopy = (v >> nbits);
					// The do-while writes nCopy + 1 pixels, so a repeat field of 0 still writes
					// one.
					do
					{
						dst[o++] = a;
						nCopy--;
					} while (nCopy >= 0);
				}
			}
			break;
		case SpriteEncoderFormat.P128RLE:
			{
				while (o < count)
				{
					int v = data[data_offset++] & 255;
					// A set top bit starts a run of (v & 127) + 1 pixels whose palette index is
					// the next byte; otherwise v itself, 0 to 127, indexes one pixel. Example:
					// 0x83 then 0x10 gives four pixels of palette[16].
					if ((v & 128) != 0)
					{
						int a = palette[(data[data_offset++] & 255)];
						int nCopy = (v & 127);
						do
						{
							dst[o++] = a;
							nCopy--;
						} while (nCopy >= 0);
					}
					else
					{
						dst[o++] = palette[v];
					}
				}
			}
			break;
		case SpriteEncoderFormat.P256RLE:
			{
				while (o < count)
				{
					int v = data[data_offset++] & 255;
					// Runs work as in P128RLE. A clear top bit instead starts a block of v + 1
					// literal index bytes, so all 256 palette entries stay reachable. Example:
					// 0x02 followed by three index bytes gives three pixels.
					if ((v & 128) != 0)
					{
						int a = palette[(data[data_offset++] & 255)];
						int nCopy = (v & 127);
						do
						{
							dst[o++] = a;
							nCopy--;
						} while (nCopy >= 0);
					}
					else
					{
						do
						{
							v--;
							dst[o++] = palette[(data[data_offset++] & 255)];
						} while (v >= 0);
					}
				}
			}
			break;
		default:
			break;
		}
		return dst;
	}

	/**
	 * Clip rectangle for the buffer decoders, held as an inclusive minimum and an exclusive
	 * maximum, set by DecoderClip and shared by every sprite.
	 */
	public static int _decodeMinClipX;
	public static int _decodeMinClipY;
	public static int _decodeMaxClipX;
	public static int _decodeMaxClipY;
	public static int []_buffer;
	public static int _bufferWidth;
	/**
	 * Light settings from SetLight, read by the light paths of DecodeP128RLE and
	 * DecodeP128RLEDrawLight.
	 */
	static int [] _lightPal;
	static int _lightIntensity;
	static int _blendMode;

	/**
	 * Takes x, y, width and height, and stores the right and bottom as exclusive edges;
	 * DecoderClip(0, 0, 16, 8) gives a maximum of 16 by 8.
	 */
	static void DecoderClip(int a, int b, int c, int d)
	{
		_decodeMinClipX=a;
		_decodeMinClipY=b;
		_decodeMaxClipX=a+c;
		_decodeMaxClipY=b+d;
	}

	static void SetBuffer(int [] buffer, int buffer_width)
	{
		_buffer=buffer;
		_bufferWidth=buffer_width;
	}

	/**
	 * Stores the intensity inverted. The light decoders subtract it from a pixel's low byte and
	 * light only when the result is above zero, so a higher intensity lights more pixels and picks
	 * higher _lightPal entries. Example: intensity 200 stores 55, and a low byte of 100 then uses
	 * _lightPal[45]. In DecodeP128RLEDrawLight, blend mode 1 adds the light and other values
	 * subtract it.
	 */
	static void SetLight(int [] pal, int lightIntensity, int blendMode)
	{
		_lightPal=pal;
		_blendMode=blendMode;
		_lightIntensity=255-lightIntensity;
	}

	/**
	 * Draws one encoded module into dst, clipped to the decoder clip, with its top-left at
	 * xOffset, yOffset and turned by transf. Source pixels are always read row by row in stored
	 * order; the transform comes only from where the destination pointer starts and how it steps.
	 * data is the whole encoded array and srcPtr is the module's start in it.
	 */
	void Decode(int encoder_format, int[] palette, byte[] alphaPalette, byte[]data, byte[]alphaData, int srcPtr, int srcWidth, int srcHeight,
				int[] dst, int pitch, int xOffset, int yOffset, int transf)
	{
		// The visible destination box is the intersection of the clip with the module's box, whose
		// width and height swap when transf has the turn bit.
		int dxDecoder = Math.max(_decodeMinClipX, xOffset);
		int dyDecoder = Math.max(_decodeMinClipY, yOffset);

		int dxDecoderEnd, dyDecoderEnd;
		if ((transf & 4) != 0)
		{
			dxDecoderEnd=srcHeight+xOffset;
			dyDecoderEnd=srcWidth+yOffset;
		}
		else
		{
			dxDecoderEnd=srcWidth+xOffset;
			dyDecoderEnd=srcHeight+yOffset;
		}

		dxDecoderEnd=Math.min(_decodeMaxClipX, dxDecoderEnd);
		dyDecoderEnd=Math.min(_decodeMaxClipY, dyDecoderEnd);

		int nPixels = dxDecoderEnd-dxDecoder;
		int nLines = dyDecoderEnd-dyDecoder;

		// Nothing is drawn when the module lies fully outside the clip.
		if (nPixels <= 0 || nLines <= 0)
			return;

		// source start offset, source pixels skipped per line and number of source lines
		int srcOffset = 0, srcSkip = 0, lines = 0;
		// destination start, destination step between lines and between pixels
		int dstPtr = 0, dstPitch = 0, xCounter = 0;
		// Each case sets dstPtr, the first pixel written; xCounter, the step after each pixel;
		// dstPitch, the extra step after each source row; srcOffset, the source pixels before the
		// first visible one; srcSkip, the source pixels skipped between rows; and lines, the
		// number of source rows read. Cases 0 to 3 map source rows to destination rows. Cases 4 to
		// 7 map them to columns, so there xCounter is plus or minus pitch.
		switch(transf)
		{
		// Example: srcWidth 10, pitch 20, xOffset 5 and clip minimum 7 give dxDecoder 7 and
		// nPixels 8. The two clipped columns put srcOffset 2 pixels in and make srcSkip 2, and
		// after 8 pixels dstPitch 12 moves the pointer to the next row's first visible pixel.
		case 0:
			dstPtr = dyDecoder * pitch + dxDecoder;
			dstPitch = pitch - nPixels;
			xCounter = 1;
			srcOffset = (dyDecoder - yOffset) * srcWidth + (dxDecoder - xOffset);
			srcSkip = srcWidth - nPixels;
			lines = nLines;
			break;
		// Mirrored in x: writing starts at the right end and walks left, so pitch plus nPixels
		// brings the pointer to the next row's right end; the source start mirrors the clipped
		// columns.
		case 1:
			dstPtr = dyDecoder * pitch + dxDecoderEnd - 1;
			dstPitch = pitch + nPixels;
			xCounter = -1;
			srcOffset = (dyDecoder - yOffset) * srcWidth + srcWidth - (dxDecoder - xOffset) - nPixels;
			srcSkip = srcWidth - nPixels;
			lines = nLines;
			break;
		// Mirrored in y: writing starts on the last visible row, and each row moves up one pitch.
		case 2:
			dstPtr = (dyDecoderEnd - 1) * pitch + dxDecoder;
			dstPitch = -pitch - nPixels;
			xCounter = 1;
			srcOffset = (srcHeight - (dyDecoder - yOffset) - nLines) * srcWidth + (dxDecoder - xOffset);
			srcSkip = srcWidth - nPixels;
			lines = nLines;
			break;
		case 3:
			dstPtr = (dyDecoderEnd - 1) * pitch + dxDecoderEnd - 1;
			dstPitch = -pitch + nPixels;
			xCounter = -1;
			srcOffset = (srcHeight - (dyDecoder - yOffset) - nLines) * srcWidth + srcWidth - (dxDecoder - xOffset) - nPixels;
			srcSkip = srcWidth - nPixels;
			lines = nLines;
			break;
		// Quarter turns: one source row fills one destination column. The clipped destination
		// height nLines is the number of source pixels used per row, and nPixels is the number of
		// rows read.
		case 4:
			dstPtr = dyDecoder * pitch + dxDecoderEnd - 1;
			dstPitch = -nLines * pitch - 1;
			xCounter = pitch;
			srcOffset = (srcHeight - (dxDecoder - xOffset) - nPixels) * srcWidth + (dyDecoder - yOffset);
			srcSkip = srcWidth - nLines;
			lines = nPixels;
			break;
		case 5:
			dstPtr = (dyDecoderEnd - 1) * pitch + dxDecoderEnd - 1;
			dstPitch = nLines * pitch - 1;
			xCounter = -pitch;
			srcOffset = (srcHeight - (dxDecoder - xOffset) - nPixels) * srcWidth + srcWidth - (dyDecoder - yOffset) - nLines;
			srcSkip = srcWidth - nLines;
			lines = nPixels;
			break;
		case 6:
			dstPtr = dyDecoder * pitch + dxDecoder;
			dstPitch = -nLines * pitch + 1;
			xCounter = pitch;
			srcOffset = (dxDecoder - xOffset) * srcWidth + (dyDecoder - yOffset);
			srcSkip = srcWidth - nLines;
			lines = nPixels;
			break;
		case 7:
			dstPtr = (dyDecoderEnd - 1) * pitch + dxDecoder;
			dstPitch = nLines * pitch + 1;
			xCounter = -pitch;
			srcOffset = (dxDecoder - xOffset) * srcWidth + srcWidth - (dyDecoder - yOffset) - nLines;
			srcSkip = srcWidth - nLines;
			lines = nPixels;
			break;
		default:
			break;
		}

		// Source pixels read per row: nPixels for cases 0 to 3, nLines for the turns.
		int width = srcWidth - srcSkip;

		switch(encoder_format)
		{
		// Op 0 writes palette colors, or ARGB colors built from the alpha data when F_HAS_ALPHA is
		// set. Op 3 writes only visible pixels or blends them over dst. Other ops draw nothing for
		// I8.
		case SpriteEncoderFormat.I8:
			if (_op == 0)
			{
				if ((_flags&F_HAS_ALPHA)==0)
				{
					DecodeI8Draw(palette, data, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
				}
				else
				{
					DecodeI8DrawRGBAlpha(palette, alphaPalette, data, alphaData, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
				}
			}
			else if (_op == 3)
			{
				if ((_flags&F_HAS_ALPHA)==0)
				{
					DecodeI8DrawNoAlpha(palette, data, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
				}
				else
				{
					DecodeI8DrawAlpha(palette, alphaPalette, data, alphaData, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
				}
			}
			break;

		// For P128RLE, any op other than 0 and 3 takes the light path, which reads the SetLight
		// settings. Op 0 ignores F_HAS_ALPHA and copies every pixel.
		case SpriteEncoderFormat.P128RLE:
			if (_op == 0)
			{
				DecodeP128RLEDraw(palette, data, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
			}
			else if (_op == 3)
			{
				if ((_flags&F_HAS_ALPHA)==0)
				{
					DecodeP128RLEDrawNoAlpha(palette, data, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
				}
				else
				{
					DecodeP128RLEDrawAlpha(palette, alphaPalette, data, srcPtr, width, dst,
								dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
				}
			}
			else
			{
				DecodeP128RLEDrawLight(palette, data, srcPtr, width, dst,
							dstPtr, dstPitch, xCounter, lines, srcOffset, srcSkip);
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Buffer decoder for packed indices of bpp bits. segmentOffset source pixels are skipped
	 * before the first row, and pixels between rows. Op 0 writes a color when the sprite has alpha
	 * or the color is negative; op 3 blends through alphaPalette, four shorts per index, when the
	 * sprite has alpha.
	 */
	void DecodeIndexed(int[] palette, short[] alphaPalette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels,
					int bpp)
	{
		int mask = (1 << bpp) - 1;
		// The skip is counted in bits: whole bytes are stepped over, and curBits keeps the unread
		// bits of the current byte.
		int bitOffset = segmentOffset * bpp;
		offData += bitOffset >> 3;
		int curBits = 8 - (bitOffset & 7);
		int buffer = data[offData++] << (curBits - bpp);
		int y = 0;

		while (true)
		{
			for (int xIndex = 0; xIndex < width; ++xIndex)
			{
				curBits -= bpp;
				if (curBits < 0)
				{
					curBits += 8;
					buffer = (buffer << 8) | (data[offData++] & 0xFF);
				}

				int size = (buffer >> curBits) & mask;
				int col = palette[size];

				switch (_op)
				{
				case 0:
					if ((_flags & F_HAS_ALPHA) != 0 || col < 0)
					{
						dst[ptr] = col;
					}
					break;

				case 3:
					if ((_flags & F_HAS_ALPHA) == 0)
					{
						if (col < 0)
						{
							dst[ptr] = col;
						}
					}
					else
					{
						size <<= 2;
						// Each alpha entry holds the destination weight, then blue, green and red
						// already scaled by 256, so a channel becomes (stored + dest × weight) /
						// 256. Example: weight 128, stored blue 0x4000 and destination blue 100
						// give 0x7200, so blue 114. The destination's top byte is cleared.
						short alpha = alphaPalette[size],
									b = alphaPalette[size + 1],
									g = alphaPalette[size + 2],
									r = alphaPalette[size + 3];
						int c = dst[ptr];
						dst[ptr] = (((b + (c & 0xFF) * alpha & 0xFF00) >> 8) |
									 ((g + ((c >> 8) & 0xFF) * alpha & 0xFF00) >> 0) |
									 ((r + ((c >> 16) & 0xFF) * alpha & 0xFF00) << 8));
					}
					break;

				default:
					break;
				}

				ptr += xCounter;
			}

			if (++y >= height) return;

			ptr += pitch;

			// Skips the clipped pixels between rows by consuming pixels × bpp more bits, stepping
			// whole bytes and reloading the buffer around the new bit position.
			curBits -= bpp * pixels;
			if (curBits < 0)
			{
				offData += (Math.abs(curBits) >> 3);
				curBits = -(Math.abs(curBits) & 7) + 8;
				buffer = (((data[offData - 1] & 0xFF) << 8) | (data[offData++] & 0xFF)) << (curBits - bpp);
			}
		}
	}

	/**
	 * Buffer decoder for P128RLE with the output chosen by _op. nCopy carries what is left of the
	 * current run across row ends and skips: it is the remaining repeats minus one, and -1 means
	 * no run is open. Ops 0 and 3 copy or blend as in DecodeIndexed; op 4 adds light.
	 */
	void DecodeP128RLE(int[] palette, short[] alphaPalette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		int copyPixel = 0, index = 0, nCopy = -1;

		// skip the source pixels before the first visible one
		while (segmentOffset > 0)
		{
			int v = data[offData++] & 255;
			if ((v & 128) != 0)
			{
				index = data[offData++] & 255;
				copyPixel = palette[index];
				int run = v & 127;
				// A run longer than the skip is cut, and the rest stays in nCopy. Example:
				// segmentOffset 3 and a run of 6 pixels leave nCopy 2, which is three pixels.
				int count = Math.min(run + 1, segmentOffset);
				nCopy = run - count;
				segmentOffset -= count;
			}
			else
			{
				index = v;
				copyPixel = palette[v];
				nCopy = -1;
				--segmentOffset;
			}
		}

		int y = 0;
		while (true)
		{
			int remaining = width;
			while (remaining > 0)
			{
				// An open run gives one pixel per pass; a newly read run gives as many pixels as
				// fit in the row.
				int count = 1;

				if (nCopy < 0)
				{
					int v = data[offData++] & 255;
					if ((v & 128) != 0)
					{
						index = data[offData++] & 255;
						copyPixel = palette[index];
						nCopy = v & 127;
						count = Math.min(nCopy + 1, remaining);
					}
					else
					{
						index = v;
						copyPixel = palette[v];
						// A literal sets nCopy to 0 so that the shared subtraction below leaves it
						// at -1.
						nCopy = 0;
					}
				}

				nCopy -= count;
				remaining -= count;

				switch(_op)
				{
				case 0:
				case 3:
					if ((_flags & F_HAS_ALPHA) == 0)
					{
						// Without alpha, positive colors are stepped over as transparent.
						if (copyPixel > 0)
						{
							ptr += count * xCounter;
						}
						else
						{
							while (count > 0)
							{
								dst[ptr] = copyPixel;
								--count;
								ptr += xCounter;
							}
						}
					}
					else if (_op == 0)
					{
						while (count > 0)
						{
							dst[ptr] = copyPixel;
							--count;
							ptr += xCounter;
						}
					}
					else
					{
						int idx = index << 2;
						short a = alphaPalette[idx],
									b = alphaPalette[idx + 1],
									g = alphaPalette[idx + 2],
									r = alphaPalette[idx + 3];
						while (count > 0)
						{
							int c = dst[ptr];
							dst[ptr] = (((b + (c & 0xFF) * a & 0xFF00) >> 8) |
										 ((g + ((c >> 8) & 0xFF) * a & 0xFF00) >> 0) |
										 ((r + ((c >> 16) & 0xFF) * a & 0xFF00) << 8));
							--count;
							ptr += xCounter;
						}
					}
					break;

				// Op 4 adds a light color chosen by the pixel's low byte minus _lightIntensity;
				// pixels with positive colors, or with no level left, are stepped over.
				case 4:
					if (copyPixel > 0)
					{
						ptr += count * xCounter;
					}
					else
					{
						int size = (copyPixel & 255) - _lightIntensity;
						if (size <= 0)
						{
							ptr += count * xCounter;
						}
						else
						{
							int col = _lightPal[size];

							while (count > 0)
							{
								// additive blend with per-channel saturation
								int c = dst[ptr] + col;
								// The buffer holds channels at bits 0, 9 and 18 with a spare bit
								// above each. The sum sets that spare bit on overflow, the
								// subtraction turns it into the channel's top six bits, and the
								// mask clears the spare bits. Example: 200 + 100 = 0x12C sets bit
								// 8, and 0x12C | 0xFC masked gives 252.
								int carry = c & 0x4020100;
								dst[ptr] = ((c | (carry - (carry >> 6))) & 0x3fdfeff);
								--count;
								ptr += xCounter;
							}
						}
					}
					break;

				default:
					break;
				}
			}

			if (++y >= height) return;

			ptr += pitch;

			// Between rows, the source pixels clipped at this row's end and the next row's start
			// are skipped: first from the open run, then by reading codes.
			int min = Math.min(pixels, nCopy + 1);
			int skip = pixels - min;
			nCopy -= min;

			while (skip > 0)
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					copyPixel = palette[index];
					int run = v & 127;
					min = Math.min(run + 1, skip);
					nCopy = run - min;
					skip -= min;
				}
				else
				{
					index = v;
					copyPixel = palette[v];
					nCopy = -1;
					--skip;
				}
			}
		}
	}

	/**
	 * Copies one palette color per byte with no transparency test. segmentOffset bytes are skipped
	 * once, then pixels bytes between rows, because I8 stores one byte per pixel.
	 */
	void DecodeI8Draw(int[] palette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		offData+=segmentOffset;

		int y = 0;
		while (true)
		{
			for (int i = 0; i < width; ++i)
			{
				dst[ptr] = palette[data[offData++] & 255];
				ptr += xCounter;
			}

			// The check follows the row, so a call always draws at least one row; Decode only
			// calls with a non-empty box.
			if (++y >= height) return;

			ptr += pitch;
			offData += pixels;
		}
	}

	/**
	 * Builds ARGB pixels from the palette's red, green and blue plus an alpha byte looked up
	 * through the alpha data. The alpha data is read at the same offset as the color data, so both
	 * streams must lay out modules identically. Example: palette 0xFF123456 and alpha 0x80 give
	 * 0x80123456.
	 */
	void DecodeI8DrawRGBAlpha(int[] palette, byte[] alphaPalette, byte[] data, byte[] alphaData, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		offData+=segmentOffset;

		int y = 0;
		while (true)
		{
			for (int i = 0; i < width; ++i)
			{
				dst[ptr] = (palette[data[offData] & 0xFF]&0xFFFFFF) | ((alphaPalette[alphaData[offData++]&0xFF]&0xFF) << 24);
				ptr += xCounter;
			}

			if (++y >= height) return;

			ptr += pitch;
			offData += pixels;
		}
	}

	/**
	 * Writes only negative colors, those with the top alpha bit set; other pixels leave dst as it
	 * was.
	 */
	void DecodeI8DrawNoAlpha(int[] palette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		offData+=segmentOffset;

		int y = 0;
		while (true)
		{
			for (int i = 0; i < width; ++i)
			{
				int col = palette[data[offData++] & 255];
				if (col < 0)
				{
					dst[ptr] = col;
				}
				ptr += xCounter;
			}

			if (++y >= height) return;

			ptr += pitch;
			offData += pixels;
		}
	}

	/**
	 * Mixes the palette color with dst by a per-pixel alpha a: channel = (src × a + dst × (255 −
	 * a)) >> 8. Alpha 0 leaves dst unchanged; alpha 255 gives src × 255 / 256, so 255 becomes 254.
	 * The result's top byte is zero.
	 */
	void DecodeI8DrawAlpha(int[] palette, byte[] alphaPalette, byte[] data, byte[] alphaData, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		offData+=segmentOffset;

		int y = 0;
		while (true)
		{
			for (int i = 0; i < width; ++i)
			{
				int a = alphaPalette[alphaData[offData] & 0xFF]&0xFF;
				int col = palette[data[offData++] & 0xFF];
				if(a!=0){
					int r = (col>>16)&255;
					int g = (col>>8)&255;
					int b = col&255;
					col = dst[ptr];
					int ca = 255-a;

					dst[ptr]=(b * a + (col & 0xFF) * ca >> 8 & 255) |
							 (g * a + ((col >> 8) & 0xFF) * ca >> 8 & 255) << 8 |
							 (r * a + ((col >> 16) & 0xFF) * ca >> 8 & 255) << 16;
				}
				ptr += xCounter;
			}

			if (++y >= height) return;

			ptr += pitch;
			offData += pixels;
		}
	}

	/**
	 * Copies P128RLE pixels with no transparency test. nCopy works as in DecodeP128RLE, but here a
	 * row end can cut a run and hand the rest to the next row.
	 */
	void DecodeP128RLEDraw(int[] palette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		int index = 0, nCopy = -1;

		// skip the source pixels before the first visible one
		while (segmentOffset > 0)
		{
			int v = data[offData++] & 255;
			if ((v & 128) != 0)
			{
				index = data[offData++] & 255;
				int run = v & 127;
				if (run + 1 > segmentOffset)
				{
					nCopy = run - segmentOffset;
					segmentOffset = 0;
				}
				else
				{
					nCopy = -1;
					segmentOffset -= run + 1;
				}
			}
			else
			{
				nCopy = -1;
				--segmentOffset;
			}
		}

		int y = 0;
		while (true)
		{
			int remaining = width;

			// finish a run carried over from the previous line
			if (nCopy >= 0)
			{
				int count = nCopy + 1;
				if (count > remaining)
				{
					nCopy -= remaining;
					count = remaining;
					remaining = 0;
				}
				else
				{
					remaining -= count;
					nCopy = -1;
				}

				int col = palette[index];
				while (count > 0)
				{
					dst[ptr] = col;
					--count;
					ptr += xCounter;
				}
			}

			while (remaining > 0)
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					int count = run + 1;
					if (count > remaining)
					{
						nCopy = run - remaining;
						count = remaining;
						remaining = 0;
					}
					else
					{
						remaining -= count;
						nCopy = -1;
					}

					int col = palette[index];
					while (count > 0)
					{
						dst[ptr] = col;
						--count;
						ptr += xCounter;
					}
				}
				else
				{
					dst[ptr] = palette[v];
					ptr += xCounter;
					nCopy = -1;
					--remaining;
				}
			}

			if (++y >= height) return;

			ptr += pitch;

			// The open run pays for the skip first. If it covers the skip, it is only shortened
			// and no code is read; for example, nCopy 4 (five pixels left) and pixels 2 give skip
			// -3 and leave nCopy 2 for the next row. Otherwise codes are read for the rest, which
			// writes no pixels.
			int skip = pixels - (nCopy + 1);
			if(skip<=0)
			{
				nCopy -= pixels;
				continue;
			}
			do
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					if (run + 1 > skip)
					{
						nCopy = run - skip;
						skip = 0;
					}
					else
					{
						nCopy = -1;
						skip -= run + 1;
					}
				}
				else
				{
					nCopy = -1;
					--skip;
				}
			} while (skip > 0);
		}
	}

	/**
	 * Same walk as DecodeP128RLEDraw. Runs of positive colors are stepped over, and a single pixel
	 * is written only when its color is negative.
	 */
	void DecodeP128RLEDrawNoAlpha(int[] palette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		int index = 0, nCopy = -1;

		// skip the source pixels before the first visible one
		while (segmentOffset > 0)
		{
			int v = data[offData++] & 255;
			if ((v & 128) != 0)
			{
				index = data[offData++] & 255;
				int run = v & 127;
				if (run + 1 > segmentOffset)
				{
					nCopy = run - segmentOffset;
					segmentOffset = 0;
				}
				else
				{
					nCopy = -1;
					segmentOffset -= run + 1;
				}
			}
			else
			{
				nCopy = -1;
				--segmentOffset;
			}
		}

		int y = 0;
		while (true)
		{
			int remaining = width;

			// finish a run carried over from the previous line
			if (nCopy >= 0)
			{
				int count = nCopy + 1;
				if (count > remaining)
				{
					nCopy -= remaining;
					count = remaining;
					remaining = 0;
				}
				else
				{
					remaining -= count;
					nCopy = -1;
				}

				int col = palette[index];
				if (col > 0)
				{
					ptr += count * xCounter;
				}
				else
				{
					while (count > 0)
					{
						dst[ptr] = col;
						--count;
						ptr += xCounter;
					}
				}
			}

			while (remaining > 0)
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					int count = run + 1;
					if (count > remaining)
					{
						nCopy = run - remaining;
						count = remaining;
						remaining = 0;
					}
					else
					{
						remaining -= count;
						nCopy = -1;
					}

					int col = palette[index];
					if (col > 0)
					{
						ptr += count * xCounter;
					}
					else
					{
						while (count > 0)
						{
							dst[ptr] = col;
							--count;
							ptr += xCounter;
						}
					}
				}
				else
				{
					int col = palette[v];
					if (col < 0)
					{
						dst[ptr] = col;
					}
					ptr += xCounter;
					nCopy = -1;
					--remaining;
				}
			}

			if (++y >= height) return;

			ptr += pitch;

			int skip = pixels - (nCopy + 1);
			if(skip<=0)
			{
				nCopy -= pixels;
				continue;
			}
			do
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					if (run + 1 > skip)
					{
						nCopy = run - skip;
						skip = 0;
					}
					else
					{
						nCopy = -1;
						skip -= run + 1;
					}
				}
				else
				{
					nCopy = -1;
					--skip;
				}
			} while (skip > 0);
		}
	}

	/**
	 * Same walk as DecodeP128RLEDraw, with one four-byte alpha entry per palette index: a weight,
	 * then blue, green and red. Weight 255 steps over the pixels, 0 copies the palette color, and
	 * other weights mix the stored channels with dst using the packing of DecodeIndexed. Decode
	 * calls it for op 3 when F_HAS_ALPHA is set.
	 */
	void DecodeP128RLEDrawAlpha(int[] palette, byte[] alphaPalette, byte[] data, int offData, int width,
					int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		int index = 0, nCopy = -1;

		// skip the source pixels before the first visible one
		while (segmentOffset > 0)
		{
			int v = data[offData++] & 255;
			if ((v & 128) != 0)
			{
				index = data[offData++] & 255;
				int run = v & 127;
				if (run + 1 > segmentOffset)
				{
					nCopy = run - segmentOffset;
					segmentOffset = 0;
				}
				else
				{
					nCopy = -1;
					segmentOffset -= run + 1;
				}
			}
			else
			{
				nCopy = -1;
				--segmentOffset;
			}
		}

		int y = 0;
		while (true)
		{
			int remaining = width;

			// finish a run carried over from the previous line
			if (nCopy >= 0)
			{
				int count = nCopy + 1;
				if (count > remaining)
				{
					nCopy -= remaining;
					count = remaining;
					remaining = 0;
				}
				else
				{
					remaining -= count;
					nCopy = -1;
				}

				int idx = index << 2;
				int a = alphaPalette[idx] & 0xFF;
				// The alpha value is read unsigned, so 255 skips the pixels as transparent.
				if (a == 255)
				{
					ptr += count * xCounter;
				}
				else if (a == 0)
				{
					int col = palette[index];
					while (count > 0)
					{
						dst[ptr] = col;
						--count;
						ptr += xCounter;
					}
				}
				else
				{
					int b = alphaPalette[idx + 1] & 0xFF;
					int g = alphaPalette[idx + 2] & 0xFF;
					int r = alphaPalette[idx + 3] & 0xFF;
					while (count > 0)
					{
						int c = dst[ptr];
						dst[ptr] = (((b + (c & 0xFF) * a & 0xFF00) >> 8) |
									 ((g + ((c >> 8) & 0xFF) * a & 0xFF00) >> 0) |
									 ((r + ((c >> 16) & 0xFF) * a & 0xFF00) << 8));
						--count;
						ptr += xCounter;
					}
				}
			}

			while (remaining > 0)
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					int count = run + 1;
					if (count > remaining)
					{
						nCopy = run - remaining;
						count = remaining;
						remaining = 0;
					}
					else
					{
						remaining -= count;
						nCopy = -1;
					}

					int idx = index << 2;
					int a = alphaPalette[idx] & 0xFF;
					if (a == 255)
					{
						ptr += count * xCounter;
					}
					else if (a == 0)
					{
						int col = palette[index];
						while (count > 0)
						{
							dst[ptr] = col;
							--count;
							ptr += xCounter;
						}
					}
					else
					{
						int b = alphaPalette[idx + 1] & 0xFF;
						int g = alphaPalette[idx + 2] & 0xFF;
						int r = alphaPalette[idx + 3] & 0xFF;
						while (count > 0)
						{
							int c = dst[ptr];
							dst[ptr] = (((b + (c & 0xFF) * a & 0xFF00) >> 8) |
										 ((g + ((c >> 8) & 0xFF) * a & 0xFF00) >> 0) |
										 ((r + ((c >> 16) & 0xFF) * a & 0xFF00) << 8));
							--count;
							ptr += xCounter;
						}
					}
				}
				else
				{
					int idx = v << 2;
					int a = alphaPalette[idx] & 0xFF;
					if (a < 255)
					{
						int col = palette[v];
						if (a == 0)
						{
							dst[ptr] = col;
						}
						else
						{
							int b = alphaPalette[idx + 1] & 0xFF;
							int g = alphaPalette[idx + 2] & 0xFF;
							int r = alphaPalette[idx + 3] & 0xFF;
							int c = dst[ptr];
							dst[ptr] = (((b + (c & 0xFF) * a & 0xFF00) >> 8) |
										((g + ((c >> 8) & 0xFF) * a & 0xFF00) >> 0) |
										((r + ((c >> 16) & 0xFF) * a & 0xFF00) << 8));
						}
					}

					ptr += xCounter;
					nCopy = -1;
					--remaining;
				}
			}

			if (++y >= height) return;

			ptr += pitch;

			int skip = pixels - (nCopy + 1);
			if(skip<=0)
			{
				nCopy -= pixels;
				continue;
			}
			do
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					if (run + 1 > skip)
					{
						nCopy = run - skip;
						skip = 0;
					}
					else
					{
						nCopy = -1;
						skip -= run + 1;
					}
				}
				else
				{
					nCopy = -1;
					--skip;
				}
			} while (skip > 0);
		}
	}

	/**
	 * Lights dst through _lightPal instead of drawing colors, with the same walk as
	 * DecodeP128RLEDraw. Only pixels whose palette color is not positive take part. Their low byte
	 * minus _lightIntensity picks the light entry, and levels of zero or below are stepped over.
	 * Blend mode 1 adds with saturation as in DecodeP128RLE; other modes subtract.
	 */
	void DecodeP128RLEDrawLight(int[] palette, byte[] data, int offData, int width,
								int[] dst, int ptr, int pitch, int xCounter, int height, int segmentOffset, int pixels)
	{
		int index = 0, nCopy = -1;

		// skip the source pixels before the first visible one
		while (segmentOffset > 0)
		{
			int v = data[offData++] & 255;
			if ((v & 128) != 0)
			{
				index = data[offData++] & 255;
				int run = v & 127;
				if (run + 1 > segmentOffset)
				{
					nCopy = run - segmentOffset;
					segmentOffset = 0;
				}
				else
				{
					nCopy = -1;
					segmentOffset -= run + 1;
				}
			}
			else
			{
				nCopy = -1;
				--segmentOffset;
			}
		}

		int y = 0;
		while (true)
		{
			int remaining = width;

			// finish a run carried over from the previous line
			if (nCopy >= 0)
			{
				int count = nCopy + 1;
				if (count > remaining)
				{
					nCopy -= remaining;
					count = remaining;
					remaining = 0;
				}
				else
				{
					remaining -= count;
					nCopy = -1;
				}

				int col = palette[index];
				if (col > 0)
				{
					ptr += count * xCounter;
				}
				else
				{
					int size = (col & 0xFF) - _lightIntensity;
					if (size <= 0)
					{
						ptr += count * xCounter;
					}
					else
					{
						int light = _lightPal[size];
						while (count > 0)
						{
							if (_blendMode == 1)
							{
								// additive blend with per-channel saturation
								int c = dst[ptr] + light;
								int carry = c & 0x4020100;
								dst[ptr] = ((c | (carry - (carry >> 6))) & 0x3fdfeff);
							}
							else
							{
								// subtract the light per channel, clamped at zero
								int c = dst[ptr];
								// The fields at bits 18, 9 and 0 are subtracted separately and
								// floored at zero, so a field of 30 lit with 50 becomes 0; the
								// packed result has no spare bits set.
								int h = ((c >> 18) & 0xFF) - ((light >> 18) & 0xFF); if (h < 0) h = 0;
								int s = ((c >> 9) & 0xFF) - ((light >> 9) & 0xFF); if (s < 0) s = 0;
								int v = ((c >> 0) & 0xFF) - ((light >> 0) & 0xFF); if (v < 0) v = 0;

								dst[ptr] = (h << 18) | (s << 9) | v;
							}
							--count;
							ptr += xCounter;
						}
					}
				}
			}

			while (remaining > 0)
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					int count = run + 1;
					if (count > remaining)
					{
						nCopy = run - remaining;
						count = remaining;
						remaining = 0;
					}
					else
					{
						remaining -= count;
						nCopy = -1;
					}

					int col = palette[index];
					if (col > 0)
					{
						ptr += count * xCounter;
					}
					else
					{
						int size = (col & 0xFF) - _lightIntensity;
						if (size <= 0)
						{
							ptr += count * xCounter;
						}
						else
						{
							int light = _lightPal[size];
							while (count > 0)
							{
								if (_blendMode == 1)
								{
									int c = dst[ptr] + light;
									int carry = c & 0x4020100;
									dst[ptr] = ((c | (carry - (carry >> 6))) & 0x3fdfeff);
								}
								else
								{
									int c = dst[ptr];
									int h = ((c >> 18) & 0xFF) - ((light >> 18) & 0xFF); if (h < 0) h = 0;
									int s = ((c >> 9) & 0xFF) - ((light >> 9) & 0xFF); if (s < 0) s = 0;
									int b = ((c >> 0) & 0xFF) - ((light >> 0) & 0xFF); if (b < 0) b = 0;

									dst[ptr] = (h << 18) | (s << 9) | b;
								}
								--count;
								ptr += xCounter;
							}
						}
					}
				}
				else
				{
					int col = palette[v];
					if (col < 0)
					{
						int size = (col & 255) - _lightIntensity;
						if (size > 0)
						{
							int light = _lightPal[size];
							if (_blendMode == 1)
							{
								int c = dst[ptr] + light;
								int carry = c & 0x4020100;
								dst[ptr] = ((c | (carry - (carry >> 6))) & 0x3fdfeff);
							}
							else
							{
								int c = dst[ptr];
								int h = ((c >> 18) & 0xFF) - ((light >> 18) & 0xFF); if (h < 0) h = 0;
								int s = ((c >> 9) & 0xFF) - ((light >> 9) & 0xFF); if (s < 0) s = 0;
								int b = ((c >> 0) & 0xFF) - ((light >> 0) & 0xFF); if (b < 0) b = 0;

								dst[ptr] = (h << 18) | (s << 9) | b;
							}
						}
					}
					ptr += xCounter;
					nCopy = -1;
					--remaining;
				}
			}

			if (++y >= height) return;

			ptr += pitch;

			int skip = pixels - (nCopy + 1);
			if(skip<=0)
			{
				nCopy -= pixels;
				continue;
			}
			do
			{
				int v = data[offData++] & 255;
				if ((v & 128) != 0)
				{
					index = data[offData++] & 255;
					int run = v & 127;
					if (run + 1 > skip)
					{
						nCopy = run - skip;
						skip = 0;
					}
					else
					{
						nCopy = -1;
						skip -= run + 1;
					}
				}
				else
				{
					nCopy = -1;
					--skip;
				}
			} while (skip > 0);
		}
	}

	/**
	 * Bit 128 marks formats with alpha, as in A8R8G8B8 = 128 + 1. LoadCustomGraphics reads
	 * palettes only for R5G6B5, A0R5G6B5 and A8R8G8B8.
	 */
	public interface SpritePixelFormat
	{
		int Unknown = 0;
		int HasAlpha = 128;
		int A8R8G8B8 = 129;
		int X8R8G8B8 = 1;
		int R8G8B8 = 2;
		int A0R8G8B8 = 66;
		int A4R4G4B4 = 131;
		int X4R4G4B4 = 3;
		int A1R5G5B5 = 132;
		int X1R5G5B5 = 4;
		int R5G6B5 = 5;
		int A0R5G6B5 = 69;
		int A8 = 134;
		int L8 = 7;
	}

	/**
	 * I1 to I8 are Indexed plus the bit width, so the decoder gets nbits as format − I1 + 1; the
	 * RLE codes are IsRLE plus 17 to 19. The whole-module Decode handles I1 to I8 and the three
	 * RLE codes; the buffer Decode handles only I8 and P128RLE.
	 */
	public interface SpriteEncoderFormat
	{
		int Unknown = 0;
		int Indexed = 16;
		int IsRLE = 32;
		int Misc = 64;
		int I1 = Indexed + 1;
		int I2 = Indexed + 2;
		int I3 = Indexed + 3;
		int I4 = Indexed + 4;
		int I5 = Indexed + 5;
		int I6 = Indexed + 6;
		int I7 = Indexed + 7;
		int I8 = Indexed + 8;
		int P64RLE = IsRLE + 17;
		int P128RLE = IsRLE + 18;
		int P256RLE = IsRLE + 19;
		int RAW = 65;
		int LZMA = 66;
		int PNG = 67;
	}


	/**
	 * The low six bits mark palettes 0 to 5 for CacheMarkedPalettes and are cleared by Release.
	 * F_ALLOW_CACHE_MODULE lets DrawModule keep decoded modules as images, and F_HAS_ALPHA picks
	 * the alpha decoders. F_HAS_CUSTOM selects encoded modules instead of an image and stops
	 * LoadData from reading module positions.
	 */
	public static final int F_CACHE_PALETTE_MASK = 63;
	public static final int F_ALLOW_CACHE_MODULE = 64;
	public static final int F_HAS_ALPHA = 128;
	public static final int F_HAS_CUSTOM = 256;
	public static final int F_HAS_PNG = 512;
	public static final int F_USED = 1024;
	/**
	 * Set at the end of a LoadData that read everything, and cleared by Release.
	 */
	public static final int F_LOADED = 2048;
	public static final int F_CACHE_ONLY = 4096;
	public static final int F_SOVIET = 8192;
	public static final int F_ALLIED = 16384;

	public static int dummy=0;

	/**
	 * Used only in error messages.
	 */
	int _index;

	int _flags;

	/**
	 * Module count; LoadCustomGraphics and LoadAlpha read one size per module, so they need
	 * LoadData to have run first.
	 */
	int _modules;

	/**
	 * Module position in the image, for standard sprites only, read as unsigned 16-bit.
	 */
	short[] _modules_x;
	short[] _modules_y;
	/**
	 * Module size, read as unsigned 8-bit.
	 */
	byte[] _modules_w;
	byte[] _modules_h;

	int _frames;
	/**
	 * Prefix sums with _frames + 1 entries: frame f uses the frame modules from entry f up to
	 * entry f + 1. Per-frame counts are bytes, so a frame has at most 255 modules, and the short
	 * entries hold totals up to 32767.
	 */
	short[] _frames_fm_offset;
	int _fmodules;
	/**
	 * Per frame module: its offset from the frame origin, its module id and the module's own
	 * transform bits.
	 */
	short[] _fmodules_ox;
	short[] _fmodules_oy;
	byte[] _fmodules_id;
	byte[] _fmodules_flags;

	int _animations;
	/**
	 * Prefix sums like _frames_fm_offset, counted over animation frames.
	 */
	short[] _animations_af_offset;

	int _aframes;
	/**
	 * Per animation frame: the frame id and the time, both read as 0..255.
	 */
	byte[] _aframes_id;
	byte[] _aframes_time;

	/**
	 * Palette in use: it picks the _images entry for standard sprites and the _pal_data and
	 * _modules_images rows for custom ones.
	 */
	int _crt_pal;

	//standard sprites
	SDKImage[] _images;

	//custom sprites
	SDKImage[][] _modules_images;
	int _encoder_format;
	/**
	 * Bits per palette index for P64RLE; 0 for every other format.
	 */
	int _encoder_param;

	/**
	 * Byte offsets into _modules_encoded_data: module i spans entry i up to entry i + 1, and the
	 * last entry is the total.
	 */
	int[] _modules_encoded_off;
	byte[] _modules_encoded_data;
	/**
	 * Decoded palettes as ARGB ints, indexed by palette and then by color index.
	 */
	int[][] _pal_data;

	//alpha variables
	byte[]_alpha_modules_encoded_data;
	byte[][] _alpha_pal_data;

	/**
	 * Reads the sprite tables in a fixed order that the stream must follow: a byte that is not
	 * kept, the modules, the frames and their modules, the animations, then the animation frames.
	 * Counts are unsigned 16-bit, while per-frame and per-animation counts are single bytes summed
	 * into the offset tables. A failing read goes to Debug.CatchException and leaves the tables
	 * partly filled with F_LOADED clear.
	 */
	public void LoadData(SDKInputStream stream)
	{
		try
		{
			stream.read();

			_modules = stream.readShort() & 0xFFFF;

			if ((_flags & F_HAS_CUSTOM) == 0)
			{
				_modules_x = Utils.ReadShortArray(stream, _modules,null,0);
				_modules_y = Utils.ReadShortArray(stream, _modules,null,0);
			}

			_modules_w = Utils.ReadByteArray(stream, _modules,null,0);
			_modules_h = Utils.ReadByteArray(stream, _modules,null,0);

			_frames = stream.readShort() & 0xFFFF;
			_frames_fm_offset = new short[_frames + 1];

			_frames_fm_offset[0] = 0;

			int previous = 0;

			for (int i = 1; i <= _frames; ++i)
			{
				previous += stream.read() & 255;
				_frames_fm_offset[i] = (short)previous;
			}

			_fmodules = stream.readShort() & 0xFFFF;

			_fmodules_ox = Utils.ReadShortArray(stream, _fmodules,null,0);
			_fmodules_oy = Utils.ReadShortArray(stream, _fmodules,null,0);
			_fmodules_id = Utils.ReadByteArray(stream, _fmodules,null,0);
			_fmodules_flags = Utils.ReadByteArray(stream, _fmodules,null,0);

			_animations = stream.readShort() & 0xFFFF;
			_animations_af_offset = new short[_animations + 1];
			_animations_af_offset[0] = 0;

			previous = 0;
			for (int i = 1; i <= _animations; ++i)
			{
				previous += stream.read() & 255;
				_animations_af_offset[i] = (short)previous;
			}

			_aframes = stream.readShort() & 0xFFFF;

			// Two columns of _aframes bytes that this class does not keep come before the frame
			// ids, and one more comes after the times; skipping them keeps the stream aligned.
			stream.skip(_aframes);
			stream.skip(_aframes);

			_aframes_id = Utils.ReadByteArray(stream, _aframes,null,0);

			_aframes_time = Utils.ReadByteArray(stream, _aframes,null,0);

			stream.skip(_aframes);

			_flags |= F_LOADED;
		}
		catch (Exception e)
		{
			Debug.CatchException("XSprite::LoadData", e);
		}
	}

	/**
	 * Reads the custom pixel data after LoadData. The stream holds a header (encoder format, pixel
	 * format p, palette count n and palette size l), then n palettes, one unsigned 16-bit byte
	 * size per module, and all encoded bytes as one array. Errors go to Debug.CatchException.
	 */
	public void LoadCustomGraphics(SDKInputStream stream)
	{
		try
		{
			_encoder_format = stream.read() & 255;

			int p = stream.read() & 255;
			int n = stream.read() & 255;
			int l = stream.read() & 255;

			_encoder_param = 0;

			if (_encoder_format == SpriteEncoderFormat.P64RLE)
			{
				// number of bits needed to index a palette of size l
				int v = l - 1;
				// Counts the bits of l − 1: l 64 gives 6, l 48 gives 6, and l 2 gives 1.
				while (v != 0)
				{
					++_encoder_param;
					v >>= 1;
				}
			}

			_pal_data = new int[n][];

			int i, c;
			for (i = 0; i < n; ++i)
			{
				_pal_data[i] = new int[l];

				switch (p)
				{
				case SpritePixelFormat.R5G6B5:
				case SpritePixelFormat.A0R5G6B5:
					{
						short[] colors = Utils.ReadShortArray(stream, l, null, 0);
						for (c = 0; c < l; ++c)
						{
							short u16 = colors[c];
							// Expands the 5-6-5 channels by shifting, so 0xFFFF gives 0xFFF8FCF8.
							// One reserved value instead gets a color without the 0xFF000000 byte,
							// so it stays positive, and the paths that skip positive colors treat
							// it as transparent.
							_pal_data[i][c] = (u16 & 0xFFFF) == 63519 ? 16711935 : 0xFF000000 | ((u16 & 0xF800) << 8) | ((u16 & 0x07E0) << 5) | ((u16 & 0x001F) << 3);
						}
					}
					break;

				case SpritePixelFormat.A8R8G8B8:
					for (c = 0; c < l; ++c)
					{
						_pal_data[i][c] = stream.readInt();
					}
					break;

				// Other pixel formats read no palette bytes and leave the palette all zero.
				default:
					break;
				}
			}

			// One extra entry holds the total, so each module's end is the next module's start.
			_modules_encoded_off = new int[_modules + 1];
			int offEnc = 0;

			for (i = 0; i < _modules; ++i)
			{
				_modules_encoded_off[i] = offEnc;
				offEnc += (stream.readShort() & 0xFFFF);
			}
			_modules_encoded_off[_modules] = offEnc;

			_modules_encoded_data = Utils.ReadByteArray(stream, offEnc,null,0);
		}
		catch (Exception e)
		{
			Debug.CatchException("XSprite::LoadGraphics", e);
		}
	}

	/**
	 * Reads the alpha side after LoadData: the palette count and size, the raw alpha palettes, and
	 * the per-module sizes. The sizes are only summed, because the decoders reach alpha bytes at
	 * the color data's offsets. Unlike the other loaders, it lets IOException reach the caller.
	 */
	public void LoadAlpha(SDKInputStream stream) throws IOException
	{
		// encoder format and pixel format, not used
		stream.read();
		stream.read();

		int nPalettes = stream.read() & 0xFF;
		int nPaletteSize = stream.read() & 0xFF;

		_alpha_pal_data = new byte[nPalettes][];

		for (int iPal = 0; iPal < nPalettes; ++iPal)
		{
			_alpha_pal_data[iPal] = new byte[nPaletteSize];

			for (int iPalSize = 0; iPalSize < nPaletteSize; ++iPalSize)
			{
				_alpha_pal_data[iPal][iPalSize] = (byte)stream.read();
			}
		}

		int offEnc = 0;
		for (int i = 0; i < _modules; ++i)
		{
			offEnc += (stream.readShort() & 0xFFFF);
		}
		_alpha_modules_encoded_data = Utils.ReadByteArray(stream, offEnc,null,0);
	}

	void LoadPng(int n)
	{
	}

	void LoadPallette(int f, int fmod)
	{}

	void SetInitialPallette()
	{
	}

	/**
	 * Selects the palette that later draws and decodes read; no range check is made here.
	 */
	void SetCurrentPalette(int newPalette)
	{
		CachePalette(newPalette);
		_crt_pal = newPalette;
	}

	SDKImage CachePalette(int newPalette)
	{
		return null;
	}

	/**
	 * Replaces _images with a one-element array holding the new image, after first asking the
	 * runtime to collect garbage to make room. On failure _images keeps its old value, because the
	 * assignment runs only after createImage returns.
	 */
	void LoadGraphicsImage(String file)
	{
		try
		{
			System.gc();
			_images = new SDKImage[]{SDKUtils.createImage(file)};
		}
		catch (Exception e)
		{
			Debug.CatchException("XSprite::LoadGraphicsImage", e);
		}
	}

	/**
	 * Shared mode for the draw and decode paths: 0 draws, 2 measures into _rect, and 3 and 4
	 * select how the buffer decoders write.
	 */
	static int _op;
	/**
	 * Shared result array of RectFrame, GetHotSpot and GetRectFromHotSpots; each call overwrites
	 * it, so callers must copy any values they keep.
	 */
	static int[] _rect = new int[4];

	/**
	 * Measures a frame by replaying DrawFrame with _op 2 after loading _rect with extreme starting
	 * values, then restores the previous op. DrawFrame catches its own exceptions, so the restore
	 * always runs.
	 */
	int[] RectFrame(int frame, int x, int y, int transf)
	{
		Utils.Rect(_rect, 1073741824, 1073741824, -1073741824, -1073741824);

		int old_g = _op;
		_op= 2;

		DrawFrame(frame, x, y, transf);

		_op = old_g;
		return _rect;
	}

	/**
	 * Gives the offset of frame module fm in the frame, moved by x and y, as a point in _rect[0]
	 * and _rect[1]; the other two entries keep older values.
	 */
	int[] GetHotSpot(int frame, int x, int y, int fm)
	{
		int fm_offset = _frames_fm_offset[frame] + fm;
		_rect[0]=x + _fmodules_ox[fm_offset];
		_rect[1]=y + _fmodules_oy[fm_offset];
		
		return _rect;
	}

	/**
	 * Like GetHotSpot but for two frame modules: the first point goes in entries 0 and 1, the
	 * second in entries 2 and 3.
	 */
	int[] GetRectFromHotSpots(int frame, int x, int y, int fm0, int fm1)
	{
		int fm_offset = _frames_fm_offset[frame] + fm0;
		_rect[0]=x + _fmodules_ox[fm_offset];
		_rect[1]=y + _fmodules_oy[fm_offset];
		
		fm_offset = _frames_fm_offset[frame] + fm1;
		_rect[2]=x + _fmodules_ox[fm_offset];
		_rect[3]=y + _fmodules_oy[fm_offset];
		
		return _rect;
	}

	int GetAnimLength(int animation)
	{
		// Prefix sums make the length the difference of neighbouring entries; this holds for
		// animations 0 to _animations − 1.
		return _animations_af_offset[animation +1] - _animations_af_offset[animation];
	}

	int GetAnimFrameTime(int animation, int frame)
	{
		// The time is a byte read as 0..255, and frame is the position inside the animation.
		return _aframes_time[_animations_af_offset[animation] + frame]&255;
	}

	int GetAnimFrameId(int animation, int frame)
	{
		return _aframes_id[_animations_af_offset[animation] + frame]&255;
	}

	int GetCurFrameInAnim(int animation, int frame)
	{
		// Same lookup as GetAnimFrameId.
		return _aframes_id[_animations_af_offset[animation] + frame]&255;
	}

	/**
	 * Decodes module mi in the current palette into a new w × h array, turned by transf, with rows
	 * as wide as the module appears. The clip is set to that whole block, so nothing is cut, and
	 * the shared decoder clip stays changed after the call. Needs the LoadCustomGraphics data; the
	 * alpha palette is used only when LoadAlpha has run.
	 */
	int[] DecodeModule(int mi, int transf)
	{
		int w = _modules_w[mi]&255;
		int h = _modules_h[mi]&255;

		int []palette = _pal_data[_crt_pal];
		int []data = new int[w*h];

		byte[] alphaPalette = _alpha_pal_data == null ? null : _alpha_pal_data[_crt_pal];

		int sw = w, sh = h;

		if ((transf & 4) != 0)
		{
			sw = h;
			sh = w;
		}

		DecoderClip(0, 0, sw, sh);

		// Passes sw as the pitch, so a turned module is laid out h wide, matching the drawRGB row
		// length in DrawModule.
		Decode(_encoder_format,
						palette,
						alphaPalette,
						_modules_encoded_data,
						_alpha_modules_encoded_data,
						_modules_encoded_off[mi],
						w, h,
						data, sw,
						0, 0,
						transf);
		return data;
	}

	/**
	 * Returns the cached image of module mi for the current palette, creating the per-palette row
	 * and the image holder on first use. Each call decodes again, untransformed, and passes a new
	 * RGB image with its alpha kept to the same SDKImage's init, so repeated calls refresh the
	 * image rather than add new ones.
	 */
	public SDKImage CacheModule(int mi)
	{
		if (_modules_images == null)
			_modules_images = new SDKImage[_pal_data.length][];

		if (_modules_images[_crt_pal] == null)
			_modules_images[_crt_pal] = new SDKImage[_modules];

		if (_modules_images[_crt_pal][mi] == null)
			_modules_images[_crt_pal][mi] = SDKUtils.createImage(1, 1);

		_modules_images[_crt_pal][mi].init(
				Image.createRGBImage(DecodeModule(mi, 0),
				_modules_w[mi]&255,
				_modules_h[mi]&255,
				true));

		return _modules_images[_crt_pal][mi];
	}

	/**
	 * Caches every module for each palette p whose bit p is set in _flags. _crt_pal is switched
	 * inside the loop because CacheModule and DecodeModule read it, and it is restored afterwards.
	 * With no palettes loaded, nothing happens.
	 */
	public void CacheMarkedPalettes()
	{
		int n = _pal_data == null ? 0 : _pal_data.length;

		int pal = _crt_pal;
		for (int p = 0; p < n; ++p)
		{
			if ((_flags & (1 << p)) != 0)
			{
				_crt_pal = p;
				for (int m = 0; m < _modules; ++m)
				{
					CacheModule(m);
				}
			}
		}
		_crt_pal = pal;
	}

}
