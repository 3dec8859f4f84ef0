/*
 * Shows a single hot-search keyword. Tapping anywhere on the card sends event 0 carrying the
 * keyword string that bindData stored.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;

public class WebHotSearchCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.web_hot_search_cardimpl;
    }

    public WebHotSearchCardImpl(Context context) {
        super(context);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHotSearchCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);

        setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // The payload is whatever bindData stored last, and it is null until bindData has run.
        dispatchEventWithData(0, keyword);
    }

    @Override
    public void bindData(CardItemData data) {
        // The card's data must be a String; any other type throws ClassCastException here.
        keyword = (String) data.getData();
        // A null keyword leaves the text view empty, and a tap then sends null.
        viewHolder.contentView.setText((String) data.getData());
    }

    static class ViewHolder {
        TextView contentView;

        ViewHolder(View root) {
            contentView = root.findViewById(R.id.tv_content);
        }
    }
}
