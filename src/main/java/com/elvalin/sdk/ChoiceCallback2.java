package com.elvalin.sdk;

class ChoiceCallback2 extends DialogCallback
{
	final SingleChoiceStep step;

	ChoiceCallback2(SingleChoiceStep singlechoicestep)
	{
		step = singlechoicestep;
	}

	@Override
	public void onSubmit()
	{
		step.activity.finishStep(null);
	}

	@Override
	public void onSubmitValue(Object obj)
	{
		// A null selection keeps the screen open and shows the invalid-data dialog.
		if (obj == null)
		{
			step.showError(1);
			return;
		} else
		{
			// The parent reads "value" and the "datapointId" already in these params.
			step.params.put("value", obj);
			step.activity.finishStep(step.params);
			return;
		}
	}
}
