import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class KeyRepeatTest extends Phone {
    /**
     * Holds the phone's event thread, so that neither a paint nor a key moves the crosshair, puts it at the left edge
     * and tells whether it moved; held right, it runs on until it stops at exactly 176 or wraps, never back to 0.
     */
    private boolean movesOnItsOwn() {
        return onPhone(() -> {
            try {
                Thread.sleep(20);
                canvas.targetX = 0;
                Thread.sleep(100);
                return canvas.targetX != 0;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void withoutRepeatEventsAHeldArrowGoesOnActingUntilReleased() {
        startPhone("--device", "PlainPhone");
        assertFalse(canvas.hasRepeatEvents());
        openMenuItem(0);
        waitForScreen(2);
        key(SELECT);
        waitForScreen(7);
        key(SELECT);
        int right = code(Canvas.RIGHT);
        onPhone(() -> { canvas.keyPressed(right); return true; });
        assertTrue(movesOnItsOwn());
        onPhone(() -> { canvas.keyReleased(right); return true; });
        assertFalse(movesOnItsOwn());
    }
}
