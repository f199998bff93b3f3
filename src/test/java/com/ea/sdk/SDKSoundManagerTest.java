/*
 * Uses the shared sound manager with a loader that records each id it is asked for. It checks that
 * volume clamps to 0 and 100, and that a sound played after sound is switched off is never
 * fetched.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Volume clamping, and that sounds are fetched and played only while enabled, with no audio device. */
public class SDKSoundManagerTest
{
	@Test
	public void volumeIsClampedAndSoundsFollowTheSwitch()
	{
		SDKSoundManager m = SDKSoundManager.getManager();
		// Stopping first clears anything left playing in the shared manager before its loader is
		// replaced.
		m.stopSounds();
		m.setSoundVolume(110);
		assertEquals(100, m.getSoundVolume());
		m.setSoundVolume(-10);
		assertEquals(0, m.getSoundVolume());
		final List asked = new ArrayList();
		m.setLoader(new ResourceLoader()
		{
			public byte[] loadResource(int id)
			{
				asked.add(new Integer(id));
				return SDKInputStream.loadResourceAsByteArray(id);
			}
		});
		m.setCurrentLoop(-1);
		m.playSound(28);
		m.setCurrentLoop(1);
		m.playSound(34);
		m.setSoundEnabled(false);
		m.playSound(29);
		m.stopSounds();
		assertEquals("[28, 34]", asked.toString());
	}
}
