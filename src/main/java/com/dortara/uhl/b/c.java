package com.dortara.uhl.b;

import com.dortara.uhl.EffectData;
import com.dortara.uhl.reflect.ImmVibeBridge;

/**
 * 
 * 包装本地IVTBuffer
 */
public final class c implements EffectData {
	private com.dortara.uhl.reflect.EffectData a = null;

	@Override
	public final Object getDriverData() {
		return a;
	}

	@Override
	public final void setData(byte[] data) {
		// Each call replaces the wrapped buffer with a new one built from data.
		a = new com.dortara.uhl.reflect.EffectData(data);
	}

	@Override
	public final byte[] getData() {
		// Returns the raw byte field of the wrapped buffer.
		return a.data;
	}

	@Override
	public final int getEffectIndexFromName(String effectName) {
		com.dortara.uhl.reflect.EffectData nativeBuffer = a;
		// The name lookup goes through the shared d instance, using the raw bytes.
		return ImmVibeBridge.getInstance().getEffectIndexFromName(nativeBuffer.data, effectName);
	}
}
