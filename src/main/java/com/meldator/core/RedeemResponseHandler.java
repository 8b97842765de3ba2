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

	RedeemResponseHandler(final MeldaTorCore core, final DialogListener listener) {
		owner = core;
		this.listener = listener;
	}

	public final void onSuccess(ApiResponse result) {

		final JSONObject json = result.getJsonObject();
		try {
			Feature feature = new Achievement(json.getJSONObject("feature"));
			final String message = json.getString("message");
			// a reply without a promo link is no valid redemption
			json.getString("promo_link");
			FeatureStore.saveFeature(feature, owner.context);
			listener.onAchievementEarned(feature, message);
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
			String message = "error";
			final JSONObject json = result.getJsonObject();
			try {
				message = json.getString("message");
			} catch (final Exception exception) {
				exception.printStackTrace();
			}
			listener.onSignedIn(message);
		}
	}
}
