/*
 * An Activity that shows nothing: on creation it switches to a no-display theme and finishes at
 * once, and it logs any throwable instead of crashing.
 */
package com.beltetor.sdk.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * @hide
 */
public class NotificationUIMsg extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setTheme(android.R.style.Theme_NoDisplay);
			finish();
		} catch (Throwable e) {
			Log.e("GetJar SDK", "Error in NotificationUIMsg.onCreate()", e);
		}

	}
}
