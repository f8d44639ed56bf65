// Stand-in for the device's platform class android.hardware.DipSwitch (the "dipswitch" service),
// which only the device's firmware has. Its switch positions are set by hand.
package android.hardware;

public class DipSwitch
{
    private boolean mCamera = false;
    private boolean mMicrophone = false;

    public boolean camera()
    {
        return mCamera;
    }

    public boolean microphone()
    {
        return mMicrophone;
    }

    public void setCamera(boolean on)
    {
        mCamera = on;
    }

    public void setMicrophone(boolean on)
    {
        mMicrophone = on;
    }
}
