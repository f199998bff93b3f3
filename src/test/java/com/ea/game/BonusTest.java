package com.ea.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Bonus: the achievements list and the encyclopedia. */
public class BonusTest
{
	@Test
	public void achievementsAndEncyclopedia() throws Exception
	{
		Play.toMainMenu();
		// progress as after the first Soviet win: Natasha's entry is unlocked
		GameImpl._unlockables = 1;
		Play.mainMenu(339);
		Play.until("bonus", 5, () -> Menu._state == 11);
		Play.wait(300);
		// the first row, under the separator line at half height
		Play.until("achievements row shows", 3, () -> Play.colours(240, 196, 200, 12) > 1);
		Play.press(Play.FIRE);
		// Both bonus rows open game state 10; _ency_state tells them apart, 2 for achievements and
		// 0 for the encyclopedia.
		Play.until("achievements", 30, () -> GameImpl._gameState == 10);
		assertEquals(2, Encyclopedia._ency_state);
		Play.press(Play.DOWN);
		Play.press(Play.BACK);
		// Back returns to the bonus menu, not to the main menu.
		Play.until("bonus", 5, () -> GameImpl._gameState == 4 && Menu._state == 11);
		Play.wait(300);
		// DOWN moves from the achievements row to the encyclopedia row.
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		Play.until("encyclopedia", 30, () -> GameImpl._gameState == 10);
		assertEquals(0, Encyclopedia._ency_state);
		Play.wait(300);
		Play.press(Play.FIRE);
		Play.until("entry", 5, () -> Encyclopedia._ency_state == 1);
		Play.press(Play.BACK);
		Play.until("list", 5, () -> Encyclopedia._ency_state == 0);
		Play.press(Play.BACK);
		Play.until("bonus", 5, () -> GameImpl._gameState == 4 && Menu._state == 11);
	}
}
