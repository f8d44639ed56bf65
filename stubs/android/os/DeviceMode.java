// Stand-in for the device's platform class android.os.DeviceMode (the "devicemode" service), which
// only the device's firmware has. It keeps the mode, NATIVE (0) at first, and tells each registered
// listener (old, new) when setValue changes it.
package android.os;

import java.util.ArrayList;

public class DeviceMode
{
    private int mValue = 0;
    private final ArrayList<IDeviceModeListener> mListeners = new ArrayList<IDeviceModeListener>();

    public synchronized void setValue(int value)
    {
        int old = mValue;
        mValue = value;
        if(old != value)
        {
            for(IDeviceModeListener l : new ArrayList<IDeviceModeListener>(mListeners))
                l.onDeviceModeChanged(old, value);
        }
    }

    public synchronized int getValue()
    {
        return mValue;
    }

    public synchronized void registerListener(IDeviceModeListener listener)
    {
        mListeners.add(listener);
    }

    public synchronized void unregisterListener(IDeviceModeListener listener)
    {
        mListeners.remove(listener);
    }
}
