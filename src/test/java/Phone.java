import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts Nova Alien in MicroEmulator's headless host and drives it with the phone's keys. */
public abstract class Phone {
    /**
     * Raw key codes passed straight to keyPressed, not game actions.
     */
    public static final int SELECT = -6, BACK = -7, ANY = '#';

    protected MidletGenerico midlet;
    protected GameScreen canvas;

    /** Starts the emulator, with empty record stores, on the MIDlet and any further arguments. */
    protected void startPhone(String... more) {
        String[] args = new String[more.length + 2];
        // The system class loader makes the MIDlet's classes the ones the test reads, so statics
        // such as SaveData are shared.
        args[0] = "--usesystemclassloader";
        args[1] = "MidletGenerico";
        System.arraycopy(more, 0, args, 2, more.length);
        // Reset before the MIDlet starts, since it reads these statics at start.
        freshVm();
        Headless.main(args);
        attach();
    }

    /** Ends the MIDlet if it still runs and starts it anew in the same emulator, which keeps its record stores. */
    protected void restart() throws Exception {
        if (!ended())
            midlet.notifyDestroyed();
        freshVm();
        // The emulator keeps its running instance in a private static; initMIDlet starts the
        // MIDlet again on it.
        Field instance = Common.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Common) instance.get(null)).initMIDlet(true);
        attach();
    }

    /** A phone starts each MIDlet in a new VM; here the classes stay loaded, so their statics are set back. */
    private static void freshVm() {
        LocalizedText.languageIndex = 0;
        SaveData.savedTexts = new String[] { "__", "__" };
        SaveData.savedBytes = new byte[] { 0, 0, 1 };
    }

    private void attach() {
        MidletGenerico previous = midlet;
        // Must be a new MIDlet, or a restart would attach to the one just ended.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof MidletGenerico && MIDletBridge.getCurrentMIDlet() != previous);
        midlet = (MidletGenerico) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        // The canvas has a calendar only once it has finished starting.
        waitFor(() -> onPhone(() -> canvas.calendar != null));
    }

    protected boolean ended() {
        // The current MIDlet is no longer ours once it has ended or been replaced.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** A key held for one frame; returns once the screen has taken it. */
    protected void key(int keyCode) {
        onPhone(() -> { canvas.keyPressed(keyCode); return true; });
        // One frame between press and release, so the game loop sees the key held.
        frame();
        onPhone(() -> { canvas.keyReleased(keyCode); return true; });
        // The select and back flags clear once the screen has acted on them.
        waitFor(() -> ended() || onPhone(() -> !canvas.selectPressed && !canvas.backPressed));
    }

    protected int code(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    protected void up() { key(code(Canvas.UP)); }
    protected void down() { key(code(Canvas.DOWN)); }

    /** Waits for the game's own loop to paint once more. */
    protected void frame() {
        final int[] seen = new int[1];
        onPhone(() -> { seen[0] = canvas.frameCount; return true; });
        // Stops waiting if the MIDlet ends, since it will not paint again.
        waitFor(() -> ended() || onPhone(() -> canvas.frameCount != seen[0]));
    }

    /** Runs on the phone's event thread, between its paints and keys, and waits for it; false once the MIDlet has ended. */
    protected boolean onPhone(BooleanSupplier action) {
        final boolean[] result = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the action on the event thread; the latch tells the test when it has
        // run.
        midlet.display.callSerially(() -> {
            try {
                result[0] = action.getAsBoolean();
            } finally {
                done.countDown();
            }
        });
        try {
            // Polls every 10 ms. An ended MIDlet never runs the action, so that returns false;
            // after about 10 seconds it fails.
            for (int waited = 0; !done.await(10, TimeUnit.MILLISECONDS); waited += 10)
                if (ended())
                    return false;
                else if (waited > 10000)
                    throw new AssertionError("the phone's event thread does not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result[0];
    }

    /** Waits, while the game paints itself, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on the phone");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen, loaded and, on the panel screens, with the panel grown over the whole screen. */
    protected void waitForScreen(int state) {
        // Screens 3 to 5 grow a panel 16 pixels a step from 17: step 12 gives 209, over the
        // 208-high screen.
        boolean panel = state >= 3 && state <= 5;
        waitFor(() -> onPhone(() -> canvas.screenState == state && !canvas.initPending
            && (!panel || 17 + 16 * canvas.panelAnimStep >= 208)));
    }

    private Image display;

    /** Paints one frame over the last, in the half of the blink that shows text, and returns the pixels. */
    protected int[] screen() {
        final int[] pixels = new int[176 * 208];
        // One image is kept so each paint lands over the last, as on the display; the first fill
        // uses the default colour, black.
        if (display == null) {
            display = Image.createImage(176, 208);
            display.getGraphics().fillRect(0, 0, 176, 208);
        }
        waitFor(() -> onPhone(() -> {
            // Frames 10 and up are the half of the blink without text, so it retries until the
            // count is below 10.
            if (canvas.frameCount >= 10)
                return false;
            Image image = display;
            canvas.paint(image.getGraphics());
            image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
            return true;
        }));
        return pixels;
    }

    protected static boolean white(int[] screen, int x, int y) {
        // Alpha is masked off.
        return (screen[y * 176 + x] & 0xFFFFFF) == 0xFFFFFF;
    }

    /** Whether the screen shows the text centred on the line at y, in the font's white blocks. */
    protected static boolean shows(int[] screen, String text, int y) {
        int width = 0;
        for (int i = 0; i < text.length(); i++)
            width += GameScreen.fontActive.glyphWidths[text.charAt(i) - 32] + 1;
        // 88 is the centre of the 176-wide screen; the row is 5 below the line's top. Both edges
        // are checked, with the trailing blank pixel dark.
        int left = 88 - width / 2, row = y + 5;
        return !white(screen, left - 1, row) && white(screen, left, row)
            && white(screen, left + width - 2, row) && !white(screen, left + width - 1, row);
    }

    protected static byte[] record(String store, int id) throws Exception {
        // false: the store must already exist.
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return records.getRecord(id);
        } finally {
            records.closeRecordStore();
        }
    }

    /** An hour or minute as the alarm's pickers write it. */
    protected static String two(int value) {
        // Zero-padded to two digits: 7 becomes "07".
        return value < 10 ? "0" + value : Integer.toString(value);
    }

    /** From the intro of a first run, through the language chooser, to the menu item given. */
    protected void openMenuItem(int item) {
        key(ANY);
        waitForScreen(5);
        key(SELECT);
        waitForScreen(1);
        for (int i = 0; i < item; i++)
            down();
        key(SELECT);
    }
}
