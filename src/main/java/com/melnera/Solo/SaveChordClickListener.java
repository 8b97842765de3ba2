/*
 * Replaces the edited chord's stored row with the editor's group, name and signature, then closes
 * the editor.
 */
package com.melnera.Solo;

import android.view.View;

/** "Replace": overwrites the edited chord's row in the library. */
final class SaveChordClickListener implements View.OnClickListener {
    final ChordEditorActivity activity;

    SaveChordClickListener(ChordEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        // A blank name shows a prompt and leaves the editor open without saving.
        if (!SaveChordOnlyClickListener.hasName(activity)) {
            return;
        }
        StorageHelper.INSTANCE.updateChord(activity.rowId, activity.group, activity.chordName, activity.signature);
        activity.finish();
    }
}
