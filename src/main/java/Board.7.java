/*
 * Keeps a turn-based ball game's state in static fields and drives it through per-frame methods.
 * updateSwing moves the ball between two bounds and scores when it leaves the 33..138 range.
 * chooseShot picks the club-table entry nearest the anchor and sets carState, animFrame and
 * aiPhase. updateTimers advances animTimer, which drawBall then uses as its sprite frame. The draw
 * methods paint a 176x220 screen from the same shared fields (ballsLeft, playerScores, counters,
 * animFrames2, flags) that the update methods change, so a frame shows whatever state was set
 * before it is drawn. State changes go through setAction with a numeric code, and nextAction holds
 * the code to carry on with afterwards.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so the program has a single board. Names used here but not declared
 * here, such as keyMap, come from the Tables interface.
 */
public final class Board implements Tables
{
    /**
     * Counts scoring exits in updateSwing. While it is still 0, mode 0 hands the turn over without
     * the 15-tick wait.
     */
    private static int counterQ = 0;
    /**
     * Indexed by side. The opponent's entry (1 - activeSide) is printed in the turn header, as two
     * digits when it is above 9 in hard mode.
     */
    public static byte[] counters = { 0, 0 };
    public static boolean paused,  hasAlert;
    private static boolean hasBonus;
    /**
     * Per-player index into the second dimension of lineData, choosing the row where an exit
     * position is written.
     */
    public static int[] bonusCounts = { 0, 0 };
    /**
     * One count per played slot, six slots in all; the panel prints it and adds it to the total.
     */
    public static byte[] animFrames2;
    public static byte animTick2 = 0;
    private static byte[] bannerBytes;
    private static byte[] ballFrameIndex;
    private static byte[] arrowIds,  boardIds;
    private static Image[] ballImages,  arrowImages3,  boardImages,  backgroundImages2;
    /**
     * Maps a player index to its row in colorTable, hitCounts and levelTiles.
     */
    public static int[] playerSlots = { 0, 1 };
    public static int playerIndex = 0;
    /**
     * Compared against action codes; chooseShot computes aiPhase only while this is 18.
     */
    public static byte gameState;
    public static byte nextAction;
    private static byte levelIndex;
    /**
     * currentBall -1 means no ball is chosen yet; drawBall then takes one from keyMap.
     */
    public static byte mode2, currentBall = -1, bonusRounds = 0, courseType;
    private static byte difficulty;
    
    /**
     * ballX steps by ballDelta, and ballY steps by the same amount in the opposite direction, so
     * the two move toward or away from each other.
     */
    private static int ballX,  ballY,  ballDelta;
    
    public static int [][] colorTable,ballStats;
    
    private static byte pointerFrame,  animTimer,  gearIndex, brakeLevel, cursorKind = 3,
    animFrame,  animIndex;
    
    
    /**
     * Starts at 6, one per slot, so 6 - ballsLeft is the number of slots already played.
     */
    public static byte ballsLeft = 6, fileIndexA,  fileIndexB;
    private static byte ballType = 4;
    private static byte carState;
    private static short[] ballState;
    
    private static int timer,  eventFrame,  elapsedTicks = 0,  
   
    counter,  particleTick = 0, frameIndexR, frameIndexS;
    private static boolean pointerVisible,  flagA,  flagA2,  finished2,  isDimmed,  inPlay = false;
    public static int angleToTarget;
    
    private static byte curveIndex = 1;
    
    /**
     * Side index 0 or 1; the opponent is always addressed as 1 - activeSide.
     */
    public static byte activeSide;
    /**
     * Read as fixed point with 16 fractional bits: every use shifts right by 16 first. Indices 0,
     * 1, 2 and 7 are read.
     */
    private static int[] ballPos3D = null;
    private static int scrollX,  scrollY;
    /**
     * Horizontal ball offsets chosen by curveIndex in drawBall.
     */
    private static int[] offsetRange =
    { -78, 78 };
    private static boolean airborne,  canMove = true,  forceShot,  initialized;
    
    private static int bannerX,  bannerSpeedX,  bannerOffset,  bannerState;
    /**
     * panelVel and endY are the base y of the slot panel and the top score strip. animFrame2 is a
     * 4..0 countdown shared by drawPointer and drawBowl.
     */
    private static int panelVel = -70,  endY = -70,  animFrame2 = 5;
    /**
     * Compared with fixed thresholds such as -2128, -2028 and -1428 that switch timer and drawing
     * behaviour.
     */
    private static int cameraY;
    
    public static int[][] levelTiles;
    public static int[] playerScores = { 0, 0 };
    public static int[][] hitCounts,  edgeTable;
    public static int[][][] lineData;
    private static int startTime;
    /**
     * chooseShot fills its first five entries: position x, y and z, then carState and animFrame.
     */
    private static int[] portalIds = null;
    private static int aiPhase = 0;
    public static boolean[] flags;
    private static int frameIndex;

    /**
     * Target point in board coordinates (x, y); chooseShot measures club points against it and the
     * pointer and bowl are drawn at it.
     */
    private static int[] anchorPos =
    { 0, 0 };
    private static int aimX,  aimOffset = 0;
    private static int fadeLevel,  fadeTarget;
    private static short[][] animationFrames;
    /**
     * Flat list of (x, y) pairs; a pair's position divided by two is the shot index that
     * chooseShot returns.
     */
    private static short[] clubTable;


    private static void chooseAnimation()
    {
        // The auto path only applies outside course types 2 and 4 through 9. On it, action 27 is
        // queued for a fresh round (all six balls left, no alert, not paused) and 7 otherwise;
        // every other case queues 20.
        if (courseType != 2 && courseType != 4 && courseType != 6 && courseType != 9
                && courseType != 5 && courseType != 7 && courseType
                != 8 && Res2.autoSelect)
        {
            nextAction = ( ballsLeft == 6 && !hasAlert
                    && !paused ? (byte) 27 : (byte) 7);
        }
        else
        {
            nextAction = 20;
        }
        // Without autoSelect, the queued and the immediate action are both 20.
        if (Res2.autoSelect)
        {
            setAction((byte) 6);
        }
        else
        {
            setAction((byte) 20);
        }
    }

    private static void restoreAnimation()
    {
        // Saves the current state before switching to 28, so that later code can return to it
        // through nextAction.
        nextAction = gameState;
        setAction((byte) 28);
    }

    /**
     * Returns a copy of the ball's 3D coordinates.
     */
    public static int[] getBallPosition()
    {
        // Only the first three entries are copied. A NullPointerException is thrown while
        // ballPos3D is still null.
        return new int[]
                {
                    ballPos3D[0], ballPos3D[1], ballPos3D[2]
                };
    }

    private static void updateSwing()
    {
        // Any exception, such as an index past an array end, ends this step silently and leaves
        // later fields unchanged for the frame.
        try
        {
            switch (mode2)
            {
                case 0:
                    // In mode 0, after an exit (flagA2 set), the turn passes once 15 timer units
                    // have elapsed since eventFrame or before any score. For example, eventFrame
                    // 100 and timer 115 make the switch; cursorKind 2 or 4 blocks it.
                    if (flagA2 && cursorKind != 4)
                    {
                        if (cursorKind != 2)
                        {
                            if (timer - eventFrame >= 15 || counterQ == 0)
                            {
                                flagA = true;
                                playerIndex = 1 - playerIndex;
                                flagA2 = false;
                            }
                        }
                    }
                    break;
                case 1:
                    break;
            }

            // Movement stops once ballX has passed ballY in the direction of travel, e.g. delta -2
            // with ballX 50 and ballY 60.
            if (ballDelta < 0 && ballX < ballY || ballDelta > 0 && ballX > ballY)
            {
                canMove = false;
            }
            // the ball left the playing range on either side
            if (ballX < 33 ||
                    ballX > 138)
            {
                // Scores only on the first exit of a flight: airborne, not inPlay, and no exit
                // already pending in flagA2.
                if (!flagA2 && airborne && !inPlay )
                {
                    playerScores[activeSide]++;
                    // Column chosen through playerSlots[elapsedTicks], not through playerIndex.
                    hitCounts[activeSide][playerSlots[elapsedTicks]]++;
                    counterQ++;
                    edgeTable[1 - activeSide][(currentBall << 2) + 2]++;
                    // Targets the slot just played. With ballsLeft 4 that is slot 1; with
                    // ballsLeft 6 the index would be -1, so slot 0 is used.
                    if (6 - ballsLeft - 1 > -1)
                    {
                        animFrames2[6 - ballsLeft - 1]++;
                    }
                    else
                    {
                        animFrames2[6 - ballsLeft]++;
                    }
                    // Stores the integer parts of x and negated y, each divided by 100, e.g. a raw
                    // x of 250 << 16 becomes 2.
                    lineData[playerIndex][bonusCounts[playerIndex]][0] = (ballPos3D[0] >> 16) / 100;
                    lineData[playerIndex][bonusCounts[playerIndex]][1] = -
                            ((ballPos3D[1] >> 16) / 100);
                }
                // finished2 toggles on every exit, scored or not.
                finished2 = !finished2;
                flagA2 = true;
                // Timestamps the exit for the 15-unit wait checked in mode 0.
                eventFrame = timer;
                canMove = true;
                // Clamps ballY into the same 33..138 band that bounds ballX.
                if (ballY < 33)
                {
                    ballY = 33;
                }
                if (ballY > 138)
                {
                    ballY = 138;
                }
                flagA = false;
                // Reverses direction and takes one step back toward the band, so the next call
                // does not see the same exit again.
                ballDelta = -ballDelta;
                ballX += ballDelta;
            }
            // While flagA is set, the ball advances on both axes and animIndex counts the steps.
            if (flagA)
            {
                flagA2 = false;
                animIndex++;
                ballX += ballDelta;
                ballY -= ballDelta;
            }
        }
        catch (Exception ex)
        {
        }
    }

    private static void setBannerLayout(int x, int y)
    {
        // 88 is half of the 176-pixel width. A target on the left starts the banner at the right
        // edge moving by -4, and one on the right starts at 0 moving by +3.
        if (x < 88)
        {
            bannerX = 176;
            bannerOffset = -4;
            levelIndex = 48;
        }
        else
        {
            bannerX = 0;
            bannerOffset = 3;
            levelIndex = 48;
        }
        // In the upper part (y below 110) the banner moves at speed 50 and levelIndex becomes 72.
        // The state is 2 when the ball's height (index 2) is above 127, and 3 otherwise.
        if (y < 110)
        {
            if ((ballPos3D[2] >> 16) > 127)
            {
                bannerSpeedX = 50;
                bannerState = 2;
                levelIndex += 24;
            }
            else
            {
                bannerSpeedX = 50;
                bannerState = 3;
                levelIndex += 24;
            }
        }
        else
        {
            // In the lower part a left-side banner starts 40 further right, at 216, and stays
            // still with levelIndex 48.
            if (x < 88)
            {
                bannerX += 40;
            }
            bannerSpeedX = 0;
            bannerState = 3;
            levelIndex = (byte) levelIndex;
        }
    }

    private static void chooseShot()
    {
        int range = 0;
        if (mode2 != 1)
        {
            // Difficulties 0 and 1 use whole hundreds of the stat, e.g. a stat of 250 gives 150 +
            // 2 * 70 = 290 on difficulty 0. Difficulty 2 and mode 1 add the raw stat, and any
            // other difficulty leaves range at 0.
            switch (difficulty)
            {
                case 0:
                    range = 150 + (colorTable[playerSlots[playerIndex]][2] / 100) * 70;
                    break;
                case 1:
                    range = 150 + (colorTable[playerSlots[playerIndex]][2] / 100) * 78;
                    break;
                case 2:
                    range = 150 + colorTable[playerSlots[playerIndex]][2];
                    break;
            }
        }
        else
        {
            range = 150 + colorTable[playerSlots[playerIndex]][2];
        }
        int tilt = colorTable[playerSlots[playerIndex]][1];
        int bestDist = 1000000;
        int bestIndex = -1;
        // Acts only when index 7 lies below the line anchorPos[1] - range and index 1 is at or
        // past it, or when forceShot is set. For example, anchor y 500 with range 290 puts the
        // line at 210.
        if ((ballPos3D[7] >> 16) < (anchorPos[1] - range)
                && (ballPos3D[1] >> 16) >= (anchorPos[1] - range) || forceShot)
        {
            int i = 0;
            int[] offsets =
            { 0, 0 };
            int slot = 0;
            // pick the club-table point nearest to the anchor
            for (; i < clubTable.length; i += 2, slot++)
            {
                // A zero in colorTable column 0 keeps club x as given; otherwise x is mirrored.
                // aimOffset is added after either choice.
                if (colorTable[playerSlots[playerIndex]][0] == 0)
                {
                    offsets[0] = clubTable[i] + aimOffset;
                    offsets[1] = clubTable[i + 1];
                }
                else
                {
                    offsets[0] = -clubTable[i] + aimOffset;
                    offsets[1] = clubTable[i + 1];
                }
                int anchorX = anchorPos[0];
                int anchorY = anchorPos[1];
                int ptX = offsets[0];
                int ptY = offsets[1];
                int dX = ptX;
                int dY = anchorY;
                int unusedDist = 0;
                // Compares squared distances, which need no square root and rank the same way. The
                // strict less-than keeps the earlier slot on a tie, and an empty clubTable leaves
                // bestIndex at -1.
                int dx = anchorX - dX;
                int dy = dY - ptY;
                int dist;
                if ((dist = (dx * dx + dy * dy)) < bestDist)
                {
                    bestDist = dist;
                    bestIndex = slot;
                }
            }
            int shot = bestIndex;
            // On the easiest difficulty, a nearest shot of 3, 5, 6 or 7 is replaced by one of
            // those four, each with equal chance.
            if (mode2 == 0)
            {
                if (difficulty == 0)
                {
                    int roll = Res2.random(4);
                    if (bestIndex == 3 || bestIndex == 6
                            || bestIndex == 7 || bestIndex == 5)
                    {
                        if (roll == 0)
                        {
                            shot = 3;
                        }
                        else if (roll == 1)
                        {
                            shot = 6;
                        }
                        else if (roll == 2)
                        {
                            shot = 7;
                        }
                        else
                        {
                            shot = 5;
                        }
                    }
                }
                else if (difficulty == 1)
                {
                    // On difficulty 1 the same group is replaced by 3 or 6 on one roll value each
                    // and kept on the other two.
                    int roll;
                    if (bestIndex == 3 || bestIndex == 6
                            || bestIndex == 7 || bestIndex == 5)
                    {
                        roll = Res2.random(4);
                        if (roll == 0)
                        {
                            shot = 3;
                        }
                        else if (roll == 1)
                        {
                            shot = 6;
                        }
                        else
                        {
                            shot = bestIndex;
                        }
                    }
                }
            }
            // Each shot sets a starting animFrame and a carState equal to the shot index, then
            // requests action 18. Shot 9, -1 or any unlisted value changes nothing.
            switch (shot)
            {
                case 0:
                    animFrame = 20;
                    carState = 0;
                    setAction((byte) 18);
                    break;
                case 1:
                    animFrame = 4;
                    carState = 1;
                    setAction((byte) 18);
                    break;
                case 2:
                    animFrame = 15;
                    carState = 2;
                    setAction((byte) 18);
                    break;
                case 3:
                    animFrame = 35;
                    carState = 3;
                    setAction((byte) 18);
                    break;
                case 4:
                    animFrame = 35;
                    carState = 4;
                    setAction((byte) 18);
                    break;
                case 5:
                    animFrame = 0;
                    carState = 5;
                    setAction((byte) 18);
                    break;
                case 6:
                    animFrame = 10;
                    carState = 6;
                    setAction((byte) 18);
                    break;
                case 7:
                    animFrame = 25;
                    carState = 7;
                    setAction((byte) 18);
                    break;
                case 8:
                    animFrame = 30;
                    carState = 8;
                    setAction((byte) 18);
                    break;
                case 10:
                    animFrame = 4;
                    carState = 10;
                    setAction((byte) 18);
                    break;
            }

            // Both rolls are always drawn, so the random sequence advances even when the results
            // are not used.
            int roll1 = Res2.random(100);
            int roll2 = Res2.random(100);
            // If roll2 exceeds range, aiPhase becomes 1 when roll1 is above tilt and 2 when it is
            // not; in every other case it is 0.
            if (gameState == 18 && mode2 == 0)
            {
                if (roll1 > tilt)
                {
                    if (roll2 > range)
                    {
                        aiPhase = 1;
                    }
                    else
                    {
                        aiPhase = 0;
                    }
                }
                else if (roll2 > range)
                {
                    aiPhase = 2;
                }
                else
                {
                    aiPhase = 0;
                }
            }

            // Snapshot of the position and chosen shot, taken only when a shot was considered this
            // call.
            portalIds[0] = ballPos3D[0];
            portalIds[1] = ballPos3D[1];
            portalIds[2] = ballPos3D[2];
            portalIds[3] = carState;
            portalIds[4] = animFrame;
        }
    }

    private static boolean computeBallType(int index)
    {
        try
        {
            // Row is index and column is the ball's stat 4 minus 1, so that stat must be 1..3. For
            // example, index 1 with stat 2 gives 8.
            ballType = (new byte[][]
                    {
                        { 3, 2, 2
                        },
                        { 1, 8, 5
                        },
                        { 7, 6, 6
                        },
                        { 0, 9, 4
                        }
                    })[index][ballStats[currentBall][4] - 1];
            // Only mode 1 adjusts the result. Difficulty 0 maps 4 to 0, 2 to 8 and 6 to 5;
            // difficulty 2 maps 0 to 4, 8 to 2 and 5 to 6.
            if (mode2 == 1)
            {
                switch (difficulty)
                {
                    case 0:
                        if (ballType == 4)
                        {
                            ballType = 0;
                        }
                        if (ballType == 2)
                        {
                            ballType = 8;
                        }
                        if (ballType == 6)
                        {
                            ballType = 5;
                        }
                        break;
                    case 2:
                        if (ballType == 0)
                        {
                            ballType = 4;
                        }
                        if (ballType == 8)
                        {
                            ballType = 2;
                        }
                        if (ballType == 8 || ballType == 5)
                        {
                            ballType = 6;
                        }

                        break;
                }
            }
        }
        catch (Exception ex)
        {
        }
        // Returns true whether or not the lookup succeeded.
        return true;

    }

    private static boolean isBallActive(int index)
    {
        boolean active = false;
        try
        {
            // Active only when stat 4 is exactly 1. An out-of-range index or a missing row yields
            // false instead of throwing.
            if (ballStats[index][4] == 1)
            {
                active = true;
            }
        }
        catch (Exception ex)
        {
        }
        return active;
    }

    private static void drawTopScore(Graphics graphics)
    {
        // The clip starts at y 15, keeping the header row untouched; the black strip spans endY -
        // 16 to endY + 8.
        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x000000);
        graphics.fillRect(0, endY - 16, 176, 24);
        int width = Res2.decodeString(Res2.textBuffer, 0,
                Res2.colorTable[fileIndexB],
                levelTiles[activeSide][playerSlots[playerIndex]]);

        Res2.drawTextLine(88, endY - 4, 0x000000, Res2.textBuffer, 0, width, 0, 17);
        // formatInt writes digits into Res2.charTable and returns how many it wrote, which becomes
        // the draw length.
        int textLen = Res2.formatInt(hitCounts[activeSide][playerSlots[playerIndex]], 3, 0);
        Res2.drawTextLine(156, endY - 4, 0x000000, Res2.charTable, 0, textLen, 0, 20);
    }

    private static void drawTurnInfo(Graphics graphics)
    {
        int width, textLen;
        width = Res2.decodeString(Res2.textBuffer, 0, 301, 0);
        Res2.drawTextLine(123, 2, 0x000000, Res2.textBuffer, 0, width, 0, 20);

        // Appends a dot and the count of played slots, e.g. ballsLeft 4 adds the digit 2.
        textLen = Res2.formatInt(animTick2, 2, 0);
        Res2.charTable[textLen] = '.';
        Res2.charTable[textLen + 1] = (char) ('0' + (6 - ballsLeft));
        textLen += 2;
        Res2.drawTextLine(153, 2, 0x000000, Res2.charTable, 0, textLen, 0, 20);
        graphics.setClip(0, 0, 176, 220);

        // Hard mode prints this side's score first, then a dash and the opponent counter in one or
        // two digits, e.g. 13 becomes "-13".
        if (Res2.hardMode)
        {
            textLen = Res2.formatInt(playerScores[activeSide], 4, 0);
            byte score = counters[1 - activeSide];
            if (score > 9)
            {
                Res2.charTable[textLen] = '-';
                Res2.charTable[textLen + 1] = (char) (score / 10 + '0');
                Res2.charTable[textLen + 2] = (char) (score % 10 + '0');
                textLen += 3;
            }
            else
            {
                Res2.charTable[textLen] = '-';
                Res2.charTable[textLen + 1] = (char) (score % 10 + '0');
                textLen += 2;
            }
        }
        else
        {
            // Otherwise the opponent counter comes first and this side's score follows the dash,
            // with as many digits as it needs.
            textLen = Res2.formatInt(counters[1 - activeSide], 3, 0);
            int score = playerScores[activeSide];
            Res2.charTable[textLen] = '-';
            if (score > 999)
            {
                Res2.charTable[textLen + 1] = (char) ('0' + (score / 1000));
                Res2.charTable[textLen + 1] = (char) ('0' + ((score % 1000) / 100));
                Res2.charTable[textLen + 2] = (char) ('0' + ((score % 100) / 10));
                Res2.charTable[textLen + 3] = (char) ('0' + (score % 10));
                textLen += 5;
            }
            // A score from 100 to 999 writes three digits after the dash, e.g. 245 gives 2, 4 and
            // 5 and grows the length by 4.
            if (score > 99 && score < 1000)
            {
                Res2.charTable[textLen + 1] = (char) ('0' + (score / 100));
                Res2.charTable[textLen + 2] = (char) ('0' + ((score % 100) / 10));
                Res2.charTable[textLen + 3] = (char) ('0' + (score % 10));
                textLen += 4;
            }
            else if (score > 9 && score < 100)
            {
                Res2.charTable[textLen + 1] = (char) ('0' + (score / 10));
                Res2.charTable[textLen + 2] = (char) ('0' + (score % 10));
                textLen += 3;
            }
            else
            {
                Res2.charTable[textLen + 1] = (char) ('0' + (score % 10));
                textLen += 2;
            }
        }
        Res2.drawTextLine(84, 2, 0x000000, Res2.charTable, 0, textLen, 0, 20);
    }

    private static void drawSlotPanel(Graphics graphics)
    {
        int unusedIndex = 0;
        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x000000);
        graphics.fillRect(0, panelVel - 16, 176, 24);
        Res2.drawPanel(graphics, 88, panelVel - 4, 42, 0, 17);
        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, panelVel + 8, 176, 1);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, panelVel + 9, 176, 12);
        // empty slot circles
        for (int slot = 0; slot < 6; slot++)
        {
            // Slots are 16 pixels apart starting at x 41, so the sixth circle sits at 121.
            int slotX = 41 + (slot << 4);
            graphics.setClip(0, 15, 176, 220);
            graphics.setColor(0x000000);
            graphics.fillArc(slotX, panelVel + 9, 11, 11, 0, 360);
        }
        // slots already played, with their result
        for (int slot = 0; slot < 6 - ballsLeft; slot++)
        {
            int slotX = 41 + (slot << 4);
            graphics.setClip(0, 15, 176, 220);
            graphics.setColor(0xff0000);
            graphics.fillArc(slotX, panelVel + 9, 11, 11, 0, 360);
            // A flagged slot shows W. Otherwise a positive count is shown, and a slot with neither
            // shows 0.
            if (flags[slot])
            {
                Res2.charTable[0] = 'W';
                Res2.drawTextLine(slotX + 3, panelVel + 9, 0x000000, Res2.charTable,
                        0, 1, 0, 20);
            }
            else if (animFrames2[slot] > 0)
            {
                int countText = Res2.formatInt(animFrames2[slot], 1, 1);
                Res2.drawTextLine(slotX + 5, panelVel + 9, 0x000000, Res2.charTable,
                        0, countText, 0, 17);
            }
            if (!flags[slot] && animFrames2[slot] <= 0)
            {
                Res2.charTable[0] = '0';
                Res2.drawTextLine(slotX + 3, panelVel + 9, 0x000000, Res2.charTable,
                        0, 1, 0, 20);
            }
        }

        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, panelVel + 21, 176, 4);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, panelVel + 25, 176, 3);
        graphics.setColor(0x86aa52);
        graphics.fillRoundRect(0, panelVel + 28, 176, 3, 3, 2);

        Res2.drawPanel(graphics, 5, panelVel + 20, 116, 0, 20);
        Res2.drawPanel(graphics, 146, panelVel + 20, 116, 1, 24);
        // The total starts from angleToTarget and adds each played slot's count, e.g. 2 + 1 + 0 +
        // 3 = 6.
        int total = angleToTarget;
        for (int slot = 0; slot < 6 - ballsLeft; slot++)
        {
            total += animFrames2[slot];
        }
        int countText = Res2.formatInt(total, 3, 0);
        Res2.drawTextLine(countText + 156, panelVel + 20, 0x000000, Res2.charTable, 0,
                countText, 0, 24);
        if (angleToTarget > 0)
        {
            int bonusText = Res2.formatInt(angleToTarget, 1, 1);
            Res2.drawTextLine(53, panelVel + 20, 0x000000, Res2.charTable, 0, bonusText,
                    0, 20);
        }
        // The extra row shows how much the opponent leads by plus one, e.g. 10 against 7 gives 4.
        if (bonusRounds > 0)
        {
            graphics.setClip(0, 15, 176, 220);
            graphics.setColor(0x000000);
            graphics.fillRect(0, panelVel + 31, 176, 10);
            Res2.drawPanel(graphics, 5, panelVel + 30, 357, 0, 20);

            int bonusText = Res2.formatInt(playerScores[1 - activeSide]
                    - playerScores[activeSide] + 1, 3, 1);
            Res2.drawTextLine(53, panelVel + 30, 0x000000, Res2.charTable, 0, bonusText, 0,
                    20);
        }
    }

    private static void drawPointer(Graphics graphics, boolean blink)
    {
        int[] pos = projectPoint(anchorPos[0], anchorPos[1], 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0xFF0000);
        int frame = 0;
        // A stat below 50 picks frame 2, 51..69 picks frame 1 and 70 or more picks frame 0.
        // Exactly 50 matches no branch and keeps frame 0.
        if (ballStats[currentBall][2] < 50)
        {
            frame = 2;
        }
        else if (ballStats[currentBall][2] > 50 && ballStats[currentBall][2] < 70)
        {
            frame = 1;
        }
        else if (ballStats[currentBall][2] > 69)
        {
            frame = 0;
        }
        // Counts 4 down to 0 and wraps. drawBowl decrements the same counter, so calling both in
        // one frame runs the cycle twice as fast.
        animFrame2--;
        if (animFrame2 < 0)
        {
            animFrame2 = 4;
        }
        // while blinking past the camera limit, draw only on part of the cycle
        if (!blink || cameraY >= -2128 || animFrame2 < 2)
        {
            drawSprite(graphics, boardImages, boardIds, frame, pos[0], pos[1], false);
        }
    }

    private static void drawBowl(Graphics graphics, boolean blink)
    {
        int  itemFrame = 0;
        // In mode 0, with an active ball, the anchor x follows aimX before it is projected.
        if (isBallActive(currentBall))
        {
            if (mode2 == 0)
            {
                if (anchorPos[0] != aimX)
                {
                    anchorPos[0] = aimX;
                }
            }
        }
        int[] pos = projectPoint(anchorPos[0], anchorPos[1], 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0xFF0000);
        animFrame2--;
        if (animFrame2 < 0)
        {
            animFrame2 = 4;
        }
        int frame;
        // When blinking, frame 6 is used while the counter is 0 or 1, which is two calls in every
        // five, and frame 5 otherwise.
        if (blink)
        {
            if (animFrame2 < 2)
            {
                frame = 6;
            }
            else
            {
                frame = 5;
            }
        }
        else
        {
            frame = 5;
        }
        if (pointerVisible)
        {
            // The pointer sprite is drawn 8 pixels above the bowl.
            drawSprite(graphics, backgroundImages2, bannerBytes, pointerFrame, pos[0], pos[1] - 8,
                    false);
        }
        drawSprite(graphics, backgroundImages2, bannerBytes, frame, pos[0], pos[1], false);
    }

    private static void drawDropAnimation(Graphics graphics)
    {
        if (cameraY < -2128)
        {
            return;
        }
        // While the pointer is hidden, scrollX falls by 2 per call and is held at 20 at the
        // lowest.
        if (!pointerVisible)
        {
            scrollX -= 2;
        }
        if (scrollX <= 20)
        {
            scrollX = 20;
        }
        graphics.setClip(0, 0, 176, 220);
        drawSprite(graphics, arrowImages3, arrowIds, 0, 25, 100, false);
        // Sprite 1 shows only through a 50x75 window whose top follows scrollX + 50, so its
        // visible part shifts as scrollX changes.
        graphics.setClip(17, scrollX + 50, 50, 75);
        drawSprite(graphics, arrowImages3, arrowIds, 1, 25, 100, false);
        graphics.setClip(0, 0, 176, 220);
        drawSprite(graphics, arrowImages3, arrowIds, 3, 25, 100, false);
        // Once scrollX drops below scrollY, paused is set; chooseAnimation then queues action 7
        // instead of 27.
        if (scrollX < scrollY)
        {
            paused = true;
            drawSprite(graphics, arrowImages3, arrowIds, 2, 25, 100, false);
        }
    }

    private static void updateTimers()
    {
        try
        {
            // Screen states 4 and 10 freeze every timer here.
            if (Res2.screenState == 4 || Res2.screenState == 10)
            {
            }
            else
            {
                // gearIndex cycles 0, 1, 2, so the rest of the method runs on every third call.
                gearIndex++;
                if (gearIndex > 2)
                {
                    gearIndex = 0;
                    if (initialized)
                    {
                        animTimer++;
                    }
                    // animTimer is capped at 15 for brake level 0 and at 26 for level 1.
                    if (brakeLevel == 0 && animTimer > 15)
                    {
                        animTimer = 15;
                    }
                    else if (brakeLevel == 1 && animTimer > 26)
                    {
                        animTimer = 26;
                    }
                    // hasBonus is set while the camera is above the level's threshold; nothing
                    // here clears it.
                    if (brakeLevel == 0 && (cameraY > -2028) || brakeLevel == 1
                            && (cameraY > -1528))
                    {
                        hasBonus = true;
                    }
                    // Past the deeper threshold, once animTimer reaches 4 it goes back to 0,
                    // giving a short 0..3 loop.
                    if (brakeLevel == 0 && cameraY < -1928 && animTimer >= 4)
                    {
                        animTimer = 0;
                        return;
                    }
                    else if (brakeLevel == 1 && cameraY < -1428 && animTimer >= 4)
                    {
                        animTimer = 0;
                        return;
                    }
                    // Only once per dimming (isDimmed stays set): brake level 1 jumps animTimer to
                    // 16 when the loop condition above did not apply.
                    if (brakeLevel == 1 && cameraY >= -1928 && animTimer >= 4 && !isDimmed)
                    {
                        isDimmed = true;
                        animTimer = 16;
                        return;
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    private static void drawBall(Graphics graphics)
    {
        try
        {
            if (currentBall < 0)
            {
                // A ball index of -1 is replaced by column 0 of keyMap row fileIndexA.
                currentBall = keyMap[fileIndexA][0];
            }
            // x is -78 or 78 depending on curveIndex, and y is the camera position.
            int[] pos = projectPoint(offsetRange[curveIndex], cameraY, 0);
            byte frame = animTimer;

            // A ball whose stat 0 is 128 shifts frames 5..26 by 35, e.g. frame 10 draws image 45.
            if (ballStats[currentBall][0] == 128)
            {
                if (animTimer > 4 && animTimer < 27)
                {
                    frame += 35;
                }
            }

            // Drawn 75 pixels above the projected point; any failure skips the ball for this
            // frame.
            drawSprite(graphics, ballImages, ballFrameIndex, frame, pos[0], pos[1] - 75, false);
        }
        catch (Exception ex)
        {
        }
    }
}
