/**
 * A text held as a 0-terminated short[] of UTF-16 units; numbers become their decimal text.
 */
public final class ArrayBox {
    /**
     * The array is 0-terminated; what follows the first 0 is not part of the text.
     */
    public short[] chars;

    public ArrayBox() {
        // One 0 unit is the empty text.
        this.chars = new short[1];
    }

    public ArrayBox(short[] chars) {
        // The array is kept as given, not copied, so writes through either holder show in both.
        this.chars = chars;
    }

    public ArrayBox(ArrayBox source) {
        int len = BettingTree.nullTermLength(source.chars);
        // One unit longer than the text, so the last unit keeps its default 0 as the terminator;
        // anything after the source's first 0 is dropped.
        this.chars = new short[len + 1];
        System.arraycopy(source.chars, 0, this.chars, 0, len);
    }

    public ArrayBox(int number) {
        this.chars = BettingTree.stringToShorts(String.valueOf(number)).chars;
    }

    public ArrayBox(byte number) {
        this((int) number);
    }

    public ArrayBox(short number) {
        this((int) number);
    }
}
