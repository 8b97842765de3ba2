/*
 * Imports the saved layout picked in a dialog list into the layout editor and refreshes its chord
 * buttons.
 */
package com.melnera.Solo;

import android.content.DialogInterface;

/** Loads the picked saved layout into the boxes. */
final class LoadLayoutListener implements DialogInterface.OnClickListener {
    final LayoutEditorActivity activity;
    private final CharSequence[] layouts;

    LoadLayoutListener(LayoutEditorActivity owner, CharSequence[] layouts) {
        this.activity = owner;
        this.layouts = layouts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.chordDatabase.importLayout(activity, layouts[which].toString(), false);
        activity.refreshChordButtons();
        // Simulating a click on the selected box after the refresh re-runs its click handling
        // against the newly loaded layout.
        activity.selectedChordBox.performClick();
    }
}
