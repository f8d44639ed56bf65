/*
 * Drives the library's Rfid125KHz, SurroundLight and DipSwitch against the services of one
 * DeviceContext. The tests read those services directly to confirm that each call lands there.
 * They also fix how SurroundLight treats a colour outside its constants, and a service whose own
 * class does not declare getColor.
 */
package tech.lanneren.system.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import device.DeviceContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest
{
    private final Context context = new DeviceContext(RuntimeEnvironment.getApplication());

    @Test
    public void rfidReaderSwitchesOnThenOff()
    {
        // The context returns the same service object on every call, so the two separate library
        // instances below both reach this reader.
        android.hardware.Rfid125KHz reader = (android.hardware.Rfid125KHz) context.getSystemService("rfid");
        new Rfid125KHz(context).setEnabled(true);
        assertTrue(reader.isEnabled());
        new Rfid125KHz(context).setEnabled(false);
        assertFalse(reader.isEnabled());
    }

    @Test
    public void surroundLightKeepsItsColor()
    {
        SurroundLight light = new SurroundLight(context);
        light.setColor(SurroundLight.ORANGE);
        assertEquals(SurroundLight.ORANGE, light.getColor());
    }

    @Test
    public void dipSwitchesReadTheirPositions()
    {
        android.hardware.DipSwitch switches = (android.hardware.DipSwitch) context.getSystemService("dipswitch");
        DipSwitch dip = new DipSwitch(context);
        // The positions are set on the service; the library class only reads them.
        switches.setCamera(true);
        assertTrue(dip.camera());
        assertFalse(dip.microphone());
        switches.setCamera(false);
        switches.setMicrophone(true);
        assertFalse(dip.camera());
        assertTrue(dip.microphone());
    }

    @Test
    public void invalidColorIsDroppedAndOlderServiceReadsOff()
    {
        SurroundLight light = new SurroundLight(context);
        light.setColor(SurroundLight.GREEN);
        // 4 is expected to be refused, so GREEN stays.
        light.setColor(4);
        assertEquals(SurroundLight.GREEN, light.getColor());

        // a service whose own class does not declare getColor
        android.hardware.SurroundLight older = new android.hardware.SurroundLight() {};
        older.setColor(SurroundLight.RED);
        // Every other service name is passed on to the DeviceContext.
        Context olderDevice = new ContextWrapper(context)
        {
            @Override
            public Object getSystemService(String name)
            {
                return "surroundlight".equals(name) ? older : super.getSystemService(name);
            }
        };
        assertEquals(SurroundLight.OFF, new SurroundLight(olderDevice).getColor());
    }
}
