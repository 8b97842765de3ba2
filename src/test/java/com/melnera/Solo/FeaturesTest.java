/*
 * Tests the features and rewards flow against the stub service: the rewards dialog a locked app
 * shows, the code-redemption dialog's web page and its commands, sign-in and sign-out, and syncing
 * unlocked features back after local data is lost. Page commands go through the page's "AB"
 * JavaScript interface, and the page's answers are read from the last javascript: URL loaded into
 * the WebView. Background replies reach the page through the main looper, so helpers idle it and
 * poll.
 */
package com.melnera.Solo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldator.BoomCodesDialog;
import com.meldator.MeldaTorClient;
import com.meldator.core.MeldaTorCore;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {

    /** A screen as the app's screens are: crash reporting registered, the rewards dialog managed. */
    public static class FrontActivity extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // Registers crash reporting as the app's screens do.
            new CrashReporter().register(this);
        }

        @Override
        protected Dialog onCreateDialog(int id) {
            // Only dialog id 10123 builds the rewards dialog; any other id gets null.
            return id == 10123 ? Features.instance.showRewardsDialog(this, null) : null;
        }
    }

    private Activity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the stub server once for the class, not once per test.
        StubServerProcess.start();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // Re-initialized in each test with the new activity's context and package name.
        MeldaTorClient.initialize(activity.getApplicationContext(), activity.getPackageName(), "");
    }

    @Test
    public void lockedAppShowsTheRewardsDialogUntilUnlocked() {
        // On a locked app the license check is expected to post the rewards dialog to the main
        // looper.
        Features.verifyLicense();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog rewards = ShadowDialog.getLatestDialog();
        assertTrue(rewards.isShowing());
        rewards.findViewById(R.id.rewards_close).performClick();
        assertFalse(rewards.isShowing());

        Features.instance.unlock(-1);
        // Clearing the recorded dialogs makes a null latest dialog mean the second check showed
        // none.
        ShadowDialog.reset();
        Features.verifyLicense();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private BoomCodesDialog openBoomCodes() {
        // The dialog is posted, so the looper must idle before it can be read back.
        Features.instance.showBoomCodes(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return (BoomCodesDialog) ShadowDialog.getLatestDialog();
    }

    /** What the page sends: a command through the "AB" JavaScript interface. */
    private static void command(WebView page, String url) throws Exception {
        // The interface object is registered under "AB"; doCommand is found by reflection and
        // setAccessible lets the call go through even if its class is not public.
        Object ab = shadowOf(page).getJavascriptInterface("AB");
        Method doCommand = ab.getClass().getMethod("doCommand", String.class);
        doCommand.setAccessible(true);
        doCommand.invoke(ab, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the service's reply to reach the page. */
    private static void awaitPage(WebView page, String script) throws Exception {
        // Polls up to 200 times, 50 ms apart; String.valueOf turns a null last URL into "null" so
        // contains never fails on it.
        for (int i = 0; i < 200 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(script); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last loaded URL is the failure message, so a failed wait shows what the page got
        // instead.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains(script));
    }

    @Test
    public void refusedCodeLeavesTheAppLocked() throws Exception {
        WebView page = openBoomCodes().webView;
        // A redeem while signed out makes the page show the sign-in view; the code goes to the
        // service only after the sign-in command that follows.
        command(page, "x://redeem?code=nosuchcode01");
        assertEquals("javascript:showPage('signin');", shadowOf(page).getLastLoadedUrl());
        command(page, "x://facebook");
        awaitPage(page, "Invalid Boom Code");
        assertFalse(Features.instance.isUnlocked(activity));
    }

    @Test
    public void onlyTheDialogsOwnPagesLoadInIt() {
        WebView page = openBoomCodes().webView;
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Pages from the dialog's own asset folder load in the WebView; a remote URL is
        // intercepted even when its query contains that folder's path.
        assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/meldator/index.html"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://remote.example/page?file:///android_asset/"));
    }

    @Test
    public void seededCodeUnlocksTheFeatures() throws Exception {
        // The code is seeded upper case and typed lower case, so redemption is expected to match
        // whatever the case.
        assertEquals(200, StubServerProcess.post("service.example", "/admin/boomcodes/seed",
                "code=SEEDEDCODE01&unique_id=all&name=All+instruments&description=Every+feature"));
        WebView page = openBoomCodes().webView;
        command(page, "x://redeem?code=seededcode01");
        command(page, "x://facebook");
        awaitPage(page, "All instruments</h3> unlocked");
        assertTrue(Features.instance.isUnlocked(activity));

        // a new install of the app: a sync brings back what the account earned
        activity.getSharedPreferences(Features.PREFS_NAME, Activity.MODE_PRIVATE).edit().clear().commit();
        // A sync is expected to restore the unlock from the account now that the local preferences
        // are empty.
        command(page, "x://syncFeatures");
        awaitPage(page, "feature(s) synced for user");
        assertTrue(Features.instance.isUnlocked(activity));
    }

    @Test
    public void emailCodeAndSignInOutReachTheService() throws Exception {
        StubServerProcess.post("service.example", "/admin/boomcodes/seed",
                "code=MAILEDCODE01&unique_id=all&name=All+instruments&description=Every+feature&email=me%40mail.example");
        WebView page = openBoomCodes().webView;
        // A malformed email is answered by the page without waiting for the service.
        command(page, "x://emailCode?email=nobody");
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("Invalid email"));
        command(page, "x://emailCode?email=me%40mail.example");
        awaitPage(page, "Check your email");

        command(page, "x://showOptions");
        command(page, "x://facebook");
        // signed in from the options page, the features sync for the account
        awaitPage(page, "features for user");
        assertTrue(MeldaTorCore.getInstance().isSignedIn());
        command(page, "x://signout");
        // Sign-out asks for confirmation first; pressing the positive button carries it out and
        // tells the page the user is signed out.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:setProfile({'signed': 'false', 'username': 'null'});", shadowOf(page).getLastLoadedUrl());
        assertFalse(MeldaTorCore.getInstance().isSignedIn());
    }
}
