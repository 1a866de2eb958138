/*
 * Holds the shared static state of a shot scene and the helpers around it. updateState detects the
 * step where the shot crosses a given line, projects where it will come down and sets an outcome
 * code once per shot. paintScene uses a fixed-camera perspective projection to draw two markers
 * and a two-part sprite. Sprite frame tables have their entry offsets rewritten to absolute
 * positions by unpackOffsets before drawSprite walks them. Images are built by copying one frame's
 * bytes into an image byte array, recomputing the patched chunk's checksum and then decoding. The
 * angle tables must be loaded before angleLookup or interpolateAngle run.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Board implements Constants {
    public static byte gameState;
    private static int timer;
    private static int tickCounter;
    private static int aimOffset = 0;
    private static int[] anchorPos = {0, 0};
    public static byte[] animFrames2;
    private static int[][] cursorPoints;
    private static int counter;
    private static boolean driftActive;
    private static byte brakeLevel;
    private static byte animTimer;
    private static short[][] animationFrames;
    private static byte flashState = 0;
    public static int playerIndex = 0;
    public static int[] playerSlots = {0, 1};
    public static int[][] gridValues;
    private static boolean finished3;
    private static int attackCooldown;
    private static int boostSpeed;
    public static int[][] colorTable;
    public static boolean paused;
    private static boolean airborne;
    public static byte courseType;
    /**
     * Index 0, 1 and 2 hold positions and 3, 4 and 5 hold per-step deltas, all scaled so that >>
     * 16 gives whole units. Index 7 is compared with index 1 to detect a crossing.
     */
    private static int[] ballPos3D = null;
    public static int angleToTarget;
    public static byte[][] cardOrder;
    /**
     * angleLookup reads it in blocks of 128 chosen by octant bits below 1024, plus entries from
     * 1024 upward for exact diagonals. fillSineTable fills 128 entries per call.
     */
    private static short[] lookupTable;
    private static int[] angleTable;
    private static Backdrop backdrop;
    private static Image[] bossImages;
    private static byte[] bossFrames;
    public static boolean finished = false;
    private static boolean bossFlag;
    public static byte direction;
    private static byte hitCount = 0;
    private static int dataOffset;
    private static int chunkOffset;

    /**
     * Runs its body at most once while finished stays true, so a repeated call after the shot has
     * been resolved changes only direction, and only through the height check.
     */
    private static void updateState(int limit) {
        boolean landed = false;
        int hit = 0;
        int minX = aimOffset;
        int maxX = aimOffset + 100;
        // The accepted horizontal window is 100 units wide: it sits to the right of aimOffset, or
        // to its left when the current player's colour entry is 128.
        if (colorTable[playerSlots[playerIndex]][0] == 128) {
            minX = aimOffset - 100;
            maxX = aimOffset;
        }
        // Counts as a hit only on the step where index 7 is below limit and index 1 is at or past
        // it, so a shot already beyond the line never triggers.
        if (ballPos3D[7] < limit && ballPos3D[1] >= limit) {
            hit = 1;
        }
        if (ballPos3D[2] >> 16 > 127) {
            landed = false;
            direction = 1;
        }
        // The projection below needs ballPos3D[4] to be positive, or y never reaches 1005 and the
        // loop does not end.
        if (!finished && !airborne && hit != 0 && ballPos3D[0] >> 16 >= minX && ballPos3D[0] >> 16 <= maxX) {
            finished = true;
            int y = ballPos3D[1];
            int x = ballPos3D[0];
            // Extrapolates along the current deltas to the line at 1005. With y = 1000, y delta 2
            // and x delta 1 (in whole units), y goes 1002, 1004, 1006, so x ends at 3 and counts
            // as landed.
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
                landed = true;
                direction = 5;
                if (courseType == 2 || courseType == 4 || courseType == 6 || courseType == 5 || courseType == 7 || courseType == 8) {
                    hitCount++;
                }
            } else if (x >> 16 < -27) {
                landed = false;
                if (colorTable[playerSlots[playerIndex]][0] != 0) {
                    direction = 3;
                } else {
                    direction = 2;
                }
            } else if (x >> 16 > 27) {
                landed = false;
                if (colorTable[playerSlots[playerIndex]][0] == 0) {
                    direction = 3;
                } else {
                    direction = 2;
                }
            }
            // These checks come after the landing test and override it: an anchor beyond ±27
            // forces landed to false and the code to 0 or 4.
            if (anchorPos[0] < -27) {
                landed = false;
                if (colorTable[playerSlots[playerIndex]][0] == 0) {
                    direction = 4;
                } else {
                    direction = 0;
                }
            }
            if (anchorPos[0] > 27) {
                landed = false;
                if (colorTable[playerSlots[playerIndex]][0] == 0) {
                    direction = 0;
                } else {
                    direction = 4;
                }
            }
            bossFlag = landed;
            setAction((byte) 21);
            // Setting finished above keeps this setup, and the sound effect, from running again on
            // later steps.
            tickCounter = timer;
            animTimer = 34;
            Util.playEffect(5, 4);
        }
    }

    private static void paintScene(Graphics graphics) {
        int[] unusedPoints = {0, 1, 2, 0, 3, 4, 0, 5, 4, 0, 6, 4, 0, 7, 4, 0, 8, 4};
        // Draws the two cursor points as a dark mark at ground level and a coloured mark at their
        // height. When drift is active, every point except the one at counter becomes a 1-pixel
        // dot or a 4-pixel vertical bar, shifted 2 pixels to sit centred under the 4-pixel mark.
        if (finished3 && boostSpeed > 0) {
            graphics.setClip(0, 0, 176, 220);
            for (int i = 0; i < 2; i++) {
                graphics.setGrayScale(0);
                int[] groundPos = projectPoint((cursorPoints[i][0] >> 16) - 2, cursorPoints[i][1] >> 16, 0);
                if (counter != i && driftActive) {
                    graphics.fillRect(groundPos[0] + 2, groundPos[1], 1, 1);
                } else {
                    graphics.fillRect(groundPos[0], groundPos[1], 4, 1);
                }
                graphics.setColor(13946209);
                int[] topPos = projectPoint((cursorPoints[i][0] >> 16) - 2, cursorPoints[i][1] >> 16, cursorPoints[i][2] >> 16);
                if (counter != i && driftActive) {
                    graphics.fillRect(topPos[0] + 2, topPos[1] - 2, 1, 4);
                } else {
                    graphics.fillRect(topPos[0], topPos[1], 4, 1);
                }
            }
        }
        // Draws frame attackCooldown 98 pixels above the projected origin and frame 0 10 pixels
        // below it. The loop stops after one pass unless finished3 is set, boostSpeed is not
        // negative and brakeLevel is not 1.
        for (int i = 0; i < 3; i++) {
            int[] originPos;
            int x = (originPos = projectPoint(0, 0, 0))[0];
            int y = originPos[1];
            graphics.setClip(0, 0, 176, 220);
            drawSprite(graphics, bossImages, bossFrames, attackCooldown, x - 88, y - 88 - 10, false);
            drawSprite(graphics, bossImages, bossFrames, 0, x - 88, y + 10, false);
            if (!finished3 || boostSpeed < 0 || finished3 && brakeLevel == 1) {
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
     * mode as the frame number. Any exception gives null.
     */
    private static Image loadImageFromResource(int nameIndex, int dataIndex, int mode) {
        Image result = null;
        Resources.collectGarbage();
        try {
            byte[] imageData = Resources.getResource(dataIndex);
            result = createImageWithChecksum(Resources.getResource(nameIndex), imageData, Resources.getResource(nameIndex).length, mode);
        } catch (Exception e) {
        }
        Resources.collectGarbage();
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
    public static Image loadImageFromPair(String name1, String name2, int index) {
        Image result = null;
        Resources.collectGarbage();
        try {
            byte[] data1 = Resources.getResourceByName(name2);
            result = createImageWithChecksum(Resources.getResourceByName(name1), data1, Resources.getResourceByName(name1).length, index);
        } catch (Exception e) {
        }
        Resources.collectGarbage();
        return result;
    }

    private static Image createImageWithChecksum(byte[] data, byte[] resource, int length, int index) {
        Image img = null;
        try {
            // The header holds two 32-bit little-endian fields, the destination offset and the
            // frame length, followed by the frames packed from offset 8.
            int targetOffset = (resource[0] & 0xFF) | ((resource[1] & 0xFF) << 8) | ((resource[2] & 0xFF) << 16) | ((resource[3] & 0xFF) << 24);
            int sourceLength = (resource[4] & 0xFF) | ((resource[5] & 0xFF) << 8) | ((resource[6] & 0xFF) << 16) | ((resource[7] & 0xFF) << 24);
            // Needs the dataOffset and chunkOffset fields to point into data before the call. The
            // length is big-endian, unlike the header fields.
            int checksumLength = ((data[dataOffset] & 0xFF) << 24) | ((data[dataOffset + 1] & 0xFF) << 16) | ((data[dataOffset + 2] & 0xFF) << 8) | (data[dataOffset + 3] & 0xFF);
            System.arraycopy(resource, 8 + sourceLength * index, data, targetOffset, sourceLength);
            // Recompute the CRC32 of the patched chunk
            int crc = -1;
            // The sum starts 4 bytes before chunkOffset and runs over checksumLength bytes past
            // it. The result is stored big-endian right after that range.
            int dataStart = chunkOffset - 4;
            int dataEnd = chunkOffset + checksumLength;
            for (int i = 0; i < dataEnd - dataStart; i++) {
                crc ^= data[dataStart + i] & 0xFF;
                for (int j = 0; j < 8; j++) {
                    crc = (crc & 1) != 0 ? -306674912 ^ (crc >>> 1) : crc >>> 1;
                }
            }
            crc ^= -1;
            data[chunkOffset + checksumLength] = (byte) (crc >> 24);
            data[chunkOffset + checksumLength + 1] = (byte) (crc >> 16);
            data[chunkOffset + checksumLength + 2] = (byte) (crc >> 8);
            data[chunkOffset + checksumLength + 3] = (byte) crc;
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
            result = lookupTable[1024 + (quadrant >> 7)];
        } else {
            if (dy < dx) {
                quadrant |= 128;
                int swap = dx;
                dx = dy;
                dy = swap;
            }
            result = dy == 0 ? lookupTable[quadrant] : lookupTable[(dx << 7) / dy + quadrant];
        }
        return result;
    }

    /**
     * Even angles read entry angle/2 directly. Odd angles take the midpoint of the two
     * neighbouring entries, wrapping with & 255: angle 511 blends entries 255 and 0.
     */
    private static int interpolateAngle(int angle) {
        int result;
        if ((angle & 1) == 0) {
            result = angleTable[angle >> 1];
        } else {
            int base = angleTable[(angle >> 1) & 255];
            int next = angleTable[((angle + 1) >> 1) & 255];
            result = base + ((next - base) / 2);
        }
        return result;
    }

    private static void loadAngleTable() {
        angleTable = new int[256];
        byte[] data = Resources.getResource(65602);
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
                angleTable[index++] = value;
                angle++;
                position += step;
            }
        }
        Resources.collectGarbage();
    }

    /**
     * Writes 128 entries from a running value masked to 9 bits. Starting at data[16] and reading
     * bit 15 downward, each set bit adds amplitude after the current entry is stored.
     */
    private static void fillSineTable(short[] data, int baseAngle, int offset, int amplitude) {
        int currentAngle = baseAngle;
        int dataIndex = 16;
        int bitIndex = 15;
        for (int i = 0; i < 128; i++) {
            lookupTable[offset + i] = (short) (currentAngle & 0x1FF);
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
            ByteArrayInputStream s = new ByteArrayInputStream(Resources.getResource(resourceIndex));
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
        byte[] data = Resources.getResource(resourceIndex);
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
        byte flags = data[dataOffset];
        int priority = 0;
        byte animationState = data[dataOffset + 1];
        // A reference record takes its parts from the record whose offset is in bytes 2-3. Its own
        // mirror bit (64) and shift byte still apply.
        if ((flags & 128) != 0) {
            if ((flags & 64) != 0) {
                priority = 1;
            }
            dataOffset = ((data[dataOffset + 3] & 255) << 8) | (data[dataOffset + 2] & 255);
            flags = data[dataOffset];
        }
        int dataIndex = dataOffset + 2;
        for (int i = 0; i < (flags & 63); i++) {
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
            if (priority != 0) {
                Util.drawRegion(graphics, images[imageIndex], srcX, srcY, width, height, 2, (x - width - destX) + animationState, y + destY);
            } else {
                Util.drawRegion(graphics, images[imageIndex], srcX, srcY, width, height, 0, (x + destX) - animationState, y + destY);
            }
            dataIndex += 6;
        }
    }
}
