package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.ConfigIndexModels;

/**
 * One channel (a tag of "config.index.tags") of a channel list (card type 17): its name. A tap
 * reports the channel to the list owner as action 0.
 */
public class ChannelItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private TextView nameView;
    private ConfigIndexModels.TagListBean channel;

    public ChannelItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        nameView = view.findViewById(R.id.tv_name);
        // The whole card is the tap target.
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        channel = (ConfigIndexModels.TagListBean) data.getData();
        // A null channel shows an empty name, and a tap then reports null.
        nameView.setText(channel == null ? "" : channel.getName());
    }

    @Override
    public void onClick(View v) {
        // Reports the channel bound last.
        dispatchEventWithData(0, channel);
    }
}
