package com.ea.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Continue: the main menu goes back to the last mission started. */
public class ContinueTest
{
	@Test
	public void continueReturnsToTheLastMission() throws Exception
	{
		Play.toMainMenu();
		Play.chooseMission(0, 0);
		Play.skipBriefingAndPlay();
		Play.closeMessage();
		assertEquals("queued for Continue", 0, GameImpl._nextMission);
		Play.press(Play.RSK);
		Play.until("pause menu", 5, () -> Menu._state == 3);
		Play.wait(300);
		for (int i = 0; i < 6 && Menu._menuIndex != 5; i++)
			Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.until("main menu?", 5, () -> Menu._state == 19);
		Play.press(Play.LSK);
		Play.until("main menu", 20, () -> GameImpl._gameState == 4 && Menu._state == 0);
		Play.wait(300);
		Play.mainMenu(335);
		Play.skipBriefingAndPlay();
		assertEquals(0, Level._crt_level);
	}
}
