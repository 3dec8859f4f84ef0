/*
 * Shows a horizontal row of VIP-recommended dramas that it fetches itself instead of reading from
 * adapter data. initView caches the views, wires the "more" link and calls onRefresh. onRefresh
 * requests the first page of up to five dramas for the ids from ConfigIndexVipRecommend. On
 * success the row is cleared, and one ItemViewHolder view is inflated, added and bound per
 * returned drama. Tapping an item opens the player for its drama id, and "more" opens
 * ActivityFilter.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.ConfigIndexVipRecommend;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.BirdFormatUtils;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.LayoutStyleUtils;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.views.RoundCoverLayout;

import java.util.HashMap;

public class VipsHorizontalCardImpl extends AbsCardItemView implements View.OnClickListener,IRefreshInterface {

    private ViewHolder viewHolder;

    public VipsHorizontalCardImpl(Context context) {
        super(context);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsHorizontalCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_horizontal_card_impl;
    }

    @Override
    protected void initView(View itemView) {
        viewHolder = new ViewHolder(itemView);
        viewHolder.more.setOnClickListener(this);
        // Fetches as soon as the view is created, before any bind. viewHolder must be set first
        // because the success callback writes into it.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only the more link reaches this listener; it opens ActivityFilter with type 2 and
        // vodLock set to "true".
        if(v.getId()==R.id.tv_more){
            HashMap<String, String> params = new HashMap<>();
            params .put("vodLock","true");
            ActivityFilter.start(getContext(), 2,params);
        }
    }

    /**
     * Left empty because the content comes from onRefresh, not from the adapter item.
     */
    @Override
    public void bindData(CardItemData data) {

    }

    static class ViewHolder {
        TextView title;
        TextView more;
        LinearLayout content;


        ViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.tv_title);
            more = (TextView) itemView.findViewById(R.id.tv_more);
            content =(LinearLayout) itemView.findViewById(R.id.layout_content);
        }

    }

    /**
     * Each instance inflates its own item layout and acts as that view's click listener.
     */
    public static class ItemViewHolder implements View.OnClickListener{

        public View itemView;
        ImageView thumb;
        RoundCoverLayout thumbLayout;
        TextView name;
        TextView info;

        /**
         * Stays -1 until bind, so a click before binding passes -1 to startPlayer.
         */
        private int dramaId=-1;

        public ItemViewHolder(Context context) {
            itemView= LayoutStyleUtils.inflate(context,R.layout.vips_horizontal_card_item);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            thumbLayout = (RoundCoverLayout) itemView.findViewById(R.id.layout_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            itemView.setOnClickListener(this);
        }

        public void bind(DramaBean item){
            // The cover load is skipped when the cover is missing, and the thumbnail keeps what it
            // had.
            if (item.getCoverImage() != null) {
                BirdImageLoader.loadCoverImage(thumb, item.getCoverImage().getThumbnailPath());
            }
            dramaId=item.getId();
            info.setText(BirdFormatUtils.buildDramaSubtitle(item));
            name.setText(item.getName());
            thumbLayout.setDramaBean(item);
        }

        @Override
        public void onClick(View v) {
            PlayDetailActvity.startPlayer(v.getContext(), dramaId);
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        // Page 1 with a page size of 5 caps the row at five items per fetch.
        params.put("page", 1);
        params.put("pagesize", 5);
        // The id list from ConfigIndexVipRecommend selects which dramas are returned.
        params.put("vodIds", ConfigIndexVipRecommend.load().getList());
        BirdApiService.getDataApi().getDramaList(params,BirdFormatUtils.buildCacheHeaders())
                .compose(RxTransformer.applySchedulers())
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public void onSuccess(RespDrama respDrama) {
                        // If any level of the response is null, the existing items stay and the
                        // row is not cleared.
                        if(respDrama!=null && respDrama.getData()!=null && respDrama.getData().getList()!=null){
                            // Cleared before adding so each refresh replaces the items instead of
                            // appending to them.
                            viewHolder.content.removeAllViews();
                            for(int i=0;i<respDrama.getData().getList().size();i++){
                                // The view is added before bind; bind only fills its children.
                                ItemViewHolder itemViewHolder=new ItemViewHolder(getContext());
                                viewHolder.content.addView(itemViewHolder.itemView);
                                itemViewHolder.bind(respDrama.getData().getList().get(i));
                            }
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable throwable) {
                        // Failures leave the row as it was.
                        return true;
                    }
                });
    }
}
