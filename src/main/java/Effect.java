import javax.microedition.lcdui.Graphics;

/**
 * A one-shot sprite effect at a screen position over the board. Once its sprite is done it
 * removes itself through BlockGameScreen's callback for its type: 1 the bomb flash (removeSpark),
 * 2 a freeze blast (removeBlast, which also sends the block under it to the mascot), 3
 * removeStone, 4 removeQueueBanner, 5 removeBomb. The board settles and the round ends only when
 * these lists are empty, so an effect must end.
 */
public final class Effect {
    public int x;
    public int y;
    private Sprite sprite;
    private int type;

    public Effect(int x, int y, Sprite sprite, int type) {
        this.x = x;
        this.y = y;
        this.sprite = sprite;
        this.type = type;
    }

    public final void update(int ms) {
        this.sprite.update(ms);
        // isDone is checked right after the sprite update, so the effect is removed in the same
        // step its sprite finishes, not one step later.
        if (this.sprite.isDone()) {
            // Types outside 1 to 5 are never removed here.
            switch (this.type) {
                case 1:
                    BlockGameScreen.removeSpark(this);
                    break;
                case 2:
                    BlockGameScreen.removeBlast(this);
                    break;
                case 3:
                    BlockGameScreen.removeStone(this);
                    break;
                case 4:
                    BlockGameScreen.removeQueueBanner(this);
                    break;
                case 5:
                    BlockGameScreen.removeBomb(this);
                    break;
                default:
                    break;
            }
        }
    }

    public final void draw(Graphics g) {
        // x and y are used as given, with no board offset added, unlike FlyingBlock.
        this.sprite.draw(g, this.x, this.y);
    }
}
