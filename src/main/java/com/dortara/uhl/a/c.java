package com.dortara.uhl.a;

import com.dortara.IVTBuffer;
import com.dortara.uhl.EffectData;

public final class c implements EffectData {
	/**
	 * Null until a(byte[]) is called; the other methods need it set.
	 */
	private IVTBuffer a = null;

	@Override
	public final Object getDriverData() {
		return a;
	}

	@Override
	public final void setData(byte[] data) {
		// Replaces any earlier buffer.
		a = new IVTBuffer(data);
	}

	@Override
	public final byte[] getData() {
		return a.getBuffer();
	}

	@Override
	public final int getEffectIndexFromName(String effectName) {
		return a.getEffectIndexFromName(effectName);
	}
}
