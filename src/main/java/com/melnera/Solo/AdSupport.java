package com.melnera.Solo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

/**
 * Static helpers that start the strum screen for a result and react to the returned code.
 */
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

	/**
	 * A result of 1 opens the strum screen again; a result equal to the request code (1234)
	 * finishes the caller.
	 */
	public static void handleResult(Activity activity, int result) {
		if (result == 1)
			launchStrum(activity);
		if (result == requestCode)
			activity.finish();
	}
}
