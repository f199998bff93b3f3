/*
 * Boots with a cheat line added to the descriptor and types three four-digit codes as separate key
 * presses. The first raises every campaign and skirmish unlock limit, the second wins the Allied
 * mission under way, and the third loses a Soviet mission. Between the second and third codes it
 * backs out to the main menu.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Cheats with Enable-Cheats ON: unlock all, instant win, instant loss. */
public class CheatsTest
{
	static void type(String code) throws Exception
	{
		for (char c : code.toCharArray())
			Play.press(c);
	}

	@Test
	public void cheatsUnlockWinAndLose() throws Exception
	{
		Play.toMainMenu("Enable-Cheats: ON");
		type("1234");
		Play.until("all unlocked", 5, () -> GameImpl._maxSovietMission == 7);
		assertEquals(14, GameImpl._maxAlliedMission);
		assertEquals(18, GameImpl._maxSkirmishMission);
		Play.chooseMission(1, 0);
		Play.skipBriefingAndPlay();
		assertEquals("first Allied mission", 8, Level._crt_level);
		type("2345");
		Play.until("won", 10, () -> GameImpl._gameState == 7);
		assertTrue(GameImpl._player_won);
		// BACK is pressed at most three times, a second apart, and stops as soon as the main menu
		// shows. The until after the loop then gives it up to 20 more seconds.
		for (int i = 0; i < 3 && !(GameImpl._gameState == 4 && Menu._state == 0); i++)
		{
			Play.wait(1000);
			Play.press(Play.BACK);
		}
		Play.until("main menu", 20, () -> GameImpl._gameState == 4 && Menu._state == 0);
		Play.wait(500);
		Play.chooseMission(0, 2);
		Play.skipBriefingAndPlay();
		type("3456");
		Play.until("lost", 10, () -> GameImpl._gameState == 7);
		assertFalse(GameImpl._player_won);
	}
}
