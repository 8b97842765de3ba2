package com.dortara.uhl.single;

import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class EffectData implements com.dortara.uhl.EffectData {
    private byte[] data;

    private ImmVibeReflector proxy;

    /**
     * data starts null; set the bytes with setData before calling getEffectIndexFromName.
     */
    public EffectData() {
        ImmVibeReflector.getInstance();
        proxy = ImmVibeReflector.createInstance();
        data = null;
    }

    @Override
    public final Object getDriverData() {
        // getDriverData and getData hand out the stored array without copying it.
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
        return proxy.getEffectIndexFromName(data, name);
    }

    @Override
    public final void finalize() {
        proxy = null;
    }
}
