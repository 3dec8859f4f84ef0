/*
 * Hosts one topic page of the dynamic-card pager. initViews creates a PagerCardView and adds it to
 * the layout_content container. setPagerTag hands the tag's payload to that card, and onRefresh
 * forwards to it. Both methods dereference cardView, so initViews must have run before either is
 * called.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.FeedIndexDynamicCardImpl;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.view_pager.PagerLayout;

public class DynamicCardPagerView extends PagerLayout implements IRefreshInterface {

    private ViewHolder viewHolder;
    private PagerCardView cardView;

    public DynamicCardPagerView(Context context) {
        super(context);
    }

    public DynamicCardPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicCardPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.simple_linear_layout;
    }

    @Override
    protected void initViews(View view) {
        viewHolder = new ViewHolder(view);
        cardView = new PagerCardView(getContext());
        viewHolder.contentLayout.addView(cardView);
        // Turns off child clipping on each ViewGroup that ViewUtils.traverseViews visits, so card
        // content that extends past its parent's bounds is still drawn.
        ViewUtils.traverseViews(this, v -> {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                vg.setClipChildren(false);
                vg.setClipChildren(false);
            }
        });
    }

    static class ViewHolder {

        LinearLayout contentLayout;

        ViewHolder(View view) {
            contentLayout = view.findViewById(R.id.layout_content);
        }

    }

    @Override
    public void onRefresh() {
        cardView.onRefresh();
    }

    /**
     * Inner card that reuses FeedIndexDynamicCardImpl with its own layout. setMoreStyle is left
     * empty, so the "more" style hook does nothing on these pages.
     */
    public class PagerCardView extends FeedIndexDynamicCardImpl {

        public PagerCardView(Context context) {
            super(context);
        }

        @Override
        protected void setMoreStyle(boolean isMore) {

        }

        @Override
        protected int getLayoutId() {
            return R.layout.dynamic_card_pager_view_content;
        }

    }

    @Override
    public void setPagerTag(PagerTag tag) {
        super.setPagerTag(tag);
        // tag.obj is the TopicListBean that DynamicCardHostView.bindTopics puts into each
        // PagerTag; it is wrapped as CardItemData before binding.
        cardView.bindData(new CardItemData(tag.obj));
    }

}
