package com.meldator.internal;

/** A feature id that the device has no record of. */
public class FeatureNotFoundException extends Exception {
    /**
     * Carries no message; the type alone says the id was not found.
     */
    public FeatureNotFoundException() {
    }
}
