package com.beltetor.sdk.comm;

import org.json.JSONObject;

/** Results of a ServiceRequestRunnable's request. */
public interface CallbackInterface {
    /**
     * Each callback passes back the request's id and context, so one listener can serve several
     * requests.
     */
    void serviceRequestSucceeded(JSONObject result, String requestId, CommContext commContext);

    void serviceRequestFailed(Exception cause, String requestId, CommContext commContext);

    /** A retryable failure: the request runs again after a pause. */
    void serviceRequestRetry(Exception cause, String requestId, CommContext commContext, int timesRetried);
}
