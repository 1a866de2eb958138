/*
 * Keeps the match state for two sides in static fields and moves it from one attempt to the next
 * and from one turn to the next. resetGame clears the per-attempt flags and positions, decides
 * whether the active side's turn is over and, if it is, calls advanceRound to swap sides and
 * refill the grids. selectNextTile and isAvailable pick the next entry from keyMap under usage
 * limits, and loadFrame copies that entry's offsets into blockGrid as 16.16 fixed-point values.
 * setAction saves the previous state in menuAction, then does the entry work for the new state:
 * entering screens, restarting timers or starting TrackView. Most methods swallow exceptions, so a
 * failing step leaves the state partly updated instead of stopping the game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The only per-instance field is lastTouchIndex; everything else is static and shared by every
 * caller, so resetGame on any instance changes the whole match.
 */
public final class Board
  implements Tables
{
  private static Board instance;
  private int lastTouchIndex;
  public static byte mapScale = -1;
  public static byte gameState;
  public static byte menuAction;
  public static byte nextAction;
  private static byte flashPhase;
  private static int hitTimer;
  private static int cursorX2;
  private static int cursorY2;
  private static int accelX;
  private static int timer = 0;
  private static int[] anchorPos = { 0, 0 };
  private static int accelY;
  private static int[] scrollLimits = { 0, 0 };
  public static int[][] levelTable;
  private static int fadeLevel;
  private static int fadeTarget;
  public static int[][][] lineData;
  private static int startTime;
  public static int[] bonusCounts = { 0, 0 };
  private static boolean fired = false;
  /**
   * Counts down from 6. resetGame treats both 0 and 6 as the end of a set and refills it to 6.
   */
  public static byte ballsLeft = 6;
  public static byte[] animFrames2;
  public static boolean[] flags;
  public static byte roundIndex = 0;
  public static byte misses = 0;
  private static byte ballType = 4;
  private static int counter = 0;
  private static int[][] cellStates2;
  private static int aimX;
  public static byte mode2;
  public static byte bonusRounds = 0;
  private static byte brakeLevel;
  private static byte tossResult = 1;
  private static byte animTimer;
  private static byte cursorX;
  private static int bounceCount;
  private static int[] dx;
  private static byte animTick2 = 0;
  private static boolean drawn;
  private static byte animFrame;
  private static byte defaultStage2 = 58;
  private static byte screenCode;
  private static byte lineLimitByte;
  private static byte animIndex;
  private static boolean initialized;
  private static boolean flagA2;
  private static boolean isDimmed;
  private static int ballX;
  private static int ballY;
  private static int ballDelta;
  public static int playerIndex = 0;
  public static int[][] levelTiles;
  public static int[] playerSlots = { 0, 1 };
  public static int[][] gridValues;
  public static int[][] active;
  public static int[][] hitCounts;
  private static int[] cameraOffsets = { 0, 0 };
  private static boolean actionFired;
  private static boolean clearing;
  private static byte dropSpeed;
  private static boolean finished3 = false;
  private static byte timer2;
  private static byte cursorSpeed = 3;
  private static boolean needsReload;
  private static boolean cameraDone;
  /**
   * Read in x,y pairs, nine pairs per frame, so frame f starts at index f*18.
   */
  private static short[] spriteData;
  /**
   * Rows 0 and 1 get fixed values in loadFrame, and rows 2 to 10 hold the nine piece offsets, all
   * shifted left by 16.
   */
  private static int[][] blockGrid;
  private static byte selectedIndex = -1;
  private static boolean bonusTaken = false;
  private static boolean clearing2 = false;
  public static byte animPhase = 0;
  private static byte dropTimer;
  private static byte mode;
  private static byte speedTimer;
  private static boolean initialized2;
  private static int attackCooldown;
  private static byte pendingTurn;
  private static byte sideCount;
  private static int bonusCounter = 0;
  public static int[][] colorTable;
  public static int[][] ballStats;
  public static boolean hasAlert;
  public static boolean pendingEvent;
  private static boolean drawn2;
  private static boolean finished4;
  private static byte curveIndex;
  private static int cameraY;
  private static byte gearIndex;
  public static byte currentBall = -1;
  public static byte lastPick = -1;
  public static int[] counts;
  private static boolean airborne;
  public static byte courseType;
  private static byte checkpoint = 0;
  /**
   * Must point to an array of at least 12 ints before resetSprites or setAction(15) or
   * setAction(25) runs, because they write indexes 0 to 11 directly.
   */
  private static int[] ballPos3D = null;
  private static boolean actionFired2 = false;
  private static boolean bonusPending2 = false;
  private static int cx;
  private static int cy;
  private static int cx2;
  private static int cy2;
  /**
   * This field and the next three are two-element arrays indexed by activeSide or 1 - activeSide,
   * one slot per side.
   */
  public static int[] playerScores = { 0, 0 };
  public static byte[] counters = { 0, 0 };
  public static byte[] lastScore = { 0, 0 };
  public static byte[] flagIndexes = { 0, 0 };
  public static int[][] edgeTable;
  private static int counterQ = 0;
  public static int angleToTarget;
  public static byte fileIndexA;
  public static byte fileIndexB;
  public static byte activeSide;
  public static byte nextSideA;
  public static byte nextSideB;
  public static byte[][] cardOrder;
  private static boolean bgmPlayed = false;
  private static Sprite barSprite;
  private static Image[] backgroundImages;
  private static Image[] backdropImages;
  private static Image[] introImages;
  private static byte[] introData;
  private static Image[] ballImages;
  private static byte[] ballFrameIndex;
  private static Image[] dotImages;
  private static byte[] dotIds;
  private static Image[] gaugeImages;
  private static byte[] gaugeData;
  private static Image[] barImages;
  private static byte[] barData;
  private static byte blinkCount = 5;
  private static boolean flagged2;
  private static byte accel = 6;
  public static byte defaultStage = 6;
  private static int scrollX;
  private static int scrollY;
  private static int lapLevel = 1;
  private static int gridHeight = 4;
  private static boolean isAnimated = true;
  private static byte rotation;
  public static boolean finished = false;
  private static boolean bonusStarted = false;
  private static boolean drawn3;
  public static byte direction;
  private static int interval4 = -1;
  private static boolean bonusTaken2;
  private static int screenCode2 = 0;
  private static int panelY2 = 176;
  private static int panelVel = -70;
  private static int endY = -70;
  private static int lineLimit = 6;
  private static boolean bonusPending = false;
  public static byte scoreMode = 0;
  private static int delayStart2 = 0;
  private static int lastBrandTime = 0;

  /**
   * Frame paramInt begins at (paramInt*9)<<1. For frame 2 that is 36, so piece i reads indexes
   * 36+2i and 37+2i and stores them in row i+2. An index out of range throws, the catch swallows
   * it, and the rows already written stay changed.
   */
  private static void loadFrame(int paramInt)
  {
    try
    {
      for (int i = 0; i < 9; ++i)
      {
        blockGrid[(i + 2)][0] = (spriteData[((paramInt * 9 << 1) + (i << 1))] << 16);
        blockGrid[(i + 2)][1] = (spriteData[((paramInt * 9 << 1) + (i << 1) + 1)] << 16);
      }
      blockGrid[0][0] = 0;
      blockGrid[0][1] = 127729664;
      blockGrid[1][0] = 0;
      blockGrid[1][1] = (cameraY << 16);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Rewrites only the x column of rows 2 to 10, and it uses animPhase, not a parameter. Any flag
   * other than 1 negates each offset before the shift, which mirrors the frame horizontally.
   */
  private static void setPieceOffsets(byte flag)
  {
    for (int i = 0; i < 9; ++i)
    {
      if (flag == 1) {
        blockGrid[(i + 2)][0] = (spriteData[((animPhase * 9 << 1) + (i << 1))] << 16);
      } else {
        blockGrid[(i + 2)][0] = (-spriteData[((animPhase * 9 << 1) + (i << 1))] << 16);
      }
    }
  }

  /**
   * Runs between attempts. It resets the per-attempt state, checks for the end of a set and the
   * end of a turn, then chooses the next action for whichever side is active. Everything sits in
   * one try, so an exception skips the rest of the method but still reaches startTime = -1.
   */
  public final void resetGame()
  {
    try
    {
      if (courseType == 1) GameScreen2.serializeState();
      // The array has to be created before resetTables, which writes columns 1 and 2 of both rows.
      cellStates2 = new int[2][6];

      // Throws when ballPos3D is still null. The outer catch then skips every step below.
      resetSprites();
      resetTables();

      timer = 0;
      selectedIndex = -1;
      bgmPlayed = false;
      bonusTaken = false;
      finished3 = false;
      cursorSpeed = 3;
      fired = false;
      bonusPending2 = false;
      actionFired2 = false;
      bonusTaken2 = false;
      drawn = false;
      finished = false;
      drawn3 = false;
      drawn2 = false;
      finished4 = false;
      flagged2 = false;
      needsReload = false;
      isDimmed = false;
      initialized = false;
      flagA2 = true;
      clearing = false;
      actionFired = false;
      initialized2 = false;
      airborne = false;
      cameraDone = false;
      flashPhase = 0;
      clearing2 = false;
      bonusCounter = 0;
      if ((counterQ == 0) && (!pendingEvent) && (airborne)) addToCounters(1, -1);
      counterQ = 0;
      blinkCount = 5;
      animFrame = 0;
      defaultStage2 = 58;
      sideCount = 1;
      pendingTurn = 0;
      rotation = 5;
      speedTimer = 0;
      mode = 0;
      dropTimer = 0;
      fadeLevel = -1;
      ballX = 138;
      ballY = 33;
      ballDelta = -2;
      animIndex = 0;
      lapLevel = 1;
      gridHeight = 4;
      scrollX = 70;
      scrollY = 35;
      animTick2 = 0;
      animTimer = 0;
      dropSpeed = 0;
      timer2 = 0;
      bounceCount = 1;
      cursorX = -1;
      lineLimitByte = 0;
      aimX = 0;
      attackCooldown = 0;
      anchorPos[0] = 0;
      anchorPos[1] = 0;
      scrollLimits[0] = 0;
      scrollLimits[1] = 0;
      gearIndex = 3;
      hitTimer = 0;
      // Reloads the offsets for the current animPhase. selectNextTile may pick a new phase later
      // in this method and reload them again.
      loadFrame(animPhase);
      counter = 0;

      // A turn ends when the other side's counter reaches 10, when roundIndex goes past checkpoint
      // - 1, or when the active side leads after at least one bonus round. For example, with
      // checkpoint 6 and roundIndex 6, 6 > 5 triggers advanceRound.
      if ((counters[(1 - activeSide)] >= 10) || (roundIndex > checkpoint - 1) ||
        ((playerScores[activeSide] > playerScores[(1 - activeSide)]) && (bonusRounds >= 1)))
      {
        bonusRounds = (byte)(bonusRounds + 1);
        advanceRound();
      }

      // A set of six is complete when ballsLeft is 0 or still 6, no event or alert is pending, and
      // an entry was chosen. The per-attempt arrays are cleared, playerIndex flips between 0 and 1
      // through 1 - x, and the usage count of currentBall goes up.
      if (((ballsLeft <= 0) || (ballsLeft == 6)) && (!pendingEvent) && (!hasAlert) && (currentBall > -1))
      {
        if ((GameScreen2.statsEnabled) && (scoreMode != 0))
          misses = (byte)(misses + 1);
        ballsLeft = 6;
        angleToTarget = 0;
        animPhase = 0;
        for (int i = 0; i < 6; ++i)
        {
          flags[i] = false;
          animFrames2[i] = 0;
        }
        playerIndex = (1 - playerIndex);
        ++counts[currentBall];
      }

      if (mode2 == 1)
      {
        activeSide = 0;
        hasAlert = false;
        pendingEvent = false;
        screenCode = 46;
        try
        {
          if (isAnimated)
          {
            // Course types 2, 4, 5, 6, 7, 8 and 9 take the first cardOrder entry. Every other type
            // runs the keyMap search in selectNextTile.
            if ((courseType != 2) && (courseType != 4) && (courseType != 6) && (courseType != 9) && (courseType != 5) && (courseType != 7) && (courseType != 8))
            {
              selectNextTile();
              defaultStage = 6;
            }
            else
            {
              currentBall = cardOrder[1][0];
            }
            isAnimated = false;
          }
          // A ballsLeft of 1 to 5 means the set is still running and leads to action 14. A value
          // of 0 or 6 starts a new set with action 12.
          if ((ballsLeft > 0) && (ballsLeft <= 5))
            setAction((byte)14);
          else
            setAction((byte)12);

          tossResult = (byte)GameScreen2.getStepCount(0, 1);
          updateSteering();
        }
        catch (Exception localException1)
        {
        }
      }
      else
      {
        activeSide = 1;
        if ((courseType != 7) && (courseType != 8))
        {
          screenCode = 45;
          // While the set is still running, or an event or alert is pending, play continues with
          // action 8. Otherwise the current choice is saved in lastPick and action 5 runs, except
          // when the screen state is 3.
          if (((ballsLeft > 0) && (ballsLeft != 6)) || (pendingEvent) || (hasAlert))
          {
            hasAlert = false;
            pendingEvent = false;
            setAction((byte)8);
            updateSteering();
          }
          else if (GameScreen2.screenState != 3)
          {
            lastPick = currentBall;
            setAction((byte)5);
          }
        }
        else
        {
          hasAlert = false;
          pendingEvent = false;
          // Course types 7 and 8 skip the normal selection. They set fixed brake, camera and curve
          // values, then go straight to action 8.
          if (courseType == 7)
          {
            brakeLevel = 0;
            cameraY = -3384;
            curveIndex = 30;
          }
          else if (courseType == 8)
          {
            brakeLevel = 1;
            cameraY = -1692;
            curveIndex = 20;
          }
          animTimer = 0;
          setAction((byte)8);
        }
      }
      GameScreen2.refreshState();
      if (ballsLeft <= 1)
        isAnimated = true;
      if (roundIndex == 4)
        cameraOffsets[activeSide] = playerScores[activeSide];
      // Runs the turn-end test again after the action is set up. When the turn goes on,
      // lastTouchIndex is cleared instead.
      if ((counters[(1 - activeSide)] < 10) && (roundIndex <= checkpoint - 1))
      {
        this.lastTouchIndex = 0;
      }
      else
      {
        bonusRounds = (byte)(bonusRounds + 1);
        advanceRound();
      }
      // For course types 4 and 6, reverseOrder decides which of the two players gets slot 3 and
      // which gets slot 4.
      if ((courseType == 4) || (courseType == 6))
      {
        if (GameScreen2.reverseOrder)
        {
          playerSlots[playerIndex] = 3;
          playerSlots[(1 - playerIndex)] = 4;
        }
        else
        {
          playerSlots[playerIndex] = 4;
          playerSlots[(1 - playerIndex)] = 3;
        }
      }
      if ((courseType != 2) && (courseType != 3) && (courseType != 4) && (courseType != 6) && (courseType != 9) && (courseType != 5) && (courseType != 7) && (courseType != 8))
      {
        // When the slot a player holds has a grid value of 0, findFreeSlot gives that player a
        // different slot. The 100x3 lineData block and the bonus count for the old slot are then
        // cleared.
        if (gridValues[activeSide][playerSlots[playerIndex]] == 0)
        {
          playerSlots[playerIndex] = findFreeSlot(playerSlots[playerIndex]);
          for (int i = 0; i < 100; ++i)
            for (int k = 0; k < 3; ++k)
              lineData[playerIndex][i][k] = 0;
          bonusCounts[playerIndex] = 0;
          accel = 6;
        }
        if (gridValues[activeSide][playerSlots[(1 - playerIndex)]] == 0)
        {
          playerSlots[(1 - playerIndex)] = findFreeSlot(playerSlots[(1 - playerIndex)]);
          for (int i = 0; i < 100; ++i)
            for (int k = 0; k < 3; ++k)
              lineData[(1 - playerIndex)][i][k] = 0;
          bonusCounts[(1 - playerIndex)] = 0;
          accel = 6;
        }
      }
      // A colour value of 0 keeps the offsets as stored. Any other value mirrors them through
      // setPieceOffsets.
      if (colorTable[playerSlots[playerIndex]][0] == 0)
        setPieceOffsets((byte)1);
      else
        setPieceOffsets((byte)0);
    }
    catch (Exception localException3)
    {
    }
    // Always runs, even after an exception. -1 marks the timer as unset until setAction(25) stores
    // a time.
    startTime = -1;
  }

  /**
   * Scans the other side's cardOrder row from index 0 and returns the first match. The value must
   * be in the row, otherwise the scan runs past the end and throws.
   */
  public static int findIndexOf(int value)
  {
    int tmp = 0;
    while (cardOrder[(1 - activeSide)][tmp] != value) ++tmp;
    return tmp;
  }

  /**
   * Returns the first index from 0 to 10 whose grid value for the active side is nonzero and which
   * is neither avoid nor a slot already held, and returns -1 if there is none. With slots {0,1},
   * avoid 0 and grid {0,1,1,...}, index 1 is held, so the result is 2.
   */
  private static int findFreeSlot(int avoid)
  {
    int i = 0;
    do {
      if ((gridValues[activeSide][i] != 0) && (i != avoid) && (i != playerSlots[playerIndex]) && (i != playerSlots[(1 - playerIndex)]))
      {
        return i;
      }

      ++i;
    }
    while (i <= 10);

    return -1;
  }

  /**
   * Fills result as index/value pairs. Items 0 to 3 are the first two hit counts after sortRange
   * over 11 keys, and items 4 to 7 the first two edgeTable entries after sortRange over 18 keys.
   */
  public static int[] pickCandidates(int ownerIndex)
  {
    int[] result = { -1, -1, -1, -1, -1, -1, -1, -1 };
    int[] order = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
    sortRange(11, hitCounts[ownerIndex], order);
    result[0] = order[0];
    result[1] = hitCounts[ownerIndex][order[0]];
    result[2] = order[1];
    result[3] = hitCounts[ownerIndex][order[1]];

    for (int i = 0; i < 14; ++i) order[i] = i;

    int[] keys = new int[18];
    // The key for entry j is every fourth element starting at 3. Entry 2, for example, reads index
    // (2<<2)+3 = 11.
    for (int i = 0; i < 18; ++i) keys[i] = edgeTable[ownerIndex][(i << 2) + 3];
    sortRange(18, keys, order);

    result[4] = order[0];
    result[5] = edgeTable[ownerIndex][(order[0] << 2) + 3];
    result[6] = order[1];
    result[7] = edgeTable[ownerIndex][(order[1] << 2) + 3];

    return result;
  }

  /**
   * Ends the active side's turn. For the listed course types, or after two bonus rounds, it skips
   * the swap and goes to statistics or a score reset.
   */
  private static void advanceRound()
  {
    if ((bonusRounds < 2) && (courseType != 2) && (courseType != 4) && (courseType != 6) && (courseType != 9) && (courseType != 5) && (courseType != 7) && (courseType != 8))
    {
      if ((bonusRounds < 2) && (courseType != 2) && (courseType != 4) && (courseType != 6) && (courseType != 9) && (courseType != 5) && (courseType != 7) && (courseType != 8))
      {
        lastScore[activeSide] = roundIndex;
        // Subtraction binds tighter than &, so the low six bits hold the number of balls used. A
        // value of 0x40 is added when the other side reached 10; with ballsLeft 2 and the counter
        // at 10, the result is 4 | 0x40 = 0x44.
        flagIndexes[activeSide] = (byte)(6 - ballsLeft & 0x3F);
        if (counters[(1 - activeSide)] >= 10)
        {
          flagIndexes[activeSide] |= 0x40;
        }

        // Flips mode2 between 0 and 1 and copies it into GameScreen2, so both always agree on the
        // side to play next.
        GameScreen2.battingHand = mode2 = (byte)(1 - mode2);

        int side;
        if (mode2 == 1)
        {
          activeSide = 0;
          side = 0;

          // The two file indexes trade places with each side switch, so fileIndexA always belongs
          // to the side that picks entries in selectNextTile.
          fileIndexB = nextSideA;
          fileIndexA = nextSideB;
        }
        else
        {
          activeSide = 1;
          side = 1;

          fileIndexA = nextSideA;
          fileIndexB = nextSideB;
        }
        GameScreen2.bowlingHand = fileIndexA;
        GameScreen2.fieldingSkill = fileIndexB;

        GameScreen2.batSkill = nextSideA;
        GameScreen2.aiColor = nextSideB;

        for (int i = 0; i < 2; ++i) bonusCounts[i] = 0;

        roundIndex = 0;
        for (int i = 0; i < 6; ++i) flags[i] = false;
        playerIndex = 0;
        ballsLeft = 6;
        currentBall = 0;
        // Refills the new side's grid to 1 and clears its active and hit-count rows, over the full
        // length of the row.
        for (int i = 0; i < gridValues[side].length; ++i) {
          gridValues[side][i] = 1;
          active[side][i] = 0;
          hitCounts[side][i] = 0;
        }

        if (mode2 == 0)
        {
          for (int i = 0; i < 18; ++i) levelTiles[1][i] = i;
        }
        playerSlots[0] = 0;
        playerSlots[1] = 1;
        for (int i = 0; i < 18; ++i) counts[i] = 0;
        if (mode2 == 0)
        {
          setAction((byte)8);
        }
        else
        {
          ballsLeft = 6;
          angleToTarget = 0;
          for (int i = 0; i < 6; ++i) animFrames2[i] = 0;

          if ((courseType != 2) && (courseType != 4) && (courseType != 6) && (courseType != 9) && (courseType != 5) && (courseType != 7) && (courseType != 8))
          {
            selectNextTile();
            defaultStage = 6;
          }
          else
          {
            currentBall = cardOrder[1][0];
          }
          // Course types 2, 4, 6 and 9 start with action 14. All other types start with action 12.
          if ((courseType != 2) && (courseType != 4) && (courseType != 6) && (courseType != 9)) setAction((byte)12); else {
            setAction((byte)14);
          }
        }
        // Drops the image and data references so that collectGarbage can reclaim them. Banner
        // layouts and lists are then rebuilt for the new turn.
        introImages = null;
        introData = null;
        ballImages = null;
        ballFrameIndex = null;
        dotImages = null;
        dotIds = null;
        gaugeImages = null;
        gaugeData = null;
        barImages = null;
        barData = null;

        GameScreen2.collectGarbage();
        for (int i = 0; i < 4; ++i) setBannerLayout(i);
        buildLists();
      }
      return;
    }
    if ((courseType != 2) && (courseType != 4) && (courseType != 6) && (courseType != 9) && (courseType != 5) && (courseType != 7) && (courseType != 8))
    {
      // Statistics are updated only when the active side leads or two bonus rounds have been
      // played. The listed course types reset the scores instead.
      if ((playerScores[activeSide] > playerScores[(1 - activeSide)]) || (bonusRounds >= 2))
      {
        updateStatistics();
      }
      return;
    }
    resetScores();
  }

  /**
   * Walks keyMap[fileIndexA] and takes the first entry that has a nonzero fifth stat, differs from
   * currentBall and passes isAvailable. -1 or the end of the row means the row is used up; the
   * usage counts are then cleared so that isAvailable allows every entry again.
   */
  private static void selectNextTile() {
    try {
      byte first = 0;
      while (true)
      {
        byte ball = keyMap[fileIndexA][first];
        if ((ballStats[ball][4] != 0) && (ball != currentBall) && (isAvailable(ball)))
        {
          currentBall = ball;
          // Each pick adds one to the use count stored every fourth element of edgeTable[1].
          edgeTable[1][(currentBall << 2)] += 1;

          int barLength = GameScreen2.getBarLength(1);
          try
          {
            // A positive bar length chooses a phase from the 0 to 3 call, and any other length
            // uses the 10 to 15 call. The matching offsets are then loaded.
            if (barLength > 0)
              animPhase = (byte)GameScreen2.getStepCount(0, 3);
            else {
              animPhase = (byte)GameScreen2.getStepCount(10, 15);
            }
            loadFrame(animPhase);
            return;
          }
          catch (Exception ignored)
          {
            return;
          }
        }
        if ((++first <= keyMap[fileIndexA].length - 1) && (keyMap[fileIndexA][first] != -1))
          continue;

        // every candidate was used up: clear the usage counts and start over
        for (byte z = 0; z < 18; ++z)
          counts[z] = 0;
        first = 0;
      }
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Only limits picks when no saved game exists and checkpoint is at least 6. The checkpoint's
   * place in levels selects the limit: checkpoint 20 gives index 2, so an entry is allowed while
   * its count is below 4.
   */
  private static boolean isAvailable(byte ball)
  {
    byte[] thresholds = { 1, 2, 4, 6, 8, 10 };

    byte[] levels = { 6, 10, 20, 30, 40, 50 };
    if ((!GameScreen2.hasSaveGame()) && (checkpoint >= 6))
    {
      try
      {
        int idx = 0;
        while (levels[idx] != checkpoint) ++idx;
        if (counts[ball] < thresholds[idx])
          return true;
        return false;
      }
      catch (Exception localException1)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Clears indexes 0 and 3 to 11. Index 1 is set to cameraY in 16.16 fixed point, and index 2 gets
   * its fixed start value.
   */
  private static void resetSprites()
  {
    ballPos3D[0] = 0;
    ballPos3D[3] = 0;
    ballPos3D[4] = 0;
    ballPos3D[5] = 0;
    ballPos3D[6] = 0;
    ballPos3D[7] = 0;
    ballPos3D[8] = 0;
    ballPos3D[9] = 0;
    ballPos3D[10] = 0;
    ballPos3D[11] = 0;
    ballPos3D[1] = (cameraY << 16);
    ballPos3D[2] = 13107200;
  }

  /**
   * Writes only columns 1 and 2 of each row. Column 0 and columns 3 to 5 keep their values.
   */
  private static void resetTables()
  {
    for (int i = 0; i < 2; ++i)
    {
      cellStates2[i][1] = 65863680;
      cellStates2[i][2] = 8323072;
    }
  }

  /**
   * Despite the parameter order, a is added to defaultStage and b to accel. Each result passes
   * through clampIndex with 13 before it is narrowed to a byte.
   */
  private static void addToCounters(int a, int b)
  {
    accel = (byte)clampIndex(accel += b, 13);
    defaultStage = (byte)clampIndex(defaultStage += a, 13);
  }

  /**
   * Sets the values instead of adding to them. The same swapped order applies: a goes to
   * defaultStage, b goes to accel.
   */
  private static void setCounters(int a, int b)
  {
    accel = (byte)clampIndex(accel = (byte)b, 13);
    defaultStage = (byte)clampIndex(defaultStage = (byte)a, 13);
  }

  public static void setAction(byte action)
  {
    // Course type 3 always forces action 0 and clears the previous state, whatever action was
    // asked for.
    if (courseType == 3)
    {
      action = 0;
      gameState = 0;
    }

    // The previous state is kept before the switch, because case 7 chooses nextAction from it.
    menuAction = gameState;
    gameState = action;
    switch (action)
    {
    case 0:
      GameScreen2.enterScreen(13);
      GameScreen2.setHelpText(11, 320);
      GameScreen2.screenState = 10;
      return;
    case 1:
      GameScreen2.enterScreen(15);
      GameScreen2.setHelpText(11, 320);
      GameScreen2.screenState = 10;
      return;
    case 2:
      GameScreen2.enterScreen(14);
      GameScreen2.setHelpText(11, 320);
      GameScreen2.screenState = 10;
      return;
    case 4:
      loadImageForType(GameScreen2.frameCode);

      backgroundImages = new Image[1];
      backgroundImages[0] =
        loadImageFromResource(65634, 65631, GameScreen2.cursorDirection);

      GameScreen2.setHelpText(8, 11);
      GameScreen2.screenState = 10;
      return;
    case 5:
      GameScreen2.enterScreen(10);
      GameScreen2.setHelpText(10, 11);
      GameScreen2.screenState = 10;
      return;
    case 6:
      GameScreen2.enterScreen(22);
      return;
    case 7:
      GameScreen2.enterScreen(18);
      GameScreen2.screenState = 10;
      // Action 27 follows only for an untouched set (ballsLeft 6, no alert or event) when the
      // previous state was neither 25 nor 26. Every other case goes to 20.
      if ((ballsLeft == 6) && (!hasAlert) && (!pendingEvent))
      {
        if ((menuAction != 25) && (menuAction != 26))
        {
          nextAction = 27;
          return;
        }
        nextAction = 20;
        return;
      }
      nextAction = 20;
      return;
    // Both actions restart the panel animation values and record the current time in milliseconds
    // as their starting point.
    case 8:
    case 14:
      lastBrandTime = (int)System.currentTimeMillis();
      panelVel = -70;
      endY = -70;
      lineLimit = 6;
      bonusPending = false;
      return;
    case 11:
    case 16:
      return;
    case 12:
      GameScreen2.setHelpText(11, 304);
      delayStart2 = (int)System.currentTimeMillis();
      panelVel = -70;
      return;
    // Resets the same per-attempt values as resetGame and reloads ballPos3D, but it skips the
    // set-end and turn-end checks and the selection of the next entry.
    case 15:
      defaultStage2 = 58;
      screenCode2 = 0;
      panelY2 = 176;
      actionFired2 = false;
      animFrame = 0;
      drawn = false;
      rotation = 5;
      speedTimer = 0;
      mode = 0;
      dropTimer = 0;
      clearing = false;
      actionFired = false;
      drawn2 = false;
      finished4 = false;
      flagged2 = false;
      scrollX = 70;
      scrollY = 35;
      animTick2 = 0;
      animTimer = 0;
      cameraDone = false;
      bounceCount = 1;
      cursorX = -1;
      screenCode = 46;
      lineLimitByte = 0;
      aimX = 0;
      attackCooldown = 0;
      airborne = false;
      anchorPos[0] = 0;
      anchorPos[1] = 0;
      scrollLimits[0] = 0;
      scrollLimits[1] = 0;
      resetSprites();
      resetTables();
      updateSteering();
      ballPos3D[1] = (cameraY << 16);
      ballPos3D[2] = 13107200;
      startTime = -1;
      return;
    case 18:
      animTick2 = 0;
      break;
    case 19:
      GameScreen2.enterScreen(25);
      return;
    case 24:
      interval4 = (int)System.currentTimeMillis();
      bonusTaken2 = false;
      return;
    case 25:
      GameScreen2.setHelpText(273, 304);
      // In the finished branch, fadeLevel jumps to fadeTarget. The music command runs only once,
      // guarded by bgmPlayed, and only when direction is 5.
      if (finished)
      {
        if (startTime == -1)
          startTime = -1;
        TrackView.setMode((byte)1);
        fadeLevel = fadeTarget;
        GameScreen2.enterScreen(23);
        if ((direction == 5) && (!bgmPlayed))
        {
          GameScreen.runCommandWithArg(5,
            7);
          bgmPlayed = true;
        }
      }
      else
      {
        ++fadeLevel;
        GameScreen2.enterScreen(21);
      }
      if (TrackView.getMode() != 0)
      {
        if (startTime == -1)
          startTime = (int)System.currentTimeMillis();
        // Each entry into this state starts the next levelTable row while fadeLevel is at most
        // fadeTarget. Columns 0 to 4 give the start and motion values and the type. Once every row
        // has played, fadeLevel is set to 6.
        if ((fadeLevel <= fadeTarget) && (!bonusStarted))
        {
          // In the finished branch, bonusStarted is set so that the final row is started only
          // once.
          if (finished)
            bonusStarted = true;
          TrackView.start(levelTable[fadeLevel][0], -66584576, 13107200,
            levelTable[fadeLevel][3], fadeLevel);
          ballPos3D[0] = levelTable[fadeLevel][0];
          ballPos3D[1] = -66584576;
          ballPos3D[2] = 13107200;
          ballPos3D[3] = levelTable[fadeLevel][1];
          ballPos3D[4] = levelTable[fadeLevel][2];
          ballPos3D[5] = levelTable[fadeLevel][3];
          ballType = (byte)levelTable[fadeLevel][4];
          ballPos3D[9] = 0;
          ballPos3D[10] = 0;
          ballPos3D[11] = 0;
          hitTimer = 0;
          airborne = false;
          return;
        }
        fadeLevel = 6;
        return;
      }
      startTime = (int)System.currentTimeMillis();
      TrackView.reset();
      return;
    case 26:
      clearing2 = false;
      GameScreen2.setHelpText(273, 304);
      return;
    case 28:
      GameScreen2.enterScreen(20);
      GameScreen2.setHelpText(273, 11);
      GameScreen2.screenState = 10;
      return;
    case 32:
      {
        // Half the bar sprite's size is subtracted so that its centre lands on the computed point.
        // A width of 40, for example, gives 88 - 20 + 81 = 149.
        int halfWidth = barSprite.width >> 1;
        int halfHeight = barSprite.height >> 1;
        clearing2 = false;
        startTime = (int)System.currentTimeMillis();
        attackCooldown = 5;
        mode = 24;
        cx = (88 - halfWidth + 81);
        cy = (110 - halfHeight + 40 + 5);
        cx2 = -1024;
        cy2 = 307;
        return;
      }
    default:
      break;
    }
  }

  private static void paintBackdrop(Graphics graphics)
  {
    // Anchor 20 is Graphics.TOP | LEFT (16 + 4), so the image's top-left corner is placed at the
    // screen origin.
    graphics.drawImage(backdropImages[0], 0, 0, 20);
  }
}
