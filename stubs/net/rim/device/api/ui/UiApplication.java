// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.ui;

import net.rim.device.api.system.Application;

public class UiApplication extends Application
{
    private static UiApplication _instance;
    private final Screen _screen = new Screen() {};

    public static synchronized UiApplication getUiApplication()
    {
        if (_instance == null)
            _instance = new UiApplication();
        return _instance;
    }

    /**
     * Always one empty screen, where the device gives the top pushed screen, or null.
     */
    public Screen getActiveScreen()
    {
        return _screen;
    }
}
