/*
 * Sets up a WebView for browsing and turns its page callbacks into calls on two swappable
 * listeners. Every constructor runs init, which fixes the settings and installs one WebViewClient
 * and one WebChromeClient. These read the listener fields at each callback, so listeners can be
 * set or replaced at any time, and a null listener leaves the default behaviour. loadPage and
 * handleBack wrap navigation.
 */
package com.galvivo.third.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The browser's WebView: scripts and DOM storage on, and its page events handed to an
 * {@link IWebClientListener} and an {@link IWebChromeClientListener}.
 */
public class HiveWebView extends WebView {

    /**
     * Null until setWebViewClientListener is called; with none, links load in this view and
     * nothing is forwarded.
     */
    private IWebClientListener clientListener;
    private IWebChromeClientListener chromeClientListener;

    /**
     * Each constructor ends in init, so the view is set up the same way whether it is built in
     * code or from a layout.
     */
    public HiveWebView(Context context) {
        super(context);
        init();
    }

    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        // Wide viewport with overview mode lays pages out at their viewport width and starts them
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets the WebView load url itself; only a listener returning true stops
                // that.
                return clientListener != null && clientListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request overload, used on newer Android versions, is routed into the String
                // one, so listeners override a single method.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A page the listener takes is not loaded.
                if (clientListener != null && clientListener.onPageStarted(view, url, favicon)) {
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (clientListener != null) {
                    clientListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (clientListener != null) {
                    clientListener.onLoadResource(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Called on a WebView background thread for each resource; the listener only sees
                // the url.
                if (clientListener != null) {
                    clientListener.onResourceRequest(view, request.getUrl().toString());
                }
                // The default answer is null, so every request still goes to the network
                // unchanged.
                return super.shouldInterceptRequest(view, request);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (chromeClientListener != null) {
                    chromeClientListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (chromeClientListener != null) {
                    chromeClientListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setWebViewClientListener(IWebClientListener listener) {
        this.clientListener = listener;
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        this.chromeClientListener = listener;
    }

    /**
     * Opens url as the next page.
     */
    public void loadPage(String url) {
        loadUrl(url);
    }

    /**
     * Goes one page back.
     *
     * @return false when there is no page to go back to
     */
    public boolean handleBack() {
        // false tells the caller the history is at its start, so the back press is theirs to
        // handle.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
