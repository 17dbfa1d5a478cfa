import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class ScreenManager {
    private DCFun midlet;
    private GameScene renderer;
    private ListView listRenderer;
    private LevelScreen optionsMenu;
    private Sprite introTimer;
    private Sprite outroTimer;
    public static int currentScreen;
    private GameContext context;
    private Overlay cursor;
    public static BitmapFont titleFont;
    private static BitmapFont menuFont;
    public static BitmapFont bodyFont;
    public static BitmapFont hintFont;
    public static BitmapFont font;
    public static int frameTime;
    private boolean gameOver = false;
    private int cursor2;
    private int selection;
    private String[] menuTexts;
    private String[] helpTexts;
    private String[] aboutTexts;
    private String[] infoTexts;
    private static boolean awaitingChoice;
    private Sprite[] itemSprites = new Sprite[3];
    private Sprite[] buttons = new Sprite[3];
    private Sprite leftArrow;
    private Sprite progressSprite;
    private int[][] gridPositions = new int[3][2];
    private int[][] gridSizes = new int[3][2];
    private Sprite cancelButton;
    private Sprite confirmButton;
    private Sprite dividerSprite;
    private int dividerX;
    private int dividerY;
    private int cellX;
    private int cellY;
    private boolean fadingIn;
    private boolean dirty;
    private int summaryX;
    private int summaryY;
    private boolean animating;
    private static boolean musicPlaying;
    private static Vector messages;
    private static Vector messageQueue;
    private static boolean loaded;
    private String[] hudLabels;
    private String scoreText;
    private static int[] scoreValues;
    private static String[] labels;
    private static String[] captions;
    private static String[] descriptions;
    private String message;
    private String subMessage;
    private StringBuffer buffer = new StringBuffer();
    private String text;
    private static String title;
    private static String subtitle;
    public static Sprite arrowLeft;
    public static Sprite arrowRight;
    private static Sprite downArrow;
    private static Sprite sharedSpriteU;
    private static Sprite sharedSpriteV;
    private static Sprite gemImage;
    private static Sprite keyImage;
    private static Vector particles;
    private int selectedRow;
    private int rowHeight = 20;
    private boolean mirrored;
    private String titleText;
    private String nameSecond;
    private int[] heroFrames = new int[3];
    private int[] heroDurations = new int[3];
    private int heroFrame = 0;
    public static int currentPage;
    private static Sprite[] iconSprites;
    static Sprite lockedIcon;
    private int[] panelRows = new int[5];
    private boolean[] panelActive = new boolean[5];
    private boolean[][] itemFlags = new boolean[5][maxItems];
    private String[] buttonLabels = new String[5];
    private String[][] itemLabels = new String[5][maxItems];
    private static int[] panelWidths;
    private static int[] panelHeights;
    private int[] panelTimes = new int[5];
    private int panelIndex;
    private static int[][][] columnX;
    private String footerText;
    private String headerText;
    private Sprite cursorSprite;
    private int animOffsetX;
    private int animOffsetY;
    public static boolean lowMemory;
    private boolean firstRun = true;
    private int highlightIndex = -1;
    private static int screenWidth;
    private static int offsetX;
    private static int offsetY;
    private static Vector tasks;
    private static Vector pendingTasks;
    private static int canvasWidth;
    private static int canvasHeight;

    /** Draws the screen that belongs to the given state. */
    public final void paintState(int state, Graphics graphics) {
        Renderer gfx = Device.getRenderer();
        gfx.bind(graphics);

        switch (state) {
            // These states draw nothing, so whatever was last on the canvas stays.
            case 1:
            case 9:
            case 29:
                break;
            case 12:
                gfx.setColor(0xFFFFFF);
                gfx.fillRect(0, 0, Device.getWidth(), Device.getHeight());
                this.introTimer.drawAt(Device.getWidth() >> 1, Device.getHeight() >> 1);
                break;
            case 13:
                gfx.setColor(0xFFFFFF);
                gfx.fillRect(0, 0, Device.getWidth(), Device.getHeight());
                this.outroTimer.drawAt(Device.getWidth() >> 1, Device.getHeight() >> 1);
                break;
            case 14:
            case 15:
            case 16:
            case 21:
            case 23:
                gfx.setColor(0x18810C);
                gfx.fillRect(0, 0, canvasWidth, canvasHeight);
                // A negative index marks a non-page state: -1 paints the loading view and -2 the
                // error view, and any other negative value paints only the green background.
                if (PageView.pageIndex < 0) {
                    if (PageView.pageIndex == -1) PageView.loadingView.paint(graphics, 0, 0);
                    if (PageView.pageIndex == -2) PageView.errorView.paint(graphics, 0, 0);
                } else if (PageView.page != null) {
                    int posX = 0;
                    // With more than one page, the page is shifted right by the arrow width plus a
                    // 5-pixel gap so the left arrow does not cover it; a single page is drawn at x
                    // = 0.
                    if (PageView.pageCount > 1) posX = PageView.nextArrow.getWidth() + 5;
                    PageView.page.paint(graphics, posX, 0);
                    if ((PageView.pageIndex > -1) && (PageView.pageCount > 1)) {
                        // Arrows sway inward by up to 4 pixels: the offset steps from 0 to 4 once
                        // every 120 ticks and wraps, so with ticks = 250 it is (250 / 120) % 5 =
                        // 2.
                        int tmp = (PageView.ticks / 120) % 5;
                        graphics.drawImage(PageView.prevArrow, 5 - tmp, Device.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        graphics.drawImage(PageView.nextArrow, Device.getWidth() - 5 + tmp, Device.getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
                    }
                }
                break;
            case 17:
            case 18:
            case 19:
            case 22:
            case 28:
                this.paintMain(graphics, state);
                if (this.cursor.visible && this.cursor.dialog != null) {
                    this.cursor.dialog.paint(graphics, 0, 0);
                }
                break;
            case 20:
                this.renderer.paint(graphics);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
                gfx.setColor(0x000000);
                gfx.fillRect(0, 0, Device.getWidth(), Device.getHeight());
                break;
            case 30:
                this.listRenderer.paint(graphics);
                drawFooter(graphics);
                paint(graphics);
                break;
            case 31: {
                LevelScreen _m = this.optionsMenu;
                Graphics g = graphics;
                LevelScreen gm = _m;

                int viewWidth = Device.getWidth();
                Device.getHeight();

                Renderer gv = Device.getRenderer();

                gv.reset();

                // When muted, the soft keys are reset on every paint of this state.
                if (gm.isMuted) {
                    Device.clearSoftKeys();
                    Device.setSoftKey(0, 1);
                    Device.setSoftKey(5, 3);
                    Device.setSoftKeyLabel(Device.getText(23));
                }


                paintAll(g);

                drawTiledBar(g, lockedIcon.getWidth() / 2, gm.panelY);
                if (!gm.isFinished) {
                    titleFont.drawString(g, gm.statusText, viewWidth / 2, lockedIcon.getFrame(2).y + gm.panelY + (lockedIcon.getFrame(2).height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                } else {

                    for (int i = 0; i < gm.menuItems.length; i++) {
                        titleFont.drawString(g, gm.menuItems[i], viewWidth / 2, lockedIcon.getFrame(2).y + gm.panelY + (lockedIcon.getFrame(2).height - titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);

                    }
                }


                // all slots but at most one still locked
                int count = 0;
                for (int i = 0; i < gm.slotSprites.length; i++) {
                    // Each slot is compared with its own threshold, so unlockScores needs at least
                    // as many entries as slotSprites.
                    if (LevelScreen.totalScore < LevelScreen.unlockScores[i]) {
                        count++;
                    }
                }
                // The slot area is treated as ready only when every slot, or all but one, is still
                // below its unlock score. With 6 slots, 5 or 6 locked slots set isReady and 4 or
                // fewer clear it. This flag picks the highlight colour and which hint lines are
                // drawn further down.
                if (count >= gm.slotSprites.length - 1) {
                    gm.isReady = true;

                } else {
                    gm.isReady = false;
                }


                // The slot panel and its score box are drawn only while pendingCount is 21 and the
                // level is not finished.
                if (gm.pendingCount == 21 && !gm.isFinished) {
                    drawScalable(gm.marginX, gm.hintY, gm.rightEdge, gm.bottomGap);
                    LevelScreen.titleSprite.paint(g, gm.footerY, gm.topY);

                    LevelScreen.timerSprite.update(gm.menuCount);
                    LevelScreen.timerSprite.paint(g, gm.footerY, gm.topY);

                    bodyFont.drawString(g, LevelScreen.lastScoreText, gm.footerY + LevelScreen.titleSprite.getFrame(0).x + (LevelScreen.titleSprite.getFrame(0).width - bodyFont.stringWidth(LevelScreen.lastScoreText)) / 2, gm.topY + LevelScreen.titleSprite.getFrame(0).y + (LevelScreen.titleSprite.getFrame(0).height - bodyFont.getHeight()) / 2, Graphics.TOP);


                    // This accumulates the frame time on every paint, so the value depends on how
                    // often this state is drawn.
                    gm.selectedMenu += gm.menuCount;
                    for (int ii = 0; ii < gm.slotSprites.length; ii++) {
                        if (gm.focusIndex == ii) {
                            // A focused slot that is still locked and not enabled records its
                            // position. The home sprite is later drawn there while isPaused is
                            // set. isPaused is never cleared in this method.
                            if (LevelScreen.totalScore < LevelScreen.unlockScores[ii] && gm.slotEnabled[ii] != true) {
                                gm.isPaused = true;
                                gm.animFrame = gm.slotPositions[ii][0];
                                gm.animSpeed = gm.slotPositions[ii][1];

                            }

                            // Slot 5 gets its back sprite only once slotOffsetY passes 14. The
                            // same 15 boundary decides its colour, its line set and its banner
                            // below.
                            if (ii != 5 || (gm.slotOffsetY > 14)) {
                                gm.backSprite.update(gm.menuCount);
                                gm.backSprite.paint(g, gm.slotPositions[ii][0], gm.slotPositions[ii][1]);
                            }
                            g.setColor(0x4D4A06);
                            g.drawRect(gm.labelX - 1, gm.contentTop - gm.textHalfHeight - 1, gm.textWidth + 2, gm.contentHeight + 2);

                            g.setColor(0x4D4A06);
                            // The colour is chosen in order: red while ready, otherwise orange for
                            // a locked slot (for slot 5, while its offset is under 15), otherwise
                            // the olive colour set just above.
                            if (gm.isReady == true) {
                                g.setColor(0xCE2C2C);
                            } else {

                                if (ii == 5) {
                                    if (gm.slotOffsetY < 15) {
                                        g.setColor(0xE48D37);
                                    }
                                } else {
                                    if (LevelScreen.totalScore < LevelScreen.unlockScores[ii] && gm.slotEnabled[ii] != true) {
                                        g.setColor(0xE48D37);
                                    }
                                }

                            }
                            g.fillRect(gm.labelX, gm.contentTop - gm.textHalfHeight, gm.textWidth, gm.contentHeight);

                            int yA = gm.contentTop + 2;

                            boolean hasMore = false;
                            if (gm.isReady == false) {

                                // The hint line step is about 5/6 of the font height, using
                                // integer division: with a 12-pixel font it is 12/2 + 12/3 = 10.
                                int tmpGap = font.getHeight() / 2 + font.getHeight() / 3;

                                switch (ii) {
                                    case 0:
                                        if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                            for (int j = 0; j < gm.slot0Hints.length; j++) {
                                                bodyFont.drawString(g, gm.slot0Hints[j], viewWidth / 2, yA, Graphics.HCENTER);
                                                yA += tmpGap;
                                                // hasMore becomes true only when an unlocked slot
                                                // has two or more hint lines. It then moves the
                                                // scroll clip down by one hint-font line.
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                    case 1:

                                        if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                            for (int j = 0; j < gm.slot1Hints.length; j++) {
                                                bodyFont.drawString(g, gm.slot1Hints[j], viewWidth / 2, yA, Graphics.HCENTER);
                                                yA += tmpGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }

                                        break;
                                    case 2:

                                        if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                            for (int j = 0; j < gm.slot2Hints.length; j++) {
                                                bodyFont.drawString(g, gm.slot2Hints[j], viewWidth / 2, yA, Graphics.HCENTER);
                                                yA += tmpGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                            for (int j = 0; j < gm.slot3Hints.length; j++) {
                                                bodyFont.drawString(g, gm.slot3Hints[j], viewWidth / 2, yA, Graphics.HCENTER);
                                                yA += tmpGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                    case 4:
                                        if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                            for (int j = 0; j < gm.slot4Hints.length; j++) {
                                                bodyFont.drawString(g, gm.slot4Hints[j], viewWidth / 2, yA, Graphics.HCENTER);
                                                yA += tmpGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;

                                    case 5:
                                        if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                            for (int j = 0; j < gm.slot5Hints.length; j++) {
                                                bodyFont.drawString(g, gm.slot5Hints[j], viewWidth / 2, yA, Graphics.HCENTER);
                                                yA += tmpGap;
                                                if (j > 0) {
                                                    hasMore = true;
                                                }
                                            }
                                        }
                                        break;
                                }
                            }


                            int ynew = yA;

                            {
                                int txtH = gm.slotTexts[ii].length();
                                int rectH = gm.contentHeight;
                                font.getHeight();
                                // long texts get clipped and scrolled
                                if (gm.isLoaded == false) {
                                    // The length of the slot text in characters is compared with a
                                    // pixel height. Scrolling is switched on once that count
                                    // exceeds the content height plus three hint-font lines. Once
                                    // isLoaded is set it is not cleared here, so the offsets are
                                    // reset only on that first switch.
                                    if (txtH > rectH + (hintFont.getHeight() * 3)) {
                                        gm.isLoaded = true;

                                        gm.pageOffset = 0;
                                        gm.scrollOffset = 0;
                                    }
                                }

                                if (gm.isLoaded == true) {
                                    if (hasMore == true) {
                                        g.setClip(gm.labelX + 2, gm.contentTop + 5 + hintFont.getHeight(), gm.textWidth, gm.contentHeight - bodyFont.getHeight() - hintFont.getHeight());
                                    } else {
                                        g.setClip(gm.labelX + 2, gm.contentTop + 5, gm.textWidth, gm.contentHeight - bodyFont.getHeight());
                                    }


                                } else {
                                    // Without scrolling, the page offset is held at 0 so the lines
                                    // below draw unshifted.
                                    gm.pageOffset = 0;
                                }

                                if (gm.isReady == false) {
                                    int tmpGap = font.getHeight() / 2 + font.getHeight() / 3;
                                    switch (ii) {
                                        case 0:
                                            if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                                for (int j = 0; j < gm.slot0Lines.length; j++) {
                                                    font.drawString(g, gm.slot0Lines[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);
                                                    ynew += tmpGap;
                                                }
                                            }
                                            break;
                                        case 1:

                                            if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                                for (int j = 0; j < gm.slot1Lines.length; j++) {
                                                    font.drawString(g, gm.slot1Lines[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);
                                                    ynew += tmpGap;
                                                }
                                            }
                                            break;
                                        case 2:

                                            if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                                for (int j = 0; j < gm.slot2Lines.length; j++) {
                                                    font.drawString(g, gm.slot2Lines[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);
                                                    ynew += tmpGap;
                                                }
                                            }
                                            break;
                                        case 3:

                                            if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                                for (int j = 0; j < gm.slot3Lines.length; j++) {
                                                    font.drawString(g, gm.slot3Lines[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);
                                                    ynew += tmpGap;
                                                }
                                            }
                                            break;
                                        case 4:

                                            if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                                for (int j = 0; j < gm.slot4Lines.length; j++) {
                                                    font.drawString(g, gm.slot4Lines[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);
                                                    ynew += tmpGap;
                                                }
                                            }
                                            break;
                                        case 5:
                                            if (LevelScreen.totalScore >= LevelScreen.unlockScores[ii]) {
                                                for (int j = 0; j < gm.slot5Lines.length; j++) {
                                                    // Slot 5 lines are drawn without subtracting
                                                    // pageOffset, unlike slots 0 to 4, so they do not
                                                    // scroll.
                                                    font.drawString(g, gm.slot5Lines[j], viewWidth / 2, ynew, Graphics.HCENTER);
                                                    ynew += tmpGap;
                                                }
                                            }
                                            break;
                                    }
                                }
                                if (gm.isReady == false) {

                                    if (ii == 5) {
                                        if (gm.slotOffsetY < 15) {
                                            if (LevelScreen.totalScore < LevelScreen.unlockScores[ii]) {
                                                ynew = ynew + font.getHeight();
                                                for (int j = 0; j < gm.slot5Lines.length; j++) {
                                                    font.drawString(g, gm.slot5Lines[j], viewWidth / 2, ynew, Graphics.HCENTER);
                                                    ynew += font.getHeight();
                                                }
                                            }
                                        } else {
                                            if (LevelScreen.totalScore < LevelScreen.unlockScores[ii]) {
                                                ynew = ynew + font.getHeight();
                                                for (int j = 0; j < gm.hudLinesB.length; j++) {
                                                    font.drawString(g, gm.hudLinesB[j], viewWidth / 2, ynew, Graphics.HCENTER);
                                                    ynew += font.getHeight();
                                                }

                                            }
                                        }
                                    } else {
                                        if (LevelScreen.totalScore < LevelScreen.unlockScores[ii]) {
                                            ynew = ynew + font.getHeight();
                                            for (int j = 0; j < gm.hudLinesB.length; j++) {
                                                font.drawString(g, gm.hudLinesB[j], viewWidth / 2, ynew, Graphics.HCENTER);
                                                ynew += font.getHeight();
                                            }
                                        }

                                    }

                                }


                                if (gm.isReady == true) {
                                    if (ii == 5) {
                                        if (gm.slotOffsetY < 15) {
                                            if (LevelScreen.totalScore < LevelScreen.unlockScores[ii]) {
                                                ynew = ynew + font.getHeight();
                                                for (int j = 0; j < gm.slot5Lines.length; j++) {
                                                    font.drawString(g, gm.slot5Lines[j], viewWidth / 2, ynew, Graphics.HCENTER);
                                                    ynew += font.getHeight();
                                                }
                                            }
                                        } else {
                                            if (LevelScreen.totalScore < LevelScreen.unlockScores[ii]) {
                                                ynew = ynew + font.getHeight();
                                                for (int j = 0; j < gm.hudLinesA.length; j++) {
                                                    font.drawString(g, gm.hudLinesA[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);
                                                    ynew += font.getHeight();
                                                }
                                            }
                                        }
                                    } else {
                                        if (LevelScreen.totalScore < LevelScreen.unlockScores[ii]) {

                                            ynew = ynew + font.getHeight();
                                            for (int j = 0; j < gm.hudLinesA.length; j++) {

                                                font.drawString(g, gm.hudLinesA[j], viewWidth / 2, ynew - gm.pageOffset, Graphics.HCENTER);

                                                ynew += font.getHeight();

                                            }
                                        }
                                    }
                                }


                            }
                        }
                        // The clip set for scrolling text must be widened back to the full screen
                        // before the slot sprite, label and arrows are drawn. Otherwise they would
                        // be cut to the text box.
                        if (gm.isLoaded) {
                            g.setClip(0, 0, Device.getWidth(), Device.getHeight());
                        }
                        gm.slotSprites[ii].paint(g, gm.slotPositions[ii][0], gm.slotPositions[ii][1]);

                        titleFont.drawString(g, gm.longLabels[ii], gm.slotLabelPositions[ii][0], gm.slotLabelPositions[ii][1], Graphics.HCENTER);

                        arrowLeft.paint(g, gm.logoWidth, gm.hintX);
                        arrowRight.paint(g, gm.logoX, gm.hintX);

                        if (ii == 5 && (gm.slotOffsetY < 15)) {
                            gm.bannerSprite.paint(g, gm.slotPositions[ii][0], gm.slotPositions[ii][1]);
                        }
                        // The ok sprite marks a slot that is not enabled, either when continuePos
                        // is 3 or while the area is ready.
                        if ((gm.slotEnabled[ii] != true && gm.continuePos == 3) || (gm.isReady == true && gm.slotEnabled[ii] != true)) {
                            gm.okSprite.paint(g, gm.slotPositions[ii][0], gm.slotPositions[ii][1]);
                        }
                    }

                    if (gm.isPaused == true) {


                        gm.homeSprite.paint(g, gm.animFrame, gm.animSpeed);
                    }


                }


                break;
            }
            case 32: {
                Graphics _g = graphics;
                Graphics g = _g;
                ScreenManager m = this;
                _g.setColor(0xAFE2F6);
                g.fillRect(0, 0, screenWidth, canvasHeight);


                // The check is on sharedSpriteU, but the drawing uses sharedSpriteV, gemImage and
                // keyImage, so those must be loaded whenever sharedSpriteU is set.
                if (ScreenManager.sharedSpriteU != null) {
                    ScreenManager.sharedSpriteV.update(frameTime);
                    ScreenManager.sharedSpriteV.paint(g, 0, canvasHeight - ScreenManager.sharedSpriteV.getHeight());
                    // Tile count: the width left between the left sprite and the key image,
                    // divided by the tile width, plus one so the gap is covered. For example, (240
                    // - 40 - 30) / 16 + 1 = 11 tiles. Each tile steps width - 1, so neighbouring
                    // tiles overlap by one pixel.
                    int loop = ((screenWidth - ScreenManager.sharedSpriteV.getWidth() - keyImage.getWidth()) / ScreenManager.gemImage.getWidth()) + 1;
                    int k = ScreenManager.sharedSpriteV.getWidth();

                    for (int i = 0; i < loop; i++) {
                        ScreenManager.gemImage.paint(g, k, canvasHeight - ScreenManager.gemImage.getHeight());
                        k += ScreenManager.gemImage.getWidth() - 1;
                    }
                    ScreenManager.keyImage.update(frameTime);
                    ScreenManager.keyImage.paint(g, screenWidth, canvasHeight - ScreenManager.sharedSpriteV.getHeight());
                }


                if (!m.animating) {
                    titleFont.drawString(_g, m.nameSecond, screenWidth / 2, m.gridPositions[0][1] - (titleFont.getHeight() * 3),
                            Graphics.HCENTER);
                    // The cases have no break, so they fall through. From heroFrame 0 all three
                    // arrow targets are refreshed, and from 2 only the last one. A value outside 0
                    // to 2 refreshes none and draws no arrow.
                    switch (m.heroFrame) {
                        case 0:
                            m.heroFrames[0] = m.gridSizes[0][0] + m.itemSprites[0].getWidth() / 2;
                            m.heroDurations[0] = m.gridSizes[0][1];

                        case 1:
                            m.heroFrames[1] = m.gridSizes[1][0] + m.itemSprites[0].getWidth() / 2;
                            m.heroDurations[1] = m.gridSizes[1][1];

                        case 2:
                            m.heroFrames[2] = m.gridSizes[2][0] + m.itemSprites[0].getWidth() / 2;
                            m.heroDurations[2] = m.gridSizes[2][1];
                    }


                    for (int i = 0; i < m.itemSprites.length; i++) {
                        if (m.highlightIndex != i) {
                            m.itemSprites[i].paint(g, m.gridPositions[i][0], m.gridPositions[i][1]);
                        }
                        // The arrow is drawn once on each pass of the item loop, at the same spot
                        // each time. The range check keeps the index within the three-entry
                        // arrays.
                        if ((m.heroFrame >= 0) && (m.heroFrame <= 2)) {
                            ScreenManager.downArrow.paint(g, m.heroFrames[m.heroFrame], m.heroDurations[m.heroFrame] - ScreenManager.downArrow.getHeight());
                        }
                    }
                } else {
                    for (int i = 0; i < m.itemSprites.length; i++) {
                        if (m.highlightIndex != i) {
                            m.itemSprites[i].paint(g, m.gridPositions[i][0], m.gridPositions[i][1]);
                        }
                    }
                    for (int i = 0; i < m.buttons.length; i++) {
                        if (m.highlightIndex == i) {
                            m.buttons[i].paint(g, m.gridPositions[i][0], m.gridPositions[i][1]);

                            m.selectedRow += frameTime;
                            {


                                // mirrored makes the burst spawn only once. Each pass queues
                                // rowHeight particles, 20 by default. They start at random x
                                // positions across the pressed button's first frame and all fly to
                                // the centre of the confirm button.
                                if (!m.mirrored) {
                                    m.mirrored = true;
                                    int btnIndex = i;
                                    ScreenManager m2 = m;

                                    // particles fly from the pressed button to the confirm button
                                    for (int k = 0; k < m2.rowHeight; k++) {

                                        int i1 = randomInRange(m2.gridPositions[btnIndex][0] + m2.buttons[btnIndex].getFrame(0).x, m2.gridPositions[btnIndex][0] + m2.buttons[btnIndex].getFrame(0).x + m2.buttons[btnIndex].getFrame(0).width);

                                        int i2 = m2.cellX + m2.confirmButton.getWidth() / 2 + m2.confirmButton.getFrame(0).x + m2.confirmButton.getFrame(0).width / 2;
                                        int j2 = m2.cellY + m2.confirmButton.getHeight() / 2 + m2.confirmButton.getFrame(0).y + m2.confirmButton.getFrame(0).height / 2;
                                        Blast bi = new Blast(i1, m2.gridPositions[btnIndex][1], i2, j2, m2.cancelButton);

                                        ScreenManager.particles.addElement(bi);

                                    }
                                }
                            }

                        }
                    }


                    {

                        if (!m.fadingIn) {

                            for (int i = 0; i < ScreenManager.particles.size(); i++) {
                                Blast blast = null;
                                if ((blast = (Blast) ScreenManager.particles.elementAt(i)) != null) {
                                    blast.update(frameTime);
                                    blast.paint(g);

                                }
                            }
                            // The confirm button appears only after the particle list is empty, so
                            // the code that updates Blast must remove finished particles.
                            // Otherwise fadingIn never turns true.
                            if (ScreenManager.particles.size() == 0) {
                                m.fadingIn = true;
                            }
                        }
                        if (m.fadingIn) {
                            m.confirmButton.paint(g, m.cellX + m.confirmButton.getWidth() / 2, m.cellY + m.confirmButton.getHeight() / 2);
                        }
                        if (m.dirty) {

                            m.leftArrow.paint(g, m.summaryX + m.leftArrow.getWidth() / 2, m.summaryY + m.leftArrow.getHeight() / 2 - ((m.leftArrow.getHeight() - m.dividerSprite.getHeight()) / 2));
                            m.dividerSprite.paint(g, m.dividerX + m.dividerSprite.getWidth() / 2, m.dividerY + m.dividerSprite.getHeight() / 2);
                            int textHeight = bodyFont.getHeight();
                            int posY = m.dividerY + m.dividerSprite.getHeight() + bodyFont.getHeight();
                            for (int i = 0; i < m.hudLabels.length; i++) {
                                bodyFont.drawString(_g, m.hudLabels[i], screenWidth / 2, posY, Graphics.HCENTER);
                                posY += textHeight;
                            }


                            int cmHC = (screenWidth - m.progressSprite.getWidth()) / 2;
                            // The progress sprite sits 10 pixels above the last label line. posY
                            // has already moved one line past it, so one text height is subtracted
                            // back.
                            int cmVC = posY - textHeight - 10;
                            m.progressSprite.paint(g, cmHC, cmVC);


                            bodyFont.drawString(_g, m.scoreText, cmHC + m.progressSprite.getFrame(0).x + (m.progressSprite.getFrame(0).width - bodyFont.stringWidth(
                                    m.scoreText)) / 2, cmVC + m.progressSprite.getFrame(0).y - 5, Graphics.TOP);

                        }
                    }


                }

                if (lockedIcon != null) {
                    String name = m.titleText;
                    drawTiledBar(g, lockedIcon.getFrameWidth(0) / 2, 0);
                    lockedIcon.setFrame(0);
                    titleFont.drawString(_g, name, screenWidth / 2, lockedIcon.getFrame(2).y + (lockedIcon.getFrame(2).height - titleFont.getHeight()) / 2,
                            Graphics.TOP | Graphics.HCENTER);
                }


                Device.clearSoftKeys();

                // Only one soft key is shown: slot 0 before the animation and slot 1 during it.
                // The keys are cleared and set on every paint.
                if (!m.animating) Device.setSoftKey(0, 1);
                else Device.setSoftKey(1, 1);

                break;
            }
            case 33:
            case 34:
            case 35:
            case 36: {
                Graphics menuDataEvent = graphics;
                ScreenManager sdt;
                Graphics g = menuDataEvent;

                sdt = this;
                paintAll(menuDataEvent);
                drawTiledBar(g, ScreenManager.panelWidths[ScreenManager.currentPage], ScreenManager.panelHeights[currentPage]);
                titleFont.drawString(g, sdt.buttonLabels[currentPage], ScreenManager.screenWidth / 2, sdt.panelTimes[ScreenManager.currentPage], Graphics.TOP | Graphics.HCENTER);
                for (int i = 0; i < sdt.panelIndex; i++) {
                    ScreenManager.iconSprites[i].paint(g, ScreenManager.columnX[ScreenManager.currentPage][i][0], ScreenManager.columnX[ScreenManager.currentPage][i][1]);
                    {
                        boolean flag = sdt.itemFlags[ScreenManager.currentPage][i];
                        String str = sdt.itemLabels[ScreenManager.currentPage][i];
                        if (flag) {
                            if (ScreenManager.currentPage == 0) {
                                if (!ScreenManager.lowMemory) {
                                    // On page 0 only the first three items get a menu label, or
                                    // the first two in low memory. The other flagged items on that
                                    // page draw nothing.
                                    if ((i >= 0) && (i <= 2)) {
                                        sdt.drawMenuLabel(g, i);
                                    }
                                } else {
                                    if ((i >= 0) && (i <= 1)) {
                                        sdt.drawMenuLabel(g, i);
                                    }
                                }
                            }

                            if ((ScreenManager.currentPage == 1) || (ScreenManager.currentPage == 4)) {

                                if (ScreenManager.currentPage == 1) {
                                    if ((i < 0) || (i > 1)) {
                                        bodyFont.drawString(g, str, ScreenManager.screenWidth / 2, ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    } else if (i == 0) {
                                        // The item with a toggle (item 0 on page 1, item 1 on page
                                        // 4) is drawn left-aligned, one "S" width in from its
                                        // column. footerText or headerText is placed near the
                                        // right side of its frame 4, depending on musicPlaying.
                                        bodyFont.drawString(g, str,
                                                ScreenManager.columnX[ScreenManager.currentPage][i][0] + bodyFont.stringWidth("S"), ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.LEFT);
                                        if (ScreenManager.musicPlaying) {
                                            bodyFont.drawString(g, sdt.footerText,
                                                    ScreenManager.columnX[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"),
                                                    ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height,
                                                    Graphics.HCENTER);
                                        } else {
                                            bodyFont.drawString(g, sdt.headerText,
                                                    ScreenManager.columnX[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"),
                                                    ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height,
                                                    Graphics.HCENTER);

                                        }
                                    } else if (i == 1) {
                                        bodyFont.drawString(g, str, ScreenManager.screenWidth / 2, ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    }
                                } else if (ScreenManager.currentPage == 4) {
                                    if ((i < 1) || (i > 2)) {
                                        bodyFont.drawString(g, str, ScreenManager.screenWidth / 2, ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    } else if (i == 1) {
                                        bodyFont.drawString(g, str, ScreenManager.columnX[ScreenManager.currentPage][i][0] + bodyFont.stringWidth("S"), ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.LEFT);
                                        if (ScreenManager.musicPlaying) {
                                            bodyFont.drawString(g, sdt.footerText, ScreenManager.columnX[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"), ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                        } else {
                                            bodyFont.drawString(g, sdt.headerText, ScreenManager.columnX[ScreenManager.currentPage][i][0] + ScreenManager.iconSprites[i].getFrameWidth(4) - bodyFont.stringWidth("SSSS"), ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                        }
                                    } else if (i == 2) {
                                        bodyFont.drawString(g, str, ScreenManager.screenWidth / 2, ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                                    }
                                }

                            } else {

                                bodyFont.drawString(g, str, ScreenManager.screenWidth / 2, ScreenManager.columnX[ScreenManager.currentPage][i][1] + bodyFont.getHeight() / 2 + ScreenManager.iconSprites[i].getFrame(0).height, Graphics.HCENTER);
                            }

                        }
                    }
                    if ((sdt.panelActive[ScreenManager.currentPage]) && (i == sdt.panelRows[ScreenManager.currentPage])) {
                        sdt.cursorSprite.paint(g, sdt.animOffsetX, sdt.animOffsetY);
                    }
                }

                for (int i = 0; i < sdt.panelIndex; i++) {
                    if (i == sdt.cursor2) {
                        sdt.cursorSprite.paint(g, ScreenManager.columnX[ScreenManager.currentPage][i][0], ScreenManager.columnX[ScreenManager.currentPage][i][1]);
                    }
                }

                if (ScreenManager.currentScreen == 30) {
                    drawFooter(g);
                    paint(g);
                }
                // awaitingChoice makes the soft keys get set once per request instead of on every
                // frame. It is cleared before the keys are set.
                if ((ScreenManager.currentScreen != 36) && (ScreenManager.awaitingChoice == true)) {

                    ScreenManager.awaitingChoice = false;
                    Device.clearSoftKeys();
                    // On screens 33 to 35 the first soft key is offered only while the game is not
                    // over. Slot 5 is always set.
                    if ((ScreenManager.currentScreen == 33) || (ScreenManager.currentScreen == 35) || (ScreenManager.currentScreen == 34)) {
                        if (gameOver == false) Device.setSoftKey(0, 1);
                    }
                    Device.setSoftKey(5, 3);

                }

                // Screen 36 handles its own keys: only slot 5 after game over, otherwise slot 0
                // with a text label.
                if ((ScreenManager.currentScreen == 36) && (ScreenManager.awaitingChoice == true)) {

                    ScreenManager.awaitingChoice = false;
                    if (gameOver == true) {
                        Device.clearSoftKeys();
                        Device.setSoftKey(5, 3);

                    } else {
                        Device.clearSoftKeys();
                        Device.setSoftKey(0, 1);
                        Device.setSoftKeyLabel(Device.getText(4));
                    }
                }


                // The game-over menu is painted last so it covers everything drawn before it, but
                // only for states 33 and 36.
                if ((state == 33) && (gameOver == true)) paintMenu(graphics);
                if ((state == 36) && (gameOver == true)) {
                    paintMenu(graphics);
                }
                break;
            }
            default:
                break;
        }
    }

}
