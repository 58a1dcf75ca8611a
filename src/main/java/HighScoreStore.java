/*
 * Keeps the menu canvas's high-score table in a single RMS record. The constructor reads it once
 * into the canvas's arrays, and save sorts the candidate in slot 5 into place and rewrites the
 * record. The record holds five pairs of a writeUTF name and a writeInt score, best first, so load
 * and save must keep the same order and count.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best names and scores, kept in one record of a RecordStore and held for play in the
 * menu canvas's highScores and highScoreNames.
 */
public final class HighScoreStore
{
    private static final String STORE_NAME = "highscores";
    /**
     * Name given to a high score; the name entry starts from it and keeps what the player types.
     */
    String playerName = "PLAYER";
    /**
     * The canvas owns the arrays; this class only reads them and rewrites them in place.
     */
    private MenuCanvas menu;

    /**
     * Loads the saved table into the menu canvas's arrays; with nothing saved they keep their
     * zeros.
     */
    HighScoreStore(final MenuCanvas menu) {
        this.menu = menu;
        try {
            // The true argument creates the store on first open, so load and save both work before
            // anything has been saved.
            final RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                // Record 1 is taken to be the table, because save adds one record only to an empty
                // store and otherwise overwrites record 1.
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 5; ++i) {
                    menu.highScoreNames[i] = in.readUTF();
                    menu.highScores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            // A failed read leaves the entries read before the failure in place and the rest at
            // their defaults.
            System.out.println("Score load err...");
        }
    }

    /**
     * Sorts the six slots best first and writes the best five. Slots 0 to 4 are always in order,
     * so moving the candidate in slot 5 up past every score it reaches sorts all six; a tie puts
     * the candidate above the older score.
     */
    void save() {
        // Worked example: top five 500, 400, 300, 200, 100 and candidate 250. The 250 passes 100
        // and 200 and stops below 300, giving 500, 400, 300, 250, 200, with 100 left in slot 5 and
        // not written.
        for (int i = 5; i > 0 && this.menu.highScores[i] >= this.menu.highScores[i - 1]; --i) {
            final int score = this.menu.highScores[i];
            final String name = this.menu.highScoreNames[i];
            this.menu.highScores[i] = this.menu.highScores[i - 1];
            this.menu.highScoreNames[i] = this.menu.highScoreNames[i - 1];
            this.menu.highScores[i - 1] = score;
            this.menu.highScoreNames[i - 1] = name;
        }
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 5; ++i) {
                out.writeUTF(this.menu.highScoreNames[i]);
                out.writeInt(this.menu.highScores[i]);
            }
            final byte[] record = bytes.toByteArray();
            final RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // Overwriting record 1 when it exists keeps the store at one record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            }
            else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("Score save err...");
        }
    }
}
