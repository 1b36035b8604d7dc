/*
 * Wraps an smtt SDK WebView held through a weak reference, enabling JavaScript on it and
 * forwarding URL loads. Each call does nothing once the view has been collected.
 */
package com.cydator.webview;

import android.annotation.SuppressLint;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.cydator.loader.UrlLoader;

import java.lang.ref.WeakReference;

public class WebViewController implements UrlLoader {

    public UrlLoader urlLoader;
    public final WeakReference<WebView> webViewRef;


    public WebViewController(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript() {
        WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // A null settings object also makes this call a no-op.
        if (webSettings == null) {
            return;
        }
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void loadUrl(String url) {
        // The view is fetched again on each call, because the weak reference may have been cleared
        // since construction.
        WebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        webView.loadUrl(url);
    }
}
