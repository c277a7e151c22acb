/*
 * Checks ScrollMenu's window over a list longer than its five rows. It covers where the selection,
 * top row and cursor row start for a selection near the top, in the middle and at the end, and how
 * keys 4 and 5 move them and stop at the list's ends. assertWindow also paints the menu after each
 * check.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScrollMenuTest extends Phone {
    /**
     * Thirteen items, indices 0 to 12, so the last window's top is 12 - 4 = 8.
     */
    private static final String[] MINUTES = { "__", "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55" };

    private ScrollMenu menu(int selected) {
        // 64 pixels high: five rows of 12
        ScrollMenu menu = new ScrollMenu(MINUTES, (short) selected, Image.createImage(24, 64), (short) 0, (short) 0);
        assertEquals(5, menu.visibleRows);
        return menu;
    }

    private static void assertWindow(ScrollMenu menu, int selected, int top, int cursor) {
        assertEquals(selected, menu.selectedIndex);
        assertEquals(top, menu.topIndex);
        assertEquals(cursor, menu.cursorRow);
        menu.paint(Image.createImage(176, 208).getGraphics());
    }

    @Test
    public void opensWithTheSelectionAtTheTopInTheMiddleOrAtTheEnd() {
        startPhone();
        // Selection 2 fits under top 0; selection 6 sits on the middle row with top 4; selection
        // 12 sits on the bottom row with top 8.
        assertWindow(menu(2), 2, 0, 2);
        assertWindow(menu(6), 6, 4, 2);
        assertWindow(menu(12), 12, 8, 4);
    }

    @Test
    public void scrollsOnlyPastTheWindowsEdgeAndStopsAtTheListsEnds() {
        startPhone();
        ScrollMenu menu = menu(0);
        // Key 4 at index 0 leaves the window unchanged.
        menu.processKey((byte) 4);
        assertWindow(menu, 0, 0, 0);
        for (int i = 0; i < 5; i++)
            menu.processKey((byte) 5);
        // Five key-5 presses from 0 bring the cursor to row 4 after four, and only the fifth
        // scrolls the top to 1.
        assertWindow(menu, 5, 1, 4);
        menu = menu(12);
        menu.processKey((byte) 5);
        assertWindow(menu, 12, 8, 4);
        for (int i = 0; i < 5; i++)
            menu.processKey((byte) 4);
        // From 12, four key-4 presses bring the cursor to row 0, and the fifth scrolls the top
        // from 8 to 7.
        assertWindow(menu, 7, 7, 0);
    }

    @Test
    public void paintsAListShorterThanTheWindow() {
        startPhone();
        // Two items in a five-row window: the top stays 0 and the cursor sits on the selected row.
        ScrollMenu menu = new ScrollMenu(new String[] { "__", "00" }, (short) 1, Image.createImage(24, 64), (short) 0, (short) 0);
        assertWindow(menu, 1, 0, 1);
    }
}
