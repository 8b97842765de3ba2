package com.dortara.uhl.a;

import android.content.Context;

import com.dortara.Device;
import com.dortara.EffectHandle;
import com.dortara.IVTBuffer;
import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;

/**
 * The back-end over the com.dortara device API: devices, effect handles and IVT buffers of that
 * library.
 */
public final class FrameworkDeviceDriver implements DeviceDriver {
	/**
	 * Stays null until initComposite or open runs; every other method needs it set.
	 */
	private Device device = null;

	@Override
	public final void initComposite(Context context) {
		device = Device.newDevice();
	}

	@Override
	public final void open(Context context, int deviceIndex) {
		device = Device.newDevice(deviceIndex);
	}

	@Override
	public final void close() {
		// Releases the device; it must not be used afterwards.
		device.close();
	}

	@Override
	public final int getCapability() {
		// Capability id 3 is passed through unchanged.
		return device.getCapabilityInt32(3);
	}

	@Override
	public final Effect playEffect(EffectDefinition buffer, int effectIndex) {
		// buffer.getDriverData() must hold an IVTBuffer, the kind of buffer FrameworkEffectData wraps.
		EffectHandle handle = device.playIVTEffect((IVTBuffer) buffer.getDriverData(), effectIndex);
		// Only wraps the handle; the returned effect offers no operations.
		return new FrameworkEffect(handle);
	}
}
