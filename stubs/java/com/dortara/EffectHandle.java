/* Stand-in for the vendor haptics framework: names a playing effect. */
package com.dortara;

public class EffectHandle {
    final int device;
    final int effectIndex;

    EffectHandle(int device, int effectIndex) {
        this.device = device;
        this.effectIndex = effectIndex;
    }
}
