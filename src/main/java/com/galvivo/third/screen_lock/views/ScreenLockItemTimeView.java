/*
 * Time item for the lock screen. onInitView finds the time text and builds a target model scaled
 * to 0.413 on both axes. That model's offsets are derived from R.dimen.d as the width and 64dp as
 * the height. updateTime fills the text from ScreenLockDateHelper, both at init and whenever it is
 * called again.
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
 * 时间
 */
public class ScreenLockItemTimeView extends ScreenLockBaseItemView {
    private float topDimen;
    private float middleDimen;
    private float offsetDimen;
    private ViewHolder viewHolder;
    private AttrsModel attrsModel;

    public ScreenLockItemTimeView(Context context) {
        super(context);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockItemTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(View containView) {
        // Looks up the text view on this view itself.
        viewHolder = new ViewHolder(this);
        topDimen = getResources().getDimension(R.dimen.b);
        middleDimen = getResources().getDimension(R.dimen.c);
        offsetDimen = topDimen - middleDimen;
        float width = getResources().getDimension(R.dimen.d);
        float height = DensityUtil.dp2px(64);
        float scale = 0.413f;
        // Shifts left by half the scaled width: with a width of 300px, left is -61.95.
        float left = -width * scale * 0.5f;
        // At density 3 the height is 192px, so top is offsetDimen minus 39.648.
        float top = offsetDimen - height * scale * 0.5f;
        attrsModel = new AttrsModel(left, top);
        attrsModel.scaleY = scale;
        attrsModel.scaleX = scale;
        updateTime();
    }

    @Override
    public int getLayoutId() {
        return R.layout.j;
    }

    @Override
    protected AttrsModel getTargetModel() {
        return attrsModel;
    }

    public void updateTime() {
        // Before onInitView there is no text view, so the call is skipped.
        if (viewHolder == null) {
            return;
        }
        viewHolder.timeText.setText(ScreenLockDateHelper.getTime());
    }

    static class ViewHolder {
        TextView timeText;

        ViewHolder(View containView) {
            timeText = (TextView) containView.findViewById(R.id.B);
        }
    }
}
