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
		// Starting a mission queues it in _nextMission, which Continue (item 335) then loads.
		assertEquals("queued for Continue", 0, GameImpl._nextMission);
		LevelsTest.leaveLevel();
		Play.mainMenu(335);
		Play.skipBriefingAndPlay();
		assertEquals(0, Level._crt_level);
	}
}
