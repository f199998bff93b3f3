/*
 * Opens the more-games screen and picks the second entry. It checks that the confirm question
 * makes a platform request only once it is accepted, then leaves with BACK.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** More games: the product list, the confirm question and leaving the screen. */
public class MoreGamesTest
{
	@Test
	public void moreGamesListsConfirmsAndLeaves() throws Exception
	{
		Play.toMainMenu();
		assertTrue(Menu._mgInstance.isAvailable());
		Play.mainMenu(333);
		Play.until("more games", 5, () -> Menu._state == 2 && Menu._mgInstance.isActive());
		Play.press(Play.DOWN);
		Play.press(Play.FIRE);
		// RSK answers the question without accepting it, so the request list must still be empty
		// afterwards.
		Play.press(Play.RSK);
		assertTrue("no answer, no request", Play.requests.isEmpty());
		Play.press(Play.FIRE);
		Play.press(Play.LSK);
		assertEquals("the second product's link", "http://localhost/moregames/MHA", Play.requests.get(0));
		Play.press(Play.BACK);
		Play.until("main menu", 5, () -> Menu._state == 0 && !Menu._mgInstance.isActive());
	}
}
