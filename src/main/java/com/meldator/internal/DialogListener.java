package com.meldator.internal;

import com.meldator.core.Feature;

/**
 * Listener for events from a dialog.
 *
 */
public interface DialogListener {

	public void onMessage(String message);
	
	/**
	 * value goes along with the feature that was earned.
	 */
	public void onAchievementEarned(Feature feature, String value);

	public void onSignedIn(String userId);

	public void onDismiss();
}
