import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Rounds played through the program on one phone, in order (J10, J11, J12): the root menu, the
 * mode list (30), the power-ups (31), then the round (20) on a known board set through
 * BlockGameScreen's grid: blocks of kinds 0 to 2 with no two alike side by side, and groups of
 * kind 3 where a test needs them. The rules the round rests on are in RoundRulesTest.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RoundTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.passGate();
        Phone.waitFor(32, 200);
        Phone.drawReward();
        // Ends on the mode list, where every test's play starts.
        toModeList();
    }

    /** From page 35, where the start-up and a round left end, through the root menu to the mode list. */
    private static void toModeList() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(0, 200);
        Phone.frames(10, 40);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 200);
    }

    /** From the mode list (RIGHT moves to the next mode) through the power-ups to play. */
    private static void play(int modeKeys) {
        // One RIGHT gives mode 2, as test b checks.
        for (int i = 0; i < modeKeys; i++) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor(31, 200);
        Phone.frames(10, 40);
        // The right soft key leaves the power-ups without buying.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(20, 200);
        Phone.frames(5, 40);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 200 && BlockGameScreen.gameState != 3; i++) {
            Phone.frames(1, 40);
        }
        // The board is laid once the round is in play, so the cursor starts where the round put
        // it.
        Phone.layBoard();
    }

    /** A key held for one frame, as the round reads it: the press acts in the frame's update. */
    private static void key(int key) {
        DCFun.display.keyPressed(key);
        Phone.frames(1, 40);
        DCFun.display.keyReleased(key);
        Phone.frames(1, 40);
    }

    private static void select(int row, int col) {
        Phone.select(row, col, RoundTest::key);
    }

    /**
     * Runs the round out to the game-over box (phase 4), which fire closes at once or else closes
     * itself, and on to the results, revealed row by row.
     */
    private static void timeUp(boolean fire) {
        // 3000 frames cap the round at 120 s.
        for (int i = 0; i < 3000 && GameScene.phase != 4; i++) {
            Phone.frames(1, 40);
        }
        if (fire) {
            Phone.press(Phone.FIRE);
        }
        // 150 frames is 6 s for the results to reveal.
        Phone.frames(150, 40);
        assertTrue("results shown", GameScene.endingSequence);
        assertEquals(20, Phone.midlet.screen);
    }

    @Test
    public void a_aMatchedGroupScoresAndRefillsAndTimeUpEndsTheRoundWithItsScore() {
        play(0);
        assertEquals("mode", 0, ScreenManager.activeValueIndex);
        int coins = ScreenManager.coinTotal;
        int[][] g = BlockGameScreen.blockGrid;
        g[0][3] = g[0][4] = g[0][5] = 3;
        // Only two alike, too few to match, so selecting (6, 8) clears nothing.
        g[5][8] = g[6][8] = 3;
        // The round's first selection is in row 0 (a fresh pending slot must not stand for (0, 0)).
        select(0, 4);
        select(6, 8);
        // 80 frames, 3.2 s, for the group to clear and the board to refill.
        Phone.frames(80, 40);
        assertEquals("lines of the group", 3, ScreenManager.modeZeroLines);
        for (int r = 0; r < g.length; r++) {
            for (int c = 0; c < g[r].length; c++) {
                assertTrue("cell " + r + "," + c + " refilled", g[r][c] < 4);
            }
        }
        assertTrue("the pair stays", g[5][8] == 3 && g[6][8] == 3);
        timeUp(false);
        assertEquals("score: 3 blocks x 3 points", 9, GameScene.score);
        assertEquals("best score of mode 0", 9, ScreenManager.bestScore);
        // 3 / 2 is 1 in integer division, so 1 + 3 + 15 = 19.
        assertEquals("coins: 3 lines / 2 + combo 1 x 3 + 15", coins + 19, ScreenManager.coinTotal);
        assertEquals("coin box counted up", ScreenManager.coinTotal, LevelScreen.shownCoins);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 100);
    }

    /** Mode 2's progress stands in the "seeds" record where mode 0's stands in "fruits". */
    @Test
    public void b_aModeTwoRoundRecordsItsProgressForModeTwo() throws Exception {
        play(1);
        assertEquals("mode", 2, ScreenManager.activeValueIndex);
        int[][] g = BlockGameScreen.blockGrid;
        // An L of four: column 2 from row 3 to 5, plus (5, 3).
        g[3][2] = g[4][2] = g[5][2] = g[5][3] = 3;
        select(4, 2);
        // Fire closes the growing game-over box; the release of that fire must not skip the results.
        timeUp(true);
        assertEquals("score: 4 blocks x 3 points", 12, GameScene.score);
        assertEquals("best score of mode 2", 12, ScreenManager.bestScore2);
        assertEquals("best score of mode 0", 9, ScreenManager.bestScore);
        int[] t = Phone.readTable("seeds");
        assertEquals("level of mode 2", 1, t[1]);
        assertEquals("lines of mode 2", 4, t[2]);
        assertEquals("best level of mode 2", 12, t[5]);
        assertEquals("lines of mode 0", 3, ScreenManager.modeZeroLines);
        assertEquals("best level of mode 0", 9, ScreenManager.bestScoreA);
        Phone.press(Phone.FIRE);
        Phone.waitFor(30, 100);
    }

    @Test
    public void c_thePauseKeyLeavesTheRoundForTheMenu() {
        play(0);
        int coins = ScreenManager.coinTotal;
        // The right soft key pauses. The round passes through screen 12 on its way to page 35.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(12, 50);
        Phone.waitFor(35, 100);
        // A round left this way adds no coins.
        assertEquals("coins", coins, ScreenManager.coinTotal);
        assertEquals("best score of mode 0", 9, ScreenManager.bestScore);
    }

    /** The phone pauses and resumes the MIDlet: the round goes on; shown again after a hide, it is left. */
    @Test
    public void d_aPausedRoundResumesAndIsLeftWhenShownAgain() throws Exception {
        // Test c left page 35, so the way to the mode list starts there.
        toModeList();
        play(0);
        Phone.midlet.pauseApp();
        // startApp starts the game's loop again, so it is paused again as Phone.start pauses it.
        Phone.midlet.startApp();
        DCFun.display.pause();
        Thread.sleep(200);
        Phone.frames(10, 40);
        assertEquals("round goes on", 3, BlockGameScreen.gameState);
        assertEquals(20, Phone.midlet.screen);
        DCFun.display.hideNotify();
        DCFun.display.showNotify();
        Phone.waitFor(12, 50);
        Phone.waitFor(35, 100);
    }

    /**
     * Groups matched one after another, each with extra presses of fire, keep the drop back past
     * 50 selections; the round goes on to its end.
     */
    @Test
    public void e_quickSelectionsPastFiftyBeforeADrop() {
        toModeList();
        play(0);
        int[][] g = BlockGameScreen.blockGrid;
        for (int group = 0; group < 6; group++) {
            // Groups three tall in columns 0, 2 and 4, at rows 0 and 4. The select below picks
            // each group's middle cell.
            int col = 2 * (group % 3), row = 4 * (group / 3);
            g[row][col] = g[row + 1][col] = g[row + 2][col] = 3;
        }
        for (int group = 0; group < 6; group++) {
            select(4 * (group / 3) + 1, 2 * (group % 3));
            // 6 x (1 + 8) = 54 presses of fire, past 50 before a drop.
            for (int i = 0; i < 8; i++) {
                key(Phone.FIRE);
            }
        }
        timeUp(false);
    }
}
