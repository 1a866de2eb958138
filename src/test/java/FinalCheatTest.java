/*
 * Walks the tournament set-up from the main menu through settings and team choice to the hub, then
 * wins two matches with TournamentTest's helper, the first with key '8' and the second with '1'.
 * After the first win the stage must be the final; after the second the end menu shows and the
 * champion entry is set.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J18: cheat 8 wins a tournament's first match and makes the next one the final. */
public class FinalCheatTest {
    @Test
    public void cheat8LeadsToTheFinal() throws Exception {
        Emulator.toMainMenu();
        TournamentTest.choose(0);
        TournamentTest.choose(1);
        assertEquals("settings", 9, GameScreen2.currentMenu);
        TournamentTest.choose(5);
        assertEquals("team", 12, GameScreen2.currentMenu);
        TournamentTest.choose(0);
        assertEquals("hub", 13, GameScreen2.currentMenu);
        TournamentTest.winNextMatch('8');
        assertEquals("the final", 3, GameScreen2.tournamentStage);
        assertEquals("hub", 13, GameScreen2.currentMenu);
        TournamentTest.winNextMatch('1');
        assertEquals("the end", 51, GameScreen2.currentMenu);
        // itemStates is read by reflection; entry 101 holding 1 is what this test takes as the
        // champion mark.
        assertEquals("champion", 1, ((int[]) Emulator.field(GameScreen2.class, "itemStates"))[101]);
    }
}
