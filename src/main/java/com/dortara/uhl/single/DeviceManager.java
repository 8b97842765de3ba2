package com.dortara.uhl.single;

import android.util.Log;

import com.dortara.uhl.DeviceManagerInterface;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class DeviceManager implements DeviceManagerInterface {
	private ImmVibeReflector device = null;

	@Override
	public final void initialize() {
		// Repeated init calls keep the existing device.
		if (null == this.device) {
			ImmVibeReflector.getInstance();
			this.device = ImmVibeReflector.createInstance();

			// A null instance is logged and then thrown as RuntimeException("VIBE_E_FAIL").
			if (null == this.device) {
				Log.e("com.dortara.uhl.three_three.reflection.ImmVibe", "VIBE_E_FAIL: Unable to access com.dortara.android.ImmVibe instance");
				
				throw new RuntimeException("VIBE_E_FAIL");
			}

		}
	}

	@Override
	public final int getDeviceCount() {
		// Throws NullPointerException unless init has succeeded first.
		return this.device.getDeviceCount();
	}

	@Override
	public final void finalize() {
		this.device = null;
	}
}
