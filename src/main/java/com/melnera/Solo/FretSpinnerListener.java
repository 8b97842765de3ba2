package com.melnera.Solo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The six fret spinners: rebuilds the signature, one character a string from low E to high E,
 * 'x' for position 0 and the hex digit of the fret (position - 1) otherwise.
 */
final class FretSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ChordEditorActivity activity;

    FretSpinnerListener(ChordEditorActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        StringBuilder signature = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // The six fret spinners need consecutive ids starting at chord_edt_fret1, low E first,
            // because each is found by adding the string index.
            int selected = ((Spinner) activity.findViewById(R.id.chord_edt_fret1 + i)).getSelectedItemPosition();
            // Position 0 gives 'x'. Position 1 is fret 0 and gives '0', and position 11 is fret 10
            // and gives 'a', so each fret stays a single character.
            signature.append(selected <= 0 ? "x" : Integer.toHexString(selected - 1));
        }
        activity.signature = signature.toString();
        activity.chordImage.setChord(activity.signature, false, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
