package com.dortara.uhl;

/** A back-end's view of the haptic devices: initialise it, then count them. */
public interface DeviceManagerInterface {
    void initialize();

    /**
     * Call initialize first; the count comes from what it fetched.
     */
    int getDeviceCount();
}
