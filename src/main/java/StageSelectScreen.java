/*
 * Shows one section of the story script held in TextScript's tables, chosen by game.storyGroup. It
 * shows one text at a time and one page at a time through PagedText, with an optional picture for
 * each text. enter must run first: it picks the section's first text, sizes the text box, loads
 * the pictures once and sets loaded, and without it paint draws nothing. Keys 5 and 10 step
 * through pages and texts, and update counts repeatDelay down so that presses are ignored until it
 * reaches zero. Passing the last page of the section's last text sets GameCanvas.nextState.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageSelectScreen
    implements GameConstants
{

    GameCanvas game;
    /**
     * One image per TextScript.values entry, named "zb" plus the value. ranges[t][0] picks image
     * ranges[t][0] - 1, and 0 means no picture.
     */
    private Image[] previewImages;
    private PagedText storyText;
    /**
     * Index into TextScript.texts of the text on screen.
     */
    private int textIndex;
    /**
     * Frames left before key 5 or 10 is accepted again.
     */
    private int repeatDelay;
    private int pageIndex;
    private boolean loaded;
    private Font font;

    public StageSelectScreen(GameCanvas g)
    {
        game = g;
    }

    public void release()
    {
        previewImages = null;
        storyText = null;
    }

    public void enter()
    {
        if(storyText == null)
            storyText = new PagedText();
        // Resetting a group that is too high to 1 keeps offsets[storyGroup], read in handleKey,
        // inside the array.
        if(game.storyGroup >= TextScript.offsets.length)
            game.storyGroup = 1;
        font = Font.getFont(64, 0, 8);
        // The section's texts run from offsets[storyGroup - 1] up to offsets[storyGroup] - 1. For
        // example, offsets {0, 4, 9} with storyGroup 1 covers texts 0..3.
        textIndex = TextScript.offsets[game.storyGroup - 1];
        // State -6 uses the framed layout with a title row, so the text box is 40 px shorter.
        if(GameCanvas.currentState == -6 || GameCanvas.nextState == -6)
            storyText.setSize(144, 80);
        else
            storyText.setSize(144, 120);
        storyText.setText(TextScript.texts[textIndex]);
        storyText.setFont(font);
        // Keys are ignored for the first six updates after entering.
        repeatDelay = 6;
        // Pictures are loaded once and kept until release.
        if(previewImages == null)
        {
            previewImages = new Image[TextScript.values.length];
            for(int i = 0; i < TextScript.values.length; i++)
                previewImages[i] = game.resources.createImage("zb" + TextScript.values[i]);

        }
        pageIndex = 0;
        loaded = true;
        System.gc();
    }

    public int update()
    {
        if(repeatDelay > 0)
            repeatDelay--;
        return -1;
    }

    public void paint(Graphics g)
    {
        if(!GameCanvas.gameStarted || !loaded)
            return;
        if(GameCanvas.currentState == -6)
        {
            g.setColor(0);
            g.setClip(0, 0, 176, 208);
            g.fillRect(0, 26, 176, 156);
            g.setColor(0xe3e3e3);
            g.drawLine(0, 26, 176, 26);
            g.drawLine(0, 182, 176, 182);
            // ranges[t][1] places the picture: 0 centres it, 1 puts it against the right edge with
            // a 10 px margin, and any other value puts it at x 10. Example: a 60 px wide picture
            // goes to x 58 when centred or to x 106 on the right. Here it is bottom-aligned to the
            // screen edge.
            if(TextScript.ranges[textIndex][0] > 0)
            {
                int imgWidth = previewImages[TextScript.ranges[textIndex][0] - 1].getWidth();
                int imgHeight = previewImages[TextScript.ranges[textIndex][0] - 1].getHeight();
                int imgX;
                if(TextScript.ranges[textIndex][1] == 0)
                    imgX = 88 - (imgWidth >> 1);
                else
                if(TextScript.ranges[textIndex][1] == 1)
                    imgX = 176 - imgWidth - 10;
                else
                    imgX = 10;
                DrawUtil.drawImageClipped(g, imgX, 208 - imgHeight, previewImages[TextScript.ranges[textIndex][0] - 1], 0, 0, imgWidth, imgHeight);
            }
            g.setClip(0, 0, 176, 208);
            // The text starts at y 52, below the title row drawn at y 31.
            storyText.paintPage(g, 16, 52, 0xffff, pageIndex);
            g.setColor(0xffff00);
            g.drawString(StringTable.storyTitleText, 5, 31, 0);
            // The key hint is right-aligned to x 171 by subtracting its width.
            g.drawString(StringTable.storyKeyText, 171 - font.stringWidth(StringTable.storyKeyText), 31, 0);
        } else
        {
            // Outside state -6 the screen is not cleared first, and the picture's bottom sits at y
            // 198.
            g.setClip(0, 0, 176, 208);
            g.setColor(0xe3e3e3);
            g.drawLine(0, 5, 176, 5);
            g.drawLine(0, 182, 176, 182);
            if(TextScript.ranges[textIndex][0] > 0)
            {
                int imgWidth = previewImages[TextScript.ranges[textIndex][0] - 1].getWidth();
                int imgHeight = previewImages[TextScript.ranges[textIndex][0] - 1].getHeight();
                int imgX;
                if(TextScript.ranges[textIndex][1] == 0)
                    imgX = 88 - (imgWidth >> 1);
                else
                if(TextScript.ranges[textIndex][1] == 1)
                    imgX = 176 - imgWidth - 10;
                else
                    imgX = 10;
                DrawUtil.drawImageClipped(g, imgX, 198 - imgHeight, previewImages[TextScript.ranges[textIndex][0] - 1], 0, 0, imgWidth, imgHeight);
            }
            g.setClip(0, 0, 176, 208);
            storyText.paintPage(g, 16, 18, 0xffff, pageIndex);
        }
    }

    public void nextPage()
    {
        // Wraps from the last page back to the first; with 3 pages, index 2 becomes 0.
        pageIndex = (pageIndex + 1) % storyText.getPageCount();
    }

    public void handleKey(int key)
    {
        switch(key)
        {
        case 5:
        case 10:
            // Presses made while repeatDelay is still running are ignored.
            if(repeatDelay == 0)
            {
                // key 10 skips straight to the last page of the section
                if(key == 10)
                {
                    // Setting both indexes to their last values makes the end test below pass at
                    // once, so key 10 ends the section on a single press.
                    pageIndex = storyText.getPageCount() - 1;
                    textIndex = TextScript.offsets[game.storyGroup] - 1;
                }
                // Ten frames must pass before the next press is accepted.
                repeatDelay = 10;
                // The screen ends only on the section's last text and that text's last page. Where
                // it goes next depends on endAfterStory.
                if(textIndex >= TextScript.offsets[game.storyGroup] - 1 && pageIndex >= storyText.getPageCount() - 1)
                {
                    pageIndex = 0;
                    if(game.endAfterStory)
                        GameCanvas.nextState = -9;
                    else
                    {
                        if(GameScreen.gameMode == -3)
                            GameScreen.nextState = 44;
                        GameCanvas.nextState = -5;
                    }
                } else
                if(pageIndex < storyText.getPageCount() - 1)
                {
                    pageIndex++;
                } else
                {
                    // Moves to the next text of the section and its first page. The end test above
                    // keeps textIndex from passing the section's last text.
                    storyText.setText(TextScript.texts[++textIndex]);
                    pageIndex = 0;
                }
            }
            break;
        }
    }

    public void keyReleased(int i)
    {
    }
}
