/*
 * Shows a search site inside a web view for one search tab, building its address from a template
 * in the tab's config, and watches the page for video links. initViews wires a WebUrlHandler as
 * both the detection listener and the JavaScript interface named HTMLOUT, attaches a
 * DetectorWebClient, and starts a WorkHandler loop. Message 1 asks the client to parse the page,
 * first after 2 seconds and then every 4 seconds; message 2 shows the pop layout for a detected
 * link. onDetected sends message 2 through that handler instead of touching the view itself.
 * loadSearchUrl may run before the views exist: it then only stores the keyword, and initViews
 * loads it later.
 */
package com.galvivo.module.search;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dzxk.android.R;
import com.galvivo.module.web.UrlModel;
import com.galvivo.module.web.WebUrlHandler;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.utils.WorkHandler;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.ProgressView;

import org.eclipse.jetty.util.UrlEncoded;

public class FragmentSearchWeb extends PagerFragment implements
    WebUrlHandler.OnDetectorListener, WorkHandler.IWorkHandler {
  private ViewHolder viewHolder;
  private String url;
  private WebUrlHandler urlHandler;
  private WorkHandler workHandler;
  private DetectorWebClient webClient;

  @Override
  public void initViews() {
    super.initViews();
    workHandler = new WorkHandler(this);
    viewHolder = new ViewHolder(getRootView());
    urlHandler = new WebUrlHandler();
    urlHandler.setOnDetectorListener(this);
    viewHolder.webView.getSettings().setBuiltInZoomControls(false);
    webClient = new DetectorWebClient(viewHolder.popLayout, viewHolder.webView, urlHandler);
    viewHolder.webView.setWebViewClientListener(webClient);
    viewHolder.webView.addJavascriptInterface(urlHandler, "HTMLOUT");
    // Removing pending 1 messages before sending keeps a single parse loop running even if
    // initViews runs again.
    workHandler.removeMessages(1);
    workHandler.sendEmptyMessageDelayed(1, 2000);
    viewHolder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress 0 and 100 hide the bar; anything in between shows it with a fraction, e.g. 45
        // gives 0.45.
        if (newProgress == 0 || newProgress == 100) {
          viewHolder.progressView.setVisibility(View.GONE);
        } else {
          viewHolder.progressView.setVisibility(View.VISIBLE);
          viewHolder.progressView.setPercent(newProgress / 100.0f);
        }
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title goes to WebUrlHandler.getInstance(), not to the urlHandler field created
        // above.
        WebUrlHandler.getInstance().setPageTitle(title);
      }
    });
    // Loads the keyword stored by an earlier loadSearchUrl call; a null or empty one returns at
    // once.
    loadSearchUrl(url);
  }

  /**
   * The argument is the search keyword, not a page address; a null or empty keyword is ignored and
   * the stored one kept.
   */
  public void loadSearchUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    this.url = url;
    if (viewHolder == null) {
      return;
    }
    // pagerTag.obj must be a BtSearchBean. Each {key} in its web URL is replaced with the keyword,
    // encoded when isKeyEncode is true; e.g. a template ending in q={key} with keyword cat ends in
    // q=cat.
    ConfigBtwebSetting.BtSearchBean bean = (ConfigBtwebSetting.BtSearchBean) pagerTag.obj;
    String webUrl = bean.getWebUrl();
    webUrl = webUrl.replace("{key}", bean.isKeyEncode() ?
        UrlEncoded.encodeString(url) : url);
    viewHolder.webView.loadPage(webUrl);
  }

  @Override
  public void onDetected(String clickUrl, UrlModel urlModel) {
    Message message = new Message();
    message.what = 2;
    message.obj = new Object[]{clickUrl, urlModel};
    workHandler.sendMessage(message);
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      // Case 1 reschedules itself, so parsing repeats every 4 seconds until onDestroy removes it.
      case 1:
        // periodic page detection
        webClient.parsePageVideo();
        workHandler.removeMessages(1);
        workHandler.sendEmptyMessageDelayed(1, 4000);
        break;
      case 2:
        // The array holds the clicked URL at index 0 and the UrlModel at index 1, as packed by
        // onDetected.
        Object[] temp = (Object[]) msg.obj;
        viewHolder.popLayout.show((UrlModel) temp[1], (String) temp[0]);
        break;
    }
  }

  public boolean onBackPressed() {
    return viewHolder.webView.handleBack();
  }

  @Override
  public void onDestroy() {
    // Removing both message kinds stops the parse loop and any pending popup once the fragment is
    // destroyed.
    if (workHandler != null) {
      workHandler.removeMessages(1);
      workHandler.removeMessages(2);
    }
    super.onDestroy();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_search_web;
  }

  static class ViewHolder {
    HiveWebView webView;
    ProgressView progressView;
    PopLayout popLayout;

    ViewHolder(View v) {
      webView = v.findViewById(R.id.web_view);
      progressView = v.findViewById(R.id.progress_view);
      popLayout = v.findViewById(R.id.pop_layout);
    }
  }
}
