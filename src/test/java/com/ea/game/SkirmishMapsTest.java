/*
 * For maps 15 to 18, with skirmish unlocked up to 18, selects row level minus 15 in skirmish
 * setup. It presses FIRE three times to start the map, then checks the map plays and leaves it.
 */
package com.ea.game;

import org.junit.Test;

/** Every skirmish map loads and plays. */
public class SkirmishMapsTest
{
	@Test
	public void skirmishMapsLoadAndPlay() throws Exception
	{
		Play.toMainMenu();
		GameImpl._maxSkirmishMission = 18;
		for (int level = 15; level < 19; level++)
		{
			Play.openSkirmish();
			for (int i = 0; i < 4 && Menu._menuIndex != level - 15; i++)
				Play.press(Play.DOWN);
			for (int i = 0; i < 3; i++)
			{
				Play.press(Play.FIRE);
				Play.wait(300);
			}
			LevelsTest.checkPlaying(level);
			LevelsTest.leaveLevel();
		}
	}
}
