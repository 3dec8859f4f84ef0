/*
 * Shows one topic's dramas a page at a time, in a layout picked by the topic's style. bindData
 * builds a fresh container (a grid, a scrolling row or a card4 view), sets pageSize and resets to
 * page 1. onRefresh then asks the server for that page of the topic's comma-separated ids, and
 * renderCards fills the container from the answer. The card stays hidden until a page with dramas
 * arrives, and the refresh button moves to the next page and reloads, with isLoading dropping
 * presses while a request is out.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;
import java.util.List;

/**
 * Card of one topic (card type 32): a page of the dramas whose ids the topic lists, laid out by the
 * topic's style. Styles 0 to 2 are grids of 3, 2 and 2 columns with maxLines rows (portrait,
 * landscape and wide covers), 3 and 4 a scrolling row of portrait or wide covers, 5 and 6 one
 * large drama over a row of portrait or wide covers. The refresh button shows the next page and
 * wraps back to the first.
 */
public class FeedIndexDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {

    private ViewHolder viewHolder;
    private ConfigIndexTopics.TopicListBean topic;

    private CustomGridView gridView;
    private LinearLayout rowLayout;
    private FeedIndexDynamicItemViewCard4 card4View;

    /**
     * Ids asked for per request; bindData sets it from the style before its first load.
     */
    private int pageSize = 6;
    /**
     * One-based page sent as "page"; onRefresh folds it back to 1 once it passes the last page.
     */
    private int page = 1;
    /**
     * True from the start of a request until its success or failure callback; onClick reads it.
     */
    private boolean isLoading = false;

    public FeedIndexDynamicCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_dynamic_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.refreshView.setOnClickListener(this);
        // Hidden until onSuccess gets a non-empty page, so a topic that never loads takes no
        // space.
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            // Presses while a page is loading are dropped.
            if (isLoading) {
                return;
            }
            // The page is raised before onRefresh, which wraps it: pressing on the last page shows
            // page 1.
            page++;
            onRefresh();
        }
    }

    /**
     * Builds the container of the topic's style and loads the first page. A topic without drama
     * ids hides the card.
     */
    @Override
    public void bindData(CardItemData data) {
        topic = (ConfigIndexTopics.TopicListBean) data.getData();
        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        viewHolder.titleView.setText(topic.getName());
        // renderCards picks its container by which of the three fields is non-null, so clearing
        // them here keeps it from using a container of an earlier bind.
        viewHolder.wrapperView.removeAllViews();
        gridView = null;
        rowLayout = null;
        card4View = null;
        // A maxLines below 1 counts as one row.
        int lines = Math.max(1, topic.getMaxLines());
        int style = topic.getStyle();
        switch (style) {
            case 0:
            case 1:
            case 2:
                gridView = new CustomGridView(getContext());
                gridView.setRawCount(style == 0 ? 3 : 2);
                gridView.setGridRate(style == 0 ? 1.6f : style == 1 ? 1.15f : .73f);
                // Example: style 0 with maxLines 2 gives 3 columns and pageSize 2 * 3 = 6; style 1
                // with maxLines 3 gives 2 columns and pageSize 6.
                pageSize = lines * (style == 0 ? 3 : 2);
                viewHolder.wrapperView.addView(gridView);
                break;
            case 3:
            case 4:
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.addView(rowLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                pageSize = 6;
                viewHolder.wrapperView.addView(scrollView);
                break;
            // Styles 5 and 6 and any other value land here; only style 6 turns on wide covers in
            // the row.
            default:
                card4View = new FeedIndexDynamicItemViewCard4(getContext());
                card4View.setCardStyle(style == 6);
                pageSize = 6;
                viewHolder.wrapperView.addView(card4View);
                break;
        }
        // Each bind starts on page 1, whatever page the card showed before.
        page = 1;
        // Ids are counted by splitting on commas: "1,2,3,4,5,6,7" holds 7 ids, more than a
        // pageSize of 6, so the button shows.
        setMoreStyle(topic.getList().split(",").length > pageSize);
        onRefresh();
    }

    /**
     * Shows the refresh button only when the topic holds more dramas than one page.
     */
    protected void setMoreStyle(boolean isMore) {
        viewHolder.refreshView.setVisibility(isMore ? VISIBLE : GONE);
    }

    /**
     * Loads the current page of the topic's dramas; a page past the last one wraps to the first.
     * A failed load keeps what the card shows.
     */
    @Override
    public void onRefresh() {
        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {
            return;
        }
        int length = topic.getList().split(",").length;
        // The page count is length over pageSize rounded up: 14 ids with pageSize 6 give 2 + 1 = 3
        // pages, so page 4 becomes 1.
        if (page > length / pageSize + (length % pageSize == 0 ? 0 : 1)) {
            page = 1;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pagesize", pageSize);
        // The whole id list goes with every request, together with the page and its size.
        params.put("vodIds", topic.getList());
        isLoading = true;
        BirdApiService.getDataApi().getDramaList(params, BirdFormatUtils.buildCacheHeaders())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama result) {
                        // A missing or empty list leaves the card's current dramas and visibility
                        // as they are.
                        isLoading = false;
                        if (result != null && result.getData() != null && result.getData().getList() != null
                                && !result.getData().getList().isEmpty()) {
                            renderCards(result.getData().getList());
                            setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        isLoading = false;
                        return true;
                    }
                });
    }

    /**
     * A card4 view takes the whole page; otherwise one item view per drama goes into the grid or
     * the row.
     */
    private void renderCards(List<DramaBean> dramas) {
        if (card4View != null) {
            card4View.bindData(new CardItemData(dramas));
            return;
        }
        ViewGroup container = gridView != null ? gridView : rowLayout;
        // Old item views are removed so a new page replaces the previous one instead of adding to
        // it.
        container.removeAllViews();
        int style = topic.getStyle();
        for (int i = 0; i < dramas.size(); i++) {
            FeedIndexDynamicItemViewCard0 cardView;
            // Style 1 gets landscape covers, styles 2 and 4 wide ones, and styles 0 and 3 portrait
            // ones.
            if (style == 1) {
                cardView = new FeedIndexDynamicItemViewCard1(getContext());
            } else if (style == 2 || style == 4) {
                cardView = new FeedIndexDynamicItemViewCard2(getContext());
            } else {
                cardView = new FeedIndexDynamicItemViewCard0(getContext());
            }
            // Grid children use the grid's own layout; row children get a fixed width, 170 times
            // dp for style 4 and 110 times dp for style 3, so the row scrolls sideways.
            if (gridView != null) {
                container.addView(cardView);
            } else {
                container.addView(cardView, new LinearLayout.LayoutParams(style == 4 ? dp * 170 : dp * 110,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            cardView.bindData(new CardItemData(dramas.get(i)));
        }
    }

    /**
     * The card layout's title, refresh button and wrapper, looked up once in initView.
     */
    static class ViewHolder {
        TextView titleView;
        TextView refreshView;
        FrameLayout wrapperView;

        ViewHolder(View v) {
            titleView = v.findViewById(R.id.tv_title);
            refreshView = v.findViewById(R.id.tv_refresh);
            wrapperView = v.findViewById(R.id.layout_wrapper);
        }
    }
}
