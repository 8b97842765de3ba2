package com.dortara.uhl.composite;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class CompositeDeviceManager implements DeviceManagerInterface {
	private ImmVibeReflector proxy = null;

	/**
	 * proxy stays null until initialize, so getDeviceCount before it throws NullPointerException.
	 */
	public CompositeDeviceManager() {
		this.proxy = null;
	}

	@Override
	public final void initialize() {
		// Every initialize call resets ImmVibeReflector again.
		ImmVibeReflector.getInstance();
		
		this.proxy = ImmVibeReflector.createInstance();
	}

	@Override
	public final int getDeviceCount() {
		return proxy.getDeviceCount();
	}

	@Override
	public final void finalize() {
		this.proxy = null;
	}
}
