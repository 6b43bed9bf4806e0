/*
 * Draws and drives the menu in two forms, chosen by GameCanvas.gameStarted. Before a game it shows
 * a seven-item image menu with a title and a highlight frame. During a game it shows a six-item
 * list over game.zoneImage with a marker on each side of the current row. loadImages must run
 * before paint, which draws nothing in the first form until all five images are loaded. handleKey
 * moves the 1-based selectedItem with wrap-around. On confirm it stops the music started by
 * startMusic and sets GameCanvas.nextState for the chosen item; while showingInfo is set only a
 * prompt is drawn.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen
    implements GameConstants
{

    GameCanvas game;
    private Image backImage;
    private Image item1Image;
    private Image selectedItemImage;
    private Image frameImage;
    private Image titleImage;
    private int itemCount;
    /**
     * 1-based; runs from 1 to itemCount.
     */
    public byte selectedItem;
    public boolean showingInfo;

    public MainMenuScreen(GameCanvas g)
    {
        selectedItem = 1;
        game = g;
    }

    public void release()
    {
        // Only backImage is dropped; paint then returns early in the pre-game form until
        // loadImages runs again.
        backImage = null;
    }

    public void loadImages()
    {
    	System.out.println("menuinit");
        if(!GameCanvas.gameStarted)
        {
            backImage = game.resources.createImage("back");
            item1Image = game.resources.createImage("z1");
            selectedItemImage = game.resources.createImage("z2");
            frameImage = game.resources.createImage("kuang");
            titleImage = game.resources.createImage("menu");
            System.out.println("menuinit1");
        }
        // The count follows gameStarted at the time of loading and stays that way until loadImages
        // is called again.
        if(!GameCanvas.gameStarted)
            itemCount = 7;
        else
            itemCount = 6;
    }

    public int startMusic()
    {
        // soundState 1 marks the music as playing, so repeated calls don't reopen it. Nothing
        // starts during an active game or while the prompt is shown.
        if(!GameCanvas.gameStarted && game.soundOn && game.soundState != 1 && !showingInfo)
        {
        	System.out.println("sound open!");
            GameCanvas.music = new SoundPlayer(1);
            GameCanvas.music.openSound(0);
            GameCanvas.music.setVolume(game.musicVolume);
            GameCanvas.music.play(true);
            game.soundState = 1;
        }
        return -1;
    }

    public void paint(Graphics g)
    {
        if(!GameCanvas.gameStarted)
        {
            if(backImage == null || item1Image == null || selectedItemImage == null || frameImage == null || titleImage == null)
                return;
            if(!showingInfo)
            {
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                g.setFont(Font.getFont(64, 0, 8));
                g.setClip(0, 0, 176, 208);
                if(backImage == null)
                    DrawUtil.drawOutlinedString(g, StringTable.soundText, 88, 104, 0xffff, 0, 0x21);
                else
                    g.drawImage(backImage, 176 - backImage.getWidth() >> 1, 208 - backImage.getHeight() >> 1, 20);
                // Subtraction binds tighter than >>, so 176 - w >> 1 centres an image; a 120 px
                // wide one lands at x 28. The title's bottom sits 5 px above y 41.
                g.drawImage(titleImage, 176 - titleImage.getWidth() >> 1, 41 - titleImage.getHeight() - 5, 20);
                // The highlight frame moves down one frame height per item, starting one frame
                // height below y 41; item rows use the same pitch plus 2 px.
                g.drawImage(frameImage, 176 - frameImage.getWidth() >> 1, 41 + frameImage.getHeight() + (selectedItem - 1) * frameImage.getHeight(), 20);
                // item1Image and selectedItemImage are strips with one row per item, 12 and 14 px
                // tall. Row i is cut from y i*12 or i*14, so the third item, when not selected,
                // comes from y 24.
                for(int i = 0; i < itemCount; i++)
                    if(selectedItem - 1 != i)
                        DrawUtil.drawImageClipped(g, 176 - item1Image.getWidth() >> 1, 41 + frameImage.getHeight() + i * frameImage.getHeight() + 2, item1Image, 0, i * 12, item1Image.getWidth(), 12);
                    else
                        DrawUtil.drawImageClipped(g, 176 - selectedItemImage.getWidth() >> 1, 41 + frameImage.getHeight() + i * frameImage.getHeight() + 2, selectedItemImage, 0, i * 14, selectedItemImage.getWidth(), 14);

                g.setClip(0, 0, 176, 208);
                DrawUtil.drawNavButtons(g, 1, 1, game.buttonImages);
            } else
            {
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.setColor(0xffffff);
                g.setFont(Font.getFont(64, 0, 8));
                DrawUtil.drawOutlinedString(g, StringTable.pressKeyText, 88, 104, 0xffff, 0, 0x21);
            }
        } else
        {
            g.setClip(0, 0, 176, 208);
            g.setFont(Font.getFont(64, 0, 8));
            g.drawImage(game.zoneImage, 176 - game.zoneImage.getWidth() >> 1, 208 - game.zoneImage.getHeight() >> 1, 20);
            // markers on both sides of the selected row (18 px per row)
            g.drawImage(game.gun1Image, (176 - game.zoneImage.getWidth() >> 1) - game.gun1Image.getWidth(), (208 - game.zoneImage.getHeight() >> 1) + (selectedItem - 1 << 4) + (selectedItem - 1 << 1), 20);
            g.drawImage(game.gun2Image, 176 + game.zoneImage.getWidth() >> 1, (208 - game.zoneImage.getHeight() >> 1) + (selectedItem - 1 << 4) + (selectedItem - 1 << 1), 20);
            DrawUtil.drawNavButtons(g, 1, 0, game.buttonImages);
        }
    }

    public void handleKey(int key)
    {
        // While the prompt is shown, any key only closes it.
        if(showingInfo)
        {
            showingInfo = false;
        } else
        {
        	switch(key)
        	{
        	// Up on 2 or 4, wrapping from the first item to the last.
        	case 2:
        	case 4:
        		if(selectedItem > 1)
        			selectedItem--;
        		else
        			selectedItem = (byte)itemCount;
        		break;
        	case 3:
        		// Key 3 acts only during a game.
        		if(GameCanvas.gameStarted)
        			GameCanvas.nextState = -5;
        		break;
        	case 6:
        	// Down on 6 or 8, wrapping from the last item to the first.
        	case 8:
        		if(selectedItem < itemCount)
        			selectedItem++;
        		else
        			selectedItem = 1;
        		break;
        	case 10:
        		// Choosing the last item keeps the music playing; any other choice stops, rewinds
        		// and closes it before the state changes.
        		if(selectedItem < itemCount && game.soundOn && game.soundState == 1)
        		{
        			GameCanvas.music.stop();
        			GameCanvas.music.rewind();
        			GameCanvas.music.close();
        			game.soundState = 0;
        		}
        		
        		switch(selectedItem)
        		{
        		case 1:
        			// Item 1 frees the pre-game images, so a later visit to the first form needs
        			// loadImages again.
        			backImage = null;
        			item1Image = null;
        			selectedItemImage = null;
        			frameImage = null;
        			titleImage = null;
        			GameCanvas.nextState = -5;
        			break;
        		case 2:
        			game.messageIndex = 2;
        			GameCanvas.nextState = -18;
        			break;
        		case 3:
        			GameCanvas.nextState = 0;
        			break;
        		// From item 4 on, the targets differ between the forms: pre-game items 4, 5 and 6
        		// go to -7, 1 and 2, while in-game items 4 and 5 go to 1 and 2.
        		case 4:
        			if(!GameCanvas.gameStarted)
        				GameCanvas.nextState = -7;
        			else
        				GameCanvas.nextState = 1;
        			break;
        		case 5:
        			if(!GameCanvas.gameStarted)
        				GameCanvas.nextState = 1;
        			else
        				GameCanvas.nextState = 2;
        			break;
        		case 6:
        			if(!GameCanvas.gameStarted)
        				GameCanvas.nextState = 2;
        			else
        			{
        				game.returnState = GameCanvas.currentState;
        				GameCanvas.nextState = -8;
        			}
        			break;
        		case 7:
        			// Item 7 can be reached only in the pre-game menu, since itemCount is 6 during
        			// a game.
        			GameCanvas.nextState = -10;
        		}
        		break;
        	}
        }
    }

    public void keyReleased(int i)
    {
    }
}
