/*
 * Starts with the JAD property MIDlet-Version set to 1.2.3. The third main-menu row opens help,
 * and its first page must scroll off zero on DOWN and back on UP. Two backs reach the main menu,
 * where the fourth row must show the version text built from that property.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J19: help pages scroll, and About shows the JAD's MIDlet-Version. */
public class HelpAboutTest {
    @Test
    public void helpScrollsAndAboutShowsVersion() throws Exception {
        Emulator.toMainMenu("MIDlet-Version", "1.2.3");
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals(5, GameScreen2.currentMenu);
        Emulator.tap(Emulator.FIRE);
        assertEquals(33, GameScreen2.currentMenu);
        // The reflected field comes back as an Object, so 0 is boxed to Integer and compared by
        // equals.
        assertEquals(0, Emulator.field(GameScreen2.class, "scrollOffset"));
        Emulator.tap(Emulator.DOWN);
        assertTrue((Integer) Emulator.field(GameScreen2.class, "scrollOffset") > 0);
        Emulator.tap(Emulator.UP);
        assertEquals(0, Emulator.field(GameScreen2.class, "scrollOffset"));
        Emulator.tap(Emulator.RIGHT_SOFT);
        assertEquals(5, GameScreen2.currentMenu);
        Emulator.tap(Emulator.RIGHT_SOFT);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.DOWN);
        Emulator.tap(Emulator.FIRE);
        assertEquals(30, GameScreen2.currentMenu);
        String[] strings = (String[]) Emulator.field(GameScreen2.class, "resourceStrings");
        // Entry 205 must read the word Version followed by the JAD value, so the text follows the
        // property rather than being fixed.
        assertEquals("Version 1.2.3", strings[205]);
        int[] states = (int[]) Emulator.field(GameScreen2.class, "itemStates");
        assertEquals(1, states[30]);
        assertEquals(3, states[32]);
    }
}
