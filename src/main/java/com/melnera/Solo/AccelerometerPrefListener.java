/*
 * Forwards changes of the StrumOnAccelerometer preference to its AccelerometerMonitor through
 * setActive, ignoring every other key.
 */
package com.melnera.Solo;

import android.content.SharedPreferences;

final class AccelerometerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AccelerometerMonitor owner;
	
	AccelerometerPrefListener(AccelerometerMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if(key.equals("StrumOnAccelerometer")) {
			this.owner.setActive(prefs.getBoolean("StrumOnAccelerometer", false));
		}
	}
}
