import java.util.Vector;
import javax.microedition.media.Player;

public final class BettingTree {

    public static void updateState(GameEntity t) {
        byte kind = Engine.getBet((GameEntity) t.slots[1]).kind;
        boolean raise = false;
        // 25 means no panel refresh; each handled kind replaces it with the panel state to show.
        int stateIdx = 25;
        // The labelled block lets kinds 0, 1 and unknown kinds skip the shared pot bookkeeping
        // below, while kinds 2, 3 to 5, 6 and 7 fall through to it.
        settle: {
            switch (kind) {
                case 0:
                    stateIdx = 16;
                    setStateByte((byte) 2, (GameEntity) t.slots[1]);
                    if (ActionDispatcher.isAlternateType((GameEntity) t.slots[1])) {
                        GameEntity target = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[22];
                        addClamped((byte) 5, 1, target);
                        ActionDispatcher.addClamped((byte) 1, 1, target);
                    }
                    break settle;
                case 1:
                    stateIdx = 15;
                    break settle;
                case 2:
                case 6:
                case 7:
                    break;
                case 3:
                case 4:
                case 5: {
                    // When value 0 already covers the bet amount, the bet counts as a raise and
                    // goes straight to the shared bookkeeping without the range update below.
                    if (Engine.getValue(0, t) >= Engine.getBet((GameEntity) t.slots[1]).amount) {
                        raise = true;
                        break;
                    }
                    GameEntity previous = ActionDispatcher.findPrevious(t);
                    t.slots[3] = previous;
                    // Derived bounds, e.g. bet amount 40 with value 0 at 30 gives doubled 50;
                    // values 3 and 1 at 60 and 20 give halfRange (60 + 1 - 20) / 2 = 20; diff is
                    // 40 - 20 = 20.
                    int doubled = (2 * Engine.getBet((GameEntity) t.slots[1]).amount)
                            - Engine.getValue(0, t);
                    // Integer division truncates, so an odd span rounds down.
                    int halfRange = (Engine.getValue(3, t) + 1 - Engine.getValue(1, t)) / 2;
                    int diff = Engine.getBet((GameEntity) t.slots[1]).amount -
                            Engine.getValue(1, t);
                    // Value 0 is overwritten only after doubled has read its old value; reordering
                    // these lines changes doubled.
                    setIntAt(0, Engine.getBet((GameEntity) t.slots[1]).amount, t);
                    if ((GameEntity) t.slots[6] != null) {
                        Actions.detachNode((GameEntity) t.slots[6], t);
                        t.slots[6] = null;
                        GameEntity counter = (GameEntity) t.slots[8];
                        setIntAt(0, Engine.getValue(0, counter) + 1, counter);
                    }
                    // Once the bet moves at least half the span above value 1, slot 2 is cleared
                    // and the lower bound moves up to the new value 0. The upper bound only ever
                    // grows here.
                    if (diff >= halfRange) {
                        t.slots[2] = null;
                        if (doubled >= Engine.getValue(3, t)) {
                            setIntAt(3, doubled, t);
                        }
                        setIntAt(1, Engine.getValue(0, t), t);
                    } else if ((GameEntity) t.slots[2] == null) {
                        GameEntity current = getCurrentSlot(t);
                        t.slots[2] = current;
                    }
                    Actions.detachNode((GameEntity) t.slots[1], t);
                    break;
                }
                default:
                    break settle;
            }
            stateIdx = 17;
            int amount = Engine.getBet((GameEntity) t.slots[1]).amount;
            // Kind 2 and raises add the full bet amount; other kinds add only the part above value
            // 1 of the bettor.
            if ((Engine.getBet((GameEntity) t.slots[1]).kind != 2) && !raise) {
                amount -= Engine.getValue(1, (GameEntity) t.slots[1]);
            }
            GameEntity totals = (GameEntity) t.slots[8];
            byte itemIndex = indexOfItem((GameEntity) t.slots[1], (GameEntity) t.slots[8]);
            ((int[]) totals.slots[2])[itemIndex] += amount;
            ActionDispatcher.adjustCounters(amount, (GameEntity) t.slots[1]);
            // Token value 4 records the current slot in slot 6; for kinds 2, 6, 7 and raises it is
            // detached again at once and the counter advances.
            if (ActionDispatcher.getTokenValue((GameEntity) t.slots[1]) == 4) {
                GameEntity current = getCurrentSlot(t);
                t.slots[6] = current;
                if (kind == 2 || raise || kind == 7 || kind == 6) {
                    GameEntity counter = (GameEntity) t.slots[8];
                    setIntAt(0, Engine.getValue(0, counter) + 1, counter);
                    Actions.detachNode((GameEntity) t.slots[6], t);
                    t.slots[6] = null;
                }
            }
            // Kind 7 resets value 0 and the lower bound to the total of slot 14 and sets the upper
            // bound to twice that.
            if (kind == 7) {
                setIntAt(0, Actions.countTotal((GameEntity) t.slots[14]), t);
                setIntAt(1, Engine.getValue(0, t), t);
                setIntAt(3, Engine.getValue(0, t) * 2, t);
            }
        }
        boolean enabled = false;
        if (25 != stateIdx) {
            GameEntity panel = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[14];
            ActionDispatcher.refreshIfEnabled(stateIdx, enabled, panel);
        }
        // Bettors that are not the alternate type with token value 2 or 4 have their offset reset
        // to 0.
        if (!ActionDispatcher.isAlternateType((GameEntity) t.slots[1]) &&
                ((ActionDispatcher.getTokenValue((GameEntity) t.slots[1]) == 2) ||
                (ActionDispatcher.getTokenValue((GameEntity) t.slots[1]) == 4))) {
            ((GameEntity) t.slots[1]).offset = 0;
        }

        // The turn ends once the bettor is back at the entity stored in slot 3 after a closing
        // kind (0, 1, 2 or a raise).
        if (((GameEntity) t.slots[1] == (GameEntity) t.slots[3]) &&
                ((kind == 2) || (raise) || (kind == 1) || (kind == 0))) {
            Actions.finishTurn(t);
        }

        // Phase 0 can finish the turn several times in one call; finishTurn is expected to
        // tolerate repeats.
        if (t.phase == 0) {
            if (!Actions.isDone(t)) {
                Actions.finishTurn(t);
            }
        }
        // Kind 6 is exempt from the canImprove check.
        if (kind != 6) {
            if (t.phase == 0) {
                if (!canImprove(t)) {
                    Actions.finishTurn(t);
                }
            }
        }
    }

    // Offers the event to each node up the parent chain until one handles it.
    public static void propagate(GameEntity t,
            int b, int posX, GameEntity child) {
        do {
            if (ActionDispatcher.handleEvent(t, b, posX, child)) {
                return;
            }
            if (ActionDispatcher.handleEvent2(t, b, posX, child)) {
                return;
            }
        } while ((child = (GameEntity) child.slots[1]) != null);
    }

    /**
     * Builds one row and entry per visible slot, then one extra row shared by up to two finished
     * entries, so entries has room for count + 2 and rows for count + 1.
     */
    private static void initBlocks(GameEntity t, int count, byte mode, GameEntity child) {
        short offset = 1;
        int[] ones = new int[1];
        ones[0] = 1;
        int[] zero = new int[1];
        zero[0] = 0;
        boolean see = false;
        setIntAt(1, count, child);
        GameEntity first = getChild(0, getChild(1, t));
        GameEntity second = getChild(1, getChild(1, t));
        boolean firstFinished = Engine.isFinished(first);
        boolean secondFinished = Engine.isFinished(second);

        // Mode 1 hides both front cards and the slot cards; any other mode shows the slot cards.
        if (mode == 1) {
            setFaceUp(false, first);
            setFaceUp(false, second);
        } else {
            see = true;
        }
        GameEntity[] entries = new GameEntity[Engine.getValue(1, child) + 2];
        child.slots[2] = entries;
        short[][] rows = new short[Engine.getValue(1, child) + 1][];
        child.slots[4] = rows;
        // When more slots exist than fit, value 0 becomes the first visible slot index, derived
        // from length over slot width.
        if (Actions.countSlots(1, t) > Engine.getValue(1, child)) {
            setIntAt(0, Engine.getLength(t) / ActionDispatcher.getWidth(Actions.getSlotAt(0, t)),
                    child);
        } else {
            setIntAt(0, 0, child);
        }
        int index;
        for (index = 0; index < Engine.getValue(1, child); index++) {
            setFaceUp(see, Actions.getSlotAt(index + Engine.getValue(0, child), t));
            ((short[][]) child.slots[4])[index] = Engine.makeRow((short) 2,
                    (byte) 1, (byte) 0, (byte) 1);
            ((short[][]) child.slots[4])[index][5] = 1;
            normalizeFixed(0, 0, zero, ((short[][]) child.slots[4])[index]);
            normalizeFixed(1, offset, ones, ((short[][]) child.slots[4])[index]);
            ((GameEntity[]) child.slots[2])[index] = new GameEntity(165);
            Engine.fillRow(((short[][]) child.slots[4])[index], ((GameEntity[]) child.slots[2])[index]);
            GameEntity entry = ((GameEntity[]) child.slots[2])[index];
            ActionDispatcher.applyMode((GameEntity) entry.slots[1], 5, entry);
            GameEntity linked = ((GameEntity[]) child.slots[2])[index];
            Actions.setLink(Actions.getSlotAt(index + Engine.getValue(0, child), t), linked);
            appendEntry(((GameEntity[]) child.slots[2])[index], 0, offset, (GameEntity) child.slots[3]);
            // Each row sits 100 units below the previous, e.g. rows at 1, 101, 201.
            offset += 100;
        }
        ((short[][]) child.slots[4])[index] = Engine.makeRow((short) 2,
                (byte) 1, (byte) 0, (byte) 1);
        ((short[][]) child.slots[4])[index][5] = 1;
        normalizeFixed(0, 0, zero, ((short[][]) child.slots[4])[index]);
        normalizeFixed(1, offset, ones, ((short[][]) child.slots[4])[index]);
        // Finished entries all use the same extra row; index counts how many entries exist and is
        // stored as value 2.
        if (firstFinished) {
            ((GameEntity[]) child.slots[2])[index] = new GameEntity(165);
            GameEntity filled = ((GameEntity[]) child.slots[2])[index];
            Engine.fillRow(((short[][]) child.slots[4])[Engine.getValue(1, child)], filled);
            GameEntity entry = ((GameEntity[]) child.slots[2])[index];
            ActionDispatcher.applyMode((GameEntity) entry.slots[1], 5, entry);
            Actions.setLink(first, ((GameEntity[]) child.slots[2])[index]);
            appendEntry(((GameEntity[]) child.slots[2])[index], 0, offset, (GameEntity) child.slots[3]);
            index++;
        }
        if (secondFinished) {
            ((GameEntity[]) child.slots[2])[index] = new GameEntity(165);
            GameEntity filled = ((GameEntity[]) child.slots[2])[index];
            Engine.fillRow(((short[][]) child.slots[4])[Engine.getValue(1, child)], filled);
            GameEntity entry = ((GameEntity[]) child.slots[2])[index];
            ActionDispatcher.applyMode((GameEntity) entry.slots[1], 5, entry);
            Actions.setLink(second, ((GameEntity[]) child.slots[2])[index]);
            appendEntry(((GameEntity[]) child.slots[2])[index], 0, offset, (GameEntity) child.slots[3]);
            index++;
        }
        setIntAt(2, index, child);
        // Publishes the final offset as the total height on item 26 of the parent's children.
        setIntAt(1, (int) offset, ((GameEntity[]) ((GameEntity) child.slots[1]).slots[0])[26]);
    }

    /**
     * Value 0 of slot 8 selects the current entry of slot 7; it must be within the array bounds.
     */
    public static GameEntity getCurrentSlot(GameEntity t) {
        return ((GameEntity[]) t
                .slots[7])[Engine.getValue(0, (GameEntity) t.slots[8])];
    }

    /**
     * Drops references by node kind; unlisted kinds fall through to clearing value 2 child entries
     * and their rows.
     */
    public static void clearState(GameEntity t) {
        switch (t.tick) {
            case 131:
                t.slots[5] = null;
                return;
            case 204:
                ((Vector) t.slots[7]).removeAllElements();
                // Kind 204 also leaves the update pool held in root slot 8.
                detachFromPool(t, (GameEntity) Engine.getRoot().slots[8]);
                return;
            case 39:
                if ((GameEntity) t.slots[0] != null) {
                    t.slots[0] = null;
                }
                if ((GameEntity) t.slots[2] != null) {
                    t.slots[2] = null;
                }
                if ((GameEntity) t.slots[1] != null) {
                    t.slots[1] = null;
                }
                return;
            case 160:
                if ((GameEntity) t.slots[4] != null) {
                    Actions.setLink(null, (GameEntity) t.slots[4]);
                    t.slots[4] = null;
                }
                t.slots[5] = null;
                if ((GameEntity) t.slots[8] != null) {
                    Actions.releaseResource((byte) 21, (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0]);
                    t.slots[8] = null;
                }
                t.slots[6] = null;
                if ((GameEntity) t.slots[9] != null) {
                    Actions.releaseResource((byte) 22, (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0]);
                    t.slots[9] = null;
                }
                // Children are cleared recursively before slot 7 itself is dropped.
                for (int j = 0; j < Engine.getValue(0, t); j++) {
                    if (((GameEntity[]) t.slots[7])[j] != null) {
                        clearState(((GameEntity[]) t.slots[7])[j]);
                        ((GameEntity[]) t.slots[7])[j] = null;
                    }
                }
                t.slots[7] = null;
                return;
            case 45:
                t.slots[9] = null;
                t.slots[5] = null;
                t.slots[6] = null;
                return;
            case 71:
                t.slots[10] = null;
                t.slots[5] = null;
                return;
            case 116:
                t.slots[14] = null;
                t.slots[10] = null;
                t.slots[5] = null;
                return;
            case 78:
                if ((GameEntity) t.slots[13] != null) {
                    t.slots[13] = null;
                }
                Actions.clearLinks(t);
                if ((GameEntity) t.slots[14] != null) {
                    t.slots[14] = null;
                }
                if ((GameEntity) t.slots[15] != null) {
                    t.slots[15] = null;
                }
                t.slots[9] = null;
                t.slots[5] = null;
                t.slots[6] = null;
                return;
            case 27:
                t.slots[9] = null;
                t.slots[5] = null;
                t.slots[6] = null;
                return;
        }
        for (int j = 0; j < Engine.getValue(2, t); j++) {
            if (((GameEntity[]) t.slots[1])[j] != null) {
                clearState(((GameEntity[]) t.slots[1])[j]);
                ((GameEntity[]) t.slots[1])[j] = null;
                ((GameEntity[]) t.slots[1])[j] = null;
            }
            if (((int[][]) t.slots[3])[j] != null) {
                ((int[][]) t.slots[3])[j] = null;
            }
        }
        t.slots[1] = null;
        t.slots[3] = (int[][]) null;
        t.slots[2] = null;
    }

    public static void releaseBuffer(GameEntity t) {
        if ((GameEntity[]) t.slots[9] != null) {
            ActionDispatcher.releaseAll((GameEntity[]) t.slots[9],
                    Engine.getValue(1, t));
            t.slots[9] = null;
        }
    }

    /**
     * Value 6 takes the count of slot 16; labels, icon and button then depend on whether that
     * value is allowed by slot 18.
     */
    public static void drawLabel(GameEntity t) {
        setIntAt(6, Actions.countSlots(2, (GameEntity) t.slots[16]), t);
        ActionDispatcher.updateButtons(false, t);
        int selected = Engine.getValue(6, t);
        ArrayBox label = new ArrayBox((ArrayBox) getArrayItem(5,
                (GameEntity) t.slots[6]));
        ActionDispatcher.appendText(stringToShorts(" : ").slots, label);
        int scaled = Actions.scaleValue(selected, 1);
        ActionDispatcher.appendText(new ArrayBox(scaled).slots, label);
        GameEntity title = (GameEntity) getArrayItem(4,
                (GameEntity) t.slots[6]);
        setTitle(label, title);
        GameEntity res = lookupNode(3047517);
        GameEntity resRoot = (GameEntity) res.slots[1];
        GameEntity icon;
        if (Engine.isAllowed(selected, (GameEntity) t.slots[18])) {
            icon = (GameEntity) getArrayItem(4, resRoot);
            if (ActionDispatcher.isComplete(t)) {
                // Allowed and complete titles sit at x 0; allowed but incomplete ones are centred
                // in their parent.
                Actions.placeAt(Engine.getFirstChild(title), (short) 0, title);
            } else {
                Actions.placeAt(Engine.getFirstChild(title), (short) (ActionDispatcher.getWidth((GameEntity) title.slots[1]) / 2 - ActionDispatcher
                        .getWidth(title) / 2), title);
            }
        } else {
            icon = (GameEntity) getArrayItem(2, resRoot);
            Actions.placeAt(Engine.getFirstChild(title), (short) 0, title);
        }

        Actions.addChild(icon, title);
        // The looked-up resource is released after its icon has been attached.
        Actions.releaseNode(res);
        ArrayBox secondArg;
        if (Engine.isAllowed(Engine.getValue(6, t), (GameEntity) t.slots[18])) {
            if (ActionDispatcher.isComplete(t)) {
                ArrayBox withScore = new ArrayBox((ArrayBox) getArrayItem(25,
                            (GameEntity) t.slots[6]));
                secondArg = withScore;
                ActionDispatcher.appendText(stringToShorts(" : ").slots, withScore);
                ActionDispatcher.appendText(new ArrayBox(Actions.scaleValue(
                        Engine.getValue(6, t), 2)).slots, withScore);
            } else {
                secondArg = new ArrayBox((ArrayBox) getArrayItem(31,
                            (GameEntity) t.slots[6]));
            }
        } else {
            GameEntity flags = (GameEntity) t.slots[18];
            int flagIndex = Engine.getValue(6, t);
            ArrayBox ref;
            // Flags in slot 18 pick between two not-allowed texts.
            if (((boolean[]) flags.slots[1])[flagIndex]) {
                ref = (ArrayBox) getArrayItem(27,
                       (GameEntity) t.slots[6]);
            } else {
                ref = (ArrayBox) getArrayItem(26,
                        (GameEntity) t.slots[6]);
            }
            secondArg = new ArrayBox(ref);
        }
        setTitle(secondArg, (GameEntity) getArrayItem(6, (GameEntity) t.slots[6]));
        ArrayBox buttonText;
        int selection;
        if (Engine.isAllowed(Engine.getValue(6, t), (GameEntity) t.slots[18])) {
            buttonText = (ArrayBox) getArrayItem(30,
                        (GameEntity) t.slots[6]);
            selection = 5;
        } else {
            buttonText = (ArrayBox) getArrayItem(31,
                        (GameEntity) t.slots[6]);
            selection = 0;
        }
        GameEntity button = (GameEntity) t.slots[10];
        setTitle(new ArrayBox(buttonText), button);
        setSelected(selection, (GameEntity) t.slots[10]);
    }

    /**
     * Removal and deallocation failures are ignored so the pending clear and counter decrement
     * always happen.
     */
    public static void closePlayer(GameEntity t) {
        Engine.clearPending();
        try {
            Actions.removeFrom(
                    t,
                    (GameEntity) Engine.getScreen().slots[0]);
            ((Player) t.slots[2]).deallocate();
        } catch (Throwable e) {
        }
        ActionDispatcher.decrementCounter();
    }

    public static void handleEvent(GameEntity t) {
        switch (t.tick) {
            case 68: {
                Engine.finishEvent(t);
                int stateIdx = 0;
                // A pending index maps the current bet kind to a menu row: kinds 1 and 2 to 0, 3
                // and 4 to 1, 5 to 2, others to 3. It is reset afterwards so this applies once.
                if (t.pendingIndex != 0) {
                    BetState bet = (BetState) ((GameEntity)
                         Actions.getCurrent().slots[1]).slots[5];
                    stateIdx = 3;
                    switch (bet.kind) {
                        case 2:
                        case 1:
                            stateIdx = 0;
                            break;
                        case 3:
                        case 4:
                            stateIdx = 1;
                            setIntAt(4, bet.amount, t);
                            GameEntity amountLabel = ((GameEntity[]) t.slots[18])[3];
                            // Kinds 3 and 4 store the bet amount as value 4 and show it on label
                            // 3.
                            setTitle(new ArrayBox(Engine.getValue(4, t)), amountLabel);
                            break;
                        case 5:
                            stateIdx = 2;
                            break;
                    }
                    ActionDispatcher.setSelection(stateIdx, true,
                            (GameEntity) t.slots[17]);
                    t.pendingIndex = 0;
                } else {
                    // Without a pending index, a nonzero cursor selects row 2 instead of row 0.
                    if (t.cursor != 0) {
                        stateIdx = 2;
                    }
                    ActionDispatcher.setSelection(stateIdx, true,
                            (GameEntity) t.slots[17]);
                }
                Actions.setPlacement((GameEntity) t.slots[1], Actions.getSlotAt(stateIdx,
                        (GameEntity) t.slots[17]), -127, 1);
                setIntAt(2, 0, t);
                ActionDispatcher.addIfAbsent(t, (GameEntity) Engine.getRoot().slots[8]);
                setFaceUp(true, (GameEntity) t.slots[9]);
                Engine.refreshNode((GameEntity) t.slots[9]);
                return;
            }
            case 128:
            case 41:
                // Only nodes with a positive value 1 join the root update pool.
                if (Engine.getValue(1, t) > 0) {
                    ActionDispatcher.addIfAbsent(t, (GameEntity) Engine.getRoot().slots[8]);
                }
                Engine.finishEvent(t);
                return;
            case 207:
                // Marks 8 to 11 save state; mark 8 also moves a card on the root's first child.
                if ((byte) t.mark == 9 || (byte) t.mark == 8 || (byte) t.mark == 11 || (byte) t.mark == 10) {
                    ActionDispatcher.saveState(true, t);
                    if ((byte) t.mark == 8) {
                        moveCard((byte) 12, (byte) 1, 1,
                                (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0]);
                    }
                }
                if (Engine.getValue(1, t) > 0) {
                    ActionDispatcher.addIfAbsent(t, (GameEntity) Engine.getRoot().slots[8]);
                }
                Engine.finishEvent(t);
                return;
            case 70:
                Engine.finishEvent(t);
                if ((byte) t.mark == 1) {
                    setTitle(
                            (ArrayBox) getArrayItem(1,
                                    (GameEntity) ((GameEntity) t.slots[3])
                                            .slots[1]),
                            (GameEntity) t.slots[6]);
                }
                return;
            default:
                Engine.finishEvent(t);
        }
    }

    public static boolean isActive(GameEntity t) {
        switch (t.tick) {
            default:
                return t.phase != 0;
            case 35:
                return isActive((GameEntity) t.slots[14]);
        }
    }

    /**
     * Kind 46 shows the turn count instead of text; other kinds set a text and a selection on slot
     * 6.
     */
    public static void refreshLayout(GameEntity t) {
        if (t.tick != 46) {
            GameEntity target = (GameEntity) t.slots[6];
            ArrayBox text;
            if (t.tick != 22) {
                text = Engine.getTextOf(t);
            } else {
                GameEntity allowed = (GameEntity)
                        ((GameEntity) Engine.getRoot().slots[12]).slots[2];
                // Kind 22 falls back to a looked-up text and selection 24 when value 1 is not
                // allowed.
                if (Engine.isAllowed(Engine.getValue(1, t), allowed)) {
                    text = Engine.getTextOf(t);
                } else {
                    GameEntity res = lookupNode(-2144173995);
                    text = (ArrayBox) getArrayItem(2,
                            (GameEntity) res.slots[1]);
                    Actions.releaseNode(res);
                }
            }
            int selection;
            switch (t.tick) {
                default:
                    selection = (Integer) getArrayItem(2,
                            (GameEntity) ((GameEntity) t.slots[3])
                                    .slots[1]);
                    break;
                case 22: {
                    GameEntity allowed = (GameEntity)
                            ((GameEntity) Engine.getRoot().slots[12]).slots[2];
                    if (Engine.isAllowed(Engine.getValue(1, t), allowed)) {
                        selection = (Integer) getArrayItem(2,
                                (GameEntity) ((GameEntity) t.slots[3])
                                        .slots[1]);
                    } else {
                        selection = 24;
                    }
                    break;
                }
                case 1:
                case 185:
                case 155:
                    selection = Engine.getValue(1, t);
                    break;
                case 70:
                    if ((byte) t.mark == 7) {
                        selection = -80;
                    } else {
                        selection = 22;
                    }
                    break;
            }
            setTitle(text, target);
            setSelected(selection, target);
            return;
        }
        int turns = Actions.countTurns((GameEntity) t.slots[29]);
        if (turns == 0) {
            setSelected(0, (GameEntity) t.slots[10]);
        } else {
            setSelected(25, (GameEntity) t.slots[10]);
        }
        Actions.placeTurn(turns, 13, t);
    }

    public static void setBorders(byte b,
            byte c, GameEntity child) {
        setFlagByte(b, (GameEntity) child.slots[5]);
        setFlagByte(c, (GameEntity) child.slots[6]);
    }

    /**
     * Walks slot 2 down to the first kind 123 node and stores the index there as value 6; a chain
     * without one ends in a null access.
     */
    public static void setIndex(int idx, GameEntity cw) {
        if (cw.tick != 123) {
            setIndex(idx,
                    (GameEntity) cw.slots[2]);
            return;
        }
        setIntAt(6, idx, cw);
    }

}
