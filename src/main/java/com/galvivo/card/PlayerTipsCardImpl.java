/*
 * Tips card shown over the player, with a share button, a VIP area, a back button and a drawer.
 * Clicks are wired in initView; share opens the task center, and back either leaves landscape or
 * finishes the activity. A Handler owned by the card routes messages back to it: message -1 opens
 * the drawer and -2 closes it. bindData takes no data.
 */
package com.galvivo.card;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.FragmentTaskCenter;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.lang.ref.WeakReference;

public class PlayerTipsCardImpl extends AbsCardItemView implements View.OnClickListener {
    public PlayerTipsCardImpl(Context context) {
        super(context);
    }

    private ViewHolder viewHolder;
    /**
     * Created in initView; it is null before then, so no messages can be routed through it.
     */
    private WorkHandler workHandler;

    @Override
    protected void initView(View view) {
        workHandler = new WorkHandler(this);
        viewHolder = new ViewHolder(view);
        viewHolder.shareButton.setOnClickListener(this);
        viewHolder.vipsLayout.setOnClickListener(this);
        viewHolder.backButton.setOnClickListener(this);
        viewHolder.drawer.setOnClickListener(this);
    }

    /**
     * Called by WorkHandler. Any what value other than -1 or -2 is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1: {
                viewHolder.drawer.open(null);
            }
            break;

            case -2: {
                viewHolder.drawer.close(null);
                break;
            }
        }
    }

    @Override
    public void bindData(CardItemData item) {
    }

    /**
     * Taps on the VIP layout and the drawer also reach this method, but they match neither id and
     * do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            FragmentTaskCenter.launch(getContext());
            return;
        }

        // Acts only when the card's context is an Activity. If the requested orientation is
        // exactly SCREEN_ORIENTATION_LANDSCAPE, it switches to portrait and keeps the activity
        // open. Any other requested orientation, sensor landscape included, finishes the activity.
        if (v.getId() == R.id.iv_back) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                int ori = activity.getRequestedOrientation();
                if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_tips_card_impl;
    }

    /**
     * Holds only a weak reference to the card, so pending messages do not keep the card reachable.
     * Once the card has been collected, incoming messages are dropped.
     */
    public static class WorkHandler extends Handler {
        WeakReference<PlayerTipsCardImpl> ref;

        public WorkHandler(PlayerTipsCardImpl impl) {
            ref = new WeakReference<>(impl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref == null || ref.get() == null)
                return;
            ref.get().handleMessage(msg);
        }
    }

    /**
     * Hides with GONE, so the hidden button also gives up its layout space.
     */
    public void setBackButtonVisibly(boolean visibly) {
        viewHolder.backButton.setVisibility(visibly ? View.VISIBLE : View.GONE);
    }

    /**
     * Child views looked up once from the inflated view passed to initView.
     */
    static class ViewHolder {
        TextView vipTips;
        DrawerView drawer;
        TextView tipsMsg1;
        TextView tipsMsg2;
        TextView tipsMsg3;
        Button shareButton;
        ImageView backButton;
        RelativeLayout vipsLayout;

        ViewHolder(View view) {
            vipTips = view.findViewById(R.id.tv_vip_tips);
            drawer = view.findViewById(R.id.drawer_tips_view);
            tipsMsg1 = view.findViewById(R.id.tv_tips_msg_1);
            tipsMsg2 = view.findViewById(R.id.tv_tips_msg_2);
            tipsMsg3 = view.findViewById(R.id.tv_tips_msg_3);
            shareButton = view.findViewById(R.id.btn_share);
            vipsLayout = view.findViewById(R.id.layout_vips);
            backButton = view.findViewById(R.id.iv_back);
        }
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerTipsCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
