/*
 * Page orientations; DEFAULT adds no orientation folder to page paths.
 */
package com.belmetix.mobile.webview.device;

public enum Orientation {
    portrait, landscape, DEFAULT
}
