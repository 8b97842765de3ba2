/*
 * Wraps a native EffectHandle as an Effect, storing the handle and exposing nothing else.
 */
package com.dortara.uhl.a;

import com.dortara.EffectHandle;
import com.dortara.uhl.Effect;

public final class FrameworkEffect implements Effect {
	private EffectHandle handle = null;

	public FrameworkEffect(EffectHandle nativeHandle) {
		handle = nativeHandle;
	}
}
