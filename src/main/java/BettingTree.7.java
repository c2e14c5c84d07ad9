import java.io.InputStream;
import java.util.Vector;
import javax.microedition.media.Player;

public final class BettingTree {

    public static void updateLayout(GameEntity treeRoot) {
        boolean overflows;
        GameEntity node;
        if (Actions.getStatus(1, treeRoot) > 0) {
            node = Engine.getPrevious(treeRoot);
            GameEntity next = Engine.getNext(treeRoot);
            GameEntity state = (GameEntity) treeRoot.slots[9];
            if (ActionDispatcher.getFlagValue(1, treeRoot) != 0) {
                GameEntity last = Engine.getNext(treeRoot);
                short top = Actions.getTop(last);
                // Compares the span from the first item's top to the bottom of the last item
                // against the visible height, in vertical mode; the branch below does the same
                // with left edges and widths.
                if ((short) (ActionDispatcher.getHeight(last) + top - Actions.getTop(Engine.getPrevious(treeRoot))) > ActionDispatcher.getHeight(state)) {
                    overflows = true;
                } else {
                    overflows = false;
                }
            } else {
                GameEntity last = Engine.getNext(treeRoot);
                short left = getLeft(last);
                if ((short) (Actions.getWidth(last) + left - getLeft(Engine.getPrevious(treeRoot))) > Actions.getWidth(state)) {
                    overflows = true;
                } else {
                    overflows = false;
                }
            }
            short expr = state.count;
            short level = ActionDispatcher.getFlagValue(0, state);
            // Centring only applies when the content fits; otherwise the view scrolls to start at
            // the first item.
            if (ActionDispatcher.getFlagValue(2, treeRoot) != 0 && !overflows) {
                if (ActionDispatcher.getFlagValue(1, treeRoot) != 0) {
                    // Offsets by half the leftover space, negated, so content shorter than the
                    // viewport sits in the middle.
                    level = (short) (-(ActionDispatcher.getHeight(state) + getRow(node) -
                            (short) (next.index + next.level - 1)) / 2);
                } else {
                    expr = (short) (-(Actions.getWidth(state) + Engine.getColumn(node) -
                            (short) (next.mark + next.offset - 1)) / 2);
                }
            } else if (ActionDispatcher.getFlagValue(1, treeRoot) != 0) {
                level = getRow(node);
            } else {
                expr = Engine.getColumn(node);
            }
            setRange(expr, level, state);
        }
        Engine.refreshPanel(treeRoot);
        ActionDispatcher.refreshFlags(treeRoot);
    }

    public static int readStatusByte(GameEntity entity) {
        GameEntity gameNode = (GameEntity) entity.slots[1];
        return ((byte[]) gameNode.slots[0])[1];
    }

    public static int formatInt(short[] digits, int value) {
        boolean neg = false;
        if (value < 0) {
            neg = true;
            // Negating Integer.MIN_VALUE leaves it negative, which would make the remainder
            // negative too.
            value = -value;
        }

        // Digits are filled backward from index 15, which holds a terminating 0, so the array must
        // hold at least 16 shorts; the returned index is the first character, for example -42
        // fills 13..14 with '4','2' and index 12 with '-' and returns 12.
        int idx = 15;
        digits[idx] = 0;
        // The loop runs at least once, so zero is written as the single digit '0'.
        while (true) {
            --idx;
            digits[idx] = (short)(48 + value % 10);
            value /= 10;
            if (value == 0) break;
        }

        if (neg) {
            --idx;
            digits[idx] = (short)45;
        }
        return idx;
    }

    public static void alignItem(GameEntity button, GameEntity flagHolder) {
        byte kind;
        boolean flag = button instanceof GameEntity;
        if (flag && Engine.isTagged(((GameEntity) button).tick, (short) 5)) {
            kind = (byte)((GameEntity) button).pendingIndex;
            // These kinds centre the target vertically on the button and align it with the
            // button's left edge; kind -3 also offsets it horizontally by half the space the label
            // leaves free.
            if (kind == -1 || kind == 6 || kind == 5 || kind == 3 ||
                    kind == 4 || kind == 2) {

                short[] pos = ActionDispatcher.copyShorts(Engine.getChildren(button));
                GameEntity target = (GameEntity) flagHolder.slots[0];
                int total0 = pos[0];
                int offsetY = ActionDispatcher.getHeight(button);
                offsetY = pos[1] + offsetY / 2;
                int left = ActionDispatcher.getHeight((GameEntity) flagHolder.slots[0]);
                offsetY -= left / 2;

                Actions.placeAt((short) total0, (short) offsetY, target);
                // Only this branch releases the target node after placing it.
                Engine.releaseNode((GameEntity) flagHolder.slots[0]);

            } else if (kind == -3) {
                short[] pos = ActionDispatcher.copyShorts(Engine.getChildren(button));
                int w = Actions.getWidth(button);

                GameEntity childHolder = getChild(0, button);
                GameEntity fontHolder = (GameEntity) childHolder.slots[4];

                short textW = (short) getTextWidth(Engine.getLabel(childHolder), 0, -1, fontHolder);
                short[] metrics = makeShortPair(textW, (short) readStatusByte(fontHolder));
                int pad = w - metrics[0];

                GameEntity target = (GameEntity) flagHolder.slots[0];
                int total0 = pos[0];
                int offsetX = Actions.getWidth((GameEntity) flagHolder.slots[0]);
                offsetX = total0 + pad / 2 - offsetX;
                int total1 = pos[1];
                int offsetY = ActionDispatcher.getHeight(button);
                offsetY = total1 + offsetY / 2;
                int left = ActionDispatcher.getHeight((GameEntity) flagHolder.slots[0]);
                offsetY -= left / 2;

                Actions.placeAt((short) offsetX, (short) offsetY, target);
            }
        }
    }

    public static void moveToSlot(byte trackIndex, GameEntity item, GameEntity gameNode) {
        GameEntity[] tracks = (GameEntity[]) gameNode.slots[7];
        GameEntity dst = tracks[trackIndex];
        ActionDispatcher.dispatchEvent(item, dst);
    }

    public static int computeCost(GameEntity entry) {
        if (entry.tick != 35) {
            int amount;
            if (Actions.isStack((GameEntity) entry.slots[1])) {
                int size = ActionDispatcher.getSize((GameEntity) entry.slots[1]);
                int cost;
                // For size 1 the amount is fixed at 1000; size 3 doubles both bounds to a 2000
                // floor and 10000 ceiling; any other size uses 1000 and 5000.
                if (size == 1) {
                    cost = 1000;
                } else {
                    int ceiling = 5000;
                    int floor = 1000;
                    if (size == 3) {
                        ceiling = 10000;
                        floor = 2000;
                    }
                    // On the third raise, meta flag 3 equals 2, so the bet is whatever is left
                    // under the ceiling, and both the spent total and the raise counter reset to
                    // zero.
                    if (Engine.getFlag(3, entry) == 2) {
                        cost = ceiling - Engine.getFlag(0, entry);
                        setIntAt((byte) 0, 0, entry);
                        setIntAt((byte) 3, 0, entry);
                    } else {
                        // keep at least the floor in reserve for each raise still to come
                        cost = floor + ActionDispatcher.randomInRange(0,
                                (ceiling - Engine.getFlag(0, entry) - (3 - Engine.getFlag(3, entry)) * floor) / 500) * 500;
                        // Flag 0 sums what has been raised so far and flag 3 counts raises; both
                        // feed the reserve check on the next call.
                        setIntAt((byte) 0, Engine.getFlag(0, entry) + cost, entry);
                        setIntAt((byte) 3, Engine.getFlag(3, entry) + 1, entry);
                    }
                }
                amount = cost;
            } else if (isSilenced((GameEntity) entry.slots[1])) {
                amount = 1000;
            } else if (Actions.isWild((GameEntity) entry.slots[1])) {
                amount = Actions.getCardValue(Actions.getTopCard((GameEntity) entry.slots[1]), 0);
            } else if (Engine.getFlag(1, (GameEntity) entry.slots[1]) == 3) {
                amount = 1000;
            } else {
                amount = Actions.getCardValue(Actions.getTopCard((GameEntity) entry.slots[1]), 1);
            }
            return amount;
        }
        // Entries tagged 35 defer to the entry held in slot 14, so the cost is taken from that
        // one.
        return computeCost((GameEntity) entry.slots[14]);
    }

    public static void setFaceUp(boolean up, GameEntity holder) {
        short kind = holder.tick;
        GameEntity child;
        GameEntity screenA;
        if (kind == 154) {
            child = (GameEntity) holder.slots[0];
            screenA = (GameEntity) child.slots[1];
            child = (GameEntity) getArrayItem(0, screenA);
            if (up) {
                Engine.setOwner(Engine.getScreen(), child);
            } else {
                Engine.setOwner(null, child);
            }
        } else if (kind == 114) {
            child = (GameEntity) holder.slots[0];
            if (child != null) {
                setFaceUp(up, child);
            }
        } else if (kind == 8) {
            child = (GameEntity) holder.slots[0];
            if (child != null) {
                setFaceUp(up, child);
            }
        } else {
            // Nothing is written when the face already matches, so the screen is only marked for
            // redraw on a real change.
            if (holder.phase != (up ? 1 : 0)) {
                if (Engine.isActive(holder)) {
                    setIntAt((byte) 1, (short) 1, Engine.getScreen());
                }

                holder.phase = (short) (up ? 1 : 0);
                if (holder.tick == 103 && Engine.isActive(holder) && holder.cursor != 0
                        && Engine.isActive(holder)) {
                    setIntAt((byte) 1, (short) 1, Engine.getScreen());
                }

                if (Engine.isActive(holder)) {
                    setIntAt((byte) 1, (short) 1, Engine.getScreen());
                }
            }
        }
    }

    public static short getSize(GameEntity holder) {
        short kind = holder.tick;
        if (kind != 187) {
            return holder.level;
        } else {
            return holder.phase;
        }
    }

    public static void moveCard(byte src, byte dst, int slot, GameEntity owner) {
        int prevCard = 0;
        GameEntity[] cards = (GameEntity[]) owner.slots[0];
        GameEntity card = cards[src];
        GameEntity cardDeck = (GameEntity) card.slots[3];
        byte dir = 1;
        if (dst == dir) {
            prevCard = 0;
        } else {
            prevCard = Engine.getFlag(dir, card);
        }
        // The card's slot is set before its deck is queued, so the redraw sees the new slot.
        setIntAt((byte) 0, slot, card);

        GameEntity screenA = Engine.getScreen();
        GameEntity cacheHolder = (GameEntity) screenA.slots[8];
        ActionDispatcher.addIfAbsent(cardDeck, cacheHolder);

        cardDeck.level = 0;

        ActionDispatcher.redrawItems(cardDeck, prevCard, dir, dst, owner);

        GameEntity list = (GameEntity) owner.slots[1];
        // Puts the card at the head of the owner's doubly linked list: no previous link, next
        // pointing at the old head, and the old head pointing back.
        card.slots[2] = null;
        GameEntity head = (GameEntity) list.slots[0];
        if (head != null) {
            card.slots[1] = head;
            head.slots[2] = card;
        } else {
            card.slots[1] = null;
        }
        list.slots[0] = card;

        GameEntity screenB = Engine.getScreen();
        GameEntity cacheHolder2 = (GameEntity) screenB.slots[8];
        ActionDispatcher.addIfAbsent(owner, cacheHolder2);
    }

    public static ArrayBox stringToShorts(String text) {
        char[] chars = text.toCharArray();
        // One extra element holds the 0 terminator, so the result length is the text length plus
        // one.
        short[] vals = new short[chars.length + 1];
        int i = 0;
        while (i < chars.length) {
            char c = chars[i];
            vals[i] = (short)c;
            ++i;
        }
        vals[vals.length - 1] = 0;
        return new ArrayBox(vals);
    }

    public static void attachCard(GameEntity holder, GameEntity screen) {
        Engine.incrementCounter();
        GameEntity link = (GameEntity) screen.slots[1];
        if (link != null) {
            if (Actions.isSettled(screen) || ActionDispatcher.needsRefresh(screen)
                    && !isPlaying((GameEntity) Engine.current.slots[1])) {
                ActionDispatcher.stopMedia(screen);
            }

            GameEntity stored = (GameEntity) screen.slots[2];
            // Holding the same card with a live player already attached needs no work; the counter
            // is still decremented to balance the increment at the start.
            if (stored == holder && (Player) ((GameEntity) screen.slots[1]).slots[2] != null) {
                ActionDispatcher.decrementCounter();
                return;
            }
            // The player is detached unless its state is 300, so a new holder does not leave the
            // old one running.
            if (Actions.getPlayerState((GameEntity) screen.slots[1]) != 300
                    && (Player) ((GameEntity) screen.slots[1]).slots[2] != null) {
                Actions.detach((GameEntity) screen.slots[1]);
            }
        }

        screen.slots[2] = holder;

        setIntAt((byte) 0, 0, screen);

        if (screen.slots[2] != null) {
            GameEntity parent = (GameEntity) holder.slots[0];
            screen.slots[1] = parent;

            Player owned = (Player) parent.slots[2];
            if (owned == null) {
                Engine.updateOther(parent);
            }

            short state = screen.phase;
            boolean enable = state != 0;
            setLooping(enable, screen);
        } else {
            screen.slots[1] = null;
        }
        ActionDispatcher.decrementCounter();
    }

    public static int getRank(GameEntity entity) {
        return Engine.getFlag(1, entity) << 0;
    }

    public static short[] getBounds(GameEntity entity) {
        return Actions.makeRect(entity.mark, entity.index, entity.offset, entity.level);
    }

    public static void clearChildren(GameEntity holder) {
        holder.phase = 0;
        if (holder.slots[1] != null) {
            GameEntity child1 = (GameEntity) holder.slots[1];
            if (child1.tick != 153) {
                Engine.clearNode(child1);
            } else {
                clearChildren(child1);
            }

            holder.slots[1] = null;
        }

        if (holder.slots[2] != null) {
            GameEntity child2 = (GameEntity) holder.slots[2];
            if (child2.tick != 35) {
                child2.slots[7] = null;
                ((Vector) child2.slots[9]).removeAllElements();
            } else {
                child2.slots[7] = null;
                ((Vector) child2.slots[9]).removeAllElements();
                clearFrame(child2);
                child2.slots[13] = null;
                child2.slots[12] = null;

                if (child2.slots[8] != null) {
                    clearState((GameEntity) child2.slots[8]);
                    child2.slots[8] = null;
                    child2.slots[8] = null;
                }

                if ((GameEntity[]) child2.slots[10] != null) {
                    child2.slots[10] = null;
                }
            }

            holder.slots[2] = null;
        }
    }

    public static void pushIndex(int value, GameEntity holder) {
        int[] stack = (int[])holder.slots[1];
        int newLevel = Engine.getFlag(0, holder) + 1;
        setIntAt((byte) 0, newLevel, holder);
        // Index 0 of the stack is never written here: the level is raised first, then the value is
        // stored at the new level.
        stack[newLevel] = value;
    }

    public static void restoreState(GameEntity owner) {
        Vector vec = (Vector)owner.slots[7];
        GameEntity entry = (GameEntity) vec.elementAt(owner.cursor);

        byte[] marks = (byte[])entry.slots[2];

        Actions.copyBuf((ByteBuf)owner.slots[3], (ByteBuf)owner.slots[4]);

        ByteBuf dstBuf = (ByteBuf)owner.slots[4];
        int at0 = Actions.resolveCode(marks[0], dstBuf);
        if (at0 >= 0) {
            Engine.ensureCapacity(at0, dstBuf);
        }

        dstBuf = (ByteBuf)owner.slots[4];
        int at1 = Actions.resolveCode(marks[1], dstBuf);
        if (at1 >= 0) {
            Engine.ensureCapacity(at1, dstBuf);
        }

        ActionDispatcher.resetState((GameEntity)owner.slots[5]);

        GameEntity target = (GameEntity)owner.slots[5];
        loadBytes((byte[])owner.slots[2], Engine.getFlag(0, owner), target);
        int n = Engine.writeBytes((byte[])entry.slots[2], (GameEntity)owner.slots[5]);
        setIntAt((byte) 5, n, owner);
        setIntAt((byte) 2, 0, owner);
        setIntAt((byte) 4, 0, owner);
        setIntAt((byte) 3, 0, owner);
        owner.offset = 0;
    }

    private static short decodeCode(byte c) {
        // Bits 0-3 give one part and bits 4-5 another, combined as hi * 13 + lo; for example 0x23
        // gives 2 * 13 + 3 = 29.
        short lo = (short)(c & 15);          // c & 0xF
        short hi = (short)((c & 48) >> 4);   // (c & 0x30) >> 4
        return (short)(hi * 13 + lo);        // hi*13 + lo
    }

    public static int writeUtf16(String s, byte[] dst, int offset) {
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Each char becomes two bytes, high byte first, so the returned offset grows by twice
            // the string length.
            dst[offset++] = (byte)(ch >>> 8);
            dst[offset++] = (byte)(ch & 0xFF);
        }
        return offset;
    }

    public static void initFields(int node, int base, GameEntity gameNode) {
        int idx0 = 1474605;
        GameEntity screen = lookupNode(idx0);
        GameEntity cacheHolder = (GameEntity) screen.slots[1];

        Object state1 = gameNode.slots[5];
        if (state1 == null) {
            idx0 = 73;
            GameEntity state = new GameEntity(cacheHolder, base, idx0);
            gameNode.slots[5] = state;
        }

        Object state2 = gameNode.slots[6];
        if (state2 == null) {
            int offset = base + 4;
            idx0 = 73;
            GameEntity state = new GameEntity(cacheHolder, offset, idx0);
            gameNode.slots[6] = state;
        }

        int idx = node;

        // The four box lookups take consecutive indices from node onward: node, node+1, node+2,
        // node+3 and node+4, each stored into its own slot.
        idx0 = idx + 1;
        GameEntity deck = (GameEntity) getArrayItem(node, cacheHolder);
        gameNode.slots[8] = deck;

        idx = idx0 + 1;

        GameEntity box1 = (GameEntity) getArrayItem(idx0, cacheHolder);

        node = idx + 1;

        GameEntity box2 = (GameEntity) getArrayItem(idx, cacheHolder);
        gameNode.slots[10] = box2;

        idx = node + 1;

        GameEntity box3 = (GameEntity) getArrayItem(node, cacheHolder);
        gameNode.slots[7] = box3;

        GameEntity box4 = (GameEntity) getArrayItem(idx, cacheHolder);
        gameNode.slots[11] = box4;

        idx0 = 77;

        GameEntity buf = new GameEntity(box1, idx0);
        gameNode.slots[9] = buf;

        Engine.buildLayout(gameNode);
        Actions.refreshLayout(screen);
    }

    public static void drawCard(boolean toArena, GameEntity owner) {
        boolean retreat = Engine.applyToggle(toArena, owner);
        if (!retreat) {
            GameEntity newCard = getFreeNode();
            int startFrom;
            if (toArena) {
                startFrom = ActionDispatcher.getCount(owner);
            } else {
                GameEntity table = (GameEntity) Engine.getScreen().slots[12];
                startFrom = Engine.getFlag(0, (GameEntity) table.slots[2]);
            }
            Engine.setCardIndex(startFrom - labelLength(Engine.getLabel((GameEntity) owner.slots[1])), newCard);
            GameEntity track = (GameEntity) owner.slots[1];
            Actions.placeChild(track, startFrom, newCard);
            GameEntity deck = (GameEntity) Engine.getScreen().slots[12];
            GameEntity box = (GameEntity) deck.slots[14];
            if (Engine.getFlag(0, box) != 0) {
                ActionDispatcher.setBetLevel(newCard);
            }

            GameEntity deck2 = (GameEntity) Engine.getScreen().slots[12];
            GameEntity cadence = (GameEntity) deck2.slots[0];
            moveCard((byte) 24, (byte) 1, -84, cadence);
        }
    }

    public static boolean checkThreshold(GameEntity holder) {
        GameEntity baseNode = (GameEntity) holder.slots[8];
        int count0 = countMatchingItems((byte) 4, baseNode);
        int count1 = ActionDispatcher.countMatches(holder);
        // True when at least one item of type 4 matches and at most one other match is found
        // besides them.
        if (count0 >= 1 && count1 - count0 <= 1) {
            return true;
        }
        return false;
    }

    public static void closeStream(GameEntity entry) {
        try {
            ((InputStream)entry.slots[3]).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The slot is cleared even when close throws, so the stream is never closed twice.
        entry.slots[3] = null;
    }

    public static void setTitle(ArrayBox value, GameEntity root) {
        short kind = root.tick;

        if (kind != 77) {
            if (kind != 170) {
                root.slots[5] = value;
                int written = textLength(((ArrayBox) root.slots[5]).values);
                ((int[]) root.slots[3])[0] = written;

                Actions.refreshAll(root);

                short start;
                // The first test requires a value of zero or less and the second a value above
                // zero, so start is always 0.
                if (0 >= ActionDispatcher.getFlagValue(1, root) && ActionDispatcher.getFlagValue(1, root) > 0) {
                    start = (short) (ActionDispatcher.getFlagValue(1, root) - 1);
                } else {
                    start = 0;
                }
                setIntAt((byte) 0, start, root);

                if (Engine.isActive(root)) {
                    setIntAt((byte) 1, (short) 1, Engine.getScreen());
                }
                return;
            }
            setTitle(value, getChild(0, (GameEntity) root.slots[0]));
            return;
        }
        setTitle(value, (GameEntity) root.slots[1]);
    }

    private static void refreshSlot(int slot, GameEntity entity) {
        if (ActionDispatcher.getFlagValue(1, (GameEntity) entity.slots[16]) != 0) {
            GameEntity arena = (GameEntity) Engine.getScreen().slots[12];
            GameEntity source = (GameEntity) arena.slots[20];

            if (Engine.getLabelCode((GameEntity) entity.slots[16]) != Engine.getFlag(0, source)) {
                clearArrays(source);
                initBlocks((GameEntity) entity.slots[16], Engine.getFlag(7, entity), (byte) -1, source);
            }

            if (entity.slots[2] != null) {
                setFaceUp(false, (GameEntity) entity.slots[2]);
            }

            GameEntity stage = (GameEntity) Engine.getScreen().slots[12];
            Actions.setAttribute((byte) 26, (byte) -1, (GameEntity) stage.slots[0]);
        }
    }

    public static void dropOnTarget(GameEntity entity, GameEntity node, GameEntity grid, GameEntity stateRoot) {
        GameEntity value = (GameEntity)stateRoot.slots[6];
        linkNodes(entity, node, grid, value);
    }

    public static void setCardSuit(byte value, int count, GameEntity target) {
        short kind = target.tick;

        if (kind != 96) {
            if (kind != 115) {
                if (kind != 138) {
                    if (kind != 93) {
                        if (kind != 174) {
                            if (kind != 208) {
                                if (kind != 117) {
                                    if (kind != 175) {
                                        if (kind != 18) {
                                            if (kind != 72) {
                                                target.level = value;
                                            } else {
                                                target.level = value;
                                            }
                                        } else {
                                            target.mark = value;
                                        }

                                        setIndex(count, target);
                                        return;
                                    }

                                    target.mark = value;
                                    setIndex(count, target);
                                    return;
                                }

                                target.mark = value;
                            } else {
                                target.level = value;
                            }

                            setIndex(count, target);
                            return;
                        }

                        target.index = value;
                        setIndex(count, target);
                        return;
                    }

                    target.level = value;
                } else {
                    target.mark = value;
                }

                setIndex(count, target);
                return;
            }

            target.cursor = value;
            setIndex(count, target);
            return;
        }

        target.level = value;
        setIndex(count, target);
    }

    public static void setSelected(int isSelected, GameEntity owner) {
        Engine.setFlagBit(isSelected != 0, owner);
        Actions.setValue((short) (byte) isSelected, (GameEntity) owner.slots[0]);
    }

    public static void resetDeck(byte[] deckBytes, int drawIndex, GameEntity host) {
        // Each item's three marks are cleared and its offset is 1 only when its token value is
        // nonzero.
        for (int i = 0; i < ((Vector) host.slots[7]).size(); i++) {
            GameEntity item = (GameEntity) ((Vector) host.slots[7]).elementAt(i);
            int flag;
            if (ActionDispatcher.getTokenValue(item) != 0) {
                flag = 1;
            } else {
                flag = 0;
            }
            item.offset = (short) flag;
            ((boolean[]) item.slots[8])[0] = false;
            ((boolean[]) item.slots[8])[1] = false;
            ((boolean[]) item.slots[8])[2] = false;
        }

        Actions.copyBytes(deckBytes, (byte[]) host.slots[1], 5);

        host.index = (short) drawIndex;
        host.cursor = host.index;
        host.level = 0;
        host.phase = 0;

        Engine.refreshLayout(host);
    }

    public static void shuffleDeck(GameEntity state) {
        GameEntity temp = new GameEntity(32);

        for (int offset = 0; offset < 52; offset++) {
            // Swaps each position with a random one at or after it, a Fisher-Yates pass, so all
            // orders of the 52 bytes are possible; the upper bound 52 - offset - 1 keeps swapIndex
            // at 51 or below.
            int swapIndex = offset + Actions.randomBetween((short) 0, (short) (52 - offset - 1));
            byte held = ((ByteBuf)temp.slots[1]).bytes[offset];
            ((ByteBuf)temp.slots[1]).bytes[offset] = ((ByteBuf)temp.slots[1]).bytes[swapIndex];
            ((ByteBuf)temp.slots[1]).bytes[swapIndex] = held;
        }

        int players = getTurnIndex(state);
        // Cards go out one per seat in turn for two rounds, as in dealing by hand, rather than two
        // in a row to each seat.
        for (int i = 0; i < 2; i++) {
            for (int idx = 0; idx < players; idx++) {
                GameEntity seat = ((GameEntity[])state.slots[1])[idx];
                byte top = ActionDispatcher.readNextByte(temp);
                ((byte[])seat.slots[2])[i] = top;
            }
        }

        // The five shared cards are read after the seats' cards, so they come from the deck only
        // after every seat has two.
        for (int slot = 0; slot < 5; slot++) {
            ((byte[])state.slots[5])[slot] = ActionDispatcher.readNextByte(temp);
        }
    }

    public static void setActivePlayer(int value) {
        if (Actions.getStatus(1, Engine.mainScreen) != value) {
            Actions.setScreenFlag(value, false, Engine.mainScreen);
        }
    }

    // Stores a sample at the given slot, rescaling the stored values so all fit in 16 bits,
    // then packs the values into meta with the element width held in meta[2].
    public static void normalizeFixed(int slot, int value, int[] values, short[] meta) {
        short sample = 0;
        // Counts how many right shifts bring the value into signed 16-bit range; for example
        // 100000 needs 2 shifts (to 25000), while any value already within -32768..32767 gives 0.
        for (int v = value; v < -32768 || v >= 32768; v >>= 1) {
            sample++;
        }

        // meta[4] holds the shift shared by all stored samples, so it only grows; when a new
        // sample needs more, the existing samples and meta[6] are shifted down by the difference
        // to keep one common scale.
        if (sample > meta[4]) {
            for (int i = 0; i < meta[0]; i++) {
                int at = 8 + i;
                meta[at] = (short) (meta[at] >> sample - meta[4]);
            }

            meta[6] = (short) (meta[6] >> sample - meta[4]);
            meta[4] = sample;
        }

        // The new sample is stored after the fixed header at index 8, scaled by the shared shift,
        // so 100000 with a shift of 2 is stored as 25000.
        meta[8 + slot] = (short) (value >> meta[4]);

        for (int i = 0; i < meta[1]; i++) {
            // A right shift by the negated meta[3] shifts by its low five bits, so meta[3] acts
            // here as a shift count applied to every one of the meta[1] values.
            values[i] >>= -meta[3];
        }

        int limit = 8 + meta[0];
        short width = meta[2];
        // Each slot takes width * meta[1] units; with width 2 and three values, slot 2 starts at
        // unit 12, which is then halved to 6 shorts and moved past the sample area by the limit
        // offset.
        int position = slot * (width * meta[1]);

        // With width 1, position stays a byte position and is turned into a short index plus a
        // high or low half inside the loop.
        if (width > 1) {
            position = (position >> 1) + limit;
        }

        for (int i = 0; i < meta[1]; i++) {
            int item = values[i];
            if (width == 4) {
                // A width of 4 splits each int across two shorts, high half first, and advances
                // position by two in total.
                meta[position++] = (short) (item >> 16);
                meta[position] = (short) item;
            } else if (width == 2) {
                meta[position] = (short) item;
            } else {
                int pair = limit + (position >> 1);
                // Keeps the other byte of the short and writes the low byte of the item into the
                // half picked by the parity of position: even positions go to the high byte, odd
                // ones to the low byte.
                meta[pair] = (short) (meta[pair] & 255 << ((position & 1) << 3) | (item & 0xff) << ((~position & 1) << 3));
            }

            position++;
        }
    }
}
