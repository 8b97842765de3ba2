package com.lanroren.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用包信息: the package name and version of an installed package.
 */
public final class AppPackageInfo {

    private AppPackageInfo() {
    }

    public static String getPackageName(Context context) {
        // Always the calling app's own package, not one looked up.
        return context.getPackageName();
    }

    /** The version name, or "" when the package is not installed. */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version code, or 0 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Flags 0 fetch only basic info. A missing package is logged and gives null, which the getters
     * turn into "" or 0.
     */
    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            Println.W("no package " + packageName);
            return null;
        }
    }
}
