package com.meldator.core;

import android.util.Log;

import com.meldator.internal.Achievement;
import com.meldator.internal.CommandCallback;
import com.meldator.internal.FeatureStore;

import java.util.HashMap;

import org.json.JSONArray;

import lib.api.ApiResponse;
import lib.api.ApiResponseHandler;

final class FeaturesResponseHandler implements ApiResponseHandler {
	final MeldaTorCore owner;
	final CommandCallback listener;

	FeaturesResponseHandler(final MeldaTorCore core, final CommandCallback listener) {
		owner = core;
		this.listener = listener;
	}

	public final void onSuccess(ApiResponse result) {
		final HashMap map = new HashMap();
		JSONArray features = result.getJsonArray();
		try {
			for (int i = 0; i < features.length(); i++) {
				Feature feature = new Achievement(features.getJSONObject(i));
				map.put(feature.getId(), feature);
				FeatureStore.saveFeature(feature, owner.context);
			}
			listener.onCommand(map);
		} catch (final Exception exception) {
			Log.e(MeldaTorCore.logTag, "error parsing features");
			exception.printStackTrace();
			listener.onLoaded();
		}
	}

	public final void onError(String message) {
		Log.e(MeldaTorCore.logTag, "error getFeatures: " + message);
		listener.onLoaded();
	}

	public final void onFailure(ApiResponse result){
		if (result.statusCode == 401) {
			owner.signOut();
			listener.onLoaded();
		} else {
			Log.e(MeldaTorCore.logTag, "failed to getFeatures: " + result.getBody());
			listener.onLoaded();
		}
	}
}
