package com.melnera.Solo;

import android.view.View;
import android.widget.Toast;

/** "Save" / "Save As": adds the edited chord to the library as a new chord. */
final class SaveChordOnlyClickListener implements View.OnClickListener {
    final ChordEditorActivity activity;

    SaveChordOnlyClickListener(ChordEditorActivity owner) {
        this.activity = owner;
    }

    /** A chord is saved only with a name; without one the user is asked for it. */
    static boolean hasName(ChordEditorActivity activity) {
        // A name of only spaces counts as empty. chordName must not be null.
        if (activity.chordName.trim().length() == 0) {
            Toast.makeText(activity, "Enter a name for the chord", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!hasName(activity)) {
            return;
        }
        // The editor finishes only after the insert call returns.
        StorageHelper.INSTANCE.insertChord(activity.group, activity.chordName, activity.signature);
        activity.finish();
    }
}
