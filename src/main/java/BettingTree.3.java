import java.util.Vector;

public final class BettingTree {
    public static void emitJump(GameEntity e, boolean reset, GameEntity arg) {
        short[] jump = new short[2];
        Nodes.computeJump(jump, e, reset, arg);
        Engine.jumpTo(jump[0], jump[1], arg);
    }

    public static void clearFrame(GameEntity entity) {
        // Teardown keyed on the tick type. Each case releases only the slots that type owns and
        // nulls them so a second call finds nothing left to release. Unlisted types do nothing.
        switch (entity.tick) {
            case 1:
                Actions.cleanup(entity);
                // The child in slot 9 is disposed after Actions.cleanup, and the slot is nulled so
                // a repeat call cannot dispose it twice.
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
                    // A shown slot 1 is turned face down and released before disposal; a hidden
                    // one is disposed directly. Slot 0 is cleared along with it.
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

                // Flag 25 on slot 17 is cleared only while slot 22 is set, so the flag and the
                // slot are dropped together.
                if ( (GameEntity)entity.slots[22] != null ) {
                    Nodes.clearFlag((byte)25, (GameEntity)entity.slots[17]);
                    entity.slots[22] = null;
                }
                entity.slots[23] = null;
                entity.slots[20] = null;
                entity.slots[24] = null;
                GameEntity seatNode = (GameEntity)world.slots[0];
                // Unbinding, clearing the flag and dismounting happen only if seat 3 is still
                // taken, so a seat that was already freed is not released twice.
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
                GameEntity bEntity;
                // Flag 11 is set to 9 on slot 16 before seats 1 and 2 are checked. If either seat
                // was held, the entity is dismounted once, not once per seat.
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

                bEntity = (GameEntity)(((GameEntity)Engine.root().slots[12]).slots[14]);
                Actions.flush(getCache());
                Actions.stop(bEntity);
                Actions.hide(bEntity);
                Nodes.detach(null, bEntity);
                if ( (GameEntity)entity.slots[26] != null ) {
                    Nodes.dispose( (GameEntity)entity.slots[26] );
                    entity.slots[26] = null;
                }
                if ( (GameEntity)entity.slots[29] != null ) {
                    {
                        GameEntity board = (GameEntity)entity.slots[29];
                        // These eleven board sub-frames are cleared in this order; each one must
                        // be non-null, since clearFrame reads its tick.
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
                            // Clearing slot 17 before clearing the shared-slot group means a frame
                            // reachable from both is torn down here first, and its slot is nulled
                            // right after so the pass cannot reach it through this entity a second
                            // time.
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
                        // These five slots are nulled again after the guarded blocks so the entity
                        // drops every reference, including ones skipped above because they were
                        // shared with slot 7 or another owner.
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
                        // The reload runs only after every child frame and state above is
                        // released, so it never sees half-cleared slots.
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
                // Case 52 assumes slot 0 holds an array of at least five entries; those five are
                // cleared before the slot is dropped.
                for ( int iRef = 0; iRef < 5; iRef++ ) {
                    if ( ((GameEntity[]) entity.slots[0])[iRef] != null ) {
                        ((GameEntity[]) entity.slots[0])[iRef] = null;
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
                    // Slot 5 is disposed but the reference stays set, so a second call would
                    // dispose it again.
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
                if (( ((GameEntity[]) entity.slots[18]) != null )) {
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
                // Slot 0 is disposed with no null check and the reference is kept.
                Nodes.dispose( (GameEntity)entity.slots[0]);
                break;

            case 133:
            {
                byte seatId = (byte)2;
                GameEntity handNode = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0];
                if ( Engine.isSeated(seatId, handNode) ) {
                    { Nodes.unbind(seatId, handNode); }
                    { Nodes.clearFlag(seatId, handNode); }
                    { Engine.dismount(entity); }
                }
                Actions.restore(entity);
                releaseNode(entity);
            }
            break;

            case 137:
                {
                    boolean flag = false;
                    // The cast to byte means only index values below 2 after the cast drop slot 9.
                    if ((byte)entity.index < 2) {
                        if ( (ArrayBox)entity.slots[9] != null ) {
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
                if ( ((GameEntity[]) entity.slots[17])!= null ) {
                    // The loop bound comes from int 9 and is read on every pass; it is then set to
                    // 0, so a later call skips the loop.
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
                    // A running entity is taken out of registry vector 6 and keeps slot 4. A
                    // stopped one loses slot 4. Either way, phase goes back to 0.
                    if ( Actions.isRunning(entity) ) {
                        Vector bVec = (Vector)Engine.registry.slots[6];
                        bVec.removeElement(entity);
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
                // The count from int 0 must not exceed the length of the slot 1 array. Null
                // children are skipped.
                for (int i2 = 0; i2 < Engine.getInt(0, entity); i2 += 1) {
                    GameEntity[] children = (GameEntity[]) (entity.slots[1]);
                    if (children[i2] != null) {
                        clearFrame(children[i2]);
                    }
                }
                break;

            case 200:
                Nodes.reset(entity);
                break;

            case 202:
            {
                if ((((GameEntity[]) entity.slots[19]) != null)) {
                    // Case 202 assumes slot 19 has at least 16 entries; each non-null entry is
                    // released before its cell is cleared.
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
                // Actions.close runs before ints 1 and 2 are zeroed and cleanup runs; otherwise it
                // matches cases 41 and 128.
                Actions.close(entity);
            {
                setIntAt((byte)1, 0, entity);
                setIntAt((byte)2, 0, entity);
                Actions.cleanup(entity);
            }
            break;

            case 208:
                // Flag 20 on slot 0 is cleared only when slot 4 is set. Slot 5 is always nulled.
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

    /**
     * Returns whether the message was handled for this entity's tick type. Most cases fall back to
     * Engine.handle.
     */
    public static boolean canHandle(int message, GameEntity entity) {
        switch (entity.tick) {
            case 20:
                {
                    int handled = 0;
                    // When slot 17 reports item 25 as ready or held, handled is set up front and
                    // the message switch below is skipped; message 13 and the engine fallback
                    // still run.
                    if (isSlotReady((byte) 25, (GameEntity) entity.slots[17]) || hasItem((byte) 25, (GameEntity) entity.slots[17])) {
                        handled = 1;
                    }

                    if (handled == 0) {
                        // handled starts at 1 and only the default branch clears it, so any listed
                        // message counts as handled even if its branch does nothing, for example
                        // case 5 when the match test fails.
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
                                                    // Case 5 starts the transition only when the index
                                                    // byte equals 8. When transforming is not possible
                                                    // it falls back to the case 7 handling.
                                                    if ((byte)entity.index != (byte)8) {
                                                        blocked = true;
                                                    }
                                                    if (!blocked) {
                                                        if (Actions.canTransform(entity)) {
                                                            Nodes.startTransition(slotIndex, 7, 12, true, transitionId, entity);
                                                        } else {
                                                            // This recursive call takes the same path as message
                                                            // 7 and its result is ignored; message 7 never leads
                                                            // back to case 5, so the recursion ends.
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
                    // Board level is set to 1 only around the update of slot 6 and then put back,
                    // so the update sees level 1 while the board keeps its own level afterward.
                    if (message == -20) {
                        ((GameEntity)entity.slots[29]).phase = (short)1;
                        GameEntity board = (GameEntity)entity.slots[29];
                        short savedLevel = board.level;
                        board.level = (short)1;
                        Engine.update( (GameEntity)board.slots[6]);
                        board.level = (short)savedLevel;
                    }

                    // The engine result is replaced by slot 27's own answer only when that child's
                    // slot 7 frame is active; otherwise the engine result stands.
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
                    byte bN = 20;
                    int handled = 0;
                    if (message == -89) {
                        // Inside case 62 the tick is always 62, never 20, so this branch always
                        // runs Actions.layout and updateLayout2 is never reached from here.
                        if (entity.tick != bN) {
                            Actions.layout(entity);
                        } else {
                            updateLayout2(entity);
                        }

                        // The recursive -86 call re-enters case 62; since -86 is not -89, it goes
                        // to the engine and cannot recurse again.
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
                        // A value outside 0 to 3 copies nothing, so the bet placed is a fresh
                        // BetState.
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
                    // Unhandled messages from -153 to -111 inclusive are turned into a code,
                    // posted, and applied to root world slot 21. The answer then comes from the
                    // engine's handling of -102.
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
                    // For -54 and -55 the result of the -102 follow-up replaces the first engine
                    // result, even if that first result was false.
                    if (message == -54 || message == -55) {
                        handled = Engine.handle(-102);
                    }

                    return handled;
                }

            case 133:
                if ( message == -109 ) {
                    GameEntity uChannel = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[11];
                    if ( Nodes.getValue((byte)2, (GameEntity)entity.slots[16]) == 1 ) {
                        uChannel.phase = 1;
                    } else {
                        uChannel.phase = 0;
                    }
                }
                return Engine.handle(message);

            case 143:
                {
                    boolean handled = false;
                    GameEntity arc = (GameEntity)getArrayItem(5, (GameEntity)entity.slots[6]);
                    GameEntity hub = (GameEntity)getArrayItem(6, (GameEntity)entity.slots[6]);
                    // Message 0 always goes to the engine. So does any message that is not -46 and
                    // not the message of the arc or hub item; only those three reach the list
                    // handling below.
                    if (message == 0 || message != -46 && message != Actions.messageOf(5, arc) && message != Actions.messageOf(5, hub)) {
                        handled = Engine.handle(message);
                    } else {
                        byte slot = 2;
                        GameEntity board = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[15];
                        // The index into the slot 17 array comes from value 2 of slot 16 and is
                        // not checked, so that value must stay below the array length.
                        copyArray( (ArrayBox)(((GameEntity[]) (entity.slots[17]))[Nodes.getValue(slot, (GameEntity)entity.slots[16])].slots[1]), (ArrayBox)board.slots[1]);
                        GameEntity list = (GameEntity)getArrayItem(4, (GameEntity)entity.slots[6]);
                        // An empty list, with value 1 at 0 or below, leaves handled false, so the
                        // engine is never asked about this message.
                        if (Nodes.getValue((byte)1, list) > 0) {
                            GameEntity item = Nodes.childAt(Nodes.getValue(slot, list), list);
                            handled = true;
                            short itemMessage = Actions.messageOf(5, item);
                            int jumpCode = -36;
                            switch (itemMessage) {
                                // Case -35 sets jumpCode to -37 and falls through into case -34,
                                // so both messages start the same transition and differ only in
                                // that code; -34 keeps the default of -36.
                                case -35:
                                    jumpCode = -37;
                                case -34:
                                    Nodes.startTransition(jumpCode, -80, 17, false, -1, entity);
                                    break;
                                case -30:
                                    Nodes.startWith( (ArrayBox)(getArrayItem(11, (GameEntity)entity.slots[6])), -80, true, entity);
                                    break;
                                default:
                                    // A message no list item maps to is passed to the engine, and
                                    // it counts as handled only if the engine accepts it.
                                    if (!Engine.handle((int)itemMessage)) {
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
                    boolean notReady = false;
                    boolean notBusy = false;
                    // The busy and ready checks are taken before Engine.handle runs, so they
                    // reflect the state before this message is processed.
                    if (message == -54) {
                        notBusy = !Actions.isBusy();
                    }

                    if (message == -61) {
                        notReady = !isReady();
                    }

                    boolean handled = Engine.handle(message);
                    GameEntity target = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[14];
                    if (notBusy) {
                        Actions.setEnabled((byte)2, false, target);
                    }
                    if (notReady) {
                        refreshCurrent(500);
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
                        // The new entity takes slots 10 and 9 and type 155; its byte argument is
                        // value 2 of slot 16, cast to byte, so values above 127 wrap to negative.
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

    /**
     * Type 84 counts as live only while slot 1 is set. Every other type is live when its level is
     * not 0.
     */
    public static boolean isLive(GameEntity arg) {
        switch (arg.tick) {
            case 84:
                if ( (GameEntity)arg.slots[1] != null ) { return true; }
                break;

            default:
                if (arg.level != 0 != false) { return true; }
        }
        return false;
    }
}
