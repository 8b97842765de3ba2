package com.melnera.Solo;

import android.text.InputFilter;
import android.text.Spanned;

/** Drops the characters that separate fields and lines in layout files. */
final class ChordNameFilter implements InputFilter {
    final ChordEditorActivity activity;

    ChordNameFilter(ChordEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Stays null until a separator appears, so input without one is kept uncopied.
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean separator = c == '\u00b6' || c == '\n' || c == '\r';
            if (separator && kept == null) {
                // Starts with the characters before the first separator; later non-separators are
                // appended. Example: "A¶m" becomes "Am".
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!separator && kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input as it is
        return kept;
    }
}
