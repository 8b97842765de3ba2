package com.meldator.internal;

/**
 * Listener for sign in and sign out events.
 *
 */
public interface AuthListener {
	public void onSignIn(String userId);
	/**
	 * Declared without public, but still implicitly public as an interface method.
	 */
	void onCancel();
	public void onSignOut();
	public void onError(String errorMessage);
}
