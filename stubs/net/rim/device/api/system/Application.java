// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.system;

import java.util.Vector;

import net.rim.device.api.ui.UiApplication;

/** The one running application: keeps the listeners it is given and its foreground flag. */
public class Application
{
    private final Vector _listeners = new Vector();
    private boolean _foreground = true;
    private boolean _keyUpEvents;

    public static Application getApplication()
    {
        return UiApplication.getUiApplication();
    }

    public void addKeyListener(KeyListener l) { _listeners.addElement(l); }

    public void enableKeyUpEvents(boolean enable) { _keyUpEvents = enable; }

    public void addTrackwheelListener(TrackwheelListener l) { _listeners.addElement(l); }

    public void addSystemListener(SystemListener l) { _listeners.addElement(l); }

    public void addGlobalEventListener(GlobalEventListener l) { _listeners.addElement(l); }


    public boolean isForeground() { return _foreground; }

    public void requestForeground() { _foreground = true; }

    public void requestBackground() { _foreground = false; }
}
