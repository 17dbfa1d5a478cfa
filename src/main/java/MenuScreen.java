/*
 * Runs a three-option selection screen, with an optional bonus round that awards a random number
 * of coins. loadStep is called with steps 0, 1, 2, 4 and 5: these fetch texts, build sprites and
 * rectangles, draw the bonus value and switch on the overlay. paint draws the board, the pointer
 * and the labels only once state is 2. handleKey moves cursor between 1 and 3 and records held key
 * bits and a pending action. The next update turns a pending action into
 * ScreenManager.activeValueIndex and a coin award, returning 33, or returns 44 after an exit
 * request. bonusCoins, exitRequested and random are static and shared across instances.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    private String screenTitle;
    private static String bonusLabel;
    /**
     * Stays -1 until loadStep(4) sets it to 2; paint and update do their main work only in state
     * 2.
     */
    int state;
    /**
     * Holds an option from 1 to 3 once step 4 has run; paint draws no pointer while it is 0 or
     * less.
     */
    int cursor;
    private Sprite boardSprite;
    private Sprite headerSprite;
    private Sprite pointerSprite;
    private Sprite keySprite;
    private Sprite helpSprite;
    private int boardX;
    private int boardY;
    private int pad;
    private int buttonY;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Rectangles are stored as x, y, width, height. cellRects uses only row 1, the header, and
     * optionRects rows 0 to 2 come from board frames 1 to 3.
     */
    private int[][] cellRects;
    private int[][] optionRects;
    /**
     * Static, so the value drawn in step 4 is the one update later adds to coinTotal.
     */
    public static int bonusCoins;
    private int minValue;
    private int maxValue;
    private String labelA;
    private String labelB;
    private String labelC;
    private String prefix;
    /**
     * Static and shared, so a request set through one instance is seen and cleared by whichever
     * instance handles it next.
     */
    private static boolean exitRequested;
    private boolean hasSelected;
    private boolean showOverlay;
    private static Random random;
    private String optionAText;
    private String optionBText;
    private String optionCText;
    private static String scoreText;
    private int offsetY;
    private int elapsed;
    /**
     * Bit 1 is keypad 4, bit 2 is 6, bit 4 is 2, bit 8 is 8 and bit 16 is 5.
     */
    private int keysHeld;
    /**
     * -1 means nothing is pending; any other value makes the next update act on the cursor.
     */
    private int pendingAction;

    public MenuScreen() {
        this.state = -1;
        this.cursor = -1;
        this.cellRects = new int[3][4];
        this.optionRects = new int[3][4];
        this.hasSelected = false;
        this.showOverlay = false;
        this.pendingAction = -1;
    }

    /**
     * Steps must run in the order 0, 1, 2: step 1 reads offsetY from step 0, and step 2 reads
     * boardY and boardSprite from step 1. A step without a case, such as 3, changes nothing.
     */
    public final void loadStep(final int n) {
        switch (n) {
            case 0: {
                this.hasSelected = false;
                this.offsetY = -5;
                if (ScreenManager.bonusRound) {
                    this.screenTitle = Device.getText(58);
                }
                else {
                    this.screenTitle = Device.getText(57);
                }
                bonusLabel = Device.getText(60);
                this.prefix = "LVL ";
                // Each label is "LVL " followed by that mode's level, for example "LVL 4".
                this.labelA = this.prefix + ScreenManager.modeZeroLevel;
                this.labelB = this.prefix + ScreenManager.modeOneLevel;
                this.labelC = this.prefix + ScreenManager.modeTwoLevel;
                break;
            }
            case 1: {
                if (!ScreenManager.active) {
                    this.boardSprite = new Sprite(-1);
                }
                else {
                    this.boardSprite = new Sprite(458802);
                }
                this.headerSprite = new Sprite(458791);
                // The board is centred horizontally, and boardY places it offsetY (-5 after step
                // 0) below the title bar.
                this.boardX = (Device.getScreenWidth() - this.boardSprite.getFrame(0).width) / 2;
                this.boardY = ScreenManager.titleBarSprite.getHeight() + this.offsetY;
                this.cellRects[1][0] = this.boardX + this.headerSprite.getFrame(0).x;
                this.cellRects[1][1] = this.boardY + this.headerSprite.getFrame(0).y;
                this.cellRects[1][2] = this.headerSprite.getFrame(0).width;
                this.cellRects[1][3] = this.headerSprite.getFrame(0).height;
                // Option rectangles are board frames 1 to 3, shifted by the board origin.
                this.optionRects[0][0] = this.boardX + this.boardSprite.getFrame(1).x;
                this.optionRects[0][1] = this.boardY + this.boardSprite.getFrame(1).y;
                this.optionRects[0][2] = this.boardSprite.getFrame(1).width;
                this.optionRects[0][3] = this.boardSprite.getFrame(1).height;
                this.optionRects[1][0] = this.boardX + this.boardSprite.getFrame(2).x;
                this.optionRects[1][1] = this.boardY + this.boardSprite.getFrame(2).y;
                this.optionRects[1][2] = this.boardSprite.getFrame(2).width;
                this.optionRects[1][3] = this.boardSprite.getFrame(2).height;
                this.optionRects[2][0] = this.boardX + this.boardSprite.getFrame(3).x;
                this.optionRects[2][1] = this.boardY + this.boardSprite.getFrame(3).y;
                this.optionRects[2][2] = this.boardSprite.getFrame(3).width;
                this.optionRects[2][3] = this.boardSprite.getFrame(3).height;
                break;
            }
            case 2: {
                if (!ScreenManager.active) {
                    this.pointerSprite = new Sprite(-1);
                }
                else {
                    this.pointerSprite = new Sprite(458804);
                }
                this.keySprite = new Sprite(-1);
                this.helpSprite = new Sprite(-1);
                this.pad = 2;
                this.buttonY = this.boardY - ScreenManager.introIcon.getFrameHeight(0) / 2 - ScreenManager.titleFont.getHeight() + 15;
                this.buttonWidth = Device.getScreenWidth() - (this.pad << 1);
                // In a bonus round the panel is made taller by the header's height less 5 pixels.
                if (ScreenManager.bonusRound) {
                    this.buttonHeight = this.boardSprite.getHeight() + ScreenManager.introIcon.getFrameHeight(0) + ScreenManager.introIcon.getFrameHeight(0) + this.keySprite.getHeight() / 2 + this.headerSprite.getHeight() - 5;
                    break;
                }
                this.buttonHeight = this.boardSprite.getHeight() + (ScreenManager.introIcon.getFrameHeight(0) << 1) + this.keySprite.getHeight() / 2;
                break;
            }
            case 4: {
                this.state = 2;
                MenuScreen.random = new Random();
                // If activeValueIndex is outside 0 to 2, minValue and maxValue keep their earlier
                // values, which are 0 on a fresh instance.
                if (ScreenManager.activeValueIndex == 0) {
                    this.minValue = Labels.boostFactors[0] * ScreenManager.modeZeroLevel;
                    this.maxValue = Labels.boostFactors[1] * ScreenManager.modeZeroLevel;
                }
                if (ScreenManager.activeValueIndex == 1) {
                    this.minValue = Labels.boostFactors[0] * ScreenManager.modeOneLevel;
                    this.maxValue = Labels.boostFactors[1] * ScreenManager.modeOneLevel;
                }
                if (ScreenManager.activeValueIndex == 2) {
                    this.minValue = Labels.boostFactors[0] * ScreenManager.modeTwoLevel;
                    this.maxValue = Labels.boostFactors[1] * ScreenManager.modeTwoLevel;
                }
                if (ScreenManager.bonusRound) {
                    // Gives minValue up to maxValue - 1; for example, factors 10 and 20 at level 3
                    // give 30 to 59. Random.nextInt needs a positive bound, so maxValue must
                    // exceed minValue here, or an IllegalArgumentException is thrown.
                    MenuScreen.bonusCoins = this.minValue + MenuScreen.random.nextInt(this.maxValue - this.minValue);
                }
                else {
                    MenuScreen.bonusCoins = 0;
                }
                this.cursor = 1;
                break;
            }
            case 5: {
                this.showOverlay = true;
                break;
            }
        }
    }

    public final void paint(final Graphics graphics) {
        Device.getRenderer().reset();
        ScreenManager.paintAll(graphics);
        // The three option texts are fetched again on every paint.
        this.optionAText = Device.getText(55);
        this.optionBText = Device.getText(54);
        this.optionCText = Device.getText(56);
        if (this.state == 2) {
            ScreenManager.drawTiledBar(graphics, ScreenManager.titleBarSprite.getWidth() / 2, this.offsetY);
            ScreenManager.drawScalable(this.pad, this.buttonY, this.buttonWidth, this.buttonHeight);
            ScreenManager.titleFont.drawString(graphics, this.screenTitle, Device.getScreenWidth() / 2, ScreenManager.titleBarSprite.getFrame(2).y + this.offsetY + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
            if (ScreenManager.bonusRound) {
                this.headerSprite.draw(graphics, this.boardX, this.boardY);
            }
            // Cursor 1 to 3 selects pointer frame 0 to 2; any other value leaves the frame
            // unchanged.
            switch (this.cursor) {
                case 1: {
                    this.pointerSprite.setFrame(0);
                    break;
                }
                case 2: {
                    this.pointerSprite.setFrame(1);
                    break;
                }
                case 3: {
                    this.pointerSprite.setFrame(2);
                    break;
                }
            }
            // The pointer is drawn before the board, so the board is painted over it.
            if (this.cursor > 0) {
                this.pointerSprite.draw(graphics, this.boardX, this.boardY);
            }
            this.boardSprite.draw(graphics, this.boardX, this.boardY);
            final int stringWidth = ScreenManager.font.stringWidth("s");
            // Each option's backing box starts one "s" width left of its text, is the text width
            // plus two "s" widths wide, and is two font lines tall.
            ScreenManager.drawScalableGraphics(graphics, this.boardX + this.boardSprite.getFrame(1).x - stringWidth, this.boardY - ScreenManager.titleFont.getHeight() / 2 - ScreenManager.font.getHeight() + 17, ScreenManager.font.stringWidth(this.optionAText) + (stringWidth << 1), ScreenManager.font.getHeight() << 1);
            ScreenManager.font.drawString(graphics, this.optionAText, this.boardX + this.boardSprite.getFrame(1).x, this.boardY - ScreenManager.font.getHeight() / 4 - ScreenManager.titleFont.getHeight() / 2 + 8, 0);
            // Option B and its label are drawn only when ScreenManager.active is false. That matches
            // the cursor skipping it when ScreenManager.active is true.
            if (!ScreenManager.active) {
                ScreenManager.drawScalableGraphics(graphics, this.boardX + this.boardSprite.getFrame(2).x - stringWidth, this.boardY - ScreenManager.titleFont.getHeight() / 2 - ScreenManager.font.getHeight() + 17, ScreenManager.font.stringWidth(this.optionBText) + (stringWidth << 1), ScreenManager.font.getHeight() << 1);
                ScreenManager.font.drawString(graphics, this.optionBText, this.boardX + this.boardSprite.getFrame(2).x, this.boardY - ScreenManager.font.getHeight() / 4 - ScreenManager.titleFont.getHeight() / 2 + 8, 0);
            }
            ScreenManager.drawScalableGraphics(graphics, this.boardX + this.boardSprite.getFrame(3).x - stringWidth, this.boardY - ScreenManager.titleFont.getHeight() / 2 - ScreenManager.font.getHeight() + 17, ScreenManager.font.stringWidth(this.optionCText) + (stringWidth << 1), ScreenManager.font.getHeight() << 1);
            ScreenManager.font.drawString(graphics, this.optionCText, this.boardX + this.boardSprite.getFrame(3).x, this.boardY - ScreenManager.font.getHeight() / 4 - ScreenManager.titleFont.getHeight() / 2 + 8, 0);
            // Each level label is centred horizontally in board frames 4 to 6 and drawn one pixel
            // above that frame's top.
            final int labelAX = this.boardX + this.boardSprite.getFrame(4).x + (this.boardSprite.getFrame(4).width - ScreenManager.font.stringWidth(this.labelA)) / 2;
            ScreenManager.font.drawString(graphics, this.labelA, labelAX, this.boardY + this.boardSprite.getFrame(4).y - 1, Graphics.TOP);
            if (!ScreenManager.active) {
                final int labelBX = this.boardX + this.boardSprite.getFrame(5).x + (this.boardSprite.getFrame(5).width - ScreenManager.font.stringWidth(this.labelB)) / 2;
                ScreenManager.font.drawString(graphics, this.labelB, labelBX, this.boardY + this.boardSprite.getFrame(5).y - 1, Graphics.TOP);
            }
            final int labelCX = this.boardX + this.boardSprite.getFrame(6).x + (this.boardSprite.getFrame(6).width - ScreenManager.font.stringWidth(this.labelC)) / 2;
            ScreenManager.font.drawString(graphics, this.labelC, labelCX, this.boardY + this.boardSprite.getFrame(6).y - 1, Graphics.TOP);
            if (ScreenManager.bonusRound) {
                ScreenManager.bodyFont.drawString(graphics, MenuScreen.bonusLabel, Device.getScreenWidth() >> 1, this.boardY + this.headerSprite.getFrame(1).y, Graphics.TOP | Graphics.HCENTER);
                MenuScreen.scoreText = "" + MenuScreen.bonusCoins + "";
                // The text is rebuilt from bonusCoins on each paint and placed using the header
                // rectangle stored in cellRects[1].
                ScreenManager.bodyFont.drawString(graphics, MenuScreen.scoreText, this.cellRects[1][0] + (this.cellRects[1][0] + this.cellRects[1][2] - ScreenManager.bodyFont.stringWidth(MenuScreen.scoreText)) >> 1, this.cellRects[1][1] + ScreenManager.bodyFont.getHeight() + ScreenManager.bodyFont.getHeight() / 2 - 12 + (this.cellRects[1][1] + this.cellRects[1][3] - ScreenManager.bodyFont.getHeight()) >> 1, 0);
            }
        }
        // After step 5, every paint sets the soft keys and their label again.
        if (this.showOverlay) {
            Device.clearSoftKeys();
            Device.setSoftKey(0, 1);
            Device.setSoftKey(13, 3);
            Device.setSoftLabel(Device.getText(23));
        }
    }

    private void clearInput() {
        this.pendingAction = -1;
        this.keysHeld = 0;
    }

    /**
     * Returns -1 to stay on this screen, 33 after an action and 44 after an exit request;
     * GameScene.totalTime is zeroed on every call.
     */
    public final int update(final int delta) {
        GameScene.totalTime = 0;
        if (this.pendingAction != -1) {
            this.clearInput();
            System.out.println("SSSSSSSSSSS  " + this.cursor);
            // hasSelected makes sure the bonus is added to coinTotal only once, even if further
            // actions arrive before the screen changes.
            if (!this.hasSelected) {
                this.hasSelected = true;
                // Cursor 1, 2 or 3 sets activeValueIndex to 0, 1 or 2. Any other cursor adds no
                // coins but still ends the bonus round.
                switch (this.cursor) {
                    case 1: {
                        ScreenManager.activeValueIndex = 0;
                        ScreenManager.coinTotal += MenuScreen.bonusCoins;
                        break;
                    }
                    case 2: {
                        ScreenManager.activeValueIndex = 1;
                        ScreenManager.coinTotal += MenuScreen.bonusCoins;
                        break;
                    }
                    case 3: {
                        ScreenManager.activeValueIndex = 2;
                        ScreenManager.coinTotal += MenuScreen.bonusCoins;
                        break;
                    }
                }
                ScreenManager.bonusRound = false;
            }
            Device.setSoftLabel(Device.getText(4));
            return 33;
        }
        if (MenuScreen.exitRequested) {
            Device.setSoftLabel(Device.getText(4));
            MenuScreen.exitRequested = false;
            return 44;
        }
        if (this.state == 2) {
            this.elapsed += delta;
            this.boardSprite.update(delta);
            if (MenuScreen.exitRequested) {
                MenuScreen.exitRequested = false;
                Device.setSoftLabel(Device.getText(4));
                return 44;
            }
            // Any set key bits are cleared, so a held key lasts at most until the next update in
            // state 2.
            if (this.keysHeld != 0) {
                this.clearInput();
            }
        }
        return -1;
    }

    public final void handleKey(final int key, final int type) {
        // Type 1 with key 4 requests exit, and the same event is still processed below.
        if (type == 1 && key == 4) {
            MenuScreen.exitRequested = true;
        }
        final int keyCode = Device.getKeyCode(key);
        // A confirm is a type 0 press of keypad 5, or a type 3 event whose key type is 0.
        final boolean confirm = (type == 0 && keyCode == Canvas.KEY_NUM5) || (type == 3 && Device.getKeyType(key) == 0);
        // Key 13 requests exit only when no request is pending. Otherwise it falls through and is
        // stored as the pending action at the end.
        if (type == 3 && !MenuScreen.exitRequested && key == 13) {
            Device.setSoftLabel(Device.getText(4));
            MenuScreen.exitRequested = true;
            return;
        }
        // A move that changes the cursor returns early and sets no key bit. In the active case,
        // left does not return and falls through to the bit handling.
        if (type == 0 && (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6)) {
            if (keyCode == Canvas.KEY_NUM4) {
                // When ScreenManager.active is true, left only toggles between options 1 and 3, so
                // the hidden option 2 is skipped.
                if (ScreenManager.active) {
                    if (this.cursor == 1) {
                        this.cursor = 3;
                    }
                    else {
                        this.cursor = 1;
                    }
                }
                else {
                    // Without ScreenManager.active, left wraps from 1 to 3. With a cursor of 1 or
                    // less, the code falls through to the confirm and bit handling below.
                    if (this.cursor == 1) {
                        this.cursor = 3;
                        return;
                    }
                    if (this.cursor > 1) {
                        --this.cursor;
                        return;
                    }
                }
            }
            // With ScreenManager.active set, right toggles between 3 and 1 as left does. Without
            // it, 3 wraps to 1 and 1 or 2 step up, so 2 becomes 3.
            if (keyCode == Canvas.KEY_NUM6) {
                if (ScreenManager.active) {
                    if (this.cursor == 3) {
                        this.cursor = 1;
                        return;
                    }
                    this.cursor = 3;
                    return;
                }
                else if (this.cursor == 3) {
                    this.cursor = 1;
                    return;
                }
                if (this.cursor < 3) {
                    ++this.cursor;
                    return;
                }
            }
        }
        if (confirm) {
            this.pendingAction = 0;
        }
        // Type 0 sets the key's bit and type 1 clears it; an unlisted key code gives bit 0, which
        // changes nothing.
        if (type == 0 || type == 1) {
            int bit = 0;
            switch (keyCode) {
                case Canvas.KEY_NUM2: {
                    bit = 4;
                    break;
                }
                case Canvas.KEY_NUM4: {
                    bit = 1;
                    break;
                }
                case Canvas.KEY_NUM6: {
                    bit = 2;
                    break;
                }
                case Canvas.KEY_NUM8: {
                    bit = 8;
                    break;
                }
                case Canvas.KEY_NUM5: {
                    bit = 16;
                    break;
                }
            }
            if (type == 0) {
                this.keysHeld |= bit;
            }
            else {
                this.keysHeld &= ~bit;
            }
        }
        else if (type == 3) {
            // Every other type 3 event stores its key as the pending action, so update acts on it
            // even when it was not a confirm.
            this.pendingAction = key;
        }
    }

    /**
     * Each sprite is released and nulled only if present, so a repeated call skips them; the soft
     * label is reset every time.
     */
    public final void releaseSprites() {
        if (this.boardSprite != null) {
            this.boardSprite.release();
            this.boardSprite = null;
        }
        if (this.headerSprite != null) {
            this.headerSprite.release();
            this.headerSprite = null;
        }
        if (this.pointerSprite != null) {
            this.pointerSprite.release();
            this.pointerSprite = null;
        }
        if (this.keySprite != null) {
            this.keySprite.release();
            this.keySprite = null;
        }
        if (this.helpSprite != null) {
            this.helpSprite.release();
            this.helpSprite = null;
        }
        Device.setSoftLabel(Device.getText(4));
    }
}
