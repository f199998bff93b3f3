package com.ea.game;

import org.junit.Test;

/** Every Allied mission loads and plays. */
public class AlliedLevelsTest
{
	@Test
	public void alliedMissionsLoadAndPlay() throws Exception
	{
		// The campaign run is started from the main menu.
		Play.toMainMenu();
		LevelsTest.campaign(8, 15);
	}
}
