/*
 * Draws a goal-kicking scene on a 176 by 220 screen and decides what each kick's result does to
 * the game state. All the state is held in static fields. Drawing code and checkBall share the
 * ball array, whose first three entries are x, depth and height in 16.16 fixed point, and they
 * also share the animation frame counters. The drawing methods map world points to the screen
 * through projectPoint and pick sprite frames with drawSprite. checkBall runs once the ball is on
 * screen and at rest, or once it has left the screen, and moves the game on through setState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every member is static, so the class holds one board shared by the whole program, and Tables
 * supplies the animLengths array used to tell when the shooter animation has finished.
 */
public final class Board implements Tables {
    public static byte selectedIndex = -1;
    public static byte phase;
    private static int shotValue;
    private static int elapsedTicks;
    private static int savedShotValue;
    private static int holdTicks;
    private static int shooterX = 0;
    private static int[] markerPos = {0, 0};
    private static int tickCounter;
    public static byte attemptsLeft = 6;
    public static byte[] stateData;
    /**
     * Sets the flash sprite shown by drawField: nothing below 10, then frames 0 to 3 in steps of
     * ten, with frame 3 from 40 up.
     */
    public static byte flashTimer = 0;
    private static int frameCounter = 0;
    /**
     * Flat table read by lookupPosition as pairs of x and y, eight entries per group.
     */
    private static short[] positionTable;
    private static int pauseTicks;
    public static byte playMode;
    private static byte throwStyle;
    private static byte altTargetFrames = 1;
    private static byte throwFrame;
    private static byte shooterAnim;
    private static short[][] pathTable;
    private static int[] scoreList;
    private static byte targetFrame = 58;
    private static byte shooterFrame;
    private static byte crowdFrame;
    private static boolean promptActive;
    private static boolean swapCrowd;
    private static int crowdLeftX;
    private static int crowdRightX;
    private static boolean blinkOn = true;
    public static int currentPlayer = 0;
    public static int[] playerOrder = {0, 1};
    private static byte meterBase;
    private static byte panelFrame = 0;
    private static byte meterOffset;
    private static byte panelMode = 3;
    /**
     * Entry 0 is plotted like the others on the minimap, and entries 1 to 10 are the ten further
     * players, all in 16.16 fixed point.
     */
    private static int[][] playerPositions;
    private static byte opponentBase;
    private static byte opponentFrame;
    private static byte opponentType;
    private static boolean keeperActive;
    private static byte keeperFrame;
    public static int[][] playerInfo;
    public static boolean freeShot;
    public static boolean keeperMode;
    private static int ballDepth;
    private static boolean goalScored;
    private static byte zoneType;
    public static byte gameType;
    /**
     * Indices 0 to 2 hold position, indices 3 to 5 are read as per-axis motion, and index 10 is
     * set to 1 by checkBall once the ball has come to rest.
     */
    private static int[] ball = null;
    private static boolean ballReleased = false;
    private static int cursorX;
    private static int cursorY;
    private static Picture background;
    private static Picture scoreBar;
    private static Picture goalFrame;
    private static Picture marker;
    private static Picture overlay;
    private static Image[] shooterImages;
    private static byte[] shooterFrames;
    private static Image[] goalImages;
    private static byte[] goalFrames;
    private static Image[] crowdImages;
    private static byte[] crowdFrames;
    private static Image[] keeperImages;
    private static byte[] keeperFrames;
    private static Image[] opponentImages;
    private static byte[] opponentFrames;
    private static Image[] mapImages;
    private static byte[] mapFrames;
    private static Image[] meterImages;
    private static byte[] meterFrames;
    private static Image[] flashImages;
    private static byte[] flashFrames;
    /**
     * Counted down only by checkBall's miss branch and never reset there, so only the first run of
     * that countdown waits.
     */
    private static byte missDelay = 5;

    // Draws the small overview map with all players and the ball.
    private static void drawMinimap(Graphics graphics) {
        // The clip is reset to the full screen before each group of drawing, because the sprite
        // calls may narrow it.
        graphics.setClip(0, 0, 176, 220);
        if (gameType != 2 && gameType != 4 && gameType != 5 && gameType != 6 && gameType != 7 && gameType != 8
                || gameType == 6 && (GameScreen.subState == 7 || GameScreen.subState == 7)) {
            drawSprite(graphics, mapImages, mapFrames, 0, 144, 180, false);
            // World units become pixels by dividing by 100 and halving, so x = 2000 lands 10
            // pixels right of the map centre at 144. Y is negated so that greater depth plots
            // higher up.
            int dotX = (playerPositions[0][0] >> 16) / 100 >> 1;
            int dotY = -((playerPositions[0][1] >> 16) / 100 >> 1);
            graphics.setColor(8388608);
            graphics.setClip(0, 0, 176, 220);
            // A 3 by 3 dark square with a 1 by 1 bright pixel on top gives each player dot a
            // border.
            graphics.fillRect(dotX + 144 - 1, dotY + 180 - 1, 3, 3);
            graphics.setColor(16711680);
            graphics.fillRect(dotX + 144, dotY + 180, 1, 1);
            for (int k = 0; k < 10; k++) {
                int playerX = (playerPositions[k + 1][0] >> 16) / 100 >> 1;
                int playerY = -((playerPositions[k + 1][1] >> 16) / 100 >> 1);
                graphics.setColor(8388608);
                graphics.setClip(0, 0, 176, 220);
                graphics.fillRect(playerX + 144 - 1, playerY + 180 - 1, 3, 3);
                graphics.setColor(16711680);
                graphics.fillRect(playerX + 144, playerY + 180, 1, 1);
            }
            // The ball is plotted only within 5400 units of the centre on both axes. It is also
            // hidden during the later frames of opponent animations 1 and 2, unless the keeper is
            // active or a goal has been scored.
            if (ball[0] >> 16 < 5400 && ball[0] >> 16 > -5400 && ball[1] >> 16 < 5400 && ball[1] >> 16 > -5400
                    && ((opponentType != 2 || opponentFrame < 11) && (opponentType != 1 || opponentFrame < 14) || keeperActive || goalScored)) {
                int ballX = (ball[0] >> 16) / 100 >> 1;
                int ballY = -((ball[1] >> 16) / 100 >> 1);
                // Shadow offset grows with the ball's height, up to 4 pixels.
                int shadowY;
                if ((shadowY = (ball[2] >> 16) / 100) < 0) {
                    shadowY = 0;
                }
                if (shadowY > 4) {
                    shadowY = 4;
                }
                int shadowX;
                // The shadow shifts against the sign of ball[3] on x. On y it keeps its size when
                // ball[4] is positive, flips when negative and vanishes at zero, so a ball 250
                // high moving with positive ball[4] gets a 2 pixel offset.
                if (ball[3] > 0) {
                    shadowX = -shadowY;
                } else if (ball[3] < 0) {
                    shadowX = shadowY;
                } else {
                    shadowX = 0;
                }
                if (ball[4] < 0) {
                    shadowY = -shadowY;
                } else if (ball[4] <= 0) {
                    shadowY = 0;
                }
                graphics.setColor(0);
                graphics.fillRect(ballX + 144 - 1 + shadowX, ballY + 180 - 1 + shadowY, 3, 3);
                int centerX = (ball[0] >> 16) / 100 >> 1;
                int centerY = -((ball[1] >> 16) / 100 >> 1);
                graphics.setColor(16777215);
                // The white dot is drawn last so that it sits over its dark shadow square.
                graphics.fillRect(centerX + 144 - 1, centerY + 180 - 1, 3, 3);
            }
        }
    }

    private static void drawGoalView(Graphics graphics) {
        try {
            // Crowd animations cycle through frames 0 to 9, and the second crowd sprite uses the
            // same frame plus 10.
            if (crowdFrame > 9) {
                crowdFrame = 0;
            }
            background.draw(graphics, 0, 0);
            graphics.setClip(0, 0, 176, 220);
            if (phase != 32) {
                drawSprite(graphics, goalImages, goalFrames, 0, 88, 110, false);
                // An out-of-range panel frame resets to 0 rather than being clamped.
                if (panelFrame < 0) {
                    panelFrame = 0;
                }
                if (panelFrame > 3) {
                    panelFrame = 0;
                }
                if (panelMode == 3) {
                    graphics.setClip(0, 0, 176, 220);
                    drawSprite(graphics, goalImages, goalFrames, panelFrame, 88, 110, false);
                }
                Graphics meterGraphics = graphics;
                graphics.setClip(0, 0, 176, 220);
                drawSprite(meterGraphics, meterImages, meterFrames, meterBase + meterOffset, 88, 60, false);
                if (cursorX > 88 - (goalFrame.width >> 1) && cursorX < 88 + (goalFrame.width >> 1) && cursorY > 110 - (goalFrame.height >> 1)
                        && cursorY < 110 + (goalFrame.height >> 1) && cursorX > 128 && cursorX < 59) {
                    Graphics cursorGraphics = graphics;
                    int shadowX = 0;
                    int shadowY = 0;
                    try {
                        // The meter offset picks a shadow position for the aim cursor. Offsets 24
                        // and 72 pin the shadow to a fixed row, and any other value leaves it at
                        // the origin.
                        switch (meterOffset) {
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
                        if (ball[2] >> 16 > 125) {
                            cursorGraphics.setGrayScale(0);
                            cursorGraphics.fillArc(shadowX, shadowY, 3, 3, 0, 360);
                        }
                        cursorGraphics.setGrayScale(255);
                        cursorGraphics.fillArc(cursorX, cursorY, 3, 3, 0, 360);
                    } catch (Exception ignored) {}
                }
            }
            scoreBar.draw(graphics, 88 - (scoreBar.width >> 1), 6);
            // swapCrowd exchanges which frame set appears at the left position (y 70) and which at
            // the right (y 80).
            if (swapCrowd) {
                drawSprite(graphics, crowdImages, crowdFrames, crowdFrame + 10, crowdLeftX, 70, false);
                drawSprite(graphics, crowdImages, crowdFrames, crowdFrame, crowdRightX, 80, false);
            } else {
                drawSprite(graphics, crowdImages, crowdFrames, crowdFrame, crowdLeftX, 70, false);
                drawSprite(graphics, crowdImages, crowdFrames, crowdFrame + 10, crowdRightX, 80, false);
            }
            // In play mode 1, text 326 is drawn with style 0 while the prompt is active. Otherwise
            // the style alternates between 1 and 0 with blinkOn.
            if (playMode == 1) {
                if (promptActive) {
                    GameScreen.drawText(graphics, 88, 37, 326, 0, 17);
                    return;
                }
                if (!promptActive) {
                    if (blinkOn) {
                        GameScreen.drawText(graphics, 88, 37, 326, 1, 17);
                        return;
                    }
                    GameScreen.drawText(graphics, 88, 37, 326, 0, 17);
                }
            }
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    private static void drawKeeperZoom(Graphics graphics) {
        try {
            graphics.setClip(0, 0, 176, 220);
            drawSprite(graphics, goalImages, goalFrames, 0, 88, 110, false);
            int unusedOffset = 0;
            int halfWidth = goalFrame.width >> 1;
            // The keeper is clipped to a window around the goal mouth. Frame 1 is drawn as a base
            // layer and the current keeper frame over it, lifted by half the goal width less 10.
            graphics.setClip(50, 68, 76, 84);
            drawSprite(graphics, keeperImages, keeperFrames, 1, 88, 110 - halfWidth + 10, false);
            drawSprite(graphics, keeperImages, keeperFrames, keeperFrame, 88, 110 - halfWidth + 10, false);
            return;
        } catch (Exception ignored) {
            return;
        }
    }

    private static void drawBallIfVisible(Graphics graphics) {
        // The ball must be above height 63 and nearer than depth 1005. Opponent type 2 hides it
        // after frame 8 unless x exceeds 48, and type 1 hides it from frame 13 on.
        if (ball[2] >> 16 > 63 && ball[1] >> 16 < 1005 && (opponentType != 2 || opponentFrame <= 8 || ball[0] >> 16 > 48) && (opponentType != 1 || opponentFrame < 13)) {
            drawBall(graphics);
        }
    }

    private static void drawField(Graphics graphics) {
        int sideOffset = 0;
        // A non-zero first info entry for the current player moves the shooter to the second set
        // of frames, 63 further on, and shifts the marker 16 pixels left.
        if (playerInfo[playerOrder[currentPlayer]][0] != 0) {
            sideOffset = 63;
        }
        drawBackdrop(graphics);
        if (gameType == 2 || gameType == 3 || gameType == 4 || gameType == 6 && GameScreen.subState != 7 || gameType == 5 || gameType == 7 || gameType == 8) {
            overlay.draw(graphics, 0, 0);
        }
        if ((gameType == 2 || gameType == 4 && GameScreen.subState == 0) && phase != 14) {
            // The marker is placed at depth 1005 on the ground, at the x held in markerPos.
            int[] pos = projectPoint(markerPos[0], 1005, 0);
            if (sideOffset == 63) {
                pos[0] -= 16;
            }
            marker.draw(graphics, pos[0], pos[1]);
        }
        int flashFrame = 0;
        if (flashTimer >= 20 && flashTimer < 30) {
            flashFrame = 1;
        }
        if (flashTimer >= 30 && flashTimer < 40) {
            flashFrame = 2;
        }
        if (flashTimer >= 40) {
            flashFrame = 3;
        }
        if (flashTimer >= 10) {
            drawSprite(graphics, flashImages, flashFrames, flashFrame, 88, 110, false);
        }
        if (gameType != 2 && gameType != 4 && gameType != 6) {
            int[] pos;
            if (playerInfo[playerOrder[currentPlayer]][0] == 0) {
                // The opponent stands 90 units left or right of centre at depth 845, on the side
                // chosen by the current player's first info entry.
                pos = projectPoint(-90, 845, 0);
            } else {
                pos = projectPoint(90, 845, 0);
            }
            if (gameType != 2 && gameType != 3 && gameType != 5 && gameType != 7 && gameType != 8) {
                if (keeperActive) {
                    drawSprite(graphics, opponentImages, opponentFrames, 29, pos[0], pos[1], false);
                } else {
                    // Opponent frames past 14 wrap to 0, except frames 28 and 29, which are kept.
                    if (opponentFrame > 14 && opponentFrame != 28 && opponentFrame != 29) {
                        opponentFrame = 0;
                    }
                    drawSprite(graphics, opponentImages, opponentFrames, opponentFrame + opponentBase, pos[0], pos[1], false);
                }
            }
        }
        int targetSpriteFrame = targetFrame;
        // When altTargetFrames is 1, the target sprite comes from 63 frames further on.
        if (altTargetFrames == 1) {
            targetSpriteFrame = targetFrame + 63;
        }
        // The shooter is drawn before the ball while the ball is in front, after it once behind.
        if (ball[1] >> 16 < 1005) {
            drawShooterShadow(graphics);
            graphics.setClip(0, 0, 176, 220);
            int[] pos = projectPoint(shooterX, 745, 0);
            drawSprite(graphics, shooterImages, shooterFrames, shooterFrame + sideOffset, pos[0], pos[1] + 5, false);
            // The target sprite is anchored to a fixed world point behind the goal line, then
            // moved 20 left and 65 up.
            int[] targetPos = projectPoint(100, -886, 0);
            drawSprite(graphics, shooterImages, shooterFrames, targetSpriteFrame, targetPos[0] - 20, targetPos[1] - 65, false);
        }
        if ((opponentType != 2 || opponentFrame <= 8 || ball[0] >> 16 > 48) && (opponentType != 1 || opponentFrame < 13)) {
            drawBall(graphics);
        }
        if (ball[1] >> 16 > 1005) {
            drawShooterShadow(graphics);
            graphics.setClip(0, 0, 176, 220);
            int[] pos = projectPoint(shooterX, 745, 0);
            drawSprite(graphics, shooterImages, shooterFrames, shooterFrame + sideOffset, pos[0], pos[1] + 5, false);
            int[] targetPos = projectPoint(100, -886, 0);
            drawSprite(graphics, shooterImages, shooterFrames, targetSpriteFrame, targetPos[0] - 20, targetPos[1] - 65, false);
        }
    }

    private static void drawKeeper(Graphics graphics) {
        int[] pos = projectPoint(0, 0, 0);
        // The keeper is drawn at the projected world origin only in game types other than 2 and 4
        // to 8.
        if (gameType != 2 && gameType != 4 && gameType != 6 && gameType != 5 && gameType != 7 && gameType != 8) {
            drawSprite(graphics, keeperImages, keeperFrames, keeperFrame, pos[0], pos[1] - 10, false);
        }
    }

    private static void drawBall(Graphics graphics) {
        // The ball appears once it is no deeper than -1128 behind and the throw animation is past
        // frame 11 (style 0) or frame 22 (style 1). It also appears in any phase from 17 up, or
        // after release in phase 15.
        if (ballDepth >= -1128 && (throwStyle == 0 && throwFrame > 11 || throwStyle == 1 && throwFrame > 22) || phase >= 17 || ballReleased && phase == 15) {
            // The ball shrinks with distance; size is in 16.16 fixed point.
            int scale;
            int size;
            // scale falls from 65536 at depth 0 as depth grows. At depth 0 the size is 4 pixels.
            // At depth 1005 the scale is about 36341, so the size works out to 2 and is raised to
            // the minimum of 3.
            if ((size = (scale = 65536 - ball[1] / 2256) << 2 >> 16) < 3) {
                size = 3;
            }
            graphics.setClip(0, 0, 176, 220);
            int[] shadowPos = projectPoint(ball[0] >> 16, ball[1] >> 16, 0);
            graphics.setGrayScale(0);
            // The shadow is an ellipse on the ground plane, squashed to scale times 3 in height,
            // about 3 pixels at depth 0.
            graphics.fillArc(shadowPos[0] - (scale << 1 >> 16), shadowPos[1] - (scale << 1 >> 16), size, scale * 3 >> 16, 0, 360);
            int[] ballPos = projectPoint(ball[0] >> 16, ball[1] >> 16, ball[2] >> 16);
            graphics.setGrayScale(255);
            // From depth 595 on, the ball is a fixed 2 by 2 square rather than a scaled circle.
            if (ball[1] >> 16 >= 595) {
                graphics.fillRect(ballPos[0] - 1, ballPos[1] - 1, 2, 2);
                return;
            }
            graphics.fillArc(ballPos[0] - (scale << 1 >> 16), ballPos[1] - (scale << 1 >> 16), size, size, 0, 360);
        }
    }

    private static int[] lookupPosition(byte group, int side, byte slot) {
        int[] pos = {0, 0};
        for (int k = 0; k < 2; k++) {
            // The index is group times 8, plus side times 4, plus slot times 2, plus the axis. For
            // example, group 1, side 1 and slot 1 read entries 14 and 15.
            pos[k] = positionTable[(group << 3) + (slot << 1) + (side << 2) + k];
        }
        if (playMode == 1) {
            // In play mode 1 with zone type 2, x is held between 10 and 30 and depth is kept at
            // 475 or more. This happens before the 139 shift, so the lowest depth returned is 336.
            switch (zoneType) {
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
        if ((screenPos = projectPoint(ball[0] >> 16, ball[1] >> 16, ball[2] >> 16))[0] >= 0 && screenPos[0] <= 176 && screenPos[1] >= 0 && screenPos[1] <= 220) {
            // Ball has come to rest on the ground.
            if (ball[3] >> 16 == 0 && ball[4] >> 16 == 0 && ball[5] >> 16 == 0 && (ball[2] >> 16) - 8 <= 0 && ball[10] == 0) {
                ball[10] = 1;
            }
            if (ball[10] != 1) {
                return;
            }
            // A keeper animation at frame 9 or later counts as a save. onSave runs only in the
            // game types listed, and the others go straight to state 20.
            if (keeperActive && keeperFrame >= 9) {
                if (gameType != 2 && gameType != 4 && gameType != 6 && gameType != 9 && gameType != 5 && gameType != 7 && gameType != 8) {
                    onSave();
                    return;
                }
                setState((byte) 20);
                return;
            }
            adjustCount(1, -1);
            // An attempt count of 0 or below, or still at 6, ends the round with state 27, unless
            // this is a free shot or keeper mode. Otherwise control falls to state 20 at the end.
            if ((attemptsLeft <= 0 || attemptsLeft == 6) && !freeShot && !keeperMode) {
                setState((byte) 27);
                return;
            }
        } else if (gameType != 2 && gameType != 4 && gameType != 6 && gameType != 5 && gameType != 7 && gameType != 8) {
            if (goalScored) {
                recordGoalPoint(screenPos[0], screenPos[1]);
                int height = ball[2];
                // The vertical motion is added to the height while it stays positive, dropping by
                // half a unit each step. For example, height 0 with motion 65536 accumulates
                // 98304, which exceeds 250 and earns the 250 bonus.
                for (int climb = ball[5]; climb > 0; climb -= 32768) {
                    height += climb;
                }
                int bonus;
                if (height > 250) {
                    bonus = 250;
                } else {
                    bonus = 0;
                }
                addBonus(bonus);
                updateScore();
                // The shot value is saved before moving to state 30.
                savedShotValue = shotValue;
                setState((byte) 30);
                return;
            }
            if (keeperActive && keeperFrame >= 9) {
                // A save off screen waits until the shooter animation has run its full length from
                // animLengths, or until no animation is set.
                if (shooterAnim > -1 && shooterFrame >= Tables.animLengths[shooterAnim] || shooterAnim < 0) {
                    onSave();
                    return;
                }
                return;
            }
            // A miss waits while the opponent or keeper animation is still early, while the
            // shooter animation is running, or while missDelay, decremented on each call, is still
            // -1 or more. From 5, six calls return before the seventh proceeds.
            if ((opponentType != 2 || opponentFrame < 11) && (opponentType != 1 || opponentFrame < 14) || (!keeperMode || keeperFrame < 6) && keeperMode
                    || (shooterAnim <= -1 || shooterFrame < Tables.animLengths[shooterAnim]) && shooterAnim >= 0
                    || --missDelay >= -1) {
                return;
            }
            if ((attemptsLeft <= 0 || attemptsLeft == 6) && !freeShot && !keeperMode) {
                setState((byte) 27);
                return;
            }
            adjustCount(1, -1);
        } else {
            // In the remaining game types, a goal scores only in type 6 with sub-state 7. Every
            // other outcome here ends in state 20.
            if (goalScored && gameType == 6 && GameScreen.subState == 7) {
                recordGoalPoint(screenPos[0], screenPos[1]);
                int height = ball[2];
                for (int climb = ball[5]; climb > 0; climb -= 32768) {
                    height += climb;
                }
                int bonus;
                if (height > 250) {
                    bonus = 250;
                } else {
                    bonus = 0;
                }
                addBonus(bonus);
                updateScore();
                savedShotValue = shotValue;
                setState((byte) 30);
                return;
            }
            if (!keeperActive || keeperFrame < 9) {
                setState((byte) 20);
                return;
            }
        }
        // Reached after a rest with attempts remaining, and after an off-screen miss once
        // adjustCount has run.
        setState((byte) 20);
    }
}
