import javax.microedition.lcdui.Image;

/**
 * The data of one animation, loaded by ResourceLoader and shared by every Sprite built on it.
 * Frame i is the box frames[i], cut from image at (srcX[i], srcY[i]) and shown for durations[i]
 * ms; a frame with duration 0 holds, and the animation ends there. A set whose data is absent is
 * the blank placeholder: one 16 x 16 frame, no image, so it draws nothing.
 */
public final class SpriteSet {
    Frame[] frames;
    int[] srcX;
    int[] srcY;
    int[] durations;
    Image image;
    // Bounding size of all frames.
    int width;
    int height;
    // Whether sprites built with Sprite(SpriteSet) start over after the last frame.
    boolean loop;

    SpriteSet(boolean loop) {
        this.loop = loop;
        // Every field starts as the placeholder, so a set whose loading fails is still usable.
        this.frames = new Frame[] { new Frame(0, 0, 16, 16) };
        this.srcX = new int[1];
        this.srcY = new int[1];
        // Duration 0: the placeholder holds its only frame, and Sprite.update marks it done.
        this.durations = new int[1];
        this.width = 16;
        this.height = 16;
    }

    /**
     * Frame n, or frame 0 when the set has no frame n (the placeholder answers every index).
     */
    int index(int n) {
        // On a one-frame set, index(3) is 0.
        return n < this.frames.length ? n : 0;
    }

    /**
     * Frees the image. Sprites still holding the set draw nothing afterwards.
     */
    public void release() {
        // Frames and sizes are kept, so getWidth and getFrame still answer after release.
        this.image = null;
    }
}
