package com.dortara.uhl.a;

import com.dortara.EffectHandle;
import com.dortara.uhl.g;

public final class b implements g {
	/**
	 * Holds the effect handle only; no operations use it here.
	 */
	private EffectHandle a = null;

	public b(EffectHandle nativeHandle) {
		a = nativeHandle;
	}
}
