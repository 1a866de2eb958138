import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener{

    public static boolean dirty;
    public static boolean adPending;
    public static boolean exitRequested;
    public static boolean musicEnabled = true;
    private static int frameCounter;
    private static ImageSprite backgroundSprite;
    public static int gameMode = 0x2;
    private String []labels;
    public static boolean gameOver;

    private static String emptyString = "";
    private static String []resourceStrings;
    public static boolean demoMode = false;
    public static boolean enabled = true;

    public static int[][] unitStats;
    private static int currentMode;

    public static int menuCount;
    private static byte[] cachedBytesA;
    private static int dataPos;
    private static int dataPos2;
    private static int boardHeight;
    private static int blockOffset;
    private static byte[] bitmapData;
    private static int []itemSizes  = new int[2];
    public static char[] textBuffer;
    private static Graphics graphics;
    private static Image[][] menuImages;
    private static byte[][] animFrames;
    private static byte []glyphStride;
    public static char[] charTable;

    private static byte[][] byteTable;
    private static int []cellStates;

    private static int hoverIndex;
    private static int boardLimit;
    private static int topLine;
    private static int linesPerPage;
    private static int []colorTable3;
    private static byte[] animTable;



        public static void draw( Graphics g, boolean drawHudBar )
        {
            String hh = "";
            graphics = g;
            try{
                hh = "trace 1";
                if( menuCount > 0 )
                {
                    hh = "trace 2";
                    if( blockOffset >= 0 )
                    {
                        if( currentMode == 0x2 || currentMode == 1 )
                        {
                            // Modes 1 and 2 draw the full-screen overlay first, so the menu is
                            // drawn on top of it.
                            g.setClip(0, 0, 176, 220);
                            drawOverlay( g, 0 );
                        }

                        // blockOffset points at the menu header: position and size bytes, then
                        // three sections with length prefixes. Those are skipped so that dataPos
                        // ends just past them, ready for copyFrameData.
                        dataPos = blockOffset;
                        hh = "trace 3"+blockOffset;
                        int left = readByte();
                        hh = "trace 4";
                        int top = readByte();
                        readByte();
                        readByte();
                        int width = readByte();
                        int height = readByte();
                        readByte();
                        hh = "trace 4";

                        // skip the variable-length sections that follow
                        int skip = readByte();
                        dataPos += skip;
                        dataPos += 2;
                        skip = readByte();
                        dataPos += skip;
                        skip = readByte();
                        dataPos += skip;
                        hh = "trace 5";
                        copyFrameData();
                        hh = "trace 6";
                        renderFrame(0,0,0,0);
                        hh = "trace 7";
                        // The bottom bar is left out whenever either mode is 3.
                        if( drawHudBar  && !(currentMode == 0x3 || gameMode == 0x3)){
                            drawFrame( left,top,width,height );
                        }
                    }
                }
            }
            catch( Exception ex ) {
                // Any exception during drawing is caught so the frame is skipped, not the paint
                // call. hh records the last step reached.
                final String s = "Ex in XMLMenuSystem.draw: "+hh+" : "+ex.toString();
            }
        }
/**
 * Draw bottom status bar in the menu
 **/

    private static void drawFrame(int frameOffset,
                              int scroll,
                              int imageIndex,
                              int stripe     )
    {

            // An image index of 255 means there is no bar background, but the two labels are still
            // drawn.
            if( imageIndex != 255 )
            {
                copyFrameData();
                // Bar
                int itemType = ((bitmapData[imageIndex << 1] & 255));
                itemType |= (bitmapData[(imageIndex << 1) + 1] & 255) << 8;


                int h1 = measureHeight( itemType );

                drawItem(itemType, true, 0, 220 - h1, 176, h1, 0);
            }
                
                graphics.setClip(0, 0, 176, 220 );
                
                // The low 4 bits of stripe are the inset from the left and right edges, and the
                // bits above them are the lift above the bottom of the 220-pixel screen. When
                // gameOver is set, the two labels swap sides.
                if(gameOver){


                    int sw =  decodeString(textBuffer,
                                                           0,
                                                           itemSizes[1],
                                                           0 );
                    
                drawTextLine( (stripe & 15), 220 - (stripe >> 4),
                                frameOffset ,
                                 textBuffer, 0, sw, scroll,  0x24 );
             

                     sw =  decodeString(textBuffer,
                                                           0,
                                                           itemSizes[0],
                                                           0 );
                    
                drawTextLine( 176 - (stripe & 15), 220 - (stripe >> 4),
                                frameOffset ,
                                 textBuffer, 0, sw, scroll,  0x28 );

                }
                else
                {

                     int sw =  decodeString(textBuffer,
                                                           0,
                                                           itemSizes[0],
                                                           0 );
                    
                drawTextLine( (stripe & 15), 220 - (stripe >> 4),
                                frameOffset ,
                                 textBuffer, 0, sw, scroll,  0x24 );

                sw =  decodeString(textBuffer,
                                                           0,
                                                           itemSizes[1],
                                                           0 );

                drawTextLine( 176 - (stripe & 15), 220 - (stripe >> 4),
                                frameOffset ,
                                 textBuffer, 0, sw, scroll,  0x28 );
                }
    }


 
    public static void drawPanel( Graphics g, int stripe, int scroll, int stringId, int stringArrayIndex, int alignment )
    {
        graphics = g;
         int sw =  decodeString(textBuffer,
                                                           0,
                                                           stringId,
                                                           stringArrayIndex );                
        drawTextLine( stripe,
            scroll,
            0  ,
            textBuffer, 0, sw, 0,  alignment );
    }

        
   /**
    * Reads bytes from dataPos up to and including a 0 byte. Each byte becomes one char, so only
    * single-byte codes come through unchanged.
    */
   private static String bufferToString(StringBuffer sb) {
        sb.setLength(0);
char ch;
                int i = 0;
                while (   (ch = (char)readByte() ) != (char)0)
                {
                    // Inserting at i is the same as appending, because i always equals the current
                    // length.
                    sb.insert(  i,    (char) ch);
                    i++;
                }
                return sb.toString();
   }

private static int readAltByte() {
    int ret = (cachedBytesA[dataPos2] &  255);
    dataPos2++;
    return ret;
}

private static int readByte() {
    int ret = (cachedBytesA[dataPos] &  255);
    dataPos++;
    return ret;
}


    private static int getImageWidth(int imageId)
    {
        return menuImages[imageId][0].getWidth();
    }




    private static int getImageHeight(int imageId)
    {
        return menuImages[imageId][0].getHeight();
    }


    private static void drawImageFrame(int x, int y, int imageIndex, int frameIndex, int anchor)
    {
        // 16 is Graphics.TOP, combined with the horizontal anchor that is passed in.
        graphics.drawImage(menuImages[imageIndex][frameIndex], x, y, (0|16)|anchor);
    }


    private static int getCellIndex(int index, int cellNum)
    {
        return (animFrames[index][(glyphStride[index] * cellNum)] &  255);
    }


    private static int getGlyphHeight(int indexVal, int cellIndex)
    {
        return (animFrames[indexVal][((glyphStride[indexVal] * cellIndex) + 1)]&255  );
    }




    private static void drawGlyph(int x, int y, int animIndex, int glyphIndex, int frameIndex, int opts)
    {
        byte[] stripeSet = animFrames[animIndex];
        int baseOffset = (glyphStride[animIndex] * glyphIndex);

        if(  opts == 1 )
        {
            // Option 1 centres the glyph on x. Any other value draws it from x.
            x -= (stripeSet[(baseOffset + 0)]&255) / 2;
        }

        graphics.setClip( x, y, stripeSet[(baseOffset + 0)]&255, stripeSet[(baseOffset + 1)] &255);
        graphics.drawImage(menuImages[animIndex][frameIndex],
                           x-(stripeSet[(baseOffset + 2)]&255),
                           y-(stripeSet[(baseOffset + 3)]&255),
                           20);
    }

    private static void drawBar(int x, int y, int w, int h, int frameIndex, int glyphIndex)
    {
        byte[] stripeSet = animFrames[4];
        int baseOffset = (glyphStride[4] * glyphIndex);
        int newX = x - ((stripeSet[(baseOffset + 0)]  &255) / 2);

        graphics.setClip( newX, y,w, h );
        // The second clip is intersected with w x h, so the bar never draws outside its cell
        // whatever the glyph size.
        graphics.clipRect(newX, y, stripeSet[(baseOffset + 0)] &255, stripeSet[(baseOffset + 1)]&255);
        graphics.drawImage(menuImages[4][0],
                           newX-(stripeSet[(baseOffset + 2)]&255),
                           y-(stripeSet[(baseOffset + 3)] &255),
                           20);
    }


    /**
     * Decode a string into textBuffer, expanding embedded number and string references
     * @param textBuffer   Target buffer
     * @param textPos      Write position in the buffer
     * @param stringIndex  String id; ids from 32768 up are compiled strings
     * @param optionIndex  Option within the string
     * @return number of characters written, or -1 for an unknown id
     */
    public static int decodeString(char[] textBuffer, int textPos, int stringIndex, int optionIndex)
    {
        int textSize = 0;

        if (stringIndex >= 32768) {
            // Ids from 32768 up clear the top bit to index byteTable; such an entry is a count
            // byte followed by that many options, each a 16-bit little-endian length and then its
            // bytes.
            byte[] strData = byteTable[(stringIndex & 32767)];
            int pos = 0;
            int count = (strData[pos] & 255);
            pos += 1;

            for (int n = 0;  n < count;  n += 1) {
                int strLen = ((strData[pos] & 255) |
                          ((strData[(pos + 1)] &  255) << 8));
                pos += 2;

                // Options before the wanted one are skipped by their length alone, so reaching
                // option n costs a walk over options 0 to n-1. If optionIndex is not below count,
                // nothing is written and 0 is returned.
                if (n != optionIndex) {
                    pos += strLen;
                    continue;
                }

                for (int k = 0;  k < strLen;  k += 1)
                {
                    // Byte 123 opens a three-byte reference. The second byte selects its kind and
                    // the third, minus one, gives the index, so a stored 1 means index 0.
                    if (strData[pos] == 123) {
                        int nextChar = (((strData[(pos + 2)] & 255) - 1) & 255);
                        if(  strData[(pos + 1)] == 1 ){
                            // A kind of 1 inserts colorTable3[index] as a decimal number. With len
                            // 10 and fwd 0 the leading zeros are dropped, so 42 gives "42".
                            int numLen = formatInt(  colorTable3[nextChar],10,0);

                        for( int  ii=0;ii<numLen;ii++ )
                        {

                            // formatInt writes into charTable, so the digits are copied out of it
                            // here. charTable must therefore be a different array from textBuffer.
                            textBuffer[textPos++] 	                                            = charTable[ii];
                        }
                        
                        textSize += numLen;
                           // k and pos move past the two argument bytes here; the shared pos += 1
                           // at the end of the loop moves past the 123 itself.
                           k += 2;
                           pos += 2;  // just skip it

                        }
                        else
                        {
                            // The kind byte is read as a signed byte, so a stored -1 (0xFF) gives
                            // string id 258. The string is decoded with recursion and written at
                            // the current position.
                            int snum = 257 - strData[(pos + 1)];
                            int sw =  decodeString(textBuffer,
                                                           textPos,
                                                           snum,
                                                           nextChar&255 );
                            
                            // The nested call returns -1 for an unknown id, and that would move
                            // textPos and textSize back by one.
                            textPos += sw;
                             textSize += sw;
                           k += 2;
                           pos += 2;  // just skip it
                           
                        }
                        
                    } else {
                        textBuffer[textPos++] = (char)( (strData[pos] & 255) );
                        textSize += 1;
                    }

                    pos += 1;
                }
                // The terminating 0 is not part of the returned count, so textBuffer needs one
                // free slot past the text.
                textBuffer[textPos] = (char)0;
                break;
            }
        } else if (((stringIndex + optionIndex) >= 0) &&
                   ((stringIndex + optionIndex) < resourceStrings.length)) {
            // Ids below 32768 are indexed together with the option, so option n of id s is
            // resourceStrings[s + n]. Any sum outside the array gives -1 and nothing is written.
            resourceStrings[(stringIndex + optionIndex)].
                getChars(0, resourceStrings[(stringIndex + optionIndex)].length(), textBuffer, textPos );
            textBuffer[textPos + resourceStrings[(stringIndex + optionIndex)].length()] = (char)0;
            return resourceStrings[(stringIndex + optionIndex)].length();
        } else {
            return -1;
        }

        return textSize;
    }


    /**
     * Calculate pixel width of len characters of token starting at offset
     * @param fontIndex
     * @param token
     * @param offset
     * @param len
     * @return
     */
    private static int measureText(int fontIndex, char[]  token, int offset, int len)
    {
        int size = 0;
        // Each font has a 6-byte record starting at boardHeight in cachedBytesA. Byte 0 is the
        // glyph set and image index, 1 and 4 are added to give the line pitch, 2 is the line
        // height, 3 is the signed tracking, and 5 is a frame flag.
        byte tracking = cachedBytesA[(boardHeight + (fontIndex * 6) + 3)];
        byte[] charLookup = animFrames[cachedBytesA[(boardHeight + (fontIndex * 6) + 0)]  &  255];

        while (len > 0)
        {
            int ch = (token[offset] & 255);

            // Codes 192 to 252 are mapped through animTable to a base glyph, so accented letters
            // measure the same as their base letter. Codes 253 to 255 are looked up directly.
            if (ch >= 192) {
                if (ch <= 252) {
                    ch = (animTable[((ch - 192) & 63) << 1] & 255);
                }
            }

            // charLookup[ch] = offset to glyph
            if ((charLookup[ch] &  255) != 255) {
                size += charLookup[(((charLookup[ch] &  255) * 6) + 256)] + tracking;
            } else {
                // A missing glyph takes the advance of the glyph for code 101. Unlike line 503,
                // the index here is a signed byte, so a glyph number above 127 would give a
                // negative index in this method only.
                size += charLookup[((charLookup[101] * 6) + 256)] + tracking;
            }

            len -= 1;
            offset += 1;
        }

        return size;
    }


    /**
     * Render text line
     * @param curX     Left X
     * @param curY      Upper Y
     * @param fontIndex    Font index
     * @param token         String
     * @param offset     String offset
     * @param len           String length
     * @param fontFrameIndex    Font frame number
     * @param alignment     Alignment
     */
    public static void drawTextLine(int curX, int curY,
                                    int fontIndex,
                                    char []  token, int offset,  int len,
                                    int fontFrameIndex,
                                    int alignment)
    {
        int lineHeight	= (cachedBytesA[(boardHeight + (fontIndex * 6) + 2)] & 255);
        byte tracking            = cachedBytesA[(boardHeight + (fontIndex * 6) + 3)];

        // This comparison can never be true: the signed byte is at most 127, so it never equals
        // 255 and fontFrameIndex is always kept.
        if ( cachedBytesA[(boardHeight + (fontIndex * 6) + 5)] == 255) {
            fontFrameIndex = 0;
        }
        Image fontImage = menuImages[cachedBytesA[(boardHeight + (fontIndex * 6) + 0)] & 255][fontFrameIndex];
        byte[] charLookup = animFrames[cachedBytesA[(boardHeight + (fontIndex * 6) + 0)] & 255];

        if (charLookup == null) {
            return;
        }

        // Horizontal alignment: 8 = right, 1 = centre
        if ((alignment & 9) != 0)
        {
            int rWidth	= measureText(fontIndex, token, offset, len);


            if ((alignment & 8) != 0) {
                curX -= rWidth;
            } else {
                curX -= (rWidth >> 1);
            }
        }

        if ((alignment & 32) !=  0) {
            curY -= lineHeight;
        }

        int attachCount = charLookup.length;

        int lineOffs = offset;

        curY += lineHeight;

        while (len > 0)
        {
            int ch = (token[lineOffs] &  255);
            int attachIndex = 0;
            if (ch >= 192) {
                if (ch <= 252) {
                    // accented character: base glyph plus an attached mark
                    int j = (ch - 192) & 63;
                    // A nonzero attachIndex counts back from the end of charLookup, so the mark
                    // record starts at charLookup.length - attachIndex. The mark is centred over
                    // the base glyph's width.
                    attachIndex	                        	= animTable[(j << 1) + 1];
                    ch	                                    = animTable[j << 1]  &  255 ;
                }
            }


            if ((charLookup[ch]  &  255) != 255) {
                int charEntryIndex = (((charLookup[ch] & 255) * 6) + 256);
                                              // set clip
                graphics.setClip( curX - charLookup[(charEntryIndex + 4)] , curY - charLookup[(charEntryIndex + 5)],
                                          charLookup[(charEntryIndex + 0)] , charLookup[(charEntryIndex + 1)] ) ;

                graphics.drawImage(fontImage,
                                       curX - charLookup[(charEntryIndex + 4)] - (charLookup[(charEntryIndex + 2)]  & 255),
                                       curY - charLookup[(charEntryIndex + 5)] - (charLookup[(charEntryIndex + 3)] & 255),
                                       20);

                if (attachIndex > 0) {
                    int attachEntryIndex = (attachCount - attachIndex);
                                     // set clip
                    graphics.setClip(  curX - charLookup[(charEntryIndex + 4)] +
                                          ((charLookup[(charEntryIndex + 0)] - charLookup[(attachEntryIndex + 0)]) / 2),
                                          curY - charLookup[(attachEntryIndex + 5)],
                                          charLookup[(attachEntryIndex + 0)],
                                          charLookup[(attachEntryIndex + 1)]  );

                    graphics.drawImage(fontImage,
                                       (curX - charLookup[(charEntryIndex + 4)]) +
                                       ((charLookup[(charEntryIndex + 0)] - charLookup[(attachEntryIndex + 0)]) / 2) -
                                       (charLookup[(attachEntryIndex + 2)]   & 255),
                                       curY - charLookup[(attachEntryIndex + 5)] - (charLookup[(attachEntryIndex + 3)]  &  255),
                                       20);
                }
                curX += charLookup[(charEntryIndex + 0)] + tracking;
            } else {
                // A code with no glyph draws nothing and only advances by the width of code 101's
                // glyph.
                curX += charLookup[(((charLookup[101]  &  255) * 6) + 256)] + tracking;
            }

            lineOffs += 1;
            len -= 1;
        }
    }


    /**
     * Writes the decimal digits of number into charTable
     * @param number    Number
     * @param len Number of digit positions
     * @param fwd Nonzero keeps leading zeros
     * @return number of characters written
     */
    public static int formatInt(int number, int len, int fwd)
    {
        int len_      = 0;

        if (number < 0) {
            charTable[0] = '-';
            number = -number;
            len_ = 1;
        }

        int div = 1;
        // div starts at 10^(len-1), so len must stay at 9 or less. With len 10, div is 10^9 and
        // the first digit taken is the billions digit. A number that is still negative after
        // negation, Integer.MIN_VALUE, gives wrong digits.
        for (int i = len - 1;  i > 0;  i--) {
            div *= 10;
        }


        for (int i = len; i > 0; i--) {
            int upper = (number / div) % 10;
            // The last digit is always written, so 0 prints as "0". Once a nonzero digit has been
            // written, fwd is set so that any zeros after it are kept.
            if (i == 1 || fwd != 0 || upper != 0) {
                charTable[len_] = (char)(48 + upper);
                fwd = 1;
                len_ += 1;
            }
            div /= 10;
        }

        return len_;
    }



    /**
     * Draws a grid of sub-items; the middle row and column repeat to fill w x h
     * @param offset Grid entry offset
     */
    private static void drawGrid(int offset, int x, int  y, int w, int h, int cols, int rows)
    {
        // Each grid cell entry is measured once. The first row gives the column widths and the
        // first column gives the row heights, so every row must share those widths and sizes
        // cannot go past 3 by 3.
        int[] colw = {0,0,0};
        int[] rowh  ={0,0,0};
        offset+=2;
        int cX = x; int cY = y;
            int o = offset;

            for (int r = 0; r < rows; r++) {
                for ( int c = 0; c < cols; c++) {
                // measure columns
                    if (r == 0) {
                        colw[c]  = measureWidth((o));
                    }
                    // measure rows
                    if (c == 0) {
                        rowh[r]  = measureHeight((o));
                    }
                    int s = frameSize((o));
                    o+= s;
                }
            }
            
            o = offset;
            
            for (int r = 0; r < rows; r++) {
                cX           = x;
                    int l = 1;                        // single element, normal
                    // middle row repeats to fill the height
                    if (r == 1) {
                        // The middle row repeats as many times as fit in the leftover height, plus
                        // one. Line 616 then pins the last row to the bottom edge, so the extra
                        // copy overlaps rather than leaving a gap. For example, h = 50 with rows
                        // of 10, 8 and 10 gives 30 / 8 + 1 = 4 copies. A middle row of height 0
                        // divides by zero.
                        l = ((h - (rowh[0] + rowh[2])) / rowh[1]) + 1;
                    }
                int cO = o;
                for( ; l > 0; l -- )
                {
                    // Each copy of the middle row goes back to the same entries, so o only moves
                    // on past the row after its last copy.
                    o = cO;
                    cX = x;
                for ( int c = 0; c < cols; c++) {
                    int k = 1;                        // single element, normal
                    // middle column repeats to fill the width
                    if (c == 1) {
                        // The middle column works the same way across the width; line 604 then
                        // pins the last column to the right edge.
                        k = ((w - (colw[0] + colw[2])) / colw[1]) + 1;
                    }
                    for ( ; k > 0; k--) {
                        drawItem( o, false, cX, cY, colw[c], rowh[r], 0);
                        cX	                      += colw[c];
                    }

                    // last column aligns to the right edge
                    if (c == 1) {
                        cX	                      = (x + w) - colw [2];
                    }

                    o           += frameSize((o));
                }

                cY	                          += rowh[r];
                
                }
                
                // last row aligns to the bottom edge
                if (r == 1) {
                    cY	                          = (y + h ) - rowh[2];
                }
            }



    }


    /**
     * Measure Width for different controls
     * @param offset
     * @return
     */
    private static int measureWidth(int offset)
    {
        int ret = 0;
        // Item records begin with a type byte followed by a visible byte. Types 4, 10 and 11 hold
        // child items starting at offset + 2, and frameSize gives the length of each so the next
        // one can be reached.
        switch (bitmapData[offset] &  255)
        {



            case 1:
            ret = getCellIndex((bitmapData[(offset + 2)]) &   255, (bitmapData[(offset + 3)]) & 255);
            break;
            case 3:
            ret =  getImageWidth((bitmapData[(offset + 2)] & 255));
            break;
            case 6:
            // A type-6 strip is its image width times the repeat count in byte 3.
            ret =  getImageWidth((bitmapData[(offset + 2)] & 255)) * (bitmapData[(offset + 3)] &  255);
            break;
            case 4:
           case 10:
            offset += 2;

            for (int i = 0;  i < 3;  i += 1) {
                ret                  += measureWidth(offset);
                offset += frameSize(offset);
            }
            break;
            case 5:
            case 7:
            case 8:
            case 12:
            ret = (bitmapData[(offset + 2)] & 255);
            break;
            case 11:
            offset += 2;
            ret  += measureWidth(offset);
            break;

        }

        return ret;
    }

    /**
     * Measure height for different controls
     * @param offset Offset in data array
     */

    private static int measureHeight(int offset)
    {
        int height = 0;

        switch (bitmapData[offset] &  255)
        {
            case  1:
            height = getGlyphHeight((bitmapData[(offset + 2)] & 255), (bitmapData[(offset + 3)] &  255));
            break;
            case 3:
            height = getImageHeight(bitmapData[(offset + 2)]  &  255);
            break;
            case 6:
            height = getImageHeight(bitmapData[(offset + 2)]  &  255);
            break;
            case 4:
            offset += 2;
            for (int i = 0;  i < 3;  i += 1) {
                int rowHeight                                    = measureHeight(offset);
                height                  += rowHeight;

                // A 3 by 3 panel's height is the sum of the first item in each row, so three
                // frames are skipped to reach the next row.
                for (int j = 0;  j < 3;  j += 1) {
                    offset += frameSize(offset);
                }
            }
            break;
            case 5:
            case 7:
            case 8:
            case 12:
            height = bitmapData[(offset + 3)] &  255;
            break;
            case 10:
            offset += 2;
            height += measureHeight(offset);
            break;
            case 11:
            offset += 2;
            for (int i = 0;  i < 3;  i += 1) {
                height += measureHeight(offset);
                offset += frameSize(offset);
            }
            break;

        }

        return height;
    }


    /**
     * Draw atomic item
     * @param offset
     * @param w
     * @param h
     */
    private static void drawItem(int offset, boolean sizesDefined, int curX, int curY, int w, int h, int anchor)
    {
        int anchorCopy = (4);

        graphics.setClip(curX,curY,w,h);

        if (anchor == 1) {
            curX	                      += w;
            anchorCopy = (8);
        } else if (anchor == 2) {
            curX	                      += w / 2;
            anchorCopy = (1);
        }

        switch (bitmapData[offset] &  255)
        {
				/*
				 * Glyph
				 * byte 2 = glyph set, byte 3 = glyph, byte 4 = image frame
				 */
                case 1:
                if (bitmapData[(offset + 1)] != 0)
                {
                    drawGlyph(curX,
                                    curY,
                                    (bitmapData[(offset + 2)] & 255),
                                    (bitmapData[(offset + 3)] & 255),
                                    (bitmapData[(offset + 4)] & 255),
                                    anchorCopy);
                }
                break;
				/*
				 * Image
				 * byte 2 = image index, byte 3 = frame
				 */
                case 3:
                if (bitmapData[(offset + 1)] != 0)
                {
                    drawImageFrame(    (curX)  ,
                                                      curY,
                                                      (bitmapData[(offset + 2)] & 255),
                                                      (bitmapData[(offset + 3)]  & 255),
                                                      anchorCopy);
                }
                break;
				/*
				 * Panel grid
				 */
                case 4:
                    drawGrid(offset, curX, curY, w, h, 3, 3);
                break;
				/*
				 * Box
				 * byte 1 visible
				 * byte 2 width
				 * byte 3 height
				 * byte 4,5,6 bg color
				 * byte 7,8,9 line color
				 * byte 10,11,12 shadow color, drawn when byte 13 is negative
				 */
                case 5:
                if (bitmapData[(offset + 1)] != 0)
                {
                    if (!sizesDefined) {
                        w = (bitmapData[(offset + 2)]&255);
                        h = bitmapData[(offset + 3)]&255;

                    }

                   graphics.setClip(0,0,176,220);

                   // Bit 7 of byte 13 turns on a shadow drawn one pixel down and right, before the
                   // fill so the box covers it. The clip is reset to the full 176x220 screen
                   // because the shadow falls outside the box.
                   if( bitmapData[(offset + 13)]   < 0 )
                   {                       
                    graphics.setColor(  (bitmapData[(offset + 10)]&255),
                                                 (bitmapData[(offset + 11)]&255),
                                                 (bitmapData[(offset + 12)]&255) );
                    graphics.fillRect( curX + 1, curY + 1, w , h );
                   }

                    graphics.setColor(  (bitmapData[(offset + 4)]&255),
                                                 (bitmapData[(offset + 5)]&255),
                                                 (bitmapData[(offset + 6)]&255));

                    graphics.fillRect( curX, curY, w, h );

                    graphics.setColor( (bitmapData[(offset + 7)]&255),
                                       (bitmapData[(offset + 8)]&255),
                                       (bitmapData[(offset + 9)]&255));

                   // drawRect(w-1, h-1) covers exactly w x h pixels, so the border sits on the
                   // edge of the fill.
                   graphics.drawRect( curX, curY, w-1, h-1);
                }
                break;
				
                case 6:
                if (bitmapData[(offset + 1)] != 0)
                {
                // Bytes 5 to 8 form a big-endian value and byte 4 is a signed maximum. Values
                // below the maximum shrink the bar to value/max of w, for example 3 of 10 with w =
                // 100 gives 30. The multiply happens before the divide, so w times the value must
                // fit in an int.
                int  ww4 = (int)((bitmapData[(offset + 5)] &  255) << 24) |
                                            ((int)(bitmapData[(offset + 6)]&255) << 16) |
                                            ((int)(bitmapData[(offset + 7)]&255) << 8) |
                                            (int)(bitmapData[(offset + 8)]&255);
                    if ((( ww4) < bitmapData[(offset + 4)]))
                    {
                        w = (( ww4) * w) / bitmapData[(offset + 4)];
                    }
                   
                    graphics.setClip (curX,curY,w,h);
                    
                    int k = (bitmapData[(offset + 3)]&255);

                    for( ; k > 0 ; k -- )
                    {
						drawImageFrame(    (curX)  ,
                                                      curY,
                                                      (bitmapData[(offset + 2)] & 255),
                                                      (bitmapData[(offset + 9)]  & 255),
                                                      anchorCopy);
                         

                    curX += getImageWidth((bitmapData[(offset + 2)] & 255))  ;
                    }
                }
                break;
				/*
				 * Label
				 * byte 1 visible
				 * byte [4,5] stringId
				 * byte 6 stringArrayIndex
				 * byte 7 fontIndex
				 * byte 8 fontFrame
				 */
                case 7:
                if (bitmapData[(offset + 1)] != 0)
                {
                    int textSize = decodeString(
                                                           textBuffer,
                                                           0,
                                                           (((bitmapData[(offset + 4)]&255) << 8) | (bitmapData[(offset + 5)]  &  255)),
                                                           (bitmapData[(offset + 6)] & 255));

                    drawTextLine( curX,
                                    curY,
                                    (bitmapData[(offset + 7)]  &  255),
                                    textBuffer,
                                     0,
                                     textSize, ((int)(bitmapData[(offset + 8)]&255)) , (0|16)|anchorCopy );
                }
                break;
				/*
				 * Wrapped text box
				 * byte 0 itemType
				 * byte 1 visible
				 * byte [4,5] stringId
                                 * byte 6 stringArrayIndex
                                 * byte 7 fontIndex
				 * byte 8 fontFrame
				 */
                case 8:
                    if (bitmapData[(offset + 1)] != 0)
                    {
                        int textSize = decodeString(
                                        textBuffer, 0, (bitmapData[(offset + 4)]&255 ) << 8 | (int)(bitmapData[(offset + 5)] & 255), (int)bitmapData[(offset + 6)] & 255 );

                        // re-wrap only when the item or its string changed
                        if( hoverIndex != (offset<<16 | ((bitmapData[(offset + 4)]&255 )<<8 |(int)(bitmapData[(offset + 5)] & 255))) )
                        {
                                    hoverIndex = offset<<16 | ((bitmapData[(offset + 4)]&255 )<<8 |(int)(bitmapData[(offset + 5)] & 255));
                                    int fontIndex = bitmapData[(offset + 7)]&255;
                                    char[] token = textBuffer;
                                    int len = w;
                                    int i = textSize;
                                    int j,k;
                                    j = -1;
                                    k = 0;
                                    int cellIndex = 0;
                                    boolean wrap = false;
                                    // linesPerPage is two fewer than the lines that fit in h,
                                    // using the same pitch as line 981.
                                    linesPerPage	=  ( (h) /  ((cachedBytesA[(boardHeight + (fontIndex * 6) + 1)] &  255) +
                                    (cachedBytesA[(boardHeight + (fontIndex * 6) + 4)]  ))) - 2;
                                    for (int m = 0;  m < i  ;  m += 1) {
                                        char ch     = (char)(token[m] &  255);
                                        if (m == i - 1 ||
                                            ch == 32 ||
                                            ch == 92) {
                                            // Candidate break points are spaces, backslashes and
                                            // the final character. The width is measured over the
                                            // current line's copy in charTable, and j keeps the
                                            // last break point that still fits within w.
                                            int q = measureText(fontIndex, charTable, 0, (m - k));
                                            if (m == i - 1) {
                                                if (q >= len) {
                                                    wrap = true;
                                                }
                                            } else {
                                                if(q < len) {
                                                    j = m;
                                                } else {
                                                    wrap = true;
                                                }
                                            }
                                        }
                                        if (ch == 92) {
                                            wrap = true;
                                        }
                                        charTable[m-k] = (char)ch;
                                        if (wrap) {
                                            if (j == -1) {
                                                // When no break point fits, m is moved back until
                                                // the characters up to m fit, and the line is cut
                                                // there in the middle of a word. If even one
                                                // character is too wide, m can fall below k.
                                                for (;
                                                    measureText(fontIndex, charTable, 0, (m + 1) - k)  >=
                                                    len ;
                                                    m--) {
                                                }
                                                j = m;
                                                ch = (char)(token[m] & 255);
                                            }


                                            // Each cellStates entry is a line length that includes
                                            // its break character. Bit 65536 marks a forced break
                                            // at a backslash, which is not drawn; see line 987.
                                            cellStates[cellIndex] = (j - k) + 1;

                                            if (ch == 92)                    // '\\' = 0x5c force a newline
                                            {
                                                cellStates[cellIndex] |= 65536;
                                            }

                                            cellIndex += 1;
                                            k	                                        = j + 1;
                                            // Setting m to j makes the loop start again just after
                                            // the break, so the characters after it are copied
                                            // into charTable again for the next line.
                                            m	                                        = j;
                                            j = -1;
                                            wrap = false;
                                        }
                                    }

                                if ((i - k) > 0)
                                {
                                    cellStates[cellIndex]  = (i - k);
                                    cellIndex += 1;
                                }
                                boardLimit = cellIndex;
                        }

                                int y = curY;
                                int offset_ = 0;
                               int boardLen = boardLimit;
                               int i = topLine;
                               int fontIndex = bitmapData[(offset + 7)]&255;
                               char[] token  = textBuffer;
                               int fontFrameIndex  = (bitmapData[(offset + 8)]&255);                                 

                               int linePitch;                                
                               int scalash2 =(0|16)|anchorCopy;

				/*
				 * Lookup required values...
				 */
				linePitch		                        = ((cachedBytesA[(boardHeight + (fontIndex * 6) + 1)]  & 255) + (cachedBytesA[(boardHeight + (fontIndex * 6) + 4)]));

				for (int c = 0;  c < boardLen;  c += 1)
				{
					int len			                            = cellStates[c];

					if ((len  & 65536) != 0) {
						// ignore '\\'
						len = (len & 65535) - 1;
					}

					// skip lines above the top line
					if (c < i + 0) {
						// Lines above topLine are skipped but their lengths still move offset_
						// forward, so drawing starts at the right character.
						offset_ += (cellStates[c]&65535);
						continue;
					}

					if (c >= i + linesPerPage) {
						break;
					}

					// Lines after a forced break have their length reduced by one, so the
					// backslash is not drawn but is still counted when moving offset_ on.
					drawTextLine( curX, y, (fontIndex), token, offset_, len, fontFrameIndex, scalash2);

					offset_             += (cellStates[c]&65535);
					y += linePitch;
				}
                    }
                    
                break;
           
                case 10:
                if (bitmapData[(offset + 1)] != 0) {
                    drawGrid(offset, curX, curY, w, h, 3,1);
                }
                break;
                case 11:
                if (bitmapData[(offset + 1)] != 0) {
                    drawGrid(offset, curX, curY, w, h, 1,3);
                }
                break;

                case 12:
                {
                    int value ;

                    if (bitmapData[(offset + 1)] != 0)
                    {
                        // Bytes 6 to 9 form a big-endian value. Byte 2 gives the digit count and
                        // byte 3 says whether to keep leading zeros; both are read as signed
                        // bytes.
                        value = (int)((bitmapData[(offset + 6)] &  255) << 24) |
                                (int)((bitmapData[(offset + 7)] &  255) << 16) |
                                (int)((bitmapData[(offset + 8)] &  255) << 8) |
                                (int)(bitmapData[(offset + 9)] &  255);

                                int len = formatInt( value,(int) bitmapData[(offset + 2)] ,
                                                    (int)bitmapData[(offset + 3)]    );

                        drawTextLine(curX, curY, bitmapData[(offset + 4)] & 255,
                                  charTable,
                                  0,
                                  len,
                                  (int)((int) bitmapData[(offset + 5)] & 255),
                                  (0|16)|anchorCopy );
                    }
                }
                break;
        }
    }

}
