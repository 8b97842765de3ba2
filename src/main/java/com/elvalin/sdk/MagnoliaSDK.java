package com.elvalin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The offers SDK: set up once with init(), then start OfferActivity (with an action) to show an
 * offer. It keeps the datapoints the user gave, the offer service's address and credentials from
 * /config.json, and the device's facts the service asks for.
 */
public final class MagnoliaSDK {
    public static final String TAG = "MagnoliaSDK";
    static final String DATAPOINTS = "magsdk_datapoints";

    /** Told when the offer screen opens and closes. */
    public interface MagnoliaSDKListener {
        void offerScreenShown(String offerId);

        void offerScreenClosed(String offerId);
    }

    private static Context context;
    private static MagnoliaSDKListener listener;
    private static String serverUrl;
    private static String placementId;
    private static String apiUser;
    private static String apiPassword;
    /**
     * True until setShouldAskForPostalCode changes it.
     */
    private static boolean askForPostalCode = true;

    private MagnoliaSDK() {
    }

    /** Sets the SDK up: its file cache and the service configuration. */
    public static void init(Context appContext, MagnoliaSDKListener offerListener) {
        // The application context is kept so this static field never holds an activity. A second
        // init replaces the context and listener and reloads the config.
        context = appContext.getApplicationContext();
        listener = offerListener;
        FileCache.init(context);
        ResourceLoader.loadConfig();
    }

    /**
     * True once init has run; the datapoint, parameter and device methods all use the context it
     * sets.
     */
    static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }

    public static MagnoliaSDKListener getListener() {
        return listener;
    }

    /** Whether an offer may ask for a postal code or city when the location is unknown. */
    public static boolean getShouldAskForPostalCode() {
        return askForPostalCode;
    }

    public static void setShouldAskForPostalCode(boolean ask) {
        askForPostalCode = ask;
    }

    public static void setDatapoint(String key, String value) {
        // commit writes synchronously, and a null value removes the key.
        context.getSharedPreferences(DATAPOINTS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getDatapoint(String key) {
        // Null when the key was never set.
        return context.getSharedPreferences(DATAPOINTS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void reportError(String message) {
        Log.e(TAG, "offer service error: " + message);
    }

    public static void setApiBaseUrl(String url) {
        // Ensures exactly one trailing slash: "api" becomes "api/", and "api/" is kept as it is.
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static void setPlacementId(String id) {
        placementId = id;
    }

    public static void setUsername(String user) {
        apiUser = user;
    }

    public static void setPassword(String password) {
        apiPassword = password;
    }

    /** The offer service's address, ending in "/". */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static String getApiUser() {
        return apiUser;
    }

    public static String getApiPassword() {
        return apiPassword;
    }

    /** The parameters of every request: placement, device and app; a new list each call. */
    public static List<NameValuePair> getBaseParams() {
        // A new list is built each call, so callers may add to it. The locale reads like "en_US".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("placement_id", placementId));
        params.add(new BasicNameValuePair("device_id", DeviceInfo.getDeviceHash(context)));
        params.add(new BasicNameValuePair("app_id", context.getPackageName()));
        params.add(new BasicNameValuePair("device_model", Build.MODEL));
        params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        return params;
    }

    public static String getCarrierCode() {
        return DeviceInfo.getSimOperator(context);
    }

    public static String getCarrierName() {
        return DeviceInfo.getSimOperatorName(context);
    }

    /** How offers can reach this device. */
    public static String[] getCapabilities() {
        // sms is offered only when the device has telephony.
        return DeviceInfo.hasTelephony(context) ? new String[] {"email", "viewnow", "sms"} : new String[] {"email", "viewnow"};
    }

    /** The last known location, or null. */
    public static Location getLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // The newest fix from GPS or network wins. A provider that throws, for example when
        // permission is missing or the provider is unknown, is logged and skipped.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (Exception e) {
                log("no location from " + provider + ": " + e);
            }
        }
        return best;
    }
}
