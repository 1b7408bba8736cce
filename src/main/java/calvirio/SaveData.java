/*
 * Keeps 25 unlock flags and 25 scores in memory and persists them as one record in the
 * "Santa_Rush" record store. The constructor loads record 1, or on an empty store resets to
 * defaults and writes them. toBytes and fromBytes must use the same field order. Exceptions are
 * swallowed throughout, so a failed load or write leaves the in-memory values as they were.
 */
package calvirio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {

    /**
     * Only row 0 is ever read or written, since every loop runs i from 0 to 0.
     */
    int[][] unlocked = new int[1][25];
    int[][] scores = new int[1][25];
    /**
     * Set by writeRecord on each call, so it reflects the store as it was just before that write.
     */
    private boolean newRecord;

    SaveData() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Santa_Rush", true);
            if (recordStore.getNumRecords() <= 0) {
                // The store is closed before reset because writeRecord opens it again itself.
                recordStore.closeRecordStore();
                reset();
                writeRecord(true);
            } else {
                // Relies on the first added record having id 1, which writeRecord also assumes.
                fromBytes(recordStore.getRecord(1));
                recordStore.closeRecordStore();
            }
        } catch (Exception ignored) {
        }
    }

// The two functions below are used to convert the saved data to
// and from a byte array for writing and reading from the RecordStore.
    private byte[] toBytes() {
        byte bytes[] = null;
        ByteArrayOutputStream byteStream = null;
        DataOutputStream output = null;
        try {
            byteStream = new ByteArrayOutputStream();
            output = new DataOutputStream(byteStream);
            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 25; j++) {
                    output.writeInt(unlocked[i][j]);
                }

            }

            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 25; j++) {
                    output.writeInt(scores[i][j]);
                }

            }
            // 50 ints of 4 bytes each give a 200-byte record.
            bytes = byteStream.toByteArray();
        } catch (Exception ignored) {
            // On failure null is returned, so writeRecord throws at b.length and its outer catch
            // skips the write.
            return bytes;
        } finally {
            try {
                output.close();
            } catch (Exception ignored) {
            }
            try {
                byteStream.close();
            } catch (Exception ignored) {
            }
        }
        return bytes;
    }

    private void fromBytes(byte[] bytes) {
        DataInputStream input = null;
        try {
            input = new DataInputStream(new ByteArrayInputStream(bytes));
            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 25; j++) {
                    // A record shorter than 200 bytes throws EOFException mid-loop, leaving the
                    // remaining slots unchanged.
                    unlocked[i][j] = input.readInt();
                }

            }

            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 25; j++) {
                    scores[i][j] = input.readInt();
                }

            }

        } catch (Exception ignored) {
        } finally {
            try {
                input.close();
            } catch (Exception ignored) {
            }
        }
    }

    public final void save() {
        writeRecord(true);
    }
//method to write the Record Store

    public final void writeRecord(boolean flag) {
        try {

            RecordStore recordStore = RecordStore.openRecordStore("Santa_Rush", true);
            // The first write adds the record, which becomes id 1, and later writes overwrite it.
            if (recordStore.getNumRecords() <= 0) {
                newRecord = true;
            } else {
                newRecord = false;
            }
            byte[] b = toBytes();
            try {
                if (newRecord) {
                    recordStore.addRecord(b, 0, b.length);
                } else {
                    recordStore.setRecord(1, b, 0, b.length);
                }
            } catch (RecordStoreNotFoundException ignored) {
            } catch (Exception ignored) {
            }
            recordStore.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    private void reset() {
        for (int i = 0; i <= 0; i++) {
            for (int j = 0; j < 25; j++) {
                unlocked[i][j] = 0;
            }

        }
        // After a reset only slot 0 is 1, and every other flag and every score is 0.
        unlocked[0][0] = 1;
        for (int i = 0; i <= 0; i++) {
            for (int j = 0; j < 25; j++) {
                scores[i][j] = 0;
            }

        }
    }
}
