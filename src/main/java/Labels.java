/**
 * Fixed tables of the mode screens.
 */
public final class Labels {
    // The bonus rolled on the mode list in fast mode lies between [0] and [1] times the mode's
    // level; [1] must be greater than [0].
    public static int[] boostFactors = { 50, 150 };
    // Coin prices of the six power-ups of the power-up screen: mode 1, mode 2 and mode 0.
    public static int[] fruitNamesA = { 400, 600, 900, 1200, 1600, 2500 };
    /**
     * Each of the three arrays holds one price per power-up, six in all.
     */
    public static int[] fruitNamesB = { 600, 900, 1200, 1800, 2400, 3500 };
    public static int[] fruitNamesC = { 500, 750, 1000, 1500, 2000, 3000 };
    // Slot labels of the power-up screen; text 62 is appended to each.
    public static String[] labels = { "1", "2", "3", "4", "5" };
}
