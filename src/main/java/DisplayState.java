/**
 * Set when the scalable border has been drawn.
 */
public final class DisplayState {
    /**
     * Static, so it keeps its value across screens until some code sets it again.
     */
    public static boolean borderDrawn;
}
