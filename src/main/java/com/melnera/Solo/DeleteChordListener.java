package com.melnera.Solo;

import android.content.DialogInterface;

/** Deletes the selected chord from the library. */
final class DeleteChordListener implements DialogInterface.OnClickListener {
    final LayoutEditorActivity activity;

    DeleteChordListener(LayoutEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.chordDatabase.deleteChord(activity.selectedRowId);
        // the row is gone: nothing is selected
        activity.selectedRowId = -1;
        // Rebuilds the current group's list so the deleted chord no longer shows and no row stays
        // checked.
        activity.showChordList(GroupClickListener.currentGroup(activity));
    }
}
