/*
 * Fetches an offer off the main thread for LocationStep and routes the result back to it.
 * onPreExecute posts the step as a 10-second timeout, and onOfferLoaded cancels that timeout and
 * clears the step's task reference before acting. A non-null offer sets no_offer_shown in
 * preferences and switches to FieldForm with the offer; a null offer goes to onLocationFailed.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class OfferFetchTask extends AsyncTask
{

	final LocationStep owner;

	OfferFetchTask(LocationStep owner)
	{
		this.owner = owner;
	}

	protected JSONObject fetchOffer(Void params[])
	{
		MagnoliaSDK.log("getting offer....");
		return OfferManager.getInstance().fetchOffer();
	}

	protected void onOfferLoaded(JSONObject offer)
	{
		owner.handler.removeCallbacks(owner);
		owner.locationTask = null;
		if (offer != null)
		{
			Map stepParams = new HashMap();
			stepParams.put("offer", offer);
			owner.activity.getSharedPreferences("magsdk_general_pref", Context.MODE_PRIVATE).edit().putBoolean("no_offer_shown", true).commit();
			owner.activity.switchToStep(FieldForm.class, stepParams);
			return;
		} else
		{
			owner.onLocationFailed();
			return;
		}
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return fetchOffer((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		onOfferLoaded((JSONObject)result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		owner.handler.postDelayed(owner, 10000L);
	}
}
