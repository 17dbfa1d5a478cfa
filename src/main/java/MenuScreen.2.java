import java.io.EOFException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	private DCFun dcFun;
	private GameScene renderer;
	private boolean extraOptionEnabled;
	private StartupGate cursor;
	private boolean musicOn;
	public static TextFont titleFont;
	private static TextFont iconFont;
	public static TextFont bodyFont;
	public static TextFont arrowSprite;
	public static TextFont font;
	private static int dayBonusCount;
	private String[] primaryLabels;
	private String[] secondaryLabels;
	private static int introFrames;
	public static int[] indexOffsets;
	private Sprite[] buttons = new Sprite[3];
	public static int bestScore;
	private static int bestScore1;
	public static int bestScore2;
	public static int livesLeft;
	public static int ammoLeft;
	private static int energyMax;
	public static int seedLevel;
	private static int jumpCount;
	public static int coinCount;
	private static int keyCount;
	public static int seedTime;
	private static Vector messageQueue;
	private static Vector effectQueue;
	private static Vector eventQueue;
	public static int bestScoreA;
	private static int bestTime;
	public static int bestLevel;
	private static int[] cycleBuffer;
	static boolean classicLayout;
	private static Sprite[] enemySprites;
	private static int[] stageHeights;
	private static int[] seedColors;
	private static Random random;
	private static int[] pickedIds;
	private static int maxHeightValue;
	private static int[] pickedSlots;
	private static int pickedCount;
	private static int[] pickedTimes;
	private static String[] swapLabels;
	private static String[] helpLabels;
	private static int[] hintCounts;
	private static int[] hintLimits;
	private static int[] hintFlags;
	private String currentHint;
	private static String[] errorTexts;
	private static StringBuffer logBuffer;
	private String helpText;
	private String creditText;
	private String footerText;
	private int dotFrame;
	private static boolean actionPending;
	public static boolean dialogOpen;
	private StringBuffer textBuffer = new StringBuffer();
	private String bannerText;
	private static boolean chatEnabled;
	private static String playerName;
	private static String playerTitle;
	private static int connectRetries;
	public static Sprite arrowLeft;
	public static Sprite arrowRight;
	private static int[] arrowLeftBounds;
	private static int[] arrowRightBounds;
	private static Vector blasts;
	private String nameFirst;
	private String nameSecond;
	private String titleText;
	private String footerLabel;
	private String headerLabel;
	public static boolean active;
	static int activeValueIndex;
	private static int[] hiTimes;
	private static int[] hiLevels;

	/**
	 * Fills the swap row either from the "swap" record or, when no record exists, from defaults
	 * laid out along the bottom of the screen.
	 */
	private void loadSwapItems() {
		toggleVibrate recordStore;
		if ((recordStore = Device.openRecord("swap")) != null) {
			try {
				// The leading unsigned byte is read and discarded; six ints of totals follow, then
				// four ints (idx, x, y, value) per item, so the read order must match the writer
				// exactly.
				recordStore.readUnsignedByte();
				bestScore1 = recordStore.readInt();
				livesLeft = recordStore.readInt();
				energyMax = recordStore.readInt();
				jumpCount = recordStore.readInt();
				keyCount = recordStore.readInt();
				bestTime = recordStore.readInt();

				// The classic layout holds 4 items, the other layout 5; the record must contain
				// the same count, since swapLabels is indexed by position i, not by the stored
				// idx.
				int size = 5;
				if (classicLayout)
					size = 4;
				for (int i = 0; i < size; ++i) {
					int idx = recordStore.readInt();
					int x = recordStore.readInt();
					int y = recordStore.readInt();
					int value = recordStore.readInt();
					Item storeItem = new Item(idx, x, y, swapLabels[i], value);
					eventQueue.addElement(storeItem);
				}

				// Layout runs before the state check so that items it puts in state 1 snap
				// straight to their target instead of animating on load.
				layoutSwaps();
				layoutSecondRow();
				// items left in state 1 take their target value
				for (int x = 0; x < eventQueue.size(); ++x) {
					Item storeItem;
					if ((storeItem = (Item) eventQueue.elementAt(x)).state == 1) {
						storeItem.current = storeItem.target;
						storeItem.state = 0;
					}
				}
				// A record with zero lives still gets the extraNames setup the no-record branch
				// always runs.
				if (livesLeft == 0) {
					extraNames();
				}
			} catch (EOFException ignored) {
				return;
			}
		} else {
			extraNames();
			Item storeItem = null;
			int w = enemySprites[0].getFrame(0).width;
			int h = enemySprites[0].getFrame(0).height;
			if (classicLayout) {
				// Centers the row: subtraction binds tighter than the shift, so with a width of
				// 240 and w = 40 this gives (240 - 200) >> 1 = 20 for 5 items, or (240 - 160) >> 1
				// = 40 for 4.
				introFrames = Device.getScreenWidth() - (w << 2) >> 1;
			} else {
				introFrames = Device.getScreenWidth() - (w * 5) >> 1;
			}
			int size = 5;
			if (classicLayout) {
				size = 4;
			}

			for (int i = 0; i < size; i++) {
				switch (i) {
					case 0:
						// Every item sits one sprite height above the bottom edge and one sprite
						// width right of the previous one; the last case does not advance, so
						// introFrames ends on the last item's x.
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, swapLabels[i], stageHeights[i]);
						introFrames += w;
						break;
					case 1:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, swapLabels[i], stageHeights[i]);
						introFrames += w;
						break;
					case 2:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, swapLabels[i], stageHeights[i]);
						introFrames += w;
						break;
					case 3:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, swapLabels[i], stageHeights[i]);
						introFrames += w;
						break;
					case 4:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, swapLabels[i], stageHeights[i]);
						break;
				}

				eventQueue.addElement(storeItem);
			}

			// hiTimes keeps each item's starting value before layout can change it; it must have
			// room for at least 5 entries.
			for (int x = 0; x < eventQueue.size(); ++x) {
				Item storeItem1 = (Item) eventQueue.elementAt(x);
				hiTimes[x] = storeItem1.current;
			}

			layoutSwaps();
			layoutSecondRow();
			for (int x = 0; x < eventQueue.size(); ++x) {
				Item storeItem1;
				if ((storeItem1 = (Item) eventQueue.elementAt(x)).state == 1) {
					storeItem1.current = storeItem1.target;
					storeItem1.state = 0;
				}
			}
		}
	}

	/**
	 * Same load-or-default flow as loadSwapItems, for the "seeds" record, effectQueue, helpLabels
	 * and seedColors.
	 */
	private void loadSeedItems() {
		toggleVibrate recordStore;
		if ((recordStore = Device.openRecord("seeds")) != null) {
			try {
				recordStore.readUnsignedByte();
				bestScore2 = recordStore.readInt();
				ammoLeft = recordStore.readInt();
				seedLevel = recordStore.readInt();
				coinCount = recordStore.readInt();
				seedTime = recordStore.readInt();
				bestLevel = recordStore.readInt();

				// The item count must match between the record and the classic setting, as in the
				// swap row.
				int size = 5;
				if (classicLayout)
					size = 4;
				for (int i = 0; i < size; ++i) {
					int idx = recordStore.readInt();
					int x = recordStore.readInt();
					int y = recordStore.readInt();
					int value = recordStore.readInt();
					Item storeItem = new Item(idx, x, y, helpLabels[i], value);
					effectQueue.addElement(storeItem);
				}

				layoutSeeds();
				layoutThirdRow();
				// items left in state 1 take their target value
				for (int x = 0; x < effectQueue.size(); ++x) {
					Item storeItem;
					if ((storeItem = (Item) effectQueue.elementAt(x)).state == 1) {
						storeItem.current = storeItem.target;
						storeItem.state = 0;
					}
				}
				if (ammoLeft == 0) {
					lastText();
				}
			} catch (EOFException ignored) {
				return;
			}
		} else {
			lastText();
			Item storeItem = null;
			int w = enemySprites[0].getFrame(0).width;
			int h = enemySprites[0].getFrame(0).height;
			if (classicLayout) {
				introFrames = Device.getScreenWidth() - (w << 2) >> 1;
			} else {
				introFrames = Device.getScreenWidth() - (w * 5) >> 1;
			}
			int size = 5;
			if (classicLayout) {
				size = 4;
			}

			for (int i = 0; i < size; i++) {
				switch (i) {
					case 0:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, helpLabels[i], seedColors[i]);
						introFrames += w;
						break;
					case 1:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, helpLabels[i], seedColors[i]);
						introFrames += w;
						break;
					case 2:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, helpLabels[i], seedColors[i]);
						introFrames += w;
						break;
					case 3:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, helpLabels[i], seedColors[i]);
						introFrames += w;
						break;
					case 4:
						storeItem = new Item(i, introFrames, Device.getScreenHeight() - h, helpLabels[i], seedColors[i]);
						break;
				}

				effectQueue.addElement(storeItem);
			}

			// hiLevels keeps the starting values before layoutSeeds runs.
			for (int x = 0; x < effectQueue.size(); ++x) {
				Item storeItem1 = (Item) effectQueue.elementAt(x);
				hiLevels[x] = storeItem1.current;
			}

			layoutSeeds();
			layoutThirdRow();
			for (int x = 0; x < effectQueue.size(); ++x) {
				Item storeItem1;
				if ((storeItem1 = (Item) effectQueue.elementAt(x)).state == 1) {
					storeItem1.current = storeItem1.target;
					storeItem1.state = 0;
				}
			}
		}
	}

	/**
	 * Returns a value from min up to max - 1; max must be greater than min, or nextInt throws.
	 */
	private static int randomInRange(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/**
	 * Picks one or two distinct item positions from the queue chosen by source (0 messages, 1
	 * events, 2 effects) and gives each a random time.
	 */
	private static void pickRandomEntries(int source) {
		// Unused slots stay -1 and their times stay 0.
		for (int x = 0; x < pickedSlots.length; ++x) {
			pickedSlots[x] = -1;
			pickedTimes[x] = 0;
		}

		// The roll is 0..98, so two slots are picked for 31..54, 24 of 99 outcomes; otherwise one.
		if ((pickedCount = randomInRange(0, 99)) > 30 && pickedCount < 55) {
			if (!classicLayout) {
				pickedSlots[0] = randomInRange(0, 4);
			} else {
				pickedSlots[0] = randomInRange(0, 3);
			}
			// pick a second slot that differs from the first
			int y = pickedSlots[0];
			// Loops until the second slot differs from the first. This only ends because each
			// range offers at least three values (0..3 or 0..2).
			for (y = pickedSlots[0]; y == pickedSlots[0]; y = pickedSlots[1]) {
				if (!classicLayout) {
					pickedSlots[1] = randomInRange(0, 4);
				} else {
					pickedSlots[1] = randomInRange(0, 3);
				}
			}

			pickedCount = 2;
		} else {
			if (!classicLayout) {
				pickedSlots[0] = randomInRange(0, 4);
			} else {
				pickedSlots[0] = randomInRange(0, 3);
			}
			pickedCount = 1;
		}

		// A source other than 0, 1 or 2 leaves picked[x] null and the next line throws.
		Item[] picked = new Item[2];
		for (int x = 0; x < pickedCount; ++x) {
			if (source == 0) {
				picked[x] = (Item) messageQueue.elementAt(pickedSlots[x]);
			} else if (source == 1) {
				picked[x] = (Item) eventQueue.elementAt(pickedSlots[x]);
			} else if (source == 2) {
				picked[x] = (Item) effectQueue.elementAt(pickedSlots[x]);
			}
			pickedIds[x] = picked[x].baseValue;
			// The time falls between the item's base value and maxHeightValue + 1499; base value
			// must stay below maxHeightValue + 1500.
			pickedTimes[x] = randomInRange(pickedIds[x], maxHeightValue + 1500);
		}

	}

	public final void enableMusic() {
		musicOn = true;
	}

	private static boolean hasSpecialStyle(Menu menu) {
		if (menu.getStyle() != 4 && menu.getStyle() != 5) {
			return false;
		}
		return true;
	}

	/**
	 * Only group 0 hides items; every id in any other group counts as enabled.
	 */
	private boolean isItemEnabled(int group, int id) {
		switch (group) {
			case 0 :
				if (id == 9) {
					return false;
				}
				if (id == 1) {
					return false;
				}
				if (id == 8) {
					return extraOptionEnabled;
				}
				if (id == 4) {
					return false;
				}
				if (id == 0) {
					// Id 0 is shown only while the cursor has a link.
					if (cursor.getLink() != null) {
						return true;
					}
					return false;
				}
				if (id == 10) {
					return false;
				}
				if (id == 5) {
					return false;
				}
				if (id == 3) {
					return false;
				}
				break;
		}

		return true;
	}

	public final void drawOptionList(int mode, Menu menu, int columns, int rows, int gap) {
		// Styles 4 and 5 size the list from the device entry table and ignore the rows argument;
		// fonts 38 and 24 pick the style.
		if (mode == 4 || mode == 5) {
			String[][] entries = Device.getEntryTable();
			menu.initItems(columns, entries.length, gap);
			int fontId = mode == 4 ? 38 : 24;
			for (int row = 0; row < entries.length; row++) {
				menu.setItem(row, 0, entries[row][0], (Image[]) null, fontId);
			}
			return;
		}
		menu.initItems(columns, rows, gap);
	}

	public static void drawLabel(Menu menu, String plain, Sprite anim, int style) {
		// The plain string is only used when there is no sprite, and the image variant below
		// follows the same rule.
		menu.setTitle(anim == null ? plain : null, anim, style);
	}

	public static void drawLabelImage(Menu menu, String plain, Image image, int style) {
		menu.setTitleImage(image == null ? plain : null, image, style);
	}

	public static void setLayoutSize(Menu menu, int width, int height) {
		menu.setLayoutSize(width, height);
	}

	public final void drawItem(int mode, Menu menu, int index, int column, String label, Sprite icon, Image[] images, int style) {
		if (isItemEnabled(mode, index)) {
			if (icon != null) {
				menu.setSpriteItem(index, column, label, icon, style);
			} else {
				menu.setItem(index, column, label, images, style);
			}

			if (mode == 0) {
				boolean isTitle = false;
				if (index == 1) {
					isTitle = true;
				}

				// Item 1 of group 0 animates over six frames, holding the fifth for 1000 ms and
				// the rest for 300 ms.
				if (isTitle) {
					menu.setFrameTimes(index, new int[]{300, 300, 300, 300, 1000, 300});
					menu.setItemFont(index, iconFont);
				}
			}

		}
	}

	public final void drawItemText(int mode, Menu menu, int index, String label, Sprite icon, Image[] images, String[] subtitle, Sprite arrow, Image[] arrowImages, int style) {
		if (isItemEnabled(mode, index)) {
			if (icon != null || arrow != null) {
				menu.setSpriteTextItem(index, label, icon, subtitle, arrow, style);
				return;
			}

			menu.setTextItem(index, label, images, subtitle, arrowImages, style);
		}
	}

	public final void drawItemRange(int mode, Menu menu, int index, String label, Sprite anim, Image[] images, int x, int y, int align) {
		if (isItemEnabled(mode, index)) {
			if (anim != null) {
				menu.setSpriteRangeItem(index, label, anim, x, y, align);
				return;
			}

			menu.setRangeItem(index, label, images, x, y, align);
		}
	}

	public static void setFontStyle(Menu menu, int fontStyle) {
		menu.setFontStyle(fontStyle);
	}

	public final void layoutCentered(Menu menu) {
		int width = Device.getScreenWidth();
		int height = Device.getScreenHeight();
		int left = 0;
		int top = 0;
		// Special styles are centered in the area above the bar; others fill the whole screen from
		// 0,0.
		if (hasSpecialStyle(menu)) {
			int screenWidth = Device.getScreenWidth();
			int areaHeight = Device.getScreenHeight() - Device.getBarHeight();
			width = menu.getContentWidth(screenWidth);
			height = menu.getContentHeight(width, areaHeight);
			left = screenWidth - width >> 1;
			top = areaHeight - height >> 1;
		}

		menu.setBounds(left, top, width, height);
	}

	/**
	 * States 3, 4, 12 and 13 cannot be selected.
	 */
	public static boolean isSelectableState(int state) {
		switch (state) {
			case 3 :
			case 4 :
			case 12 :
			case 13 :
				return false;
			default :
				return true;
		}
	}

	public final void paintInfo(Graphics g) {
		int width = Device.getScreenWidth();
		int height = Device.getScreenHeight();
		Device.beginPaint();
		Renderer fill;
		(fill = Device.getRenderer()).setColor(1605900);
		fill.fillRect(0, 0, width, height);
		// dotFrame cycles 0..4; frame 0 adds no dots, frame n adds n dots.
		if (++dotFrame > 4) {
			dotFrame = 0;
		}

		textBuffer.delete(0, textBuffer.length());
		textBuffer.append(bannerText);
		switch (dotFrame) {
			case 2 :
				textBuffer.append("..");
				break;
			case 3 :
				textBuffer.append("...");
				break;
			case 4 :
				textBuffer.append("....");
				break;
			case 1 :
				textBuffer.append(".");
		}

		if (dialogOpen) {
			// A new random hint is chosen only once per request, then the cached wrapped lines are
			// reused each frame.
			if (actionPending) {
				actionPending = false;
				MenuScreen screen = this;
				switch (activeValueIndex) {
					case 0 :
						// These arrays are rebuilt here, and paintScores cycles through them, so
						// paintInfo must pick a hint before paintScores reads one.
						hintCounts = new int[]{89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100};
						screen.currentHint = Device.getText(hintCounts[randomInRange(0, hintCounts.length)]);
						break;
					case 2 :
						hintFlags = new int[]{89, 90, 91, 92, 93, 94, 95, 101, 102, 103, 104, 105};
						screen.currentHint = Device.getText(hintFlags[randomInRange(0, hintFlags.length)]);
						break;
					case 1 :
						hintLimits = new int[]{89, 90, 91, 92, 93, 94, 95, -2, -2, -2, 106, -2};
						screen.currentHint = Device.getText(hintLimits[randomInRange(0, hintLimits.length)]);
				}

				// The wrap width leaves room equal to one "S" in the arrow font.
				errorTexts = Menu.wrapText(screen.currentHint, arrowSprite, Device.getScreenWidth() - arrowSprite.stringWidth("S"));
			}

			int y = (titleFont.getHeight() << 1) - 18;
			drawScalableGraphics(g, 4, y - arrowSprite.getHeight(), width - 8, (errorTexts.length + 1) * font.getHeight() - 10);

			int i;
			for (i = 0; i < errorTexts.length; ++i) {
				font.drawText(g, errorTexts[i], width >> 1, y - 10, 1);
				y += font.getHeight();
			}

			// The help text is used only while index 1 is not active; an active index 1 is moved
			// to 2 below.
			if (!active && activeValueIndex == 1) {
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append(helpText);
			}

			if (activeValueIndex == 0) {
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append(footerText);
			}

			if (activeValueIndex == 2) {
				logBuffer.delete(0, logBuffer.length());
				logBuffer.append(creditText);
			}

			switch (dotFrame) {
				case 2 :
					logBuffer.append("..");
					break;
				case 3 :
					logBuffer.append("...");
					break;
				case 4 :
					logBuffer.append("....");
					break;
				case 1 :
					logBuffer.append(".");
			}

			titleFont.drawText(g, textBuffer, Device.getScreenWidth() >> 1, y + titleFont.getHeight(), 1);
			titleFont.drawText(g, logBuffer, Device.getScreenWidth() >> 1, y + (titleFont.getHeight() << 1), 1);
			// Scores are appended once per chatEnabled request; each new request appends another "
			// : value" to the existing names.
			if (chatEnabled) {
				chatEnabled = false;
				// This switch to index 2 persists and changes which hints and texts later frames
				// use.
				if (active && activeValueIndex == 1) {
					activeValueIndex = 2;
				}

				switch (activeValueIndex) {
					case 0 :
						playerName = new StringBuffer().append(playerName).append(" : ").append(bestScore).toString();
						break;
					case 1 :
						playerName = new StringBuffer().append(playerName).append(" : ").append(bestScore1).toString();
						break;
					case 2 :
						playerName = new StringBuffer().append(playerName).append(" : ").append(bestScore2).toString();
						break;
					default :
						break;
				}

				switch (activeValueIndex) {
					case 0 :
						playerTitle = new StringBuffer().append(playerTitle).append(" : ").append(bestScoreA).toString();
						break;
					case 1 :
						playerTitle = new StringBuffer().append(playerTitle).append(" : ").append(bestTime).toString();
						break;
					case 2 :
						playerTitle = new StringBuffer().append(playerTitle).append(" : ").append(bestLevel).toString();
				}
			}

			drawScalableGraphics(g, 4, height - (bodyFont.getHeight() << 1) - arrowSprite.getHeight() + 15, width - 8, arrowSprite.getHeight() * 3 - 15);
			font.drawText(g, playerName, Device.getScreenWidth() >> 1, Device.getScreenHeight() - font.getHeight(), 1);
			font.drawText(g, playerTitle, Device.getScreenWidth() >> 1, Device.getScreenHeight() - (font.getHeight() << 1), 1);
		} else {
			titleFont.drawText(g, textBuffer, Device.getScreenWidth() >> 1, (Device.getScreenHeight() >> 1) + titleFont.getHeight(), 1);
		}
	}

	public static void paintScores(Graphics g, TextFont textFont) {
		// Key three steps to the next hint; connectRetries wraps to 0 at the end of the current
		// index's array.
		if (GameScene.keyThreeHit) {
			GameScene.keyThreeHit = false;
			switch (activeValueIndex) {
				case 0 :
					if (++connectRetries >= hintCounts.length) {
						connectRetries = 0;
					}

					errorTexts = Menu.wrapText(Device.getText(hintCounts[connectRetries]), textFont, Device.getScreenWidth() - textFont.stringWidth("SSSS"));
					break;
				case 2 :
					if (++connectRetries >= hintFlags.length) {
						connectRetries = 0;
					}

					errorTexts = Menu.wrapText(Device.getText(hintFlags[connectRetries]), textFont, Device.getScreenWidth() - textFont.stringWidth("SSSS"));
					break;
				case 1 :
					if (++connectRetries >= hintLimits.length) {
						connectRetries = 0;
					}

					errorTexts = Menu.wrapText(Device.getText(hintLimits[connectRetries]), textFont, Device.getScreenWidth() - textFont.stringWidth("SSSS"));
			}
		}

		// dayBonusCount mirrors the index that was in use for this frame.
		dayBonusCount = activeValueIndex;
		int width = Device.getScreenWidth();
		int height = Device.getScreenHeight();
		Renderer fill;
		(fill = Device.getRenderer()).setColor(1605900);
		fill.fillRect(0, 0, width, height);
		int y = (titleFont.getHeight() << 1) - 18;
		drawScalableGraphics(g, 4, y - textFont.getHeight(), width - 8, (errorTexts.length + 1) * font.getHeight() - 10);

		int i;
		for (i = 0; i < errorTexts.length; ++i) {
			font.drawText(g, errorTexts[i], width >> 1, y - 10, 1);
			y += font.getHeight();
		}

		if (GameScene.flashOffset > 700) {
			// The hint only shows once flashOffset passes 700; subtracting -40 moves it 40 pixels
			// lower.
			titleFont.drawText(g, GameScene.hintText, Device.getScreenWidth() >> 1, y + titleFont.getHeight() / 2 - -40, 1);
		}

		drawScalableGraphics(g, 4, height - (bodyFont.getHeight() << 1) - textFont.getHeight() + 15, width - 8, textFont.getHeight() * 3 - 15);
		if (chatEnabled) {
			chatEnabled = false;
			if (active && activeValueIndex == 1) {
				activeValueIndex = 2;
			}

			switch (activeValueIndex) {
				case 0 :
					playerName = new StringBuffer().append(playerName).append(" : ").append(bestScore).toString();
					break;
				case 1 :
					playerName = new StringBuffer().append(playerName).append(" : ").append(bestScore1).toString();
					break;
				case 2 :
					playerName = new StringBuffer().append(playerName).append(" : ").append(bestScore2).toString();
					break;
				default :
					break;
			}

			switch (activeValueIndex) {
				case 0 :
					playerTitle = new StringBuffer().append(playerTitle).append(" : ").append(bestScoreA).toString();
					break;
				case 1 :
					playerTitle = new StringBuffer().append(playerTitle).append(" : ").append(bestTime).toString();
					break;
				case 2 :
					playerTitle = new StringBuffer().append(playerTitle).append(" : ").append(bestLevel).toString();
			}
		}

		font.drawText(g, playerName, Device.getScreenWidth() >> 1, Device.getScreenHeight() - font.getHeight(), 1);
		font.drawText(g, playerTitle, Device.getScreenWidth() >> 1, Device.getScreenHeight() - (font.getHeight() << 1), 1);
	}

	public static void drawArrowPair(Graphics g, int centerX, int y, int span) {
		int leftX;
		Device.getScreenWidth();
		Device.getScreenHeight();
		// The left arrow is shifted right by the width of one "x" in the title font; the right
		// arrow sits exactly at centerX + span / 2.
		leftX = centerX - span / 2 + titleFont.stringWidth("x");
		arrowLeft.drawCentered(g, leftX, y);
		arrowRight.drawCentered(g, centerX + span / 2, y);
		// touch areas around both arrows
		arrowLeftBounds[0] = leftX - arrowLeft.getWidth() / 2;
		arrowLeftBounds[1] = y - arrowLeft.getHeight() / 2;
		arrowLeftBounds[2] = arrowLeft.getWidth() + arrowLeft.getWidth() / 2;
		arrowLeftBounds[3] = arrowLeft.getHeight() + arrowLeft.getHeight() / 2;
		arrowRightBounds[0] = centerX + span / 2 - arrowRight.getWidth() / 2;
		arrowRightBounds[1] = y - arrowRight.getHeight() / 2;
		arrowRightBounds[2] = arrowRight.getWidth() + arrowRight.getWidth() / 2;
		arrowRightBounds[3] = arrowRight.getHeight() + arrowRight.getHeight() / 2;
	}

	public static void removeEntry(Blast entry) {
		blasts.removeElement(entry);
	}

}
