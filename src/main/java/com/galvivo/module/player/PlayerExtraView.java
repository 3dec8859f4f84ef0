/*
 * The overlay layout that sits on the player and holds the ad player, the pause ad, two tips cards
 * and a status panel. initViews fills viewHolder from the inflated layout. The static helpers take
 * the overlay as a possibly-null argument and act through that holder, so they assume initViews
 * has already run. playAdvThen holds the caller's continuation behind an ad only while
 * BirdVipControl.isVipLocked() is true, and otherwise calls it at once.
 */
package com.galvivo.module.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dzxk.android.R;
import com.galvivo.adv.views.AdvPauseView;
import com.galvivo.adv.views.AdvPlayView;
import com.galvivo.base.BaseLayout;
import com.galvivo.card.PlayerTipsCardImpl;
import com.galvivo.card.PlayerTipsFreeCardImpl;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.BirdVipControl;

public class PlayerExtraView extends BaseLayout {

    public interface OnConsumeListener {
    }

    public interface OnAdvListener {
        void onAdvFinished();
    }

    /**
     * Stays null until initViews runs. Of the members, only setBackButtonVisibly checks it before
     * use.
     */
    public ViewHolder viewHolder;

    public PlayerExtraView(Context context) {
        super(context);
    }

    public PlayerExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerExtraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_extre_view;
    }

    /**
     * listener is called once, after the ad is skipped or finishes. If view is null or
     * isVipLocked() is false, it is called immediately, so listener must be non-null on every
     * path.
     */
    public static void playAdvThen(PlayerExtraView view, OnAdvListener listener) {
        if (view != null && BirdVipControl.isVipLocked()) {
            view.viewHolder.advPlayView.setVisible(false);
            view.viewHolder.advPlayView.startPlay(new AdvPlayView.OnPlayEventListener() {
                @Override
                public void onSkip() {
                    view.viewHolder.advPlayView.setVisible(false);
                    listener.onAdvFinished();
                }

                @Override
                public void onFinish() {
                    view.viewHolder.advPlayView.setVisible(false);
                    listener.onAdvFinished();
                }

                @Override
                @SuppressLint("SourceLockedOrientationActivity")
                public void onClose() {
                    if (((Activity) view.getContext()).getRequestedOrientation()
                            == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        ((Activity) view.getContext())
                                .setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ((Activity) view.getContext()).finish();
                    }
                }
            });
        } else {
            listener.onAdvFinished();
        }
    }

    /**
     * Passes the episode number and drama to the free-tips card. A null view is ignored.
     */
    public static void updateDrama(PlayerExtraView view, int episode, DramaBean drama) {
        if (view == null) {
            return;
        }
        view.viewHolder.freeTipsCard.bindDrama(episode, drama);
    }

    /**
     * Shows the status panel over the player for type 1 (the drama's free time is over) and hides
     * it for type 2 (the drama may be watched on). A null view is ignored.
     */
    public static void showStatusView(PlayerExtraView view, int type, DramaBean drama) {
        if (view == null) {
            return;
        }
        // The text changes only when drama is non-null. With type 1 and a null drama, the panel is
        // still shown with whatever text it had before.
        if (type == 1 && drama != null) {
            view.viewHolder.statusText.setText(view.getContext().getString(R.string.player_free_time_over, drama.getName()));
        }
        // Any type other than 1 hides the panel, not only type 2.
        view.viewHolder.statusView.setVisibility(type == 1 ? VISIBLE : GONE);
    }

    /**
     * Acts only when the VIP lock is on and the context is an Activity that is not finishing.
     * Otherwise the call is ignored without any signal.
     */
    public static void setTipsVisible(PlayerExtraView view, boolean isVisible) {
        if (view != null
                && BirdVipControl.isVipLocked()
                && view.getContext() instanceof Activity
                && !((Activity) view.getContext()).isFinishing()) {
            view.viewHolder.advPauseView.setViewVisible(isVisible);
        }
    }

    @Override
    protected void initViews(View view) {
        viewHolder = new ViewHolder(view);
    }

    /**
     * Shows or hides the tips card. Before initViews has created viewHolder, it does nothing.
     */
    public void setBackButtonVisibly(boolean show) {
        if (viewHolder != null) {
            viewHolder.tipsCard.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Caches each child view, looked up once by id in the inflated overlay layout.
     */
    static class ViewHolder {
        PlayerTipsCardImpl tipsCard;
        AdvPlayView advPlayView;
        AdvPauseView advPauseView;
        PlayerTipsFreeCardImpl freeTipsCard;
        View statusView;
        TextView statusText;

        ViewHolder(View view) {
            tipsCard = view.findViewById(R.id.player_tips_card);
            advPlayView = view.findViewById(R.id.adv_play_view);
            advPauseView = view.findViewById(R.id.adv_pause_view);
            freeTipsCard = view.findViewById(R.id.player_tips_free_card);
            statusView = view.findViewById(R.id.layout_player_status);
            statusText = view.findViewById(R.id.tv_player_status);
        }
    }
}
