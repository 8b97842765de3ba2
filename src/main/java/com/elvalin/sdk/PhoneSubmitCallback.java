package com.elvalin.sdk;

/**
 * Stores phone numbers of three or more characters; null or shorter input shows error 2.
 */
class PhoneSubmitCallback extends FormCallback {
	final FieldForm parent;
	final String fieldName;

	PhoneSubmitCallback(FieldForm parent, String fieldName) {
		super(parent);
		this.parent = parent;
		this.fieldName = fieldName;
	}

	public void a(Object value) {
		String phoneNumber = (String) value;
		if ((phoneNumber == null) || (phoneNumber.length() < 3)) {
			this.parent.a(2);
		} else {
			MagnoliaSDK.setDatapoint("phone", phoneNumber);
			FieldForm.access$1100(this.parent, this.fieldName, true);
		}
	}
}
