/*
 * Cancel handler for the sign-out alert: it only cancels the alert and leaves the session signed
 * in.
 */
package com.meldator;

import android.content.DialogInterface;

import com.meldator.BoomCodesDialog.RedeemCommandHandler;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final RedeemCommandHandler handler;

	CancelClickListener(final RedeemCommandHandler handler) {
		this.handler = handler;
	}

	public void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.cancel();
	}
}
