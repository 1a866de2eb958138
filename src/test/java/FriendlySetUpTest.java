/*
 * Drives the friendly set-up by hand, recording the stadium and team ids GameScreen2 holds while
 * they are chosen, then checks after loading that the Board fields the match starts with carry the
 * same values. The ids are captured rather than fixed, so the test does not depend on their
 * numbering. Friendly.winToss seeds the dice for a won toss, and Friendly.play waits through the
 * loading screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J5: the friendly's overs, stadium, teams, batting order and toss reach the match. */
public class FriendlySetUpTest {
    /**
     * Widens any Number field to int, so byte, short and int fields all compare alike with
     * assertEquals.
     */
    private static int board(String name) throws Exception {
        return ((Number) Emulator.field(Board.class, name)).intValue();
    }

    @Test
    public void settingsTeamsOrderAndTossReachTheMatch() throws Exception {
        Emulator.toMainMenu();
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.FIRE);
        assertEquals(10, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        // Taken on the stadium row before RIGHT moves it, so the later check can tell the stadium
        // changed without knowing which id comes next.
        int stadium = GameScreen2.stadiumId;
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals("10 overs", 10, GameScreen2.matchOvers);
        assertNotEquals("the next stadium", stadium, GameScreen2.stadiumId);
        stadium = GameScreen2.stadiumId;
        assertEquals(12, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.FIRE);
        // Captured on the batting order screen and compared with playerTeam, fieldingTeam and
        // battingTeam once the match has loaded.
        int mine = GameScreen2.userTeam, theirs = GameScreen2.opponentTeam;
        assertNotEquals(mine, theirs);
        assertEquals("batting order", 23, GameScreen2.currentMenu);
        // 0 marks the opener, 0 on the next batsman asks, select swaps them.
        Emulator.tap(48);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(48);
        assertEquals(24, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        assertEquals(23, GameScreen2.currentMenu);
        // The swap shows in squadOrder: slot 0 now holds batsman 1 and slot 1 holds batsman 0.
        assertEquals(1, GameScreen2.squadOrder[0]);
        assertEquals(0, GameScreen2.squadOrder[1]);
        Emulator.tap(Emulator.FIRE);
        assertEquals("toss", 36, GameScreen2.currentMenu);
        Friendly.winToss();
        assertEquals(37, GameScreen2.currentMenu);
        // DOWN leaves the first choice, so the player bowls: the board then has mode2 0 and the
        // player's team fielding.
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        assertEquals("a friendly", 0, board("matchType"));
        assertEquals("the player bowls", 0, board("mode2"));
        assertEquals(10, board("maxOvers"));
        // The chosen stadium lands in Board's field named difficulty, so that field is compared
        // with the captured stadiumId.
        assertEquals(stadium, board("difficulty"));
        assertEquals(mine, board("playerTeam"));
        assertEquals("the player's side fields", mine, board("fieldingTeam"));
        assertEquals(theirs, board("battingTeam"));
        assertTrue("bowler choice first", Emulator.waitFor(() -> GameScreen2.currentMenu == 10, 5000));
    }
}
