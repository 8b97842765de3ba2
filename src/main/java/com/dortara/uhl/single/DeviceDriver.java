package com.dortara.uhl.single;

import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.reflect2.ImmVibeReflector;

/**
 * Same driver contract as the composite driver, backed by an ImmVibeReflector instance.
 */
public final class DeviceDriver implements com.dortara.uhl.DeviceDriver {
	private int handle = -1;

	private int deviceId = -1;

	private ImmVibeReflector device = null;

	@Override
	public final void initComposite(final android.content.Context context) {
		// The result of getInstance is discarded; only createInstance supplies the device.
		ImmVibeReflector.getInstance();
		this.device = ImmVibeReflector.createInstance();

		this.deviceId = -1;

		int deviceCount = device.getDeviceCount();

		int[] indices = new int[deviceCount];

		for (int deviceIndex = 0; deviceIndex < deviceCount; deviceIndex++) {
			indices[deviceIndex] = deviceIndex;
		}

		// Try the primary license key first and fall back to the second one.
		try {
			// Tries the primary key first; a RuntimeException switches to the fallback key.
			this.handle = device.openCompositeDevice(indices, deviceCount, "YOUR_PRIMARY_LICENSE_KEY");
		} catch (RuntimeException e) {
			this.handle = device.openCompositeDevice(indices, deviceCount, "YOUR_FALLBACK_LICENSE_KEY");
		}
	}

	@Override
	public final void open(final android.content.Context context, final int device_id) {
		ImmVibeReflector.getInstance();
		this.device = ImmVibeReflector.createInstance();

		this.deviceId = device_id;

		try {
			this.handle = device.openDevice(this.deviceId, "YOUR_PRIMARY_LICENSE_KEY");
		} catch (RuntimeException e) {
			this.handle = device.openDevice(this.deviceId, "YOUR_FALLBACK_LICENSE_KEY");
		}
	}

	@Override
	public final void close() {
		device.closeDevice(this.handle);
		this.handle = -1;
		this.deviceId = -1;
	}

	@Override
	public final int getCapability() {
		// A composite (deviceId -1) spans devices 0 to count-1, so its first device answers.
		return device.getDeviceCapability(this.deviceId == -1 ? 0 : this.deviceId);
	}

	@Override
	public final Effect playEffect(final EffectDefinition effectDefinition, final int nMagnitude) {
		// Reuses the composite package's effect handle type.
		return new com.dortara.uhl.composite.CompositeEffectHandle(this.handle,
				device.playEffect(this.handle, effectDefinition.getData(), nMagnitude));
	}

	@Override
	public final void finalize() {
		// Only closes when handle is not -1.
		if (-1 != this.handle) {
			this.close();
		}

		this.device = null;
	}
}
