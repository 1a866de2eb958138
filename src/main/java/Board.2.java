/*
 * Records the result of a match and moves the game to its next screen. updateStatistics stores
 * each side's score and balls used, adds them to the per-team tables in GameScreen2, recomputes
 * standings and tie-break differences, and then leads to dispatchState. dispatchState frees this
 * screen's images and picks the next screen from lastTouchIndex and the tournament stage held in
 * GameScreen2.difficulty. pickWinner decides the winning side, buildLists turns saved team records
 * into sorted card lists, and updateFlags with chooseDelay sets per-shot motion values. All state
 * is static and shared with GameScreen2, so activeSide, lastTouchIndex, playerTeam, opponentTeam
 * and the score arrays must be set before the update methods run.
 */
import javax.microedition.lcdui.Image;

public final class Board implements Tables {
    /**
     * Used only to set exitState when dispatchState leaves a match (lastTouchIndex 0 or 1), so it
     * must be assigned before then; that access sits outside any try block.
     */
    private static Board instance;
    /**
     * Match outcome set by updateStatistics: 0 when side 0 (playerTeam) wins, 1 when the other
     * side wins, and -1 until the first result.
     */
    public static byte ifParam = -1;
    public static byte gameState;
    public static byte nextAction;
    private static int offsetX;
    private static int offsetY;
    private static int frameTick;
    public static int[][] resultTable;
    /**
     * Starts at 6; updateStatistics stores 6 minus this as the balls used, so ballsLeft 2 records
     * 4.
     */
    public static byte ballsLeft = 6;
    public static byte animTick2 = 0;
    /**
     * Once-only guard for the stage placement calls in updateStatistics: each call runs only while
     * this is 0 and then sets it to 1.
     */
    private static int hitTimer = 0;
    private static byte backgroundIndex = 0;
    private static int stepCounter;
    public static byte caseParam;
    private static byte brakeLevel;
    private static byte animTimer;
    private static short[] lineData;
    public static int[][] levelTiles;
    public static int[] playerSlots = {0, 1};
    /**
     * Third tie-break in pickWinner, read only after scores and holesPlayed are equal; the higher
     * value wins.
     */
    private static int[] tieBreakers = {0, 0};
    public static byte animPhase = 0;
    public static int[][] colorTable;
    public static int[][] ballStats;
    public static boolean hasOverlay;
    private static byte accel;
    private static int cameraY;
    public static byte currentBall = -1;
    public static int[] counts;
    public static byte lastTouchIndex;
    /**
     * Copied into both lastScore entries when a match ends by pause or result. Shifted left 8, it
     * stands in for the count of a flagged head-to-head entry, and chooseDelay divides it by 10 to
     * pick a threshold.
     */
    private static byte checkpoint = 0;
    public static int[] playerScores = {0, 0};
    public static byte[] shotCounts = {0, 0};
    public static byte[] holesPlayed = {0, 0};
    /**
     * Indexed by side 0 or 1, like the other two-entry arrays; updateStatistics fills the active
     * side from animTick2.
     */
    public static byte[] lastScore = {0, 0};
    /**
     * Packed per side: the low six bits hold the balls used and bit 0x40 marks that the other side
     * reached 10 shots.
     */
    public static byte[] counters = {0, 0};
    public static int[][] edgeTable;
    public static byte statsTeam;
    public static byte colorTeam;
    public static byte activeSide;
    public static byte playerTeam;
    public static byte opponentTeam;
    public static byte[][] cardOrder;
    private static TileSprite background;
    private static TileSprite tispcm3;
    private static TileSprite buttons;
    private static TileSprite tispcm4;
    private static TileSprite logo;
    private static TileSprite tispnms;
    private static Image[] imgno;
    private static TileSprite imgPointer;
    private static TileSprite tispplr;
    private static TileSprite tispif;
    private static TileSprite tispcm1;
    private static TileSprite tispcm2;
    private static Image[] backdrop;
    /**
     * Each Image array here holds one image in slot 0 and is paired with a byte buffer;
     * dispatchState clears slot 0 and then both references so the memory can be reclaimed.
     */
    private static Image[] img2;
    private static byte[] bfr2;
    private static Image[] imgcmn;
    private static byte[] bfrcmn;
    private static Image[] img;
    private static byte[] bfr;
    private static Image[] img5;
    private static byte[] bfr5;
    private static Image[] img3;
    private static byte[] bfr3;
    private static Image[] imgmsc;
    private static byte[] bfrmsc;
    private static Image[] imgbst;
    private static byte[] bfrbst;
    private static Image[] imghit;
    private static byte[] bfrhit;
    private static Image[] img4;
    private static byte[] bfr4;
    private static Image[] imgsco;
    private static byte[] bfrsco;
    private static Image[] imgthr;
    private static byte[] bfrthr;
    private static Image[] imgunt;
    private static byte[] bfrunt;
    private static Image[] imgplr;
    private static byte[] bfrplr;
    private static Image[] imgnms;
    private static byte[] bfrnms;
    private static Image[] imgs;
    private static byte[] bfrs;
    private static Image[] imgstg;
    private static byte[] bfrstg;
    private static Image[] imgtrg;
    private static byte[] bfrtrg;
    /**
     * Copied from pointerAvailable in updateFlags, only when caseParam is not 1.
     */
    private static boolean allowPointer;
    private static boolean pointerAvailable;
    public static byte cardCount = 0;
    /**
     * These result-display counters are all returned to 0 by resetScores before the screen
     * changes.
     */
    private static byte resultStage = 0;
    private static byte resultRow = 0;
    private static byte resultColumn = 0;
    private static byte resultTick = 0;
    private static byte resultBlink = 0;
    /**
     * When either flag is set, updateStatistics skips pickWinner and forces the outcome (pause
     * gives 0, result gives 1), scoring both sides as checkpoint with zero counters.
     */
    private static boolean isInPause = false;
    private static boolean isInResult = false;
    /**
     * Cleared by dispatchState when the player is knocked out; while it is true and the stage is
     * at most 3, progress is written out by serializeState.
     */
    public static boolean inTournament = true;

    /**
     * Stores the active side's result, then acts on lastTouchIndex: 0 only decides the outcome, 1
     * also updates the shared team tables and standings, and 2 and 4 to 9 go straight to
     * resetScores. Any other value changes only the first two assignments.
     */
    private static void updateStatistics() {
        lastScore[activeSide] = animTick2;
        // Subtraction binds tighter than &, so this is (6 - ballsLeft) masked to six bits;
        // ballsLeft 2 stores 4.
        counters[activeSide] = (byte) (6 - ballsLeft & 0x3f);
        if (shotCounts[1 - activeSide] >= 10) {
            counters[activeSide] |= 0x40;
        }

        if (lastTouchIndex == 0) {
            if (isInPause) {
                ifParam = 0;
                lastScore[0] = checkpoint;
                lastScore[1] = checkpoint;
                counters[0] = 0;
                counters[1] = 0;
            } else if (isInResult) {
                ifParam = 1;
                lastScore[0] = checkpoint;
                lastScore[1] = checkpoint;
                counters[0] = 0;
                counters[1] = 0;
            } else {
                ifParam = (byte) pickWinner();
            }
            restoreAnimation();
        } else if (lastTouchIndex == 1) {
            if (isInPause) {
                ifParam = 0;
                lastScore[0] = checkpoint;
                lastScore[1] = checkpoint;
                counters[0] = 0;
                counters[1] = 0;
            } else if (isInResult) {
                ifParam = 1;
                lastScore[0] = checkpoint;
                lastScore[1] = checkpoint;
                counters[0] = 0;
                counters[1] = 0;
            } else {
                ifParam = (byte) pickWinner();
            }

            {
                // Field 7 sums points. Field 8 sums a fixed-point figure with lastScore as the
                // whole part above bit 8 and the low three bits of counters over 6 as the
                // fraction; lastScore 3 with counters 4 adds 768 | (1024 / 6 = 170) = 938.
                GameScreen2.unitStats[opponentTeam][7] += playerScores[1];
                GameScreen2.unitStats[playerTeam][7] += playerScores[0];
                GameScreen2.unitStats[opponentTeam][8] += lastScore[1] << 8 | ((counters[1] & 7) << 8) / 6;
                GameScreen2.unitStats[playerTeam][8] += lastScore[0] << 8 | ((counters[0] & 7) << 8) / 6;
                // Packed head-to-head entry: score from bit 17, flag in bit 16, fixed-point count below
                GameScreen2.unitStats[opponentTeam][9 + playerTeam] = playerScores[1] << 17
                        | (counters[1] & 0x40) << 10 | lastScore[1] << 8
                        | ((counters[1] & 7) << 8) / 6;
                // This is the mirror entry, from side 0's figures. The readers below take the
                // score with >> 17 and use the low 16 bits as the count only when bit 16 is clear.
                GameScreen2.unitStats[playerTeam][9 + opponentTeam] = playerScores[0] << 17
                        | (counters[0] & 0x40) << 10 | lastScore[0] << 8
                        | ((counters[0] & 7) << 8) / 6;
            }

            // Field 1 is a bitmask of opponents beaten and field 2 a bitmask of opponents lost to,
            // one bit per team index; ifParam 0 gives the win to playerTeam.
            if (ifParam == 0) {
                GameScreen2.unitStats[playerTeam][1] |= 1 << opponentTeam;
                GameScreen2.unitStats[opponentTeam][2] |= 1 << playerTeam;
            } else {
                GameScreen2.unitStats[opponentTeam][1] |= 1 << playerTeam;
                GameScreen2.unitStats[playerTeam][2] |= 1 << opponentTeam;
            }

            {
                // Fields 0 and 4 are recounted from the masks below, so they are zeroed first;
                // without this reset, each match would add to the old totals.
                GameScreen2.unitStats[playerTeam][0] = 0;
                GameScreen2.unitStats[opponentTeam][0] = 0;
                GameScreen2.unitStats[playerTeam][4] = 0;
                GameScreen2.unitStats[opponentTeam][4] = 0;
            }

            {
                // Over 16 team bits, field 0 counts opponents met (a bit in either mask) and field
                // 4 gains 2 per bit in the win mask; 3 wins and 1 loss give 4 and 6.
                for (int i = 0; i < 16; i++) {
                    if ((GameScreen2.unitStats[opponentTeam][1] >> i & 1) != 0
                            || (GameScreen2.unitStats[opponentTeam][2] >> i & 1) != 0) {
                        GameScreen2.unitStats[opponentTeam][0]++;
                    }
                    if ((GameScreen2.unitStats[playerTeam][1] >> i & 1) != 0
                            || (GameScreen2.unitStats[playerTeam][2] >> i & 1) != 0) {
                        GameScreen2.unitStats[playerTeam][0]++;
                    }
                    if ((GameScreen2.unitStats[opponentTeam][1] >> i & 1) != 0) {
                        GameScreen2.unitStats[opponentTeam][4] += 2;
                    }
                    if ((GameScreen2.unitStats[playerTeam][1] >> i & 1) != 0) {
                        GameScreen2.unitStats[playerTeam][4] += 2;
                    }
                }
            }

            // Stage 3 makes no placement call. Stages 0 to 2 each make theirs once, guarded by
            // hitTimer, and stage 1 waits until columnIndex is 0. Stage 0 passes the count of
            // opponents met minus one and adds to cycleCount on every call.
            if (GameScreen2.difficulty != 3) {
                if (GameScreen2.difficulty == 0) {
                    if (hitTimer == 0) {
                        GameScreen2.placePairs(GameScreen2.unitStats[playerTeam][0] - 1);
                        hitTimer = 1;
                    }
                    GameScreen2.cycleCount++;
                }

                if (GameScreen2.difficulty == 1) {
                    if (GameScreen2.columnIndex == 0 && hitTimer == 0) {
                        GameScreen2.clearBoard();
                        hitTimer = 1;
                    }
                }

                if (GameScreen2.difficulty == 2) {
                    if (hitTimer == 0) {
                        GameScreen2.placeRanked();
                        hitTimer = 1;
                    }
                }
            }

            // Recomputes the tie-break difference for every team on the 4 by 4 grid whose field 8
            // is positive; empty cells hold -1 and are skipped.
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    byte team;
                    if ((team = GameScreen2.grid[j][k]) != -1 && GameScreen2.unitStats[team][8] > 0) {
                        int scoredFor = 0;
                        int countFor = 0;
                        int scoredAgainst = 0;
                        int countAgainst = 0;
                        int difference = 0;
                        long ratioFor = 0L;

                        for (int m2 = 0; m2 < 16; m2++) {
                            // Each entry's score is its bits from 17 up. Its count is the low 16
                            // bits in 8-bit fixed point, or checkpoint << 8 when bit 16 is set.
                            scoredFor += GameScreen2.unitStats[team][m2 + 9] >> 17;
                            if ((GameScreen2.unitStats[team][m2 + 9] >> 16 & 1) != 0) {
                                countFor += checkpoint << 8;
                            } else {
                                countFor += GameScreen2.unitStats[team][m2 + 9] & 0xFFFF;
                            }
                        }
                        // The shift is done in long because scoredFor << 24 overflows an int once
                        // scoredFor reaches 128. The result is 16.16 fixed point: scoredFor 100
                        // over countFor 512 (2.0) gives 3276800, which is 50 << 16.
                        if (countFor > 0) {
                            ratioFor = ((long) scoredFor << 24) / countFor;
                        }

                        // Outside stages 1 and 2, the against total sums what the other teams in
                        // the same grid row scored against this team; in stages 1 and 2 it sums
                        // over the eight teams in GameScreen2.order.
                        if (GameScreen2.difficulty != 1 && GameScreen2.difficulty != 2) {
                            for (int m2 = 0; m2 < 4; m2++) {
                                if (m2 != k && GameScreen2.grid[j][m2] > -1) {
                                    scoredAgainst += GameScreen2.unitStats[GameScreen2.grid[j][m2]][team + 9] >> 17;
                                    if ((GameScreen2.unitStats[GameScreen2.grid[j][m2]][team + 9] >> 16 & 1) != 0) {
                                        countAgainst += checkpoint << 8;
                                    } else {
                                        countAgainst += GameScreen2.unitStats[GameScreen2.grid[j][m2]][team + 9] & 0xFFFF;
                                    }
                                }
                            }
                        } else {
                            for (int m2 = 0; m2 < 8; m2++) {
                                if (GameScreen2.order[m2] != team) {
                                    scoredAgainst += GameScreen2.unitStats[GameScreen2.order[m2]][team + 9] >> 17;
                                    if ((GameScreen2.unitStats[GameScreen2.order[m2]][team + 9] >> 16 & 1) != 0) {
                                        countAgainst += checkpoint << 8;
                                    } else {
                                        countAgainst += GameScreen2.unitStats[GameScreen2.order[m2]][team + 9] & 0xFFFF;
                                    }
                                }
                            }
                        }

                        // The difference is the for-ratio minus the against-ratio in 16.16 fixed
                        // point. It stays 0 when nothing was recorded against the team, whatever
                        // ratioFor is.
                        if (countAgainst > 0) {
                            difference = (int) (ratioFor - ((long) scoredAgainst << 24) / countAgainst);
                        }
                        GameScreen2.unitStats[team][5] = difference;
                        GameScreen2.unitStats[team][6] = 0;
                    }
                }
            }
            restoreAnimation();
        } else if (lastTouchIndex == 2 || lastTouchIndex == 4 || lastTouchIndex == 6 || lastTouchIndex == 9 || lastTouchIndex == 5 || lastTouchIndex == 7 || lastTouchIndex == 8) {
            resetScores();
        }
    }

    /**
     * Saves gameState as nextAction, rewinds the result-display counters and holds screenState at
     * 100 while dispatchState runs; dispatchState leaves it at 10.
     */
    private static void resetScores() {
        nextAction = gameState;

        resultStage = 0;
        resultRow = 0;
        resultColumn = 0;
        resultTick = 0;

        resultBlink = 0;

        GameScreen2.screenState = 100;

        dispatchState();
    }

    /**
     * Releases this screen's images, then picks the next screen from lastTouchIndex; for value 1
     * it walks the tournament stages in GameScreen2.difficulty. Always ends with screenState 10.
     */
    public static void dispatchState() {
        GameScreen2.isSlotFree(0);
        GameScreen2.trackState = 1;
        GameScreen2.playMatch();

        // Slot 0 of each array is cleared before the array itself, with collectGarbage between
        // groups so memory is reclaimed in steps. Any failure, OutOfMemoryError included, only
        // sets coins to 1, and the screen change below still happens; OutOfMemoryError has to be
        // caught before Error because it is a subclass of Error.
        try {
            background = null;
            GameScreen2.collectGarbage();
            if (imgmsc != null) {
                imgmsc[0] = null;
            }
            imgmsc = null;
            bfrmsc = null;
            GameScreen2.collectGarbage();
            tispif = null;
            GameScreen2.collectGarbage();
            if (img != null) {
                img[0] = null;
            }
            img = null;
            bfr = null;
            if (imgcmn != null) {
                imgcmn[0] = null;
            }
            imgcmn = null;
            bfrcmn = null;
            imgPointer = null;
            tispcm1 = null;
            tispcm2 = null;
            tispcm4 = null;
            buttons = null;
            tispcm3 = null;
            GameScreen2.collectGarbage();
            if (imgno != null) {
                imgno[0] = null;
            }
            imgno = null;
            if (imgstg != null) {
                imgstg[0] = null;
            }
            imgstg = null;
            bfrstg = null;
            if (imgtrg != null) {
                imgtrg[0] = null;
            }
            imgtrg = null;
            bfrtrg = null;
            GameScreen2.collectGarbage();
            if (imgbst != null) {
                imgbst[0] = null;
            }
            imgbst = null;
            bfrbst = null;
            if (imghit != null) {
                imghit[0] = null;
            }
            imghit = null;
            bfrhit = null;
            if (imgsco != null) {
                imgsco[0] = null;
            }
            imgsco = null;
            bfrsco = null;
            if (imgthr != null) {
                imgthr[0] = null;
            }
            imgthr = null;
            bfrthr = null;
            if (imgunt != null) {
                imgunt[0] = null;
            }
            imgunt = null;
            bfrunt = null;
            if (imgplr != null) {
                imgplr[0] = null;
            }
            imgplr = null;
            bfrplr = null;
            if (imgnms != null) {
                imgnms[0] = null;
            }
            imgnms = null;
            bfrnms = null;
            tispplr = null;
            logo = null;
            tispnms = null;

            if (img2 != null) {
                img2[0] = null;
            }
            img2 = null;
            bfr2 = null;
            if (img5 != null) {
                img5[0] = null;
            }
            img5 = null;
            bfr5 = null;
            if (img3 != null) {
                img3[0] = null;
            }
            img3 = null;
            bfr3 = null;
            if (img4 != null) {
                img4[0] = null;
            }
            img4 = null;
            bfr4 = null;
            if (imgs != null) {
                imgs[0] = null;
            }
            imgs = null;
            bfrs = null;
            GameScreen2.collectGarbage();
        } catch (Exception e) {
            GameScreen2.coins = 1;
        } catch (OutOfMemoryError o) {
            GameScreen2.coins = 1;
        } catch (Error e) {
            GameScreen2.coins = 1;
        }

        switch (lastTouchIndex) {
            case 0:
                // Leaving a match goes to screen 1 when saved games exist, else to screen 0.
                instance.exitState = 1;

                if (GameScreen2.savedGames > 0) {
                    GameScreen2.enterScreen(1);
                } else {
                    GameScreen2.enterScreen(0);
                }
                break;

            case 1:
                // A stage above 3 means the tournament is over. A loss (ifParam not 0) also drops
                // inTournament and clears creditCount before screen 51.
                if (GameScreen2.difficulty > 3) {
                    instance.exitState = 1;

                    if (ifParam == 0) {
                        GameScreen2.enterScreen(51);
                    } else {
                        inTournament = false;
                        GameScreen2.creditCount = 0;
                        GameScreen2.isSlotFree(0);
                        GameScreen2.enterScreen(51);
                    }
                } else if (++GameScreen2.columnIndex < GameScreen2.bonus) {
                    GameScreen2.enterScreen(13);
                } else if (GameScreen2.columnIndex >= GameScreen2.bonus) {
                    GameScreen2.difficulty++;
                    // && binds tighter than ||, so the normal path runs unless the new stage is 1
                    // and either hasNext is false or variant is 3, 4 or 8. In that case stage 1 is
                    // skipped: other variants go to stage 2, and variants 3 and 4 go to stage 3.
                    if (GameScreen2.hasNext && GameScreen2.variant != 3 && GameScreen2.variant != 4 && GameScreen2.variant != 8 || GameScreen2.difficulty != 1) {
                        if (GameScreen2.difficulty == 1) {
                            // After each advance, containsTarget decides whether the player is
                            // still in: true keeps inTournament and goes to screen 13, and false
                            // ends the run through screen 51.
                            GameScreen2.advanceLevel();

                            if (GameScreen2.containsTarget()) {
                                inTournament = true;
                                GameScreen2.enterScreen(13);
                            } else {
                                inTournament = false;
                                GameScreen2.creditCount = 0;
                                GameScreen2.isSlotFree(0);
                                GameScreen2.enterScreen(51);
                            }
                        } else if (GameScreen2.difficulty == 2) {
                            if (GameScreen2.variant == 3 || GameScreen2.variant == 4) {
                                GameScreen2.difficulty = 3;
                            } else {
                                GameScreen2.rankSeats();

                                if (GameScreen2.containsTarget()) {
                                    inTournament = true;
                                    GameScreen2.enterScreen(13);
                                } else {
                                    inTournament = false;
                                    GameScreen2.creditCount = 0;
                                    GameScreen2.isSlotFree(0);
                                    GameScreen2.enterScreen(51);
                                }
                            }
                        } else if (GameScreen2.difficulty == 3) {
                            // At stage 3 a lost match ends the run. A win calls handleGameOver,
                            // and the player continues only if playerTeam is
                            // GameScreen2.counters[0] or counters[1].
                            if (ifParam != 0) {
                                inTournament = false;
                                GameScreen2.creditCount = 0;
                                GameScreen2.isSlotFree(0);
                                GameScreen2.enterScreen(51);
                            } else {
                                GameScreen2.handleGameOver();
                                if (GameScreen2.counters[0] == playerTeam || GameScreen2.counters[1] == playerTeam) {
                                    inTournament = true;
                                    GameScreen2.enterScreen(13);
                                } else {
                                    inTournament = false;
                                    GameScreen2.creditCount = 0;
                                    GameScreen2.isSlotFree(0);
                                    GameScreen2.enterScreen(51);
                                }
                            }
                        } else if (GameScreen2.difficulty > 3) {
                            instance.exitState = 1;

                            if (ifParam != 0) {
                                inTournament = false;
                                GameScreen2.creditCount = 0;
                                GameScreen2.isSlotFree(0);
                            }
                            GameScreen2.enterScreen(51);
                        }
                    } else if (GameScreen2.variant != 3 && GameScreen2.variant != 4) {
                        GameScreen2.difficulty = 2;
                        GameScreen2.rankSeats();

                        if (GameScreen2.containsTarget()) {
                            inTournament = true;
                            GameScreen2.enterScreen(13);
                        } else {
                            inTournament = false;
                            GameScreen2.creditCount = 0;
                            GameScreen2.isSlotFree(0);
                            GameScreen2.enterScreen(51);
                        }
                    } else {
                        GameScreen2.difficulty = 3;
                        GameScreen2.handleGameOver();
                        if (GameScreen2.counters[0] == playerTeam || GameScreen2.counters[1] == playerTeam) {
                            GameScreen2.enterScreen(13);
                        } else {
                            inTournament = false;
                            GameScreen2.creditCount = 0;
                            GameScreen2.isSlotFree(0);
                            GameScreen2.enterScreen(51);
                        }
                    }
                }

                // Runs after every path of case 1. While the player is still in a stage up to 3,
                // progress is written by serializeState between the two slot calls, with
                // creditCount 1; otherwise creditCount is 0.
                if (GameScreen2.difficulty <= 3 && inTournament) {
                    GameScreen2.enabled = false;
                    GameScreen2.creditCount = 1;
                    GameScreen2.isSlotFree(0);
                    GameScreen2.serializeState();
                    GameScreen2.isSlotFree(1);
                } else {
                    GameScreen2.creditCount = 0;
                    GameScreen2.isSlotFree(0);
                    GameScreen2.isSlotFree(1);
                }
                break;

            case 2:
                // The remaining touch values map straight to screens. Values 7 and 8 share screen
                // 41, and 3 or 9 fall to default with no screen change.
                GameScreen2.enterScreen(38);
                break;

            case 4:
                GameScreen2.enterScreen(43);
                break;

            case 5:
                GameScreen2.enterScreen(44);
                break;

            case 6:
                GameScreen2.enterScreen(46);
                break;

            case 7, 8:
                GameScreen2.enterScreen(41);
                break;

            default:
                break;
        }

        // In fastMode, command 3 is sent again with the current track, or with 0 when currentTrack
        // is -1.
        if (GameScreen2.fastMode) {
            if (GameScreen2.currentTrack != -1) {
                GameScreen.runCommandWithArg(3, GameScreen2.currentTrack);
            } else {
                GameScreen.runCommandWithArg(3, 0);
            }
        }

        GameScreen2.screenState = 10;
    }

    /**
     * Returns the winning side, 0 or 1. The higher playerScores wins, then fewer holesPlayed, then
     * the higher tieBreakers, and a full tie returns getBarLength(2) - 1. Scores 40 and 40 with
     * holesPlayed 3 and 4 give 0.
     */
    private static int pickWinner() {
        if (playerScores[0] > playerScores[1]) {
            return 0;
        } else if (playerScores[0] < playerScores[1]) {
            return 1;
        } else if (playerScores[0] == playerScores[1]) {
            if (holesPlayed[0] < holesPlayed[1]) {
                return 0;
            } else if (holesPlayed[0] > holesPlayed[1]) {
                return 1;
            } else if (holesPlayed[0] == holesPlayed[1]) {
                if (tieBreakers[0] > tieBreakers[1]) {
                    return 0;
                } else if (tieBreakers[0] < tieBreakers[1]) {
                    return 1;
                } else {
                    return GameScreen2.getBarLength(2) - 1;
                }
            }
        }

        return 0;
    }

    /**
     * Insertion sort of the first count keys in descending order, moving each value with its key.
     * Equal keys keep their order because only strictly larger keys shift, so keys {2, 5, 5}
     * become {5, 5, 2}.
     */
    private static void sortPairs(int count, int[] keys, int[] values) {
        for (int i = 1; i < count; i++) {
            int t1 = keys[i];
            int t2 = values[i];
            int j = i - 1;
            while (j > -1 && t1 > keys[j]) {
                keys[j + 1] = keys[j];
                values[j + 1] = values[j];
                j--;
            }
            keys[j + 1] = t1;
            values[j + 1] = t2;
        }
    }

    /**
     * Fills ballStats and colorTable from saved team records, then builds the cardOrder list for
     * each side, levelTiles and playerSlots. Any exception is swallowed, which can leave the
     * tables partly filled.
     */
    public static void buildLists() {
        int t1 = 0;
        int t2 = 0;

        try {
            for (int t3 = 0; t3 < 18; t3++) {
                // Each team owns 18 records of 8 bytes. * binds before <<, so statsTeam 2 with
                // index 3 gives (36 << 3) + 24 = 312.
                int t4 = (statsTeam * 18 << 3) + (t3 << 3);
                int t5 = (colorTeam * 18 << 3) + (t3 << 3);

                // ballStats keeps the 0x80 flag of byte 0 and bytes 4 to 7. colorTable keeps the
                // same flag, the low seven bits of byte 0 and bytes 1 to 3, taken from colorTeam's
                // record.
                ballStats[t3][0] = (GameScreen2.saveSlots[t4]
                        & 0x80);
                ballStats[t3][1] = GameScreen2.saveSlots[t4 + 4];
                ballStats[t3][2] = GameScreen2.saveSlots[t4 + 5];
                ballStats[t3][3] = GameScreen2.saveSlots[t4 + 6];
                ballStats[t3][4] = GameScreen2.saveSlots[t4 + 7];
                colorTable[t3][0] = (GameScreen2.saveSlots[t5]
                        & 0x80);
                colorTable[t3][1] = (GameScreen2.saveSlots[t5]
                        & 0x7f);
                colorTable[t3][2] = GameScreen2.saveSlots[t5 + 1];
                colorTable[t3][3] = GameScreen2.saveSlots[t5 + 2];
                colorTable[t3][4] = GameScreen2.saveSlots[t5 + 3];
            }

            // Sort by average of the first three stats, highest first
            byte[] t6 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            byte[] t7 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            // Takes the first 11 entries of cellOrder with their average of stats 1 to 3, rounded
            // down. t13 and t14 are the same arrays as t7 and t6, so the sort below reorders t7 in
            // place.
            for (int t3 = 0; t3 < 11; t3++) {
                t7[t3] = (byte) GameScreen2.cellOrder[t3];
                t6[t3] =
                        (byte)
                                ((ballStats[t7[t3]][1]
                                        + ballStats[t7[t3]][2] + ballStats[t7[t3]][3]) / 3);
            }

            byte[] t13 = t7;
            byte[] t14 = t6;

            int i = 0;
            int j = 0;
            byte t1b = 0;
            byte t2b = 0;
            for (i = 1; i < 11; i++) {
                t1b = t14[i];
                t2b = t13[i];
                j = i - 1;
                while (j > -1 && t1b > t14[j]) {
                    t14[j + 1] = t14[j];
                    t13[j + 1] = t13[j];
                    j--;
                }
                t14[j + 1] = t1b;
                t13[j + 1] = t2b;
            }

            // Side 0's list takes the sorted entries whose stat 4 is positive and not 4; t1 ends
            // as its length.
            for (int t3 = 0; t3 < 11; t3++) {
                if (t3 < t7.length) {
                    if (ballStats[t7[t3]][4] > 0 && ballStats[t7[t3]][4] != 4) {
                        cardOrder[0][t1] = t7[t3];
                        t1++;
                    }
                }
            }

            // Side 1's list follows keyMap for opponentTeam, keeping keys up to 10 that pass the
            // same stat 4 test on ballStats.
            for (int t3 = 0; t3 < 18; t3++) {
                if (t3 < keyMap[opponentTeam].length) {
                    if (ballStats[(byte) GameScreen2.cellOrder[keyMap[opponentTeam][t3]]][4] > 0 && ballStats[(byte) GameScreen2.cellOrder[keyMap[opponentTeam][t3]]][4] != 4 &&
                            keyMap[opponentTeam][t3] <= 10) {

                        cardOrder[1][t2] = (byte) GameScreen2.cellOrder[keyMap[opponentTeam][t3]];
                        t2++;
                    }
                }
            }

            // cardCount is side 0's length when caseParam is 0, otherwise side 1's.
            if (caseParam == 0) {
                cardCount = (byte) t1;
            } else {
                cardCount = (byte) t2;
            }

            for (int t3 = 0; t3 < 18; t3++) {
                levelTiles[0][t3] = GameScreen2.cellOrder[t3];
                levelTiles[1][t3] = t3;
            }

            // Touch values 4 and 6 use slots 3 and 4, with their order swapped by hardMode; all
            // other values use 0 and 1.
            if (lastTouchIndex == 4 || lastTouchIndex == 6) {
                if (GameScreen2.hardMode) {
                    playerSlots[0] = 3;
                    playerSlots[1] = 4;
                } else {
                    playerSlots[0] = 4;
                    playerSlots[1] = 3;
                }
            } else {
                playerSlots[0] = 0;
                playerSlots[1] = 1;
            }

            // Clears 11 counts and the first field of each four-int group in edgeTable, in row 1
            // when caseParam is 1 and in row 0 otherwise.
            for (int t3 = 0; t3 < 11; t3++) {
                counts[t3] = 0;
                if (caseParam == 1) {
                    edgeTable[1][t3 << 2] = 0;
                } else {
                    edgeTable[0][t3 << 2] = 0;
                }
            }

            GameScreen2.collectGarbage();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces backdrop with a fresh one-slot array and loads the image for type t1. Types 7, 9
     * and 10 reuse images 2 and 3 but record backgroundIndex 5 and 6. A type not listed leaves
     * backdrop[0] null and backgroundIndex unchanged.
     */
    private static void loadImageForType(byte t1) {
        // The old array is dropped before the new load so its image can be collected first.
        backdrop = null;
        backdrop = new Image[1];
        switch (t1) {
            case 0, 2 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 0);
                backgroundIndex = 0;
            }

            case 1, 3, 5, 13 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 1);
                backgroundIndex = 1;
            }

            case 4 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 2);
                backgroundIndex = 2;
            }

            case 6, 11 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 3);
                backgroundIndex = 3;
            }

            case 7 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 2);
                backgroundIndex = 5;
            }

            case 8, 12, 14, 15 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 4);
                backgroundIndex = 4;
            }

            case 9, 10 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 3);
                backgroundIndex = 6;
            }
            case 16 -> {
                backdrop[0] = loadImageFromResource(65569, 65570, 7);
                backgroundIndex = 7;
            }
            default -> {
            }
        }

        GameScreen2.collectGarbage();
    }

    /**
     * Sets per-shot motion values from whether currentBall is active. On caseParam 1 it then picks
     * an animation phase through chooseDelay; otherwise it copies pointerAvailable into
     * allowPointer. brakeLevel must be set first because chooseDelay reads it, and exceptions are
     * swallowed.
     */
    public static void updateFlags() {
        try {
            if (isBallActive(currentBall)) {
                brakeLevel = 0;
                cameraY = -3384;
                animTimer = 0;
                // With an active ball, accel is 40 for caseParam not 0 and 30 otherwise. Without
                // one, it is 20 for caseParam 0 and 30 otherwise.
                if (caseParam != 0) {
                    accel = 40;
                } else {
                    accel = 30;
                }
            } else {
                brakeLevel = 1;
                cameraY = -1692;
                animTimer = 0;
                if (caseParam == 0) {
                    accel = 20;
                } else {
                    accel = 30;
                }
            }

            if (caseParam == 1) {
                byte t1b = (byte) chooseDelay();

                // A negative result loads no new frame, and animPhase keeps its value.
                if (t1b > -1) {
                    animPhase = t1b;
                    loadFrame(t1b);
                }
            } else {
                if (pointerAvailable) {
                    allowPointer = true;
                } else {
                    allowPointer = false;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns a step count from getStepCount, or 0 when no case applies.
     */
    private static int chooseDelay() {
        int t1 = 0;
        int[] t2 = {50, 80, 100, 150, 200, 270};
        try {
            int t3 = 0;
            // The threshold comes from checkpoint / 10, so checkpoint 25 picks 100. Any exception,
            // such as an index past the six entries, is swallowed and 0 is returned.
            t3 = checkpoint / 10;
            if (t3 < 0) {
                t3 = 0;
            }

            t3 = t2[t3];
            // && binds before ||, so brakeLevel 0 alone takes the range 10 to 15. At brakeLevel 1
            // it also needs the active side's score above the threshold, fewer than 5 holes played
            // and checkpoint - animTick2 under 6.
            if (brakeLevel == 0 || brakeLevel == 1 && playerScores[activeSide] > t3 && holesPlayed[activeSide] < 5 && checkpoint - animTick2 < 6) {
                t1 = GameScreen2.getStepCount(10, 15);
            } else {
                // Otherwise, a close finish at brakeLevel 1 (margin under 2) with ballsLeft 4
                // draws from 0 to 3.
                if (brakeLevel == 1 && checkpoint - animTick2 < 2 && ballsLeft == 4) {
                    t1 = GameScreen2.getStepCount(0, 3);
                } else if (brakeLevel == 0 && ballsLeft == 4) {
                    t1 = GameScreen2.getStepCount(0, 3);
                }
            }

        } catch (Exception e) {
        }
        return t1;
    }

}
