/*
 * Stand-in for the vendor haptics framework: an effect bank. The stand-in's bank is text, one
 * effect a line: "<name> <duration ms> <amplitude 1-255>".
 */
package com.dortara;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IVTBuffer {
    static final class Effect {
        final String name;
        final long durationMs;
        final int amplitude;

        Effect(String name, long durationMs, int amplitude) {
            this.name = name;
            this.durationMs = durationMs;
            this.amplitude = amplitude;
        }
    }

    private final byte[] buffer;
    private final List<Effect> effects = new ArrayList<>();

    public IVTBuffer(byte[] buffer) {
        this.buffer = buffer;
        for (String line : new String(buffer, StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3) {
                effects.add(new Effect(fields[0], Long.parseLong(fields[1]), Integer.parseInt(fields[2])));
            } else if (!line.trim().isEmpty()) {
                throw new RuntimeException("VIBE_E_INVALID_ARGUMENT: not an effect bank");
            }
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getEffectIndexFromName(String name) {
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).name.equals(name)) {
                return i;
            }
        }
        throw new RuntimeException("VIBE_E_INVALID_ARGUMENT: no effect " + name);
    }

    Effect effect(int index) {
        if (index < 0 || index >= effects.size()) {
            throw new RuntimeException("VIBE_E_INVALID_ARGUMENT: no effect " + index);
        }
        return effects.get(index);
    }
}
