public class Unit implements GameConstants {

    public final byte defaultLives = 5;
    public final byte maxHealth = 10;
    public Actor owner;
    public byte direction;
    public byte state;
    public byte shotRepeats;
    public byte rollTime;
    public boolean alive;
    public byte speed;
    public byte blinkTime;
    public int health;
    public int x;
    public int y;
    public int width;
    public int jumpCount;
    public byte type;

    /**
     * Each unit starts with health 100, two jumps and speed 1; type, blinkTime and shotRepeats
     * start at 0.
     */
    public Unit(Actor actor) {
        owner = actor;
        jumpCount = 2;
        type = 0;
        health = 100;
        speed = 1;
        blinkTime = 0;
        shotRepeats = 0;
    }
}
