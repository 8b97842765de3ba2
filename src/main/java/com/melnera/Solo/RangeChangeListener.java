/*
 * Range callback for the fret-range control: it receives the chosen first and last fret as
 * Integers, shows a capo hint when a capo is set, passes the range to the activity and refreshes
 * both labels.
 */
package com.melnera.Solo;

import android.view.View;
import android.widget.TextView;

final class RangeChangeListener implements RangeCallback {
    final FretboardActivity activity;
    private final View view;
    private final TextView firstFretText;
    private final TextView lastFretText;

    RangeChangeListener(FretboardActivity activity, View view, TextView firstFretView, TextView lastFretView) {
        this.activity = activity;
        this.view = view;
        this.firstFretText = firstFretView;
        this.lastFretText = lastFretView;
    }

    @Override
    public final void perform(Object minValue, Object maxValue) {
        Integer minFret = (Integer) minValue;
        Integer maxFret = (Integer) maxValue;
        if (ChordPlayer.capo > 0) {
            TextView capoHint = (TextView) this.view.findViewById(R.id.capo_hint);
            capoHint.setText("Range restriced by capo on " + ChordPlayer.capo);
            capoHint.setVisibility(View.VISIBLE);
        }
        // The labels read the static fret fields after applyFretRange, so they show what that call
        // stored rather than the raw callback values.
        this.activity.applyFretRange(minFret.intValue(), maxFret.intValue());
        this.firstFretText.setText("First Fret: " + ChordPlayer.firstFret);
        this.lastFretText.setText("Last Fret: " + ChordPlayer.lastFret);
    }
}
