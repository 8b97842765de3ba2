package com.melnera.Solo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;

import java.io.InputStream;

/** The change log of this version, from the asset "changelog.html"; shown once per version. */
final class WhatsNewDialog {
    static final String CHANGE_LOG = "changelog.html";

    private WhatsNewDialog() {
    }

    /** The dialog, or null when the change log cannot be read. */
    static Dialog createWhatsNewDialog(Activity activity) {
        String changeLog;
        int versionCode;
        // If reading the asset or the versionCode fails, null is returned before anything is
        // saved, so the version is not marked as seen.
        try (InputStream in = activity.getAssets().open(CHANGE_LOG)) {
            changeLog = AndroidUtils.readStream(in);
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // seen: the strum screen shows it again only for another version
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putInt("WhatsNewVersion", versionCode);
        // commit writes synchronously, and the Settings listener then updates whatsNewVersion.
        editor.commit();
        return new AlertDialog.Builder(activity)
                .setTitle("What's New")
                .setMessage(Html.fromHtml(changeLog))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
