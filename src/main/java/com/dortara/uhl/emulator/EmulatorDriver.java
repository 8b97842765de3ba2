package com.dortara.uhl.emulator;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.emulator.internal.ImmEmulator;

/**
 This class provides methods for communicating directly with the underlying
 immersion vibe emulator.
 */
public final class EmulatorDriver
    implements DeviceManagerInterface
{
    // -------------------------------------------------------------------------
    // Private data
    // -------------------------------------------------------------------------

    private ImmEmulator emulator = null;

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------

    /**
     @brief Default no-args constructor.
     */
    public EmulatorDriver() { }

    // -------------------------------------------------------------------------
    // DeviceManagerInterface methods
    // -------------------------------------------------------------------------

    /**
     @brief Initializes the driver.
     */
    @Override
    public final void initialize()
    {
        /*
          Note: this method receives no android context, so the VIBRATE
          permission cannot be checked here. It is checked when an effect is
          played (see EmulatorDeviceHandle.playEffect).
         */

        this.emulator = ImmEmulator.getInstance();
    }

    /**
     @brief Returns the number of devices managed by the emulator.
     @return The number of devices managed by the emulator.
     */
    @Override
    public final int getDeviceCount()
    {
        // initialize must run first; until then emulator is null and this throws
        // NullPointerException.
        return this.emulator.getDeviceCount();
    }
}
