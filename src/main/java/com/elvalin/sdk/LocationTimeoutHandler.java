/*
 * Ends a CountryLocator lookup when a timeout message arrives. If the lookup is still pending, it
 * clears the flag, stops location updates, drops queued timeouts and reports the country or
 * unavailability.
 */
package com.elvalin.sdk;

import android.os.Handler;
import android.os.Message;

class LocationTimeoutHandler extends Handler {
	final CountryLocator locator;

	LocationTimeoutHandler(CountryLocator countryLocator) {
		super();
		this.locator = countryLocator;
	}

	public void handleMessage(Message msg) {
		if (this.locator.pending) {
			this.locator.pending = false;

			this.locator.locationManager
					.removeUpdates(this.locator);

			removeMessages(0);

			if ((!this.locator.deliverCountry())
					&& (this.locator.callback != null)) {
				this.locator.callback.onUnavailable();
			}
		}
	}
}
