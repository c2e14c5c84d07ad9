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
    void splashHandsOverToTheMenuAndKeysMoveItsSelection() throws Exception {
        Object menu = slot(world(5), 0);
        assertEquals(menu, waitActive(menu, 15000), "the splash did not hand over to the first menu");
        Object list = slot(menu, 16);
        int before = (Integer) call("Actions", "getValue", 2, list);
        press(javax.microedition.lcdui.Canvas.DOWN);
        int after = before;
        for (int i = 0; i < 40 && after == before; i++, Thread.sleep(50))
            after = (Integer) call("Actions", "getValue", 2, list);
        assertTrue(after != before, "a key did not move the menu's selection");
    }
}
