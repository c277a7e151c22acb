import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeyRepeatTest extends Phone {
    /**
     * Holds the phone's event thread, so that neither a paint nor a key moves the crosshair, puts it at the left edge
     * and returns where it is a tenth of a second later.
     */
    private int crosshairAfterATenth() {
        final int[] x = new int[1];
        onPhone(() -> {
            try {
                // From here the event thread is held, so only the key timer, not a paint or a key,
                // can move the crosshair.
                Thread.sleep(20);
                canvas.targetX = 0;
                Thread.sleep(100);
                x[0] = canvas.targetX;
                return true;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return x[0];
    }

    @Test
    public void withoutRepeatEventsAHeldArrowGoesOnActingUntilReleased() {
        startPhone("--device", "PlainPhone");
        // The PlainPhone device reports no repeat events, so the game must time a held key itself.
        assertFalse(canvas.hasRepeatEvents());
        openMenuItem(0);
        waitForScreen(2);
        // the centre key starts the game before the game has made its key timer
        key(code(Canvas.FIRE));
        waitForScreen(7);
        key(SELECT);
        int right = code(Canvas.RIGHT);
        onPhone(() -> { canvas.keyPressed(right); return true; });
        // held right, it steps on at the key timer's pace and stays on the screen
        int x = crosshairAfterATenth();
        // Above 0 shows it moved; below 176 shows it stayed on the screen.
        assertTrue("crosshair at " + x, x > 0 && x < 176);
        onPhone(() -> { canvas.keyReleased(right); return true; });
        // Once released, nothing moves it off the left edge.
        assertEquals(0, crosshairAfterATenth());
    }
}
