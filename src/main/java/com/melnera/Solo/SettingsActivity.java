/*
 * Settings screen built from the preferences XML that disables or removes entries the device or
 * platform cannot use, and reacts to later preference changes. onCreate adjusts the entries first,
 * then registers this activity as a shared-preference listener, which onDestroy unregisters.
 * Changes to MultiTouch, AudioProcessing and IntegrityCheck post notice dialogs by id 1, 2 and 3,
 * which onCreateDialog builds. Turning on MultiTouch or EnableBottomChordBar calls
 * features.verifyLicense.
 */
package com.melnera.Solo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SettingsActivity extends CrashHandledPrefActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private Features features = Features.instance;
	
	static {
		// Any Throwable from this first call at class load, errors included, is swallowed.
		try {
			
			MultiTouch.supportsMultiTouch();
		} 
		catch (Throwable t) {
		}
	}

	public void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);

		addPreferencesFromResource(R.xml.preferences);

		Preference strumTouch = findPreference("StrumOnAccelerometer");
		boolean accAvail = Settings.instance.strumOnAccelerometerAvailable;

		// When the sensor is missing, the entry stays visible but greyed out, and its summary
		// explains why.
		strumTouch.setEnabled(accAvail);

		if (!accAvail)
			strumTouch.setSummary("Sensor unavailable");

		// Multitouch (if not supported on this version)
		CheckBoxPreference multiTouch = (CheckBoxPreference)findPreference("MultiTouch");
		
		// This runs before the listener is registered, so unchecking the box here does not reach
		// this activity's onSharedPreferenceChanged.
		if (!MultiTouch.supportsMultiTouch()) {
			
			multiTouch.setEnabled(false);
			multiTouch.setChecked(false);
			multiTouch.setSummary("Unavailable. Multitouch is only supported on Android 2.0 and above");
			multiTouch.getEditor().commit();
		}

		// Haptics (if not supported on this device)
		if (!HapticsManager.enabled) {
			
			CheckBoxPreference hapticsEnabled = (CheckBoxPreference) findPreference("Haptics_Enabled");
			hapticsEnabled.setEnabled(false);
			hapticsEnabled.setChecked(false);
			hapticsEnabled.getEditor().commit();
			
			// Keeps the in-memory setting in line with the unchecked box.
			Settings.instance.hapticsEnabled = false;
			
			PreferenceScreen advHaptics = (PreferenceScreen) findPreference("AdvancedHaptics");
			advHaptics.setEnabled(false);
			
			advHaptics.setSummary("Unavailable. Advanced Haptics is not supported on this device");
			advHaptics.getEditor().commit();
		}
		
		SplashActivity.getCountdown(); 
		
		// Hide the integrity check option
		PreferenceCategory cat = (PreferenceCategory) findPreference("OtherSettings");
		CheckBoxPreference integrityCheck = (CheckBoxPreference) findPreference("IntegrityCheck");
		// The IntegrityCheck entry is removed on every device, so it cannot be toggled from this
		// screen.
		cat.removePreference(integrityCheck);
		
		// Don't show audio processing preference for android 4.0 +
		if (AndroidUtils.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			
			// Only reached on API level 14 and above; below that the entry stays, and turning it
			// on posts notice 2.
			PreferenceCategory preCat = (PreferenceCategory) findPreference("GuitarSettings");
			CheckBoxPreference audioProcessing = (CheckBoxPreference)findPreference("AudioProcessing");
			preCat.removePreference(audioProcessing);
		}
		
		// Registration comes after all the adjustments above; the matching unregister in onDestroy
		// stops the shared preferences from calling back into a destroyed activity.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		
		// Disable the strum-on-chord-selection option if needed ...
		updateChordSelectionPreference(false, sharedPrefs);
		AndroidUtils.returnFalseAfterSplash();
	}

	@Override
	public void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public final void onPauseHook() {
		
		AccelerometerMonitor.instance.setActive(false);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		super.onCreateDialog(id);

		// Ids 1 to 3 are the notices posted by updateChordSelectionPreference and
		// onSharedPreferenceChanged; an id matched by no case returns null.
		Dialog diog = null;
		switch (id) {
		
		// Multitouch notice
		case 1:
			
			LayoutInflater inflater = LayoutInflater.from(this);
			View noticeLayout = inflater.inflate(R.layout.notice_multitouch, (ViewGroup) findViewById(R.id.notice_root));

			AlertDialog.Builder mbuilder = new AlertDialog.Builder(this);

			mbuilder.setView(noticeLayout).setTitle("Multitouch").setPositiveButton(android.R.string.ok, null);

			diog = mbuilder.create();
			diog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;

		// Audio processing warning for android < 4.0
		case 2:
			
			LayoutInflater apInflater = LayoutInflater.from(this);
			
			View apLayout = apInflater.inflate(R.layout.notice_audio, (ViewGroup) findViewById(R.id.notice_root));

			AlertDialog.Builder apBuilder = new AlertDialog.Builder(this);

			apBuilder.setView(apLayout).setTitle("Audio Processing").setPositiveButton(android.R.string.ok, null);
			
			diog = apBuilder.create();
			diog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
			
		// Integrity check warning
		case 3:
			
			LayoutInflater icInflater = LayoutInflater.from(this);
			
			View icLayout = icInflater.inflate(R.layout.notice_integrity_check, (ViewGroup) findViewById(R.id.notice_root));

			AlertDialog.Builder icBuilder = new AlertDialog.Builder(this);

			icBuilder.setView(icLayout).setTitle("Integrity Checks").setPositiveButton(android.R.string.ok, null);
			
			diog = icBuilder.create();
			diog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
			
		// Rewards dialog
		case Features.DIALOG_REWARDS:
			
			// Passes null so that showRewardsDialog creates the dialog; onPrepareDialog passes the
			// cached dialog back each time it is shown.
			diog = features.showRewardsDialog(this, null);
			break;
		}
		
		return diog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		
		if (id == Features.DIALOG_REWARDS) {
			
			features.showRewardsDialog(this, dialog);
		}
	}

	private void updateChordSelectionPreference(boolean showDialog, SharedPreferences pref) {
		
		CheckBoxPreference chordPreference = (CheckBoxPreference) findPreference("StrumOnChordSelection");
		
		// A missing MultiTouch key counts as false, which leaves chord-selection strumming
		// enabled.
		boolean mpEnabled = pref.getBoolean("MultiTouch", false);

		if (mpEnabled) {
			
			chordPreference.setEnabled(false);
			// setChecked also stores false, so the option stays off in storage while multitouch is
			// on; the else branch re-enables the box but leaves it unchecked.
			chordPreference.setChecked(false);
			chordPreference.setSummary("Can not be used in conjuction with multitouch");
			
			// onCreate passes false, so opening the screen with multitouch already on shows no
			// notice; only a change to MultiTouch passes true.
			if (showDialog) {
				
				try {
					
					AndroidUtils.postShowDialog(this, 1);
				} 
				catch (Exception e) {
				}
			}
		} 
		else {
			
			chordPreference.setEnabled(true);
			chordPreference.setSummary("Immediately plays the chord when selected in the chord bar");
		}
	}
	
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		
		// This is called for every changed key in the default preferences, including writes this
		// screen makes itself, so each branch filters by key.
		if (key.equals("MultiTouch")) {
			
			boolean tempMt = pref.getBoolean("MultiTouch", false);

			// Force the license check
			if (tempMt) {
				
				// Turning multitouch off skips the license check but still refreshes the
				// chord-selection entry.
				features.verifyLicense();
			}
			
			updateChordSelectionPreference(true, pref);
		}

		// Force warning dialog if user enabled this for android < 4.0
		if (key.equals("AudioProcessing")) {
			
			boolean tmpAP = pref.getBoolean("AudioProcessing", false);
			
			// Only switching the option on posts the notice. A failure to post is swallowed, so
			// the change still goes through without a dialog.
			if (tmpAP) {
				
				try {
					
					AndroidUtils.postShowDialog(this, 2);
				} 
				catch (Exception e) {
				}
			}
		}
		
		// Force warning dialog if user enabled integrity checks
		if (key.equals("IntegrityCheck")) {
			
			boolean tmpIC = pref.getBoolean("IntegrityCheck", false);
			
			if (tmpIC) {
				
				try {
					
					AndroidUtils.postShowDialog(this, 3);
				}
				catch (Exception e) {
				}
			}
		}
		
		if (key.equals("EnableBottomChordBar")) {
			
			// Only turning the bottom chord bar on triggers verifyLicense; turning it off does
			// nothing here.
			boolean chordbar = pref.getBoolean("EnableBottomChordBar", false);

			if (chordbar)
				features.verifyLicense();
		}
	}
	
}
