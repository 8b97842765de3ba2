/*
 * Stand-in for the vendor haptics framework: an open haptic device that plays an effect of an
 * IVTBuffer as one vibration of the phone's vibrator. Only the members the code calls.
 */
package com.dortara;

import android.os.VibrationEffect;

public class Device {
    /** Capability 3: the number of actuators. */
    static final int CAPABILITY_ACTUATORS = 3;

    private final int index;

    private Device(int index) {
        if (index >= ImmVibe.getInstance().getDeviceCount()) {
            throw new RuntimeException("VIBE_E_INVALID_ARGUMENT: no device " + index);
        }
        this.index = index;
    }

    /** The composite of every device: here the one vibrator. */
    public static Device newDevice() {
        return new Device(0);
    }

    public static Device newDevice(int index) {
        return new Device(index);
    }

    public void close() {
        ImmVibe.vibrator().cancel();
    }

    public int getCapabilityInt32(int capability) {
        return capability == CAPABILITY_ACTUATORS ? 1 : 0;
    }

    public EffectHandle playIVTEffect(IVTBuffer buffer, int effectIndex) {
        IVTBuffer.Effect effect = buffer.effect(effectIndex);
        ImmVibe.vibrator().vibrate(VibrationEffect.createOneShot(effect.durationMs, effect.amplitude));
        return new EffectHandle(index, effectIndex);
    }
}
