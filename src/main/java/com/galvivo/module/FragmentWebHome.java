/*
 * Home page for web browsing. WebHomeLayout shows a site grid and favorites, and a click on either
 * opens ActivityWeb with that entry's URL, while the history icon opens ActivityWebHistory. Both
 * lists reload on every resume and on every hide or show, and initData must have built viewHolder
 * before either happens.
 */
package com.galvivo.module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dzxk.android.R;
import com.galvivo.TabHelper;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.WebGridCardImpl;
import com.galvivo.db.WebFavorite;
import com.galvivo.event.TabEvent;
import com.galvivo.module.web.ActivityWebHistory;
import com.galvivo.module.web.WebHomeLayout;
import com.galvivo.net.data.WebsiteInfo;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.SystemProperty;

/**
 * WEB 网址库、收藏夹
 *
 */

public class FragmentWebHome extends BaseFragment implements ITabFragment, WebGridCardImpl.OnItemClickListener, View.OnClickListener {

    private ViewHolder viewHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_home;
    }

    @Override
    protected void initData() {
        viewHolder = new ViewHolder(getRootView());
        // This fragment receives site and favorite clicks through the
        // WebGridCardImpl.OnItemClickListener callbacks.
        viewHolder.homeLayout.setOnItemClickListener(this);
        viewHolder.historyButton.setOnClickListener(this);
    }

    @Override
    public void onWebsiteClick(WebsiteInfo info) {
        com.galvivo.module.web.ActivityWeb.startWithUrl(getActivity(), info.getUrl());
    }

    @Override
    public void onFavoriteClick(WebFavorite favorite) {
        com.galvivo.module.web.ActivityWeb.startWithUrl(getActivity(), favorite.getSiteUrl());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_history) {
            ActivityWebHistory.start(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the lists also reload when the page is hidden.
        viewHolder.homeLayout.refreshSites();
        viewHolder.homeLayout.refreshFavorites();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewHolder.homeLayout.refreshSites();
        viewHolder.homeLayout.refreshFavorites();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Top padding clears the status bar and bottom padding clears the tab bar.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, TabHelper.getTabBarHeight(getActivity()));
    }

    static class ViewHolder {
        ImageView historyButton;
        WebHomeLayout homeLayout;

        ViewHolder(View root) {
            historyButton = (ImageView) root.findViewById(R.id.iv_history);
            homeLayout = (WebHomeLayout) root.findViewById(R.id.layout_home);
        }
    }

    @Override
    public void onTabEvent(TabEvent event) {

    }


    @Override
    public void onUserEvent(UserEvent event) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
