package com.ea.sdk;

public class SDKConfig implements SDKDebug
{
	/**
	 * This is the value returned by getDebugLevel. It is independent of the debug-enabled flag.
	 */
	public static final int debugLevel = 0;
	public static final boolean bitmapFontSupport = true;
	public static final boolean systemFontSupport = false;
	public static final boolean rectangleFontSupport = false;
	public static final boolean moreGamesCheatsEnabled = true;
	/**
	 * This is the upper bound on frames per second exposed by getMaxFPS.
	 */
	public static final int maxFPS = 14;
	public static final int maxPlayers = 7;
	/**
	 * Per the trailing comments, smaller values make the trackball more sensitive.
	 */
	public static final int trackBallSensitivityX = 30;	// Defines how sensitive the track ball is to movements on the x axis. Smaller values yield more
														// sensitivity.
	public static final int trackBallSensitivityY = 30;	// Defines how sensitive the track ball is to movements on the y axis. Smaller values yield more
														// sensitivity.
	public static final int keyReleasedEmulationDelayFactor = 200;	// How long to wait before emulating release event after key pressed occurs. 
																	// Necessary when a platform supports keyPressed but does not support keyReleased events.
	public static final boolean vpadEnable = false;
	/**
	 * This is the properties file name returned by getAppPropertiesFileName.
	 */
	public static final String appPropertiesFileName = "mygame.properties";
	public static final byte moreGamesArrowSize = 8;
	public static final byte moreGamesArrowAnimMax = 6;


	/** DEBUG ENABLE FLAG */
	public static final boolean getDebugEnabled() { return false; }

	/** DEBUG LEVEL FLAG */
	public static final int getDebugLevel() { return debugLevel; }

	/** BITMAP FONT SUPPORT ENABLE FLAG */
	public static final boolean getBitmapFontSupport() { return bitmapFontSupport; }

	/** SYSTEM FONT SUPPORT ENABLE FLAG */
	public static final boolean getSystemFontSupport() { return systemFontSupport; }

	/** RECTANGLE FONT SUPPORT ENABLE FLAG */
	public static final boolean getRectangleFontSupport() { return rectangleFontSupport; }

	/** MORE GAMES PROPERTIES FILE NAME */
	public static final String getAppPropertiesFileName(){ return appPropertiesFileName; }	

	public static final boolean getMoreGamesCheatsEnabled() { return moreGamesCheatsEnabled; }
	
	/** MAXIMUM ALLOWED FRAMES PER SECOND */
	public static final int getMaxFPS() { return maxFPS; }

	/** MAXIMUM NUMBER OF PLAYERS */
	public static final int getMaxPlayers() { return maxPlayers; }

	/** TRACKBALL X SENSITIVITY */
	public static final int getTrackBallSensitivityX() { return trackBallSensitivityX; }

	/** TRACKBALL Y SENSITIVITY */
	public static final int getTrackBallSensitivityY() { return trackBallSensitivityY; }

	/** KEY RELEASED EMULATION DELAY FACTOR */
	public static final int getKeyReleasedEmulationDelayFactor() { return keyReleasedEmulationDelayFactor; }

	/** VIRTUAL GAMEPAD ENABLE FLAG */
	public static final boolean getVpadEnabled(){ return vpadEnable; }


	/** MORE GAMES ARROW ANIM MAX */
	public static final byte getMoreGamesArrowAnimMax()	{ return moreGamesArrowAnimMax;	}

	/** MORE GAMES ARROW SIZE */
	public static final byte getMoreGamesArrowSize() { return moreGamesArrowSize; }
	
}
