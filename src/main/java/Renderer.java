import javax.microedition.lcdui.Graphics;

/**
 * The one drawing target of a frame (Device.getRenderer()). The canvas binds the frame's
 * Graphics before painting; fills, clips and sprites drawn with drawAt then go into it.
 */
public final class Renderer {
    private Graphics g;

    public final void bind(Graphics g) {
        // Must be called before any other method: until then g is null and every call throws.
        this.g = g;
    }

    public final Graphics getGraphics() {
        return this.g;
    }

    public final void setColor(int rgb) {
        this.g.setColor(rgb);
    }

    public final void fillRect(int x, int y, int w, int h) {
        this.g.fillRect(x, y, w, h);
    }

    public final void setClip(int x, int y, int w, int h) {
        this.g.setClip(x, y, w, h);
    }

    /**
     * Start of a frame: no translation and the clip on the whole screen.
     */
    public final void reset() {
        // Translating by minus the current translation puts the origin back on the screen's top
        // left, whatever the last frame left.
        this.g.translate(-this.g.getTranslateX(), -this.g.getTranslateY());
        this.g.setClip(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
    }
}
