/*
 * Builds every game object in the program from one class, with the constructor overload and an int
 * kind argument choosing what gets built. Each constructor first calls ActionDispatcher.initArrays
 * with a kind code and size arguments. It then fills the heterogeneous slots array and a few short
 * fields through helpers in BettingTree, Engine and Actions. Many kinds build child entities
 * inside their constructor: the table kind 35 builds a header, a player view and an empty seat
 * array, and kind 9 builds a chain of three entities. Several kinds read or write shared state
 * through Engine.root(), Engine.context, Engine.current() and Actions.table(), so they only work
 * once those already hold the expected entities and arrays. Card decks are stored as one byte per
 * card, with suit and rank packed together.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;

/**
 * Every constructor and every switch branch calls ActionDispatcher.initArrays before it touches
 * slots or a short field. In each branch, the second argument is larger than the highest slots
 * index that branch then uses, so a branch that starts using a higher slot must raise that
 * argument in step. The short passed first is a kind code that is not always the kind parameter:
 * several parameters share one code, and unmatched kinds fall to a default code that differs per
 * constructor.
 */
public final class GameEntity {
    /**
     * The meaning of each index depends on the kind. The same array can hold child entities,
     * entity arrays, byte, short, int or boolean arrays, ByteBuf buffers, Vectors, ArrayBox names,
     * a String or BetState objects. Every read must therefore cast to the type that the kind
     * stored at that index.
     */
    public Object[] slots;
    public short tick;
    /**
     * Written only as -1 in this class, by kind 204 and by the kind-115 attached entity.
     */
    public short cursor;
    /**
     * Set to -1 by kind 123, to 0 or 1 from the boolean of the kind-22 constructor, and to the
     * caller's byte by the kind-1 constructor.
     */
    public short offset;
    /**
     * Only kind 103 writes it here, setting it to 0 after markDirty.
     */
    public short count;
    /**
     * Many branches that call ActionDispatcher.markDirty also set this to -1 right after. Kinds
     * 11, 50, 103, 130 and 198 call markDirty but leave this field unset.
     */
    public short pendingIndex;
    /**
     * Starting values are per kind: 255 for kind 65, 12 for 84, 2 for 187, 1 for the node kinds 20
     * and 46, and -1 for several attached kinds and for 133. Kind 206 copies its byte argument
     * here instead.
     */
    public short level;
    /**
     * Starting values are 1 for kinds 88 and 95, 0 for 144 and 204, 12 for 187 and -1 for 177.
     */
    public short phase;
    /**
     * Starts at -1 for several kinds, at 255 for kind 162 and at 0 for kinds 46 and 123.
     */
    public short index;
    /**
     * Holds -1 for several attached kinds, 0 for the table kind 35, 1 for 124, 2 for 204, and for
     * kind 65 the value returned by BettingTree.getHeight.
     */
    public short mark;
    public short amount;
    public short status;
    public short mode;
    public short option;

    /**
     * Builds kinds that need no outside data. Grouped case labels run one shared setup and pass
     * one shared code to initArrays. Any kind not listed falls to the default, which passes code
     * 197 with zero as its second argument and does nothing more.
     */
    public GameEntity(int kind) {
        switch (kind) {
            // Kinds 0, 34, 94 and 168 run the same steps: they clear slot 1 and set int value 1 to
            // 20, each with 3 as initArrays' fifth argument.
            case 0:
                ActionDispatcher.initArrays((short)0, 2, 0, -1, 3, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(1, 20, this);
                break;
            // These twenty-one kind numbers all pass code 108 and do no further setup here. Most
            // of the same numbers reappear as kinds of the three-int and four-int constructors,
            // which build them as full nodes from coordinates.
            case 3:
            case 7:
            case 20:
            case 46:
            case 48:
            case 62:
            case 66:
            case 97:
            case 101:
            case 108:
            case 111:
            case 132:
            case 133:
            case 140:
            case 143:
            case 169:
            case 182:
            case 184:
            case 193:
            case 200:
            case 202:
                ActionDispatcher.initArrays((short)108, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 4:
                // Kind 4 uses the same Engine.initContainer call as the table kind 35, but with
                // ten slots instead of fifteen and without the table's children.
                ActionDispatcher.initArrays((short)4, 10, 0, -1, 4, 0, 0, -1, this);
                Engine.initContainer(this);
                break;
            // The short at index 4 starts at -1 here. The byte constructor's kinds 45, 78 and the
            // default store their byte argument at that same index 4.
            case 5:
                ActionDispatcher.initArrays((short)5, 6, 6, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                BettingTree.setShortAt(4, (short)-1, this);
                break;
            case 8:
                ActionDispatcher.initArrays((short)8, 2, 0, -1, 0, -1, 0, -1, this);
                break;
            case 9: {
                // This branch builds a chain of three entities: this kind-9 entity holds a kind-51
                // child in slot 0, and that child holds a kind-136 entity in its own slot 0 plus
                // an empty String in slot 1.
                ActionDispatcher.initArrays((short)9, 1, 0, -1, 0, -1, 0, -1, this);
                GameEntity child = new GameEntity(51);
                this.slots[0] = child;
                break;
            }
            case 11:
                ActionDispatcher.initArrays((short)11, 2, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                break;
            case 12:
                ActionDispatcher.initArrays((short)12, 2, 0, -1, 0, -1, 0, -1, this);
                break;
            case 13:
                ActionDispatcher.initArrays((short)13, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 14:
                ActionDispatcher.initArrays((short)14, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 15:
                // Kinds 15 and 36 both pass 7 and 2 as the third and fourth initArrays arguments
                // and then call ActionDispatcher.initialize. Kind 36 adds a good deal of shared
                // setup after that.
                ActionDispatcher.initArrays((short)15, 11, 7, 2, 2, 5, 0, -1, this);
                ActionDispatcher.initialize(this);
                break;
            case 16:
                ActionDispatcher.initArrays((short)16, 6, 1, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                break;
            case 17:
                ActionDispatcher.initArrays((short)17, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 21:
                ActionDispatcher.initArrays((short)21, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 23:
                ActionDispatcher.initArrays((short)23, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 25:
                // Int values 0 and 6 both start at 500, and 2 and 7 both start at 6. Slot 1 is
                // replaced by five flags in which only index 0 starts true.
                ActionDispatcher.initArrays((short)25, 2, 0, -1, 10, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(0, 500, this);
                BettingTree.setIntAt(6, 500, this);
                BettingTree.setIntAt(8, -1, this);
                BettingTree.setIntAt(3, -1, this);
                BettingTree.setIntAt(2, 6, this);
                BettingTree.setIntAt(7, 6, this);
                BettingTree.setIntAt(4, 0, this);
                BettingTree.setIntAt(1, -1, this);
                BettingTree.setIntAt(9, 25, this);
                this.slots[1] = new boolean[5];
                for (int i = 0; i < 5; i++) {
                    ((boolean[])this.slots[1])[i] = i == 0;
                }
                break;
            case 27:
            case 45:
            case 73:
            case 78:
            case 134:
            case 203:
                ActionDispatcher.initArrays((short)203, 5, 1, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                break;
            case 28:
                ActionDispatcher.initArrays((short)28, 0, 0, -1, 0, -1, 0, -1, this);
                // Kind 28 fills none of its own slots. It only configures slots 7, 9, 10, 13 and
                // 14 of Engine.root() through Engine.configureSlot, with 5 or 6 as the second
                // argument.
                Engine.configureSlot(7, 5, Engine.root());
                Engine.configureSlot(13, 5, Engine.root());
                Engine.configureSlot(9, 6, Engine.root());
                Engine.configureSlot(10, 6, Engine.root());
                Engine.configureSlot(14, 6, Engine.root());
                break;
            case 29:
                ActionDispatcher.initArrays((short)29, 4, 0, -1, 4, 0, 0, -1, this);
                Engine.prepareView(this);
                break;
            case 31:
                ActionDispatcher.initArrays((short)31, 3, 0, -1, 3, 0, 0, -1, this);
                Actions.initList(this);
                this.slots[2] = null;
                break;
            case 32: {
                ActionDispatcher.initArrays((short)32, 2, 0, -1, 1, 0, 0, -1, this);
                // Builds a 52-card deck in slot 1 and sets int value 0 to 0.
                ByteBuf deck = new ByteBuf();
                this.slots[1] = deck;
                BettingTree.setIntAt(0, 0, this);
                ((ByteBuf)this.slots[1]).length = 0;
                ByteBuf cards = (ByteBuf)this.slots[1];
                BettingTree.ensureCapacity(52, cards);
                cards.length = 52;
                // each card keeps its suit in bits 4-5 and its rank in the low bits
                for (int rank = 0; rank < 13; rank++) {
                    // The byte index is rank * 4 + suit, so the four suits of one rank sit next to
                    // each other. For example, rank 12 with suit 3 lands at index 51 as 0x30 | 12
                    // = 0x3C, and rank 0 with suit 0 lands at index 0 as byte 0. The 13 by 4 loops
                    // write exactly the 52 entries the length was set to.
                    for (int suit = 0; suit < 4; suit++) {
                        ((ByteBuf)this.slots[1]).bytes[rank * 4 + suit] = (byte)((byte)(0 | (byte)suit << 4) & 0x30 | (byte)rank);
                    }
                }
                break;
            }
            case 33:
                ActionDispatcher.initArrays((short)33, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 34:
                ActionDispatcher.initArrays((short)34, 2, 0, -1, 3, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(1, 20, this);
                break;
            case 35: {
                // The table entity: a container with fifteen slots. Slot 14 holds a kind-199
                // header, slot 8 a kind-177 player view, and slot 10 an eleven-seat array of nulls
                // that starts empty. The header's constructor dereferences
                // Engine.root().slots[12], so that slot must already hold an entity or
                // construction throws NullPointerException.
                ActionDispatcher.initArrays((short)35, 15, 0, -1, 4, 0, 0, -1, this);
                Engine.initContainer(this);
                this.slots[11] = null;
                GameEntity header = new GameEntity(199);
                this.slots[14] = header;
                this.mark = 0;
                GameEntity players = new GameEntity(177);
                this.slots[8] = players;
                // Seats start empty. Kind 116 later reads slot 10 of Actions.table() as a
                // GameEntity array, indexes it at 10, and fills that seat lazily if it is null.
                GameEntity[] seats = new GameEntity[11];
                for (int i = 0; i < 11; i++) {
                    seats[i] = null;
                }
                this.slots[10] = seats;
                break;
            }
            case 36: {
                // Starts the game state. The order is: initialize, pick a random deck value, store
                // a time value in Engine.context, build and register a kind-148 entity in slot 12,
                // set mode 0, and finally add this entity to the collection in root slot 8.
                ActionDispatcher.initArrays((short)36, 13, 7, 2, 3, 5, 0, -1, this);
                ActionDispatcher.initialize(this);
                Engine.setValueAt(2, 0, this);
                // nextInt(12) yields a value from 0 to 11 inclusive. That value replaces the 0
                // stored at Engine value 2 just before, and it is then printed to standard output.
                int deckValue = (new Random()).nextInt(12);
                Engine.setValueAt(2, deckValue, this);
                System.out.println("card_deck_val=" + Actions.valueAt(2, this));
                // Casting the millisecond clock to int keeps only its low 32 bits, so the stored
                // value can be negative.
                BettingTree.setIntAt(0, (int)System.currentTimeMillis(), Engine.context);
                GameEntity game = new GameEntity(148);
                this.slots[12] = game;
                // The kind-148 entity is created with 25 slots, stored in slot 12 and then passed
                // to Engine.register. It is read back from slot 12 for that call, so the store
                // must happen first.
                Engine.register((GameEntity)this.slots[12]);
                Engine.setMode(0);
                // ActionDispatcher.addIfAbsent puts this entity into root slot 8. That slot must
                // hold a GameEntity, because the cast runs before the call.
                ActionDispatcher.addIfAbsent(this, (GameEntity)Engine.root().slots[8]);
                break;
            }
            case 37:
                ActionDispatcher.initArrays((short)37, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 38:
                ActionDispatcher.initArrays((short)38, 2, 0, -1, 2, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(0, 32, this);
                break;
            case 39:
                ActionDispatcher.initArrays((short)39, 3, 0, -1, 0, -1, 0, -1, this);
                break;
            case 40:
                ActionDispatcher.initArrays((short)40, 2, 0, -1, 0, -1, 0, -1, this);
                Actions.initPanel(this);
                break;
            case 42:
                ActionDispatcher.initArrays((short)42, 1, 0, -1, 0, -1, 0, -1, this);
                break;
            case 47:
                ActionDispatcher.initArrays((short)47, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 49: {
                ActionDispatcher.initArrays((short)49, 2, 0, -1, 0, -1, 0, -1, this);
                this.slots[1] = null;
                ArrayBox emptySuffix = new ArrayBox();
                // Creates a kind-30 entity named "gamelib" from a fresh, empty ArrayBox suffix.
                // The kind-30 branch of the ArrayBox constructor copies the name and calls
                // Engine.loadResource.
                GameEntity library = new GameEntity(BettingTree.copyArray(BettingTree.stringToShorts("gamelib").chars, emptySuffix), 30);
                this.slots[0] = library;
                // Slot 1 is replaced by an array of 94 null entities.
                this.slots[1] = new GameEntity[94];
                short platform = Actions.platformId();
                GameEntity rootEntity = Engine.root();
                // A kind-17 entity is built only when Actions.platformId() returns one of 12, 15,
                // 10, 20, 4126 or 13, the same six ids that kind 187 stores. Any other id yields
                // null.
                GameEntity extra = (platform == 12 ? new GameEntity(17) :
                        (platform == 15 ? new GameEntity(17) :
                                (platform == 10 ? new GameEntity(17) :
                                        (platform == 20 ? new GameEntity(17) :
                                                (platform == 4126 ? new GameEntity(17) :
                                                        (platform == 13 ? new GameEntity(17) :
                                                                null)))
                                )
                        )
                );
                // Root slot 11 is overwritten whatever it held before, and it ends up null on an
                // unmatched platform.
                rootEntity.slots[11] = null;
                rootEntity.slots[11] = extra;
                break;
            }
            case 50:
                ActionDispatcher.initArrays((short)50, 4, 1, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                break;
            case 51: {
                ActionDispatcher.initArrays((short)51, 3, 0, -1, 0, -1, 0, -1, this);
                // Slot 1 holds an empty String and slot 0 a kind-136 child, which is built with
                // one slot.
                String text = new String();
                this.slots[1] = text;
                GameEntity child = new GameEntity(136);
                this.slots[0] = child;
                break;
            }
            case 52:
                ActionDispatcher.initArrays((short)52, 2, 0, -1, 0, -1, 0, -1, this);
                this.slots[0] = null;
                this.slots[0] = new GameEntity[5];
                for (int i = 0; i < 5; i++) {
                    ((GameEntity[])this.slots[0])[i] = null;
                }
                break;
            case 53:
                ActionDispatcher.initArrays((short)53, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 54:
                ActionDispatcher.initArrays((short)54, 3, 0, -1, 1, 0, 0, -1, this);
                BettingTree.setIntAt(0, -1, this);
                break;
            case 56:
                ActionDispatcher.initArrays((short)56, 1, 0, -1, 0, -1, 0, -1, this);
                this.slots[0] = null;
                Actions.initMenu(this);
                break;
            case 57: {
                ActionDispatcher.initArrays((short)57, 2, 0, -1, 0, -1, 0, -1, this);
                // Slot 0 holds 27 entity places, all null, and slot 1 holds a kind-42 child.
                this.slots[0] = new GameEntity[27];
                for (int i = 0; i < ((GameEntity[])this.slots[0]).length; i++) {
                    ((GameEntity[])this.slots[0])[i] = null;
                }
                GameEntity child = new GameEntity(42);
                this.slots[1] = child;
                break;
            }
            case 59:
                ActionDispatcher.initArrays((short)59, 8, 1, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                break;
            case 61:
                ActionDispatcher.initArrays((short)61, 6, 1, 2, 0, -1, 0, -1, this);
                // Kinds 61 and 172 use identical setup through Engine.initHandler, with six slots.
                Engine.initHandler(this);
                break;
            case 63:
                ActionDispatcher.initArrays((short)63, 3, 0, -1, 1, 0, 0, -1, this);
                Actions.initDialog(this);
                break;
            case 64: {
                ActionDispatcher.initArrays((short)64, 4, 0, -1, 0, -1, 0, -1, this);
                // Each name is stored by index rather than by creation order: slot 0 is "NULL", 1
                // is "static", 2 is "wapstatic" and 3 is "wap". Each one is built from the short
                // array that BettingTree.stringToShorts produces.
                ArrayBox staticName = new ArrayBox(BettingTree.stringToShorts("static"));
                this.slots[1] = staticName;
                ArrayBox wapName = new ArrayBox(BettingTree.stringToShorts("wap"));
                this.slots[3] = wapName;
                ArrayBox wapStaticName = new ArrayBox(BettingTree.stringToShorts("wapstatic"));
                this.slots[2] = wapStaticName;
                new ArrayBox(BettingTree.stringToShorts(""));
                ArrayBox nullName = new ArrayBox(BettingTree.stringToShorts("NULL"));
                this.slots[0] = nullName;
                break;
            }
            case 65: {
                ActionDispatcher.initArrays((short)65, 2, 0, -1, 0, -1, 0, -1, this);
                this.slots[1] = null;
                // Kind 65 starts level at 255 and stores a kind-157 child in slot 0 before it asks
                // BettingTree.getHeight for the value placed in mark.
                this.level = 255;
                GameEntity child = new GameEntity(157);
                this.slots[0] = child;
                this.mark = BettingTree.getHeight(this);
                // From this point Engine.context slot 4 refers to this entity, while slot 1 still
                // holds null. The one-element entries array is stored just after.
                Engine.context.slots[4] = this;
                GameEntity[] entries = new GameEntity[1];
                for (int i = 0; i < 1; i++) {
                    // The only entry is a kind-162 entity, whose index starts at 255.
                    entries[i] = new GameEntity(162);
                }
                this.slots[1] = entries;
                break;
            }
            case 71:
            case 131:
                // Passing kind 71 here stores code 131 and calls Engine.initLayout. The
                // GameEntity(source, kind) constructor, by contrast, uses code 71 for its default
                // branch.
                ActionDispatcher.initArrays((short)131, 7, 0, -1, 6, 0, 0, -1, this);
                Engine.initLayout(this);
                break;
            case 74:
                ActionDispatcher.initArrays((short)74, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 75:
                ActionDispatcher.initArrays((short)75, 6, 1, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                break;
            case 76:
                ActionDispatcher.initArrays((short)76, 2, 0, -1, 0, -1, 0, -1, this);
                break;
            case 80: {
                // Int value 0 starts at 0 and slot 2 ends up holding 18 ints.
                ActionDispatcher.initArrays((short)80, 3, 0, -1, 4, 0, 0, -1, this);
                this.slots[2] = null;
                BettingTree.setIntAt(0, 0, this);
                GameEntity proxy = new GameEntity(16);
                // The kind-16 child was built with six slots, and its last slot, 5, is set to
                // point back at this entity. Kind 195 links its own kind-16 child in the same way.
                this.slots[1] = proxy;
                ((GameEntity)this.slots[1]).slots[5] = this;
                this.slots[2] = new int[18];
                break;
            }
            case 81:
            case 107:
            case 180:
                ActionDispatcher.initArrays((short)81, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 82:
                ActionDispatcher.initArrays((short)82, 3, 0, -1, 1, 0, 0, -1, this);
                break;
            case 84:
                ActionDispatcher.initArrays((short)84, 2, 0, -1, 2, 0, 0, -1, this);
                // Int value 0 is set to 94 and level to 12.
                BettingTree.setIntAt(0, 94, this);
                this.level = 12;
                break;
            case 85:
                ActionDispatcher.initArrays((short)85, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 86: {
                ActionDispatcher.initArrays((short)86, 8, 0, -1, 2, 0, 0, -1, this);
                // Slot 5 holds card sets from ActionDispatcher.createCardSets(14), and slots 7 and
                // 6 hold two separate sets of size 4. Slots 2 and 3 are cleared here and later
                // receive 13-byte arrays.
                ByteBuf[] mainSets = ActionDispatcher.createCardSets(14);
                this.slots[5] = mainSets;
                this.slots[2] = null;
                ByteBuf[] firstSets = ActionDispatcher.createCardSets(4);
                this.slots[7] = firstSets;
                ByteBuf[] secondSets = ActionDispatcher.createCardSets(4);
                this.slots[6] = secondSets;
                this.slots[3] = null;
                this.slots[1] = new byte[5];
                ByteBuf hand = new ByteBuf();
                this.slots[4] = hand;
                ((ByteBuf)this.slots[4]).length = 0;
                // The slot-4 buffer's length is reset to 0, and then seven zero bytes go into it
                // through Actions.addCard. Under the kind-32 packing, a zero byte would read as
                // rank 0 of suit 0.
                for (int i = 0; i < 7; i++) {
                    Actions.addCard((byte)0, (ByteBuf)this.slots[4]);
                }
                // Both arrays have 13 entries, which matches the number of ranks in the kind-32
                // deck.
                this.slots[2] = new byte[13];
                this.slots[3] = new byte[13];
                // All five bytes of slot 1 start at -1 rather than the default 0.
                for (int i = 0; i < 5; i++) {
                    ((byte[])this.slots[1])[i] = -1;
                }
                break;
            }
            case 87:
                ActionDispatcher.initArrays((short)87, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 88: {
                // Int value 0 starts at 25 and slot 2 holds a kind-106 child. Slot 1 is taken from
                // Engine.current(): that entity's slot 1 must be a GameEntity array with at least
                // one element, or the cast or the index fails.
                ActionDispatcher.initArrays((short)88, 3, 0, -1, 1, 0, 0, -1, this);
                BettingTree.setIntAt(0, 25, this);
                GameEntity child = new GameEntity(106);
                this.slots[2] = child;
                GameEntity overlay = ((GameEntity[])Engine.current().slots[1])[0];
                this.slots[1] = overlay;
                this.phase = 1;
                // The active flag is set on Engine.getRoot() last, after phase is set to 1.
                Engine.setActive(true, Engine.getRoot());
                break;
            }
            case 90:
                ActionDispatcher.initArrays((short)90, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 92:
                ActionDispatcher.initArrays((short)92, 15, 0, -1, 8, 0, 0, -1, this);
                // Passes fixed arguments to BettingTree.initNode, then sets int value 6 to 0 and
                // int value 5 to 16.
                BettingTree.initNode(28, 2687058, this);
                BettingTree.setIntAt(6, 0, this);
                BettingTree.setIntAt(5, 16, this);
                break;
            case 94:
                ActionDispatcher.initArrays((short)94, 2, 0, -1, 3, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(1, 20, this);
                break;
            case 95:
                ActionDispatcher.initArrays((short)95, 0, 0, -1, 0, -1, 0, -1, this);
                this.phase = 1;
                break;
            case 98:
                ActionDispatcher.initArrays((short)98, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 99:
                ActionDispatcher.initArrays((short)99, 2, 0, -1, 1, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(0, -1, this);
                // Slot 1 gets 9 ints, then BettingTree.pushIndex is called with 8, 7, 6, 5, 4 and
                // 2 in descending order. Indexes 3, 1 and 0 are never pushed.
                this.slots[1] = new int[9];
                BettingTree.pushIndex(8, this);
                BettingTree.pushIndex(7, this);
                BettingTree.pushIndex(6, this);
                BettingTree.pushIndex(5, this);
                BettingTree.pushIndex(4, this);
                BettingTree.pushIndex(2, this);
                break;
            case 100:
                ActionDispatcher.initArrays((short)100, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 103: {
                // This kind skips the pendingIndex reset that similar dirty-marked kinds do.
                // Instead it sets count to 0, clears slots 6 and 7, puts an empty ArrayBox in slot
                // 5 and sets short 1 to 1.
                ActionDispatcher.initArrays((short)103, 8, 3, 2, 1, 3, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.slots[6] = null;
                this.slots[7] = null;
                this.count = 0;
                ArrayBox box = new ArrayBox();
                this.slots[5] = box;
                BettingTree.setShortAt(1, (short)1, this);
                break;
            }
            case 104: {
                ActionDispatcher.initArrays((short)104, 8, 0, -1, 1, 0, 0, -1, this);
                // A Vector with initial capacity 0 that grows by 32 elements at a time. Kinds 174
                // and 204 build the same kind of Vector.
                Vector items = new Vector(0, 32);
                this.slots[6] = items;
                break;
            }
            case 106:
                ActionDispatcher.initArrays((short)106, 3, 0, -1, 0, -1, 0, -1, this);
                break;
            case 109:
                ActionDispatcher.initArrays((short)109, 1, 0, -1, 8, 0, 0, -1, this);
                Actions.initMenu(this);
                break;
            case 110:
                ActionDispatcher.initArrays((short)110, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 113:
                ActionDispatcher.initArrays((short)113, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 114:
                ActionDispatcher.initArrays((short)114, 2, 0, -1, 0, -1, 0, -1, this);
                break;
            case 116: {
                ActionDispatcher.initArrays((short)116, 15, 1, 7, 25, 0, 0, -1, this);
                // Looks up the eleven-seat array in slot 10 of Actions.table(). Seat 10 is created
                // once, as a three-int kind-79 entity holding 7, -1 and -1, and every later
                // kind-116 entity reuses it as its ActionDispatcher.initState source.
                GameEntity[] seats = (GameEntity[])Actions.table().slots[10];
                if (seats[10] == null) {
                    seats[10] = new GameEntity(7, -1, 79);
                }
                ActionDispatcher.initState(seats[10], false, this);
                // A fresh BetState goes into slot 14, the last of the fifteen slots.
                BetState state = new BetState();
                this.slots[14] = state;
                break;
            }
            case 118:
                ActionDispatcher.initArrays((short)118, 1, 0, -1, 0, -1, 0, -1, this);
                this.slots[0] = null;
                break;
            case 119:
                ActionDispatcher.initArrays((short)119, 5, 0, -1, 0, -1, 0, -1, this);
                break;
            case 121:
                // Kinds 121 and 125 share the dirty, pendingIndex -1 and short 1 = 1 setup. Kind
                // 125 then overwrites short 1 with 0.
                ActionDispatcher.initArrays((short)121, 10, 3, 2, 2, 5, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                BettingTree.setShortAt(1, (short)1, this);
                break;
            case 123:
                ActionDispatcher.initArrays((short)123, 20, 0, -1, 7, 0, 0, -1, this);
                BettingTree.setIntAt(0, -1, this);
                BettingTree.setIntAt(1, -1, this);
                BettingTree.setIntAt(3, -1, this);
                BettingTree.setIntAt(5, -1, this);
                BettingTree.setIntAt(2, -1, this);
                BettingTree.setIntAt(4, -1, this);
                this.index = 0;
                this.offset = -1;
                break;
            case 125:
                ActionDispatcher.initArrays((short)125, 10, 4, 2, 4, 5, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                BettingTree.setShortAt(1, (short)1, this);
                // The steps after the shared setup run in order: Engine values 2 and 3 become -1,
                // short 3 becomes 1, and short 1 ends at 0 because this last write replaces the 1
                // stored above.
                Engine.setValueAt(2, -1, this);
                Engine.setValueAt(3, -1, this);
                BettingTree.setShortAt(3, (short)1, this);
                BettingTree.setShortAt(1, (short)0, this);
                break;
            case 126: {
                // Clears slots 2 and 3, sets int value 4 to 0 and puts an empty ArrayBox in slot
                // 1.
                ActionDispatcher.initArrays((short)126, 5, 0, -1, 6, 0, 0, -1, this);
                this.slots[2] = null;
                this.slots[3] = null;
                BettingTree.setIntAt(4, 0, this);
                ArrayBox box = new ArrayBox();
                this.slots[1] = box;
                break;
            }
            case 127:
                ActionDispatcher.initArrays((short)127, 3, 0, -1, 0, -1, 0, -1, this);
                break;
            case 129:
                ActionDispatcher.initArrays((short)129, 0, 0, -1, 0, -1, 0, -1, this);
                Actions.initMenu(this);
                break;
            case 130:
                // After marking dirty, slot 6 gets a one-element int array.
                ActionDispatcher.initArrays((short)130, 7, 1, 2, 1, 4, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.slots[6] = new int[1];
                break;
            case 136:
                ActionDispatcher.initArrays((short)136, 1, 0, -1, 0, -1, 0, -1, this);
                break;
            case 139:
                ActionDispatcher.initArrays((short)139, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 141: {
                ActionDispatcher.initArrays((short)141, 1, 0, -1, 0, -1, 0, -1, this);
                ArrayBox box = new ArrayBox();
                this.slots[0] = box;
                break;
            }
            case 142: {
                ActionDispatcher.initArrays((short)142, 1, 0, -1, 0, -1, 0, -1, this);
                GameEntity child = new GameEntity(183);
                this.slots[0] = child;
                break;
            }
            case 144:
                ActionDispatcher.initArrays((short)144, 6, 0, -1, 6, 0, 0, -1, this);
                this.phase = 0;
                break;
            case 146:
                ActionDispatcher.initArrays((short)146, 3, 0, -1, 0, -1, 0, -1, this);
                break;
            case 147:
                ActionDispatcher.initArrays((short)147, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 148:
                ActionDispatcher.initArrays((short)148, 25, 0, -1, 0, -1, 0, -1, this);
                break;
            case 151:
                ActionDispatcher.initArrays((short)151, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 152:
                ActionDispatcher.initArrays((short)152, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 154:
                ActionDispatcher.initArrays((short)154, 1, 0, -1, 0, -1, 0, -1, this);
                break;
            case 157:
                ActionDispatcher.initArrays((short)157, 3, 0, -1, 1, 0, 0, -1, this);
                // Both arrays are sized from Engine.slotCount at the moment of construction, so it
                // must already be set. A value of 0 gives empty arrays, and a negative value
                // throws NegativeArraySizeException.
                this.slots[1] = new GameEntity[Engine.slotCount];
                this.slots[2] = new int[Engine.slotCount];
                break;
            case 160:
                ActionDispatcher.initArrays((short)160, 10, 0, -1, 1, 0, 0, -1, this);
                this.slots[7] = null;
                this.slots[5] = null;
                this.slots[6] = null;
                BettingTree.setIntAt(0, -1, this);
                break;
            case 161:
                ActionDispatcher.initArrays((short)161, 1, 0, -1, 0, -1, 0, -1, this);
                Actions.initPanel(this);
                break;
            case 162:
                ActionDispatcher.initArrays((short)162, 3, 0, -1, 1, 0, 0, -1, this);
                this.index = 255;
                break;
            case 163:
                ActionDispatcher.initArrays((short)163, 3, 0, -1, 0, -1, 0, -1, this);
                Actions.initPanel(this);
                break;
            case 164:
                // Slot 1 and slot 2 each get 16 false flags, and slot 3 gets 24 zero ints. Only
                // after all three are in place do Engine.initFlags and then
                // ActionDispatcher.resetSlots run.
                ActionDispatcher.initArrays((short)164, 6, 0, -1, 1, 0, 0, -1, this);
                this.slots[1] = null;
                this.slots[2] = null;
                this.slots[3] = null;
                this.slots[5] = null;
                this.slots[4] = null;
                this.slots[1] = null;
                this.slots[1] = new boolean[16];
                for (int i = 0; i < 16; i++) {
                    ((boolean[])this.slots[1])[i] = false;
                }
                this.slots[2] = null;
                this.slots[2] = new boolean[16];
                for (int i = 0; i < 16; i++) {
                    ((boolean[])this.slots[2])[i] = false;
                }
                this.slots[3] = null;
                this.slots[3] = new int[24];
                for (int i = 0; i < 24; i++) {
                    ((int[])this.slots[3])[i] = 0;
                }
                Engine.initFlags(this);
                ActionDispatcher.resetSlots(this);
                break;
            case 165:
                ActionDispatcher.initArrays((short)165, 4, 0, -1, 1, 0, 0, -1, this);
                Actions.initDialog(this);
                break;
            case 167:
                ActionDispatcher.initArrays((short)167, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 168:
                ActionDispatcher.initArrays((short)168, 2, 0, -1, 3, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(1, 20, this);
                break;
            case 170:
                ActionDispatcher.initArrays((short)170, 1, 0, -1, 0, -1, 0, -1, this);
                break;
            case 171:
                ActionDispatcher.initArrays((short)171, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 172:
                ActionDispatcher.initArrays((short)172, 6, 1, 2, 0, -1, 0, -1, this);
                Engine.initHandler(this);
                break;
            case 173:
                ActionDispatcher.initArrays((short)173, 2, 0, -1, 3, 0, 0, -1, this);
                Actions.initList(this);
                break;
            case 176:
                ActionDispatcher.initArrays((short)176, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 177:
                // This is the player view the table kind 35 builds. After Engine.prepareView,
                // slots 4 and 5 are replaced by five-byte arrays, each passed through
                // Actions.fillEmpty with a count of 5, and phase starts at -1.
                ActionDispatcher.initArrays((short)177, 6, 0, -1, 5, 0, 0, -1, this);
                Engine.prepareView(this);
                this.slots[4] = null;
                this.slots[5] = null;
                this.phase = -1;
                this.slots[4] = new byte[5];
                this.slots[5] = new byte[5];
                Actions.fillEmpty((byte[])this.slots[4], 5);
                Actions.fillEmpty((byte[])this.slots[5], 5);
                break;
            case 179:
                ActionDispatcher.initArrays((short)179, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 181:
                ActionDispatcher.initArrays((short)181, 5, 0, -1, 3, 0, 0, -1, this);
                this.slots[2] = null;
                this.slots[4] = null;
                break;
            case 183:
                ActionDispatcher.initArrays((short)183, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 187: {
                ActionDispatcher.initArrays((short)187, 1, 0, -1, 0, -1, 0, -1, this);
                // Stores a copy of the six platform ids in slot 0, in ascending order, and sets
                // phase to 12 and level to 2.
                this.slots[0] = null;
                this.phase = 12;
                this.level = 2;
                short[] platforms = {10, 12, 13, 15, 20, 4126};
                this.slots[0] = new short[6];
                for (int i = 0; i < 6; i++) {
                    ((short[])this.slots[0])[i] = platforms[i];
                }
                break;
            }
            case 188:
                ActionDispatcher.initArrays((short)188, 3, 0, -1, 0, -1, 0, -1, this);
                this.slots[0] = null;
                this.slots[1] = null;
                break;
            case 189:
                ActionDispatcher.initArrays((short)189, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 190:
                ActionDispatcher.initArrays((short)190, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 192:
                ActionDispatcher.initArrays((short)192, 3, 0, -1, 1, 0, 0, -1, this);
                // Slots 1 and 2 hold eight and four empty entity places.
                this.slots[1] = null;
                this.slots[2] = null;
                this.slots[1] = new GameEntity[8];
                this.slots[2] = new GameEntity[4];
                break;
            case 194:
                ActionDispatcher.initArrays((short)194, 0, 0, -1, 0, -1, 0, -1, this);
                break;
            case 195: {
                ActionDispatcher.initArrays((short)195, 6, 0, -1, 0, -1, 0, -1, this);
                // The kind-16 child in slot 4 gets a back-reference to this entity in its slot 5,
                // and slot 5 of this entity holds a kind-192 child with its empty eight- and
                // four-entity arrays.
                GameEntity proxy = new GameEntity(16);
                this.slots[4] = proxy;
                GameEntity inventory = new GameEntity(192);
                this.slots[5] = inventory;
                ((GameEntity)this.slots[4]).slots[5] = this;
                break;
            }
            case 196:
                ActionDispatcher.initArrays((short)196, 2, 0, -1, 1, 0, 0, -1, this);
                this.slots[1] = null;
                this.slots[1] = new GameEntity[7];
                for (int i = 0; i < 7; i++) {
                    ((GameEntity[])this.slots[1])[i] = null;
                }
                break;
            case 198:
                ActionDispatcher.initArrays((short)198, 3, 0, -1, 0, -1, 0, -1, this);
                // Marks dirty and then gives slot 2 a three-element short array.
                ActionDispatcher.markDirty(this);
                this.slots[2] = new short[3];
                break;
            case 199: {
                // The header of the table kind 35: int value 1 starts at 0.
                ActionDispatcher.initArrays((short)199, 2, 0, -1, 4, 0, 0, -1, this);
                BettingTree.setIntAt(1, 0, this);
                // Engine.root().slots[12] must be non-null. Its slot 11 may be null, because
                // casting null succeeds, and in that case slot 1 simply stays null.
                GameEntity settings = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[11];
                this.slots[1] = settings;
                break;
            }
            case 201: {
                ActionDispatcher.initArrays((short)201, 1, 0, -1, 0, -1, 0, -1, this);
                ArrayBox box = new ArrayBox();
                this.slots[0] = box;
                break;
            }
            case 204: {
                // The richest kind: slot 6 is a 52 by 52 int table (2,704 entries, matching the
                // 52-card deck of kind 32), and int value 1 starts at 100. The cursor, index and
                // level fields start at -1, mark at 2 and phase at 0.
                ActionDispatcher.initArrays((short)204, 8, 0, -1, 6, 0, 0, -1, this);
                this.slots[6] = new int[52][52];
                this.slots[1] = null;
                this.slots[2] = null;
                BettingTree.setIntAt(1, 100, this);
                this.cursor = -1;
                this.index = -1;
                this.mark = 2;
                this.level = -1;
                this.phase = 0;
                Vector items = new Vector(0, 32);
                this.slots[7] = items;
                // Slots 3 and 4 receive empty ByteBufs, and slot 5 a kind-86 entity with its card
                // sets and seven-byte hand.
                ByteBuf deck = new ByteBuf();
                this.slots[3] = deck;
                ByteBuf opponentCards = new ByteBuf();
                this.slots[4] = opponentCards;
                GameEntity evaluator = new GameEntity(86);
                this.slots[5] = evaluator;
                // Slots 1 and 2 were cleared at the start and are now replaced with five-byte
                // arrays, which Actions.fillEmpty prepares with a count of 5.
                this.slots[2] = new byte[5];
                this.slots[1] = new byte[5];
                Actions.fillEmpty((byte[])this.slots[2], 5);
                Actions.fillEmpty((byte[])this.slots[1], 5);
                break;
            }
            default:
                ActionDispatcher.initArrays((short)197, 0, 0, -1, 0, -1, 0, -1, this);
                break;
        }
    }

    /**
     * Loads an entity from an int array through Actions.initFromInts. Kind 120 uses three slots,
     * and every other kind uses code 24 with two.
     */
    public GameEntity(int[] values, int kind) {
        if (kind != 120) {
            ActionDispatcher.initArrays((short)24, 2, 0, -1, 1, 0, 0, -1, this);
            Actions.initFromInts(values, this);
            return;
        }
        ActionDispatcher.initArrays((short)120, 3, 0, -1, 1, 0, 0, -1, this);
        Actions.initFromInts(values, this);
        // Only the kind-120 branch calls Graphics3D.getInstance, and it does so after the values
        // are loaded. The returned instance is not stored.
        Graphics3D.getInstance();
    }

    /**
     * Builds entities tied to an existing one. Most kinds call ActionDispatcher.attachTo, kinds 6,
     * 124, 158 and 191 call Actions.bindParent, and kinds 77 and 153 store the source directly in
     * a slot. The default passes code 71 and calls initState with false, the same as the
     * GameEntity(source, false) constructor.
     */
    public GameEntity(GameEntity source, int kind) {
        switch (kind) {
            case 6 : {
                ActionDispatcher.initArrays((short)6, 4, 0, -1, 0, -1, 0, -1, this);
                Actions.bindParent(source, this);
                this.index = -1;
                break;
            }
            case 18 : {
                ActionDispatcher.initArrays((short)18, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.mark = -1;
                break;
            }
            case 26 : {
                ActionDispatcher.initArrays((short)26, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.level = -1;
                break;
            }
            case 72 : {
                ActionDispatcher.initArrays((short)72, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.level = -1;
                break;
            }
            // Slot 1 holds the source, and slot 2 a short layout from Engine.makeLayout whose
            // element 5 is then set to 1, so that layout needs at least six entries. A kind-165
            // dialog goes into slot 0 and is bound with code 101 to its own slot 1. The layout is
            // then applied to it, and finally Actions.connect links the dialog to this entity.
            case 77 : {
                ActionDispatcher.initArrays((short)77, 3, 0, -1, 0, -1, 0, -1, this);
                this.slots[1] = source;
                short[] layout = Engine.makeLayout((short)2, (byte)4, (byte)0, (byte)1);
                this.slots[2] = layout;
                ((short[])this.slots[2])[5] = 1;
                GameEntity dialog = new GameEntity(165);
                this.slots[0] = dialog;
                GameEntity created = (GameEntity)this.slots[0];
                ActionDispatcher.bindSource((GameEntity)created.slots[1], 101, created);
                Engine.applyLayout((short[])this.slots[2], (GameEntity)this.slots[0]);
                Actions.connect(this, (GameEntity)this.slots[0]);
                break;
            }
            // Actions.readInt is called three times on the same source, and the results land at
            // int values 0, 1 and 2 in call order. Reordering these calls would reorder the stored
            // values.
            case 79 : {
                ActionDispatcher.initArrays((short)79, 1, 0, -1, 3, 0, 0, -1, this);
                BettingTree.setIntAt(0, Actions.readInt(source), this);
                BettingTree.setIntAt(1, Actions.readInt(source), this);
                BettingTree.setIntAt(2, Actions.readInt(source), this);
                break;
            }
            case 93 : {
                ActionDispatcher.initArrays((short)93, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.level = -1;
                break;
            }
            case 96 : {
                ActionDispatcher.initArrays((short)96, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.level = -1;
                break;
            }
            case 115 : {
                ActionDispatcher.initArrays((short)115, 5, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.cursor = -1;
                break;
            }
            case 117 : {
                ActionDispatcher.initArrays((short)117, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.mark = -1;
                break;
            }
            case 124 : {
                // After binding to its parent, index starts at -1, mark at 1, and Engine flag 0 at
                // -1.
                ActionDispatcher.initArrays((short)124, 5, 0, -1, 3, 4, 0, -1, this);
                Actions.bindParent(source, this);
                this.index = -1;
                this.mark = 1;
                Engine.setFlagAt(0, -1, this);
                break;
            }
            case 134 : {
                // Through this constructor kind 134 keeps code 134, registers itself with Engine
                // and links to the source through Actions.link. Passing kind 134 to the single-int
                // constructor instead stores code 203 and does neither.
                ActionDispatcher.initArrays((short)134, 9, 1, 2, 1, 5, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                Engine.setValueAt(0, 0, this);
                Engine.register(this);
                Actions.link(source, this);
                break;
            }
            case 135 : {
                ActionDispatcher.initArrays((short)135, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                break;
            }
            case 138 : {
                ActionDispatcher.initArrays((short)138, 5, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.mark = -1;
                break;
            }
            case 153 : {
                ActionDispatcher.initArrays((short)153, 3, 0, -1, 0, -1, 0, -1, this);
                // The source is kept as is in slot 0, with no attach or bind call.
                this.slots[0] = source;
                break;
            }
            case 158 : {
                ActionDispatcher.initArrays((short)158, 4, 0, -1, 0, -1, 0, -1, this);
                Actions.bindParent(source, this);
                break;
            }
            case 174 : {
                ActionDispatcher.initArrays((short)174, 5, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.index = -1;
                // After attaching, index starts at -1 and slot 4 holds a growable Vector.
                Vector items = new Vector(0, 32);
                this.slots[4] = items;
                break;
            }
            case 175 : {
                ActionDispatcher.initArrays((short)175, 4, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.mark = -1;
                break;
            }
            case 191 : {
                ActionDispatcher.initArrays((short)191, 4, 0, -1, 0, -1, 0, -1, this);
                Actions.bindParent(source, this);
                this.mark = -1;
                break;
            }
            case 208 : {
                // Slot 5 is cleared after attachTo has run, and level starts at -1.
                ActionDispatcher.initArrays((short)208, 6, 0, -1, 0, -1, 0, -1, this);
                ActionDispatcher.attachTo(source, this);
                this.slots[5] = null;
                this.level = -1;
                break;
            }
            default: {
                ActionDispatcher.initArrays((short)71, 14, 1, 7, 25, 0, 0, -1, this);
                ActionDispatcher.initState(source, false, this);
                break;
            }
        }
    }

    /**
     * Builds node entities from two coordinates passed to BettingTree.initNode. Most kinds then
     * set int value 5 to 2, while kinds 46 (value 4) and 38 and 79 (which skip initNode) differ.
     * Several kinds add a kind-114 child in slot 2 and a kind-8 entity in slot 15.
     */
    public GameEntity(int first, int second, int kind) {
        switch (kind) {
            case 3 : {
                ActionDispatcher.initArrays((short)3, 17, 0, -1, 6, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                break;
            }
            case 7 : {
                ActionDispatcher.initArrays((short)7, 18, 0, -1, 7, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                break;
            }
            case 20 : {
                ActionDispatcher.initArrays((short)20, 25, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                // Slots 17, 18 and 19 take slots 0, 2 and 11 of the entity in
                // Engine.root().slots[12], which must therefore be non-null when this kind is
                // built.
                GameEntity cueTable = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0];
                this.slots[17] = cueTable;
                this.level = 1;
                GameEntity profile = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[2];
                this.slots[18] = profile;
                GameEntity settings = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[11];
                this.slots[19] = settings;
                this.index = -1;
                this.mark = -1;
                break;
            }
            case 38 : {
                // Int value 0 is set from second, and slot 1 gets an int array of first elements
                // only when first is non-zero. For example, (0, 32, 38) leaves slot 1 null, and
                // (4, 32, 38) gives four ints. The single-int kind 38 always stores 32 and no
                // array.
                ActionDispatcher.initArrays((short)38, 2, 0, -1, 2, 0, 0, -1, this);
                this.slots[1] = null;
                BettingTree.setIntAt(0, second, this);
                if (first != 0) {
                    this.slots[1] = new int[first];
                }
                break;
            }
            case 46 : {
                // Kind 46 is the only node kind here with 33 slots. Its index starts at 0, and int
                // value 5 is set to 4 rather than 2.
                ActionDispatcher.initArrays((short)46, 33, 0, -1, 6, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                this.index = 0;
                this.level = 1;
                GameEntity cueTable = (GameEntity)((GameEntity)Engine.root().slots[12]).slots[0];
                this.slots[16] = cueTable;
                BettingTree.setIntAt(5, 4, this);
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                break;
            }
            case 48 : {
                ActionDispatcher.initArrays((short)48, 17, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                // Int value 5 is read back through Engine.get16BitAt and has 32 ORed in. If that
                // read returns the 2 just stored, the result is 34.
                BettingTree.setIntAt(5, Engine.get16BitAt(5, this) | 32, this);
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                GameEntity extra = new GameEntity(8);
                this.slots[15] = extra;
                break;
            }
            case 62 : {
                ActionDispatcher.initArrays((short)62, 20, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                GameEntity extra = new GameEntity(8);
                this.slots[15] = extra;
                break;
            }
            case 79 : {
                // Stores first and second directly as int values 0 and 1, and -1 as value 2. The
                // four-int kind 79 supplies value 2 itself.
                ActionDispatcher.initArrays((short)79, 1, 0, -1, 3, 0, 0, -1, this);
                BettingTree.setIntAt(0, first, this);
                BettingTree.setIntAt(1, second, this);
                BettingTree.setIntAt(2, -1, this);
                break;
            }
            case 97 : {
                ActionDispatcher.initArrays((short)97, 19, 0, -1, 9, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                this.slots[18] = null;
                break;
            }
            case 101 : {
                ActionDispatcher.initArrays((short)101, 17, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                break;
            }
            case 111 : {
                ActionDispatcher.initArrays((short)111, 17, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                break;
            }
            case 132 : {
                ActionDispatcher.initArrays((short)132, 17, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                GameEntity extra = new GameEntity(8);
                this.slots[15] = extra;
                break;
            }
            case 133 : {
                // Besides the usual node setup and children, level starts at -1 and int value 8
                // starts at 0.
                ActionDispatcher.initArrays((short)133, 18, 0, -1, 9, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                this.level = -1;
                BettingTree.setIntAt(8, 0, this);
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                GameEntity extra = new GameEntity(8);
                this.slots[15] = extra;
                break;
            }
            case 143 : {
                ActionDispatcher.initArrays((short)143, 18, 0, -1, 10, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                this.slots[17] = null;
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                GameEntity extra = new GameEntity(8);
                this.slots[15] = extra;
                break;
            }
            case 169 : {
                ActionDispatcher.initArrays((short)169, 17, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                GameEntity child = new GameEntity(114);
                this.slots[2] = child;
                GameEntity extra = new GameEntity(8);
                this.slots[15] = extra;
                break;
            }
            case 193 : {
                ActionDispatcher.initArrays((short)193, 18, 0, -1, 7, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                break;
            }
            case 200 : {
                ActionDispatcher.initArrays((short)200, 16, 0, -1, 6, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                break;
            }
            case 202 : {
                ActionDispatcher.initArrays((short)202, 20, 0, -1, 9, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(5, 2, this);
                this.slots[19] = null;
                break;
            }
            default: {
                // Unlisted kinds get code 66 and only the node setup from initNode, without the
                // int value 5 write.
                ActionDispatcher.initArrays((short)66, 14, 0, -1, 6, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                break;
            }
        }
    }

    /**
     * Kind 31 builds a list with size element places. Any other kind builds a byte buffer of size
     * bytes under code 83 and records size as int value 0.
     */
    public GameEntity(int size, int kind) {
        if (kind != 31) {
            ActionDispatcher.initArrays((short)83, 2, 0, -1, 2, 0, 0, -1, this);
            this.slots[1] = null;
            BettingTree.setIntAt(0, size, this);
            // A negative size throws NegativeArraySizeException at this array creation.
            this.slots[1] = new byte[size];
            return;
        }
        ActionDispatcher.initArrays((short)31, 3, 0, -1, 3, 0, 0, -1, this);
        Actions.initList(this);
        this.slots[2] = null;
        // Holds two shorts per element: a size of 4 gives eight shorts. The cast in the next step
        // needs Actions.initList to have left a Vector in slot 1. Vector.setSize pads that Vector
        // with nulls up to size, or truncates it.
        this.slots[2] = new short[size * 2];
        ((Vector)this.slots[1]).setSize(size);
    }

    /**
     * Kinds 140 and 182, and the default with code 184, run the same steps: initNode from the
     * first two values, the third stored as int value 6, and int value 5 set to 1. Only kind 79
     * differs, storing all three values as int values 0 to 2.
     */
    public GameEntity(int first, int second, int third, int kind) {
        switch (kind) {
            case 140: {
                ActionDispatcher.initArrays((short)140, 14, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(6, third, this);
                BettingTree.setIntAt(5, 1, this);
                break;
            }
            case 182: {
                ActionDispatcher.initArrays((short)182, 14, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(6, third, this);
                BettingTree.setIntAt(5, 1, this);
                break;
            }
            case 79 : {
                ActionDispatcher.initArrays((short)79, 1, 0, -1, 3, 0, 0, -1, this);
                BettingTree.setIntAt(0, first, this);
                BettingTree.setIntAt(1, second, this);
                BettingTree.setIntAt(2, third, this);
                break;
            }
            default: {
                ActionDispatcher.initArrays((short)184, 14, 0, -1, 8, 0, 0, -1, this);
                BettingTree.initNode(first, second, this);
                BettingTree.setIntAt(6, third, this);
                BettingTree.setIntAt(5, 1, this);
                break;
            }
        }
    }

    /**
     * Stores a byte argument: kind 206 puts it in level and sets int value 0 to 10. The other
     * branches mark dirty and store it as short 4, with 12, 16 or 13 slots.
     */
    public GameEntity(byte value, int kind) {
        switch (kind) {
            case 206 : {
                ActionDispatcher.initArrays((short)206, 4, 0, -1, 2, 0, 0, -1, this);
                this.level = value;
                BettingTree.setIntAt(0, 10, this);
                break;
            }
            case 45 : {
                ActionDispatcher.initArrays((short)45, 12, 5, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                BettingTree.setShortAt(4, value, this);
                break;
            }
            case 78 : {
                // Kind 78 also sets short 6 to 1, with seven as its third initArrays argument.
                ActionDispatcher.initArrays((short)78, 16, 7, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                BettingTree.setShortAt(4, value, this);
                BettingTree.setShortAt(6, (short)1, this);
                break;
            }
            default : {
                ActionDispatcher.initArrays((short)27, 13, 5, 2, 0, -1, 0, -1, this);
                ActionDispatcher.markDirty(this);
                this.pendingIndex = -1;
                BettingTree.setShortAt(4, value, this);
                break;
            }
        }
    }

    /**
     * Any kind but 30 opens a stream for a name. It combines the name with Engine resource strings
     * 46 and 47 into the path in slot 2, then calls Engine.openStream.
     */
    public GameEntity(ArrayBox name, int kind) {
        if (kind != 30) {
            ActionDispatcher.initArrays((short)180, 4, 0, -1, 5, 0, 0, -1, this);
            this.slots[1] = new byte[4];
            ArrayBox path = new ArrayBox();
            this.slots[2] = path;
            ArrayBox target = (ArrayBox)this.slots[2];
            ArrayBox suffix = Engine.resourceString((short)47);
            ArrayBox named = BettingTree.copyArray(name.chars, suffix);
            BettingTree.copyArray(BettingTree.copyArray(Engine.resourceString((short)46).chars, named), target);
            Engine.openStream(0, this);
            // Reading continues only when slot 3 is non-null after Engine.openStream. Otherwise
            // the constructor returns with just the buffer and path set.
            if (this.slots[3] != null) {
                BettingTree.setIntAt(1, 4096, this);
                // Int value 1 is set to 4096 before int value 4 is set from its 16-bit read. Int
                // value 2 is advanced by 8 after the two header ints are read.
                BettingTree.setIntAt(4, Engine.get16BitAt(1, this), this);
                int start = Actions.readInt(this);
                int end = Actions.readInt(this);
                BettingTree.setIntAt(2, Engine.get16BitAt(2, this) + 8, this);
                // A start of 0 or an end before start collapses the range to end. For example,
                // start 0 with end 120 gives start 120, start 200 with end 150 gives 150, and
                // start 40 with end 120 stays 40.
                if (start == 0 || end < start) {
                    start = end;
                }
                // Int value 4 and int value 3 both take start, and int value 1 takes end. Only
                // then is ActionDispatcher.seekStream called.
                BettingTree.setIntAt(4, start, this);
                BettingTree.setIntAt(1, end, this);
                BettingTree.setIntAt(3, start, this);
                ActionDispatcher.seekStream(0, this);
            }
            return;
        }
        // Kind 30 clears slot 3, stores a copy of the name in slot 1 and then lets
        // Engine.loadResource fill in the rest.
        ActionDispatcher.initArrays((short)30, 4, 0, -1, 1, 0, 0, -1, this);
        this.slots[3] = null;
        ArrayBox copy = new ArrayBox(name);
        this.slots[1] = copy;
        Engine.loadResource(this);
    }

    /**
     * Code 107 with four slots. All reading is delegated to BettingTree.readRecordData, which gets
     * true as its fourth argument.
     */
    public GameEntity(ArrayBox name, byte mode, int flags) {
        ActionDispatcher.initArrays((short)107, 4, 0, -1, 4, 0, 0, -1, this);
        BettingTree.readRecordData(name, mode, flags, true, this);
    }

    /**
     * Code 55 with three slots. Both names go to Actions.initPair, which gets false as its third
     * argument.
     */
    public GameEntity(ArrayBox first, ArrayBox second) {
        ActionDispatcher.initArrays((short)55, 3, 0, -1, 1, 0, 0, -1, this);
        Actions.initPair(first, second, false, this);
    }

    /**
     * Same code and sizes as the default branch of GameEntity(source, kind), but the caller
     * chooses the flag passed to initState.
     */
    public GameEntity(GameEntity source, boolean flag) {
        ActionDispatcher.initArrays((short)71, 14, 1, 7, 25, 0, 0, -1, this);
        ActionDispatcher.initState(source, flag, this);
    }

    /**
     * Kinds 128, 207 and 41 call Engine.initChild with 10, 14 and 10 slots. Kind 70 and the
     * default (code 60) call Actions.initWidget with nine slots.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, byte style, int kind) {
        switch (kind) {
            case 128 : {
                ActionDispatcher.initArrays((short)128, 10, 0, -1, 3, 0, 0, -1, this);
                Engine.initChild(first, second, third, style, this);
                break;
            }
            case 207 : {
                ActionDispatcher.initArrays((short)207, 14, 0, -1, 3, 0, 0, -1, this);
                Engine.initChild(first, second, third, style, this);
                break;
            }
            case 41 : {
                ActionDispatcher.initArrays((short)41, 10, 0, -1, 3, 0, 0, -1, this);
                Engine.initChild(first, second, third, style, this);
                break;
            }
            case 70 : {
                ActionDispatcher.initArrays((short)70, 9, 0, -1, 1, 0, 0, -1, this);
                // The widget flag is true only when style is 7, while the default branch always
                // passes false.
                Actions.initWidget(first, second, third, style, style == 7, this);
                break;
            }
            default : {
                ActionDispatcher.initArrays((short)60, 9, 0, -1, 1, 0, 0, -1, this);
                Actions.initWidget(first, second, third, style, false, this);
                break;
            }
        }
    }

    /**
     * Builds a code-166 widget with style 17 and flag true, then clears slot 9.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third) {
        ActionDispatcher.initArrays((short)166, 10, 0, -1, 2, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)17, true, this);
        this.slots[9] = null;
    }

    /**
     * A style-4 widget that keeps value as int value 1.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, int value, boolean flag) {
        ActionDispatcher.initArrays((short)22, 12, 0, -1, 3, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)4, false, this);
        BettingTree.setIntAt(1, value, this);
        // The boolean is stored as 1 or 0 in offset.
        this.offset = (short)(flag ? 1 : 0);
    }

    /**
     * A style-12 widget with 19 slots. Slot 9 holds the linked entity and slot 18 is cleared. Int
     * value 2 starts at -1 and int value 1 at 0.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, GameEntity linked) {
        ActionDispatcher.initArrays((short)68, 19, 0, -1, 6, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)12, true, this);
        this.slots[18] = null;
        BettingTree.setIntAt(2, -1, this);
        BettingTree.setIntAt(1, 0, this);
        this.slots[9] = linked;
        // Slots 10 to 14 each receive their own new BetState, so no two slots share one.
        BetState state14 = new BetState();
        this.slots[14] = state14;
        BetState state13 = new BetState();
        this.slots[13] = state13;
        BetState state11 = new BetState();
        this.slots[11] = state11;
        BetState state12 = new BetState();
        this.slots[12] = state12;
        BetState state10 = new BetState();
        this.slots[10] = state10;
    }

    /**
     * Code 155 with ten slots. Every argument but the last goes to BettingTree.initEntry.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, byte style, boolean flag, int value, int unused) {
        ActionDispatcher.initArrays((short)155, 10, 0, -1, 2, 0, 0, -1, this);
        BettingTree.initEntry(first, second, third, style, flag, value, this);
    }

    public GameEntity(GameEntity first, GameEntity second, GameEntity third, byte style, boolean flag, int kind) {
        // Any kind but 155 builds the same code-60 widget as the default of the style constructor.
        // Kind 155 builds an entry through BettingTree.initEntry with a fixed value of -80.
        if (kind != 155) {
            ActionDispatcher.initArrays((short)60, 9, 0, -1, 1, 0, 0, -1, this);
            Actions.initWidget(first, second, third, style, flag, this);
            return;
        }
        ActionDispatcher.initArrays((short)155, 10, 0, -1, 2, 0, 0, -1, this);
        BettingTree.initEntry(first, second, third, style, flag, -80, this);
    }

    public GameEntity(GameEntity source, int start, int unused) {
        // Marks dirty, sets short 1 to 5, and then copies four consecutive array items of source,
        // starting at start, into slots 11, 10, 9 and 8. For example, start 4 puts item 4 in slot
        // 11 and item 7 in slot 8.
        ActionDispatcher.initArrays((short)73, 12, 2, 2, 0, -1, 0, -1, this);
        ActionDispatcher.markDirty(this);
        this.pendingIndex = -1;
        BettingTree.setShortAt(1, (short)5, this);
        int second = start + 1;
        GameEntity item11 = (GameEntity)BettingTree.getArrayItem(start, source);
        this.slots[11] = item11;
        int third = second + 1;
        GameEntity item10 = (GameEntity)BettingTree.getArrayItem(second, source);
        this.slots[10] = item10;
        GameEntity item9 = (GameEntity)BettingTree.getArrayItem(third, source);
        this.slots[9] = item9;
        GameEntity item8 = (GameEntity)BettingTree.getArrayItem(third + 1, source);
        this.slots[8] = item8;
    }

    /**
     * Code 122 with four slots. Slot 0 holds owner, and slots 1, 2 and 3 hold new ArrayBoxes built
     * from first, fifth and third.
     */
    public GameEntity(ArrayBox first, ArrayBox second, ArrayBox third, ArrayBox fourth, ArrayBox fifth, GameEntity owner, int kind) {
        ActionDispatcher.initArrays((short)122, 4, 0, -1, 0, -1, 0, -1, this);
        ArrayBox firstCopy = new ArrayBox(first);
        this.slots[1] = firstCopy;
        new ArrayBox(second);
        ArrayBox fifthCopy = new ArrayBox(fifth);
        this.slots[2] = fifthCopy;
        new ArrayBox(fourth);
        ArrayBox thirdCopy = new ArrayBox(third);
        this.slots[3] = thirdCopy;
        this.slots[0] = owner;
    }

    /**
     * A style-0 widget with label in slot 9 and value as int value 1.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, ArrayBox label, int value) {
        ActionDispatcher.initArrays((short)185, 10, 0, -1, 2, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)0, false, this);
        this.slots[9] = label;
        BettingTree.setIntAt(1, value, this);
    }

    /**
     * A style-3 widget with 11 slots. Int values 4, 2 and 1 come from the arguments, label goes in
     * slot 9, and int value 3 starts at -1.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, int fourthValue, int secondValue, ArrayBox label, int firstValue) {
        ActionDispatcher.initArrays((short)137, 11, 0, -1, 5, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)3, false, this);
        BettingTree.setIntAt(4, fourthValue, this);
        BettingTree.setIntAt(2, secondValue, this);
        this.slots[9] = label;
        BettingTree.setIntAt(3, -1, this);
        BettingTree.setIntAt(1, firstValue, this);
    }

    /**
     * A style-5 widget that keeps value as int value 1.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, int value) {
        ActionDispatcher.initArrays((short)112, 10, 0, -1, 2, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)5, false, this);
        BettingTree.setIntAt(1, value, this);
    }

    /**
     * A style-19 widget: the byte goes into offset and value becomes int value 1.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, byte offset, int value, int unused) {
        ActionDispatcher.initArrays((short)1, 10, 0, -1, 2, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)19, false, this);
        this.offset = offset;
        BettingTree.setIntAt(1, value, this);
    }

    /**
     * Same code and slots as the labelled style-3 widget above, but int value 3 takes thirdValue
     * and slot 9 is left as initWidget set it.
     */
    public GameEntity(GameEntity first, GameEntity second, GameEntity third, int fourthValue, int secondValue, int thirdValue, int firstValue) {
        ActionDispatcher.initArrays((short)137, 11, 0, -1, 5, 0, 0, -1, this);
        Actions.initWidget(first, second, third, (byte)3, false, this);
        BettingTree.setIntAt(4, fourthValue, this);
        BettingTree.setIntAt(2, secondValue, this);
        BettingTree.setIntAt(3, thirdValue, this);
        BettingTree.setIntAt(1, firstValue, this);
    }

    /**
     * Code 43: a copy of name goes in slot 2, and value is stored as int value 0.
     */
    public GameEntity(ArrayBox name, GameEntity[] entries, int value, int unused) {
        ActionDispatcher.initArrays((short)43, 3, 0, -1, 2, 0, 0, -1, this);
        this.slots[1] = null;
        ArrayBox copy = new ArrayBox(name);
        this.slots[2] = copy;
        BettingTree.setIntAt(0, value, this);
        // The array itself is stored, not a copy, so later changes the caller makes to its entries
        // are seen through slot 1.
        this.slots[1] = entries;
    }

}
