package com.ea.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Text, bitmap fonts, images and saved records.
 *
 * Text pack: the header (resource 16) holds, big-endian: u8 language count; per language its
 * locale code and its header strings (UTF, LANGUAGE_NAME_DISPLAYED, TXTID_SELECT_LSM,
 * TXTID_MENU_LSM); u8 chunk count; per chunk its first global string id and string count (u16
 * each). Chunk c of language l is the file res/16_l_c: its strings in id order, as UTF.
 *
 * Font data (resources 9, 10, 11): u8 first character, u8 character count, u8 glyph height, then
 * per character its x in the glyph sheet (u16) and its width (u8). Glyphs stand in one row at y 0.
 */
public class SDKUtils
{
	private static final int HEADER_STRINGS = 3;
	private static final String RECORD_STORE = "save";

	/**
	 * Empty until loadTextHeader runs, so chooseLanguage returns -1 before that.
	 */
	private static String[] _langCodes = new String[0];
	private static String[][] _headerStrings;
	private static int[] _chunkFirst;
	private static int[] _chunkCount;
	private static boolean[] _chunkLoaded;
	private static String[] _strings;
	private static int _language;

	private static BitmapFont _font;
	private static int _leading;
	private static SDKGraphics _g;

	/** A bitmap font: a glyph sheet and each character's place in it. */
	private static class BitmapFont
	{
		SDKImage image;
		int first;
		int height;
		short[] x;
		byte[] w;
	}

	/** Debug log: level 1 trace, 4 warning or error. */
	static void log(String msg, int level)
	{
		System.err.println((level >= 4 ? "SDK warning: " : "SDK: ") + msg);
	}

	/** A new graphics wrapper, re-targeted each frame by SDKCanvas.paintFrame. */
	static SDKGraphics createGraphics()
	{
		return new SDKGraphics();
	}

	// ---------------------------------------------------------------- text

	/** Reads the text pack header and returns the number of languages. */
	public static int loadTextHeader(byte[] hdr)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(hdr));
			// read gives -1 on empty data; new String[-1] then throws, and the catch returns 0
			// languages.
			int langs = in.read();
			_langCodes = new String[langs];
			_headerStrings = new String[langs][HEADER_STRINGS];
			for (int l = 0; l < langs; l++)
			{
				_langCodes[l] = in.readUTF();
				for (int i = 0; i < HEADER_STRINGS; i++)
					_headerStrings[l][i] = in.readUTF();
			}
			int chunks = in.read();
			_chunkFirst = new int[chunks];
			_chunkCount = new int[chunks];
			_chunkLoaded = new boolean[chunks];
			int total = 0;
			for (int c = 0; c < chunks; c++)
			{
				_chunkFirst[c] = in.readUnsignedShort();
				_chunkCount[c] = in.readUnsignedShort();
				// The table reaches the highest id of any chunk: chunks 0 + 100 and 100 + 50 give
				// 150 entries.
				total = Math.max(total, _chunkFirst[c] + _chunkCount[c]);
			}
			_strings = new String[total];
			return langs;
		}
		catch (Exception e)
		{
			log("bad text header: " + e, 4);
			return 0;
		}
	}

	/** Fills out with header string idx of language lang and returns it. */
	public static SDKString getHeaderString(int lang, int idx, SDKString out)
	{
		if (out == null)
			out = new SDKString();
		// lang and idx are not checked; out of range they throw.
		out.set(_headerStrings[lang][idx]);
		return out;
	}

	/**
	 * The language to use: the saved one when it is valid, else the one of the device locale,
	 * else -1 so that the player picks one.
	 */
	public static int chooseLanguage(int savedLang)
	{
		if (savedLang >= 0 && savedLang < _langCodes.length)
			return savedLang;
		String locale = System.getProperty("microedition.locale");
		if (locale != null)
		{
			for (int l = 0; l < _langCodes.length; l++)
			{
				// Matches on the prefix, so locale en-GB matches code en. Codes must be lower
				// case, and the first match wins.
				if (locale.toLowerCase().startsWith(_langCodes[l]))
					return l;
			}
		}
		return -1;
	}

	/** Selects the language and reloads the chunks already loaded in it. */
	public static void setCurrentLanguage(int lang)
	{
		// With the same language, the loaded strings stay as they are.
		if (lang == _language)
			return;
		_language = lang;
		for (int c = 0; c < _chunkLoaded.length; c++)
		{
			if (_chunkLoaded[c])
				loadStringsChunk(c);
		}
	}

	public static int getCurrentLanguage()
	{
		return _language;
	}

	/** Loads chunk c of the current language; the chunks loaded before stay loaded. */
	public static void loadStringsChunk(int c)
	{
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
				SDKInputStream.read("16_" + _language + "_" + c)));
			for (int i = 0; i < _chunkCount[c]; i++)
				_strings[_chunkFirst[c] + i] = in.readUTF();
			// Marked loaded only after every string is read. A short file leaves the strings read
			// so far in the table.
			_chunkLoaded[c] = true;
		}
		catch (IOException e)
		{
			log("no string chunk " + c + ": " + e, 4);
		}
	}

	/** Fills out (a new string when it is null) with string id and returns it. */
	public static SDKString getString(int id, SDKString out)
	{
		if (out == null)
			out = new SDKString();
		String s = (id >= 0 && id < _strings.length) ? _strings[id] : null;
		// Unknown ids and unloaded chunks give the empty string, not null.
		out.set(s == null ? "" : s);
		return out;
	}

	// ---------------------------------------------------------------- fonts and drawing

	/** Builds a bitmap font from its glyph sheet and its data (see the class comment). */
	public static Object loadFont(SDKImage glyphs, byte[] data)
	{
		BitmapFont f = new BitmapFont();
		f.image = glyphs;
		f.first = data[0] & 0xFF;
		int count = data[1] & 0xFF;
		f.height = data[2] & 0xFF;
		f.x = new short[count];
		f.w = new byte[count];
		for (int i = 0; i < count; i++)
		{
			// Record i starts at 3 + 3i: x high byte, x low byte, width.
			int p = 3 + i * 3;
			f.x[i] = (short) (((data[p] & 0xFF) << 8) | (data[p + 1] & 0xFF));
			f.w[i] = data[p + 2];
		}
		return f;
	}

	public static void setFont(Object font)
	{
		_font = (BitmapFont) font;
	}

	/** The height of a line of the current font, the leading spacing included. */
	public static int getLineSize()
	{
		// setFont must have been called first.
		return _font.height + _leading;
	}

	/** Extra space between lines; may be negative. */
	public static void setLeadingSpacing(int px)
	{
		_leading = px;
	}

	private static int charWidth(char c)
	{
		int i = c - _font.first;
		if (i < 0 || i >= _font.w.length)
			i = '?' - _font.first;
		return (i < 0 || i >= _font.w.length) ? 0 : (_font.w[i] & 0xFF);
	}

	private static int width(SDKString s, int from, int to)
	{
		int w = 0;
		for (int i = from; i < to; i++)
			w += charWidth(s.charAt(i));
		return w;
	}

	public static int getStringSize(SDKString s)
	{
		return width(s, 0, s.length());
	}

	public static void setGraphics(SDKGraphics g)
	{
		_g = g;
	}

	/** Draws s at (x, y) placed by the MIDP anchor bits; 0 is TOP|LEFT. */
	public static void drawString(SDKString s, int x, int y, int anchor)
	{
		drawChars(s, 0, s.length(), x, y, anchor);
	}

	private static void drawChars(SDKString s, int from, int to, int x, int y, int anchor)
	{
		if ((anchor & Graphics.HCENTER) != 0)
			x -= width(s, from, to) >> 1;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= width(s, from, to);
		if ((anchor & Graphics.VCENTER) != 0)
			y -= _font.height >> 1;
		else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
			y -= _font.height;
		for (int i = from; i < to; i++)
		{
			char c = s.charAt(i);
			int g = c - _font.first;
			int w = charWidth(c);
			// A character outside the font is not drawn, but it still advances by the width of
			// '?'.
			if (g >= 0 && g < _font.w.length && w > 0 && _font.image != null)
				_g.drawRegion(_font.image, _font.x[g], 0, w, _font.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += w;
		}
	}

	/**
	 * Breaks s into lines no wider than maxWidth, and at each breakChar. Fills lines in place:
	 * lines[0] the number of lines N, lines[1..N] the offset each line starts at, lines[N+1] the
	 * end of the last line. Returns lines.
	 */
	public static short[] wrapString(SDKString s, short[] lines, int maxWidth, short breakChar)
	{
		int len = s.length();
		int n = 0;
		int start = 0;
		int space = -1;
		int w = 0;
		// Stops while two entries are still free, for the last start and the end offset, so text
		// with too many lines is cut short.
		for (int i = 0; i < len && n + 2 < lines.length; i++)
		{
			char c = s.charAt(i);
			if (c == breakChar)
			{
				// A break character starts no line; the line before it ends at the next start.
				lines[++n] = (short) start;
				start = i + 1;
				space = -1;
				w = 0;
				continue;
			}
			if (c == ' ')
				space = i;
			w += charWidth(c);
			// i > start keeps at least one character on each line, so a glyph wider than maxWidth
			// still ends up on a line of its own.
			if (w > maxWidth && i > start)
			{
				// Breaks after the last space of the line when there is one, else before the
				// character that overflowed; the space stays at the end of the old line.
				int end = (space > start) ? space + 1 : i;
				lines[++n] = (short) start;
				start = end;
				space = -1;
				// Re-measures the carried-over text, from the new start through i.
				w = width(s, start, i + 1);
			}
		}
		// Adds the last line; an empty string still gets one line, starting at 0.
		if (n + 2 < lines.length && (start < len || n == 0))
			lines[++n] = (short) start;
		// For example, "ab cd" at 10 px a character with maxWidth 35 gives {2, 0, 3, 5}.
		lines[0] = (short) n;
		lines[n + 1] = (short) len;
		return lines;
	}

	/**
	 * Draws count lines of a line table made by wrapString, from line first (1-based). The vertical
	 * anchor places the whole block, the horizontal one each line.
	 */
	public static void drawWrappedString(SDKString s, short[] lines, int first, int count, int x, int y, int anchor)
	{
		int line = getLineSize();
		if ((anchor & Graphics.VCENTER) != 0)
			y -= (count * line) >> 1;
		else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0)
			y -= count * line;
		// Only the horizontal bits are kept, and each line is drawn TOP, because y already places
		// the block.
		int h = anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER);
		// Line i runs from lines[i] to lines[i + 1].
		for (int i = first; i < first + count && i + 1 < lines.length; i++)
		{
			int from = lines[i];
			int to = Math.min(lines[i + 1], s.length());
			// Trailing spaces and '|' characters are not drawn.
			while (to > from && (s.charAt(to - 1) == ' ' || s.charAt(to - 1) == '|'))
				to--;
			drawChars(s, from, to, x, y, h | Graphics.TOP);
			y += line;
		}
	}

	// ---------------------------------------------------------------- images

	/** A mutable image. */
	public static SDKImage createImage(int w, int h)
	{
		return new SDKImage(Image.createImage(w, h));
	}

	/** The image at path on the class path, or null. */
	public static SDKImage createImage(String path)
	{
		try
		{
			return new SDKImage(Image.createImage(path));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** A decoded PNG, or null when the bytes are no image. */
	public static SDKImage createImage(byte[] data, int off, int len)
	{
		try
		{
			return new SDKImage(Image.createImage(data, off, len));
		}
		catch (IllegalArgumentException e)
		{
			log("bad image: " + e, 4);
			return null;
		}
	}

	// ---------------------------------------------------------------- records

	/** Stores data as record recId of the game's record store. */
	public static void saveRecord(int recId, byte[] data)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(RECORD_STORE, true);
			// RMS record ids start at 1 and cannot be chosen, so empty records are added until
			// recId exists: with next id 1, recId 3 adds records 1, 2 and 3.
			while (rs.getNextRecordID() <= recId)
				rs.addRecord(null, 0, 0);
			rs.setRecord(recId, data, 0, data.length);
		}
		catch (Exception e)
		{
			log("saveRecord " + recId + ": " + e, 4);
		}
		finally
		{
			close(rs);
		}
	}

	/** Record recId, or null when none is stored. */
	public static byte[] loadRecord(int recId)
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(RECORD_STORE, true);
			// An id below the next id may still be deleted, or 0; getRecord then throws, and null
			// is returned.
			if (recId < rs.getNextRecordID())
				return rs.getRecord(recId);
		}
		catch (Exception e)
		{
			log("loadRecord " + recId + ": " + e, 4);
		}
		finally
		{
			close(rs);
		}
		return null;
	}

	public static boolean isRecordEmpty(int recId)
	{
		byte[] data = loadRecord(recId);
		// The empty filler records that saveRecord adds count as empty.
		return data == null || data.length == 0;
	}

	private static void close(RecordStore rs)
	{
		try
		{
			if (rs != null)
				rs.closeRecordStore();
		}
		catch (Exception e)
		{
		}
	}
}
