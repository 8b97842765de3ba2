package com.melnera.Solo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Reacts to settings that affect the strumming screen; most changes only set needsReload so the
 * layout is rebuilt later.
 */
final class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final StrumActivity activity;
	
	PrefChangeListener(StrumActivity owner) {
		this.activity = owner;
	}
	
	/**
	 * Applies the cached preferences to the screen: the layout offsets follow the chord-box size
	 * and what the bottom controls show.
	 */
	public void apply() {
		updateLayoutOffsets();
	}
	
	/**
	 * The box height is dpToPixels(100) plus dpToPixels(chordBtnSize); with the default size of
	 * 25, that is 100 + 25 dp.
	 */
	public void updateLayoutOffsets() {
		// Dynamically update the layout offset based on the button size
		int newWidth = (int)(AndroidUtils.dpToPixels(100.0f) + AndroidUtils.dpToPixels((float)Settings.instance.chordBtnSize));

		// Only resize the top layout when it is shown
		View topLayout = this.activity.findViewById(R.id.topLayout);
		// The multi-touch top offset follows the top box: its height when visible, 0 otherwise.
		if(topLayout != null && topLayout.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)topLayout.getLayoutParams();
			topParams.height = newWidth;
			topLayout.requestLayout();

			if(this.activity.multiTouchController != null)
				this.activity.multiTouchController.setTopOffset(newWidth);
		} else {
			if(this.activity.multiTouchController != null)
				this.activity.multiTouchController.setTopOffset(0);
		}

		// The bottom controls take the full height when the bottom layout is shown, a small strip while
		// something is playing, and are hidden otherwise
		View btmControls = this.activity.findViewById(R.id.btmControls);
		if(btmControls != null) {
			View btmLayout = btmControls.findViewById(R.id.btmLayout);
			RelativeLayout.LayoutParams btmParams = (RelativeLayout.LayoutParams)btmControls.getLayoutParams();
			btmParams.height = 0;
			if(btmLayout != null && btmLayout.getVisibility() == View.VISIBLE)
				btmParams.height = newWidth;
			else if(this.activity.nowPlaying != null)
				btmParams.height = (int)AndroidUtils.dpToPixels(30.0f);

			btmControls.requestLayout();
			// A height of 0 hides the controls with GONE.
			btmControls.setVisibility(btmParams.height > 0 ? View.VISIBLE : View.GONE);

			// Update accordingly
			if(this.activity.multiTouchController != null)
				this.activity.multiTouchController.setBottomOffset(btmParams.height);
		} else if(this.activity.multiTouchController != null) {
			this.activity.multiTouchController.setBottomOffset(0);
		}

		// Offset the main webview frame
		View webviewFrame = this.activity.findViewById(R.id.webview_frame);
		if(webviewFrame != null) {
			// The frame is pushed down by the box height whether or not the top box is shown.
			webviewFrame.setPadding(0, newWidth, 0, 0);
			webviewFrame.requestLayout();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// updateLayoutOffsets reads Settings.instance.chordBtnSize, so the new size applies only
		// once Settings has handled this same change.
		if(key.equals("ChordBtnSize")) {
			// Update layout offsets
			this.updateLayoutOffsets();

			// Update height of chord boxes
			this.activity.needsReload = true;
		} else if(key.equals("MuteStrings") || key.equals("EnableBottomChordBar")) {
			// Tell the activity it needs to reload its sounds
			this.activity.needsReload = true;
		} else if(key.equals("MultiTouch")) {
			// Multi-touch is switched right away; the chord layout follows on the next reload.
			this.activity.updateMultiTouch();
			this.activity.needsReload = true;
		} else if(key.equals("AudioProcessing")) {
			// Re-init
			ChordPlayer.instance.init(this.activity.getApplicationContext());
			// Reload sounds
			this.activity.needsReload = true;
		}
	}
}
