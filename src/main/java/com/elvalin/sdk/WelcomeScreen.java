/*
 * Entry screen that replaces itself with LocationStep, both when built and when a step result
 * returns.
 */
package com.elvalin.sdk;

import java.util.Map;

public class WelcomeScreen extends Screen {
	@Override
	public void buildView() {
		showNext();
	}

	@Override
	public void onStepResult(Class screenClass, Map parameters) {
		showNext();
	}

	private void showNext() {
		this.activity.switchToStep(LocationStep.class, null);
	}

}
