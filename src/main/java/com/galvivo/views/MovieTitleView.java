/*
 * A pager tab title that takes half of its grandparent's measured width and blends its text color
 * by scroll progress. onPageSelected maps a selected tab to progress 1 and any other to 0 through
 * onScrolling. onSetPagerTag shows the tag name, adding a formatted count when the tag's Integer
 * object is non-zero.
 */
package com.galvivo.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class MovieTitleView extends PagerTitleView {
    private boolean mLastItemFlag = false;

    private ViewHolder mViewHolder;

    public MovieTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs both a parent and a grandparent at measure time. The grandparent's last measured
        // width is halved into an exact spec, so 1080 gives 540.
        View parentView = (View)this.getParent().getParent();
        int width = parentView.getMeasuredWidth() / 2;

        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(width, heightMeasureSpec);
    }

    @Override
    public void onPageSelected(Boolean isScrollingPage, PagerTag pager) {
        if (isScrollingPage) {
            onScrolling(1.0f);
        } else {
            onScrolling(0.0f);
        }

    }

    @Override
    public void onScrolling(float percent) {
        super.onScrolling(percent);
        // The mix weight runs opposite to percent, so a selected tab (1.0) passes 0 and an
        // unselected tab passes 1.
        mViewHolder.titleView.setTextColor(mixColors(0xff999999, 0xffe9463c, 1.0f - percent));
    }

    @Override
    protected void onSetPagerTag(PagerTag pager) {
        // The tag's obj must be an Integer here. A count of zero shows the name alone.
        if((Integer)pager.obj == 0) {
            mViewHolder.titleView.setText(pager.name);
        } else {
            mViewHolder.titleView.setText(pager.name + " " + StringUtils.formatCount((Integer)pager.obj));
        }
    }

    static class ViewHolder {
        TextView titleView;
        ViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_title_view;
    }
}
