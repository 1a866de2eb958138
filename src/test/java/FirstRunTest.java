import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

/** J1: the first run asks for sound and the favourite team, applies them and keeps the team. */
public class FirstRunTest {
    @Test
    public void soundAndTeamAreAskedAndStored() throws Exception {
        Emulator.start("Main");
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 1, 5000));
        assertEquals(2, GameScreen2.gameMode);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertFalse("sound off", GameScreen2.soundEnabled);
        assertEquals(2, GameScreen2.currentMenu);
        // The offered team is 2; two steps down choose team 4.
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals(5, GameScreen2.favouriteTeam);
        byte[] profile = RecordStore.openRecordStore("TEMPLATE", false).getRecord(1);
        assertEquals(5, profile[4]);
        // The menus then take the team's palette frame: its background colour.
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 2, 5000));
        Thread.sleep(1100);
        Emulator.tap(Emulator.FIRE);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 5000));
        Emulator.settle();
        assertEquals(610851, Emulator.pixel(4, 200));
    }
}
