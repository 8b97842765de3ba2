package com.belmetix.mobile.webview.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.belmetix.mobile.webview.device.PageResolver;
import com.belmetix.mobile.webview.device.ResourceManager;

/**
 * Hosts the SDK's pages: installs the bundled web client, shows the registration page for this
 * device and passes resource updates back to the page.
 */
public class BaseActivity extends Activity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // The page runs script, and onResourceUpdated calls back into it through javascript: URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Runs before the registration path is looked up; keep this order.
        ResourceManager.initResources(this);
        String page = PageResolver.getInstance(this).getRegistrationPath(this);
        // Without a registration path nothing is loaded and the view stays blank.
        if (page != null) {
            webView.loadUrl(page);
        }
    }

    /**
     * Called off the UI thread when an UpdateResourceTask ends: a successful update of the
     * resource (callbackDataId) is recorded, so later starts keep it, and the page's callback is run.
     */
    public void onResourceUpdated(final String callbackId, final boolean success, final String callbackDataId) {
        // A failed update records nothing, but the page is still told.
        if (success) {
            ResourceManager.recordUpdate(this, callbackDataId);
        }
        // WebView calls must be made on the UI thread, so the callback is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: callbackId "done", success true and id "jsclient" run done(true,
                // 'jsclient');.
                webView.loadUrl("javascript:" + callbackId + "(" + success + ", '" + callbackDataId + "');");
            }
        });
    }
}
