/*
 * Builds a made-up font, plus a text header and chunk files written beside the real resources. It
 * then checks line wrapping, line and string sizes, the header's per-language strings and language
 * choice. It also checks how loaded chunks survive loading another chunk and a change of language.
 */
package com.ea.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/** Text rules: line wrapping, the string table across chunks and languages, language choice. */
public class SDKUtilsTest
{
	/** A font whose printable ASCII glyphs are all 6 pixels wide and 10 high. */
	static Object font()
	{
		// A 3-byte header holds first code 32, 95 glyphs and height 10. Three bytes per glyph
		// follow, of which only the third, the width 6, is set.
		byte[] data = new byte[3 + 95 * 3];
		data[0] = 32;
		data[1] = 95;
		data[2] = 10;
		for (int i = 0; i < 95; i++)
			data[3 + i * 3 + 2] = 6;
		return SDKUtils.loadFont(null, data);
	}

	static short[] wrap(String s, int width, int size)
	{
		short[] lines = new short[size];
		assertEquals("filled in place", lines, SDKUtils.wrapString(new SDKString(s), lines, width, (short) '|'));
		return lines;
	}

	@Test
	public void wrapBreaksAtSpacesAtTheWidthAndAtBars()
	{
		SDKUtils.setFont(font());
		// 10 characters fit in 60 pixels
		assertArrayEquals(new short[] { 2, 0, 11, 15, 0 }, wrap("AAAAA BBBB CCCC", 60, 5));
		// After the line count come the line boundaries as character offsets. Here 0, 3, 6, 8
		// splits after each bar, the bar staying at the end of its line, and unused entries stay
		// 0.
		assertArrayEquals(new short[] { 3, 0, 3, 6, 8, 0, 0 }, wrap("AB|CD|EF", 600, 7));
		// a word longer than the width is cut
		assertArrayEquals(new short[] { 2, 0, 10, 12 }, wrap("ABCDEFGHIJKL", 60, 4));
		// the table's room bounds the number of lines
		assertEquals(2, wrap("A|B|C|D", 600, 4)[0]);
		// Line size is glyph height plus leading: 10 - 3 = 7.
		SDKUtils.setLeadingSpacing(-3);
		assertEquals(7, SDKUtils.getLineSize());
		SDKUtils.setLeadingSpacing(0);
		// Six characters at 6 pixels each, the space counted like any glyph, give 36.
		assertEquals(36, SDKUtils.getStringSize(new SDKString("ABC DE")));
	}

	static void writeChunk(int lang, int chunk, String... strings) throws IOException
	{
		// Chunk files go in the folder of the /res/16 resource on the class path and are named
		// 16_<language>_<chunk>.
		File dir = new File(SDKUtilsTest.class.getResource("/res/16").getFile()).getParentFile();
		File f = new File(dir, "16_" + lang + "_" + chunk);
		f.deleteOnExit();
		DataOutputStream o = new DataOutputStream(new FileOutputStream(f));
		for (String s : strings)
			o.writeUTF(s);
		o.close();
	}

	@Test
	public void chunksStayLoadedAndFollowTheLanguage() throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(b);
		// The header is a language count of 2, then four strings per language (a code, a name and
		// two more). After that comes a chunk count of 2 and, for each chunk, its first id and
		// string count: 0 with 3, then 3 with 2, matching X0 to X2 and X3 to X4.
		h.writeByte(2);
		h.writeUTF("en");
		h.writeUTF("ENGLISH");
		h.writeUTF("SELECT");
		h.writeUTF("MENU");
		h.writeUTF("xx");
		h.writeUTF("OTHER");
		h.writeUTF("PICK");
		h.writeUTF("MENU");
		h.writeByte(2);
		h.writeShort(0);
		h.writeShort(3);
		h.writeShort(3);
		h.writeShort(2);
		writeChunk(1, 0, "X0", "X1", "X2");
		writeChunk(1, 1, "X3", "X4");
		assertEquals(2, SDKUtils.loadTextHeader(b.toByteArray()));
		assertEquals("PICK", SDKUtils.getHeaderString(1, 1, new SDKString()).toString());
		// A saved index within the language count is kept; index 5, with no locale match, gives
		// -1.
		assertEquals("saved language kept", 1, SDKUtils.chooseLanguage(1));
		assertEquals("no saved language, no locale: ask", -1, SDKUtils.chooseLanguage(5));
		SDKUtils.setCurrentLanguage(0);
		SDKUtils.loadStringsChunk(1);
		SDKUtils.loadStringsChunk(0);
		SDKString out = new SDKString();
		// Loading chunk 0 after chunk 1 must leave chunk 1 loaded, so id 3 still resolves.
		assertEquals("chunk 1 still loaded", "TXTID_EXIT", SDKUtils.getString(3, out).toString());
		assertEquals("filled in place", "TXTID_EXIT", out.toString());
		assertEquals("LANGUAGE_NAME_DISPLAYED", SDKUtils.getString(0, null).toString());
		SDKUtils.setCurrentLanguage(1);
		assertEquals(1, SDKUtils.getCurrentLanguage());
		// After the switch to language 1, ids 4 and 0 read X4 and X0 from the 16_1 files written
		// above, so both loaded chunks were reloaded.
		assertEquals("reloaded in the new language", "X4", SDKUtils.getString(4, null).toString());
		assertEquals("X0", SDKUtils.getString(0, null).toString());
		// An id beyond both chunks still returns a non-null string.
		assertNotNull(SDKUtils.getString(400, null));
	}
}
