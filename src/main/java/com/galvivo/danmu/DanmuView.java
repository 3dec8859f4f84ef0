package com.galvivo.danmu;

import android.content.Context;
import android.widget.FrameLayout;

import com.galvivo.danmu.presenter.DanmuPresenter;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The danmu layer laid over the player: a danmaku view driven by its {@link DanmuPresenter}.
 * Positions are seconds of the video.
 */
public class DanmuView extends FrameLayout implements IDanmuView {

    private final DanmakuView danmakuView;
    private final DanmuPresenter presenter;

    public DanmuView(Context context) {
        super(context);
        danmakuView = new DanmakuView(context);
        // The danmaku view fills this frame.
        addView(danmakuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Made after the danmaku view exists, since the presenter is handed that view.
        presenter = new DanmuPresenter(danmakuView);
    }

    public DanmakuView getDanmakuView() {
        return danmakuView;
    }

    public DanmuPresenter getPresenter() {
        return presenter;
    }

    /**
     * Loads the danmu of the configured episode from position on.
     */
    @Override
    public void start(long position) {
        presenter.request(position);
    }

    @Override
    public void resume() {
        presenter.resume();
    }

    @Override
    public void pause() {
        presenter.pause();
    }

    @Override
    public void stop() {
        presenter.stop();
    }

    /**
     * The video reached position: the danmu of that second are shown.
     */
    @Override
    public void seekTo(long position) {
        // Forwards to onProgress, not request, so no new load is asked for here.
        presenter.onProgress(position);
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    /**
     * Transparency level 0..10 for this session (not saved).
     */
    @Override
    public void setAlpha(int factor) {
        // This is an int overload beside View.setAlpha(float). It changes the shared DanmuConfig,
        // not this view's own alpha.
        DanmuConfig.setAlpha(factor, false);
    }
}
