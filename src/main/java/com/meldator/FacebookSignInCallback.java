/*
 * Passes each Facebook sign-in result unchanged to the dialog's current signInCallback, so the
 * redeem or options flow that set it decides the next step.
 */
package com.meldator;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.internal.FacebookCallback;

final class FacebookSignInCallback implements FacebookCallback {
	private final RedeemCommandHandler handler;

	FacebookSignInCallback(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public final void onSignOut() {
		handler.dialog.signInCallback.onSignOut();
	}

	public final void onSignIn(String message) {
		handler.dialog.signInCallback.onSignIn(message);
	}

	public final void onError(String message) {
		handler.dialog.signInCallback.onError(message);
	}
}
