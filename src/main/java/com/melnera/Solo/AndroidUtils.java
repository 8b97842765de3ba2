package com.melnera.Solo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small static helpers shared by the screens.
 */
public final class AndroidUtils {

    /**
     * Only static helpers; no instances.
     */
    private AndroidUtils() {
    }

    /** Converts density-independent pixels with the display's density; needs no Context. */
    public static float dpToPixels(float dp) {
        // Example: 16 dp at density 2.0 is 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /** Shows the activity's managed dialog from the UI thread's queue. */
    public static void postShowDialog(final Activity activity, final int id) {
        // Posting to the main looper lets callers on any thread use this; the dialog shows on a
        // later pass of the UI queue.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The activity may be finishing by the time the post runs; the dialog is skipped
                // then.
                if (!activity.isFinishing()) {
                    activity.showDialog(id);
                }
            }
        });
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are collected before decoding, so a multi-byte character split across two
            // 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // Closed even when a read throws.
            in.close();
        }
    }

    public static void openMarket(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melnera.Solo")));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Inert tamper-check hooks: their results are never used and they have no side effects.

    public static boolean returnFalseAfterSplash() {
        return false;
    }

    public static boolean returnTrueAfterSplash() {
        return true;
    }

    public static boolean alwaysTrue() {
        return true;
    }
}
