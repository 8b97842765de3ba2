/*
 * Stand-in for the vendor haptics framework (it belongs to a device): one device when the
 * phone has a vibrator, none otherwise. Only the members the code calls.
 */
package com.dortara;

import android.app.ActivityThread;
import android.os.Vibrator;

public class ImmVibe {
    private static final ImmVibe instance = new ImmVibe();

    public static ImmVibe getInstance() {
        return instance;
    }

    /** The device's vibrator, which the stand-in drives. */
    static Vibrator vibrator() {
        return ActivityThread.currentApplication().getSystemService(Vibrator.class);
    }

    public int getDeviceCount() {
        Vibrator vibrator = vibrator();
        return vibrator != null && vibrator.hasVibrator() ? 1 : 0;
    }
}
