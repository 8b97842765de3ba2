/*
 * Click listener that submits the date the DateInputView reports to its DialogCallback, read at
 * tap time rather than when the listener is built.
 */
package com.elvalin.sdk;

import android.view.View;

class ValueClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;
	final DateInputView source;

	ValueClickListener(DialogViewBuilder layout, DialogCallback callback, DateInputView source) {
		this.layout = layout;
		this.callback = callback;
		this.source = source;
	}

	public void onClick(View v) {
		this.callback.onSubmitValue(this.source.getSelectedDate());
	}
}
