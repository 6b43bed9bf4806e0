import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game itself, driven by GameCanvas while it is in state -5. Like GameCanvas it is a state
 * machine: updateState enters the state that nextState asks for, tickState runs one frame of it
 * and returns -1 or the next GameCanvas state, and paintState draws it.
 * 40 loads the level, 41 plays it, 42 shows the cleared level's story, 43 follows the hero's
 * death and 44 goes on to the next level.
 */
public class GameScreen implements GameConstants {

    // The last level that can be played without the full version.
    private static final int FREE_LEVELS = 6;
    private static final String STORY_FILE = "story";
    private static final int WALK_SPEED = 6;
    private static final int ROLL_SPEED = 10;
    private static final int JUMP_SPEED = 20;
    private static final int GRAVITY = 4;
    private static final int MAX_FALL = 15;
    // Frames the hero blinks, and cannot be hurt, after a hit.
    private static final int BLINK_FRAMES = 15;

    public static int level;
    public static Unit unit;
    public static int nextState;
    public static short spawnPoint;
    public static int gameMode;
    public int pressedKey;

    private GameCanvas canvas;
    private int state;
    LevelBuilder builder;
    private Actor hero;
    int score;
    int lives;
    int timeLeft;
    private int frames;
    private int fallSpeed;
    private int viewX;
    private int viewY;
    private short exitSpawn;
    private boolean pauseKey;

    /**
     * A new game starts at level 1. A restart keeps the level, or, from the main menu (continue),
     * takes the one GameData holds.
     */
    public GameScreen(GameCanvas canvas) {
        this.canvas = canvas;
        if (!GameCanvas.restartRequested) {
            level = 1;
        } else if (!GameCanvas.gameStarted) {
            level = canvas.gameData.level;
        }
        spawnPoint = 0;
        gameMode = 0;
        canvas.endAfterStory = false;
        builder = new LevelBuilder(canvas);
        new Scene(this);
        state = -1;
        nextState = 40;
    }

    public void release() {
        builder.release();
        builder = null;
        hero = null;
    }

    public int totalScore() {
        return score;
    }

    public void updateState() {
        if (nextState == state) {
            return;
        }
        switch (nextState) {
            case 44:
                level++;
                spawnPoint = exitSpawn;
                enterLoad();
                break;
            case 40:
                enterLoad();
                break;
            case 42:
                enterStory();
                break;
            case 43:
                enterDeath();
                break;
            default:
                break;
        }
        state = nextState;
    }

    public int tickState() {
        switch (state) {
            case 40:
            case 44:
                return loadLevel();
            case 41:
                return play();
            case 42:
                return -6;
            case 43:
                if (lives > 0) {
                    nextState = 41;
                    return -1;
                }
                canvas.messageIndex = 1;
                return -18;
            default:
                return -1;
        }
    }

    public void paintState(Graphics g) {
        if (state == 40 || state == 44) {
            canvas.drawProgressBar(g);
            return;
        }
        g.setClip(0, 0, 176, 208);
        g.setColor(0x5d706a);
        g.fillRect(0, 0, 176, 208);
        MapLoader map = builder.map;
        for (int layer = 0; layer < builder.groupCount; layer++) {
            int ox = layerOffset(layer, viewX);
            int oy = layerOffset(layer, viewY);
            g.setClip(0, 0, 176, 208);
            for (int i = 0; i < map.layerCache[layer].length; i++) {
                for (int j = 0; j < map.layerCache[layer][i].length; j++) {
                    int tile = map.layerCache[layer][i][j];
                    if (tile >= 0 && tile < map.images.length && map.images[tile] != null) {
                        g.drawImage(map.images[tile], ((ox >> builder.tileShiftX) + i << builder.tileShiftX) - ox, ((oy >> builder.tileShiftY) + j << builder.tileShiftY) - oy, 20);
                    }
                }
            }
            // The actors of this layer, lowest mode first, so the hero (mode 2) is drawn on top.
            for (int mode = 0; mode < builder.groupBounds[layer]; mode++) {
                for (int i = 0; i < builder.unitCount; i++) {
                    if (builder.units[i].group == layer && builder.units[i].mode == mode) {
                        builder.units[i].paint(g, viewX, viewY);
                    }
                }
            }
        }
        for (int i = 0; i < builder.sprites.length; i++) {
            if (builder.sprites[i].state >= 0) {
                builder.sprites[i].paint(g, viewX, viewY);
            }
        }
        for (int i = 0; i < builder.textEffects.length; i++) {
            builder.textEffects[i].paint(g, viewX, viewY);
        }
        paintHud(g);
    }

    /**
     * Left and right are held to walk; jump, fire and roll act once per press and leave the held
     * key as it was.
     */
    public void keyPressed(int key) {
        if (state != 41 || hero.state == 9) {
            return;
        }
        switch (key) {
            case 4:
            case 6:
            case KEY_NUM4:
            case KEY_NUM6:
                pressedKey = key;
                break;
            case 2:
            case KEY_NUM2:
                // A second jump can start in the air.
                if (unit.jumpCount > 0) {
                    unit.jumpCount--;
                    fallSpeed = -JUMP_SPEED;
                }
                break;
            case 5:
            case KEY_NUM5:
                if (hero.state == 2 || hero.state == 3) {
                    hero.state = 4;
                    unit.shotRepeats = 0;
                    hero.setAction(hero.direction == 1 ? 6 : 7);
                } else if (hero.state == 4 && unit.shotRepeats < 3) {
                    // Fire pressed during a shot queues one more.
                    unit.shotRepeats++;
                }
                break;
            case 8:
            case KEY_NUM8:
                if ((hero.state == 2 || hero.state == 3) && fallSpeed == 0) {
                    hero.state = 6;
                    unit.rollTime = 2;
                    hero.setAction(hero.direction == 1 ? 9 : 10);
                }
                break;
            case 3:
                pauseKey = true;
                break;
            default:
                break;
        }
    }

    public void keyReleased(int key) {
        if (key == pressedKey) {
            pressedKey = 0;
        }
    }

    /**
     * A script waiting on an actor id runs when the id is 0, or once no more than most living
     * actors carry it.
     */
    public boolean isCleared(int id, int most) {
        if (id == 0) {
            return true;
        }
        int living = 0;
        for (int i = 0; i < builder.unitCount; i++) {
            if (builder.units[i].actorId == id && alive(builder.units[i])) {
                living++;
            }
        }
        return living <= most;
    }

    /**
     * The actor whose actorId is the script's targetActorId, or null. Scene asks with x and y -1:
     * the actor is looked for wherever it stands.
     */
    public Actor resolveTarget(Attributes script, int x, int y) {
        for (int i = 0; i < builder.unitCount; i++) {
            if (builder.units[i].actorId == script.targetActorId) {
                return builder.units[i];
            }
        }
        return null;
    }

    /**
     * The script's targetState becomes the target's state and its action the animation it plays. A
     * script with no target is a pause: its slot waits action updates.
     */
    public void applyActorState(Attributes script, Actor target, int arg) {
        if (target == null) {
            Scene.setWait(script.action);
            return;
        }
        target.state = script.targetState;
        target.setAction(script.action);
    }

    private void enterLoad() {
        GameCanvas.progressTotal = 15;
        GameCanvas.progressCount = 0;
        GameCanvas.progressWidth = 0;
    }

    /**
     * Past the free levels the full version must have been bought (record 4 holds 120), or message
     * 0 offers it and the level waits. The hero stands at the spawn that spawnPoint names: a new
     * one with a new Unit, or the one that left the last level.
     */
    private int loadLevel() {
        if (level > FREE_LEVELS && canvas.savedValue != 120) {
            canvas.messageIndex = 0;
            return -18;
        }
        canvas.gameData.save(level);
        Scene.reset();
        builder.load(levelNames[level - 1]);
        GameCanvas.restartRequested = false;
        hero = builder.units[builder.mainUnitIndex];
        if (unit == null || unit.owner != hero) {
            unit = new Unit(hero);
            lives = unit.defaultLives;
        }
        for (int i = 0; i < builder.groupCount - 1; i++) {
            builder.setWrap(i, true, false);
        }
        startLevel();
        nextState = 41;
        return -1;
    }

    // Puts the level's clock, the hero's fall and the effect pools back to their start.
    private void startLevel() {
        timeLeft = levelTimes[world() - 1];
        frames = 0;
        fallSpeed = 0;
        unit.blinkTime = 0;
        unit.jumpCount = 2;
        pressedKey = 0;
        for (int i = 0; i < builder.sprites.length; i++) {
            builder.sprites[i].state = -1;
        }
        for (int i = 0; i < builder.textEffects.length; i++) {
            builder.textEffects[i].mode = 0;
        }
        updateView();
    }

    /**
     * The story of the cleared level: group n of the world's section is the world's n-th level. After
     * the last level the story closes the game.
     */
    private void enterStory() {
        int group = 0;
        for (int i = 0; i < level; i++) {
            if (levelNames[i].charAt(2) == levelNames[level - 1].charAt(2)) {
                group++;
            }
        }
        canvas.storyGroup = (byte) group;
        new TextScript().load(STORY_FILE, world());
        gameMode = -3;
        if (level == levelNames.length) {
            canvas.endAfterStory = true;
        }
    }

    /**
     * A life is lost. While lives are left the level starts again at its spawn, with every actor
     * and script back at its start.
     */
    private void enterDeath() {
        lives--;
        if (lives > 0) {
            for (int i = 0; i < builder.unitCount; i++) {
                builder.units[i].resetState();
            }
            hero.hitPoints = hero.startHitPoints;
            Scene.restart();
            startLevel();
        }
    }

    private int play() {
        if (pauseKey) {
            pauseKey = false;
            return -4;
        }
        frames++;
        if (frames % 10 == 0 && timeLeft > 0) {
            timeLeft--;
            if (timeLeft == 0) {
                kill(hero);
            }
        }
        updateHero();
        for (int i = 0; i < builder.unitCount; i++) {
            Actor a = builder.units[i];
            if (a != hero && alive(a)) {
                if (a.command == 1) {
                    updateEnemy(a);
                } else if (a.command == 4) {
                    // Hazards hurt on touch.
                    if (DrawUtil.intersects(a.computeBounds(0), hero.computeBounds(0)) == 1) {
                        hurtHero(a);
                    }
                } else if (a.command == 3 && a.state == 1) {
                    if (DrawUtil.intersects(a.computeBounds(0), hero.computeBounds(0)) == 1) {
                        pickUp(a);
                    }
                }
            }
            a.update();
        }
        for (int i = 0; i < builder.sprites.length; i++) {
            Actor m = builder.sprites[i];
            if (m.state >= 0) {
                m.update();
                // Pool sprites play their animation once (command 11 holds the last frame).
                if (m.frame >= m.frameCount) {
                    m.state = -1;
                }
            }
        }
        for (int i = 0; i < builder.textEffects.length; i++) {
            builder.textEffects[i].update();
        }
        checkZones();
        Scene.update();
        updateView();
        return -1;
    }

    private void updateHero() {
        if (unit.blinkTime > 0) {
            unit.blinkTime--;
        }
        if (hero.state != 9) {
            boolean left = pressedKey == 4 || pressedKey == KEY_NUM4;
            boolean right = pressedKey == 6 || pressedKey == KEY_NUM6;
            if (hero.state == 2 || hero.state == 3) {
                if (left || right) {
                    hero.direction = (byte) (right ? 1 : 3);
                    hero.state = 3;
                    setAction(hero, right ? 30 : 31);
                    move(hero, hero.direction, WALK_SPEED);
                } else {
                    hero.state = 2;
                    setAction(hero, hero.direction == 1 ? 2 : 3);
                }
            } else if (hero.state == 6) {
                move(hero, hero.direction, ROLL_SPEED);
            } else if (hero.state == 4 && hero.tick == 0) {
                // Each round of the shot, including its shotRepeats, fires once.
                shoot();
            }
        }
        // Gravity: up until a solid cell stops the head, down until the feet land on one.
        fallSpeed = Math.min(fallSpeed + GRAVITY, MAX_FALL);
        if (fallSpeed < 0) {
            int d = builder.computeClearance(hero.computeBounds(0), 0, -fallSpeed);
            hero.posY -= d;
            if (d < -fallSpeed) {
                fallSpeed = 0;
            }
        } else {
            int d = builder.computeClearance(hero.computeBounds(0), 2, fallSpeed);
            hero.posY += d;
            if (d < fallSpeed) {
                fallSpeed = 0;
                unit.jumpCount = 2;
            }
        }
    }

    /**
     * The hero's shot: the box of its weapon sub-sprite hits every living actor in it that can be
     * hurt. The sub-sprite itself is shown from the sprite pool.
     */
    private void shoot() {
        playSound(GameCanvas.sfxOne);
        int[] anchor = hero.computeBounds(1);
        spawnSprite(hero.subSpriteId, hero.action, anchor[0], anchor[1]);
        int[] box = hero.getSubBounds();
        if (box == null) {
            return;
        }
        int[] shot = {box[0], box[1], box[2], box[3]};
        for (int i = 0; i < builder.unitCount; i++) {
            Actor a = builder.units[i];
            if (a != hero && alive(a) && a.hitPoints != -1 && a.command != 3) {
                if (DrawUtil.intersects(shot, a.computeBounds(0)) == 1) {
                    spawnSprite((short) 81, 14, a.posX, a.posY - (a.getFrameHeight() >> 1));
                    hurt(a, hero.damage);
                }
            }
        }
    }

    /**
     * An enemy attacks the hero when he comes within 48 pixels plus its ticks, then waits 2 to 4
     * seconds, and a second more for each step of its sortKey; otherwise it walks its path. During
     * the attack the box of its weapon hurts the hero.
     */
    private void updateEnemy(Actor a) {
        if (a.cooldown > 0) {
            a.cooldown--;
        }
        if (a.state == 2 || a.state == 3) {
            int dx = hero.posX - a.posX;
            if (hero.state != 9 && a.cooldown == 0 && DrawUtil.approxDistance(dx, hero.posY - a.posY) < 48 + a.ticks) {
                a.direction = (byte) (dx > 0 ? 1 : 3);
                a.state = 4;
                a.setAction(a.direction == 1 ? 6 : 7);
                a.cooldown = (short) (20 + 10 * Math.max(0, a.sortKey) + DrawUtil.randomBelow(20));
                if (a.subSpriteId != -1) {
                    int[] anchor = a.computeBounds(1);
                    spawnSprite(a.subSpriteId, a.action, anchor[0], anchor[1]);
                }
            } else if (a.pathX != null && a.pathX.length > 0) {
                walkPath(a);
            }
        }
        if (a.state == 4) {
            int[] box = a.getSubBounds();
            if (box != null && DrawUtil.intersects(box, hero.computeBounds(0)) == 1) {
                hurtHero(a);
            }
        }
    }

    /**
     * Walks to the path node pathStep, waits there as many frames as the node's wait, then takes
     * the next node, round the path. Sprite 15 does not walk: it sinks (move_u) and comes up at the
     * node (move_d), which Actor moves it to.
     */
    private void walkPath(Actor a) {
        if (a.wait > 0) {
            a.wait--;
            return;
        }
        if (a.spriteId == 15) {
            if (a.state == 2) {
                a.pathStep = (a.pathStep + 1) % a.pathX.length;
                a.state = 3;
                a.setAction(4);
            } else if (a.action == 5 && a.frame == a.frameCount - 1) {
                a.wait = a.pathWaits[a.pathStep];
                a.state = 2;
                a.setAction(a.direction == 1 ? 2 : 3);
            }
            return;
        }
        int dx = a.pathX[a.pathStep] - a.posX;
        int dy = a.pathY[a.pathStep] - a.posY;
        int step = a.speed >> 2;
        if (Math.abs(dx) <= step && Math.abs(dy) <= step) {
            a.posX += dx;
            a.posY += dy;
            a.wait = a.pathWaits[a.pathStep];
            a.pathStep = (a.pathStep + 1) % a.pathX.length;
            a.state = 2;
            setAction(a, a.direction == 1 ? 2 : 3);
        } else {
            if (dx != 0) {
                a.direction = (byte) (dx > 0 ? 1 : 3);
            }
            a.posX += Math.max(-step, Math.min(step, dx));
            a.posY += Math.max(-step, Math.min(step, dy));
            a.state = 3;
            setAction(a, a.direction == 1 ? 30 : 31);
        }
    }

    /**
     * Hits take points from hitPoints; an actor whose hitPoints is -1 cannot be hurt. At 0 it dies.
     */
    private void hurt(Actor a, int points) {
        if (a.hitPoints == -1 || a.state == 9) {
            return;
        }
        a.hitPoints -= points;
        if (a.hitPoints <= 0) {
            kill(a);
        } else {
            playSound(GameCanvas.sfxTwo);
        }
    }

    /**
     * An enemy or hazard takes its armor from the hero's hit points and pushes him its knockback
     * away. The hero is safe while he blinks from the last hit and while he rolls.
     */
    private void hurtHero(Actor by) {
        if (unit.blinkTime > 0 || hero.state == 6 || hero.state == 9) {
            return;
        }
        hurt(hero, by.armor);
        move(hero, hero.posX < by.posX ? 3 : 1, by.knockback);
        unit.blinkTime = BLINK_FRAMES;
    }

    /**
     * The death animation (state 9); Actor ends it. An enemy's death blows up (explode2), gives ten
     * points for each hit point it started with, shown as floating text, and starts the script its
     * linkId names.
     */
    private void kill(Actor a) {
        a.hitPoints = 0;
        a.state = 9;
        a.delay = a.command == 0 ? 0 : 5;
        a.setAction(13);
        playSound(GameCanvas.sfxTwo);
        if (a != hero) {
            spawnSprite((short) 82, 14, a.posX, a.posY - (a.getFrameHeight() >> 1));
            int points = a.startHitPoints * 10;
            score += points;
            showText("+" + points, a.posX, a.posY - a.getFrameHeight());
            if (a.linkId != 0) {
                Scene.trigger(a.linkId);
            }
        }
    }

    // An item heals the hero by its health, up to his starting hit points, and scores 50.
    private void pickUp(Actor a) {
        a.state = -1;
        hero.hitPoints = Math.min(hero.startHitPoints, hero.hitPoints + a.health);
        score += 50;
        showText("+50", a.posX, a.posY - 16);
        playSound(GameCanvas.sfxThree);
    }

    /**
     * The exit (103) ends the level and names the spawn the hero takes in the next map; any other
     * zone starts the script its scriptId names, once.
     */
    private void checkZones() {
        if (hero.state == 9) {
            return;
        }
        int[] body = hero.computeBounds(0);
        for (int i = 0; i < builder.effectCount; i++) {
            Effect e = builder.effects[i];
            if (DrawUtil.intersects(e.bounds, body) == 1) {
                if (e.id == 103) {
                    exitSpawn = e.scriptId;
                    nextState = 42;
                } else if (e.duration > 0) {
                    e.duration = 0;
                    Scene.trigger(e.scriptId);
                }
            }
        }
    }

    // Moves a sideways (direction 1 right, 3 left) by up to distance, stopped by solid cells.
    private void move(Actor a, int direction, int distance) {
        int d = builder.computeClearance(a.computeBounds(0), direction, distance);
        a.posX += direction == 1 ? d : -d;
    }

    // Starts an animation only when it is not already playing, so loops are not restarted.
    private void setAction(Actor a, int action) {
        if (a.action != action) {
            a.setAction(action);
        }
    }

    private boolean alive(Actor a) {
        return a.state > 0 && a.state != 5 && a.state != 9;
    }

    private void spawnSprite(short spriteId, int action, int x, int y) {
        if (spriteId == -1) {
            return;
        }
        for (int i = 0; i < builder.sprites.length; i++) {
            Actor m = builder.sprites[i];
            if (m.state < 0) {
                m.setSpriteId(spriteId);
                m.command = 11;
                m.state = 4;
                m.posX = x;
                m.posY = y;
                m.setAction(action);
                return;
            }
        }
    }

    private void showText(String text, int x, int y) {
        for (int i = 0; i < builder.textEffects.length; i++) {
            if (builder.textEffects[i].mode == 0) {
                builder.textEffects[i].showText(text, x, y, 0xff0000, false);
                return;
            }
        }
    }

    private void playSound(SoundPlayer sound) {
        if (canvas.sfxOn) {
            sound.rewind();
            sound.play(false);
        }
    }

    private int world() {
        return levelNames[level - 1].charAt(2) - '0';
    }

    /**
     * The view keeps the hero 88 pixels from its left and 120 from its top, inside the map. Layers
     * behind the last one scroll at half speed.
     */
    private void updateView() {
        viewX = Math.max(0, Math.min((builder.mapWidth << builder.tileShiftX) - 176, hero.posX - 88));
        viewY = Math.max(0, Math.min((builder.mapHeight << builder.tileShiftY) - 208, hero.posY - 120));
        for (int i = 0; i < builder.groupCount; i++) {
            builder.updateView(i, layerOffset(i, viewX), layerOffset(i, viewY));
        }
    }

    private int layerOffset(int layer, int view) {
        return layer < builder.groupCount - 1 ? view >> 1 : view;
    }

    private void paintHud(Graphics g) {
        g.setClip(0, 0, 176, 208);
        if (GameCanvas.levelImage != null) {
            g.drawImage(GameCanvas.levelImage, 0, 0, 20);
        }
        g.setFont(Font.getFont(64, 0, 8));
        g.setColor(0xffffff);
        g.drawString(StringTable.scoreText + score, 2, 1, 20);
        g.drawString("x" + lives, 96, 1, 20);
        g.drawString("HP" + Math.max(0, hero.hitPoints), 120, 1, 20);
        g.drawString(Integer.toString(timeLeft), 174, 1, 24);
    }
}
