import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener {
   public static boolean hardMode = true;
   private boolean pausePending;
   public static boolean dirty;
   public static boolean adPending;
   public static boolean exitRequested;
   public static int savedGames = 0;
   public static int currentTrack = -1;
   public static boolean musicEnabled = true;
   public static boolean fastMode = true;
   private static Board board;
   public static Main midlet;
   private static GameScreen2 instance;
   private static Random random = new Random();
   private static int frameCounter;
   private long lastBrandLoadTime;
   private static ImageSprite backgroundSprite;
   public static int gameMode = 2;
   public static int screenState = -1;
   private static int frameCounter2;
   private boolean resumePending = false;
   private static int brandIndex;
   private static ImageSprite loadedBrand;
   private String[] labels;
   public static boolean swapSoftKeys;
   private static String emptyString = "";
   private static int saveVersion;
   public static int creditCount;
   private static ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
   private static DataOutputStream dataOut = new DataOutputStream(outputBuffer);
   private static byte[] cacheData;
   private static String[] resourceStrings;
   public static int animFrame;
   private static int inputRepeat;
   private static boolean firstRun = true;
   public static int[] keyBuffer = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
   public static int[][] levelCodes = new int[][]{{'#', '9', '3', '1', '7', '*', '0', '1'}, {'#', '9', '3', '1', '7', '*', '0', '2'}, {'#', '9', '3', '1', '7', '*', '0', '3'}, {'#', '9', '3', '1', '7', '*', '0', '4'}, {'#', '9', '3', '1', '7', '*', '0', '5'}, {'#', '9', '3', '1', '7', '*', '0', '6'}, {'#', '9', '3', '1', '7', '*', '0', '7'}, {'#', '9', '3', '1', '7', '*', '0', '8'}};
   private static int keyHistoryIndex = 0;
   public static boolean demoMode = false;
   public static boolean enabled = true;
   public static boolean debugMode = false;
   private static int frameTimer;
   private static int cycleIndex = -1;
   private static boolean loadDone;
   private static int fadeSteps = 4;
   private static int timeoutMillis = 4000;
   private static int cursorX;
   private static int cursorY2;
   private static int lastCheckTime;
   private static int phase;
   private static int lastSelection = -1;
   public static int coins;
   private static boolean loaded = false;
   public static int columnIndex = 0;
   public static int bonus = 0;
   private static int pairCount;
   private static int cellSize = 2;
   public static int bonus2;
   public static byte difficulty = 0;
   public static final int[] colorTable = new int[]{644, 392, 464, 482, 572, 608, 554, 626, 446, 428, 500, 590, 410, 518, 536, 662};
   private static byte[] lookup;
   public static byte[][] grid;
   private static int[][] choiceTable;
   private static int[][] pairTable;
   private static int[] heldCounts;
   private static int[] bonusValues;
   public static int[] order;
   public static int[] counters = new int[]{0, 0};
   public static int[][] unitStats;
   private static int[] rowCounts;
   public static int cycleCount = 0;
   private static int cachedCount = 0;
   private static byte menuKey;
   public static byte battingHand;
   public static byte bowlingHand;
   public static byte fieldingSkill;
   public static byte batSkill;
   public static byte aiColor;
   private static boolean animating = false;
   public static byte[] saveSlots;
   public static byte gameMode2;
   public static byte hudAlpha;
   public static boolean hasNext;
   public static byte difficultyLevel;
   public static byte variant;
   private static byte screenBits;
   public static byte frameCode;
   private static boolean soundEffects;
   public static boolean gameOver2;
   public static int[] cellOrder;
   private static int pendingA;
   public static boolean animOn = true;
   public static boolean tutorialOn = true;
   public static boolean autoSelect = true;
   private static int holdStart = -1;
   private static GameScreen2 activeInstance;
   private static Random randomSource;
   private static boolean resetBuffers = false;
   private static int lastSelection2 = -1;
   public static byte cursorDirection = 0;
   public static int menuCount;
   private static int currentMode;
   private static StringBuffer logBuffer;
   private static StringBuffer secondaryBuffer;
   private static byte[] cachedBytesA;
   private static int dataPos;
   private static int dataPos2;
   private static int headerA;
   private static int boardWidth;
   private static int boardHeight;
   private static int blockOffset;
   private static byte[] bitmapData;
   private static int[] itemSizes = new int[2];
   public static char[] textBuffer;
   private static Graphics graphics;
   private static Image[][] menuImages;
   private static byte[][] animFrames;
   private static byte[] glyphStride;
   public static char[] charTable;
   private static byte[][] byteTable;
   private static int[] cellStates;
   private static int hoverIndex;
   private static int boardLimit;
   private static int scrollOffset;
   private static int linesPerPage;
   private static int[] colorTable2;
   private static int[] colorTable3;
   private static byte[] flagBits;
   private static int cursor;
   private static int listCount;
   private static boolean ghostModeBonus;
   private static int comboCount;
   private static int bestScore;
   public static int currentMenu;
   private static int[] counters2 = new int[10];
   private static int[] coords = new int[8];
   private static byte[] animTable;
   private static boolean bonusPending;
   private static byte cursorPos;
   private static byte cursorY;
   private static boolean ghostMode = false;
   private static int colorValue = 0;
   private static DataInputStream dataIn;
   private static int[] itemCounts;
   private static byte[][] enemyFrames;
   private static int packId = -1;
   private static Player[] midiPlayers;
   private static Player[] musicPlayers;
   private static Player currentMidi;
   private static Player currentWav;
   private static int[] midiIds = new int[]{8};
   private static int[] slotOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
   private static boolean[] midiLoops = new boolean[]{true};
   private static boolean[] slotDone = new boolean[]{false, false, false, false, false, false, false, false};
   private static int[] midiTrackMap = new int[]{0};
   private static int[] queueItems = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
   private static int busy;

   static {
      int[][] spareTable = new int[][]{{-16384, -1}, {-1, -1}, {-1, -1}};
      animTable = new byte[]{65, 24, 65, 30, 65, 18, 65, 12, 65, 6, 0, 0, 0, 0, -57, 0, 69, 24, 69, 30, 69, 18, 69, 6, 73,
            24, 73, 30, 73, 18, 73, 6, 0, 0, -47, 0, 79, 24, 79, 30, 79, 18, 79, 12, 79, 6, 0, 0, 0, 0, 85, 24, 85,
            30, 85, 18, 85, 6, 0, 0, 0, 0, -33, 0, 97, 24, 97, 30, 97, 18, 97, 12, 97, 6, 0, 0, 0, 0, -57, 0, 101,
            24, 101, 30, 101, 18, 101, 6, 105, 24, 105, 30, 105, 18, 105, 6, 0, 0, -47, 0, 111, 24, 111, 30, 111,
            18, 111, 12, 79, 6, 0, 0, 0, 0, 117, 24, 117, 30, 117, 18, 117, 6, 0, 0, 0, 0, -33, 0};
   }

   public GameScreen2(Main main) {
      creditCount = 0;
      midlet = main;
      instance = this;
      // The display is switched to this screen before the game thread starts, so paint has a
      // target from the first frame.
      Display.getDisplay(main).setCurrent(this);
      activeInstance = this;
      randomSource = new Random();
      logBuffer = new StringBuffer(32);
      secondaryBuffer = new StringBuffer(32);
      Image.createImage(176, 20).getGraphics();
      colorTable2 = new int[256];

      // Fill with 0 explicitly; new int arrays already start at zero, so this loop only makes the
      // start value visible.
      for(int index = 0; index < 256; ++index) {
         colorTable2[index] = 0;
      }

      lookup = new byte[16];
      grid = new byte[4][4];
      order = new int[8];

      // -1 marks an empty slot in lookup, grid and order; all 16 lookup cells, the 4x4 grid and
      // the 8 order entries start empty.
      for(int index = 0; index < 16; ++index) {
         lookup[index] = -1;
      }

      for(int row = 0; row < 4; ++row) {
         for(int column = 0; column < 4; ++column) {
            grid[row][column] = -1;
         }

         order[row] = -1;
         order[row + 4] = -1;
      }

      // lang.dat is loaded before the thread starts, so run never sees missing strings in state 0.
      loadResource("/lang.dat");
      (new Thread(this)).start();
   }

   public final void run() {
      adPending = true;
      screenState = 0;

      // Main loop runs until adPending is cleared; only then does it stop sound through
      // runCommand(1) and destroy the MIDlet, so clearing adPending is the one exit path.
      while(adPending) {
         long frameStart = System.currentTimeMillis();

         try {
            // A dirty flag set from outside is handled once per frame: it is cleared first, then,
            // unless screenState is 11, 4 or 3, sound is stopped and the current state is saved in
            // frameCounter2 so state 4 can return to it.
            if(dirty) {
               dirty = false;
               if(screenState != 11) {
                  animFrame = 0;
                  inputRepeat = 0;
                  if(screenState != 4 && screenState != 3) {
                     GameScreen.runCommand(1);
                     // The switch to state 4 happens only once resourceStrings is loaded, because
                     // paint for state 4 draws decoded text.
                     if(resourceStrings != null) {
                        frameCounter2 = screenState;
                        screenState = 4;
                     }
                  }
               }
            }

            if(!exitRequested) {
               GameScreen2 screen = this;

               try {
                  // pausePending stays set until runCommand(2) returns nonzero, so the command is
                  // retried on each frame.
                  if(screen.pausePending) {
                     screen.pausePending = GameScreen.runCommand(2) == 0;
                  }

                  switch(screenState) {
                  case 0:
                     try {
                        String edition = readAppProperty("GAMEEDITION");
                        Object placeholder = null;
                        // Only the edition value "RP" turns hardMode off; any other value, a
                        // missing property or a failed read leaves hardMode true.
                        if(edition.equals("RP")) {
                           hardMode = false;
                        } else {
                           hardMode = true;
                        }
                     } catch (Exception e) {
                        hardMode = true;
                     }

                     GameScreen.runCommand(0);
                     String skPos;
                     if((skPos = readAppProperty("ms-skPos")) != null) {
                        swapSoftKeys = skPos.equals("1");
                     }

                     int index = 0;
                     String demo;
                     if((demo = readAppProperty("ms-demoMode")) != null) {
                        // Integer.valueOf throws on a non-numeric property; the outer catch then
                        // skips the rest of state 0 for this frame, and the state is run again on
                        // the next one.
                        busy = Integer.valueOf(demo).intValue();
                     }

                     String upSell;
                     if((upSell = readAppProperty("ms-upSell")) != null) {
                        savedGames = Integer.valueOf(upSell).intValue();
                     }

                     loadRecord(0);
                     ++saveVersion;
                     String multiLang;
                     if((multiLang = readAppProperty("ms-multiLang")) != null) {
                        if(multiLang.equals("1")) {
                           try {
                              resetBuffers = true;
                              byte[] data = readResource("multi.dat", false);
                              DataInputStream stream;
                              // multi.dat holds a count followed by two lists of that many UTF
                              // strings; the first list is read only to move past it, and only the
                              // second is kept in labels.
                              int count = (stream = new DataInputStream(new ByteArrayInputStream(data))).readInt();
                              String[] firstStrings = new String[count];
                              screen.labels = new String[count];

                              for(int i = 0; i < count; ++i) {
                                 firstStrings[i] = stream.readUTF();
                              }

                              for(int i = 0; i < count; ++i) {
                                 screen.labels[i] = stream.readUTF();
                              }
                           } catch (Exception e) {
                              ;
                           }
                        } else {
                           resetBuffers = false;
                        }
                     } else {
                        resetBuffers = false;
                     }

                     playMatch();
                     if(resetBuffers) {
                        enterScreen(0);
                     } else {
                        enterScreen(1);
                     }

                     // State 0 runs once; state 10 then drives the script interpreter.
                     screenState = 10;
                     break;
                  case 2:
                     // Key presses are ignored for the first 1000 ms after the brand image loads,
                     // so a held key does not skip the screen at once.
                     if(consumeKeyPress() && System.currentTimeMillis() - screen.lastBrandLoadTime >= 1000L) {
                        animFrame = 0;
                        inputRepeat = 0;
                        backgroundSprite = null;
                        screenState = 10;
                        playMatch();
                        if(hasSaveGame()) {
                           if(savedGames > 0) {
                              enterScreen(2);
                           } else {
                              enterScreen(3);
                           }
                        } else if(savedGames > 0) {
                           enterScreen(1);
                        } else {
                           gameMode = 1;
                           enterScreen(0);
                        }
                     }
                     break;
                  case 4:
                     // In gameMode 2 with currentMenu 0 the screen resumes without waiting for a
                     // key; paint for state 4 draws nothing in that case.
                     if(consumeKeyPress() || gameMode == 2 && currentMenu == 0) {
                        screen.resumePending = true;
                        menuCount = 1;
                        screenState = frameCounter2;
                        // Music resumes only in gameModes 1 and 2 and only if a track was playing
                        // before.
                        if(currentTrack != -1 && (gameMode == 2 || gameMode == 1)) {
                           GameScreen.runCommandWithArg(3, currentTrack);
                        }
                     }
                     break;
                  case 5:
                     screen.loadBrandImage(false);
                     break;
                  case 10:
                     // resumePending skips one script step after a return from state 4, so the key
                     // that dismissed the pause is not passed on.
                     if(screen.resumePending) {
                        screen.resumePending = false;
                        animFrame = 0;
                        inputRepeat = 0;
                     } else {
                        // Only the low 8 bits of animFrame are passed to the script.
                        interpretScript(animFrame & 255);
                        animFrame = 0;
                        inputRepeat = 0;
                     }
                     break;
                  case 30:
                     if(consumeKeyBits(64)) {
                        int pressed = 0;
                     }
                     break;
                  case 40:
                     if(hasSaveGame()) {
                        isSlotFree(0);
                        gameMode = 1;
                        playMatch();
                        screenState = 10;
                        frameTimer = 4;
                        enterScreen(31);
                        // With fastMode on, music restarts on the current track, or on track 0
                        // when none was set.
                        if(fastMode) {
                           if(currentTrack != -1) {
                              GameScreen.runCommandWithArg(3, currentTrack);
                           } else {
                              GameScreen.runCommandWithArg(3, 0);
                           }
                        }
                     } else {
                        isSlotFree(0);
                        if(Board.matchType == 1) {
                           enabled = true;
                           creditCount = 1;
                           isSlotFree(1);
                        }

                        gameMode = 1;
                        playMatch();
                        if(hasSaveGame()) {
                           if(savedGames > 0) {
                              enterScreen(2);
                           } else {
                              enterScreen(3);
                           }
                        } else if(savedGames > 0) {
                           enterScreen(1);
                        } else {
                           enterScreen(0);
                        }
                     }
                     break;
                  case 100:
                     if(consumeKeyBits(128)) {
                        // endReason 8 leads to phase 33 with a help screen, except for match types
                        // 2, 4, 5, 7 and 8.
                        if(Board.endReason == 8 && Board.matchType != 2 && Board.matchType != 4 && Board.matchType != 7 && Board.matchType != 8 && Board.matchType != 5) {
                           Board.setPhase((byte)33);
                           enterScreen(9);
                           setHelpText(10, 11);
                           animFrame = 0;
                           inputRepeat = 0;
                           screenState = 10;
                        } else if(Board.endReason != 1 && Board.endReason != 2 && Board.endReason != 3) {
                           if(Board.matchType == 2 || Board.matchType == 4 || Board.matchType == 5 || Board.matchType == 6 || Board.matchType == 7 || Board.matchType == 8 || Board.matchType == 9) {
                              enterScreen(3);
                           } else if(autoSelect) {
                              enterScreen(0);
                           } else {
                              enterScreen(1);
                           }

                           animFrame = 0;
                           inputRepeat = 0;
                           screenState = 10;

                           // The cheat-key buffer is cleared so a partial code does not carry over
                           // into the next game.
                           for(int i = 0; i < keyBuffer.length; ++i) {
                              keyBuffer[i] = -1;
                              keyHistoryIndex = 0;
                           }
                        } else {
                           isSlotFree(0);
                           gameMode = 1;
                           playMatch();
                           enterScreen(38);
                           screenState = 10;
                           if(fastMode) {
                              if(currentTrack != -1) {
                                 GameScreen.runCommandWithArg(3, currentTrack);
                              } else {
                                 GameScreen.runCommandWithArg(3, 0);
                              }
                           }
                        }
                     } else {
                        // Until the confirm key (bit 128) is pressed, the board keeps updating
                        // each frame.
                        board.update();
                     }
                     break;
                  default:
                     break;
                  }

                  ++frameCounter;
               } catch (Exception e) {
                  ;
               }

               flushFrame();
            }

            // keep each frame at about 60 ms
            long elapsed;
            // Sleep only for the remainder of the 60 ms budget, so a slow frame is not delayed
            // further; a frame that took 45 ms sleeps 15 ms, one that took 70 ms does not sleep at
            // all.
            if((elapsed = System.currentTimeMillis() - frameStart) < 60L) {
               Thread.sleep(60L - elapsed);
            }
         } catch (Exception e) {
            ;
         }
      }

      GameScreen.runCommand(1);
      midlet.destroyApp(true);
      ((MIDlet)midlet).notifyDestroyed();
   }

   public final void paint(Graphics graphics) {
      try {
         switch(screenState) {
         case 2: {
            drawOverlay(graphics, 0);
            backgroundSprite.draw(graphics, 0, 0);
            graphics.setFont(Font.getFont(64, 1, 0));
            if(hasSaveGame()) {
               graphics.setColor(0);
               graphics.setClip(0, 0, 176, 220);
               graphics.fillRect(0, 0, 176, graphics.getFont().getHeight() + 4);
               graphics.setColor(16777215);
               graphics.drawChars(resourceStrings[106].toCharArray(), 0, resourceStrings[106].length(), 88, 2, 17);
            }

            // Bit 4 of frameCounter blinks the prompt, on for 4 frames and off for 4, and it is
            // shown only after the same 1000 ms delay that applies to input.
            if((frameCounter & 4) != 0 && System.currentTimeMillis() - this.lastBrandLoadTime >= 1000L) {
               graphics.setClip(0, 0, 176, 220);
               graphics.setColor(0);
               // The black band is centered on y 110 and is 6 px taller than the font, so the text
               // drawn at y 103 fits inside it.
               graphics.fillRect(0, 110 - (graphics.getFont().getHeight() >> 1) - 3, 176, graphics.getFont().getHeight() + 6);
               graphics.setColor(16777215);
               int length = decodeString(textBuffer, 0, 1, 0);
               drawTextLine(88, 103, 0, textBuffer, 0, length, 0, 17);
            }
            return;
         }
         case 3: {
            drawOverlay(graphics, 0);
            int progress = cursorX;
            int total = cursorY2;

            try {
               graphics.setClip(0, 0, 176, 220);
               drawOverlay(graphics, 0);
               graphics.setGrayScale(255);
               graphics.drawRect(42, 182, 91, 5);
               if(progress > 0) {
                  // Progress is clamped to total so the fill never goes past the 88 px interior of
                  // the 91 px outline; for example, 5 of 10 fills 44 px. A total of 0 would throw,
                  // and the catch below absorbs that.
                  if(progress > total) {
                     progress = total;
                  }

                  graphics.fillRect(44, 184, progress * 88 / total, 2);
               }
            } catch (Exception e) {
               ;
            }

            // The board is drawn only in phase 3, once cursorX is at least 4.
            if(phase == 3 && cursorX >> 2 > 0) {
               menuCount = 1;
               draw(graphics, false);
               if(cursorX >= cursorY2) {
                  graphics.setClip(0, 0, 176, 220);
                  graphics.setColor(16777215);
                  drawPanel(graphics, 88, 110, 160, 1, 3);
               }
            }
            break;
         }
         case 4: {
            // This reduces to gameMode == 2 && currentMenu == 0, the same case that state 4 in run
            // resumes from without a key.
            if(gameMode == 2 && (gameMode != 2 || currentMenu == 0)) {
               return;
            }

            drawOverlay(graphics, 0);
            graphics.setColor(16777215);
            int length = decodeString(textBuffer, 0, 1, 0);
            drawTextLine(88, 101, 0, textBuffer, 0, length, 0, 17);
            return;
         }
         case 5:
            if(loadedBrand != null) {
               drawOverlay(graphics, 16777215);
               // The brand image is centered on the 176x220 screen; the subtraction is done before
               // the shift.
               loadedBrand.draw(graphics, 176 - loadedBrand.width >> 1, 220 - loadedBrand.height >> 1);
            }
            return;
         case 10:
            graphics.setClip(0, 0, 176, 220);
            if(currentMode == 3) {
               if(menuCount != 0) {
                  // Menus 52, 18, -3 and 20 do not draw the board; 18, -3 and 20 clear the screen
                  // instead.
                  if(currentMenu != 52 && currentMenu != 18 && currentMenu != -3 && currentMenu != 20) {
                     (new StringBuffer()).append("paint Menu 4 ").append(currentMenu).toString();
                     board.draw(graphics);
                  }

                  if(currentMenu == 18 || currentMenu == -3 || currentMenu == 20) {
                     drawOverlay(graphics, 0);
                  }
               }

               switch(currentMenu) {
               case 0:
               case 1:
               case 3:
                  setHelpText(10, 13);
                  break;
               case 2:
                  setHelpText(11, 12);
                  break;
               case 4:
               case 5:
               case 6:
                  setHelpText(10, 11);
                  break;
               case 7:
               case 8:
                  setHelpText(11, 12);
                  break;
               case 9:
                  setHelpText(11, 12);
                  break;
               case 18:
                  if(Board.endReason == 7) {
                     setHelpText(273, 11);
                  } else {
                     setHelpText(11, 12);
                  }
                  break;
               case 19:
                  setHelpText(8, 11);
                  break;
               default:
                  break;
               }

               drawFrame(0, 0, 255, 0);
            }

            draw(graphics, true);
            if(currentMode == 1 && currentMenu == 23) {
               if(!bonusPending) {
                  drawPanel(graphics, 88, 205, 334, 0, 3);
               } else if(cursorPos == (byte)cursor) {
                  drawPanel(graphics, 88, 205, 334, 2, 3);
               } else {
                  drawPanel(graphics, 88, 205, 334, 1, 3);
               }
            }

            if(currentMode == 1 && (currentMenu == 34 || currentMenu == 33 || currentMenu == 30 || currentMenu == 44 || currentMenu == 47 || currentMenu == 48 || currentMenu == 49 || currentMenu == 50 || currentMenu == 42 && bonus2 == 3 || currentMenu == 45 && bonus2 == 1 || currentMenu == 45 && bonus2 == 5 || currentMenu == 45 && bonus2 == 7 || currentMenu == 45 && bonus2 == 8 || currentMenu == 42 && bonus2 == 0 || currentMenu == 45 && bonus2 == 0 || currentMenu == 45 && bonus2 == 2 || currentMenu == 45 && bonus2 == 3 || currentMenu == 45 && bonus2 == 4 || currentMenu == 45 && bonus2 == 6)) {
               if(scrollOffset > 0) {
                  graphics.setClip(0, 0, 176, 220);
                  drawGlyph(88, 205, 11, 0, 0, 1);
               }

               // The scroll arrows show only when there are lines above (scrollOffset > 0) or
               // below (scrollOffset + linesPerPage < boardLimit) the visible page.
               if(scrollOffset + linesPerPage < boardLimit) {
                  graphics.setClip(0, 0, 176, 220);
                  drawGlyph(88, 205 + getGlyphHeight(11, 0), 11, 2, 0, 1);
               }
            }

            if(currentMenu == 46) {
               drawGlyph(88, 205, 11, 0, 0, 1);
               drawGlyph(88, 205 + getGlyphHeight(11, 0), 11, 2, 0, 1);
            }

            if(currentMode == 1 && (currentMenu == 23 || currentMenu == 12)) {
               int barIndex = 0;

               for(int row = 0; row < 3; ++row) {
                  int width;
                  // colorTable3 entries 19 to 21 hold the widths of the three bars, drawn 18 px
                  // apart starting at y 142.
                  int right = (width = colorTable3[row + 19]) + 44;
                  graphics.setClip(44, 142 + row * 18, width, getGlyphHeight(4, 1));
                  drawBar(44, 142 + row * 18, width, getGlyphHeight(4, 1), 4, 0);
                  if(width > 14) {
                     // Segments are stepped back 7 px at a time from the right end and stop before
                     // x 51, so bars 14 px wide or less get no segments.
                     for(int x = right - getCellIndex(4, 1); x > 51; x -= 7) {
                        drawBar(x, 142 + row * 18, width, getGlyphHeight(4, 1), 4, 1);
                     }
                  }
               }
               return;
            }
            return;
         case 11:
            return;
         case 20:
            return;
         case 30:
            drawOverlay(graphics, 0);
            return;
         case 40:
            break;
         case 100:
            board.draw(graphics);
            drawFrame(0, 0, 255, 0);
            return;
         default:
            return;
         }
      } catch (Exception e) {
         ;
      }
   }

   private void doLoadLanguage() {
      // Sound is stopped and the old board released, with a gc hint, before a new Board is built,
      // so two boards are not in memory at once.
      GameScreen.runCommand(1);
      System.gc();
      board = null;
      board = new Board(this);
      playMatch();
      // With enabled false and debugMode true, the match-type handling below is skipped and screen
      // 13 is entered instead.
      if(!enabled && debugMode) {
         gameMode = 1;
         applyCursorMove(1, 0, -1);
         applyCursorMove(gameMode, 1, -1);
         enterScreen(13);
      } else if(Board.matchType == 4) {
         // In match type 4, bonus2 3 goes straight to phase 1; any other value shows the menu
         // first and uses phase 14.
         if(bonus2 == 3) {
            Board.setPhase((byte)1);
         } else {
            if(autoSelect) {
               enterScreen(0);
            } else {
               enterScreen(1);
            }

            Board.setPhase((byte)14);
         }

         screenState = 100;
      } else if(Board.matchType == 6) {
         if(bonus2 == 8) {
            Board.setPhase((byte)2);
         } else {
            if(autoSelect) {
               enterScreen(0);
            } else {
               enterScreen(1);
            }

            Board.setPhase((byte)14);
         }

         screenState = 100;
      } else if(Board.matchType == 3) {
         Board.setPhase((byte)0);
      } else if(Board.matchType == 5 || Board.matchType == 9) {
         Board.setPhase((byte)5);
      } else {
         // Match type 9 never reaches this branch, since the branch above catches it.
         if(Board.turn == 1 || Board.matchType == 7 || Board.matchType == 8 || Board.matchType == 9) {
            if(autoSelect) {
               enterScreen(0);
            } else {
               enterScreen(1);
            }

            screenState = 100;
         }

         if(Board.turn == 0) {
            // Progress is saved when there is a result other than 6, when score or stats changed,
            // or when the level differs from a valid saved level (savedLevel >= 0); both change
            // flags are cleared before the save.
            if(Board.resultCode > 0 && Board.resultCode != 6 || Board.scoreChanged || Board.statsChanged || Board.currentLevel != Board.savedLevel && Board.savedLevel >= 0) {
               Board.statsChanged = false;
               Board.scoreChanged = false;
               Board.setPhase((byte)8);
               Board.saveProgress();
               screenState = 100;
            } else if(screenState != 3) {
               Board.setPhase((byte)5);
            }
         }
      }
   }
}
