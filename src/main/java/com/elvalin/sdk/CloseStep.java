/*
 * Step whose view building only finishes the host activity, ending the whole flow.
 */
package com.elvalin.sdk;

public class CloseStep extends Screen
{
	public CloseStep()
	{
	}

	@Override
	public void buildView()
	{
		activity.finish();
	}
}
