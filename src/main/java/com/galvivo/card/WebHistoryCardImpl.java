/*
 * Shows one entry of browsing history as a row with the site name, or the URL when the name is
 * empty, and the URL below it. bindData stores the WebHistory, and onClick reads that stored
 * object. Tapping the close icon deletes the entry by its site URL and sends event 1 with no data.
 * Tapping anywhere else sends event 0 with the history entry.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.WebHistory;
import com.galvivo.db.service.WebHistoryService;

public class WebHistoryCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    private WebHistory history;

    @Override
    protected int getLayoutId() {
        return R.layout.web_history_card_impl;
    }

    public WebHistoryCardImpl(Context context) {
        super(context);
    }

    public WebHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {
        viewHolder = new ViewHolder(view);

        // The close icon and the card itself share this listener, and onClick separates them by
        // view id.
        viewHolder.closeView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // The deletion is keyed on the site URL. The null payload means the receiver of event
            // 1 has to update the list on its own.
            WebHistoryService.removeHistory(history.getSiteUrl());
            dispatchEventWithData(1, null);
        } else {
            // The receiver gets the bound WebHistory, for example to open its URL again.
            dispatchEventWithData(0, history);
        }
    }

    @Override
    public void bindData(CardItemData data) {
        // The card's data must be a WebHistory, or the cast throws.
        history = (WebHistory) data.getData();
        viewHolder.nameView.setText(history.getSiteName());
        // An empty or null site name shows the URL instead; for example, a name of "" with URL
        // "a.com" shows "a.com" on both lines.
        if (TextUtils.isEmpty(history.getSiteName())) {
            viewHolder.nameView.setText(history.getSiteUrl());
        }
        viewHolder.extView.setText(history.getSiteUrl());
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView extView;
        LinearLayout contentLayout;
        ImageView closeView;

        ViewHolder(View root) {
            iconView = root.findViewById(R.id.iv_icon);
            nameView = root.findViewById(R.id.tv_name);
            extView = root.findViewById(R.id.tv_ext);
            contentLayout = root.findViewById(R.id.layout_content);
            closeView = root.findViewById(R.id.iv_close);
        }
    }
}
