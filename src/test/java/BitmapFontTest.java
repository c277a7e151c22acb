import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest extends Phone {
    private static BitmapFont font;

    @BeforeClass
    public static void loadFont() {
        // A throwaway instance starts the phone only so that the shared font is loaded.
        new BitmapFontTest().startPhone();
        font = GameScreen.fontActive;
    }

    @Test
    public void wrapsAtTheLastSpaceThatFits() {
        // A, B and C are 8 pixels and a space 7, each with a pixel after it: "AAA BBB" is 62 wide
        assertArrayEquals(new String[] { "AAA BBB", "CCC" }, font.wrapText("AAA BBB CCC", 70, 100, 0));
    }

    @Test
    public void cutsAWordLongerThanTheLine() {
        // With no space to break at, the word is cut at whatever fits.
        assertArrayEquals(new String[] { "MMM", "MMM", "MMM", "M" }, font.wrapText("MMMMMMMMMM", 40, 100, 0));
    }

    @Test
    public void breaksAtNewlinesAndCaretsAndSkipsEmptyLines() {
        assertArrayEquals(new String[] { "AB", "CD", "EF" }, font.wrapText("AB\nCD^EF", 100, 100, 0));
        assertArrayEquals(new String[] { "AB", "CD" }, font.wrapText("AB\n\nCD", 100, 100, 0));
    }

    @Test
    public void narrowsLinesByTheMarginEveryMaxLinesLessOne() {
        // With maxLines 3 the width drops by 12 after every two lines: 36 for the first two, then
        // 24. With 0 or 1 it drops after the first line.
        assertArrayEquals(new String[] { "MMM", "MMM", "MM", "M" }, font.wrapText("MMMMMMMMM", 36, 3, 12));
        assertArrayEquals(new String[] { "MMM", "MM", "MM", "MM" }, font.wrapText("MMMMMMMMM", 36, 0, 12));
        assertArrayEquals(new String[] { "MMM", "MM", "MM", "MM" }, font.wrapText("MMMMMMMMM", 36, 1, 12));
    }

    @Test
    public void measuresACharacterTheFontLacksAsTheUnsupportedGlyph() {
        // y with diaeresis and the euro sign stand in for "@", 8 pixels and one after it
        assertArrayEquals(new String[] { "\u00ff\u20ac", "@" }, font.wrapText("\u00ff\u20ac@", 18, 100, 0));
    }
}
