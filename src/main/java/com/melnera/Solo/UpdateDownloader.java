/*
 * AsyncTask that downloads an update package to a fixed file on external storage while a
 * cancelable progress dialog shows kilobytes received, then asks the system to install it.
 * onPreExecute shows the dialog, download runs in the background and sets failed on any error, and
 * onPostExecute either reports failure and deletes the file or opens it with the package-archive
 * MIME type. Dismissing the dialog cancels the task from onProgressUpdate, and onCancelled cleans
 * up and finishes the activity.
 */
package com.melnera.Solo;

import android.app.Activity;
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

public final class UpdateDownloader extends AsyncTask {
    /**
     * Set on the background thread on error or by onCancelled, and read in onPostExecute.
     */
    boolean failed;
    URL url;
    final Activity activity;
    ProgressDialog progressDialog;

    @Override
    protected final Object doInBackground(Object[] params) {
        return download();
    }

    @Override
    protected final void onPostExecute(Object unused) {
        this.progressDialog.cancel();
        if (this.failed) {
            Toast.makeText(this.activity, "Unable to download update. Check your internet connection " +
                    "and make sure you have space on external storage", Toast.LENGTH_LONG).show();
            deleteUpdateFile();
            return;
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory() +
                    "/Solo/data.idl");
            Intent intent = new Intent("android.intent.action.VIEW");
            // The package-archive MIME type routes the file to the system installer; when no
            // activity can handle it, the exception is reported below.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            this.activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "Failed to install add-on. Does your device allow " +
                    "installing apps outside the Android Market?", Toast.LENGTH_LONG).show();
            deleteUpdateFile();
        }
    }

    @Override
    public final void onProgressUpdate(Object... downloaded) {
        Integer[] downloadProgress = (Integer[]) downloaded;
        // A cancelable dialog can be dismissed with Back; progress that arrives after that cancels
        // the download.
        if (this.progressDialog.isShowing()) {
            this.progressDialog.setProgress(downloadProgress[0]);
        } else {
            cancel(true);
        }
    }

    public UpdateDownloader(Activity a, URL updateUrl) {
        this.activity = a;
        this.failed = false;
        this.url = updateUrl;
    }

    /**
     * Called after a failed download, a failed install start and a cancellation, so no partial
     * file stays behind.
     */
    static void deleteUpdateFile() {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/Solo/data.idl");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Downloading Solo Update...");
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setProgressStyle(1);
        // 4500 is only a starting maximum; download replaces it with the real size in kilobytes.
        this.progressDialog.setMax(4500);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }

    private Void download() {
        HttpURLConnection c = null;
        FileOutputStream o = null;
        InputStream i = null;
        try {
            c = (HttpURLConnection) this.url.openConnection();
            c.setRequestMethod("GET");
            // a GET sends no body: output would make it a POST
            c.setDoOutput(false);
            c.connect();
            int totalSize = c.getContentLength();
            // A missing Content-Length gives -1, so the size of the installed package file named
            // here serves as an estimate.
            if (totalSize == -1) {
                totalSize = (int) new File(this.activity.getPackageManager().getApplicationInfo("com.melnera.Solo", 0).sourceDir).length();
            }
            // Progress counts whole kilobytes: a 3,145,728-byte file gives a maximum of 3072.
            this.progressDialog.setMax(totalSize / 1024);
            File baseDir = new File(Environment.getExternalStorageDirectory() + "/Solo/");
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            File outputFile = new File(baseDir, "data.idl");
            o = new FileOutputStream(outputFile);
            i = c.getInputStream();
            byte[] chunk = new byte[1024];
            int downloaded = 0;
            while (true) {
                int read = i.read(chunk);
                // Cancellation is checked once per 1 KB chunk, leaving a partial file that
                // onCancelled deletes.
                if (read == -1 || isCancelled()) {
                    break;
                }
                downloaded += read;
                o.write(chunk, 0, read);
                publishProgress(new Integer[]{downloaded / 1024});
            }
            o.flush();
            o.close();
            i.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.failed = true;
            StorageHelper.close(o);
            StorageHelper.close(i);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return null;
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task has been cancelled.
     */
    @Override
    protected final void onCancelled() {
        this.progressDialog.cancel();
        this.failed = true;
        deleteUpdateFile();
        Toast.makeText(this.activity, "Update cancelled", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
