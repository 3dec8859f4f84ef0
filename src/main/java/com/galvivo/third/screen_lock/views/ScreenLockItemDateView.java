/*
 * Date item for the lock screen. onInitView finds the date and week text views and builds a target
 * model 90dp from the left and 10dp below R.dimen.b minus R.dimen.c. It then fills both texts from
 * ScreenLockDateHelper. interpolate adds a fade of the week text on top of the base behaviour, and
 * updateDate can be called again to refresh both strings.
 */
package com.galvivo.third.screen_lock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.third.R;
import com.galvivo.third.screen_lock.ScreenLockDateHelper;
import com.galvivo.utils.utils.DensityUtil;

/**
 * 日期
 */
public class ScreenLockItemDateView extends ScreenLockBaseItemView {
    protected AttrsModel attrsModel;
    protected ViewHolder viewHolder;
    private float topDimen;
    private float middleDimen;
    private float offsetDimen;

    public ScreenLockItemDateView(Context context) {
        super(context);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View containView) {
        // Looks up the views on this view itself rather than on the passed container.
        viewHolder = new ViewHolder(this);
        topDimen = getResources().getDimension(R.dimen.b);
        middleDimen = getResources().getDimension(R.dimen.c);
        offsetDimen = topDimen - middleDimen;
        float left = DensityUtil.dp2px(90);
        float top = DensityUtil.dp2px(10) + offsetDimen;
        attrsModel = new AttrsModel(left, top);
        // Fills the text at once, so the item never shows its layout defaults.
        updateDate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.g;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    @Override
    public void interpolate(float ratio) {
        super.interpolate(ratio);
        if (viewHolder == null) {
            return;
        }
        // Week text alpha goes from 0.5 at ratio 0 to 0 at ratio 1. For example, ratio 0.4 gives
        // 0.3.
        viewHolder.weekText.setAlpha(0.5f - ratio * 0.5f);
    }

    public void updateDate() {
        // Before onInitView there is nothing to fill, so the call is a no-op.
        if (viewHolder == null) {
            return;
        }
        viewHolder.dateText.setText(ScreenLockDateHelper.getDate());
        viewHolder.weekText.setText(ScreenLockDateHelper.getWeek());
    }

    public static class ViewHolder {
        TextView dateText;
        TextView weekText;

        public ViewHolder(View containView) {
            dateText = (TextView) containView.findViewById(R.id.y);
            weekText = (TextView) containView.findViewById(R.id.z);
        }
    }
}
