import java.io.ByteArrayOutputStream;
import javax.microedition.lcdui.CommandListener;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener
{
	public static boolean dirty;
	
	public static boolean adPending;
	
	public static boolean exitRequested;

	private static int frameCounter;

	private static String emptyString = "";

	private static ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

	public static boolean enabled = true;

	public static int[][] unitStats;

	private static byte[] cachedBytesA;

	private static int dataPos;

	private static int headerA;

	private static int boardWidth;

	private static int boardHeight;

	private static int blockOffset;

	private static byte[] bitmapData;

	private static int[] itemSizes = new int[2];

	private static int[] colorTable2;

	private static int[] colorTable3;

	private static byte[] flagBits;

	private static int cursor;

	private static int listCount;

	private static boolean hasBonus;

	private static int comboCount;

	private static int[] counters2 = new int[10];

	private static int[] coords = new int[8];

	// Size in bytes of the record starting at the given offset; compound records add their children.
	private static int frameSize(int offset)
	{
		int size = 0;
		switch (bitmapData[offset] & 0xFF)
		{
		case 1:
			size = 5;
			break;

		case 3:
			size = 4;
			break;

		case 5:
			size = 15;
			break;

		case 6:
			size = 10;
			break;

		case 7:
			size = 9;
			break;

		case 8:
			size = 13;
			break;

		case 4:
			offset += 2;
			size += 2;
			for (int k = 0; k < 9; k++)
			{
				size += frameSize(offset);
			}

			break;

		case 10:
		case 11:
			offset += 2;
			size += 2;
			for (int k = 0; k < 3; k++)
			{
				size += frameSize(offset);
			}

			break;
		}
		return size;
	}

	private static void copyFrameData()
	{
		int len = boardHeight - boardWidth;
		System.arraycopy(cachedBytesA, boardWidth, bitmapData, 0, len);
	}

	/**
	 * Reads a list of patches into bitmapData; when store is false the bytes are still consumed,
	 * so the read position stays aligned with the stream.
	 */
	private static void readTileData(boolean store)
	{
		int count = readByte();
		for (int t = 0; t < count; t++)
		{
			int tile = readByte();
			int skip = readByte() + 1;
			int zero = 0;
			// The patch target is a little-endian 16-bit base taken from the table at tile*2, plus
			// skip; skip is read as n-1, so 0 means 1.
			int dst = skip + ((bitmapData[tile << 1] & 0xff | (bitmapData[(tile << 1) + 1] & 0xff) << 8));
			int flags = readByte();
			int paletteIndex = 0;
			if ((flags & 0x80) != 0)
			{
				paletteIndex = readByte();
			}
			// The low three bits of flags give the byte count, 0 to 7.
			for (int bit = 0; bit < (flags & 7); bit++)
			{
				int value;
				if ((flags & 0x80) != 0)
				{
					// Palette bytes are taken most significant first: with a count of 3, bit 0
					// shifts by 16, bit 1 by 8 and bit 2 by 0.
					value = (colorTable3[paletteIndex] >> ((((flags & 7) - 1) - bit) << 3)) & 0xff;
				}
				else
				{
					value = readByte();
				}
				if (store)
				{
					bitmapData[dst] = (byte) value;
				}

				dst++;
			}
		}
	}


	/**
	 * Returns the running index so that sibling and child calls keep counting from where the last
	 * one stopped.
	 */
	private static int renderFrame(int index, int flags, int dx, int dy)
	{
		int[] coordsLocal = GameScreen2.coords;
		int header = readByte();
		// Four little-endian 16-bit values follow the header byte: x, y and two further values
		// passed to drawItem.
		for (int k = 0; k < 4; k++)
		{
			int v = cachedBytesA[dataPos] & 0xff | (cachedBytesA[dataPos + 1] & 0xff) << 8;
			dataPos += 2;
			coordsLocal[k] = v;
		}
		if ((flags & 1) != 0)
		{
			flags = 0;
			coordsLocal[0] -= counters2[1];
			coordsLocal[1] -= counters2[6];
			if (counters2[7] > 0 && (coordsLocal[1] < 0 || coordsLocal[1] >= counters2[8]))
			{
				flags = 2;
			}
		}
		coordsLocal[0] += dx;
		coordsLocal[1] += dy;
		int x = coordsLocal[0];
		int y = coordsLocal[1];
		int frameId;
		int childCount;
		int mode;
		if ((header & 3) < 2)
		{
			int colorOverride = 255;
			frameId = 255;
			childCount = readByte();
			if ((header & 0x80) != 0)
			{
				frameId = readByte();
			}
			if ((header & 0x40) != 0)
			{
				colorOverride = readByte();
			}
			if (hasBonus && colorOverride != 255)
			{
				frameId = colorOverride;
			}
			if ((header & 0x20) != 0)
			{
				readByte();
				flags = 1;
			}
			if ((header & 0x10) != 0)
			{
				x = x - counters2[1];
			}
			// Keeps a copy of the four values in slots 4 to 7, because nested calls overwrite
			// slots 0 to 3 of the shared array.
			System.arraycopy(coordsLocal, 0, coordsLocal, 4, 4);
			mode = 0;
		}
		else
		{
			// Kind 3 jumps to another record. The patches and dataPos are restored afterwards, so
			// the jump does not affect the records around it.
			if ((header & 3) == 3)
			{
				int tileRef = readByte();
				copyFrameData();
				readTileData(true);
				int draw = 1;
				if ((header & 0x80) != 0)
				{
					if (listCount == 0 || cursor == index)
					{
						hasBonus = true;
						comboCount = dataPos;
					}
					dataPos += 4;
					int extra = readByte();
					dataPos += extra;
					if (listCount > 0 && index >= listCount)
					{
						draw = 0;
					}
					index++;
				}
				int savedPos = dataPos;
				// The jump target is a little-endian offset from the table at headerA plus
				// tileRef*2.
				dataPos = cachedBytesA[headerA + (tileRef << 1)] & 0xff | (cachedBytesA[headerA + (tileRef << 1) + 1] & 0xff) << 8;
				readByte();
				readTileData(hasBonus);
				if (draw != 0)
				{
					renderFrame(index, flags, x, y);
				}
				hasBonus = false;
				copyFrameData();
				dataPos = savedPos;
				return index;
			}
			frameId = readByte();
			mode = readByte();
			childCount = 0;
		}
		// 255 means no image; flag bit 2 suppresses drawing but still walks the children.
		if (frameId != 255 && (flags & 2) == 0)
		{
			drawItem(bitmapData[frameId << 1] & 0xff | (bitmapData[(frameId << 1) + 1] & 0xff) << 8, mode != 2, coordsLocal[0],
					coordsLocal[1], coordsLocal[2], coordsLocal[3], mode & 3);
		}
		for (int child = 0; child < childCount; child++)
		{
			index = renderFrame(index, flags, x, y);
		}
		return index;
	}

	/**
	 * Each slot entry is 6 bytes: index, flags, and a 32-bit little-endian value. The slot count
	 * is the length byte divided by 6.
	 */
	private static void processSlots(boolean z1)
	{
		if (blockOffset >= 0)
		{
			int savedPos = dataPos;
			dataPos = dataPos = blockOffset;
			// Skips the 7-byte block header to reach the length byte.
			dataPos += 7;
			int count = readByte() / 6;
			for (int slot = 0; slot < count; slot++)
			{
				int slotIndex = readByte();
				int value = readByte();
				flagBits[slotIndex] = (byte) value;
				int packed = cachedBytesA[dataPos] & 0xff | (cachedBytesA[dataPos + 1] & 0xff) << 8 | (cachedBytesA[dataPos + 2] & 0xff) << 16
						| (cachedBytesA[dataPos + 3] & 0xff) << 24;
				dataPos += 4;
				// When bit 0x40 is set, z1 decides the copy direction between the two colour
				// tables. Otherwise the packed value is stored directly, and only when z1 is
				// false.
				if ((value & 0x40) != 0)
				{
					if (z1)
					{
						colorTable2[packed] = colorTable3[slotIndex];
					}
					else
					{
						colorTable3[slotIndex] = colorTable2[packed];
					}
				}
				else if (!z1)
				{
					colorTable3[slotIndex] = packed;
				}
			}

			dataPos = savedPos;
		}
	}

	public static void setHelpText(int first, int second)
	{
		itemSizes[0] = first;
		itemSizes[1] = second;
	}

}
