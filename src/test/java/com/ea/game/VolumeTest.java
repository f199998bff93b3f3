package com.ea.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ea.sdk.SDKSoundManager;

/** The volume keys step the music volume by 10; the sound manager keeps it within 0..100. */
public class VolumeTest
{
	@Test
	public void volumeKeysStepAndClamp() throws Exception
	{
		Play.toMainMenu();
		Play.press(4097);
		assertEquals(90, GameImpl.soundVolume);
		assertEquals(90, SDKSoundManager.getManager().getSoundVolume());
		Play.press(4096);
		Play.press(4096);
		assertEquals(110, GameImpl.soundVolume);
		assertEquals(100, SDKSoundManager.getManager().getSoundVolume());
		for (int i = 0; i < 12; i++)
			Play.press(4097);
		assertEquals(-10, GameImpl.soundVolume);
		assertEquals(0, SDKSoundManager.getManager().getSoundVolume());
	}
}
