/*
 * Starts the first skirmish map as Soviet against an Allied AI. It then kills every player entity
 * with killAll(0) and expects the loss to reach the defeat stats screen.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Skirmish: map and factions chosen, the map plays, and losing everything loses it. */
public class SkirmishTest
{
	@Test
	public void skirmishPlaysAndIsLost() throws Exception
	{
		Play.toMainMenu();
		Play.openSkirmish();
		// The first two FIRE presses accept the defaults, and the assertions below expect those
		// defaults to give map 15 with the player as Soviet.
		Play.press(Play.FIRE);
		Play.wait(300);
		Play.press(Play.FIRE);
		Play.wait(300);
		for (int i = 0; i < 3 && Menu._menuIndex != 1; i++)
			Play.press(Play.RIGHT);
		Play.press(Play.FIRE);
		Play.until("skirmish playing", 60, () -> GameImpl._gameState == 5);
		assertTrue(Level._b_skirmish);
		assertEquals("first map", 15, Level._crt_level);
		assertEquals("player Soviet", 0, Level._player_faction);
		assertEquals("AI Allied", 1, Level._ai_faction);
		Play.killAll(0);
		Play.until("skirmish over", 20, () -> GameImpl._gameState == 7);
		assertFalse(GameImpl._player_won);
		assertEquals("defeat stats", 5, Menu._state);
	}
}
