/*
 * Feeds a country lookup's outcome back into LocationStep: a found country is saved as a datapoint
 * and on the step, and either way the lookup resumes.
 */
package com.elvalin.sdk;

class CountryCallback
	implements LocationCallback
{
	final LocationStep owner;

	CountryCallback(LocationStep locationStep)
	{
		owner = locationStep;
	}

	@Override
	public void onUnavailable()
	{
		owner.startLocationLookup();
	}

	@Override
	public void onCountry(String result)
	{
		MagnoliaSDK.setDatapoint("country_code", result);
		// Set before resuming, because startLocationLookup asks for a zip code or city only when
		// country is non-empty.
		owner.country = result;
		owner.startLocationLookup();
	}
}
