import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: glyphs cut from one image strip as the glyph data describes them. Without glyph
 * data it draws with the MIDP font it is given, in its colour. The two characters backslash and n
 * in a text break the line.
 */
public final class TextFont {
    private Image glyphs;
    private String chars;
    private int[] glyphX;
    private int[] glyphWidth;
    private Font font;
    private int color;
    private int spacing;

    /**
     * Glyph data is a character count (unsigned short), then per character the char, its x in
     * the image (unsigned short) and its width (one byte); every glyph is as high as the image.
     * With no image or no data the font draws with font in color. spacing is added after every
     * glyph.
     */
    public TextFont(Image glyphs, byte[] data, Font font, int color, int spacing) throws IOException {
        // The font is kept even with glyph data; it is used whenever glyphs is null.
        this.font = font;
        this.color = color;
        this.spacing = spacing;
        // Glyph drawing needs both the image and the data; if either is missing, glyphs stays null
        // and every method falls back to the font.
        if (glyphs != null && data != null) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int count = in.readUnsignedShort();
            StringBuffer sb = new StringBuffer();
            this.glyphX = new int[count];
            this.glyphWidth = new int[count];
            for (int i = 0; i < count; i++) {
                // An entry is five bytes: a two-byte char, a two-byte x and a one-byte width.
                sb.append(in.readChar());
                this.glyphX[i] = in.readUnsignedShort();
                this.glyphWidth[i] = in.readUnsignedByte();
            }
            this.chars = sb.toString();
            this.glyphs = glyphs;
        }
    }

    public int getHeight() {
        return this.glyphs != null ? this.glyphs.getHeight() : this.font.getHeight();
    }

    /**
     * Width of the widest line.
     */
    public int stringWidth(String s) {
        int width = 0;
        int start = 0;
        while (true) {
            // The break is the two-character text backslash n, not a newline character, so the
            // search resumes two characters later.
            int end = s.indexOf("\\n", start);
            width = Math.max(width, this.lineWidth(end < 0 ? s.substring(start) : s.substring(start, end)));
            if (end < 0) {
                return width;
            }
            // In "AB\nC", end is 2 and the next line starts at 4.
            start = end + 2;
        }
    }

    public int textWidth(StringBuffer sb) {
        return this.stringWidth(sb.toString());
    }

    public void drawBuffer(Graphics g, StringBuffer sb, int x, int y, int anchor) {
        this.drawString(g, sb.toString(), x, y, anchor);
    }

    /**
     * Draws s at (x, y) with the MIDP anchor bits (0 is TOP | LEFT); lines are stacked downwards
     * and the vertical anchor applies to the whole block.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        // A line not filled in yet (the loading view's hint lines before the first hint) draws
        // nothing.
        if (s == null) {
            return;
        }
        int height = this.getHeight();
        int lines = 1;
        // Each break adds a line: "a\nb\nc" has three.
        for (int i = s.indexOf("\\n"); i >= 0; i = s.indexOf("\\n", i + 2)) {
            lines++;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            // Three lines of 10 pixels start 30 pixels above y.
            y -= lines * height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            // Integer division: three lines of 11 pixels move the block up 16 pixels (33 / 2).
            y -= lines * height / 2;
        }
        int start = 0;
        while (true) {
            int end = s.indexOf("\\n", start);
            String line = end < 0 ? s.substring(start) : s.substring(start, end);
            int left = x;
            if ((anchor & Graphics.RIGHT) != 0) {
                // Horizontal anchoring is applied per line, so each line of a block is aligned on
                // its own.
                left -= this.lineWidth(line);
            } else if ((anchor & Graphics.HCENTER) != 0) {
                left -= this.lineWidth(line) / 2;
            }
            this.drawLine(g, line, left, y);
            if (end < 0) {
                return;
            }
            start = end + 2;
            y += height;
        }
    }

    private int lineWidth(String line) {
        if (this.glyphs == null) {
            return this.font.stringWidth(line);
        }
        int width = 0;
        for (int i = 0; i < line.length(); i++) {
            // A character without a glyph is skipped and takes no width; drawLine skips it the
            // same way, so measured and drawn widths agree.
            int glyph = this.chars.indexOf(line.charAt(i));
            if (glyph >= 0) {
                // Spacing follows every glyph, including the last: widths 5 and 6 with spacing 1
                // give 13.
                width += this.glyphWidth[glyph] + this.spacing;
            }
        }
        return width;
    }

    private void drawLine(Graphics g, String line, int x, int y) {
        if (this.glyphs == null) {
            // The caller's colour and font are restored, so drawing text leaves the Graphics as it
            // was.
            int oldColor = g.getColor();
            Font oldFont = g.getFont();
            g.setColor(this.color);
            g.setFont(this.font);
            // Always TOP | LEFT because the anchoring has already been applied to x and y.
            g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(oldColor);
            g.setFont(oldFont);
            return;
        }
        for (int i = 0; i < line.length(); i++) {
            int glyph = this.chars.indexOf(line.charAt(i));
            if (glyph >= 0) {
                // Transform 0 is TRANS_NONE.
                g.drawRegion(this.glyphs, this.glyphX[glyph], 0, this.glyphWidth[glyph], this.glyphs.getHeight(), 0,
                        x, y, Graphics.TOP | Graphics.LEFT);
                x += this.glyphWidth[glyph] + this.spacing;
            }
        }
    }
}
