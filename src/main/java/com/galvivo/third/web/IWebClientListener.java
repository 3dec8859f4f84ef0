package com.galvivo.third.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a {@link HiveWebView} tells about its page loads. Every method does nothing by default;
 * subclasses override the ones they need and call super.
 */
public class IWebClientListener {

    /**
     * A resource request of the page (off the main thread).
     */
    public void onResourceRequest(WebView view, String url) {
    }

    /**
     * Called on the main thread for each resource, unlike onResourceRequest.
     */
    public void onLoadResource(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * @return true when the listener takes the page, which is then not loaded
     */
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    /**
     * @return true when the WebView must not load url itself
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Both shouldOverrideUrlLoading forms of HiveWebView end here, so one override covers
        // older and newer Android.
        return false;
    }
}
