/*
 * Runs one play session of a block game on a MIDP canvas. It loads sprites and texts in numbered
 * stages, steps the active BlockGameScreen, shows timed message dialogs and draws the end-of-round
 * results panel. The host calls enterStage for stages 0 to 4 in order, then update, paint and
 * keyPressed each frame, and dispose at the end. phase and nextAction form a small state machine:
 * input and game events queue nextAction, and the next update applies it, opens or closes the
 * dialog and refreshes the soft keys. Many sprites and flags are static and shared with
 * BlockGameScreen and ScreenManager, so they outlive an instance until dispose clears them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScene{
	/**
	 * Guards the one-time build of the results strings in paint; enterStage(0) and endGame reset
	 * it so each ending rebuilds them.
	 */
	private boolean statsBuilt=false;
	private boolean suspended;
	/**
	 * Bitmask of held keys: 0x01 key 4, 0x02 key 6, 0x04 key 2, 0x08 key 8, 0x10 key 5. keyPressed
	 * sets a bit on type 0 and clears it on type 1, and clearKeys zeroes it.
	 */
	private int keyState;
	/**
	 * -1 means nothing pending. keyPressed stores 9 for the back release or the raw code for a
	 * type 3 event, and update consumes it on its next call.
	 */
	private int pendingKeyCode=-1;
	/**
	 * 0 is play, 1 to 3 are message dialogs, 4 is the game-over or time-up dialog and 5 is the
	 * scores screen queued by scheduleStart. Only update changes it, by copying nextAction.
	 */
	public static int phase;
	/**
	 * -1 means nothing queued; any other value is the phase that the next update switches to.
	 */
	private int nextAction;
	/**
	 * Collects delta between game steps so the modes advance only in slices of at least 16 ms.
	 */
	private int frameTimer;
	private Menu dialog;
	/**
	 * Runs from 0 to 1000. It scales the dialog while it opens, and 1000 means fully open: only
	 * then does the dialog get keys and paint its content.
	 */
	private int dialogProgress;
	/**
	 * Makes the next update refresh the soft keys through handleStateChange; set by restart and
	 * scheduleStart.
	 */
	private boolean needsReset;
	private String readyText;
	private String scoredText;
	private String aiScoredText;
	private String timeUpText;
	private TextFont titleFont;
	private TextFont hintFont;
	private TextFont scoreFont;
	private int initialScreenWidth=Device.getScreenWidth();
	public static int blockPoints=3;
	private static BlockGameScreen modeOne;
	private static BlockGameScreen modeZero;
	private static BlockGameScreen modeTwo;
	public static StatusBar layout;
	public static String hintText;
	private String roundOverText;
	static Sprite levelUpSplash,queueBannerSprite,comboBannerSprite;
	private static Sprite bannerDigitSprite;
	public static Sprite countdownBase;
	/**
	 * Played from index 2 down to 0 as countdownStep falls; each entry is drawn on top of
	 * countdownBase.
	 */
	private static Sprite[] countdownFrames=new Sprite[3];
	/**
	 * Current countdown frame index; stage 3 and restart set it to 2, and updateCountdown lowers
	 * it.
	 */
	private static int countdownStep=0;
	public static boolean countdownDone;
	private static int countdownX;
    private static int countdownY;
    private static int digitSpacing;
	public static Sprite digitSprite;
    private static Sprite scoreBanner;
    private static Sprite scoreLabel;
    private static Sprite bonusBanner;
    static Sprite bonusIcon;
    static int scoreBannerX;
    static int scoreBannerY;
    private static int clipX;
    static int clipY;
    static int bannerWidth;
    static int bannerHeight;
    static int targetBarWidth;
    private static boolean fastDropBurstPlaying;
    static int doubleScoreBonusPoints;
    private static boolean doubleScoreBurstPlaying;
    private static int percent;
    static int barWidth;
    static boolean barReset;
    private static Sprite leftEdge;
    static Sprite rightEdge;
    private static Sprite groundTile;
    private Sprite foregroundLeft;
    private Sprite backgroundTop;
	/**
	 * Milliseconds the dialog has been fully open. paint advances it, update auto-dismisses the
	 * dialog past 3000, and the phase 4 action and the game-over path reset it.
	 */
	private int stageTime=0;
	/**
	 * Cycle timer for the hint text under a fully open dialog: shown below 400 ms, hidden from 400
	 * to 799, reset at 800.
	 */
	private int flashTime=0;
	private int elapsed;
	private static int frameDelta;
	private int blinkTimer;
	private int blinkElapsed;
	public static boolean endingSequence;
	/**
	 * Seconds left in the round, set per mode in enterStage(0). update fires Device.onTimeUp once
	 * when it reaches 0 or below.
	 */
	public static int countdown;
    public static boolean countdownWarning;
    private boolean countdownWarned;
    private boolean timeUp=false;
	private static int screenWidth;
	static int fastDropBonusLines;
	private static int screenHeight;
	private static StringBuffer scoreBuilder=new StringBuffer();
	public static boolean newRecordBlink;
	public static boolean showRoundOverText;
	private static boolean blinkOn;
	private String restartText;
	public static int score;
	public static int resultLevel;
	public static int resultLines;
	public static int totalTime;
	private static String resultsScoreLabel;
	private static String resultsLevelLabel;
	private static String resultsLinesLabel;
	private static String resultsBonusLabel;
	private static String resultsTitle;
	/**
	 * update switches it between 701 and 0 on a 1000 ms cycle of elapsed.
	 */
	static int flashOffset = 701;
	private Sprite[] pointMarkers = new Sprite[2];
	private static Sprite scoreBox;
    private static Sprite fastDropChargeSprite;
    private static Sprite doubleScoreChargeSprite;
    static Sprite rowSliderSprite;
    private static Sprite fastDropBurstSprite;
    private static Sprite doubleScoreBurstSprite;
    private static Sprite helpButton;
    public static Sprite selectorCursor;
    private int menuY;
	private boolean overlayVisible;
	/**
	 * Results reveal step from 0 to 5. Each finished cursor animation raises it by one and shows
	 * one more row; 5 shows the coin box, and keyPressed jumps straight to 5.
	 */
	private int overlayStep;
	private int overlayTimer;
    static boolean levelFifteenReached;
    private String levelFifteenText;
    private int textY;
    boolean finished;
    private String scoreText;
    private String resultLevelText;
    private String resultLinesText;
    private String coinTotalText;
	private static Sprite panelFrameSprite;
	private int lastKeyCode;
	static boolean endRoundRequested = false;
	static boolean clockStopped = false;
	static boolean nextHintRequested = false;
	static boolean zeroKeyReleased = false;

	/**
	 * Screen size is cached in static fields here, so the draw helpers and panel layout use the
	 * size at construction, while paint's background fill asks Device each frame.
	 */
	public GameScene(TextFont titleFont, TextFont hintFont, TextFont scoreFont) {
		suspended = false;
		this.titleFont = titleFont;
		this.hintFont = hintFont;
		this.scoreFont = scoreFont;       
		screenWidth = Device.getScreenWidth();
        screenHeight = Device.getScreenHeight();
	}

	/**
	 * Loads resources in steps keyed by stage. Stage 0 must come first because it creates the
	 * BlockGameScreen that stages 1 and 2 call setMode on; dispose releases what these stages
	 * create. Stage 0 also resets the round flags and queues phase 5 through scheduleStart. A
	 * stage outside 0 to 4 does nothing.
	 */
	public final void enterStage(int stage) {
		if(stage==0){
			statsBuilt=false;
			timeUp=false;
			// Round length depends on the mode index: 60 s for indexes 0 and 1, 90 s for any
			// other.
			if(ScreenManager.activeValueIndex==0){
				countdown = 60;
			}else if(ScreenManager.activeValueIndex==1){
				countdown = 60;
			}else {
				countdown = 90;
			}
			ScreenManager.loadingRound = true;
			levelFifteenReached=false;
			levelFifteenText = Device.getText(130);
			scheduleStart();
			countdownWarned=false;
			suspended=false;
			showRoundOverText = false;
			readyText  = "Get ready!";
			roundOverText  = Device.getText(74);
			timeUpText  = Device.getText(65);
			resultsScoreLabel  = Device.getText(82);
			resultsLinesLabel  = Device.getText(84);
			resultsBonusLabel  = Device.getText(85);
			resultsTitle  = Device.getText(81);
			restartText  = Device.getText(-2);
			resultsLevelLabel  = Device.getText(83);
			leftEdge   = new Sprite(393263);
			rightEdge = new Sprite(393265);
			groundTile  = new Sprite(393262);
			foregroundLeft = new Sprite(393266);
			backgroundTop = new Sprite(393261);
			layout = new StatusBar(ScreenManager.activeValueIndex);
	        // Status bar sprites are chosen per mode. Any index other than 0 or 2 gets six sprites
	        // built from -1, and areaHeight below still reads the first of them.
	        if(ScreenManager.activeValueIndex==0){
	        	layout.sprites= new Sprite[6]; 
	        	layout.sprites[0] = new Sprite  (327720);
	        	layout.sprites[1] = new Sprite  (393309);
	        	layout.sprites[2] = new Sprite  (327718);
	        	layout.sprites[3] = new Sprite  (327714);
	        	layout.sprites[4] = new Sprite  (393216);
	        	layout.sprites[5] = new Sprite  (393216);
	        }else if(ScreenManager.activeValueIndex==2){
	        	layout.sprites= new Sprite[6];
	        	layout.sprites[0] = new Sprite  (327721);
	        	layout.sprites[1] = new Sprite  (393308);
	        	layout.sprites[2] = new Sprite  (327716);
	        	layout.sprites[3] = new Sprite  (327717);
	        	layout.sprites[4] = new Sprite  (327719);
	        	layout.sprites[5] = new Sprite  (327719);
	        }else{
	        	layout.sprites= new Sprite[6]; 
	        	layout.sprites[0] = new Sprite(-1);
	        	layout.sprites[1] = new Sprite(-1);
	        	layout.sprites[2] = new Sprite(-1);
	        	layout.sprites[3] = new Sprite(-1);
	        	layout.sprites[4] = new Sprite(-1);
	        	layout.sprites[5] = new Sprite(-1);
	        }
	        // Taken from the first layout sprite's frame 0, so every branch above has to fill
	        // index 0.
	        StatusBar.areaHeight = layout.sprites[0].getFrame(0).height;
	        // Only the mode for the active index is created; the other static mode fields keep
	        // whatever they held before.
	        if (ScreenManager.activeValueIndex == 1) {
				modeOne = new BlockGameScreen();
			} else if (ScreenManager.activeValueIndex == 0) {
				modeZero = new BlockGameScreen();
			} else if (ScreenManager.activeValueIndex == 2) {
				modeTwo = new BlockGameScreen();
			} 
			pointMarkers[0] = new Sprite  (-1);
			pointMarkers[1] = new Sprite  (-1);
			scoreBox = new Sprite  (393318);
			hintText = Device.getText(80);
			// Indexes 0 to 2 all get the same panel frame; any other index leaves panelFrameSprite
			// as it was.
			switch(ScreenManager.activeValueIndex){
				case 0: 
					panelFrameSprite = new Sprite(393249);
	        		break;
				case 1: 
					panelFrameSprite = new Sprite(393249);
	        		break;
				case 2: 
					panelFrameSprite = new Sprite(393249);
	        		break;
			}
		}else if(stage==1){
			scoredText  = "You scored!";
			scoreBanner = new Sprite  (327711);
			scoreBannerX = 5;
			scoreLabel = new Sprite  (327712);
	    	bonusBanner = new Sprite  (458771);
	        bonusIcon = new Sprite  (327713);
	        selectorCursor = new Sprite  (458752);
	        bannerWidth = scoreBanner.getFrame(0).width;
	        // Stages 1 and 2 are forwarded to the active mode through setMode for indexes 0 and 2;
	        // index 1 gets no call.
	        if (ScreenManager.activeValueIndex != 1) {
	            if (ScreenManager.activeValueIndex == 0) {
	            	modeZero.setMode(stage);
	            } else if (ScreenManager.activeValueIndex == 2) {
	            	modeTwo.setMode(stage);
	            }
	        }
	        scoreLabel = new Sprite(327712);
	        // The level bar clip starts at the banner's draw position plus frame 0's offset. This
	        // stage sets only scoreBannerX, so scoreBannerY is used as it stands.
	        clipX = scoreBannerX + scoreBanner.getFrame(0).x;
	        clipY = scoreBannerY + scoreBanner.getFrame(0).y;
	        bannerWidth = scoreBanner.getFrame(0).width;
	        bannerHeight = scoreBanner.getFrame(0).height;
		}else if(stage==2){
			aiScoredText  = "AI scored!";
	        if (ScreenManager.activeValueIndex != 1) {
	            if (ScreenManager.activeValueIndex == 0) {
	            	modeZero.setMode(stage);
	            } else if (ScreenManager.activeValueIndex == 2) {
	            	modeTwo.setMode(stage);
	            }
	        }
	        endingSequence=false;
		}else if(stage==3){
			digitSprite = new Sprite(ResourceLoader.loadSpriteSet(393253, true), false);
			digitSpacing = digitSprite.getFrame(0).width;
			countdownFrames[0] = new Sprite(ResourceLoader.loadSpriteSet(393269, true), false);
			countdownFrames[1] = new Sprite(ResourceLoader.loadSpriteSet(393267, true), false);
			countdownFrames[2] = new Sprite(ResourceLoader.loadSpriteSet(393268, true), false);
			countdownBase = new Sprite(393310);
			countdownDone = false;
			// The countdown plays from step 2 down to 0; see updateCountdown.
			countdownStep = 2;
			// Centres on the screen. With a screen 240 wide and a frame 60 wide: (240 - 60) / 2 +
			// 30 = 120, the middle.
			countdownX = (screenWidth - countdownFrames[0].getWidth()) / 2 + countdownFrames[0].getWidth() / 2;
			countdownY = screenHeight / 2 + countdownFrames[0].getHeight() / 2;
			// Charge, burst, slider and help sprites exist only for bought items. The draw helpers
			// that use them dereference them without checks, so callers must gate on the same
			// purchases.
			if (ScreenManager.fastDropBought) {
				fastDropChargeSprite = new Sprite(458785);
	    		fastDropBurstSprite = new Sprite  (458782);
			}
			if (ScreenManager.doubleScoreBought) {
				doubleScoreBurstSprite = new Sprite(458784);
	            doubleScoreChargeSprite = new Sprite(458783);
			}
			if (ScreenManager.iceBought && ScreenManager.activeValueIndex != 2) {
				rowSliderSprite = new Sprite(458753);
			}
			if (ScreenManager.extraTimeBought && ScreenManager.activeValueIndex == 1) {
				helpButton = new Sprite(-1);
			}
		}else if(stage==4){
			levelUpSplash = new Sprite(458786);
			queueBannerSprite = new Sprite(458787);
			comboBannerSprite = new Sprite(458788);
			bannerDigitSprite = new Sprite(458789);
		}
	}
	
	public static void drawLevelUpSplash(Graphics g) {
		levelUpSplash.draw(g, Device.getScreenWidth() / 2, Device.getScreenHeight() / 2);
	}

	/**
	 * Draws the banner centred at y, then the value's digits starting at the banner's frame 0
	 * offset from that centre point.
	 */
	public static void drawComboBanner(Graphics g, int y, int value) {
		comboBannerSprite.draw(g, Device.getScreenWidth() / 2, y);
		drawNumber(g,bannerDigitSprite, value, Device.getScreenWidth() / 2 + comboBannerSprite.getFrame(0).x, y + comboBannerSprite.getFrame(0).y,0);
	}

	public static void drawQueueBanner(Graphics g, int y, int value) {
		queueBannerSprite.draw(g, Device.getScreenWidth() / 2, y);
		drawNumber(g,bannerDigitSprite, value, Device.getScreenWidth() / 2 + queueBannerSprite.getFrame(0).x, y + queueBannerSprite.getFrame(0).y,0);
	}

	/**
	 * The base and the current step's frame share one anchor, so the step frame overlays the base.
	 */
	public static void drawCountdown(Graphics g) {
		countdownBase.draw(g, countdownX, countdownY);
		switch (countdownStep) {
			case 0:
				countdownFrames[0].draw(g, countdownX, countdownY);
				break;
			case 1:
				countdownFrames[1].draw(g, countdownX, countdownY);
				break;
			case 2:
				countdownFrames[2].draw(g, countdownX, countdownY);
				break;
		}
    }

    /**
     * Steps the countdown 2 then 1 then 0. When a step's animation ends it rewinds, restarts the
     * base and drops to the next step. At step 0 it only sets countdownDone, and the step stays at
     * 0 until stage 3 or restart sets it back to 2.
     */
    public static void updateCountdown(int i) {
        countdownBase.update(i);
        switch (countdownStep) {
            case 0:
                countdownFrames[0].update(i);
                if (countdownFrames[0].isDone()) {
                    countdownFrames[0].setFrame(0);
                    countdownDone = true;
                }
                break;
            case 1:
                countdownFrames[1].update(i);
                if (countdownFrames[1].isDone()) {
                    countdownFrames[1].setFrame(0);
                    countdownStep = 0;
                    countdownBase.setFrame(0);
                }
                break;
            case 2:
                countdownFrames[2].update(i);
                if (countdownFrames[2].isDone()) {
                    countdownFrames[2].setFrame(0);
                    countdownBase.setFrame(0);
                    countdownStep = 1;
                }
                break;
        }
    }
    
    
    /**
     * The clip is barWidth wide, so the label and bonus banner show only up to the current fill;
     * the full-screen clip is restored afterwards for later drawing.
     */
    public static void drawLevelBar(Graphics g) {
        scoreBanner.draw(g, scoreBannerX, scoreBannerY);
        g.setClip(clipX, clipY, barWidth, bannerHeight);
        scoreLabel.draw(g, clipX, clipY);
        bonusBanner.draw(g, clipX, clipY);
        g.setClip(0, 0, screenWidth, screenHeight);
    }
    
    /**
     * When the burst animation ends, fastDropBonusLines go to the active mode's linesCleared and are
     * zeroed, so they are counted once.
     */
    public static void drawFastDropBurst(Graphics g) {
        // The burst rewinds whenever it is idle, so each new burst starts at frame 0.
        if (fastDropBurstPlaying){
            fastDropBurstSprite.update(ScreenManager.frameTime);
        }else{
            fastDropBurstSprite.setFrame(0);
        }
        // The credit is paid once, on the frame the burst ends, and zeroing fastDropBonusLines
        // stops the charge sprite from advancing again.
        if (fastDropBurstSprite.isDone() && fastDropBurstPlaying) {
            switch (ScreenManager.activeValueIndex) {
                case 0:
                	modeZero.linesCleared += fastDropBonusLines;
                    break;
                case 1:
                	modeOne.linesCleared += fastDropBonusLines;
                    break;
                case 2:
                	modeTwo.linesCleared += fastDropBonusLines;
                    break;
            }
            fastDropBurstPlaying = false;
            fastDropBonusLines = 0;
        }
        if (fastDropBurstPlaying) {
            fastDropBurstSprite.draw(g, scoreBannerX, scoreBannerY);
        }
    }
    
    /**
     * Same pattern as drawFastDropBurst, crediting doubleScoreBonusPoints to the mode's score.
     */
    public static void drawDoubleScoreBurst(Graphics g, int x, int y) {
        if (doubleScoreBurstPlaying) {
            doubleScoreBurstSprite.update(ScreenManager.frameTime);
        } else {
            doubleScoreBurstSprite.setFrame(0);
        }
        if (doubleScoreBurstSprite.isDone() && doubleScoreBurstPlaying) {
            switch (ScreenManager.activeValueIndex) {
                case 0:
                    modeZero.score += doubleScoreBonusPoints;
                    break;
                case 1:
                    modeOne.score += doubleScoreBonusPoints;
                    break;
                case 2:
                    modeTwo.score += doubleScoreBonusPoints;
                    break;
            }
            doubleScoreBonusPoints = 0;
            doubleScoreBurstPlaying = false;
        }
        doubleScoreBurstSprite.draw(g, x, y);
    }

    /**
     * maxScore must be nonzero, or the percent division throws. Example: bannerWidth 120, score
     * 50, maxScore 200 gives percent 25 and a target of 30 px.
     */
    public static void updateLevelBar(int i, int score, int maxScore) {
		scoreBanner.update(i);
		scoreLabel.update(i);
		bonusBanner.update(i);
		bonusIcon.update(i);

		percent = score * 100 / maxScore;
		targetBarWidth = bannerWidth * percent / 100;
		
		// The bar shrinks to the target at once but grows by only 1 px per call. barReset skips
		// the growth and jumps straight to the target.
		if (barWidth > targetBarWidth)
			barWidth = targetBarWidth;
		
		if (barReset) {
			barReset = false;
			barWidth = targetBarWidth;
		}
		if (barWidth < targetBarWidth) {
			barWidth++;
		}

	}

	/**
	 * Returns 1 after the exit key, 3 once finished, -1 while on the phase 5 scores screen, and 0
	 * otherwise. Timers that drive blinking run on the raw delta every call, but the game step
	 * runs only when the 16 ms gate below opens.
	 */
	public final int update(int delta) {
		frameDelta = delta;
		elapsed += delta;
		// timeUp keeps Device.onTimeUp to one call per round; enterStage(0) clears it.
		if (countdown <= 0 && !timeUp) {
            timeUp = true;
            Device.onTimeUp();
        }
		// With integers this matches only countdown == 10, and countdownWarned limits it to once
		// per round.
		if (countdown < 11 && countdown > 9 && !countdownWarned) {
            countdownWarning = true;
            countdownWarned = true;
        }
        // flashOffset is 701 from past 400 ms until past 1000 ms, when elapsed restarts and it
        // becomes 0. For example, it is 0 at 300 ms, 701 at 500 ms, and 0 again after 1001 ms.
        if(elapsed > 400) {
            flashOffset = 701;
            if(elapsed > 1000) {
                elapsed = 0;
                flashOffset = 0;
            }
        }
        if(newRecordBlink || levelFifteenReached){
            blinkElapsed += delta;
            blinkTimer += delta;
            // Blink runs for 4 s: on in (0,300), off in (300,600), otherwise the timer restarts.
            // After 4 s the blink stops and newRecordBlink is cleared.
            if (blinkElapsed < 4000) {
                if(blinkTimer > 0 && blinkTimer < 300){
                    blinkOn = true;
                }else if(blinkTimer > 300 && blinkTimer < 600){
                    blinkOn = false;
                }else{
                    blinkTimer = 0;
                }
            } else {
                blinkElapsed = 0;
                blinkTimer = 0;
                newRecordBlink = false;
                blinkOn = false;
            }
        }
		// A queued action is applied first, and the call then returns 0, so the game is not
		// stepped in the same call that changes phase.
		if (nextAction != -1) {
        	switch(nextAction){
	            case 0: 
	            	hideDialog();
	            	break;
	            case 1:
	            	showMessage(readyText , 1,0);
	            	break;
	            case 2:
	            	showMessage(scoredText , 1,0);
	            	break;
	            case 3:{
	            	showMessage(aiScoredText , 1,0);
	            	break;
	            }
	            case 4:
	            	if (showRoundOverText) {
	            		showRoundOverText = false;
	            		showMessage(roundOverText, 1,0);
	            	} else {
	            		showMessage(timeUpText, 1,0);
	            	}
	            	stageTime=0;
	            	break;
	            case 5:{
	            	break;
	            }
        	}
            // The only place phase changes. Held keys are dropped so a key from the old phase
            // cannot act in the new one.
            phase = nextAction;
            nextAction = -1;
            clearKeys();
            handleStateChange();
            return 0;
        }
		// Refreshes the soft keys after restart or scheduleStart; this runs only on a call with no
		// queued action.
		if (needsReset) {
            handleStateChange();
            needsReset = false;
        }
		if(finished){
			return 3;
		}
        // Only the code 9 queued by the back release does anything; any other pending code is
        // cleared and ignored.
        if (pendingKeyCode != -1) {
            int key = pendingKeyCode;
            clearKeys();
            if (key == 9) {
                Device.onExit();
                ScreenManager.currentPage=4;
                return 1;
            }
        }
        // Calls shorter than 16 ms only collect time. For example, deltas of 10 and 10 give one
        // step of 20 ms on the second call.
        frameTimer += delta;
        if (frameTimer < 16) {
            return 0;
        }
        int dt = frameTimer;
        // A long pause is capped, so a 500 ms stall steps the game by 333 ms rather than 500.
        int dtClamped = (dt> 333 ? 333 : dt);
        frameTimer = 0;

        // On the scores screen the modes are not stepped; keyPressed leaves it by queuing phase 0.
        if (phase == 5) {
            return -1;
        }
        
        // Run the active game mode while no dialog is open
        if (dialog == null) {
        	if(!endingSequence&&!finished){
	        	if(ScreenManager.activeValueIndex!=1){
		            if(ScreenManager.activeValueIndex==0){
		            	modeZero.update(dtClamped);
		            	// gameOver is a static flag shared with BlockGameScreen. It is cleared
		            	// right after queuing phase 4, so one game over opens one dialog.
		            	if(BlockGameScreen.gameOver){
		    				nextAction = 4;
		    				stageTime=0;
		    				BlockGameScreen.gameOver=false;
		    			}
		            }else if(ScreenManager.activeValueIndex==2){
		            	modeTwo.update(dtClamped);
		            	if(BlockGameScreen.gameOver){
		    				nextAction = 4;
		    				stageTime=0;
		    				BlockGameScreen.gameOver=false;
		    			}
		            }
	        	}
        	}
    		layout.update(dtClamped);
        	
            // The modes take input through handleKey, so held bits are dropped here each step.
            if (keyState != 0) {
                clearKeys();
            }
        } else{
        	
	        // prevDialog lets the soft key refresh run only on the step where the dialog first
	        // reaches full size.
	        int prevDialog = dialogProgress;
	        dialogProgress += dtClamped;
	        layout.update(dtClamped);
	        
	        // Holding key 5 while the dialog opens skips the rest of the animation.
	        if ((keyState & 0x10) != 0) {
	            dialogProgress = 1000;
	        }
	        if (dialogProgress >= 1000) {
	            dialogProgress = 1000;
	            if (prevDialog < 1000) {
	                handleStateChange();
	            }
	            int[] dialogResult = dialog.update(dtClamped);
	            // Messages in phases 1 to 3 close themselves after 3 s, and phase 4 goes to the
	            // results. stageTime grows only in paint, so this needs frames to be drawn.
	            if(stageTime>3000){
	            	if(phase == 1 || phase == 2 || phase == 3){
	        			stageTime=0;
	        			Device.setSoftKey(9, 0);
	        			nextAction = 0;
	        		}
	        		if(phase == 4){
	        			endGame();
	        		}
	        	}
	            // A dialog result of 0 ends the dialog the same way the timeout does.
	            if(dialogResult!=null){
	                if (dialogResult[0] == 0) {
	                	if(phase == 1 || phase == 2 || phase == 3){
	            			Device.setSoftKey(9, 0);
	            			nextAction = 0;
	            		}
	                	if(phase == 4){
	            			endGame();
	            		}
	                	
	                }
	            }
	        }
	    }
		return 0;
	}
	/**
	 * Switches to the results panel. It swaps in the results frame sprite and starts the reveal at
	 * step 0, and nextAction 0 makes the next update close the dialog and return to phase 0. There
	 * paint draws the results, because the dialog is gone and endingSequence is set.
	 */
	private void endGame() {
		statsBuilt = false;
		endingSequence = true;
		countdownWarning = true;
		panelFrameSprite = new Sprite(327707);
		overlayStep = 0;
		overlayVisible = true;
		Device.clearSoftKeys();
		handleStateChange();
		nextAction = 0;
	}

	/**
	 * fastDropBonusLines drives the charge animation; once it finishes fastDropBurstPlaying is set,
	 * and drawFastDropBurst then plays out and credits the points.
	 */
	public static void drawFastDropCharge(Graphics g, int x, int y) {
		// The charge animates only while bonus lines are pending. Whenever it reports done, it
		// rewinds and starts the burst that drawFastDropBurst plays and credits.
		if (fastDropBonusLines > 0) {
            fastDropChargeSprite.update(ScreenManager.frameTime);
        }
        if (fastDropChargeSprite.isDone()) {
            fastDropChargeSprite.setFrame(0);
            fastDropBurstSprite.setFrame(0);
            fastDropBurstPlaying = true;
        }
        fastDropChargeSprite.draw(g, x, y);
    }

	/**
	 * Unlike drawFastDropCharge, completion also requires points still pending.
	 */
	public static void drawDoubleScoreCharge(Graphics g, int x, int y) {
        if (doubleScoreBonusPoints > 0) {
        	doubleScoreChargeSprite.update(ScreenManager.frameTime);
        }
        if (doubleScoreChargeSprite.isDone() && doubleScoreBonusPoints > 0) {
        	doubleScoreBurstSprite.setFrame(0);
        	doubleScoreChargeSprite.setFrame(0);
            doubleScoreBurstPlaying = true;
        }
        doubleScoreChargeSprite.draw(g, x, y);
    }

	/**
	 * Advances by the shared frame time on every call, so it should be drawn once per frame to
	 * keep its speed.
	 */
	public static void drawRowSlider(Graphics g, int x, int y) {
		rowSliderSprite.update(ScreenManager.frameTime);
		rowSliderSprite.draw(g, x, y);
	}

	/**
	 * Layers from back to front: a flat fill, background and foreground art, a row of ground tiles
	 * between the edge pieces, then either the results panel, the active mode, or the scores
	 * screen and dialog. suspended skips the scenery and the mode drawing.
	 */
	public final void paint(Graphics g) {
        int X = Device.getScreenWidth();
        int Y = Device.getScreenHeight();
        if(!suspended){
	        g.setColor(4372694);
	        g.fillRect(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
	        backgroundTop.draw(g, screenWidth, screenHeight - backgroundTop.getFrame(0).height);
	        foregroundLeft.draw(g, 0, screenHeight - foregroundLeft.getFrame(0).height);
	        leftEdge.draw(g, 0, screenHeight - leftEdge.getFrame(0).height);
	        int xx = 0;
	        // Tiles fill the gap between the edges, with at least one. Example: width 240, edges
	        // 20 each, tile 32 gives count 6; the loop draws 7 tiles from x 20 to 244, and the
	        // right edge is drawn after them.
	        int count = (screenWidth - (leftEdge.getFrame(0).width + rightEdge.getFrame(0).width)) / groundTile.getFrame(0).width;

	        if(count <= 0) {
	            count = 1;
	        }
	        
	        xx += leftEdge.getFrame(0).width;
	        for(int i = 0; i < count + 1; i++) {
	        		groundTile.draw(g, xx, screenHeight - groundTile.getFrame(0).height);
	            xx += groundTile.getFrame(0).width;
	        }
	        rightEdge.draw(g, screenWidth, screenHeight - rightEdge.getFrame(0).height);
        }

        // With a dialog open or the round finished, nothing is drawn in this block; the dialog
        // path further down draws the mode under the dialog.
        if (dialog != null || finished) {
        	
        }else{
	        if (endingSequence) {
                // Values are turned into strings once per ending rather than every frame.
                if (!statsBuilt) {
                    statsBuilt = true;
					scoreText = "" + score;
					resultLevelText = "" + resultLevel;
					resultLinesText = "" + resultLines;
                    coinTotalText = "" + ScreenManager.coinTotal;
                }
                ScreenManager.paintAll(g);
                textY = -5;

                // The bonus row shows BlockGameScreen.bonusScore for indexes 0 and 2 and 0 for
                // index 1; for any other index scoreBuilder keeps its last contents.
                if (ScreenManager.activeValueIndex == 0) {
                    scoreBuilder.delete(0, scoreBuilder.length());
                    scoreBuilder.append(BlockGameScreen.bonusScore);
                }

                if (ScreenManager.activeValueIndex == 1) {
                    scoreBuilder.delete(0, scoreBuilder.length());
                    scoreBuilder.append(0);
                }

                if (ScreenManager.activeValueIndex == 2) {
                    scoreBuilder.delete(0, scoreBuilder.length());
                    scoreBuilder.append(BlockGameScreen.bonusScore);
                }

                int halfRow = scoreFont.getHeight() / 2;
                int panelWidth = screenWidth;
                // The panel holds the score box, four text rows and two half rows of padding; for
                // example, a 20 px font and a 30 px box give 30 + 80 + 20 = 130.
                int panelHeight = scoreBox.getHeight() + (scoreFont.getHeight() << 2) + (halfRow << 1);
                int headerY = ScreenManager.titleBarSprite.getFrame(1).height + textY + 10;
                int boxX = (screenWidth - scoreBox.getWidth()) / 2;
                int boxY = headerY;
                int leftX = (screenWidth - panelWidth) / 2 + panelFrameSprite.getFrameWidth(0) / 2;
                int listTop = boxY + scoreBox.getHeight();
                int valueRight = (screenWidth - panelWidth) / 2 + panelWidth + panelFrameSprite.getFrameWidth(0) / 2 - 12;
                int labelX = leftX;
                int rowY = listTop - 2 + halfRow / 2;
                ScreenManager.drawTiledBar(g, ScreenManager.titleBarSprite.getWidth() / 2, textY);
                titleFont.drawString(g, resultsTitle, screenWidth >> 1, ScreenManager.titleBarSprite.getFrame(2).y + textY + (ScreenManager.titleBarSprite.getFrame(2).height - ScreenManager.titleFont.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                // Results timers advance here by the last update's delta, so they move only while
                // frames are painted, and the panel's open animation reuses dialogProgress.
                dialogProgress += frameDelta;
                overlayTimer += frameDelta;
                totalTime += frameDelta;
                if (dialogProgress > 1000) {
                	dialogProgress = 1000;
                }

                drawPanelFrame(1, boxY - panelFrameSprite.getHeight() / 2, initialScreenWidth - 2, panelHeight);
                // Rows appear one by one. Each cursor animation plays beside the next row, and
                // when it ends overlayStep rises and that row is drawn. For example, at step 2 the
                // score and level rows are visible and the cursor sits on the lines row.
                if (dialogProgress == 1000) {
                    if (overlayVisible || overlayStep == 4) {
                        selectorCursor.update(frameDelta);
                        switch (overlayStep) {
                            case 0:
                                menuY = rowY;
                                break;
                            case 1:
                                menuY = rowY + scoreFont.getHeight();
                            	break;
                            case 2:
                                menuY = rowY + (scoreFont.getHeight() << 1);
                            	break;
                            case 3:
                                menuY = rowY + scoreFont.getHeight() * 3;
                            	break;
                            case 4:

                                menuY = headerY + titleFont.getHeight();
                                break;
                            default:
                                break;
                        }

                        if (selectorCursor.isDone()) {
                        	overlayStep += 1;
                            selectorCursor.setFrame(0);
                        }

                        selectorCursor.draw(g, labelX, menuY - halfRow / 2);
                    }

                    if (overlayStep > 0) {
                    	overlayVisible = true;
                        scoreFont.drawString(g, resultsScoreLabel, labelX, rowY, 0);
                        // All values start at the same x: valueRight minus the width of the level
                        // label and of "SS", so the four rows line up.
                        scoreFont.drawString(g, scoreText, valueRight - scoreFont.stringWidth(resultsLevelLabel) - scoreFont.stringWidth("SS"), rowY, 0);
                    }

                    if (overlayStep > 1) {
                    	overlayVisible = true;
                        scoreFont.drawString(g, resultsLevelLabel, labelX, rowY + scoreFont.getHeight(), 0);
                        scoreFont.drawString(g, resultLevelText, valueRight - scoreFont.stringWidth(resultsLevelLabel) - scoreFont.stringWidth("SS"), rowY + scoreFont.getHeight(), 0);
                    }

                    if (overlayStep > 2) {
                    	overlayVisible = true;
                        scoreFont.drawString(g, resultsLinesLabel, labelX, rowY + (scoreFont.getHeight() << 1), 0);
                        scoreFont.drawString(g, resultLinesText, valueRight - scoreFont.stringWidth(resultsLevelLabel) - scoreFont.stringWidth("SS"), rowY + scoreFont.getHeight() + scoreFont.getHeight(), 0);
                    }

                    if (overlayStep > 3) {
                    	overlayVisible = true;
                        scoreFont.drawString(g, resultsBonusLabel, labelX, rowY + scoreFont.getHeight() * 3, 0);
                        scoreFont.drawBuffer(g, scoreBuilder, valueRight - scoreFont.stringWidth(resultsLevelLabel) - scoreFont.stringWidth("SS"), rowY + scoreFont.getHeight() * 3, 0);
                    }

                    // At step 5 the cursor stops and the coin box appears. overlayVisible turning
                    // false starts the coin count-up below.
                    if (overlayStep > 4) {
                    	overlayVisible = false;
                        scoreBox.draw(g, boxX, boxY - 3);
                        ScreenManager.bodyFont.drawString(g, LevelScreen.shownCoinsText, boxX + scoreBox.getFrame(0).x + (scoreBox.getFrame(0).width - ScreenManager.bodyFont.stringWidth(coinTotalText)) / 2, boxY + scoreBox.getFrame(0).y + (scoreBox.getFrame(0).height - ScreenManager.bodyFont.getHeight()) / 2 - 4, Graphics.TOP);

                    }

                    // The blinking line above the rows shows the level 15 text when that flag is
                    // set and the restart text otherwise; blinkOn comes from update.
                    if (levelFifteenReached) {
                        if (blinkOn) {
                            titleFont.drawString(g, levelFifteenText, screenWidth >> 1, rowY - titleFont.getHeight(), Graphics.HCENTER);
                        }
                    } else {
                        if (blinkOn) {
                            titleFont.drawString(g, restartText, screenWidth >> 1, rowY - titleFont.getHeight(), Graphics.HCENTER);
                        }
                    }
                }

                if (!overlayVisible) {
                    // Counts shownCoins and shownCoinsText up by one toward coinTotal every 10
                    // ms-plus of overlayTimer, clamping once past.
                    if (LevelScreen.shownCoins < ScreenManager.coinTotal && overlayTimer > 10) {
                        LevelScreen.shownCoins++;
                        LevelScreen.shownCoinsText = "" + LevelScreen.shownCoins;
                        overlayTimer = 0;
                    }

                    if (LevelScreen.shownCoins > ScreenManager.coinTotal) {
                        LevelScreen.shownCoins = ScreenManager.coinTotal;
                        LevelScreen.shownCoinsText = "" + LevelScreen.shownCoins;
                    }
                }

                // Drawn every results frame. The return skips the scores screen and dialog drawing
                // below while the ending runs.
                ScreenManager.bonusRound = true;
                ScreenManager.drawFooter(g);
                ScreenManager.paint(g);
                return;
            }else if(!suspended){
	            if(ScreenManager.activeValueIndex!=1){
					if(ScreenManager.activeValueIndex==0){
						modeZero.paint(g);
				    }else if(ScreenManager.activeValueIndex==2){
				    	modeTwo.paint(g);
					}
		        }
	        }
        }
        // The scores screen clears the soft keys each frame it is drawn.
        if(phase == 5){
        	Device.clearSoftKeys();
        	ScreenManager.paintScores(g,hintFont);
        }else{
        	if(dialog != null && !suspended){
        		
        		if(ScreenManager.activeValueIndex!=1){
		            if(ScreenManager.activeValueIndex==0){
		            	modeZero.paint(g);
		            }else if(ScreenManager.activeValueIndex==2){
		            	modeTwo.paint(g);
		            }
		        }
        		// The dialog grows from the centre in proportion to dialogProgress. The shift
        		// binds after the subtraction, so with X 240, a width of 200 and progress 500, the
        		// panel is 100 wide at x 70.
        		int dialogWidth = dialog.getWidth() * dialogProgress / 1000;
                int dialogHeight = dialog.getHeight() * dialogProgress / 1000;
                int dialogX = X - dialogWidth >> 1;
                int dialogY = Y - dialogHeight >> 1;
        		drawPanelFrame(dialogX, dialogY, dialogWidth, dialogHeight);
        		if(dialogProgress == 1000){
                    stageTime+=frameDelta;
                    flashTime+=frameDelta;
                    dialog.refresh();
                    dialog.paint(g,dialogX,dialogY);
                    
                    // The hint under the dialog shows for the first 400 ms of each 800 ms cycle
                    // and is hidden for the rest.
                    if (flashTime < 400){
                    	hintFont.drawString(g,hintText,screenWidth >> 1, screenHeight - (screenHeight/5), Graphics.HCENTER);
                	}else if (flashTime < 400 || flashTime >= 800) {
						flashTime = 0;
					}
        		}
        	}
        }
    }
	
	/**
	 * Replaces any open dialog with a one-item message and restarts the open animation from 0.
	 * Width is 90% of the screen, and only usedMarginX[1] is read. Height is the measured height
	 * plus half the minimum, clamped between the minimum and the screen height less two bars.
	 * Example: screen 320, bar 20, measured 50, minH 24 gives 62.
	 */
	private void showMessage(String text, int marginX, int marginY) {
		hideDialog();
		dialogProgress = 0;
		dialog = new Menu();
		int[] usedMarginX = new int[] {(Device.getScreenWidth()<<3)/10, (Device.getScreenWidth()*9)/10,(Device.getScreenWidth()*9)/10, (Device.getScreenWidth()<<3)/10,(Device.getScreenWidth()<<3)/10 };
		dialog.configure(1, 1, 3);
	    dialog.setStyle(2);
	    dialog.addItem(0, 1, text, (Sprite) null,0);
		int W = dialog.measure(usedMarginX[1], Device.getScreenHeight()-(Device.getBarHeight() << 1));
		int minH = titleFont.getHeight();
		int yy = Device.getScreenHeight()- (Device.getBarHeight() << 1);
		if(panelFrameSprite!=null){
			panelFrameSprite.setFrame(0);
			minH =panelFrameSprite.getFrameHeight()*2;
		}
	    W += minH>>1;
		if(W>yy){
			W=yy;
	    }
		if(W<minH){
	    	W=minH;
	    }
		dialog.setSize(usedMarginX[1], W);
		DCFun.refresh();
	}

    /**
     * Safe to call with no dialog; it closes and drops the current one.
     */
    private void hideDialog() {
		if(dialog != null) {
			dialog.close();
			dialog = null;
		}
	}

	/**
	 * Nine-slice panel from panelFrameSprite: frames 0-2 top row, 3-5 middle, 6-8 bottom. Returns false
	 * and draws nothing when smaller than two edge widths or two top heights; with no panelFrameSprite
	 * it returns true without drawing.
	 */
	private static boolean drawPanelFrame(int x, int y, int width, int height) {
		Renderer renderer = Device.getRenderer();

        if (panelFrameSprite != null) {
            panelFrameSprite.setFrame(6);
            int bottomHeight = panelFrameSprite.getFrameHeight();
            panelFrameSprite.setFrame(0);
            int topHeight = panelFrameSprite.getFrameHeight();

            // The width test uses the frame width of frame 0, which is still selected after
            // topHeight was read.
            if (width < panelFrameSprite.getFrameWidth() << 1 || height < topHeight << 1) {
                return false;
            }

            drawPanelSegment(renderer, 0, x, y, width, panelFrameSprite.getFrameHeight());
            int innerHeight = height - topHeight - bottomHeight;
            int innerY = y + topHeight;
            panelFrameSprite.setFrame(3);
            int rowHeight = panelFrameSprite.getFrameHeight();

            // Middle rows repeat down the inner area, and the last one is cut short to fit.
            // Example: innerHeight 50 and rowHeight 16 draw rows at offsets 0, 16 and 32 at full
            // height, then 48 at height 2.
            for(int offset = 0; offset < innerHeight; offset += rowHeight) {
                drawPanelSegment(renderer, 3, x, innerY + offset, width, offset + rowHeight > innerHeight ? innerHeight - offset : rowHeight);
            }

            // The bottom row starts right after the top row and the middle rows.
            drawPanelSegment(renderer, 6, x, y + (innerHeight + topHeight), width, bottomHeight);
            renderer.setClip(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
        }

        return true;
    }
	
	/**
	 * Draws one row of the nine-slice. The left cap goes at x and the right cap at x + w under a
	 * clip of the row, then the middle frame repeats across the space between the caps. Example: w
	 * 100 and caps 8 wide give an 84 px middle, and the last tile is cut by the clip. The clip is
	 * left set for the caller to restore.
	 */
	private static void drawPanelSegment(Renderer painter, int frameIndex, int x, int y, int w, int h) {
        panelFrameSprite.setFrame(frameIndex);
        int srcWidth = panelFrameSprite.getFrameWidth();
        int segmentWidth = w - (panelFrameSprite.getFrameWidth() << 1);
        painter.setClip(x, y, w, h);
        panelFrameSprite.drawAt(x, y);
        panelFrameSprite.setFrame(frameIndex + 2);
        panelFrameSprite.drawAt(x + w, y);
        x += srcWidth;
        panelFrameSprite.setFrame(frameIndex + 1);
        w = panelFrameSprite.getFrameWidth();
        painter.setClip(x, y, segmentWidth, h);

        for(int i = 0; i < segmentWidth; i += w) {
            panelFrameSprite.drawAt(x + i, y);
        }
    }

	public final void keyPressed(int keyCode, int type) {
		lastKeyCode = Device.getKeyCode(keyCode);
		int confirmPressed = 0;
		// Confirm is a type 0 event for key 5, or a type 3 event whose key type is 0; only the
		// phase 4 check at the end reads it.
		if ((type == 0 && lastKeyCode==Canvas.KEY_NUM5) || (type== 3 && Device.getKeyType(keyCode) == 0)) {
			confirmPressed=1;
		}
		// A fully open dialog takes all keys. While it is still opening, keys fall through, so a
		// key 5 press sets bit 0x10, and update uses that bit to skip the animation.
		if(dialog != null && dialogProgress == 1000){
			dialog.keyEvent(keyCode,type);
			return;
		}else if (dialog == null) {
			// Releasing code 4 during play queues an exit; update then calls Device.onExit, sets
			// the page to 4 and returns 1.
			if (type == 1 && keyCode == 4) {
				if (phase == 0) { 
					if(!endingSequence){
						pendingKeyCode = 9;
						return;
					}
				}
			}
			if (ScreenManager.activeValueIndex != 1) {
				if (ScreenManager.activeValueIndex == 0) {
					modeZero.handleKey(keyCode, type);
				} else if (ScreenManager.activeValueIndex == 2) {
					modeTwo.handleKey(keyCode, type);
				}
			}
		}
		if (type == 0 || type == 1){
			int bit = 0;
			switch (lastKeyCode) {
	            case Canvas.KEY_NUM4: bit = 0x01; break;
	            case Canvas.KEY_NUM6: bit = 0x02; break;
	            case Canvas.KEY_NUM2: bit = 0x04; break;
	            case Canvas.KEY_NUM8: bit=0x08; break;
	            case Canvas.KEY_NUM5:	
	            	bit = 0x10;
	            	break;
	        }
			// Only key 5 counts as fire; it leaves the scores screen below.
			boolean firePressed = bit == 0x10;
			// These flags are set on key releases and cleared in dispose. Each needs the mode
			// object for the active index to exist, and some also need gameState 3.
			if (ScreenManager.gameRunning) {
				if (phase == 5) {
					if(type == 1){
						if (lastKeyCode == Canvas.KEY_NUM6) {
							nextHintRequested = true;
		            	}
					}
				}

				if (ScreenManager.activeValueIndex == 1) {
                    if (modeOne != null)
                    	if (phase == 0) {
							if(type == 1){
								if (lastKeyCode == Canvas.KEY_STAR) {
									clockStopped = true;
									
				            	}
							}
						}
                } else if (ScreenManager.activeValueIndex == 0) {
                    if (modeZero != null) {
                    	if (phase == 0) {
                    		if(type == 1){
                    			if (lastKeyCode == Canvas.KEY_NUM1) {
                    				if(BlockGameScreen.gameState == 3){
                    					endRoundRequested = true;
                    				}
				            	}
                    			if (lastKeyCode == Canvas.KEY_STAR) {
									clockStopped = true;
									}
							}
						}
                    }
                } else if (ScreenManager.activeValueIndex == 2) {
                	if (modeTwo != null) {
                    	if (phase == 0) {
                    		if(type == 1){
                    			if (lastKeyCode == Canvas.KEY_NUM1) {
                    				if(BlockGameScreen.gameState == 3){
                    					endRoundRequested = true;
                    				}
				            	}
                    			if (lastKeyCode == Canvas.KEY_STAR) {
									clockStopped = true;
								}

								if (lastKeyCode == Canvas.KEY_NUM0) {
									if(BlockGameScreen.gameState == 3){
                    					zeroKeyReleased = true;
                    				}
								}
							}
						}
                    }
                }
			}


            // Fire on the scores screen queues phase 0 and returns before keyState changes, so the
            // press does not reach play.
            if (firePressed && phase == 5) {
                Device.setSoftKey(9, 0);
                nextAction = 0;
                return;
            }
            if (type == 0) {
		        keyState |= bit;
			} else{
				keyState &= ~bit;
			}
		} else if (type == 3) {
            pendingKeyCode = keyCode;
            
        }
		// keyCode 1, or a press of 5 during the ending, closes the results and stops all drawing
		// via suspended and finished. Only the press counts, so the release of the 5 that ended
		// the game-over dialog does not skip the results.
		if (keyCode == 1|| (type == 0 && lastKeyCode==Canvas.KEY_NUM5 && endingSequence)) {
			System.out.println("result screen...");
			overlayStep = 5;
			overlayVisible=false;
			endingSequence=false;
			suspended=true;
			finished=true;
		}
		// In phase 4 the game-over dialog can also be ended by key, jumping straight to the
		// results instead of waiting 3 s.
		if(phase == 4){
			if(confirmPressed == 1 || keyCode == 1 || lastKeyCode==Canvas.KEY_NUM5) {
				System.out.println("game over screen...");
				endGame();
			}
		}
		
	}
	
	/**
	 * Clears held keys and schedules a soft key refresh. For mode indexes other than 1, it rewinds
	 * the countdown to step 2 when gameState is 9; both branches do the same.
	 */
	public final void restart() {	
		clearKeys();
		needsReset = true;
		if(ScreenManager.activeValueIndex == 0){
			if(BlockGameScreen.gameState == 9){
				countdownStep=2;
			}
		}else if(ScreenManager.activeValueIndex != 1){
			if(BlockGameScreen.gameState == 9){
				countdownStep=2;
			}
		}
		DCFun.refresh();
	}
	
	/**
	 * Queues phase 5, the scores screen, and a soft key refresh for the next update; enterStage(0)
	 * calls it.
	 */
	public final void scheduleStart(){
		needsReset = true;
		nextAction = 5;
	}

	private void clearKeys() {
		pendingKeyCode= -1;
		keyState = 0;
	}

	/**
	 * Rebuilds the soft keys for the current phase. Play shows key 9, or key 1 during the ending,
	 * and phases 1 to 3 refresh the dialog only once it is fully open.
	 */
	private void handleStateChange() {
		Device.clearSoftKeys();
        switch(phase) {
         default:break;
         case 0:
        	if(!endingSequence){
        		Device.setSoftKey(9, 0);
        	}else if(endingSequence){
        		Device.setSoftKey(1, 1);
        	}
            break;
         case 1:
         case 2:
         case 3:
        	if(dialogProgress==1000){
        		dialog.refresh();
        	}
             break;
	    }
    }

	/**
	 * Clears the shared input flags and releases every sprite the stages loaded, setting each
	 * field to null. The static draw helpers need enterStage to run again before they are used.
	 * The dialog is dropped without close, and no mode object is released for index 1.
	 */
	public final void dispose() {
		endRoundRequested= false;
		clockStopped= false;
		nextHintRequested= false;
		zeroKeyReleased= false;
		if (ScreenManager.activeValueIndex != 1) {
            if (ScreenManager.activeValueIndex == 0) {
                modeZero.release();
            } else if (ScreenManager.activeValueIndex == 2) {
            	modeTwo.release();
            }
        }
		
		if(layout!=null){
			for(int i = 0; i < layout.sprites.length; i++) {
				if(layout.sprites[i] != null) {
					layout.sprites[i].release();
					layout.sprites[i] = null;
				}
			}
		}
		
		if(dialog != null) {
			dialog = null;
		}

		countdownWarning = false;
		
		for(int i = 0; i < countdownFrames.length; i++) {
            if(countdownFrames[i] != null) {
            	countdownFrames[i].release();
            	countdownFrames[i] = null;
            }
        }
        if(countdownBase != null) {
        	countdownBase.release();
        	countdownBase = null;
        }

		if(foregroundLeft != null) {
        	foregroundLeft.release();
        	foregroundLeft = null;
        }
        if(backgroundTop != null) {
        	backgroundTop.release();
        	backgroundTop = null;
        }

		if (groundTile != null) {
            groundTile.release();
            groundTile = null;
        }
        if (leftEdge != null) {
            leftEdge.release();
            leftEdge = null;
        }
        if (rightEdge != null) {
            rightEdge.release();
            rightEdge = null;
        }
        if (selectorCursor != null) {
            selectorCursor.release();
            selectorCursor = null;
        }

        if (scoreBanner != null) {
            scoreBanner.release();
            scoreBanner = null;
        }
        if (scoreLabel != null) {
            scoreLabel.release();
            scoreLabel = null;
        }
        if (bonusBanner != null) {
            bonusBanner.release();
            bonusBanner = null;
        }
        if (bonusIcon != null) {
            bonusIcon.release();
            bonusIcon = null;
        }

        if(digitSprite != null) {
            digitSprite.release();
            digitSprite = null;
        }

		if (panelFrameSprite != null) {
			panelFrameSprite.release();
			panelFrameSprite = null;
		}

		if(pointMarkers != null) {

            for(int i = 0; i < pointMarkers.length; i++) {
                if(pointMarkers[i] != null) {
                    pointMarkers[i].release();
                    pointMarkers[i] = null;
                }
            }
        }
        if(scoreBox != null) {
            scoreBox.release();
            scoreBox = null;
        }
        if (rowSliderSprite != null) {
            rowSliderSprite.release();
            rowSliderSprite = null;
        }
        if (doubleScoreBurstSprite != null) {
            doubleScoreBurstSprite.release();
            doubleScoreBurstSprite = null;
        }
        if (doubleScoreChargeSprite != null) {
            doubleScoreChargeSprite.release();
            doubleScoreChargeSprite = null;
        }
        if (fastDropBurstSprite != null) {
            fastDropBurstSprite.release();
            fastDropBurstSprite = null;
        }
        if (fastDropChargeSprite != null) {
            fastDropChargeSprite.release();
            fastDropChargeSprite = null;
        }
        if (helpButton != null) {
            helpButton.release();
            helpButton = null;
        }
        if (levelUpSplash != null) {
            levelUpSplash.release();
            levelUpSplash = null;
        } 
        if (queueBannerSprite != null) {
            queueBannerSprite.release();
            queueBannerSprite = null;
        } 
        if (comboBannerSprite != null) {
            comboBannerSprite.release();
            comboBannerSprite = null;
        } 
        if (bannerDigitSprite != null) {
            bannerDigitSprite.release();
            bannerDigitSprite = null;
        }
        levelFifteenReached = false;
	}
	
	/**
	 * Draws a number one digit frame per character, most significant first; frame index equals the
	 * digit value, so the sprite needs frames 0-9. Digits step right by digitSpacing (digitSprite
	 * width set in stage 3), not by the passed sprite's width, and rightAligned is not read.
	 */
	public static void drawNumber(Graphics g,Sprite temp, int number, int x, int y, int rightAligned)
    {
        // number must be between 0 and 999999: a seventh digit overflows the array, and a negative
        // value gives negative frame indexes.
        byte maxScoreDigits = 6;
        int digitCounter = 0;
        int digits[] = new int[maxScoreDigits];
        temp.setFrame(0);

        int digitWidth = digitSpacing;
        // Digits are stored least significant first, and the do-while makes 0 draw a single 0.
        // Example: 407 stores 7, 0, 4, and the loop below draws 4, 0, 7 from left to right.
        do {
            digits[digitCounter] = number % 10;
            digitCounter++;
            number /= 10;
        } while(number != 0);

		for (int i = digitCounter - 1; i >= 0; i--) {
            temp.setFrame(digits[i]);
            temp.draw(g, x, y);
            x += digitWidth;
        }
    }

	/**
	 * True only during play or a dialog; false on the scores screen or while the results are
	 * shown.
	 */
	public static boolean isPlaying() {
        if ((phase != 5) && !endingSequence) {
            return true;
        } else {
            return false;
        }
    }
}
