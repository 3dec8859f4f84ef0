package com.galvivo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a card list: each item's card type picks the card its factory creates, the card
 * is bound to the item and reports its events to the action listener. An optional header view
 * stands before the items and a footer view after them.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.CardViewHolder> {

    /**
     * The lowest ints, so they cannot clash with a card type from the data. Card types must stay
     * above Integer.MIN_VALUE + 1.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    static class CardViewHolder extends RecyclerView.ViewHolder {
        CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    private ICardItemFactory<?, ?> cardFactory;
    private List<CardItemData> data = new ArrayList<>();
    private View headerView;
    private View footerView;
    private AbsCardItemView.OnCardItemActionListener actionListener;

    public void setCardFactory(ICardItemFactory<?, ?> cardFactory) {
        this.cardFactory = cardFactory;
    }

    public void setOnCardItemActionListener(AbsCardItemView.OnCardItemActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Shows the given list itself, not a copy, so later changes to it show after a notify call.
     */
    public void setData(List<CardItemData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<CardItemData> getData() {
        return data;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * Rebinds the item at the given index of the data list.
     */
    public void refreshItem(int position) {
        // Shifted past the header: with a header, data index 2 is adapter position 3.
        notifyItemChanged(position + getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + data.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer is tested after the header, so with no data and both views present, position
        // 0 is the header and position 1 is the footer.
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // The data index is the position minus the header: with a header, position 3 is data item
        // 2.
        return data.get(position - getHeaderCount()).cardType;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = headerView;
        } else if (viewType == TYPE_FOOTER) {
            view = footerView;
        } else {
            // The factory must create AbsCardItemView cards; any other view fails this cast.
            AbsCardItemView card = (AbsCardItemView) cardFactory.createCard(parent.getContext(), viewType);
            card.setOnCardItemActionListener(actionListener);
            view = card;
        }
        // Only views without layout params get them, so a header or footer that comes with its own
        // keeps them.
        if (view.getLayoutParams() == null) {
            // A vertical list gives each card its full width; a horizontal one lets it wrap.
            boolean horizontal = parent instanceof RecyclerView
                    && ((RecyclerView) parent).getLayoutManager() != null
                    && ((RecyclerView) parent).getLayoutManager().canScrollHorizontally();
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    horizontal ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer are shown as given and never bound.
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return;
        }
        CardItemData item = data.get(position - getHeaderCount());
        // Set on every bind, so a card's events report the item's current index, not the one it
        // had when created.
        item.position = position - getHeaderCount();
        ((AbsCardItemView) holder.itemView).bindData(item);
    }
}
