/*
 * Base for work run by AsyncTransactionManager. Subclasses implement run, whose result goes to
 * processResponse. The manager stamps start, end and round-trip times and stores failures through
 * onError. onResponseComplete logs the last stored error, which stays set even after a later retry
 * succeeds.
 */
package com.beltetor.sdk.utilities;

import android.util.Log;

import java.util.Date;

/**
 * @hide
 */
public abstract class Transaction {

	protected static final String REQUEST_ID = "requestID";
	protected static final int SUCCESS = 200;

	protected Error mError;
	protected String mRequestID;
	protected String mEllapsedTime;
	
	protected long startTime;
	protected long endTime;
	protected long roundTripTime;

	public abstract StringBuffer run();

	public void processResponse(StringBuffer response) {
	}

	protected void onResponseComplete() {
		if (mError != null) {
			Log.e("OnResponseComplete", "Transaction exception in " + this.getClass().getName() + " reason: " + mError.getMessage());
		}

	}

	protected void onError(Error error) {
		mError = error;
	}

	protected long getDateInMilliseconds() {
		return new Date().getTime();
	}

}
