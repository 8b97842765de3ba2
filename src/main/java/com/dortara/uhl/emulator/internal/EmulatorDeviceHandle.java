/*
 * Creates device handles through the ImmEmulator singleton and records the returned device ID, the
 * index and the Android context. playEffect uses the stored context to check the VIBRATE
 * permission before each play, then wraps the device and effect IDs in an EmulatorEffectHandle.
 */
package com.dortara.uhl.emulator.internal;

import android.content.Context;

/** @brief Represents device context for emulator class instances. */
public final class EmulatorDeviceHandle
{
    // -----------------------------------------------------------------
    // Public visible data members
    // -----------------------------------------------------------------

    public int deviceId;
    public int deviceIndex;

    // -----------------------------------------------------------------
    // Private data members
    // -----------------------------------------------------------------

    private Context context;

    // -----------------------------------------------------------------
    // Construction/destruction
    // -----------------------------------------------------------------

    public static EmulatorDeviceHandle openComposite(Context context)
    {
        EmulatorDeviceHandle handle = new EmulatorDeviceHandle();

        // A composite handle has no single physical index, so -1 is stored.
        handle.deviceIndex = -1;
        // The composite is opened over the emulator's full device count.
        handle.deviceId = ImmEmulator.getInstance().openCompositeDevice(ImmEmulator.getInstance().getDeviceCount());
        handle.context = context;

        return handle;
    }


    public static EmulatorDeviceHandle open(Context context, int deviceIndex)
    {
        EmulatorDeviceHandle handle = new EmulatorDeviceHandle();

        handle.deviceIndex = deviceIndex;
        handle.deviceId = ImmEmulator.getInstance().openDevice(deviceIndex);
        handle.context = context;

        return handle;
    }


    public final EmulatorEffectHandle playEffect(EmulatorEffectBytes effectBytes, int effectIndex)
    {
        // Throws SecurityException without playing if VIBRATE is not granted; otherwise sets the
        // vibrator that the update task passes to DriverUpdate.
        ImmEmulator.getInstance().initVibrator(this.context);

        int effectId = ImmEmulator.getInstance().playEffect(this.deviceId, effectBytes.data, effectIndex);
        
        return new EmulatorEffectHandle(this.deviceId, effectId);
    }

    protected EmulatorDeviceHandle()
    {
    }
}
