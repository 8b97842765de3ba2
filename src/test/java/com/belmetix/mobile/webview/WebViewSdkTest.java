/*
 * Robolectric tests of the web-view SDK's resources. They cover installing the bundled client into
 * the app's files, picking the registration page by orientation and density, building the config
 * JSON, and replacing the client through UpdateResourceTask only on a matching checksum. Host
 * records what onResourceUpdated reports, and update polls for that record while idling the main
 * looper. Because PageResolver keeps a static instance, the @Before method clears it by
 * reflection, so each test and the simulated restart resolve pages anew.
 */
package com.belmetix.mobile.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belmetix.mobile.webview.device.DeviceInfo;
import com.belmetix.mobile.webview.device.EncryptedStorage;
import com.belmetix.mobile.webview.device.PageResolver;
import com.belmetix.mobile.webview.device.ResourceManager;
import com.belmetix.mobile.webview.device.UpdateResourceTask;
import com.belmetix.mobile.webview.sdk.BelmetixSdk;
import com.belmetix.mobile.webview.sdk.activities.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class WebViewSdkTest {
    static final String ZIP_URL = "http://resources.belmetix.example/resources/js-client.zip";

    /** The page host, keeping what the last resource update reported. */
    public static class Host extends BaseActivity {
        /**
         * Read by the polling loop in update; null means no result has arrived yet.
         */
        volatile String updated;

        @Override
        public void onResourceUpdated(String callbackId, boolean success, String callbackDataId) {
            super.onResourceUpdated(callbackId, success, callbackDataId);
            // For example "onUpdated true jsclient": callback id, outcome, then data id.
            updated = callbackId + " " + success + " " + callbackDataId;
        }
    }

    /** A new process: the page resolver, a process-wide singleton, scans this test's files again. */
    @Before
    public void newProcess() throws Exception {
        // Sets the private static field to null, so the next getInstance call builds a new
        // resolver.
        Field resolver = PageResolver.class.getDeclaredField("instance");
        resolver.setAccessible(true);
        resolver.set(null, null);
    }

    @Test
    public void bundledClientIsInstalledAndExtracted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResourceManager.initResources(context);
        File root = new File(context.getFilesDir(), "pflx_res");
        String page = new String(Files.readAllBytes(new File(root, "js-client/html/portrait/mdpi/registration.html").toPath()), "UTF-8");
        // pages point at the extracted client instead of the assets
        assertTrue(page, page.contains("file://" + root.getPath() + "/js-client/html/client.js"));
        assertTrue(new File(root, "js-client.zip").exists());
        assertTrue(new JSONObject(new String(Files.readAllBytes(new File(root, "AppInfo.json").toPath()), "UTF-8"))
                .has("registrationFields"));
        // Extraction must leave no file under the resource folder open, so the expected list is
        // empty.
        assertEquals(new ArrayList<String>(), openFilesUnder(root));
    }

    /** The files under a folder that this process still holds open. */
    private static List<String> openFilesUnder(File folder) throws Exception {
        List<String> open = new ArrayList<String>();
        // /proc/self/fd holds one symbolic link per open descriptor of this process; this check
        // relies on a Linux host.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                String target = Files.readSymbolicLink(fd.toPath()).toString();
                // Compared with the canonical path because the link targets are resolved paths; a
                // descriptor closed between listing and reading throws and is skipped.
                if (target.startsWith(folder.getCanonicalPath())) {
                    open.add(target);
                }
            } catch (IOException closedMeanwhile) {
            }
        }
        return open;
    }

    @Test
    public void pagePathFollowsOrientationAndDensity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertTrue(PageResolver.getInstance(host).getRegistrationPath(host).endsWith("/html/portrait/mdpi/registration.html"));
        // After the switch to landscape the page path has no density folder, unlike the
        // portrait/mdpi path above.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(PageResolver.getInstance(host).getRegistrationPath(host).endsWith("/html/landscape/registration.html"));
        assertTrue(PageResolver.getInstance(host).getMultiofferPath(host).endsWith("/html/multioffer.html"));
    }

    @Test
    public void configJsonCarriesTheAppAndTheStoredUserInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EncryptedStorage userInfo = new EncryptedStorage(context, BelmetixSdk.USER_INFO_SCOPE);
        userInfo.putEncrypted("zip", "10001");
        userInfo.putEncrypted("age", "25-34");
        userInfo.save(context);
        JSONObject config = new JSONObject(DeviceInfo.getConfigJson(context));
        assertEquals("Solo", config.getString("AppName"));
        assertEquals(1, config.getInt("AppVersionCode"));
        // PostalCode joins the stored zip with a country as semicolon-separated key=value pairs.
        assertEquals("zip=10001;country=US", config.getString("PostalCode"));
    }

    private static String update(Host host, String md5) throws Exception {
        File files = host.getFilesDir();
        // Cleared first so a result left by an earlier call is not taken for this one.
        host.updated = null;
        // The last two arguments come back as callbackId and callbackDataId in onResourceUpdated,
        // which is how the test recognizes its own update.
        new UpdateResourceTask(host).execute(ZIP_URL, md5, files + "/pflx_res/js-client.zip", files + "/pflx_res_old/js-client.zip",
                files + "/pflx_res_temp/js-client.zip", null, Boolean.TRUE, "onUpdated", "jsclient");
        // Waits at most 200 rounds of 25 ms, about 5 s, idling the main looper so posted callbacks
        // run; on timeout it returns null and the caller's assertEquals fails.
        for (int i = 0; i < 200 && host.updated == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return host.updated;
    }

    @Test
    public void resourceIsReplacedOnlyWhenItsChecksumMatches() throws Exception {
        StubServerProcess.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        File page = new File(host.getFilesDir(), "pflx_res/js-client/html/registration.html");
        String bundled = new String(Files.readAllBytes(page.toPath()), "UTF-8");

        // With a checksum other than the one served, the update reports false and the page keeps
        // its bundled contents.
        assertEquals("onUpdated false jsclient", update(host, "00000000000000000000000000000000"));
        assertEquals(bundled, new String(Files.readAllBytes(page.toPath()), "UTF-8"));

        String md5;
        // The matching checksum is the text served next to the zip under the same URL plus ".md5".
        try (InputStream in = new URL(ZIP_URL + ".md5").openStream()) {
            md5 = new String(in.readAllBytes(), "UTF-8").trim();
        }
        assertEquals("onUpdated true jsclient", update(host, md5));
        assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("Version 1.1.0"));
        // The bundled portrait/mdpi page is gone, so the update replaces the extracted client
        // rather than merging into it.
        assertFalse(new File(host.getFilesDir(), "pflx_res/js-client/html/portrait/mdpi/registration.html").exists());

        // the next start of the app keeps the update, and its page is the installed copy
        newProcess();
        Host again = Robolectric.buildActivity(Host.class).setup().get();
        // The WebView is the first child of the content view; its last loaded URL must be the
        // installed copy under pflx_res, not an asset.
        String url = shadowOf((WebView) ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + again.getFilesDir() + "/pflx_res/js-client/html/"));
        assertTrue(new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), "UTF-8").contains("Version 1.1.0"));
    }
}
