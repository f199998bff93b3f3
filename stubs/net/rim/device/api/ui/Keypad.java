// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.ui;

public final class Keypad
{
    /** The host sends plain character codes: the key code is the character itself. */
    public static char key(int keycode)
    {
        // Unlike the device's Keypad.key, which takes the character out of a packed keycode.
        return (char) keycode;
    }
}
