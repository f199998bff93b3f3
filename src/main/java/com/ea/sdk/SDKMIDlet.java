package com.ea.sdk;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import net.rim.device.api.system.Application;

/** The entry class: creates the SDK canvas and the game, and runs the frame loop. */
public class SDKMIDlet extends MIDlet implements Runnable
{
	static SDKMIDlet me;

	/** Start time in ms: the base of the app time and of the key event times. */
	long _startTime;

	/** Time spent painting, in ms, counted while debug is on. */
	long _paintTime;

	/** Suspended: no frame is painted. */
	boolean _paused;

	private SDKCanvas _canvas;
	private Thread _thread;
	private volatile boolean _running;

	protected void startApp()
	{
		// startApp runs again on each resume; only the first call builds the canvas and starts the
		// loop.
		if (_canvas == null)
		{
			me = this;
			_startTime = System.currentTimeMillis();
			_canvas = new SDKCanvas();
			Display.getDisplay(this).setCurrent(_canvas);
			_canvas.initGame();
			// Set before the thread starts so that the loop does not end at its first check.
			_running = true;
			_thread = new Thread(this);
			_thread.start();
		}
		else if (_paused)
		{
			resumeGame();
		}
	}

	protected void pauseApp()
	{
		pauseGame();
	}

	protected void destroyApp(boolean unconditional)
	{
		// The loop stops at its next check, after the frame under way.
		_running = false;
		if (_canvas != null && _canvas.game != null)
			_canvas.game.exiting();
	}

	/** Resume: the host shows the MIDlet again, which brings the device's application to the front. */
	void resumeGame()
	{
		_paused = false;
		Application.getApplication().requestForeground();
		// the canvas is shown (and notified) before initGame creates the game
		if (_canvas.game != null)
			_canvas.game.resume();
	}

	/** Pause. */
	void pauseGame()
	{
		_paused = true;
		if (_canvas.game != null)
			_canvas.game.pause();
	}

	/** The frame loop, at most SDKConfig.getMaxFPS() frames a second. */
	public void run()
	{
		// The frame budget in ms; 20 fps gives 50. getMaxFPS must not be 0.
		long frame = 1000 / SDKConfig.getMaxFPS();
		while (_running)
		{
			long start = System.currentTimeMillis();
			_canvas.updateKeys();
			try
			{
				_canvas.game.update(System.currentTimeMillis());
			}
			catch (Exception e)
			{
				// as paintFrame does for draw: one failed frame does not stop the loop
				if (SDKConfig.getDebugEnabled())
					SDKUtils.log("update: " + e, 4);
			}
			_canvas.paintFrame();
			_canvas.flushGraphics();
			// Sleeps for what is left of the budget, but at least 1 ms: with a 50 ms budget, a 30
			// ms frame sleeps 20 and a 70 ms frame sleeps 1.
			long left = frame - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(Math.max(left, 1));
			}
			catch (InterruptedException e)
			{
				// An interrupt ends the frame loop for good.
				return;
			}
		}
	}

	/** The MIDlet's application property key, or null. */
	public static String getAppProp(String key)
	{
		// me is set in startApp; a call before that fails.
		return me.getAppProperty(key);
	}

	/** Ends the MIDlet. */
	public static void exit()
	{
		// destroyApp runs first, so the game's exiting is called before the MIDlet is gone.
		me.destroyApp(true);
		me.notifyDestroyed();
	}
}
