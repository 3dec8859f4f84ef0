/*
 * Displays one text title: initView caches the title TextView in a ViewHolder, and bindData casts
 * the item's payload to a String and writes it there.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

public class TaskCenterTitleItemCardImpl extends AbsCardItemView {
    private ViewHolder viewHolder;

    public TaskCenterTitleItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_title_item_card_impl;
    }

    @Override
    protected void initView(View itemView) {
        viewHolder = new ViewHolder(itemView);
    }

    @Override
    public void bindData(CardItemData data) {
        // The payload must be a String or null; any other type makes this cast throw
        // ClassCastException.
        String title = (String) data.getData();
        viewHolder.title.setText(title);
    }

    static class ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
