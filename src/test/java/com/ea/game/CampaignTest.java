package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** New game: a Soviet mission from its briefing to a win, the stats screen and the next mission. */
public class CampaignTest
{
	@Test
	public void winningTheFirstMissionUnlocksTheNext() throws Exception
	{
		Play.toMainMenu();
		Play.chooseMission(0, 0);
		Play.skipBriefingAndPlay();
		// Mission 0 of the Soviet list loads as level 0.
		assertEquals(0, Level._crt_level);
		Play.closeMessage();
		// Both checks run while the mission is still going, before the enemy is killed; each
		// pauses and resumes the game itself.
		barrelHitByARemovedShooterGoesOff();
		endingTheCursorTutorialGivesSelectionBack();
		Play.killAll(1);
		Play.until("mission won", 20, () -> GameImpl._gameState == 7);
		assertTrue(GameImpl._player_won);
		assertEquals("victory stats", 4, Menu._state);
		assertEquals("next mission", 1, GameImpl._nextMission);
		assertEquals("unlocked", 1, GameImpl._maxSovietMission);
	}

	/** A shell that lands after its shooter is gone still sets off the barrel it hits. */
	static void barrelHitByARemovedShooterGoesOff() throws Exception
	{
		Play.pause();
		Entity barrel = null;
		// Keeps the last used slot of type 7 in 160..415; if there is none, barrel stays null and
		// TakeDamage throws.
		for (int i = 160; i < 416; i++)
			if (Level._entities_usage[i] == 1 && Level._entities[i]._type == 7)
				barrel = Level._entities[i];
		// The first used slot, whatever it holds, serves as the shooter.
		int shooter = 0;
		while (Level._entities_usage[shooter] != 1)
			shooter++;
		int pointer = Level._entities[shooter].GetPointer();
		// Deleting first is the point: the damage below names a source pointer whose entity no
		// longer exists.
		Level.DeleteEntity(pointer);
		barrel.TakeDamage(10, 1, pointer);
		assertTrue("fuse lit", barrel._timer > 0);
		Play.resume();
		// Usage 0 at the barrel's slot is taken as it having gone off.
		int slot = barrel._arrayIndex;
		Play.until("barrel went off", 5, () -> Level._entities_usage[slot] == 0);
	}

	/** A script that ends the cursor tutorial before it times out lets the player select again. */
	static void endingTheCursorTutorialGivesSelectionBack() throws Exception
	{
		Play.pause();
		Tutorial.StartCursorMovementTutorial(99, 1000);
		assertTrue("selection off", Cursor._disableSelection);
		// Ends with the same id, 99, that started the tutorial.
		Tutorial.EndTutorial(99);
		assertFalse("selection back", Cursor._disableSelection);
		Play.resume();
	}
}
