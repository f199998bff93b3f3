package com.ea.sdk;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one sound at a time through MMAPI, and vibrates. Where the machine has no audio device
 * the sound is skipped and the game goes on.
 */
public class SDKSoundManager
{
	private static SDKSoundManager _manager;

	private ResourceLoader _loader;
	private Player _player;
	private int _loop = 1;
	private int _volume = 100;
	private boolean _enabled = true;

	public static synchronized SDKSoundManager getManager()
	{
		if (_manager == null)
			_manager = new SDKSoundManager();
		return _manager;
	}

	public void setLoader(ResourceLoader loader)
	{
		_loader = loader;
	}

	/** How often the next playSound plays: -1 forever, 1 once. */
	public void setCurrentLoop(int n)
	{
		_loop = n;
	}

	/** Plays sound resource id in place of the current one. */
	public synchronized void playSound(int id)
	{
		// The old sound stops first, even when the new one will not play.
		stopSounds();
		if (!_enabled || _loader == null)
			return;
		byte[] data = _loader.loadResource(id);
		if (data == null)
			return;
		try
		{
			_player = Manager.createPlayer(new ByteArrayInputStream(data), contentType(data));
			_player.realize();
			// MMAPI rejects a loop count of 0, so 0 plays once.
			_player.setLoopCount(_loop == 0 ? 1 : _loop);
			// Volume is set after realize, because a player's controls are not available before
			// that.
			applyVolume();
			_player.start();
		}
		catch (Throwable e)
		{
			// no audio device, or a format the host can't play: the game goes on silent
			SDKUtils.log("sound " + id + " not played: " + e, 4);
			stopSounds();
		}
	}

	private static String contentType(byte[] d)
	{
		// Guesses the MIME type from the first bytes; anything unrecognised is tried as WAV.
		if (d.length > 4 && d[0] == 'M' && d[1] == 'T' && d[2] == 'h' && d[3] == 'd')
			return "audio/midi";
		if (d.length > 5 && d[0] == '#' && d[1] == '!' && d[2] == 'A' && d[3] == 'M' && d[4] == 'R')
			return "audio/amr";
		// An ID3 tag or an MPEG frame sync (eleven 1-bits) marks MP3.
		if (d.length > 3 && ((d[0] == 'I' && d[1] == 'D' && d[2] == '3') || ((d[0] & 0xFF) == 0xFF && (d[1] & 0xE0) == 0xE0)))
			return "audio/mpeg";
		return "audio/x-wav";
	}

	/** Volume 0..100; values outside are clamped. */
	public void setSoundVolume(int v)
	{
		_volume = Math.max(0, Math.min(100, v));
		// Applied to the sound playing now, if any; playSound applies it again to each new player.
		applyVolume();
	}

	public int getSoundVolume()
	{
		return _volume;
	}

	private void applyVolume()
	{
		Player p = _player;
		if (p == null)
			return;
		try
		{
			VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
			if (vc != null)
				vc.setLevel(_volume);
		}
		catch (Throwable e)
		{
			SDKUtils.log("volume: " + e, 4);
		}
	}

	public synchronized void stopSounds()
	{
		Player p = _player;
		// Cleared first, so a second call finds nothing to stop.
		_player = null;
		if (p == null)
			return;
		try
		{
			p.stop();
		}
		catch (Throwable e)
		{
		}
		// The player is closed even when stop failed.
		p.close();
	}

	public void setSoundEnabled(boolean on)
	{
		_enabled = on;
		if (!on)
			stopSounds();
	}

	public void vibrate(int ms)
	{
		if (SDKMIDlet.me != null)
			Display.getDisplay(SDKMIDlet.me).vibrate(ms);
	}
}
