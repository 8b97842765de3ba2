/*
 * Builds state-list backgrounds for dialog buttons. Each one pairs a top-to-bottom gradient
 * rectangle with a border, and it swaps the thin gray border for a thicker one in another color
 * while the button is focused, pressed or selected. The two variants differ only in their gradient
 * colors.
 */
package com.elvalin.sdk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public final class ButtonDrawables {
	public final static Drawable createLightButtonBackground() {
		final StateListDrawable background   = new StateListDrawable();
		// The highlighted look uses the same gradient, but with a 4-pixel border instead of the
		// 2-pixel gray one used at rest.
		GradientDrawable pressedDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xfff0f0f0, 0xffffffff});
		pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedDrawable.setStroke(4, 0xfff17b09);

		// A state list uses the first entry whose states all hold, so the three highlighted states
		// must be added before the catch-all.
		background.addState(new int[] {android.R.attr.state_focused }, pressedDrawable);
		background.addState(new int[] {android.R.attr.state_pressed }, pressedDrawable);
		background.addState(new int[] {android.R.attr.state_selected }, pressedDrawable);

		GradientDrawable normalDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xfff0f0f0, 0xffffffff});
		normalDrawable.setShape(GradientDrawable.RECTANGLE);
		normalDrawable.setStroke(2, 0xff7f7f7f);
		// An empty state set matches every state, so this default has to come last or it would
		// hide the highlighted entries.
		background.addState(new int[0], normalDrawable);

		
		return background;

	}

	public final static Drawable createGrayButtonBackground() {
		StateListDrawable background  = new StateListDrawable();
		// This is built the same way as the light variant, only with darker gradient stops.
		GradientDrawable pressedDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xffcccccc, 0xff969696});
		pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		pressedDrawable.setStroke(4, 0xfff17b09);

		background.addState(new int[] {android.R.attr.state_focused }, pressedDrawable);
		background.addState(new int[] {android.R.attr.state_pressed }, pressedDrawable);
		background.addState(new int[] {android.R.attr.state_selected }, pressedDrawable);

		GradientDrawable normalDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[]{ 0xffcccccc, 0xff969696});
		normalDrawable.setShape(GradientDrawable.RECTANGLE);
		normalDrawable.setStroke(2, 0xff7f7f7f);
		background.addState(new int[0], normalDrawable);

		
		return background;
	}
}
