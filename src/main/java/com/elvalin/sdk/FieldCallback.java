/*
 * Passes submitted text through the screen's FieldValidator, which returns the accepted value or
 * null. Null shows error 1; otherwise the value is stored in params under "value" and the step
 * finishes with them.
 */
package com.elvalin.sdk;

class FieldCallback extends DialogCallback {
	final FieldScreen screen;
	final FieldValidator validator;

	FieldCallback(FieldScreen fieldScreen, FieldValidator fieldValidator) {
		this.screen = fieldScreen;
		this.validator = fieldValidator;
	}

	public void onSubmit() {
		this.screen.activity.finishStep(null);
	}

	public void onSubmitValue(Object value) {
		String text = (String) value;
		String valid = this.validator.validate(text);

		if (valid == null) {
			this.screen.showError(1);
		} else {
			this.screen.params.put("value", valid);
			this.screen.activity.finishStep(this.screen.params);
		}
	}
}
