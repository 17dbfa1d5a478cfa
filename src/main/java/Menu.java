import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A dialog or list: an optional title, a grid of items and up to four soft-key commands.
 * It is built with configure, then setStyle, setTitle, addItem, addCommand and setSize (or
 * setBounds), and shown with open.
 *
 * Keys come in through keyEvent. Up and down move the highlight over the items that are set
 * (or scroll a single text that does not fit), fire chooses the highlighted item together with
 * the command in slot 0, and a command event (type 3, the key being the command id) chooses a
 * command the menu holds. The choice is handed out once by update(int) as an int[2]:
 * [0] is the index of the highlighted item, [1] the command id, -1 when fire was pressed on a
 * menu without a command in slot 0. update returns null while nothing was chosen.
 */
public final class Menu {
    // The font used where the menu was given none, built like the controller's plain fonts.
    private static TextFont defaultFont;

    private int columns;
    private int count;
    private int gap;
    private int style;

    private String title;
    private Image titleImage;
    private Sprite titleSprite;
    private int titleAlign;

    private String[] texts;
    // 1 (Graphics.HCENTER) centres the item's text; anything else puts it on the left.
    private int[] aligns;
    // [0] normal, [1] (when given) highlighted.
    private Image[][] icons;
    private Sprite[] sprites;
    private String[][] subTexts;
    // [0] left, last right.
    private Image[][] arrows;
    private Sprite[] arrowSprites;
    // setRangeItem: x, y and anchor of the icon inside the item.
    private int[][] places;
    private TextFont[] itemFonts;
    private int[][] frameTimes;
    private int[] frameClock;
    private int[] frameIndex;

    private TextFont titleFont;
    private TextFont itemFont;
    private TextFont selectedFont;
    // Command id per soft-key slot, -1 for none.
    private int[] commands;

    private int x;
    private int y;
    private int width;
    private int height;

    private String[][] lines;
    private int[] itemY;
    private int[] itemHeight;
    private int titleHeight;
    private int contentHeight;
    private boolean dirty;
    private int scroll;
    private int selected;
    // 101 while open, 0 before open and after close.
    private int state;
    private int[] result;

    /**
     * Sets up room for itemCount items laid out columns wide, gap pixels apart. It is the first
     * call on a new menu.
     */
    public void configure(int columns, int itemCount, int gap) {
        // Items go in indexes 0 to itemCount-1. Every later per-item call must stay in that range.
        this.columns = columns;
        this.count = itemCount;
        this.gap = gap;
        this.texts = new String[itemCount];
        this.aligns = new int[itemCount];
        this.icons = new Image[itemCount][];
        this.sprites = new Sprite[itemCount];
        this.subTexts = new String[itemCount][];
        this.arrows = new Image[itemCount][];
        this.arrowSprites = new Sprite[itemCount];
        this.places = new int[itemCount][];
        this.itemFonts = new TextFont[itemCount];
        this.frameTimes = new int[itemCount][];
        this.frameClock = new int[itemCount];
        this.frameIndex = new int[itemCount];
        // All four slots start empty, so a menu with no addCommand sets no soft keys.
        this.commands = new int[] { -1, -1, -1, -1 };
        this.selected = 0;
        this.scroll = 0;
        this.dirty = true;
    }

    /**
     * 2 is a message box, 4 and 5 a centred popup, which draws its own box.
     */
    public void setStyle(int style) {
        // paint draws its own box only for 4 and 5. Other values change nothing in this class.
        this.style = style;
    }

    public int getStyle() {
        return this.style;
    }

    /**
     * The title is the text, or the image when one is given. align 1 centres it.
     */
    public void setTitle(String text, Image image, int align) {
        this.title = text;
        this.titleImage = image;
        this.titleSprite = null;
        this.titleAlign = align;
        this.dirty = true;
    }

    public void setTitle(String text, Sprite sprite, int align) {
        this.title = text;
        this.titleImage = null;
        this.titleSprite = sprite;
        this.titleAlign = align;
        this.dirty = true;
    }

    /**
     * Item index with its text (a literal backslash-n breaks a line) and icons. align 1 centres
     * the text. The style is taken as the callers give it; every item is drawn alike.
     */
    public void addItem(int index, int align, String text, Image[] icons, int style) {
        this.texts[index] = text;
        this.aligns[index] = align;
        this.icons[index] = icons;
        this.sprites[index] = null;
        this.dirty = true;
    }

    public void addItem(int index, int align, String text, Sprite icon, int style) {
        this.texts[index] = text;
        this.aligns[index] = align;
        this.icons[index] = null;
        this.sprites[index] = icon;
        this.dirty = true;
    }

    /**
     * An item with lines of text under its label and arrows on both sides.
     */
    public void setTextItem(int index, String label, Image[] icons, String[] lines, Image[] arrows, int style) {
        addItem(index, 0, label, icons, style);
        this.subTexts[index] = lines;
        this.arrows[index] = arrows;
    }

    public void setTextItem(int index, String label, Sprite icon, String[] lines, Sprite arrow, int style) {
        addItem(index, 0, label, icon, style);
        this.subTexts[index] = lines;
        this.arrowSprites[index] = arrow;
    }

    /**
     * An item whose icon is drawn at (x, y) inside the item with the given anchor.
     */
    public void setRangeItem(int index, String label, Image[] icons, int x, int y, int anchor) {
        addItem(index, 0, label, icons, 0);
        this.places[index] = new int[] { x, y, anchor };
    }

    public void setRangeItem(int index, String label, Sprite icon, int x, int y, int anchor) {
        addItem(index, 0, label, icon, 0);
        this.places[index] = new int[] { x, y, anchor };
    }

    public void setItemFont(int index, TextFont font) {
        this.itemFonts[index] = font;
        this.dirty = true;
    }

    /**
     * Frame durations in ms for the item's animated icon; the icon then steps through these
     * frames in a loop instead of its own timing.
     */
    public void setFrameTimes(int index, int[] times) {
        this.frameTimes[index] = times;
        this.frameClock[index] = 0;
        this.frameIndex[index] = 0;
    }

    /**
     * Fonts of the title, the items and the highlighted item. A null keeps the one in use.
     */
    public void setFonts(TextFont title, TextFont item, TextFont selectedItem) {
        if (title != null) {
            this.titleFont = title;
        }
        if (item != null) {
            this.itemFont = item;
        }
        if (selectedItem != null) {
            this.selectedFont = selectedItem;
        }
        this.dirty = true;
    }

    /**
     * Puts command id on soft-key slot (0 the first, 1 the second).
     */
    public void addCommand(int id, int slot) {
        this.commands[slot] = id;
    }

    /**
     * The height the menu needs at width maxWidth, at most maxHeight.
     */
    public int measure(int maxWidth, int maxHeight) {
        int needed = arrange(maxWidth);
        // The layout was just made at maxWidth, not the menu's width, so it is marked stale. The
        // next paint or refresh then lays it out at the real width.
        this.dirty = true;
        return needed < maxHeight ? needed : maxHeight;
    }

    /**
     * The width the menu would take with no line wrapped, at most maxWidth.
     */
    public int getContentWidth(int maxWidth) {
        int widest = 0;
        if (this.titleImage != null) {
            widest = this.titleImage.getWidth();
        } else if (this.titleSprite != null) {
            widest = this.titleSprite.getWidth();
        }
        if (this.title != null) {
            widest = Math.max(widest, fontOf(this.titleFont).stringWidth(this.title));
        }
        int cell = 0;
        for (int i = 0; i < this.count; i++) {
            if (!isSet(i)) {
                continue;
            }
            TextFont font = itemFontOf(i, false);
            // An unlimited width breaks lines only at backslash-n, so this is the widest unbroken
            // line.
            int text = widestLine(wrapText(this.texts[i], font, Integer.MAX_VALUE), font);
            if (this.subTexts[i] != null) {
                text = Math.max(text, widestLine(this.subTexts[i], font));
            }
            cell = Math.max(cell, text + iconSpace(i) + (arrowWidth(i) << 1));
        }
        // The widest cell counts once per column. For example, a 50-pixel cell in 2 columns needs
        // 100, and 108 with the margins.
        widest = Math.max(widest, cell * this.columns);
        // 4 pixels of margin on each side, matching the w - 8 that arrange leaves for cells.
        widest += 8;
        return widest < maxWidth ? widest : maxWidth;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        arrange(width);
        // Clamped after arranging, because the new size may leave less to scroll.
        clampScroll();
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        setSize(width, height);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Makes the menu the current one: it takes keys from now on and its commands replace the
     * soft keys. The highlight is kept, so select works before or after open.
     */
    public void open() {
        this.state = 101;
        // A choice made before opening is dropped, so update hands out only choices made while
        // open.
        this.result = null;
        // The soft keys are cleared first so that commands of the previous menu do not stay on the
        // soft keys.
        Device.clearSoftKeys();
        for (int slot = 0; slot < this.commands.length; slot++) {
            if (this.commands[slot] != -1) {
                Device.setSoftKey(this.commands[slot], slot);
            }
        }
    }

    public int getState() {
        return this.state;
    }

    /**
     * Runs the animations by ms and hands out the choice made since the last call, or null.
     */
    public int[] update(int ms) {
        if (this.titleSprite != null) {
            this.titleSprite.update(ms);
        }
        for (int i = 0; i < this.count; i++) {
            Sprite sprite = this.sprites[i];
            if (sprite != null) {
                int[] times = this.frameTimes[i];
                if (times == null) {
                    sprite.update(ms);
                } else {
                    this.frameClock[i] += ms;
                    // The loop lets one large ms pass several frames. With times {100, 50}, 170 ms
                    // moves from frame 0 past frame 1 and back to frame 0, with 20 ms kept. times
                    // must be non-empty and hold at least one positive entry.
                    while (this.frameClock[i] >= times[this.frameIndex[i]]) {
                        this.frameClock[i] -= times[this.frameIndex[i]];
                        this.frameIndex[i] = (this.frameIndex[i] + 1) % times.length;
                    }
                    sprite.setFrame(this.frameIndex[i]);
                }
            }
            if (this.arrowSprites[i] != null) {
                this.arrowSprites[i].update(ms);
            }
        }
        // Each choice is handed out once and then cleared.
        int[] chosen = this.result;
        this.result = null;
        return chosen;
    }

    /**
     * Called before painting: lays the items out again if they changed. A menu that was never
     * opened (a message box) is opened here, so its commands replace the soft keys once.
     */
    public void refresh() {
        if (this.dirty) {
            arrange(this.width);
        }
        // Opening happens only once, so the soft keys are not set again on every paint.
        if (this.state != 101) {
            open();
        }
    }

    /**
     * type 0 press, 1 release, 2 repeat, 3 command (key is then the command id).
     */
    public void keyEvent(int key, int type) {
        if (type == 3) {
            for (int slot = 0; slot < this.commands.length; slot++) {
                // Ids of -1 never match, so an empty slot cannot be chosen this way.
                if (this.commands[slot] != -1 && this.commands[slot] == key) {
                    this.result = new int[] { this.selected, key };
                    return;
                }
            }
            return;
        }
        // Releases are ignored. Repeats are accepted so that holding a direction keeps moving.
        if (type != 0 && type != 2) {
            return;
        }
        int code = Device.getKeyCode(key);
        if (code == Canvas.KEY_NUM5) {
            // Fire counts only on the first press. Holding it down makes one choice, not one per
            // repeat.
            if (type == 0) {
                // This is -1 when slot 0 has no command.
                this.result = new int[] { this.selected, this.commands[0] };
            }
        } else if (code == Canvas.KEY_NUM2) {
            move(-this.columns);
        } else if (code == Canvas.KEY_NUM8) {
            move(this.columns);
        } else if (this.columns > 1 && code == Canvas.KEY_NUM4) {
            move(-1);
        } else if (this.columns > 1 && code == Canvas.KEY_NUM6) {
            move(1);
        }
    }

    /**
     * The index is not checked against the items that are set. Scrolling to it waits until the
     * layout is current.
     */
    public void select(int index) {
        this.selected = index;
        showSelected();
    }

    public int getSelected() {
        return this.selected;
    }

    public void paint(Graphics g) {
        paint(g, this.x, this.y);
    }

    public void paint(Graphics g, int px, int py) {
        if (this.dirty) {
            arrange(this.width);
        }
        // The caller's clip is saved here and restored at the end, because clipRect below only
        // narrows it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(px, py, this.width, this.height);
        if (this.style == 4 || this.style == 5) {
            g.setColor(0xffffff);
            g.fillRect(px, py, this.width, this.height);
            g.setColor(0);
            g.drawRect(px, py, this.width - 1, this.height - 1);
        }
        int top = py + 4;
        if (this.titleHeight > 0) {
            boolean centred = this.titleAlign == 1;
            int anchor = centred ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT;
            int tx = centred ? px + this.width / 2 : px + 4;
            if (this.titleImage != null) {
                g.drawImage(this.titleImage, tx, top, anchor);
            } else if (this.titleSprite != null) {
                this.titleSprite.draw(g, centred ? px + (this.width - this.titleSprite.getWidth()) / 2 : tx, top);
            }
            if (this.title != null) {
                fontOf(this.titleFont).drawString(g, this.title, tx, top, anchor);
            }
            top += this.titleHeight + this.gap;
        }
        // This is the same height as areaHeight, measured from the bottom margin up to below the
        // title.
        int area = py + this.height - 4 - top;
        g.clipRect(px, top, this.width, area);
        // Content that fits is centred in the item area; taller content scrolls.
        int offset = this.contentHeight < area ? (area - this.contentHeight) / 2 : -this.scroll;
        // Integer division: leftover pixels stay empty at the right edge.
        int cellWidth = (this.width - 8) / this.columns;
        // With one item or none, nothing is highlighted.
        boolean highlight = setCount() > 1;
        for (int i = 0; i < this.count; i++) {
            if (isSet(i)) {
                drawItem(g, i, px + 4 + (i % this.columns) * cellWidth, top + offset + this.itemY[i], cellWidth,
                        highlight && i == this.selected);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Drops the items; the menu is not used again.
     */
    public void close() {
        // count 0 keeps the item loops in update, paint and arrange from reading the arrays that
        // are set to null.
        this.state = 0;
        this.result = null;
        this.texts = null;
        this.icons = null;
        this.sprites = null;
        this.subTexts = null;
        this.arrows = null;
        this.arrowSprites = null;
        this.lines = null;
        this.count = 0;
        this.titleImage = null;
        this.titleSprite = null;
    }

    /**
     * Splits text into lines no wider than maxWidth, breaking at spaces (a word wider than
     * maxWidth is cut) and at each literal backslash-n. null or "" gives no lines.
     */
    public static String[] wrapText(String text, TextFont font, int maxWidth) {
        Vector found = new Vector();
        if (text != null && text.length() > 0) {
            int start = 0;
            while (true) {
                // "\\n" is a backslash followed by n, two characters, which is why the next start
                // skips 2. A trailing one gives an empty last line.
                int end = text.indexOf("\\n", start);
                wrapLine(end == -1 ? text.substring(start) : text.substring(start, end), font, maxWidth, found);
                if (end == -1) {
                    break;
                }
                start = end + 2;
            }
        }
        String[] result = new String[found.size()];
        found.copyInto(result);
        return result;
    }

    private static void wrapLine(String part, TextFont font, int maxWidth, Vector found) {
        int length = part.length();
        // An empty part still takes a line, so consecutive breaks leave blank lines.
        if (length == 0) {
            found.addElement("");
            return;
        }
        int pos = 0;
        while (pos < length) {
            // Take whole words while they fit.
            int fit = pos;
            int scan = pos;
            while (scan <= length) {
                int space = part.indexOf(' ', scan);
                int wordEnd = space == -1 ? length : space;
                // The width is measured from the line start through this word, so the spaces
                // between words count.
                if (font.stringWidth(part.substring(pos, wordEnd)) > maxWidth) {
                    break;
                }
                fit = wordEnd;
                if (space == -1) {
                    break;
                }
                scan = wordEnd + 1;
            }
            // A first word that is too wide alone is cut, one character at least.
            if (fit == pos) {
                fit = pos + 1;
                while (fit < length && part.charAt(fit) != ' '
                        && font.stringWidth(part.substring(pos, fit + 1)) <= maxWidth) {
                    fit++;
                }
            }
            found.addElement(part.substring(pos, fit));
            pos = fit;
            // Spaces at a break are skipped, so no line starts with one and trailing spaces add no
            // empty line.
            while (pos < length && part.charAt(pos) == ' ') {
                pos++;
            }
        }
    }

    private static TextFont fontOf(TextFont font) {
        if (font != null) {
            return font;
        }
        if (defaultFont == null) {
            try {
                // If this throws, defaultFont stays null and the next call tries again.
                defaultFont = new TextFont(null, null, Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0, -1);
            } catch (IOException e) {
            }
        }
        return defaultFont;
    }

    private TextFont itemFontOf(int i, boolean lit) {
        if (this.itemFonts[i] != null) {
            return this.itemFonts[i];
        }
        // A font set per item wins over the highlight font.
        return fontOf(lit && this.selectedFont != null ? this.selectedFont : this.itemFont);
    }

    private boolean isSet(int i) {
        return this.texts[i] != null || this.icons[i] != null || this.sprites[i] != null;
    }

    private int setCount() {
        int n = 0;
        for (int i = 0; i < this.count; i++) {
            if (isSet(i)) {
                n++;
            }
        }
        return n;
    }

    private Image iconOf(int i, boolean lit) {
        Image[] set = this.icons[i];
        if (set == null || set.length == 0) {
            return null;
        }
        // The second image is used only when highlighted and when it is given.
        return set[lit && set.length > 1 ? 1 : 0];
    }

    // Width the icon takes beside the text (an icon placed by setRangeItem takes none).
    private int iconSpace(int i) {
        if (this.places[i] != null) {
            return 0;
        }
        Image icon = iconOf(i, false);
        if (icon != null) {
            return icon.getWidth() + 4;
        }
        if (this.sprites[i] != null) {
            return this.sprites[i].getWidth() + 4;
        }
        return 0;
    }

    private int iconHeight(int i) {
        Image icon = iconOf(i, false);
        if (icon != null) {
            return icon.getHeight();
        }
        if (this.sprites[i] != null) {
            return this.sprites[i].getHeight();
        }
        return 0;
    }

    private int arrowWidth(int i) {
        if (this.arrows[i] != null && this.arrows[i].length > 0) {
            // Only the left arrow's width is read. Callers double it for both sides.
            return this.arrows[i][0].getWidth();
        }
        if (this.arrowSprites[i] != null) {
            return this.arrowSprites[i].getWidth();
        }
        return 0;
    }

    private static int widestLine(String[] text, TextFont font) {
        int widest = 0;
        for (int i = 0; i < text.length; i++) {
            widest = Math.max(widest, font.stringWidth(text[i]));
        }
        return widest;
    }

    /**
     * Wraps every item for a menu w wide and places the items; returns the whole height.
     */
    private int arrange(int w) {
        this.titleHeight = 0;
        if (this.titleImage != null) {
            this.titleHeight = this.titleImage.getHeight();
        } else if (this.titleSprite != null) {
            this.titleHeight = this.titleSprite.getHeight();
        }
        if (this.title != null) {
            this.titleHeight = Math.max(this.titleHeight, fontOf(this.titleFont).getHeight());
        }
        int cellWidth = (w - 8) / this.columns;
        this.lines = new String[this.count][];
        this.itemY = new int[this.count];
        this.itemHeight = new int[this.count];
        int rowTop = 0;
        int rowHeight = 0;
        for (int i = 0; i < this.count; i++) {
            // A new row starts every columns items.
            if (i > 0 && i % this.columns == 0) {
                // A row with no set items has height 0 and takes neither space nor a gap.
                rowTop += rowHeight > 0 ? rowHeight + this.gap : 0;
                rowHeight = 0;
            }
            // Unset items still get a position so that itemY lines up with the item indexes.
            this.itemY[i] = rowTop;
            if (!isSet(i)) {
                continue;
            }
            TextFont font = itemFontOf(i, false);
            this.lines[i] = wrapText(this.texts[i], font, cellWidth - iconSpace(i) - (arrowWidth(i) << 1));
            int textHeight = this.lines[i].length * font.getHeight();
            if (this.subTexts[i] != null) {
                textHeight += this.subTexts[i].length * font.getHeight();
            }
            this.itemHeight[i] = Math.max(textHeight, iconHeight(i));
            rowHeight = Math.max(rowHeight, this.itemHeight[i]);
        }
        // The content height ends at the last row, with no trailing gap.
        this.contentHeight = rowTop + rowHeight;
        this.dirty = false;
        // 4 pixels above and 4 below. For example, title 12, gap 3 and content 40 give 63.
        return 8 + (this.titleHeight > 0 ? this.titleHeight + this.gap : 0) + this.contentHeight;
    }

    private int areaHeight() {
        return this.height - 8 - (this.titleHeight > 0 ? this.titleHeight + this.gap : 0);
    }

    private void clampScroll() {
        // most is negative when the content fits. The second check then sets scroll to 0, so the
        // order of the two checks matters.
        int most = this.contentHeight - areaHeight();
        if (this.scroll > most) {
            this.scroll = most;
        }
        if (this.scroll < 0) {
            this.scroll = 0;
        }
    }

    /**
     * Moves the highlight by step over the items that are set, wrapping. With fewer than two
     * such items, up and down scroll the text by a line instead.
     */
    private void move(int step) {
        if (setCount() < 2) {
            // One line is the item font's height, even where an item has its own font.
            int line = fontOf(this.itemFont).getHeight();
            this.scroll += step < 0 ? -line : line;
            clampScroll();
            return;
        }
        int i = this.selected;
        // This ends because at least two items are set, so the search cannot loop forever.
        do {
            // The double modulo keeps a negative step in range. From 0 with step -2 and 5 items,
            // the result is 3.
            i = ((i + step) % this.count + this.count) % this.count;
        } while (!isSet(i));
        this.selected = i;
        showSelected();
    }

    private void showSelected() {
        // Nothing is done before a layout exists or while it is stale.
        if (this.itemY == null || this.dirty || this.selected < 0 || this.selected >= this.count) {
            return;
        }
        int area = areaHeight();
        int top = this.itemY[this.selected];
        if (top < this.scroll) {
            this.scroll = top;
        }
        if (top + this.itemHeight[this.selected] > this.scroll + area) {
            this.scroll = top + this.itemHeight[this.selected] - area;
        }
        clampScroll();
    }

    private void drawItem(Graphics g, int i, int cx, int cy, int cellWidth, boolean lit) {
        int h = this.itemHeight[i];
        if (lit) {
            g.setColor(0xffcc00);
            // The fill covers this item's height, not the height of its row.
            g.fillRect(cx, cy, cellWidth, h);
        }
        int left = cx;
        int right = cx + cellWidth;
        Image[] arrowPair = this.arrows[i];
        if (arrowPair != null && arrowPair.length > 0) {
            g.drawImage(arrowPair[0], left, cy + h / 2, Graphics.LEFT | Graphics.VCENTER);
            g.drawImage(arrowPair[arrowPair.length - 1], right, cy + h / 2, Graphics.RIGHT | Graphics.VCENTER);
            left += arrowPair[0].getWidth();
            right -= arrowPair[arrowPair.length - 1].getWidth();
        } else if (this.arrowSprites[i] != null) {
            Sprite arrow = this.arrowSprites[i];
            // The same sprite is drawn on both sides.
            arrow.draw(g, left, cy);
            arrow.draw(g, right - arrow.getWidth(), cy);
            left += arrow.getWidth();
            right -= arrow.getWidth();
        }
        Image icon = iconOf(i, lit);
        // A placed icon is drawn at its own offset and takes no room from the text.
        if (this.places[i] != null) {
            int[] place = this.places[i];
            if (icon != null) {
                g.drawImage(icon, left + place[0], cy + place[1], place[2]);
            } else if (this.sprites[i] != null) {
                this.sprites[i].draw(g, left + place[0], cy + place[1]);
            }
        } else if (icon != null) {
            g.drawImage(icon, left, cy, Graphics.TOP | Graphics.LEFT);
            left += icon.getWidth() + 4;
        } else if (this.sprites[i] != null) {
            this.sprites[i].draw(g, left, cy);
            left += this.sprites[i].getWidth() + 4;
        }
        TextFont font = itemFontOf(i, lit);
        int lineHeight = font.getHeight();
        int ty = drawLines(g, this.lines[i], font, i, left, right, cy, lineHeight);
        if (this.subTexts[i] != null) {
            // Sub-lines continue directly below the wrapped label lines.
            drawLines(g, this.subTexts[i], font, i, left, right, ty, lineHeight);
        }
    }

    private int drawLines(Graphics g, String[] text, TextFont font, int i, int left, int right, int ty, int lineHeight) {
        for (int n = 0; n < text.length; n++) {
            if (this.aligns[i] == 1) {
                font.drawString(g, text[n], (left + right) / 2, ty, Graphics.TOP | Graphics.HCENTER);
            } else {
                font.drawString(g, text[n], left, ty, Graphics.TOP | Graphics.LEFT);
            }
            ty += lineHeight;
        }
        // This returns the y below the last line, where the next block of text starts.
        return ty;
    }
}
