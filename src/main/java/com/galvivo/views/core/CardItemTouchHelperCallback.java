/*
 * Drives swiping of the top card in the stack that CardLayoutManager lays out, and refuses drag
 * reordering. While a swipe is drawn, the top card tilts and the cards behind it grow and rise
 * toward the next slot, in proportion to how far the drag has gone toward the swipe threshold. A
 * finished swipe removes the item from the shared list, refreshes the whole adapter and reports to
 * the OnSwipeListener, with an extra call once the adapter is empty. The hint methods play a short
 * run of synthetic touch events on the first card's parent, so the usual swipe path runs without
 * the user touching the screen.
 */
package com.galvivo.views.core;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

/**
 * 卡片视图的滑动监听callback.
 *
 * @param <T> The type of items in the data set.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {
    /**
     * The list behind the adapter. onSwiped removes from it by layout position, so it must be the
     * list the adapter reads, in the same order.
     */
    private List<T> items;
    private final RecyclerView.Adapter adapter;
    private OnSwipeListener<T> listener;

    /**
     * The animator for the current hint. Its update callback cancels it on the frame whose value
     * is 1.
     */
    private ValueAnimator animator;
    /**
     * Position of the synthetic pointer during a hint. touchX is reset to 0 before each hint, so
     * the first frame is recognised as the down event.
     */
    private float touchY = 0f;
    private float touchX = 0f;
    /**
     * Set for the length of a hint, so that startHintAnimation returns at once instead of starting
     * a second, overlapping gesture.
     */
    private boolean animating = false;

    public CardItemTouchHelperCallback(@NonNull RecyclerView.Adapter adapter, @NonNull List<T> items) {
        this.adapter = requireNonNull(adapter);
        this.items = requireNonNull(items);
    }

    /**
     * Resets the tilt that onChildDraw applies, so that a card that is recycled or that snaps back
     * does not stay rotated.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }

    /**
     * Drag flags are always 0. Swipe flags allow left and right only while the list uses
     * CardLayoutManager; any other layout manager gets 0, which turns swiping off.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0,
                recyclerView.getLayoutManager() instanceof CardLayoutManager ? (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0);
    }

    /**
     * Cards cannot be reordered, so the items stay where they are.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }


    /**
     * 监听swipe的回调.
     */
    public void setOnSwipeListener(OnSwipeListener<T> onSwipeListener) {
        this.listener = onSwipeListener;
    }


    /**
     * Passes left = false, so the synthetic pointer moves toward larger x.
     */
    public void hintSwipeRight(RecyclerView recyclerView) {
        startHintAnimation(recyclerView, false);
    }

    public void hintSwipeLeft(RecyclerView recyclerView) {
        startHintAnimation(recyclerView, true);
    }

    /**
     * 模拟触摸事件自动滑动顶部卡片，引导用户去滑动
     */
    private void startHintAnimation(RecyclerView recyclerView, final boolean left) {
        // A new hint is ignored while one is running, when no RecyclerView is given, or when
        // nothing is attached for adapter position 0.
        if (animating) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        // Only adapter position 0 is used, which is the card CardLayoutManager places on top.
        final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
        if (viewHolder == null) {
            return;
        }

        animator = new ValueAnimator();
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        // The synthetic pointer starts at the centre of the parent's hit rectangle and moves along
        // its width.
        final Rect rect = new Rect();
        ((View) viewHolder.itemView.getParent()).getHitRect(rect);
        touchX = 0;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                long currentTime;
                int type = MotionEvent.ACTION_DOWN;
                // On the first frame (value 0, with touchX still reset) the pointer is placed at
                // the centre and ACTION_DOWN is sent. In CardLayoutManager, that down event on the
                // top card is what starts the swipe.
                if ((value == 0) && touchX == 0) {
                    touchX = rect.centerX();
                    touchY = rect.centerY();
                    animating = true;
                    type = MotionEvent.ACTION_DOWN;
                } else if (value == 1) {
                    type = MotionEvent.ACTION_UP;
                    animator.cancel();
                    animating = false;
                } else {
                    // Every frame in between moves the pointer a tenth of the rectangle's width.
                    // For example, a 1080 px wide rectangle gives 108 px per frame. The total
                    // distance therefore depends on how many frames fit into the 200 ms, not on
                    // the time that has passed.
                    touchX = touchX + (left ? -1 : 1) * (rect.width() / 10F);
                    type = MotionEvent.ACTION_MOVE;
                    animating = true;
                }
                // Down time and event time are both set to the current uptime, which is what
                // MotionEvent.obtain expects.
                currentTime = SystemClock.uptimeMillis();
                MotionEvent motionEvent = MotionEvent.obtain(currentTime, currentTime, type, touchX, touchY, 0);
                ((ViewGroup) viewHolder.itemView.getParent()).dispatchTouchEvent(motionEvent);
            }
        });
        animator.start();
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View item = viewHolder.itemView;
        // Only a swipe in progress changes the stack. The threshold is the RecyclerView width
        // times getSwipeThreshold; at ItemTouchHelper's default of 0.5 and a width of 1080 px,
        // that is 540 px.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // 滑动距离相对于滑动阈值的比例，限制在 [-1, 1]
            float ratio = dX / getSwipeThresholdPx(recyclerView, viewHolder);
            if (ratio > 1) {
                ratio = 1f;
            } else if (ratio < -1) {
                ratio = -1f;
            }
            // Tilts the top card by up to ±15 degrees. For example, a dX of 270 against a 540 px
            // threshold gives a ratio of 0.5 and a tilt of 7.5 degrees.
            item.setRotation(ratio * 15);
            int num = recyclerView.getChildCount();

            // Children are in reverse position order, so the last child is the top card being
            // swiped, and it is left out. With more than three children, child 0 is position 3; it
            // shares the third card's slot and stays in place. For the other cards, k = num - i -
            // 1 is the card's distance from the top. Its scale goes from 1 - 0.11k up toward the
            // next slot as |ratio| rises: with num 4, i 1 and ratio 0.5, the scale is 0.78 + 0.055
            // = 0.835.
            if (num > 3) {
                for (int i = 1; i < num - 1; i++) {
                    View childCard = recyclerView.getChildAt(i);
                    childCard.setScaleX(1 - 0.11f * (num - i - 1) + Math.abs(ratio) * 0.11f);
                    childCard.setScaleY(1 - 0.11f * (num - i - 1) + Math.abs(ratio) * 0.11f);
                    childCard.setTranslationY(-item.getMeasuredHeight() * (num - i - 1 - Math.abs(ratio)) / 13);
                }
            } else {
                // With three or fewer children, every card below the top one moves, starting from
                // child 0.
                for (int i = 0; i < num - 1; i++) {
                    View childCard = recyclerView.getChildAt(i);
                    childCard.setScaleX(1 - 0.11f * (num - i - 1) + Math.abs(ratio) * 0.11f);
                    childCard.setScaleY(1 - 0.11f * (num - i - 1) + Math.abs(ratio) * 0.11f);
                    childCard.setTranslationY(-item.getMeasuredHeight() * (num - i - 1 - Math.abs(ratio)) / 13);
                }
            }
            // The reported direction follows the sign of ratio: LEFT when negative, RIGHT when
            // positive, and UP when there is no horizontal offset at all.
            if (listener != null) {
                if (ratio != 0) {
                    listener.onSwipeProgress(viewHolder, ratio, ratio < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
                } else {
                    listener.onSwipeProgress(viewHolder, ratio, ItemTouchHelper.UP);
                }

            }
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Removes the touch listener from the swiped view. The next layout pass sets it again on
        // whichever view becomes the top card.
        viewHolder.itemView.setOnTouchListener(null);

        // The layout position is used as the index into items, so the list and the adapter must
        // agree on order.
        int layoutPosition = viewHolder.getLayoutPosition();
        T remove = items.remove(layoutPosition);

        // A full data-set change makes CardLayoutManager build the stack again, starting from the
        // new position 0.
        adapter.notifyDataSetChanged();

        if (listener != null) {
            // Any direction other than LEFT is reported as RIGHT.
            listener.onItemSwiped(viewHolder, remove, direction == ItemTouchHelper.LEFT ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT);
        }
        // Checked after the removal, so onAllSwiped follows the onItemSwiped call for the last
        // remaining item.
        if (adapter.getItemCount() == 0) {
            if (listener != null) {
                listener.onAllSwiped();
            }
        }
    }

    /**
     * Throws NullPointerException from the constructor if the adapter or the list is null.
     */
    private <T> T requireNonNull(T t) {
        return Objects.requireNonNull(t);
    }

    private float getSwipeThresholdPx(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

}
