/*
 * Plain holder for six public short fields, with no behaviour.
 */
package com.ea.game;

public class Region {
	public short x, y, w, h, xo, yo;
}
