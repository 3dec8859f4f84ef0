package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the cards of a card list. A card inflates its layout when it is created, is bound to
 * the data of one item, handles its own clicks and reports what happened to the list owner
 * through {@link #dispatchEvent(int)} and {@link #dispatchEventWithData(int, Object)}.
 */
public abstract class AbsCardItemView extends RelativeLayout implements ICardItemView<CardItemData> {

    /**
     * Receives the events a card reports.
     */
    public interface OnCardItemActionListener {
        void onCardItemAction(int action, Object data, AbsCardItemView view);
    }

    /**
     * The layout variant of the card: 1 for the horizontal form, 0 otherwise.
     */
    protected int layoutStyle;
    /**
     * The pixels of 1dp.
     */
    protected int dp = 1;

    private OnCardItemActionListener actionListener;

    public AbsCardItemView(Context context) {
        super(context);
        init(null);
    }

    public AbsCardItemView(Context context, boolean isHorizon) {
        super(context);
        // Set before the layout is inflated, so getLayoutId can pick the variant.
        layoutStyle = isHorizon ? 1 : 0;
        init(null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Attributes are read first, then the layout is inflated into this view and handed to
     * initView. A layout id of -1 inflates nothing and passes this view itself.
     */
    private void init(AttributeSet attrs) {
        // Rounded to the nearest pixel: a density of 2.75 gives 3, and 1.5 gives 2.
        dp = (int) (getResources().getDisplayMetrics().density + 0.5f);
        readAttributes(attrs);
        // getLayoutId and initView run inside the base constructor, before a subclass's field
        // initialisers. They must not rely on those fields.
        int layoutId = getLayoutId();
        View content = this;
        if (layoutId != -1) {
            // Inflating into this view as root attaches the layout and returns this view, so
            // initView gets this view in both branches.
            content = LayoutInflater.from(getContext()).inflate(layoutId, this);
        }
        initView(content);
    }

    /**
     * Reads the card's own XML attributes; attrs is null for cards created in code.
     */
    protected void readAttributes(AttributeSet attrs) {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    public abstract void bindData(CardItemData data);

    /**
     * Binds the card to a bare data object at the given list position.
     */
    public void bindDrama(int position, Object data) {
        // A fresh item with card type 0 and no extra; only data and position are set.
        CardItemData item = new CardItemData(data);
        item.position = position;
        bindData(item);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setOnCardItemActionListener(OnCardItemActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Reports an event with no data to the list owner.
     */
    protected void dispatchEvent(int action) {
        dispatchEventWithData(action, null);
    }

    /**
     * Reports an event and its data to the list owner; nothing happens while no owner listens.
     */
    protected void dispatchEventWithData(int action, Object data) {
        if (actionListener != null) {
            actionListener.onCardItemAction(action, data, this);
        }
    }
}
