/*
 * Preference screens get the same crash and volume handling as other screens. The reporter is
 * registered on create and resume and unregistered on pause and destroy. Pause drops the music
 * volume to Settings.retryLimit, and resume restores Settings.instance.masterVolume.
 * SplashActivity.getCountdown() runs on pause, resume, every result and every start, and dialog id
 * 1234567890 yields the crash dialog.
 */
package com.melnera.Solo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preference-screen counterpart of CrashHandledActivity, with its own reporter and
 * AudioFocusHolder, and without resume or destroy hooks.
 */
public class CrashHandledPrefActivity extends PreferenceActivity {

	private CrashReporter crashHandler;
	private boolean flagOne = false;
	private boolean flagTwo = false;

	/**
	 * Must run before the other lifecycle methods, which all use the reporter created here.
	 */
	public void onCreate(Bundle in) {
		super.onCreate(in);
		crashHandler = new CrashReporter();
		crashHandler.register(this);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null
				&& AndroidUtils.isSdkAtLeast(Build.VERSION_CODES.FROYO))
			new AudioFocusHolder(this, audioManager);
	}
	
	/**
	 * Runs after the platform's pause and before the countdown and unregistering; subclasses
	 * override it to add their own pause work.
	 */
	public void onPauseHook(){}
	
	public void onDestroy() {
		crashHandler.unregister();
		super.onDestroy();
		
	}

	public void onPause() {
		super.onPause();
		onPauseHook();
		SplashActivity.getCountdown();
		crashHandler.unregister();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Paused screens use Settings.retryLimit as the music volume; resume restores
		// Settings.instance.masterVolume.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				Settings.retryLimit, 0);
	}

	public void onResume() {
		super.onResume();
		crashHandler.register(this);
		SplashActivity.getCountdown();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				Settings.instance.masterVolume, 0);
		// Volume keys then adjust the music stream whose level was just restored.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	protected Dialog onCreateDialog(int id) {
		// The platform dialog is dropped, so any id other than the crash id returns null.
		super.onCreateDialog(id);
		Dialog d;
		switch (id) {
		case 1234567890:
			d = crashHandler.createDialog();
			break;
		default:
			d = null;
		}
		return d;
	}

	public void startActivity(Intent intent) {
		SplashActivity.getCountdown();
		super.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		SplashActivity.getCountdown();
		super.startActivityForResult(intent, requestCode);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SplashActivity.getCountdown();
	}
}
