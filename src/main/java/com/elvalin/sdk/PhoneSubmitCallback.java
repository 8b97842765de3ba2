/*
 * Accepts a submitted phone number of three or more characters, saves it as the "phone" datapoint
 * and delivers the field; null or shorter input shows the form's error 2.
 */
package com.elvalin.sdk;

class PhoneSubmitCallback extends FormCallback {
	final FieldForm parent;
	final String fieldName;

	PhoneSubmitCallback(FieldForm parent, String fieldName) {
		super(parent);
		this.parent = parent;
		this.fieldName = fieldName;
	}

	@Override
	public void onSubmitValue(Object value) {
		String phoneNumber = (String) value;
		if ((phoneNumber == null) || (phoneNumber.length() < 3)) {
			this.parent.showError(2);
		} else {
			MagnoliaSDK.setDatapoint("phone", phoneNumber);
			this.parent.deliver(this.fieldName, true);
		}
	}
}
