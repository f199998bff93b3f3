package com.ea.game;

import static org.junit.Assert.assertEquals;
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
		assertEquals(0, Level._crt_level);
		Play.closeMessage();
		Play.killAll(1);
		Play.until("mission won", 20, () -> GameImpl._gameState == 7);
		assertTrue(GameImpl._player_won);
		assertEquals("victory stats", 4, Menu._state);
		assertEquals("next mission", 1, GameImpl._nextMission);
		assertEquals("unlocked", 1, GameImpl._maxSovietMission);
	}
}
