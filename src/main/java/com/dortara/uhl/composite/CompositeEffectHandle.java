/*
 * Pairs a device handle with the effect id from a play call, and takes its own ImmVibeReflector
 * reference when built; finalize only drops that reference.
 */
package com.dortara.uhl.composite;

import com.dortara.uhl.Effect;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class CompositeEffectHandle implements Effect {
	private int handle;

	private int effectId;

	private ImmVibeReflector proxy = null;

	public CompositeEffectHandle(final int handle, final int effectId) {
		// Each handle resets ImmVibeReflector before taking its own reference.
		ImmVibeReflector.getInstance();
		
		this.proxy = ImmVibeReflector.createInstance();
		
		this.handle = handle;
		this.effectId = effectId;
	}

	@Override
	public final void finalize() {
		this.proxy = null;
	}
}
