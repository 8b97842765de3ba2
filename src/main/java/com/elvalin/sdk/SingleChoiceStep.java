/*
 * Shows one single-choice datapoint as an options dialog built from the creative's choices and
 * title; DatapointFlow uses it when there are at most three short choices. SingleChoiceCallback
 * returns the selected value through finishStep, or calls showError when nothing was selected,
 * which opens a dismissable invalid-data alert. Back cancels with a null result.
 */
package com.elvalin.sdk;

import android.app.AlertDialog;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleChoiceStep extends Screen
{
	public SingleChoiceStep()
	{
	}

	@Override
	public void buildView()
	{
		JSONObject creative = (JSONObject)params.get("creative");
		JSONArray choices = creative.optJSONArray("choices");
		String titleString = creative.optString("title");
		ViewGroup content = dialogs.createOptionsDialog(titleString, choices, new SingleChoiceCallback(this));
		activity.setContentView(content);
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
