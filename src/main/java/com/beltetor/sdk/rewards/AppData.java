package com.beltetor.sdk.rewards;

/** An application the services know, by its package. */
public class AppData {
    /**
     * Set once in the constructor; there is no setter.
     */
    private final String packageName;

    public AppData(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
