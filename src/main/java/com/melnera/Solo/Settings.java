/*
 * Keeps one public field per preference on the static instance, so other classes read fields
 * instead of the preferences. load must run before any field is read: it registers the object and
 * then reads all 29 keys with their defaults. onSharedPreferenceChanged handles exactly those 29
 * keys, rereads only the changed one and ignores any other key.
 */
package com.melnera.Solo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * In-memory copy of the default shared preferences, kept up to date through a change listener.
 */
public final class Settings implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Static and created eagerly, so the registered listener stays reachable; SharedPreferences
	 * holds its listeners only weakly.
	 */
	public static Settings instance = new Settings();
	public static int retryLimit = 3;
	
	/**
	 * Application context taken in load, so this long-lived object holds no activity; the listener
	 * uses it for the Toast and the AudioManager lookup.
	 */
	private Context appContext;
	
	///////////////////// Instrument settings //////////////////////////
	
	public boolean enableBottomChordBar;
	/**
	 * Default 25. PrefChangeListener adds it to 100 before converting to pixels for the chord-box
	 * height, so 25 gives 125 dp.
	 */
	public int chordBtnSize;
	public boolean strumOnChordSelection;
	/**
	 * AccelerometerMonitor.start reads this for its initial state, so load must run before start.
	 */
	public boolean strumOnAccelerometer;
	/**
	 * Written by AccelerometerMonitor.start after it looks for an orientation sensor.
	 */
	public boolean strumOnAccelerometerAvailable;
	public boolean leftyMode;
	public boolean leftyChords;
	public boolean landscapeMode;
	public int localBackup;
	
	///////////////////// Volume settings //////////////////////////
	
	public float musicVolume;
	/**
	 * Volumes kept as floats, 0.75 and 0.5 by default; masterVolume is an integer stream level
	 * instead.
	 */
	public float guitarVolume;
	public int masterVolume;
	/**
	 * A change also makes PrefChangeListener mark the activity's sounds for reload.
	 */
	public boolean muteStrings;
	public boolean variableVolume;
	
	///////////////////// Misc settings //////////////////////////
	
	public boolean animateStrings;
	public boolean enableVibration;
	/**
	 * First character of the stored string, t when the key is absent.
	 */
	public char lastLoadedInstrument;
	public long expiryDate;
	/**
	 * Notice number stored by DontShowAgainListener when the user ticks the checkbox.
	 */
	public int dismissedNoticeNo;
	/**
	 * On change, PrefChangeListener also calls updateMultiTouch on the activity.
	 */
	public boolean multiTouch;
	public int whatsNewVersion;
	/**
	 * On change, PrefChangeListener also re-inits ChordPlayer and marks sounds for reload.
	 */
	public boolean audioProcessing;
	
	public boolean autoUpdate;
	public boolean integrityCheck;
	public boolean showMainMenuHint;
	public boolean showChordsMenuHint;
	
	public boolean hapticsEnabled;
	public boolean hapticsStopPrev;
	public int hapticsDelay;
	
	/**
	 * Stops replaced SoundPool streams from a queue on a background thread; no preference sets it.
	 */
	public boolean useStopQueue;
	
	protected Settings() {}
	
	public void load(Context context) {
		this.appContext = context.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.appContext);
		// Registered before the reads, so a change committed while the fields load still reaches
		// the listener.
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// EnableVibration, the two menu hints, Haptics_Enabled and VariableVolume default to true;
		// every other boolean here defaults to false.
		this.enableBottomChordBar = prefs.getBoolean("EnableBottomChordBar", false);
		this.chordBtnSize = prefs.getInt("ChordBtnSize", 25);
		this.strumOnChordSelection = prefs.getBoolean("StrumOnChordSelection", false);
		this.strumOnAccelerometer = prefs.getBoolean("StrumOnAccelerometer", false);
		this.strumOnAccelerometerAvailable = prefs.getBoolean("StrumOnAccelerometerAvailable", false);
		
		this.musicVolume = prefs.getFloat("MusicVolume", 0.75f);
		this.guitarVolume = prefs.getFloat("GuitarVolume", 0.5f);

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Default is three quarters of the music stream's maximum, truncated: a maximum of 15
		// gives 11.25, stored as 11.
		this.masterVolume = prefs.getInt("MasterVolume", (int)(0.75 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		
		this.landscapeMode = prefs.getBoolean("LandscapeMode", false);
		this.muteStrings = prefs.getBoolean("MuteStrings", false);
		this.animateStrings = prefs.getBoolean("AnimateStrings", false);
		this.enableVibration = prefs.getBoolean("EnableVibration", true);
		this.lastLoadedInstrument = prefs.getString("LastLoadedInstrument", "t").charAt(0);
		this.expiryDate = prefs.getLong("ExpiryDate", 0);
		this.dismissedNoticeNo = prefs.getInt("DismissedNoticeNo", 0);
		this.multiTouch = prefs.getBoolean("MultiTouch", false);
		this.whatsNewVersion = prefs.getInt("WhatsNewVersion", 0);
		this.leftyMode = prefs.getBoolean("LeftyMode", false);
		this.hapticsEnabled = prefs.getBoolean("Haptics_Enabled", true);
		this.hapticsStopPrev = prefs.getBoolean("Haptics_StopPrev", false);
		this.hapticsDelay = prefs.getInt("Haptics_Delay", 60);
		this.audioProcessing = prefs.getBoolean("AudioProcessing", false);
		this.autoUpdate = prefs.getBoolean("AutoUpdate", false);
		this.integrityCheck = prefs.getBoolean("IntegrityCheck", false);
		this.showMainMenuHint = prefs.getBoolean("ShowMainMenuHint", true);
		this.showChordsMenuHint = prefs.getBoolean("ShowChordsMenuHint", true);
		this.leftyChords = prefs.getBoolean("LeftyChords", false);
		this.localBackup = prefs.getInt("LocalBackup", 0);
		this.variableVolume = prefs.getBoolean("VariableVolume", true);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Each branch rereads one key with the same default as load, so the field ends as if load
		// had just run.
		if(key.equals("EnableBottomChordBar"))
			this.enableBottomChordBar = prefs.getBoolean("EnableBottomChordBar", false);
		else if(key.equals("ChordBtnSize"))
			this.chordBtnSize = prefs.getInt("ChordBtnSize", 25);
		else if(key.equals("StrumOnChordSelection"))
			this.strumOnChordSelection = prefs.getBoolean("StrumOnChordSelection", false);
		else if(key.equals("StrumOnAccelerometer")) {
			this.strumOnAccelerometer = prefs.getBoolean("StrumOnAccelerometer", false);
			// The hint Toast appears each time the option is switched on, shown through the
			// application context.
			if(this.strumOnAccelerometer) {
				Toast.makeText(this.appContext, "Hold device with the screen facing upwards and flick up and down to strum", Toast.LENGTH_LONG).show();
			}
		} else if(key.equals("MusicVolume")) {
			this.musicVolume = prefs.getFloat("MusicVolume", 0.75f);
		} else if(key.equals("GuitarVolume")) {
			this.guitarVolume = prefs.getFloat("GuitarVolume", 0.5f);
		} else if(key.equals("MasterVolume")) {
			AudioManager audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
			// The stream maximum is read again on every change, so the default follows the current
			// AudioManager value.
			this.masterVolume = prefs.getInt("MasterVolume", (int)(0.75 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		} else if(key.equals("StrumOnAccelerometerAvailable")) {
			this.strumOnAccelerometerAvailable = prefs.getBoolean("StrumOnAccelerometerAvailable", false);
		} else if(key.equals("LandscapeMode")) {
			this.landscapeMode = prefs.getBoolean("LandscapeMode", false);
		} else if(key.equals("MuteStrings")) {
			this.muteStrings = prefs.getBoolean("MuteStrings", false);
		} else if(key.equals("AnimateStrings")) {
			this.animateStrings = prefs.getBoolean("AnimateStrings", false);
		} else if(key.equals("EnableVibration")) {
			this.enableVibration = prefs.getBoolean("EnableVibration", true);
		} else if(key.equals("LastLoadedInstrument")) {
			this.lastLoadedInstrument = prefs.getString("LastLoadedInstrument", "t").charAt(0);
		} else if(key.equals("ExpiryDate")) {
			this.expiryDate = prefs.getLong("ExpiryDate", 0);
		} else if(key.equals("DismissedNoticeNo")) {
			this.dismissedNoticeNo = prefs.getInt("DismissedNoticeNo", 0);
		} else if(key.equals("MultiTouch")) {
			this.multiTouch = prefs.getBoolean("MultiTouch", false);
		} else if(key.equals("WhatsNewVersion")) {
			this.whatsNewVersion = prefs.getInt("WhatsNewVersion", 0);
		} else if(key.equals("LeftyMode")) {
			this.leftyMode = prefs.getBoolean("LeftyMode", false);
		} else if(key.equals("Haptics_Enabled")) {
			this.hapticsEnabled = prefs.getBoolean("Haptics_Enabled", true);
		} else if(key.equals("Haptics_StopPrev")) {
			this.hapticsStopPrev = prefs.getBoolean("Haptics_StopPrev", false);
		} else if(key.equals("Haptics_Delay")) {
			this.hapticsDelay = prefs.getInt("Haptics_Delay", 60);
		} else if(key.equals("AudioProcessing")) {
			this.audioProcessing = prefs.getBoolean("AudioProcessing", false);
		} else if(key.equals("AutoUpdate")) {
			this.autoUpdate = prefs.getBoolean("AutoUpdate", false);
		} else if(key.equals("IntegrityCheck")) {
			this.integrityCheck = prefs.getBoolean("IntegrityCheck", false);
		} else if(key.equals("ShowMainMenuHint")) {
			this.showMainMenuHint = prefs.getBoolean("ShowMainMenuHint", true);
		} else if(key.equals("ShowChordsMenuHint")) {
			this.showChordsMenuHint = prefs.getBoolean("ShowChordsMenuHint", true);
		} else if(key.equals("LeftyChords")) {
			this.leftyChords = prefs.getBoolean("LeftyChords", false);
		} else if(key.equals("LocalBackup")) {
			this.localBackup = prefs.getInt("LocalBackup", 0);
		} else if(key.equals("VariableVolume")) {
			this.variableVolume = prefs.getBoolean("VariableVolume", true);
		}
	}
}
