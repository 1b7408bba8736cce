package calvirio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {

    int[][] unlocked = new int[1][25];
    int[][] scores = new int[1][25];
    private boolean newRecord;

    SaveData() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("Santa_Rush", true);
            if (recordStore.getNumRecords() <= 0) {
                recordStore.closeRecordStore();
                reset();
                writeRecord(true);
            } else {
                fromBytes(recordStore.getRecord(1));
                recordStore.closeRecordStore();
            }
        } catch (Exception _ex) {
        }
    }

// The two functions below are used to convert the saved data to
// and from a byte array for writing and reading from the RecordStore.
    private byte[] toBytes() {
        byte abyte0[] = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for (int j = 0; j <= 0; j++) {
                for (int k = 0; k < 25; k++) {
                    dataoutputstream.writeInt(unlocked[j][k]);
                }

            }

            for (int l = 0; l <= 0; l++) {
                for (int i1 = 0; i1 < 25; i1++) {
                    dataoutputstream.writeInt(scores[l][i1]);
                }

            }
            abyte0 = bytearrayoutputstream.toByteArray();
        } catch (Exception _ex) {
            return abyte0;
        } finally {
            try {
                dataoutputstream.close();
            } catch (Exception _ex) {
            }
            try {
                bytearrayoutputstream.close();
            } catch (Exception _ex) {
            }
        }
        return abyte0;
    }

    private void fromBytes(byte[] abyte0) {
        DataInputStream datainputstream = null;
        try {
            datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0));
            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 25; j++) {
                    unlocked[i][j] = datainputstream.readInt();
                }

            }

            for (int k = 0; k <= 0; k++) {
                for (int l = 0; l < 25; l++) {
                    scores[k][l] = datainputstream.readInt();
                }

            }

        } catch (Exception _ex) {
        } finally {
            try {
                datainputstream.close();
            } catch (Exception _ex) {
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
            } catch (RecordStoreNotFoundException _ex) {
            } catch (Exception _ex) {
            }
            recordStore.closeRecordStore();
        } catch (Exception _ex) {
        }
    }

    private void reset() {
        for (int i = 0; i <= 0; i++) {
            for (int j = 0; j < 25; j++) {
                unlocked[i][j] = 0;
            }

        }
        unlocked[0][0] = 1;
        for (int k = 0; k <= 0; k++) {
            for (int l = 0; l < 25; l++) {
                scores[k][l] = 0;
            }

        }
    }
}
