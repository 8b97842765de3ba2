package com.dortara.uhl.twozero;

import com.dortara.uhl.Effect;
import com.dortara.uhl.reflect2.ImmVibeReflector;

/**
 Represents a playing effect.
 */
public final class TwoZeroEffect
    implements Effect
{
    // -------------------------------------------------------------------------
    // Private data
    // -------------------------------------------------------------------------

    private int deviceId;
    private int effectId;
    private ImmVibeReflector proxy;

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------

    /**
     Creates a new TwoZeroEffect.

     @param deviceId A device handle.
     @param effectId The ID of a playing effect.
     */
    public TwoZeroEffect(int deviceId, int effectId)
    {
        // Stored as given; neither value is checked against -1.
        this.deviceId = deviceId;
        this.effectId = effectId;

        // Each effect obtains the shared instance and then creates its own proxy.
        ImmVibeReflector.getInstance();
        proxy = ImmVibeReflector.createInstance();
    }


    @Override
    public final void finalize()
    {
        // Only drops the proxy reference; the playing effect is not stopped here.
        proxy = null;
    }
}
