package com.dortara.uhl.reflect2;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps com.dortara.android.ImmVibe, loaded by reflection from a jar on the system image. Each
 * Method is looked up on first use and cached in its field. Every wrapper rethrows an exception
 * thrown inside ImmVibe as a RuntimeException. Any other failure is printed, and the method
 * returns its default.
 */
public final class ImmVibeReflector
{
    // -------------------------------------------------------------------------
    // Private data
    // -------------------------------------------------------------------------

    private static ImmVibeReflector instance = null;

    private ClassLoader classLoader;
    /**
     * vibeClass and vibeObject stay null if the constructor fails to load them. Later lookups then
     * throw NullPointerException, which each method's generic catch prints, and the method returns
     * its default.
     */
    private Class vibeClass = null;
    private Object vibeObject;
    private Method initializeMethod = null;
    private Method terminateMethod = null;
    private Method getDeviceCountMethod = null;
    private Method spareMethodLowerH = null;
    private Method spareMethodLowerI = null;
    private Method spareMethodLowerJ = null;
    private Method getDeviceCapabilityMethod = null;
    private Method spareMethodLowerL = null;
    private Method spareMethodLowerM = null;
    private Method openCompositeDeviceMethod = null;
    private Method closeDeviceMethod = null;
    private Method openDeviceMethod = null;
    private Method spareMethodLowerP = null;
    private Method spareMethodLowerQ = null;
    private Method spareMethodLowerR = null;
    private Method spareMethodLowerS = null;
    private Method spareMethodLowerT = null;
    private Method spareMethodLowerU = null;
    private Method playIVTEffectMethod = null;
    private Method spareMethodLowerW = null;
    private Method spareMethodLowerX = null;
    private Method spareMethodLowerY = null;
    private Method spareMethodLowerZ = null;
    private Method spareMethodUpperA = null;
    private Method spareMethodUpperB = null;
    private Method spareMethodUpperC = null;
    private Method spareMethodUpperD = null;
    private Method spareMethodUpperE = null;
    private Method spareMethodUpperF = null;
    private Method spareMethodUpperG = null;
    private Method spareMethodUpperH = null;
    private Method spareMethodUpperI = null;
    private Method spareMethodUpperJ = null;
    private Method spareMethodUpperK = null;
    private Method spareMethodUpperL = null;
    private Method spareMethodUpperM = null;
    private Method spareMethodUpperN = null;
    private Method spareMethodUpperO = null;
    private Method spareMethodUpperP = null;
    private Method spareMethodUpperQ = null;
    private Method getEffectIndexFromNameMethod = null;
    private Method spareMethodUpperS = null;
    private Method spareMethodUpperT = null;
    private Method spareMethodUpperU = null;
    private Method spareMethodUpperV = null;
    private Method spareMethodUpperW = null;
    private Method spareMethodUpperX = null;
    private Method spareMethodUpperY = null;
    private Method spareMethodUpperZ = null;
    private Method spareMethodAa = null;
    private Method spareMethodAb = null;

    // -------------------------------------------------------------------------
    // Public construction/destruction
    // -------------------------------------------------------------------------

    private ImmVibeReflector()
    {
        try
        {
            // The parent loader is the one that loaded Object, the boot loader. Classes therefore
            // resolve from the jar and the platform, not from the application's own classes.
            classLoader = new PathClassLoader("/system/framework/ImmVibeAndroid.jar", 
                    Object.class.getClassLoader());
            vibeClass = classLoader.loadClass("com.dortara.android.ImmVibe");
            // newInstance needs a public no-argument constructor on ImmVibe.
            vibeObject = vibeClass.newInstance();
        }
        catch(Exception e)
        {
            // Load failures are only printed; the object is still built, with null fields.
            e.printStackTrace();
        }
    }

    /**
     Returns the singleton instance of the ImmVibeReflector class, and calls
     ImmVibe::Initialize if it was not called yet.
     */
    public static synchronized ImmVibeReflector getInstance()
    {
        ImmVibeReflector result;

        
        // Only the first call builds and initializes; later calls return the same object. The
        // method is synchronized so two threads cannot both initialize.
        if (instance == null)
        {
            result = new ImmVibeReflector();
            try
            {
                if(result.initializeMethod == null) result.initializeMethod = result.vibeClass.getMethod("initialize");
                result.initializeMethod.invoke(result.vibeObject);
            }
            catch(InvocationTargetException ite)
            {
                // A failure inside initialize is thrown before instance is set, so instance stays
                // null and the next call tries again. Only the cause's message is kept.
                throw new RuntimeException(ite.getCause().getMessage());
            }
            catch(Exception e)
            {
                // A lookup or load failure is printed and the object is still stored as the
                // singleton, so later calls do not retry.
                e.printStackTrace();
            }
            instance = result;
        }
        else
        {
            result = instance;
        }

        return result;
    }

    /**
     * Builds a separate object that never calls initialize and is not the singleton, so its
     * finalize never calls terminate.
     */
    public static ImmVibeReflector createInstance()
    {
        return new ImmVibeReflector();
    }

    /**
     Calls ImmVibe::Initialize.
     */
    public final void initialize()
    {
        try
        {
            if(initializeMethod == null) initializeMethod = vibeClass.getMethod("initialize");
            initializeMethod.invoke(vibeObject);
        }
        catch(InvocationTargetException ite)
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     Opens one physical device.
     @param deviceIndex The index of the device.
     @param signature The signature of the desired device.
     @return        A handle to the opened device, or -1 when it cannot be opened.
     */
    public final int openDevice(int deviceIndex, String signature)
    {
        int result;
        try
        {
            if(openDeviceMethod == null)
            {
                Class parmList[] = { int.class, String.class };
                openDeviceMethod = vibeClass.getMethod("openDevice", parmList);
            }
            result = (Integer) openDeviceMethod.invoke(vibeObject, deviceIndex, signature);
        }
        catch(InvocationTargetException ite)
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     Returns the number of devices reported by ImmVibe.

     @return The number of devices reported by ImmVibe.
     */
    public final int getDeviceCount()
    {
        // Stays 0 when the method cannot be found or invoked.
        int result = 0;

        try
        {
            if(getDeviceCountMethod == null) getDeviceCountMethod = vibeClass.getMethod("getDeviceCount");
            result = (Integer) getDeviceCountMethod.invoke(vibeObject);
        }
        catch(InvocationTargetException ite)
        {
            // Only the message of the exception thrown by ImmVibe survives; its type and stack are
            // dropped.
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }    
        
        return result;
    }

    /**
     Returns the requested device capability.

     @param deviceIndex  The index of the device.

     @return The value of the device capability.
     */
    public final int getDeviceCapability(int deviceIndex)
    {
        int result = 0;
        int capabilityID = 3; // capability type queried from the driver

        try
        {
            if(getDeviceCapabilityMethod == null)
            {
                // getMethod matches parameter types exactly, so these must be the primitive int
                // types, not Integer.
                Class parmList[] = { int.class, int.class };
                getDeviceCapabilityMethod = vibeClass.getMethod("getDeviceCapabilityInt32", parmList);
            }

            result = (Integer) getDeviceCapabilityMethod.invoke(vibeObject, deviceIndex, capabilityID);
        }
        catch(InvocationTargetException ite)
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     Returns the invalid device handle. Use this to check the handle returned
     by openCompositeDevice.

     @return The invalid device handle.
     */
    public static int invalidDeviceId()
    {
        // The same -1 is returned by openCompositeDevice and playEffect when the lookup or
        // invocation fails.
        return -1;
    }

    /**
     Opens a composite device.

     @param deviceList An array of physical IMMVIBE_DEVHANDLE instances
                       identifying the devices to be opened and included in the
                       composite device.
     @param deviceCount The number of entries in the deviceList array.
     @param signature The signature of the desired device.

     @return        A new IMMVIBE_COMPDEVHANDLE identifying the opened device.
                    IMMVIBE_INVALID_DEVHANDLE will be returned if the operation
                    fails.
     */
    public final int openCompositeDevice(int[] deviceList, int deviceCount, String signature)
    {
        int result;

        try
        {
            if(openCompositeDeviceMethod == null)
            {
                Class parmList[] = { int[].class, int.class, String.class };
                openCompositeDeviceMethod = vibeClass.getMethod("openCompositeDevice", parmList);
            }

            result = (Integer) openCompositeDeviceMethod.invoke(vibeObject, deviceList, deviceCount, signature);
        }
        catch(InvocationTargetException ite)
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // -1 here equals invalidDeviceId(), so callers can test the handle against it.
            result = -1; 
        }    
        
        return result;
    }

    /**
     Closes an open device.

     @param deviceHandle A handle to an open device.
     */
    public final void closeDevice(int deviceHandle)
    {
        try
        {
            if(closeDeviceMethod == null)
            {
                Class parmList[] = { int.class };
                closeDeviceMethod = vibeClass.getMethod("closeDevice", parmList);
            }

            closeDeviceMethod.invoke(vibeObject, deviceHandle);
        }
        catch(InvocationTargetException ite)
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }    
    }

    /**
     Plays an IVT effect.

     @param compositeDeviceID    The device on which to start the effect.
     @param effectData           The IVT effect to start.
     @param effectIndex          The index of the effect in the IVT data.

     @return        The ID of the playing IVT effect.
     */
    public final int playEffect(int compositeDeviceID, byte[] effectData, int effectIndex)
    {
        int result;

        try
        {
            if(playIVTEffectMethod == null)
            {
                Class parmList[] = { int.class, byte[].class, int.class };
                playIVTEffectMethod = vibeClass.getMethod("playIVTEffect", parmList);
            }

            result = (Integer) playIVTEffectMethod.invoke(vibeObject, compositeDeviceID, effectData, effectIndex);
        }
        catch(InvocationTargetException ite) 
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e) 
        {
            e.printStackTrace();
            // -1 on lookup or invocation failure, the same value as invalidDeviceId().
            result = -1;
        }    
        
        return result;
    }

    /**
     Given the name of an effect, return its index within the effect file.

     @param pIVTData  The IVT file containing the effect.
     @param effectName The name of the effect.
     @return The index of the effect in the IVT file.
     */
    public final int getEffectIndexFromName(byte[] pIVTData, String effectName)
    {
        // Stays 0 when the method cannot be found or invoked.
        int result = 0;
        try
        {
            if(getEffectIndexFromNameMethod == null)
            {
                Class parmList[] = { byte[].class, String.class };
                getEffectIndexFromNameMethod = vibeClass.getMethod("getIVTEffectIndexFromName", parmList);
            }

            result = (Integer) getEffectIndexFromNameMethod.invoke(vibeObject, pIVTData, effectName);
        }
        catch(InvocationTargetException ite)
        {
            throw new RuntimeException(ite.getCause().getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final void finalize()
    {
        // Only the singleton calls terminate. Objects from createInstance can be collected without
        // shutting down the shared driver.
        if(instance == this)
        {
            try
            {
                if(terminateMethod == null) terminateMethod = vibeClass.getMethod("terminate");
                terminateMethod.invoke(vibeObject);
            }
            catch(InvocationTargetException ite)
            {
                // An exception thrown from finalize is ignored by the finalizer thread.
                throw new RuntimeException(ite.getCause().getMessage());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }            
    }
}
