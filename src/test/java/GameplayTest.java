/*
 * Plays one game through its tests in name order on the shared emulator, so each test starts where
 * the one before left the hero, the level and the score. The hero is moved with Emulator.place,
 * which also winds timeLeft back to 25 each time. The tests read and set engine fields directly
 * rather than going through the screen. Later tests lean on earlier ones: e waits out the blink
 * that d started, and h needs the game still running to open the pause menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * On LV1_1: a new game, play and its rules (solid cells, shots, hazards, items and
 * scripts), and the pause menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameplayTest {

    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        // Emulator.start launches only once per JVM and stops at the main menu in state -4, where
        // newGame in the first test begins.
        canvas = Emulator.start();
    }

    @Test
    public void a_newGameLoadsLevel1WithTheHeroAtSpawn0() throws Exception {
        Emulator.newGame();
        assertEquals(1, GameScreen.level);
        // A count above 5 shows the loading steps reported their progress while LV1_1 was built.
        assertTrue("the loading bar moved", GameCanvas.progressCount > 5);
        assertEquals("spawn 0 of LV1_1", 24, Emulator.hero().posX);
        assertEquals(176, Emulator.hero().posY);
        assertEquals(80, Emulator.hero().hitPoints);
        assertEquals(5, GameCanvas.game.lives);
        // The delta of 1 allows for the level clock counting down between the load and this read.
        assertEquals(25, GameCanvas.game.timeLeft, 1);
        // The HUD bar holds text over its placeholder's one colour.
        int[] hud = Emulator.snapshot(0, 14);
        // Counts the pixels that differ from the top-left one; more than 50 differing pixels means
        // text was drawn over the bar's single colour.
        int text = 0;
        for (int i = 0; i < hud.length; i++) {
            text += hud[i] != hud[0] ? 1 : 0;
        }
        assertTrue("the HUD is drawn", text > 50);
    }

    @Test
    public void b_solidCellsCarryAndStopTheHero() throws Exception {
        Emulator.place(100, 120);
        // The hero was dropped from y 120, so ending at y 176 shows the ground cells caught and
        // carried him.
        assertEquals("landed on the ground's top", 176, Emulator.hero().posY);
        assertEquals(2, GameScreen.unit.jumpCount);
        // The two-tile block starts at x 224; the hero's body is 12 wide.
        canvas.keyPressed(Emulator.RIGHT);
        // RIGHT is held for 25 frames from x 100 without a release, so only the block can explain
        // where he stops.
        Emulator.frames(25);
        canvas.keyReleased(Emulator.RIGHT);
        // 218 + 12 = 224, so the right edge of his body rests exactly against the block.
        assertEquals("stopped by the block", 218, Emulator.hero().posX);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        // jumpCount is 2 on the ground and each jump takes one, so two UP presses leave 0.
        assertEquals("two jumps, the second in the air", 0, GameScreen.unit.jumpCount);
        int top = Emulator.hero().posY;
        // With jumpCount at 0, a posY more than 10 above top would mean a third jump took effect.
        Emulator.press(Emulator.UP);
        assertTrue("no third jump", Emulator.hero().posY > top - 10);
        // land waits until posY holds still for a frame with jumpCount back at 2.
        Emulator.land();
        assertEquals(176, Emulator.hero().posY);
    }

    @Test
    public void c_shotsHurtAndKillWithAScore() throws Exception {
        final Actor walker = Emulator.actor(31);
        int score = GameCanvas.game.totalScore();
        // Each pass puts the hero 40 left of the walker and facing right, then fires once. After
        // shot n the walker has 30 − 10n hit points: 20, then 10, then 0.
        for (int shots = 0; shots < 3; shots++) {
            Emulator.place(walker.posX - 40, 176);
            Emulator.hero().direction = 1;
            Emulator.press(Emulator.SELECT);
            assertEquals("hit " + (shots + 1), 30 - 10 * (shots + 1), walker.hitPoints);
        }
        assertEquals("dead", 9, walker.state);
        // 300 is 10 points for each of the walker's 30 hit points.
        assertEquals("ten points for each of its 30 hit points", score + 300, GameCanvas.game.totalScore());
        boolean explosion = false;
        // Only the first 30 entries of the sprite pool are searched for sprite id 81.
        for (int i = 0; i < 30; i++) {
            explosion |= GameCanvas.game.builder.sprites[i].spriteId == 81;
        }
        assertTrue("an explosion from the sprite pool", explosion);
        assertEquals("the score floats up", 1, GameCanvas.game.builder.textEffects[0].mode);
        // Waiting for state 0 here means the following tests never start during the walker's
        // death.
        Emulator.waitFor("the death to end", new Emulator.Condition() {
            public boolean holds() {
                return walker.state == 0;
            }
        });
    }

    @Test
    public void d_hazardsHurtThenTheHeroBlinks() throws Exception {
        Actor cactus = Emulator.actor(21);
        int health = Emulator.hero().hitPoints;
        // Placing the hero at the cactus's own x drops him straight onto it.
        Emulator.place(cactus.posX, 176);
        assertEquals("the cactus takes its armor", health - cactus.armor, Emulator.hero().hitPoints);
        assertTrue("blinking", GameScreen.unit.blinkTime > 0);
        // Three more frames on the cactus would hurt him again if blinkTime did not stop it.
        Emulator.frames(3);
        assertEquals("no hurt while blinking", health - cactus.armor, Emulator.hero().hitPoints);
        // Moving 60 to the left takes him off the cactus, so no hurt follows once the blink ends.
        Emulator.place(cactus.posX - 60, 176);
    }

    @Test
    public void e_rollingHeroCannotBeHurt() throws Exception {
        // The blink from d must be over, so an unhurt hero here shows the roll, not the blink,
        // protected him.
        Emulator.waitFor("the blinking to end", new Emulator.Condition() {
            public boolean holds() {
                return GameScreen.unit.blinkTime == 0;
            }
        });
        Actor cactus = Emulator.actor(21);
        Emulator.place(cactus.posX - 30, 176);
        int health = Emulator.hero().hitPoints;
        Emulator.hero().direction = 1;
        // DOWN while facing right (direction 1) starts the roll, which is state 6.
        Emulator.press(Emulator.DOWN);
        assertEquals(6, Emulator.hero().state);
        Emulator.frames(4);
        assertEquals(health, Emulator.hero().hitPoints);
        // Starting 30 left of the cactus, four frames carry him past its x while his hit points
        // stay the same.
        assertTrue("rolled past the cactus", Emulator.hero().posX > cactus.posX);
    }

    @Test
    public void f_itemsHealOnTouch() throws Exception {
        Actor item = Emulator.actor(51);
        // 40 plus the item's 30 health gives the 70 checked below.
        Emulator.hero().hitPoints = 40;
        int score = GameCanvas.game.totalScore();
        // Dropping him 10 above the item makes his landing touch it, and state -1 marks it as
        // taken.
        Emulator.place(item.posX, item.posY - 10);
        assertEquals("picked up", -1, item.state);
        assertEquals("healed by its health", 70, Emulator.hero().hitPoints);
        assertEquals(score + 50, GameCanvas.game.totalScore());
    }

    @Test
    public void g_zoneAndScriptsBringTheAmbushAndItsReward() throws Exception {
        final Actor ambusher = Emulator.actor(33);
        final Actor reward = Emulator.actor(55);
        assertEquals("hidden by the level's first script", 0, ambusher.state);
        assertEquals(0, reward.state);
        // x 580 lies in the zone whose script brings the ambusher out, shown by its state reaching
        // 2.
        Emulator.place(580, 176);
        Emulator.waitFor("the ambusher to appear", new Emulator.Condition() {
            public boolean holds() {
                return ambusher.state == 2;
            }
        });
        assertEquals("the reward waits for the ambusher's death", 0, reward.state);
        // With 1 hit point a single shot kills it; the reward's script waits for that death and
        // then sets the reward's state to 1.
        ambusher.hitPoints = 1;
        Emulator.place(ambusher.posX - 40, 176);
        Emulator.hero().direction = 1;
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the reward to appear", new Emulator.Condition() {
            public boolean holds() {
                return reward.state == 1;
            }
        });
    }

    @Test
    public void h_pauseResumesThenQuitsToTheMenu() throws Exception {
        // Kept to prove that resuming returns to this same GameScreen rather than a new one.
        GameScreen engine = GameCanvas.game;
        Emulator.place(100, 176);
        // SOFT_RIGHT during play opens the in-game menu in state -4, with item 1 selected.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitForState(-4);
        assertEquals(1, GameCanvas.menuScreen.selectedItem);
        // UP from item 1 wraps round to the last item, which gives the count of 6; DOWN then wraps
        // back to item 1, which resumes play.
        Emulator.press(Emulator.UP);
        assertEquals("the in-game menu has 6 items", 6, GameCanvas.menuScreen.selectedItem);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-5);
        assertSame("play goes on", engine, GameCanvas.game);
        assertEquals(100, Emulator.hero().posX);
        Emulator.press(Emulator.SOFT_RIGHT);
        // Item 6 leads to state -8; LEFT and then SOFT_LEFT confirm leaving, which drops the game
        // and goes back to the menu.
        Emulator.choose(6);
        Emulator.waitForState(-8);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitForState(-4);
        assertFalse(GameCanvas.gameStarted);
        assertNull(GameCanvas.game);
        assertNotNull(GameCanvas.menuScreen);
    }
}
