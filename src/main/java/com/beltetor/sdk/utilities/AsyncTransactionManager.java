/*
 * Runs one Transaction off the main thread. doInBackground times the transaction's run, then
 * passes the response to processResponse, and onPostExecute calls onResponseComplete back on the
 * main thread. A failed attempt is reported through onError and retried after a pause, for up to
 * three attempts in all.
 */
package com.beltetor.sdk.utilities;

import android.os.AsyncTask;
import android.util.Log;

/**
 * @hide
 */
public class AsyncTransactionManager extends AsyncTask<Transaction, Void, Boolean> {

	private Transaction mTransaction;
	/**
	 * Counts attempts including the first. Each failure subtracts one and a success sets it to 0
	 * to leave the loop, so the sequence is first try, sleep, retry, sleep, retry.
	 */
	private int mRetryTransaction = 3;
	/**
	 * Pause before each retry, in milliseconds; 60000 is logged as "60second".
	 */
	private int mTimeToWait = 60000;

	protected Boolean doInBackground(Transaction... transaction) {
		if (transaction != null && transaction.length > 0) {
			 StringBuffer response = null;

			mTransaction = transaction[0];
			try {
				 mTransaction.startTime = mTransaction.getDateInMilliseconds();
				 response = mTransaction.run();
				 mTransaction.endTime = mTransaction.getDateInMilliseconds();
				 mTransaction.roundTripTime = mTransaction.endTime - mTransaction.startTime;
				 mTransaction.processResponse(response);
			} catch (Exception e) { 
				mTransaction.onError(new Error(e));
				mRetryTransaction--;
				while (mRetryTransaction > 0) {
					try {
						Log.e("SDK", String.valueOf(e.getLocalizedMessage()));
						Log.e("SDK", "Exception caught sleep for " + mTimeToWait / 1000 + "second and retry");
						Thread.sleep(mTimeToWait);
						Log.e("SDK", "Another try...");
						 mTransaction.startTime = mTransaction.getDateInMilliseconds();
						 response = mTransaction.run();
						 mTransaction.endTime = mTransaction.getDateInMilliseconds();
						 mTransaction.roundTripTime = mTransaction.endTime - mTransaction.startTime;
						 mTransaction.processResponse(response);
						mRetryTransaction = 0;  // to exit from loop
					} catch (Exception ex) {
						mTransaction.onError(new Error(ex));
						mRetryTransaction--;
					}  
				}
			}
		}

		// Always true: the outcome reaches the transaction only through processResponse and
		// onError.
		return true;
	}

	protected void onPostExecute(Boolean bool) {
		mTransaction.onResponseComplete();
	}

}
