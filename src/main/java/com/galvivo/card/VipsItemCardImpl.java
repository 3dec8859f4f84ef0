/*
 * Shows one product row (info, name and price) and highlights it when selected. bindData keeps the
 * bound RespProduct so getProductModel can return it later. setSelected copies the selected state
 * onto the inner layout and shows the tips label. Both methods read viewHolder, so initView must
 * have run before either is called.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.RespProduct;
import com.galvivo.utils.BirdFormatUtils;

public class VipsItemCardImpl extends AbsCardItemView {

    private ViewHolder viewHolder;
    private RespProduct product;

    /**
     * Returns the product from the last bindData call that had non-null data, or null if there has
     * been none.
     */
    public RespProduct getProductModel() {
        return product;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vips_item_card_impl;
    }

    public VipsItemCardImpl(Context context) {
        super(context);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipsItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);
    }

    @Override
    public void bindData(CardItemData data) {
        // With null data nothing changes, so both the stored product and the text views keep their
        // earlier values.
        if (data.getData() != null) {
            product = (RespProduct) data.data;

            viewHolder.infoView.setText(product.getInfo());
            viewHolder.nameView.setText(product.getName());
            // The formatted number gets the "元" suffix; for example, whatever BirdFormatUtils
            // returns for the price is shown followed by 元.
            viewHolder.priceView.setText(BirdFormatUtils.formatNumber(product.getPrice()) + "元");
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Reads isSelected() after super.setSelected, so the inner layout's state-based drawables
        // follow the state that was just stored.
        viewHolder.contentLayout.setSelected(isSelected());
        // The tips label takes up space only while the card is selected; otherwise it is GONE, not
        // just hidden.
        viewHolder.tipsView.setVisibility(isSelected() ? VISIBLE : GONE);
    }

    static class ViewHolder {
        TextView nameView;
        TextView infoView;
        TextView priceView;
        TextView tipsView;
        RelativeLayout contentLayout;

        ViewHolder(View root) {
            nameView = root.findViewById(R.id.tv_name);
            infoView = root.findViewById(R.id.tv_info);
            priceView = root.findViewById(R.id.tv_price);
            tipsView = root.findViewById(R.id.tv_tips);
            contentLayout = root.findViewById(R.id.layout_content);
        }
    }
}
