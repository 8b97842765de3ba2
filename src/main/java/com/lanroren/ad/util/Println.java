/*
 * Writes info, warning and error lines to the Android log under the tag "lanroren".
 */
package com.lanroren.ad.util;

import android.util.Log;

/**
 * 日志输出: the SDK's log lines under one tag.
 */
public final class Println {
    static final String TAG = "lanroren";

    private Println() {
    }

    public static void I(String message) {
        Log.i(TAG, message);
    }

    public static void W(String message) {
        Log.w(TAG, message);
    }

    public static void E(String message) {
        Log.e(TAG, message);
    }
}
