/*
 * Turns the feature-list response into a map from feature id to Feature, saving each feature
 * through FeatureStore along the way, and passes the map to onCommand. Every failure, whether
 * parse error, transport error or HTTP failure, ends in onLoaded with no detail.
 */
package com.meldator.core;

import android.util.Log;

import com.meldator.internal.Achievement;
import com.meldator.internal.CommandCallback;
import com.meldator.internal.FeatureStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import lib.api.ApiResponse;
import lib.api.ApiResponseHandler;

final class FeaturesResponseHandler implements ApiResponseHandler {
	final MeldaTorCore owner;
	final CommandCallback listener;

	FeaturesResponseHandler(final MeldaTorCore core, final CommandCallback commandcallback) {
		owner = core;
		listener = commandcallback;
	}

	public final void onSuccess(ApiResponse result) {
		final HashMap map = new HashMap();
		JSONArray jsonarray = result.getJsonArray();
		try {
			for (int i = 0; i < jsonarray.length(); i++) {
				final JSONObject jsonobject = jsonarray.getJSONObject(i);
				Feature feature = new Achievement(jsonobject);
				// If an id repeats, the later entry replaces the earlier one in the map, but both
				// are saved.
				map.put(feature.getId(), feature);
				// Saving happens item by item. If item 3 fails to parse, items 1 and 2 stay saved
				// even though onCommand is never called.
				FeatureStore.saveFeature(feature, owner.context);
			}
			listener.onCommand(map);
		} catch (final Exception exception) {
			Log.e(MeldaTorCore.logTag, "error parsing features");
			exception.printStackTrace();
			final CommandCallback commandcallback = listener;
			exception.getMessage();
			commandcallback.onLoaded();
		}
	}

	public final void onError(String s) {
		Log.e(MeldaTorCore.logTag, "error getFeatures: " + s);
		listener.onLoaded();
	}

	public final void onFailure(ApiResponse result){
		// A 401 also signs the session out before reporting.
		if (result.statusCode == 401) {
			owner.signOut();
			listener.onLoaded();
		} else {
			Log.e(MeldaTorCore.logTag, "failed to getFeatures: " + result.getBody());
			CommandCallback commandcallback = listener;
			result.getBody();
			commandcallback.onLoaded();
		}
	}
}
