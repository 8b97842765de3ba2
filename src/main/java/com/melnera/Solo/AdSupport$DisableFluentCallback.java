package com.melnera.Solo;

import android.app.Activity;
import android.view.View;

class AdSupport$DisableFluentCallback implements View.OnClickListener {
	final AdSupport adSupport;
	private Activity activity;

	public AdSupport$DisableFluentCallback(AdSupport adSupport,
			Activity activity) {
		super();
		this.adSupport = adSupport;
		this.activity = activity;
	}

	/**
	 * The dialog may never have been shown, so it is dismissed only when set; the strum screen
	 * opens either way.
	 */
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
