// Stand-in for fastlib (an outside library no registry serves): written from this app's calls.
package com.fastlib.base;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fastlib.app.module.FastActivity;

import java.util.Map;

/**
 * Loads the extra "URL" with the extra "header" map, or else the extra "data" as html, and reports
 * the page's title and loading progress.
 */
public abstract class AbsWebViewActivity extends FastActivity {
    protected String mUrl;

    @Override
    public void alreadyPrepared() {
        WebView webView = findViewById(getWebViewId());
        final ProgressBar progressBar = findViewById(getProgressBarId());
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                webTitle(title);
            }
        });
        mUrl = getIntent().getStringExtra("URL");
        @SuppressWarnings("unchecked")
        Map<String, String> header = (Map<String, String>) getIntent().getSerializableExtra("header");
        if (mUrl == null)
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html", "utf-8", null);
        else if (header == null) webView.loadUrl(mUrl);
        else webView.loadUrl(mUrl, header);
    }

    public abstract void webTitle(String title);

    public abstract int getWebViewId();

    public abstract int getProgressBarId();
}
