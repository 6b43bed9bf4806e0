/*
 * Keeps a ten-entry high score table in record 3 of the game's record store, draws it, and lets
 * the player type a three-letter name with multi-tap digit keys. The constructor loads the table
 * or writes the defaults, and startEntry inserts game.savedScore into it, marking the new row with
 * "$$$". While enteringName is 1, handleKey fills name[], and update counts the multi-tap window
 * down once per frame. Confirming writes the table back with name[] put into the marked row. Until
 * then paint draws that row from name[], so letters show as they are typed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen
    implements GameConstants
{

    GameCanvas game;
    /**
     * Indexed by key - KEY_NUM0. Pressing the same key again within the repeat window cycles through
     * that key's characters.
     */
    private String keyLetters[] = {
        "_@. 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"
    };
    /**
     * Set to 3 by startEntry, matching the length of name[]; nameLength is never raised past it.
     */
    private int maxNameLength;
    /**
     * Letters placed so far. The letter being edited is name[nameLength - 1], so at full length a
     * new key overwrites the last letter instead of adding one.
     */
    private int nameLength;
    private char name[] = {
        ' ', ' ', ' '
    };
    private int charCode;
    /**
     * Position within the current key's letter string, wrapped back to 0 past its end.
     */
    private int letterOffset;
    /**
     * The last digit key pressed, or 0 when no letter is pending. A repeat of it while keyRepeat
     * is above zero cycles the letter instead of moving on.
     */
    private int prevKey;
    private int keyRepeat;
    private static final int TOP_COUNT = 10;
    public String topNames[] = {
        "AAA", "BBB", "CCC", "DDD", "EEE", "FFF", "GGG", "HHH", "JJJ", "KKK"
    };
    public int topScores[] = {
        60000, 50000, 45000, 40000, 35000, 30000, 25000, 18000, 12000, 8000
    };
    /**
     * 1 while a name is being typed for a new entry, 0 otherwise.
     */
    public int enteringName;

    public HighScoreScreen(GameCanvas g)
    {
        game = g;
        // A null record means nothing was stored yet, so the defaults are written at once to
        // create it.
        byte bytes[] = g.recordStore.readRecord(3);
        if(bytes == null)
            saveScores();
        else
            loadScores(bytes);
        bytes = null;
    }

    private void saveScores()
    {
        // Each entry is three two-byte chars plus a four-byte int, so the record holds 10 x 10 =
        // 100 bytes in table order; loadScores reads back the same layout.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try
        {
            for (int i = 0; i < TOP_COUNT; i++) {
                // "$$$" marks the slot whose name is being entered
                if (topNames[i].equals("$$$")) {
                    topNames[i] = new String(name);
                }
                // Spaces left by a short name and any other '$' are stored as 'Z', so a typed "AB
                // " is saved as "ABZ".
                topNames[i] = topNames[i].replace('$', 'Z');
                topNames[i] = topNames[i].replace(' ', 'Z');
                String s = topNames[i];
                // charAt needs every name to have at least three characters.
                for (int j = 0; j < 3; j++) {
                    dos.writeChar(s.charAt(j));
                }
                dos.writeInt(topScores[i]);
            }
        }
		catch(Exception e)
        {
            e.printStackTrace();
        }
        byte data[] = baos.toByteArray();
        game.recordStore.writeRecord(3, data);
        baos = null;
        data = null;
    }

    private void loadScores(byte data[])
    {
    	// One buffer is reused for every row; new String(ch) copies it, so the rows don't share
    	// it.
    	char ch[] = new char[3];
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        // A short or damaged record ends the loop in the catch, and later rows keep their
        // defaults.
        try
        {
            for(int j = 0; j < 10; j++)
            {
            	for(int i = 0; i < 3; i++)
            		ch[i] = dis.readChar();
           
            	topNames[j] = new String (ch);
                topScores[j] = dis.readInt();
            }

            dis.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        dis = null;
    }

    public void release()
    {
        // Anything that reads these arrays afterwards would throw, so release comes after the
        // screen's last use.
        topNames = null;
        topScores = null;
        keyLetters = null;
        name = null;
        System.gc();
    }

    public void startEntry()
    {
        enteringName = 0;
        charCode = 0;
        letterOffset = 0;
        prevKey = 0;
        keyRepeat = 0;
        nameLength = 0;
        maxNameLength = 3;
        for(int i = 0; i < 3; i++) {
            name[i] = ' ';	
		}

        // The new score takes the slot of the first entry it beats strictly, and that entry and the
        // ones below it move down one, so the last drops off. Ties leave the older entry. Name
        // entry starts only if a slot was taken.
        if(game.savedScore > 0)
        {
            // Example with the default table and a saved score of 42000: slots 0 to 2 (60000,
            // 50000, 45000) are skipped, 40000 at slot 3 is beaten, rows 3 to 8 move to 4 to 9,
            // 8000 falls off, and slot 3 becomes 42000 with the "$$$" marker.
            for(int i = 0; i < 10; i++) {
                if(game.savedScore <= topScores[i]) {
                    continue;
				}
                for(int k = 9; k > i; k--) {
                    topScores[k] = topScores[k - 1];
                    topNames[k] = topNames[k - 1];
                }
                topScores[i] = game.savedScore;
                topNames[i] = "$$$";
                // Clearing the saved score keeps a second startEntry call from inserting it again.
                game.savedScore = 0;
                enteringName = 1;
                break;
            }
        }
    }

    public int update()
    {
        if(keyRepeat > 0)
            keyRepeat--;
        // Always returns -1.
        return -1;
    }

    public void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        DrawUtil.drawTiledFrame(g, 0, 6, 176, 196, game.background);
        g.setClip(0, 0, 176, 208);
        // Proportional, plain, small system font; its height sets the spacing between rows.
        Font f = Font.getFont(64, 0, 8);
        g.setFont(f);
        g.setColor(0x7b0000);
        int lineSpacing = f.getHeight();
        for(int i = 0; i < 10; i++)
        {
            if(!topNames[i].equals("$$$"))
            {
                // Rows are anchored at the bottom, one font height apart from y 52; names are
                // left-aligned at x 22 and scores right-aligned at x 154.
                g.drawString(topNames[i], 22, 52 + lineSpacing * i, 0x24);
            } else
			{
				// The row being entered is drawn one character at a time, each shifted by the
				// widths of the characters before it, so blank slots still hold their place.
				for(int k = 0; k < 3; k++)
                {
                    int offset = 0;
                    for(int n = 0; n < k; n++)
                        offset += f.charWidth(name[n]);

                    g.drawChar(name[k], 22 + offset, 52 + lineSpacing * i, 0x24);
                }

            }
            g.drawString(Integer.toString(topScores[i]), 154, 52 + lineSpacing * i, 0x28);
        }
        DrawUtil.drawNavButtons(g, 1, 1, game.buttonImages);
    }

    public void handleKey(int key)
    {
        if(enteringName == 1)
        {
            // the digit keys cycle through their letters
            if(key >= KEY_NUM0 && key <= KEY_NUM9 && nameLength <= maxNameLength)
            {
                // The post-decrement spends a tick of the window as well. Example: pressing 2
                // repeatedly in the window shows 'A', 'B', 'C', '2', and the fifth press wraps
                // back to 'A', all in the same slot.
                if(key == prevKey && keyRepeat-- > 0)
                {
                    letterOffset++;
                } else
                {
                    // A different key, or a window that has run out, moves to the next slot.
                    if(nameLength < maxNameLength)
                        nameLength++;
                    letterOffset = 0;
                }
                prevKey = key;
                keyRepeat = 15;
                if(keyLetters[key - KEY_NUM0].length() <= letterOffset)
                    letterOffset = 0;
                charCode = keyLetters[key - KEY_NUM0].charAt(letterOffset);
                name[nameLength - 1] = (char)charCode;
            } else
            if(key == 3 && nameLength > 0)
            {
                // Deletes the last letter. Clearing prevKey makes the next digit start a fresh
                // slot instead of cycling the deleted one.
                name[--nameLength] = ' ';
                prevKey = 0;
            } else
            if(key == 10)
            {
                // This is the only place the table is written during entry; the "$$$" row takes
                // the typed name.
                saveScores();
                GameCanvas.nextState = -4;
            } else
            if(prevKey != 0 && keyRepeat-- <= 0)
            {
                // Any other key, once the window has run out, moves nameLength on by one and
                // clears the pending key.
                if(nameLength < maxNameLength)
                    nameLength++;
                prevKey = 0;
                letterOffset = 0;
            }
        } else
        if(key == 10 || key == KEY_NUM5)
            GameCanvas.nextState = -4;
    }

    public void keyReleased(int i)
    {
    }
}
