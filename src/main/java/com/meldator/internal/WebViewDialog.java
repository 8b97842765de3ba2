/*
 * Full-screen translucent dialog hosting a WebView that loads a bundled HTML page and talks to it
 * both ways. Java reaches the page by loading javascript: URLs that call page functions with
 * escaped arguments. The page reaches Java by calling AB.doCommand(url), which runs on the UI
 * thread, where parseCommand splits the URL and the named commandHandler method is invoked by
 * reflection. Subclasses must call setStartPage and setCommandHandler before onCreate, and the
 * show and hide methods work only after onCreate has built the WebView and progress dialog.
 */
package com.meldator.internal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meldator.core.MeldaTorCore;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import util.text.Escaper;

/**
 * Base class for Dialogs that use WebViews to render HTML. Contains mechanisms for webview-to-java communication
 * and for java-to-widget interaction.
 *
 */
public abstract class WebViewDialog extends Dialog {

	/**
	 * One shared fill-parent layout object, reused for the WebView built by every instance.
	 */
	static final FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public Activity activity;
	
	public WebView webView = null;
	CommandHandler commandHandler;
	
	/**
	 * showPage moves the old currentPage into previousPage before storing the new one, whereas
	 * setCurrentPage replaces currentPage without touching previousPage.
	 */
	protected String currentPage;
	protected String previousPage = null;

	private ProgressDialog progressDialog;

	private FrameLayout container;

	private String startUrl;

	public WebViewDialog(Activity context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		activity = context;
	}

	/**
	 * When this returns true, the back key only hides the progress dialog.
	 */
	protected abstract boolean canDismiss();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Please wait...");
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new FrameLayout(getContext());

		// add the webview
		LinearLayout webViewWrapper = new LinearLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new DialogWebViewClient(this));
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(startUrl);
		// The binder is exposed to page scripts under the global name AB; it is already non-null
		// here because field initializers run during construction.
		webView.addJavascriptInterface(commandBinder, "AB");

		webView.setLayoutParams(fillParams);
		// Kept hidden until DialogWebViewClient.onPageFinished makes it visible, so a
		// half-rendered page is not shown.
		webView.setVisibility(View.INVISIBLE);
		webView.setBackgroundColor(Color.parseColor("#222222"));

		webViewWrapper.setPadding(0, 0, 0, 0);
		webViewWrapper.addView(webView);
		container.addView(webViewWrapper);

		addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/* Handles the hardware 'back' button */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When canDismiss() is true, the back key hides the progress dialog and returns false
		// without calling super; otherwise Dialog's default key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && canDismiss()) {
			this.hideProgress();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/********************************************************
	 * Java to Webkit methods
	 */
	public final void showPage(String pageId) {
		this.previousPage = this.currentPage;
		this.currentPage = pageId;
		// Example: with currentPage "home", showPage("login") leaves previousPage "home" and runs
		// showPage('login') in the page; a null id is sent as the text null.
		webView.loadUrl("javascript:showPage('" + Escaper.escape(String.valueOf(pageId)) + "');");
	}

	public final void setProfile(boolean signedIn) {
		webView.loadUrl("javascript:setProfile({'signed': '" + Boolean.toString(signedIn) + "', 'username': '" +
				Escaper.escape(String.valueOf(MeldaTorCore.getInstance().getEmail())) + "'});");
	}

	public final void showMessage(String message, String messageType) {
		webView.loadUrl("javascript:showMessage('"+Escaper.escape(message)+"', " + Boolean.toString(false) +
				", '" + Escaper.escape(String.valueOf(messageType)) + "', "+ Boolean.toString(false) + ");");
	}

	public final void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public final void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}


	/********************************************************
	 * Webkit to Java methods
	 */

	/**
	 *  This class contains the code that Binds the Web controls to the Java Dialog widgets
	 */
	private WebCommandBinder commandBinder = new WebCommandBinder(this);
	
	/**
	 * Splits a command URI into the command name (its host) and its query parameters.
	 * Returns null if the URI can't be parsed.
	 */
	Command parseCommand(Uri uri) {
		try {
			String command = uri.getHost().replaceFirst("/", "");
			@SuppressWarnings("rawtypes")
			Map query = new HashMap();
			URI jURI = new URI(uri.toString());
			List<NameValuePair> params = URLEncodedUtils.parse(jURI, "UTF-8");
			for (NameValuePair keyValue : params) {
				query.put(keyValue.getName(), keyValue.getValue());
			}

			return new Command(this, command, query);
		}
		catch (Exception e) {
			Log.e("MELDATOR_WebViewDialog", "Exception handling command: " + uri.toString());
			e.printStackTrace();
			return null;
		}
	}

	/***********************************************************
	 * Setters
	 */

	protected final void setCommandHandler(CommandHandler commandHandler) {
		// CommandRunnable looks up a public method on this object named after the command and
		// taking one Map, so each command name needs such a method here, or a
		// NoSuchMethodException is logged.
		this.commandHandler = commandHandler;
	}
	
	protected final void setCurrentPage(String pageId) {
		currentPage = pageId;
	}

	protected final void setStartPage(String url) {
		// Pages resolve under the bundled meldator asset folder, which DialogWebViewClient lets
		// the WebView navigate within.
		this.startUrl = "file:///android_asset/meldator/" + url;
	}
}
