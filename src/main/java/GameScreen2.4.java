import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener {
   public static boolean useAltDefaults = true;
   public static boolean paused;
   public static boolean running;
   public static boolean suspended;
   public static int upsellMode = 0;
   public static int currentTrack = -1;
   public static boolean vibrationEnabled = true;
   public static boolean soundEnabled = true;
   private static Match match;
   public static Main midlet;
   private static GameScreen2 instance;
   private static Random random = new Random();
   private static Loader loader;
   public static int gameState = 2;
   public static int pendingState = -1;
   private static int tickCount;
   private static int loadStep;
   private String[] languageNames;
   private static String statusText = "";
   public static int savedGame;
   private static ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
   private static DataOutputStream dataOut = new DataOutputStream(byteBuffer);
   public static int menuTick;
   private static int menuDelay;
   public static boolean showHints = false;
   public static boolean reloadNeeded = true;
   public static boolean quickMatch = false;
   private static int returnContext;
   private static boolean tossWon;
   public static int currentRound = 0;
   public static int roundsPerGroup = 0;
   private static int groupMatches;
   private static int stageCount = 2;
   public static int challengeType;
   public static byte knockoutProgress = 0;
   public static final int[] teamDataOffsets = {644, 392, 464, 482, 572, 608, 554, 626, 446, 428, 500, 590, 410, 518, 536, 662};
   private static byte[] teamGroups;
   public static byte[][] groups;
   private static int[][] groupFixtures;
   private static int[][] knockoutFixtures;
   private static int[] groupPoints;
   private static int[] groupGoals;
   public static int[] finalists;
   public static int[][] teamStats;
   public static int matchday = 0;
   private static int groupRounds = 0;
   private static byte matchIndex;
   public static byte playerSide;
   public static byte homeTeam;
   public static byte awayTeam;
   public static byte playerTeam;
   public static byte opponentTeam;
   private static boolean firstTeamChosen = false;
   public static byte[] playerData;
   public static byte timeSetting;
   public static byte gameType;
   public static boolean manualFixtures;
   public static byte difficulty;
   public static byte tournamentSize;
   private static byte groupCount;
   public static byte stadium;
   private static boolean replaysEnabled;
   public static boolean extraTimeRule;
   public static int[] lineup;
   private static int blinkTime;
   public static boolean showRadar = true;
   public static boolean autoSwitch = true;
   public static boolean returnToMain = true;
   private static int selectStartTime = -1;
   private static GameScreen2 activeScreen;
   private static Random inputRandom;
   private static int selectedLanguage = -1;
   public static byte startupChoice = 0;
   public static int repaintNeeded;
   private static int menuSet;
   private static byte[] menuData;
   private static int readPos;
   private static int scrollTotal;
   private static int scrollOffset;
   private static int scrollPage;
   private static int[] itemValues;
   private static int[] itemStates;
   private static byte[] itemLimits;
   private static int selection;
   private static int itemCount;
   private static int menuOffset;
   private static int previousMenu;
   public static int currentMenu;
   private static int[] listInfo = new int[10];
   private static int[] menuParams = new int[8];
   private static boolean swapPending;
   private static byte swapFirst;
   private static byte swapSecond;
   private static boolean forwardNavigation;
   private static int demoLinkMode;

   // Maps device key bits to menu action bits, then runs the current menu's script.
   public static void handleMenuInput(int keys) {
      int actions = 0;
      if((keys & 1) != 0) {
         actions = 4;
      }

      if((keys & 2) != 0) {
         actions |= 8;
      }

      if((keys & 4) != 0) {
         actions |= 1;
      }

      if((keys & 8) != 0) {
         actions |= 2;
      }

      // Both 0x10 and 0x40 give the select action 0x40.
      if((keys & 0x10) != 0 || (keys & 0x40) != 0) {
         actions |= 0x40;
      }

      if((keys & 0x20) != 0) {
         actions |= 0x80;
      }

      if((keys & 0x80) != 0) {
         actions |= 0x20;
      }

      // The draw on every input advances inputRandom, so its later values depend on how often
      // input arrives.
      inputRandom.nextInt();
      // Key 0x10 is treated like 0x40 from here on, matching the action mapping above.
      if((keys & 0x10) != 0) {
         keys |= 0x40;
      }

      menuScript: {
         if(menuOffset > 0) {
            readPos = menuOffset;
            int confirmed = 0;
            int confirmId = 0;
            int nextMenu = -1;
            int handledActions = 0;
            // The script header is a little-endian 32-bit value. Its top byte selects a per-menu
            // handler, and 255 means the menu has none. The lower 24 bits pack four signed 6-bit
            // selection steps, which are read further down.
            int header = menuData[readPos] & 0xff | (menuData[readPos + 1] & 0xff) << 8 | (menuData[readPos + 2] & 0xff) << 16
                  | (menuData[readPos + 3] & 0xff) << 24;
            readPos += 4;
            int stepBits = header;
            int handlerId = header >>> 24;

            // each entry: opcode, operand, an optional condition pair and an optional target item
            for(int remaining = readScriptByte(); remaining > 0; remaining -= 2) {
               int opcode = readScriptByte();
               int operand = readScriptByte();
               int argument = 0;
               // When the high bit of the opcode is set, an item index and an alternative operand
               // follow. The alternative operand replaces the normal one whenever that item's
               // state is 0, so one entry can branch on a toggle.
               if((opcode & 0x80) != 0) {
                  int conditionItem = readScriptByte();
                  argument = readScriptByte();
                  remaining -= 2;
                  if(itemStates[conditionItem] == 0) {
                     operand = argument;
                  }
               }

               // The low four bits of the opcode pick the command. Bits 4..6 pick which action bit
               // (0..7) must be present for the entry to fire.
               int command = opcode & 0xf;
               int actionBit = opcode >> 4 & 7;
               // Commands 7, 8 and 9 carry one extra byte naming the item whose value receives the
               // operand. The byte is read even if the entry does not fire, so that the script
               // stays aligned.
               if(command == 7 || command == 9 || command == 8) {
                  argument = readScriptByte();
                  remaining--;
               }

               // Every action bit that an entry reacts to is recorded in handledActions. Those
               // bits are cleared from actions after the handlers run, so the generic selection
               // and list movement below never act on them a second time.
               if((actions & 1 << actionBit) != 0) {
                  switch(command) {
                  // Commands 0 and 2 play the menu sound and then fall into 1 and 3. The silent
                  // and sounding variants therefore share one navigation path.
                  case 0:
                     playMenuSound(true);
                     // falls through
                  case 1:
                     // Only forward navigation records previousMenu. Commands 2 and 3 return to
                     // it, so a single level of "back" is kept.
                     previousMenu = currentMenu;
                     nextMenu = operand;
                     break;
                  case 2:
                     playMenuSound(true);
                     // falls through
                  case 3:
                     nextMenu = previousMenu;
                     break;
                  case 4:
                     itemStates[operand]++;
                     // The low six bits of itemLimits give the number of states, and bit 0x80
                     // makes the value wrap instead of clamping. For example, with a limit of
                     // 0x83, state 2 plus one gives 0; with a limit of 0x03, it stays at 2.
                     if(itemStates[operand] >= (itemLimits[operand] & 0x3f)) {
                        if((itemLimits[operand] & 0x80) == 0) {
                           itemStates[operand] = (itemLimits[operand] & 0x3f) - 1;
                           break;
                        }

                        itemStates[operand] -= itemLimits[operand] & 0x3f;
                     }
                     break;
                  case 5:
                     itemStates[operand]--;
                     if(itemStates[operand] < 0) {
                        // The same limit rule applies going down. A wrapping item goes from 0 to
                        // count-1, and a clamping item stays at 0.
                        if((itemLimits[operand] & 0x80) == 0) {
                           itemStates[operand] = 0;
                           break;
                        }

                        itemStates[operand] = (itemLimits[operand] & 0x3f) - 1;
                     }
                     break;
                  case 6:
                     confirmed = 1;
                     confirmId = operand;
                     playMenuSound(true);
                     break;
                  case 7:
                  case 8:
                  case 9:
                     itemValues[argument] = operand;
                     break;
                  default:
                     break;
                  }

                  handledActions |= 1 << actionBit;
               }
            }

            if(handlerId != 255) {
               int menuSetId = menuSet;
               int handler = handlerId;
               handlers:
               switch(menuSetId) {
               case 1:
                  switch(handler) {
                  case 45:
                     if(isDemo()) {
                     }
                     break;
                  case 46:
                     if(isDemo()) {
                        itemStates[4] = 0;
                        itemStates[7] = 6;
                        if(useAltDefaults) {
                           itemStates[9] = 2;
                        } else {
                           itemStates[9] = 1;
                        }

                        itemStates[12] = 1;
                     } else {
                        if((actions & 2) != 0 && itemStates[7] > 5) {
                           itemStates[7] = 0;
                        }

                        if((actions & 1) != 0 && itemStates[7] < 0) {
                           itemStates[7] = 5;
                        }
                     }

                     if(itemStates[8] < 3) {
                        itemValues[6] = 1;
                        itemStates[6] = 1;
                     }
                     break;
                  case 49:
                     if((actions & 0x40) != 0) {
                        // This is an XOR swap of two lineup slots. It would zero both slots if
                        // swapFirst equalled swapSecond, and the check on selection before setting
                        // swapSecond keeps the two indices different.
                        lineup[swapFirst] ^= lineup[swapSecond];
                        lineup[swapSecond] ^= lineup[swapFirst];
                        lineup[swapFirst] ^= lineup[swapSecond];
                        openMenu(23);
                     }
                     break;
                  case 50: {
                     int index = itemStates[23];
                     // Player records are 8 bytes each, with 18 players per team. The offset is
                     // team*144 + lineup slot*8. For example, team 2 and lineup entry 3 give 288 +
                     // 24 = 312.
                     int base = (playerTeam * 18 << 3) + (lineup[index] << 3);
                     selection = index;
                     itemStates[19] = (playerData[base + 4] + playerData[base + 5] + playerData[base + 6]) / 3;
                     // The low seven bits of byte 0 are used as a rating. The top bit of that byte
                     // is masked out of every average.
                     itemStates[20] = ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 2]) / 3;
                     itemStates[21] = ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 5]) / 3;
                     if((actions & 0x80) != 0) {
                        // The first press of action 0x80 marks a slot. Pressing it on the same
                        // slot again cancels the mark, and pressing it on a different slot asks
                        // for confirmation of the swap.
                        if(!swapPending) {
                           swapFirst = (byte)selection;
                           swapPending = true;
                        } else if(swapFirst != (byte)selection) {
                           swapSecond = (byte)selection;
                           int baseFirst = (playerTeam * 18 << 3) + (lineup[swapFirst] << 3);
                           int baseSecond = (playerTeam * 18 << 3) + (lineup[swapSecond] << 3);
                           // A player whose byte 7 is 4 may not be moved into a slot above 10 by
                           // either side of the swap. Such a request opens menu 25 instead of menu
                           // 24.
                           if(playerData[baseFirst + 7] == 4 && swapSecond > 10 || playerData[baseSecond + 7] == 4 && swapFirst > 10) {
                              openMenu(25);
                           } else {
                              openMenu(24);
                           }
                        } else {
                           swapPending = false;
                        }
                     }
                     break;
                  }
                  case 51: {
                     if((actions & 0x40) != 0 && selectStartTime == -1) {
                        // The millisecond clock is cut to int. It wraps, but the subtractions
                        // below stay correct as long as the intervals are short.
                        selectStartTime = (int)System.currentTimeMillis();
                        blinkTime = (int)System.currentTimeMillis();
                        itemStates[32] = 0;
                     }

                     if(selectStartTime != -1) {
                        repaintNeeded = 1;
                        if((int)System.currentTimeMillis() - blinkTime >= 0) {
                           if(itemStates[32] == 1) {
                              itemStates[32] = 0;
                           } else {
                              itemStates[32] = 1;
                           }

                           blinkTime = (int)System.currentTimeMillis();
                        }

                        if((int)System.currentTimeMillis() - selectStartTime >= 0) {
                           selectStartTime = -1;
                           if(firstTeamChosen) {
                              opponentTeam = (byte)itemValues[13];
                              openMenu(23);
                           } else {
                              firstTeamChosen = true;
                              playerTeam = (byte)itemValues[13];
                              openMenu(12);
                           }
                        }
                        break;
                     }

                     if((actions & 4) != 0) {
                        // In game type 0, the team chosen first is skipped while the second team
                        // is picked, so both sides can never be the same team. The range is 0..15
                        // and wraps at each end.
                        if(gameType == 0 && firstTeamChosen && itemStates[13] == playerTeam) {
                           itemStates[13]--;
                        }

                        if(itemStates[13] < 0) {
                           itemStates[13] = 15;
                        }
                     } else if((actions & 8) != 0) {
                        if(gameType == 0 && firstTeamChosen && itemStates[13] == playerTeam) {
                           itemStates[13]++;
                        }

                        if(itemStates[13] > 15) {
                           itemStates[13] = 0;
                        }
                     }

                     int firstTotal = 0;
                     int secondTotal = 0;
                     int thirdTotal = 0;

                     // The sums run over all 18 players but are divided by 11. For example, 18
                     // players each averaging 55 give 990 / 11 = 90, so the shown figures are not
                     // plain averages.
                     for(int player = 0; player < 18; ++player) {
                        int base = (itemStates[13] * 18 << 3) + (player << 3);
                        firstTotal += (playerData[base + 4] + playerData[base + 5] + playerData[base + 6]) / 3;
                        secondTotal += ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 2]) / 3;
                        thirdTotal += ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 5]) / 3;
                     }

                     itemStates[19] = firstTotal / 11;
                     itemStates[20] = secondTotal / 11;
                     itemStates[21] = thirdTotal / 11;
                     break;
                  }
                  case 52:
                     // updateGroupTable runs for each of the four group slots before the table is
                     // read into itemStates. This keeps the standings shown current.
                     for(int slot = 0; slot < 4; ++slot) {
                        updateGroupTable(slot);
                     }

                     // Sizes 3 and 4 use a single group, so the group switcher is hidden for them.
                     if(tournamentSize != 3 && tournamentSize != 4) {
                        itemStates[150] = 1;
                     } else {
                        itemStates[150] = 0;
                     }

                     if(listInfo[1] <= 0) {
                        itemStates[151] = 0;
                        itemStates[152] = 1;
                        repaintNeeded = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[151] = 1;
                        itemStates[152] = 0;
                        repaintNeeded = 1;
                     }

                     if((actions & 4) != 0) {
                        itemStates[15]--;
                        if(itemStates[15] < 0) {
                           itemStates[15] = groupCount - 1;
                        }
                     }

                     if((actions & 8) != 0) {
                        itemStates[15]++;
                        if(itemStates[15] > groupCount - 1) {
                           itemStates[15] = 0;
                        }
                     }

                     // A group slot of -1 is empty. Its row is hidden through itemStates[slot +
                     // 100] = 0, and teamStats is never indexed with -1.
                     for(int slot = 0; slot < 4; ++slot) {
                        itemStates[slot] = groups[itemStates[15]][slot];
                        if(itemStates[slot] > -1) {
                           itemStates[slot + 100] = 1;
                           itemStates[slot + 10] = teamStats[groups[itemStates[15]][slot]][0];
                           itemStates[slot + 20] = 0;
                           itemStates[slot + 30] = 0;

                           // Stats 1 and 2 are bit masks, and the number of set bits among the low
                           // 16 is shown. For example, 0x0B counts as 3.
                           for(int bit = 0; bit < 16; ++bit) {
                              itemStates[slot + 20] += teamStats[groups[itemStates[15]][slot]][1] >> bit & 1;
                              itemStates[slot + 30] += teamStats[groups[itemStates[15]][slot]][2] >> bit & 1;
                           }

                           itemStates[slot + 40] = teamStats[groups[itemStates[15]][slot]][3];
                           itemStates[slot + 50] = teamStats[groups[itemStates[15]][slot]][4];
                           // Stat 5 keeps an integer part in its high 16 bits and a fraction in
                           // its low 16 bits. The fraction is shown as thousandths of its absolute
                           // value.
                           itemStates[slot + 60] = teamStats[groups[itemStates[15]][slot]][5] >> 16;
                           int rating;
                           if((rating = teamStats[groups[itemStates[15]][slot]][5]) < 0) {
                              rating = -rating;
                           }

                           // As a worked example, a low half of 0x8000 shows (32768 * 1000) >> 16
                           // = 500.
                           itemStates[slot + 70] = (rating & 0xffff) * 1000 >> 16;
                        } else {
                           itemStates[slot + 100] = 0;
                        }
                     }
                     break;
                  case 53: {
                     if(itemStates[25] < 3) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[25] > 0) {
                        itemStates[151] = 1;
                     } else {
                        itemStates[151] = 0;
                     }

                     int maxIndex;
                     int minIndex;
                     // Player side 1 may pick items 0..4 and the other side items 5..9. Leaving
                     // the range wraps to the opposite end.
                     if(playerSide == 1) {
                        maxIndex = 4;
                        minIndex = 0;
                     } else {
                        maxIndex = 9;
                        minIndex = 5;
                     }

                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break;
                     }

                     if(itemStates[16] > maxIndex) {
                        itemStates[16] = minIndex;
                        break;
                     }

                     if(itemStates[16] < minIndex) {
                        itemStates[16] = maxIndex;
                     }
                     break;
                  }
                  case 54:
                     if(tournamentSize != 3 && tournamentSize != 4) {
                        if((actions & 4) != 0) {
                           itemStates[4]--;
                           if(itemStates[4] < 0) {
                              itemStates[4] = groupCount - 1;
                           }

                           int column;
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              // Each fixture takes two ints (home, away). Groups of four play two
                              // matches per round, so a round starts at (round-1)*4, and round 2
                              // starts at column 4. Values above 8 fall back to 0.
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           // The second match of a round exists only in four-team groups. The
                           // three-team fixture rows have six columns, and reading column + 2
                           // there could run past the end.
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }

                        if((actions & 8) != 0) {
                           itemStates[4]++;
                           if(itemStates[4] > groupCount - 1) {
                              itemStates[4] = 0;
                           }

                           int column;
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }
                     }

                     if((actions & 1) != 0) {
                        itemStates[1]--;
                        if(itemStates[1] < 1) {
                           // Stepping back before round 1 leaves the fixture screen and sets the
                           // round counter to groupRounds + 1, ready for re-entry.
                           itemStates[1] = groupRounds + 1;
                           if(!manualFixtures && itemStates[0] == 1) {
                              itemStates[0]--;
                           }

                           openMenu(21);
                           menuTick = 0;
                           menuDelay = 0;
                        } else {
                           int column;
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }
                     }

                     if((actions & 2) != 0) {
                        itemStates[1]++;
                        // Stepping past the last round leaves the fixture screen. Manual fixtures
                        // go to menu 19, multi-group sizes to menu 20, and single-group sizes
                        // straight to menu 21.
                        if(itemStates[1] > groupRounds) {
                           itemStates[1] = 1;
                           if(manualFixtures) {
                              previousMenu = 18;
                              openMenu(19);
                              menuTick = 0;
                              menuDelay = 0;
                           } else if(tournamentSize != 3 && tournamentSize != 4) {
                              openMenu(20);
                              menuTick = 0;
                              menuDelay = 0;
                           } else {
                              openMenu(21);
                              menuTick = 0;
                              menuDelay = 0;
                           }
                        } else {
                           int column;
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(tournamentSize != 3 && tournamentSize != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }
                     }
                     break;
                  case 57: {
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break;
                     }

                     if(itemStates[17] == 1) {
                        soundEnabled = false;
                        GameScreen.stopSounds(1);
                        break;
                     }

                     soundEnabled = true;
                     if(currentTrack != -1) {
                        GameScreen.playSound(3, currentTrack);
                        break;
                     }

                     GameScreen.playSound(3, 0);
                     break;
                  }
                  case 58:
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break;
                     }

                     if(itemStates[18] == 1) {
                        vibrationEnabled = false;
                        break;
                     }

                     vibrationEnabled = true;
                     GameScreen.vibrate(250);
                     break;
                  case 59:
                     if(isDemo()) {
                     }
                     break;
                  case 60:
                     if(isDemo()) {
                     }
                     break;
                  case 63:
                     if(itemStates[30] < 2) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[30] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 64:
                     if(itemStates[26] < 5) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[26] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 65:
                     if(itemStates[28] < 2) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[28] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 66:
                     if(itemStates[29] < 2) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[29] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 69:
                     if(isDemo()) {
                     }
                     break;
                  case 70:
                     challengeType = selection;
                     break;
                  case 71:
                     challengeType = selection;
                     break;
                  case 72: {
                     // knockoutFixtures holds eight pairs per stage, and stage itemStates[210]
                     // (1..3) starts at (stage-1)*8. For example, stage 2 reads rows 8..15.
                     int pairBase = itemStates[210] - 1 << 3;
                     // Before any knockout progress, the pairings are not copied. Only the row
                     // visibility flags are set.
                     if(knockoutProgress >= 1) {
                        itemStates[100] = 1;
                        itemStates[101] = 1;

                        for(int pair = 0; pair < 8; ++pair) {
                           itemStates[pair] = knockoutFixtures[pairBase + pair][0];
                           itemStates[pair + 24] = knockoutFixtures[pairBase + pair][1];
                        }
                     } else {
                        itemStates[100] = 0;
                        itemStates[101] = 1;
                     }

                     if((actions & 1) != 0) {
                        itemStates[210]--;
                        if(itemStates[210] < 1) {
                           previousMenu = 19;
                           forwardNavigation = false;
                           openMenu(18);
                           menuTick = 0;
                           menuDelay = 0;
                        } else {
                           int newBase = itemStates[210] - 1 << 3;
                           if(knockoutProgress >= 1) {
                              itemStates[100] = 1;
                              itemStates[101] = 1;

                              for(int pair = 0; pair < 8; ++pair) {
                                 itemStates[pair] = knockoutFixtures[newBase + pair][0];
                                 itemStates[pair + 24] = knockoutFixtures[newBase + pair][1];
                              }
                           } else {
                              itemStates[100] = 0;
                              itemStates[101] = 1;
                           }
                        }
                     }

                     if((actions & 2) != 0) {
                        itemStates[210]++;
                        if(itemStates[210] > 3) {
                           openMenu(20);
                           menuTick = 0;
                           menuDelay = 0;
                        } else {
                           int newBase = itemStates[210] - 1 << 3;
                           if(knockoutProgress >= 1) {
                              itemStates[100] = 1;
                              itemStates[101] = 1;

                              for(int pair = 0; pair < 8; ++pair) {
                                 itemStates[pair] = knockoutFixtures[newBase + pair][0];
                                 itemStates[pair + 24] = knockoutFixtures[newBase + pair][1];
                              }
                           } else {
                              itemStates[100] = 0;
                              itemStates[101] = 1;
                           }
                        }
                     }
                     break;
                  }
                  case 73:
                     if((actions & 1) != 0) {
                        if(manualFixtures) {
                           previousMenu = 20;
                           openMenu(19);
                           menuTick = 0;
                           menuDelay = 0;
                        } else {
                           previousMenu = 20;
                           forwardNavigation = false;
                           openMenu(18);
                           menuTick = 0;
                           menuDelay = 0;
                        }
                     }

                     if((actions & 2) != 0) {
                        openMenu(21);
                        menuTick = 0;
                        menuDelay = 0;
                     }
                     break;
                  case 74:
                     if((actions & 1) != 0) {
                        if(tournamentSize != 3 && tournamentSize != 4) {
                           openMenu(20);
                           menuTick = 0;
                           menuDelay = 0;
                        } else {
                           previousMenu = 21;
                           forwardNavigation = false;
                           openMenu(18);
                           menuTick = 0;
                           menuDelay = 0;
                        }
                     }

                     if((actions & 2) != 0) {
                        previousMenu = 21;
                        forwardNavigation = true;
                        openMenu(18);
                        menuTick = 0;
                        menuDelay = 0;
                     }
                     break;
                  default:
                     break;
                  }
                  break;
               case 2:
                  switch(handler) {
                  case 10:
                     if((actions & 4) != 0 && itemStates[2] < 0) {
                        itemStates[2] = 15;
                     }

                     if((actions & 8) != 0 && itemStates[2] > 15) {
                        itemStates[2] = 0;
                     }
                     break;
                  default:
                     break;
                  }
                  break;
               case 3: {
                  byte level;
                  // The level is the tens digit of the difficulty and indexes the six-entry tables
                  // below. Difficulty 6 gives level 0, and 30 gives level 3. Negative values are
                  // clamped to 0, but a value of 60 or more would fall outside the tables.
                  if((level = (byte)(difficulty / 10)) < 0) {
                     level = 0;
                  }

                  byte[] timeLimits = {2, 3, 5, 6, 8, 10};
                  byte[] roundModes = {1, 1, 2, 2, 2, 2};
                  byte[] extraLimits = {1, 1, 2, 3, 4, 5};
                  // Row 0 holds the elapsed times at which the first phase switch happens, and row
                  // 1 holds those for the second. Each row is indexed by level.
                  byte[][] phaseTimes = {{5, 9, 17, 25, 33, 41}, {7, 11, 19, 28, 37, 46}};
                  switch(handler) {
                  case 46:
                     // Tactics 4..9 and anything above 15 are skipped only while a substitution is
                     // still allowed in the current phase. Outside that window, every value is
                     // kept.
                     if(extraTimeRule && (Match.phase == 0 && Match.elapsedTime < timeLimits[level]
                           || (Match.phase == 1 || Match.phase == 2) && Match.extraCount <= extraLimits[level]) && Match.phase != 3) {
                        // A value that lands in the 4..9 gap jumps to 10 or back to 3, depending
                        // on which side it came from. itemStates[4] remembers the last side.
                        if(itemStates[3] > 3 && itemStates[3] < 10) {
                           if(itemStates[4] == 0) {
                              itemStates[3] = 10;
                           } else {
                              itemStates[3] = 3;
                           }
                        }

                        if(itemStates[3] > 21) {
                           itemStates[3] = 15;
                        } else if(itemStates[3] > 15) {
                           itemStates[3] = 0;
                        }
                     }

                     if(itemStates[3] > 9) {
                        itemStates[4] = 1;
                     } else {
                        itemStates[4] = 0;
                     }

                     Match.tactic = (byte)itemStates[3];
                     // Action 0x20 is swallowed here. No later generic handling then acts on it in
                     // this menu.
                     if((actions & 0x20) != 0) {
                        actions = 0;
                     }
                     break handlers;
                  case 47:
                     if(listInfo[1] <= 0) {
                        itemStates[104] = 1;
                        itemStates[101] = 0;
                        repaintNeeded = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[104] = 0;
                        itemStates[101] = 1;
                        repaintNeeded = 1;
                     }

                     if(Match.playerSide == 0) {
                        // A substitution counts only when the chosen player differs from the one
                        // already selected. The first stat slot of that player (index player*4)
                        // counts appearances.
                        if((actions & 0x40) != 0 && Match.playerIds[0][selection] != Match.selectedPlayer) {
                           Match.selectedPlayer = Match.playerIds[0][selection];
                           Match.playerStats[0][Match.selectedPlayer << 2]++;
                           Match.substitute();
                           if(Match.playerSide == 0) {
                              Match.pauseTimer = 6;
                              // After a substitution, the elapsed time and phase decide the next
                              // screen: a phase switch, another substitution (menu 12), or the
                              // return to play with state 8.
                              if(extraTimeRule && Match.elapsedTime > timeLimits[level] - 1) {
                                 switch(Match.phase) {
                                 case 0:
                                    if(Match.elapsedTime == phaseTimes[0][level]) {
                                       Match.phase = 1;
                                       Match.extraTimeFlag = true;
                                       Match.extraCount = 0;
                                       openMenu(16);
                                       break;
                                    }

                                    openMenu(12);
                                    break;
                                 case 1:
                                    if(Match.elapsedTime == phaseTimes[1][level]) {
                                       Match.phase = 2;
                                       Match.extraTimeFlag = true;
                                       Match.extraCount = 0;
                                       openMenu(16);
                                       break;
                                    }

                                    if(Match.extraCount == extraLimits[level]) {
                                       Match.extraTimeFlag = false;
                                       openMenu(16);
                                       break;
                                    }

                                    // In round mode 2, substitutions may continue past the extra
                                    // limit in phase 1. Otherwise play resumes.
                                    if(roundModes[level] == 2 && Match.extraCount > extraLimits[level]) {
                                       openMenu(12);
                                       break;
                                    }

                                    if(returnToMain) {
                                       openMenu(0);
                                    } else {
                                       openMenu(1);
                                    }

                                    Match.changeState((byte)8);
                                    pendingState = 100;
                                    break;
                                 case 2:
                                    if(Match.extraCount == extraLimits[level]) {
                                       Match.extraTimeFlag = false;
                                       openMenu(16);
                                       break;
                                    }

                                    if(returnToMain) {
                                       openMenu(0);
                                    } else {
                                       openMenu(1);
                                    }

                                    Match.changeState((byte)8);
                                    pendingState = 100;
                                    break;
                                 case 3:
                                    if(returnToMain) {
                                       openMenu(0);
                                    } else {
                                       openMenu(1);
                                    }

                                    Match.changeState((byte)8);
                                    pendingState = 100;
                                    break;
                                 default:
                                    break;
                                 }
                              } else {
                                 if(returnToMain) {
                                    openMenu(0);
                                 } else {
                                    openMenu(1);
                                 }

                                 Match.changeState((byte)8);
                                 pendingState = 100;
                              }
                           } else {
                              Match.changeState((byte)14);
                              pendingState = 100;
                           }
                        }
                        break handlers;
                     }

                     selection = Match.indexOfPlayer(Match.selectedPlayer);
                     break handlers;
                  case 48:
                     if(listInfo[5] > 0) {
                        itemStates[120] = 1;
                     } else {
                        itemStates[120] = 0;
                     }

                     if(listInfo[5] < listInfo[7]) {
                        itemStates[121] = 1;
                     } else {
                        itemStates[121] = 0;
                     }

                     repaintNeeded = 1;
                     break handlers;
                  case 49:
                     if(listInfo[1] <= 0) {
                        itemStates[104] = 1;
                        itemStates[101] = 0;
                        repaintNeeded = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[104] = 0;
                        itemStates[101] = 1;
                        break;
                     }
                     break handlers;
                  case 50:
                     itemStates[120] = 1;
                     itemStates[121] = 1;
                     if(listInfo[1] <= 0) {
                        itemStates[104] = 1;
                        itemStates[101] = 0;
                        repaintNeeded = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[104] = 0;
                        itemStates[101] = 1;
                        break;
                     }
                     break handlers;
                  case 51: {
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break handlers;
                     }

                     if(itemStates[5] == 1) {
                        soundEnabled = false;
                        GameScreen.stopSounds(4);
                        break handlers;
                     }

                     soundEnabled = true;
                     GameScreen.playSound(5, 1);
                     break handlers;
                  }
                  case 52:
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break handlers;
                     }

                     if(itemStates[6] == 1) {
                        vibrationEnabled = false;
                        break handlers;
                     }

                     vibrationEnabled = true;
                     GameScreen.vibrate(250);
                     break handlers;
                  case 54:
                     // Cases 54..56 only mirror whether the scrolled page can move up (item 0) or
                     // down (item 1).
                     if(scrollOffset > 0) {
                        itemStates[0] = 1;
                     } else {
                        itemStates[0] = 0;
                     }

                     if(scrollOffset + scrollPage < scrollTotal) {
                        itemStates[1] = 1;
                     } else {
                        itemStates[1] = 0;
                     }

                     repaintNeeded = 1;
                     break handlers;
                  case 55:
                     if(scrollOffset > 0) {
                        itemStates[0] = 1;
                     } else {
                        itemStates[0] = 0;
                     }

                     if(scrollOffset + scrollPage < scrollTotal) {
                        itemStates[1] = 1;
                     } else {
                        itemStates[1] = 0;
                     }

                     repaintNeeded = 1;
                     break handlers;
                  case 56:
                     if(scrollOffset > 0) {
                        itemStates[0] = 1;
                     } else {
                        itemStates[0] = 0;
                     }

                     if(scrollOffset + scrollPage < scrollTotal) {
                        itemStates[1] = 1;
                        break;
                     }

                     itemStates[1] = 0;
                     break;
                  default:
                     break handlers;
                  }

                  repaintNeeded = 1;
                  break;
               }
               default:
                  break;
               }
            }

            // Handled bits are removed before the list keys are applied at the end. A key consumed
            // by a script entry must not also move the selection.
            actions &= ~handledActions;
            // The menu change happens after the handler switch. Handlers therefore still see the
            // old currentMenu and itemStates for this frame.
            if(nextMenu >= 0) {
               openMenu(nextMenu);
            }

            if(confirmed != 0) {
               int menuSetId = menuSet;
               int handler = confirmId;
               switch(menuSetId) {
               case 1:
                  switch(handler) {
                  case 1:
                     running = false;
                     break;
                  case 2:
                     saveSettings(0);
                     if(savedGame > 0) {
                        openMenu(26);
                     } else {
                        openMenu(4);
                     }

                     // Player data is reloaded after saving the settings, so edits made to it
                     // during a previous session do not carry over.
                     playerData = loadResource(65591);
                     break;
                  case 3:
                     reloadNeeded = true;
                     teamStats = null;
                     // A fresh 16x25 stats table is made for each new tournament.
                     teamStats = new int[16][25];
                     timeSetting = (byte)itemValues[4];
                     gameType = 1;
                     if(itemValues[6] == 1) {
                        manualFixtures = false;
                     } else {
                        manualFixtures = true;
                     }

                     // A difficulty item of 0 becomes 6 instead of 0. Level 0 therefore still
                     // results, but difficulty is never zero.
                     if((difficulty = (byte)(itemValues[7] * 10)) == 0) {
                        difficulty = 6;
                     }

                     matchday = 0;
                     // The size choices map to team counts with their group counts. For example,
                     // size 12 gives 4 groups, and with three-team groups the fourth slot is
                     // dropped later.
                     switch(itemValues[8]) {
                     case 0:
                        tournamentSize = 3;
                        groupCount = 1;
                        groupRounds = 3;
                        break;
                     case 1:
                        tournamentSize = 4;
                        groupCount = 1;
                        groupRounds = 3;
                        break;
                     case 2:
                        tournamentSize = 8;
                        groupCount = 2;
                        groupRounds = 3;
                        break;
                     case 3:
                        tournamentSize = 12;
                        groupCount = 4;
                        groupRounds = 3;
                        break;
                     case 4:
                        tournamentSize = 16;
                        groupCount = 4;
                        groupRounds = 3;
                        break;
                     default:
                        break;
                     }

                     stadium = (byte)itemValues[9];
                     if(itemValues[11] == 1) {
                        replaysEnabled = false;
                     } else {
                        replaysEnabled = true;
                     }

                     if(itemValues[12] == 0) {
                        extraTimeRule = true;
                     } else {
                        extraTimeRule = false;
                     }

                     openMenu(12);
                     break;
                  case 4:
                     matchIndex = 0;
                     prepareMatch();
                     if(isDemo() && selection == 1) {
                        previousMenu = currentMenu;
                        openMenu(17);
                        break;
                     }

                     if(selection == 1) {
                        playerSide = 0;
                        homeTeam = playerTeam;
                        awayTeam = opponentTeam;
                     } else {
                        playerSide = 1;
                        homeTeam = opponentTeam;
                        awayTeam = playerTeam;
                     }

                     gameState = 3;
                     match = null;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 5:
                     if(gameType == 1) {
                        knockoutProgress = 0;
                        playerTeam = (byte)itemValues[13];
                        int placed = 0;
                        // The values are 1-based group numbers, and -1 means not placed yet.
                        int[] teamGroup = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
                        int group = -2;

                        for(int g = 0; g < 4; ++g) {
                           for(int slot = 0; slot < 4; ++slot) {
                              groups[g][slot] = -1;
                           }
                        }

                        // The player's team is placed only among the groups in use
                        // (1..groupCount). The other teams are spread over all four groups.
                        teamGroup[playerTeam] = randomBetween(1, groupCount);

                        // spread the other teams randomly over the groups, at most four per group
                        for(int team = 0; team < 16; ++team) {
                           if(team != playerTeam) {
                              // The loop retries random groups until one has fewer than four
                              // teams. With 16 teams and 4x4 places, a free group always exists,
                              // so it ends.
                              while(placed == 0) {
                                 group = randomBetween(1, 4);
                                 int count = 0;

                                 for(int other = 0; other < 16; ++other) {
                                    if(teamGroup[other] == group) {
                                       count++;
                                    }
                                 }

                                 if(count < 4) {
                                    placed = 1;
                                 }
                              }

                              teamGroup[team] = group;
                              placed = 0;
                           }
                        }

                        // Teams fill the first free slot of their group in team order.
                        for(int team = 0; team < 16; ++team) {
                           switch(teamGroup[team]) {
                           case 1: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groups[0][slot] == -1) {
                                    groups[0][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           case 2: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groups[1][slot] == -1) {
                                    groups[1][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           case 3: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groups[2][slot] == -1) {
                                    groups[2][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           case 4: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groups[3][slot] == -1) {
                                    groups[3][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           default:
                              break;
                           }
                        }

                        for(int team = 0; team < 16; ++team) {
                           teamGroups[team] = (byte)teamGroup[team];
                        }

                        // Three-team groups move the player's team to slot 0 and then drop slot 3.
                        // The dropped team is marked 100 in teamGroups so that it belongs to no
                        // group.
                        if(tournamentSize == 3 || tournamentSize == 12) {
                           for(int g = 0; g < 4; ++g) {
                              if(groups[g][3] == playerTeam) {
                                 byte swap = groups[g][3];
                                 groups[g][3] = groups[g][0];
                                 groups[g][0] = swap;
                              }

                              if(groups[g][2] == playerTeam) {
                                 byte swap = groups[g][2];
                                 groups[g][2] = groups[g][0];
                                 groups[g][0] = swap;
                              }

                              if(groups[g][1] == playerTeam) {
                                 byte swap = groups[g][1];
                                 groups[g][1] = groups[g][0];
                                 groups[g][0] = swap;
                              }
                           }

                           teamGroups[groups[0][3]] = 100;
                           teamGroups[groups[1][3]] = 100;
                           teamGroups[groups[2][3]] = 100;
                           teamGroups[groups[3][3]] = 100;
                           groups[0][3] = -1;
                           groups[1][3] = -1;
                           groups[2][3] = -1;
                           groups[3][3] = -1;
                        }

                        int groupSize = 4;
                        currentRound = 0;
                        if(tournamentSize != 3 && tournamentSize != 12) {
                           groupMatches = 6;
                           roundsPerGroup = 3;
                        } else {
                           groupSize = 3;
                           groupMatches = 3;
                           roundsPerGroup = 2;
                        }

                        // The fixture rows hold (home, away) pairs in round order. Three-team
                        // groups give 3 matches (6 ints), and four-team groups give 6 matches (12
                        // ints).
                        groupFixtures = new int[4][groupMatches << 1];
                        knockoutFixtures = new int[24][2];
                        stageCount = 2;
                        groupPoints = new int[4];
                        groupGoals = new int[4];
                        finalists = new int[8];

                        for(int g = 0; g < 4; ++g) {
                           if(groupSize == 3) {
                              groupFixtures[g][0] = groups[g][0];
                              groupFixtures[g][1] = groups[g][1];
                              groupFixtures[g][2] = groups[g][1];
                              groupFixtures[g][3] = groups[g][2];
                              groupFixtures[g][4] = groups[g][0];
                              groupFixtures[g][5] = groups[g][2];
                           } else {
                              groupFixtures[g][0] = groups[g][0];
                              groupFixtures[g][1] = groups[g][1];
                              groupFixtures[g][2] = groups[g][2];
                              groupFixtures[g][3] = groups[g][3];
                              groupFixtures[g][4] = groups[g][0];
                              groupFixtures[g][5] = groups[g][2];
                              groupFixtures[g][6] = groups[g][1];
                              groupFixtures[g][7] = groups[g][3];
                              groupFixtures[g][8] = groups[g][0];
                              groupFixtures[g][9] = groups[g][3];
                              groupFixtures[g][10] = groups[g][1];
                              groupFixtures[g][11] = groups[g][2];
                           }
                        }

                        openMenu(13);
                        break;
                     }

                     if(gameType == 2) {
                        openMenu(38);
                        break;
                     }

                     if(gameType == 0) {
                     }
                     break;
                  case 7:
                     if(selection == 0) {
                        playerSide = 1;
                        homeTeam = playerTeam;
                        awayTeam = playerTeam;
                        openMenu(39);
                        break;
                     }

                     if(selection == 1) {
                        playerSide = 0;
                        homeTeam = playerTeam;
                        awayTeam = playerTeam;
                        if(isDemo()) {
                           previousMenu = currentMenu;
                           openMenu(17);
                           break;
                        }

                        openMenu(40);
                        break;
                     }

                     if(selection == 2) {
                        playerSide = 0;
                        homeTeam = playerTeam;
                        awayTeam = playerTeam;
                        if(isDemo()) {
                           previousMenu = currentMenu;
                           openMenu(17);
                           break;
                        }

                        openMenu(49);
                        break;
                     }

                     if(isDemo()) {
                        previousMenu = currentMenu;
                        openMenu(17);
                        break;
                     }

                     openMenu(50);
                     break;
                  case 8:
                     challengeType = itemValues[16];
                     matchIndex = 0;
                     playerSide = 0;
                     gameType = 2;
                     stadium = 16;
                     manualFixtures = false;
                     gameState = 3;
                     if(challengeType == 1) {
                        difficulty = 2;
                     } else if(challengeType == 4) {
                        difficulty = 3;
                     } else {
                        difficulty = 1;
                     }

                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 9:
                     if(itemValues[17] == 1) {
                        soundEnabled = false;
                        GameScreen.stopSounds(1);
                     } else {
                        soundEnabled = true;
                     }

                     if(itemValues[18] == 1) {
                        vibrationEnabled = false;
                     } else {
                        vibrationEnabled = true;
                     }

                     if(itemValues[19] == 1) {
                        showRadar = false;
                     } else {
                        showRadar = true;
                     }

                     if(itemValues[20] == 1) {
                        autoSwitch = false;
                     } else {
                        autoSwitch = true;
                     }

                     if(itemValues[31] == 1) {
                        returnToMain = false;
                     } else {
                        returnToMain = true;
                     }

                     if(itemValues[24] == 1) {
                        showHints = false;
                     } else {
                        showHints = true;
                     }

                     if(isDemo()) {
                        if(upsellMode > 0) {
                           openMenu(2);
                           break;
                        }

                        openMenu(3);
                        break;
                     }

                     if(upsellMode > 0) {
                        openMenu(1);
                        break;
                     }

                     openMenu(0);
                     break;
                  case 10:
                     if(selection == 0) {
                        quickMatch = true;
                        match = null;
                        gameState = 3;
                        playerData = loadResource(65591);
                        lineup = new int[18];

                        for(int idx = 0; idx < 18; ++idx) {
                           lineup[idx] = idx;
                        }

                        instance.startGame();
                        break;
                     }

                     openMenu(29);
                     break;
                  case 11: {
                     if(selection == 0) {
                        if(upsellMode > 0) {
                           openMenu(1);
                           break;
                        }

                        openMenu(0);
                        break;
                     }

                     quickMatch = false;
                     savedGame = 0;
                     saveRecord(0);
                     openMenu(4);
                     break;
                  }
                  case 12:
                     if(savedGame > 0) {
                        openMenu(15);
                        break;
                     }

                     openMenu(16);
                     break;
                  case 13:
                     if(useAltDefaults) {
                        playerTeam = 2;
                        opponentTeam = 2;
                     } else {
                        opponentTeam = 1;
                        playerTeam = 1;
                     }

                     lineup = new int[18];

                     for(int idx = 0; idx < 18; ++idx) {
                        lineup[idx] = idx;
                     }

                     openMenu(38);
                     break;
                  case 14:
                     quickMatch = false;
                     if(isDemo()) {
                        previousMenu = currentMenu;
                        returnContext = 3;
                        openMenu(31);
                        break;
                     }

                     openMenu(10);
                     break;
                  case 15:
                     if(isDemo()) {
                        previousMenu = currentMenu;
                        openMenu(17);
                        break;
                     }

                     openMenu(9);
                     break;
                  case 16:
                     timeSetting = (byte)itemValues[4];
                     gameType = (byte)itemValues[5];
                     manualFixtures = false;
                     if((difficulty = (byte)(itemValues[7] * 10)) == 0) {
                        difficulty = 6;
                     }

                     if(isDemo()) {
                        difficulty = 3;
                     }

                     stadium = (byte)itemValues[9];
                     if(itemValues[11] == 1) {
                        replaysEnabled = false;
                     } else {
                        replaysEnabled = true;
                     }

                     if(itemValues[12] == 0) {
                        extraTimeRule = true;
                     } else {
                        extraTimeRule = false;
                     }

                     firstTeamChosen = false;
                     openMenu(12);
                     break;
                  case 17:
                     if(gameType == 2) {
                        openMenu(4);
                        break;
                     }

                     if(gameType == 1) {
                        openMenu(9);
                        break;
                     }

                     if(gameType == 0) {
                        if(firstTeamChosen) {
                           firstTeamChosen = false;
                           openMenu(12);
                        } else {
                           firstTeamChosen = false;
                           if(isDemo()) {
                              openMenu(11);
                           } else {
                              openMenu(10);
                           }
                        }
                     }
                     break;
                  case 18:
                     if(gameType == 1) {
                        itemStates[23] = 0;
                        itemValues[23] = 0;
                        openMenu(22);
                        break;
                     }

                     if(gameType == 0) {
                        itemStates[23] = 0;
                        itemValues[23] = 0;
                        openMenu(12);
                     }
                     break;
                  case 19:
                     gameState = 3;
                     difficulty = 1;
                     gameType = 3;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 20:
                     matchIndex = 0;
                     gameState = 3;
                     playerSide = 1;
                     gameType = 4;
                     manualFixtures = false;
                     replaysEnabled = false;
                     extraTimeRule = false;
                     tournamentSize = 1;
                     timeSetting = 0;
                     difficulty = 1;
                     if(challengeType == 3) {
                        stadium = 2;
                     } else {
                        stadium = 16;
                     }

                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 21:
                     challengeType = 2;
                     matchIndex = 0;
                     difficulty = 1;
                     playerSide = 0;
                     gameType = 9;
                     stadium = 16;
                     manualFixtures = false;
                     gameState = 3;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 22:
                     playerSide = 0;
                     gameType = 5;
                     stadium = 16;
                     manualFixtures = false;
                     challengeType = 2;
                     matchIndex = 0;
                     difficulty = 1;
                     gameState = 3;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 23:
                     challengeType = 2;
                     matchIndex = 0;
                     difficulty = 1;
                     playerSide = 0;
                     gameType = 7;
                     stadium = 16;
                     manualFixtures = false;
                     gameState = 3;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 24:
                     challengeType = 2;
                     matchIndex = 0;
                     difficulty = 1;
                     playerSide = 0;
                     gameType = 8;
                     stadium = 16;
                     manualFixtures = false;
                     gameState = 3;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 25:
                     matchIndex = 0;
                     playerSide = 1;
                     gameType = 6;
                     difficulty = 1;
                     gameState = 3;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 26:
                     lineup = new int[18];

                     for(int idx = 0; idx < 18; ++idx) {
                        lineup[idx] = idx;
                     }

                     openMenu(23);
                     break;
                  case 28:
                     openMenu(previousMenu);
                     break;
                  case 29:
                     if(isDemo()) {
                        previousMenu = currentMenu;
                        openMenu(17);
                        break;
                     }

                     openMenu(46);
                     break;
                  case 30: {
                     savedGame = 0;
                     saveRecord(0);
                     if(upsellMode > 0) {
                        openMenu(1);
                        break;
                     }

                     openMenu(0);
                     break;
                  }
                  case 31: {
                     matchIndex = 0;
                     // The demo always wins the toss.
                     if(isDemo()) {
                        previousMenu = currentMenu;
                        tossWon = true;
                        playerSide = 1;
                        homeTeam = opponentTeam;
                        awayTeam = playerTeam;
                        openMenu(37);
                        break;
                     }

                     // The coin toss is won when the random 0/1 matches the player's pick. When it
                     // is lost, a second random draw decides the sides.
                     if(randomBetween(0, 1) == selection) {
                        tossWon = true;
                        playerSide = 1;
                        homeTeam = opponentTeam;
                        awayTeam = playerTeam;
                        openMenu(37);
                        break;
                     }

                     tossWon = false;
                     int toss;
                     playerSide = (byte)(toss = randomBetween(0, 1));
                     if(toss == 0) {
                        playerSide = 1;
                        homeTeam = opponentTeam;
                        awayTeam = playerTeam;
                     } else {
                        playerSide = 0;
                        homeTeam = playerTeam;
                        awayTeam = opponentTeam;
                     }

                     openMenu(32);
                     break;
                  }
                  case 32:
                     openMenu(4);
                     playerData = loadResource(65591);
                     break;
                  case 33:
                     if(upsellMode == 2) {
                        String url;
                        // The upsell link opens only if the property is present. The application
                        // then stops regardless of whether opening failed.
                        if((url = getProperty("ms-upSellUrl")) != null) {
                           try {
                              GameScreen.openUrl(url);
                           } catch (Exception ignored) {
                           }

                           running = false;
                        }
                        break;
                     }

                     if(upsellMode == 1) {
                        previousMenu = currentMenu;
                        returnContext = 1;
                        openMenu(31);
                     }
                     break;
                  case 34:
                     if(demoLinkMode == 2) {
                        String url;
                        if((url = getProperty("ms-demoUrl")) != null) {
                           try {
                              GameScreen.openUrl(url);
                           } catch (Exception ignored) {
                           }

                           running = false;
                        }
                        break;
                     }

                     if(demoLinkMode == 1) {
                        previousMenu = currentMenu;
                        returnContext = 2;
                        openMenu(31);
                     }
                     break;
                  case 35:
                     if(isDemo()) {
                        if(upsellMode > 0) {
                           openMenu(2);
                           break;
                        }

                        openMenu(3);
                        break;
                     }

                     if(upsellMode > 0) {
                        openMenu(1);
                        break;
                     }

                     openMenu(0);
                     break;
                  case 36:
                     switch(returnContext) {
                     case 3:
                        openMenu(11);
                        break;
                     case 4: {
                        String url;
                        if(demoLinkMode == 2 && (url = getProperty("ms-demoUrl")) != null) {
                           try {
                              GameScreen.openUrl(url);
                           } catch (Exception ignored) {
                           }

                           running = false;
                        }
                        break;
                     }
                     default:
                        break;
                     }
                     break;
                  case 37:
                     switch(returnContext) {
                     case 1:
                        openMenu(previousMenu);
                        break;
                     case 2:
                        openMenu(previousMenu);
                        break;
                     case 3:
                        openMenu(4);
                        break;
                     case 4:
                        if(isDemo()) {
                           if(upsellMode > 0) {
                              openMenu(2);
                              break;
                           }

                           openMenu(3);
                        }
                        break;
                     default:
                        break;
                     }

                     if(previousMenu == 4) {
                        openMenu(4);
                        break;
                     }

                     if(previousMenu != 4 && (previousMenu == 1 || previousMenu == 2)) {
                        openMenu(previousMenu);
                     }
                     break;
                  case 38:
                     quickMatch = false;
                     openMenu(22);
                     break;
                  case 39:
                     prepareMatch();
                     gameState = 3;
                     match = null;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  default:
                     break;
                  }
                  break;
               case 2:
                  switch(handler) {
                  case 0: {
                     // The language choice is stored one higher, so that 0 can mean that no choice
                     // was made.
                     startupChoice = (byte)(itemValues[2] + 1);
                     gameState = 1;
                     if(isDemo()) {
                        if(upsellMode > 0) {
                           openMenu(2);
                        } else {
                           openMenu(3);
                        }
                     } else if(upsellMode > 0) {
                        openMenu(1);
                     } else {
                        openMenu(0);
                     }

                     saveRecord(0);
                     // Loading restarts from step 0, with the pending state 5 set before
                     // beginLoading is called.
                     GameScreen2 screenRef = activeScreen;
                     loadStep = 0;
                     menuTick = 0;
                     menuDelay = 0;
                     pendingState = 5;
                     screenRef.beginLoading(true);
                     break;
                  }
                  case 1:
                     if(itemValues[1] == 1) {
                        soundEnabled = false;
                        GameScreen.stopSounds(1);
                     } else {
                        soundEnabled = true;
                        GameScreen.playSound(3, 0);
                     }

                     saveSettings(0);
                     openMenu(2);
                     break;
                  case 3:
                     selectedLanguage = selection;
                     // The language name is read from the active screen's list by the chosen
                     // index.
                     loadLanguage(activeScreen.languageNames[selectedLanguage]);
                     openMenu(1);
                     break;
                  default:
                     break;
                  }
                  break;
               case 3: {
                  byte level;
                  if((level = (byte)(difficulty / 10)) < 0) {
                     level = 0;
                  }

                  byte[] timeLimits = {2, 3, 5, 6, 8, 10};
                  byte[] roundModes = {1, 1, 2, 2, 2, 2};
                  byte[] extraLimits = {1, 1, 2, 3, 4, 5};
                  switch(handler) {
                  case 0:
                     menuTick = 0;
                     menuDelay = 0;
                     pendingState = 100;
                     break;
                  case 1: {
                     // End reason 1 stores the match and writes record 1 before record 0 is saved.
                     if(Match.endReason == 1) {
                        reloadNeeded = true;
                        savedGame = 1;
                        storeMatch();
                        saveRecord(1);
                     }

                     saveRecord(0);
                     gameState = 1;
                     returnToMenu();
                     if(isDemo()) {
                        returnContext = 4;
                        openMenu(31);
                     } else if(upsellMode > 0) {
                        openMenu(1);
                     } else {
                        openMenu(0);
                     }

                     if(soundEnabled) {
                        if(currentTrack != -1) {
                           GameScreen.playSound(3, currentTrack);
                        } else {
                           GameScreen.playSound(3, 0);
                        }
                     }
                     break;
                  }
                  case 4:
                     menuTick = 0;
                     menuDelay = 0;
                     // End reasons 2 and 4..9 go to menu 3. All other end reasons go back to play
                     // through the main or secondary in-game menu.
                     if(Match.endReason != 2 && Match.endReason != 4 && Match.endReason != 5 && Match.endReason != 6 && Match.endReason != 7
                           && Match.endReason != 8 && Match.endReason != 9) {
                        if(returnToMain) {
                           openMenu(0);
                        } else {
                           openMenu(1);
                        }
                     } else {
                        openMenu(3);
                     }

                     Match.changeState(Match.resumeState);
                     pendingState = 100;
                     break;
                  case 6:
                     if(Match.state == 7) {
                        // A match that ends in period 6 without a shootout or an abort, and where
                        // no goals were scored, credits the selected player of the side that did
                        // not score in its second stat slot.
                        if(Match.period == 6 && !Match.penaltyShootout && !Match.aborted) {
                           int goalSum = 0;
                           if(Match.selectedPlayer > -1) {
                              for(int period = 0; period < 6; ++period) {
                                 goalSum += Match.goals[period];
                              }

                              if(goalSum + Match.extraGoals == 0) {
                                 Match.playerStats[1 - Match.scoringSide][(Match.selectedPlayer << 2) + 1]++;
                              }
                           }

                           openMenu(19);
                        } else {
                           Match.changeState(Match.previousState);
                           if(returnToMain) {
                              openMenu(0);
                           } else {
                              openMenu(1);
                           }

                           pendingState = 100;
                        }
                     }
                     break;
                  case 7:
                     if(returnToMain) {
                        openMenu(0);
                     } else {
                        openMenu(1);
                     }

                     pendingState = 100;
                     Match.resume();
                     break;
                  case 8:
                     if(challengeType == 1) {
                        difficulty = 2;
                     } else if(challengeType == 4) {
                        difficulty = 3;
                     } else {
                        difficulty = 1;
                     }

                     matchIndex = 0;
                     gameState = 3;
                     stadium = 16;
                     manualFixtures = false;
                     match = null;
                     reloadNeeded = true;
                     instance.startGame();
                     break;
                  case 9:
                     pendingState = 100;
                     Match.resume();
                     break;
                  case 10:
                     if(extraTimeRule && Match.extraCount >= extraLimits[level]) {
                        Match.changeState(Match.previousState);
                        if(returnToMain) {
                           openMenu(0);
                        } else {
                           openMenu(1);
                        }

                        pendingState = 100;
                        break;
                     }

                     Match.changeState(Match.previousState);
                     if(returnToMain) {
                        openMenu(0);
                     } else {
                        openMenu(1);
                     }

                     pendingState = 100;
                     break;
                  case 11:
                     if(selection == 0) {
                        // In round mode 2, with no extra time and phase below 2, another
                        // substitution screen is offered instead of resuming.
                        if(currentMenu == 16 && !Match.extraTimeFlag && roundModes[level] == 2 && Match.phase < 2) {
                           openMenu(12);
                        } else {
                           if(currentMenu == 16 && !Match.extraTimeFlag) {
                              Match.phase = 3;
                           }

                           if(returnToMain) {
                              openMenu(0);
                           } else {
                              openMenu(1);
                           }

                           Match.changeState((byte)8);
                           if(Match.extraTimeFlag) {
                              Match.extraCount = 0;
                           }

                           pendingState = 100;
                        }
                     }

                     if(selection == 1) {
                        // The phase is capped at 3.
                        if(++Match.phase > 3) {
                           Match.phase = 3;
                        }

                        if(returnToMain) {
                           openMenu(0);
                        } else {
                           openMenu(1);
                        }

                        Match.changeState((byte)8);
                        Match.extraCount = 0;
                        pendingState = 100;
                     }
                     break;
                  case 12:
                     if(extraTimeRule) {
                        openMenu(12);
                        break;
                     }

                     if(returnToMain) {
                        openMenu(0);
                     } else {
                        openMenu(1);
                     }

                     Match.changeState((byte)8);
                     pendingState = 100;
                     break;
                  case 13:
                     if(Match.state == 6) {
                        openMenu(22);
                        menuTick = 0;
                        menuDelay = 0;
                        pendingState = 100;
                        break;
                     }

                     if(Match.state == 19) {
                        openMenu(25);
                        menuTick = 0;
                        menuDelay = 0;
                        pendingState = 100;
                        break;
                     }

                     if(Match.state != 25 && Match.state != 26) {
                        menuTick = 0;
                        menuDelay = 0;
                        pendingState = 100;
                        break;
                     }

                     if(Match.secondLeg) {
                        openMenu(23);
                     } else {
                        openMenu(21);
                     }

                     menuTick = 0;
                     menuDelay = 0;
                     pendingState = 100;
                     break;
                  case 14:
                     Match.flags[Match.flagIndex] = 0;
                     menuTick = 0;
                     menuDelay = 0;
                     Match.changeState(Match.previousState);
                     break;
                  case 15: {
                     saveRecord(0);
                     gameState = 1;
                     // The menu set is reloaded for state 1 before menu 38 is opened. Menu indices
                     // belong to the loaded set.
                     loadMenus(1, 0, -1);
                     loadMenus(gameState, 1, -1);
                     openMenu(38);
                     pendingState = 10;
                     if(soundEnabled) {
                        if(currentTrack != -1) {
                           GameScreen.playSound(3, currentTrack);
                        } else {
                           GameScreen.playSound(3, 0);
                        }
                     }
                     break;
                  }
                  case 16: {
                     saveRecord(0);
                     gameState = 1;
                     loadMenus(1, 0, -1);
                     loadMenus(gameState, 1, -1);
                     openMenu(38);
                     pendingState = 10;
                     break;
                  }
                  case 17: {
                     saveRecord(0);
                     gameState = 1;
                     loadMenus(1, 0, -1);
                     loadMenus(gameState, 1, -1);
                     openMenu(38);
                     pendingState = 10;
                     break;
                  }
                  case 19:
                     gameState = 1;
                     loadMenus(1, 0, 38);
                     loadMenus(gameState, 1, 38);
                     if(soundEnabled) {
                        if(currentTrack != -1) {
                           GameScreen.playSound(3, currentTrack);
                        } else {
                           GameScreen.playSound(3, 0);
                        }
                     }
                     break;
                  case 20:
                     menuTick = 0;
                     menuDelay = 0;
                     if(Match.endReason != 2 && Match.endReason != 4 && Match.endReason != 5 && Match.endReason != 6 && Match.endReason != 7
                           && Match.endReason != 8 && Match.endReason != 9) {
                        if(returnToMain) {
                           openMenu(0);
                        } else {
                           openMenu(1);
                        }
                     } else {
                        openMenu(3);
                     }

                     Match.changeState(Match.resumeState);
                     pendingState = 100;
                     break;
                  case 21:
                     if(Match.state != 7) {
                        if(returnToMain) {
                           openMenu(0);
                        } else {
                           openMenu(1);
                        }
                     }
                     break;
                  case 22:
                     matchIndex = 0;
                     if(isDemo() && selection == 1) {
                        previousMenu = currentMenu;
                        setSoftkeys(11, 12);
                        openMenu(2);
                        break;
                     }

                     if(selection == 1) {
                        playerSide = 0;
                        homeTeam = playerTeam;
                        awayTeam = opponentTeam;
                     } else {
                        playerSide = 1;
                        homeTeam = opponentTeam;
                        awayTeam = playerTeam;
                     }

                     Match.playerSide = playerSide;
                     Match.homeTeam = homeTeam;
                     Match.awayTeam = awayTeam;
                     // Both branches reset the match and refresh all three lines. Only player side
                     // 1 returns straight to play, while the other side opens menu 10 first.
                     if(playerSide == 1) {
                        Match.playerStats = new int[2][72];
                        Match.reset();
                        match.start();

                        for(int line = 0; line < 3; ++line) {
                           Match.refreshLine(line);
                        }

                        openMenu(0);
                        pendingState = 100;
                        break;
                     }

                     Match.playerStats = new int[2][72];
                     Match.reset();
                     match.start();

                     for(int line = 0; line < 3; ++line) {
                        Match.refreshLine(line);
                     }

                     openMenu(10);
                     break;
                  case 23:
                     openMenu(previousMenu);
                     break;
                  case 24:
                     openMenu(0);
                     pendingState = 100;
                     Match.resume();
                     break;
                  case 25:
                  case 26:
                     if(returnToMain) {
                        openMenu(0);
                        break;
                     }

                     openMenu(1);
                     break;
                  default:
                     break;
                  }
                  break;
               }
               default:
                  break;
               }

               break menuScript;
            }

            if(itemCount != 0) {
               int oldSelection = selection;
               // step sizes for each direction are packed into the script header
               if((actions & 1) != 0) {
                  // The header is decoded in 6-bit signed fields. Bits 12..17 hold the step for
                  // action bit 1, bits 18..23 the step for action bit 2, bits 0..5 the step for
                  // action bit 4, and bits 6..11 the step for action bit 8. For example, a field
                  // holding 0x3F sign-extends to -1, and 0x01 gives +1.
                  selection += stepBits << 14 >> 26;
               }

               if((actions & 2) != 0) {
                  selection += stepBits << 8 >> 26;
               }

               if((actions & 4) != 0) {
                  if(selection <= 0) {
                     selection = itemCount - 1;
                  } else {
                     selection += stepBits << 26 >> 26;
                  }
               }

               if((actions & 8) != 0) {
                  if(selection >= itemCount - 1) {
                     selection = 0;
                  } else {
                     selection += stepBits << 20 >> 26;
                  }
               }

               int target = selection;
               // during a match the player already on the pitch is skipped
               if(gameState == 3 && currentMenu == 10 && Match.playerIds[0][target] == Match.selectedPlayer) {
                  if(target > oldSelection) {
                     target++;
                  } else if(target < oldSelection) {
                     target--;
                  }

                  if(target < 0 && oldSelection == 1) {
                     target = itemCount - 1;
                  } else if(target > itemCount - 1 && oldSelection == itemCount - 2) {
                     target = 0;
                  } else if(target < 0 && oldSelection == itemCount - 1) {
                     target = 1;
                  } else if(target > itemCount - 1 && oldSelection == 0) {
                     target = itemCount - 2;
                  }
               }

               selection = target;
               if(listInfo[7] > 0) {
                  // listInfo[9] points to a table of 16-bit little-endian item y positions. The
                  // list's first visible row (listInfo[5]) scrolls until the selected item lies
                  // within the view height listInfo[8], bounded by 0..listInfo[7].
                  int itemY = menuData[listInfo[9] + (selection << 1)] & 0xff | (menuData[listInfo[9] + (selection << 1) + 1] & 0xff) << 8;

                  while(itemY < listInfo[6] && listInfo[5] > 0) {
                     listInfo[5]--;
                     listInfo[6] = menuData[listInfo[9] + (listInfo[5] << 1)] & 0xff | (menuData[listInfo[9] + (listInfo[5] << 1) + 1] & 0xff) << 8;
                  }

                  while(itemY > listInfo[6] + listInfo[8] && listInfo[5] < listInfo[7]) {
                     listInfo[5]++;
                     listInfo[6] = menuData[listInfo[9] + (listInfo[5] << 1)] & 0xff | (menuData[listInfo[9] + (listInfo[5] << 1) + 1] & 0xff) << 8;
                  }
               }
            }
         }

         // A negative listInfo[7] marks a text page. Here, the up and down actions move by whole
         // pages and never go before 0.
         if(listInfo[7] < 0) {
            if((actions & 4) != 0 && (scrollOffset -= scrollPage) < 0) {
               scrollOffset = 0;
            }

            if((actions & 8) != 0 && scrollOffset + scrollPage < scrollTotal) {
               scrollOffset += scrollPage;
            }
         }

         applyListKeys(actions, 1, 0);
         // The second key pairing is applied only when the menu has no selectable items.
         if(itemCount == 0) {
            applyListKeys(actions, 4, 5);
         }
      }

      // Any key input at all forces a repaint, even when nothing changed.
      if(keys != 0) {
         repaintNeeded = 1;
      }
   }
}
