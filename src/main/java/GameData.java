/**
 * The progress that "continue" resumes: the level reached, kept in record 1.
 */
public final class GameData {

    public int level;

    /**
     * With no record yet the progress is level 1.
     */
    public GameData() {
        byte[] data = GameCanvas.recordStore.readRecord(1);
        if (data == null) {
            level = 1;
        } else {
            level = data[0];
        }
    }

    public void save(int reached) {
        level = reached;
        byte[] tmp = new byte[1];
        tmp[0] = (byte) level;
        GameCanvas.recordStore.writeRecord(1, tmp);
    }
}
