/*
 * Ok handler for the sign-out alert. signOut clears and rebuilds the stored session; the handler
 * then closes the alert, shows a notice and switches the profile controls to signed-out.
 */
package com.meldator;

import android.content.DialogInterface;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;
import com.meldator.core.MeldaTorCore;

final class SignOutClickListener implements DialogInterface.OnClickListener {
	private final RedeemCommandHandler handler;

	SignOutClickListener(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public void onClick(final DialogInterface dialogInterface, final int which) {
		MeldaTorCore.getInstance().signOut();
		dialogInterface.cancel();
		this.handler.dialog.showMessage("Signed out", "notice");
		this.handler.dialog.showProfile(false);
	}
}
