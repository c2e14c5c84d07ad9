/*
 * Drives a card-table scene graph of GameEntity nodes, each switching behaviour on its tick and
 * keeping state in its slots array and short fields. dispatch advances a node by amt: countdown
 * timers, a keyframe animator, a scene switcher stepping screens through numbered states, and a
 * time-sliced job that scores card pairs and classifies draws. initNode builds these kinds,
 * canHandle routes messages to them, and clearFrame and clearState tear them down. Shared state
 * lives in root slot 12, the world table, and in the update list at root slot 8, where removeChild
 * leaves null holes that dispatch compacts. Saves go through RecordStore buffers framed by a magic
 * int, a counter and a checksum.
 */
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class BettingTree
{

    /**
     * Reads a MIDlet app property named by the 0-terminated key. The value, or the text NULL when
     * the property is missing or the lookup throws, is passed to copyArray together with the box
     * held in slot 0 of a new kind-201 entity, and that slot-0 box is what the caller receives;
     * copyArray's own return value is not used. appendManifestInfo and setFocusIndex read
     * properties through here.
     */
    public static ArrayBox readAppProperty(ArrayBox key)
    {
        GameEntity buf = new GameEntity(201);
        // The key must hold a 0 before its end, since nullTermLength scans without a bound and
        // would run past the array otherwise.
        String k = ActionDispatcher.readString(key, 0, nullTermLength(key.chars));
        ArrayBox result = (ArrayBox) buf.slots[0];
        String val = null;
        try
        {
            val = ((MIDlet)Engine.midlet).getAppProperty(k);
        } catch (Exception _ex)
        {
        }
        // Substituting NULL means callers always get text back, so a comparison such as the
        // version check in appendManifestInfo simply fails instead of meeting a null.
        if (val == null)
            val = "NULL";
        copyArray(stringToShorts(val), result);
        return (ArrayBox) buf.slots[0];
    }

    /**
     * Stores the looping choice in node.phase and applies it to the Player held in slot 2 of the
     * entity in node slot 1, if both exist: a loop count of -1 repeats without end and 1 plays
     * once, as the MIDP Player API defines. attachCard calls this with the screen's own phase
     * after swapping players, so phase is what carries the choice across player changes.
     */
    public static void setLooping(boolean active, GameEntity node)
    {
        // The Engine.beginUpdate call here is matched by ActionDispatcher.decrementCounter at the
        // end, which runs on every path because the exception from setLoopCount is caught in
        // between.
        Engine.beginUpdate();
        node.phase = (short) (active ? 1 : 0);
        // setLoopCount can throw, for example on a player that is already started; the failure is
        // ignored and the flag in phase still records the choice.
        if (node.slots[1] != null)
            if ((Player) ((GameEntity) node.slots[1]).slots[2] != null)
                try
                {
                    ((Player) ((GameEntity) node.slots[1]).slots[2]).setLoopCount(active ? -1 : 1);
                } catch (Exception _ex)
                {
                }
        ActionDispatcher.decrementCounter();
    }

    /**
     * Stores a state byte in the field each kind uses: index for kind 46 and for kinds without a
     * case, mark for kinds 71, 116 and 131. For 71 and 116 a value of -1 also writes -1 into int 2
     * of the entity in slot 9, so that linked entity is reset at the same time. updateState passes
     * 2 for a player and commitNode passes 5.
     */
    public static void setStateByte(byte v, GameEntity node)
    {
        switch(node.tick)
        {
        default:
            // The default case returns at once while case 46 breaks; both end with the byte in
            // index, so the two paths behave the same.
            node.index = v;
            return;

        case 46:
            node.index = v;
            break;

        case 71:
        case 116:
            if (v == -1)
                setIntAt(2, -1, (GameEntity) node.slots[9]);
            node.mark = v;
            break;

        case 131:
            node.mark = v;
            break;
        }
    }

    /**
     * Resolves a numeric id to a node by calling Actions.lookupChild from the node at slot 9 of
     * world slot 12, with the default flags and 0. The id is passed through unchanged; callers
     * such as initNode, loadText and getTableValue pass fixed ids and then read items from the
     * found node's slot 1 pack. loadText releases the found node and getTableValue resets it after
     * reading.
     */
    public static GameEntity lookupNode(int targetId)
    {
        return Actions.lookupChild(
            targetId,
            Actions.defaultFlags(),
            0,
            (GameEntity) ((GameEntity) Engine.root().slots[12]).slots[9]
        );
    }

    // The display entity of a pack (its item 0, as setFaceUp shows for kind 154), kept looked up
    // while the scene manager's inventory holds it.
    public static GameEntity lookupDisplay(int id)
    {
        return (GameEntity) getArrayItem(0, (GameEntity) lookupNode(id).slots[1]);
    }

    /**
     * True when Engine.countItems reports any entry; a count of zero, which includes an empty
     * stack, gives false.
     */
    public static boolean hasEntries(GameEntity stack)
    {
        if (Engine.countItems(stack) != 0)
            return true;
        return false;
    }

    /**
     * Steps the int stack in the stack entity down by one: the count in int field 0 is lowered and
     * the int in slot 1 at the new count is returned. Clearing phase first matters to dispatch
     * kind 36, which uses phase as a run-once guard for initNode of the current step, so the next
     * step that waits on a node starts with a fresh init. pushIndex is the matching push.
     */
    private static int popLast(GameEntity stack)
    {
        stack.phase = 0;
        // Taking Engine.getField(0) as the count, a count of 3 with slot 1 holding {9, 4, 7, 5}
        // becomes 2 and the int at index 2, which is 7, is returned.
        setIntAt(0, Engine.getField(0, stack) - 1, stack);
        return ((int[]) stack.slots[1])[Engine.getField(0, stack)];
    }

    /**
     * Copies the human player's int field 2, read through Engine.getField and named chips here,
     * into the label at slot 9 of the slot owner found from the parent of target slot 1. The
     * players list is slot 19 of target slot 2 and findHuman picks the entry; the number reaches
     * setTitle as a numeric ArrayBox.
     */
    public static void updateLinkedLabel(GameEntity target)
    {
        GameEntity parent = Engine.getParent((GameEntity) target.slots[1]);
        GameEntity players = (GameEntity) ((GameEntity) target.slots[2]).slots[19];
        GameEntity owner = Actions.getSlot(parent);
        int chips = Engine.getField(2, ActionDispatcher.findHuman(players));
        GameEntity label = (GameEntity) owner.slots[9];
        setTitle(new ArrayBox(chips), label);
    }

    /**
     * Walks a tree of kind-160 groups: each group recurses into the first Engine.getField(0)
     * children of its slot 7 array, and every other node is a leaf that gets prepareLink followed
     * by linkNodes with the same node, ctx and mgr. commitRenderSlots starts this walk from dealer
     * slot 28.
     */
    private static void applyRecursive(GameEntity node, GameEntity ctx, GameEntity mgr, GameEntity current)
    {
        if (current.tick == 160 )
        {
            for(int i = 0; i < Engine.getField(0,current); i++)
                applyRecursive(node,ctx,mgr,((GameEntity[])current.slots[7])[i]);

        } else
        {
            ActionDispatcher.prepareLink(node, ctx, mgr, current);
            linkNodes(node, ctx, mgr, current);
        }
    }

    /**
     * Attaches target to ctx and mgr: ctx goes to slot 6 and mgr to slot 7 before dispatchCopy
     * runs, because dispatchCopy copies from one of those two slots into slot 9. The copy type is
     * the low byte of short 1, and type 5 skips the copy. Finally node is stored in slot 5 and
     * copied into slot 8 through Actions.copyLink.
     */
    public static void linkNodes(GameEntity node, GameEntity ctx, GameEntity mgr, GameEntity target)
    {
        target.slots[6] = ctx;
        target.slots[7] = mgr;
        if ((byte) ActionDispatcher.getShortAt(1, target) != 5)
            dispatchCopy((byte) ActionDispatcher.getShortAt(1, target), target);
        target.slots[5] = node;
        Actions.copyLink((GameEntity) target.slots[5], (GameEntity) target.slots[8]);
    }

    /**
     * Sums mark down the chain of parents in slot 1, subtracting each parent's count: total = mark
     * + total(parent) - parent.count. For a root with mark 10 and count 2 and its child with mark
     * 4, the child's total is 4 + 10 - 2 = 12. The parent chain must end in null or the recursion
     * does not stop.
     */
    public static short getTotalWidth(GameEntity node)
    {
        GameEntity parent = (GameEntity) node.slots[1];
        if (parent == null)
            return node.mark;
        else
            return (short) (node.mark + getTotalWidth(parent) - parent.count);
    }

    /**
     * For kind 5 the flag is stored as short 2 (1 or 0). Any other kind passes it to
     * ActionDispatcher.setMode on the entity in slot 0, but only when that entity exists and its
     * short 1 is nonzero; otherwise nothing changes. setActive calls this with false when
     * deactivating a node.
     */
    public static void setFlag(boolean flag, GameEntity node)
    {
        if (node.tick != 5)
        {
            if (node.slots[0] != null)
                if (ActionDispatcher.getShortAt(1, (GameEntity) node.slots[0]) != 0)
                    ActionDispatcher.setMode(flag, (GameEntity) node.slots[0]);
            return;
        } else
        {
            setShortAt(2, (short) (flag ? 1 : 0), node);
            return;
        }
    }

    /**
     * Copy types 1 and 3 link slot 9 from the ctx held in slot 6; every other type links it from
     * the mgr in slot 7. linkNodes fills both of those slots just before calling this.
     */
    private static void dispatchCopy(byte copyType, GameEntity node)
    {
        if (copyType == 3 || copyType == 1)
            Actions.copyLink((GameEntity) node.slots[6], (GameEntity) node.slots[9]);
        else
            Actions.copyLink((GameEntity) node.slots[7], (GameEntity) node.slots[9]);
    }

    /**
     * Finishes a dialog-like item: for index bytes 3, 4 and 6 its int 1 is cleared and it is
     * dropped from the root update list at root slot 8; every item then gets int 2 cleared and
     * goes through commitNode, which hides it and stops cue 23.
     */
    public static void finishNode(GameEntity item)
    {
        if ((byte) item.index == 3 || (byte) item.index == 4 || (byte) item.index == 6)
        {
            setIntAt(1, 0, item);
            removeChild(item, (GameEntity) Engine.root().slots[8]);
        }
        setIntAt(2, 0, item);
        commitNode(item);
    }

    /**
     * Splits a mode byte: bits 4 and 5 give the copy type, stored in short 1 and used at once by
     * dispatchCopy, and the low four bits give the phase of the entity in slot 9. The copy type is
     * then also set as the phase of the entity in slot 8. For mode 0x23 the copy type is 2, slot 9
     * gets phase 3 and slot 8 gets phase 2.
     */
    public static void applyMode(byte mode, GameEntity node)
    {
        setShortAt(1, (short) ((mode & 0x30) >> 4), node);
        dispatchCopy((byte) ((mode & 0x30) >> 4), node);
        Actions.setPhase(mode & 0xf, (GameEntity) node.slots[9]);
        GameEntity mainSlot = (GameEntity) node.slots[8];
        Actions.setPhase((byte) ActionDispatcher.getShortAt(1, node), mainSlot);
    }

    /**
     * A phase of -1 means no mode is waiting. Otherwise the phase byte is applied as a mode to the
     * entity in slot 2 and phase is set back to -1, so each stored mode is applied exactly once.
     * Many dispatch cases call this right after ActionDispatcher.runStep, so a mode present after
     * the step is applied in the same tick.
     */
    private static void flushPending(GameEntity node)
    {
        if ((byte) node.phase != -1)
        {
            ActionDispatcher.applyMode((byte) node.phase, (GameEntity) node.slots[2]);
            node.phase = -1;
        }
    }

    /**
     * Refills out with the players from the slot 1 array of list whose token value is nonzero, in
     * array order, over the first Engine.getField(2) entries. The vector is emptied first, so
     * earlier contents never remain; the index is cast to byte, which limits the walk to 127
     * entries before indexes turn negative.
     */
    public static void collectActive(Vector out, GameEntity list)
    {
        out.removeAllElements();
        for (int i = 0; i < Engine.getField(2,list); i++)
            if(ActionDispatcher.getTokenValue(((GameEntity[])list.slots[1])[(byte)i]) != 0)
                out.addElement(((GameEntity[])list.slots[1])[(byte)i]);
    }

    /**
     * Feeds each of the first count bytes into the ByteBuf array in slot 5 of meta: the low four
     * bits choose the channel and the byte goes to buffer channel + 1. Channel 12 also goes to
     * buffer 0, the same repeat-at-the-front layout the draw check in dispatch kind 204 uses for
     * its rank buffers. For byte 0x2C the channel is 12, so buffers 13 and 0 both receive it. The
     * array needs 17 buffers for channel 15, and phase becomes 1 afterwards.
     */
    public static void loadBytes(byte[] data, int count, GameEntity meta)
    {
        short index=0;

        while(index<count)
        {
            byte entry=data[index];
            int channel=entry&15;
            Actions.applyEntry(entry, ((ByteBuf[])meta.slots[5])[channel+1]);
            if(channel==12)
                Actions.applyEntry(entry, ((ByteBuf[])meta.slots[5])[0]);
            index++;
        }

        meta.phase=1;
    }

    /**
     * Returns the last valid index, one below the size: kind 160 takes its size from field 0, kind
     * 123 asks the entity in slot 19, and all other kinds use field 2. An empty container gives
     * -1, so loops running to getLastIndex + 1 do nothing.
     */
    public static int getLastIndex(GameEntity node)
    {
        switch(node.tick)
        {
            case 160:
                return Engine.getField(0,node)-1;
            case 123:
                return getLastIndex( (GameEntity)node.slots[19]);
        }
        return Engine.getField(2,node) - 1;
    }

    /**
     * Writes into the short array held in slot 2. Throughout the file short 1 of the root is set
     * to 1 whenever Engine.needsUpdate holds for a node that moved or changed, and setTitle and
     * setFaceUp do the same on the screen.
     */
    public static void setShortAt(int idx, short val, GameEntity ctx)
    {
        ((short[])ctx.slots[2])[idx] = val;
    }

    /**
     * True only when slot 0 holds an entry at codedIdx and the entity in that entry's slot 3 is
     * enabled; a null entry gives false. hasEntry(byte, GameEntity) uses this to test cue flags,
     * for example in dispatch kinds 133 and 195.
     */
    public static boolean hasItem(byte codedIdx, GameEntity ctx)
    {
        if (((GameEntity[])ctx.slots[0])[codedIdx] == null)
            return false;
        if (Engine.isEnabled((GameEntity)((GameEntity[])ctx.slots[0])[codedIdx].slots[3]))
            return true;
        else
            return false;
    }

    /**
     * When the entity in slot 2 has a nonzero level, cue val is stopped on the cue table in slot
     * 0. Otherwise, if that slot 0 entity is visible, the entity in slot 1 gets state byte 2
     * through setStateByte; when it is hidden nothing happens.
     */
    public static void processDelta(byte val, GameEntity node)
    {
        GameEntity s = (GameEntity) node.slots[2];
        if (s.level != 0)
        {
            Actions.stopCue(val, (GameEntity) node.slots[0]);
            return;
        }
        GameEntity sl = (GameEntity) node.slots[0];
        if (Engine.isVisible(sl))
        {
            setStateByte((byte) 2, (GameEntity) node.slots[1]);
            return;
        }
        else
            return;
    }

    /**
     * Adds v to one counter of a stats pair: slot 4 when isSilenced is true, slot 5 otherwise, and
     * getPercent reads the same pair by the same test. After each add the value is clamped into
     * -2,140,000,000 to 2,140,000,000, so 2,139,999,990 + 50 is stored as 2,140,000,000.
     */
    public static void addClamped(byte index, int v, GameEntity node)
    {
        if (isSilenced(node))
        {
            ((int[])node.slots[4])[index] = ((int[])node.slots[4])[index] + v;
            if (((int[])node.slots[4])[index] >= 2140000000)
                ((int[])node.slots[4])[index] = 2140000000;
            else
            if (((int[])node.slots[4])[index] <= -2140000000)
                ((int[])node.slots[4])[index] = -2140000000;
        } else
        {
            ((int[])node.slots[5])[index] = ((int[])node.slots[5])[index] + v;
            if (((int[])node.slots[5])[index] >= 2140000000)
                ((int[])node.slots[5])[index] = 2140000000;
            else
            if (((int[])node.slots[5])[index] <= -2140000000)
                ((int[])node.slots[5])[index] = -2140000000;
        }
    }

    /**
     * Moves the node to x, y by writing offset and level, then refreshes it. Engine.needsUpdate is
     * checked both before and after the move, so the root redraw flag in short 1 is raised if the
     * node needed it at either position.
     */
    public static void setPosition(short x, short y, GameEntity node)
    {
        if (Engine.needsUpdate(node))
            setShortAt(1, (short) 1, Engine.root());
        node.offset = x;
        node.level = y;
        Actions.refreshNode(node);
        if (Engine.needsUpdate(node))
            setShortAt(1, (short) 1, Engine.root());
        return;
    }

    /**
     * Only kind 36 does anything: it clears item -78 on the entity at slot 5 of its own slot 12
     * and resets the list in world slot 6.
     */
    public static void refreshCheck(GameEntity node)
    {
        if (node.tick != 36 )
        {
            return;
        } else
        {
            Actions.clearItem(-78, (GameEntity)((GameEntity)node.slots[12]).slots[5]);
            GameEntity r = Engine.root();
            Actions.resetList((GameEntity[])((GameEntity)r.slots[12]).slots[6]);
        }
    }

    /**
     * Switches the scene holder state to node: root is reset, slot 1 takes node as the incoming
     * scene, slot 3 takes entry, slot 0 is cleared, and the entity in slot 4 is copied into the
     * root update list. A non-null entry is then advanced by 1. dispatch kind 195 calls this when
     * a queued scene is waiting, passing the scene that has just become current as entry.
     */
    public static void applyLinked(GameEntity node, GameEntity entry, GameEntity state)
    {
        ActionDispatcher.resetNode(Engine.root());
        state.slots[1] = node;
        state.slots[3] = entry;
        state.slots[0] = null;
        ActionDispatcher.copyEntry((GameEntity) state.slots[4], (GameEntity) Engine.root().slots[8]);
        if (entry != null)
            Engine.advance(1, entry);
    }

    /**
     * Stores entry in the first null position of the vector. Its two shorts go to positions free*2
     * and free*2+1. If no position is null, free equals size and setElementAt throws.
     */
    public static void appendEntry(GameEntity entry, int slot, int v, GameEntity list)
    {
        java.util.Vector data = (Vector) list.slots[1];
        int free;
        // first free position in the list
        for (free = 0; free < data.size() && data.elementAt(free) != null; free++) { }
        // The short pair at free*2 is read back by dispatch kind 31 as a start and a length, so a
        // vector position and its pair stay aligned; that is also why removeChild leaves holes in
        // kind-31 lists instead of compacting them. initBlocks stores start 0 and the row's
        // offset.
        data.setElementAt(entry, free);
        ((short[]) list.slots[2])[free * 2] = (short) slot;
        ((short[]) list.slots[2])[free * 2 + 1] = (short) v;
    }

    /**
     * Reads the int array held in slot 4, while setIntAt writes the one in slot 0.
     */
    public static int getIntAt(int index, GameEntity tree)
    {
        return ((int[])tree.slots[4])[index];
    }

    /**
     * Writes into the int array held in slot 0; almost every numbered int field in this file is
     * set through here.
     */
    public static void setIntAt(int index, int val, GameEntity tree)
    {
        ((int[])tree.slots[0])[index] = val;
    }

    /**
     * Returns a new two-element array; alignItem uses it for a text width and a status byte.
     */
    public static short[] makeShortPair(short left, short right)
    {
        short[] result = new short[2];
        result[0] = left;
        result[1] = right;
        return result;
    }

    public static void setEnabled(boolean enabled, GameEntity node)
    {
        if ((enabled ? 1 : 0) != node.cursor)
        {
            node.cursor = (short) (enabled ? 1 : 0);
            if (node.cursor != 0)
                Actions.markOwned(node);
            if (Engine.needsUpdate(node))
                setShortAt(1, (short) 1, Engine.root());
        }
    }

    public static boolean isSilenced(GameEntity node)
    {
        if (node.tick != 109 )
        {
            return isSilenced( (GameEntity)((GameEntity)Engine.root().slots[12]).slots[11]);
        } else
        {
            return node.phase != 0;
        }
    }

    public static GameEntity getChild(int depth, GameEntity tree)
    {
        switch(tree.tick)
        {
            case 31:
            case 173:
                return (GameEntity) ((Vector) tree.slots[1]).elementAt(depth);
            default:
                GameEntity current = (GameEntity) tree.slots[4];
                int o = 0;
                while(o<depth)
                {
                    current = (GameEntity) current.slots[0];
                    o++;
                }
                return current;
        }

    }

    public static short getState(GameEntity env)
    {
        return env.index;
    }

    /**
     * Starts at slots[4] and moves two token-bearing entries forward within the bound in slots[8].
     * It returns that entry's position in list, or -1 if it is not there. If no later entry has a
     * token, the inner loop depends entirely on nextNode to stop.
     */
    public static int indexInList(Vector list, GameEntity node)
    {
        GameEntity current = (GameEntity) node.slots[4];
        // advance two entries, skipping those without a token
        for (int step=0; step<2;step++) {
            current=Engine.nextNode(current,(GameEntity)node.slots[8]);
            while(ActionDispatcher.getTokenValue(current)==0)
                current=Engine.nextNode(current,(GameEntity)node.slots[8]);
        }
        return list.indexOf(current);

    }

    public static void collectEntries(GameEntity node, GameEntity out)
    {
        if (node instanceof GameEntity && Engine.sameType(node.tick, (short) 165))
            Actions.clearNode(null, node);
        else
            for (int i = 0; i < ((Vector) node.slots[1]).size(); i++)
                collectEntries(getChild(i, node), out);

    }

    public static void setMark(byte mark, GameEntity node)
    {
        node.mark = mark;
        ((GameEntity)((GameEntity)Engine.root().slots[12]).slots[10]).phase = (byte) node.mark;
    }

    public static void markDirty(byte slot, GameEntity node)
    {
        if (!((boolean[])node.slots[1])[slot])
            if (!isSilenced(node))
                   ((boolean[])node.slots[2])[slot] = true;
    }

    public static void setRange(short offset, short mark, GameEntity node)
    {
        node.count = offset;
        setShortAt(0, mark, node);
        if (Engine.needsUpdate(node))
            setShortAt(1, (short) 1, Engine.root());
        return;
    }

    public static byte findByteValue(GameEntity env)
    {
        switch (env.tick)
        {
            case 188:

                return ((byte[])env.slots[0])[2] ;
            default:
                return findByteValue (((GameEntity)env.slots[4]));
            case 12:
                return findByteValue (((GameEntity)env.slots[1]));

        }
    }

    public static ArrayBox copyArray(short[] from, ArrayBox t)
    {
        ArrayBox to = new ArrayBox(t.chars);
        ActionDispatcher.assignShorts(from, to);
        return to;
    }

    public static boolean isSwitchedOn(GameEntity node)
    {
        switch(node.tick)
        {
            case 126:
                if(Engine.getField(4,node)!=0)
                    return true;
                else
                    return false;
            case 183:
                return node.phase!=0;
            default:
                return isSwitchedOn((GameEntity)node.slots[0]);
        }

    }

    public static void setVisible(boolean visible, GameEntity node)
    {
        if (node.tick != 65)
        {
            Engine.getBuffer().phase = (short) (visible ? 1 : 0);
            if (visible)
                Engine.markChanged(Engine.getBuffer());
        } else
        {
            setVisible(visible, (GameEntity) node.slots[0]);
        }
    }

    public static void refresh(GameEntity node)
    {
        if (node.phase != 0)
        {
            node.phase=0;
            int val;
            if (Actions.getValue(14,Engine.root())!=6)
                val=1;
            else
                val=0;
            Engine.setState(val);
        }
        setIntAt(0, 0, node);
        removeChild((GameEntity) node.slots[1], (GameEntity) Engine.root().slots[8]);
    }

    public static void initEntry(GameEntity s, GameEntity d, GameEntity t, byte length, boolean scroll, int index, GameEntity node)
    {
        Actions.initChild( s,d,t,  (byte) 2, false, node );
        node.cursor = length;
        node.offset = (short) (scroll ? 1 : 0);
        setIntAt(1, index, node);
    }

    public static void markAllDirty(byte child, GameEntity node)
    {
        for (int i = 0; i < Engine.getField(0,node); i++)
            setFlag(child, false, ((GameEntity[])node.slots[7])[(byte) i]);
    }

    public static boolean chance(int a, int b)
    {
        return Actions.randomRange((short) 0,(short) 1000)  <= (int) ((long)a*b >> 8) * 1000 >> 8;
    }

    public static void resetPendingInput(GameEntity node)
    {
        ActionDispatcher.resetNode((GameEntity)node.slots[11]);
        if(hasPendingCall( ((GameEntity)node.slots[8]) ))
            ActionDispatcher.copyEntry( (GameEntity)node.slots[11],  (GameEntity)Engine.root().slots[8]);
    }

    public static void reset(GameEntity node)
    {
        switch(node.tick)
        {
            case 131:
                Engine.resetFields(node);
                return;

            case 177:
                ActionDispatcher.clearAll(node);
                Actions.fillBytes((byte[]) node.slots[4],5);
                setIntAt(4,0,node);
                break;

            case 29:
                ActionDispatcher.clearAll(node);
                break;

            default:
                Engine.resetFields(node);
                node.pendingIndex = 0;
                node.cursor = 0;
                node.index = 0;
                node.count = 0;
                ((short[]) node.slots[7])[0]=0;
                break;


        }
    }

    public static GameEntity getCache()
    {
        if (Engine.defaults.slots[5] == null)
            Engine.defaults.slots[5] = new GameEntity(142);
        return (GameEntity) Engine.defaults.slots[5];
    }

    // The media manager, whose on flag a saved record restores.
    public static GameEntity getCurrentPlayer()
    {
        return getCache();
    }

    // How many players a players list (kind 177) holds: the length of its slot 1 array.
    public static int getCapacity(GameEntity list)
    {
        return ((GameEntity[]) list.slots[1]).length;
    }

    /**
     * Grows buf.bytes to at least needed bytes. When the shortfall is smaller than buf.growth, it
     * grows by a full growth step instead. For length 10, growth 16 and needed 12, the new length
     * is 26. Only the first buf.length bytes are carried over.
     */
    public static void ensureCapacity(int needed, ByteBuf buf)
    {
        int oldLength;
        if (buf.bytes == null)
            oldLength = 0;
        else
            oldLength = buf.bytes.length;
        if (oldLength >= needed)
            return;
        if (needed - oldLength < buf.growth)
            needed = oldLength + buf.growth;
        byte[] grown = new byte[needed];
        for (int i = 0; i < buf.length; i++)
            grown[i] = buf.bytes[i];
        buf.bytes = grown;
    }

    public static void writeInt(int val, GameEntity node)
    {
        if(node.tick != 83)
        {
            byte[] buf = (byte[]) node.slots[2];
            buf[0] = (byte) (0xff & val >> 24);
            buf[1] = (byte) (0xff & val >> 16);
            buf[2] = (byte) (0xff & val >> 8);
            buf[3] = (byte) (0xff & val);
            appendBytes(buf, 4, node);
        }
        else
        {
            writeShort((short) (val >> 16), node);
            writeShort((short) (val & 0xffff), node);
        }
    }

    public static boolean hasAnyActive(GameEntity group)
    {
        int max = getLastIndex(group);
        for (int i = 0; i < max; i++)
            if (Actions.hasSequence(((GameEntity[])group.slots[7])[(byte) i]))
                return true;

        return false;
    }

    public static int appendBytes(byte[] src, int len, GameEntity node)
    {
        System.arraycopy(src,0,((byte[])node.slots[1]),Engine.getField(1,node),len);
        setIntAt(1,Engine.getField(1,node)+len  ,node );
        if(Engine.getField(1,node)  > Engine.getField(2,node))
        {
            setIntAt(2,Engine.getField(1,node) ,node);
            setIntAt(3,Engine.getField(1,node),node);
        }
        return len;
    }

    public static boolean isVibrationOn()
    {
        return isSwitchedOn(getCache());
    }

    public static void setLevel(byte level)
    {
        moveCard((byte) 22, level, 4, (GameEntity) ((GameEntity)Engine.root().slots[12]).slots[0]);
    }

    public static void refreshItem(byte childIndex, GameEntity node)
    {
        setFaceUp(false, (GameEntity)((GameEntity[])node.slots[7])[childIndex].slots[8]);
    }

    public static byte pickQuality()
    {
        byte quality= 4;
        GameEntity entry = (GameEntity) Engine.root().slots[12];
        entry = (GameEntity) entry.slots[11];
        if (Actions.isActive(entry))
            quality= 1;
        return quality;
    }

    public static boolean isSlotReady(byte index, GameEntity node)
    {
        if (((GameEntity[])node.slots[0])[index] == null)
            return false;
        GameEntity ctx = (GameEntity)((GameEntity[])node.slots[0])[index].slots[3];
        int filled = Engine.getField(2,ctx);
        if ( (Engine.isEnabled(ctx) && filled > 0 && filled < Engine.getField(1,((GameEntity[])node.slots[0])[index])))
            return true;
        else return false;
    }

    public static int nullTermLength(short[] s)
    {
        int i = 0;
        for (; s[i] != 0; i++){}
        return i;
    }

    public static void setAnchor(byte offset, GameEntity node)
    {
        if ((byte)((GameEntity)node).count != offset)
        {
            node.count = offset ;
            if (Engine.needsUpdate(node))
                setShortAt( 1,(short) 1, Engine.root());
        }
    }

    public static int indexOfShort(short value, GameEntity ctx)
    {
        int low = 0;
        int high = (((short[])ctx.slots[2]).length >> 3) - 1;
        int target = value & 0xffff;
        // binary search over the sorted key column
        do
        {
            if (low > high)
                break;
            int idx = low + high >> 1;
            int val = Actions.readFixed(idx, 7, (short[])ctx.slots[2]) & 0xffff;
            if (target == val)
                return idx;
            if (target < val)
                high = idx - 1;
            else
                low = idx + 1;
        } while (true);
        return 65535;
    }

    public static short drawEntry(GameEntity font, GameEntity target, int entry, short x, short y, boolean fromRight, GameEntity context)
    {
        short drawX = x;
        short[] table = (short[]) font.slots[1];
        short width = Actions.readFixed(entry, 6, table);
        short gap = Actions.readFixed(entry, 4, table);
        if (fromRight)
            drawX = (short) (x - gap);
        Actions.drawItem(entry, target, drawX, y, width, Actions.readFixed(entry, 7, table), false, false, false, false, font);
        // position following the drawn entry
        return (short) (drawX + width + gap);
    }

    /**
     * Width of text from start to end (-1: up to its 0) in the font of holder (slot 1, as
     * readStatusByte reads it): each glyph adds its width and gap as drawEntry advances; characters
     * the font lacks add nothing.
     */
    public static int getTextWidth(ArrayBox text, int start, int end, GameEntity holder)
    {
        GameEntity font = (GameEntity) holder.slots[1];
        if (end < 0)
            end = nullTermLength(text.chars);
        int width = 0;
        for (int i = start; i < end; i++)
        {
            int entry = indexOfShort(text.chars[i], font);
            if (entry != 65535)
                width += Actions.readFixed(entry, 6, (short[]) font.slots[1]) + Actions.readFixed(entry, 4, (short[]) font.slots[1]);
        }
        return width;
    }

    public static void releaseAll(GameEntity cues)
    {
        GameEntity r = (GameEntity) ((GameEntity) cues.slots[1]).slots[0];
        do
        {
            if (r == null)
                break;
            GameEntity next = (GameEntity) r.slots[1];
            Actions.stopCue(readSelectedByte(r) , cues);
            r = next;
        } while (true);
    }

    public static int getCount(GameEntity node)
    {
        return Engine.getField(1,node);
    }

    public static ArrayBox loadText(int index)
    {
        GameEntity env = lookupNode(917532);
        ArrayBox v = (ArrayBox) getArrayItem(87 + index, (GameEntity) env.slots[1]);
        Actions.release(env);
        return v;
    }

    public static int parseInt(ArrayBox text)
    {
        int l = nullTermLength(text.chars);
        int i = 0;
        long c = 1L;
        int n = 0;
        boolean negative = false;
        if (l == 0)
            return 0;
        for (int j = 0; j < l; j++)
            c *= 10L;

        do
        {
            short ch = text.chars[i++];
            c /= 10L;
            if (ch == 45)
                negative = true;
            else
                n += (int) (c * (ch - 48));
        } while (c != 1L);
        if (negative)
            n = -n;
        return n;
    }

    public static short getHeight(GameEntity node)
    {
        return node.level;
    }



   public static void dispatch(int target, int amt, GameEntity state) {
      switch(state.tick) {
      case 1:
      case 22:
      case 60:
      case 70:
      case 112:
      case 137:
      case 155:
      case 166:
      case 185:
         ActionDispatcher.finishUpdate(state);
         return;
      case 3:
      case 7:
      case 48:
      case 62:
      case 66:
      case 97:
      case 101:
      case 111:
      case 132:
      case 143:
      case 169:
      case 193:
      case 200:
      case 202:
         Engine.advance(target, amt, state);
         return;
      case 16:
      case 61:
      case 172:
         dispatch(target, amt, (GameEntity)state.slots[5]);
         return;
      case 18:
         if (state.level != 0) {
            if (state.tick != 175) {
               ActionDispatcher.applyEffect(state);
            } else {
               Actions.applyPending(state);
            }
         }

         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 20:
         Engine.advance(target, amt, state);
         if ((GameEntity)state.slots[7] != null && Actions.isOpen((GameEntity)state.slots[7]) && ActionDispatcher.getTokenValue((GameEntity)state.slots[7]) == 4 && !Actions.isLocked((GameEntity)state.slots[7])) {
            ActionDispatcher.markReady((GameEntity)state.slots[7]);
         }
         return;
      case 26:
         switch((byte)state.level) {
         case 0: {
            GameEntity table = (GameEntity)state.slots[3];
            int active = 0;
            int count = getLastIndex((GameEntity)table.slots[8]) + 1;
            short index = 0;
            boolean single;
            // at most one child may be active for the table to count as settled
            while(true) {
               if (index >= count) {
                  single = true;
                  break;
               }

               boolean idle = ActionDispatcher.getTokenValue(Engine.childAt((byte)index, (GameEntity)table.slots[8])) == 0;
               if (!idle && ++active > 1) {
                  single = false;
                  break;
               }

               ++index;
            }

            if (!single && Actions.isFull(ActionDispatcher.findHuman((GameEntity)((GameEntity)state.slots[3]).slots[8]))) {
               if ((byte)state.phase != 10) {
                  state.phase = 1;
               }
            } else if ((byte)state.phase != 10) {
               state.phase = 10;
            }

            GameEntity group = ((GameEntity[])((GameEntity)Engine.getRoot().slots[12]).slots[4])[17];
            if (Actions.isNotEmpty(group) && !Actions.isDone((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[11])) {
               GameEntity pot = (GameEntity)((GameEntity)state.slots[2]).slots[19];
               int size = getLastIndex(pot) + 1;
               int total = 0;

               for(int k = 0; k < size; ++k) {
                  // Each value in the pot is added to the total before the pot is reset, so
                  // setChips receives the sum of everything taken.
                  GameEntity val = Engine.childAt((byte)k, pot);
                  total += Engine.readValue(2, val);
                  ActionDispatcher.takeChips(Engine.readValue(2, val), val);
               }

               setChips(total, ActionDispatcher.findHuman(pot));
               reset(pot);
               if ((byte)state.phase != 10) {
                  state.phase = 10;
               }

               ActionDispatcher.advanceCounter(group);
            }

            GameEntity done = ((GameEntity[])((GameEntity)Engine.getRoot().slots[12]).slots[4])[4];
            if (Actions.isNotEmpty(done)) {
               GameEntity pot = (GameEntity)((GameEntity)state.slots[2]).slots[19];
               setChips(0, ActionDispatcher.findHuman(pot));
               reset(pot);
               if ((byte)state.phase != 10) {
                  state.phase = 10;
               }

               ActionDispatcher.advanceCounter(done);
            }
            break;
         }
         default:
            break;
         }

         flushPending(state);
         return;
      case 31:
      case 173: {
         int whole = amt;
         if (!ActionDispatcher.isPaused(state)) {
            // slot 1 holds a 16.16 speed factor, slot 0 the carried fraction
            if (Engine.readValue(1, state) != 65536) {
               int scaled = (int)((long)(amt << 16) * Engine.readValue(1, state) >> 16) + Engine.readValue(0, state);
               setEntryValue(0, scaled - ((whole = scaled >> 16) << 16), state);
            }

            setEntryValue(2, Engine.readValue(2, state) + whole, state);
            int position = Engine.readValue(2, state);
            if (state.tick != 31) {
               ActionDispatcher.scrollTo(position, whole, state);
            } else if (((short[])state.slots[2]).length == 0) {
               ActionDispatcher.scrollTo(position, whole, state);
            } else {
               for(int k = 0; k < ((Vector)state.slots[1]).size(); ++k) {
                  GameEntity child = (GameEntity)((Vector)state.slots[1]).elementAt(k);
                  if (child != null) {
                     short start = ((short[])state.slots[2])[k * 2];
                     short length = ((short[])state.slots[2])[k * 2 + 1];
                     int endValue;
                     // 32767 marks an open-ended span
                     if (length != 32767) {
                        endValue = start + length;
                     } else {
                        endValue = 32767;
                     }

                     short end = (short)endValue;
                     int from = position - whole;
                     int to = position;
                     if (position >= start && (from <= end || end == 32767) || from >= start && (position <= end || end == 32767)) {
                        if (start > from) {
                           from = start;
                        }

                        if (end != 32767 && end < position) {
                           to = end;
                        }

                        dispatch(to - start, to - from, child);
                     }
                  }
               }
            }
         }

         if (state.tick != 31 && state.phase != 0) {
            Vector children = (Vector)state.slots[1];

            // compact the child list by moving the last element into each hole
            while(true) {
               int hole = children.indexOf(null);
               if (hole == -1) {
                  break;
               }

               children.setElementAt((GameEntity)children.elementAt(children.size() - 1), hole);
               children.removeElementAt(children.size() - 1);
            }

            state.phase = 0;
            return;
         }
         return;
      }
      case 36: {
         GameEntity group = (GameEntity)((GameEntity)state.slots[12]).slots[1];
         GameEntity root = Engine.getRoot();
         int step = ((int[])group.slots[1])[Engine.readValue(0, group)];
         int index = step;
         if (step == 2) {
            GameEntity reveal = (GameEntity)((GameEntity)root.slots[12]).slots[12];
            if (group.phase == 0) {
               initNode(reveal);
               group.phase = 1;
            }

            if (Actions.isOpen(reveal)) {
               setFaceUp(true, reveal);
               popLast(group);
            }
         } else if (step == 4) {
            GameEntity[] holder = (GameEntity[])((GameEntity)root.slots[12]).slots[6];
            syncRecordStore(0, holder[0]);
            syncRecordStore(0, holder[1]);
            GameEntity src1 = holder[0];
            GameEntity src2 = holder[1];
            // The holder with the higher value in slot 1 survives; the dropped one takes its name.
            if (Engine.readValue(1, src2) > Engine.readValue(1, src1)) {
               copyArray((ArrayBox)src2.slots[2], (ArrayBox)src1.slots[2]);
               holder[0] = src2;
               holder[1] = null;
            } else {
               copyArray((ArrayBox)src1.slots[2], (ArrayBox)src2.slots[2]);
               holder[1] = null;
            }

            Actions.clearSlot(0, holder);
            Actions.clearSlot(1, holder);
            Actions.clearSlot(4, holder);
            Actions.clearSlot(5, holder);
            Actions.clearSlot(6, holder);
            Actions.clearSlot(7, holder);
            index = popLast(group);
         }

         if (index == 5) {
            short variant = ((GameEntity)((GameEntity)root.slots[12]).slots[13]).level;
            if (variant == 2) {
               variant = Engine.pickVariant();
            }

            if (variant != 2 && variant != 1 && variant != Actions.currentVariant()) {
               Engine.applyGroup(variant);
            }

            index = popLast(group);
         }

         if (index == 6) {
            GameEntity show = (GameEntity)((GameEntity)root.slots[12]).slots[15];
            if (group.phase == 0) {
               initNode(show);
               group.phase = 1;
            }

            if (Actions.isOpen(show)) {
               Engine.present(show);
               index = popLast(group);
            }
         }

         if (index == 7) {
            Actions.postEvent(-101, (GameEntity)((GameEntity)root.slots[12]).slots[5]);
            index = popLast(group);
         }

         if (index == 8) {
            removeChild(state, (GameEntity)Engine.getRoot().slots[8]);
            ((GameEntity)state.slots[12]).slots[1] = null;
         }
         return;
      }
      case 41:
      case 128:
      case 207:
         if (Engine.readValue(1, state) > 0) {
            setEntryValue(1, Engine.readValue(1, state) - amt, state);
            if (Engine.readValue(1, state) <= 0) {
               canHandle(-80, (GameEntity)state.slots[1]);
               removeChild(state, (GameEntity)Engine.getRoot().slots[8]);
               return;
            }
         } else if (Engine.readValue(2, state) > 0) {
            setEntryValue(2, Engine.readValue(2, state) - amt, state);
            if (Engine.readValue(2, state) <= 0) {
               initNode(state);
               return;
            }
         } else {
            ActionDispatcher.finishUpdate(state);
         }
         return;
      case 46:
         if ((byte)state.index != 0) {
            if (((GameEntity)state.slots[29]).phase != 0) {
               return;
            }

            Engine.advance(target, amt, state);
            if ((GameEntity)state.slots[7] != null) {
               ((GameEntity)state.slots[7]).level = (short)state.mark;
               state.mark = 0;
            }

            if (Actions.isWaiting((GameEntity)state.slots[29])) {
               return;
            }

            if (((GameEntity)state.slots[29]).level != 0) {
               Engine.handleClosed(state);
               return;
            }

            if ((byte)state.index == 1) {
               dispatch(target, amt, (GameEntity)state.slots[29]);
            }
         }
         return;
      case 57: {
         GameEntity next;
         for(GameEntity node = (GameEntity)((GameEntity)state.slots[1]).slots[0]; node != null; node = next) {
            next = (GameEntity)node.slots[1];
            byte seat = readSelectedByte(node);
            if (node.phase == 0) {
               GameEntity cue = ((GameEntity[])state.slots[0])[seat];
               GameEntity timeline = (GameEntity)cue.slots[3];
               int position = Engine.readValue(2, timeline);
               if (Engine.isEligible(timeline) && cue.phase == 0 && (position <= 0 || position >= Engine.readValue(1, cue))) {
                  Actions.settle(seat, state);
               }
            }
         }
         return;
      }
      case 68:
         if (Engine.readValue(2, state) < 0) {
            ActionDispatcher.finishUpdate(state);
            return;
         }

         if (Engine.readValue(2, state) > 0) {
            int left = Engine.readValue(2, state) - amt;
            int clamped = 0;
            if (left > 0) {
               clamped = left;
            }

            setEntryValue(2, clamped, state);
            return;
         }

         if (Engine.readValue(1, state) != 0) {
            adjustScrollOffset(state);
         }
         return;
      case 72:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 80:
         if (Engine.readValue(0, state) == 17 && state.phase == 0) {
            setEntryValue(1, Engine.readValue(1, state) + amt, state);
            if (Engine.readValue(1, state) >= 3000) {
               Engine.setMode(2);
               state.phase = 1;
               setEntryValue(3, 0, state);
               setEntryValue(2, 0, state);
               return;
            }
         } else {
            if (Engine.readValue(0, state) != 17 && state.phase == 0) {
               removeChild((GameEntity)state.slots[1], (GameEntity)Engine.getRoot().slots[8]);
               return;
            }

            if (Engine.readValue(0, state) != 17) {
               setEntryValue(2, Engine.readValue(2, state) + amt, state);
               if (Engine.readValue(2, state) >= 3000) {
                  refresh(state);
               }
            }
         }
         return;
      case 92:
         setEntryValue(7, Engine.readValue(7, state) + amt, state);
         if (Engine.readValue(6, state) == 0) {
            setFaceUp(true, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[12]);
            setEntryValue(6, 1, state);
            return;
         }

         if (Engine.readValue(6, state) == 1) {
            setEntryValue(6, 2, state);
            canHandle(-88, state);
            GameEntity intro = (GameEntity)((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[5]).slots[0];
            state.slots[14] = intro;
            GameEntity marker = (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[9];
            short val = marker.phase;
            marker.phase = 1;
            initNode((GameEntity)state.slots[14]);
            ((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[9]).phase = val;
            return;
         }

         if (Engine.readValue(6, state) == 2) {
            if (Actions.isOpen((GameEntity)state.slots[14])) {
               setEntryValue(6, 3, state);
               setFaceUp(false, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[12]);
               Engine.present((GameEntity)state.slots[14]);
               if (Engine.readValue(7, state) <= 10000) {
                  Engine.setBusy(true, (GameEntity)state.slots[10]);
                  return;
               }
            }
         } else if (Engine.readValue(6, state) == 3 && Engine.readValue(7, state) > 10000) {
            removeChild((GameEntity)state.slots[11], (GameEntity)Engine.getRoot().slots[8]);
            canHandle(-99, state);
         }
         return;
      case 93:
      case 135:
         flushPending(state);
         return;
      case 96:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 115:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 117:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 123:
         if (Engine.readValue(6, state) > 0) {
            setEntryValue(6, Engine.readValue(6, state) - amt, state);
            return;
         }

         dispatch(target, amt, (GameEntity)state.slots[6]);
         return;
      case 133: {
         Engine.advance(target, amt, state);
         boolean status = false;
         if (hasEntry((byte)10, (GameEntity)state.slots[17]) || hasEntry((byte)24, (GameEntity)state.slots[17]) || hasEntry((byte)26, (GameEntity)state.slots[17]) || hasEntry((byte)8, (GameEntity)state.slots[17]) || hasEntry((byte)9, (GameEntity)state.slots[17])) {
            status = true;
         }

         if (!status && !Actions.isBusy(state)) {
            switch((byte)state.level) {
            case 0:
               Actions.setFlag((byte)10, (byte)1, (GameEntity)state.slots[17]);
               state.level = 1;
               return;
            case 1:
               ActionDispatcher.triggerAlert(state);
               state.level = 2;
               return;
            case 2:
               Actions.setFlag((byte)8, (byte)1, (GameEntity)state.slots[17]);
               state.level = 3;
               return;
            case 3:
               Actions.setFlag((byte)9, (byte)1, (GameEntity)state.slots[17]);
               state.level = 4;
               return;
            case 4: {
               GameEntity card = (GameEntity)state.slots[14];
               if ((GameEntity)card.slots[2] != null) {
                  setFaceUp(true, (GameEntity)card.slots[2]);
               }

               GameEntity deal = (GameEntity)state.slots[14];
               GameEntity title = (GameEntity)deal.slots[1];
               setTitle(new ArrayBox(0), title);
               drawCard(true, deal);
               state.level = 5;
               return;
            }
            case 5:
               ActionDispatcher.refreshHandle(state);
               break;
            default:
               break;
            }
         }
         return;
      }
      case 138:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 140:
      case 182:
      case 184:
         setEntryValue(7, Engine.readValue(7, state) + amt, state);
         if (Engine.readValue(7, state) > Engine.readValue(6, state)) {
            removeChild((GameEntity)state.slots[11], (GameEntity)Engine.getRoot().slots[8]);
            canHandle(-102, state);
         }
         return;
      case 165: {
         if ((GameEntity)state.slots[1] == null) {
            return;
         }

         short[] track = (short[])state.slots[3];
         int[] pose = (int[])state.slots[2];
         int time = target;
         short channels = track[1];
         int period = track[6] << track[4];
         int[] keys = Engine.keyBuffer;
         // wrap the time into the animation period
         if (period != 0) {
            int wrapped = target % period;
            if (wrapped < 0) {
               wrapped += period;
            }

            time = wrapped;
         }

         int frame = Actions.keyframeIndex(time, track);
         Engine.loadKeyframe(frame, keys, 0, track);
         interpolate: {
            if (track[5] == 1) {
               Engine.loadKeyframe(frame + 1, keys, 4, track);
               if (track[2] > 2) {
                  int factor = Actions.interpolationFactor(time, frame, frame + 1, track);

                  for(int k = 0; k < channels; ++k) {
                     pose[k] = (int)(keys[k] * (65536L - factor) + (long)keys[4 + k] * factor >> 16);
                  }
                  break interpolate;
               }

               int fromKey = Actions.keyframeAt(frame, track);
               int toKey = Actions.keyframeAt(frame + 1, track);
               int fromTime = track[8 + fromKey] << track[4];
               int toTime = track[8 + toKey] << track[4];
               if (fromKey > toKey) {
                  if (time < toTime) {
                     time += period;
                  }

                  toTime += period;
               }

               int span = toTime - fromTime;
               if (span != 0) {
                  int half = span >> 1;
                  int abs = half;
                  if (half < 0) {
                     abs = -half;
                  }

                  // linear blend rounded to nearest
                  for(int k = 0; k < channels; ++k) {
                     int weighted = (toTime - time) * keys[k] + (time - fromTime) * keys[4 + k];
                     int bias;
                     if (weighted < 0) {
                        bias = -abs + 1;
                     } else {
                        bias = abs;
                     }

                     keys[k] = (weighted + bias) / span;
                  }
               }
            } else {
               if (track[5] == 5) {
                  Engine.loadKeyframe(frame + 1, keys, 4, track);
                  int factor = Actions.interpolationFactor(time, frame, frame + 1, track);

                  for(int k = 0; k < channels; ++k) {
                     long from = keys[k];
                     // Ease-in: the second key's weight is factor squared, so motion starts
                     // slowly. factor*factor is 32.32 fixed point, shifted back to a 16.16 weight.
                     long squared = (long)factor * factor >> 16;
                     pose[k] = (int)(from * (65536L - squared) + keys[4 + k] * squared >> 16);
                  }
                  break interpolate;
               }

               if (track[5] == 6) {
                  Engine.loadKeyframe(frame + 1, keys, 4, track);
                  int factor = Actions.interpolationFactor(time, frame, frame + 1, track);

                  for(int k = 0; k < channels; ++k) {
                     long from = keys[k];
                     long eased = 65536L - ((long)factor * factor >> 16);
                     pose[k] = (int)(from * eased + keys[4 + k] * (65536L - eased) >> 16);
                  }
                  break interpolate;
               }
            }

            for(int k = 0; k < channels; ++k) {
               pose[k] = keys[k];
            }
         }

         if ((GameEntity)state.slots[1] == null) {
            return;
         }

         if ((byte)state.mark == 0) {
            GameEntity group = (GameEntity)state.slots[1];
            Actions.applyPose(Engine.readValue(0, state), false, state, group);
            state.mark = 1;
         }

         boolean val;
         if ((byte)state.level != 0) {
            val = false;

            for(int k = 0; k < 4; ++k) {
               if (((int[])state.slots[2])[8 + k] != ((int[])state.slots[2])[k]) {
                  val = true;
                  break;
               }
            }
         } else {
            val = true;
         }

         if (val) {
            GameEntity group = (GameEntity)state.slots[1];
            Actions.applyPose(Engine.readValue(0, state), true, state, group);

            for(int k = 0; k < 4; ++k) {
               ((int[])state.slots[2])[8 + k] = ((int[])state.slots[2])[0 + k];
            }

            state.level = 1;
         }
         return;
      }
      case 174:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 175:
         if (state.level != 0) {
            if (state.tick != 175) {
               ActionDispatcher.applyEffect(state);
            } else {
               Actions.applyPending(state);
            }
         }

         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      case 195: {
         GameEntity act2 = Engine.getRoot();
         GameEntity reveal2 = (GameEntity)((GameEntity)act2.slots[12]).slots[12];
         if ((GameEntity)state.slots[3] != null) {
            GameEntity bet = (GameEntity)state.slots[3];
            GameEntity betbet = bet;
            if (Engine.getState(bet) == 7) {
               int found;
               if ((GameEntity)state.slots[1] == null) {
                  found = 0;
               } else {
                  found = ActionDispatcher.getDefaultNode((GameEntity)state.slots[1]);
               }

               int found2 = found;
               switch(bet.tick) {
               case 20:
                  refreshSlot(found, bet);
                  if (found == 28) {
                     Actions.markComplete(bet);
                     Actions.setFlag((byte)3, (byte)1, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]);
                  }
                  break;
               case 46:
                  Actions.setFlag((byte)2, (byte)1, (GameEntity)bet.slots[16]);
                  break;
               case 48:
                  refreshSlot(found, bet);
                  if (found == 29) {
                     Actions.markComplete(bet);
                     Actions.setFlag((byte)2, (byte)1, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]);
                  }
                  break;
               case 62:
               case 97:
               case 101:
               case 111:
               case 132:
               case 143:
               case 169:
               case 202:
                  refreshSlot(found2, bet);
                  break;
               case 133:
                  bet.level = 5;
                  releaseAll((GameEntity)bet.slots[17]);
                  refreshSlot(found, bet);
                  if (found == 28) {
                     Actions.markComplete(bet);
                     Actions.setFlag((byte)2, (byte)1, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]);
                  }
                  break;
               default:
                  break;
               }

               ActionDispatcher.setState(8, bet);
            }

            stateCheck: {
               if (Engine.getState(bet) == 8) {
                  boolean resume;
                  switch(bet.tick) {
                  case 20: {
                     GameEntity flags = (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0];
                     resume = !hasEntry((byte)26, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]) && !hasEntry((byte)3, flags);
                     break;
                  }
                  case 46:
                     resume = !hasEntry((byte)2, (GameEntity)bet.slots[16]);
                     break;
                  case 48:
                  case 133: {
                     GameEntity flags = (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0];
                     resume = !hasEntry((byte)26, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]) && !hasEntry((byte)2, flags);
                     break;
                  }
                  case 62:
                  case 97:
                  case 101:
                  case 111:
                  case 132:
                  case 143:
                  case 169:
                  case 202:
                     resume = !hasEntry((byte)26, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]);
                     break;
                  default:
                     resume = true;
                     break;
                  }

                  if (resume) {
                     if (!Actions.isOpen((GameEntity)state.slots[1])) {
                        setFaceUp(true, reveal2);
                     }

                     ActionDispatcher.setState(2, bet);
                     break stateCheck;
                  }
               }

               if (Engine.getState(bet) == 2 && Engine.isActive(1, bet)) {
                  ActionDispatcher.setState(3, bet);
               }
            }

            if (Engine.getState(bet) == 3) {
               GameEntity bet2 = (GameEntity)state.slots[3];
               Engine.attachParent(null, bet2);
               clearFrame(bet2);
               ActionDispatcher.setState(0, bet2);
               bet2.slots[11] = null;
               state.slots[3] = null;
               betbet = null;
            }

            if (betbet == null && (GameEntity)state.slots[2] != null) {
               state.slots[1] = (GameEntity)state.slots[2];
               state.slots[2] = null;
            }
         }

         if (ActionDispatcher.isReady(state)) {
            boolean hasOutgoing;
            if ((GameEntity)state.slots[3] != null) {
               hasOutgoing = true;
            } else {
               hasOutgoing = false;
            }

            if (!hasOutgoing) {
               GameEntity reset = (GameEntity)state.slots[1];
               if (Engine.getState(reset) == 0) {
                  GameEntity marker = (GameEntity)((GameEntity)act2.slots[12]).slots[9];
                  short savedPhase = marker.phase;
                  marker.phase = 1;
                  int changed = 0;
                  short variant = Actions.currentVariant();
                  if (Engine.readValue(0, (GameEntity)state.slots[5]) != variant) {
                     changed = 1;
                     setEntryValue(0, variant, (GameEntity)state.slots[5]);
                  }

                  if (changed > 0) {
                     Actions.resetInventory((GameEntity)state.slots[5]);
                     GameEntity getInventory = (GameEntity)state.slots[5];
                     GameEntity container = (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[14];
                     ActionDispatcher.clearItems(container);
                     ActionDispatcher.resetLayout(container);
                     Engine.assign(null, container);
                     Engine.fillSlots((GameEntity[])getInventory.slots[1], 8, getInventory);
                  }

                  GameEntity[] entries = (GameEntity[])((GameEntity)state.slots[5]).slots[1];
                  if (entries[0] == null) {
                     entries[0] = lookupDisplay(1114146);
                     GameEntity entry = lookupDisplay(163845);
                     Engine.assign(entry, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[14]);
                     entries[1] = entry;
                     Engine.register(Engine.getBuffer());
                     Engine.register((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[20]);
                  }

                  if (!ActionDispatcher.hasFlag(4, reset) && !ActionDispatcher.hasFlag(16, reset)) {
                     GameEntity[] extras = (GameEntity[])((GameEntity)state.slots[5]).slots[2];
                     if (extras[0] == null) {
                        extras[0] = lookupDisplay(98307);
                        extras[1] = lookupDisplay(-2143977386);
                        extras[2] = lookupDisplay(32769);
                        GameEntity entry = lookupDisplay(131076);
                        Actions.link(entry, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[14]);
                        extras[3] = entry;
                     }
                  } else {
                     Actions.resetInventory((GameEntity)state.slots[5]);
                  }

                  Engine.resetTimer(0, reset);
                  if (Actions.isOpen(reset)) {
                     ActionDispatcher.setState(5, reset);
                  } else {
                     initNode(reset);
                     ActionDispatcher.setState(1, reset);
                  }

                  marker.phase = savedPhase;
               }

               if (Engine.getState(reset) == 1 && Actions.isOpen(reset)) {
                  ActionDispatcher.setState(2, reset);
               }

               if (Engine.getState(reset) == 2 && Engine.isActive(0, reset)) {
                  ActionDispatcher.setState(4, reset);
               } else if (Engine.getState(reset) == 4) {
                  Engine.present(reset);
                  ActionDispatcher.setState(5, reset);
               }

               if (Engine.getState(reset) == 5) {
                  Engine.attachParent(Engine.getRoot(), reset);
                  short kind = reset.tick;
                  if (kind != 46) {
                     if (kind == 92) {
                        Actions.setTransition((short)55, (short)136, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[12]);
                     }
                  } else {
                     Actions.setTransition((short)55, (short)71, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[12]);
                     if ((byte)reset.phase != -1) {
                        reset.mark = 1;
                        Engine.selectOption((byte)reset.phase, reset);
                     } else if (Actions.isWaiting((GameEntity)reset.slots[29])) {
                        reset.mark = 1;
                        Engine.selectOption((byte)12, reset);
                     }
                  }

                  setFaceUp(false, reveal2);
                  ActionDispatcher.setState(6, reset);
                  if ((GameEntity)state.slots[2] == null) {
                     short tick = reset.tick;
                     // These kinds never get menu rows on the row animator (world slot 20).
                     if (tick != 66 && tick != 200 && tick != 46 && tick != 92 && tick != 182 && tick != 3 && tick != 140 && tick != 184 && tick != 193 && tick != 7 && ActionDispatcher.countOf(1, (GameEntity)reset.slots[16]) != 0) {
                        GameEntity pooled = (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[20];
                        initBlocks((GameEntity)reset.slots[16], Engine.readValue(7, reset), (byte)1, pooled);
                     }

                     int found;
                     if ((GameEntity)state.slots[3] == null) {
                        found = 0;
                     } else {
                        found = ActionDispatcher.getDefaultNode((GameEntity)state.slots[3]);
                     }

                     switch(reset.tick) {
                     case 3:
                     case 7:
                     case 66:
                     case 92:
                     case 140:
                     case 182:
                     case 184:
                     case 193:
                     case 200:
                        break;
                     case 46:
                        Actions.markComplete(reset);
                        Actions.setFlag((byte)1, (byte)1, (GameEntity)reset.slots[16]);
                        break;
                     case 133:
                        ActionDispatcher.detach((GameEntity)reset.slots[11], (GameEntity)Engine.getRoot().slots[8]);
                        setEntryValue(8, found, reset);
                        reset.level = 0;
                        break;
                     default:
                        ActionDispatcher.triggerAlert(reset);
                        break;
                     }
                  }
               } else if (Engine.getState(reset) == 6) {
                  boolean rejoin;
                  switch(reset.tick) {
                  case 3:
                  case 7:
                  case 66:
                  case 92:
                  case 140:
                  case 182:
                  case 184:
                  case 193:
                  case 200:
                     rejoin = true;
                     break;
                  case 46:
                     rejoin = !hasEntry((byte)1, (GameEntity)reset.slots[16]);
                     break;
                  case 133:
                     rejoin = (byte)reset.level == 3 || (byte)reset.level == 4 || (byte)reset.level == 5;
                     break;
                  default:
                     rejoin = !hasEntry((byte)26, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[0]);
                     break;
                  }

                  if (rejoin) {
                     Engine.setCell(1, 0, act2);
                     state.slots[0] = reset;
                     state.slots[1] = null;
                     ActionDispatcher.setState(7, reset);
                     if ((GameEntity)state.slots[2] != null) {
                        applyLinked((GameEntity)state.slots[2], reset, state);
                        state.slots[2] = null;
                     } else {
                        Engine.activate(reset);
                     }
                  }
               }
            }
         }

         if (!ActionDispatcher.isAlive(state)) {
            removeChild((GameEntity)state.slots[4], (GameEntity)Engine.getRoot().slots[8]);
         }
         return;
      }
      case 204: {
         int started = (int)System.currentTimeMillis();
         switch((byte)state.mark) {
         case 0: {
            // fill the pairwise score table, resuming from state.offset when out of time
            byte[] buffer = new byte[2];

            for(int first = state.offset; first < ((ByteBuf)state.slots[3]).length; ++first) {
               byte s1 = ((ByteBuf)state.slots[3]).bytes[first];
               buffer[0] = s1;

               for(int j = first + 1; j < ((ByteBuf)state.slots[3]).length; ++j) {
                  byte s2 = ((ByteBuf)state.slots[3]).bytes[j];
                  buffer[1] = s2;
                  int score = Engine.computeScore(buffer, (GameEntity)state.slots[5]);
                  short index1 = decodeCode(s1);
                  short index2 = decodeCode(s2);
                  ((int[][])state.slots[6])[index1][index2] = score;
                  ((int[][])state.slots[6])[index2][index1] = score;
                  if ((byte)state.level == 2) {
                     byte cur = (byte)(score & 15);
                     if (cur > (byte)state.phase) {
                        state.phase = cur;
                     }
                  }
               }

               if ((int)System.currentTimeMillis() - started > Engine.readValue(1, state) && Engine.readValue(1, state) != 0) {
                  state.offset = (short)(first + 1);
                  return;
               }
            }

            restoreState(state);
            state.mark = 1;
            return;
         }
         case 1: {
            if (((GameEntity)((Vector)state.slots[7]).elementAt(state.cursor)).offset == 0) {
               ActionDispatcher.completeJob(state);
               return;
            }

            // count wins, losses and ties against every opponent pair
            for(int first = state.offset; first < ((ByteBuf)state.slots[4]).length; ++first) {
               byte s1 = ((ByteBuf)state.slots[4]).bytes[first];

               for(int j = first + 1; j < ((ByteBuf)state.slots[4]).length; ++j) {
                  byte s2 = ((ByteBuf)state.slots[4]).bytes[j];
                  short index1 = decodeCode(s1);
                  short index2 = decodeCode(s2);
                  int opponentScore = ((int[][])state.slots[6])[index1][index2];
                  short cmp = Actions.compareScores(Engine.readValue(5, state), opponentScore);
                  if (cmp > 0) {
                     setEntryValue(2, Engine.readValue(2, state) + 1, state);
                  } else if (cmp < 0) {
                     setEntryValue(3, Engine.readValue(3, state) + 1, state);
                  } else {
                     setEntryValue(4, Engine.readValue(4, state) + 1, state);
                  }
               }

               if ((int)System.currentTimeMillis() - started > Engine.readValue(1, state) && Engine.readValue(1, state) != 0) {
                  state.offset = (short)(first + 1);
                  return;
               }
            }

            GameEntity group = (GameEntity)((Vector)state.slots[7]).elementAt(state.cursor);
            int equity = (int)(((long)((Engine.readValue(2, state) << 8) + (Engine.readValue(4, state) << 8)) << 8) / ((Engine.readValue(2, state) << 8) + (Engine.readValue(3, state) << 8) + (Engine.readValue(4, state) << 8)));
            ((int[])group.slots[13])[(byte)state.level] = equity;
            if ((byte)state.level < 2) {
               GameEntity hand = (GameEntity)((Vector)state.slots[7]).elementAt(state.cursor);
               byte[] holeCards = (byte[])hand.slots[2];
               byte s1 = holeCards[0];
               byte s2 = holeCards[1];
               byte[] board = (byte[])state.slots[2];
               int boardCount = Engine.readValue(0, state);
               byte[] cards = new byte[7];
               Actions.copyCards(board, cards, boardCount);
               cards[boardCount] = s1;
               int next = boardCount + 1;
               cards[next] = s2;
               int cardCount = next + 1;
               int rank = ActionDispatcher.evaluateHand(cards, cardCount, new GameEntity(86));
               int overcards = 0;
               int straightDraw = 0;
               int straightWays = 0;
               int flushDraw = 0;
               int bothHoleCards = 0;
               int firstInSuit = 0;
               int secondInSuit = 0;
               int checkOvercards = 1;
               int checkStraight = 1;
               int checkFlush = 1;
               if ((byte)(rank & 15) >= 5) {
                  checkOvercards = 0;
                  checkStraight = 0;
                  checkFlush = 0;
               } else if ((byte)(rank & 15) == 4) {
                  checkOvercards = 0;
                  checkStraight = 0;
               }

               // overcards counts hole cards whose low nibble is above every board card: 2 when both
               // are, 1 when only one is.
               if (checkOvercards != 0) {
                  boolean over1 = true;
                  boolean over2 = true;

                  for(int k = 0; k < boardCount; ++k) {
                     byte boardCard = board[k];
                     if ((s1 & 15) <= (boardCard & 15)) {
                        over1 = false;
                     }

                     if ((s2 & 15) <= (boardCard & 15)) {
                        over2 = false;
                     }
                  }

                  if (over1 && over2) {
                     overcards = 2;
                  } else if (over1 || over2) {
                     overcards = 1;
                  }
               }

               // cards grouped by rank (index 0 repeats rank 12) and by suit
               ByteBuf[] ranks = ActionDispatcher.newBuffers(14);
               ByteBuf[] suits = ActionDispatcher.newBuffers(4);
               if (checkStraight != 0 || checkFlush != 0) {
                  for(int k = 0; k < cardCount; ++k) {
                     byte bx = cards[k];
                     int value = bx & 15;
                     Actions.addByte(bx, ranks[value + 1]);
                     if (value == 12) {
                        Actions.addByte(bx, ranks[0]);
                     }

                     Actions.addByte(bx, suits[(bx & 48) >> 4]);
                  }
               }

               if (checkStraight != 0) {
                  ByteBuf run = new ByteBuf();

                  // try each rank as the missing card of a five-long run
                  for(int k = 0; k < 13; ++k) {
                     byte bx = (byte)(k & 15 | 32);
                     Actions.addByte(bx, ranks[k + 1]);
                     if (k == 12) {
                        Actions.addByte(bx, ranks[0]);
                     }

                     int pointer = 1;
                     int digit = -2;

                     // pointer counts consecutive occupied rank slots and restarts at any gap. run
                     // collects the real cards of the current run and leaves out the trial card.
                     for(int j = 0; j < 14 && pointer < 5; ++j) {
                        if (ranks[j].length > 0) {
                           if (j == digit + 1) {
                              ++pointer;
                           } else {
                              pointer = 1;
                              run.length = 0;
                           }

                           digit = j;

                           for(int n = 0; n < ranks[j].length; ++n) {
                              byte card = ranks[j].bytes[n];
                              if (card != bx) {
                                 Actions.addByte(card, run);
                              }
                           }
                        }
                     }

                     ByteBuf rankCards = ranks[k + 1];
                     int pos = Actions.indexOf(bx, rankCards);
                     if (pos >= 0) {
                        Engine.removeAt(pos, rankCards);
                     }

                     if (k == 12) {
                        ByteBuf aces = ranks[0];
                        int acePos = Actions.indexOf(bx, aces);
                        if (acePos >= 0) {
                           Engine.removeAt(acePos, aces);
                        }
                     }

                     if (pointer == 5) {
                        if (straightWays == 0) {
                           bothHoleCards = 0;
                        }

                        if (straightWays == 0 || straightWays == 1) {
                           boolean b1 = Actions.indexOf(s1, run) != -1;
                           boolean b2 = Actions.indexOf(s2, run) != -1;
                           boolean counted = false;
                           if (straightWays == 1 && bothHoleCards != 0 && b1 && b2 || b1 && b2) {
                              ++straightWays;
                              bothHoleCards = 1;
                              counted = true;
                           } else if (b1 || b2) {
                              ++straightWays;
                              bothHoleCards = 0;
                              counted = true;
                           }

                           if (counted) {
                              int rank1 = s1 & 15;
                              int rank2 = s2 & 15;
                              if (bothHoleCards != 0) {
                                 if (rank1 == rank2 && ranks[rank1 + 1].length > 2) {
                                    --straightWays;
                                 } else if (rank1 == rank2) {
                                    bothHoleCards = 0;
                                 } else if (ranks[rank1 + 1].length > 1 && ranks[rank2 + 1].length > 1) {
                                    --straightWays;
                                 } else if (ranks[rank1 + 1].length > 1 || ranks[rank2 + 1].length > 1) {
                                    bothHoleCards = 0;
                                 }
                              } else if (b1) {
                                 if (ranks[rank1 + 1].length > 1) {
                                    --straightWays;
                                 }
                              } else if (b2 && ranks[rank2 + 1].length > 1) {
                                 --straightWays;
                              }
                           }
                        }

                        run.length = 0;
                     }
                  }

                  if (straightWays >= 1) {
                     straightDraw = 1;
                  }
               }

               if (checkFlush != 0) {
                  for(int k = 0; k < 4; ++k) {
                     if (suits[k].length == 4) {
                        flushDraw = 1;

                        for(int n = 0; n < 4; ++n) {
                           byte bx = suits[k].bytes[n];
                           if (s1 == bx) {
                              firstInSuit = 1;
                           }

                           if (s2 == bx) {
                              secondInSuit = 1;
                           }
                        }
                     }
                  }

                  if (firstInSuit == 0 && secondInSuit == 0) {
                     flushDraw = 0;
                  }
               }

               // The draw class combines the run draw (straightDraw, and straightWays 2 for two ways), the
               // suit draw (flushDraw) and the overcards (overcards). It gives 0..11, or -1 when there is no
               // draw at all.
               int drawClass;
               if (straightDraw != 0) {
                  if (flushDraw != 0) {
                     if (straightWays == 2) {
                        if (overcards == 2) {
                           drawClass = 8;
                        } else {
                           drawClass = 9;
                        }
                     } else if (overcards == 2) {
                        drawClass = 10;
                     } else {
                        drawClass = 11;
                     }
                  } else if (straightWays == 2) {
                     if (overcards == 2) {
                        drawClass = 4;
                     } else {
                        drawClass = 5;
                     }
                  } else if (overcards == 2) {
                     drawClass = 6;
                  } else {
                     drawClass = 7;
                  }
               } else if (flushDraw != 0) {
                  if (overcards == 2) {
                     drawClass = 2;
                  } else {
                     drawClass = 3;
                  }
               } else if (overcards == 2) {
                  drawClass = 0;
               } else if (overcards == 1) {
                  drawClass = 1;
               } else {
                  drawClass = -1;
               }

               int multiplyer = 0;
               int base;
               switch(drawClass) {
                  case 0:
                     if ((byte)state.level == 0) {
                        multiplyer = 4864;
                     } else {
                        multiplyer = 2560;
                     }
                     break;
                  case 1:
                     if ((byte)state.level == 0) {
                        multiplyer = 3584;
                     } else {
                        multiplyer = 1280;
                     }
                     break;
                  case 2:
                     if ((byte)state.level == 0) {
                        multiplyer = 12288;
                     } else {
                        multiplyer = 7680;
                     }

                     if (Engine.boardHasPair((byte[])state.slots[2], Engine.readValue(0, state))) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 3:
                     if ((byte)state.level == 0) {
                        multiplyer = 11264;
                     } else {
                        multiplyer = 6400;
                     }

                     if (Engine.boardHasPair((byte[])state.slots[2], Engine.readValue(0, state))) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 4:
                     base = Actions.maxSuitCount((byte[])state.slots[2], Engine.readValue(0, state));
                     if ((byte)state.level == 0) {
                        multiplyer = 11520;
                        if (base == 3) {
                           multiplyer = 8960;
                        }
                     } else {
                        multiplyer = 6400;
                        if (base == 4) {
                           multiplyer = 3840;
                        } else if (base == 3) {
                           multiplyer = 5120;
                        }
                     }
                     break;
                  case 5:
                     base = Actions.maxSuitCount((byte[])state.slots[2], Engine.readValue(0, state));
                     if ((byte)state.level == 0) {
                        multiplyer = 9728;
                        if (base == 3) {
                           multiplyer = 7680;
                        }
                     } else {
                        multiplyer = 5632;
                        if (base >= 3) {
                           multiplyer = 4352;
                        }
                     }
                     break;
                  case 6:
                     if ((byte)state.level == 0) {
                        multiplyer = 8192;
                     } else {
                        multiplyer = 5120;
                     }

                     if (Actions.maxSuitCount((byte[])state.slots[2], Engine.readValue(0, state)) >= 3) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 7:
                     if ((byte)state.level == 0) {
                        multiplyer = 6656;
                     } else {
                        multiplyer = 3840;
                     }

                     if (Actions.maxSuitCount((byte[])state.slots[2], Engine.readValue(0, state)) >= 3) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 8:
                     if ((byte)state.level == 0) {
                        multiplyer = 16640;
                     } else {
                        multiplyer = 10752;
                     }

                     if (Engine.boardHasPair((byte[])state.slots[2], Engine.readValue(0, state))) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 9:
                     if ((byte)state.level == 0) {
                        multiplyer = 14848;
                     } else {
                        multiplyer = 9216;
                     }
                     break;
                  case 10:
                     if ((byte)state.level == 0) {
                        multiplyer = 14336;
                     } else {
                        multiplyer = 9216;
                     }
                     break;
                  case 11:
                     if ((byte)state.level == 0) {
                        multiplyer = 12800;
                     } else {
                        multiplyer = 7936;
                     }
                     break;
                  default:
                     break;
               }

               if (drawClass >= 2) {
                  multiplyer -= 1280;
               }

               if (drawClass != -1) {
                  multiplyer /= 100;
               }

               ((int[])hand.slots[12])[(byte)state.level] = multiplyer;
            } else {
               ((int[])group.slots[12])[(byte)state.level] = -256;
            }

            ((boolean[])group.slots[8])[(byte)state.level] = true;
            ActionDispatcher.completeJob(state);
            return;
         }
         default:
            return;
         }
      }
      case 208:
         ActionDispatcher.runStep(state);
         flushPending(state);
         return;
      default:
         return;
      }
   }

    public static void emitJump(GameEntity e, boolean reset, GameEntity arg) {
        short[] position = new short[2];
        Nodes.computeJump(position, e, reset, arg);
        Engine.jumpTo(position[0], position[1], arg);
    }

    public static void clearFrame(GameEntity entity) {
        switch (entity.tick) {
            case 1:
                Actions.cleanup(entity);
                if ( (GameEntity)entity.slots[9] != null ) {
                    Nodes.dispose( (GameEntity)entity.slots[9] );
                    entity.slots[9] = null;
                }
                break;

            case 3:
            case 7:
            case 193:
                entity.slots[16] = null;
                Nodes.reset(entity);
                break;

            case 8:
                if ( (GameEntity)entity.slots[1] != null ) {
                    if ( Nodes.isShown( (GameEntity)entity.slots[1] )) {
                        setFaceUp(false, entity);
                        Engine.release(null, entity);
                    }
                    Nodes.dispose( (GameEntity)entity.slots[1] );
                    entity.slots[1] = null;
                    entity.slots[0] = null;
                }
                break;

            case 20:
            {
                GameEntity world = ((GameEntity)Engine.root().slots[12]);
                byte seatId = 3;

                if ( (GameEntity)entity.slots[22] != null ) {
                    Nodes.clearFlag((byte)25, (GameEntity)entity.slots[17]);
                    entity.slots[22] = null;
                }
                entity.slots[23] = null;
                entity.slots[20] = null;
                entity.slots[24] = null;
                GameEntity seatNode = (GameEntity)world.slots[0];
                if (Engine.isSeated(seatId, seatNode)) {
                    Nodes.unbind(seatId, seatNode);
                    Nodes.clearFlag(seatId, seatNode);
                    Engine.dismount(entity);
                }
                releaseNode(entity);
            }
            break;

            case 22:
            case 60:
            case 70:
            case 185:
                Actions.cleanup(entity);
                break;

            case 35:
                entity.slots[11] = null;
                break;

            case 41:
            case 128:
                setIntAt((byte)1, 0, entity);
                setIntAt((byte)2, 0, entity);
                Actions.cleanup(entity);
                break;

            case 46:
            {
                GameEntity hud;
                Nodes.setFlag((byte)11, 9, (GameEntity)(entity.slots[16]));
                boolean needsDismount = false;
                if (Engine.isSeated((byte)1, (GameEntity)(entity.slots[16]))) {
                    Nodes.unbind((byte)1, (GameEntity)(entity.slots[16]));
                    Nodes.clearFlag((byte)1, (GameEntity)(entity.slots[16]));
                    needsDismount = true;
                }
                if (Engine.isSeated((byte)2, (GameEntity)(entity.slots[16]))) {
                    Nodes.unbind((byte)2, (GameEntity)(entity.slots[16]));
                    Nodes.clearFlag((byte)2, (GameEntity)(entity.slots[16]));
                    needsDismount = true;
                }
                if (needsDismount) { Engine.dismount(entity); }

                hud = (GameEntity)(((GameEntity)Engine.root().slots[12]).slots[14]);
                Actions.stopVibration(getCache());
                Actions.stop(hud);
                Actions.hide(hud);
                Nodes.detach(null, hud);
                if ( (GameEntity)entity.slots[26] != null ) {
                    Nodes.dispose( (GameEntity)entity.slots[26] );
                    entity.slots[26] = null;
                }
                if ( (GameEntity)entity.slots[29] != null ) {
                    {
                        GameEntity board = (GameEntity)entity.slots[29];
                        clearFrame((GameEntity)(board.slots[13]));
                        clearFrame((GameEntity)(board.slots[17]));
                        clearFrame((GameEntity)(board.slots[16]));
                        clearFrame((GameEntity)(board.slots[8]));
                        clearFrame((GameEntity)(board.slots[7]));
                        clearFrame((GameEntity)(board.slots[9]));
                        clearFrame((GameEntity)(board.slots[14]));
                        clearFrame((GameEntity)(board.slots[15]));
                        clearFrame((GameEntity)(board.slots[10]));
                        clearFrame((GameEntity)(board.slots[11]));
                        clearFrame((GameEntity)(board.slots[12]));
                    }
                    entity.slots[29] = null;
                }
                if ( (GameEntity)entity.slots[6] != null ) {
                    if (Nodes.isShown((GameEntity)(entity.slots[6])) || Actions.isRunning( (GameEntity)(entity.slots[6]) )) {
                        if ( (GameEntity)entity.slots[13] != null ) { Engine.release(null, (GameEntity)entity.slots[13]); }
                        if ( (GameEntity)entity.slots[17] != null ) {
                            clearFrame( (GameEntity)entity.slots[17] );
                            entity.slots[17] = null;
                        }
                        if ( (GameEntity)entity.slots[30] != null ) {
                            clearState( (GameEntity)entity.slots[30] );
                            entity.slots[30] = null;
                        }
                        // Slots shared with slot 7 or still in use elsewhere are not torn down.
                        if ((GameEntity)entity.slots[7] != (GameEntity)entity.slots[15]
                            && !Engine.isSharedWith((GameEntity)entity.slots[15], entity)) {
                            if ((GameEntity)entity.slots[15] != null) {
                                clearFrame((GameEntity)entity.slots[15]);
                            }
                            entity.slots[15] = null;
                        }
                        if ((GameEntity)entity.slots[7] != (GameEntity)entity.slots[27]
                            && !Engine.isSharedWith((GameEntity)entity.slots[27], entity)) {
                            if ((GameEntity)entity.slots[27] != null) {
                                clearFrame((GameEntity)entity.slots[27]);
                            }
                            entity.slots[27] = null;
                        }
                        if ((GameEntity)entity.slots[7] != (GameEntity)entity.slots[24]
                            && !Engine.isSharedWith((GameEntity)entity.slots[24], entity)) {
                            if ((GameEntity)entity.slots[24] != null) {
                                clearFrame((GameEntity)entity.slots[24]);
                            }
                            entity.slots[24] = null;
                        }
                        if ((GameEntity)entity.slots[7] != (GameEntity)entity.slots[14]
                            && !Engine.isSharedWith((GameEntity)entity.slots[14], entity)) {
                            if ((GameEntity)entity.slots[14] != null) {
                                clearFrame((GameEntity)entity.slots[14]);
                            }
                            entity.slots[14] = null;
                        }
                        if ((GameEntity)entity.slots[7] != (GameEntity)entity.slots[25]
                            && !Engine.isSharedWith((GameEntity)entity.slots[25], entity)) {
                            if ((GameEntity)entity.slots[25] != null) {
                                clearFrame((GameEntity)entity.slots[25]);
                            }
                            entity.slots[25] = null;
                        }
                        entity.slots[15] = null;
                        entity.slots[24] = null;
                        entity.slots[14] = null;
                        entity.slots[27] = null;
                        entity.slots[25] = null;
                        if ( (GameEntity)entity.slots[28] != null ) {
                            clearState( (GameEntity)entity.slots[28] );
                            entity.slots[28] = null;
                        }
                        entity.slots[13] = null;
                        entity.slots[22] = null;
                        entity.slots[20] = null;
                        entity.slots[18] = null;
                        entity.slots[23] = null;
                        entity.slots[21] = null;
                        entity.slots[19] = null;
                        Actions.reload( ((GameEntity[]) (((GameEntity)Engine.root().slots[12]).slots[4]))[16] );
                    }
                }
                if ( (GameEntity)entity.slots[31] != null ) {
                    clearFrame( (GameEntity)entity.slots[31] );
                    entity.slots[31] = null;
                }
                Nodes.finish(entity);
                break;
            }

            case 48:
            {
                GameEntity world = ((GameEntity)Engine.root().slots[12]);
                byte seatId = 2;
                if ( Engine.isSeated(seatId, (GameEntity)(world.slots[0])) ) {
                    Nodes.unbind(seatId, (GameEntity)(world.slots[0]));
                    Nodes.clearFlag(seatId, (GameEntity)(world.slots[0]));
                    Engine.dismount(entity);
                }
                releaseNode(entity);
            }
            break;

            case 52:
                for ( int i = 0; i < 5; i++ ) {
                    if ( ((GameEntity[]) entity.slots[0])[i] != null ) {
                        ((GameEntity[]) entity.slots[0])[i] = null;
                    }
                }
                entity.slots[0] = null;
                break;

            case 54:
                if ( (GameEntity)entity.slots[2] != null ) {
                    if ( (GameEntity)entity.slots[1] != null ) {
                        Nodes.clearFlag((byte)24, (GameEntity)entity.slots[1]);
                    }
                    Actions.detach(entity);
                    entity.slots[2] = null;
                }
                break;

            case 59:
                if ( (GameEntity)entity.slots[6] != null ) {
                    Engine.release(null, (GameEntity)entity.slots[6]);
                    entity.slots[6] = null;
                }
                if ( (GameEntity)entity.slots[7] != null ) {
                    Engine.release(null, (GameEntity)entity.slots[7]);
                    entity.slots[7] = null;
                }
                if ( (GameEntity)entity.slots[5] != null ) {
                    Nodes.dispose( (GameEntity)entity.slots[5] );
                }
                break;

            case 62:
                entity.slots[19] = null;
                entity.slots[18] = null;
                entity.slots[17] = null;
                releaseNode(entity);
                break;

            case 66:
            case 182:
                Nodes.finish(entity);
                break;

            case 68:
                if (entity.slots[18] != null) {
                    entity.slots[18] = null;
                }
                Actions.cleanup(entity);
                break;

            case 92:
                if ( (GameEntity)entity.slots[11] != null ) {
                    removeChild( (GameEntity)entity.slots[11], ((GameEntity)Engine.root().slots[8]));
                }
                Nodes.finish(entity);
                break;

            case 97:
                Actions.clearAll( ((GameEntity[]) entity.slots[18]), Engine.getInt(8, entity));
                entity.slots[18] = null;
                releaseNode(entity);
                break;

            case 101:
            case 111:
            case 132:
            case 169:
                releaseNode(entity);
                break;

            case 112:
                Actions.cleanup(entity);
                if ( (GameEntity)entity.slots[9] != null ) {
                    Nodes.dispose( (GameEntity)entity.slots[9] );
                    entity.slots[9] = null;
                }
                break;

            case 114:
            {
                GameEntity seatNode = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0];
                // A player still bound to seat 4 is released before the local cleanup.
                if (Engine.isSeated((byte)4, seatNode)) {
                    Engine.leaveSeat(entity);
                    Nodes.setFlag((byte)4, 1, seatNode);
                }
                if ( (GameEntity)entity.slots[1] != null ) {
                    {
                        GameEntity m = (GameEntity)entity.slots[1];
                        if ( Nodes.isShown(m) ) {
                            setFaceUp(false, entity);
                            Engine.release(null, entity);
                        }
                        Nodes.dispose(m);
                        entity.slots[1] = null;
                    }
                }
                entity.slots[0] = null;
                break;
            }

            case 119:
                Nodes.resetFlag((byte)24, (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0]);
                entity.slots[1] = null;
                if ( (GameEntity)entity.slots[4] != null ) {
                    Engine.release(null, (GameEntity)entity.slots[4]);
                    entity.slots[4] = null;
                }
                Nodes.dispose( (GameEntity)entity.slots[0]);
                break;

            case 133:
            {
                byte seatId = (byte)2;
                GameEntity seatNode = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0];
                if ( Engine.isSeated(seatId, seatNode) ) {
                    { Nodes.unbind(seatId, seatNode); }
                    { Nodes.clearFlag(seatId, seatNode); }
                    { Engine.dismount(entity); }
                }
                Actions.restore(entity);
                releaseNode(entity);
            }
            break;

            case 137:
                {
                    boolean flag = false;
                    if ((byte)entity.index < 2) {
                        if ( entity.slots[9] != null ) {
                            flag = true;
                        }
                        if (flag) {
                            entity.slots[9] = null;
                        }
                    }
                }
                Actions.cleanup(entity);
                break;

            case 140:
                Nodes.setFlag((byte)6, 1, (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0]);
                Nodes.finish(entity);
                break;

            case 143:
                if ( entity.slots[17] != null ) {
                    for (int index = 0; index < Engine.getInt(9, entity); index += 1) {
                        ((GameEntity[]) entity.slots[17])[index] = null;
                    }
                }
                entity.slots[17] = null;
                setIntAt((byte)9, 0, entity);
                releaseNode(entity);
                break;

            case 144:
                {
                    if ( Actions.isRunning(entity) ) {
                        Vector running = (Vector)Engine.registry.slots[6];
                        running.removeElement(entity);
                        entity.phase = (short)0;
                    } else {
                        entity.slots[4] = null;
                        entity.phase = (short)0;
                    }
                }
                break;

            case 155:
                Actions.cleanup(entity);
                if ( (GameEntity)entity.slots[9] != null ) {
                    Nodes.dispose( (GameEntity)entity.slots[9] );
                    entity.slots[9] = null;
                }
                break;

            case 166:
                releaseBuffer(entity);
                Actions.cleanup(entity);
                break;

            case 184:
                Engine.setState(0);
                Nodes.setFlag((byte)7, 1, (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0]);
                Nodes.finish(entity);
                break;

            case 196:
                for (int i = 0; i < Engine.getInt(0, entity); i += 1) {
                    GameEntity[] children = (GameEntity[]) (entity.slots[1]);
                    if (children[i] != null) {
                        clearFrame(children[i]);
                    }
                }
                break;

            case 200:
                Nodes.reset(entity);
                break;

            case 202:
            {
                if (entity.slots[19] != null) {
                    for (int index = 0; index < 16; index += 1) {
                        if (((GameEntity[]) entity.slots[19])[index] != null) {
                            {
                                GameEntity child = ((GameEntity[]) entity.slots[19])[index];
                                { Engine.release(null, child); }
                            }
                            ((GameEntity[]) entity.slots[19])[index] = null;
                        }
                    }
                }
                entity.slots[19] = null;
                releaseNode(entity);
            }
            break;

            case 207:
                Actions.close(entity);
            {
                setIntAt((byte)1, 0, entity);
                setIntAt((byte)2, 0, entity);
                Actions.cleanup(entity);
            }
            break;

            case 208:
                if ( (GameEntity)entity.slots[4] != null ) {
                    { Nodes.clearFlag((byte)20, (GameEntity)entity.slots[0]); }
                    entity.slots[4] = null;
                }
                entity.slots[5] = null;
                break;

            default:
                break;
        }
    }

    public static boolean canHandle(int message, GameEntity entity) {
        switch (entity.tick) {
            case 20:
                {
                    int handled = 0;
                    if (isSlotReady((byte) 25, (GameEntity) entity.slots[17]) || hasItem((byte) 25, (GameEntity) entity.slots[17])) {
                        handled = 1;
                    }

                    if (handled == 0) {
                        handled = 1;
                        switch (message) {
                            case 5:
                            case 6:
                            case 7:
                                if ( (GameEntity)entity.slots[7] == null ) {
                                    switch (message) {
                                        case 5:
                                            {
                                                byte slotIndex = 6;
                                                GameEntity target = (GameEntity)entity.slots[18];
                                                boolean blocked = false;
                                                int transitionId = 19;
                                                if (Engine.matches(Engine.getInt(slotIndex, entity), target)) {
                                                    if ((byte)entity.index != (byte)8) {
                                                        blocked = true;
                                                    }
                                                    if (!blocked) {
                                                        if (Actions.canTransform(entity)) {
                                                            Nodes.startTransition(slotIndex, 7, 12, true, transitionId, entity);
                                                        } else {
                                                            canHandle(7, entity);
                                                        }
                                                    }
                                                }
                                            }
                                            break;

                                        case 6:
                                            {
                                                GameEntity pair = (GameEntity)entity.slots[19];
                                                setIntAt((byte)3, 2, pair);
                                                setIntAt((byte)1, 2, pair);
                                                Engine.refresh(entity);
                                                break;
                                            }

                                        case 7:
                                            {
                                                GameEntity pair = (GameEntity)entity.slots[19];
                                                setIntAt((byte)3, 1, pair);
                                                setIntAt((byte)1, 1, pair);
                                                Engine.refresh(entity);
                                                break;
                                            }

                                        default:
                                            break;
                                    }
                                } else {
                                    processNode(message, entity);
                                }
                                break;

                            case 15:
                            {
                                GameEntity pair = (GameEntity)entity.slots[19];
                                setIntAt((byte)3, 0, pair);
                                setIntAt((byte)1, 0, pair);
                                Engine.refresh(entity);
                                break;
                            }

                            case 17:
                                setIntAt((byte)1, -1, (GameEntity)entity.slots[18]);
                                break;

                            case 19:
                                {
                                    GameEntity pair = (GameEntity)entity.slots[19];
                                    setIntAt((byte)3, 3, pair);
                                    setIntAt((byte)1, 3, pair);
                                    Engine.refresh(entity);
                                    break;
                                }

                            case 21:
                                ((GameEntity)entity.slots[18]).level = (short)0;
                                break;

                            case 22:
                                processNode(23, entity);
                                break;

                            case 23:
                                Actions.trigger(entity);
                                break;

                            case 24:
                                Nodes.advance(entity);
                                break;

                            default:
                                handled = 0;
                                break;
                        }
                    }

                    if (message == 13) {
                        Nodes.confirm(entity);
                        handled = 1;
                    }

                    if (handled != 0 || Engine.handle(message)) {
                        return true;
                    }
                    return false;
                }

            case 46:
                {
                    if (message == -20) {
                        ((GameEntity)entity.slots[29]).phase = (short)1;
                        GameEntity board = (GameEntity)entity.slots[29];
                        short savedLevel = board.level;
                        board.level = (short)1;
                        Engine.update( (GameEntity)board.slots[6]);
                        board.level = savedLevel;
                    }

                    boolean result = Engine.handle(message);
                    if ( (GameEntity)entity.slots[27] != null ) {
                        GameEntity child = (GameEntity)entity.slots[27];
                        if ( (GameEntity)child.slots[7] != null) {
                            if (Engine.isActive((GameEntity)child.slots[7])) {
                                result = canHandle(message, (GameEntity)entity.slots[27]);
                            }
                        }
                    }
                    return result;
                }

            case 62:
                {
                    byte setupKind = 20;
                    int handled = 0;
                    if (message == -89) {
                        // Inside case 62 the tick is always 62, never 20, so this branch always
                        // runs Actions.storeChoice and applySetupChoice is never reached from here.
                        if (entity.tick != setupKind) {
                            Actions.storeChoice(entity);
                        } else {
                            applySetupChoice(entity);
                        }

                        canHandle(-86, entity);
                        handled = 1;
                    }

                    if (handled != 0 || Engine.handle(message)) {
                        return true;
                    }
                    return false;
                }

            case 66:
            case 92:
            case 140:
            case 182:
            case 184:
                return Engine.handle(message);

            case 68:
                {
                    int handled = 1;
                    if (message == -105) {
                        BetState bet = new BetState();
                        switch (Nodes.getValue((byte) 2, (GameEntity) entity.slots[17])) {
                            case 0:
                                Actions.copyBet((BetState)(entity.slots[11]), bet);
                                break;

                            case 1:
                                ((BetState)entity.slots[13]).value = Engine.getInt(4, entity);
                                Actions.copyBet((BetState)entity.slots[13], bet);
                                break;

                            case 2:
                                Actions.copyBet((BetState)(entity.slots[10]), bet);
                                break;

                            case 3:
                                Actions.copyBet((BetState)(entity.slots[12]), bet);
                                break;
                        }

                        Actions.placeBet(bet, (GameEntity)Nodes.current().slots[1]);
                        canHandle(-80, (GameEntity)entity.slots[1]);
                    } else {
                        handled = 0;
                    }

                    return handled != 0;
                }

            case 111:
                {
                    boolean handled = Engine.handle(message);
                    if (!handled && message <= -111 && message >= -153) {
                        GameEntity target = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[21];
                        short code = (short)Actions.codeFor(message);
                        Engine.post(code);
                        Nodes.apply(code, target);
                        handled = Engine.handle(-102);
                    }

                    return handled;
                }

            case 132:
                {
                    boolean handled = Engine.handle(message);
                    if (message == -54 || message == -55) {
                        handled = Engine.handle(-102);
                    }

                    return handled;
                }

            case 133:
                if ( message == -109 ) {
                    GameEntity settings = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[11];
                    if ( Nodes.getValue((byte)2, (GameEntity)entity.slots[16]) == 1 ) {
                        settings.phase = 1;
                    } else {
                        settings.phase = 0;
                    }
                }
                return Engine.handle(message);

            case 143:
                {
                    boolean handled = false;
                    GameEntity firstButton = (GameEntity)getArrayItem(5, (GameEntity)entity.slots[6]);
                    GameEntity secondButton = (GameEntity)getArrayItem(6, (GameEntity)entity.slots[6]);
                    // Message 0 always goes to the engine. So does any message that is not -46 and
                    // not the message of either button; only those three reach the list
                    // handling below.
                    if (message == 0 || message != -46 && message != Actions.messageOf(5, firstButton) && message != Actions.messageOf(5, secondButton)) {
                        handled = Engine.handle(message);
                    } else {
                        byte slot = 2;
                        GameEntity board = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[15];
                        copyArray( (ArrayBox)(((GameEntity[]) (entity.slots[17]))[Nodes.getValue(slot, (GameEntity)entity.slots[16])].slots[1]), (ArrayBox)board.slots[1]);
                        GameEntity list = (GameEntity)getArrayItem(4, (GameEntity)entity.slots[6]);
                        if (Nodes.getValue((byte)1, list) > 0) {
                            GameEntity item = Nodes.childAt(Nodes.getValue(slot, list), list);
                            handled = true;
                            short itemMessage = Actions.messageOf(5, item);
                            int jumpCode = -36;
                            switch (itemMessage) {
                                case -35:
                                    jumpCode = -37;
                                case -34:
                                    Nodes.startTransition(jumpCode, -80, 17, false, -1, entity);
                                    break;
                                case -30:
                                    Nodes.startWith( (ArrayBox)(getArrayItem(11, (GameEntity)entity.slots[6])), -80, true, entity);
                                    break;
                                default:
                                    if (!Engine.handle(itemMessage)) {
                                        handled = false;
                                    }
                                    break;
                            }
                        }
                    }

                    return handled;
                }

            case 169:
                {
                    boolean vibrationWasOff = false;
                    boolean notBusy = false;
                    // The busy and vibration checks are taken before Engine.handle runs, so they
                    // reflect the state before this message is processed.
                    if (message == -54) {
                        notBusy = !Actions.isBusy();
                    }

                    if (message == -61) {
                        vibrationWasOff = !isVibrationOn();
                    }

                    boolean handled = Engine.handle(message);
                    GameEntity target = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[14];
                    if (notBusy) {
                        Actions.setEnabled((byte)2, false, target);
                    }
                    if (vibrationWasOff) {
                        vibrate(500);
                    }

                    if (message == 11) {
                        Nodes.activate( (GameEntity)((GameEntity)Engine.root().slots[12]).slots[24]);
                    }

                    return handled;
                }

            case 202:
                {
                    byte slot = 2;
                    int handled = 0;
                    if (message == -83) {
                        GameEntity created = new GameEntity( entity, (GameEntity)entity.slots[10], (GameEntity)entity.slots[9], (byte)Nodes.getValue(slot, (GameEntity)entity.slots[16]), false, 155);
                        Actions.push( created, true, entity);
                        handled = 1;
                    }

                    if (handled != 0 || Engine.handle(message)) {
                        return true;
                    }
                    return false;
                }

            default:
                if (Engine.handle(message)) {
                    return true;
                }
                return false;
        }
    }

    public static boolean isLive(GameEntity arg) {
        switch (arg.tick) {
            case 84:
                if ( (GameEntity)arg.slots[1] != null ) { return true; }
                break;

            default:
                if (arg.level != 0) { return true; }
        }
        return false;
    }

    public static void initNode(GameEntity node) {
        switch (node.tick) {
            case 1:
                Actions.initContainer(node);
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
                if (Engine.getIntAt(2, node) > 0) {
                    ActionDispatcher.forward(node, (GameEntity) Engine.getRoot().slots[8]);
                    return;
                }
                Actions.initContainer(node);
                if (node.slots[3] == null) {
                    if (node.tick == 207) node.slots[3] = lookupNode(2621520);
                    else node.slots[3] = lookupNode(2588751);
                }
                break;
            case 46: {
                Actions.initBase(node);
                GameEntity root = Engine.getRoot();
                ActionDispatcher.newGame((GameEntity) ((GameEntity) ((GameEntity) root.slots[12]).slots[8]).slots[1]);
                node.slots[31] = Actions.getCurrentHand();
                node.slots[32] = (GameEntity) ((GameEntity) node.slots[31]).slots[8];
                node.slots[29] = getFirstChild((GameEntity) ((GameEntity) root.slots[12]).slots[8]);
                node.slots[26] = lookupNode(196614);
                GameEntity hud = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[14];
                Actions.bindTo((GameEntity) node.slots[26], hud);
                node.slots[17] = new GameEntity(52);
                node.slots[28] = new GameEntity(160);
                node.slots[30] = new GameEntity(39);
                GameEntity seats = (GameEntity) node.slots[28];
                if (seats.tick != 39) {
                    Engine.setupNode(seats);
                } else {
                    Engine.setupOptionsNode(seats);
                }
                initNode((GameEntity) node.slots[17]);
                GameEntity options = (GameEntity) node.slots[30];
                if (options.tick != 39) {
                    Engine.setupNode(options);
                } else {
                    Engine.setupOptionsNode(options);
                }
                int entryCount = getLastIndex((GameEntity) node.slots[32]) + 1;
                for (int i = 0; i < entryCount; i++) {
                    Engine.assignEntry(Engine.getEntry((byte) i, (GameEntity) node.slots[32]), (byte) i, (GameEntity) node.slots[28]);
                }
                GameEntity layout = lookupNode(1114146);
                Actions.placeItem((GameEntity) layout.slots[1], (byte) 1, 24, 1, (GameEntity) node.slots[16]);
                Actions.placeItem((GameEntity) layout.slots[1], (byte) 2, 22, 1, (GameEntity) node.slots[16]);
                Actions.release(layout);
                break;
            }
            case 52: {
                GameEntity resource = lookupNode(1474605);
                GameEntity pack = (GameEntity) resource.slots[1];
                node.slots[1] = (GameEntity) getArrayItem(124, pack);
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
                frame.slots[0] = (GameEntity) getArrayItem(236 + seat, pack);
                GameEntity base = (GameEntity) getArrayItem(222, pack);
                Actions.combine((GameEntity) getArrayItem(261 + seat / 4, pack), (GameEntity) getArrayItem(223 + seat, pack), base);
                node.slots[5] = new GameEntity[10];
                for (int i = 0; i < 10; i++) {
                    ((GameEntity[]) node.slots[5])[i] = (GameEntity) getArrayItem(203 + i, pack);
                }
                node.slots[4] = new GameEntity(10, 31);
                ActionDispatcher.startCue((byte) 20, (GameEntity) node.slots[4], 350, (GameEntity) node.slots[0]);
                Actions.release(resource);
                break;
            }
            default:
                Actions.initBase(node);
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
    public static boolean hasPendingCall(GameEntity node) {
        boolean hasPending = false;
        if (node.tick == 196) {
            if (Engine.getIntAt(0, node) > 0) {
                hasPending = true;
            }
        }
        else hasPending = hasPendingCall((GameEntity) node.slots[8]);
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
                if (ActionDispatcher.tokenToKind((GameEntity) getFirstChild((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[8]).slots[6]) == 0) {
                    setFaceUp(false, (GameEntity) node.slots[2]);
                }
                int pot = Actions.potTotal(ActionDispatcher.getDefaultNode());
                setTitle(new ArrayBox(pot), (GameEntity) node.slots[1]);
                break;
            }
            case 160: {
                byte tokenKind = ActionDispatcher.tokenToKind((GameEntity) getFirstChild((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[8]).slots[6]);
                GameEntity hand = Actions.getCurrentHand();
                GameEntity players = (GameEntity) hand.slots[8];

                if (tokenKind != 2 && tokenKind != 1 && tokenKind != 0 && tokenKind != 10) {
                    GameEntity panel = Actions.getPanel(node);
                    int optionCountSg = Engine.getIntAt(2, ActionDispatcher.getSettings(players));
                    setTitle(new ArrayBox(optionCountSg), (GameEntity) panel.slots[9]);

                    byte usrID = (byte) hand.mark;
                    if (usrID < 10) {
                        if (!isSettled(hand)) {
                            Engine.selectEntry(indexOfItem((GameEntity) hand.slots[4], players), node);
                        }

                        if (usrID >= 0 && usrID < 4) {
                            GameEntity previous = (GameEntity) hand.slots[13];
                            GameEntity opponent = (GameEntity) hand.slots[12];
                            byte previousId = indexOfItem(previous, players);
                            Engine.setHighlight(false, ((GameEntity[]) node.slots[7])[previousId]);
                            byte id = indexOfItem(opponent, players);
                            Engine.setHighlight(true, ((GameEntity[]) node.slots[7])[id]);
                        }

                        GameEntity stop = Actions.getNext(getCurrentSlot(hand), players);
                        GameEntity cursor = (GameEntity) hand.slots[1];

                        do {
                            byte id = indexOfItem(cursor, players);
                            BetState bet = Engine.getBetState(cursor);
                            if (bet.action == -1) continue; // folded
                            ActionDispatcher.showBet(id, ActionDispatcher.getTokenValue(cursor), bet, node);
                        } while ((cursor = Actions.getNext(cursor, players)) != stop);
                    }

                    for (int i = 0; i < Engine.getIntAt(0, node); i++) {
                        byte id = (byte) i;
                        GameEntity opponent = Engine.getEntry(id, players);
                        GameEntity seat = ((GameEntity[]) node.slots[7])[id];

                        if (Actions.isActive(opponent)) {
                            byte[] borders = (byte[]) opponent.slots[1];
                            setBorders(borders[0], borders[1], seat);
                            // A non-zero level gets flag 0. Otherwise, a computer player with
                            // token value 3 shows it has acted, and every other active player gets
                            // flag 1.
                            if (opponent.level != 0) {
                                setFlag((byte) 0, true, seat);
                            } else if (!ActionDispatcher.isHuman(opponent) && ActionDispatcher.getTokenValue(opponent) == 3) {
                                ActionDispatcher.showActed(id, node);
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
                GameEntity hand = ActionDispatcher.getDefaultNode();
                byte[] cards = (byte[]) hand.slots[4];
                int boardCount = Engine.getIntAt(4, hand);

                // The first boardCount bytes of the card array are written to the node, and each
                // matching card view is turned face up. The array must hold at least that many
                // bytes.
                for (int i = 0; i < boardCount; i++) {
                    ActionDispatcher.writeByteAt((byte) i, cards[i], node);
                    setFaceUp(true, (GameEntity) ((GameEntity[]) node.slots[0])[i].slots[11]);
                }
                break;
            }
        }
    }

    // Each entry in the int row of slot 1 spans three ints; this sets the first of them.
    public static void setEntryValue(GameEntity self, int num, int value) {
        ((int[]) self.slots[1])[num * 3 + 0] = value;
    }

    // Sets int index of int@0, the same as setIntAt; readValue reads it back.
    public static void setEntryValue(int index, int value, GameEntity e) {
        setIntAt(index, value, e);
    }

    public static void updateState(GameEntity t) {
        byte kind = Engine.getBet((GameEntity) t.slots[1]).kind;
        boolean raise = false;
        int stateIdx = 25;
        settle: {
            switch (kind) {
                case 0:
                    stateIdx = 16;
                    setStateByte((byte) 2, (GameEntity) t.slots[1]);
                    if (ActionDispatcher.isHuman((GameEntity) t.slots[1])) {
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
                    if (Engine.getValue(0, t) >= Engine.getBet((GameEntity) t.slots[1]).amount) {
                        raise = true;
                        break;
                    }
                    GameEntity previous = ActionDispatcher.findPrevious(t);
                    t.slots[3] = previous;
                    int doubled = (2 * Engine.getBet((GameEntity) t.slots[1]).amount)
                            - Engine.getValue(0, t);
                    int halfRange = (Engine.getValue(3, t) + 1 - Engine.getValue(1, t)) / 2;
                    int diff = Engine.getBet((GameEntity) t.slots[1]).amount -
                            Engine.getValue(1, t);
                    setIntAt(0, Engine.getBet((GameEntity) t.slots[1]).amount, t);
                    if ((GameEntity) t.slots[6] != null) {
                        Actions.detachNode((GameEntity) t.slots[6], t);
                        t.slots[6] = null;
                        GameEntity counter = (GameEntity) t.slots[8];
                        setIntAt(0, Engine.getValue(0, counter) + 1, counter);
                    }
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
            if ((Engine.getBet((GameEntity) t.slots[1]).kind != 2) && !raise) {
                amount -= Engine.getValue(1, (GameEntity) t.slots[1]);
            }
            GameEntity totals = (GameEntity) t.slots[8];
            byte itemIndex = indexOfItem((GameEntity) t.slots[1], (GameEntity) t.slots[8]);
            ((int[]) totals.slots[2])[itemIndex] += amount;
            ActionDispatcher.takeChips(amount, (GameEntity) t.slots[1]);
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
            if (kind == 7) {
                setIntAt(0, Actions.getBlind((GameEntity) t.slots[14]), t);
                setIntAt(1, Engine.getValue(0, t), t);
                setIntAt(3, Engine.getValue(0, t) * 2, t);
            }
        }
        boolean enabled = false;
        if (25 != stateIdx) {
            GameEntity panel = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[14];
            ActionDispatcher.refreshIfEnabled(stateIdx, enabled, panel);
        }
        // Computer players with token value 2 or 4 have their offset reset
        // to 0.
        if (!ActionDispatcher.isHuman((GameEntity) t.slots[1]) &&
                ((ActionDispatcher.getTokenValue((GameEntity) t.slots[1]) == 2) ||
                (ActionDispatcher.getTokenValue((GameEntity) t.slots[1]) == 4))) {
            ((GameEntity) t.slots[1]).offset = 0;
        }

        if (((GameEntity) t.slots[1] == (GameEntity) t.slots[3]) &&
                ((kind == 2) || (raise) || (kind == 1) || (kind == 0))) {
            Actions.finishTurn(t);
        }

        if (t.phase == 0) {
            if (!Actions.isDone(t)) {
                Actions.finishTurn(t);
            }
        }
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
            int message, int param, GameEntity node) {
        do {
            if (ActionDispatcher.handleEvent(t, message, param, node)) {
                return;
            }
            if (ActionDispatcher.handleChildEvent(t, message, param, node)) {
                return;
            }
        } while ((node = (GameEntity) node.slots[1]) != null);
    }

    private static void initBlocks(GameEntity t, int count, byte mode, GameEntity child) {
        short offset = 1;
        int[] ones = new int[1];
        ones[0] = 1;
        int[] zero = new int[1];
        zero[0] = 0;
        boolean slotsFaceUp = false;
        setIntAt(1, count, child);
        GameEntity first = getChild(0, getChild(1, t));
        GameEntity second = getChild(1, getChild(1, t));
        boolean firstFinished = Engine.isFinished(first);
        boolean secondFinished = Engine.isFinished(second);

        if (mode == 1) {
            setFaceUp(false, first);
            setFaceUp(false, second);
        } else {
            slotsFaceUp = true;
        }
        GameEntity[] entries = new GameEntity[Engine.getValue(1, child) + 2];
        child.slots[2] = entries;
        short[][] rows = new short[Engine.getValue(1, child) + 1][];
        child.slots[4] = rows;
        if (Actions.countSlots(1, t) > Engine.getValue(1, child)) {
            setIntAt(0, Engine.getLength(t) / ActionDispatcher.getWidth(Actions.getSlotAt(0, t)),
                    child);
        } else {
            setIntAt(0, 0, child);
        }
        int index;
        for (index = 0; index < Engine.getValue(1, child); index++) {
            setFaceUp(slotsFaceUp, Actions.getSlotAt(index + Engine.getValue(0, child), t));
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
            offset += 100;
        }
        ((short[][]) child.slots[4])[index] = Engine.makeRow((short) 2,
                (byte) 1, (byte) 0, (byte) 1);
        ((short[][]) child.slots[4])[index][5] = 1;
        normalizeFixed(0, 0, zero, ((short[][]) child.slots[4])[index]);
        normalizeFixed(1, offset, ones, ((short[][]) child.slots[4])[index]);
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
        setIntAt(1, (int) offset, ((GameEntity[]) ((GameEntity) child.slots[1]).slots[0])[26]);
    }

    public static GameEntity getCurrentSlot(GameEntity t) {
        return ((GameEntity[]) t
                .slots[7])[Engine.getValue(0, (GameEntity) t.slots[8])];
    }

    public static void clearState(GameEntity t) {
        switch (t.tick) {
            case 131:
                t.slots[5] = null;
                return;
            case 204:
                ((Vector) t.slots[7]).removeAllElements();
                removeChild(t, (GameEntity) Engine.getRoot().slots[8]);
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
        t.slots[3] = null;
        t.slots[2] = null;
    }

    public static void releaseBuffer(GameEntity t) {
        if (t.slots[9] != null) {
            ActionDispatcher.releaseAll((GameEntity[]) t.slots[9],
                    Engine.getValue(1, t));
            t.slots[9] = null;
        }
    }

    public static void drawLabel(GameEntity t) {
        setIntAt(6, Actions.countSlots(2, (GameEntity) t.slots[16]), t);
        ActionDispatcher.updateButtons(false, t);
        int selected = Engine.getValue(6, t);
        ArrayBox label = new ArrayBox((ArrayBox) getArrayItem(5,
                (GameEntity) t.slots[6]));
        ActionDispatcher.appendText(stringToShorts(" : ").chars, label);
        int scaled = Actions.scaleValue(selected, 1);
        ActionDispatcher.appendText(new ArrayBox(scaled).chars, label);
        GameEntity title = (GameEntity) getArrayItem(4,
                (GameEntity) t.slots[6]);
        setTitle(label, title);
        GameEntity res = lookupNode(3047517);
        GameEntity resRoot = (GameEntity) res.slots[1];
        GameEntity icon;
        if (Engine.isAllowed(selected, (GameEntity) t.slots[18])) {
            icon = (GameEntity) getArrayItem(4, resRoot);
            if (ActionDispatcher.isComplete(t)) {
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
        Actions.releaseNode(res);
        ArrayBox detailText;
        if (Engine.isAllowed(Engine.getValue(6, t), (GameEntity) t.slots[18])) {
            if (ActionDispatcher.isComplete(t)) {
                ArrayBox withScore = new ArrayBox((ArrayBox) getArrayItem(25,
                            (GameEntity) t.slots[6]));
                detailText = withScore;
                ActionDispatcher.appendText(stringToShorts(" : ").chars, withScore);
                ActionDispatcher.appendText(new ArrayBox(Actions.scaleValue(
                        Engine.getValue(6, t), 2)).chars, withScore);
            } else {
                detailText = new ArrayBox((ArrayBox) getArrayItem(31,
                            (GameEntity) t.slots[6]));
            }
        } else {
            GameEntity flags = (GameEntity) t.slots[18];
            int flagIndex = Engine.getValue(6, t);
            ArrayBox ref;
            if (((boolean[]) flags.slots[1])[flagIndex]) {
                ref = (ArrayBox) getArrayItem(27,
                       (GameEntity) t.slots[6]);
            } else {
                ref = (ArrayBox) getArrayItem(26,
                        (GameEntity) t.slots[6]);
            }
            detailText = new ArrayBox(ref);
        }
        setTitle(detailText, (GameEntity) getArrayItem(6, (GameEntity) t.slots[6]));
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
                if (Engine.getValue(1, t) > 0) {
                    ActionDispatcher.addIfAbsent(t, (GameEntity) Engine.getRoot().slots[8]);
                }
                Engine.finishEvent(t);
                return;
            case 207:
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

    public static void refreshLayout(GameEntity t) {
        if (t.tick != 46) {
            GameEntity target = (GameEntity) t.slots[6];
            ArrayBox text;
            if (t.tick != 22) {
                text = Engine.getTextOf(t);
            } else {
                GameEntity allowed = (GameEntity)
                        ((GameEntity) Engine.getRoot().slots[12]).slots[2];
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

    public static void setBorders(byte first,
            byte second, GameEntity seat) {
        setFlagByte(first, (GameEntity) seat.slots[5]);
        setFlagByte(second, (GameEntity) seat.slots[6]);
    }

    // Shows a card byte on a card view (kind 73): short 0, as writeByteAt does on the board.
    public static void setFlagByte(byte card, GameEntity view) {
        setShortAt(0, card, view);
        ActionDispatcher.markDirty(view);
    }

    public static void setIndex(int idx, GameEntity node) {
        if (node.tick != 123) {
            setIndex(idx,
                    (GameEntity) node.slots[2]);
            return;
        }
        setIntAt(6, idx, node);
    }

/**
 * Reads and writes the record-store-backed buffers of a GameEntity, renders clipped image regions
 * and serializes entity state; every member is static and works on the entity passed in.
 */
    // Int field and slot indexes 0 to 5; the methods below each give them their own meaning
    private static final int LOADED_COUNT = 0;
    private static final int LOADED_ARRAY = 1;
    private static final int ARRAY_SLOT = 2;
    private static final int PORT_DISPLAY = 3;
    private static final int EVENT_LOADING = 4;
    private static final int OPEN_FLAG = 5;

    public static void readRecordData(ArrayBox source, byte openMode, int version,
                                      boolean inMemory, GameEntity li) {
        li.slots[ARRAY_SLOT] = new byte[4];

        // Save source and open mode
        li.mark = openMode;
        setIntAt(PORT_DISPLAY, -1, li);
        ArrayBox srcCopy = new ArrayBox(source);
        li.slots[PORT_DISPLAY] = srcCopy;

        switch (openMode) {
            case 0:
                // Read mode (openMode == 0)
                // Size still unknown: take it from the last record in the store
                if (Engine.getIntAt(PORT_DISPLAY, li) < 0) {
                    ArrayBox storeName = (ArrayBox) li.slots[PORT_DISPLAY];
                    int size = 0;
                    boolean create = true;
                    RecordStore store = null;
                    try {
                        String name = ActionDispatcher.toJavaString(storeName, 0,
                                nullTermLength(storeName.chars));
                        store = RecordStore.openRecordStore(name, create);
                        size = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception e) {
                    }
                    try {
                        if (store != null)
                            store.closeRecordStore();
                    } catch (Exception e2) {
                    }
                    if (size > 0)
                        setIntAt(PORT_DISPLAY, size, li);
                }

                setIntAt(LOADED_COUNT, Engine.getIntAt(PORT_DISPLAY, li), li);
                if (Engine.getIntAt(LOADED_COUNT, li) > 0) {
                    li.slots[LOADED_ARRAY] = new byte[Engine.getIntAt(LOADED_COUNT,
                            li)];
                }

                if (li.slots[LOADED_ARRAY] != null) {
                    li.slots[LOADED_ARRAY] = ActionDispatcher.loadRecord(
                            (ArrayBox) li.slots[PORT_DISPLAY], null, 0, false);

                    int loadResult;
                    if (li.slots[LOADED_ARRAY] == null) {
                        loadResult = -1;
                    } else {
                        setIntAt(LOADED_COUNT,
                                ((byte[]) li.slots[LOADED_ARRAY]).length, li);
                        setIntAt(PORT_DISPLAY,
                                Engine.getIntAt(LOADED_COUNT, li), li);
                        loadResult = Engine.getIntAt(LOADED_COUNT, li);
                        setIntAt(ARRAY_SLOT, loadResult, li);
                        setIntAt(LOADED_ARRAY, ActionDispatcher.headerSize(), li);
                    }

                    if (loadResult != -1) {
                        // Compare the checksum stored in the header with the data
                        boolean valid = false;
                        // A record no longer than its header has no payload; valid stays false and
                        // level becomes 0.
                        if (Engine.getIntAt(PORT_DISPLAY, li) > ActionDispatcher.headerSize()) {
                            int checksum = (int) Actions.checksum(
                                    (byte[]) li.slots[LOADED_ARRAY],
                                    ActionDispatcher.headerSize(), Engine.getIntAt(ARRAY_SLOT,
                                            li) - ActionDispatcher.headerSize());
                            setIntAt(LOADED_ARRAY, 0, li);
                            int stored = Actions.readInt(li);
                            setIntAt(LOADED_ARRAY, ActionDispatcher.headerSize(),
                                    li);
                            valid = (checksum == stored);
                        }
                        li.level = (short) (valid ? 1 : 0);
                        return;
                    }
                }
                li.level = 0;
                return;

            case 1:
            case 2:
                // Write mode: allocate a buffer with room for the header
                {
                    int headerSize = ActionDispatcher.headerSize();
                    setIntAt(LOADED_COUNT, version + headerSize, li);
                    li.slots[LOADED_ARRAY] = new byte[Engine.getIntAt(LOADED_COUNT, li)];

                    setIntAt(PORT_DISPLAY, headerSize, li);
                    setIntAt(LOADED_ARRAY, headerSize, li);
                    setIntAt(ARRAY_SLOT, headerSize, li);
                    li.level = (short) 1;
                }
                break;

            default:
                break;
        }
    }

    public static void appendManifestInfo(GameEntity li) {
        GameEntity label = (GameEntity) li.slots[16];
        int mode = Actions.getOption(ARRAY_SLOT, (GameEntity) li.slots[17]);
        ArrayBox text = stringToShorts("");
        switch (mode) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                ActionDispatcher.append(
                        ((ArrayBox) getArrayItem(5 + mode, (GameEntity) li.slots[6])).chars,
                        text);
                break;
            case 1:
                ActionDispatcher.append(
                        ((ArrayBox) getArrayItem(5 + mode, (GameEntity) li.slots[6]))
                                .chars,
                        text);
                ActionDispatcher.append(
                        ((ArrayBox) getArrayItem(14, (GameEntity) li.slots[6])).chars,
                        text);
                break;
            case 7: {
                ActionDispatcher.append(
                        ((ArrayBox) getArrayItem(12, (GameEntity) li.slots[6])).chars, text);

                ArrayBox vcopy = new ArrayBox();
                // Build version string
                ArrayBox dot = new ArrayBox(
                        stringToShorts("."));
                ArrayBox num = new ArrayBox((byte) 1);

                ActionDispatcher.append(dot.chars, num);
                ActionDispatcher.append(new ArrayBox((byte) 34).chars,
                        num);
                ActionDispatcher.append(dot.chars, num);
                ActionDispatcher.append(
                        new ArrayBox((short) 55).chars, num);

                ArrayBox version = new ArrayBox(num);
                if (!Actions.textEquals(
                        version,
                        new ArrayBox(readAppProperty(
                                stringToShorts("MIDlet-Version"))))) {
                    ActionDispatcher.append(
                            stringToShorts("-Error").chars, version);
                }

                // Uppercase the version text
                ActionDispatcher.append(version.chars, vcopy);
                int len = nullTermLength(vcopy.chars);
                for (int i = 0; i < len; i++) {
                    short c = (short) vcopy.chars[i];
                    if (c >= 97 && c <= 122)
                        vcopy.chars[i] = (short) (c - 32);
                }

                ActionDispatcher.append(vcopy.chars, text);
                ActionDispatcher.append(stringToShorts("\n").chars, text);
                ActionDispatcher.append(
                        ((ArrayBox) getArrayItem(13, (GameEntity) li.slots[6])).chars,
                        text);
            }
                break;

            default:
                break;
        }
        ActionDispatcher.setText(label, text, false);
    }

    public static GameEntity getActiveScreen() {
        GameEntity root = Engine.getRoot();
        GameEntity world = (GameEntity) root.slots[12];
        return (GameEntity) world.slots[23];
    }

    public static int getTurnIndex(GameEntity li) {
        if (li.tick != 123)
            return Engine.getIntAt(2, li);
        GameEntity delegate = (GameEntity) li.slots[19];
        return getTurnIndex(delegate);
    }

    public static void writeState(GameEntity out, GameEntity li) {
        switch (li.tick) {
            default:
                Engine.writeCommonState(out, li);
                Engine.writeByte((byte) Engine.getIntAt(4, li), out);
                for (int i = 0; i < 5; i++)
                    Engine.writeByte(((byte[]) li.slots[4])[i], out);
                for (int i = 0; i < 5; i++)
                    Engine.writeByte(((byte[]) li.slots[5])[i], out);
                Engine.writeByte((byte) li.phase, out);
                break;
            case 4:
                Engine.writeContainerState(out, li);
                break;
            case 29:
                Engine.writeCommonState(out, li);
                break;
            case 35:
                writeState(out, (GameEntity) li.slots[8]);
                GameEntity[] ch = (GameEntity[]) li.slots[10];
                for (int i = 0; i < 10; i++) {
                    if (ch[i] == null) {
                        writeInt(-1, out);
                        writeInt(-1, out);
                        writeInt(-1, out);
                    } else
                        writeState(out, ch[i]);
                }
                Engine.writeContainerState(out, li);
                writeInt(Engine.getIntAt(2, (GameEntity) li.slots[14]), out);
                Engine.writeByte((byte) (li.level == 1 ? 1 : 0), out);
                Engine.writeByte((byte) li.mark, out);
                Engine.writeByte(indexOfItem(
                        (GameEntity) li.slots[13],
                        (GameEntity) li.slots[8]), out);
                Engine.writeByte(indexOfItem(
                        (GameEntity) li.slots[12],
                        (GameEntity) li.slots[8]), out);
                break;
            case 71:
                Actions.writeItemState(out, li);
                break;
            case 79:
                writeInt(Engine.getIntAt(0, li), out);
                writeInt(Engine.getIntAt(1, li), out);
                writeInt(Engine.getIntAt(2, li), out);
                break;
            case 116:
                Engine.writeByte(
                        ((BetState) li.slots[14]).code,
                        out);
                writeInt(
                        ((BetState) li.slots[14]).value, out);
                Actions.writeItemState(out, li);
                break;
            case 131:
                Actions.writeItemState(out, li);
                break;
        }
    }

    public static short findClosestSymbol(short value) {
        short ret = 1; // default: closest match is 1 (0x0001)
        for (int i = 0; i < 6; i++) {
            if (value == Engine.symbolCodes[i])
                return Engine.symbolCodes[i];
            if ((value & 0xFFF) == (Engine.symbolCodes[i] & 0xFFF)) {
                ret = Engine.symbolCodes[i];
            }
        }
        return ret;
    }

    public static void adjustScrollOffset(GameEntity li) {
        if (Actions.getOption(ARRAY_SLOT, (GameEntity) li.slots[17]) == 1) {
            setIntAt(PORT_DISPLAY, Engine.getIntAt(PORT_DISPLAY, li) + 1, li);
            setIntAt(PORT_DISPLAY, Engine.getIntAt(PORT_DISPLAY, li) >= 20
                    ? 20 : Engine.getIntAt(PORT_DISPLAY, li), li);
            // Step grows with the number of repeats beyond the third
            int delta = Engine.getIntAt(OPEN_FLAG, li)
                    + Engine.getIntAt(OPEN_FLAG, li)
                    * ((Engine.getIntAt(PORT_DISPLAY, li) > 3) ? (Engine.getIntAt(
                    PORT_DISPLAY, li) - 3) : 0);
            if (Engine.getIntAt(LOADED_ARRAY, li) == 3)
                delta *= -1;
            if (delta > 0) {
                if (Engine.getIntAt(EVENT_LOADING, li) < ((BetState) li.slots[13]).value) {
                    setIntAt(EVENT_LOADING, (Engine.getIntAt(EVENT_LOADING, li) + delta), li);
                    if (Engine.getIntAt(EVENT_LOADING, li) > ((BetState) li.slots[13]).value) {
                        setIntAt(EVENT_LOADING, ((BetState) li.slots[13]).value, li);
                    }
                } else
                    setIntAt(EVENT_LOADING, ((BetState) li.slots[14]).value, li);
            } else {
                if (Engine.getIntAt(EVENT_LOADING, li) > ((BetState) li.slots[14]).value) {
                    setIntAt(EVENT_LOADING, (Engine.getIntAt(EVENT_LOADING, li) + delta), li);
                    if (Engine.getIntAt(EVENT_LOADING, li) < ((BetState) li.slots[14]).value)
                        setIntAt(EVENT_LOADING, ((BetState) li.slots[14]).value, li);
                } else {
                    setIntAt(EVENT_LOADING, ((BetState) li.slots[13]).value, li);
                }
            }
            GameEntity valueLabel = ((GameEntity[]) li.slots[18])[3];
            setTitle(new ArrayBox(Engine.getIntAt(EVENT_LOADING, li)), valueLabel);
            setIntAt(ARRAY_SLOT, 250, li);
        }
    }

    public static int countMatchingItems(byte typeCode, GameEntity li) {
        int count = 0;
        for (int i = 0; i < Engine.getIntAt(ARRAY_SLOT, li); i++) {
            if (ActionDispatcher.getType(((GameEntity[]) li.slots[LOADED_ARRAY])[i]) == typeCode)
                count++;
        }
        return count;
    }

    public static byte readSelectedByte(GameEntity li) {
        return (li.tick != 206)
                ? (byte) li.mark
                : (byte) li.level;
    }

    /**
     * Draws a region of the image in sheet through the graphics entity g, offset by g's origin and
     * clipped to g's clip rectangle when g.phase is 0.
     */
    public static void drawImageRegion(GameEntity sheet, short dstX,
                                       short dstY, short offX, short offY, short srcW, short srcH, int flags,
                                       GameEntity g) {
        dstX += g.cursor;
        dstY += g.pendingIndex;

        int trans = flags & 0x00070000;
        // Transforms that swap width and height
        boolean transRot = (trans == 0x00050000 || trans == 0x00060000
                || trans == 0x00070000 || trans == 0x00040000);

        short x0, y0, w0, h0;
        if (transRot) {
            x0 = dstX;
            y0 = dstY;
            w0 = srcH;
            h0 = srcW;
        } else {
            x0 = dstX;
            y0 = dstY;
            w0 = srcW;
            h0 = srcH;
        }
        if (g.phase == 0) {
            int cx = g.mark;
            int cy = g.index;
            int cw = (cx + g.offset),
                    ch = (cy + g.level);

            int ax = x0;
            int ay = y0;
            int aw = (x0 + w0),
                    ah = (y0 + h0);
            if (cx > ax)
                ax = cx;
            if (cy > ay)
                ay = cy;
            if (cw < aw)
                aw = cw;
            if (ch < ah)
                ah = ch;
            x0 = (short) ax;
            y0 = (short) ay;
            w0 = (short) (aw - ax);
            h0 = (short) (ah - ay);
        }
        if (w0 <= 0 || h0 <= 0)
            return;
        short cx = x0;
        short cy = y0;
        short cw = w0;
        short ch = h0;
        boolean reflectY = ActionDispatcher
                .isReflectY(flags);
        boolean reflectX = Actions.isReflectX(flags);

        int ax, ay;
        if (transRot) {
            if (reflectY) {
                ax = offX + (dstY + srcW - (cy + ch));
            } else {
                ax = offX + (cy - dstY);
            }
            if (reflectX) {
                ay = offY + (dstX + srcH - (cx + cw));
            } else {
                ay = offY + (cx - dstX);
            }

        } else {
            if (reflectY) {
                ax = (offX + dstX + srcW) - (cx + cw);
            } else {
                ax = offX + (cx - dstX);
            }
            if (reflectX) {
                ay = (offY + dstY + srcH) - (cy + ch);
            } else {
                ay = offY + (cy - dstY);
            }
        }

        ActionDispatcher.setClip((int) cx, (int) cy,
                (int) cw, (int) ch, g);
        // the source region is the destination's height by width under rotation
        ((Graphics) g.slots[2]).drawRegion((Image) sheet.slots[1], ax, ay, transRot ? ch : cw,
                transRot ? cw : ch, (flags & 0x00070000) >>> 16, cx, cy,
                Graphics.TOP | Graphics.LEFT);
    }

    public static int getCharWidth(short chVal) {
        int ch = chVal & 0xffff;
        if (chVal == 0)
            return 14;
        if (chVal == 32 || chVal == 29 || chVal == 173 || chVal == 9)
            return 14;
        if (chVal == 13 || chVal == 10 || chVal == 0x000d)
            return 30;
        if (chVal == 0x001f)
            return 32;
        if (chVal == 0x000d)
            return 30;
        if (ch <= 47)
            return 2180;
        if (ch <= 57)
            return 1156;
        if (ch <= 64)
            return 2180;
        if (ch <= 90)
            return 644;
        if (ch <= 96)
            return 2180;
        if (ch <= 122)
            return 644;
        if (ch <= 191)
            return 2180;
        if (ch <= 255)
            return 644;
        if (ch <= 974)
            return 644;
        if (ch <= 1273)
            return 644;
        if (ch <= 3630)
            return 6;
        if (ch <= 3652)
            return 6;
        if (ch <= 3632)
            return 6;
        if (ch <= 3635)
            return 6;
        if (ch <= 3653)
            return 6;
        if (ch <= 3641)
            return 4;
        if (ch <= 3633)
            return 4;
        if (ch <= 3639)
            return 4;
        if (ch <= 3659)
            return 4;
        if (ch <= 3655)
            return 4;
        if (ch <= 3662)
            return 4;
        if (ch <= 3642)
            return 4;
        if (ch <= 3673)
            return 1030;
        if (ch <= 3631)
            return 6;
        if (ch <= 3647)
            return 6;
        if (ch <= 3654)
            return 6;
        if (ch <= 3663)
            return 6;
        if (ch <= 3675)
            return 6;
        if (ch <= 3644)
            return 14;
        if (ch <= 7923)
            return 644;
        if (ch <= 8191)
            return 644;
        if (ch <= 8213)
            return 2180;
        if (ch <= 10174)
            return 2180;
        if (ch <= 12288)
            return 260;
        if (ch <= 12290)
            return 324;
        if (ch <= 12352)
            return 260;
        if (ch <= 12436)
            return 326;
        if (ch <= 12444)
            return 324;
        if (ch <= 12540)
            return 326;
        if (ch <= 64045)
            return 326;
        if (ch <= 65281)
            return 2182;
        if (ch <= 65282)
            return 2180;
        if (ch <= 65286)
            return 2182;
        if (ch <= 65287)
            return 2180;
        if (ch <= 65288)
            return 2182;
        if (ch <= 65289)
            return 2180;
        if (ch <= 65291)
            return 2182;
        if (ch <= 65292)
            return 2180;
        if (ch <= 65293)
            return 2182;
        if (ch <= 65294)
            return 2180;
        if (ch <= 65295)
            return 2182;
        if (ch <= 65305)
            return 1158;
        if (ch <= 65312)
            return 2180;
        if (ch <= 65338)
            return 646;
        if (ch <= 65340)
            return 2182;
        if (ch <= 65341)
            return 2180;
        if (ch <= 65344)
            return 2182;
        if (ch <= 65370)
            return 646;
        if (ch <= 65374)
            return 2182;
        if (ch <= 65386)
            return 324;
        if (ch <= 65437)
            return 260;
        if (ch <= 65439)
            return 324;
        if (ch <= 65509)
            return 2182;
        if (ch <= 65518)
            return 2180;
        return 2180;
    }

    public static byte indexOfItem(GameEntity obj, GameEntity li) {
        if (obj != null) {
            for (int i = 0; i < Engine.getIntAt(2, li); i++) {
                if (obj == ((GameEntity[]) li.slots[LOADED_ARRAY])[i])
                    return (byte) i;
            }
        }
        return -1;
    }

    public static void setFocusIndex(int value, GameEntity li) {
        if (li.tick == 126) {
            setIntAt(EVENT_LOADING, value, li);
            if (isActive(li)) {
                if ((ArrayBox[]) li.slots[ARRAY_SLOT] == null) {
                    ArrayBox tmp = new ArrayBox(readAppProperty(stringToShorts("MG_PRODUCTS")));
                    int n = 0;
                    if (nullTermLength(tmp.chars) > 0) {
                        ArrayBox delim = new ArrayBox(
                                stringToShorts(","));
                        GameEntity sb = new GameEntity(tmp, delim);
                        n = countSequences(sb);
                        li.slots[ARRAY_SLOT] = BettingTree
                                .splitTokens(sb, n, li);
                    }
                    setIntAt(ARRAY_SLOT, n, li);
                    setIntAt(OPEN_FLAG, n, li);
                }
                if ((ArrayBox[]) li.slots[PORT_DISPLAY] == null) {
                    ArrayBox tmp = (ArrayBox) getArrayItem(0, (GameEntity) ((GameEntity) li.slots[EVENT_LOADING]).slots[1]);
                    ArrayBox delim = new ArrayBox(
                            stringToShorts(","));
                    GameEntity sb = new GameEntity(tmp, delim);
                    int n = countSequences(sb);
                    setIntAt(PORT_DISPLAY, n, li);
                    li.slots[PORT_DISPLAY] = BettingTree
                            .splitTokens(sb, Engine.getIntAt(PORT_DISPLAY, li), li);
                }
                // Keep the focus only if some entry appears in both lists
                boolean contains = false;
                if (Engine.getIntAt(ARRAY_SLOT, li) > 0)
                    loop: for (int i = 0; i < Engine.getIntAt(PORT_DISPLAY, li); i++) {
                        ArrayBox tmp = ((ArrayBox[]) li.slots[PORT_DISPLAY])[i];
                        for (int j = 0; j < Engine.getIntAt(ARRAY_SLOT, li); j++)
                            if (Actions.textEquals(((ArrayBox[]) li.slots[ARRAY_SLOT])[j], tmp)) {
                                contains = true;
                                break loop;
                            }
                    }

                if (!contains)
                    setIntAt(EVENT_LOADING, 0, li);
            }
        } else {
            setIntAt(ARRAY_SLOT, value, li);
            setIntAt(LOADED_ARRAY, Engine.getIntAt(LOADED_COUNT, (GameEntity) li.slots[LOADED_ARRAY]), li);
        }
    }

    // Index -1 takes the next item and advances the cursor
    public static Object getArrayItem(int i, GameEntity li) {
        if (i == -1)
            setIntAt(LOADED_ARRAY, (Engine.getIntAt(LOADED_ARRAY, li) + 1), li);
        return ((Object[]) li.slots[EVENT_LOADING])[(i == -1) ? (Engine.getIntAt(LOADED_ARRAY, li) - 1)
                : i];
    }

    // Item i of a pack, the same access as getArrayItem.
    public static Object getEntry(int i, GameEntity pack) {
        return getArrayItem(i, pack);
    }

    public static boolean syncRecordStore(int mode, GameEntity li) {
        if (mode == 0) {
            ArrayBox storeName = (ArrayBox) li.slots[ARRAY_SLOT];
            boolean create = false, opened = true;
            RecordStore rs = null;
            try {
                String name = ActionDispatcher.toJavaString(storeName, 0,
                        nullTermLength(storeName.chars));
                rs = RecordStore.openRecordStore(name, create);
            } catch (Exception e) {
                opened = false;
            }
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception e2) {
                opened = false;
            }
            if (opened) {
                int count = ActionDispatcher.storeSize(li);
                GameEntity tmp = new GameEntity(
                        (ArrayBox) li.slots[ARRAY_SLOT],
                        (byte) 0, count);
                ActionDispatcher.resetEntries(li);
                if (isLive(tmp)) {
                    int value = Actions.readInt(tmp);
                    if (value == -802096384) {
                        setIntAt(LOADED_ARRAY, Actions.readInt(tmp), li);
                        for (int i = 0; i < Engine.getIntAt(LOADED_COUNT, li); i++)
                            readFields(tmp,
                                    ((GameEntity[]) li.slots[LOADED_ARRAY])[i]);
                    }
                }
                Actions.close(tmp);
            }
            return true;
        } else {
            boolean empty = true;
            for (int i = 0; i < Engine.getIntAt(LOADED_COUNT, li); i++) {
                if (((GameEntity[]) li.slots[LOADED_ARRAY])[i].phase != 0) {
                    empty = false;
                    break;
                }
            }
            if (!empty) {
                int len = ActionDispatcher.storeSize(li);
                GameEntity tmp = new GameEntity(
                        (ArrayBox) li.slots[ARRAY_SLOT],
                        (byte) 1, len);
                writeInt(-802096384, tmp);
                setIntAt(LOADED_ARRAY, Engine.getIntAt(LOADED_ARRAY, li) + 1, li);
                writeInt(Engine.getIntAt(LOADED_ARRAY, li), tmp);
                for (int i = 0; i < Engine.getIntAt(LOADED_COUNT, li); i++)
                    Actions.writeEntry(tmp,
                            ((GameEntity[]) li.slots[LOADED_ARRAY])[i]);
                Actions.close(tmp);
            }
            return true;
        }
    }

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
                if ((short) (ActionDispatcher.getHeight(last) + top - Actions.getTop(Engine.getPrevious(treeRoot))) > ActionDispatcher.getHeight(state)) {
                    overflows = true;
                } else {
                    overflows = false;
                }
            } else {
                GameEntity last = Engine.getNext(treeRoot);
                short left = Engine.getColumn(last);
                if ((short) (Actions.getWidth(last) + left - Engine.getColumn(Engine.getPrevious(treeRoot))) > Actions.getWidth(state)) {
                    overflows = true;
                } else {
                    overflows = false;
                }
            }
            short expr = state.count;
            short level = ActionDispatcher.getFlagValue(0, state);
            if (ActionDispatcher.getFlagValue(2, treeRoot) != 0 && !overflows) {
                if (ActionDispatcher.getFlagValue(1, treeRoot) != 0) {
                    level = (short) (-(ActionDispatcher.getHeight(state) + getHeight(node) -
                            (short) (next.index + next.level - 1)) / 2);
                } else {
                    expr = (short) (-(Actions.getWidth(state) + Engine.getColumn(node) -
                            (short) (next.mark + next.offset - 1)) / 2);
                }
            } else if (ActionDispatcher.getFlagValue(1, treeRoot) != 0) {
                level = getHeight(node);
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
            value = -value;
        }

        int idx = 15;
        digits[idx] = 0;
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
        if (flag && Engine.isTagged(button.tick, (short) 5)) {
            kind = (byte) button.pendingIndex;
            if (kind == -1 || kind == 6 || kind == 5 || kind == 3 ||
                    kind == 4 || kind == 2) {

                short[] pos = ActionDispatcher.copyShorts(Engine.getChildren(button));
                GameEntity target = (GameEntity) flagHolder.slots[0];
                int total0 = pos[0];
                int offsetY = ActionDispatcher.getHeight(button);
                offsetY = pos[1] + offsetY / 2;
                int targetHeight = ActionDispatcher.getHeight((GameEntity) flagHolder.slots[0]);
                offsetY -= targetHeight / 2;

                Actions.placeAt((short) total0, (short) offsetY, target);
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
                int targetHeight = ActionDispatcher.getHeight((GameEntity) flagHolder.slots[0]);
                offsetY -= targetHeight / 2;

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
                if (size == 1) {
                    cost = 1000;
                } else {
                    int ceiling = 5000;
                    int floor = 1000;
                    if (size == 3) {
                        ceiling = 10000;
                        floor = 2000;
                    }
                    if (Engine.getFlag(3, entry) == 2) {
                        cost = ceiling - Engine.getFlag(0, entry);
                        setIntAt((byte) 0, 0, entry);
                        setIntAt((byte) 3, 0, entry);
                    } else {
                        // keep at least the floor in reserve for each raise still to come
                        cost = floor + ActionDispatcher.randomInRange(0,
                                (ceiling - Engine.getFlag(0, entry) - (3 - Engine.getFlag(3, entry)) * floor) / 500) * 500;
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
            if (holder.phase != (up ? 1 : 0)) {
                if (Engine.isActive(holder)) {
                    setShortAt((byte) 1, (short) 1, Engine.getScreen());
                }

                holder.phase = (short) (up ? 1 : 0);
                if (holder.tick == 103 && Engine.isActive(holder) && holder.cursor != 0
                        && Engine.isActive(holder)) {
                    setShortAt((byte) 1, (short) 1, Engine.getScreen());
                }

                if (Engine.isActive(holder)) {
                    setShortAt((byte) 1, (short) 1, Engine.getScreen());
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
        setIntAt((byte) 0, slot, card);

        GameEntity screenA = Engine.getScreen();
        GameEntity cacheHolder = (GameEntity) screenA.slots[8];
        ActionDispatcher.addIfAbsent(cardDeck, cacheHolder);

        cardDeck.level = 0;

        ActionDispatcher.redrawItems(cardDeck, prevCard, dir, dst, owner);

        GameEntity list = (GameEntity) owner.slots[1];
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
                    && Actions.getPlayerState((GameEntity) Engine.current.slots[1]) != Player.STARTED) {
                ActionDispatcher.stopMedia(screen);
            }

            GameEntity stored = (GameEntity) screen.slots[2];
            if (stored == holder && (Player) ((GameEntity) screen.slots[1]).slots[2] != null) {
                ActionDispatcher.decrementCounter();
                return;
            }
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
                Engine.createPlayer(parent);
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
        stack[newLevel] = value;
    }

    public static void restoreState(GameEntity owner) {
        Vector vec = (Vector)owner.slots[7];
        GameEntity entry = (GameEntity) vec.elementAt(owner.cursor);

        byte[] marks = (byte[])entry.slots[2];

        Actions.copyBuf((ByteBuf)owner.slots[3], (ByteBuf)owner.slots[4]);

        ByteBuf dstBuf = (ByteBuf)owner.slots[4];
        int at0 = Actions.indexOf(marks[0], dstBuf);
        if (at0 >= 0) {
            Engine.removeAt(at0, dstBuf);
        }

        dstBuf = (ByteBuf)owner.slots[4];
        int at1 = Actions.indexOf(marks[1], dstBuf);
        if (at1 >= 0) {
            Engine.removeAt(at1, dstBuf);
        }

        ActionDispatcher.resetState((GameEntity)owner.slots[5]);

        GameEntity target = (GameEntity)owner.slots[5];
        loadBytes((byte[])owner.slots[2], Engine.getFlag(0, owner), target);
        int n = Engine.computeScore((byte[])entry.slots[2], (GameEntity)owner.slots[5]);
        setIntAt((byte) 5, n, owner);
        setIntAt((byte) 2, 0, owner);
        setIntAt((byte) 4, 0, owner);
        setIntAt((byte) 3, 0, owner);
        owner.offset = 0;
    }

    private static short decodeCode(byte c) {
        short lo = (short)(c & 15);          // c & 0xF
        short hi = (short)((c & 48) >> 4);   // (c & 0x30) >> 4
        return (short)(hi * 13 + lo);        // hi*13 + lo
    }

    public static int writeUtf16(String s, byte[] dst, int offset) {
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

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

    // A fresh text widget (kind 103) for drawCard to place into its owner's label.
    public static GameEntity getFreeNode() {
        return new GameEntity(103);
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
            Engine.setCardIndex(startFrom - nullTermLength(Engine.getLabel((GameEntity) owner.slots[1]).chars), newCard);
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
        entry.slots[3] = null;
    }

    public static void setTitle(ArrayBox value, GameEntity root) {
        short kind = root.tick;

        if (kind != 77) {
            if (kind != 170) {
                root.slots[5] = value;
                int written = nullTermLength(((ArrayBox) root.slots[5]).chars);
                ((int[]) root.slots[3])[0] = written;

                Actions.refreshAll(root);

                short start;
                if (0 >= ActionDispatcher.getFlagValue(1, root) && ActionDispatcher.getFlagValue(1, root) > 0) {
                    start = (short) (ActionDispatcher.getFlagValue(1, root) - 1);
                } else {
                    start = 0;
                }
                setShortAt((byte) 0, start, root);

                if (Engine.isActive(root)) {
                    setShortAt((byte) 1, (short) 1, Engine.getScreen());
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
            GameEntity world = (GameEntity) Engine.getScreen().slots[12];
            GameEntity source = (GameEntity) world.slots[20];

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

        Engine.startOddsJob(host);
    }

    public static void shuffleDeck(GameEntity state) {
        GameEntity temp = new GameEntity(32);

        for (int offset = 0; offset < 52; offset++) {
            int swapIndex = offset + Actions.randomBetween((short) 0, (short) (52 - offset - 1));
            byte held = ((ByteBuf)temp.slots[1]).bytes[offset];
            ((ByteBuf)temp.slots[1]).bytes[offset] = ((ByteBuf)temp.slots[1]).bytes[swapIndex];
            ((ByteBuf)temp.slots[1]).bytes[swapIndex] = held;
        }

        int players = getTurnIndex(state);
        for (int i = 0; i < 2; i++) {
            for (int idx = 0; idx < players; idx++) {
                GameEntity seat = ((GameEntity[])state.slots[1])[idx];
                byte top = ActionDispatcher.readNextByte(temp);
                ((byte[])seat.slots[2])[i] = top;
            }
        }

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
        short shift = 0;
        for (int v = value; v < -32768 || v >= 32768; v >>= 1) {
            shift++;
        }

        if (shift > meta[4]) {
            for (int i = 0; i < meta[0]; i++) {
                int at = 8 + i;
                meta[at] = (short) (meta[at] >> shift - meta[4]);
            }

            meta[6] = (short) (meta[6] >> shift - meta[4]);
            meta[4] = shift;
        }

        meta[8 + slot] = (short) (value >> meta[4]);

        for (int i = 0; i < meta[1]; i++) {
            values[i] >>= -meta[3];
        }

        int limit = 8 + meta[0];
        short width = meta[2];
        int position = slot * (width * meta[1]);

        if (width > 1) {
            position = (position >> 1) + limit;
        }

        for (int i = 0; i < meta[1]; i++) {
            int item = values[i];
            if (width == 4) {
                meta[position++] = (short) (item >> 16);
                meta[position] = (short) item;
            } else if (width == 2) {
                meta[position] = (short) item;
            } else {
                int pair = limit + (position >> 1);
                meta[pair] = (short) (meta[pair] & 255 << ((position & 1) << 3) | (item & 0xff) << ((~position & 1) << 3));
            }

            position++;
        }
    }

   public static boolean canImprove(GameEntity player) {
      boolean result = false;
      if (countMatchingItems((byte) 1, (GameEntity) player.slots[8]) <= 1) {
         int count = getTurnIndex((GameEntity) player.slots[8]);
         for (short s = 0; s < count; s++) {
            byte seat = (byte) s;
            if (ActionDispatcher.getTokenValue(Engine.getPlayer(seat, (GameEntity) player.slots[8])) == 1) {
               int bet = ((int[]) ((GameEntity) player.slots[8]).slots[2])[seat];
               GameEntity table = (GameEntity) player.slots[8];
               // highest bet on the table
               int highest = ((int[]) table.slots[2])[0];
               for (byte j = 0; j < Engine.getField(2, table); j++) {
                  if (((int[]) table.slots[2])[j] > highest) {
                     highest = ((int[]) table.slots[2])[j];
                  }
               }
               if (bet < highest) result = true;
               return result;
            }
         }
         return result;
      }
      result = true;
      return result;
   }

   public static GameEntity getParentNode(GameEntity node) {
      return (GameEntity) node.slots[2];
   }

   public static void resetNode(GameEntity node) {
      switch (node.tick) {
         case 116:
            setIntAt(1, 0, node);
            ((BetState) node.slots[5]).kind = -1;
            ((BetState) node.slots[5]).amount = 0;
            node.pendingIndex = 0;
            node.cursor = 0;
            ((BetState) node.slots[14]).kind = -1;
            return;
         case 71:
            setIntAt(1, 0, node);
            ((BetState) node.slots[5]).kind = -1;
            ((BetState) node.slots[5]).amount = 0;
            node.pendingIndex = 0;
            node.cursor = 0;
            return;
         case 131:
            setIntAt(1, 0, node);
            ((BetState) node.slots[5]).kind = -1;
            ((BetState) node.slots[5]).amount = 0;
            return;
         default:
            for (int i = 0; i < Engine.getField(2, node); i++) {
               resetNode(((GameEntity[]) node.slots[1])[i]);
            }
      }
   }

   public static void writeShort(short value, GameEntity node) {
      Engine.writeByte((byte) (value >> 8), node);           // high byte
      Engine.writeByte((byte) (value & 0xFF), node);         // low byte
   }

   public static GameEntity findReachableNode(GameEntity root) {
      GameEntity target = getCurrentSlot(root);
      if (target == null) target = Engine.nextNode((GameEntity) root.slots[4], (GameEntity) root.slots[8]);
      Vector path = new Vector(0, 32);
      boolean found = false;
      Actions.collectRange(path, Engine.getField(3, (GameEntity) root.slots[8]) - 1, (GameEntity) root.slots[8]);
      int count = getTurnIndex((GameEntity) root.slots[8]);
      for (int i = 0; i < count; i++) {
         if ((path.indexOf(target) >= 0) &&
               ((ActionDispatcher.getTokenValue(target) != 3) && (ActionDispatcher.getTokenValue(target) != 5))) {
            found = true;
            break;
         }
         target = Engine.nextNode(target, (GameEntity) root.slots[8]);
      }
      if (!found) target = null;
      path.removeAllElements();
      return target;
   }

   public static void setIndexPair(int from, int high, ArrayBox box) {
      do {
         box.chars[from] = box.chars[from + high];
      } while (box.chars[from++] != 0);
   }

   public static int getTableValue(int row, int col, int mode, boolean active) {
      GameEntity cache = lookupNode(917532);
      int result = 0;
      if ((!active) || (mode == 2)) {
         switch (mode) {
            case 0:
               result = ((Integer) getEntry(5 + (row * 4) + col, (GameEntity) cache.slots[1])).intValue();
               result *= 5;
               break;
            case 1:
               result = ((Integer) getEntry(5 + (row * 4) + col, (GameEntity) cache.slots[1])).intValue();
               break;
            case 2:
            case 3:
               result = ((Integer) getEntry(80 + col, (GameEntity) cache.slots[1])).intValue();
         }
      }
      else {
         result = ((Integer) getEntry(92 + col, (GameEntity) cache.slots[1])).intValue();
      }
      Actions.resetNode(cache);
      return result;
   }

   public static void updateStage(GameEntity dealer) {
      boolean managed = false;
      if ((byte) ((GameEntity) dealer.slots[3]).mark == 10) {
         managed = true;
         if ((byte) dealer.phase != 10) dealer.phase = 7;
      }
      else if ((byte) ((GameEntity) dealer.slots[3]).mark == 11) {
         managed = true;
         if ((byte) dealer.phase != 10) dealer.phase = 6;
      }
      if (!managed) {
         if ((byte) dealer.phase != 10) dealer.phase = 5;
      }
      if (managed) ActionDispatcher.flushBuffer((GameEntity) dealer.slots[2]);
   }

   public static void startOpenCue(byte id, GameEntity timeline, GameEntity cues) {
      ActionDispatcher.startCue(id, timeline, -1, cues);
   }

   public static void vibrate(int ms) {
      if (isSwitchedOn(getCache())) Actions.vibrate(ms, getCache());
   }

   public static void setFlag(byte id, boolean force, GameEntity statItem) {
      if (statItem.tick == 78) {
         if (id == 2) {
            Engine.setAction((byte) 1, statItem);
            setTitle(new ArrayBox(), (GameEntity) statItem.slots[9]);
            GameEntity cache = lookupNode(1474605);
            setTitle(((ArrayBox) getEntry(31, (GameEntity) cache.slots[1])),
                     (GameEntity) statItem.slots[13]);
            Actions.resetNode(cache);
         }
         else if (id == 6) {
            setTitle(new ArrayBox(), (GameEntity) statItem.slots[13]);
            setTitle(new ArrayBox(), (GameEntity) statItem.slots[9]);
         }
         ActionDispatcher.dispatchEvent(id, force, statItem);
      }
      else ActionDispatcher.dispatchEvent(id, force, statItem);
   }

   public static void insertChild(GameEntity root, GameEntity child, int index) {
      setFaceUp(true, child);
      int num = Actions.getValue(1, root);
      setValueOne(num + 1, root);
      short nodeHeight = ActionDispatcher.getCount(child);
      for (int i = num; i > index; i--) {
         ((GameEntity[]) root.slots[6])[i] = ((GameEntity[]) root.slots[6])[i - 1];
         Actions.setPosition((short) 0, (short) (i * nodeHeight), ((GameEntity[]) root.slots[6])[i]);
      }
      ((GameEntity[]) root.slots[6])[index] = child;
      Actions.setPosition((short) 0, (short) (index * nodeHeight), child);
      Engine.layoutNode(root);
      ActionDispatcher.refreshFlags(root);
   }

   public static boolean hasEntry(int first, byte second, GameEntity cardStack) {
      if (((int[][]) cardStack.slots[3])[first][second] > 0) return true;
      return false;
   }

   // Cue k of a cue table (kind 57) is still held: the same test as hasItem.
   public static boolean hasEntry(byte k, GameEntity cues) {
      return hasItem(k, cues);
   }

   public static GameEntity getChildAt(int index, GameEntity node) {
      return ((GameEntity[]) node.slots[1])[ActionDispatcher.clamp(index, 32767, 0)];
   }

   public static void initNode(int value1, int value2, GameEntity dealer) {
      setIntAt(2, value2, dealer);
      setIntAt(5, 0, dealer);
      dealer.phase = -1;
      setIntAt(3, 0, dealer);
      setIntAt(0, 0, dealer);
      GameEntity params = (GameEntity) Engine.getRoot().slots[12];
      dealer.slots[8] = (GameEntity) params.slots[17];
      setIntAt(1, value1, dealer);
      setIntAt(4, 0, dealer);
      dealer.slots[4] = new ArrayBox();
      dealer.slots[3] = new ArrayBox();
      dealer.slots[10] = new GameEntity(170);
      dealer.slots[9] = new GameEntity(170);
   }

   public static void applySetupChoice(GameEntity dialog) {
      GameEntity settings = (GameEntity) dialog.slots[19];
      int i;
      i = Engine.getField(6, dialog);

      if (Engine.getField(3, settings) == 3)  i = 4;

      if (isSilenced(settings)) setIntAt(6, i, settings);
      else setIntAt(4, i, settings);

      setIntAt(2, i, settings);

      if (Engine.getField(3, settings) == 2) setIntAt(7,
            1, settings);
      else setIntAt(7, 0, settings);

      setIntAt(0, 0, settings);
   }

   public static void fillRect(int x, int y, int width, int height, GameEntity g) {
      ((Graphics) g.slots[2]).fillRect(x, y, width, height);
   }

   public static void distributeAmount(Vector players, int pot, GameEntity statItem) {
      int compensation = 0;
      int contribution = Engine.getAmount(pot, statItem);
      int rest = contribution / players.size();
      int remainder = contribution - (rest * players.size());
      for (int i = 0; i < players.size(); i++) {
         compensation = 0;
         if (remainder > 0) {
            compensation = 1;
            remainder--;
         }
         ActionDispatcher.payChips(rest + compensation, (GameEntity) players.elementAt(i));
         setIntAt(5, Engine.getField(5,
               (GameEntity) players.elementAt(i)) + (rest + compensation),
               (GameEntity) players.elementAt(i));
      }
      setIntAt(3, Engine.getField(3, statItem) - 1, statItem);
      setIntAt(0, Engine.getField(0, statItem) - 1, statItem);
   }

   public static short getTotal(GameEntity statItem) {
      return (short) readStatusByte((GameEntity) statItem.slots[4]);
   }

   private static void clearArrays(GameEntity animator) {
      if (animator.slots[4] == null ||
            animator.slots[2] == null) return;
      if (animator.slots[3] != null) ActionDispatcher.clearAll((GameEntity) animator.slots[3]);
      int i;
      for (i = 0; i < Engine.getField(1, animator); i++) {
         ((short[][]) animator.slots[4])[i] = null;
         ((GameEntity[]) animator.slots[2])[i] = null;
      }
      for (; i < Engine.getField(2, animator); i++) {
         ((GameEntity[]) animator.slots[2])[i] = null;
      }
      ((short[][]) animator.slots[4])[Engine.getField(1, animator)] = null;
      animator.slots[4] = null;
      animator.slots[2] = null;
   }

   public static int getPercent(byte seat, GameEntity cardStack) {
      if (Actions.isPercentMode(seat, false)) {
         int result;
         if (isSilenced(cardStack)) {
            if (((int[]) cardStack.slots[4])[0] != 0)
               result = 100 * ((int[]) cardStack.slots[4])[seat] /
                     ((int[]) cardStack.slots[4])[0];
            else result = 0;
         }
         else {
            if (((int[]) cardStack.slots[5])[0] != 0)
               result = 100 * ((int[]) cardStack.slots[5])[seat] /
                     ((int[]) cardStack.slots[5])[0];
            else result = 0;
         }
         return result;
      }
      if (isSilenced(cardStack)) return ((int[]) cardStack.slots[4])[seat];
      return ((int[]) cardStack.slots[5])[seat];
   }

   private static int countSequences(GameEntity splitter) {
      int result = 0;
      int textLen = nullTermLength(((ArrayBox) splitter.slots[2]).chars);
      int patternLen = nullTermLength(((ArrayBox) splitter.slots[1]).chars);
      ArrayBox buffer = (ArrayBox) splitter.slots[2];
      boolean flag = false;
      for (int i = 1; i < textLen + 1; i++) {
         if ((buffer.chars[Engine.getField(0, splitter) + i] == 0) && (!flag)) {
            result++;
            break;
         }
         if (Engine.matchesAt(buffer.chars, Engine.getField(0, splitter) + i, patternLen, splitter)) {
            // consecutive matches count once unless phase is set
            if ((flag) && (splitter.phase == 0)) ;
            else result++;
            flag = true;
            i += patternLen - 1;
         }
         else flag = false;
      }
      return result;
   }

   // The n pieces of the text in slot 2 of splitter, cut where its pattern in slot 1 matches, as
   // countSequences counts them: from position 1 on, and a run of cuts makes one unless phase is set.
   public static ArrayBox[] splitTokens(GameEntity splitter, int n, GameEntity owner) {
      short[] text = ((ArrayBox) splitter.slots[2]).chars;
      int len = nullTermLength(text);
      int cut = nullTermLength(((ArrayBox) splitter.slots[1]).chars);
      ArrayBox[] pieces = new ArrayBox[n];
      int start = 0;
      int k = 0;
      for (int i = 1; i <= len && k < n; i++) {
         if (i == len || Engine.matchesAt(text, i, cut, splitter)) {
            if (i > start || splitter.phase != 0) {
               short[] piece = new short[i - start + 1];
               System.arraycopy(text, start, piece, 0, i - start);
               pieces[k++] = new ArrayBox(piece);
            }
            start = i + cut;
            i = start - 1;
         }
      }
      return pieces;
   }

   public static int findPattern(ArrayBox text, int from, int patternLen, GameEntity splitter) {
      return Engine.countMatches(text, from, patternLen, true, splitter);
   }

   public static void setActive(boolean value, GameEntity node) {
      if ((value ? 1 : 0) != ActionDispatcher.getField(1, node)) {
         if (!value) {
            if (ActionDispatcher.getField(2, node) != 0) {
               setFlag(false, node);
               propagate(node, -125, 3, node);
            }
            Actions.setOptions(false, false, node);
         }
         setShortAt(1, (short) (value ? 1 : 0), node);
         propagate(node, -126, value ? 1 : 0, node);
         if ((ActionDispatcher.getField(1, node) == 0) &&
               (ActionDispatcher.contains((GameEntity) Engine.getRoot().slots[6], node))) ActionDispatcher.markStale(node);
      }
   }

   public static void processNode(int score, GameEntity cardStack) {
      if ((GameEntity) cardStack.slots[7] != null) {
         setSelected(0, (GameEntity) cardStack.slots[10]);
         setSelected(0, (GameEntity) cardStack.slots[9]);
         setIntAt(0, score, (GameEntity) cardStack.slots[7]);
         if ((byte) ((GameEntity) cardStack.slots[7]).index >= 2) Engine.renderNode((GameEntity) cardStack.slots[7]);
         else Actions.clearSelection(cardStack);
      }
   }

   public static void setVisibleRecursive(boolean value, GameEntity linkCache) {
      switch (linkCache.tick) {
         case 11:
         case 50:
         case 103:
         case 198:
         case 130:
            if (!value) {
               GameEntity root = Engine.getRoot();
               if ((GameEntity) root.slots[6] == linkCache) ActionDispatcher.markStale(root);
            }
            return;
      }
      for (GameEntity temp = (GameEntity) linkCache.slots[4]; temp != null; temp = (GameEntity) temp.slots[0]) {
         setVisibleRecursive(value, temp);
      }
      if (!value) {
         GameEntity root = Engine.getRoot();
         if ((GameEntity) root.slots[6] == linkCache) ActionDispatcher.markStale(root);
      }
      propagate(linkCache, -122, value ? 1 : 0, linkCache);
   }

   public static void postEvent(short id, short param1, short param2, short param3, texasholdemDeluxe game) {
      if (((!game.resPending) && (!game.flushing)) || (id == 6)) {
         switch (id) {
            case 5:
               game.resPending = true;
               game.loadPhase = ActionDispatcher.hasFlag(Engine.getCurrent());
               setVisible(true, Engine.getCurrent());
               ActionDispatcher.stopMedia(getCache());
               synchronized (game.events) {
                  game.eventCount = 0;
               }
               break;
            case 6:
               Engine.getCurrent();
               setVisible(false, Engine.getCurrent());
               break;
            default:
               break;
         }
         boolean avail = true;
         synchronized (game.events) {
            switch (id) {
               case 1:
                  if (game.eventCount >= 5) avail = false;
                  break;
               case 5:
               case 6:
                  if (game.eventCount >= 8) avail = false;
                  break;
               default:
                  if (game.eventCount >= 6) avail = false;
            }
            // pack the four values into one long, 16 bits each
            if (avail) game.events[game.eventCount++] =
                  (((long) id << (16 * 3)) & 0xFFFF000000000000L) |
                        (((long) param1 << (16 * 2)) & 0xFFFF00000000L) |
                        (((long) param2 << (16 * 1)) & 0xFFFF0000L) |
                        (long) param3 &
                              0xFFFFL;
         }
      }
   }

   public static short diffHalved(byte first, short second, short third) {
      int result = 0;
      if (first != 0) {
         result = (short) (second - third);
         if (first == 1) result >>= 1;
      }
      return (short) result;
   }

   public static GameEntity resolveLink(GameEntity linkParent) {
      switch (linkParent.tick) {
         case 5:
            if ((ActionDispatcher.getField(1, linkParent) != 0) &&
                  ((GameEntity) linkParent.slots[5] != null)) linkParent = (GameEntity) linkParent.slots[5];
            break;
         case 125:
            if (Actions.getValue(2, linkParent) != -1) {
               int index = Actions.getValue(2, linkParent);
               linkParent = resolveLink(((GameEntity[]) linkParent.slots[6])[index]);
            }
      }
      return linkParent;
   }

   public static GameEntity getChildFromArray(int index, GameEntity[] nodes) {
      return Engine.childAt(index, nodes[0]);
   }

   public static void setChips(int chips, GameEntity player) {
      switch (player.tick) {
         case 116:
            setIntAt(2, chips, player);
            GameEntity root = Engine.getRoot();
            if (!isSilenced((GameEntity) ((GameEntity) root.slots[12]).slots[11]))
               setIntAt(3, chips,
                  (GameEntity) ((GameEntity) root.slots[12]).slots[2]);
            return;
         default:
            setIntAt(2, chips,
                  player);
      }
   }

   public static GameEntity getFirstChild(GameEntity node) {
      return (GameEntity) node.slots[1];
   }

   public static void setNodeBuffer(ArrayBox newBuffer, GameEntity dealer) {
      dealer.slots[4] = newBuffer;
   }

   public static void updateBuffers(GameEntity dealer) {
      if ((GameEntity) dealer.slots[10] != null) {
         setSelected(Engine.getField(3, dealer),
               (GameEntity) dealer.slots[10]);
         setTitle(new ArrayBox((ArrayBox) dealer.slots[4]),
               (GameEntity) dealer.slots[10]);
      }
      if ((GameEntity) dealer.slots[9] != null) {
         setSelected(Engine.getField(0, dealer),
               (GameEntity) dealer.slots[9]);
         setTitle(new ArrayBox((ArrayBox) dealer.slots[3]),
               (GameEntity) dealer.slots[9]);
      }
   }

   public static void setFlagBit(boolean value, GameEntity cardStack) {
      setShortAt(3,
            (short) (value ? 1 : 0), cardStack);
   }

   public static void clipAndFill(short left, short top, short width, short height, GameEntity cardStack) {
      // clip the rectangle to the node's bounds
      int right = cardStack.mark + cardStack.offset;
      int sourceRight = left + width;
      int bottom = cardStack.index + cardStack.level;
      int sourceBottom = top + height;
      if (cardStack.mark > left) left = (short) cardStack.mark;
      if (cardStack.index > top) top = (short) cardStack.index;
      if (right < sourceRight) sourceRight = right;
      if (bottom < sourceBottom) sourceBottom = bottom;
      short clippedWidth = (short) (sourceRight - left);
      short clippedHeight = (short) (sourceBottom - top);
      ActionDispatcher.setGraphics(left, top, clippedWidth, clippedHeight, cardStack);
      fillRect(left, top, clippedWidth, clippedHeight, cardStack);
   }

   public static ArrayBox copyArray(ArrayBox src, ArrayBox dst) {
      Actions.copyRange(src.chars, 0, nullTermLength(src.chars), dst);
      return dst;
   }

   public static void commitRenderSlots(GameEntity dealer) {
      GameEntity cache = (GameEntity) dealer.slots[17];
      GameEntity items = (GameEntity) dealer.slots[22];
      GameEntity cursor = (GameEntity) dealer.slots[18];
      GameEntity numItems = (GameEntity) dealer.slots[20];
      for (int i = 0; i < 5; i++) {
         Actions.updateSlot(items, cursor, numItems, i, cache);
      }
      applyRecursive((GameEntity) dealer.slots[22], (GameEntity) dealer.slots[18], (GameEntity) dealer.slots[20], (GameEntity) dealer.slots[28]);
   }

   public static void removeChild(GameEntity child, GameEntity root) {
      if (root.tick != 31) {
         int index = ((Vector) root.slots[1]).indexOf(child);
         if (index >= 0) {
            ((Vector) root.slots[1]).setElementAt(null, index);
            root.phase = 1;
         }
         return;
      }
      Vector vector = (Vector) root.slots[1];
      for (int i = 0; i < vector.size(); i++) {
         if ((GameEntity) vector.elementAt(i) == child) {
            vector.setElementAt(null, i);
         }
      }
   }

   public static void commitNode(GameEntity activeDialog) {
      if ((byte) activeDialog.index != 6) {
         setFaceUp(false, (GameEntity) activeDialog.slots[7]);
         ActionDispatcher.markStale(Engine.getRoot());
      }
      else {
         activeDialog.level = 1;
      }
      setStateByte((byte) 5, activeDialog);
      GameEntity cueTable = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0];
      Actions.stopCue((byte) 23, cueTable);
      moveCard((byte) 23, (byte) -1, -82, cueTable);
      Engine.markDone(activeDialog);
   }

   private static void releaseNode(GameEntity dialog) {
      clearArrays((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[20]);
      if ((GameEntity) dialog.slots[16] != null) {
         setIntAt(6, Actions.getValue(2, (GameEntity) dialog.slots[16]),
               dialog);
         if (Engine.getField(6, dialog) == -1) setIntAt(6, 0, dialog);
         dialog.slots[16] = null;
      }
      Actions.clearEntry(dialog);
   }

   public static void setValueOne(int index, GameEntity root) {
      Engine.setField(1, index, root);
   }

   public static void propagateUp(GameEntity linkParent) {
      switch (linkParent.tick) {
         case 115:
            GameEntity dialog =
                  Engine.getOwner((GameEntity) linkParent.slots[1]);
            Engine.setSelection(indexOfItem((GameEntity) ((GameEntity) linkParent.slots[3]).slots[1],
                  (GameEntity) ((GameEntity) linkParent.slots[2]).slots[19]), false, dialog);
            return;
      }
      propagateUp((GameEntity) linkParent.slots[6]);
   }

   public static void setValueTwo(int round, GameEntity statItem) {
      Engine.setField(2, round, statItem);
   }

   public static void updateBet(BetState value, GameEntity player) {
      setIntAt(0, Engine.getField(0, player) + Engine.getField(4, player), player);
      if (Engine.getField(0, player) < 0) setIntAt(0, 0, player);
      if ((value.kind == 3) || (value.kind == 4)) {
         if (value.amount == Engine.getField(2, player)) setIntAt(4, 6, player);
         else {
            if (value.amount > (30 * Actions.getTotal(Actions.currentRoot()))) {
               setIntAt(4, 4, player);
               return;
            }
         }
      }
      else {
         setIntAt(4, -1 - 1, player);
         return;
      }
   }

   public static boolean isSettled(GameEntity cardStack) {
      return ActionDispatcher.getField(5, cardStack) != 0;
   }

   public static void releaseChildren(GameEntity xlator) {
      Engine.resetState(xlator);
      if ((GameEntity) xlator.slots[14] != null) {
         GameEntity inner = (GameEntity) xlator.slots[14];
         GameEntity xlator3 = (GameEntity) inner.slots[4];
         Engine.copyInto((GameEntity) xlator.slots[13], xlator3);
         Actions.finalizeNode(inner);
      }
      if ((GameEntity) xlator.slots[15] != null) {
         Engine.copyInto((GameEntity) xlator.slots[13], (GameEntity) xlator.slots[15]);
         setFaceUp(false, (GameEntity) xlator.slots[15]);
      }
   }

   public static boolean hasFlagOne(GameEntity cardStack) {
      if (((byte) ActionDispatcher.getField(3, cardStack) & 1) != 0) return true;
      return false;
   }
}
