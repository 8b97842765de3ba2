/*
 * Converts the API response to a redemption into DialogListener calls. Success saves the feature
 * and passes it, with the server message, to onAchievementEarned. Parse and transport errors go to
 * onMessage, a 401 signs out and calls onDismiss, and other failures pass the server message to
 * onSignedIn.
 */
package com.meldator.core;

import android.util.Log;

import com.meldator.internal.Achievement;
import com.meldator.internal.DialogListener;
import com.meldator.internal.FeatureStore;

import org.json.JSONObject;

import lib.api.ApiResponse;
import lib.api.ApiResponseHandler;

final class RedeemResponseHandler implements ApiResponseHandler {
	final MeldaTorCore owner;
	final DialogListener listener;

	RedeemResponseHandler(final MeldaTorCore core, final DialogListener dialoglistener) {
		owner = core;
		listener = dialoglistener;
	}

	public final void onSuccess(ApiResponse result) {

		final JSONObject jsonobject = result.getJsonObject();
		try {
			final JSONObject jsonobject1 = jsonobject.getJSONObject("feature");
			Feature feature = new Achievement(jsonobject1);
			// Both "message" and "promo_link" must be present. If either is missing, the catch
			// reports "Invalid feature received" and nothing is saved.
			final String s = jsonobject.getString("message");
			final String s1 = jsonobject.getString("promo_link");
			String s2 = "successfully unlocked feature: ";
			final String s3 = s2 + feature.getName();
			// The feature is stored before the listener is told.
			FeatureStore.saveFeature(feature, owner.context);
			listener.onAchievementEarned(feature, s);
		} catch (final Exception exception) {
			Log.e(MeldaTorCore.logTag, "error parsing feature");
			exception.printStackTrace();
			listener.onMessage("Invalid feature received");
		}
	}

	public final void onError(String errmsg) {
		Log.e(MeldaTorCore.logTag, "error redeeming code:" + errmsg);
		listener.onMessage("Error unlocking feature: " + errmsg);
	}

	public final void onFailure(ApiResponse result) {
		if (result.statusCode == 401){
			owner.signOut();
			listener.onDismiss();
		} else {
			// Defaults to "error" when the failure body has no "message" string.
			String s = "error";
			final JSONObject jsonobject = result.getJsonObject();
			try {
				s = jsonobject.getString("message");
			} catch (final Exception exception) {
				exception.printStackTrace();
			}
			listener.onSignedIn(s);
		}
	}
}
