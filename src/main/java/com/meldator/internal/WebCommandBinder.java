package com.meldator.internal;

import android.webkit.JavascriptInterface;

/**
 * 
 * Binds commands from the WebView to Java methods in the command handler.
 */
class WebCommandBinder {
	
	final WebViewDialog dialog;
	
	WebCommandBinder(WebViewDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dispatch a command to the method on the UI thread
	 */
	@JavascriptInterface
	public void doCommand(String commandUrl) {
		// JavaScript interface calls don't arrive on the UI thread, so the command is posted to it
		// before it touches views.
		dialog.activity.runOnUiThread(new CommandRunnable(this, commandUrl));
	}
}
