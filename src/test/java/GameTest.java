/*
 * Plays the game end to end: aiming with the arrows, firing near the alien, winning by forcing the
 * round counter to its last round, and losing by moving the clock's start back a minute at a time.
 * A second test gives the MIDlet JAD properties and wins. It catches the prize request through the
 * emulator's Message listener, then runs the request's hex through the game's cipher block method,
 * reached by reflection. Both tests enter through play and change game fields only inside onPhone,
 * so they never race the paint loop.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.app.ui.Message;

public class GameTest extends Phone {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first SELECT reaches screen state 2 and the second reaches the game, state 7.
     */
    private void play() {
        key(SELECT);
        waitForScreen(2);
        key(SELECT);
        waitForScreen(7);
    }

    /**
     * Press and release run in one event-thread call, so no frame falls between them; true only if
     * the crosshair moved by exactly dx, dy.
     */
    private boolean moves(int gameAction, int dx, int dy) {
        return onPhone(() -> {
            int x = canvas.targetX, y = canvas.targetY;
            canvas.keyPressed(code(gameAction));
            canvas.keyReleased(code(gameAction));
            return canvas.targetX == x + dx && canvas.targetY == y + dy;
        });
    }

    /** Puts the crosshair the given distance right of the alien and fires; whether that hit. */
    private boolean fireAt(int dx) {
        return onPhone(() -> {
            // The crosshair goes dx pixels right of the alien on its row; gameAlienY is a Decimal,
            // truncated to a whole pixel.
            canvas.targetX = (short) (canvas.gameAlienX + dx);
            canvas.targetY = (short) canvas.gameAlienY.toLong();
            // Only the press is sent, and shotFired is read before the game loop runs again.
            canvas.keyPressed(SELECT);
            return canvas.shotFired;
        });
    }

    @Test
    public void arrowsAimSelectFiresFifteenHitsWinAndTheClockRunningOutLoses() {
        startPhone();
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        waitForScreen(1);
        play();
        assertTrue(shows(screen(), LocalizedText.messages[5][0], 139));
        key(code(Canvas.FIRE));
        assertFalse(canvas.introPending);
        assertTrue(moves(Canvas.LEFT, -12, 0));
        assertTrue(moves(Canvas.RIGHT, 12, 0));
        assertTrue(moves(Canvas.UP, 0, -12));
        assertTrue(moves(Canvas.DOWN, 0, 12));
        // One repeat event must move the crosshair within three pixels of a 12-pixel step.
        assertTrue("a held arrow where the phone repeats keys", onPhone(() -> {
            int x = canvas.targetX;
            canvas.keyRepeated(code(Canvas.RIGHT));
            return Math.abs(canvas.targetX - (x + 12)) <= 3;
        }));
        // 15 pixels right of the alien misses and 14 hits, which pins the hit's right edge.
        assertFalse(fireAt(15));
        assertTrue(fireAt(14));
        waitFor(() -> onPhone(() -> !canvas.shotFired));
        assertEquals(1, canvas.roundNumber);
        // Jumping to round 14 makes this hit the fifteenth, the winning one.
        onPhone(() -> { canvas.roundNumber = 14; return true; });
        assertTrue(fireAt(0));
        waitFor(() -> onPhone(() -> canvas.won && canvas.endAnimDone));
        int[] screen = screen();
        assertTrue(shows(screen, LocalizedText.messages[1][0], 97));
        // This run has no JAD properties, so the win screen must not show the prize line.
        assertFalse("no prize without a distributor's properties", shows(screen, LocalizedText.messages[6][0], 111));
        key(SELECT);
        waitForScreen(1);

        // After BACK leaves one game, play starts another, whose intro the SELECT below dismisses.
        play();
        key(BACK);
        waitForScreen(1);
        play();
        key(SELECT);
        // Each pass moves startMillis back so a full minute, plus up to two seconds, has passed,
        // then waits for minutesLeft to drop or the game to be lost; from 2, the third pass loses.
        for (int minutes = 2; minutes >= 0; minutes--) {
            final int left = minutes;
            assertEquals(left, canvas.minutesLeft);
            // the first two minutes end with the frame a second or two late, as after a call hid the game
            onPhone(() -> { canvas.startMillis = System.currentTimeMillis() - 60000 - 1000 * left; return true; });
            waitFor(() -> onPhone(() -> canvas.lost || canvas.minutesLeft < left));
        }
        assertTrue(canvas.lost);
        waitFor(() -> onPhone(() -> canvas.endAnimDone));
        assertTrue(shows(screen(), LocalizedText.messages[4][0], 104));
        key(SELECT);
        waitForScreen(1);
    }

    @Test
    public void aWinOffersThePrizeOnceAndTheNextKeyRequestsItsEncryptedCode() throws Exception {
        // These properties turn on the prize that the first test's win leaves out.
        File jad = folder.newFile("NovaAlien.jad");
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-1: Nova Alien,,MidletGenerico\nMIDlet-Name: Nova Alien\nMIDlet-Vendor: Nova Studios\nMIDlet-Version: 1.0\n"
            + "zedid: 42\nCode: 123\nRapsCodeMAX: 6\nfileURL: http://prize.example/get\n");
        writer.close();
        final String[] request = new String[1];
        // The listener keeps the text of the emulator's message, from which the request URL is cut
        // below.
        Message.addListener((level, title, text, throwable) -> request[0] = text);
        startPhone("--propertiesjad", jad.getPath());
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        waitForScreen(1);
        play();
        key(SELECT);
        // Setting round 15 directly lets the game end in a win without a shot.
        onPhone(() -> { canvas.roundNumber = 15; return true; });
        waitFor(() -> onPhone(() -> canvas.won && canvas.endAnimDone));
        assertTrue(shows(screen(), LocalizedText.messages[6][0], 111));
        key(SELECT);
        // The key on the prize line sends the request and ends the MIDlet; the test waits for
        // both.
        waitFor(() -> request[0] != null && ended());
        String url = request[0].substring(request[0].indexOf("http"));
        assertTrue(url, url.startsWith("http://prize.example/get?dat="));
        // The dat value is decrypted block by block and compared with the expected digits.
        assertEquals("1342000123000000", decrypt(url.substring(url.indexOf('=') + 1)));
        // After the request, the third toggle byte is 0 both in SaveData and in record 3, so the
        // prize is offered only once.
        assertEquals(0, SaveData.savedBytes[2]);
        assertEquals(0, record("marciano", 3)[2]);
    }

    /** The game's own XTEA block cipher, run backwards over the hex of the request. */
    private static String decrypt(String hex) throws Exception {
        Method block = GameScreen.class.getDeclaredMethod("xteaBlock", byte[].class, int.class, boolean.class);
        block.setAccessible(true);
        // Two hex digits per byte: a 32-digit string gives 16 bytes, which is two 8-byte blocks.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        StringBuilder plain = new StringBuilder();
        // Each block is passed by offset, and its returned bytes are appended as upper-case hex.
        for (int pos = 0; pos < data.length; pos += 8)
            for (byte b : (byte[]) block.invoke(null, data, pos, true))
                plain.append(String.format("%02X", b));
        return plain.toString();
    }
}
