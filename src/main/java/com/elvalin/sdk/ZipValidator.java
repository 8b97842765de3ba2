/*
 * Accepts exactly five digits, such as "12345"; "1234" and "12345-6789" both return null.
 */
package com.elvalin.sdk;

class ZipValidator implements FieldValidator {
	final FieldScreen screen;

	ZipValidator(FieldScreen fieldScreen) {
		this.screen = fieldScreen;
	}

	public String validate(String value) {
		if (!value.matches("^\\d{5}$")) {
			value = null;
		}
		return value;
	}
}
