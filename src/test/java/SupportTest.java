import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The support classes as the game uses them, on the suite's settings (no link list, no cheats):
 * the gate notice's Menu, records, texts, key codes, fonts and painting without art. The tests
 * run in name order on one phone, each going on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SupportTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot();
        // A "daybonus" record that ends after the coins, written with the game's writer.
        RecordStream broken = RecordStream.create();
        broken.writeByte(0);
        broken.writeInt(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        broken.writeInt(1234);
        Device.saveRecord("daybonus", broken, 1);
        Phone.start();
    }

    /** Runs the start-up screens as a player would until the root menu shows. */
    static void toRoot() {
        for (int i = 0; i < 600 && Phone.midlet.screen != 0; i++) {
            int s = Phone.midlet.screen;
            if (s == 17) {
                Phone.press(Phone.RIGHT_SOFT);
            } else if (s == 32 && i % 10 == 0) {
                Phone.press(Phone.FIRE);
            } else if (s == 35 && i % 20 == 0) {
                Phone.press(Phone.LEFT_SOFT);
            }
            Phone.frames(1, 40);
        }
        Phone.waitFor(0, 1);
    }

    @Test
    public void a_gateNoticePaintsItsTextWithoutArt() {
        Phone.waitFor(17, 50);
        Phone.frames(3, 40);
        int w = Device.getScreenWidth(), h = Device.getScreenHeight();
        Image image = Image.createImage(w, h);
        DCFun.display.paint(image.getGraphics());
        int[] row = new int[w];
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
        String left = Device.formatText(Device.getText(165), new String[] { limit });
        assertTrue(left, left.indexOf(limit) >= 0 && left.indexOf('{') < 0);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(55);
        Phone.frames(5, 40);
        assertEquals("no back command, digit 7 chooses nothing", 17, Phone.midlet.screen);
        Phone.press(Phone.FIRE);
        Phone.waitFor(12, 100);
    }

    @Test
    public void c_shortDayBonusRecordFallsBackToAFreshOne() {
        // On the way the logo animations (12, 13) end by themselves though their art is absent.
        Phone.waitFor(32, 200);
        // The record ends before the hour: the coins it held are not kept, and the draw is due.
        assertEquals(8000, ScreenManager.bestDays);
    }

    @Test
    public void d_settingsRecordReadsBackAsTheGameReadsIt() throws Exception {
        for (int i = 0; i < 300 && Phone.midlet.screen == 32; i++) {
            if (i % 10 == 0) {
                Phone.press(Phone.FIRE);
            }
            Phone.frames(1, 40);
        }
        // Sound on (row 0 of screen 35), then back: leaving 35 writes "settings".
        Phone.waitFor(35, 1);
        Phone.frames(30, 40);
        Phone.press(Phone.FIRE);
        Phone.frames(30, 40);
        assertEquals(3, Device.getVibrateMode());
        toRoot();
        RecordStream in = Device.openRecord("settings");
        assertEquals("language", 0, in.readUnsignedByte());
        assertEquals("sound", 3, in.readUnsignedByte());
        in.readBoolean();
        assertEquals("day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), in.readUnsignedByte());
        try {
            in.readInt();
            fail("read past the end");
        } catch (EOFException expected) {
        }
        assertNull(Device.openRecord("never written"));
    }

    @Test
    public void e_cheatKeysDoNothingWithoutSetting16() {
        Phone.waitFor(0, 1);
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
        Phone.waitFor(0, 1);
        // The root menu highlights the mode choice; down moves to the options (screen 1).
        Phone.press(DCFun.display.getKeyCode(Canvas.DOWN));
        Phone.press(DCFun.display.getKeyCode(Canvas.FIRE));
        Phone.waitFor(1, 20);
    }

    @Test
    public void g_wrapTextBreaksAtBackslashNAndFitsTheWidth() {
        TextFont font = ScreenManager.bodyFont;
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
        assertEquals(Device.getText(88), joined.toString());
        assertArrayEquals(new String[] { "a", "", "b" }, Menu.wrapText("a\\n\\nb", font, width));
        assertEquals(0, Menu.wrapText(null, font, width).length);
        assertEquals("", Device.getText(-2));
        assertEquals(0, Menu.wrapText(Device.getText(-2), font, width).length);
    }
}
