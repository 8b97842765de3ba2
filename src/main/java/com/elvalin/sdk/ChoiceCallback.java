/*
 * Routes choice-dialog results. A plain submit ends the step without a result; a non-null value is
 * put in params under "value" and returned, and a null value shows error 1.
 */
package com.elvalin.sdk;

class ChoiceCallback extends DialogCallback {
	final ChoiceScreen screen;

	ChoiceCallback(ChoiceScreen choiceScreen) {
		this.screen = choiceScreen;
	}

	public void onSubmit() {
		this.screen.activity.finishStep(null);
	}

	public void onSubmitValue(Object value) {
		if (value == null) {
			this.screen.showError(1);
			
		} else {
			this.screen.params.put("value", value);
			this.screen.activity.finishStep(this.screen.params);
		}
	}
}
