/*
 * Reads the device model, manufacturer, SDK level, first configured locale and app package once,
 * at construction, into an insertion-ordered map. Each value is wrapped in a MetadataValue marked
 * AVAILABLE, or NOT_AVAILABLE when it is null or empty.
 */
package com.beltetor.sdk.data;

import android.content.Context;
import android.os.Build;

import com.beltetor.sdk.comm.MetadataValue;
import com.beltetor.sdk.comm.MetadataValue.MetadataReliability;

import java.util.LinkedHashMap;
import java.util.Map;

/** Facts of the device the services may ask for, each with how reliable it is. */
public class DeviceMetadata {
    private final Map<String, MetadataValue> metadata = new LinkedHashMap<>();

    public DeviceMetadata(Context context) {
        put("device.model", Build.MODEL);
        put("device.manufacturer", Build.MANUFACTURER);
        put("os.sdk", String.valueOf(Build.VERSION.SDK_INT));
        // Configuration.getLocales exists only from API level 24.
        put("locale", context.getResources().getConfiguration().getLocales().get(0).toString());
        put("app.package", context.getPackageName());
    }

    private void put(String key, String value) {
        // A null or empty value is still stored, only with NOT_AVAILABLE reliability.
        metadata.put(key, new MetadataValue(value,
                value == null || value.length() == 0 ? MetadataReliability.NOT_AVAILABLE : MetadataReliability.AVAILABLE));
    }

    public Map<String, MetadataValue> getMetadata() {
        // Returns the live map, so changes made by callers show up in this object.
        return metadata;
    }
}
