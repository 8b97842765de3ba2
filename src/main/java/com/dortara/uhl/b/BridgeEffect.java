/*
 * Wraps a reflect EffectHandle as an Effect, storing it and exposing nothing else.
 */
package com.dortara.uhl.b;

import com.dortara.uhl.Effect;
import com.dortara.uhl.reflect.EffectHandle;

public final class BridgeEffect implements Effect {
	private EffectHandle handle = null;

	public BridgeEffect(EffectHandle nativeEffect) {
		handle = nativeEffect;
	}
}
