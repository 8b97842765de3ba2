package com.melnera.Solo;

import android.view.View;
import android.widget.Toast;

/** "Save" / "Save As": adds the edited chord to the library as a new chord. */
final class SaveChordOnlyClickListener implements View.OnClickListener {
    final ChordEditorActivity activity;

    SaveChordOnlyClickListener(ChordEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        if (activity.chordName.trim().length() == 0) {
            Toast.makeText(activity, "Enter a name for the chord", Toast.LENGTH_SHORT).show();
            return;
        }
        StorageHelper.INSTANCE.insertChord(activity.group, activity.chordName, activity.signature);
        activity.finish();
    }
}
