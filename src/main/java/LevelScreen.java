/**
 * Holds the state and layout of a six-slot screen. The slot art, descriptions and hints depend on
 * ScreenManager.activeValueIndex, and a static coin counter is shared with ScreenManager. The
 * constructor only sizes arrays and sets defaults. buildLayout then creates the sprites, computes
 * a two-row grid of slot positions and label anchors, and wraps each slot's description and hint
 * into its own line array. loadPowerUpCosts fills a static cost table from Labels for the same
 * index, and addCoins keeps shownCoins, its text and ScreenManager.coinTotal in step. Most fields
 * are package-visible, so other classes set values such as topY and the theme text arrays directly
 * before buildLayout runs.
 */
public final class LevelScreen {
    int mode;
    /**
     * These three sprites are static, so every LevelScreen shares them; buildLayout reads
     * coinBoxSprite's height but never assigns it.
     */
    public static Sprite coinBoxSprite;
    public static Sprite scoreSprite;
    public static Sprite timerSprite;
    Sprite soundSprite;
    Sprite helpSprite;
    Sprite backSprite;
    Sprite okSprite;
    Sprite[] slotSprites;
    Sprite cursorSprite;
    Sprite menuSprite;
    Sprite lockedMarkerSprite;
    /**
     * Five and six entries; the shown methods leave them all null.
     */
    String[] multiplierLabels = new String[5];
    String[] costLabels = new String[6];
    private int slotCount;
    /**
     * Both tables are indexed [slot][0] for x and [slot][1] for y. slotPositions holds the point
     * buildLayout computes for the slot sprite, and slotLabelPositions a point half a slot width
     * to its right, just below that sprite.
     */
    int[][] slotPositions;
    int[][] slotLabelPositions;
    int slotGap;
    int rowGap;
    private int slotWidth;
    private int slotHeight;
    /**
     * All entries start false each time buildLayout reallocates the array.
     */
    boolean[] slotEnabled;
    int focusIndex;
    int selectedCount;
    private int titleY;
    int coinBoxX;
    int topY;
    int marginX;
    int hintY;
    int rightEdge;
    int bottomGap;
    boolean isPressed;
    boolean isDragging;
    String shopTitle;
    String multiplierSuffix;
    /**
     * Only addCoins keeps shownCoins and shownCoinsText in step, so writing shownCoins directly
     * leaves the text stale.
     */
    public static String shownCoinsText;
    public static int shownCoins;
    String[] slotDescriptions;
    private String[] slotHints;
    int modeLevel;
    boolean isMuted;
    boolean showLockedMarker;
    int lockedMarkerX;
    int lockedMarkerY;
    Sprite lockedBannerSprite;
    int slotArrowLeftX;
    int slotArrowRightX;
    int slotArrowY;
    int labelX;
    int contentTop;
    int contentHeight;
    int textWidth;
    int textHalfHeight;
    String[] modeZeroTitles;
    String[] modeOneTitles;
    String[] modeTwoTitles;
    String[] modeZeroDescriptions;
    String[] modeOneDescriptions;
    String[] modeTwoDescriptions;
    String[] slot0Lines;
    String[] slot1Lines;
    String[] slot2Lines;
    String[] slot3Lines;
    String[] slot4Lines;
    String[] slot5Lines;
    String[] slot0Hints;
    String[] slot1Hints;
    String[] slot2Hints;
    String[] slot3Hints;
    String[] slot4Hints;
    String[] slot5Hints;
    boolean isFinished;
    boolean mostSlotsLocked;
    private String hudLabelA;
    String[] notEnoughCoinsLines;
    private String hudLabelB;
    String[] costTooHighLines;
    int panelY;
    boolean textScrolling;
    int pageOffset;
    int scrollOffset;
    int layoutWidth;
    String[] introLines;
    int lastFrameDelta;
    int scrollTicks;
    int scrollPauseTicks;
    int pressedMask;
    int pendingKey;
    int previousFocus;
    int stepSize;
    boolean animating;
    Sprite animation;
    /**
     * Stays null until loadPowerUpCosts runs.
     */
    public static int[] powerUpCosts;

    public LevelScreen() {
        // The array sizes below and the six-case switch in buildLayout both depend on this count
        // being 6.
        this.slotCount = 6;
        this.slotGap = 55;
        this.rowGap = 55;
        this.focusIndex = 0;
        this.slotDescriptions = new String[this.slotCount];
        this.slotHints = new String[this.slotCount];
        // The 20- and 10-entry arrays are placeholders; buildLayout replaces them with wrapText
        // results of whatever length the text needs.
        this.slot0Lines = new String[20];
        this.slot1Lines = new String[20];
        this.slot2Lines = new String[20];
        this.slot3Lines = new String[20];
        this.slot4Lines = new String[20];
        this.slot5Lines = new String[20];
        this.slot0Hints = new String[10];
        this.slot1Hints = new String[10];
        this.slot2Hints = new String[10];
        this.slot3Hints = new String[10];
        this.slot4Hints = new String[10];
        this.slot5Hints = new String[10];
        this.isFinished = false;
        this.notEnoughCoinsLines = new String[10];
        this.costTooHighLines = new String[10];
        // Taken once at construction, while buildLayout asks Device for the width again on each
        // call.
        this.layoutWidth = Device.getScreenWidth();
        this.introLines = new String[5];
        // -1 marks no pending key and no earlier focus; resetInput restores pendingKey the same
        // way.
        this.pendingKey = -1;
        this.previousFocus = -1;
    }

    /**
     * Copies six entries from one of three label tables, chosen by ScreenManager.activeValueIndex.
     * For any other index the table stays all zeros.
     */
    public static void loadPowerUpCosts() {
        // A new array is made on every call, so code still holding the previous array keeps the
        // old costs.
        LevelScreen.powerUpCosts = new int[6];
        if (ScreenManager.activeValueIndex == 0) {
            for (int i = 0; i < 6; ++i) {
                // These Labels arrays are copied into an int array, so they must hold numbers.
                LevelScreen.powerUpCosts[i] = Labels.fruitNamesC[i];
            }
        }
        else if (ScreenManager.activeValueIndex == 1) {
            for (int j = 0; j < 6; ++j) {
                LevelScreen.powerUpCosts[j] = Labels.fruitNamesA[j];
            }
        }
        else if (ScreenManager.activeValueIndex == 2) {
            for (int k = 0; k < 6; ++k) {
                LevelScreen.powerUpCosts[k] = Labels.fruitNamesB[k];
            }
        }
    }

    /**
     * Builds the six slot sprites and their screen positions, then wraps each slot's text and hint
     * for the active theme. Call it after topY, the ScreenManager fonts and the three text and hint
     * arrays of the active theme have been set.
     */
    final void buildLayout() {
        this.slotSprites = new Sprite[this.slotCount];
        this.slotPositions = new int[this.slotCount][2];
        this.slotLabelPositions = new int[this.slotCount][2];
        this.slotEnabled = new boolean[this.slotCount];
        // Reallocating resets every slot to disabled and the selection count to zero on each
        // rebuild.
        this.selectedCount = 0;
        this.lockedBannerSprite = new Sprite(458798);
        this.lockedMarkerSprite = new Sprite(458781);
        this.slotSprites[0] = new Sprite(393273);
        this.slotSprites[1] = new Sprite(393276);
        this.slotSprites[2] = new Sprite(393274);
        this.slotSprites[3] = new Sprite(393322);
        // Slot 4's art differs only for index 2. Slot 5 has three cases: index 2, index 0, and a
        // Sprite built from -1 for every other index.
        if (ScreenManager.activeValueIndex != 2) {
            this.slotSprites[4] = new Sprite(458774);
        }
        else {
            this.slotSprites[4] = new Sprite(458755);
        }
        if (ScreenManager.activeValueIndex == 2) {
            this.slotSprites[5] = new Sprite(458794);
        }
        else if (ScreenManager.activeValueIndex == 0) {
            this.slotSprites[5] = new Sprite(393277);
        }
        else {
            this.slotSprites[5] = new Sprite(-1);
        }
        this.okSprite = new Sprite(393313);
        this.backSprite = new Sprite(393289);
        // Only slot 0's first frame sets slotWidth and slotHeight, so all six slots are spaced as
        // if they had its size.
        this.slotWidth = this.slotSprites[0].getFrame(0).width;
        this.slotHeight = this.slotSprites[0].getFrame(0).height;
        // Two rows of three slots, centred horizontally
        final int spare = Device.getScreenWidth() - this.slotGap * 3 - this.slotWidth * 3;
        // Example with a 240-pixel screen and 20-pixel slots: spare = 240 - 165 - 60 = 15, so x1 =
        // 27 + 7 = 34, x2 = 109 and x3 = 184.
        final int x1 = this.slotGap / 2 + spare / 2;
        // coinBoxSprite is static and must already be loaded before buildLayout runs, or this line
        // throws.
        final int y1 = this.topY + LevelScreen.coinBoxSprite.getHeight();
        this.slotPositions[0][0] = x1;
        this.slotPositions[0][1] = y1;
        this.slotLabelPositions[0][0] = x1 + this.slotWidth / 2;
        // The label sits half a title-font line plus 2 pixels below the bottom of that slot's own
        // sprite.
        this.slotLabelPositions[0][1] = y1 + this.slotSprites[0].getHeight() + ScreenManager.titleFont.getHeight() / 2 + 2;
        this.hintY = this.topY - ScreenManager.introIcon.getFrameHeight(0) / 3;
        final int x2 = x1 + (this.slotWidth + this.slotGap);
        this.slotPositions[1][0] = x2;
        this.slotPositions[1][1] = y1;
        this.slotLabelPositions[1][0] = x2 + this.slotWidth / 2;
        this.slotLabelPositions[1][1] = y1 + this.slotSprites[1].getHeight() + ScreenManager.titleFont.getHeight() / 2 + 2;
        final int x3 = x2 + (this.slotWidth + this.slotGap);
        this.slotPositions[2][0] = x3;
        this.slotPositions[2][1] = y1;
        this.slotLabelPositions[2][0] = x3 + this.slotWidth / 2;
        this.slotLabelPositions[2][1] = y1 + this.slotSprites[2].getHeight() + ScreenManager.titleFont.getHeight() / 2 + 2;
        // The second row starts from slotGap rather than slotGap / 2, so with a gap of 55 it is
        // offset 28 pixels to the right of the first row.
        final int x4 = this.slotGap + spare / 2;
        // y2 clears the first row's slot height, the row gap, and one title-font line for the
        // first row's labels.
        final int y2 = y1 + (this.slotHeight + this.rowGap + ScreenManager.titleFont.getHeight());
        // The slot arrows are centred on the second row's y.
        this.slotArrowY = y2 - ScreenManager.arrowRight.getHeight() / 2;
        this.slotPositions[3][0] = x4;
        // The second row is raised by a third of slotHeight, and its label y subtracts the same
        // third so the labels follow their sprites.
        this.slotPositions[3][1] = y2 - this.slotHeight / 3;
        this.slotLabelPositions[3][0] = x4 + this.slotWidth / 2;
        this.slotLabelPositions[3][1] = y2 + this.slotSprites[3].getHeight() + ScreenManager.titleFont.getHeight() / 2 - this.slotHeight / 3 + 2;
        final int x5 = x4 + (this.slotWidth + this.slotGap);
        this.slotPositions[4][0] = x5;
        this.slotPositions[4][1] = y2 - this.slotHeight / 3;
        this.slotLabelPositions[4][0] = x5 + this.slotWidth / 2;
        this.slotLabelPositions[4][1] = y2 + this.slotSprites[4].getHeight() + ScreenManager.titleFont.getHeight() / 2 - this.slotHeight / 3 + 2;
        final int x6 = x5 + (this.slotWidth + this.slotGap);
        this.slotPositions[5][0] = x6;
        this.slotPositions[5][1] = y2 - this.slotHeight / 3;
        this.slotLabelPositions[5][0] = x6 + this.slotWidth / 2;
        this.slotLabelPositions[5][1] = y2 + this.slotSprites[5].getHeight() + ScreenManager.titleFont.getHeight() / 2 - this.slotHeight / 3 + 2;
        // Four body-font lines, because a left shift by 2 multiplies by 4.
        this.contentHeight = ScreenManager.bodyFont.getHeight() << 2;
        this.marginX = 5;
        // Leaves twice marginX, 10 pixels, off the screen width.
        this.rightEdge = Device.getScreenWidth() - (this.marginX << 1);
        this.labelX = this.marginX + ScreenManager.introIcon.getWidth() / 4;
        this.textWidth = this.rightEdge - ScreenManager.introIcon.getWidth() / 2;
        this.textHalfHeight = ScreenManager.titleFont.getHeight() / 2;
        // If ScreenManager.activeValueIndex is outside 0 to 2, slotDescriptions and slotHints keep whatever
        // they held before, which may be null, and that value is then passed to wrapText.
        for (int i = 0; i < this.slotCount; ++i) {
            if (ScreenManager.activeValueIndex == 0) {
                this.slotDescriptions[i] = this.modeZeroDescriptions[i];
                this.slotHints[i] = this.modeZeroTitles[i];
            }
            else if (ScreenManager.activeValueIndex == 1) {
                this.slotDescriptions[i] = this.modeOneDescriptions[i];
                this.slotHints[i] = this.modeOneTitles[i];
            }
            else if (ScreenManager.activeValueIndex == 2) {
                this.slotDescriptions[i] = this.modeTwoDescriptions[i];
                this.slotHints[i] = this.modeTwoTitles[i];
            }
            switch (i) {
                case 0: {
                    // The wrap width leaves 5 pixels inside textWidth. Slot lines use font
                    // and slot hints use menuItemFont, the hint font.
                    this.slot0Lines = Menu.wrapText(this.slotDescriptions[i], ScreenManager.font, this.textWidth - 5);
                    this.slot0Hints = Menu.wrapText(this.slotHints[i], ScreenManager.menuItemFont, this.textWidth - 5);
                    continue;
                }
                case 1: {
                    this.slot1Lines = Menu.wrapText(this.slotDescriptions[i], ScreenManager.font, this.textWidth - 5);
                    this.slot1Hints = Menu.wrapText(this.slotHints[i], ScreenManager.menuItemFont, this.textWidth - 5);
                    continue;
                }
                case 2: {
                    this.slot2Lines = Menu.wrapText(this.slotDescriptions[i], ScreenManager.font, this.textWidth - 5);
                    this.slot2Hints = Menu.wrapText(this.slotHints[i], ScreenManager.menuItemFont, this.textWidth - 5);
                    continue;
                }
                case 3: {
                    this.slot3Lines = Menu.wrapText(this.slotDescriptions[i], ScreenManager.font, this.textWidth - 5);
                    this.slot3Hints = Menu.wrapText(this.slotHints[i], ScreenManager.menuItemFont, this.textWidth - 5);
                    continue;
                }
                case 4: {
                    this.slot4Lines = Menu.wrapText(this.slotDescriptions[i], ScreenManager.font, this.textWidth - 5);
                    this.slot4Hints = Menu.wrapText(this.slotHints[i], ScreenManager.menuItemFont, this.textWidth - 5);
                    continue;
                }
                case 5: {
                    this.slot5Lines = Menu.wrapText(this.slotDescriptions[i], ScreenManager.font, this.textWidth - 5);
                    this.slot5Hints = Menu.wrapText(this.slotHints[i], ScreenManager.menuItemFont, this.textWidth - 5);
                    continue;
                }
            }
        }
        // contentTop is taken from slot 5's y, so it moves with the second row.
        this.contentTop = this.slotPositions[5][1] + this.slotSprites[0].getHeight() + this.slotGap + ScreenManager.titleFont.getHeight() / 2 - 2;
        this.titleY = this.contentTop + this.contentHeight + this.slotGap;
        // bottomGap uses the provisional titleY from the line above, which is then overwritten.
        // Example: contentTop 200, contentHeight 48, slotGap 55 and hintY 20 give 303 - 20 - 10 =
        // 273.
        this.bottomGap = this.titleY - this.hintY - 10;
        // The final titleY places a half-line of font above the bottom of the content block.
        this.titleY = this.contentTop + this.contentHeight - ScreenManager.font.getHeight() / 2;
        this.slotArrowLeftX = (this.marginX << 1) + ScreenManager.arrowLeft.getWidth();
        this.slotArrowRightX = this.rightEdge - ScreenManager.arrowRight.getWidth();
        this.hudLabelA = Device.getText(69);
        // Both message texts wrap narrower than the slot texts: from labelX to rightEdge, less the
        // width of "ss" in the body font.
        this.notEnoughCoinsLines = Menu.wrapText(this.hudLabelA, ScreenManager.font, this.rightEdge - this.labelX - ScreenManager.bodyFont.stringWidth("ss"));
        this.hudLabelB = Device.getText(70);
        this.costTooHighLines = Menu.wrapText(this.hudLabelB, ScreenManager.font, this.rightEdge - this.labelX - ScreenManager.bodyFont.stringWidth("ss"));
    }

    /**
     * Puts pendingKey back to the constructor's -1 and clears every bit of pressedMask.
     */
    final void resetInput() {
        this.pendingKey = -1;
        this.pressedMask = 0;
    }

    /**
     * Adds amount when gain is true and subtracts it otherwise, then updates both the score text
     * and ScreenManager.coinTotal from the new total.
     */
    public static void addCoins(final int amount, final boolean gain) {
        // Example: shownCoins 120 and addCoins(30, false) leave 90, with text "90" and coinTotal
        // 90. No lower bound is applied, so removing more than is held makes the total negative.
        int delta = amount;
        if (!gain) {
            delta = -delta;
        }
        LevelScreen.shownCoins += delta;
        LevelScreen.shownCoinsText = "" + LevelScreen.shownCoins + "";
        ScreenManager.coinTotal = LevelScreen.shownCoins;
    }
}
