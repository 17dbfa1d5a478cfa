import javax.microedition.lcdui.Graphics;

/**
 * The mascot beside the board. GameScene creates it for the chosen mode and fills sprites with
 * one sprite per animation: 0 idle, 1 cheering (a match, or the end of the round), 2 catching
 * flying blocks, 3 the last block caught, 4 bored or hurried. GameScene ticks it every frame;
 * BlockGameScreen places it, picks the animation and draws it. Any animation other than idle
 * goes back to idle once its sprite is done.
 */
public final class StatusBar {
    /**
     * Room kept free under the board for the mascot. GameScene sets it from frame 0 of sprite 0
     * once the sprites are in place.
     */
    static int areaHeight;
    Sprite[] sprites;
    int animation;
    int x;
    int y;

    /**
     * mode is the game mode the mascot is made for; GameScene puts that mode's sprites in.
     */
    public StatusBar(int mode) {
    }

    final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Restarts the sprite only when the animation changes, because the blocks in the air ask for
     * animation 2 on every frame.
     */
    final void setAnimation(int animation) {
        if (this.animation != animation) {
            this.animation = animation;
            // setFrame also clears done, so the new animation plays from its first frame.
            this.sprites[animation].setFrame(0);
        }
    }

    final void update(int ms) {
        // sprites must be filled before the first update; animation starts at 0, idle.
        this.sprites[this.animation].update(ms);
        // Idle is exempt, so a done idle sprite stays on its last frame instead of being restarted
        // here.
        if (this.animation != 0 && this.sprites[this.animation].isDone()) {
            this.setAnimation(0);
        }
    }

    final void draw(Graphics g) {
        this.sprites[this.animation].draw(g, this.x, this.y);
    }
}
