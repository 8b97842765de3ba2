/*
 * A click on a diagram sends the signature it shows to the chord model's background setter, so
 * that chord plays.
 */
package com.melnera.Solo;

import android.view.View;

/** Plays the chord that the diagram shows. */
final class ChordImageClickListener implements View.OnClickListener {
    final ChordImage chordImage;

    ChordImageClickListener(ChordImage chordImage) {
        this.chordImage = chordImage;
    }

    @Override
    public void onClick(View v) {
        chordImage.chordModel.setChordInBackground(chordImage.chordSignature, false);
    }
}
