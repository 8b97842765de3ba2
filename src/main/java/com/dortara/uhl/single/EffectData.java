package com.dortara.uhl.single;

import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class EffectData implements com.dortara.uhl.EffectData {
    private byte[] data;

    private ImmVibeReflector device;

    /**
     * data starts null; set the bytes with setData before calling getEffectIndex.
     */
    public EffectData() {
        ImmVibeReflector.getInstance();
        device = ImmVibeReflector.createInstance();
        data = null;
    }

    @Override
    public final Object getDriverData() {
        // getData and getBytes hand out the stored array without copying it.
        return data;
    }

    @Override
    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public final byte[] getData() {
        return data;
    }

    @Override
    public final int getEffectIndexFromName(String name) {
        return device.getEffectIndexFromName(data, name);
    }

    @Override
    public final void finalize() {
        device = null;
    }
}
