
/**
 * Screen nodes: releasing their packs, their cues, prompts and jumps.
 */
public final class Nodes {
    // Value i of int@5 (list kind 125: 1 the item count, 2 the selected index).
    public static int getValue(int i, GameEntity e) {
        return Actions.getValue(i, e);
    }

    // Child i of a list (kind 125 keeps its children in slot 6).
    public static GameEntity childAt(int i, GameEntity list) {
        return Actions.getSlotAt(i, list);
    }

    // The table: its slot 1 is the player whose bet the action menu places.
    public static GameEntity current() {
        return Actions.getCurrent();
    }

    // Shown: the face-up flag setFaceUp keeps in phase.
    public static boolean isShown(GameEntity e) {
        return BettingTree.isActive(e);
    }

    // Gives back a pack handle that lookupNode counted.
    public static void dispose(GameEntity handle) {
        Actions.release(handle);
    }

    // Undoes initBase on the screens whose slots 14/15 are not initNode's children (46, 66, 92,
    // 140, 182, 184; #92 keeps the next screen in 14): the pack handle of slot 6 is given back for
    // both lookups, as clearEntry does.
    public static void finish(GameEntity screen) {
        // A finished screen has slot 6 cleared below, so finishing it again releases nothing more.
        if (screen.slots[6] == null) return;
        GameEntity handle = BettingTree.lookupNode(Engine.getIntAt(2, screen));
        Actions.release(handle);
        Actions.release(handle);
        screen.slots[6] = null;
    }

    // The static text screens (3, 7, 193, 200) tear down as the menus do (Actions.clearEntry).
    public static void reset(GameEntity screen) {
        Actions.clearEntry(screen);
    }

    // Cue k of a cue table (kind 57) stops if it runs.
    public static void clearFlag(byte k, GameEntity cues) {
        Actions.stopCue(k, cues);
    }

    public static void resetFlag(byte k, GameEntity cues) {
        clearFlag(k, cues);
    }

    // Cue k stops and its entry leaves the table, so the seat is free again.
    public static void unbind(byte k, GameEntity cues) {
        Actions.stopCue(k, cues);
        ((GameEntity[]) cues.slots[0])[k] = null;
    }

    // Starts cue k of a cue table with value v, as Actions.setFlag does, when the cue is there.
    public static void setFlag(byte k, int v, GameEntity cues) {
        // An empty seat (null entry) is left alone, so no cue starts for it.
        if (((GameEntity[]) cues.slots[0])[k] != null) Actions.setFlag(k, (byte) v, cues);
    }

    // Unbinds e from what bindTo gave it (source null).
    public static void detach(GameEntity source, GameEntity e) {
        Actions.bindTo(source, e);
    }

    // Makes e the active screen, when there is one.
    public static void activate(GameEntity e) {
        if (e != null) Engine.activate(e);
    }

    // A code picked in kind 111 goes to its target as a message.
    public static void apply(short code, GameEntity target) {
        // A null target gets no message.
        if (target != null) BettingTree.canHandle(code, target);
    }

    // The screen's list (slot 16) selects its next item (after the last the first) and the screen
    // redraws its labels.
    public static void advance(GameEntity screen) {
        GameEntity list = (GameEntity) screen.slots[16];
        int n = getValue(1, list);
        // An empty list (n 0) keeps its selection and skips the modulo; with n 3 and item 2
        // selected, item 0 is next.
        if (n > 0) ActionDispatcher.setSelection((getValue(2, list) + 1) % n, true, list);
        // The labels redraw even when the list is empty.
        Engine.refresh(screen);
    }

    // The answer the sub-screen (slot 7) holds in int 0 (processNode writes it) is applied: the
    // sub-screen closes, then the answer goes to the screen as a message.
    public static void confirm(GameEntity screen) {
        GameEntity sub = (GameEntity) screen.slots[7];
        if (sub == null) return;
        // The answer is read before clearFrame tears the sub-screen down.
        int answer = Engine.getIntAt(0, sub);
        BettingTree.clearFrame(sub);
        // Slot 7 is emptied before the message goes out, so a prompt the message opens in slot 7
        // is not wiped afterwards.
        screen.slots[7] = null;
        BettingTree.canHandle(answer, screen);
    }

    // Asks before acting: a kind 132 prompt with the screen's id and pack opens as its sub-screen
    // (slot 7; -80 and -102 close it). Its soft keys send yes and no (ints 0 and 3, as updateBuffers
    // reads them; no comes first unless yesFirst), int 0 is also the answer confirm applies, and
    // ints 6 and 7 name the pack items with the text and the title (-1 none).
    public static void startTransition(int yes, int no, int text, boolean yesFirst, int title, GameEntity screen) {
        // The prompt takes the screen's ints 1 and 2, its id and pack.
        GameEntity prompt = new GameEntity(Engine.getIntAt(1, screen), Engine.getIntAt(2, screen), 132);
        BettingTree.initNode(prompt);
        // With yesFirst false, no goes in int 0 (the left key and confirm's answer) and yes in int
        // 3.
        BettingTree.setIntAt(0, yesFirst ? yes : no, prompt);
        BettingTree.setIntAt(3, yesFirst ? no : yes, prompt);
        BettingTree.setIntAt(6, text, prompt);
        BettingTree.setIntAt(7, title, prompt);
        screen.slots[7] = prompt;
    }

    // Opens the link in the handset's browser, then msg goes to the screen; with exit the game
    // ends when the handset needs that before it can open the link.
    public static void startWith(ArrayBox link, int msg, boolean exit, GameEntity screen) {
        // mustExit stays false when the request throws, so a failed request never ends the game,
        // and msg still goes out.
        boolean mustExit = false;
        try {
            mustExit = Engine.midlet.platformRequest(ActionDispatcher.readString(link, 0, BettingTree.nullTermLength(link.chars)));
        } catch (Exception e) {
        }
        BettingTree.canHandle(msg, screen);
        if (exit && mustExit) Engine.midlet.notifyDestroyed();
    }

    // Where arg jumps to: the position of e (x offset, y level), or the origin with reset.
    public static void computeJump(short[] jump, GameEntity e, boolean reset, GameEntity arg) {
        // With reset, e is not read and may be null.
        jump[0] = reset ? 0 : e.offset;
        jump[1] = reset ? 0 : e.level;
    }
}
