/*
 * Keeps a five-entry high-score table, plus a level, a position and an enabled flag, and persists
 * them all as a single record in a MIDP RecordStore named at construction. save writes every field
 * into one byte array and stores it as record 1. load reads the fields back in the same order.
 * insertScore shifts lower entries down and then saves at once.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HighScores {

    /**
     * Opened at the start of each save and load and closed in their finally blocks, so it is only
     * open during those calls.
     */
    private RecordStore rs;
    private String rsName;
    private String playerName = "";
    public String[] names;
    public int[] scores;
    public int level;
    private int position;    
    public boolean enabled = true;

    public HighScores(String name) {
        // Default table, used until load finds a stored record; scores descend, so index 0 is the
        // top entry.
        names = new String[]{"Harry", "Joe", "William", "Peter", "George"};
        scores = new int[]{1300, 1000, 900, 600, 400};

        this.rsName = name;
    }

    public final void save() {
        ByteArrayOutputStream bas = null;
        DataOutputStream dos = null;
        try {
            rs = RecordStore.openRecordStore(rsName, true);
            bas = new ByteArrayOutputStream();
            dos = new DataOutputStream(bas);
            // Record layout is level, position, enabled, then a UTF name and an int score for each
            // entry; load must read in exactly this order.
            dos.writeInt(level);
            dos.writeInt(position);
            dos.writeBoolean(enabled);
            int sz = names.length;
            for (int i = 0; i < sz; i++) {
                dos.writeUTF(names[i]);
                dos.writeInt(scores[i]);
            }
            // The store holds a single record; record 1 is overwritten once it exists, otherwise
            // this record is added as the first.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, bas.toByteArray(), 0, bas.size());
            } else {
                rs.addRecord(bas.toByteArray(), 0, bas.size());
            }
        } catch (Exception ex) {
            System.out.println("Error in writing data " + ex);
        } finally {
            try {
                if (rs.getNumRecords() != 0) {
                    bas.close();
                    dos.close();
                }
                rs.closeRecordStore();
            } catch (Exception e) {
               System.out.println("Exception while closing record after writing " + e);
            }
        }
    }

    public final void load() {
        ByteArrayInputStream bas = null;
        DataInputStream dis = null;
        try {
            try {
                rs = RecordStore.openRecordStore(rsName, true);
            } catch (RecordStoreNotFoundException e) {
                return;
            }
            // An empty store, such as one just created by the call above, resets the table to the
            // defaults; level, position and enabled keep their current values.
            if (rs.getNumRecords() == 0) {
                names = new String[]{"Harry", "Joe", "William", "Peter", "George"};
                scores = new int[]{1300, 1000, 900, 600, 400};
                return;
            }
            byte[] rcd = rs.getRecord(1);
            bas = new ByteArrayInputStream(rcd);
            dis = new DataInputStream(bas);
            level = dis.readInt();
            position = dis.readInt();
            enabled = dis.readBoolean();
            // The entry count comes from the current array length, which must match the count that
            // save wrote.
            int sz = names.length;
            for (int i = 0; i < sz; i++) {
                names[i] = dis.readUTF();
                scores[i] = dis.readInt();
            }
        } catch (Exception ex) {
           System.out.println("Exception While reading   RMS " + ex);
        } finally {
            try {
                if (rs.getNumRecords() != 0) {
                    bas.close();
                    dis.close();
                    System.gc();
                }
                rs.closeRecordStore();
            } catch (Exception ex) {
                System.out.println("Error in closing Rms while reading   " + ex);
            }
        }
    }

    /**
     * Inserts at rank i, moving entries from i onward down one place and dropping the last; e.g.
     * i=1 and score 1100 on {1300,1000,900,600,400} gives {1300,1100,1000,900,600}. i must be
     * within 0 to length-1.
     */
    public final void insertScore(int i, int score, String name) {
        playerName = name;
        for (int j = scores.length - 1; j > i; j--) {
            scores[j] = scores[j - 1];
            names[j] = names[j - 1];
        }
        scores[i] = score;
        names[i] = playerName;
        save();
    }
}
