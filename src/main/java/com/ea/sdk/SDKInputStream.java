package com.ea.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a resource by its id (com.ea.game.Res): the file res/&lt;id&gt; on the class path, read
 * big-endian. available() is the exact number of bytes left.
 */
public class SDKInputStream extends DataInputStream
{
	/** A PNG's palette data starts here when PLTE comes right after IHDR: 8 + 25 + 4 + 4. */
	static final int PALETTE_OFFSET = 41;

	/** Resource bytes read so far, by id, until purgeCache. */
	private static Hashtable _cache = new Hashtable();

	public SDKInputStream(int resId) throws IOException
	{
		// The whole file is read into memory first, which is why available() counts the bytes left
		// exactly.
		super(new ByteArrayInputStream(read(String.valueOf(resId))));
	}

	/** The bytes of the file res/name; an IOException when there is none. */
	static byte[] read(String name) throws IOException
	{
		// A cached array is returned as is, so all callers share it and must not change it.
		byte[] data = (byte[]) _cache.get(name);
		if (data != null)
			return data;
		InputStream in = SDKInputStream.class.getResourceAsStream("/res/" + name);
		if (in == null)
			throw new IOException("no resource " + name);
		try
		{
			byte[] buf = new byte[4096];
			int n = 0;
			int r;
			// Reads to the end of the stream. Each read is limited to the room left, and the
			// buffer doubles as soon as it is full (4096, 8192, ...), so there is always room.
			while ((r = in.read(buf, n, buf.length - n)) >= 0)
			{
				n += r;
				if (n == buf.length)
				{
					byte[] b = new byte[buf.length * 2];
					System.arraycopy(buf, 0, b, 0, n);
					buf = b;
				}
			}
			// Trimmed to the exact file length.
			data = new byte[n];
			System.arraycopy(buf, 0, data, 0, n);
		}
		finally
		{
			in.close();
		}
		// Cached only after a complete read; a failing read throws and caches nothing.
		_cache.put(name, data);
		return data;
	}

	/** Skips exactly n bytes. */
	public void skip(int n) throws IOException
	{
		skipBytes(n);
	}

	/** The bytes of resource id, or null when there is none. */
	public static byte[] loadResourceAsByteArray(int id)
	{
		try
		{
			return read(String.valueOf(id));
		}
		catch (IOException e)
		{
			// A missing file and a read error both give null.
			return null;
		}
	}

	/** Image resource id, or null when there is none. */
	public static SDKImage loadImageObject(int id)
	{
		byte[] data = loadResourceAsByteArray(id);
		return data == null ? null : SDKUtils.createImage(data, 0, data.length);
	}

	/** Image resource imgId drawn with the colours of palette resource palId. */
	public static SDKImage loadImageObjectWithPalette(int imgId, int palId)
	{
		return loadImageObjectWithPalette(imgId, new int[] { palId })[0];
	}

	/**
	 * One image per entry of palIds: -1 keeps the image's own palette, any other entry is a palette
	 * resource (PLTE data and CRC) put in place of the image's PLTE data.
	 */
	public static SDKImage[] loadImageObjectWithPalette(int imgId, int[] palIds)
	{
		SDKImage[] images = new SDKImage[palIds.length];
		byte[] data = loadResourceAsByteArray(imgId);
		if (data == null)
			return images;
		for (int i = 0; i < palIds.length; i++)
		{
			byte[] png = data;
			// A negative entry keeps the image's own palette, and so does a palette resource that
			// is missing.
			byte[] pal = palIds[i] < 0 ? null : loadResourceAsByteArray(palIds[i]);
			if (pal != null)
			{
				// Each palette patches a copy, so the cached bytes and the other images keep the
				// original palette.
				png = new byte[data.length];
				System.arraycopy(data, 0, png, 0, data.length);
				// Palette bytes past the end of the image are dropped. The PLTE length field is
				// left as it is, so the palette resource must hold as many colours as the image's
				// own palette.
				System.arraycopy(pal, 0, png, PALETTE_OFFSET, Math.min(pal.length, png.length - PALETTE_OFFSET));
			}
			images[i] = SDKUtils.createImage(png, 0, png.length);
		}
		return images;
	}

	/** Forgets the resource bytes read so far. */
	public static void purgeCache()
	{
		_cache.clear();
	}
}
