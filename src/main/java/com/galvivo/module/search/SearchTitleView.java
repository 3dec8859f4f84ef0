/*
 * Tab title for the search pager that shows the tab's name and scales and recolors its text as the
 * pager scrolls.
 */
package com.galvivo.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

/**
 *自定义标题
 */

public class SearchTitleView extends PagerTitleView {
    private ViewHolder mViewHolder;
    private boolean mLastItemFlag = false;

    static class ViewHolder {
        TextView titleText;

        ViewHolder(View v) {
            titleText = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    public SearchTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onScrolling(float degree) {
        super.onScrolling(degree);
        // Scale is 1 + 0.3 × degree, so degree 0 gives 1.0, 0.5 gives 1.15 and 1 gives 1.3; the
        // color blend uses 1 − degree, so it runs opposite to the scale.
        mViewHolder.titleText.setScaleX(1.0f + 0.3f * degree);
        mViewHolder.titleText.setScaleY(1.0f + 0.3f * degree);
        mViewHolder.titleText.setTextColor(mixColors(0xff999999, 0xffe9463c, 1.f - degree));
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        // The text is set from the tab's name each time a tag is assigned.
        mViewHolder.titleText.setText(pagerTag.name);
    }

    @Override
    public void onPageSelected(Boolean position, PagerTag pagerTag) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_title_view;
    }
}
