/*
 * Drives the running game through an emulator from the main menu, checking screen pixels, canvas
 * fields and record store bytes after each key press. One canvas is started for the whole class
 * and shared by every test, so state carries from one test to the next. Tests run in name order,
 * and each ends by waiting for state -4 so that the next one's choose starts from the main menu.
 * For example, the multi-tap name test sorts before, and so runs before, the test that reads the
 * table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * From the main menu: help, high scores, about, sound settings and continue, and the
 * record store and name entry they rest on. Each test starts and ends at the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreensTest {

    /**
     * Shared by every test; it is set once and never restarted between tests.
     */
    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start();
    }

    @Test
    public void helpTurnsPagesAndGoesBack() throws Exception {
        // Menu item 3 is help, whose screen is state 0.
        Emulator.choose(3);
        Emulator.waitForState(0);
        // The page textEffects at the bottom blink, so only the text above them is compared.
        int[] first = Emulator.snapshot(0, 180);
        Emulator.press(Emulator.RIGHT);
        int[] second = Emulator.snapshot(0, 180);
        // Pixel arrays are compared by content, so any change in the region counts as a new page.
        assertFalse("right shows the next page", Arrays.equals(first, second));
        Emulator.press(Emulator.LEFT);
        assertArrayEquals("left goes back to the first page", first, Emulator.snapshot(0, 180));
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        // Two presses to the right from the first page land on it again, so help has exactly two
        // pages.
        assertArrayEquals("the two pages wrap", first, Emulator.snapshot(0, 180));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
    }

    @Test
    public void highScoresShowTheTableFromRecord3() throws Exception {
        Emulator.choose(4);
        Emulator.waitForState(-7);
        // Each high score entry is three 2-byte chars and a 4-byte int, which is 10 bytes, so 100
        // bytes hold ten entries.
        byte[] table = GameCanvas.recordStore.readRecord(3);
        assertNotNull("the default table is written the first time", table);
        assertEquals(100, table.length);
        assertEquals(60000, canvas.highScoreScreen.topScores[0]);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
    }

    @Test
    public void highScoreNameIsEnteredByMultiTap() throws Exception {
        // A score of 55000 beats the second entry, 50000.
        canvas.savedScore = 55000;
        Emulator.choose(4);
        Emulator.waitForState(-7);
        // 55000 is below the top entry of 60000 but above 50000, so the new name goes in row index
        // 1.
        assertEquals(1, canvas.highScoreScreen.enteringName);
        // A letter cleared with the back key; the same key again starts a new letter.
        Emulator.press('2');
        // The right soft key acts as back here and clears the pending '2'.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press('2');
        Emulator.press('2');
        Emulator.press('3');
        Emulator.press('9');
        Emulator.press('9');
        Emulator.press('9');
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameCanvas.recordStore.readRecord(3)));
        // Skipping 10 bytes steps over the first entry, which is 60000, to the new row.
        in.skipBytes(10);
        assertEquals("two presses of 2 give B, 3 gives D, three of 9 give Y", "BDY",
            "" + in.readChar() + in.readChar() + in.readChar());
        assertEquals(55000, in.readInt());
        // The displaced entry now sits in the third row.
        assertEquals("the entry it beat moves down one", "BBB", "" + in.readChar() + in.readChar() + in.readChar());
        assertEquals(50000, in.readInt());
    }

    @Test
    public void aboutShowsItsTextAndGoesBack() throws Exception {
        Emulator.choose(5);
        Emulator.waitForState(1);
        int[] page = Emulator.snapshot(16, 180);
        // The frame's placeholder is one flat colour; the text is drawn over it.
        int textPixels = 0;
        for (int i = 0; i < page.length; i++) {
            // The first pixel stands for the flat frame colour, and any pixel that differs from it
            // counts as text.
            if (page[i] != page[0]) {
                textPixels++;
            }
        }
        assertTrue("the text is drawn over the frame", textPixels > 50);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(-4);
    }

    @Test
    public void soundSettingsAreInForceAndKept() throws Exception {
        Emulator.choose(6);
        Emulator.waitForState(2);
        // Both presses land on the music row, which is selected when the screen opens.
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        assertFalse("music volume 0 turns music off", canvas.soundOn);
        assertEquals("and stops it", 0, canvas.soundState);
        Emulator.press(Emulator.RIGHT);
        assertTrue(canvas.soundOn);
        assertEquals("music starts again at once", 1, canvas.soundState);
        // Down moves to the effects row, where four presses to the right are enough to reach the
        // cap.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        assertEquals("volumes stop at 5", 5, canvas.sfxVolume);
        // Record 2 holds music volume then effects volume, one byte each, written on every change.
        assertArrayEquals("record 2 keeps them for the next start", new byte[] {1, 5},
            GameCanvas.recordStore.readRecord(2));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
    }

    @Test
    public void continueAsksToPayAndTheStandInAnswersUnpaid() throws Exception {
        Emulator.choose(2);
        Emulator.waitForState(-18);
        assertEquals(2, canvas.messageIndex);
        // Each left soft key turns one dialog page, and the press after the last page sends the
        // message.
        while (canvas.dialogCursor < canvas.dialogMenu.getPageCount() - 1) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
        Emulator.press(Emulator.SOFT_LEFT);
        // The send result appears over later frames, so the test waits on the flag rather than
        // checking at once.
        Emulator.waitFor("the send to end", new Emulator.Condition() {
            public boolean holds() {
                return canvas.resultShown;
            }
        });
        assertFalse("unpaid", GameCanvas.sendSuccess);
        Emulator.press(Emulator.SELECT);
        assertFalse("a key hides the failure text", canvas.resultShown);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
        // Leaving the unpaid dialog returns to the menu without starting a game.
        assertFalse(GameCanvas.gameStarted);
    }

    @Test
    public void recordsAreNumberedFromOneAndMissingOnesReadNull() throws Exception {
        // A separate store name keeps this test away from the game's own records.
        RecordStorage store = new RecordStorage("RecordStorageTest");
        assertEquals(null, store.readRecord(3));
        store.writeRecord(3, new byte[] {7});
        assertEquals("lower ids are made empty, and read as missing", null, store.readRecord(2));
        assertArrayEquals(new byte[] {7}, store.readRecord(3));
        // Overwriting a lower id must leave record 3 unchanged.
        store.writeRecord(1, new byte[] {1, 2});
        assertArrayEquals(new byte[] {1, 2}, store.readRecord(1));
        assertArrayEquals(new byte[] {7}, store.readRecord(3));
    }
}
