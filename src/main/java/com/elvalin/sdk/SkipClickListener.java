/*
 * Click listener that tells its FieldForm to deliver the named field with the submitted flag set
 * to false.
 */
package com.elvalin.sdk;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final FieldForm parent;
	final String fieldName;

	SkipClickListener(FieldForm parent, String fieldName) {
		this.parent = parent;
		this.fieldName = fieldName;
	}

	public void onClick(View v) {
		this.parent.deliver(this.fieldName, false);
	}
}
