/*
 * Receives the outcome of a CountryLocator lookup: either a lowercase country code or
 * unavailability.
 */
package com.elvalin.sdk;

public interface LocationCallback {
	void onCountry(String countryCode);

	void onUnavailable();
}
