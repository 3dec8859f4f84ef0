package com.galvivo.views.carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of an {@link InfiniteCarouseView}: one card per item, made by the subclass. When it loops,
 * it counts the items over and over, so the pager can move on past the last item to the first.
 */
public abstract class InfiniteCarouseAdapter extends PagerAdapter {

    /**
     * How many times the items are counted over when the carousel loops.
     */
    static final int LOOP_ROUNDS = 1000;

    private List<Object> items = new ArrayList<>();
    private boolean infiniteLoop;
    private final Map<View, CardItemData> shownData = new HashMap<>();
    private View primaryView;

    /**
     * Creates the card for a page; the adapter binds it to the data.
     */
    protected abstract ICardItemView createItemView(CardItemData data);

    /**
     * Called when a page becomes the current one.
     */
    protected void onItemShow(View view, CardItemData data) {
    }

    void setItems(List<Object> items, boolean infiniteLoop) {
        this.items = items;
        this.infiniteLoop = infiniteLoop;
        // Cleared so the first page of the new items is reported to onItemShow.
        primaryView = null;
        notifyDataSetChanged();
    }

    /**
     * The number of items (not of pages).
     */
    int getItemCount() {
        return items.size();
    }

    boolean isLooping() {
        return infiniteLoop && items.size() > 1;
    }

    @Override
    public int getCount() {
        // Three looping items give 3000 pages. A single item never loops, so it gives one page.
        return isLooping() ? items.size() * LOOP_ROUNDS : items.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Maps a page to its item; page 1501 of 3 items is item 1, which is also the position the
        // card receives.
        int itemIndex = position % items.size();
        CardItemData data = new CardItemData(items.get(itemIndex));
        data.position = itemIndex;
        ICardItemView itemView = createItemView(data);
        itemView.bindData(data);
        View view = (View) itemView;
        container.addView(view);
        shownData.put(view, data);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        shownData.remove(object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem runs on every layout pass; comparing with the last view makes onItemShow
        // fire once per page change.
        if (object != primaryView) {
            primaryView = (View) object;
            onItemShow(primaryView, shownData.get(object));
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so new items always show.
        return POSITION_NONE;
    }
}
