/*
 * Opens a single or composite device through ImmVibeBridge and plays effects on the handle it gets
 * back; deviceId -1 marks a composite device.
 */
package com.dortara.uhl.reflect;

public final class VibeDevice 
{
	public int handle;
	public int deviceId;

	protected VibeDevice()
	{
	}

	public static VibeDevice openComposite()
	{
		VibeDevice voDevice = new VibeDevice();
		voDevice.deviceId = -1;
		// Both getInstance calls return the same bridge, and the composite covers the device count
		// at this moment.
		voDevice.handle = ImmVibeBridge.getInstance().openCompositeDevice(ImmVibeBridge.getInstance().getDeviceCount());
		return voDevice;
	}

	public static VibeDevice openDevice(int deviceId)
	{
		VibeDevice voDevice = new VibeDevice();
		voDevice.deviceId = deviceId;
		voDevice.handle = ImmVibeBridge.getInstance().openDevice(deviceId);
		return voDevice;	
	}

	public final EffectHandle playEffect(EffectData data,int effectIndex)
	{
		return new EffectHandle(handle,ImmVibeBridge.getInstance().playEffect(handle, data.data, effectIndex));
	}
}
