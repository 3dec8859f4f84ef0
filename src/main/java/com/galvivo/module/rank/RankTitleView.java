/*
 * Tab title for the ranking pager. It shows the tag's name, and as the pager scrolls it scales the
 * text and blends its color between the selected and unselected colors by the scroll progress.
 */
package com.galvivo.module.rank;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class RankTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;

    private boolean mLastItemFlag = false;

    private int mSelectColor = 0xff000000;
    private int mUnselectColor = 0xff999999;

    public PagerTag mPagerTag;


    /**
     * Last progress passed to onScrolling, kept so that setSelectColor can repaint with new colors
     * at the same scroll state.
     */
    private float mProgress = 1;

    public RankTitleView(Context context) {
        super(context);

    }


    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }


    @Override
    public void onScrolling(float progress) {
        // Progress 1 scales the title to 1.3 times, 0.5 to 1.15 and 0 to normal size; the color
        // comes from mixColors with weight 1 - progress.
        mProgress = progress;
        mViewHolder.titleView.setScaleX(1f + 0.3f * progress);
        mViewHolder.titleView.setScaleY(1f + 0.3f * progress);
        mViewHolder.titleView.setTextColor(mixColors(mUnselectColor, mSelectColor, 1f - progress));
    }

    @Override
    public void onPageSelected(Boolean aBoolean, PagerTag tag) {

    }


    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mPagerTag = pagerTag;
        mViewHolder.titleView.setText(mPagerTag.name);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_tab_item;
    }

    public void setLastItemFlag(boolean lastItemFlag) {

        mLastItemFlag = lastItemFlag;
    }

    /**
     * The first argument becomes the selected color and the second the unselected one. onScrolling
     * is replayed so the change shows at once.
     */
    public void setSelectColor(int colorStart,int colorEnd) {

        mSelectColor = colorStart;
        mUnselectColor = colorEnd;
        onScrolling(mProgress);
    }

    static class ViewHolder {

        TextView titleView;

        ViewHolder(View root) {
            titleView = root.findViewById(R.id.tv_title);
        }
    }
}
