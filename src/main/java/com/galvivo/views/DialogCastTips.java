/*
 * A cast tip dialog that requires a share before screen casting. While attached, it keeps a static
 * weak reference to itself so refreshCastTips can pass it the share result from an Activity. A
 * successful share unlocks submit, which starts casting on the weakly held player. dismiss and
 * detach clear both references, so a closed dialog no longer receives results.
 */
package com.galvivo.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.module.personal.ActivityShare;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.BaseVideoPlayerView;
import com.galvivo.utils.ShareHelper;
import com.galvivo.views.widgets.CommonToast;

import java.lang.ref.WeakReference;

public class DialogCastTips extends Dialog implements View.OnClickListener {
    static class ViewHolder {
        TextView tipsView;
    }

    /**
     * Set on attach and cleared on dismiss or detach. It points at the most recently attached
     * dialog, and being weak it does not keep that dialog alive.
     */
    private static WeakReference<DialogCastTips> instance;
    private ViewHolder viewHolder;

    private WeakReference<BaseVideoPlayerView> playerRef;

    private boolean shareSucceeded;
    private DramaBean drama;

    private void handleShareResult(Activity activity) {
        if (null != activity && activity.getIntent() != null) {
            // A true result from consumeShareCompleted marks the share done, selects the tip and
            // records the drama as shared. A false result only shows the failure toast and leaves
            // submit locked.
            if (ActivityShare.consumeShareCompleted()) {
                CommonToast.showToast("分享成功，可以投屏啦");
                shareSucceeded = true;
                viewHolder.tipsView.setSelected(true);
                viewHolder.tipsView.setText("分享成功，点击投屏");
                ShareHelper.markShared(drama);
            } else {
                CommonToast.showToast("分享失败");
            }
        }
    }

    public static void refreshCastTips(Activity activity) {
        if (null != instance && null != instance.get()) {
            instance.get().handleShareResult(activity);
        }
    }

    protected DialogCastTips(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        playerRef = null;
        instance = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.dzxk.android.R.id.tv_btn_cancel) {
            dismiss();
        }
        // Submit is ignored until a share has succeeded. After that, casting starts if the player
        // is still reachable, and the dialog closes either way.
        if (v.getId() == com.dzxk.android.R.id.tv_btn_submit && shareSucceeded) {
            if (null != playerRef && null != playerRef.get()) {
                playerRef.get().startScreenCast(true);
            }
            dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        instance = new WeakReference<>(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playerRef = null;
        instance = null;
    }
}
