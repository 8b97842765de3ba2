package com.elvalin.sdk;

/**
 * Stores the email and advances only when DeviceInfo accepts it; otherwise the form shows error 1.
 */
class EmailSubmitCallback extends FormCallback {
	final FieldForm parent;
	final String fieldName;

	EmailSubmitCallback(FieldForm parent, String fieldName) {
		super(parent);
		this.parent = parent;
		this.fieldName = fieldName;
	}

	public void a(Object value) {
		String str = (String)value;
		if (!DeviceInfo.isValidEmail(str)) {
			this.parent.a(1);
		} else {
			MagnoliaSDK.setDatapoint("email", str);
			FieldForm.access$1100(this.parent, this.fieldName, true);
		}
	}
}
