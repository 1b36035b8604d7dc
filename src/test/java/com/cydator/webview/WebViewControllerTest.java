/*
 * Checks that WebViewController turns on JavaScript and loads URLs into the WebView it holds
 * through webViewRef, and that once that reference is cleared it loads nothing.
 */
package com.cydator.webview;

import static org.junit.Assert.*;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewControllerTest {

    @Test
    public void enablesJavaScriptAndLoadsUntilViewIsGone() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        WebViewController c = new WebViewController(web);
        c.enableJavaScript();
        c.loadUrl("file:///android_asset/gamehelper_guide.html");
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("file:///android_asset/gamehelper_guide.html", web.getUrl());
        // Clearing the reference is what the collector does once the view is gone; the next load
        // must then leave the old URL in place.
        c.webViewRef.clear();
        c.loadUrl("file:///android_asset/zw_protocol.json");
        assertEquals("file:///android_asset/gamehelper_guide.html", web.getUrl());
    }
}
