/*
 * Button handler for the network error alert: it cancels the alert, then cancels the WebViewDialog
 * held by the given DialogWebViewClient.
 */
package com.meldator.internal;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final DialogWebViewClient owner;
	
	CancelClickListener(DialogWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.dialog.cancel();
	}
}
