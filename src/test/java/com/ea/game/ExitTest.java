package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ea.sdk.SDKUtils;

/** Exit: progress is saved on the way out and read back on the next start. */
public class ExitTest
{
	@Test
	public void progressSurvivesExitAndRestart() throws Exception
	{
		Play.toMainMenu();
		GameImpl._maxSovietMission = 5;
		// Item 3 is the last entry of Play.MAIN; LSK confirms the exit question.
		Play.mainMenu(3);
		Play.until("exit?", 5, () -> Menu._state == 13);
		Play.press(Play.LSK);
		Play.until("ended", 5, Play::ended);
		assertEquals("the save record", 80, SDKUtils.loadRecord(1).length);
		assertTrue("no other record", SDKUtils.isRecordEmpty(2));
		// the next start, in this JVM: the game's classes keep their statics, a fresh load would not
		GameImpl._maxSovietMission = 0;
		// Zeroed and rewound first, so the 5 read back can only come from record 1 and not from
		// the old static.
		GameImpl.rewindSaveBuffer();
		Play.start();
		Play.until("started again", 20, () -> GameImpl._gameState >= 2);
		assertEquals("progress read back", 5, GameImpl._maxSovietMission);
	}
}
