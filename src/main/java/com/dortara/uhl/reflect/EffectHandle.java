/*
 * Pairs a device handle with the id ImmVibeBridge.playEffect returned; only same-package code can
 * construct it.
 */
package com.dortara.uhl.reflect;

public final class EffectHandle 
{
	private int deviceHandle;
	private int effectHandle;
	
	protected EffectHandle(int deviceHandle, int effectHandle)
	{
		this.deviceHandle = deviceHandle;
		this.effectHandle = effectHandle;
	}
}
