package com.beltetor.sdk.comm;

import java.io.IOException;

/** The service accepted the request (202) but has no result yet: ask again later. */
public class Retry202Exception extends IOException {
    /**
     * An IOException, so it passes through methods that declare only IOException.
     */
    public Retry202Exception(String message) {
        super(message);
    }
}
