/*
 * Asks for one user datapoint, named by "datapointId" in params, in a titled text-input dialog.
 * The datapoint picks the prompt, the field title, the keyboard input type and the validator. The
 * creative's "regexp" and "error_msg" feed the default validator and the error text. The field is
 * prefilled with the saved datapoint and focused with the soft keyboard requested, and
 * FieldCallback returns the accepted value to the step below.
 */
package com.elvalin.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FieldScreen extends Screen {
	/**
	 * Creative-supplied text for failed validation; when it is empty, showError uses the localized
	 * invalid_data message.
	 */
	private String errorMessage;

	@Override
	public void buildView() {
		// datapointId must be present, since it is compared with equals and a null would throw.
		String dataPoint = (String) this.params.get("datapointId");
		JSONObject creative = (JSONObject) params.get("creative");

		String question = (String) this.params.get("question");
		String pattern = null;

		if (creative != null) {
			if (question == null) {
				// A question passed in params wins over the creative's title, and either wins over
				// the localized default prompt.
				question = creative.optString("title");
			}

			pattern = creative.optString("regexp");
			this.errorMessage = creative.optString("error_msg");
		}

		// This is the default validator. With no creative or an empty regexp, the pattern is empty
		// and RegexValidator falls back to a three-character minimum.
		FieldValidator validator = new RegexValidator(this, pattern);
		int inputType;
		String title = null;
		
		if (dataPoint.equals("first_name")) {
			if (TextUtils.isEmpty(question)) {
				question = LocalizationManager.localize("enter_name");
			}
			title = LocalizationManager.localize("first_name");
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
		}else if (dataPoint.equals("last_name")) {
			if (TextUtils.isEmpty(question)) {
				question = LocalizationManager.localize("enter_last_name");
			}
			title =LocalizationManager.localize("last_name");
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
		}else if (dataPoint.equals("email")) {
			if (TextUtils.isEmpty(question)) {
				question = LocalizationManager.localize("enter_email");
			}
			title = LocalizationManager.localize("email");
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		}else if (dataPoint.equals("address")) {
			if (TextUtils.isEmpty(question)) {
				question = LocalizationManager.localize("enter_home_address");
			}
			title = LocalizationManager.localize("address");
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
		}else if (dataPoint.equals("zipcode")) {
			// Zipcode ignores any passed question. For example, "us" or "ca" gets zip wording,
			// while any other country or a missing code gets postal wording.
			String countryCode = MagnoliaSDK.getDatapoint("country_code");
			List codes = Arrays.asList(new String[] { "us", "ca" });

			if (codes.contains(countryCode)) {
				question = LocalizationManager.localize("enter_zipcode");
				title = LocalizationManager.localize("zipcode");
			} else {
				question = LocalizationManager.localize("enter_postalcode");
				title = LocalizationManager.localize("postal_code");
			}

			// Only "us" gets the five-digit ZipValidator and a numeric keypad. Canada keeps the
			// zip wording but is checked with the alphanumeric PostalValidator.
			if ("us".equals(countryCode)) {
				validator = new ZipValidator(this);
				inputType = InputType.TYPE_CLASS_NUMBER;
			} else {
				validator  = new PostalValidator(this);
				inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
			}
		}else if (dataPoint.equals("phone")) {
			if (TextUtils.isEmpty(question)) {
				question = LocalizationManager.localize("enter_phone_number");
			}
			title =LocalizationManager.localize("phone_number");
			inputType = InputType.TYPE_CLASS_PHONE;
		}else if (dataPoint.equals("city_name")) {
			if (TextUtils.isEmpty(question)) {
				question = LocalizationManager.localize("enter_hometown");
			}
			title =LocalizationManager.localize("home_town");
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS;
		}else  {
				// Unknown datapoints get plain text input and no title, and the prompt is whatever
				// question or creative title was found.
				inputType = InputType.TYPE_CLASS_TEXT;
		}
		
		View view = this.dialogs.createTitledInputDialog(question,
				title, inputType,
				new FieldCallback(this, validator));
		this.activity.setContentView(view);
		
// need to find the edit view and set the value		
		EditText editText = (EditText) view.findViewById(ViewId.EDIT
				.getViewId());

		editText.setText(MagnoliaSDK.getDatapoint(dataPoint));

		if (editText != null) {
			InputMethodManager manager;
			editText.requestFocus();
			manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
			manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	protected void showError(int errorCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.activity);

		builder.setCancelable(true);
		builder.setTitle(LocalizationManager.localize("error"));
		builder.setPositiveButton(LocalizationManager.localize("ok"),null);

		switch (errorCode) {
		case 1:
			// An empty or missing error_msg in the creative falls back to the localized generic
			// message.
			if (!TextUtils.isEmpty(this.errorMessage)) {
				builder.setMessage(this.errorMessage);
			} else {
				builder.setMessage(LocalizationManager.localize("invalid_data"));
			}
		default:

		}

		Dialog dialog = builder.create();
		dialog.setOwnerActivity(this.activity);
		dialog.show();
	}

	@Override
	public boolean onBackPressed() {
		// Back ends this step with no result and returns true, so the activity does not close the
		// whole offer.
		this.activity.finishStep(null);

		return true;
	}

}
