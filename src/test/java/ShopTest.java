import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Coins won, spent and given back: the reward draw, the mode list and the power-up screen. The
 * phone starts with a "daybonus" record of 6000 coins from another day and another hour. The
 * tests run in name order, each going on from the screen the one before left.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    // Power-up prices of mode 2 (Labels.fruitNamesB).
    private static final int[] PRICES = {600, 900, 1200, 1800, 2400, 3500};

    @BeforeClass
    public static void start() throws Exception {
        Phone.boot();
        Calendar now = Calendar.getInstance();
        // The stored day and hour always differ from now's: (d+13)%28+1 never equals d, and
        // hour+12 mod 24 never equals the hour. Day 20 at hour 9 stores day 6, hour 21.
        Phone.saveDayBonus((now.get(Calendar.DAY_OF_MONTH) + 13) % 28 + 1, 6000, (now.get(Calendar.HOUR_OF_DAY) + 12) % 24);
        Phone.start();
        Phone.passGate();
    }

    // J17/J18: a record of another day and hour rolls over: the draw is offered, and the box
    // opened adds its coins to the stored ones; leaving goes to page 35.
    @Test
    public void a_rewardDrawOnNewDayAddsCoins() {
        Phone.waitFor(32, 100);
        assertEquals(6000, ScreenManager.coinTotal);
        int won = Phone.drawReward();
        // Any box pays 100 to 999 coins.
        assertTrue("won " + won, won >= 100 && won < 1000);
        assertEquals(6000 + won, ScreenManager.coinTotal);
    }

    // J07: the mode list is left with its soft key, and a mode is chosen with left/right and
    // fire, which leads to the power-up screen.
    @Test
    public void b_modeListLeftAndModeChosen() {
        // Leaving and reopening is done twice, so the list must open again on fire after each
        // exit.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(0, 100);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 100);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(0, 100);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 100);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor(31, 100);
        assertEquals("mode", 2, ScreenManager.activeValueIndex);
    }

    // J08: a power-up costs its price and turning it off gives it back; at most three are on;
    // the sixth needs level 15.
    @Test
    public void c_powerUpRules() {
        Phone.frames(5, 40);
        int coins = ScreenManager.coinTotal;
        Phone.press(Phone.FIRE);
        assertEquals(coins - PRICES[0], ScreenManager.coinTotal);
        Phone.press(Phone.FIRE);
        assertEquals(coins, ScreenManager.coinTotal);
        // Buys slots 0, 1 and 2, leaving the cursor on slot 3.
        for (int slot = 0; slot < 3; slot++) {
            Phone.press(Phone.FIRE);
            Phone.press(Phone.RIGHT);
        }
        int three = coins - PRICES[0] - PRICES[1] - PRICES[2];
        assertEquals(three, ScreenManager.coinTotal);
        // Slot 3 is refused because three are on already.
        Phone.press(Phone.FIRE);
        assertEquals("a fourth", three, ScreenManager.coinTotal);
        // Slot 2 goes off and frees a place. Three rights reach slot 5, which is refused below
        // level 15, so only slot 2's price comes back.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("level 1", three + PRICES[2], ScreenManager.coinTotal);
        // From slot 5 the cursor wraps to slot 0. Turning off slots 0 and 1 gives back 600 + 900
        // and restores the starting balance.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals(coins, ScreenManager.coinTotal);
    }

    // J08: the power-ups bought are paid for and on for the round the confirm key starts. Mode
    // 2's slot 4, the freeze, acts from the start: with no key pressed it clears blocks, whose
    // lines count for mode 2, and holds mode 2's 90 s clock.
    @Test
    public void d_powerUpBoughtIsOnForRound() {
        int coins = ScreenManager.coinTotal;
        // The last test left the cursor on slot 1. Left reaches slot 0, and four rights reach slot
        // 4.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(20, 100);
        // Slots 0 and 4 together cost 600 + 2400 = 3000 coins.
        assertEquals(coins - PRICES[0] - PRICES[4], ScreenManager.coinTotal);
        assertTrue("bomb", ScreenManager.bombBought);
        Phone.frames(5, 40);
        Phone.press(Phone.FIRE);
        // The wait is bounded at 200 frames so that a round that never reaches state 3 fails on
        // the asserts instead of hanging.
        for (int i = 0; i < 200 && BlockGameScreen.gameState != 3; i++) {
            Phone.frames(1, 40);
        }
        // 75 frames of 40 ms are 3 s, so a clock still at 90 never ran.
        Phone.frames(75, 40);
        assertTrue("lines cleared by the freeze", ScreenManager.modeTwoLines > 0);
        assertEquals("clock held", 90, GameScene.countdown);
    }

    // J07/J08 after a round: the mode list rolls a bonus that choosing adds to the coins, and
    // going back from the power-up screen takes it back. J13: the round's score is the best of
    // the "seeds" table, in the player's entry.
    @Test
    public void e_afterRoundBonusGivenAndTakenBack() throws Exception {
        Phone.playRound();
        int[] t = Phone.readTable("seeds");
        assertEquals("best score", GameScene.score, t[0]);
        // Index 6 + 3 * 4 + 3 = 21.
        assertEquals("player", GameScene.score, t[6 + 3 * 4 + 3]);
        int coins = ScreenManager.coinTotal;
        int bonus = MenuScreen.bonusCoins;
        assertTrue("bonus", bonus > 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor(31, 100);
        assertEquals(coins + bonus, ScreenManager.coinTotal);
        // Going back to the mode list (30) takes the bonus off again.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(30, 100);
        assertEquals(coins, ScreenManager.coinTotal);
    }
}
