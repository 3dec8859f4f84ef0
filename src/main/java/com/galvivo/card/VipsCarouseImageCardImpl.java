/*
 * Shows one VIP carousel entry and opens the player for its first listed video when tapped.
 * bindData reads a ConfigVipCarousel.ListBean, parses the first id of its comma-separated vodIds
 * into vodId, loads the image and text, and only then registers the card as its own click
 * listener. onClick launches PlayDetailActvity with that vodId.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.net.data.ConfigVipCarousel;
import com.galvivo.utils.BirdImageLoader;

public class VipsCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;

    /**
     * Starts at -1 and changes only when parsing succeeds in bindData.
     */
    public int vodId = -1;

    public VipsCarouseImageCardImpl(Context context) {
        super(context);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_carouse_image_view_impl;
    }

    @Override
    protected void initView(View itemView) {
        viewHolder = new ViewHolder(itemView);

    }

    @Override
    public void onClick(View v) {
        PlayDetailActvity.startPlayer(getContext(),vodId);
    }

    @Override
    public void bindData(CardItemData data) {
        // A null item or payload, or empty vodIds, returns before anything is set, leaving the
        // views and click listener as they were.
        if(data==null || data.getData()==null){
            return;
        }
        ConfigVipCarousel.ListBean bean = (ConfigVipCarousel.ListBean) data.getData();
        if(TextUtils.isEmpty(bean.getVodIds())){
            return;
        }
        try {
            // 取第一个影片id
            vodId=Integer.parseInt(bean.getVodIds().split(",")[0]);
            if(bean.getImageUrl()!=null){
                BirdImageLoader.loadCoverImage(viewHolder.thumb, bean.getImageUrl());
            }
            viewHolder.name.setText(bean.getName());
            viewHolder.desc.setText(bean.getDescription());
            // Registered only after the views are filled, so a bind that fails earlier does not
            // add a listener.
            setOnClickListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    static class ViewHolder {
        ImageView thumb;
        TextView name;
        TextView desc;
        LinearLayout titleLayout;


        ViewHolder(View itemView) {
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            desc = (TextView) itemView.findViewById(R.id.tv_des);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.layout_title);

        }

    }
}
