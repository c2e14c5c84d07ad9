import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class BettingTree
{

    /**
     * Looks up a MIDlet application property whose name is the null-terminated text in key. A
     * lookup failure and a missing property both produce the literal text "NULL". The result is
     * written into slot 0 of a fresh type 201 entity.
     */
    public static ArrayBox readAppProperty(ArrayBox key)
    {
        GameEntity buf = new GameEntity(201);
        String k = ActionDispatcher.readString(key, 0, nullTermLength(key.slots));
        ArrayBox result = (ArrayBox) buf.slots[0];
        String val = null;
        try
        {
            val = ((MIDlet)Engine.midlet).getAppProperty(k);
        } catch (Exception _ex)
        {
        }
        if (val == null)
            val = "NULL";
        copyArray(stringToShorts(val), result);
        return (ArrayBox) buf.slots[0];
    }

    public static void setLooping(boolean active, GameEntity node)
    {
        // beginUpdate must be matched by the decrementCounter at the end. Any early return between
        // them would leave the counter raised.
        Engine.beginUpdate();
        node.phase = (short) (active ? 1 : 0);
        // A missing holder or a missing Player is skipped. Loop count -1 loops without end; 1
        // plays once. Errors from the Player are ignored, so the phase still changes.
        if ((GameEntity) node.slots[1] != null)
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
     * Only the default case returns early; the listed ticks fall through to the end. Ticks 71 and
     * 116 also write -1 into int 2 of slots[9] when v is -1.
     */
    public static void setStateByte(byte v, GameEntity node)
    {
        switch(node.tick)
        {
        default:
            node.index = v;
            return;

        case 46: // '.'
            node.index = v;
            break;

        case 71: // 'G'
        case 116: // 't'
            if (v == -1)
                setIntAt(2, -1, (GameEntity) node.slots[9]);
            node.mark = v;
            break;

        case 131: // '\203'
            node.mark = v;
            break;
        }
    }

    public static GameEntity lookupNode(int targetId)
    {
        return Actions.lookupChild(
            targetId,
            Actions.defaultFlags(),
            0,
            (GameEntity) ((GameEntity) Engine.root().slots[12]).slots[9]
        );
    }

    public static boolean hasEntries(GameEntity popState)
    {
        if (Engine.countItems(popState) != 0)
            return true;
        return false;
    }

    /**
     * Decrements the element count in field 0 and returns the element at the new count, so the
     * stack must not be empty. phase is cleared first.
     */
    private static int popLast(GameEntity stack)
    {
        stack.phase = 0;
        setIntAt(0, Engine.getField(0, stack) - 1, stack);
        return ((int[]) stack.slots[1])[Engine.getField(0, stack)];
    }

    public static void updateLinkedLabel(GameEntity target)
    {
        GameEntity me = Engine.getParent((GameEntity) target.slots[1]);
        GameEntity q = (GameEntity) ((GameEntity) target.slots[2]).slots[19];
        GameEntity sl = Actions.getSlot(me);
        int turn = Engine.getField(2, ActionDispatcher.resolveTarget(q));
        GameEntity sls = (GameEntity) sl.slots[9];
        copyText(new ArrayBox(turn), sls);
    }

    private static void applyRecursive(GameEntity bid, GameEntity reg, GameEntity node, GameEntity current)
    {
        if (current.tick == 160 )
        {
            for(int i = 0; i < Engine.getField(0,current); i++)
                applyRecursive(bid,reg,node,((GameEntity[])current.slots[7])[i]);

        } else
        {
            ActionDispatcher.prepareLink(bid, reg, node, current);
            finishLink(bid, reg, node, current);
        }
    }

    public static void linkNodes(GameEntity node, GameEntity ctx, GameEntity mgr, GameEntity target)
    {
        target.slots[6] = ctx;
        target.slots[7] = mgr;
        // A copy type of 5 skips the dispatch. The context and manager must already be stored in
        // slots 6 and 7, because dispatchCopy reads them.
        if ((byte) ActionDispatcher.getShortAt(1, target) != 5)
            dispatchCopy((byte) ActionDispatcher.getShortAt(1, target), target);
        target.slots[5] = node;
        Actions.copyLink((GameEntity) target.slots[5], (GameEntity) target.slots[8]);
    }

    /**
     * Sums mark along the parent chain and subtracts each parent's count on the way. For a node
     * with mark 5 whose parent has mark 10 and count 3, and no grandparent: 5 + 10 - 3 = 12. The
     * recursion depth equals the chain length.
     */
    public static short getTotalWidth(GameEntity node)
    {
        GameEntity parent = (GameEntity) node.slots[1];
        if (parent == null)
            return node.mark;
        else
            return (short) (node.mark + getTotalWidth(parent) - parent.count);
    }

    public static void setFlag(boolean flag, GameEntity node)
    {
        if (node.tick != 5)
        {
            if ((GameEntity) node.slots[0] != null)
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
     * Types 1 and 3 copy from slots[6]; every other type copies from slots[7]. The target is
     * always slots[9].
     */
    private static void dispatchCopy(byte bidType, GameEntity bidContext)
    {
        if (bidType == 3 || bidType == 1)
            Actions.copyLink((GameEntity) bidContext.slots[6], (GameEntity) bidContext.slots[9]);
        else
            Actions.copyLink((GameEntity) bidContext.slots[7], (GameEntity) bidContext.slots[9]);
    }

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
     * Bits 4-5 of mode select the copy source stored at short 1. The low nibble is the phase for
     * the node in slots[9]. The main slot then takes the phase from short 1.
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
     * -1 marks "nothing pending". Resetting it afterwards keeps the same mode from being applied
     * twice.
     */
    private static void flushPending(GameEntity node)
    {
        if ((byte) node.phase != -1)
        {
            ActionDispatcher.applyMode((byte) node.phase, (GameEntity) node.slots[2]);
            node.phase = -1;
        }
    }

    public static void collectActive(Vector out, GameEntity train)
    {
        out.removeAllElements();
        for (int trainCount = 0; trainCount < Engine.getField(2,train); trainCount++)
            if(ActionDispatcher.getTokenValue(((GameEntity[])train.slots[1])[(byte)trainCount]) != 0)
                out.addElement(((GameEntity[])train.slots[1])[(byte)trainCount]);
    }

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
     * Type 160 counts children through field 0, and type 123 defers to slots[19]. All other types
     * use field 2. An empty node gives -1.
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

    public static void setShortAt(int idx, short val, GameEntity ctx)
    {
        ((short[])ctx.slots[2])[idx] = val;
    }

    public static boolean hasItem(byte codedIdx, GameEntity ctx)
    {
        if (((GameEntity[])ctx.slots[0])[codedIdx] == null)
            return false;
        if (Engine.isEnabled((GameEntity)((GameEntity[])ctx.slots[0])[codedIdx].slots[3]))
            return true;
        else
            return false;
    }

    public static void processDelta(byte val, GameEntity node)
    {
        GameEntity s = (GameEntity) node.slots[2];
        if (s.level != 0)
        {
            Actions.applyTo(val, (GameEntity) node.slots[0]);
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
     * Adds v to one counter and clamps the sum to ±2140000000. The array written depends on
     * isSilenced: slots[4] when silenced, slots[5] otherwise. The sum itself is a plain int
     * addition, so a v large enough to wrap past the int range before the check is not caught.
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
     * The update check runs both before and after the move, so the root refresh flag (short 1) is
     * set if the node needs an update at either its old or its new position.
     */
    public static void setPosition(short x, short y, GameEntity score)
    {
        if (Engine.needsUpdate(score))
            setShortAt(1, (short) 1, Engine.root());
        score.offset = x;
        score.level = y;
        Actions.refreshNode(score);
        if (Engine.needsUpdate(score))
            setShortAt(1, (short) 1, Engine.root());
        return;
    }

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
     * Stores good in the first null position of the vector. Its two shorts go to positions after*2
     * and after*2+1. If no position is null, after equals size and setElementAt throws.
     */
    public static void appendEntry(GameEntity good, int slot, int v, GameEntity good2)
    {
        java.util.Vector data = (Vector) good2.slots[1];
        int after;
        // first free position in the list
        for (after = 0; after < data.size() && (GameEntity) data.elementAt(after) != null; after++) { }
        data.setElementAt(good, after);
        ((short[]) good2.slots[2])[after * 2] = (short) slot;
        ((short[]) good2.slots[2])[after * 2 + 1] = (short) v;
    }

    public static int getIntAt(int index, GameEntity tree)
    {
        return ((int[])tree.slots[4])[index];
    }

    public static void setIntAt(int index, int val, GameEntity tree)
    {
        ((int[])tree.slots[0])[index] = val;
    }

    public static short[] makeShortPair(short left, short right)
    {
        short[] result = new short[2];
        result[0] = left;
        result[1] = right;
        return result;
    }

    public static void setEnabled(boolean iteratePhase, GameEntity node)
    {
        if ((iteratePhase ? 1 : 0) != node.cursor)
        {
            node.cursor = (short) (iteratePhase ? 1 : 0);
            if (node.cursor != 0)
                Actions.markOwned(node);
            if (Engine.needsUpdate(node))
                setShortAt(1, (short) 1, Engine.root());
        }
    }

    /**
     * Walks to the global entity until it reaches type 109, whose phase decides. That entity must
     * be type 109 itself, or the recursion never ends.
     */
    public static boolean isSilenced(GameEntity node)
    {
        if (node.tick != 109 )
        {
            GameEntity mut = Engine.root();
            return isSilenced( (GameEntity)((GameEntity)mut.slots[12]).slots[11]);
        } else
        {
            return node.phase != 0;
        }
    }

    /**
     * Types 31 and 173 index a Vector. Other types walk depth links from slots[4] through
     * slots[0], and a chain shorter than depth reaches null.
     */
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
     * It returns that entry's position in tree, or -1 if it is not there. If no later entry has a
     * token, the inner loop depends entirely on nextNode to stop.
     */
    public static int indexInList(Vector tree, GameEntity targetObj)
    {
        GameEntity current = (GameEntity) targetObj.slots[4];
        // advance two entries, skipping those without a token
        for (int step=0; step<2;step++) {
            current=Engine.nextNode(current,(GameEntity)targetObj.slots[8]);
            while(ActionDispatcher.getTokenValue(current)==0)
                current=Engine.nextNode(current,(GameEntity)targetObj.slots[8]);
        }
        return tree.indexOf(current);

    }

    public static void collectEntries(GameEntity mut, GameEntity out)
    {
        if (mut instanceof GameEntity && Engine.sameType(((GameEntity) (mut)).tick, (short) 165))
            Actions.clearNode(null, mut);
        else
            for (int mutCount = 0; mutCount < ((Vector) mut.slots[1]).size(); mutCount++)
                collectEntries(getChild(mutCount, mut), out);

    }

    public static void setMark(byte mark, GameEntity node)
    {
        node.mark = mark;
        ((GameEntity)((GameEntity)Engine.root().slots[12]).slots[10]).phase = (byte) node.mark;
    }

    public static void markDirty(byte slot, GameEntity car)
    {
        if (!((boolean[])car.slots[1])[slot])
            if (!isSilenced(car))
                   ((boolean[])car.slots[2])[slot] = true;
    }

    public static void setRange(short offset, short mark, GameEntity node)
    {
        node.count = offset;
        setShortAt(0, mark, node);
        if (Engine.needsUpdate(node))
            setShortAt(1, (short) 1, Engine.root());
        return;
    }

    /**
     * Follows slots[1] for type 12 and slots[4] otherwise, until it reaches a type 188 node.
     */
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
        ArrayBox to = new ArrayBox(t.slots);
        ActionDispatcher.assignShorts(from, to);
        return to;
    }

    /**
     * Follows slots[0] until it reaches type 126 or type 183.
     */
    public static boolean isActive2(GameEntity jump)
    {
        switch(jump.tick)
        {
            case 126:
                if(Engine.getField(4,jump)!=0)
                    return true;
                else
                    return false;
            case 183:
                return jump.phase!=0;
            default:
                return isActive2((GameEntity)jump.slots[0]);
        }

    }

    public static void setVisible(boolean rationale, GameEntity node)
    {
        if (node.tick != 65)
        {
            Engine.getBuffer().phase = (short) (rationale ? 1 : 0);
            if (rationale)
                Engine.markChanged(Engine.getBuffer());
        } else
        {
            setVisible(rationale, (GameEntity) node.slots[0]);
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
            setChildFlag(child, false, ((GameEntity[])node.slots[7])[(byte) i]);
    }

    public static boolean chance(int a, int b)
    {
        // Compares a roll in 0..1000 with the product a*b scaled down by 2^8 twice, so a and b act
        // as 8-bit fixed-point factors. For a = b = 256: (256*256 >> 8) = 256, and 256*1000 >> 8 =
        // 1000, which always succeeds. For a = b = 128 the threshold is 250, so the chance is
        // roughly one in four. The long cast keeps a*b from overflowing before the first shift.
        return Actions.randomRange((short) 0,(short) 1000)  <= (int) ((long)a*b >> 8) * 1000 >> 8;
    }

    public static void updateLayout3(GameEntity node)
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
        // The cache is created lazily on first use and shared from then on.
        if (Engine.defaults.slots[5] == null)
            Engine.defaults.slots[5] = new GameEntity(142);
        return (GameEntity) Engine.defaults.slots[5];
    }

    /**
     * Grows buf.data to at least needed bytes. When the shortfall is smaller than buf.growth, it
     * grows by a full growth step instead. For length 10, growth 16 and needed 12, the new length
     * is 26. Only the first buf.size bytes are carried over.
     */
    public static void ensureCapacity(int needed, ByteBuf buf)
    {
        int oldLength;
        if (buf.data == null)
            oldLength = 0;
        else
            oldLength = buf.data.length;
        if (oldLength >= needed)
            return;
        if (needed - oldLength < buf.growth)
            needed = oldLength + buf.growth;
        byte[] grown = new byte[needed];
        for (int i = 0; i < buf.size; i++)
            grown[i] = buf.data[i];
        buf.data = grown;
    }

    /**
     * Writes val big-endian: the high byte goes first. Type 83 nodes take two shorts, high half
     * first. Other nodes use the 4-byte scratch buffer in slots[2], which is overwritten on every
     * call.
     */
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

    /**
     * The loop stops before max, which is the last index, so the last child is never tested.
     */
    public static boolean hasAnyActive(GameEntity group)
    {
        int max = getLastIndex(group);
        for (int i = 0; i < max; i++)
            if (Actions.hasSequence(((GameEntity[])group.slots[7])[(byte) i]))
                return true;

        return false;
    }

    /**
     * Copies len bytes at the write position (field 1) and advances it. When the position passes
     * the recorded end (field 2), fields 2 and 3 are raised to match. A write after seeking back
     * therefore leaves the end unchanged.
     */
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

    public static boolean isReady()
    {
        return isActive2(getCache());
    }

    public static void setLevel(byte level)
    {
        setMaskedShort((byte) 22, level, 4, (GameEntity) ((GameEntity)Engine.root().slots[12]).slots[0]);
    }

    public static void refreshItem(byte childIndex, GameEntity node)
    {
        setHighlighted(false, (GameEntity)((GameEntity[])node.slots[7])[childIndex].slots[8]);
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

    /**
     * Counts shorts up to the first 0. The array must contain a terminator; otherwise the loop
     * runs past the end and throws.
     */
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

    /**
     * Binary search on the key column (field 7) of a table with 8 shorts per row, hence length >>
     * 3 rows. Keys are compared unsigned. It returns 65535 when the key is absent, so callers must
     * test for that value rather than -1.
     */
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
            // Addition binds tighter than the shift, so this is (low + high) / 2.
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

    /**
     * With fromRight the entry shifts left by its gap. The return value is the x for the next
     * entry.
     */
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

    public static void releaseAll(GameEntity rationale)
    {
        GameEntity r = (GameEntity) ((GameEntity) rationale.slots[1]).slots[0];
        do
        {
            if (r == null)
                break;
            GameEntity next = (GameEntity) r.slots[1];
            Actions.applyTo(getItemId(r) , rationale);
            r = next;
        } while (true);
    }

    public static int getCount(GameEntity node)
    {
        return Engine.getField(1,node);
    }

    /**
     * The looked-up node is released after its text is read, so v must not depend on env staying
     * held.
     */
    public static ArrayBox loadText(int index)
    {
        GameEntity env = lookupNode(917532);
        ArrayBox v = (ArrayBox) getChildText(87 + index, (GameEntity) env.slots[1]);
        Actions.release(env);
        return v;
    }

    /**
     * Parses a null-terminated short array as a decimal integer. c starts at 10^l and drops by 10
     * per character, so each digit is weighted by its position. For "123" c goes 1000, 100, 10, 1
     * and n = 100 + 20 + 3. A '-' (45) consumes a position but adds nothing. The loop stops when c
     * reaches 1, so exactly l characters are read.
     */
    public static int parseInt(ArrayBox text)
    {
        int l = nullTermLength(text.slots);
        int i = 0;
        long c = 1L;
        int n = 0;
        boolean negative = false;
        // An empty string yields 0. Without this return, c would already be 1, the loop would
        // divide it to 0, and the loop would never end.
        if (l == 0)
            return 0;
        for (int j = 0; j < l; j++)
            c *= 10L;

        do
        {
            short ch = text.slots[i++];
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


}
