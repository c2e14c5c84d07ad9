import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Storage of every entity (initArrays), the update pool, events, records and the hand steps;
 * every member is static and works on the entity passed in.
 */
public final class ActionDispatcher {
    // Every constructor starts here: the kind's tick, its slots and its short[] and int[] arrays.
    public static void initArrays(short tick, int slotCount, int shortLen, int shortSlot, int intLen, int intSlot, int xLen, int xSlot, GameEntity e) {
        e.tick = tick;
        e.slots = new Object[slotCount];
        if (shortLen > 0) e.slots[shortSlot] = new short[shortLen];
        if (intLen > 0) e.slots[intSlot] = new int[intLen];
    }

    // Kinds 15 and 36 get the kind 173 update pool in slot 8; kind 36 is the root.
    public static void initialize(GameEntity e) {
        // Kind 36 also becomes Engine.rootNode before its pool is made.
        if (e.tick == 36) Engine.rootNode = e;
        e.slots[8] = new GameEntity(173);
    }

    // A player (71/116/131) sits at seat 79 (slot 9): bet in slot 5, hole cards in slot 2, per
    // street AI results in slots 8 (done), 12 (draw bonus) and 13 (equity).
    public static void initState(GameEntity seat, boolean flag, GameEntity p) {
        p.slots[9] = seat;
        BetState bet = new BetState();
        bet.kind = -1;
        p.slots[5] = bet;
        // Slot 1 gets its own two-byte array, separate from the hole cards in slot 2.
        p.slots[1] = new byte[2];
        p.slots[2] = new byte[2];
        p.slots[8] = new boolean[3];
        p.slots[12] = new int[3];
        p.slots[13] = new int[3];
    }

    // A hand step works for the controller source (slot 2) on the table (slot 3) and the cue
    // table (slot 0); phase -1 means no mode pending.
    public static void attachTo(GameEntity source, GameEntity step) {
        step.slots[0] = ((GameEntity) Engine.getRoot().slots[12]).slots[0];
        step.slots[2] = source;
        step.slots[3] = Actions.table();
        step.phase = -1;
    }

    // Board 52 turns its five cards face up (mode != 0) or down; for the controller 123 a pending
    // mode redraws the table screen that runs it (seats, board and panel).
    public static void applyMode(byte mode, GameEntity e) {
        if (e.tick == 52) {
            for (int i = 0; i < 5; i++)
                BettingTree.setFaceUp(mode != 0, (GameEntity) ((GameEntity[]) e.slots[0])[i].slots[11]);
            // The board returns here and never reaches the screen redraw below.
            return;
        }
        GameEntity screen = BettingTree.getActiveScreen();
        // The redraw happens only when the active table screen (46) is run by this controller (its
        // slot 29).
        if (screen == null || screen.tick != 46 || screen.slots[29] != e) return;
        BettingTree.generate((GameEntity) screen.slots[28]);
        BettingTree.generate((GameEntity) screen.slots[17]);
        BettingTree.generate((GameEntity) screen.slots[30]);
    }

    // Binds animation anim (kind 165) to group with pose mode (int 0); the first pose is applied
    // again.
    public static void applyMode(GameEntity group, int mode, GameEntity anim) {
        anim.slots[1] = group;
        BettingTree.setIntAt(0, mode, anim);
        anim.mark = 0;
    }

    public static void bindSource(GameEntity group, int mode, GameEntity anim) {
        applyMode(group, mode, anim);
    }

    // Pending effect of step 18, the same as step 175's.
    public static void applyEffect(GameEntity step) {
        Actions.applyPending(step);
    }

    // Ends the controller's wait (int 6) so the next step runs at once.
    public static void flushBuffer(GameEntity controller) {
        BettingTree.setIntAt(6, 0, controller);
    }

    // Joins the update pool once.
    public static void addIfAbsent(GameEntity e, GameEntity pool) {
        Vector v = (Vector) pool.slots[1];
        if (!v.contains(e)) v.addElement(e);
    }

    public static void copyEntry(GameEntity e, GameEntity pool) {
        addIfAbsent(e, pool);
    }

    public static void forward(GameEntity e, GameEntity pool) {
        addIfAbsent(e, pool);
    }

    public static void detach(GameEntity e, GameEntity pool) {
        BettingTree.removeChild(e, pool);
    }

    // A widget with nothing left to run leaves the update pool.
    public static void finishUpdate(GameEntity e) {
        BettingTree.removeChild(e, (GameEntity) Engine.getRoot().slots[8]);
    }

    // The AI job (204) moves on to the next hand of slot 7; after the last it idles (mark 2)
    // and leaves the pool.
    public static void completeJob(GameEntity job) {
        // The cursor is advanced before the size check, so restoreState sees the next hand.
        if (++job.cursor < ((Vector) job.slots[7]).size()) {
            BettingTree.restoreState(job);
        } else {
            job.mark = 2;
            BettingTree.removeChild(job, (GameEntity) Engine.getRoot().slots[8]);
        }
    }

    // Best five-card hand of cards[0..n): category in the low 4 bits (0 high card, 1 pair, 2 two
    // pairs, 3 trips, 4 straight, 5 flush, 6 full house, 7 quads, 8 straight flush), above it the
    // deciding ranks, 4 bits each, highest first.
    public static int evaluateHand(byte[] cards, int n, GameEntity ev) {
        int[] count = new int[13], suits = new int[4], suitBits = new int[4];
        int all = 0;
        for (int i = 0; i < n; i++) {
            // The rank is in the low 4 bits and the suit in bits 4 and 5. For example, 0x2C is
            // rank 12 of suit 2.
            int r = cards[i] & 15, s = cards[i] >> 4 & 3;
            count[r]++;
            suits[s]++;
            suitBits[s] |= 1 << r;
            all |= 1 << r;
        }
        // with at most seven cards a flush excludes quads and a full house
        for (int s = 0; s < 4; s++) {
            if (suits[s] >= 5) {
                int top = straightTop(suitBits[s]);
                // The category sits in the low 4 bits, so the plain int does not order hands by
                // category; scores are compared through Actions.compareScores. For example, a
                // straight flush to rank 12 scores 12 << 4 | 8 = 200.
                return top >= 0 ? top << 4 | 8 : ranks(0, suitBits[s], 5) << 4 | 5;
            }
        }
        int four = -1, three = -1, pair = -1, secondPair = -1;
        for (int r = 12; r >= 0; r--) {
            // The scan runs from high to low, so the first trips found is the highest. A second,
            // lower trips falls through to the pair branch, which makes two trips score as a full
            // house.
            if (count[r] == 4) four = r;
            else if (count[r] == 3 && three < 0) three = r;
            else if (count[r] >= 2) {
                if (pair < 0) pair = r;
                else if (secondPair < 0) secondPair = r;
            }
        }
        if (four >= 0) return ranks(four, all & ~(1 << four), 1) << 4 | 7;
        // Trips of 12 over a pair of 3 give ((12 << 4 | 3) << 4) | 6 = 3126.
        if (three >= 0 && pair >= 0) return (three << 4 | pair) << 4 | 6;
        int top = straightTop(all);
        if (top >= 0) return top << 4 | 4;
        if (three >= 0) return ranks(three, all & ~(1 << three), 2) << 4 | 3;
        // For two pairs the head is both pair ranks, higher one first, followed by one kicker
        // taken from the ranks outside both pairs.
        if (secondPair >= 0) return ranks(pair << 4 | secondPair, all & ~(1 << pair | 1 << secondPair), 1) << 4 | 2;
        if (pair >= 0) return ranks(pair, all & ~(1 << pair), 3) << 4 | 1;
        return ranks(0, all, 5) << 4;
    }

    // Top rank of the highest straight in the rank bits (the ace also counts low), else -1.
    private static int straightTop(int bits) {
        // Every rank moves up one bit and the ace (bit 12) is copied into bit 0, so A-2-3-4-5 is a
        // run of five bits with top rank 3. For example, ranks {12, 0, 1, 2, 3} give top 3.
        bits = bits << 1 | (bits >> 12 & 1);
        // The scan runs from 12 down, so the first run of five found is the highest straight.
        for (int top = 12; top >= 3; top--)
            if ((bits >> (top - 3) & 31) == 31) return top;
        return -1;
    }

    // head followed by the k highest ranks set in bits (0 where there are fewer).
    private static int ranks(int head, int bits, int k) {
        // Each pick first skips down to the next set bit, and the loop's r-- keeps the same rank
        // from being picked twice. For example, ranks(5, {12, 9, 4}, 2) gives (5 << 4 | 12) << 4 |
        // 9.
        for (int r = 12; k > 0; k--, r--) {
            while (r >= 0 && (bits >> r & 1) == 0) r--;
            head = head << 4 | (r < 0 ? 0 : r);
        }
        // Side pots are peeled off level by level. Seats with 100, 300 and 300 in, all still in
        // the hand, give a first pot of 300 at cap 100 for all three, then a pot of 400 at cap 200
        // for the last two, and then cap 0 ends the loop.
        return head;
    }

    public static ByteBuf[] createCardSets(int n) {
        ByteBuf[] sets = new ByteBuf[n];
        for (int i = 0; i < n; i++) sets[i] = new ByteBuf();
        return sets;
    }

    // Player token as setStateByte writes it: mark for 71/116/131, index for the rest.
    // 0 out, 1 to act, 2 folded, 3 acted this round, 4 all-in.
    public static byte getTokenValue(GameEntity p) {
        // Players 71, 116 and 131 keep their token in mark; every other kind keeps it in index.
        return (byte) (p.tick == 71 || p.tick == 116 || p.tick == 131 ? p.mark : p.index);
    }

    public static byte getType(GameEntity p) {
        return getTokenValue(p);
    }

    // Players of table t's list (slot 8) still in the hand.
    public static int countMatches(GameEntity t) {
        return countInHand((GameEntity) t.slots[8]);
    }

    // The last player able to act before the bettor in seat order: the round closes on him.
    public static GameEntity findPrevious(GameEntity t) {
        GameEntity list = (GameEntity) t.slots[8];
        GameEntity bettor = (GameEntity) t.slots[1];
        GameEntity prev = bettor;
        GameEntity p = Engine.nextNode(bettor, list);
        // At most one full lap is made, stopping back at the bettor. When nobody else can act, the
        // bettor is returned.
        for (int i = 0; i < Engine.getIntAt(2, list) && p != bettor; i++) {
            if (getTokenValue(p) == 1) prev = p;
            p = Engine.nextNode(p, list);
        }
        return prev;
    }

    // Takes amount from a player's stack (int 2); the human's profile follows.
    public static void takeChips(int amount, GameEntity p) {
        BettingTree.setChips(Engine.getIntAt(2, p) - amount, p);
    }

    // Same as BettingTree.addClamped: a statistics counter of kind 164.
    public static void addClamped(byte index, int v, GameEntity stats) {
        BettingTree.addClamped(index, v, stats);
    }

    // Consumes one raised signal (count) of a world signal counter.
    public static void advanceCounter(GameEntity signal) {
        if (signal.count > 0) signal.count--;
    }

    // Lowers the media lock that Engine.beginUpdate/incrementCounter/clearPending raise.
    public static void decrementCounter() {
        Engine.lockCount--;
    }

    // Empties a list: timelines (Vector) keep null holes, lists 29/177 drop entries, count and
    // bets.
    public static void clearAll(GameEntity list) {
        if (list.slots[1] instanceof Vector) {
            Vector v = (Vector) list.slots[1];
            // The size is kept so positions held elsewhere stay valid; scrollTo skips the null
            // places.
            for (int i = 0; i < v.size(); i++) v.setElementAt(null, i);
            return;
        }
        GameEntity[] items = (GameEntity[]) list.slots[1];
        for (int i = 0; items != null && i < items.length; i++) items[i] = null;
        if (list.slots[2] instanceof int[]) {
            int[] bets = (int[]) list.slots[2];
            for (int i = 0; i < bets.length; i++) bets[i] = 0;
        }
        BettingTree.setIntAt(2, 0, list);
    }

    // Unlinks every child of c (first child in slot 4, next sibling in slot 0, parent in slot 1).
    public static void clearItems(GameEntity c) {
        GameEntity next;
        for (GameEntity n = (GameEntity) c.slots[4]; n != null; n = next) {
            // The sibling link is read before it is cleared.
            next = (GameEntity) n.slots[0];
            n.slots[0] = null;
            n.slots[1] = null;
        }
        c.slots[4] = null;
    }

    // True when node is holder or lies below it on the parent chain (slot 1).
    public static boolean contains(GameEntity holder, GameEntity node) {
        for (GameEntity n = node; n != null; n = (GameEntity) n.slots[1])
            if (n == holder) return true;
        return false;
    }

    // Seat widget state id (mode); the screen is redrawn when it changes or when forced.
    public static void dispatchEvent(byte id, boolean force, GameEntity w) {
        // The same id without force changes nothing and asks for no redraw.
        if (!force && w.mode == id) return;
        w.mode = id;
        BettingTree.setShortAt(1, (short) 1, Engine.getRoot());
    }

    // Puts item on the seat widget dst.
    public static void dispatchEvent(GameEntity item, GameEntity dst) {
        Actions.addChild(item, dst);
    }

    // First chance on the way up: the active screen takes the message.
    public static boolean handleEvent(GameEntity source, int msg, int param, GameEntity node) {
        return node == BettingTree.getActiveScreen() && BettingTree.canHandle(msg, node);
    }

    // Second chance: lists lay out again when a child changes; the notice climbs on.
    public static boolean handleChildEvent(GameEntity source, int msg, int param, GameEntity node) {
        // A notice raised by a list itself does not lay that list out again.
        if (node != source && (node.tick == 121 || node.tick == 125)) BettingTree.updateLayout(node);
        return false;
    }

    // Screen flags are int 5.
    public static boolean hasFlag(int bit, GameEntity screen) {
        return (Engine.getIntAt(5, screen) & bit) != 0;
    }

    // Whether the pause buffer is shown, as setVisible sets it.
    public static boolean hasFlag(GameEntity e) {
        return e.tick != 65 ? Engine.getBuffer().phase != 0 : hasFlag((GameEntity) e.slots[0]);
    }

    public static int countOf(int i, GameEntity list) {
        return Actions.getValue(i, list);
    }

    // The current hand (list 177 of the table).
    public static GameEntity getDefaultNode() {
        return (GameEntity) Actions.table().slots[8];
    }

    // A screen's id (int 1).
    public static int getDefaultNode(GameEntity screen) {
        return Engine.getIntAt(1, screen);
    }

    // The game settings (world slot 11, kind 109).
    public static GameEntity getSettings(GameEntity e) {
        return e.tick == 109 ? e : (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[11];
    }

    public static short getShortAt(int i, GameEntity e) {
        return ((short[]) e.slots[2])[i];
    }

    public static short getField(int i, GameEntity e) {
        // The table (35) keeps no shorts (its slot 2 is updateState's pot): generate 160 asks it
        // isSettled, read as 0.
        if (e.tick == 35) return 0;
        return getShortAt(i, e);
    }

    public static short getFlagValue(int i, GameEntity e) {
        return getShortAt(i, e);
    }

    public static short getHeight(GameEntity e) {
        return e.index;
    }

    // Row height of a list item.
    public static short getCount(GameEntity e) {
        return getHeight(e);
    }

    public static short getWidth(GameEntity e) {
        return e.mark;
    }

    public static short getSize(GameEntity e) {
        return BettingTree.getSize(e);
    }

    public static int clamp(int v, int hi, int lo) {
        // The upper bound comes before the lower one; a value below lo becomes lo even when lo is
        // above hi.
        return v < lo ? lo : (v > hi ? hi : v);
    }

    // The record header holds the checksum int.
    public static int headerSize() {
        return 4;
    }

    public static short[] copyShorts(short[] a) {
        short[] c = new short[a.length];
        System.arraycopy(a, 0, c, 0, a.length);
        return c;
    }

    // Puts the 0-terminated text from in front of the text of to.
    public static void assignShorts(short[] from, ArrayBox to) {
        int a = BettingTree.nullTermLength(from), b = BettingTree.nullTermLength(to.chars);
        // The extra element is left 0, so the joined text stays 0-terminated.
        short[] c = new short[a + b + 1];
        System.arraycopy(from, 0, c, 0, a);
        System.arraycopy(to.chars, 0, c, a, b);
        to.chars = c;
    }

    // Adds the 0-terminated text src at the end of dst.
    public static void append(short[] src, ArrayBox dst) {
        int a = BettingTree.nullTermLength(dst.chars), b = BettingTree.nullTermLength(src);
        // The extra element is left 0, so the joined text stays 0-terminated.
        short[] c = new short[a + b + 1];
        System.arraycopy(dst.chars, 0, c, 0, a);
        System.arraycopy(src, 0, c, a, b);
        dst.chars = c;
    }

    public static void appendText(short[] src, ArrayBox dst) {
        append(src, dst);
    }

    // The scene manager (195) has work while a screen is incoming, queued or outgoing.
    public static boolean isAlive(GameEntity mgr) {
        return mgr.slots[1] != null || mgr.slots[2] != null || mgr.slots[3] != null;
    }

    // The human player is the only kind 116.
    public static boolean isHuman(GameEntity player) {
        return player.tick == 116;
    }

    // The profile in slot 18 keeps a saved "complete" flag in its level (message 21 clears it).
    public static boolean isComplete(GameEntity screen) {
        return ((GameEntity) screen.slots[18]).level != 0;
    }

    // A pool with a non-zero mark runs at real time and ignores its speed factor.
    public static boolean isPaused(GameEntity pool) {
        return pool.mark != 0;
    }

    // The scene manager has an incoming screen in slot 1.
    public static boolean isReady(GameEntity mgr) {
        return mgr.slots[1] != null;
    }

    // Sprite transforms 2, 3, 6 and 7 (bit 1) mirror the source x axis.
    public static boolean isReflectY(int flags) {
        return (flags & 0x20000) != 0;
    }

    // Registers timeline as cue id of the cue table, lasting ms; a kind 206 entry keeps the id as
    // its level, the timeline in slot 3 and the length as int 1.
    public static void startCue(byte id, GameEntity timeline, int ms, GameEntity cues) {
        GameEntity cue = new GameEntity(id, 206);
        cue.slots[3] = timeline;
        BettingTree.setIntAt(1, ms, cue);
        ((GameEntity[]) cues.slots[0])[id] = cue;
    }

    // Reads the newest record of the named store into dst at off (or a new array when dst is
    // null); null when the store or record is missing.
    public static byte[] loadRecord(ArrayBox name, byte[] dst, int off, boolean create) {
        RecordStore rs = null;
        byte[] data = null;
        try {
            rs = RecordStore.openRecordStore(toJavaString(name, 0, BettingTree.nullTermLength(name.chars)), create);
            // The newest record is taken as the one just below getNextRecordID.
            int id = rs.getNextRecordID() - 1;
            if (dst == null) data = rs.getRecord(id);
            else { rs.getRecord(id, dst, off); data = dst; }
        } catch (Exception e) {
        }
        // The store is closed after any failure too. A missing store or record leaves data null.
        try {
            if (rs != null) rs.closeRecordStore();
        } catch (Exception e) {
        }
        return data;
    }

    // Asks the root for a redraw (root short 1), once the root exists.
    public static void markDirty(GameEntity node) {
        if (Engine.root() != null) BettingTree.setShortAt(1, (short) 1, Engine.root());
    }

    // Moves an open child in token 4 on to state 5.
    public static void markReady(GameEntity child) {
        setState(5, child);
    }

    // Drops the focus held in root slot 6 (node is the root or lies on the focus path) and redraws.
    public static void markStale(GameEntity node) {
        GameEntity root = Engine.getRoot();
        root.slots[6] = null;
        markDirty(root);
    }

    // A looping channel must restart its sound.
    public static boolean needsRefresh(GameEntity channel) {
        return channel.phase != 0;
    }

    public static ByteBuf[] newBuffers(int n) {
        return createCardSets(n);
    }

    // Links a seat to the bid, registry and node (linkNodes).
    public static void prepareLink(GameEntity bid, GameEntity reg, GameEntity node, GameEntity seat) {
        BettingTree.linkNodes(bid, reg, node, seat);
    }

    // A number from lo to hi inclusive.
    public static int randomInRange(int lo, int hi) {
        return Actions.randomBetween((short) lo, (short) hi);
    }

    // Deals the next card of a kind 32 deck, whose int 0 is the deal position.
    public static byte readNextByte(GameEntity deck) {
        // The post-increment moves the deal position on by one card.
        return ((ByteBuf) deck.slots[1]).bytes[((int[]) deck.slots[0])[0]++];
    }

    public static String readString(ArrayBox text, int start, int len) {
        return toJavaString(text, start, len);
    }

    // Rewinds a cue timeline to position from and runs it at speed*dir (a negative dir plays it
    // backward).
    public static void redrawItems(GameEntity timeline, int from, byte speed, byte dir, GameEntity cues) {
        BettingTree.setIntAt(0, 0, timeline);
        BettingTree.setIntAt(2, from, timeline);
        // The product is shifted into the upper 16 bits: speed 2 and dir -1 give -131072.
        BettingTree.setIntAt(1, speed * dir << 16, timeline);
    }

    public static void refreshFlags(GameEntity node) {
        if (Engine.needsUpdate(node)) markDirty(node);
    }

    // Keeps the menu list in slot 16 laid out around its selection.
    public static void refreshHandle(GameEntity screen) {
        if (screen.slots[16] != null) BettingTree.updateLayout((GameEntity) screen.slots[16]);
    }

    // Sets entry index of the panel to on, while the panel itself is shown.
    public static void refreshIfEnabled(int index, boolean on, GameEntity panel) {
        if (panel != null && BettingTree.isActive(panel)) Actions.setEnabled((byte) index, on, panel);
    }

    public static void releaseAll(GameEntity[] items, int count) {
        for (int i = 0; i < count; i++) {
            if (items[i] != null) Actions.release(items[i]);
            items[i] = null;
        }
    }

    // Moves a kind 83 blob's position (int 1).
    public static void reset(int pos, GameEntity blob) {
        BettingTree.setIntAt(1, pos, blob);
    }

    // Clears a save descriptor's counter, so an unreadable store loses to the other one.
    public static void resetEntries(GameEntity store) {
        BettingTree.setIntAt(1, 0, store);
    }

    // Resets a container's scroll and position.
    public static void resetLayout(GameEntity node) {
        node.count = 0;
        node.offset = 0;
        node.level = 0;
        refreshFlags(node);
    }

    // Drops whatever input a pool member still had pending.
    public static void resetNode(GameEntity node) {
        node.pendingIndex = -1;
    }

    // Seat id of an AI that has acted shows flag 2 (its action text on the seat's slot 13 label).
    public static void showActed(byte id, GameEntity seats) {
        GameEntity seat = ((GameEntity[]) seats.slots[7])[id];
        if (seat.slots[13] != null) BettingTree.setFlag((byte) 2, false, seat);
    }

    // Kind 164 keeps two int[9] counter sets, slot 4 for silenced play and slot 5 otherwise.
    public static void resetSlots(GameEntity stats) {
        Engine.initFlags(stats);
    }

    // Empties the card sets of a kind 86 evaluator.
    public static void resetState(GameEntity eval) {
        for (int s = 5; s < 8; s++) {
            ByteBuf[] sets = (ByteBuf[]) eval.slots[s];
            for (int i = 0; i < sets.length; i++) sets[i].length = 0;
        }
        eval.phase = 0;
    }

    // The human player of a players list.
    public static GameEntity findHuman(GameEntity list) {
        for (int i = 0; i < Engine.getField(2, list); i++) {
            GameEntity p = ((GameEntity[]) list.slots[1])[i];
            if (isHuman(p)) return p;
        }
        return null;
    }

    // Saves the game to the active store (world slot 6, entry 0).
    public static void saveState(boolean save, GameEntity from) {
        if (save) BettingTree.syncRecordStore(1, ((GameEntity[]) ((GameEntity) Engine.getRoot().slots[12]).slots[6])[0]);
    }

    // Runs every child of the update pool; children leave by nulling their place.
    public static void scrollTo(int position, int step, GameEntity pool) {
        Vector children = (Vector) pool.slots[1];
        // The size is read on every pass, so members added during the run are reached in the same
        // pass.
        for (int i = 0; i < children.size(); i++) {
            GameEntity child = (GameEntity) children.elementAt(i);
            if (child != null) BettingTree.dispatch(position, step, child);
        }
    }

    // Positions a kind 180 stream at off past its region start (int 3): int 2 is the stream
    // position, int 4 the current offset. Going back reopens the stream.
    public static void seekStream(int off, GameEntity in) {
        int[] v = (int[]) in.slots[0];
        int to = v[3] + off;
        try {
            // An InputStream cannot go back, so a target behind the stream position reopens the
            // stream at 0.
            if (to < v[2]) {
                BettingTree.closeStream(in);
                Engine.openStream(0, in);
                v[2] = 0;
            }
            while (v[2] < to) {
                long n = ((InputStream) in.slots[3]).skip(to - v[2]);
                // skip may return 0 at the end of the stream, so the loop stops there.
                if (n <= 0) break;
                v[2] += (int) n;
            }
        } catch (Exception e) {
        }
        v[4] = to;
    }

    // A new card takes the look (phase) given by the HUD's int 0.
    public static void setBetLevel(GameEntity card) {
        Actions.setPhase(Engine.getFlag(0, (GameEntity) ((GameEntity) Engine.getScreen().slots[12]).slots[14]), card);
    }

    public static void setClip(int x, int y, int w, int h, GameEntity g) {
        ((Graphics) g.slots[2]).setClip(x, y, w, h);
    }

    public static void setGraphics(short x, short y, short w, short h, GameEntity g) {
        setClip(x, y, w, h, g);
    }

    // Pays a share into a player's stack (int 2).
    public static void payChips(int share, GameEntity player) {
        BettingTree.setChips(Engine.getField(2, player) + share, player);
    }

    public static void setMode(boolean on, GameEntity node) {
        BettingTree.setFlag(on, node);
    }

    // Selects row index of a list (value 2) and, when asked, scrolls it into view.
    public static void setSelection(int index, boolean show, GameEntity list) {
        Engine.setValueAt(2, index, list);
        if (show) BettingTree.updateLayout(list);
    }

    public static void setState(int state, GameEntity node) {
        node.index = (short) state;
    }

    public static void setText(GameEntity widget, ArrayBox text, boolean copy) {
        BettingTree.setTitle(copy ? new ArrayBox(text) : text, widget);
    }

    public static void setVisible(boolean on, GameEntity node) {
        BettingTree.setFaceUp(on, node);
    }

    // Shows a player's bet on the label (slot 9) of seat id.
    public static void showBet(byte id, int token, BetState bet, GameEntity seats) {
        GameEntity seat = ((GameEntity[]) seats.slots[7])[id];
        BettingTree.setTitle(bet.amount > 0 ? new ArrayBox(bet.amount) : new ArrayBox(), (GameEntity) seat.slots[9]);
    }

    // Stops the Player of the sound a channel plays (slot 1); the media cache (142) holds none.
    public static void stopMedia(GameEntity channel) {
        // The channel needs at least two slots, and a sound entity in slot 1, before it is
        // stopped.
        if (channel.slots.length < 2 || !(channel.slots[1] instanceof GameEntity)) return;
        try {
            Object p = ((GameEntity) channel.slots[1]).slots[2];
            if (p instanceof Player) ((Player) p).stop();
        } catch (Exception e) {
        }
    }

    // Bytes of a save: magic, counter, and each entry as readFields reads it.
    public static int storeSize(GameEntity store) {
        // The 8 bytes are two 4-byte ints: the magic and the counter.
        int n = 8;
        for (int i = 0; i < Engine.getField(0, store); i++) n += entrySize(((GameEntity[]) store.slots[1])[i]);
        return n;
    }

    private static int entrySize(GameEntity e) {
        switch (e.tick) {
            case 6: case 18: case 26: case 72: case 93: case 96: case 175: case 208: return 1;
            case 117: case 129: return 2;
            case 115: case 138: return 3;
            case 56: return 5;
            case 109: return 8;
            case 25: return 35;
            case 164: return 168;
            case 83: return 4 + Actions.getDataLength(e);
            case 174: return 2 + BettingTree.getCapacity((GameEntity) ((GameEntity) e.slots[3]).slots[8]);
            // The controller counts 3 bytes of its own, plus its step entries in this fixed slot
            // order.
            case 123: {
                int n = 3;
                int[] order = {13, 17, 16, 8, 7, 9, 14, 15, 10, 11, 12, 3};
                for (int i = 0; i < order.length; i++) n += entrySize((GameEntity) e.slots[order[i]]);
                return n;
            }
            default: return 23;
        }
    }

    public static String toJavaString(ArrayBox text, int start, int len) {
        char[] c = new char[len];
        // Each short is narrowed to a char as it stands.
        for (int i = 0; i < len; i++) c[i] = (char) text.chars[start + i];
        return new String(c);
    }

    // The game phase of the controller's current behaviour: 0 idle, 1 new hand, 2 dealing,
    // 3 blinds, 4 and 5 a player to act, 6 round end, 7 board, 8 showdown, 9 hand end, 10 over.
    public static byte tokenToKind(GameEntity step) {
        if (step == null) return 0;
        switch (step.tick) {
            case 18: return 1;
            case 208: return 2;
            case 72: return 3;
            case 138: return 4;
            case 115: return 5;
            case 96: return 6;
            case 117: return 7;
            case 174: return 8;
            case 175: return 9;
            case 26: return 10;
            default: return 0;
        }
    }

    // Starts the menu rows' entry cue (26) forward; refreshSlot plays it backward on exit.
    public static void triggerAlert(GameEntity screen) {
        Actions.setAttribute((byte) 26, (byte) 1, (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0]);
    }

    // Refreshes the soft-key labels; the left one is shown only when show.
    public static void updateButtons(boolean show, GameEntity screen) {
        if (screen.slots[9] != null) BettingTree.setFaceUp(show, (GameEntity) screen.slots[9]);
        BettingTree.updateBuffers(screen);
    }

    // Card widget i of the board shows card (its short 0).
    public static void writeByteAt(byte i, byte card, GameEntity board) {
        GameEntity w = ((GameEntity[]) board.slots[0])[i];
        BettingTree.setShortAt(0, card, w);
        markDirty(w);
    }

    // A game starts when the table screen opens with no game running (none yet, or the last one
    // over): the human (116) and three computer players (71, each on its own kind 79 seat) join
    // the table's list with their stacks, and the controller gets its steps (slots 7..17 and 3,
    // the ones readFields 123 reads) and the first hand (18) after its delay.
    public static void newGame(GameEntity c) {
        // A game already running (a current behaviour set and level 0) is left alone.
        if (c.slots[6] != null && c.level == 0) return;
        GameEntity t = Actions.table(), list = (GameEntity) t.slots[8];
        GameEntity[] ps = (GameEntity[]) list.slots[1], seats = (GameEntity[]) t.slots[10];
        // The human's chips carry over in the profile (int 3, setChips); 20000 at first.
        int chips = Engine.getField(3, (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[2]);
        ps[0] = new GameEntity(116);
        for (int i = 1; i < 4; i++) ps[i] = new GameEntity(seats[i] = new GameEntity(i, -1, 79), 71);
        // The human keeps the saved chip count only when it is positive.
        for (int i = 0; i < 4; i++) BettingTree.setChips(i == 0 && chips > 0 ? chips : 20000, ps[i]);
        BettingTree.setIntAt(2, 4, list);
        int[] kinds = {18, 208, 72, 138, 115, 96, 117, 174, 175, 26, 93, 135};
        // Kinds 0 to 10 go into slots 7 to 17 in list order (18 in slot 7, 93 in slot 17), and the
        // last kind, 135, goes into slot 3.
        for (int i = 0; i < 12; i++) c.slots[i < 11 ? 7 + i : 3] = new GameEntity(c, kinds[i]);
        c.slots[19] = list;
        c.level = 0;
        // Step 18 (slot 7) becomes the current behaviour, and setCardSuit below starts it at step
        // 0 with no delay.
        c.slots[6] = c.slots[7];
        BettingTree.setCardSuit((byte) 0, 0, (GameEntity) c.slots[7]);
    }

    // One step of a controller behaviour (slot 2 the controller, slot 3 the table). Each hand runs
    // 18 new hand, 208 deal cue, 72 blinds, then 138 (AI) / 115 (human) turns, 96 round end and
    // 117 board cards until the river, 174 showdown and 175 hand end. Tokens: 0 out, 1 can still
    // bet this hand, 2 folded, 4 all-in. phase 1 asks flushPending to redraw the table.
    public static void runStep(GameEntity b) {
        GameEntity c = (GameEntity) b.slots[2], t = (GameEntity) b.slots[3], list = (GameEntity) t.slots[8];
        GameEntity[] ps = (GameEntity[]) list.slots[1];
        int n = Engine.getField(2, list), bb = Actions.getBlind((GameEntity) t.slots[14]);
        boolean first = stepOf(b) < 1;
        switch (b.tick) {
            case 18:
                // Stake (blind) of this hand into the table header, fresh pot places for
                // updateState's side pots, players with chips to act, and the deal.
                BettingTree.setIntAt(1, BettingTree.computeCost(t), (GameEntity) t.slots[14]);
                // each pot's current slot (getCurrentSlot, list int 0): where findReachableNode starts
                t.slots[7] = new GameEntity[n + 1];
                c.amount++;
                for (int i = 0; i < n; i++) {
                    // Only players with chips left are dealt in (token 1); players with no chips
                    // sit out with token 0.
                    BettingTree.setStateByte((byte) (Engine.getField(2, ps[i]) > 0 ? 1 : 0), ps[i]);
                    ((int[]) list.slots[2])[i] = 0;
                }
                BettingTree.setIntAt(0, 0, list);
                BettingTree.setIntAt(3, 1, list);
                BettingTree.setIntAt(4, 0, list);
                Actions.fillBytes((byte[]) list.slots[4], 5);
                // The seat in table slot 4 moves on to the next player who can act. Step 72 posts
                // the blinds from the seats that follow it.
                t.slots[4] = next(list, (GameEntity) t.slots[4], 1);
                // generate 160 highlights the current (12) and previous (13) player from the start
                t.slots[12] = t.slots[13] = t.slots[4];
                newRound(t, ps, n, Actions.getBlind((GameEntity) t.slots[14]));
                BettingTree.shuffleDeck(list);
                go(b, 208, 0);
                break;
            case 208:
                if (first) {
                    if (b.slots[4] == null) BettingTree.initNode(b);
                    BettingTree.moveCard((byte) 20, (byte) 1, 0, (GameEntity) b.slots[0]);
                    BettingTree.setCardSuit((byte) 1, 0, b);
                } else if (!BettingTree.hasEntry((byte) 20, (GameEntity) b.slots[0])) {
                    go(b, 72, 0);
                }
                break;
            case 72: {
                GameEntity small = next(list, (GameEntity) t.slots[4], 1), big = next(list, small, 1);
                // The small blind is half the big blind, rounded down: a big blind of 25 gives 12.
                blind(t, small, 6, bb / 2);
                blind(t, big, 7, bb);
                // The first turn goes to the player after the big blind. Posting the blinds does
                // not use up either blind's turn.
                turn(b, big, 500);
                break;
            }
            case 138:
                if (first) {
                    b.slots[4] = t.slots[1];
                    BettingTree.setCardSuit((byte) 1, 700, b);
                } else {
                    // after the flop the player waits for the odds job's result on this street
                    int shown = Engine.getField(4, list);
                    // The street index is shown - 3: flop 0, turn 1, river 2. This matches the
                    // three-entry result arrays set up in initState.
                    if (shown > 0 && !((boolean[]) ((GameEntity) b.slots[4]).slots[8])[shown - 3]) break;
                    decide((GameEntity) b.slots[4], t, list, bb);
                    act(b, (GameEntity) b.slots[4]);
                }
                break;
            case 115:
                // The human's bet was cleared when the turn came (Actions.isWaiting holds the
                // controller); the action menu's placeBet fills it.
                if (Engine.getBet((GameEntity) t.slots[1]).kind != -1) act(b, (GameEntity) t.slots[1]);
                break;
            case 96:
                newRound(t, ps, n, bb);
                // The hand goes to showdown when fewer than two players remain or the fifth board
                // card is out; otherwise the next board card is shown.
                go(b, countInHand(list) < 2 || Engine.getField(4, list) == 5 ? 174 : 117, 500);
                break;
            case 117: {
                // Shows the flop, turn or river from the cards dealt in advance.
                int shown = Engine.getField(4, list), to = shown == 0 ? 3 : shown + 1;
                // Only the newly turned cards are copied from the dealt board (slot 5) to the
                // shown board (slot 4).
                System.arraycopy((byte[]) list.slots[5], shown, (byte[]) list.slots[4], shown, to - shown);
                BettingTree.setIntAt(4, to, list);
                // The odds job (204, kept in step 138's slot 1) rates the computer players still in
                // the hand against this board: equity and draw bonus of street to - 3.
                GameEntity ai = step(c, 138), job = (GameEntity) ai.slots[1];
                // The odds job is created on the first board card and reused for later streets.
                if (job == null) ai.slots[1] = job = new GameEntity(204);
                Vector hands = (Vector) job.slots[7];
                hands.removeAllElements();
                for (int i = 0; i < n; i++) if (!isHuman(ps[i]) && inHand(ps[i])) hands.addElement(ps[i]);
                if (hands.size() > 0) {
                    BettingTree.resetDeck((byte[]) list.slots[4], 0, job);
                    job.level = (short) (to - 3);
                }
                b.phase = 1;
                int toAct = 0;
                for (int i = 0; i < n; i++) if (getTokenValue(ps[i]) == 1) toAct++;
                // Betting runs only while at least two players can still act. All-in players
                // (token 4) never act, so otherwise the hand moves straight on to round end.
                if (toAct > 1) turn(b, (GameEntity) t.slots[4], 800);
                else go(b, 96, 800);
                break;
            }
            case 174:
                // Pays the main pot and side pots, built level by level from each seat's chips
                // in the hand (list slot 2), to the best hands still in that can claim them.
                if (first) {
                    int[] bet = new int[n];
                    System.arraycopy((int[]) list.slots[2], 0, bet, 0, n);
                    while (true) {
                        int cap = 0, pot = 0;
                        // The cap is the smallest chip count left among players still in the hand.
                        // Folded seats never set it, but the loop below still takes up to cap from
                        // them into the pot.
                        for (int i = 0; i < n; i++) if (inHand(ps[i]) && bet[i] > 0 && (cap == 0 || bet[i] < cap)) cap = bet[i];
                        if (cap == 0) break;
                        // The claimant Vector in slot 4 is reused for every level and is refilled
                        // before each pot is paid.
                        Vector claimants = (Vector) b.slots[4];
                        claimants.removeAllElements();
                        for (int i = 0; i < n; i++) {
                            if (inHand(ps[i]) && bet[i] > 0) claimants.addElement(ps[i]);
                            int take = Math.min(bet[i], cap);
                            pot += take;
                            bet[i] -= take;
                        }
                        winners(claimants, list);
                        // winners has already cut claimants down to the tying best hands, so this
                        // level's pot goes only to them.
                        BettingTree.distributeAmount(claimants, pot, list);
                    }
                    // distributeAmount counts the list's pot index (int 0) and int 3 down once a
                    // pot; generate 160 still reads the pot at int 0 until the next deal.
                    BettingTree.setIntAt(0, 0, list);
                    BettingTree.setIntAt(3, 1, list);
                    b.phase = 1;
                    // The showdown stays up for 2500 ms before step 175.
                    BettingTree.setCardSuit((byte) 1, 2500, b);
                } else {
                    go(b, 175, 0);
                }
                break;
            case 175: {
                GameEntity human = findHuman(list);
                // statistic 0 counts the hands the human was dealt: the base getPercent divides
                // by (updateState's fold adds to 1 and 5)
                if (human != null && getTokenValue(human) != 0)
                    addClamped((byte) 0, 1, (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[22]);
                // the save notice (207, mark 9: handleEvent saves) stands a second as the table's
                // pop-up; its timer closes it (-80 to the table)
                Engine.showNotice(207, (byte) 9, 1000, BettingTree.getActiveScreen());
                int left = 0;
                for (int i = 0; i < n; i++) if (Engine.getField(2, ps[i]) > 0) left++;
                // The game is over when fewer than two players have chips or the human has none.
                // Controller level 1 is what lets newGame start a new game.
                if (left < 2 || human != null && Engine.getField(2, human) <= 0) {
                    c.level = 1;
                    go(b, 26, 0);
                } else {
                    go(b, 18, 1500);
                }
                break;
            }
            default:
                break;
        }
    }

    // The step a behaviour is at: its field as setCardSuit writes it (-1 before the first step).
    private static int stepOf(GameEntity b) {
        switch (b.tick) {
            case 18: case 117: case 138: case 175: return b.mark;
            case 115: return b.cursor;
            case 174: return b.index;
            default: return b.level;
        }
    }

    // Makes the controller's behaviour of the given kind current at step 0, after delay ms.
    private static void go(GameEntity b, int kind, int delay) {
        GameEntity c = (GameEntity) b.slots[2];
        c.slots[6] = step(c, kind);
        BettingTree.setCardSuit((byte) 0, delay, (GameEntity) c.slots[6]);
    }

    // The controller's behaviour of the given kind.
    private static GameEntity step(GameEntity c, int kind) {
        // This returns the first slot holding that kind. newGame gives the controller one
        // behaviour of each kind.
        for (int i = 0; i < c.slots.length; i++)
            if (c.slots[i] instanceof GameEntity && ((GameEntity) c.slots[i]).tick == kind) return (GameEntity) c.slots[i];
        return null;
    }

    // The first player after p (from the start when p is null) whose token is v.
    private static GameEntity next(GameEntity list, GameEntity p, int v) {
        // Adding n keeps the index non-negative when p is not in the list. For example, with n = 4
        // and at = 3, k = 1 wraps to player 0. The result is null when no player holds token v.
        int n = Engine.getField(2, list), at = BettingTree.indexOfItem(p, list);
        for (int k = 1; k <= n; k++) {
            GameEntity q = ((GameEntity[]) list.slots[1])[(at + k + n) % n];
            if (getTokenValue(q) == v) return q;
        }
        return null;
    }

    // Still in the hand: can still bet, or all-in.
    private static boolean inHand(GameEntity p) {
        int v = getTokenValue(p);
        return v == 1 || v == 4;
    }

    private static int countInHand(GameEntity list) {
        int count = 0;
        for (int i = 0; i < Engine.getField(2, list); i++) if (inHand(((GameEntity[]) list.slots[1])[i])) count++;
        return count;
    }

    // Opens a betting round: bets, the table's high bet (int 0), raise floor (int 1) and next
    // raise (int 3) start over; the round's first turn picks its closer (slot 3).
    private static void newRound(GameEntity t, GameEntity[] ps, int n, int bb) {
        for (int i = 0; i < n; i++) BettingTree.resetNode(ps[i]);
        BettingTree.setIntAt(0, 0, t);
        BettingTree.setIntAt(1, 0, t);
        BettingTree.setIntAt(3, bb, t);
        t.slots[3] = null;
        t.phase = 0;
    }

    // Posts a blind (kind 6 small, 7 big) without using up the player's turn.
    private static void blind(GameEntity t, GameEntity p, int kind, int amount) {
        BetState s = Engine.getBet(p);
        s.kind = (byte) kind;
        s.amount = Math.min(amount, Engine.getField(2, p));
        place(t, p);
    }

    // Applies the bet in p's BetState through updateState (a bet of the whole stack is all-in);
    // what left the stack adds to p's chips in this round (int 1).
    private static void place(GameEntity t, GameEntity p) {
        BetState s = Engine.getBet(p);
        int in = Engine.getField(1, p), stack = Engine.getField(2, p);
        // A call (kind 2) adds its amount. Kinds above 2 name the total for the round, so only the
        // part above what is already in counts: with 50 in, a raise to 200 adds 150. Kinds 0 and 1
        // add nothing.
        int add = s.kind == 2 ? s.amount : s.kind > 2 ? s.amount - in : 0;
        // An explicit all-in (kind 5), or any bet that needs the whole stack, sets token 4 before
        // updateState runs.
        if (s.kind == 5 || s.kind > 1 && add >= stack) BettingTree.setStateByte((byte) 4, p);
        t.slots[1] = p;
        BettingTree.updateState(t);
        BettingTree.updateBet(s, p);
        // Int 1 grows by whatever left the stack during the two calls above. For example, 50 in
        // with a stack of 1000 that drops to 850 gives 200.
        BettingTree.setIntAt(1, in + stack - Engine.getField(2, p), p);
    }

    // A player's action (updateState moves the round's closer, slot 3, on a bet), then the turn
    // moves on.
    private static void act(GameEntity b, GameEntity p) {
        place((GameEntity) b.slots[3], p);
        turn(b, p, 300);
    }

    // Gives the turn to the next player to act after p, or ends the betting round where
    // updateState finished it (Actions.finishTurn: table phase 1). A round's first turn makes the
    // last player able to act before it the closer (slot 3), as updateState does on a bet.
    private static void turn(GameEntity b, GameEntity p, int delay) {
        GameEntity t = (GameEntity) b.slots[3], list = (GameEntity) t.slots[8];
        ((GameEntity[]) t.slots[7])[Engine.getField(0, list)] = Engine.nextNode(p, list);
        GameEntity q = BettingTree.findReachableNode(t);
        b.phase = 1;
        // The round ends when updateState has closed it (table phase) or when nobody is left to
        // act.
        if (t.phase != 0 || q == null) {
            go(b, 96, delay);
            return;
        }
        t.slots[13] = t.slots[12];
        t.slots[12] = q;
        t.slots[1] = q;
        // Only the first turn of a round sets the closer. After that, the closer is changed only
        // by updateState on a bet.
        if (t.slots[3] == null) t.slots[3] = findPrevious(t);
        // The human's bet is reset to kind -1 so that step 115 waits until the menu fills it.
        if (isHuman(q)) Engine.getBet(q).kind = -1;
        go(b, isHuman(q) ? 115 : 138, delay);
        // the human's turn: the table screen opens the action menu (option 12, as #195 asks it
        // when the table comes back while the controller waits)
        if (isHuman(q) && BettingTree.getActiveScreen() != null) Engine.selectOption((byte) 12, BettingTree.getActiveScreen());
    }

    // The human's turn, while the table is in front with no pop-up, opens the action menu (68)
    // as its pop-up (slot 7) and its slot 27 (canHandle 46 hands it the keys while its slot 7,
    // the menu itself, is face up): rows check/call (BetState 11), bet/raise (13, the amount
    // int 4 stepped by int 5 between the values of 14 and 13), all-in (10) and fold (12); fire
    // (its int 0) sends -105.
    public static void openMenu(GameEntity s) {
        GameEntity t = Actions.table(), p = (GameEntity) t.slots[1], m;
        // The menu opens only on the table screen (46) with no pop-up up and the controller
        // waiting for the human.
        if (s.tick != 46 || s.slots[7] != null || !Actions.isWaiting((GameEntity) s.slots[29])) return;
        // The menu is built once and kept in slot 27; later turns only reset it.
        if ((m = (GameEntity) s.slots[27]) == null) {
            s.slots[27] = m = new GameEntity(s, null, null, null);
            m.slots[7] = m;
        }
        BettingTree.initNode(m);
        Object[] items = (Object[]) ((GameEntity) ((GameEntity) m.slots[3]).slots[1]).slots[4];
        m.slots[17] = items[40];
        m.slots[9] = items[4];
        m.slots[18] = new GameEntity[] {null, null, null, (GameEntity) items[4]};
        int high = Engine.getField(0, t), in = Engine.getField(1, p), all = in + Engine.getField(2, p);
        // The smallest raise is the table's next raise or the high bet plus the big blind,
        // whichever is higher, capped at the player's total. For example, high 200, big blind 50
        // and next raise 300 give 300, or 250 when the player has only 250.
        int bb = Actions.getBlind((GameEntity) t.slots[14]), min = Math.min(Math.max(Engine.getField(3, t), high + bb), all);
        BetState call = (BetState) m.slots[11], raise = (BetState) m.slots[13];
        // Kind 2 is a call when behind and kind 1 a check otherwise; kind 3 below opens the
        // betting and kind 4 raises.
        call.kind = (byte) (high > in ? 2 : 1);
        // A short stack can only call to its total: high 500, 100 in and 300 in all give a call of
        // 200.
        call.amount = Math.min(high - in, all - in);
        raise.kind = (byte) (high == 0 ? 3 : 4);
        raise.value = all;
        ((BetState) m.slots[14]).value = min;
        ((BetState) m.slots[10]).kind = 5;
        ((BetState) m.slots[10]).amount = all;
        ((BetState) m.slots[12]).kind = 0;
        BettingTree.setIntAt(0, -105, m);
        BettingTree.setIntAt(4, min, m);
        // The step is at least 1, so the amount still moves when the blind is 0.
        BettingTree.setIntAt(5, Math.max(bb, 1), m);
        BettingTree.setTitle(new ArrayBox(min), (GameEntity) items[4]);
        BettingTree.handleEvent(m);
        s.slots[7] = m;
    }

    // The AI's bet: strength from its hole cards before the flop, else from the odds job's
    // equity (slot 13, 256 = sure) plus its draw bonus (slot 12, none below 0) on this street.
    private static void decide(GameEntity p, GameEntity t, GameEntity list, int bb) {
        BetState s = Engine.getBet(p);
        byte[] hole = (byte[]) p.slots[2];
        int shown = Engine.getField(4, list), high = Engine.getField(0, t), in = Engine.getField(1, p);
        int stack = Engine.getField(2, p), call = high - in, power;
        if (shown == 0) {
            // Before the flop, a pair adds 4 and the two ranks add their sum divided by 8 (0 to
            // 3). A pair of 12s gives 7, and ranks 5 and 9 give 1.
            power = ((hole[0] & 15) == (hole[1] & 15) ? 4 : 0) + ((hole[0] & 15) + (hole[1] & 15)) / 8;
        } else {
            // Equity 256 plus a draw bonus of 0 gives power 8. A negative bonus never lowers the
            // power.
            power = (((int[]) p.slots[13])[shown - 3] + Math.max(((int[]) p.slots[12])[shown - 3], 0)) / 32;
        }
        int raiseTo = Math.min(Math.max(Engine.getField(3, t), high + bb), in + stack);
        // A weak hand facing a bet folds unless BettingTree.chance(90, 90) holds.
        if (call > 0 && power < 2 && !BettingTree.chance(90, 90)) {
            s.kind = 0;
        } else if (power >= 4 && raiseTo > high && BettingTree.chance(180, 180)) {
            // A raise that needs the whole stack is sent as all-in (kind 5).
            s.kind = (byte) (raiseTo == in + stack ? 5 : high == 0 ? 3 : 4);
            s.amount = raiseTo;
        } else if (call <= 0) {
            s.kind = 1;
        } else if (call >= stack) {
            s.kind = 5;
            s.amount = stack;
        } else {
            s.kind = 2;
            s.amount = call;
        }
    }

    // Keeps in claimants only the best hands (board of list slot 5 and hole cards).
    private static void winners(Vector claimants, GameEntity list) {
        if (claimants.size() < 2) return;
        int[] score = new int[claimants.size()];
        int best = 0;
        for (int i = 0; i < score.length; i++) {
            byte[] cards = new byte[7];
            // The full five-card board (list slot 5) is used whatever has been shown so far.
            System.arraycopy((byte[]) list.slots[5], 0, cards, 0, 5);
            System.arraycopy((byte[]) ((GameEntity) claimants.elementAt(i)).slots[2], 0, cards, 5, 2);
            score[i] = evaluateHand(cards, 7, new GameEntity(86));
            // A strictly better score is needed to replace best, so among equal hands the first
            // one stays best.
            if (Actions.compareScores(score[i], score[best]) > 0) best = i;
        }
        // Claimants are removed from the back so the indexes still to visit stay valid. Every
        // claimant that ties the best hand is kept.
        for (int i = score.length - 1; i >= 0; i--) {
            if (Actions.compareScores(score[i], score[best]) < 0) claimants.removeElementAt(i);
        }
    }
}
