/*
 * Generates the game's resource files. It reads the int constants of the game's Res and
 * IStringConstants sources to learn resource and string ids, then writes fonts, string chunks,
 * images and palettes, sounds, a more-games header, stats tables, collision maps, and each level's
 * map, collision layer, entities and scripts. All binary output goes through Out, which writes
 * big-endian shorts and bytes to a memory buffer, and ends in write, which names each file after
 * its id. Call order matters: res must be loaded first, and text must run before level, because
 * the level scripts read chunkFirst, which text fills.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Makes the game's placeholder resources in src/main/resources/res/ (run from the project root:
 * java tools/GenRes.java). Art is flat colour, fonts are rendered from DejaVu Sans, each string's
 * text is the name of its constant, sounds are silent, and the game data holds the plainest values
 * that let every level play. Formats: the readers in com.ea.sdk and com.ea.game.
 */
public class GenRes
{
	/**
	 * A relative path, so the tool must be started from the project root or the files land
	 * elsewhere.
	 */
	static final File OUT = new File("src/main/resources/res");
	static final String GAME = "src/main/java/com/ea/game/";
	/**
	 * Filled once in main and read by almost every generator; a name absent from Res makes res.get
	 * return null, and unboxing it throws NullPointerException.
	 */
	static Map<String, Integer> res;

	public static void main(String[] args) throws Exception
	{
		// Creates any missing parent directories so that the Files.write calls below find the
		// directory.
		OUT.mkdirs();
		res = constants(GAME + "Res.java");
		fonts();
		// Must come before the level loop: scriptsOf and mission read chunkFirst, which only text
		// fills.
		text();
		art();
		sounds();
		moreGames();
		stats();
		cmaps();
		// Levels 0 to 7 and 8 to 14 are the two campaigns and 15 to 18 are skirmish maps, the same
		// split that levelRes, stats and scriptsOf use.
		for (int l = 0; l < 19; l++)
			level(l);
	}

	// ------------------------------------------------------------------ helpers

	static Map<String, Integer> constants(String file) throws IOException
	{
		Map<String, Integer> m = new LinkedHashMap<>();
		// Matches every "int NAME = number;" declaration, negatives included, but not hex or
		// expressions; the LinkedHashMap keeps file order, which text's chunk grouping and art's
		// faction carry-over depend on, and a repeated name keeps its last value.
		Matcher x = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(-?\\d+)\\s*;").matcher(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8"));
		while (x.find())
			m.put(x.group(1), Integer.parseInt(x.group(2)));
		return m;
	}

	static void write(String name, byte[] data) throws IOException
	{
		Files.write(new File(OUT, name).toPath(), data);
	}

	static void write(int id, byte[] data) throws IOException
	{
		// The file name is the decimal id, so id 42 becomes the file "42".
		write(String.valueOf(id), data);
	}

	/** Big-endian writer. */
	static class Out extends DataOutputStream
	{
		Out()
		{
			// bytes() reads back this buffer through DataOutputStream's protected out field.
			super(new ByteArrayOutputStream());
		}

		/**
		 * writeShort keeps the low 16 bits, so -1 is written as 0xFFFF; b likewise writes -1 as
		 * 0xFF.
		 */
		Out s(int... v) throws IOException
		{
			for (int i : v)
				writeShort(i);
			return this;
		}

		Out b(int... v) throws IOException
		{
			for (int i : v)
				writeByte(i);
			return this;
		}

		byte[] bytes()
		{
			return ((ByteArrayOutputStream) out).toByteArray();
		}
	}

	// ------------------------------------------------------------------ PNG

	static byte[] chunk(String type, byte[] data) throws IOException
	{
		// PNG chunk layout: 4-byte length, 4-byte type, data, then a CRC over type and data but
		// not the length.
		Out o = new Out();
		o.writeInt(data.length);
		byte[] t = type.getBytes("ISO-8859-1");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		// CRC32 yields an unsigned value in a long; the int cast keeps its low 32 bits, which is
		// all writeInt writes.
		o.writeInt((int) crc.getValue());
		return o.bytes();
	}

	static byte[] plte(int[] colours) throws IOException
	{
		Out o = new Out();
		for (int c : colours)
			o.b(c >> 16, c >> 8, c);
		return o.bytes();
	}

	/** A palette resource: PLTE data and the chunk's CRC, as pasted at offset 41 of an image. */
	static byte[] palette(int[] colours) throws IOException
	{
		byte[] c = chunk("PLTE", plte(colours));
		// Drops the chunk's 8-byte length and type, leaving data plus CRC: 6 + 4 bytes for two
		// colours. Offset 41 is the 8-byte signature plus the 25-byte IHDR chunk plus the PLTE
		// length and type.
		byte[] r = new byte[c.length - 8];
		System.arraycopy(c, 8, r, 0, r.length);
		return r;
	}

	/** An indexed PNG, PLTE right after IHDR; index 0 transparent when transparent0. */
	static byte[] png(int w, int h, int[] colours, byte[] pixels, boolean transparent0) throws IOException
	{
		Out o = new Out();
		o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		Out ihdr = new Out();
		ihdr.writeInt(w);
		ihdr.writeInt(h);
		// Bit depth 8, colour type 3 (indexed), then compression, filter and interlace methods 0.
		ihdr.b(8, 3, 0, 0, 0);
		o.write(chunk("IHDR", ihdr.bytes()));
		o.write(chunk("PLTE", plte(colours)));
		if (transparent0)
			o.write(chunk("tRNS", new byte[] { 0 }));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++)
		{
			// Each scanline starts with filter byte 0 (no filtering), followed by its w index
			// bytes.
			raw.write(0);
			raw.write(pixels, y * w, w);
		}
		Deflater d = new Deflater(9);
		d.setInput(raw.toByteArray());
		d.finish();
		byte[] buf = new byte[raw.size() + 64];
		// A single deflate call into a buffer of the input size plus 64; n is the count of
		// compressed bytes produced, and only those are copied out.
		int n = d.deflate(buf);
		byte[] z = new byte[n];
		System.arraycopy(buf, 0, z, 0, n);
		o.write(chunk("IDAT", z));
		o.write(chunk("IEND", new byte[0]));
		return o.bytes();
	}

	static byte[] flat(int w, int h, int colour) throws IOException
	{
		// The zero-filled pixel array puts every pixel on index 0, the given colour.
		return png(w, h, new int[] { colour, 0 }, new byte[w * h], false);
	}

	// ------------------------------------------------------------------ fonts

	static final int WHITE = 0xFFFFFF, RED = 0xE02020, BLUE = 0x3060F0, GRAY = 0x909090, GOLD = 0xF0C020,
		GREEN = 0x40A040, BLACK = 0x000000;

	static void fonts() throws Exception
	{
		Font base = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
		font(base.deriveFont(Font.PLAIN, 16f), res.get("FONT_MEDIUM"), res.get("FONT_MEDIUM_DATA"));
		font(base.deriveFont(Font.PLAIN, 13f), res.get("FONT_LITTLE"), res.get("FONT_LITTLE_DATA"));
		font(base.deriveFont(Font.PLAIN, 22f), res.get("FONT_BIGFONT2"), res.get("FONT_BIGFONT2_DATA"));
		// Two-colour palettes, black at index 0 and the tint at index 1, the same size as a glyph
		// sheet's palette, whose pixels are only 0 or 1.
		write(res.get("FONT_MEDIUM_RED"), palette(new int[] { BLACK, RED }));
		write(res.get("FONT_MEDIUM_BLUE"), palette(new int[] { BLACK, BLUE }));
		write(res.get("FONT_MEDIUM_GRAY"), palette(new int[] { BLACK, GRAY }));
		write(res.get("FONT_LITTLE_RED"), palette(new int[] { BLACK, RED }));
		write(res.get("FONT_LITTLE_GRAY"), palette(new int[] { BLACK, GRAY }));
		write(res.get("FONT_BIGFONT2_MENU"), palette(new int[] { BLACK, GOLD }));
	}

	/** Glyph sheet of printable ASCII in one row, and its data in SDKUtils.loadFont's format. */
	static void font(Font f, int imageId, int dataId) throws IOException
	{
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(f);
		// Printable ASCII from 32 to 126 is 95 glyphs; every glyph cell is ascent plus descent
		// tall.
		int first = 32, count = 95, h = fm.getAscent() + fm.getDescent();
		int[] x = new int[count], w = new int[count];
		int total = 0;
		for (int i = 0; i < count; i++)
		{
			// Glyph x positions are running sums of widths: widths 4 and 5 give x 0 and 4.
			x[i] = total;
			w[i] = fm.charWidth((char) (first + i));
			total += w[i];
		}
		BufferedImage img = new BufferedImage(total, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// With antialiasing off the alpha is nearly all 0 or 255, so the 128 threshold below loses
		// little.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(f);
		g.setColor(Color.WHITE);
		for (int i = 0; i < count; i++)
			g.drawString(String.valueOf((char) (first + i)), x[i], fm.getAscent());
		byte[] px = new byte[total * h];
		for (int yy = 0; yy < h; yy++)
			for (int xx = 0; xx < total; xx++)
				px[yy * total + xx] = (byte) ((img.getRGB(xx, yy) >>> 24) >= 128 ? 1 : 0);
		write(imageId, png(total, h, new int[] { BLACK, WHITE }, px, true));
		Out o = new Out();
		// Data layout: first char, glyph count and height as bytes, then each glyph's x as a short
		// and width as a byte.
		o.b(first, count, h);
		for (int i = 0; i < count; i++)
			o.s(x[i]).b(w[i]);
		write(dataId, o.bytes());
	}

	// ------------------------------------------------------------------ text

	static int[] chunkFirst = new int[22], chunkCount = new int[22];

	static void text() throws IOException
	{
		Map<String, Integer> k = constants(GAME + "IStringConstants.java");
		List<String> names = new ArrayList<>();
		// A string constant declared before any CHUNK_ constant would index chunkCount at -1 and
		// throw.
		int chunk = -1;
		for (Map.Entry<String, Integer> e : k.entrySet())
		{
			String n = e.getKey();
			if (n.startsWith("CHUNK_"))
			{
				chunk = e.getValue();
				chunkFirst[chunk] = names.size();
			}
			else if (!n.equals("MAX_STRING_ARRAY_SIZE") && !n.equals("NUM_CHUNKS"))
			{
				// Each string constant must equal its running index across all chunks (0, 1, 2,
				// ... in file order), or generation stops with its name.
				if (e.getValue() != names.size())
					throw new IllegalStateException(n);
				names.add(n);
				chunkCount[chunk]++;
			}
		}
		Out h = new Out();
		// Header: a 1, the language code "en", the first three string names, the chunk count 22,
		// then a first-index and count short pair per chunk.
		h.b(1);
		h.writeUTF("en");
		for (int i = 0; i < 3; i++)
			h.writeUTF(names.get(i));
		h.b(22);
		for (int c = 0; c < 22; c++)
			h.s(chunkFirst[c], chunkCount[c]);
		write(res.get("TEXT_HDR"), h.bytes());
		for (int c = 0; c < 22; c++)
		{
			Out o = new Out();
			for (int i = chunkFirst[c]; i < chunkFirst[c] + chunkCount[c]; i++)
			{
				// the About text has the version placeholder that Menu fills through replaceFirst
				String s = names.get(i);
				o.writeUTF(s.equals("STR_ABOUT") ? s + " %s" : s);
			}
			// Chunk files are named "16_0_" plus the chunk number rather than by a res id.
			write("16_0_" + c, o.bytes());
		}
	}

	// ------------------------------------------------------------------ art

	static int colourOf(String name, int fallback)
	{
		// Tests run RED, BLUE, GOLD, then gray, so a name holding both RED and BLUE is red; SHADED
		// picks the darker shade, e.g. a SHADED RED name gives 0x802020.
		if (name.contains("RED"))
			return name.contains("SHADED") ? 0x802020 : RED;
		if (name.contains("BLUE"))
			return name.contains("SHADED") ? 0x203080 : BLUE;
		if (name.contains("GOLD"))
			return name.contains("SHADED") ? 0x806010 : GOLD;
		if (name.contains("GRAY") || name.contains("SHADED") || name.contains("INVISIBLE"))
			return GRAY;
		return fallback;
	}

	/**
	 * Sprite data: module 0 of 32x32, 128 frames of it, 128 anims of one frame each (time 0).
	 * With line, module 1 is a 21x2 line and frames 2 and 7 (Menu.DrawLine's separators) use it.
	 */
	static byte[] spriteData(boolean line) throws IOException
	{
		Out o = new Out();
		// Module fields are stored one field at a time across all modules: with line, the count 2,
		// two short pairs, widths 32 and 21, heights 32 and 2.
		if (line)
			o.b(0).s(2).s(0).s(0).s(0).s(0).b(32).b(21).b(32).b(2);
		else
			o.b(0).s(1).s(0).s(0).b(32).b(32);
		o.s(128);
		for (int i = 0; i < 128; i++)
			o.b(1);
		o.s(128);
		for (int i = 0; i < 128; i++)
			o.s(0);
		for (int i = 0; i < 128; i++)
			o.s(0);
		// The module index of each frame: 1 (the line) only for frames 2 and 7 when line is set,
		// else 0.
		for (int i = 0; i < 128; i++)
			o.b(line && (i == 2 || i == 7) ? 1 : 0);
		for (int i = 0; i < 128; i++)
			o.b(0);
		o.s(128);
		for (int i = 0; i < 128; i++)
			o.b(1);
		o.s(128);
		for (int r = 0; r < 5; r++)
			for (int i = 0; i < 128; i++)
				o.b(0);
		return o.bytes();
	}

	static void art() throws IOException
	{
		// One shared byte array serves every sprite except SPRITE_FOG.
		byte[] data = spriteData(false);
		// Carries over between entries: a PAL_ or ICON_ entry uses the faction of the last IMAGE_
		// before it in Res order, falling back to red after a blue image and blue otherwise.
		int faction = GRAY;
		for (Map.Entry<String, Integer> e : res.entrySet())
		{
			String n = e.getKey();
			int id = e.getValue();
			if (n.startsWith("SPRITE_"))
				write(id, n.equals("SPRITE_FOG") ? spriteData(true) : data); // sprite slot 42
			else if (n.startsWith("IMAGE_"))
			{
				// The ALLIED test and the first name list are checked first, so a name matching
				// both lists is blue.
				faction = n.contains("ALLIED") || n.matches(".*(TANYA|ROCKET|PEACEMAKER|PRISM|DOG|PALADIN|HARRIER|CHRONO).*") ? BLUE
					: n.matches(".*(BUILDINGS|CONSCRIPT|HEAVY|TESLA|BEAR|APOCALYPSE|VIL|KIROV|SOVIET|ICON).*") ? RED : 0;
				int c = n.contains("GRASS") ? GREEN : n.contains("SPLASH_BKG") ? 0x202840 : faction != 0 ? faction
					: 0x404040 + (Math.abs(n.hashCode()) % 0x80) * 0x10101;
				write(id, flat(32, 32, c));
			}
			else if (n.startsWith("PAL_") || n.startsWith("ICON_"))
				write(id, palette(new int[] { colourOf(n, faction == BLUE ? RED : BLUE), 0 }));
		}
		write(res.get("EA_LOGO"), flat(160, 80, WHITE));
		// the device profile's skin for MicroEmulator's window: the bare 480x360 screen
		Files.write(new File("stubs/bb/normal.png").toPath(), flat(480, 360, BLACK));
		int[] mg = { 0xC04040, 0x40C040, 0x4040C0, 0xC0C040 };
		// Ids 12 to 15 are written directly rather than through res.
		for (int i = 0; i < 4; i++)
			write(12 + i, flat(32, 32, mg[i]));
	}

	// ------------------------------------------------------------------ sounds, more games

	static void sounds() throws IOException
	{
		// 800 samples at 8000 Hz is a tenth of a second.
		int samples = 800;
		// Covers every id from SND_MAIN_MENU to SND_SHOUT inclusive, so those Res ids must be
		// contiguous.
		for (int id = res.get("SND_MAIN_MENU"); id <= res.get("SND_SHOUT"); id++)
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write("RIFF".getBytes());
			// RIFF size is 36 plus the data: 4 for "WAVE", 24 for the fmt chunk and 8 for the data
			// chunk header.
			le(b, 36 + samples, 4);
			b.write("WAVEfmt ".getBytes());
			le(b, 16, 4);
			// PCM format 1, one channel, 8000 Hz, byte rate 8000, block align 1, 8 bits per
			// sample.
			le(b, 1, 2);
			le(b, 1, 2);
			le(b, 8000, 4);
			le(b, 8000, 4);
			le(b, 1, 2);
			le(b, 8, 2);
			b.write("data".getBytes());
			le(b, samples, 4);
			for (int i = 0; i < samples; i++)
				b.write(128);
			write(id, b.toByteArray());
		}
	}

	static void le(ByteArrayOutputStream b, int v, int n)
	{
		// Little-endian: low byte first, since ByteArrayOutputStream.write keeps only the low 8
		// bits of each shift.
		for (int i = 0; i < n; i++)
			b.write(v >> (8 * i));
	}

	static void moreGames() throws IOException
	{
		Map<String, Integer> k = constants(GAME + "IStringConstants.java");
		Out o = new Out();
		// Six string ids as shorts, then a product count, and per product its code, three string
		// ids and a URL.
		o.s(k.get("MG_TITLE"), k.get("MG_SELECT"), k.get("MG_BACK"), k.get("MG_CONFIRM"), k.get("MG_YES"), k.get("MG_NO"));
		String[] products = { "TET", "MHA", "FNR" };
		o.b(products.length);
		for (String p : products)
		{
			o.writeUTF(p);
			o.s(k.get("MG_NAME_" + p), k.get("MG_CTG_" + p), k.get("MG_TAG_" + p));
			o.writeUTF("http://localhost/moregames/" + p);
		}
		write(res.get("MOREGAMES_HDR"), o.bytes());
	}

	// ------------------------------------------------------------------ stats

	static final int[] INFANTRY = { 0x0095, 0x1210 }, VEHICLES = { 0x010A, 0x6C00 };

	static boolean vehicle(int u)
	{
		// True when bit u is set in either faction's vehicle mask; 0x010A sets bits 1, 3 and 8 and
		// 0x6C00 bits 10, 11, 13 and 14, so vehicle(3) is true and vehicle(2) false.
		return ((VEHICLES[0] | VEHICLES[1]) & (1 << u)) != 0;
	}

	static void stats() throws IOException
	{
		// f 0 writes the Soviet table and f 1 the Allied one; each holds 10 records of 20 shorts,
		// with record 3 carrying the faction's infantry mask and record 4 its vehicle mask.
		for (int f = 0; f < 2; f++)
		{
			Out o = new Out();
			for (int s = 0; s < 10; s++)
				o.s(0, 48, 4, s == 0 ? 0 : 1, 0, 0, s == 3 ? INFANTRY[f] : s == 4 ? VEHICLES[f] : 0, 0, 12, 500, 160, 14, -1, 3,
					0, 100, s == 1 ? -100 : s == 0 ? 0 : 10, -1, 0, 140);
			write(f == 0 ? res.get("BUILDING_STATS_SOVIETS") : res.get("BUILDING_STATS_ALLIED"), o.bytes());
		}
		Out b = new Out();
		// 18 records of 8 bytes; the -1 is stored as 0xFF.
		for (int i = 0; i < 18; i++)
			b.b(20, 3, 8, 0, 12, 0, 24, -1);
		write(res.get("BULLET_STATS"), b.bytes());
		// One entry per unit type, indexed by s in the loop below.
		int[] caps = { 99, 19, 67, 19, 136, 3 | 8 | 512, 3 | 4 | 512 | 1024, 1, 3, 99, 19, 19, 1, 19, 19 };
		Out u = new Out();
		for (int s = 0; s < 15; s++)
		{
			boolean v = vehicle(s);
			// 28 shorts per unit type, several of them switched by whether vehicle(s) holds.
			u.s(100, 2, 160, 160, 120, 14, -1, v ? 2 : 0, 0, 28, 50, 0, 300, 0, 0, 0, 0, 1, 0, v ? 1 : 0, v ? 0 : 1, 0, 0, -1,
				v ? 0x10 : 0x08, 0, caps[s], s == 4 ? 50 : 0);
		}
		write(res.get("UNIT_STATS"), u.bytes());
		// 323 bytes all set to 1; the firing positions below are 320 zero bytes.
		byte[] prio = new byte[323];
		java.util.Arrays.fill(prio, (byte) 1);
		write(res.get("ATTACK_PRIORITIES"), prio);
		write(res.get("FIRING_POSITIONS"), new byte[320]);
		Out sw = new Out();
		// 15 records of 11 shorts; entries 2, 4 and 5 get their own values and the rest share one
		// pattern, whose second field is 1 only below index 6.
		for (int i = 0; i < 15; i++)
		{
			if (i == 2)
				sw.s(5, 1, 0, 5, 100, 10, 0, 0, 0, 0, 0);
			else if (i == 4)
				sw.s(5, 1, 0, 100, 5, 14, 0, 0, 0, 0, 0);
			else if (i == 5)
				sw.s(5, 1, 0, 3, 100, 50, 30, 0, 0, 0, 0);
			else
				sw.s(5, i < 6 ? 1 : 0, 0, 3, 100, 100, 28, 3, 50, 5, 14);
		}
		write(res.get("SW_STATS"), sw.bytes());
		Out ls = new Out();
		// 17 shorts per level, built from the level's first script id: for l = 0 (first 208) the
		// script fields are 209, 210, 208, 208, 210 and the last is 3; for l = 15 (first 328) they
		// are 332, 328, -1, 328, 332 and the last is -1, matching the ids scriptsOf writes.
		for (int l = 0; l < 19; l++)
		{
			int[] s = scripts(l);
			if (l < 15)
				ls.s(l < 8 ? 0 : 1, l < 8 ? 1 : 0, 10000, 10000, 30, 8, 30, 30, s[0] + 1, s[0] + 2, s[0], s[0], s[0] + 2, 0, 0, 0, 3 + l);
			else
				ls.s(0, 1, 10000, 10000, 30, 8, 30, 30, s[0] + 4, s[0], -1, s[0], s[0] + 4, 0, 0, 0, -1);
		}
		write(res.get("LEVEL_STATS"), ls.bytes());
	}

	/** The first script resource of level l (its group of res ids). */
	static int[] scripts(int l)
	{
		// Campaign levels take three consecutive ids and skirmish levels five, which the gaps from
		// 328 onward show.
		int[] first = { 208, 225, 238, 252, 262, 272, 278, 284, 293, 297, 302, 305, 311, 318, 323, 328, 333, 338, 343 };
		return new int[] { first[l] };
	}

	static void cmaps() throws IOException
	{
		// 20 consecutive ids starting at CMAP_SOVIET_CYARD all get the same 4x4 map.
		for (int i = 0; i < 20; i++)
			write(res.get("CMAP_SOVIET_CYARD") + i, cmap(-16, 4, 12));
		write(res.get("CMAP_BRIDGE_NE"), cmap(-16, 4, 15));
		write(res.get("CMAP_BRIDGE_NW"), cmap(-16, 4, 15));
		write(res.get("CMAP_MINERAL_FIELD"), cmap(-24, 6, 6));
	}

	/** A square collision map of n x n cells of value v, from offset o. */
	static byte[] cmap(int o, int n, int v) throws IOException
	{
		Out c = new Out();
		c.s(o, o).b(n, n);
		// Two cells per byte, one per nibble, so n * ceil(n / 2) bytes: n = 4, v = 12 gives 8
		// bytes of 0xCC, and n = 6, v = 6 gives 18 bytes of 0x66.
		for (int i = 0; i < n * ((n + 1) / 2); i++)
			c.b(v | (v << 4));
		return c.bytes();
	}

	// ------------------------------------------------------------------ levels

	static final int TW = 24, TH = 20;
	/** Player and AI base centres. */
	static final int PX = 96, PY = 96, AX = 640, AY = 512;

	static void level(int l) throws IOException
	{
		int[] triple = levelRes(l);
		Out m = new Out();
		// Header bytes 0 and 1, a zero short, then 24 by 20 tiles, each written as two zero bytes.
		m.b(0, 1).s(0).b(TW, TH);
		for (int i = 0; i < TW * TH; i++)
			m.b(0, 0);
		write(triple[0], m.bytes());
		Out c = new Out();
		// Collision grid at four cells per tile (96 by 80), packed two cells per byte like cmap:
		// 3840 zero bytes.
		c.s(0, 0).b(TW * 4, TH * 4);
		c.write(new byte[TH * 4 * TW * 2]);
		write(triple[1], c.bytes());

		boolean skirmish = l >= 15;
		// The player is faction 0 in levels 0 to 7 and in skirmish, faction 1 in levels 8 to 14;
		// the AI always takes the other.
		int pf = l < 8 || skirmish ? 0 : 1, af = 1 - pf;
		Out e = new Out();
		base(e, 1, 0, pf, PX, PY, 1);
		// The AI base uses ids from 20 and dir -1, so it mirrors the player's around (640, 512).
		base(e, 20, 1, af, AX, AY, -1);
		// player units in group 1, AI units in group 0; skirmish sides may be either faction, so
		// their units are the ones both factions have
		int[][] units = skirmish ? new int[][] { { 5, 4, 4 }, { 5, 4, 4 } }
			: new int[][] { pf == 0 ? new int[] { 0, 0, 1, 4 } : new int[] { 9, 9, 11, 4 }, af == 0 ? new int[] { 0, 1 } : new int[] { 9, 11 } };
		for (int i = 0; i < units[0].length; i++)
			e.b(5).s(10 + i, 96 + 40 * i, 240).b(units[0][i], 0, 2, 1, 0);
		for (int i = 0; i < units[1].length; i++)
			e.b(5).s(30 + i, 560 + 40 * i, 384).b(units[1][i], 1, 6, 0, 0);
		// build spots for the AI
		int[] spots = { 5, 8, 1, 3, 6 };
		for (int i = 0; i < spots.length; i++)
			e.b(12).s(40 + i, 704 - 64 * i, 384 + (i % 2) * 224).b(spots[i]);
		if (l == 0 || l == 15)
		{
			e.b(11).s(50, 320, 352).b(1, 5).s(500, -1, -1, -1, -1, -1);
			e.b(13).s(51, 448, 352).b(0, 2).s(500);
			e.b(7).s(52, 256, 416).b(50);
			e.b(8).s(53, 384, 224).b(0, 0);
			e.b(9).s(54, 448, 224).s(53, -1);
		}
		write(triple[2], e.bytes());
		// Writes the scripts at the ids that scripts(l) gives, the same ids LEVEL_STATS points to.
		scriptsOf(l);
	}

	/**
	 * A side's base around (x, y): construction yard, power plant, barracks, war factory, and a
	 * refinery on a mineral field; for the player (dir 1) a second free field to build a refinery on.
	 */
	static void base(Out e, int id, int side, int faction, int x, int y, int dir) throws IOException
	{
		// Fields sit 128 px toward the other side; for the player (id 1) field 6 lands at (224,
		// 96) and refinery 7 at (224, 97), one pixel below it.
		e.b(10).s(id + 5, x + dir * 128, y).writeInt(20000);
		if (dir > 0)
			e.b(10).s(id + 7, x + 192, y + 96).writeInt(20000);
		e.b(6).s(id, x, y).b(0, side, faction);
		e.b(6).s(id + 1, x + dir * 64, y).b(1, side, faction);
		e.b(6).s(id + 2, x, y + dir * 64).b(3, side, faction);
		e.b(6).s(id + 3, x + dir * 64, y + dir * 64).b(4, side, faction);
		e.b(6).s(id + 6, x + dir * 128, y + 1).b(2, side, faction);
	}

	static int[] levelRes(int l)
	{
		// Three consecutive ids per level, map, collision layer, entities: l = 16 gives 199 to
		// 201, l = 9 gives 178 to 180, and the table sends l = 2 to 172 to 174.
		if (l >= 15)
			return new int[] { 196 + 3 * (l - 15), 197 + 3 * (l - 15), 198 + 3 * (l - 15) };
		if (l >= 8)
			return new int[] { 175 + 3 * (l - 8), 176 + 3 * (l - 8), 177 + 3 * (l - 8) };
		int[] b = { 151, 154, 172, 157, 160, 163, 166, 169 };
		return new int[] { b[l], b[l] + 1, b[l] + 2 };
	}

	// ------------------------------------------------------------------ scripts

	static final int R1 = 15000;

	/** Word lists: one short each. */
	static class Words
	{
		List<Integer> w = new ArrayList<>();

		Words add(int... v)
		{
			for (int i : v)
				w.add(i);
			return this;
		}

		Words add(Words o)
		{
			w.addAll(o.w);
			return this;
		}

		int size()
		{
			return w.size();
		}

		byte[] bytes() throws IOException
		{
			Out o = new Out();
			for (int i : w)
				o.s(i);
			return o.bytes();
		}
	}

	/** IF (conds) { body }, nc conditions and nb instructions. */
	static Words iff(int nc, int nb, Words conds, Words body)
	{
		// Layout: opcode 1, total length in words including this 4-word header, nc, nb, then
		// conditions and body; a 5-word condition with a 4-word body gives length 13.
		return new Words().add(1, 4 + conds.size() + body.size(), nc, nb).add(conds).add(body);
	}

	static Words loop(int nb, Words body)
	{
		// A loop is opcode 2 with the single 3-word condition built here, so its length is 7 plus
		// the body.
		Words c = new Words().add(33, R1, R1);
		return new Words().add(2, 4 + c.size() + body.size(), 1, nb).add(c).add(body);
	}

	static void scriptsOf(int l) throws IOException
	{
		int first = scripts(l)[0];
		boolean skirmish = l >= 15;
		if (skirmish)
		{
			// Soviet rush, Soviet turtle, Allied rush, Allied turtle, win conditions
			for (int i = 0; i < 4; i++)
				write(first + i, ai(first + i, i < 2 ? 0 : 1, i % 2 == 1).bytes());
			write(first + 4, mission(first + 4, false).bytes());
			return;
		}
		int pf = l < 8 ? 0 : 1;
		Map<String, Integer> k = constants(GAME + "IStringConstants.java");
		// Level titles are taken as consecutive ids from STR_LEVEL_1 (levels 0 to 7) and
		// STR_LEVEL_9 (8 to 14).
		int title = l < 8 ? k.get("STR_LEVEL_1") + l : k.get("STR_LEVEL_9") + l - 8;
		// The briefing points at the first string of chunk 3 + l, so each campaign level's text
		// must sit in that chunk.
		Words brief = new Words().add(first).add(146, chunkFirst[3 + l], title, -1, -1, 0, 1, 0, -1);
		write(first, brief.bytes());
		write(first + 1, mission(first + 1, l == 0).bytes());
		write(first + 2, ai(first + 2, 1 - pf, false).bytes());
	}

	/** Level script: ends the level won when the AI has nothing left, lost when the player has nothing. */
	static Words mission(int owner, boolean tutorial)
	{
		// Every script opens with its own resource id.
		Words w = new Words().add(owner);
		if (tutorial)
		{
			// one in-game message, then the movement and attack hints
			w.add(111, chunkFirst[3] + 15, chunkFirst[3], 32, 8, 28);
			w.add(113, 1, PX + 160, PY + 160, -1);
			w.add(114, 2, AX, AY, -1);
		}
		// The win and lose blocks differ only in the side argument of their two conditions (1
		// against 0) and the value after opcode 107 (0 against 1).
		Words win = iff(2, 2, new Words().add(103, -1, 1, 0, 0).add(104, -1, 1, 0, 0), new Words().add(107, 0).add(52));
		Words lose = iff(2, 2, new Words().add(103, -1, 0, 0, 0).add(104, -1, 0, 0, 0), new Words().add(107, 1).add(52));
		// The 2 counts the win and lose IF blocks as one instruction each.
		return w.add(loop(2, new Words().add(win).add(lose)));
	}

	/** AI script: keeps its base built, trains units and sends them at the player's base in a loop. */
	static Words ai(int owner, int faction, boolean turtle)
	{
		int unit = faction == 0 ? 0 : 9;
		int period = turtle ? 100 : 40;
		// Body instructions: this one, one IF per kept building, the 105 and the timed IF, which
		// is keep.length + 3, e.g. 6 for a rush AI.
		Words body = new Words().add(37, R1, 1);
		int[] keep = turtle ? new int[] { 1, 3, 5, 6, 8 } : new int[] { 1, 3, 8 };
		for (int b : keep)
			body.add(iff(1, 1, new Words().add(104, b, 1, 0, 0), new Words().add(139, b, 0, 0)));
		body.add(105, unit, 0);
		body.add(iff(1, 3, new Words().add(33, R1, period),
			new Words().add(102, -1, 0, 0, 1023, 1023, 1, 1, -1).add(106, 1, 0, PX, PY, -1).add(34, R1, 0)));
		// One instruction precedes the loop; the loop then repeats the whole body.
		return new Words().add(owner).add(32, 0, 104, 1000).add(loop(keep.length + 3, body));
	}
}
