import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J7: the four categories list their challenges; each challenge (match types 2 and 4 to 9) starts
 * with its own set-up and ends on its type's menu, where retry starts it again and back returns.
 */
public class ChallengesTest {
    private static int[] states() throws Exception {
        return (int[]) Emulator.field(GameScreen2.class, "itemStates");
    }

    private static void down(int n) throws Exception {
        for (int i = 0; i < n; i++) Emulator.tap(Emulator.DOWN);
    }

    /** On the categories: opens category cat and starts its challenge at row, through the loading. */
    private static void start(int cat, int row) throws Exception {
        down(cat);
        Emulator.tap(Emulator.FIRE);
        down(row);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
    }

    /** Asserts the match the challenge set up: its type, variant, side (1 bats) and overs. */
    private static void setUp(int type, int variant, int side) throws Exception {
        assertEquals("match type", type, Board.matchType);
        if (variant >= 0) assertEquals("challenge", variant, GameScreen2.challenge);
        assertEquals("the player's side", side, Board.mode2);
        assertEquals("one over", (byte) 1, Emulator.field(Board.class, "maxOvers"));
    }

    /** Picks the bowler if the bowling challenge asks first, then wins by the cheat code. */
    private static void end(int menu) throws Exception {
        if (GameScreen2.currentMenu == 10) Emulator.tap(Emulator.FIRE);
        Friendly.cheat(1);
        assertTrue(Emulator.waitFor(() -> GameScreen2.gameMode == 1 && GameScreen2.screenState == 10, 5000));
        assertEquals("ends on its menu", menu, GameScreen2.currentMenu);
    }

    @Test
    public void everyChallengeStartsAndEndsOnItsMenu() throws Exception {
        Emulator.toMainMenu();
        Emulator.tap(Emulator.FIRE);
        down(2);
        Emulator.tap(Emulator.FIRE);
        assertEquals(46, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        assertEquals("the categories", 38, GameScreen2.currentMenu);
        int[] lists = {39, 40, 49, 50};
        int[] rows = {4, 2, 2, 8};
        for (int i = 0; i < 4; i++) {
            down(i);
            Emulator.tap(Emulator.FIRE);
            assertEquals(lists[i], GameScreen2.currentMenu);
            assertEquals(rows[i], Emulator.field(GameScreen2.class, "listCount"));
            Emulator.tap(Emulator.RIGHT_SOFT);
        }

        // Batting nets, played: six balls at the batsman, no innings change, then menu 43.
        start(0, 1);
        setUp(4, 1, 1);
        for (int balls = 0; GameScreen2.gameMode == 3 && balls < 40; balls++) {
            assertTrue(Emulator.waitFor(() -> Friendly.gameState() == 17 || GameScreen2.gameMode == 1, 20000));
            if (GameScreen2.gameMode == 3) {
                // A short press of 5: the batsman picks the shot.
                Emulator.press('5');
                Thread.sleep(100);
                Emulator.release('5');
            }
            assertEquals("still batting", 1, Board.mode2);
        }
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 43, 5000));
        down(1);
        Emulator.tap(Emulator.FIRE);
        assertEquals("back to its list", 39, GameScreen2.currentMenu);
        // The running drill, at the stadium 2, left with the right soft key to the categories.
        down(2);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        setUp(4, 3, 1);
        assertEquals("the drill", 1, Friendly.gameState());
        assertEquals(2, GameScreen2.stadiumId);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitFor(() -> GameScreen2.gameMode == 1 && GameScreen2.currentMenu == 38, 5000));
        assertEquals("its back row stays back", 0, states()[62]);

        // Bowling: type 2 asks for a bowler first and ends on the categories, whose back row then
        // reads retry; type 5 ends on 44, whose back returns to the list.
        start(1, 0);
        setUp(2, 5, 0);
        assertEquals("the bowler first", 10, GameScreen2.currentMenu);
        end(38);
        assertEquals("retry", 1, states()[62]);
        start(1, 1);
        setUp(5, 2, 0);
        end(44);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(40, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT_SOFT);

        // Pace and spin share menu 41; its retry starts the one that ended there.
        start(2, 0);
        setUp(7, 2, 0);
        end(41);
        Emulator.tap(Emulator.RIGHT_SOFT);
        down(1);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        setUp(8, 2, 0);
        end(41);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        setUp(8, 2, 0);
        end(41);
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(49, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT_SOFT);

        // In the middle: hit and run (type 6, challenge 7) ends on the first page, whose back row
        // is then retry; type 9 has no menu of its own and ends on the main menu.
        start(3, 1);
        setUp(6, 7, 1);
        end(46);
        down(1);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        setUp(6, 7, 1);
        end(46);
        Emulator.tap(Emulator.FIRE);
        start(3, 0);
        setUp(9, 2, 0);
        end(0);
    }
}
