package com.galvivo.danmu;

import android.content.Context;

import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.GlobalApp;

/**
 * The danmu manager registered by MaxApplication: the config of the playing episode, the on/off
 * switch and the one danmu layer ({@link DanmuView}), made on first use, that shows and sends.
 */
public class DanmuManagerProvider implements IDanmuManagerProvider {

    private DanmuConfig config = new DanmuConfig();
    private boolean switchOn = true;
    /**
     * Null until getDanmuView. Before that, setSwitch only keeps the value and clear does nothing.
     */
    private DanmuView danmuView;

    @Override
    public void init(Context context) {
    }

    @Override
    public DanmuConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(DanmuConfig config) {
        this.config = config;
    }

    @Override
    public boolean getSwitch() {
        return switchOn;
    }

    @Override
    public void setSwitch(boolean on) {
        switchOn = on;
        // The switch is kept even with no layer; a layer made later takes it at creation.
        if (danmuView != null) {
            danmuView.getPresenter().setSwitch(on);
        }
    }

    @Override
    public void clear() {
        if (danmuView != null) {
            danmuView.getPresenter().stop();
        }
    }

    /**
     * The danmu layer; made on the first call (it starts with the switch as set so far).
     */
    @Override
    public IDanmuView getDanmuView() {
        if (danmuView == null) {
            danmuView = new DanmuView(GlobalApp.getContext());
            // A new presenter is only told when the switch is off, so on is left to its own start
            // state.
            if (!switchOn) {
                danmuView.getPresenter().setSwitch(false);
            }
        }
        return danmuView;
    }

    @Override
    public void send(String content, long time, String color) {
        // Called for its effect: it makes danmuView, so the next line never sees null.
        getDanmuView();
        // time is narrowed to int; values above Integer.MAX_VALUE wrap.
        danmuView.getPresenter().send(content, (int) time, color);
    }

    @Override
    public void sendInstant(String content, int color) {
        getDanmuView();
        danmuView.getPresenter().sendInstant(content, color);
    }
}
