/*
 * Runnable that builds a fresh code dialog for the given activity and listener and shows it. The
 * client posts it with runOnUiThread, so the dialog is created on the UI thread.
 */
package com.meldator;

import android.app.Activity;

import com.meldator.core.BoomCodesListener;

final class ShowBoomCodesTask implements Runnable {
	private final Activity activity;
	private final BoomCodesListener listener;
	private final MeldaTorClient client;
	
	ShowBoomCodesTask(MeldaTorClient client,
					  final Activity activity,
					  final BoomCodesListener listener){
		this.client = client;
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		BoomCodesDialog dialog = new BoomCodesDialog(activity, listener);
		dialog.show();		
	}
}
