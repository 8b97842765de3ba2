/*
 * Integer preference edited in a dialog with a seek bar; the chosen value is saved only when the
 * dialog's positive button is pressed. The constructor reads the message, a suffix, the default
 * and the maximum from XML attributes. onCreateDialogView builds the view and loads the saved
 * value. onProgressChanged keeps currentValue and the number label in step with the bar. onClick
 * writes currentValue to storage and to Settings.instance.chordBtnSize.
 */
package com.melnera.Solo;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private SeekBar seekBar;
	private TextView valueView, messageView;
	private Context context;

	private String dialogMessage, summaryText;

	/**
	 * Edits land here at once but reach storage only through onClick.
	 */
	private int currentValue = 0;
	private int defaultValue, maxValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		
		this.context = context;

		dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
		// The "text" attribute becomes a suffix after the shown number, not a summary; max falls
		// back to 100 and defaultValue to 0 when the attribute is absent.
		summaryText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected View onCreateDialogView() {
		
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 10, 20, 10);

		messageView = new TextView(context);
		
		if (dialogMessage != null) {
			messageView.setText(dialogMessage);
		}

		layout.addView(messageView);

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);

		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// The saved value is reloaded each time the view is built, so a value left behind by a
		// cancelled dialog is replaced by the stored one.
		if (shouldPersist()) {
			currentValue = getPersistedInt(defaultValue);
		}

		// valueView must already exist here, because setProgress can fire onProgressChanged, which
		// writes into valueView.
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);

		return layout;
	}

	@Override
	protected void onBindDialogView(View v) {
		
		super.onBindDialogView(v);
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		
		super.onSetInitialValue(restore, defaultValue);
		
		if (restore) {
			
			// With restore set and persistence off, the value resets to 0 rather than to the XML
			// default.
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} 
		else {
			currentValue = (Integer) defaultValue;
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		
		if (shouldPersist()) {
			
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Settings.instance.chordBtnSize = currentValue;
				persistInt(currentValue);
				callChangeListener(new Integer(currentValue));
			}
		}
	}

	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		
		String message = String.valueOf(value);
		// For value 40 and suffix " px" the label reads "40 px"; with no suffix it is just "40".
		valueView.setText(summaryText == null ? message : message.concat(summaryText));
		currentValue = value;
	}

	public void onStartTrackingTouch(SeekBar seek) {}

	public void onStopTrackingTouch(SeekBar seek) {}

}
