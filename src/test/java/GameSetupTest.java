import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The setup screen's game types (pack 11's rows: 1 Rising 6, 2 Fixed 7, 3 Table 15, 4 Flat 19),
// from the program's own start.
class GameSetupTest extends GameHost {
    static Object c;

    @BeforeAll
    static void boot() throws Exception {
        startAtMenu();
        // c is the controller (holder slot 1), which countTurns reads.
        c = slot(world(8), 1);
    }

    // Back from the table, Play, fire on the setup's row, then Start; the human folds the rest of
    // this hand, and the stake of the next one is returned on its first turn.
    static int nextStake(int row) throws Exception {
        back();
        press(Canvas.FIRE);
        Object setup = waitKind(20, 5000);
        select(slot(setup, 16), row);
        press(Canvas.FIRE);
        // The choice takes effect before the selection moves back to row 0.
        Thread.sleep(300);
        select(slot(setup, 16), 0);
        Object table = table();
        // The hand count before play; the loop folds (action row 3) until the count rises.
        int hand = (Integer) call("Actions", "countTurns", c);
        // The loop is bounded at 3000 × 50 ms, 150 s.
        for (int i = 0; i < 3000; i++, Thread.sleep(50)) {
            Object pop = slot(table, 7);
            if (tick(pop) != 68) continue;
            if ((Integer) call("Actions", "countTurns", c) > hand) return (Integer) call("Actions", "getTotal", call("Actions", "table"));
            select(slot(pop, 17), 3);
            press(Canvas.FIRE);
            // It waits for the pop-up to change, so one fire is not taken twice.
            for (int k = 0; k < 40 && slot(table, 7) == pop; k++) Thread.sleep(50);
        }
        throw new AssertionError("no next hand");
    }

    // The game starts with type 0; Fixed stakes changes the stake of the next hand, and the row
    // of message 15 brings the first stake back.
    @Test
    void aTypeRowChangesTheNextStakeAndTheStartingTypeComesBack() throws Exception {
        assertTrue(turn(table(), 30000) != null, "no turn for the human");
        int first = (Integer) call("Actions", "getTotal", call("Actions", "table"));
        assertNotEquals(first, nextStake(2));
        // Row 3 is message 15's row, which brings the first stake back.
        assertEquals(first, nextStake(3));
    }
}
