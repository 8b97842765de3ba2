package com.belmetix.mobile.webview.data;

import android.content.Context;

import com.belmetix.mobile.webview.device.EncryptedStorage;

/**
 * Encrypted storage under the fixed scope "PflxResourceData" unless another scope is given.
 */
public final class LocationHost extends EncryptedStorage {
	public LocationHost(Context context) {
		super(context, "PflxResourceData");
	}
	public LocationHost(Context context, String scope) {
		super(context, scope);
	}
}
