/*
 * Converts the API response to an email-code request into EmailCodeListener calls. A parsed
 * feature goes to onCodeSent, transport and parse errors go to onError, and HTTP failures go to
 * onFailure.
 */
package com.meldator.core;

import android.util.Log;

import com.meldator.internal.Achievement;
import com.meldator.internal.EmailCodeListener;

import org.json.JSONObject;

import lib.api.ApiResponse;
import lib.api.ApiResponseHandler;

final class EmailCodeResponseHandler implements ApiResponseHandler {
	final MeldaTorCore owner;
	final EmailCodeListener listener;

	EmailCodeResponseHandler(final MeldaTorCore core, final EmailCodeListener listener) {
		owner = core;
		this.listener = listener;
	}

	public final void onSuccess(ApiResponse result) {
		final JSONObject json = result.getJsonObject();
		try {
			// A missing or malformed "feature" object is caught and reported through onError
			// instead of propagating.
			Feature feature = new Achievement(json.getJSONObject("feature"));
			listener.onCodeSent(feature);
		} catch (final Exception exception) {
			Log.e(MeldaTorCore.logTag, "error parsing feature");
			exception.printStackTrace();
			listener.onError("Error emailing code");
		}
	}

	public final void onError(String message) {
		Log.e(MeldaTorCore.logTag, "error redeeming code: " + message);
		listener.onError("Error emailing code: " + message );
	}

	public final void onFailure(ApiResponse result) {
		// A 401 signs the session out before reporting, so the next dialog action sees a
		// signed-out state.
		if (result.statusCode == 401) {
			owner.signOut();
			listener.onFailure("Unauthorized access:");
		} else {
			// Falls back to "error" when the failure body has no "message" string.
			String message = "error";
			final JSONObject json = result.getJsonObject();
			try {
				message = json.getString("message");
			} catch (final Exception exception) {
				exception.printStackTrace();
			}
			listener.onFailure(message);
		}
	}
}
