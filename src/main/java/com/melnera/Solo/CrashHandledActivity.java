/*
 * Base activity that reports crashes and manages the music stream around its lifecycle. A
 * CrashReporter is created and registered on create, unregistered on pause and destroy, and
 * registered again on resume. Pause sets the music volume to Settings.retryLimit, and resume
 * restores Settings.instance.masterVolume. SplashActivity.getCountdown() runs on pause, resume,
 * every result and every start. Subclasses add behaviour through the three hooks, and add their
 * own dialogs where onCreateDialog returns null.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

public class CrashHandledActivity extends Activity {

	private CrashReporter crashHandler;
	private boolean flagOne = false;
	private boolean flagTwo = false;

	/**
	 * Subclasses must call this first, since onPause, onResume and onDestroy all use the reporter
	 * it creates.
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
	
	
	public void onPauseHook(){}
	
	public void onDestroyHook(){}
	
	public void onResumeHook(){}
	
	public void onDestroy() {
		onDestroyHook();
		crashHandler.unregister();
		super.onDestroy();
		
	}

	public void onPause() {
		super.onPause();
		// The pause hook runs after the platform's pause and before the reporter is unregistered.
		onPauseHook();
		SplashActivity.getCountdown();
		crashHandler.unregister();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// While paused, the music volume is set to Settings.retryLimit; onResume sets it to the
		// master volume.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				Settings.retryLimit, 0);
	}

	public void onResume() {
		super.onResume();
		crashHandler.register(this);
		onResumeHook();
		SplashActivity.getCountdown();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				Settings.instance.masterVolume, 0);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	protected Dialog onCreateDialog(int id) {
		// The platform's dialog is dropped: only the crash id yields a dialog, and other ids
		// return null for subclasses to fill.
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

	boolean isCrashReportingEnabled() {
		return crashHandler.hasCrashDump;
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
