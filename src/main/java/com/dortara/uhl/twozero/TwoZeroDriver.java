package com.dortara.uhl.twozero;

import android.util.Log;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect2.ImmVibeReflector;

/**
 This class provides methods for communicating directly with the underlying
 immersion vibe driver.
 */
public final class TwoZeroDriver
    implements DeviceManagerInterface
{
    private ImmVibeReflector proxy = null;

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------

    /**
     @brief Default no-args constructor.
     */
    public TwoZeroDriver() { }

    // -------------------------------------------------------------------------
    // DeviceManagerInterface methods
    // -------------------------------------------------------------------------

    /**
     @brief Initializes the driver.
     */
    @Override
    public final void initialize()
    {
        // Only the first call does any work; later calls return at once.
        if(this.proxy == null)
        {
            ImmVibeReflector.getInstance();
            this.proxy = ImmVibeReflector.createInstance();

            // A null proxy is logged and reported as VIBE_E_FAIL, before any use of it.
            if(null == this.proxy)
            {
                Log.e("com.dortara.uhl.two_zero.ImmVibe",
                    "VIBE_E_FAIL: Could not obtain an instance of com.dortara.VibeTonz");
                throw new RuntimeException("VIBE_E_FAIL");
            }

            // initialize runs once per TwoZeroDriver, on the first call to this method.
            this.proxy.initialize();
        }
    }


    /**
     @brief Returns the number of devices managed by the driver.
     @return The number of devices managed by the driver.
     */
    @Override
    public final int getDeviceCount()
    {
        // initialize must run first; before it proxy is null and this throws NullPointerException.
        return this.proxy.getDeviceCount();
    }


    @Override
    public final void finalize()
    {
        this.proxy = null;
    }
}
