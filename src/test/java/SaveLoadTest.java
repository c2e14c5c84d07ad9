import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Saves the profile, settings and statistics through the code's own trigger (a kind 207 notice
 * with a saving mark), starts the game again with the same file record stores and checks what
 * boot step 4 brought back; a record whose checksum does not match is not loaded.
 */
@TestMethodOrder(OrderAnnotation.class)
class SaveLoadTest extends GameHost {
    static final String[] ARGS = {"--rms", "file", "--propertiesjad", "app.jad", "texasholdemDeluxe"};

    @BeforeAll
    static void boot() throws Exception {
        // Poker stores left over from an earlier run would be loaded at boot step 4 and change the
        // values checked.
        deleteStores(new File(System.getProperty("user.home"), ".microemulator"));
        started();
    }

    @AfterAll
    static void clean() {
        deleteStores(new File(System.getProperty("user.home"), ".microemulator"));
    }

    static void deleteStores(File dir) {
        File[] fs = dir.listFiles();
        if (fs != null)
            for (File f : fs)
                if (f.isDirectory()) deleteStores(f);
                else if (f.getName().startsWith("poker")) f.delete();
    }

    // A start that has passed boot step 4 (which keeps one of the two save stores).
    static void started() throws Exception {
        start(ARGS);
        // Entry 1 of world slot 6 becomes null once boot step 4 has run. The wait is up to 200 ×
        // 50 ms, 10 s.
        for (int i = 0; i < 200 && ((Object[]) world(6))[1] != null; i++)
            Thread.sleep(50);
        assertEquals(null, ((Object[]) world(6))[1], "boot step 4 did not run");
    }

    static int[] ints(Object e) throws Exception {
        return (int[]) slot(e, 0);
    }

    // chips (profile int 3), a setting (settings int 1), a statistic (statistics slot 5, entry 0)
    static void set(int chips, int setting, int games) throws Exception {
        ints(world(2))[3] = chips;
        ints(world(11))[1] = setting;
        ((int[]) slot(world(22), 5))[0] = games;
    }

    static void assertValues(int chips, int setting, int games) throws Exception {
        assertEquals(chips, ints(world(2))[3], "chips");
        assertEquals(setting, ints(world(11))[1], "setting");
        assertEquals(games, ((int[]) slot(world(22), 5))[0], "statistic");
    }

    static void saveByNotice() throws Exception {
        Class<?> ge = game.loadClass("GameEntity");
        Object notice = ge.getConstructor(ge, ge, ge, byte.class, int.class).newInstance(null, null, null, (byte) 9, 207);
        call("BettingTree", "handleEvent", notice);
    }

    @Test
    @Order(1)
    void whatWasSavedComesBackAtTheNextStartsAndTheNewerStoreWins() throws Exception {
        set(12345, 3, 7);
        saveByNotice();
        // The restart reads the same file stores, so these values can only come from the saved
        // record.
        started();
        assertValues(12345, 3, 7);
        set(777, 2, 9);
        saveByNotice();
        // The second values come back, not the first ones, so the store saved last is the one
        // kept.
        started();
        assertValues(777, 2, 9);
    }

    @Test
    @Order(2)
    void aRecordWithAWrongChecksumIsNotLoaded() throws Exception {
        Object store = ((Object[]) world(6))[0];
        set(4321, 1, 5);
        saveByNotice();
        String name = String.valueOf(call("ActionDispatcher", "toJavaString", slot(store, 2), 0, 6));
        RecordStore rs = RecordStore.openRecordStore(name, false);
        // The last record added is the one just saved. Flipping the lowest bit of its last byte
        // breaks its checksum.
        int id = rs.getNextRecordID() - 1;
        byte[] data = rs.getRecord(id);
        data[data.length - 1] ^= 1;
        rs.setRecord(id, data, 0, data.length);
        rs.closeRecordStore();
        set(1, 0, 0);
        call("BettingTree", "syncRecordStore", 0, store);
        assertValues(1, 0, 0);
        // Loading the unreadable store sets its save counter, int 1, to 0.
        assertEquals(0, ints(store)[1], "the save counter of an unreadable store");
    }
}
