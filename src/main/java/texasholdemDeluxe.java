import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: queues key, pause and resume events for the engine loop.
 */
public class texasholdemDeluxe extends MIDlet {
    public boolean resPending;
    public boolean flushing;
    public boolean loadPhase;
    public long[] events = new long[8];
    public int eventCount;

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
