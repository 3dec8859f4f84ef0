/*
 * Search history panel showing a recommendation card, the saved search records and a feed ad. The
 * host fragment calls refreshHistory after saving a record, which reloads the history card.
 */
package com.galvivo.module.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dzxk.android.R;
import com.galvivo.base.BaseFragment;
import com.galvivo.card.SearchHistoryCardImpl;
import com.galvivo.card.SearchRecommendCardImpl;
import com.galvivo.feature.ads.MaxAdsManager;

public class FragmentSearchHistory extends BaseFragment
        implements View.OnClickListener {

    private ViewHolder viewHolder;

    class ViewHolder {
        SearchRecommendCardImpl recommendCard;
        SearchHistoryCardImpl historyCard;
        ScrollView rootLayout;
        // 广告
        ViewGroup adContainer;

        ViewHolder(View root) {
            recommendCard = (SearchRecommendCardImpl) root.findViewById(R.id.search_recommend_card);
            historyCard = (SearchHistoryCardImpl) root.findViewById(R.id.search_history_card);
            rootLayout =  (ScrollView) root.findViewById(R.id.layout_root);

            adContainer = (ViewGroup) root.findViewById(R.id.ad_feed_content);
        }
    }


    @Override
    protected void initData() {
        viewHolder = new ViewHolder(getRootView());
        // Setting a listener makes the root clickable, so it takes touches even though onClick
        // does nothing.
        getRootView().setOnClickListener(this);
        // The history card is bound with null here; refreshHistory later reloads it through
        // loadRecords.
        viewHolder.historyCard.bindData(null);
        //加载feed流广告
        MaxAdsManager.getInstance().loadOrShowAdWithSearchFeedScene(getActivity(),viewHolder.adContainer);
    }

    public void refreshHistory() {
        // Depends on initData having built viewHolder.
        viewHolder.historyCard.loadRecords();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }
}
