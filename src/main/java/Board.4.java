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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board implements Tables {

    public static byte mapScale = -1;
    /**
     * Chooses the branch that both switches in paintScreen take. It is also changed during
     * painting: state 31 becomes 20 at the start of a frame, and the three-second timeout in state
     * 31 calls setAction.
     */
    public static byte gameState;
    private static byte flashPhase;
    private static int timer;
    private static int tickCounter;
    private static int eventFrame;
    private static int aimX;
    private static int cycleCount;
    public static int[][] active;
    private static int fadeTarget;
    private static int fadeLevel;
    /**
     * Indexed as lineData[player][line] = {dx, dy, color}. State 6 draws each entry as a line from
     * the screen centre, in that color.
     */
    public static int[][][] lineData;
    private static int startTime;
    /**
     * Per-player count of the lineData entries that state 6 draws, indexed by playerIndex.
     */
    public static int[] bonusCounts = {0, 0};
    /**
     * Starts at 6. Letter frame 3 is hidden at 6 or at 0 and below, and the slot panel is shown
     * only for 1 to 5. State 31 moves to action 27 only while this is still 6.
     */
    public static byte ballsLeft = 6;
    public static byte[] stageBytes;
    private static int stepCount = 0;
    public static byte mode2;

    /**
     * Frame index for the two rows of animation in state 1. It wraps after 9, so the second row's
     * frame (+10) stays within 10..19.
     */
    private static byte animIndex;
    private static boolean flagA2;
    /**
     * When true, the upper row takes frames +10 and the lower row takes the base frames. When
     * false, the two are swapped.
     */
    private static boolean finished2;
    /**
     * Despite the names, ballX and ballY are both x positions: ballX for the row at y 70 and ballY
     * for the row at y 80.
     */
    private static int ballX;
    private static int ballY;
    private static boolean canMove = true;
    public static int playerIndex = 0;

    public static int[][] levelTiles;
    public static int[] playerSlots = {0, 1}; // 玩家0/1占几号槽
    public static int[][] levelTable;
    private static int[] sidePair = {0, 0};
    private static byte frameOffsetA;
    private static boolean hasPlayed;
    /**
     * Rows 2 to 10 hold pairs of 16.16 fixed-point values. clampVelocities limits them, and state
     * 33 turns them into arrow positions.
     */
    private static int[][] blockGrid;
    public static byte animPhase = 0;
    private static byte animFrames;
    private static int attackCooldown;

    /**
     * Set back to 0 on each of the three ways out of state 31.
     */
    private static byte dropTimer;
    /**
     * In state 32, 1 draws the bar, boss, dot and cursor view, 0 draws the status bar, and any
     * other value draws only the panel.
     */
    private static byte dropSpeed;
    /**
     * In state 31, 1 or 2 picks the button frame of the same number. Any other value draws no
     * button.
     */
    private static int bonusCounter = 0;
    public static int[][] colorTable;
    public static boolean paused;
    public static boolean hasAlert;
    public static byte currentBall = -1;
    /**
     * Values 2, 4, 5, 7 and 8 (and in some states 3 or 6) turn off the radar, score, letter bars
     * and name banner, and they choose whether the cursor overlay is drawn.
     */
    public static byte courseType;
    public static byte fileIndexB;
    public static byte activeSide;
    public static byte nextSideB;

    private static ImageSprite backdropSprite;
    private static ImageSprite headerSprite;
    private static ImageSprite barSprite;
    private static ImageSprite buttonSprite;
    private static ImageSprite arrowSprite;
    private static Image[] backgroundImages;
    private static ImageSprite lowerSprite;
    private static ImageSprite buttonSprite2;
    private static ImageSprite cursorSprite;
    private static ImageSprite creditsScreen;
    private static ImageSprite infoSprite;
    private static Image[] buttonImages;
    private static byte[] buttonBytes;
    private static Image[] ballAnimImages;
    private static byte[] ballAnimFrames;
    private static Image[] bossImages;
    private static byte[] bossFrames;
    private static Image[] dotImages;
    private static byte[] dotIds;
    private static Image[] ballImages2;
    private static byte[] ballFrames;
    private static Image[] letterImages;
    private static byte[] letterIds;
    private static Image[] resultImages;
    private static byte[] resultFrames;
    private static boolean isPaused;
    /**
     * Target level of the second letter bar. The drawn length heads toward twice this value, and
     * from 13 upward the bar blinks.
     */
    private static byte lapLevel = 6;
    /**
     * Target level of the first letter bar, with the same doubling and blinking rule as lapLevel.
     */
    public static byte defaultStage = 6;
    public static boolean finished = false;
    /**
     * X position of the result panel in state 15.
     */
    private static int slideX = 176;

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
                    drawBackground(g);
                    cursorSprite.draw(g, 0, 0);
                    break;
                case 1:
                    // animIndex can go above 9 between frames, so it is reset here before it is
                    // used as a frame index.
                    if (animIndex > 9)
                        animIndex = 0;
                    backdropSprite.draw(g, 0, 0);
                    // Centres the header horizontally. For example, a width of 100 gives x = 88 -
                    // 50 = 38.
                    headerSprite.draw(g, 88 - (headerSprite.width >> 1), 6);
                    // 两条动画交替使用 animIndex 与 animIndex + 10 帧
                    if (finished2) {
                        drawSprite(g, ballAnimImages, ballAnimFrames, animIndex + 10, ballX, 70, false);
                        drawSprite(g, ballAnimImages, ballAnimFrames, animIndex, ballY, 80, false);
                    } else {
                        drawSprite(g, ballAnimImages, ballAnimFrames, animIndex, ballX, 70, false);
                        drawSprite(g, ballAnimImages, ballAnimFrames, animIndex + 10, ballY, 80, false);
                    }
                    // In mode2 1 the panel uses variant 1 only when flagA2 is false and canMove is
                    // true. Otherwise it uses variant 0.
                    if (mode2 == 1) {
                        if (!flagA2 && canMove)
                            GameScreen2.drawPanel(g, 88, 37, 326, 1, 17);
                        else
                            GameScreen2.drawPanel(g, 88, 37, 326, 0, 17);
                    }
                    break;
                case 2:
                    drawBackground(g);
                    cursorSprite.draw(g, 0, 0);
                    break;
                case 3:
                    drawBackground(g);
                    cursorSprite.draw(g, 0, 0);
                    break;
                case 4:
                    drawBackground(g);
                    break;
                case 5:
                    drawWorld(g);
                    drawCursor(g);
                    break;
                case 6:
                    drawBackground(g);
                    // State 6 draws the cursor overlay only for these course types, so types 0 and
                    // 1 get the background alone.
                    if (courseType == 2 || courseType == 3 || courseType == 4 || courseType == 6 || courseType == 5|| courseType == 7 || courseType == 8)
                        cursorSprite.draw(g, 0, 0);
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
                    isActive = false;
                case 33:
                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    break;
                case 10:
                    drawWorld(g);
                    // States 10 and 11 differ only in the flag passed to drawPointer and in the
                    // drop animation that state 11 adds.
                    drawPointer(g, false);

                    drawBall(g);
                    drawCursor(g);
                    break;
                case 11:
                    drawWorld(g);
                    drawPointer(g, true);
                    drawBall(g);
                    drawDropAnimation(g);
                    drawCursor(g);
                    break;
                case 12:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    break;
                case 14:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    break;
                case 15:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    drawTargetIndicator(g);
                    break;
                case 16:

                    drawWorld(g);
                    drawBowl(g, true);

                    drawBall(g);

                    // The drop animation is drawn only in mode2 0 and only while not paused. Here
                    // it goes over the ball, while state 17 draws it first so that the bowl and
                    // ball cover it.
                    if (mode2 == 0 && !isPaused)

                        drawDropAnimation(g);
                    drawCursor(g);
                    break;
                case 17:

                    drawWorld(g);
                    if (mode2 == 0 && !isPaused)
                        drawDropAnimation(g);
                    drawBowl(g, false);
                    drawBall(g);
                    drawCursor(g);
                    break;
                case 18:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    drawTargetIndicator(g);

                    break;
                case 20:
                    // Draws only after state 31 has set isActive, which keeps the panel from
                    // appearing if state 8 cleared it.
                    if (isActive) {
                        drawPanel(g);
                        drawRadar(g);
                    }

                    break;
                case 21:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    drawTargetIndicator(g);

                    break;
                case 22:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);
                    drawTargetIndicator(g);
                    break;
                case 24:

                    drawWorld(g);
                    drawBall(g);
                    drawCursor(g);

                    drawTargetIndicator(g);
                    break;


                case 25:
                case 26:
                    // Menus 0, 1, 4 and 7 get a blank black screen instead of the track and
                    // credits view.
                    if (0 != GameScreen2.currentMenu && 1 != GameScreen2.currentMenu && 4 != GameScreen2.currentMenu && 7 != GameScreen2.currentMenu) {
                        GameScreen2.drawOverlay(g, 0x849740);
                        TrackView.paint(g);
                        // The credits image is placed 40 pixels lower once finished is set.
                        if (finished)
                            creditsScreen.draw(g, 0, 66);
                        else
                            creditsScreen.draw(g, 0, 26);
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0);
                        g.fillRect(0, 208, 176, 12);
                        // menuCount is set to 1 before every GameScreen2.draw call in this method.
                        GameScreen2.menuCount = 1;
                        GameScreen2.draw(g, false);
                        // Centres the info sprite with its bottom edge 15 pixels above the bottom
                        // of the screen: y = 220 - height - 15.
                        if (TrackView.phase == 6) {
                            infoSprite.draw(g, 88 - (infoSprite.width >> 1), 220 - infoSprite.height - 15);
                        }
                    } else {
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0);
                        g.fillRect(0, 0, 176, 220);
                    }
                    break;
                case 28:
                    drawBackground(g);
                    // Uses the same course list as state 6, but without type 3.
                    if ((courseType == 2 || courseType == 4 || courseType == 6 || courseType == 5 || courseType == 7 || courseType == 8)
                            && gameState != 14)
                        cursorSprite.draw(g, 0, 0);
                    break;
                case 30:
                    drawPanel(g);
                    break;

                case 31:
                    drawPanel(g);
                    drawStatusBar(g);
                    isActive = true;
                    break;
                case 32:
                    drawPanel(g);
                    // Centres the bar at (88,110), then draws boss frame attackCooldown at the
                    // origin and dot frame animFrames at (88,75). The clip is reset before each
                    // sprite.
                    if (dropSpeed == 1) {
                        barSprite.draw(g, 88 - (barSprite.width >> 1), 110 - (barSprite.height >> 1));
                        g.setClip(0, 0, 176, 220);
                        drawSprite(g, bossImages, bossFrames, attackCooldown, 0, 0, false);
                        g.setClip(0, 0, 176, 220);
                        drawSprite(g, dotImages, dotIds, animFrames, 88, 75, false);
                        int bmy = 0;
                        int blmx = barSprite.width >> 1;
                        // The 3x3 cursor is drawn only when cursorX2 is more than 41 pixels to the
                        // right of the bar's left edge. For example, a bar width of 80 puts the
                        // edge at 48, so cursorX2 must be above 89.
                        if (cursorX2 > 88 - blmx + 41) {
                            g.setGrayScale(255);
                            // 鼠标
                            g.fillRect(cursorX2, cursorY2, 3, 3);
                        }
                    } else if (dropSpeed == 0) {
                        drawStatusBar(g);
                    }

                    break;
                default:
                    break;
            }

            // Default help text for this frame. Many cases in the next switch set their own pair.
            GameScreen2.setHelpText(11, 304);

            switch (gameState) {
                case 0:
                case 2:
                    // Order matters here. The letter bars and radar go first, and
                    // backgroundImages[0] is drawn over them at the origin, followed by the header
                    // panel and turn info on top.
                    drawBackgroundLayers(g);
                    drawRadar(g);
                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, 2, Graphics.TOP | Graphics.LEFT);
                    drawTurnInfo(g);
                    GameScreen2.menuCount = 1;
                    GameScreen2.draw(g, false);
                    GameScreen2.setHelpText(11, 320);
                    break;
                case 1:
                    drawRadar(g);
                    GameScreen2.menuCount = 1;
                    GameScreen2.draw(g, false);

                    GameScreen2.setHelpText(11, 320);
                    break;
                case 3:
                case 19:
                    GameScreen2.drawOverlay(g, 0);
                    lowerSprite.draw(g, 0, 20);


                    GameScreen2.drawPanel(g, 88, 176 + 29, 61, 1, 3);
                    GameScreen2.menuCount = 1;
                    GameScreen2.draw(g, true);
                    break;
                case 4:
                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);
                    drawTurnInfo(g);
                    g.setClip(0, 0, 176, 220);
                    break;
                case 5:
                    GameScreen2.setHelpText(10, 11);
                    break;
                case 6:
                    // Uses the same menu test as states 25 and 26. The other menus get only a
                    // plain overlay.
                    if (0 != GameScreen2.currentMenu && 1 != GameScreen2.currentMenu && 4 != GameScreen2.currentMenu && 7 != GameScreen2.currentMenu) {
                        GameScreen2.drawOverlay(g, 0x849740);

                        int cx = 0;
                        int cy = 0;

                        // Centres the button sprite horizontally and places it 15 pixels below the
                        // vertical centre.
                        buttonSprite.draw(g, 88 - (buttonSprite.width >> 1), 110 - (buttonSprite.height >> 1) + 15);
                        short burlHeight = buttonSprite.height;
                        short burlWidth = buttonSprite.width;
                        g.setClip(0, 0, 176, 220);

                        // 从中心画出图表中的每条线
                        for (int chartIndex = 0; chartIndex < bonusCounts[playerIndex]; chartIndex++) {
                            // The loop count comes from bonusCounts[playerIndex], so that count
                            // must not exceed the length of lineData[playerIndex]. An index error
                            // would be swallowed by the catch, and the rest of the frame would not
                            // be drawn.
                            g.setColor(lineData[playerIndex][chartIndex][2]);
                            g.drawLine(88, 110, 88 + (lineData[playerIndex][chartIndex][0] * burlWidth / burlWidth), 110 + (lineData[playerIndex][chartIndex][1] * burlHeight / burlHeight));

                        }

                        GameScreen2.menuCount = 1;
                        GameScreen2.draw(g, false);
                        g.setClip(0, 0, 176, 220);

                        g.setClip(0, 0, 176, 220);
                        g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                        GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);
                        drawTurnInfo(g);
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0);
                        g.fillRect(0, 208, 176, 12);
                        GameScreen2.setHelpText(273, 304);

                    } else {
                        GameScreen2.drawOverlay(g, 0);
                    }
                    break;
                case 7:
                    GameScreen2.setHelpText(273, 11);
                    break;
                case 8:
                    drawBackgroundLayers(g);
                    // The radar, top score and slot panel are drawn only for course types outside
                    // 2, 4, 5, 7 and 8.
                    if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 7 && courseType != 8) {
                        drawRadar(g);

                        drawTopScore(g);
                        // The slot panel needs clearing to be set, endY at 60 or less and 1 to 5
                        // balls left. The inner test also excludes course type 6.
                        if (clearing && endY <= 60 && ballsLeft > 0 && ballsLeft <= 5)
                            if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 6 && courseType != 7 && courseType != 8)
                                drawSlotPanel(g);
                        g.setClip(0, 0, 176, 220);
                    }
                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);
                    drawTurnInfo(g);

                    g.setClip(0, 0, 176, 220);
                    // Both tests draw panel variant 0 at (88,205) whenever mode2 is 1 and
                    // screenState is not 10.
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawPanel(g, 88, 176 + 29, 61, 0, 3);

                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawPanel(g, 88, 176 + 29, 61, 0, 3);

                    if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 7 && courseType != 8)
                        GameScreen2.setHelpText(11, 145);
                    // Centres the second button sprite horizontally in the bottom strip, at y 208.
                    buttonSprite2.draw(g, 88 - (buttonSprite2.width >> 1), 208);
                    break;
                case 10:
                case 11:
                case 16:
                    drawBackgroundLayers(g);
                    if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 7 && courseType != 8)
                        drawRadar(g);

                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);
                    drawTurnInfo(g);
                    g.setClip(0, 0, 176, 220);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawPanel(g, 88, 176 + 29, 61, 0, 3);
                    break;
                case 12:
                    // 显示 nextSideB 的名称
                    if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 7 && courseType != 8) {
                        // The clip starts at y 15, so the banner never covers the top 15 rows. The
                        // banner joins the decoded name of nextSideB (looked up through colorTable
                        // and currentBall) and decoded text 274 with a space. A black strip 24
                        // pixels tall starts at panelX - 16, and the text is centred at x 88, y
                        // panelX - 4. At the initial panelX of -70 the whole banner is off-screen.
                        g.setClip(0, 15, 176, 220);
                        g.setColor(0);
                        int len1 = GameScreen2.decodeString(GameScreen2.textBuffer, 0, GameScreen2.colorTable[nextSideB], currentBall);
                        String line1 = new String(GameScreen2.textBuffer, 0, len1);
                        int len2 = GameScreen2.decodeString(GameScreen2.textBuffer, 0, 274, 0);
                        String line2 = new String(GameScreen2.textBuffer, 0, len2);
                        String line = new String(line1 + " " + line2);
                        g.fillRect(0, panelX - 16, 176, 24);
                        GameScreen2.drawTextLine(88, panelX - 4, 0, line.toCharArray(), 0, line.length(), 0, 17);
                        g.setClip(0, 0, 176, 220);
                    }

                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);
                    drawTurnInfo(g);
                    // Menu 4 gets its own help pair. Every other menu gets (11,304).
                    if (4 == GameScreen2.currentMenu)
                        GameScreen2.setHelpText(10, 11);
                    else
                        GameScreen2.setHelpText(11, 304);
                    break;
                case 14:
                    drawBackgroundLayers(g);
                    drawRadar(g);

                    if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 6 && courseType != 7 && courseType != 8) {
                        drawTopScore(g);

                        if (clearing && endY <= 60 && ballsLeft > 0 && ballsLeft <= 5)
                            drawSlotPanel(g);
                        g.setClip(0, 0, 176, 220);

                    }
                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);

                    drawTurnInfo(g);
                    g.setClip(0, 0, 176, 220);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawPanel(g, 88, 176 + 29, 61, 0, 3);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawPanel(g, 88, 176 + 29, 61, 0, 3);
                    if (4 == GameScreen2.currentMenu)
                        GameScreen2.setHelpText(10, 11);
                    else
                        GameScreen2.setHelpText(11, 304);
                    break;
                case 15:
                    // 黑色遮罩从两侧推进，铺满后再显示结果
                    g.setColor(0, 0, 0);
                    // The top black bar grows rightward from the left edge, and the bottom bar
                    // starts at x = 176 - cursorX3 and y 190. For example, at cursorX3 = 88 each
                    // covers half the width.
                    g.fillRect(0, 0, cursorX3, 20);
                    g.fillRect(176 - cursorX3, 190, 176, 190);
                    // The result only appears once the bars cover the full width of 176. Frame 1
                    // is overlaid while animFrame2 is below 4. The panel shows the levelTiles
                    // entry for activeSide and the current player's slot.
                    if (cursorX3 >= 176) {
                        drawSprite(g, resultImages, resultFrames, 0, 35, 35, false);
                        if (animFrame2 < 4)
                            drawSprite(g, resultImages, resultFrames, 1, 35, 35, false);
                        GameScreen2.drawPanel(g, slideX, 8, GameScreen2.colorTable[fileIndexB], levelTiles[activeSide][playerSlots[playerIndex]], Graphics.TOP | Graphics.LEFT);
                    }
                    GameScreen2.setHelpText(9, 304);
                    break;
                case 17:
                case 18:
                    drawBackgroundLayers(g);
                    if (courseType != 2 && courseType != 4 && courseType != 5 && courseType != 7 && courseType != 8)
                        drawRadar(g);
                    if (mode2 == 1 && GameScreen2.screenState != 10)
                        GameScreen2.drawPanel(g, 88, 176 + 29, 61, 0, 3);
                    break;
                case 25:
                case 26:
                    g.setClip(0, 0, 176, 220);
                    g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                    GameScreen2.drawPanel(g, 3, 2, 359, fileIndexB, Graphics.TOP | Graphics.LEFT);
                    drawTurnInfo(g);
                    g.setClip(0, 0, 176, 220);
                    if (!finished) {
                        GameScreen2.setHelpText(9, 304);
                    }
                    break;
                case 28:
                    GameScreen2.setHelpText(273, 11);
                    break;

                case 30:
                    // The first ball sprite is drawn with the full screen as clip. The second is
                    // cut to a window from x -10 that is 20 + ballSpeed wide, so a larger
                    // ballSpeed shows more of it.
                    if (flashPhase == 1 || hasPlayed) {
                        g.setClip(0, 0, 176, 220);
                        drawSprite(g, ballImages2, ballFrames, 0, 44, 173, false);

                        g.setClip(-10, 153, 20 + ballSpeed, 193);
                        drawSprite(g, ballImages2, ballFrames, 1, 44, 173, false);

                    }
                    drawRadar(g);


                    break;

                case 31:
                    // After the radar is drawn, the state changes once 3000 ms have passed since
                    // startTime (both as truncated int milliseconds). Until then the frame keeps
                    // redrawing.
                    drawRadar(g);

                    // 3 秒后切换到下一个状态
                    if ((int) System.currentTimeMillis() - startTime >= 3000) {
                        // Priority order: tutorial with airborne in mode2 1 goes to action 15,
                        // then an untouched ball count of 6 with no alert and no pause goes to 27,
                        // and everything else goes to 20.
                        if (GameScreen2.tutorialOn && airborne && mode2 == 1) {
                            setAction((byte) 15);
                            dropTimer = 0;
                        } else if (ballsLeft == 6 && !hasAlert && !paused) {
                            dropTimer = 0;
                            setAction((byte) 27);
                        } else {
                            dropTimer = 0;
                            setAction((byte) 20);
                        }
                    }
                    // bonusCounter picks frame 1 or 2 of the button images at (30,180).
                    if (bonusCounter == 1)
                        drawSprite(g, buttonImages, buttonBytes, 1, 30, 176 + 4, false);
                    else if (bonusCounter == 2)
                        drawSprite(g, buttonImages, buttonBytes, 2, 30, 176 + 4, false);


                    GameScreen2.setHelpText(9, 304);
                    break;
                case 32:
                    drawRadar(g);
                    // Help text (11,304) is set only once frameOffsetA reaches 12. Before that,
                    // the default pair from earlier in this frame stays.
                    if (frameOffsetA >= 12) {
                        GameScreen2.setHelpText(11, 304);
                    }
                    break;
                case 33:


                    // Draws the piece diagram. The overlay and button go at y 28,
                    // loadFrame(animPhase) runs, and setPieceOffsets gets 1 when the first
                    // colorTable entry for the current player's slot is 0, or 0 otherwise. Then
                    // one arrow is drawn per blockGrid row from 2 to 10.
                    GameScreen2.drawOverlay(g, 0);
                    buttonSprite.draw(g, 88 - (buttonSprite.width >> 1), 28);
                    loadFrame(animPhase);
                    if (colorTable[playerSlots[playerIndex]][0] == 0)
                        setPieceOffsets((byte) 1);
                    else
                        setPieceOffsets((byte) 0);
                    // 坐标为 16.16 定点数，再缩小 100 倍
                    for (int i = 0; i < 9; i++) {
                        // Example: an x value of 300<<16 gives 300 / 100 = 3 pixels right. The y
                        // value is negated, so a y of 5400<<16 puts the arrow 54 pixels above the
                        // reference line.
                        int bx = (blockGrid[i + 2][0] >> 16) / 100;
                        int by = -((blockGrid[i + 2][1] >> 16) / 100);

                        g.setColor(255, 0, 0);
                        g.setClip(0, 0, 176, 220);
                        // Centres each arrow on (88 + bx, 28 + half the button height + by), so
                        // offsets are measured from the middle of the button sprite.
                        arrowSprite.draw(g, bx + 88 - (arrowSprite.width >> 1), 28 + (buttonSprite.height >> 1) + by - (arrowSprite.height >> 1));
                    }

                    break;
                default:
                    break;
            }
            // This runs last, so menu 4 always ends the frame with help text (10,11), whatever the
            // cases set.
            if (4 == GameScreen2.currentMenu)
                GameScreen2.setHelpText(10, 11);


        } catch (Exception e) {
        }
    }


    /**
     * Width of the black bars in state 15. The result images wait until it reaches 176.
     */
    private static int cursorX3 = 0;
    /**
     * Y reference of the state 12 name banner.
     */
    private static int panelX = -70;
    /**
     * The slot panel needs both clearing to be true and endY to be 60 or less. endY starts at -70,
     * which already meets the height test.
     */
    private static int endY = -70;
    private static boolean clearing = false;

    /**
     * Pixel position of the 3x3 cursor square in state 32.
     */
    private static int cursorX2;
    private static int cursorY2;
    /**
     * The second result frame is drawn only while this is below 4. It starts at 5, which hides
     * that frame.
     */
    private static int animFrame2 = 5;
    /**
     * For a bar whose target level is 13 or more, the bar is drawn only on frames where this is at
     * most 1.
     */
    private static byte blinkTimer = 3;
    /**
     * Widens the clip window for the second ball sprite in state 30.
     */
    private static int ballSpeed = 1;
    /**
     * Drawn lengths of the two letter bars. Each call moves them toward their targets by
     * offsetStep.
     */
    private static int leftOffset = 1;
    private static int rightOffset = 1;
    private static boolean airborne;
    /**
     * Pixels each bar length moves per call of drawBackgroundLayers.
     */
    private static int offsetStep = 1;
    /**
     * Picks the clip width for letter frame 3: 0 gives 36, 1 gives 26 and 2 gives 52. Any other
     * value keeps the clip left by the second bar.
     */
    private static int aiPhase = 0;
    private static int[] ballPos3D = null;
    /**
     * An instance field, unlike the static state around it. State 31 sets it, state 8 clears it,
     * and state 20 paints only while it is true.
     */
    private boolean isActive = false;

    // 限制在 ±5400（16.16 定点数）
    private static void clampVelocities() {

        // Compares only the integer part. (5400<<16) + 0xFFFF has integer part 5400 and is left
        // alone, while 5401<<16 is replaced with exactly 5400<<16 (353894400, which fits in an
        // int). Rows 0 and 1 are never touched.
        for (int i = 0; i < 9; ++i) {

            if (blockGrid[i + 2][0] >> 16 > 5400)
                blockGrid[i + 2][0] = 5400 << 16;
            if (blockGrid[i + 2][0] >> 16 < -5400)
                blockGrid[i + 2][0] = -5400 << 16;

            if (blockGrid[i + 2][1] >> 16 > 5400)
                blockGrid[i + 2][1] = 5400 << 16;
            if (blockGrid[i + 2][1] >> 16 < -5400)
                blockGrid[i + 2][1] = -5400 << 16;
        }
    }


    /**
     * Draws four letter-image frames at (26,180). Frame 0 is drawn whole, frames 1 and 2 are cut
     * to the current bar lengths, and frame 3 is cut by aiPhase. The clip is reset first because
     * earlier drawing may have narrowed it.
     */
    private static void drawBackgroundLayers(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setClip(0, 0, 176, 220);
        if (courseType != 2 && courseType != 4 && courseType != 6 && courseType != 5 && courseType != 7 && courseType != 8) {

            drawSprite(g, letterImages, letterIds, 0, 26, 176 + 4, false);
            // 条的长度逐步靠近目标值
            if (leftOffset < (defaultStage << 1)) leftOffset += offsetStep;
            else if (leftOffset > (defaultStage << 1)) leftOffset -= offsetStep;
            // Example: with defaultStage 6 the target is 12. leftOffset starts at 1 and reaches 12
            // after 11 calls at step 1. The clip's right edge is leftOffset + 21, so 33 at the
            // target.
            g.setClip(0, 0, leftOffset + 26 - 5, 220);
            // Levels of 13 or more make the bar blink through blinkTimer, but its length still
            // follows the target.
            if (defaultStage < 13 || blinkTimer <= 1)
                drawSprite(g, letterImages, letterIds, 1, 26, 176 + 4, false);
            // The second bar follows lapLevel by the same rule. With the initial lapLevel of 6 the
            // target is 12.
            if (rightOffset < (lapLevel << 1)) rightOffset += offsetStep;
            else if (rightOffset > (lapLevel << 1)) rightOffset -= offsetStep;
            g.setClip(0, 0, rightOffset + 26 - 5, 220);
            // Uses the same blinking rule as the first bar.
            if (lapLevel < 13 || blinkTimer <= 1)
                drawSprite(g, letterImages, letterIds, 2, 26, 176 + 4, false);

            // The clip is set from aiPhase before the ball count is checked, so the check below
            // can override it.
            if (aiPhase == 0) g.setClip(0, 0, 26 + 10, 220);
            else if (aiPhase == 2) g.setClip(0, 0, 26 + 26, 220);
            else if (aiPhase == 1) g.setClip(0, 0, 26, 220);

            // A zero-size clip hides frame 3. drawSprite is still called, but nothing reaches the
            // screen.
            if (ballsLeft <= 0 || ballsLeft == 6)
                g.setClip(0, 0, 0, 0);
            drawSprite(g, letterImages, letterIds, 3, 26, 176 + 4, false);
        }
    }

}
