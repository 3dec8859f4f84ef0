/*
 * Pager tab title that shows the tab's name and tints its text between two fixed colours.
 * onPageSelected maps selection to an offset of 1 and deselection to 0. onTabClicked passes that
 * offset on to the base scrolling handler and mixes 0xff999999 and 0xffe9463c with weight 1 -
 * offset.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FeedbackTitleView extends PagerTitleView {
    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public FeedbackTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag data) {
        if (isSelected) {
            onTabClicked(1);
        } else {
            onTabClicked(0);
        } 
    }

    @Override
    protected void onSetPagerTag(PagerTag data) {
        mViewHolder.titleText.setText(data.name);
    }

    /**
     * An offset of 1 gives a mix weight of 0 and an offset of 0 gives a weight of 1. Values in
     * between, such as 0.5, give an in-between colour.
     */
    public void onTabClicked(float offset) {
        super.onScrolling(offset);
        int startColor = 0xff999999;
        int endColor = 0xffe9463c;
        int mixColor = PagerTitleView.mixColors(startColor, endColor, 1f - offset);
        mViewHolder.titleText.setTextColor(mixColor);
    }

    public void setLastItemFlag(boolean itemFlag) {
        mLastItemFlag = itemFlag;
    } 

    @Override
    public float getMeasureWidthPercent() {
        return 0.5f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_title_view;
    }

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View rootView) {
            titleText = rootView.findViewById(R.id.tv_title);
        }
    }
}
