/*
 * Forwards token-exchange results from SignInResponseHandler to the login handler's
 * FacebookCallback. onCancel does nothing, since SignInResponseHandler never calls it.
 */
package com.meldator.core;

import com.meldator.internal.AuthListener;

final class FacebookTokenCallback implements AuthListener {
	final FacebookLoginHandler owner;

	FacebookTokenCallback(final FacebookLoginHandler handler) {
		owner  = handler;
	}

	public final void onSignOut() {
		owner.callback.onSignOut();
	}

	public final void onSignIn(String message) {
		owner.callback.onSignIn(message);
	}

	public final void onCancel() {}

	public final void onError(String message) {
		owner.callback.onError(message);
	}
}
