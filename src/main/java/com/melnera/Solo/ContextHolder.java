/*
 * Holds one Android Context in a package-visible field and does nothing else.
 */
package com.melnera.Solo;

import android.content.Context;

final class ContextHolder {
    Context context;

    ContextHolder() {
    }
}
