package com.dortara.uhl;

/** An effect bank as a driver plays it: the driver's own form of it and its IVT bytes. */
public interface EffectDefinition {
    /**
     * Each driver casts this to its own type, so bank and driver must come from one back-end.
     */
    Object getDriverData();

    byte[] getData();
}
