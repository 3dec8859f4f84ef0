/*
 * Shows one feedback entry with its tag, content and creation date, and fetches the replies to it
 * only when the expand button is pressed. initView wires the button once. bindData redraws the
 * card from the bound item: it either hides the reply list and offers the button, or fills the
 * list with one inflated row per reply. onClick requests the replies for the current id, stores
 * them on the same feedback object and calls bindData again with the saved card item, so fetched
 * replies are drawn through the same path. Both fields read in onClick are set by bindData, so a
 * bind must come before any click.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.Date;

/**
 * 反馈条目卡片
 */
public class FeedbackItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * The item from the last bind; onClick reads its id and writes the fetched replies back into
     * it.
     */
    private RespFeedback.DataBean feedback;
    /**
     * Kept so the request callback can rebind the card once replies arrive.
     */
    private CardItemData cardData;
    private ViewHolder holder;

    public FeedbackItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_item_card_impl;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        holder.btnExpend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_expend: {
                // Captured before the request so the callback can compare it with the id shown at
                // that time, e.g. id 7 requested but card now showing 9 means the reply is
                // dropped.
                final int dataId = feedback.getId();
                BirdApiService.getDataApi().getFeedbackList(dataId)
                        .compose(RxTransformer.applySchedulers())
                        .subscribe(new OnHttpListener<RespFeedback>() {
                            @Override
                            public void onSuccess(RespFeedback feedbackResp) throws Throwable {
                                // ignore the response if the card was rebound to another item meanwhile
                                if (dataId == feedback.getId()) {
                                    // A null reply list only shows the no-reply toast and leaves
                                    // the card unchanged.
                                    if (feedbackResp.getData() == null) {
                                        CommonToast.show("没有回复");
                                        return;
                                    }
                                    // An empty list also shows the toast but falls through, so the
                                    // empty list is stored and bindData runs; the list stays
                                    // empty, so the expand button remains visible when replyStatus
                                    // is 1.
                                    if (feedbackResp.getData().isEmpty()) {
                                        CommonToast.show("没有回复");
                                    }
                                    feedback.setReplies(feedbackResp.getData());
                                    bindData(cardData);
                                }
                            }
                        });

            }
            break;
        }
    }

    @Override
    public void bindData(CardItemData item) {
        cardData = item;
        this.feedback = (RespFeedback.DataBean) item.getData();
        holder.contentView.setText(feedback.getContent());
        holder.tagView.setText(feedback.getTag());
        holder.timeView.setText(StringUtils.formatDate(new Date(feedback.getCreateTime())));
        // Emptiness is judged by CollectionUtil.isEmpty; an empty result means only the expand
        // button can show, and only when replyStatus is 1.
        boolean isEmpty = CollectionUtil.isEmpty(feedback.getReplies());
        if (isEmpty) {
            holder.listLayout.setVisibility(GONE);
            holder.btnExpend.setVisibility(feedback.getReplyStatus() == 1 ? VISIBLE : GONE);
            // The list sits 32 units lower when the button is shown and 6 otherwise, both scaled
            // by the inherited dp factor.
            setListTopMargin(feedback.getReplyStatus() == 1 ? 32 * dp : 6 * dp);
        } else {
            holder.listLayout.setVisibility(VISIBLE);
            holder.btnExpend.setVisibility(GONE);
            // Rows from an earlier bind are cleared first, so rebinding, including after a fetch,
            // does not duplicate replies.
            holder.listLayout.removeAllViews();
            setListTopMargin(6 * dp);
            for (int i = 0; i < feedback.getReplies().size(); i++) {
                ItemViewHolder itemHolder = new ItemViewHolder();
                itemHolder.bind(feedback.getReplies().get(i));
                holder.listLayout.addView(itemHolder.getView());
            }
        }
    }

    /**
     * Takes a pixel value (callers already multiply by dp) and casts the list's params to
     * RelativeLayout.LayoutParams, so the list's parent must be a RelativeLayout.
     */
    private void setListTopMargin(int topDp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.listLayout.getLayoutParams();
        layoutParams.topMargin = topDp;
        holder.listLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inner rather than static so it can use the card's context to inflate a reply row; a new
     * holder is built for each reply on every bind.
     */
    public class ItemViewHolder {
        TextView timeView;
        TextView contentView;
        private View itemView;
        private RespFeedback.DataBean reply;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.feedback_item_card_reply_impl, null);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_content);
        }

        public void bind(RespFeedback.DataBean item) {
            this.reply = item;
            contentView.setText(reply.getContent());
            // Reply times are shown relative to now through RelativeDateFormat, unlike the
            // absolute date of the main entry.
            timeView.setText(RelativeDateFormat.format(new Date(reply.getCreateTime())));
        }

        public View getView() {
            return itemView;
        }
    }

    static class ViewHolder {
        TextView tagView;
        TextView contentView;
        TextDrawableView btnExpend;
        LinearLayout listLayout;
        TextView timeView;

        ViewHolder(View view) {
            tagView = (TextView) view.findViewById(R.id.tv_item_tag);
            contentView = (TextView) view.findViewById(R.id.tv_item_content);
            btnExpend = (TextDrawableView) view.findViewById(R.id.tv_btn_expend);
            listLayout = (LinearLayout) view.findViewById(R.id.layout_list);
            timeView = (TextView) view.findViewById(R.id.tv_item_time);
        }
    }
}
