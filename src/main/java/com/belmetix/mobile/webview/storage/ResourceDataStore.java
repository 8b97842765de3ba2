/*
 * Binds EncryptedStorage to a fixed default scope name, or to a caller-supplied scope through the
 * second constructor.
 */
package com.belmetix.mobile.webview.storage;

import android.content.Context;

import com.belmetix.mobile.webview.device.EncryptedStorage;

public final class ResourceDataStore extends EncryptedStorage {
	public ResourceDataStore(Context context) {
		super(context, "PflxResourceData");
	}
	public ResourceDataStore(Context context, String scope) {
		super(context, scope);
	}
}
