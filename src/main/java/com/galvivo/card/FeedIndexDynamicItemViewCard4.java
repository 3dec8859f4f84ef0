package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.DramaBean;

import java.util.List;

/**
 * A whole page of a dynamic card in one view: the first drama large with a wide cover, the others
 * in a scrolling row below it, with portrait covers or, in the horizontal style, wide ones.
 */
public class FeedIndexDynamicItemViewCard4 extends AbsCardItemView {

    private FrameLayout headLayout;
    private LinearLayout itemsLayout;
    /**
     * Set by setCardStyle before bindData. Until then it is false, which gives a portrait row.
     */
    private boolean isHorizon;

    public FeedIndexDynamicItemViewCard4(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_dynamic_item_card_4;
    }

    @Override
    protected void initView(View view) {
        headLayout = view.findViewById(R.id.layout_head);
        itemsLayout = view.findViewById(R.id.layout_items);
    }

    /**
     * True shows the row's dramas with wide covers, false with portrait ones.
     */
    public void setCardStyle(boolean isHorizon) {
        this.isHorizon = isHorizon;
    }

    /**
     * The data is the list of dramas of the page.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void bindData(CardItemData data) {
        List<DramaBean> dramas = (List<DramaBean>) data.getData();
        // Both are cleared first, so a rebind replaces the page, and null or empty data leaves the
        // view blank.
        headLayout.removeAllViews();
        itemsLayout.removeAllViews();
        if (dramas == null || dramas.isEmpty()) {
            return;
        }
        // The head always uses the wide-cover view, whatever the style.
        FeedIndexDynamicItemViewCard0 headView = new FeedIndexDynamicItemViewCard2(getContext());
        headLayout.addView(headView);
        headView.bindData(new CardItemData(dramas.get(0)));
        // Starts at 1 because the first drama is already the head. A page of one drama leaves the
        // row empty.
        for (int i = 1; i < dramas.size(); i++) {
            FeedIndexDynamicItemViewCard0 itemView = isHorizon
                    ? new FeedIndexDynamicItemViewCard2(getContext())
                    : new FeedIndexDynamicItemViewCard0(getContext());
            // Same widths as the scrolling row in FeedIndexDynamicCardImpl.
            itemsLayout.addView(itemView, new LinearLayout.LayoutParams(isHorizon ? dp * 170 : dp * 110,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.bindData(new CardItemData(dramas.get(i)));
        }
    }
}
