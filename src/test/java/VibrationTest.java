import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J22: the bat's contact vibrates with vibration on, and not once it is switched off. */
public class VibrationTest {
    /** Bowls balls at random until the batsman hits one. */
    private static void bowlToContact() throws Exception {
        int ball = 0;
        do bowl(); while (++ball < 6 && !(Boolean) Emulator.field(Board.class, "airborne"));
        assertTrue("a hit", (Boolean) Emulator.field(Board.class, "airborne"));
    }

    /** Bowls a ball at random and waits until the batsman has hit it or it has ended. */
    private static void bowl() throws Exception {
        Friendly.playOnTo(8);
        Emulator.tap('5');
        Emulator.tap('5');
        assertTrue(Emulator.waitFor(() -> Friendly.board("runUpPos") >= -2128, 5000));
        Emulator.tap('5');
        Emulator.waitFor(() -> (Boolean) Emulator.field(Board.class, "airborne") || Friendly.gameState() == 20, 8000);
    }

    @Test
    public void contactVibratesOnlyWithVibrationOn() throws Exception {
        Friendly.start(false);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.currentMenu == 10, 20000));
        Emulator.tap(Emulator.FIRE);
        Emulator.vibrations.clear();
        bowlToContact();
        assertTrue("the bat's contact", Emulator.vibrations.contains(350) || Emulator.vibrations.contains(500));

        // Pause menu, Options, vibration off, back to the game.
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.RIGHT);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.FIRE);
        Emulator.vibrations.clear();
        bowlToContact();
        assertTrue("no vibration", Emulator.vibrations.isEmpty());
    }
}
