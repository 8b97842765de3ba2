package com.dortara.uhl.b;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect.ImmVibeBridge;

/**
 * 
 * 包装本地ImmVibe
 */
public final class BridgeDeviceManager implements DeviceManagerInterface {
	private ImmVibeBridge bridge = null;

	@Override
	public final void initialize() {
		// Fetches the shared instance; getDeviceCount needs this to have run first.
		bridge = ImmVibeBridge.getInstance();
	}

	@Override
	public final int getDeviceCount() {
		// Throws NullPointerException when initialize has not run.
		return bridge.getDeviceCount();
	}
}
