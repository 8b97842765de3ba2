/*
 * A click on its view calls requestAds on the owning SplashActivity.
 */
package com.melnera.Solo;

import android.view.View;

final class SplashStartClickListener implements View.OnClickListener {
	final SplashActivity activity;
	
	SplashStartClickListener(SplashActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.requestAds();
	}
}
