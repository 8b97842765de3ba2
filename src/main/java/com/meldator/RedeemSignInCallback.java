/*
 * Finishes a sign-in started by redeem, and every path returns to the redeem page. onSignOut is
 * the success path: it shows the signed-in profile and redeems pendingCode. A cancel still
 * attempts the redemption, and onSignIn and onError show their message as an error.
 */
package com.meldator;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.internal.AuthListener;

final class RedeemSignInCallback implements AuthListener {
	private final RedeemCommandHandler handler;

	RedeemSignInCallback(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public final void onSignOut() {
		this.handler.dialog.showPage("redeem");
		this.handler.dialog.showProfile(true);
		this.handler.dialog.hideProgress();
		this.handler.redeemPendingCode();
	}

	public final void onSignIn(String message) {
		this.handler.dialog.showPage("redeem");
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(message, "error");
	}

	public final void onCancel() {
		this.handler.dialog.showPage("redeem");
		this.handler.dialog.hideProgress();
		this.handler.redeemPendingCode();
	}

	public final void onError(String message) {
		this.handler.dialog.showPage("redeem");
		this.handler.dialog.hideProgress();
		this.handler.dialog.showMessage(message, "error");
	}
}
