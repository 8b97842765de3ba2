package com.belmetix.mobile.webview.device;

/*
 * Defines screen size
 */
public enum ScreenSize {
    /**
     * Mirrors screenLayout size buckets; DEFAULT covers unrecognised values.
     */
    small, normal, large, xlarge,
    DEFAULT
}
