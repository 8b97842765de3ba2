/*
 * Builds the view trees for SDK dialogs in code: input rows, list, spinner, option, offer, prompt
 * and birthdate layouts, plus a loading spinner, a button row and a terms footer. Most public
 * builders start from createContainer, then find the inner background frame by its CONTAINER id
 * and add children placed by RelativeLayout rules that name ViewId ids. Buttons come from
 * createButton, so they share the bold typeface the builder holds. Click handling goes to listener
 * objects that receive this builder and the caller's DialogCallback. Some listeners also receive
 * the edit text, spinner, option pair or date input they act on.
 */
package com.elvalin.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.json.JSONArray;

/**
 * The only fields are the final context and typeface, so one instance can build several dialogs;
 * each call creates fresh views and returns the root, leaving attachment to the caller.
 */
public final class DialogViewBuilder {

    /**
     * Used for every view constructor and for display metrics, so all dp and sp conversions follow
     * this context's screen density.
     */
    private final Context context;
    /**
     * Bold sans-serif face created once in the constructor and applied to every button made by
     * createButton.
     */
    private final Typeface typeface;

    public DialogViewBuilder(Context context) {
        this.context = context;
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Builds a one-line row: an OK button pinned right and, when any field input is given, a
     * single-line EditText filling the space to its left. The row is a RelativeLayout tagged INPUT
     * so callers can anchor it; the button is tagged SUBMIT and the field EDIT, and the field's
     * LEFT_OF and ALIGN rules resolve against the SUBMIT id. With addTermsPolicy the terms footer
     * is added below the EDIT id.
     */
    private ViewGroup createInputRow(final String defaultText,
                                     final String hintText,
                                     final int inputType,
                                     final DialogCallback callback,
                                     boolean addTermsPolicy) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);

        // 2dp converted with the screen density and rounded, e.g. 3 px at density 1.5; the bottom
        // padding is twice that.
        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        layout.setPadding(padding, 0, padding, 2 * padding);

        // The field is shown if a default text, a hint or an input type other than TYPE_NULL is
        // supplied; createPromptDialog passes null, null and TYPE_NULL, so it gets a button-only
        // row.
        final boolean hasField = defaultText != null || hintText != null || inputType != InputType.TYPE_NULL;

        final Button button = createButton();
        button.setText(LocalizationManager.localize("ok"));
        // Minimum width is 60dp, but the layout params below fix the width at 70dp, and the
        // button-only branch widens it to 100dp.
        button.setMinimumWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics()));

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = padding;
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(buttonParams);
        // The field's LEFT_OF, ALIGN_TOP and ALIGN_BOTTOM rules name this id, so it has to be on
        // the button before layout runs.
        button.setId(ViewId.SUBMIT.getViewId());

        // Null when there is no field; only the hasField branch uses it.
        final EditText editText = hasField ? new EditText(context) : null;

        if (hasField) {
            RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Fills the width up to the button's left edge and matches the button's top and
            // bottom, so the field and the button are the same height.
            editTextParams.addRule(RelativeLayout.LEFT_OF, ViewId.SUBMIT.getViewId());
            editTextParams.addRule(RelativeLayout.ALIGN_TOP, ViewId.SUBMIT.getViewId());
            editTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewId.SUBMIT.getViewId());
            editTextParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            editText.setBackgroundDrawable(ButtonDrawables.createLightButtonBackground());
            // Padding is 12dp horizontal and 6dp vertical, e.g. 24 and 12 px at density 2; the
            // field reuses the light button background set just above.
            int horizontalPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics));
            editText.setPadding(2 * horizontalPadding, horizontalPadding, 2 * horizontalPadding, horizontalPadding);
            editText.setText(defaultText);
            editText.setLayoutParams(editTextParams);
            editText.setId(ViewId.EDIT.getViewId());
            editText.setSingleLine();
            editText.setHint(hintText);
            editText.setInputType(inputType);
            layout.addView(editText);

            // The listener receives the EditText itself, together with this builder and the
            // callback.
            button.setOnClickListener(new TextSubmitClickListener(this, callback, editText));
        } else {
            // getLayoutParams returns the same buttonParams object set above, so changing its
            // width in place replaces 70dp with 100dp without another setLayoutParams call.
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics()));
            // With no field to read, the button gets ResetClickListener with only this builder and
            // the callback.
            button.setOnClickListener(new ResetClickListener(this, callback));
        }
        // The button is added after the field; RelativeLayout resolves its rules by id, not by
        // child order.
        layout.addView(button);

        if (addTermsPolicy) {
            final View termsFooter = createTermsFooter(callback);
            final RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footerParams.addRule(RelativeLayout.BELOW, ViewId.EDIT.getViewId());
            // 5dp gap between the field and the footer.
            footerParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
            termsFooter.setLayoutParams(footerParams);
            layout.addView(termsFooter);
        }

        // Tagged INPUT so the dialog layouts can position the row relative to their content.
        layout.setId(ViewId.INPUT.getViewId());
        return layout;
    }

    /**
     * Builds the shared dialog frame and returns its outermost view. The nesting is outer layout
     * (ScrollView or RelativeLayout, 6dp side and 30dp top and bottom padding), then
     * parentContainer, then the frame with the background drawable and a 10dp top margin. Callers
     * add their content to the view tagged CONTAINER. The optional logo header and the close
     * button are siblings of the frame inside parentContainer, so the frame's own rules do not
     * position them.
     */
    private ViewGroup createContainer(boolean useLogoHeader, boolean useScrollContainer, DialogCallback callback) {
        final Resources resources = context.getResources();
        // A ScrollView accepts only one direct child, which is why everything is wrapped in
        // parentContainer before being added to it.
        final ViewGroup layout = useScrollContainer ? new ScrollView(context) : new RelativeLayout(context);
        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics());
        final int padTopExtra = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());

        layout.setPadding(padding, padTopExtra, padding, padTopExtra);

        final RelativeLayout.LayoutParams parentContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parentContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        final RelativeLayout parentContainer = new RelativeLayout(context);
        parentContainer.setLayoutParams(parentContainerParams);

        final RelativeLayout container = new RelativeLayout(context);
        final RelativeLayout.LayoutParams dialogContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final Drawable backgroundDrawable = ResourceLoader.getDrawable("back", resources);
        container.setBackgroundDrawable(backgroundDrawable);
        // The 10dp top margin leaves space above the frame; the close button's top margin below
        // adds this same value.
        dialogContainerParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
        container.setLayoutParams(dialogContainerParams);
        parentContainer.addView(container);

        if (useLogoHeader) {
            // The header is 64dp high, inset 30dp from both sides and placed at the top of
            // parentContainer.
            final int logoHeightPix = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, resources.getDisplayMetrics()));
            final RewardItemView headerLayout = new RewardItemView(context, logoHeightPix);
            headerLayout.setId(ViewId.HEADER_VIEW.getViewId());
            final RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoHeightPix);
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            headerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            final int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
            headerParams.setMargins(leftMargin, 0, leftMargin, 0);
            headerLayout.setLayoutParams(headerParams);
            parentContainer.addView(headerLayout);

            // Top padding becomes the header height minus the frame's current top padding; e.g.
            // with a 128 px header and 10 px already present, the new top padding is 118 px.
            container.setPadding(container.getPaddingLeft(), logoHeightPix - container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom());
            headerLayout.showIconAndLabel();
        }

        layout.addView(parentContainer);
        // Every builder looks up this id with findViewById on the returned layout, so no other
        // view in the tree should carry it.
        container.setId(ViewId.CONTAINER.getViewId());

        // The close button is created only when a callback is given; with a null callback the
        // frame has none.
        if (callback != null) {
            final ImageView closeButton = new ImageView(context);
            final Drawable closeDrawable = ResourceLoader.getDrawable("close", context.getResources());
            closeButton.setImageDrawable(closeDrawable);
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
            final RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeButtonParams.rightMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, resources.getDisplayMetrics()));
            // 6dp plus the frame's 10dp top margin, so the button sits 6dp inside the frame's
            // top-right corner; at density 2 that is 12 + 20 = 32 px.
            closeButtonParams.topMargin = closeButtonParams.rightMargin + dialogContainerParams.topMargin;
            closeButton.setLayoutParams(closeButtonParams);

            final int clickSlop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));

            // 15dp of padding on the left and bottom widens the touch area toward the frame's
            // interior, while ScaleType.CENTER keeps the image centered in the remaining area.
            closeButton.setPadding(clickSlop, 0, 0, clickSlop);

            parentContainer.addView(closeButton);
            closeButton.setId(ViewId.X_BUTTON.getViewId());
            closeButton.setOnClickListener(new LayoutClickListener(this, callback));
        }
        return layout;
    }

    /**
     * Every dialog button starts here: gray background, 5dp padding on all sides, the shared bold
     * typeface and 19.8sp text. Callers still set text, id, size limits and listeners.
     */
    private Button createButton() {
        final Button button = new Button(context);
        button.setBackgroundDrawable(ButtonDrawables.createGrayButtonBackground());
        final int buttonTextPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics()));
        button.setPadding(buttonTextPadding, buttonTextPadding, buttonTextPadding, buttonTextPadding);
        button.setTypeface(typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.8f);
        return button;
    }

    /**
     * A RelativeLayout with an indeterminate ProgressBar centered in it, without the frame or a
     * close button.
     */
    public ViewGroup createLoadingView() {
        final ViewGroup loadingLayout = new RelativeLayout(context);
        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(imageParams);
        loadingLayout.addView(progressBar);
        return loadingLayout;
    }

    /**
     * Returns a bare input row with no frame, title or close button; default text is null, so the
     * field starts empty, and no terms footer is added.
     */
    public ViewGroup createInputDialog(final String hintText,
                                       final int inputType,
                                       final DialogCallback callback) {
        return createInputRow(null, hintText, inputType, callback, false);
    }

    /**
     * Full-height list dialog: a title at the top, an OK row at the bottom, and a ListView
     * stretched between them by BELOW TITLE and ABOVE INPUT rules.
     */
    public ViewGroup createListDialog(final String titleTxt, final DialogCallback callback, ListAdapter adapter) {

        final Resources resources = context.getResources();

        final ViewGroup layout = createContainer(false, false, callback);

        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());
        // Changes the params object in place; createContainer built the frame with WRAP_CONTENT
        // height, and MATCH_PARENT is what gives the list room between its two anchors.
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        final TextView title = new TextView(context);

        final String loginIt = LocalizationManager.localize("text_it");

        title.setText(loginIt);
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.alignWithParent = true;
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 5dp side margins and 20dp above and below the title.
        titleParams.setMargins(padding, padding * 4, padding, padding * 4);
        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        title.setTypeface(Typeface.SANS_SERIF);
        title.setId(ViewId.TITLE.getViewId());
        title.setTextColor(Color.WHITE);
        title.setText(titleTxt);
        container.addView(title);

        // POPUP - Submit button
        final LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);

        final int horizPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics()));
        // 4dp on the sides and bottom, 8dp on top.
        buttonLayout.setPadding(horizPadding, horizPadding * 2, horizPadding, horizPadding);

        final Button submitButton = createButton();
        submitButton.setText(LocalizationManager.localize("ok"));
        submitButton.setMinimumWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics()));
        submitButton.setTypeface(typeface);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.8f);


        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
        submitButton.setLayoutParams(buttonParams);
        submitButton.setId(ViewId.SUBMIT.getViewId());
        // DoneClickListener receives only this builder and the callback, not the ListView.
        submitButton.setOnClickListener(new DoneClickListener(this, callback));
        buttonLayout.addView(submitButton);

        // INPUT is the anchor that the list's ABOVE rule refers to.
        buttonLayout.setId(ViewId.INPUT.getViewId());

        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the frame's bottom, which relies on the frame height set to MATCH_PARENT
        // above.
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.setLayoutParams(rowParams);

        container.addView(buttonLayout);

        final ListView listView = new ListView(context);

        listView.setId(ViewId.LIST.getViewId());
        final RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // alignWithParent makes the list fall back to the frame's edges if the title or button row
        // anchor is missing.
        listParams.alignWithParent = true;
        listParams.addRule(RelativeLayout.BELOW, ViewId.TITLE.getViewId());
        listParams.addRule(RelativeLayout.ABOVE, ViewId.INPUT.getViewId());
        listView.setLayoutParams(listParams);
        listView.setBackgroundColor(Color.TRANSPARENT);
        // The transparent background and cache color hint let the frame's background drawable show
        // through, including while the list scrolls.
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Several rows can be checked at once; the ListView keeps track of the checked positions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        container.addView(listView);

        return layout;
    }

    /**
     * Title plus a row holding a Spinner and an OK button. The frame has no header sibling, so the
     * title's BELOW HEADER_VIEW rule falls back through alignWithParent to the frame's top.
     */
    public ViewGroup createSpinnerDialog(final String titleTxt, final DialogCallback callback, SpinnerAdapter adapter) {
        final ViewGroup layout = createContainer(false, false, callback);
        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());

        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        final TextView title = new TextView(context);
        title.setText(titleTxt);
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.alignWithParent = true;
        titleParams.addRule(RelativeLayout.BELOW, ViewId.HEADER_VIEW.getViewId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(padding, padding * 4, padding, padding * 4);
        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        title.setId(ViewId.CONTENT.getViewId());
        title.setTextColor(Color.WHITE);
        container.addView(title);

        final LinearLayout spinnerLayout = new LinearLayout(context);
        spinnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        spinnerLayout.setId(ViewId.INPUT.getViewId());
        spinnerLayout.setGravity(Gravity.CENTER);

        final Spinner spinner = new Spinner(context);
        spinner.setAdapter(adapter);
        // Zero width with weight 1 gives the spinner all horizontal space left after the
        // wrap-content button.
        final LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerParams.weight = 1;
        spinner.setLayoutParams(spinnerParams);
        spinnerLayout.addView(spinner);

        final Button button = createButton();
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setText(LocalizationManager.localize("ok"));
        button.setLayoutParams(buttonParams);
        button.setMinimumWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics()));
        // The listener receives the spinner itself along with this builder and the callback.
        button.setOnClickListener(new SpinnerClickListener(this, spinner, callback));
        button.setId(ViewId.SUBMIT.getViewId());
        spinnerLayout.addView(button);

        final RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT.getViewId());
        // 5dp margins on three sides, 15dp at the bottom.
        rowParams.setMargins(padding, padding, padding, padding * 3);
        spinnerLayout.setLayoutParams(rowParams);
        container.addView(spinnerLayout);
        return layout;
    }

    /**
     * Builds a horizontal row of up to two buttons; a null title leaves out that button, so two
     * nulls give an empty row. The buttons get ids SUBMIT_1 and SUBMIT_2 but no click listeners,
     * so the caller finds them by id to attach its own.
     */
    public ViewGroup createButtonRow(String leftButtonTitle, String rightButtonTitle) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        final int padHorizontal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        // 2dp on the sides, 4dp on top, no bottom padding.
        buttonRow.setPadding(padHorizontal, padHorizontal * 2, padHorizontal, 0);

        final int minButtonWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, metrics));

        if (leftButtonTitle != null) {
            final Button button = createButton();
            button.setId(ViewId.SUBMIT_1.getViewId());
            button.setText(leftButtonTitle);
            button.setMinWidth(minButtonWidth);
            final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.leftMargin = padHorizontal;
            button.setLayoutParams(buttonParams);
            buttonRow.addView(button);
        }

        if (rightButtonTitle != null) {
            final Button button = createButton();
            button.setId(ViewId.SUBMIT_2.getViewId());
            button.setText(rightButtonTitle);
            button.setMinWidth(minButtonWidth);
            final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 20dp gap separates the right button from the left one; only the row's end gets the
            // 2dp margin.
            buttonParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics));
            buttonParams.rightMargin = padHorizontal;
            button.setLayoutParams(buttonParams);
            buttonRow.addView(button);
        }
        buttonRow.setId(ViewId.INPUT.getViewId());
        return buttonRow;
    }

    /**
     * Framed dialog with a title and an input row below it; the field appears when a hint or an
     * input type other than TYPE_NULL is given.
     */
    public ViewGroup createTitledInputDialog(final String titleTxt,
                                             final String hintText,
                                             final int inputType,
                                             final DialogCallback callback) {
        final ViewGroup layout = createContainer(false, false, callback);
        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());

        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        final TextView title = new TextView(context);
        title.setText(titleTxt);
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.alignWithParent = true;
        // Same fallback as in createSpinnerDialog: with no header sibling, alignWithParent puts
        // the title at the frame's top.
        titleParams.addRule(RelativeLayout.BELOW, ViewId.HEADER_VIEW.getViewId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(padding, padding * 4, padding, padding * 4);
        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        title.setId(ViewId.CONTENT.getViewId());
        title.setTextColor(Color.WHITE);
        container.addView(title);

        // Passes null default text and no terms footer; the row keeps its INPUT id, and its params
        // are replaced so it sits BELOW the CONTENT title.
        final ViewGroup inputRow = createInputRow(null, hintText, inputType, callback, false);
        final RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT.getViewId());
        inputRow.setLayoutParams(inputParams);
        container.addView(inputRow);

        return layout;
    }

    /**
     * Builds one button per entry of options. Each entry is read as a JSON array whose element 1
     * is the button label, and the whole array goes to that button's OptionClickListener. For
     * example, [["y","Yes"],["n","No"]] gives two buttons labelled Yes and No. An empty array
     * gives a row with no buttons.
     */
    public ViewGroup createOptionsDialog(String titleTxt, JSONArray options, DialogCallback callback) {
        final ViewGroup layout = createContainer(false, false, callback);
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());

        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        final TextView title = new TextView(context);
        title.setText(titleTxt);
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.alignWithParent = true;
        titleParams.addRule(RelativeLayout.BELOW, ViewId.HEADER_VIEW.getViewId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(padding, padding * 4, padding, padding * 4);
        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        title.setId(ViewId.CONTENT.getViewId());
        title.setTextColor(Color.WHITE);
        container.addView(title);

        final LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        buttonRow.setGravity(Gravity.CENTER);
        final int padHorizontal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        buttonRow.setPadding(padHorizontal, padHorizontal * 2, padHorizontal, 0);

        final int minButtonWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, metrics));

        for (int i = 0; i < options.length(); i++) {
            // optJSONArray returns null for an element that is not an array, and the next
            // dereference then throws NullPointerException; optString(1) gives an empty string
            // when the second element is missing.
            final JSONArray keyValuePair = options.optJSONArray(i);
            final Button button = createButton();
            button.setText(keyValuePair.optString(1));
            button.setMinWidth(minButtonWidth);
            final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every button, including the first, gets a 10dp left margin, and all of them sit on
            // the one horizontal line.
            buttonParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics));
            button.setLayoutParams(buttonParams);
            buttonRow.addView(button);

            button.setOnClickListener(new OptionClickListener(this, callback, keyValuePair));
        }
        buttonRow.setId(ViewId.INPUT.getViewId());

        final RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT.getViewId());
        // 2dp margins on three sides, 6dp below.
        rowParams.setMargins(padHorizontal, padHorizontal, padHorizontal, padHorizontal * 3);
        buttonRow.setLayoutParams(rowParams);
        container.addView(buttonRow);
        return layout;
    }

    /**
     * Footer of two small links on either side of a centered " - " label: terms to its left,
     * privacy to its right, both baseline-aligned with it. The separator's fixed id 10 is local to
     * this layout and below the 500-based ViewId range, so it cannot match any of those ids.
     */
    public RelativeLayout createTermsFooter(final DialogCallback callback) {
        final RelativeLayout bottomTextLayout = new RelativeLayout(context);
        bottomTextLayout.setGravity(Gravity.CENTER);

        // The pressed state comes first and the empty state set last, because a ColorStateList
        // uses the first set that matches and the empty set matches every state; pressed text
        // turns light gray, otherwise it is white.
        final ColorStateList textColors = new ColorStateList(
                new int[][]{
                        new int[]{
                                android.R.attr.state_pressed
                        },
                        new int[]{}
                },
                new int[]{
                        0xFFBBBBBB,
                        Color.WHITE
                });

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));

        final TextView helpLabel = new TextView(context);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, 0, 0, padding);
        helpLabel.setLayoutParams(params);
        bottomTextLayout.addView(helpLabel);
        // The two link labels anchor their LEFT_OF, RIGHT_OF and ALIGN_BASELINE rules to this id.
        helpLabel.setId(10);
        helpLabel.setTypeface(Typeface.SANS_SERIF);
        helpLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        helpLabel.setText(" - ");
        helpLabel.setTextColor(textColors);

        final TextView termsLabel = new TextView(context);
        final RelativeLayout.LayoutParams termsLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        termsLabelParams.addRule(RelativeLayout.LEFT_OF, 10);
        termsLabelParams.addRule(RelativeLayout.ALIGN_BASELINE, 10);
        termsLabel.setLayoutParams(termsLabelParams);
        bottomTextLayout.addView(termsLabel);

        termsLabel.setTypeface(Typeface.SANS_SERIF);
        termsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        termsLabel.setText(LocalizationManager.localize("tos"));
        termsLabel.setTextColor(textColors);
        // Terms is wired to CancelClickListener and privacy to BackClickListener.
        termsLabel.setOnClickListener(
                new CancelClickListener(this, callback));

        final TextView policyLabel = new TextView(context);
        final RelativeLayout.LayoutParams policyLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        policyLabelParams.addRule(RelativeLayout.RIGHT_OF, 10);
        policyLabelParams.addRule(RelativeLayout.ALIGN_BASELINE, 10);
        policyLabel.setLayoutParams(policyLabelParams);
        bottomTextLayout.addView(policyLabel);
        policyLabel.setTextColor(textColors);
        policyLabel.setTypeface(Typeface.SANS_SERIF);
        policyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        policyLabel.setText(LocalizationManager.localize("privacy"));
        policyLabel.setOnClickListener(new BackClickListener(this, callback));

        return bottomTextLayout;
    }

    /**
     * Scrollable frame with the logo header, then three text views stacked by id: title
     * (CONTENT_TITLE, up to 3 lines), description (CONTENT_DESCRIPTION, 4 to 9 lines) and query
     * message (OFFER_QUERY_MSG). No text is set here, so the caller fills them by id.
     */
    public ViewGroup createOfferDialog(final DialogCallback callback) {

        final ViewGroup layout = createContainer(true, true, callback);
        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());

        // 10dp side margins shared by the title and the description.
        final int padLeftTopRight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));

        // The offer title.
        final TextView labelTitle = new TextView(context);
        labelTitle.setTextColor(Color.WHITE);
        labelTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        labelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        final RelativeLayout.LayoutParams labelTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelTitleParams.addRule(RelativeLayout.BELOW, ViewId.HEADER_VIEW.getViewId());
        labelTitleParams.leftMargin = padLeftTopRight;
        labelTitleParams.rightMargin = padLeftTopRight;
        labelTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        labelTitle.setMaxLines(3);
        labelTitle.setLayoutParams(labelTitleParams);
        labelTitle.setId(ViewId.CONTENT_TITLE.getViewId());
        container.addView(labelTitle);

        // The offer description.
        final TextView labelDescription = new TextView(context);
        labelDescription.setTextColor(Color.WHITE);
        labelDescription.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        labelDescription.setTypeface(Typeface.SANS_SERIF);
        labelDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // At least 4 lines tall even with short text, and no more than 9.
        labelDescription.setMinLines(4);
        labelDescription.setMaxLines(9);
        final RelativeLayout.LayoutParams labelDescParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelDescParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT_TITLE.getViewId());
        labelDescParams.leftMargin = padLeftTopRight;
        labelDescParams.rightMargin = padLeftTopRight;
        labelDescription.setLayoutParams(labelDescParams);
        labelDescription.setId(ViewId.CONTENT_DESCRIPTION.getViewId());
        container.addView(labelDescription);

        // The offer query message.
        final TextView labelQuery = new TextView(context);
        labelQuery.setTextColor(0xFF949494);
        labelQuery.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        labelQuery.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelQuery.setGravity(Gravity.LEFT);
        labelQuery.setId(ViewId.OFFER_QUERY_MSG.getViewId());
        final RelativeLayout.LayoutParams labelQueryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelQueryParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT_DESCRIPTION.getViewId());
        // 7dp above the query message, which is indented only 3dp.
        labelQueryParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()));
        labelQueryParams.leftMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        labelQuery.setLayoutParams(labelQueryParams);
        container.addView(labelQuery);

        return layout;
    }

    /**
     * Scrollable frame with the logo header, a centered bold CONTENT text view left empty for the
     * caller, and a button-only row below it.
     */
    public ViewGroup createPromptDialog(final DialogCallback callback) {
        final Resources resources = context.getResources();
        final ViewGroup layout = createContainer(true, true, callback);
        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());

        final TextView content = new TextView(context);
        content.setTextColor(0xFFFFFFFF);
        content.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.setGravity(Gravity.CENTER);
        final int hPad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, resources.getDisplayMetrics()));
        // 15dp on the sides and 30dp on top and bottom.
        content.setPadding(hPad, hPad * 2, hPad, hPad * 2);
        final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.alignWithParent = true;
        contentParams.addRule(RelativeLayout.BELOW, ViewId.HEADER_VIEW.getViewId());
        content.setId(ViewId.CONTENT.getViewId());
        content.setLayoutParams(contentParams);
        container.addView(content);

        // null, null and TYPE_NULL make hasField false, so the row is a single 100dp OK button
        // wired to ResetClickListener.
        final ViewGroup footerLayout = createInputRow(null, null, InputType.TYPE_NULL, callback, false);
        final RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT.getViewId());
        footerLayout.setLayoutParams(footerParams);
        footerLayout.setId(ViewId.INPUT.getViewId());
        container.addView(footerLayout);
        return layout;
    }

    // Creates a dialog for b-day entry.
    public ViewGroup createBirthdateDialog(final DialogCallback callback) {
        final Resources resources = context.getResources();
        // Plain frame with no header and no scrolling; it holds a title, a DateInputView and a
        // fixed-width OK button.
        final ViewGroup layout = createContainer(false, false, callback);
        final RelativeLayout container = (RelativeLayout)layout.findViewById(ViewId.CONTAINER.getViewId());

        final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        final TextView title = new TextView(context);

        title.setText(LocalizationManager.localize("enter_birthdate"));
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.alignWithParent = true;
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.setMargins(padding, padding * 4, padding, padding * 4);
        title.setLayoutParams(titleParams);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        title.setTypeface(Typeface.SANS_SERIF);
        title.setId(ViewId.TITLE.getViewId());
        title.setTextColor(Color.WHITE);
        container.addView(title);

        final DateInputView dateInputView = new DateInputView(context);
        // Tagged CONTENT so the button row's BELOW rule can anchor to it.
        dateInputView.setId(ViewId.CONTENT.getViewId());
        final RelativeLayout.LayoutParams dateInputViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dateInputViewParams.alignWithParent = true;
        dateInputViewParams.addRule(RelativeLayout.BELOW, ViewId.TITLE.getViewId());
        dateInputViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dateInputViewParams.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
        // Same 10dp below as above.
        dateInputViewParams.bottomMargin = dateInputViewParams.topMargin;
        dateInputView.setLayoutParams(dateInputViewParams);
        container.addView(dateInputView);

        final LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        final int horizPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
        buttonLayout.setPadding(horizPadding, horizPadding * 2, horizPadding, 0);

        final Button button = createButton();
        button.setText(LocalizationManager.localize("ok"));
        button.setTypeface(typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.8f);
        // A fixed 100dp width here, where the other OK buttons use a minimum width.
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(buttonParams);
        button.setId(ViewId.SUBMIT.getViewId());
        // ValueClickListener receives the DateInputView itself along with this builder and the
        // callback.
        button.setOnClickListener(new ValueClickListener(this, callback, dateInputView));
        buttonLayout.addView(button);

        buttonLayout.setId(ViewId.INPUT.getViewId());

        final RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.BELOW, ViewId.CONTENT.getViewId());
        buttonLayout.setLayoutParams(rowParams);

        container.addView(buttonLayout);

        return layout;
    }
}
