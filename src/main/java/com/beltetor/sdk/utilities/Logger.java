package com.beltetor.sdk.utilities;

/** Names the log lines of one object by its class. */
public class Logger {
    final String tag;

    public Logger(Object owner) {
        // The runtime class, so a subclass logs under its own name.
        this.tag = owner.getClass().getSimpleName();
    }
}
