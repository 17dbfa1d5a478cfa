/*
 * Tests the scoring, level-up and special-block rules of a mode-0 round by calling a
 * BlockGameScreen directly instead of going through the phone's frame loop. loadScene brings the
 * program to screen 20 once. After that, each start call builds a new round, resets the mode-0
 * progress fields, steps it until play begins and lays the known board. key, select and run feed
 * presses and 40 ms frames to the one shared round field, so each test acts on the round its
 * latest start call made. Results are read back from the round's score and linesCleared, the
 * static grid, ScreenManager's level and GameScene's countdown.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules a round of mode 0 rests on (J10), on BlockGameScreen driven as GameScene drives it:
 * setMode(1) and setMode(2), then update and handleKey each frame. The phone first loads screen 20
 * with every special owned, so that the scene's sprites are in place. Each test then plays a new
 * round on a known board: blocks of kinds 0 to 2 with no two alike side by side, and groups of kind
 * 3 planted where a test needs them.
 */
public class RoundRulesTest {
    /**
     * Cell values in blockGrid: EMPTY is what a cleared cell holds before it is refilled, and the
     * other four are the special kinds that start looks for.
     */
    private static final int EMPTY = 4, BOMB = 106, STONE = 107, ICE = 108, LIGHTNING = 109;
    /**
     * Replaced by every start call; all the helpers below act on whichever round is current.
     */
    private static BlockGameScreen round;

    @BeforeClass
    public static void loadScene() throws Exception {
        Phone.start();
        ScreenManager.bombBought = ScreenManager.stoneBought = ScreenManager.iceBought = ScreenManager.lightningBought = true;
        Phone.passGate();
        Phone.waitFor(32, 200);
        Phone.drawReward();
        Phone.frames(10, 40);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(20, 200);
    }

    /** A new round in play with only the given special owned (0: none), placed on the board. */
    private static int[] start(int special) {
        int[] at;
        do {
            // Only the flag of the given special is set, so special 0 matches none of the four and
            // gives a plain round.
            ScreenManager.bombBought = special == BOMB;
            ScreenManager.stoneBought = special == STONE;
            ScreenManager.iceBought = special == ICE;
            ScreenManager.lightningBought = special == LIGHTNING;
            // Each round starts at level 1 with a 100-line target, so level-ups are predictable;
            // for example, 98 lines plus a 6-block clear makes 104, which gives level 2 with 4
            // lines kept.
            ScreenManager.modeZeroLevel = 1;
            ScreenManager.modeZeroLines = 0;
            ScreenManager.modeZeroLinesPerLevel = 100;
            ScreenManager.modeZeroLevelStep = 10;
            round = new BlockGameScreen();
            round.setMode(1);
            round.setMode(2);
            // Steps 40 ms frames until gameState is 3, the state in which the round takes
            // selections.
            while (BlockGameScreen.gameState != 3) {
                round.update(40);
            }
            // For a special, a board without that block is thrown away and a new round is built;
            // for 0 the first round is kept.
            at = find(special);
        } while (special != 0 && at == null);
        Phone.layBoard();
        return at;
    }

    /**
     * Scans row by row and returns the first cell of the given kind, or null if there is none; the
     * lightning test also uses it to check that no lightning is left.
     */
    private static int[] find(int kind) {
        int[][] g = BlockGameScreen.blockGrid;
        for (int r = 0; r < g.length; r++) {
            for (int c = 0; c < g[r].length; c++) {
                if (g[r][c] == kind) {
                    return new int[] {r, c};
                }
            }
        }
        return null;
    }

    /**
     * The press is made before the frame's update so that it acts in that frame; the release comes
     * after.
     */
    private static void key(int key) {
        round.handleKey(key, 0);
        round.update(40);
        round.handleKey(key, 1);
    }

    /** Moves the cursor to (row, col) one cell a frame and selects the cell. */
    private static void select(int row, int col) {
        Phone.select(row, col, RoundRulesTest::key);
    }

    /**
     * Rounds up to whole 40 ms frames: run(1100) makes 28 updates, which is 1120 ms, and run(40)
     * makes one.
     */
    private static void run(int ms) {
        for (int t = 0; t < ms; t += 40) {
            round.update(40);
        }
    }

    /**
     * tileEffects is a private static Vector, read by reflection, whose size is the number of
     * blocks in flight.
     */
    private static int flying() throws Exception {
        java.lang.reflect.Field f = BlockGameScreen.class.getDeclaredField("tileEffects");
        f.setAccessible(true);
        return ((java.util.Vector) f.get(null)).size();
    }

    /**
     * Plants a vertical group of three kind-3 blocks from row down to row + 2.
     */
    private static void column(int row, int col) {
        int[][] g = BlockGameScreen.blockGrid;
        g[row][col] = g[row + 1][col] = g[row + 2][col] = 3;
    }

    @Test
    public void groupsBeforeOneDropMultiplyByTheComboAndLinesPastTheTargetRaiseTheLevel() throws Exception {
        start(0);
        round.linesCleared = 98;
        column(2, 1);
        column(2, 5);
        select(2, 1);
        select(3, 5);
        // Counts the frames until the score first changes, so that run(2100 - ms) ends 2100 ms
        // after the selections, whatever the delay before scoring.
        int ms = 0;
        for (; round.score == 0; ms += 40) {
            round.update(40);
        }
        assertEquals("blocks flying to the mascot", 6, flying());
        run(2100 - ms);
        assertEquals("6 blocks x 3 points x level 1 x combo 2", 36, round.score);
        assertEquals("level after 104 of 100 lines", 2, ScreenManager.modeZeroLevel);
        assertEquals("lines kept past the level", 4, round.linesCleared);
        run(2000);
        column(6, 2);
        select(6, 2);
        run(2100);
        // At level 2 with combo 1, one group of 3 scores 3 x 3 x 2 x 1 = 18.
        assertEquals("the next group counts at level 2, combo 1", 36 + 18, round.score);
    }

    @Test
    public void aSelectedBombClearsFourCellsEachWayAndScoresTheEmptyCellsDouble() {
        int[] bomb = start(BOMB);
        select(bomb[0], bomb[1]);
        run(40);
        int[][] g = BlockGameScreen.blockGrid;
        assertEquals("lines for a detonation", 15, round.linesCleared);
        int cleared = 0;
        // Walks the eight directions and the centre; the centre is checked once, at k = 0, and
        // then the loop breaks.
        for (int dr = -1; dr <= 1; dr++) {
            for (int dc = -1; dc <= 1; dc++) {
                for (int k = dr == 0 && dc == 0 ? 0 : 1; k < 5; k++) {
                    int r = bomb[0] + dr * k, c = bomb[1] + dc * k;
                    if (r >= 0 && r < g.length && c >= 0 && c < g[0].length) {
                        // Cells 1 to 3 steps out must be empty, and the cell 4 steps out must
                        // still hold the board's (r + c) % 3 pattern.
                        assertEquals("cell " + r + "," + c, k < 4 ? EMPTY : (r + c) % 3, g[r][c]);
                        if (k < 4) {
                            cleared++;
                        }
                    }
                    if (dr == 0 && dc == 0) {
                        break;
                    }
                }
            }
        }
        run(1100);
        assertEquals("each empty cell plus one, at 2 x 3 points", (cleared + 1) * 6, round.score);
    }

    @Test
    public void aBombNobodySelectsGoesOffAfterThreeSeconds() {
        int[] bomb = start(BOMB);
        // At 2800 ms the bomb is still in place; by 3200 ms it has gone off.
        run(2800);
        assertEquals("bomb still there", BOMB, BlockGameScreen.blockGrid[bomb[0]][bomb[1]]);
        run(400);
        assertEquals("lines for a detonation", 15, round.linesCleared);
    }

    @Test
    public void theStoneFreezesTheClockForFourSecondsAndCreditsThirtyLines() {
        int[] stone = start(STONE);
        select(stone[0], stone[1]);
        int clock = GameScene.countdown;
        // 3900 ms stays inside the 4 s freeze, so the clock must not have moved yet.
        run(3900);
        assertEquals("clock during the freeze", clock, GameScene.countdown);
        run(2000);
        assertTrue("lines after the freeze: " + round.linesCleared, round.linesCleared >= 30);
        assertTrue("clock runs again", GameScene.countdown < clock);
    }

    @Test
    public void theIceSliderClearsItsRowAndHoldsTheClockForThreePasses() {
        int[] ice = start(ICE);
        select(ice[0], ice[1]);
        int clock = GameScene.countdown;
        // Half a cell a frame from two cells left of the board: past the last cell, before the pass ends.
        run(1000);
        int[] row = BlockGameScreen.blockGrid[ice[0]];
        for (int c = 0; c < row.length; c++) {
            assertEquals("cell " + c + " of the ice's row", EMPTY, row[c]);
        }
        run(2000);
        assertEquals("clock during the slide", clock, GameScene.countdown);
        assertTrue("the ice cell is used", BlockGameScreen.blockGrid[ice[0]][ice[1]] != ICE);
        run(3000);
        assertTrue("clock runs again", GameScene.countdown < clock);
    }

    @Test
    public void lightningStopsTheClockForFifteenSecondsAndFiresByItselfUnderTen() {
        int[] bolt = start(LIGHTNING);
        select(bolt[0], bolt[1]);
        int clock = GameScene.countdown;
        run(14900);
        assertEquals("clock while the lightning holds it", clock, GameScene.countdown);
        assertTrue("the lightning cell is used", BlockGameScreen.blockGrid[bolt[0]][bolt[1]] != LIGHTNING);
        run(2100);
        assertTrue("clock runs again", GameScene.countdown < clock);
        start(LIGHTNING);
        // Steps 100 ms frames until the countdown reaches 9 or less, capped at 1000 frames; from
        // then on the lightning fires by itself.
        for (int i = 0; i < 1000 && GameScene.countdown > 9; i++) {
            round.update(100);
        }
        clock = GameScene.countdown;
        run(5000);
        assertEquals("clock held at " + clock, clock, GameScene.countdown);
        assertEquals("no lightning left", null, find(LIGHTNING));
    }
}
