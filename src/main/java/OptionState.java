import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Sound settings: the music and effects volumes, 0 (off) to 5, chosen with up/down and changed
 * with left/right. A change is in force at once and kept in record 2. OK or back goes to -4.
 */
public final class OptionState implements Screen, GameConstants {

    GameCanvas game;
    // 0 is the music row, 1 the effects row.
    private int row;

    public OptionState(GameCanvas canvas) {
        game = canvas;
    }

    public void onHide() {
    }

    public void onShow() {
        row = 0;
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
        g.setFont(Font.getFont(64, 0, 8));
        g.setColor(0x7b0000);
        g.drawString(StringTable.optionTexts[0], 88, 30, 17);
        for (int i = 0; i < 2; i++) {
            int y = 70 + i * 40;
            int volume = i == 0 ? game.musicVolume : game.sfxVolume;
            g.setColor(row == i ? 0xff0000 : 0x7b0000);
            g.drawString(StringTable.optionTexts[i + 1], 24, y, 20);
            // five boxes, filled up to the volume
            for (int k = 0; k < 5; k++) {
                if (k < volume) {
                    g.fillRect(80 + k * 14, y + 2, 10, 10);
                } else {
                    g.drawRect(80 + k * 14, y + 2, 10, 10);
                }
            }
        }
        DrawUtil.drawNavButtons(g, 1, 1, game.buttonImages);
    }

    public void keyPressed(int code) {
        switch (code) {
            case 2:
            case 8:
                row = 1 - row;
                break;
            case 4:
            case 6:
                int change = code == 4 ? -1 : 1;
                if (row == 0) {
                    game.musicVolume = (byte) Math.max(0, Math.min(5, game.musicVolume + change));
                } else {
                    game.sfxVolume = (byte) Math.max(0, Math.min(5, game.sfxVolume + change));
                }
                apply();
                break;
            case 3:
            case 10:
                GameCanvas.nextState = -4;
                break;
            default:
                break;
        }
    }

    public void keyReleased(int code) {
    }

    /**
     * Volume 0 turns a channel off. Music that is turned on before a game starts plays at once, as
     * the menu would start it; turned off, it stops.
     */
    private void apply() {
        game.soundOn = game.musicVolume > 0;
        game.sfxOn = game.sfxVolume > 0;
        if (game.soundOn) {
            if (!GameCanvas.gameStarted && game.soundState != 1) {
                GameCanvas.music.close();
                GameCanvas.music = new SoundPlayer(1);
                GameCanvas.music.openSound(0);
                GameCanvas.music.play(true);
                game.soundState = 1;
            }
        } else if (game.soundState == 1) {
            GameCanvas.music.stop();
            GameCanvas.music.rewind();
            GameCanvas.music.close();
            game.soundState = 0;
        }
        GameCanvas.music.setVolume(game.musicVolume);
        GameCanvas.sfxOne.setVolume(game.sfxVolume);
        GameCanvas.sfxTwo.setVolume(game.sfxVolume);
        GameCanvas.sfxThree.setVolume(game.sfxVolume);
        byte[] tmp = new byte[2];
        tmp[0] = game.musicVolume;
        tmp[1] = game.sfxVolume;
        GameCanvas.recordStore.writeRecord(2, tmp);
    }
}
