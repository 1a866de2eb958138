/**
 * Holds the shared static state for the ball, the animated body selected by carState and the
 * sprites around them, and advances that state once per tick in 16.16 fixed point, where >> 16
 * gives whole units. updateSteering moves aimOffset and sets carState, updateAnimation advances
 * animFrame and animSubFrame, and updateAi reads the animationFrames entry those select to test
 * the ball for contact and, on a hit, replace its velocity in ballPos3D. computeShadowPoints
 * predicts two landing points in gridValues, assignRankOrder matches them to the nearest blockGrid
 * sprites, and moveSpriteToward walks a sprite toward a target and checks whether it reaches the
 * ball. The remaining methods step small clamped counters such as dropTimer, animTimer and
 * curveIndex. Every method reads and writes the same static fields, so the order in which callers
 * run them within a tick decides which values each one sees.
 */
public final class Board implements Tables {

    public static byte mapScale = -1;
    public static byte gameState;
    private static byte flashPhase;
    private static int timer;
    /**
     * Horizontal shift added to the negated frame x values in updateAi; updateSteering changes it
     * in steps of 5 and keeps it within -62..52 or -52..58, depending on the player's colorTable
     * entry.
     */
    private static int aimOffset = 0;
    /**
     * Only element 0 is read: past a threshold on either side it makes updateSteering move
     * aimOffset by 5 on each call.
     */
    private static int[] anchorPos = {0, 0};
    public static byte[] animFrames2;
    private static byte ballType = 4;
    private static byte imageIndex;
    private static byte imageIndex2 = 0;
    /**
     * Two rows of x, y, z, vx, vy, vz in 16.16, integrated with gravity and ground bounce by
     * updateParticles.
     */
    private static int[][] cursorPoints;
    /**
     * Flips between 0 and 1 on every second particle tick while driftActive is set, and is held at
     * 0 otherwise.
     */
    private static int counter;
    private static boolean driftActive;
    private static int particleTick;
    public static byte mode2;
    private static byte checkpoint;
    private static byte direction = 1;
    private static byte animTimer;
    /**
     * -2 while steering is moving aimOffset and -1 once aimOffset is clamped at a bound; 0..10
     * index animationFrames, table and the two kick tables in updateAi.
     */
    private static byte carState;
    private static int bounceCount;
    /**
     * One row per carState: element 1 holds the sub-frame count, and from element 2 on each
     * sub-frame takes six values, front x, y, z followed by rear x, y, z.
     */
    private static short[][] animationFrames;
    /**
     * Front point of the current pose as x, y, z in whole units, rebuilt by updateAi on every call
     * from animationFrames and aimOffset.
     */
    private static int[] frontPoints;
    private static int[] rearPoints;
    /**
     * Per-axis step between the four sample points in updateAi, equal to a quarter of front minus
     * rear.
     */
    private static int[] cellStates;
    /**
     * Tick counter for updateAnimation: it is reset to 0 whenever a frame advances, so the
     * comparison thresholds there set the frame rate.
     */
    private static byte flashState = 0;
    private static boolean hasBonus;
    private static byte brakeLevel;
    /**
     * Starts at 58 and is raised by updateSpinAngle to at most 62.
     */
    private static byte curveIndex = 58;
    private static byte animFrame;
    private static byte animSubFrame;
    public static int playerIndex = 0;
    public static int[] playerSlots = {0, 1};
    public static int[][] valueTable;
    private static int elapsedTicks = 0;
    private static boolean forceShot;
    private static boolean bonusTaken;
    private static short[] rankOrder;
    /**
     * Sprite positions as x, y in 16.16: moveSpriteToward treats indexes 0 and 1 specially, and
     * assignRankOrder chooses only from indexes 2..10.
     */
    private static int[][] blockGrid;
    private static byte lastSprite;
    private static byte lastPick = -1;
    private static int focusRef;
    private static byte animPhase;
    private static byte animFrames;
    private static byte mode;
    private static boolean finished3;
    private static int boostSpeed;
    private static int boostTick;
    private static int bonusCounter;
    private static byte cycleTick = 2;
    private static byte dropTimer;
    private static int endingType = 0;
    /**
     * Per-slot rows read through playerSlots[playerIndex]: [0] mirrors the kick x and selects the
     * steering bounds when it equals 128, [3] is kick power and [4] is compared with the kick
     * threshold.
     */
    public static int[][] colorTable;
    public static boolean paused;
    public static boolean hasAlert;
    /**
     * Two predicted ground points (x, y in 16.16) written by computeShadowPoints and read by
     * assignRankOrder.
     */
    private static int[][] gridValues;
    private static boolean airborne;
    private static byte difficulty;
    public static byte courseType;
    /**
     * Ball state in 16.16: [0..2] position x, y, z, [3..5] velocity, [6..8] the previous position
     * used by crossingPoint, and [9] is compared with lastSprite.
     */
    private static int[] ballPos3D = null;
    public static int angleToTarget;
    /**
     * At 13 or above, updateAi uses a contact reach of 100 instead of 85 and, in mode2 1, adds 5
     * percent to most kicks.
     */
    private static byte lapLevel = 6;
    /**
     * Contact tallies that updateAi increments on courseType 2 or 4, one for each of carState 7,
     * carState 1 or 10, and carState 4.
     */
    private static byte state7Hits = 0;
    private static byte state1Hits = 0;
    private static byte state4Hits = 0;
    private static int[] portalIds = null;
    /**
     * updateAi counts contact only when this is 0 or 1, except for the segment test in mode2 0; it
     * also selects normalKicks (0) or aiKicks.
     */
    private static int aiPhase = 0;

    /**
     * Tests the ball against the current pose once per tick and, on contact, replaces
     * ballPos3D[3..5] with a kick chosen by carState, scaled by player power and difficulty. The
     * front and rear points depend on aimOffset and animSubFrame, so updateSteering and
     * updateAnimation must have run first for the tick. The empty catch discards any exception,
     * and the call then has no further effect.
     */
    private static void updateAi() {
        int reach;
        // For example, lapLevel 12 without forceShot gives a reach of 85, and lapLevel 13 gives
        // 100.
        if (lapLevel < 13 && !Board.forceShot) {
            reach = 85;
        } else {
            reach = 100;
        }
        // carState 1, 3 and 4 are tested only once the ball is at least 100 units high; any other
        // state is tested at every height.
        if ((Board.carState != 3 && Board.carState != 4 && Board.carState != 1) || ballPos3D[2] >> 16 >= 100) {
            // These state and frame pairs skip the whole update, so no contact is possible on
            // those frames.
            if ((Board.carState != 8 || Board.animFrame != 34) && (Board.carState != 0 || Board.animFrame != 24) && (Board.carState != 7 || Board.animFrame != 29)) {
                if ((Board.carState == 3 && Board.animFrame == 40) || (Board.carState == 4 && Board.animFrame == 40)) {
                    return;
                }
                if ((Board.carState == 1 && Board.animFrame == 9) || (Board.carState == 10 && Board.animFrame == 9)) {
                    return;
                }
                // The sphere test uses the reach plus a margin of 8: reach 85 becomes 93, so a
                // squared distance below 8649 counts.
                final int hitRadius = reach + 8;
                int hit = 0;
                final int[][] samples = new int[4][3];
                // Eleven rows, one per carState 0..10, each an x, y, z velocity in 16.16; several
                // entries are built from the current velocity, so the tables are rebuilt on each
                // call rather than kept.
                final int[][] normalKicks = {{-300 * 65536, -ballPos3D[4] << 3, -(ballPos3D[5] << 1)}, {-300 * 65536, ballPos3D[4] >> 1, ballPos3D[5] + ballPos3D[5] >> 1}, {360 * 65536, ballPos3D[4] << 2, -(ballPos3D[5] << 1) - 65536}, {300 * 65536, ballPos3D[4] >> 2, ballPos3D[5]}, {300 * 65536, ballPos3D[4] >> 2, ballPos3D[5]}, {0, -10 * 65536, 20 * 65536}, {0, -10 * 65536, 20 * 65536}, {0, -ballPos3D[4] << 3, -(ballPos3D[5] << 1)}, {300 * 65536, -ballPos3D[4] << 3, -(ballPos3D[5] << 1)}, {-350 * 65536, ballPos3D[4] << 2, -ballPos3D[5] - 262144}, {-350 * 65536, ballPos3D[4] << 2, -ballPos3D[5] - 262144}};
                final int[][] aiKicks = {{-50 * 65536, -ballPos3D[4] >> 1, -(ballPos3D[5] << 1)}, {-150 * 65536 + (ballPos3D[3] << 2), ballPos3D[4] >> 1, -ballPos3D[5] - 262144}, {150 * 65536 + (ballPos3D[3] << 2), ballPos3D[4] + 60 * 65536, -(ballPos3D[5] << 1) - 65536}, {150 * 65536 - (ballPos3D[3] << 2), ballPos3D[4] + (ballPos3D[4] >> 1), -(ballPos3D[5] << 1)}, {150 * 65536 - (ballPos3D[3] << 2), ballPos3D[4] + (ballPos3D[4] >> 1), -(ballPos3D[5] << 1)}, {-65 * 65536, ballPos3D[4] + (ballPos3D[4] >> 2), -(ballPos3D[5] << 1)}, {65 * 65536, ballPos3D[4] + (ballPos3D[4] >> 2), -(ballPos3D[5] << 1)}, {75 * 65536, ballPos3D[4] + (ballPos3D[4] >> 1), -(ballPos3D[5] << 1)}, {50 * 65536, -ballPos3D[4] >> 1, -(ballPos3D[5] << 1)}, {-350 * 65536, -ballPos3D[4], -(ballPos3D[5] << 2)}, {-350 * 65536, -ballPos3D[4], -(ballPos3D[5] << 2)}};
                try {
                    // Each sub-frame takes six values starting at element 2; x is negated and
                    // moved by aimOffset, and y is lowered by 139 into the ball's frame.
                    Board.frontPoints[0] = -Board.animationFrames[Board.carState][2 + Board.animSubFrame * 6] + Board.aimOffset;
                    Board.frontPoints[1] = Board.animationFrames[Board.carState][2 + Board.animSubFrame * 6 + 1] - 139;
                    Board.frontPoints[2] = Board.animationFrames[Board.carState][2 + Board.animSubFrame * 6 + 2];
                    Board.rearPoints[0] = -Board.animationFrames[Board.carState][2 + Board.animSubFrame * 6 + 3] + Board.aimOffset;
                    Board.rearPoints[1] = Board.animationFrames[Board.carState][2 + Board.animSubFrame * 6 + 4] - 139;
                    Board.rearPoints[2] = Board.animationFrames[Board.carState][2 + Board.animSubFrame * 6 + 5];
                    // For example, front x 40 and rear x 0 give a step of 10, so the four samples
                    // below lie at x 40, 50, 60 and 70.
                    Board.cellStates[0] = Board.frontPoints[0] - Board.rearPoints[0] >> 2;
                    Board.cellStates[1] = Board.frontPoints[1] - Board.rearPoints[1] >> 2;
                    Board.cellStates[2] = Board.frontPoints[2] - Board.rearPoints[2] >> 2;
                    // Position one velocity step ahead, the end of the segment checked against
                    // each sample.
                    final int nextX = ballPos3D[0] + ballPos3D[3];
                    final int nextY = ballPos3D[1] + ballPos3D[4];
                    final int nextZ = ballPos3D[2] + ballPos3D[5];
                    // four sample points along the line from the front point to the rear point
                    for (int i = 0; i < 4; ++i) {
                        samples[i][0] = Board.frontPoints[0] + Board.cellStates[0] * i;
                        samples[i][1] = Board.frontPoints[1] + Board.cellStates[1] * i;
                        samples[i][2] = Board.frontPoints[2] + Board.cellStates[2] * i;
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
                            if (Board.bonusTaken) {
                                GameScreen.vibrate2(500);
                            } else {
                                GameScreen.vibrate2(350);
                            }
                            Board.airborne = true;
                            Board.elapsedTicks = Board.playerIndex;
                            GameScreen.runCommandWithArg(5, 1);
                        }
                        // Checks the segment from the current to the next ball position against
                        // the sample; in mode2 0 this test ignores aiPhase.
                        if (segmentDistance(samples[i][0], samples[i][1], samples[i][2], ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16, nextX >> 16, nextY >> 16, nextZ >> 16) < hitRadius >> hitRadius >> 1 && ((Board.mode2 == 1 && (Board.aiPhase == 0 || Board.aiPhase == 1)) || Board.mode2 == 0) && hit == 0) {
                            hit = 1;
                            if (Board.bonusTaken) {
                                GameScreen.vibrate2(500);
                            } else {
                                GameScreen.vibrate2(350);
                            }
                            Board.airborne = true;
                            Board.elapsedTicks = Board.playerIndex;
                            GameScreen.runCommandWithArg(5, 1);
                        }
                        // Plane test for every numbered state except 9; the negative steering
                        // states fall to the default case.
                        switch (Board.carState) {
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
                                if (Board.frontPoints[0] < Board.rearPoints[0]) {
                                    minX = Board.frontPoints[0];
                                    maxX = Board.rearPoints[0];
                                } else {
                                    minX = Board.rearPoints[0];
                                    maxX = Board.frontPoints[0];
                                }
                                int width;
                                // Half-width of the contact box: the x spread between front and
                                // rear, but never less than reach.
                                if ((width = maxX - minX) < reach) {
                                    width = reach;
                                }
                                int maxZ;
                                if (Board.frontPoints[2] < Board.rearPoints[2]) {
                                    maxZ = Board.rearPoints[2];
                                } else {
                                    maxZ = Board.frontPoints[2];
                                }
                                int minZ;
                                if (Board.frontPoints[2] < Board.rearPoints[2]) {
                                    minZ = Board.frontPoints[2];
                                } else {
                                    minZ = Board.rearPoints[2];
                                }
                                // the ball crossed the plane of the sprite during this step
                                if (ballPos3D[1] + 8 >> 16 >= minZ && ballPos3D[7] + 8 >> 16 < minZ) {
                                    final int[] crossing = crossingPoint(minZ << 16);
                                    // The interpolated crossing must lie within ±width in x and no
                                    // further than maxZ in the other axis.
                                    if (crossing[0] >> 16 >= -width && crossing[0] >> 16 <= width && crossing[1] >> 16 <= maxZ && (Board.aiPhase == 0 || Board.aiPhase == 1) && hit == 0) {
                                        hit = 1;
                                        if (Board.bonusTaken) {
                                            GameScreen.vibrate2(500);
                                        } else {
                                            GameScreen.vibrate2(350);
                                        }
                                        Board.airborne = true;
                                        Board.elapsedTicks = Board.playerIndex;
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
                        if (Board.courseType == 2 || Board.courseType == 4) {
                            if (Board.carState == 7 || Board.carState == 7 || Board.carState == 7) {
                                state7Hits++;
                            }
                            if (Board.carState == 1 || Board.carState == 10) {
                                state1Hits++;
                            }
                            if (Board.carState == 4) {
                                state4Hits++;
                            }
                        }
                        int power = 0;
                        // On difficulty 2 with mode2 1 and bonusTaken, power is quartered; a
                        // difficulty outside 0..2 leaves power at 0 and so gives a zero kick.
                        if (Board.mode2 == 1 && Board.bonusTaken) {
                            switch (Board.difficulty) {
                                case 0: {
                                    power = Board.colorTable[Board.playerSlots[Board.playerIndex]][3];
                                    break;
                                }
                                case 1: {
                                    power = Board.colorTable[Board.playerSlots[Board.playerIndex]][3];
                                    break;
                                }
                                case 2: {
                                    power = Board.colorTable[Board.playerSlots[Board.playerIndex]][3] >> 2;
                                    break;
                                }
                            }
                        } else {
                            power = Board.colorTable[Board.playerSlots[Board.playerIndex]][3];
                        }
                        // Addition binds before the shift, so the value is (power/2 + 15 + step)
                        // << 16, divided by 100, then >> 8. Power 60 with a step of 5 gives 50,
                        // then 3276800, 32768 and 128; strength is then 32640, and strength >> 8
                        // (127) roughly halves each kick entry.
                        final int scaled = ((power >> 1) + 20 + GameScreen2.getStepCount(1, 10) - 5 << 16) / 100 >> 8;
                        final int strength = 255 * scaled;
                        if (Board.aiPhase == 0 || Board.mode2 == 0) {
                            // Both factors are shifted down by 8 before multiplying so that the
                            // product stays within int range.
                            ballPos3D[3] = (normalKicks[Board.carState][0] >> 8) * (strength >> 8);
                            // A nonzero colorTable [0] mirrors the kick in x.
                            if (Board.colorTable[Board.playerSlots[Board.playerIndex]][0] != 0) {
                                ballPos3D[3] = -ballPos3D[3];
                            }
                            ballPos3D[4] = (normalKicks[Board.carState][1] >> 8) * (strength >> 8);
                            ballPos3D[5] = (normalKicks[Board.carState][2] >> 8) * (strength >> 8);
                        } else {
                            ballPos3D[3] = (aiKicks[Board.carState][0] >> 8) * (strength >> 8);
                            if (Board.colorTable[Board.playerSlots[Board.playerIndex]][0] != 0) {
                                ballPos3D[3] = -ballPos3D[3];
                            }
                            ballPos3D[4] = (aiKicks[Board.carState][1] >> 8) * (strength >> 8);
                            ballPos3D[5] = (aiKicks[Board.carState][2] >> 8) * (strength >> 8);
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
                                    // Threshold for the colorTable [4] check below; in mode2 0 it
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
                            // Adds 5 percent to the scaled kick at high lapLevel, except for
                            // carState 5 and 6.
                            if (Board.lapLevel >= 13 && Board.carState != 5 && Board.carState != 6) {
                                ballPos3D[3] += ballPos3D[3] / 100 * 5;
                                ballPos3D[4] += ballPos3D[4] / 100 * 5;
                                ballPos3D[5] += ballPos3D[5] / 100 * 5;
                            }
                        }
                        // bonusTaken always takes this branch; otherwise only mode2 0 does, and
                        // only when colorTable [4] reaches the threshold set above.
                        if (Board.bonusTaken || (Board.mode2 == 0 && Board.colorTable[Board.playerSlots[Board.playerIndex]][4] >= threshold)) {
                            Board.portalIds[5] = 1;
                            switch (Board.carState) {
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
                    // Pans the camera only while not paused, outside gameState 15, and on
                    // courseType values other than 2..8; carState 5 and 6 use one target, 2 and 8
                    // do not pan, and all other states use the second target.
                    if (!Board.paused && Board.gameState != 15 && Board.courseType != 2 && Board.courseType != 4 && Board.courseType != 6 && Board.courseType != 3 && Board.courseType != 5 && Board.courseType != 7 && Board.courseType != 8) {
                        if (Board.carState == 5 || Board.carState == 6) {
                            panCamera(38993920);
                            return;
                        }
                        if (Board.carState == 8 || Board.carState == 2) {
                            return;
                        }
                        panCamera(48824320);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    // point where the ball's last step crossed the given depth
    private static int[] crossingPoint(final int depth) {
        final int[] point = {0, 0};
        final int dy = ballPos3D[1] - depth;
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
     * Runs only while finished3 is set and bonusCounter is positive: it clamps animTimer to 27..33
     * and animFrames to 28..29, raises boostSpeed and moves the two cursorPoints under gravity.
     */
    private static void updateParticles() {
        if (finished3 && bonusCounter > 0) {
            animFrames++;
            if (animTimer < 27) {
                animTimer = 27;
            }
            if (animFrames < 28) {
                animPhase = 0;
                animFrames = 28;
            }
            ++boostTick;
            ++animTimer;
            // boostSpeed rises by one every third call and stops at 4, and updateFrameVariant
            // checks it against 3.
            if (boostTick > 2) {
                boostTick = 0;
                if (++boostSpeed > 4) {
                    boostSpeed = 4;
                }
            }
            if (animTimer > 33) {
                animTimer = 33;
            }
            if (animFrames > 29) {
                animFrames = 29;
                animPhase = 0;
            }
            if (++particleTick > 1) {
                particleTick = 0;
                if (driftActive) {
                    counter = 1 - counter;
                } else {
                    counter = 0;
                }
            }
            // Each point moves by its velocity, then z velocity loses one whole unit per tick.
            for (int i = 0; i < 2; ++i) {
                cursorPoints[i][0] += cursorPoints[i][3];
                cursorPoints[i][1] += cursorPoints[i][4];
                cursorPoints[i][2] += cursorPoints[i][5];
                cursorPoints[i][5] -= 65536;
                // bounce on the ground with damping
                if (cursorPoints[i][2] < 0) {
                    // On ground contact, z velocity reverses and keeps 3/16 of its size while
                    // horizontal speed keeps 3/4: a vz of -8 units becomes +1.5 units.
                    cursorPoints[i][5] = -(cursorPoints[i][5] * 3 >> 4);
                    cursorPoints[i][3] = cursorPoints[i][3] * 3 >> 2;
                    cursorPoints[i][4] = cursorPoints[i][4] * 3 >> 2;
                    cursorPoints[i][2] = 0;
                }
                // A point stops once its z velocity and height are both at or below zero in whole
                // units; a rebound smaller than one unit therefore settles at once, and any point
                // settling clears driftActive.
                if (cursorPoints[i][5] >> 16 <= 0 && cursorPoints[i][2] >> 16 <= 0) {
                    driftActive = false;
                    cursorPoints[i][5] = 0;
                    cursorPoints[i][3] = 0;
                    cursorPoints[i][4] = 0;
                    cursorPoints[i][2] = 0;
                }
            }
        }
    }

    /**
     * Advances animFrames by one per call, up to 11 in mode 2 or 14 in mode 1; any other mode
     * leaves it unchanged.
     */
    private static void actionPerformed2() {
        if (mode == 2) {
            ++animFrames;
            if (animFrames >= 11) {
                animFrames = 11;
            }
        } else if (mode == 1) {
            ++animFrames;
            if (animFrames >= 14) {
                animFrames = 14;
            }
        }
    }

    /**
     * Moves dropTimer through a separate clamped range for each condition. The checks run in
     * sequence, so when several hold in one call the later range wins, with paused last among the
     * first three.
     */
    private static void updateFrameVariant() {
        if (finished3 && Board.boostSpeed >= 3) {
            // Values below 7 are moved to 6, so the increment lands on 7 and then climbs to 9,
            // where it stays.
            if (Board.dropTimer < 7) {
                Board.dropTimer = 6;
            }
            ++Board.dropTimer;
            if (Board.dropTimer > 9) {
                Board.dropTimer = 9;
            }
        }
        if (Board.hasAlert) {
            if (Board.dropTimer < 5) {
                Board.dropTimer = 4;
            }
            ++Board.dropTimer;
            if (Board.dropTimer > 6) {
                Board.dropTimer = 6;
            }
        }
        if (Board.paused) {
            if (Board.dropTimer < 15) {
                Board.dropTimer = 15;
            }
            ++Board.dropTimer;
            if (Board.dropTimer > 16) {
                Board.dropTimer = 16;
            }
        }
        // For endingType 1, dropTimer cycles through 10..12, advancing once every three calls
        // while cycleTick counts 2, 1, 0 and then -1 before resetting.
        if (gameState == 31) {
            if (endingType == 1) {
                if (dropTimer < 10) {
                    dropTimer = 9;
                }
                --cycleTick;
                if (cycleTick < 0) {
                    cycleTick = 2;
                    dropTimer++;
                }
                if (dropTimer > 12) {
                    // On wrap back to 10, cycleTick becomes 3 instead of 2, so the first step
                    // after a wrap waits one extra call.
                    cycleTick++;
                    dropTimer = 10;
                }
            }
            // For endingType 2, dropTimer climbs from 2 to 4 and holds there.
            if (endingType == 2) {
                if (dropTimer < 2) {
                    dropTimer = 1;
                }
                ++dropTimer;
                if (dropTimer > 4) {
                    dropTimer = 4;
                }
            }
        }
    }

    /**
     * Only mode2 0 steers: anchorPos[0] beyond a threshold moves aimOffset by 5 and sets carState
     * to -2, and reaching a bound clamps aimOffset and sets carState to -1. Because the clamp runs
     * after the move, -1 wins within the same call.
     */
    private static void updateSteering() {
        if (mode2 == 0) {
            // Colour value 128 uses the thresholds -55 and 40 with bounds -62..52, and every other
            // value uses -40 and 55 with bounds -52..58.
            if (colorTable[playerSlots[playerIndex]][0] == 128) {
                if (Board.anchorPos[0] < -55) {
                    aimOffset -= 5;
                    if (carState != -2) {
                        carState = -2;
                    }
                }
                if (Board.anchorPos[0] > 40) {
                    aimOffset += 5;
                    if (carState != -2) {
                        carState = -2;
                    }
                }
                if (Board.aimOffset > 52) {
                    carState = -1;
                    Board.aimOffset = 52;
                }
                if (Board.aimOffset < -62) {
                    carState = -1;
                    Board.aimOffset = -62;
                }
            } else {
                if (Board.anchorPos[0] < -40) {
                    aimOffset -= 5;
                    if (carState != -2) {
                        carState = -2;
                    }
                }
                if (Board.anchorPos[0] > 55) {
                    aimOffset += 5;
                    if (carState != -2) {
                        carState = -2;
                    }
                }
                if (Board.aimOffset < -52) {
                    carState = -1;
                    Board.aimOffset = -52;
                }
                if (Board.aimOffset > 58) {
                    carState = -1;
                    Board.aimOffset = 58;
                }
            }
        }
    }

    /**
     * Steps animFrame and animSubFrame at a rate set per state; the empty catch discards any
     * exception, such as a carState with no row in table.
     */
    private static void updateAnimation() {
        try {
            ++flashState;
            if (gameState == 18 || (gameState == 15 && airborne) || (gameState == 17 && carState == 9)) {
                // flashState is incremented first, so a threshold of 0 advances on every call, and
                // a threshold of 1 advances on every second call, for example in carState 0.
                if ((Board.carState == 0 && Board.flashState > 1) || (Board.carState == 8 && Board.flashState > 1) || (Board.carState == 7 && Board.flashState > 1) || (Board.carState == 5 && Board.flashState > 0) || (Board.carState == 10 && Board.flashState > 1) || (Board.carState == 6 && Board.flashState > 0) || (Board.carState == 2 && Board.flashState > 0) || (Board.carState == 1 && Board.flashState > 1) || (Board.carState == 4 && Board.flashState > 1) || (Board.carState == 3 && Board.flashState > 1) || (Board.carState == 9 && Board.flashState > 1)) {
                    Board.flashState = 0;
                    Board.animFrame++;
                    switch (Board.carState) {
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
                            // animFrame stops at the per-state limit in table instead of wrapping.
                            if (Board.animFrame >= table[Board.carState]) {
                                Board.animFrame = (byte) (table[Board.carState]);
                            }
                            if (Board.carState != 9) {
                                Board.animSubFrame++;
                                // animSubFrame stops at the last sub-frame recorded in the row;
                                // carState 9 keeps its sub-frame unchanged.
                                if (Board.animSubFrame >= Board.animationFrames[Board.carState][1] - 1) {
                                    Board.animSubFrame = (byte) (Board.animationFrames[Board.carState][1] - 1);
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
                if (Board.carState == -2) {
                    if (Board.flashState > 2) {
                        Board.flashState = 0;
                        Board.animFrame++;
                    }
                    if (Board.animFrame > 44) {
                        Board.animFrame = 41;
                    }
                    if (Board.animFrame < 41) {
                        Board.animFrame = 41;
                    }
                }
                // While clamped, outside gameState 16, animFrame moves by bounceCount every sixth
                // call; leaving 46..48 puts it at the opposite end and sets bounceCount to -1.
                if (Board.carState == -1 && gameState != 16 && Board.flashState > 5) {
                    Board.flashState = 0;
                    Board.animFrame += Board.bounceCount;
                    if (Board.animFrame > 48) {
                        Board.bounceCount = -1;
                        Board.animFrame = 46;
                    }
                    if (Board.animFrame < 46) {
                        Board.bounceCount = -1;
                        Board.animFrame = 48;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * While hasBonus is set, curveIndex rises by one every fourth call, from 58 up to the cap of
     * 62; the cap also applies when hasBonus is clear.
     */
    private static void updateSpinAngle() {
        if (hasBonus) {
            ++brakeLevel;
            if (brakeLevel > 3) {
                brakeLevel = 0;
                curveIndex++;
            }
        }
        if (curveIndex > 62) {
            curveIndex = 62;
        }
    }

    // predicts where the ball drops below the given height
    private static void computeShadowPoints(final int groundZ) {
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
        Board.gridValues[0][0] = x;
        Board.gridValues[0][1] = y;
        // The second point lies ten horizontal velocity steps beyond the landing point, so the two
        // points give assignRankOrder a landing spot and a point further along the path.
        for (int i = 1; i < 2; ++i) {
            Board.gridValues[1][0] = Board.gridValues[0][0] + 10 * ballPos3D[3];
            Board.gridValues[1][1] = Board.gridValues[0][1] + 10 * ballPos3D[4];
        }
    }

    /**
     * Moves blockGrid[index] 50 * sine steps toward the target and, when the sprite comes within
     * reach of the ball, records lastPick and sets flashPhase or an action according to mode2 and
     * index.
     */
    private static void moveSpriteToward(final int index, final int targetX, final int targetY) {
        final int[] start = {Board.blockGrid[index][0], Board.blockGrid[index][1]};
        final int[] target = {targetX, targetY};
        // Both deltas are shifted down by 8 before angleOf; the angle is masked to 0..511, and
        // adding 128 takes the sine a quarter of that circle further on for the y step.
        final int angle = angleOf(targetX - Board.blockGrid[index][0] >> 8, targetY - Board.blockGrid[index][1] >> 8);
        Board.blockGrid[index][0] += 50 * sine(angle & 0x1FF);
        Board.blockGrid[index][1] += 50 * sine(angle + 128 & 0x1FF);
        // do not overshoot the target
        for (int i = 0; i < 2; ++i) {
            if ((start[i] <= target[i] && Board.blockGrid[index][i] > target[i]) || (start[i] >= target[i] && Board.blockGrid[index][i] < target[i])) {
                Board.blockGrid[index][i] = target[i];
            }
        }
        // The check runs when lastSprite differs from ballPos3D[9]; index 0 is checked in every
        // case.
        if (lastSprite != ballPos3D[9] || (lastSprite == ballPos3D[9] && index == 0)) {
            final int spriteX = Board.blockGrid[index][0] >> 16;
            final int spriteY = Board.blockGrid[index][1] >> 16;
            final int ballX = Board.ballPos3D[0] >> 16;
            final int ballY = Board.ballPos3D[1] >> 16;
            // Reach is a horizontal radius of 100 units (squared 10000), and the ball must be no
            // more than 250 units high.
            if ((spriteX - ballX) * (spriteX - ballX) + (spriteY - ballY) * (spriteY - ballY) <= 10000 && Board.ballPos3D[2] >> 16 <= 250) {
                GameScreen.vibrate2(150);
                lastPick = (byte) index;
                // mode2 0 with index 2 or above sets flashPhase to 1, mode2 1 sets it to 4, and
                // index 0 in any other mode calls setAction(32) only when ballPos3D[9] exceeds 1;
                // index 1 in mode2 0 only vibrates and records lastPick.
                if (mode2 == 0 && index != 0 && index != 1) {
                    if (flashPhase != 1) {
                        flashPhase = 1;
                        return;
                    }
                } else {
                    if (mode2 == 1) {
                        flashPhase = 4;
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
    private static void assignRankOrder() {
        // Needs gridValues from computeShadowPoints; each of the two points gets one sprite from
        // indexes 2..10, and a sprite already given to an earlier point is skipped.
        for (int i = 0; i < 2; ++i) {
            // The slot is preset to 2, so the search below also counts sprite 2 as taken for this
            // point; 2 therefore remains only as the fallback when no other free sprite is nearer.
            Board.rankOrder[i] = 2;
            // The best position starts at the far point (6500, 6500), so any free sprite nearer to
            // the predicted point than that replaces it.
            int bestX = 6500;
            int bestY = 6500;
            for (int j = 2; j < 11; ++j) {
                int taken = 0;
                for (int k = 0; k <= i; ++k) {
                    if (Board.rankOrder[k] == j) {
                        taken = 1;
                        break;
                    }
                }
                if (taken == 0) {
                    final int dx = (Board.blockGrid[j][0] >> 16) - (Board.gridValues[i][0] >> 16);
                    final int dy = (Board.blockGrid[j][1] >> 16) - (Board.gridValues[i][1] >> 16);
                    final int bestDx = bestX - (Board.gridValues[i][0] >> 16);
                    final int bestDy = bestY - (Board.gridValues[i][1] >> 16);
                    // Compares squared whole-unit distances; a tie keeps the earlier index.
                    if (dx * dx + dy * dy < bestDx * bestDx + bestDy * bestDy) {
                        Board.rankOrder[i] = (short) j;
                        bestX = Board.blockGrid[j][0] >> 16;
                        bestY = Board.blockGrid[j][1] >> 16;
                    }
                }
            }
        }
        // Records the timer value at the moment the ranks were chosen.
        Board.focusRef = Board.timer;
    }


}
