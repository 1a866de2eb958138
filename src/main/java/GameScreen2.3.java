import java.io.DataOutputStream;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener {
    public static boolean exitRequested;
    public static boolean dirty;
    public static boolean musicEnabled = true;
    private long lastBrandLoadTime;
    public static int screenState = -1;
    private static DataOutputStream dataOut = new DataOutputStream(outputBuffer);
    public static int[] keyBuffer = {-1, -1, -1, -1, -1, -1, -1, -1};
    public static int[][] unitStats;
    private static boolean resetBuffers = false;
    public static int menuCount;
    private static int currentMode;
    private static StringBuffer logBuffer;
    private static StringBuffer secondaryBuffer;
    private static byte[] cachedBytesA;
    private static int dataPos;
    private static byte[] bitmapData;
    public static char[] textBuffer;
    private static Image[][] menuImages;
    private static byte[][] animFrames;
    private static byte[] glyphStride;
    public static char[] charTable;
    private static byte[][] byteTable;
    private static int[] cellStates;
    private static int[] colorTable3;
    private static byte[] flagBits;

    /**
     * Case 0 of frameType builds the tables and per-resource images and glyph strides; case 1
     * sizes the bitmap and enters the screen, and relies on the resource loaded by case 0.
     */
    private static void applyCursorMove(int loadType, int frameType, int value) {
        int step = 0;

        try {
            switch (frameType) {
                case 0:
                    step = 1;
                    currentMode = loadType;
                    charTable = new char[128];
                    cellStates = new int[200];
                    colorTable3 = new int[256];
                    flagBits = new byte[256];
                    byteTable = new byte[1][128];
                    step = 2;
                    // A mode other than 1 to 3 leaves the previous resource in place, so the
                    // header reads below need an earlier load.
                    switch (currentMode) {
                        case 1:
                            cachedBytesA = getResource(65598);
                            break;
                        case 2:
                            cachedBytesA = getResource(65599);
                            break;
                        case 3:
                            cachedBytesA = getResource(65600);
                    }

                    int unusedStage = 3;
                    step = 4;
                    if (resetBuffers) {
                        logBuffer.setLength(0);
                    } else {
                        step = 5;
                    }

                    step = 7;
                    textBuffer = new char[4500];
                    // Header bytes 12-13 are a little-endian 16-bit read position; e.g. bytes
                    // 0x10,0x02 give 0x0210 = 528.
                    dataPos = cachedBytesA[12] & 255 | (cachedBytesA[13] & 255) << 8;
                    step = 8;
                    int resourceCount = readByte();
                    menuImages = new Image[resourceCount][];
                    animFrames = new byte[resourceCount][];
                    glyphStride = new byte[resourceCount];

                    step = 9;
                    for (int i = 0; i < resourceCount; i++) {
                        int height = -1;
                        int width = -1;
                        step = 10;
                        // Each entry reads two names in sequence; an empty first name leaves that
                        // entry with no image.
                        bufferToString(logBuffer);
                        bufferToString(secondaryBuffer);
                        if (logBuffer.length() > 0) {

                            byte[] resA;
                            int imageWidth;
                            if (secondaryBuffer.length() > 0) {
                                step = 11;
                                // Each name read into the buffer starts with one leading character
                                // that is removed before the lookup.
                                logBuffer.deleteCharAt(0);

                                resA = getResourceByName(logBuffer.toString());

                                secondaryBuffer.deleteCharAt(0);
                                step = 12;
                                byte[] resB = getResourceByName(secondaryBuffer.toString());

                                step = 13;
                                // Bytes 4-5 of the second resource give a little-endian frame
                                // width; frames are counted from the bytes after an 8-byte header,
                                // e.g. 168 bytes with width 16 gives (168-8)/16 = 10 frames.
                                imageWidth = (resB[4] & 255) | (resB[5] & 255) << 8;
                                int imageCount = (resB.length - 8) / imageWidth;
                                step = 14;
                                menuImages[i] = new Image[imageCount];

                                step = 15;

                                for (int ii = 0; ii < imageCount; ii++) {
                                    menuImages[i][ii] = Board.createFrameImage(resA, resB, resA.length, ii);
                                }

                                step = 16;
                                // Frame image creation uses memory, so a collection is requested
                                // before the next entry.
                                System.gc();
                            } else {
                                step = 17;
                                logBuffer.deleteCharAt(0);
                                step = 18;
                                resA = getResourceByName(logBuffer.toString());
                                menuImages[i] = new Image[1];
                                step = 19;
                                menuImages[i][0] = Image.createImage(resA, 0, resA.length);
                            }

                            step = 20;
                            // Every image slot filled above has at least one image, so index 0 is
                            // always present here.
                            width = menuImages[i][0].getWidth();
                            height = menuImages[i][0].getHeight();
                        }

                        step = 181;
                        bufferToString(logBuffer);
                        step = 191;
                        if (logBuffer.length() > 0) {
                            logBuffer.deleteCharAt(0);
                            animFrames[i] = getResourceByName(logBuffer.toString());
                            int dataLength = animFrames[i].length;
                            int quadCount = dataLength / 4;
                            int sextetCount = dataLength / 6;
                            byte[] data = animFrames[i];
                            byte stride;

                            // Records are 4 bytes when every rectangle fits inside the image, otherwise 6
                            if (quadCount << 2 == dataLength && sextetCount * 6 == dataLength) {
                                boolean fitsInImage = true;

                                for (int frame = 0; frame < dataLength / 4; frame++) {
                                    int type = data[frame << 2] & 255;
                                    int startX = data[(frame << 2) + 1] & 255;
                                    int width2 = data[(frame << 2) + 2] & 255;
                                    int height2 = data[(frame << 2) + 3] & 255;
                                    // A 4-byte record is rejected when its first or second byte is
                                    // zero or its rectangle overruns the image size read above;
                                    // width and height stay -1 when no image was loaded, so any
                                    // record then fails.
                                    if (type <= 0 || startX <= 0 || type + width2 > width || startX + height2 > height) {
                                        fitsInImage = false;
                                        break;
                                    }
                                }

                                if (fitsInImage == false) {
                                    stride = 6;
                                } else {
                                    stride = 4;
                                }
                            } else if (quadCount << 2 == dataLength || sextetCount * 6 != dataLength) {
                                stride = 4;
                            } else {
                                stride = 6;
                            }

                            glyphStride[i] = stride;
                        }

                        step = 201;
                    }

                    System.gc();
                    break;
                case 1:
                    step = 21;
                    // The buffer size is the difference of two little-endian 16-bit header fields,
                    // bytes 8-9 minus bytes 6-7.
                    bitmapData = new byte[(cachedBytesA[8] & 255 | (cachedBytesA[9] & 255) << 8) - (cachedBytesA[6] & 255 | (cachedBytesA[7] & 255) << 8)];
                    int cnt = getTileValue(currentMode, value);

                    step = 22;
                    // A non-positive tile value falls back to the default count stored in header
                    // byte 16.
                    if (cnt <= 0) {
                        cnt = cachedBytesA[16] & 255;
                    }

                    step = 23;
                    enterScreen(cnt);

                    step = 24;
                    menuCount = 10;
                    System.gc();
            }
        } catch (Exception ex) {
            (new StringBuffer()).append("error loading menu ").append(ex).append(" : ").append(step).append(" ").append(logBuffer.toString()).toString();
        } catch (OutOfMemoryError oom) {
            (new StringBuffer()).append("Freemem =").append(freeMemoryText()).toString();
            (new StringBuffer()).append("TotalMem =").append(getStatusText()).toString();
            return;
        } catch (Error err) {
            return;
        }

        return;
    }
}
