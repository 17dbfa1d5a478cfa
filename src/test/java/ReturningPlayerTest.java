import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A player who played earlier today: the phone starts with the records the game writes, laid
 * out as its savers write them ("daybonus" of today at another hour with 3200 coins, "settings"
 * with sound on, "fruits" with a best score of 4321 at level 15). The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReturningPlayerTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.boot();
        Calendar now = Calendar.getInstance();
        // Today's day at an hour 12 away, e.g. 15 gives 3. The record is from today but not from
        // this hour.
        Phone.saveDayBonus(now.get(Calendar.DAY_OF_MONTH), 3200, (now.get(Calendar.HOUR_OF_DAY) + 12) % 24);
        RecordStream w = RecordStream.create();
        // Laid out as the game reads "settings": language 0, sound mode 3, vibration on, then the
        // day as a byte.
        w.writeByte(0);
        w.writeByte(3);
        w.writeBoolean(true);
        w.writeByte(now.get(Calendar.DAY_OF_MONTH));
        Device.saveRecord("settings", w, 1);
        w = RecordStream.create();
        w.writeByte(0);
        int[] head = {4321, 15, 0, 100, 10, 4321};
        for (int i = 0; i < head.length; i++) {
            w.writeInt(head[i]);
        }
        int[] scores = {300, 450, 600, 4321};
        for (int i = 0; i < scores.length; i++) {
            // Each entry holds an id, two zero ints, then the score. The player's 4321 comes last.
            w.writeInt(i);
            w.writeInt(0);
            w.writeInt(0);
            w.writeInt(scores[i]);
        }
        Device.saveRecord("fruits", w, 1);
        Phone.start();
        Phone.passGate();
    }

    // J17/J14/J13: on the day of the record the start skips the reward draw and ends on page 35,
    // as after a draw; coins, sound and the mode-0 best score and level are restored, and so is
    // the sound item's state: its first press turns the sound off.
    @Test
    public void a_startRestoresRecordsWithoutDrawOnSameDay() {
        for (int i = 0; i < 200 && Phone.midlet.screen != 35; i++) {
            Phone.frames(1, 40);
            // Checked every frame, so a draw shown even briefly fails the test.
            assertTrue("draw offered", Phone.midlet.screen != 32);
        }
        assertEquals("screen", 35, Phone.midlet.screen);
        assertEquals("coins", 3200, ScreenManager.coinTotal);
        assertEquals("sound mode", 3, Device.getVibrateMode());
        assertEquals("best score", 4321, ScreenManager.bestScore);
        assertEquals("level", 15, ScreenManager.modeZeroLevel);
        Phone.frames(10, 40);
        // An item restored as off would turn on here, so mode 0 after one press shows it was
        // restored as on.
        Phone.press(Phone.FIRE);
        Phone.frames(10, 40);
        assertEquals("sound turned off", 0, Device.getVibrateMode());
    }

    // J10 from page 35: its Start plays a round at once, and the results' coin box counts up
    // from the coins held, not from 0.
    @Test
    public void b_aRoundFromThePlayPageCountsTheCoinBoxFromTheCoinsHeld() {
        // DOWN then fire picks Start on page 35, going straight to the round.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(20, 100);
        Phone.frames(5, 40);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 2000 && !GameScene.endingSequence; i++) {
            Phone.frames(1, 40);
        }
        // The coin box counts up over several frames. 500 frames cap the wait at 20 s.
        for (int i = 0; i < 500 && LevelScreen.shownCoins != ScreenManager.coinTotal; i++) {
            Phone.frames(1, 40);
        }
        assertTrue("coins won", ScreenManager.coinTotal > 3200);
        assertEquals("coin box", ScreenManager.coinTotal, LevelScreen.shownCoins);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 100);
    }

    // J08: at level 15 the sixth power-up can be bought (3000 in mode 0); then the 475 coins
    // left are too few for the first (500). Back from the power-up screen takes the mode list's
    // bonus back, so the mode is chosen twice.
    @Test
    public void c_powerUpNeedsLevelAndCoins() {
        // Read before the first pass through the power-ups, whose mode choice grants the bonus.
        int coins = ScreenManager.coinTotal;
        Phone.frames(10, 40);
        Phone.press(Phone.FIRE);
        Phone.waitFor(31, 100);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(30, 100);
        Phone.frames(10, 40);
        Phone.press(Phone.FIRE);
        Phone.waitFor(31, 100);
        Phone.frames(5, 40);
        assertEquals("no bonus the second time", coins, ScreenManager.coinTotal);
        // Five moves from the first item reach the sixth.
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        assertEquals(coins - 3000, ScreenManager.coinTotal);
        // Any buy here would take more than 3000 in all, so an unchanged total shows nothing was
        // bought.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(coins - 3000, ScreenManager.coinTotal);
    }

    // J05 on a start without the draw: Options opens and paints.
    @Test
    public void d_optionsOpen() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(30, 100);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(0, 100);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(1, 100);
        Phone.frames(5, 40);
    }
}
