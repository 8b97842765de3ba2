package com.dortara.uhl.emulator;

import com.dortara.uhl.Effect;
import com.dortara.uhl.emulator.internal.EmulatorEffectHandle;

/**
 Represents a playing effect.
 */
public final class EmulatorEffect
    implements Effect
{
    // -------------------------------------------------------------------------
    // Private data
    // -------------------------------------------------------------------------

    private EmulatorEffectHandle handle = null;

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------
    
    /**
     Creates a new EmulatorEffect.
     
     @param emulatorEffectHandle A handle returned from EmulatorDeviceHandle.playEffect().
     */
    public EmulatorEffect(EmulatorEffectHandle emulatorEffectHandle)
    {
        // Only holds the handle; nothing here acts on the playing effect.
        this.handle = emulatorEffectHandle;
    }
}
