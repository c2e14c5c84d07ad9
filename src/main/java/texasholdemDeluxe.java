import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: queues key, pause and resume events for the engine loop, which boots the root and
 * its world and then runs the update pool frame by frame on its own thread.
 */
public class texasholdemDeluxe extends MIDlet implements Runnable {
    /**
     * While true, run skips dispatch and game time stands still; a resume (6) clears it.
     */
    public boolean resPending;
    public boolean flushing;
    public boolean loadPhase;
    /**
     * Up to 8 events, guarded by locking this array; run unpacks each as id in bits 48..63, key in
     * 32..47 and game action in 16..31.
     */
    public long[] events = new long[8];
    public int eventCount;

    private Canvas canvas;
    /**
     * Both flags are written on the MIDlet's threads and read on the loop thread.
     */
    private volatile boolean running;
    private volatile boolean booted;

    protected void startApp() {
        Engine.midlet = this;
        // A start after a pause keeps the canvas and the running loop; only the first start builds
        // them.
        if (canvas != null) return;
        // A pressed key goes into the queue as id 1 with its code and game action; hiding and showing
        // the canvas pause (5) and resume (6).
        canvas = new Canvas() {
            protected void paint(Graphics g) {
                draw(g);
            }
            protected void keyPressed(int key) {
                post(1, key);
            }
            protected void hideNotify() {
                post(5, 0);
            }
            protected void showNotify() {
                post(6, 0);
            }
        };
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
        running = true;
        new Thread(this).start();
    }

    protected void pauseApp() {
        post(5, 0);
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    private void post(int id, int key) {
        // Events before the boot ends are dropped. Key 0 takes action 0 without asking
        // getGameAction, which throws on an invalid key code.
        if (booted) BettingTree.postEvent((short) id, (short) key, (short) (key == 0 ? 0 : canvas.getGameAction(key)), (short) 0, this);
    }

    // The Engine statics, the root (kind 36) and its world, in the order their constructors need.
    private static void boot() {
        // slotCount comes first, before any entity is built, and the context comes before the
        // display that writes its slot 4.
        Engine.slotCount = 16;
        Engine.symbolCodes = new short[] {10, 12, 13, 15, 20, 4126};
        Engine.keyBuffer = new int[8];
        Engine.context = Actions.plain(5, 4);
        Engine.defaults = Actions.plain(6, 0);
        Engine.registry = new GameEntity(104);
        // the display (kind 65) puts itself in context slot 4
        new GameEntity(65);
        GameEntity root = new GameEntity(36);
        // The root's slot 12 holds the world array that the rest of the boot fills.
        Object[] world = ((GameEntity) root.slots[12]).slots;
        world[9] = new GameEntity(49);
        world[11] = new GameEntity(109);
        world[2] = new GameEntity(25);
        world[22] = new GameEntity(164);
        world[13] = new GameEntity(187);
        world[0] = new GameEntity(57);
        world[17] = new GameEntity(196);
        // The menu-row animator plays its rows on the timeline of cue 26 (the menu entry cue).
        GameEntity rows = new GameEntity(181);
        // The cue table (world 0) is built earlier, because the rows and startCue both use it.
        rows.slots[1] = world[0];
        rows.slots[3] = new GameEntity(16, 31);
        ActionDispatcher.startCue((byte) 26, (GameEntity) rows.slots[3], 1, (GameEntity) world[0]);
        world[20] = rows;
        world[12] = new GameEntity(154);
        world[1] = new GameEntity(99);
        // Two save stores (A/B) of the profile, settings and statistics.
        GameEntity[] saved = {(GameEntity) world[2], (GameEntity) world[11], (GameEntity) world[22]};
        // The profile is in use: syncRecordStore saves a store only while one of its entries has
        // a non-zero phase (the settings' phase is a play mode; nothing else sets one).
        ((GameEntity) world[2]).phase = 1;
        GameEntity[] stores = new GameEntity[8];
        // Both stores cover the same three entries; only their names differ.
        stores[0] = new GameEntity(BettingTree.stringToShorts("pokerA"), saved, saved.length, 0);
        stores[1] = new GameEntity(BettingTree.stringToShorts("pokerB"), saved, saved.length, 0);
        world[6] = stores;
        // The signal counters (count > 0 means raised).
        GameEntity[] signals = new GameEntity[18];
        // Each signal gets an entity of its own, so raising one raises no other.
        for (int i = 0; i < 18; i++) signals[i] = Actions.plain(0, 0);
        world[4] = signals;
        // The first menu, which the splash preloads (its list comes from its pack 10, initBase)
        // and the scene manager hands over to.
        GameEntity flow = new GameEntity(118);
        flow.slots[0] = new GameEntity(1, 327690, 48);
        world[5] = flow;
        // The game holder: controller in slot 1, the table (Actions.table) in slot 2.
        GameEntity holder = new GameEntity(106);
        holder.slots[1] = new GameEntity(123);
        world[8] = holder;
        // The HUD container; its ints 15..17 switch the action banner.
        GameEntity hud = new GameEntity(4);
        hud.slots[0] = new int[18];
        world[14] = hud;
        world[15] = new GameEntity(126);
        // This is set last: the tests take a non-null Engine.current as the end of the boot.
        Engine.current = new GameEntity(195);
    }

    public void run() {
        boot();
        // Keys are let in only once the world exists.
        booted = true;
        GameEntity root = Engine.rootNode;
        long[] taken = new long[8];
        long last = System.currentTimeMillis();
        int total = 0;
        while (running) {
            int n;
            // The queue is copied and emptied under the lock and delivered outside it, so the key
            // and pause threads never wait on a delivery. n is at most 8, the length of both
            // arrays.
            synchronized (events) {
                n = eventCount;
                System.arraycopy(events, 0, taken, 0, n);
                eventCount = 0;
            }
            for (int i = 0; i < n; i++) {
                long e = taken[i];
                deliver((short) (e >>> 48), (short) (e >>> 32), (short) (e >>> 16));
            }
            long now = System.currentTimeMillis();
            // dispatch shifts the step left by 16 bits, so it is kept to 0..100 ms
            int dt = (int) Math.min(Math.max(now - last, 0), 100);
            last = now;
            if (!resPending) {
                // total grows only while not paused, so a pause leaves no gap in game time.
                total += dt;
                BettingTree.dispatch(total, dt, (GameEntity) root.slots[8]);
            }
            // short 1 of the root is the redraw flag; the stand-in renderer (draw) also paints what
            // no shown widget flags (rows, cards), so while it stands in every frame is painted
            BettingTree.setShortAt(1, (short) 0, root);
            canvas.repaint();
            // serviceRepaints waits for draw, so each frame is painted before the next dispatch.
            canvas.serviceRepaints();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
            }
        }
    }

    // A resume lets events in again. A pressed key works on the active screen (world slot 23): up
    // and down move the selection of its list (slot 16), fire sends the selected row's code, the
    // soft keys the codes of the soft-key labels (int 0 left, int 3 right) of its pop-up (slot 7)
    // or else its own, all through canHandle.
    private void deliver(short id, short key, short action) {
        // A resume only clears the flag; it is not a key.
        if (id == 6) resPending = false;
        GameEntity screen = BettingTree.getActiveScreen();
        // Only a key (id 1) gets past here.
        if (id != 1 || screen == null) return;
        // text screens (3, 7, 193) keep their page list in slot 17 and write the page on a move
        boolean text = screen.tick == 3 || screen.tick == 7 || screen.tick == 193;
        int slot = text ? 17 : 16;
        // The slot is used only when the screen has it and it holds an entity.
        GameEntity list = screen.slots.length > slot && screen.slots[slot] instanceof GameEntity ? (GameEntity) screen.slots[slot] : null;
        // the table's action menu (68, its pop-up) takes the keys: its list (slot 17) moves, left
        // and right step the bet amount once (adjustScrollOffset, int 1 the direction, 3 down)
        GameEntity menu = screen.slots.length > 7 && screen.slots[7] instanceof GameEntity && ((GameEntity) screen.slots[7]).tick == 68 ? (GameEntity) screen.slots[7] : null;
        if (menu != null) list = (GameEntity) menu.slots[17];
        // With no list, or one that is not kind 125, n is 0 and up and down do nothing.
        int n = list == null || list.tick != 125 ? 0 : Actions.getValue(1, list);
        int at = n == 0 ? 0 : Actions.getValue(2, list);
        if (n > 0 && (action == Canvas.UP || action == Canvas.DOWN)) {
            // Up adds n - 1: with 4 rows, row 0 goes to row 3, and down from row 3 goes to row 0.
            ActionDispatcher.setSelection((at + (action == Canvas.UP ? n - 1 : 1)) % n, true, list);
            if (text) BettingTree.appendManifestInfo(screen);
        } else if (menu != null && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
            BettingTree.setIntAt(1, action == Canvas.LEFT ? 3 : 1, menu);
            BettingTree.setIntAt(3, 0, menu);
            BettingTree.adjustScrollOffset(menu);
            // The direction goes back to 0, so one key press steps the amount once.
            BettingTree.setIntAt(1, 0, menu);
        } else if (key == -6 || key == -7 || action == Canvas.FIRE) {
            // a pop-up's right soft key is its own only on a prompt (132): the action menu's int 3
            // steps its amount and a notice holds three ints, so theirs is the screen's (Back)
            GameEntity soft = screen.slots.length > 7 && screen.slots[7] != null ? (GameEntity) screen.slots[7] : screen;
            if (key == -7 && soft.tick != 132) soft = screen;
            // The right key sends int 3 of soft. Fire on a list with no pop-up sends the selected
            // row's code. The left key, and fire with a pop-up open, send int 0 of soft.
            BettingTree.canHandle(key == -7 ? Engine.getField(3, soft) : n > 0 && key != -6 && soft == screen
                    ? Actions.messageOf(5, Actions.getSlotAt(at, list)) : Engine.getField(0, soft), screen);
        }
    }

    // Paints through the Graphics held in Engine.context slot 2, clipped to the whole canvas.
    // STAND-IN for the missing renderer: writes the
    // active screen (world slot 23), then the HUD (world slot 14), as lines of plain lcdui text
    // through the Graphics in Engine.context slot 2. It walks every entity a screen holds (not up
    // through slot 1, nor into the root or another screen, which holds the layer w17 in slot 8):
    // texts (ArrayBox), a list's rows (kind 125, the selected one on a bar, a row without text as its
    // code), the board and the players' cards (suit<<4|rank; the computer players' face down until
    // the showdown) and chips of a hand (kind 177); its pop-up (slot 7, a notice as its text) follows.
    private void draw(Graphics g) {
        GameEntity c = Engine.context;
        if (c == null) return;
        // clipAndFill and write both draw through the Graphics kept in slot 2.
        c.slots[2] = g;
        c.mark = c.index = 0;
        // The context's offset and level carry the canvas width and height for the fill and for
        // line wrapping.
        c.offset = (short) canvas.getWidth();
        c.level = (short) canvas.getHeight();
        g.setColor(0x004000);
        BettingTree.clipAndFill((short) 0, (short) 0, c.offset, c.level, c);
        // Before the boot ends, only the background is painted.
        if (!booted) return;
        // Lines count from the top again on every paint.
        line = 0;
        GameEntity screen = BettingTree.getActiveScreen();
        if (screen != null) paintScreen(screen, new Hashtable(), c);
        walk(((GameEntity) Engine.rootNode.slots[12]).slots[14], new Hashtable(), null, c);
    }

    private int line;

    private void paintScreen(GameEntity s, Hashtable seen, GameEntity c) {
        // The screen is marked first, so a path back to it stops.
        seen.put(s, s);
        // a notice (41, 128, 207) shows the text of its pack's item 1
        if ((s.tick == 41 || s.tick == 128 || s.tick == 207) && s.slots[3] != null)
            walk(BettingTree.getArrayItem(1, (GameEntity) ((GameEntity) s.slots[3]).slots[1]), seen, null, c);
        // the table's action menu (slot 27) shows only as its pop-up
        for (int i = 0; i < s.slots.length; i++)
            if (i != 1 && i != 7 && (i != 27 || s.tick != 46)) walk(s.slots[i], seen, null, c);
        // The pop-up is painted after the screen, so its lines follow the screen's.
        if (s.slots.length > 7 && s.slots[7] instanceof GameEntity && !seen.containsKey(s.slots[7])) paintScreen((GameEntity) s.slots[7], seen, c);
    }

    // Texts go into into (a row's line) when given, else each on a line of its own.
    private void walk(Object o, Hashtable seen, StringBuffer into, GameEntity c) {
        if (o instanceof ArrayBox) {
            ArrayBox t = (ArrayBox) o;
            String text = ActionDispatcher.readString(t, 0, BettingTree.nullTermLength(t.chars));
            // An empty text takes no line.
            if (text.length() == 0) return;
            if (into == null) write(text, false, c);
            else into.append(into.length() > 0 ? " " : "").append(text);
        } else if (o instanceof GameEntity[]) {
            GameEntity[] a = (GameEntity[]) o;
            for (int i = 0; i < a.length; i++) walk(a[i], seen, into, c);
        }
        // Texts and arrays end here, and so does an entity seen before or the root.
        if (!(o instanceof GameEntity) || seen.containsKey(o) || o == Engine.rootNode) return;
        GameEntity e = (GameEntity) o;
        seen.put(e, e);
        // An entity holding the layer in slot 8 is another screen and is not entered.
        if (e.slots.length > 8 && e.slots[8] == ((GameEntity) Engine.rootNode.slots[12]).slots[17]) return;
        if (e.tick == 125 && e.slots[6] instanceof GameEntity[] && into == null) {
            GameEntity[] rows = (GameEntity[]) e.slots[6];
            // Rows are bounded by both the item count and the array length.
            for (int i = 0; i < Actions.getValue(1, e) && i < rows.length; i++) {
                StringBuffer b = new StringBuffer();
                // Rows are marked seen, so the slot walk below does not write them again as lines
                // of their own.
                seen.put(rows[i], rows[i]);
                // slot 0 is the next row
                for (int k = 2; k < rows[i].slots.length; k++) walk(rows[i].slots[k], seen, b, c);
                // A row with no text shows '#' and its code.
                if (b.length() == 0 && rows[i].slots[2] instanceof short[]) b.append('#').append(Actions.messageOf(5, rows[i]));
                write(b.toString(), i == Actions.getValue(2, e), c);
            }
        }
        // the human's cards always, a computer player's from the showdown (game phase 8, step 174)
        // to the next deal (phase 1) while still in the hand (token 1 or 4), else face down
        if (e.tick == 177) {
            write("Board " + cards((byte[]) e.slots[4], Engine.getField(4, e)), false, c);
            GameEntity game = (GameEntity) ((GameEntity) ((GameEntity) Engine.rootNode.slots[12]).slots[8]).slots[1];
            // Game phases 8 and up count as the showdown.
            boolean showdown = ActionDispatcher.tokenToKind((GameEntity) game.slots[6]) >= 8;
            for (int i = 0; i < Engine.getField(2, e); i++) {
                GameEntity p = ((GameEntity[]) e.slots[1])[i];
                byte token = ActionDispatcher.getTokenValue(p);
                boolean shown = ActionDispatcher.isHuman(p) || showdown && (token == 1 || token == 4);
                // Mark 2 shows as a fold; the bet shows only while slot 2 holds an int array.
                write((shown ? cards((byte[]) p.slots[2], 2) : " ?? ??") + " " + Engine.getField(2, p) + (e.slots[2] instanceof int[] ? " bet "
                        + ((int[]) e.slots[2])[i] : "") + (p.mark == 2 ? " fold" : ""), false, c);
            }
        }
        // a statistics page (155, pushed by 202 with its row in cursor) shows that counter of
        // world slot 22 as getPercent gives it
        if (e.tick == 155) write(statText(e), false, c);
        // as in setVisibleRecursive, slot 4 of the leaf kinds holds no child
        boolean leaf = e.tick == 11 || e.tick == 50 || e.tick == 103 || e.tick == 198 || e.tick == 130;
        for (int i = 0; i < e.slots.length; i++)
            if (i != 1 && (i != 4 || !leaf)) walk(e.slots[i], seen, into, c);
    }

    public static String statText(GameEntity page) {
        byte i = (byte) page.cursor;
        return BettingTree.getPercent(i, (GameEntity) ((GameEntity) Engine.rootNode.slots[12]).slots[22]) + (Actions.isPercentMode(i, false) ? "%" : "");
    }

    private static String cards(byte[] b, int n) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; b != null && i < n && i < b.length; i++)
            if (b[i] >= 0) s.append(" ").append("23456789TJQKA".charAt(b[i] & 15)).append("cdhs".charAt(b[i] >> 4 & 3));
        return s.toString();
    }

    // A text takes as many lines as its newlines and the canvas width ask for.
    private void write(String text, boolean selected, GameEntity c) {
        Graphics g = (Graphics) c.slots[2];
        Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(f);
        String rest = (selected ? "> " : "") + text;
        do {
            int n = rest.indexOf('\n') < 0 ? rest.length() : rest.indexOf('\n');
            while (n > 1 && f.substringWidth(rest, 0, n) > c.offset - 4) n--;
            // Lines sit one font height apart, 1 px below the top.
            int y = 1 + line++ * f.getHeight();
            if (selected) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, y, c.offset, f.getHeight());
            }
            g.setColor(selected ? 0x000000 : 0xFFFFFF);
            g.drawSubstring(rest, 0, n, 2, y, Graphics.TOP | Graphics.LEFT);
            // The newline that ended the piece is skipped.
            rest = rest.substring(n < rest.length() && rest.charAt(n) == '\n' ? n + 1 : n);
        } while (rest.length() > 0);
    }
}
