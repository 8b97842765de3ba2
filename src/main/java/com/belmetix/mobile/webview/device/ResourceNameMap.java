package com.belmetix.mobile.webview.device;

import java.util.HashMap;

/** The bundled web resources: resource key to file name under files/pflx_res. */
final class ResourceNameMap extends HashMap<String, String> {
    /**
     * Each new map holds the same two fixed entries, filled on construction.
     */
    ResourceNameMap() {
        put("jsclient", "js-client.zip");
        put("appinfojson", "AppInfo.json");
    }
}
