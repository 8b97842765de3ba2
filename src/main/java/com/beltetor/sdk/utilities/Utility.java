/*
 * Stores the user's access id in the SDK's private SharedPreferences file and turns key/value JSON
 * arrays into maps.
 */
package com.beltetor.sdk.utilities;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {
    static final String PREFS = "beltetor_sdk";

    private Utility() {
    }

    public static void setUserAccessId(Context context, String id) {
        // commit writes synchronously, and putString with a null id removes the entry.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("user_access_id", id).commit();
    }

    public static String getUserAccessId(Context context) {
        // Null while nothing is stored, which makes CommContext.waitForUserAccess request a new
        // id.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("user_access_id", null);
    }

    /** [{"key": k, "value": v}, …] as a map of k to v. */
    public static Map<String, Object> jsonArrayToMap(JSONArray array) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            // A missing "key" or "value" throws JSONException; with duplicate keys the later entry
            // wins, so [{"key":"a","value":1},{"key":"a","value":2}] gives {a=2}.
            map.put(entry.getString("key"), entry.get("value"));
        }
        return map;
    }
}
