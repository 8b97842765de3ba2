/*
 * Drives the layout editor screen under Robolectric and checks what it writes to the layout table
 * through StorageHelper.INSTANCE. Each test first opens a chord box, then picks a chord with the
 * group button, the natural button and a list click, in the order taps would come. The save and
 * load test goes through the menu and the dialogs it opens, idling the main looper so each dialog
 * exists before it is read.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LayoutEditorActivityTest {
    private LayoutEditorActivity editor;

    @Before
    public void start() {
        // the database is a process-wide singleton: each test has a new process's files
        StorageHelper.INSTANCE.close();
        // setup() runs the activity through create, start and resume. The idle after it runs the
        // work those callbacks posted to the main looper, so the boxes and the chord list are in
        // place before a test touches them.
        editor = Robolectric.buildActivity(LayoutEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String layoutRow(long row) {
        Cursor cursor = StorageHelper.INSTANCE.queryLayoutById(row);
        // Column 2 is compared with titles such as C7 and Disabled. The cursor is read without a
        // move, so queryLayoutById must return it already positioned on its row.
        String title = cursor.getString(2);
        cursor.close();
        return title;
    }

    /** Picks the chord with the title from a natural group's list, as taps would. */
    private void pick(int groupButton, String title) {
        editor.findViewById(groupButton).performClick();
        editor.findViewById(R.id.btn_natural).performClick();
        Cursor chords = editor.cursorAdapter.getCursor();
        // Walks the natural group's cursor to the first row whose column 2 equals the title. A
        // title that is not in the list runs past the end and throws, so the test fails instead of
        // picking another chord.
        for (chords.moveToFirst(); !chords.getString(2).equals(title); chords.moveToNext()) {
        }
        // Passes the position and the id from column 0 as the list would, with no row view.
        editor.onListItemClick(editor.getListView(), null, chords.getPosition(), chords.getLong(0));
    }

    @Test
    public void chordPickedForBoxTwelveLandsInRowTwelve() {
        editor.findViewById(R.id.chord_layout_b12).performClick();
        // The group is found by id arithmetic: the id two after chord_group_a.
        pick(R.id.chord_group_a + 2, "C7");
        assertEquals("C7", layoutRow(12));
        assertEquals("C7", ((ChordBoxBtn) editor.findViewById(R.id.chord_layout_b12)).getText().toString());
        // Row 11 stays Disabled, so the pick reached only the box that was opened.
        assertEquals("Disabled", layoutRow(11));
    }

    @Test
    public void savedLayoutLoadsBack() {
        editor.findViewById(R.id.chord_layout_b2).performClick();
        pick(R.id.chord_group_a + 6, "G7");
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_save_layout));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) save.findViewById(R.id.dialog_layoutname_edit)).setText("Campfire");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing resets row 2 to Disabled, so a G7 seen after loading can only come from the
        // saved file.
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_clear_layout));
        assertEquals("Disabled", layoutRow(2));
        editor.onMenuItemSelected(0, new RoboMenuItem(R.id.menu_load_layout));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog load = ShadowAlertDialog.getLatestAlertDialog();
        // Looks up Campfire's index in listSavedFiles and clicks that item, assuming the load
        // dialog lists the files in the same order.
        int campfire = java.util.Arrays.asList(StorageHelper.INSTANCE.listSavedFiles()).indexOf("Campfire");
        assertTrue(campfire >= 0);
        shadowOf(load).clickOnItem(campfire);
        assertEquals("G7", layoutRow(2));
        // Row 1 was never edited, so Bm here shows that the saved file held the untouched rows as
        // well as the picked one.
        assertEquals("Bm", layoutRow(1));
    }
}
