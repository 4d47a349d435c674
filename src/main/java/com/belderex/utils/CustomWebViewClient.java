package com.belderex.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every page load inside the WebView that asked for it (tracking pixels, web pages of the
 * app), instead of handing it to a browser.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
