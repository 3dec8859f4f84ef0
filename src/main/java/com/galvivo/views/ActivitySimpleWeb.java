/*
 * Web page screen. start() launches it with a URL in the "url" extra, and initViews reads that
 * extra, configures the WebView and loads the page. The WebView is set up with JavaScript, DOM
 * storage, geolocation and file and content access enabled. Page titles are copied into the header
 * as they arrive, the back button finishes the activity, and the WebView is destroyed together
 * with the activity.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.utils.BaseConst;
import com.galvivo.utils.utils.IntentUtils;

public class ActivitySimpleWeb extends BaseActivity implements View.OnClickListener {
    private String url;

    /**
     * Caches the header and WebView references, looked up once from the activity's layout.
     */
    static class ViewHolder {
        ImageView backButton;
        WebView webView;
        RelativeLayout titleLayout;
        TextView titleView;

        ViewHolder(Activity activity) {
            this.backButton = (ImageView) activity.findViewById(R.id.iv_back);
            this.titleView = (TextView) activity.findViewById(R.id.tv_title);
            this.titleLayout = (RelativeLayout) activity.findViewById(R.id.layout_title);
            this.webView = (WebView) activity.findViewById(R.id.web_view);
        }
    }

    private ViewHolder holder;

    /**
     * The extra key "url" must match the one read in initViews.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ActivitySimpleWeb.class);
        intent.putExtra("url", url);
        IntentUtils.startActivity(context, intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView when the activity is torn down; holder is only assigned in
        // initViews, so this depends on initViews having run.
        holder.webView.destroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        holder = new ViewHolder(this);
        holder.backButton.setOnClickListener(this);
        // The URL is read only when an intent is present; otherwise the field keeps its default
        // null.
        if (getIntent() != null) {
            this.url = getIntent().getStringExtra("url");
        }
        WebSettings webSettings = holder.webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        // Geolocation permission data is stored in the directory returned by BaseConst.
        String dir = BaseConst.getGeolocationDbPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport together with overview mode below lets pages that declare a wide layout
        // zoom out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(1);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Each title reported by the page replaces the header text, so navigations inside the
        // WebView update the title as well.
        holder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                holder.titleView.setText(title);
            }
        });
        holder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                super.onReceivedClientCertRequest(view, request);
            }
        });
        holder.webView.loadUrl(this.url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_web;
    }
}
