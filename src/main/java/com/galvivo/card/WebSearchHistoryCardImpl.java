/*
 * Shows one past search, with its keyword on the first line and the search engine on the second.
 * bindData stores the WebSearchHistory, and tapping anywhere on the card sends event 0 with that
 * object so the receiver can run the search again.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.WebSearchHistory;

public class WebSearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private WebSearchHistory searchHistory;

    @Override
    protected int getLayoutId() {
        return R.layout.web_search_history_card_impl;
    }

    public WebSearchHistoryCardImpl(Context context) {
        super(context);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebSearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);

        // Only the card as a whole is clickable; it has no separate close control.
        setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // The payload is the object stored by the last bindData, and it is null before the first
        // bind.
        dispatchEventWithData(0, searchHistory);
    }

    @Override
    public void bindData(CardItemData data) {
        // The card's data must be a WebSearchHistory, or the cast throws.
        searchHistory = (WebSearchHistory) data.getData();
        viewHolder.nameView.setText(searchHistory.getKeyword());
        // The second line shows the engine value stored with the search, not a URL.
        viewHolder.extView.setText(searchHistory.getEngine());
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView extView;
        LinearLayout contentLayout;

        ViewHolder(View root) {
            iconView = root.findViewById(R.id.iv_icon);
            nameView = root.findViewById(R.id.tv_name);
            extView = root.findViewById(R.id.tv_ext);
            contentLayout = root.findViewById(R.id.layout_content);
        }
    }
}
