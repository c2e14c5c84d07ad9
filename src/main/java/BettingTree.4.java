import java.util.Vector;

public final class BettingTree {

    public static void initNode(GameEntity node) {
        switch (node.tick) {
            case 1:
                Actions.initContainer(node);
                // The lookups run only while slot 3 is empty, so calling this again on an already
                // set node leaves its resources as they are.
                if (node.slots[3] == null) {
                    node.slots[3] = lookupNode(1605681);
                    node.slots[9] = lookupNode(-2142797732);
                }
                break;
            case 8:
                node.slots[1] = lookupNode(229383);
                break;
            case 18:
            case 26:
            case 72:
            case 93:
            case 96:
            case 115:
            case 117:
            case 135:
            case 138:
            case 174:
            case 175:
                break;
            case 22:
                Actions.initContainer(node);
                if (node.slots[3] == null) node.slots[3] = lookupNode(2457675);
                break;
            case 41:
            case 128:
            case 207:
                // A positive int at index 2 hands the node on to the root's slot 8 entry and
                // returns early, so none of the container setup below runs for it.
                if (Engine.getIntAt(2, node) > 0) {
                    ActionDispatcher.forward(node, (GameEntity) Engine.getRoot().slots[8]);
                    return;
                }
                Actions.initContainer(node);
                if (node.slots[3] == null) {
                    // Type 207 gets its own resource. Types 41 and 128 share one.
                    if (node.tick == 207) node.slots[3] = lookupNode(2621520);
                    else node.slots[3] = lookupNode(2588751);
                }
                break;
            case 46: {
                Actions.initBase(node);
                GameEntity root = Engine.getRoot();
                node.slots[31] = Actions.getCurrentHand();
                node.slots[32] = (GameEntity) ((GameEntity) node.slots[31]).slots[8];
                node.slots[29] = getFirstChild((GameEntity) ((GameEntity) root.slots[12]).slots[8]);
                node.slots[26] = lookupNode(196614);
                GameEntity settings = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[14];
                Actions.bindTo((GameEntity) node.slots[26], settings);
                node.slots[17] = new GameEntity(52);
                node.slots[28] = new GameEntity(160);
                node.slots[30] = new GameEntity(39);
                // Slot 28 was just created with type 160, so this always takes the setupNode
                // branch. The check matches the one used for slot 30, which does get type 39 and
                // so goes through setupOptionsNode.
                GameEntity seats = (GameEntity) node.slots[28];
                if (seats.tick != 39) {
                    Engine.setupNode(seats);
                } else {
                    Engine.setupOptionsNode(seats);
                }
                // Slot 17 is built with type 52 and set up through this same method, which fills
                // its slot 1 and its five-entry array.
                initNode((GameEntity) node.slots[17]);
                GameEntity options = (GameEntity) node.slots[30];
                if (options.tick != 39) {
                    Engine.setupNode(options);
                } else {
                    Engine.setupOptionsNode(options);
                }
                int entryCount = getEntryCount((GameEntity) node.slots[32]);
                // Each entry of the player list in slot 32 is assigned by its index to the seat
                // node in slot 28. The indices are cast to byte, so the count must stay below 128.
                for (int i = 0; i < entryCount; i++) {
                    Engine.assignEntry(Engine.getEntry((byte) i, (GameEntity) node.slots[32]), (byte) i, (GameEntity) node.slots[28]);
                }
                GameEntity layout = lookupNode(1114146);
                Actions.placeItem((GameEntity) layout.slots[1], (byte) 1, 24, 1, (GameEntity) node.slots[16]);
                Actions.placeItem((GameEntity) layout.slots[1], (byte) 2, 22, 1, (GameEntity) node.slots[16]);
                // The layout resource is released once both items have been placed from it.
                Actions.release(layout);
                break;
            }
            case 52: {
                GameEntity resource = lookupNode(1474605);
                GameEntity pack = (GameEntity) resource.slots[1];
                node.slots[1] = (GameEntity) getArrayItem(124, pack);
                // The five entries are built only when the array is still empty. They sit 4 apart
                // starting at 64, so they use offsets 64, 68, 72, 76 and 80.
                if (((GameEntity[]) node.slots[0])[0] == null) {
                    for (int i = 0; i < 5; i++) {
                        ((GameEntity[]) node.slots[0])[i] = new GameEntity(pack, 64 + i * 4, 73);
                    }
                }
                Actions.release(resource);
                break;
            }
            case 59:
                node.slots[5] = lookupNode(1540143);
                break;
            case 60:
                Actions.initContainer(node);
                break;
            case 66:
            case 92:
            case 182:
                Actions.initBase(node);
                break;
            case 68:
                Actions.initContainer(node);
                if (node.slots[3] == null) node.slots[3] = lookupNode(2555982);
                break;
            case 70:
                Actions.initContainer(node);
                if (node.slots[3] == null) node.slots[3] = lookupNode(2392137);
                break;
            case 112:
                Actions.initContainer(node);
                if (node.slots[3] == null) {
                    node.slots[3] = lookupNode(2490444);
                    node.slots[9] = lookupNode(950301);
                }
                break;
            case 114: {
                node.slots[1] = lookupNode(32769);
                GameEntity owner = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0];
                Actions.placeItem((GameEntity) ((GameEntity) node.slots[1]).slots[1], (byte) 4, 1, 1, owner);
                break;
            }
            case 119:
                node.slots[0] = lookupNode(983070);
                break;
            case 126:
                node.slots[4] = lookupNode(65538);
                break;
            case 137:
                Actions.initContainer(node);
                if (node.slots[3] == null) node.slots[3] = lookupNode(1441836);
                break;
            case 140: {
                // The phase is set before the base init runs.
                Engine.setPhase(1);
                Actions.initBase(node);
                GameEntity owner = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0];
                Actions.placeItem((GameEntity) node.slots[6], (byte) 6, 3, 1, owner);
                break;
            }
            case 154:
                node.slots[0] = lookupNode(0);
                break;
            case 155:
                Actions.initContainer(node);
                if (node.slots[3] == null) {
                    node.slots[3] = lookupNode(2523213);
                    node.slots[9] = lookupNode(884763);
                }
                break;
            case 166:
                Actions.initContainer(node);
                if (node.slots[3] == null) node.slots[3] = lookupNode(2654289);
                break;
            case 184: {
                Actions.initBase(node);
                GameEntity owner = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0];
                Actions.placeItem((GameEntity) node.slots[6], (byte) 7, 3, 1, owner);
                break;
            }
            case 185:
                Actions.initContainer(node);
                if (node.slots[3] == null) node.slots[3] = lookupNode(1376298);
                break;
            case 208: {
                int seat = Actions.getValue(2, Engine.getRoot());
                GameEntity resource = lookupNode(1474605);
                GameEntity pack = (GameEntity) resource.slots[1];
                GameEntity frame = (GameEntity) getArrayItem(235, pack);
                // Frame and pack items are indexed from fixed bases plus the seat value read from
                // the root.
                frame.slots[0] = (GameEntity) getArrayItem(236 + seat, pack);
                GameEntity base = (GameEntity) getArrayItem(222, pack);
                // The seat number selects one item directly, while seat / 4 selects a shared item
                // for each group of four seats. For example, seat 6 uses item 229 and item 262.
                Actions.combine((GameEntity) getArrayItem(261 + seat / 4, pack), (GameEntity) getArrayItem(223 + seat, pack), base);
                node.slots[5] = new GameEntity[10];
                for (int i = 0; i < 10; i++) {
                    ((GameEntity[]) node.slots[5])[i] = (GameEntity) getArrayItem(203 + i, pack);
                }
                node.slots[4] = new GameEntity(10, 31);
                ActionDispatcher.layout((byte) 20, (GameEntity) node.slots[4], 350, (GameEntity) node.slots[0]);
                Actions.release(resource);
                break;
            }
            default:
                Actions.initBase(node);
                // Types 132 and 143 get no type 119 child in slot 14. All other types get one and
                // set it up straight away, and slot 15 is set up only when it is already present.
                if (node.tick == 132 || node.tick == 143) {
                    node.slots[14] = null;
                }
                else node.slots[14] = new GameEntity(119);
                if (node.slots[14] != null) initNode((GameEntity) node.slots[14]);
                if (node.slots[15] != null) initNode((GameEntity) node.slots[15]);
                break;
        }
    }

    // Walks up through slot 8 until the node of type 196 is reached.
    public static boolean hasPendingCall(GameEntity callback) {
        boolean hasPending = false;
        if (callback.tick == 196) {
            if (Engine.getIntAt(0, callback) > 0) {
                hasPending = true;
            }
        }
        else hasPending = hasPendingCall((GameEntity) callback.slots[8]);
        return hasPending;
    }

    public static void readFields(GameEntity source, GameEntity target) {
        switch (target.tick) {
            case 6:
                target.amount = Engine.readByte(source);
                return;
            case 18:
                target.mark = Engine.readByte(source);
                return;
            case 25:
                // The block is read only when the source level is non-zero. Inside it the order of
                // ints and bytes matches the stream layout and does not follow the slot indices.
                if (source.level != 0) {
                    setIntAt(0, Actions.readInt(source), target);
                    setIntAt(6, Actions.readInt(source), target);
                    setIntAt(8, Actions.readInt(source), target);
                    setIntAt(5, Actions.readInt(source), target);
                    setIntAt(3, Actions.readInt(source), target);
                    setIntAt(2, (int) Engine.readByte(source), target);
                    setIntAt(7, (int) Engine.readByte(source), target);
                    setIntAt(4, (int) Engine.readByte(source), target);
                    setIntAt(1, (int) Engine.readByte(source), target);
                    setIntAt(9, Actions.readInt(source), target);
                    // These flags are stored as 1 only for a byte that is exactly 1, and as 0 for
                    // any other byte.
                    target.level = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                    target.status = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                    for (int i = 0; i < 5; i++) {
                        ((boolean[]) target.slots[1])[i] = Engine.readByte(source) == 1;
                    }
                }
                return;
            case 26:
                target.level = Engine.readByte(source);
                return;
            case 56:
                if (source.level != 0) {
                    for (int i = 0; i < 5; i++) {
                        ((boolean[]) target.slots[0])[i] = Engine.readByte(source) == 1;
                    }
                }
                return;
            case 72:
                target.level = Engine.readByte(source);
                return;
            case 83: {
                ActionDispatcher.reset(0, target);
                Actions.setMode(Actions.readInt(source) == 1, target);
                byte[] buffer = (byte[]) target.slots[1];
                int length = Actions.getDataLength(target);
                // The copy starts at the source read position held in int slot 1, and its length
                // comes from the target.
                System.arraycopy((byte[]) source.slots[1], Engine.getIntAt(1, source), buffer, 0, length);
                // advance the read position of the source past the copied bytes
                setIntAt(1, Engine.getIntAt(1, source) + length, source);
                target.status = 0;
                return;
            }
            case 93:
                target.level = Engine.readByte(source);
                return;
            case 96:
                target.level = Engine.readByte(source);
                return;
            case 109:
                if (source.level != 0) {
                    setIntAt(1, (int) Engine.readByte(source), target);
                    setIntAt(3, (int) Engine.readByte(source), target);
                    setIntAt(5, (int) Engine.readByte(source), target);
                    setIntAt(4, (int) Engine.readByte(source), target);
                    setIntAt(6, (int) Engine.readByte(source), target);
                    setIntAt(2, (int) Engine.readByte(source), target);
                    setIntAt(0, (int) Engine.readByte(source), target);
                    setIntAt(7, (int) Engine.readByte(source), target);
                }
                return;
            case 115:
                target.mode = Engine.readByte(source);
                target.amount = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                target.option = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                return;
            case 117:
                target.mark = Engine.readByte(source);
                target.level = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                return;
            case 123:
                target.mark = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                target.amount = Engine.readByte(source);
                target.option = Engine.readByte(source);
                // The nested reads run in this fixed slot order because they share one source
                // stream. Reordering them shifts every later field.
                readFields(source, (GameEntity) target.slots[13]);
                readFields(source, (GameEntity) target.slots[17]);
                readFields(source, (GameEntity) target.slots[16]);
                readFields(source, (GameEntity) target.slots[8]);
                readFields(source, (GameEntity) target.slots[7]);
                readFields(source, (GameEntity) target.slots[9]);
                readFields(source, (GameEntity) target.slots[14]);
                readFields(source, (GameEntity) target.slots[15]);
                readFields(source, (GameEntity) target.slots[10]);
                readFields(source, (GameEntity) target.slots[11]);
                readFields(source, (GameEntity) target.slots[12]);
                readFields(source, (GameEntity) target.slots[3]);
                return;
            case 129:
                if (source.level != 0) {
                    target.level = Engine.readByte(source);
                    target.status = Engine.readByte(source);
                }
                return;
            case 138: {
                GameEntity players = (GameEntity) ((GameEntity) target.slots[3]).slots[8];
                target.mark = Engine.readByte(source);
                target.level = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                // The byte read here is an index into the players list, and the matching entry is
                // stored in slot 4.
                target.slots[4] = Engine.getEntry(Engine.readByte(source), players);
                return;
            }
            case 164:
                if (source.level != 0) {
                    for (int i = 0; i < 16; i++) {
                        ((boolean[]) target.slots[1])[i] = Engine.readByte(source) == 1;
                    }
                    for (int i = 0; i < 16; i++) {
                        ((boolean[]) target.slots[2])[i] = Engine.readByte(source) == 1;
                    }
                    // Negative and zero values are both stored as 0, so the arrays never hold a
                    // value below zero.
                    for (int i = 0; i < 24; i++) {
                        int value = Actions.readInt(source);
                        if (value <= 0) {
                            value = 0;
                        }
                        ((int[]) target.slots[3])[i] = value;
                    }
                    for (int i = 0; i < 9; i++) {
                        int value = Actions.readInt(source);
                        if (value <= 0) {
                            value = 0;
                        }
                        ((int[]) target.slots[5])[i] = value;
                    }
                    // The trailing value is clamped the same way before it goes to int slot 0.
                    int value = Actions.readInt(source);
                    if (value <= 0) {
                        value = 0;
                    }
                    setIntAt(0, value, target);
                }
                return;
            case 174: {
                GameEntity players = (GameEntity) ((GameEntity) target.slots[3]).slots[8];
                target.amount = Engine.readByte(source);
                byte count = Engine.readByte(source);
                // Only the first count bytes name real players; each one is resolved against the
                // player list before it is appended, so the list grows by exactly count entries.
                for (byte k = 0; k < count; k++) {
                    ((Vector) target.slots[4]).addElement(Engine.getEntry(Engine.readByte(source), players));
                }
                // skip the unused entries up to the full capacity
                int capacity = getCapacity(players);
                for (; count < capacity; count++) {
                    Engine.readByte(source);
                }
                return;
            }
            case 175:
                target.mark = Engine.readByte(source);
                return;
            case 208:
                target.level = Engine.readByte(source);
                return;
            default:
                // Every field is consumed, even the ones that are dropped, so the read position
                // ends past the whole record. The values are applied only after all reads are
                // done.
                if (source.level != 0) {
                    boolean visible = Engine.readByte(source) == 1;
                    Engine.readWord(source);
                    Engine.readByte(source);
                    Engine.readByte(source);
                    Engine.readWord(source);
                    Engine.readWord(source);
                    boolean enabled = Engine.readByte(source) == 1;
                    int currentValue = Actions.readInt(source);
                    int shortValue = Actions.readInt(source);
                    Actions.readInt(source);
                    target.status = (short) (Engine.readByte(source) == 1 ? 1 : 0);
                    ActionDispatcher.setVisible(visible, (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[14]);
                    Engine.applyFlag(enabled, getCurrentPlayer());
                    Engine.setCurrentValue((short) currentValue);
                    Actions.setShortValue((short) shortValue, target);
                }
                return;
        }
    }

    public static void generate(GameEntity node) {
        switch (node.tick) {
            case 39: {
                // Token kind 0 hides the view in slot 2 by turning it face down.
                if (ActionDispatcher.tokenToKind((GameEntity) getFirstChild((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[8]).slots[6]) == 0) {
                    setFaceUp(false, (GameEntity) node.slots[2]);
                }
                int optionCount = Actions.getOptionCount(ActionDispatcher.getDefaultNode());
                setTitle(new ArrayBox(optionCount), (GameEntity) node.slots[1]);
                break;
            }
            case 160: {
                byte tokenKind = ActionDispatcher.tokenToKind((GameEntity) getFirstChild((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[8]).slots[6]);
                GameEntity hand = Actions.getCurrentHand();
                GameEntity players = (GameEntity) hand.slots[8];

                // Token kinds 0, 1, 2 and 10 take the else branch, which marks every seat with
                // flag 4. All other kinds draw the full table.
                if (tokenKind != 2 && tokenKind != 1 && tokenKind != 0 && tokenKind != 10) {
                    GameEntity panel = Actions.getPanel(node);
                    int optionCountSg = Engine.getIntAt(2, ActionDispatcher.getSettings(players));
                    setTitle(new ArrayBox(optionCountSg), (GameEntity) panel.slots[9]);

                    byte usrID = (byte) hand.mark;
                    // Per-seat drawing runs only for mark values below 10. The previous and
                    // opponent highlights are also limited to 0 through 3.
                    if (usrID < 10) {
                        if (!isSettled(hand)) {
                            Engine.selectEntry(indexOfItem((GameEntity) hand.slots[4], players), node);
                        }

                        if (usrID >= 0 && usrID < 4) {
                            GameEntity previous = (GameEntity) hand.slots[13];
                            GameEntity opponent = (GameEntity) hand.slots[12];
                            byte previousId = indexOfItem(previous, players);
                            // The highlight is cleared on the previous seat before it is set on
                            // the new one, so when both are the same seat it ends up highlighted.
                            Engine.setHighlight(false, ((GameEntity[]) node.slots[7])[previousId]);
                            byte id = indexOfItem(opponent, players);
                            Engine.setHighlight(true, ((GameEntity[]) node.slots[7])[id]);
                        }

                        // The stop entry is the one after the current slot, so the current slot
                        // itself is the last entry shown.
                        GameEntity stop = Actions.getNext(currentSlot(hand), players);
                        GameEntity cursor = (GameEntity) hand.slots[1];

                        // The walk starts at the entry in slot 1 and stops on reaching the entry
                        // after the current slot. It runs at least once, even when the start is
                        // already the stop entry.
                        do {
                            byte id = indexOfItem(cursor, players);
                            BetState v = Engine.getBetState(cursor);
                            // In a do-while, continue jumps to the loop condition, so a folded
                            // player is still stepped past and the walk cannot stall on it.
                            if (v.action == -1) continue; // folded
                            ActionDispatcher.showBet(id, ActionDispatcher.getTokenValue(cursor), v, node);
                        } while ((cursor = Actions.getNext(cursor, players)) != stop);
                    }

                    // The seat count comes from int 0 of the node, and each index is used for both
                    // the players list and the seat array in slot 7.
                    for (int i = 0; i < Engine.getIntAt(0, node); i++) {
                        byte id = (byte) i;
                        GameEntity opponent = Engine.getEntry(id, players);
                        GameEntity seat = ((GameEntity[]) node.slots[7])[id];

                        if (Actions.isActive(opponent)) {
                            byte[] borders = (byte[]) opponent.slots[1];
                            setBorders(borders[0], borders[1], seat);
                            // A non-zero level gets flag 0. Otherwise, a non-alternate player with
                            // token value 3 has its slot reset, and every other active player gets
                            // flag 1.
                            if (opponent.level != 0) {
                                setFlag((byte) 0, true, seat);
                            } else if (!ActionDispatcher.isAlternateType(opponent) && ActionDispatcher.getTokenValue(opponent) == 3) {
                                ActionDispatcher.resetSlot2(id, node);
                            } else {
                                setFlag((byte) 1, true, seat);
                            }
                        } else {
                            setFlag((byte) 4, true, seat);
                        }
                    }

                } else {
                    for (int i = 0; i < Engine.getIntAt(0, node); i++) {
                        setFlag((byte) 4, true, ((GameEntity[]) node.slots[7])[(byte) i]);
                    }
                    if (tokenKind == 0) {
                        setFaceUp(false, (GameEntity) Actions.getPanel(node).slots[12]);
                    }
                    if (tokenKind == 1 || tokenKind == 2) {
                        Engine.selectEntry(indexOfItem((GameEntity) hand.slots[4], players), node);
                    }
                }
                break;
            }
            default: {
                ActionDispatcher.applyMode((byte) 0, node);
                if (ActionDispatcher.tokenToKind((GameEntity) getFirstChild((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[8]).slots[6]) == 0) {
                    setFaceUp(false, (GameEntity) node.slots[1]);
                }
                GameEntity deck = ActionDispatcher.getDefaultNode();
                byte[] cards = (byte[]) deck.slots[4];
                int lenDeckNum = Engine.getIntAt(4, deck);

                // The first lenDeckNum bytes of the card array are written to the node, and each
                // matching card view is turned face up. The array must hold at least that many
                // bytes.
                for (int ixd = 0; ixd < lenDeckNum; ixd++) {
                    ActionDispatcher.writeByteAt((byte) ixd, cards[ixd], node);
                    setFaceUp(true, (GameEntity) ((GameEntity[]) node.slots[0])[ixd].slots[11]);
                }
                break;
            }
        }
    }

    // Each entry in the int row of slot 1 spans three ints; this sets the first of them.
    public static void setEntryValue(GameEntity self, int num, int value) {
        ((int[]) self.slots[1])[num * 3 + 0] = value;
    }
}
