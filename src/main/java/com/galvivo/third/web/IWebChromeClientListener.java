package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * What a {@link HiveWebView} tells about its page's progress and title; nothing by default.
 */
public class IWebChromeClientListener {

    /**
     * newProgress runs from 0 to 100, as WebChromeClient reports it.
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
