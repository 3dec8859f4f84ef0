/*
 * Builds a vertical list of live-room topic cards from a global configuration entry chosen by a
 * layout attribute. readAttributes reads the entry key. initView loads ConfigIndexTopics under
 * that key and adds one LiveRoomDynamicCardImpl per open topic, each bound to its topic.
 * refreshChildren lets the host reload every child that implements IRefreshInterface. bindData is
 * empty because the content comes from the configuration, not from bound data.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.bird.R;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.utils.IRefreshInterface;

public class LiveRoomDynamicCardWrapImpl extends AbsCardItemView {

    public LiveRoomDynamicCardWrapImpl(Context context) {
        super(context);
    }

    private ConfigIndexTopics topics;
    private String configKey;
    private LinearLayout contentLayout;

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        // With no attribute set, configKey stays null and initView looks up the configuration
        // under that null key.
        if (null == attrs) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.V);
        configKey = a.getString(0);
    }

    @Override
    protected int getLayoutId() {
        return com.dzxk.android.R.layout.simple_linear_layout;
    }

    @Override
    protected void initView(View view) {
        contentLayout = view.findViewById(com.dzxk.android.R.id.layout_content);

        // The null default means a missing entry leaves topics null, and the layout then stays
        // empty.
        topics = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);
        // Cleared first so the children always mirror the topic list that was just loaded.
        contentLayout.removeAllViews();
        if (topics != null && topics.getTopicList() != null) {
            for (int i = 0; i < topics.getTopicList().size(); i++) {
                // Closed topics get no card, and open ones keep their order from the
                // configuration.
                if (topics.getTopicList().get(i).isOpen() == true) {
                    LiveRoomDynamicCardImpl dynamicCardView = new LiveRoomDynamicCardImpl(getContext());
                    dynamicCardView.setConfigKey(configKey);
                    dynamicCardView.bindData(new CardItemData(topics.getTopicList().get(i)));
                    contentLayout.addView(dynamicCardView);
                }
            }
        }
    }

    public void refreshChildren() {
        if (contentLayout != null) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                // Only children implementing IRefreshInterface are refreshed; any other child is
                // skipped.
                if (contentLayout.getChildAt(i) instanceof IRefreshInterface) {
                    ((IRefreshInterface) contentLayout.getChildAt(i)).onRefresh();
                }
            }
        }
    }

    @Override
    public void bindData(CardItemData mData) {
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRoomDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
