import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The menu's screens reached by keys from the program's own start (app.jad: MIDlet-Version
// 1.34.55, no MG_PRODUCTS), then the pause queue's caps.
class NavScreensTest extends GameHost {
    @BeforeAll
    static void boot() throws Exception {
        startAtMenu();
    }

    // On the menu: down to row, fire; the screen of that kind becomes active.
    static Object open(int row, int kind) throws Exception {
        select(slot(menu, 16), row);
        press(Canvas.FIRE);
        Object s = waitKind(kind, 5000);
        // The kind is checked again, so a wrong screen fails here and not in a later step.
        assertEquals(kind, tick(s));
        return s;
    }

    static String text(Object widget) throws Exception {
        Object box = slot(widget, 5);
        short[] c = (short[]) box.getClass().getField("chars").get(box);
        StringBuffer b = new StringBuffer();
        // Reads up to the first 0, so the array must hold a 0 after the text.
        for (int i = 0; c[i] != 0; i++) b.append((char) c[i]);
        return b.toString();
    }

    @Test
    void optionsHelpAboutStatisticsAndMoreGamesFromTheMenu() throws Exception {
        // options: its row -61 switches the vibration flag (kind 183 of the media cache) on and off
        boolean vibration = (Boolean) call("BettingTree", "isVibrationOn");
        open(1, 169);
        press(Canvas.FIRE);
        // The sleep gives the key time to take effect before the flag is read.
        Thread.sleep(300);
        assertNotEquals(vibration, call("BettingTree", "isVibrationOn"));
        press(Canvas.FIRE);
        Thread.sleep(300);
        assertEquals(vibration, call("BettingTree", "isVibrationOn"));
        back();
        // help: page 0 and, after a key, page 1 (texts 5 and 6 of its pack)
        Object help = open(3, 7);
        String first = text(slot(help, 16));
        press(Canvas.DOWN);
        Thread.sleep(300);
        assertNotEquals(first, text(slot(help, 16)));
        back();
        // about: page 7, the version that matches MIDlet-Version
        String about = text(slot(open(4, 7), 16));
        assertTrue(about.contains("1.34.55") && !about.contains("-ERROR"), about);
        back();
        // statistics: fire pushes the row's details (kind 155), which show that counter of world
        // slot 22 (row 0 the count itself, the others as a share of it); back closes them, back
        // again leaves
        for (int i = 4; i <= 5; i++) {
            ((int[]) slot(world(22), i))[0] = 200;
            ((int[]) slot(world(22), i))[1] = 25;
        }
        Object stats = open(2, 202);
        press(Canvas.FIRE);
        Thread.sleep(300);
        assertEquals(155, tick(((Object[]) slot(stats, 19))[0]));
        // Row 0 shows the count itself, the 200 put into slot 4.
        assertEquals("200", call("texasholdemDeluxe", "statText", ((Object[]) slot(stats, 19))[0]));
        key(-7);
        Thread.sleep(300);
        press(Canvas.DOWN);
        Thread.sleep(300);
        press(Canvas.FIRE);
        Thread.sleep(300);
        // The second row shows 25 of 200. That is 12.5 percent, and it is shown as 12%.
        assertEquals("12%", call("texasholdemDeluxe", "statText", ((Object[]) slot(stats, 19))[0]));
        key(-7);
        Thread.sleep(300);
        // The first back only clears the details out of slot 19. The statistics screen stays
        // active.
        assertEquals(null, ((Object[]) slot(stats, 19))[0]);
        assertEquals(202, tick(call("BettingTree", "getActiveScreen")));
        assertEquals(stats, call("BettingTree", "getActiveScreen"));
        back();
        // more games: no MG_PRODUCTS shares the product list, so the row opens nothing
        select(slot(menu, 16), 5);
        press(Canvas.FIRE);
        Thread.sleep(500);
        assertEquals(menu, call("BettingTree", "getActiveScreen"));
        // Int 4 of world slot 15 stays 0 when the more-games row opens nothing.
        assertEquals(0, (int) (Integer) call("Engine", "getIntAt", 4, world(15)));
    }

    @Test
    void pauseEmptiesTheQueueAndTheQueueCapsEachId() throws Exception {
        Object events = midlet.getClass().getField("events").get(midlet);
        java.lang.reflect.Field count = midlet.getClass().getField("eventCount");
        // the engine drains the queue under this lock, so the test holds it while it fills it
        synchronized (events) {
            // These caps count the whole queue: seven keys leave 5, one id 9 brings it to 6, and
            // two resumes bring it to 8.
            for (int i = 0; i < 7; i++) post(1);
            assertEquals(5, count.getInt(midlet), "keys stop at 5");
            for (int i = 0; i < 3; i++) post(9);
            assertEquals(6, count.getInt(midlet), "other ids stop at 6");
            for (int i = 0; i < 3; i++) post(6);
            assertEquals(8, count.getInt(midlet), "resume stops at 8");
            post(5);
            assertEquals(1, count.getInt(midlet), "pause empties the queue first");
            assertTrue(midlet.getClass().getField("resPending").getBoolean(midlet));
            post(1);
            assertEquals(1, count.getInt(midlet), "nothing but a resume gets in while paused");
            post(6);
            assertEquals(2, count.getInt(midlet));
        }
        // With the lock released, the engine gets up to 40 × 50 ms, 2 s, to take the resume.
        for (int i = 0; i < 40 && midlet.getClass().getField("resPending").getBoolean(midlet); i++) Thread.sleep(50);
        assertFalse(midlet.getClass().getField("resPending").getBoolean(midlet), "the resume did not let the game go on");
    }

    static void post(int id) throws Exception {
        call("BettingTree", "postEvent", (short) id, (short) 0, (short) 0, (short) 0, midlet);
    }
}
