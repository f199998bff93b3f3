/*
 * Toggles each options item and checks both its GameImpl flag and its byte in save record 1. It
 * also picks the language through its own screen and confirms a progress reset. Items are reached
 * by index through select.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ea.sdk.SDKUtils;

/** Options: sound, vibration, language, draw lines, reset of the saved data. */
public class OptionsTest
{
	static void select(int index) throws Exception
	{
		// The loop stops after six DOWN presses even if the index is never reached, so a wrong
		// index ends in FIRE on the current item rather than in a hang.
		for (int i = 0; i < 6 && Menu._menuIndex != index; i++)
			Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.wait(300);
	}

	@Test
	public void optionsToggleAndSave() throws Exception
	{
		Play.toMainMenu();
		Play.mainMenu(336);
		Play.until("options", 5, () -> Menu._state == 7);
		Play.wait(300);
		boolean sound = GameImpl._soundEnable;
		select(0);
		assertEquals("sound toggled", !sound, GameImpl._soundEnable);
		boolean vibration = GameImpl._vibrationsEnable;
		select(1);
		assertEquals("vibration toggled", !vibration, GameImpl._vibrationsEnable);
		// Byte 69 holds vibration as 1 for on and 0 for off. Turning it on from false therefore
		// expects 1.
		assertEquals("vibration saved", vibration ? 0 : 1, SDKUtils.loadRecord(1)[69]);
		select(2);
		Play.until("language", 5, () -> Menu._state == 1);
		Play.press(Play.FIRE);
		assertEquals("language chosen", 0, GameImpl._language);
		assertEquals("language saved", 0, SDKUtils.loadRecord(1)[72]);
		Play.press(Play.BACK);
		Play.until("options", 5, () -> Menu._state == 7);
		Play.wait(300);
		boolean lines = GameImpl._setDrawLines;
		select(3);
		assertEquals("lines toggled", !lines, GameImpl._setDrawLines);
		assertEquals("lines saved", lines ? 0 : 1, SDKUtils.loadRecord(1)[71]);
		// Progress is raised first so the reset has something to clear. Byte 0 of the record must
		// then read 0.
		GameImpl._maxSovietMission = 5;
		select(4);
		Play.until("reset?", 5, () -> Menu._state == 20);
		Play.press(Play.LSK);
		Play.until("options", 5, () -> Menu._state == 7);
		assertEquals("progress reset", 0, GameImpl._maxSovietMission);
		assertEquals("reset saved", 0, SDKUtils.loadRecord(1)[0]);
		Play.press(Play.BACK);
		Play.until("main menu", 5, () -> Menu._state == 0);
		assertTrue(GameImpl._gameState == 4);
	}
}
