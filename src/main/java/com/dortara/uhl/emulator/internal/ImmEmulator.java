package com.dortara.uhl.emulator.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import java.util.Timer;

/**
 * Java side of the native emulator. Native state is driven by a timer that runs DriverUpdate every
 * 25 ms.
 */
public class ImmEmulator
{
    private static ImmEmulator instance = null;

    /**
     * Package-private so EmulatorUpdateTask can pass it to DriverUpdate; volatile because the
     * timer thread reads it.
     */
    volatile Vibrator vibrator = null;
    private Timer timer = null;

    static
    {
        // Loads when the class is initialized, before any native method can be called. If the
        // library is missing, UnsatisfiedLinkError is thrown.
        System.loadLibrary("ImmEmulatorJ");
    }

    // -----------------------------------------------------------------
    // Construction/destruction
    // -----------------------------------------------------------------

    public ImmEmulator()
    {
        this.timer = new Timer();
        Initialize2();
        // The first update runs immediately and then every 25 ms, on the Timer's own thread.
        // vibrator is still null until initVibrator runs.
        this.timer.schedule(new EmulatorUpdateTask(this), 0, 25);
    }


    /**
     @brief Returns the singleton instance of the ImmEmulator class.
     @return The singleton.
     */
    public static ImmEmulator getInstance()
    {
        // The first call creates the emulator; later calls reuse it.
        if(null == instance)
        {
            instance = new ImmEmulator();
        }

        return instance;
    }

    // -----------------------------------------------------------------
    // Internal methods
    // -----------------------------------------------------------------

    /** @brief Checks the VIBRATE permission and fetches the vibrator service. */
    public final void initVibrator(Context context)
    {
      // Throws SecurityException without VIBRATE, before the vibrator service is fetched.
      if(PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE))
      {
          throw new SecurityException("Emulator requires VIBRATE permission");
      }

      this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private native void Initialize2();
    private native void Terminate2();
    private native int GetDeviceCount();
    private native int GetDeviceCapabilityInt32(int deviceId, int capId);
    private native int OpenCompositeDevice2(int[] devices, int deviceCount);
    private native int OpenDevice2(int deviceIndex);
    private native void CloseDevice2(int deviceHandle);
    private native int PlayIVTEffect(int deviceHandle, byte[] bytes, int effectIndex);
    private native int GetIVTEffectIndexFromName(byte[] bytes, String name);

    /**
     * Package-private so EmulatorUpdateTask can call it.
     */
    final native int DriverUpdate(Vibrator vibrator);

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            this.vibrator = null;

            if(null != this.timer)
            {
                // Cancelling the timer before Terminate2 means no further update is scheduled
                // after the native side is terminated.
                this.timer.cancel();
                this.timer = null;
            }

            Terminate2();
        }
        catch(Exception e1)
        {
        }
        finally
        {
            // In finally so the superclass finalizer runs even when cleanup throws.
            super.finalize();
        }
    }

    // -----------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------

    /** @brief Get the number of devices registered by the emulator. */
    public final int getDeviceCount()
    {
        return GetDeviceCount();
    }

    /** @brief Get a capability field for a device. */
    public final int getDeviceCapability(int deviceIndex)
    {
        int capId = 3; // capability type queried from the emulator

        return GetDeviceCapabilityInt32(deviceIndex, capId);
    }

    /** @brief Opens a physical device handle for the emulator. */
    public final int openDevice(int deviceIndex)
    {
        return OpenDevice2(deviceIndex);
    }

    /** @brief Opens a composite device handle for the emulator. */
    public final int openCompositeDevice(int deviceCount)
    {
        // No device array is passed, only the count.
        return OpenCompositeDevice2(null, deviceCount);
    }

    /** @brief Closes a device handle for the emulator. */
    public final void closeDevice(int deviceId)
    {
        // -1 marks a closed handle; skipping it makes repeated closes harmless.
        if(deviceId != -1) CloseDevice2(deviceId);
    }

    /** @brief Plays data on the emulator. */
    public final int playEffect(int deviceId, byte[] data, int effectIndex)
    {
        return PlayIVTEffect(deviceId, data, effectIndex);
    }

    /** @brief Returns the index of a named effect in IVT data. */
    public final int getEffectIndexFromName(byte[] bytes, String name)
    {
        return GetIVTEffectIndexFromName(bytes, name);
    }
}
