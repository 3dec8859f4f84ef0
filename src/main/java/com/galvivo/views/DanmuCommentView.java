/*
 * Shows a danmu entry bar made of an on/off switch and a tappable edit field that slides in when
 * danmu is on and out when it is off. initAttrs reads the alignment flag. initViews fetches the
 * danmu provider, lays the bar out for that alignment, applies the comment config's switch and
 * then syncs the switch view from the provider. Toggles go through setDanmuSwitch to the provider
 * and play the slide animation. A tap on the edit field by a logged-in user posts a
 * ShowDanmuInputViewEvent on the default EventBus.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseLayout;
import com.galvivo.event.ShowDanmuInputViewEvent;
import com.galvivo.net.data.CommentConfig;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.JumpCenter;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 弹幕评论编辑框
 */
public class DanmuCommentView extends BaseLayout implements View.OnClickListener {
    /**
     * Caches the three child views, looked up once from the inflated layout.
     */
    static class ViewHolder {
        SwitchImageView switchView;
        TextView editView;
        View contentView;

        ViewHolder(View view) {
            switchView = view.findViewById(com.dzxk.android.R.id.switch_image_view);
            editView = view.findViewById(com.dzxk.android.R.id.tv_edit);
            contentView = view.findViewById(com.dzxk.android.R.id.layout_content);
        }
    }

    private ViewHolder viewHolder;
    //开关是否靠左显示
    private boolean leftAligned;
    //弹幕管理类
    private IDanmuManagerProvider danmuManager;
    //开关不能管理
    private boolean switchClosed;

    public DanmuCommentView(Context context) {
        super(context);
    }

    public DanmuCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return com.dzxk.android.R.layout.danmu_comment_view;
    }

    /**
     * 设置开关状态
     *
     * @param status 是否打开
     */
    private void setDanmuSwitch(boolean status) {
        // While the config has closed the entry, the user's toggle is undone on the view and the
        // provider is not called, so the stored danmu state stays off.
        if (switchClosed) {
            viewHolder.switchView.setSwitchStatus(false);
            Toast.makeText(getContext(), "弹幕入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
            return;
        }
        if (danmuManager != null) {
            danmuManager.setSwitch(status);
        }
        postAnimateContent(status);
    }


    private void animateContent(boolean status) {
        // Offsets come from the edit field's measured width. For example, with 200 px and left
        // alignment, turning on passes -200 then 0 and turning off passes 0 then -200. The
        // right-aligned branch passes +200 in the same places.
        int width = viewHolder.editView.getMeasuredWidth();
        if (leftAligned) {
            AnimUtils.translateX(viewHolder.editView, status ? -width : 0, status ? 0 : -width);
        } else {
            AnimUtils.translateX(viewHolder.editView, status ? width : 0, status ? 0 : width);
        }
    }

    private void postAnimateContent(boolean status) {
        // Posting defers the width read until the view has been laid out. Called straight from
        // initViews, the measured width could still be 0 and the animation would not move.
        post(() -> animateContent(status));
    }

    private void updateLayoutByAlignment() {
        // Mirrors the layout for the two alignments. The content gets a 14 dp margin on the
        // switch's side, and the switch is pinned to the matching parent edge. The opposite rule
        // is removed first so the switch is never pinned to both edges. The edit field gets its
        // own background and left padding: 16 dp when left-aligned, 12 dp when right-aligned.
        if (leftAligned) {
            ((RelativeLayout.LayoutParams) viewHolder.contentView.getLayoutParams()).setMargins(dp * 14,
                    0, 0, 0);

            ((RelativeLayout.LayoutParams) viewHolder.switchView.getLayoutParams()).removeRule(
                    RelativeLayout.ALIGN_PARENT_RIGHT);
            ((RelativeLayout.LayoutParams) viewHolder.switchView.getLayoutParams()).addRule(
                    RelativeLayout.ALIGN_PARENT_LEFT);

            viewHolder.editView.setBackgroundResource(com.dzxk.android.R.drawable.xml_round_layout_bg_3);
            viewHolder.editView.setPadding(16 * dp, 0, 0, 0);
            viewHolder.switchView.setBackgroundResource(com.dzxk.android.R.drawable.xml_round_layout_black_bg);

        } else {
            ((RelativeLayout.LayoutParams) viewHolder.contentView.getLayoutParams()).setMargins(0,
                    0, 14 * dp, 0);

            ((RelativeLayout.LayoutParams) viewHolder.switchView.getLayoutParams()).removeRule(
                    RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout.LayoutParams) viewHolder.switchView.getLayoutParams()).addRule(
                    RelativeLayout.ALIGN_PARENT_RIGHT);

            viewHolder.editView.setBackgroundResource(com.dzxk.android.R.drawable.xml_round_layout_bg_2);
            viewHolder.editView.setPadding(12 * dp, 0, 0, 0);
            viewHolder.switchView.setBackgroundResource(com.dzxk.android.R.drawable.xml_round_layout_white_bg);
        }
    }

    @Override
    protected void initAttrs(AttributeSet attrs) {
        super.initAttrs(attrs);
        if (attrs != null) {
            // Index 0 of the styleable array holds the alignment flag. With no attributes, or
            // without that attribute, the bar stays right-aligned (false).
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.galvivo.bird.R.styleable.Q);
            this.leftAligned = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
    }

    @Override
    protected void initViews(View view) {
        this.danmuManager = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        // With no provider the method returns before viewHolder exists and before any listener is
        // wired. Every other path to viewHolder either comes from those listeners or checks
        // danmuManager first, so views are only touched when a provider was found.
        if (null == this.danmuManager) {
            return;
        }
        this.viewHolder = new ViewHolder(view);
        this.setVisibility(danmuManager == null ? GONE : VISIBLE);

        viewHolder.editView.setOnClickListener(this);
        viewHolder.switchView.setOnSwitcherListener(status -> setDanmuSwitch(status));
        updateLayoutByAlignment();

        // A true value closes the entry: the provider's switch is forced off before
        // refreshSwitchStatus runs, so the switch view and the slide both start in the off state.
        this.switchClosed = CommentConfig.load().isCommentPageSwitch();
        if (this.switchClosed && this.danmuManager != null) {
            this.danmuManager.setSwitch(false);
        }
        refreshSwitchStatus();
    }

    /**
     * Copies the provider's current state into the switch view and replays the matching slide.
     * Being public, it can be called again to resync the bar with the provider.
     */
    public void refreshSwitchStatus() {
        if (danmuManager != null) {
            viewHolder.switchView.setSwitchStatus(danmuManager.getSwitch());
            postAnimateContent(danmuManager.getSwitch());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click first requires a logged-in user; otherwise the login screen opens and the
        // click does nothing else.
        if (!UserProvider.getInstance().isLogin()) {
            JumpCenter.startLogin(getContext());
            return;
        }
        if (v.getId() == com.dzxk.android.R.id.tv_edit) {
            // With the entry closed, the click is swallowed. The explanatory toast appears only in
            // the left-aligned layout; the right-aligned one returns silently.
            if (switchClosed) {
                if (leftAligned) {
                    Toast.makeText(getContext(), "弹幕入口关闭中, 请联系管理员", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            EventBus.getDefault().post(new ShowDanmuInputViewEvent());
        }
    }
}
