package com.dortara.uhl;

/** An effect bank held for one back-end: set from IVT bytes, effects found by name. */
public interface EffectData extends EffectDefinition {
    /**
     * Replaces the bank; indices from an earlier bank no longer apply.
     */
    void setData(byte[] data);

    /** The index of the named effect in the bank. */
    int getEffectIndexFromName(String name);
}
