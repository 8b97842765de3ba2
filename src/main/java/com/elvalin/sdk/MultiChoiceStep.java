/*
 * Shows one multi-choice datapoint as a checkable list dialog built from the creative's choices
 * and title, which DatapointFlow passes in params. MultiChoiceCallback reads the checked rows and
 * finishes the step with their values. With nothing checked it calls showError, which raises an
 * invalid-data alert and leaves the list open. Back cancels the step with a null result, which
 * ends the whole DatapointFlow.
 */
package com.elvalin.sdk;

import android.app.AlertDialog;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiChoiceStep extends Screen
{
	public MultiChoiceStep()
	{
	}

	@Override
	public void buildView()
	{
		JSONObject creative = (JSONObject)params.get("creative");
		JSONArray choices = creative.optJSONArray("choices");
		String titleString = creative.optString("title");
		MultiChoiceAdapter adapter = new MultiChoiceAdapter(choices, activity);
		ViewGroup content = dialogs.createListDialog(titleString, new MultiChoiceCallback(this, adapter), adapter);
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
