// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.system;

public final class Sensor
{
    public static final int HOLSTER = 1;
    public static final int FLIP = 2;
    public static final int SLIDE = 4;

    /** The host has no holster, flip or slide sensor: nothing is ever reported. */
    public static void addListener(Application app, SensorListener listener, int sensors)
    {
    }
}
