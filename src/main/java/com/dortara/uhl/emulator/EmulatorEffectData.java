/*
 * Holds effect bytes for the emulator in an EmulatorEffectBytes wrapper; getDriverData hands that
 * wrapper to EmulatorDevice.playEffect, which casts it back, and name lookups go to the
 * ImmEmulator singleton.
 */
package com.dortara.uhl.emulator;

import com.dortara.uhl.EffectData;
import com.dortara.uhl.emulator.internal.EmulatorEffectBytes;
import com.dortara.uhl.emulator.internal.ImmEmulator;

public final class EmulatorEffectData
    implements EffectData
{
    // -----------------------------------------------------------------
    // Private data members
    // -----------------------------------------------------------------

    private EmulatorEffectBytes bytes = null;

    // -----------------------------------------------------------------
    // Construction/destruction
    // -----------------------------------------------------------------

    public EmulatorEffectData()
    {
    }

    @Override
    public final Object getDriverData()
    {
        // Returns null until setData has run.
        return this.bytes;
    }

    @Override
    public final void setData(byte[] data)
    {
        // Wraps the caller's array without copying it.
        this.bytes = new EmulatorEffectBytes(data);
    }

    @Override
    public final byte[] getData()
    {
        return this.bytes.data;
    }

    @Override
    public final int getEffectIndexFromName(String name)
    {
        // Needs setData first, since bytes is dereferenced here and in getData.
        return ImmEmulator.getInstance().getEffectIndexFromName(this.bytes.data, name);
    }
}
