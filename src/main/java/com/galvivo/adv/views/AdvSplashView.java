/*
 * Splash ad view driven by the startup-image entry of the global config rather than by presenter
 * data. startSplash reads that config and calls onAdvDataLoaded(null), which shows the image with
 * its scale type and background colour. It then either starts a CountDownTimer with a skip button
 * on the UI thread or hides the skip button. The listener hears onSkip on a skip click and
 * onFinish2 when the timer ends. startUpConfig must be set by startSplash before onAdvDataLoaded
 * or showCountDown can act.
 */
package com.galvivo.adv.views;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.adv.R;
import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.presenter.AdvBasePresenter;
import com.galvivo.adv.presenter.AdvSplashPresenter;
import com.galvivo.adv.utils.AdvImageLoader;
import com.galvivo.global.GlobalConfig;
import com.galvivo.utils.ThreadUtil;

import java.util.List;

public class AdvSplashView extends AbsAdvBaseView {


    static class ViewHolder {
        ImageView adImageView;
        FrameLayout thirdContainer;
        TextView countdownText;
        LinearLayout skipContainer;

        ViewHolder(View view) {
            adImageView = view.findViewById(R.id.adv_iv_image);
            countdownText = view.findViewById(R.id.adv_tv_countdown);
            skipContainer = view.findViewById(R.id.adv_skip_layout);
            thirdContainer = view.findViewById(R.id.adv_third_container);
        }
    }

    private ViewHolder holder;
    private StartUpImageConfig startUpConfig;
    /**
     * Package-visible, like the listener below.
     */
    CountDownTimer countDownTimer;
    OnSplashEventListener eventListener;
    private int countDownSeconds = 0;

    public interface OnSplashEventListener {
        void onSkip();
        void onFinish2();
    }

    public AdvSplashView(Context context) {
        super(context);
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        holder = new ViewHolder(this);
        holder.adImageView.setOnClickListener(this);
        holder.skipContainer.setOnClickListener(this);
    }

    @Override
    protected AdvBasePresenter getPresenter() {
        return new AdvSplashPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_splash_view;
    }

    @Override
    public void setVisible(boolean visible) {
        // Always applies the visibility, without checking the current state.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onAdvDataLoaded(List<AdvDataModel> models) {
        // The models argument is ignored. Without a config loaded by startSplash, calls from the
        // presenter do nothing.
        if (startUpConfig == null) {
            return;
        }
        setVisible(true);
        holder.adImageView.setVisibility(VISIBLE);
        holder.thirdContainer.setVisibility(GONE);
        // Any exception, such as missing image info or a colour string parseColor rejects,
        // silently skips the remaining steps. The image load may already have been started.
        try {
            AdvImageLoader.loadImage(holder.adImageView, startUpConfig.getImageInfo().getImageUrl());
            int mode = startUpConfig.getImageInfo().getScaleType();
            // Mode 1 is MATRIX and mode 2 is FIT_CENTER. Any other value, 0 included, gives
            // FIT_XY.
            if (mode == 1) {
                holder.adImageView.setScaleType(ImageView.ScaleType.MATRIX);
            } else if (mode == 2) {
                holder.adImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            holder.adImageView.setBackgroundColor(Color.parseColor(startUpConfig.getImageInfo().getBackgroundColor()));
        } catch (Exception ex){}
    }

    @Override
    public void onShowAdvItem(int indexView, AdvItemModel item) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.adv_iv_image) {
            super.onClick(v);
        }
        if (v.getId() == R.id.adv_skip_layout) {
            if (countDownTimer != null) {
                // Cancelling first keeps the timer from also delivering onFinish2 after a skip.
                countDownTimer.cancel();
            }
            if (eventListener != null) {
                eventListener.onSkip();
            }
        }
    }

    public void startSplash(final boolean isVip) {
        // Returns null when the entry is missing, and then nothing is shown.
        startUpConfig = GlobalConfig.getInstance().getConfig("app.config.starupPic", StartUpImageConfig.class, null);
        if (startUpConfig == null) {
            return;
        }
        // Passes null because the argument is not read.
        onAdvDataLoaded(null);
        // CountDownTimer delivers its ticks through a Handler on the thread that creates it, so it
        // is created on the UI thread, where onTick may update the text.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The VIP case gets no countdown or skip button.
                showCountDown(!isVip);
            }
        });
    }

    public void showCountDown(boolean show) {
        if (show) {
            holder.skipContainer.setVisibility(VISIBLE);
            // Missing image info or a duration of 0 or less falls back to 1 second.
            countDownSeconds = startUpConfig.getImageInfo() != null ? startUpConfig.getImageInfo().getDuration() : 0;
            if (countDownSeconds <= 0) {
                countDownSeconds = 1;
            }
            holder.countdownText.setText(countDownSeconds + "S");
            // A duration of 3 gives 3000 ms with a 1000 ms interval. onTick floors by integer
            // division, so 2999 ms remaining shows 2S.
            countDownTimer = new CountDownTimer(countDownSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long seconds = millisUntilFinished / 1000;
                    holder.countdownText.setText(seconds + "S");
                }

                @Override
                public void onFinish() {
                    if (eventListener != null) {
                        eventListener.onFinish2();
                    }
                }
            };
            countDownTimer.start();
        } else {
            // No timer is created here, so this view sends no finish event in this case.
            holder.skipContainer.setVisibility(GONE);
        }
    }

    public void setOnSplashEventListener(OnSplashEventListener listener) {
        // Replaces any earlier listener. A null listener means skip and finish are not reported.
        this.eventListener = listener;
    }
}
