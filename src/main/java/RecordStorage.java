import javax.microedition.rms.RecordStore;

/**
 * Numbered records in one RecordStore: 1 the saved progress, 2 the sound settings, 3 the high-score
 * table, 4 the purchase value. The store is opened for each call and closed again.
 */
public final class RecordStorage {

    private String name;

    public RecordStorage(String name) {
        this.name = name;
    }

    /**
     * Returns null where the record is missing or holds no data.
     */
    public byte[] readRecord(int id) {
        byte[] data = null;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (id < store.getNextRecordID()) {
                data = store.getRecord(id);
            }
        } catch (Exception e) {
            System.out.println("readRecord " + id + ": " + e);
        }
        close(store);
        if (data != null && data.length == 0) {
            return null;
        }
        return data;
    }

    /**
     * Record ids are given out in order from 1, so empty records are added for every lower id that
     * does not exist yet: writing record 3 first also makes records 1 and 2.
     */
    public void writeRecord(int id, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            while (store.getNextRecordID() <= id) {
                store.addRecord(new byte[0], 0, 0);
            }
            store.setRecord(id, data, 0, data.length);
        } catch (Exception e) {
            System.out.println("writeRecord " + id + ": " + e);
        }
        close(store);
    }

    private void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
