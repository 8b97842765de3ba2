/*
 * Holds one lazily built ImmVibe object and forwards each call to it through cached reflected
 * methods. Errors thrown inside ImmVibe come back as RuntimeException carrying only the cause's
 * message. Other reflection failures are printed and turned into fallback values: 0 for the device
 * count, capability and index lookups, and -1 for device handles and effect ids. VibeDevice
 * reaches it only through getInstance.
 */
package com.dortara.uhl.reflect;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches com.dortara.android.ImmVibe through reflection, loaded from system jars at run time.
 * Each Method lookup is cached on its first call.
 */
public final class ImmVibeBridge
{
	/**
	 * Created on the first getInstance call and then returned by every later call.
	 */
	private static ImmVibeBridge instance = null;

	private Class immVibeClass = null;
	/**
	 * If the constructor swallowed an error, this can stay null; later calls then fail inside
	 * their try blocks and return their fallback values.
	 */
	private Object immVibeObject;

	// Reflected ImmVibe methods, looked up lazily on first use.
	private Method getDeviceCountMethod = null;
	private Method getDeviceCapabilityMethod = null;
	private Method openDeviceMethod = null;
	private Method openCompositeDeviceMethod = null;
	private Method closeDeviceMethod = null;
	private Method playEffectMethod = null;
	private Method getEffectIndexFromNameMethod = null;
	
	private ClassLoader classLoader;	
		
	private ImmVibeBridge()
	{
		try 
		{
			// Both system jars go on one colon-separated path, with the loader of Object as the
			// parent.
			classLoader = new PathClassLoader(
					"/system/framework/ImmVibe.jar" + ":" + "/system/framework/ImmVibeAndroid.jar",
					Object.class.getClassLoader());
			immVibeClass = classLoader.loadClass("com.dortara.android.ImmVibe");
			Object object = immVibeClass.newInstance();
			if (object != null)
			{
				Method method = immVibeClass.getMethod("initialize");
				// ImmVibe is initialized here, before the object is stored, so a failure in
				// initialize leaves immVibeObject unset.
				method.invoke(object);
			}
			immVibeObject = object;
		}
		catch (InvocationTargetException ex) 
		{
			// Only the cause's message survives; its type and stack trace are not carried over.
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (ClassNotFoundException ex) 
		{
			throw new RuntimeException(ex.getMessage());
		}
		catch (UnsatisfiedLinkError ex) 
		{
			throw new RuntimeException(ex.getMessage());
		}
		catch (Exception ex)
		{
			// Any other failure is only printed, so getInstance still stores and returns this
			// partly built bridge.
			ex.printStackTrace();
		}    
	}
	
	public static ImmVibeBridge getInstance()
	{
		if (instance == null)
		{
			instance = new ImmVibeBridge();
		}
		return instance;
	}
	
	public final int getDeviceCount()
	{
		try
		{
			if (getDeviceCountMethod == null)
			{
				getDeviceCountMethod = immVibeClass.getMethod("getDeviceCount");
			}
			// invoke returns the int result boxed, so it is cast to Integer and unboxed.
			return ((Integer)getDeviceCountMethod.invoke(immVibeObject)).intValue();
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}

	public final int getDeviceCapability(int nDeviceIndex) {
		try
		{
			if (getDeviceCapabilityMethod == null)
			{
				Class[] args = {int.class, int.class};
				// The lookup needs two int parameters, and the second one is supplied below.
				getDeviceCapabilityMethod = immVibeClass.getMethod("getDeviceCapabilityInt32", args);
			}
			// The second argument is 3 on every call.
			return ((Integer)getDeviceCapabilityMethod.invoke(immVibeObject,nDeviceIndex,3)).intValue();
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
	
	public final int openDevice(int nDeviceIndex)
	{
		try {
			if (openDeviceMethod == null)
			{
				Class[] args = {int.class};
				openDeviceMethod = immVibeClass.getMethod("openDevice", args);
			}
		      return ((Integer)openDeviceMethod.invoke(immVibeObject,nDeviceIndex)).intValue();
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Reflection failures yield -1 here instead of an exception.
			return -1;
		}
	}
	
	/**
	 * Takes only a device count; VibeDevice.openComposite passes getDeviceCount here.
	 */
	public final int openCompositeDevice(int count) {
		try {
			if (openCompositeDeviceMethod == null)
			{
				Class[] args = {int.class};
				openCompositeDeviceMethod = immVibeClass.getMethod("openCompositeDevice", args);
			}
		      return ((Integer)openCompositeDeviceMethod.invoke(immVibeObject,count)).intValue();
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}		
	}
	
	public final void closeDevice(int hDevice)
	{
		try {
			if (closeDeviceMethod == null)
			{
				Class[] args = {int.class};
				closeDeviceMethod = immVibeClass.getMethod("closeDevice", args);
			}
			// Any value closeDevice returns is ignored.
			closeDeviceMethod.invoke(immVibeObject,hDevice);
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final int playEffect(int hDevice, byte[] pIVTEffect, int effectIndex)
	{
		try {
			if (playEffectMethod == null)
			{
				Class[] args = {int.class, byte[].class, int.class};
				// playEffect maps to ImmVibe's playIVTEffect, and the int it returns becomes the
				// effect id stored in EffectHandle.
				playEffectMethod = immVibeClass.getMethod("playIVTEffect", args);
			}
		      return ((Integer)playEffectMethod.invoke(immVibeObject,hDevice, pIVTEffect, effectIndex)).intValue();
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return -1;
		}		
	}
	
	public final int getEffectIndexFromName(byte[] pIVTEffect, String szName)
	{
		try {
			if (getEffectIndexFromNameMethod == null)
			{
				Class[] args = {byte[].class, String.class};
				getEffectIndexFromNameMethod = immVibeClass.getMethod("getIVTEffectIndexFromName", args);
			}
			// A reflection failure returns 0, which is the same value as a real first index.
			return ((Integer)getEffectIndexFromNameMethod.invoke(immVibeObject,pIVTEffect, szName)).intValue();
		}
		catch (InvocationTargetException ex) 
		{
			throw new RuntimeException(ex.getCause().getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	}
}
