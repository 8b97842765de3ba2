/*
 * Holds effect bytes that VibeDevice.playEffect hands to ImmVibeBridge.
 */
package com.dortara.uhl.reflect;

public final class EffectData
{
	public byte[] data;
	
	public EffectData(byte data[])
	{
		this.data = data;
	}
}
