// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.system;

public interface TrackwheelListener
{
    boolean trackwheelClick(int status, int time);
    boolean trackwheelUnclick(int status, int time);
    boolean trackwheelRoll(int amount, int status, int time);
}
