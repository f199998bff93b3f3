package com.ea.game;

import org.junit.Test;

/** Help and About from the main menu. */
public class HelpAboutTest
{
	@Test
	public void helpAndAboutOpenAndClose() throws Exception
	{
		Play.toMainMenu();
		// 337 and 338 are string ids from Play.MAIN.
		Play.mainMenu(337);
		Play.until("help", 5, () -> Menu._state == 17);
		// the text under the title's separator line
		Play.until("help text shows", 3, () -> Play.colours(20, 40, 200, 12) > 1);
		Play.press(Play.DOWN);
		Play.press(Play.BACK);
		Play.until("main menu", 5, () -> Menu._state == 0);
		Play.wait(300);
		Play.mainMenu(338);
		Play.until("about", 5, () -> Menu._state == 14);
		// The same rectangle as for Help: more than one colour means the area is not a flat fill.
		Play.until("about text shows", 3, () -> Play.colours(20, 40, 200, 12) > 1);
		Play.press(Play.BACK);
		Play.until("main menu", 5, () -> Menu._state == 0);
	}
}
