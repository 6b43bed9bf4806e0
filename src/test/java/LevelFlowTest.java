/*
 * Plays one game through its tests in name order, each test taking over the level and hero state
 * the one before left. Tests skip ahead by setting GameScreen.level to one below the level they
 * want and walking into the exit at x 736, then answering the story page. State -18 is the message
 * screen: its pages are stepped through with dialogCursor and it is answered with the soft keys.
 * Records 1, 3 and 4 of the record store are read to check the saved level, the score table and
 * the purchase value.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level exits and their story pages, world 4, lost lives, the three messages (paid
 * only where a test sets GameCanvas.sendSuccess) and the end of the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelFlowTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        // Stops at the main menu in state -4, from where the first test starts a new game.
        canvas = Emulator.start();
    }

    // Walks into the exit zone of the maps' layout, then leaves the story page.
    static void clearLevel() throws InterruptedException {
        Emulator.place(736, 176);
        Emulator.waitForStory();
        Emulator.press(Emulator.SELECT);
    }

    static void toLastPage() throws InterruptedException {
        // Moves forward one page per SOFT_LEFT until the cursor is on the last page, where the
        // answer is taken.
        while (canvas.dialogCursor < canvas.dialogMenu.getPageCount() - 1) {
            Emulator.press(Emulator.SOFT_LEFT);
        }
    }

    // Says yes on the message's last page and, as only a test may, makes the stand-in's answer paid.
    static void pay() throws InterruptedException {
        Emulator.waitForState(-18);
        toLastPage();
        Emulator.press(Emulator.SOFT_LEFT);
        GameCanvas.sendSuccess = true;
        Emulator.waitFor("the paid result", new Emulator.Condition() {
            public boolean holds() {
                return canvas.resultShown;
            }
        });
        // Closes the result that was shown, so play or the menu can go on.
        Emulator.press(Emulator.SOFT_LEFT);
    }

    static void die() throws InterruptedException {
        // One hit point means a single touch of the cactus kills him.
        Emulator.hero().hitPoints = 1;
        Emulator.place(Emulator.actor(21).posX, 176);
    }

    @Test
    public void a_anExitShowsItsStoryThenTheNextLevelWithTheSameHero() throws Exception {
        Emulator.newGame();
        Actor hero = Emulator.hero();
        hero.hitPoints = 50;
        Emulator.place(736, 176);
        Emulator.waitForStory();
        assertEquals("the story group of level 1", 1, canvas.storyGroup);
        Emulator.press(Emulator.SELECT);
        Emulator.waitForPlay();
        assertEquals(2, GameScreen.level);
        // The same Actor object goes on to level 2, so his hit points of 50 travel with him.
        assertSame(hero, Emulator.hero());
        assertEquals("his hit points go with him", 50, hero.hitPoints);
        // Record 1 holds the level reached as one byte, here 2.
        assertArrayEquals("the progress is kept", new byte[] {2}, GameCanvas.recordStore.readRecord(1));
    }

    @Test
    public void b_lostLivesRestartTheLevelAndTheLastOffersARevive() throws Exception {
        Actor walker = Emulator.actor(31);
        // Setting state 0 hides the walker, so its return to a state above 0 after the lost life
        // shows that the level was reset.
        walker.state = 0;
        int lives = GameCanvas.game.lives;
        die();
        final int left = lives - 1;
        Emulator.waitFor("the death to take a life", new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas.game.lives == left;
            }
        });
        assertEquals("back at the spawn", 24, Emulator.hero().posX);
        assertEquals(80, Emulator.hero().hitPoints);
        assertTrue("the killed walker is back", walker.state > 0);
        // Three frames give the restarted scripts time to hide the ambusher again, shown by its
        // state being 0.
        Emulator.frames(3);
        assertEquals("the level's scripts ran again", 0, Emulator.actor(33).state);

        // With timeLeft at 1 the clock runs out almost at once and takes a second life.
        GameCanvas.game.timeLeft = 1;
        final int fewer = lives - 2;
        Emulator.waitFor("the time to run out and take a life", new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas.game.lives == fewer;
            }
        });

        // With one life left, this death opens message 1, the revive, instead of restarting the
        // level.
        GameCanvas.game.lives = 1;
        die();
        Emulator.waitForState(-18);
        assertEquals("the revive", 1, canvas.messageIndex);
        toLastPage();
        // RIGHT moves the answer to refuse before SOFT_LEFT gives it.
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
        assertFalse("refused, the game is dropped", GameCanvas.gameStarted);
    }

    @Test
    public void c_theFreeLevelsEndWithThePurchaseThatStaysInForce() throws Exception {
        Emulator.newGame();
        // Clearing level 6 would lead into level 7, but the full-version offer (message 0) comes
        // first.
        GameScreen.level = 6;
        clearLevel();
        Emulator.waitForState(-18);
        assertEquals("the full version is offered", 0, canvas.messageIndex);
        pay();
        Emulator.waitForPlay();
        assertEquals(7, GameScreen.level);
        // After paying, record 4 holds 120, and clearing level 7 goes straight on to level 8
        // without a second offer.
        assertArrayEquals(new byte[] {120}, GameCanvas.recordStore.readRecord(4));
        clearLevel();
        Emulator.waitForPlay();
        assertEquals("not offered again", 8, GameScreen.level);
    }

    @Test
    public void d_world4DrawsItsEnemiesDarker() throws Exception {
        // Clearing level 17 leads into level 18, where sprite 31 is drawn with world 4's darker
        // palette.
        GameScreen.level = 17;
        clearLevel();
        Emulator.waitForPlay();
        assertEquals(18, GameScreen.level);
        Actor enemy = Emulator.actor(31);
        Image image = Image.createImage(176, 208);
        // The offsets put the enemy's posX at image x 88 and its posY at image y 100; the pixel
        // read is 10 above that point.
        enemy.paint(image.getGraphics(), enemy.posX - 88, enemy.posY - 100);
        int[] pixel = new int[1];
        // Four steps of 40 remove 160 from each byte: red 192 − 160 = 32, which is 0x20, while
        // green and blue 48 − 160 fall below zero and read as 0.
        image.getRGB(pixel, 0, 1, 88, 90, 1, 1);
        // m_1's colour c0 30 30 with every palette byte four steps of 40 darker.
        assertEquals(0x200000, pixel[0] & 0xffffff);
    }

    @Test
    public void e_continueRestartsAtTheSavedLevelWithANewHero() throws Exception {
        // Kept so the test can show that continuing builds a new hero.
        Actor old = Emulator.hero();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.choose(6);
        Emulator.waitForState(-8);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.SOFT_LEFT);
        // Item 2 continues from record 1, and the message is answered through pay before play
        // resumes.
        Emulator.choose(2);
        pay();
        Emulator.waitForPlay();
        // 18 was written to record 1 when the game reached level 18 in the world 4 test.
        assertEquals("record 1's level", 18, GameScreen.level);
        assertNotSame(old, Emulator.hero());
        assertEquals(5, GameCanvas.game.lives);
    }

    @Test
    public void f_theLastLevelEndsTheGameWithANameForTheTable() throws Exception {
        // Clearing level 35 ends the game, and a score of 70000 is enough to open name entry
        // (enteringName 1).
        GameScreen.level = 35;
        GameCanvas.game.score = 70000;
        clearLevel();
        Emulator.waitForState(-7);
        assertEquals(1, canvas.highScoreScreen.enteringName);
        // Keys 2, 3 and 4 each give the first letter on them, A, D and G, which SOFT_LEFT then
        // confirms.
        Emulator.press('2');
        Emulator.press('3');
        Emulator.press('4');
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
        // Record 3 begins with the three chars of the name, followed by the score as an int.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(GameCanvas.recordStore.readRecord(3)));
        assertEquals("ADG", "" + in.readChar() + in.readChar() + in.readChar());
        assertEquals(70000, in.readInt());
    }
}
