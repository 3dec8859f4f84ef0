/*
 * Shows one section of dramas as a titled block whose layout depends on the section's card style
 * and on whether the device has a large screen. bindData reads the SectionsCardInfo and sets the
 * title and the optional second more label. It also builds the matching container inside
 * wrapperView (a grid, a horizontal scrolling row of column groups, or one wide card) and derives
 * pageSize from the section's max rows. onRefresh asks the section for getMovieList(pageSize) and
 * passes the result to the renderer for the same style and screen size, so bindData must run
 * before anything can render. The refresh button reruns onRefresh, and the more labels open
 * ActivityMoreMovieList for the section.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.SectionsCardInfo;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.IRefreshInterface;
import com.galvivo.views.widgets.CustomGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影动态卡片
 */
public class MovieDynamicCardImpl extends AbsCardItemView implements View.OnClickListener, IRefreshInterface {
    private ViewHolder viewHolder;

    public MovieDynamicCardImpl(Context context) {
        super(context);
    }

    /**
     * Set by bindData; onRefresh returns early while it is null or its vod list is empty.
     */
    private SectionsCardInfo sectionInfo;
    /**
     * Only the container that matches the bound style and screen size is created; the other two
     * stay null.
     */
    private CustomGridView gridView;
    private LinearLayout rowContainer;
    private FeedIndexDynamicItemViewCard4 card4View;
    /**
     * Default used until bindData sets it to maxRow times the per-row count of the chosen layout:
     * 4, 3, 2 or 5.
     */
    private int pageSize = 5;
    private int page = 1;
    private boolean isLoading = false;

    /**
     * Card style 2 maps to FeedIndexDynamicItemViewCard1 and 3 to FeedIndexDynamicItemViewCard2.
     * Any other value maps to FeedIndexDynamicItemViewCard0, which, since onRefresh calls this
     * only for styles 1 to 3, means style 1. Each view is added to the grid before it is bound.
     */
    private void renderGridCards(List<DramaBean> data) {
        gridView.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            FeedIndexDynamicItemViewCard0 cardView;
            switch (sectionInfo.getCardStyle()) {
                case 2:
                    cardView = new FeedIndexDynamicItemViewCard1(getContext());
                    break;
                case 3:
                    cardView = new FeedIndexDynamicItemViewCard2(getContext());
                    break;
                default:
                    cardView = new FeedIndexDynamicItemViewCard0(getContext());
                    break;
            }
            gridView.addView(cardView);
            cardView.bindData(new CardItemData(data.get(i)));
        }
    }

    /**
     * Used on large screens for every card style; skips rendering when gridView was never built,
     * as happens when bindData returned early.
     */
    private void renderPadCards(List<DramaBean> data) {
        if (gridView != null) {
            gridView.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                FeedIndexDynamicItemViewCardForPadVer cardView = new FeedIndexDynamicItemViewCardForPadVer(getContext());
                gridView.addView(cardView);
                cardView.bindData(new CardItemData(data.get(i)));
            }
        }
    }

    /**
     * Fills the horizontal row either with one card per drama or with five vertical groups of
     * cards, depending on maxLines and how many dramas arrived.
     */
    private void renderRowCards(List<DramaBean> data, int maxLines) {
        int count = data.size();
        rowContainer.removeAllViews();
        // With one line or at most five dramas, each card goes straight into the row: 140 * dp
        // wide for style 4 (portrait cards), 170 * dp otherwise, with height -1, which is
        // MATCH_PARENT.
        if (maxLines == 1 || count <= 5) {
            for (int i = 0; i < data.size(); i++) {
                MovieItemCardImpl cardView;
                if (sectionInfo.getCardStyle() == 4) {
                    cardView = new MovieItemCardOfPortraitImpl(getContext());
                } else {
                    cardView = new MovieItemCardOfHorizonImpl(getContext());
                }
                rowContainer.addView(cardView,
                        new LinearLayout.LayoutParams(sectionInfo.getCardStyle() == 4 ? dp * 140 : dp * 170, -1));
                cardView.bindData(new CardItemData(data.get(i)));
            }
        } else {
            // Otherwise the row always gets exactly five groups, and maxLines is clamped to
            // min(maxLines, ceil(count / 5)) so groups are not taller than needed.
            int rows = 5;
            maxLines = count / rows + (count % rows == 0 ? 0 : 1) >= maxLines ? maxLines : count / rows + (count %
                    rows == 0 ? 0 : 1);
            for (int r = 0; r < rows; r++) {
                LinearLayout groupLayout = new LinearLayout(getContext());
                groupLayout.setOrientation(LinearLayout.VERTICAL);
                // Group r takes items r * maxLines through r * maxLines + maxLines - 1, stopping
                // at the last item. With 8 dramas and maxLines 3, ceil(8 / 5) = 2, so maxLines
                // becomes 2 and the groups hold 0-1, 2-3, 4-5, 6-7 and nothing. No item past 5 *
                // maxLines is shown.
                for (int l = r * maxLines; l < r * maxLines + maxLines && l <= count - 1; l++) {
                    MovieItemCardImpl cardView;
                    if (sectionInfo.getCardStyle() == 4) {
                        cardView = new MovieItemCardOfPortraitImpl(getContext());
                    } else {
                        cardView = new MovieItemCardOfHorizonImpl(getContext());
                    }
                    cardView.bindData(new CardItemData(data.get(l)));
                    // Inside groups, portrait cards narrow to 100 * dp, while other styles stay
                    // 170 * dp.
                    groupLayout.addView(cardView,
                            new LinearLayout.LayoutParams(sectionInfo.getCardStyle() == 4 ? dp * 100 : dp * 170, -1));
                }
                rowContainer.addView(groupLayout);
            }
        }
    }

    /**
     * The whole list goes to the single wide card as one item, rather than one view per drama.
     */
    private void renderWideCard(List<DramaBean> data) {
        card4View.bindData(new CardItemData(data));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_grid_dynamic_card_impl;
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
        // Both more labels start as "更多"; bindData may replace the second one with the item's
        // extra text or hide it.
        viewHolder.moreView.setText("更多");
        viewHolder.moreTextView.setText("更多");
        viewHolder.moreView.setOnClickListener(this);
        viewHolder.refreshView.setOnClickListener(this);
        // Returns at once unless bindData has already supplied a section with dramas.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // A refresh tap raises page and reruns onRefresh unless isLoading is set.
        if (v.getId() == R.id.tv_refresh) {
            if (isLoading) {
                return;
            }
            page++;
            onRefresh();
        } else {
            // Any other view with this listener, moreView or moreTextView, opens the full list for
            // the bound section.
            ActivityMoreMovieList.launch(getContext(), sectionInfo);
        }
    }

    @Override
    public void onRefresh() {
        if (sectionInfo == null || sectionInfo.getVodList() == null || sectionInfo.getVodList().isEmpty()) {
            return;
        }
        ArrayList<DramaBean> data = sectionInfo.getMovieList(pageSize);
        if (data != null && !data.isEmpty()) {
            // Large screens always use the grid built in bindData's large-screen branch, whatever
            // the card style.
            if (DeviceCompatHelper.getInstance().isLargeScreen()) {
                renderPadCards(data);
            } else {
                // Styles outside 1 to 7 match no case and render nothing here.
                switch (sectionInfo.getCardStyle()) {
                    case 1:
                    case 2:
                    case 3:
                        renderGridCards(data);
                        break;
                    case 4:
                    case 5:
                        renderRowCards(data, sectionInfo.getMaxRow());
                        break;
                    case 6:
                    case 7:
                        renderWideCard(data);
                        requestLayout();
                        break;
                }
            }
            // Shown only when the section yielded dramas; an empty or null result leaves
            // visibility unchanged.
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void bindData(CardItemData mData) {
        sectionInfo = (SectionsCardInfo) mData.getData();
        // A non-empty String extra becomes the second more label's text and makes it open the
        // list; any other extra hides that label. This runs before the empty-section check, so it
        // applies even when the card then hides.
        if (mData.getExtra() instanceof String) {
            String moreText = (String) mData.getExtra();
            if (!TextUtils.isEmpty(moreText)) {
                viewHolder.moreTextView.setText(moreText);
                viewHolder.moreTextView.setOnClickListener(this);
            } else {
                viewHolder.moreTextView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.moreTextView.setVisibility(View.GONE);
        }
        if (sectionInfo == null || sectionInfo.getVodList() == null || sectionInfo.getVodList().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        viewHolder.titleView.setText(sectionInfo.getSectionName());

        // Large screens use setRawCount(4) with grid rate 1.55 and child clipping off, so cards
        // can draw outside their cells; pageSize = maxRow * 4, so 2 rows give 8 dramas.
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            gridView = new CustomGridView(getContext());
            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);
            gridView.setGridRate(1.55f);
            gridView.setRawCount(4);
            pageSize = sectionInfo.getMaxRow() * 4;
            viewHolder.wrapperView.addView(gridView);

        } else {
            // Each grid style multiplies maxRow by the value it passes to setRawCount: style 1
            // uses 3, so maxRow 2 gives pageSize 6, and styles 2 and 3 use 2 with different grid
            // rates.
            switch (sectionInfo.getCardStyle()) {
                case 1:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.6f);
                    gridView.setRawCount(3);
                    pageSize = sectionInfo.getMaxRow() * 3;
                    viewHolder.wrapperView.addView(gridView);
                    break;
                case 2:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.15f);
                    gridView.setRawCount(2);
                    pageSize = sectionInfo.getMaxRow() * 2;
                    viewHolder.wrapperView.addView(gridView);
                    break;
                case 3:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(.73f);
                    gridView.setRawCount(2);
                    pageSize = sectionInfo.getMaxRow() * 2;
                    viewHolder.wrapperView.addView(gridView);
                    break;
                case 4:
                case 5:
                    // Clipping is turned off on this card, the row and the scroll view so cards
                    // can draw past their bounds. pageSize = maxRow * 5 matches the five groups
                    // renderRowCards builds when maxRow is above 1.
                    setClipToPadding(false);
                    setClipChildren(false);
                    rowContainer = new LinearLayout(getContext());
                    rowContainer.setOrientation(LinearLayout.HORIZONTAL);
                    rowContainer.setClipToPadding(false);
                    rowContainer.setClipChildren(false);
                    pageSize = sectionInfo.getMaxRow() * 5;
                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
                    horizontalScrollView.setClipToPadding(false);
                    horizontalScrollView.setClipChildren(false);
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);
                    horizontalScrollView.addView(rowContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                            .MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    horizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_ALWAYS);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams
                            .MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    viewHolder.wrapperView.addView(horizontalScrollView, rowLp);
                    break;
                case 6:
                case 7:
                    setClipToPadding(false);
                    setClipChildren(false);
                    card4View = new FeedIndexDynamicItemViewCard4(getContext());
                    card4View.setClipToPadding(false);
                    card4View.setClipChildren(false);
                    // Styles 6 and 7 share the wide card and differ only by this flag.
                    card4View.setCardStyle(sectionInfo.getCardStyle() == 7);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The -10 * dp side margins stretch the wide card past both edges of
                    // wrapperView.
                    lp.setMargins(-10 * dp, 0, -10 * dp, 0);
                    viewHolder.wrapperView.addView(card4View, lp);
                    break;
                default:
                    // Unknown styles hide the card and return before the final
                    // setVisibility(VISIBLE).
                    setVisibility(GONE);
                    return;
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * Shows either the more-and-refresh pair or the second more label, never both; isParent true
     * selects the second label.
     */
    protected void setMoreStyle(boolean isParent) {
        viewHolder.moreView.setVisibility(isParent ? GONE : VISIBLE);
        viewHolder.refreshView.setVisibility(isParent ? GONE : VISIBLE);
        viewHolder.moreTextView.setVisibility(isParent ? VISIBLE : GONE);
    }

    public interface OnDynamicDataLoadListener {
    }

    public OnDynamicDataLoadListener dataListener;

    public void setOnDynamicDataLoadListener(OnDynamicDataLoadListener listener) {
        this.dataListener = listener;
    }

    static class ViewHolder {
        TextView titleView, moreView, refreshView, moreTextView;
        FrameLayout wrapperView;

        ViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_title);
            moreView = (TextView) v.findViewById(R.id.tv_more);
            moreTextView = (TextView) v.findViewById(R.id.tv_more_2);
            refreshView = (TextView) v.findViewById(R.id.tv_refresh);
            wrapperView = (FrameLayout) v.findViewById(R.id.layout_wrapper);
        }
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
