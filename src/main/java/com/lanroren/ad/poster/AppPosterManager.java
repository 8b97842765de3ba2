/*
 * Fetches app posters on a background thread, picks the first whose package is not installed, and
 * shows it in a dialog on the main thread. The constructor starts the request only when a network
 * is available; request builds the parameters, firstNotInstalled parses the reply, show offers the
 * poster, and download either installs an APK already on the SD card or checks free space and
 * starts an AppDownLoad.
 */
package com.lanroren.ad.poster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanroren.ad.util.AppDownLoad;
import com.lanroren.ad.util.Equipment;
import com.lanroren.ad.util.HttpUtil;
import com.lanroren.ad.util.Println;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用海报: asks the poster service for app posters with the device's parameters, and shows the
 * first whose app is not installed; its Download button fetches the APK to the SD card.
 */
public class AppPosterManager {
    /**
     * Path of the poster request, passed to HttpUtil.getHttpJsonString.
     */
    static final String POSTER_PATH = "poster";

    private final Context context;
    private final boolean showPoster;
    /**
     * Carries the dialog from the worker thread to the main looper, where Android views must be
     * built.
     */
    private final Handler uiThread = new Handler(Looper.getMainLooper());

    /**
     * Starts the request when the network is up; showPoster false only reports the device to the
     * service.
     */
    public AppPosterManager(Context context, boolean showPoster) {
        this.context = context;
        this.showPoster = showPoster;
        // Without a network no thread starts, so nothing is requested or shown.
        if (!Equipment.isNetWorkAvailable(context)) {
            Println.W("no network: no poster");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                request();
            }
        }).start();
    }

    private void request() {
        // the shared default list stays as it is
        List<NameValuePair> params = new ArrayList<NameValuePair>(HttpUtil.getHttpParams(context));
        // Device facts are appended to the copy after HttpUtil's default parameters.
        params.add(new BasicNameValuePair("imsi", Equipment.getImsi(context)));
        params.add(new BasicNameValuePair("model", Equipment.getPhoneModel()));
        params.add(new BasicNameValuePair("sdk", Equipment.getSDKVersion()));
        params.add(new BasicNameValuePair("nettype", Equipment.getNetType(context)));
        params.add(new BasicNameValuePair("ip", Equipment.getNetIpAddress()));
        // Runs on the worker thread, so the HTTP call and the install checks happen here; null
        // means there is no usable poster.
        final JSONObject poster = firstNotInstalled(HttpUtil.getHttpJsonString(POSTER_PATH, params));
        if (poster != null && showPoster) {
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    show(poster);
                }
            });
        }
    }

    private JSONObject firstNotInstalled(String json) {
        try {
            // Any parse error, a missing posters array or a missing packagename ends the search
            // with null, even if later entries were valid.
            JSONArray posters = new JSONObject(json).getJSONArray("posters");
            for (int i = 0; i < posters.length(); i++) {
                JSONObject poster = posters.getJSONObject(i);
                // Entries are tried in the service's order: if the first package is installed and
                // the second is not, the second is returned.
                if (!Equipment.getAppIsInstalled(context, poster.getString("packagename"))) {
                    return poster;
                }
            }
        } catch (Exception e) {
            Println.E("no poster: " + e);
        }
        return null;
    }

    private void show(final JSONObject poster) {
        new AlertDialog.Builder(context)
                .setTitle(poster.optString("title"))
                .setMessage(poster.optString("description"))
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(poster);
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }

    private void download(JSONObject poster) {
        // The target file is <packagename>.apk in the SD card's download directory.
        String dir = Equipment.getSDCardPath() + "/download";
        String fileName = poster.optString("packagename") + ".apk";
        if (!Equipment.isSDCardAvailable()) {
            Toast.makeText(context, "No SD card for the download", Toast.LENGTH_LONG).show();
        } else if (Equipment.isSDCardHaveSameFile(dir, fileName)) {
            AppDownLoad.install(context, new java.io.File(dir, fileName));
        } else if (!Equipment.isSDCardEnough(poster.optInt("size", 1))) {
            Toast.makeText(context, "Not enough space on the SD card", Toast.LENGTH_LONG).show();
        } else {
            new AppDownLoad(context, poster.optString("apk"), dir, fileName).start();
        }
    }
}
