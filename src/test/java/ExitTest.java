/*
 * Chooses the seventh main-menu item and checks that shutdown happens in order. The canvas first
 * reaches state -10. Then the game loop's running flag drops. Finally the emulator drops the
 * MIDlet's context.
 */
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The last menu item shows the goodbye screen for about two seconds, then ends the MIDlet.
 */
public class ExitTest {

    @Test
    public void exitShowsGoodbyeThenEndsTheMidlet() throws Exception {
        final GameCanvas canvas = Emulator.start();
        // Taken before choosing, so the context lookup at the end still has the ended MIDlet to
        // ask about.
        final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Emulator.choose(7);
        Emulator.waitForState(-10);
        Emulator.waitFor("the game thread to stop", new Emulator.Condition() {
            public boolean holds() {
                return !canvas.running;
            }
        });
        Emulator.waitFor("the emulator to drop the MIDlet", new Emulator.Condition() {
            public boolean holds() {
                return MIDletBridge.getMIDletContext(midlet) == null;
            }
        });
        assertNull("the emulator dropped the ended MIDlet", MIDletBridge.getMIDletContext(midlet));
    }
}
