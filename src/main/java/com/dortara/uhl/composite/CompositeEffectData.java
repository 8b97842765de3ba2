package com.dortara.uhl.composite;

import com.dortara.uhl.EffectData;
import com.dortara.uhl.composite.reflect.ReflectDevice;

/**
 * Effect bytes plus a ReflectDevice used to look up effect indices by name.
 */
public final class CompositeEffectData implements EffectData {
	private byte[] data;

	private ReflectDevice device = null;

	public CompositeEffectData() {
		ReflectDevice.stop();
		
		this.device = ReflectDevice.getCapability();
	}

	@Override
	public final Object getData() {
		// getData and getBytes return the same stored array.
		return this.data;
	}

	@Override
	public final void setData(final byte[] value) {
		this.data = value;
	}

	@Override
	public final byte[] getBytes() {
		return this.data;
	}

	@Override
	public final int getEffectIndex(final String name) {
		// Searches the stored bytes, so set them with setData first.
		return device.device().getIVTEffectIndexFromName(this.data, name);
	}

	@Override
	public final void finalize() {
		this.device = null;
	}
}
