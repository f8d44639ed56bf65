/*
 * Wraps the "devicemode" system service to set and read the device mode and to pass its change
 * callbacks on to local listeners. The listener list is guarded by this object's lock; the first
 * registration creates one binder stub and registers it with the service, and removing the last
 * listener unregisters it. Each service call is preceded by Class.forName checks, so missing
 * platform classes are caught and turn the call into a no-op or a return of INVALID.
 */
package tech.lanneren.system.lib;

import android.content.Context;
import android.os.IDeviceModeListener;
import android.util.Log;

import java.util.ArrayList;

public class DeviceMode
{
    private final static String TAG = "DeviceMode";
    public final static int INVALID = -1;
    public final static int NATIVE = 0;
    public final static int KIOSK = 1;
    
    private Context mContext = null;

    private final ArrayList<DeviceModeListener> mListeners = new ArrayList<DeviceModeListener>();

    /**
     * Single binder stub shared by all local listeners; created on the first registration and kept
     * afterwards so the same object can be passed to unregisterListener.
     */
    private Object mDeviceModeListener = null; 

    public DeviceMode(Context c)
    {
        mContext = c;      
    }

    public void setValue(int devicemode)
    {
        try
        {
            if((devicemode != NATIVE) && (devicemode != KIOSK))
            {
                Log.e(TAG,"Invalid device mode");
                return;
            }

            // Throws ClassNotFoundException when the platform lacks the class, which lands in the
            // catch below and makes the call do nothing.
            Class.forName("android.os.DeviceMode");
            
            android.os.DeviceMode service = (android.os.DeviceMode) mContext.getSystemService("devicemode");
   
            service.setValue(devicemode);       
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        } 
    }
    
    public int getValue()
    {
        try
        {
            Class.forName("android.os.DeviceMode");
            
            android.os.DeviceMode service = (android.os.DeviceMode) mContext.getSystemService("devicemode");
   
            return service.getValue();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return INVALID;
        } 
    }

    public void registerListener(DeviceModeListener listener)
    {
        synchronized(this)
        {
            try
            {
                // Added before talking to the service so the size check below sees it; if anything
                // fails the catch removes it again, leaving the list empty so the next
                // registration retries the service registration.
                mListeners.add(listener);
                if(mListeners.size() == 1)
                {
                    Class.forName("android.os.DeviceMode");
                    Class.forName("android.os.IDeviceModeListener");

                    if (mDeviceModeListener == null) {
                        mDeviceModeListener = new IDeviceModeListener.Stub()
                        {
                            public void onDeviceModeChanged(int oldDeviceMode, int newDeviceMode)
                            {
                                synchronized (DeviceMode.this)
                                {  
                                    // Iterates a copy because synchronized is reentrant: a
                                    // listener that calls registerListener or unregisterListener
                                    // from inside its callback would otherwise change the list
                                    // mid-loop. One listener throwing does not stop the rest.
                                    for (DeviceModeListener l : new ArrayList<DeviceModeListener>(mListeners)) {
                                        try {
                                            l.onDeviceModeChanged(oldDeviceMode,newDeviceMode);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }                    
                                    }
                                }
                            }
                        };
                    }

                    android.os.DeviceMode service = (android.os.DeviceMode) mContext.getSystemService("devicemode");
   
                    service.registerListener((IDeviceModeListener) mDeviceModeListener);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                mListeners.remove(listener);
                return;
            }
        }
    }

    public void unregisterListener(DeviceModeListener listener)
    {
        synchronized(this)
        {
            try
            {
                // Removes one occurrence only; a listener added twice stays until removed twice,
                // and the service stub is dropped only once the list is empty.
                mListeners.remove(listener);
                if(mListeners.isEmpty())
                {
                    Class.forName("android.os.DeviceMode");
                    Class.forName("android.os.IDeviceModeListener");

                    android.os.DeviceMode service = (android.os.DeviceMode) mContext.getSystemService("devicemode");

                    service.unregisterListener((IDeviceModeListener) mDeviceModeListener);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return;
            }
        }
    }
}
