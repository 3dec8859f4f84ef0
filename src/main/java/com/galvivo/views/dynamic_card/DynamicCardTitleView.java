/*
 * Draws the tab title for one dynamic-card page. initView finds the tv_name text and disables
 * child clipping, onSetPagerTag shows the tag's name, and onPageSelected restyles that text. Both
 * of those read mViewHolder, so initView must run first.
 */
package com.galvivo.views.dynamic_card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class DynamicCardTitleView extends PagerTitleView {

    private ViewHolder mViewHolder;

    public DynamicCardTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dynamic_card_title_view;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
        // Clipping is disabled on the traversed ViewGroups, so children that extend past their
        // parent's bounds are still drawn.
        ViewUtils.traverseViews(this, v -> {
            if(v instanceof ViewGroup){
                ViewGroup vg = (ViewGroup) v;
                vg.setClipChildren(false);
                vg.setClipChildren(false);
            }
        });
    }

    static class ViewHolder {

        TextView titleText;

        ViewHolder(View view) {
            titleText = view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag pagerTag) {
        // A selected tab is red at full size; an unselected tab is grey and scaled to 0.875. For
        // example, 16sp text renders at the size of 14sp (16 × 0.875).
        if (isSelected) {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.colorRed));
            mViewHolder.titleText.setScaleX(1f);
            mViewHolder.titleText.setScaleY(1f);
        } else {
            mViewHolder.titleText.setTextColor(getResources().getColor(R.color.color_ff999999));
            mViewHolder.titleText.setScaleX(0.875f);
            mViewHolder.titleText.setScaleY(0.875f);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.titleText.setText(tag.name);
    }

}
