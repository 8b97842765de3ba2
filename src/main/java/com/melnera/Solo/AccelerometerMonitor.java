/*
 * Turns the device's orientation sensor into a strum trigger. start looks up the sensor, records
 * in the default shared preferences whether one exists, applies the current Settings flag through
 * setActive, and registers an AccelerometerPrefListener so later toggles call setActive again.
 * While registered, onSensorChanged reloads the chord through ChordPlayer when the tilt crosses 90
 * upward.
 */
package com.melnera.Solo;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import java.util.List;

public final class AccelerometerMonitor implements SensorEventListener {
	public static AccelerometerMonitor instance = new AccelerometerMonitor();
	
	private Context context;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private float lastTilt;
	
	AccelerometerPrefListener prefListener;
	
	public void start(Context appContext) {
		this.context = appContext;
		this.sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		// Only the first orientation sensor is used; an empty list leaves accelerometer null, and
		// then setActive never registers.
		List<Sensor> sensors = this.sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		
		// Check if the sensor is there
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor e = prefs.edit();
		// Writing the availability flag also updates Settings through its preference listener.
		if(sensors.size() > 0) {
			this.accelerometer = sensors.get(0);
			e.putBoolean("StrumOnAccelerometerAvailable", true);
		} else {
			this.accelerometer = null;
			e.putBoolean("StrumOnAccelerometerAvailable", false);
		}
		e.commit();
		
		// Set initial state
		this.setActive(Settings.instance.strumOnAccelerometer);

		// Register for prefs changes
		this.prefListener = new AccelerometerPrefListener(this);
		prefs.registerOnSharedPreferenceChangeListener(prefListener);
	}
	
	// Unregister the sensor and pref change listeners
	@Override
	public void finalize() {
		this.sensorManager.unregisterListener(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		prefs.unregisterOnSharedPreferenceChangeListener(this.prefListener);
	}
	
	public void setActive(boolean active) {
		if(this.accelerometer != null && this.sensorManager != null) {
			if(active)
				this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
			else
				this.sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor s, int a) { }

	@Override
	public void onSensorChanged(SensorEvent e) {
		synchronized(this) {
			float tilt = Math.abs(e.values[1]);
			// Fires only on an upward crossing: readings 85 then 95 reload once, and a following
			// 100 does not. The tilt must drop below 90 before the next reload, and a reading of
			// exactly 90 counts on neither side.
			if(tilt > 90 && this.lastTilt < 90) {
				ChordPlayer.instance.reloadChord();
			}
			this.lastTilt = tilt;
		}
	}
}
