import static org.junit.Assert.fail;

import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Starts the real MIDlet Main in MicroEmulator's Headless host (record store in memory) and drives
 * its GameCanvas with the device's key codes. Every wait ends on what the game did, counted in its
 * own frames and never on the clock, so a busy machine only makes the tests slower. One emulator
 * runs per test JVM, and surefire gives each test class its own JVM.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static GameCanvas canvas;

    interface Condition {
        boolean holds();
    }

    /**
     * Starts the MIDlet and returns its canvas as soon as it is shown.
     */
    static GameCanvas launch() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        waitFor("the MIDlet's canvas", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas;
            }
        });
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        return canvas;
    }

    /**
     * Starts the MIDlet, waits through the logos and the title, and stops at the main menu.
     */
    static GameCanvas start() throws Exception {
        if (canvas == null) {
            launch();
            waitFor("the title", new Condition() {
                public boolean holds() {
                    return canvas.logoDone;
                }
            });
            press(SELECT);
            waitForState(-4);
        }
        return canvas;
    }

    // The key is taken by the first whole frame after it is queued, so both waits end on it.
    static void press(int keyCode) throws InterruptedException {
        canvas.keyPressed(keyCode);
        frames(2);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    /**
     * Waits until the game has run n more whole frames: GameCanvas.frameCounter goes up once a
     * frame and starts again at 0 when a state is entered.
     */
    static void frames(final int n) throws InterruptedException {
        waitFor("the frame to end", new Condition() {
            public boolean holds() {
                return betweenFrames();
            }
        });
        final int[] counted = {GameCanvas.frameCounter, 0};
        waitFor(n + " frames", new Condition() {
            public boolean holds() {
                int now = GameCanvas.frameCounter;
                counted[1] += now >= counted[0] ? now - counted[0] : now;
                counted[0] = now;
                return counted[1] >= n && betweenFrames();
            }
        });
    }

    static Thread gameThread;

    // True while the game's thread waits out the rest of its frame in GameCanvas.run, and not
    // while it is in any of the frame's steps.
    static boolean betweenFrames() {
        if (gameThread == null) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement element : entry.getValue()) {
                    if (isRun(element)) {
                        gameThread = entry.getKey();
                    }
                }
            }
            if (gameThread == null) {
                return false;
            }
        }
        StackTraceElement[] stack = gameThread.getStackTrace();
        int i = 0;
        while (i < stack.length && stack[i].getClassName().startsWith("java.")) {
            i++;
        }
        return i < stack.length && isRun(stack[i]);
    }

    static boolean isRun(StackTraceElement element) {
        return element.getClassName().equals("GameCanvas") && element.getMethodName().equals("run");
    }

    static void waitForState(final int state) throws InterruptedException {
        waitFor("state " + state + " (now " + GameCanvas.currentState + ")", new Condition() {
            public boolean holds() {
                return GameCanvas.currentState == state && GameCanvas.nextState == state;
            }
        });
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * What the canvas paints now, rows top to bottom - 1.
     */
    static int[] snapshot(int top, int bottom) {
        Image image = Image.createImage(176, 208);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[176 * (bottom - top)];
        image.getRGB(rgb, 0, 176, 0, top, 176, bottom - top);
        return rgb;
    }

    /**
     * Chooses "new game" in the main menu and waits until level 1 plays.
     */
    static void newGame() throws InterruptedException {
        choose(1);
        waitForState(-5);
        waitForPlay();
    }

    static void waitForPlay() throws InterruptedException {
        waitFor("play", new Condition() {
            public boolean holds() {
                return GameScreen.nextState == 41 && GameCanvas.currentState == -5;
            }
        });
    }

    static Actor hero() {
        return GameScreen.unit.owner;
    }

    // The level's first actor with this sprite id.
    static Actor actor(int spriteId) {
        LevelBuilder level = GameCanvas.game.builder;
        for (int i = 0; i < level.unitCount; i++) {
            if (level.units[i].spriteId == spriteId) {
                return level.units[i];
            }
        }
        return null;
    }

    // Puts the hero at x, y and waits for him to land there; the level's clock is wound back.
    static void place(int x, int y) throws InterruptedException {
        GameCanvas.game.timeLeft = 25;
        hero().posX = x;
        hero().posY = y;
        land();
    }

    // Waits until the hero has stood on solid ground for a whole frame.
    static void land() throws InterruptedException {
        for (int i = 0, y = Integer.MIN_VALUE; hero().posY != y || GameScreen.unit.jumpCount != 2; i++) {
            if (i > 50) {
                fail("the hero never landed");
            }
            y = hero().posY;
            frames(1);
        }
    }

    // Waits for the story page that a level's exit opens to take keys: its black band opens
    // (stateTimer 7), then the page lets 6 frames pass.
    static void waitForStory() throws InterruptedException {
        waitForState(-6);
        waitFor("the story page", new Condition() {
            public boolean holds() {
                return GameCanvas.stateTimer == 7;
            }
        });
        frames(6);
    }

    /**
     * Moves the menu's selection down to item (1-based) and chooses it with the left soft key.
     */
    static void choose(int item) throws InterruptedException {
        waitForState(-4);
        for (int i = 0; i < 7 && GameCanvas.menuScreen.selectedItem != item; i++) {
            press(DOWN);
        }
        press(SOFT_LEFT);
    }
}
