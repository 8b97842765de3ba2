/*
 * Finishes a sign-in started from the options page or a sync, and every path lands on the options
 * page. onSignOut is the success path: it shows the signed-in profile and syncs features. A cancel
 * syncs without signing in, and onSignIn and onError show their message as an error.
 */
package com.meldator;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.internal.AuthListener;

final class OptionsSignInCallback implements AuthListener {
	private final RedeemCommandHandler handler;

	OptionsSignInCallback(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public final void onSignOut() {
		this.handler.dialog.showPage("options");
		this.handler.dialog.showProfile(true);
		this.handler.dialog.hideProgress();
		this.handler.fetchFeatures();
	}

	public final void onSignIn(final String message) {
		this.handler.dialog.showPage("options");
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(message, "error");
	}

	public final void onCancel() {
		this.handler.dialog.showPage("options");
		this.handler.dialog.hideProgress();
		this.handler.fetchFeatures();				
	}

	public final void onError(final String message) {
		this.handler.dialog.showPage("options");
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(message, "error");
	}
}
