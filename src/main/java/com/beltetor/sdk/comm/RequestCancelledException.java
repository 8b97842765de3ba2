package com.beltetor.sdk.comm;

/** The request was cancelled before it completed. */
public class RequestCancelledException extends Exception {
    /**
     * A checked Exception, not an IOException, unlike the network failures.
     */
    public RequestCancelledException(String message) {
        super(message);
    }
}
