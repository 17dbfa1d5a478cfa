import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;

/**
 * The link pages (J21) and the cheat (J20), on a run that sets a link list (setting 5) and
 * cheats (setting 16). The tests run in name order on one phone.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LinkTest {
    // A link with its own aid, an empty segment ("nolink") and a "none" (no page).
    static final String URL = "http://localhost/a?aid=9";
    static final Vector requests = new Vector();
    static boolean refuse;

    @BeforeClass
    public static void start() throws Exception {
        // The entries are separated by "!.!": the URL, an empty entry, then "none".
        System.setProperty("Setting-5", URL + "!.!!.!none");
        // Setting 2 is the value sent as car in the opened URL.
        System.setProperty("Setting-2", "t");
        System.setProperty("Setting-16", "1");
        Phone.start();
        // The phone records each URL the game asks it to open, and refuses them when told to.
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        // Every method but platformRequest is passed on to the real phone, so records, resources
        // and exit behave as before.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return phone.getRecordStoreManager(); }
            public Launcher getLauncher() { return phone.getLauncher(); }
            public String getAppProperty(String key) { return phone.getAppProperty(key); }
            public InputStream getResourceAsStream(String name) { return phone.getResourceAsStream(name); }
            public void notifyDestroyed(MIDletContext c) { phone.notifyDestroyed(c); }
            public void destroyMIDletContext(MIDletContext c) { phone.destroyMIDletContext(c); }
            public int checkPermission(String permission) { return phone.checkPermission(permission); }
            public boolean platformRequest(String url) {
                requests.addElement(url);
                if (refuse) {
                    // ConnectionNotFoundException is a checked exception that this platformRequest
                    // does not declare; raise throws it anyway.
                    LinkTest.<RuntimeException>raise(new ConnectionNotFoundException());
                }
                // false tells the game it need not exit for the request to go ahead.
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T {
        // The generic cast is not checked at run time, so t is thrown as it is.
        throw (T) t;
    }

    private static void press(int key) {
        Phone.press(key);
        // Two frames are run so the game handles the key before the next step.
        Phone.frames(2, 40);
    }

    @Test
    public void a_linkPagesOpenTheLinkOrShowTheNoLinkNotice() {
        Phone.toRoot();
        // The link entry is the last row of the root menu; the mode choice is highlighted.
        press(Phone.DOWN);
        press(Phone.DOWN);
        press(Phone.DOWN);
        press(Phone.FIRE);
        Phone.waitFor(16, 20);
        press(Phone.RIGHT);
        press(Phone.FIRE);
        assertEquals("the page without a link shows the notice", 16, Phone.midlet.screen);
        press(Phone.LEFT_SOFT);
        assertEquals("back from the notice returns to the page", 16, Phone.midlet.screen);
        press(Phone.LEFT);
        // Neither the page without a link nor its notice opened a URL.
        assertEquals(0, requests.size());
        press(Phone.FIRE);
        Phone.waitFor(0, 20);
        assertEquals(1, requests.size());
        // The game appends click, carrier and language parameters to the link's own query.
        assertEquals(URL + "&clk=0&car=t&lng=en", requests.elementAt(0));
    }

    @Test
    public void b_aRefusedLinkShowsTheFailurePageAndBackLeaves() {
        // refuse stays set for every later test.
        refuse = true;
        // Back from the link pages the root menu highlights the link entry again.
        press(Phone.FIRE);
        Phone.waitFor(16, 20);
        press(Phone.FIRE);
        // The refused request is still recorded, and the game stays on the link page.
        assertEquals(2, requests.size());
        assertEquals(16, Phone.midlet.screen);
        press(Phone.LEFT_SOFT);
        Phone.waitFor(0, 20);
    }

    @Test
    public void c_cheatKeysOnRootGiveCoinsOnThePowerUpScreen() {
        Phone.waitFor(0, 1);
        // Key codes are characters: 52 is '4', 55 is '7', 51 is '3', 54 is '6' and 35 is '#'.
        int[] keys = { 52, 55, 51, 51, 55, 52, 55, 51, 51 };
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
        }
        // The earlier partial matches must not turn the cheat on or keep the final 4-7-3-3-6 from
        // matching.
        assertFalse(ScreenManager.gameRunning);
        Phone.press(54);
        assertTrue("4-7-3-3-6", ScreenManager.gameRunning);
        // Up to the mode choice, a mode, and the power-up screen, where '#' adds 50000 coins.
        press(Phone.UP);
        press(Phone.UP);
        press(Phone.UP);
        press(Phone.FIRE);
        Phone.waitFor(30, 50);
        press(Phone.FIRE);
        Phone.waitFor(31, 50);
        int coins = ScreenManager.coinTotal;
        press(35);
        assertEquals(coins + 50000, ScreenManager.coinTotal);
    }
}
