/*
 * Draws one tab title in the live pager strip. It shows the tag name, turns bold when its page is
 * selected and grows as the pager scrolls toward it.
 */
package com.galvivo.module.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class LiveTitleView extends PagerTitleView {
    static class ViewHolder {
        TextView titleText;

        ViewHolder(View view) {
            titleText = view.findViewById(R.id.tv_title);
        }
    }

    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    public LiveTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag tag) {
            // Bold only while selected, regular otherwise.
            mViewHolder.titleText.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onScrolling(float progress) {
        // Scales linearly from 1.0 at progress 0 to 1.6 at progress 1, so 0.5 gives 1.3 on both
        // axes. The text color is also mixed from the progress, and when a tag is set a debug line
        // logs its name and the progress.
        super.onScrolling(progress);

        //scale
        mViewHolder.titleText.setScaleX(1.0f + 0.6f * progress);
        mViewHolder.titleText.setScaleY(1.0f + 0.6f * progress);
        //color
        mViewHolder.titleText.setTextColor(mixColors(Color.BLACK, Color.BLACK, 1.0f - progress));
        if (getPagerTag() != null) {
            DLog.d("LiveTitleView "+ getPagerTag().name + " progress=" +progress);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.titleText.setText(tag.name);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_title_view;
    }
}
