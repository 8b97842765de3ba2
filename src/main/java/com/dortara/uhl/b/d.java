package com.dortara.uhl.b;

import com.dortara.uhl.j;

/**
 * 
 * 包装本地ImmVibe
 */
public final class d implements j {
	private com.dortara.uhl.b.a.d a = null;

	@Override
	public final void a() {
		// Fetches the shared instance; b() needs this to have run first.
		a = com.dortara.uhl.b.a.d.a();
	}

	@Override
	public final int b() {
		return a.b();
	}
}
