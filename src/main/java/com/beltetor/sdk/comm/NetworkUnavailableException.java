package com.beltetor.sdk.comm;

import java.io.IOException;

/** The device has no network connection. */
public class NetworkUnavailableException extends IOException {
    /**
     * An IOException, so callers that catch IOException also catch it.
     */
    public NetworkUnavailableException(String message) {
        super(message);
    }
}
