/*
 * Sets the alarm to the current minute by writing SaveData on the phone's event thread. It waits
 * for the ringing screen and checks that the animation really moves. It then checks that the tone,
 * or PlainPhone's vibration counter, matches the toggles chosen. A second run after restart tries
 * the other toggle.
 */
import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class AlarmTest extends Phone {
    /** Sets the alarm to this minute with the toggles given, waits for it to ring and stops it with a key. */
    private void ring(byte sound, byte vibration) {
        // Starting before second 45 leaves time to ring before the minute turns.
        waitFor(() -> Calendar.getInstance().get(Calendar.SECOND) < 45);
        Calendar now = Calendar.getInstance();
        onPhone(() -> {
            SaveData.savedTexts = new String[] { two(now.get(Calendar.HOUR_OF_DAY)), two(now.get(Calendar.MINUTE)) };
            SaveData.savedBytes = new byte[] { sound, vibration, 1 };
            return true;
        });
        waitForScreen(6);
        // The pixel at (88, 104), the centre of the 176 by 208 screen, is compared across an
        // animation frame.
        int before = screen()[104 * 176 + 88];
        short frame = canvas.animIndex;
        waitFor(() -> onPhone(() -> canvas.animIndex != frame));
        assertNotEquals("the animation moves on", before, screen()[104 * 176 + 88]);
        waitFor(() -> onPhone(() -> canvas.tonePitch > 0 || PlainPhone.vibrations > 0));
        key(SELECT);
        waitForScreen(1);
    }

    @Test
    public void atTheSavedMinuteItRingsAsSetUntilAKeyAndNotAgainThatMinute() throws Exception {
        startPhone("--device", "PlainPhone");
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        waitForScreen(1);
        ring((byte) 1, (byte) 0);
        assertTrue(canvas.tonePitch > 0);
        assertEquals(0, PlainPhone.vibrations);
        // Forty-five frames after the stopping key the menu is still shown, so the alarm does not
        // ring again at once.
        for (int i = 0; i < 45; i++)
            frame();
        assertEquals(1, canvas.screenState);

        restart();
        key(ANY);
        waitForScreen(1);
        ring((byte) 0, (byte) 1);
        assertEquals(0, canvas.tonePitch);
        assertTrue(PlainPhone.vibrations > 0);
    }
}
