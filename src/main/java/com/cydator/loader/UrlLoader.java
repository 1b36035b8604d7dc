package com.cydator.loader;

/**
 * Something that loads a URL, such as WebViewController over its WebView.
 */
public interface UrlLoader {
    void loadUrl(String url);
}
