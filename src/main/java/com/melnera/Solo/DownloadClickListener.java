package com.melnera.Solo;

import android.content.DialogInterface;

/** "Update": downloads the new version and opens the installer on it. */
final class DownloadClickListener implements DialogInterface.OnClickListener {
    final AutoUpdateActivity activity;

    DownloadClickListener(AutoUpdateActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new task per click, since an AsyncTask executes only once; updateInfo must already
        // hold the check's result.
        activity.updateChecker = new UpdateDownloader(activity, activity.updateInfo.downloadUrl);
        activity.updateChecker.execute();
    }
}
