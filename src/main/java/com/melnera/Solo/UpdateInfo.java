package com.melnera.Solo;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * What the update service says of this version: whether a newer one is available, its change log
 * and where to download it.
 */
final class UpdateInfo {
    /**
     * The installed versionCode is appended as the value of v.
     */
    static final String UPDATE_URL = "http://www.vendor.example/cgi-bin/update.py?v=";

    /** The change log, HTML. */
    String message;
    boolean available;
    URL downloadUrl;

    /** Asks the update service about the installed version; null when it cannot be reached. */
    static UpdateInfo check(Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            HttpURLConnection connection = (HttpURLConnection) new URL(UPDATE_URL + versionCode).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 is treated like an unreachable service.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = AndroidUtils.readStream(in);
            }
            JSONObject reply = new JSONObject(body);
            UpdateInfo info = new UpdateInfo();
            // Only a strictly newer version counts. An equal version means up to date.
            info.available = reply.getInt("version") > versionCode;
            info.message = reply.getString("message");
            info.downloadUrl = new URL(reply.getString("url"));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
