/**
 * One box of a sprite, as Sprite.getFrame returns it: x and y are measured from the point the
 * sprite is drawn at (its pivot), width and height are the box's size. Callers only read it.
 */
public final class Frame {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    /**
     * The fields are final, so a frame never changes after it is built.
     */
    Frame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
