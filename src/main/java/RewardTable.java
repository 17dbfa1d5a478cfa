/**
 * Coin rewards of the three gift boxes (screen 32): {min, max} per box, max greater than min.
 */
public final class RewardTable {
    /**
     * Row i is box i, read as {min, max} coins.
     */
    public static int[][] ranges = { { 100, 300 }, { 300, 600 }, { 600, 1000 } };
}
