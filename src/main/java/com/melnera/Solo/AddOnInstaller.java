/*
 * Runs as an AsyncTask: onPreExecute shows a spinner, doInBackground copies the add-on from a
 * fixed URL to Solo/addon.apk on external storage, and onPostExecute dismisses the spinner and
 * opens the installer. A null file from the background step and any failure to start the installer
 * both end in the same toast, and the activity then stays open.
 */
package com.melnera.Solo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the web add-on to external storage and opens the installer on it. */
final class AddOnInstaller extends AsyncTask<Void, Void, File> {
    static final String ADD_ON_URL = "http://www.vendor.example/solo/addon.apk";

    final InstallAddOnActivity activity;
    private ProgressDialog progressDialog;

    AddOnInstaller(InstallAddOnActivity owner) {
        this.activity = owner;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, "Add-on", "Downloading the web add-on...", true);
    }

    @Override
    protected File doInBackground(Void... unused) {
        File apk = new File(Environment.getExternalStorageDirectory(), "Solo/addon.apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ADD_ON_URL).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Creates the Solo directory; an existing file of that name is overwritten.
            apk.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
                // Copies the whole body to end of stream; both streams close when the block is
                // left.
                in.transferTo(out);
            }
            return apk;
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is deleted, so only a complete download is ever returned.
            apk.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File apk) {
        progressDialog.dismiss();
        try {
            if (apk == null) {
                throw new IllegalStateException("download failed");
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            activity.startActivity(install);
            // The activity finishes only once the installer has been started.
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "Failed to install add-on. Does your device allow installing apps outside the Android Market?",
                    Toast.LENGTH_LONG).show();
        }
    }
}
