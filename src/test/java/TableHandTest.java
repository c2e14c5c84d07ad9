import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TableHandTest extends GameHost {
    @BeforeAll
    static void boot() throws Exception {
        start();
    }

    // Menu Play -> setup Start -> table; the computer players act; on the human's first turn the
    // action menu takes down (bet/raise), right (the amount one step up) and fire (-105), which
    // places that bet; later turns answer fire (check/call). After the first payout the chips
    // still add up and the next hand (step 18 again) deals.
    @Test
    void aHandPlaysFromTheMenuToThePayoutAndTheNextHandDeals() throws Exception {
        Object menu = slot(world(5), 0);
        assertEquals(menu, waitActive(menu, 15000));
        // Fire is pressed up to 5 times, with up to 2 s each, until the kind 20 screen comes up.
        for (int i = 0; i < 5 && tick(waitKind(20, 2000)) != 20; i++) press(Canvas.FIRE);
        Object c = slot(world(8), 1);
        for (int i = 0; i < 5 && tick(waitKind(46, 2000)) != 46; i++) press(Canvas.FIRE);
        // Slot 6 stays null until the table starts its steps. The wait is up to 10 s.
        for (int i = 0; i < 200 && slot(c, 6) == null; i++) Thread.sleep(50);
        Object list = slot(call("Actions", "table"), 8);
        Object[] ps = (Object[]) slot(list, 1);
        int n = field(2, list), total = 0;
        // The sum of all stacks before the hand, checked again after the payout.
        for (int i = 0; i < n; i++) total += field(2, ps[i]);
        boolean paid = false, dealt = false, raised = false, noticed = false;
        // Up to 3000 × 50 ms, 150 s, for the whole hand and the next deal.
        for (int i = 0; i < 3000 && !dealt; i++, Thread.sleep(50)) {
            short k = tick(slot(c, 6));
            Object pop = slot(call("BettingTree", "getActiveScreen"), 7);
            if (k == 115 && !raised && pop != null) {
                // The expected bet is read from ints 4 and 5 of the pop-up before the keys change
                // it.
                int to = field(4, pop) + field(5, pop);
                press(Canvas.DOWN);
                press(Canvas.RIGHT);
                press(Canvas.FIRE);
                // Waits until the step leaves 115, so getBet reads the bet that was just placed.
                for (int j = 0; j < 40 && tick(slot(c, 6)) == 115; j++) Thread.sleep(50);
                Object bet = call("Engine", "getBet", ps[0]);
                assertEquals(to, bet.getClass().getField("amount").get(bet));
                assertTrue((Byte) bet.getClass().getField("kind").get(bet) >= 3, "a bet or raise");
                raised = true;
            } else if (k == 115) press(Canvas.FIRE);
            paid |= k == 175;
            // A save notice counts only after the payout.
            noticed |= paid && tick(pop) == 207;
            // Step 18 also deals the first hand, so it ends the loop only after a payout.
            dealt = paid && k == 18;
        }
        assertTrue(raised && dealt, "no raise, payout and next deal: step " + tick(slot(c, 6)) + ", board " + field(4, list));
        // the hand's end showed the save notice (207), whose timer closes it
        assertTrue(noticed, "no save notice");
        for (int i = 0; i < 40 && tick(slot(call("BettingTree", "getActiveScreen"), 7)) == 207; i++) Thread.sleep(50);
        assertTrue(tick(slot(call("BettingTree", "getActiveScreen"), 7)) != 207, "the notice stayed");
        assertEquals(46, tick(slot(get("Engine", "current"), 0)), "the notice took the player off the table");
        int after = 0;
        for (int i = 0; i < n; i++) after += field(2, ps[i]);
        assertEquals(total, after, "chips after the payout");
    }

    static void set(Object e, String field, Object v) throws Exception {
        e.getClass().getField(field).set(e, v);
    }

    static void setInt(int i, int v, Object e) throws Exception {
        call("BettingTree", "setIntAt", i, v, e);
    }

    // A computer player (kind 71) with its stack.
    static Object player(int stack) throws Exception {
        Object p = make(null, 71);
        setInt(2, stack, p);
        return p;
    }

    // Kind 204 rates one hand (hole cards a, b) on the board at street level: the draw bonus it
    // leaves in the player's slot 12 (its equity, 0..256, in slot 13).
    static int drawBonus(int level, int a, int b, int... board) throws Exception {
        Object job = make(204), p = player(0);
        ((byte[]) slot(p, 2))[0] = (byte) a;
        ((byte[]) slot(p, 2))[1] = (byte) b;
        set(p, "offset", (short) 1);
        ((Vector) slot(job, 7)).addElement(p);
        byte[] known = (byte[]) slot(job, 2);
        for (int i = 0; i < board.length; i++) known[i] = (byte) board[i];
        setInt(0, board.length, job);
        setInt(1, 0, job);
        Object deck = slot(job, 3);
        byte[] unseen = new byte[52];
        int n = 0;
        // Codes with a rank above 12 are not cards, so the unseen deck is the 52 cards less the
        // board.
        for (int c = 0; c < 64; c++) {
            boolean seen = (c & 15) > 12;
            for (int k : board) seen |= k == c;
            if (!seen) unseen[n++] = (byte) c;
        }
        set(deck, "bytes", unseen);
        set(deck, "length", n);
        set(job, "level", (short) level);
        set(job, "mark", (short) 0);
        set(job, "cursor", (short) 0);
        call("BettingTree", "dispatch", 0, 0, job);
        call("BettingTree", "dispatch", 0, 0, job);
        assertTrue(((boolean[]) slot(p, 8))[level], "the job rated the hand");
        int equity = ((int[]) slot(p, 13))[level];
        assertTrue(equity >= 0 && equity <= 256, "equity " + equity);
        return ((int[]) slot(p, 12))[level];
    }

    // Cards are suit << 4 | rank (rank 0 = two .. 12 = ace).
    @Test
    void theOddsJobGivesTheDrawClassesTheirMultipliers() throws Exception {
        // two overcards, nothing else: class 0, 4864 on the flop and 2560 on the turn, / 100
        assertEquals(48, drawBonus(0, 0x0C, 0x2B, 0x30, 0x25, 0x17));
        assertEquals(25, drawBonus(1, 0x0C, 0x2B, 0x30, 0x25, 0x17, 0x02));
        // four hearts with both hole cards and two overcards: class 2, 12288 less 1280
        assertEquals(110, drawBonus(0, 0x1C, 0x1A, 0x13, 0x17, 0x30));
        // no overcard nor draw: class -1 leaves 0; on the river no draw is rated (-256)
        assertEquals(0, drawBonus(0, 0x00, 0x21, 0x1C, 0x3B, 0x27));
        assertEquals(-256, drawBonus(2, 0x0C, 0x2B, 0x30, 0x25, 0x17, 0x02, 0x14));
    }

    // A pot of 10 among three winners pays 4, 3, 3 to stacks and winnings; the list's pot index
    // (int 0) and int 3 count down.
    @Test
    void distributeAmountGivesTheRemainderToTheFirstWinners() throws Exception {
        Vector w = new Vector();
        for (int i = 0; i < 3; i++) w.addElement(player(0));
        Object list = make(177);
        // Pot index 1 and int 3 at 2, so the countdown shows as 0 and 1.
        setInt(0, 1, list);
        setInt(3, 2, list);
        // 10 / 3 is 3 with a remainder of 1, and the first winner takes that 1.
        call("BettingTree", "distributeAmount", w, 10, list);
        int[] share = {4, 3, 3};
        for (int i = 0; i < 3; i++) {
            assertEquals(share[i], field(2, w.elementAt(i)));
            assertEquals(share[i], field(5, w.elementAt(i)));
        }
        assertEquals(0, field(0, list));
        assertEquals(1, field(3, list));
    }

    // updateState: a call adds its whole amount to the seat's bet and takes it from the stack; a
    // raise to 300 by a player with 100 in adds 200, moves the high bet (int 0) and raise floor
    // (int 1) to 300, the next raise (int 3) to 2 * 300 - 100, and the round now closes at the
    // player before the raiser (slot 3).
    @Test
    void updateStateKeepsTheBooksOfACallAndARaise() throws Exception {
        Object t = make(35), list = slot(t, 8), a = player(1000), b = player(1000);
        Object[] ps = (Object[]) slot(list, 1);
        ps[0] = a;
        ps[1] = b;
        setInt(2, 2, list);
        // Only filled seats get state 1; the loop skips the empty ones.
        for (Object p : ps) if (p != null) call("BettingTree", "setStateByte", (byte) 1, p);
        // High bet 100, raise floor 100, next raise 200.
        setInt(0, 100, t);
        setInt(1, 100, t);
        setInt(3, 200, t);
        Object bet = call("Engine", "getBet", b);
        set(bet, "kind", (byte) 2);
        set(bet, "amount", 100);
        ((Object[]) t.getClass().getField("slots").get(t))[1] = b;
        // b calls 100 from nothing in: its seat bet becomes 100, its stack 1000 - 100 = 900, and
        // the high bet stays 100.
        call("BettingTree", "updateState", t);
        assertEquals(100, ((int[]) slot(list, 2))[1]);
        assertEquals(900, field(2, b));
        assertEquals(100, field(0, t));

        // a already has 100 in, as its int 1, so raising to 300 adds 200: stack 800, next raise 2
        // × 300 - 100 = 500.
        setInt(1, 100, a);
        bet = call("Engine", "getBet", a);
        set(bet, "kind", (byte) 4);
        set(bet, "amount", 300);
        ((Object[]) t.getClass().getField("slots").get(t))[1] = a;
        call("BettingTree", "updateState", t);
        // Seat 0 in the list shows only the 200 added here. The earlier 100 was set on the player,
        // not in the list.
        assertEquals(200, ((int[]) slot(list, 2))[0]);
        assertEquals(800, field(2, a));
        assertEquals(300, field(0, t));
        assertEquals(300, field(1, t));
        assertEquals(500, field(3, t));
        // After the raise, the round closes at b, the player before the raiser.
        assertEquals(b, slot(t, 3));
    }

    // A region turned a quarter (transform 5) is drawn from a source of the destination's height
    // by width: the whole of a 10 by 4 image, on a canvas entity clipped to 20 by 20.
    @Test
    void aTurnedRegionDrawsItsWholeSource() throws Exception {
        Object li = call("Actions", "plain", 3, 0), g = call("Actions", "plain", 5, 4);
        ((Object[]) li.getClass().getField("slots").get(li))[1] = Image.createImage(10, 4);
        ((Object[]) g.getClass().getField("slots").get(g))[2] = Image.createImage(20, 20).getGraphics();
        set(g, "offset", (short) 20);
        set(g, "level", (short) 20);
        // Nothing is asserted: the test passes when drawing the turned 10 by 4 source throws
        // nothing.
        call("BettingTree", "drawImageRegion", li, (short) 0, (short) 0, (short) 0, (short) 0, (short) 10, (short) 4, 0x50000, g);
    }

    // Kind 165 at half time between keys 0 and 100 of an ease-in (5) or ease-out (6) track: the
    // weights are 16.16, so the pose has gone a quarter of the way.
    @Test
    void easedTracksBlendTheirKeysWithWeightsOfOne() throws Exception {
        for (short type = 5; type <= 6; type++) {
            short[] track = (short[]) call("Engine", "makeRow", (short) 2, (byte) 1, (byte) 0, (byte) 1);
            track[5] = type;
            call("BettingTree", "normalizeFixed", 0, 0, new int[] {0}, track);
            call("BettingTree", "normalizeFixed", 1, 100, new int[] {100}, track);
            Object anim = make(165);
            call("Engine", "fillRow", track, anim);
            call("ActionDispatcher", "applyMode", call("Actions", "plain", 0, 0), 0, anim);
            // At time 50 of 100 the weight is 32768, half of 65536. Squared and shifted down 16
            // bits it gives 16384, a quarter, so the pose is 25.
            call("BettingTree", "dispatch", 50, 0, anim);
            assertEquals(25, ((int[]) slot(anim, 2))[0], "track type " + type);
        }
    }
}
