package com.melnera.Solo;

import android.view.View;

/**
 * A click on the splash view moves on to requesting ads.
 */
final class SplashClickListener2 implements View.OnClickListener {
	final SplashActivity activity;
	
	SplashClickListener2(SplashActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.requestAds();
	}
}
