/*
 * Boots once to the menu from a JAD whose version and product list differ from the game's own,
 * then drives the menu by keys: the about screen must mark the version with -ERROR, and the
 * more-games row must open a kind 143 screen.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The branches that read the JAD, with one that differs from app.jad (other.jad: MIDlet-Version
// 1.0.0, MG_PRODUCTS "solitaire,texasholdem", which shares "texasholdem" with pack 2's list).
class NavRulesTest extends GameHost {
    @BeforeAll
    static void boot() throws Exception {
        startAtMenu("--propertiesjad", "target/test-classes/other.jad", "texasholdemDeluxe");
    }

    @Test
    void anotherVersionIsMarkedAndASharedProductOpensMoreGames() throws Exception {
        select(slot(menu, 16), 4);
        press(Canvas.FIRE);
        Object about = waitKind(7, 5000);
        Object box = slot(slot(about, 16), 5);
        short[] c = (short[]) box.getClass().getField("chars").get(box);
        StringBuffer b = new StringBuffer();
        // The chars array is zero-terminated, so only the characters before the first 0 are read.
        for (int i = 0; c[i] != 0; i++) b.append((char) c[i]);
        assertTrue(b.toString().contains("1.34.55-ERROR"), b.toString());
        // Key -7 leaves the about screen; the menu must be active again before row 5 is selected.
        key(-7);
        assertEquals(menu, waitActive(menu, 5000));
        select(slot(menu, 16), 5);
        press(Canvas.FIRE);
        Object more = waitKind(143, 5000);
        assertEquals(143, more.getClass().getField("tick").getShort(more), "a shared product did not open more games");
        // NavScreensTest sees 0 here when the row opens nothing, so 1 records that more games
        // opened.
        assertEquals(1, (int) (Integer) call("Engine", "getIntAt", 4, world(15)));
    }
}
