import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Leaving the table and coming back, and a game's end, from the program's own start.
class TableLeaveTest extends GameHost {
    static Object c;

    @BeforeAll
    static void boot() throws Exception {
        startAtMenu();
        // Slot 6 of c holds the table's current step, read by hand() and the waits.
        c = slot(world(8), 1);
    }

    // The hand as the table holds it: board dealt, each player's cards, chips and bet.
    static String hand() throws Exception {
        Object list = slot(call("Actions", "table"), 8);
        StringBuffer b = new StringBuffer(Arrays.toString((byte[]) slot(list, 5)));
        for (int i = 0; i < field(2, list); i++) {
            Object p = ((Object[]) slot(list, 1))[i];
            b.append(Arrays.toString((byte[]) slot(p, 2))).append(field(2, p)).append('/').append(((int[]) slot(list, 2))[i]);
        }
        return b.append(tick(slot(c, 6))).toString();
    }

    // Back on the human's turn returns to the first menu; Play and Start go on with that hand and
    // turn. Then all in on every turn until the game ends (a short one: the profile holds 1000
    // chips): the game's end notice (41) stands on the table, then the first menu, and Start deals
    // a new game with the profile's chips.
    @Test
    void theTableIsLeftAndTakenUpAgainAndAGameEndsInItsNotice() throws Exception {
        // With only 1000 chips in the profile, going all in ends the game after few hands.
        call("BettingTree", "setIntAt", 3, 1000, world(2));
        Object table = table();
        assertTrue(turn(table, 30000) != null, "no turn for the human");
        String before = hand();
        key(-7);
        assertEquals(menu, waitActive(menu, 5000), "back did not leave the table");
        Object again = table();
        // Play and Start build a new table entity, yet the hand and the turn stay as they were.
        assertNotEquals(table, again);
        assertTrue(turn(again, 10000) != null, "the action menu did not come back");
        assertEquals(before, hand());
        // a notice's timer closes only that notice: one built beside the action menu (as the hand's
        // end builds the save notice, but not as the pop-up) leaves the menu and the table up
        Object menu68 = slot(again, 7), note = make(again, null, null, (byte) 0, 207);
        call("BettingTree", "setIntAt", 1, 200, note);
        call("BettingTree", "initNode", note);
        call("BettingTree", "handleEvent", note);
        // The sleep has to outlast the timer set in int 1 of the notice.
        Thread.sleep(600);
        assertEquals(menu68, slot(again, 7));
        assertEquals(again, slot(get("Engine", "current"), 0));

        Object list = slot(call("Actions", "table"), 8);
        note = null;
        Object[] ps = (Object[]) slot(list, 1);
        for (int i = 0; i < 6000 && note == null; i++, Thread.sleep(50)) {
            Object pop = slot(again, 7);
            if (tick(pop) == 41) note = pop;
            if (tick(pop) != 68) continue;
            // Row 2 of the action menu's list is taken as all in on every turn.
            select(slot(pop, 17), 2);
            press(Canvas.FIRE);
            // Waits for this pop-up to close, so the same menu is not pressed twice.
            for (int k = 0; k < 40 && slot(again, 7) == pop; k++) Thread.sleep(50);
        }
        assertTrue(note != null, "no game's end notice");
        // Seats 1 to 3 are the computer players. The game ends only when one side has no chips.
        int others = field(2, ps[1]) + field(2, ps[2]) + field(2, ps[3]);
        assertTrue(field(2, ps[0]) == 0 || others == 0, "the game ended with chips on both sides");
        assertEquals(again, call("BettingTree", "getActiveScreen"));
        assertEquals(menu, waitActive(menu, 6000), "the notice did not lead to the menu");

        int chips = field(3, world(2));
        table();
        // Step 26 holds until the new game deals. The wait is up to 5 s.
        for (int i = 0; i < 100 && tick(slot(c, 6)) == 26; i++) Thread.sleep(50);
        assertNotEquals(26, tick(slot(c, 6)), "no new game");
        // The human starts with the profile's chips, or 20000 when it has none. Stack plus bet
        // counts chips already put in as bets.
        assertEquals(chips > 0 ? chips : 20000, field(2, ps[0]) + ((int[]) slot(list, 2))[0]);
        for (int i = 1; i < 4; i++) assertEquals(20000, field(2, ps[i]) + ((int[]) slot(list, 2))[i]);
    }
}
