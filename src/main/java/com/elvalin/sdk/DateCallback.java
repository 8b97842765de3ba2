package com.elvalin.sdk;

import java.util.Calendar;

class DateCallback extends DialogCallback
{
	final DateStep step;

	DateCallback(DateStep step)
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
		Calendar calendar = (Calendar)value;
		// The year must run from 1910 to the current year minus 7; in 2024 that means 1910 to 2017.
		if (calendar == null || calendar.get(Calendar.YEAR) < 1910 || calendar.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR) - 7)
		{
			step.showError(1);
			return;
		} else
		{
			// a String, which DatapointFlow saves as the datapoint
			step.params.put("value", android.text.format.DateFormat.format("yyyy-MM-dd", calendar).toString());
			step.activity.finishStep(step.params);
			return;
		}
	}
}
