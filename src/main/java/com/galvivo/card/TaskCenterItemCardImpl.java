/*
 * Displays one task-center entry: name, description, icon, coin reward, and either an action
 * button or a finished mark. A task whose status is 1 takes the finished path. Otherwise
 * TaskHelper supplies the button title for the task key, and tapping that button asks TaskHelper
 * to launch the task.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.net.data.RespTask;
import com.galvivo.utils.BirdImageLoader;

public class TaskCenterItemCardImpl extends AbsCardItemView implements View.OnClickListener {

    private ViewHolder viewHolder;
    /**
     * Task from the last bind, read by onClick.
     */
    private RespTask task;

    public TaskCenterItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.task_center_item_card_impl;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(rootView);
        // Only the status button is clickable, and it is visible only for an unfinished task that
        // has a non-empty title.
        viewHolder.statusView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TaskHelper.getInstance().launch(getContext(), task.getTkey());
    }

    @Override
    public void bindData(CardItemData data) {
        if (data.getData() == null) return;
        task = (RespTask) data.data;
        boolean taskFinished = task.getStatus() == 1;
        viewHolder.nameView.setText(task.getName());
        // A reward of 50 shows as "+50金币".
        viewHolder.rewardView.setText("+" + task.getReward() + "金币");
        // The selected state of the reward and finish views follows the finished flag.
        viewHolder.rewardView.setSelected(taskFinished);
        viewHolder.infoView.setText(task.getDes());
        viewHolder.finishView.setSelected(taskFinished);
        BirdImageLoader.loadImageWithFallback(viewHolder.iconView, task.getIcon(), R.mipmap.icon_task);
        String status = TaskHelper.getInstance().getTaskTitle(task.getTkey());
        if (taskFinished) {
            viewHolder.statusView.setVisibility(View.GONE);
            viewHolder.finishView.setVisibility(View.VISIBLE);
        } else {
            // An unfinished task with an empty title gets no button and shows the finish mark
            // instead; with a title, the button shows it and the mark is hidden.
            if (!TextUtils.isEmpty(status)) {
                viewHolder.statusView.setText(status);
            }
            viewHolder.statusView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
            viewHolder.finishView.setVisibility(!TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
        }
    }



    static class ViewHolder {
        ImageView iconView;
        ImageView finishView;
        TextView infoView;
        TextView rewardView;
        TextView statusView;
        TextView nameView;

        ViewHolder(View rootView) {
            iconView = rootView.findViewById(R.id.iv_icon);
            finishView = rootView.findViewById(R.id.iv_finish);
            infoView = rootView.findViewById(R.id.tv_info);
            rewardView = rootView.findViewById(R.id.tv_reward);
            statusView = rootView.findViewById(R.id.tv_status);
            nameView = rootView.findViewById(R.id.tv_name);
        }
    }
}
