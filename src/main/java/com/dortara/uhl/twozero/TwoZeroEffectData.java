/*
 * Keeps raw IVT bytes for the 2.0 driver and looks up effect indices by name through
 * ImmVibeReflector. Unlike the emulator version, getDriverData returns the byte array itself
 * rather than a wrapper.
 */
package com.dortara.uhl.twozero;

import com.dortara.uhl.EffectData;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class TwoZeroEffectData
    implements EffectData
{
    // -------------------------------------------------------------------------
    // Private data
    // -------------------------------------------------------------------------

    private ImmVibeReflector proxy;
    private byte[] data = null;
            

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------

    /**
     @brief Constructs a TwoZeroEffectData instance. The data property will
            be null until assigned a value.
     */
    public TwoZeroEffectData()
    {
        // Makes sure the shared singleton exists and ImmVibe initialize has run before a separate
        // reflector is created for lookups.
        ImmVibeReflector.getInstance();
        this.proxy = ImmVibeReflector.createInstance();
    }


    @Override
    public final Object getDriverData()
    {
        return this.data;
    }


    @Override
    public final void setData(byte[] srcdata)
    {
        // Keeps the caller's array without copying it.
        this.data = srcdata;
    }


    @Override
    public final byte[] getData()
    {
        return this.data;
    }


    @Override
    public final int getEffectIndexFromName(String effectName)
    {
        // Yields 0 when the reflective call fails outside ImmVibe.
        return this.proxy.getEffectIndexFromName(this.data, effectName);
    }


    @Override
    public final void finalize()
    {
        this.proxy = null;
    }
}
