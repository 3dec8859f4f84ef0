/*
 * Hosts the search screen: it opens with a fade, forwards any keyword from the intent to the
 * search host fragment over EventBus, and shows search ads. A "searchKey" extra is posted as a
 * type 0 event, which the host runs as a search. A "suggestKey" extra is posted as a type 1 event,
 * which only fills the input box. Back presses go to the host fragment first.
 */
package com.galvivo.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dzxk.android.R;
import com.galvivo.adv.views.AdvInterstitialDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.event.SearchEvent;
import com.galvivo.feature.ads.MaxAdsManager;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;

public class ActivitySearch extends BaseActivity {

    private String searchKey;
    private String suggestKey;
    private FragmentSearchHost searchHost;


    /**
     * The fade-in transition is applied only when the context is an Activity, since
     * overridePendingTransition exists only there.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivitySearch.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
        }
    }

    public static void startWithKey(Context context, String searchKey) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra("searchKey", searchKey);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_hold);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchHost = (FragmentSearchHost) getSupportFragmentManager().findFragmentById(R.id.fragment_search);

        if (getIntent() != null) {
            searchKey = getIntent().getStringExtra("searchKey");
            suggestKey = getIntent().getStringExtra("suggestKey");
            // A plain EventBus post reaches only subscribers that are already registered, so this
            // relies on the host fragment having registered in its setupViews before initViews
            // runs.
            if (!TextUtils.isEmpty(searchKey)) {
                SearchEvent searchEvent = new SearchEvent(0);
                searchEvent.keyword = searchKey;
                EventBus.getDefault().post(searchEvent);
            }
            // When both extras are present, both events are posted with the search first, so the
            // suggest keyword then replaces the input text without starting a new search.
            if (!TextUtils.isEmpty(suggestKey)) {
                SearchEvent searchEvent = new SearchEvent(1);
                searchEvent.keyword = suggestKey;
                EventBus.getDefault().post(searchEvent);
            }
        }
        MaxAdsManager.getInstance().loadOrShowAdWithSearchScene(ActivitySearch.this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the screen closes with a hold-then-fade-out animation,
        // matching the fade used on start.
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_fade_out);
    }

    @Override
    public void onBackPressed() {
        // The host consumes back while it can step back inside a web page or reopen the history
        // panel; only after that does the activity close.
        if (searchHost.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the interstitial dialog is requested each time the screen
        // returns, with its ad position read from an integer resource.
        super.onResume();
        //热门搜索弹屏广告
        AdvInterstitialDialog.show(this,GlobalApp.getInteger(R.integer.ad_interstitial_search));
    }
}
