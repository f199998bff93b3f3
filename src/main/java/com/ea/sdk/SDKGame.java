package com.ea.sdk;

/** The game as the SDK canvas and MIDlet drive it. */
public interface SDKGame
{
	void init();

	/** One frame of game logic; currentTime is the wall clock (System.currentTimeMillis). */
	void update(long currentTime);

	void draw(SDKGraphics g);

	/**
	 * SDKMIDlet.pauseGame calls this, but the frame loop in SDKMIDlet.run keeps calling update
	 * afterwards.
	 */
	void pause();

	void resume();

	void exiting();

	void appKeyPressed(int keyFlag, long time);

	void appKeyReleased(int keyFlag, long time);

	void appLetterPressed(int letter, long time);

	void appLetterReleased(int letter, long time);
}
