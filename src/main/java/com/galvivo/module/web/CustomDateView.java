/*
 * Provides a date view for the web module that reuses the lock screen date item with its own
 * layout. It builds the inherited view holder and fills in the date once at init. It supplies no
 * attribute model and ignores interpolation, so it stays static.
 */
package com.galvivo.module.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dzxk.android.R;
import com.galvivo.third.screen_lock.views.ScreenLockBaseItemView;
import com.galvivo.third.screen_lock.views.ScreenLockItemDateView;

public class CustomDateView extends ScreenLockItemDateView {
    public CustomDateView(Context context) {
        super(context);
    }

    public CustomDateView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomDateView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected ScreenLockBaseItemView.AttrsModel getTargetModel() {
        return null;
    }

    @Override
    protected void onInitView(View view) {
        // The holder must exist before updateDate fills its views; attrsModel is cleared only
        // after that first update.
        viewHolder = new ScreenLockItemDateView.ViewHolder(this);
        updateDate();
        attrsModel = null;
    }


    @Override
    public void interpolate(float percent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_date_view;
    }

}
