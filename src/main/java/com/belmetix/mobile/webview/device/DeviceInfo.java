/*
 * Gathers app, OS, locale, user-profile and screen facts and serializes them into JSON strings.
 * getConfigJson builds the app, locale and user-agent block, getUserDataJson the email, phone and
 * country block, and getDeviceConfigJson the screen block; each calls the single-value getters
 * here. Methods that need the user profile, the default locale or the data-collection switch call
 * BelmetixSdk.getInstance on the application context, cast to Application. Most lookup failures
 * are logged and replaced by a sentinel such as null, -1, 0 or an empty string rather than thrown.
 */
package com.belmetix.mobile.webview.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

    /**
     * Lazily created shared instance; getInstance and createInstance both fill it only when it is
     * still null, so repeated calls return the same object.
     */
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
        // The first call creates the instance; the second null check only throws if createInstance
        // hands back nothing.
        if (instance == null) {
            instance = createInstance();
        }
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;

    }

    /**
     * Also reachable directly, and returns the existing instance instead of replacing it.
     */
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
            // Looks up the ApplicationInfo for this package and asks the PackageManager for its
            // display label.
            appName = context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Belmetix SDK", "Not able to found application name", e);
        }
        // The label comes back as a CharSequence, so it is converted to String; null means the
        // package lookup failed.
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
        // -1 stays as the result when the package info lookup throws NameNotFoundException.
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
        // The version name is URL-encoded before it is returned, so "1.0 beta" becomes "1.0+beta";
        // null passes through unchanged.
        return urlEncode(appVersionName);
    }

    /**
     * Return default UserAgent for device
     * @param context - calling context
     * @return UserAgent - default UserAgent
     */
    public static String getUserAgent(Context context) {
        
        // Each free-text part is URL-encoded so spaces or semicolons cannot break the "key=value;
        // " layout; a model "X Y" appears as "device=X+Y". A null model or brand gives an empty
        // value.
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
        // -1 marks "SDK_INT not read" and picks the fallback below.
        int verCode = -1;
        try {
            // SDK_INT is read through reflection, so a platform without that field ends in
            // NoSuchFieldException instead of a link error.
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

        // Returns the numeric API level as text, or the deprecated Build.VERSION.SDK string when
        // reflection did not produce a value.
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
        // Locale.toString yields language and country joined by an underscore, such as "en_US".
        return loc.toString();
    }

    /**
     * @param context
     *            the context object
     * @return the Postal Code from User profile or null if it is not found.
     */
    public static String getPostalCode(Context context) {
        // Unlike the other profile getters, there is no explicit null-context check here.
        BelmetixSdk belmetixSdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
        String postalCode = null;
        String country = null;
        // The postal code is read only when the SDK holds user info, and the country only when a
        // postal code was found.
        if (belmetixSdk.hasUserInfo()) {
            postalCode = belmetixSdk.getUserInfoValue(belmetixSdk.getUserInfoKeys().getPostalCodeKey());
            if (postalCode != null) {
                String s = belmetixSdk.getUserInfoKeys().getCountryKey();
                if (s != null) {
                    country = belmetixSdk.getUserInfoValue(s);
                }
            }
        }
        // Returns, for example, "zip=12345;country=US"; a missing country key or value falls back
        // to "US", and no postal code gives null.
        return postalCode != null?String.format("zip=%s;country=%s",postalCode,country == null?"US":country):null;
    }


    /**
     * URL-encodes string using UTF-8
     * @param text the text to encode, may be null
     * @return String
     */
    private static String urlEncode(String text) {
        // A null text is returned as null, not encoded.
        String retValue = text;

        if(retValue != null) {
            try {
                // URLEncoder turns spaces into "+" and escapes reserved characters as %XX; if the
                // encoding throws, the original text is returned.
                retValue = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // As per Android documentation UTF-8 is supported by SDK
            }
        }
        return retValue;
    }
    
    
    public static String getConfigJson(Context context) {
        // org.json removes a key when put receives a null value, so AppName, AppVersionName,
        // PostalCode or AgeRange are left out of the output whenever their lookup gives null.
        JSONObject result = new JSONObject();
        try {
            result.put("AppName", getAppName(context));
            result.put("AppVersionCode", getAppVersionCode(context));
            result.put("AppVersionName", getAppVersionName(context));
            result.put("Locale", getLocale(context));
            result.put("OsVersion", urlEncode(Build.VERSION.RELEASE));
            result.put("OsVersionCode", getOsVersionCode());
            result.put("PostalCode", getPostalCode(context));
            result.put("UserAgent", getUserAgent(context));

            // Add Min age and Max age
            BelmetixSdk belmetixSdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
            // The age range key is looked up only when the SDK has user info; the stored value
            // under that key replaces it next.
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
                // "65+" has no upper bound in the stored value, so 150 is used as the maximum.
                if(ageRange.equals("65+"))
                {
                    ageMin = "65";
                    ageMax = "150";
                }
                else
                {
                    // Any other value is expected to be two bounds joined by a hyphen, such as
                    // "25-34", which gives min 25 and max 34.
                    values = ageRange.split("-");
                    ageMin = values[0];
                    ageMax = values[1];
                }
            }
            // Produces, for example, "min=25;max=34"; with no stored range the key is omitted.
            result.put("AgeRange", ageRange != null?String.format("min=%s;max=%s",ageMin,ageMax):null);
        } catch (JSONException e) {
            Log.e("Belmetix SDK", "Exception in creating version config");
        }
        // On a JSONException the keys put before the failure are still serialized.
        return result.toString();
    }

    public static String getUserDataJson(final Context context) {
        JSONObject json = new JSONObject();
        try {
            // getAccountEmail returns an empty string rather than null, so the email key is
            // written even when no account was usable.
            String email = getAccountEmail(context);
            if (email != null) {
                json.put("email", email);
            }
            String phone = getPhoneNumber(context);
            if (phone != null) {
                json.put("phone", phone);
            }
            String country = getCountry(context);
            // Country is always written, possibly as an empty string when the locale has no
            // country.
            json.put("country", country);
        } catch (JSONException e) {
            Log.e("Example SDK", "Error fetching Device Data");
            // Returns the text "null" instead of a partial object when building the JSON fails.
            return JSONObject.NULL.toString();
        }
        return json.toString();
    }

    public static String getPhoneNumber(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        BelmetixSdk sdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
        // The SDK's data-collection switch is checked before any permission or telephony call.
        if (!sdk.canCollectUserData()) {
            return null;
        }
        // Checks whether READ_PHONE_STATE is granted to this package before the TelephonyManager
        // is queried.
        int hasPermission = context.getPackageManager().checkPermission(
                "android.permission.READ_PHONE_STATE", context.getPackageName());
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            // Both a missing number and the literal text "null", in any case and surrounded by
            // whitespace, are treated as no number; the result is trimmed.
            if (number != null
                    && !"null".equalsIgnoreCase(number.trim())) {
                return number.trim();
            }
        }
        return null;
    }

    public static String getAccountEmail(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        BelmetixSdk sdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
        // Returns an empty string, not null, when collection is off; every later path also returns
        // the builder's text, possibly empty.
        if (!sdk.canCollectUserData()) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        int hasPermission = context.getPackageManager().checkPermission(
                "android.permission.GET_ACCOUNTS", context.getPackageName());
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            Class<?> accountsMgrClass;
            try {
                // AccountManager is reached through reflection, so a platform without it lands in
                // one of the catch blocks and leaves the result empty.
                accountsMgrClass = Class.forName("android.accounts.AccountManager");
                if (accountsMgrClass == null) {
                    return sb.toString();
                }
                Method accountMgrGet = accountsMgrClass.getMethod("get",
                        Context.class);
                Object accountMgrObj = accountMgrGet.invoke(accountsMgrClass,
                        context);
                if (accountMgrObj == null) {
                    return sb.toString();
                }
                Method getAccountsMethod = accountMgrObj.getClass().getMethod(
                        "getAccounts");
                Object arrAccounts = getAccountsMethod.invoke(accountMgrObj);
                if (arrAccounts == null) {
                    return sb.toString();
                }
                if (arrAccounts.getClass().isArray()) {
                    // Walks the accounts in the order getAccounts returns them and keeps only the
                    // first account that passes.
                    for (Object acct : (Object[]) arrAccounts) {
                        String accType = "" + acct.getClass().getField("type").get(acct);
                        // Accounts whose type text contains this marker are skipped entirely.
                        if (!accType.contains("MOTHER_USER_CREDS_TYPE")) {
                            String accName = "" + acct.getClass().getField("name").get(acct);
                            // check validation here
                            boolean isValid = true;
                            String[] validationRules = sdk.getValidationConfig()
                                    .getRules("email");
                            // Without configured email rules, every account name counts as valid,
                            // so the first non-skipped account is taken.
                            if (validationRules != null && validationRules.length != 0) {
                                FieldValidator v = new FieldValidator();
                                isValid = v.validate("email", accName, validationRules);
                            }
                            // break stops the loop so at most one name is ever appended.
                            if (isValid) {
                                sb.append(accName);
                                break;
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                //not available So do Nothing
            } catch (LinkageError e) {
                Log.e("Example SDK", "Current version of android doesn't support Accounts apis ", e);
            } catch (NoSuchMethodException e) {
                //not available So do Nothing
            } catch (NoSuchFieldException e) {
                //not available So do Nothing
            } catch (InvocationTargetException e) {
                Log.e("Example SDK", "Current version of android doesn't support Accounts apis ", e);
            } catch (IllegalAccessException e) {
                Log.e("Example SDK", "Current version of android doesn't support Accounts apis ", e);
            }
        }
        return sb.toString();
    }

    // get the current locale's country
    public static String getCountry(final Context context) {
        // Uses the device configuration locale first, as getLocale does.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            BelmetixSdk sdk = BelmetixSdk.getInstance((Application) context.getApplicationContext());
            String localeString = sdk.getDefaultLocale();
            // The SDK default is split on underscores, so "en_US" becomes Locale("en", "US") with
            // country "US", and "en" gives an empty country.
            String[] parts = localeString.split("_");
            switch (parts.length) {
            case 1:
                locale = new Locale(parts[0]);
                break;
            case 2:
                locale = new Locale(parts[0], parts[1]);
                break;
            case 3:
                locale = new Locale(parts[0], parts[1], parts[2]);
                break;
            default:
                // More than three underscore-separated parts, or a form split does not accept, is
                // rejected with an exception.
                throw new IllegalArgumentException("Invalid locale: " + localeString);
            }
        }
        return locale.getCountry();
    }

    public static int getScreenOrientation(final Activity activity) {
        // 0 is returned if any step throws, the same value as ORIENTATION_UNDEFINED.
        int screenOrientation = 0;
        try {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            int orientation = activity.getApplicationContext().getResources()
                    .getConfiguration().orientation; // 0 - android.content.res.Configuration.ORIENTATION_UNDEFINED,
                                                      // 1 - android.content.res.Configuration.ORIENTATION_PORTRAIT,
                                                      // 2 - android.content.res.Configuration.ORIENTATION_LANDSCAPE
            if (orientation == Configuration.ORIENTATION_UNDEFINED) {
                // When the configuration gives no orientation, it is derived from the display
                // size: equal sides give square, a narrower width portrait, otherwise landscape.
                if (defaultDisplay.getWidth() == defaultDisplay.getHeight()) {
                    orientation = Configuration.ORIENTATION_SQUARE;
                } else { // if widht < height
                    if (defaultDisplay.getWidth() < defaultDisplay.getHeight()) {
                        orientation = Configuration.ORIENTATION_PORTRAIT;
                    } else {
                        orientation = Configuration.ORIENTATION_LANDSCAPE;
                    }
                }
            }
            screenOrientation = orientation;
        } catch (Exception e) {
            Log.e("Example SDK", "Error in detrmining screen orientation", e);
        }
        return screenOrientation;
    }

    public static int getScreenWidth(final Activity activity) {
        // -1 signals that the width could not be read; getScreenHeight uses the same sentinel.
        int screenWidth = -1;
        try {
            screenWidth = activity.getWindowManager().getDefaultDisplay()
                    .getWidth();
        } catch (Exception e) {
            Log.e("Example SDK", "Error in detrmining screen width", e);
        }
        return screenWidth;
    }

    public static int getScreenHeight(final Activity activity) {
        int screenHeight = -1;
        try {
            screenHeight = activity.getWindowManager().getDefaultDisplay()
                    .getHeight();
        } catch (Exception e) {
            Log.e("Example SDK", "Error in detrmining screen height", e);
        }
        return screenHeight;
    }

    public static int getScreenDensity(final Activity activity) {
        int screenDensity = 0;
        try {
            DisplayMetrics dm = activity
                    .getApplicationContext().getResources().getDisplayMetrics();
            // densityDpi is read through reflection; if the field is absent, 0 is returned.
            Field dpiField = dm.getClass().getField("densityDpi");
            screenDensity = dpiField.getInt(dm);
        } catch (NoSuchFieldException e) {
            // the densityDpi property does not exist on this platform,
            // so 0 is returned
        } catch (IllegalAccessException e) {
            Log.e("Example SDK", "Not able to to get Screen density", e);
        } catch (Exception e) {
            Log.e("Example SDK", "Not able to to get Screen density", e);
        }
        return screenDensity;
    }

    public static int getScreenLayout(final Activity activity) {
        int screenLayout = -1;
        try {
            Configuration config = activity.getApplicationContext().getResources().getConfiguration();
            Field screenLayoutField = config.getClass().getField("screenLayout");
            // The mask keeps only the screen-size bits of screenLayout and drops the other flags
            // packed into the same int.
            screenLayout = screenLayoutField.getInt(config) & Configuration.SCREENLAYOUT_SIZE_MASK;
        } catch (NoSuchFieldException e) {
            // the screenLayout property does not exist on this platform
        } catch (IllegalAccessException e) {
            Log.e("Example SDK", "Not able to to get Screen size", e);
        } catch (Exception e) {
            Log.e("Example SDK", "Not able to to get Screen size", e);
        }
        return screenLayout;
    }

    public static String getDeviceConfigJson(final Activity activity) {
        JSONObject devConfigJson = new JSONObject();
        try {
            // Each getter has already replaced its failure with a sentinel (density 0, height,
            // width and size -1, orientation 0), so every key is present.
            devConfigJson.put("density", getScreenDensity(activity));
            devConfigJson.put("height", getScreenHeight(activity));
            devConfigJson.put("width", getScreenWidth(activity));
            devConfigJson.put("size", getScreenLayout(activity));
            devConfigJson.put("orientation", getScreenOrientation(activity));
        } catch (JSONException e) {
            Log.e("Example SDK", "Exception in creating device config");
        }

        return devConfigJson.toString();
    }
}
