/*
 * Records the device ID and the playing effect ID returned by ImmEmulator.playEffect; both fields
 * start at -1, and the protected constructor limits creation to this package, as
 * EmulatorDeviceHandle.playEffect does.
 */
package com.dortara.uhl.emulator.internal;

/**
 Contains a device ID and an effect ID.
*/
public final class EmulatorEffectHandle
{
    // -----------------------------------------------------------------
    // Private data members
    // -----------------------------------------------------------------

    private int deviceId = -1;
    private int effectId = -1;

    // -----------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------

    protected EmulatorEffectHandle(int deviceId, int effectId)
    {
        this.deviceId = deviceId;
        this.effectId = effectId;
    }
}
