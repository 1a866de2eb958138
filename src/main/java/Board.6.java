/**
 * Holds one match's state in static fields and advances it one step per call to tick(). tick first
 * services a blocking prompt keyed by lastTouchIndex, then runs the update for the current
 * gameState: aim scrolling, panel slides, ball physics, scoring and the result panel. Every second
 * call it also reads MainCanvas.animFrame as a key bit mask and turns presses into state changes
 * through setAction. The branches and the helper methods they call share these fields, so the
 * order of steps inside a case matters. timer counts normal ticks and is the frame clock for most
 * delays; the others use wall-clock milliseconds.
 */
public final class Board implements Tables {
	public static byte mapScale = -1;
	/**
	 * While nonzero, this blocks all game logic. On a key press, -1 is cleared back to 0 and any
	 * other nonzero value sends MainCanvas to screen state 40.
	 */
	private int lastTouchIndex;

	/**
	 * Picks the branch that runs in both tick switches. Transitions are requested through
	 * setAction rather than by writing this field from the cases.
	 */
	public static byte gameState;

	public static byte menuAction;

	/**
	 * Set to 20 or 27 when a ball ends, depending on whether it was the last one; state 6 and the
	 * result panel later pass it to setAction.
	 */
	public static byte nextAction;

	/**
	 * Sub-phase of state 30. Phases 0 to 4 slide sprites, run the power meter, launch the ball,
	 * record a miss, or roll a random outcome.
	 */
	private static byte flashPhase;

	/**
	 * Frame counter, incremented once at the end of every tick that reaches the game logic.
	 * tickCounter, cycleCount and focusRef are snapshots of it, so timer minus a snapshot counts
	 * frames since an event.
	 */
	private static int timer;

	private static int tickCounter;

	private static int eventFrame;

	private static int cycleCount;

	private static int aimOffset = 0;

	/**
	 * Target point as {x, y}. State 10 moves it by scrollLimits, and aimPosition can replace the
	 * whole array, so code holding the old reference does not see the new one.
	 */
	private static int[] anchorPos = new int[] { 0, 0 };

	private static int aimX;

	/**
	 * Per-tick velocity of anchorPos in state 10. Keys change it by 5 on each input tick, and a
	 * tick with no key zeroes both parts.
	 */
	private static int[] scrollLimits = new int[] { 0, 0 };

	private static int fadeLevel;

	private static int fadeTarget;

	/**
	 * Indexed [player][bonusCounts[player]] with three ints: x/100, negated y/100 of the ball's
	 * integer position, and an RGB colour.
	 */
	public static int[][][] lineData;

	/**
	 * Wall-clock milliseconds cut to int. -1 means not started, and the 1000 ms exits in states 15
	 * and 32 wait until it is set.
	 */
	private static int startTime;

	/**
	 * Read as colorPalette[counterQ - 1], so counterQ must be 1 to 6 when a coloured entry is
	 * logged.
	 */
	private static final int[] colorPalette = new int[] { 16777215 /* 白色 */,
			16711680 /* 红色 */,
			16776960 /* 黄色 */,
			255 /* 蓝色 */,
			65280 /* 绿色 */,
			16750848 /* 橙色 */
	};

	/**
	 * Per-player count of lineData rows written so far, which is also the row index for the next
	 * one. State 6 resets it for the current player.
	 */
	public static int[] bonusCounts = new int[] { 0, 0 };

	/**
	 * Once true it stops any further lineData row from being written, so each shot logs at most
	 * one marker.
	 */
	private static boolean isPaused2 = false;

	/**
	 * 6 - ballsLeft indexes flags and animFrames2. With 6 balls left index 0 is used; otherwise 6
	 * - ballsLeft - 1 is used, e.g. 4 left gives index 1.
	 */
	public static byte ballsLeft = 6;

	public static byte[] animFrames2;

	public static boolean[] flags;

	public static byte animTick2 = 0;

	private static boolean finishing = false;

	private static byte ballType = 4;

	private static byte aimDirection;

	private static int hitTimer = 0;

	private static short[] ballState;

	private static byte imageIndex = 0;

	private static int particleTick;

	public static byte mode2;

	private static byte brakeLevel;

	private static int frameIndexR;

	private static int frameIndexS;

	private static int frameIndexT;

	private static byte curveIndex = 1;

	private static int maxSpeed = 30;

	private static byte animTimer;

	private static short[] clubTable;

	private static byte carState;

	private static int bounceCount;

	private static short[][] animationFrames;

	private static int[] frontPoints;

	private static byte animFrame;

	private static byte animIndex;

	private static boolean flagA;

	private static boolean flagA2;

	private static boolean finished2;

	private static boolean inPlay = false;

	private static int ballX;

	private static int ballY;

	private static int ballDelta;

	private static boolean canMove = true;

	public static int playerIndex = 0;

	public static int[] playerSlots = new int[] { 0, 1 };

	public static int[][] gridValues;

	public static int[][] active;

	public static int[][] hitCounts;

	private static int elapsedTicks = 0;

	private static boolean forceShot;

	private static boolean bonusTaken;

	private static byte frameOffsetA;

	private static byte bonusCount = 0;

	private static boolean isSwapped = false;

	private static byte cursorKind = 3;

	private static byte tickPhase;

	private static boolean hasPlayed;

	private static boolean needsReload;

	private static short[] rankOrder;

	private static int[][] blockGrid;

	private static byte lastSprite;

	private static byte lastPick = -1;

	private static boolean armed = false;

	private static boolean cameraDone = false;

	private static int focusRef;

	private static byte animFrames;

	private static byte mode;

	private static boolean finished3;

	private static int attackCooldown;

	private static byte dropTimer;

	private static int bonusCounter = 0;

	public static int[][] colorTable;

	public static int[][] ballStats;

	public static boolean paused;

	public static boolean hasAlert;

	private static int cameraY;

	private static byte gearIndex;

	public static byte currentBall = -1;

	public static byte lastLevel = -1;

	private static boolean fieldDrawn;

	private static int[][] holeTable;

	private static boolean airborne;

	public static byte courseType;

	private static byte checkpoint = 0;

	/**
	 * Indices 0 to 2 are a 16.16 fixed-point position; the code shifts them right by 16 before
	 * projecting or measuring. Indices 3 to 5 are zeroed or set together at launch, index 9 is a
	 * counter compared with 1, and index 10 is a flag.
	 */
	private static int[] ballPos3D = null;

	private static boolean fired = false;

	private static boolean drawn = false;

	private static int bannerX;

	private static int bannerSpeedX;

	private static int bannerOffset;

	private static int bannerState;

	private static int cursorX2;

	private static int cursorY2;

	private static int accelX;

	private static int accelY;

	public static int[] playerScores = new int[] { 0, 0 };

	public static byte[] counters = new byte[] { 0, 0 };

	public static byte[] holesPlayed = new byte[] { 0, 0 };

	public static int[][] edgeTable;

	private static int counterQ = 0;

	public static int angleToTarget;

	public static byte activeSide;

	private static Sprite barSprite;

	private static boolean isPaused;

	private static boolean canSwap;

	private static boolean actionFired;

	private static byte lapLevel = 6;

	public static byte defaultStage = 6;

	private static int ballSpeed = 1;

	private static int gridHeight = 4;

	private static boolean blinkFlag;

	private static byte blinkCount;

	public static boolean finished = false;

	private static boolean bonusStarted = false;

	private static boolean bossFlag;

	public static byte direction;

	private static int lastEventTime = -1;

	private static boolean flagged;

	public static int lastPlayer;

	private static byte missCount = 0;

	private static int cursorX3 = 0;

	/**
	 * panelY, panelVel and endY are slide positions. They step by fixed amounts each tick toward
	 * rest values such as 88, 16..20 and -70.
	 */
	private static int panelY = 176;

	private static int panelVel = -70;

	private static int endY = -70;

	private static int lineLimit = 6;

	private static boolean clearing = false;

	private static int animFrame2 = 5;

	private static byte blinkTimer = 3;

	/**
	 * Snapshot of ballPos3D[0..2], carState and animFrame taken when a move is chosen, with index
	 * 5 marking a timing bonus. State 15 replays it when the ball's y comes back to portalIds[1].
	 */
	private static int[] portalIds = null;

	private static int animTick;

	private static int delayStart = 0;

	private static int hintTicks = 0;

	private static int aiPhase = 0;

	public final void tick() {
		// The prompt swallows the whole tick, so timer does not advance while it is shown.
		if (lastTouchIndex != 0) {
			if (MainCanvas.consumeKeyPress()) {
				if (lastTouchIndex == -1) {
					lastTouchIndex = 0;
				} else {
					MainCanvas.screenState = 40;
				}
			}
			return;
		}

		// A saved game jumps straight to screen 40 once animTick2 reaches 3, skipping state logic
		// and the timer increment.
		if (MainCanvas.hasSaveGame() && animTick2 >= 3) {
			MainCanvas.screenState = 40;
		} else {
			// blinkTimer counts 2, 1, 0 and wraps, giving a three-tick cycle; from its initial 3
			// the first pass is 2, 1, 0, then -1 resets to 2.
			blinkFlag = !blinkFlag;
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
							if ((ballDelta >= 0 || ballX >= ballY) && (ballDelta <= 0 || ballX <= ballY)) {
							} else {
								canMove = false;
							}
							// Leaving 33..138 reverses direction and clamps ballY into the same
							// range. It also clears flagA, so the per-tick motion below stops
							// until key 16 sets it again. Example: ballX 139 with delta 3 becomes
							// delta -3 and ballX 136.
							if (ballX < 33 || ballX > 138) {
								finished2 = !finished2;
								flagA2 = true;
								eventFrame = timer;
								canMove = true;
								if (ballY < 33) {
									ballY = 33;
								}
								if (ballY > 138) {
									ballY = 138;
								}
								flagA = false;
								ballDelta = -ballDelta;
								ballX += ballDelta;
							}
							// ballX and ballY move by the same step in opposite directions, so
							// they cross; animIndex counts the steps taken.
							if (flagA) {
								flagA2 = false;
								animIndex++;
								ballX += ballDelta;
								ballY -= ballDelta;
							}
						} catch (Exception exception) {
						}
						break;
					case 8 :
						// endY climbs by lineLimit (6) until it is at least 16, with 20 as the
						// cap. From -70 that takes fifteen ticks: the fourteenth step leaves 14,
						// and the fifteenth gives 20. Clearing then slides it down to a floor of
						// -70.
						if (!clearing) {
							if (endY < 16) {
								endY += lineLimit;
							} else if (endY > 20) {
								endY = 20;
							}
						} else if (endY > -70) {
							endY += lineLimit;
						} else if (endY <= -70) {
							endY = -70;
						}
						// Two seconds after hintTicks, and once the line is in, the direction
						// flips to -6 and clearing starts.
						if (endY >= 16 && (int) System.currentTimeMillis() - hintTicks >= 2000) {
							lineLimit = -6;
							clearing = true;
						}
						// While clearing, panelVel moves in 6 at a time until it reaches 16 or
						// more, capped at 20.
						if (clearing && endY <= 60) {
							if (panelVel < 16) {
								panelVel += 6;
							} else if (panelVel > 20) {
								panelVel = 20;
							}
						}
						animFrame = 45;
						updateAnimation();
						updateTimers();
						updateSpinAngle();
						break;
					case 10 :
						updateAnimation();
						updateTimers();
						updateSpinAngle();
						anchorPos[0] += scrollLimits[0];
						anchorPos[1] += scrollLimits[1];
						// x is clamped to [-100, 100] and y to [10, 480], and the matching
						// velocity is zeroed when a bound is hit, so a held key cannot push the
						// anchor further.
						if (anchorPos[0] > 157 || anchorPos[0] < -157) {
							scrollLimits[0] = 0;
						}
						if (anchorPos[1] > 480) {
							anchorPos[1] = 480;
							scrollLimits[1] = 0;
						}
						if (anchorPos[1] < 10) {
							anchorPos[1] = 10;
							scrollLimits[1] = 0;
						}
						if (anchorPos[0] < -100) {
							anchorPos[0] = -100;
							scrollLimits[0] = 0;
						}
						if (anchorPos[0] > 100) {
							anchorPos[0] = 100;
							scrollLimits[0] = 0;
						}
						break;
					case 11 :
						updateCar(true);
						if (++animFrames > 2) {
							animFrames = 2;
						}
						// Steering is only updated while cameraY has not gone below -2128; the key
						// handler for state 11 uses the same cutoff.
						if (cameraY >= -2128) {
							updateSteering();
						}
						updateAnimation();
						updateTimers();
						updateSpinAngle();
						break;
					case 12 :
						if (panelVel < 16) {
							panelVel += 6;
						}
						// Waits for the panel to arrive and then 5000 ms from delayStart before
						// moving on; keys 16 or 64 take the same exit at once.
						if (panelVel >= 16 && (int) System.currentTimeMillis() - delayStart >= 5000) {
							setAction((byte) 14);
							MainCanvas.screenState = 100;
						}
						break;
					case 14 :
						if (!clearing) {
							if (endY < 16) {
								endY += lineLimit;
							} else if (endY > 20) {
								endY = 20;
							}
						} else if (endY > -70) {
							endY += lineLimit;
						} else if (endY <= -70) {
							endY = -70;
						}
						if (endY >= 16 && (int) System.currentTimeMillis() - hintTicks >= 2000) {
							lineLimit = -6;
							clearing = true;
						}
						if (clearing && endY <= 60) {
							if (panelVel < 16) {
								panelVel += 6;
							} else if (panelVel > 20) {
								panelVel = 20;
							}
						}
						updateAnimation();
						updateTimers();
						updateSpinAngle();
						int aimSide;
						// aimSide is 1 when the active player's colorTable entry is 0, otherwise
						// 0, and it chooses which side aimPosition computes for.
						if (colorTable[playerSlots[playerIndex]][0] == 0) {
							aimSide = 1;
						} else {
							aimSide = 0;
						}
						// Unless the course type is 2, 4, 5, 6, 7 or 8 with mode2 equal to 1,
						// aimDirection is drawn again and again until computeBallType accepts it,
						// and the aim is then jittered.
						if (courseType != 2 && courseType != 4 && courseType != 6 && courseType != 5
								&& courseType != 7 && courseType != 8 || mode2 != 1) {
							// pick directions until one is accepted
							for (boolean valid = false; !valid; valid = computeBallType(
									aimDirection = (byte) MainCanvas.getBarLength(4))) {
							}
							// The jitter argument falls as the ball's stat rises; a stat of 40
							// gives 25 - 10 = 15.
							byte jitter = (byte) MainCanvas.getTileCost(25 - (ballStats[currentBall][2] >> 2));
							int[] aim = aimPosition(ballType, aimSide, curveIndex);
							// aim and anchorPos are the same array after this assignment, so both
							// additions shift the anchor, x and y by the same jitter.
							anchorPos = aim;
							aim[0] += jitter;
							anchorPos[1] += jitter;
						} else {
							// The other courses take a single draw, ignore whether it was
							// accepted, and use no jitter.
							computeBallType(aimDirection = (byte) MainCanvas.getBarLength(4));
							anchorPos = aimPosition(ballType, aimSide, curveIndex);
						}
						if (mode2 == 1) {
							// In mode2 1, maxSpeed only counts down after the panel has arrived,
							// because of the short-circuit. Starting from 30 it goes negative on
							// the 31st such tick; it is then reset and play moves to state 16.
							// Mode 0 moves on at once.
							if (panelVel < 16 || --maxSpeed >= 0) {
								break;
							}
							maxSpeed = 30;
						}
						setAction((byte) 16);
						animTimer = 0;
						break;
					case 15 :
						// cursorX3 slides out in steps of 8 to 176, then panelY slides up to 88;
						// from the initial values that takes 22 and 11 ticks.
						if (cursorX3 < 176) {
							cursorX3 += 8;
						} else if (panelY > 88) {
							panelY -= 8;
						}
						if (--animFrame2 < 0) {
							animFrame2 = 8;
						}
						// The replay ends one second after startTime is stamped. The stamp is set
						// below when the ball first leaves the screen.
						if ((int) System.currentTimeMillis() - startTime >= 1000 && startTime != -1) {
							if (ballsLeft == 6 && !hasAlert && !paused) {
								setAction((byte) 27);
							} else {
								setAction((byte) 20);
							}
						}
						animTick++;
						if (cursorX3 >= 176) {
							animTick = 0;
							if (++animFrames > 2) {
								animFrames = 2;
							}
							updateAnimation();
							updateTimers();
							updateSpinAngle();
							// The replay pins timer to 0 every tick, so frame-based delays
							// measured against timer start again from here.
							timer = 0;
							if (--maxSpeed < 2 && !fired) {
								updateCar(false);
							}
							if (fired) {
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
									stepPhysics();
								}
							}
							// When the replayed ball reaches the recorded y, the recorded move and
							// timing bonus are restored from the snapshot.
							if (ballPos3D[1] == portalIds[1]) {
								carState = (byte) portalIds[3];
								animFrame = (byte) portalIds[4];
								if (portalIds[5] == 1) {
									bonusTaken = true;
								}
							}
							if (airborne) {
							} else {
								if (carState > -1) {
									updateAi();
									updateFrameVariant();
								}
								applyPenalty();
							}
						}
						break;
					case 16 :
						if (++animFrames > 2) {
							animFrames = 2;
						}
						if (cameraY >= -2128) {
							updateSteering();
						}
						updateAnimation();
						updateCar(false);
						updateTimers();
						updateSpinAngle();
						if (courseType == 2 || courseType == 4) {
							if (mode2 == 1) {
								if (MainCanvas.inputState == 0
										&& aimOffset <= anchorPos[0]
										&& aimOffset >= anchorPos[0] - 13) {
								}
							}
						}
						break;
					case 17 :
						// In mode2 0 a shot is chosen every tick; in mode2 1 only when no move is
						// set and forceShot was requested by key 16.
						if (mode2 == 0 || carState < 0 && forceShot) {
							chooseShot();
						}
						updateAnimation();
						// Timers stop advancing once finished3 is set, and checkFinish runs from
						// then on.
						if (!finished3) {
							updateTimers();
						}
						updateSpinAngle();
						if (mode == 2 && animFrames > 2 || mode == 1 && animFrames >= 8) {
							stepPhysics();
						} else {
							stepPhysics();
						}
						if (airborne) {
						} else {
							if (carState > -1) {
								updateFrameVariant();
							}
							applyPenalty();
						}
						updateMoveTimer();
						updateParticles();
						if (finished3) {
							checkFinish();
							updateFrameVariant();
						}
						if (paused) {
							updateFrameVariant();
						}
						projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16);
						updateScene();
						break;
					case 18 :
						// State 18 steps physics before choosing the shot and also runs updateAi,
						// an order that differs from state 17.
						if (mode == 2 && animFrames > 2 || mode == 1 && animFrames >= 8) {
							stepPhysics();
						} else {
							stepPhysics();
						}
						if (carState < 0 && forceShot && mode2 != 0) {
							chooseShot();
						}
						if (!finished3) {
							updateTimers();
						}
						updateSpinAngle();
						if (airborne) {
						} else {
							if (carState > -1) {
								updateAi();
								updateFrameVariant();
							}
							applyPenalty();
						}
						updateAnimation();
						updateMoveTimer();
						updateParticles();
						if (finished3) {
							checkFinish();
							updateFrameVariant();
						}
						if (paused) {
							updateFrameVariant();
						}
						projectPoint(ballPos3D[0] >> 16, ballPos3D[1] >> 16, ballPos3D[2] >> 16);
						updateScene();
						break;
					case 21 :
						stepPhysics();
						updateAnimation();
						int elapsed = timer - tickCounter;
						// animTimer is held in 34..38 and advances one step each third tick via
						// gearIndex, so it goes from 34 to 38 in 12 ticks. After 20 frames the
						// state moves to 22.
						if (animTimer < 34) {
							animTimer = 34;
						}
						if (++gearIndex > 2) {
							gearIndex = 0;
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
						// A pending bossFlag records this ball's outcome. It zeroes the player's
						// grid value, marks active as 3, scores one for the other side, flags the
						// ball slot and counts the hole.
						if (bossFlag) {
							gridValues[activeSide][playerSlots[playerIndex]] = 0;
							active[activeSide][playerSlots[playerIndex]] = 3;
							counters[1 - activeSide]++;
							if (6 - ballsLeft == 0) {
								flags[6 - ballsLeft] = true;
							} else {
								flags[6 - ballsLeft - 1] = true;
							}
							holesPlayed[activeSide]++;
							lastPlayer = playerIndex;
							bossFlag = false;
							// The last ball (ballsLeft 1) leads to 27 and any other to 20, whether
							// or not bossFlag was set.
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
						if (gearIndex > 2) {
							gearIndex = 0;
							animTimer++;
						}
						if (animTimer > 38) {
							animTimer = 38;
						}
						setAction((byte) 24);
						break;
					case 24 :
						stepPhysics();
						if (!airborne) {
							updateAnimation();
						}
						checkFinish();
						// For 1500 ms after lastEventTime, tickCounter is pinned to timer, so the
						// 50-frame wait below only starts afterwards. Key 16 or 64 can cut both
						// waits short.
						if ((int) System.currentTimeMillis() - lastEventTime < 1500) {
							tickCounter = timer;
							break;
						}
						if (timer - tickCounter < 50 && (!finished || bossFlag)) {
						} else {
							// More than nine holes for this side forces the last-ball path:
							// ballsLeft becomes 1 and nextAction 27.
							if (gameState == 24 && holesPlayed[activeSide] > 9) {
								animTick2 = checkpoint;
								ballsLeft = 1;
								nextAction = 27;
							}
							if ((finished && !bossFlag)
									|| gameState != 24
									|| hitCounts[activeSide][playerSlots[lastPlayer]] != 0) {
								tickCounter = timer;
								if (!finished || bossFlag || gameState != 24) {
									chooseAnimation();
								} else {
									setAction((byte) 25);
								}
							} else {
								tickCounter = timer;
							}
						}
						// cycleCount follows timer while the round is unfinished. Once finished,
						// flagged is set a single time after 6 further frames.
						if (gameState == 24 && (!finished || bossFlag)) {
							cycleCount = timer;
						}
						if (gameState != 24 || flagged || timer - cycleCount < 6) {
						} else {
							flagged = true;
						}
						break;
					case 25 :
						// In panel mode 0 the panel waits 4000 ms from a set startTime, then
						// switches to mode 1, resets fadeLevel and clears startTime.
						if (ResultPanel.getMode() == 0) {
							if ((int) System.currentTimeMillis() - startTime >= 4000
									&& startTime != -1) {
								ResultPanel.setMode((byte) 1);
								fadeLevel = -1;
								setAction((byte) 25);
								startTime = -1;
							}
						} else {
							if (finished) {
								if (ResultPanel.getMode() != 0) {
									ResultPanel.update();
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
									bossFlag = false;
									finished = false;
									fadeLevel = -1;
									bonusStarted = false;
									startTime = -1;
									if (direction == 5 && direction == 6) {
										chooseAnimation();
									} else {
										setAction((byte) 20);
									}
								}
							} else {
								if (ResultPanel.getMode() != 0) {
									ResultPanel.update();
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
							if (finished) {
								setAction((byte) 25);
							} else {
								setAction((byte) 25);
							}
							break;
						}
						// The early exit is taken once more than 20 frames have passed and
						// fadeLevel has reached fadeTarget. Otherwise an unfinished round sets
						// ResultPanel.stage to 6 before returning to 25.
						if (!finished) {
							ResultPanel.stage = 6;
						}
						setAction((byte) 25);
						break;
					case 27 :
						// Challenge results appear only on course types outside 2, 4, 5, 6, 7, 8
						// and 9 with challenges enabled. In that case currentBall is saved in
						// lastLevel.
						if (courseType == 2 || courseType == 4 || courseType == 6 || courseType == 9
								|| courseType == 5 || courseType == 7 || courseType == 8
								|| !MainCanvas.challengeEnabled) {
							setAction((byte) 20);
						} else {
							lastLevel = currentBall;
							setAction((byte) 25);
						}
						break;
					case 30 :
						clampVelocities();
						stepPhysics();
						try {
							// Scoring fires once the ball's integer distance from the origin
							// reaches 5500, since 5500 squared is 30250000; squaring avoids a
							// square root.
							if ((ballPos3D[0] >> 16) * (ballPos3D[0] >> 16)
									+ (ballPos3D[1] >> 16) * (ballPos3D[1] >> 16) >= 30250000) {

								// The provisional counterQ is first taken back from all three
								// tallies, then the real award of 6 or 4 is added.
								playerIndex = elapsedTicks;
								playerScores[activeSide] -= counterQ;
								// edgeTable keeps four ints per ball. For currentBall 3, slot 14
								// sums these points and slot 15 counts misses from flashPhase 2.
								edgeTable[1 - activeSide][(currentBall << 2) + 2] -= counterQ;
								hitCounts[activeSide][playerSlots[elapsedTicks]] -= counterQ;
								// An award of 6 needs ballPos3D[9] to be exactly 1 and the ball
								// airborne; any other landing past the radius gives 4.
								if (ballPos3D[9] == 1 && airborne) {
									playerScores[activeSide] += 6;
									edgeTable[1 - activeSide][(currentBall << 2) + 2] += 6;
									hitCounts[activeSide][playerSlots[elapsedTicks]] += 6;
									if (6 - ballsLeft - 1 > -1) {
										animFrames2[6 - ballsLeft - 1] = 6;
									} else {
										animFrames2[6 - ballsLeft] = 6;
									}
									bonusCounter = 2;
									dropTimer = 2;
									startTime = (int) System.currentTimeMillis();
									if (!isPaused2) {
										isPaused2 = true;
										// The marker stores the landing point scaled down by 100
										// with y negated, in orange for 6 points and blue for 4.
										lineData[playerIndex][bonusCounts[playerIndex]][0] = (ballPos3D[0] >> 16)
												/ 100;
										lineData[playerIndex][bonusCounts[playerIndex]][1] = -((ballPos3D[1] >> 16)
												/ 100);
										lineData[playerIndex][bonusCounts[playerIndex]][2] = 16750848 /* 橙色 */;
										bonusCounts[playerIndex]++;
										isPaused2 = true;
									}
									setCounters(0, 20);
									Commands.runCommandWithArg(5, 6);
								} else {
									if (6 - ballsLeft - 1 > -1) {
										animFrames2[6 - ballsLeft - 1] = 4;
									} else {
										animFrames2[6 - ballsLeft] = 4;
									}
									hitCounts[activeSide][playerSlots[elapsedTicks]] += 4;
									playerScores[activeSide] += 4;
									edgeTable[1 - activeSide][(currentBall << 2) + 2] += 4;
									bonusCounter = 1;
									dropTimer = 10;
									startTime = (int) System.currentTimeMillis();
									if (!isPaused2) {
										isPaused2 = true;
										lineData[playerIndex][bonusCounts[playerIndex]][0] = (ballPos3D[0] >> 16)
												/ 100;
										lineData[playerIndex][bonusCounts[playerIndex]][1] = -((ballPos3D[1] >> 16)
												/ 100);
										lineData[playerIndex][bonusCounts[playerIndex]][2] = 0xff/* 蓝色 */;
										bonusCounts[playerIndex]++;
										isPaused2 = true;
									}
									setCounters(0, lapLevel + 3);
									Commands.runCommandWithArg(5, 5);
								}
								// Any exception in this scoring block ends it silently, and the
								// flashPhase switch below still runs this tick.
								tickCounter = timer;
								setAction((byte) 31);
							}
						} catch (Exception exception1) {
						}
						switch (flashPhase) {
							case 3 :
								// Sprites 0 and 1 are pulled toward (0, 1005) and (0, -1005) in
								// 16.16 units.
								moveSpriteToward(0, 0, 1005 << 16);
								moveSpriteToward(1, 0, -1005 << 16);

								// The first pass only arms the phase and stamps tickCounter, which
								// the launch delay below measures from.
								if (!armed) {
									armed = true;
									tickCounter = timer;
									break;
								}
								// With lastPick 0, the swing ends in state 32 once cursorKind is 2
								// and frameOffsetA has reached 12. It also needs a speed under
								// 108, or mode2 other than 0, or flagA2.
								if (lastPick == 0) {
									if (blockGrid[lastPick][1] == 1005 << 16) {
										if (cursorKind == 2 && frameOffsetA >= 12) {
											if (ballSpeed < 108
													|| !(mode2 == 0)) {
												setAction((byte) 32);
											} else if (flagA2) {
												setAction((byte) 32);
											}
										}
									} else {
										if (cursorKind == 2 && frameOffsetA >= 12) {
											if (ballSpeed < 108
													|| !(mode2 == 0)) {
												setAction((byte) 32);
											} else if (flagA2) {
												setAction((byte) 32);
											}

										}
									}
									break;
								}
								if (!fieldDrawn) {
									int moverIndex = timer - tickCounter;
									// Until launch, the ball is held at height 150 with zero
									// velocity. Mode 0 launches at once, mode 1 after 10 frames,
									// and only when sprite 0 has arrived and frameOffsetA is
									// exactly 12.
									ballPos3D[3] = 0;
									ballPos3D[4] = 0;
									ballPos3D[5] = 0;
									ballPos3D[2] = 150 << 16;
									if (!(mode2 == 0 && moverIndex >= 0)
											&& !(mode2 == 1 && moverIndex >= 10)) {
									} else {
										if (blockGrid[0][1] == 1005 << 16
												&& frameOffsetA == 12) {
											// The 16.16 differences to the target (0, 1005) are
											// shifted to 8.8 before angleLookup. The angle is
											// masked to 0..511, and the second velocity component
											// reads the table 128 steps further on.
											int angle = angleLookup(0 - ballPos3D[0] >> 8,
													(1005 << 16) - ballPos3D[1] >> 8);
											ballPos3D[3] = 150
													* interpolateAngle(angle & 0x1ff);
											ballPos3D[4] = 150
													* interpolateAngle(angle + 128 & 0x1ff);
											ballPos3D[5] = 0;
											ballPos3D[10] = 0;
											armed = false;
											cameraDone = true;
											fieldDrawn = true;
											lastSprite = (byte) ballPos3D[9];
											computeShadowPoints(0);
											assignRankOrder();
											flashPhase = 0;
										}
									}
								}
								break;
							case 1 :
								// Once stopped, a speed in 25..45 leads to phase 2 when
								// ballPos3D[9] is 1 and to phase 3 otherwise. Any other value
								// takes addToCounters(-2, 2) and advances ballPos3D[9]. Example:
								// 30 with ballPos3D[9] equal to 1 gives phase 2.
								if (hasPlayed) {
									if (ballSpeed > 45
											|| ballSpeed < 25) {
										if (ballSpeed >= 25
												&& ballSpeed <= 45
												|| ballSpeed >= 108) {
											if (ballSpeed >= 108
													&& ballSpeed >= 108) {
												addToCounters(-2, 2);
												hasPlayed = true;
												ballPos3D[9]++;
												flashPhase = 3;
												cursorKind = 1;
											}
											break;
										}
										addToCounters(-2, 2);
										ballPos3D[9]++;
										flashPhase = 3;
										cursorKind = 1;
										break;
									}
									if (ballPos3D[9] == 1) {
										flashPhase = 2;
										cursorKind = 0;
									} else {
										flashPhase = 3;
										cursorKind = 1;
									}
									break;
								}
								// If the player never stops the meter, reaching 108 applies the
								// same outcome automatically and marks hasPlayed.
								if (ballSpeed < 108) {
									break;
								}
								addToCounters(-2, 2);
								hasPlayed = true;
								ballPos3D[9]++;
								flashPhase = 3;
								cursorKind = 1;
								break;
							case 0 :
								// Until cameraDone, the two sprites slide toward their holeTable
								// targets in rankOrder, and the order is recomputed once more than
								// one frame has passed since focusRef.
								int slideTimer = timer - focusRef;
								if (!cameraDone) {
									if (slideTimer > 1) {
										assignRankOrder();
									}
									for (int sprIndex = 0; sprIndex < 2; sprIndex++) {
										moveSpriteToward(rankOrder[sprIndex],
												holeTable[sprIndex][0],
												holeTable[sprIndex][1]);
									}
								}
								moveSpriteToward(0, 0, 1005 << 16);
								moveSpriteToward(1, 0, -1005 << 16);
								break;
							case 2 :
								if (paused) {
									flashPhase = 3;
									break;
								}
								// isSwapped makes this bookkeeping run once. It stops the ball,
								// marks active as 2, counts the hole and a point for the other
								// side, and bumps edgeTable slot 3.
								if (!isSwapped) {
									if (courseType == 2 || courseType == 4 || courseType == 6 || courseType == 5
											|| courseType == 7 || courseType == 8) {
										missCount++;
									}
									isSwapped = true;
									ballPos3D[10] = 1;
									ballPos3D[3] = 0;
									ballPos3D[4] = 0;
									ballPos3D[5] = 0;
									gridValues[activeSide][playerSlots[elapsedTicks]] = 0;
									active[activeSide][playerSlots[elapsedTicks]] = 2;
									Commands.runCommandWithArg(5, 7);
									holesPlayed[activeSide]++;
									playerScores[activeSide] -= counterQ;
									counters[1 - activeSide]++;
									flags[6 - ballsLeft - 1] = true;
									edgeTable[1 - activeSide][(currentBall << 2) + 3]++;
									hitCounts[activeSide][playerSlots[elapsedTicks]] -= counterQ;
									lastPlayer = elapsedTicks;
									tickCounter = timer;
									setCounters(13, 6);
								}
								int changeTimer = timer - tickCounter;
								// Fifteen frames after the miss is recorded, the next animation is
								// chosen.
								if (changeTimer > 15) {
									chooseAnimation();
								}
								break;
							case 4 :
								// drawn limits the cursor and reload setup in this phase to the
								// first pass.
								if (ballPos3D[9] == 1) {
									int chance = MainCanvas.getStepCount(1, 4);

									if (chance > 1) {
										flashPhase = 2;
										if (!drawn) {
											cursorKind = 0;
											needsReload = false;
											drawn = true;
										}
										break;
									}
									ballPos3D[9]++;
									flashPhase = 3;
									if (!drawn) {
										cursorKind = 1;
										frameOffsetA = 5;
										needsReload = true;
										drawn = true;
									}
									break;
								}
								flashPhase = 3;
								if (!drawn) {
									cursorKind = 1;
									frameOffsetA = 5;
									needsReload = true;
									drawn = true;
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
						if (++tickPhase > 2) {
							tickPhase = 0;
							if (kind == 3) {
								bonusCount++;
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
						if (drawn) {
							bannerX += bannerOffset;
							bannerSpeedX += bannerState;
						}
						updateSwing();
						// The meter grows by gridHeight each tick; key 16 sets gridHeight to 0,
						// which freezes it.
						if (flashPhase == 1 || hasPlayed) {
							ballSpeed += gridHeight;
						}
						// The speed is capped at 110 in mode2 0 and at 35 otherwise, while the
						// banner is strictly between 39 and 148, frameOffsetA is past 9, or a
						// reload is due at frame 7.
						if (bannerX < 148 && bannerX > 39 || frameOffsetA > 9 || needsReload && frameOffsetA == 7) {
							if (mode2 == 0) {
								if (ballSpeed > 110) {
									ballSpeed = 110;
								}
							} else {
								if (ballSpeed > 35) {
									ballSpeed = 35;
								}
							}
						}
						break;
					case 31 :
						clampVelocities();
						updateFrameVariant();
						break;
					case 32 :
						clampVelocities();
						// accelX and accelY are 8.8 fixed point, so only their integer parts move
						// the cursor.
						cursorX2 += accelX >> 8;
						cursorY2 += accelY >> 8;
						// Every third tick animFrames advances toward 25, and beyond it while
						// flagA2 is off with speed under 108. Reaching 25 stamps tickCounter, and
						// going past 27 fires command (5, 3) and holds it at 27.
						if (--blinkCount < 0) {
							blinkCount = 2;
							if (animFrames < 25 || !flagA2 && ballSpeed < 108) {
								animFrames++;
							}
							if (animFrames == 25) {
								blinkCount = 2;
								tickCounter = timer;
							}
							if (animFrames > 27) {
								Commands.runCommandWithArg(5, 3);
								animFrames = 27;
								if (++attackCooldown > 9) {
									attackCooldown = 9;
								}
							}
						}
						if (!finishing) {
							updateSwing();
						}
						// With no flagA2, not paused and no flag on this ball at frame 27,
						// finishing latches. After 3000 ms the ball is recorded as outcome 4, the
						// provisional counterQ is withdrawn, and a point goes to the other side.
						if (animFrames >= 27 && !flagA2 && !paused && !flags[6 - ballsLeft] || finishing) {
							finishing = true;
							if ((int) System.currentTimeMillis() - startTime >= 3000) {
								startTime = -1;

								finishing = false;
								gridValues[activeSide][playerSlots[playerIndex]] = 0;
								active[activeSide][playerSlots[playerIndex]] = 4;
								Commands.runCommandWithArg(5, 7);
								holesPlayed[activeSide]++;
								playerScores[activeSide] -= counterQ;
								edgeTable[1 - activeSide][(currentBall << 2) + 2] -= counterQ;
								hitCounts[activeSide][playerSlots[elapsedTicks]] -= counterQ;
								counters[1 - activeSide]++;
								if (6 - ballsLeft > 0) {
									flags[6 - ballsLeft - 1] = true;
								}
								lastPlayer = playerIndex;
								setCounters(13, 6);
								chooseAnimation();
							}
						} else if (animFrames == 25 && flagA2) {
							int bonusTimer = timer - tickCounter;
							if (!isPaused2 && counterQ > 0) {
								lineData[playerIndex][bonusCounts[playerIndex]][2] = colorPalette[counterQ
										- 1];
								bonusCounts[playerIndex]++;
								isPaused2 = true;
								addToCounters(-1, 1);
							}
							if (bonusTimer > 2000) {
								chooseAnimation();
							}
						}
						// The exit needs frame 25 or later with flagA2 and cursorX2 at most 129
						// minus half the bar width, e.g. 109 for a 40-pixel bar, plus one second
						// since startTime.
						int halfWidth = barSprite.width >> 1;
						if (((animFrames + 1 > 25 && flagA2 && cursorX2 <= 88 - halfWidth + 41) || attackCooldown > 9)) {
							if ((int) System.currentTimeMillis() - startTime >= 1000
									&& startTime != -1) {
								animFrames = 0;
								if (ballsLeft == 6 && !hasAlert && !paused) {
									setAction((byte) 27);
								} else {

									setAction((byte) 20);
								}
							}
						}
						break;
					case 20 :
						resetGame();
						break;
				}
			} catch (Exception exception2) {
			}
			// input is handled every second tick
			if (--frameIndexR <= 0) {
				frameIndexR = 2;
				// key is a bit mask. Handlers that act on it write 0 back and call clearKeyPress
				// so the same press is not handled twice.
				int key = MainCanvas.animFrame;
				switch (gameState) {
					case 19 :
					case 3 :
						switch (key) {
							case 32 :
								setAction(menuAction);
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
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
										inPlay = false;
										flagA = true;
										playerIndex = 1 - playerIndex;
										flagA2 = false;
										MainCanvas.animFrame = 0;
										MainCanvas.clearKeyPress();
									} else if (!flagA2 && canMove) {
										playerIndex = 1 - playerIndex;
										inPlay = true;
										finished2 = !finished2;
										ballDelta = -ballDelta;
										MainCanvas.animFrame = 0;
										MainCanvas.clearKeyPress();
									}
									break;
							}
						} else {
							switch (key) {
								case 16 :
									// During the meter phase the press freezes ballSpeed and
									// starts the banner. Once frameOffsetA reaches 23 it leaves to
									// 27 or 20.
									if (flashPhase == 1) {
										hasPlayed = true;
										gridHeight = 0;
										drawn = true;
									}
									if (frameOffsetA >= 23) {
										if (ballsLeft == 6 && !hasAlert && !paused) {
											setAction((byte) 27);
										} else {
											setAction((byte) 20);
										}
										MainCanvas.animFrame = 0;
										MainCanvas.clearKeyPress();
									}
									break;
							}
						}
						break;
					case 8 :
						switch (key) {
							case 4 :
								// Keys 4 and 8 both wrap curveIndex within 0..1, so either one
								// toggles it.
								if (--curveIndex < 0) {
									curveIndex = 1;
								}
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								break;
							case 8 :
								if (++curveIndex > 1) {
									curveIndex = 0;
								}
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								break;
							case 16 :
								if (!isPaused) {
									setAction((byte) 10);
								} else {
									setAction((byte) 14);
								}
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								break;
							case 32 :
								if (mode2 == 0) {
									// The assignment flips canSwap, and isPaused then mirrors the
									// new value; this only happens in mode2 0.
									if (canSwap = !canSwap) {
										isPaused = true;
									} else {
										isPaused = false;
									}
								}
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								break;
						}
						break;
					case 1 :
						switch (key) {
							case 16 :
								if (flagA2) {
									flagA = true;
									playerIndex = 1 - playerIndex;
									flagA2 = false;
									MainCanvas.animFrame = 0;
									MainCanvas.clearKeyPress();
								} else if (!flagA2 && canMove) {
									playerIndex = 1 - playerIndex;
									finished2 = !finished2;
									ballDelta = -ballDelta;
									MainCanvas.animFrame = 0;
									MainCanvas.clearKeyPress();
								}
								break;
							default :
								MainCanvas.menuCount = 1;
								// Any key other than 16 is passed to the script interpreter as its
								// low eight bits, and the key field is left as it is.
								MainCanvas.interpretScript(MainCanvas.animFrame & 255);
								break;
						}

						break;
					case 2 :
						switch (key) {
							case 32 :
								setAction((byte) 3);
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								break;
							default :
								MainCanvas.menuCount = 1;
								MainCanvas.interpretScript(MainCanvas.animFrame & 255);
								break;
						}
						break;
					case 6 :
						switch (key) {
							case 16 :
							case 64 :
								// Clearing the count makes the current player's next marker row
								// start at index 0.
								bonusCounts[playerIndex] = 0;
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								setAction(nextAction);
						}
						break;
					case 11 :
						if (cameraY >= -2128) {
							switch (key) {
								case 16 :
									// actionFired lets only the first direction key through. Key
									// 16 draws a random direction, 1 and 2 pick 2, 4 picks 0, and
									// 8 picks 4.
									if (!actionFired) {
										actionFired = true;
										aimDirection = (byte) MainCanvas.getBarLength(4);
										setAction((byte) 16);
									}
									break;
								case 2 :
									if (!actionFired) {
										actionFired = true;
										aimDirection = 2;
										setAction((byte) 16);
									}
									break;
								case 1 :
									if (!actionFired) {
										actionFired = true;
										aimDirection = 2;
										setAction((byte) 16);
									}
									break;
								case 4 :
									if (!actionFired) {
										actionFired = true;
										aimDirection = 0;
										setAction((byte) 16);
									}
									break;
								case 8 :
									if (!actionFired) {
										actionFired = true;
										aimDirection = 4;
										setAction((byte) 16);
									}
									break;
								case 8192 :
									// The two extra keys only act when defaultStage is at least
									// 13, and what they do depends on the ball's kind in
									// ballStats[currentBall][4].
									if (defaultStage >= 13) {
										switch (ballStats[currentBall][4]) {
											case 1 :
												anchorPos[0] = -22;
												anchorPos[1] = 269;
												break;
											case 2 :
												ballType = 10;
												break;
											case 3 :
												ballType = 5;
												aimDirection = 0;
												break;
										}
										actionFired = true;
										anchorPos[0] += scrollLimits[0];
										anchorPos[1] += scrollLimits[1];
										setAction((byte) 16);
									}
									break;
								case 4096 :
									if (defaultStage >= 13) {
										switch (ballStats[currentBall][4]) {
											case 1 :
												anchorPos[0] = -86;
												anchorPos[1] = 691;
												break;
											case 2 :
												ballType = 9;
												break;
											case 3 :
												ballType = 6;
												break;
										}

										actionFired = true;
										setAction((byte) 16);
									}
									break;
							}
							if (actionFired) {
								// The magnitude is getStepCount(1, 101 - stat) - 1, and (r << 1) -
								// 3 turns r = 1 or 2 into -1 or +1. The same offset moves both
								// coordinates, and only in mode2 0.
								int offset = (MainCanvas.getStepCount(1, 100 - (ballStats[currentBall][2]) + 1) - 1) * ((MainCanvas.getStepCount(1, 2) << 1) - 3);
								if (mode2 == 0) {
									anchorPos[0] += offset;
									anchorPos[1] += offset;
								}
							}
						} else {
							// Past the camera cutoff, keys are thrown away unhandled.
							MainCanvas.animFrame = 0;
							MainCanvas.clearKeyPress();
						}
						break;
					case 12 :
						switch (key) {
							case 16 :
							case 64 :
								setAction((byte) 14);
								MainCanvas.screenState = 100;
								break;
						}
						break;
					case 16 :
						if (mode2 == 1) {
							// Any key other than 4 or 8 releases the aiming pose (carState -2)
							// back to -1.
							if (carState == -2 && key != 4 && key != 8) {
								carState = -1;
							}
							switch (key) {
								case 32 :
									if (mode2 != 0) {
										setAction((byte) 19);
									}
									MainCanvas.animFrame = 0;
									MainCanvas.clearKeyPress();
									break;
								case 4 :
									aimOffset -= 12;
									// Each press moves the aim by 12. For a player whose
									// colorTable entry is 128 the range is -62..52, otherwise
									// -52..58. Example: 48 plus 12 gives 60, clamped to 58 on the
									// second range.
									if (colorTable[playerSlots[playerIndex]][0] == 128) {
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
									if (carState != -2) {
										carState = -2;
										animFrame = 44;
									}
									break;
								case 8 :
									aimOffset += 12;
									if (colorTable[playerSlots[playerIndex]][0] == 128) {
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
									if (carState != -2) {
										carState = -2;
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
									MainCanvas.animFrame = 0;
									MainCanvas.clearKeyPress();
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
								if ((int) System.currentTimeMillis() - lastEventTime < 1500) {
									lastEventTime = (int) System.currentTimeMillis() - 1500;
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
								aimX = anchorPos[0];
								setAction((byte) 11);
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
								break;
							case 1 :
								scrollLimits[1] += 5;
								break;
							case 2 :
								scrollLimits[1] -= 5;
								break;
							case 4 :
								scrollLimits[0] -= 5;
								break;
							case 8 :
								scrollLimits[0] += 5;
								break;
						}
						if (key == 0) {
							scrollLimits[0] = 0;
							scrollLimits[1] = 0;
						}
						break;
					case 14 :
						if (mode2 == 1) {
							if (carState == -2 && key != 4 && key != 8) {
								carState = -1;
							}
							switch (key) {
								case 32 :
									setAction((byte) 19);
									MainCanvas.animFrame = 0;
									MainCanvas.clearKeyPress();
									break;
								case 4 :
									aimOffset -= 12;
									if (colorTable[playerSlots[playerIndex]][0] == 128) {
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
									if (carState != -2) {
										carState = -2;
										animFrame = 44;
									}
									break;
								case 8 :
									aimOffset += 12;
									if (colorTable[playerSlots[playerIndex]][0] == 128) {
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
									if (carState != -2) {
										carState = -2;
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
										canSwap = !canSwap;
									} else {
										setAction((byte) 19);
									}
									MainCanvas.animFrame = 0;
									MainCanvas.clearKeyPress();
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
							// colorTable side, and frameIndexS stores the key for the timing
							// bonus.
							if (screenPos[1] > 220 || carState >= 0) {
							} else {
								switch (key) {
									case 2 :
										animFrame = 25;
										carState = 7;
										setAction((byte) 18);
										frameIndexS = 2;
										break;
									case 1 :
										animFrame = 0;
										carState = 5;
										setAction((byte) 18);
										frameIndexS = 1;
										break;
									case 4 :
										if (colorTable[playerSlots[playerIndex]][0] == 0) {
											animFrame = 4;
											carState = 1;
										} else {
											animFrame = 35;
											carState = 3;
										}
										setAction((byte) 18);
										frameIndexS = 4;
										break;
									case 8 :
										if (colorTable[playerSlots[playerIndex]][0] == 0) {
											animFrame = 35;
											carState = 3;
										} else {
											animFrame = 4;
											carState = 1;
										}
										setAction((byte) 18);
										frameIndexS = 8;
										break;
									case 16 :
										forceShot = true;
										setAction((byte) 18);
										frameIndexS = 16;
										break;
									case 256 :
										if (colorTable[playerSlots[playerIndex]][0] == 0) {
											animFrame = 4;
											carState = 10;
										} else {
											animFrame = 15;
											carState = 2;
											frameIndexS = 512;
										}
										setAction((byte) 18);
										frameIndexS = 256;
										break;
									case 512 :
										if (colorTable[playerSlots[playerIndex]][0] == 0) {
											animFrame = 15;
											carState = 2;
											frameIndexS = 512;
										} else {
											animFrame = 4;
											carState = 10;
										}
										setAction((byte) 18);
										break;
									case 1024 :
										if (colorTable[playerSlots[playerIndex]][0] == 0) {
											animFrame = 20;
											carState = 0;
										} else {
											animFrame = 30;
											carState = 8;
										}
										setAction((byte) 18);
										frameIndexS = 1024;
										break;
									case 2048 :
										if (colorTable[playerSlots[playerIndex]][0] == 0) {
											animFrame = 30;
											carState = 8;
										} else {
											animFrame = 20;
											carState = 0;
										}
										setAction((byte) 18);
										frameIndexS = 2048;
										break;

								}
								// aiPhase is 1 when the ball's rounded y is more than 120 below
								// the anchor y, otherwise 0.
								if ((ballPos3D[1] + 8) >> 16 < anchorPos[1] - 120) {
									aiPhase = 1;
								} else if ((ballPos3D[1] + 8) >> 16 >= anchorPos[1] - 120) {
									aiPhase = 0;
								} else {
									aiPhase = 2;
								}
								// The replay snapshot is taken only if gameState reads 18 after
								// the key was handled, and it starts with no bonus.
								if (gameState == 18) {
									portalIds[0] = ballPos3D[0];
									portalIds[1] = ballPos3D[1];
									portalIds[2] = ballPos3D[2];
									portalIds[3] = carState;
									portalIds[4] = animFrame;
									portalIds[5] = 0;
								}
							}
							if (key == 32) {
								if (mode2 != 0) {
									setAction((byte) 19);
								}
							}
							// Resetting frameIndexT lets state 18 count input ticks since this
							// move.
							frameIndexT = 0;
							MainCanvas.animFrame = 0;
							MainCanvas.clearKeyPress();
							break;
						}

						switch (key) {
							case 1 :
								if (!actionFired) {
									actionFired = true;
									aimDirection = 2;
								}
								break;
							case 2 :
								if (!actionFired) {
									actionFired = true;
									aimDirection = 2;
								}
								break;
							case 4 :
								if (!actionFired) {
									actionFired = true;
									aimDirection = 0;
								} else {
									// After the first press, keys 4 and 8 nudge aimX by 5 while
									// isBallActive holds for the current ball.
									if (isBallActive(currentBall)) {
										aimX -= 5;
									}
								}
								break;
							case 8 :
								if (!actionFired) {
									actionFired = true;
									aimDirection = 4;
								} else {
									if (isBallActive(currentBall)) {
										aimX += 5;
									}
								}
								break;
							case 16 :
								if (!actionFired) {
									actionFired = true;
									aimDirection = 2;
								}
								break;
						}
						break;
					}
					case 18 :
						// frameIndexT counts input ticks, two frames each. Pressing the same key
						// again within 8 of them, about 16 frames, earns the bonus once and marks
						// it in the snapshot.
						frameIndexT++;
						if (mode2 != 1 || key == 0) {
						} else if (frameIndexS == key
								&& !bonusTaken && frameIndexT < 8) {
							bonusTaken = true;
							portalIds[5] = 1;
						}
						// A new move can only be chosen while no move is set and no forced shot is
						// pending.
						if (forceShot || carState != -1) {
						} else {
							switch (key) {
								case 2 :
									animFrame = 25;
									carState = 7;
									setAction((byte) 18);
									frameIndexS = 2;
									break;
								case 1 :
									animFrame = 10;
									carState = 6;
									setAction((byte) 18);
									frameIndexS = 1;
									break;
								case 4 :
									if (colorTable[playerSlots[playerIndex]][0] == 0) {
										animFrame = 4;
										carState = 1;
									} else {
										animFrame = 35;
										carState = 3;
									}
									setAction((byte) 18);
									frameIndexS = 256;
									break;
								case 8 :
									if (colorTable[playerSlots[playerIndex]][0] == 0) {
										animFrame = 35;
										carState = 3;
									} else {
										animFrame = 4;
										carState = 1;
									}
									setAction((byte) 18);
									frameIndexS = 8;
									break;
								case 16 :
									forceShot = true;
									frameIndexS = 256;
									break;
								case 256 :
									if (colorTable[playerSlots[playerIndex]][0] == 0) {
										animFrame = 4;
										carState = 1;
									} else {
										animFrame = 15;
										carState = 2;
									}
									setAction((byte) 18);
									frameIndexS = 256;
									break;
								case 512 :
									if (colorTable[playerSlots[playerIndex]][0] == 0) {
										animFrame = 15;
										carState = 2;
									} else {
										animFrame = 4;
										carState = 1;
									}
									setAction((byte) 18);
									break;
								case 1024 :
									if (colorTable[playerSlots[playerIndex]][0] == 0) {
										animFrame = 20;
										carState = 0;
									} else {
										animFrame = 30;
										carState = 8;
									}
									setAction((byte) 18);
									frameIndexS = 1024;
									break;
								case 2048 :
									if (colorTable[playerSlots[playerIndex]][0] == 0) {
										animFrame = 30;
										carState = 8;
									} else {
										animFrame = 20;
										carState = 0;
									}
									setAction((byte) 18);
									frameIndexS = 2048;
									break;
							}
							if (carState != -1) {
								portalIds[0] = ballPos3D[0];
								portalIds[1] = ballPos3D[1];
								portalIds[2] = ballPos3D[2];
								portalIds[3] = carState;
								portalIds[4] = animFrame;
							}
						}
						if (key == 32) {
							if (mode2 != 0) {
								setAction((byte) 19);
							}
						}
						MainCanvas.animFrame = 0;
						MainCanvas.clearKeyPress();
						break;
					case 15 :
						switch (key) {
							case 16 :
							case 64 :
								if (ballsLeft == 6 && !hasAlert && !paused) {
									setAction((byte) 27);
								} else {
									setAction((byte) 20);
								}
								MainCanvas.animFrame = 0;
								MainCanvas.clearKeyPress();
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
								if (MainCanvas.showReplay && airborne && mode2 == 1) {
									setAction((byte) 15);
									dropTimer = 0;
								} else if (ballsLeft == 6 && !hasAlert && !paused) {
									dropTimer = 0;
									setAction((byte) 27);
								} else {
									dropTimer = 0;
									setAction((byte) 20);
								}
								break;
						}
						break;
					case 25 :
					case 26 :
						// ResultPanel sees every key first; only the 16 and 64 bits change state
						// here.
						ResultPanel.onKey(key);
						if ((key & 16) != 0 || (key & 64) != 0) {
							if (ResultPanel.getMode() == 0) {
								startTime = -1;
								ResultPanel.setMode((byte) 1);
								fadeLevel = -1;
								setAction((byte) 25);
							} else {
								// In a finished round the flags are cleared. Otherwise nextAction
								// is 20, and auto-select leads to action 7 instead, with the panel
								// reset to mode 0.
								if (finished) {
									bossFlag = false;
									finished = false;
									fadeLevel = -1;
									bonusStarted = false;
									if (direction == 5 && direction == 6) {
										chooseAnimation();
									} else {
										setAction((byte) 20);
									}
								} else {
									nextAction = 20;
									if (MainCanvas.autoSelect) {
										setAction((byte) 7);
									} else {
										setAction(nextAction);
									}
									ResultPanel.setMode((byte) 0);
								}
							}
							MainCanvas.animFrame = 0;
							MainCanvas.clearKeyPress();
						}

						break;
				}
			}
			// The increment comes last, so timer minus a snapshot taken this tick reads 1 on the
			// next tick.
			timer++;
		}
	}

}
