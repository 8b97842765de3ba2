package com.melnera.Solo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.meldator.MeldaTorClient;

/**
 * The licence and rewards: which features are unlocked (SharedPreferences "RewardsFeatures",
 * backed up by SoloBackupAgent), the rewards dialog (id 10123) and the Boom Codes screen that
 * unlocks them.
 */
public final class Features {
    /**
     * One shared instance; appContext comes from the last rewards dialog or Boom Codes screen.
     */
    public static final Features instance = new Features();
    static final String PREFS_NAME = "RewardsFeatures";
    static final int DIALOG_REWARDS = 10123;

    private Context appContext;

    private Features() {
    }

    /** Shows the rewards dialog in the activity in front while nothing is unlocked. */
    public static void verifyLicense() {
        Activity front = CrashReporter.getCurrentActivity();
        // With no registered activity nothing is shown; posting lets this run from any thread.
        if (front != null && !instance.isUnlocked(front)) {
            AndroidUtils.postShowDialog(front, DIALOG_REWARDS);
        }
    }

    /** Drops the lock layer of a layered menu icon once features are unlocked. */
    public static void stripLayerIcon(MenuItem item) {
        Activity front = CrashReporter.getCurrentActivity();
        Drawable icon = item.getIcon();
        // Only a layered icon is changed, and only when unlocked; layer 0 is kept and the other
        // layers dropped.
        if (front != null && icon instanceof LayerDrawable && instance.isUnlocked(front)) {
            item.setIcon(((LayerDrawable) icon).getDrawable(0));
        }
    }

    boolean isUnlocked(Context context) {
        // Any key set to true counts, so one unlocked feature unlocks every check here.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().containsValue(Boolean.TRUE);
    }

    /** Unlocks one feature; -1 unlocks every feature. */
    public void unlock(int feature) {
        // Falls back to the activity in front until a dialog or the Boom Codes screen has stored
        // the application context; one of the two must exist.
        Context context = appContext != null ? appContext : CrashReporter.getCurrentActivity();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Example: feature 3 stores Feature3 = true; -1 stores Feature-1.
        editor.putBoolean("Feature" + feature, true);
        // commit writes before returning, so isUnlocked sees the change at once.
        editor.commit();
    }

    /** Builds the rewards dialog when given null, and refreshes the given one otherwise. */
    public Dialog showRewardsDialog(final Activity activity, Dialog dialog) {
        // The application context outlives the activity, so unlock can still use it after this
        // screen closes.
        appContext = activity.getApplicationContext();
        // Listeners are attached only on the first build; a reused dialog only gets its status
        // text refreshed.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.setTitle("Rewards");
            dialog.setContentView(R.layout.rewards_dialog);
            final Dialog rewards = dialog;
            dialog.findViewById(R.id.rewards_boom_codes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the rewards dialog does not stay over the Boom Codes
                    // screen.
                    rewards.dismiss();
                    showBoomCodes(activity);
                }
            });
            dialog.findViewById(R.id.rewards_close).setOnClickListener(new FeaturesDismissListener(this, dialog));
        }
        TextView status = (TextView) dialog.findViewById(R.id.rewards_status);
        status.setText(isUnlocked(activity)
                ? "Every feature is unlocked. Thank you!"
                : "This feature is locked. Redeem a Boom Code to unlock every feature.");
        return dialog;
    }

    /** The Boom Codes screen; a redeemed code unlocks the features through FeaturesSyncListener. */
    public void showBoomCodes(Activity activity) {
        appContext = activity.getApplicationContext();
        // Initialised once; later calls reuse the existing client.
        if (MeldaTorClient.getInstance() == null) {
            // the app identifies itself to the Boom Codes service by its package name
            MeldaTorClient.initialize(appContext, activity.getPackageName(), "");
        }
        MeldaTorClient.getInstance().showBoomCodes(activity, new FeaturesSyncListener(this));
    }
}
