/*
 * Opens the first menu item, the alien scene, and checks that its round counter goes from 1 to 2
 * while the clock's minutes and the counter are drawn at y 15. SELECT then starts the game with
 * its intro pending, and BACK returns to the menu from both the game and the scene.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScreensaverTest extends Phone {
    @Test
    public void theAlienSceneCountsRoundsUnderTheClockSelectPlaysAndBackLeaves() {
        startPhone();
        openMenuItem(0);
        waitForScreen(2);
        assertEquals(1, canvas.roundNumber);
        waitFor(() -> onPhone(() -> canvas.roundNumber == 2));
        int[] screen = screen();
        // Each figure is a white run bounded by dark pixels: x 28 to 44 for the minutes, 163 to
        // 170 for the counter.
        assertTrue("minutes of the clock", !white(screen, 27, 15) && white(screen, 28, 15) && white(screen, 44, 15) && !white(screen, 45, 15));
        assertTrue("round counter", !white(screen, 162, 15) && white(screen, 163, 15) && white(screen, 170, 15) && !white(screen, 171, 15));
        key(SELECT);
        waitForScreen(7);
        assertTrue(canvas.introPending);
        key(BACK);
        waitForScreen(1);
        key(SELECT);
        waitForScreen(2);
        key(BACK);
        waitForScreen(1);
    }
}
