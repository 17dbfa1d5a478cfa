import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen {
    private String screenTitle;
    private static String helpText;
    int state;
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
    private int[][] cellRects;
    private int[][] optionRects;
    public static int score;
    private int minValue;
    private int maxValue;
    private String labelA;
    private String labelB;
    private String labelC;
    private String prefix;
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
    private int keysHeld;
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
     * Each state number runs one setup step. Case 0 loads the text, 1 lays out the board, 2 lays
     * out the panel, 4 rolls the score and 5 turns on the overlay. Case 2 reads boardY and
     * boardSprite, so it needs case 1 to have run first. Case 3 and any other value do nothing.
     */
    public final void setState(final int n) {
        switch (n) {
            case 0: {
                this.hasSelected = false;
                this.offsetY = -5;
                if (Theme.fastMode) {
                    this.screenTitle = DeviceInfo.getText(58);
                }
                else {
                    this.screenTitle = DeviceInfo.getText(57);
                }
                DeviceInfo.getText(58);
                DeviceInfo.getText(59);
                helpText = DeviceInfo.getText(60);
                DeviceInfo.screenWidth();
                this.prefix = "LVL ";
                this.labelA = this.prefix + Theme.maxBoost0;
                this.labelB = this.prefix + Theme.livesLeft;
                this.labelC = this.prefix + Theme.ammoLeft;
                break;
            }
            case 1: {
                if (!Theme.active) {
                    this.boardSprite = new Sprite(-1);
                }
                else {
                    this.boardSprite = new Sprite(458802);
                }
                this.headerSprite = new Sprite(458791);
                // The board is centred horizontally using the width of frame 0.
                this.boardX = (DeviceInfo.screenWidth() - this.boardSprite.getFrame(0).width) / 2;
                this.boardY = Theme.lockedIcon.getHeight() + this.offsetY;
                // Only row 1 of cellRects is filled. Each rectangle is stored as x, y, width,
                // height, taken from a sprite frame's origin offset by the board position.
                this.cellRects[1][0] = this.boardX + this.headerSprite.getFrame(0).originX;
                this.cellRects[1][1] = this.boardY + this.headerSprite.getFrame(0).originY;
                this.cellRects[1][2] = this.headerSprite.getFrame(0).width;
                this.cellRects[1][3] = this.headerSprite.getFrame(0).height;
                // Frames 1 to 3 of the board sprite are the three option boxes. Frames 4 to 6 are
                // later used for the level labels.
                this.optionRects[0][0] = this.boardX + this.boardSprite.getFrame(1).originX;
                this.optionRects[0][1] = this.boardY + this.boardSprite.getFrame(1).originY;
                this.optionRects[0][2] = this.boardSprite.getFrame(1).width;
                this.optionRects[0][3] = this.boardSprite.getFrame(1).height;
                this.optionRects[1][0] = this.boardX + this.boardSprite.getFrame(2).originX;
                this.optionRects[1][1] = this.boardY + this.boardSprite.getFrame(2).originY;
                this.optionRects[1][2] = this.boardSprite.getFrame(2).width;
                this.optionRects[1][3] = this.boardSprite.getFrame(2).height;
                this.optionRects[2][0] = this.boardX + this.boardSprite.getFrame(3).originX;
                this.optionRects[2][1] = this.boardY + this.boardSprite.getFrame(3).originY;
                this.optionRects[2][2] = this.boardSprite.getFrame(3).width;
                this.optionRects[2][3] = this.boardSprite.getFrame(3).height;
                break;
            }
            case 2: {
                if (!Theme.active) {
                    this.pointerSprite = new Sprite(-1);
                }
                else {
                    this.pointerSprite = new Sprite(458804);
                }
                this.keySprite = new Sprite(-1);
                this.helpSprite = new Sprite(-1);
                this.pad = 2;
                this.buttonY = this.boardY - Theme.levelIcon.frameHeight(0) / 2 - Theme.basicFont.getHeight() + 15;
                this.buttonWidth = DeviceInfo.screenWidth() - (this.pad << 1);
                if (Theme.fastMode) {
                    // Fast mode adds the header sprite's height, less 5 pixels, so the panel is
                    // tall enough for the score header.
                    this.buttonHeight = this.boardSprite.getHeight() + Theme.levelIcon.frameHeight(0) + Theme.levelIcon.frameHeight(0) + this.keySprite.getHeight() / 2 + this.headerSprite.getHeight() - 5;
                    break;
                }
                this.buttonHeight = this.boardSprite.getHeight() + (Theme.levelIcon.frameHeight(0) << 1) + this.keySprite.getHeight() / 2;
                break;
            }
            case 4: {
                // Setting state 2 here is what makes paint and update start handling this screen.
                this.state = 2;
                MenuScreen.random = new Random();
                if (Theme.activeValueIndex == 0) {
                    // minValue and maxValue are the first two boost factors scaled by the level
                    // value of the active theme. With an index outside 0 to 2 they keep their
                    // previous values.
                    this.minValue = Labels.boostFactors[0] * Theme.maxBoost0;
                    this.maxValue = Labels.boostFactors[1] * Theme.maxBoost0;
                }
                if (Theme.activeValueIndex == 1) {
                    this.minValue = Labels.boostFactors[0] * Theme.livesLeft;
                    this.maxValue = Labels.boostFactors[1] * Theme.livesLeft;
                }
                if (Theme.activeValueIndex == 2) {
                    this.minValue = Labels.boostFactors[0] * Theme.ammoLeft;
                    this.maxValue = Labels.boostFactors[1] * Theme.ammoLeft;
                }
                if (Theme.fastMode) {
                    // nextInt needs a positive bound, so maxValue must be greater than minValue.
                    // For example, factors 2 and 5 with a level of 3 give a score in the range 6
                    // to 14.
                    MenuScreen.score = this.minValue + MenuScreen.random.nextInt(this.maxValue - this.minValue);
                }
                else {
                    MenuScreen.score = 0;
                }
                // The cursor starts on the first option, so the pointer is drawn as soon as state
                // 2 paints.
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
        DeviceInfo.screenWidth();
        DeviceInfo.screenHeight();
        DeviceInfo.getRenderer().beginFrame();
        Theme.paintAll(graphics);
        this.optionAText = DeviceInfo.getText(55);
        this.optionBText = DeviceInfo.getText(54);
        this.optionCText = DeviceInfo.getText(56);
        if (this.state == 2) {
            Theme.drawTiledBar(graphics, Theme.lockedIcon.getWidth() / 2, this.offsetY);
            Theme.drawPanel(this.pad, this.buttonY, this.buttonWidth, this.buttonHeight);
            Theme.basicFont.drawText(graphics, this.screenTitle, DeviceInfo.screenWidth() / 2, Theme.lockedIcon.getFrame(2).originY + this.offsetY + (Theme.lockedIcon.getFrame(2).height - Theme.basicFont.getHeight()) / 2, 17);
            if (Theme.fastMode) {
                this.headerSprite.drawAt(graphics, this.boardX, this.boardY);
            }
            // Cursor values 1 to 3 map to pointer frames 0 to 2. At -1 the pointer is neither set
            // nor drawn.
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
            if (this.cursor > 0) {
                this.pointerSprite.drawAt(graphics, this.boardX, this.boardY);
            }
            this.boardSprite.drawAt(graphics, this.boardX, this.boardY);
            final int stringWidth = Theme.labelFont.stringWidth("s");
            Theme.drawScalableGraphics(graphics, this.boardX + this.boardSprite.getFrame(1).originX - stringWidth, this.boardY - Theme.basicFont.getHeight() / 2 - Theme.labelFont.getHeight() + 17, Theme.labelFont.stringWidth(this.optionAText) + (stringWidth << 1), Theme.labelFont.getHeight() << 1);
            Theme.labelFont.drawText(graphics, this.optionAText, this.boardX + this.boardSprite.getFrame(1).originX, this.boardY - Theme.labelFont.getHeight() / 4 - Theme.basicFont.getHeight() / 2 + 8, 0);
            // Option B and its label are drawn only when Theme.active is false. That matches the
            // cursor skipping it when Theme.active is true.
            if (!Theme.active) {
                Theme.drawScalableGraphics(graphics, this.boardX + this.boardSprite.getFrame(2).originX - stringWidth, this.boardY - Theme.basicFont.getHeight() / 2 - Theme.labelFont.getHeight() + 17, Theme.labelFont.stringWidth(this.optionBText) + (stringWidth << 1), Theme.labelFont.getHeight() << 1);
                Theme.labelFont.drawText(graphics, this.optionBText, this.boardX + this.boardSprite.getFrame(2).originX, this.boardY - Theme.labelFont.getHeight() / 4 - Theme.basicFont.getHeight() / 2 + 8, 0);
            }
            Theme.drawScalableGraphics(graphics, this.boardX + this.boardSprite.getFrame(3).originX - stringWidth, this.boardY - Theme.basicFont.getHeight() / 2 - Theme.labelFont.getHeight() + 17, Theme.labelFont.stringWidth(this.optionCText) + (stringWidth << 1), Theme.labelFont.getHeight() << 1);
            Theme.labelFont.drawText(graphics, this.optionCText, this.boardX + this.boardSprite.getFrame(3).originX, this.boardY - Theme.labelFont.getHeight() / 4 - Theme.basicFont.getHeight() / 2 + 8, 0);
            final int labelAX = this.boardX + this.boardSprite.getFrame(4).originX + (this.boardSprite.getFrame(4).width - Theme.labelFont.stringWidth(this.labelA)) / 2;
            Theme.labelFont.drawText(graphics, this.labelA, labelAX, this.boardY + this.boardSprite.getFrame(4).originY - 1, 16);
            if (!Theme.active) {
                final int labelBX = this.boardX + this.boardSprite.getFrame(5).originX + (this.boardSprite.getFrame(5).width - Theme.labelFont.stringWidth(this.labelB)) / 2;
                Theme.labelFont.drawText(graphics, this.labelB, labelBX, this.boardY + this.boardSprite.getFrame(5).originY - 1, 16);
            }
            final int labelCX = this.boardX + this.boardSprite.getFrame(6).originX + (this.boardSprite.getFrame(6).width - Theme.labelFont.stringWidth(this.labelC)) / 2;
            Theme.labelFont.drawText(graphics, this.labelC, labelCX, this.boardY + this.boardSprite.getFrame(6).originY - 1, 16);
            if (Theme.fastMode) {
                Theme.bodyFont.drawText(graphics, MenuScreen.helpText, DeviceInfo.screenWidth() >> 1, this.boardY + this.headerSprite.getFrame(1).originY, 17);
                DeviceInfo.getText(59);
                MenuScreen.scoreText = "" + MenuScreen.score + "";
                // The >> 1 applies to the whole sum, because addition binds tighter than a shift
                // in Java.
                Theme.bodyFont.drawText(graphics, MenuScreen.scoreText, this.cellRects[1][0] + (this.cellRects[1][0] + this.cellRects[1][2] - Theme.bodyFont.stringWidth(MenuScreen.scoreText)) >> 1, this.cellRects[1][1] + Theme.bodyFont.getHeight() + Theme.bodyFont.getHeight() / 2 - 12 + (this.cellRects[1][1] + this.cellRects[1][3] - Theme.bodyFont.getHeight()) >> 1, 0);
            }
        }
        if (this.showOverlay) {
            DeviceInfo.clearDisplay();
            DeviceInfo.setMenuLabel(0, 1);
            DeviceInfo.setMenuLabel(13, 3);
            DeviceInfo.setSoftLabel(DeviceInfo.getText(23));
        }
    }

    private void clearInput() {
        this.pendingAction = -1;
        this.keysHeld = 0;
    }

    /**
     * Returns 33 after a confirmed choice, 44 on an exit request, and -1 otherwise. It also resets
     * GameScene.totalTime on every call.
     */
    public final int update(final int delta) {
        GameScene.totalTime = 0;
        if (this.pendingAction != -1) {
            this.clearInput();
            System.out.println("SSSSSSSSSSS  " + this.cursor);
            // hasSelected makes sure the score is added to bestDays only once, even if further
            // actions arrive before the screen changes.
            if (!this.hasSelected) {
                this.hasSelected = true;
                switch (this.cursor) {
                    case 1: {
                        Theme.activeValueIndex = 0;
                        Theme.bestDays += MenuScreen.score;
                        break;
                    }
                    case 2: {
                        Theme.activeValueIndex = 1;
                        Theme.bestDays += MenuScreen.score;
                        break;
                    }
                    case 3: {
                        Theme.activeValueIndex = 2;
                        Theme.bestDays += MenuScreen.score;
                        break;
                    }
                }
                // Fast mode is cleared after the first choice, so a later visit does not roll a
                // score again.
                Theme.fastMode = false;
            }
            DeviceInfo.setSoftLabel(DeviceInfo.getText(4));
            return 33;
        }
        if (MenuScreen.exitRequested) {
            DeviceInfo.setSoftLabel(DeviceInfo.getText(4));
            MenuScreen.exitRequested = false;
            return 44;
        }
        if (this.state == 2) {
            this.elapsed += delta;
            this.boardSprite.update(delta);
            // exitRequested is checked again here in case a key event set it after the earlier
            // check in this call.
            if (MenuScreen.exitRequested) {
                MenuScreen.exitRequested = false;
                DeviceInfo.setSoftLabel(DeviceInfo.getText(4));
                return 44;
            }
            if (this.keysHeld != 0) {
                this.clearInput();
            }
        }
        return -1;
    }

    /**
     * The type value 0 means a key press and 1 a release, and for both, key is mapped through
     * keyCode. For type 3, key is treated as a command id.
     */
    public final void handleKey(final int key, final int type) {
        if (type == 1 && key == 4) {
            MenuScreen.exitRequested = true;
        }
        final int keyCode = DeviceInfo.keyCode(key);
        final boolean confirm = (type == 0 && keyCode == 53) || (type == 3 && DeviceInfo.gameAction(key) == 0);
        // Command 13 is an exit request. It returns early, so it never becomes a pending action.
        if (type == 3 && !MenuScreen.exitRequested && key == 13) {
            DeviceInfo.setSoftLabel(DeviceInfo.getText(4));
            MenuScreen.exitRequested = true;
            return;
        }
        if (type == 0 && (keyCode == 52 || keyCode == 54)) {
            if (keyCode == 52) {
                // When Theme.active is true, left only toggles between options 1 and 3, so the
                // hidden option 2 is skipped.
                if (Theme.active) {
                    if (this.cursor == 1) {
                        this.cursor = 3;
                    }
                    else {
                        this.cursor = 1;
                    }
                }
                else {
                    // Without Theme.active, left wraps from 1 to 3. With a cursor of 1 or less,
                    // the code falls through to the confirm and bit handling below.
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
            if (keyCode == 54) {
                if (Theme.active) {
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
        // keysHeld keeps one bit per direction or fire key. A press sets the bit and a release
        // clears it. Keys with no mapping give bit 0 and change nothing.
        if (type == 0 || type == 1) {
            int bit = 0;
            switch (keyCode) {
                case 50: {
                    bit = 4;
                    break;
                }
                case 52: {
                    bit = 1;
                    break;
                }
                case 54: {
                    bit = 2;
                    break;
                }
                case 56: {
                    bit = 8;
                    break;
                }
                case 53: {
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
            // Any command sets pendingAction, so the next update treats it as a confirmed choice.
            this.pendingAction = key;
        }
    }

    /**
     * Each sprite is disposed of and set to null, so calling this twice is harmless.
     */
    public final void releaseSprites() {
        if (this.boardSprite != null) {
            this.boardSprite.dispose();
            this.boardSprite = null;
        }
        if (this.headerSprite != null) {
            this.headerSprite.dispose();
            this.headerSprite = null;
        }
        if (this.pointerSprite != null) {
            this.pointerSprite.dispose();
            this.pointerSprite = null;
        }
        if (this.keySprite != null) {
            this.keySprite.dispose();
            this.keySprite = null;
        }
        if (this.helpSprite != null) {
            this.helpSprite.dispose();
            this.helpSprite = null;
        }
        DeviceInfo.setSoftLabel(DeviceInfo.getText(4));
    }
}
