/*
 * Hosts the web fragment declared in the layout and tells it to load either the URL passed in the
 * launch intent or its home page. The back key goes to the fragment first, so in-page navigation
 * is undone before the activity closes.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dzxk.android.R;
import com.galvivo.base.BaseActivity;

public class ActivityWeb extends BaseActivity {

    private String url;

    private FragmentWeb webFragment;

    /**
     * A null URL makes initViews load the fragment's home page.
     */
    public static void start(Context context) {
        startWithUrl(context, null);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, ActivityWeb.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Returning true from the fragment means it handled back itself, so the activity stays
        // open.
        if (webFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        // The fragment comes from the layout, so activity_web must declare it with id fragment_web
        // or the calls below fail.
        webFragment = (FragmentWeb) getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // TextUtils.isEmpty treats both a null and an empty URL as absent and loads home.
        if (!TextUtils.isEmpty(url)) {
            webFragment.loadUrl(url);
        } else {
            webFragment.loadHome();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }
}
