package com.beltetor.sdk.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.beltetor.sdk.utilities.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One application's conversation with the services: their root URL (relative request URLs resolve
 * against it), the application key, the authorization token and the user's access id.
 */
public class CommContext {
    private static final String TAG = "CommContext";
    /**
     * Connect and read timeout of this context's own auth and access posts: 10 seconds each.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final String applicationKey;
    private final String servicesRoot;
    /**
     * Fresh per instance; it names this context in the log lines.
     */
    private final String commContextId = UUID.randomUUID().toString();
    private String authToken;

    public CommContext(Context context, String applicationKey, String servicesRootUrl) {
        // The application context, so holding it does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.applicationKey = applicationKey;
        this.servicesRoot = servicesRootUrl.endsWith("/") ? servicesRootUrl : servicesRootUrl + "/";
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getCommContextId() {
        return commContextId;
    }

    synchronized String getAuthToken() {
        return authToken;
    }

    /** An absolute URL as it is; a relative one on the services' root. */
    String resolve(String url) {
        return url.contains("://") ? url : servicesRoot + (url.startsWith("/") ? url.substring(1) : url);
    }

    boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** Blocks until the application holds an authorization token. */
    public synchronized void waitForAuthorization() {
        // No request once a token is held. A failed post leaves the token null, so the next call
        // tries again.
        if (authToken != null) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("application_key", applicationKey);
        JSONObject reply = post("auth/authorize", form);
        authToken = reply == null ? null : reply.optJSONObject("return").optString("token", null);
    }

    /** Blocks until the user has an access id, kept across runs. */
    public synchronized void waitForUserAccess() {
        // The access id is kept in shared preferences, so it survives restarts and is fetched only
        // until one is stored.
        if (Utility.getUserAccessId(context) != null) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("application_key", applicationKey);
        JSONObject reply = post("user/access", form);
        if (reply != null) {
            Utility.setUserAccessId(context, reply.optJSONObject("return").optString("id", null));
        }
    }

    /** The next request authorizes again. */
    synchronized void clearAuthorization() {
        // Synchronized like waitForAuthorization, so it cannot clear a token while an
        // authorization is under way.
        authToken = null;
    }

    private JSONObject post(String url, Map<String, String> form) {
        try {
            // Goes straight to send, so no network check, retry or 202 handling applies; a non-200
            // status gives null.
            RequestResult result = ServiceProxyBase.send(this, url, "POST", null, form, TIMEOUT_MS, TIMEOUT_MS);
            return result.getStatus() == 200 ? result.getResponseJson() : null;
        } catch (IOException e) {
            Log.w(TAG, "request " + url + " failed", e);
            return null;
        }
    }

    /** Every attempt of a request failed for want of the network. */
    public void makeNetworkFailureCallbacks() {
        Log.w(TAG, "network failure in context " + commContextId);
    }

    /** The service refused a request. */
    public void makeServiceFailureCallbacks(RequestResult result) {
        Log.w(TAG, "service failure " + (result == null ? "" : result.getStatus()) + " in context " + commContextId);
    }
}
