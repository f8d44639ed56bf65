/*
 * Sets and reads the surround light colour through the "surroundlight" system service, fetched
 * anew on each call and limited to the four constants.
 */
package tech.lanneren.system.lib;

import android.content.Context;
import android.util.Log;

public class SurroundLight
{
    private final static String TAG = "SurroundLight";
    public final static int OFF = 0;
    public final static int RED = 1;
    public final static int GREEN = 2;
    public final static int ORANGE = 3;
    
    private Context mContext = null;

    public SurroundLight(Context c)
    {
        mContext = c;      
    }
    
    public void setColor(int color)
    {
        android.hardware.SurroundLight service = (android.hardware.SurroundLight) mContext.getSystemService("surroundlight");

        // Any other value is logged and ignored; the service has already been fetched but is not
        // called.
        if((color != OFF) && (color != RED) && (color != GREEN) && (color != ORANGE))
        {
            Log.e(TAG,"Invalid color");
            return;
        }
        service.setColor(color);       
    }

    public int getColor()
    {
        android.hardware.SurroundLight service = (android.hardware.SurroundLight) mContext.getSystemService("surroundlight");

        // getDeclaredMethod looks only at methods declared by the service's runtime class; when it
        // throws NoSuchMethodException, or getColor itself fails, the catch reports OFF.
        try
        {
            // older services may not implement getColor
            service.getClass().getDeclaredMethod("getColor");
            return service.getColor();
        }
        catch(Exception e)
        {
            Log.e(TAG,"SurroundLight service no method getColor");
            return OFF;
        }
    }
}
