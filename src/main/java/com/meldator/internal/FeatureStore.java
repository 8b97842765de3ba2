package com.meldator.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldator.core.Feature;

/**
 * Stores a feature's earned flag in the shared preferences of the given context.
 *
 */
public final class FeatureStore {

	/**
	 * Saves a feature to the store
	 * @param feature the feature to save
	 * @param context the context to save it to
	 * @return true if successful, false on error.
	 */
	public static boolean saveFeature(Feature feature, Context context) {
		// The earned flag is stored under the feature id. Saving the same id again overwrites the
		// earlier value.
		SharedPreferences settings = context.getSharedPreferences("ai_feature_key", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(feature.getId(), feature.isEarned());
		// commit writes synchronously and returns false if the write fails.
		return editor.commit();
	}
}
