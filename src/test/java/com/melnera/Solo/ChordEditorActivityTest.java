/*
 * Drives the chord editor's spinners to build a chord signature, then checks that saving is
 * refused without a name and, once named, stores the chord in the database and closes the editor.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChordEditorActivityTest {

    @Test
    public void savesTheChordOfItsSpinnersOnlyWithAName() {
        // the chord editor opens from the layout editor, which opened the database
        StorageHelper.INSTANCE.open(org.robolectric.RuntimeEnvironment.getApplication());
        // Opening the storage first matters, since the editor only reads and writes through it.
        ChordEditorActivity chordEditor = Robolectric.buildActivity(ChordEditorActivity.class).setup().get();
        // x 3 2 0 1 0: position 0 mutes, position n is fret n - 1
        int[] positions = {0, 4, 3, 1, 2, 1};
        // Relies on the six fret spinner ids being consecutive, so fret1 + i reaches string i.
        // With the positions above the spinners give x, 3, 2, 0, 1, 0.
        for (int i = 0; i < 6; i++) {
            ((Spinner) chordEditor.findViewById(R.id.chord_edt_fret1 + i)).setSelection(positions[i]);
        }
        ((Spinner) chordEditor.findViewById(R.id.chord_edt_group)).setSelection(6);
        // Selection listeners run on the main looper; idling lets them rebuild the signature
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x32010", chordEditor.signature);

        // With an empty name the editor stays open and shows a toast.
        chordEditor.findViewById(R.id.chord_edt_save_as).performClick();
        assertFalse(chordEditor.isFinishing());
        assertEquals("Enter a name for the chord", ShadowToast.getTextOfLatestToast());

        ((EditText) chordEditor.findViewById(R.id.chord_edt_name)).setText("My C");
        assertTrue(chordEditor.findViewById(R.id.chord_edt_save_as).isEnabled());
        chordEditor.findViewById(R.id.chord_edt_save_as).performClick();
        assertTrue(chordEditor.isFinishing());
        // The query by group "C" expects group spinner selection 6 to stand for that group; column
        // 3 of the row holds the signature.
        Cursor saved = StorageHelper.INSTANCE.queryChordsByGroupAndTitle("C", "My C");
        assertEquals("x32010", saved.getString(3));
        saved.close();
    }
}
