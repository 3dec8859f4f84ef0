package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;

/**
 * Container of topic cards: reads a ConfigIndexTopics from the global config under the key given
 * in the layout (attribute config_key) and shows one FeedIndexDynamicCardImpl for each topic whose
 * open flag is set, each topic taking the style and maxLines of the whole list.
 */
public class FeedIndexDynamicCardWrapImpl extends AbsCardItemView {

    private String configKey;
    private LinearLayout contentLayout;

    public FeedIndexDynamicCardWrapImpl(Context context) {
        super(context);
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        // A card built from code has no attributes, so configKey stays null.
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.V);
        configKey = a.getString(R.styleable.V_config_key);
        a.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    protected void initView(View view) {
        contentLayout = view.findViewById(R.id.layout_content);
    }

    /**
     * Builds the topic cards anew from the current config; a missing config leaves none.
     */
    public void loadData() {
        // The old cards go first, so calling this again does not stack duplicates.
        contentLayout.removeAllViews();
        ConfigIndexTopics topics = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);
        if (topics == null || topics.getTopicList() == null) {
            return;
        }
        for (ConfigIndexTopics.TopicListBean topic : topics.getTopicList()) {
            if (topic.isOpen()) {
                // The list-wide style and maxLines are written into each topic bean, replacing
                // whatever it carried.
                topic.setStyle(topics.getTopicStyle());
                topic.setMaxLines(topics.getMaxLines());
                // The card starts hidden and shows itself once a page of its topic loads.
                FeedIndexDynamicCardImpl card = new FeedIndexDynamicCardImpl(getContext());
                contentLayout.addView(card);
                card.bindData(new CardItemData(topic));
            }
        }
    }

    /**
     * The data comes from the config in loadData, so adapter data is ignored.
     */
    @Override
    public void bindData(CardItemData data) {
    }
}
