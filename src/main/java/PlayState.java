import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The about page: its text from the lang file in the tiled frame, and the OK button. OK or back
 * goes to state -4.
 */
public final class PlayState implements Screen, GameConstants {

    GameCanvas game;
    private PagedText text;

    public PlayState(GameCanvas canvas) {
        game = canvas;
        text = new PagedText();
    }

    public void onHide() {
    }

    public void onShow() {
        text.setSize(144, 176);
        text.setText(StringTable.aboutText);
        text.setFont(Font.getFont(64, 0, 8));
    }

    public int update() {
        return -1;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 208);
        DrawUtil.drawTiledFrame(g, 0, 6, 176, 196, game.background);
        g.setClip(0, 0, 176, 208);
        text.paintPage(g, 16, 16, 0x7b0000, 0);
        DrawUtil.drawNavButtons(g, 1, 1, game.buttonImages);
    }

    public void keyPressed(int code) {
        if (code == 3 || code == 10) {
            GameCanvas.nextState = -4;
        }
    }

    public void keyReleased(int code) {
    }
}
