import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The engine: the shared state, the screens and messages, the int accessors, the byte streams
 * and the poker helpers; every member is static and works on the entity passed in.
 */
public final class Engine {
    // The MIDlet that runs the game; app properties are read through it.
    public static texasholdemDeluxe midlet;
    // The root entity (kind 36), set by ActionDispatcher.initialize.
    public static GameEntity rootNode;
    // Shared state the files read: context (int[] in slot 0), defaults (slot 5 = media cache),
    // registry (slot 6 = Vector of running kind 144), current (the kind 195 scene manager; its slot 0
    // is the screen in front, slot 1 the incoming one), the main screen.
    public static GameEntity context;
    public static GameEntity defaults;
    public static GameEntity registry;
    public static GameEntity current;
    public static GameEntity mainScreen;
    // Keyframe scratch for dispatch case 165: two poses of four channels.
    public static int[] keyBuffer;
    // Platform symbol codes for findClosestSymbol.
    public static short[] symbolCodes;
    // Slot count that sizes kind 157's arrays.
    public static int slotCount;
    // Media lock depth: beginUpdate/incrementCounter/clearPending raise it,
    // ActionDispatcher.decrementCounter lowers it.
    public static int lockCount;

    // int@0[i]: the int array every entity keeps in slot 0 (setIntAt writes it).
    public static int getField(int i, GameEntity e) {
        // Throws ClassCastException when slot 0 holds no int[], and ArrayIndexOutOfBoundsException
        // when i is past its end.
        return ((int[]) e.slots[0])[i];
    }

    public static int getIntAt(int i, GameEntity e) {
        return getField(i, e);
    }

    public static int getInt(int i, GameEntity e) {
        return getField(i, e);
    }

    public static int getFlag(int i, GameEntity e) {
        return getField(i, e);
    }

    public static int getValue(int i, GameEntity e) {
        return getField(i, e);
    }

    // The whole int, not 16 bits of it.
    public static int get16BitAt(int i, GameEntity e) {
        return getField(i, e);
    }

    // Entry i of a list's GameEntity[] in slot 1 (players of kind 177, pots).
    public static GameEntity childAt(int i, GameEntity list) {
        return ((GameEntity[]) list.slots[1])[i];
    }

    public static GameEntity getEntry(int i, GameEntity list) {
        return childAt(i, list);
    }

    public static GameEntity getPlayer(int i, GameEntity list) {
        return childAt(i, list);
    }

    public static GameEntity getRoot() {
        return rootNode;
    }

    public static GameEntity getScreen() {
        return rootNode;
    }

    // The display entity (kind 65) kept in context slot 4; its slot 1 holds the overlay entries.
    public static GameEntity current() {
        return (GameEntity) context.slots[4];
    }

    public static GameEntity getCurrent() {
        return current();
    }

    // The pause overlay: the first overlay entry of the display; its phase shows it.
    public static GameEntity getBuffer() {
        // Throws when the display has no overlay entries.
        return ((GameEntity[]) current().slots[1])[0];
    }

    // A screen's hand-over state 0..8.
    public static int getState(GameEntity e) {
        return e.index;
    }

    public static BetState getBet(GameEntity p) {
        return (BetState) p.slots[5];
    }

    public static BetState getBetState(GameEntity p) {
        return getBet(p);
    }

    // Shown (phase set); a table asks its kind 199 header.
    public static boolean isActive(GameEntity e) {
        return BettingTree.isActive(e);
    }

    public static boolean isVisible(GameEntity e) {
        return isActive(e);
    }

    public static boolean isFinished(GameEntity e) {
        return isActive(e);
    }

    // Hand-over check: an outgoing screen (way 1) is still attached (slot 1), an incoming one (way 0)
    // not yet.
    public static boolean isActive(int way, GameEntity s) {
        // Way 1 is true while slot 1 is set; way 0 is true while it is null.
        return (s.slots[1] != null) == (way == 1);
    }

    // A cue timeline runs while it is in the update pool.
    public static boolean isEnabled(GameEntity t) {
        return ((Vector) ((GameEntity) rootNode.slots[8]).slots[1]).contains(t);
    }

    public static boolean isEligible(GameEntity t) {
        return isEnabled(t);
    }

    // Cue k of the cue table (kind 57) is bound.
    public static boolean isSeated(int k, GameEntity cues) {
        return ((GameEntity[]) cues.slots[0])[k] != null;
    }

    // The child hangs under another parent (slot 1) than this screen.
    public static boolean isSharedWith(GameEntity c, GameEntity s) {
        // The length test comes first so that one-slot entities do not throw on slots[1].
        return c != null && c.slots.length > 1 && c.slots[1] != null && c.slots[1] != s;
    }

    // Unlock flag i of the profile (kind 25, boolean[5] in slot 1).
    public static boolean isAllowed(int i, GameEntity profile) {
        return ((boolean[]) profile.slots[1])[i];
    }

    // Kind is tag or of its family; tag 5 is the widget family (the kinds set up by markDirty).
    public static boolean isTagged(short kind, short tag) {
        // Kind 5 itself also passes, through the kind == tag test below.
        if (tag == 5)
            switch (kind) {
                case 11: case 16: case 27: case 45: case 50: case 59: case 61: case 73: case 75:
                case 78: case 103: case 121: case 125: case 130: case 134: case 172: case 198: case 203:
                    return true;
            }
        return kind == tag;
    }

    // Whether the board's first n cards hold two of one rank.
    public static boolean boardHasPair(byte[] b, int n) {
        // The rank is the low 4 bits of a card byte; every pair among the first n cards is
        // compared.
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++)
                if ((b[i] & 15) == (b[j] & 15)) return true;
        return false;
    }

    // Score of the board loaded into evaluator ev (its rank lists 1..13 in slot 5) with these cards.
    public static int computeScore(byte[] cards, GameEntity ev) {
        ByteBuf[] byRank = (ByteBuf[]) ev.slots[5];
        // Seven cards at most, the board plus the given cards; more throws on the array.
        byte[] all = new byte[7];
        int n = 0;
        // Rank lists run from 1 to 13, so entry 0 is never read.
        for (int k = 1; k < 14; k++)
            for (int j = 0; j < byRank[k].length; j++) all[n++] = byRank[k].bytes[j];
        for (int i = 0; i < cards.length; i++) all[n++] = cards[i];
        return ActionDispatcher.evaluateHand(all, n, new GameEntity(86));
    }

    // The share of the pot a payout splits: the whole pot.
    public static int getAmount(int pot, GameEntity e) {
        return pot;
    }

    // Entries of a stack (kind 99: int0 is the top index).
    public static int countItems(GameEntity stack) {
        // A top index of -1 gives 0 entries.
        return getField(0, stack) + 1;
    }

    // Occurrences of the pattern of e (as matchesAt reads it, len long) in text from index from;
    // with each unset, matches that follow each other count once.
    public static int countMatches(ArrayBox text, int from, int len, boolean each, GameEntity e) {
        int n = 0;
        boolean prev = false;
        // The scan stops at the 0 terminator, so from must lie inside the text.
        for (int i = from; text.chars[i] != 0; i++) {
            if (matchesAt(text.chars, i, len, e)) {
                if (each || !prev) n++;
                prev = true;
                // The scan skips past a match, so matches never overlap: pattern "aa" in "aaaa"
                // counts 2. With each unset, "ab" in "abab" counts 1, because the second match
                // follows the first directly.
                i += len - 1;
            } else prev = false;
        }
        return n;
    }

    // The media lock that ActionDispatcher.decrementCounter releases.
    public static void beginUpdate() {
        lockCount++;
    }

    public static void incrementCounter() {
        lockCount++;
    }

    public static void clearPending() {
        lockCount++;
    }

    // Widget tree: slot 1 is the parent.
    public static GameEntity getParent(GameEntity e) {
        return (GameEntity) e.slots[1];
    }

    public static GameEntity getOwner(GameEntity e) {
        return getParent(e);
    }

    // Position x (offset) of a widget; y is level.
    public static short getColumn(GameEntity e) {
        return e.offset;
    }

    public static short getFirstChild(GameEntity e) {
        return e.offset;
    }

    public static short[] getChildren(GameEntity e) {
        return BettingTree.makeShortPair(e.offset, e.level);
    }

    // First and last item of a list (its item count is Actions.getStatus(1)).
    public static GameEntity getPrevious(GameEntity list) {
        return Actions.getSlotAt(0, list);
    }

    public static GameEntity getNext(GameEntity list) {
        return Actions.getSlotAt(Actions.getStatus(1, list) - 1, list);
    }

    // Scroll of a list: the x scroll (count) of its viewport in slot 9.
    public static int getLength(GameEntity list) {
        return ((GameEntity) list.slots[9]).count;
    }

    // First visible item of a list, as initBlocks stores it in the row animator's int 0.
    public static int getLabelCode(GameEntity list) {
        int w = ActionDispatcher.getWidth(Actions.getSlotAt(0, list));
        return w == 0 ? 0 : getLength(list) / w;
    }

    // Text of a text widget (slot 5, what setTitle writes).
    public static ArrayBox getLabel(GameEntity e) {
        return (ArrayBox) e.slots[5];
    }

    // Title of a widget: text item 1 of its pack (slot 3).
    public static ArrayBox getTextOf(GameEntity t) {
        return (ArrayBox) BettingTree.getArrayItem(1, (GameEntity) ((GameEntity) t.slots[3]).slots[1]);
    }

    // Root int@5[i] = v, the array grown to hold i (kind 28's key table reaches 14).
    public static void configureSlot(int i, int v, GameEntity e) {
        int[] a = (int[]) e.slots[5];
        if (a.length <= i) {
            // The array grows to exactly i + 1: length 10 and i = 14 give int[15], with the old 10
            // values copied and the rest 0.
            int[] b = new int[i + 1];
            System.arraycopy(a, 0, b, 0, a.length);
            e.slots[5] = b;
        }
        setValueAt(i, v, e);
    }

    // Keyframe track of a kind 165 animator (slot 3) with its pose (slot 2), applied afresh.
    public static void fillRow(short[] track, GameEntity e) {
        e.slots[3] = track;
        // The pose array is made on first use and kept across later tracks.
        if (e.slots[2] == null) e.slots[2] = new int[12];
        e.mark = 0;
        e.level = 0;
    }

    public static void applyLayout(short[] track, GameEntity e) {
        fillRow(track, e);
    }

    // One step of a screen: its pop-up (slot 7) runs on, unless the update pool runs it (notices
    // and the action menu join it), which would count its timer twice.
    public static void advance(int target, int amt, GameEntity s) {
        if (s.slots[7] != null && !isEnabled((GameEntity) s.slots[7])) BettingTree.dispatch(target, amt, (GameEntity) s.slots[7]);
    }

    public static void advance(int amt, GameEntity s) {
        advance(0, amt, s);
    }

    // The screen now in front becomes the active one (world slot 23).
    public static void activate(GameEntity s) {
        ((GameEntity) rootNode.slots[12]).slots[23] = s;
        // The table runs its controller while its token (index, setStateByte 46) is 1 (#46); the
        // scene manager's state shares that field, so the token is set once the table is in front.
        if (s.tick == 46) BettingTree.setStateByte((byte) 1, s);
    }

    // Hangs a screen under parent (slot 1), or takes it off with null; the root redraws.
    public static void attachParent(GameEntity parent, GameEntity s) {
        s.slots[1] = parent;
        BettingTree.setShortAt(1, (short) 1, rootNode);
    }

    // Puts item in as the holder's content (first child, slot 4), or clears it with null.
    public static void assign(GameEntity item, GameEntity holder) {
        holder.slots[4] = item;
        if (item != null) item.slots[1] = holder;
        BettingTree.setShortAt(1, (short) 1, rootNode);
    }

    // Seat node (kind 160): entry i is seated, int 0 counts the seats.
    public static void assignEntry(GameEntity player, int i, GameEntity seats) {
        // The count only grows: with 3 seats and i = 5 it becomes 6. A lower i leaves it as it is.
        if (getField(0, seats) <= i) BettingTree.setIntAt(0, i + 1, seats);
    }

    // Empties n inventory slots so they are made again.
    public static void fillSlots(GameEntity[] slots, int n, GameEntity inventory) {
        // Only the first n entries are cleared; the rest are left untouched.
        for (int i = 0; i < n; i++) slots[i] = null;
    }

    // A seat frame's own parts (its two card groups, slots 5 and 6, and its label, slot 9) go under
    // it; the pack parts in slots 7, 8, 10 and 11 are shared and stay referenced only.
    public static void buildLayout(GameEntity n) {
        Actions.addChild((GameEntity) n.slots[5], n);
        Actions.addChild((GameEntity) n.slots[6], n);
        Actions.addChild((GameEntity) n.slots[9], n);
    }

    // Takes a screen's proxy (slot 11) out of the update pool.
    public static void dismount(GameEntity s) {
        BettingTree.removeChild((GameEntity) s.slots[11], (GameEntity) rootNode.slots[8]);
    }

    public static void clearNode(GameEntity e) {
        BettingTree.clearFrame(e);
    }

    // Copies the position of a onto b.
    public static void copyInto(GameEntity a, GameEntity b) {
        b.offset = a.offset;
        b.level = a.level;
    }

    // A widget or notice is shown.
    public static void finishEvent(GameEntity t) {
        BettingTree.setFaceUp(true, t);
    }

    // The game controller has closed (the game is over): the table in front (token 1) stops
    // running it once its pop-up (the save notice) is gone, and says so with the game's end
    // notice (41, pack 79), whose timer takes the table to the first menu.
    public static void handleClosed(GameEntity s) {
        if (s.index != 1 || s.slots[7] != null) return;
        // Clearing the token first makes later calls return at the check above, so the end notice
        // is shown once.
        s.index = 0;
        showNotice(41, (byte) 0, 2000, s);
    }

    // A notice (41, 128, 207) of that style on screen s for ms, its pop-up when it has none; its
    // timer closes it (-80 to s).
    public static void showNotice(int kind, byte style, int ms, GameEntity s) {
        GameEntity note = new GameEntity(s, null, null, style, kind);
        BettingTree.setIntAt(1, ms, note);
        BettingTree.initNode(note);
        BettingTree.handleEvent(note);
        // A notice goes up even when a pop-up is already set, but it is not kept as the pop-up
        // then; it closes through its timer.
        if (s.slots[7] == null) s.slots[7] = note;
    }

    // Sets the owner's toggle (phase) to on; true when it was so already.
    public static boolean applyToggle(boolean on, GameEntity owner) {
        // The old phase is read before the write, so the result tells whether anything changed.
        boolean was = owner.phase == (on ? 1 : 0);
        owner.phase = (short) (on ? 1 : 0);
        return was;
    }

    // Restored from a save: the on flag of the media cache getCurrentPlayer gives (its kind 183,
    // as isSwitchedOn reads it and the options' -61 switches it).
    public static void applyFlag(boolean on, GameEntity cache) {
        ((GameEntity) cache.slots[0]).phase = (short) (on ? 1 : 0);
    }

    // The game variant now in use (mark of world slot 13, kind 187).
    public static void applyGroup(short v) {
        ((GameEntity) ((GameEntity) rootNode.slots[12]).slots[13]).mark = v;
    }

    // Messages no screen took, answered true when acted on. Through the scene manager (current):
    // -101 (boot done) hands over to the splash, -99 (splash done) to the menu it preloaded (world
    // slot 5's slot 0). -80 and -102 close the active screen's top page (slot 19) or its pop-up
    // (slot 7); -80 with nothing to close goes back to the first menu.
    public static boolean handle(int msg) {
        GameEntity next;
        // The order of the tests matters. Row codes are tried before 12 and -61, so a menu row
        // 1..6 always opens its screen.
        if (msg == -101) BettingTree.applyLinked(new GameEntity(92), null, current);
        else if (msg == -99)
            BettingTree.applyLinked((GameEntity) ((GameEntity) ((GameEntity) rootNode.slots[12]).slots[5]).slots[0],
                    (GameEntity) current.slots[0], current);
        // A row opens the screen it names (opens); the options' -61 switches the kind 183 flag of
        // the media cache (the vibration: 169 vibrates 500 ms when it goes on) and stops the media
        // when it goes off.
        else if ((next = opens(msg, BettingTree.getActiveScreen())) != null)
            BettingTree.applyLinked(next, (GameEntity) current.slots[0], current);
        // the table's option 12 (the human's turn): its action menu, on the table in front or on
        // the one coming in (the manager's slot 1), as #195 asks it when the table comes back
        else if (msg == 12 && ((next = BettingTree.getActiveScreen()) != null && next.tick == 46 || (next = (GameEntity) current.slots[1]) != null && next.tick == 46))
            ActionDispatcher.openMenu(next);
        else if (msg == -61) {
            GameEntity flag = (GameEntity) BettingTree.getCache().slots[0];
            flag.phase = (short) (flag.phase != 0 ? 0 : 1);
            // Media stops only on the switch to off.
            if (flag.phase == 0) ActionDispatcher.stopMedia(BettingTree.getCache());
        } else {
            GameEntity s = BettingTree.getActiveScreen(), p = null;
            // Any other message, or none with no active screen, returns false as unhandled.
            if (msg != -80 && msg != -102 || s == null) return false;
            // A notice whose timer ran out (#41/128/207 sends -80 to its screen) closes only
            // itself; the game's end notice (41) then takes its table, if in front, to the menu.
            if (msg == -80 && (p = timedOut()) != null) {
                s = (GameEntity) p.slots[1];
                // The notice is closed only when it is its screen's pop-up. The end notice still
                // moves to the menu either way.
                if (s.slots[7] == p) close(p, s);
                if (p.tick == 41) toMenu(s);
                return true;
            }
            if (s.slots.length > 19 && s.slots[19] instanceof GameEntity[]) {
                GameEntity[] pages = (GameEntity[]) s.slots[19];
                // Pages are searched from the top down; the topmost one set is taken and its cell
                // cleared.
                for (int i = pages.length - 1; p == null && i >= 0; i--)
                    if ((p = pages[i]) != null) pages[i] = null;
            }
            // At the table only the action menu closes, once its bet is placed (-105 sends -80
            // then); Back leaves the table with its pop-up, the game kept as it stands.
            if (p == null && (p = (GameEntity) s.slots[7]) != null && s.tick == 46 && (p.tick != 68 || Actions.isWaiting((GameEntity) s.slots[29]))) p = null;
            // Back (-80) with nothing to close returns from a screen the menu opened to the menu.
            if (p == null) return msg == -80 && toMenu(s);
            close(p, s);
        }
        return true;
    }

    // Takes the top page or pop-up p off its screen s.
    private static void close(GameEntity p, GameEntity s) {
        // Only a pop-up needs its slot cleared here; a page's cell was already nulled in handle.
        if (s.slots[7] == p) s.slots[7] = null;
        BettingTree.setFaceUp(false, p);
        BettingTree.clearFrame(p);
        markChanged(p);
    }

    // The notice in the update pool whose timer (int 1) has run out, or null.
    private static GameEntity timedOut() {
        Vector pool = (Vector) ((GameEntity) rootNode.slots[8]).slots[1];
        for (int i = 0; i < pool.size(); i++) {
            GameEntity n = (GameEntity) pool.elementAt(i);
            // A timer at or below 0 has run out; the first such notice in pool order is returned.
            if (n != null && (n.tick == 41 || n.tick == 128 || n.tick == 207) && getField(1, n) <= 0) return n;
        }
        return null;
    }

    // The screen s in front (not the first menu) hands over to the first menu; true when it did.
    // The table hands over from state 7, as screens in front do (its token shares that field).
    private static boolean toMenu(GameEntity s) {
        GameEntity menu = (GameEntity) ((GameEntity) ((GameEntity) rootNode.slots[12]).slots[5]).slots[0];
        // False when s is already the first menu or is not the screen in front.
        if (s == menu || s != current.slots[0]) return false;
        // State 7 is set before the hand-over starts.
        if (s.tick == 46) ActionDispatcher.setState(7, s);
        BettingTree.applyLinked(menu, s, current);
        return true;
    }

    // The screen a row's code opens from the active screen: the first menu's (48) rows 1..6 the
    // setup (20), options (169), statistics (202), help and about (7, page 0 or 7 kept in int 6)
    // and more games (143, only while MG_PRODUCTS shares a product with pack 2: setFocusIndex on
    // world slot 15, shown, as it checks only then), each with its pack (11..15) and Back (-80)
    // on the right soft key; the setup's Start row (1) the table (46, pack 17), whose initNode
    // starts a game. Null for any other code.
    private static final short[] ROW_KINDS = {20, 169, 202, 7, 7, 143}, ROW_PACKS = {11, 12, 13, 14, 14, 15};

    private static GameEntity opens(int msg, GameEntity s) {
        // ROW_KINDS is indexed by msg - 1: row 3 gives 202. The setup screen (20) opens only on
        // row 1; every other case gives kind 0.
        int kind = s == null ? 0 : s.tick == 48 && msg >= 1 && msg <= 6 ? ROW_KINDS[msg - 1] : s.tick == 20 && msg == 1 ? 46 : 0;
        if (kind == 143) {
            GameEntity info = (GameEntity) ((GameEntity) rootNode.slots[12]).slots[15];
            BettingTree.setFaceUp(true, info);
            BettingTree.setFocusIndex(1, info);
            // The info entity is shown and focused even when the check then drops the row.
            if (getIntAt(4, info) == 0) kind = 0;
        }
        if (kind == 0) return null;
        // ROW_PACKS is read only for menu rows, where msg is 1..6; the table (46) is only reached
        // from the setup screen.
        GameEntity next = new GameEntity(kind, 32769 * (kind == 46 ? 17 : ROW_PACKS[msg - 1]), kind);
        // Row 5 is the second kind 7 row; int 6 = 7 picks its page, while row 4 keeps page 0.
        if (msg == 5) BettingTree.setIntAt(6, 7, next);
        // its right soft key goes back (-80); #195 starts it from state 0 (index; 20 is built at -1)
        BettingTree.setIntAt(3, -80, next);
        ActionDispatcher.setState(0, next);
        return next;
    }

    // Notices 41, 128, 207 are set up as widgets (their style becomes mark: 207 saves on 8..11).
    public static void initChild(GameEntity owner, GameEntity key, GameEntity key2, byte style, GameEntity e) {
        Actions.initChild(owner, key, key2, style, false, e);
    }

    // Containers 4 and 35: slot 9 lists their entries.
    public static void initContainer(GameEntity e) {
        e.slots[9] = new Vector();
    }

    // Statistics (kind 164): the two counter sets, slot 4 silenced and slot 5 normal.
    public static void initFlags(GameEntity e) {
        e.slots[4] = new int[9];
        e.slots[5] = new int[9];
    }

    // Proxies 61 and 172 start as widgets do.
    public static void initHandler(GameEntity e) {
        ActionDispatcher.markDirty(e);
        // Set after markDirty, so -1 overrides whatever markDirty left there.
        e.pendingIndex = -1;
    }

    // Players 71 and 131: seat borders (slot 1), hole cards (slot 2), bet (slot 5).
    public static void initLayout(GameEntity e) {
        e.slots[1] = new byte[2];
        e.slots[2] = new byte[2];
        e.slots[5] = new BetState();
    }

    // Engine-wide modes set by the screens: app mode (0 at start, 2 after #80), refresh state,
    // pop-up phase, the last code posted by a picker, and the value restored from a save.
    public static int appMode, appState, appPhase, lastCode, currentValue;

    public static GameEntity root() {
        return getRoot();
    }

    public static boolean sameType(short kind, short tag) {
        return isTagged(kind, tag);
    }

    public static int readValue(int i, GameEntity e) {
        return getField(i, e);
    }

    // int@5[i] = v (lists 125, root 36, text 134).
    public static void setValueAt(int i, int v, GameEntity e) {
        ((int[]) e.slots[5])[i] = v;
    }

    public static void setField(int i, int v, GameEntity e) {
        setValueAt(i, v, e);
    }

    public static void setCell(int i, int v, GameEntity e) {
        setValueAt(i, v, e);
    }

    // int@4[i] = v (kinds 124, 130).
    public static void setFlagAt(int i, int v, GameEntity e) {
        ((int[]) e.slots[4])[i] = v;
    }

    // Next byte of a record reader (kind 107): the data at the cursor, int 1.
    public static byte readByte(GameEntity r) {
        int p = getField(1, r);
        // The cursor moves before the read, so a read past the end throws with the cursor already
        // advanced.
        BettingTree.setIntAt(1, p + 1, r);
        return ((byte[]) r.slots[1])[p];
    }

    // Two bytes, high first.
    public static short readWord(GameEntity r) {
        // Java evaluates left to right, so the high byte is read first. The & 255 keeps the low
        // byte from sign-extending: bytes 0x01, 0xFF give 511, not -1.
        return (short) (readByte(r) << 8 | readByte(r) & 255);
    }

    // One byte out: a blob (kind 83) at its position (int 1), a record writer (107) by appendBytes.
    public static void writeByte(byte b, GameEntity out) {
        if (out.tick == 83) {
            int p = getField(1, out);
            ((byte[]) out.slots[1])[p] = b;
            BettingTree.setIntAt(1, p + 1, out);
        } else {
            // Slot 2 is reused as a one-byte scratch for every write.
            byte[] s = (byte[]) out.slots[2];
            s[0] = b;
            BettingTree.appendBytes(s, 1, out);
        }
    }

    // State shared by lists (29, 177) and containers (4, 35): their four ints 0..3.
    public static void writeCommonState(GameEntity out, GameEntity e) {
        // Ints 0..3 are written in order, so the reader must take them back in the same order.
        for (int i = 0; i < 4; i++) BettingTree.writeInt(getField(i, e), out);
    }

    public static void writeContainerState(GameEntity out, GameEntity e) {
        writeCommonState(out, e);
    }

    // Player lists (29, 177): up to 10 players (slot 1) and the bet of each (slot 2).
    public static void prepareView(GameEntity e) {
        e.slots[1] = new GameEntity[10];
        e.slots[2] = new int[10];
    }

    // A player at a new game: its ints and its fold mark cleared.
    public static void resetFields(GameEntity p) {
        int[] v = (int[]) p.slots[0];
        for (int i = 0; i < v.length; i++) v[i] = 0;
        p.mark = 0;
    }

    // Drops entry i of b, moving the later ones down.
    public static void removeAt(int i, ByteBuf b) {
        // The length drops first, so length - 1 - i entries move: for length 5 and i = 1, entries
        // 2..4 shift to 1..3. An empty buffer or i >= length gives a negative count and throws.
        System.arraycopy(b.bytes, i + 1, b.bytes, i, --b.length - i);
    }

    // The player after p in the list's seat order (count int 2), wrapping; the first when p is absent.
    public static GameEntity nextNode(GameEntity p, GameEntity list) {
        GameEntity[] ps = (GameEntity[]) list.slots[1];
        int n = getField(2, list), i = n - 1;
        while (i >= 0 && ps[i] != p) i--;
        return ps[(i + 1) % n];
    }

    // Values of key `frame` into keys from off: widened from track[2] bytes each and shifted back
    // by track[3], the layout normalizeFixed packs.
    public static void loadKeyframe(int frame, int[] keys, int off, short[] track) {
        // The track has an 8-short header and n key entries, so values start at 8 + n.
        int k = Actions.keyframeAt(frame, track), c = track[1], w = track[2], base = 8 + track[0];
        for (int i = 0; i < c; i++) {
            int p = k * c + i, v;
            // A 4-byte value spans two shorts, high first; the low short is masked so its sign
            // does not spread.
            if (w == 4) v = track[base + 2 * p] << 16 | track[base + 2 * p + 1] & 0xffff;
            else if (w == 2) v = track[base + p];
            else v = (byte) (track[base + (p >> 1)] >> ((~p & 1) << 3));
            // Java takes the shift count mod 32, so s = -3 multiplies by 8 and s = 0 leaves the
            // value as stored.
            keys[off + i] = v << -track[3];
        }
    }

    // An empty keyframe track: n keys of c channels, w bytes a value, value shift s.
    public static short[] makeRow(short n, byte c, byte s, byte w) {
        // Value space in shorts: for w 1 it is (n*c + 1) / 2, rounded up, so 3 keys of 3 channels
        // take 5 shorts; for w 2 it is n*c; for w 4 it is 2*n*c. That adds to 8 header shorts and
        // n key entries.
        short[] t = new short[8 + n + (w == 1 ? (n * c + 1) / 2 : n * c * w / 2)];
        t[0] = n;
        t[1] = c;
        t[2] = w;
        t[3] = s;
        return t;
    }

    public static short[] makeLayout(short n, byte c, byte s, byte w) {
        return makeRow(n, c, s, w);
    }

    // The root redraws (its short 1).
    public static void markChanged(GameEntity e) {
        BettingTree.setShortAt(1, (short) 1, rootNode);
    }

    // Only shown widgets make the root redraw.
    public static boolean needsUpdate(GameEntity e) {
        return isActive(e);
    }

    // A widget moved or a list changed: redraw when it is shown.
    public static void refreshPanel(GameEntity e) {
        if (needsUpdate(e)) markChanged(e);
    }

    public static void layoutNode(GameEntity e) {
        refreshPanel(e);
    }

    public static void releaseNode(GameEntity e) {
        refreshPanel(e);
    }

    public static void refreshNode(GameEntity e) {
        Actions.refreshNode(e);
    }

    public static void jumpTo(short x, short y, GameEntity e) {
        BettingTree.setPosition(x, y, e);
    }

    // The registry's list (slot 6) holds what the engine keeps running: register adds once,
    // setOwner adds (an owner given) or takes out (null), release takes out.
    public static void register(GameEntity e) {
        Vector v = (Vector) registry.slots[6];
        // The contains test keeps each entity in the list at most once, so one removeElement takes
        // it out fully.
        if (!v.contains(e)) v.addElement(e);
    }

    public static void setOwner(GameEntity owner, GameEntity e) {
        if (owner != null) register(e);
        else ((Vector) registry.slots[6]).removeElement(e);
    }

    public static void release(GameEntity owner, GameEntity e) {
        setOwner(owner, e);
    }

    // Shows an open screen: its proxy (a kind 16 in slot 11, made once) joins the update pool.
    public static void present(GameEntity s) {
        // Screens with fewer than 12 slots have no proxy and are never presented.
        if (s.slots.length < 12) return;
        // The proxy is made once and reused, so the pool holds the same object that dismount later
        // removes.
        if (s.slots[11] == null) {
            GameEntity p = new GameEntity(16);
            p.slots[5] = s;
            s.slots[11] = p;
        }
        ActionDispatcher.addIfAbsent((GameEntity) s.slots[11], (GameEntity) rootNode.slots[8]);
    }

    // The screen's clock (int 0, what advance runs on).
    public static void resetTimer(int v, GameEntity s) {
        BettingTree.setIntAt(0, v, s);
    }

    public static void resetState(GameEntity s) {
        ActionDispatcher.setState(0, s);
    }

    // Setup screen (20): its labels are drawn again for the new settings.
    public static void refresh(GameEntity s) {
        BettingTree.drawLabel(s);
    }

    // One step of the controller's current behaviour.
    public static void update(GameEntity b) {
        BettingTree.dispatch(0, 0, b);
    }

    // The option acts as the command it names.
    public static void selectOption(byte o, GameEntity s) {
        BettingTree.canHandle(o, s);
    }

    // An answered pop-up (state 2 and up) finishes.
    public static void renderNode(GameEntity e) {
        BettingTree.finishNode(e);
    }

    public static void markDone(GameEntity e) {
        Actions.markComplete(e);
    }

    public static void setActive(boolean on, GameEntity e) {
        BettingTree.setActive(on, e);
    }

    public static void setSelection(int i, boolean show, GameEntity list) {
        ActionDispatcher.setSelection(i, show, list);
    }

    // Frees cue 4 of the cue table (world slot 0), which initNode 114 bound for e.
    public static void leaveSeat(GameEntity e) {
        Nodes.unbind((byte) 4, (GameEntity) ((GameEntity) rootNode.slots[12]).slots[0]);
    }

    // The setup screen's value v is unlocked in the profile.
    public static boolean matches(int v, GameEntity profile) {
        return isAllowed(v, profile);
    }

    // Pattern of e (its text in slot 1, n long) found in s at p.
    public static boolean matchesAt(short[] s, int p, int n, GameEntity e) {
        short[] sub = ((ArrayBox) e.slots[1]).chars;
        for (int i = 0; i < n; i++)
            if (p + i >= s.length || s[p + i] != sub[i]) return false;
        return true;
    }

    // Auto variant (w13 level 2): the w13 phase on the handsets it lists, else 0.
    public static short pickVariant() {
        GameEntity variant = (GameEntity) ((GameEntity) rootNode.slots[12]).slots[13];
        short platform = Actions.platformId(), r = 0;
        // Six platform codes are read, so slot 0 needs at least 6; when several match, the last
        // one sets r, always to the same phase.
        for (int i = 0; i < 6; i++)
            if (((short[]) variant.slots[0])[i] == platform) r = variant.phase;
        return r;
    }

    public static void setMode(int m) {
        appMode = m;
    }

    public static void setState(int s) {
        appState = s;
    }

    public static void setPhase(int p) {
        appPhase = p;
    }

    public static void post(short code) {
        lastCode = code;
    }

    public static void setCurrentValue(short v) {
        currentValue = v;
    }

    // A soft key (kind 170) is shown while its screen waits.
    public static void setBusy(boolean on, GameEntity e) {
        BettingTree.setFaceUp(on, e);
    }

    // Flag bit of a widget (short 3, what hasFlagOne reads); a soft key (170) passes it to the
    // label it holds; entities without shorts keep none.
    public static void setFlagBit(boolean on, GameEntity e) {
        if (e.tick == 170) e = (GameEntity) e.slots[0];
        if (e != null && e.slots.length > 2 && e.slots[2] instanceof short[]) BettingTree.setFlagBit(on, e);
    }

    // Seat action shown with flag 2 (the flag itself is the seat's mode).
    public static void setAction(byte a, GameEntity seat) {
        seat.option = a;
    }

    public static void setCardIndex(int i, GameEntity card) {
        card.index = (short) i;
    }

    // Seat highlight: its slot 8 part shown or hidden.
    public static void setHighlight(boolean on, GameEntity seat) {
        BettingTree.setFaceUp(on, (GameEntity) seat.slots[8]);
    }

    // The dealer's seat gets flag 3.
    public static void selectEntry(byte i, GameEntity seats) {
        // A negative index flags no seat.
        if (i >= 0) BettingTree.setFlag((byte) 3, true, ((GameEntity[]) seats.slots[7])[i]);
    }

    // Seat view (kind 160): ten seats (kind 78, slot 7), each made by initFields from pack 45
    // (parts 125 + 5i, cards 64), and the pot panel (slot 5: parts 175, its slot 12 item 180).
    public static void setupNode(GameEntity v) {
        GameEntity[] seats = new GameEntity[10];
        for (int i = 0; i < 10; i++) {
            seats[i] = new GameEntity((byte) i, 78);
            BettingTree.initFields(125 + 5 * i, 64, seats[i]);
        }
        v.slots[7] = seats;
        GameEntity panel = new GameEntity((byte) 10, 78);
        BettingTree.initFields(175, 64, panel);
        GameEntity handle = BettingTree.lookupNode(1474605);
        panel.slots[12] = BettingTree.getArrayItem(180, (GameEntity) handle.slots[1]);
        v.slots[5] = panel;
        // The handle is released only after the items are read; the item stays referenced in panel
        // slot 12.
        Actions.release(handle);
    }

    // Options view (kind 39): pack 45 items 181..183 in slots 0..2 (slot 1 shows the count).
    public static void setupOptionsNode(GameEntity v) {
        GameEntity handle = BettingTree.lookupNode(1474605);
        for (int i = 0; i < 3; i++) v.slots[i] = BettingTree.getArrayItem(181 + i, (GameEntity) handle.slots[1]);
        Actions.release(handle);
    }

    // Starts the odds job (kind 204) on the board resetDeck copied to slot 1: the known cards go to
    // slot 2 (count int 0), the unseen ones to the deck in slot 3, and the job joins the pool.
    public static void startOddsJob(GameEntity job) {
        byte[] board = (byte[]) job.slots[1], known = (byte[]) job.slots[2];
        ByteBuf deck = (ByteBuf) job.slots[3];
        int n = 0;
        // Negative board entries are empty spots and are skipped; n ends as 0..5.
        for (int i = 0; i < 5; i++) if (board[i] >= 0) known[n++] = board[i];
        BettingTree.setIntAt(0, n, job);
        // Card codes below 64 with a low nibble under 13 make 4 × 13 = 52 cards, so the deck array
        // is always large enough. It is made once and reused.
        if (deck.bytes == null) deck.bytes = new byte[52];
        deck.length = 0;
        for (int c = 0; c < 64; c++) {
            int i = 0;
            while (i < n && known[i] != c) i++;
            // Known cards are left out of the deck, which leaves 52 - n unseen cards.
            if ((c & 15) < 13 && i == n) deck.bytes[deck.length++] = (byte) c;
        }
        job.mark = 0;
        job.offset = 0;
        ActionDispatcher.addIfAbsent(job, (GameEntity) rootNode.slots[8]);
    }

    // Creates a sound's Player from its MIDI bytes (slot 1); without them slot 2 stays null.
    public static void createPlayer(GameEntity s) {
        try {
            Player p = Manager.createPlayer(new ByteArrayInputStream((byte[]) s.slots[1]), "audio/midi");
            // Prefetch comes before the store, so slot 2 only ever holds a prefetched Player. Any
            // failure, including missing bytes, leaves it as it was.
            p.prefetch();
            s.slots[2] = p;
        } catch (Exception e) {
        }
    }

    // Path parts of a resource stream: 46 the prefix, 47 the suffix.
    public static ArrayBox resourceString(short id) {
        return BettingTree.stringToShorts(id == 46 ? "/" : "");
    }

    // Opens the jar file named by the stream's path (slot 2) into slot 3; null when it is missing.
    public static void openStream(int mode, GameEntity s) {
        ArrayBox path = (ArrayBox) s.slots[2];
        // The path is read up to its 0 terminator; a missing file leaves slot 3 null.
        s.slots[3] = Engine.class.getResourceAsStream(ActionDispatcher.readString(path, 0, BettingTree.nullTermLength(path.chars)));
    }

    // Reads the library named in slot 1 through a stream entity: its [start, end) bytes go to slot 2,
    // where lookupChild finds the pack offsets (an int each) and the packs.
    public static void loadResource(GameEntity lib) {
        GameEntity s = new GameEntity((ArrayBox) lib.slots[1], 180);
        InputStream in = (InputStream) s.slots[3];
        // Without a stream, lib's slot 2 is left as it was.
        if (in == null) return;
        // Size is int 1 minus int 4: 5000 and 1000 give a 4000-byte array.
        byte[] data = new byte[Engine.getIntAt(1, s) - Engine.getIntAt(4, s)];
        try {
            // On a short or failed read the IOException is swallowed: data keeps zeros past what
            // was read, and the stream is not closed.
            new DataInputStream(in).readFully(data);
            in.close();
        } catch (IOException e) {
        }
        // The stream reference is dropped whether or not the read succeeded.
        s.slots[3] = null;
        lib.slots[2] = data;
    }
}
