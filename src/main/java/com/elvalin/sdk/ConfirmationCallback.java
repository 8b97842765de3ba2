/*
 * Any submission on the confirmation prompt, with or without a value, replaces the current step
 * with CloseStep and ignores the value.
 */
package com.elvalin.sdk;

class ConfirmationCallback extends DialogCallback {
	final ConfirmationScreen screen;

	ConfirmationCallback(ConfirmationScreen confirmationScreen) {
		this.screen = confirmationScreen;
	}

	public void onSubmit() {
		this.screen.activity.switchToStep(CloseStep.class, null);
	}

	public void onSubmitValue(Object value) {
		this.screen.activity.switchToStep(CloseStep.class, null);
	}
}
