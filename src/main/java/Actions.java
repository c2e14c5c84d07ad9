import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Widgets, screens, packs, cues, the poker rules, the record streams and the sound; every member
 * is static and works on the entity passed in.
 */
public final class Actions {
    // Appends one byte to a card buffer, growing it through ensureCapacity.
    public static void addByte(byte b, ByteBuf buf) {
        BettingTree.ensureCapacity(buf.length + 1, buf);
        // The capacity is made sure of before the write, so the buffer never overflows.
        buf.bytes[buf.length++] = b;
    }

    public static void addCard(byte card, ByteBuf buf) {
        addByte(card, buf);
    }

    public static void applyEntry(byte card, ByteBuf buf) {
        addByte(card, buf);
    }

    // Position of b in the buffer, or -1.
    public static int indexOf(byte b, ByteBuf buf) {
        for (int i = 0; i < buf.length; i++)
            if (buf.bytes[i] == b) return i;
        // Not found gives -1, which cannot be an index.
        return -1;
    }

    // dst takes src's bytes and length.
    public static void copyBuf(ByteBuf src, ByteBuf dst) {
        // Capacity is ensured before the copy so that a shorter dst never overflows.
        BettingTree.ensureCapacity(src.length, dst);
        System.arraycopy(src.bytes, 0, dst.bytes, 0, src.length);
        dst.length = src.length;
    }

    public static void copyBytes(byte[] src, byte[] dst, int n) {
        System.arraycopy(src, 0, dst, 0, n);
    }

    public static void copyCards(byte[] src, byte[] dst, int n) {
        copyBytes(src, dst, n);
    }

    // -1 marks an empty card place.
    public static void fillEmpty(byte[] cards, int n) {
        // -1 marks an empty card place.
        for (int i = 0; i < n; i++) cards[i] = -1;
    }

    public static void fillBytes(byte[] cards, int n) {
        fillEmpty(cards, n);
    }

    // Largest number of the first n cards that share one suit (bits 4-5).
    public static int maxSuitCount(byte[] cards, int n) {
        int[] suits = new int[4];
        int best = 0;
        for (int i = 0; i < n; i++) {
            // (card & 48) >> 4 is always 0..3, so the four counters are enough; card 0x23 counts
            // for suit 2.
            int s = ++suits[(cards[i] & 48) >> 4];
            if (s > best) best = s;
        }
        return best;
    }

    // Sign of a - b for hand scores: the category in the low 4 bits first, then the rest.
    public static short compareScores(int a, int b) {
        // Both categories are 0..15, so this difference cannot overflow.
        int d = (a & 15) - (b & 15);
        // The rest is compared unsigned (>>>), so a score with bit 31 set ranks above every score
        // of its category without it. For 0x25 against 0x34, category 5 beats 4 whatever the rest.
        if (d == 0) d = (a >>> 4) < (b >>> 4) ? -1 : ((a >>> 4) > (b >>> 4) ? 1 : 0);
        return (short) (d > 0 ? 1 : (d < 0 ? -1 : 0));
    }

    // Hash of len bytes from off, kept in the record header.
    public static int checksum(byte[] data, int off, int len) {
        int sum = 0;
        // Each byte is read unsigned and the sum wraps on int overflow. Bytes {1, 2} give 1 * 31 +
        // 2 = 33; an empty range gives 0.
        for (int i = off; i < off + len; i++) sum = sum * 31 + (data[i] & 255);
        return sum;
    }

    // Kind 107: a write-mode buffer gets its checksum at 0 and becomes the store's one record.
    // Other kinds leave the update pool.
    public static void close(GameEntity e) {
        // Only a kind 107 buffer is written to a record store; every other kind just leaves the
        // update pool and keeps its slots.
        if (e.tick != 107) {
            ActionDispatcher.finishUpdate(e);
            return;
        }
        byte[] data = (byte[]) e.slots[1];
        // mark non-zero is write mode; a read-mode buffer or one without bytes skips the store and
        // is only dropped below.
        if (e.mark != 0 && data != null) {
            // int 2 is the end of the written bytes and headerSize() bytes lead the buffer, so the
            // checksum covers only the body after the header.
            int end = Engine.getIntAt(2, e), head = ActionDispatcher.headerSize();
            int sum = checksum(data, head, end - head);
            // The checksum goes big-endian into bytes 0-3: i = 0 takes bits 24-31, i = 3 bits 0-7.
            // The header must be at least 4 bytes long.
            for (int i = 0; i < 4; i++) data[i] = (byte) (sum >> (24 - 8 * i));
            ArrayBox name = (ArrayBox) e.slots[3];
            try {
                RecordStore rs = RecordStore.openRecordStore(ActionDispatcher.toJavaString(name, 0, BettingTree.nullTermLength(name.chars)), true);
                // The store keeps one record: when it has any, the newest one (getNextRecordID() -
                // 1) is overwritten, and an empty store gets its first one.
                if (rs.getNumRecords() > 0) rs.setRecord(rs.getNextRecordID() - 1, data, 0, end);
                else rs.addRecord(data, 0, end);
                rs.closeRecordStore();
            } catch (Exception x) {
            }
        }
        // Whether or not the save got through (store errors are swallowed above), the buffer is
        // dropped and level goes back to 0.
        e.slots[1] = null;
        e.level = 0;
    }

    // Byte length of a kind 83 blob (int 0).
    public static int getDataLength(GameEntity blob) {
        return Engine.getIntAt(0, blob);
    }

    // dst's text becomes len units of src from start.
    public static void copyRange(short[] src, int start, int len, ArrayBox dst) {
        // The buffer is only replaced when it is too small for len units plus the terminator, and
        // a replaced buffer keeps none of its old text.
        if (dst.chars.length < len + 1) dst.chars = new short[len + 1];
        System.arraycopy(src, start, dst.chars, 0, len);
        dst.chars[len] = 0;
    }

    // out gets the players still betting for pots 0..last: token 1 (not out, folded or all-in);
    // the side pots are built at the showdown, so last does not narrow them.
    public static void collectRange(Vector out, int last, GameEntity list) {
        out.removeAllElements();
        for (int i = 0; i < Engine.getField(2, list); i++) {
            GameEntity p = ((GameEntity[]) list.slots[1])[i];
            if (ActionDispatcher.getTokenValue(p) == 1) out.addElement(p);
        }
    }

    // Player after e in the list's seat order.
    public static GameEntity getNext(GameEntity e, GameEntity list) {
        return Engine.nextNode(e, list);
    }

    // The table (kind 35) under its other names.
    public static GameEntity getCurrentHand() {
        return table();
    }

    public static GameEntity getCurrent() {
        return table();
    }

    public static GameEntity currentRoot() {
        return table();
    }

    // Base bet of a table: the blind kept by its kind 199 header.
    public static int getTotal(GameEntity t) {
        return getBlind((GameEntity) t.slots[14]);
    }

    // Blind amount of a kind 199 header (int 1).
    public static int getBlind(GameEntity header) {
        return Engine.getIntAt(1, header);
    }

    // The betting round is over.
    public static void finishTurn(GameEntity t) {
        t.phase = 1;
    }

    // Takes a player or pot entry out of the current betting round.
    public static void detachNode(GameEntity node, GameEntity t) {
        if (node != null) node.phase = 1;
    }

    // Hands played, kept by the kind 123 controller.
    public static int countTurns(GameEntity controller) {
        return controller.amount;
    }

    // Panel of a kind 160 seat group.
    public static GameEntity getPanel(GameEntity seats) {
        return (GameEntity) seats.slots[5];
    }

    // Pot shown on the table: the sum of the bets per seat.
    public static int potTotal(GameEntity hand) {
        int sum = 0;
        // The seat count is kept in int 2 and the per-seat bets in slot 2.
        for (int i = 0; i < Engine.getIntAt(2, hand); i++) sum += ((int[]) hand.slots[2])[i];
        return sum;
    }

    // Stake row chosen in the settings (int 2), read against pack 28's table.
    public static int getTopCard(GameEntity settings) {
        return Engine.getIntAt(2, settings);
    }

    public static int getCardValue(int row, int col) {
        return BettingTree.getTableValue(row, col, 1, false);
    }

    // Variant applied now: the mark of w13 (kind 187) that Engine.applyGroup sets.
    public static short currentVariant() {
        return ((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[13]).mark;
    }

    // int@5 readers.
    public static int getValue(int i, GameEntity e) {
        return ((int[]) e.slots[5])[i];
    }

    public static int countSlots(int i, GameEntity e) {
        return getValue(i, e);
    }

    public static int getOption(int i, GameEntity e) {
        return getValue(i, e);
    }

    public static int getStatus(int i, GameEntity e) {
        return getValue(i, e);
    }

    // Child i of a list (kind 125 children in slot 6).
    public static GameEntity getSlotAt(int i, GameEntity list) {
        return ((GameEntity[]) list.slots[6])[i];
    }

    // Owner a node hangs from.
    public static GameEntity getSlot(GameEntity e) {
        return Engine.getParent(e);
    }

    // Geometry: mark is the width, level the top.
    public static short getWidth(GameEntity e) {
        return ActionDispatcher.getWidth(e);
    }

    public static short getTop(GameEntity e) {
        return BettingTree.getHeight(e);
    }

    public static boolean isActive(GameEntity e) {
        return BettingTree.isActive(e);
    }

    public static boolean hasSequence(GameEntity e) {
        return isActive(e);
    }

    public static void hide(GameEntity e) {
        BettingTree.setFaceUp(false, e);
    }

    // The vibra switch (kind 142) stops any vibration: a 0 ms run.
    public static void stopVibration(GameEntity cache) {
        // A 0 ms run stops any vibration still running.
        vibrate(0, cache);
    }

    // State of the Player in slot 2, 0 when there is none.
    public static int getPlayerState(GameEntity sound) {
        return sound.slots[2] == null ? 0 : ((Player) sound.slots[2]).getState();
    }

    // Stops what slot 2 runs: a Player, or an entity in the update pool.
    public static void detach(GameEntity e) {
        if (e.slots[2] instanceof Player) {
            try {
                ((Player) e.slots[2]).stop();
            } catch (Exception x) {
            }
        } else {
            ActionDispatcher.finishUpdate((GameEntity) e.slots[2]);
        }
    }

    // Copies every field of a bet.
    public static void copyBet(BetState src, BetState dst) {
        dst.kind = src.kind;
        dst.amount = src.amount;
        dst.value = src.value;
        dst.code = src.code;
        dst.action = src.action;
    }

    // Stops cue id of a cue table (kind 57): unlinks its entry and takes its timeline off the pool.
    public static void stopCue(byte id, GameEntity cues) {
        GameEntity e = ((GameEntity[]) cues.slots[0])[id];
        if (e == null) return;
        GameEntity list = (GameEntity) cues.slots[1], next = (GameEntity) e.slots[1], prev = (GameEntity) e.slots[2];
        // An entry with no prev must be the head of the running list. If it is neither, it is not
        // running: nothing is unlinked and its timeline stays in the pool.
        if (prev != null) prev.slots[1] = next;
        else if (list.slots[0] == e) list.slots[0] = next;
        else return;
        if (next != null) next.slots[2] = prev;
        e.slots[1] = null;
        e.slots[2] = null;
        // The timeline in slot 3 leaves the pool only after the entry is out of the list.
        ActionDispatcher.finishUpdate((GameEntity) e.slots[3]);
    }

    // Code 0..42 for messages -111..-153.
    public static int codeFor(int message) {
        // -111 gives 0 and -153 gives 42.
        return -111 - message;
    }

    // Delivers a message to one entity.
    public static void clearItem(int message, GameEntity e) {
        postEvent(message, e);
    }

    // Loads save store i of the list, if there is one.
    public static void clearSlot(int i, GameEntity[] stores) {
        if (stores[i] != null) BettingTree.syncRecordStore(0, stores[i]);
    }

    // Tears down the first n entries of an array.
    public static void clearAll(GameEntity[] items, int n) {
        for (int i = 0; i < n; i++) {
            if (items[i] != null) BettingTree.clearFrame(items[i]);
            items[i] = null;
        }
    }

    // Drops the link slots kind 78 keeps besides 5, 6, 9 and 13-15.
    public static void clearLinks(GameEntity e) {
        e.slots[10] = null;
        e.slots[11] = null;
        e.slots[12] = null;
    }

    // b follows a (slot 1): an animator drives its target, a view shows its source.
    public static void connect(GameEntity a, GameEntity b) {
        b.slots[1] = a;
    }

    public static void copyLink(GameEntity a, GameEntity b) {
        connect(a, b);
    }

    public static void clearNode(GameEntity a, GameEntity b) {
        connect(a, b);
    }

    // source becomes the parent (slot 0) of e.
    public static void bindParent(GameEntity source, GameEntity e) {
        e.slots[0] = source;
    }

    public static void bindTo(GameEntity source, GameEntity e) {
        bindParent(source, e);
    }

    // Chains sprites: base shows a, a shows b.
    public static void combine(GameEntity a, GameEntity b, GameEntity base) {
        base.slots[0] = a;
        a.slots[0] = b;
    }

    // Appends child to parent's children (first in slot 4, each next in slot 0 of the one before).
    public static void addChild(GameEntity child, GameEntity parent) {
        if (parent.slots[4] == null) {
            parent.slots[4] = child;
            return;
        }
        // The walk stops at child when it is already there, so adding the same child twice leaves
        // the list unchanged.
        GameEntity last = (GameEntity) parent.slots[4];
        while (last != child && last.slots[0] != null) last = (GameEntity) last.slots[0];
        if (last != child) last.slots[0] = child;
    }

    // Setup screen: the transition (to mode 3) needs unlock 3 of the profile (slot 18).
    public static boolean canTransform(GameEntity setup) {
        return Engine.isAllowed(3, (GameEntity) setup.slots[18]);
    }

    // A sub-screen that is not open yet is dropped.
    public static void clearSelection(GameEntity screen) {
        BettingTree.clearFrame((GameEntity) screen.slots[7]);
        screen.slots[7] = null;
    }

    public static void finalizeNode(GameEntity e) {
        BettingTree.setFaceUp(true, e);
    }

    // A pending effect (level set) of steps 18/175: its controller (slot 2) takes the step's mark
    // through applyMode, once.
    public static void applyPending(GameEntity e) {
        ActionDispatcher.applyMode((byte) e.mark, (GameEntity) e.slots[2]);
        e.level = 0;
    }

    // Pose of an animator (slot 2) applied to its target: code 5 shows or hides it, any other
    // code moves it to (pose 0, pose 1).
    public static void applyPose(int code, boolean changed, GameEntity anim, GameEntity target) {
        int[] pose = (int[]) anim.slots[2];
        if (code == 5) BettingTree.setFaceUp(pose[0] != 0, target);
        else BettingTree.setPosition((short) pose[0], (short) pose[1], target);
    }

    // 16.16 position of time between the keys of frames from and to, across a loop end.
    public static int interpolationFactor(int time, int from, int to, short[] track) {
        // from and to are frame numbers. They are turned into key indices first, so a looping
        // track wraps them before the times are read.
        int a = keyframeAt(from, track), b = keyframeAt(to, track);
        // Key times are stored shifted down by track[4]; shifting back gives the time scale of the
        // time argument.
        int t0 = track[8 + a] << track[4], t1 = track[8 + b] << track[4];
        // a > b means the span runs across the loop end. The later key is moved one period on, and
        // so is a time that has already wrapped past the loop end. With keys at 80 and 0, period
        // 100 and shift 0, t1 becomes 100, and time 90 gives (10 << 16) / 20 = 32768, which is
        // 0.5.
        if (a > b) {
            int period = track[6] << track[4];
            if (time < t1) time += period;
            t1 += period;
        }
        // Two keys at the same time give 0 instead of dividing by zero.
        return t1 == t0 ? 0 : (int) (((long) (time - t0) << 16) / (t1 - t0));
    }

    // One table entry of a sheet (cols 0-1 source x/y, 2-3 offset) drawn from the image holder in
    // the font's slot 0; the flags mirror x, mirror y and turn it.
    public static void drawItem(int entry, GameEntity g, short x, short y, short w, short h, boolean mirrorX, boolean mirrorY, boolean turn, boolean unused, GameEntity font) {
        short[] table = (short[]) font.slots[1];
        // The mirror and turn flags take bits 16-18, above any 16-bit value passed along with
        // them.
        int flags = (mirrorX ? 0x20000 : 0) | (mirrorY ? 0x10000 : 0) | (turn ? 0x40000 : 0);
        BettingTree.drawImageRegion((GameEntity) font.slots[0], (short) (x + readFixed(entry, 2, table)), (short) (y + readFixed(entry, 3, table)),
                readFixed(entry, 0, table), readFixed(entry, 1, table), w, h, flags, g);
    }

    // Screen nodes: slot 6 holds the pack named by int 2. A pack's list (its first kind 125 item)
    // is the screen's list in slot 16, selected at the row kept in int 6 (releaseNode); text
    // screens 3, 7 and 193 keep in slot 16 the text widget item 4 and in slot 17 the list of the
    // pages appendManifestInfo writes there. A right soft key that goes back (-80) is labelled
    // with text 2.
    public static void initBase(GameEntity node) {
        // Slot 6 is set first, as the pack the rest of the method reads its items from.
        GameEntity pack = (GameEntity) (node.slots[6] = BettingTree.lookupNode(Engine.getIntAt(2, node)).slots[1]);
        Object[] items = (Object[]) pack.slots[4];
        // Only a right soft key with code -80 has its label replaced, by item 2 of the pack.
        if (Engine.getIntAt(3, node) == -80) node.slots[4] = items[2];
        // the soft-key labels (kind 170, slots 9 and 10) show a button whose label is its first child
        for (int k = 9; k <= 10; k++)
            if (node.slots[k] instanceof GameEntity && ((GameEntity) node.slots[k]).tick == 170 && ((GameEntity) node.slots[k]).slots[0] == null) {
                GameEntity b = new GameEntity(5);
                b.slots[4] = new GameEntity(103);
                ((GameEntity) node.slots[k]).slots[0] = b;
            }
        int i = 0;
        while (i < items.length && !(items[i] instanceof GameEntity && ((GameEntity) items[i]).tick == 125)) i++;
        boolean text = node.tick == 3 || node.tick == 7 || node.tick == 193;
        // A pack without a list, or a node without room for the slots written below (18 for text
        // screens, 17 for others), keeps only the pack and the key labels.
        if (i == items.length || node.slots.length < (text ? 18 : 17)) return;
        node.slots[text ? 17 : 16] = items[i];
        ActionDispatcher.setSelection(Engine.getIntAt(6, node), false, (GameEntity) items[i]);
        if (text) {
            // A text screen's pack must have at least five items, as item 4 is its text widget.
            node.slots[16] = items[4];
            BettingTree.appendManifestInfo(node);
        }
        // the link list 143 keeps for each row an info entry (kind 126) with the row's text, which
        // canHandle 143 copies into world slot 15 when the row is chosen
        if (node.tick == 143) {
            GameEntity[] rows = (GameEntity[]) ((GameEntity) items[i]).slots[6], entries = new GameEntity[rows.length];
            // Each row's label (first child, slot 4) gives up its text (slot 5) to the row's info
            // entry.
            for (int k = 0; k < rows.length; k++) (entries[k] = new GameEntity(126)).slots[1] = ((GameEntity) rows[k].slots[4]).slots[5];
            node.slots[17] = entries;
        }
    }

    // Undoes initBase (the lookup here and the one kept) and clears the slot 14/15 children.
    public static void clearEntry(GameEntity node) {
        if (node.slots[6] != null) {
            GameEntity handle = BettingTree.lookupNode(Engine.getIntAt(2, node));
            // Two references are given back: the lookup made on the line above, and the one
            // initBase kept. Slot 6 is cleared only after both.
            release(handle);
            release(handle);
            node.slots[6] = null;
        }
        if (node.slots[14] != null) BettingTree.clearFrame((GameEntity) node.slots[14]);
        node.slots[14] = null;
        if (node.slots[15] != null) BettingTree.clearFrame((GameEntity) node.slots[15]);
    }

    // Widgets: opening shows them; cleanup hides them and releases their pack (slot 3).
    public static void initContainer(GameEntity w) {
        BettingTree.setFaceUp(true, w);
    }

    public static void cleanup(GameEntity w) {
        BettingTree.setFaceUp(false, w);
        if (w.slots[3] != null) release((GameEntity) w.slots[3]);
        w.slots[3] = null;
    }

    // A widget keeps its owner (slot 1), its two soft-key labels (slots 6, 7), style in mark and
    // the flag in option.
    public static void initWidget(GameEntity owner, GameEntity key, GameEntity key2, byte style, boolean flag, GameEntity w) {
        w.slots[1] = owner;
        w.slots[6] = key;
        w.slots[7] = key2;
        w.mark = style;
        w.option = (short) (flag ? 1 : 0);
    }

    public static void initChild(GameEntity owner, GameEntity key, GameEntity key2, byte style, boolean flag, GameEntity w) {
        initWidget(owner, key, key2, style, flag, w);
    }

    // Kinds 31/173: children in a Vector (slot 1), speed 1.0 in 16.16 (int 1).
    public static void initList(GameEntity e) {
        e.slots[1] = new Vector();
        // 65536 is 1.0 in 16.16.
        BettingTree.setIntAt(1, 65536, e);
    }

    // Kind 56 needs its five flags; 109 and 129 start from zero, as readFields fills them.
    public static void initMenu(GameEntity e) {
        if (e.tick == 56) e.slots[0] = new boolean[5];
    }

    // Kinds 63/165: the pose (0-3 current, 8-11 last applied).
    public static void initDialog(GameEntity e) {
        e.slots[2] = new int[12];
    }

    // Kinds 40/161/163: an empty text in slot 0.
    public static void initPanel(GameEntity e) {
        e.slots[0] = new ArrayBox();
    }

    // Kind 55, a text search: the text in slot 2, the pattern in slot 1 (as countSequences and
    // Engine.matchesAt read them), the scan base at int 0; the flag (phase) counts every match.
    public static void initPair(ArrayBox text, ArrayBox pattern, boolean each, GameEntity e) {
        e.slots[2] = text;
        e.slots[1] = pattern;
        e.phase = (short) (each ? 1 : 0);
    }

    // Kinds 24/120: the values and their count.
    public static void initFromInts(int[] values, GameEntity e) {
        e.slots[1] = values;
        BettingTree.setIntAt(0, values.length, e);
    }

    // Dice of the deal and of the AI.
    private static final Random dice = new Random();

    // A screen is busy while a pop-up sits in its slot 7; without an argument, the active screen.
    public static boolean isBusy() {
        GameEntity s = BettingTree.getActiveScreen();
        return s != null && isBusy(s);
    }

    public static boolean isBusy(GameEntity screen) {
        // Screens with 7 or fewer slots have no pop-up place and are never busy.
        return screen.slots.length > 7 && screen.slots[7] != null;
    }

    // A table (kind 35): its hand is still contested (two or more players in it), else updateState
    // ends the round. Settings (kind 109): the game is over (int 0).
    public static boolean isDone(GameEntity e) {
        if (e.tick != 109) return ActionDispatcher.countMatches(e) > 1;
        return Engine.getFlag(0, e) != 0;
    }

    // A players list (count int 2) has taken as many players as it can hold.
    public static boolean isFull(GameEntity list) {
        return Engine.getField(2, list) >= BettingTree.getCapacity(list);
    }

    // A pop-up is locked while its screen layer (kind 196) has a call pending.
    public static boolean isLocked(GameEntity popup) {
        return BettingTree.hasPendingCall(popup);
    }

    // A world signal counter has raised signals left (ActionDispatcher.advanceCounter takes one).
    public static boolean isNotEmpty(GameEntity signal) {
        return signal.count > 0;
    }

    // Signal counter back to none raised.
    public static void reload(GameEntity signal) {
        signal.count = 0;
    }

    // initNode has put the node's resource in place: slot 6 for screens (initBase), slot 0 for
    // the loading overlay 154, slot 4 for the info box 126. Clearing a screen empties it again.
    public static boolean isOpen(GameEntity n) {
        // The tick picks the slot initNode fills for that kind of node.
        return n.slots[n.tick == 154 ? 0 : n.tick == 126 ? 4 : 6] != null;
    }

    // Statistics other than the base count (entry 0) are shown as a share of it, unless raw.
    public static boolean isPercentMode(byte index, boolean raw) {
        return index > 0 && !raw;
    }

    // Sprite transforms 1, 3, 5 and 7 (bit 0) read the source from its far y edge.
    public static boolean isReflectX(int flags) {
        return (flags & 0x10000) != 0;
    }

    // Kind 144 runs while the registry lists it.
    public static boolean isRunning(GameEntity e) {
        return ((Vector) Engine.registry.slots[6]).contains(e);
    }

    // A sound channel is settled once its sound (slot 1) no longer plays.
    public static boolean isSettled(GameEntity channel) {
        return getPlayerState((GameEntity) channel.slots[1]) != Player.STARTED;
    }

    // Game types of the settings (int 1, set by the setup screen 20): 2 rising stacks, 1 fixed.
    public static boolean isStack(GameEntity settings) {
        return Engine.getFlag(1, settings) == 2;
    }

    public static boolean isWild(GameEntity settings) {
        return Engine.getFlag(1, settings) == 1;
    }

    // The controller waits while the human's turn (step 115) has no bet placed yet (kind -1).
    public static boolean isWaiting(GameEntity controller) {
        GameEntity step = (GameEntity) controller.slots[6];
        // A bet of kind -1 means none is placed yet. Any other step, or a missing step, means the
        // controller is not waiting.
        return step != null && step.tick == 115 && Engine.getBet((GameEntity) table().slots[1]).kind == -1;
    }

    // Key of a frame: frames past the last key wrap on a looping track and stop on the last key
    // otherwise.
    public static int keyframeAt(int frame, short[] track) {
        // Five keys, frame 7: a looping track (track[6] != 0) gives key 2, any other track gives
        // key 4.
        return track[6] != 0 ? frame % track[0] : Math.min(frame, track[0] - 1);
    }

    // Last key at or before time; before the first key a looping track is still in its last one.
    public static int keyframeIndex(int time, short[] track) {
        int i = track[0] - 1;
        while (i >= 0 && track[8 + i] << track[4] > time) i--;
        return i >= 0 ? i : track[6] != 0 ? track[0] - 1 : 0;
    }

    // Menu -89: the highlighted row of the list in slot 16 becomes the choice (int 6).
    public static void storeChoice(GameEntity menu) {
        BettingTree.setIntAt(6, getValue(2, (GameEntity) menu.slots[16]), menu);
    }

    // Hangs child under parent, after its other children.
    public static void link(GameEntity child, GameEntity parent) {
        addChild(child, parent);
    }

    public static short[] makeRect(short x, short y, short w, short h) {
        return new short[] {x, y, w, h};
    }

    // The setup is complete: the profile (world slot 2) keeps it in level, where
    // ActionDispatcher.isComplete reads it through the setup screen's slot 18.
    public static void markComplete(GameEntity screen) {
        ((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[2]).level = 1;
    }

    // The node takes the input focus (root slot 6).
    public static void markOwned(GameEntity node) {
        Engine.getRoot().slots[6] = node;
    }

    // Command code of a button (short i; kind 5 keeps it in short 5).
    public static short messageOf(int i, GameEntity button) {
        return ActionDispatcher.getShortAt(i, button);
    }

    public static void setValue(short code, GameEntity button) {
        BettingTree.setShortAt(5, code, button);
    }

    // Moves a widget to (x, y).
    public static void placeAt(short x, short y, GameEntity e) {
        BettingTree.setPosition(x, y, e);
    }

    public static void setPosition(short x, short y, GameEntity e) {
        BettingTree.setPosition(x, y, e);
    }

    // The human's chosen bet goes to the bettor; the controller's step 115 then applies it.
    public static void placeBet(BetState bet, GameEntity player) {
        copyBet(bet, Engine.getBet(player));
        // a bet or raise is to the amount chosen on the menu's slider (value)
        if (bet.kind == 3 || bet.kind == 4) Engine.getBet(player).amount = bet.value;
    }

    // Puts child at place index among parent's children (first in slot 4, next in slot 0).
    public static void placeChild(GameEntity parent, int index, GameEntity child) {
        GameEntity prev = null, c = (GameEntity) parent.slots[4];
        // An index past the end stops at the last child and appends there; index 0 makes child the
        // first.
        for (; c != null && index-- > 0; c = (GameEntity) c.slots[0]) prev = c;
        child.slots[0] = c;
        child.slots[1] = parent;
        if (prev == null) parent.slots[4] = child;
        else prev.slots[0] = child;
    }

    // Makes item of a pack cue k of the cue table, played by a one-span timeline for ms.
    public static void placeItem(GameEntity pack, byte k, int item, int ms, GameEntity cues) {
        GameEntity line = new GameEntity(1, 31);
        BettingTree.appendEntry((GameEntity) BettingTree.getArrayItem(item, pack), 0, 32767, line);
        ActionDispatcher.startCue(k, line, ms, cues);
    }

    // The count shown in text widget item of the screen's pack.
    public static void placeTurn(int count, int item, GameEntity screen) {
        BettingTree.setTitle(new ArrayBox(count), (GameEntity) BettingTree.getArrayItem(item, (GameEntity) screen.slots[6]));
    }

    // Delivers a message to one entity now.
    public static void postEvent(int message, GameEntity e) {
        BettingTree.canHandle(message, e);
    }

    // A detail page goes on the screen's page stack (slot 19, 16 places), opened and shown.
    public static void push(GameEntity page, boolean show, GameEntity screen) {
        GameEntity[] stack = (GameEntity[]) screen.slots[19];
        if (stack == null) screen.slots[19] = stack = new GameEntity[16];
        // The first empty place is taken, so a gap left by a page taken from the middle is filled
        // before the end.
        int i = 0;
        while (stack[i] != null) i++;
        stack[i] = page;
        BettingTree.initNode(page);
        BettingTree.setFaceUp(show, page);
    }

    // A number from lo to hi inclusive.
    public static int randomBetween(short lo, short hi) {
        // hi must not be below lo, as Random.nextInt rejects a bound of 0 or less. For lo 1 and hi
        // 6, nextInt(6) gives 0..5 and the result is 1..6.
        return lo + dice.nextInt(hi - lo + 1);
    }

    public static int randomRange(short lo, short hi) {
        return randomBetween(lo, hi);
    }

    // Column col of row r of a table with 8 shorts per row.
    public static short readFixed(int r, int col, short[] table) {
        // Row 3, column 2 is table[26].
        return table[r * 8 + col];
    }

    // Big-endian int: a stream (kind 180) reads its next 4 bytes; a buffer (107, 83) reads its
    // bytes (slot 1) at the cursor (int 1) and moves it on.
    public static int readInt(GameEntity s) {
        if (s.tick == 180) {
            try {
                // DataInputStream adds no buffering, so wrapping the stream again on every call
                // uses up exactly 4 bytes. A read error gives 0, the same as a stored 0.
                return new DataInputStream((InputStream) s.slots[3]).readInt();
            } catch (IOException e) {
                return 0;
            }
        }
        byte[] b = (byte[]) s.slots[1];
        int at = Engine.getIntAt(1, s);
        // The cursor moves on before the bytes are read. The 4 bytes from at must lie inside the
        // buffer.
        BettingTree.setIntAt(1, at + 4, s);
        // Only the top byte keeps its sign; the lower three are masked so that they are not
        // sign-extended.
        return b[at] << 24 | (b[at + 1] & 255) << 16 | (b[at + 2] & 255) << 8 | b[at + 3] & 255;
    }

    // The entity asks for a redraw after its text or position changed.
    public static void refreshAll(GameEntity e) {
        ActionDispatcher.markDirty(e);
    }

    public static void refreshNode(GameEntity e) {
        ActionDispatcher.markDirty(e);
    }

    // Gives back a reference a lookup counted; a pack nobody holds leaves the library cache.
    public static void release(GameEntity handle) {
        if (handle == null) return;
        int[] c = (int[]) handle.slots[0];
        // c[1] is the pack number the handle was cached under. The cache entry is cleared once the
        // count drops to 0 or below; the handle itself is left as it is.
        if (--c[0] <= 0) ((GameEntity[]) ((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[9]).slots[1])[c[1]] = null;
    }

    public static void releaseNode(GameEntity handle) {
        release(handle);
    }

    public static void resetNode(GameEntity handle) {
        release(handle);
    }

    public static void refreshLayout(GameEntity handle) {
        release(handle);
    }

    // Takes e out of a Vector list (slot 1).
    public static void removeFrom(GameEntity e, GameEntity list) {
        ((Vector) list.slots[1]).removeElement(e);
    }

    // The inventory (kind 192) drops its extras (slot 2); the next screen that wants them makes
    // them again.
    public static void resetInventory(GameEntity inventory) {
        GameEntity[] extras = (GameEntity[]) inventory.slots[2];
        for (int i = 0; i < extras.length; i++) extras[i] = null;
    }

    // Every save store of the list starts over (counter 0).
    public static void resetList(GameEntity[] stores) {
        for (int i = 0; i < stores.length; i++)
            if (stores[i] != null) ActionDispatcher.resetEntries(stores[i]);
    }

    // Title screen 133 leaves: its script goes back to not started.
    public static void restore(GameEntity screen) {
        screen.level = -1;
    }

    // Stake col of the table row chosen (pack 28).
    public static int scaleValue(int row, int col) {
        return getCardValue(row, col);
    }

    // Starts cue k of a cue table forward (dir 1) or backward (dir -1); a cue with nothing bound
    // does nothing.
    public static void setFlag(byte k, byte dir, GameEntity cues) {
        if (((GameEntity[]) cues.slots[0])[k] != null) BettingTree.moveCard(k, dir, 0, cues);
    }

    public static void setAttribute(byte k, byte dir, GameEntity cues) {
        setFlag(k, dir, cues);
    }

    // Ends cue k: it leaves the running list and the pool, and its message (int 0) goes to the
    // active screen.
    public static void settle(byte k, GameEntity cues) {
        // The cue is fetched before stopCue so that its message can still be read afterwards.
        GameEntity cue = ((GameEntity[]) cues.slots[0])[k];
        stopCue(k, cues);
        int message = Engine.getIntAt(0, cue);
        GameEntity s = BettingTree.getActiveScreen();
        // The message goes out only after the cue is unlinked, so a screen handling it sees the
        // cue stopped. Message 0 posts nothing.
        if (message != 0 && s != null) postEvent(message, s);
    }

    // Entry k of the HUD (int k) is switched on or off.
    public static void setEnabled(byte k, boolean on, GameEntity hud) {
        BettingTree.setIntAt(k, on ? 1 : 0, hud);
    }

    // Animator anim follows target.
    public static void setLink(GameEntity target, GameEntity anim) {
        connect(target, anim);
    }

    // A blob (kind 83) holds a saved table when mode is 1.
    public static void setMode(boolean saved, GameEntity blob) {
        blob.mode = (short) (saved ? 1 : 0);
    }

    // A widget leaving: focus (cursor) and its option flag.
    public static void setOptions(boolean focus, boolean option, GameEntity w) {
        BettingTree.setEnabled(focus, w);
        w.option = (short) (option ? 1 : 0);
    }

    // Phase (look or frame) of a sprite; the screen redraws when it changes.
    public static void setPhase(int phase, GameEntity e) {
        // An unchanged phase returns early, so it asks for no redraw.
        if (e.phase == phase) return;
        e.phase = (short) phase;
        ActionDispatcher.markDirty(e);
    }

    // Hands a placement notice (message, param) from item up through its owners.
    public static void setPlacement(GameEntity source, GameEntity item, int message, int param) {
        BettingTree.propagate(source, message, param, item);
    }

    // Item count of a list (value 1); shown asks for a new layout.
    public static void setScreenFlag(int value, boolean shown, GameEntity list) {
        Engine.setValueAt(1, value, list);
        if (shown) BettingTree.updateLayout(list);
    }

    // Value restored from a save for an entry readFields does not know by kind.
    public static void setShortValue(short value, GameEntity e) {
        e.amount = value;
    }

    // The loading overlay (154) shows its sprite (item 0 of its pack) at (x, y).
    public static void setTransition(short x, short y, GameEntity overlay) {
        GameEntity pack = (GameEntity) ((GameEntity) overlay.slots[0]).slots[1];
        BettingTree.setPosition(x, y, (GameEntity) BettingTree.getArrayItem(0, pack));
    }

    // e stops taking part in the update pool.
    public static void stop(GameEntity e) {
        ActionDispatcher.finishUpdate(e);
    }

    // The table (kind 35): slot 2 of world slot 8, beside the controller in slot 1
    // (clearChildren empties both); made there when first asked for.
    public static GameEntity table() {
        GameEntity holder = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[8];
        // The table is made on first use; later calls return the same entity until its holder is
        // emptied.
        if (holder.slots[2] == null) holder.slots[2] = new GameEntity(35);
        return (GameEntity) holder.slots[2];
    }

    // Equal 0-terminated texts.
    public static boolean textEquals(ArrayBox a, ArrayBox b) {
        int i = 0;
        while (a.chars[i] == b.chars[i] && a.chars[i] != 0) i++;
        return a.chars[i] == b.chars[i];
    }

    // Setup message 23 starts the screen's alert.
    public static void trigger(GameEntity screen) {
        ActionDispatcher.triggerAlert(screen);
    }

    // The vibra runs for ms (BettingTree.vibrate asks only while its switch, the kind 142 cache, is on).
    public static void vibrate(int ms, GameEntity vibra) {
        javax.microedition.lcdui.Display.getDisplay(Engine.midlet).vibrate(ms);
    }

    // Card i of the board (its card byte, short 0) is shown on card i of the three views too.
    public static void updateSlot(GameEntity a, GameEntity b, GameEntity c, int i, GameEntity board) {
        // The board keeps its card as a short; only its low byte is the card byte.
        byte card = (byte) ActionDispatcher.getShortAt(0, ((GameEntity[]) board.slots[0])[i]);
        ActionDispatcher.writeByteAt((byte) i, card, a);
        ActionDispatcher.writeByteAt((byte) i, card, b);
        ActionDispatcher.writeByteAt((byte) i, card, c);
    }

    public static int valueAt(int i, GameEntity e) {
        return getValue(i, e);
    }

    // A player's part of the table state: the three ints of its seat record.
    public static void writeItemState(GameEntity out, GameEntity player) {
        for (int i = 0; i < 3; i++) BettingTree.writeInt(Engine.getIntAt(i, player), out);
    }

    /**
     * Only the low byte is written, so values over 255 or below 0 lose their high bits: 300
     * becomes 44.
     */
    private static void put(int b, GameEntity out) {
        Engine.writeByte((byte) b, out);
    }

    // Writes a save entry as readFields reads it back.
    public static void writeEntry(GameEntity out, GameEntity e) {
        // Each kind writes its fields in a fixed order and width. readFields must read them back
        // in the same order, so a change here needs the same change there.
        switch (e.tick) {
            case 6:
                put(e.amount, out);
                return;
            case 18:
            case 175:
                put(e.mark, out);
                return;
            case 25: {
                // The ints go out in the order 0, 6, 8, 5, 3 before the byte fields. This is the
                // stored layout, not the order of the fields.
                int[] order = {0, 6, 8, 5, 3};
                for (int i = 0; i < 5; i++) BettingTree.writeInt(Engine.getIntAt(order[i], e), out);
                put(Engine.getIntAt(2, e), out);
                put(Engine.getIntAt(7, e), out);
                put(Engine.getIntAt(4, e), out);
                put(Engine.getIntAt(1, e), out);
                BettingTree.writeInt(Engine.getIntAt(9, e), out);
                put(e.level, out);
                put(e.status, out);
                for (int i = 0; i < 5; i++) put(((boolean[]) e.slots[1])[i] ? 1 : 0, out);
                return;
            }
            case 26:
            case 72:
            case 93:
            case 96:
            case 208:
                put(e.level, out);
                return;
            case 56:
                for (int i = 0; i < 5; i++) put(((boolean[]) e.slots[0])[i] ? 1 : 0, out);
                return;
            case 83:
                BettingTree.writeInt(e.mode, out);
                BettingTree.appendBytes((byte[]) e.slots[1], getDataLength(e), out);
                return;
            case 109: {
                int[] order = {1, 3, 5, 4, 6, 2, 0, 7};
                for (int i = 0; i < 8; i++) put(Engine.getIntAt(order[i], e), out);
                return;
            }
            case 115:
                put(e.mode, out);
                put(e.amount, out);
                put(e.option, out);
                return;
            case 117:
                put(e.mark, out);
                put(e.level, out);
                return;
            case 123: {
                put(e.mark, out);
                put(e.amount, out);
                put(e.option, out);
                // The controller's children are saved one after the other in this slot order, each
                // through its own kind. Every one of these slots must hold an entity.
                int[] order = {13, 17, 16, 8, 7, 9, 14, 15, 10, 11, 12, 3};
                for (int i = 0; i < order.length; i++) writeEntry(out, (GameEntity) e.slots[order[i]]);
                return;
            }
            case 129:
                put(e.level, out);
                put(e.status, out);
                return;
            case 138:
                put(e.mark, out);
                put(e.level, out);
                put(BettingTree.indexOfItem((GameEntity) e.slots[4], (GameEntity) ((GameEntity) e.slots[3]).slots[8]), out);
                return;
            case 164: {
                for (int s = 1; s < 3; s++)
                    for (int i = 0; i < 16; i++) put(((boolean[]) e.slots[s])[i] ? 1 : 0, out);
                for (int i = 0; i < 24; i++) BettingTree.writeInt(((int[]) e.slots[3])[i], out);
                for (int i = 0; i < 9; i++) BettingTree.writeInt(((int[]) e.slots[5])[i], out);
                BettingTree.writeInt(Engine.getIntAt(0, e), out);
                return;
            }
            case 174: {
                GameEntity players = (GameEntity) ((GameEntity) e.slots[3]).slots[8];
                Vector paid = (Vector) e.slots[4];
                put(e.amount, out);
                put(paid.size(), out);
                for (int i = 0; i < paid.size(); i++) put(BettingTree.indexOfItem((GameEntity) paid.elementAt(i), players), out);
                // The paid list is padded with zeros up to the players list's capacity, so the
                // entry always has the same length whatever the number of paid players.
                for (int i = paid.size(); i < BettingTree.getCapacity(players); i++) put(0, out);
                return;
            }
            default: {
                // The reader drops the words and bytes written as 0 here.
                put(Engine.isVisible((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[14]) ? 1 : 0, out);
                BettingTree.writeShort((short) 0, out);
                put(0, out);
                put(0, out);
                BettingTree.writeShort((short) 0, out);
                BettingTree.writeShort((short) 0, out);
                put(BettingTree.isVibrationOn() ? 1 : 0, out);
                BettingTree.writeInt(Engine.currentValue, out);
                BettingTree.writeInt(e.amount, out);
                BettingTree.writeInt(0, out);
                put(e.status, out);
            }
        }
    }

    // Blank 1x1 image shared by every placeholder sprite of the library.
    private static Image blank;

    // Lookup flags: 1 counts a reference that a release gives back.
    public static int defaultFlags() {
        return 1;
    }

    // Pack n = id & 0x7FFF of library lib (kind 49): the cached handle in lib.slots[1][n], else one
    // made from the library bytes. A handle has int@0 {references, n} and the pack in slot 1; the
    // pack has int@0 {0, cursor} and its Object[] items in slot 4. Item types: 't' text (ArrayBox),
    // 'i' Integer, 's' blank sprite (Image in slot 1), 'w' text widget (kind 103), 'n' null.
    public static GameEntity lookupChild(int id, int flags, int child, GameEntity lib) {
        int n = id & 0x7FFF;
        GameEntity[] cache = (GameEntity[]) lib.slots[1];
        GameEntity handle = cache[n];
        if (handle == null) {
            handle = plain(2, 2);
            GameEntity pack = plain(5, 2);
            handle.slots[1] = pack;
            BettingTree.setIntAt(1, n, handle);
            byte[] data = (byte[]) ((GameEntity) lib.slots[0]).slots[2];
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // The library starts with a table of one int offset per pack. The first skip lands
                // on pack n's entry.
                in.skip(n * 4);
                // After the offset is read the stream stands at n * 4 + 4. For n = 2 and offset
                // 100 the skip is 88, which lands on byte 100.
                in.skip(in.readInt() - n * 4 - 4);
                // A pack is a short item count, then one type byte per item with its data. A type
                // byte the reader does not know leaves a null item and reads nothing more for it.
                Object[] items = new Object[in.readShort()];
                for (int i = 0; i < items.length; i++) {
                    byte type = in.readByte();
                    if (type == 't') items[i] = BettingTree.stringToShorts(in.readUTF());
                    else if (type == 'i') items[i] = new Integer(in.readInt());
                    else if (type == 'w') {
                        GameEntity w = new GameEntity(103);
                        w.slots[5] = BettingTree.stringToShorts(in.readUTF());
                        ((int[]) w.slots[3])[0] = BettingTree.nullTermLength(((ArrayBox) w.slots[5]).chars);
                        items[i] = w;
                    } else if (type == 's') {
                        GameEntity s = plain(3, 0);
                        // One 1x1 transparent image is made the first time a sprite item is read
                        // and is shared by every later one.
                        if (blank == null) blank = Image.createRGBImage(new int[1], 1, 1, true);
                        s.slots[1] = blank;
                        items[i] = s;
                    } else if (type == 'r') {
                        // a list row (kind 5): its code (short 5), its text on a label (first child)
                        GameEntity r = new GameEntity(5);
                        setValue(in.readShort(), r);
                        GameEntity w = new GameEntity(103);
                        w.slots[5] = BettingTree.stringToShorts(in.readUTF());
                        ((int[]) w.slots[3])[0] = BettingTree.nullTermLength(((ArrayBox) w.slots[5]).chars);
                        r.slots[4] = w;
                        items[i] = r;
                    } else if (type == 'l') {
                        GameEntity list = new GameEntity(125);
                        list.slots[6] = new GameEntity[in.readShort()];
                        items[i] = list;
                    }
                }
                // Rows are attached only after the whole pack is read, because a list's rows are
                // the items that follow it.
                for (int i = 0; i < items.length; i++)
                    if (items[i] instanceof GameEntity && ((GameEntity) items[i]).tick == 125) attachRows((GameEntity) items[i], items, i + 1);
                pack.slots[4] = items;
            } catch (IOException e) {
            }
            // The handle is cached even when reading failed. In that case the pack has no items
            // set in slot 4, and later lookups get the same handle.
            cache[n] = handle;
        }
        // Without flag 1 the handle is returned without counting a reference, so the caller must
        // not release it.
        if ((flags & 1) != 0) BettingTree.setIntAt(0, Engine.getIntAt(0, handle) + 1, handle);
        return handle;
    }

    // A list (kind 125) takes the rows that follow it in its pack (insertChild: one under the
    // other, count value 1): 20 high, 176 wide. Its widget tree (first child slot 4, next slot 0):
    // the viewport (also slot 9), the part holding the two front parts initBlocks hides, then the
    // rows. Vertical (short 1), row 0 selected.
    private static void attachRows(GameEntity list, Object[] items, int from) {
        int n = ((GameEntity[]) list.slots[6]).length;
        for (int i = 0; i < n; i++) {
            // The n items after the list must be GameEntity rows. A list count larger than the
            // rows that follow runs past the items array.
            GameEntity row = (GameEntity) items[from + i];
            row.mark = 176;
            row.index = 20;
            // Rows are chained through slot 0 in pack order, and the last row ends the chain with
            // null.
            row.slots[0] = i + 1 < n ? items[from + i + 1] : null;
            row.slots[1] = list;
            BettingTree.insertChild(list, row, i);
        }
        GameEntity view = new GameEntity(5), front = new GameEntity(5);
        // The viewport is as tall as all the rows: 5 rows give 5 * 20 = 100.
        view.index = (short) (n * 20);
        front.slots[4] = new GameEntity(5);
        ((GameEntity) front.slots[4]).slots[0] = new GameEntity(5);
        // The front part's next sibling is the first row, so the tree reads viewport, front part,
        // rows.
        front.slots[0] = n > 0 ? items[from] : null;
        view.slots[0] = front;
        list.slots[4] = list.slots[9] = view;
        BettingTree.setShortAt(1, (short) 1, list);
        Engine.setValueAt(2, 0, list);
    }

    // An entity of tick 197 with the given slots and ints@0 (library parts, the shared holders).
    public static GameEntity plain(int slots, int ints) {
        GameEntity e = new GameEntity(197);
        ActionDispatcher.initArrays((short) 197, slots, 0, -1, ints, ints > 0 ? 0 : -1, 0, -1, e);
        return e;
    }

    // Cue k of the cue table t (world slot 0) stops and gives its entry back (a seat let it go).
    public static void releaseResource(byte k, GameEntity t) {
        Nodes.unbind(k, t);
    }

    // The handset family; 10, 12, 13, 15, 20 and 4126 get a kind 17 marker from kind 49.
    public static short platformId() {
        return 0;
    }
}
