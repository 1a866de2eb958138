import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J8: Practice (match type 3) shows the help page over the match scene; it scrolls, and Skip leaves it. */
public class TutorialTest {
    private static int scroll() throws Exception {
        return (Integer) Emulator.field(GameScreen2.class, "scrollOffset");
    }

    @Test
    public void helpPageOverTheMatchScrollsAndSkipLeaves() throws Exception {
        Emulator.toMainMenu();
        Emulator.tap(Emulator.FIRE);
        for (int i = 0; i < 3; i++) Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        Friendly.play();
        assertEquals("practice", 3, Board.matchType);
        assertEquals(0, Friendly.gameState());
        assertEquals(3, GameScreen2.gameMode);
        assertEquals("the help page", 13, GameScreen2.currentMenu);
        Emulator.settle();
        // Left of the page's panel the match scene shows: neither cleared nor the panel.
        int scene = Emulator.pixel(2, 150);
        assertNotEquals(0, scene);
        assertNotEquals(Emulator.pixel(10, 150), scene);
        assertEquals(0, scroll());
        Emulator.tap(Emulator.DOWN);
        assertTrue("scrolled", scroll() > 0);
        Emulator.tap(Emulator.UP);
        assertEquals(0, scroll());
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitFor(() -> GameScreen2.screenState == 10 && GameScreen2.gameMode == 1, 20000));
        assertEquals("the main menu", 0, GameScreen2.currentMenu);
    }
}
