/*
 * Shows the help text one page at a time on a fixed 176 by 208 screen and moves between pages on
 * key presses.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PageScreen implements Screen, GameConstants {

    GameCanvas game;
    private int pageIndex;
    private PagedText pages;

    public PageScreen(GameCanvas canvas) {
        game = canvas;
        pages = new PagedText();
    }

    public void onHide() {
    }

    /**
     * Each showing starts at page 0. The 144 by 176 text area, placed at offset 16, fits inside
     * the 176-wide frame. Font.getFont(64, 0, 8) is the MIDP proportional, plain, small font.
     */
    public void onShow() {
        pageIndex = 0;
        pages.setSize(144, 176);
        pages.setText(StringTable.helpText);
        pages.setFont(Font.getFont(64, 0, 8));
    }

    public int update() {
        return -1;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 208);
        DrawUtil.drawTiledFrame(g, 0, 6, 176, 196, game.background);
        // The full-screen clip is set again so the text and buttons are not limited by any clip
        // left by the frame drawing.
        g.setClip(0, 0, 176, 208);
        pages.paintPage(g, 16, 16, 0x7b0000, pageIndex);
        DrawUtil.drawNavButtons(g, 1, 1, game.buttonImages);
        // The page textEffects appear only when there is more than one page.
        if (pages.getPageCount() > 1) {
            DrawUtil.drawArrow(g, 76, 186, 0, 0x7b0000);
            DrawUtil.drawArrow(g, 92, 186, 1, 0x7b0000);
        }
    }

    public void keyPressed(int code) {
        switch (code) {
            case 4:
                // Key 4 steps back with wraparound: with 3 pages, page 0 goes to (0 + 2) % 3 = 2.
                // Key 6 steps forward, and key 10 requests state -4.
                pageIndex = (pageIndex + (pages.getPageCount() - 1)) % pages.getPageCount();
                break;

            case 6:
                pageIndex = (pageIndex + 1) % pages.getPageCount();
                break;

            case 10:
                GameCanvas.nextState = -4;
                break;

            default:
                break;
        }
    }

    public void keyReleased(int i) {
    }
}
