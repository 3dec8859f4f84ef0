/*
 * Renders one user-level entry. initView caches the text views once, and bindData copies the name,
 * extra and info strings of a UserLevelsModel payload into them.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.data.UserLevelsModel;

public class TaskItemCardImpl extends AbsCardItemView {
    private ViewHolder viewHolder;
    /**
     * Holds the last bound model; only bindData writes it.
     */
    private UserLevelsModel levelsModel;

    public TaskItemCardImpl(Context context) {
        super(context);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_item_card_impl;
    }

    @Override
    protected void initView(View itemView) {
        viewHolder = new ViewHolder(itemView);
    }

    @Override
    public void bindData(CardItemData data) {
        // A null payload skips binding entirely, so a reused card keeps the text of its previous
        // item.
        if (data.getData() != null) {
            levelsModel = (UserLevelsModel) data.data;
            viewHolder.name.setText(levelsModel.getName());
            viewHolder.ext.setText(levelsModel.getExtra());
            viewHolder.info.setText(levelsModel.getInfo());
        }
    }

    /**
     * Caches the view lookups so findViewById runs once, in initView, not on every bind.
     */
    static class ViewHolder {
        TextView name;
        TextView info;
        TextView ext;
        RelativeLayout content;


        ViewHolder(View itemView) {
            name = (TextView) itemView.findViewById(R.id.tv_name);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            ext = (TextView) itemView.findViewById(R.id.tv_ext);
            content = (RelativeLayout) itemView.findViewById(R.id.layout_content);
        }

    }
}
