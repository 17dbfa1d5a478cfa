import javax.microedition.lcdui.Graphics;

/**
 * A block of the board in BlockGameScreen, at a position relative to the board. Built without a
 * target it stays where it is and plays its own sprite: a matched block vanishing (phase becomes
 * 1 when the sprite is done, and launchOnClear has it fly to the mascot when the drop clears it)
 * or a hint marker. Built with a target it falls from its row to targetY and is landed there;
 * such a piece shares the board's block sprite, so it only draws it.
 */
public final class Piece {
    int x;
    int y;
    int kind;
    int phase;
    boolean launchOnClear;
    boolean landed;
    private int targetY;
    private boolean falling;
    private Sprite sprite;

    Piece(int x, int y, Sprite sprite, int kind) {
        this.x = x;
        this.y = y;
        this.sprite = sprite;
        this.kind = kind;
        // Only a piece built without a target flies to the mascot when the drop clears it; a
        // falling piece keeps launchOnClear false.
        this.launchOnClear = true;
    }

    Piece(int x, int y, int targetY, Sprite sprite, int kind) {
        this.x = x;
        this.y = y;
        this.targetY = targetY;
        this.sprite = sprite;
        this.kind = kind;
        this.falling = true;
    }

    /**
     * A falling piece moves down a quarter pixel per ms, at least one pixel a frame, and stops
     * exactly on targetY so that y / cellHeight is its new row.
     */
    final void update(int ms) {
        if (this.falling) {
            if (!this.landed) {
                // The +1 keeps a piece moving on a 0 to 3 ms frame; at 40 ms a frame it falls 11
                // pixels.
                this.y += (ms >> 2) + 1;
                if (this.y >= this.targetY) {
                    this.y = this.targetY;
                    this.landed = true;
                }
            }
        } else {
            // Only a stationary piece advances its sprite, so a shared block sprite is never
            // ticked once per falling piece.
            this.sprite.update(ms);
            if (this.sprite.isDone()) {
                this.phase = 1;
            }
        }
    }

    final void draw(Graphics g) {
        // x and y are relative to the board, so the board's origin is added only when drawing.
        this.sprite.draw(g, BlockGameScreen.boardX + this.x, BlockGameScreen.boardY + this.y);
    }
}
