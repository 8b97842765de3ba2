package com.beltetor.sdk.comm;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service reply: status, body and headers. An error reply's body is
 * {"error":{"code":…,"subcode":…}}.
 */
public class RequestResult {
    private final int status;
    private final String body;
    private final Map<String, List<String>> headers;

    public RequestResult(int status, String body, Map<String, List<String>> headers) {
        this.status = status;
        this.body = body;
        this.headers = headers;
    }

    public int getStatus() {
        return status;
    }

    /** The body as JSON, or null when it is none. */
    public JSONObject getResponseJson() {
        try {
            // Parsed again on every call; an empty or non-JSON body gives null.
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    private String errorField(String name) throws JSONException {
        JSONObject json = getResponseJson();
        JSONObject error = json == null ? null : json.optJSONObject("error");
        // No error object gives null; an error object without the named field throws
        // JSONException.
        return error == null ? null : error.getString(name);
    }

    /**
     * True for an unauthorized reply once the context has authorized again, so the request can be
     * made again.
     */
    public boolean checkForUnauthorizedAndOKToReAuth(CommContext commContext) {
        if (status != 401) {
            return false;
        }
        // Cleared first, or waitForAuthorization would return at once with the old token.
        commContext.clearAuthorization();
        commContext.waitForAuthorization();
        // False when authorizing again failed, so the caller does not repeat the request.
        return commContext.getAuthToken() != null;
    }

    public boolean checkForBlacklisted() throws JSONException {
        // Only error statuses count; a 2xx body carrying this subcode is ignored.
        return status >= 400 && "BLACKLISTED".equals(errorField("subcode"));
    }

    public boolean checkForUnsupported() throws JSONException {
        return status >= 400 && "UNSUPPORTED".equals(errorField("subcode"));
    }
}
