/*
 * Shows the thank-you prompt for an offer. The header shows the advertiser logo when the offer has
 * a logo URL, and falls back to the icon and label when it has none.
 */
package com.elvalin.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public class ConfirmationScreen extends Screen {
	@Override
	public void buildView() {
		View view = this.dialogs.createPromptDialog( new ConfirmationCallback(this));

		JSONObject offer = ((JSONObject) this.params.get("offer"));
		TextView text = ((TextView) view.findViewById( ViewId.CONTENT.getViewId()));
		String advertiser_name = offer.optString("advertiser_name", "");
		
		String message;
		// Only the exact string "viewnow" picks the view-now text; any other or missing
		// user_action gets the opt-in format, filled with advertiser_name or "".
		if ("viewnow".equals(this.params.get("user_action"))) {
			message = LocalizationManager.localize("thank_you_viewnow");
		}else {
			message = String.format(LocalizationManager.localize("thank_you_optin"), advertiser_name);
		}

		text.setText(message);

		RewardItemView headerView = ((RewardItemView) view.findViewById(ViewId.HEADER_VIEW.getViewId()));
		String url = offer.optString("advertiser_logo");
		if(TextUtils.isEmpty(url)) {
			headerView.showIconAndLabel();
		}else {
			headerView.showImage(url);
		}
	
		this.activity.setContentView(view);
	}

}
