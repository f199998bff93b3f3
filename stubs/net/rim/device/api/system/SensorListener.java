// Stand-in for the BlackBerry device API (net.rim.device.api), which no registry serves:
// only the members this game calls, so that it runs on a plain MIDP host.
package net.rim.device.api.system;

public interface SensorListener
{
    void onSensorUpdate(int sensorId, int update);
}
