/*
 * Shows one configured topic of live rooms as a titled grid and pages through the topic's
 * comma-separated room ids on demand. bindData stores the topic, builds the grid and sets the page
 * size to two cards per configured line. onRefresh then requests the current page from the
 * live-list API, and renderCards fills the grid with one LiveRoomCardImpl per returned room. The
 * refresh button advances the page, which wraps back to 1 after the last page, and isLoading
 * ignores further taps until the request succeeds or fails. The card hides when the topic has no
 * ids or a request fails.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespRoomWrapper;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;
import java.util.List;

public class LiveRoomDynamicCardImpl extends AbsCardItemView implements View
        .OnClickListener, IRefreshInterface {
    /**
     * Views looked up once in initView; bindData and the refresh button both rely on them.
     */
    private ViewHolder viewHolder;

    public LiveRoomDynamicCardImpl(Context context) {
        super(context);
    }

    private CustomGridView gridView;

    private ConfigIndexTopics.TopicListBean topic;

    /**
     * Cards per request; bindData replaces this default with the topic's maxLines times 2, the
     * same count passed to setRawCount.
     */
    private int pageSize = 6;
    /**
     * 1-based page sent with each request; the refresh button raises it and onRefresh resets it to
     * 1 once it passes the last page.
     */
    private int page = 1;
    /**
     * True from sending a request until onSuccess or onFailure runs; while it is set, onClick
     * ignores refresh taps.
     */
    private boolean isLoading = false;

    private String configKey;

    /**
     * Clears the grid first, so each response replaces the previous page's cards instead of adding
     * to them; gridView must already exist from bindData.
     */
    private void renderCards(List<RespRoomWrapper.DataBean> data) {
        gridView.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            LiveRoomCardImpl itemView = new LiveRoomCardImpl(getContext());
            itemView.bindData(new CardItemData(data.get(i)));
            gridView.addView(itemView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_grid_dynamic_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.refreshView.setOnClickListener(this);
        onRefresh();
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            if (isLoading) {
                return;
            }
            page++;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        if (topic != null && topic.getList() != null && !topic.getList().isEmpty()) {
            HashMap<String, Object> params = new HashMap<>();
            if (topic.getList() != null) {
                // The page count is the ceiling of ids divided by pageSize: 13 ids with pageSize 6
                // give 13 / 6 = 2, plus 1 for the remainder, so 3 pages, and a tap that moves page
                // to 4 resets it to 1.
                int length = topic.getList().split(",").length;
                if (page > length / pageSize + ((length % pageSize == 0) ? 0 : 1)) {
                    page = 1;
                }
            } else {
                page = 1;
            }
            params.put("page", page);
            params.put("pagesize", pageSize);
            params.put("ids", topic.getList());

            // Set before subscribing, so a tap made while the request is in flight does not start
            // a second one.
            isLoading = true;
            BirdApiService.getDataApi().getLiveList(params, BirdFormatUtils.buildCacheHeaders())
                    .compose(RxTransformer.applySchedulers())
                    .subscribe(new OnHttpStateListener<RespRoomWrapper>() {
                        @Override
                        public void onSuccess(RespRoomWrapper result) throws Throwable {
                            isLoading = false;
                            if (result != null && result.getData() != null) {
                                renderCards(result.getData());
                                setVisibility(VISIBLE);
                            }
                        }

                        @Override
                        public boolean onFailure(Throwable e) {
                            // Clearing isLoading here as well as in onSuccess lets a later refresh
                            // send a new request after a failure.
                            setVisibility(GONE);
                            isLoading = false;
                            return true;
                        }
                    });
        }
    }

    @Override
    public void bindData(CardItemData mData) {
        topic = (ConfigIndexTopics.TopicListBean) mData.getData();

        if (topic == null || topic.getList() == null || topic.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        viewHolder.titleView.setText(topic.getName());
        // A new grid is created and added to wrapperView on every call, and renderCards fills
        // whichever instance was created last.
        gridView = new CustomGridView(getContext());
        gridView.setGridRate(.82f);
        gridView.setRawCount(2);
        pageSize = topic.getMaxLines() * 2;
        viewHolder.wrapperView.addView(gridView);
        setVisibility(VISIBLE);
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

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

    public LiveRoomDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
