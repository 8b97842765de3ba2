/*
 * Completes a token exchange. It stores the returned access token and email in the core session,
 * and persists the provider, token, expiry, email and user id to the "ai_session_key" preferences
 * that signOut clears. It then reports success through onSignOut. Transport errors go to onError
 * and HTTP failures to onSignIn, each with a fixed message.
 */
package com.meldator.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meldator.internal.AuthListener;
import com.meldator.internal.Session;
import com.meldator.internal.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import lib.api.ApiResponse;
import lib.api.ApiResponseHandler;

final class SignInResponseHandler implements ApiResponseHandler {
	final MeldaTorCore owner;
	final AuthListener callback;

	SignInResponseHandler(final MeldaTorCore core, final AuthListener callback) {
		owner = core;
		this.callback = callback;
	}

	public final void onSuccess(final ApiResponse result) {
		final JSONObject json = result.getJsonObject();
		try {
			owner.session.setAppToken(json.getString("access_token"));
			// If either field is missing, the exception is only printed; the handler still
			// persists the session and reports success.
			owner.session.setUser(new UserInfo(json.getString("email")));
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		// Persist the signed-in session
		Session session = owner.session;
		SharedPreferences.Editor editor = owner.context.getSharedPreferences("ai_session_key", Context.MODE_PRIVATE).edit();
		editor.putString("auth_provider", session.getAuthProvider());
		editor.putString("auth_provider_token", session.getAuthProviderToken());
		editor.putLong("auth_provider_token_expires", session.getTokenExpires());
		editor.putString("email", session.getUser().getEmail());
		editor.putString("user_id", session.getUser().getUserId());
		// commit writes synchronously, so the stored session is on disk before the callback runs.
		editor.commit();
		callback.onSignOut();
	}

	public final void onError(String message) {
		Log.e(MeldaTorCore.logTag, "Error signing in: " + message);
		callback.onError("Error signing in");
	}

	public final void onFailure(final ApiResponse result) {
		Log.e(MeldaTorCore.logTag, "Failed to sign in: " + result.getBody());
		callback.onSignIn("Failed to sign in");
	}
}
