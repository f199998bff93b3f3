package com.ea.sdk;

import javax.microedition.lcdui.Graphics;

/** Draws on the screen or on a mutable image through an lcdui Graphics. */
public class SDKGraphics
{
	/**
	 * Null until init is called, so init must come before any drawing call.
	 */
	Graphics _g;

	/** Re-targets this wrapper, e.g. at the canvas graphics of the new frame. */
	void init(Graphics g)
	{
		_g = g;
	}

	/** The alpha byte of rgb is ignored, as MIDP does. */
	public void setColor(int rgb)
	{
		_g.setColor(rgb & 0xFFFFFF);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		_g.fillRect(x, y, w, h);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		_g.drawRect(x, y, w, h);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		_g.drawLine(x1, y1, x2, y2);
	}

	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
	{
		_g.drawArc(x, y, w, h, startAngle, arcAngle);
	}

	public void setClip(int x, int y, int w, int h)
	{
		_g.setClip(x, y, w, h);
	}

	public void drawImage(SDKImage img, int x, int y, int anchor)
	{
		_g.drawImage(img._image, x, y, anchor);
	}

	/** transform is a Sprite.TRANS_* value. */
	public void drawRegion(SDKImage src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
	{
		// sx, sy, w and h are in the source image's pixels, before the transform is applied.
		_g.drawRegion(src._image, sx, sy, w, h, transform, x, y, anchor);
	}

	public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha)
	{
		_g.drawRGB(rgb, offset, scanlength, x, y, w, h, processAlpha);
	}
}
