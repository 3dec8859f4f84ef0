/*
 * Lays out at most the first four adapter items as a stack of cards centred in the RecyclerView.
 * Each card is added from the back of the stack forward, so position 0 draws on top. Each card
 * behind the top one is scaled down by 0.11 per slot and raised by a thirteenth of its height per
 * slot; position 3 takes the same slot as position 2, so it sits exactly behind it. Only the top
 * card gets a touch listener, which starts an ItemTouchHelper swipe on the down event.
 * CardItemTouchHelperCallback then animates the stack, and after a removal a data-set change
 * brings layout back here.
 */
package com.galvivo.views.core;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The view laid out for position 0 in the most recent layout pass. It is set only in
     * onLayoutChildren and stays null until the first pass.
     */
    public View topView;

    /**
     * Used by the touch listener to find the top card's holder and start its swipe.
     */
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper) {
        super();

        this.recyclerView = requireNonNull(recyclerView);
        this.itemTouchHelper = requireNonNull(itemTouchHelper);
    }

    private <T> T requireNonNull(T t) {
        return Objects.requireNonNull(t);
    }
    /**
     * 关键方法,必须重写
     *
     * @return 返回RecyclerView.LayoutParams
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children are measured at their wrap-content size and then centred in onLayoutChildren.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 关键方法,必须重写
     * 确定每个item的位置
     *
     * @param recycler 回收对象
     * @param state    reycle状态信息
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All attached views are scrapped first, so each pass rebuilds the stack from the current
        // positions.
        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();

        // With more than three items, only positions 3 down to 0 are laid out. Later items stay
        // unbound until earlier ones are removed.
        if (itemCount > 3) {
            // Going from the back forward adds the deepest card first, so child index order is the
            // reverse of position order. onChildDraw in the callback relies on this.
            for (int i = 3; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                // Half the spare space on each side centres the card. For example, a 900 px card
                // in a 1080 px parent gets a left edge of 90.
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));
                // Position 3 takes slot 2: scale 0.78, raised by 2h/13. Because this is integer
                // division, a height of 1000 gives 2000 / 13 = 153 px.
                if (i == 3) {
                    view.setScaleX(1 - 0.11f * (i - 1));
                    view.setScaleY(1 - 0.11f * (i - 1));
                    view.setTranslationY(-(view.getMeasuredHeight()) * (i - 1) / 13);
                } else if (i > 0) {
                    view.setScaleX(1 - 0.11f * (i));
                    view.setScaleY(1 - 0.11f * (i));
                    view.setTranslationY(-(view.getMeasuredHeight()) * (i) / 13);
                } else {
                    // Only the top card gets the listener that starts a swipe.
                    view.setOnTouchListener(touchListener);
                    topView = view;
                }
            }
        } else {
            // With three or fewer items, every item is laid out. With none, nothing is added and
            // topView keeps its previous value.
            for (int i = itemCount - 1; i >= 0; i--) {

                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + getDecoratedMeasuredWidth(view),
                        heightSpace / 2 + getDecoratedMeasuredHeight(view));

                if (i > 0) {
                    view.setScaleX(1 - 0.11f * (i));
                    view.setScaleY(1 - 0.11f * (i));
                    view.setTranslationY(-(view.getMeasuredHeight()) * (i) / 13);
                } else {
                    view.setOnTouchListener(touchListener);
                    topView = view;
                }
            }
        }
    }

    /**
     * Starts the swipe on ACTION_DOWN and returns false, so the event still goes on to the view's
     * own handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);

            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startSwipe(childViewHolder);
            }
            return false;
        }
    };

}
