package com.meldator.internal;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the dialog's pages and reports network errors
 *
 */
final class DialogWebViewClient extends WebViewClient {

	final WebViewDialog dialog;

	DialogWebViewClient(WebViewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// make the webview visible now that the page is rendered
		dialog.webView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("Network Problem");
		// Dismissing the alert also cancels the whole dialog, through CancelClickListener.
		builder.setMessage("Can't not access the network, please try again").setCancelable(false)
				.setNegativeButton("Ok", new CancelClickListener(this));
		builder.create().show();
		// Failures while stopping or clearing are ignored so the blank page still loads.
		try {
			view.stopLoading();
		}
		catch (Exception e) {
		}
		
		try {
			view.clearView();
		}
		catch (Exception e) {
		}
		
		// The markup is URI-encoded before going to loadData, which takes encoded data.
		String blankWebPage = Uri.encode("<html><body style='background-image: -webkit-gradient(radial, center center, 0, center center, 501, color-stop(0, #FFFFFF), color-stop(1, #00A3EF));'></body></html>");
		view.loadData(blankWebPage, "text/html", "UTF-8");
	}

	/**
	 * Handle clicking on links
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// open up a the URL in the user's web browser
		if (url.contains("http://www.partner-site.example")) {
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			view.getContext().startActivity(launchBrowser);
			return true;
		}

		// Asset pages load inside the web view; every other URL is blocked.
		if (url.startsWith("file:///android_asset/")) {
			// we're navigating to one of our other pages
			return false;
		}

		// anything else is not loaded
		return true;
	}
}
