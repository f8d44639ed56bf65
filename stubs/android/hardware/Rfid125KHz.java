// Stand-in for the device's platform class android.hardware.Rfid125KHz (the "rfid" service), which
// only the device's firmware has. It keeps whether the reader is on.
package android.hardware;

public class Rfid125KHz
{
    private boolean mEnabled = false;

    public void setEnabled(boolean value)
    {
        mEnabled = value;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }
}
