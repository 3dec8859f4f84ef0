/*
 * Free-watch tips card shown with a drama, holding a share button, a close button and an ad view.
 * initView reads the common system config once to decide whether the close button shows. bindDrama
 * stores the drama and hides the whole root layout. A click on close and a proxy click from the ad
 * view both post the same MovieFreeEvent for listeners elsewhere.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.views.AdvPlayTipView;
import com.galvivo.event.MovieFreeEvent;
import com.galvivo.net.data.ConfigSystemCommon;
import com.galvivo.net.data.DramaBean;

import org.greenrobot.eventbus.EventBus;

public class PlayerTipsFreeCardImpl extends AbsCardItemView implements View.OnClickListener {
    public PlayerTipsFreeCardImpl(Context context) {
        super(context);
    }

    private ViewHolder viewHolder;
    private DramaBean drama;
    /**
     * Loaded once in initView and may be null.
     */
    private ConfigSystemCommon config;

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        viewHolder.shareButton.setOnClickListener(this);
        viewHolder.closeButton.setOnClickListener(this);
        viewHolder.advView.setOnProxyClickListener(this);
        config = ConfigSystemCommon.load();
        // The close button is hidden only when the config and its free-watch entry both exist and
        // the status is 1. A null config, a null entry or any other status shows it.
        if (config != null && config.getFreeWatch() != null && config.getFreeWatch().getStatus() == 1) {
            viewHolder.closeButton.setVisibility(View.GONE);
        } else {
            viewHolder.closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindDrama(int position, Object data) {
        // Calls the parent first, then records the drama and hides the root, so the card's content
        // is hidden after every bind.
        super.bindDrama(position, data);
        drama = (DramaBean) data;
        viewHolder.rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void bindData(CardItemData item) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // the share button has no action here
        } else if (v.getId() == R.id.iv_close) {
            EventBus.getDefault().post(new MovieFreeEvent(3));
        } else {
            EventBus.getDefault().post(new MovieFreeEvent(3));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_free_card_impl;
    }

    /**
     * Child views looked up once from the view given to initView.
     */
    static class ViewHolder {
        TextView tipsMsg1;
        Button shareButton;
        ImageView closeButton;
        LinearLayout shareLayout;

        AdvPlayTipView advView;
        FrameLayout advLayout;
        FrameLayout rootLayout;

        ViewHolder(View view) {
            tipsMsg1 = view.findViewById(R.id.tv_tips_msg_1);
            shareButton = view.findViewById(R.id.btn_share);
            shareLayout = view.findViewById(R.id.layout_share);
            advView = view.findViewById(R.id.adv_view);
            advLayout = view.findViewById(R.id.layout_adv);
            closeButton = view.findViewById(R.id.iv_close);
            rootLayout = view.findViewById(R.id.layout_root);
        }
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsFreeCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
