import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The logos fade in and out, the title's prompt blinks and its music opens, then the
 * loading bar leads to the main menu, whose selection wraps.
 */
public class StartTest {

    @Test
    public void logosFadeThenTitleThenLoadingAndMenu() throws Exception {
        final GameCanvas canvas = Emulator.launch();
        // Logo1's one colour is 0x20, 0x40, 0xa0: its red byte fades in from white, then to black.
        int highest = 0;
        int lowest = 255;
        boolean original = false;
        while (!canvas.logoDone) {
            if (GameCanvas.logoStep == 0 || GameCanvas.logoStep == 1) {
                byte[] data = canvas.logoImage.data;
                if (data != null && canvas.logoImage.paletteLength == 3 && GameCanvas.logoPhase > 1) {
                    int red = data[canvas.logoImage.paletteStart] & 0xff;
                    highest = Math.max(highest, red);
                    lowest = Math.min(lowest, red);
                    original |= red == 0x20;
                }
            }
            Emulator.frames(1);
        }
        assertTrue("faded in from near white: " + highest, highest >= 215);
        assertTrue("reached its own colour", original);
        assertEquals("faded out to black", 0, lowest);

        // The prompt shows in phase 0 only, which changes about once a second.
        Emulator.waitFor("the prompt to show", new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas.logoPhase == 0;
            }
        });
        Emulator.waitFor("the prompt to hide", new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas.logoPhase == 1;
            }
        });
        assertTrue(canvas.soundOn);
        assertEquals("music opened", 1, canvas.soundState);

        Emulator.press(Emulator.SELECT);
        Emulator.waitForState(-4);
        assertTrue("the loading bar grew", GameCanvas.progressWidth > 0);
        assertEquals(1, GameCanvas.menuScreen.selectedItem);
        Emulator.press(Emulator.UP);
        assertEquals("up from the first item wraps to the seventh", 7, GameCanvas.menuScreen.selectedItem);
        Emulator.press(Emulator.DOWN);
        assertEquals(1, GameCanvas.menuScreen.selectedItem);
        Emulator.press(Emulator.DOWN);
        assertEquals(2, GameCanvas.menuScreen.selectedItem);
    }
}
