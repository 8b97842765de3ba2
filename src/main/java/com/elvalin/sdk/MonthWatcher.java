/*
 * Moves focus from a DateInputView's month field to its day field once the month holds two
 * characters.
 */
package com.elvalin.sdk;

import android.text.Editable;
import android.text.TextWatcher;

/** Two digits of month move the input on to the day. */
final class MonthWatcher implements TextWatcher {
    final DateInputView view;

    MonthWatcher(DateInputView view) {
        this.view = view;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Only a length of exactly two moves the focus, so deleting back to one or typing a third
        // character does nothing.
        if (s.length() == 2) {
            view.dayInput.requestFocus();
        }
    }
}
