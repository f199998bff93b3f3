/*
 * Plays each Soviet mission in turn through Continue and checks that both sides' bases and units
 * are placed. On the first mission it also waits for the AI to build and train, and trains a
 * player unit through the HUD. Its checkPlaying and leaveLevel helpers are reused by the pause
 * menu, continue and skirmish tests.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Every Soviet mission loads and plays; the AI builds and trains; the player trains. */
public class LevelsTest
{
	/**
	 * Sums Level.GetEntityNo for one type and allegiance over kinds 0 to kinds-1, so kinds 0 gives
	 * 0.
	 */
	static int count(int type, int kinds, int allegiance)
	{
		int n = 0;
		for (int i = 0; i < kinds; i++)
			n += Level.GetEntityNo(type, i, allegiance);
		return n;
	}

	static void checkPlaying(int level) throws Exception
	{
		Play.until("level " + level + " playing", 60, () -> GameImpl._gameState == 5);
		assertEquals(level, Level._crt_level);
		// The player needs exactly one of kind 0 and exactly five of type 6 across its first ten
		// kinds, while the AI only needs its kind 0.
		assertTrue("player base", Level.GetEntityNo(6, 0, 0) == 1 && count(6, 10, 0) == 5);
		assertTrue("AI base", Level.GetEntityNo(6, 0, 1) == 1);
		assertTrue("player units", count(5, 15, 0) >= 3);
		assertTrue("AI units", count(5, 15, 1) >= 2);
	}

	static void leaveLevel() throws Exception
	{
		Play.wait(1000);
		PauseMenuTest.pauseAt(5);
		Play.until("main menu?", 5, () -> Menu._state == 19);
		Play.press(Play.LSK);
		Play.until("main menu", 20, () -> GameImpl._gameState == 4 && Menu._state == 0);
		Play.wait(300);
	}

	@Test
	public void sovietMissionsLoadAndPlay() throws Exception
	{
		Play.toMainMenu();
		campaign(0, 8);
	}

	static void campaign(int first, int end) throws Exception
	{
		for (int level = first; level < end; level++)
		{
			// Continue (item 335) starts whatever _nextMission holds, so setting it here reaches
			// every level without the mission list.
			GameImpl._nextMission = level;
			Play.mainMenu(335);
			Play.skipBriefingAndPlay();
			checkPlaying(level);
			if (level == 0)
			{
				Play.closeMessage();
				// The counts are taken before waiting, so "trains" means more units than at this
				// moment, whatever the map starts with.
				int aiUnits = count(5, 15, 1);
				Play.until("the AI builds its radar", 20, () -> Level.GetEntityNo(6, 8, 1) == 1);
				Play.until("the AI trains", 20, () -> count(5, 15, 1) > aiUnits);
				int units = count(5, 15, 0);
				Play.press('7');
				Play.until("units tab", 5, () -> Hud._hud_state == 2 && Hud._hud_current_tab == 1);
				Play.press(Play.FIRE);
				Play.wait(300);
				Play.press(Play.FIRE);
				Play.until("a unit trained", 10, () -> count(5, 15, 0) > units);
				Play.press('7');
			}
			leaveLevel();
		}
	}
}
