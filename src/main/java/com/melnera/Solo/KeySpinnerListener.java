/*
 * Sets the chord editor's group to the note name at the picked spinner position.
 */
package com.melnera.Solo;

import android.view.View;
import android.widget.AdapterView;

/** The group spinner: its entries are in NOTE_NAMES order. */
final class KeySpinnerListener implements AdapterView.OnItemSelectedListener {
    final ChordEditorActivity activity;

    KeySpinnerListener(ChordEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes NOTE_NAMES directly, so the spinner must list the same names in the
        // same order.
        activity.group = ChordEditorActivity.NOTE_NAMES[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
