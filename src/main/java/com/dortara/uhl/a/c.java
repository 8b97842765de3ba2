package com.dortara.uhl.a;

import com.dortara.IVTBuffer;
import com.dortara.uhl.i;

public final class c implements i {
	/**
	 * Null until a(byte[]) is called; the other methods need it set.
	 */
	private IVTBuffer a = null;

	@Override
	public final Object a() {
		return a;
	}

	@Override
	public final void a(byte[] data) {
		// Replaces any earlier buffer.
		a = new IVTBuffer(data);
	}

	@Override
	public final byte[] b() {
		return a.getBuffer();
	}

	@Override
	public final int a(String effectName) {
		return a.getEffectIndexFromName(effectName);
	}
}
