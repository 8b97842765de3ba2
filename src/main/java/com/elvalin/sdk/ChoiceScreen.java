/*
 * Shows a spinner dialog built from the "creative" JSON in params, using its "title" as the header
 * and its "choices" array through ChoiceAdapter. ChoiceCallback handles the answer, and errors
 * appear as a cancelable alert.
 */
package com.elvalin.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiceScreen extends Screen {

	@Override
	public void buildView() {
		// params must hold a JSONObject under "creative"; otherwise creative is null and the next
		// line throws.
		JSONObject creative = (JSONObject) params.get("creative");

		JSONArray choices = creative.optJSONArray("choices");
		String header = creative.optString("title");

		ChoiceAdapter adapter = new ChoiceAdapter(choices, activity);

		ViewGroup view = dialogs.createSpinnerDialog(header,
				new ChoiceCallback(this), adapter);
		this.activity.setContentView(view);
	}

	@Override
	protected void showError(int errorCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setCancelable(true);
		builder.setTitle(LocalizationManager.localize("error"));
		builder.setPositiveButton(LocalizationManager.localize("ok"), null);
		
		switch (errorCode) {
			case 1:
				builder.setMessage(LocalizationManager.localize("invalid_data"));
			default:
		}
		Dialog dialog = builder.create();
		dialog.setOwnerActivity(this.activity);
		dialog.show();
	}

	@Override
	public boolean onBackPressed() {
		this.activity.finishStep(null);
		// Back ends this step with no result, and returning true stops OfferActivity from closing
		// the whole offer.
		return true;
	}

}
