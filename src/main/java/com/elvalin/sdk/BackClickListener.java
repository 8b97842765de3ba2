/*
 * Click listener that reports any tap to its DialogCallback as a cancel by calling onCancel,
 * whatever view was clicked.
 */
package com.elvalin.sdk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;

	BackClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
	}

	public void onClick(View v) {
		this.callback.onCancel();
	}
}
