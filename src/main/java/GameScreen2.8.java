import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener {
    private boolean running;
    public static boolean dirty;
    public static boolean adPending;
    public static boolean exitRequested;
    public static int currentTrack = -1;
    public static boolean musicEnabled = true;
    public static boolean fastMode = true;
    public static Main midlet;
    private static int frameCounter2;
    public static boolean gameOver;
    public static int creditCount;
    private static DataOutputStream dataOut = new DataOutputStream(((GameScreen2) null).outputBuffer);
    private static byte[] cacheData;
    public static int animFrame;
    public static int[] keyBuffer = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
    public static boolean demoMode = false;
    public static boolean enabled = true;
    public static boolean debugMode = false;
    public static int coins;
    private static boolean loaded = false;
    public static int columnIndex = 0;
    public static int bonus = 0;
    private static int pairCount;
    private static int cellSize = 2;
    public static byte difficulty = 0;
    private static byte[] lookup;
    public static byte[][] grid;
    private static int[][] choiceTable;
    private static int[][] pairTable;
    private static int[] heldCounts;
    private static int[] bonusValues;
    public static int[] order;
    public static int[] counters = new int[2];
    public static int[][] unitStats;
    public static int cycleCount = 0;
    public static byte battingHand;
    public static byte batSkill;
    public static boolean hasNext;
    public static byte difficultyLevel;
    public static byte variant;
    public static byte cursorDirection = 0;
    private static byte[] cachedBytesA;
    private static Image[][] menuImages;
    private static int[] counters2 = new int[10];
    private static int colorValue;
    private static DataInputStream dataIn;
    private static int[] itemCounts;
    private static byte[][] enemyFrames;
    private static int packId;
    private static Player[] midiPlayers;
    private static Player[] musicPlayers;
    private static Player currentMidi;
    private static Player currentWav;
    private static int[] midiIds;
    private static int[] slotOrder;
    private static boolean[] midiLoops;
    private static boolean[] slotDone;
    private static int[] midiTrackMap;
    private static int[] queueItems;
    private static int busy;

    private static void applyCursorMove(int direction, int axis, int index) {
        // Slot index+2 is the upper limit, and a limit of zero or less disables movement on this
        // axis; the position is clamped to the range 0 to that limit.
        if (counters2[index + 2] > 0) {
            if ((direction & axis) != 0) {
                counters2[index]--;
                if (counters2[index] < 0) {
                    counters2[index] = 0;
                }
            }
            // The operator + binds tighter than &, so this tests the bit at twice the axis bit,
            // the opposite direction to the test above.
            if ((direction & axis + axis) != 0) {
                counters2[index]++;
                if (counters2[index] > counters2[index + 2]) {
                    counters2[index] = counters2[index + 2];
                }
            }
            // 16-bit little-endian value from the table at offset counters2[index + 4]
            counters2[index + 1] = (cachedBytesA[counters2[index + 4] + (counters2[index] << 1)] & 0xFF) | ((cachedBytesA[counters2[index + 4] + (counters2[index] << 1) + 1] & 0xFF) << 8);
        }
    }

    private static int getTileValue(int tx, int ty) {
        try {
            switch (tx) {
                case 1:
                    loaded = false;
                    break;
                case 3:
                    switch (cursorDirection - 1) {
                        case 0:
                            colorValue = 6563346;
                            break;
                        case 1:
                            colorValue = 2769716;
                            break;
                        case 2:
                            colorValue = 1589627;
                            break;
                        case 3:
                            colorValue = 3169918;
                            break;
                        case 4:
                            colorValue = 610851;
                            break;
                        case 5:
                            colorValue = 2907923;
                            break;
                        case 6:
                            colorValue = 2434341;
                            break;
                        case 7:
                            colorValue = 2378387;
                            break;
                        case 8:
                            colorValue = 9048320;
                            break;
                        case 9:
                            colorValue = 1589627;
                            break;
                        case 10:
                            colorValue = 3695671;
                            break;
                        case 11:
                            colorValue = 405871;
                            break;
                        case 12:
                            colorValue = 1858618;
                            break;
                        case 13:
                            colorValue = 2903339;
                            break;
                        case 14:
                            colorValue = 7872002;
                            break;
                        case 15:
                            colorValue = 8921856;
                            break;
                        case 16:
                            colorValue = 73;
                            break;
                    }
                    // drop the old menu images before loading the recoloured ones
                    menuImages[0] = null;
                    menuImages[3] = null;
                    menuImages[4] = null;
                    menuImages[2] = null;
                    menuImages[1] = null;
                    menuImages[5] = null;
                    System.gc();
                    menuImages[0] = new Image[1];
                    menuImages[0][0] = Board.loadPalettedImage("menu_top.png", "menu_toppal.bin", cursorDirection);
                    System.gc();
                    menuImages[3] = new Image[1];
                    menuImages[3][0] = Board.loadPalettedImage("menu_bar.png", "menu_toppal.bin", cursorDirection);
                    System.gc();
                    menuImages[4] = new Image[1];
                    menuImages[4][0] = Board.loadPalettedImage("select_bar.png", "menu_toppal.bin", cursorDirection);
                    System.gc();
                    menuImages[2] = new Image[1];
                    menuImages[2][0] = Board.loadPalettedImage("menu_mid.png", "menu_toppal.bin", cursorDirection);
                    // Each image load is followed by a collection so peak heap holds at most one
                    // newly decoded image beyond the rest of the menu set.
                    System.gc();
                    menuImages[1] = new Image[1];
                    menuImages[1][0] = Board.loadPalettedImage("menu_bottom.png", "menu_toppal.bin", cursorDirection);
                    System.gc();
                    menuImages[5] = new Image[1];
                    menuImages[5][0] = Board.loadPalettedImage("menu_small_top.png", "menu_toppal.bin", cursorDirection);
                    System.gc();
                    break;
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        } catch (Error e3) {
        }
        return ty;
    }

    private static void computeScores() {
        switch (difficulty) {
            case 1:
                if (columnIndex == 0) {
                    for (int i = 0; i < 16; i++) {
                        int bool = 0;
                        unitStats[i][7] = 0;
                        unitStats[i][8] = 0;
                        unitStats[i][0] = 0;
                        unitStats[i][3] = 0;
                        unitStats[i][4] = 0;
                        unitStats[i][5] = 0;
                        unitStats[i][6] = 0;
                        for (int j = 0; j < 8; j++) {
                            if (order[j] == i) {
                                bool = 1;
                            }
                        }
                        // Only units listed in the first 8 slots of order survive; a unit absent
                        // from order loses every record, and the rest are marked active through
                        // column 0.
                        if (bool == 0) {
                            // unit is no longer in play: wipe its results everywhere
                            for (int j = 0; j < 16; j++) {
                                // Bit i in other units' masks marks a result against unit i, so
                                // both masks and unit i's packed cell are cleared in every row.
                                unitStats[j][1] = unitStats[j][1] & (~(1 << i));
                                unitStats[j][2] = unitStats[j][2] & (~(1 << i));
                                unitStats[j][i + 9] = 0;
                            }
                            unitStats[i][1] = 0;
                            unitStats[i][2] = 0;
                            for (int j = 0; j < 16; j++) {
                                unitStats[i][j + 9] = 0;
                            }
                        } else {
                            unitStats[i][0] = 1;
                        }
                    }
                    for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < 16; j++) {
                            // Column 7 is rebuilt from the packed cells, where the score sits in
                            // bits 17 and up; for example a cell of (12 << 17) | (3 << 8) adds 12
                            // here.
                            unitStats[i][7] = unitStats[i][7] + (unitStats[i][j + 9] >> 17);
                            // The low 16 bits hold the level in bits 8-15, so a cell of (12 << 17)
                            // | (3 << 8) adds 768 here, not 3; column 8 sums level times 256.
                            unitStats[i][8] = unitStats[i][8] + (unitStats[i][j + 9] & 65535);
                        }
                        for (int j = 0; j < 16; j++) {
                            if (((unitStats[i][1] >> j) & 1) != 0) {
                                // Points are rebuilt as 2 per bit set in column 1, matching the 2
                                // that recordMatch adds for each entry in that mask.
                                unitStats[i][4] = unitStats[i][4] + 2;
                            }
                        }
                    }
                    return;
                }
                break;
            case 2:
                if (columnIndex == 0) {
                    unitStats = null;
                    // Difficulty 2 at column 0 discards all statistics and starts with 16 units of
                    // 25 columns: 9 summary columns plus one packed result per opponent.
                    unitStats = new int[16][25];
                    return;
                }
                break;
        }
    }

    public static void advanceLevel() {
        columnIndex = 0;
        bonus = 6;
        for (int i = 0; i < 4; i++) {
            sortSeat(i);
        }
        order[0] = grid[0][0];
        order[1] = grid[0][1];
        order[2] = grid[1][0];
        order[3] = grid[1][1];
        order[4] = grid[2][0];
        order[5] = grid[2][1];
        order[6] = grid[3][0];
        order[7] = grid[3][1];
        // A fixed schedule of 24 fixtures among the eight units in order; each order slot appears
        // six times, so every unit plays six games.
        pairTable = new int[24][2];
        pairTable[0][0] = order[7];
        pairTable[0][1] = order[0];
        pairTable[1][0] = order[1];
        pairTable[1][1] = order[2];
        pairTable[2][0] = order[7];
        pairTable[2][1] = order[4];
        pairTable[3][0] = order[6];
        pairTable[3][1] = order[5];
        pairTable[4][0] = order[0];
        pairTable[4][1] = order[3];
        pairTable[5][0] = order[7];
        pairTable[5][1] = order[2];
        pairTable[6][0] = order[3];
        pairTable[6][1] = order[4];
        pairTable[7][0] = order[6];
        pairTable[7][1] = order[1];
        pairTable[8][0] = order[5];
        pairTable[8][1] = order[2];
        pairTable[9][0] = order[3];
        pairTable[9][1] = order[1];
        pairTable[10][0] = order[0];
        pairTable[10][1] = order[5];
        pairTable[11][0] = order[6];
        pairTable[11][1] = order[4];
        pairTable[12][0] = order[7];
        pairTable[12][1] = order[1];
        pairTable[13][0] = order[5];
        pairTable[13][1] = order[3];
        pairTable[14][0] = order[2];
        pairTable[14][1] = order[4];
        pairTable[15][0] = order[0];
        pairTable[15][1] = order[6];
        pairTable[16][0] = order[1];
        pairTable[16][1] = order[4];
        pairTable[17][0] = order[3];
        pairTable[17][1] = order[6];
        pairTable[18][0] = order[0];
        pairTable[18][1] = order[2];
        pairTable[19][0] = order[1];
        pairTable[19][1] = order[5];
        pairTable[20][0] = order[6];
        pairTable[20][1] = order[2];
        pairTable[21][0] = order[7];
        pairTable[21][1] = order[3];
        pairTable[22][0] = order[0];
        pairTable[22][1] = order[4];
        pairTable[23][0] = order[7];
        pairTable[23][1] = order[5];
    }

    public static void rankSeats() {
        columnIndex = 0;
        if (hasNext) {
            try {
                boolean flag;
                int index;
                int value1;
                int value2;
                do {
                    flag = false;
                    // Bubble sort over the eight ranked slots, by points in column 4 and then by
                    // column 5 on ties; it repeats until a pass makes no swap.
                    for (int i = 0; i < 7; i++) {
                        value1 = unitStats[order[i]][4];
                        value2 = unitStats[order[i + 1]][4];
                        if (value1 < value2) {
                            flag = true;
                            index = order[i];
                            order[i] = order[i + 1];
                            order[i + 1] = index;
                        } else if (value1 == value2 && unitStats[order[i]][5] < unitStats[order[i + 1]][5]) {
                            flag = true;
                            index = order[i];
                            order[i] = order[i + 1];
                            order[i + 1] = index;
                        }
                    }
                } while (flag);
            } catch (Exception e) {
            }
            // Only the top four of the sorted order go on to the next stage.
            bonus = 1;
            cellSize = 2;
            heldCounts = new int[4];
            bonusValues = new int[4];
            bonusValues[0] = order[0];
            bonusValues[1] = order[1];
            bonusValues[2] = order[2];
            bonusValues[3] = order[3];
        } else {
            for (int i = 0; i < 4; i++) {
                sortSeat(i);
            }
            bonus = 1;
            cellSize = 2;
            heldCounts = new int[4];
            bonusValues = new int[4];
            // With variant 8 the next stage takes the top two of the first two groups; otherwise
            // it takes the winner of each of the four groups.
            if (variant == 8) {
                bonusValues[0] = grid[0][0];
                bonusValues[1] = grid[0][1];
                bonusValues[2] = grid[1][0];
                bonusValues[3] = grid[1][1];
            } else {
                bonusValues[0] = grid[0][0];
                bonusValues[1] = grid[1][0];
                bonusValues[2] = grid[2][0];
                bonusValues[3] = grid[3][0];
            }
        }
        try {
            boolean flag;
            int index;
            int value1;
            int value2;
            do {
                flag = false;
                for (int i = 0; i < 3; i++) {
                    value1 = unitStats[bonusValues[i]][4];
                    value2 = unitStats[bonusValues[i + 1]][4];
                    if (value1 < value2) {
                        flag = true;
                        index = bonusValues[i];
                        bonusValues[i] = bonusValues[i + 1];
                        bonusValues[i + 1] = index;
                    } else if (value1 == value2 && unitStats[bonusValues[i]][5] < unitStats[bonusValues[i + 1]][5]) {
                        flag = true;
                        index = bonusValues[i];
                        bonusValues[i] = bonusValues[i + 1];
                        bonusValues[i + 1] = index;
                    }
                }
            } while (flag);
        } catch (Exception e) {
        }
        // pair first with fourth and second with third
        heldCounts[0] = bonusValues[0];
        heldCounts[1] = bonusValues[3];
        heldCounts[2] = bonusValues[1];
        heldCounts[3] = bonusValues[2];
    }

    public static boolean containsTarget() {
        // Each difficulty stage keeps its contestants in a different array: eight in order, four
        // in bonusValues, two in counters; below stage 1 the check always passes.
        switch (difficulty) {
            case 1:
                for (int i = 0; i < 8; i++) {
                    if (order[i] == batSkill) {
                        return true;
                    }
                }
                return false;
            case 2:
                if (bonusValues[0] == batSkill || bonusValues[1] == batSkill || bonusValues[2] == batSkill || bonusValues[3] == batSkill) {
                    return true;
                }
                return false;
            case 3:
                if (counters[0] == batSkill || counters[1] == batSkill) {
                    return true;
                }
                return false;
            default:
                if (difficulty > 3) {
                    if (counters[0] == batSkill || counters[1] == batSkill) {
                        return true;
                    }
                    return false;
                }
                return true;
        }
    }

    public static void handleGameOver() {
        bonus = 1;
        if (variant == 3 || variant == 4) {
            for (int i = 0; i < 4; i++) {
                sortSeat(i);
            }
            // lookup is 1-based, so lookup[batSkill] of 1 picks group 0; its two best entries
            // after sorting become the final pair.
            counters[0] = grid[lookup[batSkill] - 1][0];
            counters[1] = grid[lookup[batSkill] - 1][1];
            return;
        }
        // The sort here uses points only, with no tie-break on column 5, unlike the other
        // rankings.
        boolean flag;
        do {
            flag = false;
            for (int j = 0; j < 3; j++) {
                if (unitStats[bonusValues[j]][4] < unitStats[bonusValues[j + 1]][4]) {
                    flag = true;
                    int temp = bonusValues[j];
                    bonusValues[j] = bonusValues[j + 1];
                    bonusValues[j + 1] = temp;
                }
            }
        } while (flag);
        counters[0] = bonusValues[0];
        counters[1] = bonusValues[1];
    }

    private static void sortSeat(int seat) {
        boolean flag;
        int value1;
        int value2;
        byte temp;
        int limit1;
        // Variants 3 and 12 sort three entries per seat (two adjacent comparisons); all others
        // sort four.
        if (variant == 3 || variant == 12) {
            limit1 = 2;
        } else {
            limit1 = 3;
        }
        try {
            do {
                flag = false;
                for (int i = 0; i < limit1; i++) {
                    value1 = unitStats[grid[seat][i]][4];
                    value2 = unitStats[grid[seat][i + 1]][4];
                    if (value1 < value2) {
                        flag = true;
                        temp = grid[seat][i];
                        grid[seat][i] = grid[seat][i + 1];
                        grid[seat][i + 1] = temp;
                    } else if (value1 == value2 && unitStats[grid[seat][i]][5] < unitStats[grid[seat][i + 1]][5]) {
                        flag = true;
                        temp = grid[seat][i];
                        grid[seat][i] = grid[seat][i + 1];
                        grid[seat][i + 1] = temp;
                    }
                }
            } while (flag);
        } catch (Exception e) {
        }
    }

    public static void placePairs(int count) {
        for (int i = 0; i < 4; i++) {
            int entry1;
            int entry2;
            if (variant != 3 && variant != 12) {
                // Each round uses four columns of choiceTable per seat: two pairs, so round count
                // starts at column count * 4.
                entry1 = choiceTable[i][count << 2];
                entry2 = choiceTable[i][(count << 2) + 1];
                // A pairing that involves batSkill is skipped and never recorded here.
                if (entry1 != batSkill && entry2 != batSkill) {
                    recordMatch(entry1, entry2);
                }
                entry1 = choiceTable[i][(count << 2) + 2];
                entry2 = choiceTable[i][(count << 2) + 3];
                if (entry1 != batSkill && entry2 != batSkill) {
                    recordMatch(entry1, entry2);
                }
            } else if (columnIndex == 0 && count == 0) {
                // Variants 3 and 12 play every pairing at once, and only in the first round at
                // column 0; later calls record nothing.
                for (int pairIdx = 0; pairIdx < (pairCount << 1); pairIdx = pairIdx + 2) {
                    entry1 = choiceTable[i][pairIdx];
                    entry2 = choiceTable[i][pairIdx + 1];
                    if (entry1 != batSkill && entry2 != batSkill) {
                        recordMatch(entry1, entry2);
                    }
                }
            }
        }
    }

    public static void clearBoard() {
        if (columnIndex == 0) {
            for (int count = 0; count < 24; count++) {
                int entry1 = pairTable[count][0];
                int entry2 = pairTable[count][1];
                if (entry1 != batSkill && entry2 != batSkill) {
                    recordMatch(entry1, entry2);
                }
            }
        }
    }

    public static void placeRanked() {
        int entry1 = heldCounts[0];
        int entry2 = heldCounts[1];
        if (entry1 != batSkill && entry2 != batSkill) {
            recordMatch(entry1, entry2);
        }
        entry1 = heldCounts[2];
        entry2 = heldCounts[3];
        if (entry1 != batSkill && entry2 != batSkill) {
            recordMatch(entry1, entry2);
        }
    }

    // Each result cell packs the score in bits 17+ and the level in bits 8-15.
    private static void recordMatch(int a, int b) {
        int val = getBarLength(2);
        unitStats[a][0]++;
        unitStats[b][0]++;
        unitStats[a][8] = unitStats[a][8] + (difficultyLevel << 8);
        unitStats[b][8] = unitStats[b][8] + (difficultyLevel << 8);
        if (val == 0) {
            unitStats[a][1] = unitStats[a][1] | (1 << b);
            unitStats[a][4] = unitStats[a][4] + 2;
            unitStats[b][2] = unitStats[b][2] | (1 << a);
            int var = getStepCount(10, 216);
            unitStats[a][7] = unitStats[a][7] + var;
            // Overwrites rather than adds: a repeated pairing of a and b keeps only the latest
            // score and level in this cell, while the running total in column 7 still grows.
            unitStats[a][b + 9] = (var << 17) | ((difficultyLevel & 255) << 8);
            // The second score is drawn with an upper bound one below the first, so the side
            // recorded in bit b of column 1 scores strictly more whenever the draw respects its
            // bound.
            int varb = getStepCount(5, var - 1);
            unitStats[b][7] = unitStats[b][7] + varb;
            unitStats[b][a + 9] = (varb << 17) | ((difficultyLevel & 255) << 8);
        } else {
            unitStats[b][1] = unitStats[b][1] | (1 << a);
            unitStats[b][4] = unitStats[b][4] + 2;
            unitStats[a][2] = unitStats[a][2] | (1 << b);
            int var = getStepCount(10, 216);
            unitStats[b][7] = unitStats[b][7] + var;
            unitStats[b][a + 9] = (var << 17) | ((difficultyLevel & 255) << 8);
            int varb = getStepCount(5, var - 1);
            unitStats[a][7] = unitStats[a][7] + varb;
            unitStats[a][b + 9] = (varb << 17) | ((difficultyLevel & 255) << 8);
        }
    }

    // High 16 bits select the pack (0 = loose .res file), low 16 bits the entry.
    public static byte[] getResource(int packId) {
        if (packId == -1) {
            return null;
        }
        // For example, 0x00030007 means entry 7 of pack 3, and 0x00000007 means the loose file
        // 7.res.
        int resId = packId & 0xFFFF;
        int packPart = (packId >> 16) & 0xFFFF;
        byte[] data = null;
        try {
            if (packPart == 0) {
                data = readResource(new StringBuffer().append(resId).append(".res").toString(), true);
            } else {
                // Only one pack is held in memory; asking for another pack closes the current one
                // first.
                if (GameScreen2.packId != packPart) {
                    openPack(packPart);
                }
                return enemyFrames[resId];
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static byte[] getResourceByName(String name) {
        int nameHash = name.hashCode();
        int resource = -1;
        if (GameScreen2.packId != -1) {
            for (int r = 0; r < itemCounts.length; r++) {
                if (itemCounts[r] == nameHash) {
                    // Resource ids are built from the pack that is open now, so lookup by name
                    // finds only entries of the current pack.
                    resource = (GameScreen2.packId << 16) | r;
                    break;
                }
            }
        }
        if (resource != -1) {
            byte[] data = getResource(resource);
            return data;
        }
        return null;
    }

    private static byte[] readResource(String resPath, boolean skipBytes) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream is = midlet.getClass().getResourceAsStream(new StringBuffer().append("/").append(resPath).toString());
            if (skipBytes) {
                // Loose .res files start with a 4-byte header that is not part of the returned
                // data.
                is.skip(4L);
            }
            int c;
            while ((c = is.read()) != -1) {
                bo.write(c);
            }
            is.close();
            return bo.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static void closePack() {
        // Resetting packId to -1 makes the next getResource reopen a pack, and makes
        // getResourceByName return null until then.
        packId = -1;
        itemCounts = null;
        enemyFrames = null;
        try {
            if (dataIn != null) {
                dataIn.close();
                dataIn = null;
            }
        } catch (Exception e) {
        }
    }

    private static void openPack(int packId) {
        if (GameScreen2.packId != -1) {
            closePack();
        }
        GameScreen2.packId = packId;
        // Pack file names use the decimal pack number, for example 3.pak.
        dataIn = new DataInputStream(midlet.getClass().getResourceAsStream(new StringBuffer().append("/").append(packId).append(".pak").toString()));
        try {
            // header: entry count, then (name hash, offset, size) per entry, then the entry data
            short count = dataIn.readShort();
            int[] offsets = new int[count];
            int[] sizes = new int[count];
            itemCounts = new int[count];
            for (int i = 0; i < count; i++) {
                itemCounts[i] = dataIn.readInt();
                offsets[i] = dataIn.readInt();
                sizes[i] = dataIn.readInt();
            }
            // All entries are read into memory in table order; the offsets are read but not used,
            // so entries must lie back to back right after the header.
            enemyFrames = new byte[(int) count][];
            for (int i = 0; i < count; i++) {
                enemyFrames[i] = new byte[sizes[i]];
                dataIn.read(enemyFrames[i]);
            }
            dataIn.close();
        } catch (Exception e2) {
        }
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static void createPlayers() {
        try {
            midiPlayers = new Player[midiIds.length];
            for (int i = 0; i < midiPlayers.length; i++) {
                midiPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(getResource(midiIds[i])), "audio/midi");
                midiPlayers[i].realize();
                midiPlayers[i].prefetch();
            }
            musicPlayers = new Player[slotOrder.length];
            for (int i = 0; i < musicPlayers.length; i++) {
                musicPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(getResource(slotOrder[i])), "audio/x-wav");
                musicPlayers[i].realize();
                musicPlayers[i].prefetch();
            }
        } catch (Exception e5) {
        }
    }

    public static void playMidi(int ty) {
        int slotId = midiTrackMap[ty];
        // Only looping tracks are remembered, so ensureMidiPlaying can restart background music
        // after it stops; one-shot tracks clear the memory.
        currentTrack = midiLoops[slotId] ? slotId : -1;
        if (fastMode && !exitRequested) {
            try {
                stopMidi();
                currentMidi = midiPlayers[slotId];
                // A loop count of -1 repeats forever; 1 plays once.
                currentMidi.setLoopCount(midiLoops[slotId] ? -1 : 1);
                currentMidi.setMediaTime(0L);
                currentMidi.start();
            } catch (Exception e2) {
            }
        }
    }

    public static void playWav(int resId) {
        int slotId = queueItems[resId];
        currentTrack = slotDone[slotId] ? slotId : -1;
        if (fastMode && !exitRequested) {
            try {
                stopMidi();
                // A sound already set as current is not restarted, so repeat calls while it plays
                // do not cut it off.
                if (currentWav != musicPlayers[slotId]) {
                    currentWav = musicPlayers[slotId];
                    currentWav.setMediaTime(0L);
                    currentWav.start();
                }
            } catch (Exception e2) {
            }
        }
    }

    public static void stopMidi() {
        try {
            if (currentMidi != null) {
                currentMidi.stop();
                currentMidi = null;
            }
        } catch (Exception e0) {
        }
    }

    public static void stopWav() {
        try {
            if (currentWav != null) {
                currentWav.stop();
                currentWav = null;
            }
        } catch (Exception e0) {
        }
    }

    public static boolean ensureMidiPlaying() {
        int slotId = currentTrack;
        // Restarts the remembered looping track when sound is enabled and nothing is playing; it
        // returns true when there is nothing to restart.
        if (fastMode && slotId != -1 && !isMidiPlaying()) {
            playMidi(slotId);
            return isMidiPlaying();
        }
        return true;
    }

    // 400 is Player.STARTED
    private static boolean isMidiPlaying() {
        if (currentMidi != null && currentMidi.getState() == 400) {
            return true;
        }
        return false;
    }

    public static boolean hasSaveGame() {
        if (busy != 0) {
            return true;
        }
        return false;
    }
}
