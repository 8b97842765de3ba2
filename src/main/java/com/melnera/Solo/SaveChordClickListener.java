package com.melnera.Solo;

import android.view.View;
import android.widget.Toast;

/** "Replace": overwrites the edited chord's row in the library. */
final class SaveChordClickListener implements View.OnClickListener {
    final ChordEditorActivity activity;

    SaveChordClickListener(ChordEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        if (activity.chordName.trim().length() == 0) {
            Toast.makeText(activity, "Enter a name for the chord", Toast.LENGTH_SHORT).show();
            return;
        }
        StorageHelper.INSTANCE.updateChord(activity.rowId, activity.group, activity.chordName, activity.signature);
        activity.finish();
    }
}
