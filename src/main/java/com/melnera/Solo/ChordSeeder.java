/*
 * Runs on a background thread and fills the Chords table from ChordChart's built-in tables when
 * the table holds fewer rows than they define. It counts every chord across all groups. On a
 * shortfall it deletes all chord rows and inserts each chord again through StorageHelper, taking
 * each group's name from ChordChart.noteNames at the same index.
 */
package com.melnera.Solo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class ChordSeeder implements Runnable {
    final StorageHelper owner;

    ChordSeeder(final StorageHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
        
            Cursor chords = owner.queryChords();
            
            String[][][] allChords = ChordChart.allChordTables;
            
            int count = 0;
            
            for (String[][] group : allChords)
                count += group.length;
            
            // Example: groups of 12 and 8 chords give 20, so a table with 19 rows is wiped and
            // refilled, while one with 20 or more is left alone.
            if (chords.getCount() < count)
            {
                SQLiteDatabase db = owner.helper.getWritableDatabase();
                db.delete("Chords", null, null);
                
                String chordGroups[] = ChordChart.noteNames;
                    
                for (int i = 0; i < allChords.length; i++) {
                    for (int j = 0; j < allChords[i].length; j++) {
                        String title = allChords[i][j][0];
                        String signature = allChords[i][j][1];
                        owner.insertChord(chordGroups[i], title, signature);
                    }
                }
            }
            
            chords.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
