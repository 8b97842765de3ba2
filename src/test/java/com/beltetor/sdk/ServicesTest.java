/*
 * Robolectric tests of the services SDK against replies from services.beltetor.example. The first
 * test reads config directives. In the second, a ServiceRequestRunnable is refused once,
 * reauthorizes and then succeeds. The third has LogEvent store an unsynced event in the events
 * database, and the fourth has HttpRequest throw on a non-200 reply. Each test gets a new
 * CommContext with a random application id.
 */
package com.beltetor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.beltetor.sdk.comm.AuthorizedServiceProxyBase;
import com.beltetor.sdk.comm.CallbackInterface;
import com.beltetor.sdk.comm.CommContext;
import com.beltetor.sdk.comm.ConfigServiceProxy;
import com.beltetor.sdk.comm.ServiceRequestRunnable;
import com.beltetor.sdk.data.DBAdapterEvents;
import com.beltetor.sdk.events.Event;
import com.beltetor.sdk.rewards.AppData;
import com.beltetor.sdk.utilities.HttpRequest;
import com.beltetor.sdk.utilities.LogEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static final String ROOT = "http://services.beltetor.example/";
    private Context context;
    private CommContext commContext;

    @Before
    public void start() throws Exception {
        // Started before every test, ahead of any request to the services host.
        StubServerProcess.start();
        context = RuntimeEnvironment.getApplication();
        // each test is a new application to the service
        commContext = new CommContext(context, "app-" + UUID.randomUUID(), ROOT);
    }

    @Test
    public void configDirectivesArriveAsAMap() throws Exception {
        JSONObject directives = ConfigServiceProxy.getInstance().getConfigDirectives(commContext);
        // Directive values are compared as strings, even those that read as a boolean or a number.
        assertEquals("true", directives.getString("ads.enabled"));
        assertEquals("60", directives.getString("events.sync_minutes"));
    }

    @Test
    public void unauthorizedReplyIsRetriedOnceAfterReauthorizing() {
        final List<String> outcome = new ArrayList<>();
        // run() is called directly, so the request and its callbacks finish on the test thread
        // before the assertions.
        new ServiceRequestRunnable("user/profile", "GET", null, "profile", commContext, new AuthorizedServiceProxyBase(),
                new CallbackInterface() {
                    @Override
                    public void serviceRequestSucceeded(JSONObject result, String requestId, CommContext c) {
                        // Success records the application_key found inside the reply's return
                        // object.
                        outcome.add("ok " + result.optJSONObject("return").optString("application_key"));
                    }

                    @Override
                    public void serviceRequestFailed(Exception cause, String requestId, CommContext c) {
                        outcome.add("failed " + cause);
                    }

                    @Override
                    public void serviceRequestRetry(Exception cause, String requestId, CommContext c, int timesRetried) {
                        outcome.add("retry " + cause);
                    }
                }).run();
        // the application's first token is refused once; the request authorizes again by itself
        assertEquals("[ok " + commContext.getApplicationKey() + "]", outcome.toString());
        // The reauthorization leaves a user access id stored for the context.
        assertNotNull(com.beltetor.sdk.utilities.Utility.getUserAccessId(context));
    }

    @Test
    public void loggedEventIsStoredAsUnsynced() throws Exception {
        // execute works asynchronously, so the loop below polls for the stored event.
        new LogEvent(context, new AppData("com.example.game"), Event.EventTypes.APP_INSTALLED).execute();
        List<Event> unsynced = new ArrayList<>();
        // Up to 100 rounds of 20 ms; each round opens a new adapter and closes it after reading.
        for (int i = 0; i < 100 && unsynced.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            DBAdapterEvents events = new DBAdapterEvents(context);
            unsynced = events.loadNonSyncedEvents();
            events.close();
        }
        assertEquals(1, unsynced.size());
        assertEquals("com.example.game", unsynced.get(0).getPackageName());
        assertEquals(Event.EventTypes.APP_INSTALLED, unsynced.get(0).getEventType());
    }

    @Test
    public void errorReplyReachesTheErrorBranch() throws Exception {
        // A posted package name gives a reply whose userAccessId starts with "1".
        assertEquals("1", String.valueOf(HttpRequest.sendPostRequestwithReturn(ROOT + "apps/install",
                "package=com.example.game".getBytes("UTF-8"), null).get("userAccessId")).substring(0, 1));
        try {
            // An empty body draws a 400 reply, which must throw IllegalStateException with "not
            // 200" in its message.
            HttpRequest.sendPostRequestwithReturn(ROOT + "apps/install", new byte[0], null);
            fail("a 400 reply passed");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("not 200"));
        }
    }
}
