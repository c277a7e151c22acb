/*
 * Drives the alarm screen through a first run and a restart. It checks that the hour and minute
 * pickers and the toggles reach SaveData and the record store on BACK, and that they come back on
 * the next start. The second half then steps both pickers back and checks the saved records again.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class AlarmSetterTest extends Phone {
    @Test
    public void pickersAndTogglesAreSavedOnBackAndLoadedOnTheNextStart() throws Exception {
        startPhone();
        openMenuItem(1);
        waitForScreen(3);
        key(SELECT);
        assertTrue(canvas.hourPickerOpen);
        // Twelve hours from now, so the chosen hour is never the current one; for example, at
        // 15:xx it gives 3.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        for (int i = 0; i < hour + 2; i++)
            down();
        // Going one past the target and back up tests both directions; the item at index hour + 1
        // is the two-digit hour, the same index the restart later checks.
        up();
        assertEquals(two(hour), canvas.hourPicker.items[canvas.hourPicker.selectedIndex]);
        key(SELECT);
        assertFalse(canvas.hourPickerOpen);
        key(code(Canvas.RIGHT));
        key(SELECT);
        assertTrue(canvas.minutePickerOpen);
        // Seven steps down give "30", the minute checked in record 2 below.
        for (int i = 0; i < 7; i++)
            down();
        key(SELECT);
        assertFalse(canvas.minutePickerOpen);
        // DOWN moves to the first toggle, and SELECT turns its byte from the default 0 to 1.
        down();
        key(SELECT);
        assertEquals(1, SaveData.savedBytes[0]);
        // The second toggle is pressed three times: on, then off (checked here), then on again, so
        // BACK writes {1, 1, 1}.
        down();
        key(SELECT);
        key(SELECT);
        assertEquals(0, SaveData.savedBytes[1]);
        key(SELECT);
        key(BACK);
        waitForScreen(1);
        // Record 1 of the store holds the hour, record 2 the minute, and record 3 the three toggle
        // bytes.
        assertEquals(two(hour), new String(record("marciano", 1)));
        assertEquals("30", new String(record("marciano", 2)));
        assertArrayEquals(new byte[] { 1, 1, 1 }, record("marciano", 3));

        // Restart sets the statics back to "__" and {0, 0, 1}, so these values can only have come
        // from the record store.
        restart();
        assertArrayEquals(new String[] { two(hour), "30" }, SaveData.savedTexts);
        assertArrayEquals(new byte[] { 1, 1, 1 }, SaveData.savedBytes);
        key(ANY);
        waitForScreen(1);
        down();
        key(SELECT);
        waitForScreen(3);
        assertEquals(hour + 1, canvas.hourPicker.selectedIndex);
        key(SELECT);
        key(SELECT);
        key(code(Canvas.RIGHT));
        key(SELECT);
        for (int i = 0; i < 7; i++)
            up();
        key(SELECT);
        key(BACK);
        waitForScreen(1);
        // After the minute is stepped back up seven places, both records hold "__".
        assertEquals("__", new String(record("marciano", 1)));
        assertEquals("__", new String(record("marciano", 2)));
    }
}
