/**
 * Simulates a kicked ball as shared static state in 16.16 fixed point. kickBall runs the kicker up
 * and, on the strike frame, turns player stats, aim and timing into a launch velocity in
 * ballPos3D, or replays a stored shot when gameState is 15. updateBall then moves the ball each
 * tick with spin, gravity and damped bounces, first copying the old position into slots 6-8.
 * checkFinish and applyPenalty both act on the tick when y passes 1005, which they find by
 * comparing the new y with that saved previous y. checkFinish can call startRound, which sets
 * accuracy and so stops applyPenalty from counting that ball.
 */
public final class Board implements Tables {
	public static byte gameState;
	private static int stateTimer;
	/**
	 * Aim point in whole units, x then y; it is shifted left 16 into fixed point wherever it is
	 * used.
	 */
	private static int[] aimTarget = { 0, 0 };
	private static int aimX;
	/**
	 * One row per shot of the current set of six, indexed by shotIndex: start x, the three
	 * velocity components, then shotType; kickBall reads it back when gameState is 15.
	 */
	public static int[][] shotHistory;
	private static int shotIndex;
	/**
	 * Counts down from 6, one per kick; when it reaches 0 it wraps back to 6 and animTick2 goes
	 * up.
	 */
	public static byte ballsLeft = 6;
	public static byte[] shotResults;
	public static boolean[] flags;
	public static byte animTick2 = 0;
	private static byte shotType = 4;
	private static byte curveSide;
	private static byte pitchType = 0;
	private static int[][] targetEdges;
	private static boolean scenery;
	public static byte aimMode;
	private static byte runUpMode;
	private static int holdTime;
	private static byte kickSide = 1;
	/**
	 * Start x of the kick in whole units, chosen by kickSide.
	 */
	private static int[] kickStartX = { -78, 78 };
	private static int countdown = 30;
	private static byte playerId;
	private static byte keeperState;
	private static int idleTicks;
	private static byte keeperFrame;
	public static int playerIndex = 0;
	public static int[] playerSlots = { 0, 1 };
	public static int[][] gridValues;
	public static int[][] active;
	private static int[][] kickerPos;
	private static boolean ballFrozen = false;
	private static byte biddingPlayer;
	private static byte accel2;
	private static byte mode2;
	private static boolean accuracy;
	private static int currentRound;
	private static int saveY;
	public static int[][] colorTable;
	public static int[][] playerStats;
	public static boolean paused;
	public static boolean hasAlert;
	private static boolean kickStarted;
	private static byte runSpeed;
	private static int runUpPos;
	/**
	 * Starts at -1 and indexes playerStats, so kickBall's stat reads throw, and are swallowed,
	 * while it stays -1.
	 */
	public static byte currentBall = -1;
	private static int powerMeter;
	private static boolean bounceFlag;
	private static boolean airborne;
	public static byte shotMode;
	// ball state: 0-2 position, 3-5 velocity, 6-8 previous position, 9 bounces, 11 spin
	private static int[] ballPos3D = null;
	private static int kickPower;
	private static boolean ballInPlay = false;
	public static int[] missTotals = { 0, 0 };
	public static byte[] playerScores = { 0, 0 };
	public static byte[] counters = { 0, 0 };
	public static int[][] edgeTable;
	public static int[] playerIds = { 0, 0 };
	public static int angleToTarget;
	public static byte turnPlayer;
	public static byte level = 6;
	private static int powerTiming;
	public static int lastPlayer;
	private static int faceCount = 0;

	/**
	 * Each call moves the run-up; the ball is launched only when runUpPos is at least -1128 and
	 * playerId equals the strike frame (11 for runUpMode 0, 22 otherwise), after which
	 * setAction(17) takes over.
	 */
	private static void kickBall(boolean flag) {
		kickStarted = true;
		int targetFrame;
		if (runUpMode == 0) {
			targetFrame = 11;
		} else {
			targetFrame = 22;
		}
		if (runUpMode == 1 && playerId != 18 && playerId != 19 && playerId != 20) {
			runUpPos += runSpeed;
		} else if (runUpMode == 0 && runUpPos <= -1128) {
			runUpPos += runSpeed;
		}
		// Kicker and ball y follow the run-up position, converted to fixed point.
		kickerPos[1][1] = runUpPos << 16;
		ballPos3D[1] = runUpPos << 16;
		if (runUpPos >= -1128 && (runUpMode == 0 && playerId == targetFrame || runUpMode == 1 && playerId == targetFrame)) {
			ballInPlay = true;
			// replay: take the stored shot instead of computing a new one
			if (gameState == 15) {
				// Start y is -1016 << 16 and height 200 << 16; a replay returns before ballsLeft
				// or the history are touched.
				ballPos3D[0] = shotHistory[shotIndex][0];
				ballPos3D[1] = -66584576;
				ballPos3D[2] = 13107200;
				ballPos3D[3] = shotHistory[shotIndex][1];
				ballPos3D[4] = shotHistory[shotIndex][2];
				ballPos3D[5] = shotHistory[shotIndex][3];
				shotType = (byte) shotHistory[shotIndex][4];
				return;
			}
			try {
				// Example: stat 40 gives 110; the level 13+ bonus adds 110 / 100 * 5 = 5, and
				// shotType 7 then gives 230 / 3 = 76.
				kickPower = 90 + playerStats[currentBall][1] / 2;
				if (level >= 13 && playerStats[currentBall][4] == 1) {
					kickPower += kickPower / 100 * 5;
				}
				if (shotType == 7) {
					kickPower = (kickPower << 1) / 3;
				}
				if (aimMode == 0) {
					// timingError equals powerTiming - 35, and half of it comes off the power.
					// 35-39 earns +5 (37: -1, then +5). 20 undoes that shift and drops a quarter;
					// any other value below 35 undoes it, drops a tenth and marks the kick paused.
					int timingError = 20 - (55 - powerTiming);
					kickPower -= timingError >> 1;
					if (timingError >= 0 && timingError <= 4) {
						kickPower += 5;
					} else if (20 == powerTiming) {
						int power = kickPower + (timingError >> 1);
						kickPower = power - (power >> 2);
					} else if (timingError < 0) {
						paused = true;
						int power = kickPower + (timingError >> 1);
						kickPower = power - power / 10;
					}
				}
				// A paused kick is booked as a miss: ballsLeft steps back one (6 wraps to 1 with
				// animTick2 down), so the decrement below leaves both unchanged, e.g. 3 -> 4 -> 3.
				if (paused) {
					if (ballsLeft == 6) {
						animTick2--;
						ballsLeft = 1;
					} else {
						ballsLeft++;
					}
					missTotals[turnPlayer]++;
					edgeTable[1 - turnPlayer][(currentBall << 2) + 2]++;
					playerIds[turnPlayer]++;
					angleToTarget++;
					addToCounters(-1, 0);
				}
				// Subtraction binds before the shift: kickPower 110 gives 40, below 45, so
				// powerMeter becomes 45 and kickPower 112; both run-up modes clamp the same way.
				powerMeter = kickPower - 90 << 1;
				if (runUpMode == 0) {
					if (powerMeter < 45) {
						powerMeter = 45;
						kickPower = 112;
					}
				} else if (powerMeter < 45) {
					powerMeter = 45;
					kickPower = 112;
				}
				ballPos3D[0] = kickStartX[kickSide] << 16;
				ballPos3D[1] = -66584576;
				// Yaw comes from the aim offset from the start point (x and y differences >> 4).
				// Pitch uses 51200 against that y distance divided by interpolateAngle of yaw +
				// 128. All angles wrap with & 0x1ff.
				int yaw = angleLookup((aimTarget[0] << 16) - ballPos3D[0] >> 4, (aimTarget[1] << 16) + 66584576 >> 4) << 8;
				int pitch = angleLookup(51200,
						((aimTarget[1] << 16) + 66584576) / interpolateAngle((yaw >> 8) + 128 & 0x1ff) << 8) << 8;
				ballPos3D[3] = kickPower * interpolateAngle(yaw >> 8 & 0x1ff);
				ballPos3D[5] = -(kickPower * interpolateAngle(pitch >> 8 & 0x1ff));
				ballPos3D[4] = kickPower * interpolateAngle((pitch >> 8) + 128 & 0x1ff);
				// Only kicks that are not paused are stored. shotIndex = 6 - ballsLeft is taken
				// before ballsLeft drops, so 6 balls left gives row 0 and 1 left gives row 5.
				if (!paused) {
					shotIndex = 6 - ballsLeft;
					shotHistory[shotIndex][0] = ballPos3D[0];
					shotHistory[shotIndex][1] = ballPos3D[3];
					shotHistory[shotIndex][2] = ballPos3D[4];
					shotHistory[shotIndex][3] = ballPos3D[5];
					shotHistory[shotIndex][4] = shotType;
					ShotLog.record(shotIndex, aimTarget[0] << 16, aimTarget[1] << 16);
				}
			} catch (Exception e) {
			}
			// Runs even if the try block threw, so the ball count and the action change still
			// happen.
			if (--ballsLeft <= 0) {
				animTick2++;
				ballsLeft = 6;
			}
			setAction((byte) 17);
		}
	}

	public static void updateBall() {
		// With aimMode 0 and an aimX that differs from the target, the x velocity is aimed again
		// from the ball's current position on every tick.
		if (isBallActive(currentBall) && aimMode == 0 && aimX != aimTarget[0]) {
			int curveAngle = angleLookup((aimX << 16) - ballPos3D[0] >> 4, (aimTarget[1] << 16) + ballPos3D[1] >> 4);
			ballPos3D[3] = kickPower * interpolateAngle(curveAngle << 8 >> 8 & 0x1ff);
		}
		// Nothing moves unless slot 10 is 0.
		if (ballPos3D[10] == 0) {
			// checkFinish and applyPenalty find the y = 1005 crossing by comparing against this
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
				if (shotType == 0 && ballPos3D[1] >> 16 > 590 && ballPos3D[11] >> 11 > -20) {
					ballPos3D[11] -= 4096 + (playerStats[currentBall][3] << 7) + extraSpin;
				} else if (shotType == 1 && ballPos3D[1] >> 16 > 700 && ballPos3D[11] >> 11 < 25) {
					ballPos3D[11] += 4096 + (playerStats[currentBall][3] << 8) + extraSpin;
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
			if (!ballFrozen) {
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
						if (runUpMode == 1) {
							sideSpin = playerStats[currentBall][3] >> 1 << 16;
						} else if (runUpMode == 0) {
							sideSpin = playerStats[currentBall][3] >> 2 << 16;
						}
						if (curveSide == 0) {
							ballPos3D[3] -= sideSpin;
						}
						if (curveSide == 4) {
							ballPos3D[3] += sideSpin;
						}
						int curveBoost = 0;
						int pushBoost = 0;
						switch (pitchType) {
						case 0:
							if (shotType == 3) {
								pushBoost = 3;
								break;
							}
							if (runUpMode == 1 && curveSide != 3) {
								if (curveSide == 1 || curveSide == 2) {
									curveBoost = 3;
								}
								pushBoost = 3;
							}
							break;
						case 1:
						case 4:
						case 5:
						case 6:
							if (shotType == 3) {
								pushBoost = 3;
							}
							break;
						case 2:
						case 3:
							switch (shotType) {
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
						switch (shotType) {
						case 2:
							ballPos3D[4] += (playerStats[currentBall][3] >> 1 << 16) + (pushBoost << 16);
							break;
						case 3:
							ballPos3D[4] += pushBoost << 16;
							break;
						case 4:
						case 9:
							// Addition binds before the shift: stat 20 with curveBoost 3 gives (-2
							// + 4 + 3) << 15 = 163840, i.e. 2.5 units off the x velocity.
							ballPos3D[3] -= -2 + playerStats[currentBall][3] / 5 + curveBoost << 15;
							break;
						case 5:
						case 8:
							ballPos3D[3] += -2 + playerStats[currentBall][3] / 5 + curveBoost << 15;
							break;
						case 6:
						case 10:
							ballPos3D[4] += playerStats[currentBall][3] >> 1 << 16;
							ballPos3D[5] = ballPos3D[5] >> 1;
							break;
						case 7:
							ballPos3D[4] = ballPos3D[4];
							break;
						case 11:
							ballPos3D[3] -= -2 + (playerStats[currentBall][3] >> 1) + curveBoost << 15;
							break;
						default:
							break;
						}
						CommandRunner.runCommandWithArg(5, 2);
					} else {
						bounceFlag = false;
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
					if (shotType == 5) {
						curveSide = 4;
					}
					computeShadowPoints(0);
				}
			}
		}
	}

	/**
	 * Called from checkFinish. Setting accuracy makes applyPenalty ignore this ball's crossing,
	 * and the score goes to the player other than turnPlayer.
	 */
	private static void startRound() {
		try {

			accuracy = true;

			int turnFirst = 1 - turnPlayer;
			playerScores[turnFirst]++;
			// kickBall used 6 - ballsLeft as shotIndex and then decremented ballsLeft, so 4 left
			// maps to flags[1], matching row 1; 6 left uses flags[0].
			if (6 - ballsLeft == 0)
				flags[6 - ballsLeft] = true;
			else
				flags[6 - ballsLeft - 1] = true;
			edgeTable[1 - turnPlayer][(currentBall << 2) + 3]++;
			gridValues[turnPlayer][playerSlots[playerIndex]] = 0;
			active[turnPlayer][playerSlots[playerIndex]] = 1;
			counters[turnPlayer]++;

			lastPlayer = playerIndex;
			playerId = 27;
			accel2 = 28;
			biddingPlayer = (byte) 0;
			enterScore(13, 6);
			currentRound = 0;
			for (int i0 = 0; i0 < 2; i0++) {
				// Random components in half-unit steps (<< 15); index 3 has 10 taken off first so
				// it can be negative.
				targetEdges[i0][3] = ((byte) Calc.random(5, 15) - 10 << 15);
				targetEdges[i0][4] = ((byte) Calc.random(5, 15) << 15);
				targetEdges[i0][5] = ((byte) Calc.random(5, 15) << 15);
			}

			scenery = true;
			saveY = ballPos3D[1];
			CommandRunner.runCommandWithArg(5, 7);
			return;

		} catch (Exception e) {
			// An exception leaves whatever updates were already made in place.
			return;
		}
	}

	private static void checkFinish() {
		try {
			// Acts only on the tick when the rounded y goes from below 1005 to at least 1005.
			if ((ballPos3D[1] + 8) >> 16 >= 1005 && (ballPos3D[7] + 8) >> 16 < 1005) {
				// Sorts the crossing x into bands at 5, 80 and 150, mirrored by the colorTable
				// entry; e.g. with entry 0, x = -40 lies in -80..-5 and sets mode2 1, accel2 12,
				// biddingPlayer 0.
				if (colorTable[playerSlots[playerIndex]][0] == 0) {

					if (ballPos3D[0] >> 16 >= -5) {
						mode2 = (byte) 2;
						accel2 = (byte) 6;
						biddingPlayer = (byte) 0;
					} else if (ballPos3D[0] >> 16 >= -80 && ballPos3D[0] >> 16 < -5) {
						mode2 = (byte) 1;
						accel2 = (byte) 12;
						biddingPlayer = (byte) 0;
					} else if (ballPos3D[0] >> 16 <= -150) {
						mode2 = (byte) 2;
						accel2 = (byte) 6;
						biddingPlayer = (byte) 9;
					} else if (ballPos3D[0] >> 16 < -80 && ballPos3D[0] >> 16 > -150) {
						mode2 = (byte) 1;
						accel2 = (byte) 12;
						biddingPlayer = (byte) 9;
					}
				} else {

					if (ballPos3D[0] >> 16 <= 5) {
						mode2 = (byte) 2;
						accel2 = (byte) 6;
						biddingPlayer = (byte) 9;
					} else if (ballPos3D[0] >> 16 <= 80 && ballPos3D[0] >> 16 > 5) {
						mode2 = (byte) 1;
						accel2 = (byte) 12;
						biddingPlayer = (byte) 0;
					} else if (ballPos3D[0] >> 16 >= 150) {
						mode2 = (byte) 2;
						accel2 = (byte) 6;
						biddingPlayer = (byte) 0;
					} else if (ballPos3D[0] >> 16 < 150 && ballPos3D[0] >> 16 > 80) {
						mode2 = (byte) 1;
						accel2 = (byte) 12;
						biddingPlayer = (byte) 0;
					}
				}

				if (keeperState < 0 && keeperState != 9) {
					faceCount = 2;
					keeperState = 9;
					keeperFrame = 53;
				}
				// 65863680 is 1005 << 16, the crossing line. A chase point within x ±27 with its
				// second coordinate at most 127 runs command 5,3 and, unless paused, startRound.
				int[] keeper = computeChasePoint(65863680);
				if (keeper[0] >> 16 >= -27 && keeper[0] >> 16 <= 27 && keeper[1] >> 16 <= 127) {

					CommandRunner.runCommandWithArg(5, 3);
					if (!paused) {

						startRound();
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
	 * Counts a miss when the ball crosses y 1005 outside an x window: -62..157 if the colorTable
	 * entry is 128, otherwise -157..58.
	 */
	private static void applyPenalty() {
		int[] ran = new int[] { 0, 0 };
		if (colorTable[playerSlots[playerIndex]][0] == 128) {
			ran[0] = -62;
			ran[1] = 157;
		} else {
			ran[0] = -157;
			ran[1] = 58;
		}
		// shotMode 2, 4 and 6 never reach the miss check.
		if (shotMode == 2 || shotMode == 4 || shotMode == 6)
			return;
		if ((ballPos3D[1] + 8) >> 16 >= 1005 && (ballPos3D[7] + 8) >> 16 < 1005) {
			if (airborne)
				return;
			// kickBall already booked paused kicks, hasAlert blocks a second booking while it
			// stays true, and accuracy means startRound already ran.
			if (paused) {
				return;
			}
			if (hasAlert) {
				return;
			}
			if (accuracy) {
				return;
			}
			if (ballPos3D[0] >> 16 > ran[1] || ballPos3D[0] >> 16 < ran[0]) {
				// Same booking as kickBall's paused branch, including stepping ballsLeft back up
				// one.
				hasAlert = true;
				if (ballsLeft == 6) {
					animTick2--;
					ballsLeft = 1;
				} else
					ballsLeft++;
				missTotals[turnPlayer]++;
				edgeTable[1 - turnPlayer][(currentBall << 2) + 2]++;
				playerIds[turnPlayer]++;
				angleToTarget++;
				addToCounters(-1, 0);
			}
		}
	}
}
