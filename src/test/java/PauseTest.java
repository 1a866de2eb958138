/*
 * Pauses through MIDletBridge as the phone would, twice. On the main menu the first MIDI player
 * must stop, then start again with the same menu and cursor row. Mid-match, Board's timer must not
 * move while the pause screen (screenState 4) shows. Each time, after startApp, a FIRE tap leaves
 * the pause screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import org.microemu.MIDletBridge;
import org.junit.Test;

/** J16: pausing the MIDlet stops the music or the match and shows the pause screen; a key resumes it. */
public class PauseTest {
    /**
     * Returns the MIDP Player state of the first midiPlayers entry, which the waits compare with
     * Player.STARTED.
     */
    private static int music() throws Exception {
        return ((Player[]) Emulator.field(GameScreen2.class, "midiPlayers"))[0].getState();
    }

    @Test
    public void pauseStopsAndAKeyResumes() throws Exception {
        Emulator.toMainMenu();
        // Puts the cursor on row 1, which the check after resuming expects to find kept.
        Emulator.tap(Emulator.DOWN);
        assertTrue("menu music", Emulator.waitFor(() -> music() == Player.STARTED, 3000));
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 4, 3000));
        assertTrue("music stops", Emulator.waitFor(() -> music() != Player.STARTED, 3000));
        MIDletBridge.getMIDletAccess().startApp();
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10, 3000));
        assertEquals("the same menu", 0, GameScreen2.currentMenu);
        assertEquals("the same row", 1, Emulator.field(GameScreen2.class, "cursor"));
        assertTrue("music again", Emulator.waitFor(() -> music() == Player.STARTED, 3000));

        // In a match, play stops on the pause screen and goes on where it was.
        Emulator.tap(Emulator.UP);
        Friendly.fromMainMenu(true);
        Friendly.playOnTo(14);
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 4, 3000));
        // Sampled once the pause screen shows; half a second later the timer must hold the same
        // value.
        int timer = Friendly.board("timer");
        Thread.sleep(500);
        assertEquals("play stops", timer, Friendly.board("timer"));
        MIDletBridge.getMIDletAccess().startApp();
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 100, 3000));
        assertEquals("the same ball", 14, Friendly.gameState());
        // Checked just after resuming: the menu music is not playing during the match.
        assertTrue("no music in the match", music() != Player.STARTED);
    }
}
