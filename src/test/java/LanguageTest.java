/*
 * Checks that the language chooser wraps both ways and saves the choice in record 1 of LENGUA on
 * SELECT. It also checks that a restart, which resets languageIndex to 0, loads the saved choice
 * and shows that language's instructions.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageTest extends Phone {
    @Test
    public void theChoiceWrapsIsSavedAndTheNextStartSpeaksIt() throws Exception {
        startPhone();
        key(ANY);
        waitForScreen(5);
        // UP from 0 wraps to 4, the last index, and DOWN wraps back to 0.
        up();
        assertEquals(4, LocalizedText.languageIndex);
        down();
        assertEquals(0, LocalizedText.languageIndex);
        down();
        key(SELECT);
        waitForScreen(1);
        assertArrayEquals(new byte[] { 1 }, record("LENGUA", 1));

        restart();
        assertEquals(1, LocalizedText.languageIndex);
        key(ANY);
        waitForScreen(1);
        down();
        down();
        key(SELECT);
        waitForScreen(4);
        // The instruction lines joined by spaces rebuild language 1's whole text.
        assertEquals(LocalizedText.instructions[1], String.join(" ", canvas.items));

        key(SELECT);
        waitForScreen(1);
        down();
        key(SELECT);
        waitForScreen(5);
        // Leaving the chooser with BACK still saves the moved choice, 2.
        down();
        key(BACK);
        waitForScreen(1);
        assertArrayEquals(new byte[] { 2 }, record("LENGUA", 1));
    }
}
