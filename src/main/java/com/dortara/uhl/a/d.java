package com.dortara.uhl.a;

import com.dortara.ImmVibe;
import com.dortara.uhl.DeviceManagerInterface;

public final class d implements DeviceManagerInterface {
	/**
	 * Null until a() fetches the singleton; b() needs it.
	 */
	private ImmVibe a = null;

	@Override
	public final void initialize() {
		a = ImmVibe.getInstance();
	}

	@Override
	public final int getDeviceCount() {
		return a.getDeviceCount();
	}
}
