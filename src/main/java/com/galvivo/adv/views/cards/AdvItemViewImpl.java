/*
 * Shows one advertisement card: the model taken from CardItemData supplies the picture URL loaded
 * into a cached ImageView, and a click reports a statistic and then passes the same model up
 * through dispatchEventWithData. bindData reads viewHolder, so initView must have run first.
 */
package com.galvivo.adv.views.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;

public class AdvItemViewImpl extends AbsCardItemView implements View.OnClickListener {
    /**
     * Holds the image view found once in the inflated root, so each bind avoids another lookup.
     */
    static class ViewHolder{
        ImageView image;
        ViewHolder(View rootView) {
            this.image = rootView.findViewById(R.id.adv_iv_image);
        }
    }
    private ViewHolder viewHolder;
    private AdvItemModel item;

    public AdvItemViewImpl(Context context) {
        super(context);
    }

    public AdvItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvItemViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_item_view;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
    }

    @Override
    public void onClick(View v) {
        // The click is reported before dispatchEventWithData, so the statistic is sent even if the
        // click handler leaves the screen.
        AdStatisticHelper.getInstance().reportClick(item);
        dispatchEventWithData(1, item);
    }

    @Override
    public void bindData(CardItemData data) {
        // Null data or a null payload leaves the previously bound item and click state unchanged.
        if (data == null || data.getData() == null) return;
        // A payload of any other type throws ClassCastException here.
        item = (AdvItemModel)data.getData();
        AdvImageLoader.loadImage(viewHolder.image, item.getAdPic());
        // The listener is set only after a successful bind, so onClick runs only once item holds a
        // non-null model.
        setOnClickListener(this);
    }
}
