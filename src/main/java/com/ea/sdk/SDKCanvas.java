package com.ea.sdk;

import com.ea.game.GameImpl;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.GlobalEventListener;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.system.Sensor;
import net.rim.device.api.system.SensorListener;
import net.rim.device.api.system.SystemListener2;
import net.rim.device.api.system.TrackwheelListener;
import net.rim.device.api.ui.Keypad;

public class SDKCanvas extends GameCanvas implements SDKKeys, GlobalEventListener, KeyListener, SensorListener,
	SystemListener2, TrackwheelListener
{
	public static final byte INPUT_MODE_NORMAL = 0;
	public static final byte INPUT_MODE_KEYBOARD = 1;

	/** Instance */
	private static SDKCanvas instance = null;

	/** Debug prefix */
    private static String debugPrefix = null;
    static 
    {
		if (SDKConfig.getDebugEnabled())
			debugPrefix = "SDKCanvas::";
    }

	/**
	 * Obtain SDKCanvas instance.
	 */
	public static SDKCanvas getInstance()
	{
		return instance;
	}

    /**
     * Returns the current amount of time since the game was started. It is mainly used in time-based functions.
     */
	public long getAppTime()
	{
		// The result is measured from the start timestamp held by the MIDlet. Key event times use
		// the same base.
		return System.currentTimeMillis() - SDKMIDlet.me._startTime;
	}

    /**
    * Gets the width of the screen.
    */
	public int getWidth()
	{
		return SDKAutoConstants.getScreenWidth();
	}

    /**
     * Gets the height of the screen.
     */
	public int getHeight()
	{
		return SDKAutoConstants.getScreenHeight();
	}


    /** 
     * Makes this canvas the current displayable again.
     */ 
    public void resetDisplay()
    {
    	// Clearing the current displayable first forces the following setCurrent to actually
    	// switch back to this canvas.
    	Display.getDisplay(SDKMIDlet.me).setCurrent(null);
    	Display.getDisplay(SDKMIDlet.me).setCurrent(this);

    }

	/**
	 * Not implemented.
	 */
	public void setCommands(SDKString title, SDKString res)
	{
    }  // setCommands

	/** Handles all Painting */
	private SDKGraphics graphics;

	/** client application's instance */
	SDKGame game;

	// Key event type, key code and time ring buffers holding all key events
	// which happened since the last call to updateKeys.
	private int[] keyEventTypes = new int[16];
	private int[] keyCodes = new int[16];
	private long[] keyTimes = new long[16];

	// indexes for insertion and getting of key events into/from the
	// key code buffer.
	private int keyWriteIndex = 0;
	private int keyReadIndex = 0;

	// The keys currently pressed (as bitset)
	private static int pressedKeys = 0;

	// The keys newly pressed between the last 2 updateKeys calls (as bitset)
	private static int newPressedKeys = 0;

	// The keys newly pressed or repeated between the last 2
	// updateKeys calls (as bitset)
	private static int newPressedOrRepeatedKeys = 0;

	// The keys newly released between the last 2 updateKeys calls (as
	// bitset)
	private static int newReleasedKeys = 0;

	// The keys pressed and not yet published as newPressedKeys
	// by an updateKeys call (as bitset)
	private static int pendingPressedKeys = 0;

	// The keys repeated and not yet published by an updateKeys call (as bitset)
	private static int pendingRepeatedKeys = 0;

	// The keys released and not yet published as newReleasedKeys
	// by an updateKeys call (as bitset)
	private static int pendingReleasedKeys = 0;

	// If > 0 means the number of frames still to wait before restoring
	// input.
	private static int inputDisableCount = 0;

	// start time of the current paint, used for debug timing
	private long debugPaintStart = 0;

	private Graphics canvasGraphics;

	/** Determine if the game has been initialized */
	private boolean initialized = false;

	/** Input Mode */
	private byte inputMode = INPUT_MODE_NORMAL;

	SDKCanvas()
	{
		// false keeps normal key events delivered to the canvas. Native listeners registered below
		// also feed them through keyPressed and keyReleased.
		super(false);

		Application app = Application.getApplication();

		/** Add global key listening to application */
		app.addKeyListener(this);
        // Key-up events have to be enabled, otherwise keyUp never fires and pressed flags would
        // never clear.
        app.enableKeyUpEvents(true);

        /** Add trackwheel listening to application */
        app.addTrackwheelListener(this);

        /** Add system event listener to application */
        app.addSystemListener(this);

        /** Add global event listening to application */
        app.addGlobalEventListener(this);

        /** Add sensor listener */
        Sensor.addListener(app, this, -1); 

		// Full-screen mode must be set before getGraphics so the cached Graphics covers the whole
		// screen.
		setFullScreenMode(true);

		// This Graphics is cached once and reused for every frame by paintFrame.
		canvasGraphics = getGraphics();

		/** Save reference to instance */
		instance = this;
	}

    /**
     * Event listener
     */
    public void eventOccurred(long guid, int data0, int data1, Object object0, Object object1)
    {
        // Only this event id is handled. data0 values 1 and 2 pause and resume the game, and any
        // other value is ignored.
        if(guid == 5961289116197897667L){
            switch(data0)
            {
                case 1:
                    hideNotify();
                    break;
                case 2:
                    showNotify();
                    break;
                default:
                    break;
            }
        }
    }

    // Sensor state 0 resumes the game, state 1 pauses it
    public void onSensorUpdate(int sensorType, int data)
    {
        // The sensor type is tested as a bit mask. Both handled bits map data 0 to resume and data
        // 1 to pause, and any other data value is ignored.
        if ((sensorType & 1) != 0)
        {
            if (data == 0)
            {
                showNotify();
            }
            else if (data == 1)
            {
                hideNotify();
            }
        }
        else if ((sensorType & 2) != 0)
        {
            if (data == 0)
            {
                showNotify();
            }
            else if (data == 1)
            {
                hideNotify();
            }
        }
    }
	
	/** 
	 * @see net.rim.device.api.system.SystemListener2#backlightStateChange(boolean)
	 */
	public void backlightStateChange(boolean on)
	{
		if (on)
		{
			showNotify();
        }
		else
		{
			hideNotify();
		}
    }  // backlightStateChange

	/** 
	 * @see net.rim.device.api.system.SystemListener2#cradleMismatch(boolean)
	 */
	public void cradleMismatch(boolean mismatch) 
	{
	}  // cradleMismatch

    /** 
     * @see net.rim.device.api.system.SystemListener2#fastReset()
     */
    public void fastReset() 
    {
    }  // fastReset

	/** 
	 * @see net.rim.device.api.system.SystemListener2#powerOffRequested(int)
	 */
	public void powerOffRequested(int reason) 
	{
	}  // powerOffRequested

	/** 
	 * @see net.rim.device.api.system.SystemListener2#usbConnectionStateChange(int)
	 */
	public void usbConnectionStateChange(int type) 
	{
	}  // usbConnectionStateChange

	/** 
	 * @see net.rim.device.api.system.SystemListener2#batteryGood()
	 */
	public void batteryGood() 
	{
	}  // batteryGood

	/** 
	 * @see net.rim.device.api.system.SystemListener2#batteryLow()
	 */
	public void batteryLow() 
	{
	}  // batteryLow

	/** 
	 * @see net.rim.device.api.system.SystemListener2#batteryStatusChange(int)
	 */
	public void batteryStatusChange(int status) 
	{
	}  // batteryStatusChange

	/** 
	 * @see net.rim.device.api.system.SystemListener2#powerOff()
	 */
	public void powerOff() 
	{
	}  // powerOff

	/** 
	 * @see net.rim.device.api.system.SystemListener2#powerUp()
	 */
	public void powerUp() 
	{
	}  // powerUp

    public void setInputMode( byte newInputMode )
    {
        inputMode = newInputMode;
    }

    /**
	 * @see net.rim.device.api.system.KeyListener#keyStatus(int, int)
	 */
	public boolean keyStatus(int keycode, int status)
	{
		return true;
	}  // keyStatus

	/** 
	 * @see net.rim.device.api.system.KeyListener#keyRepeat(int, int)
	 */
	public boolean keyRepeat(int keycode, int time)
	{
		// Repeats of this key are consumed but not forwarded, matching keyUp.
		if(Keypad.key(keycode) == 18)
			return true;

		keyRepeated(toCanvasKey( keycode));
		return true;
	}  // keyRepeat

	/** 
	 * @see net.rim.device.api.system.KeyListener#keyUp(int, int)
	 */
	public boolean keyUp(int keycode, int time)
	{
		int gameKey;
		
		if(Keypad.key(keycode) == 18)
			return true;

        // The assignment to gameKey only happens in keyboard mode, because || short-circuits. In
        // normal mode the else branch is never reached, so gameKey is never read unassigned.
        if( inputMode == INPUT_MODE_NORMAL || (gameKey = Keypad.key(keycode)) < 'A' || gameKey > 'Z' )
        {
            keyReleased( toCanvasKey(keycode) );
        }
        else
        {
            // Uppercase letters in keyboard mode bypass keyReleased. They therefore ignore
            // inputDisableCount and never change the pressed-key bitsets.
            pushKeyEvent(4, gameKey, System.currentTimeMillis() - SDKMIDlet.me._startTime);
        }
		return true;
	}  // keyUp
	
	/** 
	 * @see net.rim.device.api.system.KeyListener#keyDown(int, int)
	 */
	public boolean keyDown(int keycode, int time)
	{
		int key = 0;
		
        // Returning false for these two keys leaves them to the system instead of consuming them
        // as game input.
        if( Keypad.key(keycode) == 18 ||  Keypad.key(keycode) == 17)
			return false;
		
        if( inputMode == INPUT_MODE_NORMAL || (key = Keypad.key(keycode)) < 'A' || key > 'Z' )
        {
            keyPressed( toCanvasKey(keycode) );
        }
        else
        {
            // Letter presses in keyboard mode skip the -8 and input-disable checks done in
            // keyPressed.
            pushKeyEvent(3, key, System.currentTimeMillis() - SDKMIDlet.me._startTime);
        }
		
		return true;
	}  // keyDown

	/** 
	 * @see net.rim.device.api.system.KeyListener#keyChar(char, int, int)
	 */
	public boolean keyChar(char character, int status, int time)
	{
		return false;
	}  // keyChar

    // Maps the native key to a canvas key code; letter keys of the
    // QWERTY keypad map to the digits, '*' and the soft keys.
    public int toCanvasKey( int key )
    {
        int ret = Keypad.key(key);

        switch(ret)
        {
            // Enter and escape map to the configured centre and back codes. The listed letters map
            // to digits, '*' and the soft keys, and any other key passes through unchanged.
            case 10: // enter
                ret = SDKAutoConstants.getCenterKeyCode();
                break;
            case 27: // escape
                ret = SDKAutoConstants.getBackKeyCode();
                break;
            case '0':
                ret = '0';
                break;
            case 'A':
                ret = '*';
                break;
            case 'C':
                ret = '9';
                break;
            case 'D':
                ret = '5';
                break;
            case 'E':
                ret = '2';
                break;
            case 'F':
                ret = '6';
                break;
            case 'P':
                ret = SDKAutoConstants.getRSKCode();
                break;
            case 'Q':
                ret = SDKAutoConstants.getLSKCode();
                break;
            case 'R':
                ret = '3';
                break;
            case 'S':
                ret = '4';
                break;
            case 'W':
                ret = '1';
                break;
            case 'X':
                ret = '8';
                break;
            case 'Z':
                ret = '7';
                break;
        }

        return ret;
    }  // toCanvasKey

    /** 
     * @see net.rim.device.api.system.TrackwheelListener#trackwheelClick(int, int)
     */
    public boolean trackwheelClick(int direction, int status)
    {
        // A trackwheel click behaves as pressing the centre key, so it goes through the same
        // input-disable and event-buffer path.
        keyPressed( SDKAutoConstants.getCenterKeyCode() );
        return true;
    }  // trackwheelClick

    /** 
     * @see net.rim.device.api.system.TrackwheelListener#trackwheelUnclick(int, int)
     */
    public boolean trackwheelUnclick(int direction, int status)
    {
        keyReleased( SDKAutoConstants.getCenterKeyCode() );
        return true;
    }  // trackwheelUnclick

    /** 
     * @see net.rim.device.api.system.TrackwheelListener#trackwheelRoll(int, int, int)
     */
    public boolean trackwheelRoll(int amount, int status, int time)
    {
        return true;
    }  // trackwheelRoll
	
	// publishes the pending key states and forwards the buffered key events to the game
    final void updateKeys()
	{
		int pk;

		// used for disabling keys for a period of time (some frames) during
		// screen transitions, typically while displaying a back button animation
		// during which we are fake executing some commands which give a feedback
		// but we are not really autorizing the user to navigate through the system
		// (because will be confused by the transition when it finishes).
		if(inputDisableCount > 0)
		{
			inputDisableCount--;
		}

		// refresh the pressedKeys field
		pk = pressedKeys;
		// Releases are cleared before presses are added, so a key pressed and released within one
		// frame still shows as pressed for that frame and as newly pressed, instead of being lost.
		pressedKeys = (pressedKeys & ~pendingReleasedKeys) | pendingPressedKeys;

		// refresh the new*Keys field with the events which happened since the
		// last updateKeys() call.
		newPressedKeys = pressedKeys & ~pk;
		newPressedOrRepeatedKeys = newPressedKeys | (pressedKeys & pendingRepeatedKeys);
		newReleasedKeys = pendingReleasedKeys & ~pendingPressedKeys;

		// A release stays pending only when the same key was also pressed this frame, so the
		// release is published on the next call. Example: pending press 16 and release 16 give
		// pressedKeys with bit 16 set now, and bit 16 cleared on the following call.
		pendingReleasedKeys &= pendingPressedKeys;
		pendingPressedKeys = 0;
		pendingRepeatedKeys = 0;

		// tell the client class the key events which happened since the last call.
		while(keyWriteIndex != keyReadIndex)
		{
			int eventType = keyEventTypes[keyReadIndex];
			// Letter events (types 3 and 4) carry the raw letter. Only key events are turned into
			// game flags, and a key with no mapping passes 0.
			int code = (keyEventTypes[keyReadIndex] == 3 || keyEventTypes[keyReadIndex] == 4)?keyCodes[keyReadIndex]:mapKeyToFlag(keyCodes[keyReadIndex]);
			long time = keyTimes[keyReadIndex];

			if(SDKConfig.getDebugEnabled())
				SDKUtils.log(debugPrefix + "updateKeys::processing key event type: " + eventType, 1);

			// increase keyReadIndex with rollover
			keyReadIndex++;
			if (keyReadIndex == keyEventTypes.length)
			{
				keyReadIndex = 0;
			}

			// Call the corresponding game handling function
			if(eventType == 1)
			{
				game.appKeyPressed(code, time);
			}
			if(eventType == 2)
			{
				game.appKeyReleased(code, time);
			}
			if(eventType == 3)
			{
				game.appLetterPressed(code, time);
			}
			if(eventType == 4)
			{
				game.appLetterReleased(code, time);
			}
		}  // while ( keyWriteIndex != keyReadIndex ) {...}
	}  // updateKeys

	/**
	 * Translates between a normal key code and the game's key flags.
	 */
	private static int mapKeyToFlag(int keyCode)
	{
		if (keyCode == SDKAutoConstants.getUpKeyCode()) 
		{
			return 1;
		}
		else if (keyCode == SDKAutoConstants.getDownKeyCode()) 
		{
			return 2;
		}
		else if (keyCode == SDKAutoConstants.getLeftKeyCode())
		{
			return 4;
		}
		else if (keyCode == SDKAutoConstants.getRightKeyCode()) 
		{
			return 8;
		}
		else if (keyCode == SDKAutoConstants.getCenterKeyCode()) 
		{
			return 16;
		}
		else if (keyCode == SDKAutoConstants.getLSKCode()) 
		{
			return 32;
		}
        else if (keyCode == 4096)
        {
            return 2097152;
        }
        else if (keyCode == 4097)
        {
            return 4194304;
        }
        else if (keyCode == SDKAutoConstants.getBackKeyCode())
        {
            return 524288;
        }
		else if (keyCode == SDKAutoConstants.getRSKCode()) 
		{
			return 64;
		}
		else if (keyCode >= '0' && keyCode <= '9') 
		{
			// The digits occupy consecutive bits starting at 128. For example, '0' gives 128 and
			// '9' gives 128 << 9 = 65536, just below the '*' flag 131072.
			return 128 << (keyCode - '0');
		}
		else if (keyCode == '*')
		{
			return 131072;
		}
		else if (keyCode == '#')
		{
			return 262144;
		}

		return 0;
	}

	/**
	 * Returns true if the passed key is currently pressed
	 */
	public static boolean isKeyPressed(int keyFlags)
	{
		return((pressedKeys & keyFlags) != 0);
	}

	/**
	 * Returns true if the passed key was pressed between the last key states refresh and this last call
	 */
	public static boolean isNewKeyPressed(int keyFlags)
	{
		return ((newPressedKeys & keyFlags) != 0);
	}

	/**
	 * Returns true if the passed key was pressed or repeated between the last key states refresh and this last call
	 */
	public static boolean isNewKeyPressedOrRepeated(int keyFlags)
	{
		return((newPressedOrRepeatedKeys & keyFlags) != 0);
	}

	/**
	 * Returns true if the passed key was released between the last key states refresh and this last call
	 */
	public static boolean isNewKeyReleased(int keyFlags)
	{
		return((newReleasedKeys & keyFlags) != 0);
	}

	/**
	 * You may need to disable input around animations that simulate input feedback 
	 * but do nothing else. Specifying the number of frames to disable input for, 
	 * that should be roughly equivalent to the selected animation's duration. 
	 * Any pending input will be flushed and ignored.
	 */
	// timeFrames: the amount of time in frames to disable the input for.
	public static void disableInput(int timeFrames)
	{
		// Every updateKeys call decrements the count, so a value of n blocks presses, releases and
		// repeats for n calls. Zero or a negative value re-enables input at once but still clears
		// all state.
		inputDisableCount = timeFrames;

		// set the current key states to nothing and reset key counters.
		pressedKeys = 0;
		newPressedKeys = 0;
		newPressedOrRepeatedKeys = 0;
		newReleasedKeys = 0;

		pendingPressedKeys = 0;
		pendingRepeatedKeys = 0;
		pendingReleasedKeys = 0;

		// clear the key buffers
		instance.keyWriteIndex = instance.keyReadIndex;
	}

	// called whenever a key is pressed
	protected void keyPressed (int code)
	{
		if (code == -8) // key code -8 is ignored
		{
			return;
		}

		if(inputDisableCount > 0)
		{
			return;
		}

		// The event is buffered before the flag is set. While input is disabled, neither happens,
		// so events and bitsets stay consistent.
		pushKeyEvent(1, code, System.currentTimeMillis() - SDKMIDlet.me._startTime);

		// update key states
		pendingPressedKeys |= mapKeyToFlag(code);
	}

	// called whenever a key is released
	protected void keyReleased (int code)
	{
		if (code == -8) // key code -8 is ignored
		{
			return;
		}

		if(inputDisableCount > 0)
		{
			return;
		}

		// The release flag is set even when no matching press was seen this frame. Clearing a bit
		// that is not set in pressedKeys has no effect.
		pendingReleasedKeys |= mapKeyToFlag(code);
		pushKeyEvent(2, code, System.currentTimeMillis() - SDKMIDlet.me._startTime);
	}

	// called whenever a key is repeated; the key is marked as repeated
	// until the next updateKeys call.
	protected void keyRepeated(int code)
	{
		if(inputDisableCount > 0)
		{
			return;
		}

		pendingRepeatedKeys |= mapKeyToFlag(code);
	}

	// push a key event in the key event log which will be forwarded
	// to the game in the next call to updateKeys().
	// type: 1 = pressed, 2 = released, 3 = letter pressed, 4 = letter released.
	// nativeCode: the key code (or letter for letter events).
	// time: the application time of the event.
	// If the buffer is full the oldest event is dropped.
	//
	private void pushKeyEvent(int type, int nativeCode, long time)
	{
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log(debugPrefix + "updateKeys::push(event=" + type + ", nativeCode=" + nativeCode + " (translatedCode=" + mapKeyToFlag(nativeCode) + "), time=" + time + ")", 1 );

		keyEventTypes[keyWriteIndex] = type;
		keyCodes[keyWriteIndex] = nativeCode;
		keyTimes[keyWriteIndex] = time;

		keyWriteIndex++;

		if(keyWriteIndex == keyEventTypes.length)
			keyWriteIndex = 0;

		// When the write index catches up with the read index, the read index is moved forward so
		// the buffer does not look empty. The oldest unread event is lost, which keeps at most 15
		// events.
		if(keyWriteIndex == keyReadIndex)
		{
			if(SDKConfig.getDebugEnabled())
				SDKUtils.log(debugPrefix + "key buffer is dropping one key", 1);

			keyReadIndex++;
			
			if(keyReadIndex == keyEventTypes.length)
				keyReadIndex = 0;
		}
	}  // pushKeyEvent

	/**
	 * These masks reuse the flag bits produced by mapKeyToFlag: directions 1 to 8, centre 16, soft
	 * keys 32 and 64, '*' 131072 and '#' 262144.
	 */
	public static final int VPAD_SHOW_DIRECTIONAL_KEYS = 0x000f;
	public static final int VPAD_SHOW_LSK = 0x0020;
	public static final int VPAD_SHOW_RSK = 0x0040;
	public static final int VPAD_SHOW_CENTER = 0x0010;
	public static final int VPAD_SHOW_STAR = 0x00020000;
	public static final int VPAD_SHOW_POUND = 0x00040000;

    //Show all keys
	public static final int VPAD_SHOW_ALL = VPAD_SHOW_DIRECTIONAL_KEYS | VPAD_SHOW_LSK | VPAD_SHOW_RSK | VPAD_SHOW_CENTER | VPAD_SHOW_STAR | VPAD_SHOW_POUND;


	final void paintFrame( )
	{
		// Check valid application and graphics
		if ((game == null)||(graphics == null))
			return;

		// Check if we are currently suspended (uninitialiezd) 
		if (SDKMIDlet.me._paused)
			return;


		// Save time before paint
		if(SDKConfig.getDebugEnabled())
			debugPaintStart = System.currentTimeMillis();

		// Init graphics
		graphics.init(canvasGraphics);

		// Set the clipping region
		graphics.setClip(0, 0, getWidth(), getHeight());

	    // A drawing exception is swallowed so that one failed frame does not stop the loop. With
	    // debug off, nothing is logged.
	    try
		{
			// Attempt to draw the application
			game.draw(graphics);
		}
		catch(Exception e)
		{
			if(SDKConfig.getDebugEnabled()) SDKUtils.log(debugPrefix + "paint/myPaint::Exception thrown by client app while drawing: " + e.getMessage(), 4 );
		}

		// Save time after paint
		if(SDKConfig.getDebugEnabled())
		{
			SDKMIDlet.me._paintTime += System.currentTimeMillis() - debugPaintStart;
		}
	}  // paintFrame

	/** Initialize the SDK canvas with the game instance */	
	final void initGame()
	{
		// Guarded so the game is created and initialised only once, even if called repeatedly.
		if (initialized)
			return;

		game = new GameImpl(this);
		game.init();

		// Create graphics object to reflect the graphics setting we seek
		graphics = SDKUtils.createGraphics();
		initialized = true;
	}

    protected void hideNotify()
    {
        // Sounds are stopped before the MIDlet pause call. Backlight off, sensor state 1 and event
        // data 1 all route here.
        SDKSoundManager.getManager().stopSounds();
        SDKMIDlet.me.pauseGame();
    }

    protected void showNotify()
    {
        SDKMIDlet.me.resumeGame();
    }

	// empty methods for no vpad support
	public void vpadInit( int bgColor, int fgColor, boolean useAlphaForTouchKeys, int keysToEnable )
	{
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpadInit was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
	}  // vpadInit

	public void vpadSetHeight( int vHeight )	{
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpadSetHeight was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
	}  // vpadSetHeight

	public int vpadGetHeight( )	{
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpadGetHeight was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
		return 0;
	}  // vpadGetHeight

	public void drawBackground(SDKGraphics g){
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpad drawBackground was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
	}  // drawBackground

	public void drawButton(SDKGraphics g, int idx, boolean pressed){
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpad drawButton was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
	}  // drawButton

	public void vpadSetDesigner( VpadDesigner desig	){
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpadSetDesigner was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
	}

	public VpadDesigner vpadGetDesigner(){
		if(SDKConfig.getDebugEnabled())
			SDKUtils.log("vpadGetDesigner was called on a device which does not have touchscreen or uses a wrong sdk library.", 4);
		return null;
	}
}  // SDKCanvas
