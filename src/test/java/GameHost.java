import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Starts the game in MicroEmulator's Headless host as the README does (one game a test JVM),
 * reads its state through the MIDlet's own class loader and presses keys on its canvas.
 */
class GameHost {
    static MIDlet midlet;
    static Object menu;
    static ClassLoader game;

    // A second start in the same JVM waits for the new MIDlet (its own class loader and statics).
    static void start(String... args) throws Exception {
        MIDlet old = midlet;
        // old tells the new MIDlet from the previous one, which MIDletBridge may still report.
        midlet = null;
        Thread host = new Thread(() -> org.microemu.app.Headless.main(
                args.length > 0 ? args : new String[] {"--propertiesjad", "app.jad", "texasholdemDeluxe"}));
        // A daemon host does not keep the JVM alive after the tests.
        host.setDaemon(true);
        host.start();
        // This waits at most 200 × 50 ms, 10 s.
        for (int i = 0; i < 200 && ((midlet = MIDletBridge.getCurrentMIDlet()) == null || midlet == old); i++)
            Thread.sleep(50);
        // A MIDlet still equal to old counts as no start.
        assertNotNull(midlet == old ? null : midlet, "the MIDlet did not start");
        // Game classes are loaded through the MIDlet's loader, since same-named classes from the
        // test's loader would have other statics.
        game = midlet.getClass().getClassLoader();
        // This waits up to 5 s for boot's last step; it does not fail if that step never comes.
        for (int i = 0; i < 100 && get("Engine", "current") == null; i++)
            Thread.sleep(50);
    }

    // A start that waits for the first menu.
    static void startAtMenu(String... args) throws Exception {
        start(args);
        menu = slot(world(5), 0);
        assertEquals(menu, waitActive(menu, 15000));
    }

    static void back() throws Exception {
        key(-7);
        assertEquals(menu, waitActive(menu, 5000), "back did not return to the menu");
    }

    // A new game entity through the constructor of that many arguments (a null stands for an
    // entity, a Byte for a byte).
    static Object make(Object... args) throws Exception {
        Class<?> ge = game.loadClass("GameEntity");
        for (Constructor<?> k : ge.getConstructors()) {
            Class<?>[] t = k.getParameterTypes();
            boolean fit = t.length == args.length;
            for (int i = 0; fit && i < t.length; i++)
                fit = args[i] == null || ge.isInstance(args[i]) ? t[i] == ge : t[i] == (args[i] instanceof Byte ? byte.class : int.class);
            // The first constructor that fits is used.
            if (fit) return k.newInstance(args);
        }
        throw new NoSuchMethodException("GameEntity");
    }

    static Object get(String cls, String field) throws Exception {
        Field f = game.loadClass(cls).getField(field);
        return f.get(null);
    }

    static Object slot(Object entity, int i) throws Exception {
        return ((Object[]) entity.getClass().getField("slots").get(entity))[i];
    }

    static Object call(String cls, String method, Object... args) throws Exception {
        for (Method m : game.loadClass(cls).getMethods())
            if (m.getName().equals(method) && m.getParameterCount() == args.length)
                return m.invoke(null, args);
        throw new NoSuchMethodException(method);
    }

    static Object world(int i) throws Exception {
        return slot(slot(get("Engine", "rootNode"), 12), i);
    }

    static void press(int gameAction) throws Exception {
        Object canvas = Display.getDisplay(midlet).getCurrent();
        // keyPressed is protected on the anonymous canvas, so it is looked up there and opened.
        Method key = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        // The code comes from the canvas for that action, so getGameAction in post maps it back.
        key.invoke(canvas, (Integer) canvas.getClass().getMethod("getKeyCode", int.class).invoke(canvas, gameAction));
    }

    // A key by its code (the soft keys: -6 left, -7 right).
    static void key(int code) throws Exception {
        Object canvas = Display.getDisplay(midlet).getCurrent();
        Method key = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        key.invoke(canvas, code);
    }

    // Waits until the active screen is of the kind, which it returns (or the active screen).
    static Object waitKind(int kind, long ms) throws Exception {
        Object active = null;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
            if ((active = call("BettingTree", "getActiveScreen")) != null && active.getClass().getField("tick").getShort(active) == kind)
                break;
        // After the deadline, the last active screen is returned even when it is of another kind;
        // callers check it.
        return active;
    }

    static Object waitActive(Object screen, long ms) throws Exception {
        Object active = null;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
            if ((active = call("BettingTree", "getActiveScreen")) == screen)
                break;
        return active;
    }

    static short tick(Object e) throws Exception {
        // A null entity gives -1, which matches no kind.
        return e == null ? -1 : (Short) e.getClass().getField("tick").get(e);
    }

    static int field(int i, Object e) throws Exception {
        return (Integer) call("Engine", "getField", i, e);
    }

    // Down until the list (a menu's slot 16, the action menu's 17) has that row selected.
    static void select(Object list, int row) throws Exception {
        // At most 12 presses. Each waits up to 40 × 20 ms for the index to change, because keys go
        // through the loop thread.
        for (int i = 0, at; i < 12 && (at = (Integer) call("Actions", "getValue", 2, list)) != row; i++) {
            press(Canvas.DOWN);
            for (int k = 0; k < 40 && (Integer) call("Actions", "getValue", 2, list) == at; k++) Thread.sleep(20);
        }
    }

    // First menu Play, then the setup's Start: the table.
    static Object table() throws Exception {
        // Each round waits up to 2 s for the kind and presses fire again when it has not come.
        for (int i = 0; i < 5 && tick(waitKind(20, 2000)) != 20; i++) press(Canvas.FIRE);
        for (int i = 0; i < 5 && tick(waitKind(46, 2000)) != 46; i++) press(Canvas.FIRE);
        return call("BettingTree", "getActiveScreen");
    }

    // Waits for the human's turn: the action menu (68) up as the table's pop-up.
    static Object turn(Object table, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
            if (tick(slot(table, 7)) == 68) return slot(table, 7);
        return null;
    }
}
