/*
 * Starts the first Soviet mission and goes through the in-game pause menu: resume, a pause and
 * restart by the host, options and help and back again, then retry, which reloads the level.
 * pauseAt is shared with LevelsTest, whose leaveLevel uses it to quit to the main menu.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import net.rim.device.api.system.Application;

/** The in-game pause menu: resume, options, help, retry, main menu. */
public class PauseMenuTest
{
	/**
	 * Opens the pause menu with RSK, waits 300 ms, then moves the cursor down at most six times to
	 * index before selecting with FIRE.
	 */
	static void pauseAt(int index) throws Exception
	{
		Play.press(Play.RSK);
		Play.until("pause menu", 5, () -> GameImpl._gameState == 6 && Menu._state == 3);
		Play.wait(300);
		for (int i = 0; i < 6 && Menu._menuIndex != index; i++)
			Play.press(Play.DOWN);
		Play.press(Play.FIRE);
	}

	@Test
	public void pauseMenuItemsWork() throws Exception
	{
		Play.toMainMenu();
		Play.chooseMission(0, 0);
		Play.skipBriefingAndPlay();
		Play.closeMessage();
		pauseAt(0);
		Play.until("resumed", 5, () -> GameImpl._gameState == 5);
		// the host pauses the MIDlet (another application comes to the front) and resumes it
		MIDletBridge.getMIDletAccess().pauseApp();
		// This is read straight after pauseApp with no wait, so the state must change within that
		// call.
		assertEquals("paused by the host", 6, GameImpl._gameState);
		assertFalse(Application.getApplication().isForeground());
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue("in front again, drawing", Application.getApplication().isForeground());
		// After startApp the game is still in the pause state; only BACK brings play back to state
		// 5.
		Play.press(Play.BACK);
		Play.until("resumed", 5, () -> GameImpl._gameState == 5);
		pauseAt(2);
		Play.until("options in game", 5, () -> Menu._state == 7 && GameImpl._gameState == 6);
		Play.press(Play.BACK);
		Play.until("back to pause menu", 5, () -> Menu._state == 3);
		Play.wait(300);
		for (int i = 0; i < 6 && Menu._menuIndex != 3; i++)
			Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.until("help in game", 5, () -> Menu._state == 17);
		Play.press(Play.BACK);
		Play.until("back to pause menu", 5, () -> Menu._state == 3);
		Play.press(Play.BACK);
		Play.until("resumed", 5, () -> GameImpl._gameState == 5);
		pauseAt(4);
		Play.until("retry?", 5, () -> Menu._state == 21);
		Play.press(Play.LSK);
		// The reload state must appear within 5 seconds, and the level then has up to 60 seconds
		// to be playing again.
		Play.until("reloading", 5, () -> GameImpl._gameState == 8);
		Play.until("replaying", 60, () -> GameImpl._gameState == 5);
		assertEquals(0, Level._crt_level);
		Play.closeMessage();
		LevelsTest.leaveLevel();
	}
}
