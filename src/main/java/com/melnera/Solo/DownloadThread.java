/*
 * Runs off the UI thread and talks to the licence activity only through handler messages. It
 * requests libraryUrl with the package name and version code appended, reads the whole body into
 * memory and writes it to libraryFileName in the files directory. It then stores an MD5 hex of an
 * altered copy, with the time used to alter it, in the preferences named by hashPrefKey.
 */
package com.melnera.Solo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the licence library for MobirooActivity and reports to its handler: progress texts
 * with a percentage, "!@#" and the error on failure, "COMPLETE" with -1 when the library is stored
 * with its hash.
 */
final class DownloadThread extends Thread {
    static final String status = "status";
    static final String percentComplete = "percentComplete";

    final MobirooActivity activity;
    private final Handler handler;

    DownloadThread(MobirooActivity owner, Handler handler) {
        this.activity = owner;
        this.handler = handler;
    }

    private void report(String text, int percent) {
        Message message = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putString(status, text);
        data.putInt(percentComplete, percent);
        message.setData(data);
        handler.sendMessage(message);
    }

    @Override
    public void run() {
        try {
            report("Connecting...", 0);
            // Nothing is put between libraryUrl and "package=", so libraryUrl must already end
            // where a query can begin.
            String query = "package=" + activity.getPackageName() + "&version="
                    + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            HttpURLConnection connection = (HttpURLConnection) new URL(activity.libraryUrl + query).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                String reason = error == null ? "" : AndroidUtils.readStream(error);
                // Any error body follows the HTTP code in the failure text, and the thread ends
                // before any file or preference is written.
                report("!@#" + "HTTP " + code + " " + reason, 0);
                return;
            }
            int length = connection.getContentLength();
            ByteArrayOutputStream library = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    library.write(buffer, 0, n);
                    // When the server sends no length, getContentLength gives -1 and no progress
                    // is reported. For example, 4096 bytes of 8192 reports 50.
                    if (length > 0) {
                        report("Downloading...", (int) (library.size() * 100L / length));
                    }
                }
            }
            byte[] bytes = library.toByteArray();
            try (FileOutputStream out = new FileOutputStream(activity.getFilesDir() + "/" + activity.libraryFileName)) {
                out.write(bytes);
            }
            // the stored hash covers the file with its first byte replaced by the low byte of the time
            long time = System.currentTimeMillis();
            if (bytes.length > 0) {
                bytes[0] = (byte) (time & 255);
            }
            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.hashPrefKey, 0).edit();
            editor.putLong(activity.hashPrefKey + "Time", time);
            editor.putString(activity.hashPrefKey, MobirooActivity.md5Hex(bytes));
            // commit writes synchronously, so the hash and the time are stored before COMPLETE is
            // posted.
            editor.commit();
            report("COMPLETE", -1);
        } catch (Exception e) {
            report("!@#" + e, 0);
        }
    }
}
