import javax.microedition.lcdui.Graphics;

/**
 * A cleared block flying from its cell to the mascot, in board coordinates. It makes Blast's
 * 500 ms flight, playing its own sprite, and then removes itself through
 * BlockGameScreen.removeFlyingBlock; the round does not end while a block is in the air.
 */
public final class FlyingBlock extends Blast {

    FlyingBlock(int x, int y, int targetX, int targetY, Sprite sprite) {
        super(x, y, targetX, targetY, sprite);
    }

    final void update(int ms) {
        this.sprite.update(ms);
        // fly returns true once the flight is over. The sprite keeps animating while the block is
        // in the air.
        if (this.fly(ms)) {
            BlockGameScreen.removeFlyingBlock(this);
        }
    }

    final void draw(Graphics g) {
        // x and y are relative to the board, so the board origin is added only when drawing.
        this.sprite.draw(g, BlockGameScreen.boardX + this.x, BlockGameScreen.boardY + this.y);
    }
}
