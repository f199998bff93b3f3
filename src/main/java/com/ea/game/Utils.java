/*
 * Static helpers for the game: rectangles stored as {left, top, right, bottom} int arrays,
 * camera-offset drawing, a 48-bit linear congruential random source, array fills, little-endian
 * stream reads, a quicksort that can carry a second array, integer square root and log, recursive
 * bolt drawing, a snow particle system, cached number text and a two-bar screen fade. Every field
 * and method is static, so each subsystem keeps one shared state. Snow needs SnowInit before
 * SnowUpdate and SnowDraw, and FillRect needs _rgbData allocated. The fade is set by Fade,
 * advanced by Update_Fade and drawn by Draw_Fade. Bolts and snow all draw from the same random
 * source.
 */
package com.ea.game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKInputStream;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import java.io.IOException;
import java.util.Random;

public class Utils implements Constants
{
	/**
	 * Together with _versorY this gives eight unit steps, indexed clockwise from 0 = up (y -1),
	 * with 2 = right, 4 = down and 6 = left, taking y to grow downward.
	 */
	public static byte[] _versorX = { 0, 1, 1, 1, 0, -1, -1, -1 };
	public static byte[] _versorY = { -1, -1, 0, 1, 1, 1, 0, -1 };

	/**
	 * Scratch pixel buffer for FillRect. It must be non-null before the first call, and its length
	 * divided by the fill width sets how many rows one drawRGB call covers.
	 */
	public static int[] _rgbData;

	/**
	 * These hold the color and width currently in _rgbData. A width of 0 never matches a real
	 * call, since FillRect divides by w, so the first call always refills the buffer.
	 */
	public static int _rgbData_OldColor = 0;
	public static int _rgbData_OldW = 0;
	
	static int _rect[] = new int[4];

	// Random
	static Random _rand = new Random();
	
	/**
	 * Fills a block w wide and rows high by drawing the buffer in bands. Example: a 1000-entry
	 * buffer with w 100 gives bands of 10 rows; for rows 25 the loop draws at rows 0 and 10, and
	 * the last call draws rows 20 to 24.
	 */
	static void FillRect(SDKGraphics g, int color, int x, int y, int w, int rows)
	{
		int delta = _rgbData.length / w;
		// A buffer shorter than one row draws nothing.
		if (delta == 0)
			return;
		if (delta > rows)
			delta = rows;

		// Counts whole rows only, so for 1000 entries and w 300 the fill covers 900 entries, which
		// is three rows.
		int rgbSize = (_rgbData.length / w) * w;

		// The buffer is refilled only when color or width changes. It is filled for every full row
		// it can hold, so a later call with the same color and width but more rows still finds
		// every row it draws filled.
		if (_rgbData_OldColor != color || _rgbData_OldW != w)
		{
			_rgbData_OldColor = color;
			_rgbData_OldW = w;
			MemSet(_rgbData, color, rgbSize);
		}

		int row;
		// The strict less-than leaves the final band, full or partial, to the call after the loop,
		// so that call always draws at least one row when rows is positive.
		for (row = 0; (row + delta) < rows; row += delta)
			g.drawRGB(_rgbData, 0, w, x, y + row, w, delta, true);

		g.drawRGB(_rgbData, 0, w, x, y + row, w, rows - row, true);
	}
	
	// Rectangles are stored as { left, top, right, bottom }
	public static void ResetRect(int[] r)
	{
		// Left and top start above right and bottom, so the rect is empty. The first RectUnion
		// with a real rect inside plus or minus 1024 then yields exactly that rect.
		r[1]	= 1024;
		r[0]	= 1024;

		r[3]	= -1024;
		r[2]	= -1024;
	}

	public static int[] Rect(int[] r, int x, int y, int w, int h)
	{
		r[0]	= x;
		r[1]	= y;

		// Right and bottom are x + w and y + h. PointInRect and the boolean RectIntersect treat
		// them as inclusive, so a width-10 rect at x 0 contains x 0 through 10.
		r[2]	= x + w;
		r[3]	= y + h;
		
		return r;
	}

	public static int[] Rect(int[] r, int[] rect)
	{
		r[0]	= rect[0];
		r[1]	= rect[1];

		r[2]	= rect[2];
		r[3]	= rect[3];

		return r;
	}

	public static void RectUnion(int[] d, int[] r1, int[] r2)
	{
		// d may be the same array as r1 or r2, since each slot reads only the same index of the
		// inputs before writing it.
		d[0]	= Math.min(r1[0],	r2[0]);
		d[1]	= Math.min(r1[1],	r2[1]);
		d[2]	= Math.max(r1[2],	r2[2]);
		d[3]	= Math.max(r1[3],	r2[3]);
	}

	public static void RectExpand(int[] dest, int[] r, int size)
	{
		// A negative size shrinks the rect.
		dest[0]	= r[0]	- size;
		dest[1]	= r[1]	- size;
		dest[2]	= r[2]	+ size;
		dest[3]	= r[3]	+ size;
	}

	public static boolean PointInRect(int[] r, int x, int y)
	{
		if (x < r[0])   return false;
		if (y < r[1])   return false;
		if (x > r[2])   return false;
		if (y > r[3])   return false;

		return true;
	}

	public static void RectIntersect(int[] d, int[] r1, int[] r2)
	{
		// With no overlap the result is inverted, with left above right or top above bottom; the
		// boolean overload detects that case.
		d[0]	= Math.max(r1[0],	r2[0]);
		d[1]	= Math.max(r1[1],	r2[1]);
		d[2]	= Math.min(r1[2],	r2[2]);
		d[3]	= Math.min(r1[3],	r2[3]);
	}

	public static boolean RectIntersect(int[] a, int[] b)
	{
		int maxLeft		= Math.max(a[0],	b[0]);
		int maxTop		= Math.max(a[1],	b[1]);
		int minRight	= Math.min(a[2],	b[2]);
		int minBottom	= Math.min(a[3],	b[3]);
		
		// Equal edges count as overlap: {0,0,10,10} and {10,0,20,10} give maxLeft 10 and minRight
		// 10, so this returns true.
		if(maxLeft> minRight) return false;
		if (maxTop > minBottom) return false;
		
		return true;
	}
	
	public static void RectDraw(int[] rect, boolean offset, int color, SDKGraphics g)
	{
		g.setColor(color);
		// With offset set, the rect is in world space and the camera position is subtracted to
		// reach screen space. Width and height are right minus left and bottom minus top.
		if (offset)
			g.drawRect(rect[0] - Camera._nCamX, rect[1] - Camera._nCamY, rect[2] - rect[0], rect[3] - rect[1]);
		else
			g.drawRect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
	}

	public static void RectFill(int[] rect, boolean offset, int color, SDKGraphics g)
	{
		g.setColor(color);
		if (offset)
			g.fillRect(rect[0] - Camera._nCamX, rect[1] - Camera._nCamY, rect[2] - rect[0], rect[3] - rect[1]);
		else
			g.fillRect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
	}

	public static void RectFill(int[] rect, int color, SDKGraphics g)
	{
		g.setColor(color);
		g.fillRect(rect[0], rect[1], rect[2] - rect[0], rect[3] - rect[1]);
	}
	
	public static boolean IsRectNotVisible(int[] rect)
	{
		// True when the camera-relative rect lies wholly outside the view area inset by 10 pixels
		// on each side. A rect that overlaps only that 10-pixel margin still counts as not
		// visible.
		return ((rect[2] - Camera._nCamX < (GameImpl.SV_X + 10)) || (rect[0] - Camera._nCamX > (GameImpl.SV_X + GameImpl.SV_W - 10)) || (rect[3] - Camera._nCamY < (GameImpl.SV_Y + 10)) || (rect[1] - Camera._nCamY > (GameImpl.SV_Y + GameImpl.SV_H - 10)));
	}

	// 48-bit linear congruential generator
	public static final int randomInt() {
		// Uses the same multiplier, addend and 48-bit mask as java.util.Random, and returns the
		// top 32 of the 48 bits.
		_randomSeed = (_randomSeed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
		return (int) (_randomSeed >>> 16);
	}
	
	public static final int random(int n) {
		// The result is 0 to n-1 for a positive n; an n of 0 throws ArithmeticException.
		return Math.abs(randomInt()) % n;
	}
	
	public static int random(int min, int max) {
		// max is exclusive: random(0, 12) gives 0 to 11, so random(0, 12) - 6 gives -6 to 5. min
		// equal to max throws ArithmeticException.
		return min + (Math.abs(randomInt()) % (max - min));
	}

	public static void setSeed(long seed) {
		// Scrambles the seed with the multiplier as java.util.Random does, so the same seed always
		// yields the same sequence.
		_randomSeed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
	}
	
	public static void MemSet(int[] a, int s)
	{
		int bCount = a.length;
        if(bCount>0) a[0] = s;
        // Fills by doubling: after a[0] is set, each copy duplicates the filled prefix. For 10
        // entries the copies write a[1], then a[2..3], then a[4..7], and finally only the two
        // left, a[8..9].
        for(int j = 1; j < bCount; j+=j)System.arraycopy(a, 0, a, j, ((bCount-j)<j)?(bCount-j):j);
	}


	/**
	 * Fills only the first bCount entries, which must not exceed a.length; the rest stay as they
	 * were.
	 */
	public static void MemSet(int[] a, int s, int bCount)
	{
        if(bCount>0) a[0] = s;
        for(int j = 1; j < bCount; j+=j)System.arraycopy(a, 0, a, j, ((bCount-j)<j)?(bCount-j):j);
	}

	public static void MemSet(short[] a, short s)
	{
		int bCount = a.length;
        if(bCount>0) a[0] = s;
        for(int j = 1; j < bCount; j+=j)System.arraycopy(a, 0, a, j, ((bCount-j)<j)?(bCount-j):j);
	}

	public static void MemSet(byte[] a, byte s)
	{
		int bCount = a.length;
        if(bCount>0) a[0] = s;
        for(int j = 1; j < bCount; j+=j)System.arraycopy(a, 0, a, j, ((bCount-j)<j)?(bCount-j):j);
	}
	
	public static void DumpArray(byte[] ba)
	{
		for (int i = 0; i < ba.length; i++)
		{
			for (int j = 0; j < 16 && i < ba.length; ++j, ++i)
			{

				// Masking turns negative bytes into 0 to 255, so the hex text has one or two
				// digits, and a single digit gets a leading zero.
				String s = Integer.toHexString((ba[i] & 0xFF));
				if (s.length() == 1)
					System.err.print("0" + s + " ");
				else
					System.err.print(s + " ");
			}
			System.err.println();
		}
	}

	public static SDKImage LoadImageWithPalette(byte[] imgData, byte[] palData)
	{
		SDKImage img = null;

        // Writes the palette into imgData itself at offset 41, overwriting those bytes. imgData
        // must hold at least 41 plus palData.length bytes, and the caller's array is changed.
        System.arraycopy(palData, 0, imgData, 41, palData.length);
		try
		{
			img = SDKUtils.createImage(imgData, 0, imgData.length);
		}
		catch (Exception ex)
		{
			Debug.CatchException("Exception on LoadImageWithPalette:", ex);
		}

		// Null when image creation threw.
		return img;
	}

	public static byte[] ReadByteArray(SDKInputStream s, int size, byte[] b, int subKey) throws IOException
	{
		if ( size > 0 )
		{
			// A passed array is reused and must hold size entries. With size 0 or less nothing is
			// read, and b is returned as given, possibly null.
			if ( b == null ) b = new byte[size];
			for (int i = 0; i < size; ++i) b[i] = (byte)s.read();
		}
		return b;
	}

	public static short[] ReadShortArray(SDKInputStream s, int size, short[] b, int subKey) throws IOException
	{
		if ( size > 0 )
		{
			if ( b == null ) b = new short[size];
			// Reading starts at index subKey, so earlier entries are left unchanged (zero in a new
			// array) and size - subKey shorts are read.
			for (int i = subKey; i < size; ++i) b[i] = (short)(s.readShort());
		}
		return b;
	}
	
	public static int[] ReadIntArray(SDKInputStream s, int size, int[] b, int subKey) throws IOException
	{
		if ( size > 0 )
		{
			if ( b == null ) b = new int[size];
			// Little-endian: the first byte is the lowest. Bytes 01 02 00 00 give 0x0201, which is
			// 513.
			for (int i = 0; i < size; ++i) b[i] = (s.read() & 0xFF)
					 | ((s.read() & 0xFF) << 8)
					 | ((s.read() & 0xFF) << 16)
					 | ((s.read() & 0xFF) << 24);
		}
		return b;
	}


	public static void DrawString(int id, int x, int y, int anchor)
	{
		// Looks up the text for id in GameImpl._string and draws it with the given anchor.
		SDKUtils.drawString(SDKUtils.getString(id, GameImpl._string), x, y, anchor);
	}

	static SDKString _temp_string = new SDKString("");

	static int[] _qsort_w_array = null;
	static int[] _qsort_other_array = null;

	/**
	 * Sorts w_array ascending over the inclusive range inf to sup. Each swap is applied to
	 * other_array too, when it is non-null, so paired entries stay aligned. The two-argument
	 * overload works only on the arrays stored here.
	 */
	public static void QuickSort(int[] w_array, int[] other_array, int inf, int sup)
	{
		_qsort_w_array = w_array;
		_qsort_other_array = other_array;
	    QuickSort( inf, sup );
	}

	/**
	 * Takes the first element as pivot and parks it at sup. It moves every value not above the
	 * pivot to the front, then swaps the pivot to index j between the two parts. Example {3,1,2}:
	 * pivot 3 goes to the end giving {2,1,3}, both other values are not above it so j becomes 2,
	 * and the recursion on 0..1 then yields {1,2,3}.
	 */
	public static void QuickSort(int inf, int sup)
	{
	    if (sup <= inf)
	        return;
	    
	    int s=inf;
	    int v = _qsort_w_array[s];
    
	    QuickSort_SwitchValues(inf,sup);
	    
	    int j=inf;
	    for (int i = j; i < sup; i++)
	    {
	        if (_qsort_w_array[i] <= v)
	        {
	            QuickSort_SwitchValues(j,i);
	            j++;
	        }
	    }

	    QuickSort_SwitchValues(j,sup);
	    QuickSort(inf,j-1);
	    QuickSort(j+1,sup);
	}

	public static void QuickSort_SwitchValues(int i0, int i1)
	{
	    int tmp = _qsort_w_array[i0];
	    _qsort_w_array[i0] = _qsort_w_array[i1];
	    _qsort_w_array[i1] = tmp;
	    
	    if(_qsort_other_array!=null)
	    {
			tmp = _qsort_other_array[i0];
			_qsort_other_array[i0] = _qsort_other_array[i1];
			_qsort_other_array[i1] = tmp;
	    }
	}

	/**
	 * Integer Newton iteration that stops once a step is no smaller than the previous one,
	 * returning the guess before that step. For n 10 the guesses are 5, 3, 3 and the result is 3.
	 * For n 8 they are 4, then 3, then the step to 2 is as large as the last, so 3 is returned.
	 */
	public static long Sqrt(long n)
	{
	    if (n == 0)
	        return 0;
	    long guess = (1+n)>>1;
	    long delta2 = guess;
	    for (;;)
	    {
	        long new_guess = (guess + n/guess)>>1;
	        long delta = Math.abs(new_guess-guess);
	        if (delta >= delta2)
	            return guess;
	        delta2 = delta;
	        guess = new_guess;
	    }
	}

	/**
	 * Approximates ln x as 6(x - 1) / (x + 1 + 4 sqrt x), scaled by 65536 and then shifted down by
	 * 10, so the result is in 1/64 units. For x 8: 2752512 / (9 + 4 * 3) = 131072, which shifts to
	 * 128, that is 2.0.
	 */
	public static long Ln(long x)
	{
		if (x == 0)
			return 0;
	    long num = 6*(x-1)<<16;
	    long den = (x+1)+4*Sqrt(x);
	    return (num/den)>>10;
	}
	
	/**
	 * Coordinates are world positions in 1/64 pixels. Each level moves the midpoint by -6 to 5
	 * times variation and recurses on both halves with variation halved. When variation falls
	 * below min_threshold a segment is drawn instead, so min_threshold must be positive or the
	 * halving never ends. With variation 64 and threshold 16 the splits happen at 64, 32 and 16.
	 */
	public static void DrawLightningBolt(SDKGraphics g, int x0, int y0, int x1, int y1, int min_threshold, int variation, boolean upwards, int color_shadow, int color_fill)
	{
		if(variation<min_threshold)
		{
			g.setColor(color_shadow);
			// Draws the shadow line first, then two fill lines one pixel off it diagonally; which
			// diagonal is used depends on the segment's horizontal direction.
			g.drawLine(GameImpl.SV_X+(x0>>6)-Camera._nCamX, GameImpl.SV_Y+(y0>>6)-Camera._nCamY, 
				GameImpl.SV_X+(x1>>6)-Camera._nCamX, GameImpl.SV_Y+(y1>>6)-Camera._nCamY);
			
			g.setColor(color_fill);
			if(x1>=x0)
			{
				g.drawLine(GameImpl.SV_X+(x0>>6)-Camera._nCamX+1, GameImpl.SV_Y+(y0>>6)-Camera._nCamY-1, 
					GameImpl.SV_X+(x1>>6)-Camera._nCamX+1, GameImpl.SV_Y+(y1>>6)-Camera._nCamY-1);
				g.drawLine(GameImpl.SV_X+(x0>>6)-Camera._nCamX-1, GameImpl.SV_Y+(y0>>6)-Camera._nCamY+1, 
					GameImpl.SV_X+(x1>>6)-Camera._nCamX-1, GameImpl.SV_Y+(y1>>6)-Camera._nCamY+1);
			}
			else
			{
				g.drawLine(GameImpl.SV_X+(x0>>6)-Camera._nCamX+1, GameImpl.SV_Y+(y0>>6)-Camera._nCamY+1, 
					GameImpl.SV_X+(x1>>6)-Camera._nCamX+1, GameImpl.SV_Y+(y1>>6)-Camera._nCamY+1);
				g.drawLine(GameImpl.SV_X+(x0>>6)-Camera._nCamX-1, GameImpl.SV_Y+(y0>>6)-Camera._nCamY-1, 
					GameImpl.SV_X+(x1>>6)-Camera._nCamX-1, GameImpl.SV_Y+(y1>>6)-Camera._nCamY-1);
			}
		}
		else
		{
	        int xx = (x1+x0)>>1;
	        int yy = (y1+y0)>>1;

	        xx = xx + (random(0, 12)-6) * variation;
	        // When going upwards the vertical offset is never positive, so each midpoint lies at
	        // or above the average of its two ends.
	        if(upwards)
	        	yy = yy - (Math.abs(random(0, 12)-6)) * variation;
	        else
	        	yy = yy + (random(0, 12)-6) * variation;
	        
			DrawLightningBolt( g, x0,y0, xx,yy, min_threshold, variation>>1, upwards, color_shadow, color_fill );
			// The second half and any extra branches start from the end point and run to the same
			// midpoint, each with its own random offsets below it.
			DrawLightningBolt( g, x1,y1, xx,yy, min_threshold, variation>>1, upwards, color_shadow, color_fill );
			// r is 0 to 11: a value above 3 (8 of 12) adds a third branch, and above 9 (2 of 12) a
			// fourth.
			int r = random(0,12);
			if(r>3)
			{
				DrawLightningBolt( g, x1,y1, xx,yy, min_threshold, variation>>1, upwards, color_shadow, color_fill );
			}
			if(r>9)
			{
				DrawLightningBolt( g, x1,y1, xx,yy, min_threshold, variation>>1, upwards, color_shadow, color_fill );
			}
		}
	}

	/**
	 * Works like DrawLightningBolt but draws one line per segment, with a free vertical offset,
	 * two branches per level and no view origin added to the screen position.
	 */
	public static void DrawNarrowBolt(SDKGraphics g, int x0, int y0, int x1, int y1, int min_threshold, int variation, int color)
	{
		if(variation<min_threshold)
		{
			g.setColor(color);
			g.drawLine((x0>>6)-Camera._nCamX, (y0>>6)-Camera._nCamY, 
				(x1>>6)-Camera._nCamX,(y1>>6)-Camera._nCamY);
		}
		else
		{
	        int xx = (x1+x0)>>1;
	        int yy = (y1+y0)>>1;

	        xx = xx + (random(0, 12)-6) * variation;
	        yy = yy + (random(0, 12)-6) * variation;
	        
			DrawNarrowBolt( g, x0,y0, xx,yy, min_threshold, variation>>1,color);
			DrawNarrowBolt( g, x1,y1, xx,yy, min_threshold, variation>>1,color);
		}
	}
	
	public static void DrawChargedBolt(SDKGraphics g, int x0, int y0, int rug, int color)
	{
		int r0;
		int r1;

		// Half-extents run from rug / 4 up to rug - 1 pixels and are shifted into 1/64 units; rug
		// must be positive.
		r0 = random(rug>>2,rug)<<6;
		r1 = random(rug>>2,rug)<<6;
		
		// Two diagonals through the center form an X. Threshold 16 with variation 64 splits three
		// times, giving 8 segments per diagonal.
		DrawNarrowBolt(g, x0-r0,y0-r1, x0+r0,y0+r1, 16, 64, color);
		DrawNarrowBolt(g, x0-r0,y0+r1, x0+r0,y0-r1, 16, 64, color);
	}

	public static void DrawCrossBolt(SDKGraphics g, int x0, int y0, int rug, int color)
	{
		int r0 = random(rug>>2,rug)<<6;

		// A horizontal and a vertical bolt form a plus. Variation 48 halves to 24, 12, 6, 3 and 1,
		// so threshold 2 gives five splits and 32 segments each.
		DrawNarrowBolt(g, x0-r0,y0, x0+r0,y0, 2, 48, color);
		DrawNarrowBolt(g, x0,y0+r0, x0,y0-r0, 2, 48, color);
	}

    static private int _snow_state;// { 0 = nothing / 1 = spawn / 2 = normal / 3 = last fall } 
    /**
     * Live particles are the first _snow_particles entries of the arrays below. Positions are
     * screen pixels in 16.16 fixed point, speeds use the same units per update, and _snow_time
     * counts the updates left.
     */
    static private int _snow_particles;
    static private int[] _snow_pos_x;
    static private int[] _snow_pos_y;
    static private int[] _snow_spd_x;
    static private int[] _snow_spd_y;
    static private int[] _snow_time;

    static void SnowSetState(int n) { _snow_state = n; }

    static void SnowInit()
    {
        // The arrays get 100 slots, then the count is reset to 0 so the loop spawns nothing.
        // SnowUpdate in state 1 then adds one particle per call until all 100 exist.
        _snow_particles = 100;
        _snow_pos_x = new int[_snow_particles];
        _snow_pos_y = new int[_snow_particles];
        _snow_spd_x = new int[_snow_particles];
        _snow_spd_y = new int[_snow_particles];
        _snow_time = new int[_snow_particles];

        _snow_state = 1;
		_snow_particles = 0;
        for(int i=0; i<_snow_particles; i++)
            SnowInitParticle(i);
    }
    
    static void SnowClean()
    {
        // Keeps the arrays, so setting state 1 again restarts spawning without a new SnowInit.
        _snow_particles = 0;
        _snow_state = 0;
    }

    static void SnowInitParticle(int n)
    {
        _snow_pos_x[n] = random(0, (GameImpl.SCR_W<<16));
        _snow_pos_y[n] = random(0, (GameImpl.SCR_H<<16));
        // Horizontal speed is -1 to under 1 pixel per update, vertical speed is 1/8 to under 2
        // pixels, and lifetime is 50 to 99 updates.
        _snow_spd_x[n] = random((-0x10000),(0x10000));
        _snow_spd_y[n] = random((0x2000),(0x20000));
        _snow_time[n] = random(50,100);
    }

    static void SnowRelease()
    {
        _snow_pos_x = null;
        _snow_pos_y = null;
        _snow_spd_x = null;
        _snow_spd_y = null;
        _snow_time = null;
        _snow_particles = 0;
        _snow_state = 0;
    }

    /**
     * Call once per frame after SnowInit. States 1 and 2 respawn any flake whose time runs out or
     * that falls below the screen; state 3 removes it instead, and state 0 returns at once.
     */
    static void SnowUpdate()
    {
        if(_snow_state==0) return;
        
        if(_snow_state==1)
        {
            // The state turns to 2 on the update after the 100th particle was spawned.
            if(_snow_particles==100)
            	_snow_state = 2;
            else
            {
	            SnowInitParticle(_snow_particles);
	            _snow_particles++;
            }
        }
        for(int i=0; i<_snow_particles; i++)
        {
            // Speeds drift by up to 1/4 pixel horizontally and 1/64 pixel vertically per update,
            // then are clamped back to the ranges SnowInitParticle uses.
            int xn = _snow_spd_x[i]+random(-(0x4000),(0x4000));
            if( xn < (-0x10000) ) xn = (-0x10000);
            if( xn > (0x10000) ) xn = (0x10000);
            int yn = _snow_spd_y[i]+random(-(0x400),(0x400));
            if( yn < (0x2000) ) yn = (0x2000);
            if( yn > (0x20000) ) yn = (0x20000);
            
            _snow_pos_x[i]+=xn;
            _snow_pos_y[i]+=yn;

            _snow_spd_x[i] = xn;
            _snow_spd_y[i] = yn;
            
            _snow_time[i]--;
            if( (_snow_time[i]<=0) || (_snow_pos_y[i]>(GameImpl.SCR_H<<16)) )
            {
                if(_snow_state==3)
                {
                    // Removal moves the last live particle into slot i. That particle is not
                    // advanced again in this update, because the loop goes on to i + 1. When none
                    // remain the state returns to 0.
                    _snow_particles--;
                    if(_snow_particles==0) _snow_state = 0;
                    else
                    {
						_snow_pos_x[i] = _snow_pos_x[_snow_particles];
		                _snow_pos_y[i] = _snow_pos_y[_snow_particles];
		                _snow_spd_x[i] = _snow_spd_x[_snow_particles];
		                _snow_spd_y[i] = _snow_spd_y[_snow_particles];
		                _snow_time[i] = _snow_time[_snow_particles];
                    }
                }
                else
                    	SnowInitParticle(i);
            }
        }
    }
    
    static void SnowDraw(SDKGraphics g)
    {
		g.setColor(0xFFFFFFFF);
        for(int i=0; i<_snow_particles; i++)
        {
            // Subtracting the camera and wrapping by the screen size tiles the snow, so it scrolls
            // with the camera but stays on screen. The wrap uses greater-than, so px can equal
            // SCR_W.
            int px = (_snow_pos_x[i]>>16)-Camera._nCamX;
            while(px>GameImpl.SCR_W) px-=GameImpl.SCR_W;
            while(px<0) px+=GameImpl.SCR_W;
            
            int py = (_snow_pos_y[i]>>16)-Camera._nCamY;
            while(py>GameImpl.SCR_H) py-=GameImpl.SCR_H;
            while(py<0) py+=GameImpl.SCR_H;
            
            // Flakes are 2x2 for most of their life, and 1x1 when just spawned (time above 90) or
            // close to ending (time below 10).
            if((_snow_time[i]>=10) && (_snow_time[i]<=90))
                g.fillRect(px,py,2,2);
            else
                g.fillRect(px,py,1,1);
        }
    }
    
    /**
     * Starts at 0, so without setSeed every run draws the same random sequence.
     */
    public static long _randomSeed = 0;
    
    public static void DrawNumber(int num, int x, int y, int anchor)
    {
    	// Rebuilds _numbersString only when num differs from the last number drawn.
    	if(_old_number!=num)
		{
			_old_number = num;
			_numbersString.setLength(0);
			_numbersString = AppendNumber(_numbersString, _old_number, 0);
		}
		SDKUtils.drawString(_numbersString, x, y, anchor);
    }

	public static void DrawSeparatedNumbers(int num1, int num2, String separatorString, int x, int y, int anchor, int minSizeNum2)
	{
		// Rebuilds only when a number or the minimum changes, so a new separator alone does not
		// change the text. For 3, ":", 5 and a minimum of 2 the text is 3:05.
		if(_old_number1!=num1 || _old_number2!=num2 || _old_minSize!=minSizeNum2)
		{
			_old_number1 = num1;
			_old_number2 = num2;
			_old_minSize = minSizeNum2;
			_separatedNumbersString.setLength(0);
			_separatedNumbersString = AppendNumber(_separatedNumbersString, _old_number1, 0);
			_separatedNumbersString.append(separatorString);
			_separatedNumbersString = AppendNumber(_separatedNumbersString, _old_number2, _old_minSize);
		}
		SDKUtils.drawString(_separatedNumbersString, x, y, anchor);
	}

	/**
	 * Language 1 groups thousands by recursing on num / 1000 and then printing the rest with a
	 * minimum of 3 digits. Example: 1005 gives "1", a space, then 5 padded to "005", making "1
	 * 005"; 1234567 gives "1 234 567". Only minimum sizes 2 and 3 add zeros.
	 */
	public static SDKString ConcatNumber(SDKString str, int num, int minSize)
	{
		// language 1 groups thousands with a space
		if(GameImpl._language==1)
		{
			if(num>999 && minSize==0)
			{
				str = ConcatNumber(str, (num/1000), 0).concat(" "); num=(num%1000); minSize=3;
			}
		}
		if(minSize==3 & num<100) { str=str.concat(0); minSize--; }
		if(minSize==2 && num<10) { str=str.concat(0); minSize--; }

		return str.concat(num);
	}

	/**
	 * Produces the same digits and grouping as ConcatNumber, but builds them with append instead
	 * of concat.
	 */
	public static SDKString AppendNumber(SDKString str, int num, int minSize)
	{
		// language 1 groups thousands with a space
		if(GameImpl._language==1)
		{
			if(num>999 && minSize==0)
			{
				str = AppendNumber(str, (num/1000), 0).append(" "); num=(num%1000); minSize=3;
			}
		}
		if(minSize==3 & num<100) { str=str.append(0); minSize--; }
		if(minSize==2 && num<10) { str=str.append(0); minSize--; }
		
		return str.append(num);
	}
	
	public static SDKString _numbersString = new SDKString(64, 1);
	public static SDKString _separatedNumbersString = new SDKString(64, 1);
	/**
	 * Cache keys for the two strings above; they stay -1 until the first draw.
	 */
	public static int _old_number = -1;
	public static int _old_number1 = -1;
	public static int _old_number2 = -1;
	public static int _old_minSize = -1;

	public static int GetInitialSpeed(int dist, int speed)
	{
		// Integer division truncates: speed 3 and dist 5 give 7.
		return (speed*dist)/2;
	}

	// Returns one of 16 directions (0..15), or 16 when the offset is negligible
	public static int GetOrientation2( int xx, int yMine, int yOther )
	{
		// Bins the unit direction of (xx, yOther - yMine) scaled to 64, with fDx and fDy as its
		// absolute components. Index 0 is dy positive, 4 is dx negative, 8 is dy negative and 12
		// is dx positive. Example: dx -10 and dy 10 give mod 905 and fDx = fDy = 45, both above
		// 32, so the result is 2.
		int dx = xx;
		int dy = (-yMine+yOther);
		
	    if( Math.abs( dx ) <= 5 && Math.abs( dy ) <= 5 )
	        return 16;
		
	    // mod is the length times 64. The sum of squares must stay below 2^19, a length of about
	    // 724, or the shift overflows int.
	    int mod = (int)Math.sqrt( ((dx*dx) + (dy*dy)) << 12 );

	    int fDx = Math.abs((dx<<12) / mod);
	    int fDy = Math.abs((dy<<12) / mod);

	    if( dx <= 0 && dy > 0 )
	    {
	        // Within each quadrant, fDx up to 4 (about 4 degrees off the dy axis) gives the axis
	        // index and fDx up to 32 (30 degrees) the next index. Both above 32 (30 to 60 degrees)
	        // gives the middle index, fDy of at least 4 the fourth, and anything else the dx axis.
	        if (fDx <= 4) return 0;
	        if (fDx <= 32) return 1;
	        if( fDx > 32 && fDy > 32 ) return 2;
	        if (fDy >= 4) return 3;
	        return 4;
	    }

	    if( dx < 0 && dy <= 0 )
	    {
	        if ( fDx <= 4 ) return 8;
	        if ( fDx <= 32 ) return 7;
	        if( fDx > 32 && fDy > 32 ) return 6;
	        if (fDy >= 4) return 5;
	        return 4;
	    }

	    if( dx >= 0 && dy < 0 )
	    {
	        if (fDx <= 4) return 8;
	        if (fDx <= 32) return 9;
	        if( fDx > 32 && fDy > 32 ) return 10;
	        if (fDy >= 4) return 11;
	        return 12;
	    }

	    if (fDx <= 4) return 0;
	    if (fDx <= 32) return 15;
	    if( fDx > 32 && fDy > 32 ) return 14;
	    if (fDy >= 4) return 13;
	    return 12;
	}

	/**
	 * Current height step of the fade bars; Draw_Fade draws nothing at 0 or below.
	 */
	public static int _fadeCounter = 0;
	public static boolean _darkFade = false;
	/**
	 * Must be nonzero, because Draw_Fade divides by it.
	 */
	public static int _fadeSteps = 20;
	public static boolean _fadeIn = false;
	
	static public void Clear_Fade()
	{
		_fadeCounter = 0;
		_darkFade = false;
		_fadeSteps = 20;
		_fadeIn = false;
	}

	static public void Fade( boolean fadeIn, int steps, boolean dark )
	{
		if( Level._skipMovieState == 2 )
			return;

		_darkFade = dark;
		_fadeIn = fadeIn;
		_fadeSteps = steps;
		// With fadeIn the bars start at nothing and grow; otherwise they start at full size and
		// shrink.
		if( fadeIn )
		    _fadeCounter = 0;
		else
		    _fadeCounter = _fadeSteps;
	}
	
	static public void Update_FadeIn()
	{
	    // Adds two per call while the counter is within _fadeSteps, so 20 steps from 0 finish in
	    // 10 calls; later calls still add one each.
	    _fadeCounter++;
	    if( _fadeCounter <= _fadeSteps )
	    	_fadeCounter++;
	}

	static public void Update_FadeOut()
	{
	    // Takes two per call while the counter is above zero, then one per call once past zero.
	    _fadeCounter--;
	    if( _fadeCounter > 0 )
	    	_fadeCounter--;
	}
	
	static public void Update_Fade()
	{
		if(_fadeIn)
			Update_FadeIn();
		else
			Update_FadeOut();
	}

	static public void Draw_Fade( SDKGraphics g )
	{
		if( _fadeCounter <= 0 )
		    return;
		    
		// Each step adds (SCR_H / 2) / _fadeSteps pixels to each bar. That division truncates
		// first, so at full count the bars can leave a thin band in the middle: with a half-height
		// of 150 and 20 steps each step is 7 pixels, and full bars reach 140.
		int height = (GameImpl.SCR_H/2) / _fadeSteps * _fadeCounter;
		// Opaque black for a dark fade, opaque white otherwise.
		g.setColor( _darkFade ? 0xFF000000 : 0xFFFFFFFF );
		g.fillRect( 0, 0, GameImpl.SCR_W, height);
		g.fillRect( 0, GameImpl.SCR_H - height, GameImpl.SCR_W, height);
	}
}
