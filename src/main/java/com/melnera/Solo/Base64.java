package com.melnera.Solo;

/**
 * Standard Base64 without line breaks, for form fields.
 */
final class Base64 {

    private Base64() {
    }

    static byte[] encode(byte[] data) {
        // NO_WRAP leaves out the line breaks the default flags insert.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
