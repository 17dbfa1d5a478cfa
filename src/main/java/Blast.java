import javax.microedition.lcdui.Graphics;

/**
 * A particle of the reward screen (32), flying in a straight line from a pressed box to the
 * confirm button in 500 ms. On arrival it removes itself through ScreenManager.removeEntry. All
 * particles of a burst share one Sprite, so a particle never advances the sprite's animation.
 * FlyingBlock makes the same flight.
 */
public class Blast {
    private int startX;
    private int startY;
    private int targetX;
    private int targetY;
    int x;
    int y;
    private int time;
    Sprite sprite;

    Blast(int x, int y, int targetX, int targetY, Sprite sprite) {
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.sprite = sprite;
    }

    void update(int ms) {
        if (this.fly(ms)) {
            ScreenManager.removeEntry(this);
        }
    }

    /**
     * Moves ms further along the line; true once the 500 ms have run, the position then left as
     * it was.
     */
    final boolean fly(int ms) {
        this.time += ms;
        // On arrival x and y keep the last step's values, so they can stop short of the target by
        // up to one frame's move.
        if (this.time >= 500) {
            return true;
        }
        // Multiplying before dividing keeps integer precision: from 10 to 110 at 250 ms this gives
        // 10 + 100 * 250 / 500 = 60. The product stays small, since time is under 500 here.
        this.x = this.startX + (this.targetX - this.startX) * this.time / 500;
        this.y = this.startY + (this.targetY - this.startY) * this.time / 500;
        return false;
    }

    final void paint(Graphics g) {
        this.sprite.draw(g, this.x, this.y);
    }
}
