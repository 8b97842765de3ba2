/*
 * Finishes SingleChoiceStep: a selected value is returned in the step's params, no selection shows
 * the invalid-data error, and a plain submit cancels with null.
 */
package com.elvalin.sdk;

class SingleChoiceCallback extends DialogCallback
{
	final SingleChoiceStep step;

	SingleChoiceCallback(SingleChoiceStep step)
	{
		this.step = step;
	}

	@Override
	public void onSubmit()
	{
		step.activity.finishStep(null);
	}

	@Override
	public void onSubmitValue(Object value)
	{
		if (value == null)
		{
			step.showError(1);
			return;
		} else
		{
			step.params.put("value", value);
			step.activity.finishStep(step.params);
			return;
		}
	}
}
