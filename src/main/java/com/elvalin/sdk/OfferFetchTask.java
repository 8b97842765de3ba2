package com.elvalin.sdk;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches an offer in the background and reports back to its LocationStep.
 */
class OfferFetchTask extends AsyncTask
{

	final LocationStep owner;

	OfferFetchTask(LocationStep locationstep)
	{
		owner = locationstep;
	}

	protected JSONObject fetchOffer(Void avoid[])
	{
		MagnoliaSDK.log("getting offer....");
		return OfferManager.getInstance().fetchOffer();
	}

	protected void onOfferLoaded(JSONObject jsonobject)
	{
		// The timeout callback is removed before anything else so it cannot also report a failure.
		owner.handler.removeCallbacks(owner);
		owner.locationTask = null;
		if (jsonobject != null)
		{
			Map stepParams = new HashMap();
			stepParams.put("offer", jsonobject);
			// The flag is written synchronously before the step switches.
			owner.activity.getSharedPreferences("magsdk_general_pref", 0).edit().putBoolean("no_offer_shown", true).commit();
			owner.activity.switchToStep(FieldForm.class, stepParams);
			return;
		} else
		{
			owner.onLocationFailed();
			return;
		}
	}

	@Override
	protected Object doInBackground(Object aobj[])
	{
		return fetchOffer((Void[])aobj);
	}

	@Override
	protected void onPostExecute(Object obj)
	{
		onOfferLoaded((JSONObject)obj);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// Arms a 10-second timeout, which makes LocationStep.run cancel the fetch and report
		// failure.
		owner.handler.postDelayed(owner, 10000L);
	}
}
