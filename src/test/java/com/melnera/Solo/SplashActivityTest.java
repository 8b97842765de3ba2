/*
 * Checks two decisions of the splash screen. The first is showing a stored notice and saving its
 * number when "don't show again" is ticked. The second is what follows the licence screen it
 * launches for result with request code 5: OK starts the strum screen, while cancel finishes the
 * splash with a toast.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void storedNoticeShowsAndDontShowAgainKeepsItsNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // The stored message holds a number in angle brackets, a newline, then the text. The
        // asserts show that the dialog displays only the text and that the number, 8, is what gets
        // saved.
        context.getSharedPreferences("WebSettings", 0).edit().putString("PrefWebMessage", "*<8>\nNew chords today").commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of main-looper time lets the splash's delayed work post the notice dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New chords today", ((TextView) notice.findViewById(R.id.notice_web_msg)).getText().toString());
        ((CheckBox) notice.findViewById(R.id.dont_show_again)).setChecked(true);
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The number goes to the default preferences, not to the WebSettings file the message was
        // read from.
        assertEquals(8, PreferenceManager.getDefaultSharedPreferences(context).getInt("DismissedNoticeNo", 0));
        // Dismissing the notice moves on to the licence screen, which is started for result.
        assertEquals(MobirooActivity.class.getName(),
                shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void licenceScreenDecidesWhetherTheAppStarts() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // requestAds is called directly to reach the licence launch without going through a
        // notice.
        splash.requestAds();
        ShadowActivity.IntentForResult licence = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(5, licence.requestCode);
        assertEquals(MobirooActivity.class.getName(), licence.intent.getComponent().getClassName());

        // An OK result for the licence request starts StrumActivity as a plain start, not for
        // result.
        shadowOf(splash).receiveResult(licence.intent, Activity.RESULT_OK, null);
        Intent strum = shadowOf(splash).getNextStartedActivity();
        assertEquals(StrumActivity.class.getName(), strum.getComponent().getClassName());

        // The same splash then gets a cancelled result to exercise the failure branch.
        shadowOf(splash).receiveResult(licence.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertEquals("Mobiroo license check failed", ShadowToast.getTextOfLatestToast());
    }
}
