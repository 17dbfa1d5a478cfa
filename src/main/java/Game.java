import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen controller: open() sets up per-screen state, handleKey() routes input by the current
 * screen id, paintScreen() draws, and handleCommand() reacts to menu commands. Most state is
 * static, so it is shared across instances.
 */
public final class Game {
  private DCFun dcFun;
  private GameScene renderer;
  private MenuScreen listRenderer;
  private LevelScreen optionsMenu;
  private boolean introDone, outroDone;
  private Menu currentListener;
  public static int currentScreen;
  private boolean dirtyFlag;
  private boolean vibrationOn;
  private int selectedItem, menuState = -1;
  private static final int[] colorCodes = { 52, 55, 51, 51, 54 };
  private int[] itemX;
  private int keyHistoryIndex;
  private Menu activeEffect;
  private int overlayTimer;
  private StartupGate cursor;
  private boolean needsRefresh;

  public static TextFont titleFont;
  private static TextFont iconFont;
  public static TextFont bodyFont, arrowSprite;
  private int lastDay = -1;
  private static int dayBonusCount;

  public static int frameTime;
  private static int hitCount;

  private boolean gameOver = false;
  private Menu hudPanel;

  private int cursor2;
  static Sprite lockedIcon;

  private static Sprite[] cornerSprites = new Sprite[4];
  private int scrollOffset, scrollRemainder;
  private String[] labelSetB, labelsB, labelSetE, labelsD;
  private boolean canScrollDown, canScrollUp;
  private static Sprite animatedBar;
  static int[] pairX;
  static int[] pairY;

  public static Sprite iconLarge;
  private int idleFrames = 0;
  private int animStep;
  private boolean showHints = true;
  private int shakeFrames = 0;
  private int lastAction;

  private static boolean awaitingChoice;
  private static Sprite editSprite, deleteSprite, backButton, copySprite, pasteSprite, okButton, helpButton,
      pauseButton, exitSprite;

  static boolean fastMode;
  private static boolean bonusPending;

  private Sprite[] itemSprites = new Sprite[3];
  private Sprite[] buttons = new Sprite[3];

  private boolean animated, dirty;
  private int progressWidth;
  private boolean animating;

  private static boolean musicPlaying;
  public static boolean gameRunning;

  private static Vector messageQueue;
  public static int bestDays;
  private static String[] menuLabels;
  private static boolean dayChanged;

  private String currentHint, helpText;
  private static boolean actionPending;
  public static boolean dialogOpen;
  private StringBuffer textBuffer = new StringBuffer();
  private String bannerText;

  private static boolean chatEnabled;
  private static String playerName, playerTitle;
  private static boolean pausedByCall, downHighlighted;
  private static Vector screenQueue;
  private int heroFrame = 0;
  public static int currentPage;
  private static int[] itemCounts;

  private String titleText;
  private int[] panelRows = new int[5];
  private boolean[] itemActive = new boolean[5];
  /**
   * Needs maxItems to be set before any instance is created. Each row is indexed by currentPage,
   * from 0 to 4.
   */
  private boolean[][] itemDone = new boolean[5][maxItems];
  private String[] buttonLabels = new String[5];
  private String[][] itemLabels = new String[5][maxItems];
  private static int[] panelWidths;
  private int panelIndex;
  private static int[][][] columnX;
  private boolean confirmPressed;
  private String headerLabel;
  private int animOffsetX, animOffsetY;
  private boolean fadeActive = true;
  private boolean bonusReady;
  private int highlightIndex = -1;
  private static int screenWidth;
  private static Vector pendingQueue;
  private int idleTime;
  private static int clipWidth;
  private static int clipHeightMax;
  public static Sprite introIcon;

  /**
   * Rebuilds the HUD message panel and resets the bobbing animation that paintScreen runs for
   * screens 2, 3 and 6. index chooses a width from the five-entry table below and must lie between
   * 0 and 4.
   */
  private void showMessage(String text, int index, int margin) {
    // The old panel is disposed first, so a repeat call does not leave two panels alive.
    if (hudPanel != null) {
      hudPanel.dispose();
      hudPanel = null;
    }
    animStep = screenWidth;
    idleFrames = 0;
    idleTime = 0;

    hudPanel = new Menu();
    hudPanel.setLayout(1, 1, 3);

    hudPanel.setStyle(2);

    hudPanel.addItem(0, 1, text, (Sprite) null, 0);
    hudPanel.setOption(2, 0);
    hudPanel.setOption(7, 1);

    // Panel widths as a share of screen width, by index. On a 240-pixel screen they are 192, 216,
    // 240, 192 and 192.
    int[] widths = {
        Platform.getWidth() * 8 / 10,
        Platform.getWidth() * 9 / 10,
        Platform.getWidth() * 10 / 10,
        Platform.getWidth() * 8 / 10,
        Platform.getWidth() * 8 / 10 };
    // The space available is the screen height less one bar at the top and one at the bottom.
    int panelTop = hudPanel.layout(widths[index], Platform.getHeight() - (Platform.getBarHeight() << 1));
    int height = titleFont.getHeight(), maxHeight = Platform.getHeight() - (Platform.getBarHeight() << 1);
    if (introIcon != null) {
      introIcon.setFrame(0);
      height = introIcon.getFrameHeight() << 1;
    }
    int centerY, clamped;
    // Panel height is the laid-out height plus half the minimum, capped at maxHeight and then
    // raised to at least the minimum. The lower bound wins when both apply. Example: layout 100
    // and minimum 40 give 120.
    int finalY = (clamped = (centerY = panelTop + (height >> 1)) > maxHeight ? maxHeight : centerY) < height ? height : clamped;
    hudPanel.setSize(widths[index], finalY);
    Engine.instance.refresh();
  }

  /**
   * Called on every screen switch. Strings and cursors are reset first, per-screen state comes
   * next, and currentScreen is updated only at the very end. Until then, currentScreen still holds
   * the previous screen, which updateScreen may depend on.
   */
  public final void open(int selectedItem, int screen, Menu listener) {
    { bannerText = Platform.getString(75); }
    { playerName = Platform.getString(51); }
    { playerTitle = Platform.getString(50); }
    panelIndex = 1;
    { cursor2 = 0; }
    dialogOpen = false;
    switch (screen) {
      case 31:
        actionPending = true;
        awaitingChoice = true;
        break;

      case 33:
        // Pages 1 to 4 each clear their done flags up to itemCounts[page]. itemCounts must never
        // exceed maxItems, or the array index goes out of bounds.
        currentPage = 2;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        awaitingChoice = true;
        break;

      case 34:
        currentPage = 3;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        awaitingChoice = true;
        break;

      case 35:
        currentPage = 1;
        confirmPressed = false;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        awaitingChoice = true;
        break;

      case 36:
        currentPage = 4;
        for (int index = 0; index < itemCounts[currentPage]; index++)
          itemDone[currentPage][index] = false;
        resetMenuItems();
        awaitingChoice = true;
        break;

      default:
        break;
    }

    chatEnabled = true;
    awaitingChoice = true;

    switch (screen) {
      case 0:
        // Returning to the root list restores the item that was remembered by command 4, and does
        // so only once, because lastDay is cleared to -1 afterwards.
        clearPending();
        if (selectedItem == 16)
          listener.select(8);
        else if (this.lastDay != -1) {
          listener.select(this.lastDay);
          this.lastDay = -1;
        }
        break;

      case 2:
        showMessage(Platform.getString(17), 1, 0);
        break;

      case 3:
      case 29:
        showMessage(Platform.getString(41), 1, 0);
        break;

      case 6:
        showMessage(Platform.getString(42), 2, 0);
        break;

      case 20:
        actionPending = true;
        break;

      case 27:
        resetCounters();
        Engine.instance.resetPending = true;
        break;

    }

    if (selectedItem == 35)
      saveSettings();

    this.selectedItem = selectedItem;

    // When dirtyFlag is set and item 16 is selected, updateScreen is skipped.
    if (!dirtyFlag || this.selectedItem != 16)
      updateScreen(screen);

    this.currentListener = listener;
    currentScreen = screen;
  }

  private static void initDefaults() {
    new Sprite(393294);
  }

  /**
   * Key entry point. action 0 means press, 1 means release, 2 means repeat and 3 means a soft or
   * raw key. gameKey uses digit key codes: 50 is up, 52 left, 53 fire, 54 right and 56 down. fire
   * is set by pressing the centre key or by a soft key whose type is 0.
   */
  public final void handleKey(int context, int rawKey, int action) {
    int gameKey = Platform.getKeyCode(rawKey);
    int fire = action == 0 && gameKey == 53 || action == 3 && Platform.getKeyType(rawKey) == 0 ? 1 : 0;

    if (context == 0 && (action == 0 || action == 2)
        && (gameKey == 52 || gameKey == 54))
      iconLarge.setFrame(0);

    if (context == 33 || (context == 36 && gameOver)) {
      if ((action == 0 || action == 2) && (gameKey == 50 || gameKey == 56)) {
        if (gameKey == 50 && canScrollUp)
          pausedByCall = true;

        if (gameKey == 56 && canScrollDown)
          downHighlighted = true;
      }

      // On any release, both scroll flags and the scroll accumulators are cleared, so a scroll
      // never keeps going after the key is let go.
      if (action == 1) {
        pausedByCall = false;
        downHighlighted = false;
        scrollRemainder = 0;
        scrollOffset = 0;
      }
    }

    if (context == 32) {
      if (action == 1 && (gameKey == 52 || gameKey == 54)) {
        // Left and right cycle heroFrame through 0 to 2, wrapping at each end.
        if (gameKey == 52) {
          if (heroFrame > 0)
            heroFrame--;
          else if (heroFrame == 0)
            heroFrame = 2;
        }

        if (gameKey == 54) {
          if (heroFrame < 2)
            heroFrame++;
          else if (heroFrame == 2)
            heroFrame = 0;
        }
      }

      if (fire != 0) {
        if (!animating) {
          for (int slot = 0; slot < itemSprites.length; slot++) {
            bonusReady = true;
            highlightIndex = heroFrame;
          }

        } else if (dirty)
          animated = true;
      }
    }

    if (context == 33 || context == 34 || context == 35 || context == 36) {
      // On the pages, the first soft key 5 is taken only to set confirmPressed and produces no
      // other effect.
      if (action == 3 && !confirmPressed && rawKey == 5) {
        confirmPressed = true;
        return;
      }

      // Up and down move cursor2 around the panelIndex rows, wrapping at each end. When it wraps,
      // the code does not return, so the same key can still reach the fire check below.
      if (action == 1 && (gameKey == 50 || gameKey == 56)) {
        if (gameKey == 50) {
          if (cursor2 > 0) {
            cursor2--;
            return;
          }

          cursor2 = panelIndex - 1;
        }

        if (gameKey == 56) {
          if (cursor2 < panelIndex - 1) {
            cursor2++;
            return;
          }

          cursor2 = 0;
        }
      }

      // Fire only acts on rows already marked done. It records the chosen row and its column
      // offsets, which are used for the animation.
      if (fire != 0 && itemDone[currentPage][cursor2]) {
        itemActive[currentPage] = true;
        panelRows[currentPage] = cursor2;
        animOffsetX = columnX[currentPage][cursor2][0];
        animOffsetY = columnX[currentPage][cursor2][1];
        return;
      }
    }

    switch (context) {
      case 0:
        if (action == 0) {
          if (Platform.getItem(16) != null) {
            if (itemX == null)
              itemX = new int[colorCodes.length];

            // itemX is a ring buffer holding the last colorCodes.length key codes, with
            // keyHistoryIndex as the write position. After a write, the oldest entry is at
            // keyHistoryIndex+1. The comparison starts there, so the codes are matched in the
            // order they were pressed.
            itemX[keyHistoryIndex % colorCodes.length] = gameKey;

            // Compare the last keys pressed with the secret sequence
            int mismatch = 0;

            for (int j = 0; j < colorCodes.length && mismatch == 0; j++) {
              if (itemX[(keyHistoryIndex + j + 1) % colorCodes.length] != colorCodes[j])
                mismatch = 1;
            }

            if (mismatch == 0) {
              gameRunning = true;

              if (gameRunning) {
                int panelW = Platform.getWidth() - (Platform.getWidth() >> 2), panelH = Platform.getHeight()
                    - (Platform.getHeight() >> 2) - Platform.getBarHeight();
                int panelX = Platform.getWidth() - panelW >> 1, panelY = Platform.getHeight() - panelH >> 1;

                // The overlay panel is sized to three quarters of the screen width and of the
                // height less one bar, and is centred on screen.
                overlayTimer = 2000;

                activeEffect = new Menu();

                activeEffect.setLayout(1, 1, 3);

                activeEffect.addItem(0, 1, Platform.getString(20), (Image[]) null, -1);
                activeEffect.setOption(1, 0);

                activeEffect.setStyle(4);

                activeEffect.setBounds(panelX, panelY, panelW, panelH);
              }
            }

            keyHistoryIndex++;
          }
        }
        break;

      case 4:
      case 5:
        if (action == 0 && (gameKey == 50 || gameKey == 56)) {
          int index = currentListener.getSelected();

          // Up and down on screens 4 and 5 apply the option linked to the selected row straight
          // away, with no fire press needed.
          Platform.applyOption(Platform.getOptions()[index][1]);
          return;
        }
        break;

      case 12:
        if (fire != 0) {
          introDone = true;
          return;
        }
        break;

      case 13:
        if (fire != 0) {
          outroDone = true;
          return;
        }
        break;

      case 14:
      case 15:
      case 16:
      case 21:
      case 23: {
        int act = action, key = rawKey;
        if (PopupMenu.active != null) {
          if (PopupMenu.choices != null) {
            int code = 0;

            if (act == 0)
              code = Platform.getKeyCode(key);

            // Left and right cycle through the popup's choices with wraparound, but only when a
            // choice row is active. Every key is still passed on to the popup.
            if (PopupMenu.choiceRow >= 0) {
              if (code == 52) {
                if (--PopupMenu.choiceIndex < 0)
                  PopupMenu.choiceIndex = PopupMenu.choices.length - 1;
              } else if (code == 54 && ++PopupMenu.choiceIndex > PopupMenu.choices.length - 1) {
                PopupMenu.choiceIndex = 0;
              }
            }
          }
          PopupMenu.active.keyEvent(key, act);
        }
        return;
      }

      case 17:
      case 18:
      case 19:
      case 22: {
        // Keys reach the startup gate's current screen only while the gate is enabled and has not
        // finished. Otherwise they are dropped.
        StartupGate gate = cursor, ln = gate;
        if (gate.enabled) {
          if (!ln.finished) {
            if (ln.currentScreen != null)
              ln.currentScreen.keyEvent(rawKey, action);
            return;
          }
        }
        return;
      }

      case 20:
      case 24:
      case 25:
      case 26:
        renderer.keyEvent(rawKey, action);
        return;

      // Left and right cycle dayBonusCount through 0 to 2, reset hitCount and rebuild the layout.
      // The key is then always passed on to the list.
      case 30:
        if (action == 0) {
          if (gameKey == 52) {
            dayBonusCount--;
            hitCount = 0;
            if (dayBonusCount < 0)
              dayBonusCount = 2;
            resetLayout(dayBonusCount);
          }
          if (gameKey == 54) {
            dayBonusCount++;
            hitCount = 0;
            if (dayBonusCount > 2)
              dayBonusCount = 0;
            resetLayout(dayBonusCount);
          }
        }

        listRenderer.keyEvent(rawKey, action);
        return;

      case 31: {
        LevelScreen options = optionsMenu, level = options;
        // Level input is handled only while pendingCount equals 21.
        if (options.pendingCount == 21) {
          int code2 = Platform.getKeyCode(rawKey), fire2 = action == 0 && code2 == 53
              || action == 3 && Platform.getKeyType(rawKey) == 0 ? 1 : 0;

          if (action == 3 && !level.isDragging) {
            if (rawKey == 5) {
              level.isDragging = true;
              return;
            } else if (rawKey == 0) {
              level.isPressed = true;
              return;
            }
          }

          // The six focus slots form two rows: 0 to 2 on top and 3 to 5 below. Left and right wrap
          // across all the slots. Up and down move between a slot and the one in the same column
          // of the other row; from the top row, up goes to slot 3. The page is reset only when a
          // move falls through without returning, which happens on a left or right wrap.
          if (action == 1) {
            if (code2 == 52) {
              if (level.focusIndex > 0) {
                level.focusIndex--;
                return;
              } else if (level.focusIndex == 0)
                level.focusIndex = level.slotSprites.length - 1;
              level.pageOffset = 0;
              level.isLoaded = false;
            } else if (code2 == 54) {
              if (level.focusIndex < level.slotSprites.length - 1) {
                level.focusIndex++;
                return;
              } else if (level.focusIndex == level.slotSprites.length - 1)
                level.focusIndex = 0;
              level.pageOffset = 0;
              level.isLoaded = false;
            } else if (code2 == 50) {
              if (level.focusIndex >= 0 && level.focusIndex <= 2) {
                level.focusIndex = 3;
                return;
              } else if (level.focusIndex == 3) {
                level.focusIndex = 0;
                return;
              } else if (level.focusIndex == 4) {
                level.focusIndex = 1;
                return;
              } else if (level.focusIndex == 5) {
                level.focusIndex = 2;
                return;
              }
              level.pageOffset = 0;
              level.isLoaded = false;
            } else if (code2 == 56) {
              if (level.focusIndex == 0) {
                level.focusIndex = 3;
                return;
              } else if (level.focusIndex == 1) {
                level.focusIndex = 4;
                return;
              } else if (level.focusIndex == 2) {
                level.focusIndex = 5;
                return;
              } else if (level.focusIndex >= 3 && level.focusIndex <= 5) {
                level.focusIndex = 0;
                return;
              }
              level.pageOffset = 0;
              level.isLoaded = false;
            }
          }

          if (fire2 != 0) {
            int focus = level.focusIndex;
            LevelScreen level1 = level;

            {
              level.focusIndex = focus;
            }
            {
              level1.maxMenu = 0;
            }

            if (level1.lastKey != level1.focusIndex) {
              level1.pageOffset = 0;
              level1.isLoaded = false;
            }

            // Fire toggles a slot. A slot can be enabled only while fewer than 3 are on, and only
            // if bestDays has reached its difficulty threshold. Slot 5 also needs slotOffsetY
            // above 14. Disabling always succeeds and calls addScore with true.
            if (!level1.slotEnabled[focus]) {
              if (level1.lastFocus < 3) {
                if (bestDays >= LevelScreen.difficultyTable[focus]) {
                  if (focus == 5) {
                    if (level1.slotOffsetY > 14) {
                      level1.lastFocus++;
                      level1.slotEnabled[focus] = true;
                      level1.slotSprites[focus].setFrame(1);
                      LevelScreen.addScore(LevelScreen.difficultyTable[focus], false);
                    }
                  } else {
                    level1.lastFocus++;
                    level1.slotEnabled[focus] = true;
                    level1.slotSprites[focus].setFrame(1);
                    LevelScreen
                        .addScore(LevelScreen.difficultyTable[focus], false);
                  }
                }
              }
            } else {
              level1.slotEnabled[focus] = false;
              level1.lastFocus--;
              level1.slotSprites[focus].setFrame(0);
              LevelScreen.addScore(LevelScreen.difficultyTable[focus], true);
            }
            level1.lastKey = focus;
          }

          // A press sets the direction bit in pressedMask and a release clears it. The bits are 1
          // left, 2 right, 4 up, 8 down and 16 fire. Any other key gives mask 0 and leaves the
          // mask unchanged.
          if (action == 0 || action == 1) {
            int mask = 0;

            switch (code2) {
              case 52:
                mask = 1;
                break;
              case 54:
                mask = 2;
                break;
              case 50:
                mask = 4;
                break;
              case 56:
                mask = 8;
                break;
              case 53:
                mask = 16;
                break;
            }

            if (!level.isFinished && gameRunning && action == 1 && code2 == 35) {
              LevelScreen.totalScore += 50000;
              LevelScreen.lastScoreText = new StringBuffer().append("")
                  .append(LevelScreen.totalScore).toString();
              bestDays = LevelScreen.totalScore;
            }
            if (action == 0) {
              level.pressedMask |= mask;
              return;
            }

            level.pressedMask &= ~mask;
            return;
          }

          if (action == 3)
            level.pendingKey = rawKey;
        }
        return;
      }
    }
  }

  /**
   * Reports whether a menu option is available. Option 37 is true only until a language has been
   * chosen, and ids that are not listed return false.
   */
  public final boolean isOptionEnabled(int id) {
    switch (id) {
      case 37:
        if (this.menuState == -1)
          return true;
        return false;

      case 38:
        return needsRefresh;

      case 39:
        return true;

      case 40:
        return false;

      case 41:
        return cursor.isReady(3);

      case 42:
        return false;

      case 43:
        return false;

      case 44:
        return true;

      case 45:
      case 46:
      case 47:
        return false;

      case 48:
        return dayChanged;

      default:
        return false;
    }
  }

  public final void paintScreen(int id, Graphics graphics, Menu menu) {
    if (hasSpecialStyle(menu)) {
      ScreenBuffer buffer;
      (buffer = Platform.getBuffer()).setColor(16777215);
      buffer.fillRect(0, 0, Platform.getWidth(), Platform.getHeight());
    } else if (currentScreen == 9 || currentScreen == 10
        || currentScreen == 11 || currentScreen == 1) {
      paintAll(graphics);
      drawTiledBar(graphics, panelWidths[currentPage], 0);

      if (currentScreen == 9)
        titleFont.drawString(graphics, itemLabels[2][0], screenWidth / 2, lockedIcon
            .getFrame(2).y + (lockedIcon.getFrame(2).height - titleFont.getHeight()) / 2, 17);
      else
        titleFont.drawString(graphics, itemLabels[3][1], screenWidth / 2, lockedIcon
            .getFrame(2).y + (lockedIcon.getFrame(2).height - titleFont.getHeight()) / 2, 17);
    } else
      this.paintMain(graphics, id);

    if (currentScreen == 2 || currentScreen == 3 || currentScreen == 6) {
      graphics.setColor(1605900);
      graphics.fillRect(0, 0, clipWidth, clipHeightMax);

      if (currentScreen != 3) {
        drawTiledBar(graphics, lockedIcon.getFrameWidth(0) / 2, 0);

        lockedIcon.setFrame(0);

        titleFont.drawString(graphics, titleText, screenWidth / 2, lockedIcon.getFrame(2).y
            + (lockedIcon.getFrame(2).height - titleFont.getHeight()) / 2, 17);
      }

      // frameTime is capped at 50 so that one long frame cannot make the bob or the sprite
      // animation jump.
      if (idleTime > 400)
        idleTime = 400;
      if (frameTime > 50)
        frameTime = 50;
      shakeFrames += frameTime;
      int width = hudPanel.getWidth(), height = hudPanel.getHeight();
      int panelX = clipWidth - width >> 1, panelY = clipHeightMax - height >> 1, y;
      animStep = panelX;
      // Bob the panel down and up by a few pixels
      if (showHints) {
        // The bob offset changes by one pixel for every 256 ms that have built up. It climbs from
        // 0 to 5, flips direction and comes back down. lastAction is set to 0 before being used
        // here, so the adjustment right after the flip adds nothing.
        y = panelY + (idleFrames += (lastAction += frameTime) >> 8);

        if (idleFrames >= 5) {
          lastAction = 0;
          idleFrames -= lastAction >> 8;
          showHints = false;
        }
      } else {
        y = panelY + (idleFrames -= (lastAction += frameTime) >> 8);
        if (idleFrames <= 0) {
          lastAction = 0;
          idleFrames += lastAction >> 8;
          showHints = true;
        }
      }

      drawScalable(animStep, y, width, height);
      animatedBar.update(frameTime);

      animatedBar.draw(graphics, animStep + 5, y
          - animatedBar.getFrame(0).height + this.progressWidth);
      animatedBar.draw(graphics, animStep + width - animatedBar.getFrame(0).width, y
          - animatedBar.getFrame(0).height + this.progressWidth);
      hudPanel.update();
      if (currentScreen != 3) {
        // On screens other than 3 the panel is drawn one arrow height higher, leaving space for
        // the title bar drawn above.
        hudPanel.paint(graphics, animStep, y - arrowSprite.getHeight());
      } else {
        hudPanel.paint(graphics, animStep, y);
      }
    } else {
      // Painting the root screen clears awaitingChoice, which open() set.
      if (currentScreen == 0)
        awaitingChoice = false;

      if (currentScreen == 5)
        paintTiles(graphics);

      menu.paint(graphics);
    }

    // The overlay is drawn last so it sits on top, and only on pass 0 once it has been created.
    if (gameRunning && id == 0 && activeEffect != null)
      activeEffect.paint(graphics);
  }

  private void paintMain(Graphics graphics, int id) {
    ScreenBuffer buffer;
    (buffer = Platform.getBuffer()).setColor(16777215);
    buffer.fillRect(0, 0, Platform.getWidth(), Platform.getHeight());

    if (id == 0) {
      paintBackground(graphics);

      // Every state not listed, including -1 before any language is chosen, uses cornerSprites[3].
      switch (menuState) {
        case 0:
          // Draws at half the sprite width plus the centring offset, which places the sprite's
          // centre at the screen midpoint. This assumes a centre anchor.
          cornerSprites[3].draw(graphics, cornerSprites[3].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[3].getWidth()) / 2,
              cornerSprites[3].getHeight() / 2);
          break;

        case 1:
          cornerSprites[3].draw(graphics, cornerSprites[3].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[3].getWidth()) / 2,
              cornerSprites[3].getHeight() / 2);
          break;

        case 2:
          cornerSprites[3].draw(graphics, cornerSprites[3].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[3].getWidth()) / 2,
              cornerSprites[3].getHeight() / 2);
          break;

        case 3:
          cornerSprites[1].draw(graphics, cornerSprites[1].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[1].getWidth()) / 2,
              cornerSprites[1].getHeight() / 2);
          break;

        case 4:
          cornerSprites[0].draw(graphics, cornerSprites[0].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[0].getWidth()) / 2,
              cornerSprites[0].getHeight() / 2);
          break;

        case 5:
          cornerSprites[2].draw(graphics, cornerSprites[2].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[2].getWidth()) / 2,
              cornerSprites[2].getHeight() / 2);
          break;

        default:
          cornerSprites[3].draw(graphics, cornerSprites[3].getWidth() / 2
              + (Platform.getWidth() - cornerSprites[3].getWidth()) / 2,
              cornerSprites[3].getHeight() / 2);
          break;
      }
    }
  }

  private static void paintBackground(Graphics graphics) {
    graphics.setColor(6412533);
    graphics.fillRect(0, 0, clipWidth, clipHeightMax);

    pasteSprite.draw(graphics, deleteSprite.getFrame(0).width, backButton.getFrame(0).height);
    pasteSprite.draw(graphics, 0, backButton.getFrame(0).height);
    okButton.draw(graphics, 0, deleteSprite.getFrame(1).height);
    helpButton.update(frameTime);
    helpButton.draw(graphics, screenWidth, deleteSprite.getFrame(1).height);

    paintHeader(graphics);
    pauseButton.update(frameTime);
    pauseButton.draw(graphics, 0, deleteSprite.getFrame(1).height + okButton.getFrame(0).height);
    exitSprite.draw(graphics, screenWidth, deleteSprite.getFrame(1).height + okButton.getFrame(0).height);
  }

  private static void paintHeader(Graphics graphics) {
    deleteSprite.draw(graphics, 0, 0);
    backButton.draw(graphics, deleteSprite.getFrame(0).width, 0);
    copySprite.draw(graphics, clipWidth, 0);
  }

  public static void paintAll(Graphics graphics) {
    paintBackground(graphics);
    paintTiles(graphics);
  }

  /**
   * Fills the clip area with the edit sprite, row by row. tileX is reset at the end of each row. A
   * zero-sized sprite would make this loop run forever.
   */
  public static void paintTiles(Graphics graphics) {
    for (int tileY = 0, tileX = 0; tileY < clipHeightMax; tileY += editSprite
        .getHeight(), tileX = 0) {
      for (; tileX < screenWidth; tileX += editSprite.getWidth())
        editSprite.draw(graphics, tileX, tileY);
    }
  }

  public final void handleCommand(int command) {
    // bonusPending stays true only when the command is 5. Every other command clears it.
    bonusPending = false;
    switch (command) {
      case 3:
        vibrationOn = true;
        break;

      case 4:
        // Remembers the current list row so that open(…, 0, …) can select it again later.
        this.lastDay = this.currentListener.getSelected();
        this.renderer.pause();
        fastMode = false;
        return;

      case 5:
        bonusPending = true;
        return;

      case 8:
        this.renderer.pause();
        this.optionsMenu.pendingCount = 0;
        return;

      case 10:
        break;

      case 14:
        this.listRenderer.state = 1;
        return;

      case 15:
        renderer.resume();
        return;

      case 24:
        menuState = currentListener.getSelected();
        // Strings and names are reloaded only when the language has actually changed. Command 38
        // saves the language without reloading them.
        if (this.menuState != Platform.getLanguage()) {
          dcFun.setLanguage(menuState);
          saveSettings();
          loadStrings();
          initNames();
          return;
        }
        break;

      case 36:
        toggleVibrate(true);
        musicPlaying = true;
        return;

      case 37:
        toggleVibrate(false);
        musicPlaying = false;
        return;

      case 38:
        menuState = currentListener.getSelected();
        dcFun.setLanguage(menuState);
        saveSettings();
        return;
    }
  }
}
