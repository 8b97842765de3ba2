/*
 * Row view that, after XML inflation, keeps its standard text1 and text2 children as title and
 * subtitle; every constructor chains to the three-argument one.
 */
package com.melnera.Solo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChordListItem extends RelativeLayout {

	private TextView title, subtitle;

	public ChordListItem(Context context) {
		this(context, null);
	}

	public ChordListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChordListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * findViewById gives null for either id that the inflated layout lacks.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		title = (TextView) findViewById(android.R.id.text1);
		subtitle = (TextView) findViewById(android.R.id.text2);
	}
}
