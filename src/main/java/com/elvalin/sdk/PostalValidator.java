/*
 * Accepts text whose first three characters are ASCII letters or digits, such as "K1A 0B1", and
 * returns null for input like "A1 2B".
 */
package com.elvalin.sdk;

class PostalValidator implements FieldValidator {
	final FieldScreen screen;

	PostalValidator(FieldScreen fieldScreen) {
		this.screen = fieldScreen;
	}

	public String validate(String value) {
		if (!value.matches("^[a-zA-Z0-9]{3,}.*")) {
			value = null;
		}
		return value;
	}
}
