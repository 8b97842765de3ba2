/*
 * Downloads a URL to a file while a dialog shows a progress bar, then opens the package installer.
 * start builds the dialog on the caller's thread and runs download on a new thread. download posts
 * every UI change back to the main looper and ends either by dismissing the dialog and calling
 * install, or by deleting the partial file and showing a toast. install is also called alone for
 * an APK already on disk.
 */
package com.lanroren.ad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用下载: downloads an advertised APK to the SD card with a progress bar, then opens the
 * installer.
 */
public class AppDownLoad {
    private final Context context;
    private final String url;
    private final File file;
    private final Handler uiThread = new Handler(Looper.getMainLooper());
    ProgressBar progressBar;
    private AlertDialog dialog;

    public AppDownLoad(Context context, String url, String dirPath, String fileName) {
        this.context = context;
        // Relative paths resolve against the poster service; a null or empty url becomes null, and
        // new URL then throws into the failure path.
        this.url = URLBuilder.getFormalUrl(url);
        this.file = new File(dirPath, fileName);
    }

    public void start() {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        dialog = new AlertDialog.Builder(context).setTitle("Downloading " + file.getName()).setView(progressBar).create();
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // This is -1 when the server sends no length, and then no percentage is posted.
            int length = connection.getContentLength();
            uiThread.post(new ProgressResetTask(this));
            // Creates the download directory if needed; the result is not checked, so a failure
            // shows up when the file stream opens.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // Long arithmetic keeps done * 100 from overflowing an int; for example
                        // 4096 of 8192 bytes gives 50.
                        final int percent = (int) (done * 100 / length);
                        uiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(percent);
                            }
                        });
                    }
                }
            }
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    install(context, file);
                }
            });
        } catch (Exception e) {
            Println.E("download failed: " + e);
            // Removes any partial file, since AppPosterManager installs an existing file of the
            // same name without downloading it again.
            file.delete();
            uiThread.post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /** Opens the package installer on a downloaded APK. */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Println.E("no installer: " + e);
            Toast.makeText(context, "Downloaded to " + apk.getPath(), Toast.LENGTH_LONG).show();
        }
    }
}
