/*
 * Keeps a ten-slot high-score table, ordered best first, in two parallel arrays and persists it to
 * record 1 of an RMS record store. load creates the store and fills the table either from the
 * record or from the caller's defaults. save opens the store without creating it, so it only
 * persists once load has created the store. addScore uses findRank to find the insertion slot and
 * shifts lower entries down one slot.
 */
package com.calrator.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public class HighScoreStore {

    private static final String storeName = "QbertScores";
    private static final int maxEntries = 10;
    public static final int groupCount = 3; // the table is written this many times into the record
    public String[] names = new String[maxEntries];
    public int[] scores = new int[maxEntries];

    public void save() {
        RecordStore rs = null;
        try {
            // Opening with create set to false throws if the store does not exist yet; that
            // exception and any other failure are swallowed, so nothing is written.
            rs = RecordStore.openRecordStore(storeName, false);
            writeRecords(rs);
        }
        catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    private void writeRecords(RecordStore rs)
            throws IOException, Exception {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(bas);
        // Each entry is written as a UTF name followed by a 4-byte int, and the whole table is
        // written groupCount times in a row.
        for (int j = 0; j < groupCount; j++) {
            for (int i = 0; i < maxEntries; i++) {
                ds.writeUTF(names[i]);

                ds.writeInt(scores[i]);
            }
        }
        byte[] b = bas.toByteArray();
        try {

            // If record 1 does not exist yet, setRecord throws and the bytes are added as a new
            // record instead.
            rs.setRecord(1, b, 0, b.length);
        }

        catch (InvalidRecordIDException e) {

            rs.addRecord(b, 0, b.length);
        }

    }

    public void load(String[] defNames, int[] defScores) {
        RecordStore rs = null;
        try {

            rs = RecordStore.openRecordStore(storeName, true);

            // An empty store takes the defaults, which must hold at least maxEntries names and
            // scores.
            if (rs.getNumRecords() > 0) {

                byte[] b = rs.getRecord(1);

                DataInputStream ds = new DataInputStream(new ByteArrayInputStream(b));
                // Every copy fills the same slots, so the values from the last copy read are the
                // ones kept.
                for (int j = 0; j < groupCount; j++) {
                    for (int i = 0; i < maxEntries; i++) {
                        names[i] = ds.readUTF();

                        scores[i] = ds.readInt();
                    }
                }
            } else {
                // there aren't any records in the store yet so initialize defaults
                for (int j = 0; j < groupCount; j++) {
                    for (int i = 0; i < maxEntries; i++) {
                        names[i] = defNames[i];
                        scores[i] = defScores[i];
                    }
                }
            }
        } catch (Exception error) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans upward from the last slot while the score is strictly greater. For example, with
     * scores 100, 90 and so on down to 10, a score of 95 stops at slot 0 and returns 1. A tie
     * ranks below the existing entry, and a score no higher than the last entry returns -1.
     */
    public final int findRank(int score) {
        int rank = maxEntries - 1;
        for (; rank >= 0; rank--) {
            if ((score >= scores[rank]) && (score != scores[rank])) {
                continue;
            } else {
                break;
            }
        }
        if (rank + 1 >= maxEntries) {
            rank = -1;
        } else {
            rank++;
        }
        return rank;
    }

    public String getName(int slot) {
        if (slot >= 0 && slot < maxEntries) {
            return names[slot];
        } else {
            return "";
        }
    }

    public int getScore(int slot) {
        if (slot >= 0 && slot < maxEntries) {
            return scores[slot];
        } else {
            return 0;
        }
    }

    public int addScore(String name, int score) {
        int i = findRank(score);

        // move everything below insertion spot down one
        for (int j = maxEntries - 1; j > i; j--) {
            scores[j] = scores[j - 1];

            names[j] = names[j - 1];
        }

        // make sure no funny characters make it
        String theName = "";
        int len = name.length();
        char ch;
        // Every character outside a to z, including capitals and digits, becomes a space while the
        // length is kept, so "Bob1" is stored as " ob ".
        for (int j = 0; j < len; j++) {
            ch = name.charAt(j);
            if (ch >= 'a' && ch <= 'z') {
                theName += ch;
            } else {
                theName += " ";
            }
        }
        names[i] = theName;
        // slap in the score
        scores[i] = score;
        return i;
    }
}
