/*
 * Enables or disables the 125 kHz RFID reader by fetching the "rfid" system service and passing
 * the flag straight through.
 */
package tech.lanneren.system.lib;

import android.content.Context;

public class Rfid125KHz
{
    private Context mContext = null;

    public Rfid125KHz(Context c)
    {
        mContext = c;      
    }
    
    public void setEnabled(boolean value)
    {
        android.hardware.Rfid125KHz service = (android.hardware.Rfid125KHz) mContext.getSystemService("rfid");
        service.setEnabled(value);
    }
}
