/*
 * Click listener that submits the spinner's selected item to its DialogCallback. With
 * ChoiceAdapter that is the choice's value string, or null when nothing is selected.
 */
package com.elvalin.sdk;

import android.view.View;
import android.widget.Spinner;

class SpinnerClickListener implements View.OnClickListener {
	final DialogViewBuilder layout;
	final Spinner spinner;
	final DialogCallback	callback;

	SpinnerClickListener(DialogViewBuilder dialogViewBuilder, Spinner spinner, DialogCallback dialogCallback) {
		this.layout = dialogViewBuilder;
		this.spinner = spinner;
		this.callback = dialogCallback;
	}

	public void onClick(View v) {
		Object object = this.spinner.getSelectedItem();
		this.callback.onSubmitValue(object);
	}
}
