package com.ea.game;

import static org.junit.Assert.assertTrue;

import com.ea.sdk.Emulator;

/** Drives the running game as a player would, and waits for what it does. */
class Play extends Emulator
{
	/** The main menu's items, as Menu lists them. */
	static final int[] MAIN = { 335, 331, 333, 336, 339, 337, 338, 3 };

	/**
	 * A condition polled by until.
	 */
	interface Check
	{
		boolean holds();
	}

	/** Waits up to seconds for check, then asserts it. */
	static void until(String what, int seconds, Check check) throws InterruptedException
	{
		// Polls every 50 ms; the check runs once more after the deadline, so a condition that
		// became true at the last moment still passes, and a failure names what was awaited.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!check.holds() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(what, check.holds());
	}

	/** Starts the game and goes through legal screen, language, loading, sound prompt and splash. */
	static void toMainMenu(String... jad) throws Exception
	{
		start(jad);
		until("language picker or loading", 20, () -> GameImpl._gameState == 13 || GameImpl._gameState == 2);
		// The language picker, state 13, does not show on every start; when it does, FIRE accepts
		// it.
		if (GameImpl._gameState == 13)
			press(FIRE);
		until("sound prompt", 40, () -> GameImpl._gameState == 3);
		wait(300);
		// RSK answers the sound prompt (StartTest answers LSK to turn sound on); FIRE then moves
		// on from the splash.
		press(RSK);
		wait(500);
		press(FIRE);
		until("main menu", 20, () -> GameImpl._gameState == 4 && Menu._state == 0);
		wait(300);
	}

	/** Moves the main menu cursor to item (a string id of MAIN_MENU_ITEMS) and selects it. */
	static void mainMenu(int item) throws Exception
	{
		// At most 10 DOWN presses; the assertion catches an item not in MAIN or a cursor that
		// never reached it.
		for (int i = 0; i < 10 && MAIN[Menu._menuIndex] != item; i++)
			press(DOWN);
		assertTrue("main menu item " + item, MAIN[Menu._menuIndex] == item);
		press(FIRE);
	}

	/** From the main menu, New game, the faction's box (0 Soviet, 1 Allied), then the mission list. */
	static void chooseMission(int faction, int mission) throws Exception
	{
		mainMenu(331);
		until("new game", 5, () -> Menu._state == 15);
		// The faction boxes are moved through with RIGHT; index 2 is the Skirmish box.
		for (int i = 0; i < 3 && Menu._menuIndex != faction; i++)
			press(RIGHT);
		press(FIRE);
		until("mission list", 5, () -> Menu._state == 6);
		for (int i = 0; i < 16 && Menu._menuIndex != mission; i++)
			press(DOWN);
		press(FIRE);
	}

	/** From the main menu, New game, then the Skirmish box, to the skirmish setup's map list. */
	static void openSkirmish() throws Exception
	{
		mainMenu(331);
		until("new game", 5, () -> Menu._state == 15);
		for (int i = 0; i < 3 && Menu._menuIndex != 2; i++)
			press(RIGHT);
		press(FIRE);
		until("skirmish setup", 5, () -> Menu._state == 9);
		wait(300);
	}

	/** From the briefing, skips to the level and waits until it plays. */
	static void skipBriefingAndPlay() throws Exception
	{
		until("briefing", 10, () -> Menu._state == 8);
		press(LSK);
		until("level loaded and playing", 60, () -> GameImpl._gameState == 5);
		// Waits a further 1.5 s after state 5 before the caller acts.
		wait(1500);
	}

	/** Reads the in-game message that the level shows, and closes it. */
	static void closeMessage() throws Exception
	{
		until("in-game message", 10, () -> Hud._hud_state == 4);
		// LSK is pressed only once _waitTime has run down to 0 or below.
		until("message read", 10, () -> MsgBox._waitTime <= 0);
		press(LSK);
		until("message closed", 5, () -> Hud._hud_state != 4);
		wait(300);
	}

	/** Kills every entity of this allegiance, with the game paused so that no frame runs meanwhile. */
	static void killAll(int allegiance) throws Exception
	{
		wait(500);
		pause();
		// Slots 0..63 hold Units and 64..159 Buildings; the cast picks the class by slot range.
		for (int i = 0; i < 160; i++)
		{
			Entity e = Level._entities[i];
			if (Level._entities_usage[i] == 1 && (i < 64 ? ((Unit) e)._allegiance : ((Building) e)._allegiance) == allegiance)
				e.TakeDamage(30000, 3, -1);
		}
		resume();
	}

	/** Opens the pause menu, so that no frame of the level runs until resume. */
	static void pause() throws Exception
	{
		press(RSK);
		until("pause menu", 5, () -> GameImpl._gameState == 6);
		wait(500);
	}

	static void resume() throws Exception
	{
		press(BACK);
		until("resumed", 5, () -> GameImpl._gameState != 6);
	}
}
