package com.dortara.uhl.emulator;

import android.content.Context;

import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.emulator.internal.EmulatorDeviceHandle;
import com.dortara.uhl.emulator.internal.EmulatorEffectBytes;
import com.dortara.uhl.emulator.internal.EmulatorEffectHandle;
import com.dortara.uhl.emulator.internal.ImmEmulator;

/**
 * DeviceDriver backed by the ImmEmulator singleton. handle is null until initComposite or open
 * runs.
 */
public final class EmulatorDevice
    implements DeviceDriver
{
    // -----------------------------------------------------------------
    // Private data members
    // -----------------------------------------------------------------

    private EmulatorDeviceHandle handle = null;

    // -----------------------------------------------------------------
    // Construction/destruction
    // -----------------------------------------------------------------

    /**
     @brief Constructs an EmulatorDevice instance. The handle property will
            be null until assigned a value.
     */
    public EmulatorDevice()
    {
    }

    // -----------------------------------------------------------------
    // DeviceDriver methods
    // -----------------------------------------------------------------

    /**
     @brief Initialize a composite device context.
     @param context A reference to the context, kept for the VIBRATE permission check.
     */
    @Override
    public final void initComposite(Context context)
    {
        // The composite handle spans every emulated device and has deviceIndex -1.
        this.handle = EmulatorDeviceHandle.openComposite(context);
    }

    /**
     @brief Initialize a physical device context.
     @param context A reference to the context, kept for the VIBRATE permission check.
     */
    @Override
    public final void open(Context context, int deviceIndex)
    {
        this.handle = EmulatorDeviceHandle.open(context, deviceIndex);
    }

    /** @brief Close and detach from the device context. */
    @Override
    public final void close()
    {
        // Throws NullPointerException if neither open nor initComposite has run.
        EmulatorDeviceHandle localHandle = this.handle;

        ImmEmulator emulator = ImmEmulator.getInstance();
        emulator.closeDevice(localHandle.deviceId);
        // The handle object is kept but marked -1. ImmEmulator.closeDevice skips -1, so a second
        // close does nothing.
        localHandle.deviceId = -1;
        localHandle.deviceIndex = -1;
    }

    /** @brief Get a capability field. */
    @Override
    public final int getCapability()
    {
        EmulatorDeviceHandle localHandle = this.handle;

        ImmEmulator emulator = ImmEmulator.getInstance();
        // A composite handle has deviceIndex -1, so the capability is then queried for index -1.
        return emulator.getDeviceCapability(localHandle.deviceIndex);
    }


    @Override
    public final Effect playEffect(EffectDefinition effectDef, int level)
    {
        EmulatorDeviceHandle localHandle = this.handle;
        // The definition's driver data must come from EmulatorEffectData; any other type throws
        // ClassCastException.
        EmulatorEffectBytes effectBytes = (EmulatorEffectBytes)effectDef.getDriverData();

        EmulatorEffectHandle effectHandle = localHandle.playEffect(effectBytes, level);
        return new EmulatorEffect(effectHandle);
    }
}
