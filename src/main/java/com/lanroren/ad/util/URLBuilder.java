package com.lanroren.ad.util;

/**
 * 地址生成: a path of the poster service as an absolute URL.
 */
public final class URLBuilder {
    /** The poster service. */
    static final String SERVER = "http://poster.lanroren.example/";

    private URLBuilder() {
    }

    /** An absolute http(s) URL stays as it is; a path is resolved on the service; null or "" gives null. */
    public static String getFormalUrl(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // SERVER already ends in "/", so a leading slash is dropped: "/apk/a.apk" becomes SERVER +
        // "apk/a.apk".
        return SERVER + (path.startsWith("/") ? path.substring(1) : path);
    }
}
