/*
 * Gets an offer by first making sure a country code is known, then either asking the user for a
 * zip code or city name or starting an OfferFetchTask. buildView shows a loading view; when no
 * country datapoint exists, it runs CountryLocator, whose callback calls startLocationLookup back.
 * A successful fetch moves on to FieldForm. A failed or timed-out fetch goes to onLocationFailed,
 * which may drop the GPS location and retry through the zip or city prompt. The step itself is the
 * Runnable that OfferFetchTask posts as its 10-second timeout.
 */
package com.elvalin.sdk;

import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class LocationStep extends Screen
	implements Runnable
{

	private Location location;
	String country;
	/**
	 * The pending fetch, or null when none is outstanding; run and onResume test it to see whether
	 * a fetch is in flight.
	 */
	OfferFetchTask locationTask;
	Handler handler;

	public LocationStep()
	{
		handler = new Handler();
	}

	final void startLocationLookup()
	{
		// Holding a GPS location skips the prompt, so the first fetch uses GPS and the prompt only
		// comes after onLocationFailed clears location.
		if (location == null && TextUtils.isEmpty(MagnoliaSDK.getDatapoint("zipcode")) && TextUtils.isEmpty(MagnoliaSDK.getDatapoint("city_name")) && MagnoliaSDK.getShouldAskForPostalCode() && !TextUtils.isEmpty(country))
		{
			MagnoliaSDK.log("current country: " + country);
			Map stepParams = new HashMap();
			if (ResourceLoader.getPostalCodeCountries().contains(country))
			{
				stepParams.put("datapointId", "zipcode");
			} else
			{
				stepParams.put("datapointId", "city_name");
			}
			activity.startStep(FieldScreen.class, stepParams);
			return;
		} else
		{
			locationTask = new OfferFetchTask(this);
			locationTask.execute(new Void[0]);
			return;
		}
	}

	final void onLocationFailed()
	{
		if (TextUtils.isEmpty(MagnoliaSDK.getDatapoint("zipcode")) && TextUtils.isEmpty(MagnoliaSDK.getDatapoint("city_name")) && MagnoliaSDK.getShouldAskForPostalCode() && !TextUtils.isEmpty(country))
		{
			// Example: with GPS set and no zip, a failed fetch clears location and retries, which
			// now prompts. Once a zip is entered, a second failure takes the else branch and shows
			// no offer.
			if (location == null)
			{
				activity.showNoOffer();
				return;
			} else
			{
				MagnoliaSDK.log("no offer received for GPS try again with zipcode/city if possible");
				location = null;
				startLocationLookup();
				return;
			}
		} else
		{
			MagnoliaSDK.log("no offer received for zipcode or city name or zipcode disabled or no country code");
			activity.showNoOffer();
			return;
		}
	}

	@Override
	public void buildView()
	{
		View loadingView = dialogs.createLoadingView();
		activity.setContentView(loadingView);
		location = MagnoliaSDK.getLocation();
		country = MagnoliaSDK.getDatapoint("country_code");
		if (TextUtils.isEmpty(country))
		{
			(new CountryLocator(activity, new CountryCallback(this))).locate();
			return;
		} else
		{
			startLocationLookup();
			return;
		}
	}

	@Override
	public void onStepResult(Class step, Map result)
	{
		if (step == FieldScreen.class)
		{
			if (result != null)
			{
				String value = (String)result.get("value");
				if (!TextUtils.isEmpty(value))
				{
					String country_code = MagnoliaSDK.getDatapoint("country_code");
					// Uses the stored country_code datapoint to pick the field this answer fills,
					// with the same postal-code country list that chose which field was asked.
					if (ResourceLoader.getPostalCodeCountries().contains(country_code))
					{
						MagnoliaSDK.setDatapoint("zipcode", value);
					} else
					{
						MagnoliaSDK.setDatapoint("city_name", value);
					}
					View loadingView = dialogs.createLoadingView();
					activity.setContentView(loadingView);
					startLocationLookup();
					return;
				}
			}
			// An empty answer or a cancelled prompt ends with no offer; results from other step
			// classes are ignored.
			activity.showNoOffer();
		}
	}

	@Override
	public void onResume()
	{
		if (locationTask != null)
		{
			// A fetch cancelled in onPause is replaced by a fresh task on resume.
			locationTask.cancel(true);
			locationTask = new OfferFetchTask(this);
			locationTask.execute(new Void[0]);
		}
	}

	@Override
	public void onPause()
	{
		if (locationTask != null)
		{
			locationTask.cancel(true);
		}
	}

	// Called when the offer request times out.
	@Override
	public void run()
	{
		// A null task means the fetch already finished, because onOfferLoaded clears it, so a late
		// timeout does nothing.
		if (locationTask != null)
		{
			locationTask.cancel(true);
			locationTask = null;
			onLocationFailed();
		}
	}

}
