package com.melnera.Solo;

import android.content.Intent;
import android.os.AsyncTask;

/** The strum screen's silent check, when "AutoUpdate" is on: an available update opens the update screen. */
final class UpdateCheckTask extends AsyncTask<Void, Void, UpdateInfo> {
    final StrumActivity activity;

    UpdateCheckTask(StrumActivity owner) {
        this.activity = owner;
    }

    @Override
    protected UpdateInfo doInBackground(Void... unused) {
        // Runs off the UI thread. With AutoUpdate off nothing is fetched, and null means nothing
        // is launched.
        return Settings.instance.autoUpdate ? UpdateInfo.check(activity) : null;
    }

    @Override
    protected void onPostExecute(UpdateInfo info) {
        // The screen may have closed while the request ran. In that case the update screen is not
        // opened.
        if (info != null && info.available && !activity.isFinishing()) {
            activity.startActivity(new Intent(activity, AutoUpdateActivity.class));
        }
    }
}
