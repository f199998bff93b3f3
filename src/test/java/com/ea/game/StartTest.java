/*
 * Follows the boot sequence state by state. It checks that the legal screen holds at least three
 * seconds, that loading reaches step 11 and that the menu cursor starts on New game. A second test
 * passes every compiled class through MicroEmulator's class instrumentation.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start: legal screen, language picker, loading, sound prompt, splash, main menu. */
public class StartTest
{
	@Test
	public void startReachesTheMainMenu() throws Exception
	{
		long start = System.currentTimeMillis();
		Play.start();
		Play.until("legal screen", 10, () -> GameImpl._gameState == 1);
		Play.until("language picker", 20, () -> GameImpl._gameState == 13);
		// Timing starts before Play.start, so the three seconds cover the emulator's own start-up
		// as well as the legal screen.
		assertTrue("legal screen held 3 s", System.currentTimeMillis() - start >= 3000);
		Play.press(Play.FIRE);
		Play.until("loading", 5, () -> GameImpl._gameState == 2);
		Play.until("sound prompt", 40, () -> GameImpl._gameState == 3);
		assertEquals("loading steps done", 11, GameImpl._loadingStatus);
		Play.wait(300);
		// LSK answers the sound prompt with sound on, unlike toMainMenu, which presses RSK there.
		Play.press(Play.LSK);
		Play.until("sound on", 5, () -> GameImpl._soundEnable);
		Play.press(Play.FIRE);
		Play.until("main menu", 20, () -> GameImpl._gameState == 4 && Menu._state == 0);
		assertEquals("cursor on New game", 1, Menu._menuIndex);
	}

	/** The window's MIDlet class loader rewrites every class it loads; each must go through it. */
	@Test
	public void everyClassPassesTheWindowsClassLoader() throws Exception
	{
		java.util.List<java.nio.file.Path> classes = new java.util.ArrayList<>();
		java.nio.file.Files.walk(java.nio.file.Paths.get("target/classes")).filter(p -> p.toString().endsWith(".class")).forEach(classes::add);
		assertTrue("classes found", !classes.isEmpty());
		for (java.nio.file.Path p : classes)
			try (java.io.InputStream in = java.nio.file.Files.newInputStream(p))
			{
				// A RuntimeException from instrument fails with the file's path; an IOException
				// while reading still propagates unchanged.
				org.microemu.app.classloader.ClassPreprocessor.instrument(in, new org.microemu.app.classloader.InstrumentationConfig());
			}
			catch (RuntimeException e)
			{
				throw new AssertionError(p + " cannot be loaded in the window", e);
			}
	}
}
