package com.meldator;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meldator.core.MeldaTorCore;
import com.meldator.core.BoomCodesListener;

/**
 *  Client library entry point for Android
 */
public class MeldaTorClient {
	/**
	 * Log tag for the client
	 */
	private static String logTag = "ABCLIENTUI";
	/**
	 * Singleton instance
	 */
	private static MeldaTorClient instance = null;
	
	/**
	 * Constructs a client with the given context and API credentials.
	 * 
	 * @param context the current context for the client
	 * @param key API key
	 * @param secret API secret
	 */
	private MeldaTorClient(Context context, String key, String secret) {
		MeldaTorCore.initialize(context, key, secret);
	}
	
	/**
	 * Returns null until initialize has run; the error is only logged.
	 */
	public static MeldaTorClient getInstance() {
		if (instance == null) {
			Log.e(logTag,"ERROR -- call initialize first ");
		}
		return instance;
	}
	
	/**
	 * Each call replaces the singleton and also reinitializes MeldaTorCore with the given key and
	 * secret.
	 */
	public static void initialize(Context context, String key, String secret) {
		instance = new MeldaTorClient(context,key,secret);
	}
	
	
	/**
	 * Checks if a given feature ID was unlocked with the client.
	 * 
	 * @param featureId the feature ID to check
	 * @return true if the feature is unlocked, otherwise false
	 */
	public boolean isFeatureUnlocked(String featureId) {
		return MeldaTorCore.getInstance().isFeatureUnlocked(featureId);
	}
	
	/**
	 * Displays the BoomCode dialog
	 * 
	 * @param activity Activity showing the dialog
	 * @param listener Listener handling callbacks from the dialog
	 */
	public void showBoomCodes(Activity activity, BoomCodesListener listener) {
		// Posted to the activity's UI thread, since the dialog must be built there. This makes it
		// callable from any thread.
		activity.runOnUiThread(new ShowBoomCodesTask(this, activity, listener));
	}
}
