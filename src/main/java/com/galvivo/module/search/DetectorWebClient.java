/*
 * Watches a web page's loading to find video URLs. Every loaded resource and navigation URL goes
 * to the WebUrlHandler, favicon loads update the stored favorite and history icons, and finished
 * pages are scanned by script for video sources. A new page start dismisses the popup and clears
 * the detected URLs, unless the handler takes over that URL. Navigations recognized as video are
 * blocked and, when the handler did not claim them, added to the popup.
 */
package com.galvivo.module.search;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.WebUrlTools;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.third.web.ADFilterTool;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebClientListener;
import com.galvivo.views.widgets.CommonToast;

public class DetectorWebClient extends IWebClientListener {

    /**
     * 处理页面加载相关的监听
     */

    private HiveWebView webView;
    private PopLayout popLayout;

    private WebUrlHandler urlHandler;

    public DetectorWebClient(PopLayout popLayout, HiveWebView webView, WebUrlHandler urlHandler) {
        this.popLayout = popLayout;
        this.webView = webView;
        this.urlHandler = urlHandler;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResourceRequest(WebView view, String url) {
        super.onResourceRequest(view, url);

        urlHandler.handleUrl(url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        urlHandler.handleUrl(url);

        // The WebView's page URL, not the icon URL, is the key for both updates.
        if (url.contains("favicon.ico")) {
            // 写入网页图标
            WebFavoriteService.updateFavoriteIcon(view.getUrl(), url);
            WebHistoryService.updateHistoryIcon(view.getUrl(), url);
        }
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        parsePageVideo();
    }


    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        popLayout.dismiss();

        // When the handler claims the URL, the base callback, the page URL update and the clearing
        // are all skipped and true is returned.
        if (urlHandler.handleUrl(url)) {
            return true;
        }

        super.onPageStarted(view, url, favicon);

        urlHandler.setPageUrl(url);

        urlHandler.clearDetected();

        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        boolean intercept = urlHandler.handleUrl(url);
        // A non-negative code marks a video URL. The method then returns true to stop loading it
        // whether or not the handler claimed it, and only unclaimed URLs reach the popup with a
        // toast.
        int parseCode = WebUrlTools.parseVideoType(url);

        if (parseCode >= 0 && !intercept) {
            // 泄露视频地址
            CommonToast.show("点击右侧可下载播放！");
            popLayout.addVideoUrl(url);
        }

        return parseCode >= 0;
    }


    public void parsePageVideo() {
        // The first call hands the full page HTML to the script interface named HTMLOUT. The
        // second passes the first video element's src to urlHandler as its callback, and ad
        // filtering runs last.
        webView.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
        webView.evaluateJavascript("document.querySelectorAll('video')[0].src", urlHandler);
        ADFilterTool.getInstance().filter(webView);
    }
}
