/*
 * Shows the outcome of a code redemption in the dialog, with each path hiding progress. onDismiss
 * follows a 401, while onSignedIn and onMessage carry server, transport or parse errors.
 */
package com.meldator;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.core.Feature;
import com.meldator.internal.DialogListener;

final class RedeemResultCallback implements DialogListener {
	private final RedeemCommandHandler handler;

	RedeemResultCallback(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public final void onDismiss() {
		this.handler.dialog.hideProgress();
		// The core has already signed the session out on the 401, so the user is asked to sign in
		// again.
		this.handler.dialog.showMessage("You need to sign in to redeem this code", "error");
	}

	public final void onAchievementEarned(final Feature feature, final String s) {
		String s1 = "successfully unlocked feature: " + feature.getName();
		// The code field is cleared only on success, so a rejected code stays on the page for
		// correction.
		this.handler.dialog.webView.loadUrl("javascript:setCode('');");
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage("<h3>" + feature.getName() + "</h3> unlocked </br><h5>" + s + "</h5>", "success");
		// The host is told only about a successful unlock, and only if a listener was given.
		if (this.handler.dialog.listener != null)
			this.handler.dialog.listener.onFeatureUnlocked(feature);
	}

	public final void onSignedIn(String s) {
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(s, "error");
	}

	public final void onMessage(String s) {
		String s1 = "error unlocking feature: " + s;
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(s, "error");
	}
}
