/*
 * Exercises the main menu: UP and DOWN wrap, each of the first four items opens and returns with
 * BACK, and the fifth item or BACK leaves. On leaving, the game hands the saved alarm time to the
 * push registry. The test plugs in its own Registry through ImplFactory before any test and
 * collects the times handed on. It checks each time against the next moment the clock shows the
 * saved hour and minute, and checks that an unset alarm registers nothing.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.io.PushRegistryDelegate;

public class MenuTest extends Phone {
    /** The phone's push registry, as the emulator lets a host plug one in; it keeps the alarms it is handed. */
    public static class Registry implements PushRegistryDelegate, Implementation {
        /**
         * Static, so the test can clear and read the times the phone hands on; each registerAlarm
         * call adds one.
         */
        static final List<Long> alarms = new ArrayList<Long>();

        /**
         * Returns 0, which the push registry API gives when no alarm was set before.
         */
        public long registerAlarm(String midlet, long time) throws ClassNotFoundException, ConnectionNotFoundException {
            assertEquals("MidletGenerico", midlet);
            alarms.add(time);
            return 0;
        }

        /**
         * The connection methods do nothing; only alarms are used here.
         */
        public void registerConnection(String connection, String midlet, String filter) throws IOException {}
        public boolean unregisterConnection(String connection) { return false; }
        public String[] listConnections(boolean available) { return new String[0]; }
        public String getMIDlet(String connection) { return null; }
        public String getFilter(String connection) { return null; }
    }

    @BeforeClass
    public static void plugInRegistry() {
        ImplFactory.register(PushRegistryDelegate.class, new Registry());
    }

    @Test
    public void upAndDownWrapSelectOpensEachItemAndExitHandsTheAlarmOnAndEnds() throws Exception {
        startPhone();
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        waitForScreen(1);
        up();
        assertEquals(4, canvas.menuIndex);
        down();
        assertEquals(0, canvas.menuIndex);
        // The screen state that each of the first four items opens, in menu order.
        int[] opens = { 2, 3, 4, 5 };
        for (int item = 0; item < opens.length; item++) {
            key(SELECT);
            waitForScreen(opens[item]);
            key(BACK);
            waitForScreen(1);
            // BACK keeps the cursor on the item just left, and DOWN moves on to the next.
            assertEquals(item, canvas.menuIndex);
            down();
        }
        // Twelve hours ahead, so the alarm is never in the current hour.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        // Set after the menu is up, so this value, not a loaded record, is what the exit reads.
        SaveData.savedTexts = new String[] { two(hour), "30" };
        Registry.alarms.clear();
        // The fifth item, reached by the loop's last DOWN, exits.
        key(SELECT);
        waitFor(this::ended);
        assertEquals(1, Registry.alarms.size());
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(Registry.alarms.get(0));
        assertEquals(hour, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
    }

    /** Later today, earlier so tomorrow, and the same hour either side of now: the alarm is the next time the clock shows it. */
    @Test
    public void backHandsTheNextTimeTheClockShowsTheAlarm() throws Exception {
        startPhone();
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        // +61 and +1 fall later today, while -61 and -1 have passed and move to tomorrow.
        for (int minutes : new int[] { 61, -61, 1, -1 }) {
            restart();
            key(ANY);
            waitForScreen(1);
            // Staying before second 55 keeps the whole-minute expectation ahead of the clock the
            // game reads.
            waitFor(() -> Calendar.getInstance().get(Calendar.SECOND) < 55);
            Calendar now = Calendar.getInstance();
            Calendar expected = (Calendar) now.clone();
            expected.add(Calendar.MINUTE, minutes);
            expected.set(Calendar.SECOND, 0);
            expected.set(Calendar.MILLISECOND, 0);
            // A time already past moves to tomorrow: at 10:20, -61 gives 09:19 today, so 09:19
            // tomorrow.
            if (minutes < 0)
                expected.add(Calendar.DAY_OF_MONTH, 1);
            SaveData.savedTexts = new String[] { two(expected.get(Calendar.HOUR_OF_DAY)), two(expected.get(Calendar.MINUTE)) };
            Registry.alarms.clear();
            key(BACK);
            waitFor(this::ended);
            assertEquals(1, Registry.alarms.size());
            // the game reads the clock at its last frame, so a second may have turned since
            long late = Registry.alarms.get(0) - expected.getTimeInMillis();
            // The handed time may trail the expected one by under two seconds, never lead it.
            assertTrue(minutes + " minutes on: " + late + " ms late", late >= 0 && late < 2000);
        }

        restart();
        key(ANY);
        waitForScreen(1);
        // Both fields at "__" mean no alarm, so BACK must register none.
        SaveData.savedTexts = new String[] { "__", "__" };
        Registry.alarms.clear();
        key(BACK);
        waitFor(this::ended);
        assertTrue("no alarm set, none handed on", Registry.alarms.isEmpty());
    }

}
