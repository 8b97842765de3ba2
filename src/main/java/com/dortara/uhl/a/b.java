package com.dortara.uhl.a;

import com.dortara.EffectHandle;
import com.dortara.uhl.Effect;

public final class b implements Effect {
	/**
	 * Holds the effect handle only; no operations use it here.
	 */
	private EffectHandle a = null;

	public b(EffectHandle nativeHandle) {
		a = nativeHandle;
	}
}
