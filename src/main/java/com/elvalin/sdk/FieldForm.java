/*
 * Builds the offer screen from the "offer" JSONObject in params: title, description, advertiser
 * query, a header showing the logo or an icon, and a row of at most two delivery buttons. E-mail
 * and text buttons swap the row for an input entry through askFor, and other types submit through
 * SubmitClickListener. deliver records the chosen action, collects the offer's datapoints that
 * have no known value yet and starts DatapointFlow. onStepResult then submits the offer and
 * switches to ConfirmationScreen, or closes the offer when the flow returns null. place keeps a
 * single row with id INPUT and a single footer in the container.
 */
package com.elvalin.sdk;

import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The offer screen: the offer with a button per delivery type. E-mail and text deliveries first
 * ask for the address or number; then the offer's datapoints are asked for, the answers are sent
 * with the chosen action and the confirmation shows.
 */
public class FieldForm extends Screen {
    private JSONObject offer;
    private String userAction;
    private ViewGroup view;
    /** The offer dialog's callback: its X closes the offer; its terms footer reports here too. */
    private DialogCallback callback;

    @Override
    public void buildView() {
        // buildView needs params to hold the offer; every later read goes through this field.
        offer = (JSONObject) params.get("offer");
        callback = new DialogCallback() {
            @Override
            public void onSubmit() {
                activity.closeOffer();
            }
        };
        view = dialogs.createOfferDialog(callback);
        ((TextView) view.findViewById(ViewId.CONTENT_TITLE.getViewId())).setText(offer.optString("title"));
        ((TextView) view.findViewById(ViewId.CONTENT_DESCRIPTION.getViewId())).setText(offer.optString("description"));
        ((TextView) view.findViewById(ViewId.OFFER_QUERY_MSG.getViewId())).setText(
                String.format(LocalizationManager.localize("offer_query"), offer.optString("advertiser_name")));
        RewardItemView header = (RewardItemView) view.findViewById(ViewId.HEADER_VIEW.getViewId());
        if (header != null) {
            String logo = offer.optString("advertiser_logo");
            if (TextUtils.isEmpty(logo)) {
                header.showIconAndLabel();
            } else {
                header.showImage(logo);
            }
        }
        // The offer must carry delivery_types; an empty array leaves first null, and entries after
        // the second are ignored.
        JSONArray types = offer.optJSONArray("delivery_types");
        String first = types.optString(0, null);
        String second = types.length() > 1 ? types.optString(1) : null;
        // A missing delivery type gets a null label.
        ViewGroup row = dialogs.createButtonRow(label(first), label(second));
        wire(row.findViewById(ViewId.SUBMIT_1.getViewId()), first);
        wire(row.findViewById(ViewId.SUBMIT_2.getViewId()), second);
        place(row);
        activity.setContentView(view);
    }

    /**
     * Maps a delivery type to its button text: "email" gives email, "sms" or "phone" gives
     * text_it, and any other value, for example "web", gives view_now.
     */
    private static String label(String deliveryType) {
        if (deliveryType == null) {
            return null;
        }
        if ("email".equals(deliveryType)) {
            return LocalizationManager.localize("email");
        }
        if ("sms".equals(deliveryType) || "phone".equals(deliveryType)) {
            return LocalizationManager.localize("text_it");
        }
        return LocalizationManager.localize("view_now");
    }

    private void wire(View button, final String deliveryType) {
        if (button == null) {
            return;
        }
        if ("email".equals(deliveryType)) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    askFor("email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                            new EmailSubmitCallback(FieldForm.this, deliveryType));
                }
            });
        } else if ("sms".equals(deliveryType) || "phone".equals(deliveryType)) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    askFor("phone", InputType.TYPE_CLASS_PHONE, new PhoneSubmitCallback(FieldForm.this, deliveryType));
                }
            });
        } else {
            button.setOnClickListener(new SubmitClickListener(this, deliveryType));
        }
    }

    /** Replaces the buttons by an entry for the address or number, filled with the known one. */
    private void askFor(String datapoint, int inputType, FormCallback callback) {
        // The prompt key is "enter_email" or "enter_phone_number", and the entry is filled with
        // the datapoint value already known to MagnoliaSDK.
        ViewGroup input = dialogs.createInputDialog(LocalizationManager.localize("enter_" + ("email".equals(datapoint) ? "email" : "phone_number")),
                inputType, callback);
        ((EditText) input.findViewById(ViewId.EDIT.getViewId())).setText(MagnoliaSDK.getDatapoint(datapoint));
        place(input);
    }

    /** Puts the row (id INPUT) under the offer, with the terms and a way to decline below it. */
    private void place(ViewGroup row) {
        RelativeLayout container = (RelativeLayout) view.findViewById(ViewId.CONTAINER.getViewId());
        View old;
        // findViewById returns only the first match, so the loop removes every old INPUT row;
        // otherwise repeated askFor calls would stack rows.
        while ((old = container.findViewById(ViewId.INPUT.getViewId())) != null) {
            container.removeView(old);
        }
        // The footer is rebuilt on each place so that its decline listener is created with the
        // current userAction.
        View oldFooter = container.findViewById(ViewId.FIRST_CUSTOM.getViewId());
        if (oldFooter != null) {
            container.removeView(oldFooter);
        }
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row sits under the query message, and the footer is anchored below the INPUT id, so
        // the layout depends on the row having that id.
        rowParams.addRule(RelativeLayout.BELOW, ViewId.OFFER_QUERY_MSG.getViewId());
        container.addView(row, rowParams);

        RelativeLayout footer = dialogs.createTermsFooter(callback);
        TextView decline = new TextView(activity);
        decline.setText(LocalizationManager.localize("not_now"));
        decline.setPadding(0, 8, 0, 8);
        // At buildView time userAction is still null, because deliver has not run yet.
        decline.setOnClickListener(new SkipClickListener(this, userAction));
        footer.addView(decline);
        // This id lets the next place find this footer and remove it.
        footer.setId(ViewId.FIRST_CUSTOM.getViewId());
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.addRule(RelativeLayout.BELOW, ViewId.INPUT.getViewId());
        container.addView(footer, footerParams);
    }

    /** A delivery was chosen (submitted) or the offer declined. */
    void deliver(String deliveryType, boolean submitted) {
        // A decline closes the offer without starting any step.
        if (!submitted) {
            activity.closeOffer();
            return;
        }
        // Stored before the step starts, because onStepResult and the confirmation read it
        // afterwards.
        userAction = deliveryType;
        // the answers the user has not given yet
        List<String> datapoints = new ArrayList<String>();
        JSONArray ids = offer.optJSONArray("datapoints");
        // A missing datapoints array yields an empty list; for example, ids ["email","zip"] with
        // only email known give ["zip"].
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (TextUtils.isEmpty(MagnoliaSDK.getDatapoint(ids.optString(i)))) {
                datapoints.add(ids.optString(i));
            }
        }
        Map step = new HashMap();
        step.put("offer", offer);
        step.put("datapoints", datapoints);
        activity.startStep(DatapointFlow.class, step);
    }

    @Override
    public void onStepResult(Class step, Map result) {
        // A null result means the datapoint flow ended without answers.
        if (result == null) {
            activity.closeOffer();
            return;
        }
        // The submit runs asynchronously, so the confirmation shows without waiting for it.
        OfferManager.getInstance().submitAsync(offer, userAction);
        Map confirmation = new HashMap();
        confirmation.put("offer", offer);
        confirmation.put("user_action", userAction);
        activity.switchToStep(ConfirmationScreen.class, confirmation);
    }

    /** 1: the e-mail address is not valid; 2: the phone number is not. */
    @Override
    protected void showError(int errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle(LocalizationManager.localize("error"));
        // For example, code 2 shows invalid_phone, and any code other than 1 or 2, such as 3,
        // shows invalid_data.
        builder.setMessage(LocalizationManager.localize(errorCode == 1 ? "invalid_email" : errorCode == 2 ? "invalid_phone" : "invalid_data"));
        builder.setPositiveButton(LocalizationManager.localize("ok"), null);
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
    }
}
