/*
 * Shows one filter chip (a cover image, a mask and a title) for a TagListBean and lets the user
 * select it. bindTag stores the bean and picks a style from its count. A count of 0 gives round
 * 30dp corners, an enabled mask and a fallback image; any other count gives 4dp corners and the
 * cover loader. Selection lives in the bean itself: setViewSelected writes the flag there and
 * mirrors it onto the child views. A click also clears every sibling chip of this class in the
 * same parent before notifying the listener.
 */
package com.galvivo.views.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.net.data.ConfigIndexModels;
import com.galvivo.utils.BirdImageLoader;
import com.galvivo.views.widgets.RoundFrameLayout;

/*** 电影筛选标签Item ***/
public class FilterItemViewHolder extends BaseLayout implements View.OnClickListener {

    /**
     * Set only by bindTag. onClick and setViewSelected dereference it, so bindTag must be called
     * before the item is clicked or selected.
     */
    private ConfigIndexModels.TagListBean tagBean;
    private OnSelectedListener selectListener;
    private TextView titleView;
    private ImageView coverView;
    private RoundFrameLayout coverFrame;
    private View maskView;

    public FilterItemViewHolder(Context context) {
        super(context);
    }

    public FilterItemViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FilterItemViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.filter_item_view;
    }

    @Override
    protected void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_name);
        coverView = rootView.findViewById(R.id.iv_cover);
        coverFrame = rootView.findViewById(R.id.cover_frame);
        maskView = rootView.findViewById(R.id.view_mask);
        // The listener is attached to the whole item, so a tap anywhere on it counts as a click.
        setOnClickListener(FilterItemViewHolder.this);
    }

    public void bindTag(ConfigIndexModels.TagListBean bean) {
        tagBean = bean;
        titleView.setText(bean.getName());
        // FilterMenuBarView sets the count to 0 for actor chips and to 1 for tag chips, so this
        // branch separates round actor avatars from square tag covers.
        if(bean.getCount() == 0){
            coverFrame.roundLayoutHelper.setCornerRadius(30 * dp, 30 * dp, 30 * dp, 30 * dp);
            maskView.setEnabled(true);
            BirdImageLoader.loadImageWithFallback(coverView, bean.getCover(), R.mipmap.user_icon_default);
        }else{
            coverFrame.roundLayoutHelper.setCornerRadius(4 * dp, 4 * dp, 4 * dp, 4 * dp);
            maskView.setEnabled(false);
            BirdImageLoader.loadCoverImage(coverView, bean.getCover());
        }
        setViewSelected(tagBean.isSelected());
    }

    @Override
    public void onClick(View v) {
        // A negative count makes the chip ignore clicks.
        if(tagBean.getCount() < 0) return;
        // The loop deselects every FilterItemViewHolder under the parent, including this one. The
        // next line therefore flips false to true: a click always leaves this chip selected. The
        // parent must be a ViewGroup for these casts to succeed.
        for (int i = 0; i < ((ViewGroup) getParent()).getChildCount(); i++) {
            View child = ((ViewGroup) getParent()).getChildAt(i);
            if(child instanceof FilterItemViewHolder){
                ((FilterItemViewHolder) child).setViewSelected(false);
            }
        }
        setViewSelected(!tagBean.isSelected());
        if(selectListener != null) selectListener.onSelected(tagBean);
    }

    public void setOnSelectedListener(OnSelectedListener l){
        selectListener = l;
    }

    public interface OnSelectedListener {

        void onSelected(ConfigIndexModels.TagListBean bean);

    }

    /**
     * Writes the flag into the bean first, so a later bindTag of the same bean shows the same
     * state. The title turns red when selected and grey otherwise.
     */
    public void setViewSelected(boolean isSelected){
        tagBean.setSelected(isSelected);
        coverView.setSelected(isSelected);
        maskView.setSelected(isSelected);
        titleView.setSelected(isSelected);
        titleView.setTextColor(getColorCompat(isSelected ? R.color.colorRed : R.color.color_ff666666));
    }

}
