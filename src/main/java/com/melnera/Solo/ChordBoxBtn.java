/*
 * Toggle button that carries a chord signature, all x by default. setAllText gives the current, on
 * and off states one label, so toggling leaves the text unchanged.
 */
package com.melnera.Solo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ChordBoxBtn extends ToggleButton {

	public String signature = "xxxxxx";

	public ChordBoxBtn(Context context) {
		super(context);
	}

	public ChordBoxBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChordBoxBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAllText(CharSequence text) {
		setText(text);
		setTextOn(text);
		setTextOff(text);
	}
}
