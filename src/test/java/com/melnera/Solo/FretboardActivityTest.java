/*
 * Tests fretboard controls: dragging on the capo screen sets the static capo, and the fret range
 * dialog limits the last fret by the capo and saves it to default preferences. The capo is static
 * and reset after each test.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FretboardActivityTest {

    @After
    public void noCapo() {
        // Static capo would otherwise carry into later tests.
        ChordPlayer.capo = 0;
    }

    /**
     * Builds a single-pointer event with down and event time both now and no meta state.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void draggingTheCapoSetsIt() {
        CapoActivity capo = Robolectric.buildActivity(CapoActivity.class).setup().get();
        View capoImage = ((ViewGroup) capo.findViewById(android.R.id.content)).getChildAt(0);
        // The y of fret 3 is its fraction of the screen height; a move to that height is expected
        // to set capo 3.
        float fret3 = CapoActivity.CapoImage.fretFractions[3] * capo.getResources().getDisplayMetrics().heightPixels;
        ((CapoActivity.CapoImage) capoImage).onTouch(capoImage, touch(MotionEvent.ACTION_MOVE, 10, fret3));
        assertEquals(3, ChordPlayer.capo);
    }

    @Test
    public void fretRangeIsClampedByTheCapoAndSaved() {
        // Set before the activity starts, so the range dialog opens with capo 8 in force.
        ChordPlayer.capo = 8;
        FretboardActivity fretboard = Robolectric.buildActivity(FretboardActivity.class).setup().get();
        fretboard.findViewById(R.id.fret_range_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog range = ShadowDialog.getLatestDialog();
        RangeSeekBar bar = (RangeSeekBar) ((ViewGroup) range.findViewById(R.id.fret_range_bar)).getChildAt(0);

        // drag the last-fret thumb (1-12, at 4) to the right end
        float thumb = 15 + (bar.getWidth() - 30) * (4 - 1) / 11f;
        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, thumb, 10));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, bar.getWidth(), 10));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, bar.getWidth(), 10));
        // Dragging to the right end would reach fret 12, but with capo 8 the last fret stays 4 and
        // the capo hint shows.
        assertEquals(4, ChordPlayer.lastFret);
        assertEquals(View.VISIBLE, range.findViewById(R.id.capo_hint).getVisibility());
        assertEquals("Last Fret: 4", ((TextView) range.findViewById(R.id.fret_last)).getText().toString());

        range.findViewById(R.id.fret_range_save).performClick();
        // Save writes the last fret under the key "LastFret".
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(fretboard).getInt("LastFret", 0));
    }
}
