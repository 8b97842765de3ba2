/*
 * Lets the user browse to a page in a web view, then returns the view's saved state and current
 * address to the calling activity as its result. The caller passes the previous state, the
 * address, the orientation and the top padding in intent extras. onCreate restores the state or
 * loads the address, and the go button loads typed addresses through open. The done button and
 * back with no history both end in finishWithPage.
 */
package com.melnera.Solo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

/**
 * The web overlay's browser (action com.melnera.Solo.action.OVERLAY): finds a page of lyrics or
 * chords and hands its state and address back to the strum screen, which shows it under the strings.
 */
public class WebActivity extends Activity {
    /**
     * These extra keys are shared with the calling screen. EXTRA_OVERLAY and EXTRA_URL are read in
     * onCreate and written back in finishWithPage.
     */
    static final String EXTRA_OVERLAY = "com.melnera.Solo.Overlay";
    static final String EXTRA_URL = "com.melnera.Solo.OverlayURL";
    static final String EXTRA_LANDSCAPE = "com.melnera.Solo.InLandscapeMode";
    static final String EXTRA_TOP_PADDING = "com.melnera.Solo.ChordBtnSizes";

    /** A web view that follows links, shows its progress and can ignore touches. */
    public static class MyWebView extends WebView {
        private boolean navigable = true;

        public MyWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // A plain WebViewClient keeps followed links loading inside this view rather than
            // handing them to another app.
            setWebViewClient(new WebViewClient());
        }

        public void setProgressBar(final ProgressBar progressBar) {
            setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    progressBar.setProgress(progress);
                    // The bar stays visible while a page loads and hides at 100 percent.
                    progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                }
            });
        }

        /** When false the page ignores touches: scrolling, zooming and links. */
        public void setNavigable(boolean navigable) {
            this.navigable = navigable;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When the view is not navigable, super is never called and false is returned, so the
            // view neither scrolls, zooms nor follows links.
            return navigable && super.onTouchEvent(event);
        }
    }

    MyWebView webView;
    private EditText address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Locks landscape only when asked; otherwise the orientation is left as it is.
        if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.web_activity);
        // the strum screen's chord boxes take this much of the top
        int topPadding = (int) AndroidUtils.dpToPixels(intent.getIntExtra(EXTRA_TOP_PADDING, 0));
        View root = findViewById(R.id.web_root);
        root.setPadding(0, topPadding, 0, 0);

        webView = (MyWebView) findViewById(R.id.webview);
        webView.setProgressBar((ProgressBar) findViewById(R.id.webview_progress));
        webView.getSettings().setJavaScriptEnabled(true);
        address = (EditText) findViewById(R.id.web_url);

        Bundle state = intent.getBundleExtra(EXTRA_OVERLAY);
        String url = intent.getStringExtra(EXTRA_URL);
        // restoreState returns null when the bundle cannot be restored, and the address is then
        // loaded fresh. With neither, the page stays blank.
        if (state != null && webView.restoreState(state) != null) {
            address.setText(url);
        } else if (url != null) {
            open(url);
        }
        findViewById(R.id.web_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(address.getText().toString().trim());
            }
        });
        findViewById(R.id.web_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPage();
            }
        });
    }

    void open(String url) {
        if (url.length() == 0) {
            return;
        }
        String full = url.contains("://") ? url : "http://" + url;
        address.setText(full);
        webView.loadUrl(full);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and returns the page only once no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithPage();
        }
    }

    /** Returns the page's state and address to the strum screen. */
    void finishWithPage() {
        Bundle state = new Bundle();
        webView.saveState(state);
        Intent result = new Intent();
        result.putExtra(EXTRA_OVERLAY, state);
        // getUrl is null when nothing has loaded, so the typed address is returned instead.
        result.putExtra(EXTRA_URL, webView.getUrl() != null ? webView.getUrl() : address.getText().toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
