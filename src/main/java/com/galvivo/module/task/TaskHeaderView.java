/*
 * Builds the header view shown above the task list, with the registration reward amount and a line
 * of invite text. Setup happens in initViews, where the reward is loaded from ConfigPointsReward
 * and the last part of the text becomes a link. The nested ClickSpanner opens the invite detail
 * screen and draws the link without underline in a fixed blue. ViewHolder looks up the child views
 * by id once.
 */
package com.galvivo.module.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dzxk.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.module.invite.ActivityInviteDetail;
import com.galvivo.net.data.ConfigPointsReward;

public class TaskHeaderView extends BaseLayout implements View.OnClickListener {

    /**
     * Loaded once in initViews and used only to fill the reward text.
     */
    private ConfigPointsReward pointsReward;

    public TaskHeaderView(Context context) {
        super(context);
    }

    private ViewHolder viewHolder;

    @Override
    protected void initViews(View view) {
        viewHolder = new ViewHolder(this);
        viewHolder.status.setOnClickListener(this);
        pointsReward = ConfigPointsReward.load();
        // Prefixes "+" and appends the coin unit, so a reward of 50 reads "+50金币".
        viewHolder.reward.setText("+" + pointsReward.getRegisterReward() + "金币");
        // Thirteen characters come before the full-width comma at index 13, so indices 14 to 20
        // cover exactly the last six characters; editing this text means moving those offsets.
        SpannableString spannableString = new SpannableString("邀请新用户安装即可获取奖励，查看邀请记录");
        // the trailing "查看邀请记录" opens the invite details
        spannableString.setSpan(new ClickSpanner(), 14, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        viewHolder.info.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the link
        // would not respond.
        viewHolder.info.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_header_view;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    public class ClickSpanner extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            ActivityInviteDetail.start(getContext());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The super call applies the default link style; the two lines after it then turn the
            // underline off and replace the link color.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#ff00AAEE"));
        }
    }

    /**
     * Each lookup runs once, when initViews builds the holder.
     */
    static class ViewHolder {
        TextView title;
        FrameLayout titleLayout;
        ImageView icon;
        TextView info;
        TextView name;
        TextView reward;
        TextView status;

        ViewHolder(View view) {
            title = view.findViewById(R.id.tv_title);
            titleLayout = view.findViewById(R.id.layout_title);
            icon = view.findViewById(R.id.iv_icon);
            info = view.findViewById(R.id.tv_info);
            reward = view.findViewById(R.id.tv_reward);
            status = view.findViewById(R.id.tv_status);
            name = view.findViewById(R.id.tv_name);
        }
    }
}
