package com.beltetor.sdk.utilities;

/**
 * @hide
 */
public abstract class AsyncTransaction extends Transaction {
	/**
	 * Executes transaction on device
	 */
	public void execute()
	{
		// A new task is created on each call, since an AsyncTask instance can be executed only
		// once.
		new AsyncTransactionManager().execute(this);
	}
}
