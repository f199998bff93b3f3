package com.ea.sdk;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real SDKMIDlet in MicroEmulator without a window, as org.microemu.app.Headless does,
 * with the game's device profile and descriptor, and presses its keys.
 */
public class Emulator
{
	/**
	 * Key codes as the game's canvas receives them; the soft keys, FIRE and BACK are negative.
	 */
	public static final int UP = 1, DOWN = 6, LEFT = 2, RIGHT = 5, FIRE = -9, LSK = -6, RSK = -7, BACK = -88;

	/**
	 * Made once per JVM; later starts reuse it, so saved records survive a restart within one run,
	 * which ExitTest relies on.
	 */
	private static java.io.File home;

	/** The platform requests the MIDlet made. */
	public static final List requests = new ArrayList();

	/** Starts the MIDlet; jadExtra lines are added to the descriptor (e.g. "Enable-Cheats: ON"). */
	public static void start(String... jadExtra) throws Exception
	{
		// saved records go to a folder of this test run (MicroEmulator keeps them under user.home)
		if (home == null)
		{
			home = java.nio.file.Files.createTempDirectory("rms").toFile();
			// Set only on the first start, before MicroEmulator opens any record store.
			System.setProperty("user.home", home.getPath());
		}
		// A fresh descriptor for each start: game.jad from the working directory plus the extra
		// lines.
		java.io.File jad = java.io.File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		// Extra lines are appended straight after the file's text, so game.jad must end with a
		// newline or the first extra line joins its last line.
		StringBuilder sb = new StringBuilder(new String(java.nio.file.Files.readAllBytes(new java.io.File("game.jad").toPath()), "UTF-8"));
		for (String l : jadExtra)
			sb.append(l).append('\n');
		java.nio.file.Files.write(jad.toPath(), sb.toString().getBytes("UTF-8"));
		EmulatorContext context = new EmulatorContext()
		{
			private DisplayComponent displayComponent = new NoUiDisplayComponent();
			private InputMethod inputMethod = new J2SEInputMethod();
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private FontManager fontManager = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			// Resources come from the MIDlet class's own loader.
			public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
			// Records the URL and returns false, so nothing is opened and the MIDlet is told it
			// need not exit first.
			public boolean platformRequest(String url) { requests.add(url); return false; }
		};
		Common emulator = new Common(context);
		List args = new ArrayList();
		// System class loader, the game's device profile, the descriptor written above,
		// file-backed record stores, then the MIDlet class.
		String[] a = { "--usesystemclassloader", "--device", "bb/device.xml", "--propertiesjad", jad.getPath(),
			"--rms", "file", "com.ea.sdk.SDKMIDlet" };
		for (String s : a)
			args.add(s);
		DeviceEntry entry = new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false);
		emulator.initParams(args, entry, J2SEDevice.class);
		// Creates and starts the MIDlet; tests then poll its state with until.
		emulator.initMIDlet(true);
	}

	/** Whether the MIDlet has ended. */
	public static boolean ended()
	{
		// Ended once the bridge's current MIDlet is no longer SDKMIDlet.me, or me is null.
		return MIDletBridge.getCurrentMIDlet() != SDKMIDlet.me || SDKMIDlet.me == null;
	}

	/** Presses and releases a key, each held for a frame or two. */
	public static void press(int keyCode) throws InterruptedException
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		// 200 ms after press and after release; tests rely on each key being handled before the
		// next.
		Thread.sleep(200);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
		Thread.sleep(200);
	}

	private static org.microemu.app.ui.swing.SwingDeviceComponent device;

	/**
	 * Presses and releases a PC key as MicroEmulator's window hands it on: to the focus manager's
	 * dispatchers, then to the device component, which sends the button's key code.
	 */
	public static void type(int awtKey, char c) throws InterruptedException
	{
		// Made on first use and reused by later calls.
		if (device == null)
			device = new org.microemu.app.ui.swing.SwingDeviceComponent();
		for (int id : new int[] { java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.KEY_RELEASED })
		{
			// No modifiers; c is KeyEvent.CHAR_UNDEFINED for keys with no character.
			java.awt.event.KeyEvent e = new java.awt.event.KeyEvent(device, id, System.currentTimeMillis(), 0, awtKey, c);
			device.dispatchEvent(e);
			if (id == java.awt.event.KeyEvent.KEY_PRESSED)
				device.keyPressed(e);
			else
				device.keyReleased(e);
			Thread.sleep(200);
		}
	}

	/** The number of colours in a rectangle of the frame the game last drew. */
	public static int colours(int x, int y, int w, int h)
	{
		int[] px = new int[w * h];
		try
		{
			// Reads GameCanvas's private offscreenBuffer by reflection; if the field is missing,
			// an IllegalStateException is thrown.
			java.lang.reflect.Field f = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
			f.setAccessible(true);
			((javax.microedition.lcdui.Image) f.get(SDKCanvas.getInstance())).getRGB(px, 0, w, x, y, w, h);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		// Distinct ARGB values: 1 means the rectangle is one flat colour.
		java.util.Set seen = new java.util.HashSet();
		for (int i = 0; i < px.length; i++)
			seen.add(Integer.valueOf(px[i]));
		return seen.size();
	}

	public static void wait(int ms) throws InterruptedException
	{
		Thread.sleep(ms);
	}
}
