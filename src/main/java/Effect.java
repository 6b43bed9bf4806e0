/**
 * A map zone built from an entry above 100: id 103 is the level's exit, the others trigger the
 * script named by scriptId when the hero enters them. bounds is {x, y, width, height}.
 */
public class Effect extends Attributes {

    public short id;
    public int duration;
    public int x;
    public int y;
    public int[] bounds;

    public Effect(short id) {
        this.id = id;
    }
}
