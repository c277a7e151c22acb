import org.microemu.device.j2se.J2SEDevice;

/** A phone that sends no key repeat events, and counts how often it is made to vibrate. */
public class PlainPhone extends J2SEDevice {
    /**
     * Static, so the tests read it without a handle on the device.
     */
    static int vibrations;

    public boolean hasRepeatEvents() {
        return false;
    }

    public boolean vibrate(int duration) {
        vibrations++;
        return true;
    }
}
