/*
 * Runs UpdateInfo.check off the UI thread, stores the result on the owner, then shows the owner's
 * dialog 1.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.os.AsyncTask;

/** The update screen's check: then it shows the update dialog (id 1). */
final class CheckUpdateTask extends AsyncTask<Void, Void, UpdateInfo> {
    final AutoUpdateActivity owner;
    private final Activity context;

    CheckUpdateTask(AutoUpdateActivity owner, Activity context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected UpdateInfo doInBackground(Void... unused) {
        return UpdateInfo.check(context);
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        owner.updateInfo = info;
        // The result is stored either way; only the dialog is skipped for a closing activity.
        if (!owner.isFinishing()) {
            owner.showDialog(1);
        }
    }
}
