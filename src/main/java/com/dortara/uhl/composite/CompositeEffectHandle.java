package com.dortara.uhl.composite;

import com.dortara.uhl.Effect;
import com.dortara.uhl.composite.reflect.ReflectDevice;

/**
 * Effect returned by playEffect. It keeps the device handle and the id the play call returned.
 */
public final class CompositeEffectHandle implements Effect {
	private int handle;

	private int effectId;

	private ReflectDevice device = null;

	public CompositeEffectHandle(final int handle, final int effectId) {
		// Each handle resets ReflectDevice before taking its own reference.
		ReflectDevice.stop();
		
		this.device = ReflectDevice.getCapability();
		
		this.handle = handle;
		this.effectId = effectId;
	}

	@Override
	public final void finalize() {
		this.device = null;
	}
}
