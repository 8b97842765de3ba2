/*
 * Click listener that calls onSubmitValue with null on its DialogCallback for every tap, so the
 * callback alone decides the outcome.
 */
package com.elvalin.sdk;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;

	ResetClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
	}

	public void onClick(View v) {
		this.callback.onSubmitValue(null);
	}
}
