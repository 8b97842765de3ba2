/*
 * Checks two settings screens under Robolectric. Ticking multi-touch must grey out and untick
 * strum-on-chord-selection and set Settings.instance.multiTouch. The update screen, fed by a stub
 * server running in its own process, must report an available update with its download address, an
 * enabled update button and a change log.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void multiTouchTurnsStrumOnChordSelectionOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference chordSelection = (CheckBoxPreference) settings.findPreference("StrumOnChordSelection");
        // Ticked first, so the later assertFalse on isChecked shows that multi-touch cleared it,
        // not that it started off.
        chordSelection.setChecked(true);
        assertTrue(chordSelection.isEnabled());

        ((CheckBoxPreference) settings.findPreference("MultiTouch")).setChecked(true);
        assertFalse(chordSelection.isEnabled());
        assertFalse(chordSelection.isChecked());
        assertTrue(Settings.instance.multiTouch);

        ((CheckBoxPreference) settings.findPreference("MultiTouch")).setChecked(false);
        // Only the enabled state is asserted after unticking; whether the box is ticked again is
        // left open.
        assertTrue(chordSelection.isEnabled());
    }

    @Test
    public void availableUpdateEnablesUpdate() throws Exception {
        // Starts the server process once per JVM and returns at once if something already listens
        // on the port.
        StubServerProcess.start();
        AutoUpdateActivity update = Robolectric.buildActivity(AutoUpdateActivity.class).setup().get();
        // Polls at most 100 times, each round with 50 ms of real sleep and 100 ms of looper time.
        // The sleep lets work outside the main looper progress, and the idle runs what it posts
        // back. If no dialog appears, the loop just ends and the asserts below fail.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.updateInfo.available);
        assertEquals("http://www.vendor.example/solo/Solo-2.apk", update.updateInfo.downloadUrl.toString());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The change log is read back as the last data loaded into the dialog's WebView.
        String changeLog = shadowOf((WebView) dialog.findViewById(R.id.update_content)).getLastLoadData().data;
        assertTrue(changeLog, changeLog.contains("Solo 1.1"));
    }
}
