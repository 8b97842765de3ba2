/*
 * Checks a submitted email with DeviceInfo.isValidEmail. A valid email is saved as the "email"
 * datapoint and the field is delivered as submitted; an invalid one shows the form's error 1.
 */
package com.elvalin.sdk;

class EmailSubmitCallback extends FormCallback {
	final FieldForm parent;
	final String fieldName;

	EmailSubmitCallback(FieldForm parent, String fieldName) {
		super(parent);
		this.parent = parent;
		this.fieldName = fieldName;
	}

	@Override
	public void onSubmitValue(Object value) {
		String email = (String)value;
		if (!DeviceInfo.isValidEmail(email)) {
			this.parent.showError(1);
		} else {
			MagnoliaSDK.setDatapoint("email", email);
			this.parent.deliver(this.fieldName, true);
		}
	}
}
