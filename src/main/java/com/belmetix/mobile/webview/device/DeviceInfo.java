package com.belmetix.mobile.webview.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import com.belmetix.mobile.webview.sdk.BelmetixSdk;

/**
 * This is a device information class. Objects of this class allow to get and
 * hold information about device.
 * 
 */
@SuppressWarnings("deprecation")
public final class DeviceInfo {

    public Properties properties;

    private static DeviceInfo instance;

    /**
     * Returns singleton instance of {@link DeviceInfo}. If no instance was
     * created before then creates instance.
     * 
     * @return DeviceInfo
     * @throws IllegalStateException
     *             if instance is not created and can't be created
     */
    public static DeviceInfo getInstance() {
        // The null check and creation are not synchronized, so concurrent first calls may each
        // build an instance; the instance holds no device data of its own.
        if (instance == null) {
            instance = createInstance();
        }
        // createInstance never returns null here, so this throw is only reached if that changes.
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;

    }

    public static DeviceInfo createInstance() {
        if(instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }
    
    private DeviceInfo() {
    }

    /**
     * Retrieves user-visible name of the application from the manifest.
     * 
     * @param context
     *            the context object
     * @return the user-visible name or null if it is not found.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        CharSequence appName = null;
        try {
            appName = context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Belmetix SDK", "Not able to found application name", e);
        }
        return appName != null ? appName.toString() : null;
    }

    /**
     * Retrieves versionCode of the application from the manifest.
     * 
     * @param context
     *            the context object
     * @return the version code or -1 if it is not found
     */
    public static int getAppVersionCode(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // -1 marks a version code that could not be read.
        int appVersionCode = -1;
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Belmetix SDK", "Application Version Code not found", e);
        }
        return appVersionCode;
    }

    /**
     * Retrieves versionName of the application from the manifest.
     * 
     * @param context
     *            the context object
     * @return URL encoded version name or null if it is not found
     */
    public static String getAppVersionName(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        String appVersionName = null;
        try {
            appVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Belmetix SDK", "Application Version Name not found", e);
        }
        // Unlike the app name, the version name is URL-encoded; a missing package yields null.
        return urlEncode(appVersionName);
    }

    /**
     * Return default UserAgent for device
     * @param context - calling context
     * @return UserAgent - default UserAgent
     */
    public static String getUserAgent(Context context) {
        
        // Model and brand are URL-encoded so separators like ";" or "=" inside them cannot break
        // the key=value list.
        return String.format("os=Android %s; device=%s; carrier=%s; language=%s",
                urlEncode(Build.VERSION.RELEASE),
                Build.MODEL != null ? urlEncode(Build.MODEL) : "",
                Build.BRAND != null ? urlEncode(Build.BRAND) : "",
                getLocale(context));
    }

    /**
     * Returns android version code.
     * 
     * @return String
     */
    public static String getOsVersionCode() {
        int verCode = -1;
        try {
            // SDK_INT is read by reflection so the lookup compiles and runs where the field does
            // not exist; a missing field leaves verCode at -1.
            Field field = Build.VERSION.class.getField("SDK_INT");
            verCode = field.getInt(Build.VERSION.class);
        } catch (NoSuchFieldException e) {
            // Just catch it and go back to deprecated property value
        } catch (IllegalAccessException e) {
            Log
                    .e("Belmetix SDK",
                            "Current version of android doesn't support android.os.Build.VERSION.SDK_INT ",
                            e);
        }

        // Falls back to the string field Build.VERSION.SDK only when SDK_INT could not be read, so
        // the result is always a string form of the API level.
        return verCode != -1 ? Integer.toString(verCode)
                : Build.VERSION.SDK;
    }

    /**
     * Return default Locale for phone
     * @param context - calling context
     * @return String - default Locale
     */
    public static String getLocale(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        
        // First let's check if locale been set by the app
        Locale loc = context.getResources().getConfiguration().locale;
        
        // if returned locale is null, fall back to the SDK's default locale
        if (loc == null) 
            return BelmetixSdk.getInstance((Application) context.getApplicationContext()).getDefaultLocale();
        return loc.toString();
    }

    /**
     * @param context
     *            the context object
     * @return the Postal Code from User profile or null if it is not found.
     */
    public static String getPostalCode(Context context) {
        BelmetixSdk belmetixSdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
        String postalCode = null;
        String country = null;
        if (belmetixSdk.hasUserInfo()) {
            postalCode = belmetixSdk.getUserInfoValue(belmetixSdk.getUserInfoKeys().getPostalCodeKey());
            if (postalCode != null) {
                String s = belmetixSdk.getUserInfoKeys().getCountryKey();
                if (s != null) {
                    country = belmetixSdk.getUserInfoValue(s);
                }
            }
        }
        // When a postal code exists but no country is stored, country defaults to "US": zip 10001
        // with no country gives "zip=10001;country=US". Without a postal code the result is null
        // even if a country is set.
        return postalCode != null?String.format("zip=%s;country=%s",postalCode,country == null?"US":country):null;
    }


    /**
     * URL-encodes string using UTF-8
     * @param text the text to encode, may be null
     * @return String
     */
    private static String urlEncode(String text) {
        // Null input is returned unchanged; if encoding fails, the raw text is returned.
        String retValue = text;

        if(retValue != null) {
            try {
                // URLEncoder turns spaces into "+", so "1.0 beta" becomes "1.0+beta".
                retValue = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // As per Android documentation UTF-8 is supported by SDK
            }
        }
        return retValue;
    }
    
    
    public static String getConfigJson(Context context) {
        JSONObject result = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null results such as a missing
            // app name or postal code are left out of the JSON rather than written as null.
            result.put("AppName", getAppName(context));
            result.put("AppVersionCode", getAppVersionCode(context));
            result.put("AppVersionName", getAppVersionName(context));
            // getLocale and getPostalCode cast the application context to Application, so a
            // context whose application context is not an Application fails with
            // ClassCastException.
            result.put("Locale", getLocale(context));
            result.put("OsVersion", urlEncode(Build.VERSION.RELEASE));
            result.put("OsVersionCode", getOsVersionCode());
            result.put("PostalCode", getPostalCode(context));
            result.put("UserAgent", getUserAgent(context));

            // Add Min age and Max age
            BelmetixSdk belmetixSdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
            // The age range key is looked up only when user info exists; a null key or null stored
            // value leaves AgeRange out.
            String ageRange = belmetixSdk.hasUserInfo()? belmetixSdk.getUserInfoKeys().getAgeRangeKey():null;
            if(ageRange != null)
            {
                ageRange = belmetixSdk.getUserInfoValue(ageRange);
            }
            
            String[] values = null;
            String ageMin = null;
            String ageMax = null;
            
            if(ageRange != null)
            {
                if(ageRange.equals("65+"))
                {
                    ageMin = "65";
                    ageMax = "150";
                }
                else
                {
                    values = ageRange.split("-");
                    ageMin = values[0];
                    ageMax = values[1];
                }
            }
            // Age range text is either "65+" (mapped to min 65, max 150) or "low-high"; "18-24"
            // gives "min=18;max=24". A value with no dash makes values[1] throw
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not stop.
            result.put("AgeRange", ageRange != null?String.format("min=%s;max=%s",ageMin,ageMax):null);
        } catch (JSONException e) {
            Log.e("Belmetix SDK", "Exception in creating version config");
        }
        // A JSONException stops filling the object, so the string may hold only the keys put
        // before the failure.
        return result.toString();
    }

}
