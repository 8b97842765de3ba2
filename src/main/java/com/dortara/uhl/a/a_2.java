package com.dortara.uhl.a;

import android.content.Context;

import com.dortara.Device;
import com.dortara.EffectHandle;
import com.dortara.IVTBuffer;
import com.dortara.uhl.g;
import com.dortara.uhl.h;
import com.dortara.uhl.k;

public final class a_2 implements h {
	/**
	 * Stays null until one of the a(Context...) methods runs; every other method needs it set.
	 */
	private Device a = null;

	@Override
	public final void a(Context context) {
		a = Device.newDevice();
	}

	@Override
	public final void a(Context context, int deviceId) {
		a = Device.newDevice(deviceId);
	}

	@Override
	public final void a() {
		// Releases the device; a must not be used afterwards.
		a.close();
	}

	@Override
	public final int b() {
		// Capability id 3 is passed through unchanged.
		return a.getCapabilityInt32(3);
	}

	@Override
	public final g a(k buffer, int ePlayPeriod) {
		// buffer.b() must hold an IVTBuffer, the kind of buffer c in this package wraps.
		EffectHandle handle = a.playIVTEffect((IVTBuffer) buffer.b(), ePlayPeriod);
		return new b(handle);
	}
}
