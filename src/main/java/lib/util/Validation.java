package lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Patterns;

import java.util.UUID;

/** Input checks and the device's stable id. */
public final class Validation {

    private Validation() {
    }

    public static boolean isValidEmail(String email) {
        // Null is rejected before matching.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** ANDROID_ID, or where the device has none an id made once and kept in the app's preferences. */
    public static String getUniqueId(Context context) {
        // ANDROID_ID can be null or empty. Only then is the stored fallback used.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        // A separate preferences file, so the app's default preferences are untouched.
        SharedPreferences prefs = context.getSharedPreferences("lib_util_device", Context.MODE_PRIVATE);
        String id = prefs.getString("unique_id", null);
        if (id == null) {
            // Made once. Later calls read it back, so it stays the same until the app's data is
            // cleared.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("unique_id", id).commit();
        }
        return id;
    }
}
