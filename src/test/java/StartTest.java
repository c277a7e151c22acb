/*
 * Drives the phone from the intro screen through a first run and then a restart, checking that the
 * earlier selection makes the second run skip screen 5.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest extends Phone {
    @Test
    public void introGoesToTheLanguageChooserOnAFirstRunAndToTheMenuOnceOneIsSaved() throws Exception {
        startPhone();
        assertEquals(0, canvas.screenState);
        assertTrue(shows(screen(), "PRESS ANY KEY", 104));
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        waitForScreen(1);
        GameScreen screen = canvas;
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        // Pausing and resuming must keep the same canvas and screen state.
        host.pauseApp();
        host.startApp();
        assertSame(screen, midlet.canvas);
        assertEquals(1, canvas.screenState);

        // After restart, any key goes straight to screen 1.
        restart();
        assertEquals(0, canvas.screenState);
        key(ANY);
        waitForScreen(1);
    }
}
