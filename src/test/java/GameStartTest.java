/*
 * Boots the game in the headless host once for the class, then walks the first menu in order: the
 * splash hands over to it, a down key moves its list's selection, fire opens the options screen
 * under that row, and the right soft key comes back. Each step starts from the screen the previous
 * one left.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameStartTest extends GameHost {
    @BeforeAll
    static void boot() throws Exception {
        start();
    }

    @Test
    void splashHandsOverToTheMenuAndKeysMoveAndOpenAndGoBack() throws Exception {
        Object menu = slot(world(5), 0);
        assertEquals(menu, waitActive(menu, 15000), "the splash did not hand over to the first menu");
        Object list = slot(menu, 16);
        int before = (Integer) call("Actions", "getValue", 2, list);
        press(javax.microedition.lcdui.Canvas.DOWN);
        int after = before;
        // Polls up to 40 times, 50 ms apart, because the engine thread handles the queued key, not
        // press itself.
        for (int i = 0; i < 40 && after == before; i++, Thread.sleep(50))
            after = (Integer) call("Actions", "getValue", 2, list);
        assertTrue(after != before, "a key did not move the menu's selection");
        // row 1 (Options) opens the options screen (169) from its pack, and back (-80 on the right
        // soft key) returns to the menu, still on that row
        press(javax.microedition.lcdui.Canvas.FIRE);
        Object options = waitKind(169, 5000);
        assertEquals(169, options.getClass().getField("tick").getShort(options), "fire did not open the screen under the selection");
        assertEquals(-61, (short) (Short) call("Actions", "messageOf", 5, call("Actions", "getSlotAt", 0, slot(options, 16))));
        key(-7);
        assertEquals(menu, waitActive(menu, 5000), "back did not return to the menu");
        // The menu keeps the row it had before it opened the options screen, rather than going
        // back to row 0.
        assertEquals(after, (int) (Integer) call("Actions", "getValue", 2, slot(menu, 16)));
    }
}
