import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Reads and writes the record-store-backed buffers of a GameEntity, renders clipped image regions
 * and serializes entity state; every member is static and works on the entity passed in.
 */
public final class BettingTree {
    // EngineState slot indexes
    private static final int LOADED_COUNT = 0;
    private static final int LOADED_ARRAY = 1;
    private static final int ARRAY_SLOT = 2;
    private static final int PORT_DISPLAY = 3;
    private static final int EVENT_LOADING = 4;
    private static final int OPEN_FLAG = 5;

    /**
     * Prepares li for one record-store session: openMode 0 loads and verifies an existing record,
     * 1 and 2 allocate an empty write buffer of version bytes plus the header, and any other mode
     * leaves only the shared setup done. li.level ends as 1 when the buffer is usable and 0 when
     * loading or the checksum check failed.
     */
    public static void readRecordData(ArrayBox source, byte openMode, int version,
                                      boolean inMemory, GameEntity li) {
        li.slots[ARRAY_SLOT] = new byte[4];

        // Save source and open mode
        li.mark = openMode;
        // Size starts at -1 so the read branch knows it must look the size up in the store.
        setIntAt(PORT_DISPLAY, -1, li);
        ArrayBox srcCopy = new ArrayBox(source);
        li.slots[PORT_DISPLAY] = srcCopy;

        switch (openMode) {
            case 0:
                // Read mode (openMode == 0)
                // Size still unknown: take it from the last record in the store
                if (Engine.getIntAt(PORT_DISPLAY, li) < 0) {
                    ArrayBox bp = (ArrayBox) li.slots[PORT_DISPLAY];
                    int i = 0;
                    boolean z = true;
                    RecordStore store = null;
                    try {
                        String str = ActionDispatcher.toJavaString(bp, 0,
                                nullTermLength(bp.chars));
                        store = RecordStore.openRecordStore(str, z);
                        // Assumes the newest record has the highest ID, so next ID minus one is
                        // the last record written; an empty store throws and is swallowed.
                        i = store.getRecordSize(store.getNextRecordID() - 1);
                    } catch (Exception e) {
                    }
                    // Closed in its own try so a failure while reading still releases the store.
                    try {
                        if (store != null)
                            store.closeRecordStore();
                    } catch (Exception e2) {
                    }
                    if (i > 0)
                        setIntAt(PORT_DISPLAY, i, li);
                }

                setIntAt(LOADED_COUNT, Engine.getIntAt(PORT_DISPLAY, li), li);
                if (Engine.getIntAt(LOADED_COUNT, li) > 0) {
                    li.slots[LOADED_ARRAY] = new byte[Engine.getIntAt(LOADED_COUNT,
                            li)];
                }

                // Only reached when a positive size was found; otherwise level is set to 0 below.
                if ((byte[]) li.slots[LOADED_ARRAY] != null) {
                    // The placeholder array is replaced by the loaded record, so the final length
                    // comes from the load, not from the size found above.
                    li.slots[LOADED_ARRAY] = ActionDispatcher.loadRecord(
                            (ArrayBox) li.slots[PORT_DISPLAY], null, 0, false);

                    int loadResult;
                    if ((byte[]) li.slots[LOADED_ARRAY] == null) {
                        loadResult = -1;
                    } else {
                        setIntAt(LOADED_COUNT,
                                ((byte[]) li.slots[LOADED_ARRAY]).length, li);
                        setIntAt(PORT_DISPLAY,
                                Engine.getIntAt(LOADED_COUNT, li), li);
                        loadResult = Engine.getIntAt(LOADED_COUNT, li);
                        setIntAt(ARRAY_SLOT, loadResult, li);
                        // Leaves the read cursor just past the header, ready for payload reads.
                        setIntAt(LOADED_ARRAY, ActionDispatcher.headerSize(), li);
                    }

                    if (loadResult != -1) {
                        // Compare the checksum stored in the header with the data
                        boolean z2 = false;
                        // A record no longer than its header has no payload, so z2 stays false and
                        // level becomes 0.
                        if (Engine.getIntAt(PORT_DISPLAY, li) > ActionDispatcher.headerSize()) {
                            // Checksum covers the payload only: from headerSize up to the total
                            // length. For example, a 100-byte record with a 4-byte header hashes
                            // bytes 4 to 99.
                            int checksum = (int) Actions.checksum(
                                    (byte[]) li.slots[LOADED_ARRAY],
                                    ActionDispatcher.headerSize(), Engine.getIntAt(ARRAY_SLOT,
                                            li) - ActionDispatcher.headerSize());
                            // The cursor is moved to 0 to read the stored checksum, then restored
                            // to headerSize so later reads start at the payload.
                            setIntAt(LOADED_ARRAY, 0, li);
                            int computed = Actions.readInt(li);
                            setIntAt(LOADED_ARRAY, ActionDispatcher.headerSize(),
                                    li);
                            z2 = (checksum == computed);
                        }
                        li.level = (short) (z2 ? 1 : 0);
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
                    // Capacity is payload plus header. For example, version 200 with a 4-byte
                    // header gives a 204-byte buffer.
                    setIntAt(LOADED_COUNT, version + headerSize, li);
                    li.slots[LOADED_ARRAY] = new byte[Engine.getIntAt(LOADED_COUNT, li)];

                    // The write position, read cursor and length all start at headerSize, leaving
                    // the header bytes free to be filled later.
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

    /**
     * Builds the manifest text for the option read from slot 17 and sets it on the entity in slot
     * 16; an unknown mode sets empty text.
     */
    public static void appendManifestInfo(GameEntity li) {
        GameEntity sg = (GameEntity) li.slots[16];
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

                // Builds the fixed version text, compares it with the MIDlet-Version property and
                // appends "-Error" when they differ, then uppercases the result.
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
                // Only ASCII a to z are shifted to A to Z; all other characters are left
                // unchanged.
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
        ActionDispatcher.setText(sg, text, false);
    }

    public static GameEntity getActiveScreen() {
        GameEntity ig = Engine.getRoot();
        GameEntity gc = (GameEntity) ig.slots[12];
        return (GameEntity) gc.slots[23];
    }

    /**
     * Type 123 entities delegate to the entity in slot 19, recursing until an entity of another
     * type is reached.
     */
    public static int getTurnIndex(GameEntity li) {
        if (li.tick != 123)
            return Engine.getIntAt(2, li);
        GameEntity ms = (GameEntity) li.slots[19];
        return getTurnIndex(ms);
    }

    /**
     * Serializes li according to its type code in tick. The write order here is the read order, so
     * changing any branch breaks saved data that was already written.
     */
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
                // Always writes exactly 10 child entries; an empty slot is written as three -1
                // ints so the layout keeps a fixed length.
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

    /**
     * Returns an exact match from symbolCodes, otherwise the last entry whose low 12 bits match,
     * otherwise 1.
     */
    public static short findClosestSymbol(short value) {
        short ret = 1; // default: closest match is 1 (0x0001)
        for (int i = 0; i < 6; i++) {
            if (value == Engine.symbolCodes[i])
                return Engine.symbolCodes[i];
            // An exact match returns at once, but low-bit matches keep scanning, so the last
            // matching entry wins.
            if ((value & 0xFFF) == (Engine.symbolCodes[i] & 0xFFF)) {
                ret = Engine.symbolCodes[i];
            }
        }
        return ret;
    }

    /**
     * Steps the value in EVENT_LOADING toward a bound while the option is held, speeding up with
     * repeats. The repeat count is capped at 20.
     */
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
                // When the value reaches the upper bound in slot 13 it wraps to the lower bound in
                // slot 14. The downward branch below does the reverse.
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
            GameEntity gh = ((GameEntity[]) li.slots[18])[3];
            setTitle(new ArrayBox(Engine.getIntAt(EVENT_LOADING, li)), gh);
            // Resets the delay counter to 250 after each step.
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
     * Draws a region of the image in li through the graphics entity g, offset by g's origin and
     * clipped to g's clip rectangle when g.phase is 0.
     */
    public static void drawImageRegion(GameEntity li, short dstX,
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
        // A region that is fully clipped away has zero or negative size, so nothing is drawn.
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
        // Maps the clipped destination rectangle back to source coordinates. Under rotation the x
        // and y axes swap, and reflection measures from the far edge.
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
        ((Graphics) g.slots[2]).drawRegion((Image) li.slots[1], ax, ay, cw,
                ch, (flags & 0x00070000) >>> 16, cx, cy,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns a packed width and class code per character range. The checks are ordered, so a
     * later bound at or below an earlier one is never reached.
     */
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

    /**
     * Returns the position of obj among the first count items, or -1 when obj is null or absent.
     */
    public static byte indexOfItem(GameEntity obj, GameEntity li) {
        if (obj != null) {
            for (int i = 0; i < Engine.getIntAt(2, li); i++) {
                if (obj == ((GameEntity[]) li.slots[LOADED_ARRAY])[i])
                    return (byte) i;
            }
        }
        return -1;
    }

    /**
     * For type 126, stores the focus value and clears it to 0 unless the MG_PRODUCTS list and the
     * entity's own list share an entry. Both lists are parsed only once and then cached.
     */
    public static void setFocusIndex(int value, GameEntity li) {
        if (li.tick == 126) {
            setIntAt(EVENT_LOADING, value, li);
            if (isActive(li)) {
                if ((ArrayBox[]) li.slots[ARRAY_SLOT] == null) {
                    ArrayBox tmp = new ArrayBox(readAppProperty(stringToShorts("MG_PRODUCTS")));
                    int n = 0;
                    if (Engine
                            .hasContent(tmp, li)) {
                        ArrayBox delim = new ArrayBox(
                                stringToShorts(","));
                        GameEntity sb = new GameEntity(tmp, delim);
                        n = countSequences(sb);
                        li.slots[ARRAY_SLOT] = Actions
                                .splitTokens(sb, n, li);
                    }
                    // n stays 0 when the property is empty, which makes the check below fail and
                    // clears the focus.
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
                    li.slots[PORT_DISPLAY] = Actions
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

    /**
     * Mode 0 loads entries from the store when it exists; any other mode saves them. Both modes
     * return true.
     */
    public static boolean syncRecordStore(int mode, GameEntity li) {
        if (mode == 0) {
            ArrayBox bp = (ArrayBox) li.slots[ARRAY_SLOT];
            boolean z2 = false, z = true;
            RecordStore rs = null;
            try {
                String name = ActionDispatcher.toJavaString(bp, 0,
                        nullTermLength(bp.chars));
                // Opened without create, so a missing store skips the load entirely.
                rs = RecordStore.openRecordStore(name, z2);
            } catch (Exception e) {
                z = false;
            }
            try {
                if (rs != null)
                    rs.closeRecordStore();
            } catch (Exception e2) {
                z = false;
            }
            if (z) {
                int count = ActionDispatcher.storeSize(li);
                GameEntity tmp = new GameEntity(
                        (ArrayBox) li.slots[ARRAY_SLOT],
                        (byte) 0, count);
                // Entries are reset before reading, so a bad magic number still leaves them
                // cleared.
                ActionDispatcher.resetEntries(li);
                if (isLive(tmp)) {
                    int value = Actions.readInt(tmp);
                    // The magic number must match the one written in save mode, or the record is
                    // ignored.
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
            // Nothing is saved while every entry is in phase 0.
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
                // The save counter is incremented and written after the magic number; load mode
                // reads it back into the same slot.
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
}
