/*
 * Shows a single topic entry taken from the card data: name, description, an entry count and a
 * cover image. Clicking anywhere on the card opens that topic's movie list. initView only wires
 * the views and the click, so bindData must run before the card is clicked, because onClick uses
 * the bound topic.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.feed.ActivityTopicMovieList;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.views.widgets.RectRelativeLayout;

public class FeedIndexTopicsCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;

    private ConfigIndexTopics.TopicListBean topic;

    public FeedIndexTopicsCardImpl(Context context) {
        super(context);
    }

    public FeedIndexTopicsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexTopicsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_topics_card_impl;
    }


    @Override
    protected void initView(View root) {
        viewHolder = new ViewHolder(root);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sets the style on the bound bean itself to -1 before passing it on, so the change stays
        // on the shared object after the list screen opens.
        topic.setStyle(-1);
        ActivityTopicMovieList.launch(getContext(), topic, topic.getName());
    }

    @Override
    public void bindData(CardItemData data) {
        topic = (ConfigIndexTopics.TopicListBean) data.getData();

        viewHolder.nameView.setText(topic.getName());
        viewHolder.desView.setText(topic.getDes());
        // The count is the number of comma-separated parts of getList. For example, "12,34,56"
        // shows "3部". String.split drops trailing empty parts, so "12,34," counts 2.
        if (!TextUtils.isEmpty(topic.getList())) {
            viewHolder.countView.setText(topic.getList().split(",").length + "部");
        } else {
            viewHolder.countView.setText("");
        }
        // If the cover cannot be shown, the fallback colour resource is used instead.
        BirdImageLoader.loadImageWithFallback(viewHolder.coverView, topic.getCover(), R.color.color_ff383838);
        // Only large screens change the name size; the other branch leaves the size from the
        // layout.
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            viewHolder.nameView.setTextSize(20);
        }

    }


    static class ViewHolder {

        ImageView coverView;

        RectRelativeLayout wrapperLayout;

        TextView nameView;
        TextView desView;
        TextView countView;

        ViewHolder(View root) {
            coverView = root.findViewById(R.id.iv_thumb);
            wrapperLayout = root.findViewById(R.id.layout_wrapper);
            nameView = root.findViewById(R.id.tv_name);
            desView = root.findViewById(R.id.tv_des);
            countView = root.findViewById(R.id.tv_count);
        }
    }
}
