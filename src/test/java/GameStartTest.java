import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/**
 * Starts the game in MicroEmulator's Headless host as the README does, then reads the game's
 * state through the MIDlet's own class loader and presses keys on its canvas.
 */
class GameStartTest {
    static MIDlet midlet;
    static ClassLoader game;

    @BeforeAll
    static void start() throws Exception {
        Thread host = new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--propertiesjad", "app.jad", "texasholdemDeluxe"}));
        host.setDaemon(true);
        host.start();
        for (int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; i++)
            Thread.sleep(50);
        assertNotNull(midlet, "the MIDlet did not start");
        game = midlet.getClass().getClassLoader();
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
        Method key = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        key.invoke(canvas, (Integer) canvas.getClass().getMethod("getKeyCode", int.class).invoke(canvas, gameAction));
    }

    static Object waitActive(Object screen, long ms) throws Exception {
        Object active = null;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
            if ((active = call("BettingTree", "getActiveScreen")) == screen)
                break;
        return active;
    }

    @Test
    void splashHandsOverToTheMenuAndKeysMoveItsSelection() throws Exception {
        for (int i = 0; i < 100 && get("Engine", "current") == null; i++)
            Thread.sleep(50);
        Object menu = slot(world(5), 0);
        assertEquals(menu, waitActive(menu, 15000), "the splash did not hand over to the first menu");
        Object list = slot(menu, 16);
        int before = (Integer) call("Actions", "getValue", 2, list);
        press(javax.microedition.lcdui.Canvas.DOWN);
        int after = before;
        for (int i = 0; i < 40 && after == before; i++, Thread.sleep(50))
            after = (Integer) call("Actions", "getValue", 2, list);
        assertTrue(after != before, "a key did not move the menu's selection");
    }
}
