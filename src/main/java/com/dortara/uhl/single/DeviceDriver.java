/*
 * Holds one device handle at a time, opened either as a composite of indices 0 to count-1 or as a
 * single device, through an ImmVibeReflector obtained on each open. close and getCapability use
 * the proxy set by an earlier initComposite or open, so calling them first throws
 * NullPointerException. playEffect wraps the returned effect id together with the current handle.
 * finalize closes a handle that is still open.
 */
package com.dortara.uhl.single;

import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.reflect2.ImmVibeReflector;

public final class DeviceDriver implements com.dortara.uhl.DeviceDriver {
	private int handle = -1;

	private int deviceId = -1;

	private ImmVibeReflector proxy = null;

	@Override
	public final void initComposite(final android.content.Context context) {
		// The result of getInstance is discarded; only createInstance supplies the proxy.
		ImmVibeReflector.getInstance();
		this.proxy = ImmVibeReflector.createInstance();

		this.deviceId = -1;

		// With zero devices the index array is empty, and it is still passed to
		// openCompositeDevice.
		int deviceCount = proxy.getDeviceCount();

		int[] indices = new int[deviceCount];

		for (int deviceIndex = 0; deviceIndex < deviceCount; deviceIndex++) {
			indices[deviceIndex] = deviceIndex;
		}

		// Try the primary license key first and fall back to the second one.
		try {
			this.handle = proxy.openCompositeDevice(indices, deviceCount, "YOUR_PRIMARY_LICENSE_KEY");
		} catch (RuntimeException e) {
			this.handle = proxy.openCompositeDevice(indices, deviceCount, "YOUR_FALLBACK_LICENSE_KEY");
		}
	}

	@Override
	public final void open(final android.content.Context context, final int deviceIndex) {
		ImmVibeReflector.getInstance();
		this.proxy = ImmVibeReflector.createInstance();

		this.deviceId = deviceIndex;

		// Any RuntimeException from the first key triggers the second try. If that one also fails,
		// the error propagates, leaving the old handle in place next to the new deviceId.
		try {
			this.handle = proxy.openDevice(this.deviceId, "YOUR_PRIMARY_LICENSE_KEY");
		} catch (RuntimeException e) {
			this.handle = proxy.openDevice(this.deviceId, "YOUR_FALLBACK_LICENSE_KEY");
		}
	}

	@Override
	public final void close() {
		proxy.closeDevice(this.handle);
		// -1 marks the driver as closed, and finalize checks for it before closing.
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
		return new com.dortara.uhl.composite.CompositeEffectHandle(this.handle,
				proxy.playEffect(this.handle, effectDefinition.getData(), effectIndex));
	}

	@Override
	public final void finalize() {
		if (-1 != this.handle) {
			this.close();
		}

		this.proxy = null;
	}
}
