import static org.junit.Assert.*;

import org.junit.Test;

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

        restart();
        assertEquals(0, canvas.screenState);
        key(ANY);
        waitForScreen(1);
    }
}
