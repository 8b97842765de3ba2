package com.dortara.uhl.composite;

import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.reflect2.ImmVibeReflector;

/**
 * Drives ImmVibe through ImmVibeReflector. handle and deviceId hold -1 while nothing is open.
 */
public final class CompositeDeviceDriver implements DeviceDriver {
	private int handle = -1;

	private int deviceId = -1;

	private ImmVibeReflector proxy = null;

	@Override
	public final void initComposite(final android.content.Context context) {
		// Resets ImmVibeReflector before taking the instance this driver uses.
		ImmVibeReflector.getInstance();

		this.proxy = ImmVibeReflector.createInstance();

		this.deviceId = -1;

		int deviceCount = proxy.getDeviceCount();

		// Fills indices 0 to deviceCount-1 so the composite covers every device. With zero devices
		// the array is empty.
		int[] indices = new int[deviceCount];

		for (int deviceIndex = 0; deviceIndex < deviceCount; deviceIndex++) {
			indices[deviceIndex] = deviceIndex;
		}

		// Try the primary license key first and fall back to the second one.
		try {
			this.handle = proxy.openCompositeDevice(indices, deviceCount,
					"YOUR_PRIMARY_LICENSE_KEY");
		} catch (RuntimeException e) {
			this.handle = proxy.openCompositeDevice(indices, deviceCount,
					"YOUR_FALLBACK_LICENSE_KEY");
		}
	}

	@Override
	public final void open(final android.content.Context context, final int deviceIndex) {
		ImmVibeReflector.getInstance();

		this.proxy = ImmVibeReflector.createInstance();

		this.deviceId = deviceIndex;

		// Try the primary license key first and fall back to the second one.
		try {
			this.handle = proxy.openDevice(this.deviceId, "YOUR_PRIMARY_LICENSE_KEY");
		} catch (RuntimeException e) {
			this.handle = proxy.openDevice(this.deviceId, "YOUR_FALLBACK_LICENSE_KEY");
		}
	}

	@Override
	public final void close() {
		// Closes the current handle even when it is -1; finalize checks that itself.
		proxy.closeDevice(this.handle);
		this.handle = -1;
		this.deviceId = -1;
	}

	@Override
	public final int getCapability() {
		// A composite (deviceId -1) spans devices 0 to count-1, so its first device answers.
		return proxy.getDeviceCapability(this.deviceId == -1 ? 0 : this.deviceId);
	}

	@Override
	public final Effect playEffect(final EffectDefinition effectDefinition, final int effectIndex) {
		return new CompositeEffectHandle(this.handle, proxy.playEffect(this.handle, effectDefinition.getData(), effectIndex));
	}

	@Override
	public final void finalize() {
		// Only an open handle is closed during finalization.
		if (-1 != this.handle) {
			this.close();
		}

		this.proxy = null;
	}
}
