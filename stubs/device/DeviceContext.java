// Stand-in for the device's platform, which serves "rfid", "surroundlight", "dipswitch" and
// "devicemode" to every context. Off the device nothing answers those names, so this wrapper
// answers them with one stand-in of each, kept for its life, and hands every other name on.
package device;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.DipSwitch;
import android.hardware.Rfid125KHz;
import android.hardware.SurroundLight;
import android.os.DeviceMode;

public class DeviceContext extends ContextWrapper
{
    private final Rfid125KHz mRfid125KHz = new Rfid125KHz();
    private final SurroundLight mSurroundLight = new SurroundLight();
    private final DipSwitch mDipSwitch = new DipSwitch();
    private final DeviceMode mDeviceMode = new DeviceMode();

    public DeviceContext(Context base)
    {
        super(base);
    }

    @Override
    public Object getSystemService(String name)
    {
        switch(name)
        {
            case "rfid": return mRfid125KHz;
            case "surroundlight": return mSurroundLight;
            case "dipswitch": return mDipSwitch;
            case "devicemode": return mDeviceMode;
            default: return super.getSystemService(name);
        }
    }
}
