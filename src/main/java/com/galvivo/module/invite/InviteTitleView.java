/*
 * Renders one tab title as a name and a count, and recolours both when its page is selected.
 * initView builds the ViewHolder that the other two methods write through, so it has to run before
 * any tag is set or any page is selected. Each title takes half the measured width, which fits the
 * two pages FragmentInviteHost creates.
 */
package com.galvivo.module.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class InviteTitleView extends PagerTitleView {

    // 标题使用的控件
    static class ViewHolder {
        TextView countText;         // 标题中显示的数字
        TextView nameText;          // 标题中显示的内容

        ViewHolder(View view) {
            this.countText = view.findViewById(R.id.tv_info);
            this.nameText = view.findViewById(R.id.tv_name);
        }
    }

    private ViewHolder mViewHolder;

    public InviteTitleView(Context context) {
        super(context);
    }


    // 界面滑动的时候对于头部的改变
    @Override public void onPageSelected(Boolean selected, PagerTag tag) {
        // Both texts always get the same colour: red when selected, grey otherwise.
        if (selected) {
            mViewHolder.nameText.setTextColor(getResources().getColor(R.color.colorRed));       // 选中使用的颜色
            mViewHolder.countText.setTextColor(getResources().getColor(R.color.colorRed));
        } else {
            mViewHolder.countText.setTextColor(getResources().getColor(R.color.color_ff666666));        // 未选中使用的文本颜色
            mViewHolder.nameText.setTextColor(getResources().getColor(R.color.color_ff666666));
        }
    }


    @Override
    protected void onSetPagerTag(PagerTag tag) {
        this.mViewHolder.nameText.setText(tag.name);
        String[] obj = (String[]) tag.obj;
        // Index 1 of the tag's String[] must be a whole number; for "5" the count text is
        // formatCount(5) followed by a suffix, and a non-numeric value throws
        // NumberFormatException.
        int count = Integer.parseInt(obj[1]);
        this.mViewHolder.countText.setText(StringUtils.formatCount(count) + "\u4eba");
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invite_title_view;
    }

    @Override
    public float getMeasureWidthPercent() {
        return 0.5f;
    }
}
