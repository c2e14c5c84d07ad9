import java.util.Vector;

public final class BettingTree {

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
         // The child in slot 7 is marked ready only once it is open, its token value is 4 and it
         // is not locked.
         if ((GameEntity)state.slots[7] != null && Actions.isOpen((GameEntity)state.slots[7]) && ActionDispatcher.getTokenValue((GameEntity)state.slots[7]) == 4 && !Actions.isLocked((GameEntity)state.slots[7])) {
            ActionDispatcher.markReady((GameEntity)state.slots[7]);
         }
         return;
      case 26:
         switch((byte)state.level) {
         case 0: {
            GameEntity table = (GameEntity)state.slots[3];
            int active = 0;
            int count = countChildren((GameEntity)table.slots[8]);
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

            // The phase is forced to 1 only when more than one child is active and the target is
            // full. Phase 10 is never overwritten here.
            if (!single && Actions.isFull(ActionDispatcher.resolveTarget((GameEntity)((GameEntity)state.slots[3]).slots[8]))) {
               if ((byte)state.phase != 10) {
                  state.phase = 1;
               }
            } else if ((byte)state.phase != 10) {
               state.phase = 10;
            }

            GameEntity group = ((GameEntity[])((GameEntity)Engine.getRoot().slots[12]).slots[4])[17];
            if (Actions.isNotEmpty(group) && !Actions.isDone((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[11])) {
               GameEntity pot = (GameEntity)((GameEntity)state.slots[2]).slots[19];
               int size = countChildren(pot);
               int total = 0;

               for(int k = 0; k < size; ++k) {
                  // Each value in the pot is added to the total before the pot is reset, so
                  // updateSelection receives the sum of everything taken.
                  GameEntity val = Engine.childAt((byte)k, pot);
                  total += Engine.readValue(2, val);
                  ActionDispatcher.adjustCounters(Engine.readValue(2, val), val);
               }

               updateSelection(total, ActionDispatcher.resolveTarget(pot));
               reset(pot);
               if ((byte)state.phase != 10) {
                  state.phase = 10;
               }

               ActionDispatcher.advanceCounter(group);
            }

            GameEntity done = ((GameEntity[])((GameEntity)Engine.getRoot().slots[12]).slots[4])[4];
            if (Actions.isNotEmpty(done)) {
               GameEntity pot = (GameEntity)((GameEntity)state.slots[2]).slots[19];
               updateSelection(0, ActionDispatcher.resolveTarget(pot));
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
               // The whole step is amt shifted to 16.16, times the speed factor, shifted back,
               // plus the carried fraction. For example, amt 3 at factor 0x8000 (one half) with no
               // carry gives 0x18000, so whole becomes 1 and 0x8000 is kept for the next call. amt
               // is shifted left while still an int, so amt values of 32768 or more overflow
               // before the widening to long.
               int scaled = (int)((long)(amt << 16) * Engine.readValue(1, state) >> 16) + Engine.readValue(0, state);
               // The low 16 bits go back to slot 0 so that fractional progress builds up across
               // calls instead of being lost. whole stays equal to amt when the factor is exactly
               // 1.0 (65536).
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
                     // A child runs only when the advanced range [position - whole, position]
                     // overlaps its span [start, end]. For example, with start 100, length 50 and
                     // a step from 90 to 120, the child gets from = 100 and to = 120, so it is
                     // dispatched with target 20 and amount 20.
                     if (position >= start && (from <= end || end == 32767) || from >= start && (position <= end || end == 32767)) {
                        if (start > from) {
                           from = start;
                        }

                        if (end != 32767 && end < position) {
                           to = end;
                        }

                        // The child is given its local time (to - start) and only the part of the
                        // step that falls inside its span, so it never runs past its own end.
                        dispatch(to - start, to - from, child);
                     }
                  }
               }
            }
         }

         // Null holes are removed only for the non-31 variants, and only after all children have
         // run. Removing them during the loop above would shift the indices that pair each child
         // with its span.
         if (state.tick != 31 && state.phase != 0) {
            Vector children = (Vector)state.slots[1];

            // compact the child list by moving the last element into each hole
            while(true) {
               int hole = children.indexOf(null);
               if (hole == -1) {
                  break;
               }

               // Moving the last element into the hole keeps the loop O(n) per hole, but it
               // changes child order. After this the indices no longer match the (start, length)
               // pairs in slots[2], which are indexed by k * 2.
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
         // The current step is read from the step array at the cursor in slot 0. Each handled step
         // calls popLast, which lets later steps run within the same call.
         int step = ((int[])group.slots[1])[Engine.readValue(0, group)];
         int index = step;
         if (step == 2) {
            GameEntity reveal = (GameEntity)((GameEntity)root.slots[12]).slots[12];
            // phase 0 means the node has not started yet. It is initialised once and phase is set
            // to 1 until the reveal opens.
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
            prepareSlot(0, holder[0]);
            prepareSlot(0, holder[1]);
            GameEntity src1 = holder[0];
            GameEntity src2 = holder[1];
            // The holder with the higher value in slot 1 survives and takes the other's array.
            if (Engine.readValue(1, src2) > Engine.readValue(1, src1)) {
               copyArray((ArrayBox)src1.slots[2], (ArrayBox)src2.slots[2]);
               holder[0] = src2;
               holder[1] = null;
            } else {
               copyArray((ArrayBox)src2.slots[2], (ArrayBox)src1.slots[2]);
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

            // Variants 1 and 2 are never applied. 2 is first resolved through pickVariant.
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
            // Step 8 ends the sequence: the node is removed and the group reference is cleared.
            removeChild(state, (GameEntity)Engine.getRoot().slots[8]);
            ((GameEntity)state.slots[12]).slots[1] = null;
         }
         return;
      }
      case 41:
      case 128:
      case 207:
         // Slot 1 counts down first. When it reaches zero or below, the node is removed. After
         // that, slot 2 counts down and re-initialises the node.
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
               GameEntity payout = ((GameEntity[])state.slots[0])[seat];
               GameEntity wallet = (GameEntity)payout.slots[3];
               int bal = Engine.readValue(2, wallet);
               if (Engine.isEligible(wallet) && payout.phase == 0 && (bal <= 0 || bal >= Engine.readValue(1, payout))) {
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
            // The remaining time is clamped at zero so that the next call reaches the slot-1
            // check.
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
            // At 3000 accumulated time units the mode switches and both timers are cleared.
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
                  closeEntity(state);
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
            // The marker phase is set to 1 only for the duration of initNode, then put back to its
            // previous value.
            initNode((GameEntity)state.slots[14]);
            ((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[9]).phase = val;
            return;
         }

         if (Engine.readValue(6, state) == 2) {
            if (Actions.isOpen((GameEntity)state.slots[14])) {
               setEntryValue(6, 3, state);
               setFaceUp(false, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[12]);
               Engine.present((GameEntity)state.slots[14]);
               // Past 10000 the node is not marked busy. The state-3 branch then removes it on a
               // later call.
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
         // Slot 6 delays the dispatch to the child in slot 6 until it reaches zero.
         if (Engine.readValue(6, state) > 0) {
            setEntryValue(6, Engine.readValue(6, state) - amt, state);
            return;
         }

         dispatch(target, amt, (GameEntity)state.slots[6]);
         return;
      case 133: {
         Engine.advance(target, amt, state);
         boolean status = false;
         // Any of these flags still pending blocks the next scripted step, so each level advances
         // only once the previous flag has cleared.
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
         // Keyframe times are stored in units shifted by track[4]. This is the same shift used for
         // fromTime and toTime below.
         int period = track[6] << track[4];
         int[] keys = Engine.keyBuffer;
         // wrap the time into the animation period
         if (period != 0) {
            // Java's % keeps the sign of the dividend, so a negative target gives a negative
            // remainder. The correction keeps time in [0, period). For example, -5 % 100 is -5,
            // which becomes 95. A period of 0 means the track does not loop, and time is used
            // unchanged.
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
                     // This is a 16.16 linear blend between two loaded keyframes: factor 0 gives
                     // the first key and 65536 gives the second. The keys are stored at offset 0
                     // and offset 4 of keys, so channels must not exceed 4.
                     pose[k] = (int)(keys[k] * (65536L - factor) + (long)keys[4 + k] * factor >> 16);
                  }
                  break interpolate;
               }

               int fromKey = Actions.keyframeAt(frame, track);
               int toKey = Actions.keyframeAt(frame + 1, track);
               int fromTime = track[8 + fromKey] << track[4];
               int toTime = track[8 + toKey] << track[4];
               // When the next key index is lower, the segment wraps past the end of the loop.
               // Both toTime and the current time, if it is before toTime, are moved forward by
               // one period so that span stays positive.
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
                     // This is an integer linear interpolation weighted by the distance to each
                     // key. Adding half the span before dividing rounds to the nearest value. For
                     // negative sums the bias -abs + 1 makes the truncating division round toward
                     // the nearest value as well.
                     int weighted = (toTime - time) * keys[k] + (time - fromTime) * keys[4 + k];
                     int bias;
                     if (weighted < 0) {
                        bias = -abs + 1;
                     } else {
                        bias = abs;
                     }

                     // The result is written back into keys rather than pose. The copy loop after
                     // the labelled block then moves it into pose.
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
                     // slowly. factor*factor is in 32.32 fixed point here. The shift of 16
                     // produces 16.16 weights only if factor is expected to stay small, and the
                     // result relies on that range.
                     long squared = (long)factor * factor;
                     pose[k] = (int)(from * (65536L - squared) + keys[4 + k] * squared >> 16);
                  }
                  break interpolate;
               }

               if (track[5] == 6) {
                  Engine.loadKeyframe(frame + 1, keys, 4, track);
                  int factor = Actions.interpolationFactor(time, frame, frame + 1, track);

                  for(int k = 0; k < channels; ++k) {
                     long from = keys[k];
                     // Ease-out: this mirrors the case above, with the weight of the first key
                     // falling as factor squared.
                     long eased = 65536L - (long)factor * factor;
                     pose[k] = (int)(from * eased + keys[4 + k] * (65536L - eased) >> 16);
                  }
                  break interpolate;
               }
            }

            // This point is reached for step keys, and for linear tracks whose blend was computed
            // into keys. The loaded key values are copied straight into pose.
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

            // Entries 8..11 of slots[2] hold the last pose that was applied. The pose is applied
            // again only when one of the first four channels has changed since then.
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

            // The applied pose is remembered so that an unchanged pose on the next tick skips
            // applyPose.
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
            // State 7 marks a finished bet. Its outcome is recorded, then it moves to state 8 to
            // wait for its flag to clear.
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

            // A bet leaves state 8 for state 2 only when its completion flag is gone. The
            // following state-2 check then lets it reach state 3 in the same call.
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

            // State 3 detaches the bet, and the queued node in slot 2 moves up into slot 1.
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
            boolean rejoin2;
            if ((GameEntity)state.slots[3] != null) {
               rejoin2 = true;
            } else {
               rejoin2 = false;
            }

            if (!rejoin2) {
               GameEntity reset = (GameEntity)state.slots[1];
               if (Engine.getState(reset) == 0) {
                  GameEntity marker = (GameEntity)((GameEntity)act2.slots[12]).slots[9];
                  short beforeSolve = marker.phase;
                  // The marker phase is held at 1 while the inventory is rebuilt, and restored at
                  // the end of this block.
                  marker.phase = 1;
                  int changed = 0;
                  short newSolver = Actions.currentVariant();
                  if (Engine.readValue(0, (GameEntity)state.slots[5]) != newSolver) {
                     changed = 1;
                     setEntryValue(0, newSolver, (GameEntity)state.slots[5]);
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

                  GameEntity[] systems = (GameEntity[])((GameEntity)state.slots[5]).slots[1];
                  if (systems[0] == null) {
                     // The system and extra entries are created once, when the first slot is
                     // empty.
                     systems[0] = newEntity(1114146);
                     GameEntity drop2 = newEntity(163845);
                     Engine.assign(drop2, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[14]);
                     systems[1] = drop2;
                     Engine.register(getOverlay());
                     Engine.register((GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[20]);
                  }

                  if (!ActionDispatcher.hasFlag(4, reset) && !ActionDispatcher.hasFlag(16, reset)) {
                     GameEntity[] extras = (GameEntity[])((GameEntity)state.slots[5]).slots[2];
                     if (extras[0] == null) {
                        extras[0] = newEntity(98307);
                        extras[1] = newEntity(-2143977386);
                        extras[2] = newEntity(32769);
                        GameEntity drop2 = newEntity(131076);
                        Actions.link(drop2, (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[14]);
                        extras[3] = drop2;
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

                  marker.phase = beforeSolve;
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
                     // These kinds never get the pooled card attached.
                     if (tick != 66 && tick != 200 && tick != 46 && tick != 92 && tick != 182 && tick != 3 && tick != 140 && tick != 184 && tick != 193 && tick != 7 && ActionDispatcher.countOf(1, (GameEntity)reset.slots[16]) != 0) {
                        GameEntity pooled = (GameEntity)((GameEntity)Engine.getRoot().slots[12]).slots[20];
                        attachCard((GameEntity)reset.slots[16], Engine.readValue(7, reset), (byte)1, pooled);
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

                  // On rejoin the node moves into slot 0 and goes to state 7. A queued card is
                  // handed over if there is one, otherwise the node is activated.
                  if (rejoin) {
                     Engine.setCell(1, 0, act2);
                     state.slots[0] = reset;
                     state.slots[1] = null;
                     ActionDispatcher.setState(7, reset);
                     if ((GameEntity)state.slots[2] != null) {
                        transferCard((GameEntity)state.slots[2], reset, state);
                        state.slots[2] = null;
                     } else {
                        Engine.activate(reset);
                     }
                  }
               }
            }
         }

         // A node that is no longer alive is removed along with slot 4.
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

            // The work is split across calls: state.offset records the next outer index. When time
            // runs out, the outer loop stops after finishing a full row, so no pair is scored
            // twice.
            for(int first = state.offset; first < ((ByteBuf)state.slots[3]).length; ++first) {
               byte s1 = ((ByteBuf)state.slots[3]).bytes[first];
               buffer[0] = s1;

               for(int j = first + 1; j < ((ByteBuf)state.slots[3]).length; ++j) {
                  byte s2 = ((ByteBuf)state.slots[3]).bytes[j];
                  buffer[1] = s2;
                  int score = Engine.computeScore(buffer, (GameEntity)state.slots[5]);
                  short norm = decodeCode(s1);
                  short cndX = decodeCode(s2);
                  ((int[][])state.slots[6])[norm][cndX] = score;
                  ((int[][])state.slots[6])[cndX][norm] = score;
                  if ((byte)state.level == 2) {
                     // The low four bits of a score are taken as a category. At level 2 the
                     // highest one seen is kept in state.phase.
                     byte cur = (byte)(score & 15);
                     if (cur > (byte)state.phase) {
                        state.phase = cur;
                     }
                  }
               }

               // A time budget of 0 in slot 1 disables the time check, so the whole table is built
               // in one call. The millisecond clock is truncated to int, and subtracting two
               // truncated values still gives the right elapsed time.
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
            // A hand with offset 0 is finished without counting any pairs.
            if (((GameEntity)((Vector)state.slots[7]).elementAt(state.cursor)).offset == 0) {
               ActionDispatcher.completeJob(state);
               return;
            }

            // count wins, losses and ties against every opponent pair
            for(int first = state.offset; first < ((ByteBuf)state.slots[4]).length; ++first) {
               byte s1 = ((ByteBuf)state.slots[4]).bytes[first];

               for(int j = first + 1; j < ((ByteBuf)state.slots[4]).length; ++j) {
                  byte s2 = ((ByteBuf)state.slots[4]).bytes[j];
                  short norm = decodeCode(s1);
                  short cndX = decodeCode(s2);
                  int opponentScore = ((int[][])state.slots[6])[norm][cndX];
                  // Slot 5 holds this hand's own score. Slots 2, 3 and 4 count wins, losses and
                  // ties, and they build up over resumed calls.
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
            // Equity is (wins + ties) scaled by 256 over (wins + losses + ties), with every count
            // first shifted left by 8 and the sum shifted by 8 again. For example, 30 wins, 10
            // losses and 10 ties give ((30+10)<<16)/(50<<8) = 204, so 256 stands for certain. If
            // all three counts are zero, the division throws.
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
               // The seven-slot array holds the board cards followed by the two hole cards.
               // cardCount is boardCount + 2, so boardCount must be at most 5.
               int rank = ActionDispatcher.evaluateHand(cards, cardCount, new GameEntity(86));
               int yelo = 0;
               int gleN = 0;
               int highPoker = 0;
               int gle = 0;
               int lowPoker = 0;
               int extra = 0;
               int doubled = 0;
               int yeloPoss = 1;
               int jadePoss = 1;
               int flushPoss = 1;
               // Rank categories of 5 and above rule out all three draw kinds, and category 4
               // rules out the first two. Only the flush check stays open in that case.
               if ((byte)(rank & 15) >= 5) {
                  yeloPoss = 0;
                  jadePoss = 0;
                  flushPoss = 0;
               } else if ((byte)(rank & 15) == 4) {
                  yeloPoss = 0;
                  jadePoss = 0;
               }

               // yelo counts hole cards whose low nibble is above every board card: 2 when both
               // are, 1 when only one is.
               if (yeloPoss != 0) {
                  boolean yelo1 = true;
                  boolean yelo2 = true;

                  for(int k = 0; k < boardCount; ++k) {
                     byte boardCard = board[k];
                     if ((s1 & 15) <= (boardCard & 15)) {
                        yelo1 = false;
                     }

                     if ((s2 & 15) <= (boardCard & 15)) {
                        yelo2 = false;
                     }
                  }

                  if (yelo1 && yelo2) {
                     yelo = 2;
                  } else if (yelo1 || yelo2) {
                     yelo = 1;
                  }
               }

               // cards grouped by rank (index 0 repeats rank 12) and by suit
               ByteBuf[] ranks = ActionDispatcher.newBuffers(14);
               ByteBuf[] plates = ActionDispatcher.newBuffers(4);
               if (jadePoss != 0 || flushPoss != 0) {
                  for(int k = 0; k < cardCount; ++k) {
                     byte bx = cards[k];
                     int value = bx & 15;
                     Actions.addByte(bx, ranks[value + 1]);
                     if (value == 12) {
                        Actions.addByte(bx, ranks[0]);
                     }

                     // Bits 4–5 of a card byte choose one of the four suit buffers.
                     Actions.addByte(bx, plates[(bx & 48) >> 4]);
                  }
               }

               if (jadePoss != 0) {
                  ByteBuf bbx = new ByteBuf();

                  // try each rank as the missing card of a five-long run
                  for(int k = 0; k < 13; ++k) {
                     // A trial card of rank k is added for a while to test whether it would
                     // complete a five-long run. It is removed again after the scan, so ranks ends
                     // up as it was.
                     byte bx = (byte)(k & 15 | 32);
                     Actions.addByte(bx, ranks[k + 1]);
                     if (k == 12) {
                        Actions.addByte(bx, ranks[0]);
                     }

                     int pointer = 1;
                     int digit = -2;

                     // pointer counts consecutive occupied rank slots and restarts at any gap. bbx
                     // collects the real cards of the current run and leaves out the trial card.
                     for(int j = 0; j < 14 && pointer < 5; ++j) {
                        if (ranks[j].length > 0) {
                           if (j == digit + 1) {
                              ++pointer;
                           } else {
                              pointer = 1;
                              bbx.length = 0;
                           }

                           digit = j;

                           for(int n = 0; n < ranks[j].length; ++n) {
                              byte tec = ranks[j].bytes[n];
                              if (tec != bx) {
                                 Actions.addByte(tec, bbx);
                              }
                           }
                        }
                     }

                     ByteBuf bbx2 = ranks[k + 1];
                     int pos = Actions.indexOf(bx, bbx2);
                     if (pos >= 0) {
                        Engine.removeAt(pos, bbx2);
                     }

                     if (k == 12) {
                        ByteBuf aces = ranks[0];
                        int acePos = Actions.indexOf(bx, aces);
                        if (acePos >= 0) {
                           Engine.removeAt(acePos, aces);
                        }
                     }

                     // A completed run counts only if it uses a hole card. When a hole card's rank
                     // is duplicated elsewhere, the count is reduced, so a run that only shares a
                     // rank with the board is weighted down.
                     if (pointer == 5) {
                        if (highPoker == 0) {
                           lowPoker = 0;
                        }

                        if (highPoker == 0 || highPoker == 1) {
                           boolean b1 = Actions.indexOf(s1, bbx) != -1;
                           boolean b2 = Actions.indexOf(s2, bbx) != -1;
                           boolean counted = false;
                           if (highPoker == 1 && lowPoker != 0 && b1 && b2 || b1 && b2) {
                              ++highPoker;
                              lowPoker = 1;
                              counted = true;
                           } else if (b1 || b2) {
                              ++highPoker;
                              lowPoker = 0;
                              counted = true;
                           }

                           if (counted) {
                              int rank1 = s1 & 15;
                              int rank2 = s2 & 15;
                              if (lowPoker != 0) {
                                 if (rank1 == rank2 && ranks[rank1 + 1].length > 2) {
                                    --highPoker;
                                 } else if (rank1 == rank2) {
                                    lowPoker = 0;
                                 } else if (ranks[rank1 + 1].length > 1 && ranks[rank2 + 1].length > 1) {
                                    --highPoker;
                                 } else if (ranks[rank1 + 1].length > 1 || ranks[rank2 + 1].length > 1) {
                                    lowPoker = 0;
                                 }
                              } else if (b1) {
                                 if (ranks[rank1 + 1].length > 1) {
                                    --highPoker;
                                 }
                              } else if (b2 && ranks[rank2 + 1].length > 1) {
                                 --highPoker;
                              }
                           }
                        }

                        bbx.length = 0;
                     }
                  }

                  if (highPoker >= 1) {
                     gleN = 1;
                  }
               }

               if (flushPoss != 0) {
                  for(int k = 0; k < 4; ++k) {
                     // A suit holding exactly four cards is one card short of five. It counts only
                     // when at least one of those four cards is a hole card.
                     if (plates[k].length == 4) {
                        gle = 1;

                        for(int n = 0; n < 4; ++n) {
                           byte bx = plates[k].bytes[n];
                           if (s1 == bx) {
                              extra = 1;
                           }

                           if (s2 == bx) {
                              doubled = 1;
                           }
                        }
                     }
                  }

                  if (extra == 0 && doubled == 0) {
                     gle = 0;
                  }
               }

               // The draw class combines the run draw (gleN, and highPoker 2 for two ways), the
               // suit draw (gle) and the overcards (yelo). It gives 0..11, or -1 when there is no
               // draw at all.
               int fullhouse;
               if (gleN != 0) {
                  if (gle != 0) {
                     if (highPoker == 2) {
                        if (yelo == 2) {
                           fullhouse = 8;
                        } else {
                           fullhouse = 9;
                        }
                     } else if (yelo == 2) {
                        fullhouse = 10;
                     } else {
                        fullhouse = 11;
                     }
                  } else if (highPoker == 2) {
                     if (yelo == 2) {
                        fullhouse = 4;
                     } else {
                        fullhouse = 5;
                     }
                  } else if (yelo == 2) {
                     fullhouse = 6;
                  } else {
                     fullhouse = 7;
                  }
               } else if (gle != 0) {
                  if (yelo == 2) {
                     fullhouse = 2;
                  } else {
                     fullhouse = 3;
                  }
               } else if (yelo == 2) {
                  fullhouse = 0;
               } else if (yelo == 1) {
                  fullhouse = 1;
               } else {
                  fullhouse = -1;
               }

               int multiplyer = 0;
               int base;
               // The multipliers are in 1/256 units and differ between level 0 and the other
               // levels. Each 1280 subtracted is a fixed penalty of 5.0 in those units.
               switch(fullhouse) {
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

                     if (Engine.hasCard((byte[])state.slots[2], Engine.readValue(0, state))) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 3:
                     if ((byte)state.level == 0) {
                        multiplyer = 11264;
                     } else {
                        multiplyer = 6400;
                     }

                     if (Engine.hasCard((byte[])state.slots[2], Engine.readValue(0, state))) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 4:
                     base = Actions.countMatches((byte[])state.slots[2], Engine.readValue(0, state));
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
                     base = Actions.countMatches((byte[])state.slots[2], Engine.readValue(0, state));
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

                     if (Actions.countMatches((byte[])state.slots[2], Engine.readValue(0, state)) >= 3) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 7:
                     if ((byte)state.level == 0) {
                        multiplyer = 6656;
                     } else {
                        multiplyer = 3840;
                     }

                     if (Actions.countMatches((byte[])state.slots[2], Engine.readValue(0, state)) >= 3) {
                        multiplyer -= 1280;
                     }
                     break;
                  case 8:
                     if ((byte)state.level == 0) {
                        multiplyer = 16640;
                     } else {
                        multiplyer = 10752;
                     }

                     if (Engine.hasCard((byte[])state.slots[2], Engine.readValue(0, state))) {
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

               if (fullhouse >= 2) {
                  multiplyer -= 1280;
               }

               if (fullhouse != -1) {
                  // The result is divided by 100, so a value such as 4864 is stored as 48. A class
                  // of -1 leaves 0.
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

}
