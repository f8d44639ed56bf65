/*
 * Checks the library's DeviceMode against the "devicemode" service of a DeviceContext. JUnit
 * builds a new instance for each test, so every test starts with a new context whose mode is 0 and
 * whose listener list is empty. The tests fix how values read back, which values are dropped, and
 * what listeners are told. They also cover a listener that throws, registration from another
 * thread during a callback, and removal from inside a callback.
 */
package tech.lanneren.system.lib;

import static org.junit.Assert.assertEquals;

import device.DeviceContext;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceModeTest
{
    private final DeviceMode mode = new DeviceMode(new DeviceContext(RuntimeEnvironment.getApplication()));
    private final List<String> told = new ArrayList<String>();
    /**
     * Records "old->new" strings, so a whole sequence of callbacks compares in one assertEquals.
     */
    private final DeviceModeListener recorder = (oldMode, newMode) -> told.add(oldMode + "->" + newMode);

    @Test
    public void modeSetToKioskReadsBack()
    {
        mode.setValue(DeviceMode.KIOSK);
        assertEquals(DeviceMode.KIOSK, mode.getValue());
    }

    @Test
    public void invalidModeIsDroppedAndNoServiceReadsInvalid()
    {
        mode.setValue(DeviceMode.KIOSK);
        mode.setValue(DeviceMode.INVALID);
        // 2 is neither KIOSK (1) nor NATIVE (0), so it is expected to be dropped like INVALID,
        // leaving the mode at KIOSK.
        mode.setValue(2);
        assertEquals(DeviceMode.KIOSK, mode.getValue());

        // A plain application context has no "devicemode" service, and getValue must answer
        // INVALID then rather than throw.
        assertEquals(DeviceMode.INVALID, new DeviceMode(RuntimeEnvironment.getApplication()).getValue());
    }

    @Test
    public void registeredListenerIsToldOldAndNewMode()
    {
        mode.registerListener(recorder);
        mode.setValue(DeviceMode.KIOSK);
        mode.setValue(DeviceMode.NATIVE);
        assertEquals(List.of("0->1", "1->0"), told);
    }

    @Test
    public void listenerIsToldEvenWhenAnEarlierOneThrows()
    {
        // The throwing listener comes first, so the test requires the exception to stay inside
        // setValue and the recorder still to be called.
        mode.registerListener((oldMode, newMode) -> { throw new IllegalStateException("listener failed"); });
        mode.registerListener(recorder);
        mode.setValue(DeviceMode.KIOSK);
        assertEquals(List.of("0->1"), told);
    }

    @Test
    public void unregisteredListenerIsToldNoMore()
    {
        mode.registerListener(recorder);
        mode.unregisterListener(recorder);
        mode.setValue(DeviceMode.KIOSK);
        assertEquals(List.of(), told);
    }

    @Test
    public void listenerAddedOnAnotherThreadDuringACallbackWaitsForIt() throws Exception
    {
        CountDownLatch added = new CountDownLatch(1);
        Thread other = new Thread(() -> { mode.registerListener(recorder); added.countDown(); });
        // This callback starts the other thread and waits up to 300 ms for its registration; an
        // extra line in the expected list would mean registration did not wait for the running
        // callbacks.
        mode.registerListener((oldMode, newMode) -> {
            other.start();
            try { if (added.await(300, TimeUnit.MILLISECONDS)) told.add("added during the callback"); }
            catch (InterruptedException e) { }
        });
        // The recorder is already registered here and the other thread adds it again later, so a
        // second "0->1" would mean the late registration joined the running pass.
        mode.registerListener(recorder);
        mode.setValue(DeviceMode.KIOSK);
        // Waits for the late registration to end before comparing.
        other.join();
        assertEquals(List.of("0->1"), told);
    }

    @Test
    public void listenerRemovingItselfDuringACallbackDoesNotCutItShort()
    {
        mode.registerListener(new DeviceModeListener() {
            // Unregistering itself during its own callback must not make the following recorder be
            // skipped.
            public void onDeviceModeChanged(int oldMode, int newMode) { mode.unregisterListener(this); }
        });
        mode.registerListener(recorder);
        mode.setValue(DeviceMode.KIOSK);
        assertEquals(List.of("0->1"), told);
    }
}
