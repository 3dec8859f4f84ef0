/*
 * Shows a ranked grid of dramas loaded from getDramaList, with four tabs that each select a
 * different orderBy value. The orderBy field is the shared state: tab clicks set it, onRefresh
 * reads it when building the request, and the "more" link forwards it to the filter screen.
 * initView sizes the grid, marks the second tab, and loads it immediately. Each response rebuilds
 * the grid with new ItemViewHolder rows numbered from 1.
 */
package com.galvivo.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.GCDefaultConst;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.MovieImageView;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CustomGridView;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.HashMap;

public class FeedIndexHitsCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {

    private ViewHolder viewHolder;
    /**
     * Current sort key sent as the "orderBy" request parameter. It must be set before onRefresh
     * runs, because onRefresh reads it while building params.
     */
    private String orderBy = "vod_hits_day";

    public FeedIndexHitsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexHitsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexHitsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_hits_card;
    }

    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    protected void initView(View root) {
        viewHolder = new ViewHolder(root);
        viewHolder.moreView.setOnClickListener(this);
        viewHolder.tabTitle1.setOnClickListener(this);
        viewHolder.tabTitle2.setOnClickListener(this);
        viewHolder.tabTitle3.setOnClickListener(this);
        viewHolder.tabTitle4.setOnClickListener(this);
        // Column count and page size are paired so the grid always fills two rows. The wide style
        // uses 2 columns with pagesize 4, and the normal style uses 3 columns with pagesize 6.
        if (GCDefaultConst.isWideItemStyle()) {
            viewHolder.gridLayout.setGridRate(0.8f);
            viewHolder.gridLayout.setRawCount(2);
        } else {
            viewHolder.gridLayout.setGridRate(1.7f);
            viewHolder.gridLayout.setRawCount(3);
        }
        // The default sort and the highlighted tab must agree: "vod_hits_day" belongs to tabTitle2
        // in onClick.
        orderBy = "vod_hits_day";
        setTabSelected(viewHolder.tabTitle2);
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Both onSuccess and onFailure call showContent, so the loading state ends whichever way
        // the request finishes.
        viewHolder.stateLayout.showLoading();
        HashMap params = new HashMap<>();
        // Only the first page is ever requested. The page size matches the column count set in
        // initView.
        params.put("page", 1);
        params.put("pagesize", GCDefaultConst.isWideItemStyle() ? 4 : 6);
        params.put("orderBy", orderBy);
        BirdApiService.getDataApi().getDramaList(params, BirdFormatUtils.buildCacheHeaders()).
                compose(RxTransformer.applySchedulers()).
                subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama data) throws Throwable {
                        viewHolder.stateLayout.showContent();
                        // On an empty or partial response this returns before clearItems, so the
                        // grid keeps whatever items it showed before.
                        if (data == null || data.getData() == null || data.getData().getList() == null) {
                            return;
                        }
                        // Clearing first keeps the results of an earlier tab from piling up with
                        // the new ones.
                        viewHolder.gridLayout.clearItems();
                        for (int i = 0; i < data.getData().getList().size(); i++) {
                            ItemViewHolder holder = new ItemViewHolder(getContext());
                            viewHolder.gridLayout.addView(holder.itemView);
                            DramaBean itemData = data.getData().getList().get(i);
                            // Ranks are 1-based, so the first item is rank 1 and receives the
                            // top-rank background in bind.
                            holder.bind(itemData, i + 1);
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable e) {
                        viewHolder.stateLayout.showContent();
                        // The superclass listener decides what the failure path returns; this
                        // override only ends the loading state first.
                        return super.onFailure(e);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every tab branch sets orderBy before calling onRefresh, since the request reads the
        // field at call time. setTabSelected then restyles the tabs.
        if (v.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits";
            onRefresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_day";
            onRefresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_week";
            onRefresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits_month";
            onRefresh();
            setTabSelected((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_more) {
            HashMap<String, String> paramas = new HashMap<>();
            paramas.put("orderBy", orderBy);
            // Passes the active orderBy so the filter screen opens with the same sort the card is
            // showing.
            ActivityFilter.start(getContext(), 5, paramas);
        }
    }

    /**
     * Resets all four tabs to the grey 14sp style with the plain bottom drawable, then restyles
     * only the given view as red, 16sp with the red underline. The reset must come first, or it
     * would overwrite the highlight when the view is one of the four tabs.
     */
    public void setTabSelected(TextDrawableView view) {
        Drawable dBottom = getContext().getResources().getDrawable(R.drawable.xml_red_round_line);
        Drawable dNormal = getContext().getResources().getDrawable(R.drawable.xml_ffffff_round_rect_bg);
        viewHolder.tabTitle1.setDrawableBottom(dNormal);
        viewHolder.tabTitle2.setDrawableBottom(dNormal);
        viewHolder.tabTitle3.setDrawableBottom(dNormal);
        viewHolder.tabTitle4.setDrawableBottom(dNormal);

        viewHolder.tabTitle1.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.tabTitle2.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.tabTitle3.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.tabTitle4.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));

        viewHolder.tabTitle1.setTextSize(14);
        viewHolder.tabTitle2.setTextSize(14);
        viewHolder.tabTitle3.setTextSize(14);
        viewHolder.tabTitle4.setTextSize(14);

        view.setTextColor(getContext().getResources().getColor(R.color.colorRed));
        view.setTextSize(16);

        view.setDrawableBottom(dBottom);
    }

    /**
     * Holds the view lookups made once in initView; every later method reaches the card's views
     * through it.
     */
    static class ViewHolder {

        TextDrawableView tabTitle1;
        TextDrawableView tabTitle2;
        TextDrawableView tabTitle3;
        TextDrawableView tabTitle4;

        LinearLayout titleLayout;
        CustomGridView gridLayout;

        StatefulLayout stateLayout;

        TextView moreView;

        ViewHolder(View view) {
            tabTitle1 = view.findViewById(R.id.tv_title_1);
            tabTitle2 = view.findViewById(R.id.tv_title_2);
            tabTitle3 = view.findViewById(R.id.tv_title_3);
            tabTitle4 = view.findViewById(R.id.tv_title_4);
            titleLayout = view.findViewById(R.id.ll_title);
            gridLayout = view.findViewById(R.id.grid_layout);
            stateLayout = view.findViewById(R.id.card_state);
            moreView = view.findViewById(R.id.tv_more);
        }
    }

    /**
     * Each instance inflates its own item view. onRefresh creates a new holder for every row on
     * every load rather than reusing old ones.
     */
    static class ItemViewHolder implements View.OnClickListener {
        MovieImageView thumbView;
        TextView nameView;
        TextView infoView;
        TextView rankView;

        private View itemView;
        /**
         * Stays -1 until bind runs, and is the id that onClick passes to the player.
         */
        private int dramaId = -1;

        ItemViewHolder(Context context) {
            itemView = LayoutStyleUtils.inflate(context, R.layout.feed_grid_hits_card_item);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            nameView = itemView.findViewById(R.id.tv_name);
            infoView = itemView.findViewById(R.id.tv_info);
            rankView = itemView.findViewById(R.id.tv_rank_msg);
            itemView.setOnClickListener(this);
        }

        public void bind(DramaBean itemData, int ranking) {
            // The cover is loaded only when the bean has one; otherwise the thumbnail keeps what
            // the inflated layout shows.
            if (itemData.getCoverImage() != null) {
                BirdImageLoader.loadCoverImage(thumbView, itemData.getCoverImage().getThumbnailPath());
            }
            infoView.setText(BirdFormatUtils.buildDramaSubtitle(itemData));
            nameView.setText(itemData.getName());
            thumbView.setDramaBean(itemData);
            dramaId = itemData.getId();
            rankView.setText(String.valueOf(ranking));
            // Ranks 1, 2 and 3 get their own backgrounds, and every rank from 4 up shares the
            // generic one.
            if (ranking == 1) {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg_1);
            } else if (ranking == 2) {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg_2);
            } else if (ranking == 3) {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg_3);
            } else {
                rankView.setBackgroundResource(R.mipmap.icon_rank_bg);
            }
        }

        @Override
        public void onClick(View v) {
            PlayDetailActvity.startPlayer(itemView.getContext(), dramaId);
        }
    }

}
