import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    private DCFun dcFun;
    public static int currentScreen;
    private static final int colorCodes[] = { 52, 55, 51, 51, 54 };
    private int[] slotValues;
    public static BitmapFont titleFont;
    public static BitmapFont labelFont;
    public static BitmapFont smallFont;
    public static BitmapFont font;
    private static int dayBonusCount;
    public static int frameTime;
    private boolean showingDetail = false;
    private int detailMode = 0;
    private int cursor2;
    private Sprite buttonA;
    private Sprite buttonB;
    private Sprite bottomSprite;
    private int scrollStep;
    private int scrollTimer;
    private int contentY;
    private int viewHeight;
    private int contentBottom;

    private String[] modeOneFirst;
    private String[] modeOneSecond;
    private String[] modeTwoFirst;
    private String[] modeTwoSecond;
    private String[] modeThreeFirst;
    private String[] modeThreeSecond;
    private String[] modeThreeThird;
    private String[] modeThreeFourth;
    private boolean canScrollDown;
    private boolean canScrollUp;
    private int arrowX;
    private int upArrowY;
    private int downArrowY;

    private static int screenHeight;
    static int[] pairX;
    static int[] pairY;

    private static boolean awaitingChoice;
    private Sprite[] buttons = new Sprite[3];

    private static boolean musicPlaying;
    private static boolean sfxPlaying;

    public static boolean achieved0;
    public static boolean achieved1;
    public static boolean achieved2;
    public static boolean achieved5Mode0;
    public static boolean achieved3;
    public static boolean achieved4;

    static boolean classicLayout;
    private static Sprite[] enemySprites;
    private static Sprite[] altLabels;
    private static Sprite[] effectSprites;

    private static String[] menuLabels;
    private static String[] labelsL;
    private static String[] helpLabels;

    private static boolean selectionMade;
    public static Sprite arrowLeft;
    public static Sprite arrowRight;

    private static Sprite upArrow;
    private static Sprite downArrow;

    private static boolean upHighlighted;
    private static boolean downHighlighted;

    private static Sprite upArrowHighlight;
    private static Sprite downArrowHighlight;

    private static Vector items;
    private static boolean firstRun;
    public static int currentPage;
    private static int[] pages;
    private static Sprite[] iconSprites;
    static Sprite lockedIcon;
    private int[] maxPages = new int[5];
    private boolean[] flags0 = new boolean[5];
    private boolean[][] flags1 = new boolean[5][slotCount];
    private String[] labelsA = new String[5];
    private String[][] imm = new String[5][slotCount];
    private static int[] w;
    private static int[] h;
    private int[] cy2 = new int[5];
    private int cursorIndex2;
    private static int[][][] itemPositions;

    private boolean confirmPressed;
    private Sprite qSprite;
    private String firstCaption;
    private String secondCaption;
    private Sprite cursorSprite;

    private StringBuffer str3 = new StringBuffer();
    private StringBuffer str4 = new StringBuffer();
    private StringBuffer str5 = new StringBuffer();
    public static boolean active;

    private int clipY;
    private int clipHeight;
    private int viewTop;
    private boolean layoutPending = true;

    private static int screenWidth;
    private static Sprite footerBar;
    private static Sprite bannerSprite;
    private static Sprite bannerAnim;
    private static String footerText;
    private static int footerY;
    private static int leftArrowX;
    private static int rightArrowX;
    private static int arrowY;
    static int comp;
    private static int canvasWidth;
    private static int canvasHeight;

    /**
     * Handles one key event for the current page. It returns a non-negative action code once a
     * selection finishes, or -1 when nothing was chosen. Only pages 2 and 4 change currentPage,
     * and they only set it back to their own number, so at most one page block acts per call.
     */
    private int handleKey(int keyCode) {
        Midlet.repaintNeeded = true;

        if (currentPage == 0) {
            int cp = 0;
            // flags0[page] is set while a pressed item plays its confirm animation. maxPages[page]
            // holds that item's index, or -1 when no item is pending.
            if (flags0[cp]) {
                for (int i = 0; i < pages[cp]; i++) {
                    if (i == maxPages[cp]) {
                        cursorSprite.update(keyCode);
                        // The selection fires only after the cursor animation has finished, so the
                        // action waits for it. Resetting the animation, clearing flags0 and
                        // setting maxPages to -1 keeps the same press from firing twice.
                        if (cursorSprite.isFinished()) {
                            cursorSprite.setAnimation(0);
                            flags0[cp] = false;

                            // comp records the item chosen on page 0. When active, page 0 holds
                            // only two captions (see loadStrings), so index 1 is moved to 2 to
                            // match the three-item layout. For example, active with the second
                            // item chosen gives comp 2.
                            comp = maxPages[cp];
                            if (active) {
                                if (comp == 1) {
                                    comp = 2;
                                }
                            }

                            maxPages[cp] = -1;
                            selectionMade = true;
                            return 878;
                        }
                    }
                }
            }
            if (confirmPressed) {
                confirmPressed = false;
                return 877;
            }
        }

        if (currentPage == 1) {
            if (flags0[currentPage]) {
                for (int i = 0; i < pages[currentPage]; i++) {
                    if (i == maxPages[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isFinished()) {
                            cursorSprite.setAnimation(0);
                            flags0[currentPage] = false;
                            maxPages[currentPage] = -1;
                            switch (i) {
                                case 0: {
                                    iconSprites[i].setAnimation(5);

                                    // The setting is flipped, passed to toggleVibrate and saved
                                    // right away. The sound effect plays only when it is turned
                                    // on.
                                    musicPlaying = !musicPlaying;
                                    toggleVibrate(musicPlaying);

                                    if (musicPlaying) {
                                        System.out.println(" settings cmg.............");
                                        Device.playEffect(131077, 1);
                                    }

                                    saveSettings();
                                    break;
                                }
                                case 1: {
                                    return 891;
                                }
                                case 2: {
                                    return 891;
                                }
                            }
                        }
                    }
                }
            }
            if (confirmPressed) {
                confirmPressed = false;
                return 892;
            }
        }

        if (currentPage == 2) {
            if (flags0[currentPage] && !showingDetail) {
                for (int i = 0; i < pages[currentPage]; i++) {
                    if (i == maxPages[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isFinished()) {
                            cursorSprite.setAnimation(0);
                            flags0[currentPage] = false;
                            maxPages[currentPage] = -1;
                            int i2 = i;
                            // This uses the same remap as page 0. In active mode, slot 2 of imm[2]
                            // holds text 113, which the full layout keeps at slot 3, so the choice
                            // is shifted to case 3.
                            if (active && i2 == 2) {
                                i2 = 3;
                            }
                            switch (i2) {
                                case 0: {
                                    return 879;
                                }
                                case 1: {
                                    // layoutPending makes the next paintMenu recompute the scroll
                                    // view before the detail text is drawn.
                                    layoutPending = true;
                                    showingDetail = awaitingChoice = true;
                                    detailMode = 1;
                                    return 880;
                                }
                                case 2: {
                                    layoutPending = true;
                                    showingDetail = awaitingChoice = true;
                                    detailMode = 2;
                                    return 882;
                                }
                                case 3: {
                                    layoutPending = true;
                                    showingDetail = awaitingChoice = true;
                                    detailMode = 3;
                                    return 881;
                                }
                            }
                        }
                    }
                }
            }
            // Outside the detail view, confirm leaves the page. Inside it, confirm returns to the
            // list. Clearing flags1 and setting cursorIndex2 to 1 restarts the item reveal from
            // the first item.
            if (confirmPressed) {
                confirmPressed = false;
                if (!showingDetail) {
                    return 885;
                }
                showingDetail = false;
                awaitingChoice = true;
                currentPage = 2;
                for (int i = 0; i < pages[currentPage]; i++) {
                    flags1[currentPage][i] = false;
                }
                resetMenuItems();
                cursor2 = 0;
                cursorIndex2 = 1;
            }
        }

        if (currentPage == 3) {
            if (flags0[currentPage]) {
                for (int i = 0; i < pages[currentPage]; i++) {
                    if (i == maxPages[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isFinished()) {
                            cursorSprite.setAnimation(0);
                            flags0[currentPage] = false;
                            maxPages[currentPage] = -1;
                            switch (i) {
                                case 0: {
                                    return 886;
                                }
                                case 1: {
                                    return 887;
                                }
                            }
                        }
                    }
                }
            }
            if (confirmPressed) {
                confirmPressed = false;
                return 889;
            }
        }

        // animate the items of this page that have not been shown yet
        for (int i = 0; i < cursorIndex2; i++) {
            // The loop bound grows as items are revealed, so this runs until every item on the
            // page is marked. cursorIndex2 is capped at pages[currentPage]. For example, with 3
            // items it steps 1, 2, 3 and stops.
            if (!flags1[currentPage][i]) {
                // iconSprites is indexed by item position alone, so each page shares the same icon
                // objects.
                iconSprites[i].setAnimation(5);
                flags1[currentPage][i] = true;

                if (cursorIndex2 < pages[currentPage]) {
                    cursorIndex2++;
                }
            }
        }

        if (currentPage == 4) {
            if (flags0[currentPage]) {
                for (int i = 0; i < pages[currentPage]; i++) {
                    if (i == maxPages[currentPage]) {
                        cursorSprite.update(keyCode);
                        if (cursorSprite.isFinished()) {
                            cursorSprite.setAnimation(0);
                            flags0[currentPage] = false;
                            maxPages[currentPage] = -1;
                            switch (i) {
                                case 0: {
                                    return 893;
                                }
                                case 1: {
                                    iconSprites[i].setAnimation(5);
                                    musicPlaying = !musicPlaying;
                                    toggleVibrate(musicPlaying);
                                    if (musicPlaying) {
                                        System.out.println("cmg.............");
                                        Device.playEffect(131077, 1);
                                    }
                                    saveSettings();
                                    break;
                                }
                                case 2: {
                                    if (firstRun) {
                                        return 895;
                                    }
                                    if (firstRun) {
                                        iconSprites[i].setAnimation(5);
                                        sfxPlaying = !sfxPlaying;
                                        saveSettings();
                                        break;
                                    }
                                    return 895;
                                }
                                case 3: {
                                    if (firstRun) {
                                        return 895;
                                    }
                                    layoutPending = true;
                                    showingDetail = awaitingChoice = true;
                                    // The detail view opened from page 4 depends on the last
                                    // page-0 choice stored in comp, with the same active remap. A
                                    // comp outside 0 to 2 leaves detailMode unchanged.
                                    if (active && comp == 1) {
                                        comp = 2;
                                    }
                                    switch (comp) {
                                        case 0: {
                                            detailMode = 1;
                                            break;
                                        }
                                        case 1: {
                                            detailMode = 2;
                                            break;
                                        }
                                        case 2: {
                                            detailMode = 3;
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 4: {
                                    return 895;
                                }
                            }
                        }
                    }
                }
            }
            // On page 4, confirm does something only while the detail view is shown. Otherwise the
            // press is dropped and -1 is returned.
            if (confirmPressed && showingDetail) {
                confirmPressed = false;
                if (showingDetail) {
                    showingDetail = false;
                    awaitingChoice = true;
                    currentPage = 4;
                    for (int i = 0; i < pages[currentPage]; i++) {
                        flags1[currentPage][i] = false;
                    }
                    resetMenuItems();
                    cursorIndex2 = 1;
                }
            }

        }
        // -1 tells the caller that no action was chosen.
        return (-1);
    }

    public static void resetFlags() {
        achieved0 = achieved1 = achieved2 = achieved5Mode0 = achieved3 = achieved4 = false;
    }

    /**
     * Returns every icon to animation 0, its unselected look.
     */
    private static void resetMenuItems() {
        for (int i = 0; i < iconSprites.length; i++) {
            iconSprites[i].setAnimation(0);
        }
    }

    /**
     * Fills the captions for each page. In active mode, pages 0 and 2 get one caption fewer, so
     * their last slot is not written by this method.
     */
    private void loadStrings() {
        int page = 0;
        this.firstCaption = Device.getText(8);
        this.secondCaption = Device.getText(9);
        this.labelsA[page] = Device.getText(57);
        this.labelsA[page + 1] = Device.getText(25);
        this.labelsA[page + 2] = Device.getText(34);
        this.labelsA[page + 3] = Device.getText(35);
        this.labelsA[page + 4] = Device.getText(40);
        int block = 0;
        if (!active) {
            this.imm[page][block] = Device.getText(52);
            this.imm[page][block + 1] = Device.getText(-2);
            this.imm[page][block + 2] = Device.getText(53);
        } else {
            this.imm[page][block] = Device.getText(52);
            this.imm[page][block + 1] = Device.getText(53);
        }

        block = 1;
        this.imm[page + 1][block - 1] = Device.getText(27);
        this.imm[page + 1][block] = Device.getText(31);
        block = 2;
        this.imm[page + 2][block - 2] = Device.getText(107);
        this.imm[page + 2][block - 1] = Device.getText(110);
        if (!active) {
            this.imm[page + 2][block] = Device.getText(-2);
            this.imm[page + 2][block + 1] = Device.getText(113);
        } else {
            this.imm[page + 2][block] = Device.getText(113);
        }

        block = 3;
        this.imm[page + 3][block - 3] = Device.getText(34);
        this.imm[page + 3][block - 2] = Device.getText(39);
        block = 4;
        this.imm[page + 4][block - 4] = Device.getText(24);
        this.imm[page + 4][block - 3] = Device.getText(27);
        // firstRun decides the third caption of page 4. Only the other branch writes a fourth
        // caption.
        if (firstRun) {
            this.imm[page + 4][block - 2] = Device.getText(7);
        } else {
            if (firstRun) {
                this.imm[page + 4][block - 2] = Device.getText(-2);
                this.imm[page + 4][block - 1] = Device.getText(7);
            } else {
                this.imm[page + 4][block - 2] = Device.getText(79);
                this.imm[page + 4][block - 1] = Device.getText(7);
            }
        }
    }

    /**
     * Draws a bar in three parts. Frame 0 is the left cap at px. Frame 1 is repeated as the middle
     * tile. Frame 2 is the right cap, placed px in from the right edge.
     */
    public static void drawTiledBar(Graphics g, int px, int py) {
        int i = 0;
        lockedIcon.setAnimation(i);
        lockedIcon.draw(g, px, py);
        lockedIcon.setAnimation(1);
        int lw = px + lockedIcon.getFrameWidth(i);
        while (true) {
            // Tiling stops once lw reaches screenWidth minus (half of frame 0 width + frame 2
            // width). This leaves room for the right cap.
            int rw = (lockedIcon.getFrameWidth(0) / 2 + lockedIcon.getFrameWidth(2));
            if (lw >= screenWidth - rw) {
                break;
            }
            lockedIcon.draw(g, lw, py);
            lw += lockedIcon.getFrameWidth(1);
        }
        lockedIcon.setAnimation(2);
        // On screens 32, 20, 30 and 31, the right cap is drawn 1 px further left and 1 px lower.
        if (currentScreen == 32 || currentScreen == 20 || currentScreen == 30 || currentScreen == 31) {
            lockedIcon.draw(g, screenWidth - px - lockedIcon.getFrameWidth(2) - 1, py + 1);
        } else {
            lockedIcon.draw(g, screenWidth - px - lockedIcon.getFrameWidth(2), py);
        }
    }

    /**
     * Paints the menu background, the header and the bar. It then draws the scrollable detail text
     * for detailMode 1 to 3, followed by the scroll arrows.
     */
    private void paintMenu(Graphics g) {
        Midlet.repaintNeeded = true;
        g.setColor(0x18810C);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        paintHeader(g);
        drawTiledBar(g, w[currentPage], h[currentPage]);

        if (layoutPending) {
            // The content top is the bar y plus four title-font heights minus 25. For example, a
            // bar y of 20 and a font height of 12 give 20 + 48 - 25 = 43.
            contentY = h[currentPage] + (titleFont.getHeight() << 2) - 25;
            viewTop = contentY;
            if (qSprite != null) {
                // The view leaves three qSprite heights plus 15 px at the bottom. Without qSprite,
                // it reserves 4 + 15 px.
                viewHeight = canvasHeight - contentY - qSprite.getHeight() * 3 - 15;
            } else {
                viewHeight = canvasHeight - contentY - 4 - 15;
            }
            clipY = contentY;
            clipHeight = viewHeight;
        }

        if (detailMode == 1) {
            titleFont.drawString(g, this.imm[2][1], screenWidth / 2, this.cy2[currentPage], 17);
            buttonA.setAnimation(0);
            int headerX = (canvasWidth - buttonA.getWidth()) / 2;
            int headerY = contentY;
            int textY = headerY + buttonA.getHeight();
            // The clip keeps scrolled text inside the view rectangle. It is reset after the detail
            // drawing.
            g.setClip(0, clipY, canvasWidth, clipHeight);
            // the sprite's last frame is not a section header
            int sections = buttonA.getFrameCount() - 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        buttonA.draw(g, headerX, headerY);
                        for (int line = 0; line < modeOneFirst.length; line++) {
                            titleFont.drawString(g, modeOneFirst[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 1:
                        buttonA.setAnimation(1);
                        // Each later section starts one title line below the previous text. Its
                        // header height is then added before its lines are drawn.
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + buttonA.getHeight();
                        buttonA.draw(g, headerX, headerY);
                        for (int line = 0; line < modeOneSecond.length; line++) {
                            titleFont.drawString(g, modeOneSecond[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;
                }
            }
            // In modes 1 and 3, contentBottom adds one extra title line as bottom margin. Mode 2
            // does not.
            contentBottom = textY + titleFont.getHeight();

            if (layoutPending) {
                layoutPending = false;
                if (contentBottom <= viewTop + clipHeight) {
                }
            }
        } else if (detailMode == 2) {
            titleFont.drawString(g, this.imm[2][2], screenWidth / 2, this.cy2[currentPage], 17);
            buttonB.setAnimation(0);
            buttonB.setAnimation(0);
            int headerX = (canvasWidth - buttonB.getWidth()) / 2;
            int headerY = contentY;
            int textY = headerY + buttonB.getHeight();
            g.setClip(0, clipY, canvasWidth, clipHeight);
            int sections = buttonB.getFrameCount() - 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        buttonB.draw(g, headerX, headerY);
                        for (int line = 0; line < modeTwoFirst.length; line++) {
                            titleFont.drawString(g, modeTwoFirst[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 1:
                        buttonB.setAnimation(1);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + buttonB.getHeight();
                        buttonB.draw(g, headerX, headerY);
                        for (int line = 0; line < modeTwoSecond.length; line++) {
                            titleFont.drawString(g, modeTwoSecond[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;
                }
            }
            contentBottom = textY;
            if (layoutPending) {
                layoutPending = false;
                if (contentBottom <= viewTop + clipHeight) {
                }
            }
        } else if (detailMode == 3) {
            titleFont.drawString(g, this.imm[2][2], screenWidth / 2, this.cy2[currentPage], 17);
            bottomSprite.setAnimation(0);
            bottomSprite.setAnimation(0);
            int headerX = (canvasWidth - bottomSprite.getWidth()) / 2;
            int headerY = contentY;
            int textY = headerY + bottomSprite.getHeight();
            g.setClip(0, clipY, canvasWidth, clipHeight);
            int sections = bottomSprite.getFrameCount() - 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        bottomSprite.draw(g, headerX, headerY);
                        for (int line = 0; line < modeThreeFirst.length; line++) {
                            titleFont.drawString(g, modeThreeFirst[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 1:
                        bottomSprite.setAnimation(1);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + bottomSprite.getHeight();
                        bottomSprite.draw(g, headerX, headerY);
                        for (int line = 0; line < modeThreeSecond.length; line++) {
                            titleFont.drawString(g, modeThreeSecond[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 2:
                        bottomSprite.setAnimation(2);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + bottomSprite.getHeight();
                        bottomSprite.draw(g, headerX, headerY);
                        for (int line = 0; line < modeThreeThird.length; line++) {
                            titleFont.drawString(g, modeThreeThird[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;

                    case 3:
                        bottomSprite.setAnimation(3);
                        headerY = textY + titleFont.getHeight();
                        textY = headerY + bottomSprite.getHeight();
                        bottomSprite.draw(g, headerX, headerY);
                        for (int line = 0; line < modeThreeFourth.length; line++) {
                            titleFont.drawString(g, modeThreeFourth[line], 10, textY, 16);
                            textY += titleFont.getHeight();
                        }
                        break;
                }
            }
            contentBottom = textY + titleFont.getHeight();
            if (layoutPending) {
                layoutPending = false;
            }
        }
        // The full-canvas clip is restored so the arrows and any later drawing are not cut off.
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // The up arrow appears only after the content has moved above its starting top, viewTop.
        if (contentY < viewTop) {
            canScrollUp = true;
        } else {
            canScrollUp = false;
        }
        // The down arrow needs the content to run past the view by more than one title line.
        if (contentBottom > viewTop + clipHeight + titleFont.getHeight()) {
            canScrollDown = true;
        } else {
            canScrollDown = false;
        }
        arrowX = (canvasWidth - upArrow.getWidth()) / 2;
        upArrowY = viewTop - upArrow.getHeight();
        // The down arrow sits below the view by a third of its own width.
        downArrowY = viewTop + clipHeight + downArrow.getWidth() / 3;
        if (canScrollUp) {
            if (!upHighlighted) {
                upArrow.update(frameTime);
                upArrow.draw(g, arrowX + upArrow.getWidth() / 2, upArrowY + upArrow.getHeight() / 2);
            } else {
                upArrowHighlight.update(frameTime);
                upArrowHighlight.draw(g, arrowX + upArrow.getWidth() / 2, upArrowY + upArrow.getHeight() / 2);
            }
        }
        if (canScrollDown) {
            if (!downHighlighted) {
                downArrow.update(frameTime);
                downArrow.draw(g, arrowX + upArrow.getWidth() / 2, downArrowY + upArrow.getHeight() / 2);
            } else {
                downArrowHighlight.update(frameTime);
                downArrowHighlight.draw(g, arrowX + upArrow.getWidth() / 2, downArrowY + upArrow.getHeight() / 2);
            }
        }
        // the scroll step grows while an arrow stays highlighted
        int step;
        if (upHighlighted) {
            // Frame time builds up in scrollTimer. Until it reaches 200, the step is reset to one
            // small-font height.
            scrollTimer += frameTime;
            if ((step = scrollTimer / 200) > 0) {
                scrollTimer -= step;
                scrollStep += step;
            } else {
                scrollStep = smallFont.getHeight();
            }
        } else if (downHighlighted) {
            scrollTimer += frameTime;
            if ((step = scrollTimer / 200) > 0) {
                scrollTimer -= step;
                scrollStep += step;
            } else {
                scrollStep = smallFont.getHeight();
            }
        }
        if (upHighlighted) {
            if (contentY < viewTop) {
                // Each frame with an arrow held moves the content by scrollStep + 40 px.
                contentY = contentY + scrollStep + 40;
            }

        }
        if (downHighlighted) {
            if (contentBottom > viewTop + clipHeight) {
                contentY = contentY - (scrollStep + 40);
            }
        }
        // This clamp keeps the content from being pulled below its starting top.
        if (contentY > viewTop) {
            contentY = viewTop;
        }
    }

    /**
     * Draws the label buffer for icon i, centred on frame 1 of that icon. Active mode uses two
     * labels (str3, str5). Otherwise it uses three (str3, str4, str5). Other indices draw nothing.
     */
    private void drawMenuLabel(Graphics g, int i) {
        if (active) {
            switch (i) {
                case 0: {
                    labelFont.drawBuffer(g, str3,
                            itemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).offsetX + (iconSprites[i].getFrame(1).width / 2),
                            itemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).offsetY + labelFont.getHeight() / 2,
                            0);

                    break;
                }
                case 1: {
                    labelFont.drawBuffer(g, str5,
                            itemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).offsetX + (iconSprites[i].getFrame(1).width / 2),
                            itemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).offsetY + labelFont.getHeight() / 2,
                            0);

                    break;
                }
            }
            return;
        }
        switch (i) {
            case 0: {
                labelFont.drawBuffer(g, str3,
                        itemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).offsetX + (iconSprites[i].getFrame(1).width / 2),
                        itemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).offsetY + labelFont.getHeight() / 2,
                        0);

                break;
            }
            case 1: {
                labelFont.drawBuffer(g, str4,
                        itemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).offsetX + (iconSprites[i].getFrame(1).width / 2),
                        itemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).offsetY + labelFont.getHeight() / 2,
                        0);

                break;
            }
            case 2: {
                labelFont.drawBuffer(g, str5,
                        itemPositions[currentPage][i][0] + iconSprites[i].getFrame(1).offsetX + (iconSprites[i].getFrame(1).width / 2),
                        itemPositions[currentPage][i][1] + iconSprites[i].getFrame(1).offsetY + labelFont.getHeight() / 2,
                        0);

                break;
            }
        }
    }

    /**
     * Draws the footer bar, its bottom 15 px above the screen bottom, with its caps and middle
     * tiles. It then draws the banner and the footer text above the bar.
     */
    public static void drawFooter(Graphics g) {
        int y1 = screenHeight - footerBar.getFrame(0).height - 15;
        footerY = y1;
        footerBar.setAnimation(0);
        footerBar.draw(g, 0, footerY);
        footerBar.setAnimation(1);
        int lw = footerBar.getFrameWidth(0);
        // Middle tiles are drawn up to the screen edge. The right cap drawn next covers the
        // overlap.
        while (lw < screenWidth) {
            footerBar.draw(g, lw, footerY);
            lw += footerBar.getFrameWidth(1);
        }
        footerBar.setAnimation(2);
        footerBar.draw(g, screenWidth - footerBar.getFrameWidth(2), footerY);
        bannerAnim.update(frameTime);
        bannerSprite.draw(g, (screenWidth - bannerSprite.getWidth()) / 2,
                footerY - bannerSprite.getHeight() - 2);
        // The arrows are placed only on screen 30, two arrow widths in from each side.
        if (currentScreen == 30) {
            leftArrowX = arrowLeft.getWidth() << 1;
            rightArrowX = screenWidth - (arrowRight.getWidth() << 1);
            arrowY = footerY - bannerSprite.getHeight() / 3 - 5;
            arrowLeft.setPosition(leftArrowX, arrowY);
            arrowRight.setPosition(rightArrowX, arrowY);
        }
        titleFont.drawString(g, footerText, screenWidth / 2, footerY - bannerSprite.getHeight() - 2, 17);
    }

    /**
     * Picks the image set by dayBonusCount. Set 1 draws nothing while active. Values other than 0
     * to 2 draw nothing.
     */
    public static void drawItemImage(Graphics g, int idx, int x, int y) {
        switch (dayBonusCount) {
            case 0: {
                enemySprites[idx].draw(g, x, y);
                break;
            }
            case 1: {
                if (!active) {
                    altLabels[idx].draw(g, x, y);
                }
                break;
            }
            case 2: {
                effectSprites[idx].draw(g, x, y);
            }
        }
    }

    /**
     * With classicLayout, each list holds three names followed by text 71. Otherwise each holds
     * four names followed by text 71. Text 71 is always the last entry.
     */
    private static void initNames() {
        if (classicLayout) {
            menuLabels = new String[] { //
                    "Alex", "Betty", "Jeff", Device.getText(71) };
            labelsL = new String[] { //
                    "Cindy", "Emma", "Jeff", Device.getText(71) };
            helpLabels = new String[] { //
                    "Ron", "Annie", "Jorge", Device.getText(71) };
        } else {
            menuLabels = new String[] { //
                    "Alex", "Betty", "Jeff", "Ron", Device.getText(71) };
            labelsL = new String[] { //
                    "Cindy", "Emma", "Jeff", "Betty", Device.getText(71) };
            helpLabels = new String[] { //
                    "Ron", "Annie", "Jorge", "Alex", Device.getText(71) };
        }
    }

    /**
     * Picks the name list by dayBonusCount. i must be below the list length, which is 4 or 5
     * depending on classicLayout.
     */
    public static void drawName(Graphics g, int i, int x, int y) {

        switch (dayBonusCount) {
            case 0:
                font.drawString(g, menuLabels[i], x, y, 0);
                break;
            case 1:
                font.drawString(g, labelsL[i], x, y, 0);
                break;
            case 2:
                font.drawString(g, helpLabels[i], x, y, 0);
                break;
        }
    }

}
