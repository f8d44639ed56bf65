// Stand-in for the device's platform interface android.os.IDeviceModeListener, which only the
// device's firmware has: the callback that the "devicemode" service calls on a change of mode.
package android.os;

public interface IDeviceModeListener
{
    public void onDeviceModeChanged(int oldDeviceMode, int newDeviceMode);

    public static abstract class Stub extends Binder implements IDeviceModeListener
    {
    }
}
