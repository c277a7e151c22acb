/*
 * Pages through the instructions, checking nine lines per page, the short last page, and the
 * credits that follow and stay put on further DOWN. It then changes language through the menu and
 * chooser and checks the new language's credits at their own rows. Text is found by sampling white
 * pixels in a painted frame.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InstructionsTest extends Phone {
    /**
     * The y of each credit line, for language 0 here and language 1 below, in order.
     */
    private static final int[] CREDIT_LINES = { 59, 71, 83, 102, 112, 124, 141 };
    private static final int[] LONGER_CREDIT_LINES = { 59, 71, 83, 95, 107, 119, 131, 143 };

    @Test
    public void pagesOfNineLinesTurnWithDownAndUpAndEndOnTheCreditsOfTheLanguage() throws Exception {
        startPhone();
        openMenuItem(2);
        waitForScreen(4);
        int lines = canvas.items.length;
        assertTrue(lines > 9);
        // Nine lines per page, rounded up: 19 lines give (19 - 1) / 9 + 1 = 3 pages.
        assertEquals((lines - 1) / 9 + 1, canvas.pageCount);
        assertEquals(9, linesShown(screen()));
        for (int page = 1; page < canvas.pageCount; page++)
            down();
        // The last page holds what remains: with 19 lines and 3 pages, 19 - 18 = 1 line.
        assertEquals(lines - 9 * (canvas.pageCount - 1), linesShown(screen()));
        // One DOWN past the last text page shows the credits; a second DOWN leaves them in place.
        down();
        assertCredits(0, CREDIT_LINES);
        down();
        assertCredits(0, CREDIT_LINES);
        up();
        // UP from the credits returns to the last text page, index pageCount - 1.
        assertEquals(canvas.pageCount - 1, canvas.pageIndex);

        nextLanguageAndBackToTheInstructions();
        // pageCount DOWNs from the first page reach the credits, one past the last text page.
        for (int page = 0; page < canvas.pageCount; page++)
            down();
        assertCredits(1, LONGER_CREDIT_LINES);
    }

    @Test
    public void theCreditsPageOfALongerLanguageOpensAsTheCreditsOfAShorterOne() {
        startPhone();
        key(ANY);
        waitForScreen(5);
        up(); // French, whose instructions run to three pages
        key(SELECT);
        waitForScreen(1);
        down();
        down();
        key(SELECT);
        waitForScreen(4);
        assertEquals(3, canvas.pageCount);
        for (int page = 0; page < 3; page++)
            down();
        // The language after the last wraps to 0, and its instructions open straight on the
        // credits, drawn at language 0's rows.
        nextLanguageAndBackToTheInstructions();
        assertCredits(0, CREDIT_LINES);
    }

    /** From the instructions, through the menu, to the next language in the chooser and back to the instructions. */
    private void nextLanguageAndBackToTheInstructions() {
        key(BACK);
        waitForScreen(1);
        down();
        key(SELECT);
        waitForScreen(5);
        down();
        key(SELECT);
        waitForScreen(1);
        up();
        key(SELECT);
        waitForScreen(4);
    }

    /** Lines of text from x 32 down from y 59, read right of where the page arrow covers their start. */
    private static int linesShown(int[] screen) {
        // A row counts while x 31 is dark and x 49 or 50 is white, sampled 5 below each line top
        // from 59 and 12 apart; counting stops at the first row that fails, or at 10 rows.
        int row = 0;
        while (row < 10 && !white(screen, 31, 64 + 12 * row) && (white(screen, 49, 64 + 12 * row) || white(screen, 50, 64 + 12 * row)))
            row++;
        return row;
    }

    /**
     * Each credit line must appear centred at its listed y; the line's own text is the failure
     * message.
     */
    private void assertCredits(int language, int[] lines) {
        int[] screen = screen();
        for (int i = 0; i < lines.length; i++)
            assertTrue(LocalizedText.credits[language][i], shows(screen, LocalizedText.credits[language][i], lines[i]));
    }
}
