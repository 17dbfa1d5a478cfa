import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The support classes as the game uses them, on the suite's settings (no link list, no cheats):
 * the gate notice's Menu, texts, key codes, fonts and painting without art. The tests
 * run in name order on one phone, each going on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SupportTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void a_gateNoticePaintsItsTextWithoutArt() {
        Phone.waitFor(17, 50);
        Phone.frames(3, 40);
        int w = Device.getScreenWidth(), h = Device.getScreenHeight();
        Image image = Image.createImage(w, h);
        DCFun.display.paint(image.getGraphics());
        int[] row = new int[w];
        // Counts bands of rows holding any pixel whose low (blue) byte is under 0x80. A band is
        // counted at its first dark row.
        int bands = 0;
        boolean inText = false;
        for (int y = 0; y < h; y++) {
            image.getRGB(row, 0, w, 0, y, w, 1);
            boolean dark = false;
            for (int x = 0; x < w; x++) {
                dark |= (row[x] & 0xff) < 0x80;
            }
            if (dark && !inText) {
                bands++;
            }
            inText = dark;
        }
        // The title, and the notice on two lines at least (its text breaks at a backslash-n).
        assertTrue("text lines drawn: " + bands, bands >= 3);
    }

    @Test
    public void b_gateNoticeAnswersCommandOneOnly() {
        Phone.waitFor(17, 50);
        // The notice's count of launches left: on the first launch, all of them.
        String limit = Device.getSetting(12);
        // The placeholder must be filled: the limit appears and no brace is left.
        String left = Device.formatText(Device.getText(165), new String[] { limit });
        assertTrue(left, left.indexOf(limit) >= 0 && left.indexOf('{') < 0);
        Phone.press(Phone.LEFT_SOFT);
        // Key code 55 is the 7 number key.
        Phone.press(55);
        Phone.frames(5, 40);
        assertEquals("no back command, digit 7 chooses nothing", 17, Phone.midlet.screen);
        Phone.press(Phone.FIRE);
        Phone.waitFor(12, 100);
    }

    @Test
    public void e_cheatKeysDoNothingWithoutSetting16() {
        // On the way the logo animations (12, 13) end by themselves though their art is absent.
        Phone.toRoot();
        // These are number-key codes pressed on the root menu. Without Setting 16 they start no
        // game and leave the phone on screen 0.
        int[] keys = { 52, 55, 51, 51, 54 };
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
        }
        Phone.frames(3, 40);
        assertFalse(ScreenManager.gameRunning);
        assertEquals(0, Phone.midlet.screen);
    }

    @Test
    public void f_arrowKeysOfThePhoneDriveTheMenus() {
        // The previous test ends on screen 0.
        Phone.waitFor(0, 1);
        // The root menu highlights the mode choice; down moves to the options (screen 1).
        Phone.press(DCFun.display.getKeyCode(Canvas.DOWN));
        Phone.press(DCFun.display.getKeyCode(Canvas.FIRE));
        Phone.waitFor(1, 20);
    }

    @Test
    public void g_wrapTextBreaksAtBackslashNAndFitsTheWidth() {
        TextFont font = ScreenManager.bodyFont;
        // The screen width less the width of "ss", kept as a margin.
        int width = Device.getScreenWidth() - font.stringWidth("ss");
        // Text 42 holds two literal backslash-n pairs.
        String[] about = Menu.wrapText(Device.getText(42), font, 1000);
        assertEquals("DCFun", about[0]);
        assertEquals(3, about.length);
        String[] narrow = Menu.wrapText(Device.getText(88), font, 60);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < narrow.length; i++) {
            assertTrue(narrow[i], font.stringWidth(narrow[i]) <= 60);
            joined.append(i == 0 ? "" : " ").append(narrow[i]);
        }
        assertTrue(narrow.length > 1);
        // Joined back with single spaces the lines equal the text, so breaks fall only at spaces
        // and nothing else is dropped.
        assertEquals(Device.getText(88), joined.toString());
        // The Java literal holds backslash-n pairs, not newlines. Two adjacent pairs give an empty
        // line.
        assertArrayEquals(new String[] { "a", "", "b" }, Menu.wrapText("a\\n\\nb", font, width));
        // Null text and empty text both give no lines at all.
        assertEquals(0, Menu.wrapText(null, font, width).length);
        assertEquals("", Device.getText(-2));
        assertEquals(0, Menu.wrapText(Device.getText(-2), font, width).length);
    }
}
