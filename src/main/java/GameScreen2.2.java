import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener
{
    public static boolean defaultSplash = true;
    private boolean running;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static boolean lightOn;
    public static int selectedItem = -1;
    private static Board board;
    public static Main midlet;
    private static GameScreen2 instance;
    private static Random random = new Random();
    private long lastBrandLoadTime;
    private static ImageSprite splashImage;
    public static int loadMode = 2;
    public static int screenState = -1;
    private static int brandIndex;
    private static ImageSprite brandImage;
    private static String playerName = "";
    private static int profileId;
    public static int profileScore;
    private static ByteArrayOutputStream saveBuffer = new ByteArrayOutputStream();
    private static DataOutputStream saveOut = new DataOutputStream(saveBuffer);
    private static byte[] savedState;
    private static String[] texts;
    public static int keysHeld;
    private static int keysPressed;
    private static boolean recordKeys = true;
    public static int[] keyHistory = {-1, -1, -1, -1, -1, -1, -1, -1};
    private static int keyHistoryPos = 0;
    public static boolean showHints = true;
    private static boolean tournamentMode;
    private static int loadSteps = 4;
    private static int minSplashTime = 4000;
    private static int loadStep;
    private static int loadStepCount;
    private static int splashStart;
    private static int loadKind;
    private static int loadTarget = -1;
    public static int reloadRequest;
    public static int seasonPoints = 0;
    public static int seasonMatches = 0;
    private static int pathLength;
    private static int pointCount = 2;
    public static byte difficulty = 0;
    public static final int[] frameOffsets = {644, 392, 464, 482, 572, 608, 554, 626, 446, 428, 500, 590, 410, 518, 536, 662};
    private static byte[] teamSelection;
    public static byte[][] groupTeams;
    private static int[][] pathPoints;
    private static int[][] fixtures;
    private static int[] points;
    private static int[] semiFinalists;
    public static int[] quarterFinalists;
    public static int[] finalists = {0, 0};
    public static int[][] teamStats;
    public static int matchIndex = 0;
    private static int roundIndex = 0;
    private static byte venue;
    public static byte weather;
    public static byte homeTeam;
    public static byte awayTeam;
    public static byte matchType;
    public static byte oversOption;
    public static byte tossWinner;
    public static byte tossChoice;
    public static boolean matchInProgress;
    public static byte pitchType;
    public static byte umpireLevel;
    private static byte stage;
    public static byte round;
    private static boolean finalReached;
    public static boolean dayNight;
    public static int[] playerTotals;
    public static byte profileLevel = 0;
    private static byte[] tileData;
    private static byte[] mapData;
    public static char[] textChars;
    private static Image[][] frames;
    private static byte[][] frameData;
    private static byte[] packData;
    public static char[] fontChars;
    private static byte[][] spriteData;
    private static int[] spriteX;
    private static int[] spriteY;
    private static byte[] spriteFlags;

    /**
     * Shows the next brandN.png logo every two seconds. It falls through to the splash screen when
     * a key is pressed, when the next numbered image is absent, or when loading fails. With force
     * true, key presses are ignored and the image loads right away.
     */
    private void loadBrandImage(final boolean force) {
        boolean showSplash = false;
        if (!force && consumeKeyPress()) {
            showSplash = true;
        }
        else if (System.currentTimeMillis() - lastBrandLoadTime > 2000L || force) {
            try {
                brandImage = null;
                final String name = "brand" + brandIndex + ".png";
                byte[] readResource;
                if ((readResource = readResource(name, false)) != null) {
                    brandImage = new ImageSprite(readResource);
                }
                if (brandImage == null) {
                    showSplash = true;
                }
                // The index advances only after a successful read attempt. When an exception
                // occurs, the splash screen is shown without advancing.
                ++brandIndex;
                lastBrandLoadTime = System.currentTimeMillis();
            }
            catch (Exception ex) {
                showSplash = true;
            }
        }
        if (showSplash) {
            brandImage = null;
            System.gc();
            if (defaultSplash) {
                splashImage = new ImageSprite(readResource("brianlara.png", false));
            }
            else {
                splashImage = new ImageSprite(readResource("rickyponting.png", false));
            }
            // Key state is cleared so the press that skipped the logos does not also act on the
            // splash screen.
            keysHeld = 0;
            keysPressed = 0;
            screenState = 2;
            lastBrandLoadTime = System.currentTimeMillis();
        }
    }
    
    /**
     * Any match clears every pending press, not just the matched bits.
     */
    private static boolean consumeKey(final int mask) {
        if ((keysPressed & mask) != 0x0) {
            keysPressed = 0;
            return true;
        }
        return false;
    }
    
    public static void fillBackground(final Graphics graphics, final int color) {
        graphics.setColor(color);
        // Fixes the clip to the full 176 by 220 screen, so any earlier clip is discarded.
        graphics.setClip(0, 0, 176, 220);
        graphics.fillRect(0, 0, 176, 220);
    }
    
    public static void playMatch() {
        // The caller's screen state is restored when loading ends, so the loader can be called
        // from any screen.
        final int previousState = screenState;
        screenState = 3;
        // A loadMode other than 1, 2 or 3 leaves loadKind and loadStepCount unchanged from the
        // previous call.
        switch (loadMode) {
            case 1: {
                loadStep = -2;
                loadKind = 1;
                loadStepCount = loadSteps;
                break;
            }
            case 2: {
                loadStep = -2;
                loadKind = 2;
                loadStepCount = loadSteps;
                break;
            }
            case 3: {
                loadStep = -2;
                loadKind = 3;
                // Kind 3 runs forty times as many steps as the other kinds, so the loading screen
                // stays up longer.
                loadStepCount = loadSteps * 40;
                setHelpText(11, 11);
                break;
            }
        }
        keysPressed = 0;
        // Runs from -2 so that step 0, which releases the previous screen's resources, comes after
        // one frame has been flushed. The loop then runs the load steps and ends two steps past
        // loadStepCount.
        while (loadStep < loadStepCount) {
            // Step 0 is the only place that frees frame images, packed data and sprite tables and
            // closes the pack. It also clears reloadRequest, so a reload requested earlier in the
            // loop is honoured only once.
            if (++loadStep == 0) {
                // release the previous screen's resources before loading
                if (frames != null) {
                    for (int i = 0; i < frames.length; ++i) {
                        if (frames[i] != null) {
                            for (int j = 0; j < frames[i].length; ++j) {
                                frames[i][j] = null;
                            }
                        }
                        frames[i] = null;
                        frameData[i] = null;
                    }
                }
                frames = null;
                frameData = null;
                packData = null;
                tileData = null;
                textChars = null;
                mapData = null;
                fontChars = null;
                spriteX = null;
                spriteY = null;
                spriteFlags = null;
                spriteData = null;
                System.gc();
                closePack();
                reloadRequest = 0;
            }
            // A non-zero reloadRequest sends loadStep back to -2. The next pass then increments it
            // to -1 and then 0, which frees everything and starts the load again from scratch.
            if (reloadRequest != 0) {
                loadStep = -2;
            }
            else if (loadStep == loadStepCount + 2) {
                if (loadKind != 3 || System.currentTimeMillis() - splashStart > minSplashTime) {
                    loadTarget = -1;
                }
            }
            else if (loadStep >= 0 && loadStep < loadStepCount) {
                // Each group of four steps goes to one loader, and the low two bits pick the
                // sub-step. For example, loadStep 6 gives group 1 and part 2, so it calls
                // Board.loadGraphics(2). With loadSteps = 4, only group 0 runs. Kind 3 multiplies
                // the count by 40, but groups 4 and above match no case and just flush a frame.
                switch (loadStep >> 2) {
                    case 0: {
                        applyCursorMove(loadKind, loadStep & 0x3, loadTarget);
                        // The splash screen is entered, and its timer started, only on the last
                        // sub-step of group 0 for kind 3.
                        if (loadKind == 3 && (loadStep & 0x3) == 0x3) {
                            enterScreen(24);
                            splashStart = (int)System.currentTimeMillis();
                        }
                        break;
                    }
                    case 1: {
                        Board.loadGraphics(loadStep & 0x3);
                        break;
                    }
                    case 2: {
                        Board.loadTables(loadStep & 0x3);
                        break;
                    }
                    case 3: {
                        Board.loadLayout(loadStep & 0x3);
                        break;
                    }
                }
            }
            flushFrame();
        }
        // In kind 3, the method waits after loading until a key is pressed, repainting each frame.
        // In other kinds, the left side of the condition still consumes any pending key press,
        // because it is evaluated first.
        while (!consumeKeyPress() && loadKind == 3) {
            flushFrame();
        }
        screenState = previousState;
    }
    
    /**
     * Record n is stored at RecordStore id n + 1, because record ids start at 1. Record 0 holds
     * the profile, and record 1 holds the full match and tournament state written by
     * serializeState. Any read failure is swallowed. In that case the fields read before the
     * failure keep their new values, and the rest keep their old ones.
     */
    public static void loadRecord(final int n) {
        final String name = "TEMPLATE";
        try {
            final RecordStore open = RecordStore.openRecordStore(name, true);
            // Asking for a record that does not exist yet leaves every field unchanged.
            if (open.getNumRecords() > n) {
                final byte[] record = open.getRecord(n + 1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // The read order below must match the write order in serializeState and isSlotFree
                // field for field. Inserting, removing or resizing any field breaks all existing
                // saves.
                if (n == 0) {
                    profileId = dataInputStream.readInt();
                    profileLevel = dataInputStream.readByte();
                    profileScore = dataInputStream.readInt();
                    playerName = dataInputStream.readUTF();
                }
                else if (n == 1) {
                    matchType = dataInputStream.readByte();
                    oversOption = dataInputStream.readByte();
                    homeTeam = dataInputStream.readByte();
                    awayTeam = dataInputStream.readByte();
                    tossWinner = dataInputStream.readByte();
                    tossChoice = dataInputStream.readByte();
                    matchInProgress = dataInputStream.readBoolean();
                    tournamentMode = dataInputStream.readBoolean();
                    venue = dataInputStream.readByte();
                    weather = dataInputStream.readByte();
                    dayNight = dataInputStream.readBoolean();
                    pitchType = dataInputStream.readByte();
                    umpireLevel = dataInputStream.readByte();
                    stage = dataInputStream.readByte();
                    round = dataInputStream.readByte();
                    finalReached = dataInputStream.readBoolean();
                    // Reads exactly 16 bytes, while serializeState writes teamSelection.length
                    // bytes. The two agree only while that array holds 16 entries.
                    dataInputStream.read(teamSelection, 0, 16);
                    for (int j = 0; j < 4; ++j) {
                        for (int k = 0; k < 4; ++k) {
                            groupTeams[j][k] = dataInputStream.readByte();
                        }
                    }
                    teamStats = new int[16][25];
                    for (int l = 0; l < 16; ++l) {
                        for (int n3 = 0; n3 < 25; ++n3) {
                            teamStats[l][n3] = dataInputStream.readInt();
                        }
                    }
                    difficulty = dataInputStream.readByte();
                    seasonPoints = dataInputStream.readInt();
                    seasonMatches = dataInputStream.readInt();
                    matchIndex = dataInputStream.readInt();
                    for (int n4 = 0; n4 < 18; ++n4) {
                        for (int n5 = 0; n5 < 5; ++n5) {
                            Board.battingStats[n4][n5] = dataInputStream.readInt();
                        }
                        playerTotals[n4] = dataInputStream.readInt();
                    }
                    for (int n6 = 0; n6 < 18; ++n6) {
                        for (int n7 = 0; n7 < 5; ++n7) {
                            Board.bowlingStats[n6][n7] = dataInputStream.readInt();
                        }
                    }
                    for (int n8 = 0; n8 < 2; ++n8) {
                        for (int n9 = 0; n9 < 18; ++n9) {
                            Board.boardFlags[n8][n9] = dataInputStream.readByte();
                        }
                    }
                    for (int n10 = 0; n10 < 2; ++n10) {
                        for (int n11 = 0; n11 < 18; ++n11) {
                            Board.boardCounts[n10][n11] = dataInputStream.readInt();
                        }
                    }
                    for (int n12 = 0; n12 < 2; ++n12) {
                        for (int n13 = 0; n13 < 11; ++n13) {
                            Board.boardSlots[n12][n13] = dataInputStream.readInt();
                        }
                    }
                    for (int n14 = 0; n14 < 2; ++n14) {
                        Board.boardSizes[n14] = dataInputStream.readInt();
                    }
                    for (int n15 = 0; n15 < 2; ++n15) {
                        for (int n16 = 0; n16 < 11; ++n16) {
                            Board.boardRuns[n15][n16] = dataInputStream.readInt();
                        }
                    }
                    for (int n17 = 0; n17 < 2; ++n17) {
                        for (int n18 = 0; n18 < 11; ++n18) {
                            Board.boardWickets[n17][n18] = dataInputStream.readInt();
                        }
                    }
                    for (int n19 = 0; n19 < 2; ++n19) {
                        Board.boardOvers[n19] = dataInputStream.readInt();
                    }
                    for (int n20 = 0; n20 < 2; ++n20) {
                        Board.boardWides[n20] = dataInputStream.readInt();
                    }
                    dataInputStream.read(Board.boardLeft, 0, 2);
                    dataInputStream.read(Board.boardRight, 0, 2);
                    Board.boardTurn = dataInputStream.readByte();
                    for (int n21 = 0; n21 < 18; ++n21) {
                        Board.boardTotalsRow[n21] = dataInputStream.readInt();
                    }
                    Board.boardState = dataInputStream.readByte();
                    Board.boardMode = dataInputStream.readByte();
                    Board.boardScore = dataInputStream.readInt();
                    Board.boardLimit = dataInputStream.readInt();
                    Board.boardCursor = dataInputStream.readByte();
                    Board.boardSeed = dataInputStream.readInt();
                    for (int n22 = 0; n22 < 2; ++n22) {
                        for (int n23 = 0; n23 < 100; ++n23) {
                            for (int n24 = 0; n24 < 3; ++n24) {
                                Board.boardEvents[n22][n23][n24] = dataInputStream.readInt();
                            }
                        }
                    }
                    for (int n25 = 0; n25 < 2; ++n25) {
                        Board.boardBest[n25] = dataInputStream.readInt();
                    }
                    Board.boardStage = dataInputStream.readByte();
                    dataInputStream.read(Board.boardHands, 0, 6);
                    for (int n26 = 0; n26 < 6; ++n26) {
                        Board.boardActive[n26] = dataInputStream.readBoolean();
                    }
                    Board.boardFlagA = dataInputStream.readByte();
                    Board.boardFlagB = dataInputStream.readByte();
                    // boardSeed is read a second time at this position, matching the second write
                    // in serializeState. Both reads must be kept so the following fields stay
                    // aligned.
                    Board.boardSeed = dataInputStream.readInt();
                    for (int n27 = 0; n27 < 6; ++n27) {
                        for (int n28 = 0; n28 < 6; ++n28) {
                            Board.boardMatrix[n27][n28] = dataInputStream.readInt();
                        }
                    }
                    Board.boardHistory = new int[2][72];
                    for (int n29 = 0; n29 < 2; ++n29) {
                        for (int n30 = 0; n30 < 72; ++n30) {
                            Board.boardHistory[n29][n30] = dataInputStream.readInt();
                        }
                    }
                    Board.boardPhase = dataInputStream.readByte();
                    showHints = dataInputStream.readBoolean();
                    roundIndex = dataInputStream.readInt();
                    pathLength = dataInputStream.readInt();
                    // The arrays sized by stored counts are allocated from the record itself, so
                    // their sizes follow the saved pathLength and pointCount. For example,
                    // pathLength 5 gives 4 rows of 10 ints.
                    pathPoints = new int[4][pathLength << 1];
                    for (int n31 = 0; n31 < 4; ++n31) {
                        for (int n32 = 0; n32 < pathLength << 1; ++n32) {
                            pathPoints[n31][n32] = dataInputStream.readInt();
                        }
                    }
                    fixtures = new int[24][2];
                    for (int n33 = 0; n33 < 24; ++n33) {
                        for (int n34 = 0; n34 < 2; ++n34) {
                            fixtures[n33][n34] = dataInputStream.readInt();
                        }
                    }
                    // Each point takes two ints, so pointCount 3 reads 6 ints.
                    points = new int[(pointCount = dataInputStream.readInt()) << 1];
                    for (int n35 = 0; n35 < pointCount << 1; ++n35) {
                        points[n35] = dataInputStream.readInt();
                    }
                    semiFinalists = new int[4];
                    for (int n36 = 0; n36 < 4; ++n36) {
                        semiFinalists[n36] = dataInputStream.readInt();
                    }
                    quarterFinalists = new int[8];
                    for (int n37 = 0; n37 < 8; ++n37) {
                        quarterFinalists[n37] = dataInputStream.readInt();
                    }
                    for (int n38 = 0; n38 < 2; ++n38) {
                        finalists[n38] = dataInputStream.readInt();
                    }
                }
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            open.closeRecordStore();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Builds the record-1 image in savedState, but does not store it. isSlotFree(1) writes it. It
     * returns false if any array is missing or too short, and savedState then keeps its previous
     * contents.
     */
    public static boolean serializeState() {
        try {
            saveBuffer = new ByteArrayOutputStream();
            saveOut = new DataOutputStream(saveBuffer);
            saveOut.writeByte(matchType);
            saveOut.writeByte(oversOption);
            saveOut.writeByte(homeTeam);
            saveOut.writeByte(awayTeam);
            saveOut.writeByte(tossWinner);
            saveOut.writeByte(tossChoice);
            saveOut.writeBoolean(matchInProgress);
            saveOut.writeBoolean(tournamentMode);
            saveOut.writeByte(venue);
            saveOut.writeByte(weather);
            saveOut.writeBoolean(dayNight);
            saveOut.writeByte(pitchType);
            saveOut.writeByte(umpireLevel);
            saveOut.writeByte(stage);
            saveOut.writeByte(round);
            saveOut.writeBoolean(finalReached);
            saveOut.write(teamSelection, 0, teamSelection.length);
            for (int i = 0; i < 4; ++i) {
                for (int j = 0; j < 4; ++j) {
                    saveOut.writeByte(groupTeams[i][j]);
                }
            }
            for (int k = 0; k < 16; ++k) {
                for (int l = 0; l < 25; ++l) {
                    saveOut.writeInt(teamStats[k][l]);
                }
            }
            saveOut.writeByte(difficulty);
            saveOut.writeInt(seasonPoints);
            saveOut.writeInt(seasonMatches);
            saveOut.writeInt(matchIndex);
            for (int n = 0; n < 18; ++n) {
                for (int n2 = 0; n2 < 5; ++n2) {
                    saveOut.writeInt(Board.battingStats[n][n2]);
                }
                saveOut.writeInt(playerTotals[n]);
            }
            for (int n3 = 0; n3 < 18; ++n3) {
                for (int n4 = 0; n4 < 5; ++n4) {
                    saveOut.writeInt(Board.bowlingStats[n3][n4]);
                }
            }
            for (int n5 = 0; n5 < 2; ++n5) {
                for (int n6 = 0; n6 < 18; ++n6) {
                    saveOut.writeByte(Board.boardFlags[n5][n6]);
                }
            }
            for (int n7 = 0; n7 < 2; ++n7) {
                for (int n8 = 0; n8 < 18; ++n8) {
                    saveOut.writeInt(Board.boardCounts[n7][n8]);
                }
            }
            for (int n9 = 0; n9 < 2; ++n9) {
                for (int n10 = 0; n10 < 11; ++n10) {
                    saveOut.writeInt(Board.boardSlots[n9][n10]);
                }
            }
            for (int n11 = 0; n11 < 2; ++n11) {
                saveOut.writeInt(Board.boardSizes[n11]);
            }
            for (int n12 = 0; n12 < 2; ++n12) {
                for (int n13 = 0; n13 < 11; ++n13) {
                    saveOut.writeInt(Board.boardRuns[n12][n13]);
                }
            }
            for (int n14 = 0; n14 < 2; ++n14) {
                for (int n15 = 0; n15 < 11; ++n15) {
                    saveOut.writeInt(Board.boardWickets[n14][n15]);
                }
            }
            for (int n16 = 0; n16 < 2; ++n16) {
                saveOut.writeInt(Board.boardOvers[n16]);
            }
            for (int n17 = 0; n17 < 2; ++n17) {
                saveOut.writeInt(Board.boardWides[n17]);
            }
            saveOut.write(Board.boardLeft, 0, Board.boardLeft.length);
            saveOut.write(Board.boardRight, 0, Board.boardRight.length);
            saveOut.writeByte(Board.boardTurn);
            for (int n18 = 0; n18 < 18; ++n18) {
                saveOut.writeInt(Board.boardTotalsRow[n18]);
            }
            saveOut.writeByte(Board.boardState);
            saveOut.writeByte(Board.boardMode);
            saveOut.writeInt(Board.boardScore);
            saveOut.writeInt(Board.boardLimit);
            saveOut.writeByte(Board.boardCursor);
            // Written here and again after boardFlagB. loadRecord reads both, and the second value
            // is the one that remains in Board.boardSeed.
            saveOut.writeInt(Board.boardSeed);
            for (int n19 = 0; n19 < 2; ++n19) {
                for (int n20 = 0; n20 < 100; ++n20) {
                    for (int n21 = 0; n21 < 3; ++n21) {
                        saveOut.writeInt(Board.boardEvents[n19][n20][n21]);
                    }
                }
            }
            for (int n22 = 0; n22 < 2; ++n22) {
                saveOut.writeInt(Board.boardBest[n22]);
            }
            saveOut.writeByte(Board.boardStage);
            saveOut.write(Board.boardHands, 0, Board.boardHands.length);
            for (int n23 = 0; n23 < 6; ++n23) {
                saveOut.writeBoolean(Board.boardActive[n23]);
            }
            saveOut.writeByte(Board.boardFlagA);
            saveOut.writeByte(Board.boardFlagB);
            saveOut.writeInt(Board.boardSeed);
            for (int n24 = 0; n24 < 6; ++n24) {
                for (int n25 = 0; n25 < 6; ++n25) {
                    saveOut.writeInt(Board.boardMatrix[n24][n25]);
                }
            }
            for (int n26 = 0; n26 < 2; ++n26) {
                for (int n27 = 0; n27 < 72; ++n27) {
                    saveOut.writeInt(Board.boardHistory[n26][n27]);
                }
            }
            saveOut.writeByte(Board.boardPhase);
            saveOut.writeBoolean(showHints);
            saveOut.writeInt(roundIndex);
            saveOut.writeInt(pathLength);
            for (int n28 = 0; n28 < 4; ++n28) {
                for (int n29 = 0; n29 < pathLength << 1; ++n29) {
                    saveOut.writeInt(pathPoints[n28][n29]);
                }
            }
            for (int n30 = 0; n30 < 24; ++n30) {
                for (int n31 = 0; n31 < 2; ++n31) {
                    saveOut.writeInt(fixtures[n30][n31]);
                }
            }
            saveOut.writeInt(pointCount);
            for (int n32 = 0; n32 < pointCount << 1; ++n32) {
                saveOut.writeInt(points[n32]);
            }
            for (int n33 = 0; n33 < 4; ++n33) {
                saveOut.writeInt(semiFinalists[n33]);
            }
            for (int n34 = 0; n34 < 8; ++n34) {
                saveOut.writeInt(quarterFinalists[n34]);
            }
            for (int n35 = 0; n35 < 2; ++n35) {
                saveOut.writeInt(finalists[n35]);
            }
            // savedState is copied out before the streams are closed, so a failure while closing
            // still reports false even though the bytes are ready.
            savedState = saveBuffer.toByteArray();
            saveOut.close();
            saveBuffer.close();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Writes the profile for slot 0, or the last serialized state for slot 1, to record id slot +
     * 1. It adds a new record when the store has too few records, and replaces the existing one
     * otherwise. Returns false on any failure. Slot 1 needs serializeState to have run first.
     */
    public static boolean isSlotFree(final int nhRef) {
        final String h = "TEMPLATE";
        final int nh = nhRef;
        try {
            final RecordStore open = RecordStore.openRecordStore(h, true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            if (nh == 0) {
                dataOutputStream.writeInt(profileId);
                dataOutputStream.writeByte(profileLevel);
                dataOutputStream.writeInt(profileScore);
                dataOutputStream.writeUTF(playerName);
            }
            else if (nh == 1) {
                dataOutputStream.write(savedState, 0, savedState.length);
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // addRecord always appends, so creating slot 1 lands at id 2 only if slot 0 already
            // exists. Otherwise it takes id 1.
            if (open.getNumRecords() <= nhRef) {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            else {
                open.setRecord(nhRef + 1, byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Reads a count followed by that many UTF strings. A failure part-way leaves the remaining
     * entries null, and a missing resource leaves texts unchanged.
     */
    private static void loadResource(final String name) {
        try {
            final InputStream resourceAsStream = instance.getClass().getResourceAsStream(name);
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            texts = new String[dataInputStream.readInt()];
            for (int i = 0; i < texts.length; ++i) {
                texts[i] = dataInputStream.readUTF();
            }
        }
        catch (Exception ex) {}
    }
    
    private static String readAppProperty(final String s) {
        final String appProperty = ((MIDlet)midlet).getAppProperty(s);
        if (appProperty != null) {
            return appProperty.trim();
        }
        return null;
    }
    
    /**
     * The result ranges from -(n-1) to n-1, because Java's remainder keeps the sign of nextInt. n
     * must not be zero.
     */
    public static int getTileCost(final int n) {
        return random.nextInt() % n;
    }
    
    public static int getBarLength(final int n) {
        // The result ranges from 0 to n-1, with one edge case. When nextInt returns
        // Integer.MIN_VALUE and n does not divide it, the remainder is negative and abs keeps it
        // negative.
        return Math.abs(random.nextInt() % n);
    }
    
    /**
     * Draws until the value falls within n..n2 inclusive. Negative remainders are rejected, so
     * about half of all draws are retried. The loop never ends if n is greater than n2 or if n2 is
     * negative.
     */
    public static int getStepCount(final int n, final int n2) {
        boolean b;
        int nextInt;
        do {
            b = false;
            nextInt = random.nextInt() % (n2 + 1);
            if (nextInt >= n && nextInt <= n2) {
                b = true;
            }
        } while (!b);
        return nextInt;
    }
    
    public static String freeMemoryText() {
        System.gc();
        final StringBuffer sb = new StringBuffer();
        // Shifting right by 10 converts bytes to kibibytes. For example, 524288 bytes gives 512.
        sb.append(Runtime.getRuntime().freeMemory() >> 10);
        sb.append(" K");
        return sb.toString();
    }
    
    public static String getStatusText() {
        final StringBuffer sb = new StringBuffer();
        sb.append(Runtime.getRuntime().totalMemory() >> 10);
        sb.append(" K");
        return sb.toString();
    }
    
    public static boolean consumeKeyPress() {
        if (keysPressed != 0) {
            keysPressed = 0;
            return true;
        }
        return false;
    }
    
    public static void clearKeyPress() {
        keysPressed = 0;
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
    }
    
    public final void keyPressed(int keyToMask) {
        try {
            // Recording happens only on screens 4 and 10. Each recorded key also advances the
            // board.
            if (recordKeys && (screenState == 4 || screenState == 10)) {
                switch (keyToMask) {
                    // These are the standard key codes for the star, hash and digit 0-9 keys.
                    case 35:
                    case 42:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57: {
                        // keep the last eight digit, star and hash keys in a ring buffer
                        if (keyHistoryPos >= 8) {
                            keyHistoryPos = 0;
                        }
                        keyHistory[keyHistoryPos] = keyToMask;
                        keyHistoryPos++;
                        Board.advance();
                        break;
                    }
                }
            }
            // keysHeld tracks keys that are down until release, while keysPressed latches until it
            // is consumed. Exceptions from the mapping are swallowed, so an unmapped key is simply
            // ignored.
            keyToMask = this.keyToMask(keyToMask);
            keysHeld |= keyToMask;
            keysPressed |= keyToMask;
        }
        catch (Exception ex) {
        }
    }
    
    public final void keyReleased(int keyToMask) {
        try {
            keyToMask = this.keyToMask(keyToMask);
            // Only the held mask is cleared on release. A press that has not been consumed stays
            // pending.
            keysHeld &= ~keyToMask;
        }
        catch (Exception ex) {}
    }
    
    /**
     * serviceRepaints blocks until the paint is done, so the loading loop advances only one step
     * per drawn frame.
     */
    private static void flushFrame() {
        ((Canvas)instance).repaint();
        ((Canvas)instance).serviceRepaints();
    }
}
