/*
 * Holds the state of a two-side match in static fields and prepares it for play. The constructor
 * resets those fields, loads shared tables from numbered resources and allocates the per-match
 * arrays. The static loaders then bring in images and settings in numbered stages, one slice per
 * call, with garbage collection between heavy loads; a failed load in loadGameResources or
 * applySettings sets GameScreen2.coins to 1. applyCheatCode tests the key buffer against a
 * list of codes and changes the scores or the game flow. loadPlayerImages step 3 calls through the
 * instance saved by the constructor, so a Board must be built before that call.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class Board implements Tables
{
    /**
     * Set by the constructor so static code such as loadPlayerImages can reach instance methods
     * like prepareNextBall.
     */
    /**
     * Used only to set exitState when dispatchState leaves a match (lastTouchIndex 0 or 1), so it
     * must be assigned before then; that access sits outside any try block.
     */
    private static Board instance;
    /**
     * While nonzero, this blocks all game logic. On a key press, -1 is cleared back to 0 and any
     * other nonzero value sends GameScreen2 to screen state 40.
     */
    private int lastTouchIndex;
    /**
     * Starts at -1 and is set back to -1 by every constructor call, because static values outlive
     * any one Board.
     */
    /**
     * Match outcome set by updateStatistics: 0 when side 0 (playerTeam) wins, 1 when the other
     * side wins, and -1 until the first result.
     */
    public static byte winner = -1;
    /**
     * Chooses the branch that both switches in paintScreen take. It is also changed during
     * painting: state 31 becomes 20 at the start of a frame, and the three-second timeout in state
     * 31 calls setAction.
     */
    /**
     * Picks the branch that runs in both tick switches. Transitions are requested through
     * setAction rather than by writing this field from the cases.
     */
    /**
     * Compared against action codes; chooseShot computes aiPhase only while this is 18.
     */
    public static byte gameState;
    public static byte previousState;
    /**
     * Set to 20 or 27 when a ball ends, depending on whether it was the last one; state 6 and the
     * result panel later pass it to setAction.
     */
    public static byte nextAction;
    /**
     * Sub-phase of state 30. Phases 0 to 4 slide sprites, run the power meter, launch the ball,
     * record a miss, or roll a random outcome.
     */
    private static byte catchPhase;
    /**
     * Frame counter, incremented once at the end of every tick that reaches the game logic.
     * tickCounter, cycleCount and chasePickTime are snapshots of it, so timer minus a snapshot counts
     * frames since an event.
     */
    private static int timer;
    private static int tickCounter;
    private static int eventFrame;
    private static int cycleCount;
    /**
     * Horizontal shift added to the negated frame x values in checkBatContact; moveAiBatsman changes it
     * in steps of 5 and keeps it within -62..52 or -52..58, depending on the player's battingStats
     * entry.
     */
    private static int aimOffset = 0;
    /**
     * Two-slot arrays like this one are indexed by side, 0 or 1, matching teamScores and the other
     * per-side arrays.
     */
    /**
     * Target point as {x, y}. State 10 moves it by markerVelocity, and aimPosition can replace the
     * whole array, so code holding the old reference does not see the new one.
     */
    /**
     * Target point in board coordinates (x, y); chooseShot measures club points against it and the
     * pointer and bowl are drawn at it.
     */
    /**
     * Aim point in whole units, x then y; it is shifted left 16 into fixed point wherever it is
     * used.
     */
    /**
     * Only element 0 is read: past a threshold on either side it makes moveAiBatsman move
     * aimOffset by 5 on each call.
     */
    private static int[] pitchMarker = {0, 0};
    private static int aimX;
    /**
     * Per-tick velocity of pitchMarker in state 10. Keys change it by 5 on each input tick, and a
     * tick with no key zeroes both parts.
     */
    private static int[] markerVelocity = {0, 0};
    /**
     * One row per shot of the current set of six, indexed by shotIndex: start x, the three
     * velocity components, then shotType; updateRunUp reads it back when gameState is 15.
     */
    public static int[][] deliveries;
    private static int fadeLevel;
    private static int fadeTarget;
    /**
     * Indexed as lineData[player][line] = {dx, dy, color}. State 6 draws each entry as a line from
     * the screen centre, in that color.
     */
    /**
     * Indexed [player][lineCounts[player]] with three ints: x/100, negated y/100 of the ball's
     * integer position, and an RGB colour.
     */
    public static int[][][] lineData;
    /**
     * Wall-clock milliseconds cut to int. -1 means not started, and the 1000 ms exits in states 15
     * and 32 wait until it is set.
     */
    private static int startTime;
    /**
     * Read as colorPalette[runsRun - 1], so runsRun must be 1 to 6 when a coloured entry is
     * logged.
     */
    private static final int[] palette = {16777215, 16711680, 16776960, 255, 65280, 16750848};
    /**
     * Per-player count of the lineData entries that state 6 draws, indexed by playerIndex.
     */
    /**
     * Per-player count of lineData rows written so far, which is also the row index for the next
     * one. State 6 resets it for the current player.
     */
    /**
     * Per-player index into the second dimension of lineData, choosing the row where an exit
     * position is written.
     */
    public static int[] lineCounts = {0, 0};
    /**
     * Once true it stops any further lineData row from being written, so each shot logs at most
     * one marker.
     */
    private static boolean lineLogged = false;
    /**
     * Starts at 6; updateStatistics stores 6 minus this as the balls used, so ballsLeft 2 records
     * 4.
     */
    /**
     * Counts down from 6. prepareNextBall treats both 0 and 6 as the end of a set and refills it to 6.
     */
    /**
     * Starts at 6. Letter frame 3 is hidden at 6 or at 0 and below, and the slot panel is shown
     * only for 1 to 5. State 31 moves to action 27 only while this is still 6.
     */
    /**
     * 6 - ballsLeft indexes ballWickets and ballRuns. With 6 balls left index 0 is used; otherwise 6
     * - ballsLeft - 1 is used, e.g. 4 left gives index 1.
     */
    /**
     * Starts at 6, one per slot, so 6 - ballsLeft is the number of slots already played.
     */
    /**
     * Counts down from 6, one per kick; when it reaches 0 it wraps back to 6 and overs goes
     * up.
     */
    public static byte ballsLeft = 6;
    /**
     * One count per played slot, six slots in all; the panel prints it and adds it to the total.
     */
    public static byte[] ballRuns;
    public static boolean[] ballWickets;
    /**
     * Sets the flash sprite shown by drawField: nothing below 10, then frames 0 to 3 in steps of
     * ten, with frame 3 from 40 up.
     */
    public static byte overs = 0;
    public static byte powerplayOvers = 0;
    private static boolean showReplay = false;
    private static byte ballType = 4;
    private static byte shotType;
    /**
     * Once-only guard for the stage placement calls in updateStatistics: each call runs only while
     * this is 0 and then sets it to 1.
     */
    private static int fixturesPlayed = 0;
    /**
     * Flat table read by lookupPitchTarget as pairs of x and y, eight entries per group.
     */
    private static short[] markerTable;
    private static byte pitchType = 0;
    /**
     * Two rows of x, y, z, vx, vy, vz in 16.16, integrated with gravity and ground bounce by
     * updateParticles.
     */
    private static int[][] bails;
    /**
     * Flips between 0 and 1 on every second particle tick while bailsFlying is set, and is held at
     * 0 otherwise.
     */
    private static int flatBail;
    private static boolean bailsFlying;
    private static int particleTick;
    /**
     * bowler -1 means no ball is chosen yet; drawBowler then takes one from battingOrders.
     */
    public static byte mode2;
    public static byte inningsDone = 0;
    private static byte bowlingStyle;
    private static int inputDelay;
    private static int shotKey;
    private static int shotTicks;
    private static byte wicketSide = 1;
    /**
     * A pair of equal size and opposite sign, one value for each direction.
     */
    /**
     * Horizontal ball offsets chosen by wicketSide in drawBowler.
     */
    /**
     * Start x of the kick in whole units, chosen by kickSide.
     */
    private static int[] releaseX = {-78, 78};
    private static int runUpDelay = 30;
    private static byte animTimer;
    /**
     * Flat list of (x, y) pairs; a pair's position divided by two is the shot index that
     * chooseShot returns.
     */
    private static short[] shotPoints;
    /**
     * -2 while steering is moving aimOffset and -1 once aimOffset is clamped at a bound; 0..10
     * index animationFrames, shotLengths and the two kick tables in checkBatContact.
     */
    private static byte shotState;
    private static int idleStep;
    /**
     * One row per shotState: element 1 holds the sub-frame count, and from element 2 on each
     * sub-frame takes six values, front x, y, z followed by rear x, y, z.
     */
    private static short[][] animationFrames;
    /**
     * Front point of the current pose as x, y, z in whole units, rebuilt by checkBatContact on every call
     * from animationFrames and aimOffset.
     */
    private static int[] batFront;
    private static int[] batRear;
    /**
     * Per-axis step between the four sample points in checkBatContact, equal to a quarter of front minus
     * rear.
     */
    private static int[] batStep;
    /**
     * Tick counter for updateAnimation: it is reset to 0 whenever a frame advances, so the
     * comparison thresholds there set the frame rate.
     */
    private static byte batsmanTick = 0;
    private static boolean backingUp;
    private static byte backUpTick;
    /**
     * Starts at 58 and is raised by animateNonStriker to at most 62.
     */
    private static byte nonStrikerFrame = 58;
    private static byte animFrame;
    private static byte shotSubFrame;
    /**
     * Frame index for the two rows of animation in state 1. It wraps after 9, so the second row's
     * frame (+10) stays within 10..19.
     */
    private static byte animIndex;
    private static boolean runUnderWay;
    private static boolean flagA2;
    /**
     * When true, the upper row takes frames +10 and the lower row takes the base frames. When
     * false, the two are swapped.
     */
    private static boolean runnersFlipped;
    private static boolean turnedBack = false;
    /**
     * Despite the names, ballX and ballY are both x positions: ballX for the row at y 70 and ballY
     * for the row at y 80.
     */
    /**
     * ballX steps by runStep, and ballY steps by the same amount in the opposite direction, so
     * the two move toward or away from each other.
     */
    private static int ballX;
    private static int ballY;
    private static int runStep;
    private static boolean canMove = true;
    public static int playerIndex = 0;
    public static int[][] lineups;
    // 玩家0/1占几号槽
    /**
     * Maps a player index to its row in battingStats, batsmanRuns and lineups.
     */
    public static int[] playerSlots = {0, 1};
    public static int[][] batsmanAvailable;
    public static int[][] howOut;
    public static int[][] batsmanRuns;
    /**
     * Third tie-break in pickWinner, read only after scores and wicketsLost are equal; the higher
     * value wins.
     */
    private static int[] tieBreakRuns = {0, 0};
    private static int hitter = 0;
    private static boolean forceShot;
    private static boolean lofted;
    private static byte frameOffsetA;
    private static byte shotDirection = 0;
    private static boolean catchBooked = false;
    private static byte powerLevel;
    private static byte cursorKind = 3;
    private static byte aimIndex;
    private static boolean meterStopped;
    private static boolean runnerActive;
    /**
     * Read in x,y pairs, nine pairs per frame, so frame f starts at index f*18.
     */
    private static short[] fieldPlacings;
    private static short[] chasers;
    /**
     * Rows 0 and 1 get fixed values in loadFieldSetting, and rows 2 to 10 hold the nine piece offsets, all
     * shifted left by 16.
     */
    /**
     * Rows 2 to 10 hold pairs of 16.16 fixed-point values. clampFielders limits them, and state
     * 33 turns them into arrow positions.
     */
    /**
     * Entry 0 is plotted like the others on the minimap, and entries 1 to 10 are the ten further
     * players, all in 16.16 fixed point.
     */
    /**
     * Sprite positions as x, y in 16.16: moveFielder treats indexes 0 and 1 specially, and
     * assignChasers chooses only from indexes 2..10.
     */
    private static int[][] fielderPos;
    private static byte throwBounces;
    private static byte lastPick = -1;
    private static boolean catchAttempt = false;
    private static boolean ballThrown = false;
    private static int chasePickTime;
    public static byte fieldSetting = 0;
    private static byte keeperFrame;
    private static byte keeperMove;
    private static byte signalType;
    private static boolean bowled;
    private static int wicketFrame;
    private static int wicketTick;
    private static int bowledY;
    private static byte cycleTick = 2;
    /**
     * Set back to 0 on each of the three ways out of state 31.
     */
    private static byte signalFrame;
    /**
     * In state 32, 1 draws the bar, boss, dot and cursor view, 0 draws the status bar, and any
     * other value draws only the panel.
     */
    private static byte runnerState;
    /**
     * In state 31, 1 or 2 picks the button frame of the same number. Any other value draws no
     * button.
     */
    private static int boundaryType = 0;
    /**
     * Per-slot rows read through playerSlots[playerIndex]: [0] mirrors the kick x and selects the
     * steering bounds when it equals 128, [3] is kick power and [4] is compared with the kick
     * threshold.
     */
    public static int[][] battingStats;
    public static int[][] bowlingStats;
    public static boolean noBall;
    public static boolean wide;
    private static boolean runUpStarted;
    private static boolean allOut;
    private static byte runUpSpeed;
    /**
     * Compared with fixed thresholds such as -2128, -2028 and -1428 that switch timer and drawing
     * behaviour.
     */
    private static int runUpPos;
    private static byte bowlerTick;
    /**
     * Starts at -1 and indexes playerStats, so updateRunUp's stat reads throw, and are swallowed,
     * while it stays -1.
     */
    public static byte bowler = -1;
    public static byte lastBowler = -1;
    private static int messageTimer;
    public static int[] bowlerOvers;
    private static boolean messageShown;
    /**
     * Two predicted ground points (x, y in 16.16) written by predictLanding and read by
     * assignChasers.
     */
    private static int[][] chaseTargets;
    private static boolean airborne;
    private static byte difficulty;
    /**
     * Values 2, 4, 5, 7 and 8 (and in some states 3 or 6) turn off the radar, score, letter bars
     * and name banner, and they choose whether the cursor overlay is drawn.
     */
    public static byte matchType;
    /**
     * Copied into both oversFaced entries when a match ends by pause or result. Shifted left 8, it
     * stands in for the count of a flagged head-to-head entry, and chooseFieldSetting divides it by 10 to
     * pick a threshold.
     */
    private static byte maxOvers = 0;
    /**
     * Must point to an array of at least 12 ints before resetBall or setAction(15) or
     * setAction(25) runs, because they write indexes 0 to 11 directly.
     */
    /**
     * Indices 0 to 2 hold position, indices 3 to 5 are read as per-axis motion, and index 10 is
     * set to 1 by checkBall once the ball has come to rest.
     */
    /**
     * Indices 0 to 2 are a 16.16 fixed-point position; the code shifts them right by 16 before
     * projecting or measuring. Indices 3 to 5 are zeroed or set together at launch, index 9 is a
     * counter compared with 1, and index 10 is a flag.
     */
    /**
     * Read as fixed point with 16 fractional bits: every use shifts right by 16 first. Indices 0,
     * 1, 2 and 7 are read.
     */
    // ball state: 0-2 position, 3-5 velocity, 6-8 previous position, 9 bounces, 11 spin
    /**
     * Ball state in 16.16: [0..2] position x, y, z, [3..5] velocity, [6..8] the previous position
     * used by crossingPoint, and [9] is compared with throwBounces.
     */
    /**
     * Index 0, 1 and 2 hold positions and 3, 4 and 5 hold per-step deltas, all scaled so that >>
     * 16 gives whole units. Index 7 is compared with index 1 to detect a crossing.
     */
    private static int[] ballPos3D = null;
    private static int deliverySpeed;
    private static boolean ballReleased = false;
    private static boolean fieldDrawn = false;
    private static int bannerX;
    private static int bannerSpeedX;
    private static int bannerOffset;
    private static int bannerState;
    /**
     * Pixel position of the 3x3 cursor square in state 32.
     */
    private static int cursorX;
    private static int cursorY;
    private static int cursorSpeedX;
    private static int cursorSpeedY;
    /**
     * This field and the next three are two-element arrays indexed by activeSide or 1 - activeSide,
     * one slot per side.
     */
    public static int[] teamRuns = {0, 0};
    /**
     * Indexed by side. The opponent's entry (1 - activeSide) is printed in the turn header, as two
     * digits when it is above 9 in hard mode.
     */
    public static byte[] wicketsTaken = {0, 0};
    public static byte[] wicketsLost = {0, 0};
    /**
     * Indexed by side 0 or 1, like the other two-entry arrays; updateStatistics fills the active
     * side from overs.
     */
    public static byte[] oversFaced = {0, 0};
    /**
     * Packed per side: the low six bits hold the balls used and bit 0x40 marks that the other side
     * reached 10 shots.
     */
    public static byte[] lastOverBalls = {0, 0};
    public static int[][] bowlingFigures;
    /**
     * Counts scoring exits in updateRunning. While it is still 0, mode 0 hands the turn over without
     * the 15-tick wait.
     */
    private static int runsRun = 0;
    public static int[] extras = {0, 0};
    public static int overExtras;
    public static byte fieldingTeam;
    public static byte battingTeam;
    /**
     * Side index 0 or 1; the opponent is always addressed as 1 - activeSide.
     */
    public static byte activeSide;
    public static byte playerTeam;
    public static byte opponentTeam;
    public static byte[][] bowlers;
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
    /**
     * angleLookup reads it in blocks of 128 chosen by octant bits below 1024, plus entries from
     * 1024 upward for exact diagonals. fillAtanTable fills 128 entries per call.
     */
    private static short[] atanTable;
    private static int[] sineTable;
    private static boolean outSoundPlayed = false;
    private static ImageSprite background;
    private static ImageSprite scoreSprites;
    private static ImageSprite closeUpSprite;
    private static ImageSprite fieldSprite;
    private static ImageSprite fielderMark;
    private static ImageSprite hudSprites;
    private static Image[] scoreBarImages;
    private static ImageSprite arrowSprites;
    private static ImageSprite boardSprites;
    private static ImageSprite labelSprites;
    private static ImageSprite panelSprites;
    private static ImageSprite buttonSprites;
    private static Image[] backdropImages;
    /**
     * Each Image array here holds one image in slot 0 and is paired with a byte buffer;
     * dispatchState clears slot 0 and then both references so the memory can be reclaimed.
     */
    private static Image[] batsmanImages;
    private static byte[] batsmanFrames;
    private static Image[] sideViewImages;
    private static byte[] sideViewFrames;
    private static Image[] pitchSpotImages;
    private static byte[] pitchSpotFrames;
    private static Image[] runnerImages;
    private static byte[] runnerFrames;
    private static Image[] bowlerImages;
    private static byte[] bowlerFrames;
    private static Image[] umpireImages;
    private static byte[] umpireFrames;
    private static Image[] timingBarImages;
    private static byte[] timingBarFrames;
    private static Image[] stumpsImages;
    private static byte[] stumpsFrames;
    private static Image[] keeperImages;
    private static byte[] keeperFrames;
    private static Image[] mapImages;
    private static byte[] mapFrames;
    private static Image[] fielderImages;
    private static byte[] fielderFrames;
    private static Image[] catchMeterImages;
    private static byte[] catchMeterFrames;
    private static Image[] pitchImages;
    private static byte[] pitchFrames;
    private static Image[] meterImages;
    private static byte[] meterFrames;
    private static Image[] fieldingKitImages;
    private static byte[] fieldingKitFrames;
    private static Image[] replayImages;
    private static byte[] replayFrames;
    private static Image[] aimMarkerImages;
    private static byte[] aimMarkerFrames;
    /**
     * Counted down only by checkBall's miss branch and never reset there, so only the first run of
     * that countdown waits.
     */
    private static byte missDelay = 5;
    /**
     * Copied from pointerAvailable in setUpBowler, only when caseParam is not 1.
     */
    private static boolean autoAim;
    private static boolean autoAimChoice;
    private static boolean deliveryChosen;
    /**
     * Target level of the second letter bar. The drawn length heads toward twice this value, and
     * from 13 upward the bar blinks.
     */
    /**
     * At 13 or above, checkBatContact uses a contact reach of 100 instead of 85 and, in mode2 1, adds 5
     * percent to most kicks.
     */
    private static byte battingMeter = 6;
    /**
     * Target level of the first letter bar, with the same doubling and blinking rule as battingMeter.
     */
    public static byte bowlingMeter = 6;
    private static int timingBar;
    private static int noBallMark;
    /**
     * Widens the clip window for the second ball sprite in state 30.
     */
    private static int catchMeter = 1;
    private static int catchMeterStep = 4;
    /**
     * Drawn lengths of the two letter bars. Each call moves them toward their targets by
     * offsetStep.
     */
    private static int bowlingBarLength = 1;
    private static int battingBarLength = 1;
    /**
     * Pixels each bar length moves per call of drawMeters.
     */
    private static int meterBarStep = 1;
    private static boolean newBowlerDue = true;
    public static byte bowlerCount = 0;
    private static boolean needsRedraw;
    private static byte keeperDelay;
    public static boolean lbwAppeal = false;
    private static boolean reviewStarted = false;
    private static boolean lbwOut;
    public static byte lbwDecision;
    private static int appealWaitStart = -1;
    private static boolean highlightOn;
    public static int lastOut;
    public static int touchY;
    /**
     * These result-display counters are all returned to 0 by endChallenge before the screen
     * changes.
     */
    /**
     * Contact tallies that checkBatContact increments on matchType 2 or 4, one for each of shotState 7,
     * shotState 1 or 10, and shotState 4.
     */
    private static byte statFours = 0;
    private static byte statSixes = 0;
    private static byte statDots = 0;
    private static byte statCatches = 0;
    private static byte statLbws = 0;
    /**
     * Width of the black bars in state 15. The result images wait until it reaches 176.
     */
    private static int replayBarWidth = 0;
    /**
     * X position of the result panel in state 15.
     */
    /**
     * panelY, overPanelY and endY are slide positions. They step by fixed amounts each tick toward
     * rest values such as 88, 16..20 and -70.
     */
    private static int replayNameX = 176;
    /**
     * Y reference of the state 12 name banner.
     */
    /**
     * overPanelY and endY are the base y of the slot panel and the top score strip. blinkCycle is a
     * 4..0 countdown shared by drawAimMarker and drawPitchMarker.
     */
    private static int overPanelY = -70;
    /**
     * The slot panel needs both clearing to be true and endY to be 60 or less. endY starts at -70,
     * which already meets the height test.
     */
    private static int endY = -70;
    private static int stripStep = 6;
    private static boolean clearing = false;
    /**
     * The second result frame is drawn only while this is below 4. It starts at 5, which hides
     * that frame.
     */
    private static int blinkCycle = 5;
    /**
     * For a bar whose target level is 13 or more, the bar is drawn only on frames where this is at
     * most 1.
     */
    private static byte blinkTimer = 3;
    /**
     * Snapshot of ballPos3D[0..2], shotState and animFrame taken when a move is chosen, with index
     * 5 marking a timing bonus. State 15 replays it when the ball's y comes back to replayShot[1].
     */
    /**
     * chooseShot fills its first five entries: position x, y and z, then shotState and animFrame.
     */
    private static int[] replayShot = null;
    private static int bonusValue;
    public static byte powerplayPhase = 0;
    public static boolean powerplayOn = false;
    private static int bannerTime = 0;
    private static int stripTime = 0;
    /**
     * Picks the clip width for letter frame 3: 0 gives 36, 1 gives 26 and 2 gives 52. Any other
     * value keeps the clip left by the second bar.
     */
    /**
     * checkBatContact counts contact only when this is 0 or 1, except for the segment test in mode2 0; it
     * also selects timedShots (0) or mistimedShots.
     */
    private static int aiPhase = 0;
    /**
     * When either flag is set, updateStatistics skips pickWinner and forces the outcome (pause
     * gives 0, result gives 1), scoring both sides as maxOvers with zero counters.
     */
    private static boolean instantWin = false;
    private static boolean instantLoss = false;
    /**
     * Cleared by dispatchState when the player is knocked out; while it is true and the stage is
     * at most 3, progress is written out by serializeState.
     */
    public static boolean inTournament = true;
    /**
     * The only instance field besides nothing else: every other field is static and shared by all
     * Board objects.
     */
    /**
     * An instance field, unlike the static state around it. State 31 sets it, state 8 clears it,
     * and state 20 paints only while it is true.
     */
    private boolean painting = false;
    private static int paletteLengthOffset;
    private static int paletteDataOffset;

    /**
     * Runs once, when the class is loaded, so the header and footer heights are in place before
     * any Board is built.
     */
    static
    {
        byte[] order = {3, 3, 2, 1, 1, 0, 4};
        paletteLengthOffset = 33;
        paletteDataOffset = 41;
    }

    // Compares the key buffer with each code and applies the effect of the first match.
    public static boolean applyCheatCode()
    {
        // Starts true, so if cheatCodes has no rows the loop never runs, targetIndex stays -1 and
        // the default branch returns true.
        boolean match = true;
        int targetIndex = -1;

        // The first code that matches wins; later codes are not tested once one matches.
        for (int code = 0; code < GameScreen2.cheatCodes.length; code++)
        {
            match = true;

            // Each code is compared only over its own length, so keyBuffer must hold at least as
            // many entries as the longest code or the index goes out of bounds.
            for (int k = 0; k < GameScreen2.cheatCodes[code].length; k++)
            {
                if (GameScreen2.cheatCodes[code][k] != GameScreen2.keyBuffer[k])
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
            GameScreen.runCommandWithArg(5, 4);
            GameScreen2.screenState = 100;

            switch (targetIndex)
            {
                // Side 0's score is taken from randomBetween and side 1's from randomBelow of that
                // score minus one; both sides get the current skillLevel and zero overs, then
                // updateStatistics recomputes from these values. Returns without the adjustMeters
                // call at the end.
                case 0:
                    instantWin = true;
                    teamRuns[0] = GameScreen2.randomBetween(10, 216);
                    teamRuns[1] = GameScreen2.randomBelow(teamRuns[0] - 1);
                    oversFaced[0] = maxOvers;
                    oversFaced[1] = maxOvers;
                    lastOverBalls[0] = 0;
                    lastOverBalls[1] = 0;
                    fixturesPlayed = 0;
                    updateStatistics();
                    return match;

                // The mirror of case 0 with the two sides swapped, but it breaks instead of
                // returning, so adjustMeters(0, 13) runs after the switch.
                case 1:
                    instantLoss = true;
                    teamRuns[1] = GameScreen2.randomBetween(10, 216);
                    teamRuns[0] = GameScreen2.randomBelow(teamRuns[1] - 1);
                    oversFaced[0] = maxOvers;
                    oversFaced[1] = maxOvers;
                    lastOverBalls[0] = 0;
                    lastOverBalls[1] = 0;
                    fixturesPlayed = 0;
                    updateStatistics();
                    break;

                // Does nothing of its own; breaking out still reaches adjustMeters(0, 13).
                case 2:
                    break;

                case 3:
                    // Counters get 13 in the first argument here, where cases 1 and 2 pass 13 in
                    // the second.
                    adjustMeters(13, 0);
                    return match;

                case 4:
                    // animationTimer takes a snapshot of frameTimer so the animation can measure
                    // elapsed frames from this point.
                    lbwAppeal = true;
                    lbwOut = true;
                    tickCounter = timer;
                    setAction((byte) 21);
                    return match;

                // Has no break or return, so after setting these four values it falls through and
                // also runs case 6.
                case 5:
                    catchPhase = 2;
                    frameOffsetA = 0;
                    runnerActive = false;
                    fieldDrawn = true;

                case 6:
                    // Reached both directly and by falling through from case 5; the command
                    // argument is 3 here, against 4 in the common call above.
                    GameScreen.runCommandWithArg(5, 3);
                    recordBowled();
                    return match;

                case 7:
                    // Raises GameScreen2.tournamentStage to 3 as well as setting instantWin; unlike
                    // cases 0 and 1, the scores are left as they are.
                    GameScreen2.tournamentStage = 3;
                    instantWin = true;
                    updateStatistics();
                    return match;

                default:
                    return match;
            }

            // Reached only from cases 1 and 2, the only branches that break instead of returning.
            adjustMeters(0, 13);
        }

        return match;
    }

    /**
     * Puts every static match field back to its starting value, so a new Board begins a fresh
     * match whatever an earlier one left behind. It then loads the resource tables and allocates
     * the per-side arrays. The name-font tables and lookup tables are built only on the first
     * construction and kept for later ones.
     */
    public Board(GameScreen2 midlet)
    {
        inTournament = true;
        winner = -1;
        aimOffset = 0;

        // Both arrays are filled from resources, each sized by the length of its resource as
        // reported by getResource.
        markerTable = new short[80];
        markerTable = loadShortArray(65592, GameScreen2.getResource(65592).length);
        shotPoints = new short[18];
        shotPoints = loadShortArray(65601, GameScreen2.getResource(65601).length);

        ballRuns = new byte[6];
        ballWickets = new boolean[6];

        // Both per-side animation slots are cleared, and all six speed slots below are reset to 0
        // and false.
        for (int i = 0; i < 2; i++)
            lineCounts[i] = 0;

        for (int i = 0; i < 6; i++) {ballWickets[i] = false; ballRuns[i] = 0;}
        bowlers = new byte[2][18];
        overs = 0;
        ballsLeft = 6;
        powerplayOvers = 0;
        ballType = 4;
        pitchType = 0;
        inningsDone = 0;
        wicketSide = 1;

        runUpDelay = 30;

        batsmanTick = 0;
        playerIndex = 0;
        canMove = true;
        hitter = 0;
        shotDirection = 0;
        catchBooked = false;
        lastPick = -1;
        catchAttempt = false;
        fieldSetting = 0;
        cycleTick = 2;
        boundaryType = 0;
        maxOvers = 0;
        ballReleased = false;
        fieldDrawn = false;
        runsRun = 0;
        missDelay = 5;
        battingMeter = 6;
        bowlingMeter = 6;
        catchMeter = 1;
        catchMeterStep = 4;
        bowlingBarLength = 1;
        battingBarLength = 1;
        meterBarStep = 1;
        newBowlerDue = true;
        bowlerCount = 0;
        lbwAppeal = false;
        reviewStarted = false;
        appealWaitStart = -1;
        statFours = 0;
        statSixes = 0;
        statDots = 0;
        statCatches = 0;
        statLbws = 0;
        replayBarWidth = 0;
        replayNameX = 176;
        overPanelY = -70;
        blinkCycle = 5;
        blinkTimer = 3;
        powerplayPhase = 0;
        powerplayOn = false;
        instantWin = false;
        instantLoss = false;
        // Saved before the later loads, so statics called during or after construction can reach
        // this object.
        instance = this;

        chasers = new short[2];
        chaseTargets = new int[2][2];
        fielderPos = new int[11][2];

        replayShot = new int[6];
        // Two sides of up to 100 entries, three values each.
        lineData = new int[2][100][3];

        // Per-side tables: 18 slots for overRuns and 11 per side for the batsman arrays.
        lineups = new int[2][18];
        batsmanAvailable = new int[2][11];
        howOut = new int[2][11];
        batsmanRuns = new int[2][11];

        bowlerOvers = new int[18];
        for (int i = 0; i < 18; i++)
            bowlerOvers[i] = 0;

        // Both sides are reset in the same pass; every batsman slot is marked available (1) with
        // no runs and no balls.
        for (int i = 0; i < 2; i++)
        {
            teamRuns[i] = 0;
            wicketsTaken[i] = 0;
            extras[i] = 0;
            // Both current batsmen are first set to 0, then slot 1 becomes 1 after the loop,
            // giving the pair {0, 1}.
            playerSlots[i] = 0;
            wicketsLost[i] = 0;

            for (int j = 0; j < 11; j++)
            {
                batsmanAvailable[i][j] = 1;
                howOut[i][j] = 0;
                batsmanRuns[i][j] = 0;
            }
        }
        playerSlots[1] = 1;

        playerIndex = 0;
        // Copies the sound setting at construction; later changes to GameScreen2.soundEnabled are not
        // seen through this field.
        autoAimChoice = GameScreen2.soundEnabled;
        autoAim = false;
        needsRedraw = true;
        overs = 0;
        overExtras = 0;

        // Static, so it is null only before the first Board; later constructions skip this block
        // and reuse the tables.
        if (atanTable == null)
        {
            // 1032 entries: 8 blocks of 128 (0 to 1023) built by the loop, plus 8 values at 1024
            // to 1031.
            atanTable = new short[1032];
            short[] stops = loadShortArray(65589, GameScreen2.getResource(65589).length);
            // Copies stops 24 to 31 into the last 8 entries, after the 1024 gradient entries.
            System.arraycopy(stops, 24, atanTable, 1024, 8);

            // Eight pairs of stops, each expanded into its own block of 128 entries
            int stop = 0;
            int offset = 0;

            // stop steps 0, 2, ... 14 and offset steps 0, 128, ... 896, so the eighth pass writes
            // entries 896 to 1023.
            while (stop < 16)
            {
                fillAtanTable(stops, stops[stop], offset, stops[stop + 1]);
                stop += 2;
                offset += 128;
            }

            GameScreen2.collectGarbage();
            // Runs only with the gradient build, so these tables are also built once per process.
            loadSineTable();
        }

        fieldPlacings = loadShortArray(65594, GameScreen2.getResource(65594).length);
        // stageIndex was set to 0 above, so construction always sets up stage 0.
        loadFieldSetting(fieldSetting);

        // A new int array starts zeroed, so only slot 2 holds a non-zero value.
        ballPos3D = new int[12];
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
        // 200 shifted into the upper 16 bits, which is 13107200.
        ballPos3D[2] = 200 << 16;

        // Eleven slots, but slot 9 is not loaded here and stays null.
        animationFrames = new short[11][];
        // Slots 0, 7 and 8 read the same resource id, as do slots 1 and 10 and slots 3 and 4; each
        // is loaded by its own call.
        animationFrames[0] = loadShortArray(65604, GameScreen2.getResource(65604).length);
        animationFrames[1] = loadShortArray(65603, GameScreen2.getResource(65603).length);
        animationFrames[2] = loadShortArray(65597, GameScreen2.getResource(65597).length);
        animationFrames[3] = loadShortArray(65596, GameScreen2.getResource(65596).length);
        animationFrames[4] = loadShortArray(65596, GameScreen2.getResource(65596).length);
        animationFrames[5] = loadShortArray(65595, GameScreen2.getResource(65595).length);
        animationFrames[6] = loadShortArray(65590, GameScreen2.getResource(65590).length);
        animationFrames[7] = loadShortArray(65604, GameScreen2.getResource(65604).length);
        animationFrames[8] = loadShortArray(65604, GameScreen2.getResource(65604).length);
        animationFrames[10] = loadShortArray(65603, GameScreen2.getResource(65603).length);

        // 18 rows of 5 each, the same shape for both tables.
        bowlingStats = new int[18][5];
        battingStats = new int[18][5];

        batFront = new int[3];
        batRear = new int[3];
        batStep = new int[3];

        aimOffset = 0;

        // The new TrackView is not kept; any effect comes from its constructor.
        new TrackView(sineTable);

        // A 6 by 6 grid, allocated zeroed.
        deliveries = new int[6][6];

        GameScreen2.collectGarbage();
    }

    /**
     * Only stage 0 does any work; other values fall to the default branch and only run garbage
     * collection. Any exception, out-of-memory error or other error during loading is caught and
     * recorded by setting GameScreen2.coins to 1, and nothing is rethrown.
     */
    public static void loadGameResources(int stage)
    {
        try
        {
            switch (stage)
            {
                case 0:
                    GameScreen2.collectGarbage();
                    // Each image-and-frames pair comes from two ids, one for the image bytes and
                    // one for the frame table, both read through getResource.
                    background = new ImageSprite(GameScreen2.getResource(65568));
                    replayImages = new Image[1];
                    replayImages[0] = Image.createImage(GameScreen2.getResource(65571), 0, GameScreen2.getResource(65571).length);
                    replayFrames = unpackOffsets(65572, GameScreen2.getResource(65572).length);
                    pitchSpotImages = new Image[1];
                    pitchSpotImages[0] = Image.createImage(GameScreen2.getResource(65536), 0, GameScreen2.getResource(65536).length);
                    pitchSpotFrames = unpackOffsets(65537, GameScreen2.getResource(65537).length);
                    sideViewImages = new Image[1];
                    sideViewImages[0] = Image.createImage(GameScreen2.getResource(65553), 0, GameScreen2.getResource(65553).length);
                    sideViewFrames = unpackOffsets(65554, GameScreen2.getResource(65554).length);
                    fieldSprite = new ImageSprite(GameScreen2.getResource(65563));
                    scoreBarImages = new Image[1];
                    // Tinted loads go through loadImageFromResource with a third argument: the
                    // crowd colour here, 0 for the scoreboard, and a kit number plus one in
                    // loadPlayerImages.
                    scoreBarImages[0] = loadImageFromResource(65634, 65631, GameScreen2.favouriteTeam);
                    aimMarkerImages = new Image[1];
                    aimMarkerImages[0] = Image.createImage(GameScreen2.getResource(65579), 0, GameScreen2.getResource(65579).length);
                    aimMarkerFrames = unpackOffsets(65580, GameScreen2.getResource(65580).length);
                    arrowSprites = new ImageSprite(GameScreen2.getResource(65549));
                    buttonSprites = new ImageSprite(GameScreen2.getResource(65565));
                    catchMeterImages = new Image[1];
                    catchMeterImages[0] = Image.createImage(GameScreen2.getResource(65576), 0, GameScreen2.getResource(65576).length);
                    catchMeterFrames = unpackOffsets(65577, GameScreen2.getResource(65577).length);
                    boardSprites = new ImageSprite(GameScreen2.getResource(65566));
                    fielderMark = new ImageSprite(GameScreen2.getResource(65559));
                    closeUpSprite = new ImageSprite(GameScreen2.getResource(65575));
                    umpireImages = new Image[1];
                    umpireImages[0] = loadImageFromResource(65583, 65584, 0);
                    umpireFrames = unpackOffsets(65585, GameScreen2.getResource(65585).length);
                    // Garbage collection is run between groups of loads so memory freed by earlier
                    // steps can be reclaimed before the next large allocation.
                    GameScreen2.collectGarbage();
                    pitchImages = new Image[1];
                    pitchImages[0] = Image.createImage(GameScreen2.getResource(65573), 0, GameScreen2.getResource(65573).length);
                    pitchFrames = unpackOffsets(65574, GameScreen2.getResource(65574).length);
                    scoreSprites = new ImageSprite(GameScreen2.getResource(65548));
                    panelSprites = new ImageSprite(GameScreen2.getResource(65564));
                    GameScreen2.collectGarbage();
                    labelSprites = new ImageSprite(GameScreen2.getResource(65567));
                    hudSprites = new ImageSprite(GameScreen2.getResource(65578));
                    GameScreen2.collectGarbage();
                    timingBarImages = new Image[1];
                    timingBarImages[0] = Image.createImage(GameScreen2.getResource(65581), 0, GameScreen2.getResource(65581).length);
                    timingBarFrames = unpackOffsets(65582, GameScreen2.getResource(65582).length);
                    stumpsImages = new Image[1];
                    stumpsImages[0] = Image.createImage(GameScreen2.getResource(65540), 0, GameScreen2.getResource(65540).length);
                    stumpsFrames = unpackOffsets(65541, GameScreen2.getResource(65541).length);
                    mapImages = new Image[1];
                    mapImages[0] = Image.createImage(GameScreen2.getResource(65555), 0, GameScreen2.getResource(65555).length);
                    mapFrames = unpackOffsets(65556, GameScreen2.getResource(65556).length);
                    fielderImages = new Image[1];
                    fielderImages[0] = Image.createImage(GameScreen2.getResource(65557), 0, GameScreen2.getResource(65557).length);
                    fielderFrames = unpackOffsets(65558, GameScreen2.getResource(65558).length);
                    GameScreen2.collectGarbage();
                    meterImages = new Image[1];
                    meterImages[0] = Image.createImage(GameScreen2.getResource(65538), 0, GameScreen2.getResource(65538).length);
                    meterFrames = unpackOffsets(65539, GameScreen2.getResource(65539).length);
                    GameScreen2.collectGarbage();
                    break;

                default:
                    break;
            }

            GameScreen2.collectGarbage();
        }
        catch (Exception loadError)
        {
            GameScreen2.reloadRequest = 1;
        }
        catch (OutOfMemoryError memoryError)
        {
            new StringBuffer().append("Freemem =").append(GameScreen2.freeMemoryText()).toString();
            new StringBuffer().append("TotalMem =").append(GameScreen2.totalMemoryText()).toString();
            GameScreen2.reloadRequest = 1;
        }
        catch (Error loadError)
        {
            GameScreen2.reloadRequest = 1;
        }
    }

    /**
     * Applies match settings in four stages, one per call. Stage 0 copies the saved selections,
     * stage 1 either applies the chosen team or reloads a saved game, stage 2 prepares a new
     * tournament and stage 3 applies the team when continuing. Whether each stage acts depends on
     * GameScreen2.continuingSave. Failures are caught and set reloadRequest to 1, as in
     * loadGameResources.
     */
    public static void applySettings(int stage)
    {
        try
        {
            switch (stage)
            {
                case 0:
                    mode2 = GameScreen2.playerBatting;
                    matchType = GameScreen2.gameType;
                    fieldingTeam = GameScreen2.homeTeam;
                    battingTeam = GameScreen2.awayTeam;
                    playerTeam = GameScreen2.userTeam;
                    opponentTeam = GameScreen2.opponentTeam;
                    difficulty = GameScreen2.stadiumId;
                    maxOvers = GameScreen2.matchOvers;

                    // For a new game the tournament round and the last over's bowler go back to
                    // -1; when continuing, newBowlerDue is cleared instead.
                    if (!GameScreen2.continuingSave)
                    {
                        bowler = -1;
                        lastBowler = -1;
                        break;
                    }

                    newBowlerDue = false;
                    break;

                case 1:
                    // A new game applies the selected team here; a continued game applies it in
                    // stage 3 instead.
                    if (!GameScreen2.continuingSave)
                    {
                        loadStadium(GameScreen2.stadiumId);
                        break;
                    }

                    // After saved slot 1 is loaded, the same eight settings copied in stage 0 are
                    // copied again.
                    GameScreen2.loadRecord(1);
                    mode2 = GameScreen2.playerBatting;
                    matchType = GameScreen2.gameType;
                    fieldingTeam = GameScreen2.homeTeam;
                    battingTeam = GameScreen2.awayTeam;
                    playerTeam = GameScreen2.userTeam;
                    opponentTeam = GameScreen2.opponentTeam;
                    difficulty = GameScreen2.stadiumId;
                    maxOvers = GameScreen2.matchOvers;
                    break;

                case 2:
                    // Only a new game allocates the two 72-entry result rows before
                    // initTournament; a continued game leaves tournamentResults as it is.
                    if (!GameScreen2.continuingSave)
                    {
                        bowlingFigures = new int[2][72];
                        buildLists();
                    }
                    break;

                case 3:
                    // The reverse of stage 1: here the team is applied only when continuing.
                    if (GameScreen2.continuingSave)
                    {
                        loadStadium(GameScreen2.stadiumId);
                        GameScreen2.collectGarbage();
                    }
                    break;

                default:
                    break;
            }

            GameScreen2.collectGarbage();
        }
        catch (Exception loadError)
        {
            GameScreen2.reloadRequest = 1;
        }
        catch (OutOfMemoryError memoryError)
        {
            GameScreen2.reloadRequest = 1;
        }
        catch (Error loadError)
        {
            GameScreen2.reloadRequest = 1;
        }
    }

    /**
     * Loads the kit-coloured player images in four steps chosen by step. Unlike the loaders above,
     * it has no catch, so a failed load passes its exception to the caller.
     */
    public static void loadPlayerImages(int step)
    {
        switch (step)
        {
            case 0:
                bowlerImages = new Image[1];
                GameScreen2.collectGarbage();
                // The kit is passed plus one, so kit 0 gives 1 and kit 2 gives 3.
                bowlerImages[0] = loadImageFromResource(65550, 65551, fieldingTeam + 1);
                GameScreen2.collectGarbage();
                bowlerFrames = unpackOffsets(65552, GameScreen2.getResource(65552).length);
                GameScreen2.collectGarbage();
                break;

            case 1:
                // Loads two image sets in one call: one tinted by the secondary kit and one by the
                // primary kit.
                batsmanImages = new Image[1];
                batsmanImages[0] = loadImageFromResource(65542, 65543, battingTeam + 1);
                batsmanFrames = unpackOffsets(65544, GameScreen2.getResource(65544).length);
                GameScreen2.collectGarbage();

                fieldingKitImages = new Image[1];
                fieldingKitImages[0] = loadImageFromResource(65560, 65561, fieldingTeam + 1);
                fieldingKitFrames = unpackOffsets(65562, GameScreen2.getResource(65562).length);
                GameScreen2.collectGarbage();
                break;

            case 2:
                keeperImages = new Image[1];
                keeperImages[0] = loadImageFromResource(65586, 65587, fieldingTeam + 1);
                keeperFrames = unpackOffsets(65588, GameScreen2.getResource(65588).length);
                GameScreen2.collectGarbage();
                break;

            case 3:
                runnerImages = new Image[1];
                runnerImages[0] = loadImageFromResource(65545, 65546, battingTeam + 1);
                runnerFrames = unpackOffsets(65547, GameScreen2.getResource(65547).length);
                GameScreen2.collectGarbage();

                // Key 3 is the last load, and it then resets the game through the stored instance
                // when GameScreen2.enabled is set; this needs the constructor to have run, or
                // instance is null.
                if (GameScreen2.matchInProgress)
                {
                    instance.prepareNextBall();
                }
                break;

            default:
                break;
        }

        GameScreen2.collectGarbage();
    }

/*
 * Records the result of a match and moves the game to its next screen. updateStatistics stores
 * each side's score and balls used, adds them to the per-team tables in GameScreen2, recomputes
 * standings and tie-break differences, and then leads to dispatchState. dispatchState frees this
 * screen's images and picks the next screen from lastTouchIndex and the tournament stage held in
 * GameScreen2.tournamentStage. pickWinner decides the winning side, buildLists turns saved team records
 * into sorted card lists, and setUpBowler with chooseFieldSetting sets per-shot motion values. All state
 * is static and shared with GameScreen2, so activeSide, lastTouchIndex, playerTeam, opponentTeam
 * and the score arrays must be set before the update methods run.
 */

    /**
     * Stores the active side's result, then acts on lastTouchIndex: 0 only decides the outcome, 1
     * also updates the shared team tables and standings, and 2 and 4 to 9 go straight to
     * endChallenge. Any other value changes only the first two assignments.
     */
    private static void updateStatistics() {
        oversFaced[activeSide] = overs;
        // Subtraction binds tighter than &, so this is (6 - ballsLeft) masked to six bits;
        // ballsLeft 2 stores 4.
        lastOverBalls[activeSide] = (byte) (6 - ballsLeft & 0x3f);
        if (wicketsTaken[1 - activeSide] >= 10) {
            lastOverBalls[activeSide] |= 0x40;
        }

        if (matchType == 0) {
            if (instantWin) {
                winner = 0;
                oversFaced[0] = maxOvers;
                oversFaced[1] = maxOvers;
                lastOverBalls[0] = 0;
                lastOverBalls[1] = 0;
            } else if (instantLoss) {
                winner = 1;
                oversFaced[0] = maxOvers;
                oversFaced[1] = maxOvers;
                lastOverBalls[0] = 0;
                lastOverBalls[1] = 0;
            } else {
                winner = (byte) pickWinner();
            }
            showMatchResult();
        } else if (matchType == 1) {
            if (instantWin) {
                winner = 0;
                oversFaced[0] = maxOvers;
                oversFaced[1] = maxOvers;
                lastOverBalls[0] = 0;
                lastOverBalls[1] = 0;
            } else if (instantLoss) {
                winner = 1;
                oversFaced[0] = maxOvers;
                oversFaced[1] = maxOvers;
                lastOverBalls[0] = 0;
                lastOverBalls[1] = 0;
            } else {
                winner = (byte) pickWinner();
            }

            {
                // Field 7 sums points. Field 8 sums a fixed-point figure with oversFaced as the
                // whole part above bit 8 and the low three bits of lastOverBalls over 6 as the
                // fraction; oversFaced 3 with lastOverBalls 4 adds 768 | (1024 / 6 = 170) = 938.
                GameScreen2.teamStats[opponentTeam][7] += teamRuns[1];
                GameScreen2.teamStats[playerTeam][7] += teamRuns[0];
                GameScreen2.teamStats[opponentTeam][8] += oversFaced[1] << 8 | ((lastOverBalls[1] & 7) << 8) / 6;
                GameScreen2.teamStats[playerTeam][8] += oversFaced[0] << 8 | ((lastOverBalls[0] & 7) << 8) / 6;
                // Packed head-to-head entry: score from bit 17, flag in bit 16, fixed-point count below
                GameScreen2.teamStats[opponentTeam][9 + playerTeam] = teamRuns[1] << 17
                        | (lastOverBalls[1] & 0x40) << 10 | oversFaced[1] << 8
                        | ((lastOverBalls[1] & 7) << 8) / 6;
                // This is the mirror entry, from side 0's figures. The readers below take the
                // score with >> 17 and use the low 16 bits as the count only when bit 16 is clear.
                GameScreen2.teamStats[playerTeam][9 + opponentTeam] = teamRuns[0] << 17
                        | (lastOverBalls[0] & 0x40) << 10 | oversFaced[0] << 8
                        | ((lastOverBalls[0] & 7) << 8) / 6;
            }

            // Field 1 is a bitmask of opponents beaten and field 2 a bitmask of opponents lost to,
            // one bit per team index; ifParam 0 gives the win to playerTeam.
            if (winner == 0) {
                GameScreen2.teamStats[playerTeam][1] |= 1 << opponentTeam;
                GameScreen2.teamStats[opponentTeam][2] |= 1 << playerTeam;
            } else {
                GameScreen2.teamStats[opponentTeam][1] |= 1 << playerTeam;
                GameScreen2.teamStats[playerTeam][2] |= 1 << opponentTeam;
            }

            {
                // Fields 0 and 4 are recounted from the masks below, so they are zeroed first;
                // without this reset, each match would add to the old totals.
                GameScreen2.teamStats[playerTeam][0] = 0;
                GameScreen2.teamStats[opponentTeam][0] = 0;
                GameScreen2.teamStats[playerTeam][4] = 0;
                GameScreen2.teamStats[opponentTeam][4] = 0;
            }

            {
                // Over 16 team bits, field 0 counts opponents met (a bit in either mask) and field
                // 4 gains 2 per bit in the win mask; 3 wins and 1 loss give 4 and 6.
                for (int i = 0; i < 16; i++) {
                    if ((GameScreen2.teamStats[opponentTeam][1] >> i & 1) != 0
                            || (GameScreen2.teamStats[opponentTeam][2] >> i & 1) != 0) {
                        GameScreen2.teamStats[opponentTeam][0]++;
                    }
                    if ((GameScreen2.teamStats[playerTeam][1] >> i & 1) != 0
                            || (GameScreen2.teamStats[playerTeam][2] >> i & 1) != 0) {
                        GameScreen2.teamStats[playerTeam][0]++;
                    }
                    if ((GameScreen2.teamStats[opponentTeam][1] >> i & 1) != 0) {
                        GameScreen2.teamStats[opponentTeam][4] += 2;
                    }
                    if ((GameScreen2.teamStats[playerTeam][1] >> i & 1) != 0) {
                        GameScreen2.teamStats[playerTeam][4] += 2;
                    }
                }
            }

            // Stage 3 makes no placement call. Stages 0 to 2 each make theirs once, guarded by
            // fixturesPlayed, and stage 1 waits until stageMatch is 0. Stage 0 passes the count of
            // opponents met minus one and adds to groupMatchesPlayed on every call.
            if (GameScreen2.tournamentStage != 3) {
                if (GameScreen2.tournamentStage == 0) {
                    if (fixturesPlayed == 0) {
                        GameScreen2.simulateGroupRound(GameScreen2.teamStats[playerTeam][0] - 1);
                        fixturesPlayed = 1;
                    }
                    GameScreen2.groupMatchesPlayed++;
                }

                if (GameScreen2.tournamentStage == 1) {
                    if (GameScreen2.stageMatch == 0 && fixturesPlayed == 0) {
                        GameScreen2.simulateSuperEight();
                        fixturesPlayed = 1;
                    }
                }

                if (GameScreen2.tournamentStage == 2) {
                    if (fixturesPlayed == 0) {
                        GameScreen2.simulateSemiFinals();
                        fixturesPlayed = 1;
                    }
                }
            }

            // Recomputes the tie-break difference for every team on the 4 by 4 grid whose field 8
            // is positive; empty cells hold -1 and are skipped.
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    byte team;
                    if ((team = GameScreen2.groupTeams[j][k]) != -1 && GameScreen2.teamStats[team][8] > 0) {
                        int scoredFor = 0;
                        int countFor = 0;
                        int scoredAgainst = 0;
                        int countAgainst = 0;
                        int difference = 0;
                        long ratioFor = 0L;

                        for (int m2 = 0; m2 < 16; m2++) {
                            // Each entry's score is its bits from 17 up. Its count is the low 16
                            // bits in 8-bit fixed point, or checkpoint << 8 when bit 16 is set.
                            scoredFor += GameScreen2.teamStats[team][m2 + 9] >> 17;
                            if ((GameScreen2.teamStats[team][m2 + 9] >> 16 & 1) != 0) {
                                countFor += maxOvers << 8;
                            } else {
                                countFor += GameScreen2.teamStats[team][m2 + 9] & 0xFFFF;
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
                        if (GameScreen2.tournamentStage != 1 && GameScreen2.tournamentStage != 2) {
                            for (int m2 = 0; m2 < 4; m2++) {
                                if (m2 != k && GameScreen2.groupTeams[j][m2] > -1) {
                                    scoredAgainst += GameScreen2.teamStats[GameScreen2.groupTeams[j][m2]][team + 9] >> 17;
                                    if ((GameScreen2.teamStats[GameScreen2.groupTeams[j][m2]][team + 9] >> 16 & 1) != 0) {
                                        countAgainst += maxOvers << 8;
                                    } else {
                                        countAgainst += GameScreen2.teamStats[GameScreen2.groupTeams[j][m2]][team + 9] & 0xFFFF;
                                    }
                                }
                            }
                        } else {
                            for (int m2 = 0; m2 < 8; m2++) {
                                if (GameScreen2.superEightTeams[m2] != team) {
                                    scoredAgainst += GameScreen2.teamStats[GameScreen2.superEightTeams[m2]][team + 9] >> 17;
                                    if ((GameScreen2.teamStats[GameScreen2.superEightTeams[m2]][team + 9] >> 16 & 1) != 0) {
                                        countAgainst += maxOvers << 8;
                                    } else {
                                        countAgainst += GameScreen2.teamStats[GameScreen2.superEightTeams[m2]][team + 9] & 0xFFFF;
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
                        GameScreen2.teamStats[team][5] = difference;
                        GameScreen2.teamStats[team][6] = 0;
                    }
                }
            }
            showMatchResult();
        } else if (matchType == 2 || matchType == 4 || matchType == 6 || matchType == 9 || matchType == 5 || matchType == 7 || matchType == 8) {
            endChallenge();
        }
    }

    /**
     * Saves gameState as nextAction, rewinds the result-display counters and holds screenState at
     * 100 while dispatchState runs; dispatchState leaves it at 10.
     */
    private static void endChallenge() {
        nextAction = gameState;

        statFours = 0;
        statSixes = 0;
        statDots = 0;
        statCatches = 0;

        statLbws = 0;

        GameScreen2.screenState = 100;

        dispatchState();
    }

    /**
     * Releases this screen's images, then picks the next screen from lastTouchIndex; for value 1
     * it walks the tournament stages in GameScreen2.tournamentStage. Always ends with screenState 10.
     */
    public static void dispatchState() {
        GameScreen2.saveRecord(0);
        GameScreen2.gameMode = 1;
        GameScreen2.runLoader();

        // Slot 0 of each array is cleared before the array itself, with collectGarbage between
        // groups so memory is reclaimed in steps. Any failure, OutOfMemoryError included, only
        // sets coins to 1, and the screen change below still happens; OutOfMemoryError has to be
        // caught before Error because it is a subclass of Error.
        try {
            background = null;
            GameScreen2.collectGarbage();
            if (umpireImages != null) {
                umpireImages[0] = null;
            }
            umpireImages = null;
            umpireFrames = null;
            GameScreen2.collectGarbage();
            labelSprites = null;
            GameScreen2.collectGarbage();
            if (pitchSpotImages != null) {
                pitchSpotImages[0] = null;
            }
            pitchSpotImages = null;
            pitchSpotFrames = null;
            if (sideViewImages != null) {
                sideViewImages[0] = null;
            }
            sideViewImages = null;
            sideViewFrames = null;
            arrowSprites = null;
            panelSprites = null;
            buttonSprites = null;
            fieldSprite = null;
            closeUpSprite = null;
            scoreSprites = null;
            GameScreen2.collectGarbage();
            if (scoreBarImages != null) {
                scoreBarImages[0] = null;
            }
            scoreBarImages = null;
            if (replayImages != null) {
                replayImages[0] = null;
            }
            replayImages = null;
            replayFrames = null;
            if (aimMarkerImages != null) {
                aimMarkerImages[0] = null;
            }
            aimMarkerImages = null;
            aimMarkerFrames = null;
            GameScreen2.collectGarbage();
            if (timingBarImages != null) {
                timingBarImages[0] = null;
            }
            timingBarImages = null;
            timingBarFrames = null;
            if (stumpsImages != null) {
                stumpsImages[0] = null;
            }
            stumpsImages = null;
            stumpsFrames = null;
            if (mapImages != null) {
                mapImages[0] = null;
            }
            mapImages = null;
            mapFrames = null;
            if (fielderImages != null) {
                fielderImages[0] = null;
            }
            fielderImages = null;
            fielderFrames = null;
            if (catchMeterImages != null) {
                catchMeterImages[0] = null;
            }
            catchMeterImages = null;
            catchMeterFrames = null;
            if (pitchImages != null) {
                pitchImages[0] = null;
            }
            pitchImages = null;
            pitchFrames = null;
            if (meterImages != null) {
                meterImages[0] = null;
            }
            meterImages = null;
            meterFrames = null;
            boardSprites = null;
            fielderMark = null;
            hudSprites = null;

            if (batsmanImages != null) {
                batsmanImages[0] = null;
            }
            batsmanImages = null;
            batsmanFrames = null;
            if (runnerImages != null) {
                runnerImages[0] = null;
            }
            runnerImages = null;
            runnerFrames = null;
            if (bowlerImages != null) {
                bowlerImages[0] = null;
            }
            bowlerImages = null;
            bowlerFrames = null;
            if (keeperImages != null) {
                keeperImages[0] = null;
            }
            keeperImages = null;
            keeperFrames = null;
            if (fieldingKitImages != null) {
                fieldingKitImages[0] = null;
            }
            fieldingKitImages = null;
            fieldingKitFrames = null;
            GameScreen2.collectGarbage();
        } catch (Exception e) {
            GameScreen2.reloadRequest = 1;
        } catch (OutOfMemoryError o) {
            GameScreen2.reloadRequest = 1;
        } catch (Error e) {
            GameScreen2.reloadRequest = 1;
        }

        switch (matchType) {
            case 0:
                // Leaving a match goes to screen 1 when saved games exist, else to screen 0.
                instance.lastTouchIndex = 1;

                if (GameScreen2.savedGames > 0) {
                    GameScreen2.enterScreen(1);
                } else {
                    GameScreen2.enterScreen(0);
                }
                break;

            case 1:
                // A stage above 3 means the tournament is over. A loss (ifParam not 0) also drops
                // inTournament and clears savedTournament before screen 51.
                if (GameScreen2.tournamentStage > 3) {
                    instance.lastTouchIndex = 1;

                    if (winner == 0) {
                        GameScreen2.enterScreen(51);
                    } else {
                        inTournament = false;
                        GameScreen2.savedTournament = 0;
                        GameScreen2.saveRecord(0);
                        GameScreen2.enterScreen(51);
                    }
                } else if (++GameScreen2.stageMatch < GameScreen2.stageMatchCount) {
                    GameScreen2.enterScreen(13);
                } else if (GameScreen2.stageMatch >= GameScreen2.stageMatchCount) {
                    GameScreen2.tournamentStage++;
                    // && binds tighter than ||, so the normal path runs unless the new stage is 1
                    // and either superEightOn is false or teamCount is 3, 4 or 8. In that case stage 1 is
                    // skipped: other counts go to stage 2, and counts 3 and 4 go to stage 3.
                    if (GameScreen2.superEightOn && GameScreen2.teamCount != 3 && GameScreen2.teamCount != 4 && GameScreen2.teamCount != 8 || GameScreen2.tournamentStage != 1) {
                        if (GameScreen2.tournamentStage == 1) {
                            // After each advance, isPlayerStillIn decides whether the player is
                            // still in: true keeps inTournament and goes to screen 13, and false
                            // ends the run through screen 51.
                            GameScreen2.startSuperEight();

                            if (GameScreen2.isPlayerStillIn()) {
                                inTournament = true;
                                GameScreen2.enterScreen(13);
                            } else {
                                inTournament = false;
                                GameScreen2.savedTournament = 0;
                                GameScreen2.saveRecord(0);
                                GameScreen2.enterScreen(51);
                            }
                        } else if (GameScreen2.tournamentStage == 2) {
                            if (GameScreen2.teamCount == 3 || GameScreen2.teamCount == 4) {
                                GameScreen2.tournamentStage = 3;
                            } else {
                                GameScreen2.startSemiFinals();

                                if (GameScreen2.isPlayerStillIn()) {
                                    inTournament = true;
                                    GameScreen2.enterScreen(13);
                                } else {
                                    inTournament = false;
                                    GameScreen2.savedTournament = 0;
                                    GameScreen2.saveRecord(0);
                                    GameScreen2.enterScreen(51);
                                }
                            }
                        } else if (GameScreen2.tournamentStage == 3) {
                            // At stage 3 a lost match ends the run. A win calls startFinal,
                            // and the player continues only if playerTeam is
                            // GameScreen2.counters[0] or counters[1].
                            if (winner != 0) {
                                inTournament = false;
                                GameScreen2.savedTournament = 0;
                                GameScreen2.saveRecord(0);
                                GameScreen2.enterScreen(51);
                            } else {
                                GameScreen2.startFinal();
                                if (GameScreen2.finalists[0] == playerTeam || GameScreen2.finalists[1] == playerTeam) {
                                    inTournament = true;
                                    GameScreen2.enterScreen(13);
                                } else {
                                    inTournament = false;
                                    GameScreen2.savedTournament = 0;
                                    GameScreen2.saveRecord(0);
                                    GameScreen2.enterScreen(51);
                                }
                            }
                        } else if (GameScreen2.tournamentStage > 3) {
                            instance.lastTouchIndex = 1;

                            if (winner != 0) {
                                inTournament = false;
                                GameScreen2.savedTournament = 0;
                                GameScreen2.saveRecord(0);
                            }
                            GameScreen2.enterScreen(51);
                        }
                    } else if (GameScreen2.teamCount != 3 && GameScreen2.teamCount != 4) {
                        GameScreen2.tournamentStage = 2;
                        GameScreen2.startSemiFinals();

                        if (GameScreen2.isPlayerStillIn()) {
                            inTournament = true;
                            GameScreen2.enterScreen(13);
                        } else {
                            inTournament = false;
                            GameScreen2.savedTournament = 0;
                            GameScreen2.saveRecord(0);
                            GameScreen2.enterScreen(51);
                        }
                    } else {
                        GameScreen2.tournamentStage = 3;
                        GameScreen2.startFinal();
                        if (GameScreen2.finalists[0] == playerTeam || GameScreen2.finalists[1] == playerTeam) {
                            GameScreen2.enterScreen(13);
                        } else {
                            inTournament = false;
                            GameScreen2.savedTournament = 0;
                            GameScreen2.saveRecord(0);
                            GameScreen2.enterScreen(51);
                        }
                    }
                }

                // Runs after every path of case 1. While the player is still in a stage up to 3,
                // progress is written by serializeState between the two slot calls, with
                // savedTournament 1; otherwise savedTournament is 0.
                if (GameScreen2.tournamentStage <= 3 && inTournament) {
                    GameScreen2.matchInProgress = false;
                    GameScreen2.savedTournament = 1;
                    GameScreen2.saveRecord(0);
                    GameScreen2.serializeState();
                    GameScreen2.saveRecord(1);
                } else {
                    GameScreen2.savedTournament = 0;
                    GameScreen2.saveRecord(0);
                    GameScreen2.saveRecord(1);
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

            case 7:
            case 8:
                GameScreen2.enterScreen(41);
                break;

            default:
                break;
        }

        // With soundEnabled, command 3 is sent again with the current track, or with 0 when currentTrack
        // is -1.
        if (GameScreen2.soundEnabled) {
            if (GameScreen2.currentTrack != -1) {
                GameScreen.runCommandWithArg(3, GameScreen2.currentTrack);
            } else {
                GameScreen.runCommandWithArg(3, 0);
            }
        }

        GameScreen2.screenState = 10;
    }

    /**
     * Returns the winning side, 0 or 1. The higher teamRuns wins, then fewer wicketsLost, then
     * the higher tieBreakers, and a full tie returns randomBelow(2) - 1. Scores 40 and 40 with
     * wicketsLost 3 and 4 give 0.
     */
    private static int pickWinner() {
        if (teamRuns[0] > teamRuns[1]) {
            return 0;
        } else if (teamRuns[0] < teamRuns[1]) {
            return 1;
        } else if (teamRuns[0] == teamRuns[1]) {
            if (wicketsLost[0] < wicketsLost[1]) {
                return 0;
            } else if (wicketsLost[0] > wicketsLost[1]) {
                return 1;
            } else if (wicketsLost[0] == wicketsLost[1]) {
                if (tieBreakRuns[0] > tieBreakRuns[1]) {
                    return 0;
                } else if (tieBreakRuns[0] < tieBreakRuns[1]) {
                    return 1;
                } else {
                    return GameScreen2.randomBelow(2) - 1;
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
            int key = keys[i];
            int value = values[i];
            int j = i - 1;
            while (j > -1 && key > keys[j]) {
                keys[j + 1] = keys[j];
                values[j + 1] = values[j];
                j--;
            }
            keys[j + 1] = key;
            values[j + 1] = value;
        }
    }

    /**
     * Fills bowlingStats and battingStats from saved team records, then builds the bowlers list for
     * each side, lineups and playerSlots. Any exception is swallowed, which can leave the
     * tables partly filled.
     */
    public static void buildLists() {
        int count0 = 0;
        int count1 = 0;

        try {
            for (int slot = 0; slot < 18; slot++) {
                // Each team owns 18 records of 8 bytes. * binds before <<, so statsTeam 2 with
                // index 3 gives (36 << 3) + 24 = 312.
                int bowlingRecord = (fieldingTeam * 18 << 3) + (slot << 3);
                int battingRecord = (battingTeam * 18 << 3) + (slot << 3);

                // bowlingStats keeps the 0x80 flag of byte 0 and bytes 4 to 7. battingStats keeps the
                // same flag, the low seven bits of byte 0 and bytes 1 to 3, taken from colorTeam's
                // record.
                bowlingStats[slot][0] = (GameScreen2.playerData[bowlingRecord]
                        & 0x80);
                bowlingStats[slot][1] = GameScreen2.playerData[bowlingRecord + 4];
                bowlingStats[slot][2] = GameScreen2.playerData[bowlingRecord + 5];
                bowlingStats[slot][3] = GameScreen2.playerData[bowlingRecord + 6];
                bowlingStats[slot][4] = GameScreen2.playerData[bowlingRecord + 7];
                battingStats[slot][0] = (GameScreen2.playerData[battingRecord]
                        & 0x80);
                battingStats[slot][1] = (GameScreen2.playerData[battingRecord]
                        & 0x7f);
                battingStats[slot][2] = GameScreen2.playerData[battingRecord + 1];
                battingStats[slot][3] = GameScreen2.playerData[battingRecord + 2];
                battingStats[slot][4] = GameScreen2.playerData[battingRecord + 3];
            }

            // Sort by average of the first three stats, highest first
            byte[] averages = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            byte[] players = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            // Takes the first 11 entries of squadOrder with their average of stats 1 to 3, rounded
            // down; the sort below reorders both arrays in place.
            for (int slot = 0; slot < 11; slot++) {
                players[slot] = (byte) GameScreen2.squadOrder[slot];
                averages[slot] =
                        (byte)
                                ((bowlingStats[players[slot]][1]
                                        + bowlingStats[players[slot]][2] + bowlingStats[players[slot]][3]) / 3);
            }

            int i = 0;
            int j = 0;
            byte average = 0;
            byte player = 0;
            for (i = 1; i < 11; i++) {
                average = averages[i];
                player = players[i];
                j = i - 1;
                while (j > -1 && average > averages[j]) {
                    averages[j + 1] = averages[j];
                    players[j + 1] = players[j];
                    j--;
                }
                averages[j + 1] = average;
                players[j + 1] = player;
            }

            // Side 0's list takes the sorted entries whose stat 4 is positive and not 4; count0 ends
            // as its length.
            for (int slot = 0; slot < 11; slot++) {
                if (slot < players.length) {
                    if (bowlingStats[players[slot]][4] > 0 && bowlingStats[players[slot]][4] != 4) {
                        bowlers[0][count0] = players[slot];
                        count0++;
                    }
                }
            }

            // Side 1's list follows battingOrders for opponentTeam, keeping keys up to 10 that pass the
            // same stat 4 test on bowlingStats.
            for (int slot = 0; slot < 18; slot++) {
                if (slot < battingOrders[opponentTeam].length) {
                    if (bowlingStats[(byte) GameScreen2.squadOrder[battingOrders[opponentTeam][slot]]][4] > 0 && bowlingStats[(byte) GameScreen2.squadOrder[battingOrders[opponentTeam][slot]]][4] != 4 &&
                            battingOrders[opponentTeam][slot] <= 10) {

                        bowlers[1][count1] = (byte) GameScreen2.squadOrder[battingOrders[opponentTeam][slot]];
                        count1++;
                    }
                }
            }

            // cardCount is side 0's length when caseParam is 0, otherwise side 1's.
            if (mode2 == 0) {
                bowlerCount = (byte) count0;
            } else {
                bowlerCount = (byte) count1;
            }

            for (int slot = 0; slot < 18; slot++) {
                lineups[0][slot] = GameScreen2.squadOrder[slot];
                lineups[1][slot] = slot;
            }

            // Touch values 4 and 6 use slots 3 and 4, with their order swapped by hardMode; all
            // other values use 0 and 1.
            if (matchType == 4 || matchType == 6) {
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

            // Clears 11 bowlerOvers and the first field of each four-int group in bowlingFigures, in row 1
            // when caseParam is 1 and in row 0 otherwise.
            for (int slot = 0; slot < 11; slot++) {
                bowlerOvers[slot] = 0;
                if (mode2 == 1) {
                    bowlingFigures[1][slot << 2] = 0;
                } else {
                    bowlingFigures[0][slot << 2] = 0;
                }
            }

            GameScreen2.collectGarbage();
        } catch (Exception e) {
        }
    }

    /**
     * Replaces backdrop with a fresh one-slot array and loads the image for ground. Types 7, 9
     * and 10 reuse images 2 and 3 but record backgroundIndex 5 and 6. A type not listed leaves
     * backdrop[0] null and backgroundIndex unchanged.
     */
    private static void loadStadium(byte ground) {
        // The old array is dropped before the new load so its image can be collected first.
        backdropImages = null;
        backdropImages = new Image[1];
        switch (ground) {
            case 0:
            case 2:
                backdropImages[0] = loadImageFromResource(65569, 65570, 0);
                pitchType = 0;
                break;

            case 1:
            case 3:
            case 5:
            case 13:
                backdropImages[0] = loadImageFromResource(65569, 65570, 1);
                pitchType = 1;
                break;

            case 4:
                backdropImages[0] = loadImageFromResource(65569, 65570, 2);
                pitchType = 2;
                break;

            case 6:
            case 11:
                backdropImages[0] = loadImageFromResource(65569, 65570, 3);
                pitchType = 3;
                break;

            case 7:
                backdropImages[0] = loadImageFromResource(65569, 65570, 2);
                pitchType = 5;
                break;

            case 8:
            case 12:
            case 14:
            case 15:
                backdropImages[0] = loadImageFromResource(65569, 65570, 4);
                pitchType = 4;
                break;

            case 9:
            case 10:
                backdropImages[0] = loadImageFromResource(65569, 65570, 3);
                pitchType = 6;
                break;
            case 16:
                backdropImages[0] = loadImageFromResource(65569, 65570, 7);
                pitchType = 7;
                break;
            default:
                break;
        }

        GameScreen2.collectGarbage();
    }

    /**
     * Sets per-shot motion values from whether bowler is active. On caseParam 1 it then picks
     * an animation phase through chooseFieldSetting; otherwise it copies pointerAvailable into
     * allowPointer. bowlingStyle must be set first because chooseFieldSetting reads it, and exceptions are
     * swallowed.
     */
    public static void setUpBowler() {
        try {
            if (isPaceBowler(bowler)) {
                bowlingStyle = 0;
                runUpPos = -3384;
                animTimer = 0;
                // With an active ball, accel is 40 for caseParam not 0 and 30 otherwise. Without
                // one, it is 20 for caseParam 0 and 30 otherwise.
                if (mode2 != 0) {
                    runUpSpeed = 40;
                } else {
                    runUpSpeed = 30;
                }
            } else {
                bowlingStyle = 1;
                runUpPos = -1692;
                animTimer = 0;
                if (mode2 == 0) {
                    runUpSpeed = 20;
                } else {
                    runUpSpeed = 30;
                }
            }

            if (mode2 == 1) {
                byte setting = (byte) chooseFieldSetting();

                // A negative result loads no new frame, and fieldSetting keeps its value.
                if (setting > -1) {
                    fieldSetting = setting;
                    loadFieldSetting(setting);
                }
            } else {
                if (autoAimChoice) {
                    autoAim = true;
                } else {
                    autoAim = false;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns a field setting from randomBetween, or 0 when no case applies.
     */
    private static int chooseFieldSetting() {
        int setting = 0;
        int[] runThresholds = {50, 80, 100, 150, 200, 270};
        try {
            int threshold = 0;
            // The threshold comes from checkpoint / 10, so checkpoint 25 picks 100. Any exception,
            // such as an index past the six entries, is swallowed and 0 is returned.
            threshold = maxOvers / 10;
            if (threshold < 0) {
                threshold = 0;
            }

            threshold = runThresholds[threshold];
            // && binds before ||, so bowlingStyle 0 alone takes the range 10 to 15. At bowlingStyle 1
            // it also needs the active side's score above the threshold, fewer than 5 holes played
            // and checkpoint - overs under 6.
            if (bowlingStyle == 0 || bowlingStyle == 1 && teamRuns[activeSide] > threshold && wicketsLost[activeSide] < 5 && maxOvers - overs < 6) {
                setting = GameScreen2.randomBetween(10, 15);
            } else {
                // Otherwise, a close finish at bowlingStyle 1 (margin under 2) with ballsLeft 4
                // draws from 0 to 3.
                if (bowlingStyle == 1 && maxOvers - overs < 2 && ballsLeft == 4) {
                    setting = GameScreen2.randomBetween(0, 3);
                } else if (bowlingStyle == 0 && ballsLeft == 4) {
                    setting = GameScreen2.randomBetween(0, 3);
                }
            }

        } catch (Exception e) {
        }
        return setting;
    }

/*
 * Keeps the match state for two sides in static fields and moves it from one attempt to the next
 * and from one turn to the next. prepareNextBall clears the per-attempt flags and positions, decides
 * whether the active side's turn is over and, if it is, calls endInnings to swap sides and
 * refill the grids. pickNextBowler and canBowl pick the next entry from battingOrders under usage
 * limits, and loadFieldSetting copies that entry's offsets into fielderPos as 16.16 fixed-point values.
 * setAction saves the previous state in previousState, then does the entry work for the new state:
 * entering screens, restarting timers or starting TrackView. Most methods swallow exceptions, so a
 * failing step leaves the state partly updated instead of stopping the game.
 */


/**
 * The only per-instance field is lastTouchIndex; everything else is static and shared by every
 * caller, so prepareNextBall on any instance changes the whole match.
 */

  /**
   * The setting's pairs begin at (setting*9)<<1. For setting 2 that is 36, so piece i reads indexes
   * 36+2i and 37+2i and stores them in row i+2. An index out of range throws, the catch swallows
   * it, and the rows already written stay changed.
   */
  private static void loadFieldSetting(int setting)
  {
    try
    {
      for (int i = 0; i < 9; ++i)
      {
        fielderPos[(i + 2)][0] = (fieldPlacings[((setting * 9 << 1) + (i << 1))] << 16);
        fielderPos[(i + 2)][1] = (fieldPlacings[((setting * 9 << 1) + (i << 1) + 1)] << 16);
      }
      fielderPos[0][0] = 0;
      fielderPos[0][1] = 127729664;
      fielderPos[1][0] = 0;
      fielderPos[1][1] = (runUpPos << 16);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Rewrites only the x column of rows 2 to 10, and it uses fieldSetting, not a parameter. Any rightHanded
   * value other than 1 negates each offset before the shift, which mirrors the frame horizontally.
   */
  private static void orientFielders(byte rightHanded)
  {
    for (int i = 0; i < 9; ++i)
    {
      if (rightHanded == 1) {
        fielderPos[(i + 2)][0] = (fieldPlacings[((fieldSetting * 9 << 1) + (i << 1))] << 16);
      } else {
        fielderPos[(i + 2)][0] = (-fieldPlacings[((fieldSetting * 9 << 1) + (i << 1))] << 16);
      }
    }
  }

  /**
   * Runs between attempts. It resets the per-attempt state, checks for the end of a set and the
   * end of a turn, then chooses the next action for whichever side is active. Everything sits in
   * one try, so an exception skips the rest of the method but still reaches startTime = -1.
   */
  public final void prepareNextBall()
  {
    try
    {
      if (matchType == 1) GameScreen2.serializeState();
      // The array has to be created before resetBails, which writes columns 1 and 2 of both rows.
      bails = new int[2][6];

      // Throws when ballPos3D is still null. The outer catch then skips every step below.
      resetBall();
      resetBails();

      aimOffset = 0;
      lastPick = -1;
      outSoundPlayed = false;
      catchAttempt = false;
      catchBooked = false;
      cursorKind = 3;
      lineLogged = false;
      fieldDrawn = false;
      ballReleased = false;
      highlightOn = false;
      backingUp = false;
      lbwAppeal = false;
      lbwOut = false;
      runUpStarted = false;
      allOut = false;
      deliveryChosen = false;
      meterStopped = false;
      runnersFlipped = false;
      runUnderWay = false;
      flagA2 = true;
      lofted = false;
      forceShot = false;
      bowled = false;
      airborne = false;
      runnerActive = false;
      catchPhase = 0;
      ballThrown = false;
      boundaryType = 0;
      if ((runsRun == 0) && (!wide) && (airborne)) adjustMeters(1, -1);
      runsRun = 0;
      missDelay = 5;
      backUpTick = 0;
      nonStrikerFrame = 58;
      runnerState = 1;
      signalFrame = 0;
      keeperDelay = 5;
      signalType = 0;
      keeperMove = 0;
      keeperFrame = 0;
      fadeLevel = -1;
      ballX = 138;
      ballY = 33;
      runStep = -2;
      animIndex = 0;
      catchMeter = 1;
      catchMeterStep = 4;
      timingBar = 70;
      noBallMark = 35;
      batsmanTick = 0;
      animTimer = 0;
      frameOffsetA = 0;
      powerLevel = 0;
      idleStep = 1;
      shotState = -1;
      shotSubFrame = 0;
      flatBail = 0;
      wicketFrame = 0;
      pitchMarker[0] = 0;
      pitchMarker[1] = 0;
      markerVelocity[0] = 0;
      markerVelocity[1] = 0;
      bowlerTick = 3;
      timer = 0;
      // Reloads the offsets for the current fieldSetting. pickNextBowler may pick a new phase later
      // in this method and reload them again.
      loadFieldSetting(fieldSetting);
      fixturesPlayed = 0;

      // A turn ends when the other side's counter reaches 10, when overs goes past maxOvers
      // - 1, or when the active side leads after at least one bonus round. For example, with
      // maxOvers 6 and overs 6, 6 > 5 triggers endInnings.
      if ((wicketsTaken[(1 - activeSide)] >= 10) || (overs > maxOvers - 1) ||
        ((teamRuns[activeSide] > teamRuns[(1 - activeSide)]) && (inningsDone >= 1)))
      {
        inningsDone = (byte)(inningsDone + 1);
        endInnings();
      }

      // A set of six is complete when ballsLeft is 0 or still 6, no event or alert is pending, and
      // an entry was chosen. The per-attempt arrays are cleared, playerIndex flips between 0 and 1
      // through 1 - x, and the usage count of bowler goes up.
      if (((ballsLeft <= 0) || (ballsLeft == 6)) && (!wide) && (!noBall) && (bowler > -1))
      {
        if ((GameScreen2.powerplaysEnabled) && (powerplayPhase != 0))
          powerplayOvers = (byte)(powerplayOvers + 1);
        ballsLeft = 6;
        overExtras = 0;
        fieldSetting = 0;
        for (int i = 0; i < 6; ++i)
        {
          ballWickets[i] = false;
          ballRuns[i] = 0;
        }
        playerIndex = (1 - playerIndex);
        ++bowlerOvers[bowler];
      }

      if (mode2 == 1)
      {
        activeSide = 0;
        noBall = false;
        wide = false;
        animFrame = 46;
        try
        {
          if (newBowlerDue)
          {
            // Course types 2, 4, 5, 6, 7, 8 and 9 take the first bowlers entry. Every other type
            // runs the battingOrders search in pickNextBowler.
            if ((matchType != 2) && (matchType != 4) && (matchType != 6) && (matchType != 9) && (matchType != 5) && (matchType != 7) && (matchType != 8))
            {
              pickNextBowler();
              bowlingMeter = 6;
            }
            else
            {
              bowler = bowlers[1][0];
            }
            newBowlerDue = false;
          }
          // A ballsLeft of 1 to 5 means the set is still running and leads to action 14. A value
          // of 0 or 6 starts a new set with action 12.
          if ((ballsLeft > 0) && (ballsLeft <= 5))
            setAction((byte)14);
          else
            setAction((byte)12);

          wicketSide = (byte)GameScreen2.randomBetween(0, 1);
          setUpBowler();
        }
        catch (Exception localException1)
        {
        }
      }
      else
      {
        activeSide = 1;
        if ((matchType != 7) && (matchType != 8))
        {
          animFrame = 45;
          // While the set is still running, or an event or alert is pending, play continues with
          // action 8. Otherwise the current choice is saved in lastPick and action 5 runs, except
          // when the screen state is 3.
          if (((ballsLeft > 0) && (ballsLeft != 6)) || (wide) || (noBall))
          {
            noBall = false;
            wide = false;
            setAction((byte)8);
            setUpBowler();
          }
          else if (GameScreen2.screenState != 3)
          {
            lastBowler = bowler;
            setAction((byte)5);
          }
        }
        else
        {
          noBall = false;
          wide = false;
          // Course types 7 and 8 skip the normal selection. They set fixed brake, camera and curve
          // values, then go straight to action 8.
          if (matchType == 7)
          {
            bowlingStyle = 0;
            runUpPos = -3384;
            runUpSpeed = 30;
          }
          else if (matchType == 8)
          {
            bowlingStyle = 1;
            runUpPos = -1692;
            runUpSpeed = 20;
          }
          animTimer = 0;
          setAction((byte)8);
        }
      }
      GameScreen2.syncItemValues(false);
      if (ballsLeft <= 1)
        newBowlerDue = true;
      if (overs == 4)
        tieBreakRuns[activeSide] = teamRuns[activeSide];
      // Runs the turn-end test again after the action is set up. When the turn goes on,
      // lastTouchIndex is cleared instead.
      if ((wicketsTaken[(1 - activeSide)] < 10) && (overs <= maxOvers - 1))
      {
        this.lastTouchIndex = 0;
      }
      else
      {
        inningsDone = (byte)(inningsDone + 1);
        endInnings();
      }
      // For course types 4 and 6, reverseOrder decides which of the two players gets slot 3 and
      // which gets slot 4.
      if ((matchType == 4) || (matchType == 6))
      {
        if (GameScreen2.hardMode)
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
      if ((matchType != 2) && (matchType != 3) && (matchType != 4) && (matchType != 6) && (matchType != 9) && (matchType != 5) && (matchType != 7) && (matchType != 8))
      {
        // When the slot a player holds has a grid value of 0, findFreeSlot gives that player a
        // different slot. The 100x3 lineData block and the bonus count for the old slot are then
        // cleared.
        if (batsmanAvailable[activeSide][playerSlots[playerIndex]] == 0)
        {
          playerSlots[playerIndex] = findFreeSlot(playerSlots[playerIndex]);
          for (int i = 0; i < 100; ++i)
            for (int k = 0; k < 3; ++k)
              lineData[playerIndex][i][k] = 0;
          lineCounts[playerIndex] = 0;
          battingMeter = 6;
        }
        if (batsmanAvailable[activeSide][playerSlots[(1 - playerIndex)]] == 0)
        {
          playerSlots[(1 - playerIndex)] = findFreeSlot(playerSlots[(1 - playerIndex)]);
          for (int i = 0; i < 100; ++i)
            for (int k = 0; k < 3; ++k)
              lineData[(1 - playerIndex)][i][k] = 0;
          lineCounts[(1 - playerIndex)] = 0;
          battingMeter = 6;
        }
      }
      // A colour value of 0 keeps the offsets as stored. Any other value mirrors them through
      // orientFielders.
      if (battingStats[playerSlots[playerIndex]][0] == 0)
        orientFielders((byte)1);
      else
        orientFielders((byte)0);
    }
    catch (Exception localException3)
    {
    }
    // Always runs, even after an exception. -1 marks the timer as unset until setAction(25) stores
    // a time.
    startTime = -1;
  }

  /**
   * Scans the other side's bowlers row from index 0 and returns the first match. The value must
   * be in the row, otherwise the scan runs past the end and throws.
   */
  public static int findBowlerIndex(int player)
  {
    int index = 0;
    while (bowlers[(1 - activeSide)][index] != player) ++index;
    return index;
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
      if ((batsmanAvailable[activeSide][i] != 0) && (i != avoid) && (i != playerSlots[playerIndex]) && (i != playerSlots[(1 - playerIndex)]))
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
   * over 11 keys, and items 4 to 7 the first two bowlingFigures entries after sortRange over 18 keys.
   */
  public static int[] pickTopPlayers(int side)
  {
    int[] result = { -1, -1, -1, -1, -1, -1, -1, -1 };
    int[] order = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17 };
    int[] keys = new int[18];
    // The runs are sorted in a copy, so the batsmen's own counts keep their order.
    for (int i = 0; i < 11; ++i) keys[i] = batsmanRuns[side][i];
    sortPairs(11, keys, order);
    result[0] = order[0];
    result[1] = batsmanRuns[side][order[0]];
    result[2] = order[1];
    result[3] = batsmanRuns[side][order[1]];

    for (int i = 0; i < 14; ++i) order[i] = i;

    // The key for entry j is every fourth element starting at 3. Entry 2, for example, reads index
    // (2<<2)+3 = 11.
    for (int i = 0; i < 18; ++i) keys[i] = bowlingFigures[side][(i << 2) + 3];
    sortPairs(18, keys, order);

    result[4] = order[0];
    result[5] = bowlingFigures[side][(order[0] << 2) + 3];
    result[6] = order[1];
    result[7] = bowlingFigures[side][(order[1] << 2) + 3];

    return result;
  }

  /**
   * Ends the active side's turn. For the listed course types, or after two bonus rounds, it skips
   * the swap and goes to statistics or a score reset.
   */
  private static void endInnings()
  {
    if ((inningsDone < 2) && (matchType != 2) && (matchType != 4) && (matchType != 6) && (matchType != 9) && (matchType != 5) && (matchType != 7) && (matchType != 8))
    {
      if ((inningsDone < 2) && (matchType != 2) && (matchType != 4) && (matchType != 6) && (matchType != 9) && (matchType != 5) && (matchType != 7) && (matchType != 8))
      {
        oversFaced[activeSide] = overs;
        // Subtraction binds tighter than &, so the low six bits hold the number of balls used. A
        // value of 0x40 is added when the other side reached 10; with ballsLeft 2 and the counter
        // at 10, the result is 4 | 0x40 = 0x44.
        lastOverBalls[activeSide] = (byte)(6 - ballsLeft & 0x3F);
        if (wicketsTaken[(1 - activeSide)] >= 10)
        {
          lastOverBalls[activeSide] |= 0x40;
        }

        // Flips mode2 between 0 and 1 and copies it into GameScreen2, so both always agree on the
        // side to play next.
        GameScreen2.playerBatting = mode2 = (byte)(1 - mode2);

        int side;
        if (mode2 == 1)
        {
          activeSide = 0;
          side = 0;

          // The two file indexes trade places with each side switch, so fieldingTeam always belongs
          // to the side that picks entries in pickNextBowler.
          battingTeam = playerTeam;
          fieldingTeam = opponentTeam;
        }
        else
        {
          activeSide = 1;
          side = 1;

          fieldingTeam = playerTeam;
          battingTeam = opponentTeam;
        }
        GameScreen2.homeTeam = fieldingTeam;
        GameScreen2.awayTeam = battingTeam;

        GameScreen2.userTeam = playerTeam;
        GameScreen2.opponentTeam = opponentTeam;

        for (int i = 0; i < 2; ++i) lineCounts[i] = 0;

        overs = 0;
        for (int i = 0; i < 6; ++i) ballWickets[i] = false;
        playerIndex = 0;
        ballsLeft = 6;
        bowler = 0;
        // Refills the new side's grid to 1 and clears its active and hit-count rows, over the full
        // length of the row.
        for (int i = 0; i < batsmanAvailable[side].length; ++i) {
          batsmanAvailable[side][i] = 1;
          howOut[side][i] = 0;
          batsmanRuns[side][i] = 0;
        }

        if (mode2 == 0)
        {
          for (int i = 0; i < 18; ++i) lineups[1][i] = i;
        }
        playerSlots[0] = 0;
        playerSlots[1] = 1;
        for (int i = 0; i < 18; ++i) bowlerOvers[i] = 0;
        if (mode2 == 0)
        {
          setAction((byte)8);
        }
        else
        {
          ballsLeft = 6;
          overExtras = 0;
          for (int i = 0; i < 6; ++i) ballRuns[i] = 0;

          if ((matchType != 2) && (matchType != 4) && (matchType != 6) && (matchType != 9) && (matchType != 5) && (matchType != 7) && (matchType != 8))
          {
            pickNextBowler();
            bowlingMeter = 6;
          }
          else
          {
            bowler = bowlers[1][0];
          }
          // Course types 2, 4, 6 and 9 start with action 14. All other types start with action 12.
          if ((matchType != 2) && (matchType != 4) && (matchType != 6) && (matchType != 9)) setAction((byte)12); else {
            setAction((byte)14);
          }
        }
        // Drops the image and data references so that collectGarbage can reclaim them. Banner
        // layouts and lists are then rebuilt for the new turn.
        batsmanImages = null;
        batsmanFrames = null;
        runnerImages = null;
        runnerFrames = null;
        bowlerImages = null;
        bowlerFrames = null;
        keeperImages = null;
        keeperFrames = null;
        fieldingKitImages = null;
        fieldingKitFrames = null;

        GameScreen2.collectGarbage();
        for (int i = 0; i < 4; ++i) loadPlayerImages(i);
        buildLists();
      }
      return;
    }
    if ((matchType != 2) && (matchType != 4) && (matchType != 6) && (matchType != 9) && (matchType != 5) && (matchType != 7) && (matchType != 8))
    {
      // Statistics are updated only when the active side leads or two bonus rounds have been
      // played. The listed course types reset the scores instead.
      if ((teamRuns[activeSide] > teamRuns[(1 - activeSide)]) || (inningsDone >= 2))
      {
        updateStatistics();
      }
      return;
    }
    endChallenge();
  }

  /**
   * Walks battingOrders[fieldingTeam] and takes the first entry that has a nonzero fifth stat, differs from
   * bowler and passes canBowl. -1 or the end of the row means the row is used up; the
   * usage counts are then cleared so that canBowl allows every entry again.
   */
  private static void pickNextBowler() {
    try {
      byte index = 0;
      while (true)
      {
        byte candidate = battingOrders[fieldingTeam][index];
        if ((bowlingStats[candidate][4] != 0) && (candidate != bowler) && (canBowl(candidate)))
        {
          bowler = candidate;
          // Each pick adds one to the use count stored every fourth element of bowlingFigures[1].
          bowlingFigures[1][(bowler << 2)] += 1;

          int roll = GameScreen2.randomBelow(1);
          try
          {
            // A positive bar length chooses a phase from the 0 to 3 call, and any other length
            // uses the 10 to 15 call. The matching offsets are then loaded.
            if (roll > 0)
              fieldSetting = (byte)GameScreen2.randomBetween(0, 3);
            else {
              fieldSetting = (byte)GameScreen2.randomBetween(10, 15);
            }
            loadFieldSetting(fieldSetting);
            return;
          }
          catch (Exception ignored)
          {
            return;
          }
        }
        if ((++index <= battingOrders[fieldingTeam].length - 1) && (battingOrders[fieldingTeam][index] != -1))
          continue;

        // every candidate was used up: clear the usage counts and start over
        for (byte z = 0; z < 18; ++z)
          bowlerOvers[z] = 0;
        index = 0;
      }
    }
    catch (Exception ignored) {
    }
  }

  /**
   * Only limits picks when no saved game exists and maxOvers is at least 6. The maxOvers
   * place in matchOvers selects the limit: maxOvers 20 gives index 2, so an entry is allowed while
   * its count is below 4.
   */
  private static boolean canBowl(byte candidate)
  {
    byte[] quotas = { 1, 2, 4, 6, 8, 10 };

    byte[] matchOvers = { 6, 10, 20, 30, 40, 50 };
    if ((!GameScreen2.hasSaveGame()) && (maxOvers >= 6))
    {
      try
      {
        int idx = 0;
        while (matchOvers[idx] != maxOvers) ++idx;
        if (bowlerOvers[candidate] < quotas[idx])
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
   * Clears indexes 0 and 3 to 11. Index 1 is set to runUpPos in 16.16 fixed point, and index 2 gets
   * its fixed start value.
   */
  private static void resetBall()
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
    ballPos3D[1] = (runUpPos << 16);
    ballPos3D[2] = 13107200;
  }

  /**
   * Writes only columns 1 and 2 of each row. Column 0 and columns 3 to 5 keep their values.
   */
  private static void resetBails()
  {
    for (int i = 0; i < 2; ++i)
    {
      bails[i][1] = 65863680;
      bails[i][2] = 8323072;
    }
  }

  /**
   * bowling is added to bowlingMeter and batting to battingMeter. Each result passes
   * through clampIndex with 13 before it is narrowed to a byte.
   */
  private static void adjustMeters(int bowling, int batting)
  {
    battingMeter = (byte)clampIndex(battingMeter += batting, 13);
    bowlingMeter = (byte)clampIndex(bowlingMeter += bowling, 13);
  }

  /**
   * Sets the values instead of adding to them: bowling goes to bowlingMeter, batting goes to
   * battingMeter.
   */
  private static void setMeters(int bowling, int batting)
  {
    battingMeter = (byte)clampIndex(battingMeter = (byte)batting, 13);
    bowlingMeter = (byte)clampIndex(bowlingMeter = (byte)bowling, 13);
  }

  public static void setAction(byte action)
  {
    // Course type 3 always forces action 0 and clears the previous state, whatever action was
    // asked for.
    if (matchType == 3)
    {
      action = 0;
      gameState = 0;
    }

    // The previous state is kept before the switch, because case 7 chooses nextAction from it.
    previousState = gameState;
    gameState = action;
    switch (action)
    {
    case 0:
      GameScreen2.enterScreen(13);
      GameScreen2.setSoftKeys(11, 320);
      GameScreen2.screenState = 10;
      return;
    case 1:
      GameScreen2.enterScreen(15);
      GameScreen2.setSoftKeys(11, 320);
      GameScreen2.screenState = 10;
      return;
    case 2:
      GameScreen2.enterScreen(14);
      GameScreen2.setSoftKeys(11, 320);
      GameScreen2.screenState = 10;
      return;
    case 4:
      loadStadium(GameScreen2.stadiumId);

      scoreBarImages = new Image[1];
      scoreBarImages[0] =
        loadImageFromResource(65634, 65631, GameScreen2.favouriteTeam);

      GameScreen2.setSoftKeys(8, 11);
      GameScreen2.screenState = 10;
      return;
    case 5:
      GameScreen2.enterScreen(10);
      GameScreen2.setSoftKeys(10, 11);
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
      if ((ballsLeft == 6) && (!noBall) && (!wide))
      {
        if ((previousState != 25) && (previousState != 26))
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
      stripTime = (int)System.currentTimeMillis();
      overPanelY = -70;
      endY = -70;
      stripStep = 6;
      clearing = false;
      return;
    case 11:
    case 16:
      return;
    case 12:
      GameScreen2.setSoftKeys(11, 304);
      bannerTime = (int)System.currentTimeMillis();
      overPanelY = -70;
      return;
    // Resets the same per-attempt values as prepareNextBall and reloads ballPos3D, but it skips the
    // set-end and turn-end checks and the selection of the next entry.
    case 15:
      nonStrikerFrame = 58;
      replayBarWidth = 0;
      replayNameX = 176;
      ballReleased = false;
      backUpTick = 0;
      backingUp = false;
      keeperDelay = 5;
      signalType = 0;
      keeperMove = 0;
      keeperFrame = 0;
      lofted = false;
      forceShot = false;
      runUpStarted = false;
      allOut = false;
      deliveryChosen = false;
      timingBar = 70;
      noBallMark = 35;
      batsmanTick = 0;
      animTimer = 0;
      runnerActive = false;
      idleStep = 1;
      shotState = -1;
      animFrame = 46;
      shotSubFrame = 0;
      flatBail = 0;
      wicketFrame = 0;
      airborne = false;
      pitchMarker[0] = 0;
      pitchMarker[1] = 0;
      markerVelocity[0] = 0;
      markerVelocity[1] = 0;
      resetBall();
      resetBails();
      setUpBowler();
      ballPos3D[1] = (runUpPos << 16);
      ballPos3D[2] = 13107200;
      startTime = -1;
      return;
    case 18:
      batsmanTick = 0;
      break;
    case 19:
      GameScreen2.enterScreen(25);
      return;
    case 24:
      appealWaitStart = (int)System.currentTimeMillis();
      highlightOn = false;
      return;
    case 25:
      GameScreen2.setSoftKeys(273, 304);
      // In the lbwAppeal branch, fadeLevel jumps to fadeTarget. The music command runs only once,
      // guarded by bgmPlayed, and only when lbwDecision is 5.
      if (lbwAppeal)
      {
        if (startTime == -1)
          startTime = -1;
        TrackView.setMode((byte)1);
        fadeLevel = fadeTarget;
        GameScreen2.enterScreen(23);
        if ((lbwDecision == 5) && (!outSoundPlayed))
        {
          GameScreen.runCommandWithArg(5,
            7);
          outSoundPlayed = true;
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
        if ((fadeLevel <= fadeTarget) && (!reviewStarted))
        {
          // In the lbwAppeal branch, reviewStarted is set so that the final row is started only
          // once.
          if (lbwAppeal)
            reviewStarted = true;
          TrackView.start(deliveries[fadeLevel][0], -66584576, 13107200,
            deliveries[fadeLevel][3], fadeLevel);
          ballPos3D[0] = deliveries[fadeLevel][0];
          ballPos3D[1] = -66584576;
          ballPos3D[2] = 13107200;
          ballPos3D[3] = deliveries[fadeLevel][1];
          ballPos3D[4] = deliveries[fadeLevel][2];
          ballPos3D[5] = deliveries[fadeLevel][3];
          ballType = (byte)deliveries[fadeLevel][4];
          ballPos3D[9] = 0;
          ballPos3D[10] = 0;
          ballPos3D[11] = 0;
          timer = 0;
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
      ballThrown = false;
      GameScreen2.setSoftKeys(273, 304);
      return;
    case 28:
      GameScreen2.enterScreen(20);
      GameScreen2.setSoftKeys(273, 11);
      GameScreen2.screenState = 10;
      return;
    case 32:
      {
        // Half the bar sprite's size is subtracted so that its centre lands on the computed point.
        // A width of 40, for example, gives 88 - 20 + 81 = 149.
        int halfWidth = closeUpSprite.width >> 1;
        int halfHeight = closeUpSprite.height >> 1;
        ballThrown = false;
        startTime = (int)System.currentTimeMillis();
        wicketFrame = 5;
        keeperMove = 24;
        cursorX = (88 - halfWidth + 81);
        cursorY = (110 - halfHeight + 40 + 5);
        cursorSpeedX = -1024;
        cursorSpeedY = 307;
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

/*
 * Paints every frame of the 176x220 game screen, centred on (88,110), in two passes that both
 * switch on gameState. The first pass draws the base layer: the background, the world with its
 * ball, cursor, bowl and drop animation, or a panel. The second pass draws the overlays on top,
 * such as the letter bars, the radar, the header image and panel, banners and result screens, and
 * it sets the soft-key help text through GameScreen2. All state is static and shared with
 * GameScreen2, TrackView and the drawing helpers. paintScreen also moves some of that state
 * forward, such as the bar lengths and the timed change out of state 31, so those animations run
 * at the rate paintScreen is called.
 */

    /**
     * The first switch draws the base layer. The help text is then set to (11,304) as a default,
     * which second-pass cases may replace. Menu 4 finally forces (10,11) over everything. Any
     * exception ends the frame at that point without reporting.
     */
    public final void paintScreen(Graphics g) {
        try {
            // Checked before any drawing, so the frame in which screenState reaches 10 is already
            // painted as state 20.
            if (gameState == 31 && GameScreen2.screenState == 10)
                gameState = 20;
            switch (gameState) {
                case 0:
                    paintBackdrop(g);
                    labelSprites.draw(g, 0, 0);
                    break;
                case 1:
                    // animIndex can go above 9 between frames, so it is reset here before it is
                    // used as a frame index.
                    if (animIndex > 9)
                        animIndex = 0;
                    background.draw(g, 0, 0);
                    // Centres the header horizontally. For example, a width of 100 gives x = 88 -
                    // 50 = 38.
                    scoreSprites.draw(g, 88 - (scoreSprites.width >> 1), 6);
                    // 两条动画交替使用 animIndex 与 animIndex + 10 帧
                    if (runnersFlipped) {
                        drawSprite(g, runnerImages, runnerFrames, animIndex + 10, ballX, 70, false);
                        drawSprite(g, runnerImages, runnerFrames, animIndex, ballY, 80, false);
                    } else {
                        drawSprite(g, runnerImages, runnerFrames, animIndex, ballX, 70, false);
                        drawSprite(g, runnerImages, runnerFrames, animIndex + 10, ballY, 80, false);
                    }
                    // In mode2 1 the panel uses variant 1 only when flagA2 is false and canMove is
                    // true. Otherwise it uses variant 0.
                    if (mode2 == 1) {
                        if (!flagA2 && canMove)
                            GameScreen2.drawText(g, 88, 37, 326, 1, 17);
                        else
                            GameScreen2.drawText(g, 88, 37, 326, 0, 17);
                    }
                    break;
                case 2:
                    paintBackdrop(g);
                    labelSprites.draw(g, 0, 0);
                    break;
                case 3:
                    paintBackdrop(g);
                    labelSprites.draw(g, 0, 0);
                    break;
                case 4:
                    paintBackdrop(g);
                    break;
                case 5:
                    drawField(g);
                    drawStumps(g);
                    break;
                case 6:
                    paintBackdrop(g);
                    // State 6 draws the cursor overlay only for these course types, so types 0 and
                    // 1 get the background alone.
                    if (matchType == 2 || matchType == 3 || matchType == 4 || matchType == 6 || matchType == 5|| matchType == 7 || matchType == 8)
                        labelSprites.draw(g, 0, 0);
                    break;
                case 7:
                    // Fills the whole screen with whatever color the Graphics object currently
                    // has.
                    g.fillRect(0, 0, 176, 220);
                    break;
                case 8:
                    // State 8 clears isActive and then falls through to draw the same scene as
                    // state 33. isActive stays false until state 31 sets it again, so state 20
                    // shows nothing in the meantime.
                    painting = false;
                case 33:
                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    break;
                case 10:
                    drawField(g);
                    // States 10 and 11 differ only in the flag passed to drawAimMarker and in the
                    // drop animation that state 11 adds.
                    drawAimMarker(g, false);

                    drawBowler(g);
                    drawStumps(g);
                    break;
                case 11:
                    drawField(g);
                    drawAimMarker(g, true);
                    drawBowler(g);
                    drawTimingBar(g);
                    drawStumps(g);
                    break;
                case 12:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    break;
                case 14:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    break;
                case 15:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    drawUmpire(g);
                    break;
                case 16:

                    drawField(g);
                    drawPitchMarker(g, true);

                    drawBowler(g);

                    // The drop animation is drawn only in mode2 0 and only while not noBall. Here
                    // it goes over the ball, while state 17 draws it first so that the bowl and
                    // ball cover it.
                    if (mode2 == 0 && !autoAim)

                        drawTimingBar(g);
                    drawStumps(g);
                    break;
                case 17:

                    drawField(g);
                    if (mode2 == 0 && !autoAim)
                        drawTimingBar(g);
                    drawPitchMarker(g, false);
                    drawBowler(g);
                    drawStumps(g);
                    break;
                case 18:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    drawUmpire(g);

                    break;
                case 20:
                    // Draws only after state 31 has set isActive, which keeps the panel from
                    // appearing if state 8 cleared it.
                    if (painting) {
                        drawFieldingView(g);
                        drawMinimap(g);
                    }

                    break;
                case 21:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    drawUmpire(g);

                    break;
                case 22:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);
                    drawUmpire(g);
                    break;
                case 24:

                    drawField(g);
                    drawBowler(g);
                    drawStumps(g);

                    drawUmpire(g);
                    break;


                case 25:
                case 26:
                    // Menus 0, 1, 4 and 7 get a blank black screen instead of the track and
                    // credits view.
                    if (0 != GameScreen2.currentMenu && 1 != GameScreen2.currentMenu && 4 != GameScreen2.currentMenu && 7 != GameScreen2.currentMenu) {
                        GameScreen2.fillBackground(g, 0x849740);
                        TrackView.paint(g);
                        // The credits image is placed 40 pixels lower once lbwAppeal is set.
                        if (lbwAppeal)
                            panelSprites.draw(g, 0, 66);
                        else
                            panelSprites.draw(g, 0, 26);
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0);
                        g.fillRect(0, 208, 176, 12);
                        // menuRedraw is set to 1 before every GameScreen2.draw call in this method.
                        GameScreen2.menuRedraw = 1;
                        GameScreen2.draw(g, false);
                        // Centres the info sprite with its bottom edge 15 pixels above the bottom
                        // of the screen: y = 220 - height - 15.
                        if (TrackView.phase == 6) {
                            buttonSprites.draw(g, 88 - (buttonSprites.width >> 1), 220 - buttonSprites.height - 15);
                        }
                    } else {
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 220);
                    }
                    break;
                case 28:
                    paintBackdrop(g);
                    // Uses the same course list as state 6, but without type 3.
                    if ((matchType == 2 || matchType == 4 || matchType == 6 || matchType == 5 || matchType == 7 || matchType == 8)
                            && gameState != 14)
                        labelSprites.draw(g, 0, 0);
                    break;
                case 30:
                    drawFieldingView(g);
                    break;

                case 31:
                    drawFieldingView(g);
                    drawUmpireCloseUp(g);
                    painting = true;
                    break;
                case 32:
                    drawFieldingView(g);
                    // Centres the bar at (88,110), then draws boss frame wicketFrame at the
                    // origin and dot frame keeperFrame at (88,75). The clip is reset before each
                    // sprite.
                    if (runnerState == 1) {
                        closeUpSprite.draw(g, 88 - (closeUpSprite.width >> 1), 110 - (closeUpSprite.height >> 1));
                        g.setClip(0, 0, 176, 220);
                        drawSprite(g, stumpsImages, stumpsFrames, wicketFrame, 0, 0, false);
                        g.setClip(0, 0, 176, 220);
                        drawSprite(g, keeperImages, keeperFrames, keeperFrame, 88, 75, false);
                        int bmy = 0;
                        int halfBarWidth = closeUpSprite.width >> 1;
                        // The 3x3 cursor is drawn only when cursorX is more than 41 pixels to the
                        // right of the bar's left edge. For example, a bar width of 80 puts the
                        // edge at 48, so cursorX must be above 89.
                        if (cursorX > 88 - halfBarWidth + 41) {
                            g.setGrayScale(255);
                            // 鼠标
                            g.fillRect(cursorX, cursorY, 3, 3);
                        }
                    } else if (runnerState == 0) {
                        drawUmpireCloseUp(g);
                    }

                    break;
                default:
                    break;
            }

            // Default help text for this frame. Many cases in the next switch set their own pair.
            GameScreen2.setSoftKeys(11, 304);

            switch (gameState) {
                case 0:
                case 2:
                    // Order matters here. The letter bars and radar go first, and
                    // scoreBarImages[0] is drawn over them at the origin, followed by the header
                    // panel and turn info on top.
                    drawMeters(g);
                    drawMinimap(g);
                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, 2, Graphics.TOP | Graphics.LEFT);
                    drawScoreHeader(g);
                    GameScreen2.menuRedraw = 1;
                    GameScreen2.draw(g, false);
                    GameScreen2.setSoftKeys(11, 320);
                    break;
                case 1:
                    drawMinimap(g);
                    GameScreen2.menuRedraw = 1;
                    GameScreen2.draw(g, false);

                    GameScreen2.setSoftKeys(11, 320);
                    break;
                case 3:
                case 19:
                    GameScreen2.fillBackground(g, 0);
                    arrowSprites.draw(g, 0, 20);


                    GameScreen2.drawText(g, 88, 176 + 29, 61, 1, 3);
                    GameScreen2.menuRedraw = 1;
                    GameScreen2.draw(g, true);
                    break;
                case 4:
                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);
                    drawScoreHeader(g);
                    g.setClip(0, 0, 176, 220);
                    break;
                case 5:
                    GameScreen2.setSoftKeys(10, 11);
                    break;
                case 6:
                    // Uses the same menu test as states 25 and 26. The other menus get only a
                    // plain overlay.
                    if (0 != GameScreen2.currentMenu && 1 != GameScreen2.currentMenu && 4 != GameScreen2.currentMenu && 7 != GameScreen2.currentMenu) {
                        GameScreen2.fillBackground(g, 0x849740);

                        int cx = 0;
                        int cy = 0;

                        // Centres the button sprite horizontally and places it 15 pixels below the
                        // vertical centre.
                        fieldSprite.draw(g, 88 - (fieldSprite.width >> 1), 110 - (fieldSprite.height >> 1) + 15);
                        short wheelHeight = fieldSprite.height;
                        short wheelWidth = fieldSprite.width;
                        g.setClip(0, 0, 176, 220);

                        // 从中心画出图表中的每条线
                        for (int chartIndex = 0; chartIndex < lineCounts[playerIndex]; chartIndex++) {
                            // The loop count comes from lineCounts[playerIndex], so that count
                            // must not exceed the length of lineData[playerIndex]. An index error
                            // would be swallowed by the catch, and the rest of the frame would not
                            // be drawn.
                            g.setColor(lineData[playerIndex][chartIndex][2]);
                            g.drawLine(88, 110, 88 + (lineData[playerIndex][chartIndex][0] * wheelWidth / wheelWidth), 110 + (lineData[playerIndex][chartIndex][1] * wheelHeight / wheelHeight));

                        }

                        GameScreen2.menuRedraw = 1;
                        GameScreen2.draw(g, false);
                        g.setClip(0, 0, 176, 220);

                        g.setClip(0, 0, 176, 220);
                        g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                        GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);
                        drawScoreHeader(g);
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0);
                        g.fillRect(0, 208, 176, 12);
                        GameScreen2.setSoftKeys(273, 304);

                    } else {
                        GameScreen2.fillBackground(g, 0);
                    }
                    break;
                case 7:
                    GameScreen2.setSoftKeys(273, 11);
                    break;
                case 8:
                    drawMeters(g);
                    // The radar, top score and slot panel are drawn only for course types outside
                    // 2, 4, 5, 7 and 8.
                    if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 7 && matchType != 8) {
                        drawMinimap(g);

                        drawStrikerScore(g);
                        // The slot panel needs clearing to be set, endY at 60 or less and 1 to 5
                        // balls left. The inner test also excludes course type 6.
                        if (clearing && endY <= 60 && ballsLeft > 0 && ballsLeft <= 5)
                            if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 6 && matchType != 7 && matchType != 8)
                                drawOverPanel(g);
                        g.setClip(0, 0, 176, 220);
                    }
                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);
                    drawScoreHeader(g);

                    g.setClip(0, 0, 176, 220);
                    // Both tests draw panel variant 0 at (88,205) whenever mode2 is 1 and
                    // screenState is not 10.
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawText(g, 88, 176 + 29, 61, 0, 3);

                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawText(g, 88, 176 + 29, 61, 0, 3);

                    if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 7 && matchType != 8)
                        GameScreen2.setSoftKeys(11, 145);
                    // Centres the second button sprite horizontally in the bottom strip, at y 208.
                    boardSprites.draw(g, 88 - (boardSprites.width >> 1), 208);
                    break;
                case 10:
                case 11:
                case 16:
                    drawMeters(g);
                    if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 7 && matchType != 8)
                        drawMinimap(g);

                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);
                    drawScoreHeader(g);
                    g.setClip(0, 0, 176, 220);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawText(g, 88, 176 + 29, 61, 0, 3);
                    break;
                case 12:
                    // 显示 opponentTeam 的名称
                    if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 7 && matchType != 8) {
                        // The clip starts at y 15, so the banner never covers the top 15 rows. The
                        // banner joins the decoded name of opponentTeam (looked up through battingStats
                        // and bowler) and decoded text 274 with a space. A black strip 24
                        // pixels tall starts at panelX - 16, and the text is centred at x 88, y
                        // panelX - 4. At the initial panelX of -70 the whole banner is off-screen.
                        g.setClip(0, 15, 176, 220);
                        g.setColor(0);
                        int len1 = GameScreen2.decodeString(GameScreen2.textBuffer, 0, GameScreen2.teamTextIds[opponentTeam], bowler);
                        String line1 = new String(GameScreen2.textBuffer, 0, len1);
                        int len2 = GameScreen2.decodeString(GameScreen2.textBuffer, 0, 274, 0);
                        String line2 = new String(GameScreen2.textBuffer, 0, len2);
                        String line = new String(line1 + " " + line2);
                        g.fillRect(0, overPanelY - 16, 176, 24);
                        GameScreen2.drawTextLine(88, overPanelY - 4, 0, line.toCharArray(), 0, line.length(), 0, 17);
                        g.setClip(0, 0, 176, 220);
                    }

                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);
                    drawScoreHeader(g);
                    // Menu 4 gets its own help pair. Every other menu gets (11,304).
                    if (4 == GameScreen2.currentMenu)
                        GameScreen2.setSoftKeys(10, 11);
                    else
                        GameScreen2.setSoftKeys(11, 304);
                    break;
                case 14:
                    drawMeters(g);
                    drawMinimap(g);

                    if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 6 && matchType != 7 && matchType != 8) {
                        drawStrikerScore(g);

                        if (clearing && endY <= 60 && ballsLeft > 0 && ballsLeft <= 5)
                            drawOverPanel(g);
                        g.setClip(0, 0, 176, 220);

                    }
                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);

                    drawScoreHeader(g);
                    g.setClip(0, 0, 176, 220);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawText(g, 88, 176 + 29, 61, 0, 3);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawText(g, 88, 176 + 29, 61, 0, 3);
                    if (4 == GameScreen2.currentMenu)
                        GameScreen2.setSoftKeys(10, 11);
                    else
                        GameScreen2.setSoftKeys(11, 304);
                    break;
                case 15:
                    // 黑色遮罩从两侧推进，铺满后再显示结果
                    g.setColor(0, 0, 0);
                    // The top black bar grows rightward from the left edge, and the bottom bar
                    // starts at x = 176 - replayBarWidth and y 190. For example, at replayBarWidth = 88 each
                    // covers half the width.
                    g.fillRect(0, 0, replayBarWidth, 20);
                    g.fillRect(176 - replayBarWidth, 190, 176, 190);
                    // The result only appears once the bars cover the full width of 176. Frame 1
                    // is overlaid while blinkCycle is below 4. The panel shows the lineups
                    // entry for activeSide and the current player's slot.
                    if (replayBarWidth >= 176) {
                        drawSprite(g, replayImages, replayFrames, 0, 35, 35, false);
                        if (blinkCycle < 4)
                            drawSprite(g, replayImages, replayFrames, 1, 35, 35, false);
                        GameScreen2.drawText(g, replayNameX, 8, GameScreen2.teamTextIds[battingTeam], lineups[activeSide][playerSlots[playerIndex]], Graphics.TOP | Graphics.LEFT);
                    }
                    GameScreen2.setSoftKeys(9, 304);
                    break;
                case 17:
                case 18:
                    drawMeters(g);
                    if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 7 && matchType != 8)
                        drawMinimap(g);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawText(g, 88, 176 + 29, 61, 0, 3);
                    break;
                case 25:
                case 26:
                    g.setClip(0, 0, 176, 220);
                    g.drawImage(scoreBarImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawText(g, 3, 2, 359, battingTeam, Graphics.TOP | Graphics.LEFT);
                    drawScoreHeader(g);
                    g.setClip(0, 0, 176, 220);
                    if (!lbwAppeal) {
                        GameScreen2.setSoftKeys(9, 304);
                    }
                    break;
                case 28:
                    GameScreen2.setSoftKeys(273, 11);
                    break;

                case 30:
                    // The first ball sprite is drawn with the full screen as clip. The second is
                    // cut to a window from x -10 that is 20 + catchMeter wide, so a larger
                    // catchMeter shows more of it.
                    if (catchPhase == 1 || meterStopped) {
                        g.setClip(0, 0, 176, 220);
                        drawSprite(g, catchMeterImages, catchMeterFrames, 0, 44, 173, false);

                        g.setClip(-10, 153, 20 + catchMeter, 193);
                        drawSprite(g, catchMeterImages, catchMeterFrames, 1, 44, 173, false);

                    }
                    drawMinimap(g);


                    break;

                case 31:
                    // After the radar is drawn, the state changes once 3000 ms have passed since
                    // startTime (both as truncated int milliseconds). Until then the frame keeps
                    // redrawing.
                    drawMinimap(g);

                    // 3 秒后切换到下一个状态
                    if ((int) System.currentTimeMillis() - startTime >= 3000) {
                        // Priority order: tutorial with airborne in mode2 1 goes to action 15,
                        // then an untouched ball count of 6 with no alert and no pause goes to 27,
                        // and everything else goes to 20.
                        if (GameScreen2.replaysOn && airborne && mode2 == 1) {
                            setAction((byte) 15);
                            signalFrame = 0;
                        } else if (ballsLeft == 6 && !wide && !noBall) {
                            signalFrame = 0;
                            setAction((byte) 27);
                        } else {
                            signalFrame = 0;
                            setAction((byte) 20);
                        }
                    }
                    // boundaryType picks frame 1 or 2 of the button images at (30,180).
                    if (boundaryType == 1)
                        drawSprite(g, sideViewImages, sideViewFrames, 1, 30, 176 + 4, false);
                    else if (boundaryType == 2)
                        drawSprite(g, sideViewImages, sideViewFrames, 2, 30, 176 + 4, false);


                    GameScreen2.setSoftKeys(9, 304);
                    break;
                case 32:
                    drawMinimap(g);
                    // Help text (11,304) is set only once frameOffsetA reaches 12. Before that,
                    // the default pair from earlier in this frame stays.
                    if (frameOffsetA >= 12) {
                        GameScreen2.setSoftKeys(11, 304);
                    }
                    break;
                case 33:


                    // Draws the piece diagram. The overlay and button go at y 28,
                    // loadFieldSetting(fieldSetting) runs, and orientFielders gets 1 when the first
                    // battingStats entry for the current player's slot is 0, or 0 otherwise. Then
                    // one arrow is drawn per fielderPos row from 2 to 10.
                    GameScreen2.fillBackground(g, 0);
                    fieldSprite.draw(g, 88 - (fieldSprite.width >> 1), 28);
                    loadFieldSetting(fieldSetting);
                    if (battingStats[playerSlots[playerIndex]][0] == 0)
                        orientFielders((byte) 1);
                    else
                        orientFielders((byte) 0);
                    // 坐标为 16.16 定点数，再缩小 100 倍
                    for (int i = 0; i < 9; i++) {
                        // Example: an x value of 300<<16 gives 300 / 100 = 3 pixels right. The y
                        // value is negated, so a y of 5400<<16 puts the arrow 54 pixels above the
                        // reference line.
                        int bx = (fielderPos[i + 2][0] >> 16) / 100;
                        int by = -((fielderPos[i + 2][1] >> 16) / 100);

                        g.setColor(255, 0, 0);
                        g.setClip(0, 0, 176, 220);
                        // Centres each arrow on (88 + bx, 28 + half the button height + by), so
                        // offsets are measured from the middle of the button sprite.
                        fielderMark.draw(g, bx + 88 - (fielderMark.width >> 1), 28 + (fieldSprite.height >> 1) + by - (fielderMark.height >> 1));
                    }

                    break;
                default:
                    break;
            }
            // This runs last, so menu 4 always ends the frame with help text (10,11), whatever the
            // cases set.
            if (4 == GameScreen2.currentMenu)
                GameScreen2.setSoftKeys(10, 11);


        } catch (Exception e) {
        }
    }

    // 限制在 ±5400（16.16 定点数）
    private static void clampFielders() {

        // Compares only the integer part. (5400<<16) + 0xFFFF has integer part 5400 and is left
        // alone, while 5401<<16 is replaced with exactly 5400<<16 (353894400, which fits in an
        // int). Rows 0 and 1 are never touched.
        for (int i = 0; i < 9; ++i) {

            if (fielderPos[i + 2][0] >> 16 > 5400)
                fielderPos[i + 2][0] = 5400 << 16;
            if (fielderPos[i + 2][0] >> 16 < -5400)
                fielderPos[i + 2][0] = -5400 << 16;

            if (fielderPos[i + 2][1] >> 16 > 5400)
                fielderPos[i + 2][1] = 5400 << 16;
            if (fielderPos[i + 2][1] >> 16 < -5400)
                fielderPos[i + 2][1] = -5400 << 16;
        }
    }

    /**
     * Draws four letter-image frames at (26,180). Frame 0 is drawn whole, frames 1 and 2 are cut
     * to the current bar lengths, and frame 3 is cut by aiPhase. The clip is reset first because
     * earlier drawing may have narrowed it.
     */
    private static void drawMeters(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setClip(0, 0, 176, 220);
        if (matchType != 2 && matchType != 4 && matchType != 6 && matchType != 5 && matchType != 7 && matchType != 8) {

            drawSprite(g, meterImages, meterFrames, 0, 26, 176 + 4, false);
            // 条的长度逐步靠近目标值
            if (bowlingBarLength < (bowlingMeter << 1)) bowlingBarLength += meterBarStep;
            else if (bowlingBarLength > (bowlingMeter << 1)) bowlingBarLength -= meterBarStep;
            // Example: with bowlingMeter 6 the target is 12. leftOffset starts at 1 and reaches 12
            // after 11 calls at step 1. The clip's right edge is leftOffset + 21, so 33 at the
            // target.
            g.setClip(0, 0, bowlingBarLength + 26 - 5, 220);
            // Levels of 13 or more make the bar blink through blinkTimer, but its length still
            // follows the target.
            if (bowlingMeter < 13 || blinkTimer <= 1)
                drawSprite(g, meterImages, meterFrames, 1, 26, 176 + 4, false);
            // The second bar follows battingMeter by the same rule. With the initial battingMeter of 6 the
            // target is 12.
            if (battingBarLength < (battingMeter << 1)) battingBarLength += meterBarStep;
            else if (battingBarLength > (battingMeter << 1)) battingBarLength -= meterBarStep;
            g.setClip(0, 0, battingBarLength + 26 - 5, 220);
            // Uses the same blinking rule as the first bar.
            if (battingMeter < 13 || blinkTimer <= 1)
                drawSprite(g, meterImages, meterFrames, 2, 26, 176 + 4, false);

            // The clip is set from aiPhase before the ball count is checked, so the check below
            // can override it.
            if (aiPhase == 0) g.setClip(0, 0, 26 + 10, 220);
            else if (aiPhase == 2) g.setClip(0, 0, 26 + 26, 220);
            else if (aiPhase == 1) g.setClip(0, 0, 26, 220);

            // A zero-size clip hides frame 3. drawSprite is still called, but nothing reaches the
            // screen.
            if (ballsLeft <= 0 || ballsLeft == 6)
                g.setClip(0, 0, 0, 0);
            drawSprite(g, meterImages, meterFrames, 3, 26, 176 + 4, false);
        }
    }

/*
 * Draws a goal-kicking scene on a 176 by 220 screen and decides what each kick's result does to
 * the game state. All the state is held in static fields. Drawing code and checkBall share the
 * ball array, whose first three entries are x, depth and height in 16.16 fixed point, and they
 * also share the animation frame counters. The drawing methods map world points to the screen
 * through projectPoint and pick sprite frames with drawSprite. checkBall runs once the ball is on
 * screen and at rest, or once it has left the screen, and moves the game on through setState.
 */


/**
 * Every member is static, so the class holds one board shared by the whole program, and Tables
 * supplies the shotLengths array used to tell when the shooter animation has finished.
 */

    // Draws the small overview map with all players and the ball.
    private static void drawMinimap(Graphics graphics) {
        // The clip is reset to the full screen before each group of drawing, because the sprite
        // calls may narrow it.
        graphics.setClip(0, 0, 176, 220);
        if (matchType != 2 && matchType != 4 && matchType != 5 && matchType != 6 && matchType != 7 && matchType != 8
                || matchType == 6 && (GameScreen2.challenge == 7 || GameScreen2.challenge == 7)) {
            drawSprite(graphics, mapImages, mapFrames, 0, 144, 180, false);
            // World units become pixels by dividing by 100 and halving, so x = 2000 lands 10
            // pixels right of the map centre at 144. Y is negated so that greater depth plots
            // higher up.
            int dotX = (fielderPos[0][0] >> 16) / 100 >> 1;
            int dotY = -((fielderPos[0][1] >> 16) / 100 >> 1);
            graphics.setColor(8388608);
            graphics.setClip(0, 0, 176, 220);
            // A 3 by 3 dark square with a 1 by 1 bright pixel on top gives each player dot a
            // border.
            graphics.fillRect(dotX + 144 - 1, dotY + 180 - 1, 3, 3);
            graphics.setColor(16711680);
            graphics.fillRect(dotX + 144, dotY + 180, 1, 1);
            for (int k = 0; k < 10; k++) {
                int playerX = (fielderPos[k + 1][0] >> 16) / 100 >> 1;
                int playerY = -((fielderPos[k + 1][1] >> 16) / 100 >> 1);
                graphics.setColor(8388608);
                graphics.setClip(0, 0, 176, 220);
                graphics.fillRect(playerX + 144 - 1, playerY + 180 - 1, 3, 3);
                graphics.setColor(16711680);
                graphics.fillRect(playerX + 144, playerY + 180, 1, 1);
            }
            // The ball is plotted only within 5400 units of the centre on both axes. It is also
            // hidden during the later frames of opponent animations 1 and 2, unless the keeper is
            // active or a goal has been scored.
            if (ballPos3D[0] >> 16 < 5400 && ballPos3D[0] >> 16 > -5400 && ballPos3D[1] >> 16 < 5400 && ballPos3D[1] >> 16 > -5400
                    && ((keeperMove != 2 || keeperFrame < 11) && (keeperMove != 1 || keeperFrame < 14) || bowled || airborne)) {
                int ballX = (ballPos3D[0] >> 16) / 100 >> 1;
                int ballY = -((ballPos3D[1] >> 16) / 100 >> 1);
                // Shadow offset grows with the ball's height, up to 4 pixels.
                int shadowY;
                if ((shadowY = (ballPos3D[2] >> 16) / 100) < 0) {
                    shadowY = 0;
                }
                if (shadowY > 4) {
                    shadowY = 4;
                }
                int shadowX;
                // The shadow shifts against the sign of ball[3] on x. On y it keeps its size when
                // ball[4] is positive, flips when negative and vanishes at zero, so a ball 250
                // high moving with positive ball[4] gets a 2 pixel offset.
                if (ballPos3D[3] > 0) {
                    shadowX = -shadowY;
                } else if (ballPos3D[3] < 0) {
                    shadowX = shadowY;
                } else {
                    shadowX = 0;
                }
                if (ballPos3D[4] < 0) {
                    shadowY = -shadowY;
                } else if (ballPos3D[4] <= 0) {
                    shadowY = 0;
                }
                graphics.setColor(0);
                graphics.fillRect(ballX + 144 - 1 + shadowX, ballY + 180 - 1 + shadowY, 3, 3);
                int centerX = (ballPos3D[0] >> 16) / 100 >> 1;
                int centerY = -((ballPos3D[1] >> 16) / 100 >> 1);
                graphics.setColor(16777215);
                // The white dot is drawn last so that it sits over its dark shadow square.
                graphics.fillRect(centerX + 144 - 1, centerY + 180 - 1, 3, 3);
            }
        }
    }

    private static void drawFieldingView(Graphics graphics) {
        try {
            // Crowd animations cycle through frames 0 to 9, and the second crowd sprite uses the
            // same frame plus 10.
            if (animIndex > 9) {
                animIndex = 0;
            }
            background.draw(graphics, 0, 0);
            graphics.setClip(0, 0, 176, 220);
            if (gameState != 32) {
                drawSprite(graphics, sideViewImages, sideViewFrames, 0, 88, 110, false);
                // An out-of-range panel frame resets to 0 rather than being clamped.
                if (shotDirection < 0) {
                    shotDirection = 0;
                }
                if (shotDirection > 3) {
                    shotDirection = 0;
                }
                if (cursorKind == 3) {
                    graphics.setClip(0, 0, 176, 220);
                    drawSprite(graphics, sideViewImages, sideViewFrames, shotDirection, 88, 110, false);
                }
                Graphics meterGraphics = graphics;
                graphics.setClip(0, 0, 176, 220);
                drawSprite(meterGraphics, fielderImages, fielderFrames, frameOffsetA + powerLevel, 88, 60, false);
                if (cursorX > 88 - (closeUpSprite.width >> 1) && cursorX < 88 + (closeUpSprite.width >> 1) && cursorY > 110 - (closeUpSprite.height >> 1)
                        && cursorY < 110 + (closeUpSprite.height >> 1) && cursorX > 128 && cursorX < 59) {
                    Graphics cursorGraphics = graphics;
                    int shadowX = 0;
                    int shadowY = 0;
                    try {
                        // The meter offset picks a shadow position for the aim cursor. Offsets 24
                        // and 72 pin the shadow to a fixed row, and any other value leaves it at
                        // the origin.
                        switch (powerLevel) {
                            case 0:
                                shadowX = cursorX - 5;
                                shadowY = cursorY + 5;
                                break;
                            case 24:
                                shadowX = cursorX - 5;
                                shadowY = 101;
                                break;
                            case 48:
                                shadowX = cursorX + 5;
                                shadowY = cursorY + 5;
                                break;
                            case 72:
                                shadowX = cursorX - 5;
                                shadowY = 104;
                                break;
                            default:
                                break;
                        }
                        // The cursor shadow is drawn only once the ball height exceeds 125 whole
                        // units.
                        if (ballPos3D[2] >> 16 > 125) {
                            cursorGraphics.setGrayScale(0);
                            cursorGraphics.fillArc(shadowX, shadowY, 3, 3, 0, 360);
                        }
                        cursorGraphics.setGrayScale(255);
                        cursorGraphics.fillArc(cursorX, cursorY, 3, 3, 0, 360);
                    } catch (Exception ignored) {}
                }
            }
            scoreSprites.draw(graphics, 88 - (scoreSprites.width >> 1), 6);
            // swapCrowd exchanges which frame set appears at the left position (y 70) and which at
            // the right (y 80).
            if (runnersFlipped) {
                drawSprite(graphics, runnerImages, runnerFrames, animIndex + 10, ballX, 70, false);
                drawSprite(graphics, runnerImages, runnerFrames, animIndex, ballY, 80, false);
            } else {
                drawSprite(graphics, runnerImages, runnerFrames, animIndex, ballX, 70, false);
                drawSprite(graphics, runnerImages, runnerFrames, animIndex + 10, ballY, 80, false);
            }
            // In play mode 1, text 326 is drawn with style 0 while the prompt is active. Otherwise
            // the style alternates between 1 and 0 with blinkOn.
            if (mode2 == 1) {
                if (flagA2) {
                    GameScreen2.drawText(graphics, 88, 37, 326, 0, 17);
                    return;
                }
                if (!flagA2) {
                    if (canMove) {
                        GameScreen2.drawText(graphics, 88, 37, 326, 1, 17);
                        return;
                    }
                    GameScreen2.drawText(graphics, 88, 37, 326, 0, 17);
                }
            }
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    private static void drawUmpireCloseUp(Graphics graphics) {
        try {
            graphics.setClip(0, 0, 176, 220);
            drawSprite(graphics, sideViewImages, sideViewFrames, 0, 88, 110, false);
            int unusedOffset = 0;
            int halfWidth = closeUpSprite.width >> 1;
            // The keeper is clipped to a window around the goal mouth. Frame 1 is drawn as a base
            // layer and the current keeper frame over it, lifted by half the goal width less 10.
            graphics.setClip(50, 68, 76, 84);
            drawSprite(graphics, umpireImages, umpireFrames, 1, 88, 110 - halfWidth + 10, false);
            drawSprite(graphics, umpireImages, umpireFrames, signalFrame, 88, 110 - halfWidth + 10, false);
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    private static void drawBallIfVisible(Graphics graphics) {
        // The ball must be above height 63 and nearer than depth 1005. Opponent type 2 hides it
        // after frame 8 unless x exceeds 48, and type 1 hides it from frame 13 on.
        if (ballPos3D[2] >> 16 > 63 && ballPos3D[1] >> 16 < 1005 && (keeperMove != 2 || keeperFrame <= 8 || ballPos3D[0] >> 16 > 48) && (keeperMove != 1 || keeperFrame < 13)) {
            drawBallCircle(graphics);
        }
    }

    private static void drawField(Graphics graphics) {
        int sideOffset = 0;
        // A non-zero first info entry for the current player moves the shooter to the second set
        // of frames, 63 further on, and shifts the marker 16 pixels left.
        if (battingStats[playerSlots[playerIndex]][0] != 0) {
            sideOffset = 63;
        }
        paintBackdrop(graphics);
        if (matchType == 2 || matchType == 3 || matchType == 4 || matchType == 6 && GameScreen2.challenge != 7 || matchType == 5 || matchType == 7 || matchType == 8) {
            labelSprites.draw(graphics, 0, 0);
        }
        if ((matchType == 2 || matchType == 4 && GameScreen2.challenge == 0) && gameState != 14) {
            // The marker is placed at depth 1005 on the ground, at the x held in markerPos.
            int[] pos = projectPoint(pitchMarker[0], 1005, 0);
            if (sideOffset == 63) {
                pos[0] -= 16;
            }
            hudSprites.draw(graphics, pos[0], pos[1]);
        }
        int wearFrame = 0;
        if (overs >= 20 && overs < 30) {
            wearFrame = 1;
        }
        if (overs >= 30 && overs < 40) {
            wearFrame = 2;
        }
        if (overs >= 40) {
            wearFrame = 3;
        }
        if (overs >= 10) {
            drawSprite(graphics, pitchImages, pitchFrames, wearFrame, 88, 110, false);
        }
        if (matchType != 2 && matchType != 4 && matchType != 6) {
            int[] pos;
            if (battingStats[playerSlots[playerIndex]][0] == 0) {
                // The opponent stands 90 units left or right of centre at depth 845, on the side
                // chosen by the current player's first info entry.
                pos = projectPoint(-90, 845, 0);
            } else {
                pos = projectPoint(90, 845, 0);
            }
            if (matchType != 2 && matchType != 3 && matchType != 5 && matchType != 7 && matchType != 8) {
                if (bowled) {
                    drawSprite(graphics, keeperImages, keeperFrames, 29, pos[0], pos[1], false);
                } else {
                    // Opponent frames past 14 wrap to 0, except frames 28 and 29, which are kept.
                    if (keeperFrame > 14 && keeperFrame != 28 && keeperFrame != 29) {
                        keeperFrame = 0;
                    }
                    drawSprite(graphics, keeperImages, keeperFrames, keeperFrame + fieldSetting, pos[0], pos[1], false);
                }
            }
        }
        int targetSpriteFrame = nonStrikerFrame;
        // When altTargetFrames is 1, the target sprite comes from 63 frames further on.
        if (wicketSide == 1) {
            targetSpriteFrame = nonStrikerFrame + 63;
        }
        // The shooter is drawn before the ball while the ball is in front, after it once behind.
        if (ballPos3D[1] >> 16 < 1005) {
            drawBatsmanShadow(graphics);
            graphics.setClip(0, 0, 176, 220);
            int[] pos = projectPoint(aimOffset, 745, 0);
            drawSprite(graphics, batsmanImages, batsmanFrames, animFrame + sideOffset, pos[0], pos[1] + 5, false);
            // The target sprite is anchored to a fixed world point behind the goal line, then
            // moved 20 left and 65 up.
            int[] nonStrikerPos = projectPoint(100, -886, 0);
            drawSprite(graphics, batsmanImages, batsmanFrames, targetSpriteFrame, nonStrikerPos[0] - 20, nonStrikerPos[1] - 65, false);
        }
        if ((keeperMove != 2 || keeperFrame <= 8 || ballPos3D[0] >> 16 > 48) && (keeperMove != 1 || keeperFrame < 13)) {
            drawBallCircle(graphics);
        }
        if (ballPos3D[1] >> 16 > 1005) {
            drawBatsmanShadow(graphics);
            graphics.setClip(0, 0, 176, 220);
            int[] pos = projectPoint(aimOffset, 745, 0);
            drawSprite(graphics, batsmanImages, batsmanFrames, animFrame + sideOffset, pos[0], pos[1] + 5, false);
            int[] nonStrikerPos = projectPoint(100, -886, 0);
            drawSprite(graphics, batsmanImages, batsmanFrames, targetSpriteFrame, nonStrikerPos[0] - 20, nonStrikerPos[1] - 65, false);
        }
    }

    private static void drawUmpire(Graphics graphics) {
        int[] pos = projectPoint(0, 0, 0);
        // The keeper is drawn at the projected world origin only in game types other than 2 and 4
        // to 8.
        if (matchType != 2 && matchType != 4 && matchType != 6 && matchType != 5 && matchType != 7 && matchType != 8) {
            drawSprite(graphics, umpireImages, umpireFrames, signalFrame, pos[0], pos[1] - 10, false);
        }
    }

    private static void drawBallCircle(Graphics graphics) {
        // The ball appears once it is no deeper than -1128 behind and the throw animation is past
        // frame 11 (style 0) or frame 22 (style 1). It also appears in any phase from 17 up, or
        // after release in phase 15.
        if (runUpPos >= -1128 && (bowlingStyle == 0 && animTimer > 11 || bowlingStyle == 1 && animTimer > 22) || gameState >= 17 || ballReleased && gameState == 15) {
            // The ball shrinks with distance; size is in 16.16 fixed point.
            int scale;
            int size;
            // scale falls from 65536 at depth 0 as depth grows. At depth 0 the size is 4 pixels.
            // At depth 1005 the scale is about 36341, so the size works out to 2 and is raised to
            // the minimum of 3.
            if ((size = (scale = 65536 - ballPos3D[1] / 2256) << 2 >> 16) < 3) {
                size = 3;
            }
            graphics.setClip(0, 0, 176, 220);
            int[] shadowPos = projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, 0);
            graphics.setGrayScale(0);
            // The shadow is an ellipse on the ground plane, squashed to scale times 3 in height,
            // about 3 pixels at depth 0.
            graphics.fillArc(shadowPos[0] - (scale << 1 >> 16), shadowPos[1] - (scale << 1 >> 16), size, scale * 3 >> 16, 0, 360);
            int[] ballPos = projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16);
            graphics.setGrayScale(255);
            // From depth 595 on, the ball is a fixed 2 by 2 square rather than a scaled circle.
            if (ballPos3D[1] >> 16 >= 595) {
                graphics.fillRect(ballPos[0] - 1, ballPos[1] - 1, 2, 2);
                return;
            }
            graphics.fillArc(ballPos[0] - (scale << 1 >> 16), ballPos[1] - (scale << 1 >> 16), size, size, 0, 360);
        }
    }

    /**
     * Lays the batsman's shadow on the ground under his feet, where the sprite drawn after it
     * stands, as drawBallCircle does for the ball.
     */
    private static void drawBatsmanShadow(Graphics graphics) {
        int[] pos = projectPoint(aimOffset, 745, 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.setGrayScale(0);
        graphics.fillArc(pos[0] - 8, pos[1] + 2, 16, 5, 0, 360);
    }

    /**
     * Keeps the screen point at which a hit ball left the view in the cursor that drawFieldingView
     * marks.
     */
    private static void recordExitPoint(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    /**
     * A high hit lifts the batting meter: the 250 bonus adds 5 to it, and adjustMeters keeps it
     * within 0 to 13.
     */
    private static void raiseBattingMeter(int bonus) {
        adjustMeters(0, bonus / 50);
    }

    /**
     * Brings the values of the menu on show up to date with the score, as prepareNextBall does after
     * every ball.
     */
    private static void refreshMenuValues() {
        GameScreen2.syncItemValues(false);
    }

    private static int[] lookupPitchTarget(byte group, int side, byte slot) {
        int[] pos = {0, 0};
        for (int k = 0; k < 2; k++) {
            // The index is group times 8, plus side times 4, plus slot times 2, plus the axis. For
            // example, group 1, side 1 and slot 1 read entries 14 and 15.
            pos[k] = markerTable[(group << 3) + (slot << 1) + (side << 2) + k];
        }
        if (mode2 == 1) {
            // In play mode 1 with zone type 2, x is held between 10 and 30 and depth is kept at
            // 475 or more. This happens before the 139 shift, so the lowest depth returned is 336.
            switch (difficulty) {
                case 2:
                    if (pos[0] > 30) {
                        pos[0] = 30;
                    }
                    if (pos[0] < 10) {
                        pos[0] = 10;
                    }
                    if (pos[1] < 475) {
                        pos[1] = 475;
                    }
                    break;
                default:
                    break;
            }
        }
        pos[1] -= 139;
        return pos;
    }

    private static void checkBall() {
        int[] screenPos;
        // The on-screen case covers a ball still in view. Everything else is treated as the ball
        // having left the screen.
        if ((screenPos = projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16))[0] >= 0 && screenPos[0] <= 176 && screenPos[1] >= 0 && screenPos[1] <= 220) {
            // Ball has come to rest on the ground.
            if (ballPos3D[3] >> 16 == 0 && ballPos3D[4] >> 16 == 0 && ballPos3D[5] >> 16 == 0 && (ballPos3D[2] >> 16) - 8 <= 0 && ballPos3D[10] == 0) {
                ballPos3D[10] = 1;
            }
            if (ballPos3D[10] != 1) {
                return;
            }
            // A keeper animation at frame 9 or later counts as a save. endBall runs only in
            // the game types listed, and the others go straight to state 20.
            if (bowled && signalFrame >= 9) {
                if (matchType != 2 && matchType != 4 && matchType != 6 && matchType != 9 && matchType != 5 && matchType != 7 && matchType != 8) {
                    endBall();
                    return;
                }
                setAction((byte) 20);
                return;
            }
            adjustMeters(1, -1);
            // An attempt count of 0 or below, or still at 6, ends the round with state 27, unless
            // this is a free shot or keeper mode. Otherwise control falls to state 20 at the end.
            if ((ballsLeft <= 0 || ballsLeft == 6) && !noBall && !wide) {
                setAction((byte) 27);
                return;
            }
        } else if (matchType != 2 && matchType != 4 && matchType != 6 && matchType != 5 && matchType != 7 && matchType != 8) {
            if (airborne) {
                recordExitPoint(screenPos[0], screenPos[1]);
                int height = ballPos3D[2];
                // The vertical motion is added to the height while it stays positive, dropping by
                // half a unit each step. For example, height 0 with motion 65536 accumulates
                // 98304, which exceeds 250 and earns the 250 bonus.
                for (int climb = ballPos3D[5]; climb > 0; climb -= 32768) {
                    height += climb;
                }
                int bonus;
                if (height > 250) {
                    bonus = 250;
                } else {
                    bonus = 0;
                }
                raiseBattingMeter(bonus);
                refreshMenuValues();
                // The shot value is saved before moving to state 30.
                eventFrame = timer;
                setAction((byte) 30);
                return;
            }
            if (bowled && signalFrame >= 9) {
                // A save off screen waits until the shooter animation has run its full length from
                // Tables.shotLengths, or until no animation is set.
                if (shotState > -1 && animFrame >= Tables.shotLengths[shotState] || shotState < 0) {
                    endBall();
                    return;
                }
                return;
            }
            // A miss waits while the opponent or keeper animation is still early, while the
            // shooter animation is running, or while missDelay, decremented on each call, is still
            // -1 or more. From 5, six calls return before the seventh proceeds.
            if ((keeperMove != 2 || keeperFrame < 11) && (keeperMove != 1 || keeperFrame < 14) || (!wide || signalFrame < 6) && wide
                    || (shotState <= -1 || animFrame < Tables.shotLengths[shotState]) && shotState >= 0
                    || --missDelay >= -1) {
                return;
            }
            if ((ballsLeft <= 0 || ballsLeft == 6) && !noBall && !wide) {
                setAction((byte) 27);
                return;
            }
            adjustMeters(1, -1);
        } else {
            // In the remaining game types, a goal scores only in type 6 with sub-state 7. Every
            // other outcome here ends in state 20.
            if (airborne && matchType == 6 && GameScreen2.challenge == 7) {
                recordExitPoint(screenPos[0], screenPos[1]);
                int height = ballPos3D[2];
                for (int climb = ballPos3D[5]; climb > 0; climb -= 32768) {
                    height += climb;
                }
                int bonus;
                if (height > 250) {
                    bonus = 250;
                } else {
                    bonus = 0;
                }
                raiseBattingMeter(bonus);
                refreshMenuValues();
                eventFrame = timer;
                setAction((byte) 30);
                return;
            }
            if (!bowled || signalFrame < 9) {
                setAction((byte) 20);
                return;
            }
        }
        // Reached after a rest with attempts remaining, and after an off-screen miss once
        // adjustCount has run.
        setAction((byte) 20);
    }

/**
 * Holds one match's state in static fields and advances it one step per call to tick(). tick first
 * services a blocking prompt keyed by lastTouchIndex, then runs the update for the current
 * gameState: aim scrolling, panel slides, ball physics, scoring and the result panel. Every second
 * call it also reads GameScreen2.keysHeld as a key bit mask and turns presses into state changes
 * through setAction. The branches and the helper methods they call share these fields, so the
 * order of steps inside a case matters. timer counts normal ticks and is the frame clock for most
 * delays; the others use wall-clock milliseconds.
 */

	public final void tick() {
		// The prompt swallows the whole tick, so timer does not advance while it is shown.
		if (lastTouchIndex != 0) {
			if (GameScreen2.consumeKeyPress()) {
				if (lastTouchIndex == -1) {
					lastTouchIndex = 0;
				} else {
					GameScreen2.screenState = 40;
				}
			}
			return;
		}

		// A saved game jumps straight to screen 40 once overs reaches 3, skipping state logic
		// and the timer increment.
		if (GameScreen2.hasSaveGame() && overs >= 3) {
			GameScreen2.screenState = 40;
		} else {
			// blinkTimer counts 2, 1, 0 and wraps, giving a three-tick cycle; from its initial 3
			// the first pass is 2, 1, 0, then -1 resets to 2.
			needsRedraw = !needsRedraw;
			if (--blinkTimer < 0) {
				blinkTimer = 2;
			}
			try {
				switch (gameState) {
					case 1 :
						try {
							// canMove is cleared once ballX has passed ballY in the direction of
							// travel: moving down with ballX below ballY, or up with ballX above
							// it.
							if ((runStep >= 0 || ballX >= ballY) && (runStep <= 0 || ballX <= ballY)) {
							} else {
								canMove = false;
							}
							// Leaving 33..138 reverses direction and clamps ballY into the same
							// range. It also clears runUnderWay, so the per-tick motion below stops
							// until key 16 sets it again. Example: ballX 139 with delta 3 becomes
							// delta -3 and ballX 136.
							if (ballX < 33 || ballX > 138) {
								runnersFlipped = !runnersFlipped;
								flagA2 = true;
								eventFrame = timer;
								canMove = true;
								if (ballY < 33) {
									ballY = 33;
								}
								if (ballY > 138) {
									ballY = 138;
								}
								runUnderWay = false;
								runStep = -runStep;
								ballX += runStep;
							}
							// ballX and ballY move by the same step in opposite directions, so
							// they cross; animIndex counts the steps taken.
							if (runUnderWay) {
								flagA2 = false;
								animIndex++;
								ballX += runStep;
								ballY -= runStep;
							}
						} catch (Exception exception) {
						}
						break;
					case 8 :
						// endY climbs by stripStep (6) until it is at least 16, with 20 as the
						// cap. From -70 that takes fifteen ticks: the fourteenth step leaves 14,
						// and the fifteenth gives 20. Clearing then slides it down to a floor of
						// -70.
						if (!clearing) {
							if (endY < 16) {
								endY += stripStep;
							} else if (endY > 20) {
								endY = 20;
							}
						} else if (endY > -70) {
							endY += stripStep;
						} else if (endY <= -70) {
							endY = -70;
						}
						// Two seconds after hintTicks, and once the line is in, the direction
						// flips to -6 and clearing starts.
						if (endY >= 16 && (int) System.currentTimeMillis() - stripTime >= 2000) {
							stripStep = -6;
							clearing = true;
						}
						// While clearing, overPanelY moves in 6 at a time until it reaches 16 or
						// more, capped at 20.
						if (clearing && endY <= 60) {
							if (overPanelY < 16) {
								overPanelY += 6;
							} else if (overPanelY > 20) {
								overPanelY = 20;
							}
						}
						animFrame = 45;
						updateAnimation();
						animateBowler();
						animateNonStriker();
						break;
					case 10 :
						updateAnimation();
						animateBowler();
						animateNonStriker();
						pitchMarker[0] += markerVelocity[0];
						pitchMarker[1] += markerVelocity[1];
						// x is clamped to [-100, 100] and y to [10, 480], and the matching
						// velocity is zeroed when a bound is hit, so a held key cannot push the
						// anchor further.
						if (pitchMarker[0] > 157 || pitchMarker[0] < -157) {
							markerVelocity[0] = 0;
						}
						if (pitchMarker[1] > 480) {
							pitchMarker[1] = 480;
							markerVelocity[1] = 0;
						}
						if (pitchMarker[1] < 10) {
							pitchMarker[1] = 10;
							markerVelocity[1] = 0;
						}
						if (pitchMarker[0] < -100) {
							pitchMarker[0] = -100;
							markerVelocity[0] = 0;
						}
						if (pitchMarker[0] > 100) {
							pitchMarker[0] = 100;
							markerVelocity[0] = 0;
						}
						break;
					case 11 :
						updateRunUp(true);
						if (++keeperFrame > 2) {
							keeperFrame = 2;
						}
						// Steering is only updated while runUpPos has not gone below -2128; the key
						// handler for state 11 uses the same cutoff.
						if (runUpPos >= -2128) {
							moveAiBatsman();
						}
						updateAnimation();
						animateBowler();
						animateNonStriker();
						break;
					case 12 :
						if (overPanelY < 16) {
							overPanelY += 6;
						}
						// Waits for the panel to arrive and then 5000 ms from delayStart before
						// moving on; keys 16 or 64 take the same exit at once.
						if (overPanelY >= 16 && (int) System.currentTimeMillis() - bannerTime >= 5000) {
							setAction((byte) 14);
							GameScreen2.screenState = 100;
						}
						break;
					case 14 :
						if (!clearing) {
							if (endY < 16) {
								endY += stripStep;
							} else if (endY > 20) {
								endY = 20;
							}
						} else if (endY > -70) {
							endY += stripStep;
						} else if (endY <= -70) {
							endY = -70;
						}
						if (endY >= 16 && (int) System.currentTimeMillis() - stripTime >= 2000) {
							stripStep = -6;
							clearing = true;
						}
						if (clearing && endY <= 60) {
							if (overPanelY < 16) {
								overPanelY += 6;
							} else if (overPanelY > 20) {
								overPanelY = 20;
							}
						}
						updateAnimation();
						animateBowler();
						animateNonStriker();
						int aimSide;
						// aimSide is 1 when the active player's battingStats entry is 0, otherwise
						// 0, and it chooses which side aimPosition computes for.
						if (battingStats[playerSlots[playerIndex]][0] == 0) {
							aimSide = 1;
						} else {
							aimSide = 0;
						}
						// Unless the course type is 2, 4, 5, 6, 7 or 8 with mode2 equal to 1,
						// aimDirection is drawn again and again until computeBallType accepts it,
						// and the aim is then jittered.
						if (matchType != 2 && matchType != 4 && matchType != 6 && matchType != 5
								&& matchType != 7 && matchType != 8 || mode2 != 1) {
							// pick directions until one is accepted
							for (boolean valid = false; !valid; valid = computeBallType(
									shotType = (byte) GameScreen2.randomBelow(4))) {
							}
							// The jitter argument falls as the ball's stat rises; a stat of 40
							// gives 25 - 10 = 15.
							byte jitter = (byte) GameScreen2.randomSigned(25 - (bowlingStats[bowler][2] >> 2));
							int[] aim = lookupPitchTarget(ballType, aimSide, wicketSide);
							// aim and pitchMarker are the same array after this assignment, so both
							// additions shift the anchor, x and y by the same jitter.
							pitchMarker = aim;
							aim[0] += jitter;
							pitchMarker[1] += jitter;
						} else {
							// The other courses take a single draw, ignore whether it was
							// accepted, and use no jitter.
							computeBallType(shotType = (byte) GameScreen2.randomBelow(4));
							pitchMarker = lookupPitchTarget(ballType, aimSide, wicketSide);
						}
						if (mode2 == 1) {
							// In mode2 1, maxSpeed only counts down after the panel has arrived,
							// because of the short-circuit. Starting from 30 it goes negative on
							// the 31st such tick; it is then reset and play moves to state 16.
							// Mode 0 moves on at once.
							if (overPanelY < 16 || --runUpDelay >= 0) {
								break;
							}
							runUpDelay = 30;
						}
						setAction((byte) 16);
						animTimer = 0;
						break;
					case 15 :
						// replayBarWidth slides out in steps of 8 to 176, then panelY slides up to 88;
						// from the initial values that takes 22 and 11 ticks.
						if (replayBarWidth < 176) {
							replayBarWidth += 8;
						} else if (replayNameX > 88) {
							replayNameX -= 8;
						}
						if (--blinkCycle < 0) {
							blinkCycle = 8;
						}
						// The replay ends one second after startTime is stamped. The stamp is set
						// below when the ball first leaves the screen.
						if ((int) System.currentTimeMillis() - startTime >= 1000 && startTime != -1) {
							if (ballsLeft == 6 && !wide && !noBall) {
								setAction((byte) 27);
							} else {
								setAction((byte) 20);
							}
						}
						bonusValue++;
						if (replayBarWidth >= 176) {
							bonusValue = 0;
							if (++keeperFrame > 2) {
								keeperFrame = 2;
							}
							updateAnimation();
							animateBowler();
							animateNonStriker();
							// The replay pins timer to 0 every tick, so frame-based delays
							// measured against timer start again from here.
							timer = 0;
							if (--runUpDelay < 2 && !ballReleased) {
								updateRunUp(false);
							}
							if (ballReleased) {
								int[] screenPos = projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16,
										ballPos3D[2] >> 16);
								boolean offScreen;
								// Physics only runs while the projected ball is inside the 176 by
								// 220 area; the first tick outside stamps startTime.
								if (screenPos[0] < 0 || screenPos[0] > 176 || screenPos[1] < 0 || screenPos[1] > 220) {
									if (startTime == -1) {
										startTime = (int) System.currentTimeMillis();
									}
									offScreen = true;
								} else {
									offScreen = false;
								}
								if (!offScreen) {
									updateBall();
								}
							}
							// When the replayed ball reaches the recorded y, the recorded move and
							// timing bonus are restored from the snapshot.
							if (ballPos3D[1] == replayShot[1]) {
								shotState = (byte) replayShot[3];
								animFrame = (byte) replayShot[4];
								if (replayShot[5] == 1) {
									lofted = true;
								}
							}
							if (airborne) {
							} else {
								if (shotState > -1) {
									checkBatContact();
									updateUmpireSignal();
								}
								checkWide();
							}
						}
						break;
					case 16 :
						if (++keeperFrame > 2) {
							keeperFrame = 2;
						}
						if (runUpPos >= -2128) {
							moveAiBatsman();
						}
						updateAnimation();
						updateRunUp(false);
						animateBowler();
						animateNonStriker();
						if (matchType == 2 || matchType == 4) {
							if (mode2 == 1) {
								if (GameScreen2.keysPressed == 0
										&& aimOffset <= pitchMarker[0]
										&& aimOffset >= pitchMarker[0] - 13) {
								}
							}
						}
						break;
					case 17 :
						// In mode2 0 a shot is chosen every tick; in mode2 1 only when no move is
						// set and forceShot was requested by key 16.
						if (mode2 == 0 || shotState < 0 && forceShot) {
							chooseShot();
						}
						updateAnimation();
						// Timers stop advancing once bowled is set; checkBowled runs until it
						// sets it, so a ball that hits the stumps is booked once.
						if (!bowled) {
							animateBowler();
						}
						animateNonStriker();
						if (keeperMove == 2 && keeperFrame > 2 || keeperMove == 1 && keeperFrame >= 8) {
							updateBall();
						} else {
							updateBall();
						}
						if (airborne) {
						} else {
							if (shotState > -1) {
								updateUmpireSignal();
							}
							checkWide();
						}
						animateKeeper();
						updateParticles();
						if (!bowled) {
							checkBowled();
						}
						if (bowled) {
							updateUmpireSignal();
						}
						if (noBall) {
							updateUmpireSignal();
						}
						projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16);
						checkBall();
						break;
					case 18 :
						// State 18 steps physics before choosing the shot and also runs checkBatContact,
						// an order that differs from state 17.
						if (keeperMove == 2 && keeperFrame > 2 || keeperMove == 1 && keeperFrame >= 8) {
							updateBall();
						} else {
							updateBall();
						}
						if (shotState < 0 && forceShot && mode2 != 0) {
							chooseShot();
						}
						if (!bowled) {
							animateBowler();
						}
						animateNonStriker();
						if (airborne) {
						} else {
							if (shotState > -1) {
								checkBatContact();
								updateUmpireSignal();
							}
							checkWide();
						}
						updateAnimation();
						animateKeeper();
						updateParticles();
						if (!bowled) {
							checkBowled();
						}
						if (bowled) {
							updateUmpireSignal();
						}
						if (noBall) {
							updateUmpireSignal();
						}
						projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16);
						checkBall();
						break;
					case 21 :
						updateBall();
						updateAnimation();
						int elapsed = timer - tickCounter;
						// animTimer is held in 34..38 and advances one step each third tick via
						// bowlerTick, so it goes from 34 to 38 in 12 ticks. After 20 frames the
						// state moves to 22.
						if (animTimer < 34) {
							animTimer = 34;
						}
						if (++bowlerTick > 2) {
							bowlerTick = 0;
							animTimer++;
						}
						if (animTimer > 38) {
							animTimer = 38;
						}
						if (elapsed >= 20) {
							setAction((byte) 22);
						}
						break;
					case 22 :
						// A one-tick bookkeeping step. It restarts tickCounter so state 24
						// measures its delays from here.
						tickCounter = timer;
						// A pending lbwOut records this ball's outcome. It zeroes the player's
						// grid value, marks howOut as 3, scores one for the other side and its
						// bowler, flags the ball slot and counts the hole.
						if (lbwOut) {
							batsmanAvailable[activeSide][playerSlots[playerIndex]] = 0;
							howOut[activeSide][playerSlots[playerIndex]] = 3;
							wicketsTaken[1 - activeSide]++;
							if (6 - ballsLeft == 0) {
								ballWickets[6 - ballsLeft] = true;
							} else {
								ballWickets[6 - ballsLeft - 1] = true;
							}
							bowlingFigures[1 - activeSide][(bowler << 2) + 3]++;
							wicketsLost[activeSide]++;
							lastOut = playerIndex;
							lbwOut = false;
							// The last ball (ballsLeft 1) leads to 27 and any other to 20, whether
							// or not lbwOut was set.
							if (ballsLeft == 1) {
								nextAction = 27;
							} else {
								nextAction = 20;
							}
						} else if (ballsLeft == 1) {
							nextAction = 27;
						} else {
							nextAction = 20;
						}
						if (animTimer < 34) {
							animTimer = 34;
						}
						if (bowlerTick > 2) {
							bowlerTick = 0;
							animTimer++;
						}
						if (animTimer > 38) {
							animTimer = 38;
						}
						setAction((byte) 24);
						break;
					case 24 :
						updateBall();
						if (!airborne) {
							updateAnimation();
						}
						checkBowled();
						// For 1500 ms after lastEventTime, tickCounter is pinned to timer, so the
						// 50-frame wait below only starts afterwards. Key 16 or 64 can cut both
						// waits short.
						if ((int) System.currentTimeMillis() - appealWaitStart < 1500) {
							tickCounter = timer;
							break;
						}
						if (timer - tickCounter < 50 && (!lbwAppeal || lbwOut)) {
						} else {
							// More than nine holes for this side forces the last-ball path:
							// ballsLeft becomes 1 and nextAction 27.
							if (gameState == 24 && wicketsLost[activeSide] > 9) {
								overs = maxOvers;
								ballsLeft = 1;
								nextAction = 27;
							}
							if ((lbwAppeal && !lbwOut)
									|| gameState != 24
									|| batsmanRuns[activeSide][playerSlots[lastOut]] != 0) {
								tickCounter = timer;
								if (!lbwAppeal || lbwOut || gameState != 24) {
									endBall();
								} else {
									setAction((byte) 25);
								}
							} else {
								tickCounter = timer;
							}
						}
						// cycleCount follows timer while the round is unfinished. Once finished,
						// flagged is set a single time after 6 further frames.
						if (gameState == 24 && (!lbwAppeal || lbwOut)) {
							cycleCount = timer;
						}
						if (gameState != 24 || highlightOn || timer - cycleCount < 6) {
						} else {
							highlightOn = true;
						}
						break;
					case 25 :
						// In panel mode 0 the panel waits 4000 ms from a set startTime, then
						// switches to mode 1, resets fadeLevel and clears startTime.
						if (TrackView.getMode() == 0) {
							if ((int) System.currentTimeMillis() - startTime >= 4000
									&& startTime != -1) {
								TrackView.setMode((byte) 1);
								fadeLevel = -1;
								setAction((byte) 25);
								startTime = -1;
							}
						} else {
							if (lbwAppeal) {
								if (TrackView.getMode() != 0) {
									TrackView.update();
									// timer + 1 == 149 means timer is exactly 148. The other
									// trigger is an integer part of zero in ballPos3D[4].
									if (timer + 1 == 149
											|| (ballPos3D[4] >> 16) == 0) {
										setAction((byte) 26);
									}
								}
								// For a finished round, 4000 ms after startTime the boss, finish
								// and bonus flags are cleared and the result screen is left.
								if ((int) System.currentTimeMillis() - startTime >= 4000) {
									lbwOut = false;
									lbwAppeal = false;
									fadeLevel = -1;
									reviewStarted = false;
									startTime = -1;
									if (lbwDecision == 5 || lbwDecision == 6) {
										endBall();
									} else {
										setAction((byte) 20);
									}
								}
							} else {
								if (TrackView.getMode() != 0) {
									TrackView.update();
									if (timer + 1 == 149
											|| (ballPos3D[4] >> 16) == 0) {
										setAction((byte) 26);
									}
								}
							}
						}
						break;
					case 26 :
						if (timer > 20 && fadeLevel <= fadeTarget) {
							if (lbwAppeal) {
								setAction((byte) 25);
							} else {
								setAction((byte) 25);
							}
							break;
						}
						// The early exit is taken once more than 20 frames have passed and
						// fadeLevel has reached fadeTarget. Otherwise an unfinished round sets
						// TrackView.phase to 6 before returning to 25.
						if (!lbwAppeal) {
							TrackView.phase = 6;
						}
						setAction((byte) 25);
						break;
					case 27 :
						// Challenge results appear only on course types outside 2, 4, 5, 6, 7, 8
						// and 9 with challenges enabled. In that case bowler is saved in
						// lastLevel.
						if (matchType == 2 || matchType == 4 || matchType == 6 || matchType == 9
								|| matchType == 5 || matchType == 7 || matchType == 8
								|| !GameScreen2.hawkEyeOn) {
							setAction((byte) 20);
						} else {
							lastBowler = bowler;
							setAction((byte) 25);
						}
						break;
					case 30 :
						clampFielders();
						updateBall();
						try {
							// Scoring fires once the ball's integer distance from the origin
							// reaches 5500, since 5500 squared is 30250000; squaring avoids a
							// square root.
							if ((ballPos3D[0] >> 16) * (ballPos3D[0] >> 16)
									+ (ballPos3D[1] >> 16) * (ballPos3D[1] >> 16) >= 30250000) {

								// The provisional runsRun is first taken back from all three
								// tallies, then the real award of 6 or 4 is added.
								playerIndex = hitter;
								teamRuns[activeSide] -= runsRun;
								// bowlingFigures keeps four ints per ball. For bowler 3, slot 14
								// sums these points and slot 15 counts misses from catchPhase 2.
								bowlingFigures[1 - activeSide][(bowler << 2) + 2] -= runsRun;
								batsmanRuns[activeSide][playerSlots[hitter]] -= runsRun;
								// An award of 6 needs ballPos3D[9] to be exactly 1 and the ball
								// airborne; any other landing past the radius gives 4.
								if (ballPos3D[9] == 1 && airborne) {
									teamRuns[activeSide] += 6;
									bowlingFigures[1 - activeSide][(bowler << 2) + 2] += 6;
									batsmanRuns[activeSide][playerSlots[hitter]] += 6;
									if (6 - ballsLeft - 1 > -1) {
										ballRuns[6 - ballsLeft - 1] = 6;
									} else {
										ballRuns[6 - ballsLeft] = 6;
									}
									boundaryType = 2;
									signalFrame = 2;
									startTime = (int) System.currentTimeMillis();
									if (!lineLogged) {
										lineLogged = true;
										// The marker stores the landing point scaled down by 100
										// with y negated, in orange for 6 points and blue for 4.
										lineData[playerIndex][lineCounts[playerIndex]][0] = (ballPos3D[0] >> 16)
												/ 100;
										lineData[playerIndex][lineCounts[playerIndex]][1] = -((ballPos3D[1] >> 16)
												/ 100);
										lineData[playerIndex][lineCounts[playerIndex]][2] = 16750848 /* 橙色 */;
										lineCounts[playerIndex]++;
										lineLogged = true;
									}
									setMeters(0, 20);
									GameScreen.runCommandWithArg(5, 6);
								} else {
									if (6 - ballsLeft - 1 > -1) {
										ballRuns[6 - ballsLeft - 1] = 4;
									} else {
										ballRuns[6 - ballsLeft] = 4;
									}
									batsmanRuns[activeSide][playerSlots[hitter]] += 4;
									teamRuns[activeSide] += 4;
									bowlingFigures[1 - activeSide][(bowler << 2) + 2] += 4;
									boundaryType = 1;
									signalFrame = 10;
									startTime = (int) System.currentTimeMillis();
									if (!lineLogged) {
										lineLogged = true;
										lineData[playerIndex][lineCounts[playerIndex]][0] = (ballPos3D[0] >> 16)
												/ 100;
										lineData[playerIndex][lineCounts[playerIndex]][1] = -((ballPos3D[1] >> 16)
												/ 100);
										lineData[playerIndex][lineCounts[playerIndex]][2] = 0xff/* 蓝色 */;
										lineCounts[playerIndex]++;
										lineLogged = true;
									}
									setMeters(0, battingMeter + 3);
									GameScreen.runCommandWithArg(5, 5);
								}
								// Any exception in this scoring block ends it silently, and the
								// catchPhase switch below still runs this tick.
								tickCounter = timer;
								setAction((byte) 31);
							}
						} catch (Exception exception1) {
						}
						switch (catchPhase) {
							case 3 :
								// Sprites 0 and 1 are pulled toward (0, 1005) and (0, -1005) in
								// 16.16 units.
								moveFielder(0, 0, 1005 << 16);
								moveFielder(1, 0, -1005 << 16);

								// The first pass only arms the phase and stamps tickCounter, which
								// the launch delay below measures from.
								if (!catchAttempt) {
									catchAttempt = true;
									tickCounter = timer;
									break;
								}
								// With lastPick 0, the swing ends in state 32 once cursorKind is 2
								// and frameOffsetA has reached 12. It also needs a speed under
								// 108, or mode2 other than 0, or flagA2.
								if (lastPick == 0) {
									if (fielderPos[lastPick][1] == 1005 << 16) {
										if (cursorKind == 2 && frameOffsetA >= 12) {
											if (catchMeter < 108
													|| !(mode2 == 0)) {
												setAction((byte) 32);
											} else if (flagA2) {
												setAction((byte) 32);
											}
										}
									} else {
										if (cursorKind == 2 && frameOffsetA >= 12) {
											if (catchMeter < 108
													|| !(mode2 == 0)) {
												setAction((byte) 32);
											} else if (flagA2) {
												setAction((byte) 32);
											}

										}
									}
									break;
								}
								if (!messageShown) {
									int heldFrames = timer - tickCounter;
									// Until launch, the ball is held at height 150 with zero
									// velocity. Mode 0 launches at once, mode 1 after 10 frames,
									// and only when sprite 0 has arrived and frameOffsetA is
									// exactly 12.
									ballPos3D[3] = 0;
									ballPos3D[4] = 0;
									ballPos3D[5] = 0;
									ballPos3D[2] = 150 << 16;
									if (!(mode2 == 0 && heldFrames >= 0)
											&& !(mode2 == 1 && heldFrames >= 10)) {
									} else {
										if (fielderPos[0][1] == 1005 << 16
												&& frameOffsetA == 12) {
											// The 16.16 differences to the target (0, 1005) are
											// shifted to 8.8 before angleLookup. The angle is
											// masked to 0..511, and the second velocity component
											// reads the table 128 steps further on.
											int angle = angleLookup(0 - ballPos3D[0] >> 8,
													(1005 << 16) - ballPos3D[1] >> 8);
											ballPos3D[3] = 150
													* sine(angle & 0x1ff);
											ballPos3D[4] = 150
													* sine(angle + 128 & 0x1ff);
											ballPos3D[5] = 0;
											ballPos3D[10] = 0;
											catchAttempt = false;
											ballThrown = true;
											messageShown = true;
											throwBounces = (byte) ballPos3D[9];
											predictLanding(0);
											assignChasers();
											catchPhase = 0;
										}
									}
								}
								break;
							case 1 :
								// Once stopped, a speed in 25..45 leads to phase 2 when
								// ballPos3D[9] is 1 and to phase 3 otherwise. Any other value
								// takes adjustMeters(-2, 2) and advances ballPos3D[9]. Example:
								// 30 with ballPos3D[9] equal to 1 gives phase 2.
								if (meterStopped) {
									if (catchMeter > 45
											|| catchMeter < 25) {
										if (catchMeter >= 25
												&& catchMeter <= 45
												|| catchMeter >= 108) {
											if (catchMeter >= 108
													&& catchMeter >= 108) {
												adjustMeters(-2, 2);
												meterStopped = true;
												ballPos3D[9]++;
												catchPhase = 3;
												cursorKind = 1;
											}
											break;
										}
										adjustMeters(-2, 2);
										ballPos3D[9]++;
										catchPhase = 3;
										cursorKind = 1;
										break;
									}
									if (ballPos3D[9] == 1) {
										catchPhase = 2;
										cursorKind = 0;
									} else {
										catchPhase = 3;
										cursorKind = 1;
									}
									break;
								}
								// If the player never stops the meter, reaching 108 applies the
								// same outcome automatically and marks meterStopped.
								if (catchMeter < 108) {
									break;
								}
								adjustMeters(-2, 2);
								meterStopped = true;
								ballPos3D[9]++;
								catchPhase = 3;
								cursorKind = 1;
								break;
							case 0 :
								// Until cameraDone, the two sprites slide toward their holeTable
								// targets in chasers, and the order is recomputed once more than
								// one frame has passed since chasePickTime.
								int slideTimer = timer - chasePickTime;
								if (!ballThrown) {
									if (slideTimer > 1) {
										assignChasers();
									}
									for (int sprIndex = 0; sprIndex < 2; sprIndex++) {
										moveFielder(chasers[sprIndex],
												chaseTargets[sprIndex][0],
												chaseTargets[sprIndex][1]);
									}
								}
								moveFielder(0, 0, 1005 << 16);
								moveFielder(1, 0, -1005 << 16);
								break;
							case 2 :
								if (noBall) {
									catchPhase = 3;
									break;
								}
								// catchBooked makes this bookkeeping run once. It stops the ball,
								// marks howOut as 2, counts the hole and a point for the other
								// side, and bumps bowlingFigures slot 3.
								if (!catchBooked) {
									if (matchType == 2 || matchType == 4 || matchType == 6 || matchType == 5
											|| matchType == 7 || matchType == 8) {
										statCatches++;
									}
									catchBooked = true;
									ballPos3D[10] = 1;
									ballPos3D[3] = 0;
									ballPos3D[4] = 0;
									ballPos3D[5] = 0;
									batsmanAvailable[activeSide][playerSlots[hitter]] = 0;
									howOut[activeSide][playerSlots[hitter]] = 2;
									GameScreen.runCommandWithArg(5, 7);
									wicketsLost[activeSide]++;
									teamRuns[activeSide] -= runsRun;
									wicketsTaken[1 - activeSide]++;
									// On an over's last ball ballsLeft is back at 6 already,
									// and no ball slot is flagged, as for a run out.
									if (6 - ballsLeft > 0) {
										ballWickets[6 - ballsLeft - 1] = true;
									}
									bowlingFigures[1 - activeSide][(bowler << 2) + 3]++;
									batsmanRuns[activeSide][playerSlots[hitter]] -= runsRun;
									lastOut = hitter;
									tickCounter = timer;
									setMeters(13, 6);
								}
								int changeTimer = timer - tickCounter;
								// Fifteen frames after the miss is recorded, the next animation is
								// chosen.
								if (changeTimer > 15) {
									endBall();
								}
								break;
							case 4 :
								// drawn limits the cursor and reload setup in this phase to the
								// first pass.
								if (ballPos3D[9] == 1) {
									int chance = GameScreen2.randomBetween(1, 4);

									if (chance > 1) {
										catchPhase = 2;
										if (!fieldDrawn) {
											cursorKind = 0;
											runnerActive = false;
											fieldDrawn = true;
										}
										break;
									}
									ballPos3D[9]++;
									catchPhase = 3;
									if (!fieldDrawn) {
										cursorKind = 1;
										frameOffsetA = 5;
										runnerActive = true;
										fieldDrawn = true;
									}
									break;
								}
								catchPhase = 3;
								if (!fieldDrawn) {
									cursorKind = 1;
									frameOffsetA = 5;
									runnerActive = true;
									fieldDrawn = true;
								}
								break;
							default :
								break;
						}
						// cursorKind is copied first because the clamps below can change it. The
						// range applied this tick belongs to the kind that was current when it
						// began.
						byte kind = cursorKind;
						// frameOffsetA advances every third tick. Each kind then holds it in its
						// own band: 0 gives 0..4 then kind 4, 1 gives 5..8 then kind 2, 2 holds
						// 9..12, 3 loops 13..18 while bonusCount counts advances, and 4 holds
						// 19..23.
						if (++aimIndex > 2) {
							aimIndex = 0;
							if (kind == 3) {
								shotDirection++;
							}
							frameOffsetA++;
						}
						switch (kind) {
							case 0 :
								if (frameOffsetA > 4) {
									frameOffsetA = 4;
								}
								if (frameOffsetA == 4) {
									cursorKind = 4;
								}
								if (frameOffsetA < 0) {
									frameOffsetA = 0;
								}
								break;
							case 1 :
								if (frameOffsetA > 8) {
									frameOffsetA = 5;
								}
								if (frameOffsetA == 8) {
									cursorKind = 2;
								}
								if (frameOffsetA < 5) {
									frameOffsetA = 5;
								}
								break;
							case 2 :
								if (frameOffsetA >= 12) {
									frameOffsetA = 12;
								}
								if (frameOffsetA < 9) {
									frameOffsetA = 9;
								}
								break;
							case 3 :
								if (frameOffsetA < 13) {
									frameOffsetA = 13;
								}
								if (frameOffsetA > 18) {
									frameOffsetA = 13;
								}
								break;
							case 4 :
								if (frameOffsetA >= 23) {
									frameOffsetA = 23;
								}
								if (frameOffsetA < 19) {
									frameOffsetA = 19;
								}
								break;
							default :
								break;
						}
						if (fieldDrawn) {
							bannerX += bannerOffset;
							bannerSpeedX += bannerState;
						}
						updateRunning();
						// The meter grows by catchMeterStep each tick; key 16 sets catchMeterStep to 0,
						// which freezes it.
						if (catchPhase == 1 || meterStopped) {
							catchMeter += catchMeterStep;
						}
						// The speed is capped at 110 in mode2 0 and at 35 otherwise, while the
						// banner is strictly between 39 and 148, frameOffsetA is past 9, or a
						// reload is due at frame 7.
						if (bannerX < 148 && bannerX > 39 || frameOffsetA > 9 || runnerActive && frameOffsetA == 7) {
							if (mode2 == 0) {
								if (catchMeter > 110) {
									catchMeter = 110;
								}
							} else {
								if (catchMeter > 35) {
									catchMeter = 35;
								}
							}
						}
						break;
					case 31 :
						clampFielders();
						updateUmpireSignal();
						break;
					case 32 :
						clampFielders();
						// accelX and accelY are 8.8 fixed point, so only their integer parts move
						// the cursor.
						cursorX += cursorSpeedX >> 8;
						cursorY += cursorSpeedY >> 8;
						// Every third tick keeperFrame advances toward 25, and beyond it while
						// flagA2 is off with speed under 108. Reaching 25 stamps tickCounter, and
						// going past 27 fires command (5, 3) and holds it at 27.
						if (--keeperDelay < 0) {
							keeperDelay = 2;
							if (keeperFrame < 25 || !flagA2 && catchMeter < 108) {
								keeperFrame++;
							}
							if (keeperFrame == 25) {
								keeperDelay = 2;
								tickCounter = timer;
							}
							if (keeperFrame > 27) {
								GameScreen.runCommandWithArg(5, 3);
								keeperFrame = 27;
								if (++wicketFrame > 9) {
									wicketFrame = 9;
								}
							}
						}
						if (!showReplay) {
							updateRunning();
						}
						// With no flagA2, not noBall and no flag on this ball at frame 27,
						// finishing latches. After 3000 ms the ball is recorded as outcome 4, the
						// provisional runsRun is withdrawn, and a point goes to the other side.
						if (keeperFrame >= 27 && !flagA2 && !noBall && (6 - ballsLeft == 0 || !ballWickets[6 - ballsLeft - 1]) || showReplay) {
							showReplay = true;
							if ((int) System.currentTimeMillis() - startTime >= 3000) {
								startTime = -1;

								showReplay = false;
								batsmanAvailable[activeSide][playerSlots[playerIndex]] = 0;
								howOut[activeSide][playerSlots[playerIndex]] = 4;
								GameScreen.runCommandWithArg(5, 7);
								wicketsLost[activeSide]++;
								teamRuns[activeSide] -= runsRun;
								bowlingFigures[1 - activeSide][(bowler << 2) + 2] -= runsRun;
								batsmanRuns[activeSide][playerSlots[hitter]] -= runsRun;
								wicketsTaken[1 - activeSide]++;
								if (6 - ballsLeft > 0) {
									ballWickets[6 - ballsLeft - 1] = true;
								}
								lastOut = playerIndex;
								setMeters(13, 6);
								endBall();
							}
						} else if (keeperFrame == 25 && flagA2) {
							int bonusTimer = timer - tickCounter;
							if (!lineLogged && runsRun > 0) {
								lineData[playerIndex][lineCounts[playerIndex]][2] = palette[runsRun
										- 1];
								lineCounts[playerIndex]++;
								lineLogged = true;
								adjustMeters(-1, 1);
							}
							if (bonusTimer > 2000) {
								endBall();
							}
						}
						// The exit needs frame 25 or later with flagA2 and cursorX at most 129
						// minus half the bar width, e.g. 109 for a 40-pixel bar, plus one second
						// since startTime.
						int halfWidth = closeUpSprite.width >> 1;
						if (((keeperFrame + 1 > 25 && flagA2 && cursorX <= 88 - halfWidth + 41) || wicketFrame > 9)) {
							if ((int) System.currentTimeMillis() - startTime >= 1000
									&& startTime != -1) {
								keeperFrame = 0;
								if (ballsLeft == 6 && !wide && !noBall) {
									setAction((byte) 27);
								} else {

									setAction((byte) 20);
								}
							}
						}
						break;
					case 20 :
						prepareNextBall();
						break;
				}
			} catch (Exception exception2) {
			}
			// input is handled every second tick
			if (--inputDelay <= 0) {
				inputDelay = 2;
				// key is a bit mask. Handlers that act on it write 0 back and call clearKeyPress
				// so the same press is not handled twice.
				int key = GameScreen2.keysHeld;
				switch (gameState) {
					case 19 :
					case 3 :
						switch (key) {
							case 32 :
								setAction(previousState);
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
						}
						break;
					case 30 :
						if (mode2 == 1) {
							switch (key) {
								case 16 :
									// At an edge stop (flagA2), the press restarts motion and
									// hands over to the other player. In flight it reverses the
									// ball only while canMove still holds.
									if (flagA2) {
										turnedBack = false;
										runUnderWay = true;
										playerIndex = 1 - playerIndex;
										flagA2 = false;
										GameScreen2.keysHeld = 0;
										GameScreen2.clearKeyPress();
									} else if (!flagA2 && canMove) {
										playerIndex = 1 - playerIndex;
										turnedBack = true;
										runnersFlipped = !runnersFlipped;
										runStep = -runStep;
										GameScreen2.keysHeld = 0;
										GameScreen2.clearKeyPress();
									}
									break;
							}
						} else {
							switch (key) {
								case 16 :
									// During the meter phase the press freezes catchMeter and
									// starts the banner. Once frameOffsetA reaches 23 it leaves to
									// 27 or 20.
									if (catchPhase == 1) {
										meterStopped = true;
										catchMeterStep = 0;
										fieldDrawn = true;
									}
									if (frameOffsetA >= 23) {
										if (ballsLeft == 6 && !wide && !noBall) {
											setAction((byte) 27);
										} else {
											setAction((byte) 20);
										}
										GameScreen2.keysHeld = 0;
										GameScreen2.clearKeyPress();
									}
									break;
							}
						}
						break;
					case 8 :
						switch (key) {
							case 4 :
								// Keys 4 and 8 both wrap wicketSide within 0..1, so either one
								// toggles it.
								if (--wicketSide < 0) {
									wicketSide = 1;
								}
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
							case 8 :
								if (++wicketSide > 1) {
									wicketSide = 0;
								}
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
							case 16 :
								if (!autoAim) {
									setAction((byte) 10);
								} else {
									setAction((byte) 14);
								}
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
							case 32 :
								if (mode2 == 0) {
									// The assignment flips canSwap, and autoAim then mirrors the
									// new value; this only happens in mode2 0.
									if (autoAimChoice = !autoAimChoice) {
										autoAim = true;
									} else {
										autoAim = false;
									}
								}
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
						}
						break;
					case 1 :
						switch (key) {
							case 16 :
								if (flagA2) {
									runUnderWay = true;
									playerIndex = 1 - playerIndex;
									flagA2 = false;
									GameScreen2.keysHeld = 0;
									GameScreen2.clearKeyPress();
								} else if (!flagA2 && canMove) {
									playerIndex = 1 - playerIndex;
									runnersFlipped = !runnersFlipped;
									runStep = -runStep;
									GameScreen2.keysHeld = 0;
									GameScreen2.clearKeyPress();
								}
								break;
							default :
								GameScreen2.menuRedraw = 1;
								// Any key other than 16 is passed to the script interpreter as its
								// low eight bits, and the key field is left as it is.
								GameScreen2.handleMenuInput(GameScreen2.keysHeld & 255);
								break;
						}

						break;
					case 2 :
						switch (key) {
							case 32 :
								setAction((byte) 3);
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
							default :
								GameScreen2.menuRedraw = 1;
								GameScreen2.handleMenuInput(GameScreen2.keysHeld & 255);
								break;
						}
						break;
					case 6 :
						switch (key) {
							case 16 :
							case 64 :
								// Clearing the count makes the current player's next marker row
								// start at index 0.
								lineCounts[playerIndex] = 0;
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								setAction(nextAction);
						}
						break;
					case 11 :
						if (runUpPos >= -2128) {
							switch (key) {
								case 16 :
									// actionFired lets only the first direction key through. Key
									// 16 draws a random direction, 1 and 2 pick 2, 4 picks 0, and
									// 8 picks 4.
									if (!deliveryChosen) {
										deliveryChosen = true;
										shotType = (byte) GameScreen2.randomBelow(4);
										setAction((byte) 16);
									}
									break;
								case 2 :
									if (!deliveryChosen) {
										deliveryChosen = true;
										shotType = 2;
										setAction((byte) 16);
									}
									break;
								case 1 :
									if (!deliveryChosen) {
										deliveryChosen = true;
										shotType = 2;
										setAction((byte) 16);
									}
									break;
								case 4 :
									if (!deliveryChosen) {
										deliveryChosen = true;
										shotType = 0;
										setAction((byte) 16);
									}
									break;
								case 8 :
									if (!deliveryChosen) {
										deliveryChosen = true;
										shotType = 4;
										setAction((byte) 16);
									}
									break;
								case 8192 :
									// The two extra keys only act when bowlingMeter is at least
									// 13, and what they do depends on the ball's kind in
									// bowlingStats[bowler][4].
									if (bowlingMeter >= 13) {
										switch (bowlingStats[bowler][4]) {
											case 1 :
												pitchMarker[0] = -22;
												pitchMarker[1] = 269;
												break;
											case 2 :
												ballType = 10;
												break;
											case 3 :
												ballType = 5;
												shotType = 0;
												break;
										}
										deliveryChosen = true;
										pitchMarker[0] += markerVelocity[0];
										pitchMarker[1] += markerVelocity[1];
										setAction((byte) 16);
									}
									break;
								case 4096 :
									if (bowlingMeter >= 13) {
										switch (bowlingStats[bowler][4]) {
											case 1 :
												pitchMarker[0] = -86;
												pitchMarker[1] = 691;
												break;
											case 2 :
												ballType = 9;
												break;
											case 3 :
												ballType = 6;
												break;
										}

										deliveryChosen = true;
										setAction((byte) 16);
									}
									break;
							}
							if (deliveryChosen) {
								// The magnitude is randomBetween(1, 101 - stat) - 1, and (r << 1) -
								// 3 turns r = 1 or 2 into -1 or +1. The same offset moves both
								// coordinates, and only in mode2 0.
								int offset = (GameScreen2.randomBetween(1, 100 - (bowlingStats[bowler][2]) + 1) - 1) * ((GameScreen2.randomBetween(1, 2) << 1) - 3);
								if (mode2 == 0) {
									pitchMarker[0] += offset;
									pitchMarker[1] += offset;
								}
							}
						} else {
							// Past the camera cutoff, keys are thrown away unhandled.
							GameScreen2.keysHeld = 0;
							GameScreen2.clearKeyPress();
						}
						break;
					case 12 :
						switch (key) {
							case 16 :
							case 64 :
								setAction((byte) 14);
								GameScreen2.screenState = 100;
								break;
						}
						break;
					case 16 :
						if (mode2 == 1) {
							// Any key other than 4 or 8 releases the aiming pose (shotState -2)
							// back to -1.
							if (shotState == -2 && key != 4 && key != 8) {
								shotState = -1;
							}
							switch (key) {
								case 32 :
									if (mode2 != 0) {
										setAction((byte) 19);
									}
									GameScreen2.keysHeld = 0;
									GameScreen2.clearKeyPress();
									break;
								case 4 :
									aimOffset -= 12;
									// Each press moves the aim by 12. For a player whose
									// battingStats entry is 128 the range is -62..52, otherwise
									// -52..58. Example: 48 plus 12 gives 60, clamped to 58 on the
									// second range.
									if (battingStats[playerSlots[playerIndex]][0] == 128) {
										if (aimOffset > 52) {
											aimOffset = 52;
										}
										if (aimOffset < -62) {
											aimOffset = -62;
										}
									} else {
										if (aimOffset < -52) {
											aimOffset = -52;
										}
										if (aimOffset > 58) {
											aimOffset = 58;
										}
									}
									if (shotState != -2) {
										shotState = -2;
										animFrame = 44;
									}
									break;
								case 8 :
									aimOffset += 12;
									if (battingStats[playerSlots[playerIndex]][0] == 128) {
										if (aimOffset > 52) {
											aimOffset = 52;
										}
										if (aimOffset < -62) {
											aimOffset = -62;
										}
									} else {
										if (aimOffset < -52) {
											aimOffset = -52;
										}
										if (aimOffset > 58) {
											aimOffset = 58;
										}
									}
									if (shotState != -2) {
										shotState = -2;
										animFrame = 44;
									}
									break;
							}
						} else {
							switch (key) {
								case 32 :
									if (mode2 != 0) {
										setAction((byte) 19);
									}
									GameScreen2.keysHeld = 0;
									GameScreen2.clearKeyPress();
									break;
							}
						}
						break;
					case 24 :
						switch (key) {
							case 16 :
							case 64 :
								// The first press cuts the 1500 ms wait short; a press after that
								// moves tickCounter back 50 frames, so state 24 goes on at once.
								if ((int) System.currentTimeMillis() - appealWaitStart < 1500) {
									appealWaitStart = (int) System.currentTimeMillis() - 1500;
									tickCounter = timer;
								} else {
									tickCounter = timer - 50;
								}
								break;
						}
						break;
					case 10 :
						switch (key) {
							case 16 :
								// aimX keeps the chosen x for state 11; keys 1, 2, 4 and 8 add 5
								// to the scroll velocity on each input tick they are held.
								aimX = pitchMarker[0];
								setAction((byte) 11);
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
							case 1 :
								markerVelocity[1] += 5;
								break;
							case 2 :
								markerVelocity[1] -= 5;
								break;
							case 4 :
								markerVelocity[0] -= 5;
								break;
							case 8 :
								markerVelocity[0] += 5;
								break;
						}
						if (key == 0) {
							markerVelocity[0] = 0;
							markerVelocity[1] = 0;
						}
						break;
					case 14 :
						if (mode2 == 1) {
							if (shotState == -2 && key != 4 && key != 8) {
								shotState = -1;
							}
							switch (key) {
								case 32 :
									setAction((byte) 19);
									GameScreen2.keysHeld = 0;
									GameScreen2.clearKeyPress();
									break;
								case 4 :
									aimOffset -= 12;
									if (battingStats[playerSlots[playerIndex]][0] == 128) {
										if (aimOffset > 52) {
											aimOffset = 52;
										}
										if (aimOffset < -62) {
											aimOffset = -62;
										}
									} else {
										if (aimOffset < -52) {
											aimOffset = -52;
										}
										if (aimOffset > 58) {
											aimOffset = 58;
										}
									}
									if (shotState != -2) {
										shotState = -2;
										animFrame = 44;
									}
									break;
								case 8 :
									aimOffset += 12;
									if (battingStats[playerSlots[playerIndex]][0] == 128) {
										if (aimOffset > 52) {
											aimOffset = 52;
										}
										if (aimOffset < -62) {
											aimOffset = -62;
										}
									} else {
										if (aimOffset < -52) {
											aimOffset = -52;
										}
										if (aimOffset > 58) {
											aimOffset = 58;
										}
									}
									if (shotState != -2) {
										shotState = -2;
										animFrame = 44;
									}
									break;
							}
						} else {
							switch (key) {
								case 32 :
									// Unlike state 16, key 32 here toggles canSwap in mode2 0
									// instead of doing nothing.
									if (mode2 == 0) {
										autoAimChoice = !autoAimChoice;
									} else {
										setAction((byte) 19);
									}
									GameScreen2.keysHeld = 0;
									GameScreen2.clearKeyPress();
									break;
							}
						}
						break;
					case 17 : {
						int[] screenPos = projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16,
								ballPos3D[2] >> 16);
						if (mode2 == 1) {
							// A move can only be picked while the ball is not below screen y 220
							// and no move is set. Left and right moves swap poses by the player's
							// battingStats side, and shotKey stores the key for the timing
							// bonus.
							if (screenPos[1] > 220 || shotState >= 0) {
							} else {
								switch (key) {
									case 2 :
										animFrame = 25;
										shotState = 7;
										setAction((byte) 18);
										shotKey = 2;
										break;
									case 1 :
										animFrame = 0;
										shotState = 5;
										setAction((byte) 18);
										shotKey = 1;
										break;
									case 4 :
										if (battingStats[playerSlots[playerIndex]][0] == 0) {
											animFrame = 4;
											shotState = 1;
										} else {
											animFrame = 35;
											shotState = 3;
										}
										setAction((byte) 18);
										shotKey = 4;
										break;
									case 8 :
										if (battingStats[playerSlots[playerIndex]][0] == 0) {
											animFrame = 35;
											shotState = 3;
										} else {
											animFrame = 4;
											shotState = 1;
										}
										setAction((byte) 18);
										shotKey = 8;
										break;
									case 16 :
										forceShot = true;
										setAction((byte) 18);
										shotKey = 16;
										break;
									case 256 :
										if (battingStats[playerSlots[playerIndex]][0] == 0) {
											animFrame = 4;
											shotState = 10;
										} else {
											animFrame = 15;
											shotState = 2;
											shotKey = 512;
										}
										setAction((byte) 18);
										shotKey = 256;
										break;
									case 512 :
										if (battingStats[playerSlots[playerIndex]][0] == 0) {
											animFrame = 15;
											shotState = 2;
											shotKey = 512;
										} else {
											animFrame = 4;
											shotState = 10;
										}
										setAction((byte) 18);
										break;
									case 1024 :
										if (battingStats[playerSlots[playerIndex]][0] == 0) {
											animFrame = 20;
											shotState = 0;
										} else {
											animFrame = 30;
											shotState = 8;
										}
										setAction((byte) 18);
										shotKey = 1024;
										break;
									case 2048 :
										if (battingStats[playerSlots[playerIndex]][0] == 0) {
											animFrame = 30;
											shotState = 8;
										} else {
											animFrame = 20;
											shotState = 0;
										}
										setAction((byte) 18);
										shotKey = 2048;
										break;

								}
								// aiPhase is 1 when the ball's rounded y is more than 120 below
								// the anchor y, otherwise 0.
								if ((ballPos3D[1] + 8) >> 16 < pitchMarker[1] - 120) {
									aiPhase = 1;
								} else if ((ballPos3D[1] + 8) >> 16 >= pitchMarker[1] - 120) {
									aiPhase = 0;
								} else {
									aiPhase = 2;
								}
								// The replay snapshot is taken only if gameState reads 18 after
								// the key was handled, and it starts with no bonus.
								if (gameState == 18) {
									replayShot[0] = ballPos3D[0];
									replayShot[1] = ballPos3D[1];
									replayShot[2] = ballPos3D[2];
									replayShot[3] = shotState;
									replayShot[4] = animFrame;
									replayShot[5] = 0;
								}
							}
							if (key == 32) {
								if (mode2 != 0) {
									setAction((byte) 19);
								}
							}
							// Resetting frameIndexT lets state 18 count input ticks since this
							// move.
							shotTicks = 0;
							GameScreen2.keysHeld = 0;
							GameScreen2.clearKeyPress();
							break;
						}

						switch (key) {
							case 1 :
								if (!deliveryChosen) {
									deliveryChosen = true;
									shotType = 2;
								}
								break;
							case 2 :
								if (!deliveryChosen) {
									deliveryChosen = true;
									shotType = 2;
								}
								break;
							case 4 :
								if (!deliveryChosen) {
									deliveryChosen = true;
									shotType = 0;
								} else {
									// After the first press, keys 4 and 8 nudge aimX by 5 while
									// isPaceBowler holds for the current ball.
									if (isPaceBowler(bowler)) {
										aimX -= 5;
									}
								}
								break;
							case 8 :
								if (!deliveryChosen) {
									deliveryChosen = true;
									shotType = 4;
								} else {
									if (isPaceBowler(bowler)) {
										aimX += 5;
									}
								}
								break;
							case 16 :
								if (!deliveryChosen) {
									deliveryChosen = true;
									shotType = 2;
								}
								break;
						}
						break;
					}
					case 18 :
						// frameIndexT counts input ticks, two frames each. Pressing the same key
						// again within 8 of them, about 16 frames, earns the bonus once and marks
						// it in the snapshot.
						shotTicks++;
						if (mode2 != 1 || key == 0) {
						} else if (shotKey == key
								&& !lofted && shotTicks < 8) {
							lofted = true;
							replayShot[5] = 1;
						}
						// A new move can only be chosen while no move is set and no forced shot is
						// pending.
						if (forceShot || shotState != -1) {
						} else {
							switch (key) {
								case 2 :
									animFrame = 25;
									shotState = 7;
									setAction((byte) 18);
									shotKey = 2;
									break;
								case 1 :
									animFrame = 10;
									shotState = 6;
									setAction((byte) 18);
									shotKey = 1;
									break;
								case 4 :
									if (battingStats[playerSlots[playerIndex]][0] == 0) {
										animFrame = 4;
										shotState = 1;
									} else {
										animFrame = 35;
										shotState = 3;
									}
									setAction((byte) 18);
									shotKey = 4;
									break;
								case 8 :
									if (battingStats[playerSlots[playerIndex]][0] == 0) {
										animFrame = 35;
										shotState = 3;
									} else {
										animFrame = 4;
										shotState = 1;
									}
									setAction((byte) 18);
									shotKey = 8;
									break;
								case 16 :
									forceShot = true;
									shotKey = 16;
									break;
								case 256 :
									if (battingStats[playerSlots[playerIndex]][0] == 0) {
										animFrame = 4;
										shotState = 1;
									} else {
										animFrame = 15;
										shotState = 2;
									}
									setAction((byte) 18);
									shotKey = 256;
									break;
								case 512 :
									if (battingStats[playerSlots[playerIndex]][0] == 0) {
										animFrame = 15;
										shotState = 2;
									} else {
										animFrame = 4;
										shotState = 1;
									}
									setAction((byte) 18);
									break;
								case 1024 :
									if (battingStats[playerSlots[playerIndex]][0] == 0) {
										animFrame = 20;
										shotState = 0;
									} else {
										animFrame = 30;
										shotState = 8;
									}
									setAction((byte) 18);
									shotKey = 1024;
									break;
								case 2048 :
									if (battingStats[playerSlots[playerIndex]][0] == 0) {
										animFrame = 30;
										shotState = 8;
									} else {
										animFrame = 20;
										shotState = 0;
									}
									setAction((byte) 18);
									shotKey = 2048;
									break;
							}
							if (shotState != -1) {
								replayShot[0] = ballPos3D[0];
								replayShot[1] = ballPos3D[1];
								replayShot[2] = ballPos3D[2];
								replayShot[3] = shotState;
								replayShot[4] = animFrame;
							}
						}
						if (key == 32) {
							if (mode2 != 0) {
								setAction((byte) 19);
							}
						}
						GameScreen2.keysHeld = 0;
						GameScreen2.clearKeyPress();
						break;
					case 15 :
						switch (key) {
							case 16 :
							case 64 :
								if (ballsLeft == 6 && !wide && !noBall) {
									setAction((byte) 27);
								} else {
									setAction((byte) 20);
								}
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
						}
						break;

					case 31 :
						switch (key) {
							case 16 :
							case 64 :
								// Skipping goes to the replay state 15 only when replays are
								// enabled, the ball is airborne and mode2 is 1; otherwise it goes
								// to 27 or 20 as elsewhere.
								if (GameScreen2.replaysOn && airborne && mode2 == 1) {
									setAction((byte) 15);
									signalFrame = 0;
								} else if (ballsLeft == 6 && !wide && !noBall) {
									signalFrame = 0;
									setAction((byte) 27);
								} else {
									signalFrame = 0;
									setAction((byte) 20);
								}
								GameScreen2.keysHeld = 0;
								GameScreen2.clearKeyPress();
								break;
						}
						break;
					case 25 :
					case 26 :
						// TrackView sees every key first; only the 16 and 64 bits change state
						// here.
						TrackView.onKey(key);
						if ((key & 16) != 0 || (key & 64) != 0) {
							if (TrackView.getMode() == 0) {
								startTime = -1;
								TrackView.setMode((byte) 1);
								fadeLevel = -1;
								setAction((byte) 25);
							} else {
								// In a finished round the flags are cleared. Otherwise nextAction
								// is 20, and auto-select leads to action 7 instead, with the panel
								// reset to mode 0.
								if (lbwAppeal) {
									lbwOut = false;
									lbwAppeal = false;
									fadeLevel = -1;
									reviewStarted = false;
									if (lbwDecision == 5 || lbwDecision == 6) {
										endBall();
									} else {
										setAction((byte) 20);
									}
								} else {
									nextAction = 20;
									if (GameScreen2.ballSummaryOn) {
										setAction((byte) 7);
									} else {
										setAction(nextAction);
									}
									TrackView.setMode((byte) 0);
								}
							}
							GameScreen2.keysHeld = 0;
							GameScreen2.clearKeyPress();
						}

						break;
				}
			}
			// The increment comes last, so timer minus a snapshot taken this tick reads 1 on the
			// next tick.
			timer++;
		}
	}

/*
 * Keeps a turn-based ball game's state in static fields and drives it through per-frame methods.
 * updateRunning moves the ball between two bounds and scores when it leaves the 33..138 range.
 * chooseShot picks the club-table entry nearest the anchor and sets shotState, animFrame and
 * aiPhase. animateBowler advances animTimer, which drawBowler then uses as its sprite frame. The draw
 * methods paint a 176x220 screen from the same shared fields (ballsLeft, teamRuns, wicketsTaken,
 * ballRuns, ballWickets) that the update methods change, so a frame shows whatever state was set
 * before it is drawn. State changes go through setAction with a numeric code, and nextAction holds
 * the code to carry on with afterwards.
 */


/**
 * Every member is static, so the program has a single board.
 */

    private static void endBall()
    {
        // The auto path only applies outside course types 2 and 4 through 9. On it, action 27 is
        // queued for a fresh round (all six balls left, no wide, not noBall) and 7 otherwise;
        // every other case queues 20.
        if (matchType != 2 && matchType != 4 && matchType != 6 && matchType != 9
                && matchType != 5 && matchType != 7 && matchType
                != 8 && GameScreen2.ballSummaryOn)
        {
            nextAction = ( ballsLeft == 6 && !wide
                    && !noBall ? (byte) 27 : (byte) 7);
        }
        else
        {
            nextAction = 20;
        }
        // Without ballSummaryOn, the queued and the immediate action are both 20.
        if (GameScreen2.ballSummaryOn)
        {
            setAction((byte) 6);
        }
        else
        {
            setAction((byte) 20);
        }
    }

    private static void showMatchResult()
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

    private static void updateRunning()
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
                            if (timer - eventFrame >= 15 || runsRun == 0)
                            {
                                runUnderWay = true;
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
            if (runStep < 0 && ballX < ballY || runStep > 0 && ballX > ballY)
            {
                canMove = false;
            }
            // the ball left the playing range on either side
            if (ballX < 33 ||
                    ballX > 138)
            {
                // Scores only on the first exit of a flight: airborne, not turnedBack, and no exit
                // already pending in flagA2.
                if (!flagA2 && airborne && !turnedBack )
                {
                    teamRuns[activeSide]++;
                    // Column chosen through playerSlots[hitter], not through playerIndex.
                    batsmanRuns[activeSide][playerSlots[hitter]]++;
                    runsRun++;
                    bowlingFigures[1 - activeSide][(bowler << 2) + 2]++;
                    // Targets the slot just played. With ballsLeft 4 that is slot 1; with
                    // ballsLeft 6 the index would be -1, so slot 0 is used.
                    if (6 - ballsLeft - 1 > -1)
                    {
                        ballRuns[6 - ballsLeft - 1]++;
                    }
                    else
                    {
                        ballRuns[6 - ballsLeft]++;
                    }
                    // Stores the integer parts of x and negated y, each divided by 100, e.g. a raw
                    // x of 250 << 16 becomes 2.
                    lineData[playerIndex][lineCounts[playerIndex]][0] = (ballPos3D[0] >> 16) / 100;
                    lineData[playerIndex][lineCounts[playerIndex]][1] = -
                            ((ballPos3D[1] >> 16) / 100);
                }
                // runnersFlipped toggles on every exit, scored or not.
                runnersFlipped = !runnersFlipped;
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
                runUnderWay = false;
                // Reverses direction and takes one step back toward the band, so the next call
                // does not see the same exit again.
                runStep = -runStep;
                ballX += runStep;
            }
            // While runUnderWay is set, the ball advances on both axes and animIndex counts the steps.
            if (runUnderWay)
            {
                flagA2 = false;
                animIndex++;
                ballX += runStep;
                ballY -= runStep;
            }
        }
        catch (Exception ex)
        {
        }
    }

    private static void setupFielderView(int x, int y)
    {
        // 88 is half of the 176-pixel width. A target on the left starts the banner at the right
        // edge moving by -4, and one on the right starts at 0 moving by +3.
        if (x < 88)
        {
            bannerX = 176;
            bannerOffset = -4;
            powerLevel = 48;
        }
        else
        {
            bannerX = 0;
            bannerOffset = 3;
            powerLevel = 48;
        }
        // In the upper part (y below 110) the banner moves at speed 50 and levelIndex becomes 72.
        // The state is 2 when the ball's height (index 2) is above 127, and 3 otherwise.
        if (y < 110)
        {
            if ((ballPos3D[2] >> 16) > 127)
            {
                bannerSpeedX = 50;
                bannerState = 2;
                powerLevel += 24;
            }
            else
            {
                bannerSpeedX = 50;
                bannerState = 3;
                powerLevel += 24;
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
                    range = 150 + (battingStats[playerSlots[playerIndex]][2] / 100) * 70;
                    break;
                case 1:
                    range = 150 + (battingStats[playerSlots[playerIndex]][2] / 100) * 78;
                    break;
                case 2:
                    range = 150 + battingStats[playerSlots[playerIndex]][2];
                    break;
            }
        }
        else
        {
            range = 150 + battingStats[playerSlots[playerIndex]][2];
        }
        int tilt = battingStats[playerSlots[playerIndex]][1];
        int bestDist = 1000000;
        int bestIndex = -1;
        // Acts only when index 7 lies below the line pitchMarker[1] - range and index 1 is at or
        // past it, or when forceShot is set. For example, anchor y 500 with range 290 puts the
        // line at 210.
        if ((ballPos3D[7] >> 16) < (pitchMarker[1] - range)
                && (ballPos3D[1] >> 16) >= (pitchMarker[1] - range) || forceShot)
        {
            int i = 0;
            int[] offsets =
            { 0, 0 };
            int slot = 0;
            // pick the club-table point nearest to the anchor
            for (; i < shotPoints.length; i += 2, slot++)
            {
                // A zero in battingStats column 0 keeps club x as given; otherwise x is mirrored.
                // aimOffset is added after either choice.
                if (battingStats[playerSlots[playerIndex]][0] == 0)
                {
                    offsets[0] = shotPoints[i] + aimOffset;
                    offsets[1] = shotPoints[i + 1];
                }
                else
                {
                    offsets[0] = -shotPoints[i] + aimOffset;
                    offsets[1] = shotPoints[i + 1];
                }
                int anchorX = pitchMarker[0];
                int anchorY = pitchMarker[1];
                int ptX = offsets[0];
                int ptY = offsets[1];
                int dX = ptX;
                int dY = anchorY;
                int unusedDist = 0;
                // Compares squared distances, which need no square root and rank the same way. The
                // strict less-than keeps the earlier slot on a tie, and an empty shotPoints leaves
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
                    int roll = GameScreen2.randomBelow(4);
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
                        roll = GameScreen2.randomBelow(4);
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
            // Each shot sets a starting animFrame and a shotState equal to the shot index, then
            // requests action 18. Shot 9, -1 or any unlisted value changes nothing.
            switch (shot)
            {
                case 0:
                    animFrame = 20;
                    shotState = 0;
                    setAction((byte) 18);
                    break;
                case 1:
                    animFrame = 4;
                    shotState = 1;
                    setAction((byte) 18);
                    break;
                case 2:
                    animFrame = 15;
                    shotState = 2;
                    setAction((byte) 18);
                    break;
                case 3:
                    animFrame = 35;
                    shotState = 3;
                    setAction((byte) 18);
                    break;
                case 4:
                    animFrame = 35;
                    shotState = 4;
                    setAction((byte) 18);
                    break;
                case 5:
                    animFrame = 0;
                    shotState = 5;
                    setAction((byte) 18);
                    break;
                case 6:
                    animFrame = 10;
                    shotState = 6;
                    setAction((byte) 18);
                    break;
                case 7:
                    animFrame = 25;
                    shotState = 7;
                    setAction((byte) 18);
                    break;
                case 8:
                    animFrame = 30;
                    shotState = 8;
                    setAction((byte) 18);
                    break;
                case 10:
                    animFrame = 4;
                    shotState = 10;
                    setAction((byte) 18);
                    break;
            }

            // Both rolls are always drawn, so the random sequence advances even when the results
            // are not used.
            int roll1 = GameScreen2.randomBelow(100);
            int roll2 = GameScreen2.randomBelow(100);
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
            replayShot[0] = ballPos3D[0];
            replayShot[1] = ballPos3D[1];
            replayShot[2] = ballPos3D[2];
            replayShot[3] = shotState;
            replayShot[4] = animFrame;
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
                    })[index][bowlingStats[bowler][4] - 1];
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

    private static boolean isPaceBowler(int player)
    {
        boolean pace = false;
        try
        {
            // Active only when stat 4 is exactly 1. An out-of-range index or a missing row yields
            // false instead of throwing.
            if (bowlingStats[player][4] == 1)
            {
                pace = true;
            }
        }
        catch (Exception ex)
        {
        }
        return pace;
    }

    private static void drawStrikerScore(Graphics graphics)
    {
        // The clip starts at y 15, keeping the header row untouched; the black strip spans endY -
        // 16 to endY + 8.
        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x000000);
        graphics.fillRect(0, endY - 16, 176, 24);
        int width = GameScreen2.decodeString(GameScreen2.textBuffer, 0,
                GameScreen2.teamTextIds[battingTeam],
                lineups[activeSide][playerSlots[playerIndex]]);

        GameScreen2.drawTextLine(88, endY - 4, 0x000000, GameScreen2.textBuffer, 0, width, 0, 17);
        // formatInt writes digits into GameScreen2.charTable and returns how many it wrote, which becomes
        // the draw length.
        int textLen = GameScreen2.formatInt(batsmanRuns[activeSide][playerSlots[playerIndex]], 3, 0);
        GameScreen2.drawTextLine(156, endY - 4, 0x000000, GameScreen2.charTable, 0, textLen, 0, 20);
    }

    private static void drawScoreHeader(Graphics graphics)
    {
        int width, textLen;
        width = GameScreen2.decodeString(GameScreen2.textBuffer, 0, 301, 0);
        GameScreen2.drawTextLine(123, 2, 0x000000, GameScreen2.textBuffer, 0, width, 0, 20);

        // Appends a dot and the count of played slots, e.g. ballsLeft 4 adds the digit 2.
        textLen = GameScreen2.formatInt(overs, 2, 0);
        GameScreen2.charTable[textLen] = '.';
        GameScreen2.charTable[textLen + 1] = (char) ('0' + (6 - ballsLeft));
        textLen += 2;
        GameScreen2.drawTextLine(153, 2, 0x000000, GameScreen2.charTable, 0, textLen, 0, 20);
        graphics.setClip(0, 0, 176, 220);

        // Hard mode prints this side's score first, then a dash and the opponent counter in one or
        // two digits, e.g. 13 becomes "-13".
        if (GameScreen2.hardMode)
        {
            textLen = GameScreen2.formatInt(teamRuns[activeSide], 4, 0);
            byte wickets = wicketsTaken[1 - activeSide];
            if (wickets > 9)
            {
                GameScreen2.charTable[textLen] = '-';
                GameScreen2.charTable[textLen + 1] = (char) (wickets / 10 + '0');
                GameScreen2.charTable[textLen + 2] = (char) (wickets % 10 + '0');
                textLen += 3;
            }
            else
            {
                GameScreen2.charTable[textLen] = '-';
                GameScreen2.charTable[textLen + 1] = (char) (wickets % 10 + '0');
                textLen += 2;
            }
        }
        else
        {
            // Otherwise the opponent counter comes first and this side's score follows the dash,
            // with as many digits as it needs.
            textLen = GameScreen2.formatInt(wicketsTaken[1 - activeSide], 3, 0);
            int wickets = teamRuns[activeSide];
            GameScreen2.charTable[textLen] = '-';
            if (wickets > 999)
            {
                GameScreen2.charTable[textLen + 1] = (char) ('0' + (wickets / 1000));
                GameScreen2.charTable[textLen + 2] = (char) ('0' + ((wickets % 1000) / 100));
                GameScreen2.charTable[textLen + 3] = (char) ('0' + ((wickets % 100) / 10));
                GameScreen2.charTable[textLen + 4] = (char) ('0' + (wickets % 10));
                textLen += 5;
            }
            // A score from 100 to 999 writes three digits after the dash, e.g. 245 gives 2, 4 and
            // 5 and grows the length by 4.
            else if (wickets > 99 && wickets < 1000)
            {
                GameScreen2.charTable[textLen + 1] = (char) ('0' + (wickets / 100));
                GameScreen2.charTable[textLen + 2] = (char) ('0' + ((wickets % 100) / 10));
                GameScreen2.charTable[textLen + 3] = (char) ('0' + (wickets % 10));
                textLen += 4;
            }
            else if (wickets > 9 && wickets < 100)
            {
                GameScreen2.charTable[textLen + 1] = (char) ('0' + (wickets / 10));
                GameScreen2.charTable[textLen + 2] = (char) ('0' + (wickets % 10));
                textLen += 3;
            }
            else
            {
                GameScreen2.charTable[textLen + 1] = (char) ('0' + (wickets % 10));
                textLen += 2;
            }
        }
        GameScreen2.drawTextLine(84, 2, 0x000000, GameScreen2.charTable, 0, textLen, 0, 20);
    }

    private static void drawOverPanel(Graphics graphics)
    {
        int unusedIndex = 0;
        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x000000);
        graphics.fillRect(0, overPanelY - 16, 176, 24);
        GameScreen2.drawText(graphics, 88, overPanelY - 4, 42, 0, 17);
        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, overPanelY + 8, 176, 1);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, overPanelY + 9, 176, 12);
        // empty slot circles
        for (int slot = 0; slot < 6; slot++)
        {
            // Slots are 16 pixels apart starting at x 41, so the sixth circle sits at 121.
            int slotX = 41 + (slot << 4);
            graphics.setClip(0, 15, 176, 220);
            graphics.setColor(0x000000);
            graphics.fillArc(slotX, overPanelY + 9, 11, 11, 0, 360);
        }
        // slots already played, with their result
        for (int slot = 0; slot < 6 - ballsLeft; slot++)
        {
            int slotX = 41 + (slot << 4);
            graphics.setClip(0, 15, 176, 220);
            graphics.setColor(0xff0000);
            graphics.fillArc(slotX, overPanelY + 9, 11, 11, 0, 360);
            // A flagged slot shows W. Otherwise a positive count is shown, and a slot with neither
            // shows 0.
            if (ballWickets[slot])
            {
                GameScreen2.charTable[0] = 'W';
                GameScreen2.drawTextLine(slotX + 3, overPanelY + 9, 0x000000, GameScreen2.charTable,
                        0, 1, 0, 20);
            }
            else if (ballRuns[slot] > 0)
            {
                int countText = GameScreen2.formatInt(ballRuns[slot], 1, 1);
                GameScreen2.drawTextLine(slotX + 5, overPanelY + 9, 0x000000, GameScreen2.charTable,
                        0, countText, 0, 17);
            }
            if (!ballWickets[slot] && ballRuns[slot] <= 0)
            {
                GameScreen2.charTable[0] = '0';
                GameScreen2.drawTextLine(slotX + 3, overPanelY + 9, 0x000000, GameScreen2.charTable,
                        0, 1, 0, 20);
            }
        }

        graphics.setClip(0, 15, 176, 220);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, overPanelY + 21, 176, 4);
        graphics.setColor(0x86aa52);
        graphics.fillRect(0, overPanelY + 25, 176, 3);
        graphics.setColor(0x86aa52);
        graphics.fillRoundRect(0, overPanelY + 28, 176, 3, 3, 2);

        GameScreen2.drawText(graphics, 5, overPanelY + 20, 116, 0, 20);
        GameScreen2.drawText(graphics, 146, overPanelY + 20, 116, 1, 24);
        // The total starts from overExtras and adds each played slot's count, e.g. 2 + 1 + 0 +
        // 3 = 6.
        int total = overExtras;
        for (int slot = 0; slot < 6 - ballsLeft; slot++)
        {
            total += ballRuns[slot];
        }
        int countText = GameScreen2.formatInt(total, 3, 0);
        GameScreen2.drawTextLine(countText + 156, overPanelY + 20, 0x000000, GameScreen2.charTable, 0,
                countText, 0, 24);
        if (overExtras > 0)
        {
            int bonusText = GameScreen2.formatInt(overExtras, 1, 1);
            GameScreen2.drawTextLine(53, overPanelY + 20, 0x000000, GameScreen2.charTable, 0, bonusText,
                    0, 20);
        }
        // The extra row shows how much the opponent leads by plus one, e.g. 10 against 7 gives 4.
        if (inningsDone > 0)
        {
            graphics.setClip(0, 15, 176, 220);
            graphics.setColor(0x000000);
            graphics.fillRect(0, overPanelY + 31, 176, 10);
            GameScreen2.drawText(graphics, 5, overPanelY + 30, 357, 0, 20);

            int bonusText = GameScreen2.formatInt(teamRuns[1 - activeSide]
                    - teamRuns[activeSide] + 1, 3, 1);
            GameScreen2.drawTextLine(53, overPanelY + 30, 0x000000, GameScreen2.charTable, 0, bonusText, 0,
                    20);
        }
    }

    private static void drawAimMarker(Graphics graphics, boolean blink)
    {
        int[] pos = projectPoint(pitchMarker[0], pitchMarker[1], 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0xFF0000);
        int frame = 0;
        // A stat below 50 picks frame 2, 51..69 picks frame 1 and 70 or more picks frame 0.
        // Exactly 50 matches no branch and keeps frame 0.
        if (bowlingStats[bowler][2] < 50)
        {
            frame = 2;
        }
        else if (bowlingStats[bowler][2] > 50 && bowlingStats[bowler][2] < 70)
        {
            frame = 1;
        }
        else if (bowlingStats[bowler][2] > 69)
        {
            frame = 0;
        }
        // Counts 4 down to 0 and wraps. drawPitchMarker decrements the same counter, so calling both in
        // one frame runs the cycle twice as fast.
        blinkCycle--;
        if (blinkCycle < 0)
        {
            blinkCycle = 4;
        }
        // while blinking past the camera limit, draw only on part of the cycle
        if (!blink || runUpPos >= -2128 || blinkCycle < 2)
        {
            drawSprite(graphics, aimMarkerImages, aimMarkerFrames, frame, pos[0], pos[1], false);
        }
    }

    private static void drawPitchMarker(Graphics graphics, boolean blink)
    {
        int  itemFrame = 0;
        // In mode 0, with an active ball, the anchor x follows aimX before it is projected.
        if (isPaceBowler(bowler))
        {
            if (mode2 == 0)
            {
                if (pitchMarker[0] != aimX)
                {
                    pitchMarker[0] = aimX;
                }
            }
        }
        int[] pos = projectPoint(pitchMarker[0], pitchMarker[1], 0);
        graphics.setClip(0, 0, 176, 220);
        graphics.setColor(0xFF0000);
        blinkCycle--;
        if (blinkCycle < 0)
        {
            blinkCycle = 4;
        }
        int frame;
        // When blinking, frame 6 is used while the counter is 0 or 1, which is two calls in every
        // five, and frame 5 otherwise.
        if (blink)
        {
            if (blinkCycle < 2)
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
        if (deliveryChosen)
        {
            // The pointer sprite is drawn 8 pixels above the bowl.
            drawSprite(graphics, pitchSpotImages, pitchSpotFrames, aimIndex, pos[0], pos[1] - 8,
                    false);
        }
        drawSprite(graphics, pitchSpotImages, pitchSpotFrames, frame, pos[0], pos[1], false);
    }

    private static void drawTimingBar(Graphics graphics)
    {
        if (runUpPos < -2128)
        {
            return;
        }
        // While the pointer is hidden, timingBar falls by 2 per call and is held at 20 at the
        // lowest.
        if (!deliveryChosen)
        {
            timingBar -= 2;
        }
        if (timingBar <= 20)
        {
            timingBar = 20;
        }
        graphics.setClip(0, 0, 176, 220);
        drawSprite(graphics, timingBarImages, timingBarFrames, 0, 25, 100, false);
        // Sprite 1 shows only through a 50x75 window whose top follows timingBar + 50, so its
        // visible part shifts as timingBar changes.
        graphics.setClip(17, timingBar + 50, 50, 75);
        drawSprite(graphics, timingBarImages, timingBarFrames, 1, 25, 100, false);
        graphics.setClip(0, 0, 176, 220);
        drawSprite(graphics, timingBarImages, timingBarFrames, 3, 25, 100, false);
        // Once timingBar drops below noBallMark, noBall is set; endBall then queues action 7
        // instead of 27.
        if (timingBar < noBallMark)
        {
            noBall = true;
            drawSprite(graphics, timingBarImages, timingBarFrames, 2, 25, 100, false);
        }
    }

    private static void animateBowler()
    {
        try
        {
            // Screen states 4 and 10 freeze every timer here.
            if (GameScreen2.screenState == 4 || GameScreen2.screenState == 10)
            {
            }
            else
            {
                // bowlerTick cycles 0, 1, 2, so the rest of the method runs on every third call.
                bowlerTick++;
                if (bowlerTick > 2)
                {
                    bowlerTick = 0;
                    if (runUpStarted)
                    {
                        animTimer++;
                    }
                    // animTimer is capped at 15 for brake level 0 and at 26 for level 1.
                    if (bowlingStyle == 0 && animTimer > 15)
                    {
                        animTimer = 15;
                    }
                    else if (bowlingStyle == 1 && animTimer > 26)
                    {
                        animTimer = 26;
                    }
                    // backingUp is set while the camera is above the level's threshold; nothing
                    // here clears it.
                    if (bowlingStyle == 0 && (runUpPos > -2028) || bowlingStyle == 1
                            && (runUpPos > -1528))
                    {
                        backingUp = true;
                    }
                    // Past the deeper threshold, once animTimer reaches 4 it goes back to 0,
                    // giving a short 0..3 loop.
                    if (bowlingStyle == 0 && runUpPos < -1928 && animTimer >= 4)
                    {
                        animTimer = 0;
                        return;
                    }
                    else if (bowlingStyle == 1 && runUpPos < -1428 && animTimer >= 4)
                    {
                        animTimer = 0;
                        return;
                    }
                    // Only once per dimming (isDimmed stays set): brake level 1 jumps animTimer to
                    // 16 when the loop condition above did not apply.
                    if (bowlingStyle == 1 && runUpPos >= -1928 && animTimer >= 4 && !allOut)
                    {
                        allOut = true;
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

    private static void drawBowler(Graphics graphics)
    {
        try
        {
            if (bowler < 0)
            {
                // A ball index of -1 is replaced by column 0 of battingOrders row fieldingTeam.
                bowler = battingOrders[fieldingTeam][0];
            }
            // x is -78 or 78 depending on wicketSide, and y is the camera position.
            int[] pos = projectPoint(releaseX[wicketSide], runUpPos, 0);
            byte frame = animTimer;

            // A ball whose stat 0 is 128 shifts frames 5..26 by 35, e.g. frame 10 draws image 45.
            if (bowlingStats[bowler][0] == 128)
            {
                if (animTimer > 4 && animTimer < 27)
                {
                    frame += 35;
                }
            }

            // Drawn 75 pixels above the projected point; any failure skips the ball for this
            // frame.
            drawSprite(graphics, bowlerImages, bowlerFrames, frame, pos[0], pos[1] - 75, false);
        }
        catch (Exception ex)
        {
        }
    }

/**
 * Simulates a kicked ball as shared static state in 16.16 fixed point. updateRunUp runs the kicker up
 * and, on the strike frame, turns player stats, aim and timing into a launch velocity in
 * ballPos3D, or replays a stored shot when gameState is 15. updateBall then moves the ball each
 * tick with spin, gravity and damped bounces, first copying the old position into slots 6-8.
 * checkBowled and checkWide both act on the tick when y passes 1005, which they find by
 * comparing the new y with that saved previous y. checkBowled can call recordBowled, which sets
 * accuracy and so stops checkWide from counting that ball.
 */

	/**
	 * Each call moves the run-up; the ball is launched only when runUpPos is at least -1128 and
	 * playerId equals the strike frame (11 for runUpMode 0, 22 otherwise), after which
	 * setAction(17) takes over.
	 */
	private static void updateRunUp(boolean flag) {
		runUpStarted = true;
		int releaseFrame;
		if (bowlingStyle == 0) {
			releaseFrame = 11;
		} else {
			releaseFrame = 22;
		}
		if (bowlingStyle == 1 && animTimer != 18 && animTimer != 19 && animTimer != 20) {
			runUpPos += runUpSpeed;
		} else if (bowlingStyle == 0 && runUpPos <= -1128) {
			runUpPos += runUpSpeed;
		}
		// Kicker and ball y follow the run-up position, converted to fixed point.
		fielderPos[1][1] = runUpPos << 16;
		ballPos3D[1] = runUpPos << 16;
		if (runUpPos >= -1128 && (bowlingStyle == 0 && animTimer == releaseFrame || bowlingStyle == 1 && animTimer == releaseFrame)) {
			ballReleased = true;
			// replay: take the stored shot instead of computing a new one
			if (gameState == 15) {
				// Start y is -1016 << 16 and height 200 << 16; a replay returns before ballsLeft
				// or the history are touched.
				ballPos3D[0] = deliveries[fadeLevel][0];
				ballPos3D[1] = -66584576;
				ballPos3D[2] = 13107200;
				ballPos3D[3] = deliveries[fadeLevel][1];
				ballPos3D[4] = deliveries[fadeLevel][2];
				ballPos3D[5] = deliveries[fadeLevel][3];
				ballType = (byte) deliveries[fadeLevel][4];
				return;
			}
			try {
				// Example: stat 40 gives 110; the level 13+ bonus adds 110 / 100 * 5 = 5, and
				// shotType 7 then gives 230 / 3 = 76.
				deliverySpeed = 90 + bowlingStats[bowler][1] / 2;
				if (bowlingMeter >= 13 && bowlingStats[bowler][4] == 1) {
					deliverySpeed += deliverySpeed / 100 * 5;
				}
				if (ballType == 7) {
					deliverySpeed = (deliverySpeed << 1) / 3;
				}
				if (mode2 == 0) {
					// timingError equals powerTiming - 35, and half of it comes off the power.
					// 35-39 earns +5 (37: -1, then +5). 20 undoes that shift and drops a quarter;
					// any other value below 35 undoes it, drops a tenth and marks the kick noBall.
					int timingError = 20 - (55 - timingBar);
					deliverySpeed -= timingError >> 1;
					if (timingError >= 0 && timingError <= 4) {
						deliverySpeed += 5;
					} else if (20 == timingBar) {
						int power = deliverySpeed + (timingError >> 1);
						deliverySpeed = power - (power >> 2);
					} else if (timingError < 0) {
						noBall = true;
						int power = deliverySpeed + (timingError >> 1);
						deliverySpeed = power - power / 10;
					}
				}
				// A noBall kick is booked as a miss: ballsLeft steps back one (6 wraps to 1 with
				// overs down), so the decrement below leaves both unchanged, e.g. 3 -> 4 -> 3.
				if (noBall) {
					if (ballsLeft == 6) {
						overs--;
						ballsLeft = 1;
					} else {
						ballsLeft++;
					}
					teamRuns[activeSide]++;
					bowlingFigures[1 - activeSide][(bowler << 2) + 2]++;
					extras[activeSide]++;
					overExtras++;
					adjustMeters(-1, 0);
				}
				// Subtraction binds before the shift: kickPower 110 gives 40, below 45, so
				// powerMeter becomes 45 and kickPower 112; both run-up modes clamp the same way.
				messageTimer = deliverySpeed - 90 << 1;
				if (bowlingStyle == 0) {
					if (messageTimer < 45) {
						messageTimer = 45;
						deliverySpeed = 112;
					}
				} else if (messageTimer < 45) {
					messageTimer = 45;
					deliverySpeed = 112;
				}
				ballPos3D[0] = releaseX[wicketSide] << 16;
				ballPos3D[1] = -66584576;
				// Yaw comes from the aim offset from the start point (x and y differences >> 4).
				// Pitch uses 51200 against that y distance divided by sine of yaw +
				// 128. All angles wrap with & 0x1ff.
				int yaw = angleLookup((pitchMarker[0] << 16) - ballPos3D[0] >> 4, (pitchMarker[1] << 16) + 66584576 >> 4) << 8;
				int pitch = angleLookup(51200,
						((pitchMarker[1] << 16) + 66584576) / sine((yaw >> 8) + 128 & 0x1ff) << 8) << 8;
				ballPos3D[3] = deliverySpeed * sine(yaw >> 8 & 0x1ff);
				ballPos3D[5] = -(deliverySpeed * sine(pitch >> 8 & 0x1ff));
				ballPos3D[4] = deliverySpeed * sine((pitch >> 8) + 128 & 0x1ff);
				// Only kicks that are not noBall are stored. shotIndex = 6 - ballsLeft is taken
				// before ballsLeft drops, so 6 balls left gives row 0 and 1 left gives row 5.
				if (!noBall) {
					fadeLevel = 6 - ballsLeft;
					deliveries[fadeLevel][0] = ballPos3D[0];
					deliveries[fadeLevel][1] = ballPos3D[3];
					deliveries[fadeLevel][2] = ballPos3D[4];
					deliveries[fadeLevel][3] = ballPos3D[5];
					deliveries[fadeLevel][4] = ballType;
					TrackView.setMarker(fadeLevel, pitchMarker[0] << 16, pitchMarker[1] << 16);
				}
			} catch (Exception e) {
			}
			// Runs even if the try block threw, so the ball count and the action change still
			// happen.
			if (--ballsLeft <= 0) {
				overs++;
				ballsLeft = 6;
			}
			setAction((byte) 17);
		}
	}

	public static void updateBall() {
		// With aimMode 0 and an aimX that differs from the target, the x velocity is aimed again
		// from the ball's current position on every tick.
		if (isPaceBowler(bowler) && mode2 == 0 && aimX != pitchMarker[0]) {
			int curveAngle = angleLookup((aimX << 16) - ballPos3D[0] >> 4, (pitchMarker[1] << 16) + ballPos3D[1] >> 4);
			ballPos3D[3] = deliverySpeed * sine(curveAngle << 8 >> 8 & 0x1ff);
		}
		// Nothing moves unless slot 10 is 0.
		if (ballPos3D[10] == 0) {
			// checkBowled and checkWide find the y = 1005 crossing by comparing against this
			// previous position.
			ballPos3D[6] = ballPos3D[0];
			ballPos3D[7] = ballPos3D[1];
			ballPos3D[8] = ballPos3D[2];
			if (!airborne) {
				int extraSpin = 0;
				if (pitchType == 4) {
					extraSpin = 4096;
				}
				// Before the first bounce, shotType 0 builds negative spin past y 590 until spin
				// >> 11 reaches -20, and shotType 1 builds positive spin past y 700 until 25. Each
				// step is 4096 plus stat 3 scaled (<< 7 or << 8), plus 4096 more for pitchType 4.
				if (ballType == 0 && ballPos3D[1] >> 16 > 590 && ballPos3D[11] >> 11 > -20) {
					ballPos3D[11] -= 4096 + (bowlingStats[bowler][3] << 7) + extraSpin;
				} else if (ballType == 1 && ballPos3D[1] >> 16 > 700 && ballPos3D[11] >> 11 < 25) {
					ballPos3D[11] += 4096 + (bowlingStats[bowler][3] << 8) + extraSpin;
				}
			}
			// Spin ends beyond y 745 or once y velocity is no longer positive; until then it is
			// added to the x velocity each tick.
			if (ballPos3D[1] >> 16 > 745 || ballPos3D[4] <= 0) {
				ballPos3D[11] = 0;
			}
			ballPos3D[3] += ballPos3D[11];
			ballPos3D[0] += ballPos3D[3];
			ballPos3D[1] += ballPos3D[4];
			ballPos3D[2] += ballPos3D[5];
			if (!ballThrown) {
				// Gravity is one unit per tick and acts only after a bounce or when airborne.
				if (ballPos3D[9] > 0 || airborne) {
					ballPos3D[5] -= 65536;
				}
				// ball touches the ground
				if (ballPos3D[2] - 8 <= 0) {
					// First ground contact only: side spin from stat 3 (halved for runUpMode 1,
					// quartered for 0) by curveSide, then the shotType change below, with boosts
					// chosen by pitchType.
					if (ballPos3D[9] == 0 && !airborne) {
						int sideSpin = 0;
						if (bowlingStyle == 1) {
							sideSpin = bowlingStats[bowler][3] >> 1 << 16;
						} else if (bowlingStyle == 0) {
							sideSpin = bowlingStats[bowler][3] >> 2 << 16;
						}
						if (shotType == 0) {
							ballPos3D[3] -= sideSpin;
						}
						if (shotType == 4) {
							ballPos3D[3] += sideSpin;
						}
						int curveBoost = 0;
						int pushBoost = 0;
						switch (pitchType) {
						case 0:
							if (ballType == 3) {
								pushBoost = 3;
								break;
							}
							if (bowlingStyle == 1 && shotType != 3) {
								if (shotType == 1 || shotType == 2) {
									curveBoost = 3;
								}
								pushBoost = 3;
							}
							break;
						case 1:
						case 4:
						case 5:
						case 6:
							if (ballType == 3) {
								pushBoost = 3;
							}
							break;
						case 2:
						case 3:
							switch (ballType) {
							case 0:
							case 1:
							case 4:
							case 5:
							case 8:
							case 9:
							case 10:
							case 11:
								curveBoost = 3;
								break;
							default:
								break;
							}
							break;
						default:
							break;
						}
						// Multiplying vertical speed by 7 here makes the first rebound 7 * 89 /
						// 512, about 1.22 times the incoming speed; later bounces get only 89 /
						// 512.
						ballPos3D[5] = (ballPos3D[5] << 3) - ballPos3D[5];
						switch (ballType) {
						case 2:
							ballPos3D[4] += (bowlingStats[bowler][3] >> 1 << 16) + (pushBoost << 16);
							break;
						case 3:
							ballPos3D[4] += pushBoost << 16;
							break;
						case 4:
						case 9:
							// Addition binds before the shift: stat 20 with curveBoost 3 gives (-2
							// + 4 + 3) << 15 = 163840, i.e. 2.5 units off the x velocity.
							ballPos3D[3] -= -2 + bowlingStats[bowler][3] / 5 + curveBoost << 15;
							break;
						case 5:
						case 8:
							ballPos3D[3] += -2 + bowlingStats[bowler][3] / 5 + curveBoost << 15;
							break;
						case 6:
						case 10:
							ballPos3D[4] += bowlingStats[bowler][3] >> 1 << 16;
							ballPos3D[5] = ballPos3D[5] >> 1;
							break;
						case 7:
							ballPos3D[4] = ballPos3D[4];
							break;
						case 11:
							ballPos3D[3] -= -2 + (bowlingStats[bowler][3] >> 1) + curveBoost << 15;
							break;
						default:
							break;
						}
						GameScreen.runCommandWithArg(5, 2);
					} else {
						messageShown = false;
					}
					ballPos3D[2] = 0;
					// Halves, reverses and scales by 89/256; e.g. -524288 becomes 91136.
					ballPos3D[5] = -(ballPos3D[5] >> 1) * 89 >> 8;
					int oldSpeedX = ballPos3D[3];
					ballPos3D[3] = ballPos3D[3] * 89 >> 8;
					// A product that overflows int can flip sign; this puts the damped value back
					// in its original direction.
					if (oldSpeedX >= 0 && ballPos3D[3] < 0 || oldSpeedX < 0 && ballPos3D[3] >= 0) {
						ballPos3D[3] = -ballPos3D[3];
					}
					int oldSpeedY = ballPos3D[4];
					ballPos3D[4] = ballPos3D[4] * 7 / 10;
					// Same sign guard for the 7/10 damping of y speed.
					if (oldSpeedY >= 0 && ballPos3D[4] < 0 || oldSpeedY < 0 && ballPos3D[4] >= 0) {
						ballPos3D[4] = -ballPos3D[4];
					}
					// stop the ball once every speed is small enough
					if (ballPos3D[3] <= 589824 && ballPos3D[3] >= -589824 && ballPos3D[4] <= 589824
							&& ballPos3D[4] >= -589824 && ballPos3D[5] <= 589824 && ballPos3D[5] >= -589824) {
						// 589824 is 9 << 16, so every speed must be within 9 units.
						ballPos3D[3] = 0;
						ballPos3D[4] = 0;
						ballPos3D[5] = 0;
					}
					if (ballPos3D[4] == 0) {
						ballPos3D[11] = 0;
					}
					// Once this count is above zero, later contacts skip the first-contact branch
					// and gravity always applies.
					ballPos3D[9]++;
					if (ballType == 5) {
						shotType = 4;
					}
					predictLanding(0);
				}
			}
		}
	}

	/**
	 * Called from checkBowled. Setting accuracy makes checkWide ignore this ball's crossing,
	 * and the score goes to the player other than turnPlayer.
	 */
	private static void recordBowled() {
		try {

			bowled = true;

			int bowlingSide = 1 - activeSide;
			wicketsTaken[bowlingSide]++;
			// updateRunUp used 6 - ballsLeft as shotIndex and then decremented ballsLeft, so 4 left
			// maps to flags[1], matching row 1; 6 left uses flags[0].
			if (6 - ballsLeft == 0)
				ballWickets[6 - ballsLeft] = true;
			else
				ballWickets[6 - ballsLeft - 1] = true;
			bowlingFigures[1 - activeSide][(bowler << 2) + 3]++;
			batsmanAvailable[activeSide][playerSlots[playerIndex]] = 0;
			howOut[activeSide][playerSlots[playerIndex]] = 1;
			wicketsLost[activeSide]++;

			lastOut = playerIndex;
			animTimer = 27;
			keeperFrame = 28;
			fieldSetting = (byte) 0;
			setMeters(13, 6);
			wicketFrame = 0;
			for (int bail = 0; bail < 2; bail++) {
				// Random components in half-unit steps (<< 15); index 3 has 10 taken off first so
				// it can be negative.
				bails[bail][3] = ((byte) GameScreen2.randomBetween(5, 15) - 10 << 15);
				bails[bail][4] = ((byte) GameScreen2.randomBetween(5, 15) << 15);
				bails[bail][5] = ((byte) GameScreen2.randomBetween(5, 15) << 15);
			}

			bailsFlying = true;
			bowledY = ballPos3D[1];
			GameScreen.runCommandWithArg(5, 7);
			return;

		} catch (Exception e) {
			// An exception leaves whatever updates were already made in place.
			return;
		}
	}

	private static void checkBowled() {
		try {
			// Acts only on the tick when the rounded y goes from below 1005 to at least 1005.
			if ((ballPos3D[1] + 8) >> 16 >= 1005 && (ballPos3D[7] + 8) >> 16 < 1005) {
				// Sorts the crossing x into bands at 5, 80 and 150, mirrored by the battingStats
				// entry; e.g. with entry 0, x = -40 lies in -80..-5 and sets mode2 1, accel2 12,
				// biddingPlayer 0.
				if (battingStats[playerSlots[playerIndex]][0] == 0) {

					if (ballPos3D[0] >> 16 >= -5) {
						keeperMove = (byte) 2;
						keeperFrame = (byte) 6;
						fieldSetting = (byte) 0;
					} else if (ballPos3D[0] >> 16 >= -80 && ballPos3D[0] >> 16 < -5) {
						keeperMove = (byte) 1;
						keeperFrame = (byte) 12;
						fieldSetting = (byte) 0;
					} else if (ballPos3D[0] >> 16 <= -150) {
						keeperMove = (byte) 2;
						keeperFrame = (byte) 6;
						fieldSetting = (byte) 9;
					} else if (ballPos3D[0] >> 16 < -80 && ballPos3D[0] >> 16 > -150) {
						keeperMove = (byte) 1;
						keeperFrame = (byte) 12;
						fieldSetting = (byte) 9;
					}
				} else {

					if (ballPos3D[0] >> 16 <= 5) {
						keeperMove = (byte) 2;
						keeperFrame = (byte) 6;
						fieldSetting = (byte) 9;
					} else if (ballPos3D[0] >> 16 <= 80 && ballPos3D[0] >> 16 > 5) {
						keeperMove = (byte) 1;
						keeperFrame = (byte) 12;
						fieldSetting = (byte) 0;
					} else if (ballPos3D[0] >> 16 >= 150) {
						keeperMove = (byte) 2;
						keeperFrame = (byte) 6;
						fieldSetting = (byte) 0;
					} else if (ballPos3D[0] >> 16 < 150 && ballPos3D[0] >> 16 > 80) {
						keeperMove = (byte) 1;
						keeperFrame = (byte) 12;
						fieldSetting = (byte) 0;
					}
				}

				if (shotState < 0 && shotState != 9) {
					aiPhase = 2;
					shotState = 9;
					animFrame = 53;
				}
				// 65863680 is 1005 << 16, the crossing line. A chase point within x ±27 with its
				// second coordinate at most 127 runs command 5,3 and, unless noBall, recordBowled.
				int[] atStumps = crossingPoint(65863680);
				if (atStumps[0] >> 16 >= -27 && atStumps[0] >> 16 <= 27 && atStumps[1] >> 16 <= 127) {

					GameScreen.runCommandWithArg(5, 3);
					if (!noBall) {

						recordBowled();
					}
				}
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Squared distance in int; each axis difference must stay under about 26754 or the sum
	 * overflows.
	 */
	private static int distanceSquared(int ax, int ay, int az, int bx, int by, int bz) {
		int dx = 0, dy = 0, dz = 0;
		dx = bx - ax;
		dy = by - ay;
		dz = bz - az;
		return ((dx * dx) + (dy * dy) + (dz * dz));
	}

	/**
	 * t is an integer quotient, so only 0 or 1 pass the range check, and the nearest point is
	 * endpoint 1 or endpoint 2. E.g. segment (0,0,0)-(10,0,0) and point (4,3,0): dot 40, denom
	 * 100, t 0, result 16 + 9 = 25. 0 also comes back when t is out of range or anything throws.
	 */
	private static int distanceToSegment(int px, int py, int pz, int x1, int y1, int z1, int x2, int y2, int z2) {
		int denom = 0, t = 0, v = 0;
		int x = 0, y = 0, z = 0, dist = 0;

		try {

			denom = distanceSquared(x1, y1, z1, x2, y2, z2);
			// A zero-length segment gets denominator 1, so the division cannot be by zero.
			if (denom < 1) {
				denom = 1;
			}

			t = ((px - x1) * (x2 - x1) + (py - y1) * (y2 - y1) + (pz - z1) * (z2 - z1)) / denom;

			if (t < 0 || t > 1)
				return 0;

			v = t;
			x = x1 + (v * (x2 - x1));
			y = y1 + (v * (y2 - y1));
			z = z1 + (v * (z2 - z1));

			dist = distanceSquared(px, py, pz, x, y, z);
			return (dist);
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * Counts a miss when the ball crosses y 1005 outside an x window: -62..157 if the battingStats
	 * entry is 128, otherwise -157..58.
	 */
	private static void checkWide() {
		int[] wideLines = new int[] { 0, 0 };
		if (battingStats[playerSlots[playerIndex]][0] == 128) {
			wideLines[0] = -62;
			wideLines[1] = 157;
		} else {
			wideLines[0] = -157;
			wideLines[1] = 58;
		}
		// shotMode 2, 4 and 6 never reach the miss check.
		if (matchType == 2 || matchType == 4 || matchType == 6)
			return;
		if ((ballPos3D[1] + 8) >> 16 >= 1005 && (ballPos3D[7] + 8) >> 16 < 1005) {
			if (airborne)
				return;
			// updateRunUp already booked noBall kicks, wide blocks a second booking while it
			// stays true, and accuracy means recordBowled already ran.
			if (noBall) {
				return;
			}
			if (wide) {
				return;
			}
			if (bowled) {
				return;
			}
			if (ballPos3D[0] >> 16 > wideLines[1] || ballPos3D[0] >> 16 < wideLines[0]) {
				// Same booking as updateRunUp's noBall branch, including stepping ballsLeft back up
				// one.
				wide = true;
				if (ballsLeft == 6) {
					overs--;
					ballsLeft = 1;
				} else
					ballsLeft++;
				teamRuns[activeSide]++;
				bowlingFigures[1 - activeSide][(bowler << 2) + 2]++;
				extras[activeSide]++;
				overExtras++;
				adjustMeters(-1, 0);
			}
		}
	}

/**
 * Holds the shared static state for the ball, the animated body selected by shotState and the
 * sprites around them, and advances that state once per tick in 16.16 fixed point, where >> 16
 * gives whole units. moveAiBatsman moves aimOffset and sets shotState, updateAnimation advances
 * animFrame and animSubFrame, and checkBatContact reads the animationFrames entry those select to test
 * the ball for contact and, on a hit, replace its velocity in ballPos3D. predictLanding
 * predicts two landing points in batsmanAvailable, assignChasers matches them to the nearest fielderPos
 * sprites, and moveFielder walks a sprite toward a target and checks whether it reaches the
 * ball. The remaining methods step small clamped counters such as signalFrame, animTimer and
 * wicketSide. Every method reads and writes the same static fields, so the order in which callers
 * run them within a tick decides which values each one sees.
 */

    /**
     * Tests the ball against the current pose once per tick and, on contact, replaces
     * ballPos3D[3..5] with a kick chosen by shotState, scaled by player power and difficulty. The
     * front and rear points depend on aimOffset and animSubFrame, so moveAiBatsman and
     * updateAnimation must have run first for the tick. The empty catch discards any exception,
     * and the call then has no further effect.
     */
    private static void checkBatContact() {
        int reach;
        // For example, battingMeter 12 without forceShot gives a reach of 85, and battingMeter 13 gives
        // 100.
        if (battingMeter < 13 && !Board.forceShot) {
            reach = 85;
        } else {
            reach = 100;
        }
        // shotState 1, 3 and 4 are tested only once the ball is at least 100 units high; any other
        // state is tested at every height.
        if ((Board.shotState != 3 && Board.shotState != 4 && Board.shotState != 1) || ballPos3D[2] >> 16 >= 100) {
            // These state and frame pairs skip the whole update, so no contact is possible on
            // those frames.
            if ((Board.shotState != 8 || Board.animFrame != 34) && (Board.shotState != 0 || Board.animFrame != 24) && (Board.shotState != 7 || Board.animFrame != 29)) {
                if ((Board.shotState == 3 && Board.animFrame == 40) || (Board.shotState == 4 && Board.animFrame == 40)) {
                    return;
                }
                if ((Board.shotState == 1 && Board.animFrame == 9) || (Board.shotState == 10 && Board.animFrame == 9)) {
                    return;
                }
                // The sphere test uses the reach plus a margin of 8: reach 85 becomes 93, so a
                // squared distance below 8649 counts.
                final int hitRadius = reach + 8;
                int hit = 0;
                final int[][] samples = new int[4][3];
                // Eleven rows, one per shotState 0..10, each an x, y, z velocity in 16.16; several
                // entries are built from the current velocity, so the tables are rebuilt on each
                // call rather than kept.
                final int[][] timedShots = {{-300 * 65536, -ballPos3D[4] << 3, -(ballPos3D[5] << 1)}, {-300 * 65536, ballPos3D[4] >> 1, ballPos3D[5] + (ballPos3D[5] >> 1)}, {360 * 65536, ballPos3D[4] << 2, -(ballPos3D[5] << 1) - 65536}, {300 * 65536, ballPos3D[4] >> 2, ballPos3D[5]}, {300 * 65536, ballPos3D[4] >> 2, ballPos3D[5]}, {0, -10 * 65536, 20 * 65536}, {0, -10 * 65536, 20 * 65536}, {0, -ballPos3D[4] << 3, -(ballPos3D[5] << 1)}, {300 * 65536, -ballPos3D[4] << 3, -(ballPos3D[5] << 1)}, {-350 * 65536, ballPos3D[4] << 2, -ballPos3D[5] - 262144}, {-350 * 65536, ballPos3D[4] << 2, -ballPos3D[5] - 262144}};
                final int[][] mistimedShots = {{-50 * 65536, -ballPos3D[4] >> 1, -(ballPos3D[5] << 1)}, {-150 * 65536 + (ballPos3D[3] << 2), ballPos3D[4] >> 1, -ballPos3D[5] - 262144}, {150 * 65536 + (ballPos3D[3] << 2), ballPos3D[4] + 60 * 65536, -(ballPos3D[5] << 1) - 65536}, {150 * 65536 - (ballPos3D[3] << 2), ballPos3D[4] + (ballPos3D[4] >> 1), -(ballPos3D[5] << 1)}, {150 * 65536 - (ballPos3D[3] << 2), ballPos3D[4] + (ballPos3D[4] >> 1), -(ballPos3D[5] << 1)}, {-65 * 65536, ballPos3D[4] + (ballPos3D[4] >> 2), -(ballPos3D[5] << 1)}, {65 * 65536, ballPos3D[4] + (ballPos3D[4] >> 2), -(ballPos3D[5] << 1)}, {75 * 65536, ballPos3D[4] + (ballPos3D[4] >> 1), -(ballPos3D[5] << 1)}, {50 * 65536, -ballPos3D[4] >> 1, -(ballPos3D[5] << 1)}, {-350 * 65536, -ballPos3D[4], -(ballPos3D[5] << 2)}, {-350 * 65536, -ballPos3D[4], -(ballPos3D[5] << 2)}};
                try {
                    // Each sub-frame takes six values starting at element 2; x is negated and
                    // moved by aimOffset, and y is lowered by 139 into the ball's frame.
                    Board.batFront[0] = -Board.animationFrames[Board.shotState][2 + Board.shotSubFrame * 6] + Board.aimOffset;
                    Board.batFront[1] = Board.animationFrames[Board.shotState][2 + Board.shotSubFrame * 6 + 1] - 139;
                    Board.batFront[2] = Board.animationFrames[Board.shotState][2 + Board.shotSubFrame * 6 + 2];
                    Board.batRear[0] = -Board.animationFrames[Board.shotState][2 + Board.shotSubFrame * 6 + 3] + Board.aimOffset;
                    Board.batRear[1] = Board.animationFrames[Board.shotState][2 + Board.shotSubFrame * 6 + 4] - 139;
                    Board.batRear[2] = Board.animationFrames[Board.shotState][2 + Board.shotSubFrame * 6 + 5];
                    // For example, front x 40 and rear x 0 give a step of 10, so the four samples
                    // below lie at x 40, 50, 60 and 70.
                    Board.batStep[0] = Board.batFront[0] - Board.batRear[0] >> 2;
                    Board.batStep[1] = Board.batFront[1] - Board.batRear[1] >> 2;
                    Board.batStep[2] = Board.batFront[2] - Board.batRear[2] >> 2;
                    // Position one velocity step ahead, the end of the segment checked against
                    // each sample.
                    final int nextX = ballPos3D[0] + ballPos3D[3];
                    final int nextY = ballPos3D[1] + ballPos3D[4];
                    final int nextZ = ballPos3D[2] + ballPos3D[5];
                    // four sample points from the front point on, away from the rear point
                    for (int i = 0; i < 4; ++i) {
                        samples[i][0] = Board.batFront[0] + Board.batStep[0] * i;
                        samples[i][1] = Board.batFront[1] + Board.batStep[1] * i;
                        samples[i][2] = Board.batFront[2] + Board.batStep[2] * i;
                    }
                    // Three tests run for each of the four samples, but each one first requires
                    // hit == 0, so at most one contact response (vibration, airborne, command 5)
                    // happens per call.
                    for (int i = 0; i < 4; ++i) {
                        final int dx = (ballPos3D[0] >> 16) - samples[i][0];
                        final int dy = (ballPos3D[1] >> 16) - samples[i][1];
                        final int dz = (ballPos3D[2] >> 16) - samples[i][2];
                        // Squared distance from the ball in whole units to the sample, compared
                        // with the squared hit radius so that no square root is needed.
                        if (dx * dx + dy * dy + dz * dz < hitRadius * hitRadius && (Board.aiPhase == 0 || Board.aiPhase == 1) && hit == 0) {
                            hit = 1;
                            if (Board.lofted) {
                                GameScreen.vibrate(500);
                            } else {
                                GameScreen.vibrate(350);
                            }
                            Board.airborne = true;
                            Board.hitter = Board.playerIndex;
                            GameScreen.runCommandWithArg(5, 1);
                        }
                        // Checks the segment from the current to the next ball position against
                        // the sample; in mode2 0 this test ignores aiPhase.
                        if (distanceToSegment(samples[i][0], samples[i][1], samples[i][2], ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16, nextX >> 16, nextY >> 16, nextZ >> 16) < hitRadius >> hitRadius >> 1 && ((Board.mode2 == 1 && (Board.aiPhase == 0 || Board.aiPhase == 1)) || Board.mode2 == 0) && hit == 0) {
                            hit = 1;
                            if (Board.lofted) {
                                GameScreen.vibrate(500);
                            } else {
                                GameScreen.vibrate(350);
                            }
                            Board.airborne = true;
                            Board.hitter = Board.playerIndex;
                            GameScreen.runCommandWithArg(5, 1);
                        }
                        // Plane test for every numbered state except 9; the negative steering
                        // states fall to the default case.
                        switch (Board.shotState) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 10: {
                                int minX;
                                int maxX;
                                if (Board.batFront[0] < Board.batRear[0]) {
                                    minX = Board.batFront[0];
                                    maxX = Board.batRear[0];
                                } else {
                                    minX = Board.batRear[0];
                                    maxX = Board.batFront[0];
                                }
                                int width;
                                // Half-width of the contact box: the x spread between front and
                                // rear, but never less than reach.
                                if ((width = maxX - minX) < reach) {
                                    width = reach;
                                }
                                int maxZ;
                                if (Board.batFront[2] < Board.batRear[2]) {
                                    maxZ = Board.batRear[2];
                                } else {
                                    maxZ = Board.batFront[2];
                                }
                                int minZ;
                                if (Board.batFront[2] < Board.batRear[2]) {
                                    minZ = Board.batFront[2];
                                } else {
                                    minZ = Board.batRear[2];
                                }
                                // the ball crossed the plane of the sprite during this step
                                if (ballPos3D[1] + 8 >> 16 >= minZ && ballPos3D[7] + 8 >> 16 < minZ) {
                                    final int[] crossing = crossingPoint(minZ << 16);
                                    // The interpolated crossing must lie within ±width in x and no
                                    // further than maxZ in the other axis.
                                    if (crossing[0] >> 16 >= -width && crossing[0] >> 16 <= width && crossing[1] >> 16 <= maxZ && (Board.aiPhase == 0 || Board.aiPhase == 1) && hit == 0) {
                                        hit = 1;
                                        if (Board.lofted) {
                                            GameScreen.vibrate(500);
                                        } else {
                                            GameScreen.vibrate(350);
                                        }
                                        Board.airborne = true;
                                        Board.hitter = Board.playerIndex;
                                        GameScreen.runCommandWithArg(5, 1);
                                    }
                                    continue;
                                }
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    // This block runs whenever airborne is true, not only when this call found
                    // contact, so the kick is applied again on later calls while the flag stays
                    // set.
                    if (Board.airborne) {
                        if (Board.matchType == 2 || Board.matchType == 4) {
                            if (Board.shotState == 7 || Board.shotState == 7 || Board.shotState == 7) {
                                statFours++;
                            }
                            if (Board.shotState == 1 || Board.shotState == 10) {
                                statSixes++;
                            }
                            if (Board.shotState == 4) {
                                statDots++;
                            }
                        }
                        int power = 0;
                        // On difficulty 2 with mode2 1 and lofted, power is quartered; a
                        // difficulty outside 0..2 leaves power at 0 and so gives a zero kick.
                        if (Board.mode2 == 1 && Board.lofted) {
                            switch (Board.difficulty) {
                                case 0: {
                                    power = Board.battingStats[Board.playerSlots[Board.playerIndex]][3];
                                    break;
                                }
                                case 1: {
                                    power = Board.battingStats[Board.playerSlots[Board.playerIndex]][3];
                                    break;
                                }
                                case 2: {
                                    power = Board.battingStats[Board.playerSlots[Board.playerIndex]][3] >> 2;
                                    break;
                                }
                            }
                        } else {
                            power = Board.battingStats[Board.playerSlots[Board.playerIndex]][3];
                        }
                        // Addition binds before the shift, so the value is (power/2 + 15 + step)
                        // << 16, divided by 100, then >> 8. Power 60 with a step of 5 gives 50,
                        // then 3276800, 32768 and 128; strength is then 32640, and strength >> 8
                        // (127) roughly halves each kick entry.
                        final int scaled = ((power >> 1) + 20 + GameScreen2.randomBetween(1, 10) - 5 << 16) / 100 >> 8;
                        final int strength = 255 * scaled;
                        if (Board.aiPhase == 0 || Board.mode2 == 0) {
                            // Both factors are shifted down by 8 before multiplying so that the
                            // product stays within int range.
                            ballPos3D[3] = (timedShots[Board.shotState][0] >> 8) * (strength >> 8);
                            // A nonzero battingStats [0] mirrors the kick in x.
                            if (Board.battingStats[Board.playerSlots[Board.playerIndex]][0] != 0) {
                                ballPos3D[3] = -ballPos3D[3];
                            }
                            ballPos3D[4] = (timedShots[Board.shotState][1] >> 8) * (strength >> 8);
                            ballPos3D[5] = (timedShots[Board.shotState][2] >> 8) * (strength >> 8);
                        } else {
                            ballPos3D[3] = (mistimedShots[Board.shotState][0] >> 8) * (strength >> 8);
                            if (Board.battingStats[Board.playerSlots[Board.playerIndex]][0] != 0) {
                                ballPos3D[3] = -ballPos3D[3];
                            }
                            ballPos3D[4] = (mistimedShots[Board.shotState][1] >> 8) * (strength >> 8);
                            ballPos3D[5] = (mistimedShots[Board.shotState][2] >> 8) * (strength >> 8);
                        }
                        int threshold = 0;
                        if (Board.mode2 == 0) {
                            switch (Board.difficulty) {
                                case 0: {
                                    // Dividing by 100 before multiplying keeps large velocities
                                    // from overflowing, at the cost of the low digits: 1000000
                                    // becomes 10000 * 75 = 750000.
                                    ballPos3D[3] = ballPos3D[3] / 100 * 75;
                                    ballPos3D[4] = ballPos3D[4] / 100 * 75;
                                    ballPos3D[5] = ballPos3D[5] / 100 * 75;
                                    // Threshold for the battingStats [4] check below; in mode2 0 it
                                    // falls from 100 on difficulty 0 to 50 on difficulty 2.
                                    threshold = 100;
                                    break;
                                }
                                case 1: {
                                    ballPos3D[3] = ballPos3D[3] / 100 * 80;
                                    ballPos3D[4] = ballPos3D[4] / 100 * 80;
                                    ballPos3D[5] = ballPos3D[5] / 100 * 75;
                                    threshold = 90;
                                    break;
                                }
                                case 2: {
                                    ballPos3D[3] = ballPos3D[3];
                                    ballPos3D[4] = ballPos3D[4];
                                    ballPos3D[5] = ballPos3D[5];
                                    threshold = 50;
                                    break;
                                }
                            }
                        } else {
                            switch (Board.difficulty) {
                                case 0: {
                                    ballPos3D[3] = ballPos3D[3] / 100 * 75;
                                    ballPos3D[4] = ballPos3D[4] / 100 * 75;
                                    ballPos3D[5] = ballPos3D[5] / 100 * 75;
                                    threshold = 0;
                                    break;
                                }
                                case 1: {
                                    ballPos3D[3] = ballPos3D[3] / 100 * 80;
                                    ballPos3D[4] = ballPos3D[4] / 100 * 80;
                                    ballPos3D[5] = ballPos3D[5] / 100 * 75;
                                    threshold = 75;
                                    break;
                                }
                                case 2: {
                                    ballPos3D[3] = ballPos3D[3];
                                    ballPos3D[4] = ballPos3D[4];
                                    ballPos3D[5] = ballPos3D[5];
                                    threshold = 80;
                                    break;
                                }
                            }
                            // Adds 5 percent to the scaled kick at high battingMeter, except for
                            // shotState 5 and 6.
                            if (Board.battingMeter >= 13 && Board.shotState != 5 && Board.shotState != 6) {
                                ballPos3D[3] += ballPos3D[3] / 100 * 5;
                                ballPos3D[4] += ballPos3D[4] / 100 * 5;
                                ballPos3D[5] += ballPos3D[5] / 100 * 5;
                            }
                        }
                        // lofted always takes this branch; otherwise only mode2 0 does, and
                        // only when battingStats [4] reaches the threshold set above.
                        if (Board.lofted || (Board.mode2 == 0 && Board.battingStats[Board.playerSlots[Board.playerIndex]][4] >= threshold)) {
                            Board.replayShot[5] = 1;
                            switch (Board.shotState) {
                                case 0:
                                case 7:
                                case 8:
                                case 10: {
                                    // These states force the kick's z velocity to be non-negative.
                                    if (ballPos3D[5] < 0) {
                                        ballPos3D[5] = -ballPos3D[5];
                                    }
                                    break;
                                }
                                case 1:
                                case 3:
                                case 4: {
                                    // Adds 50 units of x speed away from zero, then doubles the z
                                    // velocity and makes it non-negative.
                                    if (ballPos3D[3] < 0) {
                                        ballPos3D[3] -= 50 * 65536;
                                    } else {
                                        ballPos3D[3] += 50 * 65536;
                                    }
                                    ballPos3D[5] = ballPos3D[5] << 1;
                                    if (ballPos3D[5] < 0) {
                                        ballPos3D[5] = -ballPos3D[5];
                                        break;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Pans the camera only while not noBall, outside gameState 15, and on
                    // matchType values other than 2..8; shotState 5 and 6 use one target, 2 and 8
                    // do not pan, and all other states use the second target.
                    if (!Board.noBall && Board.gameState != 15 && Board.matchType != 2 && Board.matchType != 4 && Board.matchType != 6 && Board.matchType != 3 && Board.matchType != 5 && Board.matchType != 7 && Board.matchType != 8) {
                        if (Board.shotState == 5 || Board.shotState == 6) {
                            checkLbw(38993920);
                            return;
                        }
                        if (Board.shotState == 8 || Board.shotState == 2) {
                            return;
                        }
                        checkLbw(48824320);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    // point where the ball's last step crossed the given depth
    private static int[] crossingPoint(final int depth) {
        final int[] point = {0, 0};
        final int dy = depth - ballPos3D[7];
        int span;
        // If the last step moved less than 256 raw units in coordinate 1, span becomes 256 so that
        // the divisor below is 1 and cannot be zero.
        if ((span = ballPos3D[1] - ballPos3D[7]) >> 8 == 0) {
            span = 256;
        }
        final int dx = ballPos3D[0] - ballPos3D[6];
        // Works on values shifted down by 8 to keep products in int range. Previous y 90, current
        // y 110 and depth 100 (each << 16) give dy / (span >> 8) = 655360 / 5120 = 128; an x
        // change of 40 units gives 10240, and 128 * 10240 is 20 << 16 added to the previous x.
        final int x = dy / (span >> 8) * (dx >> 8) + ballPos3D[6];
        final int dz = ballPos3D[2] - ballPos3D[8];
        final int z = dy / (span >> 8) * (dz >> 8) + ballPos3D[8];
        point[0] = x;
        point[1] = z;
        return point;
    }

    /**
     * Runs only while bowled is set and boundaryType is positive: it clamps animTimer to 27..33
     * and keeperFrame to 28..29, raises boostSpeed and moves the two bails under gravity.
     */
    private static void updateParticles() {
        if (bowled && bowledY > 0) {
            keeperFrame++;
            if (animTimer < 27) {
                animTimer = 27;
            }
            if (keeperFrame < 28) {
                fieldSetting = 0;
                keeperFrame = 28;
            }
            ++wicketTick;
            ++animTimer;
            // boostSpeed rises by one every third call and stops at 4, and updateUmpireSignal
            // checks it against 3.
            if (wicketTick > 2) {
                wicketTick = 0;
                if (++wicketFrame > 4) {
                    wicketFrame = 4;
                }
            }
            if (animTimer > 33) {
                animTimer = 33;
            }
            if (keeperFrame > 29) {
                keeperFrame = 29;
                fieldSetting = 0;
            }
            if (++particleTick > 1) {
                particleTick = 0;
                if (bailsFlying) {
                    flatBail = 1 - flatBail;
                } else {
                    flatBail = 0;
                }
            }
            // Each point moves by its velocity, then z velocity loses one whole unit per tick.
            for (int i = 0; i < 2; ++i) {
                bails[i][0] += bails[i][3];
                bails[i][1] += bails[i][4];
                bails[i][2] += bails[i][5];
                bails[i][5] -= 65536;
                // bounce on the ground with damping
                if (bails[i][2] < 0) {
                    // On ground contact, z velocity reverses and keeps 3/16 of its size while
                    // horizontal speed keeps 3/4: a vz of -8 units becomes +1.5 units.
                    bails[i][5] = -(bails[i][5] * 3 >> 4);
                    bails[i][3] = bails[i][3] * 3 >> 2;
                    bails[i][4] = bails[i][4] * 3 >> 2;
                    bails[i][2] = 0;
                }
                // A point stops once its z velocity and height are both at or below zero in whole
                // units; a rebound smaller than one unit therefore settles at once, and any point
                // settling clears bailsFlying.
                if (bails[i][5] >> 16 <= 0 && bails[i][2] >> 16 <= 0) {
                    bailsFlying = false;
                    bails[i][5] = 0;
                    bails[i][3] = 0;
                    bails[i][4] = 0;
                    bails[i][2] = 0;
                }
            }
        }
    }

    /**
     * Advances keeperFrame by one per call, up to 11 in keeperMove 2 or 14 in keeperMove 1; any other value
     * leaves it unchanged.
     */
    private static void animateKeeper() {
        if (keeperMove == 2) {
            ++keeperFrame;
            if (keeperFrame >= 11) {
                keeperFrame = 11;
            }
        } else if (keeperMove == 1) {
            ++keeperFrame;
            if (keeperFrame >= 14) {
                keeperFrame = 14;
            }
        }
    }

    /**
     * Moves signalFrame through a separate clamped range for each condition. The checks run in
     * sequence, so when several hold in one call the later range wins, with noBall last among the
     * first three.
     */
    private static void updateUmpireSignal() {
        if (bowled && Board.wicketFrame >= 3) {
            // Values below 7 are moved to 6, so the increment lands on 7 and then climbs to 9,
            // where it stays.
            if (Board.signalFrame < 7) {
                Board.signalFrame = 6;
            }
            ++Board.signalFrame;
            if (Board.signalFrame > 9) {
                Board.signalFrame = 9;
            }
        }
        if (Board.wide) {
            if (Board.signalFrame < 5) {
                Board.signalFrame = 4;
            }
            ++Board.signalFrame;
            if (Board.signalFrame > 6) {
                Board.signalFrame = 6;
            }
        }
        if (Board.noBall) {
            if (Board.signalFrame < 15) {
                Board.signalFrame = 15;
            }
            ++Board.signalFrame;
            if (Board.signalFrame > 16) {
                Board.signalFrame = 16;
            }
        }
        // For boundaryType 1, signalFrame cycles through 10..12, advancing once every three calls
        // while cycleTick counts 2, 1, 0 and then -1 before resetting.
        if (gameState == 31) {
            if (boundaryType == 1) {
                if (signalFrame < 10) {
                    signalFrame = 9;
                }
                --cycleTick;
                if (cycleTick < 0) {
                    cycleTick = 2;
                    signalFrame++;
                }
                if (signalFrame > 12) {
                    // On wrap back to 10, cycleTick becomes 3 instead of 2, so the first step
                    // after a wrap waits one extra call.
                    cycleTick++;
                    signalFrame = 10;
                }
            }
            // For boundaryType 2, signalFrame climbs from 2 to 4 and holds there.
            if (boundaryType == 2) {
                if (signalFrame < 2) {
                    signalFrame = 1;
                }
                ++signalFrame;
                if (signalFrame > 4) {
                    signalFrame = 4;
                }
            }
        }
    }

    /**
     * Only mode2 0 steers: pitchMarker[0] beyond a threshold moves aimOffset by 5 and sets shotState
     * to -2, and reaching a bound clamps aimOffset and sets shotState to -1. Because the clamp runs
     * after the move, -1 wins within the same call.
     */
    private static void moveAiBatsman() {
        if (mode2 == 0) {
            // Colour value 128 uses the thresholds -55 and 40 with bounds -62..52, and every other
            // value uses -40 and 55 with bounds -52..58.
            if (battingStats[playerSlots[playerIndex]][0] == 128) {
                if (Board.pitchMarker[0] < -55) {
                    aimOffset -= 5;
                    if (shotState != -2) {
                        shotState = -2;
                    }
                }
                if (Board.pitchMarker[0] > 40) {
                    aimOffset += 5;
                    if (shotState != -2) {
                        shotState = -2;
                    }
                }
                if (Board.aimOffset > 52) {
                    shotState = -1;
                    Board.aimOffset = 52;
                }
                if (Board.aimOffset < -62) {
                    shotState = -1;
                    Board.aimOffset = -62;
                }
            } else {
                if (Board.pitchMarker[0] < -40) {
                    aimOffset -= 5;
                    if (shotState != -2) {
                        shotState = -2;
                    }
                }
                if (Board.pitchMarker[0] > 55) {
                    aimOffset += 5;
                    if (shotState != -2) {
                        shotState = -2;
                    }
                }
                if (Board.aimOffset < -52) {
                    shotState = -1;
                    Board.aimOffset = -52;
                }
                if (Board.aimOffset > 58) {
                    shotState = -1;
                    Board.aimOffset = 58;
                }
            }
        }
    }

    /**
     * Steps animFrame and animSubFrame at a rate set per state; the empty catch discards any
     * exception, such as a shotState with no entry in shotLengths.
     */
    private static void updateAnimation() {
        try {
            ++batsmanTick;
            if (gameState == 18 || (gameState == 15 && airborne) || (gameState == 17 && shotState == 9)) {
                // batsmanTick is incremented first, so a threshold of 0 advances on every call, and
                // a threshold of 1 advances on every second call, for example in shotState 0.
                if ((Board.shotState == 0 && Board.batsmanTick > 1) || (Board.shotState == 8 && Board.batsmanTick > 1) || (Board.shotState == 7 && Board.batsmanTick > 1) || (Board.shotState == 5 && Board.batsmanTick > 0) || (Board.shotState == 10 && Board.batsmanTick > 1) || (Board.shotState == 6 && Board.batsmanTick > 0) || (Board.shotState == 2 && Board.batsmanTick > 0) || (Board.shotState == 1 && Board.batsmanTick > 1) || (Board.shotState == 4 && Board.batsmanTick > 1) || (Board.shotState == 3 && Board.batsmanTick > 1) || (Board.shotState == 9 && Board.batsmanTick > 1)) {
                    Board.batsmanTick = 0;
                    Board.animFrame++;
                    switch (Board.shotState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10: {
                            // animFrame stops at the per-state limit in shotLengths instead of wrapping.
                            if (Board.animFrame >= shotLengths[Board.shotState]) {
                                Board.animFrame = shotLengths[Board.shotState];
                            }
                            if (Board.shotState != 9) {
                                Board.shotSubFrame++;
                                // animSubFrame stops at the last sub-frame recorded in the row;
                                // shotState 9 keeps its sub-frame unchanged.
                                if (Board.shotSubFrame >= Board.animationFrames[Board.shotState][1] - 1) {
                                    Board.shotSubFrame = (byte) (Board.animationFrames[Board.shotState][1] - 1);
                                }
                                break;
                            }
                            break;
                        }
                    }
                }
            } else if (gameState == 16 || gameState == 14 || gameState == 11) {
                // While steering moves, frames loop 41..44 and advance every third call; a frame
                // outside that range is moved to 41.
                if (Board.shotState == -2) {
                    if (Board.batsmanTick > 2) {
                        Board.batsmanTick = 0;
                        Board.animFrame++;
                    }
                    if (Board.animFrame > 44) {
                        Board.animFrame = 41;
                    }
                    if (Board.animFrame < 41) {
                        Board.animFrame = 41;
                    }
                }
                // While clamped, outside gameState 16, animFrame moves by idleStep every sixth
                // call; leaving 46..48 puts it at the opposite end and sets idleStep to -1.
                if (Board.shotState == -1 && gameState != 16 && Board.batsmanTick > 5) {
                    Board.batsmanTick = 0;
                    Board.animFrame += Board.idleStep;
                    if (Board.animFrame > 48) {
                        Board.idleStep = -1;
                        Board.animFrame = 46;
                    }
                    if (Board.animFrame < 46) {
                        Board.idleStep = -1;
                        Board.animFrame = 48;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * While backingUp is set, wicketSide rises by one every fourth call, from 58 up to the cap of
     * 62; the cap also applies when backingUp is clear.
     */
    private static void animateNonStriker() {
        if (backingUp) {
            ++backUpTick;
            if (backUpTick > 3) {
                backUpTick = 0;
                nonStrikerFrame++;
            }
        }
        if (nonStrikerFrame > 62) {
            nonStrikerFrame = 62;
        }
    }

    // predicts where the ball drops below the given height
    private static void predictLanding(final int groundZ) {
        int x = ballPos3D[0];
        int y = ballPos3D[1];
        int z = ballPos3D[2];
        int vz = ballPos3D[5];
        // Steps the ball forward with half a unit of gravity per tick until it is no higher than
        // groundZ. For example, a height of 10 with vz 0 takes seven steps (10, 9.5, 8.5, 7, 5,
        // 2.5, -0.5); if the ball already starts at or below groundZ, its current position is
        // used.
        while (z > groundZ) {
            x += ballPos3D[3];
            y += ballPos3D[4];
            z += vz;
            vz -= 32768;
        }
        Board.chaseTargets[0][0] = x;
        Board.chaseTargets[0][1] = y;
        // The second point lies ten horizontal velocity steps beyond the landing point, so the two
        // points give assignChasers a landing spot and a point further along the path.
        for (int i = 1; i < 2; ++i) {
            Board.chaseTargets[1][0] = Board.chaseTargets[0][0] + 10 * ballPos3D[3];
            Board.chaseTargets[1][1] = Board.chaseTargets[0][1] + 10 * ballPos3D[4];
        }
    }

    /**
     * Moves fielderPos[index] 50 * sine steps toward the target and, when the sprite comes within
     * reach of the ball, records lastPick and sets catchPhase or an action according to mode2 and
     * index.
     */
    private static void moveFielder(final int index, final int targetX, final int targetY) {
        final int[] start = {Board.fielderPos[index][0], Board.fielderPos[index][1]};
        final int[] target = {targetX, targetY};
        // Both deltas are shifted down by 8 before angleOf; the angle is masked to 0..511, and
        // adding 128 takes the sine a quarter of that circle further on for the y step.
        final int angle = angleLookup(targetX - Board.fielderPos[index][0] >> 8, targetY - Board.fielderPos[index][1] >> 8);
        Board.fielderPos[index][0] += 50 * sine(angle & 0x1FF);
        Board.fielderPos[index][1] += 50 * sine(angle + 128 & 0x1FF);
        // do not overshoot the target
        for (int i = 0; i < 2; ++i) {
            if ((start[i] <= target[i] && Board.fielderPos[index][i] > target[i]) || (start[i] >= target[i] && Board.fielderPos[index][i] < target[i])) {
                Board.fielderPos[index][i] = target[i];
            }
        }
        // The check runs when throwBounces differs from ballPos3D[9]; index 0 is checked in every
        // case.
        if (throwBounces != ballPos3D[9] || (throwBounces == ballPos3D[9] && index == 0)) {
            final int spriteX = Board.fielderPos[index][0] >> 16;
            final int spriteY = Board.fielderPos[index][1] >> 16;
            final int ballX = Board.ballPos3D[0] >> 16;
            final int ballY = Board.ballPos3D[1] >> 16;
            // Reach is a horizontal radius of 100 units (squared 10000), and the ball must be no
            // more than 250 units high.
            if ((spriteX - ballX) * (spriteX - ballX) + (spriteY - ballY) * (spriteY - ballY) <= 10000 && Board.ballPos3D[2] >> 16 <= 250) {
                GameScreen.vibrate(150);
                lastPick = (byte) index;
                // mode2 0 with index 2 or above sets catchPhase to 1, mode2 1 sets it to 4, and
                // index 0 in any other mode calls setAction(32) only when ballPos3D[9] exceeds 1;
                // index 1 in mode2 0 only vibrates and records lastPick.
                if (mode2 == 0 && index != 0 && index != 1) {
                    if (catchPhase != 1) {
                        catchPhase = 1;
                        return;
                    }
                } else {
                    if (mode2 == 1) {
                        catchPhase = 4;
                        return;
                    }
                    if (index == 0 && ballPos3D[9] > 1) {
                        setAction((byte) 32);
                    }
                }
            }
        }
    }

    // picks for each predicted point the nearest sprite not yet chosen
    private static void assignChasers() {
        // Needs batsmanAvailable from predictLanding; each of the two points gets one sprite from
        // indexes 2..10, and a sprite already given to an earlier point is skipped.
        for (int i = 0; i < 2; ++i) {
            // The slot is preset to 2, so the search below also counts sprite 2 as taken for this
            // point; 2 therefore remains only as the fallback when no other free sprite is nearer.
            Board.chasers[i] = 2;
            // The best position starts at the far point (6500, 6500), so any free sprite nearer to
            // the predicted point than that replaces it.
            int bestX = 6500;
            int bestY = 6500;
            for (int j = 2; j < 11; ++j) {
                int taken = 0;
                for (int k = 0; k <= i; ++k) {
                    if (Board.chasers[k] == j) {
                        taken = 1;
                        break;
                    }
                }
                if (taken == 0) {
                    final int dx = (Board.fielderPos[j][0] >> 16) - (Board.chaseTargets[i][0] >> 16);
                    final int dy = (Board.fielderPos[j][1] >> 16) - (Board.chaseTargets[i][1] >> 16);
                    final int bestDx = bestX - (Board.chaseTargets[i][0] >> 16);
                    final int bestDy = bestY - (Board.chaseTargets[i][1] >> 16);
                    // Compares squared whole-unit distances; a tie keeps the earlier index.
                    if (dx * dx + dy * dy < bestDx * bestDx + bestDy * bestDy) {
                        Board.chasers[i] = (short) j;
                        bestX = Board.fielderPos[j][0] >> 16;
                        bestY = Board.fielderPos[j][1] >> 16;
                    }
                }
            }
        }
        // Records the timer value at the moment the ranks were chosen.
        Board.chasePickTime = Board.timer;
    }

/*
 * Holds the shared static state of a shot scene and the helpers around it. checkLbw detects the
 * step where the shot crosses a given line, projects where it will come down and sets an outcome
 * code once per shot. drawStumps uses a fixed-camera perspective projection to draw two markers
 * and a two-part sprite. Sprite frame tables have their entry offsets rewritten to absolute
 * positions by unpackOffsets before drawSprite walks them. Images are built by copying one frame's
 * bytes into an image byte array, recomputing the patched chunk's checksum and then decoding. The
 * angle tables must be loaded before angleLookup or sine run.
 */

    /**
     * Runs its body at most once while lbwAppeal stays true, so a repeated call after the shot has
     * been resolved changes only lbwDecision, and only through the height check.
     */
    private static void checkLbw(int limit) {
        boolean hitsStumps = false;
        int crossed = 0;
        int minX = aimOffset;
        int maxX = aimOffset + 100;
        // The accepted horizontal window is 100 units wide: it sits to the right of aimOffset, or
        // to its left when the current player's colour entry is 128.
        if (battingStats[playerSlots[playerIndex]][0] == 128) {
            minX = aimOffset - 100;
            maxX = aimOffset;
        }
        // Counts as a hit only on the step where index 7 is below limit and index 1 is at or past
        // it, so a shot already beyond the line never triggers.
        if (ballPos3D[7] < limit && ballPos3D[1] >= limit) {
            crossed = 1;
        }
        if (ballPos3D[2] >> 16 > 127) {
            hitsStumps = false;
            lbwDecision = 1;
        }
        // The projection below needs ballPos3D[4] to be positive, or y never reaches 1005 and the
        // loop does not end.
        if (!lbwAppeal && !airborne && crossed != 0 && ballPos3D[0] >> 16 >= minX && ballPos3D[0] >> 16 <= maxX) {
            lbwAppeal = true;
            int y = ballPos3D[1];
            int x = ballPos3D[0];
            // Extrapolates along the current deltas to the line at 1005. With y = 1000, y delta 2
            // and x delta 1 (in whole units), y goes 1002, 1004, 1006, so x ends at 3 and counts
            // as hitsStumps.
            while (y >> 16 < 1005) {
                y += ballPos3D[4];
                x += ballPos3D[3];
            }
            // After the projection, the x and z deltas are quartered and the y delta becomes -1 in
            // the same >> 16 scale.
            ballPos3D[3] = ballPos3D[3] >> 2;
            ballPos3D[4] = -65536;
            ballPos3D[5] = ballPos3D[5] >> 2;
            if (x >> 16 >= -27 && x >> 16 <= 27) {
                hitsStumps = true;
                lbwDecision = 5;
                if (matchType == 2 || matchType == 4 || matchType == 6 || matchType == 5 || matchType == 7 || matchType == 8) {
                    statLbws++;
                }
            } else if (x >> 16 < -27) {
                hitsStumps = false;
                if (battingStats[playerSlots[playerIndex]][0] != 0) {
                    lbwDecision = 3;
                } else {
                    lbwDecision = 2;
                }
            } else if (x >> 16 > 27) {
                hitsStumps = false;
                if (battingStats[playerSlots[playerIndex]][0] == 0) {
                    lbwDecision = 3;
                } else {
                    lbwDecision = 2;
                }
            }
            // These checks come after the landing test and override it: an anchor beyond ±27
            // forces hitsStumps to false and the code to 0 or 4.
            if (pitchMarker[0] < -27) {
                hitsStumps = false;
                if (battingStats[playerSlots[playerIndex]][0] == 0) {
                    lbwDecision = 4;
                } else {
                    lbwDecision = 0;
                }
            }
            if (pitchMarker[0] > 27) {
                hitsStumps = false;
                if (battingStats[playerSlots[playerIndex]][0] == 0) {
                    lbwDecision = 0;
                } else {
                    lbwDecision = 4;
                }
            }
            lbwOut = hitsStumps;
            setAction((byte) 21);
            // Setting lbwAppeal above keeps this setup, and the sound effect, from running again on
            // later steps.
            tickCounter = timer;
            animTimer = 34;
            GameScreen.runCommandWithArg(5, 4);
        }
    }

    private static void drawStumps(Graphics graphics) {
        int[] unusedPoints = {0, 1, 2, 0, 3, 4, 0, 5, 4, 0, 6, 4, 0, 7, 4, 0, 8, 4};
        // Draws the two bails as a dark mark at ground level and a coloured mark at their
        // height. While bailsFlying, every point except the one at flatBail becomes a 1-pixel
        // dot or a 4-pixel vertical bar, shifted 2 pixels to sit centred under the 4-pixel mark.
        if (bowled && bowledY > 0) {
            graphics.setClip(0, 0, 176, 220);
            for (int i = 0; i < 2; i++) {
                graphics.setGrayScale(0);
                int[] groundPos = projectPoint((bails[i][0] >> 16) - 2, bails[i][1] >> 16, 0);
                if (flatBail != i && bailsFlying) {
                    graphics.fillRect(groundPos[0] + 2, groundPos[1], 1, 1);
                } else {
                    graphics.fillRect(groundPos[0], groundPos[1], 4, 1);
                }
                graphics.setColor(13946209);
                int[] topPos = projectPoint((bails[i][0] >> 16) - 2, bails[i][1] >> 16, bails[i][2] >> 16);
                if (flatBail != i && bailsFlying) {
                    graphics.fillRect(topPos[0] + 2, topPos[1] - 2, 1, 4);
                } else {
                    graphics.fillRect(topPos[0], topPos[1], 4, 1);
                }
            }
        }
        // Draws frame wicketFrame 98 pixels above the projected origin and frame 0 10 pixels
        // below it. The loop stops after one pass unless bowled is set, boostSpeed is not
        // negative and bowlingStyle is not 1.
        for (int i = 0; i < 3; i++) {
            int[] originPos;
            int x = (originPos = projectPoint(0, 0, 0))[0];
            int y = originPos[1];
            graphics.setClip(0, 0, 176, 220);
            drawSprite(graphics, stumpsImages, stumpsFrames, wicketFrame, x - 88, y - 88 - 10, false);
            drawSprite(graphics, stumpsImages, stumpsFrames, 0, x - 88, y + 10, false);
            if (!bowled || bowledY < 0 || bowled && bowlingStyle == 1) {
                break;
            }
        }
    }

    // Perspective projection of a world point to screen coordinates
    private static int[] projectPoint(int x, int y, int z) {
        int[] out = {0, 0};
        int[] origin = {0, -6680, 1193};
        int focal = 64297;
        // Worked case, point (0,0,0): dx 0, dy 5552, dz -1193 give rx 1453597 and ry 24332, so the
        // screen point is (88, 97).
        int dx = x - origin[0];
        int dy = y - origin[1] - 1128;
        int dz = z - origin[2];
        // x is only scaled by 256, while y and z are mixed by the constant pair and shifted down
        // by 8. The screen divides by the mixed y, which must not be zero.
        int sx = dx << 8;
        int rx = dy * focal - dz * 12694 >> 8;
        int ry = -(dy * 12694 + dz * focal) >> 8;
        int depth = rx;
        int py = ry;
        int pz = depth;
        int sxOut = (sx * 24 * 220 / pz >> 2) + 88;
        int syOut = (py * 24 * 176 / pz >> 2) + 80;
        out[0] = sxOut;
        out[1] = syOut;
        return out;
    }

    /**
     * Clamps into 0..13: -3 gives 0 and 20 gives 13.
     */
    private static int clampIndex(int index, int unused) {
        int result = index;
        if (index > 13) {
            result = 13;
        }
        if (index < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Uses the name resource as the image bytes and the data resource as the frame patch, with
     * paletteIndex choosing which of its palettes is patched in. Any exception gives null.
     */
    private static Image loadImageFromResource(int nameIndex, int dataIndex, int paletteIndex) {
        Image result = null;
        GameScreen2.collectGarbage();
        try {
            byte[] imageData = GameScreen2.getResource(dataIndex);
            result = createImageWithChecksum(GameScreen2.getResource(nameIndex), imageData, GameScreen2.getResource(nameIndex).length, paletteIndex);
        } catch (Exception e) {
        }
        GameScreen2.collectGarbage();
        return result;
    }

public static Image createFrameImage(byte[] pngData, byte[] frameData, int resultLength, int frameIndex) {
    // Both header fields are 16-bit little-endian. Frame 2 with a frame size of 40 is copied from
    // offset 88 to the header's destination offset. No checksum is updated here.
    int frameSize = (frameData[4] & 0xFF) | ((frameData[5] & 0xFF) << 8);
    int sourceOffset = 8 + frameSize * frameIndex;
    int outputSize = (frameData[0] & 0xFF) | ((frameData[1] & 0xFF) << 8);
    
    System.arraycopy(frameData, sourceOffset, pngData, outputSize, frameSize);
    return Image.createImage(pngData, 0, resultLength);
}

    public static Image loadImageFromPair(String pngName, String paletteName, int index) {
        Image result = null;
        GameScreen2.collectGarbage();
        try {
            byte[] data1 = GameScreen2.getResourceByName(paletteName);
            result = createImageWithChecksum(GameScreen2.getResourceByName(pngName), data1, GameScreen2.getResourceByName(pngName).length, index);
        } catch (Exception e) {
        }
        GameScreen2.collectGarbage();
        return result;
    }

    private static Image createImageWithChecksum(byte[] data, byte[] resource, int length, int index) {
        Image img = null;
        try {
            // The header holds two 32-bit little-endian fields, the destination offset and the
            // frame length, followed by the frames packed from offset 8.
            int targetOffset = (resource[0] & 0xFF) | ((resource[1] & 0xFF) << 8) | ((resource[2] & 0xFF) << 16) | ((resource[3] & 0xFF) << 24);
            int sourceLength = (resource[4] & 0xFF) | ((resource[5] & 0xFF) << 8) | ((resource[6] & 0xFF) << 16) | ((resource[7] & 0xFF) << 24);
            // paletteLengthOffset and paletteDataOffset, set in the static block, point at the palette chunk's
            // length and data in the PNG. The length is big-endian, unlike the header fields.
            int chunkLength = ((data[paletteLengthOffset] & 0xFF) << 24) | ((data[paletteLengthOffset + 1] & 0xFF) << 16) | ((data[paletteLengthOffset + 2] & 0xFF) << 8) | (data[paletteLengthOffset + 3] & 0xFF);
            System.arraycopy(resource, 8 + sourceLength * index, data, targetOffset, sourceLength);
            // Recompute the CRC32 of the patched chunk
            int crc = -1;
            // The sum starts 4 bytes before paletteDataOffset and runs over chunkLength bytes past
            // it. The result is stored big-endian right after that range.
            int dataStart = paletteDataOffset - 4;
            int dataEnd = paletteDataOffset + chunkLength;
            for (int i = 0; i < dataEnd - dataStart; i++) {
                crc ^= data[dataStart + i] & 0xFF;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 1) != 0 ? -306674912 ^ (crc >>> 1) : crc >>> 1;
                }
            }
            crc ^= -1;
            data[paletteDataOffset + chunkLength] = (byte) (crc >> 24);
            data[paletteDataOffset + chunkLength + 1] = (byte) (crc >> 16);
            data[paletteDataOffset + chunkLength + 2] = (byte) (crc >> 8);
            data[paletteDataOffset + chunkLength + 3] = (byte) crc;
            img = Image.createImage(data, 0, length);
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * Folds (dx, dy) into one octant. Bit 512 marks negative dx, bit 256 negative dy and bit 128 a
     * swap so that dx <= dy. For dx 3, dy -6 the index is 256 + 384/6 = 320.
     */
    private static int angleLookup(int dx, int dy) {
        int quadrant = 0;
        int result = 0;
        if (dx < 0) {
            quadrant = 512;
            dx = -dx;
        }
        if (dy < 0) {
            quadrant |= 256;
            dy = -dy;
        }
        if (dx == dy) {
            result = atanTable[1024 + (quadrant >> 7)];
        } else {
            if (dy < dx) {
                quadrant |= 128;
                int swap = dx;
                dx = dy;
                dy = swap;
            }
            result = dy == 0 ? atanTable[quadrant] : atanTable[(dx << 7) / dy + quadrant];
        }
        return result;
    }

    /**
     * Even angles read entry angle/2 directly. Odd angles take the midpoint of the two
     * neighbouring entries, wrapping with & 255: angle 511 blends entries 255 and 0.
     */
    private static int sine(int angle) {
        int result;
        if ((angle & 1) == 0) {
            result = sineTable[angle >> 1];
        } else {
            int base = sineTable[(angle >> 1) & 255];
            int next = sineTable[((angle + 1) >> 1) & 255];
            result = base + ((next - base) / 2);
        }
        return result;
    }

    private static void loadSineTable() {
        sineTable = new int[256];
        byte[] data = GameScreen2.getResource(65602);
        int index = 0;
        // Each section makes 128 entries from 64 little-endian values. Angles 0..63 read positions
        // 0..126, angle 64 is fixed at 65536, and angles 65..127 read back down from 126 to 2. The
        // second section repeats this negated.
        for (int section = 0; section < 2; section++) {
            int step = 2;
            int angle = 0;
            int position = 0;
            while (angle < 128) {
                int value;
                if (angle == 64) {
                    value = 65536;
                    step = -step;
                } else {
                    value = (data[position] & 255) | ((data[position + 1] & 255) << 8);
                }
                if (section == 1) {
                    value = -value;
                }
                sineTable[index++] = value;
                angle++;
                position += step;
            }
        }
        GameScreen2.collectGarbage();
    }

    /**
     * Writes 128 entries from a running value masked to 9 bits. Starting at data[16] and reading
     * bit 15 downward, each set bit adds amplitude after the current entry is stored.
     */
    private static void fillAtanTable(short[] data, int baseAngle, int offset, int amplitude) {
        int currentAngle = baseAngle;
        int dataIndex = 16;
        int bitIndex = 15;
        for (int i = 0; i < 128; i++) {
            atanTable[offset + i] = (short) (currentAngle & 0x1FF);
            if ((data[dataIndex] & (1 << bitIndex)) != 0) {
                currentAngle += amplitude;
            }
            if (--bitIndex < 0) {
                bitIndex = 15;
                dataIndex++;
            }
        }
    }

    private static short[] loadShortArray(int resourceIndex, int count) {
        InputStream stream = null;
        byte[] buffer = new byte[4];
        try {
            ByteArrayInputStream s = new ByteArrayInputStream(GameScreen2.getResource(resourceIndex));
            stream = s;
            // count is a byte count, so count/2 little-endian shorts are read. Any exception gives
            // null.
            short[] result = new short[count >> 1];
            for (int i = 0; i < count >> 1; i++) {
                readFully(stream, buffer, 0, 2);
                result[i] = (short) ((buffer[0] & 255) | ((buffer[1] & 255) << 8));
            }
            stream.close();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loops because read may return fewer bytes than asked. It stops at end of stream and ignores
     * exceptions, so the buffer can be left partly filled.
     */
    private static void readFully(InputStream stream, byte[] buffer, int offset, int length) {
        try {
            int remaining = length;
            int totalRead = 0;
            while (remaining > 0) {
                int bytesRead = stream.read(buffer, offset + totalRead, remaining);
                if (bytesRead < 0) {
                    break;
                }
                totalRead += bytesRead;
                remaining -= bytesRead;
            }
        } catch (Exception e) {
        }
    }

    // Rewrites the frame table in place with the absolute offset of each frame
    private static byte[] unpackOffsets(int resourceIndex, int unused) {
        byte[] data = GameScreen2.getResource(resourceIndex);
        byte[] result = null;
        byte[] src = data;
        byte[] dst = data;
        // The header holds a 16-bit little-endian record count at bytes 1-2, then one 2-byte slot
        // per record from byte 4. Records start just after those slots.
        int count = (src[1] & 255) | ((src[2] & 255) << 8);
        int offset = (count << 1) + 4;
        for (int i = 0; i < count; i++) {
            // A record with bit 7 set is a 4-byte reference. Otherwise it is a 2-byte head plus 6
            // bytes per part, counted by the low 6 bits: with 3 records, a head of 0x02 at 10
            // moves the next to 24.
            if ((src[offset] & 128) != 0) {
                dst[4 + (i << 1)] = (byte) offset;
                dst[4 + (i << 1) + 1] = (byte) (offset >> 8);
                offset += 4;
            } else {
                dst[4 + (i << 1)] = (byte) offset;
                dst[4 + (i << 1) + 1] = (byte) (offset >> 8);
                offset += 2 + (src[offset] & 63) * 6;
            }
        }
        // Returns the resource array itself with its slots overwritten, so the same buffer now
        // carries absolute offsets.
        return dst;
    }

    private static void drawSprite(Graphics graphics, Image[] images, byte[] data, int frameIndex, int x, int y, boolean flag) {
		int frameOffset = (frameIndex << 1) + 4;
        int dataOffset = ((data[frameOffset + 1] & 255) << 8) | (data[frameOffset] & 255);
        byte header = data[dataOffset];
        int mirrored = 0;
        byte shiftX = data[dataOffset + 1];
        // A reference record takes its parts from the record whose offset is in bytes 2-3. Its own
        // mirror bit (64) and shift byte still apply.
        if ((header & 128) != 0) {
            if ((header & 64) != 0) {
                mirrored = 1;
            }
            dataOffset = ((data[dataOffset + 3] & 255) << 8) | (data[dataOffset + 2] & 255);
            header = data[dataOffset];
        }
        int dataIndex = dataOffset + 2;
        for (int i = 0; i < (header & 63); i++) {
            int srcX = data[dataIndex] & 255;
            int srcY = data[dataIndex + 1] & 255;
            int width = data[dataIndex + 2] & 127;
            int height = data[dataIndex + 3] & 127;
            byte destX = data[dataIndex + 4];
            byte destY = data[dataIndex + 5];
            // The top bits of the width and height bytes select one of four images, as width bit
            // times 2 plus height bit.
            int imageIndex = ((data[dataIndex + 2] & 128) >> 6) | ((data[dataIndex + 3] & 128) >> 7);
            // Mirrored parts use transform 2 and are placed leftward. For x 88, destX 5, width 10
            // and shift 2, a normal part lands at 91 and a mirrored one at 75.
            if (mirrored != 0) {
                GameScreen.drawRegion(graphics, images[imageIndex], srcX, srcY, width, height, 2, (x - width - destX) + shiftX, y + destY);
            } else {
                GameScreen.drawRegion(graphics, images[imageIndex], srcX, srcY, width, height, 0, (x + destX) - shiftX, y + destY);
            }
            dataIndex += 6;
        }
    }
}
