import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class GameScreen {

	private DCFun dcFun;

	public static int currentScreen;

	private static int mode;
	private static int halfFrameTime;

	public static int[] values;

	private static Vector messageQueue;
	private static Vector effectQueue;
	private static Vector eventQueue;
	private static int[] slots;

	static boolean flag1;
	private static Sprite bossSprite;
	private static Vector items;
	public static boolean active;
	private static int screenWidth;
	private static Sprite cursorSprite2;
	private static Sprite footerRightSprite;
	private static String footerText2;
	private static int footerY;
	private static int itemBaseY;
	private static Vector eventQueue2;
	private static int[] array3;
	private static int[] array4;
	private static int[] array2;
	public static int[] firstRowRanks;
	private static int[] secondRowRanks;
	public static int[] thirdRowRanks;
	private static Vector layoutB;
	private static Vector layoutC;
	public static Sprite introIcon;

	private static Sprite borderSprite;

	/**
	 * Only a pending mode 1 moves to mode 2 when active is set; modes 0 and 2 are left as they
	 * are.
	 */
	public static void paint(Graphics graphics) {
		if (active && mode == 1) {
			mode = 2;
		}
		switch (mode) {
		case 0:
			for (int n = 0; n < messageQueue.size(); ++n) {
				Item item = null;
				item = (Item) messageQueue.elementAt(n);
				if (item != null) {
					item.SetFrameTime(halfFrameTime);
					item.recipe(graphics);
					// itemBaseY ends as the y of the last non-null item in the queue, and the rank
					// badges below are drawn from it.
					itemBaseY = item.y;
				}
			}
			footerText2 = Device.getText(72);
			break;
		case 1:
			for (int n = 0; n < eventQueue.size(); ++n) {
				Item item2 = null;
				item2 = (Item) eventQueue.elementAt(n);
				if (item2 != null) {
					item2.SetFrameTime(halfFrameTime);
					item2.recipe(graphics);
					itemBaseY = item2.y;
				}
			}
			footerText2 = Device.getText(-2);
			break;
		case 2:
			for (int n = 0; n < effectQueue.size(); ++n) {
				Item item3 = null;
				item3 = (Item) effectQueue.elementAt(n);
				if (item3 != null) {
					item3.SetFrameTime(halfFrameTime);
					item3.recipe(graphics);
					itemBaseY = item3.y;
				}
			}
			footerText2 = Device.getText(73);
			break;
		}
		// One badge frame is drawn per entry in messageQueue, whatever the mode, so array3 needs
		// at least that many slots.
		Graphics graphics2 = graphics;
		for (int n = 0; n < messageQueue.size(); ++n) {
			bossSprite.setFrameIndex(n);
			bossSprite.paintAt(graphics2, array3[n] - 7,
					itemBaseY - 15);
		}
		footerRightSprite.paintAt(graphics, (screenWidth - cursorSprite2.getWidth()) / 2,
				footerY - cursorSprite2.getHeight() + 12);
	}

	// Ranks the first row by score and records the player's slot before and after.
	private static void layoutFirstRow() {
		// The player's item is element n - 1: the fifth, or the fourth when flag1 is set. The
		// queue must hold at least that many items.
		int n = 5;
		if (flag1) {
			n = 4;
		}
		final Item item = (Item) messageQueue.elementAt(n - 1);
		for (int i = 0; i < array3.length; ++i) {
			if (item.x == array3[i]) {
				// Ranks are 1-based: a match at array3[0] stores 1. If x matches no slot, the old
				// value stays.
				firstRowRanks[0] = i + 1;
			}
		}
		// Separate equal scores so every item gets its own slot.
		for (int j = 0; j < messageQueue.size(); ++j) {
			Item item2 = (Item) messageQueue.elementAt(j);
			boolean b = true;
			while (b) {
				b = false;
				for (int k = 0; k < messageQueue.size(); ++k) {
					final Item item3 = (Item) messageQueue.elementAt(k);
					// Only non-player items are raised, so the player's score never changes here.
					// Scores 10, 20, 20 with the player holding one 20 turn the other 20 into 25.
					// The while loop repeats until that item matches no one, so 20, 25, 25 goes on
					// to 30.
					if (item2 != item3 && item2.score == item3.score
							&& item2.index != n - 1) {
						item2.score += 5;
						b = true;
					}
				}
			}
		}
		for (int l = 0; l < messageQueue.size(); ++l) {
			final Item item4 = (Item) messageQueue.elementAt(l);
			// The copies are sorted instead of the live items, so queue order and positions stay
			// as they are. The copies keep their original index, x and name.
			final Item elementAt2 = new Item(item4.index, item4.x,
					item4.y, item4.name, item4.score);
			eventQueue2.addElement(elementAt2);
		}
		// Only scores are swapped, not whole items. Afterwards the scores fall from high to low
		// along eventQueue2, and position j is rank j.
		for (int il = 0; il < eventQueue2.size(); ++il) {
			final Item item4 = (Item) eventQueue2.elementAt(il);
			for (int k = il + 1; k < eventQueue2.size(); ++k) {
				final Item item3 = (Item) eventQueue2.elementAt(k);
				if (item4.score < item3.score) {
					final int value = item4.score;
					item4.score = item3.score;
					item3.score = value;
				}
			}
		}
		for (int i = 0; i < messageQueue.size(); ++i) {
			final Item item2 = (Item) messageQueue.elementAt(i);
			for (int j = 0; j < eventQueue2.size(); ++j) {
				final Item item3 = (Item) eventQueue2.elementAt(j);
				// Scores are unique after the tie-break, so each item matches one position. It is
				// sent to that slot's x with a fresh move (state 1, step 0).
				if (item2.score == item3.score) {
					item2.targetX = array3[j];
					item2.moveState = 1;
					item2.moveStep = 0;
				}
			}
		}
		// This reads the player's current x, not the targetX just set.
		for (int j = 0; j < array3.length; ++j) {
			if (item.x == array3[j]) {
				firstRowRanks[1] = j + 1;
			}
		}
		// eventQueue2 is shared scratch space and must be empty before the next call, or old
		// copies would take up ranks.
		eventQueue2.removeAllElements();
	}

	// Ranks the second row by score and records the player's slot before and after.
	private static void layoutSecondRow() {
		int n = 5;
		if (flag1) {
			n = 4;
		}
		// Same steps as layoutFirstRow, using eventQueue, array4 and layoutB.
		final Item item = (Item) eventQueue.elementAt(n - 1);
		for (int i = 0; i < array4.length; ++i) {
			if (item.x == array4[i]) {
				secondRowRanks[0] = i + 1;
			}
		}
		for (int j = 0; j < eventQueue.size(); ++j) {
			Item item2 = (Item) eventQueue.elementAt(j);
			boolean b = true;
			while (b) {
				b = false;
				for (int k = 0; k < eventQueue.size(); ++k) {
					final Item item3 = (Item) eventQueue.elementAt(k);
					if (item2 != item3 && item2.score == item3.score
							&& item2.index != n - 1) {
						item2.score += 5;
						b = true;
					}
				}
			}
		}
		for (int l = 0; l < eventQueue.size(); ++l) {
			final Item item4 = (Item) eventQueue.elementAt(l);
			final Item elementAt2 = new Item(item4.index, item4.x,
					item4.y, item4.name, item4.score);
			layoutB.addElement(elementAt2);
		}
		for (int il = 0; il < layoutB.size(); ++il) {
			final Item item4 = (Item) layoutB.elementAt(il);
			for (int k = il + 1; k < layoutB.size(); ++k) {
				final Item item3 = (Item) layoutB.elementAt(k);
				if (item4.score < item3.score) {
					final int value = item4.score;
					item4.score = item3.score;
					item3.score = value;
				}
			}
		}
		for (int i = 0; i < eventQueue.size(); ++i) {
			final Item item2 = (Item) eventQueue.elementAt(i);
			for (int j = 0; j < layoutB.size(); ++j) {
				final Item item3 = (Item) layoutB.elementAt(j);
				if (item2.score == item3.score) {
					item2.targetX = array4[j];
					item2.moveState = 1;
					item2.moveStep = 0;
				}
			}
		}
		for (int j = 0; j < array4.length; ++j) {
			if (item.x == array4[j]) {
				secondRowRanks[1] = j + 1;
			}
		}
		layoutB.removeAllElements();
	}

	// Ranks the third row by score and records the player's slot before and after.
	private static void layoutThirdRow() {
		int n = 5;
		if (flag1) {
			n = 4;
		}
		// Same steps as layoutFirstRow, using effectQueue, array2 and layoutC.
		final Item item = (Item) effectQueue.elementAt(n - 1);
		for (int i = 0; i < array2.length; ++i) {
			if (item.x == array2[i]) {
				thirdRowRanks[0] = i + 1;
			}
		}
		for (int j = 0; j < effectQueue.size(); ++j) {
			Item item2 = (Item) effectQueue.elementAt(j);
			boolean b = true;
			while (b) {
				b = false;
				for (int k = 0; k < effectQueue.size(); ++k) {
					final Item item3 = (Item) effectQueue.elementAt(k);
					if (item2 != item3 && item2.score == item3.score
							&& item2.index != n - 1) {
						item2.score += 5;
						b = true;
					}
				}
			}
		}
		for (int l = 0; l < effectQueue.size(); ++l) {
			final Item item4 = (Item) effectQueue.elementAt(l);
			final Item elementAt2 = new Item(item4.index, item4.x,
					item4.y, item4.name, item4.score);
			layoutC.addElement(elementAt2);
		}
		for (int il = 0; il < layoutC.size(); ++il) {
			final Item item4 = (Item) layoutC.elementAt(il);
			for (int k = il + 1; k < layoutC.size(); ++k) {
				final Item item3 = (Item) layoutC.elementAt(k);
				if (item4.score < item3.score) {
					final int value = item4.score;
					item4.score = item3.score;
					item3.score = value;
				}
			}
		}
		for (int i = 0; i < effectQueue.size(); ++i) {
			final Item item2 = (Item) effectQueue.elementAt(i);
			for (int j = 0; j < layoutC.size(); ++j) {
				final Item item3 = (Item) layoutC.elementAt(j);
				if (item2.score == item3.score) {
					item2.targetX = array2[j];
					item2.moveState = 1;
					item2.moveStep = 0;
				}
			}
		}
		for (int j = 0; j < array2.length; ++j) {
			if (item.x == array2[j]) {
				thirdRowRanks[1] = j + 1;
			}
		}
		layoutC.removeAllElements();
	}

	// Draws a nine-slice frame; returns false when the area is too small for it.
	public static boolean drawScalable(int n, int n2, int n3, int n4) {
		// If introIcon is null, nothing is drawn and the call still reports true.
		final Renderer la = Device.getRenderer();
		if (introIcon != null) {
			introIcon.setFrameIndex(6);
			final int a = introIcon.getFrameHeight();
			introIcon.setFrameIndex(0);
			final int a2 = introIcon.getFrameHeight();
			// Frames 0 to 2 are the top row, 3 to 5 the middle, and 6 to 8 the bottom, each as
			// left, fill and right. The area must be at least two frames wide and two top-frame
			// heights tall.
			if (n3 >= introIcon.getFrameWidth() << 1 && n4 >= a2 << 1) {
				drawSliceRowClip(la, 0, n, n2, n3, introIcon
						.getFrameHeight());
				// n5 is the height left for middle rows. For n4 = 50 with top and bottom frames 10
				// high, n5 = 30. With 12-high middle frames the rows are 12, 12 and a clipped 6.
				final int n5 = n4 - a2 - a;
				final int n6 = n2 + a2;
				introIcon.setFrameIndex(3);
				final int a3 = introIcon.getFrameHeight();
				int n7 = 0;
				while (n7 < n5) {
					drawSliceRowClip(la, 3, n, n6 + n7, n3,
							(n7 + a3 > n5) ? (n5 - n7) : a3);
					n7 += a3;
				}
				drawSliceRowClip(la, 6, n, n2 + (n5 + a2), n3,
						a);
				// Each row changes the clip, so it is reset to the full screen before returning.
				la.setClip(0, 0, Device.getScreenWidth(), Device.getScreenHeight());
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	public static boolean drawScalableGraphics(final Graphics graphics, final int n, final int n2,
			final int n3, final int n4) {
		// This flag is set on every call, even when nothing fits and false is returned.
		DisplayState.borderDrawn = true;
		if (borderSprite != null) {
			borderSprite.setFrameIndex(6);
			final int a = borderSprite.getFrameHeight();
			borderSprite.setFrameIndex(0);
			final int a2 = borderSprite.getFrameHeight();
			if (n3 >= borderSprite.getFrameWidth() << 1
					&& n4 >= a2 << 1) {
				drawSliceRow(graphics, 0, n, n2, n3,
						borderSprite.getFrameHeight());
				final int n5 = n4 - a2 - a;
				final int n6 = n2 + a2;
				borderSprite.setFrameIndex(3);
				final int a3 = borderSprite.getFrameHeight();
				for (int n7 = 0; n7 < n5; n7 += a3) {
					drawSliceRow(graphics, 3, n, n6 + n7,
							n3, (n7 + a3 > n5) ? (n5 - n7) : a3);
				}
				drawSliceRow(graphics, 6, n, n2 + (n5 + a2),
						n3, a);
				graphics.setClip(0, 0, Device.getScreenWidth(),
						Device.getScreenHeight());
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	private static void drawSliceRow(final Graphics graphics, final int n, final int n2, final int n3,
			final int n4, final int n5) {
		borderSprite.setFrameIndex(n);
		// On screen 30 only row 0 (the top) draws. Middle and bottom rows still set the clip but
		// draw nothing.
		if (currentScreen == 30) {
			final int n6 = 0;
			final int z = borderSprite.getFrameWidth();
			final int n7 = n4 - (borderSprite.getFrameWidth() << 1);
			// The clip bounds the row height, which cuts the last middle row to the remaining
			// height.
			graphics.setClip(n2, n3, n4, n5);
			if (n == 0 || n == 1 || n == 2) {
				borderSprite.drawAt(n2, n3);
			}
			borderSprite.setFrameIndex(n + 2);
			if (n == 0 || n == 1 || n == 2) {
				borderSprite.drawAt(n2 + n4, n3);
			}
			final int n8 = n2 + z;
			borderSprite.setFrameIndex(n + 1);
			final int z2;
			final int n9 = z2 = borderSprite.getFrameWidth();
			// Fill tiles are clipped to the span between the corners, so the last tile is cut at
			// the right corner instead of overlapping it.
			graphics.setClip(n8, n3, n7, n5);
			for (int n10 = n6; n10 < n7; n10 += n9) {
				if (n == 0 || n == 1 || n == 2) {
					borderSprite.drawAt(n8 + n10, n3);
				}
			}
		} else {
			final int n6 = 0;
			final int z = borderSprite.getFrameWidth();
			final int n7 = n4 - (borderSprite.getFrameWidth() << 1);
			graphics.setClip(n2, n3, n4, n5);
			borderSprite.drawAt(n2, n3);
			borderSprite.setFrameIndex(n + 2);
			borderSprite.drawAt(n2 + n4, n3);
			final int n8 = n2 + z;
			borderSprite.setFrameIndex(n + 1);
			final int z2;
			final int n9 = z2 = borderSprite.getFrameWidth();
			graphics.setClip(n8, n3, n7, n5);
			for (int n10 = n6; n10 < n7; n10 += n9) {
				borderSprite.drawAt(n8 + n10, n3);
			}
		}
	}

	private static void drawSliceRowClip(final Renderer la, final int n, final int n2, final int n3,
			final int n4, final int n5) {
		introIcon.setFrameIndex(n);
		final int z = introIcon.getFrameWidth();
		// n6 is the fill width between the corners. It is positive only when the width passes the
		// check in drawScalable.
		final int n6 = n4 - (introIcon.getFrameWidth() << 1);
		la.setClip(n2, n3, n4, n5);
		introIcon
				.drawAt(n2, n3);
		introIcon.setFrameIndex(n + 2);
		introIcon.drawAt(
				n2 + n4, n3);
		final int n7 = n2 + z;
		introIcon.setFrameIndex(n + 1);
		final int z2;
		final int n8 = z2 = introIcon
				.getFrameWidth();
		la.setClip(n7, n3, n6, n5);
		for (int n9 = 0; n9 < n6; n9 += n8) {
			introIcon.drawAt(n7 + n9, n3);
		}
	}

}
