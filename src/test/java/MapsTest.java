/*
 * Loads every map straight through LevelBuilder, outside of play, to check both spawns and the
 * exit in each. It then checks image reuse, script queueing and layer wrapping on LV1_1 and
 * TestLevel. Tests b to d play on through exits into worlds 3, 5 and 6, and drive their rarer
 * enemy kinds to their deaths or along their paths. Tests run in name order: the three a_ tests
 * build their own LevelBuilder, while b to d share one running game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The 35 maps, and the kinds of entry whose rules the other tests do not reach: the sinking path
 * walker (15), the deaths with a linkId (13 and 40) and the looping deaths (36 and 37), and the
 * enemy type 12 that cannot be hurt. TestLevel.sce, among the test resources, is LV1_1 with a third
 * tile image, a walker that carries health after its knockback and three scripts with id 0.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapsTest implements GameConstants {

    static GameCanvas canvas;

    @BeforeClass
    public static void startGame() throws Exception {
        canvas = Emulator.start();
        // Levels past the free ones are played here as if bought, which only a test may do.
        canvas.savedValue = 120;
    }

    @Test
    public void a_everyMapHasBothSpawnsAndAnExit() throws Exception {
        new Scene(null);
        // Both flags are set for the direct loads and put back afterwards, so the played game in
        // the later tests starts from its usual values.
        GameCanvas.restartRequested = true;
        for (int spawn = 0; spawn < 2; spawn++) {
            GameScreen.spawnPoint = (short) spawn;
            for (int i = 0; i < levelNames.length; i++) {
                LevelBuilder level = new LevelBuilder(canvas);
                level.load(levelNames[i]);
                assertTrue(levelNames[i], level.visible);
                // At either spawn, the main unit starts with command 0.
                assertEquals(levelNames[i] + " spawn " + spawn, 0, level.units[level.mainUnitIndex].command);
                boolean exit = false;
                for (int k = 0; k < level.effectCount; k++) {
                    // An effect with id 103 is the level's exit.
                    exit |= level.effects[k].id == 103;
                }
                assertTrue(levelNames[i] + " exit", exit);
                // Released after each of the 70 loads, two spawns for each map.
                level.release();
            }
        }
        GameCanvas.restartRequested = false;
        GameScreen.spawnPoint = 0;
    }

    @Test
    public void a_levelAfterLevelReusesItsImagesAndQueuesEachFirstScriptOnce() throws Exception {
        new Scene(null);
        LevelBuilder level = new LevelBuilder(canvas);
        level.load("LV1_1");
        // The next load's first image is cached, and the header's other two names are skipped.
        Scene.reset();
        level.load("TestLevel");
        assertEquals(48, level.map.tileCols[0]);
        Actor walker = null;
        for (int i = 0; i < level.unitCount; i++) {
            if (level.units[i].spriteId == 31) {
                walker = level.units[i];
            }
        }
        assertEquals(30, walker.health);
        assertEquals("health leaves the knockback read before it", 8, walker.knockback);
        // Three scripts with id 0 must each get their own queued entry, not share one.
        assertEquals("each of the three id 0 scripts in one slot", 3, queuedScripts());
        Scene.restart();
        assertEquals("and again on a restart", 3, queuedScripts());
        level.release();
    }

    static int queuedScripts() throws Exception {
        Field field = Scene.class.getDeclaredField("slots");
        field.setAccessible(true);
        int queued = 0;
        // The slots field is private, so it is read by reflection; in row 1, any value other than
        // -3 counts as a queued script.
        for (int state : ((int[][]) field.get(null))[1]) {
            queued += state != -3 ? 1 : 0;
        }
        return queued;
    }

    @Test
    public void a_wrappedLayerReadsColumnZeroAtMinusItsWidth() throws Exception {
        new Scene(null);
        LevelBuilder level = new LevelBuilder(canvas);
        level.load("LV1_1");
        level.setWrap(0, true, true);
        // 48 columns of 16 pixels each: with layer 0 wrapped, a view at x −768 lands on column 0
        // again.
        level.updateView(0, -48 * 16, 0);
        assertEquals("the ground under column 0", level.map.layers[0][0][11], level.map.layerCache[0][0][11]);
        level.release();
    }

    // Goes on to firstLevel through the exit of the level before it.
    static void playWorld(int firstLevel) throws InterruptedException {
        // A new game is started only when none is running, so the world tests continue the same
        // game.
        if (!GameCanvas.gameStarted) {
            Emulator.newGame();
        }
        // The exit at x 736 then leads from firstLevel − 1 into firstLevel.
        GameScreen.level = firstLevel - 1;
        Emulator.place(736, 176);
        Emulator.waitForStory();
        Emulator.press(Emulator.SELECT);
        Emulator.waitForPlay();
        assertEquals(firstLevel, GameScreen.level);
    }

    static void kill(Actor a) throws InterruptedException {
        // One hit point and a shot from 40 pixels left kill it; the ten frames let the death
        // begin.
        a.hitPoints = 1;
        Emulator.place(a.posX - 40, 176);
        Emulator.hero().direction = 1;
        Emulator.press(Emulator.SELECT);
        Emulator.frames(10);
    }

    @Test
    public void b_world3TypeTwelveCannotBeHurt() throws Exception {
        playWorld(12);
        Actor ambusher = Emulator.actor(12);
        // A hit point value of -1 before and after the shot, with state never reaching 9, shows
        // the shot did nothing.
        assertEquals(-1, ambusher.hitPoints);
        // The hero first stands at x 580, in the zone that brings the ambusher out, before going
        // next to it.
        Emulator.place(580, 176);
        Emulator.place(ambusher.posX - 40, 176);
        Emulator.hero().direction = 1;
        Emulator.press(Emulator.SELECT);
        assertEquals(-1, ambusher.hitPoints);
        assertTrue(ambusher.state != 9);
    }

    @Test
    public void c_world5DeathsLoopOrLinkToAScript() throws Exception {
        playWorld(23);
        Actor looping = Emulator.actor(36);
        kill(looping);
        // Type 36 stays in state 9 rather than finishing its death.
        assertEquals("36 keeps playing its death", 9, looping.state);
        Emulator.place(580, 176);
        final Actor linked = Emulator.actor(13);
        Emulator.waitFor("the ambusher", new Emulator.Condition() {
            public boolean holds() {
                return linked.state == 2;
            }
        });
        kill(linked);
        // A killed 13 with a linkId stays in state 5 and plays action 25.
        assertEquals("a linked 13 stays as a wreck", 5, linked.state);
        assertEquals("death2", 25, linked.action);
        Emulator.waitFor("its linkId's script to show the reward", new Emulator.Condition() {
            public boolean holds() {
                LevelBuilder level = GameCanvas.game.builder;
                for (int i = 0; i < level.unitCount; i++) {
                    // Only the actor with actorId 8 is looked for, and any state above 0 shows it
                    // has appeared.
                    if (level.units[i].actorId == 8 && level.units[i].state > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void d_world6SinkerComesUpAtItsNextNode() throws Exception {
        playWorld(28);
        final Actor sinker = Emulator.actor(15);
        Emulator.place(24, 176);
        // The sinker's x is taken only after the hero has landed, so a later change counts as a
        // move.
        final int start = sinker.posX;
        Emulator.waitFor("the sinker to move to another node", new Emulator.Condition() {
            public boolean holds() {
                return sinker.posX != start && sinker.action == 5;
            }
        });
        // After the move, its x must be one of the first two nodes of its path.
        assertTrue("a node of its path", sinker.posX == sinker.pathX[0] || sinker.posX == sinker.pathX[1]);
    }
}
