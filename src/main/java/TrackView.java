/*
 * Records a ball's flight into one of six stored paths and draws a small 3D replay of it over a
 * pitch. update() is a per-tick state machine: it samples Board's ball position into pathPoints,
 * then tilts the camera and moves it back. paint() draws the pitch, an optional narrow strip,
 * three stump boxes and the crease lines, then either coloured markers or the recorded paths. All
 * state is static, so the constructor must run first to allocate the buffers and take the sine
 * table, and start() or reset() must run before update(). Filled models go through drawPolygons,
 * which clips at a near depth and hands triangles to fillScanlines. Line strips go through
 * drawPolyline, which uses the same camera.
 */
import javax.microedition.lcdui.Graphics;

final class TrackView {

    /**
     * 0 makes paint draw the markers; any other value makes it draw the recorded paths instead.
     */
    private static byte mode;

    /**
     * Colour last passed to setColor by fillScanlines, so consecutive triangles of one colour skip
     * the call; drawPolygons sets it to -1 because drawPolyline changes the Graphics colour
     * without updating it.
     */
    private static int lastColor;

    /**
     * Projected screen x and y per vertex at a stride of 3, so a vertex offset from a model or
     * path indexes it directly; x holds Integer.MIN_VALUE for a vertex that is too near. 453 slots
     * fit 151 vertices.
     */
    private static int[] screenCoords;

    /**
     * Camera-space x, y and depth of each model vertex at 1/128 scale, kept for cutting triangles
     * at the near depth; at this scale the near depth 524288 becomes 4096.
     */
    private static int[] viewVertices;

    /**
     * Scratch copy of the clipped triangle's three camera-space vertices; only the first nine
     * slots are read.
     */
    private static int[] clipVerts = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Scratch x,y pairs of the triangle given to fillScanlines, with the y values at indices 1, 3
     * and 5.
     */
    private static int[] edgeBuffer = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Flat rectangle 78 wide and 564 long in model units, built as two triangles.
     */
    private static int[] pitchModel;

    /**
     * Same shape as pitchModel narrowed to 6 wide; drawn only when Board.lbwAppeal is set.
     */
    private static int[] stumpLineModel;

    /**
     * Box of 8 vertices and 10 triangles, 1 by 1 by 31 units, drawn three times side by side.
     */
    private static int[] stumpModel;

    /**
     * Latest accepted ball position in Board's units; paths store these values shifted right by
     * 18.
     */
    private static int sampleX;

    private static int sampleY;

    private static int sampleZ;

    /**
     * Copied from startAngle in phase 0 and sign-flipped in phase 1 when the sampled height goes
     * below zero.
     */
    private static int initialAngle;

    /**
     * Launch values set by start() and copied into the sample fields when update runs phase 0.
     */
    private static int startX;

    private static int startY;

    private static int startZ;

    private static int startAngle;

    /**
     * Counts update calls from phase 0 on; it is not reset before phase 3's wait.
     */
    private static int tick;

    /**
     * Step of update's state machine, 0 to 6; start() and reset() put it back to 0.
     */
    public static int phase;

    /**
     * Six recorded paths, each of 151 points stored as x, y, z (453 ints).
     */
    private static int[][] pathPoints;

    /**
     * Number of segments in each stored path, passed as the count to drawPolyline.
     */
    private static int[] pathLengths;

    /**
     * Points recorded so far in the current path; the slot at pointCount also holds the newest
     * position, which drawPolyline draws as the end of the last segment.
     */
    private static int pointCount;

    /**
     * Camera angle in sine-table steps; set by start, reset and update, and limited to -65..0 by
     * onKey.
     */
    private static int yaw;

    private static int pitch;

    /**
     * Camera distance added to every depth; larger values shrink the scene.
     */
    private static int distance;

    /**
     * True from start() until update runs phase 0; while it is set, paint draws no paths.
     */
    private static boolean idle;

    /**
     * Slot index passed to the latest start(); it chooses what paint draws once currentIndex
     * reaches 6.
     */
    private static int lastIndex;

    /**
     * Indexed by angle & 0xFF, with cosine read 64 steps ahead, a quarter of the 256-step turn.
     */
    private static int[] sineTable;

    /**
     * Path slot being recorded, and its colour; values of 6 or more send phases 2 and 6 and paint
     * into their other branches.
     */
    public static int currentIndex;

    /**
     * Six x,y positions in Board units, drawn as dots when mode is 0.
     */
    private static int[][] markers;

    /**
     * Set on the tick the ball's y first reaches 1005<<16 during phase 1; cleared by start().
     */
    private static boolean finished;

    /**
     * Highest marker slot paint draws; each setMarker call overwrites it.
     */
    private static int lastMarker = 0;

    /**
     * Allocates the path and projection buffers and builds the three models. Every other field is
     * static, so a second construction replaces any recorded paths and markers.
     */
    public TrackView(int[] sineTable0) {
        pathPoints = new int[6][453];
        pathLengths = new int[6];
        screenCoords = new int[453];
        viewVertices = new int[450];
        // model layout: offsets of counts, vertices, faces and colours, then the data itself
        (pitchModel = new int[28])[0] = 4;
        pitchModel[1] = 6;
        pitchModel[2] = 18;
        pitchModel[3] = 26;
        // Counts block: 4 vertices, 2 triangles.
        pitchModel[pitchModel[0]] = 4;
        pitchModel[pitchModel[0] + 1] = 2;
        // Corners at height 0, with x ±39 and y ±282.
        pitchModel[pitchModel[1]] = -39;
        pitchModel[pitchModel[1] + 1] = 282;
        pitchModel[pitchModel[1] + 2] = 0;
        pitchModel[pitchModel[1] + 3] = 39;
        pitchModel[pitchModel[1] + 3 + 1] = 282;
        pitchModel[pitchModel[1] + 3 + 2] = 0;
        pitchModel[pitchModel[1] + 6] = 39;
        pitchModel[pitchModel[1] + 6 + 1] = -282;
        pitchModel[pitchModel[1] + 6 + 2] = 0;
        pitchModel[pitchModel[1] + 9] = -39;
        pitchModel[pitchModel[1] + 9 + 1] = -282;
        pitchModel[pitchModel[1] + 9 + 2] = 0;
        // Each triangle is four ints: a leading value that drawPolygons skips, then three vertex
        // offsets equal to the vertex number times 3 (0, 6, 3 here is vertices 0, 2, 1), so they
        // index screenCoords directly.
        pitchModel[pitchModel[2]] = 0;
        pitchModel[pitchModel[2] + 1] = 6;
        pitchModel[pitchModel[2] + 2] = 3;
        pitchModel[pitchModel[2] + 3] = 0;
        pitchModel[pitchModel[2] + 4] = 0;
        pitchModel[pitchModel[2] + 4 + 1] = 9;
        pitchModel[pitchModel[2] + 4 + 2] = 6;
        pitchModel[pitchModel[2] + 4 + 3] = 0;
        // One colour per triangle, passed to Graphics.setColor, which uses only the low 24 bits.
        pitchModel[pitchModel[3]] = -4411260;
        pitchModel[pitchModel[3] + 1] = -4411260;
        (stumpLineModel = new int[28])[0] = 4;
        // Same offsets and triangles as the pitch; only the x extent differs.
        stumpLineModel[1] = 6;
        stumpLineModel[2] = 18;
        stumpLineModel[3] = 26;
        stumpLineModel[stumpLineModel[0]] = 4;
        stumpLineModel[stumpLineModel[0] + 1] = 2;
        stumpLineModel[stumpLineModel[1]] = -3;
        stumpLineModel[stumpLineModel[1] + 1] = 282;
        stumpLineModel[stumpLineModel[1] + 2] = 0;
        stumpLineModel[stumpLineModel[1] + 3] = 3;
        stumpLineModel[stumpLineModel[1] + 3 + 1] = 282;
        stumpLineModel[stumpLineModel[1] + 3 + 2] = 0;
        stumpLineModel[stumpLineModel[1] + 6] = 3;
        stumpLineModel[stumpLineModel[1] + 6 + 1] = -282;
        stumpLineModel[stumpLineModel[1] + 6 + 2] = 0;
        stumpLineModel[stumpLineModel[1] + 9] = -3;
        stumpLineModel[stumpLineModel[1] + 9 + 1] = -282;
        stumpLineModel[stumpLineModel[1] + 9 + 2] = 0;
        stumpLineModel[stumpLineModel[2]] = 0;
        stumpLineModel[stumpLineModel[2] + 1] = 6;
        stumpLineModel[stumpLineModel[2] + 2] = 3;
        stumpLineModel[stumpLineModel[2] + 3] = 0;
        stumpLineModel[stumpLineModel[2] + 4] = 0;
        stumpLineModel[stumpLineModel[2] + 4 + 1] = 9;
        stumpLineModel[stumpLineModel[2] + 4 + 2] = 6;
        stumpLineModel[stumpLineModel[2] + 4 + 3] = 0;
        stumpLineModel[stumpLineModel[3]] = 1727987712;
        stumpLineModel[stumpLineModel[3] + 1] = 1727987712;

        (stumpModel = new int[80])[0] = 4;
        stumpModel[1] = 6;
        stumpModel[2] = 30;
        stumpModel[3] = 70;
        // 8 vertices and 10 triangles; the face block runs from 30 to 69 (10 × 4 ints), so the
        // colours start at 70.
        stumpModel[stumpModel[0]] = 8;
        stumpModel[stumpModel[0] + 1] = 10;
        // Vertices 0 to 3 form the top at z 31 and vertices 4 to 7 the base at z 0, over a square
        // with x and y in -1..0.
        stumpModel[stumpModel[1]] = -1;
        stumpModel[stumpModel[1] + 1] = 0;
        stumpModel[stumpModel[1] + 2] = 31;
        stumpModel[stumpModel[1] + 3] = 0;
        stumpModel[stumpModel[1] + 3 + 1] = 0;
        stumpModel[stumpModel[1] + 3 + 2] = 31;
        stumpModel[stumpModel[1] + 6] = 0;
        stumpModel[stumpModel[1] + 6 + 1] = -1;
        stumpModel[stumpModel[1] + 6 + 2] = 31;
        stumpModel[stumpModel[1] + 9] = -1;
        stumpModel[stumpModel[1] + 9 + 1] = -1;
        stumpModel[stumpModel[1] + 9 + 2] = 31;
        stumpModel[stumpModel[1] + 12] = -1;
        stumpModel[stumpModel[1] + 12 + 1] = 0;
        stumpModel[stumpModel[1] + 12 + 2] = 0;
        stumpModel[stumpModel[1] + 15] = 0;
        stumpModel[stumpModel[1] + 15 + 1] = 0;
        stumpModel[stumpModel[1] + 15 + 2] = 0;
        stumpModel[stumpModel[1] + 18] = 0;
        stumpModel[stumpModel[1] + 18 + 1] = -1;
        stumpModel[stumpModel[1] + 18 + 2] = 0;
        stumpModel[stumpModel[1] + 21] = -1;
        stumpModel[stumpModel[1] + 21 + 1] = -1;
        stumpModel[stumpModel[1] + 21 + 2] = 0;
        // The first two triangles cap the top; the other eight each pair a top edge with the base
        // edge below it, forming the four sides. The base has no triangles.
        stumpModel[stumpModel[2]] = 0;
        stumpModel[stumpModel[2] + 1] = 6;
        stumpModel[stumpModel[2] + 2] = 3;
        stumpModel[stumpModel[2] + 3] = 0;
        stumpModel[stumpModel[2] + 4] = 0;
        stumpModel[stumpModel[2] + 4 + 1] = 9;
        stumpModel[stumpModel[2] + 4 + 2] = 6;
        stumpModel[stumpModel[2] + 4 + 3] = 0;
        stumpModel[stumpModel[2] + 8] = 0;
        stumpModel[stumpModel[2] + 8 + 1] = 0;
        stumpModel[stumpModel[2] + 8 + 2] = 3;
        stumpModel[stumpModel[2] + 8 + 3] = 15;
        stumpModel[stumpModel[2] + 12] = 0;
        stumpModel[stumpModel[2] + 12 + 1] = 0;
        stumpModel[stumpModel[2] + 12 + 2] = 15;
        stumpModel[stumpModel[2] + 12 + 3] = 12;
        stumpModel[stumpModel[2] + 16] = 0;
        stumpModel[stumpModel[2] + 16 + 1] = 3;
        stumpModel[stumpModel[2] + 16 + 2] = 6;
        stumpModel[stumpModel[2] + 16 + 3] = 18;
        stumpModel[stumpModel[2] + 20] = 0;
        stumpModel[stumpModel[2] + 20 + 1] = 3;
        stumpModel[stumpModel[2] + 20 + 2] = 18;
        stumpModel[stumpModel[2] + 20 + 3] = 15;
        stumpModel[stumpModel[2] + 24] = 0;
        stumpModel[stumpModel[2] + 24 + 1] = 6;
        stumpModel[stumpModel[2] + 24 + 2] = 9;
        stumpModel[stumpModel[2] + 24 + 3] = 21;
        stumpModel[stumpModel[2] + 28] = 0;
        stumpModel[stumpModel[2] + 28 + 1] = 6;
        stumpModel[stumpModel[2] + 28 + 2] = 21;
        stumpModel[stumpModel[2] + 28 + 3] = 18;
        stumpModel[stumpModel[2] + 32] = 0;
        stumpModel[stumpModel[2] + 32 + 1] = 9;
        stumpModel[stumpModel[2] + 32 + 2] = 0;
        stumpModel[stumpModel[2] + 32 + 3] = 12;
        stumpModel[stumpModel[2] + 36] = 0;
        stumpModel[stumpModel[2] + 36 + 1] = 9;
        stumpModel[stumpModel[2] + 36 + 2] = 12;
        stumpModel[stumpModel[2] + 36 + 3] = 21;
        // One colour entry for each of the 10 triangles.
        stumpModel[stumpModel[3]] = -2;
        stumpModel[stumpModel[3] + 1] = -2;
        stumpModel[stumpModel[3] + 2] = -2;
        stumpModel[stumpModel[3] + 3] = -2;
        stumpModel[stumpModel[3] + 4] = -2;
        stumpModel[stumpModel[3] + 5] = -2;
        stumpModel[stumpModel[3] + 6] = -2;
        stumpModel[stumpModel[3] + 7] = -2;
        stumpModel[stumpModel[3] + 8] = -2;
        stumpModel[stumpModel[3] + 9] = -2;
        // Kept by reference; every angle lookup in this class reads it.
        sineTable = sineTable0;
        lastIndex = 0;
        
        // lastMarker keeps its value, so paint draws markers 0 up to it.
        markers = new int[6][2];
        mode = 0;
    }

    public static byte getMode() {
        return mode;
    }

    /**
     * Read by paint on the next frame; update does not look at it.
     */
    public static void setMode(byte newMode) {
        mode = newMode;
    }

    public static void setMarker(int markerIndex, int markerX, int markerY) {
        markers[markerIndex][0] = markerX;
        markers[markerIndex][1] = markerY;
        // paint loops up to lastMarker with <= and reads
        // colors[i], so the index must stay below 6.
        lastMarker = markerIndex;
    }

    /**
     * Returns update to phase 0 with a wider camera than start uses; idle, the indices and the
     * paths are untouched, and phase 0 later replaces this camera with start's preset.
     */
    public static void reset() {
        tick = 10000;
        phase = 0;
        yaw = -46;
        pitch = 0;
        distance = 4915200;
    }

    
    /**
     * Stores the launch position and angle for phase 0 and picks the path slot; recording in phase
     * 1 needs index below 6. idle stays true until phase 0 runs, so paint shows no path in
     * between. The camera preset depends on Board.lbwAppeal and is set again in phase 0.
     */
    public static void start(int x, int y, int z, int angle, int index) {
        startX = x;
        startY = y;
        startZ = z;
        startAngle = angle;
        tick = 10000;
        phase = 0;
        if (Board.lbwAppeal) {
            pitch = 0;
            yaw = -58;
        } else {
            pitch = 132;
            yaw = -53;
        }
        distance = 3686400;
        currentIndex = index;
        idle = true;
        lastIndex = index;
        finished = false;
    }

    
    /**
     * Advances the replay by one tick and is meant to be called once per frame. Only one phase's
     * work runs per call. Any exception is caught and dropped, so the tick ends with the fields as
     * they were at the throw.
     */
    public static void update() {
        try {
            switch (phase) {
                case 0:
                    // initialise the run
                    tick = 0;
                    sampleX = startX;
                    sampleY = startY;
                    sampleZ = startZ;
                    initialAngle = startAngle;
                    // Starts a fresh path in the currentIndex slot; points already stored in other
                    // slots are kept.
                    pointCount = 0;
                    distance = 3686400;
                    if (Board.lbwAppeal) {
                        pitch = 0;
                        yaw = -58;
                    } else {
                        pitch = 132;
                        yaw = -53;
                    }
                    phase = 1;
                    idle = false;
                    return;
                    
                case 1:
                    // record path samples
                    int[] sample;
                    // A sample with y below 0 is not recorded, so a path begins only once the
                    // ball's y is non-negative.
                    if ((sample = Board.getBallPosition())[1] >= 0) {
                        sampleX = sample[0];
                        sampleY = sample[1];
                        sampleZ = sample[2];
                        // The shift by 18 puts the position in model units; for example y 1005<<16
                        // becomes 251, the row the stumps stand on.
                        pathPoints[currentIndex][pointCount * 3] = sampleX >> 18;
                        pathPoints[currentIndex][pointCount * 3 + 1] = sampleY >> 18;
                        pathPoints[currentIndex][pointCount * 3 + 2] = sampleZ >> 18;
                        pointCount++;
                    }
                    // Kept so the crossing test below compares the y before and after this tick's
                    // updateBall.
                    int prevSampleY = sample[1];
                    // The position read after updateBall is written at pointCount without
                    // incrementing it. It is the moving tip that drawPolyline's extra point draws,
                    // and the next tick's first sample overwrites it.
                    Board.updateBall();
                    int[] nextSample;
                    if ((nextSample = Board.getBallPosition())[1] >= 0) {
                        sampleX = nextSample[0];
                        sampleY = nextSample[1];
                        sampleZ = nextSample[2];
                        pathPoints[currentIndex][pointCount * 3] = sampleX >> 18;
                        pathPoints[currentIndex][pointCount * 3 + 1] = sampleY >> 18;
                        pathPoints[currentIndex][pointCount * 3 + 2] = sampleZ >> 18;
                        // Only the sample field is floored at 0, after the unclamped height has
                        // already been stored in the path.
                        if (sampleZ < 0) {
                            sampleZ = 0;
                            initialAngle = -initialAngle;
                        }
                        idle = false;
                        // Fires on the one tick the ball's y passes 1005<<16 (251 in path units).
                        // It pads the rest of the path with this point and stores the length, and
                        // recording carries on.
                        if (prevSampleY >> 16 < 1005 && nextSample[1] >> 16 >= 1005) {
                            finished = true;
                            // Padding fills every slot from pointCount to 150, so drawing with a
                            // larger count than recorded only adds zero-length segments at the
                            // last point.
                            for (int fill = pointCount; fill < 151; fill++) {
                                pathPoints[currentIndex][fill * 3] = sampleX >> 18;
                                pathPoints[currentIndex][fill * 3 + 1] = sampleY >> 18;
                                pathPoints[currentIndex][fill * 3 + 2] = sampleZ >> 18;
                            }
                            pathLengths[currentIndex] = pointCount;
                        }
                    }
                    tick++;
                    // 71041024 is 1084<<16, which is 271 in path units; past it, recording stops
                    // and phase 2 stores the path.
                    if (sampleY >= 71041024) {
                        phase = 2;
                        return;
                    }
                    break;

                case 2:
                    // store the completed path
                    tick++;
                    // With a slot below 6, the path is padded and stored and Board is given action
                    // 26 on each tick spent in phase 2. Phase 3 follows only when currentIndex is
                    // 6 or more.
                    if (currentIndex < 6) {
                        for (int fill = pointCount; fill < 151; fill++) {
                            pathPoints[currentIndex][fill * 3] = sampleX >> 18;
                            pathPoints[currentIndex][fill * 3 + 1] = sampleY >> 18;
                            pathPoints[currentIndex][fill * 3 + 2] = sampleZ >> 18;
                        }
                        pathLengths[currentIndex] = pointCount;
                        Board.setAction((byte) 26);
                    } else {
                        phase = 3;
                    }
                    break;

                case 3:
                    // short wait
                    if (++tick > 20) {
                        phase = 4;
                        return;
                    }
                    break;

                case 4:
                    // tilt the camera
                    if ((pitch = (pitch += 8) & 0xff) >= 191) {
                        tick = 0;
                        phase = 5;
                        return;
                    }
                    break;

                case 5:
                    // move the camera back
                    if ((distance += 163840) >= 4096000) {
                        phase = 6;
                        return;
                    }
                    break;

                case 6:
                    // store the completed path
                    tick++;
                    // Stores the path as phase 2 does, but with a slot of 6 or more it pins
                    // currentIndex to 5 and stays in phase 6, the only phase where onKey moves the
                    // camera.
                    if (currentIndex < 6) {
                        for (int fill = pointCount; fill < 151; fill++) {
                            pathPoints[currentIndex][fill * 3] = sampleX >> 18;
                            pathPoints[currentIndex][fill * 3 + 1] = sampleY >> 18;
                            pathPoints[currentIndex][fill * 3 + 2] = sampleZ >> 18;
                        }
                        pathLengths[currentIndex] = pointCount;
                        Board.setAction((byte) 26);
                    } else {
                        currentIndex = 5;
                    }
                    break;
            }
        } catch (Exception ignore) {}
    }

    /**
     * Draws the scene with the current camera and 170 as the pivot y for every call. Nothing is
     * depth-sorted, so draw order decides overlap: pitch, strip, stumps and creases first, then
     * markers or paths on top.
     */
    public static void paint(Graphics graphics) {
        // One colour per path or marker slot, so the indices used with it must stay below 6.
        int[] colors = {0xFFFFFF, 0xFF0000, 0xFFFF00, 0x0000FF, 0x00FF00, 0xFF9900};
        // Each crease is a two-point strip drawn with count 1, one segment, because drawPolyline
        // reads count+1 points.
        int[] poppingCrease = {-89, 186, 0, 89, 186, 0};
        int[] leftReturnCrease = {-39, 186, 0, -39, 282, 0};
        int[] rightReturnCrease = {39, 186, 0, 39, 282, 0};
        int[] bowlingCrease = {-39, 251, 0, 39, 251, 0};
        drawPolygons(graphics, pitchModel, 0, 0, yaw, pitch, 0, 170, distance);
        if (Board.lbwAppeal) {
            drawPolygons(graphics, stumpLineModel, 0, 0, yaw, pitch, 0, 170, distance);
        }
        // The three stump boxes sit at x -3, 0 and 3 on the y 251 row, the same row as the bowling
        // crease.
        drawPolygons(graphics, stumpModel, -3, 251, yaw, pitch, 0, 170, distance);
        drawPolygons(graphics, stumpModel,  0, 251, yaw, pitch, 0, 170, distance);
        drawPolygons(graphics, stumpModel,  3, 251, yaw, pitch, 0, 170, distance);
        drawPolyline(graphics, poppingCrease, 1, 0xFFFFFF, yaw, pitch, 0, 170, distance);
        drawPolyline(graphics, bowlingCrease, 1, 0xFFFFFF, yaw, pitch, 0, 170, distance);
        drawPolyline(graphics, leftReturnCrease, 1, 0xFFFFFF, yaw, pitch, 0, 170, distance);
        drawPolyline(graphics, rightReturnCrease, 1, 0xFFFFFF, yaw, pitch, 0, 170, distance);
        if (mode == 0) {
            // Markers are projected inline with the same rotation as drawPolyline, but with z
            // taken as 0, which drops the z terms from viewY and depth.
            for (int i = 0; i <= lastMarker; i++) {
                    int markerX = markers[i][0] >> 18;
                    int markerY = markers[i][1] >> 18;
                    int color = colors[i];
                    int sinYaw = sineTable[yaw & 0xFF] >> 8;
                    int cosYaw = sineTable[(yaw + 64) & 0xFF] >> 8;
                    int sinPitch = sineTable[pitch & 0xFF] >> 2;
                    int cosPitch = sineTable[(pitch + 64) & 0xFF] >> 2;
                    int dy = (markerY - 170);
                    int camX = (markerX * sinPitch - dy * cosPitch) >> 8;
                    int viewX = markerX * cosPitch + dy * sinPitch;
                    int viewY = camX * cosYaw;
                    int depth;
                    // A marker nearer than depth 524288 is skipped rather than clipped.
                    if ((depth = camX * sinYaw + distance) >= 524288) {
                        int sx = (viewX * 176 / depth + 88);
                        int sy = (viewY * 176 / depth + 110);
                        int size;
                        // The dot size shrinks with depth: at depth 3686400, 98304*176/3686400
                        // gives 4 pixels, and the floor keeps far dots at 2.
                        if ((size = (((6) << 14) * 176) / depth) < 2) {
                            size = 2;
                        }
                        graphics.setColor(color);
                        graphics.fillArc(sx - size/2, sy - size/2, size, size, 0, 360);
                    }
            }
        } else {
            // Nothing is drawn between start() and the next phase 0.
            if (!idle) {
                if (currentIndex < 6) {
                    if (currentIndex > 0) {
                        // With an lbw appeal only the current path is shown; otherwise each
                        // earlier slot is drawn with its stored length under the live one.
                        if (Board.lbwAppeal) {
                            drawPolyline(graphics, pathPoints[currentIndex], pointCount, colors[currentIndex], yaw, pitch, 0, 170, distance);
                        } else {
                            for (int i = 0; i < currentIndex; i++) {
                                drawPolyline(graphics, pathPoints[i], pathLengths[i], colors[i], yaw, pitch, 0, 170, distance);
                            }
                        }
                    }
                    // The live path uses pointCount, so it grows while phase 1 records, ending at
                    // the tip point.
                    drawPolyline(graphics, pathPoints[currentIndex], pointCount, colors[currentIndex], yaw, pitch, 0, 170, distance);
                    if (finished) {
                        return;
                    }
                } else {
                    // Once currentIndex is 6 or more, lastIndex, the slot given to start, decides
                    // which paths are drawn.
                    if (Board.lbwAppeal) {
                        drawPolyline(graphics, pathPoints[lastIndex], pointCount, colors[lastIndex], yaw, pitch, 0, 170, distance);
                    } else {
                        for (int i = 0; i <= lastIndex; i++) {
                            drawPolyline(graphics, pathPoints[i], pathLengths[i], colors[i], yaw, pitch, 0, 170, distance);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills a screen triangle one pixel row at a time, with 16.16 fixed-point x walked down two
     * edges from the top vertex: forward through the vertices in order and backward in reverse.
     * Each row runs from the forward x to the backward x, and Graphics.fillRect draws nothing for
     * a width of zero or less, so the winding decides which walk must be the left edge. Rows stop
     * at y 220.
     */
    private static void fillScanlines(Graphics graphics, int x0, int y0, int x1, int y1, int x2, int y2, int color) {
        int[] edges = edgeBuffer;
        edges[0] = x0;
        edges[1] = y0;
        edges[2] = x1;
        edges[3] = y1;
        edges[4] = x2;
        edges[5] = y2;
        // forwardEdge ends up holding the index of the top vertex's y, where both walks begin.
        int minY = Integer.MAX_VALUE;
        int maxY = 0;
        int forwardEdge = 1;
        for (int idx = 1; idx < 6; idx += 2) {
            if (edges[idx] < minY) {
                minY = edges[idx];
                forwardEdge = idx;
            }
            if (edges[idx] > maxY) {
                maxY = edges[idx];
            }
        }
        int backwardEdge = forwardEdge;
        int spanFwd = 0;
        int spanBack = 0;
        int xFwd = 0;
        int xBack = 0;
        int stepFwd = 0;
        int stepBack = 0;
        int y = minY;
        int yEnd = maxY;
        if (maxY > 220) {
            yEnd = 220;
        }
        // setColor is skipped when this triangle has the previous colour, and also when there is
        // no row to draw.
        if (color != lastColor && yEnd > y) {
            graphics.setColor(color);
            lastColor = color;
        }
        while (y < yEnd) {
            // When the forward edge is used up, the walk moves to the next vertex (y indices 1 to
            // 3 to 5 to 1). A flat edge has no rows, gets step 0, and is passed over on the next
            // loop.
            if (spanFwd == 0) {
                int startFwd = edges[forwardEdge - 1];
                forwardEdge += 2;
                if (forwardEdge >= 6) {
                    forwardEdge = 1;
                }
                if ((spanFwd = edges[forwardEdge] - y) > 0) {
                    // Example: an edge from (10, 0) to (30, 40) steps (20<<16)/40 = 32768, half a
                    // pixel per row.
                    stepFwd = ((edges[forwardEdge - 1] - startFwd) << 16) / spanFwd;
                } else {
                    stepFwd = 0;
                }
                // An edge that runs past row 220 is cut so its walk stops there, matching yEnd.
                if (edges[forwardEdge] > 220) {
                    spanFwd = 220 - y;
                }
                xFwd = startFwd << 16;
            }
            if (spanBack == 0) {
                int startBack = edges[backwardEdge - 1];
                // The backward walk goes through y indices 1 to 5 to 3 to 1, wrapping when the
                // index drops below 0.
                backwardEdge -= 2;
                if (backwardEdge < 0) {
                    backwardEdge = 5;
                }
                if ((spanBack = edges[backwardEdge] - y) > 0) {
                    stepBack = ((edges[backwardEdge - 1] - startBack) << 16) / spanBack;
                } else {
                    stepBack = 0;
                }
                if (edges[backwardEdge] > 220) {
                    spanBack = 220 - y;
                }
                xBack = startBack << 16;
            }
            // Draws rows until either edge runs out; the outer loop then brings in the next edge
            // for that side.
            for (; spanFwd > 0 && spanBack > 0; spanFwd--, spanBack--) {
                graphics.fillRect(xFwd >> 16, y, (xBack >> 16) - (xFwd >> 16) + 1, 1);
                xFwd += stepFwd;
                xBack += stepBack;
                y++;
            }
        }
    }

    
    
    
    /**
     * Projects every model vertex once, then fills each triangle in its colour. A vertex is offset
     * by (offsetX, offsetY) and moved so centerY is the pivot. It is turned by pitch0 in the x-y
     * plane, then yaw0 mixes that result with z. It is pushed dist away and divided by depth with
     * focal length 176 around screen centre (88, 110). Triangles with positive signed area, or
     * lying wholly off one side of the 176×220 screen, are dropped. Triangles with vertices nearer
     * than depth 524288 are cut at that depth.
     */
    private static void drawPolygons(Graphics graphics, int[] polygon, int offsetX, int offsetY, int yaw0, int pitch0, int unused, int centerY, int dist) {
        int[] screen = screenCoords;
        int[] viewV = viewVertices;
        int sinYaw = sineTable[yaw0 & 0xFF] >> 8;
        int cosYaw = sineTable[(yaw0 + 64) & 0xFF] >> 8;
        int sinPitch = sineTable[pitch0 & 0xFF] >> 2;
        int cosPitch = sineTable[(pitch0 + 64) & 0xFF] >> 2;
        int first = polygon[0];
        int vCount = polygon[first];
        int triCount = polygon[first + 1];
        // Forces the first fill to set its colour, since drawPolyline may have changed the
        // Graphics colour since the last fill.
        lastColor = -1;
        int inIdx = polygon[1];
        int remaining = vCount;
        int outIdx = 0;
        while (remaining > 0) { 
            int x = polygon[inIdx] + offsetX;
            int y = polygon[inIdx + 1] + offsetY - centerY;
            int camX = (x * sinPitch - y * cosPitch) >> 8;
            int viewX = x * cosPitch + y * sinPitch;
            // Heights are multiplied by 64 before the yaw turn.
            int zVal = polygon[inIdx + 2] << 6;
            int viewY = camX * cosYaw + zVal * sinYaw;
            int depth = camX * sinYaw - zVal * cosYaw + dist;
            // These copies are kept at 1/128 scale, where the near depth 524288 is 4096.
            viewV[outIdx] = viewX >> 7;
            viewV[outIdx + 1] = viewY >> 7;
            viewV[outIdx + 2] = depth >> 7;
            // Marking x with Integer.MIN_VALUE tells the triangle loop that this vertex is too
            // near to project.
            if (depth < 524288) {
                screen[outIdx] = Integer.MIN_VALUE;
            } else {
                screen[outIdx] = viewX * 176 / depth + 88;
                screen[outIdx + 1] = viewY * 176 / depth + 110;
            }
            remaining--;
            outIdx += 3;
            inIdx += 3;
        }
        int cursor = polygon[2];
        int colorIdx = polygon[3];
        int triIdx = 0;
        while (triIdx < triCount) {
            // Steps past the leading value of each four-int triangle record.
            cursor++;
            int ia = polygon[cursor];
            int ib = polygon[cursor + 1];
            int ic = polygon[cursor + 2];
            cursor += 3;
            int x0 = screen[ia];
            int y0 = screen[ia + 1];
            int x1 = screen[ib];
            int y1 = screen[ib + 1];
            int x2 = screen[ic];
            int y2 = screen[ic + 1];
            // Clip mask bits 1, 2 and 4 mark the first, second and third vertex as too near; a
            // mask of 7 draws nothing.
            if (x0 == Integer.MIN_VALUE || x1 == Integer.MIN_VALUE || x2 == Integer.MIN_VALUE) {
                int clipMask = 0;
                if (x0 == Integer.MIN_VALUE) {
                    clipMask = 1;
                }
                if (x1 == Integer.MIN_VALUE) {
                    clipMask |= 2;
                }
                if (x2 == Integer.MIN_VALUE) {
                    clipMask |= 4;
                }
                if (clipMask != 7) {
                    clipVerts[0] = viewV[ia];
                    clipVerts[1] = viewV[ia + 1];
                    clipVerts[2] = viewV[ia + 2];
                    clipVerts[3] = viewV[ib];
                    clipVerts[4] = viewV[ib + 1];
                    clipVerts[5] = viewV[ib + 2];
                    clipVerts[6] = viewV[ic];
                    clipVerts[7] = viewV[ic + 1];
                    clipVerts[8] = viewV[ic + 2];
                    // Each cut point is found by interpolating a camera-space edge to depth 4096
                    // and projecting it as x*176/4096+88, y*176/4096+110. For example, a near end
                    // at depth 2048 and a far end at 6144 give (4096-2048)/(2048-6144) = -1/2,
                    // which is the edge's midpoint.
                    switch (clipMask) {
                        // First vertex near: the visible quad a, v1, v2, b is drawn as two
                        // triangles. Culling is tested on (a, v1, v2), and the break leaves the
                        // switch without drawing (b, a, v2) when that triangle lies wholly off one
                        // side of the screen.
                        case 1: {
                            int denom = (clipVerts[2] - clipVerts[5]);
                            int ax = ((clipVerts[0] + (4096 - clipVerts[2]) * (clipVerts[0] - clipVerts[3]) / denom) * 176 / 4096) + 88;
                            int ay = ((clipVerts[1] + (4096 - clipVerts[2]) * (clipVerts[1] - clipVerts[4]) / denom) * 176 / 4096) + 110;
                            if ((x1 - ax) * (y2 - y1) - (y1 - ay) * (x2 - x1) <= 0) {
                                int denom2 = (clipVerts[2] - clipVerts[8]);
                                int bx = ((clipVerts[0] + (4096 - clipVerts[2]) * (clipVerts[0] - clipVerts[6]) / denom2) * 176 / 4096) + 88;
                                int by = ((clipVerts[1] + (4096 - clipVerts[2]) * (clipVerts[1] - clipVerts[7]) / denom2) * 176 / 4096) + 110;
                                if ((ax >= 0 || x1 >= 0 || x2 >= 0) && (ay >= 0 || y1 >= 0 || y2 >= 0) && (ax <= 176 || x1 <= 176 || x2 <= 176) && (ay <= 220 || y1 <= 220 || y2 <= 220)) {
                                    fillScanlines(graphics, ax, ay, x1, y1, x2, y2, polygon[colorIdx]);
                                }
                                if ((ax < 0 && bx < 0 && x2 < 0) || (ay < 0 && by < 0 && y2 < 0) || (ax > 176 && bx > 176 && x2 > 176) || (ay > 220 && by > 220 && y2 > 220)) {
                                    break;
                                }
                                fillScanlines(graphics, bx, by, ax, ay, x2, y2, polygon[colorIdx]);
                            }
                        break;
                        }
                        // Second vertex near: a and b lie on its edges to v0 and v2, and the quad
                        // v0, a, b, v2 is drawn as two triangles.
                        case 2: {
                            int denom2 = (clipVerts[5] - clipVerts[2]);
                            int ax = ((clipVerts[3] + (4096 - clipVerts[5]) * (clipVerts[3] - clipVerts[0]) / denom2) * 176 / 4096) + 88;
                            int ay = ((clipVerts[4] + (4096 - clipVerts[5]) * (clipVerts[4] - clipVerts[1]) / denom2) * 176 / 4096) + 110;
                            if ((ax - x0) * (y2 - ay) - (ay - y0) * (x2 - ax) <= 0) {
                                int denom3 = (clipVerts[5] - clipVerts[8]);
                                int bx = ((clipVerts[3] + (4096 - clipVerts[5]) * (clipVerts[3] - clipVerts[6]) / denom3) * 176 / 4096) + 88;
                                int by = ((clipVerts[4] + (4096 - clipVerts[5]) * (clipVerts[4] - clipVerts[7]) / denom3) * 176 / 4096) + 110;
                                if ((x0 >= 0 || ax >= 0 || bx >= 0) && (y0 >= 0 || ay >= 0 || by >= 0) && (x0 <= 176 || ax <= 176 || bx <= 176) && (y0 <= 220 || ay <= 220 || by <= 220)) {
                                    fillScanlines(graphics, x0, y0, ax, ay, bx, by, polygon[colorIdx]);
                                }
                                if ((x0 < 0 && bx < 0 && x2 < 0) || (y0 < 0 && by < 0 && y2 < 0) || (x0 > 176 && bx > 176 && x2 > 176) || (y0 > 220 && by > 220 && y2 > 220)) {
                                    break;
                                }
                                fillScanlines(graphics, x0, y0, bx, by, x2, y2, polygon[colorIdx]);
                            }
                        break;
                        }
                        // First two vertices near: only the triangle a, b, v2 remains, with a on
                        // edge v0–v2 and b on edge v1–v2.
                        case 3: {
                            int denom4 = (clipVerts[2] - clipVerts[8]);
                            int ax = ((clipVerts[0] + (4096 - clipVerts[2]) * (clipVerts[0] - clipVerts[6]) / denom4) * 176 / 4096) + 88;
                            int ay = ((clipVerts[1] + (4096 - clipVerts[2]) * (clipVerts[1] - clipVerts[7]) / denom4) * 176 / 4096) + 110;
                            int denom5 = (clipVerts[5] - clipVerts[8]);
                            int bx = ((clipVerts[3] + (4096 - clipVerts[5]) * (clipVerts[3] - clipVerts[6]) / denom5) * 176 / 4096) + 88;
                            int by = ((clipVerts[4] + (4096 - clipVerts[5]) * (clipVerts[4] - clipVerts[7]) / denom5) * 176 / 4096) + 110;
                            if ((bx - ax) * (y2 - by) - (by - ay) * (x2 - bx) <= 0 && ((ax >= 0 || bx >= 0 || x2 >= 0) && (ay >= 0 || by >= 0 || y2 >= 0) && (ax <= 176 || bx <= 176 || x2 <= 176) && (ay <= 220 || by <= 220 || y2 <= 220))) {
                                fillScanlines(graphics, ax, ay, bx, by, x2, y2, polygon[colorIdx]);
                            }
                        break;
                        }
                        // Third vertex near: a lies on edge v2–v1 and b on edge v2–v0, drawn as
                        // the triangles (v0, v1, a) and (b, v0, a).
                        case 4: {
                            int denom6 = (clipVerts[8] - clipVerts[5]);
                            int ax = ((clipVerts[6] + (4096 - clipVerts[8]) * (clipVerts[6] - clipVerts[3]) / denom6) * 176 / 4096) + 88;
                            int ay = ((clipVerts[7] + (4096 - clipVerts[8]) * (clipVerts[7] - clipVerts[4]) / denom6) * 176 / 4096) + 110;
                            if ((x1 - x0) * (ay - y1) - (y1 - y0) * (ax - x1) <= 0) {
                                int denom7 = (clipVerts[8] - clipVerts[2]);
                                int bx = ((clipVerts[6] + (4096 - clipVerts[8]) * (clipVerts[6] - clipVerts[0]) / denom7) * 176 / 4096) + 88;
                                int by = ((clipVerts[7] + (4096 - clipVerts[8]) * (clipVerts[7] - clipVerts[1]) / denom7) * 176 / 4096) + 110;
                                if ((x0 >= 0 || x1 >= 0 || ax >= 0) && (y0 >= 0 || y1 >= 0 || ay >= 0) && (x0 <= 176 || x1 <= 176 || ax <= 176) && (y0 <= 220 || y1 <= 220 || ay <= 220)) {
                                    fillScanlines(graphics, x0, y0, x1, y1, ax, ay, polygon[colorIdx]);
                                }
                                if (!(x0 < 0 && bx < 0 && ax < 0) && !(y0 < 0 && by < 0 && ay < 0) && !(x0 > 176 && bx > 176 && ax > 176) && !(y0 > 220 && by > 220 && ay > 220)) {
                                    fillScanlines(graphics, bx, by, x0, y0, ax, ay, polygon[colorIdx]);
                                }
                            }
                        break;
                        }
                        // First and third vertices near: the triangle a, v1, b remains, with a on
                        // edge v0–v1 and b on edge v2–v1.
                        case 5: {
                            int denom8 = (clipVerts[2] - clipVerts[5]);
                            int ax = ((clipVerts[0] + (4096 - clipVerts[2]) * (clipVerts[0] - clipVerts[3]) / denom8) * 176 / 4096) + 88;
                            int ay = ((clipVerts[1] + (4096 - clipVerts[2]) * (clipVerts[1] - clipVerts[4]) / denom8) * 176 / 4096) + 110;
                            int denom9 = (clipVerts[8] - clipVerts[5]);
                            int bx = ((clipVerts[6] + (4096 - clipVerts[8]) * (clipVerts[6] - clipVerts[3]) / denom9) * 176 / 4096) + 88;
                            int by = ((clipVerts[7] + (4096 - clipVerts[8]) * (clipVerts[7] - clipVerts[4]) / denom9) * 176 / 4096) + 110;
                            if ((x1 - ax) * (by - y1) - (y1 - ay) * (bx - x1) <= 0 && ((ax >= 0 || x1 >= 0 || bx >= 0) && (ay >= 0 || y1 >= 0 || by >= 0) && (ax <= 176 || x1 <= 176 || bx <= 176) && (ay <= 220 || y1 <= 220 || by <= 220))) {
                                fillScanlines(graphics, ax, ay, x1, y1, bx, by, polygon[colorIdx]);
                            }
                        break;
                        }
                        // Second and third vertices near: the triangle v0, a, b remains, with a on
                        // edge v1–v0 and b on edge v2–v0.
                        case 6: {
                            int denom10 = (clipVerts[5] - clipVerts[2]);
                            int ax = ((clipVerts[3] + (4096 - clipVerts[5]) * (clipVerts[3] - clipVerts[0]) / denom10) * 176 / 4096) + 88;
                            int ay = ((clipVerts[4] + (4096 - clipVerts[5]) * (clipVerts[4] - clipVerts[1]) / denom10) * 176 / 4096) + 110;
                            int denom11 = (clipVerts[8] - clipVerts[2]);
                            int bx = ((clipVerts[6] + (4096 - clipVerts[8]) * (clipVerts[6] - clipVerts[0]) / denom11) * 176 / 4096) + 88;
                            int by = ((clipVerts[7] + (4096 - clipVerts[8]) * (clipVerts[7] - clipVerts[1]) / denom11) * 176 / 4096) + 110;
                            if ((ax - x0) * (by - ay) - (ay - y0) * (bx - ax) <= 0 && ((x0 >= 0 || ax >= 0 || bx >= 0) && (y0 >= 0 || ay >= 0 || by >= 0) && (x0 <= 176 || ax <= 176 || bx <= 176) && (y0 <= 220 || ay <= 220 || by <= 220))) {
                                fillScanlines(graphics, x0, y0, ax, ay, bx, by, polygon[colorIdx]);
                            }
                        break;
                        }
                    }
                }
            } else if ((x1 - x0) * (y2 - y1) - (y1 - y0) * (x2 - x1) > 0 || (x0 < 0 && x1 < 0 && x2 < 0) || (y0 < 0 && y1 < 0 && y2 < 0) || (x0 > 176 && x1 > 176 && x2 > 176) || (y0 > 220 && y1 > 220 && y2 > 220)) {    
            } else {
                // Reached for a triangle with every vertex in front whose signed area is zero or
                // negative and which touches the screen rectangle.
                fillScanlines(graphics, x0, y0, x1, y1, x2, y2, polygon[colorIdx]);
            }
            // Colours advance one per triangle, in step with the face records.
            triIdx++;
            colorIdx++;
        }
    }
    
    /**
     * Projects count+1 points with the same camera as drawPolygons, without an offset, and draws
     * count segments in one colour. A segment is skipped when either end is too near or, for any
     * point but the first, has a stored y of 0 or less. Segments are not cut, so such a segment
     * vanishes whole. points must hold count+1 points, and screenCoords holds at most 151.
     */
    private static void drawPolyline(Graphics graphics, int[] points, int count, int color, int yaw0, int pitch0, int unused, int centerY, int dist) {
        int sinYaw = sineTable[yaw0 & 0xFF] >> 8;
        int cosYaw = sineTable[(yaw0 + 64) & 0xFF] >> 8;
        int sinPitch = sineTable[pitch0 & 0xFF] >> 2;
        int cosPitch = sineTable[(pitch0 + 64) & 0xFF] >> 2;
        int[] screen = screenCoords;
        int v = 0, out = 0;
        // count+1 points are projected because the point at index count closes the last segment.
        while (v < count + 1) {
            int x = points[v * 3];
            int y = points[v * 3 + 1] - centerY;
            int camX = (x * sinPitch - y * cosPitch) >> 8;
            int viewX = x * cosPitch + y * sinPitch;
            int zVal = points[v * 3 + 2] << 6;
            int viewY = camX * cosYaw + zVal * sinYaw;
            int depth;
        // The y test uses the stored y, before centerY is subtracted.
        if ((depth = camX * sinYaw - zVal * cosYaw + dist) < 524288 || (v != 0 && points[v * 3 + 1] <= 0)) {
            screen[out] = Integer.MIN_VALUE;
        } else {
            screen[out] = viewX * 176 / depth + 88;
            screen[out + 1] = viewY * 176 / depth + 110;
        }
            v++;
            out += 3;
        }
        // Sets the colour directly without updating lastColor.
        graphics.setColor(color);
        for (int i = 0; i < count; i++) {
            if (screen[i * 3]!= Integer.MIN_VALUE && screen[(i + 1) * 3] != Integer.MIN_VALUE) {
                graphics.drawLine(screen[i * 3], screen[i * 3 + 1], screen[(i + 1) * 3], screen[(i + 1) * 3 + 1]);
            }
        }
    }

    /**
     * Moves the camera only in phase 6. Keys 1 and 2 step yaw down or up within -65..0. Keys 4 and
     * 8 step pitch with no limit, which wraps through the sine table's 0xFF mask. Other keys, and
     * any key in other phases, do nothing.
     */
    public static void onKey(int key) {
        switch (key) {
            case 1:
                if (phase == 6) {
                    if (--yaw < -65) {
                        yaw = -65;
                    }
                }
                break;
            case 2:
                if (phase == 6) {
                    if (++yaw > 0) {
                        yaw = 0;
                    }
                }
                break;
            case 4:
                if (phase == 6) {
                    pitch--;
                }
                break;
            case 8:
                if (phase == 6) {
                    pitch++;
                }
                break;
            default: 
        }
    }
}
