package com.melnera.Solo;

import android.preference.PreferenceManager;
import android.view.View;

final class NoticeCheckRunnable implements Runnable {
	final SplashActivity activity;
	
	NoticeCheckRunnable(SplashActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public void run() {
		if(!SplashActivity.isDisabled()) {
			// Get the current web alert status
			try {
				int dismissedNoticeNo = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).getInt("DismissedNoticeNo", 0);
				// The dialog is shown only when webDelay, read after this call, is strictly
				// greater than the stored dismissed number.
				this.activity.webMessage = SplashActivity.fetchWebMessage(this.activity, dismissedNoticeNo);
				
				// Did we get a new alert?
				if(SplashActivity.webDelay > dismissedNoticeNo) {
					// Update the popup dialog
					AndroidUtils.postShowDialog(this.activity, 0);
				} else {
					// Otherwise get on to loading the ads
					this.activity.requestAds();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any error the notice is skipped and the splash moves on to ads.
				this.activity.requestAds();
			}
		} else {
			// Make sure they can actually start the app
			this.activity.startButton.setVisibility(View.VISIBLE);
		}
	}
}
