/*
 * Finds the device's country code and reports it in lowercase through LocationCallback.onCountry,
 * or calls onUnavailable. locate() tries a cached country first, then one already held, then the
 * GSM network country. After that it tries a last known GPS or network fix, resolved on a new
 * thread, and otherwise starts live updates from the best enabled provider. The pending flag
 * blocks overlapping lookups, and a two-second LocationTimeoutHandler message clears it, stops
 * updates and reports whatever country is set by then. The Handler field needs a Looper on the
 * thread that constructs this object.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CountryLocator implements LocationListener {
	/**
	 * True while a lookup runs. It is cleared on an early answer or by the timeout handler.
	 */
	boolean pending;
	final LocationCallback callback;
	String country;
	final Context context;
	final LocationManager locationManager;
	final Handler timeoutHandler = new LocationTimeoutHandler(this);
	/**
	 * This field is static, so all instances share it. locate uses it only once the SDK is
	 * initialized and the value is non-null.
	 */
	public static String cachedCountry = null;

	public CountryLocator(Context context, LocationCallback locationCallback) {
		this.callback = locationCallback;
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private void resolveLocation(Location location) {
		new Thread(new GeocodeTask(this, location)).start();
	}

	/**
	 * Returns true whenever a non-empty country is held, even if there is no callback to tell; for
	 * example, "US" is passed on as "us".
	 */
	final boolean deliverCountry() {
		if (!TextUtils.isEmpty(country)) {
			if (this.callback != null) {
				LocationCallback callback = this.callback;
				String country = this.country.toLowerCase();

				callback.onCountry(country);
			}

			return true;
		}
		return false;
	}

	public void locate() {
		if (MagnoliaSDK.isInitialized() && cachedCountry != null) {
			country =  cachedCountry;
			if(!deliverCountry()) {
				if( callback != null ) {
					callback.onUnavailable();
				}
			}
	      return;
	    }
		
	    if (this.pending)
	      return;

	    this.pending = true;

	    if (deliverCountry()) {
			pending = false;
			return;
		}

		TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			country = telephonyManager.getNetworkCountryIso();
		}

		if (deliverCountry()) {
			pending = false;
			return;
		}

		if ((this.locationManager == null) && (this.callback != null)) {
			this.callback.onUnavailable();
			pending = false;
			return;
		}


		Location location = null;
		try {
			location = this.locationManager.getLastKnownLocation("gps");
		} catch (Exception e) {
		    MagnoliaSDK.log("no permissions for GPS_PROVIDER or GPS_PROVDER missing");
		}

		if (location == null) {
			try {
				location = this.locationManager.getLastKnownLocation("network");
			} catch (Exception e) {
				MagnoliaSDK.log("no permissions for NETWORK_PROVIDER or NETWORK_PROVIDER missing");
			}
		}

		if (location != null) {
			resolveLocation(location);
		} else {
			Criteria criteria = new Criteria();
			// Asks for coarse accuracy (2) and low power (1). With true, getBestProvider considers
			// only enabled providers.
			criteria.setAccuracy(2);
			criteria.setPowerRequirement(1);
			criteria.setAltitudeRequired(false);
			criteria.setCostAllowed(true);
			criteria.setSpeedRequired(false);

			String provider = this.locationManager.getBestProvider(criteria, true);

			if (provider != null) {
				try {
					this.locationManager.requestLocationUpdates(provider, 0L, 0.0F, this);
				} catch (Exception e) {
					MagnoliaSDK.log("cannot start locations updates for provider: " + provider );
				}

			}

		}

		// The timeout is armed on every path that reaches here, including when a last known fix is
		// already being resolved.
		this.timeoutHandler.sendEmptyMessageDelayed(0, 2000L);
	}

	public void onLocationChanged(Location location) {
		this.locationManager.removeUpdates(this);
		resolveLocation(location);
	}

	public void onProviderDisabled(String provider) {
		this.locationManager.removeUpdates(this);
		this.timeoutHandler.sendEmptyMessage(0);
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Status 2 is LocationProvider.AVAILABLE. Any other status stops updates and fires the
		// timeout at once.
		if (status != 2) {
			this.locationManager.removeUpdates(this);
			this.timeoutHandler.sendEmptyMessage(0);
		}
	}
}
