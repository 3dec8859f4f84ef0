/*
 * Renders the search bar card: a tappable search box with rotating hint words from
 * "config.search.words", plus download and history buttons. readAttributes picks the layout
 * variant from a styleable attribute before inflation. initView reads the word list and hides the
 * card when the common config turns search off. onAttachedToWindow starts the rotating words on
 * every attach, and tapping a word opens the same search screen as the box.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.anim.AnimUtils;
import com.galvivo.global.GlobalConfig;
import com.galvivo.module.FragmentFilterAll;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.ConfigSearchWord;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.utils.CommomListener;
import com.galvivo.utils.DownloadPlayerCenter;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.views.scroll_text.ScrollItemFlowModel;
import com.galvivo.views.scroll_text.ScrollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FeedSearchLayoutCardImpl extends AbsCardItemView implements View.OnClickListener, CommomListener.Callback {

    private ConfigSearchWord searchWords;

    private ViewHolder viewHolder;

    /**
     * 0 selects the default layout and 1 selects the vip layout. It is set from the first
     * styleable attribute in readAttributes.
     */
    private int layoutType = 0;

    /**
     * Passed to FragmentFilterAll by the history button. It stays 0 unless setTypeId1 is called.
     */
    private int typeId = 0;

    public FeedSearchLayoutCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Read when the layout is inflated, so layoutType must already be set from attributes via
        // readAttributes.
        if (layoutType == 1) {
            return R.layout.feed_search_layout_vip_impl;
        } else {
            return R.layout.feed_search_layout_impl;
        }
    }

    @Override
    public void bindData(CardItemData data) {

    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedSearchLayoutCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        // Without attributes, layoutType keeps its default 0 and the normal layout is inflated.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, com.galvivo.bird.R.styleable.FeedSearchLayoutCardImpl);
            layoutType = array.getInt(0, 0);
            // A TypedArray must be recycled once the values are read out.
            array.recycle();
        }
    }

    @Override
    protected void initView(View root) {
        viewHolder = new ViewHolder(root);
        viewHolder.searchLayout.setOnClickListener(this);
        viewHolder.downloadView.setOnClickListener(this);
        viewHolder.historyView.setOnClickListener(this);
        viewHolder.scrollTextView.setCallback(this);
        // The null default leaves searchWords null when the config is missing, which skips the
        // rotating words in onAttachedToWindow.
        searchWords = GlobalConfig.getInstance().getConfig("config.search.words", ConfigSearchWord.class, null);
        ConfigSystemCommon common = ConfigSystemCommon.load();
        // The card is hidden only when the common config exists and disables search. A missing
        // common config leaves the card visible.
        if (common != null && !common.isSearchEnable()) {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The list is rebuilt and scrolling restarted on every attach, so reattaching starts
            // the rotation again.
            if (searchWords != null && !CollectionUtil.isEmpty(searchWords.getWords())) {
                List<ScrollItemFlowModel> viewModels = new ArrayList<>();
                for (int i = 0; i < searchWords.getWords().size(); i++) {
                    String keyword = searchWords.getWords().get(i);
                    ScrollItemFlowModel flowModel = new ScrollItemFlowModel(searchWords.getWords().get(i));
                    viewModels.add(flowModel);
                }
                // The starting word is random within [0, size). For example, with 5 words start is
                // one of 0 to 4.
                int start = new Random().nextInt(viewModels.size());
                viewHolder.scrollTextView.startScroll(viewModels, start, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // 跳转到搜索页
        if (v.getId() == R.id.layout_search) {
            ActivitySearch.start(getContext());
        }
        // These are separate if checks rather than else-if; each view id matches at most one
        // branch.
        if (v.getId() == R.id.iv_download) {
            AnimUtils.pressScale(v);
            DownloadPlayerCenter.open(getContext());
        }
        if (v.getId() == R.id.iv_history) {
            AnimUtils.pressScale(v);
            FragmentFilterAll.start(getContext(), typeId, null);
        }
    }

    public void setTypeId1(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public void onResult(int resultCode, Object data) {
        // Only taps on a rotating word open search. The chosen word is not passed to the search
        // screen.
        if (data instanceof ScrollItemFlowModel) {
            ActivitySearch.start(getContext());
        }
    }

    static class ViewHolder {

        ImageView iconView;

        ScrollTextView scrollTextView;

        RelativeLayout searchLayout;

        ImageView downloadView;
        ImageView historyView;

        ViewHolder(View root) {
            iconView = root.findViewById(R.id.tv_icon);
            scrollTextView = root.findViewById(R.id.scroll_text_view);
            searchLayout = root.findViewById(R.id.layout_search);
            downloadView = root.findViewById(R.id.iv_download);
            historyView = root.findViewById(R.id.iv_history);
        }
    }
}
