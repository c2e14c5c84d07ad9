/**
 * A growable byte list: bytes holds the entries, length how many are used, growth the step
 * ensureCapacity grows by. Decks and hands of cards are kept in it.
 */
public final class ByteBuf {
    public byte[] bytes;
    /**
     * Only bytes[0..length) count; cells past length hold leftovers.
     */
    public int length;
    public int growth;
}
