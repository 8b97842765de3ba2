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
	
    FacebookLoginHandler(final MeldaTorCore core, final FacebookClient facebooksession, final FacebookCallback facebookcallback) {
        owner = core;
        facebookSession = facebooksession;
        callback = facebookcallback;
    }

    public final void onCancel() {
        String s = MeldaTorCore.logTag;
        callback.onSignIn("Facebook sign in cancelled");
    }

    public final void onFacebookError(FacebookException error) {
        String s = MeldaTorCore.logTag;
        callback.onError("Facebook sign in error " + error.getMessage());
        error.printStackTrace();
    }

    public final void onError(FacebookDialogError fbdialogerror) {
        String s = MeldaTorCore.logTag;
        callback.onError("Facebook sign in error: " + fbdialogerror.getMessage());
        fbdialogerror.printStackTrace();
    }

    public final void onComplete(Bundle bundle) {
        String s = MeldaTorCore.logTag;
        owner.session.setAuthProvider("facebook");
        owner.session.setAuthProviderToken(facebookSession.getAccessToken());
        owner.session.setTokenExpires(facebookSession.getAccessExpires());
        String s1 = MeldaTorCore.logTag;
        ApiRequest apiRequest = new ApiRequest(HttpMethod.POST, null, "tokens");
        ApiResponseHandler apiHandler = new SignInResponseHandler(owner, new FacebookTokenCallback(this));
        owner.createApiClient().execute(apiRequest, apiHandler);
    }
}
