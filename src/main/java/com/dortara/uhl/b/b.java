package com.dortara.uhl.b;

import com.dortara.uhl.Effect;
import com.dortara.uhl.reflect.EffectHandle;

public final class b implements Effect {
	/**
	 * Stores the effect only; no operations use it here.
	 */
	private EffectHandle a = null;

	public b(EffectHandle nativeEffect) {
		a = nativeEffect;
	}
}
