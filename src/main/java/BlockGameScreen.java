/*
 * Runs one round of a grid block-matching game. setMode(1) loads sprites, sizes the board to the
 * screen and fills it, setMode(2) starts the slide-in, and update(ticks) and paint(graphics) are
 * then called once per frame. handleKey only records key bits; update acts on them, adding a
 * selected cell to the pending list so findMatches can flood-fill groups of three or more and flag
 * them in blockGrid. After dropDelay ms processDrop scores the flagged cells, empties them and
 * starts settling: Pieces fall into the gaps and are written back, then refillBoard tops the grid
 * up. Bomb, stone, ice and lightning cells start timed phases that stop the clock, and they share
 * static effect lists with the static remove callbacks.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Much of the board, effect and flag state is static, so every instance shares it; setMode(1)
 * reallocates the grids and release empties most of the effect lists.
 */
public final class BlockGameScreen {
    /**
     * handleKey sets bit 1 to move the cursor left, 2 right, 4 up, 8 down and 16 to select. update
     * clears the mask at the end of each frame, so each press is acted on in at most one frame.
     */
    private int pendingKeys;                     // Bit mask of the keys held down
    private static int screenWidth = Device.getScreenWidth();        // The screen width
    private static int screenHeight = Device.getScreenHeight();      // The screen height
    /**
     * setMode(1) replaces this with the number of whole cells that fit between the board top and
     * the status area.
     */
    private static int rowCount = 13;                // The number of rows
    /**
     * setMode(1) replaces this with the number of whole cells that fit across the screen after a
     * margin of a third of a cell on each side.
     */
    private static int columnCount = 6;               // The number of columns
    public static int boardX;                          // The X co-ordinate of the game board on the screen
    public static int boardY;                          // The Y co-ordinate of the game board on the screen
    /**
     * setMode(1) starts it at the full board height, and the slide-in state sets it to 0 before
     * play.
     */
    private static int scrollOffset;                    // Vertical offset subtracted when the blocks are drawn
    /**
     * Values 0 to 3 are ordinary kinds, 4 is empty, 106 a bomb, 107 a stone, 108 ice and 109
     * lightning. OR-ing 0x10 flags a matched cell and lifts its value to 16 or more, so every "<
     * emptyCell" test and drawBlock pass it over until processDrop empties it.
     */
    static int[][] blockGrid;                            // The block kind of every cell on the game board
    private static int[][] workGrid;                     // Copy of the block grid used when searching for a hint
    /**
     * startSettling points this at the very array blockGrid uses, and drawSettlingGrid draws it
     * while pieces fall.
     */
    private static int[][] drawGrid;
    private static int emptyCell = 4;                  // The value used for an empty cell in the block grid
    /**
     * Ordinary kinds run from 0 to cellKindCount - 1, and fillBoard and refillBoard draw from that
     * range.
     */
    private static int cellKindCount = 4;              // The number of ordinary block kinds
    /**
     * update treats 3 as live play, 8 as the slide-in that setMode(2) starts, and 9 as the start
     * countdown, which hands over to 3.
     */
    public static int gameState;                           // The state of the game
    /**
     * collectMatch appends to this list and processDrop scores its size and empties it. The round
     * cannot end while it holds pieces.
     */
    private static Vector matchedPieces = new Vector();                        // Pieces of the matched groups
    /**
     * startSettling appends one Piece for each block that must fall, and update writes them back
     * through placeLandedPieces once every one has landed.
     */
    private static Vector landedPieces = new Vector();                        // Pieces falling into the gaps
    private int lifeCount = 3;
    /**
     * The number of pieces the queue banner shows, set when more than two pieces are scored in one
     * drop.
     */
    private int queuedPieceCount;
    /**
     * paint and drawBlock have no tick argument, so they also animate sprites with this value.
     */
    private int frameTicks;                   // Time passed in the current frame
    private StringBuffer scoreBuffer = new StringBuffer();
    /**
     * Holds the clock text; paint measures its width to centre the time digits.
     */
    private StringBuffer timeBuffer = new StringBuffer();
    /**
     * The level target is level times this value. Once the level reaches levelStepSize, addScore
     * grows it by levelStepSize.
     */
    private int linesPerLevel = 100;
    /**
     * Lines counted toward the next level. addScore subtracts the target when it is passed, so any
     * excess carries into the next level.
     */
    public int linesCleared;
    private int levelLineTarget;
    private int level = 1;                         // Current level
    public int score = 0;
    /**
     * A level threshold that raises linesPerLevel each time the level reaches it, and then itself
     * grows by 10.
     */
    private int levelStepSize = 10;
    /**
     * Each banner flag stays on until its sprite animation reports done in paint. A queue banner
     * hides the combo banner.
     */
    private static boolean showQueueBanner;
    private static boolean showComboBanner;
    /**
     * The number of groups matched since the last scoring, copied from chainCount. addScore and
     * processDrop treat 0 as 1, and the freeze and row-slide steps force it to 4.
     */
    private int comboCount = 0;
    /**
     * Time spent with the combo at 1 or less; after 8 s the mascot switches from animation 0 to 4.
     */
    private int idleTicks = 0;
    private String playerName;
    /**
     * The player name and level, rebuilt whenever the level changes.
     */
    private String levelCaption;
    /**
     * Screen position and size of the timer bar's fill area, taken from frame 0 of
     * timerPanelSprite; panelBarWidth is the part shown for the time left.
     */
    private static int panelX;
    private static int panelY;
    private static int panelBarMax;
    private static int panelBarHeight;
    private static int panelBarWidth;
    private static int barPercent;
    private Sprite leftPanelSprite;
    private Sprite tileSprite = null;
    /**
     * Screen position of the row-slide sprite's anchor, advanced by updateRowSlide.
     */
    private int sliderX;
    private int sliderY;
    /**
     * Accumulates frameTicks to time the low-time warning blink.
     */
    private int warningBlinkTicks;
    /**
     * Set on level-up and cleared by paint when the splash animation finishes.
     */
    private boolean levelUpFlash;
    private int hudTextY;
    /**
     * canDrop, hintShown and canPlace gate updateHint. A found hint sets all three against another
     * search, and a match or special effect sets hintShown false and canDrop true again. No code
     * here sets canPlace back to true, so later hints come only through the path that needs more
     * than 4 s without a selection.
     */
    private boolean canDrop = true;
    private boolean hintShown = false;
    private boolean canPlace = true;
    /**
     * Set by startLightning. While set, the clock stops and paint shows the paused overlay, until
     * pauseTicks passes pauseLimit.
     */
    private boolean paused;
    private int pauseTicks;
    private int pauseLimit;
    public static int bonusScore = 0;                       // The bonus for the finished round
    /**
     * While true, update ignores the select key. update recomputes it each second from whether
     * time remains.
     */
    private boolean selectionLocked = true;
    /**
     * roundLines counts lines earned in this round only and feeds the end bonus. startLines and
     * bestLines are copied to and from the ScreenManager records, and bestLines takes the score
     * when the round ends.
     */
    private int startLines;
    private int bestLines;
    private int roundLines;
    /**
     * True from a counted match until processDrop scores it; while it is set, paint draws and
     * update animates matchedPieces.
     */
    private boolean justDropped = false;
    /**
     * Row and column of each cell selected since the last drop; -1 marks an empty slot. setMode(1)
     * fills them with -1, and processDrop resets used slots to -1 and pendingCount to 0. Once all
     * 50 are used, a selection is not taken until the drop frees them.
     */
    private int[] pendingRows = new int[50];
    private int[] pendingCols = new int[50];
    private int pendingCount;          // The number of cells picked since the last drop
    /**
     * Milliseconds from the last counted match to the drop; setMode(1) sets it to 2000.
     */
    private int dropDelay = 1000;
    /**
     * Time since the last drop, or since a match restarted the wait.
     */
    private int dropTicks;
    /**
     * Time since the last selection; updateHint may show a hint once it passes 4 s.
     */
    private int idleDropTicks;
    /**
     * Running-clock time toward the next one-second countdown step. It grows only while no pause
     * or special phase stops the clock.
     */
    private int tickCounter;
    /**
     * consumeInput sets it and update clears it at the end of each frame, so at most one key
     * action is taken per frame.
     */
    private static boolean ignoreInput = true;                        // Whether to ignore inputs
    /**
     * The highest combo of the round, used in the end bonus.
     */
    private int maxCombo = 1;
    /**
     * The size of the group that countMatch counted from the cell findMatches is testing.
     */
    private static int floodCount;
    private static boolean[][] floodMask;           // Visited cells while counting a group on the block grid
    private static boolean[][] scanMask;            // Visited cells while counting a group on the work grid
    /**
     * The number of groups found since the last addScore; findMatches increments it and addScore
     * resets it.
     */
    private static int chainCount = 0;
    /**
     * The size of the group that countHint counted from updateHint's random cell.
     */
    private int scanCount = 0;
    /**
     * freezeTicks paces the freeze blasts at about one round per 100 ms, and freezeElapsed paces
     * the settles at about one per 300 ms.
     */
    private int freezeTicks;
    private int freezeElapsed;
    /**
     * Set when a bomb goes off, so that updateExplosion clears the blast pattern once.
     */
    private static boolean blastPending = false;
    private int count;
    private int bannerTicks;
    private int sliderRow;
    private int sliderCol;
    /**
     * How many times the row slider has crossed the board; the slide ends at three.
     */
    private int passCount = 0;
    /**
     * Selects the kind range refillBoard draws from, and refillBoard picks it again on each call.
     */
    private int blockMode;
    public static boolean gameOver = false;
    private Sprite scoreBoxSprite;
    private Sprite timerPanelSprite;
    private Sprite barSprite;
    private int sideX;
    private int sideY;
    private int timerPanelX;
    private int timerPanelY;
    /**
     * Seconds left in the round. It starts at roundSeconds, 60 or in mode 2 the clock GameScene
     * gives it, and is clamped so it never shows below 0.
     */
    private int countdown;
    /**
     * The timer bar is countdown as a percentage of this value, so it must be above 0.
     */
    private int roundSeconds;
    /**
     * GameScene builds the round for the mode chosen. Mode 2's round keeps mode 2's progress,
     * stage and clock; any other keeps mode 0's.
     */
    private final boolean modeTwo = ScreenManager.activeValueIndex == 2;
    private Sprite warningSprite;
    private Sprite stoneExtraSprite;
    private Sprite pausedOverlay;
    public static int stage;
    private static Random random;                         // The random number generator
    private static Sprite stoneSprite;
    private static Sprite iceSprite;
    private static Sprite bombSprite;
    private static Sprite lightningSprite;
    private static Sprite bombBlastSprite;
    private Sprite blockSprite0;
    private Sprite blockSprite2;
    private Sprite blockSprite1;
    private Sprite blockSprite3;
    private SpriteSet blockSet0;
    private SpriteSet blockSet2;
    private SpriteSet blockSet1;
    private SpriteSet blockSet3;
    private SpriteSet pieceSet;
    private Sprite cursorSprite;                      // The selection cursor
    private int cursorX;
    private int cursorY;
    private static Random rng;
    public static int cellWidth;                   // The width of a block
    private static int cellHeight;                  // The height of a block
    /**
     * boardSettlingStatic marks a settle in progress. boardSettling becomes true once every landed
     * piece has arrived, and update then writes the pieces back and clears both flags.
     */
    private boolean boardSettling = false;
    /**
     * Top of the tile curtain drawn over the board after time runs out. It starts at the screen
     * height and rises toward 0.
     */
    private int curtainY;
    private static boolean boardSettlingStatic = false;
    /**
     * Pieces that outline the hinted group, drawn by drawHint while hintShown is set.
     */
    private Vector hintPieces = new Vector();
    private static Vector queueBanners = new Vector();
    /**
     * FlyingBlocks launched from cleared cells. removeFlyingBlock takes each one out, and the
     * round cannot end until the list is empty.
     */
    private static Vector tileEffects = new Vector();
    private static SpriteSet flyingSet0;
    private static SpriteSet flyingSet2;
    private static SpriteSet flyingSet1;
    private static SpriteSet flyingSet3;
    /**
     * An armed special sits on the board at its stored position and acts when it is selected or
     * its timer runs out.
     */
    private boolean lightningArmed;
    private boolean bombArmed;
    private boolean stoneArmed;
    private boolean iceArmed;
    /**
     * Board-relative pixel position of each special's cell. update compares it with cursorX and
     * cursorY on select, and placeLandedPieces updates it when the cell falls.
     */
    private int lightningX;
    private int lightningY;
    private int bombX;
    private int bombY;
    private int stoneX;
    private int stoneY;
    private int iceX;
    private int iceY;
    /**
     * Each timed power-up counts its own time; fast drop and double score each end after 30 s.
     */
    private int fastDropTicks;
    /**
     * The armed bomb goes off once this passes 3000 ms. Selecting the bomb sets it to 3500, so it
     * goes off on the next frame unless a freeze or slide holds it at 0.
     */
    private int bombTimer;
    /**
     * Time since the explosion began; after 1 s the explosion is scored and ended.
     */
    private int explosionTicks;
    /**
     * Counts freeze time as well as the stone's; updateFreeze ends the freeze once it passes 4 s.
     */
    private int stoneTicks;
    /**
     * Counts row-slide time; it resets when the slide ends.
     */
    private int iceTicks;
    private boolean fastDrop;
    private boolean doubleScore;
    /**
     * freezeActive and rowSlideActive, like explosionActive, each stop the clock, block input
     * through consumeInput and hold back processDrop until they end.
     */
    private boolean freezeActive;
    private boolean rowSlideActive;
    private int doubleScoreTicks;
    /**
     * A ready special waits for the next fillBoard or refillBoard to place it, which clears the
     * ready flag and sets the armed one.
     */
    private boolean lightningReady;
    private boolean bombReady;
    private boolean stoneReady;
    private boolean iceReady;
    /**
     * A stone becomes ready after more than 14 counted matches or more than 16 s, checked at each
     * drop.
     */
    private int stoneMatchCount;
    private int stoneWaitTicks;
    /**
     * While on, bombWaitTicks grows during live play; more than 15 s of it makes a bomb ready at
     * the next drop.
     */
    private boolean bombWaitTimerOn;
    private int bombWaitTicks;
    private static boolean explosionActive = false;             // States whether an explosion is in progress
    /**
     * Each list holds Effects that update and paint advance and draw every frame, and each has a
     * static remove method that takes an entry out.
     */
    private static Vector sparks = new Vector();
    private static Vector bombs = new Vector();
    private static Vector blasts = new Vector();
    private static Vector stones = new Vector();
    private SpriteSet bombBlastSet;
    private SpriteSet explosionSet;
    /**
     * An explosion reaches this many cells past its centre in each of eight directions.
     */
    private static int maxBlastRows = 3;
    /**
     * The cell where the last bomb went off, the centre of the explosion pattern.
     */
    private static int blastRow;
    private static int blastCol;
    /**
     * Set when a bomb goes off and cleared by paint after more than 100 ms.
     */
    private static boolean chargeActive;
    private static int chargeTicks;
    /**
     * boardX at rest. The shake moves boardX, and paint restores it once sparks is empty.
     */
    private int boardMinX;
    /**
     * The parity of shakeCounter picks the shake direction. The two flags let each direction move
     * boardX only once before the other direction runs, so the board swings around its resting
     * place.
     */
    private int shakeCounter = 2;
    private boolean canShakeLeft = true;
    private boolean canShakeRight = true;
    /**
     * True while bomb effects exist; update clears it when the bombs list empties.
     */
    private static boolean bombsActive = false;

    /**
     * Draws the score, timer, level caption, board and every effect list for the current state. It
     * also advances some time-based UI by frameTicks: the curtain, the charge flag, the level-up
     * splash and the banner expiry.
     */
    public final void paint(Graphics graphics) {
        int width = Device.getScreenWidth();
        int height = Device.getScreenHeight();
        // The buffer is refilled each frame, because its text width is used to centre the score
        // digits.
        scoreBuffer.delete(0, scoreBuffer.length());
        scoreBuffer.append(score + "");
        scoreBoxSprite.draw(graphics, sideX, sideY);
        int scoreBoxX = sideX + scoreBoxSprite.getFrame(0).x;
        int scoreBoxY = sideY + scoreBoxSprite.getFrame(0).y;
        int scoreBoxWidth = scoreBoxSprite.getFrame(0).width;
        int scoreBoxHeight = scoreBoxSprite.getFrame(0).height;
        if (countdown < 0) {
            countdown = 0;
        }
        // Shift binds more loosely than +, so each whole sum is halved. For x, with scoreBoxX 100,
        // box width 60 and text width 20, (100 + 100 + 60 - 20) >> 1 = 120, which is the box start
        // plus half the spare width.
        GameScene.drawNumber(graphics, GameScene.digitSprite, score,
                scoreBoxX + (scoreBoxX + scoreBoxWidth - ScreenManager.bodyFont.textWidth(scoreBuffer)) >> 1,
                scoreBoxY + ScreenManager.bodyFont.getHeight() / 2
                        + (scoreBoxY + scoreBoxHeight - scoreBoxHeight / 5 - ScreenManager.bodyFont.getHeight()) >> 1, 0);
        // Example: countdown 45 of 60 seconds gives 75 percent, and with panelBarMax 80 the fill
        // is 60 pixels wide.
        barPercent = countdown * 100 / roundSeconds;
        panelBarWidth = panelBarMax * barPercent / 100;
        // The timer panel shows frame 1 during the lightning pause and frame 0 otherwise.
        if (paused) {
            timerPanelSprite.setFrame(1);
        } else {
            timerPanelSprite.setFrame(0);
        }
        timerPanelSprite.draw(graphics, timerPanelX, timerPanelY);
        if (!paused) {
            // The clip shows only panelBarWidth of the fill sprite, and the clip is reset to the
            // full screen before the rest is drawn.
            graphics.setClip(panelX, panelY, panelBarWidth, panelBarHeight);
            leftPanelSprite.draw(graphics, panelX, panelY);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            barSprite.draw(graphics, timerPanelX, timerPanelY);
            // The icon sits at the right end of the visible fill, so it moves left as time runs
            // down.
            GameScene.bonusIcon.draw(graphics, panelX + panelBarWidth - GameScene.bonusIcon.getWidth(), panelY);
        }
        GameScene.drawLevelBar(graphics);
        // The power-up bursts are drawn only during live play, although the flags can already be
        // set.
        if (fastDrop && gameState == 3) {
            GameScene.drawFastDropBurst(graphics);
            GameScene.drawFastDropCharge(graphics, timerPanelX, timerPanelY);
        }
        if (doubleScore && gameState == 3) {
            GameScene.drawDoubleScoreBurst(graphics, sideX, sideY);
            GameScene.drawDoubleScoreCharge(graphics, timerPanelX, timerPanelY);
        }
        int timeBoxX = timerPanelX + timerPanelSprite.getFrame(2).x;
        int timeBoxY = timerPanelY + timerPanelSprite.getFrame(2).y;
        int timeBoxWidth = timerPanelSprite.getFrame(2).width;
        int timeBoxHeight = timerPanelSprite.getFrame(2).height;
        // The time digits are centred in frame 2's box with the same halving as the score, using
        // timeBuffer's width.
        GameScene.drawNumber(graphics, GameScene.digitSprite, countdown,
                timeBoxX + (timeBoxX + timeBoxWidth - ScreenManager.bodyFont.textWidth(timeBuffer)) >> 1,
                timeBoxY + ScreenManager.bodyFont.getHeight() / 2
                        + (timeBoxY + timeBoxHeight - 1 - ScreenManager.bodyFont.getHeight()) >> 1, 0);
        ScreenManager.titleFont.drawString(graphics, levelCaption,
                GameScene.scoreBannerX + (GameScene.bannerWidth - ScreenManager.titleFont.stringWidth(levelCaption)) / 2,
                (GameScene.scoreBannerY + GameScene.bannerHeight + GameScene.clipY + (ScreenManager.titleFont.getHeight() << 1) - 12
                        - ScreenManager.titleFont.getHeight()) / 2, 0);
        // The overlay's frames 0 to 2 go at the screen corners; frame 3 is drawn later, above the
        // mascot layer.
        if (paused) {
            pausedOverlay.setFrame(0);
            pausedOverlay.draw(graphics, 0, 0);
            pausedOverlay.setFrame(1);
            pausedOverlay.draw(graphics, screenWidth, 0);
            pausedOverlay.setFrame(2);
            pausedOverlay.draw(graphics, 0, screenHeight - pausedOverlay.getFrameHeight(2));
        }
        drawBoardFrame(graphics);
        // State 3 draws the hint, grid, matched pieces, falling pieces and cursor. States 8 and 9
        // draw the grid under the tiles, and state 9 adds the start countdown.
        switch (gameState) {
            case 3:
                drawHint(graphics);
                drawBlocks(graphics);
                // Matched pieces are drawn only between a counted match and the drop that scores
                // them.
                if (justDropped) {
                    drawMatchedPieces(graphics);
                }
                // While settling, the falling pieces move over the grid and their source cells are
                // already empty.
                if (boardSettlingStatic) {
                    drawLandedPieces(graphics);
                    drawSettlingGrid(graphics);
                }
                try {
                    // Any exception while the cursor is drawn is dropped, so the rest of the frame
                    // still paints.
                    cursorSprite.update(frameTicks / 6);
                    cursorSprite.draw(graphics, cursorX + boardX, cursorY + boardY);
                } catch (Exception e) {
                }
                break;
            case 8:
                // The clip keeps the sliding grid inside the board area during the slide-in.
                graphics.setClip(boardX, boardY, columnCount * cellWidth, rowCount * cellHeight);
                drawBlocks(graphics);
                GameScene.layout.draw(graphics);
                graphics.setClip(0, 0, width, height);
                ScreenManager.paintTiles(graphics);
                break;
            case 9:
                drawBlocks(graphics);
                GameScene.layout.draw(graphics);
                ScreenManager.paintTiles(graphics);
                GameScene.drawCountdown(graphics);
                break;
            default:
                break;
        }
        if (gameState == 3) {
            GameScene.layout.draw(graphics);
            if (paused) {
                pausedOverlay.setFrame(3);
                pausedOverlay.draw(graphics, width, height - pausedOverlay.getFrameHeight(3));
            }
        }
        // Every effect list is drawn after the board, so flying blocks and effects appear on top
        // of cells and the cursor.
        for (int index = 0; index < tileEffects.size(); index++) {
            FlyingBlock block;
            if ((block = (FlyingBlock) tileEffects.elementAt(index)) != null) {
                block.draw(graphics);
            }
        }
        if (bombsActive) {
            for (int index = 0; index < bombs.size(); index++) {
                Effect effect;
                if ((effect = (Effect) bombs.elementAt(index)) != null) {
                    effect.draw(graphics);
                }
            }
        }
        for (int index = 0; index < sparks.size(); index++) {
            Effect effect;
            if ((effect = (Effect) sparks.elementAt(index)) != null) {
                effect.draw(graphics);
            }
        }
        // When no spark remains, any shake offset left on boardX is removed.
        if (sparks.size() == 0) {
            boardX = boardMinX;
        }
        for (int index = 0; index < blasts.size(); index++) {
            Effect effect;
            if ((effect = (Effect) blasts.elementAt(index)) != null) {
                effect.draw(graphics);
            }
        }
        for (int index = 0; index < stones.size(); index++) {
            Effect effect;
            if ((effect = (Effect) stones.elementAt(index)) != null) {
                effect.draw(graphics);
            }
        }
        if (rowSlideActive) {
            GameScene.drawRowSlider(graphics, sliderX, sliderY);
        }
        if (levelUpFlash) {
            GameScene.selectorCursor.update(frameTicks);
            GameScene.selectorCursor.draw(graphics, screenWidth >> 1, hudTextY);
            GameScene.drawLevelUpSplash(graphics);
            GameScene.levelUpSplash.update(frameTicks);
            if (GameScene.levelUpSplash.isDone()) {
                levelUpFlash = false;
            }
        }
        // Once time is up, tiles are painted from curtainY down. At 40 ms per frame it rises 20 px
        // per paint, so from a 320 px screen it reaches 0 after 16 paints.
        if (countdown <= 0) {
            graphics.setClip(0, curtainY, Device.getScreenWidth(), Device.getScreenHeight());
            ScreenManager.paintTiles(graphics);
            graphics.setClip(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
            // onTimeUp is called on every such paint while GameScene.showRoundOverText is false.
            if (!GameScene.showRoundOverText) {
                Device.onTimeUp();
            }
            curtainY -= frameTicks / 2;
            if (curtainY <= 0) {
                curtainY = 0;
            }
        }
        // chargeTicks grows only while the flag is set, and the flag ends once the total passes
        // 100 ms.
        if (chargeActive && (chargeTicks += frameTicks) > 100) {
            chargeActive = false;
        }
        // Both banners sit just below the clock box. Each is cleared here when its animation
        // finishes.
        if (showComboBanner) {
            int bannerY = timerPanelSprite.getFrame(2).y + ScreenManager.bodyFont.getHeight() + timerPanelY
                    + timerPanelSprite.getFrame(2).height;
            GameScene.drawComboBanner(graphics, bannerY, comboCount);
            GameScene.comboBannerSprite.update(frameTicks);
            if (GameScene.comboBannerSprite.isDone()) {
                showComboBanner = false;
            }
        }
        if (showQueueBanner) {
            int bannerY = timerPanelSprite.getFrame(2).y + ScreenManager.bodyFont.getHeight() + timerPanelY
                    + timerPanelSprite.getFrame(2).height;
            GameScene.drawQueueBanner(graphics, bannerY, queuedPieceCount);
            GameScene.queueBannerSprite.update(frameTicks);
            if (GameScene.queueBannerSprite.isDone()) {
                showQueueBanner = false;
            }
        }
    }

    /**
     * Tiles frame 8 across the board, then draws edge frames 4 to 7 and corner frames 0 to 3 at
     * the board's outer cell positions, then the blinking low-time warning.
     */
    private void drawBoardFrame(Graphics graphics) {
        tileSprite.setFrame(8);
        int tileX = boardX;
        int tileY = boardY;
        // The inner loop leaves tileX at the right end, so it is reset before each new row.
        for (; tileY < boardY + (rowCount - 1) * cellHeight; tileY += tileSprite.getFrameHeight(8)) {
            for (; tileX < boardX + (columnCount - 1) * cellHeight; tileX += tileSprite.getFrameWidth(8)) {
                tileSprite.draw(graphics, tileX, tileY);
            }
            tileX = boardX;
        }
        tileSprite.setFrame(4);
        for (int topX = boardX; topX < boardX + (columnCount - 1) * cellHeight; topX += tileSprite.getFrameWidth(4)) {
            tileSprite.draw(graphics, topX, boardY);
        }
        tileSprite.setFrame(5);
        for (int bottomX = boardX; bottomX < boardX + (columnCount - 1) * cellHeight; bottomX += tileSprite.getFrameWidth(5)) {
            tileSprite.draw(graphics, bottomX, boardY + (rowCount - 1) * cellHeight);
        }
        tileSprite.setFrame(6);
        for (int leftY = boardY; leftY < boardY + (rowCount - 1) * cellHeight; leftY += tileSprite.getFrameHeight(6)) {
            tileSprite.draw(graphics, boardX, leftY);
        }
        tileSprite.setFrame(7);
        for (int rightY = boardY; rightY < boardY + (rowCount - 1) * cellHeight; rightY += tileSprite.getFrameHeight(6)) {
            tileSprite.draw(graphics, boardX + (columnCount - 1) * cellHeight, rightY);
        }
        tileSprite.setFrame(0);
        tileSprite.draw(graphics, boardX, boardY);
        tileSprite.setFrame(1);
        tileSprite.draw(graphics, boardX, boardY + (rowCount - 1) * cellHeight);
        tileSprite.setFrame(2);
        tileSprite.draw(graphics, boardX + (columnCount - 1) * cellHeight, boardY);
        tileSprite.setFrame(3);
        tileSprite.draw(graphics, boardX + (columnCount - 1) * cellHeight, boardY + (rowCount - 1) * cellHeight);
        // Blink a warning over the board while little time is left: on for 300 ms, then off
        // until 500 ms
        if (countdown < 10 && countdown > 0) {
            // At 40 ms frames the warning shows while the sum runs from 40 to 280, which is seven
            // frames, and stays hidden until the sum reaches 520, where it resets to 0.
            warningBlinkTicks += frameTicks;
            if (warningBlinkTicks < 300) {
                int warnX = boardX;
                for (int warnY = boardY; warnY < boardY + rowCount * cellHeight; warnY += warningSprite.getHeight()) {
                    for (; warnX < boardX + columnCount * cellHeight; warnX += warningSprite.getWidth()) {
                        warningSprite.draw(graphics, warnX, warnY);
                    }
                    warnX = boardX;
                }
            } else if (warningBlinkTicks > 500) {
                warningBlinkTicks = 0;
            }
        }
    }

    /**
     * Looks for a group of four or more around one random cell and, if it finds one, fills
     * hintPieces for drawHint. No search runs while a freeze, slide, explosion, spark or bomb
     * effect is active; any of those clears a shown hint and resets the idle time.
     */
    private void updateHint() {
        boolean showHint;
        if (!freezeActive && !rowSlideActive && !explosionActive && sparks.size() == 0 && bombs.size() == 0) {
            if (idleDropTicks > 4000 && canDrop && !hintShown) {
                showHint = true;
            } else if (canDrop && !hintShown && canPlace) {
                showHint = true;
            } else {
                showHint = false;
            }
        } else {
            hintShown = false;
            hintPieces.removeAllElements();
            idleDropTicks = 0;
            canDrop = true;
            showHint = false;
        }
        // Only one random cell is tried per call. updateHint runs every frame in states 3 and 8,
        // so a failed try is simply retried on the next frame.
        if (showHint) {
            int row = randomBetween(0, rowCount);
            int col = randomBetween(0, columnCount);
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    scanMask[r][c] = false;
                }
            }
            // The search runs on a copy, so the 0x10 flags that collectHint sets never reach
            // blockGrid.
            for (int r = 0; r < rowCount; r++) {
                for (int c = 0; c < columnCount; c++) {
                    workGrid[r][c] = blockGrid[r][c];
                }
            }
            boolean found = false;
            for (int pass = 0; pass < 1; pass++) {
                scanCount = 0;
                scanMask[row][col] = false;
                // Only an unflagged ordinary kind starts a search; empty, flagged and special
                // cells are skipped.
                if (workGrid[row][col] < emptyCell && (workGrid[row][col] & 0x10) == 0) {
                    countHint(row, col, workGrid[row][col]);
                    // A hint needs four connected cells, one more than findMatches needs to score
                    // a group.
                    if (scanCount >= 4) {
                        collectHint(row, col, workGrid[row][col]);
                        found = true;
                    }
                }
            }
            // These three flags hold the hint until a match in update clears hintShown.
            if (found) {
                canDrop = false;
                hintShown = true;
                canPlace = false;
            }
        }
    }

    /**
     * Adds score and line credit for a number of cleared blocks. Example: 5 blocks, level 2, combo
     * 3 gives 5 * blockPoints * 2 * 3 = 30 * blockPoints. A row slide triples the per-block
     * points. An explosion or freeze without double score doubles them.
     */
    private void addScore(int blocks) {
        // A combo of 0 would zero the points, so it counts as 1.
        if (comboCount == 0) {
            comboCount = 1;
        }
        // Under double score the plain points are used, and the award is also stored in
        // GameScene.doubleScoreBonusPoints whenever blocks were cleared.
        if (doubleScore) {
            if (blocks > 0) {
                GameScene.doubleScoreBonusPoints = blocks * GameScene.blockPoints * level * comboCount;
            }
            score += blocks * GameScene.blockPoints * level * comboCount;
        } else if (!explosionActive && !freezeActive) {
            if (rowSlideActive) {
                score += blocks * (GameScene.blockPoints * 3) * level * comboCount;
            } else {
                score += blocks * GameScene.blockPoints * level * comboCount;
            }
        } else {
            score += blocks * (GameScene.blockPoints << 1) * level * comboCount;
        }
        // Scoring closes the chain, so the next matched group starts the combo again from 1.
        chainCount = 0;
        // A row slide credits two lines per block to both counters. Fast drop credits one level
        // line but two round lines, so 3 blocks give linesCleared +3 and roundLines +6.
        if (rowSlideActive) {
            linesCleared += blocks << 1;
            roundLines += blocks << 1;
        } else if (fastDrop) {
            if (blocks > 0) {
                GameScene.fastDropBonusLines = blocks << 1;
            }
            linesCleared += blocks;
            roundLines += blocks << 1;
        } else {
            linesCleared += blocks;
            roundLines += blocks;
        }
        // Example: level 2 with linesPerLevel 100 gives a target of 200. At 210 cleared lines the
        // level becomes 3 and 10 lines carry over; exactly 200 does not level up.
        levelLineTarget = level * linesPerLevel;
        if (linesCleared > levelLineTarget) {
            linesCleared -= levelLineTarget;
            if (level < 999) {
                level++;
            }
            levelUpFlash = true;
            if (level == 15) {
                GameScene.levelFifteenReached = true;
            }
            GameScene.levelUpSplash.setFrame(0);
            levelCaption = new StringBuffer().append(playerName).append(" ").append(level).toString();
            GameScene.barWidth = GameScene.targetBarWidth;
        }
        // This is checked on every call. From 100 and 10, reaching level 10 makes linesPerLevel
        // 110 and the step 20; reaching level 20 makes them 130 and 30.
        if (level >= levelStepSize) {
            linesPerLevel += levelStepSize;
            levelStepSize += 10;
        }
    }

    /**
     * Advances one frame by ticks ms: the clock and power-up timers, the ScreenManager progress
     * copy, one key action, special-cell timers and phases, the state machine with the drop,
     * settling, and every effect list.
     */
    public final void update(int ticks) {
        // The stage is read from ScreenManager on every frame, so a rank change there applies at
        // once.
        stage = modeTwo ? ScreenManager.modeTwoRanks[0] : ScreenManager.modeZeroRanks[0];
        this.frameTicks = ticks;
        if (gameState == 3) {
            idleDropTicks += ticks;
            // The lightning pause lasts pauseLimit ms. When it ends, the combo resets and
            // lightning must become ready again.
            if (paused) {
                pauseTicks += ticks;
                if (pauseTicks > pauseLimit) {
                    pauseTicks = 0;
                    paused = false;
                    lightningReady = false;
                    comboCount = 0;
                }
            }
            // The clock stops during a lightning pause, row slide, freeze, explosion, or while
            // GameScene.clockStopped is set.
            if (!paused && !rowSlideActive && !freezeActive && gameState == 3 && !explosionActive && !GameScene.clockStopped) {
                tickCounter += ticks;
                if (countdown > 0) {
                    barSprite.update(ticks);
                    leftPanelSprite.update(ticks);
                }
            }
            // Double score and fast drop count their own time whether or not the clock runs, and
            // each ends after 30 s.
            if (doubleScore) {
                doubleScoreTicks += ticks;
                if (doubleScoreTicks > 30000) {
                    doubleScoreTicks = 0;
                    doubleScore = false;
                }
            }
            if (fastDrop) {
                fastDropTicks += ticks;
                if (fastDropTicks > 30000) {
                    fastDropTicks = 0;
                    fastDrop = false;
                }
            }
            // Each second of running clock takes one from countdown. Stepping past zero gives -1,
            // which is clamped back to 0, so the round-end check runs again each second until no
            // flying or matched pieces remain.
            if (tickCounter > 1000) {
                tickCounter = 0;
                countdown--;
                // An end request from GameScene ends the clock at the next second step.
                if (GameScene.endRoundRequested) {
                    GameScene.endRoundRequested = false;
                    countdown = -1;
                }
                if (countdown == -1) {
                    countdown = 0;
                }
                // The round ends only when no flying blocks and no matched pieces are left, so the
                // blocks still in play are counted first.
                if (countdown <= 0 && tileEffects.size() == 0 && matchedPieces.size() == 0) {
                    countdown = 0;
                    if (roundLines > 0) {
                        // Example: 40 round lines and a best combo of 3 give a bonus of 20 + 3 *
                        // blockPoints + 15 coins. No bonus is paid when roundLines is 0.
                        bonusScore = roundLines / 2 + (maxCombo * GameScene.blockPoints + 15);
                        ScreenManager.coinTotal += bonusScore;
                    }
                    // Round results go to GameScene and ScreenManager, and the mascot switches to
                    // animation 1.
                    if (gameState == 3) {
                        gameOver = true;
                    }
                    ScreenManager.gameFinished = true;
                    selectionLocked = false;
                    GameScene.score = score;
                    bestLines = score;
                    GameScene.resultLevel = level;
                    GameScene.resultLines = roundLines;
                    GameScene.layout.setAnimation(1);
                }
                // Selections are allowed only while time remains. The select branch requires
                // selectionLocked to be false.
                if (countdown == 0) {
                    selectionLocked = true;
                } else {
                    selectionLocked = false;
                }
                timeBuffer.delete(0, timeBuffer.length());
                timeBuffer.append(new StringBuffer().append("").append(countdown).append("").toString());
            }
            // In the last ten seconds the mascot switches from its idle animation 0 to 4.
            if (countdown <= 10) {
                StatusBar mascot = GameScene.layout;
                if (mascot.animation == 0) {
                    GameScene.layout.setAnimation(4);
                }
            }
            GameScene.countdown = countdown;
        }
        // Hints are searched during the slide-in as well as during play.
        if (gameState == 8 || gameState == 3) {
            updateHint();
        }
        // Copies progress into ScreenManager on every frame, so setMode can restore level and line
        // state for the next round. Mode 2's fields stand in the "seeds" record where mode 0's
        // stand in "fruits".
        if (modeTwo) {
            ScreenManager.modeTwoLevel = level;
            ScreenManager.modeTwoLines = linesCleared;
            ScreenManager.bestScore2 = startLines;
            ScreenManager.modeTwoLinesPerLevel = linesPerLevel;
            ScreenManager.modeTwoLevelStep = levelStepSize;
            ScreenManager.bestLevel = bestLines;
        } else {
            ScreenManager.modeZeroLevel = level;
            ScreenManager.modeZeroLines = linesCleared;
            ScreenManager.bestScore = startLines;
            ScreenManager.modeZeroLinesPerLevel = linesPerLevel;
            ScreenManager.modeZeroLevelStep = levelStepSize;
            ScreenManager.bestScoreA = bestLines;
        }
        // dropTicks grows in every state, so a drop is due as soon as processDrop gets to run.
        dropTicks += ticks;
        // Only one key bit is handled per frame, in the order left, right, up, down, select.
        if ((pendingKeys & 1) != 0) {
            // A false result ends this frame's update at once, so the timers and effects after it
            // wait for the next frame.
            if (!consumeInput()) {
                return;
            }
            // The cursor wraps at the edges. With 6 columns of 30 px, moving left from x 0 goes to
            // 150, and moving right from 150 goes back to 0.
            if (cursorX / cellWidth > 0) {
                cursorX -= cellWidth;
            } else if (cursorX / cellWidth == 0) {
                cursorX = (columnCount - 1) * cellWidth;
            }
        } else if ((pendingKeys & 2) != 0) {
            if (!consumeInput()) {
                return;
            }
            if (cursorX / cellWidth < columnCount - 1) {
                cursorX += cellWidth;
            } else if (cursorX / cellWidth == columnCount - 1) {
                cursorX = 0;
            }
        } else if ((pendingKeys & 4) != 0) {
            if (!consumeInput()) {
                return;
            }
            if (cursorY / cellWidth > 0) {
                cursorY -= cellHeight;
            } else if (cursorY / cellWidth == 0) {
                cursorY = (rowCount - 1) * cellWidth;
            }
        } else if ((pendingKeys & 8) != 0) {
            if (!consumeInput()) {
                return;
            }
            if (cursorY / cellWidth < rowCount - 1) {
                cursorY += cellHeight;
            } else if (cursorY / cellWidth == rowCount - 1) {
                cursorY = 0;
            }
        } else if ((pendingKeys & 0x10) != 0 && !selectionLocked) {
            if (!consumeInput()) {
                return;
            }
            // The stone cell empties and a 4 s freeze begins, with its stone counters reset.
            if (stoneArmed && cursorX == stoneX && cursorY == stoneY) {
                stoneArmed = false;
                stoneTicks = 0;
                blockGrid[stoneY / cellHeight][stoneX / cellHeight] = emptyCell;
                // Matches still waiting for their drop are scored first, by pushing dropTicks to
                // the delay, so their flags are cleared before the freeze changes the board.
                if (matchedPieces.size() != 0) {
                    dropTicks = dropDelay;
                    processDrop(frameTicks);
                }
                freezeActive = true;
                freezeTicks = 0;
                stoneMatchCount = 0;
                stoneWaitTicks = 0;
                refillBoard();
                return;
            }
            // The bomb goes off on the next frame, because its timer is now past 3000.
            if (bombArmed && cursorX == bombX && cursorY == bombY) {
                bombTimer = 3500;
                return;
            }
            // The lightning cell empties and the 15 s pause begins.
            if (lightningArmed && cursorX == lightningX && cursorY == lightningY) {
                blockGrid[lightningY / cellHeight][lightningX / cellHeight] = emptyCell;
                refillBoard();
                startLightning();
                return;
            }
            // The ice cell empties and a row slide starts along the ice's row, first scoring any
            // matches still waiting.
            if (iceArmed && cursorX == iceX && cursorY == iceY) {
                iceArmed = false;
                iceTicks = 0;
                blockGrid[iceY / cellHeight][iceX / cellHeight] = emptyCell;
                if (matchedPieces.size() != 0) {
                    dropTicks = dropDelay;
                    processDrop(frameTicks);
                }
                rowSlideActive = true;
                sliderCol = 0;
                sliderRow = iceY / cellHeight;
                // The slider starts two cells left of the board. With boardX 15 and cells of 30
                // px, sliderX is (0 - 1) * 30 + 15 - 30 = -45.
                sliderX = (sliderCol - 1) * cellWidth + boardX - cellWidth;
                sliderY = sliderRow * cellWidth + boardY;
                passCount = 0;
                refillBoard();
                return;
            }
            // Empty cells cannot be selected, and once all 50 slots are used, selections wait for
            // the next drop.
            if (pendingCount < pendingRows.length && blockGrid[cursorY / cellHeight][cursorX / cellWidth] != emptyCell) {
                // Slots from pendingCount on hold -1, which matches no row or column, so the
                // cursor cell is stored.
                if (pendingRows[pendingCount] != cursorY / cellHeight && pendingCols[pendingCount] != cursorX / cellHeight) {
                    pendingRows[pendingCount] = cursorY / cellHeight;
                    pendingCols[pendingCount] = cursorX / cellHeight;
                }
                pendingCount++;
                // findMatches re-tests every pending cell, so an older selection whose group has
                // since grown to three can also match now.
                boolean matched = findMatches();
                idleDropTicks = 0;
                // A match inside the drop window restarts the wait, so matches made less than
                // dropDelay apart are scored together by one processDrop.
                if (matched && dropTicks < dropDelay) {
                    if (ScreenManager.stoneBought) {
                        stoneMatchCount++;
                    }
                    GameScene.layout.setAnimation(1);
                    dropTicks = 0;
                    justDropped = true;
                    // A new match removes any hint shown and allows the next search.
                    if (hintShown) {
                        hintShown = false;
                        hintPieces.removeAllElements();
                        idleDropTicks = 0;
                        canDrop = true;
                    }
                }
            }
            // The key mask is cleared after a select so that the select cannot repeat.
            pendingKeys = 0;
        }
        if (bombArmed) {
            // A freeze or row slide holds the bomb timer at 0, so the bomb cannot go off during
            // them.
            if (freezeActive || rowSlideActive) {
                bombTimer = 0;
            }
            if (bombArmed) {
                bombTimer += ticks;
                if (bombTimer > 3000) {
                    bombTimer = 0;
                    dropTicks = dropDelay;
                    bombArmed = false;
                    blockGrid[bombY / cellHeight][bombX / cellHeight] = emptyCell;
                    int row = bombY / cellHeight;
                    int col = bombX / cellHeight;
                    if (matchedPieces.size() != 0) {
                        dropTicks = dropDelay;
                        processDrop(frameTicks);
                    }
                    // The spark shakes the board while it lasts. The explosion itself runs through
                    // blastPending and updateExplosion, and it credits 15 lines.
                    Sprite flash;
                    (flash = new Sprite(bombBlastSet)).setFrame(0);
                    Effect effect = new Effect(col * cellWidth + boardX, row * cellHeight + boardY, flash, 1);
                    sparks.addElement(effect);
                    chargeActive = true;
                    chargeTicks = 0;
                    blastRow = row;
                    blastCol = col;
                    blastPending = true;
                    bombsActive = true;
                    explosionActive = true;
                    bombWaitTicks = 0;
                    bombWaitTimerOn = true;
                    linesCleared += 15;
                    roundLines += 15;
                    comboCount = 0;
                }
            }
        }
        // In the last ten seconds an armed lightning cell goes off by itself.
        if (lightningArmed && countdown < 10) {
            blockGrid[lightningY / cellHeight][lightningX / cellHeight] = emptyCell;
            refillBoard();
            startLightning();
        }
        if (bombWaitTimerOn && gameState == 3) {
            bombWaitTicks += ticks;
        }
        if (freezeActive) {
            updateFreeze(ticks);
        }
        // Stone wait time counts only when a stone was bought.
        if (ScreenManager.stoneBought) {
            stoneWaitTicks += ticks;
        }
        if (rowSlideActive) {
            updateRowSlide(ticks);
        }
        if (explosionActive) {
            updateExplosion(ticks);
        }
        // While any block flies, the mascot is set to animation 2 on each frame.
        for (int index = 0; index < tileEffects.size(); index++) {
            GameScene.layout.setAnimation(2);
            FlyingBlock block;
            if ((block = (FlyingBlock) tileEffects.elementAt(index)) != null) {
                block.update(ticks);
            }
        }
        // With a non-negative tick count, scrollOffset ends at or below 0 here, so the first
        // update in state 8 moves on to the countdown state.
        if (gameState == 8) {
            scrollOffset = 0;
            if ((scrollOffset = 0 - ticks / 3) <= 0) {
                scrollOffset = 0;
                gameState = 9;
            }
        } else if (gameState == 9) {
            if (!GameScene.countdownDone) {
                GameScene.updateCountdown(ticks);
            } else {
                GameScene.countdownBase.setFrame(0);
                GameScene.countdownDone = false;
                if (ScreenManager.doubleScoreBought) {
                    doubleScore = true;
                    doubleScoreTicks = 0;
                }
                if (ScreenManager.fastDropBought) {
                    fastDrop = true;
                    fastDropTicks = 0;
                }
                if (ScreenManager.freezeBought) {
                    freezeActive = true;
                    freezeTicks = 0;
                }
                if (bombArmed) {
                    bombTimer = 0;
                }
                gameState = 3;
            }
        } else if (gameState == 3 && !freezeActive && !rowSlideActive && !explosionActive) {
            processDrop(ticks);
        }
        if (justDropped) {
            updateMatchedPieces(ticks);
        }
        // A pending settle restarts once no spark, blast or stone effect remains. Blocks already
        // taken into landedPieces left empty cells, so a repeated call finds nothing new above
        // them.
        if (boardSettlingStatic && sparks.size() == 0 && blasts.size() == 0 && stones.size() == 0) {
            startSettling();
        }
        if (bombsActive) {
            for (int index = 0; index < bombs.size(); index++) {
                Effect effect;
                if ((effect = (Effect) bombs.elementAt(index)) != null) {
                    effect.update(ticks);
                }
            }
            if (bombs.size() == 0) {
                bombsActive = false;
            }
        }
        // When every falling piece has landed, the pieces are written back to the grid, and
        // refillBoard then fills the empty cells that remain.
        if (boardSettlingStatic && sparks.size() == 0) {
            updateLandedPieces(ticks);
            if (boardSettling) {
                boardSettling = false;
                boardSettlingStatic = false;
                placeLandedPieces();
                landedPieces.removeAllElements();
                refillBoard();
            }
        }
        // Each spark update nudges boardX by a sixth of a cell, alternating right and left.
        for (int index = 0; index < sparks.size(); index++) {
            Effect effect;
            if ((effect = (Effect) sparks.elementAt(index)) != null) {
                // Shake the board sideways while the bomb goes off
                if (shakeCounter % 2 == 0) {
                    canShakeLeft = true;
                    if (canShakeRight) {
                        canShakeRight = false;
                        boardX += cellWidth / 6;
                    }
                } else {
                    canShakeRight = true;
                    if (canShakeLeft) {
                        canShakeLeft = false;
                        boardX -= cellWidth / 6;
                    }
                }
                shakeCounter++;
                effect.update(ticks);
            }
        }
        for (int index = 0; index < blasts.size(); index++) {
            Effect effect;
            if ((effect = (Effect) blasts.elementAt(index)) != null) {
                effect.update(ticks);
            }
        }
        for (int index = 0; index < stones.size(); index++) {
            Effect effect;
            if ((effect = (Effect) stones.elementAt(index)) != null) {
                effect.update(ticks);
            }
        }
        GameScene.updateLevelBar(ticks, linesCleared, levelLineTarget);
        // A combo above 1 resets the idle timer; otherwise idle time builds toward the mascot's 8
        // s animation.
        if (comboCount <= 1) {
            idleTicks += ticks;
            if (idleTicks > 8000) {
                StatusBar mascot = GameScene.layout;
                if (mascot.animation == 0) {
                    GameScene.layout.setAnimation(4);
                }
            }
        } else {
            idleTicks = 0;
        }
        if (pendingKeys != 0) {
            pendingKeys = 0;
        }
        // Input is accepted again on the next frame.
        ignoreInput = false;
        landedPieces.size();
    }

    /**
     * Once dropDelay has passed since the last match or drop, this scores the matched pieces,
     * launches flying blocks, empties the flagged cells, checks which bought specials become
     * ready, starts settling and resets the pending list. It runs again every dropDelay even with
     * nothing matched; then addScore(0) adds no points but still resets chainCount.
     */
    private void processDrop(int ticks) {
        if (dropTicks >= dropDelay) {
            // More than two pieces bring up the queue banner with their count and hide the combo
            // banner.
            if (matchedPieces.size() > 2) {
                showQueueBanner = true;
                GameScene.queueBannerSprite.setFrame(0);
                queuedPieceCount = matchedPieces.size();
                showComboBanner = false;
            } else {
                showQueueBanner = false;
            }
            dropTicks = 0;
            justDropped = false;
            int cleared = matchedPieces.size();
            if (chainCount == 0) {
                chainCount = 1;
            }
            if (comboCount == 0) {
                comboCount = 1;
            }
            // During a freeze a drop scores as a single block.
            if (freezeActive) {
                cleared = 1;
            }
            addScore(cleared);
            matchedPieces.size();
            // Pieces that report phase 1 after this update are launched if they are marked for it
            // and are removed; the list is then emptied whatever phase the rest were in.
            for (int index = 0; index < matchedPieces.size(); index++) {
                Piece piece;
                if ((piece = (Piece) matchedPieces.elementAt(index)) != null) {
                    piece.update(ticks);
                    if (piece.phase == 1) {
                        if (piece.launchOnClear) {
                            launchBlock(piece.y / cellWidth, piece.x / cellWidth,
                                    GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                    GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, piece.kind);
                        }
                        matchedPieces.removeElement(piece);
                        index--;
                    }
                }
            }
            matchedPieces.removeAllElements();
            // Cells flagged with 0x10 belong to a matched group and become empty
            for (int row = rowCount - 1; row > -1; row--) {
                for (int col = 0; col < columnCount; col++) {
                    if ((blockGrid[row][col] & 0x10) != 0) {
                        blockGrid[row][col] = emptyCell;
                    }
                }
            }
            // Lightning becomes ready after a combo above 6, outside freeze, slide and pause.
            if (ScreenManager.lightningBought) {
                if (!freezeActive && !rowSlideActive && !lightningArmed && comboCount > 6 && !paused) {
                    lightningReady = true;
                }
            }
            // A bomb becomes ready after a combo above 3, or after more than 15 s of bomb wait
            // time.
            if (ScreenManager.bombBought) {
                if (!freezeActive && !rowSlideActive && !bombArmed && (comboCount > 3 || bombWaitTicks > 15000)) {
                    bombWaitTimerOn = false;
                    bombReady = true;
                    bombWaitTicks = 0;
                }
            }
            if (ScreenManager.stoneBought) {
                if (!freezeActive && !rowSlideActive && !explosionActive && (stoneWaitTicks > 16000 || stoneMatchCount > 14)
                        && !stoneArmed) {
                    stoneReady = true;
                    stoneWaitTicks = 0;
                    stoneMatchCount = 0;
                }
            }
            // Ice becomes ready after a combo above 4, and only while more than 10 s remain.
            if (ScreenManager.iceBought) {
                if (!rowSlideActive && !freezeActive && !explosionActive && comboCount > 4 && countdown > 10 && !iceArmed) {
                    iceReady = true;
                }
            }
            // floodMask is cleared so that the next findMatches counts groups on the new board.
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    floodMask[row][col] = false;
                }
            }
            startSettling();
            boardSettlingStatic = true;
            // Only the used slots are reset to -1, which keeps every slot from pendingCount on at
            // -1.
            for (int index = 0; index < pendingCount; index++) {
                pendingRows[index] = -1;
                pendingCols[index] = -1;
            }
            pendingCount = 0;
        }
    }

    /**
     * Returns true at most once per frame, and only during live play with no freeze, slide or
     * explosion. A false result makes update return early.
     */
    private boolean consumeInput() {
        if (!ignoreInput) {
            ignoreInput = true;
            if (!freezeActive && !rowSlideActive && !explosionActive && gameState == 3) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Action 0 sets the key's bit and action 1 clears it; other actions are ignored. Keys other
     * than 2, 4, 5, 6 and 8 map to 0 and change nothing.
     */
    public final void handleKey(int keyCode, int action) {
        if (action == 0 || action == 1) {
            int key = Device.getKeyCode(keyCode);
            int mask = 0;
            switch (key) {
                case Canvas.KEY_NUM2:
                    mask = 4;
                    break;
                case Canvas.KEY_NUM4:
                    mask = 1;
                    break;
                case Canvas.KEY_NUM5:
                    mask = 16;
                    break;
                case Canvas.KEY_NUM6:
                    mask = 2;
                    break;
                case Canvas.KEY_NUM8:
                    mask = 8;
                    break;
                default:
                    break;
            }
            if (action == 0) {
                pendingKeys |= mask;
                return;
            }
            pendingKeys &= ~mask;
        }
    }

    /**
     * Empties the grid and fills every cell, putting each ready special it can on a cell allowed
     * for it and giving the rest ordinary kinds.
     */
    private void fillBoard() {
        for (int row = rowCount - 1; row > -1; row--) {
            for (int col = 0; col < columnCount; col++) {
                blockGrid[row][col] = emptyCell;
            }
        }
        for (int row = rowCount - 1; row > -1; row--) {
            for (int col = 0; col < columnCount; col++) {
                if (blockGrid[row][col] == emptyCell) {
                    int roll;
                    // The roll is 0 to 98, so 69 of its 99 values, from 21 to 89, give a special a
                    // chance at this cell.
                    if ((roll = randomBetween(0, 99)) > 20 && roll < 90) {
                        // A bomb fits only in column 1, in rows 4 to rowCount - 4.
                        if (bombReady && ScreenManager.bombBought && row < rowCount - 3 && row > 3 && col > 0 && col < 2) {
                            bombArmed = true;
                            bombReady = false;
                            bombX = col * cellWidth;
                            bombY = row * cellWidth;
                            blockGrid[row][col] = 106;
                        } else if (lightningReady && ScreenManager.lightningBought && row < rowCount - 4 && row > 0 && col > 3 && col < 5) {
                            lightningArmed = true;
                            lightningReady = false;
                            lightningX = col * cellWidth;
                            lightningY = row * cellWidth;
                            blockGrid[row][col] = 109;
                        } else if (stoneReady && ScreenManager.stoneBought && row > 0 && row < 3 && col > 5 && col < 7) {
                            stoneArmed = true;
                            stoneReady = false;
                            stoneX = col * cellWidth;
                            stoneY = row * cellWidth;
                            blockGrid[row][col] = 107;
                        } else if (iceReady && ScreenManager.iceBought) {
                            iceArmed = true;
                            iceReady = false;
                            iceX = col * cellWidth;
                            iceY = row * cellWidth;
                            blockGrid[row][col] = 108;
                        } else {
                            blockGrid[row][col] = Math.abs(rng.nextInt()) % cellKindCount;
                        }
                    } else {
                        blockGrid[row][col] = Math.abs(rng.nextInt()) % cellKindCount;
                    }
                }
            }
        }
        // A bomb still ready after the loop goes on a random cell in rows 0 to rowCount - 2 and
        // columns 0 to columnCount - 2, overwriting what was there.
        if (bombReady && ScreenManager.bombBought) {
            int row = randomBetween(0, rowCount - 1);
            int col = randomBetween(0, columnCount - 1);
            bombArmed = true;
            bombReady = false;
            bombX = col * cellWidth;
            bombY = row * cellWidth;
            blockGrid[row][col] = 106;
        }
    }

    /**
     * Flood-fills the same group as countMatch. For every cell it queues a Piece in matchedPieces
     * and sets the 0x10 flag. The flag stops the recursion, because a flagged value no longer
     * equals kind.
     */
    private void collectMatch(int row, int col, int kind) {
        if (blockGrid[row][col] != kind) {
            return;
        }
        // Each ordinary kind gets an animated sprite from its own set. Any other kind keeps the
        // blank Sprite.
        Sprite sprite = new Sprite();
        switch (blockGrid[row][col]) {
            case 0:
                sprite = new Sprite(blockSet0);
                break;
            case 1:
                sprite = new Sprite(blockSet1);
                break;
            case 2:
                sprite = new Sprite(blockSet2);
                break;
            case 3:
                sprite = new Sprite(blockSet3);
                break;
            default:
                break;
        }
        Piece piece = new Piece(col * cellWidth, row * cellHeight, sprite, blockGrid[row][col]);
        matchedPieces.addElement(piece);
        blockGrid[row][col] = blockGrid[row][col] | 0x10;
        // Neighbours are visited left, right, up, down; the bounds checks keep the recursion
        // inside the grid.
        if (row < rowCount && col - 1 >= 0) {
            collectMatch(row, col - 1, kind);
        }
        if (row < rowCount && col + 1 < columnCount) {
            collectMatch(row, col + 1, kind);
        }
        if (row - 1 >= 0 && col < columnCount) {
            collectMatch(row - 1, col, kind);
        }
        if (row + 1 < rowCount && col < columnCount) {
            collectMatch(row + 1, col, kind);
        }
    }

    /**
     * Flood-fills the group on workGrid just as collectMatch does on blockGrid, adding one hint
     * Piece with a pieceSet sprite per cell. Its 0x10 flags go into the copy only.
     */
    private void collectHint(int row, int col, int kind) {
        if (workGrid[row][col] != kind) {
            return;
        }
        Sprite sprite = new Sprite(pieceSet);
        Piece piece = new Piece(col * cellWidth, row * cellHeight, sprite, blockGrid[row][col]);
        hintPieces.addElement(piece);
        workGrid[row][col] = workGrid[row][col] | 0x10;
        if (row < rowCount && col - 1 >= 0) {
            collectHint(row, col - 1, kind);
        }
        if (row < rowCount && col + 1 < columnCount) {
            collectHint(row, col + 1, kind);
        }
        if (row - 1 >= 0 && col < columnCount) {
            collectHint(row - 1, col, kind);
        }
        if (row + 1 < rowCount && col < columnCount) {
            collectHint(row + 1, col, kind);
        }
    }

    /**
     * Counts the four-connected group of one kind around a cell into floodCount. floodMask marks
     * counted cells so a cell reached twice is counted once; for example an L of three same cells
     * gives 3, not 4.
     */
    private void countMatch(int row, int col, int kind) {
        if (blockGrid[row][col] != kind) {
            return;
        }
        floodCount++;
        floodMask[row][col] = true;
        if (row < rowCount && col - 1 >= 0 && !floodMask[row][col - 1]) {
            countMatch(row, col - 1, kind);
        }
        if (row < rowCount && col + 1 < columnCount && !floodMask[row][col + 1]) {
            countMatch(row, col + 1, kind);
        }
        if (row - 1 >= 0 && col < columnCount && !floodMask[row - 1][col]) {
            countMatch(row - 1, col, kind);
        }
        if (row + 1 < rowCount && col < columnCount && !floodMask[row + 1][col]) {
            countMatch(row + 1, col, kind);
        }
    }

    /**
     * Counts the group on workGrid into scanCount for updateHint, using scanMask to visit each
     * cell once.
     */
    private void countHint(int row, int col, int kind) {
        if (workGrid[row][col] != kind) {
            return;
        }
        scanCount++;
        scanMask[row][col] = true;
        if (row < rowCount && col - 1 >= 0 && !scanMask[row][col - 1]) {
            countHint(row, col - 1, kind);
        }
        if (row < rowCount && col + 1 < columnCount && !scanMask[row][col + 1]) {
            countHint(row, col + 1, kind);
        }
        if (row - 1 >= 0 && col < columnCount && !scanMask[row - 1][col]) {
            countHint(row - 1, col, kind);
        }
        if (row + 1 < rowCount && col < columnCount && !scanMask[row + 1][col]) {
            countHint(row + 1, col, kind);
        }
    }

    /**
     * Counts the group around each pending cell and collects any group of three or more into
     * matchedPieces. Each collected group raises chainCount and the combo. It returns whether any
     * group was collected in this call.
     */
    private boolean findMatches() {
        boolean matched = false;
        for (int index = 0; index < pendingCount; index++) {
            floodCount = 0;
            // Only the start cell's mark is cleared here; marks from earlier counts remain until
            // processDrop clears the whole mask.
            floodMask[pendingRows[index]][pendingCols[index]] = false;
            // Flagged cells are skipped, so a group collected from one pending cell is not
            // collected again from another.
            if (blockGrid[pendingRows[index]][pendingCols[index]] < emptyCell
                    && (blockGrid[pendingRows[index]][pendingCols[index]] & 0x10) == 0) {
                countMatch(pendingRows[index], pendingCols[index], blockGrid[pendingRows[index]][pendingCols[index]]);
                if (floodCount >= 3) {
                    collectMatch(pendingRows[index], pendingCols[index], blockGrid[pendingRows[index]][pendingCols[index]]);
                    chainCount++;
                    comboCount = chainCount;
                    if (maxCombo < comboCount) {
                        maxCombo = comboCount;
                    }
                    // From the second group in a chain on, the combo banner restarts.
                    if (comboCount > 1) {
                        showComboBanner = true;
                        GameScene.comboBannerSprite.setFrame(0);
                    }
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Starts a 15 s pause that stops the clock; update clears it and resets the combo when it
     * ends.
     */
    private void startLightning() {
        lightningArmed = false;
        paused = true;
        pauseTicks = 0;
        pauseLimit = 15000;
    }

    /**
     * Each step of more than 100 ms blasts two random ordinary cells and scores each as one block
     * at combo 4. Settling starts after each 300 ms or more, and the freeze ends after more than 4
     * s, with a 30-line credit.
     */
    private void updateFreeze(int ticks) {
        if (freezeActive) {
            freezeTicks += ticks;
            freezeElapsed += ticks;
            if (freezeTicks > 100) {
                freezeTicks = 0;
                boolean done = false;
                int hits = 0;
                // Cells are drawn at random until two hits are found. The cell is not changed
                // here; removeBlast empties it when the effect ends, so one cell may be hit twice.
                while (!done) {
                    int row = randomBetween(0, rowCount - 1);
                    int col = randomBetween(0, columnCount - 1);
                    if (blockGrid[row][col] < emptyCell) {
                        hits++;
                        Sprite blastSprite;
                        (blastSprite = new Sprite(explosionSet)).setFrame(0);
                        Effect effect = new Effect(col * cellWidth + boardX, row * cellHeight + boardY, blastSprite, 2);
                        blasts.addElement(effect);
                        // With freezeActive and no double score the points are doubled, so each
                        // hit gives 1 * 2 * blockPoints * level * 4.
                        comboCount = 4;
                        addScore(1);
                    }
                    if (hits >= 2) {
                        done = true;
                    }
                }
                if (freezeElapsed > 300) {
                    freezeElapsed = 0;
                    startSettling();
                    boardSettlingStatic = true;
                }
            }
            stoneTicks += ticks;
            if (stoneTicks > 4000) {
                stoneTicks = 0;
                freezeActive = false;
                linesCleared += 30;
                roundLines += 30;
                comboCount = 0;
            }
        }
    }

    /**
     * On the first call after a bomb, clears and launches every ordinary cell along eight lines
     * from the blast cell; after more than 1 s it scores the board's empty cells and ends the
     * explosion.
     */
    private void updateExplosion(int ticks) {
        explosionTicks += ticks;
        try {
            if (blastPending) {
                count = 0;
                // With maxBlastRows 3, each line covers the centre and three more cells, so at
                // most 24 cells besides the centre are cleared. Lines that leave the grid stop
                // early.
                int reach = maxBlastRows + 1;
                int row = blastRow;
                for (int step = 0; step < reach && row < rowCount; step++, row++) {
                    if (blockGrid[row][blastCol] < emptyCell) {
                        launchBlock(row, blastCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[row][blastCol]);
                        blockGrid[row][blastCol] = emptyCell;
                        count++;
                    }
                }
                int downLeftRow = blastRow;
                int downLeftCol = blastCol;
                int step = 0;
                while (step < reach && downLeftRow < rowCount && downLeftCol >= 0) {
                    if (blockGrid[downLeftRow][downLeftCol] < emptyCell) {
                        launchBlock(downLeftRow, downLeftCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[downLeftRow][downLeftCol]);
                        blockGrid[downLeftRow][downLeftCol] = emptyCell;
                        count++;
                    }
                    step++;
                    downLeftRow++;
                    downLeftCol--;
                }
                int downRightRow = blastRow;
                int downRightCol = blastCol;
                int downRightStep = 0;
                while (downRightStep < reach && downRightRow < rowCount && downRightCol < columnCount) {
                    if (blockGrid[downRightRow][downRightCol] < emptyCell) {
                        launchBlock(downRightRow, downRightCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[downRightRow][downRightCol]);
                        blockGrid[downRightRow][downRightCol] = emptyCell;
                        count++;
                    }
                    downRightStep++;
                    downRightRow++;
                    downRightCol++;
                }
                int upLeftRow = blastRow;
                int upLeftCol = blastCol;
                int upLeftStep = 0;
                while (upLeftStep < reach && upLeftRow >= 0 && upLeftCol >= 0) {
                    if (blockGrid[upLeftRow][upLeftCol] < emptyCell) {
                        launchBlock(upLeftRow, upLeftCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[upLeftRow][upLeftCol]);
                        blockGrid[upLeftRow][upLeftCol] = emptyCell;
                        count++;
                    }
                    upLeftStep++;
                    upLeftRow--;
                    upLeftCol--;
                }
                int upRightRow = blastRow;
                int upRightCol = blastCol;
                int upRightStep = 0;
                while (upRightStep < reach && upRightRow >= 0 && upRightCol < columnCount) {
                    if (blockGrid[upRightRow][upRightCol] < emptyCell) {
                        launchBlock(upRightRow, upRightCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[upRightRow][upRightCol]);
                        blockGrid[upRightRow][upRightCol] = emptyCell;
                        count++;
                    }
                    upRightStep++;
                    upRightRow--;
                    upRightCol++;
                }
                int upRow = blastRow;
                for (int upStep = 0; upStep < reach && upRow >= 0; upStep++, upRow--) {
                    if (blockGrid[upRow][blastCol] < emptyCell) {
                        launchBlock(upRow, blastCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[upRow][blastCol]);
                        blockGrid[upRow][blastCol] = emptyCell;
                        count++;
                    }
                }
                int rightCol = blastCol;
                for (int rightStep = 0; rightStep < reach && rightCol < columnCount; rightStep++, rightCol++) {
                    if (blockGrid[blastRow][rightCol] < emptyCell) {
                        launchBlock(blastRow, rightCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[blastRow][rightCol]);
                        blockGrid[blastRow][rightCol] = emptyCell;
                        count++;
                    }
                }
                // The flag is cleared before the last line runs, and the whole pattern still runs
                // in this call.
                blastPending = false;
                int leftCol = blastCol;
                for (int leftStep = 0; leftStep < reach && leftCol >= 0; leftStep++, leftCol--) {
                    if (blockGrid[blastRow][leftCol] < emptyCell) {
                        launchBlock(blastRow, leftCol, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[blastRow][leftCol]);
                        blockGrid[blastRow][leftCol] = emptyCell;
                        count++;
                    }
                }
            }
            if (explosionTicks > 1000) {
                boardSettlingStatic = true;
                explosionTicks = 0;
                // The count starts at 1. With 10 empty cells, addScore(11) runs while
                // explosionActive is set, which at level 1 and combo 1 gives 22 * blockPoints.
                int emptyCells = 1;
                for (int row = 0; row < rowCount; row++) {
                    for (int col = 0; col < columnCount; col++) {
                        if (blockGrid[row][col] == emptyCell) {
                            emptyCells++;
                        }
                    }
                }
                addScore(emptyCells);
                explosionActive = false;
            }
        } catch (Exception e) {
            // Any exception ends the explosion and lets the board settle, so play can go on.
            explosionActive = false;
            boardSettlingStatic = true;
        }
    }

    /**
     * Moves the slider right along sliderRow. Each cell it passes over is removed and scored at
     * combo 4. Each time the slider leaves the right edge it returns to the left and the board
     * settles. After three passes the slide ends.
     */
    private void updateRowSlide(int ticks) {
        if (rowSlideActive) {
            dropTicks = 0;
            boolean advance = false;
            // At the start of a pass the loop keeps only the last column's result, so the slider
            // moves only when the row's last cell holds an ordinary kind.
            if (this.sliderCol == 0) {
                for (int col = this.sliderCol; col < columnCount; col++) {
                    if (blockGrid[sliderRow][col] < emptyCell) {
                        advance = true;
                    } else {
                        advance = false;
                    }
                }
            } else {
                advance = true;
            }
            if (advance) {
                // The slider moves half a cell per frame, or a cell and a half on screens wider
                // than 600 px; with 30 px cells that is 15 or 45 px.
                sliderX += cellWidth / 2;
                if (Device.getScreenWidth() > 600) {
                    sliderX += cellWidth;
                }
            }
            // Only a cell whose value is ordinary, while the slider anchor lies inside the box of
            // cell sliderCol, is removed. At most one cell is removed per frame, and sliderCol
            // then moves on.
            int col = this.sliderCol;
            while (col < columnCount) {
                if (blockGrid[sliderRow][col] >= emptyCell || sliderX + GameScene.rowSliderSprite.getFrame(0).x <= this.sliderCol * cellWidth + boardX
                        || sliderX + GameScene.rowSliderSprite.getFrame(0).x >= this.sliderCol * cellWidth + boardX + cellWidth
                        || sliderY + GameScene.rowSliderSprite.getFrame(0).y <= sliderRow * cellWidth + boardY
                        || sliderY + GameScene.rowSliderSprite.getFrame(0).y >= sliderRow * cellWidth + boardY + cellWidth) {
                    col++;
                    continue;
                }
                launchBlock(sliderRow, col, GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                        GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y, blockGrid[sliderRow][col]);
                blockGrid[sliderRow][col] = emptyCell;
                comboCount = 4;
                addScore(1);
                this.sliderCol++;
                break;
            }
            // Past the right edge the slider returns to the left of the board, the board settles,
            // and one pass is counted.
            if (sliderX + GameScene.rowSliderSprite.getFrame(0).x > columnCount * cellWidth + boardX + cellWidth) {
                bannerTicks += ticks;
                this.sliderCol = 0;
                sliderX = (this.sliderCol - 1) * cellWidth + boardX - cellWidth;
                bannerTicks = 0;
                startSettling();
                boardSettlingStatic = true;
                passCount++;
            }
            iceTicks += ticks;
            if (passCount >= 3) {
                passCount = 0;
                iceTicks = 0;
                rowSlideActive = false;
                comboCount = 0;
            }
        }
    }

    /**
     * Fills every empty cell from the bottom row up. The first empty cells found take any ready
     * specials, in the order bomb, lightning, stone, ice, and the rest get an ordinary kind from
     * the range chosen for this call.
     */
    private void refillBoard() {
        // Modes 0 and 1 draw kinds 0 to 3, mode 2 draws 1 to 3 and mode 3 draws 0 to 2, so some
        // refills leave one kind out.
        blockMode = randomBetween(0, 4);
        for (int row = rowCount - 1; row > -1; row--) {
            for (int col = 0; col < columnCount; col++) {
                if (blockGrid[row][col] == emptyCell) {
                    boolean placedSpecial;
                    if (bombReady && ScreenManager.bombBought) {
                        bombReady = false;
                        blockGrid[row][col] = 106;
                        bombArmed = true;
                        bombTimer = 0;
                        bombX = col * cellWidth;
                        bombY = row * cellWidth;
                        placedSpecial = true;
                    } else if (lightningReady && ScreenManager.lightningBought) {
                        lightningReady = false;
                        blockGrid[row][col] = 109;
                        lightningArmed = true;
                        lightningX = col * cellWidth;
                        lightningY = row * cellWidth;
                        placedSpecial = true;
                    } else if (stoneReady && ScreenManager.stoneBought) {
                        stoneReady = false;
                        blockGrid[row][col] = 107;
                        stoneArmed = true;
                        stoneTicks = 0;
                        stoneX = col * cellWidth;
                        stoneY = row * cellWidth;
                        placedSpecial = true;
                    } else if (iceReady && ScreenManager.iceBought) {
                        iceReady = false;
                        blockGrid[row][col] = 108;
                        iceArmed = true;
                        iceTicks = 0;
                        iceX = col * cellWidth;
                        iceY = row * cellWidth;
                        placedSpecial = true;
                    } else {
                        placedSpecial = false;
                    }
                    if (!placedSpecial) {
                        switch (blockMode) {
                            case 0:
                                blockGrid[row][col] = randomBetween(0, cellKindCount);
                                break;
                            case 1:
                                blockGrid[row][col] = randomBetween(0, cellKindCount);
                                break;
                            case 2:
                                blockGrid[row][col] = randomBetween(1, cellKindCount);
                                break;
                            case 3:
                                blockGrid[row][col] = randomBetween(0, cellKindCount - 1);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws each cell at its board position, raised by scrollOffset during the slide-in; any
     * exception is logged and the remaining cells of that frame are skipped.
     */
    private void drawBlocks(Graphics graphics) {
        try {
            for (int row = rowCount - 1; row > -1; row--) {
                for (int col = 0; col < columnCount; col++) {
                    drawBlock(blockGrid[row][col], col * cellHeight, row * cellWidth - scrollOffset, graphics);
                }
            }
        } catch (Exception e) {
            System.out.println("ERROR IN DRAW BLOCKS");
        }
    }

    /**
     * Draws the grid seen while settling; its cells are drawn without scrollOffset.
     */
    private void drawSettlingGrid(Graphics graphics) {
        for (int row = rowCount - 1; row > -1; row--) {
            for (int col = 0; col < columnCount; col++) {
                drawBlock(drawGrid[row][col], col * cellHeight, row * cellWidth, graphics);
            }
        }
    }

    /**
     * Draws one cell at board-relative x and y. Special sprites also advance their animation here,
     * and empty or flagged cells draw nothing.
     */
    private void drawBlock(int kind, int x, int y, Graphics graphics) {
        try {
            switch (kind) {
                case 0:
                    blockSprite0.draw(graphics, x + boardX, y + boardY);
                    return;
                case 1:
                    blockSprite1.draw(graphics, x + boardX, y + boardY);
                    return;
                case 2:
                    blockSprite2.draw(graphics, x + boardX, y + boardY);
                    return;
                case 3:
                    blockSprite3.draw(graphics, x + boardX, y + boardY);
                    return;
                case 106:
                    bombSprite.update(frameTicks);
                    bombSprite.draw(graphics, x + boardX, y + boardY);
                    return;
                case 107:
                    stoneSprite.update(frameTicks);
                    stoneSprite.draw(graphics, x + boardX, y + boardY);
                    return;
                case 108:
                    iceSprite.update(frameTicks);
                    iceSprite.draw(graphics, x + boardX, y + boardY);
                    break;
                case 109:
                    lightningSprite.update(frameTicks);
                    lightningSprite.draw(graphics, x + boardX, y + boardY);
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error is:").append(e).toString());
        }
    }

    /**
     * Returns a value from min up to max - 1; for example randomBetween(1, 4) gives 1, 2 or 3. max
     * must exceed min, because Random.nextInt throws IllegalArgumentException for a bound of 0 or
     * less.
     */
    private static int randomBetween(int min, int max) {
        return min + rng.nextInt(max - min);
    }

    /**
     * Mode 1 loads the round's sprites, lays out the HUD and board, restores progress for the
     * active mode, resets the power-up flags and fills the board. Mode 2 starts the slide-in. Mode
     * 1 must come first, because mode 2 only changes the state.
     */
    public final void setMode(int mode) {
        if (mode != 0) {
            if (mode == 1) {
                dropDelay = 1000;
                dropDelay = 2000;
                playerName = Device.getText(83);
                gameOver = false;
                // A new generator is made for each round; fillBoard, refillBoard and randomBetween
                // all draw from it.
                rng = new Random();
                // Every pending slot starts at -1, which the select branch relies on.
                for (int index = 0; index < pendingRows.length; index++) {
                    pendingRows[index] = -1;
                    pendingCols[index] = -1;
                }
                // An exception anywhere in the setup skips the rest of it silently, but fillBoard
                // still runs.
                try {
                    if (ScreenManager.lightningBought) {
                        pausedOverlay = new Sprite(458776);
                        lightningSprite = new Sprite(458779);
                    }
                    tileSprite = new Sprite(393291);
                    // The stone's freeze blasts cells with explosionSet; mode 2's slot 4 starts it.
                    if (ScreenManager.stoneBought || ScreenManager.freezeBought) {
                        stoneSprite = new Sprite(393321);
                        explosionSet = ResourceLoader.loadSpriteSet(393320, true);
                        stoneExtraSprite = new Sprite(393315);
                    }
                    if (ScreenManager.iceBought) {
                        iceSprite = new Sprite(458772);
                    }
                    pieceSet = ResourceLoader.loadSpriteSet(458768, true);
                    if (ScreenManager.bombBought) {
                        bombBlastSet = ResourceLoader.loadSpriteSet(458759, true);
                        bombSprite = new Sprite(393288);
                        bombBlastSprite = new Sprite(458759);
                    }
                    blockSprite0 = new Sprite(393234);
                    blockSprite1 = new Sprite(393237);
                    blockSprite2 = new Sprite(393235);
                    blockSprite3 = new Sprite(393236);
                    blockSet0 = ResourceLoader.loadSpriteSet(393231, true);
                    blockSet1 = ResourceLoader.loadSpriteSet(393230, true);
                    blockSet2 = ResourceLoader.loadSpriteSet(393232, true);
                    blockSet3 = ResourceLoader.loadSpriteSet(393233, true);
                    flyingSet0 = ResourceLoader.loadSpriteSet(393245, true);
                    flyingSet1 = ResourceLoader.loadSpriteSet(393243, true);
                    flyingSet2 = ResourceLoader.loadSpriteSet(393241, true);
                    flyingSet3 = ResourceLoader.loadSpriteSet(393240, true);
                    warningSprite = new Sprite(393311);
                    cursorSprite = new Sprite(458805);
                    // The cell size comes from frame 0 of block sprite 0, and the board layout
                    // below depends on it.
                    cellWidth = blockSprite0.getFrame(0).width;
                    cellHeight = blockSprite0.getFrame(0).height;
                    scoreBoxSprite = new Sprite(393257);
                    // The score box sits flush with the right edge of the screen.
                    sideX = screenWidth - scoreBoxSprite.getWidth();
                    sideY = 5;
                    timerPanelSprite = new Sprite(393259);
                    barSprite = new Sprite(393256);
                    leftPanelSprite = new Sprite(393307);
                    timerPanelX = (screenWidth - timerPanelSprite.getFrame(1).width) / 2;
                    panelX = timerPanelX + timerPanelSprite.getFrame(0).x;
                    panelBarMax = timerPanelSprite.getFrame(0).width;
                    panelBarHeight = timerPanelSprite.getFrame(0).height;
                    // This works out to the panel frame's height minus 5; the board starts one
                    // more frame height below it.
                    timerPanelY = 5 + timerPanelSprite.getFrame(1).height + 10 - 20;
                    panelY = timerPanelY + timerPanelSprite.getFrame(0).y;
                    GameScene.scoreBannerY = 5;
                    hudTextY = ScreenManager.font.getHeight();
                    boardY = timerPanelY + timerPanelSprite.getFrame(1).height;
                    GameScene.layout.setPosition(screenWidth / 2, screenHeight - StatusBar.areaHeight);
                    // Example: a 240 px screen with 30 px cells gives a 10 px margin, (240 - 20) /
                    // 30 = 7 columns, and boardX = (240 - 210) / 2 = 15.
                    int margin = cellWidth / 3;
                    columnCount = (screenWidth - (margin << 1)) / cellWidth;
                    // The rows fill the height between the board top and the status area, counted
                    // in cell widths.
                    rowCount = (screenHeight - (boardY + StatusBar.areaHeight)) / cellWidth;
                    boardX = (screenWidth - columnCount * cellWidth) / 2;
                    boardMinX = boardX;
                    // The cursor starts at the middle cell, rounded down.
                    cursorX = columnCount / 2 * cellWidth;
                    cursorY = rowCount / 2 * cellHeight;
                    // Starting the offset at the full board height is what the slide-in state
                    // works from.
                    scrollOffset = rowCount * cellHeight;
                    // The grids are reallocated to the new size, so their old contents are
                    // discarded.
                    blockGrid = new int[rowCount][columnCount];
                    drawGrid = new int[rowCount][columnCount];
                    floodMask = new boolean[rowCount][columnCount];
                    workGrid = new int[rowCount][columnCount];
                    scanMask = new boolean[rowCount][columnCount];
                    countdown = roundSeconds = modeTwo ? GameScene.countdown : 60;
                    // The mascot is placed using GameScene.rightEdge's frames, and this replaces
                    // the position set earlier.
                    int mascotX = screenWidth + GameScene.rightEdge.getFrame(1).x;
                    int mascotY = screenHeight - GameScene.rightEdge.getFrame(0).height + GameScene.rightEdge.getFrame(1).y
                            - GameScene.layout.sprites[0].getHeight();
                    GameScene.layout.setPosition(mascotX, mascotY);
                    GameScene.layout.setAnimation(0);
                    timeBuffer.delete(0, timeBuffer.length());
                    timeBuffer.append(countdown);
                    GameScene.barReset = true;
                    // Progress saved by update in the previous round is restored, so the level and
                    // line counts carry across rounds of the same mode.
                    if (modeTwo) {
                        level = ScreenManager.modeTwoLevel;
                        linesCleared = ScreenManager.modeTwoLines;
                        startLines = ScreenManager.bestScore2;
                        linesPerLevel = ScreenManager.modeTwoLinesPerLevel;
                        levelStepSize = ScreenManager.modeTwoLevelStep;
                        bestLines = ScreenManager.bestLevel;
                    } else {
                        level = ScreenManager.modeZeroLevel;
                        linesCleared = ScreenManager.modeZeroLines;
                        startLines = ScreenManager.bestScore;
                        linesPerLevel = ScreenManager.modeZeroLinesPerLevel;
                        levelStepSize = ScreenManager.modeZeroLevelStep;
                        bestLines = ScreenManager.bestScoreA;
                    }
                    // The target is set at once, so the level bar is drawn right from the first
                    // frame.
                    levelLineTarget = level * linesPerLevel;
                    GameScene.updateLevelBar(frameTicks, linesCleared, levelLineTarget);
                    selectionLocked = false;
                    curtainY = screenHeight;
                    lifeCount = 3;
                    stage = modeTwo ? ScreenManager.modeTwoRanks[0] : ScreenManager.modeZeroRanks[0];
                    // Each bought special starts ready, so fillBoard can place it on the first
                    // board.
                    if (ScreenManager.lightningBought) {
                        lightningReady = true;
                    } else {
                        lightningReady = false;
                    }
                    lightningArmed = false;
                    fastDropTicks = 0;
                    fastDrop = false;
                    if (ScreenManager.bombBought) {
                        bombReady = true;
                    } else {
                        bombReady = false;
                    }
                    bombWaitTicks = 0;
                    bombWaitTimerOn = false;
                    bombArmed = false;
                    if (ScreenManager.stoneBought) {
                        stoneReady = true;
                    } else {
                        stoneReady = false;
                    }
                    stoneTicks = 0;
                    stoneArmed = false;
                    if (ScreenManager.iceBought) {
                        iceReady = true;
                    } else {
                        iceReady = false;
                    }
                    iceTicks = 0;
                    iceArmed = false;
                    ignoreInput = false;
                    levelCaption = new StringBuffer().append(playerName).append(" ").append(level).toString();
                    roundLines = 0;
                    bonusScore = 0;
                } catch (Exception e) {
                }
                // fillBoard needs the grid allocated in the try block above.
                fillBoard();
                return;
            }
            if (mode == 2) {
                gameState = 8;
                blockMode = cellKindCount;
            }
        }
    }

    /**
     * Animates matched pieces between their match and their drop.
     */
    private static void updateMatchedPieces(int ticks) {
        for (int index = 0; index < matchedPieces.size(); index++) {
            Piece piece;
            if ((piece = (Piece) matchedPieces.elementAt(index)) != null) {
                piece.update(ticks);
            }
        }
    }

    /**
     * Sets boardSettling once every falling piece reports landed; an empty list counts as settled
     * at once, since 0 >= 0.
     */
    private void updateLandedPieces(int ticks) {
        int landed = 0;
        for (int index = 0; index < landedPieces.size(); index++) {
            Piece piece;
            if ((piece = (Piece) landedPieces.elementAt(index)) != null) {
                piece.update(ticks);
                if (piece.landed) {
                    landed++;
                }
            }
        }
        if (landed >= landedPieces.size()) {
            boardSettling = true;
        }
    }

    /**
     * Animates and draws the hint pieces while a hint is shown.
     */
    private void drawHint(Graphics graphics) {
        if (hintShown) {
            for (int index = 0; index < hintPieces.size(); index++) {
                Piece piece;
                if ((piece = (Piece) hintPieces.elementAt(index)) != null) {
                    piece.update(frameTicks);
                    piece.draw(graphics);
                }
            }
        }
    }

    private static void drawMatchedPieces(Graphics graphics) {
        for (int index = 0; index < matchedPieces.size(); index++) {
            Piece piece;
            if ((piece = (Piece) matchedPieces.elementAt(index)) != null) {
                piece.draw(graphics);
            }
        }
    }

    private static void drawLandedPieces(Graphics graphics) {
        for (int index = 0; index < landedPieces.size(); index++) {
            Piece piece;
            if ((piece = (Piece) landedPieces.elementAt(index)) != null) {
                piece.draw(graphics);
            }
        }
    }

    /**
     * Writes each landed piece's kind into the cell its x and y now give, and moves any special's
     * stored position with it so selecting it still matches the cursor.
     */
    private void placeLandedPieces() {
        for (int index = 0; index < landedPieces.size(); index++) {
            Piece piece;
            if ((piece = (Piece) landedPieces.elementAt(index)) != null) {
                blockGrid[piece.y / cellWidth][piece.x / cellWidth] = piece.kind;
                if (piece.kind == 106) {
                    bombX = piece.x;
                    bombY = piece.y;
                }
                if (piece.kind == 109) {
                    lightningX = piece.x;
                    lightningY = piece.y;
                }
                if (piece.kind == 107) {
                    stoneX = piece.x;
                    stoneY = piece.y;
                }
                if (piece.kind == 108) {
                    iceX = piece.x;
                    iceY = piece.y;
                }
            }
        }
    }

    /**
     * For each empty cell, bottom row first, finds the nearest block above it in the same column,
     * queues a Piece that falls from there, and empties its source. Example: with A in row 0 and
     * rows 1 and 2 empty, row 2 pulls A down two rows and row 1 then finds nothing above.
     */
    private void startSettling() {
        // After this assignment both names refer to one array, so the emptyCell writes below also
        // clear blockGrid. The falling pieces hold those blocks until placeLandedPieces writes
        // them back.
        drawGrid = blockGrid;
        for (int row = rowCount - 1; row > -1; row--) {
            for (int col = 0; col < columnCount; col++) {
                if (blockGrid[row][col] == emptyCell) {
                    int above = row - 1;
                    while (above > -1) {
                        // Empty and flagged cells are passed over, but the four special kinds fall
                        // like ordinary blocks.
                        if (blockGrid[above][col] >= emptyCell && blockGrid[above][col] != 106 && blockGrid[above][col] != 107
                                && blockGrid[above][col] != 108 && blockGrid[above][col] != 109) {
                            above--;
                            continue;
                        }
                        Sprite sprite = new Sprite();
                        switch (blockGrid[above][col]) {
                            case 0:
                                sprite = blockSprite0;
                                break;
                            case 1:
                                sprite = blockSprite1;
                                break;
                            case 2:
                                sprite = blockSprite2;
                                break;
                            case 3:
                                sprite = blockSprite3;
                                break;
                            case 106:
                                sprite = bombSprite;
                                break;
                            case 107:
                                sprite = stoneSprite;
                                break;
                            case 108:
                                sprite = iceSprite;
                                break;
                            case 109:
                                sprite = lightningSprite;
                                break;
                            default:
                                break;
                        }
                        // The piece keeps its source row and its target row, which is the empty
                        // cell being filled.
                        Piece piece = new Piece(col * cellWidth, above * cellHeight, row * cellHeight, sprite, blockGrid[above][col]);
                        landedPieces.addElement(piece);
                        drawGrid[row][col] = emptyCell;
                        drawGrid[above][col] = emptyCell;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Releases and nulls every loaded sprite and sprite set, empties the piece, banner, stone,
     * bomb and flying-block lists, and clears the game-over flag. setMode(1) must run again before
     * the next round.
     */
    public final void release() {
        if (blockSprite0 != null) {
            blockSprite0.release();
            blockSprite0 = null;
        }
        if (blockSet0 != null) {
            blockSet0.release();
            blockSet0 = null;
        }
        if (flyingSet0 != null) {
            flyingSet0.release();
            flyingSet0 = null;
        }
        if (blockSprite2 != null) {
            blockSprite2.release();
            blockSprite2 = null;
        }
        if (blockSet2 != null) {
            blockSet2.release();
            blockSet2 = null;
        }
        if (flyingSet2 != null) {
            flyingSet2.release();
            flyingSet2 = null;
        }
        if (blockSprite1 != null) {
            blockSprite1.release();
            blockSprite1 = null;
        }
        if (blockSet1 != null) {
            blockSet1.release();
            blockSet1 = null;
        }
        if (flyingSet1 != null) {
            flyingSet1.release();
            flyingSet1 = null;
        }
        if (blockSprite3 != null) {
            blockSprite3.release();
            blockSprite3 = null;
        }
        if (blockSet3 != null) {
            blockSet3.release();
            blockSet3 = null;
        }
        if (flyingSet3 != null) {
            flyingSet3.release();
            flyingSet3 = null;
        }
        if (pieceSet != null) {
            pieceSet.release();
            pieceSet = null;
        }
        if (scoreBoxSprite != null) {
            scoreBoxSprite.release();
            scoreBoxSprite = null;
        }
        if (timerPanelSprite != null) {
            timerPanelSprite.release();
            timerPanelSprite = null;
        }
        if (barSprite != null) {
            barSprite.release();
            barSprite = null;
        }
        if (leftPanelSprite != null) {
            leftPanelSprite.release();
            leftPanelSprite = null;
        }
        if (cursorSprite != null) {
            cursorSprite.release();
            cursorSprite = null;
        }
        if (lightningSprite != null) {
            lightningSprite.release();
            lightningSprite = null;
        }
        if (bombBlastSprite != null) {
            bombBlastSprite.release();
            bombBlastSprite = null;
        }
        if (bombSprite != null) {
            bombSprite.release();
            bombSprite = null;
        }
        if (iceSprite != null) {
            iceSprite.release();
            iceSprite = null;
        }
        if (stoneSprite != null) {
            stoneSprite.release();
            stoneSprite = null;
        }
        if (pausedOverlay != null) {
            pausedOverlay.release();
            pausedOverlay = null;
        }
        if (warningSprite != null) {
            warningSprite.release();
            warningSprite = null;
        }
        if (tileSprite != null) {
            tileSprite.release();
            tileSprite = null;
        }
        if (stoneExtraSprite != null) {
            stoneExtraSprite.release();
            stoneExtraSprite = null;
        }
        tileEffects.removeAllElements();
        matchedPieces.removeAllElements();
        landedPieces.removeAllElements();
        stones.removeAllElements();
        hintPieces.removeAllElements();
        queueBanners.removeAllElements();
        bombs.removeAllElements();
        gameOver = false;
        // Power-ups used up in this round are cleared in ScreenManager.
        ScreenManager.clearUsedPowerUps();
    }

    /**
     * Takes a finished flying block out of the list and hides the combo banner. When no block is
     * left, the mascot switches to animation 3.
     */
    public static void removeFlyingBlock(FlyingBlock block) {
        tileEffects.removeElement(block);
        showComboBanner = false;
        if (tileEffects.size() <= 0) {
            GameScene.layout.setAnimation(3);
        }
    }

    /**
     * Starts a FlyingBlock from the given cell toward a screen point. Both the start and the
     * target are relative to the board origin, so the target has boardX and boardY taken off.
     */
    private static void launchBlock(int row, int col, int targetX, int targetY, int kind) {
        Sprite sprite;
        switch (kind) {
            case 0:
                sprite = new Sprite(flyingSet0);
                break;
            case 1:
                sprite = new Sprite(flyingSet1);
                break;
            case 2:
                sprite = new Sprite(flyingSet2);
                break;
            case 3:
                sprite = new Sprite(flyingSet3);
                break;
            // Special kinds fly with the sprite set of kind 2.
            default:
                sprite = new Sprite(flyingSet2);
                break;
        }
        FlyingBlock block = new FlyingBlock(col * cellWidth, row * cellHeight, targetX - boardX, targetY - boardY, sprite);
        tileEffects.addElement(block);
    }

    /**
     * Once sparks is empty, paint restores boardX and a pending settle may start.
     */
    public static void removeSpark(Effect effect) {
        sparks.removeElement(effect);
    }

    /**
     * Maps the effect's screen position back to its cell, launches that cell's block and empties
     * it. Example: with boardY 55 and 30 px cells, an effect at y 145 is in row (145 - 55) / 30 =
     * 3.
     */
    public static void removeBlast(Effect effect) {
        launchBlock((effect.y - boardY) / cellWidth, (effect.x - boardX) / cellWidth,
                GameScene.layout.x + GameScene.layout.sprites[2].getFrame(0).x,
                GameScene.layout.y + GameScene.layout.sprites[2].getFrame(0).y,
                blockGrid[(effect.y - boardY) / cellWidth][(effect.x - boardX) / cellWidth]);
        blockGrid[(effect.y - boardY) / cellWidth][(effect.x - boardX) / cellWidth] = emptyCell;
        blasts.removeElement(effect);
    }

    /**
     * Once stones is empty, a pending settle may start.
     */
    public static void removeStone(Effect effect) {
        stones.removeElement(effect);
    }

    public static void removeQueueBanner(Effect effect) {
        queueBanners.removeElement(effect);
    }

    /**
     * When the bombs list empties, update clears bombsActive.
     */
    public static void removeBomb(Effect effect) {
        bombs.removeElement(effect);
    }
}
