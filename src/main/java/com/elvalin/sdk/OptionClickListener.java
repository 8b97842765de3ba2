/*
 * Click listener that submits the first entry of its options array, as a string, to its
 * DialogCallback; a missing entry is sent as an empty string.
 */
package com.elvalin.sdk;

import android.view.View;

import org.json.JSONArray;

class OptionClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;
	final JSONArray options;

	OptionClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback, JSONArray options) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
		this.options = options;
	}

	public void onClick(View v) {
		this.callback.onSubmitValue(this.options.optString(0));
	}
}
