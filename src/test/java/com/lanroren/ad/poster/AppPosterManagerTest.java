/*
 * Tests that the poster manager, built on an activity, shows a poster dialog from the stub
 * service, passes over posters for packages already installed, and sends nothing when there is no
 * network. Each test starts the stub server and builds a fresh activity. The poster arrives from
 * background work, so the tests drive the main looper while they wait for a dialog.
 */
package com.lanroren.ad.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class AppPosterManagerTest {
    private Activity activity;

    @Before
    public void start() throws Exception {
        StubServerProcess.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
     * round so callbacks posted from background threads run. Returns null if no dialog ever shows.
     */
    private AlertDialog awaitPoster() throws Exception {
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void posterFromTheServiceShows() throws Exception {
        // The constructor alone starts the fetch and show, so the instance is not kept.
        new AppPosterManager(activity, true);
        AlertDialog poster = awaitPoster();
        assertTrue(poster.isShowing());
        assertEquals("Puzzle Box", title(poster));
    }

    @Test
    public void installedAppIsSkipped() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.lanroren.puzzle";
        // With this package installed, the manager is expected to pass over the poster titled
        // "Puzzle Box" and show the next one in the reply.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        new AppPosterManager(activity, true);
        assertEquals("Metronome", title(awaitPoster()));
    }

    @Test
    public void noNetworkMeansNoRequest() throws Exception {
        // Snapshot of the server's request log, taken before the manager exists; an unchanged log
        // at the end shows no request reached the server.
        String before = StubServerProcess.get("poster.lanroren.example", "/admin/requests");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the connectivity manager reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new AppPosterManager(activity, true);
        // There is no dialog to poll for here, so a fixed wait gives any background request time
        // to happen before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, StubServerProcess.get("poster.lanroren.example", "/admin/requests"));
    }
}
