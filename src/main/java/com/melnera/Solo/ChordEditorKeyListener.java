/*
 * Hides the soft keyboard when Enter is pressed in the chord-name field and consumes Enter, so the
 * name never gets a line break; every other key is passed on.
 */
package com.melnera.Solo;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Enter in the chord name closes the keyboard instead of adding a line. */
final class ChordEditorKeyListener implements View.OnKeyListener {
    final ChordEditorActivity activity;
    private final EditText nameEdit;

    ChordEditorKeyListener(ChordEditorActivity owner, EditText nameEdit) {
        this.activity = owner;
        this.nameEdit = nameEdit;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Only the key-down hides the keyboard. Both down and up return true, so neither event
        // reaches the field.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
        return true;
    }
}
