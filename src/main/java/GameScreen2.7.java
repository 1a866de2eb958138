import java.io.ByteArrayOutputStream;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener
{
    public static boolean playerIsHome = true;
    public static boolean paused;
    public static boolean running;
    public static boolean vibrationOn = true;
    public static boolean soundOn = true;
    private static Random random = new Random();
    private static MenuView menuView;
    public static int selectedItem = -1;
    private static ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    private static String[] textStrings;
    public static boolean hintsOn = false;
    private static int resultType;
    private static int cycleIndex = -1;
    private static boolean menuImagesLoaded = false;
    public static int selectedOption = 0;
    private static int groupMatchCount;
    private static int semiFinalCount = 2;
    public static int statValue;
    public static byte round = 0;
    public static final int[] teamTextIds = {644, 392, 464, 482, 572, 608, 554, 626, 446, 428, 500, 590, 410, 518, 536, 662};
    private static byte[] teamGroup;
    public static byte[][] groupTeams;
    private static int[][] groupFixtures;
    private static int[][] knockoutFixtures;
    private static int[] semiFinalTeams;
    public static int[] finalTeams = {0, 0};
    public static int[][] teamRecords;
    private static int[] savedMatchInfo;
    public static byte matchMode;
    public static byte playerTeam;
    public static byte opponentTeam;
    private static boolean choosingOpponent = false;
    public static byte[] playerStats;
    public static byte optionValue;
    public static byte gameMode;
    public static byte competition;
    public static int[] squadOrder;
    private static int swapFirst;
    private static int swapSecond = -1;
    public static byte paletteIndex = 0;
    public static int repaintFlag;
    private static int menuContext;
    private static byte[] menuData;
    private static int dataOffset;
    private static int itemTableOffset;
    private static int textTableOffset;
    private static int layoutTableOffset;
    private static int menuOffset;
    private static Image[][] menuImages;
    private static int highlightIndex;
    private static int itemCount;
    private static int scrollOffset;
    private static int visibleCount;
    private static int[] menuValues;
    private static int[] displayValues;
    private static byte[] itemStates;
    private static int selection;
    private static int listSize;
    private static boolean editing;
    private static int pendingItem;
    private static int lastMenu;
    public static int currentMenu;
    private static int[] menuSections = new int[10];
    private static boolean squadChanged;
    private static byte swapFrom;
    private static byte swapTo;
    private static boolean altLayout;
    private static int backgroundColor;
    private static int resultVariant;

    public static void enterScreen(int menu)
    {
        int context = menuContext;
        int previous = currentMenu;
        // leave the menu that is shown now
        switch(context)
        {
            case 1:
                // These steps run when leaving the menu currently shown, before currentMenu
                // changes. That is why they read the old menu number.
                switch(previous)
                {
                    case 12:
                        // The team picked on menu 12 is stored when that menu is left. In game
                        // mode 0 the same list sets either the opponent or the player's team,
                        // depending on choosingOpponent. In game mode 1 it always sets the
                        // player's team.
                        if(gameMode != 1)
                        {
                            if(gameMode == 0)
                            {
                                if(choosingOpponent)
                                {
                                    opponentTeam = (byte)menuValues[13];
                                } else
                                {
                                    playerTeam = (byte)menuValues[13];
                                }
                            }
                        } else
                        {
                            playerTeam = (byte)menuValues[13];
                        }
                        // Leaving team selection resets the squad to its natural order, 0 to 17.
                        // Both swap markers are also reset to -1, so no swap is pending for the
                        // newly chosen team.
                        squadOrder = new int[18];
                        for(int i = 0; i < 18; i++)
                        {
                            squadOrder[i] = i;
                        }
                        swapSecond = -1;
                        swapFirst = -1;
                        break;

                    default:
                        break;
                }
                break;

            case 3:
                switch(previous)
                {
                    case 0:
                        setHelpText(11, 304);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // Scroll, selection, edit state and highlight are reset before the new menu is set. No
        // position from the previous menu carries over.
        scrollOffset = 0;
        visibleCount = 0;
        selection = 0;
        editing = false;
        pendingItem = -1;
        highlightIndex = -1;
        currentMenu = menu;
        repaintFlag = 1;
        // Header offsets are 16-bit little-endian values: low byte first, then high byte shifted
        // up by 8. For example, bytes 0x34 and 0x12 give 0x1234. The & 0xff stops Java's signed
        // bytes from turning values of 0x80 and above into negative numbers.
        itemTableOffset = menuData[4] & 0xff | (menuData[5] & 0xff) << 8;
        textTableOffset = menuData[6] & 0xff | (menuData[7] & 0xff) << 8;
        layoutTableOffset = menuData[8] & 0xff | (menuData[9] & 0xff) << 8;
        // The data offset points at a count byte. That byte is followed by a table with one
        // two-byte offset per menu.
        dataOffset = menuData[2] & 0xff | (menuData[3] & 0xff) << 8;
        // A menu number at or beyond the count in the table has no section. Such a menu gets
        // menuOffset -1 and no help text or optional sections.
        if(currentMenu < (menuData[dataOffset] & 0xff))
        {
            dataOffset++;
            // Each table entry is two bytes wide, so the entry for menu n sits 2n bytes past the
            // count byte. For example, menu 5 is read from bytes 10 and 11 after it.
            int sectionOffset = menuData[dataOffset + (currentMenu << 1)] & 0xff | (menuData[dataOffset + (currentMenu << 1) + 1] & 0xff) << 8;
            menuOffset = sectionOffset;
            // The first six bytes of a section form a fixed header. Bytes 2 and 3 of that header
            // are read below as the two help text ids.
            dataOffset = sectionOffset + 6;
            listSize = readAltByte();
            int skip = readAltByte();
            // The skipped block is the length just read plus two more bytes. After this step the
            // data offset points at the first optional section.
            dataOffset += skip + 2;
            setHelpText(menuData[menuOffset + 2], menuData[menuOffset + 3]);
            // two optional sections, five values each
            int part = 0;
            int base = 0;
            while(part < 2)
            {
                menuSections[base] = 0;
                menuSections[base + 1] = 0;
                menuSections[base + 2] = -1;
                int length;
                if((length = readAltByte()) > 0)
                {
                    menuSections[base + 2] = readAltByte();
                    // The section value is another little-endian 16-bit number. Slot 4 records
                    // where the rest of the section's data begins, so it can be read later.
                    int value = menuData[dataOffset] & 0xff | (menuData[dataOffset + 1] & 0xff) << 8;
                    dataOffset += 2;
                    menuSections[base + 3] = value;
                    menuSections[base + 4] = dataOffset;
                    // The length counts the id byte and the two value bytes, so only length - 3
                    // bytes are left to skip. The next section then starts right after this one.
                    dataOffset += length - 3;
                }
                part++;
                base += 5;
            }
        } else
        {
            menuOffset = -1;
        }
        // All 256 display slots and item states are cleared on every screen change. Each case
        // below only sets the slots it uses, so anything left over from the previous screen reads
        // as 0. Both arrays must hold at least 256 entries.
        for(int i = 0; i < 256; i++)
        {
            displayValues[i] = 0;
            itemStates[i] = 0;
        }
        context = menuContext;
        int shown = currentMenu;
        switch(context)
        {
            case 1:
                // The menu artwork for this context is loaded only once. Later screen changes
                // reuse the images until menuImagesLoaded is cleared.
                if(!menuImagesLoaded)
                {
                    menuImagesLoaded = true;
                    // paletteIndex is 1-based. Values 1 to 17 choose a background color. Any other
                    // value leaves backgroundColor as it was.
                    switch(paletteIndex - 1)
                    {
                        case 0:
                            backgroundColor = 6563346;
                            break;

                        case 1:
                            backgroundColor = 2769716;
                            break;

                        case 2:
                            backgroundColor = 1589627;
                            break;

                        case 3:
                            backgroundColor = 3169918;
                            break;

                        case 4:
                            backgroundColor = 610851;
                            break;

                        case 5:
                            backgroundColor = 2907923;
                            break;

                        case 6:
                            backgroundColor = 2434341;
                            break;

                        case 7:
                            backgroundColor = 2378387;
                            break;

                        case 8:
                            backgroundColor = 9048320;
                            break;

                        case 9:
                            backgroundColor = 1589627;
                            break;

                        case 10:
                            backgroundColor = 3695671;
                            break;

                        case 11:
                            backgroundColor = 405871;
                            break;

                        case 12:
                            backgroundColor = 1858618;
                            break;

                        case 13:
                            backgroundColor = 2903339;
                            break;

                        case 14:
                            backgroundColor = 7872002;
                            break;

                        case 15:
                            backgroundColor = 8921856;
                            break;

                        case 16:
                            backgroundColor = 73;
                            break;

                        default:
                            break;
                    }
                    // All image slots are released and collected before anything is loaded. Each
                    // following load is also followed by System.gc(). This keeps only one new
                    // image's worth of garbage alive at a time while decoding.
                    menuImages[5] = null;
                    menuImages[7] = null;
                    menuImages[6] = null;
                    menuImages[9] = null;
                    menuImages[10] = null;
                    menuImages[8] = null;
                    menuImages[0] = null;
                    menuImages[3] = null;
                    menuImages[4] = null;
                    System.gc();
                    menuImages[0] = new Image[1];
                    // Every menu image is recolored with the same palette file, using the palette
                    // that paletteIndex selects.
                    menuImages[0][0] = Game.loadImage("background.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[5] = new Image[1];
                    menuImages[5][0] = Game.loadImage("menu_top.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[7] = new Image[1];
                    menuImages[7][0] = Game.loadImage("menu_bar.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[8] = new Image[1];
                    menuImages[8][0] = Game.loadImage("select_bar.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[6] = new Image[1];
                    menuImages[6][0] = Game.loadImage("menu_mid.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[3] = new Image[1];
                    menuImages[3][0] = Game.loadImage("top_bar.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[10] = new Image[1];
                    menuImages[10][0] = Game.loadImage("menu_bottom.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                    menuImages[9] = new Image[1];
                    menuImages[9][0] = Game.loadImage("menu_small_top.png", "menu_toppal.bin", paletteIndex);
                    menuImages[4] = new Image[1];
                    menuImages[4][0] = Game.loadImage("stat_bar.png", "menu_toppal.bin", paletteIndex);
                    System.gc();
                }
                switch(shown)
                {
                    case -7:
                    case 15:
                        // This restores the result saved by the match screen in context 3. Home
                        // and away are swapped again when the player was away, so the stored order
                        // is read back correctly.
                        displayValues[0] = savedMatchInfo[0];
                        if(playerIsHome)
                        {
                            displayValues[1] = savedMatchInfo[1];
                            displayValues[2] = savedMatchInfo[2];
                        } else
                        {
                            displayValues[1] = savedMatchInfo[2];
                            displayValues[2] = savedMatchInfo[1];
                        }
                        displayValues[3] = savedMatchInfo[3];
                        // Slot 100 holds the text id of the team name. teamTextIds has 16 entries,
                        // so the team number must be between 0 and 15.
                        displayValues[100] = teamTextIds[displayValues[0]];
                        displayValues[4] = savedMatchInfo[4];
                        displayValues[5] = savedMatchInfo[5];
                        displayValues[6] = savedMatchInfo[6];
                        displayValues[7] = savedMatchInfo[7];
                        displayValues[8] = savedMatchInfo[8];
                        displayValues[9] = savedMatchInfo[9];
                        displayValues[10] = savedMatchInfo[10];
                        displayValues[11] = savedMatchInfo[11];
                        break;

                    case 7:
                    case 8:
                        // Options are shown as choice indexes where 0 means on and 1 means off.
                        // Both the edited value and the shown value start from the current
                        // setting.
                        if(soundOn)
                        {
                            menuValues[17] = 0;
                            displayValues[17] = 0;
                        } else
                        {
                            menuValues[17] = 1;
                            displayValues[17] = 1;
                        }
                        if(vibrationOn)
                        {
                            menuValues[18] = 0;
                            displayValues[18] = 0;
                        } else
                        {
                            menuValues[18] = 1;
                            displayValues[18] = 1;
                        }
                        if(hintsOn)
                        {
                            menuValues[24] = 0;
                            displayValues[24] = 0;
                            break;
                        }
                        menuValues[24] = 1;
                        displayValues[24] = 1;
                        break;

                    case 9:
                        displayValues[4] = 1;
                        menuValues[4] = 1;
                        // Menu value 9 is the 0-based palette choice, which is why 1 is subtracted
                        // from paletteIndex.
                        menuValues[9] = paletteIndex - 1;
                        menuValues[6] = 1;
                        menuValues[12] = 1;
                        break;

                    case 10:
                        if(hasSavedGame())
                        {
                            displayValues[7] = 6;
                        } else
                        {
                            displayValues[7] = 0;
                        }
                        displayValues[4] = 1;
                        menuValues[4] = 1;
                        menuValues[9] = paletteIndex - 1;
                        menuValues[12] = 1;
                        displayValues[12] = 1;
                        break;

                    case 11:
                        menuValues[7] = 6;
                        displayValues[7] = 6;
                        displayValues[4] = 0;
                        menuValues[9] = paletteIndex - 1;
                        displayValues[12] = 1;
                        break;

                    case 12:
                        {
                            displayValues[32] = 1;
                            // In game mode 1 and when choosing the player's own team in mode 0,
                            // the list starts on the palette's team, paletteIndex - 1. When
                            // choosing the opponent, it keeps its previous position, moved off the
                            // player's team if needed.
                            if(gameMode == 1)
                            {
                                displayValues[0] = 0;
                                menuValues[13] = paletteIndex - 1;
                            } else if(gameMode == 0)
                            {
                                if(choosingOpponent)
                                {
                                    displayValues[0] = 2;
                                    // the opponent may not be the player's own team
                                    if(menuValues[13] == playerTeam)
                                    {
                                        // Moving past team 15 wraps to team 0, which keeps the
                                        // index inside the 16 teams.
                                        menuValues[13]++;
                                        if(menuValues[13] > 15)
                                        {
                                            menuValues[13] = 0;
                                        }
                                    }
                                } else
                                {
                                    menuValues[0] = 1;
                                    menuValues[13] = paletteIndex - 1;
                                }
                            }
                            // The team ratings shown are built from player stats. Attack is the
                            // mean of stat bytes 4 to 6. Defence is the mean of bytes 0 to 2.
                            // Midfield is the mean of bytes 0, 1 and 5. Only the low seven bits of
                            // byte 0 count.
                            int attack = 0;
                            int defence = 0;
                            int midfield = 0;
                            for(int player = 0; player < 18; player++)
                            {
                                // eight stat bytes per player, eighteen players per team
                                int at = (menuValues[13] * 18 << 3) + (player << 3);
                                attack += (playerStats[at + 4] + playerStats[at + 5] + playerStats[at + 6]) / 3;
                                defence += ((playerStats[at] & 0x7f) + playerStats[at + 1] + playerStats[at + 2]) / 3;
                                midfield += ((playerStats[at] & 0x7f) + playerStats[at + 1] + playerStats[at + 5]) / 3;
                            }
                            // Each total adds up all 18 players but is divided by 11.
                            displayValues[19] = attack / 11;
                            displayValues[20] = defence / 11;
                            displayValues[21] = midfield / 11;
                            break;
                        }

                    case 14:
                        // Standings for all four groups are refreshed before the player's group is
                        // read from teamRecords.
                        for(int i = 0; i < 4; i++)
                        {
                            updateStanding(i);
                        }
                        // teamGroup holds 1-based group numbers, so 1 is subtracted to index
                        // groupTeams and to select the group shown.
                        displayValues[15] = teamGroup[playerTeam] - 1;
                        menuValues[15] = teamGroup[playerTeam] - 1;
                        if(competition != 3 && competition != 4)
                        {
                            displayValues[150] = 1;
                        } else
                        {
                            displayValues[150] = 0;
                        }
                        // Slots 151 and 152 show one of two alternatives, depending on whether the
                        // first optional section of this menu has a nonzero value.
                        if(menuSections[1] <= 0)
                        {
                            displayValues[151] = 0;
                            displayValues[152] = 1;
                            repaintFlag = 1;
                        }
                        if(menuSections[1] > 0)
                        {
                            displayValues[151] = 1;
                            displayValues[152] = 0;
                            repaintFlag = 1;
                        }
                        for(int i = 0; i < 4; i++)
                        {
                            displayValues[i] = groupTeams[teamGroup[playerTeam] - 1][i];
                            // A group slot holding -1 is empty. Its row is hidden by clearing
                            // slots i + 100 and i + 200.
                            if(displayValues[i] > -1)
                            {
                                displayValues[i + 100] = 1;
                                // Slot i + 200 is set when round is 2 or 3, or when round is 1 and
                                // selectedOption is 0.
                                if(round == 1 && selectedOption == 0 || round == 2 || round == 3)
                                {
                                    displayValues[i + 200] = 1;
                                } else
                                {
                                    displayValues[i + 200] = 0;
                                }
                                displayValues[i + 10] = teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][0];
                                displayValues[i + 20] = 0;
                                displayValues[i + 30] = 0;
                                // count the set bits of both result masks
                                for(int bit = 0; bit < 16; bit++)
                                {
                                    displayValues[i + 20] += teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][1] >> bit & 1;
                                    displayValues[i + 30] += teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][2] >> bit & 1;
                                }
                                displayValues[i + 40] = teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][3];
                                displayValues[i + 50] = teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][4];
                                // Record field 5 is a 16.16 fixed-point number. The arithmetic
                                // shift keeps its sign in the whole part. For example, 0x00018000
                                // shows 1 here and 500 in slot i + 70.
                                displayValues[i + 60] = teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][5] >> 16;
                                int fixed;
                                // The fraction is taken from the absolute value. Because of this,
                                // a negative number shows a positive fraction next to a whole part
                                // that already carries the sign.
                                if((fixed = teamRecords[groupTeams[teamGroup[playerTeam] - 1][i]][5]) < 0)
                                {
                                    fixed = -fixed;
                                }
                                // fraction part of the 16.16 value in thousandths
                                displayValues[i + 70] = (fixed & 0xffff) * 1000 >> 16;
                            } else
                            {
                                displayValues[i + 100] = 0;
                                displayValues[i + 200] = 0;
                            }
                        }
                        break;

                    case 18:
                        // Slot 1 becomes 3 after returning from menu 19 or 20, or from menu 21
                        // when altLayout is off. In every other case it becomes 1.
                        if(lastMenu != 19 && lastMenu != 20 && (lastMenu != 21 || altLayout))
                        {
                            displayValues[1] = 1;
                        } else
                        {
                            displayValues[1] = 3;
                        }
                        if(competition != 3 && competition != 12)
                        {
                            int at;
                            // The subtraction binds before the shift, so this is (slot 1 - 1) * 4.
                            // Slot 1 = 1 gives 0 and slot 1 = 3 gives 8. Any result above 8 falls
                            // back to 0.
                            if((at = displayValues[1] - 1 << 2) > 8)
                            {
                                at = 0;
                            }
                            displayValues[100] = 1;
                            displayValues[101] = 1;
                            displayValues[102] = 0;
                            displayValues[10] = groupFixtures[0][at];
                            displayValues[20] = groupFixtures[0][at + 1];
                            displayValues[11] = groupFixtures[0][at + 2];
                            displayValues[21] = groupFixtures[0][at + 3];
                        } else
                        {
                            int at;
                            // In competitions 3 and 12 each page shows one match of two entries,
                            // so the step is 2 instead of 4.
                            if((at = displayValues[1] - 1 << 1) > 4)
                            {
                                at = 0;
                            }
                            displayValues[100] = 1;
                            displayValues[102] = 0;
                            displayValues[101] = 0;
                            displayValues[10] = groupFixtures[0][at];
                            displayValues[20] = groupFixtures[0][at + 1];
                        }
                        displayValues[0] = 0;
                        displayValues[3] = 3;
                        displayValues[4] = 0;
                        break;

                    case 19:
                        {
                            displayValues[200] = 1;
                            displayValues[210] = 1;
                            int first = 0;
                            if(lastMenu == 20)
                            {
                                displayValues[210] = 3;
                                // Coming back from menu 20 shows the third page of eight fixtures,
                                // first = (3 - 1) * 8 = 16. Rows 16 to 23 are then read, which is
                                // the end of the 24 rows scanned below.
                                first = displayValues[210] - 1 << 3;
                            }
                            // Knockout fixtures are shown only from round 1 on. Before that only
                            // the header flag in slot 101 is set.
                            if(round >= 1)
                            {
                                displayValues[100] = 1;
                                displayValues[101] = 1;
                                for(int i = 0; i < 8; i++)
                                {
                                    displayValues[i] = knockoutFixtures[first + i][0];
                                    displayValues[i + 24] = knockoutFixtures[first + i][1];
                                }
                                break;
                            }
                            displayValues[100] = 0;
                            displayValues[101] = 1;
                            break;
                        }

                    case 20:
                        if(round >= 2)
                        {
                            displayValues[100] = 1;
                            displayValues[101] = 1;
                            displayValues[1] = semiFinalTeams[0];
                            displayValues[2] = semiFinalTeams[1];
                            displayValues[3] = semiFinalTeams[2];
                            displayValues[4] = semiFinalTeams[3];
                            break;
                        }
                        displayValues[100] = 0;
                        displayValues[101] = 1;
                        break;

                    case 21:
                        if(round >= 3)
                        {
                            displayValues[100] = 1;
                            displayValues[101] = 1;
                        } else
                        {
                            displayValues[100] = 0;
                            displayValues[101] = 0;
                        }
                        displayValues[0] = finalTeams[0];
                        displayValues[1] = finalTeams[1];
                        break;

                    case 22:
                        {
                            // find the opponent of the player's team in the current round
                            int opponent = 0;
                            // matchSlots has room for 11 matches involving the player's team.
                            // selectedOption picks the nth of them in fixture order, counting from
                            // 0.
                            int[] matchSlots = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
                            switch(round)
                            {
                                case 0:
                                    {
                                        int found = 0;
                                        // Group fixtures are stored as home and away pairs, so
                                        // groupMatchCount matches take twice as many entries.
                                        for(int i = 0; i < groupMatchCount << 1; i += 2)
                                        {
                                            int home = groupFixtures[teamGroup[playerTeam] - 1][i];
                                            int away = groupFixtures[teamGroup[playerTeam] - 1][i + 1];
                                            if(home == playerTeam || away == playerTeam)
                                            {
                                                matchSlots[found] = i;
                                                if(found == selectedOption)
                                                {
                                                    if(home == playerTeam)
                                                    {
                                                        opponent = away;
                                                    } else
                                                    {
                                                        opponent = home;
                                                    }
                                                }
                                                found++;
                                            }
                                        }
                                        break;
                                    }

                                case 1:
                                    // In competitions 3, 4 and 8 this round has no knockout
                                    // search, and the opponent stays 0.
                                    if(competition != 3 && competition != 4 && competition != 8)
                                    {
                                        int found = 0;
                                        for(int i = 0; i < 24; i++)
                                        {
                                            int home = knockoutFixtures[i][0];
                                            int away = knockoutFixtures[i][1];
                                            if(home == playerTeam || away == playerTeam)
                                            {
                                                matchSlots[found] = i;
                                                if(found == selectedOption)
                                                {
                                                    if(home == playerTeam)
                                                    {
                                                        opponent = away;
                                                    } else
                                                    {
                                                        opponent = home;
                                                    }
                                                }
                                                found++;
                                            }
                                        }
                                    }
                                    break;

                                case 2:
                                    {
                                        int found = 0;
                                        for(int i = 0; i < semiFinalCount << 1; i += 2)
                                        {
                                            int home = semiFinalTeams[i];
                                            int away = semiFinalTeams[i + 1];
                                            if(home == playerTeam || away == playerTeam)
                                            {
                                                matchSlots[found] = i;
                                                if(found == selectedOption)
                                                {
                                                    if(home == playerTeam)
                                                    {
                                                        opponent = away;
                                                    } else
                                                    {
                                                        opponent = home;
                                                    }
                                                }
                                                found++;
                                            }
                                        }
                                        break;
                                    }

                                case 3:
                                    if(finalTeams[0] == playerTeam)
                                    {
                                        opponent = finalTeams[1];
                                        break;
                                    }
                                    opponent = finalTeams[0];
                                    break;

                                default:
                                    break;
                            }
                            // Menu values 13 and 14 get both teams before the match starts, and
                            // opponentTeam is set to match.
                            menuValues[13] = playerTeam;
                            menuValues[14] = opponent;
                            opponentTeam = (byte)opponent;
                            break;
                        }

                    case 23:
                        {
                            squadChanged = false;
                            displayValues[23] = selection;
                            menuValues[23] = selection;
                            displayValues[0] = playerTeam;
                            displayValues[100] = teamTextIds[displayValues[0]];
                            for(int i = 0; i < 18; i++)
                            {
                                displayValues[i + 1] = squadOrder[i];
                            }
                            // Ratings are computed for the player at the selected squad position,
                            // so the rating follows any swaps already made in squadOrder.
                            int at = (playerTeam * 18 << 3) + (squadOrder[selection] << 3);
                            displayValues[19] = (playerStats[at + 4] + playerStats[at + 5] + playerStats[at + 6]) / 3;
                            displayValues[20] = ((playerStats[at] & 0x7f) + playerStats[at + 1] + playerStats[at + 2]) / 3;
                            displayValues[21] = ((playerStats[at] & 0x7f) + playerStats[at + 1] + playerStats[at + 5]) / 3;
                            displayValues[23] = selection;
                            break;
                        }

                    case 24:
                        displayValues[3] = teamTextIds[playerTeam];
                        // swapFrom and swapTo are positions in the squad order, not player
                        // numbers. squadOrder turns them into players.
                        displayValues[0] = squadOrder[swapFrom];
                        displayValues[1] = squadOrder[swapTo];
                        break;

                    case 30:
                        {
                            if(playerIsHome)
                            {
                                displayValues[0] = 2;
                            } else
                            {
                                displayValues[0] = 3;
                            }
                            if(hasSavedGame())
                            {
                                displayValues[1] = 1;
                            } else
                            {
                                displayValues[1] = 0;
                            }
                            String version;
                            // When the app property is missing, the text keeps its {30} marker and
                            // version slots 30 to 32 stay 0.
                            if((version = readAppProperty("MIDlet-Version")) != null)
                            {
                                // put the version into the texts that hold the {30} marker
                                for(int i = 0; i < 4; i++)
                                {
                                    int index;
                                    // An index past the text table is replaced with a "No text:"
                                    // label instead of failing. That label contains no marker and
                                    // is stored back unchanged.
                                    String text = new String((index = i + 204) < textStrings.length ? textStrings[index]
                                            : new StringBuffer().append("No text: ").append(index).toString());
                                    String replacement = new StringBuffer().append(" ").append(version).toString();
                                    String marker = "{30}";
                                    int at;
                                    String result;
                                    if((at = text.indexOf(marker)) != -1)
                                    {
                                        result = new StringBuffer().append(text.substring(0, at)).append(replacement)
                                                .append(text.substring(at + marker.length())).toString();
                                    } else
                                    {
                                        result = text;
                                    }
                                    // The result replaces texts 204 to 207. Once replaced, a later
                                    // visit finds no marker and changes nothing.
                                    textStrings[i + 204] = result;
                                }
                                int dot;
                                // 46 is the character '.'. For example, "1.2.3" gives 1, 2 and 3
                                // in slots 30, 31 and 32. The casts keep only the low 8 bits of
                                // each number.
                                displayValues[30] = (byte)Integer.parseInt(version.substring(0, dot = version.indexOf(46, 0)));
                                dot++;
                                int secondDot = version.indexOf(46, dot);
                                // the micro part of the version is optional
                                if(secondDot < 0)
                                {
                                    secondDot = version.length();
                                }
                                displayValues[31] = (byte)Integer.parseInt(version.substring(dot, secondDot));
                                secondDot++;
                                // For a two-part version such as "1.2", the index after the end is
                                // past the length. Slot 32 then keeps the 0 from the clear above.
                                if(secondDot < version.length())
                                {
                                    displayValues[32] = (byte)Integer.parseInt(version.substring(secondDot, version.length()));
                                }
                            }
                            break;
                        }

                    case 31:
                        switch(resultType)
                        {
                            case 1:
                                displayValues[0] = 3;
                                displayValues[1] = 3;
                                setHelpText(11, 12);
                                break;

                            case 2:
                                displayValues[0] = 1;
                                displayValues[1] = 1;
                                setHelpText(11, 12);
                                break;

                            case 3:
                                displayValues[0] = 2;
                                displayValues[1] = 0;
                                setHelpText(8, 12);
                                break;

                            case 4:
                                displayValues[0] = 4;
                                if(resultVariant == 2)
                                {
                                    displayValues[1] = 2;
                                    setHelpText(176, 258);
                                    break;
                                }
                                displayValues[1] = 1;
                                setHelpText(11, 258);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 32:
                        menuValues[0] = opponentTeam;
                        displayValues[0] = opponentTeam;
                        if(matchMode == 1)
                        {
                            menuValues[1] = 1;
                            displayValues[1] = 1;
                            break;
                        }
                        menuValues[1] = 0;
                        displayValues[1] = 0;
                        break;

                    case 36:
                        if(gameMode == 2)
                        {
                            // In game mode 2 this screen goes straight on to menu 38. The nested
                            // call runs all the steps for menu 38, and then this call's own
                            // refresh runs again.
                            enterScreen(38);
                        }
                        break;

                    case 42:
                        displayValues[153] = statValue;
                        break;

                    case 44:
                        displayValues[26] = 0;
                        displayValues[152] = 1;
                        displayValues[151] = 0;
                        break;

                    case 45:
                        displayValues[153] = statValue;
                        break;

                    case 46:
                        displayValues[27] = 0;
                        break;

                    case 47:
                        displayValues[28] = 0;
                        displayValues[152] = 1;
                        displayValues[151] = 0;
                        break;

                    case 48:
                        displayValues[29] = 0;
                        displayValues[152] = 1;
                        displayValues[151] = 0;
                        break;

                    case 49:
                        displayValues[30] = 0;
                        displayValues[152] = 1;
                        displayValues[151] = 0;
                        break;

                    case 51:
                        if(Game.saveAvailable)
                        {
                            displayValues[100] = 0;
                            displayValues[101] = 1;
                        } else
                        {
                            displayValues[100] = 1;
                            displayValues[101] = 0;
                        }
                        displayValues[1] = optionValue;
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                {
                    // In the match context, the palette and background color depend only on which
                    // side the player is. Only the images this context draws are reloaded, and
                    // that happens on every entry.
                    int palette;
                    if(playerIsHome)
                    {
                        palette = 3;
                        backgroundColor = 1589627;
                    } else
                    {
                        palette = 2;
                        backgroundColor = 2769716;
                    }
                    menuImages[3] = null;
                    menuImages[5] = null;
                    menuImages[6] = null;
                    menuImages[4] = null;
                    menuImages[1] = null;
                    menuImages[2] = null;
                    System.gc();
                    menuImages[1] = new Image[1];
                    menuImages[1][0] = Game.loadImage("background.png", "menu_toppal.bin", palette);
                    menuImages[2] = new Image[1];
                    menuImages[2][0] = Game.loadImage("top_bar.png", "menu_toppal.bin", palette);
                    menuImages[3] = new Image[1];
                    menuImages[3][0] = Game.loadImage("menu_top.png", "menu_toppal.bin", palette);
                    menuImages[5] = new Image[1];
                    menuImages[5][0] = Game.loadImage("menu_bar.png", "menu_toppal.bin", palette);
                    menuImages[4] = new Image[1];
                    menuImages[4][0] = Game.loadImage("select_bar.png", "menu_toppal.bin", palette);
                    menuImages[6] = new Image[1];
                    menuImages[6][0] = Game.loadImage("menu_bottom.png", "menu_toppal.bin", palette);
                    switch(shown)
                    {
                        case 2:
                            if(playerIsHome)
                            {
                                menuValues[2] = 2;
                                break;
                            }
                            menuValues[2] = 1;
                            break;

                        default:
                            break;
                    }
                    break;
                }

            case 3:
                switch(shown)
                {
                    case -3:
                    case 20:
                        {
                            // A new 12-slot record is made for every result. The menu 15 / -7
                            // screen in context 1 later reads it back.
                            savedMatchInfo = null;
                            savedMatchInfo = new int[12];
                            if(Game.activeSide == 1)
                            {
                                displayValues[100] = Game.controlledTeam;
                            } else if(Game.activeSide == 0)
                            {
                                displayValues[100] = Game.opposingTeam;
                            }
                            int[] stats = Game.getMatchStats(0);
                            displayValues[0] = playerTeam;
                            displayValues[12] = opponentTeam;
                            displayValues[220] = teamTextIds[playerTeam];
                            displayValues[120] = teamTextIds[opponentTeam];
                            // When the player is away, the two slot pairs trade sources, and the
                            // saved order is swapped to match. Restoring it with the same
                            // playerIsHome test puts slots 1 and 2 back as they are shown here.
                            if(playerIsHome)
                            {
                                displayValues[1] = Game.teamScores[0];
                                displayValues[13] = Game.teamScores[1];
                                displayValues[2] = Game.teamShots[1];
                                displayValues[14] = Game.teamShots[0];
                                savedMatchInfo[1] = displayValues[1];
                                savedMatchInfo[2] = displayValues[2];
                            } else
                            {
                                displayValues[1] = Game.teamShots[1];
                                displayValues[13] = Game.teamShots[0];
                                displayValues[2] = Game.teamScores[0];
                                displayValues[14] = Game.teamScores[1];
                                savedMatchInfo[1] = displayValues[2];
                                savedMatchInfo[2] = displayValues[1];
                            }
                            displayValues[3] = Game.teamCorners[0];
                            // Only the low three bits of each team's flags are shown.
                            displayValues[24] = Game.teamFlags[0] & 7;
                            displayValues[15] = Game.teamCorners[1];
                            displayValues[25] = Game.teamFlags[1] & 7;
                            // The getMatchStats results come in pairs. Indexes 0, 2, 4 and 6 pick
                            // players, through lineup for 0 and 2 and through squad for 4 and 6.
                            // Indexes 1, 3, 5 and 7 are the values shown beside them.
                            displayValues[4] = Game.lineup[0][stats[0]];
                            displayValues[5] = stats[1];
                            displayValues[6] = Game.squad[0][stats[4]];
                            displayValues[7] = stats[5];
                            displayValues[8] = Game.lineup[0][stats[2]];
                            displayValues[9] = stats[3];
                            displayValues[10] = Game.squad[0][stats[6]];
                            displayValues[11] = stats[7];
                            int[] otherStats = Game.getMatchStats(1);
                            displayValues[16] = Game.lineup[1][otherStats[0]];
                            displayValues[17] = otherStats[1];
                            displayValues[18] = Game.squad[1][otherStats[4]];
                            displayValues[19] = otherStats[5];
                            displayValues[20] = Game.lineup[1][otherStats[2]];
                            displayValues[21] = otherStats[3];
                            displayValues[22] = Game.squad[1][otherStats[6]];
                            displayValues[23] = otherStats[7];
                            savedMatchInfo[0] = displayValues[0];
                            savedMatchInfo[3] = displayValues[3];
                            savedMatchInfo[4] = displayValues[4];
                            savedMatchInfo[5] = displayValues[5];
                            savedMatchInfo[6] = displayValues[6];
                            savedMatchInfo[7] = displayValues[7];
                            savedMatchInfo[8] = displayValues[8];
                            savedMatchInfo[9] = displayValues[9];
                            savedMatchInfo[10] = displayValues[10];
                            savedMatchInfo[11] = displayValues[11];
                            for(int i = 0; i < 10; i++) {}
                            break;
                        }

                    case 2:
                        displayValues[2] = backgroundColor;
                        break;

                    case 7:
                    case 8:
                        if(soundOn)
                        {
                            menuValues[5] = 0;
                        } else
                        {
                            menuValues[5] = 1;
                        }
                        if(vibrationOn)
                        {
                            menuValues[6] = 0;
                            break;
                        }
                        menuValues[6] = 1;
                        break;

                    case 9:
                        Game.tactic = (byte)displayValues[3];
                        break;

                    case 10:
                        // Odd rows 105 to 115 and even rows 106 to 114 get two alternating colors.
                        // The row of the selected player is then set to 0.
                        for(int i = 105; i <= 115; i += 2)
                        {
                            displayValues[i] = 5924648;
                        }
                        for(int i = 106; i <= 114; i += 2)
                        {
                            displayValues[i] = 8294456;
                        }
                        if(menuSections[1] <= 0)
                        {
                            displayValues[104] = 1;
                            displayValues[101] = 0;
                        } else
                        {
                            displayValues[104] = 0;
                            displayValues[101] = 1;
                        }
                        displayValues[100] = teamTextIds[playerTeam];
                        // When the selected player is first in the squad, the cursor starts on the
                        // second row.
                        if(Game.squad[0][0] == Game.selectedPlayer)
                        {
                            selection = 1;
                        }
                        for(int i = 0; i < Game.squadSize; i++)
                        {
                            if(Game.squad[0][i] == Game.selectedPlayer)
                            {
                                displayValues[i + 105] = 0;
                            }
                            displayValues[i] = Game.squad[0][i];
                            displayValues[i + 18] = Game.playerAttributes[Game.squad[0][i]][4] - 1;
                            // An attribute 0 value of exactly 128 clears the flag in slot i + 36.
                            // Every other value sets it.
                            if(Game.playerAttributes[Game.squad[0][i]][0] == 128)
                            {
                                displayValues[i + 36] = 0;
                            } else
                            {
                                displayValues[i + 36] = 1;
                            }
                            displayValues[i + 54] = (byte)((Game.playerAttributes[Game.squad[0][i]][1] + Game.playerAttributes[Game.squad[0][i]][2]
                                    + Game.playerAttributes[Game.squad[0][i]][3]) / 3);
                        }
                        // The list length follows the live squad size, not the fixed 18.
                        listSize = Game.squadSize;
                        break;

                    case 11:
                        displayValues[0] = Game.controlledTeam;
                        displayValues[1] = Game.selectedPlayer;
                        break;

                    case 13:
                        displayValues[2] = backgroundColor;
                        // Slots 0 and 1 show whether the list can scroll up or down. Down is
                        // allowed while the visible window ends before the last item.
                        if(scrollOffset > 0)
                        {
                            displayValues[0] = 1;
                        } else
                        {
                            displayValues[0] = 0;
                        }
                        if(scrollOffset + visibleCount < itemCount)
                        {
                            displayValues[1] = 1;
                            break;
                        }
                        displayValues[1] = 0;
                        break;

                    case 14:
                        displayValues[2] = backgroundColor;
                        if(scrollOffset > 0)
                        {
                            displayValues[0] = 1;
                        } else
                        {
                            displayValues[0] = 0;
                        }
                        if(scrollOffset + visibleCount < itemCount)
                        {
                            displayValues[1] = 1;
                            break;
                        }
                        displayValues[1] = 0;
                        break;

                    case 15:
                        displayValues[2] = backgroundColor;
                        if(scrollOffset > 0)
                        {
                            displayValues[0] = 1;
                        } else
                        {
                            displayValues[0] = 0;
                        }
                        if(scrollOffset + visibleCount < itemCount)
                        {
                            displayValues[1] = 1;
                            break;
                        }
                        displayValues[1] = 0;
                        break;

                    case 16:
                        if(Game.replayAvailable)
                        {
                            displayValues[3] = 2;
                            break;
                        }
                        displayValues[3] = 3;
                        break;

                    case 18:
                        displayValues[0] = Game.viewedTeam;
                        if(playerIsHome)
                        {
                            displayValues[137] = Game.teamScores[Game.viewedSide];
                            displayValues[138] = Game.teamShots[1 - Game.viewedSide];
                        } else
                        {
                            displayValues[138] = Game.teamScores[Game.viewedSide];
                            displayValues[137] = Game.teamShots[1 - Game.viewedSide];
                        }
                        displayValues[39] = Game.teamFormation[Game.viewedSide];
                        displayValues[100] = teamTextIds[displayValues[0]];
                        for(int i = 0; i < 11; i++)
                        {
                            displayValues[i + 1] = Game.lineup[Game.viewedSide][i];
                            displayValues[i + 15] = Game.playerBookings[Game.viewedSide][i];
                            displayValues[i + 26] = Game.playerCondition[Game.viewedSide][i];
                            displayValues[i + 40] = 0;
                            // The two active slots are marked with 1. A nonzero booking overrides
                            // that with 5.
                            if(i == Game.activePlayers[Game.activeSlot] || i == Game.activePlayers[1 - Game.activeSlot])
                            {
                                displayValues[i + 40] = 1;
                            }
                            if(displayValues[i + 15] != 0)
                            {
                                displayValues[i + 40] = 5;
                            }
                        }
                        displayValues[55] = Game.matchMinutes;
                        // The tick count is shown as ticks left out of six. A value of -1 gives 7,
                        // which rolls over to the next minute as 1.
                        displayValues[56] = 6 - Game.matchTicks;
                        if(displayValues[56] == 7)
                        {
                            displayValues[55]++;
                            displayValues[56] = 1;
                        }
                        displayValues[120] = 0;
                        displayValues[121] = 1;
                        if(Game.matchState == 7)
                        {
                            setHelpText(273, 11);
                            break;
                        }
                        setHelpText(11, 12);
                        break;

                    case 19:
                        if(menuSections[1] <= 0)
                        {
                            displayValues[104] = 1;
                            displayValues[101] = 0;
                        } else
                        {
                            displayValues[104] = 0;
                            displayValues[101] = 1;
                        }
                        displayValues[100] = teamTextIds[Game.rivalTeam];
                        for(int i = 0; i < Game.squadSize; i++)
                        {
                            displayValues[i] = Game.squad[1 - Game.viewedSide][i];
                            // playerPositions holds four values per player, at player * 4 to
                            // player * 4 + 3. For example, player 3 uses entries 12 to 15.
                            displayValues[i + 11] = Game.playerPositions[1 - Game.viewedSide][Game.squad[1 - Game.viewedSide][i] << 2];
                            displayValues[i + 22] = Game.playerPositions[1 - Game.viewedSide][(Game.squad[1 - Game.viewedSide][i] << 2) + 1];
                            displayValues[i + 33] = Game.playerPositions[1 - Game.viewedSide][(Game.squad[1 - Game.viewedSide][i] << 2) + 2];
                            displayValues[i + 44] = Game.playerPositions[1 - Game.viewedSide][(Game.squad[1 - Game.viewedSide][i] << 2) + 3];
                        }
                        listSize = Game.squadSize;
                        break;

                    case 22:
                        displayValues[0] = teamTextIds[Game.viewedTeam];
                        displayValues[1] = Game.lineup[Game.viewedSide][Game.activePlayers[Game.activeSlot]];
                        displayValues[2] = Game.playerCondition[Game.viewedSide][Game.activePlayers[Game.selectedSlot]];
                        displayValues[15] = Game.playerBookings[Game.viewedSide][Game.activePlayers[Game.selectedSlot]];
                        break;

                    case 23:
                        displayValues[0] = Game.lastEvent;
                        break;

                    case 24:
                        // This counter steps through 0 to 18 and wraps. The starting value of -1
                        // makes the first visit show 0.
                        if(++cycleIndex < 0 || cycleIndex > 18)
                        {
                            cycleIndex = 0;
                        }
                        displayValues[0] = cycleIndex;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // The refresh runs after every display value for the new menu has been set, so the first
        // frame draws the new state.
        refresh(false);
    }
}
