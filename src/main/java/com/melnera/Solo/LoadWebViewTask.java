/*
 * Shows the web overlay. onPreExecute inflates and configures the web view once, and
 * doInBackground only posts a loadUrl call to the UI thread. onPostExecute then restores the saved
 * state and picture and makes the overlay visible, so every web view call runs on the main thread.
 */
package com.melnera.Solo;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;

final class LoadWebViewTask extends AsyncTask {
	final StrumActivity activity;
	
	private final String url;
	private final Bundle savedState;
	
	LoadWebViewTask(StrumActivity owner, String url, Bundle savedState) {
		this.activity = owner;
		this.url = url;
		this.savedState = savedState;
	}
	
	@Override
	protected void onPreExecute() {
		// Inflate the web view stub
		if(this.activity.overlayWebView == null) {
			ViewStub stub = (ViewStub)this.activity.findViewById(R.id.stub_webview_frame);
			View webviewFrame = stub.inflate();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
			// Replaying the ChordBtnSize change through the activity's preference listener lets it
			// recompute offsets now that the webview frame is inflated.
			this.activity.preferenceListener.onSharedPreferenceChanged(prefs, "ChordBtnSize");

			// Find views
			this.activity.overlayWebView = (WebActivity.MyWebView)webviewFrame.findViewById(R.id.webview);
			this.activity.overlayWebView.setProgressBar((ProgressBar)webviewFrame.findViewById(R.id.webview_progress));
			this.activity.overlayWebView.setNavigable(false);

			// Set properties
			this.activity.overlayWebView.getSettings().setJavaScriptEnabled(true);
			this.activity.overlayWebView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.6; rv:5.0) Gecko/20100101 Firefox/5.0");

			// Add zoom controls
			ViewGroup mainLayout = (ViewGroup)this.activity.findViewById(R.id.main_root);
			ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams controlsParams = new RelativeLayout.LayoutParams(mainLayoutParams);
			// The zoom controls span the full width just above the bottom controls and start
			// hidden.
			controlsParams.addRule(RelativeLayout.ABOVE, R.id.btmControls);

			View zoomControls = this.activity.overlayWebView.getZoomControls();
			// web views that zoom by their own gestures have no controls to add
			if (zoomControls != null) {
				zoomControls.setVisibility(View.GONE);
				mainLayout.addView(zoomControls, controlsParams);
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... v) {
		// A web view is used on the main thread only; the load is queued there ahead of
		// onPostExecute, which restores the saved state over it.
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.overlayWebView.loadUrl(url);
			}
		});
		return null;
	}
	
	@Override
	protected void onPostExecute(Object v) {
		try {
			this.activity.overlayWebView.restoreState(this.savedState);
			// The saved picture is looked up under Solo/overlay in external storage. Any failure
			// while restoring is printed, and the overlay is still shown.
			File internalAppStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solo/overlay");
			this.activity.overlayWebView.restorePicture(this.savedState, internalAppStorage);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		this.activity.setOverlayVisible(true);
	}
}
