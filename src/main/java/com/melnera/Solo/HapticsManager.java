/*
 * Loads an effect bank asset, then tries the haptics back-ends in turn until one reports a device,
 * keeping its driver, its effect data and the effect index of each of the six strings. The
 * constructor does all the setup. playString then plays a string's effect through the kept driver,
 * throttled by the settings' haptics delay, and stopAll closes the driver for good. The static
 * enabled flag reflects the most recently constructed instance.
 */
package com.melnera.Solo;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.EffectData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Plays a haptic effect for each plucked string ("String1".."String6" of an effect bank asset)
 * through the haptics library, on the first back-end that reports a device.
 */
public final class HapticsManager {
    private static final String TAG = "HapticsManager";
    private static final int BACK_ENDS = 6;

    /** Whether a haptic device was found. */
    public static boolean enabled;

    private final Context context;
    private DeviceDriver device;
    private EffectData effects;
    /**
     * Effect index per string, with slot 0 for string 1; -1 marks a string whose named effect the
     * bank lacks, and playString skips it.
     */
    private final int[] stringEffects = new int[6];
    private long lastPlayed;

    public HapticsManager(Context context, String bankName) {
        this.context = context.getApplicationContext();
        // Reset first, so any failure below leaves it false, whatever an earlier instance found.
        enabled = false;
        byte[] bank;
        try {
            bank = readAsset(bankName);
        } catch (Exception e) {
            Log.w(TAG, "no effect bank " + bankName, e);
            return;
        }
        // The loop stops at the first back-end whose open assigned device. A back-end with no
        // devices returns without assigning it, so the loop moves on. Any Throwable, Errors
        // included, is logged and the next index is tried.
        for (int i = 0; i < BACK_ENDS && device == null; i++) {
            try {
                open(i, bank);
            } catch (Throwable t) {
                // this back-end has no device here: try the next
                Log.i(TAG, "haptics back-end " + i + " unavailable: " + t);
            }
        }
        enabled = device != null;
    }

    private void open(int backEnd, byte[] bank) {
        Object[] parts = backEnd(backEnd);
        DeviceManagerInterface manager = (DeviceManagerInterface) parts[0];
        manager.initialize();
        if (manager.getDeviceCount() < 1) {
            return;
        }
        EffectData data = (EffectData) parts[2];
        data.setData(bank);
        // Looks up the effects named String1 to String6; a lookup that throws marks that string -1
        // instead of failing the whole back-end.
        for (int string = 1; string <= 6; string++) {
            try {
                stringEffects[string - 1] = data.getEffectIndexFromName("String" + string);
            } catch (RuntimeException e) {
                stringEffects[string - 1] = -1;
            }
        }
        DeviceDriver driver = (DeviceDriver) parts[1];
        driver.open(context, 0);
        // These are assigned only after driver.open succeeds, so a failing open leaves device null
        // and the constructor keeps searching.
        effects = data;
        device = driver;
    }

    /** Device manager, device driver and effect data of one back-end, real devices first. */
    private static Object[] backEnd(int index) {
        switch (index) {
            case 0:
                return new Object[] {new com.dortara.uhl.a.FrameworkDeviceManager(), new com.dortara.uhl.a.FrameworkDeviceDriver(),
                        new com.dortara.uhl.a.FrameworkEffectData()};
            case 1:
                return new Object[] {new com.dortara.uhl.b.BridgeDeviceManager(), new com.dortara.uhl.b.BridgeDeviceDriver(),
                        new com.dortara.uhl.b.BridgeEffectData()};
            case 2:
                return new Object[] {new com.dortara.uhl.single.DeviceManager(), new com.dortara.uhl.single.DeviceDriver(),
                        new com.dortara.uhl.single.EffectData()};
            case 3:
                return new Object[] {new com.dortara.uhl.composite.CompositeDeviceManager(),
                        new com.dortara.uhl.composite.CompositeDeviceDriver(), new com.dortara.uhl.composite.CompositeEffectData()};
            case 4:
                return new Object[] {new com.dortara.uhl.twozero.TwoZeroDriver(), new com.dortara.uhl.twozero.TwoZeroDevice(),
                        new com.dortara.uhl.twozero.TwoZeroEffectData()};
            default:
                return new Object[] {new com.dortara.uhl.emulator.EmulatorDriver(), new com.dortara.uhl.emulator.EmulatorDevice(),
                        new com.dortara.uhl.emulator.EmulatorEffectData()};
        }
    }

    private byte[] readAsset(String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Plays the effect of a plucked string (1-6) when vibration and haptics are on. Within the
     * haptics delay of the previous effect, the new one replaces it with "stop previous" and is
     * dropped otherwise.
     */
    public void playString(int string) {
        Settings settings = Settings.instance;
        // string must be 1-6, since it indexes stringEffects outside the try. After stopAll,
        // device is null and every call returns here.
        if (device == null || !settings.enableVibration || !settings.hapticsEnabled || stringEffects[string - 1] < 0) {
            return;
        }
        try {
            long now = SystemClock.uptimeMillis();
            // Example: with a delay of 100 and the last effect at 5000, a call at 5050 falls
            // inside the delay and is dropped or replaces the running effect, while a call at 5100
            // plays normally.
            if (now - lastPlayed < settings.hapticsDelay) {
                if (!settings.hapticsStopPrev) {
                    return;
                }
                // Closing and reopening the driver cuts off the effect still playing before the
                // new one starts.
                device.close();
                device.open(context, 0);
            }
            device.playEffect(effects, stringEffects[string - 1]);
            lastPlayed = now;
        } catch (Throwable t) {
            Log.w(TAG, "haptic effect failed", t);
        }
    }

    /** Stops every effect and closes the device. */
    public void stopAll() {
        if (device != null) {
            try {
                device.close();
            } catch (Throwable t) {
                Log.w(TAG, "closing the haptic device failed", t);
            }
            // Cleared even when close throws, so later playString calls return early; nothing
            // reopens it.
            device = null;
        }
    }
}
