package com.ea.sdk;

import javax.microedition.lcdui.Image;

/** An lcdui Image that SDKGraphics can draw. */
public class SDKImage
{
	Image _image;

	/**
	 * Instances come from SDKUtils.createImage; the constructor is package-private.
	 */
	SDKImage(Image img)
	{
		_image = img;
	}

	/** The graphics of a mutable image. */
	public SDKGraphics getGraphics()
	{
		// Each call gives a new wrapper. On an immutable image, lcdui throws
		// IllegalStateException.
		SDKGraphics g = new SDKGraphics();
		g.init(_image.getGraphics());
		return g;
	}

	public void getRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h)
	{
		_image.getRGB(rgb, offset, scanlength, x, y, w, h);
	}

	/** Re-targets this wrapper at img. */
	public void init(Image img)
	{
		_image = img;
	}

	public int getWidth()
	{
		return _image.getWidth();
	}
}
