/*
 * Click listener that reads the EditText's text when tapped and submits it to its DialogCallback
 * as a String; empty input arrives as an empty string.
 */
package com.elvalin.sdk;

import android.view.View;
import android.widget.EditText;

class TextSubmitClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final DialogCallback callback;
	final EditText editText;

	TextSubmitClickListener(DialogViewBuilder dialogViewBuilder, DialogCallback dialogCallback, EditText editText) {
		this.layout = dialogViewBuilder;
		this.callback = dialogCallback;
		this.editText = editText;
	}

	public void onClick(View v) {
		this.callback.onSubmitValue(this.editText.getText().toString());
	}
}
