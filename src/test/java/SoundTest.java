/*
 * Checks sound through the game's Player arrays: menu music starts, stops in a friendly match, WAV
 * player 4 fires on the key code, and after Options turns sound off, no WAV player raises any
 * event.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.media.Player;
import org.junit.Test;

/** J22: music in the menus and not in a match, effects on the events, nothing with sound off. */
public class SoundTest {
    private static Player[] players(String name) throws Exception {
        return (Player[]) Emulator.field(GameScreen2.class, name);
    }

    @Test
    public void musicInMenusEffectsInPlayAndSilenceWhenOff() throws Exception {
        Emulator.toMainMenu();
        assertTrue("menu music", Emulator.waitFor(() -> players("midiPlayers")[0].getState() == Player.STARTED, 3000));
        // Copy-on-write, since player listeners may add from other threads while the test reads
        // the list.
        List<Integer> effects = new CopyOnWriteArrayList<>();
        Player[] wavs = players("wavPlayers");
        for (int i = 0; i < wavs.length; i++) {
            int effect = i;
            // Any event of player i, not only a start, records i.
            wavs[i].addPlayerListener((p, event, data) -> effects.add(effect));
        }
        Friendly.fromMainMenu(false);
        assertTrue("no music in a match", players("midiPlayers")[0].getState() != Player.STARTED);
        for (char c : "#9317*04".toCharArray()) Emulator.tap(c);
        assertTrue("the appeal sounds", Emulator.waitFor(() -> effects.contains(4), 3000));
        // Pause menu, Options, sound off, back.
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals(7, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Thread.sleep(500);
        // Cleared after the half-second pause, so only events from the second key code count.
        effects.clear();
        for (char c : "#9317*03".toCharArray()) Emulator.tap(c);
        // This value shows the keys reached the match, so an empty list means silence, not that
        // nothing happened.
        assertEquals("the code was taken", (byte) 13, Emulator.field(Board.class, "battingMeter"));
        Thread.sleep(1000);
        assertTrue("silence with sound off", effects.isEmpty());
    }
}
