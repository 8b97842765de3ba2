/*
 * Implements DeviceDriver over the reflect VibeDevice and ImmVibeBridge. Either initComposite or
 * open must run first to set device, because close, getCapability and playEffect all dereference
 * it. close releases the handle through the bridge and marks both handle and id as -1. playEffect
 * plays the indexed effect from the driver data and wraps the returned native handle in a
 * BridgeEffect.
 */
package com.dortara.uhl.b;

import android.content.Context;

import com.dortara.uhl.DeviceDriver;
import com.dortara.uhl.Effect;
import com.dortara.uhl.EffectDefinition;
import com.dortara.uhl.reflect.EffectData;
import com.dortara.uhl.reflect.EffectHandle;
import com.dortara.uhl.reflect.ImmVibeBridge;
import com.dortara.uhl.reflect.VibeDevice;

public final class BridgeDeviceDriver implements DeviceDriver {
	/**
	 * Null until initComposite or open runs. A later call to either replaces it without closing
	 * the previous device.
	 */
	private VibeDevice device = null;

	@Override
	public final void initComposite(Context context) {
		device = VibeDevice.openComposite();
	}

	@Override
	public final void open(Context context, int deviceIndex) {
		device = VibeDevice.openDevice(deviceIndex);
	}

	@Override
	public final void close() {
		ImmVibeBridge.getInstance().closeDevice(device.handle);
		// Marked -1 after closing so the object no longer holds a live handle value.
		device.handle = -1;
		device.deviceId = -1;
	}

	@Override
	public final int getCapability() {
		// Reads the capability through the device id, not the handle passed to close.
		return ImmVibeBridge.getInstance().getDeviceCapability(device.deviceId);
	}

	@Override
	public final Effect playEffect(EffectDefinition buffer, int effectIndex) {
		// buffer.getDriverData() must be the reflect EffectData of BridgeEffectData, not the
		// com.dortara.IVTBuffer wrapper.
		EffectHandle nativeHandle =
				device.playEffect((EffectData) buffer.getDriverData(), effectIndex);
		// The caller keeps the BridgeEffect, which holds the native effect handle returned by the
		// play call.
		return new BridgeEffect(nativeHandle);
	}
}
