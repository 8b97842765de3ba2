/*
 * Exercises the StorageHelper singleton against the database bundled with the app. Opening
 * produces the GuitarData database file, and the chord and layout tables hold fixed row counts.
 * Layouts are exported to named files and imported back, including a plain text file with one line
 * per row. Each test closes and reopens the singleton on this test's application context.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
    private final StorageHelper storage = StorageHelper.INSTANCE;
    private Context context;

    @Before
    public void open() {
        // Closing first drops any handle an earlier test left in the singleton, so open binds to
        // this test's files.
        storage.close();
        context = RuntimeEnvironment.getApplication();
        storage.open(context);
    }

    private String[] layoutRow(long id) {
        Cursor c = storage.queryLayoutById(id);
        try {
            // Going by the expected values, such as B, Bm and x24432, columns 1 to 3 hold the
            // group, the title and the fingering.
            return new String[] {c.getString(1), c.getString(2), c.getString(3)};
        } finally {
            c.close();
        }
    }

    @Test
    public void opensTheBundledDatabase() {
        assertTrue(storage.isOpen());
        assertTrue(context.getDatabasePath("GuitarData").exists());
        Cursor chords = storage.queryChords();
        // 383 chords and 20 layout rows are the bundled database's contents; a changed asset
        // changes these counts.
        assertEquals(383, chords.getCount());
        chords.close();
        Cursor layout = storage.queryLayout();
        assertEquals(20, layout.getCount());
        layout.close();
        assertArrayEquals(new String[] {"B", "Bm", "x24432"}, layoutRow(1));
        // The group is stored with # but the title with the sharp sign ♯, so the lookup must use
        // each as stored.
        Cursor sharp = storage.queryChordsByGroupAndTitle("C#", "C♯9");
        // Read without a move, so the query returns the cursor already on its row.
        assertEquals("x43444", sharp.getString(3));
        sharp.close();
    }

    @Test
    public void exportedLayoutImportsBack() {
        storage.updateLayout(3, "A", "A7 sus", "002233");
        // The name passed to exportLayout later appears in listSavedFiles.
        assertTrue(storage.exportLayout(context, "My Song"));
        storage.resetLayout();
        assertEquals("Disabled", layoutRow(3)[1]);

        storage.importLayout(context, "My Song", false);
        // The title A7 sus contains a space, so the export format must keep a field with a space
        // in it whole.
        assertArrayEquals(new String[] {"A", "A7 sus", "002233"}, layoutRow(3));
        assertArrayEquals(new String[] {"B", "Bm", "x24432"}, layoutRow(1));
        assertTrue(java.util.Arrays.asList(storage.listSavedFiles()).contains("My Song"));
    }

    @Test
    public void versionOneLayoutImports() throws Exception {
        try (Writer out = new OutputStreamWriter(context.openFileOutput("Old", 0), "UTF-8")) {
            // Writes 20 lines, one per layout row, each holding group, title and fingering
            // separated by single spaces. Only the last line differs, so the row 20 check shows
            // that line order maps to row order.
            for (int i = 0; i < 20; i++) {
                out.write(i == 19 ? "G G7 320001\n" : "C C x32010\n");
            }
        }
        storage.importLayout(context, "Old", false);
        assertArrayEquals(new String[] {"C", "C", "x32010"}, layoutRow(1));
        assertArrayEquals(new String[] {"G", "G7", "320001"}, layoutRow(20));
    }
}
