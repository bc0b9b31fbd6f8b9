/*
 * Keeps a trial counter and a start time in a MIDP record store, as record 1 holding an int
 * followed by a UTF string. Each getter reloads from the store before returning its field.
 * saveTrials writes the given count with whatever start time was last loaded. When the store is
 * empty, loading sets the count to zero and the start time to now, but stores nothing until a
 * save.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class TrialStore {

    private RecordStore recordStore;
    private String recordName;
    private byte tries;
    private String startTime;

    /**
     * Opens the store with create set to true, so it exists before any later load or save reopens
     * it.
     */
    public TrialStore(String recordName) {
        this.recordName = recordName;
        try {
            recordStore = RecordStore.openRecordStore(this.recordName, true);
        } catch (Exception e) {
            System.out.println("Error in creating Rms for demo game   " + e);
        }
    }

    private void loadTrials() {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            try {
                recordStore = RecordStore.openRecordStore(recordName, true);
            } catch (RecordStoreNotFoundException ignore) {
                return;
            }

            if (recordStore.getNumRecords() == 0) {
                tries = 0;
                Calendar cal = Calendar.getInstance();
                // Milliseconds since the epoch, kept as a decimal string so it can be written with
                // writeUTF.
                startTime = "" + cal.getTime().getTime();
                System.out.println("currentTries 1111  " + tries);
            } else {
                // Record 1 is read because the first record added to a new store gets id 1.
                byte b[] = recordStore.getRecord(1);
                bais = new ByteArrayInputStream(b);
                dis = new DataInputStream(bais);
                // The count was written as a four-byte int and is narrowed back to a byte, so a
                // stored 3 reads as 3.
                tries = (byte) dis.readInt();
                startTime = dis.readUTF();
            }
        } catch (Exception e) {
            System.out.println("Exception While reading   TrialRMS " + e);
        } finally {
            try {
                if (recordStore.getNumRecords() != 0) {
                    bais.close();
                    dis.close();
                    System.gc();
                }
                recordStore.closeRecordStore();
            } catch (Exception rmsClose) {
                System.out.println("Error in closing Rms while reading Trial  " + rmsClose);
            }

        }
    }

    public final void saveTrials(byte triesparam) {
        tries = triesparam;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            recordStore = RecordStore.openRecordStore(recordName, true);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.writeInt(tries);
            dos.writeUTF(startTime);
            System.out.println("currentTries 0000  " + tries);
            // Replaces record 1 if any record exists, otherwise adds it, so the store holds a
            // single record.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, baos.toByteArray(), 0, baos.size());
            } else {
                recordStore.addRecord(baos.toByteArray(), 0, baos.size());
            }
        } catch (Exception e) {
            System.out.println("Exception While Trial writing   RMS " + e);
        } finally {
            try {
                if (recordStore.getNumRecords() != 0) {
                    baos.close();
                    dos.close();
                    System.gc();
                }
                recordStore.closeRecordStore();
            } catch (Exception rmsClose) {
                System.out.println("Error in closing Rms while writing TrialRMS  " + rmsClose);
            }
        }
    }

    /**
     * Reloads on every call, so the value matches the store rather than the last save.
     */
    public final byte getTries() {
        loadTrials();
        return tries;
    }

    public final String getStartTime() {
        loadTrials();
        return startTime;
    }
}
