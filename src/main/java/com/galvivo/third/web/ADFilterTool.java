package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Hides the usual ad boxes of a loaded page.
 */
public class ADFilterTool {

    /** Elements taken for ads: ad frames and boxes named as ads. */
    static final String AD_SELECTOR = "iframe[src*='/ads/'], .ad, .ads, .adsbox, [id^='ad_'], [id^='ad-']";

    private static ADFilterTool instance;

    public static synchronized ADFilterTool getInstance() {
        if (instance == null) {
            instance = new ADFilterTool();
        }
        return instance;
    }

    /**
     * Hides the elements of the page shown in webView that match {@link #AD_SELECTOR}.
     */
    public void filter(WebView webView) {
        // AD_SELECTOR is placed inside a double-quoted JS string, so it may use only single
        // quotes. The result is not read.
        webView.evaluateJavascript("(function(){var l=document.querySelectorAll(\"" + AD_SELECTOR
                + "\");for(var i=0;i<l.length;i++){l[i].style.display='none';}})();", null);
    }
}
