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
        ImmEmulator.getInstance().closeDevice(this.handle.deviceId);
        // The handle object is kept but marked -1. ImmEmulator.closeDevice skips -1, so a second
        // close does nothing.
        this.handle.deviceId = -1;
        this.handle.deviceIndex = -1;
    }

    /** @brief Get a capability field. */
    @Override
    public final int getCapability()
    {
        // A composite handle has deviceIndex -1, so the capability is then queried for index -1.
        return ImmEmulator.getInstance().getDeviceCapability(this.handle.deviceIndex);
    }


    @Override
    public final Effect playEffect(EffectDefinition effectDef, int effectIndex)
    {
        // The definition's driver data must come from EmulatorEffectData; any other type throws
        // ClassCastException.
        EmulatorEffectBytes effectBytes = (EmulatorEffectBytes)effectDef.getDriverData();

        EmulatorEffectHandle effectHandle = this.handle.playEffect(effectBytes, effectIndex);
        return new EmulatorEffect(effectHandle);
    }
}
