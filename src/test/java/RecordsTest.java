import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Records as the game writes them, read back field by field the way ScreenManager's loaders read
 * them. The phone starts with a "daybonus" record cut short and a "gamedata" record cut short.
 * The tests run in name order, each going on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordsTest {
    @BeforeClass
    public static void start() throws Exception {
        // The record store exists only after boot, so records are saved between boot and start.
        Phone.boot();
        // Three bytes is shorter than the byte and three ints the game reads first.
        Device.saveRecord("daybonus", new byte[] {0, 0, 0}, 1);
        // Only the leading byte, with no fields behind it.
        Device.saveRecord("gamedata", new byte[] {0}, 1);
        Phone.start();
        Phone.passGate();
    }

    // J17: a "daybonus" record cut short falls back to a new day with the starting 8000 coins;
    // a "gamedata" record cut short is cleared.
    @Test
    public void a_truncatedDayBonusStartsFreshDay() throws Exception {
        // Screen 32 is the reward draw, offered because the cut-short record counts as a new day.
        Phone.waitFor(32, 100);
        assertEquals(8000, ScreenManager.coinTotal);
        assertNull(Device.openRecord("gamedata"));
    }

    // J14: sound switched on on page 35 and the page left: "settings" holds what the next start
    // reads, in the constructor's order: language, sound mode, vibration.
    @Test
    public void b_soundSwitchedOnIsWrittenToSettings() throws Exception {
        Phone.drawReward();
        Phone.frames(5, 40);
        // Fire on page 35 switches the sound on. Mode 3 stands for on.
        Phone.press(Phone.FIRE);
        Phone.frames(20, 40);
        assertEquals(3, Device.getVibrateMode());
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(0, 100);
        RecordStream r = Device.openRecord("settings");
        assertEquals("language", 0, r.readUnsignedByte());
        assertEquals("sound mode", 3, r.readUnsignedByte());
        r.readBoolean(); // vibration: present, as the constructor reads it
        // The day is stored as a byte here, but as an int in "daybonus".
        assertEquals("day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), r.readUnsignedByte());
        // Four fields and nothing more. A fifth read must hit the end.
        try {
            r.readInt();
            fail("read past the end");
        } catch (EOFException expected) {
        }
        assertNull(Device.openRecord("never written"));
    }

    // J13: a finished round in mode 0 stores the best score and the table of "fruits" (three
    // rivals, the player last) and the day in "daybonus".
    @Test
    public void c_roundWritesBestScoreTable() throws Exception {
        // Root to mode list (30), then the power-ups (31). The right soft key leaves for the round
        // (20) without buying.
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 100);
        Phone.press(Phone.FIRE);
        Phone.waitFor(31, 100);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(20, 100);
        Phone.playRound();
        assertTrue("score", GameScene.score > 0);
        int[] t = Phone.readTable("fruits");
        assertEquals("best score", GameScene.score, t[0]);
        // The player is the fourth entry, and its score is the entry's fourth int: 6 + 3 * 4 + 3 =
        // 21.
        assertEquals("player", GameScene.score, t[6 + 3 * 4 + 3]);
        for (int i = 0; i < 4; i++) {
            assertEquals("entry id", i, t[6 + i * 4]);
        }
        assertEquals("rival", 600, t[6 + 2 * 4 + 3]);
        RecordStream r = Device.openRecord("daybonus");
        r.readUnsignedByte();
        assertEquals("day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH), r.readInt());
        assertEquals("coins", ScreenManager.coinTotal, r.readInt());
    }
}
