package com.dortara.uhl.composite;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.composite.reflect.ReflectDevice;

public final class CompositeDeviceManager implements DeviceManagerInterface {
	private ReflectDevice device = null;

	/**
	 * device stays null until init, so getDeviceCount before init throws NullPointerException.
	 */
	public CompositeDeviceManager() {
		this.device = null;
	}

	@Override
	public final void init() {
		// Every init call resets ReflectDevice again.
		ReflectDevice.stop();
		
		this.device = ReflectDevice.getCapability();
	}

	@Override
	public final int getDeviceCount() {
		return device.device().getDeviceCount();
	}

	@Override
	public final void finalize() {
		this.device = null;
	}
}
