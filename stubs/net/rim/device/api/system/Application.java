// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.system;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Vector;

import net.rim.device.api.ui.UiApplication;

/**
 * The one running application: keeps the listeners it is given and its foreground flag, and
 * hands the host keyboard's letter keys to its key listeners as the device's keyboard does
 * (the MIDP host gives a canvas only their characters).
 */
public class Application
{
    private final Vector _listeners = new Vector();
    private boolean _foreground = true;
    private boolean _keyUpEvents;
    private boolean _keyboard;

    public static Application getApplication()
    {
        return UiApplication.getUiApplication();
    }

    public void addKeyListener(KeyListener l)
    {
        _listeners.addElement(l);
        if (_keyboard)
            return;
        _keyboard = true;
        // an inner class, not a lambda: MicroEmulator's class loader reads no invokedynamic
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
        {
            public boolean dispatchKeyEvent(KeyEvent e)
            {
                // The AWT key code goes out as the keycode (VK_A is 'A'), not the device's packed
                // form; keyChar, keyRepeat and keyStatus never come.
                int key = e.getKeyCode();
                int time = (int) e.getWhen();
                if (key < KeyEvent.VK_A || key > KeyEvent.VK_Z || e.getID() == KeyEvent.KEY_TYPED
                    || (e.getID() == KeyEvent.KEY_RELEASED && !_keyUpEvents))
                    return false;
                for (int i = 0; i < _listeners.size(); i++)
                    if (_listeners.elementAt(i) instanceof KeyListener)
                    {
                        KeyListener k = (KeyListener) _listeners.elementAt(i);
                        if (e.getID() == KeyEvent.KEY_PRESSED)
                            k.keyDown(key, time);
                        else
                            k.keyUp(key, time);
                    }
                return false;
            }
        });
    }

    public void enableKeyUpEvents(boolean enable) { _keyUpEvents = enable; }

    public void addTrackwheelListener(TrackwheelListener l) { _listeners.addElement(l); }

    public void addSystemListener(SystemListener l) { _listeners.addElement(l); }

    public void addGlobalEventListener(GlobalEventListener l) { _listeners.addElement(l); }


    public boolean isForeground() { return _foreground; }

    public void requestForeground() { _foreground = true; }

    public void requestBackground() { _foreground = false; }
}
