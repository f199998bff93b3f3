package com.ea.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The "more games" screen: a list of products, each with its image, name, category and tag;
 * selecting one asks to confirm, and yes hands the product's link to the platform.
 *
 * Product data, big-endian: the string ids (u16) of the title, the select and back labels, the
 * confirm question and its yes and no labels; u8 product count; per product its command id (UTF,
 * the key of getImage), the string ids (u16) of its name, category and tag, and its link (UTF).
 */
public abstract class SDKMoreGames
{
	/**
	 * Each constant is a union of key flags, so several keys map to one action; processKey tests
	 * them with &.
	 */
	private static final int KEY_UP = 1 | 512;
	private static final int KEY_DOWN = 2 | 32768;
	private static final int KEY_SELECT = 16 | 32 | 4096;
	private static final int KEY_BACK = 64 | 524288;

	private final int _w;
	private final int _h;
	/**
	 * Index 0 is the title, 1 and 2 the soft keys, 3 the question, and 4 and 5 its yes and no
	 * labels; paint reads them by these indices.
	 */
	private int[] _uiStrings = new int[6];
	private String[] _commands = new String[0];
	private int[][] _productStrings;
	private String[] _links;
	private SDKImage[] _images;
	private Object[] _fonts;
	private boolean _active;
	private boolean _confirm;
	private int _sel;
	private int _frame;
	private final SDKString _s = new SDKString();

	public SDKMoreGames(int screenW, int screenH)
	{
		_w = screenW;
		_h = screenH;
	}

	/** The image of the product with this command id, or null. */
	public abstract SDKImage getImage(String commandId);

	public void setProductData(byte[] data)
	{
		if (data == null)
			return;
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = 0; i < _uiStrings.length; i++)
				_uiStrings[i] = in.readUnsignedShort();
			// read gives -1 at the end of the data. new String[-1] then throws, and the catch
			// leaves the list empty.
			int n = in.read();
			_commands = new String[n];
			_productStrings = new int[n][3];
			_links = new String[n];
			for (int p = 0; p < n; p++)
			{
				_commands[p] = in.readUTF();
				for (int i = 0; i < 3; i++)
					_productStrings[p][i] = in.readUnsignedShort();
				_links[p] = in.readUTF();
			}
		}
		catch (Exception e)
		{
			SDKUtils.log("bad product data: " + e, 4);
			// Only _commands is reset; isAvailable, reset and paint go by its length alone.
			_commands = new String[0];
		}
	}

	/** The fonts of the title, the text, the selected product, the soft keys and the question. */
	public void setFonts(Object[] fonts)
	{
		_fonts = fonts;
	}

	/** Whether there is any product to show. */
	public boolean isAvailable()
	{
		return _commands.length > 0;
	}

	/** Opens the screen on the first product. */
	public void reset()
	{
		// Stays closed when there are no products, so the % n in processKey never sees n == 0.
		_active = isAvailable();
		_confirm = false;
		_sel = 0;
		// Images are fetched again on every reset, so new product data takes effect here.
		_images = new SDKImage[_commands.length];
		for (int p = 0; p < _commands.length; p++)
			_images[p] = getImage(_commands[p]);
	}

	public boolean isActive()
	{
		return _active;
	}

	public void update()
	{
		_frame++;
	}

	/** Handles a key flag; 1 when the key was used. */
	public int processKey(int key)
	{
		if (!_active)
			return 0;
		if (_confirm)
		{
			if ((key & KEY_SELECT) != 0)
			{
				_confirm = false;
				// The question closes before the request, so it closes even when the request
				// throws.
				try
				{
					SDKMIDlet.me.platformRequest(_links[_sel]);
				}
				catch (Exception e)
				{
					SDKUtils.log("platformRequest: " + e, 4);
				}
				return 1;
			}
			if ((key & KEY_BACK) != 0)
			{
				_confirm = false;
				return 1;
			}
			return 0;
		}
		int n = _commands.length;
		if ((key & KEY_UP) != 0)
			_sel = (_sel + n - 1) % n;
		else if ((key & KEY_DOWN) != 0)
			_sel = (_sel + 1) % n;
		else if ((key & KEY_SELECT) != 0)
			_confirm = true;
		else if ((key & KEY_BACK) != 0)
			_active = false;
		else
			return 0;
		return 1;
	}

	private void text(int font, int id, int x, int y, int anchor)
	{
		// setFonts must have been given five fonts before paint.
		SDKUtils.setFont(_fonts[font]);
		SDKUtils.drawString(SDKUtils.getString(id, _s), x, y, anchor);
	}

	public void paint(SDKGraphics g)
	{
		// Points SDKUtils text drawing at g; the SDKUtils.drawString calls that follow draw here.
		SDKUtils.setGraphics(g);
		g.setClip(0, 0, _w, _h);
		g.setColor(0);
		g.fillRect(0, 0, _w, _h);
		text(0, _uiStrings[0], _w >> 1, 4, Graphics.HCENTER | Graphics.TOP);
		// Leaves 30 px above the rows for the title and 30 below for the soft keys: 240 px high
		// with 4 products gives 45 px rows. max avoids a division by zero when there are no
		// products.
		int rowH = (_h - 60) / Math.max(_commands.length, 1);
		for (int p = 0; p < _commands.length; p++)
		{
			int y = 30 + p * rowH;
			if (p == _sel)
			{
				g.setColor(0x404040);
				g.fillRect(4, y, _w - 8, rowH - 2);
			}
			int x = 10;
			if (_images[p] != null)
			{
				g.drawImage(_images[p], x, y + 2, Graphics.TOP | Graphics.LEFT);
				x += _images[p].getWidth() + 8;
			}
			text(p == _sel ? 2 : 1, _productStrings[p][0], x, y + 2, Graphics.TOP | Graphics.LEFT);
			// The text font is set here so getLineSize measures it, even when the name used the
			// selected font.
			SDKUtils.setFont(_fonts[1]);
			int line = SDKUtils.getLineSize();
			text(1, _productStrings[p][1], x, y + 2 + line, Graphics.TOP | Graphics.LEFT);
			text(1, _productStrings[p][2], x, y + 2 + 2 * line, Graphics.TOP | Graphics.LEFT);
		}
		if (_confirm)
		{
			g.setColor(0x202020);
			g.fillRect(20, (_h >> 1) - 30, _w - 40, 60);
			g.setColor(0xFFFFFF);
			g.drawRect(20, (_h >> 1) - 30, _w - 40, 60);
			text(4, _uiStrings[3], _w >> 1, _h >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
		// The soft keys show yes and no while confirming, and select and back otherwise.
		text(3, _uiStrings[_confirm ? 4 : 1], 2, _h - 2, Graphics.LEFT | Graphics.BOTTOM);
		text(3, _uiStrings[_confirm ? 5 : 2], _w - 2, _h - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
