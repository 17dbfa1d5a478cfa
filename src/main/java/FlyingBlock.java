import javax.microedition.lcdui.Graphics;

/**
 * A cleared block flying from its cell to the mascot, in board coordinates. It travels in a
 * straight line for 500 ms and then removes itself through BlockGameScreen.removeFlyingBlock;
 * the round does not end while a block is in the air.
 */
public final class FlyingBlock {
    private int startX;
    private int startY;
    private int targetX;
    private int targetY;
    private int x;
    private int y;
    private int time;
    private Sprite sprite;

    FlyingBlock(int x, int y, int targetX, int targetY, Sprite sprite) {
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.sprite = sprite;
    }

    final void update(int ms) {
        this.sprite.update(ms);
        this.time += ms;
        if (this.time >= 500) {
            BlockGameScreen.removeFlyingBlock(this);
            return;
        }
        this.x = this.startX + (this.targetX - this.startX) * this.time / 500;
        this.y = this.startY + (this.targetY - this.startY) * this.time / 500;
    }

    final void draw(Graphics g) {
        this.sprite.draw(g, BlockGameScreen.boardX + this.x, BlockGameScreen.boardY + this.y);
    }
}
