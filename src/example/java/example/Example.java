/*
 * Runs the library's device classes once, as an app on the device would, under JUnit with
 * Robolectric as the Android host. It turns the RFID reader on, sets the surround light, switches
 * the device mode with a listener that prints each change, and reads the DIP switches. It then
 * registers KioskSettings as a content provider and lists, writes and reads its preferences
 * through content URIs. main prints each failure's trace and exits with 0 only when the run test
 * passed.
 */
package example;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import device.DeviceContext;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tech.lanneren.system.lib.DeviceMode;
import tech.lanneren.system.lib.DipSwitch;
import tech.lanneren.system.lib.Rfid125KHz;
import tech.lanneren.system.lib.SharedPreferenceAPI;
import tech.lanneren.system.lib.SurroundLight;

/**
 * What an app on the device does with the library. Robolectric is the Android host here and
 * device.DeviceContext the device, so main hands this class to Robolectric's runner.
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
    /** The app's provider: its authority and the preferences it lets other apps reach. */
    public static class KioskSettings extends SharedPreferenceAPI
    {
        @Override
        public String getPreferenceAuthority()
        {
            // This must equal the authority given to setupContentProvider and the URI base in
            // run(), or the resolver finds no provider for those URIs.
            return "example.kiosk.settings";
        }

        @Override
        public Object[][] initPreferences()
        {
            // Each row gives a file-name pattern, key, access, type and default; the "kiosk_*"
            // pattern is what lets the kiosk_lobby write and read below match the welcome key.
            return new Object[][] {
                { "kiosk_*", "welcome", "rw", String.class, "Hello" },
                { "kiosk_*", "languages", "ro", String[].class, new String[] { "en", "fr" } },
            };
        }
    }

    public static void main(String[] args)
    {
        // RobolectricTestRunner comes from the @RunWith annotation, so run() gets an Android
        // application to wrap.
        Result result = JUnitCore.runClasses(Example.class);
        for(Failure f : result.getFailures())
            System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run()
    {
        // Wrapping the application makes getSystemService answer "rfid", "surroundlight",
        // "dipswitch" and "devicemode", which the library classes below look up through this
        // context.
        Context context = new DeviceContext(RuntimeEnvironment.getApplication());

        new Rfid125KHz(context).setEnabled(true);
        // Reads the "rfid" service itself to show that setEnabled reached it; the cast is to the
        // platform class, not to the library class of the same simple name.
        System.out.println("rfid reader on: " + ((android.hardware.Rfid125KHz) context.getSystemService("rfid")).isEnabled());

        SurroundLight light = new SurroundLight(context);
        light.setColor(SurroundLight.GREEN);
        System.out.println("surround light: " + light.getColor() + " (GREEN is " + SurroundLight.GREEN + ")");

        DeviceMode mode = new DeviceMode(context);
        // DeviceModeTest expects this listener to print 0 -> 1 and then 1 -> 0 for the two calls
        // below.
        mode.registerListener((oldMode, newMode) -> System.out.println("device mode changed: " + oldMode + " -> " + newMode));
        mode.setValue(DeviceMode.KIOSK);
        mode.setValue(DeviceMode.NATIVE);

        DipSwitch dip = new DipSwitch(context);
        System.out.println("dip switches: camera " + dip.camera() + ", microphone " + dip.microphone());

        // Must come before the first query, because the resolver reaches only providers already
        // registered under the queried authority.
        Robolectric.setupContentProvider(KioskSettings.class, "example.kiosk.settings");
        ContentResolver resolver = context.getContentResolver();
        String base = "content://example.kiosk.settings/";
        Cursor all = resolver.query(Uri.parse(base + "getall"), null, null, null, null);
        while(all.moveToNext())
        {
            StringBuilder row = new StringBuilder("getall:");
            for(int i = 0; i < all.getColumnCount(); i++)
                row.append(' ').append(all.getString(i));
            System.out.println(row);
        }
        all.close();
        // The new value travels as the selection arguments and the type segment is the Java class
        // name; the returned cursor is not used.
        resolver.query(Uri.parse(base + "write/kiosk_lobby/welcome/java.lang.String"), null, null, new String[] { "Welcome to the lobby" }, null);
        // kiosk_lobby matches "kiosk_*", so the value written above is read back instead of the
        // default "Hello".
        Cursor read = resolver.query(Uri.parse(base + "read/kiosk_lobby/welcome/java.lang.String"), null, null, null, null);
        read.moveToFirst();
        System.out.println("read kiosk_lobby/welcome: " + read.getString(0));
        read.close();
    }
}
