package com.dortara.uhl.composite;

import com.dortara.uhl.EffectData;
import com.dortara.uhl.reflect2.ImmVibeReflector;

/**
 * Effect bytes plus a ImmVibeReflector used to look up effect indices by name.
 */
public final class CompositeEffectData implements EffectData {
	private byte[] data;

	private ImmVibeReflector proxy = null;

	public CompositeEffectData() {
		ImmVibeReflector.getInstance();
		
		this.proxy = ImmVibeReflector.createInstance();
	}

	@Override
	public final Object getDriverData() {
		// getDriverData and getData return the same stored array.
		return this.data;
	}

	@Override
	public final void setData(final byte[] value) {
		this.data = value;
	}

	@Override
	public final byte[] getData() {
		return this.data;
	}

	@Override
	public final int getEffectIndexFromName(final String name) {
		// Searches the stored bytes, so set them with setData first.
		return proxy.getEffectIndexFromName(this.data, name);
	}

	@Override
	public final void finalize() {
		this.proxy = null;
	}
}
