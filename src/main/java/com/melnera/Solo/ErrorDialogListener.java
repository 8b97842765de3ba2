/*
 * Treats any button of the dialog alike: it calls AndroidUtils.returnFalseAfterSplash, then
 * AndroidUtils.openMarket with the owning activity.
 */
package com.melnera.Solo;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
	final StrumActivity activity;
	
	private final int code;
	
	ErrorDialogListener(StrumActivity owner, int code) {
		this.activity = owner;
		this.code = code;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AndroidUtils.returnFalseAfterSplash();
		AndroidUtils.openMarket(this.activity);
	}
}
