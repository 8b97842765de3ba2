/*
 * Carries effect bytes between EmulatorEffectData and the emulator calls; the array is held by
 * reference and not copied.
 */
package com.dortara.uhl.emulator.internal;

/**
 Wrapper for byte[]
 */
public final class EmulatorEffectBytes
{
    public byte[] data;

    // -----------------------------------------------------------------
    // Construction/destruction
    // -----------------------------------------------------------------

    public EmulatorEffectBytes(byte[] data)
    {
        this.data = data;
    }
}
