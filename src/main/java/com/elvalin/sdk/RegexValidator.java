/*
 * Checks input against the creative's regular expression, which must match the whole string. With
 * no pattern, any text of three or more characters passes, and a rejection returns null.
 */
package com.elvalin.sdk;

import android.text.TextUtils;

class RegexValidator implements FieldValidator {
	final FieldScreen screen;
	final String pattern;

	RegexValidator(FieldScreen fieldScreen, String pattern) {
		this.screen = fieldScreen;
		this.pattern = pattern;
	}

	public String validate(String value) {
		if (TextUtils.isEmpty(pattern)) {
			if ((value == null) || (value.length() < 3)) {
				value = null;
			}
		} else if (!value.matches(pattern)) {
			value = null;
		}
		return value;
	}
}
