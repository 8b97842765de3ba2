package com.dortara.uhl.b;

import com.dortara.uhl.g;

public final class b implements g {
	/**
	 * Stores the effect only; no operations use it here.
	 */
	private com.dortara.uhl.b.a.b a = null;

	public b(com.dortara.uhl.b.a.b nativeEffect) {
		a = nativeEffect;
	}
}
