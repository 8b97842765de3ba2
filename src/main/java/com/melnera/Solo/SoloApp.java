/*
 * Sets up process-wide state once at app start. XML defaults are written only for keys that were
 * never set, settings are loaded, and then the chord player and accelerometer monitor are started.
 * Settings load first because ChordPlayer.keyPrefix reads lastLoadedInstrument from them.
 */
package com.melnera.Solo;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public class SoloApp extends Application {

	public void onCreate() {
		
		super.onCreate();

		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		Settings.instance.load(this.getApplicationContext());
		Settings.retryLimit = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);

		ChordPlayer.instance.muted = false;
		ChordPlayer.instance.init(this.getApplicationContext());
		ChordPlayer.keyPrefix = Settings.instance.lastLoadedInstrument;
		AccelerometerMonitor.instance.start(this.getApplicationContext());

		AndroidUtils.returnFalseAfterSplash();
	}

}
