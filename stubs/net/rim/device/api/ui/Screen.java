// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.ui;

public abstract class Screen
{
    private int _trackballX;
    private int _trackballY;

    /**
     * Only stored and never read; on the device this changes the trackball's sensitivity.
     */
    public void setTrackballSensitivityXOffset(int offset) { _trackballX = offset; }

    public void setTrackballSensitivityYOffset(int offset) { _trackballY = offset; }
}
