package com.meldator.internal;

/** Results of the sign-in flow. */
public interface FacebookCallback {
    void onSignOut();

    void onSignIn(String message);

    void onError(String message);
}
