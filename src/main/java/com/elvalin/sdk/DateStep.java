/*
 * Shows the birth-date dialog for one datapoint. DateCallback checks the chosen date and finishes
 * this step with a yyyy-MM-dd value. An invalid date opens an error alert over the dialog and
 * leaves the step on screen for another try, while back cancels the step with a null result.
 */
package com.elvalin.sdk;

import android.app.AlertDialog;
import android.view.View;

public class DateStep extends Screen
{
	public DateStep()
	{
	}

	@Override
	public void buildView()
	{
		View content = dialogs.createBirthdateDialog(new DateCallback(this));
		activity.setContentView(content);
		content.findViewById(ViewId.CONTENT.getViewId()).requestFocus();
	}

	@Override
	protected void showError(int errorType)
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
		builder.setCancelable(true);
		builder.setTitle(LocalizationManager.localize("error"));
		builder.setPositiveButton(LocalizationManager.localize("ok"), null);
		switch (errorType)
		{
		case 1:
			builder.setMessage(LocalizationManager.localize("invalid_data"));
			break;
		}
		AlertDialog dialog = builder.create();
		dialog.setOwnerActivity(activity);
		dialog.show();
	}

	@Override
	public boolean onBackPressed()
	{
		activity.finishStep(null);
		return true;
	}
}
