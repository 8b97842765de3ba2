/*
 * Click listener that calls onSubmitValue(null) on its DialogCallback for any tap, so the callback
 * decides what an empty submission means.
 */
package com.elvalin.sdk;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;

	DoneClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
	}

	public void onClick(View v) {
		this.callback.onSubmitValue(null);
	}
}
