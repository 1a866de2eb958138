/*
 * Runs the game shell on one canvas. A thread loops about every 60 ms, updating by screenState and
 * then painting synchronously through paint, which switches on the same state. Menus are data in
 * menuData: enterScreen picks a menu and seeds itemStates, draw walks its node tree through
 * renderNode and drawItem, and handleMenuInput runs the selected node's byte script, then handlers
 * and confirm actions chosen by loadedMenuSet. runLoader swaps menu sets and match resources step
 * by step. A record store keeps settings and a tournament, whose draw and simulated results are
 * built here. Nearly all state is static and shared with the key callbacks.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.media.Manager;

public final class GameScreen2 extends GameScreen implements Runnable, CommandListener {
   /**
    * Chosen at startup from the GAMEEDITION property. It is false only when the value equals RP,
    * and true when it differs, is missing or reading fails: a missing property gives null, so
    * equals throws and the catch sets true. It later picks the splash image, the default teams of
    * confirm 13, the menu set 2 palette, and which of runs and wickets goes first in the result
    * items.
    */
   public static boolean hardMode = true;
   private boolean musicResumePending;
   public static boolean pauseRequested;
   /**
    * Loop flag for run. Clearing it ends the loop after the current frame, and the MIDlet is then
    * destroyed. Set 1 confirm 1 does this, and so do the confirms that open a property link.
    */
   public static boolean running;
   /**
    * While true, run skips both the update and the paint of every frame but still sleeps, and
    * playMidi and playWav start nothing, though playMidi still records the track.
    */
   public static boolean canvasHidden;
   /**
    * Taken from the ms-upSell property. Any value above 0 makes the main-menu choice use menu 1 or
    * 2 instead of 0 or 3. Confirm 33 of set 1 opens the ms-upSellUrl link and ends the loop on 2,
    * and shows variant 1 of menu 31 on 1.
    */
   public static int savedGames = 0;
   /**
    * Track to restart when music resumes, or -1. playMidi sets it before checking whether sound is
    * on, so a looping track chosen while muted still comes back when sound is enabled again.
    */
   public static int currentTrack = -1;
   public static boolean vibrationEnabled = true;
   public static boolean soundEnabled = true;
   /**
    * Match object. startMatch replaces it, state 100 ticks it on each frame without the 128 key
    * bit, and set 3 confirm 22 uses it to prepare the next ball.
    */
   private static Board board;
   public static Main midlet;
   private static GameScreen2 instance;
   private static Random random = new Random();
   /**
    * Counts frames whose update finished without an exception. Paint in state 2 tests its bit 4,
    * so the prompt is shown for four frames and hidden for four, about 240 ms each at the 60 ms
    * frame.
    */
   private static int frameCounter;
   /**
    * Time of the last brand image load or splash switch. State 5 loads the next image once 2 s
    * have passed since it, and state 2 and its blinking prompt ignore keys until 1 s after it.
    */
   private long lastBrandLoadTime;
   private static ImageSprite backgroundSprite;
   /**
    * Selects what runLoader loads. Values 1 and 2 give menu sets 1 and 2 in four steps, and 3
    * gives menu set 3 plus the match resources in 160 steps. Any other value leaves the loader
    * kind and step count from the previous load.
    */
   public static int gameMode = 2;
   /**
    * Top-level state read by run and paint: 0 startup, 2 splash, 3 loading, 4 pause, 5 brand
    * images, 10 menus, 100 match play. State 11 ignores pauses, and 30 and 40 also have update
    * cases.
    */
   public static int screenState = -1;
   /**
    * State that the pause screen (state 4) returns to when it is left.
    */
   private static int resumeState;
   /**
    * Set when the pause screen is left, so state 10 discards the keys of one frame instead of
    * passing the key that ended the pause to the menu.
    */
   private boolean resumePending = false;
   /**
    * Number of the next brandN.png image. The sequence ends at the first number whose resource
    * cannot be read, and confirm 0 of set 2 starts it again from 0.
    */
   private static int brandIndex;
   private static ImageSprite loadedBrand;
   private String[] languageFiles;
   /**
    * From the ms-skPos property: true only for the value 1. drawSoftKeys then draws the right
    * label at the left edge and the left label at the right edge.
    */
   public static boolean swapSoftKeys;
   private static String emptyString = "";
   /**
    * Read from record 0, raised by one at each startup and written back by every saveRecord(0), so
    * it counts launches that reached a save.
    */
   private static int launchCount;
   /**
    * 1 while a tournament image is stored in record 1, and 0 once it is abandoned or a new one
    * starts. It decides between menus 26 and 4 on set 1 confirm 2, and between 15 and 16 on
    * confirm 12.
    */
   public static int savedTournament;
   /**
    * serializeState replaces both streams on every call, so these first objects matter only until
    * the first record image is built.
    */
   private static ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
   private static DataOutputStream dataOut = new DataOutputStream(outputBuffer);
   /**
    * Last complete record-1 image built by serializeState. saveRecord(1) writes it as it stands.
    */
   private static byte[] savedState;
   /**
    * Text table read by loadStrings: an int count, then that many UTF strings. String ids below
    * 32768 index it directly with the option number added, and enterScreen rewrites entries 204 to
    * 207.
    */
   private static String[] resourceStrings;
   /**
    * Bitmask of keys that are down, made by keyToMask. keyPressed sets bits and keyReleased clears
    * them, and state 10 passes its low byte to handleMenuInput and then clears it.
    */
   public static int keysHeld;
   /**
    * Bits of keys pressed since they were last consumed. keyReleased leaves them alone, so a tap
    * shorter than a frame is still seen by consumeKey or consumeKeyPress.
    */
   public static int keysPressed;
   private static boolean recordKeys = true;
   /**
    * Ring of the last eight digit, star and hash key codes, with -1 for empty slots. keyPressed
    * writes it only in states 4 and 10, and match play clears it when the in-match menu opens.
    */
   public static int[] keyBuffer = new int[]{-1, -1, -1, -1, -1, -1, -1, -1};
   /**
    * Eight key sequences, each eight codes long like keyBuffer.
    */
   public static int[][] cheatCodes = new int[][]{{'#', '9', '3', '1', '7', '*', '0', '1'}, {'#', '9', '3', '1', '7', '*', '0', '2'}, {'#', '9', '3', '1', '7', '*', '0', '3'}, {'#', '9', '3', '1', '7', '*', '0', '4'}, {'#', '9', '3', '1', '7', '*', '0', '5'}, {'#', '9', '3', '1', '7', '*', '0', '6'}, {'#', '9', '3', '1', '7', '*', '0', '7'}, {'#', '9', '3', '1', '7', '*', '0', '8'}};
   /**
    * Next write slot in keyBuffer. It wraps back to 0 once eight keys are stored.
    */
   private static int keyHistoryIndex = 0;
   public static boolean hintsOn = false;
   public static boolean matchInProgress = true;
   public static boolean continuingSave = false;
   /**
    * Small selector, not a time: values 1 to 4 choose which variant of menu 31 enterScreen sets
    * up, and what confirms 36 and 37 of set 1 do afterwards.
    */
   private static int frameTimer;
   /**
    * Advanced each time set 3 enters menu 24, and kept within 0..18 by restarting at 0, so each
    * visit shows the next entry.
    */
   private static int cycleIndex = -1;
   private static boolean tossWon;
   /**
    * Loader steps per step group. Kinds 1 and 2 run this many steps, while kind 3 runs 40 times as
    * many, so its load screen stays up for 160 frames.
    */
   private static int loadSteps = 4;
   private static int timeoutMillis = 4000;
   private static int loadStep;
   private static int loadStepCount;
   private static int loadScreenStart;
   private static int loadKind;
   /**
    * Menu passed to loadMenus by the loader. -1, or any value of 0 or less, lets the menu
    * resource's default menu be used.
    */
   private static int targetMenu = -1;
   /**
    * Nonzero makes the loader set loadStep back to -2. Step 0, which frees the old data, clears it
    * again.
    */
   public static int reloadRequest;
   /**
    * Whether the favourite-team images of menu set 1 have been rebuilt. prepareMenuImages clears
    * it on each load of set 1, and the next enterScreen rebuilds the images once.
    */
   private static boolean menuImagesLoaded = false;
   /**
    * Index of the user's next match within the current tournament stage, and the number of such
    * matches in the stage; enterScreen menu 22 uses the index to find the opponent.
    */
   public static int stageMatch = 0;
   public static int stageMatchCount = 0;
   /**
    * Fixture pairs per group: 6 for four-team groups and 3 for three-team groups. Each row of
    * groupFixtures holds twice this many team numbers.
    */
   private static int groupFixtureCount;
   private static int semiFinalCount = 2;
   /**
    * Challenge number. Handlers 70 and 71 take it from the cursor and confirm 8 from
    * itemValues[16]. It decides match overs, the stadium in confirm 20 and the first match action
    * in startMatch.
    */
   public static int challenge;
   /**
    * 0 group stage, 1 super eight, 2 semi-finals, 3 final, as used by enterScreen menu 22,
    * resetStageStats and isPlayerStillIn.
    */
   public static byte tournamentStage = 0;
   /**
    * String id of each of the 16 team names, indexed by team number.
    */
   public static final int[] teamTextIds = new int[]{644, 392, 464, 482, 572, 608, 554, 626, 446, 428, 500, 590, 410, 518, 536, 662};
   /**
    * Group number of each team, 1-based: -1 before the draw, and 100 for the team taken out of a
    * full group when groups hold three teams.
    */
   private static byte[] teamGroups;
   /**
    * Team number per group and slot, -1 for an empty slot. sortGroup reorders each row by
    * standings, so slot 0 is the leader after sorting.
    */
   public static byte[][] groupTeams;
   /**
    * Per group, pairs of team numbers in play order. Four-team groups use four columns per round,
    * three-team groups all six columns at once.
    */
   private static int[][] groupFixtures;
   private static int[][] superEightFixtures;
   /**
    * Team numbers of the semi-final pairs: entries 0 and 1 meet, then 2 and 3.
    */
   private static int[] semiFinalFixtures;
   private static int[] semiFinalists;
   /**
    * Eight qualifiers for the super eight stage. startSemiFinals also sorts this array by
    * standings to choose its top four.
    */
   public static int[] superEightTeams;
   public static int[] finalists = new int[]{0, 0};
   /**
    * Per team, 25 ints: 0 matches played, 1 mask of beaten opponents, 2 mask of opponents lost to,
    * 4 points, 5 a signed 16.16 tie-break rate, and 7 and 8 totals rebuilt from the per-opponent
    * cells 9 to 24.
    */
   public static int[][] teamStats;
   /**
    * Twelve values captured when set 3 enters menu 20 or -3, shown again when set 1 enters menu 15
    * or -7. Entry 1 always holds the Board.teamRuns figure and entry 2 the wickets figure.
    */
   private static int[] lastMatchResult;
   public static int groupMatchesPlayed = 0;
   private static int groupRoundCount = 0;
   private static byte menuKey;
   public static byte playerBatting;
   public static byte homeTeam;
   public static byte awayTeam;
   public static byte userTeam;
   public static byte opponentTeam;
   /**
    * In a friendly, false while the player's own team is picked and true while the opponent is
    * picked. Confirm 16 resets it before the first pick.
    */
   private static boolean choosingOpponent = false;
   /**
    * Player stat bytes: eight per player and 18 players per team, so team t player p starts at
    * (t*18+p)*8.
    */
   public static byte[] playerData;
   public static byte gameMode2;
   public static byte gameType;
   public static boolean superEightOn;
   public static byte matchOvers;
   public static byte teamCount;
   private static byte groupCount;
   public static byte stadiumId;
   private static boolean soundEffects;
   public static boolean powerplaysEnabled;
   /**
    * Order of the user's 18 players. Menu 23 shows it, handler 49 swaps two entries, and leaving
    * menu 12 resets it to 0..17.
    */
   public static int[] squadOrder;
   /**
    * Timers of the team-pick blink in handler 51. pickTime -1 means no pick is running, and
    * leaving menu 12 resets both to -1.
    */
   private static int blinkTime;
   public static boolean hawkEyeOn = true;
   public static boolean replaysOn = true;
   public static boolean ballSummaryOn = true;
   private static int pickTime = -1;
   private static GameScreen2 activeInstance;
   /**
    * Separate generator, advanced once per handleMenuInput call; random is the one used for the
    * draw, the toss and simulated results.
    */
   private static Random randomSource;
   private static boolean multiLanguage = false;
   private static int languageIndex = -1;
   /**
    * Favourite team stored 1-based, with 0 meaning none. It selects the background colour and the
    * recolouring of menu images, defaults itemValues[9] and [13], and is kept in record 0.
    */
   public static byte favouriteTeam = 0;
   /**
    * Nonzero makes draw render the menu. Input sets it to 1, loadMenus to 10, and some handlers
    * set it to force a redraw.
    */
   public static int menuRedraw;
   /**
    * Menu set whose resource is in menuData: 1, 2 or 3, matching the loader kind that loaded it.
    */
   private static int loadedMenuSet;
   private static StringBuffer nameBuffer;
   private static StringBuffer frameDataName;
   /**
    * Current menu resource. Little-endian header words give offsets: at byte 2 the section table,
    * 4 the jump table, 6 the element data, 8 the font table, 12 the image list. Byte 16 holds the
    * default menu.
    */
   private static byte[] menuData;
   /**
    * Read position of readByte in menuData. draw, renderNode, syncItemValues, loadMenus and the
    * script runner all move it; renderNode and syncItemValues restore it after reading elsewhere.
    */
   private static int dataPos;
   /**
    * Read position of readAltByte, used only while enterScreen parses a menu header.
    */
   private static int sectionPos;
   private static int jumpTableOffset;
   private static int elementDataOffset;
   private static int fontTableOffset;
   private static int menuOffset;
   /**
    * Working copy of the element records. copyElementData refills it from menuData, patches then
    * change bytes for one node, and the next refill undoes them.
    */
   private static byte[] elementData;
   /**
    * String ids of the left and right soft-key labels. enterScreen sets them from the menu header,
    * and several menus and states override them.
    */
   private static int[] softKeyLabels = new int[2];
   /**
    * Shared text output of decodeString, 4500 chars. Every label, title and text box decodes into
    * it in turn, so its contents last only until the next draw call.
    */
   public static char[] textBuffer;
   private static Graphics graphics;
   private static Image[][] menuImages;
   /**
    * Per image entry, an optional glyph table. glyphStride gives its record size, 4 or 6 bytes,
    * decided when the table is loaded.
    */
   private static byte[][] glyphTables;
   private static byte[] glyphStride;
   /**
    * Scratch chars: formatInt writes digits here, and the text wrapper copies the line being built
    * here to measure it.
    */
   public static char[] charTable;
   private static byte[][] compiledStrings;
   /**
    * Lengths of the wrapped lines of the current text box, at most 200 lines.
    */
   private static int[] lineLengths;
   /**
    * Identifies the text box last wrapped as (element offset << 16) | string id, so wrapping runs
    * only when that changes. enterScreen sets -1 to force a new wrap.
    */
   private static int wrappedTextKey;
   /**
    * Wrapped line count, first visible line and visible lines per page of the current text box.
    * Handlers compare them to show scroll arrows, and enterScreen resets the offset and page size.
    */
   private static int lineCount;
   private static int scrollOffset;
   private static int linesPerPage;
   /**
    * 256 values kept across menus. Script commands 7 to 9 and the confirm handlers write them, and
    * syncItemValues copies them to and from the bound itemStates.
    */
   private static int[] itemValues;
   /**
    * 256 per-menu values used for drawing, patches and scripts. enterScreen clears them each time
    * a menu is entered.
    */
   private static int[] itemStates;
   /**
    * Per item: the low 6 bits count its values, 0x80 wraps instead of clamping, and 0x40 binds it
    * to itemValues. syncItemValues sets them from the menu's binding table.
    */
   private static byte[] itemLimits;
   /**
    * Selected entry of the current menu list. renderNode treats the selectable node whose index
    * equals it as selected, and enterScreen resets it to 0.
    */
   private static int cursor;
   /**
    * Number of selectable entries in the current menu. With 0, every selectable node counts as
    * selected and the cursor does not move.
    */
   private static int listCount;
   private static boolean drawingSelected;
   /**
    * menuData offset of the selected node's script header, or -1. handleMenuInput runs the script
    * only when it is positive.
    */
   private static int itemScriptPos;
   private static int previousMenu;
   public static int currentMenu;
   /**
    * Two groups of five for the menu's list sections: position, value read from the section table,
    * highest position (-1 if absent), a stored value, table offset. For group two, 6 is the
    * visible top y, 7 the range and 8 the window height.
    */
   private static int[] listInfo = new int[10];
   /**
    * Node rectangle x, y, w, h as read by renderNode, with a copy kept in 4 to 7.
    */
   private static int[] coords = new int[8];
   private static byte[] accentTable;
   /**
    * Squad swap in progress. swapFrom is set on the first pick and swapTo on a second, different
    * pick, and menu 23 clears the flag.
    */
   private static boolean swapPending;
   private static byte swapFrom;
   private static byte swapTo;
   /**
    * Set when menu 18 is entered going forward from menu 21; with it, menu 18 starts at round 1
    * instead of 3.
    */
   private static boolean movedForward = false;
   /**
    * Colour for the current favourite team or palette. Menus of set 3 copy it into itemStates[2].
    */
   private static int backgroundColor = 0;
   private static DataInputStream dataIn;
   /**
    * Name hashes, cached entry bytes and number of the open resource pack; packId -1 means none is
    * open.
    */
   private static int[] nameHashes;
   private static byte[][] packEntries;
   private static int packId = -1;
   /**
    * Audio players built once by createSoundPlayers. The id arrays give resource ids, the loop
    * arrays whether each slot loops, and the map arrays turn a track number into a slot.
    */
   private static Player[] midiPlayers;
   private static Player[] wavPlayers;
   private static Player currentMidi;
   private static Player currentWav;
   private static int[] midiIds = new int[]{8};
   private static int[] wavIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
   private static boolean[] midiLoops = new boolean[]{true};
   private static boolean[] wavLoops = new boolean[]{false, false, false, false, false, false, false, false};
   private static int[] midiTrackMap = new int[]{0};
   private static int[] wavTrackMap = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
   /**
    * From the ms-demoMode property. Any nonzero value makes hasSaveGame true, and values 1 and 2
    * choose different flows in set 1 confirms 34 and 36 and in menu 31.
    */
   private static int busy;

   static {
      // Two bytes per character code from 192 upward: the base glyph code, then the index of a
      // mark drawn above it, counted back from the end of the font's glyph table.
      accentTable = new byte[]{65, 24, 65, 30, 65, 18, 65, 12, 65, 6, 0, 0, 0, 0, -57, 0, 69, 24, 69, 30, 69, 18, 69, 6, 73,
            24, 73, 30, 73, 18, 73, 6, 0, 0, -47, 0, 79, 24, 79, 30, 79, 18, 79, 12, 79, 6, 0, 0, 0, 0, 85, 24, 85,
            30, 85, 18, 85, 6, 0, 0, 0, 0, -33, 0, 97, 24, 97, 30, 97, 18, 97, 12, 97, 6, 0, 0, 0, 0, -57, 0, 101,
            24, 101, 30, 101, 18, 101, 6, 105, 24, 105, 30, 105, 18, 105, 6, 0, 0, -47, 0, 111, 24, 111, 30, 111,
            18, 111, 12, 79, 6, 0, 0, 0, 0, 117, 24, 117, 30, 117, 18, 117, 6, 0, 0, 0, 0, -33, 0};
   }

   /**
    * Registers this canvas as the shared instance and the displayed screen, allocates the item and
    * team tables, loads /lang.dat and only then starts the loop thread, so text exists from the
    * first frame.
    */
   public GameScreen2(Main main) {
      savedTournament = 0;
      midlet = main;
      instance = this;
      Display.getDisplay(main).setCurrent(this);
      activeInstance = this;
      randomSource = new Random();
      nameBuffer = new StringBuffer(32);
      frameDataName = new StringBuffer(32);
      Image.createImage(176, 20).getGraphics();
      itemValues = new int[256];

      for(int index = 0; index < 256; ++index) {
         itemValues[index] = 0;
      }

      // Sixteen teams, four groups of four slots and eight super eight places.
      teamGroups = new byte[16];
      groupTeams = new byte[4][4];
      superEightTeams = new int[8];

      // -1 marks an empty slot in teamGroups, groupTeams and superEightTeams; all 16 teamGroups cells, the 4x4 grid and
      // the 8 superEightTeams entries start empty.
      for(int index = 0; index < 16; ++index) {
         teamGroups[index] = -1;
      }

      for(int row = 0; row < 4; ++row) {
         for(int column = 0; column < 4; ++column) {
            groupTeams[row][column] = -1;
         }

         // Each of the four rows also clears two superEightTeams entries, row and row+4, so all
         // eight are covered.
         superEightTeams[row] = -1;
         superEightTeams[row + 4] = -1;
      }

      // Loaded before the thread starts; run needs resourceStrings before a pause can switch to
      // its screen.
      loadStrings("/lang.dat");
      (new Thread(this)).start();
   }

   /**
    * Frame loop: each pass handles a pending pause, runs one update for screenState, paints it at
    * once through flushFrame and sleeps for the rest of 60 ms. Exceptions are caught at two levels
    * so one bad frame never stops the loop.
    */
   public final void run() {
      running = true;
      screenState = 0;

      // Main loop runs until running is cleared; only then does it stop sound through
      // runCommand(1) and destroy the MIDlet, so clearing running is the one exit path.
      while(running) {
         long frameStart = System.currentTimeMillis();

         try {
            // pauseRequested, set from outside, is handled once per frame: it is cleared first, then,
            // unless screenState is 11, 4 or 3, sound is stopped and the current state is saved in
            // resumeState so state 4 can return to it.
            if(pauseRequested) {
               pauseRequested = false;
               // State 11 ignores pauses entirely and does not even clear the keys.
               if(screenState != 11) {
                  keysHeld = 0;
                  keysPressed = 0;
                  if(screenState != 4 && screenState != 3) {
                     GameScreen.runCommand(1);
                     // The pause screen prints a string from resourceStrings, so without them the
                     // state is left as it is.
                     if(resourceStrings != null) {
                        resumeState = screenState;
                        screenState = 4;
                     }
                  }
               }
            }

            // Nothing is updated or painted while the canvas is hidden, but the loop still sleeps
            // each frame.
            if(!canvasHidden) {

               try {
                  // musicResumePending stays set until runCommand(2) returns nonzero, so the command is
                  // retried on each frame.
                  if(musicResumePending) {
                     musicResumePending = GameScreen.runCommand(2) == 0;
                  }

                  switch(screenState) {
                  case 0:
                     try {
                        // A missing property makes edition null, equals then throws, and the catch
                        // below chooses true.
                        String edition = readAppProperty("GAMEEDITION");
                        Object placeholder = null;
                        if(edition.equals("RP")) {
                           hardMode = false;
                        } else {
                           hardMode = true;
                        }
                     } catch (Exception e) {
                        hardMode = true;
                     }

                     GameScreen.runCommand(0);
                     String skPos;
                     if((skPos = readAppProperty("ms-skPos")) != null) {
                        // Only the value 1 swaps the soft keys; any other value turns swapping
                        // off, and no property leaves it as it was.
                        swapSoftKeys = skPos.equals("1");
                     }

                     int index = 0;
                     String demo;
                     if((demo = readAppProperty("ms-demoMode")) != null) {
                        // A value that is not a number throws out of this case before screenState
                        // changes, so startup runs again on the next frame.
                        busy = Integer.valueOf(demo).intValue();
                     }

                     String upSell;
                     if((upSell = readAppProperty("ms-upSell")) != null) {
                        savedGames = Integer.valueOf(upSell).intValue();
                     }

                     // Record 0 is read before launchCount is raised, so the next saveRecord(0)
                     // stores one more than the stored value.
                     loadRecord(0);
                     ++launchCount;
                     String multiLang;
                     // Only the value 1 turns on language choice; any other value, or none, keeps
                     // a single language.
                     if((multiLang = readAppProperty("ms-multiLang")) != null) {
                        if(multiLang.equals("1")) {
                           try {
                              multiLanguage = true;
                              // Read without skipping a header, unlike the numbered .res files
                              // that getResource reads.
                              byte[] data = readResource("multi.dat", false);
                              DataInputStream stream;
                              // multi.dat holds a count followed by two lists of that many UTF
                              // strings; the first list is read only to move past it, and only the
                              // second is kept in languageFiles.
                              int count = (stream = new DataInputStream(new ByteArrayInputStream(data))).readInt();
                              String[] firstStrings = new String[count];
                              languageFiles = new String[count];

                              for(int i = 0; i < count; ++i) {
                                 firstStrings[i] = stream.readUTF();
                              }

                              for(int i = 0; i < count; ++i) {
                                 languageFiles[i] = stream.readUTF();
                              }
                           } catch (Exception e) {
                              // A failure here leaves multiLanguage true with languageFiles partly
                              // filled or null.
                              ;
                           }
                        } else {
                           multiLanguage = false;
                        }
                     } else {
                        multiLanguage = false;
                     }

                     // gameMode starts at 2, so the first load brings in menu set 2. runLoader
                     // restores screenState to 0, which is why it is set to 10 below.
                     runLoader();
                     if(multiLanguage) {
                        // With several languages, set 2 starts at menu 0; otherwise it starts at
                        // menu 1.
                        enterScreen(0);
                     } else {
                        enterScreen(1);
                     }

                     screenState = 10;
                     break;
                  case 2:
                     // A key counts only once 1 s has passed since the splash appeared, so a key
                     // held from the brand images does not skip it.
                     if(consumeKeyPress() && System.currentTimeMillis() - lastBrandLoadTime >= 1000L) {
                        keysHeld = 0;
                        keysPressed = 0;
                        // Drops the splash image before the menus are loaded.
                        backgroundSprite = null;
                        // Set before runLoader, which saves and restores the state around its own
                        // loop.
                        screenState = 10;
                        runLoader();
                        // The main-menu choice used throughout: hasSaveGame with savedGames above
                        // 0 gives menu 2, hasSaveGame alone 3, savedGames alone 1, neither 0.
                        if(hasSaveGame()) {
                           if(savedGames > 0) {
                              enterScreen(2);
                           } else {
                              enterScreen(3);
                           }
                        } else if(savedGames > 0) {
                           enterScreen(1);
                        } else {
                           // Set after runLoader has finished, so it changes only what later loads
                           // bring in.
                           gameMode = 1;
                           enterScreen(0);
                        }
                     }
                     break;
                  case 4:
                     // The pause ends on any key, or at once when gameMode is 2 on menu 0, a case
                     // paint also leaves undrawn.
                     if(consumeKeyPress() || gameMode == 2 && currentMenu == 0) {
                        resumePending = true;
                        menuRedraw = 1;
                        screenState = resumeState;
                        // Music restarts only in modes 1 and 2, so a pause during a match resumes
                        // silently.
                        if(currentTrack != -1 && (gameMode == 2 || gameMode == 1)) {
                           GameScreen.runCommandWithArg(3, currentTrack);
                        }
                     }
                     break;
                  case 5:
                     // Each frame either shows the next brand image or moves on to the splash.
                     loadBrandImage(false);
                     break;
                  case 10:
                     if(resumePending) {
                        resumePending = false;
                        keysHeld = 0;
                        keysPressed = 0;
                     } else {
                        // Only the low 8 bits of keysHeld are passed to the script.
                        handleMenuInput(keysHeld & 255);
                        keysHeld = 0;
                        keysPressed = 0;
                     }
                     break;
                  case 30:
                     if(consumeKey(64)) {
                     }
                     break;
                  case 40:
                     // With hasSaveGame, the tournament is not stored: settings are saved, menu
                     // set 1 is loaded and variant 4 of menu 31 follows.
                     if(hasSaveGame()) {
                        saveRecord(0);
                        gameMode = 1;
                        runLoader();
                        screenState = 10;
                        // Picks variant 4 of menu 31.
                        frameTimer = 4;
                        enterScreen(31);
                        // With soundEnabled on, music restarts on the current track, or on track 0
                        // when none was set.
                        if(soundEnabled) {
                           if(currentTrack != -1) {
                              GameScreen.runCommandWithArg(3, currentTrack);
                           } else {
                              GameScreen.runCommandWithArg(3, 0);
                           }
                        }
                     } else {
                        saveRecord(0);
                        // Match type 1 marks a tournament as stored and writes savedState, as last
                        // built, to record 1.
                        if(Board.matchType == 1) {
                           matchInProgress = true;
                           savedTournament = 1;
                           saveRecord(1);
                        }

                        gameMode = 1;
                        runLoader();
                        screenState = 10;
                        if(hasSaveGame()) {
                           if(savedGames > 0) {
                              enterScreen(2);
                           } else {
                              enterScreen(3);
                           }
                        } else if(savedGames > 0) {
                           enterScreen(1);
                        } else {
                           enterScreen(0);
                        }
                     }
                     break;
                  case 100:
                     // In match play the 128 key bit opens a menu instead of ticking the board, so
                     // the board advances only on frames without it.
                     if(consumeKey(128)) {
                        // Game state 8 outside match types 2, 4, 5, 7 and 8 sets action 33, shows
                        // menu 9 and hands control to the menus.
                        if(Board.gameState == 8 && Board.matchType != 2 && Board.matchType != 4 && Board.matchType != 7 && Board.matchType != 8 && Board.matchType != 5) {
                           Board.setAction((byte)33);
                           enterScreen(9);
                           setSoftKeys(10, 11);
                           keysHeld = 0;
                           keysPressed = 0;
                           screenState = 10;
                        } else if(Board.gameState != 1 && Board.gameState != 2 && Board.gameState != 3) {
                           if(Board.matchType == 2 || Board.matchType == 4 || Board.matchType == 5 || Board.matchType == 6 || Board.matchType == 7 || Board.matchType == 8 || Board.matchType == 9) {
                              enterScreen(3);
                           } else if(ballSummaryOn) {
                              enterScreen(0);
                           } else {
                              enterScreen(1);
                           }

                           keysHeld = 0;
                           keysPressed = 0;
                           screenState = 10;

                           // Clears the recorded key sequence so it starts again from slot 0.
                           for(int i = 0; i < keyBuffer.length; ++i) {
                              keyBuffer[i] = -1;
                              keyHistoryIndex = 0;
                           }
                        } else {
                           saveRecord(0);
                           gameMode = 1;
                           runLoader();
                           enterScreen(38);
                           screenState = 10;
                           // The key is still held: menu 38 must not take it as its back key.
                           keysHeld = 0;
                           if(soundEnabled) {
                              if(currentTrack != -1) {
                                 GameScreen.runCommandWithArg(3, currentTrack);
                              } else {
                                 GameScreen.runCommandWithArg(3, 0);
                              }
                           }
                        }
                     } else {
                        board.tick();
                     }
                     break;
                  default:
                     break;
                  }

                  // Counted only when the update did not throw.
                  ++frameCounter;
               } catch (Exception e) {
                  ;
               }

               // repaint plus serviceRepaints, so paint has finished before the loop continues.
               flushFrame();
            }

            // keep each frame at about 60 ms
            long elapsed;
            // For example, a frame that took 25 ms sleeps 35 ms, and one that took 80 ms does not
            // sleep at all.
            if((elapsed = System.currentTimeMillis() - frameStart) < 60L) {
               Thread.sleep(60L - elapsed);
            }
         } catch (Exception e) {
            ;
         }
      }

      // Reached only after running is cleared: runCommand(1), then the MIDlet is destroyed and
      // notified.
      GameScreen.runCommand(1);
      midlet.destroyApp(true);
      midlet.notifyDestroyed();
   }

   /**
    * Draws the screen for screenState on a fixed 176 by 220 area. Any exception is dropped, so a
    * frame with a missing image or string draws only part of the screen.
    */
   public final void paint(Graphics graphics) {
      try {
         switch(screenState) {
         case 2: {
            // The splash image is drawn from the top-left corner over black.
            fillBackground(graphics, 0);
            backgroundSprite.draw(graphics, 0, 0);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            if(hasSaveGame()) {
               graphics.setColor(0);
               graphics.setClip(0, 0, 176, 220);
               // With hasSaveGame a black band across the top holds string 106, centred at x 88.
               graphics.fillRect(0, 0, 176, graphics.getFont().getHeight() + 4);
               graphics.setColor(16777215);
               graphics.drawChars(resourceStrings[106].toCharArray(), 0, resourceStrings[106].length(), 88, 2, Graphics.TOP | Graphics.HCENTER);
            }

            // The prompt blinks on bit 4 of frameCounter and stays hidden for the first second
            // after the splash appears.
            if((frameCounter & 4) != 0 && System.currentTimeMillis() - this.lastBrandLoadTime >= 1000L) {
               graphics.setClip(0, 0, 176, 220);
               graphics.setColor(0);
               // Black band centred on y 110, 6 pixels taller than the font, behind the prompt
               // text.
               graphics.fillRect(0, 110 - (graphics.getFont().getHeight() >> 1) - 3, 176, graphics.getFont().getHeight() + 6);
               graphics.setColor(16777215);
               int length = decodeString(textBuffer, 0, 1, 0);
               drawTextLine(88, 103, 0, textBuffer, 0, length, 0, Graphics.TOP | Graphics.HCENTER);
            }
            return;
         }
         case 3: {
            fillBackground(graphics, 0);
            // Progress bar: step 2 of 4 fills 2*88/4 = 44 of 88 pixels. Steps at or below 0 draw
            // only the outline, and steps past the total are clamped to full.
            int progress = loadStep;
            int total = loadStepCount;

            try {
               graphics.setClip(0, 0, 176, 220);
               fillBackground(graphics, 0);
               graphics.setGrayScale(255);
               graphics.drawRect(42, 182, 91, 5);
               if(progress > 0) {
                  if(progress > total) {
                     progress = total;
                  }

                  graphics.fillRect(44, 184, progress * 88 / total, 2);
               }
            } catch (Exception e) {
               ;
            }

            // The board is drawn only when loadKind is 3, once loadStep is at least 4.
            if(loadKind == 3 && loadStep >> 2 > 0) {
               menuRedraw = 1;
               draw(graphics, false);
               // Once every step has run, string 160 option 1 is drawn centred at 88,110 while the
               // loader waits for a key.
               if(loadStep >= loadStepCount) {
                  graphics.setClip(0, 0, 176, 220);
                  graphics.setColor(16777215);
                  drawText(graphics, 88, 110, 160, 1, 3);
               }
            }
            break;
         }
         case 4: {
            // The condition reduces to gameMode 2 on menu 0, where run leaves the pause at once,
            // so nothing is drawn.
            if(gameMode == 2 && (gameMode != 2 || currentMenu == 0)) {
               return;
            }

            fillBackground(graphics, 0);
            graphics.setColor(16777215);
            int length = decodeString(textBuffer, 0, 1, 0);
            drawTextLine(88, 101, 0, textBuffer, 0, length, 0, Graphics.TOP | Graphics.HCENTER);
            return;
         }
         case 5:
            if(loadedBrand != null) {
               fillBackground(graphics, 16777215);
               // Binary minus binds tighter than the shift, so this is (176 - width) / 2: a
               // 120-pixel-wide image sits at x 28.
               loadedBrand.draw(graphics, 176 - loadedBrand.width >> 1, 220 - loadedBrand.height >> 1);
            }
            return;
         case 10:
            graphics.setClip(0, 0, 176, 220);
            // Menu set 3 is the in-match overlay: the board is drawn beneath it, except for menus
            // 52, 18, -3 and 20, which get a black background instead.
            if(loadedMenuSet == 3) {
               if(menuRedraw != 0) {
                  if(currentMenu != 52 && currentMenu != 18 && currentMenu != -3 && currentMenu != 20) {
                     board.paintScreen(graphics);
                  }

                  if(currentMenu == 18 || currentMenu == -3 || currentMenu == 20) {
                     fillBackground(graphics, 0);
                  }
               }

               // Soft-key labels for the overlay menus, chosen by menu number before the labels
               // are drawn.
               switch(currentMenu) {
               case 0:
               case 1:
               case 3:
                  setSoftKeys(10, 13);
                  break;
               case 2:
                  setSoftKeys(11, 12);
                  break;
               case 4:
               case 5:
               case 6:
                  setSoftKeys(10, 11);
                  break;
               case 7:
               case 8:
                  setSoftKeys(11, 12);
                  break;
               case 9:
                  setSoftKeys(11, 12);
                  break;
               case 18:
                  // Menu 18 relabels its first soft key while Board.gameState is 7.
                  if(Board.gameState == 7) {
                     setSoftKeys(273, 11);
                  } else {
                     setSoftKeys(11, 12);
                  }
                  break;
               case 19:
                  setSoftKeys(8, 11);
                  break;
               default:
                  break;
               }

               // Bar item 255 means no bar, so only the two labels are drawn, at the bottom edges.
               drawSoftKeys(0, 0, 255, 0);
            }

            draw(graphics, true);
            // The squad menu shows string 334 as a hint: option 0 with no swap pending, 2 while
            // the selected row is the one being moved, 1 otherwise.
            if(loadedMenuSet == 1 && currentMenu == 23) {
               if(!swapPending) {
                  drawText(graphics, 88, 205, 334, 0, 3);
               } else if(swapFrom == (byte)cursor) {
                  drawText(graphics, 88, 205, 334, 2, 3);
               } else {
                  drawText(graphics, 88, 205, 334, 1, 3);
               }
            }

            // These menus and challenge combinations show scroll arrows from glyph set 11 at the
            // bottom centre.
            if(loadedMenuSet == 1 && (currentMenu == 34 || currentMenu == 33 || currentMenu == 30 || currentMenu == 44 || currentMenu == 47 || currentMenu == 48 || currentMenu == 49 || currentMenu == 50 || currentMenu == 42 && challenge == 3 || currentMenu == 45 && challenge == 1 || currentMenu == 45 && challenge == 5 || currentMenu == 45 && challenge == 7 || currentMenu == 45 && challenge == 8 || currentMenu == 42 && challenge == 0 || currentMenu == 45 && challenge == 0 || currentMenu == 45 && challenge == 2 || currentMenu == 45 && challenge == 3 || currentMenu == 45 && challenge == 4 || currentMenu == 45 && challenge == 6)) {
               if(scrollOffset > 0) {
                  graphics.setClip(0, 0, 176, 220);
                  drawGlyph(88, 205, 11, 0, 0, 1);
               }

               // The scroll arrows show only when there are lines above (scrollOffset > 0) or
               // below (scrollOffset + linesPerPage < lineCount) the visible page.
               if(scrollOffset + linesPerPage < lineCount) {
                  graphics.setClip(0, 0, 176, 220);
                  drawGlyph(88, 205 + getGlyphHeight(11, 0), 11, 2, 0, 1);
               }
            }

            // Menu 46 always shows both arrows, whatever the scroll position.
            if(currentMenu == 46) {
               drawGlyph(88, 205, 11, 0, 0, 1);
               drawGlyph(88, 205 + getGlyphHeight(11, 0), 11, 2, 0, 1);
            }

            // The team and squad menus draw three stat bars, 18 pixels apart from y 142.
            if(loadedMenuSet == 1 && (currentMenu == 23 || currentMenu == 12)) {

               for(int row = 0; row < 3; ++row) {
                  int width;
                  // itemStates entries 19 to 21 hold the widths of the three bars, drawn 18 px
                  // apart starting at y 142.
                  int right = (width = itemStates[row + 19]) + 44;
                  // The bar's width comes from the item state. Glyph 0 is drawn at x 44 and, for
                  // widths over 14, glyph 1 every 7 pixels leftward from the right end while x
                  // stays above 51, all clipped to the width.
                  graphics.setClip(44, 142 + row * 18, width, getGlyphHeight(4, 1));
                  drawBar(44, 142 + row * 18, width, getGlyphHeight(4, 1), 4, 0);
                  if(width > 14) {
                     for(int x = right - getGlyphWidth(4, 1); x > 51; x -= 7) {
                        drawBar(x, 142 + row * 18, width, getGlyphHeight(4, 1), 4, 1);
                     }
                  }
               }
               return;
            }
            return;
         case 11:
            return;
         case 20:
            return;
         case 30:
            fillBackground(graphics, 0);
            return;
         case 40:
            break;
         case 100:
            // Match play draws only the board and the soft-key labels, with no menu.
            board.paintScreen(graphics);
            drawSoftKeys(0, 0, 255, 0);
            return;
         default:
            return;
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Builds a new Board, loads match resources through runLoader and chooses the first match
    * action from Board.matchType, challenge and the saved over state.
    */
   private void startMatch() {
      GameScreen.runCommand(1);
      System.gc();
      board = null;
      // Created before the loader, whose later step groups call Board's loading methods.
      board = new Board(this);
      runLoader();
      // With matchInProgress false and continuingSave true, the match-type handling below is skipped and screen
      // 13 is entered instead.
      if(!matchInProgress && continuingSave) {
         // Menu set 1 is loaded directly, both sub-steps, without running the loader again.
         gameMode = 1;
         loadMenus(1, 0, -1);
         loadMenus(gameMode, 1, -1);
         enterScreen(13);
      } else if(Board.matchType == 4) {
         // In match type 4, challenge 3 goes straight to phase 1; any other value shows the menu
         // first and uses phase 14.
         if(challenge == 3) {
            Board.setAction((byte)1);
         } else {
            if(ballSummaryOn) {
               enterScreen(0);
            } else {
               enterScreen(1);
            }

            Board.setAction((byte)14);
         }

         screenState = 100;
      } else if(Board.matchType == 6) {
         // Match type 6 follows the same pattern: challenge 8 starts with action 2, and other
         // values show the menu first and use action 14.
         if(challenge == 8) {
            Board.setAction((byte)2);
         } else {
            if(ballSummaryOn) {
               enterScreen(0);
            } else {
               enterScreen(1);
            }

            Board.setAction((byte)14);
         }

         screenState = 100;
      } else if(Board.matchType == 3) {
         // Match type 3 starts with action 0, and types 5 and 9 with action 5, staying in the menu
         // state.
         Board.setAction((byte)0);
      } else if(Board.matchType == 5 || Board.matchType == 9) {
         Board.setAction((byte)5);
      } else {
         // Mode2 1 and match types 7 to 9 go straight to match play behind the summary or plain
         // menu.
         if(Board.mode2 == 1 || Board.matchType == 7 || Board.matchType == 8 || Board.matchType == 9) {
            if(ballSummaryOn) {
               enterScreen(0);
            } else {
               enterScreen(1);
            }

            screenState = 100;
         }

         if(Board.mode2 == 0) {
            // A resumed over goes on with action 8: for example ballsLeft 3, a pending wide or
            // no-ball, or a bowler change. A fresh over, ballsLeft 6 or 0, starts with action 5
            // instead.
            if(Board.ballsLeft > 0 && Board.ballsLeft != 6 || Board.wide || Board.noBall || Board.bowler != Board.lastBowler && Board.lastBowler >= 0) {
               Board.noBall = false;
               Board.wide = false;
               Board.setAction((byte)8);
               Board.setUpBowler();
               screenState = 100;
            } else if(screenState != 3) {
               Board.setAction((byte)5);
            }
         }
      }
   }

    /**
     * Shows brand0.png, brand1.png and so on, one every 2 s, until a key is pressed or an image is
     * missing, then switches to the splash. force loads the next image at once and ignores keys.
     */
    private void loadBrandImage(final boolean force) {
        boolean showSplash = false;
        if (!force && consumeKeyPress()) {
            showSplash = true;
        }
        else if (System.currentTimeMillis() - lastBrandLoadTime > 2000L || force) {
            try {
                loadedBrand = null;
                final String name = "brand" + brandIndex + ".png";
                byte[] imageData;
                // A missing image makes readResource return null, which ends the sequence.
                if ((imageData = readResource(name, false)) != null) {
                    loadedBrand = new ImageSprite(imageData);
                }
                if (loadedBrand == null) {
                    showSplash = true;
                }
                // Raised even when the image was missing.
                ++brandIndex;
                lastBrandLoadTime = System.currentTimeMillis();
            }
            catch (Exception ex) {
                showSplash = true;
            }
        }
        if (showSplash) {
            loadedBrand = null;
            System.gc();
            // hardMode chooses between the two splash images.
            if (hardMode) {
                backgroundSprite = new ImageSprite(readResource("brianlara.png", false));
            }
            else {
                backgroundSprite = new ImageSprite(readResource("rickyponting.png", false));
            }
            keysHeld = 0;
            keysPressed = 0;
            screenState = 2;
            // Restarts the clock, so state 2 ignores keys for its first second.
            lastBrandLoadTime = System.currentTimeMillis();
        }
    }

    
    /**
     * Returns true when any bit of mask was pressed, and then clears every pressed bit, not just
     * those in mask.
     */
    private static boolean consumeKey(final int mask) {
        if ((keysPressed & mask) != 0x0) {
            keysPressed = 0;
            return true;
        }
        return false;
    }

    
    /**
     * Fills the whole screen and leaves the clip at full screen for the caller.
     */
    public static void fillBackground(final Graphics graphics, final int color) {
        graphics.setColor(color);
        graphics.setClip(0, 0, 176, 220);
        graphics.fillRect(0, 0, 176, 220);
    }

    
    /**
     * Runs every load step inside the calling thread, painting after each so state 3 shows
     * progress, then restores the state it found. It is called from the loop and from menu
     * confirms, so no other frame updates happen meanwhile.
     */
    public static void runLoader() {
        final int previousState = screenState;
        screenState = 3;
        // A gameMode other than 1, 2 or 3 leaves loadKind and loadStepCount unchanged from the
        // previous call.
        switch (gameMode) {
            case 1: {
                // Starting at -2 makes the first pass land on -1, a frame with no work, before
                // step 0 frees the old data.
                loadStep = -2;
                loadKind = 1;
                loadStepCount = loadSteps;
                break;
            }
            case 2: {
                loadStep = -2;
                loadKind = 2;
                loadStepCount = loadSteps;
                break;
            }
            case 3: {
                loadStep = -2;
                loadKind = 3;
                // Kind 3 runs 160 steps. Only steps 0 to 15 load anything; the rest repaint the
                // load screen while its progress bar fills.
                loadStepCount = loadSteps * 40;
                setSoftKeys(11, 11);
                break;
            }
        }
        // Cleared so that the wait at the end needs a fresh key press.
        keysPressed = 0;
        while (loadStep < loadStepCount) {
            if (++loadStep == 0) {
                // release the previous screen's resources before loading
                if (menuImages != null) {
                    for (int i = 0; i < menuImages.length; ++i) {
                        if (menuImages[i] != null) {
                            for (int j = 0; j < menuImages[i].length; ++j) {
                                menuImages[i][j] = null;
                            }
                        }
                        menuImages[i] = null;
                        glyphTables[i] = null;
                    }
                }
                menuImages = null;
                glyphTables = null;
                glyphStride = null;
                menuData = null;
                textBuffer = null;
                elementData = null;
                charTable = null;
                lineLengths = null;
                itemStates = null;
                itemLimits = null;
                compiledStrings = null;
                System.gc();
                // The pack cache is closed too, so the next getResource reopens a pack.
                closePack();
                reloadRequest = 0;
            }
            if (reloadRequest != 0) {
                loadStep = -2;
            }
            else if (loadStep == loadStepCount + 2) {
                if (loadKind != 3 || System.currentTimeMillis() - loadScreenStart > timeoutMillis) {
                    targetMenu = -1;
                }
            }
            else if (loadStep >= 0 && loadStep < loadStepCount) {
                // Steps go in groups of four: the group picks the loader and the low two bits the
                // sub-step. Step 6, for example, calls Board.loadGameResources(2). Kinds 1 and 2
                // stop after step 3, so only group 0 runs for them.
                switch (loadStep >> 2) {
                    case 0: {
                        // loadMenus does work only on sub-steps 0 and 1; 2 and 3 just add frames.
                        loadMenus(loadKind, loadStep & 0x3, targetMenu);
                        // Kind 3 shows menu 24 after its last menu sub-step and notes the time.
                        if (loadKind == 3 && (loadStep & 0x3) == 0x3) {
                            enterScreen(24);
                            loadScreenStart = (int)System.currentTimeMillis();
                        }
                        break;
                    }
                    case 1: {
                        Board.loadGameResources(loadStep & 0x3);
                        break;
                    }
                    case 2: {
                        Board.applySettings(loadStep & 0x3);
                        break;
                    }
                    case 3: {
                        Board.loadPlayerImages(loadStep & 0x3);
                        break;
                    }
                }
            }
            flushFrame();
        }
        // Only the match load waits for a key; kinds 1 and 2 return at once.
        while (!consumeKeyPress() && loadKind == 3) {
            flushFrame();
        }
        screenState = previousState;
    }

    
    /**
     * Reads one slot of the TEMPLATE store, creating it if absent. Record ids start at 1, so slot
     * n is record n+1, and a slot is read only when that many records exist. Any exception is
     * dropped, keeping the fields read so far.
     */
    public static void loadRecord(final int slot) {
        final String name = "TEMPLATE";
        try {
            final RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > slot) {
                final byte[] record = store.getRecord(slot + 1);
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(record);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // The read order below must match the write order in serializeState and saveRecord
                // field for field. Inserting, removing or resizing any field breaks all existing
                // saves.
                if (slot == 0) {
                    // Record 0: launch count, favourite team, tournament flag and a UTF string, in
                    // that order.
                    launchCount = dataInputStream.readInt();
                    favouriteTeam = dataInputStream.readByte();
                    savedTournament = dataInputStream.readInt();
                    emptyString = dataInputStream.readUTF();
                }
                else if (slot == 1) {
                    // Record 1 holds the tournament setup, group tables and stats, the Board match
                    // state and the stage fixtures, read in exactly the order serializeState
                    // writes them.
                    userTeam = dataInputStream.readByte();
                    opponentTeam = dataInputStream.readByte();
                    homeTeam = dataInputStream.readByte();
                    awayTeam = dataInputStream.readByte();
                    gameMode2 = dataInputStream.readByte();
                    gameType = dataInputStream.readByte();
                    superEightOn = dataInputStream.readBoolean();
                    tossWon = dataInputStream.readBoolean();
                    menuKey = dataInputStream.readByte();
                    playerBatting = dataInputStream.readByte();
                    powerplaysEnabled = dataInputStream.readBoolean();
                    matchOvers = dataInputStream.readByte();
                    teamCount = dataInputStream.readByte();
                    groupCount = dataInputStream.readByte();
                    stadiumId = dataInputStream.readByte();
                    soundEffects = dataInputStream.readBoolean();
                    dataInputStream.read(teamGroups, 0, 16);
                    for (int j = 0; j < 4; ++j) {
                        for (int k = 0; k < 4; ++k) {
                            groupTeams[j][k] = dataInputStream.readByte();
                        }
                    }
                    // A fresh 16 by 25 table, filled in the same row order it was written.
                    teamStats = new int[16][25];
                    for (int l = 0; l < 16; ++l) {
                        for (int n3 = 0; n3 < 25; ++n3) {
                            teamStats[l][n3] = dataInputStream.readInt();
                        }
                    }
                    tournamentStage = dataInputStream.readByte();
                    stageMatch = dataInputStream.readInt();
                    stageMatchCount = dataInputStream.readInt();
                    groupMatchesPlayed = dataInputStream.readInt();
                    for (int n4 = 0; n4 < 18; ++n4) {
                        for (int n5 = 0; n5 < 5; ++n5) {
                            Board.battingStats[n4][n5] = dataInputStream.readInt();
                        }
                        squadOrder[n4] = dataInputStream.readInt();
                    }
                    for (int n6 = 0; n6 < 18; ++n6) {
                        for (int n7 = 0; n7 < 5; ++n7) {
                            Board.bowlingStats[n6][n7] = dataInputStream.readInt();
                        }
                    }
                    for (int n8 = 0; n8 < 2; ++n8) {
                        for (int n9 = 0; n9 < 18; ++n9) {
                            Board.bowlers[n8][n9] = dataInputStream.readByte();
                        }
                    }
                    for (int n10 = 0; n10 < 2; ++n10) {
                        for (int n11 = 0; n11 < 18; ++n11) {
                            Board.lineups[n10][n11] = dataInputStream.readInt();
                        }
                    }
                    for (int n12 = 0; n12 < 2; ++n12) {
                        for (int n13 = 0; n13 < 11; ++n13) {
                            Board.batsmanAvailable[n12][n13] = dataInputStream.readInt();
                        }
                    }
                    for (int n14 = 0; n14 < 2; ++n14) {
                        Board.playerSlots[n14] = dataInputStream.readInt();
                    }
                    for (int n15 = 0; n15 < 2; ++n15) {
                        for (int n16 = 0; n16 < 11; ++n16) {
                            Board.howOut[n15][n16] = dataInputStream.readInt();
                        }
                    }
                    for (int n17 = 0; n17 < 2; ++n17) {
                        for (int n18 = 0; n18 < 11; ++n18) {
                            Board.batsmanRuns[n17][n18] = dataInputStream.readInt();
                        }
                    }
                    for (int n19 = 0; n19 < 2; ++n19) {
                        Board.teamRuns[n19] = dataInputStream.readInt();
                    }
                    for (int n20 = 0; n20 < 2; ++n20) {
                        Board.extras[n20] = dataInputStream.readInt();
                    }
                    // Board.wicketsTaken and wicketsLost are byte arrays of two entries each.
                    dataInputStream.read(Board.wicketsTaken, 0, 2);
                    dataInputStream.read(Board.wicketsLost, 0, 2);
                    Board.inningsDone = dataInputStream.readByte();
                    for (int n21 = 0; n21 < 18; ++n21) {
                        Board.bowlerOvers[n21] = dataInputStream.readInt();
                    }
                    Board.bowler = dataInputStream.readByte();
                    Board.lastBowler = dataInputStream.readByte();
                    Board.lastOut = dataInputStream.readInt();
                    Board.touchY = dataInputStream.readInt();
                    Board.bowlerCount = dataInputStream.readByte();
                    Board.playerIndex = dataInputStream.readInt();
                    for (int n22 = 0; n22 < 2; ++n22) {
                        for (int n23 = 0; n23 < 100; ++n23) {
                            for (int n24 = 0; n24 < 3; ++n24) {
                                Board.lineData[n22][n23][n24] = dataInputStream.readInt();
                            }
                        }
                    }
                    for (int n25 = 0; n25 < 2; ++n25) {
                        Board.lineCounts[n25] = dataInputStream.readInt();
                    }
                    Board.ballsLeft = dataInputStream.readByte();
                    dataInputStream.read(Board.ballRuns, 0, 6);
                    for (int n26 = 0; n26 < 6; ++n26) {
                        Board.ballWickets[n26] = dataInputStream.readBoolean();
                    }
                    Board.overs = dataInputStream.readByte();
                    Board.powerplayOvers = dataInputStream.readByte();
                    Board.overExtras = dataInputStream.readInt();
                    for (int n27 = 0; n27 < 6; ++n27) {
                        for (int n28 = 0; n28 < 6; ++n28) {
                            Board.deliveries[n27][n28] = dataInputStream.readInt();
                        }
                    }
                    Board.bowlingFigures = new int[2][72];
                    for (int n29 = 0; n29 < 2; ++n29) {
                        for (int n30 = 0; n30 < 72; ++n30) {
                            Board.bowlingFigures[n29][n30] = dataInputStream.readInt();
                        }
                    }
                    Board.powerplayPhase = dataInputStream.readByte();
                    matchInProgress = dataInputStream.readBoolean();
                    groupRoundCount = dataInputStream.readInt();
                    groupFixtureCount = dataInputStream.readInt();
                    // Sized from the stored count: 6 gives four rows of 12.
                    groupFixtures = new int[4][groupFixtureCount << 1];
                    for (int n31 = 0; n31 < 4; ++n31) {
                        for (int n32 = 0; n32 < groupFixtureCount << 1; ++n32) {
                            groupFixtures[n31][n32] = dataInputStream.readInt();
                        }
                    }
                    superEightFixtures = new int[24][2];
                    for (int n33 = 0; n33 < 24; ++n33) {
                        for (int n34 = 0; n34 < 2; ++n34) {
                            superEightFixtures[n33][n34] = dataInputStream.readInt();
                        }
                    }
                    // Sized from the stored count: 2 gives four entries.
                    semiFinalFixtures = new int[(semiFinalCount = dataInputStream.readInt()) << 1];
                    for (int n35 = 0; n35 < semiFinalCount << 1; ++n35) {
                        semiFinalFixtures[n35] = dataInputStream.readInt();
                    }
                    semiFinalists = new int[4];
                    for (int n36 = 0; n36 < 4; ++n36) {
                        semiFinalists[n36] = dataInputStream.readInt();
                    }
                    superEightTeams = new int[8];
                    for (int n37 = 0; n37 < 8; ++n37) {
                        superEightTeams[n37] = dataInputStream.readInt();
                    }
                    for (int n38 = 0; n38 < 2; ++n38) {
                        finalists[n38] = dataInputStream.readInt();
                    }
                }
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {}
    }

    
    /**
     * Builds the record-1 image in savedState, but does not store it. saveRecord(1) writes it. It
     * returns false if any array is missing or too short, and savedState then keeps its previous
     * contents.
     */
    public static boolean serializeState() {
        try {
            // New streams each time, so a failed earlier build leaves no bytes behind in the next
            // image.
            outputBuffer = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(outputBuffer);
            dataOut.writeByte(userTeam);
            dataOut.writeByte(opponentTeam);
            dataOut.writeByte(homeTeam);
            dataOut.writeByte(awayTeam);
            dataOut.writeByte(gameMode2);
            dataOut.writeByte(gameType);
            dataOut.writeBoolean(superEightOn);
            dataOut.writeBoolean(tossWon);
            dataOut.writeByte(menuKey);
            dataOut.writeByte(playerBatting);
            dataOut.writeBoolean(powerplaysEnabled);
            dataOut.writeByte(matchOvers);
            dataOut.writeByte(teamCount);
            dataOut.writeByte(groupCount);
            dataOut.writeByte(stadiumId);
            dataOut.writeBoolean(soundEffects);
            // teamGroups has 16 entries, matching the 16 bytes loadRecord reads back.
            dataOut.write(teamGroups, 0, teamGroups.length);
            for (int i = 0; i < 4; ++i) {
                for (int j = 0; j < 4; ++j) {
                    dataOut.writeByte(groupTeams[i][j]);
                }
            }
            for (int k = 0; k < 16; ++k) {
                for (int l = 0; l < 25; ++l) {
                    dataOut.writeInt(teamStats[k][l]);
                }
            }
            dataOut.writeByte(tournamentStage);
            dataOut.writeInt(stageMatch);
            dataOut.writeInt(stageMatchCount);
            dataOut.writeInt(groupMatchesPlayed);
            for (int n = 0; n < 18; ++n) {
                for (int n2 = 0; n2 < 5; ++n2) {
                    dataOut.writeInt(Board.battingStats[n][n2]);
                }
                dataOut.writeInt(squadOrder[n]);
            }
            for (int n3 = 0; n3 < 18; ++n3) {
                for (int n4 = 0; n4 < 5; ++n4) {
                    dataOut.writeInt(Board.bowlingStats[n3][n4]);
                }
            }
            for (int n5 = 0; n5 < 2; ++n5) {
                for (int n6 = 0; n6 < 18; ++n6) {
                    dataOut.writeByte(Board.bowlers[n5][n6]);
                }
            }
            for (int n7 = 0; n7 < 2; ++n7) {
                for (int n8 = 0; n8 < 18; ++n8) {
                    dataOut.writeInt(Board.lineups[n7][n8]);
                }
            }
            for (int n9 = 0; n9 < 2; ++n9) {
                for (int n10 = 0; n10 < 11; ++n10) {
                    dataOut.writeInt(Board.batsmanAvailable[n9][n10]);
                }
            }
            for (int n11 = 0; n11 < 2; ++n11) {
                dataOut.writeInt(Board.playerSlots[n11]);
            }
            for (int n12 = 0; n12 < 2; ++n12) {
                for (int n13 = 0; n13 < 11; ++n13) {
                    dataOut.writeInt(Board.howOut[n12][n13]);
                }
            }
            for (int n14 = 0; n14 < 2; ++n14) {
                for (int n15 = 0; n15 < 11; ++n15) {
                    dataOut.writeInt(Board.batsmanRuns[n14][n15]);
                }
            }
            for (int n16 = 0; n16 < 2; ++n16) {
                dataOut.writeInt(Board.teamRuns[n16]);
            }
            for (int n17 = 0; n17 < 2; ++n17) {
                dataOut.writeInt(Board.extras[n17]);
            }
            dataOut.write(Board.wicketsTaken, 0, Board.wicketsTaken.length);
            dataOut.write(Board.wicketsLost, 0, Board.wicketsLost.length);
            dataOut.writeByte(Board.inningsDone);
            for (int n18 = 0; n18 < 18; ++n18) {
                dataOut.writeInt(Board.bowlerOvers[n18]);
            }
            dataOut.writeByte(Board.bowler);
            dataOut.writeByte(Board.lastBowler);
            dataOut.writeInt(Board.lastOut);
            dataOut.writeInt(Board.touchY);
            dataOut.writeByte(Board.bowlerCount);
            dataOut.writeInt(Board.playerIndex);
            for (int n19 = 0; n19 < 2; ++n19) {
                for (int n20 = 0; n20 < 100; ++n20) {
                    for (int n21 = 0; n21 < 3; ++n21) {
                        dataOut.writeInt(Board.lineData[n19][n20][n21]);
                    }
                }
            }
            for (int n22 = 0; n22 < 2; ++n22) {
                dataOut.writeInt(Board.lineCounts[n22]);
            }
            dataOut.writeByte(Board.ballsLeft);
            dataOut.write(Board.ballRuns, 0, Board.ballRuns.length);
            for (int n23 = 0; n23 < 6; ++n23) {
                dataOut.writeBoolean(Board.ballWickets[n23]);
            }
            dataOut.writeByte(Board.overs);
            dataOut.writeByte(Board.powerplayOvers);
            dataOut.writeInt(Board.overExtras);
            for (int n24 = 0; n24 < 6; ++n24) {
                for (int n25 = 0; n25 < 6; ++n25) {
                    dataOut.writeInt(Board.deliveries[n24][n25]);
                }
            }
            for (int n26 = 0; n26 < 2; ++n26) {
                for (int n27 = 0; n27 < 72; ++n27) {
                    dataOut.writeInt(Board.bowlingFigures[n26][n27]);
                }
            }
            dataOut.writeByte(Board.powerplayPhase);
            dataOut.writeBoolean(matchInProgress);
            dataOut.writeInt(groupRoundCount);
            dataOut.writeInt(groupFixtureCount);
            // Each group row writes groupFixtureCount*2 ints, the size loadRecord allocates from
            // the count written just before.
            for (int n28 = 0; n28 < 4; ++n28) {
                for (int n29 = 0; n29 < groupFixtureCount << 1; ++n29) {
                    dataOut.writeInt(groupFixtures[n28][n29]);
                }
            }
            for (int n30 = 0; n30 < 24; ++n30) {
                for (int n31 = 0; n31 < 2; ++n31) {
                    dataOut.writeInt(superEightFixtures[n30][n31]);
                }
            }
            dataOut.writeInt(semiFinalCount);
            for (int n32 = 0; n32 < semiFinalCount << 1; ++n32) {
                dataOut.writeInt(semiFinalFixtures[n32]);
            }
            for (int n33 = 0; n33 < 4; ++n33) {
                dataOut.writeInt(semiFinalists[n33]);
            }
            for (int n34 = 0; n34 < 8; ++n34) {
                dataOut.writeInt(superEightTeams[n34]);
            }
            for (int n35 = 0; n35 < 2; ++n35) {
                dataOut.writeInt(finalists[n35]);
            }
            // savedState changes only after every field has been written, so a failed build keeps
            // the previous image.
            savedState = outputBuffer.toByteArray();
            dataOut.close();
            outputBuffer.close();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    
    /**
     * Writes one slot of the TEMPLATE store: slot 0 the settings, slot 1 the image in savedState.
     * It returns false on any exception, including a null savedState.
     */
    public static boolean saveRecord(final int slot) {
        final String storeName = "TEMPLATE";
        try {
            final RecordStore store = RecordStore.openRecordStore(storeName, true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            if (slot == 0) {
                dataOutputStream.writeInt(launchCount);
                dataOutputStream.writeByte(favouriteTeam);
                dataOutputStream.writeInt(savedTournament);
                dataOutputStream.writeUTF(emptyString);
            }
            else if (slot == 1) {
                dataOutputStream.write(savedState, 0, savedState.length);
            }
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            dataOutputStream.close();
            byteArrayOutputStream.close();
            // addRecord gives the next free id, so slot 1 lands in record 2 only when record 1
            // already exists.
            if (store.getNumRecords() <= slot) {
                store.addRecord(byteArray, 0, byteArray.length);
            }
            else {
                store.setRecord(slot + 1, byteArray, 0, byteArray.length);
            }
            store.closeRecordStore();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    
    /**
     * Reads an int count, then that many UTF strings. The array is replaced before reading, so a
     * failure leaves the later entries null.
     */
    private static void loadStrings(final String name) {
        try {
            final InputStream resourceAsStream = instance.getClass().getResourceAsStream(name);
            final DataInputStream dataInputStream = new DataInputStream(resourceAsStream);
            resourceStrings = new String[dataInputStream.readInt()];
            for (int i = 0; i < resourceStrings.length; ++i) {
                resourceStrings[i] = dataInputStream.readUTF();
            }
        }
        catch (Exception ex) {}
    }

    
    /**
     * Returns the trimmed attribute from the application descriptor or manifest, or null when it
     * is not set.
     */
    private static String readAppProperty(final String s) {
        final String appProperty = ((MIDlet)midlet).getAppProperty(s);
        if (appProperty != null) {
            return appProperty.trim();
        }
        return null;
    }

    
    /**
     * Range -(n-1) to n-1, since the remainder keeps the sign of nextInt; n 5 gives -4..4.
     */
    public static int randomSigned(final int n) {
        return random.nextInt() % n;
    }

    
    /**
     * Range 0 to n-1: the remainder is already smaller than n in size, so abs cannot overflow.
     */
    public static int randomBelow(final int n) {
        return Math.abs(random.nextInt() % n);
    }

    
    /**
     * Draws nextInt % (max+1), which lies in -max..max, until it lands in min..max. For example
     * (1, 4) rejects -4 to 0 and returns 1 to 4 about equally often.
     */
    public static int randomBetween(final int min, final int max) {
        boolean inRange;
        int nextInt;
        do {
            inRange = false;
            nextInt = random.nextInt() % (max + 1);
            if (nextInt >= min && nextInt <= max) {
                inRange = true;
            }
        } while (!inRange);
        return nextInt;
    }

    
    /**
     * Free heap after a gc, in kilobytes: 524288 bytes give 512 K.
     */
    public static String freeMemoryText() {
        System.gc();
        final StringBuffer sb = new StringBuffer();
        sb.append(Runtime.getRuntime().freeMemory() >> 10);
        sb.append(" K");
        return sb.toString();
    }

    
    /**
     * Total heap in kilobytes, without a gc first.
     */
    public static String totalMemoryText() {
        final StringBuffer sb = new StringBuffer();
        sb.append(Runtime.getRuntime().totalMemory() >> 10);
        sb.append(" K");
        return sb.toString();
    }

    
    /**
     * True if any key was pressed since the last consume, and then clears them all.
     */
    public static boolean consumeKeyPress() {
        if (keysPressed != 0) {
            keysPressed = 0;
            return true;
        }
        return false;
    }

    
    public static void clearKeyPress() {
        keysPressed = 0;
    }

    
    public final void commandAction(final Command command, final Displayable displayable) {
    }

    
    /**
     * Records digit, star and hash keys only in states 4 and 10, calling Board.applyCheatCode
     * after each, then adds the key's mask bit to both the held and pressed sets.
     */
    public final void keyPressed(int key) {
        try {
            if (recordKeys && (screenState == 4 || screenState == 10)) {
                switch (key) {
                    case Canvas.KEY_POUND:
                    case Canvas.KEY_STAR:
                    case Canvas.KEY_NUM0:
                    case Canvas.KEY_NUM1:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM7:
                    case Canvas.KEY_NUM8:
                    case Canvas.KEY_NUM9: {
                        // keep the last eight digit, star and hash keys in a ring buffer
                        if (keyHistoryIndex >= 8) {
                            keyHistoryIndex = 0;
                        }
                        keyBuffer[keyHistoryIndex] = key;
                        keyHistoryIndex++;
                        Board.applyCheatCode();
                        break;
                    }
                }
            }
            key = this.keyToMask(key);
            // Held bits follow the key state, while pressed bits stay until a consume call, so a
            // press between frames is still seen.
            keysHeld |= key;
            keysPressed |= key;
        }
        catch (Exception ex) {
        }
    }

    
    /**
     * Clears only the held bit; the pressed bit stays until it is consumed.
     */
    public final void keyReleased(int key) {
        try {
            key = this.keyToMask(key);
            keysHeld &= ~key;
        }
        catch (Exception ex) {}
    }

    
    /**
     * Paints synchronously, because serviceRepaints returns only after paint has run.
     */
    private static void flushFrame() {
        instance.repaint();
        instance.serviceRepaints();
    }

    /**
     * Case 0 of subStep builds the tables and per-resource images and glyph strides; case 1
     * sizes the bitmap and enters the screen, and relies on the resource loaded by case 0.
     */
    private static void loadMenus(int menuSet, int subStep, int startMenu) {
        // Progress marker, kept for the error message built in the catch.
        int step = 0;

        try {
            switch (subStep) {
                case 0:
                    step = 1;
                    loadedMenuSet = menuSet;
                    // These per-set tables are allocated fresh on every load.
                    charTable = new char[128];
                    lineLengths = new int[200];
                    itemStates = new int[256];
                    itemLimits = new byte[256];
                    compiledStrings = new byte[1][128];
                    step = 2;
                    switch (loadedMenuSet) {
                        case 1:
                            // Each menu set has its own menu resource.
                            menuData = getResource(65598);
                            break;
                        case 2:
                            menuData = getResource(65599);
                            break;
                        case 3:
                            menuData = getResource(65600);
                    }

                    step = 4;
                    if (multiLanguage) {
                        nameBuffer.setLength(0);
                    } else {
                        step = 5;
                    }

                    step = 7;
                    textBuffer = new char[4500];
                    // Bytes 12 and 13, little-endian, give the start of the image list read below.
                    dataPos = menuData[12] & 255 | (menuData[13] & 255) << 8;
                    step = 8;
                    // Image list: a count, then per entry three zero-terminated names (image,
                    // frame data, glyph table), each empty or starting with one character that is
                    // dropped before the lookup.
                    int resourceCount = readByte();
                    menuImages = new Image[resourceCount][];
                    glyphTables = new byte[resourceCount][];
                    glyphStride = new byte[resourceCount];

                    step = 9;
                    for (int i = 0; i < resourceCount; i++) {
                        int height = -1;
                        int width = -1;
                        step = 10;
                        readString(nameBuffer);
                        readString(frameDataName);
                        if (nameBuffer.length() > 0) {

                            byte[] resA;
                            int imageWidth;
                            if (frameDataName.length() > 0) {
                                step = 11;
                                nameBuffer.deleteCharAt(0);

                                resA = getResourceByName(nameBuffer.toString());

                                frameDataName.deleteCharAt(0);
                                step = 12;
                                byte[] resB = getResourceByName(frameDataName.toString());

                                step = 13;
                                // Bytes 4 and 5 of the frame data give the frame width, and after
                                // 8 header bytes each frame takes that many bytes: 168 bytes with
                                // width 32 give 5 frames.
                                imageWidth = (resB[4] & 255) | (resB[5] & 255) << 8;
                                int imageCount = (resB.length - 8) / imageWidth;
                                step = 14;
                                menuImages[i] = new Image[imageCount];

                                step = 15;

                                for (int ii = 0; ii < imageCount; ii++) {
                                    // Each frame image is built by Board from both resources.
                                    menuImages[i][ii] = Board.createFrameImage(resA, resB, resA.length, ii);
                                }

                                step = 16;
                                System.gc();
                            } else {
                                step = 17;
                                nameBuffer.deleteCharAt(0);
                                step = 18;
                                resA = getResourceByName(nameBuffer.toString());
                                menuImages[i] = new Image[1];
                                step = 19;
                                menuImages[i][0] = Image.createImage(resA, 0, resA.length);
                            }

                            step = 20;
                            // Size of the first frame, used below to test whether glyph records
                            // fit the image.
                            width = menuImages[i][0].getWidth();
                            height = menuImages[i][0].getHeight();
                        }

                        step = 181;
                        readString(nameBuffer);
                        step = 191;
                        if (nameBuffer.length() > 0) {
                            nameBuffer.deleteCharAt(0);
                            glyphTables[i] = getResourceByName(nameBuffer.toString());
                            int dataLength = glyphTables[i].length;
                            int quadCount = dataLength / 4;
                            int sextetCount = dataLength / 6;
                            byte[] data = glyphTables[i];
                            byte stride;

                            // Records are 4 bytes when every rectangle fits inside the image, otherwise 6
                            if (quadCount << 2 == dataLength && sextetCount * 6 == dataLength) {
                                // Lengths that divide by both 4 and 6, such as 24, are tested as
                                // 4-byte records; an empty rectangle or one that runs past the
                                // image means 6-byte records instead.
                                boolean fitsInImage = true;

                                for (int frame = 0; frame < dataLength / 4; frame++) {
                                    int glyphWidth = data[frame << 2] & 255;
                                    int glyphHeight = data[(frame << 2) + 1] & 255;
                                    int glyphX = data[(frame << 2) + 2] & 255;
                                    int glyphY = data[(frame << 2) + 3] & 255;
                                    if (glyphWidth <= 0 || glyphHeight <= 0 || glyphWidth + glyphX > width || glyphHeight + glyphY > height) {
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
                    // Sized from header words 6 and 8, between which the element data lies in
                    // menuData.
                    elementData = new byte[(menuData[8] & 255 | (menuData[9] & 255) << 8) - (menuData[6] & 255 | (menuData[7] & 255) << 8)];
                    // Recolours images where the set needs it; it returns startMenu unchanged.
                    int menu = prepareMenuImages(loadedMenuSet, startMenu);

                    step = 22;
                    // A menu of 0 or less falls back to the default menu stored in header
                    // byte 16.
                    if (menu <= 0) {
                        menu = menuData[16] & 255;
                    }

                    step = 23;
                    enterScreen(menu);

                    step = 24;
                    menuRedraw = 10;
                    System.gc();
            }
        } catch (Exception ex) {
            (new StringBuffer()).append("error loading menu ").append(ex).append(" : ").append(step).append(" ").append(nameBuffer.toString()).toString();
        } catch (OutOfMemoryError oom) {
            (new StringBuffer()).append("Freemem =").append(freeMemoryText()).toString();
            (new StringBuffer()).append("TotalMem =").append(totalMemoryText()).toString();
            return;
        } catch (Error err) {
            return;
        }

        return;
    }

   // Maps device key bits to menu action bits, then runs the current menu's script.
   public static void handleMenuInput(int keys) {
      // Key bits map to action bits: 1 to 4, 2 to 8, 4 to 1, 8 to 2, 0x10 or 0x40 to 0x40, 0x20 to
      // 0x80, 0x80 to 0x20. State 10 calls this every frame, even with no keys, so handlers below
      // also run on idle frames.
      int actions = 0;
      if((keys & 1) != 0) {
         actions = 4;
      }

      if((keys & 2) != 0) {
         actions |= 8;
      }

      if((keys & 4) != 0) {
         actions |= 1;
      }

      if((keys & 8) != 0) {
         actions |= 2;
      }

      if((keys & 0x10) != 0 || (keys & 0x40) != 0) {
         actions |= 0x40;
      }

      if((keys & 0x20) != 0) {
         actions |= 0x80;
      }

      if((keys & 0x80) != 0) {
         actions |= 0x20;
      }

      // Only advances this generator.
      randomSource.nextInt();
      if((keys & 0x10) != 0) {
         keys |= 0x40;
      }

      menuScript: {
         // Runs only when the last drawn frame marked a selected node with a script.
         if(itemScriptPos > 0) {
            dataPos = itemScriptPos;
            int confirmed = 0;
            int confirmId = 0;
            int nextMenu = -1;
            int handledActions = 0;
            // Script header, little-endian: the top byte is the handler id, 255 for none. Bits
            // 0-5, 6-11, 12-17 and 18-23 are signed cursor steps for actions 4, 8, 1 and 2.
            int header = menuData[dataPos] & 0xff | (menuData[dataPos + 1] & 0xff) << 8 | (menuData[dataPos + 2] & 0xff) << 16
                  | (menuData[dataPos + 3] & 0xff) << 24;
            dataPos += 4;
            int handlerId = header >>> 24;

            // each entry: opcode, operand, an optional condition pair and an optional target item
            for(int remaining = readByte(); remaining > 0; remaining -= 2) {
               int opcode = readByte();
               int operand = readByte();
               int argument = 0;
               // Opcode bit 0x80 adds a condition: when the named item state is 0, the operand is
               // replaced by the next byte. For example item 5 at 0 makes the entry use its
               // alternative operand.
               if((opcode & 0x80) != 0) {
                  int conditionItem = readByte();
                  argument = readByte();
                  remaining -= 2;
                  if(itemStates[conditionItem] == 0) {
                     operand = argument;
                  }
               }

               // The low four bits pick the command and bits 4-6 the action bit that fires it:
               // opcode 0x64 runs command 4 on action 0x40.
               int command = opcode & 0xf;
               int actionBit = opcode >> 4 & 7;
               // Commands 7 to 9 carry one more byte, the target item.
               if(command == 7 || command == 9 || command == 8) {
                  argument = readByte();
                  remaining--;
               }

               if((actions & 1 << actionBit) != 0) {
                  switch(command) {
                  // Commands 0 and 2 first keep the menu's bound states in their values and then
                  // fall into 1 and 3, so both pairs share one navigation path.
                  case 0:
                     syncItemValues(true);
                     // falls through
                  case 1:
                     previousMenu = currentMenu;
                     nextMenu = operand;
                     break;
                  case 2:
                     syncItemValues(true);
                     // falls through
                  case 3:
                     nextMenu = previousMenu;
                     break;
                  case 4:
                     // Step up. The limit is the low six bits; with bit 0x80 the value wraps to 0,
                     // otherwise it stays at the last value. With limit 3, 2 goes to 0 with wrap
                     // and stays 2 without.
                     itemStates[operand]++;
                     if(itemStates[operand] >= (itemLimits[operand] & 0x3f)) {
                        if((itemLimits[operand] & 0x80) == 0) {
                           itemStates[operand] = (itemLimits[operand] & 0x3f) - 1;
                           break;
                        }

                        itemStates[operand] -= itemLimits[operand] & 0x3f;
                     }
                     break;
                  case 5:
                     // Step down. With wrap, going below 0 gives limit-1; without, the value stays
                     // 0.
                     itemStates[operand]--;
                     if(itemStates[operand] < 0) {
                        if((itemLimits[operand] & 0x80) == 0) {
                           itemStates[operand] = 0;
                           break;
                        }

                        itemStates[operand] = (itemLimits[operand] & 0x3f) - 1;
                     }
                     break;
                  case 6:
                     // Confirm: stores bound states first, then the confirm switch below runs with
                     // this id.
                     confirmed = 1;
                     confirmId = operand;
                     syncItemValues(true);
                     break;
                  case 7:
                  case 8:
                  case 9:
                     // Stores the operand into itemValues at the target item.
                     itemValues[argument] = operand;
                     break;
                  default:
                     break;
                  }

                  // Marks this action bit as used, so the list movement below ignores it.
                  handledActions |= 1 << actionBit;
               }
            }

            // Handlers run on every call while their node is selected, with or without keys, so
            // they may also refresh displayed values each frame.
            if(handlerId != 255) {
               handlers:
               switch(loadedMenuSet) {
               case 1:
                  switch(handlerId) {
                  case 45:
                     if(hasSaveGame()) {
                     }
                     break;
                  case 46:
                     // With hasSaveGame the settings are fixed: item 7 at 6, item 9 by hardMode,
                     // item 4 at 0 and item 12 at 1.
                     if(hasSaveGame()) {
                        itemStates[4] = 0;
                        itemStates[7] = 6;
                        if(hardMode) {
                           itemStates[9] = 2;
                        } else {
                           itemStates[9] = 1;
                        }

                        itemStates[12] = 1;
                     } else {
                        // Item 7 wraps between 0 and 5.
                        if((actions & 2) != 0 && itemStates[7] > 5) {
                           itemStates[7] = 0;
                        }

                        if((actions & 1) != 0 && itemStates[7] < 0) {
                           itemStates[7] = 5;
                        }
                     }

                     // Item 8 below 3 forces item 6 to 1 in both value and state.
                     if(itemStates[8] < 3) {
                        itemValues[6] = 1;
                        itemStates[6] = 1;
                     }
                     break;
                  case 49:
                     if((actions & 0x40) != 0) {
                        // This is an XOR swap of two lineup slots. It would zero both slots if
                        // swapFrom equalled swapTo, and the check on selection before setting
                        // swapTo keeps the two indices different.
                        squadOrder[swapFrom] ^= squadOrder[swapTo];
                        squadOrder[swapTo] ^= squadOrder[swapFrom];
                        squadOrder[swapFrom] ^= squadOrder[swapTo];
                        enterScreen(23);
                     }
                     break;
                  case 50: {
                     int index = itemStates[23];
                     // Row of the highlighted player: team 2 and squad entry 5 give (2*18+5)*8 =
                     // 328. The three bars are averages of three stat bytes each, with bit 7 of
                     // byte 0 masked off.
                     int base = (userTeam * 18 << 3) + (squadOrder[index] << 3);
                     cursor = index;
                     itemStates[19] = (playerData[base + 4] + playerData[base + 5] + playerData[base + 6]) / 3;
                     itemStates[20] = ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 2]) / 3;
                     itemStates[21] = ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 5]) / 3;
                     // Action 0x80 marks the first row, a different row then completes the pair,
                     // and the same row again cancels the swap.
                     if((actions & 0x80) != 0) {
                        if(!swapPending) {
                           swapFrom = (byte)cursor;
                           swapPending = true;
                        } else if(swapFrom != (byte)cursor) {
                           swapTo = (byte)cursor;
                           int baseFirst = (userTeam * 18 << 3) + (squadOrder[swapFrom] << 3);
                           int baseSecond = (userTeam * 18 << 3) + (squadOrder[swapTo] << 3);
                           // If a player whose byte 7 is 4 would end past row 10, menu 25 is
                           // shown; otherwise the swap confirmation, menu 24.
                           if(playerData[baseFirst + 7] == 4 && swapTo > 10 || playerData[baseSecond + 7] == 4 && swapFrom > 10) {
                              enterScreen(25);
                           } else {
                              enterScreen(24);
                           }
                        } else {
                           swapPending = false;
                        }
                     }
                     break;
                  }
                  case 51: {
                     // A confirm starts the pick. Both timers are set to now, so both elapsed
                     // checks below pass in the same call and the pick completes at once.
                     if((actions & 0x40) != 0 && pickTime == -1) {
                        pickTime = (int)System.currentTimeMillis();
                        blinkTime = (int)System.currentTimeMillis();
                        itemStates[32] = 0;
                     }

                     if(pickTime != -1) {
                        menuRedraw = 1;
                        if((int)System.currentTimeMillis() - blinkTime >= 0) {
                           if(itemStates[32] == 1) {
                              itemStates[32] = 0;
                           } else {
                              itemStates[32] = 1;
                           }

                           blinkTime = (int)System.currentTimeMillis();
                        }

                        if((int)System.currentTimeMillis() - pickTime >= 0) {
                           pickTime = -1;
                           // The second pick stores the opponent and moves to the squad menu.
                           if(choosingOpponent) {
                              opponentTeam = (byte)itemValues[13];
                              enterScreen(23);
                           } else {
                              choosingOpponent = true;
                              userTeam = (byte)itemValues[13];
                              // Only a friendly picks an opponent next. A tournament's one pick
                              // goes on to its draw (confirm 5, after this handler), and entering
                              // menu 12 again would first reset values[13] to the favourite team.
                              if(gameType == 0) {
                                 enterScreen(12);
                              }
                           }
                        }
                        break;
                     }

                     if((actions & 4) != 0) {
                        // In a friendly opponent pick, landing on the user's team moves once more:
                        // user team 5, reached with action 4, gives 4.
                        if(gameType == 0 && choosingOpponent && itemStates[13] == userTeam) {
                           itemStates[13]--;
                        }

                        // Team numbers wrap within 0..15.
                        if(itemStates[13] < 0) {
                           itemStates[13] = 15;
                        }
                     } else if((actions & 8) != 0) {
                        if(gameType == 0 && choosingOpponent && itemStates[13] == userTeam) {
                           itemStates[13]++;
                        }

                        if(itemStates[13] > 15) {
                           itemStates[13] = 0;
                        }
                     }

                     // Team averages: each player's three averages summed over all 18 players,
                     // then divided by 11.
                     int firstTotal = 0;
                     int secondTotal = 0;
                     int thirdTotal = 0;

                     for(int player = 0; player < 18; ++player) {
                        int base = (itemStates[13] * 18 << 3) + (player << 3);
                        firstTotal += (playerData[base + 4] + playerData[base + 5] + playerData[base + 6]) / 3;
                        secondTotal += ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 2]) / 3;
                        thirdTotal += ((playerData[base] & 0x7f) + playerData[base + 1] + playerData[base + 5]) / 3;
                     }

                     itemStates[19] = firstTotal / 11;
                     itemStates[20] = secondTotal / 11;
                     itemStates[21] = thirdTotal / 11;
                     break;
                  }
                  case 52:
                     for(int slot = 0; slot < 4; ++slot) {
                        sortGroup(slot);
                     }

                     // Flag 150 is off only for the single-group sizes 3 and 4.
                     if(teamCount != 3 && teamCount != 4) {
                        itemStates[150] = 1;
                     } else {
                        itemStates[150] = 0;
                     }

                     // Flags 151 and 152 follow whether the first list section has moved from its
                     // start.
                     if(listInfo[1] <= 0) {
                        itemStates[151] = 0;
                        itemStates[152] = 1;
                        menuRedraw = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[151] = 1;
                        itemStates[152] = 0;
                        menuRedraw = 1;
                     }

                     // Actions 4 and 8 cycle the shown group through 0..groupCount-1.
                     if((actions & 4) != 0) {
                        itemStates[15]--;
                        if(itemStates[15] < 0) {
                           itemStates[15] = groupCount - 1;
                        }
                     }

                     if((actions & 8) != 0) {
                        itemStates[15]++;
                        if(itemStates[15] > groupCount - 1) {
                           itemStates[15] = 0;
                        }
                     }

                     // Per slot: 100 present, 10 matches, 20 wins and 30 losses as bit counts of
                     // the masks, 40 column 3, 50 points, 60 to 80 the rate. Empty slots only
                     // clear flag 100.
                     for(int slot = 0; slot < 4; ++slot) {
                        itemStates[slot] = groupTeams[itemStates[15]][slot];
                        if(itemStates[slot] > -1) {
                           itemStates[slot + 100] = 1;
                           itemStates[slot + 10] = teamStats[groupTeams[itemStates[15]][slot]][0];
                           itemStates[slot + 20] = 0;
                           itemStates[slot + 30] = 0;

                           for(int bit = 0; bit < 16; ++bit) {
                              itemStates[slot + 20] += teamStats[groupTeams[itemStates[15]][slot]][1] >> bit & 1;
                              itemStates[slot + 30] += teamStats[groupTeams[itemStates[15]][slot]][2] >> bit & 1;
                           }

                           itemStates[slot + 40] = teamStats[groupTeams[itemStates[15]][slot]][3];
                           itemStates[slot + 50] = teamStats[groupTeams[itemStates[15]][slot]][4];
                           // Stat 5 keeps an integer part in its high 16 bits and a fraction in
                           // its low 16 bits. Both are shown from its absolute value, whole and
                           // thousandths, and state slot + 80 marks a negative rate.
                           int rating;
                           if((rating = teamStats[groupTeams[itemStates[15]][slot]][5]) < 0) {
                              rating = -rating;
                           }

                           itemStates[slot + 60] = rating >> 16;
                           itemStates[slot + 80] = teamStats[groupTeams[itemStates[15]][slot]][5] >>> 31;

                           // Thousandths of the fraction: 0x8000 gives 32768*1000>>16 = 500.
                           itemStates[slot + 70] = (rating & 0xffff) * 1000 >> 16;
                        } else {
                           itemStates[slot + 100] = 0;
                        }
                     }
                     break;
                  case 53: {
                     // Arrow flags for item 25 within 0..3.
                     if(itemStates[25] < 3) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[25] > 0) {
                        itemStates[151] = 1;
                     } else {
                        itemStates[151] = 0;
                     }

                     int maxIndex;
                     int minIndex;
                     // Item 16 wraps within 0..4 when playerBatting is 1, and within 5..9
                     // otherwise.
                     if(playerBatting == 1) {
                        maxIndex = 4;
                        minIndex = 0;
                     } else {
                        maxIndex = 9;
                        minIndex = 5;
                     }

                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break;
                     }

                     if(itemStates[16] > maxIndex) {
                        itemStates[16] = minIndex;
                        break;
                     }

                     if(itemStates[16] < minIndex) {
                        itemStates[16] = maxIndex;
                     }
                     break;
                  }
                  case 54:
                     // The group changes with actions 4 and 8 only when there is more than one
                     // group.
                     if(teamCount != 3 && teamCount != 4) {
                        if((actions & 4) != 0) {
                           itemStates[4]--;
                           if(itemStates[4] < 0) {
                              itemStates[4] = groupCount - 1;
                           }

                           int column;
                           if(teamCount != 3 && teamCount != 12) {
                              // Fixture column of the shown round: four-team groups use
                              // (round-1)*4 and three-team groups (round-1)*2, with out-of-range
                              // rounds read at 0. Round 2 of four teams reads columns 4 to 7.
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(teamCount != 3 && teamCount != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }

                        if((actions & 8) != 0) {
                           itemStates[4]++;
                           if(itemStates[4] > groupCount - 1) {
                              itemStates[4] = 0;
                           }

                           int column;
                           if(teamCount != 3 && teamCount != 12) {
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(teamCount != 3 && teamCount != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }
                     }

                     // Going before round 1 leads to the final's menu 21; without super eight,
                     // item 0 at 1 is lowered first.
                     if((actions & 1) != 0) {
                        itemStates[1]--;
                        if(itemStates[1] < 1) {
                           itemStates[1] = groupRoundCount + 1;
                           if(!superEightOn && itemStates[0] == 1) {
                              itemStates[0]--;
                           }

                           enterScreen(21);
                           keysHeld = 0;
                           keysPressed = 0;
                        } else {
                           int column;
                           if(teamCount != 3 && teamCount != 12) {
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(teamCount != 3 && teamCount != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }
                     }

                     // Going past the last round leads to the next stage's menu: 19 with super
                     // eight, else 20 for semi-finals, or 21 for single-group sizes.
                     if((actions & 2) != 0) {
                        itemStates[1]++;
                        if(itemStates[1] > groupRoundCount) {
                           itemStates[1] = 1;
                           if(superEightOn) {
                              previousMenu = 18;
                              enterScreen(19);
                              keysHeld = 0;
                              keysPressed = 0;
                           } else if(teamCount != 3 && teamCount != 4) {
                              enterScreen(20);
                              keysHeld = 0;
                              keysPressed = 0;
                           } else {
                              enterScreen(21);
                              keysHeld = 0;
                              keysPressed = 0;
                           }
                        } else {
                           int column;
                           if(teamCount != 3 && teamCount != 12) {
                              if((column = itemStates[1] - 1 << 2) > 8) {
                                 column = 0;
                              }
                           } else if((column = itemStates[1] - 1 << 1) > 4) {
                              column = 0;
                           }

                           itemStates[10] = groupFixtures[itemStates[4]][column];
                           itemStates[20] = groupFixtures[itemStates[4]][column + 1];
                           if(teamCount != 3 && teamCount != 12) {
                              itemStates[11] = groupFixtures[itemStates[4]][column + 2];
                              itemStates[21] = groupFixtures[itemStates[4]][column + 3];
                           }
                        }
                     }
                     break;
                  case 57: {
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break;
                     }

                     // Item 17 at 1 means sound off; otherwise music resumes on the saved track,
                     // or on track 0 when none was saved.
                     if(itemStates[17] == 1) {
                        soundEnabled = false;
                        GameScreen.runCommand(1);
                        break;
                     }

                     soundEnabled = true;
                     if(currentTrack != -1) {
                        GameScreen.runCommandWithArg(3, currentTrack);
                        break;
                     }

                     GameScreen.runCommandWithArg(3, 0);
                     break;
                  }
                  case 58:
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break;
                     }

                     if(itemStates[18] == 1) {
                        vibrationEnabled = false;
                        break;
                     }

                     vibrationEnabled = true;
                     // A 250 ms vibration confirms that vibration is on.
                     GameScreen.vibrate(250);
                     break;
                  case 59:
                     if(hasSaveGame()) {
                     }
                     break;
                  case 60:
                     if(hasSaveGame()) {
                     }
                     break;
                  case 63:
                     if(itemStates[30] < 2) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[30] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 64:
                     if(itemStates[26] < 5) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[26] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 65:
                     if(itemStates[28] < 2) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[28] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 66:
                     if(itemStates[29] < 2) {
                        itemStates[152] = 1;
                     } else {
                        itemStates[152] = 0;
                     }

                     if(itemStates[29] > 0) {
                        itemStates[151] = 1;
                        break;
                     }

                     itemStates[151] = 0;
                     break;
                  case 69:
                     if(hasSaveGame()) {
                     }
                     break;
                  case 70:
                     // The challenge is the selected list entry.
                     challenge = cursor;
                     break;
                  case 71:
                     challenge = cursor;
                     break;
                  case 72: {
                     // superEightFixtures holds eight pairs per stage, and stage itemStates[210]
                     // (1..3) starts at (stage-1)*8. For example, stage 2 reads rows 8..15.
                     int pairBase = itemStates[210] - 1 << 3;
                     if(tournamentStage >= 1) {
                        itemStates[100] = 1;
                        itemStates[101] = 1;

                        for(int pair = 0; pair < 8; ++pair) {
                           itemStates[pair] = superEightFixtures[pairBase + pair][0];
                           itemStates[pair + 24] = superEightFixtures[pairBase + pair][1];
                        }
                     } else {
                        itemStates[100] = 0;
                        itemStates[101] = 1;
                     }

                     // Going before stage 1 returns to the group fixtures, menu 18, which starts
                     // at its last round because previousMenu is 19.
                     if((actions & 1) != 0) {
                        itemStates[210]--;
                        if(itemStates[210] < 1) {
                           previousMenu = 19;
                           movedForward = false;
                           enterScreen(18);
                           keysHeld = 0;
                           keysPressed = 0;
                        } else {
                           int newBase = itemStates[210] - 1 << 3;
                           if(tournamentStage >= 1) {
                              itemStates[100] = 1;
                              itemStates[101] = 1;

                              for(int pair = 0; pair < 8; ++pair) {
                                 itemStates[pair] = superEightFixtures[newBase + pair][0];
                                 itemStates[pair + 24] = superEightFixtures[newBase + pair][1];
                              }
                           } else {
                              itemStates[100] = 0;
                              itemStates[101] = 1;
                           }
                        }
                     }

                     // Going past stage 3 moves on to the semi-finals, menu 20.
                     if((actions & 2) != 0) {
                        itemStates[210]++;
                        if(itemStates[210] > 3) {
                           enterScreen(20);
                           keysHeld = 0;
                           keysPressed = 0;
                        } else {
                           int newBase = itemStates[210] - 1 << 3;
                           if(tournamentStage >= 1) {
                              itemStates[100] = 1;
                              itemStates[101] = 1;

                              for(int pair = 0; pair < 8; ++pair) {
                                 itemStates[pair] = superEightFixtures[newBase + pair][0];
                                 itemStates[pair + 24] = superEightFixtures[newBase + pair][1];
                              }
                           } else {
                              itemStates[100] = 0;
                              itemStates[101] = 1;
                           }
                        }
                     }
                     break;
                  }
                  case 73:
                     // Back from the semi-finals goes to super eight stage 3 or to the groups'
                     // last round; forward goes to the final.
                     if((actions & 1) != 0) {
                        if(superEightOn) {
                           previousMenu = 20;
                           enterScreen(19);
                           keysHeld = 0;
                           keysPressed = 0;
                        } else {
                           previousMenu = 20;
                           movedForward = false;
                           enterScreen(18);
                           keysHeld = 0;
                           keysPressed = 0;
                        }
                     }

                     if((actions & 2) != 0) {
                        enterScreen(21);
                        keysHeld = 0;
                        keysPressed = 0;
                     }
                     break;
                  case 74:
                     // Back from the final goes to the semi-finals, or to the groups for
                     // single-group sizes; forward returns to the groups at round 1.
                     if((actions & 1) != 0) {
                        if(teamCount != 3 && teamCount != 4) {
                           enterScreen(20);
                           keysHeld = 0;
                           keysPressed = 0;
                        } else {
                           previousMenu = 21;
                           movedForward = false;
                           enterScreen(18);
                           keysHeld = 0;
                           keysPressed = 0;
                        }
                     }

                     if((actions & 2) != 0) {
                        previousMenu = 21;
                        movedForward = true;
                        enterScreen(18);
                        keysHeld = 0;
                        keysPressed = 0;
                     }
                     break;
                  default:
                     break;
                  }
                  break;
               case 2:
                  switch(handlerId) {
                  // Item 2 wraps within 0..15.
                  case 10:
                     if((actions & 4) != 0 && itemStates[2] < 0) {
                        itemStates[2] = 15;
                     }

                     if((actions & 8) != 0 && itemStates[2] > 15) {
                        itemStates[2] = 0;
                     }
                     break;
                  default:
                     break;
                  }
                  break;
               case 3: {
                  byte level;
                  // The level is the tens digit of matchOvers and indexes the six-entry tables
                  // below. 6 overs give level 0, and 30 give level 3. Negative values are
                  // clamped to 0, but a value of 60 or more would fall outside the tables.
                  if((level = (byte)(matchOvers / 10)) < 0) {
                     level = 0;
                  }

                  byte[] timeLimits = {2, 3, 5, 6, 8, 10};
                  byte[] roundModes = {1, 1, 2, 2, 2, 2};
                  byte[] extraLimits = {1, 1, 2, 3, 4, 5};
                  byte[][] phaseTimes = {{5, 9, 17, 25, 33, 41}, {7, 11, 19, 28, 37, 46}};
                  switch(handlerId) {
                  case 46:
                     // While powerplays are on and phase 0 is before timeLimits overs, or phase 1
                     // or 2 within extraLimits powerplay overs, item 3 skips 4..9. Stepping from 3
                     // to 4 with item 4 at 0 jumps to 10, and from 10 to 9 with item 4 at 1 jumps
                     // to 3.
                     if(powerplaysEnabled && (Board.powerplayPhase == 0 && Board.overs < timeLimits[level]
                           || (Board.powerplayPhase == 1 || Board.powerplayPhase == 2) && Board.powerplayOvers <= extraLimits[level]) && Board.powerplayPhase != 3) {
                        if(itemStates[3] > 3 && itemStates[3] < 10) {
                           if(itemStates[4] == 0) {
                              itemStates[3] = 10;
                           } else {
                              itemStates[3] = 3;
                           }
                        }

                        // Inside that window, values of 22 and above go to 15, and 16 to 21 go to
                        // 0.
                        if(itemStates[3] > 21) {
                           itemStates[3] = 15;
                        } else if(itemStates[3] > 15) {
                           itemStates[3] = 0;
                        }
                     }

                     // Item 4 records which half the value is in, for the next step.
                     if(itemStates[3] > 9) {
                        itemStates[4] = 1;
                     } else {
                        itemStates[4] = 0;
                     }

                     // The field setting is copied to Board on every call.
                     Board.fieldSetting = (byte)itemStates[3];
                     // Action 0x20 is swallowed while this item is selected.
                     if((actions & 0x20) != 0) {
                        actions = 0;
                     }
                     // break handlers skips the shared redraw at the end of this set; a plain
                     // break reaches it.
                     break handlers;
                  case 47:
                     if(listInfo[1] <= 0) {
                        itemStates[104] = 1;
                        itemStates[101] = 0;
                        menuRedraw = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[104] = 0;
                        itemStates[101] = 1;
                        menuRedraw = 1;
                     }

                     if(Board.mode2 == 0) {
                        // Confirming a bowler other than the current one sets him, adds one to the
                        // first of his four figure slots and, in mode2 0, chooses between a
                        // powerplay prompt and play.
                        if((actions & 0x40) != 0 && Board.bowlers[0][cursor] != Board.bowler) {
                           Board.bowler = Board.bowlers[0][cursor];
                           Board.bowlingFigures[0][Board.bowler << 2]++;
                           Board.setUpBowler();
                           if(Board.mode2 == 0) {
                              Board.bowlingMeter = 6;
                              // From timeLimits[level] overs on, powerplay phases apply: at level
                              // 0 every change shows the choice menu 12 from over 2, and at over
                              // phaseTimes[0][0] = 5 phase 1 starts by itself.
                              if(powerplaysEnabled && Board.overs > timeLimits[level] - 1) {
                                 switch(Board.powerplayPhase) {
                                 case 0:
                                    if(Board.overs == phaseTimes[0][level]) {
                                       Board.powerplayPhase = 1;
                                       Board.powerplayOn = true;
                                       Board.powerplayOvers = 0;
                                       enterScreen(16);
                                       break;
                                    }

                                    enterScreen(12);
                                    break;
                                 case 1:
                                    if(Board.overs == phaseTimes[1][level]) {
                                       Board.powerplayPhase = 2;
                                       Board.powerplayOn = true;
                                       Board.powerplayOvers = 0;
                                       enterScreen(16);
                                       break;
                                    }

                                    // Phase 1 ends when its overs reach extraLimits[level],
                                    // showing menu 16 again.
                                    if(Board.powerplayOvers == extraLimits[level]) {
                                       Board.powerplayOn = false;
                                       enterScreen(16);
                                       break;
                                    }

                                    if(roundModes[level] == 2 && Board.powerplayOvers > extraLimits[level]) {
                                       enterScreen(12);
                                       break;
                                    }

                                    if(ballSummaryOn) {
                                       enterScreen(0);
                                    } else {
                                       enterScreen(1);
                                    }

                                    Board.setAction((byte)8);
                                    screenState = 100;
                                    break;
                                 case 2:
                                    if(Board.powerplayOvers == extraLimits[level]) {
                                       Board.powerplayOn = false;
                                       enterScreen(16);
                                       break;
                                    }

                                    if(ballSummaryOn) {
                                       enterScreen(0);
                                    } else {
                                       enterScreen(1);
                                    }

                                    Board.setAction((byte)8);
                                    screenState = 100;
                                    break;
                                 case 3:
                                    if(ballSummaryOn) {
                                       enterScreen(0);
                                    } else {
                                       enterScreen(1);
                                    }

                                    Board.setAction((byte)8);
                                    screenState = 100;
                                    break;
                                 default:
                                    break;
                                 }
                              } else {
                                 if(ballSummaryOn) {
                                    enterScreen(0);
                                 } else {
                                    enterScreen(1);
                                 }

                                 Board.setAction((byte)8);
                                 screenState = 100;
                              }
                           } else {
                              Board.setAction((byte)14);
                              screenState = 100;
                           }
                        }
                        break handlers;
                     }

                     // Without a confirm, the cursor follows the current bowler's list row.
                     cursor = Board.findBowlerIndex(Board.bowler);
                     break handlers;
                  case 48:
                     // Arrows for the second list section: 120 when not at the top, 121 when not
                     // at the last position.
                     if(listInfo[5] > 0) {
                        itemStates[120] = 1;
                     } else {
                        itemStates[120] = 0;
                     }

                     if(listInfo[5] < listInfo[7]) {
                        itemStates[121] = 1;
                     } else {
                        itemStates[121] = 0;
                     }

                     menuRedraw = 1;
                     break handlers;
                  case 49:
                     if(listInfo[1] <= 0) {
                        itemStates[104] = 1;
                        itemStates[101] = 0;
                        menuRedraw = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[104] = 0;
                        itemStates[101] = 1;
                        break;
                     }
                     break handlers;
                  case 50:
                     itemStates[120] = 1;
                     itemStates[121] = 1;
                     if(listInfo[1] <= 0) {
                        itemStates[104] = 1;
                        itemStates[101] = 0;
                        menuRedraw = 1;
                     }

                     if(listInfo[1] > 0) {
                        itemStates[104] = 0;
                        itemStates[101] = 1;
                        break;
                     }
                     break handlers;
                  case 51: {
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break handlers;
                     }

                     // The match overlay uses commands 4 and 5 for sound instead of 1 and 3.
                     if(itemStates[5] == 1) {
                        soundEnabled = false;
                        GameScreen.runCommand(4);
                        break handlers;
                     }

                     soundEnabled = true;
                     GameScreen.runCommandWithArg(5, 1);
                     break handlers;
                  }
                  case 52:
                     if((actions & 1) == 0 && (actions & 2) == 0) {
                        break handlers;
                     }

                     if(itemStates[6] == 1) {
                        vibrationEnabled = false;
                        break handlers;
                     }

                     vibrationEnabled = true;
                     GameScreen.vibrate(250);
                     break handlers;
                  case 54:
                     if(scrollOffset > 0) {
                        itemStates[0] = 1;
                     } else {
                        itemStates[0] = 0;
                     }

                     if(scrollOffset + linesPerPage < lineCount) {
                        itemStates[1] = 1;
                     } else {
                        itemStates[1] = 0;
                     }

                     menuRedraw = 1;
                     break handlers;
                  case 55:
                     if(scrollOffset > 0) {
                        itemStates[0] = 1;
                     } else {
                        itemStates[0] = 0;
                     }

                     if(scrollOffset + linesPerPage < lineCount) {
                        itemStates[1] = 1;
                     } else {
                        itemStates[1] = 0;
                     }

                     menuRedraw = 1;
                     break handlers;
                  case 56:
                     if(scrollOffset > 0) {
                        itemStates[0] = 1;
                     } else {
                        itemStates[0] = 0;
                     }

                     if(scrollOffset + linesPerPage < lineCount) {
                        itemStates[1] = 1;
                        break;
                     }

                     itemStates[1] = 0;
                     break;
                  default:
                     break handlers;
                  }

                  // Reached by cases that end with a plain break, which then redraw.
                  menuRedraw = 1;
                  break;
               }
               default:
                  break;
               }
            }

            // Used action bits are removed, so list movement and scrolling below act only on
            // actions no script entry took.
            actions &= ~handledActions;
            // Navigation from commands 0 to 3 happens after the handlers have run.
            if(nextMenu >= 0) {
               enterScreen(nextMenu);
            }

            // A confirm skips the list movement and scrolling below.
            if(confirmed != 0) {
               switch(loadedMenuSet) {
               case 1:
                  switch(confirmId) {
                  case 1:
                     // Ends the loop, which then destroys the MIDlet.
                     running = false;
                     break;
                  case 2:
                     saveRecord(0);
                     if(savedTournament > 0) {
                        enterScreen(26);
                     } else {
                        enterScreen(4);
                     }

                     // Loads the player stat table that the team and squad menus read.
                     playerData = getResource(65591);
                     break;
                  case 3:
                     // New tournament: fresh stats and settings from itemValues, where 1 means off
                     // for items 6 and 11 and 0 means on for item 12.
                     matchInProgress = true;
                     teamStats = null;
                     teamStats = new int[16][25];
                     gameMode2 = (byte)itemValues[4];
                     gameType = 1;
                     if(itemValues[6] == 1) {
                        superEightOn = false;
                     } else {
                        superEightOn = true;
                     }

                     // An overs item of 0 becomes 6 instead of 0. Level 0 therefore still
                     // results, but matchOvers is never zero.
                     if((matchOvers = (byte)(itemValues[7] * 10)) == 0) {
                        matchOvers = 6;
                     }

                     groupMatchesPlayed = 0;
                     // Item 8 picks the size: 0 to 4 give 3, 4, 8, 12 or 16 teams in 1, 1, 2, 4 or
                     // 4 groups, all with three group rounds.
                     switch(itemValues[8]) {
                     case 0:
                        teamCount = 3;
                        groupCount = 1;
                        groupRoundCount = 3;
                        break;
                     case 1:
                        teamCount = 4;
                        groupCount = 1;
                        groupRoundCount = 3;
                        break;
                     case 2:
                        teamCount = 8;
                        groupCount = 2;
                        groupRoundCount = 3;
                        break;
                     case 3:
                        teamCount = 12;
                        groupCount = 4;
                        groupRoundCount = 3;
                        break;
                     case 4:
                        teamCount = 16;
                        groupCount = 4;
                        groupRoundCount = 3;
                        break;
                     default:
                        break;
                     }

                     stadiumId = (byte)itemValues[9];
                     if(itemValues[11] == 1) {
                        soundEffects = false;
                     } else {
                        soundEffects = true;
                     }

                     if(itemValues[12] == 0) {
                        powerplaysEnabled = true;
                     } else {
                        powerplaysEnabled = false;
                     }

                     enterScreen(12);
                     break;
                  case 4:
                     menuKey = 0;
                     resetStageStats();
                     if(hasSaveGame() && cursor == 1) {
                        previousMenu = currentMenu;
                        enterScreen(17);
                        break;
                     }

                     // Cursor 1 gives playerBatting 0 with the user at home; any other cursor the
                     // reverse.
                     if(cursor == 1) {
                        playerBatting = 0;
                        homeTeam = userTeam;
                        awayTeam = opponentTeam;
                     } else {
                        playerBatting = 1;
                        homeTeam = opponentTeam;
                        awayTeam = userTeam;
                     }

                     gameMode = 3;
                     board = null;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 5:
                     if(gameType == 1) {
                        tournamentStage = 0;
                        userTeam = (byte)itemValues[13];
                        int placed = 0;
                        int[] teamGroup = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
                        int group = -2;

                        for(int g = 0; g < 4; ++g) {
                           for(int slot = 0; slot < 4; ++slot) {
                              groupTeams[g][slot] = -1;
                           }
                        }

                        // The user's group is drawn from 1..groupCount; the other teams draw from
                        // all four groups until one holds fewer than four, so the 16 teams fill
                        // every group with exactly four.
                        teamGroup[userTeam] = randomBetween(1, groupCount);

                        // spread the other teams randomly over the groups, at most four per group
                        for(int team = 0; team < 16; ++team) {
                           if(team != userTeam) {
                              while(placed == 0) {
                                 group = randomBetween(1, 4);
                                 int count = 0;

                                 for(int other = 0; other < 16; ++other) {
                                    if(teamGroup[other] == group) {
                                       count++;
                                    }
                                 }

                                 if(count < 4) {
                                    placed = 1;
                                 }
                              }

                              teamGroup[team] = group;
                              placed = 0;
                           }
                        }

                        // Teams enter their group's slots in team-number order.
                        for(int team = 0; team < 16; ++team) {
                           switch(teamGroup[team]) {
                           case 1: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groupTeams[0][slot] == -1) {
                                    groupTeams[0][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           case 2: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groupTeams[1][slot] == -1) {
                                    groupTeams[1][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           case 3: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groupTeams[2][slot] == -1) {
                                    groupTeams[2][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           case 4: {
                              int slot = 0;
                              while(true) {
                                 if(slot >= 4) {
                                    break;
                                 }

                                 if(groupTeams[3][slot] == -1) {
                                    groupTeams[3][slot] = (byte)team;
                                    break;
                                 }

                                 slot++;
                              }
                              break;
                           }
                           default:
                              break;
                           }
                        }

                        for(int team = 0; team < 16; ++team) {
                           teamGroups[team] = (byte)teamGroup[team];
                        }

                        // Three-team groups: the user moves to slot 0, then each group's slot 3
                        // team is removed and marked 100.
                        if(teamCount == 3 || teamCount == 12) {
                           for(int g = 0; g < 4; ++g) {
                              if(groupTeams[g][3] == userTeam) {
                                 byte swap = groupTeams[g][3];
                                 groupTeams[g][3] = groupTeams[g][0];
                                 groupTeams[g][0] = swap;
                              }

                              if(groupTeams[g][2] == userTeam) {
                                 byte swap = groupTeams[g][2];
                                 groupTeams[g][2] = groupTeams[g][0];
                                 groupTeams[g][0] = swap;
                              }

                              if(groupTeams[g][1] == userTeam) {
                                 byte swap = groupTeams[g][1];
                                 groupTeams[g][1] = groupTeams[g][0];
                                 groupTeams[g][0] = swap;
                              }
                           }

                           teamGroups[groupTeams[0][3]] = 100;
                           teamGroups[groupTeams[1][3]] = 100;
                           teamGroups[groupTeams[2][3]] = 100;
                           teamGroups[groupTeams[3][3]] = 100;
                           groupTeams[0][3] = -1;
                           groupTeams[1][3] = -1;
                           groupTeams[2][3] = -1;
                           groupTeams[3][3] = -1;
                        }

                        int groupSize = 4;
                        stageMatch = 0;
                        // Four-team groups play six pairs over three rounds and three-team groups
                        // three pairs, so the user plays 3 or 2 group matches.
                        if(teamCount != 3 && teamCount != 12) {
                           groupFixtureCount = 6;
                           stageMatchCount = 3;
                        } else {
                           groupSize = 3;
                           groupFixtureCount = 3;
                           stageMatchCount = 2;
                        }

                        groupFixtures = new int[4][groupFixtureCount << 1];
                        superEightFixtures = new int[24][2];
                        semiFinalCount = 2;
                        semiFinalFixtures = new int[4];
                        semiFinalists = new int[4];
                        superEightTeams = new int[8];

                        for(int g = 0; g < 4; ++g) {
                           // Three teams: 0-1, 1-2, 0-2. Four teams: round 1 0-1 and 2-3, round 2
                           // 0-2 and 1-3, round 3 0-3 and 1-2, matching simulateGroupRound's four
                           // columns per round.
                           if(groupSize == 3) {
                              groupFixtures[g][0] = groupTeams[g][0];
                              groupFixtures[g][1] = groupTeams[g][1];
                              groupFixtures[g][2] = groupTeams[g][1];
                              groupFixtures[g][3] = groupTeams[g][2];
                              groupFixtures[g][4] = groupTeams[g][0];
                              groupFixtures[g][5] = groupTeams[g][2];
                           } else {
                              groupFixtures[g][0] = groupTeams[g][0];
                              groupFixtures[g][1] = groupTeams[g][1];
                              groupFixtures[g][2] = groupTeams[g][2];
                              groupFixtures[g][3] = groupTeams[g][3];
                              groupFixtures[g][4] = groupTeams[g][0];
                              groupFixtures[g][5] = groupTeams[g][2];
                              groupFixtures[g][6] = groupTeams[g][1];
                              groupFixtures[g][7] = groupTeams[g][3];
                              groupFixtures[g][8] = groupTeams[g][0];
                              groupFixtures[g][9] = groupTeams[g][3];
                              groupFixtures[g][10] = groupTeams[g][1];
                              groupFixtures[g][11] = groupTeams[g][2];
                           }
                        }

                        enterScreen(13);
                        break;
                     }

                     if(gameType == 2) {
                        enterScreen(38);
                        break;
                     }

                     if(gameType == 0) {
                     }
                     break;
                  case 7:
                     // Cursors 0 to 3 lead to menus 39, 40, 49 and 50; with hasSaveGame, cursors 1
                     // to 3 go to menu 17 instead.
                     if(cursor == 0) {
                        playerBatting = 1;
                        homeTeam = userTeam;
                        awayTeam = userTeam;
                        enterScreen(39);
                        break;
                     }

                     if(cursor == 1) {
                        playerBatting = 0;
                        homeTeam = userTeam;
                        awayTeam = userTeam;
                        if(hasSaveGame()) {
                           previousMenu = currentMenu;
                           enterScreen(17);
                           break;
                        }

                        enterScreen(40);
                        break;
                     }

                     if(cursor == 2) {
                        playerBatting = 0;
                        homeTeam = userTeam;
                        awayTeam = userTeam;
                        if(hasSaveGame()) {
                           previousMenu = currentMenu;
                           enterScreen(17);
                           break;
                        }

                        enterScreen(49);
                        break;
                     }

                     if(hasSaveGame()) {
                        previousMenu = currentMenu;
                        enterScreen(17);
                        break;
                     }

                     enterScreen(50);
                     break;
                  case 8:
                     challenge = itemValues[16];
                     menuKey = 0;
                     playerBatting = 0;
                     gameType = 2;
                     stadiumId = 16;
                     superEightOn = false;
                     gameMode = 3;
                     // Challenge 1 plays 2 overs, 4 plays 3, and the rest play 1.
                     if(challenge == 1) {
                        matchOvers = 2;
                     } else if(challenge == 4) {
                        matchOvers = 3;
                     } else {
                        matchOvers = 1;
                     }

                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 9:
                     // Options from itemValues, where 1 means off for each.
                     if(itemValues[17] == 1) {
                        soundEnabled = false;
                        GameScreen.runCommand(1);
                     } else {
                        soundEnabled = true;
                     }

                     if(itemValues[18] == 1) {
                        vibrationEnabled = false;
                     } else {
                        vibrationEnabled = true;
                     }

                     if(itemValues[19] == 1) {
                        hawkEyeOn = false;
                     } else {
                        hawkEyeOn = true;
                     }

                     if(itemValues[20] == 1) {
                        replaysOn = false;
                     } else {
                        replaysOn = true;
                     }

                     if(itemValues[31] == 1) {
                        ballSummaryOn = false;
                     } else {
                        ballSummaryOn = true;
                     }

                     if(itemValues[24] == 1) {
                        hintsOn = false;
                     } else {
                        hintsOn = true;
                     }

                     if(hasSaveGame()) {
                        if(savedGames > 0) {
                           enterScreen(2);
                           break;
                        }

                        enterScreen(3);
                        break;
                     }

                     if(savedGames > 0) {
                        enterScreen(1);
                        break;
                     }

                     enterScreen(0);
                     break;
                  case 10:
                     // Cursor 0 resumes the stored match with the default squad order; any other
                     // row goes to menu 29.
                     if(cursor == 0) {
                        continuingSave = true;
                        board = null;
                        gameMode = 3;
                        playerData = getResource(65591);
                        squadOrder = new int[18];

                        for(int idx = 0; idx < 18; ++idx) {
                           squadOrder[idx] = idx;
                        }

                        instance.startMatch();
                        break;
                     }

                     enterScreen(29);
                     break;
                  case 11: {
                     if(cursor == 0) {
                        if(savedGames > 0) {
                           enterScreen(1);
                           break;
                        }

                        enterScreen(0);
                        break;
                     }

                     continuingSave = false;
                     savedTournament = 0;
                     saveRecord(0);
                     enterScreen(4);
                     break;
                  }
                  case 12:
                     if(savedTournament > 0) {
                        enterScreen(15);
                        break;
                     }

                     enterScreen(16);
                     break;
                  case 13:
                     // The default team for both sides depends on hardMode.
                     if(hardMode) {
                        userTeam = 2;
                        opponentTeam = 2;
                     } else {
                        opponentTeam = 1;
                        userTeam = 1;
                     }

                     squadOrder = new int[18];

                     for(int idx = 0; idx < 18; ++idx) {
                        squadOrder[idx] = idx;
                     }

                     enterScreen(38);
                     break;
                  case 14:
                     continuingSave = false;
                     if(hasSaveGame()) {
                        previousMenu = currentMenu;
                        frameTimer = 3;
                        enterScreen(31);
                        break;
                     }

                     enterScreen(10);
                     break;
                  case 15:
                     if(hasSaveGame()) {
                        previousMenu = currentMenu;
                        enterScreen(17);
                        break;
                     }

                     enterScreen(9);
                     break;
                  case 16:
                     gameMode2 = (byte)itemValues[4];
                     gameType = (byte)itemValues[5];
                     superEightOn = false;
                     if((matchOvers = (byte)(itemValues[7] * 10)) == 0) {
                        matchOvers = 6;
                     }

                     // With hasSaveGame the match length is fixed at 3 overs.
                     if(hasSaveGame()) {
                        matchOvers = 3;
                     }

                     stadiumId = (byte)itemValues[9];
                     if(itemValues[11] == 1) {
                        soundEffects = false;
                     } else {
                        soundEffects = true;
                     }

                     if(itemValues[12] == 0) {
                        powerplaysEnabled = true;
                     } else {
                        powerplaysEnabled = false;
                     }

                     choosingOpponent = false;
                     enterScreen(12);
                     break;
                  case 17:
                     // The back step depends on gameType; in a friendly, backing out of the
                     // opponent pick returns to the user's own pick.
                     if(gameType == 2) {
                        enterScreen(4);
                        break;
                     }

                     if(gameType == 1) {
                        enterScreen(9);
                        break;
                     }

                     if(gameType == 0) {
                        if(choosingOpponent) {
                           choosingOpponent = false;
                           enterScreen(12);
                        } else {
                           choosingOpponent = false;
                           if(hasSaveGame()) {
                              enterScreen(11);
                           } else {
                              enterScreen(10);
                           }
                        }
                     }
                     break;
                  case 18:
                     if(gameType == 1) {
                        itemStates[23] = 0;
                        itemValues[23] = 0;
                        enterScreen(22);
                        break;
                     }

                     if(gameType == 0) {
                        itemStates[23] = 0;
                        itemValues[23] = 0;
                        enterScreen(12);
                     }
                     break;
                  case 19:
                     // Confirms 19 to 25 start special matches with gameType 3 to 9, usually one
                     // over and stadium 16.
                     gameMode = 3;
                     matchOvers = 1;
                     gameType = 3;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 20:
                     menuKey = 0;
                     gameMode = 3;
                     playerBatting = 1;
                     gameType = 4;
                     superEightOn = false;
                     soundEffects = false;
                     powerplaysEnabled = false;
                     teamCount = 1;
                     gameMode2 = 0;
                     matchOvers = 1;
                     if(challenge == 3) {
                        stadiumId = 2;
                     } else {
                        stadiumId = 16;
                     }

                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 21:
                     challenge = 2;
                     menuKey = 0;
                     matchOvers = 1;
                     playerBatting = 0;
                     gameType = 9;
                     stadiumId = 16;
                     superEightOn = false;
                     gameMode = 3;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 22:
                     playerBatting = 0;
                     gameType = 5;
                     stadiumId = 16;
                     superEightOn = false;
                     challenge = 2;
                     menuKey = 0;
                     matchOvers = 1;
                     gameMode = 3;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 23:
                     challenge = 2;
                     menuKey = 0;
                     matchOvers = 1;
                     playerBatting = 0;
                     gameType = 7;
                     stadiumId = 16;
                     superEightOn = false;
                     gameMode = 3;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 24:
                     challenge = 2;
                     menuKey = 0;
                     matchOvers = 1;
                     playerBatting = 0;
                     gameType = 8;
                     stadiumId = 16;
                     superEightOn = false;
                     gameMode = 3;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 25:
                     menuKey = 0;
                     playerBatting = 1;
                     gameType = 6;
                     matchOvers = 1;
                     gameMode = 3;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 26:
                     squadOrder = new int[18];

                     for(int idx = 0; idx < 18; ++idx) {
                        squadOrder[idx] = idx;
                     }

                     enterScreen(23);
                     break;
                  case 28:
                     enterScreen(previousMenu);
                     break;
                  case 29:
                     if(hasSaveGame()) {
                        previousMenu = currentMenu;
                        enterScreen(17);
                        break;
                     }

                     enterScreen(46);
                     break;
                  case 30: {
                     savedTournament = 0;
                     saveRecord(0);
                     if(savedGames > 0) {
                        enterScreen(1);
                        break;
                     }

                     enterScreen(0);
                     break;
                  }
                  case 31: {
                     menuKey = 0;
                     // With hasSaveGame the toss is always won; otherwise randomBetween(0, 1)
                     // matching the cursor wins it.
                     if(hasSaveGame()) {
                        previousMenu = currentMenu;
                        tossWon = true;
                        playerBatting = 1;
                        homeTeam = opponentTeam;
                        awayTeam = userTeam;
                        enterScreen(37);
                        break;
                     }

                     if(randomBetween(0, 1) == cursor) {
                        tossWon = true;
                        playerBatting = 1;
                        homeTeam = opponentTeam;
                        awayTeam = userTeam;
                        enterScreen(37);
                        break;
                     }

                     // A lost toss lets chance pick the batting side.
                     tossWon = false;
                     int toss;
                     playerBatting = (byte)(toss = randomBetween(0, 1));
                     if(toss == 0) {
                        playerBatting = 1;
                        homeTeam = opponentTeam;
                        awayTeam = userTeam;
                     } else {
                        playerBatting = 0;
                        homeTeam = userTeam;
                        awayTeam = opponentTeam;
                     }

                     enterScreen(32);
                     break;
                  }
                  case 32:
                     enterScreen(4);
                     playerData = getResource(65591);
                     break;
                  case 33:
                     // savedGames 2 opens the ms-upSellUrl link and ends the loop; 1 shows variant
                     // 1 of menu 31.
                     if(savedGames == 2) {
                        String url;
                        if((url = readAppProperty("ms-upSellUrl")) != null) {
                           try {
                              GameScreen.openUrl(url);
                           } catch (Exception ignored) {
                           }

                           running = false;
                        }
                        break;
                     }

                     if(savedGames == 1) {
                        previousMenu = currentMenu;
                        frameTimer = 1;
                        enterScreen(31);
                     }
                     break;
                  case 34:
                     // The same pattern for busy, with the ms-demoUrl link and variant 2.
                     if(busy == 2) {
                        String url;
                        if((url = readAppProperty("ms-demoUrl")) != null) {
                           try {
                              GameScreen.openUrl(url);
                           } catch (Exception ignored) {
                           }

                           running = false;
                        }
                        break;
                     }

                     if(busy == 1) {
                        previousMenu = currentMenu;
                        frameTimer = 2;
                        enterScreen(31);
                     }
                     break;
                  case 35:
                     if(hasSaveGame()) {
                        if(savedGames > 0) {
                           enterScreen(2);
                           break;
                        }

                        enterScreen(3);
                        break;
                     }

                     if(savedGames > 0) {
                        enterScreen(1);
                        break;
                     }

                     enterScreen(0);
                     break;
                  case 36:
                     // Variant 3 returns to menu 11, and variant 4 opens the demo link when busy
                     // is 2.
                     switch(frameTimer) {
                     case 3:
                        enterScreen(11);
                        break;
                     case 4: {
                        String url;
                        if(busy == 2 && (url = readAppProperty("ms-demoUrl")) != null) {
                           try {
                              GameScreen.openUrl(url);
                           } catch (Exception ignored) {
                           }

                           running = false;
                        }
                        break;
                     }
                     default:
                        break;
                     }
                     break;
                  case 37:
                     // Variants 1 and 2 return to previousMenu, 3 to menu 4 and 4 to a main menu;
                     // afterwards a previousMenu of 4, 1 or 2 is entered again and replaces that
                     // choice.
                     switch(frameTimer) {
                     case 1:
                        enterScreen(previousMenu);
                        break;
                     case 2:
                        enterScreen(previousMenu);
                        break;
                     case 3:
                        enterScreen(4);
                        break;
                     case 4:
                        if(hasSaveGame()) {
                           if(savedGames > 0) {
                              enterScreen(2);
                              break;
                           }

                           enterScreen(3);
                        }
                        break;
                     default:
                        break;
                     }

                     if(previousMenu == 4) {
                        enterScreen(4);
                        break;
                     }

                     if(previousMenu != 4 && (previousMenu == 1 || previousMenu == 2)) {
                        enterScreen(previousMenu);
                     }
                     break;
                  case 38:
                     continuingSave = false;
                     enterScreen(22);
                     break;
                  case 39:
                     resetStageStats();
                     gameMode = 3;
                     board = null;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  default:
                     break;
                  }
                  break;
               case 2:
                  switch(confirmId) {
                  case 0: {
                     // Stored 1-based. The main menu is entered first, then the brand images start
                     // again from brand0, leaving the menu for later.
                     favouriteTeam = (byte)(itemValues[2] + 1);
                     gameMode = 1;
                     if(hasSaveGame()) {
                        if(savedGames > 0) {
                           enterScreen(2);
                        } else {
                           enterScreen(3);
                        }
                     } else if(savedGames > 0) {
                        enterScreen(1);
                     } else {
                        enterScreen(0);
                     }

                     saveRecord(0);
                     // Loading restarts from step 0, with the pending state 5 set before
                     // loadBrandImage is called.
                     brandIndex = 0;
                     keysHeld = 0;
                     keysPressed = 0;
                     screenState = 5;
                     activeInstance.loadBrandImage(true);
                     break;
                  }
                  case 1:
                     // Item 1 at 1 turns sound off; otherwise music starts on track 0.
                     if(itemValues[1] == 1) {
                        soundEnabled = false;
                        GameScreen.runCommand(1);
                     } else {
                        soundEnabled = true;
                        GameScreen.runCommandWithArg(3, 0);
                     }

                     saveRecord(0);
                     enterScreen(2);
                     break;
                  case 3:
                     // The selected row picks the language file, which replaces resourceStrings.
                     languageIndex = cursor;
                     loadStrings(activeInstance.languageFiles[languageIndex]);
                     enterScreen(1);
                     break;
                  default:
                     break;
                  }
                  break;
               case 3: {
                  byte level;
                  if((level = (byte)(matchOvers / 10)) < 0) {
                     level = 0;
                  }

                  byte[] timeLimits = {2, 3, 5, 6, 8, 10};
                  byte[] roundModes = {1, 1, 2, 2, 2, 2};
                  byte[] extraLimits = {1, 1, 2, 3, 4, 5};
                  switch(confirmId) {
                  // Back to play, with any held keys dropped.
                  case 0:
                     keysHeld = 0;
                     keysPressed = 0;
                     screenState = 100;
                     break;
                  case 1: {
                     // Leaving a tournament match stores the tournament first, then the settings,
                     // then reloads menu set 1.
                     if(Board.matchType == 1) {
                        matchInProgress = true;
                        savedTournament = 1;
                        serializeState();
                        saveRecord(1);
                     }

                     saveRecord(0);
                     gameMode = 1;
                     runLoader();
                     if(hasSaveGame()) {
                        frameTimer = 4;
                        enterScreen(31);
                     } else if(savedGames > 0) {
                        enterScreen(1);
                     } else {
                        enterScreen(0);
                     }

                     if(soundEnabled) {
                        if(currentTrack != -1) {
                           GameScreen.runCommandWithArg(3, currentTrack);
                        } else {
                           GameScreen.runCommandWithArg(3, 0);
                        }
                     }
                     break;
                  }
                  case 4:
                     keysHeld = 0;
                     keysPressed = 0;
                     // Returns to the action before the menu, with the overlay menu chosen by
                     // match type.
                     if(Board.matchType != 2 && Board.matchType != 4 && Board.matchType != 5 && Board.matchType != 6 && Board.matchType != 7
                           && Board.matchType != 8 && Board.matchType != 9) {
                        if(ballSummaryOn) {
                           enterScreen(0);
                        } else {
                           enterScreen(1);
                        }
                     } else {
                        enterScreen(3);
                     }

                     Board.setAction(Board.previousState);
                     screenState = 100;
                     break;
                  case 6:
                     if(Board.gameState == 7) {
                        // When an over ends after six legal balls with no runs and no extras, the
                        // bowler is credited with a maiden in the second slot of his figures.
                        if(Board.ballsLeft == 6 && !Board.wide && !Board.noBall) {
                           int overRuns = 0;
                           if(Board.bowler > -1) {
                              for(int ball = 0; ball < 6; ++ball) {
                                 overRuns += Board.ballRuns[ball];
                              }

                              if(overRuns + Board.overExtras == 0) {
                                 Board.bowlingFigures[1 - Board.activeSide][(Board.bowler << 2) + 1]++;
                              }
                           }

                           enterScreen(19);
                        } else {
                           // Not a completed over: play resumes with the next action.
                           Board.setAction(Board.nextAction);
                           if(ballSummaryOn) {
                              enterScreen(0);
                           } else {
                              enterScreen(1);
                           }

                           screenState = 100;
                        }
                     }
                     break;
                  case 7:
                     if(ballSummaryOn) {
                        enterScreen(0);
                     } else {
                        enterScreen(1);
                     }

                     screenState = 100;
                     Board.dispatchState();
                     break;
                  case 8:
                     if(challenge == 1) {
                        matchOvers = 2;
                     } else if(challenge == 4) {
                        matchOvers = 3;
                     } else {
                        matchOvers = 1;
                     }

                     menuKey = 0;
                     gameMode = 3;
                     stadiumId = 16;
                     superEightOn = false;
                     board = null;
                     matchInProgress = true;
                     instance.startMatch();
                     break;
                  case 9:
                     screenState = 100;
                     Board.dispatchState();
                     break;
                  case 10:
                     if(powerplaysEnabled && Board.powerplayOvers >= extraLimits[level]) {
                        Board.setAction(Board.nextAction);
                        if(ballSummaryOn) {
                           enterScreen(0);
                        } else {
                           enterScreen(1);
                        }

                        screenState = 100;
                        break;
                     }

                     Board.setAction(Board.nextAction);
                     if(ballSummaryOn) {
                        enterScreen(0);
                     } else {
                        enterScreen(1);
                     }

                     screenState = 100;
                     break;
                  case 11:
                     if(cursor == 0) {
                        // Cursor 0 on menu 16 with the powerplay off, at a level with roundModes 2
                        // and phase below 2, returns to the choice menu 12; otherwise play
                        // resumes, with phase 3 when the powerplay was off on menu 16.
                        if(currentMenu == 16 && !Board.powerplayOn && roundModes[level] == 2 && Board.powerplayPhase < 2) {
                           enterScreen(12);
                        } else {
                           if(currentMenu == 16 && !Board.powerplayOn) {
                              Board.powerplayPhase = 3;
                           }

                           if(ballSummaryOn) {
                              enterScreen(0);
                           } else {
                              enterScreen(1);
                           }

                           Board.setAction((byte)8);
                           if(Board.powerplayOn) {
                              Board.powerplayOvers = 0;
                           }

                           screenState = 100;
                        }
                     }

                     if(cursor == 1) {
                        // Cursor 1 moves to the next phase, at most 3, and resumes with the
                        // powerplay over count reset.
                        if(++Board.powerplayPhase > 3) {
                           Board.powerplayPhase = 3;
                        }

                        if(ballSummaryOn) {
                           enterScreen(0);
                        } else {
                           enterScreen(1);
                        }

                        Board.setAction((byte)8);
                        Board.powerplayOvers = 0;
                        screenState = 100;
                     }
                     break;
                  case 12:
                     if(powerplaysEnabled) {
                        enterScreen(12);
                        break;
                     }

                     if(ballSummaryOn) {
                        enterScreen(0);
                     } else {
                        enterScreen(1);
                     }

                     Board.setAction((byte)8);
                     screenState = 100;
                     break;
                  case 13:
                     // Picks the follow-up screen from Board.gameState: 6 gives menu 22, 19 menu
                     // 25, 25 and 26 menu 23 or 21 by lbwAppeal, and others go straight back to
                     // play.
                     if(Board.gameState == 6) {
                        enterScreen(22);
                        keysHeld = 0;
                        keysPressed = 0;
                        screenState = 100;
                        break;
                     }

                     if(Board.gameState == 19) {
                        enterScreen(25);
                        keysHeld = 0;
                        keysPressed = 0;
                        screenState = 100;
                        break;
                     }

                     if(Board.gameState != 25 && Board.gameState != 26) {
                        keysHeld = 0;
                        keysPressed = 0;
                        screenState = 100;
                        break;
                     }

                     if(Board.lbwAppeal) {
                        enterScreen(23);
                     } else {
                        enterScreen(21);
                     }

                     keysHeld = 0;
                     keysPressed = 0;
                     screenState = 100;
                     break;
                  case 14:
                     // Resets the current player's line count and resumes with the next action.
                     Board.lineCounts[Board.playerIndex] = 0;
                     keysHeld = 0;
                     keysPressed = 0;
                     Board.setAction(Board.nextAction);
                     break;
                  case 15: {
                     // Confirms 15 to 17 return to menu set 1 at menu 38 by loading both menu
                     // sub-steps directly, without the loader; only 15 restarts music.
                     saveRecord(0);
                     gameMode = 1;
                     loadMenus(1, 0, -1);
                     loadMenus(gameMode, 1, -1);
                     enterScreen(38);
                     screenState = 10;
                     if(soundEnabled) {
                        if(currentTrack != -1) {
                           GameScreen.runCommandWithArg(3, currentTrack);
                        } else {
                           GameScreen.runCommandWithArg(3, 0);
                        }
                     }
                     break;
                  }
                  case 16: {
                     saveRecord(0);
                     gameMode = 1;
                     loadMenus(1, 0, -1);
                     loadMenus(gameMode, 1, -1);
                     enterScreen(38);
                     screenState = 10;
                     break;
                  }
                  case 17: {
                     saveRecord(0);
                     gameMode = 1;
                     loadMenus(1, 0, -1);
                     loadMenus(gameMode, 1, -1);
                     enterScreen(38);
                     screenState = 10;
                     break;
                  }
                  case 19:
                     gameMode = 1;
                     // Start menu 38 is passed through prepareMenuImages to loadMenus's
                     // enterScreen.
                     loadMenus(1, 0, 38);
                     loadMenus(gameMode, 1, 38);
                     if(soundEnabled) {
                        if(currentTrack != -1) {
                           GameScreen.runCommandWithArg(3, currentTrack);
                        } else {
                           GameScreen.runCommandWithArg(3, 0);
                        }
                     }
                     break;
                  case 20:
                     keysHeld = 0;
                     keysPressed = 0;
                     if(Board.matchType != 2 && Board.matchType != 4 && Board.matchType != 5 && Board.matchType != 6 && Board.matchType != 7
                           && Board.matchType != 8 && Board.matchType != 9) {
                        if(ballSummaryOn) {
                           enterScreen(0);
                        } else {
                           enterScreen(1);
                        }
                     } else {
                        enterScreen(3);
                     }

                     Board.setAction(Board.previousState);
                     screenState = 100;
                     break;
                  case 21:
                     if(Board.gameState != 7) {
                        if(ballSummaryOn) {
                           enterScreen(0);
                        } else {
                           enterScreen(1);
                        }
                     }
                     break;
                  case 22:
                     menuKey = 0;
                     // With hasSaveGame, cursor 1 goes to menu 2 instead of making the choice.
                     if(hasSaveGame() && cursor == 1) {
                        previousMenu = currentMenu;
                        setSoftKeys(11, 12);
                        enterScreen(2);
                        break;
                     }

                     if(cursor == 1) {
                        playerBatting = 0;
                        homeTeam = userTeam;
                        awayTeam = opponentTeam;
                     } else {
                        playerBatting = 1;
                        homeTeam = opponentTeam;
                        awayTeam = userTeam;
                     }

                     // The choice is copied into Board, bowling figures are cleared and player
                     // images reloaded; batting goes straight to play, fielding to the bowler
                     // list, menu 10.
                     Board.mode2 = playerBatting;
                     Board.fieldingTeam = homeTeam;
                     Board.battingTeam = awayTeam;
                     if(playerBatting == 1) {
                        Board.bowlingFigures = new int[2][72];
                        Board.buildLists();
                        board.prepareNextBall();

                        for(int line = 0; line < 3; ++line) {
                           Board.loadPlayerImages(line);
                        }

                        enterScreen(0);
                        screenState = 100;
                        break;
                     }

                     Board.bowlingFigures = new int[2][72];
                     Board.buildLists();
                     board.prepareNextBall();

                     for(int line = 0; line < 3; ++line) {
                        Board.loadPlayerImages(line);
                     }

                     enterScreen(10);
                     break;
                  case 23:
                     enterScreen(previousMenu);
                     break;
                  case 24:
                     enterScreen(0);
                     screenState = 100;
                     Board.dispatchState();
                     break;
                  case 25:
                  case 26:
                     if(ballSummaryOn) {
                        enterScreen(0);
                        break;
                     }

                     enterScreen(1);
                     break;
                  default:
                     break;
                  }
                  break;
               }
               default:
                  break;
               }

               break menuScript;
            }

            if(listCount != 0) {
               int oldSelection = cursor;
               // step sizes for each direction are packed into the script header
               if((actions & 1) != 0) {
                  // The shift pair sign-extends one 6-bit field: bits 12-17 holding 0x3F give -1,
                  // and holding 1 give +1.
                  cursor += header << 14 >> 26;
               }

               if((actions & 2) != 0) {
                  cursor += header << 8 >> 26;
               }

               if((actions & 4) != 0) {
                  // Actions 4 and 8 wrap: at 0, action 4 goes to the last entry, and at the last,
                  // action 8 goes to 0.
                  if(cursor <= 0) {
                     cursor = listCount - 1;
                  } else {
                     cursor += header << 26 >> 26;
                  }
               }

               if((actions & 8) != 0) {
                  if(cursor >= listCount - 1) {
                     cursor = 0;
                  } else {
                     cursor += header << 20 >> 26;
                  }
               }

               int target = cursor;
               // during a match the player already on the pitch is skipped
               if(gameMode == 3 && currentMenu == 10 && Board.bowlers[0][target] == Board.bowler) {
                  if(target > oldSelection) {
                     target++;
                  } else if(target < oldSelection) {
                     target--;
                  }

                  // Skipping can leave the list, so these cases wrap: with 5 entries and the
                  // bowler at 0, stepping back from 1 lands on 0, then -1, and ends at 4.
                  if(target < 0 && oldSelection == 1) {
                     target = listCount - 1;
                  } else if(target > listCount - 1 && oldSelection == listCount - 2) {
                     target = 0;
                  } else if(target < 0 && oldSelection == listCount - 1) {
                     target = 1;
                  } else if(target > listCount - 1 && oldSelection == 0) {
                     target = listCount - 2;
                  }
               }

               cursor = target;
               // When the second list section exists, its top moves until the cursor row's y, from
               // the table at listInfo[9], lies between the top y and the top plus the window
               // height.
               if(listInfo[7] > 0) {
                  int itemY = menuData[listInfo[9] + (cursor << 1)] & 0xff | (menuData[listInfo[9] + (cursor << 1) + 1] & 0xff) << 8;

                  while(itemY < listInfo[6] && listInfo[5] > 0) {
                     listInfo[5]--;
                     listInfo[6] = menuData[listInfo[9] + (listInfo[5] << 1)] & 0xff | (menuData[listInfo[9] + (listInfo[5] << 1) + 1] & 0xff) << 8;
                  }

                  while(itemY > listInfo[6] + listInfo[8] && listInfo[5] < listInfo[7]) {
                     listInfo[5]++;
                     listInfo[6] = menuData[listInfo[9] + (listInfo[5] << 1)] & 0xff | (menuData[listInfo[9] + (listInfo[5] << 1) + 1] & 0xff) << 8;
                  }
               }
            }
         }

         // Without a second section, actions 4 and 8 page the wrapped text: 12 lines at 5 per page
         // give offsets 0, 5 and 10.
         if(listInfo[7] < 0) {
            if((actions & 4) != 0 && (scrollOffset -= linesPerPage) < 0) {
               scrollOffset = 0;
            }

            if((actions & 8) != 0 && scrollOffset + linesPerPage < lineCount) {
               scrollOffset += linesPerPage;
            }
         }

         // Actions 1 and 2 move the first list section; 4 and 8 move the second one only when
         // there are no selectable entries.
         applyListKeys(actions, 1, 0);
         if(listCount == 0) {
            applyListKeys(actions, 4, 5);
         }
      }

      // Any key forces a redraw, even if nothing changed.
      if(keys != 0) {
         menuRedraw = 1;
      }
   }

        /**
         * Renders the current menu only while menuRedraw is set and a menu is loaded: reads the
         * menu header, restores the element records and walks the node tree from its root.
         */
        public static void draw( Graphics g, boolean showSoftKeys )
        {
            String hh = "";
            graphics = g;
            try{
                hh = "trace 1";
                if( menuRedraw > 0 )
                {
                    hh = "trace 2";
                    if( menuOffset >= 0 )
                    {
                        if( loadedMenuSet == 0x2 || loadedMenuSet == 1 )
                        {
                            g.setClip(0, 0, 176, 220);
                            fillBackground( g, 0 );
                        }

                        // menuOffset points at the menu header: position and size bytes, then
                        // three sections with length prefixes. Those are skipped so that dataPos
                        // ends just past them, ready for copyElementData.
                        dataPos = menuOffset;
                        hh = "trace 3"+menuOffset;
                        // Header bytes: 0 and 1 the soft-key font and frame, 2 and 3 the label ids
                        // read by enterScreen, 4 the bar element, 5 the inset, 6 listCount, 7 the
                        // size of the binding table read by syncItemValues.
                        int barFont = readByte();
                        hh = "trace 4";
                        int barFontFrame = readByte();
                        readByte();
                        readByte();
                        int barItem = readByte();
                        int barInset = readByte();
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
                        copyElementData();
                        hh = "trace 6";
                        // Selectable nodes are numbered from 0 in drawing order.
                        renderNode(0,0,0,0);
                        hh = "trace 7";
                        // Set 3 and match mode draw their labels from paint instead.
                        if( showSoftKeys  && !(loadedMenuSet == 0x3 || gameMode == 0x3)){
                            drawSoftKeys( barFont,barFontFrame,barItem,barInset );
                        }
                    }
                }
            }
            catch( Exception ex ) {
                final String s = "Ex in XMLMenuSystem.draw: "+hh+" : "+ex.toString();
            }
        }

/**
 * Draw bottom status bar in the menu
 **/

    private static void drawSoftKeys(int fontIndex,
                              int fontFrame,
                              int barItem,
                              int inset     )
    {

            // 255 means no bar. Otherwise the bar's record offset comes from its two-byte entry in
            // the index at the start of elementData, and it is drawn full width at the bottom, as
            // tall as it measures.
            if( barItem != 255 )
            {
                copyElementData();
                // Bar
                int itemType = ((elementData[barItem << 1] & 255));
                itemType |= (elementData[(barItem << 1) + 1] & 255) << 8;


                int h1 = measureHeight( itemType );

                drawItem(itemType, true, 0, 220 - h1, 176, h1, 0);
            }
                
                graphics.setClip(0, 0, 176, 220 );
                
                // The low 4 bits of inset are the inset from the left and right edges, and the
                // bits above them are the lift above the bottom of the 220-pixel screen. When
                // swapSoftKeys is set, the two labels swap sides.
                if(swapSoftKeys){


                    int length =  decodeString(textBuffer,
                                                           0,
                                                           softKeyLabels[1],
                                                           0 );
                    
                // Anchor 0x24 is left-aligned with bit 32 set, so drawTextLine lifts the text by
                // one line height; 0x28 does the same right-aligned.
                drawTextLine( (inset & 15), 220 - (inset >> 4),
                                fontIndex ,
                                 textBuffer, 0, length, fontFrame,  0x24 );
             

                     length =  decodeString(textBuffer,
                                                           0,
                                                           softKeyLabels[0],
                                                           0 );
                    
                drawTextLine( 176 - (inset & 15), 220 - (inset >> 4),
                                fontIndex ,
                                 textBuffer, 0, length, fontFrame,  0x28 );

                }
                else
                {

                     int length =  decodeString(textBuffer,
                                                           0,
                                                           softKeyLabels[0],
                                                           0 );
                    
                drawTextLine( (inset & 15), 220 - (inset >> 4),
                                fontIndex ,
                                 textBuffer, 0, length, fontFrame,  0x24 );

                length =  decodeString(textBuffer,
                                                           0,
                                                           softKeyLabels[1],
                                                           0 );

                drawTextLine( 176 - (inset & 15), 220 - (inset >> 4),
                                fontIndex ,
                                 textBuffer, 0, length, fontFrame,  0x28 );
                }
    }

 
    /**
     * Decodes one string option and draws it in font 0, frame 0.
     */
    public static void drawText( Graphics g, int x, int y, int stringId, int stringArrayIndex, int alignment )
    {
        graphics = g;
         int length =  decodeString(textBuffer,
                                                           0,
                                                           stringId,
                                                           stringArrayIndex );                
        drawTextLine( x,
            y,
            0  ,
            textBuffer, 0, length, 0,  alignment );
    }

        
   /**
    * Reads a zero-terminated byte string at dataPos into sb; inserting at i, the current length,
    * appends.
    */
   private static String readString(StringBuffer sb) {
        sb.setLength(0);
char ch;
                int i = 0;
                while (   (ch = (char)readByte() ) != (char)0)
                {
                    sb.insert(  i,    (char) ch);
                    i++;
                }
                return sb.toString();
   }

/**
 * Unsigned byte at sectionPos, then advances it.
 */
private static int readAltByte() {
    int ret = (menuData[sectionPos] &  255);
    sectionPos++;
    return ret;
}

private static int readByte() {
    int ret = (menuData[dataPos] &  255);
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
        graphics.drawImage(menuImages[imageIndex][frameIndex], x, y, Graphics.TOP | anchor);
    }

    /**
     * Glyph records: byte 0 width, 1 height, 2 and 3 source x and y in the image, spaced
     * glyphStride bytes apart.
     */
    private static int getGlyphWidth(int glyphSet, int glyphIndex)
    {
        return (glyphTables[glyphSet][(glyphStride[glyphSet] * glyphIndex)] &  255);
    }

    private static int getGlyphHeight(int glyphSet, int glyphIndex)
    {
        return (glyphTables[glyphSet][((glyphStride[glyphSet] * glyphIndex) + 1)]&255  );
    }

    /**
     * Anchor 1 centres on x. The clip is the glyph's rectangle and the whole image is drawn
     * shifted so only the glyph shows: a glyph at 20,10 drawn at 50,50 puts the image at 30,40.
     */
    private static void drawGlyph(int x, int y, int glyphSet, int glyphIndex, int frameIndex, int anchor)
    {
        byte[] glyphs = glyphTables[glyphSet];
        int baseOffset = (glyphStride[glyphSet] * glyphIndex);

        if(  anchor == 1 )
        {
            x -= (glyphs[(baseOffset + 0)]&255) / 2;
        }

        graphics.setClip( x, y, glyphs[(baseOffset + 0)]&255, glyphs[(baseOffset + 1)] &255);
        graphics.drawImage(menuImages[glyphSet][frameIndex],
                           x-(glyphs[(baseOffset + 2)]&255),
                           y-(glyphs[(baseOffset + 3)]&255),
                           Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Always reads glyph set 4 and image 4, whatever glyphSet says. It centres the glyph on x and
     * draws it within both the w by h area and the glyph's own size.
     */
    private static void drawBar(int x, int y, int w, int h, int glyphSet, int glyphIndex)
    {
        byte[] glyphs = glyphTables[4];
        int baseOffset = (glyphStride[4] * glyphIndex);
        int newX = x - ((glyphs[(baseOffset + 0)]  &255) / 2);

        graphics.setClip( newX, y,w, h );
        graphics.clipRect(newX, y, glyphs[(baseOffset + 0)] &255, glyphs[(baseOffset + 1)]&255);
        graphics.drawImage(menuImages[4][0],
                           newX-(glyphs[(baseOffset + 2)]&255),
                           y-(glyphs[(baseOffset + 3)] &255),
                           Graphics.TOP | Graphics.LEFT);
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
            // Ids from 32768 up clear the top bit to index compiledStrings; such an entry is a count
            // byte followed by that many options, each a 16-bit little-endian length and then its
            // bytes.
            byte[] strData = compiledStrings[(stringIndex & 32767)];
            int pos = 0;
            int count = (strData[pos] & 255);
            pos += 1;

            for (int n = 0;  n < count;  n += 1) {
                int strLen = ((strData[pos] & 255) |
                          ((strData[(pos + 1)] &  255) << 8));
                pos += 2;

                // Options before the requested one are skipped by their stored length.
                if (n != optionIndex) {
                    pos += strLen;
                    continue;
                }

                for (int k = 0;  k < strLen;  k += 1)
                {
                    // Byte 123 starts a three-byte reference: a kind byte, then an index byte
                    // stored plus one, so 1 means index 0.
                    if (strData[pos] == 123) {
                        int refIndex = (((strData[(pos + 2)] & 255) - 1) & 255);
                        if(  strData[(pos + 1)] == 1 ){
                            // A kind of 1 inserts itemStates[index] as a decimal number. With digits
                            // 10 and keepZeros 0 the leading zeros are dropped, so 42 gives "42".
                            int numLen = formatInt(  itemStates[refIndex],10,0);

                        for( int  ii=0;ii<numLen;ii++ )
                        {

                            // The digits come from charTable, where formatInt put them.
                            textBuffer[textPos++] 	                                            = charTable[ii];
                        }
                        
                        textSize += numLen;
                           k += 2;
                           pos += 2;  // just skip it

                        }
                        else
                        {
                            // Other kinds name string 257 minus the signed kind byte, expanded
                            // recursively at the current position: kind 2 gives string 255.
                            int refStringId = 257 - strData[(pos + 1)];
                            int refLength =  decodeString(textBuffer,
                                                           textPos,
                                                           refStringId,
                                                           refIndex&255 );
                            
                            textPos += refLength;
                             textSize += refLength;
                           k += 2;
                           pos += 2;  // just skip it
                           
                        }
                        
                    } else {
                        textBuffer[textPos++] = (char)( (strData[pos] & 255) );
                        textSize += 1;
                    }

                    pos += 1;
                }
                // Zero-terminates the text; textSize does not count the terminator.
                textBuffer[textPos] = (char)0;
                break;
            }
        } else if (((stringIndex + optionIndex) >= 0) &&
                   ((stringIndex + optionIndex) < resourceStrings.length)) {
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
        // Each font has a 6-byte record starting at fontTableOffset in menuData. Byte 0 is the
        // glyph set and image index, 1 and 4 are added to give the line pitch, 2 is the line
        // height, 3 is the signed tracking, and 5 is a frame flag.
        byte tracking = menuData[(fontTableOffset + (fontIndex * 6) + 3)];
        // Glyph table: the first 256 bytes map a code to a glyph number, 255 for none, followed by
        // 6-byte glyph records from offset 256.
        byte[] charLookup = glyphTables[menuData[(fontTableOffset + (fontIndex * 6) + 0)]  &  255];

        while (len > 0)
        {
            int ch = (token[offset] & 255);

            // Codes 192 to 252 are mapped through accentTable to a base glyph, so accented letters
            // measure the same as their base letter. Codes 253 to 255 are looked up directly.
            if (ch >= 192) {
                if (ch <= 252) {
                    ch = (accentTable[((ch - 192) & 63) << 1] & 255);
                }
            }

            // charLookup[ch] = offset to glyph
            if ((charLookup[ch] &  255) != 255) {
                // The advance is the glyph width plus tracking: width 6 with tracking 1 moves 7
                // per character.
                size += charLookup[(((charLookup[ch] &  255) * 6) + 256)] + tracking;
            } else {
                // A missing glyph takes the advance of the glyph for code 101.
                size += charLookup[(((charLookup[101] & 255) * 6) + 256)] + tracking;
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
        int lineHeight	= (menuData[(fontTableOffset + (fontIndex * 6) + 2)] & 255);
        byte tracking            = menuData[(fontTableOffset + (fontIndex * 6) + 3)];

        // A frame flag of 255 draws the font's first frame whatever fontFrameIndex is passed.
        if ( (menuData[(fontTableOffset + (fontIndex * 6) + 5)] & 255) == 255) {
            fontFrameIndex = 0;
        }
        Image fontImage = menuImages[menuData[(fontTableOffset + (fontIndex * 6) + 0)] & 255][fontFrameIndex];
        byte[] charLookup = glyphTables[menuData[(fontTableOffset + (fontIndex * 6) + 0)] & 255];

        // A font without a glyph table draws nothing.
        if (charLookup == null) {
            return;
        }

        // Horizontal alignment: 8 = right, 1 = centre
        if ((alignment & 9) != 0)
        {
            // Right alignment moves back by the whole width, centring by half: a 40-pixel line
            // centred at 88 starts at 68.
            int rWidth	= measureText(fontIndex, token, offset, len);


            if ((alignment & 8) != 0) {
                curX -= rWidth;
            } else {
                curX -= (rWidth >> 1);
            }
        }

        // Bit 32 anchors the line at its bottom, one line height up.
        if ((alignment & 32) !=  0) {
            curY -= lineHeight;
        }

        int attachCount = charLookup.length;

        int lineOffs = offset;

        // Glyphs are placed from a baseline one line height down, each raised by its byte-5
        // offset.
        curY += lineHeight;

        while (len > 0)
        {
            int ch = (token[lineOffs] &  255);
            int attachIndex = 0;
            if (ch >= 192) {
                if (ch <= 252) {
                    // accented character: base glyph plus an attached mark
                    int j = (ch - 192) & 63;
                    attachIndex	                        	= accentTable[(j << 1) + 1];
                    ch	                                    = accentTable[j << 1]  &  255 ;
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
                                       Graphics.TOP | Graphics.LEFT);

                if (attachIndex > 0) {
                    // Mark records are counted back from the end of the table, so index 6 is the
                    // record whose six bytes end the table. The mark is centred over the base
                    // glyph's width.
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
                                       Graphics.TOP | Graphics.LEFT);
                }
                // Advances by the glyph width plus tracking.
                curX += charLookup[(charEntryIndex + 0)] + tracking;
            } else {
                // Codes without a glyph advance by the width of the glyph for code 101, without
                // drawing.
                curX += charLookup[(((charLookup[101]  &  255) * 6) + 256)] + tracking;
            }

            lineOffs += 1;
            len -= 1;
        }
    }

    /**
     * Writes the decimal digits of number into charTable
     * @param number    Number
     * @param digits Number of digit positions
     * @param keepZeros Nonzero keeps leading zeros
     * @return number of characters written
     */
    public static int formatInt(int number, int digits, int keepZeros)
    {
        int count      = 0;

        // A minus sign takes slot 0 and the digits follow it.
        if (number < 0) {
            charTable[0] = '-';
            number = -number;
            count = 1;
        }

        int div = 1;
        // div starts at 10 to the power digits-1, so 3 digits give 100. 42 with 3 digits gives 42,
        // or 042 with keepZeros 1; -7 gives -7.
        for (int i = digits - 1;  i > 0;  i--) {
            div *= 10;
        }


        for (int i = digits; i > 0; i--) {
            int digit = (number / div) % 10;
            // The last digit is always written, so 0 prints as "0". Once a nonzero digit has been
            // written, keepZeros is set so that any zeros after it are kept.
            if (i == 1 || keepZeros != 0 || digit != 0) {
                charTable[count] = (char)(48 + digit);
                keepZeros = 1;
                count += 1;
            }
            div /= 10;
        }

        return count;
    }

    /**
     * Draws a grid of sub-items; the middle row and column repeat to fill w x h
     * @param offset Grid entry offset
     */
    private static void drawGrid(int offset, int x, int  y, int w, int h, int cols, int rows)
    {
        int[] colw = {0,0,0};
        int[] rowh  ={0,0,0};
        // Skips the grid's type and visible bytes to reach its first child.
        offset+=2;
        int cX = x; int cY = y;
            int entry = offset;

            for (int r = 0; r < rows; r++) {
                for ( int c = 0; c < cols; c++) {
                // measure columns
                    if (r == 0) {
                        // First pass: column widths from row 0 and row heights from column 0;
                        // every cell is walked so the offsets stay in step.
                        colw[c]  = measureWidth((entry));
                    }
                    // measure rows
                    if (c == 0) {
                        rowh[r]  = measureHeight((entry));
                    }
                    int s = elementSize((entry));
                    entry+= s;
                }
            }
            
            entry = offset;
            
            for (int r = 0; r < rows; r++) {
                cX           = x;
                    int rowCopies = 1;                        // single element, normal
                    // middle row repeats to fill the height
                    if (r == 1) {
                        // With h 100, top and bottom rows of 10 and a middle row of 16:
                        // (100-20)/16+1 = 6 copies, then the bottom row is placed at y+90 over the
                        // overflow.
                        rowCopies = ((h - (rowh[0] + rowh[2])) / rowh[1]) + 1;
                    }
                int rowEntry = entry;
                for( ; rowCopies > 0; rowCopies -- )
                {
                    // Each copy redraws the same row of entries.
                    entry = rowEntry;
                    cX = x;
                for ( int c = 0; c < cols; c++) {
                    int columnCopies = 1;                        // single element, normal
                    // middle column repeats to fill the width
                    if (c == 1) {
                        // The middle column repeats along the width in the same way.
                        columnCopies = ((w - (colw[0] + colw[2])) / colw[1]) + 1;
                    }
                    for ( ; columnCopies > 0; columnCopies--) {
                        drawItem( entry, false, cX, cY, colw[c], rowh[r], 0);
                        cX	                      += colw[c];
                    }

                    // last column aligns to the right edge
                    if (c == 1) {
                        cX	                      = (x + w) - colw [2];
                    }

                    entry           += elementSize((entry));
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
        // child items starting at offset + 2, and elementSize gives the length of each so the next
        // one can be reached.
        switch (elementData[offset] &  255)
        {



            case 1:
            ret = getGlyphWidth((elementData[(offset + 2)]) &   255, (elementData[(offset + 3)]) & 255);
            break;
            case 3:
            ret =  getImageWidth((elementData[(offset + 2)] & 255));
            break;
            case 6:
            // Type 6 repeats its image count times: 3 copies of a 10-pixel image measure 30.
            ret =  getImageWidth((elementData[(offset + 2)] & 255)) * (elementData[(offset + 3)] &  255);
            break;
            case 4:
           case 10:
            offset += 2;

            // For types 4 and 10 the widths of the first three children add up, which for a 3 by 3
            // grid is its first row.
            for (int i = 0;  i < 3;  i += 1) {
                ret                  += measureWidth(offset);
                offset += elementSize(offset);
            }
            break;
            case 5:
            case 7:
            case 8:
            case 12:
            ret = (elementData[(offset + 2)] & 255);
            break;
            case 11:
            // Type 11 is a single column, so its first child gives the width.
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

        switch (elementData[offset] &  255)
        {
            case  1:
            height = getGlyphHeight((elementData[(offset + 2)] & 255), (elementData[(offset + 3)] &  255));
            break;
            case 3:
            height = getImageHeight(elementData[(offset + 2)]  &  255);
            break;
            case 6:
            height = getImageHeight(elementData[(offset + 2)]  &  255);
            break;
            case 4:
            offset += 2;
            // Grids add the first cell of each row and skip the row's other two cells.
            for (int i = 0;  i < 3;  i += 1) {
                int rowHeight                                    = measureHeight(offset);
                height                  += rowHeight;

                for (int j = 0;  j < 3;  j += 1) {
                    offset += elementSize(offset);
                }
            }
            break;
            case 5:
            case 7:
            case 8:
            case 12:
            height = elementData[(offset + 3)] &  255;
            break;
            case 10:
            offset += 2;
            height += measureHeight(offset);
            break;
            case 11:
            offset += 2;
            // A column sums the heights of its three children.
            for (int i = 0;  i < 3;  i += 1) {
                height += measureHeight(offset);
                offset += elementSize(offset);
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
        // Anchor 0 draws from the left of the cell, 1 from its right edge and 2 from its centre;
        // the clip starts as the cell.
        int hAnchor = (4);

        graphics.setClip(curX,curY,w,h);

        if (anchor == 1) {
            curX	                      += w;
            hAnchor = (8);
        } else if (anchor == 2) {
            curX	                      += w / 2;
            hAnchor = (1);
        }

        switch (elementData[offset] &  255)
        {
				/*
				 * Glyph
				 * byte 2 = glyph set, byte 3 = glyph, byte 4 = image frame
				 */
                case 1:
                if (elementData[(offset + 1)] != 0)
                {
                    drawGlyph(curX,
                                    curY,
                                    (elementData[(offset + 2)] & 255),
                                    (elementData[(offset + 3)] & 255),
                                    (elementData[(offset + 4)] & 255),
                                    hAnchor);
                }
                break;
				/*
				 * Image
				 * byte 2 = image index, byte 3 = frame
				 */
                case 3:
                if (elementData[(offset + 1)] != 0)
                {
                    drawImageFrame(    (curX)  ,
                                                      curY,
                                                      (elementData[(offset + 2)] & 255),
                                                      (elementData[(offset + 3)]  & 255),
                                                      hAnchor);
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
                if (elementData[(offset + 1)] != 0)
                {
                    if (!sizesDefined) {
                        w = (elementData[(offset + 2)]&255);
                        h = elementData[(offset + 3)]&255;

                    }

                   graphics.setClip(0,0,176,220);

                   // A negative byte 13 adds a shadow offset by one pixel down and right.
                   if( elementData[(offset + 13)]   < 0 )
                   {                       
                    graphics.setColor(  (elementData[(offset + 10)]&255),
                                                 (elementData[(offset + 11)]&255),
                                                 (elementData[(offset + 12)]&255) );
                    graphics.fillRect( curX + 1, curY + 1, w , h );
                   }

                    graphics.setColor(  (elementData[(offset + 4)]&255),
                                                 (elementData[(offset + 5)]&255),
                                                 (elementData[(offset + 6)]&255));

                    graphics.fillRect( curX, curY, w, h );

                    graphics.setColor( (elementData[(offset + 7)]&255),
                                       (elementData[(offset + 8)]&255),
                                       (elementData[(offset + 9)]&255));

                   // The outline sits inside the filled area.
                   graphics.drawRect( curX, curY, w-1, h-1);
                }
                break;
				
                case 6:
                if (elementData[(offset + 1)] != 0)
                {
                // Type 6 bar: bytes 5-8 hold the value big-endian, byte 4 the maximum, and a
                // smaller value scales the width: w 80, maximum 10, value 4 give 32. Byte 3 copies
                // of image byte 2, frame 9, are drawn side by side within it.
                int  barValue = (int)((elementData[(offset + 5)] &  255) << 24) |
                                            ((int)(elementData[(offset + 6)]&255) << 16) |
                                            ((int)(elementData[(offset + 7)]&255) << 8) |
                                            (int)(elementData[(offset + 8)]&255);
                    if ((( barValue) < elementData[(offset + 4)]))
                    {
                        w = (( barValue) * w) / elementData[(offset + 4)];
                    }
                   
                    graphics.setClip (curX,curY,w,h);
                    
                    int k = (elementData[(offset + 3)]&255);

                    for( ; k > 0 ; k -- )
                    {
						drawImageFrame(    (curX)  ,
                                                      curY,
                                                      (elementData[(offset + 2)] & 255),
                                                      (elementData[(offset + 9)]  & 255),
                                                      hAnchor);
                         

                    curX += getImageWidth((elementData[(offset + 2)] & 255))  ;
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
                if (elementData[(offset + 1)] != 0)
                {
                    // Labels keep their string id big-endian in bytes 4 and 5, unlike the
                    // little-endian header words.
                    int textSize = decodeString(
                                                           textBuffer,
                                                           0,
                                                           (((elementData[(offset + 4)]&255) << 8) | (elementData[(offset + 5)]  &  255)),
                                                           (elementData[(offset + 6)] & 255));

                    drawTextLine( curX,
                                    curY,
                                    (elementData[(offset + 7)]  &  255),
                                    textBuffer,
                                     0,
                                     textSize, ((int)(elementData[(offset + 8)]&255)) , Graphics.TOP | hAnchor );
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
                    if (elementData[(offset + 1)] != 0)
                    {
                        int textSize = decodeString(
                                        textBuffer, 0, (elementData[(offset + 4)]&255 ) << 8 | (int)(elementData[(offset + 5)] & 255), (int)elementData[(offset + 6)] & 255 );

                        // re-wrap only when the item or its string changed
                        if( wrappedTextKey != (offset<<16 | ((elementData[(offset + 4)]&255 )<<8 |(int)(elementData[(offset + 5)] & 255))) )
                        {
                                    wrappedTextKey = offset<<16 | ((elementData[(offset + 4)]&255 )<<8 |(int)(elementData[(offset + 5)] & 255));
                                    int fontIndex = elementData[(offset + 7)]&255;
                                    int lastBreak,lineStart;
                                    lastBreak = -1;
                                    lineStart = 0;
                                    int wrappedLines = 0;
                                    boolean wrap = false;
                                    // Visible lines: box height over the line pitch, less 2; a
                                    // height of 120 with a pitch of 12 gives 8.
                                    linesPerPage	=  ( (h) /  ((menuData[(fontTableOffset + (fontIndex * 6) + 1)] &  255) +
                                    (menuData[(fontTableOffset + (fontIndex * 6) + 4)]  ))) - 2;
                                    // Candidate breaks are spaces, backslashes and the last
                                    // character: each is measured from the line copied into
                                    // charTable, the last space that still fits is kept, and the
                                    // line ends there once the width is reached.
                                    for (int m = 0;  m < textSize  ;  m += 1) {
                                        char ch     = (char)(textBuffer[m] &  255);
                                        if (m == textSize - 1 ||
                                            ch == 32 ||
                                            ch == 92) {
                                            int lineWidth = measureText(fontIndex, charTable, 0, (m - lineStart));
                                            if (m == textSize - 1) {
                                                if (lineWidth >= w) {
                                                    wrap = true;
                                                }
                                            } else {
                                                if(lineWidth < w) {
                                                    lastBreak = m;
                                                } else {
                                                    wrap = true;
                                                }
                                            }
                                        }
                                        if (ch == 92) {
                                            wrap = true;
                                        }
                                        charTable[m-lineStart] = (char)ch;
                                        if (wrap) {
                                            // When no space fitted, the line backs up one
                                            // character at a time until it fits and breaks there.
                                            if (lastBreak == -1) {
                                                for (;
                                                    measureText(fontIndex, charTable, 0, (m + 1) - lineStart)  >=
                                                    w ;
                                                    m--) {
                                                }
                                                lastBreak = m;
                                                ch = (char)(textBuffer[m] & 255);
                                            }


                                            // Each lineLengths entry is a line length that includes
                                            // its break character. Bit 65536 marks a forced break
                                            // at a backslash, which is not drawn; see line 987.
                                            lineLengths[wrappedLines] = (lastBreak - lineStart) + 1;

                                            if (ch == 92)                    // '\\' = 0x5c force a newline
                                            {
                                                lineLengths[wrappedLines] |= 65536;
                                            }

                                            wrappedLines += 1;
                                            lineStart	                                        = lastBreak + 1;
                                            m	                                        = lastBreak;
                                            lastBreak = -1;
                                            wrap = false;
                                        }
                                    }

                                // Text left after the last break becomes the final line.
                                if ((textSize - lineStart) > 0)
                                {
                                    lineLengths[wrappedLines]  = (textSize - lineStart);
                                    wrappedLines += 1;
                                }
                                lineCount = wrappedLines;
                        }

                                int y = curY;
                                int textOffset = 0;
                               int fontIndex = elementData[(offset + 7)]&255;
                               int fontFrameIndex  = (elementData[(offset + 8)]&255);                                 

                               int linePitch;                                
                               int textAnchor =Graphics.TOP | hAnchor;

				/*
				 * Lookup required values...
				 */
				linePitch		                        = ((menuData[(fontTableOffset + (fontIndex * 6) + 1)]  & 255) + (menuData[(fontTableOffset + (fontIndex * 6) + 4)]));

				for (int c = 0;  c < lineCount;  c += 1)
				{
					int len			                            = lineLengths[c];

					if ((len  & 65536) != 0) {
						// ignore '\\'
						len = (len & 65535) - 1;
					}

					// skip lines above the top line
					if (c < scrollOffset + 0) {
						// Lines above scrollOffset are skipped but their lengths still move textOffset
						// forward, so drawing starts at the right character.
						textOffset += (lineLengths[c]&65535);
						continue;
					}

					if (c >= scrollOffset + linesPerPage) {
						break;
					}

					// Lines after a forced break have their length reduced by one, so the
					// backslash is not drawn but is still counted when moving textOffset on.
					drawTextLine( curX, y, (fontIndex), textBuffer, textOffset, len, fontFrameIndex, textAnchor);

					textOffset             += (lineLengths[c]&65535);
					y += linePitch;
				}
                    }
                    
                break;
           
                case 10:
                if (elementData[(offset + 1)] != 0) {
                    drawGrid(offset, curX, curY, w, h, 3,1);
                }
                break;
                case 11:
                if (elementData[(offset + 1)] != 0) {
                    drawGrid(offset, curX, curY, w, h, 1,3);
                }
                break;

                case 12:
                {
                    int value ;

                    if (elementData[(offset + 1)] != 0)
                    {
                        value = (int)((elementData[(offset + 6)] &  255) << 24) |
                                (int)((elementData[(offset + 7)] &  255) << 16) |
                                (int)((elementData[(offset + 8)] &  255) << 8) |
                                (int)(elementData[(offset + 9)] &  255);

                                // Type 12 number: value big-endian in bytes 6-9, digit count byte
                                // 2, keepZeros byte 3, font byte 4, frame byte 5.
                                int len = formatInt( value,(int) elementData[(offset + 2)] ,
                                                    (int)elementData[(offset + 3)]    );

                        drawTextLine(curX, curY, elementData[(offset + 4)] & 255,
                                  charTable,
                                  0,
                                  len,
                                  (int)((int) elementData[(offset + 5)] & 255),
                                  Graphics.TOP | hAnchor );
                    }
                }
                break;
        }
    }

	// Size in bytes of the record starting at the given offset; compound records add their children.
	private static int elementSize(int offset)
	{
		int size = 0;
		switch (elementData[offset] & 0xFF)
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
			// A grid is two bytes plus nine children, three by three.
			offset += 2;
			size += 2;
			for (int k = 0; k < 9; k++)
			{
				int s = elementSize(offset);
				size += s;
				offset += s;
			}

			break;

		case 10:
		case 11:
			// Rows and columns are two bytes plus three children.
			offset += 2;
			size += 2;
			for (int k = 0; k < 3; k++)
			{
				int s = elementSize(offset);
				size += s;
				offset += s;
			}

			break;
		}
		return size;
	}

	/**
	 * Copies the original element records from menuData, undoing any patches.
	 */
	private static void copyElementData()
	{
		int len = fontTableOffset - elementDataOffset;
		System.arraycopy(menuData, elementDataOffset, elementData, 0, len);
	}

	/**
	 * Reads a list of patches into elementData; when store is false the bytes are still consumed,
	 * so the read position stays aligned with the stream.
	 */
	private static void applyPatches(boolean store)
	{
		int count = readByte();
		for (int t = 0; t < count; t++)
		{
			int tile = readByte();
			// The target byte is the record offset from the two-byte index entry of tile, plus the
			// skip byte plus one.
			int skip = readByte() + 1;
			int dst = skip + ((elementData[tile << 1] & 0xff | (elementData[(tile << 1) + 1] & 0xff) << 8));
			// The low three bits of flags give the byte count. Bit 0x80 takes the bytes from
			// itemStates[paletteIndex], high byte first: flags 0x82 with a state of 0x1234 write
			// 0x12, then 0x34.
			int flags = readByte();
			int paletteIndex = 0;
			if ((flags & 0x80) != 0)
			{
				paletteIndex = readByte();
			}
			for (int bit = 0; bit < (flags & 7); bit++)
			{
				int value;
				if ((flags & 0x80) != 0)
				{
					value = (itemStates[paletteIndex] >> ((((flags & 7) - 1) - bit) << 3)) & 0xff;
				}
				else
				{
					value = readByte();
				}
				if (store)
				{
					elementData[dst] = (byte) value;
				}

				dst++;
			}
		}
	}

	/**
	 * Draws one node and its children from dataPos and returns the running index of selectable
	 * nodes, so numbering continues across siblings.
	 */
	private static int renderNode(int index, int flags, int dx, int dy)
	{
		int header = readByte();
		// Four little-endian words: x, y, width, height.
		for (int k = 0; k < 4; k++)
		{
			int v = menuData[dataPos] & 0xff | (menuData[dataPos + 1] & 0xff) << 8;
			dataPos += 2;
			coords[k] = v;
		}
		// Flag 1 marks a node inside a scrolled list: it moves left by listInfo[1] and up by
		// listInfo[6], and when scrolling is on and it lies outside the window height it gets flag
		// 2, which stops its frame from being drawn.
		if ((flags & 1) != 0)
		{
			flags = 0;
			coords[0] -= listInfo[1];
			coords[1] -= listInfo[6];
			if (listInfo[7] > 0 && (coords[1] < 0 || coords[1] >= listInfo[8]))
			{
				flags = 2;
			}
		}
		coords[0] += dx;
		coords[1] += dy;
		int x = coords[0];
		int y = coords[1];
		int frameId;
		int childCount;
		int mode;
		// Kinds 0 and 1 are containers: a child count, then an optional frame (0x80), selected
		// frame (0x40), list marker (0x20) and x shift (0x10).
		if ((header & 3) < 2)
		{
			int selectedFrameId = 255;
			frameId = 255;
			childCount = readByte();
			if ((header & 0x80) != 0)
			{
				frameId = readByte();
			}
			if ((header & 0x40) != 0)
			{
				selectedFrameId = readByte();
			}
			// Inside the selected entry, the selected frame replaces the normal one.
			if (drawingSelected && selectedFrameId != 255)
			{
				frameId = selectedFrameId;
			}
			if ((header & 0x20) != 0)
			{
				readByte();
				flags = 1;
			}
			if ((header & 0x10) != 0)
			{
				x = x - listInfo[1];
			}
			System.arraycopy(coords, 0, coords, 4, 4);
			mode = 0;
		}
		else
		{
			// Kind 3 references a shared subtree through the jump table, with its own patches.
			if ((header & 3) == 3)
			{
				int tileRef = readByte();
				copyElementData();
				applyPatches(true);
				int draw = 1;
				// A selectable reference is the selected one when listCount is 0 or its index
				// equals cursor, and its script offset is kept for handleMenuInput. Entries past
				// listCount are not drawn.
				if ((header & 0x80) != 0)
				{
					if (listCount == 0 || cursor == index)
					{
						drawingSelected = true;
						itemScriptPos = dataPos;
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
				// The jump target is a little-endian offset from the table at jumpTableOffset plus
				// tileRef*2.
				dataPos = menuData[jumpTableOffset + (tileRef << 1)] & 0xff | (menuData[jumpTableOffset + (tileRef << 1) + 1] & 0xff) << 8;
				readByte();
				// The target's patch list applies only to the selected entry; its bytes are still
				// consumed otherwise.
				applyPatches(drawingSelected);
				if (draw != 0)
				{
					renderNode(index, flags, x, y);
				}
				drawingSelected = false;
				// Undoes the patches and returns to the bytes after this reference.
				copyElementData();
				dataPos = savedPos;
				return index;
			}
			// Kind 2 is a leaf: one frame element and a draw mode.
			frameId = readByte();
			mode = readByte();
			childCount = 0;
		}
		if (frameId != 255 && (flags & 2) == 0)
		{
			// The element offset comes from the two-byte index entry at frameId. Mode 2 centres
			// the item and lets boxes use their own size.
			drawItem(elementData[frameId << 1] & 0xff | (elementData[(frameId << 1) + 1] & 0xff) << 8, mode != 2, coords[0],
					coords[1], coords[2], coords[3], mode & 3);
		}
		// Children are drawn relative to this node's x and y.
		for (int child = 0; child < childCount; child++)
		{
			index = renderNode(index, flags, x, y);
		}
		return index;
	}

	/**
	 * Walks the menu's binding table after header byte 7, 6 bytes per entry (item, flags, a 4-byte
	 * value), and refreshes itemLimits. enterScreen calls it with false to set up states; script
	 * commands 0, 2 and 6 call it with true to keep choices.
	 */
	public static void syncItemValues(boolean save)
	{
		if (menuOffset >= 0)
		{
			int savedPos = dataPos;
			dataPos = menuOffset;
			dataPos += 7;
			int count = readByte() / 6;
			for (int slot = 0; slot < count; slot++)
			{
				int slotIndex = readByte();
				int flags = readByte();
				itemLimits[slotIndex] = (byte) flags;
				int packed = menuData[dataPos] & 0xff | (menuData[dataPos + 1] & 0xff) << 8 | (menuData[dataPos + 2] & 0xff) << 16
						| (menuData[dataPos + 3] & 0xff) << 24;
				dataPos += 4;
				// When bit 0x40 is set, save decides the copy direction between the two colour
				// tables. Otherwise the packed value is stored directly, and only when save is
				// false.
				if ((flags & 0x40) != 0)
				{
					if (save)
					{
						itemValues[packed] = itemStates[slotIndex];
					}
					else
					{
						itemStates[slotIndex] = itemValues[packed];
					}
				}
				else if (!save)
				{
					itemStates[slotIndex] = packed;
				}
			}

			dataPos = savedPos;
		}
	}

	public static void setSoftKeys(int left, int right)
	{
		softKeyLabels[0] = left;
		softKeyLabels[1] = right;
	}

    /**
     * Switches menus: acts on the menu being left, resets selection and text state, parses the new
     * menu's header, clears item states, runs the per-set setup for the new menu and finally
     * applies the binding table.
     */
    public static void enterScreen(int menu)
    {
        int context = loadedMenuSet;
        int previous = currentMenu;
        // leave the menu that is shown now
        switch(context)
        {
            case 1:
                switch(previous)
                {
                    // Leaving the team picker stores the picked team and resets the squad order
                    // and pick timers.
                    case 12:
                        if(gameType != 1)
                        {
                            if(gameType == 0)
                            {
                                if(choosingOpponent)
                                {
                                    opponentTeam = (byte)itemValues[13];
                                } else
                                {
                                    userTeam = (byte)itemValues[13];
                                }
                            }
                        } else
                        {
                            userTeam = (byte)itemValues[13];
                        }
                        squadOrder = new int[18];
                        for(int i = 0; i < 18; i++)
                        {
                            squadOrder[i] = i;
                        }
                        pickTime = -1;
                        blinkTime = -1;
                        break;

                    default:
                        break;
                }
                break;

            case 3:
                switch(previous)
                {
                    case 0:
                        setSoftKeys(11, 304);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        scrollOffset = 0;
        linesPerPage = 0;
        cursor = 0;
        drawingSelected = false;
        itemScriptPos = -1;
        wrappedTextKey = -1;
        currentMenu = menu;
        menuRedraw = 1;
        jumpTableOffset = menuData[4] & 0xff | (menuData[5] & 0xff) << 8;
        elementDataOffset = menuData[6] & 0xff | (menuData[7] & 0xff) << 8;
        fontTableOffset = menuData[8] & 0xff | (menuData[9] & 0xff) << 8;
        sectionPos = menuData[2] & 0xff | (menuData[3] & 0xff) << 8;
        // A menu past the section table's count gets menuOffset -1, and nothing is drawn.
        if(currentMenu < (menuData[sectionPos] & 0xff))
        {
            sectionPos++;
            int sectionOffset = menuData[sectionPos + (currentMenu << 1)] & 0xff | (menuData[sectionPos + (currentMenu << 1) + 1] & 0xff) << 8;
            menuOffset = sectionOffset;
            // Header byte 6 is listCount and byte 7 the binding table size, followed by two more
            // bytes before the list sections.
            sectionPos = sectionOffset + 6;
            listCount = readAltByte();
            int skip = readAltByte();
            sectionPos += skip + 2;
            // Soft-key ids are header bytes 2 and 3.
            setSoftKeys(menuData[menuOffset + 2], menuData[menuOffset + 3]);
            // two optional sections, five values each
            int part = 0;
            int base = 0;
            while(part < 2)
            {
                listInfo[base] = 0;
                listInfo[base + 1] = 0;
                listInfo[base + 2] = -1;
                int length;
                // A present section holds its highest position, a little-endian value and a table
                // whose offset is kept; the length byte covers all of them.
                if((length = readAltByte()) > 0)
                {
                    listInfo[base + 2] = readAltByte();
                    int value = menuData[sectionPos] & 0xff | (menuData[sectionPos + 1] & 0xff) << 8;
                    sectionPos += 2;
                    listInfo[base + 3] = value;
                    listInfo[base + 4] = sectionPos;
                    sectionPos += length - 3;
                }
                part++;
                base += 5;
            }
        } else
        {
            menuOffset = -1;
        }
        // Every menu starts with cleared states and limits; syncItemValues at the end then
        // overrides the bound ones from itemValues.
        for(int i = 0; i < 256; i++)
        {
            itemStates[i] = 0;
            itemLimits[i] = 0;
        }
        context = loadedMenuSet;
        int shown = currentMenu;
        switch(context)
        {
            case 1:
                if(!menuImagesLoaded)
                {
                    menuImagesLoaded = true;
                    // One fixed colour per favourite team number.
                    switch(favouriteTeam - 1)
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
                    // The old images are dropped first, then each recoloured one is built from the
                    // palette file with favouriteTeam, with gc calls between to keep the heap low.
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
                    menuImages[0][0] = Board.loadImageFromPair("background.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[5] = new Image[1];
                    menuImages[5][0] = Board.loadImageFromPair("menu_top.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[7] = new Image[1];
                    menuImages[7][0] = Board.loadImageFromPair("menu_bar.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[8] = new Image[1];
                    menuImages[8][0] = Board.loadImageFromPair("select_bar.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[6] = new Image[1];
                    menuImages[6][0] = Board.loadImageFromPair("menu_mid.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[3] = new Image[1];
                    menuImages[3][0] = Board.loadImageFromPair("top_bar.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[10] = new Image[1];
                    menuImages[10][0] = Board.loadImageFromPair("menu_bottom.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[9] = new Image[1];
                    menuImages[9][0] = Board.loadImageFromPair("menu_small_top.png", "menu_toppal.bin", favouriteTeam);
                    menuImages[4] = new Image[1];
                    menuImages[4][0] = Board.loadImageFromPair("stat_bar.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                }
                switch(shown)
                {
                    case -7:
                    case 15:
                        // lastMatchResult keeps Board.teamRuns in 1 and wickets in 2, so hardMode
                        // decides which is shown first, as on the result screen.
                        itemStates[0] = lastMatchResult[0];
                        if(hardMode)
                        {
                            itemStates[1] = lastMatchResult[1];
                            itemStates[2] = lastMatchResult[2];
                        } else
                        {
                            itemStates[1] = lastMatchResult[2];
                            itemStates[2] = lastMatchResult[1];
                        }
                        itemStates[3] = lastMatchResult[3];
                        itemStates[100] = teamTextIds[itemStates[0]];
                        itemStates[4] = lastMatchResult[4];
                        itemStates[5] = lastMatchResult[5];
                        itemStates[6] = lastMatchResult[6];
                        itemStates[7] = lastMatchResult[7];
                        itemStates[8] = lastMatchResult[8];
                        itemStates[9] = lastMatchResult[9];
                        itemStates[10] = lastMatchResult[10];
                        itemStates[11] = lastMatchResult[11];
                        break;

                    case 7:
                    case 8:
                        // Options show 0 for on and 1 for off.
                        if(soundEnabled)
                        {
                            itemValues[17] = 0;
                            itemStates[17] = 0;
                        } else
                        {
                            itemValues[17] = 1;
                            itemStates[17] = 1;
                        }
                        if(vibrationEnabled)
                        {
                            itemValues[18] = 0;
                            itemStates[18] = 0;
                        } else
                        {
                            itemValues[18] = 1;
                            itemStates[18] = 1;
                        }
                        if(hintsOn)
                        {
                            itemValues[24] = 0;
                            itemStates[24] = 0;
                            break;
                        }
                        itemValues[24] = 1;
                        itemStates[24] = 1;
                        break;

                    case 9:
                        itemStates[4] = 1;
                        itemValues[4] = 1;
                        itemValues[9] = favouriteTeam - 1;
                        itemValues[6] = 1;
                        itemValues[12] = 1;
                        break;

                    case 10:
                        // With hasSaveGame item 7 starts at 6.
                        if(hasSaveGame())
                        {
                            itemStates[7] = 6;
                        } else
                        {
                            itemStates[7] = 0;
                        }
                        itemStates[4] = 1;
                        itemValues[4] = 1;
                        itemValues[9] = favouriteTeam - 1;
                        itemValues[12] = 1;
                        itemStates[12] = 1;
                        break;

                    case 11:
                        itemValues[7] = 6;
                        itemStates[7] = 6;
                        itemStates[4] = 0;
                        itemValues[9] = favouriteTeam - 1;
                        itemStates[12] = 1;
                        break;

                    case 12:
                        {
                            itemStates[32] = 1;
                            if(gameType == 1)
                            {
                                itemStates[0] = 0;
                                itemValues[13] = favouriteTeam - 1;
                            } else if(gameType == 0)
                            {
                                if(choosingOpponent)
                                {
                                    itemStates[0] = 2;
                                    // the opponent may not be the player's own team
                                    if(itemValues[13] == userTeam)
                                    {
                                        itemValues[13]++;
                                        if(itemValues[13] > 15)
                                        {
                                            itemValues[13] = 0;
                                        }
                                    }
                                } else
                                {
                                    itemValues[0] = 1;
                                    itemValues[13] = favouriteTeam - 1;
                                }
                            }
                            // The same averages as handler 51, for the team in itemValues[13].
                            int attack = 0;
                            int defence = 0;
                            int midfield = 0;
                            for(int player = 0; player < 18; player++)
                            {
                                // eight stat bytes per player, eighteen players per team
                                int at = (itemValues[13] * 18 << 3) + (player << 3);
                                attack += (playerData[at + 4] + playerData[at + 5] + playerData[at + 6]) / 3;
                                defence += ((playerData[at] & 0x7f) + playerData[at + 1] + playerData[at + 2]) / 3;
                                midfield += ((playerData[at] & 0x7f) + playerData[at + 1] + playerData[at + 5]) / 3;
                            }
                            itemStates[19] = attack / 11;
                            itemStates[20] = defence / 11;
                            itemStates[21] = midfield / 11;
                            break;
                        }

                    case 14:
                        for(int i = 0; i < 4; i++)
                        {
                            sortGroup(i);
                        }
                        // Shows the user's group; teamGroups is 1-based.
                        itemStates[15] = teamGroups[userTeam] - 1;
                        itemValues[15] = teamGroups[userTeam] - 1;
                        if(teamCount != 3 && teamCount != 4)
                        {
                            itemStates[150] = 1;
                        } else
                        {
                            itemStates[150] = 0;
                        }
                        if(listInfo[1] <= 0)
                        {
                            itemStates[151] = 0;
                            itemStates[152] = 1;
                            menuRedraw = 1;
                        }
                        if(listInfo[1] > 0)
                        {
                            itemStates[151] = 1;
                            itemStates[152] = 0;
                            menuRedraw = 1;
                        }
                        for(int i = 0; i < 4; i++)
                        {
                            itemStates[i] = groupTeams[teamGroups[userTeam] - 1][i];
                            if(itemStates[i] > -1)
                            {
                                itemStates[i + 100] = 1;
                                // Flag 200 is set from the first super eight match onward and in
                                // later stages.
                                if(tournamentStage == 1 && stageMatch == 0 || tournamentStage == 2 || tournamentStage == 3)
                                {
                                    itemStates[i + 200] = 1;
                                } else
                                {
                                    itemStates[i + 200] = 0;
                                }
                                itemStates[i + 10] = teamStats[groupTeams[teamGroups[userTeam] - 1][i]][0];
                                itemStates[i + 20] = 0;
                                itemStates[i + 30] = 0;
                                // count the set bits of both result masks
                                for(int bit = 0; bit < 16; bit++)
                                {
                                    itemStates[i + 20] += teamStats[groupTeams[teamGroups[userTeam] - 1][i]][1] >> bit & 1;
                                    itemStates[i + 30] += teamStats[groupTeams[teamGroups[userTeam] - 1][i]][2] >> bit & 1;
                                }
                                itemStates[i + 40] = teamStats[groupTeams[teamGroups[userTeam] - 1][i]][3];
                                itemStates[i + 50] = teamStats[groupTeams[teamGroups[userTeam] - 1][i]][4];
                                // Record field 5 is a 16.16 fixed-point number, shown from its
                                // absolute value with slot i + 80 set when it is negative. For
                                // example, 0xFFFE8000 (-1.5) shows 1 here, 500 in slot i + 70.
                                int fixed;
                                if((fixed = teamStats[groupTeams[teamGroups[userTeam] - 1][i]][5]) < 0)
                                {
                                    fixed = -fixed;
                                }
                                itemStates[i + 60] = fixed >> 16;
                                itemStates[i + 80] = teamStats[groupTeams[teamGroups[userTeam] - 1][i]][5] >>> 31;
                                // fraction part of the 16.16 value in thousandths
                                itemStates[i + 70] = (fixed & 0xffff) * 1000 >> 16;
                            } else
                            {
                                itemStates[i + 100] = 0;
                                itemStates[i + 200] = 0;
                            }
                        }
                        break;

                    case 18:
                        // Slot 1 becomes 3 after returning from menu 19 or 20, or from menu 21
                        // when movedForward is off. In every other case it becomes 1.
                        if(previousMenu != 19 && previousMenu != 20 && (previousMenu != 21 || movedForward))
                        {
                            itemStates[1] = 1;
                        } else
                        {
                            itemStates[1] = 3;
                        }
                        if(teamCount != 3 && teamCount != 12)
                        {
                            int at;
                            if((at = itemStates[1] - 1 << 2) > 8)
                            {
                                at = 0;
                            }
                            itemStates[100] = 1;
                            itemStates[101] = 1;
                            itemStates[102] = 0;
                            itemStates[10] = groupFixtures[0][at];
                            itemStates[20] = groupFixtures[0][at + 1];
                            itemStates[11] = groupFixtures[0][at + 2];
                            itemStates[21] = groupFixtures[0][at + 3];
                        } else
                        {
                            int at;
                            if((at = itemStates[1] - 1 << 1) > 4)
                            {
                                at = 0;
                            }
                            itemStates[100] = 1;
                            itemStates[102] = 0;
                            itemStates[101] = 0;
                            itemStates[10] = groupFixtures[0][at];
                            itemStates[20] = groupFixtures[0][at + 1];
                        }
                        itemStates[0] = 0;
                        itemStates[3] = 3;
                        itemStates[4] = 0;
                        break;

                    case 19:
                        {
                            itemStates[200] = 1;
                            itemStates[210] = 1;
                            int first = 0;
                            if(previousMenu == 20)
                            {
                                itemStates[210] = 3;
                                first = itemStates[210] - 1 << 3;
                            }
                            if(tournamentStage >= 1)
                            {
                                itemStates[100] = 1;
                                itemStates[101] = 1;
                                for(int i = 0; i < 8; i++)
                                {
                                    itemStates[i] = superEightFixtures[first + i][0];
                                    itemStates[i + 24] = superEightFixtures[first + i][1];
                                }
                                break;
                            }
                            itemStates[100] = 0;
                            itemStates[101] = 1;
                            break;
                        }

                    case 20:
                        if(tournamentStage >= 2)
                        {
                            itemStates[100] = 1;
                            itemStates[101] = 1;
                            itemStates[1] = semiFinalFixtures[0];
                            itemStates[2] = semiFinalFixtures[1];
                            itemStates[3] = semiFinalFixtures[2];
                            itemStates[4] = semiFinalFixtures[3];
                            break;
                        }
                        itemStates[100] = 0;
                        itemStates[101] = 1;
                        break;

                    case 21:
                        if(tournamentStage >= 3)
                        {
                            itemStates[100] = 1;
                            itemStates[101] = 1;
                        } else
                        {
                            itemStates[100] = 0;
                            itemStates[101] = 0;
                        }
                        itemStates[0] = finalists[0];
                        itemStates[1] = finalists[1];
                        break;

                    case 22:
                        {
                            // find the opponent of the player's team in the current round
                            int opponent = 0;
                            switch(tournamentStage)
                            {
                                case 0:
                                    {
                                        int found = 0;
                                        for(int i = 0; i < groupFixtureCount << 1; i += 2)
                                        {
                                            int home = groupFixtures[teamGroups[userTeam] - 1][i];
                                            int away = groupFixtures[teamGroups[userTeam] - 1][i + 1];
                                            // The stageMatch-th fixture involving the user gives
                                            // the opponent, so stageMatch 1 picks the second.
                                            // Super eight fixtures count only for 12 or 16 teams;
                                            // otherwise the opponent stays 0.
                                            if(home == userTeam || away == userTeam)
                                            {
                                                if(found == stageMatch)
                                                {
                                                    if(home == userTeam)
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
                                    if(teamCount != 3 && teamCount != 4 && teamCount != 8)
                                    {
                                        int found = 0;
                                        for(int i = 0; i < 24; i++)
                                        {
                                            int home = superEightFixtures[i][0];
                                            int away = superEightFixtures[i][1];
                                            if(home == userTeam || away == userTeam)
                                            {
                                                if(found == stageMatch)
                                                {
                                                    if(home == userTeam)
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
                                            int home = semiFinalFixtures[i];
                                            int away = semiFinalFixtures[i + 1];
                                            if(home == userTeam || away == userTeam)
                                            {
                                                if(found == stageMatch)
                                                {
                                                    if(home == userTeam)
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
                                    if(finalists[0] == userTeam)
                                    {
                                        opponent = finalists[1];
                                        break;
                                    }
                                    opponent = finalists[0];
                                    break;

                                default:
                                    break;
                            }
                            // Both teams are published in itemValues for the match menus.
                            itemValues[13] = userTeam;
                            itemValues[14] = opponent;
                            opponentTeam = (byte)opponent;
                            break;
                        }

                    case 23:
                        {
                            swapPending = false;
                            itemStates[23] = cursor;
                            itemValues[23] = cursor;
                            itemStates[0] = userTeam;
                            itemStates[100] = teamTextIds[itemStates[0]];
                            for(int i = 0; i < 18; i++)
                            {
                                // Items 1 to 18 show the squad order.
                                itemStates[i + 1] = squadOrder[i];
                            }
                            int at = (userTeam * 18 << 3) + (squadOrder[cursor] << 3);
                            itemStates[19] = (playerData[at + 4] + playerData[at + 5] + playerData[at + 6]) / 3;
                            itemStates[20] = ((playerData[at] & 0x7f) + playerData[at + 1] + playerData[at + 2]) / 3;
                            itemStates[21] = ((playerData[at] & 0x7f) + playerData[at + 1] + playerData[at + 5]) / 3;
                            itemStates[23] = cursor;
                            break;
                        }

                    case 24:
                        itemStates[3] = teamTextIds[userTeam];
                        itemStates[0] = squadOrder[swapFrom];
                        itemStates[1] = squadOrder[swapTo];
                        break;

                    case 30:
                        {
                            if(hardMode)
                            {
                                itemStates[0] = 2;
                            } else
                            {
                                itemStates[0] = 3;
                            }
                            if(hasSaveGame())
                            {
                                itemStates[1] = 1;
                            } else
                            {
                                itemStates[1] = 0;
                            }
                            String version;
                            if((version = readAppProperty("MIDlet-Version")) != null)
                            {
                                // put the version into the texts that hold the {30} marker
                                for(int i = 0; i < 4; i++)
                                {
                                    // Strings 204 to 207 are rewritten in place, so the marker is
                                    // replaced only on the first visit.
                                    int index;
                                    String text = new String((index = i + 204) < resourceStrings.length ? resourceStrings[index]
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
                                    resourceStrings[i + 204] = result;
                                }
                                int dot;
                                // Version parts split at dots: 1.2.3 gives 1, 2 and 3; 2.5 gives 2
                                // and 5 and leaves item 32 at 0.
                                itemStates[30] = (byte)Integer.parseInt(version.substring(0, dot = version.indexOf(46, 0)));
                                dot++;
                                int secondDot = version.indexOf(46, dot);
                                // the micro part of the version is optional
                                if(secondDot < 0)
                                {
                                    secondDot = version.length();
                                }
                                itemStates[31] = (byte)Integer.parseInt(version.substring(dot, secondDot));
                                secondDot++;
                                if(secondDot < version.length())
                                {
                                    itemStates[32] = (byte)Integer.parseInt(version.substring(secondDot, version.length()));
                                }
                            }
                            break;
                        }

                    case 31:
                        // frameTimer picks the variant's two items and labels; variant 4 also
                        // depends on busy.
                        switch(frameTimer)
                        {
                            case 1:
                                itemStates[0] = 3;
                                itemStates[1] = 3;
                                setSoftKeys(11, 12);
                                break;

                            case 2:
                                itemStates[0] = 1;
                                itemStates[1] = 1;
                                setSoftKeys(11, 12);
                                break;

                            case 3:
                                itemStates[0] = 2;
                                itemStates[1] = 0;
                                setSoftKeys(8, 12);
                                break;

                            case 4:
                                itemStates[0] = 4;
                                if(busy == 2)
                                {
                                    itemStates[1] = 2;
                                    setSoftKeys(176, 258);
                                    break;
                                }
                                itemStates[1] = 1;
                                setSoftKeys(11, 258);
                                break;

                            default:
                                break;
                        }
                        break;

                    case 32:
                        itemValues[0] = opponentTeam;
                        itemStates[0] = opponentTeam;
                        if(playerBatting == 1)
                        {
                            itemValues[1] = 1;
                            itemStates[1] = 1;
                            break;
                        }
                        itemValues[1] = 0;
                        itemStates[1] = 0;
                        break;

                    case 36:
                        if(gameType == 2)
                        {
                            // gameType 2 moves straight on to menu 38.
                            enterScreen(38);
                        }
                        break;

                    case 42:
                        itemStates[153] = challenge;
                        break;

                    case 44:
                        itemStates[26] = 0;
                        itemStates[152] = 1;
                        itemStates[151] = 0;
                        break;

                    case 45:
                        itemStates[153] = challenge;
                        break;

                    case 46:
                        itemStates[27] = 0;
                        break;

                    case 47:
                        itemStates[28] = 0;
                        itemStates[152] = 1;
                        itemStates[151] = 0;
                        break;

                    case 48:
                        itemStates[29] = 0;
                        itemStates[152] = 1;
                        itemStates[151] = 0;
                        break;

                    case 49:
                        itemStates[30] = 0;
                        itemStates[152] = 1;
                        itemStates[151] = 0;
                        break;

                    case 51:
                        if(Board.inTournament)
                        {
                            itemStates[100] = 0;
                            itemStates[101] = 1;
                        } else
                        {
                            itemStates[100] = 1;
                            itemStates[101] = 0;
                        }
                        itemStates[1] = gameMode2;
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                {
                    int palette;
                    // Set 2 recolours its images on every menu entry, with palette 3 or 2 by
                    // hardMode.
                    if(hardMode)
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
                    menuImages[1][0] = Board.loadImageFromPair("background.png", "menu_toppal.bin", palette);
                    menuImages[2] = new Image[1];
                    menuImages[2][0] = Board.loadImageFromPair("top_bar.png", "menu_toppal.bin", palette);
                    menuImages[3] = new Image[1];
                    menuImages[3][0] = Board.loadImageFromPair("menu_top.png", "menu_toppal.bin", palette);
                    menuImages[5] = new Image[1];
                    menuImages[5][0] = Board.loadImageFromPair("menu_bar.png", "menu_toppal.bin", palette);
                    menuImages[4] = new Image[1];
                    menuImages[4][0] = Board.loadImageFromPair("select_bar.png", "menu_toppal.bin", palette);
                    menuImages[6] = new Image[1];
                    menuImages[6][0] = Board.loadImageFromPair("menu_bottom.png", "menu_toppal.bin", palette);
                    switch(shown)
                    {
                        case 2:
                            if(hardMode)
                            {
                                itemValues[2] = 2;
                                break;
                            }
                            itemValues[2] = 1;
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
                            lastMatchResult = null;
                            lastMatchResult = new int[12];
                            // Winner 1 shows the opponent team and 0 the player's team.
                            if(Board.winner == 1)
                            {
                                itemStates[100] = Board.opponentTeam;
                            } else if(Board.winner == 0)
                            {
                                itemStates[100] = Board.playerTeam;
                            }
                            int[] stats = Board.pickTopPlayers(0);
                            itemStates[0] = userTeam;
                            itemStates[12] = opponentTeam;
                            itemStates[220] = teamTextIds[userTeam];
                            itemStates[120] = teamTextIds[opponentTeam];
                            // hardMode puts Board.teamRuns in item 1 and wickets in item 2,
                            // otherwise the reverse; lastMatchResult always gets teamRuns in 1.
                            if(hardMode)
                            {
                                itemStates[1] = Board.teamRuns[0];
                                itemStates[13] = Board.teamRuns[1];
                                itemStates[2] = Board.wicketsTaken[1];
                                itemStates[14] = Board.wicketsTaken[0];
                                lastMatchResult[1] = itemStates[1];
                                lastMatchResult[2] = itemStates[2];
                            } else
                            {
                                itemStates[1] = Board.wicketsTaken[1];
                                itemStates[13] = Board.wicketsTaken[0];
                                itemStates[2] = Board.teamRuns[0];
                                itemStates[14] = Board.teamRuns[1];
                                lastMatchResult[1] = itemStates[2];
                                lastMatchResult[2] = itemStates[1];
                            }
                            itemStates[3] = Board.oversFaced[0];
                            // Only the low three bits of lastOverBalls are shown.
                            itemStates[24] = Board.lastOverBalls[0] & 7;
                            itemStates[15] = Board.oversFaced[1];
                            itemStates[25] = Board.lastOverBalls[1] & 7;
                            // The getMatchStats results come in pairs. Indexes 0, 2, 4 and 6 pick
                            // players, through lineup for the batting slots 0 and 2; 4 and 6 are
                            // already player ids. Indexes 1, 3, 5 and 7 are the values shown
                            // beside them.
                            itemStates[4] = Board.lineups[0][stats[0]];
                            itemStates[5] = stats[1];
                            itemStates[6] = stats[4];
                            itemStates[7] = stats[5];
                            itemStates[8] = Board.lineups[0][stats[2]];
                            itemStates[9] = stats[3];
                            itemStates[10] = stats[6];
                            itemStates[11] = stats[7];
                            int[] otherStats = Board.pickTopPlayers(1);
                            itemStates[16] = Board.lineups[1][otherStats[0]];
                            itemStates[17] = otherStats[1];
                            itemStates[18] = otherStats[4];
                            itemStates[19] = otherStats[5];
                            itemStates[20] = Board.lineups[1][otherStats[2]];
                            itemStates[21] = otherStats[3];
                            itemStates[22] = otherStats[6];
                            itemStates[23] = otherStats[7];
                            lastMatchResult[0] = itemStates[0];
                            lastMatchResult[3] = itemStates[3];
                            lastMatchResult[4] = itemStates[4];
                            lastMatchResult[5] = itemStates[5];
                            lastMatchResult[6] = itemStates[6];
                            lastMatchResult[7] = itemStates[7];
                            lastMatchResult[8] = itemStates[8];
                            lastMatchResult[9] = itemStates[9];
                            lastMatchResult[10] = itemStates[10];
                            lastMatchResult[11] = itemStates[11];
                            break;
                        }

                    case 2:
                        itemStates[2] = backgroundColor;
                        break;

                    case 7:
                    case 8:
                        if(soundEnabled)
                        {
                            itemValues[5] = 0;
                        } else
                        {
                            itemValues[5] = 1;
                        }
                        if(vibrationEnabled)
                        {
                            itemValues[6] = 0;
                            break;
                        }
                        itemValues[6] = 1;
                        break;

                    case 9:
                        Board.fieldSetting = (byte)itemStates[3];
                        break;

                    case 10:
                        // Alternating row colours in odd items 105 to 115 and even items 106 to
                        // 114; the current bowler's row is set to 0.
                        for(int i = 105; i <= 115; i += 2)
                        {
                            itemStates[i] = 5924648;
                        }
                        for(int i = 106; i <= 114; i += 2)
                        {
                            itemStates[i] = 8294456;
                        }
                        if(listInfo[1] <= 0)
                        {
                            itemStates[104] = 1;
                            itemStates[101] = 0;
                        } else
                        {
                            itemStates[104] = 0;
                            itemStates[101] = 1;
                        }
                        itemStates[100] = teamTextIds[userTeam];
                        // If the first bowler is already bowling, the cursor starts on the second.
                        if(Board.bowlers[0][0] == Board.bowler)
                        {
                            cursor = 1;
                        }
                        for(int i = 0; i < Board.bowlerCount; i++)
                        {
                            if(Board.bowlers[0][i] == Board.bowler)
                            {
                                itemStates[i + 105] = 0;
                            }
                            itemStates[i] = Board.bowlers[0][i];
                            itemStates[i + 18] = Board.bowlingStats[Board.bowlers[0][i]][4] - 1;
                            // Item 36 onward is 0 when the bowler's stat 0 equals 128.
                            if(Board.bowlingStats[Board.bowlers[0][i]][0] == 128)
                            {
                                itemStates[i + 36] = 0;
                            } else
                            {
                                itemStates[i + 36] = 1;
                            }
                            // Average of stats 1 to 3.
                            itemStates[i + 54] = (byte)((Board.bowlingStats[Board.bowlers[0][i]][1] + Board.bowlingStats[Board.bowlers[0][i]][2]
                                    + Board.bowlingStats[Board.bowlers[0][i]][3]) / 3);
                        }
                        listCount = Board.bowlerCount;
                        break;

                    case 11:
                        itemStates[0] = Board.opponentTeam;
                        itemStates[1] = Board.bowler;
                        break;

                    case 13:
                        itemStates[2] = backgroundColor;
                        if(scrollOffset > 0)
                        {
                            itemStates[0] = 1;
                        } else
                        {
                            itemStates[0] = 0;
                        }
                        if(scrollOffset + linesPerPage < lineCount)
                        {
                            itemStates[1] = 1;
                            break;
                        }
                        itemStates[1] = 0;
                        break;

                    case 14:
                        itemStates[2] = backgroundColor;
                        if(scrollOffset > 0)
                        {
                            itemStates[0] = 1;
                        } else
                        {
                            itemStates[0] = 0;
                        }
                        if(scrollOffset + linesPerPage < lineCount)
                        {
                            itemStates[1] = 1;
                            break;
                        }
                        itemStates[1] = 0;
                        break;

                    case 15:
                        itemStates[2] = backgroundColor;
                        if(scrollOffset > 0)
                        {
                            itemStates[0] = 1;
                        } else
                        {
                            itemStates[0] = 0;
                        }
                        if(scrollOffset + linesPerPage < lineCount)
                        {
                            itemStates[1] = 1;
                            break;
                        }
                        itemStates[1] = 0;
                        break;

                    case 16:
                        if(Board.powerplayOn)
                        {
                            itemStates[3] = 2;
                            break;
                        }
                        itemStates[3] = 3;
                        break;

                    case 18:
                        itemStates[0] = Board.battingTeam;
                        if(hardMode)
                        {
                            itemStates[137] = Board.teamRuns[Board.activeSide];
                            itemStates[138] = Board.wicketsTaken[1 - Board.activeSide];
                        } else
                        {
                            itemStates[138] = Board.teamRuns[Board.activeSide];
                            itemStates[137] = Board.wicketsTaken[1 - Board.activeSide];
                        }
                        itemStates[39] = Board.extras[Board.activeSide];
                        itemStates[100] = teamTextIds[itemStates[0]];
                        for(int i = 0; i < 11; i++)
                        {
                            itemStates[i + 1] = Board.lineups[Board.activeSide][i];
                            itemStates[i + 15] = Board.howOut[Board.activeSide][i];
                            itemStates[i + 26] = Board.batsmanRuns[Board.activeSide][i];
                            itemStates[i + 40] = 0;
                            // Item 40 onward: 1 for the two batsmen in, 5 for those out.
                            if(i == Board.playerSlots[Board.playerIndex] || i == Board.playerSlots[1 - Board.playerIndex])
                            {
                                itemStates[i + 40] = 1;
                            }
                            if(itemStates[i + 15] != 0)
                            {
                                itemStates[i + 40] = 5;
                            }
                        }
                        itemStates[55] = Board.overs;
                        // Balls of the over so far; 7 means the over is complete and is shown as
                        // ball 1 of the next over.
                        itemStates[56] = 6 - Board.ballsLeft;
                        if(itemStates[56] == 7)
                        {
                            itemStates[55]++;
                            itemStates[56] = 1;
                        }
                        itemStates[120] = 0;
                        itemStates[121] = 1;
                        if(Board.gameState == 7)
                        {
                            setSoftKeys(273, 11);
                            break;
                        }
                        setSoftKeys(11, 12);
                        break;

                    case 19:
                        if(listInfo[1] <= 0)
                        {
                            itemStates[104] = 1;
                            itemStates[101] = 0;
                        } else
                        {
                            itemStates[104] = 0;
                            itemStates[101] = 1;
                        }
                        itemStates[100] = teamTextIds[Board.fieldingTeam];
                        for(int i = 0; i < Board.bowlerCount; i++)
                        {
                            itemStates[i] = Board.bowlers[1 - Board.activeSide][i];
                            itemStates[i + 11] = Board.bowlingFigures[1 - Board.activeSide][Board.bowlers[1 - Board.activeSide][i] << 2];
                            itemStates[i + 22] = Board.bowlingFigures[1 - Board.activeSide][(Board.bowlers[1 - Board.activeSide][i] << 2) + 1];
                            itemStates[i + 33] = Board.bowlingFigures[1 - Board.activeSide][(Board.bowlers[1 - Board.activeSide][i] << 2) + 2];
                            itemStates[i + 44] = Board.bowlingFigures[1 - Board.activeSide][(Board.bowlers[1 - Board.activeSide][i] << 2) + 3];
                        }
                        listCount = Board.bowlerCount;
                        break;

                    case 22:
                        itemStates[0] = teamTextIds[Board.battingTeam];
                        itemStates[1] = Board.lineups[Board.activeSide][Board.playerSlots[Board.lastOut]];
                        itemStates[2] = Board.batsmanRuns[Board.activeSide][Board.playerSlots[Board.lastOut]];
                        itemStates[15] = Board.howOut[Board.activeSide][Board.playerSlots[Board.lastOut]];
                        break;

                    case 23:
                        itemStates[0] = Board.lbwDecision;
                        break;

                    case 24:
                        // Cycles 0..18, restarting at 0.
                        if(++cycleIndex < 0 || cycleIndex > 18)
                        {
                            cycleIndex = 0;
                        }
                        itemStates[0] = cycleIndex;
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        syncItemValues(false);
    }

    /**
     * Moves a list section's position within 0..max on its two action bits and reloads its value
     * from the section table. It does nothing when the section is absent (max -1) or has one
     * position.
     */
    private static void applyListKeys(int actions, int axis, int base) {
        if (listInfo[base + 2] > 0) {
            if ((actions & axis) != 0) {
                listInfo[base]--;
                if (listInfo[base] < 0) {
                    listInfo[base] = 0;
                }
            }
            // The operator + binds tighter than &, so this tests the bit at twice the axis bit,
            // the opposite actions to the test above.
            if ((actions & axis + axis) != 0) {
                listInfo[base]++;
                if (listInfo[base] > listInfo[base + 2]) {
                    listInfo[base] = listInfo[base + 2];
                }
            }
            // 16-bit little-endian value from the table at offset listInfo[index + 4]
            listInfo[base + 1] = (menuData[listInfo[base + 4] + (listInfo[base] << 1)] & 0xFF) | ((menuData[listInfo[base + 4] + (listInfo[base] << 1) + 1] & 0xFF) << 8);
        }
    }

    /**
     * Set 1 only marks its images for enterScreen to rebuild; set 3 rebuilds the overlay images in
     * favourite-team colours now. The menu is returned unchanged, and failures, even
     * out-of-memory, are dropped.
     */
    private static int prepareMenuImages(int menuSet, int menu) {
        try {
            switch (menuSet) {
                case 1:
                    menuImagesLoaded = false;
                    break;
                case 3:
                    // The same colour per team as enterScreen uses.
                    switch (favouriteTeam - 1) {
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
                    }
                    // drop the old menu images before loading the recoloured ones
                    menuImages[0] = null;
                    menuImages[3] = null;
                    menuImages[4] = null;
                    menuImages[2] = null;
                    menuImages[1] = null;
                    menuImages[5] = null;
                    System.gc();
                    menuImages[0] = new Image[1];
                    menuImages[0][0] = Board.loadImageFromPair("menu_top.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[3] = new Image[1];
                    menuImages[3][0] = Board.loadImageFromPair("menu_bar.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[4] = new Image[1];
                    menuImages[4][0] = Board.loadImageFromPair("select_bar.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[2] = new Image[1];
                    menuImages[2][0] = Board.loadImageFromPair("menu_mid.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[1] = new Image[1];
                    menuImages[1][0] = Board.loadImageFromPair("menu_bottom.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    menuImages[5] = new Image[1];
                    menuImages[5][0] = Board.loadImageFromPair("menu_small_top.png", "menu_toppal.bin", favouriteTeam);
                    System.gc();
                    break;
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        } catch (Error e3) {
        }
        return menu;
    }

    /**
     * At a stage's first match, stage 1 keeps only super eight teams' results and recomputes their
     * totals and points, and stage 2 starts all statistics afresh. Other calls do nothing.
     */
    private static void resetStageStats() {
        switch (tournamentStage) {
            case 1:
                if (stageMatch == 0) {
                    for (int i = 0; i < 16; i++) {
                        int qualified = 0;
                        // Column 0 and columns 3 to 8 are cleared before the rebuild.
                        teamStats[i][7] = 0;
                        teamStats[i][8] = 0;
                        teamStats[i][0] = 0;
                        teamStats[i][3] = 0;
                        teamStats[i][4] = 0;
                        teamStats[i][5] = 0;
                        teamStats[i][6] = 0;
                        for (int j = 0; j < 8; j++) {
                            if (superEightTeams[j] == i) {
                                qualified = 1;
                            }
                        }
                        // Only teams listed in the first 8 slots of superEightTeams survive; a team absent
                        // from superEightTeams loses every record, and the rest are marked active through
                        // column 0.
                        if (qualified == 0) {
                            // team is no longer in play: wipe its results everywhere
                            for (int j = 0; j < 16; j++) {
                                // Bit i in other teams' masks marks a result against team i, so
                                // both masks and team i's packed cell are cleared in every row.
                                teamStats[j][1] = teamStats[j][1] & (~(1 << i));
                                teamStats[j][2] = teamStats[j][2] & (~(1 << i));
                                teamStats[j][i + 9] = 0;
                            }
                            teamStats[i][1] = 0;
                            teamStats[i][2] = 0;
                            for (int j = 0; j < 16; j++) {
                                teamStats[i][j + 9] = 0;
                            }
                        } else {
                            teamStats[i][0] = 1;
                        }
                    }
                    for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < 16; j++) {
                            // Rebuilt from the cells: (120<<17)|(20<<8) adds 120 to column 7 and
                            // 5120 to column 8.
                            teamStats[i][7] = teamStats[i][7] + (teamStats[i][j + 9] >> 17);
                            teamStats[i][8] = teamStats[i][8] + (teamStats[i][j + 9] & 65535);
                        }
                        for (int j = 0; j < 16; j++) {
                            if (((teamStats[i][1] >> j) & 1) != 0) {
                                // Points are rebuilt as 2 per bit set in column 1, matching the 2
                                // that simulateMatch adds for each entry in that mask.
                                teamStats[i][4] = teamStats[i][4] + 2;
                            }
                        }
                    }
                    return;
                }
                break;
            case 2:
                if (stageMatch == 0) {
                    teamStats = null;
                    // Stage 2 at its first match discards all statistics and starts with 16 teams of
                    // 25 columns: 9 summary columns plus one packed result per opponent.
                    teamStats = new int[16][25];
                    return;
                }
                break;
        }
    }

    /**
     * Takes the top two of each sorted group as qualifiers, then fills a fixed 24-fixture
     * schedule; the user plays six stage matches.
     */
    public static void startSuperEight() {
        stageMatch = 0;
        stageMatchCount = 6;
        for (int i = 0; i < 4; i++) {
            sortGroup(i);
        }
        superEightTeams[0] = groupTeams[0][0];
        superEightTeams[1] = groupTeams[0][1];
        superEightTeams[2] = groupTeams[1][0];
        superEightTeams[3] = groupTeams[1][1];
        superEightTeams[4] = groupTeams[2][0];
        superEightTeams[5] = groupTeams[2][1];
        superEightTeams[6] = groupTeams[3][0];
        superEightTeams[7] = groupTeams[3][1];
        // A fixed schedule of 24 fixtures among the eight teams in superEightTeams; each slot appears
        // six times, so every team plays six games.
        superEightFixtures = new int[24][2];
        superEightFixtures[0][0] = superEightTeams[7];
        superEightFixtures[0][1] = superEightTeams[0];
        superEightFixtures[1][0] = superEightTeams[1];
        superEightFixtures[1][1] = superEightTeams[2];
        superEightFixtures[2][0] = superEightTeams[7];
        superEightFixtures[2][1] = superEightTeams[4];
        superEightFixtures[3][0] = superEightTeams[6];
        superEightFixtures[3][1] = superEightTeams[5];
        superEightFixtures[4][0] = superEightTeams[0];
        superEightFixtures[4][1] = superEightTeams[3];
        superEightFixtures[5][0] = superEightTeams[7];
        superEightFixtures[5][1] = superEightTeams[2];
        superEightFixtures[6][0] = superEightTeams[3];
        superEightFixtures[6][1] = superEightTeams[4];
        superEightFixtures[7][0] = superEightTeams[6];
        superEightFixtures[7][1] = superEightTeams[1];
        superEightFixtures[8][0] = superEightTeams[5];
        superEightFixtures[8][1] = superEightTeams[2];
        superEightFixtures[9][0] = superEightTeams[3];
        superEightFixtures[9][1] = superEightTeams[1];
        superEightFixtures[10][0] = superEightTeams[0];
        superEightFixtures[10][1] = superEightTeams[5];
        superEightFixtures[11][0] = superEightTeams[6];
        superEightFixtures[11][1] = superEightTeams[4];
        superEightFixtures[12][0] = superEightTeams[7];
        superEightFixtures[12][1] = superEightTeams[1];
        superEightFixtures[13][0] = superEightTeams[5];
        superEightFixtures[13][1] = superEightTeams[3];
        superEightFixtures[14][0] = superEightTeams[2];
        superEightFixtures[14][1] = superEightTeams[4];
        superEightFixtures[15][0] = superEightTeams[0];
        superEightFixtures[15][1] = superEightTeams[6];
        superEightFixtures[16][0] = superEightTeams[1];
        superEightFixtures[16][1] = superEightTeams[4];
        superEightFixtures[17][0] = superEightTeams[3];
        superEightFixtures[17][1] = superEightTeams[6];
        superEightFixtures[18][0] = superEightTeams[0];
        superEightFixtures[18][1] = superEightTeams[2];
        superEightFixtures[19][0] = superEightTeams[1];
        superEightFixtures[19][1] = superEightTeams[5];
        superEightFixtures[20][0] = superEightTeams[6];
        superEightFixtures[20][1] = superEightTeams[2];
        superEightFixtures[21][0] = superEightTeams[7];
        superEightFixtures[21][1] = superEightTeams[3];
        superEightFixtures[22][0] = superEightTeams[0];
        superEightFixtures[22][1] = superEightTeams[4];
        superEightFixtures[23][0] = superEightTeams[7];
        superEightFixtures[23][1] = superEightTeams[5];
    }

    /**
     * Chooses four semi-finalists (the top four of the super eight by points then rate, or group
     * leaders), sorts them the same way and pairs first with fourth, second with third.
     */
    public static void startSemiFinals() {
        stageMatch = 0;
        if (superEightOn) {
            try {
                boolean swapped;
                int team;
                int points;
                int nextPoints;
                do {
                    swapped = false;
                    for (int i = 0; i < 7; i++) {
                        points = teamStats[superEightTeams[i]][4];
                        nextPoints = teamStats[superEightTeams[i + 1]][4];
                        if (points < nextPoints) {
                            swapped = true;
                            team = superEightTeams[i];
                            superEightTeams[i] = superEightTeams[i + 1];
                            superEightTeams[i + 1] = team;
                        } else if (points == nextPoints && teamStats[superEightTeams[i]][5] < teamStats[superEightTeams[i + 1]][5]) {
                            swapped = true;
                            team = superEightTeams[i];
                            superEightTeams[i] = superEightTeams[i + 1];
                            superEightTeams[i + 1] = team;
                        }
                    }
                } while (swapped);
            } catch (Exception e) {
            }
            // One user match in this stage.
            stageMatchCount = 1;
            semiFinalCount = 2;
            semiFinalFixtures = new int[4];
            semiFinalists = new int[4];
            semiFinalists[0] = superEightTeams[0];
            semiFinalists[1] = superEightTeams[1];
            semiFinalists[2] = superEightTeams[2];
            semiFinalists[3] = superEightTeams[3];
        } else {
            for (int i = 0; i < 4; i++) {
                sortGroup(i);
            }
            stageMatchCount = 1;
            semiFinalCount = 2;
            semiFinalFixtures = new int[4];
            semiFinalists = new int[4];
            // With teamCount 8 the next stage takes the top two of the first two groups; otherwise
            // it takes the winner of each of the four groups.
            if (teamCount == 8) {
                semiFinalists[0] = groupTeams[0][0];
                semiFinalists[1] = groupTeams[0][1];
                semiFinalists[2] = groupTeams[1][0];
                semiFinalists[3] = groupTeams[1][1];
            } else {
                semiFinalists[0] = groupTeams[0][0];
                semiFinalists[1] = groupTeams[1][0];
                semiFinalists[2] = groupTeams[2][0];
                semiFinalists[3] = groupTeams[3][0];
            }
        }
        try {
            boolean swapped;
            int team;
            int points;
            int nextPoints;
            do {
                swapped = false;
                for (int i = 0; i < 3; i++) {
                    points = teamStats[semiFinalists[i]][4];
                    nextPoints = teamStats[semiFinalists[i + 1]][4];
                    if (points < nextPoints) {
                        swapped = true;
                        team = semiFinalists[i];
                        semiFinalists[i] = semiFinalists[i + 1];
                        semiFinalists[i + 1] = team;
                    } else if (points == nextPoints && teamStats[semiFinalists[i]][5] < teamStats[semiFinalists[i + 1]][5]) {
                        swapped = true;
                        team = semiFinalists[i];
                        semiFinalists[i] = semiFinalists[i + 1];
                        semiFinalists[i + 1] = team;
                    }
                }
            } while (swapped);
        } catch (Exception e) {
        }
        // pair first with fourth and second with third
        semiFinalFixtures[0] = semiFinalists[0];
        semiFinalFixtures[1] = semiFinalists[3];
        semiFinalFixtures[2] = semiFinalists[1];
        semiFinalFixtures[3] = semiFinalists[2];
    }

    public static boolean isPlayerStillIn() {
        // Each tournament stage keeps its contestants in a different array: eight in superEightTeams, four
        // in semiFinalists, two in finalists; below stage 1 the check always passes.
        switch (tournamentStage) {
            case 1:
                for (int i = 0; i < 8; i++) {
                    if (superEightTeams[i] == userTeam) {
                        return true;
                    }
                }
                return false;
            case 2:
                if (semiFinalists[0] == userTeam || semiFinalists[1] == userTeam || semiFinalists[2] == userTeam || semiFinalists[3] == userTeam) {
                    return true;
                }
                return false;
            case 3:
                if (finalists[0] == userTeam || finalists[1] == userTeam) {
                    return true;
                }
                return false;
            default:
                if (tournamentStage > 3) {
                    if (finalists[0] == userTeam || finalists[1] == userTeam) {
                        return true;
                    }
                    return false;
                }
                return true;
        }
    }

    /**
     * Sets the final pair; single-group sizes take the group's top two directly.
     */
    public static void startFinal() {
        stageMatchCount = 1;
        if (teamCount == 3 || teamCount == 4) {
            for (int i = 0; i < 4; i++) {
                sortGroup(i);
            }
            // teamGroups is 1-based, so teamGroups[userTeam] of 1 picks group 0; its two best entries
            // after sorting become the final pair.
            finalists[0] = groupTeams[teamGroups[userTeam] - 1][0];
            finalists[1] = groupTeams[teamGroups[userTeam] - 1][1];
            return;
        }
        // Other sizes sort the semi-finalists by points only and take the top two.
        boolean swapped;
        do {
            swapped = false;
            for (int j = 0; j < 3; j++) {
                if (teamStats[semiFinalists[j]][4] < teamStats[semiFinalists[j + 1]][4]) {
                    swapped = true;
                    int temp = semiFinalists[j];
                    semiFinalists[j] = semiFinalists[j + 1];
                    semiFinalists[j + 1] = temp;
                }
            }
        } while (swapped);
        finalists[0] = semiFinalists[0];
        finalists[1] = semiFinalists[1];
    }

    /**
     * Bubble sort of one group row, most points first, then higher column 5. Any exception, such
     * as from a -1 slot, stops the sort where it is.
     */
    private static void sortGroup(int group) {
        boolean swapped;
        int points;
        int nextPoints;
        byte temp;
        int comparisons;
        // Team counts 3 and 12 sort three entries per group (two adjacent comparisons); all others
        // sort four.
        if (teamCount == 3 || teamCount == 12) {
            // Two comparisons keep slot 3, which holds -1 in three-team groups, out of the sort.
            comparisons = 2;
        } else {
            comparisons = 3;
        }
        try {
            do {
                swapped = false;
                for (int i = 0; i < comparisons; i++) {
                    points = teamStats[groupTeams[group][i]][4];
                    nextPoints = teamStats[groupTeams[group][i + 1]][4];
                    if (points < nextPoints) {
                        swapped = true;
                        temp = groupTeams[group][i];
                        groupTeams[group][i] = groupTeams[group][i + 1];
                        groupTeams[group][i + 1] = temp;
                    } else if (points == nextPoints && teamStats[groupTeams[group][i]][5] < teamStats[groupTeams[group][i + 1]][5]) {
                        swapped = true;
                        temp = groupTeams[group][i];
                        groupTeams[group][i] = groupTeams[group][i + 1];
                        groupTeams[group][i + 1] = temp;
                    }
                }
            } while (swapped);
        } catch (Exception e) {
        }
    }

    /**
     * Plays one round of the other teams' group fixtures through simulateMatch.
     */
    public static void simulateGroupRound(int round) {
        for (int i = 0; i < 4; i++) {
            int home;
            int away;
            if (teamCount != 3 && teamCount != 12) {
                // Each round uses four columns of groupFixtures per group: two pairs, so round r
                // starts at column r * 4.
                home = groupFixtures[i][round << 2];
                away = groupFixtures[i][(round << 2) + 1];
                // A pairing that involves userTeam is skipped and never recorded here.
                if (home != userTeam && away != userTeam) {
                    simulateMatch(home, away);
                }
                home = groupFixtures[i][(round << 2) + 2];
                away = groupFixtures[i][(round << 2) + 3];
                if (home != userTeam && away != userTeam) {
                    simulateMatch(home, away);
                }
            } else if (stageMatch == 0 && round == 0) {
                // Team counts 3 and 12 play every pairing at once, and only in the first round at
                // column 0; later calls record nothing.
                for (int pairIdx = 0; pairIdx < (groupFixtureCount << 1); pairIdx = pairIdx + 2) {
                    home = groupFixtures[i][pairIdx];
                    away = groupFixtures[i][pairIdx + 1];
                    if (home != userTeam && away != userTeam) {
                        simulateMatch(home, away);
                    }
                }
            }
        }
    }

    /**
     * Plays every super eight fixture without the user at the stage's first match; later calls do
     * nothing.
     */
    public static void simulateSuperEight() {
        if (stageMatch == 0) {
            for (int fixture = 0; fixture < 24; fixture++) {
                int home = superEightFixtures[fixture][0];
                int away = superEightFixtures[fixture][1];
                if (home != userTeam && away != userTeam) {
                    simulateMatch(home, away);
                }
            }
        }
    }

    /**
     * Plays whichever semi-final does not involve the user.
     */
    public static void simulateSemiFinals() {
        int home = semiFinalFixtures[0];
        int away = semiFinalFixtures[1];
        if (home != userTeam && away != userTeam) {
            simulateMatch(home, away);
        }
        home = semiFinalFixtures[2];
        away = semiFinalFixtures[3];
        if (home != userTeam && away != userTeam) {
            simulateMatch(home, away);
        }
    }

    // Each result cell packs the score in bits 17+ and the level in bits 8-15.
    private static void simulateMatch(int teamA, int teamB) {
        // A coin flip picks the winner: 2 points, a bit in its win mask, runs 10..216; the loser
        // gets 5 to one below. A winner on 150 in a 20-over match stores (150<<17)|(20<<8) in its
        // cell against the loser.
        int outcome = randomBelow(2);
        // Both sides add one match played and matchOvers<<8 to column 8.
        teamStats[teamA][0]++;
        teamStats[teamB][0]++;
        teamStats[teamA][8] = teamStats[teamA][8] + (matchOvers << 8);
        teamStats[teamB][8] = teamStats[teamB][8] + (matchOvers << 8);
        if (outcome == 0) {
            teamStats[teamA][1] = teamStats[teamA][1] | (1 << teamB);
            teamStats[teamA][4] = teamStats[teamA][4] + 2;
            teamStats[teamB][2] = teamStats[teamB][2] | (1 << teamA);
            int var = randomBetween(10, 216);
            teamStats[teamA][7] = teamStats[teamA][7] + var;
            teamStats[teamA][teamB + 9] = (var << 17) | ((matchOvers & 255) << 8);
            int loserRuns = randomBetween(5, var - 1);
            teamStats[teamB][7] = teamStats[teamB][7] + loserRuns;
            teamStats[teamB][teamA + 9] = (loserRuns << 17) | ((matchOvers & 255) << 8);
        } else {
            teamStats[teamB][1] = teamStats[teamB][1] | (1 << teamA);
            teamStats[teamB][4] = teamStats[teamB][4] + 2;
            teamStats[teamA][2] = teamStats[teamA][2] | (1 << teamB);
            int var = randomBetween(10, 216);
            teamStats[teamB][7] = teamStats[teamB][7] + var;
            teamStats[teamB][teamA + 9] = (var << 17) | ((matchOvers & 255) << 8);
            int loserRuns = randomBetween(5, var - 1);
            teamStats[teamA][7] = teamStats[teamA][7] + loserRuns;
            teamStats[teamA][teamB + 9] = (loserRuns << 17) | ((matchOvers & 255) << 8);
        }
    }

    // High 16 bits select the pack (0 = loose .res file), low 16 bits the entry.
    public static byte[] getResource(int resourceId) {
        if (resourceId == -1) {
            return null;
        }
        int entry = resourceId & 0xFFFF;
        int packPart = (resourceId >> 16) & 0xFFFF;
        byte[] data = null;
        try {
            if (packPart == 0) {
                // Loose files are named n.res and have their first 4 bytes skipped.
                data = readResource(new StringBuffer().append(entry).append(".res").toString(), true);
            } else {
                // Opening another pack drops the cached one, so alternating between packs reloads
                // each time.
                if (GameScreen2.packId != packPart) {
                    openPack(packPart);
                }
                // The cached array itself is returned, not a copy.
                return packEntries[entry];
            }
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Looks the name's String.hashCode up in the open pack only; with no pack open or no match it
     * returns null. Entry 3 of pack 1 becomes id (1<<16)|3.
     */
    public static byte[] getResourceByName(String name) {
        int nameHash = name.hashCode();
        int resource = -1;
        if (GameScreen2.packId != -1) {
            for (int r = 0; r < nameHashes.length; r++) {
                if (nameHashes[r] == nameHash) {
                    resource = (GameScreen2.packId << 16) | r;
                    break;
                }
            }
        }
        if (resource != -1) {
            return getResource(resource);
        }
        return null;
    }

    /**
     * Reads the whole resource byte by byte; a missing one makes the stream null, which throws,
     * and null is returned.
     */
    private static byte[] readResource(String resPath, boolean skipHeader) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            InputStream is = midlet.getClass().getResourceAsStream(new StringBuffer().append("/").append(resPath).toString());
            if (skipHeader) {
                is.skip(4L);
            }
            int c;
            while ((c = is.read()) != -1) {
                bo.write(c);
            }
            is.close();
            return bo.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Forgets the cached pack and closes any stream still open.
     */
    private static void closePack() {
        packId = -1;
        nameHashes = null;
        packEntries = null;
        try {
            if (dataIn != null) {
                dataIn.close();
                dataIn = null;
            }
        } catch (Exception e) {
        }
    }

    private static void openPack(int packId) {
        if (GameScreen2.packId != -1) {
            closePack();
        }
        GameScreen2.packId = packId;
        dataIn = new DataInputStream(midlet.getClass().getResourceAsStream(new StringBuffer().append("/").append(packId).append(".pak").toString()));
        try {
            // header: entry count, then (name hash, offset, size) per entry, then the entry data
            short count = dataIn.readShort();
            int[] offsets = new int[count];
            int[] sizes = new int[count];
            nameHashes = new int[count];
            for (int i = 0; i < count; i++) {
                nameHashes[i] = dataIn.readInt();
                offsets[i] = dataIn.readInt();
                sizes[i] = dataIn.readInt();
            }
            packEntries = new byte[(int) count][];
            // Entries are read in table order straight after the table; the offsets are read but
            // not used to seek.
            for (int i = 0; i < count; i++) {
                packEntries[i] = new byte[sizes[i]];
                dataIn.readFully(packEntries[i]);
            }
            // Everything is now in memory, so the stream is closed.
            dataIn.close();
        } catch (Exception e2) {
        }
    }

    public static void collectGarbage() {
        System.gc();
    }

    /**
     * Builds, realizes and prefetches every player up front; a failure stops the rest without
     * notice.
     */
    public static void createSoundPlayers() {
        try {
            midiPlayers = new Player[midiIds.length];
            for (int i = 0; i < midiPlayers.length; i++) {
                midiPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(getResource(midiIds[i])), "audio/midi");
                midiPlayers[i].realize();
                midiPlayers[i].prefetch();
            }
            wavPlayers = new Player[wavIds.length];
            for (int i = 0; i < wavPlayers.length; i++) {
                wavPlayers[i] = Manager.createPlayer(new ByteArrayInputStream(getResource(wavIds[i])), "audio/x-wav");
                wavPlayers[i].realize();
                wavPlayers[i].prefetch();
            }
        } catch (Exception e5) {
        }
    }

    /**
     * Records looping tracks for later restarts even while sound is off or the canvas is hidden,
     * then restarts the slot's player from the beginning.
     */
    public static void playMidi(int track) {
        int slotId = midiTrackMap[track];
        currentTrack = midiLoops[slotId] ? track : -1;
        if (soundEnabled && !canvasHidden) {
            try {
                stopMidi();
                currentMidi = midiPlayers[slotId];
                currentMidi.setLoopCount(midiLoops[slotId] ? -1 : 1);
                currentMidi.setMediaTime(0L);
                currentMidi.start();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Stops music, then starts the sound from the beginning unless that same sound is still
     * playing.
     */
    public static void playWav(int sound) {
        int slotId = wavTrackMap[sound];
        currentTrack = wavLoops[slotId] ? slotId : -1;
        if (soundEnabled && !canvasHidden) {
            try {
                stopMidi();
                // The current sound is not restarted while it plays, so repeat calls do not cut it
                // off.
                if (currentWav != wavPlayers[slotId] || currentWav.getState() != Player.STARTED) {
                    currentWav = wavPlayers[slotId];
                    currentWav.setMediaTime(0L);
                    currentWav.start();
                }
            } catch (Exception e2) {
            }
        }
    }

    public static void stopMidi() {
        try {
            if (currentMidi != null) {
                currentMidi.stop();
                currentMidi = null;
            }
        } catch (Exception e0) {
        }
    }

    public static void stopWav() {
        try {
            if (currentWav != null) {
                currentWav.stop();
                currentWav = null;
            }
        } catch (Exception e0) {
        }
    }

    /**
     * Returns false only when music should be playing, was not, and did not start on retry.
     */
    public static boolean ensureMidiPlaying() {
        if (soundEnabled && currentTrack != -1 && !isMidiPlaying()) {
            playMidi(currentTrack);
            return isMidiPlaying();
        }
        return true;
    }

    private static boolean isMidiPlaying() {
        if (currentMidi != null && currentMidi.getState() == Player.STARTED) {
            return true;
        }
        return false;
    }

    /**
     * True whenever busy, taken from ms-demoMode, is nonzero.
     */
    public static boolean hasSaveGame() {
        if (busy != 0) {
            return true;
        }
        return false;
    }
}
