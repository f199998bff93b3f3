package com.ea.game;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.ea.sdk.SDKSoundManager;

/**
 * The window's device keys: Q and P are the soft keys; Page Up and Page Down, the volume keys,
 * step the music volume by 10, and the sound manager keeps it within 0..100.
 */
public class VolumeTest
{
	@Test
	public void softKeyLettersAndVolumeKeys() throws Exception
	{
		Play.toMainMenu();
		Play.type(KeyEvent.VK_Q, 'q');
		Play.until("new game", 5, () -> Menu._state == 15);
		Play.type(KeyEvent.VK_P, 'p');
		Play.until("main menu", 5, () -> Menu._state == 0);
		Play.type(KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
		// One Page Down gives 90, so the volume starts at 100.
		assertEquals(90, GameImpl.soundVolume);
		assertEquals(90, SDKSoundManager.getManager().getSoundVolume());
		Play.type(KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
		Play.type(KeyEvent.VK_PAGE_UP, KeyEvent.CHAR_UNDEFINED);
		// GameImpl's value is not clamped: two Page Ups reach 110 while the manager stays at 100.
		assertEquals(110, GameImpl.soundVolume);
		assertEquals(100, SDKSoundManager.getManager().getSoundVolume());
		for (int i = 0; i < 12; i++)
			Play.type(KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
		// Twelve Page Downs from 110: 110 - 120 = -10 in GameImpl, 0 in the manager.
		assertEquals(-10, GameImpl.soundVolume);
		assertEquals(0, SDKSoundManager.getManager().getSoundVolume());
	}
}
