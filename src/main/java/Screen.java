import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas drives as one of its non-negative states: onShow when it is entered,
 * update every frame (-1 stays, anything else is the next GameCanvas state), paint, game keys, and
 * onHide when it is left.
 */
public interface Screen {

    public void onShow();

    public void onHide();

    public int update();

    public void paint(Graphics g);

    public void keyPressed(int code);

    public void keyReleased(int code);
}
