/*
 * Turns a drama's comma-separated tag string into clickable chips in a flow layout, and hides the
 * whole card when there are no tags. Each chip is an inflated item holder whose tap opens search
 * with that tag as the key.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.search.ActivitySearch;
import com.galvivo.net.data.DramaBean;
import com.galvivo.views.widgets.FlowLayout;

public class MovieTagsCardImpl extends AbsCardItemView {

    private FlowLayout tagsLayout;

    public MovieTagsCardImpl(Context context) {
        super(context);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieTagsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_tags_card_impl;
    }

    @Override
    protected void initView(View v) {
        tagsLayout = (FlowLayout) v.findViewById(R.id.flow_view);
    }

    private DramaBean drama;

    @Override
    public void bindData(CardItemData data) {
        drama = (DramaBean) data.getData();
        if (TextUtils.isEmpty(drama.getTag())) {
            setVisibility(GONE);
        } else {
            String tag = drama.getTag();
            // split drops trailing empty strings, so a tag string of just "," gives zero elements
            // and hides the card. A string like "a,,b" keeps an empty chip in the middle.
            String[] tags = tag.split(",");
            if (tags == null || tags.length == 0) {
                setVisibility(GONE);
                return;
            }

            setVisibility(VISIBLE);
            // Old chips are removed before new ones are added, so a rebind replaces the chips
            // rather than appending to them.
            tagsLayout.removeAllViews();
            for (int i = 0; i < tags.length; i++) {
                ItemViewHolder viewHolder = new ItemViewHolder();
                viewHolder.bind(tags[i]);
                tagsLayout.addView(viewHolder.itemView);
            }
        }
    }

    public class ItemViewHolder implements View.OnClickListener {

        private View itemView;
        private TextView nameView;

        public ItemViewHolder() {
            // Inflated without a parent, so the root's XML layout parameters are dropped and the
            // flow layout's defaults apply when it is added.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.movie_tags_card_item, null);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        private String tag;

        public void bind(String tag) {
            this.tag = tag;
            nameView.setText(tag);
        }

        @Override
        public void onClick(View v) {
            // Searches with the tag text exactly as split, including any surrounding spaces.
            ActivitySearch.startWithKey(getContext(), tag);
        }
    }
}
