import javax.microedition.lcdui.Graphics;

/**
 * An animation drawn around a pivot point. Its frames and their boxes come from a SpriteSet
 * (see ResourceLoader for the layout). update advances the current frame by the frames'
 * durations; a looping sprite starts over after its last frame, a play-once sprite stays on it
 * and is done. Reaching a frame of duration 0 also ends the animation, so a sprite whose data
 * is absent (the blank placeholder) is done after its first update.
 */
public final class Sprite {
    private SpriteSet set;
    // Whether release frees the set: only for sets the sprite loaded itself.
    private boolean ownSet;
    private boolean loop;
    private int frame;
    private int time;
    private boolean done;

    /**
     * No sprite: the blank placeholder.
     */
    public Sprite() {
        this(-1);
    }

    /**
     * Loads animation resId ((file << 16) | entry); -1 is no sprite.
     */
    public Sprite(int resId) {
        // A loaded set always loops.
        this(ResourceLoader.loadSpriteSet(resId, true), true);
        // Set after this(...) because that constructor leaves ownSet false; only sprites that
        // loaded their set free it.
        this.ownSet = true;
    }

    public Sprite(SpriteSet set) {
        // The looping comes from the set.
        this(set, set.loop);
    }

    /**
     * A sprite over a shared set; loop false plays the animation once.
     */
    public Sprite(SpriteSet set, boolean loop) {
        this.set = set;
        this.loop = loop;
    }

    /**
     * Box i: its offset from the pivot and its size.
     */
    public Frame getFrame(int i) {
        return this.set.frames[this.set.index(i)];
    }

    /**
     * Makes frame n current and starts its timing over; the sprite is no longer done.
     */
    public void setFrame(int n) {
        // Through index, an n past the last frame selects frame 0.
        this.frame = this.set.index(n);
        this.time = 0;
        this.done = false;
    }

    public void update(int ms) {
        if (this.done) {
            return;
        }
        // The loop lets one tick cross several frames: update(250) over two looping 100 ms frames
        // wraps once and ends on frame 0 with 50 ms spent.
        this.time += ms;
        while (true) {
            int duration = this.set.durations[this.frame];
            // Checked before the time, so a hold frame ends the animation even on update(0);
            // without this check a zero duration would never use up time and the loop would not
            // end.
            if (duration == 0) {
                this.done = true;
                return;
            }
            if (this.time < duration) {
                return;
            }
            this.time -= duration;
            if (this.frame + 1 < this.set.frames.length) {
                this.frame++;
            } else if (this.loop) {
                this.frame = 0;
            } else {
                // A play-once sprite stays on its last frame.
                this.done = true;
                return;
            }
        }
    }

    public boolean isDone() {
        return this.done;
    }

    public int getFrameCount() {
        return this.set.frames.length;
    }

    public int getFrameWidth() {
        return this.set.frames[this.frame].width;
    }

    public int getFrameHeight() {
        return this.set.frames[this.frame].height;
    }

    public int getFrameWidth(int n) {
        return this.getFrame(n).width;
    }

    public int getFrameHeight(int n) {
        return this.getFrame(n).height;
    }

    /**
     * Bounding size of all frames.
     */
    public int getWidth() {
        return this.set.width;
    }

    public int getHeight() {
        return this.set.height;
    }

    /**
     * Draws the current frame with the pivot at (x, y).
     */
    public void draw(Graphics g, int x, int y) {
        // A placeholder or a released set has no image, so nothing is drawn.
        if (this.set.image == null) {
            return;
        }
        Frame f = this.set.frames[this.frame];
        // Transform 0 is TRANS_NONE.
        g.drawRegion(this.set.image, this.set.srcX[this.frame], this.set.srcY[this.frame], f.width, f.height, 0,
                x + f.x, y + f.y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws into the Graphics bound to the renderer, under its current clip.
     */
    public void drawAt(int x, int y) {
        this.draw(Device.getRenderer().getGraphics(), x, y);
    }

    /**
     * Draws the current frame centred on (x, y).
     */
    public void drawCentered(Graphics g, int x, int y) {
        Frame f = this.set.frames[this.frame];
        // Moves the pivot so that the box's middle lands on (x, y): a box at (0, 0) of 16 x 16 is
        // drawn from x - 8, and a box at (-8, -8) does not move.
        this.draw(g, x - f.x - f.width / 2, y - f.y - f.height / 2);
    }

    /**
     * Nothing reads a sprite's position back: every draw call gives its own coordinates.
     */
    public void setPosition(int x, int y) {
    }

    /**
     * Frees the data the sprite loaded itself; a shared set is released by its owner.
     */
    public void release() {
        if (this.ownSet) {
            this.set.release();
        }
    }
}
