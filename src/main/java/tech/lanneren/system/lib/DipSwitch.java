/*
 * Reports whether the camera and microphone dip switches are set by fetching the "dipswitch"
 * system service on every call and returning its answer; only the Context is kept.
 */
package tech.lanneren.system.lib;

import android.content.Context;

public class DipSwitch
{
    private Context mContext = null;

    public DipSwitch(Context c)
    {
        mContext = c;      
    }
    
    public boolean camera()
    {
        android.hardware.DipSwitch service = (android.hardware.DipSwitch) mContext.getSystemService("dipswitch");
        return service.camera();
    }

    public boolean microphone()
    {
        android.hardware.DipSwitch service = (android.hardware.DipSwitch) mContext.getSystemService("dipswitch");
        return service.microphone();
    }
}
