/*
 * Second step of Facebook sign-in. When the Facebook dialog completes, it copies the access token
 * and expiry into the core session and posts to "tokens". SignInResponseHandler then reports back
 * through FacebookTokenCallback to the same FacebookCallback. Cancel and error results from the
 * Facebook dialog go straight to the callback.
 */
package com.meldator.core;

import android.os.Bundle;

import com.meldator.internal.FacebookCallback;

import lib.api.ApiRequest;
import lib.api.ApiResponseHandler;
import lib.api.HttpMethod;
import lib.facebook.FacebookClient;
import lib.facebook.FacebookDialogError;
import lib.facebook.FacebookException;
import lib.facebook.FacebookLoginListener;

final class FacebookLoginHandler implements FacebookLoginListener {
	final MeldaTorCore owner;
	final FacebookClient facebookSession;
    final FacebookCallback callback;
	
    FacebookLoginHandler(final MeldaTorCore core, final FacebookClient facebookSession, final FacebookCallback callback) {
        owner = core;
        this.facebookSession = facebookSession;
        this.callback = callback;
    }

    public final void onCancel() {
        // A cancel is reported through onSignIn, which the dialog callbacks show as an error
        // message, not through onCancel.
        callback.onSignIn("Facebook sign in cancelled");
    }

    public final void onFacebookError(FacebookException error) {
        callback.onError("Facebook sign in error " + error.getMessage());
        error.printStackTrace();
    }

    public final void onError(FacebookDialogError error) {
        callback.onError("Facebook sign in error: " + error.getMessage());
        error.printStackTrace();
    }

    public final void onComplete(Bundle bundle) {
        // The session is updated before createApiClient, which is handed this same session object.
        owner.session.setAuthProvider("facebook");
        owner.session.setAuthProviderToken(facebookSession.getAccessToken());
        owner.session.setTokenExpires(facebookSession.getAccessExpires());
        ApiRequest apiRequest = new ApiRequest(HttpMethod.POST, null, "tokens");
        ApiResponseHandler apiHandler = new SignInResponseHandler(owner, new FacebookTokenCallback(this));
        owner.createApiClient().execute(apiRequest, apiHandler);
    }
}
