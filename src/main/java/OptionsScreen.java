import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class OptionsScreen {

    /**
     * Resolves the label text for a row. When cond is 1 and bool is 0 with altLabel set, string 19
     * replaces the requested key. When cond is 0 and bool is 0, the active item's own text is
     * returned and key is ignored.
     */
    public final String textFor(int cond, int key, int bool) {
        if (cond == 1) {
            if (bool == 0 && altLabel)
                key = 19;
        } else if (cond == 0 && bool == 0)
            return activeItem.getText();
        String s;
        // An empty string from Device.getString is turned into null, so callers only need one
        // check for "no label". Both a missing and an empty entry come back as null.
        if ((s = Device.getString(key)) != null && s.length() == 0)
            s = null;
        return s;
    }

    /**
     * Only i == 1 does anything; i == 0 and every other value return with no change to the menu.
     * For j equal to 3, 4 or 5 the menu gets the same fonts, with a null first argument,
     * arrowSprite second and bodyFont third. Any other j leaves the menu as it was.
     */
    public static void setupMenuFonts(int j, Menu menu, int i) {
        if (i == 0)
            return;
        if (i != 1)
            return;
        switch (j) {
            case 3: // '\003'
                menu.setFonts(null, OptionsScreen.arrowSprite, OptionsScreen.bodyFont);

                return;

            case 4: // '\004'
                menu.setFonts(null, OptionsScreen.arrowSprite, OptionsScreen.bodyFont);

                return;

            case 5: // '\005'
                menu.setFonts(null, OptionsScreen.arrowSprite, OptionsScreen.bodyFont);

                return;
        }
    }

    /**
     * Returns false only for i == 5 when Device.getEntries() has exactly one entry. Every other
     * input, including 5 with zero or several entries, returns true.
     */
    public static boolean isPython(int i) {
        switch (i) {

            case 5: // '\005'
                if (Device.getEntries().length == 1)
                    return false;

                break;
        }
        return true;
    }

    /**
     * True when either argument equals 1; argument order does not matter.
     */
    public static boolean anyEqualsOne(int i, int j) {
        if (j == 1 || i == 1)
            return true;
        else
            return false;
    }

    /**
     * Number of loadStage steps for screen i; a caller is expected to call loadStage(i, j) for j
     * from 0 up to this count minus one. Screen 0 needs 5 steps only before isInitialized is set
     * and 0 after it. Screens 5, 7 and any unknown id need none here.
     */
    public final int getStepCount(int i) {
        switch (i) {
            case 0: // '\0'
                return !isInitialized ? 5 : 0;

            case 9: // '\t'
                return 4;

            case 6: // '\006'
                return 6;

            case 3: // '\003'
                return 3;

            case 2: // '\002'
                return 5;

            case 8: // '\b'
                return 7;

            case 4: // '\004'
                return 20;

            case 5: // '\005'
            case 7: // '\007'
            default:
                return 0;
        }
    }

    // Loads the resources for one step of a screen's setup.
    public final void loadStage(int i, int j) {
        int l;
        Item item;
        switch (i) {
            default:
                break;

            case 0: // '\0'
                // Every step of screen 0 first calls DCFun.refresh and initDefaults, not only step
                // 0.
                DCFun.refresh();
                initDefaults();
                switch (j) {
                    case 0: // '\0'
                        // Step 0 builds the shared sprites a single time. The isInitialized flag
                        // set at the end makes later passes skip it, and it also makes
                        // getStepCount(0) return 0.
                        if (isInitialized)
                            break;
                        cornerSprites[0] = new Sprite(458801);
                        cornerSprites[1] = new Sprite(458800);
                        cornerSprites[2] = new Sprite(458799);
                        cornerSprites[3] = new Sprite(327685);
                        OptionsScreen.iconFont = OptionsScreen.bodyFont;
                        // This system font is the fallback glyph source handed to the TextFont
                        // built below.
                        Font font = Font.getFont(32, 1, 8);
                        // If the image or data cannot be read, the IOException is swallowed and
                        // iconFont stays as bodyFont, which was assigned just above.
                        try {
                            OptionsScreen.iconFont = new TextFont(
                                    Device.getImage(65537),
                                    Device.loadData(65538), font, 0xff0000, 0);
                        } catch (IOException ioexception) {
                        }
                        OptionsScreen.arrowLeft = new Sprite(327693);

                        OptionsScreen.arrowRight = new Sprite(327695);

                        // These sprites are built without keeping a reference. Only the
                        // construction itself is relied on.
                        new Sprite(327694);

                        new Sprite(327696);

                        sharedSpriteQ = new Sprite(327687);
                        playButton = new Sprite(327689);
                        downArrowHighlight = new Sprite(327692);
                        OptionsScreen.iconLarge = new Sprite(393270);

                        OptionsScreen.cancelSprite = new Sprite(393319);

                        // The flag is set before initNames runs, so an exception thrown from
                        // initNames still leaves step 0 marked as done.
                        isInitialized = true;
                        initNames();
                        break;

                    case 1: // '\001'
                        footerSprite = new Sprite(393219);
                        // Each non-null queued item is placed at clipHeightMax - footer height +
                        // frame 1 height. For example, with clipHeightMax 320, a 40 px footer and
                        // a 12 px frame 1 the item sits at y = 292. Null entries are skipped.
                        for (int k = 0; k < messageQueue.size(); k++) {
                            if ((item = (Item) messageQueue.elementAt(k)) != null)
                                item.posY = clipHeightMax
                                        - footerSprite.getHeight()
                                        + footerSprite.getFrame(1).height;
                        }

                        // String 72 is kept only in low-memory mode. Otherwise it is overwritten
                        // by string -2 after the event queue is also repositioned.
                        footerText2 = Device.getString(72);
                        if (!lowMemory) {
                            for (int i1 = 0; i1 < eventQueue.size(); i1++) {
                                if ((item = (Item) eventQueue.elementAt(i1)) != null)
                                    item.posY = clipHeightMax
                                            - footerSprite.getHeight()
                                            + footerSprite.getFrame(1).height;
                            }

                            footerText2 = Device.getString(-2);
                        }
                        for (int j1 = 0; j1 < effectQueue.size(); j1++) {
                            if ((item = (Item) effectQueue.elementAt(j1)) != null)
                                item.posY = clipHeightMax
                                        - footerSprite.getHeight()
                                        + footerSprite.getFrame(1).height;
                        }

                        OptionsScreen.cursorSprite2 = new Sprite(393254);

                        OptionsScreen.footerRightSprite = new Sprite(393225);

                        break;

                    case 2: // '\002'
                        OptionsScreen.editSprite = new Sprite(393290);

                        new Sprite(393284);

                        new Sprite(393287);

                        OptionsScreen.deleteSprite = new Sprite(393282);

                        OptionsScreen.backButton = new Sprite(393283);

                        OptionsScreen.copySprite = new Sprite(393286);

                        OptionsScreen.pasteSprite = new Sprite(393285);

                        OptionsScreen.okButton = new Sprite(393278);

                        OptionsScreen.helpButton = new Sprite(393281);

                        OptionsScreen.pauseButton = new Sprite(393280);

                        OptionsScreen.exitSprite = new Sprite(393279);

                        OptionsScreen.borderSprite = new Sprite(458790);

                        break;

                    case 3: // '\003'
                        cursorSprite = new Sprite(393221);
                        titleText = Device
                                .getString(21);
                        // The buffers are cleared before each append, so repeating this step does
                        // not pile up old numbers.
                        bufferF.delete(0, bufferF.length());
                        bufferF.append(maxBoost0);
                        bufferH.delete(0, bufferH.length());
                        bufferH.append(ammoLeft);
                        if (!lowMemory) {
                            bufferG.delete(0, bufferG.length());
                            bufferG.append(livesLeft);
                        }
                        blankSprite = new Sprite(-1);
                        new Sprite(-1);
                        // Both branches make the same calls and discard the results; currentScreen
                        // makes no difference here.
                        if (currentScreen == 0) {
                            Device.getScreenWidth();
                            Device.getScreenHeight();
                        } else {
                            Device.getScreenWidth();
                            Device.getScreenHeight();
                        }
                        // lockedIcon is built only when missing, but initFonts always rebuilds it.
                        // setFrame(0) then resets it either way.
                        if (OptionsScreen.lockedIcon == null)
                            OptionsScreen.lockedIcon = new Sprite(
                                    393227);
                        OptionsScreen.lockedIcon.setFrame(0);
                        // Low-memory mode drops one row from menu 0 and one from menu 2, and
                        // firstRun drops one from menu 4. The columnX rows filled below follow the
                        // same counts, so the two must be changed together.
                        if (!lowMemory) {
                            OptionsScreen.itemCounts[0] = 3;
                        } else {
                            OptionsScreen.itemCounts[0] = 2;
                        }
                        OptionsScreen.itemCounts[1] = 2;
                        if (!lowMemory) {
                            OptionsScreen.itemCounts[2] = 4;
                        } else {
                            OptionsScreen.itemCounts[2] = 3;
                        }
                        OptionsScreen.itemCounts[3] = 2;
                        if (!OptionsScreen.firstRun) {
                            OptionsScreen.itemCounts[4] = 4;
                        } else {
                            OptionsScreen.itemCounts[4] = 3;
                        }
                        OptionsScreen.panelWidths[0] = OptionsScreen.lockedIcon
                                .frameWidth(0) / 2;
                        OptionsScreen.panelWidths[1] = OptionsScreen.lockedIcon
                                .frameWidth(0) / 2;
                        OptionsScreen.panelWidths[2] = OptionsScreen.lockedIcon
                                .frameWidth(0) / 2;
                        OptionsScreen.panelWidths[3] = OptionsScreen.lockedIcon
                                .frameWidth(0) / 2;
                        OptionsScreen.panelWidths[4] = OptionsScreen.lockedIcon
                                .frameWidth(0) / 2;
                        OptionsScreen.panelHeights[0] = -5;
                        OptionsScreen.panelHeights[1] = -5;
                        OptionsScreen.panelHeights[2] = -5;
                        OptionsScreen.panelHeights[3] = -5;
                        OptionsScreen.panelHeights[4] = -5;
                        // The title text is centred vertically in frame 2 of lockedIcon. For
                        // example, with panel height -5, frame top 4, frame height 30 and font
                        // height 10 the result is -5 + 4 + (30 - 10) / 2 = 9.
                        panelTimes[0] = OptionsScreen.panelHeights[0]
                                + OptionsScreen.lockedIcon.getFrame(2).top
                                + (OptionsScreen.lockedIcon.getFrame(2).height - OptionsScreen.titleFont
                                        .getHeight()) / 2;
                        panelTimes[1] = OptionsScreen.panelHeights[1]
                                + OptionsScreen.lockedIcon.getFrame(2).top
                                + (OptionsScreen.lockedIcon.getFrame(2).height - OptionsScreen.titleFont
                                        .getHeight()) / 2;
                        panelTimes[2] = OptionsScreen.panelHeights[2]
                                + OptionsScreen.lockedIcon.getFrame(2).top
                                + (OptionsScreen.lockedIcon.getFrame(2).height - OptionsScreen.titleFont
                                        .getHeight()) / 2;
                        panelTimes[3] = OptionsScreen.panelHeights[3]
                                + OptionsScreen.lockedIcon.getFrame(2).top
                                + (OptionsScreen.lockedIcon.getFrame(2).height - OptionsScreen.titleFont
                                        .getHeight()) / 2;
                        panelTimes[4] = OptionsScreen.panelHeights[4]
                                + OptionsScreen.lockedIcon.getFrame(2).top
                                + (OptionsScreen.lockedIcon.getFrame(2).height - OptionsScreen.titleFont
                                        .getHeight()) / 2;

                        iconSprites[0] = new Sprite(393294);
                        iconSprites[1] = new Sprite(393294);
                        iconSprites[2] = new Sprite(393294);
                        iconSprites[3] = new Sprite(393294);
                        iconSprites[4] = new Sprite(393294);
                        iconSprites[5] = new Sprite(393294);
                        if (!lowMemory) {
                            // All rows share one x that centres the icon. For example, with
                            // screenWidth 240 and a 100 px icon, x = 70.
                            columnX[0][0][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            columnX[0][1][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            columnX[0][2][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        } else {
                            columnX[0][0][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            columnX[0][1][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        }
                        columnX[1][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[1][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[2][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[2][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[2][2][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[2][3][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[3][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[3][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[4][0][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        columnX[4][1][0] = (screenWidth - iconSprites[0]
                                .getWidth()) / 2;
                        if (!OptionsScreen.firstRun) {
                            columnX[4][2][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                            columnX[4][3][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        } else {
                            columnX[4][2][0] = (screenWidth - iconSprites[0]
                                    .getWidth()) / 2;
                        }
                        if (!lowMemory) {
                            // The first row starts 5 px below frame 1 of lockedIcon. Each later
                            // row adds icon frame 4's height minus 2, so the rows overlap by 2 px.
                            // For example, a 30 px frame gives rows at y, y + 28 and y + 56.
                            columnX[0][0][1] = OptionsScreen.panelHeights[0] + OptionsScreen.lockedIcon.getFrame(1).height
                                    + 5;
                            columnX[0][1][1] = columnX[0][0][1] + iconSprites[1].frameHeight(4) - 2;
                            columnX[0][2][1] = columnX[0][1][1] + iconSprites[1].frameHeight(4) - 2;
                        } else {
                            columnX[0][0][1] = OptionsScreen.panelHeights[0] + OptionsScreen.lockedIcon.getFrame(1).height
                                    + 5;
                            columnX[0][1][1] = columnX[0][0][1] + iconSprites[1].frameHeight(4) - 2;
                        }
                        columnX[1][0][1] = OptionsScreen.panelHeights[1] + OptionsScreen.lockedIcon.getFrame(1).height
                                + 5;
                        columnX[1][1][1] = columnX[1][0][1] + iconSprites[1].frameHeight(4) - 2;
                        columnX[2][0][1] = OptionsScreen.panelHeights[2] + OptionsScreen.lockedIcon.getFrame(1).height
                                + 5;
                        columnX[2][1][1] = columnX[2][0][1] + iconSprites[1].frameHeight(4) - 2;
                        columnX[2][2][1] = columnX[2][1][1] + iconSprites[1].frameHeight(4) - 2;
                        columnX[2][3][1] = columnX[2][2][1] + iconSprites[1].frameHeight(4) - 2;
                        columnX[3][0][1] = OptionsScreen.panelHeights[3] + OptionsScreen.lockedIcon.getFrame(1).height
                                + 5;
                        columnX[3][1][1] = columnX[3][0][1] + iconSprites[1].frameHeight(4) - 2;
                        columnX[4][0][1] = OptionsScreen.panelHeights[4] + OptionsScreen.lockedIcon.getFrame(1).height
                                + 5;
                        columnX[4][1][1] = columnX[4][0][1] + iconSprites[1].frameHeight(4) - 2;
                        if (!OptionsScreen.firstRun) {
                            columnX[4][2][1] = columnX[4][1][1] + iconSprites[1].frameHeight(4) - 2;
                            columnX[4][3][1] = columnX[4][2][1] + iconSprites[1].frameHeight(4) - 2;
                        } else {
                            columnX[4][2][1] = columnX[4][1][1] + iconSprites[1].frameHeight(4) - 2;
                        }
                        loadStrings();
                        initDefaults();
                        // Fonts are rebuilt here only while dayChanged is false.
                        if (!dayChanged)
                            initFonts();
                        helpText = Device
                                .getString(-2);
                        footerText = Device
                                .getString(52);
                        creditText = Device
                                .getString(53);

                        break;

                    case 4: // '\004'
                        buttonA = new Sprite(458760);

                        buttonB = new Sprite(-1);

                        bottomSprite = new Sprite(458761);

                        new Sprite(-1);
                        new Sprite(-1);
                        Device.getScreenHeight();
                        panelTop = OptionsScreen.lockedIcon.getHeight();
                        lastRowY = Device.getScreenHeight() - panelTop;
                        // The width of "SS" in titleFont is used as the horizontal margin taken
                        // off the screen width before wrapping the texts below.
                        int k = OptionsScreen.titleFont
                                .stringWidth("SS");
                        labelSetB = Menu.wrapText(
                                Device.getString(111),
                                OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelsC = Menu
                                .wrapText(Device.getString(112),
                                        OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelsB = Menu
                                .wrapText(Device.getString(118),
                                        OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelSetE = Menu.wrapText(
                                Device.getString(-2),
                                OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelsF = Menu
                                .wrapText(Device.getString(114),
                                        OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelsD = Menu.wrapText(
                                Device.getString(116),
                                OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelSetH = Menu
                                .wrapText(Device.getString(115),
                                        OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        labelSetI = Menu
                                .wrapText(Device.getString(117),
                                        OptionsScreen.titleFont, Device.getScreenWidth() - k);
                        break;
                }

                break;

            case 4: // '\004'
                switch (j) {
                    case 0: // '\0'
                        introTimer = new Sprite(327683);

                        break;

                    case 1: // '\001'
                        // The outro sprite depends on endState. States 0, 1 and 2 share one
                        // sprite, and states 3, 4 and 5 each have their own. For any other value,
                        // including the initial -1, outroTimer keeps its previous value.
                        switch (OptionsScreen.this.endState) {
                            default:
                                break;

                            case 0: // '\0'
                                OptionsScreen.this.outroTimer = new Sprite(
                                        327684);

                                break;

                            case 1: // '\001'
                                OptionsScreen.this.outroTimer = new Sprite(
                                        327684);

                                break;

                            case 2: // '\002'
                                OptionsScreen.this.outroTimer = new Sprite(
                                        327684);

                                break;

                            case 5: // '\005'
                                OptionsScreen.this.outroTimer = new Sprite(
                                        458807);

                                break;

                            case 4: // '\004'
                                OptionsScreen.this.outroTimer = new Sprite(
                                        458808);

                                break;

                            case 3: // '\003'
                                OptionsScreen.this.outroTimer = new Sprite(
                                        458806);

                                break;
                        }
                        break;

                    case 2: // '\002'
                        break;
                }
                break;

            case 3: // '\003'
                switch (j) {
                    default:
                        break;

                    case 0: // '\0'
                        // Screens are rebuilt only when needsRefresh is set; activeItem must not
                        // be null at that point.
                        if (needsRefresh)
                            activeItem.buildScreens();
                        break;

                    case 1: // '\001'
                        break;

                    case 2: // '\002'
                        break;
                }
                break;

            case 6: // '\006'
                // Screen 6 is loaded by listRenderer, and screens 2 and 5 by renderer. The step
                // index is passed on unchanged.
                listRenderer.setState(j);
                return;

            case 2: // '\002'
            case 5: // '\005'
                renderer.enterStage(j);
                return;

            case 9: // '\t'
                switch (j) {
                    case 0: // '\0'
                        initFonts();
                        nameFirst = Device.getString(86);
                        nameSecond = Device.getString(87);

                        break;

                    case 1: // '\001'
                        itemSprites[0] = new Sprite(393301);
                        itemSprites[1] = new Sprite(393301);
                        itemSprites[2] = new Sprite(393301);
                        buttons[0] = new Sprite(393295);
                        buttons[1] = new Sprite(393295);
                        buttons[2] = new Sprite(393295);
                        leftArrow = new Sprite(393300);

                        cancelButton = new Sprite(393316);

                        confirmButton = new Sprite(393317);

                        dividerSprite = new Sprite(393314);

                        // The cell, divider and summary positions each centre their own sprite
                        // horizontally. They all share one y: frame 0's top plus twice the font
                        // height minus 10.
                        cellWidth = (screenWidth - confirmButton
                                .getWidth()) / 2;
                        cellHeight = OptionsScreen.lockedIcon.getFrame(0).top
                                + (OptionsScreen.titleFont.getHeight() << 1)
                                - 10;
                        cellX = (screenWidth - dividerSprite
                                .getWidth()) / 2;
                        cellY = OptionsScreen.lockedIcon.getFrame(0).top
                                + (OptionsScreen.titleFont.getHeight() << 1)
                                - 10;
                        summaryX = (screenWidth - leftArrow
                                .getWidth()) / 2;
                        summaryY = OptionsScreen.lockedIcon.getFrame(0).top
                                + (OptionsScreen.titleFont.getHeight() << 1)
                                - 10;
                        fadingIn = false;
                        dirty = false;
                        break;

                    case 2: // '\002'
                        // Three item sprites with 25 px gaps between them are centred as a group:
                        // the total width is 3w + 50. For example, with screenWidth 240 and w 50
                        // the first x is 20, then 95 and 170. Every entry of gridSizes mirrors
                        // gridPositions.
                        int j1 = (screenWidth - itemSprites[0]
                                .getWidth()
                                * 3 - 50) / 2;
                        // The row is placed 15 px above a button that sits over frame 1 of
                        // sharedSpriteV. sharedSpriteV comes from initFonts, so it must already
                        // have run.
                        int l1 = clipHeightMax - OptionsScreen.sharedSpriteV.getFrame(1).height
                                - buttons[0].getHeight() - 15;
                        gridPositions[0][0] = j1;
                        gridPositions[0][1] = l1;
                        gridSizes[0][0] = j1;
                        gridSizes[0][1] = l1;
                        l = j1 + (itemSprites[0].getWidth() + 25);
                        gridPositions[1][0] = l;
                        gridPositions[1][1] = l1;
                        gridSizes[1][0] = l;
                        gridSizes[1][1] = l1;
                        j1 = l + (itemSprites[0].getWidth() + 25);
                        gridPositions[2][0] = j1;
                        gridPositions[2][1] = l1;
                        gridSizes[2][0] = j1;
                        gridSizes[2][1] = l1;
                        break;

                    case 3: // '\003'
                        introIcon = new Sprite(327707);

                        progressWidth = introIcon.getFrame(1).height;
                        cursorButton = new Sprite(-1);
                        highlightButton = new Sprite(-1);
                        progressSprite = new Sprite(458792);
                        highlightIndex = -1;
                        break;
                }
                break;

            case 8: // '\b'
                switch (j) {
                    case 0: // '\0'
                        // The starting value is taken from the selected mode's counter. For any
                        // mode other than 0, 1 or 2, currentValue keeps what it held before.
                        switch (selectedMode) {
                            case 0: // '\0'
                                optionsMenu.currentValue = maxBoost0;
                                break;

                            case 1: // '\001'
                                optionsMenu.currentValue = livesLeft;
                                break;

                            case 2: // '\002'
                                optionsMenu.currentValue = ammoLeft;
                                break;
                        }
                        optionsMenu.panelY = -5;
                        // Integer division truncates, so a randomSeed below 10 gives a step size
                        // of 0.
                        optionsMenu.stepSize = optionsMenu.randomSeed / 10;
                        optionsMenu.scrollOffset = 0;
                        break;

                    case 2: // '\002'
                        LevelScreen.introIcon = new Sprite(393318);

                        LevelScreen.scoreSprite = new Sprite(393318);

                        LevelScreen.timerSprite = new Sprite(-1);
                        // This centres introIcon within randomSeed, so step 2 reads the panelY set
                        // in step 0. topY uses hintY, which is set in step 1, so step 1 has to run
                        // before step 2.
                        optionsMenu.footerY = (optionsMenu.randomSeed - LevelScreen.introIcon
                                .getWidth()) / 2;
                        optionsMenu.topY = optionsMenu.hintY
                                + OptionsScreen.arrowSprite
                                        .getHeight();
                        break;

                    case 4: // '\004'
                        optionsMenu.finished = false;
                        optionsMenu.selected = false;
                        optionsMenu.isMuted = false;
                        optionsMenu.rowCount = 21;
                        // Each label and hint array has six entries, and the three variants differ
                        // only in their last two entries.
                        optionsMenu.labelsNormal = new String[]{Device.getString(131), Device.getString(135), Device.getString(133), Device.getString(139), Device.getString(141), Device.getString(137)};
                        optionsMenu.labelsAlt = new String[]{Device.getString(131), Device.getString(135), Device.getString(133), Device.getString(139), Device.getString(141), Device.getString(-2)};
                        optionsMenu.labelsExtra = new String[]{Device.getString(131), Device.getString(135), Device.getString(133), Device.getString(139), Device.getString(146), Device.getString(144)};
                        optionsMenu.hintsNormal = new String[]{Device.getString(132), Device.getString(136), Device.getString(134), Device.getString(140), Device.getString(142), Device.getString(138)};
                        optionsMenu.hintsAlt = new String[]{Device.getString(132), Device.getString(136), Device.getString(134), Device.getString(140), Device.getString(142), Device.getString(143)};
                        optionsMenu.hintsExtra = new String[]{Device.getString(132), Device.getString(136), Device.getString(134), Device.getString(140), Device.getString(147), Device.getString(145)};
                        // A value below 15 replaces the sixth hint in all three variants with
                        // string 129.
                        if (optionsMenu.currentValue < 15) {
                            optionsMenu.hintsNormal[5] = Device.getString(129);
                            optionsMenu.hintsAlt[5] = Device.getString(129);
                            optionsMenu.hintsExtra[5] = Device.getString(129);
                        }
                        optionsMenu.refreshLayout();
                        LevelScreen.resetAll();
                        break;

                    default:
                        break;

                    case 1: // '\001'
                        optionsMenu.statusText = Device.getString(127);
                        LevelScreen.totalScore = OptionsScreen.bestDays;
                        // Prefixing "" with StringBuffer turns the int score into its decimal
                        // text.
                        LevelScreen.lastScoreText = (new StringBuffer()).append(
                                "").append(LevelScreen.totalScore).toString();
                        optionsMenu.hintY = OptionsScreen.lockedIcon.getFrame(1).height
                                + optionsMenu.panelY - 10;
                        break;

                    case 5: // '\005'
                        optionsMenu.cursorSprite = new Sprite(-1);
                        optionsMenu.menuSprite = new Sprite(-1);
                        optionsMenu.versionText = Device
                                .getString(62);
                        // Each label is its Labels entry with versionText appended. Labels.labels
                        // must therefore hold at least 5 entries, and difficultyTable at least 6.
                        optionsMenu.labelTexts[0] = (new StringBuffer()).append(Labels.labels[0]).append(optionsMenu.versionText).toString();

                        optionsMenu.labelTexts[1] = (new StringBuffer()).append(Labels.labels[1]).append(optionsMenu.versionText).toString();

                        optionsMenu.labelTexts[2] = (new StringBuffer()).append(Labels.labels[2]).append(optionsMenu.versionText).toString();

                        optionsMenu.labelTexts[3] = (new StringBuffer()).append(Labels.labels[3]).append(optionsMenu.versionText).toString();

                        optionsMenu.labelTexts[4] = (new StringBuffer()).append(Labels.labels[4]).append(optionsMenu.versionText).toString();

                        optionsMenu.valueTexts[0] = (new StringBuffer()).append("").append(LevelScreen.difficultyTable[0]).toString();

                        optionsMenu.valueTexts[1] = (new StringBuffer()).append("").append(LevelScreen.difficultyTable[1]).toString();

                        optionsMenu.valueTexts[2] = (new StringBuffer()).append("").append(LevelScreen.difficultyTable[2]).toString();

                        optionsMenu.valueTexts[3] = (new StringBuffer()).append("").append(LevelScreen.difficultyTable[3]).toString();

                        optionsMenu.valueTexts[4] = (new StringBuffer()).append("").append(LevelScreen.difficultyTable[4]).toString();

                        optionsMenu.valueTexts[5] = (new StringBuffer()).append("").append(LevelScreen.difficultyTable[5]).toString();

                        optionsMenu.descriptionLines = Menu.wrapText(
                                Device.getString(125),
                                OptionsScreen.titleFont, Device.getScreenWidth() - 10);
                        break;

                    case 6: // '\006'
                        optionsMenu.soundSprite = new Sprite(-1);

                        optionsMenu.helpSprite = new Sprite(-1);

                        Device.getScreenWidth();

                        // When a bonus is pending, the menu opens muted.
                        if (OptionsScreen.bonusPending) {
                            optionsMenu.isMuted = true;

                            OptionsScreen.titleFont.getHeight();
                        }

                        optionsMenu.ready = true;
                        optionsMenu.lastKey = -1;
                        break;
                }
                break;

            case 7: // '\007'
                break;
        }
    }

    /**
     * Builds the shared sprites used by the option screens. Each call replaces every one of them,
     * lockedIcon included.
     */
    private static void initFonts() {
        OptionsScreen.sharedSpriteU = new Sprite(393305);

        new Sprite(458803);

        new Sprite(393306);

        OptionsScreen.sharedSpriteV = new Sprite(393304);

        OptionsScreen.gemImage = new Sprite(393303);

        OptionsScreen.keyImage = new Sprite(393302);

        OptionsScreen.downArrow = new Sprite(327690);

        OptionsScreen.lockedIcon = new Sprite(393227);
    }

    private DCFun dcFun;
    private GameScene renderer;
    private MenuScreen listRenderer;
    private LevelScreen optionsMenu;
    private Sprite introTimer;
    private Sprite outroTimer;
    private Menu menu;
    public static int currentScreen;
    private int endState = -1;
    private Menu subMenu;
    private boolean altLabel = false;
    private OptionsMenu activeItem;
    private boolean needsRefresh;
    public static TextFont titleFont;
    private static TextFont iconFont;
    public static TextFont bodyFont;
    public static TextFont arrowSprite;
    private boolean isInitialized;
    private static Sprite cornerSprites[] = new Sprite[4];
    private Sprite buttonA;
    private Sprite buttonB;
    private Sprite bottomSprite;
    private int counter;
    private int panelTop;
    private int lastRowY;
    private String labelSetB[];
    private String labelsC[];
    private String labelsB[];
    private String labelSetE[];
    private String labelsF[];
    private String labelsD[];
    private String labelSetH[];
    private String labelSetI[];
    private static Sprite overlaySprite;
    static int primaryTable[];
    static int secondaryTable[];
    public static int extraValues[];
    public static Sprite iconLarge;
    public static Sprite cancelSprite;
    private static Sprite editSprite;
    private static Sprite deleteSprite;
    private static Sprite backButton;
    private static Sprite copySprite;
    private static Sprite pasteSprite;
    private static Sprite okButton;
    private static Sprite helpButton;
    private static Sprite pauseButton;
    private static Sprite exitSprite;
    private static boolean bonusPending;
    private Sprite itemSprites[] = new Sprite[3];
    private Sprite buttons[] = new Sprite[3];
    private Sprite leftArrow;
    private Sprite progressSprite;
    private int gridPositions[][] = new int[3][2];
    private int gridSizes[][] = new int[3][2];
    private Sprite cursorButton;
    private Sprite highlightButton;
    private Sprite cancelButton;
    private Sprite confirmButton;
    private Sprite dividerSprite;
    private int cellX;
    private int cellY;
    private int cellWidth;
    private int cellHeight;
    private boolean fadingIn;
    private boolean dirty;
    private int summaryX;
    private int summaryY;
    private int progressWidth;
    public static int maxBoost0;
    public static int livesLeft;
    public static int ammoLeft;
    private static Vector messageQueue;
    private static Vector effectQueue;
    private static Vector eventQueue;
    public static int bestDays;
    private String hudLabels[];
    static boolean activeFlag;
    private static Sprite frameSprites[];
    private static Random random;
    private static String messageLines[];
    private static String captionLines[];
    private static boolean dayChanged;
    private String statusLabel;
    private String helpText;
    private String creditText;
    private String footerText;
    public static Sprite arrowLeft;
    public static Sprite arrowRight;
    private static Sprite sharedSpriteQ;
    private static Sprite downArrow;
    private static Sprite playButton;
    private static Sprite downArrowHighlight;
    private static Sprite sharedSpriteU;
    private static Sprite sharedSpriteV;
    private static Sprite gemImage;
    private static Sprite keyImage;
    private static Vector rowLabels;
    private String nameFirst;
    private String nameSecond;
    private static boolean firstRun;
    private static int itemCounts[];
    private static Sprite iconSprites[];
    static Sprite lockedIcon;
    private String titleText;
    private String buttonLabels[] = new String[5];
    private static int panelWidths[];
    private static int panelHeights[];
    private int panelTimes[] = new int[5];
    private static int columnX[][][];
    private Sprite blankSprite;
    private Sprite cursorSprite;
    private StringBuffer bufferF = new StringBuffer();
    private StringBuffer bufferG = new StringBuffer();
    private StringBuffer bufferH = new StringBuffer();
    public static boolean lowMemory;
    private boolean fadeActive = true;
    private int highlightIndex = -1;
    private static int screenWidth;
    private static Sprite footerSprite;
    private static Sprite cursorSprite2;
    private static Sprite footerRightSprite;
    private static String footerText2;
    static int selectedMode;
    private static Vector taskQueue;
    private static int clipHeightMax;
    public static Sprite introIcon;
    private static Sprite borderSprite;

}
