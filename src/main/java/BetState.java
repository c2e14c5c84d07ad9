/**
 * One bet: kind is the action (0 fold, 1 check, 2 call, 3 bet, 4 raise, 5 all-in, 6/7 blinds),
 * amount its chips, value a saved amount or slider bound, code a saved byte, action -1 once folded.
 */
public final class BetState {
    /**
     * A new BetState has every field 0, so it reads as kind 0 with no chips until set.
     */
    public byte kind;
    public int amount;
    public int value;
    public byte code;
    public byte action;
}
