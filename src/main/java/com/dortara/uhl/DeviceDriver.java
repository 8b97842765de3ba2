package com.dortara.uhl;

import android.content.Context;

/** One open haptic device of a back-end. */
public interface DeviceDriver {
    /** Opens every device as one composite device. */
    void initComposite(Context context);

    /** Opens the device with the given index. */
    void open(Context context, int deviceIndex);

    /**
     * Releases the device; initComposite or open must run again before further use.
     */
    void close();

    int getCapability();

    /** Plays the effect with the given index from the bank. */
    Effect playEffect(EffectDefinition effects, int effectIndex);
}
