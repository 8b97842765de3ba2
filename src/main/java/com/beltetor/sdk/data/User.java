/*
 * Holds per-user state: an auth token kept in memory and DeviceMetadata built once from the
 * Context. It also exposes an access id that is not stored here but read and written through
 * Utility using that Context.
 */
package com.beltetor.sdk.data;

import android.content.Context;

import com.beltetor.sdk.utilities.Utility;

public class User {

	private Context mContext;

	private String mAuthToken;

	private DeviceMetadata mMetaData;

	public User(Context context) {

		mContext = context;
		mMetaData = new DeviceMetadata(context);
	}

	public void setAuthToken(String authToken) {
		mAuthToken = authToken;
	}

	public DeviceMetadata getMetaData() {
		return mMetaData;
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public void setAccessId(String id) {

		Utility.setUserAccessId(mContext, id);
	}

	public String getAccessId() {
		return Utility.getUserAccessId(mContext);
	}
}
