import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The way through the game's screens on one phone, in order: start-up to the root menu, the root
 * menu's paths and boxes, the icon menus, and DCFun's screen table back to the menu and out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FlowTest {
    /** Presses key and runs frames; gives the screens shown after it, e.g. "11 30". */
    private static String go(int key) {
        DCFun.display.keyPressed(key);
        DCFun.display.keyReleased(key);
        String seen = "";
        // Only changes of screen are recorded: a key that changes nothing gives "", and a screen
        // passed through on the way is listed in order.
        int last = Phone.midlet.screen;
        for (int i = 0; i < 60; i++) {
            Phone.frames(1, 40);
            // The screen is checked after each frame, so one shown and left within a single frame
            // is not listed.
            if (Phone.midlet.screen != last) {
                last = Phone.midlet.screen;
                seen += " " + last;
            }
        }
        // trim drops the leading space of the first number.
        return seen.trim();
    }

    /** J01-J04: the first screen is the gate's notice (no language list); continue goes on to the menu. */
    @Test
    public void a_startReachesRootMenu() throws Exception {
        // Only this test starts the phone; with the name order fixed, each later test continues
        // from the screen the one before it left.
        Phone.start();
        Phone.waitFor(17, 50);
        Phone.frames(5, 40);
        // On a fresh phone the game has been launched once, so the first byte of record "pc" is 1.
        assertEquals("first launch counted", 1, Device.loadRecord("pc")[0]);
        assertEquals("12 13 32", go(Phone.RIGHT_SOFT));
        // The screens this press leads to are not checked; the next press is expected to reach 35.
        go(Phone.FIRE);
        assertEquals("35", go(Phone.FIRE));
        assertEquals("21 0", go(Phone.LEFT_SOFT));
    }

    /** J05, J16, J19: Options (no language entry), its Controls and About boxes, and the Quit box. */
    @Test
    public void b_rootMenuPaths() {
        go(Phone.DOWN);
        assertEquals("1", go(Phone.FIRE));
        go(Phone.DOWN);
        assertEquals("controls", "3", go(Phone.FIRE));
        assertEquals("1", go(Phone.LEFT_SOFT));
        go(Phone.DOWN);
        go(Phone.DOWN);
        assertEquals("about", "6", go(Phone.FIRE));
        assertEquals("1", go(Phone.RIGHT_SOFT));
        assertEquals("0", go(Phone.LEFT_SOFT));
        assertEquals("quit box", "2", go(Phone.LEFT_SOFT));
        assertEquals("0", go(Phone.LEFT_SOFT));
    }

    /**
     * J06, J15: Help opens page 2; its items: the trial notice, and the two mode help views that
     * show on the page, their text laid out down from the view's top, back closing them first;
     * page 3, and back from it to the menu.
     */
    @Test
    public void c_iconMenus() {
        go(Phone.DOWN);
        go(Phone.DOWN);
        assertEquals("33", go(Phone.FIRE));
        assertEquals("trial notice", "22", go(Phone.FIRE));
        assertEquals("its continue", "33", go(Phone.RIGHT_SOFT));
        // Each round presses DOWN item times from the top, so it relies on the page highlighting
        // its first item again after a view closes.
        for (int item = 1; item <= 2; item++) {
            for (int i = 0; i < item; i++) {
                go(Phone.DOWN);
            }
            // A help view opens on the page itself, so the screen number does not change.
            assertEquals("help view " + item, "", go(Phone.FIRE));
            // Its text, laid out down from the view's top, runs on past the screen: the view scrolls.
            assertTrue("help view " + item + " text", Phone.midlet.manager.contentBottom > Device.getScreenHeight());
            assertEquals("help view closed", "", go(Phone.LEFT_SOFT));
        }
        assertEquals("34", go(Phone.LEFT_SOFT));
        assertEquals("25 33", go(Phone.FIRE));
        assertEquals("34", go(Phone.LEFT_SOFT));
        go(Phone.DOWN);
        assertEquals("26 1", go(Phone.FIRE));
        assertEquals("0", go(Phone.LEFT_SOFT));
        assertEquals("33", go(Phone.FIRE));
        assertEquals("34", go(Phone.LEFT_SOFT));
        assertEquals("back from page 3 to the menu", "27 0", go(Phone.LEFT_SOFT));
    }

    /** DCFun's table: where -2/-3 lead; from the link pages, power-ups and a round back to the menu; quit. */
    @Test
    public void d_screenTableLeadsBackToMenuAndQuit() {
        go(Phone.UP);
        assertEquals("1", go(Phone.FIRE));
        assertEquals("36", go(Phone.FIRE));
        assertEquals("15 -3 back to page 4", "15 36", go(Phone.FIRE));
        go(Phone.DOWN);
        go(Phone.DOWN);
        assertEquals("16 -3 to the menu", "16 0", go(Phone.FIRE));
        go(Phone.DOWN);
        go(Phone.DOWN);
        assertEquals("30", go(Phone.FIRE));
        assertEquals("8 31", go(Phone.FIRE));
        assertEquals("11 30", go(Phone.LEFT_SOFT));
        assertEquals("8 31", go(Phone.FIRE));
        assertEquals("10 20", go(Phone.RIGHT_SOFT));
        go(Phone.FIRE);
        assertEquals("round left", "12 13 35", go(Phone.RIGHT_SOFT));
        assertEquals("21 0", go(Phone.LEFT_SOFT));
        assertEquals("30", go(Phone.FIRE));
        assertEquals("9 0", go(Phone.LEFT_SOFT));
        assertEquals("2", go(Phone.LEFT_SOFT));
        assertEquals("exit notice", "19", go(Phone.RIGHT_SOFT));
        // The game's MIDlet is still the current one before the last key.
        assertSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        go(Phone.LEFT_SOFT);
        // Leaving through the exit notice must end the MIDlet, not just change the screen.
        assertNull("destroyApp ended the MIDlet", MIDletBridge.getCurrentMIDlet());
    }
}
