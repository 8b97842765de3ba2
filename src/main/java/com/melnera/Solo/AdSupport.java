/*
 * Starts StrumActivity for a result under one fixed request code and routes results back: a value
 * of 1 starts it again, and a value equal to that code finishes the calling activity. The nested
 * click listener dismisses the dialog held by its AdSupport, when one is set, before starting
 * StrumActivity.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

public final class AdSupport {
	Dialog dialog;
	final String orderKey = "AdOrder";
	final String indexKey = "AdIndex";
	final String instanceKey = "AdInstance";
	private static int requestCode = 1234;

	public AdSupport() {
	}

	public static void launchStrum(Activity ctx) {
		ctx.startActivityForResult(new Intent(ctx, StrumActivity.class),
				requestCode);
	}

	public static void handleResult(Activity activity, int result) {
		if (result == 1)
			launchStrum(activity);
		if (result == requestCode)
			activity.finish();
	}

	static class DisableFluentCallback implements View.OnClickListener {
		final AdSupport adSupport;
		private Activity activity;

		public DisableFluentCallback(AdSupport adSupport,
				Activity activity) {
			super();
			this.adSupport = adSupport;
			this.activity = activity;
		}

		public void exitFlow(){
			if (adSupport.dialog != null)
				adSupport.dialog.dismiss();
			AdSupport.launchStrum(activity);
		}
	
		@Override
		public void onClick(View v) {
			exitFlow();
		}
	}
}
