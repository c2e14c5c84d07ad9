import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BettingTree {

   public static boolean canImprove(GameEntity player) {
      boolean result = false;
      // When at most one item matches kind 1, the answer depends on the first seat whose token is
      // 1. The player can improve only if that seat's bet is below the table's highest bet. With
      // no such seat the result is false, and with more than one match it is always true.
      if (countMatchingItems((byte) 1, (GameEntity) player.slots[8]) <= 1) {
         int count = getTurnIndex((GameEntity) player.slots[8]);
         for (short s = 0; s < count; s++) {
            // The seat index is narrowed to a byte, so seats above 127 would wrap around.
            byte seat = (byte) s;
            if (ActionDispatcher.getTokenValue(Engine.getPlayer(seat, (GameEntity) player.slots[8])) == 1) {
               int bet = ((int[]) ((GameEntity) player.slots[8]).slots[2])[seat];
               GameEntity table = (GameEntity) player.slots[8];
               // highest bet on the table
               int highest = ((int[]) table.slots[2])[0];
               // The highest-bet scan uses field 2 of the table as the count, while the seat loop
               // uses the turn index.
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

   /**
    * Starting from the current slot, or from the node after slots[4] when there is none, this
    * walks at most turn-index nodes. It returns the first one that is in the collected range and
    * whose token is neither 3 nor 5, or null when none qualifies.
    */
   public static GameEntity findReachableNode(GameEntity root) {
      GameEntity target = currentSlot(root);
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

   /**
    * Shifts values left by high positions, starting at from. The copy stops after moving the first
    * zero, so the array must hold a zero terminator at or beyond from + high.
    */
   public static void setIndexPair(int from, int high, ArrayBox box) {
      do {
         box.values[from] = box.values[from + high];
      } while (box.values[from++] != 0);
   }

   /**
    * Modes 0 and 1 read a row-by-column entry at 5 + row*4 + col, with mode 0 scaled by 5. Modes 2
    * and 3 read 80 + col, and an active call in any mode other than 2 reads 92 + col. Any other
    * mode returns 0. The cache is reset before returning in every case.
    */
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

   /**
    * Phase 10 is never overwritten. A child mark of 10 maps to phase 7, 11 to 6 and anything else
    * to 5, and only the first two flush the buffer of slots[2].
    */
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

   public static void writeOperation(byte value, GameEntity players, GameEntity bank) {
      Engine.placeBet(value, players, -1, bank);
   }

   public static void setRound(int round) {
      if (isActive2(getCache())) Actions.updateSelection(round, getCache());
   }

   public static void setFlag(byte id, boolean force, GameEntity statItem) {
      if (statItem.tick == 78) {
         if (id == 2) {
            Engine.setAction((byte) 1, statItem);
            setTitle(new ArrayBox(), (GameEntity) statItem.slots[9]);
            GameEntity xlatorCache = lookupNode(1474605);
            setTitle(((ArrayBox) getEntry(31, (GameEntity) xlatorCache.slots[1])),
                     (GameEntity) statItem.slots[13]);
            Actions.resetNode(xlatorCache);
         }
         else if (id == 6) {
            setTitle(new ArrayBox(), (GameEntity) statItem.slots[13]);
            setTitle(new ArrayBox(), (GameEntity) statItem.slots[9]);
         }
         ActionDispatcher.dispatchEvent(id, force, statItem);
      }
      else ActionDispatcher.dispatchEvent(id, force, statItem);
   }

   /**
    * Children after index are shifted up one place and each is repositioned at i * height of the
    * inserted child. The array at slots[6] must have room for one more than the old count.
    */
   public static void insertChild(GameEntity root, GameEntity child, int index) {
      setFaceUp(true, child);
      int num = Actions.getValue(1, root);
      setValueOne(num + 1, root);
      short nodeHeight = ActionDispatcher.getCount(child);
      // This runs from the top down so that no child is overwritten before it has been moved.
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

   public static GameEntity getChildAt(int index, GameEntity node) {
      // The index is clamped to the range 0..32767 but not to the array length.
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

   public static void updateLayout2(GameEntity dialog) {
      GameEntity table = (GameEntity) dialog.slots[19];
      int i;
      i = Engine.getField(6, dialog);

      if (Engine.getField(3, table) == 3)  i = 4;

      if (isSilenced(table)) setIntAt(6, i, table);
      else setIntAt(4, i, table);

      setIntAt(2, i, table);

      if (Engine.getField(3, table) == 2) setIntAt(7,
            1, table);
      else setIntAt(7, 0, table);

      setIntAt(0, 0, table);
   }

   public static void fillRect2(int x, int y, int width, int height, GameEntity dialog) {
      ((Graphics) dialog.slots[2]).fillRect(x, y, width, height);
   }

   public static void distributeAmount(Vector players, int pot, GameEntity statItem) {
      int compensation = 0;
      int contribution = Engine.getAmount(pot, statItem);
      // The pot share is split evenly and the remainder goes one unit each to the first players in
      // list order. For example, 10 among 3 gives 4, 3, 3. An empty vector divides by zero.
      int rest = contribution / players.size();
      int remainder = contribution - (rest * players.size());
      for (int i = 0; i < players.size(); i++) {
         compensation = 0;
         if (remainder > 0) {
            compensation = 1;
            remainder--;
         }
         ActionDispatcher.setIndex(rest + compensation, (GameEntity) players.elementAt(i));
         setIntAt(5, Engine.getField(5,
               (GameEntity) players.elementAt(i)) + (rest + compensation),
               (GameEntity) players.elementAt(i));
      }
      // Fields 3 and 0 of statItem drop by one on each call, whatever the number of players.
      setIntAt(3, Engine.getField(3, statItem) - 1, statItem);
      setIntAt(0, Engine.getField(0, statItem) - 1, statItem);
   }

   public static short getTotal(GameEntity statItem) {
      return (short) readStatusByte((GameEntity) statItem.slots[4]);
   }

   private static void clearArrays(GameEntity gh) {
      // Nothing is released unless both arrays exist.
      if (((short[][]) gh.slots[4] == null) ||
            (((GameEntity[]) gh.slots[2] == null))) return;
      if ((GameEntity) gh.slots[3] != null) ActionDispatcher.clearAll((GameEntity) gh.slots[3]);
      int i;
      // The short rows are nulled up to field 1, plus the entry at index field 1. The entity slots
      // are nulled on up to field 2.
      for (i = 0; i < Engine.getField(1, gh); i++) {
         ((short[][]) gh.slots[4])[i] = null;
         ((GameEntity[]) gh.slots[2])[i] = null;
      }
      for (; i < Engine.getField(2, gh); i++) {
         ((GameEntity[]) gh.slots[2])[i] = null;
      }
      ((short[][]) gh.slots[4])[Engine.getField(1, gh)] = null;
      gh.slots[4] = null;
      gh.slots[2] = null;
   }

   /**
    * In percent mode the seat value is scaled against entry 0 of the chosen array, and a zero base
    * gives 0 rather than dividing. For example, 25 against 200 gives 12. The silenced flag selects
    * slots[4], otherwise slots[5].
    */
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

   private static int countSequences(GameEntity statItem) {
      int result = 0;
      int str_len = nullTermLength(((ArrayBox) statItem.slots[2]).values);
      int subStr_len = nullTermLength(((ArrayBox) statItem.slots[1]).values);
      ArrayBox buffer = (ArrayBox) statItem.slots[2];
      boolean flag = false;
      // The scan starts one position past the base offset in field 0 and walks up to the string
      // length. A zero byte ends the scan and is itself counted once.
      for (int i = 1; i < str_len + 1; i++) {
         if ((buffer.values[Engine.getField(0, statItem) + i] == 0) && (!flag)) {
            result++;
            break;
         }
         if (Engine.matchesAt(buffer.values, Engine.getField(0, statItem) + i, subStr_len, statItem)) {
            // consecutive matches count once unless phase is set
            if ((flag) && (statItem.phase == 0)) ;
            else result++;
            flag = true;
            // Skip past the matched substring; the loop's own increment supplies the last step.
            i += subStr_len - 1;
         }
         else flag = false;
      }
      return result;
   }

   public static int findPattern(ArrayBox base, int baseIndex, int subsiCount, GameEntity cardStack) {
      return Engine.countMatches(base, baseIndex, subsiCount, true, cardStack);
   }

   public static void setActive(boolean value, GameEntity xlatorNode) {
      // This acts only when the state actually changes. On deactivation the marked state is
      // cleared first and the options are reset before the stored flag drops.
      if ((value ? 1 : 0) != ActionDispatcher.getField(1, xlatorNode)) {
         if (!value) {
            if (ActionDispatcher.getField(2, xlatorNode) != 0) {
               setMarked(false, xlatorNode);
               propagate(xlatorNode, -125, 3, xlatorNode);
            }
            Actions.setOptions(false, false, xlatorNode);
         }
         setShortAt(1, (short) (value ? 1 : 0), xlatorNode);
         propagate(xlatorNode, -126, value ? 1 : 0, xlatorNode);
         // A node that is now inactive and held by the root's slots[6] is marked stale.
         if ((ActionDispatcher.getField(1, xlatorNode) == 0) &&
               (ActionDispatcher.contains((GameEntity) Engine.getRoot().slots[6], xlatorNode))) ActionDispatcher.markStale(xlatorNode);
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

   /**
    * The listed ticks are leaves: they only mark the root stale when hidden and do not propagate.
    * Other nodes recurse through their sibling chain first and then propagate -122.
    */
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
      // While a resource load or a flush is pending, only id 6 gets through; every other event is
      // ignored.
      if (((!game.resPending) && (!game.flushing)) || (id == 6)) {
         switch (id) {
            case 5:
               game.resPending = true;
               game.loadPhase = ActionDispatcher.hasFlag(Engine.getCurrent());
               setVisible(true, Engine.getCurrent());
               ActionDispatcher.stopMedia(getCache());
               // The count is reset under the same lock that guards enqueueing, so id 5 empties
               // the queue before its own entry is added.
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
            // The queue caps differ by id: id 1 stops at 5 entries, ids 5 and 6 at 8, and every
            // other id at 6, so 5 and 6 keep room after the others are refused. An event that
            // arrives at its cap is dropped without notice.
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

   /**
    * Returns 0 when first is 0, the plain difference when first is something other than 0 or 1,
    * and half of it when first is 1. The shift rounds toward negative infinity, so -3 becomes -2.
    */
   public static short diffHalved(byte first, short second, short third) {
      int result = 0;
      if (first != 0) {
         result = (short) (second - third);
         if (first == 1) result >>= 1;
      }
      return (short) result;
   }

   /**
    * Recursion follows the selected child of tick 125 nodes until it reaches a node that is not
    * redirected.
    */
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

   public static GameEntity getChildFromArray(int index, GameEntity[] linknode) {
      return Engine.childAt(index, linknode[0]);
   }

   public static void updateSelection(int index, GameEntity cardStack) {
      switch (cardStack.tick) {
         case 116:
            setIntAt(2, index, cardStack);
            GameEntity xlatorImg = Engine.getRoot();
            if (!isSilenced((GameEntity) ((GameEntity) xlatorImg.slots[12]).slots[11]))
               setIntAt(3, index,
                  (GameEntity) ((GameEntity) xlatorImg.slots[12]).slots[2]);
            return;
         default:
            setIntAt(2, index,
                  cardStack);
      }
   }

   public static GameEntity getFirstChild(GameEntity xlatorNode) {
      return (GameEntity) xlatorNode.slots[1];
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

   /**
    * The rectangle is intersected with the node's bounds. If they do not overlap, the width or
    * height comes out zero or negative and is passed on as it is.
    */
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
      fillRect2(left, top, clippedWidth, clippedHeight, cardStack);
   }

   public static ArrayBox copyArray(ArrayBox src, ArrayBox dst) {
      Actions.copyRange(src.values, 0, nullTermLength(src.values), dst);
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
      setNodes((GameEntity) dealer.slots[22], (GameEntity) dealer.slots[18], (GameEntity) dealer.slots[20], (GameEntity) dealer.slots[28]);
   }

   /**
    * Removed children are replaced with null rather than taken out, which keeps the remaining
    * indices stable. Tick 31 nulls every occurrence; others null only the first and set phase 1.
    */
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
      GameEntity texasGame = (GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[0];
      Actions.applyCode((byte) 23, texasGame);
      moveCard((byte) 23, (byte) -1, -82, texasGame);
      Engine.markDone(activeDialog);
   }

   private static void releaseNode(GameEntity dialog) {
      clearArrays((GameEntity) ((GameEntity) Engine.getRoot().slots[12]).slots[20]);
      if ((GameEntity) dialog.slots[16] != null) {
         setIntAt(6, Actions.getValue(2, (GameEntity) dialog.slots[16]),
               dialog);
         // A missing selection, which reads as -1, is stored as 0.
         if (Engine.getField(6, dialog) == -1) setIntAt(6, 0, dialog);
         dialog.slots[16] = null;
      }
      Actions.clearEntry(dialog);
   }

   public static void setValueOne(int index, GameEntity root) {
      Engine.setField(1, index, root);
   }

   /**
    * The walk climbs through slots[6] until it reaches tick 115. A chain without one ends in a
    * null dereference.
    */
   public static void propagateUp(GameEntity linkParent) {
      switch (linkParent.tick) {
         case 115:
            GameEntity dialog =
                  Engine.getOwner((GameEntity) linkParent.slots[1]);
            Engine.setSelection(findIndex((GameEntity) ((GameEntity) linkParent.slots[3]).slots[1],
                  (GameEntity) ((GameEntity) linkParent.slots[2]).slots[19]), false, dialog);
            return;
      }
      propagateUp((GameEntity) linkParent.slots[6]);
   }

   public static void setValueTwo(int round, GameEntity statItem) {
      Engine.setField(2, round, statItem);
   }

   /**
    * Field 4 is folded into field 0, which is floored at 0. Bet kinds 3 and 4 set field 4 to 6 on
    * an exact match with field 2, or to 4 when the amount exceeds 30 times the root total. Any
    * other kind sets it to -2.
    */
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
