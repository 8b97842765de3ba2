package com.dortara.uhl.a;

import com.dortara.ImmVibe;
import com.dortara.uhl.DeviceManagerInterface;

public final class FrameworkDeviceManager implements DeviceManagerInterface {
	/**
	 * Null until initialize fetches the singleton; getDeviceCount needs it.
	 */
	private ImmVibe immVibe = null;

	@Override
	public final void initialize() {
		immVibe = ImmVibe.getInstance();
	}

	@Override
	public final int getDeviceCount() {
		// Throws NullPointerException unless initialize ran first.
		return immVibe.getDeviceCount();
	}
}
