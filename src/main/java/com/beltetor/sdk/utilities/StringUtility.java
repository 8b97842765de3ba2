/*
 * Static string helper: a null-or-empty check.
 */
package com.beltetor.sdk.utilities;

public final class StringUtility {

    private StringUtility() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
