package com.dortara.uhl.a;

import android.content.Context;

import com.dortara.Device;
import com.dortara.EffectHandle;
import com.dortara.IVTBuffer;
import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;

public final class a_2 implements DeviceDriver {
	/**
	 * Stays null until one of the a(Context...) methods runs; every other method needs it set.
	 */
	private Device a = null;

	@Override
	public final void initComposite(Context context) {
		a = Device.newDevice();
	}

	@Override
	public final void open(Context context, int deviceId) {
		a = Device.newDevice(deviceId);
	}

	@Override
	public final void close() {
		// Releases the device; a must not be used afterwards.
		a.close();
	}

	@Override
	public final int getCapability() {
		// Capability id 3 is passed through unchanged.
		return a.getCapabilityInt32(3);
	}

	@Override
	public final Effect playEffect(EffectDefinition buffer, int ePlayPeriod) {
		// buffer.getDriverData() must hold an IVTBuffer, the kind of buffer c in this package wraps.
		EffectHandle handle = a.playIVTEffect((IVTBuffer) buffer.getDriverData(), ePlayPeriod);
		return new b(handle);
	}
}
