/*
 * Receives the previous and new mode as ints, such as DeviceMode.KIOSK.
 */
package tech.lanneren.system.lib;

/**
 * Implemented by apps to be told of a change of device mode. Registered with
 * DeviceMode.registerListener.
 */
public interface DeviceModeListener
{
    public void onDeviceModeChanged(int oldDeviceMode, int newDeviceMode);
}
