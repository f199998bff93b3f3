/*
 * Boots the game to the sound prompt so its loading has run. It then checks that every Res id in
 * the needed ranges opens, every SPRITE_ constant parses, each level's script range exists, three
 * font pairs measure sensibly and the string table loads. It also reads LEVEL_STATS by hand,
 * compares glyph colours with and without palettes, and checks how missing ids fail.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;

import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

/** Every resource the loaders open exists and parses; reads, palettes and missing ids. */
public class ResourcesTest
{
	/**
	 * Scans the top 20 rows, 200 pixels each, row by row. It returns the RGB of the first pixel
	 * with any alpha, without its alpha byte, or -1 if every pixel is transparent.
	 */
	static int colourOfFirstGlyphPixel(SDKImage img)
	{
		int[] px = new int[1];
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 200; x++)
			{
				img.getRGB(px, 0, 1, x, y, 1, 1);
				if ((px[0] >>> 24) != 0)
					return px[0] & 0xFFFFFF;
			}
		return -1;
	}

	@Test
	public void resourcesExistParseAndRecolour() throws Exception
	{
		Play.start();
		Play.until("booted", 20, () -> GameImpl._gameState == 13 || GameImpl._gameState == 2);
		if (GameImpl._gameState == 13)
			Play.press(Play.FIRE);
		Play.until("loaded", 40, () -> GameImpl._gameState == 3);
		for (Field f : Res.class.getFields())
		{
			int id = f.getInt(null);
			// Ids 26, 27 and 208 through 347 are left out of the existence check; every other
			// field value must load.
			boolean needed = id < 26 || (id > 27 && id < 208) || id >= 348;
			if (needed)
				assertNotNull(f.getName(), SDKInputStream.loadResourceAsByteArray(id));
			if (f.getName().startsWith("SPRITE_"))
			{
				XSprite s = new XSprite(0, 0);
				s.LoadData(new SDKInputStream(id));
				assertTrue(f.getName() + " parses", (s._flags & XSprite.F_LOADED) != 0);
			}
		}
		// For each of the 19 levels, GetLevelStats columns 11 and 12 bound its script ids, both
		// ends included.
		for (int l = 0; l < 19; l++)
			for (int id = Level.GetLevelStats(l, 11); id <= Level.GetLevelStats(l, 12); id++)
				assertNotNull("script " + id, SDKInputStream.loadResourceAsByteArray(id));
		int[][] fonts = { { 0, 9 }, { 4, 10 }, { 7, 11 } };
		for (int[] f : fonts)
		{
			SDKUtils.setFont(SDKUtils.loadFont(SDKInputStream.loadImageObject(f[0]), SDKInputStream.loadResourceAsByteArray(f[1])));
			assertTrue("font " + f[0] + " has glyphs", SDKUtils.getStringSize(new SDKString("MENU_ITEM_NEW_GAME 0123")) > 100);
			assertTrue("font " + f[0] + " has a height", SDKUtils.getLineSize() > 8);
		}
		assertEquals(1, SDKUtils.loadTextHeader(SDKInputStream.loadResourceAsByteArray(16)));
		for (int c = 0; c < 22; c++)
			SDKUtils.loadStringsChunk(c);
		assertEquals("MG_BUY", SDKUtils.getString(488, null).toString());

		SDKInputStream in = new SDKInputStream(25);
		// There are 19 levels of 17 shorts each, which is 646 bytes. One short plus 30 skipped
		// bytes puts the second read at the 17th short, and 646 - 34 = 612 bytes remain.
		assertEquals("LEVEL_STATS size", 19 * 17 * 2, in.available());
		assertEquals("first level: Soviet player", 0, in.readShort());
		in.skip(30);
		assertEquals("first level: its string chunk", 3, in.readShort());
		assertEquals(19 * 17 * 2 - 34, in.available());
		in.close();

		assertEquals("plain glyphs", 0xFFFFFF, colourOfFirstGlyphPixel(SDKInputStream.loadImageObject(0)));
		assertEquals("red palette", 0xE02020, colourOfFirstGlyphPixel(SDKInputStream.loadImageObjectWithPalette(0, 1)));
		SDKImage[] both = SDKInputStream.loadImageObjectWithPalette(7, new int[] { -1, 8 });
		assertEquals(0xFFFFFF, colourOfFirstGlyphPixel(both[0]));
		assertEquals("gold palette", 0xF0C020, colourOfFirstGlyphPixel(both[1]));

		assertNull(SDKInputStream.loadResourceAsByteArray(9999));
		assertNull(SDKInputStream.loadImageObject(9999));
		try
		{
			new SDKInputStream(9999);
			fail("missing resource");
		}
		catch (IOException e)
		{
		}
	}
}
