import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** J02: the start-up gate's launch limit (Setting-12 is 10). */
public class StartupTest {
    /**
     * The count is read once in setup because the other test rewrites "pc" and the order of these
     * tests is not fixed.
     */
    private static int launches;

    /** The phone has been launched 10 times: "pc" holds 10, written as StartupGate writes it. */
    @BeforeClass
    public static void startPastTheLimit() throws Exception {
        Phone.boot();
        Device.saveRecord("pc", new byte[] {10}, 1);
        Phone.start();
        // Start counted this launch, so the stored 10 becomes 11.
        launches = Device.loadRecord("pc")[0];
        Phone.waitFor(17, 50);
        Phone.frames(5, 40);
    }

    /** The 11th launch opens on the expired notice: nothing goes on, and its Quit ends the MIDlet. */
    @Test
    public void pastTheLimitOnlyQuitLeaves() {
        assertEquals(11, launches);
        // Neither of these keys leaves the notice.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.FIRE);
        Phone.frames(20, 40);
        assertEquals(17, Phone.midlet.screen);
        // The MIDlet stays current until Quit.
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        Phone.press(Phone.LEFT_SOFT);
        assertNull("destroyApp ended the MIDlet", MIDletBridge.getCurrentMIDlet());
        assertEquals(17, Phone.midlet.screen);
    }

    /** The 10th launch is the last within the limit: its notice's continue goes on. */
    @Test
    public void lastLaunchWithinTheLimitContinues() {
        // Building the gate counts a launch: the stored 9 becomes 10, equal to the limit.
        Device.saveRecord("pc", new byte[] {9}, 1);
        StartupGate gate = new StartupGate();
        assertEquals(10, Device.loadRecord("pc")[0]);
        assertTrue(gate.onKey(2));
        gate.tick(40);
        gate.currentScreen.keyEvent(1, 3);
        assertEquals("continue", 4, gate.tick(40));
    }
}
