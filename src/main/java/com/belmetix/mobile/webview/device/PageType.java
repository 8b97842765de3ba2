package com.belmetix.mobile.webview.device;

/*
 * Defines page types (relative names(paths) of the pages to load)
 */
public enum PageType {
    /**
     * Names are used verbatim as page file names, e.g. registration.html.
     */
    registration,
    multioffer,
    privacy,
    privacylist,
    singleoffer,
}
