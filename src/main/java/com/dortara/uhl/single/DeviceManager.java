/*
 * Lazily obtains one ImmVibeReflector and reports the device count through it; a null proxy after
 * creation is logged and raised as a RuntimeException.
 */
package com.dortara.uhl.single;

import android.util.Log;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class DeviceManager implements DeviceManagerInterface {
	private ImmVibeReflector proxy = null;

	@Override
	public final void initialize() {
		// Repeated initialize calls keep the existing proxy.
		if (null == this.proxy) {
			ImmVibeReflector.getInstance();
			this.proxy = ImmVibeReflector.createInstance();

			if (null == this.proxy) {
				Log.e("com.dortara.uhl.three_three.reflection.ImmVibe", "VIBE_E_FAIL: Unable to access com.dortara.android.ImmVibe instance");
				
				// proxy stays null after this throw, so a later initialize tries again.
				throw new RuntimeException("VIBE_E_FAIL");
			}

		}
	}

	@Override
	public final int getDeviceCount() {
		// Throws NullPointerException unless initialize has succeeded first.
		return this.proxy.getDeviceCount();
	}

	@Override
	public final void finalize() {
		// After finalize, getDeviceCount throws until initialize runs again.
		this.proxy = null;
	}
}
