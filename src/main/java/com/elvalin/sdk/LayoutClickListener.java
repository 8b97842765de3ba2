/*
 * Click listener that calls onSubmit, with no value, on its DialogCallback whenever the attached
 * view is tapped.
 */
package com.elvalin.sdk;

import android.view.View;

class LayoutClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;

	LayoutClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
	}

	public void onClick(View v) {
		this.callback.onSubmit();
	}
	
}
