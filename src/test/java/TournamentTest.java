import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J6: a tournament of 12 teams with the Super 8 from the settings and the draw through the groups,
 * the Super 8, the semi-final and the final, each match won with the cheat typed on the pause menu.
 */
public class TournamentTest {
    static void choose(int row) throws Exception {
        for (int i = 0; i < row; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
    }

    /**
     * From the hub: next match, batting order, toss, then win it with the cheat code ending in n
     * and wait for the menus.
     */
    static void winNextMatch(char n) throws Exception {
        choose(0);
        assertEquals("next match", 22, GameScreen2.currentMenu);
        for (int i = 0; i < 4; i++) Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 3 && GameScreen2.currentMenu == 24, 20000));
        Thread.sleep(1100);
        Emulator.tap(Emulator.FIRE);
        assertTrue("in the match", Emulator.waitFor(() -> GameScreen2.screenState == 100
                || GameScreen2.screenState == 10 && GameScreen2.currentMenu != 24, 5000));
        // The pause menu clears the code keys; a match that starts on the bowler list keeps the
        // last match's code, so eight other keys push it out first.
        if (GameScreen2.screenState == 100) Emulator.tap(Emulator.RIGHT_SOFT);
        else for (int i = 0; i < 8; i++) Emulator.tap('*');
        for (char key : ("#9317*0" + n).toCharArray()) Emulator.tap(key);
        assertTrue("the result", Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 20, 5000));
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 10000));
    }

    private static int[] states() throws Exception {
        return (int[]) Emulator.field(GameScreen2.class, "itemStates");
    }

    @Test
    public void groupsSuper8SemiFinalAndFinal() throws Exception {
        Emulator.toMainMenu();
        choose(0);
        choose(1);
        assertEquals("settings", 9, GameScreen2.currentMenu);
        // 12 teams, Super 8 on, 10 overs, the next stadium.
        for (int i = 0; i < 3; i++) Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        choose(2);
        assertEquals(12, GameScreen2.teamCount);
        assertTrue(GameScreen2.superEightOn);
        assertEquals(10, GameScreen2.matchOvers);
        assertEquals(GameScreen2.favouriteTeam, GameScreen2.stadiumId);
        // One team, the one after the offered one; its draw opens the hub.
        assertEquals("team", 12, GameScreen2.currentMenu);
        int team = GameScreen2.favouriteTeam;
        choose(1);
        assertEquals("hub", 13, GameScreen2.currentMenu);
        assertEquals(team, GameScreen2.userTeam);
        // Four groups of three, the player's team in one of them.
        int placed = 0;
        for (byte[] group : GameScreen2.groupTeams) {
            for (int slot = 0; slot < 3; slot++) placed |= 1 << group[slot];
            assertEquals(-1, group[3]);
        }
        assertEquals(12, Integer.bitCount(placed));
        assertTrue((placed >> team & 1) != 0);

        // The own group table, then all groups, the fixtures ring, and back.
        choose(1);
        assertEquals(14, GameScreen2.currentMenu);
        assertEquals(((byte[]) Emulator.field(GameScreen2.class, "teamGroups"))[team] - 1, states()[15]);
        Emulator.tap(Emulator.RIGHT_SOFT);
        choose(2);
        assertEquals(52, GameScreen2.currentMenu);
        Emulator.tap(Emulator.DOWN);
        assertEquals("the second group", 1, states()[15]);
        Emulator.tap(Emulator.RIGHT_SOFT);
        choose(3);
        int[] ring = {18, 18, 18, 19, 19, 19, 20, 21, 18};
        for (int menu : ring) {
            assertEquals(menu, GameScreen2.currentMenu);
            Emulator.tap(Emulator.RIGHT);
        }
        Emulator.tap(Emulator.RIGHT_SOFT);

        // The group stage: after each match the played counts, points and net run rates change.
        for (int match = 1; match <= 2; match++) {
            winNextMatch('1');
            assertEquals(13, GameScreen2.currentMenu);
            choose(1);
            int row = 0;
            while (states()[row] != team) row++;
            assertEquals(match, states()[10 + row]);
            assertEquals(2 * match, states()[50 + row]);
            int played = 0;
            for (int[] stats : GameScreen2.teamStats) played += stats[0];
            assertTrue("the other fixtures are played", played > 2 * match);
            Emulator.tap(Emulator.RIGHT_SOFT);
        }
        // The Super 8: the top two of each group, six rounds.
        assertEquals(1, GameScreen2.tournamentStage);
        for (int g = 0; g < 4; g++) {
            assertEquals(GameScreen2.groupTeams[g][0], GameScreen2.superEightTeams[2 * g]);
            assertEquals(GameScreen2.groupTeams[g][1], GameScreen2.superEightTeams[2 * g + 1]);
        }
        for (int round = 0; round < 6; round++) winNextMatch('1');
        // The semi-finals: the four best of the Super 8, first against fourth.
        assertEquals(2, GameScreen2.tournamentStage);
        int[] semis = (int[]) Emulator.field(GameScreen2.class, "semiFinalFixtures");
        assertEquals(GameScreen2.superEightTeams[0], semis[0]);
        assertEquals(GameScreen2.superEightTeams[3], semis[1]);
        winNextMatch('1');
        assertEquals("the final", 3, GameScreen2.tournamentStage);
        assertTrue(GameScreen2.finalists[0] == team || GameScreen2.finalists[1] == team);
        winNextMatch('1');
        assertEquals("the end", 51, GameScreen2.currentMenu);
        assertEquals("champion", 1, states()[101]);
        assertEquals(0, states()[100]);
        assertEquals("nothing left to continue", 0, GameScreen2.savedTournament);
    }
}
