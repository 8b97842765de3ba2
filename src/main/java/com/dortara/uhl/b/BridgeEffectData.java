package com.dortara.uhl.b;

import com.dortara.uhl.EffectData;
import com.dortara.uhl.reflect.ImmVibeBridge;

/**
 * 
 * 包装本地IVTBuffer
 */
public final class BridgeEffectData implements EffectData {
	/**
	 * Null until setData is first called; getData and getEffectIndexFromName both read its data
	 * field.
	 */
	private com.dortara.uhl.reflect.EffectData buffer = null;

	/**
	 * Returns the wrapped buffer object itself, not its bytes.
	 */
	@Override
	public final Object getDriverData() {
		return buffer;
	}

	@Override
	public final void setData(byte[] data) {
		// Each call replaces the wrapped buffer with a new one built from data.
		buffer = new com.dortara.uhl.reflect.EffectData(data);
	}

	@Override
	public final byte[] getData() {
		// Returns the raw byte field of the wrapped buffer.
		return buffer.data;
	}

	@Override
	public final int getEffectIndexFromName(String effectName) {
		// The name lookup goes through the shared bridge instance, using the raw bytes.
		return ImmVibeBridge.getInstance().getEffectIndexFromName(buffer.data, effectName);
	}
}
