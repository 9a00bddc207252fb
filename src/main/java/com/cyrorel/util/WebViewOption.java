package com.cyrorel.util;

import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common WebView set-up: JavaScript and DOM storage on, UTF-8 text, links opened inside the
 * WebView, and the loading dialog (if given) dismissed when a page has finished loading.
 */
public class WebViewOption {

    public WebViewOption(WebView webView) {
        this(webView, null);
    }

    public WebViewOption(WebView webView, final Dialog dialog) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false makes the WebView load every link itself instead of handing it to another
                // app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, redirects included. Dismissing a dialog that is
                // already closed has no effect.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

}
