/*
 * Holds the state of a two-side match in static fields and prepares it for play. The constructor
 * resets those fields, loads shared tables from numbered resources and allocates the per-match
 * arrays. The static loaders then bring in images and settings in numbered stages, one slice per
 * call, with garbage collection between heavy loads; a failed load in loadGameResources or
 * applySettings sets MathEngine6D.gConfig2 to 1. findMatchingFrame tests the key buffer against a
 * list of codes and changes the scores or the game flow. loadPlayerImages key 3 calls through the
 * instance saved by the constructor, so a Board must be built before that call.
 */
import javax.microedition.lcdui.Image;

public final class Board implements Tables
{
    /**
     * Set by the constructor so static code such as loadPlayerImages can reach instance methods
     * like resetGame.
     */
    private static Board instance;
    private int lastTouchIndex;
    /**
     * Starts at -1 and is set back to -1 by every constructor call, because static values outlive
     * any one Board.
     */
    public static byte scrollSpeed = -1;
    public static byte battingSide;
    public static byte bowlingSide;
    public static byte fieldingMode;
    private static byte goalCount;
    private static int frameTimer;
    private static int animationTimer;
    private static int scrollX;
    private static int scrollY;
    private static int tickCount = 0;
    /**
     * Two-slot arrays like this one are indexed by side, 0 or 1, matching teamScores and the other
     * per-side arrays.
     */
    private static int[] scoreDisplay = {0, 0};
    private static int targetScore;
    private static int[] runsDisplay = {0, 0};
    public static int[][] cellGrid;
    private static int cursorX;
    private static int cursorY;
    public static int[][][] ballHistory;
    private static int menuIndex;
    private static final int[] palette = {16777215, 16711680, 16776960, 255, 65280, 16750848};
    public static int[] playerAnimation = {0, 0};
    private static boolean fastForward = false;
    public static byte lineupSize = 6;
    public static byte[] m_maxSpeed;
    public static boolean[] m_maxSpeed1;
    public static byte keyCountDown = 0;
    public static byte gameExit_ = 0;
    private static boolean showReplay = false;
    private static byte aiLevel = 4;
    private static byte shotType;
    private static int ballCount = 0;
    private static short[] m_gBalls;
    private static byte bowlerType = 0;
    private static int[][] markerPositions;
    private static int fieldIndex;
    private static boolean ballInPlay;
    private static int ballSpeed;
    public static byte teamId;
    public static byte inningsIndex = 0;
    private static byte fielderIndex;
    private static int ballX;
    private static int ballY;
    private static int ballZ;
    private static byte strikeDirection = 1;
    /**
     * A pair of equal size and opposite sign, one value for each direction.
     */
    private static int[] rtnSize = {-78, 78};
    private static int m_gUserBatMovement = 30;
    private static byte swingPhase;
    private static short[] m_gPlayer;
    private static byte bowlerIndex;
    private static int bounceHeight;
    private static short[][] m_gBat;
    private static int[] ballPosition;
    private static int[] ballVelocity;
    private static int[] ballTarget;
    private static byte tutorialStep = 0;
    private static boolean shotPlayed;
    private static byte runsThisBall;
    private static byte groundLevel = 58;
    private static byte boundaryType;
    private static byte extrasType;
    private static byte appealType;
    private static boolean isWide;
    private static boolean isNoBall;
    private static boolean isOut;
    private static boolean isBoundary = false;
    private static int fielderX;
    private static int fielderY;
    private static int fielderTarget;
    private static boolean firstBall = true;
    public static int totalRuns = 0;
    public static int[][] overRuns;
    public static int[] currentBatsmen = {0, 1};
    public static int[][] batsmanAvailable;
    public static int[][] batsmanRuns;
    public static int[][] batsmanBalls;
    private static int[] wicketsDisplay = {0, 0};
    private static int replayFrame = 0;
    private static boolean keyLeft;
    private static boolean keyRight;
    private static byte numberShift;
    private static byte shotDirection = 0;
    private static boolean shotTimed = false;
    private static byte powerLevel;
    private static byte aimSteps = 3;
    private static byte aimIndex;
    private static boolean ballHit;
    private static boolean runnerActive;
    private static short[] pitchData;
    private static short[] cameraOffset;
    private static int[][] fielderPositions;
    private static byte selectedFielder;
    private static byte catchingFielder = -1;
    private static boolean catchAttempt = false;
    private static boolean dropped = false;
    private static int throwTimer;
    public static byte stageIndex = 0;
    private static byte umpireSignal;
    private static byte signalTimer;
    private static byte signalType;
    private static boolean signalShown;
    private static int runnerX;
    private static int runnerY;
    private static int runnerSpeed;
    private static byte runsToTake = 2;
    private static byte runsTaken;
    private static byte runnerState;
    private static int runTimer = 0;
    public static int[][] m_multiplier;
    public static int[][] m_gNumbers;
    public static boolean matchOver;
    public static boolean inningsOver;
    private static boolean targetReached;
    private static boolean allOut;
    private static byte resultType;
    private static int resultTimer;
    private static byte winner;
    public static byte tournamentRound = -1;
    public static byte tournamentOpponent = -1;
    private static int messageTimer;
    public static int[] m_bonusMultipliers;
    private static boolean messageShown;
    private static int[][] scoreBoxes;
    private static boolean highlight;
    private static byte pitchType;
    public static byte opponentId;
    private static byte skillLevel = 0;
    private static int[] gravityCurve = null;
    private static int scrollOffset;
    private static boolean fieldReady = false;
    private static boolean fieldDrawn = false;
    private static int boxLeft;
    private static int boxTop;
    private static int boxWidth;
    private static int boxHeight;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static int textHeight;
    public static int[] teamScores = {0, 0};
    public static byte[] teamWickets = {0, 0};
    public static byte[] teamExtras = {0, 0};
    public static byte[] teamSkill = {0, 0};
    public static byte[] teamOvers = {0, 0};
    public static int[][] tournamentResults;
    private static int bonusTimer = 0;
    public static int[] teamBonus = {0, 0};
    public static int matchTime;
    public static byte primaryKit;
    public static byte secondaryKit;
    public static byte umpireKit;
    public static byte matchLength;
    public static byte matchMode;
    public static byte[][] m_gBatDirection;
    /**
     * Sixteen orderings of varying length, from 6 entries (row 14) to 9 (rows 1, 4, 6, 13, 15);
     * every entry lies in 0 to 10, the same range as the 11 slots of batsmanAvailable, batsmanRuns
     * and batsmanBalls.
     */
    private static byte[][] battingOrders = {{10, 9, 4, 8, 1, 7, 3, 2}, {7, 10, 9, 6, 8, 4, 5, 3, 2}, {5, 10, 9, 8, 4, 1, 2, 6},
            {7, 8, 9, 10, 1, 4, 0, 5}, {9, 5, 10, 1, 8, 4, 0, 2, 6}, {10, 6, 8, 2, 7, 9, 1},
            {6, 7, 9, 5, 4, 10, 8, 0, 2}, {10, 7, 8, 1, 0, 5, 9, 4}, {9, 5, 6, 8, 0, 1, 4, 7},
            {10, 8, 7, 1, 2, 9, 6, 5}, {8, 10, 4, 9, 6, 2, 7}, {5, 8, 9, 2, 10, 3, 7}, {8, 4, 9, 10, 3, 1, 6},
            {10, 5, 7, 8, 9, 4, 6, 3, 2}, {10, 9, 1, 6, 3, 5}, {9, 10, 7, 8, 5, 2, 3, 6, 1}};
    private static short[] m_gNameFont;
    private static int[] trackPoints;
    private static boolean imagesLoaded = false;
    private static SpriteSet logoSprites;
    private static SpriteSet scoreSprites;
    private static SpriteSet pitchSprites;
    private static SpriteSet menuSprites;
    private static SpriteSet iconSprites;
    private static SpriteSet hudSprites;
    private static Image[] crowdImages;
    private static SpriteSet arrowSprites;
    private static SpriteSet boardSprites;
    private static SpriteSet labelSprites;
    private static SpriteSet panelSprites;
    private static SpriteSet buttonSprites;
    private static Image[] flagImages;
    private static Image[] m_continuousSpeed;
    private static byte[] continuousSpeedFrames;
    private static Image[] ballImages;
    private static byte[] ballFrames;
    private static Image[] stumpsImages;
    private static byte[] stumpsFrames;
    private static Image[] m_gAimArrow_i;
    private static byte[] aimArrowFrames;
    private static Image[] m_gBat_i;
    private static byte[] batFrames;
    private static Image[] scoreboardImages;
    private static byte[] scoreboardFrames;
    private static Image[] arrowImages;
    private static byte[] arrowFrames;
    private static Image[] meterImages;
    private static byte[] meterFrames;
    private static Image[] keeperImages;
    private static byte[] keeperFrames;
    private static Image[] iconImages;
    private static byte[] iconFrames;
    private static Image[] effectImages;
    private static byte[] effectFrames;
    private static Image[] umpireImages;
    private static byte[] umpireFrames;
    private static Image[] pitchImages;
    private static byte[] pitchFrames;
    private static Image[] cursorImages;
    private static byte[] cursorFrames;
    private static Image[] m_gFieldSpeed_i;
    private static byte[] fieldSpeedFrames;
    private static Image[] titleImages;
    private static byte[] titleFrames;
    private static Image[] shadowImages;
    private static byte[] shadowFrames;
    private static byte oversLimit = 5;
    private static boolean soundPlaying;
    private static boolean soundEnabled;
    private static boolean vibrating;
    private static byte ballsInOver = 6;
    public static byte ballsLeft = 6;
    private static int swingAngle;
    private static int swingSpeed;
    private static int speedStep = 1;
    private static int speedMax = 4;
    private static int spinStep = 1;
    private static int bounceStep = 1;
    private static int swingStep = 1;
    private static boolean newMatch = true;
    public static byte menuSelection = 0;
    private static boolean needsRedraw;
    private static byte menuState;
    public static boolean finished = false;
    private static boolean showHelp = false;
    private static boolean isAnimated;
    public static byte lastResult;
    private static int highlightIndex = -1;
    private static boolean highlightOn;
    public static int touchX;
    public static int touchY;
    private static byte statFours = 0;
    private static byte statSixes = 0;
    private static byte statDots = 0;
    private static byte statSingles = 0;
    private static byte statExtras = 0;
    private static int tickerPos = 0;
    private static int tickerX = 176;
    private static int bannerY = -70;
    private static int popupY = -70;
    private static int bannerSpeed = 6;
    private static boolean bannerVisible = false;
    private static int bannerDelay = 5;
    private static byte countdown = 3;
    private static int[] bonusSlots = null;
    private static int bonusValue;
    public static byte difficultyLevel = 0;
    public static boolean demoMode = false;
    private static int demoTimer = 0;
    private static int demoStep = 0;
    private static int demoKey = 0;
    private static boolean instantWin = false;
    private static boolean instantLoss = false;
    public static boolean firstRun = true;
    /**
     * The only instance field besides nothing else: every other field is static and shared by all
     * Board objects.
     */
    private boolean painting = false;
    private static int headerHeight;
    private static int footerHeight;

    /**
     * Runs once, when the class is loaded, so the header and footer heights are in place before
     * any Board is built.
     */
    static
    {
        byte[] order = {3, 3, 2, 1, 1, 0, 4};
        headerHeight = 33;
        footerHeight = 41;
    }

    // Compares the key buffer with each code and applies the effect of the first match.
    public static boolean findMatchingFrame()
    {
        // Starts true, so if levelCodes has no rows the loop never runs, targetIndex stays -1 and
        // the default branch returns true.
        boolean match = true;
        int targetIndex = -1;

        // The first code that matches wins; later codes are not tested once one matches.
        for (int code = 0; code < MathEngine6D.levelCodes.length; code++)
        {
            match = true;

            // Each code is compared only over its own length, so keyBuffer must hold at least as
            // many entries as the longest code or the index goes out of bounds.
            for (int k = 0; k < MathEngine6D.levelCodes[code].length; k++)
            {
                if (MathEngine6D.levelCodes[code][k] != MathEngine6D.keyBuffer[k])
                {
                    match = false;
                    break;
                }
            }

            if (match)
            {
                targetIndex = code;
                break;
            }
        }

        // match can only be true here with targetIndex pointing at the matched row, or with no
        // rows at all (targetIndex -1).
        if (match)
        {
            // This command and the screen state change happen for every match, before the
            // case-specific effect.
            MathEngine4D.runCommandWithArg(5, 4);
            MathEngine6D.screenState = 100;

            switch (targetIndex)
            {
                // Side 0's score is taken from getStepCount and side 1's from getBarLength of that
                // score minus one; both sides get the current skillLevel and zero overs, then
                // updateStatistics recomputes from these values. Returns without the addToCounters
                // call at the end.
                case 0:
                    instantWin = true;
                    teamScores[0] = MathEngine6D.getStepCount(10, 216);
                    teamScores[1] = MathEngine6D.getBarLength(teamScores[0] - 1);
                    teamSkill[0] = skillLevel;
                    teamSkill[1] = skillLevel;
                    teamOvers[0] = 0;
                    teamOvers[1] = 0;
                    ballCount = 0;
                    updateStatistics();
                    return match;

                // The mirror of case 0 with the two sides swapped, but it breaks instead of
                // returning, so addToCounters(0, 13) runs after the switch.
                case 1:
                    instantLoss = true;
                    teamScores[1] = MathEngine6D.getStepCount(10, 216);
                    teamScores[0] = MathEngine6D.getBarLength(teamScores[1] - 1);
                    teamSkill[0] = skillLevel;
                    teamSkill[1] = skillLevel;
                    teamOvers[0] = 0;
                    teamOvers[1] = 0;
                    ballCount = 0;
                    updateStatistics();
                    break;

                // Does nothing of its own; breaking out still reaches addToCounters(0, 13).
                case 2:
                    break;

                case 3:
                    // Counters get 13 in the first argument here, where cases 1 and 2 pass 13 in
                    // the second.
                    addToCounters(13, 0);
                    return match;

                case 4:
                    // animationTimer takes a snapshot of frameTimer so the animation can measure
                    // elapsed frames from this point.
                    finished = true;
                    isAnimated = true;
                    animationTimer = frameTimer;
                    setAction((byte) 21);
                    return match;

                // Has no break or return, so after setting these four values it falls through and
                // also runs case 6.
                case 5:
                    goalCount = 2;
                    numberShift = 0;
                    runnerActive = false;
                    fieldDrawn = true;

                case 6:
                    // Reached both directly and by falling through from case 5; the command
                    // argument is 3 here, against 4 in the common call above.
                    MathEngine4D.runCommandWithArg(5, 3);
                    startRound();
                    return match;

                case 7:
                    // Raises MathEngine6D.difficulty to 3 as well as setting instantWin; unlike
                    // cases 0 and 1, the scores are left as they are.
                    MathEngine6D.difficulty = 3;
                    instantWin = true;
                    updateStatistics();
                    return match;

                default:
                    return match;
            }

            // Reached only from cases 1 and 2, the only branches that break instead of returning.
            addToCounters(0, 13);
        }

        return match;
    }

    /**
     * Puts every static match field back to its starting value, so a new Board begins a fresh
     * match whatever an earlier one left behind. It then loads the resource tables and allocates
     * the per-side arrays. The name-font tables and lookup tables are built only on the first
     * construction and kept for later ones.
     */
    public Board(MathEngine6D midlet)
    {
        firstRun = true;
        scrollSpeed = -1;
        tickCount = 0;

        // Both arrays are filled from resources, each sized by the length of its resource as
        // reported by getResource.
        m_gBalls = new short[80];
        m_gBalls = loadShortArray(65592, MathEngine6D.getResource(65592).length);
        m_gPlayer = new short[18];
        m_gPlayer = loadShortArray(65601, MathEngine6D.getResource(65601).length);

        m_maxSpeed = new byte[6];
        m_maxSpeed1 = new boolean[6];

        // Both per-side animation slots are cleared, and all six speed slots below are reset to 0
        // and false.
        for (int i = 0; i < 2; i++)
            playerAnimation[i] = 0;

        for (int i = 0; i < 6; i++) {m_maxSpeed1[i] = false; m_maxSpeed[i] = 0;}
        m_gBatDirection = new byte[2][18];
        keyCountDown = 0;
        lineupSize = 6;
        gameExit_ = 0;
        aiLevel = 4;
        bowlerType = 0;
        inningsIndex = 0;
        strikeDirection = 1;

        m_gUserBatMovement = 30;

        tutorialStep = 0;
        totalRuns = 0;
        firstBall = true;
        replayFrame = 0;
        shotDirection = 0;
        shotTimed = false;
        catchingFielder = -1;
        catchAttempt = false;
        stageIndex = 0;
        runsToTake = 2;
        runTimer = 0;
        skillLevel = 0;
        fieldReady = false;
        fieldDrawn = false;
        bonusTimer = 0;
        oversLimit = 5;
        ballsInOver = 6;
        ballsLeft = 6;
        speedStep = 1;
        speedMax = 4;
        spinStep = 1;
        bounceStep = 1;
        swingStep = 1;
        newMatch = true;
        menuSelection = 0;
        finished = false;
        showHelp = false;
        highlightIndex = -1;
        statFours = 0;
        statSixes = 0;
        statDots = 0;
        statSingles = 0;
        statExtras = 0;
        tickerPos = 0;
        tickerX = 176;
        bannerY = -70;
        bannerDelay = 5;
        countdown = 3;
        difficultyLevel = 0;
        demoMode = false;
        instantWin = false;
        instantLoss = false;
        // Saved before the later loads, so statics called during or after construction can reach
        // this object.
        instance = this;

        cameraOffset = new short[2];
        scoreBoxes = new int[2][2];
        fielderPositions = new int[11][2];

        bonusSlots = new int[6];
        // Two sides of up to 100 entries, three values each.
        ballHistory = new int[2][100][3];

        // Per-side tables: 18 slots for overRuns and 11 per side for the batsman arrays.
        overRuns = new int[2][18];
        batsmanAvailable = new int[2][11];
        batsmanRuns = new int[2][11];
        batsmanBalls = new int[2][11];

        m_bonusMultipliers = new int[18];
        for (int i = 0; i < 18; i++)
            m_bonusMultipliers[i] = 0;

        // Both sides are reset in the same pass; every batsman slot is marked available (1) with
        // no runs and no balls.
        for (int i = 0; i < 2; i++)
        {
            teamScores[i] = 0;
            teamWickets[i] = 0;
            teamBonus[i] = 0;
            // Both current batsmen are first set to 0, then slot 1 becomes 1 after the loop,
            // giving the pair {0, 1}.
            currentBatsmen[i] = 0;
            teamExtras[i] = 0;

            for (int j = 0; j < 11; j++)
            {
                batsmanAvailable[i][j] = 1;
                batsmanRuns[i][j] = 0;
                batsmanBalls[i][j] = 0;
            }
        }
        currentBatsmen[1] = 1;

        totalRuns = 0;
        // Copies the sound setting at construction; later changes to MathEngine6D.soundOn are not
        // seen through this field.
        soundEnabled = MathEngine6D.soundOn;
        soundPlaying = false;
        needsRedraw = true;
        keyCountDown = 0;
        matchTime = 0;

        // Static, so it is null only before the first Board; later constructions skip this block
        // and reuse the tables.
        if (m_gNameFont == null)
        {
            // 1032 entries: 8 blocks of 128 (0 to 1023) built by the loop, plus 8 values at 1024
            // to 1031.
            m_gNameFont = new short[1032];
            short[] stops = loadShortArray(65589, MathEngine6D.getResource(65589).length);
            // Copies stops 24 to 31 into the last 8 entries, after the 1024 gradient entries.
            System.arraycopy(stops, 24, m_gNameFont, 1024, 8);

            // Eight pairs of stops, each expanded into its own block of 128 entries
            int stop = 0;
            int offset = 0;

            // stop steps 0, 2, ... 14 and offset steps 0, 128, ... 896, so the eighth pass writes
            // entries 896 to 1023.
            while (stop < 16)
            {
                fillGradient(stops, stops[stop], offset, stops[stop + 1]);
                stop += 2;
                offset += 128;
            }

            MathEngine6D.collectGarbage();
            // Runs only with the gradient build, so these tables are also built once per process.
            buildLookupTables();
        }

        pitchData = loadShortArray(65594, MathEngine6D.getResource(65594).length);
        // stageIndex was set to 0 above, so construction always sets up stage 0.
        setupLevel(stageIndex);

        // A new int array starts zeroed, so only slot 2 holds a non-zero value.
        gravityCurve = new int[12];
        gravityCurve[0] = 0;
        gravityCurve[3] = 0;
        gravityCurve[4] = 0;
        gravityCurve[5] = 0;
        gravityCurve[6] = 0;
        gravityCurve[7] = 0;
        gravityCurve[8] = 0;
        gravityCurve[9] = 0;
        gravityCurve[10] = 0;
        gravityCurve[11] = 0;
        // 200 shifted into the upper 16 bits, which is 13107200.
        gravityCurve[2] = 200 << 16;

        // Eleven slots, but slot 9 is not loaded here and stays null.
        m_gBat = new short[11][];
        // Slots 0, 7 and 8 read the same resource id, as do slots 1 and 10 and slots 3 and 4; each
        // is loaded by its own call.
        m_gBat[0] = loadShortArray(65604, MathEngine6D.getResource(65604).length);
        m_gBat[1] = loadShortArray(65603, MathEngine6D.getResource(65603).length);
        m_gBat[2] = loadShortArray(65597, MathEngine6D.getResource(65597).length);
        m_gBat[3] = loadShortArray(65596, MathEngine6D.getResource(65596).length);
        m_gBat[4] = loadShortArray(65596, MathEngine6D.getResource(65596).length);
        m_gBat[5] = loadShortArray(65595, MathEngine6D.getResource(65595).length);
        m_gBat[6] = loadShortArray(65590, MathEngine6D.getResource(65590).length);
        m_gBat[7] = loadShortArray(65604, MathEngine6D.getResource(65604).length);
        m_gBat[8] = loadShortArray(65604, MathEngine6D.getResource(65604).length);
        m_gBat[10] = loadShortArray(65603, MathEngine6D.getResource(65603).length);

        // 18 rows of 5 each, the same shape for both tables.
        m_gNumbers = new int[18][5];
        m_multiplier = new int[18][5];

        ballPosition = new int[3];
        ballVelocity = new int[3];
        ballTarget = new int[3];

        tickCount = 0;

        // The new TrackView is not kept; any effect comes from its constructor.
        new TrackView(trackPoints);

        // A 6 by 6 grid, allocated zeroed.
        cellGrid = new int[6][6];

        MathEngine6D.collectGarbage();
    }

    /**
     * Only stage 0 does any work; other values fall to the default branch and only run garbage
     * collection. Any exception, out-of-memory error or other error during loading is caught and
     * recorded by setting MathEngine6D.gConfig2 to 1, and nothing is rethrown.
     */
    public static void loadGameResources(int stage)
    {
        try
        {
            switch (stage)
            {
                case 0:
                    MathEngine6D.collectGarbage();
                    // Each image-and-frames pair comes from two ids, one for the image bytes and
                    // one for the frame table, both read through getResource.
                    logoSprites = new SpriteSet(MathEngine6D.getResource(65568));
                    titleImages = new Image[1];
                    titleImages[0] = Image.createImage(MathEngine6D.getResource(65571), 0, MathEngine6D.getResource(65571).length);
                    titleFrames = loadByteArray(65572, MathEngine6D.getResource(65572).length);
                    stumpsImages = new Image[1];
                    stumpsImages[0] = Image.createImage(MathEngine6D.getResource(65536), 0, MathEngine6D.getResource(65536).length);
                    stumpsFrames = loadByteArray(65537, MathEngine6D.getResource(65537).length);
                    ballImages = new Image[1];
                    ballImages[0] = Image.createImage(MathEngine6D.getResource(65553), 0, MathEngine6D.getResource(65553).length);
                    ballFrames = loadByteArray(65554, MathEngine6D.getResource(65554).length);
                    menuSprites = new SpriteSet(MathEngine6D.getResource(65563));
                    crowdImages = new Image[1];
                    // Tinted loads go through loadImageFromResource with a third argument: the
                    // crowd colour here, 0 for the scoreboard, and a kit number plus one in
                    // loadPlayerImages.
                    crowdImages[0] = loadImageFromResource(65634, 65631, MathEngine6D.crowdColour);
                    shadowImages = new Image[1];
                    shadowImages[0] = Image.createImage(MathEngine6D.getResource(65579), 0, MathEngine6D.getResource(65579).length);
                    shadowFrames = loadByteArray(65580, MathEngine6D.getResource(65580).length);
                    arrowSprites = new SpriteSet(MathEngine6D.getResource(65549));
                    buttonSprites = new SpriteSet(MathEngine6D.getResource(65565));
                    umpireImages = new Image[1];
                    umpireImages[0] = Image.createImage(MathEngine6D.getResource(65576), 0, MathEngine6D.getResource(65576).length);
                    umpireFrames = loadByteArray(65577, MathEngine6D.getResource(65577).length);
                    boardSprites = new SpriteSet(MathEngine6D.getResource(65566));
                    iconSprites = new SpriteSet(MathEngine6D.getResource(65559));
                    pitchSprites = new SpriteSet(MathEngine6D.getResource(65575));
                    scoreboardImages = new Image[1];
                    scoreboardImages[0] = loadImageFromResource(65583, 65584, 0);
                    scoreboardFrames = loadByteArray(65585, MathEngine6D.getResource(65585).length);
                    // Garbage collection is run between groups of loads so memory freed by earlier
                    // steps can be reclaimed before the next large allocation.
                    MathEngine6D.collectGarbage();
                    pitchImages = new Image[1];
                    pitchImages[0] = Image.createImage(MathEngine6D.getResource(65573), 0, MathEngine6D.getResource(65573).length);
                    pitchFrames = loadByteArray(65574, MathEngine6D.getResource(65574).length);
                    scoreSprites = new SpriteSet(MathEngine6D.getResource(65548));
                    panelSprites = new SpriteSet(MathEngine6D.getResource(65564));
                    MathEngine6D.collectGarbage();
                    labelSprites = new SpriteSet(MathEngine6D.getResource(65567));
                    hudSprites = new SpriteSet(MathEngine6D.getResource(65578));
                    MathEngine6D.collectGarbage();
                    arrowImages = new Image[1];
                    arrowImages[0] = Image.createImage(MathEngine6D.getResource(65581), 0, MathEngine6D.getResource(65581).length);
                    arrowFrames = loadByteArray(65582, MathEngine6D.getResource(65582).length);
                    meterImages = new Image[1];
                    meterImages[0] = Image.createImage(MathEngine6D.getResource(65540), 0, MathEngine6D.getResource(65540).length);
                    meterFrames = loadByteArray(65541, MathEngine6D.getResource(65541).length);
                    iconImages = new Image[1];
                    iconImages[0] = Image.createImage(MathEngine6D.getResource(65555), 0, MathEngine6D.getResource(65555).length);
                    iconFrames = loadByteArray(65556, MathEngine6D.getResource(65556).length);
                    effectImages = new Image[1];
                    effectImages[0] = Image.createImage(MathEngine6D.getResource(65557), 0, MathEngine6D.getResource(65557).length);
                    effectFrames = loadByteArray(65558, MathEngine6D.getResource(65558).length);
                    MathEngine6D.collectGarbage();
                    cursorImages = new Image[1];
                    cursorImages[0] = Image.createImage(MathEngine6D.getResource(65538), 0, MathEngine6D.getResource(65538).length);
                    cursorFrames = loadByteArray(65539, MathEngine6D.getResource(65539).length);
                    MathEngine6D.collectGarbage();
                    break;

                default:
                    break;
            }

            MathEngine6D.collectGarbage();
        }
        catch (Exception loadError)
        {
            MathEngine6D.gConfig2 = 1;
        }
        catch (OutOfMemoryError memoryError)
        {
            new StringBuffer().append("Freemem =").append(MathEngine6D.freeMemory()).toString();
            new StringBuffer().append("TotalMem =").append(MathEngine6D.totalMemory()).toString();
            MathEngine6D.gConfig2 = 1;
        }
        catch (Error loadError)
        {
            MathEngine6D.gConfig2 = 1;
        }
    }

    /**
     * Applies match settings in four stages, one per call. Stage 0 copies the saved selections,
     * stage 1 either applies the chosen team or reloads a saved game, stage 2 prepares a new
     * tournament and stage 3 applies the team when continuing. Whether each stage acts depends on
     * MathEngine6D.continueGame. Failures are caught and set gConfig2 to 1, as in
     * loadGameResources.
     */
    public static void applySettings(int stage)
    {
        try
        {
            switch (stage)
            {
                case 0:
                    teamId = MathEngine6D.savedTeamId;
                    opponentId = MathEngine6D.savedOpponentId;
                    primaryKit = MathEngine6D.savedPrimaryKit;
                    secondaryKit = MathEngine6D.savedSecondaryKit;
                    matchLength = MathEngine6D.savedMatchLength;
                    matchMode = MathEngine6D.savedMatchMode;
                    pitchType = MathEngine6D.savedPitchType;
                    skillLevel = MathEngine6D.savedSkillLevel;

                    // For a new game the tournament round goes back to -1; when continuing,
                    // newMatch is cleared instead.
                    if (!MathEngine6D.continueGame)
                    {
                        tournamentRound = -1;
                        break;
                    }

                    newMatch = false;
                    break;

                case 1:
                    // A new game applies the selected team here; a continued game applies it in
                    // stage 3 instead.
                    if (!MathEngine6D.continueGame)
                    {
                        applyTeam(MathEngine6D.selectedTeam);
                        break;
                    }

                    // After saved slot 1 is loaded, the same eight settings copied in stage 0 are
                    // copied again.
                    MathEngine6D.loadSavedGame(1);
                    teamId = MathEngine6D.savedTeamId;
                    opponentId = MathEngine6D.savedOpponentId;
                    primaryKit = MathEngine6D.savedPrimaryKit;
                    secondaryKit = MathEngine6D.savedSecondaryKit;
                    matchLength = MathEngine6D.savedMatchLength;
                    matchMode = MathEngine6D.savedMatchMode;
                    pitchType = MathEngine6D.savedPitchType;
                    skillLevel = MathEngine6D.savedSkillLevel;
                    break;

                case 2:
                    // Only a new game allocates the two 72-entry result rows before
                    // initTournament; a continued game leaves tournamentResults as it is.
                    if (!MathEngine6D.continueGame)
                    {
                        tournamentResults = new int[2][72];
                        initTournament();
                    }
                    break;

                case 3:
                    // The reverse of stage 1: here the team is applied only when continuing.
                    if (MathEngine6D.continueGame)
                    {
                        applyTeam(MathEngine6D.selectedTeam);
                        MathEngine6D.collectGarbage();
                    }
                    break;

                default:
                    break;
            }

            MathEngine6D.collectGarbage();
        }
        catch (Exception loadError)
        {
            MathEngine6D.gConfig2 = 1;
        }
        catch (OutOfMemoryError memoryError)
        {
            MathEngine6D.gConfig2 = 1;
        }
        catch (Error loadError)
        {
            MathEngine6D.gConfig2 = 1;
        }
    }

    /**
     * Loads the kit-coloured player images in four steps chosen by key. Unlike the loaders above,
     * it has no catch, so a failed load passes its exception to the caller.
     */
    public static void loadPlayerImages(int key)
    {
        switch (key)
        {
            case 0:
                m_gBat_i = new Image[1];
                MathEngine6D.collectGarbage();
                // The kit is passed plus one, so kit 0 gives 1 and kit 2 gives 3.
                m_gBat_i[0] = loadImageFromResource(65550, 65551, primaryKit + 1);
                MathEngine6D.collectGarbage();
                batFrames = loadByteArray(65552, MathEngine6D.getResource(65552).length);
                MathEngine6D.collectGarbage();
                break;

            case 1:
                // Loads two image sets in one call: one tinted by the secondary kit and one by the
                // primary kit.
                m_continuousSpeed = new Image[1];
                m_continuousSpeed[0] = loadImageFromResource(65542, 65543, secondaryKit + 1);
                continuousSpeedFrames = loadByteArray(65544, MathEngine6D.getResource(65544).length);
                MathEngine6D.collectGarbage();

                m_gFieldSpeed_i = new Image[1];
                m_gFieldSpeed_i[0] = loadImageFromResource(65560, 65561, primaryKit + 1);
                fieldSpeedFrames = loadByteArray(65562, MathEngine6D.getResource(65562).length);
                MathEngine6D.collectGarbage();
                break;

            case 2:
                keeperImages = new Image[1];
                keeperImages[0] = loadImageFromResource(65586, 65587, primaryKit + 1);
                keeperFrames = loadByteArray(65588, MathEngine6D.getResource(65588).length);
                MathEngine6D.collectGarbage();
                break;

            case 3:
                m_gAimArrow_i = new Image[1];
                m_gAimArrow_i[0] = loadImageFromResource(65545, 65546, secondaryKit + 1);
                aimArrowFrames = loadByteArray(65547, MathEngine6D.getResource(65547).length);
                MathEngine6D.collectGarbage();

                // Key 3 is the last load, and it then resets the game through the stored instance
                // when MathEngine6D.enabled is set; this needs the constructor to have run, or
                // instance is null.
                if (MathEngine6D.enabled)
                {
                    instance.resetGame();
                }
                break;

            default:
                break;
        }

        MathEngine6D.collectGarbage();
    }
}
