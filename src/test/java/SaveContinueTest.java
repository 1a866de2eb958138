import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

/**
 * J17: a tournament is saved after a match and when a match is quit; each new launch of the game
 * offers to continue it, with the same tables and fixtures and the same match; abandoning ends it.
 */
public class SaveContinueTest {
    private static void choose(int row) throws Exception {
        for (int i = 0; i < row; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
    }

    /** Waits through the loading screen of a match and takes its "press a key". */
    private static void load() throws Exception {
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 3 && GameScreen2.currentMenu == 24, 20000));
        Thread.sleep(1100);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 100
                || GameScreen2.screenState == 10 && GameScreen2.currentMenu != 24, 5000));
    }

    /** From the hub, through the next match screen, the batting order and the toss into the match. */
    private static void startNextMatch() throws Exception {
        choose(0);
        for (int i = 0; i < 4; i++) Emulator.tap(Emulator.FIRE);
        load();
    }

    /** The pause menu; a bowler about to aim (state 8) would take the right soft key for the field. */
    private static void pause() throws Exception {
        if (GameScreen2.screenState == 100 && Board.gameState == 8) Emulator.tap('5');
        if (GameScreen2.screenState == 100) Emulator.tap(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10, 2000));
    }

    /** Play, then Continue on menu 26. */
    private static void continueSaved() throws Exception {
        Emulator.toMainMenu();
        choose(0);
        assertEquals("Play offers the saved tournament", 26, GameScreen2.currentMenu);
        choose(0);
        load();
    }

    /** From the main menu, Exit. */
    private static void leave() throws Exception {
        choose(4);
        assertTrue(Emulator.waitFor(Emulator::destroyed, 3000));
    }

    /** The player's team, the groups and the tables, copied. */
    private static Object[] tournament() {
        byte[][] groups = new byte[4][];
        for (int g = 0; g < 4; g++) groups[g] = GameScreen2.groupTeams[g].clone();
        int[][] tables = new int[16][];
        for (int t = 0; t < 16; t++) tables[t] = GameScreen2.teamStats[t].clone();
        return new Object[] {GameScreen2.userTeam, groups, tables};
    }

    /** Launch 1: a new 3-team tournament; win its first match (cheat on the pause menu) and leave. */
    public static Object[] winAMatchAndLeave() throws Exception {
        Emulator.toMainMenu();
        choose(0);
        choose(1);
        choose(5);
        choose(0);
        assertEquals("hub", 13, GameScreen2.currentMenu);
        startNextMatch();
        pause();
        for (int key : new int[] {'#', '9', '3', '1', '7', '*', '0', '1'}) Emulator.tap(key);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 20, 5000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 13, 10000));
        Object[] saved = tournament();
        choose(4);
        leave();
        return saved;
    }

    /** Launch 2: continue to the hub; start the next match, play a ball, quit it and leave. */
    public static Object[] continueThenQuitAMatch() throws Exception {
        continueSaved();
        assertEquals("hub", 13, GameScreen2.currentMenu);
        Object[] tables = tournament();
        startNextMatch();
        for (int i = 0; i < 100 && Board.ballsLeft == 6; i++) Emulator.tap('5');
        pause();
        Object[] match = {GameScreen2.opponentTeam, Board.mode2, Board.ballsLeft, Board.teamRuns.clone()};
        choose(3);
        choose(0);
        assertEquals("quit to the main menu", 1, GameScreen2.gameMode);
        leave();
        return new Object[] {tables, match};
    }

    /** Launch 3: continue into the quit match, quit it again, abandon the tournament. */
    public static Object[] resumeThenAbandon() throws Exception {
        continueSaved();
        assertEquals("the match, not the hub", 3, GameScreen2.gameMode);
        Object[] match = {GameScreen2.opponentTeam, Board.mode2, Board.ballsLeft, Board.teamRuns.clone()};
        pause();
        choose(3);
        choose(0);
        choose(0);
        assertEquals(26, GameScreen2.currentMenu);
        choose(1);
        assertEquals("are you sure", 29, GameScreen2.currentMenu);
        choose(1);
        assertEquals("a new game", 4, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT_SOFT);
        choose(0);
        assertEquals("nothing to continue", 4, GameScreen2.currentMenu);
        return match;
    }

    @Test
    public void aTournamentOutlivesEachLaunchUntilAbandoned() throws Throwable {
        System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "home").toString());
        Object[] afterMatch = (Object[]) Emulator.launchAgain(SaveContinueTest.class, "winAMatchAndLeave");
        Object[] second = (Object[]) Emulator.launchAgain(SaveContinueTest.class, "continueThenQuitAMatch");
        Object[] continued = (Object[]) second[0];
        assertEquals("the same team", afterMatch[0], continued[0]);
        assertArrayEquals("the same groups", (byte[][]) afterMatch[1], (byte[][]) continued[1]);
        assertArrayEquals("the same tables", (int[][]) afterMatch[2], (int[][]) continued[2]);
        Object[] quit = (Object[]) second[1];
        assertTrue("a ball was played", (Byte) quit[2] < 6);
        Object[] resumed = (Object[]) Emulator.launchAgain(SaveContinueTest.class, "resumeThenAbandon");
        assertEquals("the same opponent", quit[0], resumed[0]);
        assertEquals("the same side batting", quit[1], resumed[1]);
        assertEquals("the same over", quit[2], resumed[2]);
        assertArrayEquals("the same score", (int[]) quit[3], (int[]) resumed[3]);
    }
}
