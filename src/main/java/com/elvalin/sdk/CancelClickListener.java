/*
 * Click listener that turns any tap into a close request by calling onClose on its DialogCallback,
 * whatever view was clicked.
 */
package com.elvalin.sdk;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;

	CancelClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
	}

	public void onClick(View v) {
		this.callback.onClose();
	}
}
