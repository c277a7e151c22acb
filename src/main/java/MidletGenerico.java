import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MidletGenerico extends MIDlet {
    public GameScreen canvas;
    public Display display;
    
    public final void startApp() {
        this.display = Display.getDisplay(this);
        if (this.canvas != null) { // resumed after a pause: the screen and its thread still run
            this.display.setCurrent(this.canvas);
            return;
        }
        // Only the first start creates the screen. Later starts reuse it.
        this.canvas = new GameScreen(this);
        this.display.setCurrent(this.canvas);
        new Thread(this.canvas).start(); // run the canvas in its own thread
    }
  
    /**
     * Pausing stops nothing, so the screen thread keeps running.
     */
    public final void pauseApp() {}
    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {}
   
}
