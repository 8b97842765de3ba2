/*
 * Handles both buttons of the notice dialog. A ticked checkbox stores the current notice number,
 * then the positive button goes on to requestAds and any other button finishes the activity.
 */
package com.melnera.Solo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

final class DontShowAgainListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;
	
	private final View dialogView;
	
	DontShowAgainListener(SplashActivity owner, View dialogView) {
		this.activity = owner;
		this.dialogView = dialogView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Remember that the user dismissed this notice
		CheckBox cb = (CheckBox)this.dialogView.findViewById(R.id.dont_show_again);
		if(cb.isChecked()) {
			SharedPreferences appSettings = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
			SharedPreferences.Editor editor = appSettings.edit();
			// NoticeCheckRunnable shows a notice only when webDelay exceeds this stored number, so
			// storing 5 hides notice 5 until a 6 arrives.
			editor.putInt("DismissedNoticeNo", SplashActivity.webDelay);
			editor.commit();
		}
		
		// Continue on the positive button, otherwise quit
		if(which == DialogInterface.BUTTON_POSITIVE)
			this.activity.requestAds();
		else
			this.activity.finish();
	}
}
