/*
 * Screen for playing single notes on FretArea. onCreate installs crash reporting, requests music
 * audio focus and reads the saved range from the default preferences, using 1 to 5 when none is
 * saved. It clamps that range into ChordPlayer's static firstFret and lastFret and preloads those
 * frets before setting the layout. The fret range dialog is built once and filled from the current
 * range each time it is shown. onCreateDialog also builds the rewards and crash dialogs that
 * Features and CrashReporter request by id.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Play single notes on a fretboard over a range of frets; the fret range dialog chooses the range,
 * which the capo limits, and saves it.
 */
public class FretboardActivity extends Activity {
    static final int DIALOG_FRET_RANGE = 1;
    /** The highest note there is a sound for. */
    static final int HIGHEST_FRET = 12;

    Features features = Features.instance;
    private CrashReporter crashReporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crashReporter = new CrashReporter();
        // Registering first means that a crash later in setup is already written to the dump.
        crashReporter.register(this);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(
                new FretboardAudioFocusListener(this), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The range is clamped before preloading, so only frets the capo leaves are loaded.
        applyFretRange(prefs.getInt("FirstFret", 1), prefs.getInt("LastFret", 5));
        ChordPlayer.instance.preloadFrets(ChordPlayer.firstFret, ChordPlayer.lastFret);

        setContentView(R.layout.fretboard);
        findViewById(R.id.fret_range_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_FRET_RANGE);
            }
        });
        Toast.makeText(this, "Touch a string on a fret to play it", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again is needed because onPause unregisters. It also makes this the front
        // activity that Features uses again.
        crashReporter.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        crashReporter.unregister();
    }

    /** Sets the fret range, keeping the last fret within the notes the capo leaves. */
    void applyFretRange(int min, int max) {
        // With capo 3 the highest fret is 9. A request for 4 to 11 becomes 4 to 9, and 10 to 11
        // becomes 9 to 9, because the first fret never passes the last.
        int highest = HIGHEST_FRET - ChordPlayer.capo;
        ChordPlayer.lastFret = Math.max(1, Math.min(max, highest));
        ChordPlayer.firstFret = Math.max(1, Math.min(min, ChordPlayer.lastFret));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_FRET_RANGE:
                Dialog dialog = new Dialog(this);
                dialog.setTitle("Fret range");
                dialog.setContentView(R.layout.fret_range_dialog);
                // getRootView on the bar's container gives the listener the dialog's whole view.
                View dialogView = dialog.findViewById(R.id.fret_range_bar).getRootView();
                TextView first = (TextView) dialog.findViewById(R.id.fret_first);
                TextView last = (TextView) dialog.findViewById(R.id.fret_last);
                // The bar always spans 1 to HIGHEST_FRET, whatever the capo is.
                RangeSeekBar bar = new RangeSeekBar(Integer.valueOf(1), Integer.valueOf(HIGHEST_FRET), this);
                bar.setNotifyWhileDragging(true);
                bar.setOnRangeSeekBarChangeListener(new RangeChangeListener(this, dialogView, first, last));
                ((ViewGroup) dialog.findViewById(R.id.fret_range_bar)).addView(bar,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.findViewById(R.id.fret_range_save).setOnClickListener(new SaveFretsClickListener(this, dialog, this));
                dialog.findViewById(R.id.fret_range_cancel).setOnClickListener(new DismissClickListener(this, dialog));
                return dialog;
            case Features.DIALOG_REWARDS:
                return features.showRewardsDialog(this, null);
            // This is the id that CrashReporter.register shows while a dump exists.
            case 1234567890:
                return crashReporter.createDialog();
            default:
                return null;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == DIALOG_FRET_RANGE) {
            // The bar is the only child added to the container in onCreateDialog. Because the
            // dialog is kept between shows, these lines bring it in line with the current range
            // each time it opens.
            RangeSeekBar bar = (RangeSeekBar) ((ViewGroup) dialog.findViewById(R.id.fret_range_bar)).getChildAt(0);
            bar.setSelectedMinValue(ChordPlayer.firstFret);
            bar.setSelectedMaxValue(ChordPlayer.lastFret);
            ((TextView) dialog.findViewById(R.id.fret_first)).setText("First Fret: " + ChordPlayer.firstFret);
            ((TextView) dialog.findViewById(R.id.fret_last)).setText("Last Fret: " + ChordPlayer.lastFret);
        } else if (id == Features.DIALOG_REWARDS) {
            // Passing the existing dialog refreshes its status text instead of building a new
            // dialog.
            features.showRewardsDialog(this, dialog);
        }
    }
}
