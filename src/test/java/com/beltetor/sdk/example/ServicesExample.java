/*
 * Runs the services SDK calls one after another on a background thread and reports each result
 * through show. show prints the line and appends it to a TextView on the UI thread. The steps are
 * config directives, an authorized profile request whose callbacks are this activity's
 * CallbackInterface methods, a logged APP_OPENED event, a count of unsynced events and a POST to
 * apps/install. The first exception ends the sequence and is shown as failed.
 */
package com.beltetor.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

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

import org.json.JSONObject;

/**
 * Example of the services SDK against its stand-in: config directives, an authorized request with
 * callbacks, an event logged and a post, each result printed and shown.
 */
public class ServicesExample extends Activity implements CallbackInterface {
    static final String ROOT = "http://services.beltetor.example/";
    private TextView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        results = new TextView(this);
        setContentView(results);
        // A fixed application id, unlike the random one per test in ServicesTest.
        final CommContext commContext = new CommContext(this, "solo-example", ROOT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    show("config: " + ConfigServiceProxy.getInstance().getConfigDirectives(commContext));
                    // Called on this worker thread, so the request runs before the steps that
                    // follow it.
                    new ServiceRequestRunnable("user/profile", "GET", null, "profile", commContext,
                            new AuthorizedServiceProxyBase(), ServicesExample.this).run();
                    // LogEvent is run on this thread here, whereas ServicesTest calls execute and
                    // polls.
                    new LogEvent(ServicesExample.this, new AppData(getPackageName()), Event.EventTypes.APP_OPENED).run();
                    DBAdapterEvents events = new DBAdapterEvents(ServicesExample.this);
                    show("unsynced events: " + events.loadNonSyncedEvents().size());
                    events.close();
                    show("post: " + HttpRequest.sendPostRequestwithReturn(ROOT + "apps/install",
                            ("package=" + getPackageName()).getBytes("UTF-8"), null));
                } catch (Exception e) {
                    show("failed: " + e);
                }
            }
        }).start();
    }

    void show(final String line) {
        System.out.println(line);
        // The TextView is only touched on the UI thread, because show is called from the worker
        // thread and from callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                results.append(line + "\n");
            }
        });
    }

    @Override
    public void serviceRequestSucceeded(JSONObject result, String requestId, CommContext commContext) {
        show("request " + requestId + ": " + result);
    }

    @Override
    public void serviceRequestFailed(Exception cause, String requestId, CommContext commContext) {
        show("request " + requestId + " failed: " + cause);
    }

    @Override
    public void serviceRequestRetry(Exception cause, String requestId, CommContext commContext, int timesRetried) {
        show("request " + requestId + " retry " + timesRetried + ": " + cause);
    }
}
