/*
 * Registers a SharedPreferenceAPI subclass as a Robolectric content provider before each test and
 * queries it with URIs of the form action/file/key/type. The tests fix the table that getall lists
 * and that stored values win over declared defaults. They also fix how each type is rendered, what
 * the access modes allow, and how '*' in a file pattern matches.
 */
package tech.lanneren.system.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceAPITest
{
    /** A provider as an app declares one. */
    public static class SettingsProvider extends SharedPreferenceAPI
    {
        static final String AUTHORITY = "tech.lanneren.test.settings";

        @Override
        public String getPreferenceAuthority()
        {
            return AUTHORITY;
        }

        @Override
        public Object[][] initPreferences()
        {
            // Columns are file pattern, key, access ("rw", "ro" or "wo"), type and default;
            // "device" has no star, so only that exact file name matches it.
            return new Object[][] {
                { "settings_*", "volume", "rw", int.class, 5 },
                { "settings_*", "serial", "ro", long.class, 7L },
                { "settings_*", "ratio", "ro", float.class, 0.5f },
                { "settings_*", "muted", "ro", boolean.class, true },
                { "settings_*", "name", "rw", String.class, "kiosk" },
                { "settings_*", "tags", "ro", String[].class, new String[] { "a", "b", "c" } },
                { "log_*_v2", "level", "ro", int.class, 3 },
                { "device", "pin", "wo", String.class, "0000" },
            };
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void installProvider()
    {
        Robolectric.setupContentProvider(SettingsProvider.class, SettingsProvider.AUTHORITY);
    }

    private Cursor query(String path, String... values)
    {
        // The values go as the selection arguments, which is where a write takes its new value.
        return resolver.query(Uri.parse("content://" + SettingsProvider.AUTHORITY + "/" + path), null, null, values, null);
    }

    private String readOne(String path)
    {
        // Only column 0 of the first row is read, so this suits single values; an array read gives
        // one row per element.
        Cursor c = query("read/" + path);
        c.moveToFirst();
        return c.getString(0);
    }

    @Test
    public void getAllListsTheDeclaredTable()
    {
        Cursor c = query("getall");
        // 8 rows, one per declared entry; 7 columns are the four fixed fields plus three for the
        // longest default, the three-element tags array.
        assertEquals(8, c.getCount());
        assertEquals(7, c.getColumnCount());
        c.moveToFirst();
        assertEquals("settings_* volume rw int 5", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
        c.moveToPosition(5);
        // Row 5 is tags: its type is listed by Java class name and its three elements fill columns
        // 4 to 6.
        assertEquals("java.lang.String[] a b c", c.getString(3) + " " + c.getString(4) + " " + c.getString(5) + " " + c.getString(6));
    }

    @Test
    public void readAnswersStoredValueOrDeclaredDefault()
    {
        // Writes straight into the app's "settings_main" preferences, so the stored 9 must be
        // answered instead of the declared default 5.
        context.getSharedPreferences("settings_main", Context.MODE_PRIVATE).edit().putInt("volume", 9).commit();
        assertEquals("9", readOne("settings_main/volume/int"));
        assertEquals("7", readOne("settings_main/serial/long"));
        assertEquals("0.5", readOne("settings_main/ratio/float"));
        // A boolean true is expected back as "1", not "true".
        assertEquals("1", readOne("settings_main/muted/boolean"));
        assertEquals("kiosk", readOne("settings_main/name/java.lang.String"));
        // An array read gives one row per element; comparing as a set leaves their order free.
        Cursor tags = query("read/settings_main/tags/java.lang.String[]");
        Set<String> set = new HashSet<String>();
        while(tags.moveToNext())
            set.add(tags.getString(0));
        assertEquals(Set.of("a", "b", "c"), set);
    }

    @Test
    public void writeStoresWhatALaterReadAnswers()
    {
        // A write answers null instead of a cursor.
        assertNull(query("write/settings_main/name/java.lang.String", "lobby"));
        assertEquals("lobby", readOne("settings_main/name/java.lang.String"));
    }

    @Test
    public void undeclaredKeyWriteOnlyReadAndUnknownUriAreRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> query("read/settings_main/brightness/int"));
        // The "wo" access refuses reads even for a declared key.
        assertThrows(IllegalArgumentException.class, () -> query("read/device/pin/java.lang.String"));
        // "delete" is not an action the provider accepts, so the URI itself is refused.
        assertThrows(IllegalArgumentException.class, () -> query("delete/settings_main/volume/int"));
    }

    @Test
    public void fileNameIsMatchedThroughStar()
    {
        assertEquals("3", readOne("log_main_v2/level/int"));
        // An upper-case file name is expected to match "settings_*" too; nothing is stored there,
        // so the default 5 comes back.
        assertEquals("5", readOne("SETTINGS_*/volume/int"));
        // The text after the star must match as well, so "_v3" fails against "log_*_v2".
        assertThrows(IllegalArgumentException.class, () -> query("read/log_main_v3/level/int"));
    }
}
