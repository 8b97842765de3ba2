package com.dortara.uhl.b;

import android.content.Context;

import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.reflect.EffectData;
import com.dortara.uhl.reflect.EffectHandle;
import com.dortara.uhl.reflect.ImmVibeBridge;
import com.dortara.uhl.reflect.VibeDevice;

public final class a_2 implements DeviceDriver {
	private VibeDevice a = null;

	@Override
	public final void initComposite(Context context) {
		a = VibeDevice.openComposite();
	}

	@Override
	public final void open(Context context, int deviceId) {
		a = VibeDevice.openDevice(deviceId);
	}

	@Override
	public final void close() {
		// Closes by device handle, then sets both fields to -1 to mark the wrapper as closed.
		VibeDevice nativeDevice = a;
		ImmVibeBridge.getInstance().closeDevice(nativeDevice.handle);
		nativeDevice.handle = -1;
		nativeDevice.deviceId = -1;
	}

	@Override
	public final int getCapability() {
		VibeDevice nativeDevice = a;
		// Reads the capability through the device id, not the handle passed to close.
		return ImmVibeBridge.getInstance().getDeviceCapability(nativeDevice.deviceId);
	}

	@Override
	public final Effect playEffect(EffectDefinition buffer, int ePlayPeriod) {
		// buffer.getDriverData() must be the reflect EffectData of this package's c, not the
		// com.dortara.IVTBuffer wrapper.
		EffectHandle nativeHandle =
				a.playEffect((EffectData) buffer.getDriverData(), ePlayPeriod);
		return new b(nativeHandle);
	}
}
