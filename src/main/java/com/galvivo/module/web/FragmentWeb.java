package com.galvivo.module.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.WebSearchHistoryCardImpl;
import com.galvivo.db.WebSearchHistory;
import com.galvivo.db.service.WebFavoriteService;
import com.galvivo.db.service.WebHistoryService;
import com.galvivo.db.service.WebSearchHistoryService;
import com.galvivo.event.WebEvent;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.search.DetectorWebClient;
import com.galvivo.module.web.pop.PopLayout;
import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.third.web.IWebChromeClientListener;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The browser: an address bar (a web address opens, other words go to the configured search
 * site), the page with its progress, a favourite switch, the history, and the panel of the videos
 * found on the page. Every page opened goes into the history, named by its title.
 */
public class FragmentWeb extends BaseFragment implements View.OnClickListener, WebUrlHandler.OnDetectorListener, AbsCardItemView.OnCardItemActionListener {

    /** The card type of a past search. */
    static final int CARD_SEARCH_HISTORY = 26;
    /** How many past searches the address bar offers. */
    static final int SEARCH_HISTORY_COUNT = 10;

    /**
     * Null until initData runs; loadUrl, onBackPressed and onDetected check it.
     */
    private ViewHolder viewHolder;
    private WebUrlHandler urlHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** A page asked for before the views were made. */
    private String pendingUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initData() {
        viewHolder = new ViewHolder(getRootView());
        urlHandler = new WebUrlHandler();
        urlHandler.setOnDetectorListener(this);
        // True from DetectorWebClient means it has handled the page, so no history entry is added
        // and the bar is not updated.
        viewHolder.webView.setWebViewClientListener(new DetectorWebClient(viewHolder.popLayout, viewHolder.webView, urlHandler) {
            @Override
            public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
                if (super.onPageStarted(view, url, favicon)) {
                    return true;
                }
                // Saved under the url here; its name arrives later with onReceivedTitle.
                WebHistoryService.addHistory(url);
                showPageUrl(url);
                return false;
            }
        });
        // The "HTMLOUT" name is the one the page script of DetectorWebClient calls.
        viewHolder.webView.addJavascriptInterface(urlHandler, "HTMLOUT");
        viewHolder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Both 0 and 100 hide the bar. 45 shows it at 0.45.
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
                // The title is kept for naming a favourite, and the history entry is renamed under
                // the url the handler holds.
                urlHandler.setPageTitle(title);
                WebHistoryService.updateHistoryName(urlHandler.getPageUrl(), title);
            }
        });
        viewHolder.backView.setOnClickListener(this);
        viewHolder.goView.setOnClickListener(this);
        viewHolder.favoriteView.setOnClickListener(this);
        viewHolder.historyView.setOnClickListener(this);
        viewHolder.urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Go action opens the input; false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    openInput(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        viewHolder.urlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchHistory();
                } else {
                    viewHolder.searchHistoryLayout.setVisibility(View.GONE);
                }
            }
        });
        // EventBus rejects registering the same subscriber twice; this pairs with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // A url asked for before the views existed opens now; loadUrl clears pendingUrl.
        if (pendingUrl != null) {
            loadUrl(pendingUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (viewHolder != null) {
            // viewHolder is null when initData never ran.
            viewHolder.webView.destroy();
        }
    }

    /**
     * Opens url; before the views exist it is kept and opened once they do.
     */
    public void loadUrl(String url) {
        if (viewHolder == null) {
            pendingUrl = url;
            return;
        }
        // Cleared so that a kept request is not opened a second time.
        pendingUrl = null;
        viewHolder.searchHistoryLayout.setVisibility(View.GONE);
        showPageUrl(url);
        viewHolder.webView.loadPage(url);
    }

    /**
     * Opens the home page: the configured site of type 0 ("config.web.home"); a blank page when
     * there is none.
     */
    public void loadHome() {
        List<WebsiteInfo> sites = GlobalConfig.getInstance().getConfigList("config.web.home", WebsiteInfo.class, GCDefaultConst.getDefaultWebsites());
        if (sites != null) {
            for (WebsiteInfo site : sites) {
                // The first type 0 site with a non-empty url wins. With none, about:blank is
                // opened.
                if (site.getType() == 0 && !TextUtils.isEmpty(site.getUrl())) {
                    loadUrl(site.getUrl());
                    return;
                }
            }
        }
        loadUrl("about:blank");
    }

    /**
     * Back goes one page back in the browser.
     *
     * @return false when there is no page to go back to
     */
    public boolean onBackPressed() {
        // Also false before the views exist.
        return viewHolder != null && viewHolder.webView.handleBack();
    }

    /**
     * What was typed in the address bar: a web address opens; other words are searched for on the
     * first enabled search site of "config.btweb.setting.v2" (the keyword in place of its {key})
     * and kept in the search history.
     */
    void openInput(String input) {
        // Blank or space-only input does nothing.
        String text = input.trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The address check comes first, so input that reads as an address is opened, never
        // searched.
        if (WebUrlTools.isWebUrl(text)) {
            loadUrl(WebUrlTools.toLoadUrl(text));
            return;
        }
        ConfigBtwebSetting.BtSearchBean engine = searchEngine();
        if (engine == null) {
            CommonToast.show(getString(R.string.web_no_search_site));
            return;
        }
        // Saved before encoding, so the history keeps the words as typed.
        WebSearchHistoryService.saveHistory(text, engine.getWebTitle());
        String key = text;
        // URLEncoder turns "a b" into "a+b", so a site url ending in "q={key}" becomes "q=a+b".
        if (engine.isKeyEncode()) {
            try {
                key = URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this exception cannot happen here.
                throw new IllegalStateException(e);
            }
        }
        // replace swaps every {key} in the site url, not only the first.
        loadUrl(engine.getWebUrl().replace("{key}", key));
    }

    /**
     * Disabled sites and sites without a url are skipped. Gives null when there is no setting or
     * no usable site.
     */
    private static ConfigBtwebSetting.BtSearchBean searchEngine() {
        ConfigBtwebSetting setting = ConfigBtwebSetting.load();
        if (setting == null || setting.getBtSearch() == null) {
            return null;
        }
        for (ConfigBtwebSetting.BtSearchBean bean : setting.getBtSearch()) {
            if (bean.isEnable() && !TextUtils.isEmpty(bean.getWebUrl())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The page's address in the bar and whether it is a favourite.
     */
    private void showPageUrl(String url) {
        viewHolder.urlEdit.setText(url);
        viewHolder.favoriteView.setSelected(WebFavoriteService.getFavorite(url) != null);
    }

    private void showSearchHistory() {
        // Rebuilt each time the bar gains focus, so it shows the latest searches, at most
        // SEARCH_HISTORY_COUNT.
        viewHolder.searchHistoryLayout.removeAllViews();
        for (WebSearchHistory history : WebSearchHistoryService.getRecentHistory(SEARCH_HISTORY_COUNT)) {
            WebSearchHistoryCardImpl card = new WebSearchHistoryCardImpl(getContext());
            card.bindData(new CardItemData(CARD_SEARCH_HISTORY, history));
            card.setOnCardItemActionListener(this);
            viewHolder.searchHistoryLayout.addView(card);
        }
        // With no past searches, the panel stays hidden.
        viewHolder.searchHistoryLayout.setVisibility(viewHolder.searchHistoryLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A past search tapped: it runs again.
     */
    @Override
    public void onCardItemAction(int action, Object data, AbsCardItemView view) {
        // Only action 0 runs the search; other actions are ignored here.
        if (action == 0) {
            // Goes through openInput, so the search is saved to the history again as if it had
            // been typed.
            openInput(((WebSearchHistory) data).getKeyword());
        }
    }

    /**
     * The favourite switch: the page shown becomes a favourite (named by its title) or stops
     * being one.
     */
    private void toggleFavorite() {
        // The url the handler holds, not the bar's text, so an edited address that was never
        // opened is not saved.
        String url = urlHandler.getPageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (WebFavoriteService.getFavorite(url) != null) {
            WebFavoriteService.removeFavorite(url);
            CommonToast.show(getString(R.string.web_favorite_removed));
        } else {
            WebFavoriteService.addFavorite(url);
            // Named after adding, using the last title onReceivedTitle gave.
            WebFavoriteService.updateFavoriteName(url, urlHandler.getPageTitle());
            CommonToast.show(getString(R.string.web_favorite_added));
        }
        // The mark is read back from the store rather than flipped, so it matches what was saved.
        viewHolder.favoriteView.setSelected(WebFavoriteService.getFavorite(url) != null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // With no page to go back to, back closes the activity.
            if (!onBackPressed()) {
                getActivity().finish();
            }
        } else if (id == R.id.tv_btn_go) {
            openInput(viewHolder.urlEdit.getText().toString());
        } else if (id == R.id.iv_favorite) {
            toggleFavorite();
        } else if (id == R.id.iv_history) {
            ActivityWebHistory.start(getActivity());
        }
    }

    /**
     * A video found on the page; the report may come off the main thread.
     */
    @Override
    public void onDetected(final String clickUrl, final UrlModel urlModel) {
        // Views are touched only on the main thread. viewHolder is checked again when the post
        // runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder != null) {
                    viewHolder.popLayout.show(urlModel, clickUrl);
                }
            }
        });
    }

    /**
     * A page to open, from the history (type 0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent event) {
        // Only type 0 with a non-empty url opens a page; other events are ignored.
        if (event.type == 0 && !TextUtils.isEmpty(event.url)) {
            loadUrl(event.url);
        }
    }

    static class ViewHolder {
        ImageView backView;
        EditText urlEdit;
        TextView goView;
        ImageView favoriteView;
        ImageView historyView;
        LinearLayout searchHistoryLayout;
        ProgressView progressView;
        HiveWebView webView;
        PopLayout popLayout;

        ViewHolder(View root) {
            backView = root.findViewById(R.id.iv_back);
            urlEdit = root.findViewById(R.id.et_url);
            goView = root.findViewById(R.id.tv_btn_go);
            favoriteView = root.findViewById(R.id.iv_favorite);
            historyView = root.findViewById(R.id.iv_history);
            searchHistoryLayout = root.findViewById(R.id.layout_search_history);
            progressView = root.findViewById(R.id.progress_view);
            webView = root.findViewById(R.id.web_view);
            popLayout = root.findViewById(R.id.pop_layout);
        }
    }
}
