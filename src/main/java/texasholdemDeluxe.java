import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: queues key, pause and resume events for the engine loop, which boots the root and
 * its world and then runs the update pool frame by frame on its own thread.
 */
public class texasholdemDeluxe extends MIDlet implements Runnable {
    public boolean resPending;
    public boolean flushing;
    public boolean loadPhase;
    public long[] events = new long[8];
    public int eventCount;

    private Canvas canvas;
    private volatile boolean running;
    private volatile boolean booted;

    protected void startApp() {
        Engine.midlet = this;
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
        if (booted) BettingTree.postEvent((short) id, (short) key, (short) (key == 0 ? 0 : canvas.getGameAction(key)), (short) 0, this);
    }

    // An entity of tick 197 with the given slots and ints@0, for the shared holders.
    private static GameEntity plain(int slots, int ints) {
        GameEntity e = new GameEntity(197);
        ActionDispatcher.initArrays((short) 197, slots, 0, -1, ints, ints > 0 ? 0 : -1, 0, -1, e);
        return e;
    }

    // Gives a menu screen its list (slot 16, kind 125) of n rows (kind 5, code i + 1), 20 high and
    // chained as the widget tree (first child slot 4, next slot 0); row 1 holds the two front parts.
    private static GameEntity menu(GameEntity screen, int n) {
        GameEntity list = new GameEntity(125);
        GameEntity[] items = new GameEntity[n];
        for (int i = n - 1; i >= 0; i--) {
            GameEntity row = items[i] = new GameEntity(5);
            row.mark = 176;
            row.index = 20;
            row.level = (short) (i * 20);
            row.slots[0] = i + 1 < n ? items[i + 1] : null;
            row.slots[1] = list;
            Actions.setValue((short) (i + 1), row);
        }
        items[1].slots[4] = new GameEntity(5);
        ((GameEntity) items[1].slots[4]).slots[0] = new GameEntity(5);
        list.slots[4] = items[0];
        list.slots[6] = items;
        list.slots[9] = new GameEntity(5);
        ((GameEntity) list.slots[9]).index = (short) (n * 20);
        BettingTree.setShortAt(1, (short) 1, list);
        Engine.setValueAt(1, n, list);
        Engine.setValueAt(2, 0, list);
        screen.slots[16] = list;
        return screen;
    }

    // The Engine statics, the root (kind 36) and its world, in the order their constructors need.
    private static void boot() {
        Engine.slotCount = 16;
        Engine.symbolCodes = new short[] {10, 12, 13, 15, 20, 4126};
        Engine.keyBuffer = new int[8];
        Engine.context = plain(5, 4);
        Engine.defaults = plain(6, 0);
        Engine.registry = new GameEntity(104);
        // the display (kind 65) puts itself in context slot 4
        new GameEntity(65);
        GameEntity root = new GameEntity(36);
        Object[] w = ((GameEntity) root.slots[12]).slots;
        w[9] = new GameEntity(49);
        w[11] = new GameEntity(109);
        w[2] = new GameEntity(25);
        w[22] = new GameEntity(164);
        w[13] = new GameEntity(187);
        w[0] = new GameEntity(57);
        w[17] = new GameEntity(196);
        // The menu-row animator plays its rows on the timeline of cue 26 (the menu entry cue).
        GameEntity rows = new GameEntity(181);
        rows.slots[1] = w[0];
        rows.slots[3] = new GameEntity(16, 31);
        ActionDispatcher.layout((byte) 26, (GameEntity) rows.slots[3], 1, (GameEntity) w[0]);
        w[20] = rows;
        w[12] = new GameEntity(154);
        w[1] = new GameEntity(99);
        // Two save stores (A/B) of the profile, settings and statistics.
        GameEntity[] saved = {(GameEntity) w[2], (GameEntity) w[11], (GameEntity) w[22]};
        GameEntity[] stores = new GameEntity[8];
        stores[0] = new GameEntity(BettingTree.stringToShorts("pokerA"), saved, saved.length, 0);
        stores[1] = new GameEntity(BettingTree.stringToShorts("pokerB"), saved, saved.length, 0);
        w[6] = stores;
        // The signal counters (count > 0 means raised).
        GameEntity[] signals = new GameEntity[18];
        for (int i = 0; i < 18; i++) signals[i] = plain(0, 0);
        w[4] = signals;
        // The first menu, which the splash preloads and the scene manager hands over to.
        GameEntity flow = new GameEntity(118);
        flow.slots[0] = menu(new GameEntity(1, 327690, 48), 4);
        w[5] = flow;
        // The game holder: controller in slot 1, the table (Actions.table) in slot 2.
        GameEntity holder = new GameEntity(106);
        holder.slots[1] = new GameEntity(123);
        w[8] = holder;
        // The HUD container; its ints 15..17 switch the action banner.
        GameEntity hud = new GameEntity(4);
        hud.slots[0] = new int[18];
        w[14] = hud;
        w[15] = new GameEntity(126);
        Engine.current = new GameEntity(195);
    }

    public void run() {
        boot();
        booted = true;
        GameEntity root = Engine.rootNode;
        long[] taken = new long[8];
        long last = System.currentTimeMillis();
        int total = 0;
        while (running) {
            int n;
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
                total += dt;
                BettingTree.dispatch(total, dt, (GameEntity) root.slots[8]);
            }
            // short 1 of the root is the redraw flag
            if (((short[]) root.slots[2])[1] != 0) {
                BettingTree.setShortAt(1, (short) 0, root);
                canvas.repaint();
                canvas.serviceRepaints();
            }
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
        if (id == 6) resPending = false;
        GameEntity screen = BettingTree.getActiveScreen();
        if (id != 1 || screen == null) return;
        GameEntity list = screen.slots.length > 16 && screen.slots[16] instanceof GameEntity ? (GameEntity) screen.slots[16] : null;
        int n = list == null || list.tick != 125 ? 0 : Actions.getValue(1, list);
        int at = n == 0 ? 0 : Actions.getValue(2, list);
        if (n > 0 && (action == Canvas.UP || action == Canvas.DOWN)) {
            ActionDispatcher.setSelection((at + (action == Canvas.UP ? n - 1 : 1)) % n, true, list);
        } else if (key == -6 || key == -7 || action == Canvas.FIRE) {
            GameEntity soft = screen.slots.length > 7 && screen.slots[7] != null ? (GameEntity) screen.slots[7] : screen;
            BettingTree.canHandle(key == -7 ? Engine.getField(3, soft) : n > 0 && key != -6 && soft == screen
                    ? Actions.messageOf(5, Actions.getSlotAt(at, list)) : Engine.getField(0, soft), screen);
        }
    }

    // Paints through the Graphics held in Engine.context slot 2, clipped to the whole canvas.
    private void draw(Graphics g) {
        GameEntity c = Engine.context;
        if (c == null) return;
        c.slots[2] = g;
        c.mark = c.index = 0;
        c.offset = (short) canvas.getWidth();
        c.level = (short) canvas.getHeight();
        g.setColor(0x004000);
        BettingTree.clipAndFill((short) 0, (short) 0, c.offset, c.level, c);
    }
}
