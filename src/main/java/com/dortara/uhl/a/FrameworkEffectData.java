/*
 * Holds effect bytes in an IVTBuffer built by setData. getDriverData hands that buffer to a
 * driver, and the other getters read through it.
 */
package com.dortara.uhl.a;

import com.dortara.IVTBuffer;
import com.dortara.uhl.EffectData;

public final class FrameworkEffectData implements EffectData {
	/**
	 * Null until setData is called; the other methods need it set.
	 */
	private IVTBuffer buffer = null;

	@Override
	public final Object getDriverData() {
		return buffer;
	}

	@Override
	public final void setData(byte[] data) {
		buffer = new IVTBuffer(data);
	}

	@Override
	public final byte[] getData() {
		// Returns whatever the IVTBuffer built from the setData bytes reports as its buffer.
		return buffer.getBuffer();
	}

	@Override
	public final int getEffectIndexFromName(String effectName) {
		return buffer.getEffectIndexFromName(effectName);
	}
}
