/*
 * Gives a fixed device profile through static getters that take no input, so every result is a
 * constant. The profile covers a 480 by 360 screen, primary codes for the direction, center, soft
 * and back keys, and limits for stored records, sound volume, vibration scaling and key-release
 * emulation. Every alternate, FN and numeric alternate key getter returns the same value, -1024.
 */
package com.ea.sdk;

public class SDKAutoConstants {

	// Key code mappings:
	// - key code = 1 -> UP
	// - key code = 6 -> DOWN
	// - key code = 2 -> LEFT
	// - key code = 5 -> RIGHT
	// - key code = -9 -> CENTER
	// - key code = -6 -> LSK
	// - key code = -7 -> RSK
	public final static int getScreenHeight() {
		// Taken together with the width of 480, this height gives a 4:3 landscape screen.
		return 360;
	}

	public final static int getScreenWidth() {
		return 480;
	}

	public final static int getUpKeyCode() {
		return 1;
	}

	public final static int getDownKeyCode() {
		return 6;
	}

	public final static int getLeftKeyCode() {
		return 2;
	}

	public final static int getRightKeyCode() {
		return 5;
	}

	public final static int getCenterKeyCode() {
		return -9;
	}

	public final static int getLSKCode() {
		return -6;
	}

	public final static int getRSKCode() {
		return -7;
	}

	/**
	 * -1024 differs from each primary code listed above, so comparing a pressed key against this
	 * value never matches a mapped key. The same holds for every other getter here that returns
	 * -1024.
	 */
	public final static int getUpKeyAlternateCode() {
		return -1024;
	}

	public final static int getDownKeyAlternateCode() {
		return -1024;
	}

	public final static int getLeftKeyAlternateCode() {
		return -1024;
	}

	public final static int getRightKeyAlternateCode() {
		return -1024;
	}

	public final static int getCenterKeyAlternateCode() {
		return -1024;
	}

	public final static int getLSKAlternateCode() {
		return -1024;
	}

	public final static int getRSKAlternateCode() {
		return -1024;
	}

	public final static int getFNUpKeyCode() {
		return -1024;
	}

	public final static int getFNDownKeyCode() {
		return -1024;
	}

	public final static int getFNLeftKeyCode() {
		return -1024;
	}

	public final static int getFNRightKeyCode() {
		return -1024;
	}

	public final static int getFNCenterKeyCode() {
		return -1024;
	}

	public final static int getFNLSKCode() {
		return -1024;
	}

	public final static int getFNRSKCode() {
		return -1024;
	}

	// - key code = -88 -> BACK
	public final static int getBackKeyCode() {
		return -88;
	}

	public final static int getBackKeyAlternateCode() {
		return -1024;
	}

	public final static int getFNBackKeyCode() {
		return -1024;
	}

	public final static int getFN0KeyCode() {
		return -1024;
	}

	public final static int getFN1KeyCode() {
		return -1024;
	}

	public final static int getFN2KeyCode() {
		return -1024;
	}

	public final static int getFN3KeyCode() {
		return -1024;
	}

	public final static int getFN4KeyCode() {
		return -1024;
	}

	public final static int getFN5KeyCode() {
		return -1024;
	}

	public final static int getFN6KeyCode() {
		return -1024;
	}

	public final static int getFN7KeyCode() {
		return -1024;
	}

	public final static int getFN8KeyCode() {
		return -1024;
	}

	public final static int getFN9KeyCode() {
		return -1024;
	}

	public final static int getFNStarKeyCode() {
		return -1024;
	}

	public final static int getFNPoundKeyCode() {
		return -1024;
	}

	public final static int get0KeyAlternateCode() {
		return -1024;
	}

	public final static int get1KeyAlternateCode() {
		return -1024;
	}

	public final static int get2KeyAlternateCode() {
		return -1024;
	}

	public final static int get3KeyAlternateCode() {
		return -1024;
	}

	public final static int get4KeyAlternateCode() {
		return -1024;
	}

	public final static int get5KeyAlternateCode() {
		return -1024;
	}

	public final static int get6KeyAlternateCode() {
		return -1024;
	}

	public final static int get7KeyAlternateCode() {
		return -1024;
	}

	public final static int get8KeyAlternateCode() {
		return -1024;
	}

	public final static int get9KeyAlternateCode() {
		return -1024;
	}

	public final static int getStarKeyAlternateCode() {
		return -1024;
	}

	public final static int getPoundKeyAlternateCode() {
		return -1024;
	}

	public final static int getWatchdogExtraTime() {
		return 0;
	}

	/**
	 * The return type is byte, so any future value must stay within -128..127.
	 */
	public final static byte getMaxRecords() {
		return 10;
	}

	public final static int getMaxSoundVolume() {
		return 100;
	}

	/**
	 * With false, the left soft key keeps -6 and the right keeps -7, as listed in the mapping
	 * comment.
	 */
	public final static boolean getReversedSoftkeys() {
		return false;
	}

	/**
	 * The divider and the multiplier are both 1, so a duration scaled by the pair stays the same:
	 * 200 times 1 divided by 1 is still 200.
	 */
	public final static int getVibrationDurationDivider() {
		return 1;
	}

	public final static int getVibrationDurationMultiplier() {
		return 1;
	}

	public final static boolean getSupportsVibration() {
		return true;
	}

	/**
	 * The delay is given in the same unit the caller uses for its timing, and this profile sets it
	 * to 500.
	 */
	public final static int getKeyReleasedEmulationDelay() {
		return 500;
	}

}
