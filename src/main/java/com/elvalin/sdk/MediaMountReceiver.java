/*
 * Passes every media mount or removal broadcast to its FileCache's refresh.
 */
package com.elvalin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountReceiver extends BroadcastReceiver {
	final FileCache cache;
	MediaMountReceiver(FileCache cache) {this.cache = cache;}

	@Override
	public void onReceive(Context context, Intent intent) {
		cache.refresh();
	}

}
