package com.dortara.uhl.b;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect.ImmVibeBridge;

/**
 * 
 * 包装本地ImmVibe
 */
public final class d implements DeviceManagerInterface {
	private ImmVibeBridge a = null;

	@Override
	public final void initialize() {
		// Fetches the shared instance; b() needs this to have run first.
		a = ImmVibeBridge.getInstance();
	}

	@Override
	public final int getDeviceCount() {
		return a.getDeviceCount();
	}
}
