/*
 * Loads one invite list whose status comes from its PagerTag, parses the JSON body into card
 * items, and shows a retry panel for some load errors. Load more is off, so each page shows the
 * result of a single request.
 */
package com.galvivo.module.invite;

import android.view.View;

import com.dzxk.android.R;
import com.google.gson.Gson;
import com.galvivo.CardFactoryImpl;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.data.RespInviteList;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentInvitePager extends PagerListFragment {
    private Gson gson;

    @Override
    public void onListReady() {
        // gson is only set here, so parseListData relies on this method running before any body is
        // parsed.
        this.gson = GsonWrapper.getGson();
    }

    @Override public ICardItemFactory getCardFactory() {
        return CardFactoryImpl.getInstance();
    }

    @Override public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override public String getRequestUrl() {
        // With the tags built by FragmentInviteHost this gives status=3 for one page and status=0
        // for the other.
        return "/api/v2/invite/getList?status=" + ((String[]) getPagerTag().obj)[0];  // 使用分页的状态参数
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_pager;
    }

    @Override public void onLoadError(int errorCode, Throwable e) {
        // Only codes 0 and 1 get the retry panel; any other code leaves the state panel as it is.
        if (errorCode == 0 || errorCode == 1) {
            listHolder.stateLayout.showError(view -> reload(view));
        }
    }

    private void reload(View view) {                  // 这里重新加载当前的界面数据
        listHolder.stateLayout.showLoading();
        // A reload always starts again from page 1.
        listHelper.loadPage(1, true);
    }

    @Override public List<CardItemData> parseListData(String body) {
        List<CardItemData> tempList = new ArrayList<>();
        RespInviteList ls = gson.fromJson(body, RespInviteList.class);
        // A null response or a null list yields an empty list rather than an error.
        if (ls != null &&ls.getList() != null && ls.getList() != null) {                     // 判断一下
            for (int i = 0; i < ls.getList().size(); i++) {
                tempList.add(new CardItemData(16, ls.getList().get(i)));  // 遍历当前所有的内容显示在控件上
            }
        }
        return tempList;
    }

}
