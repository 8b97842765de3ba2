/*
 * After every edit, copies the chord-name field into the editor activity and enables Replace and
 * Save As only while that name is not empty.
 */
package com.melnera.Solo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps the chord name and lets the chord be saved only while it has one. */
final class ChordNameWatcher implements TextWatcher {
    final ChordEditorActivity activity;
    private final EditText nameEdit;

    ChordNameWatcher(ChordEditorActivity owner, EditText nameEdit) {
        this.activity = owner;
        this.nameEdit = nameEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from nameEdit rather than from s. A name of only spaces still has a
        // length above zero, so it enables both buttons.
        activity.chordName = nameEdit.getText().toString();
        activity.replaceButton.setEnabled(activity.chordName.length() > 0);
        activity.saveAsButton.setEnabled(activity.chordName.length() > 0);
    }
}
