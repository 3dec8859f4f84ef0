/*
 * The tab title for one episode page. It shows the tag's name, turns black when its page is
 * selected and grey otherwise, and adds end padding when marked as the last tab.
 */
package com.galvivo.module.player.episode_pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class EpisodeTitleView extends PagerTitleView {
    static class ViewHolder {
        TextView titleText;

        ViewHolder(View view) {
            titleText = view.findViewById(R.id.tv_title);
        }
    }

    private ViewHolder mViewHolder;
    /**
     * Only written. Calling setLastItemFlag(false) does not remove padding added earlier.
     */
    private boolean mLastItemFlag = false;

    public EpisodeTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.episode_title_view;
    }

    @Override
    protected void initView() {
        // onSetPagerTag and onPageSelected use this holder, so they rely on initView having run
        // first.
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean selected, PagerTag pagerTag) {
        if (selected) {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_black));
        } else {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag pagerTag) {
        mViewHolder.titleText.setText(pagerTag.name);
    }

    public void setLastItemFlag(boolean lastItemFlag) {
        mLastItemFlag = lastItemFlag;

        if (lastItemFlag) {
            // Sets the right padding to DP * 43 and the other three paddings to 0.
            mViewHolder.titleText.setPadding(0, 0, DP * 43, 0);
        }
    }
}
