import javax.microedition.lcdui.Graphics;

/**
 * One row of a score table (modeZeroRows, modeOneRows or modeTwoRows of the controller): the
 * player or a rival in slot index, standing at (x, y). When its rank changes the row is sent to
 * targetX with state 1 and slides there; state 0 means it has settled.
 */
public final class Item {
    int index;
    int x;
    int y;
    String name;
    int score;
    int targetX;
    int state;
    int moveStep;
    private int frameTime;

    Item(int index, int x, int y, String name, int score) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.name = name;
        this.score = score;
        this.targetX = x;
    }

    /**
     * Sets the time step, in ms, that the next paint call moves by.
     */
    final void setFrameTime(int ms) {
        // paint uses this value on every call, so set it before each paint it belongs to.
        this.frameTime = ms;
    }

    /**
     * Moves the row one time step towards targetX, one pixel per 8 ms (moveStep keeps the
     * remainder), and draws its image and name at (x, y).
     */
    final void paint(Graphics g) {
        if (this.state == 1) {
            this.moveStep += this.frameTime;
            // Only whole pixels move. For example, 20 ms added to a leftover 5 gives 25, which is
            // a step of 3 with 1 ms kept for the next paint.
            int step = this.moveStep >> 3;
            this.moveStep -= step << 3;
            if (this.x < this.targetX) {
                this.x += step;
                // Clamping stops an overshoot when the step is larger than the gap that is left.
                if (this.x >= this.targetX) {
                    this.x = this.targetX;
                }
            } else {
                this.x -= step;
                if (this.x <= this.targetX) {
                    this.x = this.targetX;
                }
            }
            // A row sent with state 1 while already at targetX takes the else branch, is clamped
            // back, and settles on its first paint.
            if (this.x == this.targetX) {
                this.state = 0;
            }
        }
        ScreenManager.drawItemImage(g, this.index, this.x, this.y);
        ScreenManager.drawName(g, this.index, this.x, this.y);
    }
}
