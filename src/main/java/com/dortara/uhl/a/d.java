package com.dortara.uhl.a;

import com.dortara.ImmVibe;
import com.dortara.uhl.j;

public final class d implements j {
	/**
	 * Null until a() fetches the singleton; b() needs it.
	 */
	private ImmVibe a = null;

	@Override
	public final void a() {
		a = ImmVibe.getInstance();
	}

	@Override
	public final int b() {
		return a.getDeviceCount();
	}
}
