package com.dortara.uhl.composite;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class CompositeDeviceManager implements DeviceManagerInterface {
	private ImmVibeReflector device = null;

	/**
	 * device stays null until init, so getDeviceCount before init throws NullPointerException.
	 */
	public CompositeDeviceManager() {
		this.device = null;
	}

	@Override
	public final void initialize() {
		// Every init call resets ImmVibeReflector again.
		ImmVibeReflector.getInstance();
		
		this.device = ImmVibeReflector.createInstance();
	}

	@Override
	public final int getDeviceCount() {
		return device.getDeviceCount();
	}

	@Override
	public final void finalize() {
		this.device = null;
	}
}
