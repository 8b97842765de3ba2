package com.dortara.uhl.twozero;

import android.content.Context;
import android.util.Log;

import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.reflect2.ImmVibeReflector;

/**
 * DeviceDriver for the 2.0 driver, reached through ImmVibeReflector. deviceId is -1 whenever no device
 * is open.
 */
public final class TwoZeroDevice
    implements DeviceDriver
{
    // -------------------------------------------------------------------------
    // Private data
    // -------------------------------------------------------------------------

    private int deviceId    = -1;
    private int deviceIndex = -1;
    private ImmVibeReflector proxy = null;

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------
    
    public TwoZeroDevice() { }

    // -------------------------------------------------------------------------
    // DeviceDriver methods
    // -------------------------------------------------------------------------

    /**
     @brief Initialize a composite device context.
     @param context A reference to the context. This is ignored.

     Composite devices are not supported in 2.0, so this method throws a RuntimeException.
     */
    @Override
    public final void initComposite(Context context)
    {
        Log.e("com.dortara.uhl.two_zero.Device", "VIBE_E_NOT_SUPPORTED: Composite devices are not supported in 2.0");
        throw new RuntimeException("VIBE_E_NOT_SUPPORTED");
    }

    /**
     @brief Initialize a 2.0 device. 
     @param context A reference to the application context.
     @param deviceIndex A device index for the physical Vibe device.
     */
    @Override
    public final void open(Context context, int deviceIndex)
    {
        // getInstance is called before this device creates its own proxy; its return value is not
        // used.
        ImmVibeReflector.getInstance();
        proxy = ImmVibeReflector.createInstance();

        this.deviceIndex = deviceIndex;
        String immerseSignature = "IMMERSE_SIGNATURE_PLACEHOLDER";
        String immproSignature  = "IMMPRO_SIGNATURE_PLACEHOLDER";

        // Falls back to the second signature if the first one is rejected
        try
        {
            // Any RuntimeException from the first attempt triggers the second signature, not only
            // a rejection. A failure of the second attempt reaches the caller.
            this.deviceId = proxy.openDevice(this.deviceIndex, immerseSignature);
        }

        catch(RuntimeException open2DeviceFailedException)
        {
            this.deviceId = proxy.openDevice(this.deviceIndex, immproSignature);
        }
    }


    @Override
    public final void close()
    {
        proxy.closeDevice(deviceId);
        // Resetting to -1 makes finalize skip a second close.
        deviceId = -1;
        deviceIndex = -1;
    }


    @Override
    public final int getCapability()
    {
        // Capabilities are queried by device index, not by the open handle.
        return proxy.getDeviceCapability(this.deviceIndex); // capability type queried from the driver
    }


    @Override
    public final Effect playEffect(EffectDefinition effectDefinition, int effectIndex)
    {
        int playingEffectId = proxy.playEffect(deviceId, effectDefinition.getData(), effectIndex);
        // The effect keeps the handle as it was at play time; a later close does not update it.
        return new TwoZeroEffect(deviceId, playingEffectId);
    }


    @Override
    public final void finalize()
    {
        // Closes only while a device is open. close resets deviceId, so this runs at most once per
        // open.
        if(-1 != deviceId) close();
        proxy = null;
    }
}
