/*
 * Confirm handler for the fret-range dialog: it checks the license, rebuilds the sound bank for
 * the chosen range, closes the dialog and saves both range ends to the default shared preferences.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class SaveFretsClickListener implements View.OnClickListener {
    private final Activity context;
    final FretboardActivity activity;
    private final Dialog dialog;

    SaveFretsClickListener(FretboardActivity activity, Dialog dialog, Activity context) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        this.activity.features.verifyLicense();
        // Loads every note in the range before the dialog closes, blocking the UI thread while it
        // does.
        ChordPlayer.instance.preloadFrets(ChordPlayer.firstFret, ChordPlayer.lastFret);
        this.dialog.dismiss();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
        edit.putInt("FirstFret", ChordPlayer.firstFret);
        edit.putInt("LastFret", ChordPlayer.lastFret);
        edit.commit();
    }
}
