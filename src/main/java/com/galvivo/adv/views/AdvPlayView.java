/*
 * Play-page ad with a countdown. startPlay and startPlayForced ask the presenter for data, take
 * the duration from the presenter's config, and drive a Handler message that runs once a second.
 * Each tick updates the text and the progress bar until the count reaches zero, then calls
 * onFinish. onAdvDataLoaded picks a random item, sets the skip text, and shows either the image or
 * a third-party view. countDown, remainingSeconds and totalSeconds are shared between
 * startPlayForced and handleMessage, and the listener receives skip, finish and close events.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.adv.ThirdAdvAdapter;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvPlayPresenter;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.widgets.ProgressView;

import java.util.List;
import java.util.Random;

/**
 * 播放页面的广告
 */
public class AdvPlayView extends AbsAdvBaseView implements WorkHandler.IWorkHandler {

    static class ViewHolder {
        ImageView adImageView;
        FrameLayout thirdContainer;
        TextView countdownText;
        ImageView closeButton;
        ProgressView progressView;

        ViewHolder(View view) {
            adImageView = view.findViewById(R.id.adv_iv_image);
            countdownText = view.findViewById(R.id.adv_tv_skip);
            closeButton = view.findViewById(R.id.adv_iv_close_page);
            progressView = view.findViewById(R.id.adv_progress);
            thirdContainer = view.findViewById(R.id.adv_third_container);
        }
    }

    private ViewHolder holder;
    /**
     * The WorkHandler passes its messages to this view's handleMessage.
     */
    private Handler handler = new WorkHandler(this);
    private AdvItemModel currentItem;
    /**
     * This is the message code, not a delay. The delay is the separate 1000 ms in handleMessage.
     */
    private int countDownMessage = 1000;
    private int remainingSeconds = 8;
    private int totalSeconds = 8;
    /**
     * 0 means the duration has not yet been read from the presenter config.
     */
    private int countDown = 0;

    private String tipPrefix = "";

    private AdvDataModel adDataModel;
    private OnPlayEventListener eventListener;
    private View thirdPartyView;
    private final int maxRetries = 3;
    private int retryCount = maxRetries;


    public AdvPlayView(Context context) {
        super(context);
    }

    public AdvPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        this.holder = new ViewHolder(this);
        this.holder.adImageView.setOnClickListener(this);
        this.holder.countdownText.setOnClickListener(this);
        this.holder.closeButton.setOnClickListener(this);
        this.countDown = 0;

    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvPlayPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_play_view;
    }

    @Override
    public void setVisible(boolean visible) {
        // setVisibility is called only when the state actually changes.
        if (getVisibility() != (visible ? VISIBLE : GONE)) {
            setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {
        if (models.isEmpty()) {
            return;
        }
        adDataModel = models.get(0);

        // A skippable ad shows skip text and accepts clicks. Otherwise the text only labels the
        // ad.
        tipPrefix = adDataModel.isSkippable() ? "跳过广告" : "广告";
        this.holder.countdownText.setText(tipPrefix);
        this.holder.countdownText.setClickable(adDataModel.isSkippable());
        // The item list must be non-empty, because nextInt needs a positive bound.
        currentItem = adDataModel.getAdItems().get(new Random().nextInt(adDataModel.getAdItems().size()));
        setVisible(true);
        if (currentItem.getAdSource() > 0) {
            holder.adImageView.setVisibility(GONE);
            holder.thirdContainer.setVisibility(VISIBLE);
            // post runs the load in a later UI-thread message, after the container has been made
            // visible.
            holder.thirdContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadThirdAd(currentItem);
                }
            });
        } else {
            holder.adImageView.setVisibility(VISIBLE);
            holder.thirdContainer.setVisibility(GONE);
            AdvImageLoader.loadImage(holder.adImageView, currentItem.getAdPic());
        }

    }

    @Override
    public void onShowAdvItem(int indexView, AdvItemModel item) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adv_iv_image) {
            super.onClick(v);
            presenter.onAdvClick(currentItem);
            AdStatisticHelper.getInstance().reportClick(currentItem);
        }
        if (v.getId() == R.id.adv_iv_close_page) {
            if (eventListener != null) {
                eventListener.onClose();
            }
        }
        if (v.getId() == R.id.adv_tv_skip) {
            // The text is only clickable for skippable ads, and the flag is checked again here.
            if (adDataModel.isSkippable()) {
                stopCountDown();
                if (eventListener != null) {
                    eventListener.onSkip();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the message chain so that no tick touches the view after detach.
        stopCountDown();
    }

    public void stopCountDown() {
        if (null != handler) {
            handler.removeMessages(countDownMessage);
        }
    }

    public void startCountDown() {
        // The first message is sent with no delay, so the first decrement happens at once. With 5,
        // the text shows 4S right away, and onFinish comes about 4 seconds later.
        handler.sendEmptyMessage(countDownMessage);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == countDownMessage) {
            remainingSeconds--;
            if (remainingSeconds <= 0) {
                if (eventListener != null) {
                    eventListener.onFinish();
                }
                stopCountDown();
            } else {
                this.holder.countdownText.setText(tipPrefix + " " + remainingSeconds + "S");
                handler.sendEmptyMessageDelayed(countDownMessage, 1000);
                // Remaining 6 of total 8 gives 0.75 for the progress view.
                float percent = ((float) remainingSeconds) / ((float) totalSeconds);
                this.holder.progressView.setPercent(percent);
            }
        }
    }

    public void startPlay(OnPlayEventListener listener) {
        startPlayForced(false, listener);
    }

    public void startPlayForced(Boolean forceUpdate, OnPlayEventListener listener) {
        // Pending ticks are removed first, so two message chains never run at once.
        stopCountDown();

        this.eventListener = listener;
        presenter.loadAdvData();

        // currentItem comes from an earlier load. A third-party item of source 1 or 2 with no view
        // created ends playback at once.
        if (currentItem != null && thirdPartyView == null
                && (currentItem.getAdSource() == 1 || currentItem.getAdSource() == 2)) {
            if (this.eventListener != null) {
                this.eventListener.onFinish();
            }
            return;
        }

        // The duration is read from config only while countDown is 0 or less. Later calls reuse
        // the value they already have.
        if (presenter.getAdvConfig() != null && countDown <= 0) {
            countDown = presenter.getAdvConfig().getDuration();
            totalSeconds = countDown;
            remainingSeconds = countDown;
        }
        if (countDown > 0 && presenter.getAdvConfig() != null
                && presenter.getAdvConfig().isShowCountDown()) {
            this.holder.countdownText.setText(tipPrefix + " " + countDown + "S");
            // Otherwise the count resumes. If a run stopped at 3 of 8, startPlay continues from 3,
            // while startPlayForced(true, …) restarts from 8.
            if (remainingSeconds <= 0 || forceUpdate) {
                setCountDown(countDown);
            }
            startCountDown();
        } else {
            // Used when no duration is set or the config hides the countdown: playback finishes at
            // once.
            this.eventListener.onFinish();
        }
    }

    public void setCountDown(int countDown) {
        // Both values are set so that the progress restarts at 1.0.
        totalSeconds = countDown;
        remainingSeconds = countDown;
    }


    public interface OnPlayEventListener {
        //点击跳过
        void onSkip();

        //倒计时结束或广告无法展示
        void onFinish();

        //点击关闭
        void onClose();
    }

    private void loadThirdAd(AdvItemModel item) {
        DLog.e("AdvPlayView", "inflateThirdAds");
        // Same reuse rule as the pause view, with up to 3 reuses while the view stays attached.
        if (null != thirdPartyView && retryCount > 0 && thirdPartyView.getParent() != null) {
            retryCount--;
            return;
        }
        thirdPartyView = ThirdAdvAdapter.Companion.getInstance().createPlayAdView(item, holder.thirdContainer);
        if (null != thirdPartyView) {
            holder.thirdContainer.removeAllViews();
            holder.thirdContainer.addView(thirdPartyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            retryCount = maxRetries;
        } else {
            retryCount = 0;
            // Failure is posted, so the listener hears onFinish on the UI thread after the current
            // call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    stopCountDown();
                    if (eventListener != null) {
                        eventListener.onFinish();
                    }
                }
            });
        }
    }
}
