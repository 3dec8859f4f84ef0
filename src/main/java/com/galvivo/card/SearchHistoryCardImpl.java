/*
 * Shows the user's saved search keywords as tappable tags in a flow layout, with a clear-all
 * action and an expand/collapse toggle. loadRecords reads records from SearchRecordService on a
 * new thread in run() and posts them as a what=-1 message to WorkHandler. The handler binds them
 * in the collapsed state on the thread whose looper created it in initView, and resets the toggle.
 * bindData rebuilds every tag on each call and keeps the list in records, so toggleExpanded can
 * rebind the same data with the opposite expand state. Tapping a tag posts a SearchEvent carrying
 * its keyword on the default EventBus.
 */
package com.galvivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.SearchRecord;
import com.galvivo.db.service.SearchRecordService;
import com.galvivo.event.SearchEvent;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;
import com.galvivo.views.widgets.TextDrawableView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryCardImpl extends AbsCardItemView implements View.OnClickListener, Runnable {

    private ViewHolder viewHolder;
    private WorkHandler workHandler;
    /**
     * Number of tags shown while collapsed; only lists longer than this get the expand button.
     */
    private int collapsedCount = 12;
    /**
     * Last list passed to bindData, reused by toggleExpanded; null until the first bind.
     */
    private List<SearchRecord> records;

    public SearchHistoryCardImpl(Context context) {
        super(context);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_history_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        viewHolder.tagsLayout = rootView.findViewById(R.id.flow_layout);
        viewHolder.deleteView.setOnClickListener(this);
        viewHolder.openView.setOnClickListener(this);
        // The handler has to exist before loadRecords, because run() posts to it from the worker
        // thread.
        workHandler = new WorkHandler(this);
        loadRecords();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            SampleDialog dialog = new SampleDialog(getContext());
            dialog.setTitleText("清除历史记录提示");
            dialog.setContentText("您确定要清除历史记录吗？");
            dialog.setConfirmText("确定");
            dialog.setCancelText("取消");
            // Either button dismisses the dialog first; only a confirmed choice clears storage and
            // reloads, and with no records left the reload hides the record layout.
            dialog.setOnDialogListener(isOk -> {
                dialog.dismiss();
                if (!isOk) {
                    return;
                }
                SearchRecordService.clearAll();
                loadRecords();
                CommonToast.showToast("清空成功！");
            });
            dialog.show();

        } else if (v.getId() == R.id.tv_open) {
            toggleExpanded();
        }
    }

    private void toggleExpanded() {
        // The selected state of openView holds the expand flag: it is flipped first, then read
        // back as extra for the rebind.
        updateExpandButton(!viewHolder.openView.isSelected());
        CardItemData cardData = new CardItemData();
        cardData.setData(records);
        cardData.extra = viewHolder.openView.isSelected();
        bindData(cardData);
    }

    @Override
    public void bindData(CardItemData data) {
        viewHolder.tagsLayout.removeAllViews();
        // Tags are cleared before this check, so a null list leaves the card empty as well as
        // hidden.
        if (data == null || data.getData() == null) {
            viewHolder.recordLayout.setVisibility(View.GONE);
            return;
        }
        records = (List<SearchRecord>) data.getData();
        if (records.size() == 0) {
            viewHolder.recordLayout.setVisibility(View.GONE);
        } else {
            viewHolder.recordLayout.setVisibility(View.VISIBLE);
        }

        // Example: 20 records give 12 tags collapsed and 20 expanded; 5 records give 5 either way,
        // because the cap drops to the list size.
        int maxRequestCount = (boolean) data.extra ? records.size() : collapsedCount;
        if (records.size() < collapsedCount) {
            maxRequestCount = records.size();
        }
        for (int i=0; i < maxRequestCount; ++i) {
            HistoryViewHolder historyViewHolder = new HistoryViewHolder();
            historyViewHolder.bindKeyword(records.get(i).getKey());
            viewHolder.tagsLayout.addView(historyViewHolder.itemView);
        }
        // The toggle appears only when something is hidden, so exactly 12 records show no button.
        viewHolder.openView.setVisibility(records.size() > collapsedCount ? View.VISIBLE : View.GONE);
    }

    public static class WorkHandler extends Handler {
        /**
         * Held weakly so a pending message does not keep a detached card alive; if the card is
         * gone, the message is dropped.
         */
        WeakReference<AbsCardItemView> viewRef;

        public WorkHandler(AbsCardItemView cardItemView) {
            viewRef = new WeakReference<AbsCardItemView>(cardItemView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            // Only the what=-1 message sent by run() is handled.
            if (msg.what != -1) {
                return;
            }
            // A reload always comes back collapsed, and the button is reset to match.
            CardItemData cardData = new CardItemData();
            cardData.setData(msg.obj);
            cardData.extra = false;
            viewRef.get().bindData(cardData);
            ((SearchHistoryCardImpl) viewRef.get()).updateExpandButton(false);
        }
    }

    @Override
    public void run() {
        // Runs on the thread started by loadRecords: the storage read happens here, and the result
        // goes to the handler instead of touching views from this thread.
        Message msg = new Message();
        msg.what = -1;
        msg.obj = SearchRecordService.getAllRecords();
        workHandler.sendMessage(msg);
    }

    public void updateExpandButton(boolean expand) {
        viewHolder.openView.setSelected(expand);
        viewHolder.openView.setDrawableLeft(getResources().getDrawable(expand ? R.mipmap.open_arr_up : R.mipmap.open_arr_down));
        viewHolder.openView.setText(expand ? "点击收起" : "查看更多");
    }

    public void loadRecords() {
        // Each call starts its own thread running run().
        new Thread(this).start();
    }

    public class ViewHolder {
        TextView titleView;
        TextDrawableView deleteView;
        TextDrawableView openView;
        FlowLayout tagsLayout;
        RelativeLayout recordLayout;

        ViewHolder(View rootView) {
            titleView = rootView.findViewById(R.id.tv_title);
            deleteView = rootView.findViewById(R.id.tv_delete);
            openView = rootView.findViewById(R.id.tv_open);
            tagsLayout = rootView.findViewById(R.id.flow_layout);
            recordLayout = rootView.findViewById(R.id.layout_search_record);

        }
    }

    public class HistoryViewHolder implements View.OnClickListener {
        TextView nameView;
        View itemView;
        String keyword;

        public HistoryViewHolder() {
            // Inflated with no parent, so the item root's layout_ attributes are not applied; the
            // flow layout's default params are used when it is added.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.search_history_card_record_item, null);
            nameView = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
        }

        public void bindKeyword(String keyword) {
            this.keyword = keyword;
            nameView.setText(keyword);
        }

        @Override
        public void onClick(View v) {
            // Every SearchEvent subscriber on the default bus receives the tapped keyword.
            SearchEvent event = new SearchEvent(0);
            event.keyword = keyword;
            EventBus.getDefault().post(event);
        }
    }

}
